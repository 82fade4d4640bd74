/*
 * Lands one ant, ends the game, and leaves the restart prompt with the right soft key before
 * opening main menu item 2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HighScoresTest {

    @Test
    public void lastAndBestScoreComeFromTheRecordStore() throws Exception {
        GameDriver.newGame(GameDriver.RIGHT_SOFT);
        assertTrue(GameDriver.throwOnTarget());
        int score = GameDriver.i("score");
        GameDriver.gameOver();
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitFor("screenId", 13);
        GameDriver.settle();
        GameDriver.open(2);
        GameDriver.waitFor("screenId", 50);
        // The screen's scores object must show the score just played as both the last and the
        // best, and a newly built ScoreStore must read the same best back.
        Object scores = GameDriver.get(GameDriver.current(), "scores");
        assertEquals(Integer.valueOf(score), GameDriver.get(scores, "score"));
        assertEquals(Integer.valueOf(score), GameDriver.get(scores, "bestScore"));
        // what the next start of the game reads
        Object next = GameDriver.type("ScoreStore").getConstructor(String.class, String.class).newInstance("", "");
        assertEquals(Integer.valueOf(score), GameDriver.get(next, "bestScore"));
        GameDriver.settle();
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitFor("screenId", 13);
    }
}
