/*
 * Builds the telephone menu page from seven actions, each with a spoken label, an icon and a
 * launcher. The launchers open a number-entry keyboard, a call log, a contact picker or the
 * contacts menu, or hand an intent to the voice-recognition service. The keyboard and the contact
 * pickers are started for a result under one of two request codes. onActivityResult passes the
 * returned number, and for contacts the display name, to call(). call() speaks "calling to" with
 * the name or the number, and starts ACTION_CALL only after that speech completes and a network
 * check passes.
 */
package com.ray.manager.communication.telephony;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;
import android.util.Log;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.AccessibilityUtils;
import com.ray.manager.IntentLauncher;
import com.ray.manager.IntentServiceLauncher;
import com.ray.manager.InternalManager;
import com.ray.manager.R;
import com.ray.manager.communication.contacts.RayContactsListActivity;
import com.ray.manager.communication.contacts.RayContactsMenuActivity;
import com.ray.manager.communication.telephony.calls.CallLogListActivity;
import com.ray.manager.emporia.EmporiaPreference;
import com.ray.manager.keyboard.RayInputActivity;
import com.ray.manager.voicerecognition.RayVoiceRecognitionService;
import com.dalvirix.menuactions.ActionLauncher;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechLabel;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;
import com.tallanex.telephony.CallUtils;

public class RayTelephonyPage extends RayStarPage {
    /**
     * Request code for the number-entry keyboard. Its result carries the typed number in the
     * dialer text extra.
     */
    private static final int REQUEST_DIALER = 1;
    /**
     * Request code shared by the favorites and all-contacts pickers. Their result carries both a
     * phone number and a display name.
     */
    private static final int REQUEST_PHONE_NUMBER = 2;

    /**
     * Extra that carries the spoken prompt text to the keyboard activity on the numeric-keyboard
     * path.
     */
    private static final String EXTRA_REASON = "com.ray.dialer.EXTRA_REASON";
    private static final String ACTION_KEYBOARD_NUM = "com.ray.KEYBOARD_NUM";

    /**
     * Receives callback when page is loaded
     */
    @Override
    public void onLoadRayPage() {
        setRayPageIcon(R.drawable.ic_phone);
    }

    /**
     * Populates page menu
     */
    @Override
    public void populateActions() {
        // The size of 7 must match cases 0 through 6 in getRayActionElementByIndex. An index
        // without a case would leave a null entry in this array.
        RayActionElement[] elements = new RayActionElement[7];
        for (int elementIndex = 0; elementIndex < elements.length; elementIndex++) {
            elements[elementIndex] = getRayActionElementByIndex(elementIndex);
        }
        setActions(elements);
    }

    /**
     * Get the page name to be announced by Rayvoice
     */
    @Override
    protected RaySpeechItem getPageName() {
        return RaySpeechToken.Telephony.TELEPHONE_MENU;
    }

    /**
     * Get RayActionElement of specified element number
     * 
     * @param elementNumber element number
     * @return RayActionElement
     */
    protected RayActionElement getRayActionElementByIndex(int elementNumber) {
        // Both stay null for an index outside 0 to 6, so no listener is attached and null is
        // returned.
        RayActionElement actionElement = null;
        ActionLauncher launcher = null;
        switch (elementNumber) {
            case 0:
                actionElement = new RayActionElement();
                actionElement.setText(mSoltaLin.getText(RaySpeechToken.Apps.DIALER));
                actionElement.setSpeechElement(RaySpeechToken.Apps.DIALER);
                actionElement.setIcon(R.drawable.ic_phone);
                launcher = new ActionLauncher() {
                    @Override
                    public void launch(final Object object) {
                        // A null or "0" setting selects the branches below. Any other value opens
                        // the dialer keyboard directly in the else branch.
                        String keyboard = RaySettings.getSetting(getDalviRix(), "ray_keyboard");
                        if (keyboard == null || "0".equals(keyboard)) {
                            // When this phone-type check holds and the preference's open flag is
                            // false, the dialer keyboard opens at once with no spoken prompt.
                            if (SoltaLin.isEmporiaPhone() && !EmporiaPreference.getIsOpen(getActivity())) {
                                Intent intent = new Intent(getDalviRix(), RayInputActivity.class);
                                intent.setAction("com.ray.DIALER");
                                startActivityForResult(intent, REQUEST_DIALER);
                            } else {
                                /** If Ray Internal is installed */
                                if (SoltaLin.isRayInternalExist(getActivity())) {
                                    if (InternalManager.getInstance().isConnected()) {
                                        // This runs only when the internal component is installed
                                        // and connected. onResume switches the mode back to
                                        // setAccessibilityModeRay.
                                        AccessibilityUtils.setAccessibilityModeAll(getActivity());
                                    }
                                }
                                RaySpeechProperties properties = new RaySpeechProperties();
                                // The keyboard is started from the completion callback, so it
                                // opens only after the "enter phone number" prompt has been
                                // spoken.
                                properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
                                    @Override
                                    public void onSpeechComplete() {
                                        Intent intent = new Intent(getDalviRix(), RayInputActivity.class);
                                        // Uses the numeric keyboard action rather than the dialer
                                        // action of the other branches. Both return under
                                        // REQUEST_DIALER.
                                        intent.setAction(ACTION_KEYBOARD_NUM);
                                        intent.putExtra(
                                                EXTRA_REASON,
                                                SoltaLin
                                                        .getSystem(getDalviRix())
                                                        .getText(
                                                                RaySpeechToken.Telephony.ENTER_PHONE_NUMBER));
                                        startActivityForResult(intent, REQUEST_DIALER);
                                    }
                                });
                                // Runs the completion callback even when the prompt is
                                // interrupted, so the keyboard still opens in that case.
                                properties.setRunSpeechCompleteOnInterrupt(true);
                                mSoltaLin.speak(RaySpeechToken.Telephony.ENTER_PHONE_NUMBER, properties);
                            }
                        } else {
                            Intent intent = new Intent(getDalviRix(), RayInputActivity.class);
                            intent.setAction("com.ray.DIALER");
                            startActivityForResult(intent, REQUEST_DIALER);
                        }
                    }
                };

