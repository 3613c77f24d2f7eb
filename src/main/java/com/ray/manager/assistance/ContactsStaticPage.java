/*
 * Lists the stored supporters so that one can be chosen, its assistance state switched off, and a
 * sight page opened for it. populateActions sends the user to ContactsPage while the supporter
 * list has never been downloaded; otherwise populateActionsFromData rebuilds seven slots from the
 * JSON kept in preferences. Choosing a filled slot shows the loader and asks the server for that
 * supporter's email. clearData then writes the off state into the supporter's dynamic record, and
 * a RaySightPage with the phone and email is pushed only if that update succeeds.
 */
package com.ray.manager.assistance;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.ray.manager.assistance.network.AssistanceEmailRecord;
import com.ray.manager.assistance.network.AssistanceProtocol;
import com.ray.manager.assistance.network.AssistanceRecord;
import com.ray.manager.assistance.network.DynamicRecord;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

public class ContactsStaticPage extends RayStarPage
{
    private Assistant[] mAssistants = null;

    @Override
    public void populateActions()
    {
        // Relies on the list that ContactsPage downloads. Until that flag is set, this page leaves
        // at once for ContactsPage, where the supporters are downloaded and chosen.
        if(!AssistancePreference.getBoolean(getDalviRix(), AssistancePreference.ASSISTANTS_DOWNLOADED)) {
            getDalviRix().back();
            getDalviRix().pushRayPage(new ContactsPage());
        }
        else {
            populateActionsFromData();
        }
    }

    private void populateActionsFromData() {
        // Uses the same seven slots and place indexing as ContactsPage, so slot i here is the same
        // supporter as slot i there.
        int slotCount = 7;
        mAssistants = new Assistant[slotCount];
        String assistantsJson = AssistancePreference.getString(getDalviRix(), AssistancePreference.ASSISTANTS_ARRAY);
        if(assistantsJson != null) {
            for (Assistant assistant : Assistant.fromJsonArray(assistantsJson)) {
                if(assistant != null)
                    mAssistants[assistant.getPlace()] = assistant;
            }
        }

        OnActionSelectedListener staticListener = new OnActionSelectedListener() {
            @Override
            public void onActionSelected(final int assistantId) {
                startLoader();
                // Only filled slots get this listener, so the entry at assistantId is not null
                // here.
                final String phone = mAssistants[assistantId].getPhoneNumber();
                AssistanceProtocol.getInstance(getDalviRix()).queryEmail(phone, new Response.Listener<AssistanceEmailRecord[]>() {
                    @Override
                    public void onResponse(AssistanceEmailRecord[] records) {
                        stopLoader();
                        // With no records, or after an error, only the loader stops and the user
                        // stays on this page; when there are several records, the first one's
                        // email is used.
                        if(records != null && records.length > 0) {
                            String email = records[0].getEmail().getEmail();
                            clearData(phone, email);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        stopLoader();
                    }
                });
            }
        };

        RayActionElement[] actionElements = new RayActionElement[slotCount];
        for (int i = 0; i < actionElements.length; i++) {
            // Empty slots get a bare element that says "empty" and has no listener, so element
            // positions still match slot indices.
            actionElements[i] = new RayActionElement();
            // EMPTY is set first and is overwritten below when the slot holds a supporter.
            actionElements[i].setSpeechElement(RaySpeechToken.System.EMPTY);
            if(mAssistants[i] != null) {
                actionElements[i].setSpeechElement(new RaySpeechTTS(mAssistants[i].getName()));
                actionElements[i].setIcon(R.drawable.ic_contact);
                actionElements[i].setActionListener(staticListener);
            }
        }
        setActions(actionElements);
    }

    private void clearData(final String phone, final String email) {
        // The dynamic part is reset to the off state with empty session fields; null is passed for
        // the static part (name and slot).
        AssistanceProtocol.getInstance(getDalviRix()).update(phone, null, new DynamicRecord(DynamicRecord.STATE_ASSIST_OFF,"","").toJson(), new Response.Listener<AssistanceRecord>() {
            @Override
            public void onResponse(AssistanceRecord assistanceRecord) {
                RaySightPage page = new RaySightPage();
                page.setPhone(phone);
                page.setEmail(email);
                getDalviRix().pushRayPage(page);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a failed reset, finish() is called on the host from getDalviRix instead of
                // back(), and no sight page is opened.
                getDalviRix().finish();
            }
        });

    }

    @Override
    protected RaySpeechItem getPageName() {
        return AssistanceToken.SUPPORTER_MENU;
    }

    @Override
    public void onLoadRayPage() {
        setRayPageIcon(R.drawable.ic_assistance);
    }
}
