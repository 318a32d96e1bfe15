/*
 * Counts down on a button, rewriting its label on each tick with the stored text and the seconds
 * left. When time runs out, it finishes the activity held by the outer object.
 */
package com.zm.waterpack;

import android.os.CountDownTimer;
import android.widget.Button;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

class ButtonCountdownTimer extends CountDownTimer {

    final AdzcoveenwCountdown outer;
    final Button button;
    final CharSequence text;

    ButtonCountdownTimer(AdzcoveenwCountdown outer, long millisInFuture, long countDownInterval, Button button, CharSequence text) {
        super(millisInFuture, countDownInterval);
        this.outer = outer;
        this.button = button;
        this.text = text;
    }

    // Shows the text followed by the remaining whole seconds
    @Override
    public void onTick(long millisUntilFinished) {
        // Adding 1 rounds the remaining time up, so 2500 ms shows 3 and 400 ms shows 1. The label
        // never shows 0 before onFinish.
        this.button.setText(String.format(Locale.getDefault(), Adzcoveenw.¢¢ºµ(1677), this.text, TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1L));
    }

    @Override
    public void onFinish() {
        // Ending the countdown closes the whole activity, not just the button.
        this.outer.activity.finish();
    }
}
