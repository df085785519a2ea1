package dortano;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.net.Socket;
import org.junit.jupiter.api.Test;

/** main with a second port that nobody serves, so every round fails after the first port is open. */
class FailedRoundTest {
    @Test
    void closesTheFirstFeedWhenTheSecondCannotBeOpened() throws Exception {
        Feed feed = new Feed();
        int unservedPort;
        try (ServerSocket unserved = new ServerSocket(0)) {
            unservedPort = unserved.getLocalPort();
        }
        Feed.startMain("-port", "" + feed.port(), "-port2", "" + unservedPort);
        Socket first = feed.server.accept();
        // The next round opens the first port again 5 s later.
        first.setSoTimeout(4000);
        assertEquals(-1, first.getInputStream().read());
    }
}
