/*
 * Opens main menu item 3 and checks that fire toggles the selected option's label: Sound to Off at
 * item 0 and Vibration to Off at item 1. Pressing 8 from item 1 wraps to item 0, so the list has
 * two items. The right soft key then returns to the main menu.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SettingsTest {

    private static String label(int i) throws Exception {
        return ((String[]) GameDriver.get("GameScreen", "optionLabels"))[i];
    }

    @Test
    public void fireTogglesSoundAndVibration() throws Exception {
        GameDriver.toMainMenu(GameDriver.LEFT_SOFT);
        GameDriver.open(3);
        GameDriver.waitFor("screenId", 91);
        GameDriver.settle();
        assertEquals("Sound On", label(0));
        GameDriver.press(GameDriver.fire());
        assertEquals("Sound Off", label(0));
        GameDriver.press(Canvas.KEY_NUM8);
        assertEquals(1, GameDriver.i("optionIndex"));
        GameDriver.press(GameDriver.fire());
        assertEquals("Vibration Off", label(1));
        GameDriver.press(Canvas.KEY_NUM8);
        assertEquals(0, GameDriver.i("optionIndex"));
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitFor("screenId", 13);
    }
}
