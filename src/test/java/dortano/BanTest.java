/*
 * Checks Ban's expiry rules. A ban of zero length still holds until check_time purges it, and a
 * ban holds only for the type it was added with. Each purge needs its own check_time call.
 */
package dortano;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BanTest {
    @Test
    void aBanHoldsUntilItHasExpiredAndACheckPurgesIt() throws Exception {
        Ban ban = new Ban();
        ban.add_flight(3, "AA0001", 1800);
        ban.add_flight(1, "AA0002", 0);
        // The short sleep lets the zero-length ban pass its expiry before it is checked.
        Thread.sleep(5);
        assertTrue(ban.is_banned(1, "AA0002"), "expired, but no purge was asked for");
        assertFalse(ban.is_banned(5, "AA0002"), "banned for type 1 only");
        ban.check_time();
        assertFalse(ban.is_banned(1, "AA0002"));
        assertTrue(ban.is_banned(3, "AA0001"));
        ban.add_flight(1, "AA0003", 0);
        Thread.sleep(5);
        assertTrue(ban.is_banned(1, "AA0003"), "one purge for each check_time");
    }
}
