package com.ray.framework.v3.activity;

import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;

import com.soltalin.CoreTestKit;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;

/**
 * A v3 host activity and small list and star pages for driving the framework in tests, with the
 * speech engine started so that what a page says can be read back.
 */
public final class V3Kit {

    private V3Kit() {
    }

    /** Pushes the page given to {@link #open} when the framework calls onRayCreate. */
    public static class Host extends DalviRix {
        static RayPage sFirstPage;
        final List<Integer> events = new ArrayList<Integer>();

        @Override
        public void onRayCreate() {
            if (sFirstPage != null)
                pushRayPage(sFirstPage);
        }

        public RayPage top() {
            return mFragmentStack.isEmpty() ? null : (RayPage) mFragmentStack.peek();
        }

        public int depth() {
            return mFragmentStack.size();
        }

        /** Records the events the framework sends, on top of the current page's overlay. */
        public void recordEvents() {
            setEventListener(new RayEventListener() {
                @Override
                public void onRayEvent(RayEvent event) {
                    events.add(event.getEvent());
                }

                @Override
                public boolean isActiveStartArea(float x, float y) {
                    return true;
                }

                @Override
                public boolean isActiveGestureArea(float x, float y) {
                    return true;
                }
            });
        }
    }

    public static class ListPage extends RayListPage {
        RayElement[] elements;
        RayListSorter sorter;
        int selectedIndex = -1;
        String selectedText;

        public ListPage(RayElement... elements) {
            this.elements = elements;
        }

        @Override
        public void populateElements() {
            setElements(elements, sorter);
        }

        @Override
        public void onSelect() {
            selectedIndex = getCurrentIndex();
            selectedText = getCurrentElement().getText();
        }

        @Override
        protected RaySpeechItem getPageName() {
            return new RaySpeechToken("test_list");
        }

        @Override
        public void onLoadRayPage() {
        }
    }

    public static class StarPage extends RayStarPage {
        final List<String> selected = new ArrayList<String>();
        RayActionElement[] actions;
        RaySpeechItem timeoutToken;
        int timeoutSeconds = 30;

        /** Each non-null name fills the slot of its position; selecting it records the name. */
        public StarPage(String... names) {
            actions = new RayActionElement[names.length];
            for (int i = 0; i < names.length; i++) {
                if (names[i] == null)
                    continue;
                final String name = names[i];
                actions[i] = new RayActionElement(new RayElement(name, new RaySpeechToken(name)),
                        new OnActionSelectedListener() {
                            @Override
                            public void onActionSelected(int index) {
                                selected.add(name + "@" + index);
                            }
                        });
            }
        }

        @Override
        public void populateActions() {
            if (actions != null)
                setActions(actions);
        }

        @Override
        protected RaySpeechItem getPageName() {
            return new RaySpeechToken("test_star");
        }

        @Override
        public void onLoadRayPage() {
        }

        @Override
        protected int getTimeOutInSeconds() {
            return timeoutSeconds;
        }

        @Override
        protected RaySpeechItem getTimeOutErrorToken() {
            return timeoutToken;
        }
    }

    /** The speech engine of the last {@link #open}; what it said is read from here. */
    public static ShadowTextToSpeech tts;

    /** Starts a visible host showing the page once it has loaded, with speech running. */
    public static Host open(RayPage page) {
        CoreTestKit.reset(RuntimeEnvironment.getApplication());
        tts = CoreTestKit.initSpeech(RuntimeEnvironment.getApplication());
        sSaid = 0;
        Host.sFirstPage = page;
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host.sFirstPage = null;
        waitLoaded(page);
        return controller.get();
    }

    /** What was said since the last call. */
    public static List<String> said() {
        List<String> all = CoreTestKit.spoken(tts);
        List<String> news = new ArrayList<String>(all.subList(sSaid, all.size()));
        sSaid = all.size();
        return news;
    }

    private static int sSaid;

    /** Pages load on a background thread and post back to the main looper. */
    public static void waitLoaded(RayPage page) {
        for (int i = 0; i < 200; i++) {
            CoreTestKit.idle();
            boolean loaded = page instanceof RayElementPage ? ((RayElementPage) page).isLoaded()
                    : page instanceof RayStarPage && ((RayStarPage) page).isLoaded();
            if (loaded)
                break;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        CoreTestKit.idle();
    }

    /** Sends a framework event straight to the page's overlay. */
    public static void event(RayPage page, int code) {
        ControlOverlay overlay = (ControlOverlay) ((ViewGroup) page.getView())
                .getChildAt(((ViewGroup) page.getView()).getChildCount() - 1);
        overlay.onRayEvent(new RayEvent(code, null));
        CoreTestKit.idle();
    }

    /** Presses and releases a key as a person would. */
    public static void key(DalviRix host, int keyCode) {
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        CoreTestKit.idle();
    }

}
