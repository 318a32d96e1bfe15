/*
 * Wraps Firebase Performance traces behind string names, so callers can start, annotate and stop
 * traces without holding Trace objects. A single lazily created instance keeps a map from each
 * name to its running Trace. startTrace adds an entry, stopTrace stops the trace and removes it,
 * and the setters act only on names currently in the map. Only getInstance is synchronized; the
 * map is a plain HashMap.
 */
package com.obvero.telemetry;

import android.util.Log;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.util.HashMap;

public class AndroidPerformanceWrapper
{
    private static final String TAG = "Unity"; 

    private static AndroidPerformanceWrapper instance = null;
    private FirebasePerformance performance;

    /**
     * Holds only traces that were started and not yet stopped.
     */
    private HashMap<String, Trace> traceMap;

    /**
     * Singleton constructor
     */
    private AndroidPerformanceWrapper()
    {
        traceMap = new HashMap<>();

        // Runs inside the constructor, so performance is already set before any trace method can
        // be reached through getInstance.
        initialize();
    }

    /**
     * Gets the singleton, creating a new instance if null
     */
    public static synchronized AndroidPerformanceWrapper getInstance()
    {
        if (instance == null)
        {
            instance = new AndroidPerformanceWrapper();
        }

        return instance;
    }

    /**
     * Set the enabled state of the performance collection
     */
    public void setEnabled(boolean enabled)
    {
        Log.i(TAG, String.format("[TDSSDK][Telemetry] Performance Monitoring setEnabled: %s", enabled));
        // Reads FirebasePerformance.getInstance() directly instead of the stored field, and the
        // setting applies to collection for the whole app.
        FirebasePerformance.getInstance().setPerformanceCollectionEnabled(enabled);
    }

    /**
     * Initialize the performance collection and show a debug log
     */
    public void initialize()
    {
        performance = FirebasePerformance.getInstance();
        Log.i(TAG, "[TDSSDK][Telemetry] Performance Monitoring Initialized");
    }

    /**
     * Create a new performance trace with the given name
     * @param traceName : name of the trace (also used as handle)
     */
    public void startTrace(String traceName)
    {
        // A duplicate name is refused and logged, and the trace already running under it continues
        // unchanged.
        if (traceMap.containsKey(traceName))
        {
            Log.e(TAG, String.format("[TDSSDK][Telemetry] startTrace: Trace with name %s already exists, aborting...", traceName));
            return;
        }

        Trace trace = performance.newTrace(traceName);
        trace.start();
        traceMap.put(traceName, trace);
    }

    /**
     * Stop the specified trace
     */
    public void stopTrace(String traceHandle)
    {
        Trace trace = findTraceByHandle(traceHandle);
        if (trace != null)
        {
            trace.stop();
            // Removing the entry after stopping frees the name, so a later startTrace with the
            // same name starts a new trace.
            traceMap.remove(traceHandle);
        }
    }

    /**
     * Sets a String attribute of the given trace
     * @param traceHandle : handle name of the trace
     * @param attribute : an attribute describing this trace ex: "category"
     * @param attrValue : the categories value for the trace ex: "shop"
     */
    public void setAttribute(String traceHandle, String attribute, String attrValue)
    {
        Trace trace = findTraceByHandle(traceHandle);
        if (trace != null)
        {
            trace.putAttribute(attribute, attrValue);
        }
    }

    /**
     * Sets a metric on the given trace
     * @param traceHandle : handle name of the trace
     * @param metric : the metric to set, ex: "priority"
     * @param metricValue : the value of the metric, ex: 5L
     */
    public void setMetric(String traceHandle, String metric, long metricValue)
    {
        Trace trace = findTraceByHandle(traceHandle);
        if (trace != null)
        {
            trace.putMetric(metric, metricValue);
        }
    }

    /**
     * Find a previously created trace by its handle
     * @return null if the trace handle cannot be found
     */
    private Trace findTraceByHandle(String traceHandle)
    {
        Trace trace = traceMap.get(traceHandle);
        if (trace == null)
        {
            // Unknown or already stopped handles make stopTrace, setAttribute and setMetric do
            // nothing except log this warning.
            Log.w(TAG, String.format("[TDSSDK][Telemetry] Trace not found: %s", traceHandle));
        }
        return trace;
    }
}
