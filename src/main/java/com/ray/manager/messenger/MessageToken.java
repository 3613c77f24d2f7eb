/*
 * Shared RaySpeechToken constants, each built once from a fixed key string; ConversationsPage
 * returns CONVERSATIONS_LIST as its page name.
 */
package com.ray.manager.messenger;

import com.tallanex.speech.RaySpeechToken;

public class MessageToken {
	public static final RaySpeechToken CONVERSATIONS_LIST = new RaySpeechToken("conversations_list");
	public static final RaySpeechToken MESSAGES_LIST = new RaySpeechToken("messages_list");
	public static final RaySpeechToken RECEIVED = new RaySpeechToken("received");
	public static final RaySpeechToken SENT = new RaySpeechToken("sent");
	public static final RaySpeechToken CONVERSATION_MANAGER = new RaySpeechToken("conversations_manager");
}
