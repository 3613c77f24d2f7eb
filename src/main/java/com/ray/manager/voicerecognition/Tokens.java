/*
 * Shared RaySpeechToken constants that voice actions register as relevant words. They cover a list
 * command, call phrases, message and SMS phrases, and an application start phrase, each built from
 * its own string key. Most base phrases also have _TO and _TO_2 constants with distinct keys.
 */
package com.ray.manager.voicerecognition;

import com.tallanex.speech.RaySpeechToken;

public class Tokens {

	public static final RaySpeechToken ACTIONS_LIST = new RaySpeechToken("actions_list");
	
	// CALL TOKENS
	public static final RaySpeechToken CALL = new RaySpeechToken("call");
	public static final RaySpeechToken CALL_TO = new RaySpeechToken("call_to");
	public static final RaySpeechToken CALL_TO_2 = new RaySpeechToken("call_to_2");
	public static final RaySpeechToken PHONE = new RaySpeechToken("phone");
	public static final RaySpeechToken PHONE_TO = new RaySpeechToken("phone_to");
	public static final RaySpeechToken PHONE_TO_2 = new RaySpeechToken("phone_to_2");
	/**
	 * The CALL_PHONE constants use phone_call keys, so the word order differs from the constant
	 * names.
	 */
	public static final RaySpeechToken CALL_PHONE = new RaySpeechToken("phone_call");
	public static final RaySpeechToken CALL_PHONE_TO = new RaySpeechToken("phone_call_to");
	public static final RaySpeechToken CALL_PHONE_TO_2 = new RaySpeechToken("phone_call_to_2");
	public static final RaySpeechToken TEST = new RaySpeechToken("test");
	
	public static final RaySpeechToken SEND_MESSAGE = new RaySpeechToken("send_message");
	public static final RaySpeechToken SEND_MESSAGE_TO = new RaySpeechToken("send_message_to");
	public static final RaySpeechToken SEND_MESSAGE_TO_2 = new RaySpeechToken("send_message_to_2");
	public static final RaySpeechToken MESSAGE = new RaySpeechToken("message");
	public static final RaySpeechToken MESSAGE_TO = new RaySpeechToken("message_to");
	public static final RaySpeechToken MESSAGE_TO_2 = new RaySpeechToken("message_to_2");
	public static final RaySpeechToken SEND_SMS = new RaySpeechToken("send_sms");
	public static final RaySpeechToken SEND_SMS_TO = new RaySpeechToken("send_sms_to");
	public static final RaySpeechToken SEND_SMS_TO_2 = new RaySpeechToken("send_sms_to_2");
	/**
	 * The WRITE_SMS constants map to write_message keys, not to sms keys.
	 */
	public static final RaySpeechToken WRITE_SMS = new RaySpeechToken("write_message");
	public static final RaySpeechToken WRITE_SMS_TO = new RaySpeechToken("write_message_to");
	public static final RaySpeechToken WRITE_SMS_TO_2 = new RaySpeechToken("write_message_to_2");
	public static final RaySpeechToken SMS = new RaySpeechToken("sms");
	public static final RaySpeechToken SMS_TO = new RaySpeechToken("sms_to");
	public static final RaySpeechToken SMS_TO_2 = new RaySpeechToken("sms_to_2");
	
	/**
	 * The only token StartApplicationVRAction registers. The word count of its localized text
	 * decides how many spoken words are dropped before the application name.
	 */
	public static final RaySpeechToken START_APPLICATION = new RaySpeechToken("start_application");
}
