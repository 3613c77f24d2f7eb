/*
 * Collects typed text for the caller and returns it in EXTRAS_TYPED. On create it chooses between
 * two paths: forward to RayDialerActivity for a result and relay that result, or speak a dialer or
 * keyboard prompt and then show the system EditText with TalkBack started. On the second path,
 * text ends through a done or enter action, a double newline, or hardware keys. finishTyping and
 * the double-newline path both set RESULT_OK and turn TalkBack off before finishing.
 */
package com.ray.manager.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ray.manager.R;
import com.ray.manager.dialer.RayDialerActivity;
import com.ray.manager.emporia.EmporiaPreference;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

public class RayInputActivity extends Activity {

    /**
     * Null until startAndroidKeyboard runs, which is why the back-key handling checks it first.
     */
    private EditText                mEditText                = null;
    private static final String     ACTION_TALKBACK_ON       = "com.ray.rayservice.TALKBACK_ON";
    private static final String     ACTION_TALKBACK_OFF      = "com.ray.rayservice.TALKBACK_OFF";
    public static final String      ACTION_KEYBOARD_NUM      = "com.ray.KEYBOARD_NUM";
    public static final String      ACTION_DIALER            = "com.ray.DIALER";
    public static final String      EXTRAS_TYPED             = "com.ray.dialer.EXTRA_TEXT";
    /**
     * Request code that onActivityResult matches to recognise the result of the forwarded dialer.
     */
    private static final int        REQUEST_KEYBOARD         = 1;
    private AccessibilityManager    mAccessibilityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_lay);
        mAccessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        String value = RaySettings.getSetting(this,
                "ray_keyboard");
        boolean isEmporiaDevice = SoltaLin.isEmporiaPhone();
        // An unset setting counts as enabled. A stored value enables the keyboard only when it is
        // exactly "1".
        boolean isRayKeyboardEnabled = value == null
                || "1"
                        .equals(value);
        boolean isEmporiaPreferenceEnabled = EmporiaPreference
                .getIsOpen(this);

        // Emporia devices also need the Emporia preference open; other devices need only the
        // keyboard setting.
        if (isRayKeyboardEnabled
                && (!isEmporiaDevice || isEmporiaPreferenceEnabled)) {
            Intent rayDialer = new Intent(this, RayDialerActivity.class);
            // Forwards the action this activity was launched with as the keyboard type, plus the
            // reason and the old text extras.
            rayDialer.putExtra("com.ray.dialer.EXTRA_KEYBOARD_TYPE",
                    getIntent().getAction());
            rayDialer.putExtra("com.ray.dialer.EXTRA_REASON", getIntent()
                    .getStringExtra("com.ray.dialer.EXTRA_REASON"));
            rayDialer.putExtra("com.ray.dialer.EXTRAS_OLD_TEXT", getIntent()
                    .getStringExtra("com.ray.dialer.EXTRAS_OLD_TEXT"));
            // -1 marks the extra as absent, so a forced language is passed on only when the caller
            // gave one.
            int langID = getIntent().getIntExtra(
                    "com.ray.dialer.EXTRAS_FORCED_LANGUAGE", -1);
            if (langID != -1)
                rayDialer.putExtra("com.ray.dialer.EXTRAS_FORCED_LANGUAGE",
                        langID);
            startActivityForResult(rayDialer, REQUEST_KEYBOARD);

        } else {
            RaySpeechProperties properties = new RaySpeechProperties();
            properties
                    .setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
                        @Override
                        public void onSpeechComplete() {
                            startAndroidKeyboard();
                        }
                    });
            // Asks for the completion listener to also run when the prompt is interrupted, so
            // startAndroidKeyboard is reached either way.
            properties.setRunSpeechCompleteOnInterrupt(true);
            if (ACTION_KEYBOARD_NUM.equals(getIntent().getAction())||ACTION_DIALER.equals(getIntent().getAction()))
                SoltaLin.getSystem(getApplicationContext()).speak(
                        RaySpeechToken.Apps.DIALER, properties);
            else
                SoltaLin.getSystem(getApplicationContext()).speak(
                        RaySpeechToken.Apps.KEYBOARD, properties);
        }
    }

    public boolean dispatchPopulateAccessibilityEvent(
            AccessibilityEvent event) {
        // Returns true without adding any text, so accessibility events for this window carry none
        // of its content.
        return true;
    }

    private void startAndroidKeyboard() {
        mEditText = (EditText) findViewById(R.id.inputKeyboard);
        // Both numeric actions switch the field to phone input; any other action keeps the
        // layout's input type.
        if (ACTION_KEYBOARD_NUM.equals(getIntent().getAction())||ACTION_DIALER.equals(getIntent().getAction()))
            mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
                boolean accessibilityEnabled = mAccessibilityManager
                        .isEnabled();
                boolean exploreByTouchEnabled = mAccessibilityManager
                        .isTouchExplorationEnabled();
                // Speaks the inserted characters only when accessibility or touch exploration is
                // off. For example, typing "b" after "a" gives start 1 and count 1, so
                // subSequence(1, 2) speaks "b".
                if (!accessibilityEnabled || !exploreByTouchEnabled)
                    SoltaLin.getSystem(RayInputActivity.this).speak(
                        new RaySpeechTTS(s.subSequence(start, count
                                + start).toString()));

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A double newline anywhere ends input. The last two characters are then cut,
                // which are the newlines when they were typed at the end: "hello\n\n" returns
                // "hello".
                if (s.toString().contains("\n\n")) {
                    Intent intent = new Intent();
                    intent.putExtra(
                            EXTRAS_TYPED,
                            s.toString().substring(0,
                                    s.toString().length() - 2));
                    setResult(RESULT_OK, intent);
                    stopTalkBack();
                    finish();
                }
            }
        });
        mEditText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v,
                            int actionId, KeyEvent event) {
                        // IME_NULL also catches the enter key. Returning false leaves the editor's
                        // default handling in place.
                        if (actionId == EditorInfo.IME_ACTION_DONE
                                || actionId == EditorInfo.IME_NULL) {
                            finishTyping();
                        }
                        return false;
                    }
                });

        startTalkBack();

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are intercepted; key-up events and unlisted keys go to the default
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_ENDCALL:
                finishTyping();
                return true;
            // Back deletes one character instead of leaving, for example "abc" becomes "ab". With
            // empty text, or before the field is set up, the key is still consumed and nothing
            // happens.
            case KeyEvent.KEYCODE_BACK:
                String text = null;
                if (mEditText != null && mEditText.getText() != null)
                    text = mEditText.getText().toString();
                if (text != null && text.length() > 0) {
                    text = text.substring(0, text.length() - 1);
                    mEditText.setText(text);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MENU:
                // Finishes without setting a result, so the caller receives the default
                // RESULT_CANCELED.
                finish();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void finishTyping() {
        Intent intent = new Intent();
        // Reads the field by id rather than from mEditText, so it does not depend on
        // startAndroidKeyboard having run.
        intent.putExtra(EXTRAS_TYPED,
                ((EditText) findViewById(R.id.inputKeyboard)).getText()
                        .toString());
        setResult(RESULT_OK, intent);
        stopTalkBack();
        finish();

    }

    private void startTalkBack() {
        try {
            // TalkBack is toggled by starting a service through an action intent. A failure is
            // printed and typing continues.
            Intent talkBackIntent = new Intent(ACTION_TALKBACK_ON);
            startService(talkBackIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopTalkBack() {
        try {
            Intent talkBackIntent = new Intent(ACTION_TALKBACK_OFF);
            startService(talkBackIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        if (requestCode == REQUEST_KEYBOARD) {
            Intent intent = new Intent();

            // Relays the dialer's result code unchanged. If it returned no data, the typed extra
            // is null.
            String result = data != null ? data
                    .getStringExtra(EXTRAS_TYPED) : null;

            intent.putExtra(EXTRAS_TYPED, result != null ? result : null);
            setResult(resultCode, intent);
            finish();
        }
    }

}
