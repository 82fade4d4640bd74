/*
 * Checks the state right after start-up: the splash canvas has progress 100 and run false, the
 * MIDlet's game is the canvas on display, and screen 11, the sound question, is showing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashFillsTheBarWhileTheGameLoadsThenAsksAboutSound() throws Exception {
        GameDriver.start();
        Object splash = GameDriver.get(GameDriver.start(), "canvas");
        assertEquals(100, GameDriver.get(splash, "progress"));
        assertEquals(Boolean.FALSE, GameDriver.get(splash, "run"));
        assertSame(GameDriver.get(GameDriver.start(), "game"), GameDriver.current());
        assertEquals(11, GameDriver.i("screenId"));
    }
}
