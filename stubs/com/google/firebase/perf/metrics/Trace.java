/*
 * Stand-in for a Firebase Performance trace: keeps its start time, attributes and metrics, and on
 * stop reports them with its duration to the log under the tag "FirebasePerformance", unless
 * collection is off.
 */
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import com.google.firebase.perf.FirebasePerformance;

import java.util.Map;
import java.util.TreeMap;

public class Trace {
    private final String name;
    private final Map<String, String> attributes = new TreeMap<>();
    private final Map<String, Long> metrics = new TreeMap<>();
    private long startTime;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void putAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public void putMetric(String metricName, long value) {
        metrics.put(metricName, value);
    }

    public void stop() {
        if (FirebasePerformance.getInstance().isPerformanceCollectionEnabled()) {
            long duration = SystemClock.elapsedRealtime() - startTime;
            Log.i("FirebasePerformance", "trace " + name + " " + duration + "ms attributes=" + attributes + " metrics=" + metrics);
        }
    }
}
