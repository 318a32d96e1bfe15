/*
 * The game's countdown screen: one button, whose label a ButtonCountdownTimer rewrites each
 * second until the screen finishes.
 */
package com.zm.waterpack;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

public class Adzcoveenw extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button button = new Button(this);
        button.setText("Skip");
        setContentView(button);
        new AdzcoveenwCountdown(this).start(button);
    }

    /**
     * The app's hidden-string lookup. Nothing is decoded here: the key comes back as its text.
     */
    static String ¢¢ºµ(int key) {
        return String.valueOf(key);
    }
}
