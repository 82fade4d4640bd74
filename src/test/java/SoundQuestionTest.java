/*
 * Answers the sound question with the right soft key, then checks that the sound option reads Off,
 * the sound player's ready flag is false, and the main menu is showing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SoundQuestionTest {

    @Test
    public void rightSoftKeyAnswersNoThenAnyKeyLeavesTheTitle() throws Exception {
        GameDriver.toMainMenu(GameDriver.RIGHT_SOFT);
        assertEquals("Sound Off", ((String[]) GameDriver.get("GameScreen", "optionLabels"))[0]);
        assertFalse(((Boolean) GameDriver.get(GameDriver.get("GameScreen", "soundPlayer"), "ready")).booleanValue());
        assertEquals(13, GameDriver.i("screenId"));
    }
}
