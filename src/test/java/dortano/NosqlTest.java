/*
 * Runs main with -nosql on one feed. An identification line must be appended to loggedMSGs.csv in
 * the working folder, with its fields separated by comma and space. After a report period with no
 * lines, main must close its socket and connect again.
 */
package dortano;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** main with -nosql: identifications go to loggedMSGs.csv. */
class NosqlTest {
    static final File logged = new File("loggedMSGs.csv");
    static Feed feed;

    @BeforeAll
    static void start() throws Exception {
        // Deleting the file first makes a nonzero length prove a write by this run.
        logged.delete();
        feed = new Feed();
        Feed.startMain("-nosql", "-port", "" + feed.port());
        feed.accept();
    }

    @Test
    void appendsIdentificationsToTheFile() throws Exception {
        feed.send(Feed.msg("1", "AA0005", "NOSQL1"));
        assertTrue(Feed.waitFor(() -> logged.length() > 0, 10000));
        assertTrue(Files.readString(logged.toPath()).startsWith("MSG, 1, AA0005, 2026/12/17, 10:00:00.000, NOSQL1, testsite"));
    }

    @Test
    void reopensAFeedAfterAPeriodWithNoLines() throws Exception {
        // Two report periods: the second has seen no lines, whatever the first saw.
        for (int i = 0; i < 300; i++) {
            // A report falls on every 150th call, so 300 calls end two periods.
            Logging_ModeS.timerAction();
        }
        assertTrue(Feed.waitFor(() -> Feed.out.toString().contains("# no MSGs received, closing sockets"), 5000));
        // Succeeds only if main connects again, and otherwise times out after 20 s.
        feed.accept();
    }
}
