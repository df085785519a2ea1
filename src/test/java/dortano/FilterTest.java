/*
 * Loads the test folder's list files into Filter's arrays and checks that each read returns 0 and
 * keeps only one entry of its list, while each read of a missing file returns -1.
 */
package dortano;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import org.junit.jupiter.api.Test;

/** Filter on the lists in the test folder: "BB0,BB11", "CC,C" and "RYR,RY". */
class FilterTest {
    @Test
    void keepsOnlyEntriesOfTheirLength() {
        Filter filter = new Filter();
        assertEquals(0, filter.readBlackList("blacklist.txt"));
        assertEquals(0, filter.readWhiteList("whitelist.txt"));
        // Of BB0 and BB11 only BB0 remains, of CC and C only CC, and of RYR and RY only RYR.
        assertEquals(List.of("BB0"), filter.BlacklistArray);
        assertEquals(List.of("CC"), filter.WhitelistArray);
        assertEquals(0, filter.readBlackListCallSign("callsigns.txt"));
        assertEquals(List.of("RYR"), filter.BlacklistCallSignArray);
    }

    @Test
    void aMissingFileGivesMinusOne() {
        assertEquals(-1, new Filter().readBlackList("missing.txt"));
        assertEquals(-1, new Filter().readWhiteList("missing.txt"));
        assertEquals(-1, new Filter().readBlackListCallSign("missing.txt"));
    }
}
