/*
 * Runs a collectible that enters above the screen and drifts down with the scroll: leaves worth 1
 * to 3 points, or rarer mushrooms that set a score multiplier. When the landed passenger's HUD box
 * touches it, it flies to a fixed corner and then hands its value to GameScreen through shared
 * static fields. update returns 1 once the item is spent or has dropped below the screen. paint
 * picks the item's frame from a three-frame sheet.
 */
import javax.microedition.lcdui.Graphics;

public final class Obstacle extends Sprite {

  /**
   * shake is the one-pixel jitter of leaves, limit and targetY are the fly-to point after a hit,
   * and age counts updates a mushroom has spent parked there.
   */
  public int type = 0, shake = 0, limit = 0, targetY = 0, roll = 0, age = 0;
  public boolean hit = false;

  public Obstacle() {
  }

  public Obstacle(int maxwidth, int maxheight, int x) {

    GameScreen.spawnReady = false;

    width = maxwidth;
    height = maxheight;
    this.x = x;
    y = -25;
    // roll is 0..9, so only a 9 (one in ten) yields a mushroom of type 3..5; any other roll yields
    // a leaf of type 0..2.
    roll = Math.abs(GameScreen.random.nextInt() % 10);

    if (roll > 8) {
      this.type = 3 + Math.abs(GameScreen.random.nextInt() % 3);
    } else
      this.type = Math.abs(GameScreen.random.nextInt() % 3);

    // char = leaf or mushroom
    if (this.type < 3) {
      // Leaf frames sit side by side and mushroom frames are stacked, so one dimension is divided
      // by the three types.
      frameWidth = GameScreen.leafImage.getWidth() / 3;
      frameHeight = GameScreen.leafImage.getHeight();
    }

    else {
      // 3.strong mushroom,4.double mushroom,5.triple
      // mushroom
      frameWidth = GameScreen.mushroomImage.getWidth();
      frameHeight = GameScreen.mushroomImage.getHeight() / 3;
    }

    GameScreen.scoreLimit = this.y;

  }

  public final int update() {
    int state = 0;
    int tx = this.x;
    int ty = this.y;

    if (!this.hit) {

      if (this.type < 3) {

        if (GameScreen.frameCount % 5 == 0) {

          if (this.shake == 0)
            this.shake = 1;
          else if (this.shake == 1)
            this.shake = 0;

        }

        // Shows the tutorial prompt for the first leaf that becomes visible while the screen is
        // still, and setting leafObjective to 1 keeps it from repeating.
        if (ty > 0 && GameScreen.leafObjective == 0
            && GameScreen.tutorialActive && GameScreen.scrollStep == 0) {

          GameScreen.panelOpen = true;
          GameScreen.panelWidth = 0;
          GameScreen.transitioning = true;

          GameScreen.objectivePrompt = true;
          GameScreen.leafObjective = 1;

        }

      }

      else {

        // first mushroom on screen (tutorial)
        if (ty > 0 && GameScreen.mushroomObjective == 0
            && GameScreen.tutorialActive && GameScreen.scrollStep == 0) {

          GameScreen.panelOpen = true;
          GameScreen.panelWidth = 0;
          GameScreen.transitioning = true;

          GameScreen.objectivePrompt = true;
          GameScreen.mushroomObjective = 1;

        }

      }

      // Only items not yet hit move with the scroll; a hit item moves by its flight steps alone.
      ty += GameScreen.scrollStep;

    } else {

      if (this.type < 3) {

        if (GameScreen.pointsAnimTimer == 10) {

          // pointsCount is refreshed only when pointsAnimTimer is exactly 10. It takes the leaf
          // value, type plus one, times pointsGained while ended is true.
          GameScreen.pointsAnimTimer = 0;

          if (this.type == 0)
            GameScreen.pointsCount = 1;
          else if (this.type == 1)
            GameScreen.pointsCount = 2;
          else if (this.type == 2)
            GameScreen.pointsCount = 3;

          if (GameScreen.ended)
            GameScreen.pointsCount *= GameScreen.pointsGained;

        }

        // Leaves fly 15 pixels per update toward (150, 5), and each axis snaps to the target once
        // it is reached or passed.
        if (tx < this.limit)
          tx += 15;
        else
          tx = this.limit;

        if (ty > this.targetY)
          ty -= 15;
        else
          ty = this.targetY;

      } else {

        if (!GameScreen.ended)
          GameScreen.pointXAnim = 0;

        // score multiplier for each mushroom type
        if (this.type == 3)
          GameScreen.pointsGained = 2;
        else if (this.type == 4)
          GameScreen.pointsGained = 3;
        else if (this.type == 5)
          GameScreen.pointsGained = 4;

        // Mushrooms fly 10 pixels per update left and down toward (1, 120).
        if (tx > this.limit)
          tx -= 10;
        else
          tx = this.limit;

        if (ty < this.targetY)
          ty += 10;
        else
          ty = this.targetY;

      }

      // Example: a type 2 leaf arriving while ended is true and pointsGained is 4 sets
      // pendingScore to 3 × 4 = 12 and returns 1.
      if (tx == this.limit && ty == this.targetY) {

        if (this.type < 3) {

          if (this.type == 0)
            GameScreen.pendingScore = 1;
          else if (this.type == 1)
            GameScreen.pendingScore = 2;
          else if (this.type == 2)
            GameScreen.pendingScore = 3;

          if (GameScreen.ended)
            GameScreen.pendingScore *= GameScreen.pointsGained;

          state = 1;

          GameScreen.scoreBlinkTimer = 0;

        } else {

          // A parked mushroom holds ended true until its age passes 120, i.e. 121 updates, and
          // paint skips odd ages so it blinks meanwhile.
          GameScreen.ended = true;

          this.age++;

          if (this.age > 120) {

            GameScreen.ended = false;

            state = 1;

          }

        }

      }

    }

    // picked up when touching the landed passenger
    if (GameScreen.bugEnteredFlag
        && (ty + this.frameHeight >= GameScreen.hudY)
        && (ty + this.frameHeight <= GameScreen.hudY + 30)
        && ((tx >= GameScreen.hudX && tx <= GameScreen.hudX + 32) || (tx
            + this.frameWidth >= GameScreen.hudX && tx + this.frameWidth <= GameScreen.hudX + 32))) {

      // Needs the bottom edge within 30 pixels below hudY and either side edge inside the 32-pixel
      // span from hudX.
      this.hit = true;

      if (this.type < 3) {
        this.limit = 150;
        this.targetY = 5;
      } else {
        this.limit = 1;
        this.targetY = 120;
      }

    }

    if (ty > this.height)
      state |= 1;

    this.setPosition(tx, ty);

    return state;

  }

  public final void paint(Graphics g) {

    if (this.type < 3) {// leaf

      // The sheet is shifted left by type frames under a one-frame clip, so type 1 shows the
      // second frame.
      g.setClip(this.x + this.shake, this.y, this.frameWidth, this.frameHeight);
      g.drawImage(GameScreen.leafImage, this.x - (this.frameWidth * this.type)
          + this.shake, this.y, Graphics.TOP | Graphics.LEFT);

    } else { // mushroom

      // blinks while the multiplier is active
      if (this.age % 2 != 0 || this.y >= this.height)
        return;

      g.setClip(this.x, this.y, this.frameWidth, this.frameHeight);

      g.drawImage(GameScreen.mushroomImage, this.x, this.y
          - ((this.type - 3) * this.frameHeight), Graphics.TOP
          | Graphics.LEFT);

    }

    // Restores the full-screen clip for later drawing.
    g.setClip(0, 0, width, height);

  }

}
