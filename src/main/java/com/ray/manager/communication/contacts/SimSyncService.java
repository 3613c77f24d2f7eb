/*
 * Performs the same contact copy as the wait page, but in the background as an IntentService
 * started with SYNC_ACTION. onHandleIntent runs syncContacts on the service's worker thread, and
 * intents with any other action do nothing. syncContacts maps contact ids to one number and type
 * and splits raw contacts into those inside and outside the configured Ray account. It copies each
 * outside contact whose number matches nothing inside. addContact writes each copy as one batch
 * under the device account found by getRayAccount.
 */
package com.ray.manager.communication.contacts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import com.soltalin.SoltaLin;

import java.util.ArrayList;
import java.util.HashMap;

public class SimSyncService extends IntentService {
    /**
     * Name given to IntentService for its worker thread.
     */
    private static final String SERVICE_NAME = "simsync_service";
    /**
     * Action an intent must carry for onHandleIntent to run the sync; callers start the service
     * with it.
     */
    public static final String SYNC_ACTION = "com.ray.manager.communication.SYNC";

    public SimSyncService() {
        super(SERVICE_NAME);
    }

    /**
     * Runs on the IntentService worker thread, so the provider queries stay off the main thread;
     * intents with other actions are ignored.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if( SYNC_ACTION.equals(intent.getAction()) )
        {
            syncContacts();
        }
    }

    /**
     * Completes every read before any write, then issues one addContact batch per chosen contact.
     * A second run sees the copied numbers inside the account and chooses nothing again for them.
     */
    private void syncContacts() {
        String[] numberProjection = new String[] {
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE
        };

        String where =  ContactsContract.Data.MIMETYPE + "=?";

        String[] whereParameters = new String[] {
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
        };

        // The last phone row per contact id wins in both maps. Rows (4, "555-0101", TYPE_MOBILE)
        // then (4, "555-0102", TYPE_WORK) leave only 555-0102 as work; with no sort given, the
        // provider's order decides.
        HashMap<Long,String> phoneNumbers = new HashMap<Long, String>();
        HashMap<Long,Integer> phoneTypes = new HashMap<Long, Integer>();
        Cursor mapCursor = getContentResolver().query(
                ContactsContract.Data.CONTENT_URI, numberProjection, where, whereParameters, null);
        boolean recordExist = mapCursor.moveToFirst();
        while( recordExist )
        {
            phoneNumbers.put(mapCursor.getLong(0), mapCursor.getString(1));
            phoneTypes.put(mapCursor.getLong(0),mapCursor.getInt(2));
            recordExist = mapCursor.moveToNext();
        }
        mapCursor.close();

        // Stops with no writes when the account name is null or empty, after the phone maps are
        // already built.
        String account = SoltaLin.getRayAccount(this);
        if (account == null || account.length() < 1)
            return;

        String rayContactsSelection = ContactsContract.RawContacts.ACCOUNT_NAME + "=?";
        String [] rayContactsSelectionArgs = new String [] { account };
        // Lists the aggregate id of each raw contact under the account; ids may repeat.
        Cursor rayContacts = getContentResolver().query(
                ContactsContract.RawContacts.CONTENT_URI, null, rayContactsSelection,
                rayContactsSelectionArgs, null);

        rayContacts.moveToFirst();
        long rayLocalContactsIds[] = new long[rayContacts.getCount()];
        for( int i = 0; i <  rayContacts.getCount(); i++ )
        {
            rayLocalContactsIds[i] =
                    rayContacts.getLong(rayContacts.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));
            rayContacts.moveToNext();
        }
        rayContacts.close();

        // The IS NULL branch is needed because a NULL ACCOUNT_NAME makes != ? unknown in SQL,
        // which would leave out raw contacts with no account.
        String nonRayContactsSelection = "(" + ContactsContract.RawContacts.ACCOUNT_NAME + "!=? OR " +
                ContactsContract.RawContacts.ACCOUNT_NAME + " IS NULL)";
        String [] nonRayContactsSelectionArgs = new String [] { account };
        rayContacts = getContentResolver().query(
                ContactsContract.RawContacts.CONTENT_URI, null, nonRayContactsSelection,
                nonRayContactsSelectionArgs, null);

