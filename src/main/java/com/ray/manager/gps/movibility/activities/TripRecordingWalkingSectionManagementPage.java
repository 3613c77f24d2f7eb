/*
 * A voice-driven page for managing the current walking section of a recorded trip. It offers three
 * actions: add a point to the route, add or delete a voice note, and stop walking. Whether the
 * note file at TripRecordingUtil.getNotePath() exists decides which note action is shown.
 * Recording a note starts the recorder activity with that path, and a successful result rebuilds
 * the actions. Deleting a note goes through a confirmation page, deletes the file on a worker
 * thread, and then announces the deletion on the UI thread. The static heading set by setHeader is
 * shared by every instance, and is used both as the subtitle and as the text sayAddress speaks.
 */
package com.ray.manager.gps.movibility.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.DalviRix;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.framework.v3.confirm.OnConfirmResultListener;
import com.ray.framework.v3.confirm.SolroTiaPage;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.actions.triprecording.AddWalkingPointInRouteElement;
import com.ray.manager.gps.movibility.actions.triprecording.AddWalkingStepNoteElement;
import com.ray.manager.gps.movibility.actions.triprecording.DeleteWalkingStepNoteElement;
import com.ray.manager.gps.movibility.actions.triprecording.StopWalkingElement;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.ray.manager.gps.movibility.utils.TripRecordingUtil;
import com.ray.manager.recorder.RayRecorderV3Activity;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.io.File;
import java.util.ArrayList;

