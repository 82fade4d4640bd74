/*
 * Drives a stacking bug in two modes. In mode 0 a launched passenger walks in from the left,
 * climbs to targetY and hops onto the stack. It then spawns the next passenger 30 pixels higher
 * while storyProgress is below 7, and otherwise sets the HUD pickup point. In mode 1, which runs
 * only while indicatorActive is set, the passenger jumps up from indicatorX and falls back. It
 * then lands in one of five windows around targetX, snapping to a fixed offset and scoring, or it
 * misses and drops off. update returns 1 once the sprite falls below the screen.
 */
import javax.microedition.lcdui.Graphics;

public final class Passenger extends Sprite {

  /**
   * pending and waiting gate the one-time turn and stop of the walk-in, bouncing the hop onto the
   * stack, leaving the falling half of a jump, and stopped a finished landing.
   */
  public boolean leaving = false, launched = false, waiting = true, pending = false, bouncing = false, stopped =
      false;
  /**
   * frameSet chooses between two image sets: 1 after landing right of targetX, 0 after landing
   * left.
   */
  public int frameSet = 0;
  public int mode = 0, targetX = 0, targetY = 0;

  public Passenger() {
  }

  public Passenger(int startx, int starty, int maxheight, int maxwidth,
      boolean launched, int mode, boolean active, int targetX, int targetY) {
    super(0, startx, starty, 0, 0, maxheight, maxwidth);
    this.setPosition(startx, starty);

    this.frameWidth = GameScreen.spiderWalkFrames[0].getWidth();
    this.frameHeight = GameScreen.spiderWalkFrames[0].getHeight();

    this.launched = launched;
    this.mode = mode;
    this.active = active;
    this.targetX = targetX;
    this.targetY = targetY;

    // An unlaunched passenger starts with its bottom edge one map tile above the screen bottom and
    // rises 25 pixels per update; mode becomes 1 whatever was passed.
    if (!this.launched) {
      this.setPosition(GameScreen.indicatorX, (this.height - GameScreen.mapTileImages[0]
          .getHeight()));
      this.setVelocity(0, -25);

      // normal jump
      this.frame = 14;
      this.leaving = false;
      this.mode = 1; // normal

    } else {

      this.pending = true;
      this.bouncing = true;
      this.triggered = true;
      this.frameSet = 0;

      this.frame = 2;

      this.setVelocity(GameScreen.speedLevel, 0);

      // The targetX argument is replaced here by the horizontally centred position.
      this.targetX = (width / 2 - (this.frameWidth / 2));

    }

  }

