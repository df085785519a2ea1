package dortano;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.DelayQueue;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** MSGsender alone, on a queue of its own, against the database. */
class MSGsenderTest {
    static final BlockingQueue<DelayElement> queue = new DelayQueue<>();
    static final MSGdatabase md = new MSGdatabase();

    @BeforeAll
    static void start() {
        Thread sender = new Thread(new MSGsender(queue, "testsite", md, "callsigns.txt", false));
        sender.setDaemon(true);
        sender.start();
    }

    static void put(int type, String hexId, String callSign) throws Exception {
        Feed.delete(hexId);
        md.addFlight(hexId, callSign, "7421");
        queue.put(new DelayElement<>(new MSGpacket(type, hexId, callSign, "---", "2026/12/17", "10:00:00.000", "35000"), 0));
    }

    @Test
    void storesAStatusPacketOnce() throws Exception {
        put(5, "AA0006", "TST6");
        put(7, "AA0016", "TST16");
        assertTrue(Feed.waitFor(() -> Feed.count("statusPI", "AA0016") == 1, 10000));
        assertEquals(1, Feed.count("statusPI", "AA0006"));
    }
}