public class TripRecordingWalkingSectionManagementPage
		extends RayStarPage
{
	/**
	 * Assigned in onLoadRayPage; removeNote, stopWalking and the confirm callbacks cast it to
	 * Activity or DalviRix, so they rely on onLoadRayPage having run first.
	 */
	private Context mContext;
	private static final int REQUEST_RECORD = 1;
	private static final RaySpeechToken ACTIVITY_NAME =
			Tokens.ADD_WALKING_SECTION_MANAGEMENT;
	/**
	 * Static, so a heading set through one instance is seen by later instances; sayAddress stays
	 * silent while it is null.
	 */
	private static String sActionHeading = null;
	private static final String RECORDER_TARGET_PATH = "TARGET_PATH";
	/**
	 * One-shot suppression flag read by sayTitle: when false, the next sayTitle call is skipped,
	 * and sayTitle then sets it back to true.
	 */
	private boolean isNeedToSayTitle = true;

	@Override
	public void onLoadRayPage()
	{
		mContext = getDalviRix();
		TripRecordingUtil.setActionPage(this);

		setRayPageIcon(R.drawable.ic_walk);
		setRayPageSubtitle(sActionHeading, null);
	}

	@Override
	public void populateActions()
	{
		RayActionElement[] elements;
		// Only the middle action differs between the branches: Delete when a recorded note file
		// already exists, Add otherwise.
		String note = TripRecordingUtil.getNotePath();
		File fNote = new File(note);
		if (fNote.exists())
		{
			elements = new RayActionElement[3];
			elements[0] = new AddWalkingPointInRouteElement(getActivity());
			elements[0].setActionListener(new OnActionSelectedListener()
			{
				@Override
				public void onActionSelected(int position)
				{
					addPointInRoute();
				}
			});

			elements[1] = new DeleteWalkingStepNoteElement(getActivity());
			elements[1].setActionListener(new OnActionSelectedListener()
			{
				@Override
				public void onActionSelected(int position)
				{
					removeNote();
				}
			});

			elements[2] = new StopWalkingElement(getActivity());
			elements[2].setActionListener(new OnActionSelectedListener()
			{
				@Override
				public void onActionSelected(int position)
				{
					stopWalking();
				}
			});
		}
		else
		{
			elements = new RayActionElement[3];
			elements[0] = new AddWalkingPointInRouteElement(getActivity());
			elements[0].setActionListener(new OnActionSelectedListener()
			{
				@Override
				public void onActionSelected(int position)
				{
					addPointInRoute();
				}
			});

			elements[1] = new AddWalkingStepNoteElement(getActivity());
			elements[1].setActionListener(new OnActionSelectedListener()
			{
				@Override
				public void onActionSelected(int position)
				{
					addNote();
				}
			});

			elements[2] = new StopWalkingElement(getActivity());
			elements[2].setActionListener(new OnActionSelectedListener()
			{
				@Override
				public void onActionSelected(int position)
				{
					stopWalking();
				}
			});
		}
		// Called again after a route point is added and after a successful recording, so the
		// middle action follows the current state of the note file.
		setActions(elements);
	}

	@Override
	protected RaySpeechItem getPageName()
	{
		return ACTIVITY_NAME;
	}

	public void addPointInRoute()
	{
		TripRecordingUtil.addInnerWalkingStep();
		populateActions();
	}

	public void addNote()
	{
		String note = TripRecordingUtil.getNotePath();
		// With no note path, no recorder is launched.
		if (note != null)
		{
			File file = new File(note);
			File dir = file.getParentFile();
			// Creates the parent folders before the recorder is handed the full target path.
			if (!dir.exists())
				dir.mkdirs();

			Intent record = new Intent(getDalviRix(),
					RayRecorderV3Activity.class);
			record.putExtra(RECORDER_TARGET_PATH, note);
			// The result comes back to onActivityResult under REQUEST_RECORD.
			startActivityForResult(record, REQUEST_RECORD);
		}
	}

	public void removeNote()
	{
		// The title is suppressed while the confirmation is shown; cancel restores it, and so does
		// the end of the deletion announcement.
		setSayTitle(false);
		SolroTiaPage confirm = new SolroTiaPage();
		confirm.setDialogTitle(RaySpeechToken.UI.MANAGE_DELETE_CONFIRM);
		confirm.setOnConfirmResultListener(new OnConfirmResultListener()
		{
			@Override
			public void confirm()
			{
				((Activity) mContext).runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						startLoader();
					}
				});

				// The file is deleted off the UI thread; stopping the loader and speaking are
				// posted back to the UI thread once the deletion returns.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						deleteNote();
						RaySpeechProperties speechProperties = new RaySpeechProperties();
						speechProperties
								.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener()
								{
									@Override
									public void onSpeechComplete()
									{
										isNeedToSayTitle = true;
									}
								});
						((Activity) mContext).runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								stopLoader();
								RaySpeechProperties speechProperties = new RaySpeechProperties();
								speechProperties
										.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener()
										{
											@Override
											public void onSpeechComplete()
											{
												// Only after "note deleted" has been spoken are the
												// title re-enabled and the page invalidated.
												setSayTitle(true);
												invalidate();
											}
										});
								mSoltaLin
										.speak(
												RaySpeechToken.Note.NOTE_DELETED,
												speechProperties);
							}
						});
					}
				}).start();
			}

			@Override
			public void cancel()
			{
				// Cancelling re-enables the title and force-pops a page through the DalviRix
				// context.
				setSayTitle(true);
				((DalviRix) mContext).forcePopRayPage();
			}
		});
		getDalviRix().pushRayPage(confirm);
	}

	private void deleteNote()
	{
		String note = TripRecordingUtil.getNotePath();
		if (note != null)
		{
			File file = new File(note);
			if (file.exists())
			{
				if (file.delete()) {}
				else
				{
					// If the immediate delete fails, the file is scheduled for removal when the VM
					// exits.
					file.deleteOnExit();
				}
			}
		}
	}

	public void stopWalking()
	{
		// The step is ended before the page is popped.
		TripRecordingUtil.endStep();
		((DalviRix) mContext).forcePopRayPage();
	}

	/**
	 * Returns whether the heading changed: null to null gives false, null to "A" true, "A" to "A"
	 * false, "A" to null true. The value is stored and the page invalidated in every case.
	 */
	public boolean setHeader(String name)
	{
		boolean bChanged = false;
		if (sActionHeading != null)
		{
			if (name != null)
			{
				bChanged = sActionHeading.equals(name) ? false : true;
			}
			else
			{
				bChanged = true;
			}
		}
		else if (name != null)
		{
			bChanged = true;
		}
		sActionHeading = name;
		invalidate();
		return bChanged;
	}

	public void refresh()
	{
		invalidate();
		sayAddress();
	}

	public void sayAddress()
	{
		if (sActionHeading != null)
		{
			ArrayList<RaySpeechItem> itemsList = new ArrayList<RaySpeechItem>();
			itemsList.add(new RaySpeechTTS(sActionHeading));
			mSoltaLin.speak(itemsList);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("UPLOAD", "onActivityResult");
		// A cancelled or failed recording leaves the action list unchanged.
		if (requestCode == REQUEST_RECORD)
		{
			if (resultCode == Activity.RESULT_OK)
				populateActions();
		}
	}

	@Override
	protected void sayTitle()
	{
		if (isNeedToSayTitle)
			super.sayTitle();
		// Reset after every call, so a false flag suppresses exactly one title.
		isNeedToSayTitle = true;
	}
}
