/*
 * Plays one speech element at a time, either as a queue of audio resources through a MediaPlayer
 * or as a single phrase through one of two text-to-speech engines, which are held in static maps
 * keyed by type 0 and 1. speak chooses the path: when the speed is not 1 and the element is
 * neither an effect nor a file, it goes straight to TTS. Otherwise it queues the element's file
 * resources, plays them one after another from onCompletion, and falls back to TTS if the first
 * one cannot be prepared. A phrase whose engine has not finished initializing, or that needs the
 * type 1 engine in another language, is parked in mPendingPhrase and replayed from
 * onTextToSpeechInit. The listener is told 0 when media playback finishes and 1 when TTS finishes.
 */
package com.soltalin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.tallanex.StringUtil;
import com.tallanex.emojis.EmojisUtil;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RaySpeechEffect;
import com.tallanex.speech.RaySpeechFile;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechLabel;
import com.tallanex.speech.RaySpeechToken;
import com.tallanex.speech.SpeechUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;

/**
 * This class is responsible to play audio files or initialize TTS,
 * playing and canceling speech. <br>
 * In addition, it is used to initialize and change speech speed, in case that
 * speech speed changes, this instance will update the new speed in all
 * initialized TTS instances. <br>
 * TTS type 0 is the native TTS, type 1 is the Nuance TTS.
 */
