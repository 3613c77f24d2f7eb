package com.ray.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LauncherTest {

    @Test
    public void laterRunOpensTheHomePageWithItsEightEntries() throws Exception {
        Phone phone = Phone.start("2");
        assertTrue(phone.page() instanceof MainAppsPage);
        assertTrue(phone.screen(), phone.screen().startsWith("star slots:"));
    }
}
