// Stand-in for Google Play in-app billing (the IabHelper v3 utility family): the result of a
// billing operation. Google Play billing is not available here; see IabHelper.
package com.ray.manager.inapppurchase;

public class IabResult {
    private final int mResponse;
    private final String mMessage;
    /** JSON from the app's licence server; there is none, so it stays null. */
    private final String mServerResult = null;

    public IabResult(int response, String message) {
        mResponse = response;
        if (message == null || message.trim().length() == 0) {
            mMessage = IabHelper.getResponseDesc(response);
        } else {
            mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getServerResult() {
        return mServerResult;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String toString() {
        return "IabResult: " + getMessage();
    }
}
