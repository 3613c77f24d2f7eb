package com.ray.manager.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ray.manager.Phone;
import com.ray.manager.devices.DeviceSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BanknotesTest {

    private Phone p;

    @After
    public void leave() {
        if (p != null && !p.closed() && p.top() instanceof RayMoneyActivity) {  // the engine is released
            p.top().finish();
            p.step("wait:1");
        }
    }

    /** Opens Banknotes from More apps; the GL display starts drawing (the device's GL thread). */
    private void open() throws Exception {
        p = Phone.start("2");
        p.steps("hold:dr down*5 right");
        assertTrue(p.top() instanceof RayMoneyActivity);
        DeviceSteps.await(5000, () -> { try { return DeviceSteps.field(p.top(), "mRenderer") != null; } catch (Exception e) { throw new AssertionError(e); } });
        p.step("note:");  // the display's first frame: nothing in view
        p.said();
    }

    /** The camera sees target (dataset file, target name) for one frame; what is said then. */
    private List<String> see(String dataSet, String target) {
        p.step("note:" + (dataSet == null ? "" : dataSet + "/" + target));
        return p.said();
    }

    @Test
    public void aNoteIsSaidOnceAndItsDatasetPicksTheCurrency() throws Exception {
        open();
        assertEquals(Arrays.asList("nis20"), see("Nis.xml", "p203"));
        assertEquals(Arrays.asList(), see("Nis.xml", "p203"));          // still in view: not again
        assertEquals(Arrays.asList("usd5"), see("Usd.xml", "p5_1"));
        assertEquals(Arrays.asList("euro5"), see("Euro.xml", "p5_1"));  // same target name, other set
        assertEquals(Arrays.asList(), see(null, null));                 // nothing in view
        assertEquals(Arrays.asList("euro5"), see("Euro.xml", "p5_2"));   // back in view: said again
        assertEquals(Arrays.asList("nis200"), see("Nis.xml", "pn2004")); // the second series
        assertEquals(Arrays.asList(), see("Usd.xml", "p2_1"));          // not a target of the dataset
    }
}
