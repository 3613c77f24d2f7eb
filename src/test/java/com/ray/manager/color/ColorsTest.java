package com.ray.manager.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.ray.manager.Phone;
import com.ray.manager.devices.DeviceSteps;
import com.ray.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ColorsTest {

    /**
     * The centre of a preview frame, as the camera's YUV-to-RGB and blur scripts (RenderScript,
     * which can't run here) hand it to the activity; then the user taps to hear the colour.
     */
    private static List<String> frameThenTap(Phone p, int argb) throws Exception {
        Bitmap crop = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        crop.eraseColor(argb);
        Method count = RayColorsActivity.class.getDeclaredMethod("countColors", Bitmap.class);
        count.setAccessible(true);
        count.invoke(p.top(), crop);
        p.said();
        p.step("tap");
        return p.said();
    }

    @Test
    public void theColourInTheMiddleIsShownAndSaidOnATap() throws Exception {
        Phone p = Phone.start("2");
        p.steps("hold:dr down*4 right");
        assertTrue(p.top() instanceof RayColorsActivity);
        assertEquals(Arrays.asList("white"), frameThenTap(p, Color.WHITE));
        assertEquals("WHITE", ((TextView) p.top().findViewById(R.id.txtColor)).getText().toString());
        assertEquals(Arrays.asList("black"), frameThenTap(p, Color.rgb(20, 20, 20)));
        assertEquals(Arrays.asList("gray"), frameThenTap(p, Color.rgb(120, 130, 125)));
        assertEquals(Arrays.asList("red"), frameThenTap(p, Color.rgb(200, 30, 30)));
        assertEquals(Arrays.asList("blue"), frameThenTap(p, Color.rgb(30, 30, 200)));
        assertEquals(Arrays.asList("yellow"), frameThenTap(p, Color.rgb(210, 200, 40)));
    }
}
