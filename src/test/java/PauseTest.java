/*
 * Pauses play with the left soft key, moves to the third pause item and toggles sound off, then
 * goes up twice and resumes with fire. Showing another Displayable must make the game set hidden
 * and leavingLevel itself, and putting the game canvas back must reopen the pause dialog. Then one
 * press of 8 and fire raises the quit question, which is declined once and accepted on the second
 * try. The main menu's scores must then hold the score left in play.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PauseTest {

    private static String[] pauseLabels() throws Exception {
        return (String[]) GameDriver.get("GameScreen", "menu2Labels");
    }

    @Test
    public void pauseMenuResumesTogglesSoundAndQuitsToTheMenu() throws Exception {
        GameDriver.newGame(GameDriver.RIGHT_SOFT);
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertTrue(GameDriver.b("leavingLevel"));
        GameDriver.dialogOpen();
        GameDriver.press(Canvas.KEY_NUM8);
        GameDriver.press(Canvas.KEY_NUM8);
        assertEquals(2, GameDriver.i("dialogIndex"));
        GameDriver.press(GameDriver.fire());
        assertEquals("Sound Off", pauseLabels()[2]);
        GameDriver.press(Canvas.KEY_NUM2);
        GameDriver.press(Canvas.KEY_NUM2);
        GameDriver.press(GameDriver.fire());
        GameDriver.waitFor("leavingLevel", Boolean.FALSE);

        // the phone shows something else: the game pauses itself
        Display display = Display.getDisplay(GameDriver.start());
        // Kept so the same game canvas can be shown again after the interruption.
        Canvas game = GameDriver.current();
        display.setCurrent(new Form("call"));
        GameDriver.waitFor("hidden", Boolean.TRUE);
        assertTrue(GameDriver.b("leavingLevel"));
        display.setCurrent(game);
        GameDriver.waitFor("hidden", Boolean.FALSE);
        GameDriver.dialogOpen();

        GameDriver.press(Canvas.KEY_NUM8);
        GameDriver.press(GameDriver.fire());
        assertTrue(GameDriver.b("quitPrompt"));
        GameDriver.press(GameDriver.RIGHT_SOFT);
        assertFalse(GameDriver.b("quitPrompt"));
        GameDriver.press(GameDriver.fire());
        GameDriver.press(GameDriver.LEFT_SOFT);
        GameDriver.waitFor("screenId", 13);
        assertEquals(GameDriver.i("score"), GameDriver.get(GameDriver.get(GameDriver.current(), "scores"), "score"));
    }
}
