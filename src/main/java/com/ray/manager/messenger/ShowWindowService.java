/*
 * A started, unbound service that turns one request in its extras into a WhatsApp screen. It
 * records the conversation name and phone in the MessengerManager singleton. It then picks one of
 * four routes: open a chat by phone, send to a phone via the clipboard, share text or audio by
 * name, or open WhatsApp to play a voice message. Each route also sets RayNotificationService's
 * action mode. Then the intent is started in a fresh task, RayNotificationService's view is shown,
 * and after TIME_IN_MILLISECONDS an accessibility event (a notification before API 24) is posted
 * and the service stops itself.
 */
package com.ray.manager.messenger;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.ray.manager.R;
import com.ray.manager.RayApp;
import com.ray.manager.notifications.RayNotificationService;

public class ShowWindowService extends Service {
    /**
     * Extra keys read in onStartCommand; ACTION_SEND, ACTION_PLAY and ACTION_OPEN_CLOSE are the
     * values expected under ACTION.
     */
    public static final String NAME = "Name";
    public static final String PHONE = "Phone";
    public static final String TYPE = "Type";
    public static final String MESSAGE_NOTE = "Message_note";
    public static final String MESSAGE_TEXT = "Message_text";
    public static final String ACTION = "Action";
    public static final String ACTION_SEND = "Send";
    public static final String ACTION_PLAY = "Play";
    public static final String ACTION_OPEN_CLOSE = "OpenClose";
    /**
     * Delay between starting the WhatsApp screen and posting the accessibility signal and
     * stopping, here 3000 ms.
     */
    private static final int TIME_IN_MILLISECONDS = 3000;


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service only works through startService.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d("whatsx", "onStartCommand");
        String name = null;
        String phone = null;
        String messageText = null;
        String messageNote = null;
        // Stays -1 only without extras; with extras but no TYPE key, Bundle.getInt gives 0, which
        // the name branch treats as text.
        int type = -1;
        String action = null;

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            name = bundle.getString(NAME);
            phone = bundle.getString(PHONE);
            messageText = bundle.getString(MESSAGE_TEXT);
            messageNote = bundle.getString(MESSAGE_NOTE);
            type = bundle.getInt(TYPE);
            action = bundle.getString(ACTION);
        }

        // Set before any branch is chosen, so a null name or phone still overwrites the previous
        // conversation.
        MessengerManager.getInstance().setConversationName(name);
        MessengerManager.getInstance().setConversationPhone(phone);
        // This empty intent has no action and no component, which is how the check before
        // startActivity recognises that no branch replaced it.
        Intent i = new Intent();
        Runnable handleRunnable = new Runnable() {
            @Override
            public void run() {
                createAccessibilityEvent();
                stopSelf();
            }
        };
        // Branches are tried in order: phone-based open or close, phone-based send, name-based
        // send, then name-based play.
        if (phone != null && action.equals(ACTION_OPEN_CLOSE)) {
            Log.d("whatsx", "1");
            MessengerManager.getInstance().setState(2);
            // Strips plus signs, spaces and hyphens, then one leading zero: "+972 50-123" becomes
            // "97250123", and "050-1234567" becomes "501234567".
            String phoneNumber = phone.replaceAll("[+ -]", "");
            if (phoneNumber.startsWith("0"))
                phoneNumber = phoneNumber.substring(1);
            // The wa.me link is viewed with ACTION_VIEW, which opens a chat with that number.
            String url = "https://wa.me/" + phoneNumber;
            i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            RayNotificationService.setActionMode(RayNotificationService.ActionMode.OPEN_CLOSE);
        } else if (phone != null && messageText != null && action.equals(ACTION_SEND)) {
            Log.d("whatsx", "2");
            MessengerManager.getInstance().setState(2);
            MessengerManager.getInstance().setType(type);
            MessengerManager.getInstance().setMessageContent(messageText);
            String phoneNumber = phone.replaceAll("[+ -]", "");
            if (phoneNumber.startsWith("0"))
                phoneNumber = phoneNumber.substring(1);
            String url = "https://wa.me/" + phoneNumber;
            Log.d("whatsx", "" + url);
            i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The phone link carries no text, so the message is put on the clipboard under the
            // label "RAY".
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("RAY", messageText);
            clipboard.setPrimaryClip(clip);
            RayNotificationService.setActionMode(RayNotificationService.ActionMode.SEND_A_MESSAGE);
        } else if (name != null && messageText != null && action.equals(ACTION_SEND)) {
            Log.d("whatsx", "3");
            MessengerManager.getInstance().setState(2);
            MessengerManager.getInstance().setType(type);
            MessengerManager.getInstance().setMessageContent(messageText);
            // Targets com.whatsapp directly. Types 0 and 2 share plain text; type 1 shares the
            // file at messageNote as audio. Any other type leaves the intent with no MIME type and
            // no content.
            final Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setPackage("com.whatsapp");
            if (type == 0 || type == 2) {
                waIntent.setType("text/plain");
                waIntent.putExtra(Intent.EXTRA_TEXT, messageText);
            } else if (type == 1) {
                System.out.println("TYPE AUDIO " + Uri.parse("file://" + messageNote));
                waIntent.setType("audio/*");
                MessengerManager.getInstance().setMessageNote(messageNote);
                waIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(messageNote)));
            }
            i = waIntent;
            RayNotificationService.setActionMode(RayNotificationService.ActionMode.SEND_A_MESSAGE);
        } else if (name != null && action.equals(ACTION_PLAY)) {
            // getLaunchIntentForPackage returns null when WhatsApp is not installed; the check
            // below then stops the service.
            i = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
            RayNotificationService.setActionMode(RayNotificationService.ActionMode.PLAY_VOICE_MESSAGE);
        }

        // No branch matched (no phone and no name, or WhatsApp missing): nothing to open.
        if (i == null || (i.getAction() == null && i.getComponent() == null)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // State is 2 after every branch that matched.
        MessengerManager.getInstance().setState(2);
        // A service has no task of its own, so NEW_TASK is needed to start an activity; CLEAR_TASK
        // also clears whatever that task already held.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        RayNotificationService.showView(getApplicationContext());

        // onStartCommand runs on the main thread, so this Handler posts the delayed runnable to
        // the main looper.
        Handler handler = new Handler();
        handler.postDelayed(handleRunnable, TIME_IN_MILLISECONDS);
        return START_NOT_STICKY;
    }


    private void createAccessibilityEvent() {
        // From API 24, a synthesized TYPE_NOTIFICATION_STATE_CHANGED event with package
        // "com.ray.whatsapp" is sent, but only while accessibility is enabled; otherwise nothing
        // is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (accessibilityManager.isEnabled()) {
                AccessibilityEvent event = AccessibilityEvent.obtain();
                event.setEventType(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
                event.setClassName(getClass().getName());
                event.setPackageName("com.ray.whatsapp");
                accessibilityManager.sendAccessibilityEvent(event);
            }
        } else {
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            // Below API 24, the signal is instead an auto-cancelling notification whose extras
            // carry EXTRA_RAY_WHATSAPP_SEND set to true.
            Bundle bundle = new Bundle();
            bundle.putBoolean("EXTRA_RAY_WHATSAPP_SEND", true);
            Notification.Builder b = new Notification.Builder(getApplicationContext())
                    .setAutoCancel(true)
                    .setExtras(bundle)
                    .setSmallIcon(R.drawable.no_icon);
            // Id 0 is fixed, so each post replaces the previous one instead of stacking.
            notificationManager.notify(0, b.build());
        }
    }

    /**
     * Forwards one key code through RayApp's internal service; any exception is printed and
     * swallowed, so a failed send is silent.
     */
    private void sendKeyEvent(int keyCode) {
        try {
            RayApp.getInstance().getInternalManager().getIRayInternalService().sendChar(keyCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
