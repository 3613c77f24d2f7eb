package com.ray.manager.dialer;

import android.content.Intent;
import android.speech.RecognitionListener;
import android.util.SparseArray;
import com.dalvirix.DalviRix;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

/**
 * Activity that builds the spoken items for each key of a twelve-key pad and receives speech
 * recognition callbacks as a RecognitionListener.
 */
public class RayDialerActivity extends DalviRix implements RecognitionListener {
    /**
     * Static like mCurrentLanguage, so both are shared by all instances. Compared with
     * mCurrentLanguage at the start of initializeTitleMap to decide whether key 10 offers
     * CHANGE_LANGUAGE.
     */
    private static int mAlternativeLanguage;
    /**
     * Selects the case of the text layout switch. Only 0 to 9 and 12 have cases.
     */
    private static int mCurrentLanguage;
    /**
     * Static and shared by every instance of the activity, so each call to initializeTitleMap
     * rewrites the entries it puts for all of them. The final modifier fixes only the reference,
     * and the contents change on every call. Nothing in this class removes an entry, so a key that
     * a call does not put keeps the array an earlier call stored. Keys run from 0 to 11 and follow
     * the twelve-key pad row by row: 0 to 8 hold the keys one to nine, 9 holds star, 10 holds zero
     * and 11 holds hash.
     */
    private static final SparseArray<RaySpeechItem[]> mTitleMap = new SparseArray<RaySpeechItem[]>();
    /**
     * 1 for the phone dialer, 3 for the numeric keyboard, 2 for the text keyboard. It is assigned
     * only when the intent matches one of the two branches in initializeTitleMap, so otherwise it
     * keeps its earlier value.
     */
    private int mDialerMode;
    /**
     * Read only for the text layout, and there only by the Latin and Cyrillic cases. Nothing in
     * initializeTitleMap changes it.
     */
    private boolean mIsCapsLockOn = false;
    /**
     * Set to true by the language check in initializeTitleMap and never set to false there. Only
     * the text layouts read it, to decide whether key 10 carries CHANGE_LANGUAGE.
     */
    private boolean mIsChangeLanguage = false;

