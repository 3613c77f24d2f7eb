/*
 * Holds the fixed speech tokens of the email pages, each a RaySpeechToken built once from its
 * string key. The constants are static and final, so every page that speaks one shares the same
 * instance.
 */
package com.ray.manager.communication.email;

import com.tallanex.speech.RaySpeechToken;

public class EmailToken {
    /**
     * Tokens spoken about the email menu, composing mail and its outcome.
     */
    public static final RaySpeechToken EMAIL_MENU = new RaySpeechToken("email_menu");
    public static final RaySpeechToken EMAIL_SENT_SUCCESS = new RaySpeechToken("email_sent_success");
    public static final RaySpeechToken EMAIL_SENT_ERROR = new RaySpeechToken("email_sent_error");
    public static final RaySpeechToken FORWARD = new RaySpeechToken("forward");
    public static final RaySpeechToken REPLY = new RaySpeechToken("reply");
    public static final RaySpeechToken REPLY_ALL = new RaySpeechToken("reply_all");
    public static final RaySpeechToken SET_EMAIL_ADDRESS = new RaySpeechToken("set_email_address");
    public static final RaySpeechToken SET_MESSAGE = new RaySpeechToken("set_message");
    public static final RaySpeechToken NEW_EMAIL = new RaySpeechToken("new_email");
    public static final RaySpeechToken EMAIL_INBOX = new RaySpeechToken("email_inbox");
    public static final RaySpeechToken SENT_EMAILS = new RaySpeechToken("sent_emails");
    public static final RaySpeechToken SET_SUBJECT = new RaySpeechToken("set_subject");
    public static final RaySpeechToken SET_BODY = new RaySpeechToken("set_body");
    public static final RaySpeechToken SET_RECIPIENTS = new RaySpeechToken("set_recipients");
    public static final RaySpeechToken EMAIL_DELETED = new RaySpeechToken("email_deleted");
    public static final RaySpeechToken EMAIL_ADDRESS_ERROR = new RaySpeechToken("email_address_error");
    public static final RaySpeechToken NO_SUBJECT = new RaySpeechToken("no_subject");
    public static final RaySpeechToken EMAIL_SENT_LATER = new RaySpeechToken("email_sent_later");

    /**
     * Page-name tokens; EmailManagePage.getPageName returns EMAIL_MANAGE.
     */
    public static final RaySpeechToken EMAILS_LIST = new RaySpeechToken("emails_list");
    public static final RaySpeechToken EMAIL_MANAGE = new RaySpeechToken("email_manage");

    /**
     * Used by EmailManagePage: EMAIL_ARRIVED opens info() before the date, time and sender, while
     * SUBJECT and CONTENT precede the subject text and the body lines in read().
     */
    public static final RaySpeechToken EMAIL_ARRIVED = new RaySpeechToken("email_arrived");
    public static final RaySpeechToken SUBJECT = new RaySpeechToken("subject");
    public static final RaySpeechToken CONTENT = new RaySpeechToken("content");

    public static final RaySpeechToken FOLDERS_LIST = new RaySpeechToken("folders_list");

    /**
     * Tokens for listing, choosing, adding and deleting accounts, for their settings and
     * credentials, and for the result of adding an account.
     */
    public static final RaySpeechToken ACCOUNTS_LIST = new RaySpeechToken("accounts_list");
    public static final RaySpeechToken SET_DEFAULT_ACCOUNT = new RaySpeechToken("set_default_account");
    public static final RaySpeechToken CHANGE_ACCOUNT = new RaySpeechToken("change_account");
    public static final RaySpeechToken ADD_ACCOUNT = new RaySpeechToken("add_account");
    public static final RaySpeechToken DELETE_ACCOUNT = new RaySpeechToken("delete_account");
    public static final RaySpeechToken SETTINGS = new RaySpeechToken("settings");
    public static final RaySpeechToken SET_PASSWORD = new RaySpeechToken("set_password");
    public static final RaySpeechToken SET_USER = new RaySpeechToken("set_user");
    public static final RaySpeechToken ACCOUNT_ADDED_SUCCESS = new RaySpeechToken("account_added_success");
    public static final RaySpeechToken ACCOUNT_ADDED_ERROR = new RaySpeechToken("account_added_error");

    /**
     * Tokens for choosing an email address or entering a new one.
     */
    public static final RaySpeechToken SELECT_EMAIL = new RaySpeechToken("select_email");
    public static final RaySpeechToken NEW_EMAIL_ADDRESS = new RaySpeechToken("new_email_address");

    /**
     * Tokens that link email with contacts and favorites.
     */
    public static final RaySpeechToken CONTACT_EMAIL = new RaySpeechToken("contact_email");
    public static final RaySpeechToken EMAIL_CONTACT = new RaySpeechToken("email_contact");
    public static final RaySpeechToken EMAIL_FAVORITE = new RaySpeechToken("email_favorite");

}
