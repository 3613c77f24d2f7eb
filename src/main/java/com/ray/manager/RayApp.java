/*
 * Holds process-wide state as the Application object and exposes it through a static instance set
 * in onCreate. Startup connects to InternalManager when the com.ray.internal package exists,
 * restores the WhatsappNotification data from its own preferences file, picks an account name,
 * checks for an NFC adapter and builds the in-app billing helper. Android notifications live only
 * in memory, one per package name, while the WhatsappNotification data is saved as JSON after each
 * change. It also creates a Volley request queue on demand and carries a session cookie from
 * responses to requests through the default preferences.
 */
package com.ray.manager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.nfc.NfcManager;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.ray.manager.inapppurchase.IabHelper;
import com.ray.manager.inapppurchase.InAppInfo;
import com.ray.manager.notifications.AndroidNotification;
import com.ray.manager.notifications.WhatsappNotification;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RayManager;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class RayApp extends MultiDexApplication {
    /**
     * Null until onCreate runs; getInstance returns it as is.
     */
    private static RayApp mInstance;
    /**
     * Stays null when com.ray.internal is not installed, and getInternalManager then returns null.
     */
    private InternalManager mInternalManager;
    private String mAccountName = null;
    private ArrayList<AndroidNotification> mNotifications;
    private WhatsappNotification mWhatsappNotification;
    private SharedPreferences mWhatsappNotificationSP;
    private boolean mIsDebug;
    private RequestQueue mQueue = null;
    /**
     * Static so getNfcAvailabe works without an instance; it reads false until onCreate has run.
     */
    private static boolean mIsNfcAvailable;

    private static final String WHATS_APP_SHARED_PREFERENCES = "whatsapp_notification";
    private static final String WHATS_APP_NOTIFICATION = "whatsapp_notification";

    public static final String J_SESSION_COOKIE = "JSESSIONID";
    private static final String COOKIE_KEY = "Cookie";
    private static final String SET_COOKIE_KEY = "Set-Cookie";
    private Calendar mLicenseDate = null;

    private InAppInfo mInAppInfo = null;
    private String mBase64EncodedPublicKey = null;

    public IabHelper mHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // check if ray internal apk is installed
        if (SoltaLin.isPackageExist(this, "com.ray.internal")) {
            mInternalManager = InternalManager.getInstance();
            mInternalManager.connect(this);
        }

        mNotifications = new ArrayList<AndroidNotification>();
        mWhatsappNotificationSP = this.getSharedPreferences(WHATS_APP_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // Gson returns null for the empty string a missing entry yields, so on first start the
        // next lines put a fresh WhatsappNotification in place.
        loadWhatsappNotification();
        if (mWhatsappNotification == null) {
            mWhatsappNotification = new WhatsappNotification();
        }
        mIsDebug = getResources().getBoolean(R.bool.debug);
        mAccountName = RayManager.getField(getApplicationContext(), ManagerPreference.SELECTED_ACCOUNT);
        // A stored selected account wins; otherwise the first com.google account is used, and
        // mAccountName stays null when there is none.
        if (mAccountName == null || mAccountName.equals("")) {
            mAccountName = getFirstAccountGoogleAccount();
        }
        NfcManager manager = (NfcManager) getSystemService(Context.NFC_SERVICE);
        // NFC counts as available only when the system reports a default adapter.
        mIsNfcAvailable = manager.getDefaultAdapter() == null ? false : true;

        // load the in-app billing public key
        mBase64EncodedPublicKey = getResources().getString(R.string.inapp_licence);

        mHelper = new IabHelper(this, mBase64EncodedPublicKey);
        mHelper.enableDebugLogging(true);
    }

    public InternalManager getInternalManager() {
        return mInternalManager;
    }

    public static boolean getNfcAvailabe() {
        return mIsNfcAvailable;
    }

    public static RayApp getInstance() {
        return mInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed before any class from a secondary dex loads, which is why
        // it runs in attachBaseContext, ahead of onCreate.
        MultiDex.install(this);
    }

    /**
     * Entries are matched by package name: an existing entry takes the new text and intent in
     * place, and only an unmatched notification is appended. The loop does not stop at a match, so
     * every entry with that package is updated.
     */
    public void addNotification(AndroidNotification notification) {
        if (mNotifications != null) {
            boolean needToAdd = true;

            // We check if the notification exist for update
            for (AndroidNotification androidNotification : mNotifications) {
                // If same notification available
                if (androidNotification.getPackageName().equals(notification.getPackageName())) {
                    // We update the information
                    androidNotification.setText(notification.getText());
                    androidNotification.setIntent(notification.getIntent());
                    needToAdd = false;
                }
            }

            // If notification not added yet
            if (needToAdd) {
                mNotifications.add(notification);
            }
        }
    }

    /**
     * The package-name loop only decides whether to remove; the removal itself is List.remove with
     * the given object, which finds an element through AndroidNotification.equals.
     */
    public void removeNotification(AndroidNotification notification) {
        if (mNotifications != null) {
            boolean needToRemove = false;

            for (AndroidNotification androidNotification : mNotifications) {
                if (androidNotification.getPackageName().equals(notification.getPackageName())) {
                    needToRemove = true;
                }
            }

            if (needToRemove) {
                mNotifications.remove(notification);
            }
        }
    }

    /**
     * Returns the live list, so changes made by the caller show up here.
     */
    public ArrayList<AndroidNotification> getNotifications() {
        return mNotifications;
    }

    public void addWhatsappNotification(String phoneNumber, long time) {
        mWhatsappNotification.addNewConversation(phoneNumber, time);
        // Saving after every change keeps the stored JSON in step with the object that onCreate
        // reloads.
        saveWhatsappNotification();
    }

    public void removeWhatsappNotification() {
        mWhatsappNotification.removeAll();
        saveWhatsappNotification();
    }

    public WhatsappNotification getWhatsappNotification() {
        return mWhatsappNotification;
    }

    private void saveWhatsappNotification() {
        SharedPreferences.Editor editor = mWhatsappNotificationSP.edit();
        Gson gson = new Gson();

        // The whole object is written as one JSON string under a single key, replacing the
        // previous one, and committed synchronously.
        String json = gson.toJson(mWhatsappNotification);
        editor.putString(WHATS_APP_NOTIFICATION, json);
        editor.commit();
    }

    private void loadWhatsappNotification() {
        Gson gson = new Gson();
        String json = mWhatsappNotificationSP.getString(WHATS_APP_NOTIFICATION, "");
        mWhatsappNotification = gson.fromJson(json, WhatsappNotification.class);
    }

    /**
     * Returns the name of the first com.google account in AccountManager's order, or null when
     * none exists.
     */
    private String getFirstAccountGoogleAccount() {
        String selectedAccount = null;
        Account[] accounts = AccountManager.get(getApplicationContext()).getAccounts();

        for (int i = 0; i < accounts.length; ++i) {
            Account acc = accounts[i];

            if (acc.type.equals("com.google")) {
                selectedAccount = acc.name;
                break;
            }
        }

        return selectedAccount;
    }

    /**
     * The queue is built on the first call, and that call also installs a process-wide
     * CookieManager accepting all cookies, so the handler exists only once some caller has asked
     * for the queue.
     */
    public RequestQueue getNetworkQueue() {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(this);
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        }

        return mQueue;
    }

    /**
     * Checks the response headers for session cookie and saves it
     * if it finds it.
     * @param headers Response Headers.
     */
    public final void checkSessionCookie(Map<String, String> headers) {
        // Only the Set-Cookie header is read; its value replaces any earlier one and stays until a
        // later response brings a new one.
        String cookie = headers.get(SET_COOKIE_KEY);
        if (cookie != null) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString(COOKIE_KEY, cookie);
            editor.commit();
        }
    }

    /**
     * Adds session cookie to headers if exists.
     * @param headers Request headers.
     */
    public final void addSessionCookie(Map<String, String> headers) {
        String sessionId = getCookie();
        if (sessionId != null) {
            // For "JSESSIONID=abc; Path=/", the JSESSIONID header gets "abc" and the Cookie header
            // gets the whole string. Only the ";" part named JSESSIONID is parsed.
            if (sessionId.contains(J_SESSION_COOKIE) && sessionId.length() > 0) {
                for (String part : sessionId.split(";")) {
                    String[] pair = part.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals(J_SESSION_COOKIE)) {
                        headers.put(J_SESSION_COOKIE, pair[1]);
                        break;
                    }
                }
            }
            // The Cookie header always gets the full stored string, whether or not a JSESSIONID
            // part was found.
            headers.put(COOKIE_KEY, sessionId);
        }
    }

    public final String getCookie() {
        // Null until a Set-Cookie value has been saved.
        return PreferenceManager.getDefaultSharedPreferences(this).getString(COOKIE_KEY, null);
    }

    public boolean getIsDebug() {
        return mIsDebug;
    }

    public InAppInfo getInAppInfo() {
        return mInAppInfo;
    }

    public void setInAppInfo(InAppInfo inAppInfo) {
        mInAppInfo = inAppInfo;
    }

    public Calendar getLicenseDate() {
        return mLicenseDate;
    }

    public void setLicenseDate(Calendar licenseDate) {
        mLicenseDate = licenseDate;
    }

    public String getPublicKey() {
        return mBase64EncodedPublicKey;
    }

    public boolean getIsInGracePeriodServer() {
        Calendar currentDate = Calendar.getInstance();
        Calendar licenseDate = getLicenseDate();

        // Calendar.before returns false for a null argument, so with no license date set this
        // reports false; otherwise it is true only while the current time is strictly before the
        // license date.
        if (currentDate.before(licenseDate)) {
            return true;
        }

        return false;
    }
}
