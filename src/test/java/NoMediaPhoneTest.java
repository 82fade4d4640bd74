import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A phone without the media API, where the game makes no sound player. */
public class NoMediaPhoneTest {

    @Test
    public void soundQuestionAndTitleLeadToTheMenuWithoutASoundPlayer() throws Exception {
        GameDriver.start();
        GameDriver.set("GameScreen", "soundPlayer", null);
        GameDriver.toMainMenu(GameDriver.RIGHT_SOFT);
        assertEquals(13, GameDriver.i("screenId"));
    }
}
