/*
 * Runs one MSGsender on a daemon thread over a DelayQueue of its own, with site testsite, the
 * class's MSGdatabase and callsigns.txt, and checks the rows it writes. put adds the flight to md
 * before queuing its packet. Tests expecting a drop queue a later packet for another flight and
 * wait until that one is stored. Two tests cut off the database, by renaming liveidPI or by
 * pointing dbhost elsewhere, and check that the packet is stored after the change is undone.
 */
package dortano;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.DelayQueue;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** MSGsender alone, on a queue of its own, against the database; callsigns.txt lists RYR. */
class MSGsenderTest {
    static final BlockingQueue<DelayElement> queue = new DelayQueue<>();
    static final MSGdatabase md = new MSGdatabase();

    @BeforeAll
    static void start() throws Exception {
        Feed.delete("AA0006", "AA0016", "AA0007", "AA0017", "AA0008", "AA0009");
        // Captured output lets the tests look for the sender's exception messages.
        Feed.captureOutput();
        Thread sender = new Thread(new MSGsender(queue, "testsite", md, "callsigns.txt", false));
        sender.setDaemon(true);
        sender.start();
    }

    /** Queues a packet of a tracked flight; a later delay makes it leave after those queued before. */
    static void put(int type, String hexId, String callSign, int delay) throws Exception {
        md.addFlight(hexId, callSign, "7421");
        // A DelayQueue releases an element only after its delay has expired, in order of expiry,
        // so a packet put with delay 100 leaves after one put with delay 0.
        queue.put(new DelayElement<>(new MSGpacket(type, hexId, callSign, "---", "2026/12/17", "10:00:00.000", "35000"), delay));
    }

    /** Queues a packet, then one of the same type for another flight, and waits until that one is stored. */
    static void putThenStored(int type, String hexId, String callSign, String table, String otherHexId) throws Exception {
        put(type, hexId, callSign, 0);
        put(type, otherHexId, "TST" + otherHexId, 100);
        assertTrue(Feed.waitFor(() -> Feed.count(table, otherHexId) == 1, 10000));
    }

    @Test
    void storesAStatusPacketOnce() throws Exception {
        putThenStored(5, "AA0006", "TST6", "statusPI", "AA0016");
        // One row shows that a single status packet is stored only once.
        assertEquals(1, Feed.count("statusPI", "AA0006"));
    }

    @Test
    void dropsACallsignThatCallsignsTxtLists() throws Exception {
        // RYR77 begins with RYR, the entry in callsigns.txt.
        putThenStored(1, "AA0007", "RYR77", "liveidPI", "AA0017");
        assertEquals(0, Feed.count("liveidPI", "AA0007"));
    }

    @Test
    void putsThePacketBackAfterAnSqlSyntaxError() throws Exception {
        try (Connection c = Feed.db()) {
            // With the table renamed, the insert fails with an SQLSyntaxErrorException that the
            // sender prints.
            c.createStatement().execute("RENAME TABLE liveidPI TO liveidPI_off");
            try {
                put(1, "AA0008", "TST8", 0);
                assertTrue(Feed.waitFor(() -> Feed.out.toString().contains("# Exception: SQLException H1 LIVEIDPI. java.sql.SQLSyntaxErrorException"), 10000));
            } finally {
                // Restored in finally, because later tests fail while the table is missing.
                c.createStatement().execute("RENAME TABLE liveidPI_off TO liveidPI");
            }
        }
        // The row appears only after the rename is undone, so the packet was kept and sent again.
        assertTrue(Feed.waitFor(() -> Feed.count("liveidPI", "AA0008") == 1, 10000));
    }

    @Test
    void putsThePacketBackWhenTheDatabaseCannotBeReached() throws Exception {
        // The database listens on 127.0.0.1, not on this other loopback address.
        System.setProperty("dbhost", "127.0.0.2");
        try {
            // Clearing out stops an earlier test's message from satisfying the wait.
            Feed.out.setLength(0);
            put(1, "AA0009", "TST9", 0);
            assertTrue(Feed.waitFor(() -> Feed.out.toString().contains("# Exception: SQLException H1 LIVEIDPI"), 10000));
        } finally {
            // Restores the address the database listens on, so the retried packet can be stored.
            System.setProperty("dbhost", "127.0.0.1");
        }
        assertTrue(Feed.waitFor(() -> Feed.count("liveidPI", "AA0009") == 1, 10000));
    }
}
