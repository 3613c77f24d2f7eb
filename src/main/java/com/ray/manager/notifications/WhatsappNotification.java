/*
 * Collects incoming WhatsApp messages into one notification. Each addNewConversation call counts
 * one message, records its author once, and moves mTime forward to the newest time seen. removeAll
 * resets all three values.
 */
package com.ray.manager.notifications;

import com.ixdelio.RayBaseNotification;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

public class WhatsappNotification extends RayBaseNotification {
	/**
	 * Holds distinct authors in first-seen order; getAllConversations returns this same list.
	 */
	private ArrayList<String> mConversations = new ArrayList<String>();
	private int mMessagesCount = 0;
	private static final RaySpeechToken NEW_WHATSAPP_MESSAGE = new RaySpeechToken(
			"new_whatsapp_message");

	public WhatsappNotification() {
		super(2, -1);
	}

	public ArrayList<String> getAllConversations() {
		return mConversations;
	}

	public void addNewConversation(String author, long time) {
		mMessagesCount++;
		if (!mConversations.contains(author)) {
			mConversations.add(author);
		}
		// mTime only moves forward. For example, times 100 and then 50 leave mTime at 100.
		if (this.mTime < time) {
			this.mTime = time;
		}
	}

	public int getMessagesCount() {
		return mMessagesCount;
	}

	public void removeAll() {
		mMessagesCount = 0;
		// Resetting mTime to -1 lets the next non-negative message time replace it.
		mTime = -1;
		mConversations.clear();
	}

	public static RaySpeechToken getSpeechElement() {
		return NEW_WHATSAPP_MESSAGE;
	}
}
