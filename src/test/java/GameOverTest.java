/*
 * Lands one ant, then ends play by taking every life away. The score must reach both
 * ScoreStore.currentScore and a newly built ScoreStore that reads it back. Fire on the restart
 * prompt returns to screen 90 with play reset to score 0 and 9 lives.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameOverTest {

    @Test
    public void noLivesSavesTheScoreAndFireRestarts() throws Exception {
        GameDriver.newGame(GameDriver.RIGHT_SOFT);
        assertTrue(GameDriver.throwOnTarget());
        int score = GameDriver.i("score");
        GameDriver.gameOver();
        assertEquals(Integer.valueOf(score), GameDriver.get("ScoreStore", "currentScore"));
        Object stored = GameDriver.type("ScoreStore").getConstructor(String.class, String.class).newInstance("", "");
        assertEquals(Integer.valueOf(score), GameDriver.get(stored, "score"));
        GameDriver.press(GameDriver.fire());
        GameDriver.waitFor("screenId", 90);
        assertFalse(GameDriver.b("gameOver"));
        assertEquals(0, GameDriver.i("score"));
        assertEquals(9, GameDriver.i("lives"));
    }
}
