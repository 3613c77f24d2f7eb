/*
 * Guides the user through choosing three emergency contacts, one after another. Each pick opens
 * RayContactsListActivity for a result. The returned contact is resolved to a source id, stored in
 * the RaySettings slot chosen by mSelectedIndex, and confirmed by speech. When that speech
 * finishes, the index advances and the picker reopens, until the third slot is saved and the
 * activity finishes. Cancelling the picker, or returning a contact that cannot be resolved,
 * finishes the activity and keeps any slots already saved.
 */
package com.ray.manager.communication.emergency;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.accessibility.AccessibilityEvent;

import com.ray.manager.communication.contacts.RayContactsListActivity;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechLabel;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

public class EmergencySetContactsActivity extends Activity {
    /**
     * Extra keys in this group are matched with the picker by their string values.
     */
    private static final String EXTRA_PHONE_NUMBER = "EXTRA_PHONE_NUMBER";
    private static final String EXTRA_CONTACT_ID = "EXTRA_CONTACT_ID";
    private static final String EXTRA_SOURCE_ID = "EXTRA_SOURCE_ID";
    private static final String EXTRA_DISPLAY_NAME = "EXTRA_DISPLAY_NAME";
    private static final String EXTRA_CONTACTS_FILTER = "EXTRA_CONTACTS_FILTER";
    public static final String EXTRA_GET_CONTACT = "com.ray.GET_CONTACT";
    /**
     * Sent under EXTRA_CONTACTS_FILTER on the first launch only; the later launches in
     * onSpeechComplete omit the filter.
     */
    private static final int CONTACTS_FILTER_PHONES = 1;
    /**
     * onActivityResult checks for this request code and finishes on any other.
     */
    private static final int REQUEST_CONTACT = 1;
    // Which of the three emergency contact slots is being chosen
    private int mSelectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset to 0 so every fresh creation starts again from emergency_contact_1.
        mSelectedIndex = 0;
        setContact();
    }

    /**
     * Opens the picker for the slot given by mSelectedIndex; the chosen contact arrives in
     * onActivityResult.
     */
    public void setContact() {
        Intent intent = new Intent(this, RayContactsListActivity.class);
        intent.putExtra(EXTRA_GET_CONTACT, true);
        intent.putExtra(EXTRA_CONTACTS_FILTER, CONTACTS_FILTER_PHONES);
        startActivityForResult(intent, REQUEST_CONTACT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CONTACT:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String name = data.getStringExtra(EXTRA_DISPLAY_NAME);
                        // A source id in the result is stored directly. Without one, the code
                        // falls back to the numeric contact id and derives a source id from that
                        // contact's phone number.
                        String id = data.getStringExtra(EXTRA_SOURCE_ID);
                        if (id != null) {
                            // Indexes 0, 1 and 2 map to emergency_contact_1, _2 and _3. The third
                            // write passes false as its last argument, the same as the migration
                            // service does for that slot.
                            switch (mSelectedIndex) {
                                case 0:
                                    RaySettings.setSetting(getApplicationContext(), "emergency_contact_1", id,
                                            true);
                                    break;
                                case 1:
                                    RaySettings.setSetting(getApplicationContext(), "emergency_contact_2", id,
                                            true);
                                    break;
                                case 2:
                                    RaySettings.setSetting(getApplicationContext(), "emergency_contact_3", id,
                                            false);
                                    break;
                            }
                        } else {
                            // -1 is the default when the extra is absent, so a result with neither
                            // id finishes the activity.
                            long contactID = data.getLongExtra(EXTRA_CONTACT_ID, -1);
                            if (contactID != -1) {
                                String phoneNumber = SoltaLin.getContactPhoneNumber(getApplicationContext(),
                                        contactID);
                                name = data.getStringExtra(EXTRA_DISPLAY_NAME);
                                // Both number and name are required, so a missing name aborts even
                                // when a number was found.
                                if (phoneNumber != null && name != null) {
                                    id = SoltaLin.getContactSourceID(getApplicationContext(), phoneNumber);
                                    switch (mSelectedIndex) {
                                        case 0:
                                            RaySettings.setSetting(getApplicationContext(),
                                                    "emergency_contact_1", id, true);
                                            break;
                                        case 1:
                                            RaySettings.setSetting(getApplicationContext(),
                                                    "emergency_contact_2", id, true);
                                            break;
                                        case 2:
                                            RaySettings.setSetting(getApplicationContext(),
                                                    "emergency_contact_3", id, false);
                                            break;
                                    }
                                } else {
                                    finish();
                                    return;
                                }
                            } else {
                                finish();
                                return;
                            }
                        }
                        // Reached only after a slot has been written on one of the two paths
                        // above.
                        RaySpeechProperties properties = new RaySpeechProperties();
                        // Interrupts any speech in progress so the confirmation is heard
                        // immediately.
                        properties.setCancelPrevious(true);
                        properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {

                            @Override
                            public void onSpeechComplete() {
                                // The index advances here rather than in onActivityResult, so the
                                // next picker opens only after the confirmation has been spoken.
                                // For example, after index 1 is saved it becomes 2 and the picker
                                // opens for emergency_contact_3. After index 2, it resets to 0 and
                                // the activity finishes.
                                if (mSelectedIndex < 2) {
                                    mSelectedIndex++;
                                    Intent intent = new Intent(getApplicationContext(),
                                            RayContactsListActivity.class);
                                    intent.putExtra(EXTRA_GET_CONTACT, true);
                                    startActivityForResult(intent, REQUEST_CONTACT);
                                } else {
                                    mSelectedIndex = 0;
                                    finish();
                                }
                            }
                        });
                        ArrayList<RaySpeechItem> speech = new ArrayList<RaySpeechItem>();
                        speech.add(RaySpeechToken.Contacts.CONTACT_SELECTED);
                        speech.add(new RaySpeechLabel("com.ray.telephony", name));

                        SoltaLin.getSystem(getApplicationContext()).speak(speech, properties);
                    }
                } else {
                    finish();
                }
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Returning true marks the event as fully populated without adding any text, so the views' own
     * content is not added to accessibility events; spoken feedback comes from the speak calls
     * instead.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return true;
    }
}
