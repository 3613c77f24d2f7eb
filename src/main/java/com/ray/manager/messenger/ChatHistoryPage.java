/*
 * Shows the messages of one conversation as a spoken list and plays voice notes when one is
 * selected. The caller sets the conversation id, an optional phone and the show-all flag before
 * the page loads. onLoadRayPage then marks the conversation accessed, sets the subtitle and
 * creates the audio player, and populateElements reads the messages from the database and builds
 * one element per message, or a single element for the first message only. Element positions match
 * indices into mMessages, so onSelect can look up the selected message's type and note path, and
 * playRecord sends .opus files to the player and any other file to the speech engine.
 */
package com.ray.manager.messenger;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.messenger.db.Conversation;
import com.ray.manager.messenger.db.Message;
import com.ray.manager.messenger.db.MessengerDBApi;
import com.ray.manager.messenger.db.MessengerDBHelper;
import com.ray.manager.mp3player.RayMediaPlayer;
import com.ray.manager.mp3player.RayMediaPlayerExo;
import com.ray.manager.mp3player.RayMediaPlayerNative;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechFile;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatHistoryPage extends RayListPage
{
    private static final String TAG = "CHP";
    private static final String DURATION_PATERN = "\\d\\d:\\d\\d";
    /**
     * Set through setConversationId; the value -1 makes onLoadRayPage skip the last-accessed
     * update, while the title and messages are still queried with it.
     */
    private long mConversationId;
    /**
     * Filled by populateElements in the order the database returns; onSelect indexes it with the
     * list position, so it must stay aligned with the elements passed to setElements.
     */
    private Message[] mMessages;
    private String mPhone;
    /**
     * Created in onLoadRayPage, so playRecord on an .opus path needs the page to be loaded first.
     */
    private RayMediaPlayer mPlayer;
    /**
     * False shows only mMessages[0]; true shows every message, with date and time added to the
     * speech of text messages.
     */
    private boolean mShowAllMessages;
    private Handler opusPlaybackHandler;

    @Override public void onLoadRayPage()
    {
        setRayPageIcon(R.drawable.ic_whatsapp);
        if (mConversationId != -1)
        {
            // Each database access opens the helper, makes one call and closes it again before the
            // next step.
            MessengerDBHelper dbHelper = MessengerDBApi.getMessagesDBHelper(getDalviRix());
            dbHelper.openDB();
            dbHelper.updateConversationLastAcceessed(mConversationId, System.currentTimeMillis());
            dbHelper.closeDB();
        }

        MessengerDBHelper dbHelper = MessengerDBApi.getMessagesDBHelper(getActivity());
        dbHelper.openDB();
        // A missing conversation gives null, and then no subtitle is set here.
        Conversation conv = dbHelper.getConversationById(mConversationId);
        dbHelper.closeDB();
        if (conv != null)
        {
            setRayPageSubtitle(conv.getTitle(), null);
        }

        // API level 23 and newer gets the native player, older releases the Exo-based one; both
        // are built with the application context rather than the page's own context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d(TAG, "native");
            mPlayer = new RayMediaPlayerNative(getDalviRix().getApplicationContext());
        } else {
            Log.d(TAG, "exo");
            mPlayer = new RayMediaPlayerExo(getDalviRix().getApplicationContext());
        }
    }

    @Override public void populateElements()
    {
        // When a phone was set, the window service is asked to run its OpenClose action before the
        // list is built.
        if (mPhone != null)
        {
            Intent intent = new Intent(getDalviRix(), ShowWindowService.class);
            intent.putExtra("Phone", mPhone);
            intent.putExtra("Action", "OpenClose");
            getDalviRix().startService(intent);
        }

        MessengerDBHelper dbHelper = MessengerDBApi.getMessagesDBHelper(getActivity());
        dbHelper.openDB();
        mMessages = dbHelper.getMessagesFromConversation(mConversationId);
        dbHelper.closeDB();
        // A null or empty result clears the list through setElements(null).
        if (mMessages != null && mMessages.length >= 1)
        {
            // Only the first message is shown: types 1 and 2 speak their content through TTS, 3
            // and 4 a fixed voice-message token, and any other type leaves a bare element with no
            // text or speech.
            if (!mShowAllMessages)
            {
                String content = mMessages[0].getContent();
                RayElement[] elements = new RayElement[1];
                elements[0] = new RayElement();
                if (mMessages[0].getType() == 1 || mMessages[0].getType() == 2)
                {
                    elements[0].setSpeechElement(new RaySpeechTTS(content));
                    elements[0].setText(mMessages[0].getContent());
                }
                else if (mMessages[0].getType() == 4)
                {
                    elements[0].setSpeechElement(RaySpeechToken.Messanger.INCOMING_VOICE_MESSAGE);
                    elements[0].setText(mSoltaLin.getText(RaySpeechToken.Messanger.INCOMING_VOICE_MESSAGE));
                }
                else if (mMessages[0].getType() == 3)
                {
                    elements[0].setSpeechElement(RaySpeechToken.Messanger.OUTGOING_VOICE_MESSAGE);
                    elements[0].setText(mSoltaLin.getText(RaySpeechToken.Messanger.OUTGOING_VOICE_MESSAGE));
                }
                setElements(elements);
            }
            else
            {
                // One element per message, so position i selects mMessages[i] in onSelect.
                RayElement[] elements = new RayElement[mMessages.length];
                for (int i = 0; i < mMessages.length; i++)
                {
                    elements[i] = new RayElement();
                    switch (mMessages[i].getType())
                    {
                        // Type 1 (spoken as a sent message) and type 2 (received) differ only in
                        // the leading token; both then read the content, the date, the at-time
                        // token and the time taken from the message timestamp.
                        case 1:
                            elements[i].setText(mMessages[i].getContent());
                            ArrayList<RaySpeechItem> speechSent = new ArrayList<>();
                            speechSent.add(RaySpeechToken.Messanger.SENT_MESSAGE);
                            speechSent.add(new RaySpeechTTS(mMessages[i].getContent()));
                            Calendar sentCal = Calendar.getInstance();
                            sentCal.setTimeInMillis(mMessages[i].getTimeStamp());
                            speechSent.addAll(SoltaLin.getDateToken(sentCal, true));
                            speechSent.add(RaySpeechToken.UI.AT_TIME);
                            speechSent.addAll(SoltaLin.getTimeToken(sentCal));
                            elements[i].setSpeechElements(speechSent);
                            break;
                        case 2:
                            elements[i].setText(mMessages[i].getContent());
                            ArrayList<RaySpeechItem> speechReceived = new ArrayList<>();
                            speechReceived.add(RaySpeechToken.Messanger.RECEIVED_MESSAGE);
                            speechReceived.add(new RaySpeechTTS(mMessages[i].getContent()));
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(mMessages[i].getTimeStamp());
                            speechReceived.addAll(SoltaLin.getDateToken(calendar, true));
                            speechReceived.add(RaySpeechToken.UI.AT_TIME);
                            speechReceived.addAll(SoltaLin.getTimeToken(calendar));
                            elements[i].setSpeechElements(speechReceived);
                            break;
                        // Outgoing voice notes show and speak only the fixed token, with no
                        // content or length.
                        case 3:
                            elements[i].setText(mSoltaLin.getText(RaySpeechToken.Messanger.OUTGOING_VOICE_MESSAGE));
                            elements[i].setSpeechElement(RaySpeechToken.Messanger.OUTGOING_VOICE_MESSAGE);
                            break;
                        // Incoming voice notes show the stored content; a length is read from that
                        // same content and spoken only when getMessageLength returns one.
                        case 4:
                            elements[i].setText(mMessages[i].getContent());
                            ArrayList<RaySpeechItem> voiceMessageSpeech = new ArrayList<>();

                            voiceMessageSpeech.add(RaySpeechToken.Messanger.INCOMING_VOICE_MESSAGE);
                            String length = getMessageLength(mMessages[i].getContent());
                            if (length != null)
                            {
                                voiceMessageSpeech.add(RaySpeechToken.UI.LENGTH);
                                voiceMessageSpeech.add(new RaySpeechTTS(length));
                            }
                            elements[i].setSpeechElements(voiceMessageSpeech);
                            break;
                    }
                }
                setElements(elements);
            }
        }
        else
        {
            setElements(null);
        }
    }

    /**
     * Turns a duration found in the text into spoken words: "0:07" gives "7 " followed by the
     * SECONDS text, and "1:01" gives "1 ", MINUTES, AND, then "1 " and the SECOND text. Returns
     * null when no digit remains after extraction.
     */
    private String getMessageLength(String text)
    {
        String result = "";
        // A duration such as "0:07" is taken alone when present, so "2 files 0:07" gives "0:07".
        // Otherwise the bracket, a character class, keeps every digit and colon in the text and
        // drops the rest. Text with no digits gives no duration.
        Matcher duration = Pattern.compile("\\d*:\\d+").matcher(text);
        text = duration.find() ? duration.group() : text.replaceAll("[^\\d\\d:\\d\\d]", "");
        if (!text.matches(".*\\d.*"))
        {
            return null;
        }
        // A leading colon is dropped before splitting on the remaining ones.
        if (text.startsWith(":"))
        {
            text = text.substring(1);
        }
        String[] parts = text.split(":");
        // A missing or non-numeric part leaves its value at 0, because each parse failure,
        // including a missing second part, is caught and ignored.
        int minutes = 0, seconds = 0;

        try
        {
            minutes = Integer.parseInt(parts[0]);
        }
        catch (Exception ignored)
        {

        }

        try
        {
            seconds = Integer.parseInt(parts[1]);
        }
        catch (Exception ignored)
        {

        }

        // Minutes are spoken only when above zero; seconds are always spoken, in the singular only
        // for exactly 1.
        if (minutes > 0)
        {
            result += minutes + " ";
            result += mSoltaLin.getText(RaySpeechToken.Time.MINUTES) + " ";
            result += mSoltaLin.getText(RaySpeechToken.UI.AND) + " ";
        }

        result += seconds + " ";
        if (seconds == 1)
        {
            result += mSoltaLin.getText(RaySpeechToken.Time.SECOND);
        }
        else
        {
            result += mSoltaLin.getText(RaySpeechToken.Time.SECONDS);
        }
        return result;
    }

    @Override protected RaySpeechItem getPageName()
    {
        return MessageToken.MESSAGES_LIST;
    }

    public long getConversationId()
    {
        return mConversationId;
    }

    public void setConversationId(long conversationId)
    {
        this.mConversationId = conversationId;
    }

    public void setPhone(String phone)
    {
        this.mPhone = phone;
    }

    /**
     * Only voice-note types 3 and 4 react to selection; selecting a text message does nothing.
     */
    @Override public void onSelect()
    {
        int currentItem = getCurrentIndex();
        if (mMessages[currentItem].getType() == 4 ||
            mMessages[currentItem].getType() == 3)
        {
            playRecord(mMessages[currentItem].getNotePath());
        }
    }

    /**
     * Ongoing speech is cleared first so the note does not play over it. Paths ending in .opus go
     * to the media player, any other path is handed to the speech engine as a file item, and a
     * null path speaks the play-error token instead.
     */
    public void playRecord(String path)
    {
        mSoltaLin.clearSpeech();
        if (path != null)
        {
            if (path.endsWith(".opus")) {
                mPlayer.playFile(path);
            } else {
                mSoltaLin.speak(new RaySpeechFile(path));
            }
        }
        else
        {
            mSoltaLin.speak(RaySpeechToken.Messanger.ERROR_PLAY_NOTE);
        }
    }

    public void setShowAllMessages(boolean showAllMessages)
    {
        this.mShowAllMessages = showAllMessages;
    }
}
