import javax.microedition.lcdui.Graphics;

public final class Swinger extends AntSprite {
  public boolean rising = true; // true once the drop has started rising
  public boolean peaked = false; // true once the drop peaks and begins to wobble
  public boolean falling = false; // true while the drop falls off screen
  public int swayRange = 6; // vertical distance used by the rise check
  public int tickCount = 0; // ticks elapsed while wobbling
  public boolean active = false; // swinger is on screen and updating

  /**
   * Creates a swinger (waterdrop) sprite using the waterdrop image size.
   */
  public Swinger(int px, int py, int pw, int ph) {
    super(0, px, py, 0, 0, pw, ph);
    super.width = Game.waterdropImage.getWidth() / 4;
    super.height = Game.waterdropImage.getHeight();
  }

  /**
   * Advances the swinger one tick: rises, wobbles, falls, and resets off screen.
   */
  public final int update() {
    int dy = 0;
    if (this.active) {
      if (Game.frameTick % 3 == 0) {
        // With swayRange positive this comparison always holds, so the branch turns on rising
        // alone; reset clears rising, so the next third tick moves down 2 and sets it.
        if (super.y < super.y + this.swayRange && !this.rising) {
          super.animFrame = 0;
          this.move(0, 2);
          this.rising = true;
        } else {
          if (!this.peaked) {
            super.animFrame = 2;
            this.peaked = true;
            this.move(0, 0);
          }
        }
      }
      if (!this.falling) {
        if (Game.frameTick % 3 == 0) {
          // Frames 1 and 2 alternate for 15 steps (every third tick, so 45 ticks), then 1 and 0
          // play and the swinger resets.
          if (this.tickCount < 15) {
            if (super.animFrame == 2) {
              super.animFrame = 1;
            } else if (super.animFrame == 1) {
              super.animFrame = 2;
            }
          } else if (super.animFrame == 2) {
            super.animFrame = 1;
          } else if (super.animFrame == 1) {
            super.animFrame = 0;
          } else {
            this.reset();
          }
          this.tickCount++;
        }
      } else if (super.y < screenHeight + 5) {
        super.animFrame = 3;
        this.move(0, 5);
      } else {
        this.reset();
      }
      // dy is added straight to y.
      super.y += super.dy;
    }
    return dy;
  }

  /**
   * Resets the swinger back to its hidden starting state.
   */
  private void reset() {
    this.active = false;
    this.rising = false;
    super.animFrame = 0;
    this.tickCount = 0;
    this.peaked = false;
    if (Game.screen != 90) {
      // y comes from an 86-pixel band centred on screenWidth: width 176 gives 45..130. Screen 90
      // always restarts at y 5.
      super.y = (screenWidth - 86) / 2 + Math.abs(Game.random.nextInt() % 86);
    } else {
      super.y = 5;
    }
    this.falling = false;
    this.move(0, 0);
  }

  /**
   * Draws the swinger if it is active and the waterdrop image is loaded.
   */
  public final void draw(Graphics graphics) {
    if (this.active && Game.waterdropImage != null) {
      graphics.setClip(super.x, super.y, super.width, super.height);
      // The image holds four frames side by side; animFrame picks one under a one-frame clip.
      graphics.drawImage(Game.waterdropImage, super.x - super.animFrame
          * super.width, super.y, Graphics.TOP | Graphics.LEFT);
      graphics.setClip(0, 0, screenWidth, screenHeight);
    }
  }
}
