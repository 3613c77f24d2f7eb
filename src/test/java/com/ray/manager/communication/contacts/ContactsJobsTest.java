package com.ray.manager.communication.contacts;

import static com.ray.manager.communication.CommKit.ACCOUNT;
import static com.ray.manager.communication.CommKit.contact;
import static com.ray.manager.communication.CommKit.said;
import static com.ray.manager.communication.CommKit.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.SmsManager;

import com.ray.manager.Phone;
import com.ray.manager.communication.CommKit;
import com.ray.manager.communication.RayContactsProtocol;
import com.ray.manager.settings.SettingsServer;
import com.tallanex.settings.RaySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** Contacts jobs 1-8, from the home page: telephone (hold up), then the contacts menu (hold up-left). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ContactsJobsTest {
    private static final String CONTACTS_MENU = "hold:up hold:ul", ZOE = CONTACTS_MENU + " hold:down down down select";

    private Phone phone;
    private long zoe, bob;

    private void seed() throws Exception {
        phone = CommKit.start();
        zoe = contact(phone, ACCOUNT, "Zoe Adams", "0541234567", "zoe@example.com");
        bob = contact(phone, ACCOUNT, "Bob Brown", "0521111111", "0522222222", "bob@work.com", "bob@home.com");
        contact(phone, "sim", "Carl Sim", "0533333333");
    }

    private String column(String column, long raw, String mime) {
        try (Cursor c = phone.app().getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] {column},
                "raw_contact_id=" + raw + (mime == null ? "" : " AND mimetype='" + mime + "'"), null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void listShowsTheRayAccountsContactsByNameAndFavouritesOnlyTheStarred() throws Exception {
        seed();
        phone.app().getContentResolver().update(ContactsContract.RawContacts.CONTENT_URI, CommKit.values("starred", 1), "_id=" + zoe, null);
        phone.steps(CONTACTS_MENU + " hold:down");
        assertEquals("list of 2, current #0: \"Bob Brown\"", phone.screen());
        String s = said(phone);
        assertTrue(s, s.endsWith("contacts_list\nnum_of_items\n2"));
        phone.steps("back hold:right");
        assertEquals(said(phone), "list of 1, current #0: \"Zoe Adams\"", phone.screen());
    }

    @Test
    public void manageContactSendsAnSmsTurnsFavouriteOnPlaysInfoAndCalls() throws Exception {
        seed();
        phone.steps(ZOE);
        assertTrue(phone.top() instanceof RayContactsManageActivity);
        phone.steps("hold:down");
        type(phone, "see you");
        assertEquals("0541234567", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertTrue(said(phone).contains("message_sent"));
        phone.steps("hold:right");
        assertEquals("1", column("starred", zoe, null));
        assertTrue(phone.screen().contains("2=\"remove_fav\""));
        phone.steps("hold:ur");
        String info = said(phone);
        assertTrue(info, info.contains("Zoe Adams\ntelephone\n0 5 4 1 2 3 4 5 6 7\nemail\nz o e @"));
        phone.steps("hold:up");
        assertTrue(phone.top() instanceof Phone.SystemScreen);
        assertEquals("tel:0541234567", phone.top().getIntent().getDataString());
    }

    @Test
    public void pickerReturnsTheOnlyNumberAtOnceAndTheChosenAddressOfSeveral() throws Exception {
        seed();
        Intent pick = new Intent(phone.app(), RayContactsListActivity.class).putExtra("com.ray.GET_CONTACT", true);
        phone.send(pick);  // phones (the default filter): Zoe has one number
        Activity picker = phone.top();
        phone.steps("down down select");
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("0541234567", result.getStringExtra("EXTRA_PHONE_NUMBER"));
        assertEquals("src" + zoe, result.getStringExtra("EXTRA_SOURCE_ID"));

        phone.send(new Intent(pick).putExtra("EXTRA_CONTACTS_FILTER", 2));  // emails: Bob has two
        picker = phone.top();
        phone.steps("down select");
        assertTrue(phone.top() instanceof EmailAddressesList);
        phone.steps("down down select");
        result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("bob@home.com", result.getStringExtra("EXTRA_EMAIL_ADDRESS"));
        assertEquals(bob, result.getLongExtra("EXTRA_CONTACT_ID", -1));
        assertEquals("Bob Brown", result.getStringExtra("EXTRA_DISPLAY_NAME"));
    }

    @Test
    public void editRenamesTheContactAndAnEmptyNumberRemovesIt() throws Exception {
        seed();
        phone.steps(ZOE + " hold:dl hold:up");
        type(phone, "Zoe Baker");
        assertEquals("Zoe Baker", column("display_name", zoe, null));
        assertTrue(said(phone).contains("contact_update_success"));
        phone.steps("hold:down");
        type(phone, "");
        assertNull(column("data1", zoe, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheContact() throws Exception {
        seed();
        phone.steps(ZOE + " hold:dr");
        assertTrue(said(phone).contains("manage_delete_confirm"));
        phone.steps("hold:up");
        assertTrue(said(phone).contains("contact_deleted"));
        assertNull(column("_id", zoe, null));
        assertNotNull(column("_id", bob, null));
        assertEquals("list of 1, current #0: \"Bob Brown\"", phone.screen());  // back on the list
    }

    @Test
    public void recordedNoteIsUploadedAndNotesKeptOnTheServerAreDownloaded() throws Exception {
        seed();
        SettingsServer.putNote("bob.aac", "AUDIO".getBytes());  // the Ray server keeps a note of Bob's
        android.content.ContentValues row = CommKit.values("mimetype", "vnd.com.google.cursor.item/contact_user_defined_field");
        row.put("raw_contact_id", bob);
        row.put("data1", RayContactsManageActivity.CONTACT_NOTE_AUDIO_URL);
        row.put("data2", RaySettings.getSetting(phone.app(), RayContactsProtocol.RAY_SERVER_URL_FIELD) + "notes/bob.aac");
        phone.app().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);
        phone.steps(ZOE + " hold:ul");
        phone.steps("hold:up wait:1500 hold:up");  // the recorder: start, then stop
        assertTrue(phone.top() instanceof RayContactsManageActivity);
        String path = RayContactsProtocol.getNotePath("lk" + zoe);
        assertTrue(new File(path).exists());
        assertEquals(path, column("data1", zoe, "vnd.android.cursor.item/ray_contact_note"));
        for (int i = 0; i < 50 && SettingsServer.note("src" + zoe + ".aac") == null; i++) Thread.sleep(100);
        assertArrayEquals(Files.readAllBytes(new File(path).toPath()), SettingsServer.note("src" + zoe + ".aac"));
        assertTrue(phone.screen().contains("3=\"delete_recorded_name\""));
        assertNotNull(phone.service(RayContactsRecordingsSyncService.class));  // started by the contacts list
        File bobs = new File(RayContactsProtocol.getNotePath("lk" + bob));
        for (int i = 0; i < 50 && !bobs.exists(); i++) Thread.sleep(100);
        assertEquals("AUDIO", new String(Files.readAllBytes(bobs.toPath())));
        phone.steps("hold:ul hold:up");  // delete the note, confirm
        assertTrue(said(phone).contains("recorded_name_deleted"));
        assertFalse(new File(path).exists());
        assertNull(column("data1", zoe, "vnd.android.cursor.item/ray_contact_note"));
        assertTrue(phone.screen(), phone.screen().contains("3=\"add_recorded_name\""));
    }

    @Test
    public void simSyncCopiesOtherAccountsContactsMissingFromTheRayAccount() throws Exception {
        seed();
        contact(phone, "sim", "Bob Sim", "0522222222");  // already in the Ray account as Bob Brown
        phone.send(new Intent(phone.app(), RaySimContactsSyncActivity.class));
        try (Cursor c = phone.app().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {"display_name", "data1"}, "account_name=?", new String[] {ACCOUNT}, "display_name")) {
            assertEquals(4, c.getCount());  // Bob's two numbers, Carl and Zoe
            c.moveToPosition(2);
            assertEquals("Carl Sim 0533333333", c.getString(0) + " " + c.getString(1));
        }
    }

    @Test
    public void simSyncAlsoCopiesAPhoneContactThatHasNoAccount() throws Exception {
        seed();
        android.content.ContentResolver cr = phone.app().getContentResolver();
        long raw = android.content.ContentUris.parseId(cr.insert(ContactsContract.RawContacts.CONTENT_URI, new android.content.ContentValues()));
        for (String[] d : new String[][] {{"vnd.android.cursor.item/name", "Dana Local"}, {"vnd.android.cursor.item/phone_v2", "0544444444"}}) {
            android.content.ContentValues v = CommKit.values("mimetype", d[0]);
            v.put("raw_contact_id", raw);
            v.put("data1", d[1]);
            cr.insert(ContactsContract.Data.CONTENT_URI, v);
        }
        phone.send(new Intent(phone.app(), RaySimContactsSyncActivity.class));
        try (Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {"display_name"}, "account_name=? AND data1='0544444444'", new String[] {ACCOUNT}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Dana Local", c.getString(0));
        }
    }

    @Test
    public void addContactWithAnEmptyNumberStoresNothingAndAsksTheNameAgain() throws Exception {
        seed();
        phone.steps(CONTACTS_MENU + " hold:up");
        type(phone, "Dan Cohen");
        said(phone);
        type(phone, "");
        String s = said(phone);
        assertFalse(s, s.contains("contact_added_success"));
        assertTrue(s, s.contains("set_name"));
        try (Cursor c = phone.app().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] {"_id"}, "data1='Dan Cohen'", null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void addContactAsksNameThenNumberAndStoresItInTheRayAccount() throws Exception {
        seed();
        phone.steps(CONTACTS_MENU + " hold:up");
        assertTrue(said(phone).contains("set_name"));
        type(phone, "Dan Cohen");
        type(phone, "0549999999");
        assertTrue(said(phone).contains("contact_added_success"));
        try (Cursor c = phone.app().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {"display_name", "account_name"}, "data1='0549999999'", null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Dan Cohen", c.getString(0));
            assertEquals(ACCOUNT, c.getString(1));
        }
    }
}
