/*
 * Resolves an email account, asks the Android AccountManager for an OAuth2 mail token for it, and
 * returns the token to the caller as the activity result. The account comes from a Google account
 * matched by the name extra or, when no name is given, from the parcelable account extra; with no
 * account the activity cancels at once. The token request starts only on first creation, and a
 * local account is cancelled without a request. On success the result carries the token under
 * AccountManager.KEY_AUTHTOKEN.
 */
package com.ray.manager.communication.email;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.accessibility.AccessibilityEvent;

import com.ray.manager.communication.email.db.RayEmailAccount;

public class FirstTokenActivity extends Activity {

    RayEmailAccount currentAccount = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String accountName = getIntent().getStringExtra("EXTRA_ACCOUNT_NAME");
        // A name extra wins over the account extra; the first Google-type account whose name
        // matches exactly is used.
        if (accountName != null) {
            AccountManager accountManager = AccountManager.get(getApplicationContext());
            Account[] accounts = accountManager.getAccountsByType("com.google");

            Account account;
            for (int i = 0; i < accounts.length; i++) {
                account = accounts[i];
                if (account.name.equals(accountName)) {
                    currentAccount = new RayEmailAccount(account);
                    break;
                }
            }
        } else {
            currentAccount = getIntent().getParcelableExtra("EXTRA_ACCOUNT");
        }

        if (currentAccount == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Skipped when the activity is recreated from saved state, so a second token request is
        // not started.
        if (savedInstanceState == null) {

            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        AccountManager accountManager = AccountManager.get(getApplicationContext());
                        if (currentAccount != null && !currentAccount.getIsLocalAccount()) {
                            // Passing this activity lets AccountManager start any needed consent
                            // screen itself, and the null handler means the callback runs on the
                            // main thread.
                            accountManager.getAuthToken(
                                    currentAccount.getAccount(), "oauth2:https://mail.google.com/", null,
                                    FirstTokenActivity.this, new AccountManagerCallback<Bundle>() {
                                        @Override
                                        public void run(AccountManagerFuture<Bundle> result) {
                                            try {
                                                // Any failure here is logged and returns
                                                // RESULT_CANCELED.
                                                String token = result.getResult().get(AccountManager.KEY_AUTHTOKEN).toString();
                                                Intent data = new Intent();
                                                data.putExtra(AccountManager.KEY_AUTHTOKEN, token);
                                                setResult(RESULT_OK, data);
                                                finish();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                setResult(RESULT_CANCELED);
                                                finish();
                                            }
                                        }
                                    }, null);
                        } else {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }

    }

    /**
     * Reports the event as handled without adding text to it, so views in this window contribute
     * nothing to accessibility events.
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return true;
    }

}
