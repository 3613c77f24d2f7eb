package com.ray.framework.v3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.ray.framework.v3.confirm.OnConfirmResultListener;
import com.ray.framework.v3.confirm.SolroTiaPage;
import com.soltalin.CoreTestKit;
import com.tallanex.speech.RaySpeechToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The 8-direction star menu and the confirm page built on it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RayStarPageTest {

    @Test
    public void hoverSpeaksSlotAndLiftSelectsIt() {
        V3Kit.StarPage page = new V3Kit.StarPage("phone", "mail", null, "clock");
        V3Kit.open(page);
        assertEquals(Arrays.asList("test_star"), CoreTestKit.said());

        V3Kit.event(page, 21);
        V3Kit.event(page, 47); // finger moved down: slot 1
        V3Kit.event(page, 45); // right: slot 2 is empty
        V3Kit.event(page, 42); // up-left: slot 3
        assertEquals(Arrays.asList("mail", "empty", "clock"), CoreTestKit.said());
        V3Kit.event(page, 22);
        assertEquals(Arrays.asList("clock@3"), page.selected);

        // Lifting over an empty slot or outside the screen (5) selects nothing.
        V3Kit.event(page, 45);
        V3Kit.event(page, 22);
        V3Kit.event(page, 43);
        V3Kit.event(page, 5);
        assertEquals(Arrays.asList("clock@3"), page.selected);
    }

    @Test
    public void keysVisitFilledSlotsInOrderAndSelect() {
        V3Kit.StarPage page = new V3Kit.StarPage("phone", null, null, "clock");
        V3Kit.Host host = V3Kit.open(page);
        CoreTestKit.said();

        V3Kit.key(host, KeyEvent.KEYCODE_DPAD_DOWN);
        V3Kit.key(host, KeyEvent.KEYCODE_DPAD_DOWN);
        V3Kit.key(host, KeyEvent.KEYCODE_DPAD_DOWN); // slot 7 is the automatic back slot
        V3Kit.key(host, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(Arrays.asList("phone", "clock", "prev_screen", "clock"), CoreTestKit.said());
        V3Kit.key(host, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Arrays.asList("clock@3"), page.selected);
        assertSame(page, host.top());
    }

    @Test
    public void backSlotAndLeftKeyReturnToPreviousPage() {
        V3Kit.StarPage first = new V3Kit.StarPage("phone");
        V3Kit.Host host = V3Kit.open(first);
        V3Kit.StarPage second = new V3Kit.StarPage("mail");
        host.pushRayPage(second);
        V3Kit.waitLoaded(second);

        V3Kit.event(second, 41);
        V3Kit.event(second, 22);
        assertSame(first, host.top());

        host.pushRayPage(second = new V3Kit.StarPage("mail"));
        V3Kit.waitLoaded(second);
        V3Kit.key(host, KeyEvent.KEYCODE_DPAD_LEFT);
        assertSame(first, host.top());
        assertEquals(1, host.depth());
        assertTrue(second.selected.isEmpty() && first.selected.isEmpty());
    }

    @Test
    public void restingOnSlotArmsAlternativeActionForOneSelection() {
        V3Kit.StarPage page = new V3Kit.StarPage("phone");
        final List<Integer> alternative = new ArrayList<Integer>();
        page.alternative = new OnActionSelectedListener() {
            @Override
            public void onActionSelected(int index) {
                alternative.add(index);
            }
        };
        V3Kit.Host host = V3Kit.open(page);
        CoreTestKit.said();

        V3Kit.event(page, 43); // hover up, then rest there for 5 s
        CoreTestKit.idleFor(5000);
        assertEquals(Arrays.asList("phone", "select_application"), CoreTestKit.said());
        V3Kit.event(page, 22);
        assertEquals(Arrays.asList(0), alternative);
        assertTrue(page.selected.isEmpty());

        V3Kit.event(page, 43);
        V3Kit.event(page, 22);
        assertEquals(Arrays.asList("phone@0"), page.selected);
        assertEquals(Arrays.asList(0), alternative);
        assertSame(page, host.top());
    }

    @Test
    public void pageWithoutActionsSpeaksTimeoutAndLeaves() throws Exception {
        V3Kit.StarPage first = new V3Kit.StarPage("phone");
        V3Kit.Host host = V3Kit.open(first);
        V3Kit.StarPage empty = new V3Kit.StarPage();
        empty.actions = null;
        empty.timeoutSeconds = 1;
        empty.timeoutToken = new RaySpeechToken("server_error");
        host.pushRayPage(empty);
        for (int i = 0; i < 100 && host.top() != first; i++) {
            Thread.sleep(50);
            CoreTestKit.idle();
        }
        assertSame(first, host.top());
        assertTrue(CoreTestKit.said().contains("server_error"));
    }

    @Test
    public void keysWhileActionsLoadKeepThePage() {
        V3Kit.StarPage first = new V3Kit.StarPage("phone");
        V3Kit.Host host = V3Kit.open(first);
        V3Kit.StarPage loading = new V3Kit.StarPage();
        loading.actions = null;
        host.pushRayPage(loading);
        CoreTestKit.idle();
        V3Kit.key(host, KeyEvent.KEYCODE_DPAD_DOWN);
        V3Kit.key(host, KeyEvent.KEYCODE_DPAD_UP);
        assertSame(loading, host.top());
    }

    @Test
    public void confirmPageConfirmsOrCancelsThenLeaves() {
        V3Kit.StarPage first = new V3Kit.StarPage("phone");
        V3Kit.Host host = V3Kit.open(first);
        List<String> calls = new ArrayList<String>();
        Confirm confirm = new Confirm(calls);
        confirm.setDialogTitle(new RaySpeechToken("delete_contact"));
        confirm.setHeaderTitle("Dana");
        host.pushRayPage(confirm);
        V3Kit.waitLoaded(confirm);
        assertTrue(CoreTestKit.said().containsAll(Arrays.asList("delete_contact", "Dana")));

        V3Kit.event(confirm, 43); // up: confirm
        assertEquals(Collections.singletonList("confirm_do"), CoreTestKit.said());
        V3Kit.event(confirm, 22);
        assertEquals(Arrays.asList("confirm", "after:StarPage"), calls);
        assertSame(first, host.top());

        calls.clear();
        host.pushRayPage(confirm = new Confirm(calls));
        V3Kit.waitLoaded(confirm);
        V3Kit.event(confirm, 47); // down: cancel
        V3Kit.event(confirm, 22);
        assertEquals(Arrays.asList("cancel"), calls);
        assertSame(first, host.top());
    }

    /** Records the listener's calls and what is on top when doAfterConfirm runs. */
    public static class Confirm extends SolroTiaPage implements OnConfirmResultListener {
        final List<String> calls;

        public Confirm(List<String> calls) {
            this.calls = calls;
            setOnConfirmResultListener(this);
        }

        @Override
        public void confirm() {
            calls.add("confirm");
        }

        @Override
        public void cancel() {
            calls.add("cancel");
        }

        @Override
        public void doAfterConfirm() {
            calls.add("after:" + ((V3Kit.Host) getDalviRix()).top().getClass().getSimpleName());
        }
    }
}
