package com.ray.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.ray.manager.account.RayGoogleAccountChooser;
import com.ray.manager.money.RayMoneyActivity;
import com.ray.manager.permissions.PermissionActivity;
import com.ray.manager.status.ManagerStatusService;
import com.tallanex.settings.RayManager;
import com.tallanex.settings.RaySettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The start: LauncherActivity to the home page, its wizard, account and permission gates, exits. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LauncherTest {

    static String slots(Phone phone) {
        return phone.screen().replaceAll("[<>]", "");
    }

    private static int wizardFlag(Phone phone) {
        return ManagerPreference.getFieldInt(phone.app(), "wizard_flag_v2");
    }

    @After
    public void oneAccount() {
        System.clearProperty("account");
    }

    @Test
    public void firstRunWelcomesThenBothTutorialsLeadToTheHomePage() throws Exception {
        Phone phone = Phone.start("");
        assertEquals(Arrays.asList("ray_welcome"), phone.said());
        assertTrue(phone.dialog() instanceof AlertDialog);
        assertEquals(-1, wizardFlag(phone));
        assertTrue(new File(phone.app().getFilesDir(), "ray_mode").exists());

        phone.step("select");  // DPAD center continues, as the Continue button does
        assertTrue(phone.page() instanceof StarTutorialPage);
        assertEquals(LauncherActivity.WIZARD_FIRST, wizardFlag(phone));
        phone.step("tap");      // a real touch ends the scripted tutorial
        assertTrue(phone.page() instanceof ListTutorialPage);
        phone.step("tap");
        assertTrue(phone.page() instanceof MainAppsPage);
    }

    @Test
    public void secondRunShowsTheTutorialOnceMore() throws Exception {
        Phone phone = Phone.start(String.valueOf(LauncherActivity.WIZARD_FIRST));
        assertTrue(phone.page() instanceof StarTutorialPage);
        assertEquals(LauncherActivity.WIZARD_NEVER, wizardFlag(phone));
    }

    @Test
    public void laterRunOpensTheHomePageWithItsEightEntries() throws Exception {
        Phone phone = Phone.start("2");
        assertTrue(phone.page() instanceof MainAppsPage);
        phone.said();
        phone.steps("down*8");
        assertEquals(Arrays.asList("telephone", "power_menu", "music", "speed_dial", "messages", "more", "calendar",
                "events"), phone.said());
        // The only Google account is the Ray account; the status monitor and the purchase query
        // (billing answers unpaid) start with the home page.
        assertEquals("ray.user@gmail.com", RayManager.getField(phone.app(), "selected_account"));
        assertTrue(shadowOf(phone.app()).getAllStartedServices().stream()
                .anyMatch(i -> ManagerStatusService.class.getName().equals(i.getComponent().getClassName())));
        assertFalse(RayApp.getInstance().getInAppInfo().getIsAllowAccess());
        // A query that ends without a reply leaves no purchase info.
        ((LauncherActivity) phone.top()).onActivityResult(2, Activity.RESULT_CANCELED, null);
        assertNull(RayApp.getInstance().getInAppInfo());
    }

    @Test
    public void slotAlternativePicksAnAppByTypedSearchAndTheSlotKeepsIt() throws Exception {
        Phone phone = Phone.start("2");
        phone.steps("hold:ul:6000");  // rest on slot 3 (speed dial) for 5 s: "select application"
        assertTrue(phone.said().contains("select_application"));
        assertTrue(phone.page() instanceof AppListPage);

        phone.steps("swipe2:right");   // search: the keyboard
        assertTrue(phone.said().contains("keyboard"));
        phone.steps("type:ban select"); // typed text comes back as com.ray.dialer.EXTRA_TEXT
        assertEquals("list of 1, current #7: \"banknotes\"", phone.screen());
        phone.steps("right");
        assertTrue(phone.said().containsAll(Arrays.asList("application_selected", "banknotes")));
        assertTrue(phone.page() instanceof MainAppsPage);
        assertTrue(slots(phone), slots(phone).contains("3=banknotes"));
        assertEquals(String.valueOf(AppListFactory.Banknotes), RaySettings.getSetting(phone.app(), "app_more_3_MAIN_APPS"));

        phone.steps("hold:ul");
        assertTrue(phone.top() instanceof RayMoneyActivity);
    }

    @Test
    public void moreAppsLeadToLeavingRayMode() throws Exception {
        Phone phone = Phone.start("2");
        phone.steps("hold:dr");
        assertTrue(phone.page() instanceof MoreAppsPage);
        phone.steps("hold:dr");
        assertTrue(phone.page() instanceof AdditionalMoreAppsPage);
        assertTrue(slots(phone), slots(phone).contains("2=exit_ray"));

        phone.steps("hold:right");  // ExitRayVisionNoConfirmActivity answers OK and the launcher closes
        assertTrue(phone.closed());
        assertFalse(new File(phone.app().getFilesDir(), "ray_mode").exists());
    }

    @Test
    public void exitRequestShowsTheExitDialogAndContinueCloses() throws Exception {
        Phone phone = Phone.start("2");
        phone.said();
        phone.send(new Intent(phone.app(), LauncherActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(LauncherActivity.EXTRAS_EXIT, true));
        assertTrue(phone.said().contains("ray_exit"));
        assertEquals("ray_exit", shadowOf((AlertDialog) phone.dialog()).getMessage().toString());
        phone.steps("continue");
        assertTrue(phone.closed());
    }

    @Test
    public void severalAccountsAskTheUserWhichOne() throws Exception {
        System.setProperty("account", "a@gmail.com,b@gmail.com");
        Phone phone = Phone.start("2");
        assertTrue(phone.top() instanceof RayGoogleAccountChooser);
        phone.steps("answer:authAccount=b@gmail.com");  // the system's account picker
        assertTrue(phone.page() instanceof MainAppsPage);
        assertEquals("b@gmail.com", RayManager.getField(phone.app(), "selected_account"));
    }

    /** The Ray carrier app's account provider. */
    public static class CarrierProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"email"});
            c.addRow(new Object[] {"carrier@ray.com"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void carrierAccountComesBeforeTheDeviceAccounts() throws Exception {
        System.setProperty("account", "a@gmail.com,b@gmail.com");
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo carrier = new PackageInfo();
        carrier.packageName = "com.ray.carrier";
        carrier.applicationInfo = new android.content.pm.ApplicationInfo();
        carrier.applicationInfo.packageName = carrier.packageName;
        shadowOf(app.getPackageManager()).installPackage(carrier);
        Robolectric.setupContentProvider(CarrierProvider.class, "com.ray.carrier.CarrierProvider");
        Phone phone = Phone.start("2");
        assertTrue(phone.page() instanceof MainAppsPage);
        assertEquals("carrier@ray.com", RayManager.getField(app, "selected_account"));
    }

    @Test
    public void missingPermissionOpensThePermissionGateThenTheLauncher() throws Exception {
        Phone phone = Phone.start("2");
        shadowOf(phone.app()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        phone.send(new Intent(phone.app(), RayPowerActivity.class));
        assertTrue(phone.top() instanceof PermissionActivity);
        ShadowActivity.PermissionsRequest asked = shadowOf(phone.top()).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO), Arrays.asList(asked.requestedPermissions));

        shadowOf(phone.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);  // the user allows
        phone.top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0});
        phone.steps("wait:100");
        assertTrue(phone.top() instanceof LauncherActivity);
        assertTrue(phone.page() instanceof MainAppsPage);
    }
}