  public final int update() {

    int state = 0;
    int tx = this.x;
    int ty = this.y;

    // tty includes the scroll step from the start, so every path below moves with the screen.
    int tty = ty + GameScreen.scrollStep;

    // frame size depends on the frame set in use
    if (this.frame < 6) {
      this.frameWidth = GameScreen.spiderWalkFrames[0].getWidth();
      this.frameHeight = GameScreen.spiderWalkFrames[0].getHeight();
    }

    else {
      this.frameWidth = GameScreen.stackBugFrames[0].getWidth();
      this.frameHeight = GameScreen.stackBugFrames[0].getHeight();
    }

    // for animation
    if (GameScreen.frameCount % 2 == 0) {

      // Every second frame each pair swaps: 0/1, 2/3, 4/5, 6/7, 8/9 and 14/15. The pair 10/11
      // swaps here only in mode 1, because mode 0 drives it below.
      if (this.frame == 0)
        this.frame = 1;
      else if (this.frame == 1)
        this.frame = 0;

      if (this.frame == 2)
        this.frame = 3;
      else if (this.frame == 3)
        this.frame = 2;

      if (this.frame == 4)
        this.frame = 5;
      else if (this.frame == 5)
        this.frame = 4;

      if (this.mode == 1) {

        if (this.frame == 10)
          this.frame = 11;
        else if (this.frame == 11)
          this.frame = 10;

      }

      if (this.frame == 6)
        this.frame = 7;
      else if (this.frame == 7)
        this.frame = 6;

      if (this.frame == 8)
        this.frame = 9;
      else if (this.frame == 9)
        this.frame = 8;

      if (this.frame == 14)
        this.frame = 15;
      else if (this.frame == 15)
        this.frame = 14;

    }

    if (this.mode == 0) {

      tx += this.velX;
      tty += this.velY;

      // tty is clamped at targetY, so the climb stops there exactly.
      if (tty <= this.targetY)
        tty = this.targetY;

      if (tx < (this.targetX - 16)) {

        this.setVelocity(GameScreen.speedLevel, 0);

      } else {

        // On first arrival it snaps to targetX − 16, turns to climb at speedLevel pixels per
        // update and shows frame 4; clearing pending keeps this from repeating.
        if (this.pending) {

          tx = this.targetX - 16;

          this.setVelocity(0, -GameScreen.speedLevel);

          this.frame = 4;

          this.pending = false;

        } else if (this.waiting
            && tty == this.targetY) {

          this.setVelocity(0, 0);

          tty -= 15;
          this.frame = 12;

          this.waiting = false;

        }

      }

      if (this.bouncing) {

        // Runs in the same update that set frame 12, so the stop nets 5 pixels up and 12 right. On
        // the next update frame 11 becomes resting frame 10, and the hop ends.
        if (this.frame == 12) {

          tx += 12;
          tty += 10;

          this.frame = 11;

        } else if (this.frame == 11) {

          this.frame = 10;

          this.bouncing = false;

          // spawn the next passenger until seven have landed
          if (GameScreen.storyProgress < 7) {

            GameScreen.storyProgress++;

            // The new passenger starts off-screen at x −40, and its climb target is 30 pixels
            // above this landing point, so the stack grows 30 pixels per passenger.
            GameScreen.shotList.addSprite(new Passenger(-40, height - 5,
                this.width, this.height, true, 0, false,
                tx, tty - 30));

          } else {

            // The stack top becomes the point where obstacles are picked up.
            GameScreen.hudX = tx;
            GameScreen.hudY = tty - 30;

            GameScreen.hurtFlag = true;

            if (GameScreen.hero.state == 0) {

              GameScreen.panelWidth = 0;
              GameScreen.transitioning = true;

            } else {

              GameScreen.tutorialPrompt = false;
              GameScreen.spiderShown = false;

              GameScreen.playMusic(1);

            }

          }

        }

      } else {

        // A settled passenger idles by swapping frames 10 and 11 every second frame.
        if (GameScreen.frameCount % 2 == 0) {

          if (this.frame == 10)
            this.frame = 11;
          else if (this.frame == 11)
            this.frame = 10;

        }

      }

    } else if (GameScreen.indicatorActive) {

      // With velY −25, tty falls by 25 per update until it is 80 or less. After that the step is
      // subtracted, so the passenger drops 25 per update.
      if (tty > 80 && !this.leaving)
        tty += this.velY;
      else {

        if (!this.stopped) {

          this.leaving = true;

          tty -= this.velY;

          this.frame = 12;

          if (tty > this.targetY) {

            // With lanePositionFlag set the test is tx < bugLaneX, otherwise the right edge past
            // bugLaneX; in both cases the top edge must be within 96 pixels above bugPosY.
            // bossTrigger then blocks every landing window.
            if (GameScreen.lanePositionFlag ? (tx < GameScreen.bugLaneX
                && (tty - this.frameHeight) < GameScreen.bugPosY && (tty
                - this.frameHeight) > GameScreen.bugPosY - 96)
                : ((tx + this.frameWidth > GameScreen.bugLaneX && (tty
                    - this.frameHeight) < GameScreen.bugPosY) && (tty
                    - this.frameHeight) > GameScreen.bugPosY - 96)) {

              GameScreen.bossTrigger = true;
              GameScreen.dropBurst = true;

            }

            // left
            if (!GameScreen.bossTrigger
                && ((tx >= this.targetX && tx <= this.targetX + 4)
                || (tx + this.frameWidth >= (this.targetX + this.frameWidth) - 4 && tx
                    + this.frameWidth <= this.targetX + this.frameWidth))) {

              // tx within ±4 of targetX snaps to targetX with frame 10. From +5 to +7 it snaps to
              // +5, and from +8 to +16 to +8, both with frameSet 1. From −7 to −5 it snaps to −5,
              // and from −16 to −8 to −8, with frameSet 0. Example: targetX 60 and tx 66 land at
              // 65 with frame 6, drawn from stackBugFrames[10].
              GameScreen.canControl = true;

              this.stopped = true;

              tx = this.targetX;
              tty = this.targetY;
              this.setVelocity(0, 0);
              this.frame = 10;

              GameScreen.bugEnteredFlag = true;
              GameScreen.hudX = tx;
              GameScreen.hudY = tty - 30;

              // Each landing moves the pickup point 30 pixels above the spot and awards 1 point,
              // or pointsGained while ended is true.
              GameScreen.pendingScore = (GameScreen.ended ? GameScreen.pointsGained
                  : 1);
              GameScreen.scoreCount = GameScreen.pendingScore;
              GameScreen.scoreAnimTimer = 0;

            }

            else if (!GameScreen.bossTrigger && tx >= this.targetX + 5
                && tx <= this.targetX + 7) {

              GameScreen.canControl = true;

              this.stopped = true;

              tx = this.targetX + 5;
              tty = this.targetY;

              this.frame = 6;

              this.setVelocity(0, 0);

              this.frameSet = 1;

              GameScreen.bugEnteredFlag = true;

              GameScreen.hudX = tx;
              GameScreen.hudY = tty - 30;

              GameScreen.pendingScore = (GameScreen.ended ? GameScreen.pointsGained
                  : 1);
              GameScreen.scoreCount = GameScreen.pendingScore;
              GameScreen.scoreAnimTimer = 0;

            } else if (!GameScreen.bossTrigger && tx >= this.targetX + 8
                && tx <= this.targetX + 16) {

              GameScreen.canControl = true;

              this.stopped = true;

              tx = this.targetX + 8;
              tty = this.targetY;
              this.frame = 8;

              this.setVelocity(0, 0);

              this.frameSet = 1;

              GameScreen.bugEnteredFlag = true;

              GameScreen.hudX = tx;
              GameScreen.hudY = tty - 30;

              GameScreen.pendingScore = (GameScreen.ended ? GameScreen.pointsGained
                  : 1);
              GameScreen.scoreCount = GameScreen.pendingScore;
              GameScreen.scoreAnimTimer = 0;

            }
            // right
            else if (!GameScreen.bossTrigger
                && (tx + this.frameWidth >= (this.targetX + this.frameWidth) - 7 && tx
                    + this.frameWidth <= (this.targetX + this.frameWidth) - 5)) {

              GameScreen.canControl = true;

              this.stopped = true;

              tx = this.targetX - 5;
              tty = this.targetY;
              this.frame = 6;

              this.setVelocity(0, 0);

              this.frameSet = 0;

              GameScreen.bugEnteredFlag = true;

              GameScreen.hudX = tx;
              GameScreen.hudY = tty - 30;

              GameScreen.pendingScore = (GameScreen.ended ? GameScreen.pointsGained
                  : 1);
              GameScreen.scoreCount = GameScreen.pendingScore;
              GameScreen.scoreAnimTimer = 0;

            } else if (!GameScreen.bossTrigger
                && (tx + this.frameWidth >= (this.targetX + this.frameWidth) - 16 && tx
                    + this.frameWidth <= (this.targetX + this.frameWidth) - 8)) {

              GameScreen.canControl = true;

              this.stopped = true;

              tx = this.targetX - 8;
              tty = this.targetY;
              this.frame = 8;

              this.setVelocity(0, 0);

              this.frameSet = 0;

              GameScreen.bugEnteredFlag = true;

              GameScreen.hudX = tx;
              GameScreen.hudY = tty - 30;

              GameScreen.pendingScore = (GameScreen.ended ? GameScreen.pointsGained
                  : 1);
              GameScreen.scoreCount = GameScreen.pendingScore;
              GameScreen.scoreAnimTimer = 0;

            }

            else
              this.frame = 13;

          }

          // This test can match only on the landing update, since stopped is set then. A landing
          // whose top edge is above mid-screen starts scrolling by 2 per update and takes control
          // away.
          if ((this.frame == 10 || this.frame == 6 || this.frame == 8)
              && tty - this.frameHeight < (this.height / 2)
              && !GameScreen.mapDone) {

            GameScreen.scrollStep = 2;
            GameScreen.canControl = false;

          }

          if (GameScreen.hudY < 10)
            GameScreen.canControl = false;

        }

      }

    }

    // fell below the screen
    if (tty > (this.height + this.frameHeight)) {

      // Lives are lost only while the screen is still; a passenger scrolled off the bottom is just
      // removed.
      if (GameScreen.scrollStep == 0) {

        GameScreen.vibrate();

        GameScreen.lives--;

        GameScreen.lifeAlert = true;
        GameScreen.livesAnimTimer = 0;

      }

      // A missed jump shows frame 13 and gives control back for another try.
      if (this.frame == 13)
        GameScreen.canControl = true;

      state = 1;
      GameScreen.bossTrigger = false;

    }

    this.setPosition(tx, tty);

    return state;

  }

  public final void paint(Graphics g) {

    // The walk sheet holds 6 frames per set and the stack sheet 10. The bottom-left anchor makes y
    // the bottom edge, which is why update treats tty − frameHeight as the top.
    if (this.frame < 6) {

      g.drawImage(GameScreen.spiderWalkFrames[this.frame + (this.frameSet * 6)],
          this.x, this.y, Graphics.LEFT | Graphics.BOTTOM);

    } else {

      g.drawImage(GameScreen.stackBugFrames[(this.frame - 6)
          + (this.frameSet * 10)], this.x, this.y, Graphics.LEFT
          | Graphics.BOTTOM);

    }

    if (GameScreen.dropBurst && !this.stopped) {
      g.drawImage(GameScreen.hitImage, this.x + 3, this.y, Graphics.LEFT
          | Graphics.BOTTOM);
      // Cleared after one draw, so the hit image appears for a single paint.
      GameScreen.dropBurst = false;
    }

  }

}
