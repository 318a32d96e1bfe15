/*
 * Robolectric tests of three things: CommandLine returns the launch intent's string extras and
 * null for an absent key; the Adzcoveenw screen's first content child is a button labelled with
 * ¢¢ºµ(1677), and the screen is finishing after 5000 ms of idle but not after 4900; and the app
 * name, icon and network security config resolve at the committed R ids.
 */
package com.zm.waterpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.obvero.TestUnity;
import com.obvero.commandline.CommandLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void commandLineGivesTheLaunchIntentsStringExtras() {
        TestUnity.start(new Intent().putExtra("server", "eu-2").putExtra("level", "7"));

        assertEquals("eu-2", CommandLine.get("server"));
        assertEquals("7", CommandLine.get("level"));
        assertNull(CommandLine.get("missing"));
    }

    @Test
    public void countdownRewritesTheButtonThenFinishesTheScreen() {
        Adzcoveenw screen = Robolectric.buildActivity(Adzcoveenw.class).setup().get();
        Button button = (Button) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);

        assertEquals(Adzcoveenw.¢¢ºµ(1677), button.getText().toString());
        // Idle advances Robolectric's clock from setup, so the finish happens after 4900 ms and no
        // later than 5000 ms.
        TestUnity.idle(4900);
        assertFalse(screen.isFinishing());
        TestUnity.idle(100);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void appResourcesResolveAtTheCommittedIds() {
        assertEquals("Water Pack", app.getString(R.string.app_name));
        assertEquals(R.mipmap.app_icon, app.getApplicationInfo().icon);
        assertEquals("com.zm.waterpack:mipmap/app_icon", app.getResources().getResourceName(R.mipmap.app_icon));
        // The id comes from the library's R class but must name a resource under the app's
        // package.
        assertEquals("com.zm.waterpack:xml/network_security_config",
                app.getResources().getResourceName(com.obvero.networksecurityconfig.R.xml.network_security_config));
    }
}
