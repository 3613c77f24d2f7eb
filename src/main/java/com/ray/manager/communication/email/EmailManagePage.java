/*
 * Shows one mail from the shared list held by EmailListPage as a voice-driven page whose actions
 * read it aloud, delete it, speak when it arrived and who sent it, reply, reply to all, forward
 * it, or add an address to a contact. onLoadRayPage takes the message index, page and account from
 * the launching intent. populateActions then opens the shared folder if needed, fetches the body
 * from the server, strips its markup and builds the action sets once. The isRead flag chooses
 * between the seven idle actions and the single stop action, and keeps the page title quiet while
 * the mail is read. Results from the keyboard, address-picker and contact-picker activities return
 * through onActivityResult, keyed by request code, and become a SendMail launch or a contacts
 * write.
 */
package com.ray.manager.communication.email;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.DalviRix;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.framework.v3.confirm.OnConfirmResultListener;
import com.ray.framework.v3.confirm.SolroTiaPage;
import com.ray.manager.R;
import com.ray.manager.communication.contacts.RayContactsListActivity;
import com.ray.manager.communication.email.db.EmailMessage;
import com.ray.manager.communication.email.db.RayEmailAccount;
import com.ray.manager.communication.email.elements.AddToContactsElement;
import com.ray.manager.communication.email.elements.DeleteElement;
import com.ray.manager.communication.email.elements.ForwardElement;
import com.ray.manager.communication.email.elements.InfoElement;
import com.ray.manager.communication.email.elements.ReadElement;
import com.ray.manager.communication.email.elements.ReplyAllElement;
import com.ray.manager.communication.email.elements.ReplyElement;
import com.ray.manager.communication.email.elements.StopElement;
import com.soltalin.SoltaLin;
import com.tallanex.StringUtil;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;
import java.util.Calendar;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;

public class EmailManagePage extends RayStarPage {

    /**
     * Position of the shown mail in EmailListPage.mMessages; doDelete removes the entry at this
     * position and returns the index as its result extra.
     */
    private int mMessageIndex;
    /**
     * Passed to getMessage, which finds the mail by the list entry's message number rather than by
     * this value.
     */
    private int mPage;
    private EmailMessage mEmailMessage;
    /**
     * Static, and copied from EmailListPage.mFolder on each loadMessage, so both names refer to
     * the same folder while this page is open.
     */
    static Folder mFolder;
    private RayEmailAccount mCurrentAccount;

    /**
     * Action of the text-entry activity used by reply and reply-all; its result carries the typed
     * text under the dialer text extra.
     */
    public static final String ACTION_KEYBOARD = "com.ray.KEYBOARD";
    /**
     * These four request codes tell onActivityResult which action a result belongs to; every case
     * acts only on RESULT_OK, and the contact case also restores the title when cancelled.
     */
    private static final int REQUEST_REPLY = 30;
    private static final int REQUEST_REPLY_ALL = 31;
    private static final int REQUEST_FORWARD = 32;
    private static final int REQUEST_CONTACT = 35;
    /**
     * Set in populateActions; doDelete's background thread casts it to Activity for runOnUiThread,
     * setResult and finish.
     */
    private Context mContext;

    @Override
    public void onLoadRayPage() {
        // Defaults to -1 when the extra is absent, and populateActions then has no message to load.
        mMessageIndex = getDalviRix().getIntent()
                .getIntExtra("com.ray.manager.communication.email.EXTRA_MESSAGE_INDEX", -1);
        mPage = getDalviRix().getIntent().getIntExtra("EXTRA_EMAIL_PAGE", 0);
        // May be null, in which case loadMessage finishes the activity.
        mCurrentAccount = getDalviRix().getIntent().getParcelableExtra("EXTRA_ACCOUNT");
        setRayPageIcon(R.drawable.ic_email);
    }

    /**
     * True from read() until stop(); setProperElements and sayTitle both test it.
     */
    boolean isRead = false;

    /**
     * Each array is built on the first populateActions call and reused afterwards, so later calls
     * only switch which set is shown.
     */
    private RayActionElement[] mIdleActions = null;
    private RayActionElement[] mPlayActions = null;