        rayContacts.moveToFirst();
        // A contact with raw contacts on both sides appears in both arrays. It is matched by its
        // own number, so it is never copied.
        long rayRemoteContactsIds[] = new long[rayContacts.getCount()];
        for( int i = 0; i <  rayContacts.getCount(); i++ )
        {
            rayRemoteContactsIds[i] =
                    rayContacts.getLong(rayContacts.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));
            rayContacts.moveToNext();
        }
        rayContacts.close();

        // Contacts outside the Ray account whose number has no match inside it
        ArrayList<Long> missingContacts = new ArrayList<Long>();
        for( int i = 0; i < rayRemoteContactsIds.length; i++ )
        {
            String number = phoneNumbers.get(rayRemoteContactsIds[i]);
            if( number != null && number.length() > 0 )
            {
                boolean found = false;
                for( int j = 0; j < rayLocalContactsIds.length; j++ )
                {
                    // Loose phone comparison: punctuation differences such as "555 0101" versus
                    // "555-0101" do not count as different numbers.
                    if( PhoneNumberUtils.compare(number,phoneNumbers.get(rayLocalContactsIds[j])) )
                    {
                        found = true;
                        break;
                    }
                }
                // Guards against adding an id again when it has more than one raw contact outside
                // the account.
                if( !found && !missingContacts.contains(rayRemoteContactsIds[i]) )
                {
                    missingContacts.add(rayRemoteContactsIds[i]);
                }
            }
        }

        for( Long missing : missingContacts )
        {
            Long id = missing;
            String number = phoneNumbers.get(id);
            int type=ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
            Integer itype = phoneTypes.get(id);
            if( itype != null )
            {
                type = itype;
            }
            where =  ContactsContract.Data.CONTACT_ID + "=? AND " +
                    ContactsContract.Data.MIMETYPE + "=?";

            whereParameters = new String[] {
                    String.valueOf(id),
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
            };

            String namesProjection[] = new String[] {
                    ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                    ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME
            };

            Cursor nameCursor = getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI, namesProjection, where, whereParameters, null);
            // A contact with no structured-name row is left out entirely.
            if( nameCursor.moveToFirst() )
            {
                String fName = nameCursor.getString(0);
                String lName = nameCursor.getString(1);
                // Splits a given-only name at the first space after trimming: "Mary Ann Lee" ->
                // given "Mary", family "Ann Lee". A single word gets family "", which still lets
                // the SIM pattern below run.
                if( lName == null && fName != null )
                {
                    fName = fName.trim();
                    String[] parts = fName.split(" ",2);
                    fName = parts[0];
                    if( parts.length > 1 )
                    {
                        lName = parts[1];
                    }
                    else
                    {
                        lName = "";
                    }
                }
                // An exception while cleaning or inserting loses only this contact; the rest
                // continue.
                try
                {
                    // SIM names may look like "Last;First/123"
                    if( ( lName == null || lName != null && lName.length() < 1 ) && ( fName != null && fName.matches(".*/[0-9]+$") ) )
                    {
                        // For "Lee;Mary/3": the pattern matches, the split on "/digits" gives
                        // "Lee;Mary", and the split on ";" gives ["Lee", "Mary"]. That makes given
                        // "Mary" and family "Lee"; a single part becomes the given name alone.
                        String[] nameSeparated = fName.split("/[0-9]+")[0].split(";");
                        if( nameSeparated != null && nameSeparated.length > 0 ) {
                            if( nameSeparated.length > 1 ) {
                                fName = nameSeparated[1];
                                lName = nameSeparated[0];
                            } else {
                                fName = nameSeparated[0];
                            }
                        }
                    }
                    // Removes "/digits" remaining in either name; for example, family "Ann/3" from
                    // the space split becomes "Ann".
                    if( fName != null && fName.length() > 0 ) {
                        fName = fName.replaceAll("/[0-9]+","");
                    }
                    if( lName != null && lName.length() > 0 ) {
                        lName = lName.replaceAll("/[0-9]+","");
                    }
                    addContact(fName,lName,number,type);
                }
                catch( Exception e )
                {
                    e.printStackTrace();
                }
            }
            nameCursor.close();
        }
    }

    /**
     * Operation 0 creates the raw contact, and the name and phone inserts back-reference its
     * generated id for RAW_CONTACT_ID. applyBatch runs all three together; errors are printed and
     * the contact is dropped.
     */
    private void addContact(String fName, String lName, String number, int type) {
        String rayAccountType = null;
        String rayAccountName = null;
        // Null type and name are written when no device account carries the configured name.
        Account rayAccount = getRayAccount();
        if( rayAccount != null ){
            rayAccountType = rayAccount.type;
            rayAccountName = rayAccount.name;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, rayAccountType)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, rayAccountName)
                .build());

        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, fName)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,lName)
                .build());

        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,type)
                .build());

        try {
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches device accounts by name only and returns the first hit, or null when the configured
     * name is unset or absent. The match supplies the account type that addContact writes.
     */
    private Account getRayAccount() {
        String sysAccountName = SoltaLin.getRayAccount(getApplicationContext());
        if( sysAccountName != null )
        {
            AccountManager manager = AccountManager.get(getApplicationContext());
            Account[] accounts = manager.getAccounts();
            for( Account a : accounts )
            {
                if( a != null && a.name != null )
                {
                    if( a.name.equals(sysAccountName) )
                    {
                        return a;
                    }
                }
            }
        }
        return null;
    }

}
