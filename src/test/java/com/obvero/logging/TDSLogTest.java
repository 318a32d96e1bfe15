/*
 * Sets each log level from -1 to 4 and writes error, warning, info and verbose lines, with and
 * without a throwable. It then checks what reached Android's log under the Unity tag.
 */
package com.obvero.logging;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TDSLogTest {

    @Test
    public void eachLevelWritesJustTheSeveritiesItAllows() {
        Throwable cause = new IllegalStateException();
        // Level -1 writes nothing and level 0 writes errors only; each level above that admits one
        // more severity, and debug is never used.
        for (int level = -1; level <= 4; level++) {
            TDSLog.setLogLevel(level);
            TDSLog.error("E" + level);
            TDSLog.error("E" + level, cause);
            TDSLog.warning("W" + level);
            TDSLog.warning("W" + level, cause);
            TDSLog.info("I" + level);
            TDSLog.info("I" + level, cause);
            TDSLog.verbose("V" + level);
            TDSLog.verbose("V" + level, cause);
        }
        // The level is static, so it is put back to 0 after the loop so that later tests are not
        // affected.
        TDSLog.setLogLevel(0);

        List<String> written = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Android's log priorities run from VERBOSE = 2 to ERROR = 6, so the string maps them
            // to V, D, I, W and E. The message's own first letter is replaced by that mapped
            // letter, so a line written at the wrong priority would not match. A trailing "!"
            // marks that the throwable was passed through.
            written.add("??VDIWE".charAt(item.type) + item.msg.substring(1) + (item.throwable == cause ? "!" : ""));
        }
        assertEquals(Arrays.asList(
                "E0", "E0!",
                "E1", "E1!", "W1", "W1!",
                "E2", "E2!", "W2", "W2!", "I2", "I2!",
                "E3", "E3!", "W3", "W3!", "I3", "I3!", "V3", "V3!",
                "E4", "E4!", "W4", "W4!", "I4", "I4!", "V4", "V4!"), written);
    }
}
