/*
 * Offers two products in a spoken list page and runs the billing purchase for the one the user
 * picks. Selecting a row opens a confirmation dialog through showDialog. Its OK button calls buy
 * with the matching SKU, which makes a random payload and starts a subscription or one-time flow
 * on the app-wide helper. mPurchaseFinishedListener then sets the activity result, speaks the
 * outcome and finishes the activity. The sayTitle flag and mIsInDialog keep the page title from
 * being spoken over a dialog or a purchase, and isFirstRun makes sayTitle show a welcome dialog
 * once to users without access.
 */
package com.ray.manager.inapppurchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.RayApp;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.security.SecureRandom;

/**
 * Row indices double as purchase types: row 0 is PREMIUM and row 1 is SUBSCRIPTION, so reordering
 * populateElements changes which SKU onSelect buys.
 */
public class RayInAppPurchasesBuyPage extends RayListPage {
	
	/**
	 * Key of the purchased item in the result intent.
	 */
	public static final String EXTRAS_ITEM = "EXTRAS_ITEM";
	
	/**
	 * What kind of purchase this is.
	 */
	private static final int
	PREMIUM = 0,
	SUBSCRIPTION = 1;
	
	/**
	 * Name of page.
	 */
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.InAppTokens.PRODUCTS_LIST;
	}
	
	/********************
	 * ONLOADRAYPAGE ****
	 ********************/
	
	public void onLoadRayPage() {
		setRayPageIcon(R.drawable.ic_shop);
	}
	
	/*********************
	 * POPULATE ELEMENTS *
	 *********************/
	
	public void populateElements() {
		RayElement elements[] = new RayElement[2];
		
		/**
		 * Buy premium.
		 */
		elements[0] = new RayElement();
		// The shown text and the speech token come from the same token, so each row reads and
		// speaks alike.
		elements[0].setText(mSoltaLin.getText(RaySpeechToken.InAppTokens.BUY_PREMIUM));
		elements[0].setSpeechElement(RaySpeechToken.InAppTokens.BUY_PREMIUM);
		
		/**
		 * Buy subscription.
		 */
		elements[1] = new RayElement();
		elements[1].setText(mSoltaLin.getText(RaySpeechToken.InAppTokens.BUY_SUBSCRIPTION));
		elements[1].setSpeechElement(RaySpeechToken.InAppTokens.BUY_SUBSCRIPTION);
		
		/**
		 * Set elements for page.
		 */
		setElements(elements);
	}
	
	/************
	 * ONSELECT *
	 ************/
	
	public void onSelect() {
		// Clearing the flag stops sayTitle from speaking the page title over the confirmation
		// dialog and the purchase that follows.
		sayTitle = false;
		
		// Captured as final so the dialog's OK listener, which runs later, still acts on the row
		// that was selected when the dialog opened.
		final int selectedItem = getCurrentIndex();
		
		DialogInterface.OnClickListener okButton = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Stops the spoken dialog message and resets mIsInDialog so showDialog will accept
				// the next dialog.
				mSoltaLin.clearSpeech();
				mIsInDialog = false;
				
				// Any other index launches nothing, and the dialog only closes.
				if(selectedItem==RayInAppPurchasesBuyPage.PREMIUM) {
					buy("lifetime_licence");
				}else if(selectedItem==RayInAppPurchasesBuyPage.SUBSCRIPTION) {
					buy("monthly_subscription");
				}
			}
		};
		showDialog(RaySpeechToken.InAppTokens.PURCHASE_SCREEN, RaySpeechToken.InAppTokens.PURCHASE_WARNING, okButton);
	}
	
	/********
	 * BUY * 
	 ********/
	
	public void buy(String sku) {
		sayTitle = false;
		
		System.out.println("Launching purchase flow for " + sku + ".");
		
		/**
         * Create developer payload.
         */
        String payload = createPayload();
        
        /**
         * Determine the purchase type.
         */
        if(getPurchaseType(sku)==RayInAppPurchasesBuyPage.SUBSCRIPTION) {
        	// getPurchaseType returns SUBSCRIPTION only for monthly_subscription, so the lifetime
        	// SKU and any unknown or null SKU (type -1) take the one-time flow in the else branch.
        	RayApp.getInstance().mHelper.launchSubscriptionPurchaseFlow(getDalviRix(), sku, RayInAppPurchasesAccessActivity.RC_REQUEST, mPurchaseFinishedListener, payload);
        }else {
        	RayApp.getInstance().mHelper.launchPurchaseFlow(getDalviRix(), sku, RayInAppPurchasesAccessActivity.RC_REQUEST, mPurchaseFinishedListener, payload);
        }
	}
	
	/**
	 * Verifies purchase was successful.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			sayTitle = false;
			
			System.out.println("Purchase finished: " + result + ", purchase: " + purchase);
			
			/**
			 * Nothing to do once the helper is gone.
			 */
			if(RayApp.getInstance().mHelper==null) return;
			
			// Stays null when a successful purchase has an SKU neither branch knows; then no
			// result is set here, and the activity finishes at once without speech.
			RaySpeechToken purchaseResult = null;
			
			/**
			 * Response from purchase.
			 */
			if(result.isFailure()) {
				// Failure is checked before the payload, so purchase is not read at all on this
				// path.
				purchaseResult = RaySpeechToken.InAppTokens.PURCHASE_CANCELED;
				
				/**
				 * Set result to canceled.
				 */
				getDalviRix().setResult(Activity.RESULT_CANCELED);
				
				System.out.println("Error purchasing: " + result);
			}else

			/**
			 * Did purchaser cheat us?
			 */
			if(!RayApp.getInstance().mHelper.verifyDeveloperPayload(purchase)) {
				// A payload mismatch is reported to the caller as cancelled but spoken as an error
				// rather than a cancel.
				purchaseResult = RaySpeechToken.InAppTokens.PURCHASE_ERROR;
				
				/**
				 * Set result to canceled.
				 */
				getDalviRix().setResult(Activity.RESULT_CANCELED);
				
				System.out.println("Error purchasing. Authenticity verification failed.");
			}else {
				System.out.println("Purchase successful.");
				
				Intent intent = new Intent();
				
				// The extra is put after setResult on the same Intent object, and the caller reads
				// it under EXTRAS_ITEM.
				if(purchase.getSku().equals("lifetime_licence")) {
					/**
					 * Set result to successful.
					 */
					getDalviRix().setResult(Activity.RESULT_OK, intent);
					
					/**
					 * Store purchased item in the result.
					 */
					intent.putExtra(RayInAppPurchasesBuyPage.EXTRAS_ITEM, "lifetime_licence");
					
					System.out.println("Purchase is Premium.");
					
					/**
					 * Premium purchased.
					 */
					purchaseResult = RaySpeechToken.InAppTokens.PURCHASE_SUCCESSFUL;
				}else

				if(purchase.getSku().equals("monthly_subscription")) {
					/**
					 * Set result to successful.
					 */
					getDalviRix().setResult(Activity.RESULT_OK, intent);
					
					/**
					 * Store purchased item in the result.
					 */
					intent.putExtra(RayInAppPurchasesBuyPage.EXTRAS_ITEM, "monthly_subscription");
					
					System.out.println("Purchase is Subscription.");
					
					/**
					 * Subscription purchased.
					 */
					purchaseResult = RaySpeechToken.InAppTokens.PURCHASE_SUCCESSFUL;
				}
			}
			
			/**
			 * Finish activity when speech is finished.
			 */
			RaySpeechProperties properties = new RaySpeechProperties();
			// Cancels any speech still playing and asks for the completion listener to run even if
			// the result speech is interrupted, so the activity finishes either way.
			properties.setCancelPrevious(true);
			properties.setRunSpeechCompleteOnInterrupt(true);
			properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
				@Override
				public void onSpeechComplete() {
					/**
					 * Finish activity.
					 */
					getDalviRix().finish();
				}
			});
			
			/**
			 * Say result of purchase.
			 */
			if(purchaseResult!=null) {
				mSoltaLin.speak(purchaseResult, properties);				
			}else {
				/**
				 * Finish activity.
				 */
				getDalviRix().finish();
			}
		}
	};
	
	/*************************************** 
	 * ADDITIONAL FEATURES CODE & DIALOGS **
	 ***************************************/
	protected void sayTitle() {
		// Stays silent while a dialog is open or once a purchase is under way; sayTitle is cleared
		// by onSelect, buy and the purchase callback.
		if(mIsInDialog || !sayTitle) return;
		
		// The server grace period is checked first, and the in-app info is consulted only when
		// that is false and the info exists, so a null info means no access.
		boolean isAllowAccess = RayApp.getInstance().getIsInGracePeriodServer();
		
		if(!isAllowAccess) {
			if(RayApp.getInstance().getInAppInfo()!=null) {
				isAllowAccess = RayApp.getInstance().getInAppInfo().getIsAllowAccess();				
			}
		}
		
		/**
		 * Without access, show the welcome dialog on first run.
		 */
		if(!isAllowAccess) {
			// isFirstRun is cleared only by this dialog's OK button, so the welcome returns on
			// each title request until it is confirmed.
			if(isFirstRun) {
				DialogInterface.OnClickListener okButton = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mIsInDialog = false;
						mSoltaLin.clearSpeech();
						
						isFirstRun = false;
					}
				};
				showDialog(RaySpeechToken.InAppTokens.PURCHASE_SCREEN, RaySpeechToken.InAppTokens.PURCHASE_WELCOME, okButton);
			}else {
				super.sayTitle();
			}
		}else {
			super.sayTitle();
		}
	}
	
	/**
	 * Dialog for confirmation purposes.
	 * 
	 * @param titleToken
	 * @param messageToken
	 */
	private boolean mIsInDialog = false;
	/**
	 * Shows at most one dialog at a time: while mIsInDialog is true, later calls return without
	 * showing anything and sayTitle stays quiet. Only the OK listeners passed in reset the flag,
	 * so each must set mIsInDialog back to false.
	 */
	private void showDialog(RaySpeechToken titleToken, RaySpeechToken messageToken, DialogInterface.OnClickListener okButton) {
		if(mIsInDialog) return;
		mIsInDialog = true;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getDalviRix());
		builder.setTitle(mSoltaLin.getText(titleToken));
		builder.setMessage(mSoltaLin.getText(messageToken));
		builder.setPositiveButton(mSoltaLin.getText(RaySpeechToken.Actions.CONFIRM_DO), okButton);
		builder.show();
		
		// The message is spoken as well as shown, and the OK listeners clear this speech.
		mSoltaLin.speak(messageToken);
	}
	
	/************
	 * PAYLOAD **
	 ************/
	
	private String createPayload() {
		// Builds a ten-character random string from SecureRandom digits. The digits at indices 0,
		// 4 and 9 are shifted by 'A' into lowercase letters q to z. For example, with
		// 1234567890123, '1' (49+65=114) becomes 'r', '5' becomes 'v' and '0' becomes 'q', giving
		// r234v6789q.
		SecureRandom rand = new SecureRandom();

		/**
		 * Generate initial long.
		 */ 
		StringBuffer buf = new StringBuffer(String.valueOf(Math.abs(rand.nextLong())));

		/**
		 * Turn some digits into letters.
		 */ 
		buf.setCharAt(0, (char)(buf.charAt(0) + 'A')); 
		if(buf.length()>3) buf.setCharAt(4, (char)(buf.charAt(4) + 'A'));

		/**
		 * Ensure string is at least 10 characters long.
		 */ 
		while(buf.length() < 10)
			buf.append(String.valueOf(Math.abs(rand.nextLong())));

		// By this point the buffer holds at least ten characters, so index 9 exists. Numbers are
		// appended whole, and the tail is cut below.
		buf.setCharAt(9, (char)(buf.charAt(9) + 'A'));

		String output = buf.toString();
		
		/**
		 * Limit payload to 10 characters.
		 */
		if(output.length()>10) output = output.substring(0, 10);
		
		return output;
	}
	
	/********************
	 * GETPURCHASETYPE **
	 ********************/

	/**
	 * Checks the Item Sku and returns an int with a type of purchase.
	 */
	private int getPurchaseType(String sku) {
		// Maps an SKU to PREMIUM or SUBSCRIPTION; null or any other string gives -1, which buy
		// treats as a one-time purchase.
		if(sku!=null) {
			if(sku.equals("lifetime_licence")) {
				return RayInAppPurchasesBuyPage.PREMIUM;
			}else

			if(sku.equals("monthly_subscription")) {
				return RayInAppPurchasesBuyPage.SUBSCRIPTION;
			}
		}
		
		return -1;
	}
	
	/**
	 * isFirstRun gates the welcome dialog. The sayTitle field, which shares its name with the
	 * method, gates all title speech; it is cleared by onSelect, buy and the purchase callback and
	 * is not set back in this class.
	 */
	private boolean isFirstRun = true;
	private boolean sayTitle = true;
	
	public void onBackSelect() {
		super.onBackSelect();
		
		// Backing out marks the result as cancelled after the base handling runs.
		getDalviRix().setResult(Activity.RESULT_CANCELED);
	}
}
