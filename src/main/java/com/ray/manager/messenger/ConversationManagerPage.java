/*
 * Offers actions for one conversation: open its full history, reply with typed text, or reply with
 * a recorded voice note. The list has all three items when the internal manager is connected or
 * accessibility is enabled, and otherwise only the history item; each item's position is the index
 * onSelect switches on. Text and voice replies start an activity for result, and onActivityResult
 * then hands the text, or a voice-message label, to ShowWindowService through
 * sendMessageToWhatsapp. After a recording, a flag set two seconds later makes the next onResume
 * send the recorded file with a second service call.
 */
package com.ray.manager.messenger;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.RayApp;
import com.ray.manager.keyboard.RayInputActivity;
import com.ray.manager.recorder.RayRecorderV3Activity;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

import java.util.Date;

public class ConversationManagerPage extends RayListPage {

    private static final String EXTRAS_OLD_TEXT = "com.ray.dialer.EXTRAS_OLD_TEXT";
    private static final String EXTRA_REASON = "com.ray.dialer.EXTRA_REASON";
    private static final String ACTION_KEYBOARD = "com.ray.KEYBOARD";

    /**
     * Request code for the keyboard activity; its result is sent as a text message.
     */
    private static final int REQUEST_MESSAGE = 3;

    private static final RaySpeechToken SPEECH_ELEMENTS[] = {
            RaySpeechToken.Telephony.ALL_MESSAGES,
            RaySpeechToken.Actions.TEXT_RESPONSE,
            RaySpeechToken.Actions.VOICE_RESPONSE
    };

    // Indices
    private static final int ALL_MESSAGES_INDEX = 0;
    /**
     * These positions match the element order in populateElements; with the single-item list only
     * ALL_MESSAGES_INDEX can be selected.
     */
    private static final int TEXT_RESPONSE_INDEX = 1;
    private static final int VOICE_RESPONSE_INDEX = 2;

    /**
     * Item counts: three with the reply actions, one with the history item alone.
     */
    private static final int RAY_PHONE_NUM_OF_ITEMS = 3;
    private static final int RAY_VISION_NUM_OF_ITEMS = 1;
    private static final int OVERLAY_PERMISSION_REQ_CODE = 1234;

    /**
     * Stays -1 until set, and is passed unchanged to ChatHistoryPage.
     */
    private long mConversationId = -1;
    private String mName /*coversation person name*/;
    private String mPhone /*coversation person phone*/;
    /**
     * Filled just before a send and reset to null by sendMessageToWhatsapp afterwards.
     */
    private String mMessageText = null;
    private String mMessageNote = null;
    /**
     * Time of the latest recording start in milliseconds; it names the recorder's target file and
     * is reused by sendAudioMessage to rebuild the same path.
     */
    private long mRecordDateTaken = -1;
    /**
     * Set by a delayed task after a recording succeeds; onResume sends the audio note once and
     * then clears it.
     */
    private boolean isSendAudioPre;
    private final static String RECORDS_PATH = "records";
    private final static String RECORDER_TARGET_PATH = "TARGET_PATH";
    private final static int REQUEST_RECORD = 1;