    @Override
    public synchronized void populateActions() {
        mContext = getDalviRix();
        // A mail just deleted here may already be gone from the list when the confirmation page
        // pops back to this page, which is then finishing: there is nothing to load. Neither is
        // there without a message index. doDelete removes it under this page's lock, so it cannot
        // go between the check and the get below.
        if (mMessageIndex < 0 || mMessageIndex >= EmailListPage.mMessages.size()) {
            return;
        }
        // Runs before the list entry is taken so that getMessage has already set the fetched body
        // text on that same entry.
        loadMessage();
        mEmailMessage = EmailListPage.mMessages.get(mMessageIndex);
        if (mIdleActions == null) {
            // Array slots fix the action order: read, delete, info, reply, reply all, forward, add
            // to contacts.
            mIdleActions = new RayActionElement[7];
            RayActionElement element;

            element = new ReadElement(getActivity());
            element.setActionListener(new OnActionSelectedListener() {

                @Override
                public void onActionSelected(int actionIndex) {
                    read();
                }
            });
            mIdleActions[0] = element;

            element = new DeleteElement(getActivity());
            element.setActionListener(new OnActionSelectedListener() {

                @Override
                public void onActionSelected(int actionIndex) {
                    delete();
                }
            });
            mIdleActions[1] = element;

            element = new InfoElement(getActivity());
            element.setActionListener(new OnActionSelectedListener() {

                @Override
                public void onActionSelected(int actionIndex) {
                    info();
                }
            });
            mIdleActions[2] = element;

            element = new ReplyElement(getActivity());
            element.setActionListener(new OnActionSelectedListener() {

                @Override
                public void onActionSelected(int actionIndex) {
                    reply();
                }
            });
            mIdleActions[3] = element;

            element = new ReplyAllElement(getActivity());
            element.setActionListener(new OnActionSelectedListener() {

                @Override
                public void onActionSelected(int actionIndex) {
                    replyAll();
                }
            });
            mIdleActions[4] = element;

            element = new ForwardElement(getActivity());
            element.setActionListener(new OnActionSelectedListener() {

                @Override
                public void onActionSelected(int actionIndex) {
                    forward();
                }
            });
            mIdleActions[5] = element;

            element = new AddToContactsElement(getActivity());
            element.setActionListener(new OnActionSelectedListener() {
                @Override
                public void onActionSelected(int actionIndex) {
                    addToContacts();
                }
            });
            mIdleActions[6] = element;
        }
        if (mPlayActions == null) {
            mPlayActions = new RayActionElement[1];
            RayActionElement element;
            element = new StopElement(getActivity());
            element.setActionListener(new OnActionSelectedListener() {

                @Override
                public void onActionSelected(int actionIndex) {
                    stop();
                }
            });
            mPlayActions[0] = element;
        }
        setProperElements();
    }

    /**
     * Called at the end of populateActions, read and stop, so the shown action set always follows
     * the current isRead value.
     */
    private void setProperElements() {
        if (isRead) {
            setActions(mPlayActions);
        } else {
            setActions(mIdleActions);
        }
    }

    /**
     * Returns after finishing the activity when no account was passed; the caller still goes on to
     * take the list entry.
     */
    private void loadMessage() {
        if (mCurrentAccount == null) {
            getDalviRix().finish();
            return;
        }
        mFolder = EmailListPage.mFolder;
        if (mFolder != null && mMessageIndex >= 0) {
            try {
                // The folder is opened read-write because doDelete later sets the DELETED flag on
                // a message in this same folder object.
                if (!mFolder.isOpen()) {
                    mFolder.open(Folder.READ_WRITE);
                }
                getMessage(mPage, mMessageIndex);
            } catch (MessagingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                error();
            }
        }
    }

    @Override
    protected RaySpeechItem getPageName() {
        return EmailToken.EMAIL_MANAGE;
    }

