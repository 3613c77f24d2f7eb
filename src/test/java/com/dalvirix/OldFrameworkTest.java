package com.dalvirix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;

import com.soltalin.CoreTestKit;
import com.soltalin.RayIconBroker;
import com.soltalin.SoltaLin;
import com.solrotia.RayConfirmationActivity;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/** The old (canvas) framework: confirmation and action menus, A-Z index, icons, logs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class OldFrameworkTest {

    public static class Confirmation extends RayConfirmationActivity {
        @Override
        protected RayNameItem getTitleToken() {
            return new RayNameItem("delete", new RaySpeechToken("delete_contact"));
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CoreTestKit.reset(app);
        CoreTestKit.initSpeech(app);
    }

    private static int confirmationResult(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent()
                .getIntExtra(RayConfirmationActivity.EXTRAS_CONFIRMATION_ACTION, -1);
    }

    @Test
    public void movingRightThenLiftingConfirms() {
        Confirmation activity = Robolectric.buildActivity(Confirmation.class).setup().get();
        CoreTestKit.idle();
        CoreTestKit.said();
        activity.preProcessEvent(new RayUIEvent(12)); // finger down: the focused action is spoken
        CoreTestKit.idle();
        assertEquals(Arrays.asList("cancel_do"), CoreTestKit.said());

        activity.preProcessEvent(new RayUIEvent(1)); // finger held to the right: next action
        for (int i = 0; i < 5 && !CoreTestKit.said().contains("confirm_do"); i++)
            CoreTestKit.idle();
        activity.preProcessEvent(new RayUIEvent(19)); // lift
        CoreTestKit.idle();
        assertEquals(RayConfirmationActivity.CONFIRM_INDEX, confirmationResult(activity));
    }

    @Test
    public void liftingWhileTheActionIsSpokenLaunchesItAfterTheSpeech() {
        Confirmation activity = Robolectric.buildActivity(Confirmation.class).setup().get();
        CoreTestKit.idle();
        activity.preProcessEvent(new RayUIEvent(12));
        CoreTestKit.idleFor(350);
        activity.preProcessEvent(new RayUIEvent(19));
        assertFalse(activity.isFinishing());
        CoreTestKit.idle();
        assertEquals(RayConfirmationActivity.CANCEL_INDEX, confirmationResult(activity));
    }

    @Test
    public void aLongTouchLeavesTheNextGestureWorking() {
        Confirmation activity = Robolectric.buildActivity(Confirmation.class).setup().get();
        CoreTestKit.idle();
        activity.preProcessEvent(new RayUIEvent(12));
        CoreTestKit.idleFor(6500); // held: the help opens
        activity.preProcessEvent(new RayUIEvent(19));
        CoreTestKit.idle();
        assertFalse(activity.isFinishing());
        activity.preProcessEvent(new RayUIEvent(12)); // the next touch, lifted after the speech
        CoreTestKit.idle();
        activity.preProcessEvent(new RayUIEvent(19));
        CoreTestKit.idle();
        assertEquals(RayConfirmationActivity.CANCEL_INDEX, confirmationResult(activity));
    }

    @Test
    public void abIndexSortsAndJumpsBetweenFirstLetters() {
        RayNameItem[] items = { name("cherry"), name("Apple"), name("banana"), name("avocado"), name("Carrot") };
        RayListSortingAB sorting = new RayListSortingAB();

        int[] original = sorting.setIndexes(items);
        assertEquals("Apple", items[0].getText());
        assertEquals("Carrot", items[3].getText());
        assertArrayEquals(new int[] { 1, 3, 2, 4, 0 }, original);

        assertEquals(2, sorting.moveToNextItem("avocado"));
        assertEquals(0, sorting.moveToNextItem("Carrot"));
        assertEquals(3, sorting.moveToPreviousItem("Apple"));
        assertEquals("b", sorting.getIndexSpeech(2).getSpeechElements()[0].getText());

        // The "previous screen" entry is left out of the index.
        RayNameItem[] withBack = { name("apple"), name("berry"), name("zz back") };
        sorting.initIndexes(withBack, 2);
        assertEquals(0, sorting.moveToNextItem("berry"));
    }

    @Test
    public void abIndexOfAnItemInsideTheLastSection() {
        RayNameItem[] items = { name("apple"), name("cherry"), name("carrot") };
        RayListSortingAB sorting = new RayListSortingAB();
        sorting.setIndexes(items);
        assertEquals("c", sorting.getIndexSpeech(2).getSpeechElements()[0].getText());
    }

    @Test
    public void iconBrokerKeepsOneBitmapPerKeyAndState() {
        RayIconBroker broker = new RayIconBroker(SoltaLin.getSystem(app).getRayResources(),
                app.getResources(), app.getPackageName());
        broker.registerIcon("control", false, "control_reg");
        broker.registerIcon("missing", false, "no_such_icon");
        broker.registerIcon("drawn", true, new ColorDrawable(0xff00ff00));

        Bitmap control = broker.getIconBitmap("control", false);
        assertNotNull(control);
        assertTrue(control.getWidth() > 1);
        assertNull(broker.getIconBitmap("control", true));
        assertNull(broker.getIconBitmap("missing", false));
        assertEquals(0xff00ff00, broker.getIconBitmap("drawn", true).getPixel(0, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRightToLeftTitleWithLowercaseLettersKeepsItsMargin() {
        Bitmap bitmap = Bitmap.createBitmap(720, 200, Bitmap.Config.ARGB_8888);
        new NameDrawer(app.getSystemService(WindowManager.class).getDefaultDisplay(), new Canvas(bitmap))
                .drawScreenTitle("open old outbox", NameDrawer.RIGHT_TO_LEFT); // drawn "Open Old Outbox"
        for (int y = 0; y < bitmap.getHeight(); y++)
            assertEquals(0, Color.red(bitmap.getPixel(bitmap.getWidth() - 1, y)));
    }

    @Test
    public void eventLogAppendsOneLinePerEvent() throws Exception {
        RayErrorReport.logEvent("com.example.Page", RayErrorReport.PAGE_CREATE);
        RayErrorReport.logEvent("com.example.Page", RayErrorReport.PAGE_RESUME);
        File log = new File(SoltaLin.getAppDirectory() + "/errors/events.csv");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.matches("(?s).*page_create:5\\.00001:\\d+:com\\.example\\.Page\r\n"
                + "page_resume:5\\.00001:\\d+:com\\.example\\.Page\r\n"));
    }

    private static RayNameItem name(String text) {
        return new RayNameItem(text, new RaySpeechTTS(text));
    }
}
