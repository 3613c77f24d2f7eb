/*
 * Base for callbacks that receive the account manager's auth-token result: a subclass implements
 * run to act on mOutGoingMessages, the messages held until the token arrives. The single-message
 * constructor stamps that message's date with the current time, while the array constructor keeps
 * the dates as given.
 */
package com.ray.manager.communication.email;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.Bundle;

import com.ray.manager.communication.email.db.OutGoingMessage;

public abstract class OnAuthTokenAcquired implements AccountManagerCallback<Bundle> {

	protected Context mContext;
	OutGoingMessage[] mOutGoingMessages;

	public OnAuthTokenAcquired(Context context, OutGoingMessage outGoingMessage) {
		mContext = context;
		outGoingMessage.setDate(System.currentTimeMillis());
		mOutGoingMessages = new OutGoingMessage[1];
		mOutGoingMessages[0] = outGoingMessage;
	}
	
	public OnAuthTokenAcquired(Context context, OutGoingMessage[] outGoingMessages) {
		mContext = context;
		mOutGoingMessages = outGoingMessages;
	}

	@Override
	// this call back method gets called once the account manager finished.
	public abstract void run(AccountManagerFuture<Bundle> future);

}
