// Stand-in for the Vuforia AR engine (com.vuforia.STORAGE_TYPE): where a dataset file is stored.
package com.vuforia;

public final class STORAGE_TYPE {
    /** The app's assets. */
    public static final int STORAGE_APPRESOURCE = 1;
}
