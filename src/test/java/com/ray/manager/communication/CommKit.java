package com.ray.manager.communication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.ray.manager.Phone;
import com.ray.manager.R;
import com.ray.manager.communication.email.db.EmailDBHelper;
import com.ray.manager.communication.sms.db.SmsDBHelper;
import com.ray.manager.communication.telephony.calls.CallLogListPage;
import com.ray.manager.phone.CallProvider;
import com.soltalin.CoreTestKit;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/**
 * The phone's part for the communication tests: the app started on its home page with a contacts
 * provider and the system's call screen, and a user who types on the standard keyboard.
 */
public class CommKit {
    public static final String ACCOUNT = "ray.user@gmail.com";
    /** Star slots by hold direction: slot 0 up, 1 down, 2 right, 3 up-left, 4 up-right, 5 down-right, 6 down-left, 7 left. */
    public static final String[] SLOT = {"hold:up", "hold:down", "hold:right", "hold:ul", "hold:ur", "hold:dr", "hold:dl", "hold:left"};

    /** The system's screen for what the app hands to the phone (a call). */
    public static class SystemScreen extends Activity {}

    public static Phone start() throws Exception {
        return start(-1);
    }

    /** Starts the app with the AppListFactory entry homeApp in the home page's slot 1 (hold down), as the user chose it. */
    public static Phone start(int homeApp) throws Exception {
        // A new process: the singletons and open databases of an earlier test are forgotten.
        CoreTestKit.reset(RuntimeEnvironment.getApplication());
        for (Class<?> c : new Class<?>[] {SmsDBHelper.class, EmailDBHelper.class}) { set(c, "mDB", null); set(c, "mOpenDBCount", 0); }
        set(SoltaLin.class, "mContext", null);
        set(CallProvider.class, "mInstance", null);
        set(CallLogListPage.class, "mCallsType", -1);
        set(CallLogListPage.class, "mCallsFromNumber", null);
        if (homeApp >= 0) RaySettings.setSetting(RuntimeEnvironment.getApplication(), "app_more_1_MAIN_APPS", String.valueOf(homeApp), true);
        Phone phone = Phone.start("2");
        Robolectric.setupContentProvider(TestContactsProvider.class, ContactsContract.AUTHORITY);
        ComponentName cn = new ComponentName(phone.app(), SystemScreen.class);
        shadowOf(phone.app().getPackageManager()).addActivityIfNotPresent(cn);
        IntentFilter call = new IntentFilter("android.intent.action.CALL");
        call.addDataScheme("tel");
        shadowOf(phone.app().getPackageManager()).addIntentFilterForActivity(cn, call);
        shadowOf(phone.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(phone.app().getSystemService(TelephonyManager.class)).setNetworkOperator("42501");
        shadowOf(phone.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        // The phone's SMS service (SmsManager asks it for the subscription before it sends).
        Class<?> isms = Class.forName("com.android.internal.telephony.ISms");
        Object sms = Proxy.newProxyInstance(isms.getClassLoader(), new Class<?>[] {isms},
                (o, m, a) -> m.getName().equals("getPreferredSmsSubscription") ? 1 : m.getReturnType() == boolean.class ? false
                        : m.getReturnType() == int.class ? 0 : null);
        set(TelephonyManager.class, "sServiceHandleCacheEnabled", true);
        set(TelephonyManager.class, "sISms", sms);
        phone.said();
        return phone;
    }

    static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** A contact of the account: name, then numbers and addresses (those with '@'); returns its raw id. */
    public static long contact(Phone phone, String account, String name, String... details) {
        ContentResolver cr = phone.app().getContentResolver();
        ContentValues v = values("account_name", account);
        v.put("account_type", "com.google");
        long id = ContentUris.parseId(cr.insert(ContactsContract.RawContacts.CONTENT_URI, v));
        cr.update(ContactsContract.RawContacts.CONTENT_URI, values("sourceid", "src" + id), "_id=" + id, null);
        data(cr, id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name);
        for (String d : details)
            data(cr, id, d.contains("@") ? ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
                    : ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, d);
        return id;
    }

    private static void data(ContentResolver cr, long raw, String mime, String value) {
        ContentValues v = values("mimetype", mime);
        v.put("raw_contact_id", raw);
        v.put("data1", value);
        if (!mime.endsWith("/name")) v.put("data2", 2);  // mobile / work
        cr.insert(ContactsContract.Data.CONTENT_URI, v);
    }

    public static ContentValues values(String key, Object value) {
        ContentValues v = new ContentValues();
        v.put(key, String.valueOf(value));
        return v;
    }

    /** The user types the text on the standard keyboard and ends it (DPAD centre). */
    public static void type(Phone phone, String text) {
        ((EditText) phone.top().findViewById(R.id.inputKeyboard)).setText(text);
        phone.steps("select");
    }

    /** A call in the phone's call log, minutes ago; returns its id. */
    public static long call(Phone phone, String number, int type, int minutesAgo) {
        ContentValues v = values(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.TYPE, String.valueOf(type));  // the stand-in log keeps columns untyped: "type=?" compares text
        v.put(CallLog.Calls.DATE, System.currentTimeMillis() - minutesAgo * 60000L);
        v.put(CallLog.Calls.DURATION, 60);
        v.put(CallLog.Calls.NEW, 1);
        return ContentUris.parseId(phone.app().getContentResolver().insert(CallLog.Calls.CONTENT_URI, v));
    }

    /** The system runs the service the app last started of this class; false: none started. */
    public static boolean runService(Phone phone, Class<? extends Service> cls) {
        for (Intent i; (i = shadowOf(phone.app()).getNextStartedService()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                Robolectric.buildService(cls, i).create().startCommand(0, 1);
                phone.steps("wait:500");
                return true;
            }
        return false;
    }

    /** An incoming SMS as the radio delivers it: a GSM SMS-DELIVER PDU in 7-bit text. */
    public static byte[] pdu(String from, String text) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        String d = from.replace("+", "") + (from.replace("+", "").length() % 2 == 1 ? "F" : "");
        b.write(0);  // no service centre
        b.write(0x04);  // SMS-DELIVER
        b.write(from.replace("+", "").length());
        b.write(from.startsWith("+") ? 0x91 : 0x81);
        for (int i = 0; i < d.length(); i += 2) b.write(Integer.parseInt("" + d.charAt(i + 1) + d.charAt(i), 16));
        b.write(0);  // protocol
        b.write(0);  // 7-bit default alphabet
        for (int t : new int[] {0x42, 0x21, 0x71, 0x01, 0x00, 0x00, 0x00}) b.write(t);  // 2024-12-17 10:00:00
        b.write(text.length());
        int acc = 0, bits = 0;
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7F) << bits;
            for (bits += 7; bits >= 8; bits -= 8, acc >>>= 8) b.write(acc & 0xFF);
        }
        if (bits > 0) b.write(acc & 0xFF);
        return b.toByteArray();
    }

    /** What the app said since the last look, one phrase a line. */
    public static String said(Phone phone) {
        return String.join("\n", phone.said());
    }
}
