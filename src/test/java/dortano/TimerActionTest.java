/*
 * Calls timerAction directly after creating the ban and flight stores. On the 150th call it prints
 * the counts by type, resets them and leaves closeSockets false because lines were seen. After a
 * further 150 calls with no lines, closeSockets must be true.
 */
package dortano;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** timerAction alone, with the two stores that main creates before it starts the timer. */
class TimerActionTest {
    @Test
    void reportsOnEvery150thCallAndFlagsASilentPeriod() {
        Logging_ModeS.getBanInstance();
        Logging_ModeS.getdBInstance();
        Feed.captureOutput();
        // One line, of type 4, gives a total of 1 and a 1 in the fourth place of the printed list.
        Logging_ModeS.MSGs = 1;
        Logging_ModeS.MSGs4 = 1;
        for (int i = 0; i < 149; i++) {
            Logging_ModeS.timerAction();
        }
        assertFalse(Feed.out.toString().contains("# Currently tracked flights"));
        Logging_ModeS.timerAction();
        assertTrue(Feed.out.toString().contains("# 1 MSGs sorted by type (1, 2, .., 8, 3-Mlat): 0, 0, 0, 1, 0, 0, 0, 0, 0"));
        assertFalse(Logging_ModeS.closeSockets);
        assertEquals(0, Logging_ModeS.MSGs4);
        // The counters were reset by the report, so this whole period sees no lines.
        for (int i = 0; i < 150; i++) {
            Logging_ModeS.timerAction();
        }
        assertTrue(Logging_ModeS.closeSockets, "a period with no lines");
    }
}
