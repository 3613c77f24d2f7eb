package com.ray.manager.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.ray.manager.Phone;
import com.ray.manager.devices.DeviceSteps;
import com.ray.ocr.OcrEngine;
import com.soltalin.SoltaLin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class OcrTest {

    @After
    public void clearPage() {
        OcrEngine.setTextInView(null);
    }

    /** Opens OCR from More apps and chooses the language named (its voice is on the phone). */
    private static Phone chooseLanguage(String name, int language) throws Exception {
        Phone p = Phone.start("2");
        PackageInfo voice = new PackageInfo();
        voice.packageName = SoltaLin.getLanguagePackage(language);
        if (!voice.packageName.equals(p.app().getPackageName()))     // English comes with the app
            shadowOf(p.app().getPackageManager()).installPackage(voice);
        p.steps("hold:dr down*3 right");
        assertTrue(p.page() instanceof RayOCRSelectLangPage);
        DeviceSteps.selectItem(p, name);
        return p;
    }

    @Test
    public void aTapReadsThePrintedTextAloudAndASecondTapRepeatsIt() throws Exception {
        Phone p = chooseLanguage("english", SoltaLin.ENGLISH_US);
        assertTrue(p.page() instanceof RayOCRPage);
        assertEquals("eng", p.page().getArguments().getString(RayOCRPage.EXTRA_LANG));
        OcrEngine.setTextInView("Milk 1 litre");
        p.said();
        DeviceSteps.doubleTap(p);
        p.step("wait:1500");
        assertTrue(p.said().contains("Milk 1 litre"));
        OcrEngine.setTextInView(null);
        DeviceSteps.doubleTap(p);
        p.step("wait:1500");
        assertTrue(p.said().contains("Milk 1 litre"));
    }

    @Test
    public void aPageWithoutTextSaysItCannotBeRead() throws Exception {
        Phone p = chooseLanguage("english", SoltaLin.ENGLISH_US);
        OcrEngine.setTextInView("   ");
        p.said();
        DeviceSteps.doubleTap(p);
        p.step("wait:1500");
        assertEquals(Arrays.asList("please_wait", "ocr_parse_error"), p.said());
    }

    @Test
    public void germanIsReadWithTheGermanCode() throws Exception {
        Phone p = chooseLanguage("german", SoltaLin.GERMAN);
        assertEquals("deu", p.page().getArguments().getString(RayOCRPage.EXTRA_LANG));
    }
}
