/*
 * Stand-in for Firebase Performance Monitoring: one instance, whose collection can be turned off,
 * and which makes traces.
 */
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {
    private static final FirebasePerformance instance = new FirebasePerformance();
    private boolean performanceCollectionEnabled = true;

    public static FirebasePerformance getInstance() {
        return instance;
    }

    public void setPerformanceCollectionEnabled(boolean enabled) {
        performanceCollectionEnabled = enabled;
    }

    public boolean isPerformanceCollectionEnabled() {
        return performanceCollectionEnabled;
    }

    public Trace newTrace(String name) {
        return new Trace(name);
    }
}
