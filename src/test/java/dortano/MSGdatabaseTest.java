/*
 * Adds four flights, sets the private lastseen of the first three 31 minutes back, and checks that
 * a lookup after a timer tick drops them. Only AA0004 should remain, now at index 0 of datalist.
 */
package dortano;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import org.junit.jupiter.api.Test;

class MSGdatabaseTest {
    @Test
    void purgesEveryFlightUnseenFor30Minutes() throws Exception {
        MSGdatabase md = new MSGdatabase();
        md.addFlight("AA0001", "TST1", "---");
        md.addFlight("AA0002", "TST2", "---");
        md.addFlight("AA0003", "TST3", "---");
        md.addFlight("AA0004", "TST4", "---");
        Field lastseen = MSGstruct.class.getDeclaredField("lastseen");
        lastseen.setAccessible(true);
        for (int i = 0; i < 3; i++) {
            // 31 minutes lies just past the 30-minute limit the test name states.
            lastseen.setLong(md.datalist.get(i), System.currentTimeMillis() - 31 * 60 * 1000);
        }
        // A timer tick lets the next lookup purge, as in the program.
        md.TimeCheckCounterExt++;
        md.checkFlight("AA0004");
        assertEquals(1, md.getNumElements());
        assertEquals("AA0004", md.datalist.get(0).getHexId());
    }
}
