/*
 * Checks three telemetry pieces against Robolectric's environment: the activity startup time,
 * which can be read once per activity creation; named performance traces, which are logged under
 * FirebasePerformance when stopped; and thermal status listeners on the PowerManager.
 * TestUnity.idle advances the main looper's clock, which makes the trace durations exact.
 */
package com.obvero.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.PowerManager;

import com.obvero.TestUnity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TelemetryTest {

    private long started;

    @Before
    public void startGame() {
        // Taken before the activity starts, so it bounds the elapsed time from above.
        started = System.currentTimeMillis();
        TestUnity.start(null);
    }

    @Test
    public void startupTimeIsGivenOncePerActivityCreation() {
        long elapsed = AndroidActivityStartupTime.timeSinceOnCreate();

        assertTrue(elapsed >= 0 && elapsed <= System.currentTimeMillis() - started);
        // The first read uses the value up; a second read gives -1 until another activity is
        // created.
        assertEquals(-1, AndroidActivityStartupTime.timeSinceOnCreate());
    }

    @Test
    public void tracesAreRecordedOnStopByHandle() {
        AndroidPerformanceWrapper performance = AndroidPerformanceWrapper.getInstance();
        performance.startTrace("level_load");
        performance.setAttribute("level_load", "level", "12");
        performance.startTrace("shop_open");
        // Both traces started at the same instant; 100 ms pass here and 150 more below, for 250 ms
        // in all.
        TestUnity.idle(100);
        // Starting a trace that is already running does not restart it, which is why level_load
        // still records 250 ms rather than 150.
        performance.startTrace("level_load");
        performance.setMetric("level_load", "enemies", 30L);
        // A metric on a trace that was never started is dropped, and nothing is logged for it.
        performance.setMetric("no_such_trace", "enemies", 1L);
        TestUnity.idle(150);
        performance.stopTrace("level_load");
        // The second stop records nothing, because the handle is gone after the first.
        performance.stopTrace("level_load");
        performance.stopTrace("shop_open");
        // While collection is disabled, a started and stopped trace leaves no log line.
        performance.setEnabled(false);
        performance.startTrace("not_collected");
        performance.stopTrace("not_collected");
        performance.setEnabled(true);

        List<String> recorded = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebasePerformance")) {
            recorded.add(item.msg);
        }
        assertEquals(Arrays.asList(
                "trace level_load 250ms attributes={level=12} metrics={enemies=30}",
                "trace shop_open 250ms attributes={} metrics={}"), recorded);
    }

    @Test
    public void thermalListenerIsToldOfChangesUntilRemoved() {
        AndroidThermalStatus thermal = new AndroidThermalStatus();
        PowerManager powerManager = RuntimeEnvironment.getApplication().getSystemService(PowerManager.class);
        List<Integer> first = new ArrayList<>();
        List<Integer> second = new ArrayList<>();

        thermal.addStatusListener(first::add);
        thermal.addStatusListener(second::add);
        // Both listeners get MODERATE and SEVERE, and getThermalStatus reflects the latest value.
        shadowOf(powerManager).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_MODERATE);
        shadowOf(powerManager).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_SEVERE);
        assertEquals(PowerManager.THERMAL_STATUS_SEVERE, thermal.getThermalStatus());
        // After removal, second misses LIGHT; once added again it gets only CRITICAL.
        thermal.removeStatusListener(second::add);
        shadowOf(powerManager).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_LIGHT);
        thermal.addStatusListener(second::add);
        shadowOf(powerManager).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_CRITICAL);

        assertEquals(Arrays.asList(PowerManager.THERMAL_STATUS_MODERATE, PowerManager.THERMAL_STATUS_SEVERE), first);
        assertEquals(Collections.singletonList(PowerManager.THERMAL_STATUS_CRITICAL), second);
    }
}