    @Override public void populateElements() {
        RayElement[] elements = null;
        if (SoltaLin.isRayInternalExist(getDalviRix())) {
            // Check the internal manager connection first
            if (RayApp.getInstance().getInternalManager() != null &&
                    RayApp.getInstance().getInternalManager().isConnected()) {
                elements = new RayElement[RAY_PHONE_NUM_OF_ITEMS];
                elements[0] = new RayElement();
                elements[0].setSpeechElement(RaySpeechToken.Telephony.ALL_MESSAGES);
                elements[0].setText(mSoltaLin.getText(RaySpeechToken.Telephony.ALL_MESSAGES));

                elements[1] = new RayElement();
                elements[1].setSpeechElement(RaySpeechToken.Actions.TEXT_RESPONSE);
                elements[1].setText(mSoltaLin.getText(RaySpeechToken.Actions.TEXT_RESPONSE));

                elements[2] = new RayElement();
                elements[2].setSpeechElement(RaySpeechToken.Actions.VOICE_RESPONSE);
                elements[2].setText(mSoltaLin.getText(RaySpeechToken.Actions.VOICE_RESPONSE));
            } else {
                // Otherwise, check accessibility info
                final AccessibilityManager manager = (AccessibilityManager) getDalviRix().getSystemService(Context.ACCESSIBILITY_SERVICE);
                if (manager.isEnabled()) {
                    elements = new RayElement[RAY_PHONE_NUM_OF_ITEMS];
                    elements[0] = new RayElement();
                    elements[0].setSpeechElement(RaySpeechToken.Telephony.ALL_MESSAGES);
                    elements[0].setText(mSoltaLin.getText(RaySpeechToken.Telephony.ALL_MESSAGES));

                    elements[1] = new RayElement();
                    elements[1].setSpeechElement(RaySpeechToken.Actions.TEXT_RESPONSE);
                    elements[1].setText(mSoltaLin.getText(RaySpeechToken.Actions.TEXT_RESPONSE));

                    elements[2] = new RayElement();
                    elements[2].setSpeechElement(RaySpeechToken.Actions.VOICE_RESPONSE);
                    elements[2].setText(mSoltaLin.getText(RaySpeechToken.Actions.VOICE_RESPONSE));
                } else {
                    // Accessibility disabled: only the message list
                    elements = new RayElement[RAY_VISION_NUM_OF_ITEMS];
                    elements[0] = new RayElement();
                    elements[0].setSpeechElement(RaySpeechToken.Telephony.ALL_MESSAGES);
                    elements[0].setText(mSoltaLin.getText(RaySpeechToken.Telephony.ALL_MESSAGES));
                }
            }
        } else {
            // No internal manager: all items if accessibility is enabled, else only the message list
            final AccessibilityManager manager = (AccessibilityManager) getDalviRix().getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (manager.isEnabled()){
                elements = new RayElement[RAY_PHONE_NUM_OF_ITEMS];
                elements[0] = new RayElement();
                elements[0].setSpeechElement(RaySpeechToken.Telephony.ALL_MESSAGES);
                elements[0].setText(mSoltaLin.getText(RaySpeechToken.Telephony.ALL_MESSAGES));

                elements[1] = new RayElement();
                elements[1].setSpeechElement(RaySpeechToken.Actions.TEXT_RESPONSE);
                elements[1].setText(mSoltaLin.getText(RaySpeechToken.Actions.TEXT_RESPONSE));

                elements[2] = new RayElement();
                elements[2].setSpeechElement(RaySpeechToken.Actions.VOICE_RESPONSE);
                elements[2].setText(mSoltaLin.getText(RaySpeechToken.Actions.VOICE_RESPONSE));
            }else {
                elements = new RayElement[RAY_VISION_NUM_OF_ITEMS];
                elements[0] = new RayElement();
                elements[0].setSpeechElement(RaySpeechToken.Telephony.ALL_MESSAGES);
                elements[0].setText(mSoltaLin.getText(RaySpeechToken.Telephony.ALL_MESSAGES));
            }
        }
        setElements(elements);
    }

    /**
     * The selected position is matched against the index constants; with the one-item list only
     * the history case can occur.
     */
    @Override public void onSelect() {
        int index = getCurrentIndex();
        switch (index) {
            case ALL_MESSAGES_INDEX:
                showMessages(true);
                break;

            case TEXT_RESPONSE_INDEX:
                getTextFromKeyboard();
                break;

            case VOICE_RESPONSE_INDEX:
                startRecord();
        }
    }

    public void setConversationId(long conversationId)
    {
        this.mConversationId = conversationId;
    }
    public void setCoversationName(String coversationName)
    {
        this.mName = coversationName;
    }
    public void setCoversationPhone(String coversationPhone)
    {
        this.mPhone = coversationPhone;
    }

    @Override protected RaySpeechItem getPageName()
    {
        return MessageToken.CONVERSATION_MANAGER;
    }

    @Override public void onLoadRayPage()
    {
        setRayPageSubtitle(mName, null);
        setRayPageIcon(R.drawable.ic_whatsapp);
    }

    /**
     * Pushes a history page for this conversation; showAll true lists every message, false only
     * the first.
     */
    private void showMessages(boolean showAll)
    {
        ChatHistoryPage messagesPage = new ChatHistoryPage();
        messagesPage.setConversationId(mConversationId);
        messagesPage.setPhone(mPhone);
        messagesPage.setShowAllMessages(showAll);
        getDalviRix().pushRayPage(messagesPage);
    }