    /**
     * Fills the title map with the speech items of each key, chosen by the
     * intent's keyboard type, the current language and the caps lock state.
     */
    private void initializeTitleMap() {

        // The language check runs on every call, before the layout is chosen, and sets the flag
        // even for the numeric layouts, which never read it. Worked cases: current 3 and
        // alternative 5 take the first branch. Current 3 and alternative 3 take the second branch.
        // Current 0 with alternative 0, or current 1 with alternative 1, take neither, and the
        // flag keeps its earlier value.
        if (mCurrentLanguage != mAlternativeLanguage) {
            // an alternative language differs from the current one: offer change language
            mIsChangeLanguage = true;
        } else if (mCurrentLanguage != 0 && mCurrentLanguage != 1) {
            // same languages and not one of the first two: use language 1 as the alternative
            setAlternativeLanguage(1);
            // The flag is set right after setAlternativeLanguage(1) whatever that call does. This
            // method never sets it back to false, so a later call where the two languages match
            // still finds it true.
            mIsChangeLanguage = true;
        }

        // These four tests are checked before the keyboard test below, so they win over it. An
        // intent whose action is ACTION_MAIN or com.ray.DIALER gets the numeric layout even when
        // its keyboard type extra says com.ray.KEYBOARD. Each comparison calls equals on the
        // string literal, so a missing action or a missing extra (null from getAction or
        // getStringExtra) fails that test instead of throwing. If neither this test nor the one
        // below matches, mDialerMode and mTitleMap are left as they were and only the language
        // flag above may have changed.
        if ("com.ray.DIALER".equals(getIntent().getAction()) ||
                "com.ray.DIALER".equals(getIntent().getStringExtra(
                        "com.ray.dialer.EXTRA_KEYBOARD_TYPE")) ||
                "com.ray.KEYBOARD_NUM".equals(getIntent().getStringExtra(
                        "com.ray.dialer.EXTRA_KEYBOARD_TYPE")) ||
                Intent.ACTION_MAIN.equals(getIntent().getAction())) {

            // Numeric layout: phone dialer or numeric keyboard
            if ("com.ray.KEYBOARD_NUM".equals(getIntent().getStringExtra(
                    "com.ray.dialer.EXTRA_KEYBOARD_TYPE"))) {
                // The KEYBOARD_NUM extra is the only numeric case that gets mode 3. Both numeric
                // modes build the same map except for key 5.
                mDialerMode = 3;
            } else {
                // Mode 1 covers action com.ray.DIALER, extra com.ray.DIALER and ACTION_MAIN.
                mDialerMode = 1;
            }
            // Every numeric key starts with its digit, except 9 and 11, which start with STAR and
            // HASH. Any action comes second. None of the numeric keys depend on the language or
            // caps lock.
            mTitleMap.put(0, new RaySpeechItem[] {
                    RaySpeechToken.Number.ONE
            });
            // READ sits on key 1 in every layout, numeric and text alike.
            mTitleMap.put(1, new RaySpeechItem[] {
                    RaySpeechToken.Number.TWO, RaySpeechToken.Actions.READ
            });
            mTitleMap.put(2, new RaySpeechItem[] {
                    RaySpeechToken.Number.THREE
            });
            // PREV_SCREEN sits on key 3 in every layout.
            mTitleMap.put(3, new RaySpeechItem[] {
                    RaySpeechToken.Number.FOUR, RaySpeechToken.Actions.PREV_SCREEN
            });
            mTitleMap.put(4, new RaySpeechItem[] {
                    RaySpeechToken.Number.FIVE
            });
            // Key 5 is the only numeric key that depends on the mode: DIAL in mode 1,
            // FINISH_TYPING in mode 3. Both arrays have two items, with SIX first.
            if (mDialerMode == 1) {
                mTitleMap.put(5, new RaySpeechItem[] {
                        RaySpeechToken.Number.SIX, RaySpeechToken.Actions.DIAL
                });
            } else {
                mTitleMap.put(5, new RaySpeechItem[] {
                        RaySpeechToken.Number.SIX, RaySpeechToken.Keyboard.FINISH_TYPING
                });
            }
            // In the numeric layout key 6 carries DELETE_NUMBER. Text layouts put DELETE_WORD
            // there.
            mTitleMap.put(6, new RaySpeechItem[] {
                    RaySpeechToken.Number.SEVEN, RaySpeechToken.Keyboard.DELETE_NUMBER
            });
            // DELETE sits on key 7 in every layout.
            mTitleMap.put(7, new RaySpeechItem[] {
                    RaySpeechToken.Number.EIGHT, RaySpeechToken.Actions.DELETE
            });
            mTitleMap.put(8, new RaySpeechItem[] {
                    RaySpeechToken.Number.NINE
            });
            // In the numeric layout key 9 holds only STAR and DELETE_WHOLE. The text layouts add
            // four punctuation items before DELETE_WHOLE.
            mTitleMap.put(9, new RaySpeechItem[] {
                    RaySpeechToken.Key.STAR, RaySpeechToken.Keyboard.DELETE_WHOLE
            });
            // The trailing comma adds no element, so this array has two items: ZERO at 0 and
            // VOICE_DIALING at 1. Text layouts put VOICE_TYPING on this key instead.
            mTitleMap.put(10, new RaySpeechItem[] {
                    RaySpeechToken.Number.ZERO, RaySpeechToken.UI.VOICE_DIALING,
            });
            // HASH alone, with no action. The text layouts add four more punctuation items after
            // it.
            mTitleMap.put(11, new RaySpeechItem[] {
                    RaySpeechToken.Key.HASH
            });
        } else if ("com.ray.KEYBOARD".equals(getIntent().getStringExtra(
                "com.ray.dialer.EXTRA_KEYBOARD_TYPE"))) {
            // Set before the switch, so mode 2 holds even when the language reaches the default
            // branch and no letters are put.
            mDialerMode = 2;
            // Only these languages have cases: 0 and 1 share one layout, 3, 5 and 6 share another,
            // and 2, 4, 7, 8, 9 and 12 have one each. Any other value reaches default. Caps lock
            // is read only in the Latin and Cyrillic cases. Cases 2 and 4 have a single layout and
            // no caps toggle on key 10.
            switch (mCurrentLanguage) {
                case 0:
                case 1:
                    // Within a text key the letters come first, then the digit, then the action if
                    // the key has one, so the digit's index depends on how many letters precede
                    // it. Here key 1 holds three letters, which puts TWO at index 3 and READ at 4.
                    // In cases 3, 5 and 6 four more letters push TWO to 7 and READ to 8.
                    if (mIsCapsLockOn) {
                        // caps lock is on
                        mTitleMap.put(0, new RaySpeechItem[] {
                                RaySpeechToken.Key.DOT,
                                RaySpeechToken.Key.COMMA,
                                RaySpeechToken.Key.EXP_MARK,
                                RaySpeechToken.Key.QUESTION_MARK,
                                RaySpeechToken.Number.ONE
                        });
                        // Where a key carries an action it is always the last item: READ here,
                        // then PREV_SCREEN on key 3, FINISH_TYPING on key 5, DELETE_WORD on key 6,
                        // DELETE on key 7 and DELETE_WHOLE on key 9.
                        mTitleMap.put(1, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_A,
                                RaySpeechToken.Letter.LATIN_CAPITAL_B,
                                RaySpeechToken.Letter.LATIN_CAPITAL_C,
                                RaySpeechToken.Number.TWO,
                                RaySpeechToken.Actions.READ
                        });
                        mTitleMap.put(2, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_D,
                                RaySpeechToken.Letter.LATIN_CAPITAL_E,
                                RaySpeechToken.Letter.LATIN_CAPITAL_F,
                                RaySpeechToken.Number.THREE
                        });
                        mTitleMap.put(3, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_G,
                                RaySpeechToken.Letter.LATIN_CAPITAL_H,
                                RaySpeechToken.Letter.LATIN_CAPITAL_I,
                                RaySpeechToken.Number.FOUR,
                                RaySpeechToken.Actions.PREV_SCREEN
                        });
                        mTitleMap.put(4, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_J,
                                RaySpeechToken.Letter.LATIN_CAPITAL_K,
                                RaySpeechToken.Letter.LATIN_CAPITAL_L,
                                RaySpeechToken.Number.FIVE
                        });
                        mTitleMap.put(5, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_M,
                                RaySpeechToken.Letter.LATIN_CAPITAL_N,
                                RaySpeechToken.Letter.LATIN_CAPITAL_O,
                                RaySpeechToken.Number.SIX,
                                RaySpeechToken.Keyboard.FINISH_TYPING
                        });
                        // Key 6 holds four letters, so SEVEN is at index 4 and DELETE_WORD at 5.
                        // Key 8 also holds four letters, and its digit NINE is last because it has
                        // no action.
                        mTitleMap.put(6, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_P,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Q,
                                RaySpeechToken.Letter.LATIN_CAPITAL_R,
                                RaySpeechToken.Letter.LATIN_CAPITAL_S,
                                RaySpeechToken.Number.SEVEN,
                                RaySpeechToken.Keyboard.DELETE_WORD
                        });
                        mTitleMap.put(7, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_T,
                                RaySpeechToken.Letter.LATIN_CAPITAL_U,
                                RaySpeechToken.Letter.LATIN_CAPITAL_V,
                                RaySpeechToken.Number.EIGHT,
                                RaySpeechToken.Actions.DELETE
                        });
                        mTitleMap.put(8, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_W,
                                RaySpeechToken.Letter.LATIN_CAPITAL_X,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Y,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Z,
                                RaySpeechToken.Number.NINE
                        });
                        // The two key 10 arrays differ only by CHANGE_LANGUAGE at index 3, which
                        // shifts every later item by one. With it there are 7 items: SET_CAPS_OFF
                        // at 4, NEW_LINE at 5 and PLUS at 6. Without it there are 6: SET_CAPS_OFF
                        // at 3, NEW_LINE at 4 and PLUS at 5. LETTER_SPACE, ZERO and VOICE_TYPING
                        // stay at 0, 1 and 2 either way.
                        if (mIsChangeLanguage) {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Settings.CHANGE_LANGUAGE,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        } else {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        }
                    } else {
                        // caps lock is off
                        mTitleMap.put(0, new RaySpeechItem[] {
                                RaySpeechToken.Key.DOT,
                                RaySpeechToken.Key.COMMA,
                                RaySpeechToken.Key.EXP_MARK,
                                RaySpeechToken.Key.QUESTION_MARK,
                                RaySpeechToken.Number.ONE
                        });
                        // The lower case arrays keep the same letters at the same indices as the
                        // upper case ones, so index positions match between the two caps states of
                        // cases 0 and 1.
                        mTitleMap.put(1, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_A,
                                RaySpeechToken.Letter.LATIN_B,
                                RaySpeechToken.Letter.LATIN_C,
                                RaySpeechToken.Number.TWO,
                                RaySpeechToken.Actions.READ
                        });
                        mTitleMap.put(2, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_D,
                                RaySpeechToken.Letter.LATIN_E,
                                RaySpeechToken.Letter.LATIN_F,
                                RaySpeechToken.Number.THREE
                        });
                        mTitleMap.put(3, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_G,
                                RaySpeechToken.Letter.LATIN_H,
                                RaySpeechToken.Letter.LATIN_I,
                                RaySpeechToken.Number.FOUR,
                                RaySpeechToken.Actions.PREV_SCREEN
                        });
                        mTitleMap.put(4, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_J,
                                RaySpeechToken.Letter.LATIN_K,
                                RaySpeechToken.Letter.LATIN_L,
                                RaySpeechToken.Number.FIVE
                        });
                        mTitleMap.put(5, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_M,
                                RaySpeechToken.Letter.LATIN_N,
                                RaySpeechToken.Letter.LATIN_O,
                                RaySpeechToken.Number.SIX,
                                RaySpeechToken.Keyboard.FINISH_TYPING
                        });
                        mTitleMap.put(6, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_P,
                                RaySpeechToken.Letter.LATIN_Q,
                                RaySpeechToken.Letter.LATIN_R,
                                RaySpeechToken.Letter.LATIN_S,
                                RaySpeechToken.Number.SEVEN,
                                RaySpeechToken.Keyboard.DELETE_WORD
                        });
                        mTitleMap.put(7, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_T,
                                RaySpeechToken.Letter.LATIN_U,
                                RaySpeechToken.Letter.LATIN_V,
                                RaySpeechToken.Number.EIGHT,
                                RaySpeechToken.Actions.DELETE
                        });
                        mTitleMap.put(8, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_W,
                                RaySpeechToken.Letter.LATIN_X,
                                RaySpeechToken.Letter.LATIN_Y,
                                RaySpeechToken.Letter.LATIN_Z,
                                RaySpeechToken.Number.NINE
                        });
                        // In the caps-off layout of cases 0 and 1, key 10 carries SET_CAPS_ON
                        // where the caps-on layout carries SET_CAPS_OFF. The index is the same: 4
                        // with CHANGE_LANGUAGE, 3 without.
                        if (mIsChangeLanguage) {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Settings.CHANGE_LANGUAGE,
                                    RaySpeechToken.Keyboard.SET_CAPS_ON,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        } else {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Keyboard.SET_CAPS_ON,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        }
                    }
                    break;
                // Cases 3, 5 and 6 take the Latin layout of cases 0 and 1 and add accented letters
                // after the plain ones on keys 1, 2, 3, 5, 7 and 8. Keys 0, 4 and 6 are identical
                // to cases 0 and 1.
                case 3:
                case 5:
                case 6:
                    if (mIsCapsLockOn) {
                        // caps lock is on
                        mTitleMap.put(0, new RaySpeechItem[] {
                                RaySpeechToken.Key.DOT,
                                RaySpeechToken.Key.COMMA,
                                RaySpeechToken.Key.EXP_MARK,
                                RaySpeechToken.Key.QUESTION_MARK,
                                RaySpeechToken.Number.ONE
                        });
                        // Seven letters precede the digit here, so TWO is at index 7 and READ at
                        // 8, for nine items in all.
                        mTitleMap.put(1, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_A,
                                RaySpeechToken.Letter.LATIN_CAPITAL_B,
                                RaySpeechToken.Letter.LATIN_CAPITAL_C,
                                RaySpeechToken.Letter.LATIN_CAPITAL_A_GRAVE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_A_CIRCONFLEXE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_AE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_C_CEDILLA,
                                RaySpeechToken.Number.TWO,
                                RaySpeechToken.Actions.READ
                        });
                        // Four accented letters follow D, E and F, so THREE is at index 7 and the
                        // key has no action.
                        mTitleMap.put(2, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_D,
                                RaySpeechToken.Letter.LATIN_CAPITAL_E,
                                RaySpeechToken.Letter.LATIN_CAPITAL_F,
                                RaySpeechToken.Letter.LATIN_CAPITAL_E_GRAVE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_E_ACUTE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_E_CIRCONFLEXE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_E_DIAERESIS,
                                RaySpeechToken.Number.THREE
                        });
                        mTitleMap.put(3, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_G,
                                RaySpeechToken.Letter.LATIN_CAPITAL_H,
                                RaySpeechToken.Letter.LATIN_CAPITAL_I,
                                RaySpeechToken.Letter.LATIN_CAPITAL_I_CIRCONFLEXE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_I_DIAERESIS,
                                RaySpeechToken.Number.FOUR,
                                RaySpeechToken.Actions.PREV_SCREEN
                        });
                        mTitleMap.put(4, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_J,
                                RaySpeechToken.Letter.LATIN_CAPITAL_K,
                                RaySpeechToken.Letter.LATIN_CAPITAL_L,
                                RaySpeechToken.Number.FIVE
                        });
                        mTitleMap.put(5, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_M,
                                RaySpeechToken.Letter.LATIN_CAPITAL_N,
                                RaySpeechToken.Letter.LATIN_CAPITAL_O,
                                RaySpeechToken.Letter.LATIN_CAPITAL_N_TILDE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_O_CIRCONFLEXE,
                                RaySpeechToken.Number.SIX,
                                RaySpeechToken.Keyboard.FINISH_TYPING
                        });
                        mTitleMap.put(6, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_P,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Q,
                                RaySpeechToken.Letter.LATIN_CAPITAL_R,
                                RaySpeechToken.Letter.LATIN_CAPITAL_S,
                                RaySpeechToken.Number.SEVEN,
                                RaySpeechToken.Keyboard.DELETE_WORD
                        });
                        // Three accented letters follow V, so EIGHT is at index 6 and DELETE at 7.
                        mTitleMap.put(7, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_T,
                                RaySpeechToken.Letter.LATIN_CAPITAL_U,
                                RaySpeechToken.Letter.LATIN_CAPITAL_V,
                                RaySpeechToken.Letter.LATIN_CAPITAL_U_GRAVE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_U_CIRCONFLEXE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_U_DIAERESIS,
                                RaySpeechToken.Number.EIGHT,
                                RaySpeechToken.Actions.DELETE
                        });
                        // Y_DIAERESIS follows Z, so NINE moves from index 4 to index 5.
                        mTitleMap.put(8, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_W,
                                RaySpeechToken.Letter.LATIN_CAPITAL_X,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Y,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Z,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Y_DIAERESIS,
                                RaySpeechToken.Number.NINE
                        });
                        // Key 10 follows the same two shapes as in cases 0 and 1. CHANGE_LANGUAGE
                        // at index 3 shifts the caps toggle from 3 to 4.
                        if (mIsChangeLanguage) {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Settings.CHANGE_LANGUAGE,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        } else {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        }
                    } else {
                        // caps lock is off
                        mTitleMap.put(0, new RaySpeechItem[] {
                                RaySpeechToken.Key.DOT,
                                RaySpeechToken.Key.COMMA,
                                RaySpeechToken.Key.EXP_MARK,
                                RaySpeechToken.Key.QUESTION_MARK,
                                RaySpeechToken.Number.ONE
                        });
                        mTitleMap.put(1, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_A,
                                RaySpeechToken.Letter.LATIN_B,
                                RaySpeechToken.Letter.LATIN_C,
                                RaySpeechToken.Letter.LATIN_A_GRAVE,
                                RaySpeechToken.Letter.LATIN_A_CIRCONFLEXE,
                                RaySpeechToken.Letter.LATIN_AE,
                                RaySpeechToken.Letter.LATIN_C_CEDILLA,
                                RaySpeechToken.Number.TWO,
                                RaySpeechToken.Actions.READ
                        });
                        mTitleMap.put(2, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_D,
                                RaySpeechToken.Letter.LATIN_E,
                                RaySpeechToken.Letter.LATIN_F,
                                RaySpeechToken.Letter.LATIN_E_GRAVE,
                                RaySpeechToken.Letter.LATIN_E_ACUTE,
                                RaySpeechToken.Letter.LATIN_E_CIRCONFLEXE,
                                RaySpeechToken.Letter.LATIN_E_DIAERESIS,
                                RaySpeechToken.Number.THREE
                        });
                        mTitleMap.put(3, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_G,
                                RaySpeechToken.Letter.LATIN_H,
                                RaySpeechToken.Letter.LATIN_I,
                                RaySpeechToken.Letter.LATIN_I_CIRCONFLEXE,
                                RaySpeechToken.Letter.LATIN_I_DIAERESIS,
                                RaySpeechToken.Number.FOUR,
                                RaySpeechToken.Actions.PREV_SCREEN
                        });
                        mTitleMap.put(4, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_J,
                                RaySpeechToken.Letter.LATIN_K,
                                RaySpeechToken.Letter.LATIN_L,
                                RaySpeechToken.Number.FIVE
                        });
                        mTitleMap.put(5, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_M,
                                RaySpeechToken.Letter.LATIN_N,
                                RaySpeechToken.Letter.LATIN_O,
                                RaySpeechToken.Letter.LATIN_N_TILDE,
                                RaySpeechToken.Letter.LATIN_O_CIRCONFLEXE,
                                RaySpeechToken.Number.SIX,
                                RaySpeechToken.Keyboard.FINISH_TYPING
                        });
                        mTitleMap.put(6, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_P,
                                RaySpeechToken.Letter.LATIN_Q,
                                RaySpeechToken.Letter.LATIN_R,
                                RaySpeechToken.Letter.LATIN_S,
                                RaySpeechToken.Number.SEVEN,
                                RaySpeechToken.Keyboard.DELETE_WORD
                        });
                        mTitleMap.put(7, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_T,
                                RaySpeechToken.Letter.LATIN_U,
                                RaySpeechToken.Letter.LATIN_V,
                                RaySpeechToken.Letter.LATIN_U_GRAVE,
                                RaySpeechToken.Letter.LATIN_U_CIRCONFLEXE,
                                RaySpeechToken.Letter.LATIN_U_DIAERESIS,
                                RaySpeechToken.Number.EIGHT,
                                RaySpeechToken.Actions.DELETE
                        });
                        mTitleMap.put(8, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_W,
                                RaySpeechToken.Letter.LATIN_X,
                                RaySpeechToken.Letter.LATIN_Y,
                                RaySpeechToken.Letter.LATIN_Z,
                                RaySpeechToken.Letter.LATIN_Y_DIAERESIS,
                                RaySpeechToken.Number.NINE
                        });
                        // In the caps-off layout of cases 3, 5 and 6, key 10 carries SET_CAPS_ON,
                        // at the same index as SET_CAPS_OFF in the caps-on layout.
                        if (mIsChangeLanguage) {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Settings.CHANGE_LANGUAGE,
                                    RaySpeechToken.Keyboard.SET_CAPS_ON,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        } else {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Keyboard.SET_CAPS_ON,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        }
                    }
                    break;
                // Case 7 places its extra letters inside the alphabetical run rather than after
                // it. On key 3, G_BREVE follows G and I_DOTLESS precedes I. On key 7, U_DIAERESIS
                // precedes V.
                case 7:
                    if (mIsCapsLockOn) {
                        // caps lock is on
                        mTitleMap.put(0, new RaySpeechItem[] {
                                RaySpeechToken.Key.DOT,
                                RaySpeechToken.Key.COMMA,
                                RaySpeechToken.Key.EXP_MARK,
                                RaySpeechToken.Key.QUESTION_MARK,
                                RaySpeechToken.Number.ONE
                        });
                        mTitleMap.put(1, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_A,
                                RaySpeechToken.Letter.LATIN_CAPITAL_B,
                                RaySpeechToken.Letter.LATIN_CAPITAL_C,
                                RaySpeechToken.Letter.LATIN_CAPITAL_C_CEDILLA,
                                RaySpeechToken.Number.TWO,
                                RaySpeechToken.Actions.READ
                        });
                        // Key 2 has no extra letter in this case, so THREE stays at index 3 as in
                        // cases 0 and 1.
                        mTitleMap.put(2, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_D,
                                RaySpeechToken.Letter.LATIN_CAPITAL_E,
                                RaySpeechToken.Letter.LATIN_CAPITAL_F,
                                RaySpeechToken.Number.THREE
                        });
                        // Five letters precede the digit, so FOUR is at index 5 and PREV_SCREEN at
                        // 6.
                        mTitleMap.put(3, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_G,
                                RaySpeechToken.Letter.LATIN_CAPITAL_G_BREVE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_H,
                                RaySpeechToken.Letter.LATIN_CAPITAL_I_DOTLESS,
                                RaySpeechToken.Letter.LATIN_CAPITAL_I,
                                RaySpeechToken.Number.FOUR,
                                RaySpeechToken.Actions.PREV_SCREEN
                        });
                        mTitleMap.put(4, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_J,
                                RaySpeechToken.Letter.LATIN_CAPITAL_K,
                                RaySpeechToken.Letter.LATIN_CAPITAL_L,
                                RaySpeechToken.Number.FIVE
                        });
                        mTitleMap.put(5, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_M,
                                RaySpeechToken.Letter.LATIN_CAPITAL_N,
                                RaySpeechToken.Letter.LATIN_CAPITAL_O,
                                RaySpeechToken.Letter.LATIN_CAPITAL_O_DIAERESIS,
                                RaySpeechToken.Number.SIX,
                                RaySpeechToken.Keyboard.FINISH_TYPING
                        });
                        // S_CEDILLA follows S, so SEVEN is at index 5 and DELETE_WORD at 6.
                        mTitleMap.put(6, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_P,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Q,
                                RaySpeechToken.Letter.LATIN_CAPITAL_R,
                                RaySpeechToken.Letter.LATIN_CAPITAL_S,
                                RaySpeechToken.Letter.LATIN_CAPITAL_S_CEDILLA,
                                RaySpeechToken.Number.SEVEN,
                                RaySpeechToken.Keyboard.DELETE_WORD
                        });
                        mTitleMap.put(7, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_T,
                                RaySpeechToken.Letter.LATIN_CAPITAL_U,
                                RaySpeechToken.Letter.LATIN_CAPITAL_U_DIAERESIS,
                                RaySpeechToken.Letter.LATIN_CAPITAL_V,
                                RaySpeechToken.Number.EIGHT,
                                RaySpeechToken.Actions.DELETE
                        });
                        mTitleMap.put(8, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_W,
                                RaySpeechToken.Letter.LATIN_CAPITAL_X,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Y,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Z,
                                RaySpeechToken.Number.NINE
                        });
                        if (mIsChangeLanguage) {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Settings.CHANGE_LANGUAGE,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        } else {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        }
                    } else {
                        // caps lock is off
                        mTitleMap.put(0, new RaySpeechItem[] {
                                RaySpeechToken.Key.DOT,
                                RaySpeechToken.Key.COMMA,
                                RaySpeechToken.Key.EXP_MARK,
                                RaySpeechToken.Key.QUESTION_MARK,
                                RaySpeechToken.Number.ONE
                        });
                        mTitleMap.put(1, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_A,
                                RaySpeechToken.Letter.LATIN_B,
                                RaySpeechToken.Letter.LATIN_C,
                                RaySpeechToken.Letter.LATIN_C_CEDILLA,
                                RaySpeechToken.Number.TWO,
                                RaySpeechToken.Actions.READ
                        });
                        mTitleMap.put(2, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_D,
                                RaySpeechToken.Letter.LATIN_E,
                                RaySpeechToken.Letter.LATIN_F,
                                RaySpeechToken.Number.THREE
                        });
                        mTitleMap.put(3, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_G,
                                RaySpeechToken.Letter.LATIN_G_BREVE,
                                RaySpeechToken.Letter.LATIN_H,
                                RaySpeechToken.Letter.LATIN_I_DOTLESS,
                                RaySpeechToken.Letter.LATIN_I,
                                RaySpeechToken.Number.FOUR,
                                RaySpeechToken.Actions.PREV_SCREEN
                        });
                        mTitleMap.put(4, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_J,
                                RaySpeechToken.Letter.LATIN_K,
                                RaySpeechToken.Letter.LATIN_L,
                                RaySpeechToken.Number.FIVE
                        });
                        mTitleMap.put(5, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_M,
                                RaySpeechToken.Letter.LATIN_N,
                                RaySpeechToken.Letter.LATIN_O,
                                RaySpeechToken.Letter.LATIN_O_DIAERESIS,
                                RaySpeechToken.Number.SIX,
                                RaySpeechToken.Keyboard.FINISH_TYPING
                        });
                        mTitleMap.put(6, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_P,
                                RaySpeechToken.Letter.LATIN_Q,
                                RaySpeechToken.Letter.LATIN_R,
                                RaySpeechToken.Letter.LATIN_S,
                                RaySpeechToken.Letter.LATIN_S_CEDILLA,
                                RaySpeechToken.Number.SEVEN,
                                RaySpeechToken.Keyboard.DELETE_WORD
                        });
                        mTitleMap.put(7, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_T,
                                RaySpeechToken.Letter.LATIN_U,
                                RaySpeechToken.Letter.LATIN_U_DIAERESIS,
                                RaySpeechToken.Letter.LATIN_V,
                                RaySpeechToken.Number.EIGHT,
                                RaySpeechToken.Actions.DELETE
                        });
                        mTitleMap.put(8, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_W,
                                RaySpeechToken.Letter.LATIN_X,
                                RaySpeechToken.Letter.LATIN_Y,
                                RaySpeechToken.Letter.LATIN_Z,
                                RaySpeechToken.Number.NINE
                        });
                        if (mIsChangeLanguage) {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Settings.CHANGE_LANGUAGE,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        } else {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        }
                    }
                    break;
                // Hebrew has a single layout that ignores caps lock. Key 0 matches the Latin
                // layouts. The letter assignment does not follow the Latin pattern: ALEF, BET and
                // GIMMEL are on key 2, and DALET, HEH and VAV are on key 1.
                case 2:
                    mTitleMap.put(0, new RaySpeechItem[] {
                            RaySpeechToken.Key.DOT,
                            RaySpeechToken.Key.COMMA,
                            RaySpeechToken.Key.EXP_MARK,
                            RaySpeechToken.Key.QUESTION_MARK,
                            RaySpeechToken.Number.ONE
                    });
                    mTitleMap.put(1, new RaySpeechItem[] {
                            RaySpeechToken.Letter.HEBREW_DALET,
                            RaySpeechToken.Letter.HEBREW_HEH,
                            RaySpeechToken.Letter.HEBREW_VAV,
                            RaySpeechToken.Number.TWO,
                            RaySpeechToken.Actions.READ
                    });
                    mTitleMap.put(2, new RaySpeechItem[] {
                            RaySpeechToken.Letter.HEBREW_ALEF,
                            RaySpeechToken.Letter.HEBREW_BET,
                            RaySpeechToken.Letter.HEBREW_GIMMEL,
                            RaySpeechToken.Number.THREE
                    });
                    // Final forms sit right after their base letters (MEM_SOF after MEM, NUN_SOF
                    // after NUN), so FOUR is at index 4.
                    mTitleMap.put(3, new RaySpeechItem[] {
                            RaySpeechToken.Letter.HEBREW_MEM,
                            RaySpeechToken.Letter.HEBREW_MEM_SOF,
                            RaySpeechToken.Letter.HEBREW_NUN,
                            RaySpeechToken.Letter.HEBREW_NUN_SOF,
                            RaySpeechToken.Number.FOUR,
                            RaySpeechToken.Actions.PREV_SCREEN
                    });
                    mTitleMap.put(4, new RaySpeechItem[] {
                            RaySpeechToken.Letter.HEBREW_YOD,
                            RaySpeechToken.Letter.HEBREW_CAF,
                            RaySpeechToken.Letter.HEBREW_CAF_SOF,
                            RaySpeechToken.Letter.HEBREW_LAMED,
                            RaySpeechToken.Number.FIVE
                    });
                    mTitleMap.put(5, new RaySpeechItem[] {
                            RaySpeechToken.Letter.HEBREW_ZAIN,
                            RaySpeechToken.Letter.HEBREW_HET,
                            RaySpeechToken.Letter.HEBREW_TET,
                            RaySpeechToken.Number.SIX,
                            RaySpeechToken.Keyboard.FINISH_TYPING
                    });
                    mTitleMap.put(6, new RaySpeechItem[] {
                            RaySpeechToken.Letter.HEBREW_REISH,
                            RaySpeechToken.Letter.HEBREW_SHIN,
                            RaySpeechToken.Letter.HEBREW_TAF,
                            RaySpeechToken.Number.SEVEN,
                            RaySpeechToken.Keyboard.DELETE_WORD
                    });
                    mTitleMap.put(7, new RaySpeechItem[] {
                            RaySpeechToken.Letter.HEBREW_TZADI,
                            RaySpeechToken.Letter.HEBREW_TZADI_SOF,
                            RaySpeechToken.Letter.HEBREW_KOF,
                            RaySpeechToken.Number.EIGHT,
                            RaySpeechToken.Actions.DELETE
                    });
                    mTitleMap.put(8, new RaySpeechItem[] {
                            RaySpeechToken.Letter.HEBREW_SAMECH,
                            RaySpeechToken.Letter.HEBREW_AIN,
                            RaySpeechToken.Letter.HEBREW_PEY,
                            RaySpeechToken.Letter.HEBREW_PEY_SOF,
                            RaySpeechToken.Number.NINE
                    });
                    // With no caps toggle, key 10 has 6 items with CHANGE_LANGUAGE and 5 without.
                    // NEW_LINE moves from index 4 to 3 when CHANGE_LANGUAGE is absent.
                    if (mIsChangeLanguage) {
                        mTitleMap.put(10, new RaySpeechItem[] {
                                RaySpeechToken.Key.LETTER_SPACE,
                                RaySpeechToken.Number.ZERO,
                                RaySpeechToken.UI.VOICE_TYPING,
                                RaySpeechToken.Settings.CHANGE_LANGUAGE,
                                RaySpeechToken.Key.NEW_LINE,
                                RaySpeechToken.Key.PLUS
                        });
                    } else {
                        mTitleMap.put(10, new RaySpeechItem[] {
                                RaySpeechToken.Key.LETTER_SPACE,
                                RaySpeechToken.Number.ZERO,
                                RaySpeechToken.UI.VOICE_TYPING,
                                RaySpeechToken.Key.NEW_LINE,
                                RaySpeechToken.Key.PLUS
                        });
                    }
                    break;
                // Arabic has a single layout that ignores caps lock. Its digits use the
                // Number.ARABIC tokens, and key 0 uses ARABIC_QUESTION_MARK in place of
                // QUESTION_MARK. The trailing comma after ARABIC_ONE adds no element, so key 0
                // still has five items.
                case 4:
                    mTitleMap.put(0, new RaySpeechItem[] {
                            RaySpeechToken.Key.DOT,
                            RaySpeechToken.Key.COMMA,
                            RaySpeechToken.Key.EXP_MARK,
                            RaySpeechToken.Key.ARABIC_QUESTION_MARK,
                            RaySpeechToken.Number.ARABIC_ONE,
                    });
                    mTitleMap.put(1, new RaySpeechItem[] {
                            RaySpeechToken.Letter.ARABIC_JEEM,
                            RaySpeechToken.Letter.ARABIC_HAH,
                            RaySpeechToken.Letter.ARABIC_KHAH,
                            RaySpeechToken.Number.ARABIC_TWO,
                            RaySpeechToken.Actions.READ
                    });
                    // Five letters precede the digit, so ARABIC_THREE is at index 5. The key has
                    // no action.
                    mTitleMap.put(2, new RaySpeechItem[] {
                            RaySpeechToken.Letter.ARABIC_ALIF,
                            RaySpeechToken.Letter.ARABIC_BEH,
                            RaySpeechToken.Letter.ARABIC_TEH,
                            RaySpeechToken.Letter.ARABIC_THEH,
                            RaySpeechToken.Letter.ARABIC_ALIF_MADDAH,
                            RaySpeechToken.Number.ARABIC_THREE
                    });
                    mTitleMap.put(3, new RaySpeechItem[] {
                            RaySpeechToken.Letter.ARABIC_TAH,
                            RaySpeechToken.Letter.ARABIC_ZAH,
                            RaySpeechToken.Letter.ARABIC_AIN,
                            RaySpeechToken.Letter.ARABIC_GHAIN,
                            RaySpeechToken.Number.ARABIC_FOUR,
                            RaySpeechToken.Actions.PREV_SCREEN
                    });
                    mTitleMap.put(4, new RaySpeechItem[] {
                            RaySpeechToken.Letter.ARABIC_SEEN,
                            RaySpeechToken.Letter.ARABIC_SHEEN,
                            RaySpeechToken.Letter.ARABIC_SAD,
                            RaySpeechToken.Letter.ARABIC_DAD,
                            RaySpeechToken.Number.ARABIC_FIVE
                    });
                    mTitleMap.put(5, new RaySpeechItem[] {
                            RaySpeechToken.Letter.ARABIC_DAL,
                            RaySpeechToken.Letter.ARABIC_THAL,
                            RaySpeechToken.Letter.ARABIC_REH,
                            RaySpeechToken.Letter.ARABIC_ZAIN,
                            RaySpeechToken.Number.ARABIC_SIX,
                            RaySpeechToken.Keyboard.FINISH_TYPING
                    });
                    // Key 6 holds eight letters, so ARABIC_SEVEN is at index 8 and DELETE_WORD at
                    // 9. At ten items it is the longest key array built here.
                    mTitleMap.put(6, new RaySpeechItem[] {
                            RaySpeechToken.Letter.ARABIC_WAW,
                            RaySpeechToken.Letter.ARABIC_YEH,
                            RaySpeechToken.Letter.ARABIC_HAMZA,
                            RaySpeechToken.Letter.ARABIC_TA_MARBUTAH,
                            RaySpeechToken.Letter.ARABIC_ALIF_HAMZA_ABOVE,
                            RaySpeechToken.Letter.ARABIC_ALIF_HAMZA_BELOW,
                            RaySpeechToken.Letter.ARABIC_YA_HAMZA,
                            RaySpeechToken.Letter.ARABIC_WAW_HAMZA,
                            RaySpeechToken.Number.ARABIC_SEVEN,
                            RaySpeechToken.Keyboard.DELETE_WORD
                    });
                    mTitleMap.put(7, new RaySpeechItem[] {
                            RaySpeechToken.Letter.ARABIC_MEEM,
                            RaySpeechToken.Letter.ARABIC_NOON,
                            RaySpeechToken.Letter.ARABIC_HEH,
                            RaySpeechToken.Number.ARABIC_EIGHT,
                            RaySpeechToken.Actions.DELETE
                    });
                    mTitleMap.put(8, new RaySpeechItem[] {
                            RaySpeechToken.Letter.ARABIC_FEH,
                            RaySpeechToken.Letter.ARABIC_QAF,
                            RaySpeechToken.Letter.ARABIC_KAF,
                            RaySpeechToken.Letter.ARABIC_LAM,
                            RaySpeechToken.Number.ARABIC_NINE
                    });
                    if (mIsChangeLanguage) {
                        // Key 10 keeps the shape of the Hebrew case but uses ARABIC_ZERO for the
                        // digit. NEW_LINE is at index 4 with CHANGE_LANGUAGE and at 3 without.
                        mTitleMap.put(10, new RaySpeechItem[] {
                                RaySpeechToken.Key.LETTER_SPACE,
                                RaySpeechToken.Number.ARABIC_ZERO,
                                RaySpeechToken.UI.VOICE_TYPING,
                                RaySpeechToken.Settings.CHANGE_LANGUAGE,
                                RaySpeechToken.Key.NEW_LINE,
                                RaySpeechToken.Key.PLUS
                        });
                    } else {
                        mTitleMap.put(10, new RaySpeechItem[] {
                                RaySpeechToken.Key.LETTER_SPACE,
                                RaySpeechToken.Number.ARABIC_ZERO,
                                RaySpeechToken.UI.VOICE_TYPING,
                                RaySpeechToken.Key.NEW_LINE,
                                RaySpeechToken.Key.PLUS
                        });
                    }
                    break;
                // Key 0 is put once, before the caps check, and serves both caps states. The Latin
                // cases put it separately in each branch.
                case 8:
                    mTitleMap.put(0, new RaySpeechItem[] {
                            RaySpeechToken.Key.DOT,
                            RaySpeechToken.Key.COMMA,
                            RaySpeechToken.Key.EXP_MARK,
                            RaySpeechToken.Key.QUESTION_MARK,
                            RaySpeechToken.Number.ONE
                    });
                    // In the Cyrillic case, the caps check governs only keys 1 to 8 and 10. Across
                    // keys 1 to 8 the thirty-three letters are spread four per key, except key 2,
                    // which holds five.
                    if (mIsCapsLockOn) {
                        // caps lock is on
                        mTitleMap.put(1, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_A,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_BE,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_VE,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_GHE,
                                RaySpeechToken.Number.TWO,
                                RaySpeechToken.Actions.READ
                        });
                        // Five letters precede the digit, so THREE is at index 5. The trailing
                        // comma adds no element.
                        mTitleMap.put(2, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_DE,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_IE,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_IO,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_ZHE,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_ZE,
                                RaySpeechToken.Number.THREE,
                        });
                        mTitleMap.put(3, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_I,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_SHORT_I,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_KA,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_EL,
                                RaySpeechToken.Number.FOUR,
                                RaySpeechToken.Actions.PREV_SCREEN
                        });
                        // The trailing comma after FIVE adds no element, so the key has five
                        // items.
                        mTitleMap.put(4, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_EM,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_EN,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_O,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_PE,
                                RaySpeechToken.Number.FIVE,
                        });
                        mTitleMap.put(5, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_ER,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_ES,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_TE,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_U,
                                RaySpeechToken.Number.SIX,
                                RaySpeechToken.Keyboard.FINISH_TYPING
                        });
                        mTitleMap.put(6, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_EF,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_HA,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_TSE,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_CHE,
                                RaySpeechToken.Number.SEVEN,
                                RaySpeechToken.Keyboard.DELETE_WORD
                        });
                        mTitleMap.put(7, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_SHA,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_SHCHA,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_HARD_SIGN,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_YERU,
                                RaySpeechToken.Number.EIGHT,
                                RaySpeechToken.Actions.DELETE
                        });
                        // The trailing comma after NINE adds no element. NINE is at index 4, and
                        // the key has no action.
                        mTitleMap.put(8, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_SOFT_SIGN,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_E,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_YU,
                                RaySpeechToken.Letter.CYRILLIC_CAPITAL_YA,
                                RaySpeechToken.Number.NINE,
                        });
                        if (mIsChangeLanguage) {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Settings.CHANGE_LANGUAGE,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        } else {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        }
                    } else {
                        // caps lock is off
                        mTitleMap.put(1, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_A,
                                RaySpeechToken.Letter.CYRILLIC_BE,
                                RaySpeechToken.Letter.CYRILLIC_VE,
                                RaySpeechToken.Letter.CYRILLIC_GHE,
                                RaySpeechToken.Number.TWO,
                                RaySpeechToken.Actions.READ
                        });
                        // The lower case Cyrillic arrays keep the same letters at the same indices
                        // as the upper case ones.
                        mTitleMap.put(2, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_DE,
                                RaySpeechToken.Letter.CYRILLIC_IE,
                                RaySpeechToken.Letter.CYRILLIC_IO,
                                RaySpeechToken.Letter.CYRILLIC_ZHE,
                                RaySpeechToken.Letter.CYRILLIC_ZE,
                                RaySpeechToken.Number.THREE
                        });
                        mTitleMap.put(3, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_I,
                                RaySpeechToken.Letter.CYRILLIC_SHORT_I,
                                RaySpeechToken.Letter.CYRILLIC_KA,
                                RaySpeechToken.Letter.CYRILLIC_EL,
                                RaySpeechToken.Number.FOUR,
                                RaySpeechToken.Actions.PREV_SCREEN
                        });
                        mTitleMap.put(4, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_EM,
                                RaySpeechToken.Letter.CYRILLIC_EN,
                                RaySpeechToken.Letter.CYRILLIC_O,
                                RaySpeechToken.Letter.CYRILLIC_PE,
                                RaySpeechToken.Number.FIVE
                        });
                        mTitleMap.put(5, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_ER,
                                RaySpeechToken.Letter.CYRILLIC_ES,
                                RaySpeechToken.Letter.CYRILLIC_TE,
                                RaySpeechToken.Letter.CYRILLIC_U,
                                RaySpeechToken.Number.SIX,
                                RaySpeechToken.Keyboard.FINISH_TYPING
                        });
                        mTitleMap.put(6, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_EF,
                                RaySpeechToken.Letter.CYRILLIC_HA,
                                RaySpeechToken.Letter.CYRILLIC_TSE,
                                RaySpeechToken.Letter.CYRILLIC_CHE,
                                RaySpeechToken.Number.SEVEN,
                                RaySpeechToken.Keyboard.DELETE_WORD
                        });
                        mTitleMap.put(7, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_SHA,
                                RaySpeechToken.Letter.CYRILLIC_SHCHA,
                                RaySpeechToken.Letter.CYRILLIC_HARD_SIGN,
                                RaySpeechToken.Letter.CYRILLIC_YERU,
                                RaySpeechToken.Number.EIGHT,
                                RaySpeechToken.Actions.DELETE
                        });
                        mTitleMap.put(8, new RaySpeechItem[] {
                                RaySpeechToken.Letter.CYRILLIC_SOFT_SIGN,
                                RaySpeechToken.Letter.CYRILLIC_E,
                                RaySpeechToken.Letter.CYRILLIC_YU,
                                RaySpeechToken.Letter.CYRILLIC_YA,
                                RaySpeechToken.Number.NINE,
                        });
                        if (mIsChangeLanguage) {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Settings.CHANGE_LANGUAGE,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        } else {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        }
                    }
                    break;
                // Case 9 places its extra letters inside the run. On key 1, A_DIAERESIS follows A
                // and S_SHARP sits between B and C, so TWO is at index 5. O_DIAERESIS follows O on
                // key 5, and U_DIAERESIS precedes V on key 7.
                case 9:
                    if (mIsCapsLockOn) {
                        // caps lock is on
                        mTitleMap.put(0, new RaySpeechItem[] {
                                RaySpeechToken.Key.DOT,
                                RaySpeechToken.Key.COMMA,
                                RaySpeechToken.Key.EXP_MARK,
                                RaySpeechToken.Key.QUESTION_MARK,
                                RaySpeechToken.Number.ONE
                        });
                        // Five letters precede the digit, so TWO is at index 5 and READ at 6, for
                        // seven items.
                        mTitleMap.put(1, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_A,
                                RaySpeechToken.Letter.LATIN_CAPITAL_A_DIAERESIS,
                                RaySpeechToken.Letter.LATIN_CAPITAL_B,
                                RaySpeechToken.Letter.LATIN_CAPITAL_S_SHARP,
                                RaySpeechToken.Letter.LATIN_CAPITAL_C,
                                RaySpeechToken.Number.TWO,
                                RaySpeechToken.Actions.READ
                        });
                        mTitleMap.put(2, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_D,
                                RaySpeechToken.Letter.LATIN_CAPITAL_E,
                                RaySpeechToken.Letter.LATIN_CAPITAL_F,
                                RaySpeechToken.Number.THREE
                        });
                        mTitleMap.put(3, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_G,
                                RaySpeechToken.Letter.LATIN_CAPITAL_H,
                                RaySpeechToken.Letter.LATIN_CAPITAL_I,
                                RaySpeechToken.Number.FOUR,
                                RaySpeechToken.Actions.PREV_SCREEN
                        });
                        mTitleMap.put(4, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_J,
                                RaySpeechToken.Letter.LATIN_CAPITAL_K,
                                RaySpeechToken.Letter.LATIN_CAPITAL_L,
                                RaySpeechToken.Number.FIVE
                        });
                        // O_DIAERESIS follows O, so SIX is at index 4 and FINISH_TYPING at 5.
                        mTitleMap.put(5, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_M,
                                RaySpeechToken.Letter.LATIN_CAPITAL_N,
                                RaySpeechToken.Letter.LATIN_CAPITAL_O,
                                RaySpeechToken.Letter.LATIN_CAPITAL_O_DIAERESIS,
                                RaySpeechToken.Number.SIX,
                                RaySpeechToken.Keyboard.FINISH_TYPING
                        });
                        mTitleMap.put(6, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_P,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Q,
                                RaySpeechToken.Letter.LATIN_CAPITAL_R,
                                RaySpeechToken.Letter.LATIN_CAPITAL_S,
                                RaySpeechToken.Number.SEVEN,
                                RaySpeechToken.Keyboard.DELETE_WORD
                        });
                        mTitleMap.put(7, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_T,
                                RaySpeechToken.Letter.LATIN_CAPITAL_U,
                                RaySpeechToken.Letter.LATIN_CAPITAL_U_DIAERESIS,
                                RaySpeechToken.Letter.LATIN_CAPITAL_V,
                                RaySpeechToken.Number.EIGHT,
                                RaySpeechToken.Actions.DELETE
                        });
                        mTitleMap.put(8, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_W,
                                RaySpeechToken.Letter.LATIN_CAPITAL_X,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Y,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Z,
                                RaySpeechToken.Number.NINE
                        });
                        if (mIsChangeLanguage) {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Settings.CHANGE_LANGUAGE,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        } else {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        }
                    } else {
                        // caps lock is off
                        mTitleMap.put(0, new RaySpeechItem[] {
                                RaySpeechToken.Key.DOT,
                                RaySpeechToken.Key.COMMA,
                                RaySpeechToken.Key.EXP_MARK,
                                RaySpeechToken.Key.QUESTION_MARK,
                                RaySpeechToken.Number.ONE
                        });
                        mTitleMap.put(1, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_A,
                                RaySpeechToken.Letter.LATIN_A_DIAERESIS,
                                RaySpeechToken.Letter.LATIN_B,
                                RaySpeechToken.Letter.LATIN_S_SHARP,
                                RaySpeechToken.Letter.LATIN_C,
                                RaySpeechToken.Number.TWO,
                                RaySpeechToken.Actions.READ
                        });
                        mTitleMap.put(2, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_D,
                                RaySpeechToken.Letter.LATIN_E,
                                RaySpeechToken.Letter.LATIN_F,
                                RaySpeechToken.Number.THREE
                        });
                        mTitleMap.put(3, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_G,
                                RaySpeechToken.Letter.LATIN_H,
                                RaySpeechToken.Letter.LATIN_I,
                                RaySpeechToken.Number.FOUR,
                                RaySpeechToken.Actions.PREV_SCREEN
                        });
                        mTitleMap.put(4, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_J,
                                RaySpeechToken.Letter.LATIN_K,
                                RaySpeechToken.Letter.LATIN_L,
                                RaySpeechToken.Number.FIVE
                        });
                        mTitleMap.put(5, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_M,
                                RaySpeechToken.Letter.LATIN_N,
                                RaySpeechToken.Letter.LATIN_O,
                                RaySpeechToken.Letter.LATIN_O_DIAERESIS,
                                RaySpeechToken.Number.SIX,
                                RaySpeechToken.Keyboard.FINISH_TYPING
                        });
                        mTitleMap.put(6, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_P,
                                RaySpeechToken.Letter.LATIN_Q,
                                RaySpeechToken.Letter.LATIN_R,
                                RaySpeechToken.Letter.LATIN_S,
                                RaySpeechToken.Number.SEVEN,
                                RaySpeechToken.Keyboard.DELETE_WORD
                        });
                        mTitleMap.put(7, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_T,
                                RaySpeechToken.Letter.LATIN_U,
                                RaySpeechToken.Letter.LATIN_U_DIAERESIS,
                                RaySpeechToken.Letter.LATIN_V,
                                RaySpeechToken.Number.EIGHT,
                                RaySpeechToken.Actions.DELETE
                        });
                        mTitleMap.put(8, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_W,
                                RaySpeechToken.Letter.LATIN_X,
                                RaySpeechToken.Letter.LATIN_Y,
                                RaySpeechToken.Letter.LATIN_Z,
                                RaySpeechToken.Number.NINE
                        });
                        if (mIsChangeLanguage) {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Settings.CHANGE_LANGUAGE,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        } else {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        }
                    }
                    break;
                // Case 12 adds acute and double acute letters next to their base letters. Keys 4
                // and 6 keep the plain Latin content of cases 0 and 1.
                case 12:
                    if (mIsCapsLockOn) {
                        // caps lock is on
                        mTitleMap.put(0, new RaySpeechItem[] {
                                RaySpeechToken.Key.DOT,
                                RaySpeechToken.Key.COMMA,
                                RaySpeechToken.Key.EXP_MARK,
                                RaySpeechToken.Key.QUESTION_MARK,
                                RaySpeechToken.Number.ONE
                        });
                        mTitleMap.put(1, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_A,
                                RaySpeechToken.Letter.LATIN_CAPITAL_A_ACUTE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_B,
                                RaySpeechToken.Letter.LATIN_CAPITAL_C,
                                RaySpeechToken.Number.TWO,
                                RaySpeechToken.Actions.READ
                        });
                        // E_ACUTE sits between E and F, so THREE is at index 4.
                        mTitleMap.put(2, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_D,
                                RaySpeechToken.Letter.LATIN_CAPITAL_E,
                                RaySpeechToken.Letter.LATIN_CAPITAL_E_ACUTE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_F,
                                RaySpeechToken.Number.THREE
                        });
                        mTitleMap.put(3, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_G,
                                RaySpeechToken.Letter.LATIN_CAPITAL_H,
                                RaySpeechToken.Letter.LATIN_CAPITAL_I,
                                RaySpeechToken.Letter.LATIN_CAPITAL_I_ACUTE,
                                RaySpeechToken.Number.FOUR,
                                RaySpeechToken.Actions.PREV_SCREEN
                        });
                        mTitleMap.put(4, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_J,
                                RaySpeechToken.Letter.LATIN_CAPITAL_K,
                                RaySpeechToken.Letter.LATIN_CAPITAL_L,
                                RaySpeechToken.Number.FIVE
                        });
                        // O_DIAERESIS and O_DOUBLE_ACUTE follow O, so SIX is at index 5 and
                        // FINISH_TYPING at 6.
                        mTitleMap.put(5, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_M,
                                RaySpeechToken.Letter.LATIN_CAPITAL_N,
                                RaySpeechToken.Letter.LATIN_CAPITAL_O,
                                RaySpeechToken.Letter.LATIN_CAPITAL_O_DIAERESIS,
                                RaySpeechToken.Letter.LATIN_CAPITAL_O_DOUBLE_ACUTE,
                                RaySpeechToken.Number.SIX,
                                RaySpeechToken.Keyboard.FINISH_TYPING
                        });
                        mTitleMap.put(6, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_P,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Q,
                                RaySpeechToken.Letter.LATIN_CAPITAL_R,
                                RaySpeechToken.Letter.LATIN_CAPITAL_S,
                                RaySpeechToken.Number.SEVEN,
                                RaySpeechToken.Keyboard.DELETE_WORD
                        });
                        // Six letters precede the digit, so EIGHT is at index 6 and DELETE at 7,
                        // for eight items.
                        mTitleMap.put(7, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_T,
                                RaySpeechToken.Letter.LATIN_CAPITAL_U,
                                RaySpeechToken.Letter.LATIN_CAPITAL_U_ACUTE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_U_DIAERESIS,
                                RaySpeechToken.Letter.LATIN_CAPITAL_U_DOUBLE_ACUTE,
                                RaySpeechToken.Letter.LATIN_CAPITAL_V,
                                RaySpeechToken.Number.EIGHT,
                                RaySpeechToken.Actions.DELETE
                        });
                        mTitleMap.put(8, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_CAPITAL_W,
                                RaySpeechToken.Letter.LATIN_CAPITAL_X,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Y,
                                RaySpeechToken.Letter.LATIN_CAPITAL_Z,
                                RaySpeechToken.Number.NINE
                        });
                        if (mIsChangeLanguage) {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Settings.CHANGE_LANGUAGE,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        } else {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        }
                    } else {
                        // caps lock is off
                        mTitleMap.put(0, new RaySpeechItem[] {
                                RaySpeechToken.Key.DOT,
                                RaySpeechToken.Key.COMMA,
                                RaySpeechToken.Key.EXP_MARK,
                                RaySpeechToken.Key.QUESTION_MARK,
                                RaySpeechToken.Number.ONE
                        });
                        mTitleMap.put(1, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_A,
                                RaySpeechToken.Letter.LATIN_A_ACUTE,
                                RaySpeechToken.Letter.LATIN_B,
                                RaySpeechToken.Letter.LATIN_C,
                                RaySpeechToken.Number.TWO,
                                RaySpeechToken.Actions.READ
                        });
                        mTitleMap.put(2, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_D,
                                RaySpeechToken.Letter.LATIN_E,
                                RaySpeechToken.Letter.LATIN_E_ACUTE,
                                RaySpeechToken.Letter.LATIN_F,
                                RaySpeechToken.Number.THREE
                        });
                        mTitleMap.put(3, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_G,
                                RaySpeechToken.Letter.LATIN_G_BREVE,
                                RaySpeechToken.Letter.LATIN_H,
                                RaySpeechToken.Letter.LATIN_I,
                                RaySpeechToken.Letter.LATIN_I_ACUTE,
                                RaySpeechToken.Number.FOUR,
                                RaySpeechToken.Actions.PREV_SCREEN
                        });
                        mTitleMap.put(4, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_J,
                                RaySpeechToken.Letter.LATIN_K,
                                RaySpeechToken.Letter.LATIN_L,
                                RaySpeechToken.Number.FIVE
                        });
                        mTitleMap.put(5, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_M,
                                RaySpeechToken.Letter.LATIN_N,
                                RaySpeechToken.Letter.LATIN_O,
                                RaySpeechToken.Letter.LATIN_O_ACUTE,
                                RaySpeechToken.Letter.LATIN_O_DIAERESIS,
                                RaySpeechToken.Letter.LATIN_O_DOUBLE_ACUTE,
                                RaySpeechToken.Number.SIX,
                                RaySpeechToken.Keyboard.FINISH_TYPING
                        });
                        mTitleMap.put(6, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_P,
                                RaySpeechToken.Letter.LATIN_Q,
                                RaySpeechToken.Letter.LATIN_R,
                                RaySpeechToken.Letter.LATIN_S,
                                RaySpeechToken.Number.SEVEN,
                                RaySpeechToken.Keyboard.DELETE_WORD
                        });
                        mTitleMap.put(7, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_T,
                                RaySpeechToken.Letter.LATIN_U,
                                RaySpeechToken.Letter.LATIN_U_ACUTE,
                                RaySpeechToken.Letter.LATIN_U_DIAERESIS,
                                RaySpeechToken.Letter.LATIN_U_DOUBLE_ACUTE,
                                RaySpeechToken.Letter.LATIN_V,
                                RaySpeechToken.Number.EIGHT,
                                RaySpeechToken.Actions.DELETE
                        });
                        mTitleMap.put(8, new RaySpeechItem[] {
                                RaySpeechToken.Letter.LATIN_W,
                                RaySpeechToken.Letter.LATIN_X,
                                RaySpeechToken.Letter.LATIN_Y,
                                RaySpeechToken.Letter.LATIN_Z,
                                RaySpeechToken.Number.NINE
                        });
                        if (mIsChangeLanguage) {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Settings.CHANGE_LANGUAGE,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        } else {
                            mTitleMap.put(10, new RaySpeechItem[] {
                                    RaySpeechToken.Key.LETTER_SPACE,
                                    RaySpeechToken.Number.ZERO,
                                    RaySpeechToken.UI.VOICE_TYPING,
                                    RaySpeechToken.Keyboard.SET_CAPS_OFF,
                                    RaySpeechToken.Key.NEW_LINE,
                                    RaySpeechToken.Key.PLUS
                            });
                        }
                    }
                    break;
                // Languages without a case put no per-language keys, so keys 0 to 8 and 10 keep
                // whatever an earlier call stored. Keys 9 and 11 are still put below. If no
                // earlier call stored them, SparseArray.get returns null for those keys.
                default:
                    break;
            }
            // Common map
            mTitleMap.put(9, new RaySpeechItem[] {
                    RaySpeechToken.Key.STAR,
                    RaySpeechToken.Key.AT,
                    RaySpeechToken.Key.LEFT_BRACKET,
                    RaySpeechToken.Key.RIGHT_BRACKET,
                    RaySpeechToken.Key.DASH,
                    RaySpeechToken.Keyboard.DELETE_WHOLE
            });

            // Keys 9 and 11 are put after the switch for every language, including the default
            // branch and cases 2 and 4. They depend neither on caps lock nor on the change
            // language flag. Key 9 ends with DELETE_WHOLE, as it does in the numeric layout. Key
            // 11 carries no action.
            mTitleMap.put(11, new RaySpeechItem[] {
                    RaySpeechToken.Key.HASH,
                    RaySpeechToken.Key.COLON,
                    RaySpeechToken.Key.SEMICOLON,
                    RaySpeechToken.Key.SLASH,
                    RaySpeechToken.Key.APOSTROPHE
            });
        }
    }

}
