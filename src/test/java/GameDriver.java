import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MainMidlet in MicroEmulator without a display, as a 240x320 phone, once per test JVM,
 * presses keys on the screen Display shows and reads the program's own fields.
 */
final class GameDriver {

    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    private static MIDlet midlet;

    private GameDriver() {
    }

    /** The running MIDlet, started on first use and waited for until the sound question shows. */
    static synchronized MIDlet start() throws Exception {
        if (midlet == null) {
            Headless.main(new String[] {"--quiet", "--appclasspath", "target/classes" + java.io.File.pathSeparator + "target/test-classes", "--resizableDevice", "240", "320", "MainMidlet"});
            midlet = MIDletBridge.getCurrentMIDlet();
            waitFor("screenId", 11);
        }
        return midlet;
    }

    static Class type(String name) throws Exception {
        return start().getClass().getClassLoader().loadClass(name);
    }

    static Object get(String className, String field) throws Exception {
        return type(className).getField(field).get(null);
    }

    static Object get(Object target, String field) throws Exception {
        return target.getClass().getField(field).get(target);
    }

    static void set(String className, String field, Object value) throws Exception {
        type(className).getField(field).set(null, value);
    }

    /** A static int or boolean of GameScreen. */
    static int i(String field) throws Exception {
        return ((Integer) get("GameScreen", field)).intValue();
    }

    static boolean b(String field) throws Exception {
        return ((Boolean) get("GameScreen", field)).booleanValue();
    }

    static Canvas current() throws Exception {
        return (Canvas) MIDletBridge.getMIDletAccess(start()).getDisplayAccess().getCurrent();
    }

    /** The key code the phone sends for the fire key. */
    static int fire() throws Exception {
        return current().getKeyCode(Canvas.FIRE);
    }

    /** Presses and releases a key, then gives the game's 83 ms timer a few ticks. */
    static void press(int key) throws Exception {
        MIDletBridge.getMIDletAccess(start()).getDisplayAccess().keyPressed(key);
        Thread.sleep(150);
        MIDletBridge.getMIDletAccess(start()).getDisplayAccess().keyReleased(key);
        Thread.sleep(150);
    }

    static void waitFor(String field, Object expected) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!expected.equals(get("GameScreen", field))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("GameScreen." + field + " stayed " + get("GameScreen", field) + ", expected " + expected);
            }
            Thread.sleep(20);
        }
    }

    /** Waits until a screen accepts keys: no slide or zoom is running. */
    static void settle() throws Exception {
        waitFor("slideX", 0);
        waitFor("zoomSize", 320);
        Thread.sleep(200);
    }

    /** Waits until the dialog panel has opened fully. */
    static void dialogOpen() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!(b("transitioning") && i("panelWidth") == i("rangeMark"))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no dialog opened: transitioning " + b("transitioning") + ", panel " + i("panelWidth") + " of " + i("rangeMark"));
            }
            Thread.sleep(20);
        }
    }

    /** From the sound question (a soft key) past the title to the main menu. */
    static void toMainMenu(int soundKey) throws Exception {
        start();
        press(soundKey);
        waitFor("screenId", 12);
        settle();
        press(Canvas.KEY_NUM1);
        waitFor("screenId", 13);
        settle();
    }

    /** Moves the main menu to an item and opens it with 5. */
    static void open(int item) throws Exception {
        while (i("menuIndex") != item) {
            press(Canvas.KEY_NUM8);
        }
        press(Canvas.KEY_NUM5);
    }

    /**
     * New Game from the main menu, the story skipped, Iggy's talk answered with 5, the tutorial
     * answered with a soft key; returns once the basket moves and ants can be thrown.
     */
    static void newGame(int tutorialKey) throws Exception {
        toMainMenu(LEFT_SOFT);
        open(0);
        dialogOpen();
        press(LEFT_SOFT);
        waitFor("screenId", 90);
        long end = System.currentTimeMillis() + 90000;
        while (!(b("indicatorActive") && !b("transitioning") && i("panelWidth") == 0)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("play did not start");
            }
            if (b("transitioning") && i("panelWidth") == i("rangeMark")) {
                press(b("tutorialPrompt") ? tutorialKey : Canvas.KEY_NUM5);
            }
            Thread.sleep(20);
        }
    }

    /**
     * Closes the hints that open on the way, then throws an ant when the moving basket is under
     * the top of the stack; true once it lands and scores.
     */
    static boolean throwOnTarget() throws Exception {
        int score = i("score");
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if (b("transitioning") && i("panelWidth") == i("rangeMark")) {
                press(Canvas.KEY_NUM5);
            } else if (b("canControl") && i("panelWidth") == 0 && Math.abs(i("indicatorX") - i("hudX")) <= 6) {
                press(Canvas.KEY_NUM5);
                long landing = System.currentTimeMillis() + 5000;
                while (i("score") == score && System.currentTimeMillis() < landing) {
                    Thread.sleep(20);
                }
                return i("score") > score;
            }
            Thread.sleep(5);
        }
        return false;
    }

    /** Play ends with no lives left; returns once "Do You want to restart?" is open. */
    static void gameOver() throws Exception {
        set("GameScreen", "lives", Integer.valueOf(0));
        waitFor("gameOver", Boolean.TRUE);
        waitFor("restartPrompt", Boolean.TRUE);
        dialogOpen();
    }
}
