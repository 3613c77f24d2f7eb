package com.ray.framework.v3.confirm;

/**
 * Result of a confirmation page: confirm or cancel.
 */
public interface OnConfirmResultListener
{
    public void confirm();

    public void cancel();
}
