/*
 * Opens main menu item 1 and checks that its screen holds twelve lines headed "Key configuration".
 * Pressing 8 must make menuScroll negative, and the right soft key must return to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HelpTest {

    @Test
    public void helpShowsTheIntroScrollsAndGoesBack() throws Exception {
        GameDriver.toMainMenu(GameDriver.LEFT_SOFT);
        GameDriver.open(1);
        GameDriver.waitFor("screenId", 60);
        GameDriver.settle();
        String[] lines = (String[]) GameDriver.get("GameScreen", "storyLines");
        assertEquals(12, lines.length);
        assertEquals("Key configuration", lines[0]);
        GameDriver.press(Canvas.KEY_NUM8);
        assertTrue(GameDriver.i("menuScroll") < 0);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitFor("screenId", 13);
    }
}
