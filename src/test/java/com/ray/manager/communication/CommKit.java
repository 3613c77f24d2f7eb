package com.ray.manager.communication;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.widget.EditText;

import com.ray.manager.Phone;
import com.ray.manager.R;
import com.tallanex.settings.RaySettings;

import org.robolectric.RuntimeEnvironment;

/**
 * The communication tests' start: the app on its home page (Phone holds the contacts provider, the
 * radio and the system's call screen), and a user who types on the standard keyboard.
 */
public class CommKit {
    public static final String ACCOUNT = "ray.user@gmail.com";
    /** Star slots by hold direction: slot 0 up, 1 down, 2 right, 3 up-left, 4 up-right, 5 down-right, 6 down-left, 7 left. */
    public static final String[] SLOT = {"hold:up", "hold:down", "hold:right", "hold:ul", "hold:ur", "hold:dr", "hold:dl", "hold:left"};

    public static Phone start() throws Exception {
        return start(-1);
    }

    /** Starts the app with the AppListFactory entry homeApp in the home page's slot 1 (hold down), as the user chose it. */
    public static Phone start(int homeApp) throws Exception {
        Phone.reset(RuntimeEnvironment.getApplication());  // the settings database of this test, not an earlier one's
        if (homeApp >= 0) RaySettings.setSetting(RuntimeEnvironment.getApplication(), "app_more_1_MAIN_APPS", String.valueOf(homeApp), true);
        Phone phone = Phone.start("2");
        phone.said();
        return phone;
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

    /** What the app said since the last look, one phrase a line. */
    public static String said(Phone phone) {
        return String.join("\n", phone.said());
    }
}
