/*
 * Parses the program's command line with args4j into public fields, which keep their defaults when
 * an option is absent, and records whether parsing succeeded.
 */
package dortano;

import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class CommandLineValues {

    @Option(name = "-port", required = false, usage = "port that provides MSGs e.g. for dump1090 it is 30003")
    public int port = 30003;

    @Option(name = "-host", required = false, usage = "Host that provides the MSGs e.g. 127.0.0.1 for a local running dump1090.")
    public String host = "127.0.0.1";

    @Option(name = "-loginfo", required = false, usage = "If set, program also logs INFO messages to stderr, otherwise only warnings.")
    public boolean log = false;

    @Option(name = "-port2", required = false, usage = "second port that provides MSGs e.g. MLAT data from piaware dump1090 31003")
    public int port2 = 0;

    @Option(name = "-port3", required = false, usage = "third port that provides MSGs e.g. MLAT data from piaware dump1090 31003")
    public int port3 = 0;

    @Option(name = "-nosql", required = false, usage = "If set, program logs messages to the file loggedMSGs.csv which otherwise would be sent to database.")
    public boolean nosql = false;

/**
 * Stays false when parsing fails, so callers check isErrorFree before relying on the fields.
 */
private boolean errorFree = false;

/**
 * On a parse error, the message and an 80-column usage text go to stderr instead of an exception
 * reaching the caller.
 */
public CommandLineValues(String ... args)
    {
        CmdLineParser parser = new CmdLineParser(this);
        parser.setUsageWidth(80);
        try {
            parser.parseArgument(args);
            errorFree =true;
        } catch (CmdLineException e) {
            System.err.println(e.getMessage());
            parser.printUsage(System.err);
        }
    }

    public boolean isErrorFree() {
        return errorFree;
    }
}
