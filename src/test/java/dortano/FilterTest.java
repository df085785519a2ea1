package dortano;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import org.junit.jupiter.api.Test;

/** Filter and Filter2 on the lists in the test folder: "BB0,BB11", "CC,C" and "RYR,RY". */
class FilterTest {
    @Test
    void keepsOnlyEntriesOfTheirLength() {
        Filter filter = new Filter();
        assertEquals(0, filter.readBlackList("blacklist.txt"));
        assertEquals(0, filter.readWhiteList("whitelist.txt"));
        assertEquals(List.of("BB0"), filter.BlacklistArray);
        assertEquals(List.of("CC"), filter.WhitelistArray);
        Filter2 callsigns = new Filter2();
        assertEquals(0, callsigns.readBlackListCallSign("callsigns.txt"));
        assertEquals(List.of("RYR"), callsigns.BlacklistCallSignArray);
    }

    @Test
    void aMissingFileGivesMinusOne() {
        assertEquals(-1, new Filter().readBlackList("missing.txt"));
        assertEquals(-1, new Filter().readWhiteList("missing.txt"));
        assertEquals(-1, new Filter2().readBlackListCallSign("missing.txt"));
    }
}
