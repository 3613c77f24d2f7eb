/*
 * Shows seven supporter slots on a star page and lets the user fill, replace or open each one.
 * populateActions first makes sure the local phone number is known, asking for it through a
 * numeric keyboard activity if not. It then downloads the server's supporter list once, stores it
 * as JSON in preferences and builds the slots from that stored list. Choosing an empty slot, or
 * the alternative action of a filled one, records the slot in mSelectedId and opens the contact
 * picker; onActivityResult then fills the slot, saves the list, rebuilds the actions, updates the
 * server and texts the new supporter. Choosing a filled slot pushes a ConversationPage for that
 * supporter.
 */
package com.ray.manager.assistance;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.ray.manager.assistance.network.AssistanceProtocol;
import com.ray.manager.assistance.network.AssistanceRecord;
import com.ray.manager.assistance.network.StaticRecord;
import com.ray.manager.communication.contacts.RayContactsListActivity;
import com.soltalin.SoltaLin;
import com.tallanex.RayLogger;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

public class ContactsPage extends RayStarPage
{
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell the
     * contact picker's reply (10) from the local-number keyboard's reply (11).
     */
    private static final int REQUEST_CONTACT = 10;
    private static final int REQUEST_LOCAL_NUMBER = 11;

    /**
     * onActivityResult uses this as an index into mAssistants, so it must hold a slot from 0 to 6
     * whenever a contact result arrives; the select listener sets it and the contact branch puts
     * it back to -1.
     */
    private int mSelectedId = -1;
    
    /**
     * Seven entries indexed by each supporter's place, where null means an empty slot; each
     * populateActionsFromData call rebuilds it from preferences.
     */
    private Assistant[] mAssistants = null;

    @Override
    public void populateActions()
    {
        // The server knows this phone by its number. When the SIM does not tell it, the user types
        // it once; the stored slots are shown meanwhile.
        if(TextUtils.isEmpty(AssistanceProtocol.getInstance(getDalviRix()).getLocalPhoneNumber())) {
            // Slots are built from whatever is stored, so the page has content while the keyboard
            // is open; once a number arrives, onActivityResult runs populateActions again.
            populateActionsFromData();
            Intent keyboard = new Intent("com.ray.KEYBOARD_NUM");
            keyboard.putExtra("com.ray.dialer.EXTRA_REASON", mSoltaLin.getText(RaySpeechToken.Telephony.ENTER_PHONE_NUMBER));
            startActivityForResult(keyboard, REQUEST_LOCAL_NUMBER);
            return;
        }
        // The download runs only while this flag is unset; after that, slots come from the stored
        // JSON alone.
        if(!AssistancePreference.getBoolean(getDalviRix(), AssistancePreference.ASSISTANTS_DOWNLOADED)) {
            AssistanceProtocol.getInstance(getDalviRix()).queryClient(new Response.Listener<AssistanceRecord[]>() {
                @Override
                public void onResponse(AssistanceRecord[] assistanceRecords) {
                    // A null or empty reply saves nothing but still sets the flag, so the download
                    // is not tried again and the slots show whatever was stored before.
                    if(assistanceRecords != null && assistanceRecords.length > 0) {
                        Assistant[] assistants = new Assistant[assistanceRecords.length];
                        for(int i = 0; i < assistanceRecords.length; i++) {
                            StaticRecord sRecord = assistanceRecords[i].getStatic();
                            // The static part of each record gives the name and slot place, and
                            // getAssistant() gives the value stored as the supporter's phone
                            // number.
                            assistants[i] = new Assistant(sRecord.getName(), assistanceRecords[i].getAssistant(), sRecord.getPlace());
                        }
                        saveAssistants(assistants);
                    }
                    AssistancePreference.setBoolean(getDalviRix(), AssistancePreference.ASSISTANTS_DOWNLOADED, true);
                    populateActionsFromData();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A failed download leaves the page without setting the flag, so the next
                    // visit tries again.
                    back();
                }
            });
        }
        else {
            populateActionsFromData();
        }
    }

