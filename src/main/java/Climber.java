/*
 * Drives a ceiling spider: update walks it at y 5 between four fixed x targets, drops it on a rope
 * now and then, and pulls it back up. It spits Crawler sprites into spriteList and tests its arm
 * and body against Game.antSprite each tick. Static flags share drop and spawn state with Crawler,
 * which clears spawned when its spit ends. After three jump hits it sets finished, climbs above
 * the screen, resets the level state, reloads the walker and bug frames, releases the spider
 * images and calls Game.setState(4). draw shows clipped sprite-sheet windows chosen by the frame
 * fields that update advances.
 */
import javax.microedition.lcdui.Graphics;

public final class Climber extends AntSprite {
  public int swayDir = 0; // toggles between -1 and 1 while in pose 2, else 0
  public int bodyOffset = 0; // vertical offset of the spider body
  public int waitTicks = 0; // ticks waited during the drop/retract cycle
  /**
   * These flags are static, so every Climber and Crawler sees the same value, and the constructor
   * resets them.
   */
  public static boolean finished = false; // spider has given up and climbs off screen
  public static boolean movingRight = false; // spider is walking toward the right
  public static boolean spawned = false; // a crawler was spawned and is still alive
  public static boolean dropping = false; // spider is dropping down
  public int targetX; // x destination for the current horizontal walk
  public int missCount; // times the spider was hit so far
  public int pose; // spider body pose frame
  public int walkFrame; // leg animation frame
  public int armFrame; // arm animation frame
  public int armPose; // pose of the spider's front arms
  public int ropePose; // pose of the rope/body frame
  public int bodyWidth; // width of the body sprite strip
  public int bodyHeight; // height of one body frame
  public int armWidth; // width of one arm frame
  public int armHeight; // height of the arm sprite strip
  public static boolean readyToDrop = false; // waiting to drop
  public static boolean dropActive = false;   // actively dropping
  /**
   * Holds the spawned Crawlers; update advances them and draw paints them after the spider.
   */
  public SpriteList spriteList = new SpriteList();

  public Climber() {
  }

  /**
   * Creates a climber sprite at the given position, sizing it from the spider images.
   */
  public Climber(int px, int py, int pw, int ph) {
    // pw and ph are passed through, but width and height are replaced below from image sizes, so
    // the spider images in Game must already be loaded.
    super(0, px, py, 0, 0, pw, ph);
    this.swayDir = 0;
    this.bodyOffset = 0;
    this.waitTicks = 0;
    finished = false;
    movingRight = false;
    spawned = false;
    dropping = false;
    readyToDrop = false;
    // Starting with targetX equal to px makes the first update pick a random target at once.
    this.targetX = px;
    this.missCount = 0;
    this.pose = 0;
    this.walkFrame = 0;
    this.armFrame = 0;
    this.armPose = 0;
    this.ropePose = 1;
    // spiderFrontImage holds two arm frames side by side, spiderHeadImage nine body frames stacked
    // vertically, and spiderMoveImage two leg frames side by side.
    this.armWidth = Game.spiderFrontImage.getWidth() / 2;
    this.armHeight = Game.spiderFrontImage.getHeight();
    this.bodyWidth = Game.spiderHeadImage.getWidth();
    this.bodyHeight = Game.spiderHeadImage.getHeight() / 9;
    super.width = Game.spiderMoveImage.getWidth() / 2;
    super.height = Game.spiderMoveImage.getHeight();
  }

