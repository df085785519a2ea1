package dortano;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;

/** main with -nosql: identifications go to loggedMSGs.csv. */
class NosqlTest {
    @Test
    void appendsIdentificationsToTheFile() throws Exception {
        File logged = new File("loggedMSGs.csv");
        logged.delete();
        Feed feed = new Feed();
        Feed.startMain("-nosql", "-port", "" + feed.port());
        feed.accept().send(Feed.msg("1", "AA0005", "NOSQL1"));
        assertTrue(Feed.waitFor(() -> logged.length() > 0, 10000));
        assertTrue(Files.readString(logged.toPath()).startsWith("MSG, 1, AA0005, 2026/12/17, 10:00:00.000, NOSQL1, testsite"));
    }
}
