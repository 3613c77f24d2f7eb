/*
 * Chooses the first page of the organizer activity: when the launching intent carries an
 * EXTRAS_CALENDAR_ID string, the events list opens directly, otherwise the organizer menu does.
 */
package com.ray.manager.organizer;

import android.os.Bundle;

import com.ray.framework.v3.activity.DalviRix;
import com.ray.manager.organizer.calendar.events.RayEventsListPage;

public class RayOrganizerActivity extends DalviRix {
    @Override
    public void onRayCreate() {
        String calendarID = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            calendarID = extras.getString("EXTRAS_CALENDAR_ID");
        }
        // Only the presence of a non-null ID matters here; an intent with no extras at all also
        // leads to the menu.
        if (calendarID != null) {
            pushRayPage(new RayEventsListPage());
        } else {
            pushRayPage(new RayOrganizerPage());
        }
    }
}
