/*
 * Gmail connector that signs in with an OAuth2 token from Android's AccountManager for one
 * account. connect blocks for a token, opens an IMAP store through OAuth2Authenticator and builds
 * the folder map. If that fails after a token was obtained, it invalidates the token and retries
 * once. doSendMessage builds an AccountManager callback; once the token arrives, it starts
 * OAuth2Authenticator sends and polls each sender's progress every second, copying finished states
 * into mProgress. Given a null message, it sends every stored outgoing message instead, and
 * finishOne folds the per-message outcomes into one final progress.
 */
package com.ray.manager.communication.email.connector;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.Bundle;

import com.ray.manager.communication.email.OnAuthTokenAcquired;
import com.ray.manager.communication.email.db.EmailDBHelper;
import com.ray.manager.communication.email.db.EmailMessageDBApi;
import com.ray.manager.communication.email.db.OutGoingMessage;
import com.ray.manager.communication.email.gmailoauth.OAuth2Authenticator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.mail.Store;

public class GmailOAuth2Connector extends EmailConnector {
	/**
	 * Account type passed to invalidateAuthToken.
	 */
	private static final String ACCOUNT_TYPE = "com.google";
	/**
	 * AccountManager token type made of "oauth2:" followed by the Gmail scope.
	 */
	private static final String TOKEN_TYPE = "oauth2:https://mail.google.com/";
	private AccountManager mAccountManager;
	private Account mAccount;
	
	public GmailOAuth2Connector(Context pContext, AccountManager pAccountManager, Account pAccount)
	{
		super(pContext);
		mAccountManager = pAccountManager;
		mAccount = pAccount;
	}
	
