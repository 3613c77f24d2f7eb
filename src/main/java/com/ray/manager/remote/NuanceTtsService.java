/*
 * Runs an Android service, both bound and started, that speaks text through a VocalizerEngine and
 * reports finished phrases back to clients. Client calls arrive through mBinder. init and
 * languageAvailable act at once, and updateLanguage sets mLanguage at once. say, setSpeed, stop
 * and the language change itself are posted to mHandler, so the engine is driven from the thread
 * that ran onCreate. Once the engine reports it has loaded, the service builds mVoiceMap, which
 * maps each client language id to the best installed voice, and loads the voice for mLanguage.
 * Completion events from the engine are broadcast to every registered IEndSpeakCallback.
 */
package com.ray.manager.remote;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import com.nuance.android.vocalizer.VocalizerAudioOutputListener;
import com.nuance.android.vocalizer.VocalizerAudioSettings;
import com.nuance.android.vocalizer.VocalizerEngine;
import com.nuance.android.vocalizer.VocalizerEngineListener;
import com.nuance.android.vocalizer.VocalizerVoice;

import java.util.HashMap;
import java.util.Map;

public class NuanceTtsService extends Service implements VocalizerEngineListener,
    VocalizerAudioOutputListener {
  private static final String TAG = "voice_rem";

  /**
   * Holds the arguments of one say call so they can travel to the handler as a single Message
   * object.
   */
  class SpeechElement {
    String phrase;
    String tag;
    int language;
    int audioStream;

    public SpeechElement(String phrase, String tag, int language, int audioStream) {
      this.phrase = phrase;
      this.tag = tag;
      this.language = language;
      this.audioStream = audioStream;
    }
  }

  private static final int MSG_SPEAK = 1;
  private static final int MSG_SET_SPEED = 2;
  private static final int MSG_STOP = 3;
  private static final int MSG_UPDATE_LANG = 4;

  /**
   * Used both to build mVoiceMap and to recognise the engine's current voice in speak. A voice
   * whose code is absent here is never put into mVoiceMap.
   */
  private static final Map<String, Integer> mNuanceLangMap = new HashMap<String, Integer>();

  // Nuance three-letter language codes mapped to the language ids used by the clients
  static {
    mNuanceLangMap.put("ARW", new Integer(4));
    mNuanceLangMap.put("HEI", new Integer(2));
    mNuanceLangMap.put("ENU", new Integer(1));
    mNuanceLangMap.put("DUN", new Integer(5));
    mNuanceLangMap.put("PTB", new Integer(6));
    mNuanceLangMap.put("TRT", new Integer(7));
    mNuanceLangMap.put("RUR", new Integer(8));
    mNuanceLangMap.put("GED", new Integer(9));
    mNuanceLangMap.put("SPE", new Integer(10));
    mNuanceLangMap.put("MNC", new Integer(11));
    mNuanceLangMap.put("HUH", new Integer(12));
  }

  private boolean DEBUG = true;
  private int mLanguage;
  private VocalizerEngine ttsEngine = null;
  private Handler mHandler;
  /**
   * Null until the first rebuild, and replaced wholesale by each updateVoiceMap call.
   */
  private SparseArray<VocalizerVoice> mVoiceMap;

  private INuanceTtsService.Stub mBinder =
      new INuanceTtsService.Stub() {

        @Override
        public void init(int lang, IEndSpeakCallback callback) throws RemoteException {
          // Written here with no message posted; the voice is only chosen later, when the engine
          // changes state or updateLanguage posts MSG_UPDATE_LANG.
          mLanguage = lang;
          if (callback != null) {
            // RemoteCallbackList does not add the same binder twice, and it drops a callback whose
            // process dies.
            mRemoteCallback.register(callback);
          }
        }

        @Override
        public void say(String phrase, String id, int language, int audioStream)
            throws RemoteException {
          SpeechElement speechElement = new SpeechElement(phrase, id, language, audioStream);
          // Only queues the request, so the call returns before speaking starts; end of speech is
          // reported through the callback, with this id as the tag.
          mHandler.sendMessage(mHandler.obtainMessage(MSG_SPEAK, speechElement));
        }

        @Override
        public void setSpeed(float rate) throws RemoteException {
          mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_SPEED, new Float(rate)));
        }

        @Override
        public void stop() throws RemoteException {
          mHandler.sendEmptyMessage(MSG_STOP);
        }

        @Override
        public void updateLanguage(int lang) throws RemoteException {
          mLanguage = lang;
          mHandler.sendEmptyMessage(MSG_UPDATE_LANG);
        }

        @Override
        public boolean languageAvailable(int language) throws RemoteException {
          // Answers from the last built map without touching the engine. It returns false before
          // the engine has loaded, or when no installed voice maps to the id.
          return mVoiceMap != null && mVoiceMap.get(language) != null;
        }
      };

  @Override
  public IBinder onBind(Intent intent) {
    return mBinder;
  }

  private RemoteCallbackList<IEndSpeakCallback> mRemoteCallback =
      new RemoteCallbackList<IEndSpeakCallback>();

  @Override
  public void onCreate() {
    super.onCreate();
    log("create");
    // The engine reports back to this service as its listener: onStateChanged after initialize,
    // onSpeakElementStarted and onSpeakElementCompleted for each phrase, and onVoiceListChanged.
    ttsEngine = new VocalizerEngine(getApplicationContext());
    ttsEngine.setListener(this);
    ttsEngine.setAudioOutputListener(this, false);
    ttsEngine.initialize();

    // Created with no Looper argument, the Handler is bound to the thread that runs onCreate, so
    // the messages below run there one at a time.
    mHandler =
        new Handler() {
          public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
              case MSG_SET_SPEED:
                // Scales the float rate by 100 and truncates it: 1.25 becomes 125, and 0.333
                // becomes 33.
                int rate = (int) (((Float) msg.obj).floatValue() * 100);
                ttsEngine.setSpeechRate(rate);
                break;
              case MSG_SPEAK:
                SpeechElement speechEle = (SpeechElement) msg.obj;
                speak(
                    speechEle.phrase,
                    false,
                    speechEle.tag,
                    speechEle.language,
                    speechEle.audioStream);
                break;
              case MSG_STOP:
                // There is no break here, so after stopping, control continues into
                // MSG_UPDATE_LANG and the voice for mLanguage is selected again.
                ttsEngine.stop();
              case MSG_UPDATE_LANG:
                selectVoice();
                break;
            }
          };
        };
  }

  @Override
  public void onAudioData(VocalizerAudioSettings settings, short[] sample) {
  }

  @Override
  public synchronized void onSpeakElementCompleted(String tag) {
    log("completed " + tag);
    // beginBroadcast cannot be nested, and synchronized keeps completion events from overlapping;
    // n counts the callbacks alive at this moment.
    final int n = mRemoteCallback.beginBroadcast();
    for (int i = 0; i < n; i++) {
      try {
        mRemoteCallback.getBroadcastItem(i).onSpeakEnd(tag);
      } catch (RemoteException e) {
        // A failing client is logged and skipped, so the remaining clients still get the event.
        e.printStackTrace();
      }
    }
    mRemoteCallback.finishBroadcast();
  }

  private void speak(String text, boolean append, String tag, int language, int audioStream) {
    if (mVoiceMap != null) {
      VocalizerVoice voice = mVoiceMap.get(language);
      if (voice != null) {
        log("speak: " + text + " :: " + voice.getLanguageTLW() + " :: " + language);
        Integer currLang = null;
        if (ttsEngine.getCurrentVoice() != null) {
          // Maps the loaded voice's code back to a client id, so a voice is loaded only when the
          // requested language differs. For example, a current voice mapped to 1 with language 9
          // requested triggers loadVoice.
          currLang = mNuanceLangMap.get(ttsEngine.getCurrentVoice().getLanguageTLW());
        }
        if (currLang == null || currLang.intValue() != language) {
          log("loading voice " + voice.getLanguageTLW());
          ttsEngine.loadVoice(voice);
        }
      } else {
        // With no voice for this id, the map is rebuilt, but the phrase is still spoken below with
        // whatever voice is already loaded.
        updateVoiceMap();
      }
    } else {
      updateVoiceMap();
    }

    ttsEngine.setAudioStream(audioStream);
    ttsEngine.speak(text, append, tag);
  }

  @Override
  public void onSpeakElementStarted(String tag) {
    log("started " + tag);
  }

  @Override
  public void onStateChanged(int newState) {
    log("loaded " + newState);
    // engine finished loading
    if (newState == 2) {
      // Rebuilding the map before selectVoice lets selectVoice use the mapped voice rather than
      // its scan.
      ttsEngine.setSpeechVolume(100);
      updateVoiceMap();
      selectVoice();
    }
  }

  /**
   * Loads the voice for mLanguage in three steps. First it tries mVoiceMap, skipping loadVoice
   * when the engine's current voice already equals the mapped one. Next it scans the engine's
   * voice list for the matching code. Last it loads the first listed voice and reloads the engine.
   */
  private void selectVoice() {
    if (mVoiceMap != null) {
      VocalizerVoice voice = mVoiceMap.get(mLanguage);
      if (voice != null) {
        log("select mapped: " + voice.getLanguageTLW() + " : " + voice.getVoiceVersion());
        // check if the voice is already the same
        if (ttsEngine.getCurrentVoice() != null && ttsEngine.getCurrentVoice().equals(voice)) {
          log("same voice");
        } else {
          log("changing voice");
          ttsEngine.loadVoice(voice);
        }
        return;
      }
    }
    // Reached when the map is null or has no entry for mLanguage. The scan pairs each code with
    // the same id as mNuanceLangMap and stops at the first match.
    boolean found = false;
    VocalizerVoice[] voiceArray = ttsEngine.getVoiceList();
    log("voiceArray: " + voiceArray);
    if (voiceArray != null) {
      log("selectVoice voiceArray " + voiceArray.length);
      for (VocalizerVoice voice : voiceArray) {
        if (voice.getLanguageTLW().equals("HEI") && mLanguage == 2) {
          ttsEngine.loadVoice(voice);
          found = true;
          log("select: HEI");
          break;
        } else if (voice.getLanguageTLW().equals("ARW") && mLanguage == 4) {
          ttsEngine.loadVoice(voice);
          found = true;
          log("select: ARW");
          break;
        } else if (voice.getLanguageTLW().equals("PTB")
            && mLanguage == 6) {
          ttsEngine.loadVoice(voice);
          found = true;
          log("select: PTB");
          break;
        } else if (voice.getLanguageTLW().equals("DUN") && mLanguage == 5) {
          ttsEngine.loadVoice(voice);
          found = true;
          log("select: DUN");
          break;
        } else if (voice.getLanguageTLW().equals("ENU")
            && mLanguage == 1) {
          ttsEngine.loadVoice(voice);
          found = true;
          log("select: ENU");
          break;
        } else if (voice.getLanguageTLW().equals("TRT") && mLanguage == 7) {
          ttsEngine.loadVoice(voice);
          found = true;
          log("select: TRT");
          break;
        } else if (voice.getLanguageTLW().equals("RUR") && mLanguage == 8) {
          ttsEngine.loadVoice(voice);
          found = true;
          log("select: RUR");
          break;
        } else if (voice.getLanguageTLW().equals("GED") && mLanguage == 9) {
          ttsEngine.loadVoice(voice);
          found = true;
          log("select: GED");
          break;
        } else if (voice.getLanguageTLW().equals("SPE") && mLanguage == 10) {
          ttsEngine.loadVoice(voice);
          found = true;
          log("select: SPE");
          break;
        } else if (voice.getLanguageTLW().equals("MNC") && mLanguage == 11) {
          ttsEngine.loadVoice(voice);
          found = true;
          log("select: MNC");
          break;
        } else if (voice.getLanguageTLW().equals("HUH") && mLanguage == 12) {
          found = true;
          ttsEngine.loadVoice(voice);
          log("select: HUH");
          break;
        }
      }
    }
    // With no match, the first listed voice is loaded if any exists, and reload runs even when the
    // list is null or empty.
    if (found == false) {
      voiceArray = ttsEngine.getVoiceList();
      if (voiceArray != null && voiceArray.length > 0) {
        ttsEngine.loadVoice(voiceArray[0]);
      }
      ttsEngine.reload();
    }
  }

  protected void print(VocalizerVoice voice) {
    Log.v(
        TAG,
        "Voice Name: "
            + voice.getVoiceName()
            + " Sample Rate: "
            + voice.getSampleRate()
            + " Voice Operating Point: "
            + voice.getVoiceOperatingPoint()
            + " Language: "
            + voice.getLanguage());
    Log.v(
        TAG,
        "  Lang Version: "
            + voice.getLanguageVersion()
            + " Lang TLW: "
            + voice.getLanguageTLW()
            + " Voice Age: "
            + voice.getVoiceAge()
            + " Voice Type: "
            + voice.getVoiceType()
            + " Voice Version: "
            + voice.getVoiceVersion());
  }

  /**
   * Rebuilds from scratch on every call, so a voice gone from the engine's list also leaves the
   * map. A null list leaves an empty map, and languageAvailable then answers false for every id.
   */
  private void updateVoiceMap() {
    log("updating voice map");
    mVoiceMap = new SparseArray<VocalizerVoice>();
    VocalizerVoice[] voiceArray = ttsEngine.getVoiceList();
    log("voiceArray: " + voiceArray);
    if (voiceArray == null) {
      return;
    }
    log("updateVoiceMap voiceArray " + voiceArray.length);
    for (VocalizerVoice voice : voiceArray) {
      print(voice);
      log("voice: " + voice.getLanguageTLW() + " : " + voice.getVoiceOperatingPoint());
      Integer lang = mNuanceLangMap.get(voice.getLanguageTLW());
      if (lang != null) {
        VocalizerVoice oldVoice = mVoiceMap.get(lang.intValue());
        if (mVoiceMap.get(lang.intValue()) != null) {
          log("second voice found: " + oldVoice.getLanguageTLW() + " : " + oldVoice.getLanguageVersion());
          // When two installed voices share a language id, isBetterVoice decides from their
          // operating points which one stays.
          if (!isBetterVoice(voice.getVoiceOperatingPoint(), oldVoice.getVoiceOperatingPoint())) {
            log("old voice is better");
          } else {
            log("new voice is better");
            mVoiceMap.put(lang.intValue(), voice);
          }
        } else {
          log("voice saved: " + voice.getLanguageTLW() + " : " + voice.getVoiceVersion());
          mVoiceMap.put(lang.intValue(), voice);
        }
      }
    }
  }

  /**
   * Returns true, replacing the old voice, when the old point is bet3 or the new one is
   * full_vssq5f22. Otherwise the longer string wins: lengths 5 against 4 replace the old voice,
   * and a tie keeps it.
   */
  private boolean isBetterVoice(String newVoice, String oldVoice) {
    if ("bet3".equals(oldVoice) || "full_vssq5f22".equals(newVoice)) {
      return true;
    }
    return newVoice.length() > oldVoice.length();
  }

  @Override
  public void onVoiceListChanged() {
    log("onVoiceListChanged");
    // Keeps the map current when voices change; the loaded voice is left as it is.
    updateVoiceMap();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    log("destroy");
    // Queued speak and stop messages are dropped before release, so none of them reaches a
    // released engine; kill then unregisters every callback.
    mHandler.removeCallbacksAndMessages(null);
    mRemoteCallback.kill();
    ttsEngine.release();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    log("start command");
    // START_STICKY asks the system to recreate the service after it is killed, passing a null
    // intent.
    return START_STICKY;
  }

  private void log(String mesg) {
    if (DEBUG) {
      Log.d(TAG, mesg + "");
    }
  }
}
