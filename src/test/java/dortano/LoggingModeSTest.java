package dortano;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The logger as it runs: main reads the feeds served here and stores into the database. */
class LoggingModeSTest {
    static Feed feed;

    @BeforeAll
    static void start() throws Exception {
        Feed.delete("AA0001");
        feed = new Feed();
        Feed.startMain("-port", "" + feed.port());
        feed.accept();
    }

    @Test
    void storesTheLinesOfAFlight() throws Exception {
        feed.send(Feed.msg("1", "AA0001", "TST1"), Feed.msg("3", "AA0001", ""), Feed.msg("5", "AA0001", ""),
                Feed.msg("6", "AA0001", ""), Feed.msg("7", "AA0001", ""));
        assertTrue(Feed.waitFor(() -> Feed.count("LATLONPI", "AA0001") == 1 && Feed.count("statusPI", "AA0001") >= 3, 20000));
        assertEquals("AA0001,2026/12/17,10:00:00.000,TST1,testsite,", Feed.row("liveidPI", "AA0001"));
        assertEquals("AA0001,testsite,2026/12/17,10:00:00.000,52.3,4.8,---,TST1,35000,7421,", Feed.row("LATLONPI", "AA0001"));
        assertTrue(Feed.row("statusPI", "AA0001").startsWith("AA0001,testsite,2026/12/17,10:00:00.000,"));
    }
}