	@Override
	public void doSendMessage(final OutGoingMessage pMessageToSend) throws Exception
	{
		
		// The callback depends on whether a message was given; the same callback object is reused
		// for the retry at the end.
		OnAuthTokenAcquired callback = null; 
		if(pMessageToSend != null)
		{
			callback = new OnAuthTokenAcquired(mContext, pMessageToSend)
			{
		           @Override
		           public void run(AccountManagerFuture<Bundle> result)
		           {
		               try {
		                   // getResult waits for the AccountManager answer and throws if the token
		                   // request failed or was cancelled, which lands in the catch below.
		                   Bundle bundle = result.getResult();
		                   String token = bundle.getString(AccountManager.KEY_AUTHTOKEN);
		                   String username = bundle.getString(AccountManager.KEY_ACCOUNT_NAME);
		                   OAuth2Authenticator auth = new OAuth2Authenticator();	                   
		                   auth.setSubject(pMessageToSend.getSubject());
		                   auth.setBody(pMessageToSend.getMessage());
		                   auth.setUser(username);
		                   auth.setOauthToken(token);
		                   auth.setRecipientsTo(pMessageToSend.getRecipientsTo());    
		                   auth.setRecipientsCC(pMessageToSend.getRecipientsCC());
		                   // The send runs asynchronously, so the sender's progress is polled
		                   // every second. On a finish state it is copied into mProgress and the
		                   // worker pool and the scheduler are shut down, which also cancels
		                   // further runs of the periodic task.
		                   auth.execute();
		                   final OAuth2Authenticator sender = auth;
		                   // A tick of the scheduler only submits a check to this pool; the check
		                   // itself runs on a pool thread.
		                   final ExecutorService executor = Executors.newCachedThreadPool();
		                   final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
		                   // poll the sender's progress once a second
		                   scheduler.scheduleAtFixedRate(
		                	    new Runnable() {
		                	    public void run() {
		                	    	executor.submit(
					                 new Runnable(){
					                   @Override
					                   public void run(){
					                   		int progress = sender.getProgress();
					                   		// Only the two finish states are acted on; any other
					                   		// value leaves polling running so the next tick checks
					                   		// again.
					                   		if(progress == PROGRESS_FINISH_SUCCESS)
					                   		{
					                   			mProgress = PROGRESS_FINISH_SUCCESS;
					                   			executor.shutdown();
					                   			scheduler.shutdown();
					                   		}
					                   		else if(progress == PROGRESS_FINISH_ERROR)
					                   		{
					                   			mProgress = PROGRESS_FINISH_ERROR;
					                   			executor.shutdown();
					                   			scheduler.shutdown();
					                   		}
					                   }
				                   });
		                	     }
		                	   }, 0, 1, TimeUnit.SECONDS);
		               } catch (Exception e) {
		            	    // This covers token or setup failure. The error is recorded rather than
		            	    // thrown, because the callback runs apart from doSendMessage's caller,
		            	    // which keeps the message for a later resend.
		                	e.printStackTrace();
		                   mProgress = PROGRESS_FINISH_ERROR;
		               }
		           }
		    };
		}
		else
		{			
			// Stored messages are read on the calling thread before the token is requested, so
			// messages stored after this point wait for the next resend.
			EmailDBHelper db = EmailMessageDBApi.getEmailDBHelper(mContext);
			db.openDB();
			OutGoingMessage[] outgoingMessages = db.getAllOutgoingMessages();
			db.closeDB();			
			callback = new OnAuthTokenAcquired(mContext, outgoingMessages)
			{
		           @Override
		           public void run(final AccountManagerFuture<Bundle> result)
		           {
		        	   // With a null handler, AccountManager delivers the callback on the main
		        	   // thread, so the blocking getResult and the send loop run on a new thread
		        	   // instead.
		        	   new Thread(new Runnable() {
		                   public void run()
		                   {
		                	   try
		                	   {
		                		   Bundle bundle = result.getResult();
			                       String token = bundle.getString(AccountManager.KEY_AUTHTOKEN);
			                       String username = bundle.getString(AccountManager.KEY_ACCOUNT_NAME);
			                       // A null or empty list finishes with success at once; otherwise
			                       // finishOne sets the result when the last message ends.
			                       if(outgoingMessages == null || outgoingMessages.length == 0)
			                    	   mProgress = PROGRESS_FINISH_SUCCESS;
			                       if(outgoingMessages != null)
			                       {
			                    	   // A new authenticator is created for each message. mProgress is
			                    	   // set once every message has finished.
			                    	   final AtomicInteger remaining = new AtomicInteger(outgoingMessages.length);
			                    	   // Once set, failed stays true; for example, with three
			                    	   // messages where the second fails, remaining goes 2, 1, 0
			                    	   // and the final progress is error.
			                    	   final AtomicBoolean failed = new AtomicBoolean(false);
			                    	   for(int i = 0; i < outgoingMessages.length; i++)
			                    	   {
			                    		   final OutGoingMessage out = outgoingMessages[i];
			                    		   try
			                    		   {
			                    			   OAuth2Authenticator auth = new OAuth2Authenticator();
			                    			   auth.setSubject(out.getSubject());
					                    	   auth.setBody(out.getMessage());
					                    	   auth.setUser(username);
					                    	   auth.setOauthToken(token);
					                    	   auth.setRecipientsTo(out.getRecipientsTo());    
					                    	   auth.setRecipientsCC(out.getRecipientsCC());
					                    	   auth.execute();
					                    	   final OAuth2Authenticator sender = auth;
						                       // Each message gets its own executor and scheduler,
						                       // so several messages are polled side by side, and
						                       // each pair shuts down only when its own message
						                       // finishes.
						                       final ExecutorService executor = Executors.newCachedThreadPool();
						                       final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
						                       scheduler.scheduleAtFixedRate(
						                	    new Runnable() {
						                    	    public void run() {
						                    	    	executor.submit(
									                 new Runnable(){
									                   @Override
									                   public void run(){
									                   		int progress = sender.getProgress();
									                   		if(progress == PROGRESS_FINISH_SUCCESS)
									                   		{
									                   			// A message with id -1 has no row to delete; any
									                   			// other id is removed from the database once the
									                   			// send succeeds.
									                   			if(out.getId() != -1)
									                   			{
									                   				EmailDBHelper db = EmailMessageDBApi.getEmailDBHelper(mContext);
									                   				db.openDB();
									                   				db.clearOutgoingMessage(out.getId());
									                   				db.closeDB();
									                   			}
									                   			executor.shutdown();
									                   			scheduler.shutdown();
									                   			// Called after the database update, so by the time
									                   			// the final progress appears, the sent rows are
									                   			// already removed.
									                   			finishOne(remaining, failed, true);
									                   		}
									                   		else if(progress == PROGRESS_FINISH_ERROR)
									                   		{
									                   			// A failed message with id -1 is inserted, so a
									                   			// later send with a null message reads it back from
									                   			// the database.
									                   			if(out.getId() == -1)
									                   			{
									                   				EmailDBHelper db = EmailMessageDBApi.getEmailDBHelper(mContext);
									                   				db.openDB();
									                   				db.insert(out);
									                   				db.closeDB();
									                   			}									                   			
									                   			executor.shutdown();
									                   			scheduler.shutdown();
									                   			finishOne(remaining, failed, false);
									                   		}
									                   }
								                   });
						                	     }
						                	   }, 0, 1, TimeUnit.SECONDS);
			                    		   }
			                    		   catch(Exception e)
			                    		   {
			                    			   e.printStackTrace();
			                    			   // A setup failure still counts as one finished
			                    			   // message, so remaining can reach zero.
			                    			   finishOne(remaining, failed, false);
			                    			   if(out.getId() == -1)
			                    			   {
			                    				   EmailDBHelper db = EmailMessageDBApi.getEmailDBHelper(mContext);
				                   				   db.openDB();
				                   				   db.insert(out);
				                   				   db.closeDB();
			                    			   }
			                    		   }		                    		   
			                    	   }			                    	   
			                       }			                       
			                   } catch (Exception e) {
			                	   e.printStackTrace();
			                	   // Token failure for the whole batch: no message was attempted,
			                	   // so remaining is never decremented and the error is set here.
			                	   mProgress = PROGRESS_FINISH_ERROR;
			                   }
		                   }}).start();
		           }
		    };
		}			
		try
		{
			// getAuthToken returns at once and calls back later; only a synchronous throw leads to
			// invalidating the cached token and retrying once.
			mAccountManager.getAuthToken(mAccount, TOKEN_TYPE, true, callback, null /* handler */);
		}
		catch(Exception certEx)
		{
			certEx.printStackTrace();
			mAccountManager.invalidateAuthToken(ACCOUNT_TYPE, null);
			try
			{
				mAccountManager.getAuthToken(mAccount, TOKEN_TYPE, true, callback, null /* handler */);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				// When the retry also throws, the first exception is the one passed to the caller.
				throw certEx;
			}
		}				
	}
	