                break;

            case 1:

                actionElement = new RayActionElement();
                actionElement.setText(mSoltaLin.getText(RaySpeechToken.Telephony.UNANSWERED_CALLS));
                actionElement.setSpeechElement(RaySpeechToken.Telephony.UNANSWERED_CALLS);
                actionElement.setIcon(R.drawable.ic_missed_calls);
                // Declared inside the switch. Cases 3, 4 and 6 reuse this variable by assigning it
                // without redeclaring it.
                Intent intent = new Intent(getDalviRix(), CallLogListActivity.class);
                // Limits the call log to missed calls. Case 4 opens the same activity without this
                // extra.
                intent.putExtra("com.ray.telephony.EXTRA_CALL_TYPE", CallLog.Calls.MISSED_TYPE);
                launcher = new IntentLauncher(intent);

                break;

            case 2:

                actionElement = new RayActionElement();
                actionElement.setText(mSoltaLin.getText(RaySpeechToken.Telephony.CALL_FAVORITE));
                actionElement.setSpeechElement(RaySpeechToken.Telephony.CALL_FAVORITE);
                actionElement.setIcon(R.drawable.ic_favorites);
                launcher = new ActionLauncher() {
                    @Override
                    public void launch(final Object object) {
                        Intent intent = new Intent(getDalviRix(), RayContactsListActivity.class);
                        // The favorites flag is the only difference from case 5. Both pickers
                        // return their number under REQUEST_PHONE_NUMBER.
                        intent.putExtra("com.ray.EXTRA_FAVORITES", true);
                        intent.putExtra("com.ray.GET_CONTACT", true);
                        intent.putExtra("EXTRA_CONTACTS_FILTER", 1);
                        startActivityForResult(intent, REQUEST_PHONE_NUMBER);
                    }
                };

                break;

            case 3:
                actionElement = new RayActionElement();
                actionElement.setText(mSoltaLin.getText(RaySpeechToken.Contacts.CONTACTS_MANAGE));
                actionElement.setSpeechElement(RaySpeechToken.Contacts.CONTACTS_MANAGE);
                actionElement.setIcon(R.drawable.ic_group);
                intent = new Intent(getDalviRix(), RayContactsMenuActivity.class);
                launcher = new IntentLauncher(intent);

                break;

            case 4:
                actionElement = new RayActionElement();
                actionElement.setText(mSoltaLin.getText(RaySpeechToken.Telephony.CALLS_LIST));
                actionElement.setSpeechElement(RaySpeechToken.Telephony.CALLS_LIST);
                actionElement.setIcon(R.drawable.ic_call_log);
                intent = new Intent(getDalviRix(), CallLogListActivity.class);
                launcher = new IntentLauncher(intent);

                break;

            case 5:
                actionElement = new RayActionElement();
                actionElement.setText(mSoltaLin.getText(RaySpeechToken.Telephony.CALL_CONTACT));
                actionElement.setSpeechElement(RaySpeechToken.Telephony.CALL_CONTACT);
                actionElement.setIcon(R.drawable.ic_contact);
                launcher = new ActionLauncher() {
                    @Override
                    public void launch(final Object object) {
                        Intent intent = new Intent(getDalviRix(), RayContactsListActivity.class);
                        intent.putExtra("com.ray.GET_CONTACT", true);
                        intent.putExtra("EXTRA_CONTACTS_FILTER", 1);
                        startActivityForResult(intent, REQUEST_PHONE_NUMBER);
                    }
                };

