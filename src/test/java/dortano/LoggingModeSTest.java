/*
 * Starts main once for the class on two served feeds, the second given as -port2 and carrying MLAT
 * lines, then checks which rows reach liveidPI, LATLONPI and statusPI. main stores asynchronously,
 * so tests poll with waitFor. To show a line was dropped, sendThenStored follows it with a line
 * for another flight and waits until that one is stored. All tests share one main and one
 * database, so each uses hex ids of its own.
 */
package dortano;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.TimeZone;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The logger as it runs: main reads the feeds served here and stores into the database. The test
 * folder's blacklist.txt lists BB0, its whitelist.txt CC.
 */
class LoggingModeSTest {
    static Feed feed;
    static Feed mlat;

    @BeforeAll
    static void start() throws Exception {
        // Clears the ids that the tests check or use as markers, so that counts start at zero.
        Feed.delete("AA0001", "AA0002", "BB0001", "AA0021", "AA0003", "AA0023", "AA0004", "AA0024");
        // Fixing the default zone makes the MLAT time conversion checked below give a known
        // result.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        feed = new Feed();
        mlat = new Feed();
        Feed.startMain("-port", "" + feed.port(), "-port2", "" + mlat.port());
        // Both connections must be accepted before any send, since send writes through the writer
        // that accept creates.
        feed.accept();
        mlat.accept();
    }

    /** Sends the lines, then an identification of another flight, and waits until that one is stored. */
    static void sendThenStored(String otherHexId, String... lines) throws Exception {
        feed.send(lines);
        Thread.sleep(50);
        feed.send(Feed.msg("1", otherHexId, "TST" + otherHexId));
        // Once the other flight's identification is stored, the lines sent before it have been
        // handled.
        assertTrue(Feed.waitFor(() -> Feed.count("liveidPI", otherHexId) == 1, 10000));
    }

    static int rows(String hexId) {
        // A sum of 0 means no table holds a row for the hex id.
        return Feed.count("liveidPI", hexId) + Feed.count("LATLONPI", hexId) + Feed.count("statusPI", hexId);
    }

    @Test
    void storesTheLinesOfAFlight() throws Exception {
        feed.send(Feed.msg("1", "AA0001", "TST1"), Feed.msg("3", "AA0001", ""), Feed.msg("5", "AA0001", ""),
                Feed.msg("6", "AA0001", ""), Feed.msg("7", "AA0001", ""));
        // Waits for the one position row and for at least three statusPI rows from the later
        // lines.
        assertTrue(Feed.waitFor(() -> Feed.count("LATLONPI", "AA0001") == 1 && Feed.count("statusPI", "AA0001") >= 3, 20000));
        assertEquals("AA0001,2026/12/17,10:00:00.000,TST1,testsite,", Feed.row("liveidPI", "AA0001"));
        // The type 3 line has an empty call sign, yet the row holds TST1 from the earlier type 1
        // line, along with altitude 35000 and squawk 7421.
        assertEquals("AA0001,testsite,2026/12/17,10:00:00.000,52.3,4.8,---,TST1,35000,7421,", Feed.row("LATLONPI", "AA0001"));
        assertTrue(Feed.row("statusPI", "AA0001").startsWith("AA0001,testsite,2026/12/17,10:00:00.000,"));
    }

    @Test
    void mlatTimesAreLocalInEveryTable() throws Exception {
        mlat.send("MLAT,3,1,1,AA0002,1,2026/12/17,23:30:00.000,2026/12/17,23:30:00.000,MLT1,35000,,,52.3,4.8,,,0,0,0,0");
        assertTrue(Feed.waitFor(() -> Feed.count("LATLONPI", "AA0002") == 1, 20000));
        // The MLAT line's 23:30:00.000 is stored as 00:30:00.000 of the next day, one hour later,
        // and liveidPI gets the shifted time too.
        assertEquals("AA0002,2026/12/18,00:30:00.000,MLT1,testsite,", Feed.row("liveidPI", "AA0002"));
        assertTrue(Feed.row("LATLONPI", "AA0002").startsWith("AA0002,testsite,2026/12/18,00:30:00.000,"));
    }

    @Test
    void dropsTheLinesOfABlacklistedFlight() throws Exception {
        sendThenStored("AA0021", Feed.msg("1", "BB0001", "BAD1"));
        // BB0001 begins with BB0, the blacklisted entry.
        assertEquals(0, rows("BB0001"));
    }

    @Test
    void marksAWhitelistedFlightHighValueWithAShortBan() throws Exception {
        feed.send(Feed.msg("3", "CC0001", ""));
        assertTrue(Feed.waitFor(() -> Feed.out.toString().contains("# high value"), 10000));
        Ban ban = Logging_ModeS.getBanInstance();
        // The expiry is read from M3time at the index of CC0001 in M3ban, and the check only
        // bounds it to two minutes from now.
        long expiry = ban.M3time.get(ban.M3ban.indexOf("CC0001"));
        assertTrue(expiry <= System.currentTimeMillis() + 120000);
    }

    @Test
    void dropsARepeatWithinItsBan() throws Exception {
        feed.send(Feed.msg("1", "AA0003", "REP1"));
        assertTrue(Feed.waitFor(() -> Feed.count("liveidPI", "AA0003") == 1, 10000));
        // The identical line arrives while the first one's ban holds, so liveidPI still has one
        // row.
        sendThenStored("AA0023", Feed.msg("1", "AA0003", "REP1"));
        assertEquals(1, Feed.count("liveidPI", "AA0003"));
    }

    @Test
    void dropsTypes4And8AndMalformedLines() throws Exception {
        // Types 4 and 8, an STA line, a bare MSG and a line cut after its times must all store
        // nothing, while types 4 and 8 still raise their counters.
        sendThenStored("AA0024", Feed.msg("4", "AA0004", "TST4"), Feed.msg("8", "AA0004", "TST4"),
                "STA,1,1,1,AA0004,1,2026/12/17,10:00:00.000,2026/12/17,10:00:00.000,TST4,,,,,,,,,,,0", "MSG",
                "MSG,1,1,1,AA0004,1,2026/12/17,10:00:00.000");
        assertEquals(0, rows("AA0004"));
        assertTrue(Logging_ModeS.MSGs4 > 0 && Logging_ModeS.MSGs8 > 0);
    }
}
