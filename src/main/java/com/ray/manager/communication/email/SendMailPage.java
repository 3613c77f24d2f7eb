/*
 * Sends one email built from the intent extras while a wait page is shown. doWaitAction picks a
 * connector for the account, schedules a once-per-second poll of the connector's progress, and
 * then calls sendMessage. When the poll sees a finished state, it posts to mHandler. The handler
 * stops the loader, on error saves the message in the database for a later send, sets the closing
 * speech and ends the wait. If sendMessage itself throws, an internet error is spoken and the
 * message is not saved.
 */
package com.ray.manager.communication.email;

import android.accounts.AccountManager;
import android.os.Handler;
import android.os.Message;

import com.ray.framework.v3.activity.ControlOverlay;
import com.ray.framework.v3.activity.RayWaitPage;
import com.ray.manager.R;
import com.ray.manager.communication.email.connector.EmailConnector;
import com.ray.manager.communication.email.connector.GmailConnector;
import com.ray.manager.communication.email.connector.GmailOAuth2Connector;
import com.ray.manager.communication.email.db.EmailDBHelper;
import com.ray.manager.communication.email.db.EmailMessageDBApi;
import com.ray.manager.communication.email.db.OutGoingMessage;
import com.ray.manager.communication.email.db.RayEmailAccount;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SendMailPage extends RayWaitPage {

	/**
	 * These extra keys are the same strings declared in SendOutgoingMailService.
	 */
	public static final String EXTRA_BODY = "com.ray.manager.communication.email.EXTRA_BODY";
	public static final String EXTRA_SUBJECT = "com.ray.manager.communication.email.EXTRA_SUBJECT";
	public static final String EXTRA_RECIPIENTS_TO = "com.ray.manager.communication.email.EXTRA_RECIPIENTS_TO";
	public static final String EXTRA_RECIPIENTS_CC = "com.ray.manager.communication.email.EXTRA_RECIPIENTS_CC";

	/**
	 * These are the what codes that the polling task posts to mHandler.
	 */
	public static final int MESSAGE_SUCCESS = 1;
	public static final int MESSAGE_ERROR = 2;
	/**
	 * messageToSend is set just before sending and cleared once the outcome is handled. The
	 * handler's error branch stores it, so it must still be set when that message arrives.
	 */
	private OutGoingMessage messageToSend = null;

	@Override
	public void onLoadRayPage() {

		setRayPageIcon(R.drawable.ic_wait);

	}

	/**
	 * A Handler made with no arguments is bound to the Looper of the thread that creates this
	 * page, so dispatchMessage runs there and not on the polling threads.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {

			super.dispatchMessage(msg);

			pauseLoader();

			if (msg != null) {

				if (msg.what == MESSAGE_SUCCESS) {
					messageToSend = null;
					setSpeechForFinish(EmailToken.EMAIL_SENT_SUCCESS);

				} else if (msg.what == MESSAGE_ERROR) {
					// Keep the message so it can be sent later
					EmailDBHelper dbHelper = EmailMessageDBApi
							.getEmailDBHelper(getActivity());
					dbHelper.openDB();
					// Messages stored here are the ones SendOutgoingMailService later reads with
					// getAllOutgoingMessages.
					dbHelper.insert(messageToSend);
					dbHelper.closeDB();
					messageToSend = null;
					setSpeechForFinish(EmailToken.EMAIL_SENT_LATER);
				}

				finishWait();

			}

		}

	};

	private void error() {

		messageToSend = null;
		pauseLoader();
		setSpeechForFinish(RaySpeechToken.Status.INTERNET_ERROR);
		finishWait();

	}

	private RayEmailAccount currentAccount;

	@Override
	public void doWaitAction() {
		// The account is required; without it the activity is finished and nothing is sent.
		currentAccount = getDalviRix().getIntent().getParcelableExtra("EXTRA_ACCOUNT");
		if (currentAccount == null) {
			getDalviRix().finish();
			return;
		}

		String body = getDalviRix().getIntent().getStringExtra(EXTRA_BODY);
		String subject = getDalviRix().getIntent().getStringExtra(
				EXTRA_SUBJECT);
		String recipientsTo = getDalviRix().getIntent().getStringExtra(
				EXTRA_RECIPIENTS_TO);
		String recipientsCC = getDalviRix().getIntent().getStringExtra(
				EXTRA_RECIPIENTS_CC);

		EmailConnector emailConnector = null;
		if (currentAccount.getIsLocalAccount()) {
			if (currentAccount.getType().equals("gmail.com")) {

				emailConnector = new GmailConnector(getDalviRix(),
						currentAccount.getUserName(),
						currentAccount.getPassword(), currentAccount.getEmail());

			}
		} else {
			emailConnector = new GmailOAuth2Connector(getDalviRix(),
					AccountManager.get(getActivity()),
					currentAccount.getAccount());
		}

		if (emailConnector == null) {
			getDalviRix().finish();
			return;
		}

		final EmailConnector emailConnectorFinal = emailConnector;
		// The scheduler only ticks, at 0 s, 1 s, 2 s and so on, and hands each progress check to
		// this cached pool.
		final ExecutorService executor = Executors.newCachedThreadPool();
		final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

		// Poll the connector's progress every second: 1 means sent, 2 means failed
		scheduler.scheduleAtFixedRate(
				new Runnable() {
					public void run() {
						executor.submit(new Runnable() {
							public void run() {
								int progress = emailConnectorFinal
										.getProgress();

								if (progress == EmailConnector.PROGRESS_FINISH_SUCCESS) {

									Message msg = new Message();
									msg.what = MESSAGE_SUCCESS;
									mHandler.sendMessage(msg);
									// Both executors are shut down once a finished state is seen,
									// so polling stops after the first result.
									executor.shutdown();
									scheduler.shutdown();

								} else if (progress == EmailConnector.PROGRESS_FINISH_ERROR) {

									Message msg = new Message();
									msg.what = MESSAGE_ERROR;
									mHandler.sendMessage(msg);
									executor.shutdown();
									scheduler.shutdown();

								}

							}
						});
					}
				}, 0, 1, TimeUnit.SECONDS);

		try {

			// The message object is built before sending so the error branch of mHandler has
			// something to store.
			messageToSend = new OutGoingMessage();
			messageToSend.setMessage(body);
			messageToSend.setRecipientsTo(recipientsTo);
			messageToSend.setRecipientsCC(recipientsCC);
			messageToSend.setSubject(subject);
			emailConnector.sendMessage(messageToSend);
		} catch (Exception e) {
			// Polling stops here, and error() clears the message without storing it and speaks the
			// internet error.
			scheduler.shutdown();
			error();
		}

	}

	@Override
	protected ControlOverlay getController() {
		return null;
	}

	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.UI.PLEASE_WAIT;
	}

}
