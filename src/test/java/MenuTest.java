/*
 * Checks that the main menu wraps both ways over six items: 2 from item 0 goes to 5, and 8 from 5
 * goes back to 0. Two more presses of 8 then reach item 2, and fire opens screen 50.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuTest {

    @Test
    public void upAndDownWrapAndFireOpensTheItem() throws Exception {
        GameDriver.toMainMenu(GameDriver.LEFT_SOFT);
        assertEquals(0, GameDriver.i("menuIndex"));
        GameDriver.press(Canvas.KEY_NUM2);
        assertEquals(5, GameDriver.i("menuIndex"));
        GameDriver.press(Canvas.KEY_NUM8);
        assertEquals(0, GameDriver.i("menuIndex"));
        GameDriver.press(Canvas.KEY_NUM8);
        GameDriver.press(Canvas.KEY_NUM8);
        GameDriver.press(GameDriver.fire());
        GameDriver.waitFor("screenId", 50);
    }
}