	@Override
	public void connect() throws Exception {
		String token = null;
		try
		{
			// Blocks until AccountManager returns the token.
			token = mAccountManager.blockingGetAuthToken(mAccount, TOKEN_TYPE, true);
			OAuth2Authenticator auth = new OAuth2Authenticator();
			Store localStore = auth.getImap(mAccount.name, token);
			createFoldersList(localStore.getDefaultFolder());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// A retry happens only when a token was obtained, meaning the IMAP step failed;
			// invalidating that token makes the next request fetch a fresh one instead of the
			// cached one.
			if(token != null)
			{
				mAccountManager.invalidateAuthToken(ACCOUNT_TYPE, token);
				try
				{
					token = mAccountManager.blockingGetAuthToken(mAccount, TOKEN_TYPE, true);
					OAuth2Authenticator auth = new OAuth2Authenticator();
					Store localStore = auth.getImap(mAccount.name, token);
					createFoldersList(localStore.getDefaultFolder());		
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					// The first failure, not the retry's, is thrown.
					throw e;
				}
			}
			else
				throw e;
		}
	}
	
	/**
	 * Called once per message, from whichever thread finishes it. The atomic decrement lets only
	 * the call that reaches zero write mProgress, using failed to choose between error and
	 * success.
	 */
	private void finishOne(AtomicInteger pRemaining, AtomicBoolean pFailed, boolean pSuccess)
	{
		if(!pSuccess)
			pFailed.set(true);
		if(pRemaining.decrementAndGet() == 0)
			mProgress = pFailed.get() ? PROGRESS_FINISH_ERROR : PROGRESS_FINISH_SUCCESS;
	}
	
	public Account getAccount()
	{
		return mAccount;
	}
	
}
