/*
 * Creates the display and the splash canvas, starts the splash animation thread and shows the
 * canvas on start, and cancels the game's timer on destroy.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MainMidlet extends MIDlet {

  public Display display;

  public GameScreen game;
  public SplashCanvas canvas;

  public String text = "";

  public MainMidlet() {

    display = Display.getDisplay(this);

    canvas = new SplashCanvas(this);

  }

  public void startApp() throws MIDletStateChangeException {
    canvas.animator = new Thread(canvas);
    canvas.animator.start();

    display.setCurrent(canvas);
  }

  public void pauseApp() {

  }

  public void destroyApp(boolean unconditional) {
    // game stays null until the splash thread builds it, so the catch also absorbs the null
    // dereference when the app closes early.
    try {
      game.timer.cancel();
    } catch (Exception e) {
    }
    System.gc();

  }

}
