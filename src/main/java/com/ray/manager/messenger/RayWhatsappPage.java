/*
 * The main WhatsApp page. On load, it opens the system accessibility settings if accessibility is
 * off, then sets its icon. populateActions asks getRayActionElementByIndex for each slot. That
 * method pairs an element's text, speech token and icon with an ActionLauncher, and wraps the
 * launcher in the element's selection listener. Every defined action opens ConversationsPage: as
 * the full list, with UNREAD_MODE, or with IS_CONTACTS_MODE, each set through a Bundle argument.
 */
package com.ray.manager.messenger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.dalvirix.menuactions.ActionLauncher;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

public class RayWhatsappPage extends RayStarPage {

	@Override
	public void onLoadRayPage() {
		AccessibilityManager am = (AccessibilityManager) getDalviRix().getSystemService(Context.ACCESSIBILITY_SERVICE);
		// isEnabled reports the system-wide accessibility state, so any enabled service counts,
		// not only this app's.
		if (!am.isEnabled()) {
			startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
		}
		setRayPageIcon(R.drawable.ic_whatsapp_conversation);
	}

	@Override
	public void populateActions() {
		// Seven slots are filled by index, but only indices 0 to 2 match a case; slots 3 to 6 hold
		// null.
		RayActionElement[] actionsHolder = new RayActionElement[7];
		for (int i = 0; i < actionsHolder.length; i++)
			actionsHolder[i] = getRayActionElementByIndex(i);

		setActions(actionsHolder);
	}

	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.Apps.WHATSAPP_RAY;
	}

	protected RayActionElement getRayActionElementByIndex(int actionIndex) {
		// Both stay null for an index with no case, and the method then returns null without
		// attaching a listener.
		RayActionElement actionElement = null;
		ActionLauncher launcher = null;
		switch (actionIndex) {
			case 0: {
				actionElement = new RayActionElement();
				actionElement.setText(mSoltaLin.getText(RaySpeechToken.Messanger.CONVERSATIONS));
				actionElement.setSpeechElement(RaySpeechToken.Messanger.CONVERSATIONS);
				actionElement.setIcon(R.drawable.ic_whatsapp_conversation);
				launcher = new ActionLauncher() {
					@Override
					public void launch(Object _activity) {
						ConversationsPage openPage = new ConversationsPage();
						getDalviRix().pushRayPage(openPage);
					}
				};
				break;
			}

			case 1: {
				actionElement = new RayActionElement();
				actionElement.setText(mSoltaLin.getText(RaySpeechToken.SMS.UNREAD_MESSAGES));
				actionElement.setSpeechElement(RaySpeechToken.SMS.UNREAD_MESSAGES);
				actionElement.setIcon(R.drawable.ic_unread_sms);
				launcher = new ActionLauncher() {
					@Override
					public void launch(Object _activity) {
						ConversationsPage openPage = new ConversationsPage();
						Bundle bundle = new Bundle();
						// Opens the conversations list filtered to unread chats, the same flag
						// RayWhatsappActivity sets for its conversations action.
						bundle.putBoolean("UNREAD_MODE", true);
						openPage.setArguments(bundle);
						getDalviRix().pushRayPage(openPage);
					}
				};
				break;
			}

			case 2: {
				actionElement = new RayActionElement();
				actionElement.setText(mSoltaLin.getText(RaySpeechToken.Contacts.CONTACTS));
				actionElement.setSpeechElement(RaySpeechToken.Contacts.CONTACTS);
				actionElement.setIcon(R.drawable.ic_contacts);
				launcher = new ActionLauncher() {
					@Override
					public void launch(Object _activity) {
						ConversationsPage openPage = new ConversationsPage();
						Bundle bundle = new Bundle();
						// IS_CONTACTS_MODE makes ConversationsPage start in contacts mode instead
						// of the conversation list.
						bundle.putBoolean("IS_CONTACTS_MODE", true);
						openPage.setArguments(bundle);
						getDalviRix().pushRayPage(openPage);
					}
				};
				break;
			}
		}

		if (actionElement != null) {
			// launcher is reassigned inside the switch, so the anonymous listener cannot capture
			// it directly; this final copy is what it holds.
			final ActionLauncher actionLauncher = launcher;
			actionElement.setActionListener(new OnActionSelectedListener() {

				@Override
				public void onActionSelected(int action) {
					// The action code the listener receives is ignored; every selection runs the
					// same launcher.
					actionLauncher.launch(getActivity());
				}
			});
		}

		return actionElement;
	}
}
