/*
 * Speech tokens for the tag list, the tag management page and the tag-name prompt.
 */
package com.ray.manager.nfc;

import com.tallanex.speech.RaySpeechToken;

public class NfcToken {
    public static final RaySpeechToken TAGS_LIST = new RaySpeechToken(
            "tags_list");
    public static final RaySpeechToken TAG_MANAGE = new RaySpeechToken(
            "tag_manage");
    /**
     * Read by the NFC activity as the keyboard prompt text.
     */
    public static final RaySpeechToken ENTER_TAG_NAME = new RaySpeechToken(
            "enter_tag_name");
}
