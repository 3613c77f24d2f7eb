package com.ray.manager.inapppurchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.ray.manager.LauncherActivity;
import com.ray.manager.Phone;
import com.ray.manager.RayApp;
import com.ray.manager.devices.DeviceSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PaymentTest {

    @Test
    public void buyingTheLicenceOnAPhoneWithoutBillingFailsAndSaysSo() throws Exception {
        Phone p = Phone.start("2");
        DeviceSteps.launchFromHome(p, "payment");
        assertTrue(p.top() instanceof RayInAppPurchasesAccessActivity);
        assertEquals("purchase_license_welcome", message(p));      // no licence yet: the welcome
        p.steps("continue select");                                 // buy the lifetime licence
        assertEquals("purchase_warning", message(p));
        p.steps("continue wait:2000");                              // billing refuses: said, then closed
        assertTrue(p.top() instanceof LauncherActivity);
        assertFalse(RayApp.getInstance().getIsInGracePeriodServer());
        p.send(new Intent(p.app(), RayInAppPurchasesQueryActivity.class)   // purchases queried again
                .putExtra(RayInAppPurchasesQueryPage.EXTRAS_PUBLIC_KEY, RayApp.getInstance().getPublicKey()));
        assertNull(p.crash());
        assertTrue(p.top() instanceof LauncherActivity);
    }

    private static String message(Phone p) {
        return String.valueOf(shadowOf((AlertDialog) p.dialog()).getMessage());
    }

    /** The access gate after the purchase screen closed without a purchase; true if it lets the user in. */
    private static boolean gateLetsIn(Calendar licence) {
        RayApp.getInstance().setInAppInfo(new InAppInfo());
        RayApp.getInstance().setLicenseDate(licence);
        RayInAppPurchasesActivity gate = Robolectric.buildActivity(RayInAppPurchasesActivity.class).setup().get();
        shadowOf(gate).callOnActivityResult(RayInAppPurchasesActivity.REQUEST_BUY, Activity.RESULT_CANCELED, null);
        for (Intent next; (next = shadowOf(gate).getNextStartedActivity()) != null; )
            if (next.getBooleanExtra("EXTRAS_EXIT", false)) return false;
        assertTrue(gate.isFinishing());
        return true;
    }

    private static Calendar daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c;
    }

    @Test
    public void aLicenceThatEndedUnderAWeekAgoStillLetsTheUserIn() {
        assertTrue(gateLetsIn(daysAgo(6)));
        assertFalse(gateLetsIn(daysAgo(8)));
        assertFalse(gateLetsIn(null));                               // no licence date: no licence
    }
}
