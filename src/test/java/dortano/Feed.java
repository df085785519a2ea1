/*
 * Plays the SBS source for the integration tests. A loopback ServerSocket on a free port is what
 * Logging_ModeS connects to, and startMain runs main on a daemon thread after copying System.out
 * into the shared buffer out. waitFor polls a condition until it holds or time runs out, and
 * count, row and delete read and clear the rows main stores in MySQL. A test creates a Feed, hands
 * port() to startMain, and calls accept before send, because send uses the writer that accept
 * creates.
 */
package dortano;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.function.BooleanSupplier;

/**
 * Test helper: a local socket that serves SBS lines to the logger, main run on a daemon thread,
 * what the program prints, and the rows it stores.
 */
class Feed {
    /**
     * A StringBuffer because main's threads append while a test thread reads. Being static, it is
     * shared by every test and keeps growing unless a test clears it.
     */
    static final StringBuffer out = new StringBuffer();
    final ServerSocket server;
    PrintWriter writer;

    Feed() throws IOException {
        // Port 0 lets the system choose a free port, and binding to the loopback address keeps the
        // feed local.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // accept throws SocketTimeoutException after 20 s instead of blocking a test for good.
        server.setSoTimeout(20000);
    }

    int port() {
        return server.getLocalPort();
    }

    /** Waits for the logger to connect. */
    Feed accept() throws IOException {
        Socket client = server.accept();
        // Autoflush sends each println to the logger at once.
        writer = new PrintWriter(client.getOutputStream(), true);
        return this;
    }

    void send(String... lines) {
        for (String line : lines) {
            writer.println(line);
        }
    }

    /** A line of the given type that passes CheckFormat: fields 10, 11, 14, 15 and 17 are filled. */
    static String msg(String type, String hexId, String callSign) {
        // Every field after the call sign is fixed, so lines differ only by type, hex id and call
        // sign.
        return "MSG," + type + ",1,1," + hexId + ",1,2026/12/17,10:00:00.000,2026/12/17,10:00:00.000,"
                + callSign + ",35000,,,52.3,4.8,,7421,0,0,0,0";
    }

    /** Copies what is printed into out, still printing it. */
    static void captureOutput() {
        PrintStream console = System.out;
        // Each byte is appended as one char, and console.write keeps the output visible as before.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.append((char) b);
                console.write(b);
            }
        }, true));
    }

    static void startMain(String... args) {
        captureOutput();
        Thread main = new Thread(() -> Logging_ModeS.main(args));
        // A daemon thread, so the test JVM can exit while main is still running.
        main.setDaemon(true);
        main.start();
    }

    static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // The condition is polled every 100 ms, so a 5000 ms wait checks it about 50 times before
        // returning false.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(100);
        }
        return true;
    }

    static Connection db() throws SQLException {
        // Each call opens a new connection, which callers close through try-with-resources.
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/modes", "DB_USER", "DB_PASSWORD");
    }

    /** Rows of a table whose first column is the hex id. */
    static int count(String table, String hexId) {
        try (Connection c = db();
             PreparedStatement s = c.prepareStatement("SELECT COUNT(*) FROM " + table + " WHERE " + hexColumn(table) + "=?")) {
            s.setString(1, hexId);
            ResultSet r = s.executeQuery();
            // COUNT(*) always yields exactly one row, so next() is not checked.
            r.next();
            return r.getInt(1);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first row for a hex id, its columns in table order. */
    static String row(String table, String hexId) throws SQLException {
        try (Connection c = db();
             PreparedStatement s = c.prepareStatement("SELECT * FROM " + table + " WHERE " + hexColumn(table) + "=?")) {
            s.setString(1, hexId);
            ResultSet r = s.executeQuery();
            StringBuilder row = new StringBuilder();
            if (r.next()) {
                for (int i = 1; i <= r.getMetaData().getColumnCount(); i++) {
                    // Each column is followed by a comma and a null column appends "null", so an
                    // expected row string ends with a comma.
                    row.append(r.getString(i)).append(',');
                }
            }
            // No matching row gives an empty string.
            return row.toString();
        }
    }

    static void delete(String... hexIds) throws SQLException {
        try (Connection c = db()) {
            for (String table : new String[] {"liveidPI", "LATLONPI", "statusPI"}) {
                for (String hexId : hexIds) {
                    // Clears each id from all three tables, so a test does not count rows left by
                    // an earlier run.
                    PreparedStatement s = c.prepareStatement("DELETE FROM " + table + " WHERE " + hexColumn(table) + "=?");
                    s.setString(1, hexId);
                    s.execute();
                }
            }
        }
    }

    private static String hexColumn(String table) {
        // Only liveidPI calls its hex column hexcodeID.
        return table.equals("liveidPI") ? "hexcodeID" : "Hexcode";
    }
}
