/*
 * Holds one static RaySpeechToken for each assistance message, each built once from a string key
 * when the class loads, so code can refer to these shared instances by name. Most keys match the
 * constant's name in lower case, but CONNECTION_TO is keyed "support_call_to".
 */
package com.ray.manager.assistance;

import com.tallanex.speech.RaySpeechToken;

public class AssistanceToken {

    public static final RaySpeechToken SUPPORTER_MENU = new RaySpeechToken("supporter_menu");
    public static final RaySpeechToken NEW_TASK = new RaySpeechToken("new_task");
    public static final RaySpeechToken TASK_LIST = new RaySpeechToken("task_list");
    public static final RaySpeechToken TASK_MANAGE = new RaySpeechToken("task_manage");
    public static final RaySpeechToken SEND_TASK = new RaySpeechToken("send_task");
    public static final RaySpeechToken TASK_DELETED = new RaySpeechToken("task_deleted");
    public static final RaySpeechToken WAIT_FOR_ANSWER = new RaySpeechToken("wait_for_answer");
    public static final RaySpeechToken MONTHLY_LIMIT_EXCEEDED = new RaySpeechToken("monthly_limit_exceeded");
    public static final RaySpeechToken EYE_ASSIST_CALL = new RaySpeechToken("eye_assist_call");
    public static final RaySpeechToken NO_SUPPORT_CONNECTION = new RaySpeechToken("no_support_connection");
    public static final RaySpeechToken CONNECTION_TO = new RaySpeechToken("support_call_to");
    public static final RaySpeechToken ADD_SUPPORTER = new RaySpeechToken("add_supporter");
}
