package com.ray.manager.messenger;

/**
 * Constant for all the classes in the messenger package
 */
public class Constants {

    // Extra
    public final static String EXTRA_TIMESTAMP = "com.ray.messenger.EXTRA_TIMESTAMP";
    /**
     * Extra keys carry the package prefix so they do not collide with other extras on the same
     * intent.
     */
    public final static String EXTRA_CONTENT = "com.ray.messenger.EXTRA_CONTENT";
    public final static String EXTRA_TYPE = "com.ray.messenger.EXTRA_TYPE";
    public final static String EXTRA_PHONE = "com.ray.messenger.EXTRA_PHONE";
    public final static String EXTRA_FOOTER = "com.ray.messenger.EXTRA_FOOTER";

    // Messenger title
    public final static String WHATSAPP_TITLE = "WhatsApp";

}