    /**
     * Opens the overlay-permission settings screen only when drawing overlays is not yet allowed;
     * canDrawOverlays exists from API 23 on.
     */
    @TargetApi(23) public void askForOverlayPermissions()
    {
        if (!Settings.canDrawOverlays(getDalviRix()))
        {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getDalviRix().getPackageName()));
            startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
        }
    }

    /**
     * Opens the keyboard activity with the enter-message prompt as its reason and, when non-empty,
     * the pending text; the result comes back under REQUEST_MESSAGE.
     */
    private void getTextFromKeyboard()
    {
        Intent intent = new Intent(getDalviRix(), RayInputActivity.class);
        intent.setAction(ACTION_KEYBOARD);
        intent.putExtra(EXTRA_REASON, SoltaLin.getSystem(getDalviRix())
                .getText(RaySpeechToken.Telephony.ENTER_MESSAGE));
        if (mMessageText != null && !mMessageText.equals(""))
        {
            intent.putExtra(EXTRAS_OLD_TEXT, mMessageText);
        }
        startActivityForResult(intent, REQUEST_MESSAGE);
    }

    /**
     * Passes name, text, note, type and action to ShowWindowService, and adds the phone only for
     * types 0 and 2. Text and note are cleared afterwards, so each send carries only the values
     * set for it. Types used here: 0 for typed text, 2 for the voice-message label, 1 for the
     * recorded note.
     */
    private void sendMessageToWhatsapp(int messageType, String action)
    {
        Intent intent = new Intent(getDalviRix(), ShowWindowService.class);
        intent.putExtra("Name", mName);
        if (messageType == 0 ||
            messageType == 2)
        {
            intent.putExtra("Phone", mPhone);
        }
        intent.putExtra("Message_text", mMessageText);
        intent.putExtra("Message_note", mMessageNote);
        intent.putExtra("Type", messageType);
        intent.putExtra("Action", action);
        getDalviRix().startService(intent);

        mMessageText = null;
        mMessageNote = null;
    }

    private void startRecord() {
        // The timestamp is stored before the path is built so that sendAudioMessage can later
        // rebuild the identical target path.
        mRecordDateTaken = new Date().getTime();
        Intent recordIntent = new Intent(getDalviRix(), RayRecorderV3Activity.class);
        recordIntent.putExtra(RECORDER_TARGET_PATH,
                getRecordPath(String.valueOf(mRecordDateTaken)));
        startActivityForResult(recordIntent, REQUEST_RECORD);
    }

    private String getRecordPath(String name) {
        // For the name "12345" this gives the app directory followed by "/records/12345.aac".
        return (getRecordsDirectory() + "/" + name + ".aac");
    }

    private String getRecordsDirectory() {
        return (SoltaLin.getAppDirectory() + "/" + RECORDS_PATH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // When the overlay-permission screen returns, the keyboard is opened whatever the
            // result code.
            case OVERLAY_PERMISSION_REQ_CODE:
                getTextFromKeyboard();
                break;

            case REQUEST_MESSAGE:
                // Only an OK result with non-empty text is sent; cancelled or empty input sends
                // nothing.
                if (resultCode == Activity.RESULT_OK)
                {
                    String text = data.getStringExtra("com.ray.dialer.EXTRA_TEXT");
                    if (text != null && text.length() > 0)
                    {
                        mMessageText = text;
                        sendMessageToWhatsapp(0, "Send");
                    }
                }
                break;

            case REQUEST_RECORD:
                // A successful recording first sends the voice-message label as type 2; the file
                // itself waits for the flag that is set two seconds later.
                if (resultCode == Activity.RESULT_OK) {
                    mMessageText = mSoltaLin.getText(RaySpeechToken.Messanger.VOICE_MESSAGE);
                    sendMessageToWhatsapp(2, "Send");
                    setSayTitle(false);
                    // The audio note itself is sent on the next resume after this delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isSendAudioPre = true;
                        }
                    }, 2000);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the pending audio note once, on the first resume after the delayed flag is set; a
        // resume before then sends nothing yet.
        if (isSendAudioPre) {
            sendAudioMessage();
            isSendAudioPre = false;
        }
    }

    private void sendAudioMessage() {
            // The message text becomes the outgoing-voice token URI, and the note is the recording
            // path rebuilt from mRecordDateTaken; both are then sent as type 1.
            mMessageText = SoltaLin.getTokenUri(getDalviRix().getPackageName(),
                    RaySpeechToken.Messanger.OUTGOING_VOICE_MESSAGE.getToken()).toString();

        mMessageNote = getRecordPath(String.valueOf(mRecordDateTaken));
        sendMessageToWhatsapp(1, "Send");
    }
}
