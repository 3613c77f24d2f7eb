package com.ray.framework.v3.activity;

import android.view.KeyEvent;
import android.view.ViewGroup;

import com.soltalin.CoreTestKit;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** A v3 host activity with small list and star pages, driven as the framework drives them. */
public final class V3Kit {

    private V3Kit() {
    }

    public static class Host extends DalviRix {
        static RayPage sFirstPage;
        final List<Integer> events = new ArrayList<Integer>();
        final List<Thread> threads = new ArrayList<Thread>();
        boolean rayCreated;

        @Override
        public void onRayCreate() {
            rayCreated = true;
            if (sFirstPage != null)
                pushRayPage(sFirstPage);
        }

        public RayPage top() {
            return mFragmentStack.isEmpty() ? null : (RayPage) mFragmentStack.peek();
        }

        public int depth() {
            return mFragmentStack.size();
        }

        /** Records the events the host sends to its listener, and the thread they come on. */
        public void recordEvents() {
            setEventListener(new RayEventListener() {
                @Override
                public void onRayEvent(RayEvent event) {
                    events.add(event.getEvent());
                    threads.add(Thread.currentThread());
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
        final RayElement[] elements;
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
        OnActionSelectedListener alternative;
        RaySpeechItem timeoutToken;
        int timeoutSeconds = 30;

        /** Each non-null name fills the slot of its position; selecting it records name@index. */
        public StarPage(String... names) {
            actions = new RayActionElement[names.length];
            for (int i = 0; i < names.length; i++) {
                final String name = names[i];
                if (name != null)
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
            if (alternative != null)
                setAlternativeAction(0, new RayElement("pick", new RaySpeechToken("select_application")),
                        alternative);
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

    public static ActivityController<Host> controller;

    /** Starts a visible host showing the page (if any) once it has loaded, with speech running. */
    public static Host open(RayPage page) {
        CoreTestKit.reset(RuntimeEnvironment.getApplication());
        CoreTestKit.initSpeech(RuntimeEnvironment.getApplication());
        Host.sFirstPage = page;
        controller = Robolectric.buildActivity(Host.class).setup();
        Host.sFirstPage = null;
        if (page != null)
            waitLoaded(page);
        return controller.get();
    }

    /** Pages load on a background thread and post back to the main looper. */
    public static void waitLoaded(RayPage page) {
        for (int i = 0; i < 200; i++) {
            CoreTestKit.idle();
            if (page instanceof RayElementPage ? ((RayElementPage) page).isLoaded() : ((RayStarPage) page).isLoaded())
                break;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        CoreTestKit.idle();
    }

    /** Sends a framework event straight to the page's overlay, the last child of its view. */
    public static void event(RayPage page, int code) {
        ViewGroup root = (ViewGroup) page.getView();
        ((ControlOverlay) root.getChildAt(root.getChildCount() - 1)).onRayEvent(new RayEvent(code, null));
        CoreTestKit.idle();
    }

    /** Presses and releases a key as a person would. */
    public static void key(DalviRix host, int keyCode) {
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        CoreTestKit.idle();
    }
}
