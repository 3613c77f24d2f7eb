/*
 * Declares the speech tokens for the alarm-clock screens and spoken confirmations, each a shared
 * constant built from a lowercase key. They cover the menu, adding, listing and details, switching
 * an alarm on or off, removal, and repeat choices such as once, every day or none. Being static
 * final, each token is created once when the class loads and the same instance is reused wherever
 * it is referenced.
 */
package com.ray.manager.organizer.alarm.speech;

import com.tallanex.speech.RaySpeechToken;

public class Tokens {
    public static final RaySpeechToken
            ALARM_CLOCK_MENU = new RaySpeechToken("alarm_clock_menu"),
            ADD_ALARM = new RaySpeechToken("add_alarm"),
            ALARM_LIST = new RaySpeechToken("alarm_list"),
            ALARM_DETAILS = new RaySpeechToken("alarm_details"),
            ALARM_MANAGEMENT = new RaySpeechToken("alarm_management"),
            ALARM_TURNED_ON = new RaySpeechToken("alarm_turned_on"),
            ALARM_TURNED_OFF = new RaySpeechToken("alarm_turned_off"),
            REMOVE_ALARM = new RaySpeechToken("remove_alarm"),
            ALARM_REMOVED = new RaySpeechToken("alarm_removed"),
            REPEAT_ALARM = new RaySpeechToken("repeat_alarm"),
            SET_REPEAT_ALARM = new RaySpeechToken("set_repeat_alarm"),
            REPEAT_ALARM_UPDATED = new RaySpeechToken("repeat_alarm_updated"),
            ONCE = new RaySpeechToken("once"),
            EVERYDAY = new RaySpeechToken("everyday"),
            TURN_ALARM_OFF = new RaySpeechToken("turn_alarm_off"),
            TURN_ALARM_ON = new RaySpeechToken("turn_alarm_on"),
            NO_REPEAT = new RaySpeechToken("no_repeat"),
            REPEAT_EVERYDAY = new RaySpeechToken("repeat_everyday"),
            REPEAT_ON = new RaySpeechToken("repeat_on");

}
