/*
 * Shows the splash screen while the game loads. The constructor preloads fonts and character
 * images into GameScreen's shared fields and builds four body frames from packed data. run first
 * walks the character in from the right, uncovering the logo behind it, then steps it down-right
 * to the centre and stores that spot in cameraX and cameraY. It then starts a watcher thread and
 * builds the GameScreen. Once progress reaches 100, the watcher animates until cameraX passes the
 * width and then switches the game to screen 11.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas implements Runnable {

  public MainMidlet midlet;

  public Thread animator;

  public static Image logo;

  /**
   * progress runs 0..100 in steps of 10, and started becomes 1 only after the GameScreen
   * constructor returns.
   */
  public int progress = 0, started = 0;

  public int width = getWidth();
  public int height = 320;

  // logo clip edge and position of the moving character
  public int logoX = width - 1;
  /**
   * The character starts at the right edge; logoX starts one pixel left of it, so the logo begins
   * hidden.
   */
  public int x = width;
  public int y = (height / 2);
  public boolean run = true, passed = false, coming = true, reverse = false;

  public SplashCanvas(MainMidlet midlet) {

    this.midlet = midlet;

    this.setFullScreenMode(true);

    if (logo == null)
      logo = GameScreen.loadImage("/Others/CompanyLogo.png");

    if (GameScreen.smallFont == null)
      GameScreen.smallFont = GameScreen.loadImage("/Others/SmallChars.png");
    if (GameScreen.mediumFont == null)
      GameScreen.mediumFont = GameScreen.loadImage("/Others/MediumChars.png");
    if (GameScreen.mediumFont2 == null)
      GameScreen.mediumFont2 = GameScreen.loadImage("/Others/MediumChars2.png");

    if (GameScreen.loadingImage == null)
      GameScreen.stackImage = GameScreen.loadImage("/Characters/Shead.png");

    GameScreen.tileData = PngHelper.readResource("/Characters/Fbody.d",
        1904);
    GameScreen.tilePalette = PngHelper.readResource("/Characters/Fbody.p",
        27);

    // antBodyFrames 0 and 1 come from one call pattern and 2 and 3 from the same data with 4 in
    // place of 0.
    for (int i = 0; i < 2; i++)
      GameScreen.antBodyFrames[i] = PngHelper.buildPng(34, 28, 9,
          GameScreen.tileData, GameScreen.tilePalette, 0, 0, i, 0);

    for (int i = 0; i < 2; i++)
      GameScreen.antBodyFrames[i + 2] = PngHelper.buildPng(34, 28, 9,
          GameScreen.tileData, GameScreen.tilePalette, 0, 4, i, 0);

    if (GameScreen.loadingImage == null)
      GameScreen.loadingImage = GameScreen.loadImage("/Characters/Sseat.png");

    GameScreen.bodyWidth = GameScreen.stackImage.getWidth();
    GameScreen.bodyHeight = GameScreen.stackImage.getHeight() / 2;

    GameScreen.sideWidth = GameScreen.antBodyFrames[0].getWidth();
    GameScreen.sideHeight = GameScreen.antBodyFrames[0].getHeight();

    GameScreen.loadingWidth = GameScreen.loadingImage.getWidth();
    GameScreen.loadingHeight = GameScreen.loadingImage.getHeight();

    GameScreen.bobRange = 10;
    GameScreen.loadingY = height - 40;
    GameScreen.wingFrame = 0;

  }

  public final void paint(Graphics g) {

    // the background
    g.setColor(255, 255, 255);
    g.fillRect(0, 0, width, height);

    // ::show logo, revealed from logoX
    g.setClip(logoX, (height / 2) - (logo.getHeight() / 2), logo.getWidth(),
        logo.getHeight());
    // The clip starts at logoX, so only the part of the logo right of logoX shows; the logo is
    // uncovered as logoX falls.
    g.drawImage(logo, (width / 2), height / 2 - logo.getHeight() / 2,
        Graphics.HCENTER | Graphics.TOP);

    g.setClip(0, 0, width, height);

    // Until the walk-in has passed, only the logo and character are drawn, and the return skips
    // the progress bar.
    if (!this.passed && GameScreen.cameraX < width) {

      if (this.coming) {

        GameScreen.drawCharacter(g, x, y - GameScreen.sideHeight / 2, 1, true, 0);

      } else if (this.reverse && x < (width / 2 - GameScreen.sideWidth / 2)) {

        GameScreen.drawCharacter(g, x, y - GameScreen.sideHeight / 2, 0, true, 0);

      } else {

        GameScreen.drawCharacter(g, x, y - GameScreen.sideHeight / 2, 0, false, 0);

      }

      return;

    }

    // ::progress
    if (this.started == 0 && this.progress < 100) {

      g.setColor(155, 155, 155);

      // A one-pixel-high bar at x 70, progress pixels long.
      g.fillRect(70, height - 10, this.progress, 1);

      GameScreen.drawLoading(g, width / 2, height - 30, 1, 0);

    }

    else if (this.progress == 100 && GameScreen.cameraX < width)
      GameScreen.drawCharacter(g, GameScreen.cameraX, GameScreen.cameraY, 0,
          true, 0);

  }

  public final void run() {

    while (run) {

      if (!this.reverse) {

        // Example: on a 240-wide screen x goes 234, 228, … until it drops below 55 (width/2 − 65).
        // It is clamped to 55 there and the reverse phase begins.
        x -= 6;

        // the logo is revealed behind the character
        if (x + GameScreen.sideWidth / 2 <= width && logoX > width / 2
            - logo.getWidth() / 2)
          logoX = x + GameScreen.sideWidth / 2;

        // fix logo to half of the screen on
        // min(x)
        if (this.logoX < width / 2 - logo.getWidth() / 2)
          this.logoX = width / 2 - logo.getWidth() / 2;

        if (x < width / 2 - 65) {

          x = width / 2 - 65;

          this.coming = false;
          this.reverse = true;

        }

      } else { // reverse

        // Each reverse tick moves 4 right and 4 down until x reaches width/2 − sideWidth/2.
        if (x < width / 2 - GameScreen.sideWidth / 2) {

          y += 4;
          x += 4;

        } else {

          GameScreen.bobRange = 10;
          GameScreen.bobOffset = 0;

          run = false;
          this.passed = true;

          GameScreen.cameraX = x;
          GameScreen.cameraY = y;

        }

      }

      GameScreen.advanceFrame();

      repaint();

      (this).serviceRepaints();

      // 83 ms per tick gives about 12 updates per second.
      GameScreen.sleepMs(83);

    }

    // waits for loading to finish, then switches to the game
    this.animator = new Thread() {

      public void run() {

        // passed stays true until the switch, so this loop outlives the first one.
        while (passed) {

          if (progress == 100) {

            if (GameScreen.cameraX < width)
            {

              if (GameScreen.stillTicks < GameScreen.spawnTable.length)

                GameScreen.drawCharacterHelper(0, 20, 0,
                    GameScreen.spawnTable[GameScreen.stillTicks][0],
                    GameScreen.spawnTable[GameScreen.stillTicks][1]);

            }

            else {

              // Reached only after progress is 100 and cameraX is at or past the width; clearing
              // passed ends this thread.
              midlet.game.switchTo(11);
              passed = false;

              System.gc();

            }

          }

          GameScreen.advanceFrame();

          repaint();
          serviceRepaints();

          GameScreen.sleepMs(83);

        }

      }

    };

    // The watcher starts before GameScreen is built, so repainting continues during the load; it
    // reads midlet.game only in the progress == 100 branch.
    animator.start();

    midlet.game = new GameScreen(midlet); // load game

    started = 1;

  }

  // drive animation by calling this method
  public final void advance() {

    // Ten calls reach 100; later calls only repaint.
    if (progress < 100)
      progress += 10;

    this.repaint();

    this.serviceRepaints();

  }

}
