/*
 * Keeps a calendar first-run flag in a private shared-preferences file through a static setter and
 * getter that each reopen that file from the supplied context.
 */
package com.ray.manager.organizer.calendar;

import android.content.Context;
import android.content.SharedPreferences;

public class CalendarPreference {
    private static final String CALENDAR_PREFERENCE = "calendar_pref";

    public static final String IS_FIRST_RUN = "is_first_run";

    public static void setIsFirstRun(Context context, boolean value) {
        SharedPreferences.Editor preferences = context.getSharedPreferences(CALENDAR_PREFERENCE, Context.MODE_PRIVATE).edit();
        preferences.putBoolean(IS_FIRST_RUN, value);
        // commit writes synchronously, so a read made right afterwards sees the new value.
        preferences.commit();
    }

    public static boolean getIsFirstRun(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(CALENDAR_PREFERENCE, Context.MODE_PRIVATE);
        // Defaults to true when the flag was never written, so a fresh install counts as a first
        // run.
        return preferences.getBoolean(IS_FIRST_RUN, true);
    }
}
