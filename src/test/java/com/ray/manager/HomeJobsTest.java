package com.ray.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.text.InputType;
import android.widget.EditText;

import com.ray.manager.dialer.RayDialerActivity;
import com.ray.manager.gps.RayWaitForLocationActivity;
import com.ray.manager.information.InformationPage;
import com.ray.manager.keyboard.RayInputActivity;
import com.ray.manager.money.RayMoneyActivity;
import com.ray.manager.permissions.RayNoPermissionConfirmActivity;
import com.ray.manager.status.ContextualHelpActivity;
import com.tallanex.settings.RaySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The home page's own screens: power menu, application list, text input, help and status. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class HomeJobsTest {

    @Test
    public void powerMenuSpeaksTheBatteryTogglesTheRingerAndOpensItsEntries() throws Exception {
        System.setProperty("settle", "8000");  // the location page below waits for a fix this phone never gets
        Phone phone = Phone.start("2");
        System.clearProperty("settle");
        phone.steps("hold:down");  // home slot 1
        assertTrue(phone.page() instanceof RayPowerPage);
        assertEquals("star slots: 0=battery_level 1=clock 2=emergency 3=my_location 4=information_and_settings"
                + " 5=vibrate_mode 6=weather 7=prev_screen", LauncherTest.slots(phone));
        // The configurable slots hold the defaults 2 (clock) and 67 (weather) while nothing resolves.
        assertEquals("2", RaySettings.getSetting(phone.app(), "app_power_down"));
        assertEquals("67", RaySettings.getSetting(phone.app(), "app_power_down_left"));
        phone.said();

        phone.steps("hold:up");     // the phone's battery is at 87%: spoken rounded down to 5
        assertEquals(Arrays.asList("battery_level", "battery_level", "85", "percent"), phone.said());
        phone.steps("hold:dr");     // ringer normal -> vibrate; the slot now offers normal mode
        AudioManager audio = (AudioManager) phone.app().getSystemService(AudioManager.class);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertTrue(LauncherTest.slots(phone).contains("5=normal_mode"));
        phone.steps("hold:right");  // panic: the emergency call service
        assertTrue(shadowOf(phone.app()).getAllStartedServices().stream()
                .anyMatch(i -> "com.ray.manager.communication.emergency.CALL".equals(i.getAction())));

        phone.steps("hold:dl:6000 down down right");  // slot 6's alternative: choose banknotes instead of weather
        assertEquals(String.valueOf(AppListFactory.Banknotes), RaySettings.getSetting(phone.app(), "app_power_down_left"));
        assertTrue(LauncherTest.slots(phone), LauncherTest.slots(phone).contains("6=banknotes"));

        phone.steps("hold:ur");     // information and settings
        assertTrue(phone.page() instanceof InformationPage);
        phone.steps("back hold:down hold:ul");  // back closes the power menu; again, then my location
        assertTrue(phone.top() instanceof RayWaitForLocationActivity);
    }

    @Test
    public void applicationListLaunchesTheChosenEntry() throws Exception {
        Phone phone = Phone.start("2");
        phone.said();
        phone.send(new Intent(phone.app(), AppListActivity.class).putExtra(AppListPage.EXTRA_TYPE, 0)
                .putExtra(AppListPage.EXTRA_LAUNCHER, true));  // as the voice command "start application" does
        assertEquals(Arrays.asList("application_list", "num_of_items", "35"), phone.said());
        phone.steps("down down right");
        assertEquals(Arrays.asList("alarm_clock", "banknotes", "launching_application", "banknotes"), phone.said());
        assertTrue(phone.top() instanceof RayMoneyActivity);
    }

    @Test
    public void applicationListShowsOnlyTheAskedKindOfEntry() throws Exception {
        // An installed app with a launcher entry is listed among the Android applications (type 1).
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "Jotter";
        shadowOf(pm).installPackage(notes);
        shadowOf(pm).setApplicationIcon(notes.packageName, new ColorDrawable(0xff00ff00));
        ComponentName main = new ComponentName(notes.packageName, "com.example.notes.Notes");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, launcher);
        Phone phone = Phone.start("2");

        int[][] typeNfcCount = {{0, 0, 35}, {1, 0, 10}, {1, 1, 14}, {11, 0, 46}};  // 11: every kind; NFC adds 4 events
        for (int[] t : typeNfcCount) {
            phone.send(new Intent(phone.app(), AppListActivity.class).putExtra(AppListPage.EXTRA_TYPE, t[0])
                    .putExtra(AppListPage.EXTRA_NFC_EVENTS, t[1] == 1));
            assertEquals(Arrays.toString(t), t[2], ((AppListPage) phone.page()).getNumberOfElements());
            phone.steps("swipe2:right type:jot select");
            assertEquals(Arrays.toString(t), t[0] == 0 ? 0 : 1, ((AppListPage) phone.page()).getNumberOfElements());
            phone.steps("back");
        }
    }

    @Test
    public void numberKeyboardEditsReturnsTheTextOrIsCancelled() throws Exception {
        Phone phone = Phone.start("2");
        phone.said();
        phone.send(new Intent(RayInputActivity.ACTION_KEYBOARD_NUM));
        Activity input = phone.top();
        assertEquals(Arrays.asList("dialer"), phone.said());
        EditText field = input.findViewById(R.id.inputKeyboard);
        assertEquals(InputType.TYPE_CLASS_PHONE, field.getInputType());
        phone.steps("type:0541 key:BACK");  // typed digits are echoed; BACK deletes the last one
        assertEquals(Arrays.asList("0541", "054"), phone.said());
        phone.steps("select");
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        assertEquals("054", shadowOf(input).getResultIntent().getStringExtra(RayInputActivity.EXTRAS_TYPED));

        phone.said();
        phone.send(new Intent("com.ray.KEYBOARD"));
        input = phone.top();
        assertEquals(Arrays.asList("keyboard"), phone.said());
        phone.steps("type:abc back");  // DPAD left leaves without a result
        assertTrue(input.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(input).getResultCode());
    }

    @Test
    public void rayKeyboardHandsTheInputToTheDialerAndPassesItsTextBack() throws Exception {
        Phone phone = Phone.start("2");
        RaySettings.setSetting(phone.app(), "ray_keyboard", "1", true);  // the Ray keyboard is on in the settings
        phone.steps("hold:ul:6000 swipe2:right");  // search the application list
        Activity dialer = phone.top();
        assertTrue(dialer instanceof RayDialerActivity);
        assertEquals("com.ray.KEYBOARD", dialer.getIntent().getStringExtra("com.ray.dialer.EXTRA_KEYBOARD_TYPE"));
        dialer.setResult(Activity.RESULT_OK, new Intent().putExtra(RayInputActivity.EXTRAS_TYPED, "ban"));
        dialer.finish();
        phone.steps("wait:100");
        assertEquals("list of 1, current #7: \"banknotes\"", phone.screen());
    }

    @Test
    public void longTouchOpensTheContextualHelpWithItsHelpAndStatus() throws Exception {
        Phone phone = Phone.start("2");
        // Another Ray app that is denied opens the "no permission" screen (an old-framework action screen).
        phone.send(new Intent("com.ray.permissions.NO_PERMISSION").putExtra("EXTRAS_TYPE", 99991)
                .putExtra("EXTRAS_PACKAGE_NAME", phone.app().getPackageName()));
        assertTrue(phone.top() instanceof RayNoPermissionConfirmActivity);
        assertTrue(phone.said().contains("no_permission_for_app"));

        phone.steps("hold::6000");  // a still finger for 5 s
        assertTrue(phone.top() instanceof ContextualHelpActivity);
        assertTrue(phone.said().contains("help_for"));
        phone.steps("hold:right");  // the first action: help for this action screen
        List<String> help = phone.said();
        assertEquals(Arrays.asList("help", "current_scrren_name",
                "action_screen_options confirm_do , prev_screen ,  action_screen_instruction"), help.subList(0, 3));
        assertTrue(phone.top() instanceof RayNoPermissionConfirmActivity);

        phone.steps("hold::6000");
        phone.said();
        phone.steps("hold:right:2000");  // held on until the second action: the phone's status
        List<String> status = phone.said();
        assertEquals("information_and_settings", status.get(1));
        String spoken = String.join(" ", status);
        assertTrue(spoken, spoken.contains("battery_level 85 percent internet_status"));
        assertTrue(spoken, spoken.contains("version 1.0 memory_status"));
    }
}
