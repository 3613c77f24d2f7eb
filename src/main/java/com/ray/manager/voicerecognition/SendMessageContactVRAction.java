/*
 * Registers fifteen message and SMS phrase tokens as the words this voice action answers to. When
 * prepared, it only prints the recognized text to standard output and returns null, and it offers
 * no default action.
 */
package com.ray.manager.voicerecognition;

import android.content.Context;

import com.dalvirix.menuactions.ActionLauncher;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

public class SendMessageContactVRAction extends RayVRAction{
		
	public SendMessageContactVRAction(Context c) {
		super(c);
		ArrayList<RaySpeechToken> toks = new ArrayList<RaySpeechToken>();
		toks.add(Tokens.MESSAGE);
		toks.add(Tokens.MESSAGE_TO);
		toks.add(Tokens.MESSAGE_TO_2);
		toks.add(Tokens.SEND_MESSAGE);
		toks.add(Tokens.SEND_MESSAGE_TO);
		toks.add(Tokens.SEND_MESSAGE_TO_2);
		toks.add(Tokens.SEND_SMS);
		toks.add(Tokens.SEND_SMS_TO);
		toks.add(Tokens.SEND_SMS_TO_2);
		toks.add(Tokens.WRITE_SMS);
		toks.add(Tokens.WRITE_SMS_TO);
		toks.add(Tokens.WRITE_SMS_TO_2);
		toks.add(Tokens.SMS);
		toks.add(Tokens.SMS_TO);
		toks.add(Tokens.SMS_TO_2);
		// The list order fixes the indexes that the base class's selected index refers to, as
		// StartApplicationVRAction reads them with getRelevantWords().get(getSelectedIndex()).
		setRelevantWords(toks);
	}

	@Override
	public RaySpeechToken prepare() {
		System.out.println("SendMessageContactVRAction Launch!! "+getRecognizedText());
		return null;
	}

	@Override
	public ActionLauncher getDefaultAction() {
		return null;
	}
}
