/*
 * Presents a free trial and two paid products in a spoken list page and returns the user's choice
 * to the calling activity as its result. Choosing the trial records the current time in a private
 * file and finishes at once with a free_trial result. Choosing a product speaks a purchase warning
 * and then pushes a confirmation page whose confirm calls buy, which starts the billing flow on
 * the app-wide helper. mPurchaseFinishedListener sets the result, speaks the outcome and finishes
 * the activity. The sayTitle flag keeps the page title quiet along that path, and isFirstRun turns
 * the first title into a spoken welcome.
 */
package com.ray.manager.inapppurchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.framework.v3.confirm.OnConfirmResultListener;
import com.ray.framework.v3.confirm.SolroTiaPage;
import com.ray.manager.R;
import com.ray.manager.RayApp;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.io.FileOutputStream;
import java.security.SecureRandom;

/**
 * Row indices double as the FREE_TRIAL, PREMIUM and SUBSCRIPTION constants, so the order in
 * populateElements decides what onSelect does.
 */
public class RayInAppPurchasesFreeTrialPage extends RayListPage {
	
	/**
	 * Key of the chosen item in the result intent.
	 */
	public static final String EXTRAS_ITEM = "EXTRAS_ITEM";
	
	/**
	 * What kind of purchase this is.
	 */
	private static final int
	FREE_TRIAL = 0,
	PREMIUM = 1,
	SUBSCRIPTION = 2;
	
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
		RayElement elements[] = new RayElement[3];
		
		/**
		 * Free trial.
		 */
		elements[0] = new RayElement();
		elements[0].setText(mSoltaLin.getText(RaySpeechToken.InAppTokens.FREE_TRIAL));
		elements[0].setSpeechElement(RaySpeechToken.InAppTokens.FREE_TRIAL);
		
		/**
		 * Buy premium.
		 */
		elements[1] = new RayElement();
		elements[1].setText(mSoltaLin.getText(RaySpeechToken.InAppTokens.BUY_PREMIUM));
		elements[1].setSpeechElement(RaySpeechToken.InAppTokens.BUY_PREMIUM);
		
		/**
		 * Buy subscription.
		 */
		elements[2] = new RayElement();
		elements[2].setText(mSoltaLin.getText(RaySpeechToken.InAppTokens.BUY_SUBSCRIPTION));
		elements[2].setSpeechElement(RaySpeechToken.InAppTokens.BUY_SUBSCRIPTION);
		
