package dortano;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.TimeZone;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The logger as it runs: main reads the feeds served here and stores into the database. */
class LoggingModeSTest {
    static Feed feed;
    static Feed mlat;

    @BeforeAll
    static void start() throws Exception {
        Feed.delete("AA0001", "AA0002");
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        feed = new Feed();
        mlat = new Feed();
        Feed.startMain("-port", "" + feed.port(), "-port2", "" + mlat.port());
        feed.accept();
        mlat.accept();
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

    @Test
    void mlatTimesAreLocalInEveryTable() throws Exception {
        mlat.send("MLAT,3,1,1,AA0002,1,2026/12/17,23:30:00.000,2026/12/17,23:30:00.000,MLT1,35000,,,52.3,4.8,,,0,0,0,0");
        assertTrue(Feed.waitFor(() -> Feed.count("LATLONPI", "AA0002") == 1, 20000));
        assertEquals("AA0002,2026/12/18,00:30:00.000,MLT1,testsite,", Feed.row("liveidPI", "AA0002"));
        assertTrue(Feed.row("LATLONPI", "AA0002").startsWith("AA0002,testsite,2026/12/18,00:30:00.000,"));
    }
}
