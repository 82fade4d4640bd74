/*
 * Opens the last main menu item and checks that the exit confirmation shows. It declines with the
 * right soft key and returns to the main menu, then reopens the dialog with 5 and accepts with the
 * left soft key. Accepting must lead to screen 20 and, within 15 seconds, leave the emulator
 * running a MIDlet other than the one the test started.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void noStaysYesShowsTheCreditsAndEndsTheMidlet() throws Exception {
        MIDlet midlet = GameDriver.start();
        GameDriver.toMainMenu(GameDriver.LEFT_SOFT);
        GameDriver.open(5);
        assertTrue(GameDriver.b("confirmExit"));
        GameDriver.dialogOpen();
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitFor("confirmExit", Boolean.FALSE);
        GameDriver.waitFor("screenId", 13);
        GameDriver.settle();
        GameDriver.press(javax.microedition.lcdui.Canvas.KEY_NUM5);
        GameDriver.dialogOpen();
        GameDriver.press(GameDriver.LEFT_SOFT);
        GameDriver.waitFor("screenId", 20);
        long end = System.currentTimeMillis() + 15000;
        while (MIDletBridge.getCurrentMIDlet() == midlet && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        assertFalse(GameDriver.b("confirmExit"));
    }
}
