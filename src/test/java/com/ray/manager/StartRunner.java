package com.ray.manager;

/*
 * START RUNNER: starts the app as a phone does and passes a user's input to it. Not a test (the name
 * keeps it out of the plain `mvn test`). Run:
 *   mvn -B test -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false -Dinput="down down select back"
 * Options (system properties): -Dinput="..." the user's steps; -Dwizard=N stores manager_pref
 * wizard_flag_v2=N first (2 = a later run: home page); -Daccount=NAME[,NAME2] the Google accounts on
 * the device (default ray.user@gmail.com, empty = none); -Drundir=DIR for the PNGs (default
 * <build.dir or target>/run); -Dsettle=MS longest wait per step (default 20000).
 * Input syntax: steps split by spaces or commas; STEP*N repeats a step N times.
 *   up down left right   DPAD keys (down = next item 101, up = previous 102, right = select 103)
 *   select               DPAD_CENTER (103; in a dialog: its key handling)
 *   back                 DPAD_LEFT (105 = back)      enter, menu   ENTER / MENU (105)
 *   key:NAME | key:NN    any key, e.g. key:DEL, key:66 (always ACTION_DOWN then ACTION_UP)
 *   continue             taps the showing dialog's positive button (e.g. the welcome dialog's Continue)
 *   click:TEXT           taps the view (button) showing TEXT in the dialog or screen
 *   tap | tap:X,Y        a short touch (default at the centre 540,960)
 *   hold | hold:DIR      press at the centre, wait 350 ms (hold), move 300 px to DIR (up down left right
 *                        ul ur dl dr), wait 500 ms, lift (lists: lift = select; stars: DIR picks a slot);
 *                        hold:DIR:MS rests MS ms before the lift (stars: 5000+ = the slot's alternative)
 *   hold:DIR+DIR[+DIR...][:MS]  a bent hold: after each 300 px leg 350 ms more, then the next DIR (the
 *                        Ray dialer moves one key per leg from 5: hold:dl+down = *, hold:dr+down = #)
 *   swipe:left|right     one quick swipe; swipe2:left|right two quick swipes (swipe2:left = back)
 *   type:TEXT            the soft keyboard types TEXT as it is ('_' stays; key:SPACE types a space) into the
 *                        focused (else the first) text field
 *   answer[:KEY=VALUE]   the other app asked for a result (e.g. the account picker) returns OK with the
 *                        extra KEY=VALUE (answer:authAccount=NAME), or is cancelled (no argument)
 *   wait:MS              let MS milliseconds pass
 *   alarm                time moves on to the next alarm the app set (AlarmManager) and the system delivers
 *                        it (a broadcast to a receiver, or a service or activity started); the looper's clock
 *                        moves, the wall clock (System.currentTimeMillis) stays the real one
 *   sms:FROM:TEXT        the network delivers an SMS from FROM (SMS_RECEIVED with its PDU); '_' in TEXT is a space
 *   ring:NUMBER          a call from NUMBER rings (call state and PHONE_STATE broadcast)   hangup   the call ends
 *   boot                 the phone restarted: the system sends BOOT_COMPLETED to the manifest's boot receivers
 *   push:KEY=VALUE[;KEY=VALUE...]  the push service delivers a message with those fields (c2dm RECEIVE, string
 *                        extras), e.g. push:action=beep, push:action=location;email=a@b.c;messageId=1
 * The world's steps and options (fix: dtap tag: see: note: ocr: hear: ble: allow: notify: widget widget:N; -Dfix
 *   -Dmusic -Ddrive -Dwifi -Dnfc -Dapps -Dallow -Dwhatsapp): PhoneWorld and the README.
 * The phone's part: all manifest permissions granted, one Google account with its mail token, a battery at
 * 87% (discharging), 3.81 GB of free storage,
 * TTS ready (onInit SUCCESS on every new TextToSpeech), media playing 300 ms, a radio in
 * service (network 42501) that sends SMS, calls handed to the system's call screen, a mail server
 * (GreenMail on free local ports, the mail.* properties; the account's mailbox takes the token as password,
 * also by SMTP XOAUTH2),
 * the system providers Robolectric lacks (contacts with data/phones views, a calendar per account; call log,
 * sms/mms, media: empty SQLite), the app's process statics reset, activities started/finished/results as the
 * system does, services run as the system does (each started service created once, every start to
 * onStartCommand, destroyed on stopService/stopSelf; bindService binds it), and an uncaught exception on any
 * thread or in a service ends the run as a crash.
 * After each step it prints the new speech, the screen (activity, v3 page, title, list item or star
 * slots, dialog) and writes <rundir>/step-N.png.
 */

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartRunner {

    @Test
    public void run() throws Exception {
        Phone phone = Phone.start(System.getProperty("wizard", ""));
        System.out.println("StartRunner: started " + phone.app().getPackageName() + " from its MAIN/LAUNCHER entry");
        phone.report(0, "start");
        String[] steps = Phone.expand(System.getProperty("input", ""));
        for (int i = 0; i < steps.length && !phone.closed() && phone.crash() == null; i++) {
            phone.step(steps[i]);
            phone.report(i + 1, steps[i]);
        }
        if (phone.crash() != null) System.out.println("(the app crashed: on a phone it closes here)");
        else if (phone.closed()) System.out.println("(no activity left: the app has closed)");
    }
}