    /**
     * Builds one speech list: the subject token, the subject text, the content token, then one
     * item per body line; for a body "Hi\nBye" that is five items.
     */
    public void read() {
        isRead = true;
        setSayTitle(false);

        ArrayList<RaySpeechItem> voiceToken = new ArrayList<RaySpeechItem>();
        voiceToken.add(EmailToken.SUBJECT);
        voiceToken.add(new RaySpeechTTS(mEmailMessage.getSubject()));
        voiceToken.add(EmailToken.CONTENT);

        String[] messages = mEmailMessage.getMessage().split("\\n");
        for (int i = 0; i < messages.length; i++) {
            voiceToken.add(new RaySpeechTTS(messages[i]));
        }

        RaySpeechProperties raySpeechProperties = new RaySpeechProperties();
        // Because the listener also runs on interrupt, stop() restores the idle actions and the
        // title whether reading ends or is cut off.
        raySpeechProperties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {

            @Override
            public void onSpeechComplete() {
                stop();
            }
        });
        raySpeechProperties.setRunSpeechCompleteOnInterrupt(true);
        mSoltaLin.speak(voiceToken, raySpeechProperties);
        setProperElements();
    }

    /**
     * Speaks the arrival token, then the date and time of the mail, then the sender text; the
     * empty listener means nothing follows the speech.
     */
    public void info() {
        ArrayList<RaySpeechItem> voiceToken = new ArrayList<RaySpeechItem>();
        voiceToken.add(EmailToken.EMAIL_ARRIVED);
        Calendar calendar = Calendar.getInstance();
        // getDate is used as epoch milliseconds.
        calendar.setTimeInMillis(mEmailMessage.getDate());
        voiceToken.addAll(SoltaLin.getDateToken(calendar, true));
        voiceToken.addAll(SoltaLin.getTimeToken(calendar));
        voiceToken.add(new RaySpeechTTS(mEmailMessage.getFrom()));

        RaySpeechProperties raySpeechProperties = new RaySpeechProperties();
        raySpeechProperties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {

            @Override
            public void onSpeechComplete() {

            }
        });
        mSoltaLin.speak(voiceToken, raySpeechProperties);
    }

    public void stop() {
        isRead = false;
        setSayTitle(true);
        setProperElements();
    }

    /**
     * Pushes a confirmation page on the hosting DalviRix; confirm runs doDelete, while cancel only
     * brings the title back.
     */
    public void delete() {
        setSayTitle(false);

        SolroTiaPage page = new SolroTiaPage();
        page.setDialogTitle(RaySpeechToken.UI.MANAGE_DELETE_CONFIRM);
        page.setOnConfirmResultListener(new OnConfirmResultListener() {

            @Override
            public void confirm() {
                doDelete();
            }

            @Override
            public void cancel() {
                setSayTitle(true);
            }
        });
        ((DalviRix) getActivity()).pushRayPage(page);
    }

    /**
     * Reply and reply-all open the same keyboard activity; only the request code differs, and
     * onActivityResult builds the recipients from it.
     */
    public void reply() {
        Intent intent = new Intent(ACTION_KEYBOARD);
        startActivityForResult(intent, REQUEST_REPLY);
    }

    public void replyAll() {
        Intent intent = new Intent(ACTION_KEYBOARD);
        startActivityForResult(intent, REQUEST_REPLY_ALL);
    }

    /**
     * The chosen address comes back under EXTRA_EMAIL_ADDRESS and becomes the sole recipient of
     * the forward.
     */
    public void forward() {
        Intent intent = new Intent(getDalviRix(), EmailAddressesListActivity.class);
        startActivityForResult(intent, REQUEST_FORWARD);
    }

    /**
     * Runs the server call on a new thread so the UI is not blocked; the loader is started here
     * and stopped on the UI thread in both outcomes.
     */
    public void doDelete() {
        startLoader();
        setSayTitle(false);

        new Thread(new Runnable() {

            @Override
            public void run() {
                // The server message number, not the list index, selects the message in the
                // folder.
                int messageNumber = mEmailMessage.getMessageNumber();
                try {
                    javax.mail.Message message = EmailListPage.mFolder.getMessage(messageNumber);
                    message.setFlag(Flags.Flag.DELETED, true);
                    // Same lock as the synchronized populateActions, so its bounds check and get
                    // cannot interleave with this removal.
                    synchronized (EmailManagePage.this) {
                        EmailListPage.mMessages.remove(mMessageIndex);
                    }
                    ((Activity) mContext).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            stopLoader();
                        }
                    });

                    // The caller receives the removed index with RESULT_OK and the activity
                    // finishes.
                    Intent data = new Intent();
                    data.putExtra("com.ray.manager.communication.email.EXTRA_MESSAGE_INDEX", mMessageIndex);
                    ((Activity) mContext).setResult(Activity.RESULT_OK, data);
                    ((Activity) mContext).finish();
                } catch (MessagingException e) {
                    // On failure the list is left untouched, the title comes back and the internet
                    // error is spoken.
                    setSayTitle(true);
                    e.printStackTrace();
                    ((Activity) mContext).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            stopLoader();
                            mSoltaLin.speak(RaySpeechToken.Status.INTERNET_ERROR);
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Opens the contact list in picking mode; the picked contact's id returns under
     * EXTRA_CONTACT_ID with REQUEST_CONTACT.
     */
    public void addToContacts() {
        Intent contactIntent = new Intent(getDalviRix(), RayContactsListActivity.class);
        contactIntent.putExtra("com.ray.GET_CONTACT", true);
        contactIntent.putExtra("EXTRA_CONTACTS_FILTER", 0);
        startActivityForResult(contactIntent, REQUEST_CONTACT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_REPLY:
                if (resultCode == Activity.RESULT_OK) {
                    // The reply body is the typed text, three line breaks, then the original body:
                    // typed "OK" and original "Hi" give "OK\n\n\nHi".
                    String text = data.getStringExtra("com.ray.dialer.EXTRA_TEXT");
                    Intent sendMail = new Intent(getDalviRix(), SendMail.class);
                    sendMail.putExtra("com.ray.manager.communication.email.EXTRA_BODY",
                            text + "\n\n\n" + mEmailMessage.getMessage());
                    sendMail.putExtra("com.ray.manager.communication.email.EXTRA_SUBJECT",
                            "Re: " + mEmailMessage.getSubject());
                    sendMail.putExtra("com.ray.manager.communication.email.EXTRA_RECIPIENTS_TO",
                            mEmailMessage.getFrom());
                    sendMail.putExtra("EXTRA_ACCOUNT", mCurrentAccount);
                    startActivity(sendMail);

                }
                break;
            case REQUEST_FORWARD:
                if (resultCode == Activity.RESULT_OK) {
                    String address = data.getStringExtra("EXTRA_EMAIL_ADDRESS");
                    Intent sendMail = new Intent(getDalviRix(), SendMail.class);
                    sendMail.putExtra("com.ray.manager.communication.email.EXTRA_BODY", mEmailMessage.getMessage());
                    sendMail.putExtra("com.ray.manager.communication.email.EXTRA_SUBJECT",
                            "FW: " + mEmailMessage.getSubject());
                    sendMail.putExtra("com.ray.manager.communication.email.EXTRA_RECIPIENTS_TO", address);
                    sendMail.putExtra("EXTRA_ACCOUNT", mCurrentAccount);
                    startActivity(sendMail);
                }
                break;
            case REQUEST_REPLY_ALL:
                if (resultCode == Activity.RESULT_OK) {
                    String text = data.getStringExtra("com.ray.dialer.EXTRA_TEXT");
                    Intent sendMail = new Intent(getDalviRix(), SendMail.class);
                    sendMail.putExtra("com.ray.manager.communication.email.EXTRA_BODY",
                            text + "\n\n\n" + mEmailMessage.getMessage());
                    sendMail.putExtra("com.ray.manager.communication.email.EXTRA_SUBJECT",
                            "Re: " + mEmailMessage.getSubject());
                    // Sender first, then the original To list, joined by a comma: sender "A" and
                    // To "B" give "A,B"; the original CC list is copied as is.
                    sendMail.putExtra("com.ray.manager.communication.email.EXTRA_RECIPIENTS_TO",
                            mEmailMessage.getFrom() + "," + mEmailMessage.getRecipientsTo());
                    sendMail.putExtra("com.ray.manager.communication.email.EXTRA_RECIPIENTS_CC",
                            mEmailMessage.getRecipientsCC());
                    sendMail.putExtra("EXTRA_ACCOUNT", mCurrentAccount);
                    startActivity(sendMail);
                }
                break;
            case REQUEST_CONTACT:
                if (resultCode == Activity.RESULT_OK) {
                    setSayTitle(false);
                    boolean isSuccess = false;
                    // With no id in the result nothing is spoken and the title stays off.
                    long contactId = data.getLongExtra("EXTRA_CONTACT_ID", -1);
                    if (contactId != -1) {
                        // Type 1: received message, type 2: sent message
                        if (mEmailMessage.getType() == 1) {
                            isSuccess = updateEmailToContact(contactId, mEmailMessage.getFrom());
                        } else if (mEmailMessage.getType() == 2) {
                            isSuccess = updateEmailToContact(contactId, mEmailMessage.getRecipientsTo());
                        }

                        if (isSuccess) {
                            mSoltaLin.speak(RaySpeechToken.Contacts.CONTACT_UPDATE_SUCCESS);
                        } else {
                            mSoltaLin.speak(RaySpeechToken.Contacts.CONTACT_UPDATE_ERROR);
                        }
                    }
                } else {
                    setSayTitle(true);
                }
                break;
        }
    }

    /**
     * A non-null email inserts a new Email data row under the given raw contact id, failing if the
     * insert returns no Uri; a null email deletes every Email row of that raw contact, failing if
     * none was removed.
     */
    private boolean updateEmailToContact(long contactId, String email) {
        if (email != null) {
            String newEmail = cleanEmail(email);
            ContentValues emailValues = new ContentValues();
            emailValues.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);
            emailValues.put(ContactsContract.Data.DATA1, newEmail);
            emailValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            Uri contentUrl = getDalviRix().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, emailValues);
            if (contentUrl == null) {
                return false;
            }
        } else {
            String where = ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?";
            String[] selectionArgs = new String[]{String.valueOf(contactId), ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE};
            int deletedRows = getDalviRix().getContentResolver().delete(ContactsContract.Data.CONTENT_URI, where, selectionArgs);
            if (deletedRows < 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Takes the text between the last "<" and a trailing ">" when it is not blank: "Ann <box>"
     * gives "box"; "<  >" and text without brackets come back unchanged.
     */
    private String cleanEmail(String email) {
        if (email != null && email.endsWith(">") && email.lastIndexOf("<") != -1) {
            String strSub = email.substring(email.lastIndexOf("<") + 1, email.lastIndexOf(">"));
            if (!strSub.trim().equals("")) {
                email = strSub;
            }
        }
        return email;
    }

    /**
     * The list is sorted by date, so the message at the index is fetched by its own server
     * message number (numbers start at 1). A number of 0 or less fetches nothing.
     */
    private void getMessage(int page, int index) {
        javax.mail.Message message = null;
        try {
            int messageNum = EmailListPage.mMessages.get(index).getMessageNumber();
            if (messageNum > 0) {
                message = mFolder.getMessage(messageNum);
            }
            if (message != null) {
                mEmailMessage = EmailListPage.mMessages.get(index);
                // getText chooses the text part; fromHTML then converts it, and the two regular
                // expressions remove what markup remains.
                String strText = getText(message);
                strText = StringUtil.fromHTML(strText);
                // The match is greedy across lines, so everything from the first opening style tag
                // to the last closing one is removed.
                strText = strText.replaceAll("(?s)<style>.*</style>", "");
                // A run of tags, with only whitespace between them, becomes one space: "<p>a</p>
                // <br>b" gives " a b".
                strText = strText.replaceAll("(?s)<[^>]*>(\\s*<[^>]*>)*", " ");
                mEmailMessage.setMessage(strText);
            }
        } catch (Exception e) {
            e.printStackTrace();
            error();
        }
    }

    /**
     * Plain and HTML parts return their content as a string; parts of other types return null
     * unless they are multipart.
     */
    private String getText(Part p) throws MessagingException, Exception {
        if (p.isMimeType("text/*")) {
            return (String) p.getContent();
        }
        // Within an alternative, an HTML part wins at once, the first plain part is kept as
        // fallback, and any other part type returns its own result right away, even if that is
        // null.
        if (p.isMimeType("multipart/alternative")) {
            Multipart mp = (Multipart) p.getContent();
            String text = null;
            for (int i = 0; i < mp.getCount(); i++) {
                Part bp = mp.getBodyPart(i);
                if (bp.isMimeType("text/plain")) {
                    if (text == null) {
                        text = getText(bp);
                    }
                    continue;
                } else if (bp.isMimeType("text/html")) {
                    String s = getText(bp);
                    if (s != null) {
                        return s;
                    }
                } else {
                    return getText(bp);
                }
            }
            return text;
        } else if (p.isMimeType("multipart/*")) {
            Multipart mp = (Multipart) p.getContent();
            for (int i = 0; i < mp.getCount(); i++) {
                String s = getText(mp.getBodyPart(i));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * Speaks the internet error and finishes the activity when the speech ends or is interrupted.
     */
    private void error() {
        SoltaLin.OnSpeechCompleteListener onSpeechCompleteListener = new SoltaLin.OnSpeechCompleteListener() {

            @Override
            public void onSpeechComplete() {
                getDalviRix().finish();
            }
        };
        RaySpeechProperties raySpeechProperties = new RaySpeechProperties();
        raySpeechProperties.setOnSpeechCompleteListener(onSpeechCompleteListener);
        raySpeechProperties.setRunSpeechCompleteOnInterrupt(true);
        mSoltaLin.speak(RaySpeechToken.Status.INTERNET_ERROR, raySpeechProperties);
    }

    /**
     * Keeps the page title from being spoken over the body while a mail is being read.
     */
    @Override
    protected void sayTitle() {
        if (!isRead) {
            super.sayTitle();
        }
    }
}
