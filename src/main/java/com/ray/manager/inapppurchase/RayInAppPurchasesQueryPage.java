/*
 * A wait page that fetches the user's in-app purchase state through the app-wide billing helper
 * and returns it to the activity that started it. On create it needs a public key extra; without
 * one it cancels at once. Otherwise it shows a loader and either sets up the helper or, if setup
 * is already done, queries the inventory directly. The inventory listener combines store purchases
 * with the server's JSON reply and writes the flags to the private file "cache". It then finishes
 * with RESULT_OK and an InAppInfo extra; a setup or query failure speaks an error and finishes
 * with RESULT_CANCELED.
 */
package com.ray.manager.inapppurchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ray.framework.v3.activity.ControlOverlay;
import com.ray.framework.v3.activity.RayPage;
import com.ray.manager.R;
import com.ray.manager.RayApp;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class RayInAppPurchasesQueryPage extends RayPage {
  /**
   * Computes 24*60*60*1000 = 86,400,000 in int arithmetic before widening to long; this stays
   * below the int limit, so the product does not overflow.
   */
  static final long DAY_IN_MILISECONDS = 24 * 60 * 60 * 1000;

  // SKUs for the products: lifetime licence, monthly subscription and free trial
  public static final String SKU_PREMIUM = "lifetime_licence";
  public static final String SKU_SUBSCRIPTION = "monthly_subscription";
  public static final String SKU_FREE_TRIAL = "free_trial";
  public static final String SKU_FREE_TRIAL_CONFIRM = "free_trial_confirm";
  /**
   * Intent extra key read in onRayCreate; the page cannot proceed without a value under this key.
   */
  public static final String EXTRAS_PUBLIC_KEY = "EXTRAS_PUBLIC_KEY";

  /**
   * Holds the key from the launching intent; it is null only when the extra was absent, and in
   * that case the page has already finished.
   */
  private String mBase64EncodedPublicKey = null;

  @Override
  public void onRayCreate(LayoutInflater inflater, ViewGroup container) {
    // getStringExtra returns null for a missing extra, so the page cancels before any billing call
    // is made.
    mBase64EncodedPublicKey = getDalviRix().getIntent().getStringExtra(EXTRAS_PUBLIC_KEY);
    if (mBase64EncodedPublicKey == null) {
      getDalviRix().setResult(Activity.RESULT_CANCELED);
      getDalviRix().finish();
      return;
    }

    doWaitAction();
  }

  private void queryInAppPurchases() {
    // The helper is set up once (a second set-up throws): a later query goes to the inventory.
    if (RayApp.getInstance().mHelper.mSetupDone) {
      RayApp.getInstance().mHelper.queryInventoryAsync(mGotInventoryListener);
      return;
    }
    // Setup reports through a callback, so the END log line below can print before setup has
    // finished.
    RayApp.getInstance().mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
      @Override
      public void onIabSetupFinished(IabResult result) {
        // The page finishes only in the speech-complete listener, so the error message is heard
        // before the page closes; setCancelPrevious cuts off any earlier speech.
        if (!result.isSuccess()) {
          // Oh noes, there was a problem.
          SoltaLin.OnSpeechCompleteListener listener = new SoltaLin.OnSpeechCompleteListener() {
            @Override
            public void onSpeechComplete() {
              getDalviRix().setResult(Activity.RESULT_CANCELED);
              getDalviRix().finish();
            }
          };
          RaySpeechProperties properties = new RaySpeechProperties();
          properties.setCancelPrevious(true);
          properties.setOnSpeechCompleteListener(listener);
          mSoltaLin.speak(RaySpeechToken.InAppTokens.PURCHASE_ERROR, properties);
          System.out.println("Problem setting up in-app billing: " + result);
          return;
        }

        // Have we been disposed of in the meantime? If so, quit.
        if (RayApp.getInstance().mHelper == null) return;

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        RayApp.getInstance().mHelper.queryInventoryAsync(mGotInventoryListener);
      }
    });

    System.out.println("queryInAppPurchases - END");
  }

  // Listener that's called when we finish querying the items and subscriptions we own
  IabHelper.QueryInventoryFinishedListener mGotInventoryListener =
      new IabHelper.QueryInventoryFinishedListener() {
        // The only place where a successful result is produced. A null helper means it was
        // disposed of during the query, and the page then returns without finishing.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

          System.out.println("Query inventory finished.");

          // Have we been disposed of in the meantime? If so, quit.
          if (RayApp.getInstance().mHelper == null) return;

          // Is it a failure?
          if (result.isFailure()) {
            // Oh noes, there was a problem.
            SoltaLin.OnSpeechCompleteListener listener = new SoltaLin.OnSpeechCompleteListener() {
              @Override
              public void onSpeechComplete() {
                getDalviRix().setResult(Activity.RESULT_CANCELED);
                getDalviRix().finish();
              }
            };
            RaySpeechProperties properties = new RaySpeechProperties();
            properties.setCancelPrevious(true);
            properties.setOnSpeechCompleteListener(listener);
            mSoltaLin.speak(RaySpeechToken.InAppTokens.PURCHASE_ERROR, properties);
            System.out.println("Failed to query inventory: " + result);
            return;
          }

          System.out.println("Query inventory was successful.");

          /*
           * Check for items we own. Notice that for each purchase, we check the developer payload to
           * see if it's correct! See verifyDeveloperPayload().
           */

          // Do we have the premium upgrade?
          boolean isPremium = false, isSubscription = false, isServerAllow = false, isFreeTrial =
              false;
          // Each date stays 0 when the server reply, the JSON key or the local confirm file is
          // missing.
          long free_trial_end_date = 0, free_trial_confirm_date = 0, allow_until_date = 0;
          JSONObject cacheJson = new JSONObject();

          Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
          // Premium needs the purchase to exist and to pass verifyDeveloperPayload; a missing
          // purchase leaves the flag false without making the call.
          isPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));

          Purchase m_subscription_purchase = inventory.getPurchase(SKU_SUBSCRIPTION);
          isSubscription = (m_subscription_purchase != null) && verifyDeveloperPayload(m_subscription_purchase);

          // check from server
          try {
            JSONObject json = null;
            String response = result.getServerResult();
            // With no server reply, every server-side flag stays false and every server date stays
            // 0.
            if (null == response) {
              isServerAllow = false;
            } else {
              json = new JSONObject(response);
              // optString gives "" for a missing key, so the equals call cannot throw; only the
              // string "1" (or a numeric 1, which optString turns into "1") means allowed.
              isServerAllow = json.optString("is_allowed").equals("1");
              allow_until_date = json.optLong("allow_until_date");
              isFreeTrial = json.optString("free_trial").equals("1");
              if (isFreeTrial) {
                // The trial end date comes from the local "confirm" file, not from the server. A
                // missing file makes readPrivateFile return null, and parseLong(null) throws; that
                // is caught here, so the date stays 0.
                String confirm_date = readPrivateFile("confirm");
                try {
                  free_trial_end_date = Long.parseLong(confirm_date);
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
              // optLong returns 0 when the key is absent.
              free_trial_confirm_date = json.optLong("free_trial_confirm_date");
              System.out.println("json=" + json.toString());
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

          System.out.println("User Have " + (isPremium ? "Premium" : "NO Premium") + ", "
              + (isSubscription ? "Subscription" : "NO Subscription") + ", "
              + (isServerAllow ? "Allowed By Server" : "NOT Allowed By Server") + ", "
              + (isFreeTrial ? "Free Trial" : "NO Free Trial"));

          try {
            // The snapshot stamps the current time and records each flag and date; writing "cache"
            // replaces the previous snapshot.
            cacheJson.put("cache_time", System.currentTimeMillis());
            cacheJson.put("premium", isPremium);
            cacheJson.put("subscription", isSubscription);
            cacheJson.put("free_trial", isFreeTrial);
            cacheJson.put("server_allowed", isServerAllow);
            cacheJson.put("free_trial_end_date", free_trial_end_date);
            cacheJson.put("free_trial_confirm_date", free_trial_confirm_date);
            cacheJson.put("allow_until_date", allow_until_date);
          } catch (Exception e) {
            e.printStackTrace();
          }
          writePrivateFile("cache", cacheJson.toString());

          System.out.println("Initial inventory query finished; enabling main UI.");

          // The caller reads the result from the "EXTRAS_IN_APP_INFO" extra; both dates are passed
          // through as computed above, 0 when unknown.
          Intent result_intent = new Intent();
          InAppInfo inAppInfo = new InAppInfo();
          inAppInfo.setIsPremium(isPremium);
          inAppInfo.setIsSubscription(isSubscription);
          inAppInfo.setIsFreeTrial(isFreeTrial);
          inAppInfo.setFreeTrialEndDate(free_trial_end_date);
          inAppInfo.setFreeTrialConfirmDate(free_trial_confirm_date);
          inAppInfo.setIsServerAllow(isServerAllow);
          inAppInfo.setServerAllowEndDate(allow_until_date);

          result_intent.putExtra("EXTRAS_IN_APP_INFO", inAppInfo);
          getDalviRix().setResult(Activity.RESULT_OK, result_intent);
          getDalviRix().finish();

        }
      };

  /**
   * Both purchases found in the inventory go through this check, and its result gates isPremium
   * and isSubscription.
   */
  boolean verifyDeveloperPayload(Purchase p) {
    p.getDeveloperPayload();
    // TODO: verify that the developer payload of the purchase is correct; every purchase is accepted for now.

    return true;
  }

  /**
   * Shows the loader before the query starts. If queryInAppPurchases throws synchronously, for
   * example while setting up a helper that is already set up, it falls back to a direct inventory
   * query, guarded against a disposed (null) helper.
   */
  private void doWaitAction() {
    startLoader();

    try {
      queryInAppPurchases();
    } catch (Exception er) {
      er.printStackTrace();
      try {
        if (RayApp.getInstance().mHelper == null) return;
        RayApp.getInstance().mHelper.queryInventoryAsync(mGotInventoryListener);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected RaySpeechItem getPageName() {
    return RaySpeechToken.UI.PLEASE_WAIT;
  }

  @Override
  protected ControlOverlay getController() {
    // No control overlay is attached to this wait page.
    return null;
  }

  @Override
  public void onLoadRayPage() {
    setRayPageIcon(R.drawable.ic_wait);

  }

  /**
   * MODE_PRIVATE replaces any earlier content. getBytes uses the platform default charset, and
   * write errors are only printed, so on failure the previous file may remain.
   */
  private void writePrivateFile(String FILENAME, String string) {
    try {
      FileOutputStream fos =
          getDalviRix().openFileOutput(FILENAME, Context.MODE_PRIVATE);
      fos.write(string.getBytes());
      fos.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads byte by byte and casts each byte to a char, so only single-byte text comes back intact.
   * A missing file makes openFileInput throw, which is caught, and the method returns null.
   */
  private String readPrivateFile(String FILENAME) {
    try {
      FileInputStream fis = getDalviRix().openFileInput(FILENAME);
      if (fis == null) return null;
      StringBuilder sb = new StringBuilder();
      int ch;
      while ((ch = fis.read()) != -1) {
        sb.append((char) ch);
      }
      return sb.toString();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
