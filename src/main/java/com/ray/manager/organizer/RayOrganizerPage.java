/*
 * Builds the organizer's star menu of seven actions. Clock, recordings, appointments and alarm
 * list open pages inside the current activity, while adding an appointment, a recording or an
 * alarm starts a separate activity. populateActions asks getRayActionElementByIndex for each slot
 * in order, and each element gets a listener that hands the host activity to its launcher. The
 * slot index therefore fixes both the menu order and which action runs.
 */
package com.ray.manager.organizer;

import android.content.Intent;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.ray.manager.organizer.alarm.ClockPage;
import com.ray.manager.organizer.alarm.RayAddAlarmActivity;
import com.ray.manager.organizer.alarm.RayAlarmListPage;
import com.ray.manager.organizer.alarm.speech.Tokens;
import com.ray.manager.organizer.calendar.add_event.RayAddEventActivity;
import com.ray.manager.organizer.calendar.events.RayEventsListPage;
import com.ray.manager.organizer.recordings.RayRecorderListPage;
import com.ray.manager.organizer.recordings.addrecord.RayAddRecordActivity;
import com.dalvirix.menuactions.ActionLauncher;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

public class RayOrganizerPage extends RayStarPage {

    @Override
    public void onLoadRayPage() {
        this.setRayPageIcon(R.drawable.ic_calendar);
    }


    @Override
    public void populateActions() {
        // Must equal the number of switch cases in getRayActionElementByIndex; a larger count
        // would put null elements in the array.
        final int totalActions = 7;
        RayActionElement[] actions = new RayActionElement[totalActions];

        // Index i becomes menu position i, so slot 0, the clock, is listed first.
        for (int i = 0; i < actions.length; i++) {
            actions[i] = getRayActionElementByIndex(i);
        }

        setActions(actions);
    }

    @Override
    protected RaySpeechItem getPageName() {
        return RaySpeechToken.Calendar.CALENDAR_MENU;
    }

    /**
     * gets action ray element and initialize it by position index, this is the
     * methods that the pages are built
     */
    protected RayActionElement getRayActionElementByIndex(int index) {
        // Stays null for an index outside 0 to 6, in which case no listener is attached and null
        // is returned.
        RayActionElement actionElement = null;

        ActionLauncher actionLauncher = null;
        Intent startActivity = null;

        switch (index) {
            case 0:
                actionElement = new RayActionElement();
                actionElement.setSpeechElement(RaySpeechToken.UI.CLOCK);
                actionElement.setIcon(R.drawable.ic_clock);

                // Page-based actions push onto the hosting DalviRix page stack, so the user stays
                // in the same activity.
                actionLauncher = new ActionLauncher() {
                    @Override
                    public void launch(Object context) {
                        getDalviRix().pushRayPage(new ClockPage());
                    }
                };

                break;
            case 1:
                actionElement = new RayActionElement();
                actionElement.setSpeechElement(RaySpeechToken.Apps.RECORDINGS);
                actionElement.setIcon(R.drawable.ic_records);
                actionLauncher = new ActionLauncher() {
                    @Override
                    public void launch(Object context) {
                        getDalviRix().pushRayPage(new RayRecorderListPage());
                    }
                };
                break;
            case 2:
                actionElement = new RayActionElement();
                actionElement.setSpeechElement(RaySpeechToken.Calendar.APPOINTMENTS);
                actionElement.setIcon(R.drawable.ic_calendar);
                actionLauncher = new ActionLauncher() {
                    @Override
                    public void launch(Object context) {
                        getDalviRix().pushRayPage(new RayEventsListPage());
                    }
                };
                break;
            case 3:
                actionElement = new RayActionElement();
                actionElement.setSpeechElement(Tokens.ALARM_LIST);
                actionElement.setIcon(R.drawable.ic_alarm);
                // This launcher casts getActivity to RayOrganizerActivity, so the page must be
                // hosted by that activity or the cast throws ClassCastException.
                actionLauncher = new ActionLauncher() {
                    @Override
                    public void launch(Object context) {
                        ((RayOrganizerActivity) getActivity()).pushRayPage(new RayAlarmListPage());
                    }
                };
                break;
            case 4:
                actionElement = new RayActionElement();
                actionElement.setSpeechElement(RaySpeechToken.Calendar.ADD_APPOINTMENT);
                actionElement.setIcon(R.drawable.ic_add_appointment);
                // The intent is built now with getDalviRix as its context and is started later by
                // IntentLauncher.
                startActivity = new Intent(getDalviRix(), RayAddEventActivity.class);
                actionLauncher = new IntentLauncher(startActivity);
                break;
            case 5:
                actionElement = new RayActionElement();
                actionElement.setSpeechElement(RaySpeechToken.Record.ADD_RECORD);
                actionElement.setIcon(R.drawable.ic_add_recording);
                actionLauncher = new ActionLauncher() {
                    @Override
                    public void launch(Object context) {
                        // Unlike slots 4 and 6, this intent is created only when the action is
                        // chosen, and it is started through the page itself.
                        RayOrganizerPage.this.startActivity(new Intent(getDalviRix(), RayAddRecordActivity.class));
                    }
                };
                break;
            case 6:
                actionElement = new RayActionElement();
                actionElement.setSpeechElement(Tokens.ADD_ALARM);
                actionElement.setIcon(R.drawable.ic_add_alarm);
                startActivity = new Intent(getDalviRix(), RayAddAlarmActivity.class);
                actionLauncher = new IntentLauncher(startActivity);

                break;
        }
        // Both parts are required; the switch sets them together for every valid index.
        if (actionElement != null && actionLauncher != null) {
            // A final copy is needed because actionLauncher is reassigned above and the anonymous
            // listener can only capture an effectively final local.
            final ActionLauncher launcher = actionLauncher;
            actionElement.setActionListener(new OnActionSelectedListener() {
                @Override
                public void onActionSelected(int index) {
                    // The listener ignores its index argument and passes the activity as the
                    // context, which IntentLauncher casts to Context.
                    launcher.launch(RayOrganizerPage.this.getActivity());
                }
            });
        }

        return actionElement;
    }
}
