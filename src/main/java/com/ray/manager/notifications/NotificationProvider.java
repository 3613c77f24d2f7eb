package com.ray.manager.notifications;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.ixdelio.SoltaLinNotificationProvider;
import com.ray.manager.RayApp;
import com.ray.manager.messenger.RayWhatsappActivity;
import com.ray.manager.notifications.db.LeaklessCursor;
import com.ray.manager.notifications.db.NotificationDBApi;
import com.ray.manager.notifications.db.NotificationDBHelper;
import com.soltalin.SoltaLin;
import com.tallanex.notification.NotificationUtils;

import java.util.List;

/**
 * The notification store (DB "notification") behind SoltaLinNotificationProvider.
 * Rows are addressed as CONTENT_URI/<application>/<object> (n_app, n_tag). An insert on CONTENT_URI
 * itself with a "conversation" value counts one new WhatsApp message.
 */
public class NotificationProvider extends ContentProvider {

	public static final Uri CONTENT_URI = SoltaLinNotificationProvider.CONTENT_URI;
	public static final String EXTRAS_CONVERSATION = "conversation";
	private static final String WHATSAPP_OBJECT = "new_whatsapp_message";
	/** Set while an insert replaces the WhatsApp row: that delete is not the user seeing the messages. */
	private boolean mReplacingWhatsapp;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> segments = uri.getPathSegments();
		NotificationDBHelper helper = NotificationDBApi.getNotificationDBHelper(getContext());
		helper.openDB();
		Cursor cursor;
		if (segments.size() >= 2) {
			cursor = helper.querryByTag(projection, segments.get(0), segments.get(1), sortOrder);
		} else if (segments.size() == 1) {
			cursor = helper.querryByApp(projection, segments.get(0), sortOrder);
		} else {
			cursor = helper.querry(projection, selection, selectionArgs, sortOrder);
		}
		// The helper's cursor factory makes LeaklessCursors: the database hold is released when the
		// caller closes the cursor.
		((LeaklessCursor) cursor).setNotificationDBHelper(helper);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		List<String> segments = uri.getPathSegments();
		if (segments.size() >= 2) {
			ContentValues row = new ContentValues(values);
			row.put(NotificationDBHelper.NOTIFY_APP, segments.get(0));
			row.put(NotificationDBHelper.NOTIFY_TAG, segments.get(1));
			NotificationDBHelper helper = NotificationDBApi.getNotificationDBHelper(getContext());
			helper.openDB();
			long id = helper.insert(row);
			helper.closeDB();
			getContext().getContentResolver().notifyChange(uri, null);
			// The user is reminded of it while it stays unread.
			ReminderService.remindLater(getContext());
			return id == -1 ? null : ContentUris.withAppendedId(uri, id);
		}
		if (values != null && values.containsKey(EXTRAS_CONVERSATION)) {
			// One more WhatsApp message; the stored notification accumulates the count.
			Context context = getContext();
			RayApp.getInstance().addWhatsappNotification(values.getAsString(EXTRAS_CONVERSATION), System.currentTimeMillis());
			String[] sounds = new String[] { SoltaLin.getTokenUri(context.getPackageName(),
					WhatsappNotification.getSpeechElement().getText()).toString() };
			synchronized (this) {
				mReplacingWhatsapp = true;
				try {
					NotificationUtils.registerNotification(context, context.getPackageName(), WHATSAPP_OBJECT, sounds, sounds, null,
							new Intent(RayWhatsappActivity.CONVERSATIONS_ACTION), false, true);
				} finally {
					mReplacingWhatsapp = false;
				}
			}
			return uri;
		}
		throw new IllegalArgumentException("Unknown URL " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		List<String> segments = uri.getPathSegments();
		NotificationDBHelper helper = NotificationDBApi.getNotificationDBHelper(getContext());
		helper.openDB();
		int count;
		if (segments.size() >= 2) {
			count = helper.removeElement(segments.get(0), segments.get(1));
			// The WhatsApp messages were seen, so their count starts again.
			synchronized (this) {
				if (!mReplacingWhatsapp && WHATSAPP_OBJECT.equals(segments.get(1)) && getContext().getPackageName().equals(segments.get(0))) {
					RayApp.getInstance().removeWhatsappNotification();
				}
			}
		} else if (segments.size() == 1) {
			count = helper.removeElement(segments.get(0));
		} else {
			count = helper.delete(selection, selectionArgs);
		}
		helper.closeDB();
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		List<String> segments = uri.getPathSegments();
		if (segments.size() < 2) {
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
		NotificationDBHelper helper = NotificationDBApi.getNotificationDBHelper(getContext());
		helper.openDB();
		int count = helper.updateByTag(values, segments.get(0), segments.get(1));
		helper.closeDB();
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.ray.notification";
	}
}