		/**
		 * Set elements for page.
		 */
		setElements(elements);
	}
	
	/************
	 * ONSELECT *
	 ************/
	
	public void onSelect() {
		// Captured as final because the confirm listener reads it later, after the confirmation
		// page is answered.
		final int selectedItem = getCurrentIndex();
		
		/**
		 * Start free trial.
		 */
		if(selectedItem==RayInAppPurchasesFreeTrialPage.FREE_TRIAL) {
			// The current time in epoch milliseconds, written out as its decimal digits.
			String timestamp = "" + System.currentTimeMillis();
			
			try {
				// MODE_PRIVATE overwrites any earlier confirm file, so only the latest trial start
				// is kept. A write failure is printed and ignored, and the trial result is still
				// returned.
				FileOutputStream stream = getDalviRix().openFileOutput("confirm", Context.MODE_PRIVATE);
				stream.write(timestamp.getBytes());
				stream.close();
			}catch(Exception e) {
				e.printStackTrace();
			}
			
			/**
			 * Store chosen item in the result.
			 */
			Intent intent = new Intent();
			intent.putExtra(RayInAppPurchasesFreeTrialPage.EXTRAS_ITEM, "free_trial");
			
			System.out.println("Purchase is Free Trial.");
			
			// The trial needs no billing, so the result is set and the activity finishes right
			// away; the return skips the confirmation path.
			getDalviRix().setResult(Activity.RESULT_OK, intent);
			getDalviRix().finish();

			return;
		}
		
		// Keeps the title from being spoken while the warning and the confirmation page are up;
		// cancel turns it back on.
		sayTitle = false;
		
		final SolroTiaPage confirm = new SolroTiaPage();
		
		RaySpeechToken confirmText = null;
		
		/**
		 * Title of confirm page.
		 */
		if(selectedItem==RayInAppPurchasesFreeTrialPage.PREMIUM) {
			confirmText = RaySpeechToken.InAppTokens.BUY_PREMIUM;
		}else
			
		if(selectedItem==RayInAppPurchasesFreeTrialPage.SUBSCRIPTION) {
			confirmText = RaySpeechToken.InAppTokens.BUY_SUBSCRIPTION;
		}
				
		confirm.setDialogTitle(confirmText);
		confirm.setOnConfirmResultListener(new OnConfirmResultListener() {
			@Override
			public void confirm() {
				// Only the two paid rows reach this listener. The SKU strings must match the ones
				// checked in getPurchaseType and in the purchase listener.
				if(selectedItem==RayInAppPurchasesFreeTrialPage.PREMIUM) {
					buy("lifetime_licence");
				}else if(selectedItem==RayInAppPurchasesFreeTrialPage.SUBSCRIPTION) {
					buy("monthly_subscription");
				}
			}

			@Override
			public void cancel() {
				// Re-enables title speech and speaks the title at once.
				sayTitle = true;
				sayTitle();
			}
		});
		
		RaySpeechToken purchaseToken = RaySpeechToken.InAppTokens.PURCHASE_WARNING;
		
		/**
		 * Say purchase warning, then show confirm page.
		 */
		RaySpeechProperties properties = new RaySpeechProperties();
		// Because the listener runs on interrupt, the confirmation page is pushed even if the
		// warning is cut short.
		properties.setCancelPrevious(true);
		properties.setRunSpeechCompleteOnInterrupt(true);
		properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
			@Override
			public void onSpeechComplete() {
				/**
				 * Show confirmation page.
				 */
				getDalviRix().pushRayPage(confirm);
			}
		});
		mSoltaLin.speak(purchaseToken, properties);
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
        if(getPurchaseType(sku)==RayInAppPurchasesFreeTrialPage.SUBSCRIPTION) {
        	// Only monthly_subscription uses the subscription flow; the lifetime SKU and any
        	// unknown SKU (type -1) use the one-time flow.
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
			
			// Stays null only when a successful purchase has an unknown SKU. The activity then
			// returns RESULT_OK with no item extra and finishes without speech.
			RaySpeechToken purchaseResult = null;
			
			/**
			 * Response from purchase.
			 */
			if(result.isFailure()) {
				// Failure is checked before the payload, so purchase is not read on this path.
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
				// A payload mismatch is reported to the caller as cancelled but spoken as an
				// error.
				purchaseResult = RaySpeechToken.InAppTokens.PURCHASE_ERROR;
				
				/**
				 * Set result to canceled.
				 */
				getDalviRix().setResult(Activity.RESULT_CANCELED);
				
				System.out.println("Error purchasing. Authenticity verification failed.");
			}else {
				System.out.println("Purchase successful.");
				
				Intent intent = new Intent();
				
				// The extra is put before the setResult call below, so the intent is complete when
				// it is handed over; the caller reads it under EXTRAS_ITEM.
				if(purchase.getSku().equals("lifetime_licence")) {
					/**
					 * Store purchased item in the result.
					 */
					intent.putExtra(RayInAppPurchasesFreeTrialPage.EXTRAS_ITEM, "lifetime_licence");
					
					System.out.println("Purchase is Premium.");
					
					/**
					 * Premium purchased.
					 */
					purchaseResult = RaySpeechToken.InAppTokens.PURCHASE_SUCCESSFUL;
				}else

				if(purchase.getSku().equals("monthly_subscription")) {
					/**
					 * Store purchased item in the result.
					 */
					intent.putExtra(RayInAppPurchasesFreeTrialPage.EXTRAS_ITEM, "monthly_subscription");
					
					System.out.println("Purchase is Subscription.");
					
					/**
					 * Subscription purchased.
					 */
					purchaseResult = RaySpeechToken.InAppTokens.PURCHASE_SUCCESSFUL;
				}
				
				/**
				 * Set result to successful.
				 */
				getDalviRix().setResult(Activity.RESULT_OK, intent);
			}
			
			/**
			 * Finish activity when speech is finished.
			 */
			RaySpeechProperties properties = new RaySpeechProperties();
			// Cancels prior speech, and completion runs even on interrupt, so the activity
			// finishes whether or not the result is heard in full.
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
		// There is no dialog check here; only the flag gates title speech, so clearing it mutes
		// the title and also the welcome's follow-up call.
		if(!sayTitle) return;
		
		// The first call speaks the welcome instead of the title. When that speech completes or is
		// interrupted, isFirstRun becomes false and sayTitle runs again, this time falling through
		// to super.sayTitle().
		if(isFirstRun) {
			RaySpeechToken mainText = RaySpeechToken.InAppTokens.FREE_TRIAL_WELCOME;
			
			RaySpeechProperties properties = new RaySpeechProperties();
			properties.setCancelPrevious(true);
			properties.setRunSpeechCompleteOnInterrupt(true);
			properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
				public void onSpeechComplete() {
					isFirstRun = false;
					sayTitle();
				}
			});
			mSoltaLin.speak(mainText, properties);			
		}else {
			super.sayTitle();
		}
	}
	
	/************
	 * PAYLOAD **
	 ************/
	
	private String createPayload() {
		// Produces the same ten-character payload as the buy page: digits at indices 0, 4 and 9
		// are shifted by 'A' into the letters q to z. For example, '7' (55+65=120) becomes 'x'.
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

		// The loop above ensures at least ten characters before index 9 is changed.
		buf.setCharAt(9, (char)(buf.charAt(9) + 'A'));

		String output = buf.toString();
		
		/**
		 * Limit payload to 10 characters.
		 */
		if(output.length()>10) output = output.substring(0, 10);
		System.out.println("PAYLOAD=" + output);
		
		return output;
	}
	
	/********************
	 * GETPURCHASETYPE **
	 ********************/

	/**
	 * Checks the Item Sku and returns an int with a type of purchase.
	 */
	private int getPurchaseType(String sku) {
		// Returns PREMIUM (1) or SUBSCRIPTION (2) in this class's numbering, which differs from
		// the buy page's; null and other SKUs give -1.
		if(sku!=null) {
			if(sku.equals("lifetime_licence")) {
				return RayInAppPurchasesFreeTrialPage.PREMIUM;
			}else

			if(sku.equals("monthly_subscription")) {
				return RayInAppPurchasesFreeTrialPage.SUBSCRIPTION;
			}
		}
		
		return -1;
	}
	
	/**
	 * isFirstRun is cleared after the welcome speech. sayTitle is cleared on the paid path and in
	 * the purchase callback and is restored only by cancel on the confirmation page.
	 */
	private boolean isFirstRun = true;
	private boolean sayTitle = true;
}
