/*
 * A screen that reads two about texts aloud with the platform text-to-speech engine, driven by a
 * single play/stop button. Play queues the first text, and its completion callback chains the
 * second unless mStop has been set by the button or by onPause. On resume it records itself as the
 * last activity, and it finishes if the shared go_back flag is "1", resetting that flag.
 */
package com.ray.manager.information;

import android.app.Activity;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageButton;

import com.ray.manager.R;
import com.tallanex.settings.RayManager;

import java.util.HashMap;
import java.util.Locale;

public class AboutActivity extends Activity implements TextToSpeech.OnInitListener {
  private TextToSpeech mTTS;
  /**
   * True while speech is running from the button's point of view; the click handler flips it after
   * acting on it.
   */
  private boolean mPlayState = false;
  /**
   * Set to true to stop the second text from following the first.
   */
  private boolean mStop = false;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about);
    
    mTTS = new TextToSpeech(this, this);
    
    final ImageButton btnPlay = (ImageButton)findViewById(R.id.btnPlay);
    btnPlay.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        // A press while playing stops speech and shows the read icon; a press while idle starts
        // from part 0 and shows the stop icon.
        if(mPlayState){
          ((ImageButton)v).setImageResource(R.drawable.read_sel);
          mStop = true;
          stop();
        }
        else{
          ((ImageButton)v).setImageResource(R.drawable.stop_sel);
          mStop = false;
          speak(getPart(0));
        }
        
        mPlayState = !mPlayState;
      }
    });
  }
  
  /**
   * Only indexes 0 and 1 map to text; any other number returns null.
   */
  private String getPart(int num){
    if(num == 0)
      return getResources().getString(R.string.about_txt1);
    else if(num == 1)
      return getResources().getString(R.string.about_txt2);
    return null;
  }
  
  private void speak(final String text){
    HashMap<String, String> hashMap = new HashMap<String, String>();
    // The engine reports utterance completion only for utterances that carry an utterance id, so
    // the chaining callback depends on this entry.
    hashMap.put("utteranceId", "about"); 
    mTTS.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
      
      @Override
      public void onUtteranceCompleted(String utteranceId) {
        // The listener clears itself so it fires once; speaking part 1 registers a new one, and
        // finishing part 1 ends the chain because its text is not part 0.
        mTTS.setOnUtteranceCompletedListener(null);
        // after the first part, continue with the second one unless stopped
        if(!mStop && text.equals(getPart(0)))
          speak(getPart(1));
      }
    });
    mTTS.setLanguage(new Locale("en-US"));
    // QUEUE_ADD places the text after anything already queued, without interrupting it.
    mTTS.speak(text, TextToSpeech.QUEUE_ADD, hashMap);
  }
  
  private void stop(){
    mTTS.stop();
  }

  @Override
  public void onInit(int status) {
    
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    
    // Setting mStop before stopping keeps any later completion callback from chaining the second
    // part.
    mStop = true;
    stop();
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    saveLastActivity();
    checkClosing();
  }
  
  private void saveLastActivity() {
    RayManager.setField(getApplicationContext(), "last_activity", getClass().getName());
  }
  
  /**
   * A go_back value of "1" is consumed: it is reset to "0" before finishing, so it closes only one
   * screen.
   */
  private void checkClosing(){
    String value = RayManager.getField(getApplicationContext(), "go_back");
    if (value != null && "1".equals(value)) {
      RayManager.setField(getApplicationContext(), "go_back", "0");
      finish();
    }
  }
  
  @Override
  public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
    // Returns true without populating the event from the window's views, so accessibility services
    // receive no view text from this screen.
    return true;
  }
}