  /**
   * Advances the climber one tick: walks toward random targets, drops down,
   * climbs off when finished, and resolves collisions with the walker.
   */
  public final int update() {
    // Works on local copies; the position is written once at the end, where dy is added to y.
    int x = super.x;
    int y = super.y;
    if (finished) {
      this.pose = 2;
      this.armFrame = 1;
      this.move(0, -5);
      this.walkFrame++;
      if (this.walkFrame > 1) {
        this.walkFrame = 0;
      }
      // Below -80 the spider has left the top of the screen, so the level is wrapped up: one life
      // is regained up to 9 and the stack and bug state is cleared.
      if (y < -80) {
        Game.lives++;
        if (Game.lives > 9) {
          Game.lives = 9;
        }
        Game.levelCount = 0;
        Game.startY = super.height;
        finished = false;
        Game.stacking = false;
        Game.levelReached = false;
        Game.stackX = 0;
        Game.stackY = 0;
        Game.bugMode = false;
        if (Game.heroClimbImage == null) {
          Game.heroClimbImage = Game.loadImage("/Characters/Heroclimb.png");
        }
        // pixelData and paletteData are shared buffers, so each resource pair is loaded just
        // before the loop that reads it; each walk frame is built twice with a different argument,
        // filling slots 0-5 and 6-11.
        Game.pixelData = SpriteLoader.loadResource("/Characters/Swalk.d", 3564);
        Game.paletteData = SpriteLoader.loadResource("/Characters/Swalk.p", 39);
        for (int i = 0; i < 6; i++) {
          Game.walkFrames[i] = SpriteLoader.loadFrames(18, 33, 13,
              Game.pixelData, Game.paletteData, 0, 0, i, 0);
          Game.walkFrames[i + 6] = SpriteLoader.loadFrames(18, 33, 13,
              Game.pixelData, Game.paletteData, 0, 4, i, 0);
        }
        if (Game.indicatorImage == null) {
          Game.indicatorImage = Game.loadImage("/UI/Indicator.png");
        }
        Game.pixelData = SpriteLoader.loadResource("/Characters/StackBugs.d", 6720);
        Game.paletteData = SpriteLoader.loadResource("/Characters/StackBugs.p", 36);
        // Ten bug frames fill slots 0-9, and only the first four get a second set in slots 10-13.
        for (int i = 0; i < 10; i++) {
          Game.bugFrames[i] = SpriteLoader.loadFrames(24, 28, 12,
              Game.pixelData, Game.paletteData, 0, 0, i, 0);
          if (i < 4) {
            Game.bugFrames[i + 10] = SpriteLoader.loadFrames(24, 28, 12,
                Game.pixelData, Game.paletteData, 0, 4, i, 0);
          }
        }
        for (int i = 0; i < 2; i++) {
          Game.webFrames[i] = null;
        }
        // The spider images are released here, and the constructors and draw read them, so they
        // must be reloaded before another Climber is made or drawn.
        Game.spiderMoveImage = null;
        Game.spiderFrontImage = null;
        Game.spiderHeadImage = null;
        Game.spiderSpitImage = null;
        this.spriteList.clearSprites();
        Game.antSprite.state = 2;
        Walker.startRequested = true;
        Game.restarted = true;
        Game.pauseTick = 0;
        Game.gameTimer = 0;
        Game.dialogOpen = false;
        Game.levelsDone++;
        // spawnCap changes only at exactly 5, 10 or 20 completed levels; any other count leaves it
        // as it is.
        if (Game.levelsDone == 5) {
          Game.spawnCap = 36;
        } else if (Game.levelsDone == 10) {
          Game.spawnCap = 24;
        } else if (Game.levelsDone == 20) {
          Game.spawnCap = 12;
        }
        Game.setState(4);
      }
    } else {
      // In the hit pose swayDir flips between 1 and -1 each tick; any other pose clears it.
      if (this.pose == 2) {
        if (this.swayDir == 1) {
          this.swayDir = -1;
        } else if (this.swayDir == -1) {
          this.swayDir = 1;
        }
      } else {
        this.swayDir = 0;
      }
      // At the target a new target is chosen: seed is 0 to 3, so the target is 20, 45, 70 or 95
      // (seed 2 gives 70).
      if (this.targetX == x) {
        int seed = Math.abs(Game.random.nextInt() % 4);
        // A Crawler is spat just below the body only at rest height 5 and with none alive; spawned
        // stays true until the Crawler clears it.
        if (y == 5 && !spawned) {
          this.spriteList.addSprite(
              new Crawler(super.x, super.y + 18 + this.bodyOffset,
                  screenWidth, screenHeight));
          this.bodyOffset = 5;
          this.pose = 1;
          spawned = true;
        }
        this.targetX = 20 + seed * 25;
        // If the new target equals x, movingRight keeps its old value.
        if (this.targetX > x) {
          movingRight = true;
        } else if (this.targetX < x) {
          movingRight = false;
        }
      }
      // While above 5 and not dropping, y gains 5 per tick and is clamped to 5 (3 gives 8, then
      // 5). move(0, 0) also stops the climb back after a drop.
      if (y < 5 && !dropping) {
        this.move(0, 0);
        y += 5;
        if (y >= 5) {
          y = 5;
        }
      }
      if (y != 5 && !dropping) {
        // spider is still descending from the ceiling
      } else {
        if (dropping) {
          // Near the bottom (screenHeight - 61) the spider waits three ticks, then rises 4 per
          // tick and ends dropActive. The first such return can grant an award when achievements
          // are on and climberCount is 0.
          if (y >= screenHeight - 56 - 5) {
            this.waitTicks++;
            this.move(0, 0);
            if (this.waitTicks > 2) {
              this.armFrame = 1;
              dropping = false;
              this.waitTicks = 0;
              this.move(0, -4);
              dropActive = false;
              if (Game.climberCount == 0 && Game.achievements) {
                Game.showAward = true;
                Game.energy = 0;
                Game.scoreChanged = true;
                Game.awardPending = true;
                Game.climberCount = 1;
              }
            }
          }
          // Right after a drop starts y is -15; the spider pauses there for seven ticks, then
          // falls 8 per tick.
          if (y == -15) {
            this.waitTicks++;
            if (this.waitTicks > 6) {
              this.armFrame = 0;
              this.waitTicks = 0;
              this.move(0, 8);
            }
          }
        } else if (y == 5) {
          // readyToDrop is latched every 120th frame but is acted on only when the spider stands
          // at its target.
          if (Game.frameTick % 120 == 0) {
            readyToDrop = true;
          }
          if (this.targetX == x && readyToDrop) {
            readyToDrop = false;
            dropping = true;
            this.bodyOffset = 0;
            this.pose = 1;
            this.walkFrame = 0;
            this.armFrame = 1;
            this.armPose = 2;
            this.ropePose = 3;
            dropActive = true;
            // Setting y to -15 lifts the spider off its rest line, so the dropping branch's -15
            // wait runs from the next tick.
            y = -15;
          }
          // A jump hit set pose 2 in the walker check below; it is counted here, before the frame
          // step can clear it. The third hit makes missCount 3, which is clamped to 2 and ends the
          // fight, so missCount stays 0 to 2.
          if (this.pose == 2) {
            this.pose = 0;
            this.missCount++;
            if (this.missCount > 2) {
              this.missCount = 2;
              finished = true;
            }
          }
          // Walks 5 per tick and clamps at targetX so the equality test fires (60 toward 70 gives
          // 65, then 70).
          if (movingRight) {
            x += 5;
            if (x >= this.targetX) {
              x = this.targetX;
            }
          } else {
            x -= 5;
            if (x <= this.targetX) {
              x = this.targetX;
            }
          }
          // Every other frame the body returns to pose 0 and the arm, rope, leg and arm-frame
          // counters step; armPose 2 and ropePose 3 fall back into their 0/1 cycles.
          if (Game.frameTick % 2 == 0) {
            if (this.pose == 2 || this.pose == 1) {
              this.pose = 0;
              this.bodyOffset = 0;
            }
            if (this.armPose == 0 || this.armPose == 2) {
              this.armPose = 1;
            } else if (this.armPose == 1) {
              this.armPose = 0;
            }
            if (this.ropePose == 0 || this.ropePose == 3) {
              this.ropePose = 1;
            } else if (this.ropePose == 1) {
              this.ropePose = 0;
            }
            this.walkFrame++;
            if (this.walkFrame > 1) {
              this.walkFrame = 0;
            }
            this.armFrame++;
            if (this.armFrame > 1) {
              this.armFrame = 0;
            }
          }
        }
      }
      // && binds before ||. The arm test runs while a drop is active and the walker is not already
      // in frame 8, or whenever the spider rests at y 5; otherwise the body test for a jumping
      // walker runs.
      if (dropActive && Game.antSprite.animFrame != 8 || y == 5) {
        // A miss if the arm bottom is above the walker top (walker y minus height). Otherwise it
        // is a miss only when no edge of the arm span [x - 16, x - 16 + armWidth] lies inside the
        // walker span and no walker edge lies inside the arm span.
        if (y + 16 + this.armHeight < Game.antSprite.y - Game.antSprite.height
            || (this.x - 16 > Game.antSprite.x
            || this.x - 16 + this.armWidth < Game.antSprite.x)
            && (this.x - 16 > Game.antSprite.x
            + ((AntSprite) Game.antSprite).width
            || this.x - 16 + this.armWidth < Game.antSprite.x
            + ((AntSprite) Game.antSprite).width)
            && (this.x - 16 < Game.antSprite.x
            || this.x - 16 > Game.antSprite.x
            + ((AntSprite) Game.antSprite).width)
            && (this.x - 16 + this.armWidth < Game.antSprite.x
            || this.x - 16 + this.armWidth > Game.antSprite.x
            + ((AntSprite) Game.antSprite).width)) {
          // arm missed the walker
        } else {
          // A hit scores 5 and marks the walker as struck through frame 8, collided and onGround.
          Game.score += 5;
          Game.antSprite.animFrame = 8;
          Walker.collided = true;
          Game.onGround = false;
          Game.vibrate();
        }
      } else {
        // The body can be struck only by an active walker in frame 10, when the body bottom (y +
        // 18 + bodyHeight) reaches the walker top and the span [x, x + bodyWidth] overlaps the
        // walker span.
        if (Walker.active
            && Game.antSprite.animFrame == 10
            && y + 18 + this.bodyHeight >= Game.antSprite.y
            - Game.antSprite.height
            && (x <= Game.antSprite.x
            && x + this.bodyWidth >= Game.antSprite.x
            || x <= Game.antSprite.x
            + ((AntSprite) Game.antSprite).width
            && x + this.bodyWidth >= Game.antSprite.x
            + ((AntSprite) Game.antSprite).width
            || x >= Game.antSprite.x
            && x <= Game.antSprite.x
            + ((AntSprite) Game.antSprite).width
            || x + this.bodyWidth >= Game.antSprite.x
            && x + this.bodyWidth <= Game.antSprite.x
            + ((AntSprite) Game.antSprite).width)) {
          // jumpHit lets one jump count once. The hit sets pose 2, starts the sway and loads
          // catchTimer from a catchLimit of 10.
          if (!Walker.jumpHit) {
            Game.catchCount = 0;
            Walker.jumpHit = true;
            Game.catchLimit = 10;
            Game.catchTimer = Game.catchLimit;
            this.pose = 2;
            this.swayDir = 1;
            Game.vibrate();
          }
        }
      }
    }
    // Spawned Crawlers advance every tick, even while the spider climbs away.
    this.spriteList.updateSprites();
    // Only y gets dy added; horizontal motion comes only from the local x steps above.
    this.setPosition(x, y + super.dy);
    return 0;
  }

