/*
 * Exposes the Android thermal status API to Unity by reading the current status and registering
 * one listener for changes. The PowerManager is looked up once in the constructor, and only on API
 * 29 or newer. Every method rechecks the API level and the manager, then returns early or returns
 * -1. Registration goes through one cached wrapper, so a later remove hands the system the same
 * object it was given.
 */
package com.obvero.telemetry;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * Uses the Thermal Status API
 * - Supported from Android Q (API 29) onwards
 */
public class AndroidThermalStatus {
    private static final String TAG = "Unity";

    private PowerManager powerManager = null;
    /**
     * Non-null from the first add until a successful remove, so at most one wrapper exists at a
     * time.
     */
    private ThermalStatusListenerWrapper thermalListenerWrapper = null;

    public AndroidThermalStatus()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
        {
            Log.w(TAG, "[TDSSDK][Telemetry] ThermalStatus API not supported on this Android version.");
            return;
        }

        // Requires UnityPlayer.currentActivity to be set when this object is constructed.
        powerManager = (PowerManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.POWER_SERVICE);
    }

    /**
     * Adds a thermal status listener
     */
    public void addStatusListener(ThermalStatusListener thermalListener)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
        {
            Log.w(TAG, "[TDSSDK][Telemetry] ThermalStatus API not supported on this Android version.");
            return;
        }
        if (powerManager == null)
        {
            Log.w(TAG, "[TDSSDK][Telemetry] Adding Thermal Status Listener: powerManager is null, abort...");
            return;
        }

        // The thermal API requires the instance of the listener not change, so wrap it and keep the instance to support add/remove operations from Unity
        try {
            if (thermalListenerWrapper == null)
            {
                // Once a wrapper exists, later calls reuse it and ignore their listener argument.
                // The first listener therefore stays in effect until it is removed.
                thermalListenerWrapper = new ThermalStatusListenerWrapper(thermalListener);
            }
            // Adding the same wrapper a second time raises IllegalArgumentException, which is
            // caught below and only logged.
            powerManager.addThermalStatusListener(thermalListenerWrapper);

        } catch (IllegalArgumentException ex) {
            Log.d(TAG, "[TDSSDK][Telemetry] ThermalStatusListener was already registered");
        }
    }

    /**
     * Removes a thermal status listener
     */
    public void removeStatusListener(ThermalStatusListener thermalListener)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
        {
            Log.w(TAG, "[TDSSDK][Telemetry] ThermalStatus API not supported on this Android version.");
            return;
        }
        // The thermalListener argument is not used; removal always targets the cached wrapper. A
        // null wrapper means nothing is currently added.
        if (powerManager == null || thermalListenerWrapper == null)
        {
            Log.w(TAG, "[TDSSDK][Telemetry] Removing ThermalStatusListener: powerManager or wrapper is null, abort...");
            return;
        }

        try {
            powerManager.removeThermalStatusListener(thermalListenerWrapper);
            // Cleared only when removal succeeds, so the next add wraps whatever listener it
            // receives then.
            thermalListenerWrapper = null;
        }
        catch (IllegalArgumentException ex)
        {
            Log.d(TAG, "[TDSSDK][Telemetry] ThermalStatusListener was not previously registered");
        }
    }

    /**
     * Retrieves the current thermal status from the OS
     * @return -1 if unavailable
     */
    public int getThermalStatus()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
        {
            Log.w(TAG, "[TDSSDK][Telemetry] ThermalStatus API not supported on this Android version.");
            return -1;
        }
        if (powerManager == null)
        {
            Log.w(TAG, "[TDSSDK][Telemetry] Retrieving ThermalStatus: powerManager is null, abort...");
            return -1;
        }

        // Returns the PowerManager status value unchanged.
        return powerManager.getCurrentThermalStatus();
    }

    /// Wrapper class, received from Unity, and used when registering to ensure the instance doesn't change
    private class ThermalStatusListenerWrapper implements PowerManager.OnThermalStatusChangedListener {

        final private ThermalStatusListener wrapped;

        ThermalStatusListenerWrapper(ThermalStatusListener toWrap)
        {
            wrapped = toWrap;
        }

        @Override
        public void onThermalStatusChanged(int status) {
            // Forwards the status unchanged to the listener captured at construction.
            wrapped.onThermalStatusChanged(status);
        }
    }
}
