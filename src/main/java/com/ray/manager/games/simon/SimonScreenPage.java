/*
 * Runs a Simon memory game. Each round appends one random direction (0 up, 1 down, 2 right, 3
 * left) to the sequence and replays it; the player must then hover the actions in the same order.
 * GameAsyncTask feeds each replayed step to onActionHover while IsComputerPlaying is set, so
 * replayed steps give feedback but are not scored. Player hovers go to checkSteps, which advances
 * mIndex and restarts a 5 s timer; a complete correct sequence is spoken and starts the next round
 * through mCorrectSpeechProperties' listener. A wrong step or a timeout clears mGameIsRunning and
 * speaks through mWrongSpeechProperties, whose listener pops the page. The static mMode chooses
 * icons, spoken names and vibration.
 */
package com.ray.manager.games.simon;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayGamePage;
import com.ray.framework.v3.activity.RayIcon;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

public class SimonScreenPage extends RayGamePage
{

	private static final int NUM_OF_ACTIVE_ACTIONS = 4;
	/**
	 * Static so ModeSelectionListPage can set it before this page exists; it keeps its value for
	 * later games.
	 */
	public static MODE mMode = MODE.ALL_MODES;

	// Speech
	private static final RaySpeechToken[] SPEECH_ELEMENTS = new RaySpeechToken[] { RaySpeechToken.Simon.UP,
			RaySpeechToken.Simon.DOWN, RaySpeechToken.Simon.RIGHT, RaySpeechToken.Simon.LEFT };

	/**
	 * Indexes 0 to 3 are the per-action colours; in vibration and sound modes, index 4 replaces
	 * all of them.
	 */
	private static final int[] DRAWABLE_ELEMENTS = { R.drawable.ic_red, R.drawable.ic_blue, R.drawable.ic_yellow,
			R.drawable.ic_green, R.drawable.ic_gray };

	/**
	 * These hold the same strings that vibrate() passes for actions 3, 1, 0 and 2.
	 */
	private static final String VIBRATE_LEFT = "_";
	private static final String VIBRATE_DOWN = "................";
	private static final String VIBRATE_UP = ". . . .";
	private static final String VIBRATE_RIGHT = "- - ";

	private static final int WAIT_FOR_INPUT_TIMEOUT = 5000;

	private RaySpeechProperties mWrongSpeechProperties;
	private RaySpeechProperties mCorrectSpeechProperties;
	/**
	 * Collects the steps the player got right this round; it is cleared together with mIndex.
	 */
	private ArrayList<Integer> mChoicesOfUser = new ArrayList<Integer>();
	private ArrayList<Integer> mChoicesOfGame = new ArrayList<Integer>();
	/**
	 * Position in mChoicesOfGame that the next player step must match.
	 */
	private int mIndex;
	/**
	 * Always holds three of the four numbers 0 to 3; the fourth is mLastNumber, so a draw never
	 * repeats the previous one.
	 */
	private Stack<Integer> mRandomNumbersStack = new Stack<Integer>();
	private int mLastNumber;
	private Timer mTimer;
	private boolean mGameIsRunning;
	/**
	 * Set from play() until playback ends, so hovers made during playback are not scored.
	 */
	private boolean IsComputerPlaying;

