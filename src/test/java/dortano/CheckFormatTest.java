/*
 * Passes whole lines through CheckFormat.decodeString, split and trimmed as the read loop does. A
 * well-formed line of type 1, 2, 3, 5, 6 or 7 must give 0, and a line that does not fit its type
 * must give -1.
 */
package dortano;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CheckFormatTest {
    /**
     * Fields 2 to 9 are common to every test line, so each case varies only the type and the
     * fields from index 10 on.
     */
    static final String at = ",1,1,ABC123,1,2026/12/17,20:42:13.076,2026/12/17,20:42:13.076,";

    /** Splits and trims a line as the read loop does. */
    static int check(String line) {
        // String.split drops trailing empty strings, so a line ending in a comma, like the good
        // type 5 and 6 lines, yields fewer tokens than its commas suggest.
        String[] tokens = line.split(",");
        for (int i = 0; i < tokens.length; i++) {
            tokens[i] = tokens[i].trim();
        }
        return new CheckFormat().decodeString(tokens);
    }

    @Test
    void acceptsAGoodLineOfEachType() {
        String[] good = {
            "MSG,1" + at + "TST101  ,,,,,,,,,,,0",
            "MSG,2" + at + ",0,10,90,52.30000,4.80001,,,0,0,0,0",
            "MSG,3" + at + ",35000,,,52.30000,4.80001,,,,,,0",
            "MSG,5" + at + ",35000,,,,,,,0,,0,",
            "MSG,6" + at + ",,,,,,,7421,0,0,0,",
            "MSG,7" + at + ",35000,,,,,,,,,,"};
        for (String line : good) {
            assertEquals(0, check(line), line);
        }
    }

    @Test
    void rejectsLinesThatDoNotFitTheirType() {
        // Each line differs from a good one in its own way. It is cut off after the times, lacks a
        // position (type 3), a squawk (type 6) or an altitude (type 7), has a five-character hex
        // id or times without milliseconds, or is of type 9.
        String[] bad = {
            "MSG,1,1,1,ABC123,1,2026/12/17,20:42:13.076",
            "MSG,3" + at + ",35000,,,,,,,,,,0",
            "MSG,6" + at + ",,,,,,,,0,0,0,0",
            "MSG,7" + at + ",,,,,,,,,,,0",
            "MSG,5,1,1,ABC12,1,2026/12/17,20:42:13.076,2026/12/17,20:42:13.076",
            "MSG,5,1,1,ABC123,1,2026/12/17,20:42:13,2026/12/17,20:42:13",
            "MSG,9" + at + "TST101,35000,,,52.3,4.8,,7421,0,0,0,0"};
        for (String line : bad) {
            assertEquals(-1, check(line), line);
        }
    }
}
