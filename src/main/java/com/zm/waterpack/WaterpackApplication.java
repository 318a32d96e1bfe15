/*
 * The game's application: registers the activity startup timer before any activity is created.
 */
package com.zm.waterpack;

import android.app.Application;

import com.obvero.telemetry.AndroidActivityStartupTime;

public class WaterpackApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new AndroidActivityStartupTime());
    }
}