    private void populateActionsFromData() {
        // Fixed slot count; every stored place must lie in 0..6, or the array write below throws.
        int slotCount = 7;
        mAssistants = new Assistant[slotCount];
        
        String assistantsJson = AssistancePreference.getString(getDalviRix(), AssistancePreference.ASSISTANTS_ARRAY);
        if(assistantsJson != null) {
            // Null entries, which are the empty slots written by saveAssistants, are skipped; if
            // two entries share a place, the later one wins.
            for (Assistant assistant : Assistant.fromJsonArray(assistantsJson)) {
                if(assistant != null)
                    mAssistants[assistant.getPlace()] = assistant;
            }
        }

        OnActionSelectedListener selectContactListener = new OnActionSelectedListener() {
            @Override
            public void onActionSelected(final int assistantId) {
                mSelectedId = assistantId;
                requestContact();
            }
        };

        OnActionSelectedListener openConversationListener = new OnActionSelectedListener() {
            @Override
            public void onActionSelected(int assistantId) {
                ConversationPage conversationPage = new ConversationPage();
                conversationPage.setAssistant(mAssistants[assistantId]);
                getDalviRix().pushRayPage(conversationPage);
            }
        };

        RayActionElement[] actionElements = new RayActionElement[slotCount];
        for (int i = 0; i < actionElements.length; i++) {
            actionElements[i] = new RayActionElement();
            // An empty slot offers to add a supporter and opens the picker; a filled slot speaks
            // the name and opens a call page.
            if(mAssistants[i] == null) {
                actionElements[i].setSpeechElement(AssistanceToken.ADD_SUPPORTER);
                actionElements[i].setIcon(R.drawable.ic_empty_box);
                actionElements[i].setActionListener(selectContactListener);
            }
            else {
                actionElements[i].setSpeechElement(new RaySpeechTTS(mAssistants[i].getName()));
                actionElements[i].setIcon(R.drawable.ic_contact);
                actionElements[i].setActionListener(openConversationListener);
            }
        }
        setActions(actionElements);

        // Occupied slots can be replaced through the alternative action
        for (int i = 0; i < actionElements.length; i++) {
            actionElements[i] = new RayActionElement();
            if(mAssistants[i] != null) {
                setAlternativeAction(i, new RayElement("", AssistanceToken.ADD_SUPPORTER), selectContactListener);
            }
        }
    }

    /**
     * Serialises the whole array with its nulls; populateActionsFromData places each entry back by
     * its own place field, not by its position in the JSON.
     */
    private void saveAssistants(Assistant[] assistants) {
        Gson gson = new Gson();
        String json = gson.toJson(assistants);
        AssistancePreference.setString(getDalviRix(), AssistancePreference.ASSISTANTS_ARRAY, json);
    }

    @Override
    protected RaySpeechItem getPageName() {
        return AssistanceToken.SUPPORTER_MENU;
    }

    @Override
    public void onLoadRayPage() {
        setRayPageIcon(R.drawable.ic_assistance);
    }

    private void requestContact() {
        Intent intent = new Intent(getDalviRix(), RayContactsListActivity.class);
        // The picker is asked for one contact, whose phone number and display name come back under
        // REQUEST_CONTACT.
        intent.putExtra("com.ray.GET_CONTACT", true);
        intent.putExtra("EXTRA_CONTACTS_FILTER", 1);
        startActivityForResult(intent, REQUEST_CONTACT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_LOCAL_NUMBER) {
            // A cancelled keyboard, or a reply with no digits such as "-", leaves the page; any
            // reply with at least one digit is stored as typed, not stripped.
            String number = resultCode == Activity.RESULT_OK ? data.getStringExtra("com.ray.dialer.EXTRA_TEXT") : null;
            if(number == null || number.replaceAll("\\D", "").isEmpty()) {
                back();
                return;
            }
            AssistanceProtocol.getInstance(getDalviRix()).setLocalPhoneNumber(getDalviRix(), number);
            // Running populateActions again now finds the number and goes on to the download or to
            // the stored slots.
            populateActions();
            return;
        }
        if(requestCode == REQUEST_CONTACT && resultCode == Activity.RESULT_OK) {
            String phone = data.getStringExtra("EXTRA_PHONE_NUMBER");
            String name = data.getStringExtra("EXTRA_DISPLAY_NAME");

            // Non-digits are dropped, so "(555) 010-2000" becomes "5550102000"; this form is what
            // the server record, the stored slot and the SMS receive.
            String phoneNumber = phone.replaceAll("\\D", "");
            AssistanceProtocol protocol = AssistanceProtocol.getInstance(getDalviRix());
            Assistant assistant = new Assistant(name, phoneNumber, mSelectedId);

            // The replaced supporter is removed on the server by its stored number before the slot
            // is overwritten; the outcome only reaches the log listeners.
            if(mAssistants[mSelectedId] != null)
                protocol.remove(mAssistants[mSelectedId].getPhoneNumber(), logListener, logErrorListener);
            mAssistants[mSelectedId] = assistant;
            saveAssistants(mAssistants);
            populateActionsFromData();

            // The new number's server record gets the name and slot as its static part; null is
            // passed for the dynamic part.
            protocol.update(phoneNumber, new StaticRecord(name, mSelectedId).toJson(), null, logListener, logErrorListener);

            // A failed SMS is only printed; the slot change stays saved locally and on the server.
            try {
                SoltaLin.sendSms(getDalviRix(), phoneNumber, getDalviRix().getString(R.string.assistance_add_sms));
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            mSelectedId = -1;
        }
    }

    /**
     * Writes the status of each remove and update reply to the debug log.
     */
    private Response.Listener<AssistanceRecord> logListener = new Response.Listener<AssistanceRecord>() {
        @Override
        public void onResponse(AssistanceRecord assistanceRecord) {
            RayLogger.d(getClass().getName(), assistanceRecord.getStatus());
        }
    };
    /**
     * Prints the stack trace of a failed remove or update; a null error is ignored.
     */
    Response.ErrorListener logErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            if (error == null)
                return;
            System.out.println("Result is ERROR");
            if (error != null) {
                try {
                    error.printStackTrace();
                } catch (Exception e) {
                }
            }
        }
    };
}
