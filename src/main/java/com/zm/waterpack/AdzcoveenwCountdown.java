/*
 * Holds the countdown screen for its ButtonCountdownTimer, which finishes it when time runs out.
 */
package com.zm.waterpack;

import android.widget.Button;

class AdzcoveenwCountdown {

    final Adzcoveenw activity;

    AdzcoveenwCountdown(Adzcoveenw activity) {
        this.activity = activity;
    }

    void start(Button button) {
        new ButtonCountdownTimer(this, 5000L, 1000L, button, button.getText()).start();
    }
}
