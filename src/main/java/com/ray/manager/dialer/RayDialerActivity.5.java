package com.ray.manager.dialer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.util.SparseArray;
import com.ray.manager.account.RayGoogleAccountChooser;
import com.ray.manager.communication.email.FirstTokenActivity;
import com.ray.manager.settings.extendedsettings.RayExtendedSettingsActivity;
import com.dalvirix.NameDrawer;
import com.dalvirix.DalviRix;
import com.dalvirix.menuactions.ActionLauncher;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RayDialerActivity extends DalviRix implements RecognitionListener {

	
	/* Static variables */
	private static SpeechRecognizer mSpeechRecognizer;
	private static boolean mStopingVoiceRecognition;
	private static boolean mTryOffline = true;
	private static Intent mVoiceListnerIntent;
	private static boolean mVoiceRecognitionActive;
    private static final HashMap<RaySpeechItem, Integer> mDisplayMapReg = new HashMap<RaySpeechItem, Integer>();
    private static final HashMap<RaySpeechItem, Integer> mDisplayMapSel = new HashMap<RaySpeechItem, Integer>();
    private static final SparseArray<RaySpeechItem[]> mTitleMap = new SparseArray<RaySpeechItem[]>();
    private static final HashMap<RaySpeechItem, String> mKeyMap = new HashMap<RaySpeechItem, String>();
    private static final HashMap<String, Integer> mToneMap = new HashMap<String, Integer>();
    
    // The action to be launched when the current speech reading is complete
    private ActionLauncher mOnSpeechCompletionAction = null;
	
    //The text typed so far
    private String mNumberDTMFString = "";
    		
    //The currenty selected item by the user
    private int mCurrentItem = -1;
    
	private Position mDialerItemOffset;
	private double mDialerItemSideLength;
	private double mDialerItemSideHeight;

	private double mNumberLineWidth;
	private double mNumberLineHeight;
	private Position mNumberLinePosition;
	
	private DialerItem[] mDialerItems = null;
	
	//the mode of the Dialer; 2 is the keyboard
	private int mDialerMode;
	private int mIconSize;
	
	private RaySpeechItem[] mLetterArray;
	
    private ToneGenerator mToneGenerator;

    
    private Handler mVibrateHandler = new Handler() {
        public void handleMessage(Message message) {
        	switch (message.what) {
        	case 0:
        		mSoltaLin.vibratePattern(mShortVibeId);
        	}
        }
    };

    private boolean mIsInGesutre = false;

	private PointF mTouchPosition;

	public void onGestureChange(int originalEventDirection) {
		Log.i("RDA", "Gesture changed:"+originalEventDirection);
		mCurrentDirection=originalEventDirection;
		// Items form a 3-column, 4-row grid indexed row by row, so item 7 is column 1, row 2. With
		// no selection (-1) Java gives column -1 and row 0, so a move right lands on item 0.
		int oxI = mCurrentItem%3;
		int oyI = mCurrentItem/3;
		int xI = oxI;
		int yI = oyI;

		// Codes 1-8 are the eight moves: 1 left, 2 up-left, 3 down-left, 4 up, 5 down, 6
		// down-right, 7 right, 8 up-right. A move that would leave the grid keeps the old
		// coordinate instead.
		switch(originalEventDirection)
		{
		case 6:
			xI+=1;
			yI+=1;
			if (xI >=3 || yI >=4) {
				xI = oxI;
				yI = oyI;
			}
			break;
		case 8:
			xI+=1;
			yI-=1;
			if (xI >=3 || yI <0) {
				xI = oxI;
				yI = oyI;
			}
			break;
		case 7:
			xI+=1;
			if (xI >=3) {
				xI = oxI;
			}
			break;
		case 4:
			yI-=1;
			if (yI <0) {
				yI = oyI;
			}
			break;
		case 5:
			yI+=1;
			if (yI >=4) {
				yI = oyI;
			}
			break;
		case 1:
			xI-=1;
			if (xI < 0) {
				xI = oxI;
			}
			break;
		case 2:
			xI-=1;
			yI-=1;
			if (xI < 0 || yI < 0) {
				xI = oxI;
				yI = oyI;
			}
			break;
		case 3:
			xI-=1;
			yI+=1;
			if (xI < 0 || yI >= 4) {
				xI = oxI;
				yI = oyI;
			}
			break;
		}
		
		int lastcurrentItem = mCurrentItem;
		
		mCurrentItem = yI*3+xI;
		Log.i("RDA", "current item:"+mCurrentItem);
		// Speak only when the item changed, or when direction 0 asks to repeat it. Nothing is
		// spoken while voice recognition is stopping.
		if (mCurrentItem >=0 && (lastcurrentItem != mCurrentItem || originalEventDirection == 0) && !mStopingVoiceRecognition) {

			mLetterArray = mDialerItems[mCurrentItem].title;
			mLetterIndex = -1;
			// Items with several entries are cycled through by the letter handler. A single entry
			// is spoken at once, and mLetterIndex becomes 0 so a release can act on it.
			if (mLetterArray.length>1) {
				mSoltaLin.clearSpeech();
				mLetterSpeechHandler.removeMessages(0);		
				mLetterSpeechHandler.sendEmptyMessage(0);	
			}
			else {
				
				mLetterSpeechHandler.removeMessages(0);	
				mLoopLetters=false;
				mLetterIndex++;
				RaySpeechProperties rsp = new RaySpeechProperties();
		        rsp.setOnSpeechCompleteListener(this);		       
		        rsp.setDelay(0);
		        mSoltaLin.speak(mDialerItems[mCurrentItem].title[0], rsp);	
				
			}	
			
			
	        Log.d("dialer_debug", "speaks");

			
			mLastSpoken = mCurrentItem;
		}
		// Each move restarts the 450 ms timer, so the short vibration only comes once the finger
		// rests on an item.
		mVibrateHandler.removeMessages(0);
		mVibrateHandler.sendEmptyMessageDelayed(0, 450);
		invalidate();
	}


	private void handleVoiceRecognitionOn() {
		mVoiceRecognitionActive = true;

		// SpeechRecognizer must be used from the main thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {			
				try{
					// Checked inside the runnable because recognition may be switched off before
					// the runnable runs.
					if (mVoiceRecognitionActive) {
						// The recognizer and its intent are static and reused between starts. The
						// language is fixed when the intent is built, until stopVoiceRecognition
						// clears both.
						if (mSpeechRecognizer == null) {
							mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(RayDialerActivity.this);
					        mSpeechRecognizer.setRecognitionListener(RayDialerActivity.this);
						} 
						if (mVoiceListnerIntent == null) {
							mVoiceListnerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
							mVoiceListnerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
							mVoiceListnerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
							mVoiceListnerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
							mVoiceListnerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
							String currentLanguage ;

							if (mDialerMode == 2) {
								int currLang = getKeyboardLanguage();
								currentLanguage = SoltaLin.getLocale(currLang).toString();
							}
							else {
								currentLanguage = mSoltaLin.getCurrentLocale().toString();
								
							}
							
							mVoiceListnerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, currentLanguage);
							mVoiceListnerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, currentLanguage);
						}
						// Set on every start, so the current value of mTryOffline always applies,
						// even to a reused intent.
						mVoiceListnerIntent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, mTryOffline);
						mSpeechRecognizer.startListening(mVoiceListnerIntent);
					}
				}catch(Exception e) {
					e.printStackTrace();
					Log.e("RDA", e.getMessage(),e);
				}
				
			}
		});
	}
	
	private void handleVoiceRecognitionOff() {
		mVoiceRecognitionActive = false;
		stopVoiceRecognition();
		
	}	
	

	private void stopVoiceRecognition() {
		
		if (mSpeechRecognizer != null) {
			runOnUiThread(new Runnable() {
	
				@Override
				public void run() {
					try{
						mSpeechRecognizer.stopListening();
						mSpeechRecognizer.cancel();
						mSpeechRecognizer.destroy();
						// Both are cleared so the next start builds new ones with the language
						// current at that time.
						mVoiceListnerIntent =null;
						mSpeechRecognizer=null;
					}catch(Exception eio){
						Log.e("RDA", eio.getMessage(),eio);
					}
				}
			});			
		}
	}



	private void readWord(String blob) {
		mSoltaLin.speak(new RaySpeechItem[]{RaySpeechToken.Keyboard.TYPED_WORD, new RaySpeechTTS(blob)});
	}



	private void clearSelection() {
		mCurrentDirection=0;
		mCurrentItem = -1;

		invalidate();
	}
	
	private void doSpecialAction(String specialNumber) {
       // Both codes open the system settings screen.
       if (specialNumber.equals("73884647") || specialNumber.equals("1")) {
	   	    startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
       } 
       else if (specialNumber.equals("2")) {
	   	    startActivity(new Intent(this, RayExtendedSettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
       }
       else if (specialNumber.equals("3")) {
    		 Intent intent;
    		 try
    		 {
    			 startActivity(new Intent(this, RayGoogleAccountChooser.class));
    			 intent = new Intent(this, FirstTokenActivity.class);
    		     intent.putExtra("EXTRA_ACCOUNT", SoltaLin.getRayAccount(this));
    			 startActivity(intent);
    		 } catch (Exception e)
    		 {
    			 e.printStackTrace();
    		 }               
       }
	}

	private String checkForSpecial(String inputNumber) {
       // The whole text must match: for example "*#*#3" yields "3", while "12*#*#3" yields
       // nothing.
       Pattern p = Pattern.compile("\\*#\\*#([0-9]+)");
       Matcher m = p.matcher(inputNumber);
       if (m.matches()) {
           return m.group(1);
       }
       return null;
    }
	
	private String checkForWord(String inputNumber) {
	       if (mNumberDTMFString != null && mNumberDTMFString.length()>0) {
	    	   // A word is read only when the last typed character is a separator.
	    	   String lastLetter = inputNumber.substring(inputNumber.length()-1, inputNumber.length());
	    	   if (lastLetter == null || !lastLetter.matches("[ ,.@:\\-()\n+?;/]+")) {
	    		   return null;
	    	   }
		       // Trailing empty strings are dropped, so "hi there " gives ["hi", "there"] and
		       // "there" is read. Text made only of separators gives an empty array; the index
		       // then throws, and the catch leads to null.
		       String[] split = mNumberDTMFString.split("[ ,.@:\\-()\n+?;/]+");

		       try {
	   			   String lastWord =  split[split.length-1];
		    	   if (lastWord != null && lastWord.trim().length()>0) {
		    		   return lastWord;
		    	   }
			   } catch (Exception e) {
				   if (split!=null)
					   Log.e("RDA", "split="+split.length);
			   }


	       }
	       return null;
	    }


	/**
	 * A negative value marks that no item has been spoken yet.
	 */
	private int mLastSpoken= -15;
	boolean mLongTouchEnabled = false;
	
	@Override
	public void onSpeechComplete() {
		Log.d("dialer_speak","On Speech complete "+System.currentTimeMillis());
		// Outside keyboard mode, long touch may start after any speech. In keyboard mode it starts
		// only after the last letter of the item is spoken.
		if (mDialerMode != 2) {
			if (mLongTouchEnabled) {
				startLonghTouch();
			}
			mLongTouchEnabled = false;
		}
		else if (mLetterArray.length-1 == mLetterIndex) {
			if (mLongTouchEnabled) {
				startLonghTouch();
			}
			mLongTouchEnabled = false;
			
		}
		
		if (mCurrentItem< 0)
			return;
		
		// While the finger stays down, the letter loop moves on 500 ms after each letter finishes.
		if (mIsInGesutre && mLoopLetters) {
			mLetterSpeechHandler.sendEmptyMessageDelayed(0, 500);
		}


		// Launch the action (if any) after the current speech has ended
		if (mOnSpeechCompletionAction != null)  {
			Log.v("RDA", "launching action");
			mSoltaLin.vibratePattern(mLongVibeId);
			mOnSpeechCompletionAction.launch(null);
			mOnSpeechCompletionAction = null;
		}
	}
	
	public class DialerItem {
		public Position center;
		public RaySpeechItem[] title;
	}
	
	public class Position {
		
		public double x;
		public double y;
		
		Position(double x, double y) {
			this.x=x;
			this.y=y;
		}
		
		/**
		 * This overload takes a Position, so anything calling equals(Object) does not use it.
		 */
		boolean equals(Position i)
		{
			return (i.x==x && i.y==y);
		}
		
		
	}



	public void doAction(int mLastSpoken) {
		this.mLastSpoken = mLastSpoken;
		
	}

	private Position calculatePositionFromIndex(int i) {

		double x,y;
		x = i%3;
		y = i/3;
		// Centres sit half a cell into each cell. For example, i = 5 is column 2, row 1, so x =
		// offset.x + 2.5 * side length.
		x = mDialerItemOffset.x + (x+0.5 )* mDialerItemSideLength;
		y = mDialerItemOffset.y + (y+0.5) * mDialerItemSideHeight;
		return new Position(x,y);
	}

	void createDialerItems() {
		
		mDialerItems = new DialerItem[12];
		for (int i = 0;i<12;i++) {
			mDialerItems[i]=new DialerItem();
			// Each title comes from mTitleMap under keys 0 to 11; a missing key gives a null
			// title.
			mDialerItems[i].title =  mTitleMap.get(i);
			mDialerItems[i].center = calculatePositionFromIndex(i);
		}
	}
	
	void resetGhostMenu() {
		mTouchPosition=null;
	}
	
	void selectAction(int currentIndex) {
		mCurrentDirection = 0;
	}


    void drawMenu(Canvas canvas) {
    	
        mNameDrawer = new NameDrawer(getWindowManager().getDefaultDisplay(),canvas);

    	Paint paint = new Paint();
    	paint.setAntiAlias(true);    
    	paint.setColor(Color.WHITE);
    	paint.setStrokeWidth(2f);
    	paint.setStyle(Paint.Style.STROKE);

    	// Draw the frame of the typed text line
    	canvas.drawRect((float)mNumberLinePosition.x, (float)mNumberLinePosition.y, (float)(mNumberLinePosition.x+mNumberLineWidth), (float)(mNumberLinePosition.y+mNumberLineHeight), paint);
    	Paint textPaint = new Paint();
    	textPaint.setColor(Color.WHITE);


    	textPaint.setAntiAlias(true);
    	
    	textPaint.setTextSize(pickTextSize(mNumberLineHeight-10));
        String text = mNumberDTMFString;
    	Rect bounds = new Rect();
    	// A trailing space is not shown
    	if (mNumberDTMFString != null && mNumberDTMFString.length()>0 && mNumberDTMFString.endsWith(" ")) {
    		text = mNumberDTMFString.substring(0,mNumberDTMFString.length()-1);
    	}
    	String displayPhone = fixDisplayText(text, textPaint,mNumberLineWidth-10);
    	textPaint.getTextBounds(displayPhone, 0, displayPhone.length(),bounds);
    	
    	// In right-to-left layouts the text is aligned to the right edge of the line frame.
    	canvas.drawText(displayPhone,isNeedToRTL()?canvas.getWidth()-((float)mNumberLinePosition.x+10f)-bounds.width():(float)mNumberLinePosition.x+5,(float)mNumberLinePosition.y+(float)mNumberLineHeight-5,textPaint);
    	
    	for (int i = 0; i < 12; i++){
    		float dx = (float)mDialerItems[i].center.x;
    		float dy = (float)mDialerItems[i].center.y;

    		Bitmap icon;
    		// The selected item takes its icon from the selected map.
    		HashMap<RaySpeechItem, Integer> displayMap = mCurrentItem == i?mDisplayMapSel:mDisplayMapReg;
    		icon = null;
    		
	    	try{
	    		// A missing icon entry makes unboxing the null Integer throw. The catch leaves
	    		// that item undrawn.
	    		icon = BitmapFactory.decodeResource(getResources(), displayMap.get(mDialerItems[i].title[0]));
	    	}catch(Exception ex){
	    		icon = null;
	    	}
	    	if (icon!=null) {
	    		
	        	Paint paintPic = new Paint();
	        	paintPic.setAntiAlias(true);
	        	paintPic.setFilterBitmap(true);
	        	paintPic.setDither(true);

		    	int x = ((int) dx)  - (mIconSize/2);
		    	int y = ((int) dy)  - (mIconSize/2);
		    	canvas.drawBitmap(icon, null, new Rect(x, y, x+mIconSize, y+mIconSize), paintPic);
	    	}
    	}
    }


	private int mLetterIndex = 0;
	private boolean mLoopLetters = false;

	
	public void onGestureFinish(boolean touchWentUp) {
		mVibrateHandler.removeMessages(0);
		mLetterSpeechHandler.removeMessages(0);
		// A negative mLetterIndex means nothing has been spoken yet, so a release selects nothing.
		// Otherwise the entry last spoken for mLastSpoken decides the action.
		if (mLetterIndex >= 0 && touchWentUp) {	
				// Control entries return early, so they play no tone and add no text.
				if (RaySpeechToken.Actions.PREV_SCREEN.equals(mDialerItems[mLastSpoken].title[mLetterIndex])) {
					finish();
					return;
				}
				else if (RaySpeechToken.Actions.DELETE.equals(mDialerItems[mLastSpoken].title[mLetterIndex])) {
					handleTypeDelete();
					return;
				}
				else if (RaySpeechToken.Actions.DIAL.equals(mDialerItems[mLastSpoken].title[mLetterIndex]) || RaySpeechToken.Keyboard.FINISH_TYPING.equals(mDialerItems[mLastSpoken].title[mLetterIndex])) {
					handleTypeFinish();
					return;
				}
				else if (RaySpeechToken.Actions.READ.equals(mDialerItems[mLastSpoken].title[mLetterIndex])) {
					handleTypeSpeak();
					return;
				}
				else if (RaySpeechToken.Keyboard.DELETE_NUMBER.equals(mDialerItems[mLastSpoken].title[mLetterIndex]) || RaySpeechToken.Keyboard.DELETE_WORD.equals(mDialerItems[mLastSpoken].title[mLetterIndex])) {
					handleTypeDeleteWord();
					return;
				}
				else if (RaySpeechToken.Keyboard.DELETE_WHOLE.equals(mDialerItems[mLastSpoken].title[mLetterIndex])) {
					handleTypeDeleteWhole();
					return;
				}
				else if (RaySpeechToken.Settings.CHANGE_LANGUAGE.equals(mDialerItems[mLastSpoken].title[mLetterIndex])) {
					changeLanguage();
					return;
				}
				else if (RaySpeechToken.Keyboard.SET_CAPS_ON.equals(mDialerItems[mLastSpoken].title[mLetterIndex]) || RaySpeechToken.Keyboard.SET_CAPS_OFF.equals(mDialerItems[mLastSpoken].title[mLetterIndex])) {
					setCapsLock();
					return;
				}
				else if (RaySpeechToken.UI.VOICE_DIALING.equals(mDialerItems[mLastSpoken].title[mLetterIndex])) {
					clearSelection();
					if (!mVoiceRecognitionActive) {
						RaySpeechProperties rsp = new RaySpeechProperties();
						// Listening starts only after the announcement has finished being spoken.
						rsp.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
							
							@Override
							public void onSpeechComplete() {
								handleVoiceRecognitionOn();	
							}
						});
						
						mSoltaLin.speak(RaySpeechToken.UI.VOICE_DIALING_ON,rsp);	
					}
					else {
						handleVoiceRecognitionOff();
						mSoltaLin.speak(RaySpeechToken.UI.VOICE_DIALING_OFF);							

					}
					return;
				}
				else if (RaySpeechToken.UI.VOICE_TYPING.equals(mDialerItems[mLastSpoken].title[mLetterIndex])) {
					clearSelection();
					if (!mVoiceRecognitionActive) {
						RaySpeechProperties rsp = new RaySpeechProperties();
						rsp.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
							
							@Override
							public void onSpeechComplete() {
								handleVoiceRecognitionOn();	
							}
						});
						
						mSoltaLin.speak(RaySpeechToken.UI.VOICE_TYPING_ON,rsp);	
					}
					else {
						handleVoiceRecognitionOff();
						mSoltaLin.speak(RaySpeechToken.UI.VOICE_TYPING_OFF);

					}
					return;
				}
				
						
				// Modes 1 and 3 play the DTMF tone of the item's first entry. Mode 2 always plays
				// the same tone.
				if (mDialerMode == 1 || mDialerMode == 3)
					mToneGenerator.startTone(mToneMap.get(mKeyMap.get(mDialerItems[mLastSpoken].title[0])), 100);
				else if (mDialerMode == 2)
					mToneGenerator.startTone(ToneGenerator.TONE_DTMF_A, 100);
					
				Log.d("RDA", "Selected: "+mDialerItems[mLastSpoken].title);
				// An entry with no key adds nothing, but the special-code and word checks still
				// run.
				String i = mKeyMap.get(mDialerItems[mLastSpoken].title[mLetterIndex]);
				if (i != null) {
					mNumberDTMFString=mNumberDTMFString+i;
				}
				String specialFound = checkForSpecial(mNumberDTMFString);						
				if (specialFound !=null) {
					// The typed text is cleared before the special action runs.
					mNumberDTMFString = "";
					doSpecialAction(specialFound);
				}
				else {
					String foundWord = checkForWord(mNumberDTMFString);
					if (foundWord != null) {
						readWord(foundWord);
					}
				}
				
				clearSelection();
			
		} else {
			clearSelection();
		}
		
		
	}
	
}
