/*
 * Voice command that dials the contact whose display name best matches the spoken words. prepare
 * takes the name from the words after the selected command phrase or, with no phrase selected,
 * from the whole utterance. It scores that name against every contact with the inherited
 * similarity and stores a launcher that places the call. It returns NO_SERVICE when the network
 * check fails and null otherwise. getDefaultAction opens a contact list instead.
 */
package com.ray.manager.voicerecognition;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ray.manager.communication.contacts.RayContactsListActivity;
import com.dalvirix.menuactions.ActionLauncher;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechLabel;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;
import com.tallanex.telephony.CallUtils;

import java.util.ArrayList;
import java.util.Map;

public class CallContactVRAction extends RayVRAction {

	public CallContactVRAction(Context context) {
		super(context);

		// These phrases are the candidates the base class scores the utterance against; the
		// selected index refers to positions in this list.
		ArrayList<RaySpeechToken> relevantWords = new ArrayList<RaySpeechToken>();
		relevantWords.add(Tokens.CALL);
		relevantWords.add(Tokens.CALL_TO);
		relevantWords.add(Tokens.CALL_TO_2);
		relevantWords.add(Tokens.PHONE);
		relevantWords.add(Tokens.PHONE_TO);
		relevantWords.add(Tokens.PHONE_TO_2);
		relevantWords.add(Tokens.CALL_PHONE);
		relevantWords.add(Tokens.CALL_PHONE_TO);
		relevantWords.add(Tokens.CALL_PHONE_TO_2);

		setRelevantWords(relevantWords);

	}

	@Override
	public RaySpeechToken prepare() {

		RaySpeechToken result = null;

		if (getSelectedIndex() > -1) {
			RaySpeechToken selectedSimilrar = getRelevantWords().get(getSelectedIndex());
			String selectedSimilarrStr = SoltaLin.getSystem(getContext()).getText(selectedSimilrar);
			String[] selectedSimilrarArr = selectedSimilarrStr.split(" ");
			String[] strArr = getRecognizedText().split(" ");

			// With no words beyond the phrase, no action is set and null is returned.
			if (strArr.length > selectedSimilrarArr.length) {
				// the words after the command phrase are the contact name
				String name = "";
				// Word counts come from splitting on single spaces. For example, phrase "w1 w2"
				// and text "w1 w2 w3 w4" give the name "w3 w4".
				for (int i = selectedSimilrarArr.length; i < strArr.length; i++) {
					name += strArr[i] + " ";
				}

				name = name.trim();

				Map<String, String> contactsMap = SoltaLin.getAllContactDisplayNameMap(getContext());

				double currentBestSimilarityIndex = -1d;
				String matchedName = null;
				String phone = null;

				String phone2;
				// Keys are used as phone numbers and values as display names. Only a score
				// strictly above the threshold counts, and a later contact replaces the best one
				// only with a strictly higher score. Ties therefore keep the contact met first in
				// the map's iteration order.
				for (String phoneIterator : contactsMap.keySet()) {

					phone2 = phoneIterator;

					String candidateName = contactsMap.get(phone2);
					double similarity = similarity(name, candidateName);
					if (similarity > IConstants.STRING_COMPARE_THRESHOLD && currentBestSimilarityIndex < similarity) {
						currentBestSimilarityIndex = similarity;
						phone = phone2;
						matchedName = candidateName;
					}
				}

				// If no contact scores above the threshold, the action stays unset and the result
				// is null.
				if (matchedName != null) {
					if (CallUtils.checkNetwork(getContext())) {
						final String callPhone = phone;
						final String contactName = matchedName;
						setAction(new ActionLauncher() {

							@Override
							public void launch(Object data) {
								SoltaLin.OnSpeechCompleteListener speechCompleteCallback = new SoltaLin.OnSpeechCompleteListener() {
									@Override
									public void onSpeechComplete() {
										Intent callIntent = new Intent(Intent.ACTION_CALL);
										callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										callIntent.setData(Uri.parse("tel:" + callPhone));
										getContext().startActivity(callIntent);
									}
								};
								RaySpeechProperties speechProperties = new RaySpeechProperties();
								// The call is placed even if the announcement is interrupted,
								// because dialing runs in the completion listener.
								speechProperties.setRunSpeechCompleteOnInterrupt(true);
								speechProperties.setOnSpeechCompleteListener(speechCompleteCallback);

								RaySpeechItem[] callingContactTTS = { RaySpeechToken.Telephony.CALLING_TO, new RaySpeechLabel(getContext().getPackageName(), contactName) };

								SoltaLin.getSystem(getContext()).speak(callingContactTTS, speechProperties);
							}
						});
					} else {
						result = RaySpeechToken.Status.NO_SERVICE;
					}
				}
			}
		} else {
			// Without a selected phrase, the whole trimmed utterance is the name, and the call
			// starts at once with no spoken announcement.
			String name = getRecognizedText().trim();

			Map<String, String> contactsMap = SoltaLin.getAllContactDisplayNameMap(getContext());

			double currentBestSimilarityIndex = -1d;
			String matchedName = null;
			String phone = null;

			String phone2;
			for (String phoneIterator : contactsMap.keySet()) {
				phone2 = phoneIterator;
				String candidateName = contactsMap.get(phone2);
				double similarity = similarity(name, candidateName);
				if (similarity > IConstants.STRING_COMPARE_THRESHOLD && currentBestSimilarityIndex < similarity) {
					currentBestSimilarityIndex = similarity;
					phone = phone2;
					matchedName = candidateName;
				}
			}

			if (matchedName != null) {
				if (CallUtils.checkNetwork(getContext())) {
					final String callPhone = phone;
					setAction(new ActionLauncher() {

						@Override
						public void launch(Object data) {
							Intent callIntent = new Intent(Intent.ACTION_CALL);
							callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							callIntent.setData(Uri.parse("tel:" + callPhone));
							getContext().startActivity(callIntent);
						}

					});
				} else {
					result = RaySpeechToken.Status.NO_SERVICE;
				}
			}

		}

		return result;
	}

	public ActionLauncher getDefaultAction() {
		return new ActionLauncher() {
			@Override
			public void launch(Object data) {

				// If the contacts list activity cannot be started, any exception falls back to an
				// implicit intent with the com.ray.CONTACTS action.
				try {
					startCommunicationContactActivity();
				} catch (Exception e) {
					startContactActivity();

				}
			}
		};
	}

	private void startCommunicationContactActivity() {
		Intent intent = new Intent(getContext(), RayContactsListActivity.class);
		// The new-task flag allows starting from the stored context, which need not be an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.putExtra("com.ray.EXTRA_FAVORITES", false);
		getContext().startActivity(intent);
	}

	private void startContactActivity() {
		Intent intent = new Intent();
		intent.setAction("com.ray.CONTACTS");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.putExtra("com.ray.EXTRA_FAVORITES", false);
		getContext().startActivity(intent);
	}

}