                break;
            case 6:
                actionElement = new RayActionElement();
                actionElement.setText(mSoltaLin.getText(RaySpeechToken.UI.VOICE_DIALING));
                actionElement.setSpeechElement(RaySpeechToken.UI.VOICE_DIALING);
                actionElement.setIcon(R.drawable.ic_voice_reco);
                intent = new Intent(getDalviRix(), RayVoiceRecognitionService.class);
                // Passes selected-action index 0. The intent targets a service class, so it goes
                // to IntentServiceLauncher rather than IntentLauncher.
                intent.putExtra("EXTRAS_SELECTED_ACTION", 0);
                launcher = new IntentServiceLauncher(intent);

                break;
        }

        if (actionElement != null) {
            // Copied into a final local so the anonymous listener can capture it. Every selection
            // runs this launcher with the hosting activity, whatever the action code is.
            final ActionLauncher actionLauncher = launcher;
            actionElement.setActionListener(new OnActionSelectedListener() {
                @Override
                public void onActionSelected(int action) {
                    actionLauncher.launch(getActivity());
                }
            });
        }
        return actionElement;
    }

    /**
     * Receives callback when sub activity returned result (contact selected or
     * canceled)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("UPLOAD", "onActivityResult");
        // The superclass sees every result first. Request codes other than these two get no
        // further handling here.
        switch (requestCode) {
            case REQUEST_DIALER:

                if (resultCode == Activity.RESULT_OK) {
                    // A successful entry clears the say-title flag before call() starts speaking.
                    // A cancelled entry sets it back to true.
                    setSayTitle(false);
                    call(data.getStringExtra("com.ray.dialer.EXTRA_TEXT"), null);
                } else {
                    setSayTitle(true);
                }
                break;

            case REQUEST_PHONE_NUMBER:

                if (resultCode == Activity.RESULT_OK) {
                    setSayTitle(false);
                    // The display name lets call() announce the contact rather than the digits.
                    // The number alone is used to build the tel: URI.
                    call(data.getStringExtra("EXTRA_PHONE_NUMBER"),
                            data.getStringExtra("EXTRA_DISPLAY_NAME"));
                } else {
                    setSayTitle(true);
                }
                break;

        }
    }

    /**
     * Invoke Intent.ACTION_CALL. Calls the phone number specified after
     * announcing the display name, or the number if no name is given.
     * 
     * @param phoneNumber
     * @param displayName
     */
    private void call(final String phoneNumber, final String displayName) {
        try {
            RaySpeechProperties properties = new RaySpeechProperties();
            properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
                @Override
                public void onSpeechComplete() {
                    // The call is placed only once the announcement has finished. If the network
                    // check fails, a no-service message is spoken and no call intent is sent.
                    if (CallUtils.checkNetwork(getActivity())) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + phoneNumber));
                        startActivity(intent);
                    } else {
                        mSoltaLin.speak(RaySpeechToken.Status.NO_SERVICE);
                    }
                }
            });
            // For example, with a null name and number 5551234, the label spoken after "calling
            // to" is 5551234, and the call later goes to tel:5551234.
            if (displayName != null) {
                mSoltaLin.speak(new RaySpeechItem[] { RaySpeechToken.Telephony.CALLING_TO,
                        new RaySpeechLabel(getDalviRix().getPackageName(), displayName) }, properties);
            } else {
                mSoltaLin.speak(new RaySpeechItem[] { RaySpeechToken.Telephony.CALLING_TO,
                        new RaySpeechLabel(getDalviRix().getPackageName(), phoneNumber) }, properties);
            }
        } catch (Exception e) {
            // An exception thrown while building or starting the announcement is printed and then
            // logged at level 6, between startLog and endLog.
            e.printStackTrace();
            mSoltaLin.startLog();
            mSoltaLin.addLogEntry(6, getClass().getName(),
                    "Failed to invoke call to " + displayName);
            mSoltaLin.endLog();

        }
    }

    @Override
    public void onResume() {
        // Each time the page resumes, when the internal component is connected, this restores Ray
        // accessibility mode after the dialer path set the all mode.
        super.onResume();
        /** If Ray Internal is installed */
        if (SoltaLin.isRayInternalExist(getActivity())) {
            if (InternalManager.getInstance().isConnected()) {
                AccessibilityUtils.setAccessibilityModeRay(getActivity());
            }
        }
    }
}
