package com.ray.framework.v3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.soltalin.CoreTestKit;
import com.tallanex.settings.RayManager;
import com.tallanex.speech.RaySpeechTTS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A v3 host shows a list page that is stepped and selected. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RayListPageTest {

    private static RayElement item(String text) {
        return new RayElement(text, new RaySpeechTTS(text));
    }

    /** A page that never sets its elements; its load timer runs 2 s. */
    public static class Unloaded extends V3Kit.ListPage {
        @Override
        public void populateElements() {
        }

        @Override
        protected int getTimeOutInSeconds() {
            return 2;
        }
    }

    private static V3Kit.ListPage page(String... texts) {
        RayElement[] elements = new RayElement[texts.length];
        for (int i = 0; i < texts.length; i++)
            elements[i] = item(texts[i]);
        return new V3Kit.ListPage(elements);
    }

    @Test
    public void keysStepThroughTheListAndSelect() {
        V3Kit.ListPage page = page("alpha", "beta", "gamma");
        V3Kit.Host host = V3Kit.open(page);
        assertEquals(Arrays.asList("test_list", "num_of_items", "3"), CoreTestKit.said());
        assertEquals(V3Kit.ListPage.class.getName(), RayManager.getField(host, "last_activity"));

        // The first key only announces the current item; later keys move one step each.
        V3Kit.key(host, KeyEvent.KEYCODE_DPAD_DOWN);
        V3Kit.key(host, KeyEvent.KEYCODE_DPAD_DOWN);
        V3Kit.key(host, KeyEvent.KEYCODE_DPAD_DOWN);
        V3Kit.key(host, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(Arrays.asList("alpha", "beta", "gamma", "beta"), CoreTestKit.said());

        V3Kit.key(host, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, page.selectedIndex);
        assertEquals("beta", page.selectedText);
    }

    @Test
    public void aPageLeftWhileLoadingLeavesTheNextPageOpen() throws Exception {
        V3Kit.Host host = V3Kit.open(page("alpha"));
        host.pushRayPage(new Unloaded());
        CoreTestKit.idle();
        host.back();
        CoreTestKit.idleFor(1000);  // the page's fade-out ends: it is destroyed
        V3Kit.ListPage next = page("beta");
        host.pushRayPage(next);
        V3Kit.waitLoaded(next);
        Thread.sleep(2500);  // past the left page's timer
        CoreTestKit.idle();
        assertTrue(host.top() == next);
    }

    @Test
    public void actionElementCallsItsOwnListener() {
        final List<Integer> chosen = new ArrayList<Integer>();
        RayActionElement action = new RayActionElement(item("call"), new OnActionSelectedListener() {
            @Override
            public void onActionSelected(int index) {
                chosen.add(index);
            }
        });
        V3Kit.ListPage page = new V3Kit.ListPage(action);
        V3Kit.Host host = V3Kit.open(page);
        assertEquals(Arrays.asList("test_list", "single_item"), CoreTestKit.said());

        V3Kit.key(host, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Arrays.asList(0), chosen);
        assertEquals(-1, page.selectedIndex);
    }

    @Test
    public void emptyListSaysSoAndSelectGoesBack() {
        V3Kit.ListPage page = page();
        V3Kit.Host host = V3Kit.open(page);
        assertEquals(Arrays.asList("test_list", "empty_list"), CoreTestKit.said());
        assertEquals(0, page.getNumberOfElements());
        assertEquals("prev_screen", page.getCurrentElement().getText());

        V3Kit.event(page, 103);
        assertEquals(-1, page.selectedIndex);
        assertTrue(host.isFinishing());
    }

    @Test
    public void pullLeftPutsBackInPlaceUntilCancelled() {
        V3Kit.ListPage page = page("alpha", "beta");
        V3Kit.Host host = V3Kit.open(page);
        CoreTestKit.said();

        V3Kit.event(page, 21);
        V3Kit.event(page, 54);
        assertEquals("prev_screen", page.getCurrentElement().getText());
        V3Kit.event(page, 5);
        assertEquals("alpha", page.getCurrentElement().getText());
        assertEquals(Arrays.asList("alpha", "prev_screen"), CoreTestKit.said());

        // Releasing on the back placeholder leaves the page instead of selecting "alpha".
        V3Kit.event(page, 21);
        V3Kit.event(page, 54);
        V3Kit.event(page, 22);
        assertEquals(-1, page.selectedIndex);
        assertTrue(host.isFinishing());
    }

    @Test
    public void longKeyPressBrowsesLetterGroupsAndReleaseLandsOnGroupStart() {
        V3Kit.ListPage page = page("cherry", "Apple", "banana", "avocado");
        page.sorter = new ABListSorter();
        V3Kit.Host host = V3Kit.open(page);
        assertEquals("Apple", page.getCurrentElement().getText());

        // Holding a key for 2 s switches to the letter groups (event 24), releasing it back (23).
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        CoreTestKit.idleFor(3000);
        String group = page.getCurrentElement().getText();
        assertTrue(CoreTestKit.said().contains(group.toLowerCase()));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        CoreTestKit.idle();
        String first = group.equals("A") ? "Apple" : group.equals("B") ? "banana" : "cherry";
        assertEquals(first, page.getCurrentElement().getText());

        // The index reported is the item's place in the caller's (unsorted) array.
        V3Kit.key(host, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(Arrays.asList("cherry", "Apple", "banana", "avocado").indexOf(first), page.selectedIndex);
    }

    @Test
    public void searchFiltersAndKeepsTheCallerIndex() {
        V3Kit.ListPage page = page("alpha", "beta", "gamma", "delta");
        V3Kit.Host host = V3Kit.open(page);

        V3Kit.event(page, 35);
        Intent keyboard = shadowOf(host).getNextStartedActivity();
        assertEquals("com.ray.KEYBOARD", keyboard.getAction());

        page.onActivityResult(9001, Activity.RESULT_OK,
                new Intent().putExtra("com.ray.dialer.EXTRA_TEXT", "ELT"));
        V3Kit.waitLoaded(page);
        assertEquals(1, page.getNumberOfElements());
        V3Kit.key(host, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("delta", page.selectedText);
        assertEquals(3, page.selectedIndex);

        // A new search shows the full list again; a cancelled keyboard leaves it so.
        V3Kit.event(page, 35);
        page.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        V3Kit.waitLoaded(page);
        assertEquals(4, page.getNumberOfElements());
        assertFalse(host.isFinishing());
    }

    @Test
    public void abSorterGroupsByFirstLetterIgnoringCase() {
        RayElement[] elements = { item("bean"), item("Avocado"), item("apple"), item("Cherry") };
        RayListSorter.SortedData data = new ABListSorter().sort(elements);

        List<String> sorted = new ArrayList<String>();
        for (RayElement e : data.elementsArray)
            sorted.add(e.getText());
        assertEquals(Arrays.asList("apple", "Avocado", "bean", "Cherry"), sorted);
        assertEquals(Arrays.asList(0, 2, 3), data.indexArray);
        assertEquals("A", data.groupArray.get(0).getText());
        assertEquals("c", data.groupArray.get(2).getSpeechElements()[0].getText());
    }
}
