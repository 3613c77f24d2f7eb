package com.ray.manager.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TextView;

import com.ray.manager.Phone;
import com.ray.manager.devices.DeviceSteps;
import com.ray.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ColorsTest {

    /** The camera sees a picture of one colour; then the user taps to hear the colour. */
    private static List<String> frameThenTap(Phone p, int argb) throws Exception {
        BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) picture.setRGB(x, y, argb);
        File file = File.createTempFile("scene", ".png");
        ImageIO.write(picture, "png", file);
        p.step("see:" + file);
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