class RaySpeechService implements MediaPlayer.OnCompletionListener, RayTextToSpeech.OnTextToSpeechInitListener,
        RayTextToSpeech.OnTextToSpeechCompleteListener, MediaPlayer.OnErrorListener {
    /**
     * Language codes run from 0 to 12, and NUM_OF_LANGUAGES is their count.
     */
    static final int ENGLISH_GB = 0;
    static final int ENGLISH_US = 1;
    static final int HEBREW = 2;
    static final int FRENCH = 3;
    static final int ARABIC = 4;
    static final int DUTCH = 5;
    static final int PORTUGUESE_BR = 6;
    static final int TURKISH = 7;
    static final int RUSSIAN = 8;
    static final int GERMAN = 9;
    static final int SPANISH = 10;
    static final int CHINESE = 11;
    static final int HUNGARIAN = 12;
    static final int NUM_OF_LANGUAGES = 13;

    /**
     * Readiness flag per engine type: onTextToSpeechInit sets it true and shutdown sets it false;
     * while it is false, phrases are parked instead of spoken. Because it is static, every
     * instance shares it and each constructor resets it.
     */
    static private SparseBooleanArray mTTSInitCompleteMap;
    /**
     * Holds the one phrase waiting for an engine to initialize or switch language; a newer phrase
     * overwrites it, and it is cleared once spoken.
     */
    static private String mPendingPhrase;

    private Context mAppContext;
    private RaySpeechServiceOnComplete mSpeechCompleteCallback;
    /**
     * Used by both the MediaPlayer and the TTS engines; speak replaces it with each element's own
     * stream.
     */
    private int mAudioStreamType;
    /**
     * Resources still to play for the current element, consumed head first by playMediaResource.
     */
    private LinkedList<String> mResourceList;
    private MediaPlayer mMediaPlayer = null;
    /**
     * Any value other than 1 (and above 0) sends speakable text straight to TTS in speak.
     */
    private float mSpeechSpeed = 1.0f;
    private static SparseArray<RayTextToSpeech> mTTSMap;
    /**
     * Language each engine type was last set to; playWithTTS compares it with a phrase's language
     * to decide whether the type 1 engine must switch first.
     */
    private static SparseIntArray mTTSLangMap;

    /**
     * Callback invoked when playback of a speech element completes. The
     * indication is 0 for media player playback and 1 for TTS.
     */
    public interface RaySpeechServiceOnComplete {
        void onRaySpeechServiceComplete(int indication);
    }

    /**
     * The maps built here are static, so a second instance replaces the engines and flags that an
     * earlier instance relies on.
     */
    RaySpeechService(Context context, RaySpeechServiceOnComplete listener) {
        mAudioStreamType = AudioManager.STREAM_MUSIC;
        mAppContext = context;
        mResourceList = new LinkedList<String>();
        mSpeechCompleteCallback = listener;
        initializeTTSMap();
    }

    private void initializeTTSMap() {
        mTTSInitCompleteMap = new SparseBooleanArray();
        // Both types start not ready until each engine reports through onTextToSpeechInit.
        mTTSInitCompleteMap.put(0, false);
        mTTSInitCompleteMap.put(1, false);

        mTTSLangMap = new SparseIntArray();
        mTTSLangMap.put(0, SoltaLin.getCurrentLanguage());
        mTTSLangMap.put(1, SoltaLin.getCurrentLanguage());

        mTTSMap = new SparseArray<RayTextToSpeech>();
        mTTSMap.put(0, new NativeTextToSpeech(mAppContext, this));

        /* Native TTS have priority so it is initialized first */
        mTTSMap.put(1, new NuanceTextToSpeech(mAppContext,
                SoltaLin.getCurrentLanguage(), this));
    }

    /**
     * Records on the element which path it took (0 media, 1 TTS), so the completion indication
     * matches.
     */
    void speak(SoltaLinSpeechController.SpeechListElement speechListElement) {
        RaySpeechItem.SpeechResource speechResource;

        // Dropping leftovers first keeps resources from an interrupted element from playing after
        // this one.
        mResourceList.clear();
        mAudioStreamType = speechListElement.properties.getAudioStream();

        /*
         * The separation of flow for speed != 1 is to avoid streaming of audio
         * file.
         */
        if (mSpeechSpeed != 1 && mSpeechSpeed > 0 && (speechListElement.speech instanceof RaySpeechEffect) == false
                && (speechListElement.speech instanceof RaySpeechFile) == false) {
            // Example: at speed 1.5 a label is spoken by TTS here, but a RaySpeechFile still takes
            // the file path below.
            speechResource = speechListElement.speech.getTTSResource(mAppContext);
            if (speechResource.ok && speechResource.result != null && speechResource.result.length > 0) {
                speechListElement.properties.setElementType(1);
                playWithTTS(speechResource.result[0]);
            } else {
                // Nothing to speak: a null phrase still reports completion, so the queue moves on.
                speechListElement.properties.setElementType(1);
                playWithTTS(null);
            }

        } else {
            speechResource = speechListElement.speech.getFileResource(mAppContext, speechListElement.properties
                    .getForcedLanguage());

            if (speechResource.ok && speechResource.result != null && speechResource.result.length > 0) {
                for (String resource : speechResource.result) {
                    mResourceList.addLast(resource);
                }
                speechListElement.properties.setElementType(0);
                // True means the first resource was prepared and started; the rest play from
                // onCompletion, so nothing else happens here.
                if (playMediaResource()) {
                    return;
                } else {
                    // A label whose file failed has its stored speech removed by its text, and is
                    // then spoken by TTS below.
                    if (speechListElement.speech instanceof RaySpeechLabel) {
                        System.out.println("Error on label " + speechListElement.speech.getText()
                                + " - delete to get new ");
                        SpeechUtils.removeSpeech(mAppContext, speechListElement.speech.getText());
                    }
                }
            }
            // Reached when there were no file resources or the first one could not be played.
            speechResource = speechListElement.speech.getTTSResource(mAppContext);
            if (speechResource.ok && speechResource.result != null && speechResource.result.length > 0) {
                speechListElement.properties.setElementType(1);
                playWithTTS(speechResource.result[0]);
            } else {
                speechListElement.properties.setElementType(1);
                playWithTTS(null);
            }
        }
    }

    /**
     * Detects the phrase's language, picks the engine for it, and speaks, parks or defers the
     * phrase depending on that engine's readiness and current language.
     */
    private void playWithTTS(String phrase) {
        int ttsType;
        int textLanguage;

        System.out.println("Speaking phrase: " + phrase);

        if (phrase == null) {
            // The Handler posts to the calling thread's Looper, so the listener hears completion
            // 500 ms later even though nothing was spoken and the queue still moves on.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mSpeechCompleteCallback.onRaySpeechServiceComplete(1);
                }
            }.sendEmptyMessageDelayed(0, 500);
        } else {
            textLanguage = SoltaLin.getLanguageOfString(phrase);
            ttsType = getTTSTypeForLanguage(textLanguage);

            if (mTTSInitCompleteMap.get(ttsType)) {
                /*
                 * Change the language if there is a TTS which is not native and
                 * if the text language is different from current language
                 */
                if (ttsType != 0 && textLanguage != mTTSLangMap.get(ttsType)) {
                    // The phrase is parked and the engine is told the new language; the phrase is
                    // then replayed from onTextToSpeechInit.
                    mPendingPhrase = phrase;
                    updateLanguage(textLanguage);
                } else {
                    // Star and hash are replaced with spoken words first, then emojis, and
                    // punctuation names last when that setting is on.
                    phrase = replcaeSpecialCharsForTTS(phrase, textLanguage);
                    phrase = EmojisUtil.replaceEmojisInText(mAppContext, phrase, textLanguage);

                    RayTextToSpeech RayTextToSpeech = getTTSForLanguage(textLanguage);
                    if (RaySettings.getBooleanSetting(mAppContext, "tts_punctuation")) {
                        phrase = replacePunctuationInText(phrase, textLanguage);
                    }

                    // Clearing the parked phrase after speaking keeps a later init callback from
                    // repeating it; completion then arrives through onTextToSpeechComplete.
                    RayTextToSpeech.speak(phrase, phrase, mAudioStreamType);
                    mPendingPhrase = null;
                }
            } else {
                // The engine is not ready, so onTextToSpeechInit will replay this phrase.
                mPendingPhrase = phrase;
                Log.d("heb_tt", "pending: " + mPendingPhrase);
            }
        }
    }

    /**
     * Puts a space before each mark and its localized name in braces after it. Example: with C and
     * D as the texts for COMMA and DOT, "Hi, you." becomes "Hi ,{C} you .{D}".
     */
    private String replacePunctuationInText(String phrase, int textLanguage) {
        int language = textLanguage;
        phrase = StringUtil.replace(phrase, ",", " ,{"
                + SoltaLin.getSystem(mAppContext).getText(RaySpeechToken.Key.COMMA, language) + "}");
        phrase = StringUtil.replace(phrase, ".", " .{"
                + SoltaLin.getSystem(mAppContext).getText(RaySpeechToken.Key.DOT, language) + "}");
        phrase = StringUtil.replace(phrase, "!", " !{"
                + SoltaLin.getSystem(mAppContext).getText(RaySpeechToken.Key.EXP_MARK, language) + "}");
        phrase = StringUtil.replace(phrase, "?", " ?{"
                + SoltaLin.getSystem(mAppContext).getText(RaySpeechToken.Key.QUESTION_MARK, language) + "}");
        phrase = StringUtil.replace(phrase, "(", " ({"
                + SoltaLin.getSystem(mAppContext).getText(RaySpeechToken.Key.LEFT_BRACKET, language) + "}");
        phrase = StringUtil.replace(phrase, ")", " ){"
                + SoltaLin.getSystem(mAppContext).getText(RaySpeechToken.Key.RIGHT_BRACKET, language) + "}");
        return phrase;
    }

    public boolean isLanguageAvailableInTTS(int language) {
        // Asks the engine chosen by getTTSTypeForLanguage, which is type 0 when neither engine
        // supports the language.
        return getTTSForLanguage(language).isLanguageAvailable(language);
    }

    /**
     * Takes the next resource and prepares it on a fresh player: two ":/:" parts are a package
     * name and an asset path, three parts are a zip key and a path, and anything else, or a failed
     * asset load, is tried as a file path. Returns false if every source fails, leaving the player
     * unstarted.
     */
    private boolean playMediaResource() {
        String resource = mResourceList.remove();
        boolean retValue = false;

        if (resource == null) {
            return false;
        }

        if (mMediaPlayer != null) {
            // Only one player is held at a time; the previous one is released before it is
            // replaced.
            mMediaPlayer.release();
        }

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(mAudioStreamType);
        // onError returns false, so MediaPlayer then calls the completion listener, and a playback
        // error advances the queue like a normal finish.
        mMediaPlayer.setOnErrorListener(this);

        String paths[] = parseAssetsPath(resource);

        if (paths != null && paths.length == 2) {
            // Example: "pkg:/:sounds/a.mp3" gives ["pkg", "sounds/a.mp3"], which loads
            // sounds/a.mp3 from the package pkg.
            retValue = setMediaSourceAssets(paths[0], paths[1]);
        }
        if (paths != null && paths.length == 3) {
            // Index 0 is not used here; index 1 selects the zip resource and index 2 the path
            // inside it.
            retValue = setMediaSourceExternalAssets(paths[1], paths[2]);
        }

        if (retValue == false) {
            retValue = setMediaSourceFileSystem(resource);
        }

        if (retValue == false) {
            return false;
        }

        // The completion listener is attached only after preparation succeeds, just before start.
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.start();

        return retValue;
    }

    /**
     * This function extracts the elements from 'resourcePath' according to the
     * assets separator
     *
     * @return Resource elements array of the asset resource
     */
    private String[] parseAssetsPath(String resourcePath) {
        // A path without the separator gives a one-element array, which matches neither asset
        // form, so the file system is tried.
        return resourcePath.split(":/:");
    }

    boolean setMediaSourceFileSystem(String path) {
        try {
            // Any exception from setting or preparing the source makes this return false.
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    boolean setMediaSourceExternalAssets(String externalPackageKey, String path) {
        // The descriptor is closed in every case once prepareAssets returns.
        AssetFileDescriptor afd = SoltaLin.getZipResource(externalPackageKey).getAssetFileDescriptor(path);
        try {
            return prepareAssets(afd);
        } finally {
            closeDescriptor(afd);
        }
    }

    boolean setMediaSourceAssets(String packageName, String path) {
        try {
            // A package context gives access to the other package's assets; an unknown package or
            // an unreadable asset returns false.
            Context ctx = mAppContext.createPackageContext(packageName, 0);
            AssetFileDescriptor afd = ctx.getAssets().openFd(path);
            try {
                return prepareAssets(afd);
            } finally {
                closeDescriptor(afd);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
        }
        return false;
    }

    private boolean prepareAssets(AssetFileDescriptor afd) {
        try {
            if (mMediaPlayer != null) {
                // Only the descriptor's offset and length range is played, so an entry stored
                // inside a larger file can be used. A null descriptor throws NullPointerException
                // here, which is caught and gives false.
                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                mMediaPlayer.prepare();
                return true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    boolean setMediaSourceAssets(String packageName, String file, String fileType) {
        AssetFileDescriptor descriptor = null;
        try {
            // Reads from this app's own assets; for example, ("voices", "hello", "mp3") opens
            // voices/hello.mp3.
            descriptor = mAppContext.getAssets().openFd(
                    packageName + "/" + file + "." + fileType);
            mMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                    descriptor.getLength());
            mMediaPlayer.prepare();
            return true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            closeDescriptor(descriptor);
        }
    }

    boolean setMediaSourceAssets(String filepath) {
        AssetFileDescriptor descriptor = null;
        try {
            // Same as the overload above, but it takes the full asset path as given.
            descriptor = mAppContext.getAssets().openFd(filepath);
            mMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                    descriptor.getLength());
            mMediaPlayer.prepare();
            return true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            closeDescriptor(descriptor);
        }
    }

    private void closeDescriptor(AssetFileDescriptor descriptor) {
        if (descriptor != null) {
            // Close failures are ignored, so cleanup never replaces the caller's result.
            try {
                descriptor.close();
            } catch (IOException e) {
            }
        }
    }

    boolean setMediaSource(String path) {
        FileInputStream fileInputStream = null;
        try {
            // The stream only supplies the descriptor; it is closed in finally after preparation.
            fileInputStream = new FileInputStream(path);
            mMediaPlayer.setDataSource(fileInputStream.getFD());
            mMediaPlayer.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception e) {
            }

        }
        return true;
    }

    /**
     * Shuts down the TTS instance used for specific language.
     */
    void shutdown(int language) {

        // The flag is cleared before shutting down, so phrases for this engine are parked until it
        // initializes again.
        int ttsType = getTTSTypeForLanguage(language);
        mTTSInitCompleteMap.put(ttsType, false);
        mTTSMap.get(ttsType).shutdown();

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Reports 0 when the queue is empty; otherwise it plays the next resource, and if that
        // fails it recurses to try the one after, until the queue runs out.
        if (mResourceList.isEmpty()) {
            mSpeechCompleteCallback.onRaySpeechServiceComplete(0);
        } else if (!playMediaResource()) {
            onCompletion(mp);
        }
    }

    /**
     * Stops both engines and releases the player; the resource queue itself is cleared by the next
     * speak.
     */
    synchronized void clearSpeech() {
        mTTSMap.get(0).stop();
        mTTSMap.get(1).stop();

        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

    }

    @Override
    public void onTextToSpeechComplete(String str) {
        // Every TTS completion reports 1, whichever engine finished.
        mSpeechCompleteCallback.onRaySpeechServiceComplete(1);
    }

    @Override
    public void onTextToSpeechInit(int ttsType) {
        // Marks the engine ready, attaches the completion listener and applies the stored speed,
        // so a speed set before initialization still takes effect.
        mTTSInitCompleteMap.put(ttsType, true);
        RayTextToSpeech widgetTextToSpeech = mTTSMap.get(ttsType);
        widgetTextToSpeech.setOnTextCompleteListener(RaySpeechService.this);
        widgetTextToSpeech.setSpeed(mSpeechSpeed);

        if (mPendingPhrase != null) {
            // playWithTTS checks readiness again, so a parked phrase meant for the other engine
            // stays parked.
            playWithTTS(mPendingPhrase);
        }
    }

    /**
     * Sets the new speech speed to all TTS instances{@code speed}
     *
     * @param speed
     *            is the speed which has been set by the user.
     */
    void setSpeechSpeed(float speed) {

        RayTextToSpeech nativeTTS = mTTSMap.get(0);

        if (nativeTTS != null) {
            // The speed is stored only when an engine exists; each engine also gets it again from
            // onTextToSpeechInit.
            mSpeechSpeed = speed;
            nativeTTS.setSpeed(mSpeechSpeed);
        }

        RayTextToSpeech nuanceTTS = mTTSMap.get(1);

        if (nuanceTTS != null) {
            mSpeechSpeed = speed;
            nuanceTTS.setSpeed(mSpeechSpeed);
        }

    }

    float getSpeechSpeed() {
        return mSpeechSpeed;
    }

    public void updateLanguage(int language) {
        int ttsType = getTTSTypeForLanguage(language);
        // The language is recorded against whichever type would speak it, but only the type 1
        // engine is actually switched.
        mTTSLangMap.put(ttsType, language);
        RayTextToSpeech RayTextToSpeech = getTTSForLanguage(language);
        if (RayTextToSpeech instanceof NuanceTextToSpeech) {
            RayTextToSpeech.updateLanguage(language);
        }
    }

    /**
     * Replaces each star and hash with its localized word; null input gives null. Example: with S
     * as the STAR text, "5*3" becomes "5" + S + "3".
     */
    private String replcaeSpecialCharsForTTS(String inputString, int language) {
        String outputString = null;
        if (inputString != null) {
            outputString = inputString;

            if (outputString.indexOf("*") != -1) {
                outputString = StringUtil.replace(outputString, "*",
                        SoltaLin.getSystem(mAppContext).getText(RaySpeechToken.Key.STAR, language));
                outputString += " ";
            }
            if (outputString.indexOf("#") != -1) {
                outputString = StringUtil.replace(outputString, "#",
                        SoltaLin.getSystem(mAppContext).getText(RaySpeechToken.Key.HASH, language));
                outputString += " ";
            }
            outputString = outputString.trim();
        }

        return outputString;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        System.out.println("what=" + what + " - extra " + extra);
        // False lets MediaPlayer go on to call onCompletion.
        return false;
    }

    private RayTextToSpeech getTTSForLanguage(int language) {
        int index = getTTSTypeForLanguage(language);
        return mTTSMap.get(index);
    }

    /**
     * Prefers type 0 when it supports the language, otherwise uses type 1 if that does, and falls
     * back to 0 when neither does or no engines exist.
     */
    private int getTTSTypeForLanguage(int language) {
        int index = 0;

        if (mTTSMap != null) {

            RayTextToSpeech nativeTextToSpeech = mTTSMap.get(0);

            if (nativeTextToSpeech != null && nativeTextToSpeech.isLanguageAvailable(language)) {
                index = 0;
            } else {
                RayTextToSpeech nuanceTextToSpeech = mTTSMap.get(1);
                if (nuanceTextToSpeech != null && nuanceTextToSpeech.isLanguageAvailable(language)) {
                    index = 1;
                }
            }
        }
        return index;
    }
}
