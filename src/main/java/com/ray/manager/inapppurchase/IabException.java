package com.ray.manager.inapppurchase;

/** Exception thrown when something went wrong with in-app billing. An IabException has associated
 *  with it the IabResult (return code) which resulted in this exception. */
public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult r) {
        // Every constructor ends in the (IabResult, Exception) form, so the message always comes
        // from the result and mResult is always set.
        this(r, null);
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IAB result (error) that this exception signals. */
    public IabResult getResult() { return mResult; }
}
