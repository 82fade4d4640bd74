/*
 * Calls game classes through reflection inside the emulator's class loader that GameDriver starts.
 * The tests cover ScoreStore saving, PngHelper.buildPng frame choice with flip and cut-out,
 * GameScreen.readLines splitting and escapes, and SpriteList.updateAll dropping sprites. Each test
 * builds its own objects and needs none of the game's screens.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The rules the jobs rest on, run in the same phone as the game. */
public class RulesTest {

    /**
     * Builds a ScoreStore for the named player; the second constructor argument is always empty in
     * these tests.
     */
    private static Object newStore(String player) throws Exception {
        return GameDriver.type("ScoreStore").getConstructor(String.class, String.class).newInstance(player, "");
    }

    @Test
    public void scoreStoreWritesDefaultsKeepsTheBestAndReadsBack() throws Exception {
        Object store = newStore("rules");
        // A store for a player never saved before starts with best 0, and its second row's first
        // cell reads "0".
        assertEquals(Integer.valueOf(0), GameDriver.get(store, "bestScore"));
        assertEquals("0", ((String[][]) GameDriver.get(store, "rows"))[1][0]);
        Method save = store.getClass().getMethod("save", int.class, int.class, String[][].class, String.class);
        // Saving 12 then 7 must keep 12 as the best while the last score becomes 7, so a new store
        // for the same player reads back both.
        save.invoke(store, 12, 0, GameDriver.get(store, "rows"), "");
        save.invoke(store, 7, 0, GameDriver.get(store, "rows"), "");
        Object next = newStore("rules");
        assertEquals(Integer.valueOf(7), GameDriver.get(next, "score"));
        assertEquals(Integer.valueOf(12), GameDriver.get(next, "bestScore"));
        assertEquals("7", ((String[][]) GameDriver.get(next, "rows"))[1][0]);
    }

    /**
     * Passes six palette bytes, which give two RGB colours, 10,20,30 and 40,50,60, along with the
     * given cutoff, flip and frame; the last argument is always 0.
     */
    private static Image png(int width, int height, byte[] pixels, int cutoff, int flip, int frame) throws Exception {
        return (Image) GameDriver.type("PngHelper").getMethod("buildPng", int.class, int.class, int.class, byte[].class,
                byte[].class, int.class, int.class, int.class, int.class)
                .invoke(null, width, height, 2, pixels, new byte[] {10, 20, 30, 40, 50, 60}, cutoff, flip, frame, 0);
    }

    @Test
    public void buildPngMakesTheFrameAskedForAndFlipsAndCutsOut() throws Exception {
        // two 3x2 frames: the first all colour 0, the second all colour 1
        byte[] pixels = {0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1};
        int[] argb = new int[1];
        Image second = png(3, 2, pixels, -1, 0, 1);
        assertEquals(3, second.getWidth());
        assertEquals(2, second.getHeight());
        second.getRGB(argb, 0, 1, 0, 0, 1, 1);
        // Frame 1 is all colour 1, so its top-left pixel is opaque 40,50,60: 0xff, 0x28, 0x32,
        // 0x3c.
        assertEquals(0xff28323c, argb[0]);
        Image turned = png(3, 2, pixels, -1, 1, 0);
        // Flip 1 swaps the sides, turning the 3x2 frame into 2x3.
        assertEquals(2, turned.getWidth());
        assertEquals(3, turned.getHeight());
        // With cutoff 0, colour 0 comes out with alpha 0; with cutoff -1 the same pixel stays
        // opaque, alpha 0xff.
        png(3, 2, pixels, 0, 0, 0).getRGB(argb, 0, 1, 0, 0, 1, 1);
        assertEquals(0, argb[0] >>> 24);
        png(3, 2, pixels, -1, 0, 0).getRGB(argb, 0, 1, 0, 0, 1, 1);
        assertEquals(0xff, argb[0] >>> 24);
    }

    @Test
    public void textFilesSplitIntoLinesAndDecodeEscapes() throws Exception {
        // readLines is not public and is called with a null target, so it is looked up as
        // declared, opened with setAccessible and run as a static method.
        Method readLines = GameDriver.type("GameScreen").getDeclaredMethod("readLines", String.class);
        readLines.setAccessible(true);
        String[] lines = (String[]) readLines.invoke(null, "/English/escapes.txt");
        assertEquals(3, lines.length);
        assertEquals("caf\u00e9", lines[0]);
        assertEquals("A", lines[1]);
        assertEquals("last", lines[2]);
        // The second file must give exactly one line, so no empty line may follow "end".
        String[] ended = (String[]) readLines.invoke(null, "/English/newline.txt");
        assertEquals(1, ended.length);
        assertEquals("end", ended[0]);
    }

    @Test
    public void spriteListDropsASpriteWhoseUpdateSetsBitOne() throws Exception {
        // SpriteList is used as a Vector. updateAll must remove the dart moved to y 300 of the
        // 320-pixel screen and keep the fresh one as the same object.
        Vector list = (Vector) GameDriver.type("SpriteList").newInstance();
        Object falling = GameDriver.type("Dart").getConstructor(int.class, int.class).newInstance(240, 320);
        Object fresh = GameDriver.type("Dart").getConstructor(int.class, int.class).newInstance(240, 320);
        falling.getClass().getField("y").setInt(falling, 300);
        list.addElement(falling);
        list.addElement(fresh);
        list.getClass().getMethod("updateAll").invoke(list);
        assertEquals(1, list.size());
        assertTrue(list.elementAt(0) == fresh);
    }
}
