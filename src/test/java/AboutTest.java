/*
 * Opens main menu item 4, waits for its screen to settle, then checks that the right soft key
 * returns to the main menu, screen 13.
 */
import org.junit.Test;

public class AboutTest {

    @Test
    public void aboutShowsTheCreditsAndGoesBack() throws Exception {
        GameDriver.toMainMenu(GameDriver.LEFT_SOFT);
        GameDriver.open(4);
        GameDriver.waitFor("screenId", 21);
        GameDriver.settle();
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.waitFor("screenId", 13);
    }
}