  /**
   * Draws the climber's legs, arms and body, then its spawned sprites.
   */
  public final void draw(Graphics graphics) {
    // Each part is drawn through a clip the size of one frame, with the sheet shifted left or up
    // by frame times frame size; the clip is reset to the full screen after each part.
    graphics.setClip(super.x - 30, super.y - 10, super.width, super.height);
    graphics.drawImage(Game.spiderMoveImage, super.x - 30 - this.walkFrame
        * super.width, super.y - 10, Graphics.TOP | Graphics.LEFT);
    graphics.setClip(0, 0, screenWidth, screenHeight);
    graphics.setClip(super.x - 16, super.y + 16, this.armWidth, this.armHeight);
    graphics.drawImage(Game.spiderFrontImage, super.x - 16 - this.armFrame
        * this.armWidth, super.y + 16, Graphics.TOP | Graphics.LEFT);
    graphics.setClip(0, 0, screenWidth, screenHeight);
    graphics.setClip(super.x, super.y + 18 + this.bodyOffset, this.bodyWidth,
        this.bodyHeight);
    // Body row is pose + 3 * missCount, so pose 2 after one counted hit draws row 5 of the nine,
    // shifted down by bodyOffset.
    graphics.drawImage(Game.spiderHeadImage, super.x, super.y + 18 - this.pose
        * this.bodyHeight + this.bodyOffset - this.missCount
        * 3 * this.bodyHeight, Graphics.TOP | Graphics.LEFT);
    graphics.setClip(0, 0, screenWidth, screenHeight);
    // Crawlers are drawn last so they appear over the spider.
    this.spriteList.drawSprites(graphics);
  }
}
