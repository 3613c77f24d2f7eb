/*
 * Shows one call log entry, found by the call id in the launching intent, as a page of actions:
 * hear its details, call back, send a text, and add the number to contacts when it has no contact
 * name. populateActions first loads the call through getCallFromId, which sets the number, type,
 * contact flag and info speech the actions use. Texting and adding a contact open the keyboard
 * activity with a request code, and onActivityResult routes the typed text to sendSms or
 * addContact. Title speech is off during these flows and comes back when the result speech ends or
 * the input is cancelled.
 */
package com.ray.manager.communication.telephony.calls;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.ray.manager.communication.telephony.calls.elements.AddToContactsElement;
import com.ray.manager.communication.telephony.calls.elements.CallElement;
import com.ray.manager.communication.telephony.calls.elements.InfoElement;
import com.ray.manager.communication.telephony.calls.elements.SendMessageElement;
import com.ray.manager.keyboard.RayInputActivity;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechDigits;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;
import com.tallanex.telephony.CallUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CallManagePage extends RayStarPage {

    public static final String EXTRA_CALL_ID = "extra_call_id";
    public static final String EXTRA_CALL_TYPE = "extra_call_type";
    private long mCallId;
    private int mCallType;
    private String mPhoneNumber;
    /**
     * Starts true; getCallFromId sets it false when the resolved name equals the number, which
     * adds the add-to-contacts action.
     */
    private boolean mIsInContacts = true;

    /**
     * Request codes that tell onActivityResult which keyboard flow returned.
     */
    private static final int REQUEST_KEYBOARD_SMS = 1;
    private static final int REQUEST_KEYBOARD_CONTACT_NAME = 2;

    /**
     * Spoken details of the call: type, caller, date and time.
     */
    private RaySpeechItem[] mInfoSpeech;

    @Override
    public void onLoadRayPage() {
        // -1 when the intent carries no call id.
        mCallId = getDalviRix().getIntent().getLongExtra(EXTRA_CALL_ID, -1);
        setRayPageIcon(R.drawable.ic_phone);
    }

    @Override
    public void populateActions() {
        // Must run before the array is sized, since it sets mIsInContacts and mPhoneNumber.
        getCallFromId();
        RayActionElement actions[] = null;
        if(!mIsInContacts){
            actions = new RayActionElement[4];
        }else{
            actions = new RayActionElement[3];
        }
        InfoElement infoElement = new InfoElement(getActivity());
        infoElement.setActionListener(new OnActionSelectedListener() {
            @Override
            public void onActionSelected(int which) {
                playInfo();
            }
        });
        actions[0] = infoElement;
        // Without a number only the info action is set and the other slots stay null.
        if(mPhoneNumber != null){

            CallElement callElement = new CallElement(getActivity());
            callElement.setActionListener(new OnActionSelectedListener() {
                @Override
                public void onActionSelected(int which) {
                    callCurrentContact();
                }
            });
            actions[1] = callElement;

            SendMessageElement sendMessageElement = new SendMessageElement(getActivity());
            sendMessageElement.setActionListener(new OnActionSelectedListener() {
                @Override
                public void onActionSelected(int which) {
                    send_message();
                }
            });
            actions[2] = sendMessageElement;

            if(!mIsInContacts){
                AddToContactsElement addToContactsElement = new AddToContactsElement(getActivity());
                addToContactsElement.setActionListener(new OnActionSelectedListener() {
                    @Override
                    public void onActionSelected(int which) {
                        addToContacts();
                    }
                });
                actions[3] = addToContactsElement;
            }

        }
        setActions(actions);
    }

    @Override
    protected RaySpeechItem getPageName() {
        return getActivityToken();
    }

    private void getCallFromId(){
        // Queries the single call row for mCallId; if no row is found, the fields keep their
        // earlier values.
        Cursor c = getDalviRix().getContentResolver().query(
                ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, mCallId),
                null, null, null,
                CallLog.Calls.DATE + " DESC"
        );
        boolean cursorOk = c.moveToFirst();
        if(cursorOk){
            int type = c.getInt(c.getColumnIndex(CallLog.Calls.TYPE));
            String number = c.getString(c.getColumnIndex(CallLog.Calls.NUMBER));
            long date = c.getLong(c.getColumnIndex(CallLog.Calls.DATE));
            Calendar callDate = Calendar.getInstance();
            callDate.setTimeInMillis(date);
            RaySpeechItem speechType = CallLogListPage.types.get(type);
            String name = null;
            RaySpeechItem described = null;
            // A null or "-"-prefixed number is treated as unknown: the number becomes null, so the
            // page offers only the info action and speaks the unrecognized text as the caller.
            if(number != null && !number.startsWith("-")){
                name = SoltaLin.getContactDisplayName(getDalviRix(), number);
            }else{
                name = mSoltaLin.getText("unrecognized");
                number = null;
            }
            // A name equal to the number means no contact name was found, so "555123" resolving to
            // "555123" marks it as not in contacts and speaks the digits.
            if(name.equals(number) ){
                mIsInContacts = false;
                described = new RaySpeechDigits(number);
            }else{
                described = new RaySpeechTTS(name);
            }
            mCallType = type;
            setRayPageSubtitle(name, null);
            mPhoneNumber = number;
            List<RaySpeechItem> speechs = new ArrayList<RaySpeechItem>();
            speechs.add(speechType);
            speechs.add(described);
            speechs.addAll(SoltaLin.getDateToken(callDate, true));
            speechs.addAll(SoltaLin.getTimeToken(callDate));
            mInfoSpeech = new RaySpeechItem[speechs.size()];
            speechs.toArray(mInfoSpeech);
            if(!c.isClosed()){
                c.close();
            }
        }
    }

    /**
     * Picks the page title by call type; any other type keeps the generic title.
     */
    protected RaySpeechToken getActivityToken() {
        RaySpeechToken speech = RaySpeechToken.Telephony.CALL_MANAGE;
        switch (mCallType){
            case CallLog.Calls.INCOMING_TYPE:
                speech = RaySpeechToken.Telephony.INCOMING_CALL_MANAGE;
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                speech = RaySpeechToken.Telephony.OUTGOING_CALL_MANAGE;
                break;
            case CallLog.Calls.MISSED_TYPE:
                speech = RaySpeechToken.Telephony.MISSED_CALL_MANAGE;
            default:
                break;
        }
        return speech;
    }

    public void callCurrentContact(){
        // Calls only when CallUtils reports network service, otherwise speaks a no-service status;
        // ACTION_CALL places the call directly and needs the call phone permission.
        if(CallUtils.checkNetwork(getActivity())) {
            Intent call = new Intent(Intent.ACTION_CALL);
            call.setData(Uri.parse("tel:" + mPhoneNumber));
            startActivity(call);
        }else{
            mSoltaLin.speak(RaySpeechToken.Status.NO_SERVICE);
        }
    }

    public void playInfo(){
        if(mInfoSpeech != null && mInfoSpeech.length > 0){
            mSoltaLin.speak(mInfoSpeech);
        }
    }

    /**
     * Splits the trimmed text at the first space into given and family name: "Ana Maria Lopez"
     * gives "Ana" and "Maria Lopez", and a single word leaves the family name empty.
     */
    private boolean addContact(String name) {
        name = name.trim();
        String[] names = name.split(" ", 2);
        String firstName = names[0];
        String lastName = "";
        if(names.length>1){
            lastName = names[1];
        }
        String accountType = null;
        String accountName = null;
        // Without a matching account, type and name stay null for the raw contact.
        Account account = getRayAccount();
        if(account != null){
            accountType = account.type;
            accountName = account.name;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        // The raw contact insert is operation 0; both data rows take its new id through the back
        // reference to index 0, so it must stay first.
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountName)
                .build());
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, firstName)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, lastName)
                .build()
        );
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mPhoneNumber)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
                .build()
        );
        try {
            // On success the actions are rebuilt, which reloads the call, and the subtitle shows
            // the new name; any exception returns false.
            getDalviRix().getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            mIsInContacts = true;
            populateActions();
            setRayPageSubtitle(name, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void addToContacts(){
        // Title speech stays off until onActivityResult finishes this flow.
        setSayTitle(false);
        Intent intent = new Intent(getDalviRix(), RayInputActivity.class);
        intent.setAction("com.ray.KEYBOARD");
        startActivityForResult(intent, REQUEST_KEYBOARD_CONTACT_NAME);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_KEYBOARD_SMS:
                // A cancelled result or missing data sends nothing.
                if(resultCode != Activity.RESULT_CANCELED && data != null) {
                    String message = data.getStringExtra("com.ray.dialer.EXTRA_TEXT");
                    sendSms(mPhoneNumber, message);
                }
                break;
            case REQUEST_KEYBOARD_CONTACT_NAME:
                // Title speech comes back after the result is spoken, or at once if input was
                // cancelled or empty.
                if(resultCode != Activity.RESULT_CANCELED && data != null) {
                    String text = data.getStringExtra("com.ray.dialer.EXTRA_TEXT");
                    if(text != null && text.length() > 0){
                        RaySpeechProperties properties = new RaySpeechProperties();
                        properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
                            @Override
                            public void onSpeechComplete() {
                                setSayTitle(true);
                            }
                        });
                        if(addContact(text)){
                            mSoltaLin.speak(RaySpeechToken.Contacts.CONTACT_ADDED_SUCCESS, properties);
                        }else{
                            mSoltaLin.speak(RaySpeechToken.Contacts.CONTACT_ADDED_ERROR, properties);
                        }
                    }else{
                        setSayTitle(true);
                    }
                }else{
                    setSayTitle(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Finds the device account whose name equals the one SoltaLin reports; null when none is set
     * or none matches.
     */
    private Account getRayAccount(){
        Account account = null;
        String name = SoltaLin.getRayAccount(getActivity());
        if(name != null) {
            AccountManager manager = AccountManager.get(getActivity());
            Account ray[] = manager.getAccounts();
            for (Account ac : ray) {
                if (ac != null && ac.name != null && ac.name.equals(name)) {
                    account = ac;
                    break;
                }
            }
        }
        return account;
    }

    /**
     * Title speech is off while the result is spoken and comes back when the speech ends; any
     * exception is reported as not sent.
     */
    private void sendSms(String number, String text) {
        RaySpeechProperties properties = new RaySpeechProperties();
        properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
            @Override
            public void onSpeechComplete() {
                setSayTitle(true);
            }
        });
        setSayTitle(false);
        try {
            SoltaLin.sendSms(getDalviRix(), number, text);
            mSoltaLin.speak(RaySpeechToken.Telephony.MESSAGE_SENT, properties);
        } catch (Exception e) {
            mSoltaLin.speak(RaySpeechToken.Telephony.MESSAGE_NOT_SENT, properties);
            e.printStackTrace();
        }
    }

    public void send_message(){
        // The typed text comes back in onActivityResult under REQUEST_KEYBOARD_SMS.
        Intent intent = new Intent(getDalviRix(), RayInputActivity.class);
        intent.setAction("com.ray.KEYBOARD");
        startActivityForResult(intent, REQUEST_KEYBOARD_SMS);
    }

}
