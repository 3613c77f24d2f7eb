package com.ray.manager.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ray.manager.AdditionalMoreAppsPage;
import com.ray.manager.Phone;
import com.ray.manager.games.simon.SimonScreenPage;
import com.soltalin.CoreTestKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Simon from Home, More, More: Simon plays a sequence, the user repeats it on the star. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SimonGameTest {

    private static final List<String> DIRECTIONS = List.of("up", "down", "right", "left");
    private Phone phone;

    @Before
    public void openSimon() throws Exception {
        CoreTestKit.reset(RuntimeEnvironment.getApplication());
        phone = Phone.start("2");
        phone.steps("hold:dr hold:dr hold:down");
        assertTrue(phone.page() instanceof SimonScreenPage);
    }

    /** Lets the game run until it says word (at most about 20 s); returns what it said. */
    private List<String> until(String word) {
        List<String> said = new ArrayList<>();
        for (int i = 0; i < 25 && !said.contains(word); i++) {
            phone.step("wait:200");
            said.addAll(phone.said());
        }
        assertTrue(said.toString(), said.contains(word));
        return said;
    }

    /** The directions Simon showed in this round (after its "simon_turn"), in order. */
    private static List<String> sequence(List<String> said) {
        List<String> seq = new ArrayList<>();
        for (String s : said.subList(said.lastIndexOf("simon_turn") + 1, said.indexOf("your_turn")))
            if (DIRECTIONS.contains(s)) seq.add(s);
        return seq;
    }

    /** The user moves the finger to the direction's slot (left is the star's up-left slot). */
    private void repeat(String direction) {
        phone.steps("hold:" + (direction.equals("left") ? "ul" : direction));
    }

    @Test
    public void simonAddsAStepEachRoundAndAWrongStepEndsTheGame() {
        List<String> round1 = sequence(until("your_turn"));
        assertEquals(1, round1.size());
        repeat(round1.get(0));
        List<String> round2 = sequence(until("your_turn"));
        assertTrue(round2.toString(), phone.page() instanceof SimonScreenPage);
        assertEquals(round1.get(0), round2.get(0));
        assertEquals(2, round2.size());
        assertTrue("a new step differs from the one before it", !round2.get(1).equals(round2.get(0)));

        repeat(round2.get(0));
        repeat(round2.get(1).equals("up") ? "down" : "up");
        List<String> said = until("try_again");
        assertTrue(said.toString(), said.contains("wrong_step"));
        phone.step("wait:500");
        assertTrue(phone.page() instanceof AdditionalMoreAppsPage);
    }

    @Test
    public void simonEndsWhenTheUserTakesMoreThanFiveSeconds() {
        until("your_turn");
        until("wrong_timeout");
        phone.step("wait:500");
        assertTrue(phone.page() instanceof AdditionalMoreAppsPage);
    }
}
