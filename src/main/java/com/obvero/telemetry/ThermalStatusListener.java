/*
 * Callback that AndroidThermalStatus invokes with each new thermal status value.
 */
package com.obvero.telemetry;

public interface ThermalStatusListener {
    /**
     * Invoked when the state of the device's thermal status changes.
     *
     * @param status - One of the THERMAL_STATUS constants.
     */
    public void onThermalStatusChanged(int status);
}