	private RaySpeechItem[] mSpeechForFinish = new RaySpeechItem[] { RaySpeechToken.Simon.WRONG_STEP,
			RaySpeechToken.Simon.TRY_AGAIN };

	Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Posted to start each round; the mGameIsRunning check makes a round that was queued before a
	 * loss or onDestroy do nothing.
	 */
	Runnable mRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (mGameIsRunning)
			{
				play();
			}
		}
	};

	private final RaySpeechToken mYourTurnSpeechToken = RaySpeechToken.Simon.YOUR_TURN;
	private final RaySpeechToken[] mSimonTurnSpeechToken = { RaySpeechToken.Simon.CORRECT,
			RaySpeechToken.Simon.SIMON_TURN };

	@Override
	protected RaySpeechItem getPageName()
	{
		return RaySpeechToken.Simon.GAME_SCREEN;
	}

	/**
	 * Called when the Simon screen is called. Initializes speech properties.
	 */
	@Override
	public void onLoadRayPage()
	{
		setRayPageIcon(R.drawable.ic_simon);
		
		// Error message speech properties + Timeout
		mWrongSpeechProperties = new RaySpeechProperties();
		mWrongSpeechProperties.setCancelPrevious(false);
		SoltaLin.OnSpeechCompleteListener popPageListener = new SoltaLin.OnSpeechCompleteListener()
		{
			@Override
			public void onSpeechComplete()
			{
				SimonScreenPage.this.getDalviRix().popRayPage();
			}
		};
		// The page is popped when the wrong-step or timeout speech completes;
		// setRunSpeechCompleteOnInterrupt(true) asks for this even when the speech is interrupted.
		mWrongSpeechProperties.setOnSpeechCompleteListener(popPageListener);
		mWrongSpeechProperties.setRunSpeechCompleteOnInterrupt(true);

		// Correct step speech
		mCorrectSpeechProperties = new RaySpeechProperties();
		// Cancels speech in progress. Its completion clears the player's steps, resets mIndex and
		// posts mRunnable to play the next round.
		mCorrectSpeechProperties.setCancelPrevious(true);
		SoltaLin.OnSpeechCompleteListener nextRoundListener = new SoltaLin.OnSpeechCompleteListener()
		{
			@Override
			public void onSpeechComplete()
			{
				mChoicesOfUser.clear();
				mIndex = 0;
				mHandler.post(mRunnable);
			}
		};
		mCorrectSpeechProperties.setOnSpeechCompleteListener(nextRoundListener);
		mCorrectSpeechProperties.setRunSpeechCompleteOnInterrupt(true);

		// Push numbers to stack
		for (int i = 0; i < 3; i++)
		{
			// The stack starts as 0, 1, 2 with mLastNumber 3, so the first draw is one of 0 to 2.
			mRandomNumbersStack.push(i);
		}
		mLastNumber = 3;
		mGameIsRunning = true;
		// The first round starts 2 s after the page loads.
		mHandler.postDelayed(mRunnable, 2000);
	}

	/**
	 * Called to let the sub class know it should initialize the Actions.
	 */
	@Override
	public void populateActions()
	{
		RayActionElement[] actions = new RayActionElement[NUM_OF_ACTIVE_ACTIONS];
		for (int i = 0; i < NUM_OF_ACTIVE_ACTIONS; i++)
		{
			actions[i] = getRayActionElementByIndex(i); 
		}

		setActions(actions);
	}
	
	/**
	 * Pairs speech token i with icon i for indexes 0 to 3; any other index returns null.
	 */
	protected RayActionElement getRayActionElementByIndex(int index){
		
		RayActionElement elem = null;

		switch (index)
		{
			case 0:
				elem = new RayActionElement();
				elem.setSpeechElement(getRaySpeechToken(0));
				elem.setIcon(getRayIcon(0));
				break;
	
			case 1:
				elem = new RayActionElement();
				elem.setSpeechElement(getRaySpeechToken(1));
				elem.setIcon(getRayIcon(1));
				break;
	
			case 2:
				elem = new RayActionElement();
				elem.setSpeechElement(getRaySpeechToken(2));
				elem.setIcon(getRayIcon(2));
				break;
	
			case 3:
				elem = new RayActionElement();
				elem.setSpeechElement(getRaySpeechToken(3));
				elem.setIcon(getRayIcon(3));
				break;
	
			default:
				break;
		}

		return elem;

	}

	private RayIcon getRayIcon(int i)
	{
		if (mMode == MODE.VIBRATION_MODE || mMode == MODE.SOUND_MODE)
			return new RayIcon(getResources().getDrawable(DRAWABLE_ELEMENTS[4]));

		return new RayIcon(getResources().getDrawable(DRAWABLE_ELEMENTS[i]));

	}

	/**
	 * Colour and vibration modes give every action an empty token so no direction is spoken; sound
	 * mode and all-modes speak it.
	 */
	private RaySpeechToken getRaySpeechToken(int i)
	{
		if (mMode == MODE.COLOR_MODE || mMode == MODE.VIBRATION_MODE)
			return new RaySpeechToken("");

		return SPEECH_ELEMENTS[i];

	}

	/**
	 * Called when an action was hovered.
	 */
	@Override
	public void onActionHover(int index)
	{
		if (mGameIsRunning)
		{
			super.onActionHover(index);
			Log.e("Simon", "onActionHover(int action) " + index);

			
			// Also true for -1, which onPostExecute passes: the timer stops and super is reached,
			// but vibrate(-1) matches no case, and checkSteps is skipped because IsComputerPlaying
			// is still set.
			if (index < NUM_OF_ACTIVE_ACTIONS)
			{
				stopTimer();
				// In vibration mode and all-modes, vibration happens for both replayed steps and
				// player hovers; sound and colour modes never vibrate.
				if (mMode == MODE.VIBRATION_MODE || mMode == MODE.ALL_MODES)
				{
					vibrate(index);
				}
				if (!IsComputerPlaying)
				{
					checkSteps(index);
				}
			}
		}
	}

	/**
	 * Vibrates according to cue
	 * @param action
	 */
	private void vibrate(int action)
	{
		// Maps 0, 1, 2, 3 to strings equal to VIBRATE_UP, VIBRATE_DOWN, VIBRATE_RIGHT and
		// VIBRATE_LEFT; any other value does nothing.
		switch (action)
		{
			case 0:
				System.out.println("Vibrate . . . .");
				mSoltaLin.vibratePattern(". . . .");
				break;
			case 1:
				System.out.println("Vibrate ................");
				mSoltaLin.vibratePattern("................");
				break;
			case 2:
				System.out.println("Vibrate - - ");
				mSoltaLin.vibratePattern("- - ");
				break;
			case 3:
				System.out.println("Vibrate _");
				mSoltaLin.vibratePattern("_");
				break;
		}

	}

	private void checkSteps(int action)
	{
		Log.e("Simon", "checkSteps(int action) " + action);
		
		// Ignores extra hovers after the sequence is complete, until the next round resets mIndex.
		if (mIndex >= mChoicesOfGame.size())
		{
			return;
		}
		if (action == mChoicesOfGame.get(mIndex))
		{
			Log.e("Simon", "action == mChoicesOfGame.get(mIndex) " + mIndex);
			
			mChoicesOfUser.add(action);
			mIndex++;
			// Example: with the sequence [2, 0], hovering 2 sets mIndex to 1 and restarts the
			// timer; hovering 0 sets mIndex to 2, which equals the size, so UP, CORRECT and
			// SIMON_TURN are spoken. The step's direction is spoken in every mode.
			if (mIndex == mChoicesOfGame.size())
			{
				mSoltaLin.speak(new RaySpeechToken[] { SPEECH_ELEMENTS[action], mSimonTurnSpeechToken[0],
						mSimonTurnSpeechToken[1] }, mCorrectSpeechProperties);
			}
			else
			{
				startTimer();
			}
		}
		else
		{
			// The flag is cleared first, so later hovers and any pending round are ignored until
			// the page pops.
			mGameIsRunning = false;
			mSoltaLin.speak(mSpeechForFinish, mWrongSpeechProperties);
		}

	}

	/**
	 * Choses a new random number and plays the moves
	 */
	private void play()
	{
		Log.e("Simon", "play() : " + mChoicesOfGame.size());
		// Set before the task starts, so the replayed hovers are not scored.
		IsComputerPlaying = true;
		mChoicesOfGame.add(generateRandomNumber());
		
		new GameAsyncTask().execute();
	}

	/**
	 * Generates a random number different from the previous one
	 * @return the chosen number
	 */
	private int generateRandomNumber()
	{
		// Example: with the stack {0,1,2} and last 3, shuffling and popping gives, say, 1. Then 3
		// is pushed and last becomes 1, so the next draw comes from {0,2,3}.
		Collections.shuffle(mRandomNumbersStack);
		int rand = mRandomNumbersStack.pop();

		mRandomNumbersStack.push(mLastNumber);
		mLastNumber = rand;
		return rand;
	}

	public static void disableUserTouchEvents(Window window)
	{
		window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	public static void enableUserTouchEvents(Window window)
	{
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	@Override
	public void onDestroy()
	{
		// Cleared before the callbacks are removed, so a runnable or timer post that is already
		// running sees the game as stopped.
		mGameIsRunning = false;
		mHandler.removeCallbacks(mRunnable);
		stopTimer();
		super.onDestroy();
	}
	
	/**
	 * Starts a new timer
	 */
	private void startTimer()
	{
		// The local reference lets the expiry check that this timer is still current. stopTimer or
		// a newer startTimer replaces mTimer, so an outdated expiry does nothing.
		final Timer timer = new Timer();
		mTimer = timer;
		mTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				// The timer thread only posts; game state changes on the main looper.
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (mGameIsRunning && mTimer == timer)
						{
							mGameIsRunning = false;
							mSoltaLin.speak(RaySpeechToken.Simon.WRONG_TIMEOUT, mWrongSpeechProperties);
						}
					}
				});
			}
		}, WAIT_FOR_INPUT_TIMEOUT);
	}

	/**
	 * Stop timer
	 */
	private void stopTimer()
	{
		if (mTimer != null)
		{
			// cancel drops the pending task, and setting mTimer to null makes any expiry already
			// posted fail its identity check.
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}

	}

	public enum MODE
	{
		VIBRATION_MODE, SOUND_MODE, ALL_MODES, COLOR_MODE
	}
	
	/**
	 * Replays the whole sequence off the main thread, with touches disabled on the window during
	 * the replay.
	 */
	private class GameAsyncTask extends AsyncTask<Void, Integer, Void>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			disableUserTouchEvents(getDalviRix().getWindow());
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			for (int i : mChoicesOfGame)
			{
				try
				{
					// Each step waits 750 ms, is shown, then waits 750 ms more, so a three-step
					// sequence takes about 4.5 s.
					Thread.sleep(750);
					// publishProgress hands the step to onProgressUpdate on the main thread, where
					// onActionHover runs.
					publishProgress(i);
					Thread.sleep(750);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}

			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
			onActionHover(values[0]);
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			
			// If the game ended during playback, touches are re-enabled and no turn or timer
			// starts.
			if (!mGameIsRunning)
			{
				enableUserTouchEvents(getDalviRix().getWindow());
				return;
			}
			mSoltaLin.speak(mYourTurnSpeechToken);
			// Stops any running timer while IsComputerPlaying is still true, so this hover is not
			// scored.
			onActionHover(-1);
			IsComputerPlaying = false;
			enableUserTouchEvents(getDalviRix().getWindow());
			// The player has 5 s for the first step, and each correct step restarts the timer.
			startTimer();
		}
		
	}


}
