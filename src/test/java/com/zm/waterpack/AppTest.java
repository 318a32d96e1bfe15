package com.zm.waterpack;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appResourcesResolveAtTheCommittedIds() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Water Pack", app.getString(R.string.app_name));
        assertEquals(R.mipmap.app_icon, app.getApplicationInfo().icon);
        assertEquals("com.zm.waterpack:mipmap/app_icon", app.getResources().getResourceName(R.mipmap.app_icon));
        assertEquals("com.zm.waterpack:xml/network_security_config",
                app.getResources().getResourceName(com.obvero.networksecurityconfig.R.xml.network_security_config));
    }
}
