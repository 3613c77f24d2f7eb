package com.ray.manager.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ray.manager.Phone;
import com.ray.manager.devices.DeviceSteps;
import com.ray.manager.settings.BleConfirmPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BleButtonTest {

    @Test
    public void theButtonTurnedOnInSettingsIsFoundConnectedAndMovesThroughTheList() throws Exception {
        Phone p = Phone.start("2");
        DeviceSteps.launchFromHome(p, "information_and_settings");
        DeviceSteps.selectItem(p, "settings");
        DeviceSteps.selectItem(p, "ble_control");
        assertTrue(p.page() instanceof BleConfirmPage);
        DeviceSteps.pickSlot(p, "\"on\"");
        assertTrue(BlePreference.getScanPreference(p.app()));

        p.step("ble:5");                                               // the wheel turned down: found, connected
        assertEquals("C0:FF:EE:00:00:01", BlePreference.getAddress(p.app()));
        p.step("ble:5");                                               // and again
        assertTrue(p.screen(), p.screen().contains("current #1"));     // the first item, then the second
    }
}
