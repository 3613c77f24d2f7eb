package com.ray.manager.notifications;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ray.manager.RayApp;
import com.ray.manager.messenger.MessageService;
import com.ray.manager.messenger.MessangerWaitView;
import com.ray.manager.messenger.MessengerManager;
import com.ray.manager.messenger.db.Conversation;
import com.ray.manager.messenger.db.Message;
import com.ray.manager.messenger.db.MessengerDBApi;
import com.ray.manager.messenger.db.MessengerDBHelper;

import java.util.ArrayList;

/**
 * Accessibility service that collects the notifications of other apps for the notification list
 * (RayApp.addNotification), hands incoming WhatsApp messages to MessageService, and finishes the
 * WhatsApp action ShowWindowService started once its signal event ("com.ray.whatsapp") arrives.
 * Driving WhatsApp's screen is a plain stand-in: it fills the message field, presses the button
 * described as "Send" when there is one, and goes back.
 */
public class RayNotificationService extends AccessibilityService {

	public enum ActionMode { OPEN_CLOSE, SEND_A_MESSAGE, PLAY_VOICE_MESSAGE }

	private static final String WHATSAPP_PACKAGE = "com.whatsapp";
	private static final String SIGNAL_PACKAGE = "com.ray.whatsapp";
	private static final String EXTRA_RAY_WHATSAPP_SEND = "EXTRA_RAY_WHATSAPP_SEND";

	private static ActionMode sActionMode = null;
	private static MessangerWaitView sWaitView = null;

	public static void setActionMode(ActionMode actionMode) {
		sActionMode = actionMode;
	}

	/**
	 * Covers WhatsApp with the "please wait" view while the action runs (needs the overlay
	 * permission). It is removed when the action ends.
	 */
	public static void showView(Context context) {
		if (sWaitView != null || (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)))
			return;
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
				Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.OPAQUE);
		sWaitView = new MessangerWaitView(context.getApplicationContext());
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(sWaitView, params);
		sWaitView.startAnimation();
	}

	private static void removeView(Context context) {
		if (sWaitView == null)
			return;
		sWaitView.stopAnimation();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(sWaitView);
		sWaitView = null;
	}

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		if (event.getEventType() != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED || event.getPackageName() == null)
			return;
		String packageName = event.getPackageName().toString();
		Parcelable data = event.getParcelableData();
		Notification notification = data instanceof Notification ? (Notification) data : null;

		if (SIGNAL_PACKAGE.equals(packageName)
				|| (notification != null && notification.extras.getBoolean(EXTRA_RAY_WHATSAPP_SEND))) {
			performPendingAction();
			return;
		}
		if (notification == null || packageName.equals(getPackageName())
				|| (notification.flags & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_GROUP_SUMMARY)) != 0)
			return;

		CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
		CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
		long time = notification.when > 0 ? notification.when : System.currentTimeMillis();
		if (WHATSAPP_PACKAGE.equals(packageName)) {
			if (title == null || text == null)
				return;
			// MessageService reads "<sender> @ <conversation>:<text>"; in a private chat the sender
			// is the conversation.
			String from = title.toString().contains(" @ ") ? title.toString() : title + " @ " + title;
			Intent intent = new Intent(this, MessageService.class);
			intent.putExtra(MessengerManager.EXTRA_FOOTER, "WhatsApp");
			intent.putExtra(MessengerManager.EXTRA_CONTENT, from + ":" + text);
			intent.putExtra("com.ray.messenger.EXTRA_TIMESTAMP", time);
			startService(intent);
			return;
		}

		ArrayList<String> texts = new ArrayList<String>();
		if (title != null)
			texts.add(title.toString());
		if (text != null)
			texts.add(text.toString());
		if (texts.isEmpty())
			for (CharSequence s : event.getText())
				texts.add(s.toString());
		if (texts.isEmpty())
			return;
		RayApp.getInstance().addNotification(new AndroidNotification(getAppName(packageName), packageName, texts,
				notification.contentIntent, time));
	}

	private String getAppName(String packageName) {
		PackageManager pm = getPackageManager();
		try {
			return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			return packageName;
		}
	}

	/**
	 * Ends the action set by ShowWindowService: a message is typed and sent, and WhatsApp is left
	 * with the back action.
	 */
	private void performPendingAction() {
		ActionMode mode = sActionMode;
		sActionMode = null;
		MessengerManager manager = MessengerManager.getInstance();
		AccessibilityNodeInfo root = getRootInActiveWindow();
		if (mode == ActionMode.SEND_A_MESSAGE && root != null) {
			if (manager.getType() != MessengerManager.MESSAGE_TYPE_AUDIO) {
				AccessibilityNodeInfo entry = findNode(root, null);
				if (entry != null) {
					Bundle arguments = new Bundle();
					arguments.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, manager.getMessageContent());
					entry.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, arguments);
				}
			}
			AccessibilityNodeInfo send = findNode(root, "Send");
			if (send != null && send.performAction(AccessibilityNodeInfo.ACTION_CLICK))
				storeSentMessage(manager);
		}
		if (mode != null)
			performGlobalAction(GLOBAL_ACTION_BACK);
		removeView(this);
		manager.setState(MessengerManager.STATE_IGNORE);
	}

	/** The first editable node (description null), or the first clickable one with the description. */
	private AccessibilityNodeInfo findNode(AccessibilityNodeInfo node, String description) {
		if (node == null)
			return null;
		if (description == null ? node.isEditable()
				: node.isClickable() && node.getContentDescription() != null
						&& description.equalsIgnoreCase(node.getContentDescription().toString()))
			return node;
		for (int i = 0; i < node.getChildCount(); i++) {
			AccessibilityNodeInfo found = findNode(node.getChild(i), description);
			if (found != null)
				return found;
		}
		return null;
	}

	private void storeSentMessage(MessengerManager manager) {
		MessengerDBHelper db = MessengerDBApi.getMessagesDBHelper(this);
		db.openDB();
		Conversation conv = manager.getConversationPhone() != null
				? db.getConversationByPhone(manager.getConversationPhone()) : null;
		if (conv == null && manager.getConversationName() != null)
			conv = db.getConversationByTitle(manager.getConversationName());
		if (conv != null) {
			boolean audio = manager.getType() == MessengerManager.MESSAGE_TYPE_AUDIO;
			db.insertMessage(conv.getId(), audio ? null : manager.getMessageContent(),
					audio ? Message.SENT_SOUND_MESSAGE : Message.SENT_TEXT_MESSAGE,
					System.currentTimeMillis(), audio ? manager.getMessageNote() : null);
		}
		db.closeDB();
	}

	@Override
	public void onInterrupt() {
		removeView(this);
	}
}
