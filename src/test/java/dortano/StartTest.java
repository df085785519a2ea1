/*
 * Starts Logging_ModeS in a separate JVM with the test class path. Its working folder is a fresh
 * temporary one, so files such as variables.txt are looked up there, and its output and error go
 * together into one log file. run waits until every marker is in the log or the process ends, then
 * destroys the process and returns the log.
 */
package dortano;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The logger started as a process of its own, in a folder of the test's. */
class StartTest {
    @TempDir
    Path dir;
    /**
     * Remains -1 when the process was still running and had to be destroyed.
     */
    int exitCode = -1;

    /** Runs the logger until it has printed every marker, or without markers until it ends; returns what it printed. */
    String run(List<String> markers, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "dortano.Logging_ModeS"));
        command.addAll(List.of(args));
        File log = dir.resolve("log").toFile();
        Process logger = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(log).start();
        // With no markers only the end of the process stops the wait. The whole log is reread on
        // each poll, and after 10 s the wait gives up without failing, leaving the verdict to the
        // assertions.
        Feed.waitFor(() -> !logger.isAlive() || !markers.isEmpty() && markers.stream().allMatch(read(log)::contains), 10000);
        if (!logger.isAlive()) {
            exitCode = logger.exitValue();
        }
        logger.destroy();
        logger.waitFor();
        return read(log);
    }

    static String read(File file) {
        try {
            return Files.readString(file.toPath());
        } catch (Exception e) {
            // The log may not exist yet, which counts as nothing printed.
            return "";
        }
    }

    @Test
    void aBadOptionPrintsTheUsageAndExits1() throws Exception {
        // An unparsable port value must print the usage, which lists -port2 N, and exit with code
        // 1.
        String printed = run(List.of(), "-port", "x");
        assertEquals(1, exitCode);
        assertTrue(printed.contains("\"x\" is not a valid value for \"-port\""));
        assertTrue(printed.contains("-port2 N"));
    }

    @Test
    void withoutVariablesTxtItOpensNoFeed() throws Exception {
        // The empty temporary folder holds no variables.txt, so main reports the
        // FileNotFoundException and tries to open no port.
        String printed = run(List.of("Exception: Exc E"), "-port", "1");
        assertTrue(printed.contains("# Mode-S logger Version 26 started.\n# Using 127.0.0.1:1 as host."));
        assertTrue(printed.contains("Exception: Exc E: java.io.FileNotFoundException: variables.txt"));
        assertFalse(printed.contains("# Try to open first port"));
    }

    @Test
    void loginfoSendsInfoMessagesToStderr() throws Exception {
        Files.writeString(dir.resolve("variables.txt"), "testsite\n");
        // One entry in callsigns.txt gives the count of 1 in the expected INFO line.
        Files.writeString(dir.resolve("callsigns.txt"), "RYR\n");
        // Each run stops once both markers are printed, so the two logs cover the same output and
        // differ only by -loginfo.
        List<String> markers = List.of("# [RYR]", "WARNING: SocketException");
        assertFalse(run(markers, "-port", "1").contains("INFO:"));
        assertTrue(run(markers, "-port", "1", "-loginfo").contains("INFO: Elements found in blacklist callsign file: 1"));
    }
}
