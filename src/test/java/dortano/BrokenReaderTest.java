package dortano;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.Socket;
import org.junit.jupiter.api.Test;

/** main on a feed that is reset while part of a line waits to be read. */
class BrokenReaderTest {
    @Test
    void aReadErrorIsNotCountedAsALine() throws Exception {
        Feed feed = new Feed();
        Feed.startMain("-port", "" + feed.port());
        Socket socket = feed.server.accept();
        socket.getOutputStream().write("MSG,1".getBytes());
        socket.setSoLinger(true, 0);
        socket.close();
        assertTrue(Feed.waitFor(() -> Feed.out.toString().contains("# Exception: Reader is broken"), 5000));
        Thread.sleep(100);
        assertEquals(0, Logging_ModeS.MSGs);
    }
}
