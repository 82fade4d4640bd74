/*
 * Drives the spider stage by forcing the state that ends the last layout and waiting for
 * spiderStage to turn true. The hero is then steered with 4 and 6 until it is under the spider's
 * lane, and it jumps with 5. Thirst is reset to 0 on every pass so the hero lasts the two-minute
 * budget. The test checks that the stage ended and the score rose by at least 30. It also checks
 * that the hero's state reads 2 once spawnTimer reaches 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class BossTest {

    /**
     * Reads a public int field of a sprite through reflection; the cast fails if the field holds
     * anything but an Integer.
     */
    private static int field(Object sprite, String name) throws Exception {
        return ((Integer) GameDriver.get(sprite, name)).intValue();
    }

    @Test
    public void theSpiderComesDownAndThreeJumpsBeatIt() throws Exception {
        GameDriver.newGame(GameDriver.RIGHT_SOFT);
        // the last layout has scrolled by and the stack has reached the top
        GameDriver.set("GameScreen", "eggReady", Boolean.TRUE);
        GameDriver.set("GameScreen", "hudY", Integer.valueOf(0));
        GameDriver.set("GameScreen", "mapDone", Boolean.TRUE);
        GameDriver.waitFor("spiderStage", Boolean.TRUE);
        Object hero = GameDriver.get("GameScreen", "hero");
        Object spider = GameDriver.get("GameScreen", "spider");
        GameDriver.settle();
        GameDriver.waitFor("canControl", Boolean.TRUE);
        // Moves are sent only while the hero's frame is 6 or 7, the same gate the loop below uses.
        while (field(hero, "frame") != 6 && field(hero, "frame") != 7) {
            Thread.sleep(10);
        }
        int lane = field(hero, "lane");
        GameDriver.press(Canvas.KEY_NUM4);
        assertEquals(lane - 1, field(hero, "lane"));

        int score = GameDriver.i("score");
        long end = System.currentTimeMillis() + 120000;
        while (GameDriver.b("spiderStage") && System.currentTimeMillis() < end) {
            GameDriver.set("GameScreen", "thirst", Integer.valueOf(0));
            // Turns the spider's x into a lane index, rounding to the nearest lane 44 pixels apart
            // from x 39: for x 127, (127 - 39 + 22) / 44 = 110 / 44 = 2.
            int spiderLane = (field(spider, "x") - 39 + 22) / 44;
            int frame = field(hero, "frame");
            if (frame == 6 || frame == 7) {
                if (spiderLane < field(hero, "lane")) {
                    GameDriver.press(Canvas.KEY_NUM4);
                } else if (spiderLane > field(hero, "lane")) {
                    GameDriver.press(Canvas.KEY_NUM6);
                } else if (field(spider, "y") > 15 && !((Boolean) GameDriver.get("Boss", "sliding")).booleanValue()) {
                    GameDriver.press(Canvas.KEY_NUM5);
                }
            }
            Thread.sleep(10);
        }
        assertFalse(GameDriver.b("spiderStage"));
        assertTrue(GameDriver.i("score") >= score + 30);
        GameDriver.waitFor("spawnTimer", Integer.valueOf(1));
        assertEquals(2, GameDriver.get(hero, "state"));
    }
}
