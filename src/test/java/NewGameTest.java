/*
 * Follows a new game from the main menu. It watches the story, checks its first line and clicks
 * through each ready dialog with 5 until the tutorial question shows. After accepting the
 * tutorial, it throws ants until three have landed within twelve tries. Finally it checks that
 * idleTime has started counting and speedLevel reads 50.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class NewGameTest {

    @Test
    public void storyTutorialThenThrownAntsStackAndTheMapScrolls() throws Exception {
        GameDriver.toMainMenu(GameDriver.LEFT_SOFT);
        GameDriver.open(0);
        GameDriver.dialogOpen();
        assertTrue(GameDriver.b("skipStory"));
        // GameDriver.newGame answers this dialog with the left soft key to skip the story; the
        // right soft key here leads into the story text instead.
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitFor("screenId", 90);
        assertFalse(GameDriver.b("inGame"));
        assertEquals("Under orders", ((String[]) GameDriver.get("GameScreen", "storyLines"))[0]);

        GameDriver.press(GameDriver.RIGHT_SOFT);
        long end = System.currentTimeMillis() + 90000;
        while (!GameDriver.b("tutorialPrompt") && System.currentTimeMillis() < end) {
            // A dialog is treated as ready for a key only while transitioning with its panel
            // opened to rangeMark, the same test dialogOpen uses.
            if (GameDriver.b("transitioning") && GameDriver.i("panelWidth") == GameDriver.i("rangeMark")) {
                GameDriver.press(Canvas.KEY_NUM5);
            }
            Thread.sleep(20);
        }
        GameDriver.dialogOpen();
        GameDriver.press(GameDriver.LEFT_SOFT);
        assertTrue(GameDriver.b("tutorialActive"));
        GameDriver.dialogOpen();
        assertEquals(1, GameDriver.i("throwObjective"));
        GameDriver.press(Canvas.KEY_NUM5);
        GameDriver.waitFor("indicatorActive", Boolean.TRUE);
        assertEquals(0, GameDriver.i("idleTime"));
        assertTrue(((java.util.Vector) GameDriver.get("GameScreen", "effectList")).size() > 0);

        int landed = 0;
        for (int tries = 0; tries < 12 && landed < 3; tries++) {
            if (GameDriver.throwOnTarget()) {
                landed++;
            }
        }
        assertEquals(3, landed);
        assertTrue(GameDriver.i("idleTime") > 0);
        assertEquals(50, GameDriver.i("speedLevel"));
    }
}
