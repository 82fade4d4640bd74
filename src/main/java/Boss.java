/*
 * Runs the spider boss fight. Each update walks the boss between four lane positions on a hover
 * line at y = 15. Now and then it drops the boss down the screen as an arm attack, and it tests
 * the hero against the arms or the head. After enough head hits it lifts the boss away and reloads
 * the next stage's graphics. update works on local copies of the position and writes them back
 * once at the end, adding the current vertical velocity. Static flags carry the fight state
 * between this class, Player2 and GameScreen, so a second instance would share them. paint builds
 * the sprite from clipped frames of vertical image strips, using the frame indices that update
 * advances.
 */
import javax.microedition.lcdui.Graphics;

public final class Boss  extends Sprite{
	/**
	 * Set on every 120th game frame while hovering. The next arrival at a lane target consumes it
	 * and starts a drop attack.
	 */
	public static boolean readyToAttack = false;
	/**
	 * True from the start of a drop attack until the boss has waited three updates at the bottom.
	 * While it is true and the hero is not already stunned (frame 8), the arm check runs at any
	 * height.
	 */
	public static boolean fighting = false;	
	/**
	 * Selects the head row within a damage group: 0 idle, 1 after spawning the drop sprite or
	 * starting an attack, 2 just hit. paint shifts the head strip by pose * bodyHeight.
	 */
	public int pose;
	public static boolean movingRight;
	/**
	 * Latches the one-time DropSprite spawn on the first arrival at the hover line. The
	 * constructor clears it.
	 */
	public static boolean spawned;
	/**
	 * True during a drop attack. The boss jumps to y = -15, waits, falls, waits at the bottom,
	 * then climbs back.
	 */
	public static boolean sliding;
	/**
	 * Set after the third head hit. It switches update to the rising exit path, which clears it
	 * once the boss is off screen.
	 */
	public static boolean dying;
    /**
     * Lane x the boss walks to. When posX equals it, a new random lane is chosen.
     */
    public int targetX;
    /**
     * Row in the arm strip, 0..2. It also decides armSpread.
     */
    public int armFrame;
    public int leftArmFrame;
    public int rightArmFrame;
    /**
     * Alternates between 1 and -1 on each update while pose is 2, and is 0 otherwise.
     */
    public int direction;
    /**
     * Counts head hits, clamped at 2. paint moves the head strip three rows per count, so the head
     * shows the damage.
     */
    public int jumpCount;
    /**
     * Updates waited at the top or the bottom of a drop attack. It is reset after each wait, so
     * both waits share it.
     */
    public int stepCount;
    /**
     * Vertical offset of the head: 5 after the drop sprite spawns, 0 once an attack starts or the
     * pose resets.
     */
    public int bodyOffset;
    public int frame4;
    public SpriteList bullets=new SpriteList();
    public int armWidth;
    public int armHeight;
    public int bodyWidth;
    public int bodyHeight;
    public int legWidth;
    public int legHeight;
    /**
     * Pixels each arm is pushed outward, derived from armFrame at the end of update. Both the hit
     * box and paint use it.
     */
    public int armSpread=0;
    public Boss() {
        
    }

    
    /**
     * GameScreen's spider images must be loaded first. The arm, head and leg sizes are one frame
     * of strips holding 3, 9 and 4 frames stacked vertically; for example, a 270-pixel-tall head
     * image gives bodyHeight 30.
     */
    public Boss(int startX, int startY, int areaWidth, int areaHeight) {
        super(0, startX, startY, 0, 0, areaWidth, areaHeight);
        this.direction = 0;
        this.bodyOffset = 0;
        this.stepCount = 0;
        Boss.dying = false;
        Boss.movingRight = false;
        Boss.spawned = false;
        Boss.sliding = false;
        // Starting with the target equal to the start x makes the first update pick a lane at
        // once.
        this.targetX = startX;
        this.jumpCount = 0;
        this.pose = 0;
        this.frame4 = 0;
        this.armFrame = 0;
        this.leftArmFrame = 0;
        this.rightArmFrame = 1;
        this.armWidth = GameScreen.spiderFrontImage.getWidth();
        this.armHeight = GameScreen.spiderFrontImage.getHeight() / 3;
        this.bodyWidth = GameScreen.spiderHeadImage.getWidth();
        this.bodyHeight = GameScreen.spiderHeadImage.getHeight() / 9;
        this.legWidth = GameScreen.spiderLegsImage.getWidth();
        this.legHeight = GameScreen.spiderLegsImage.getHeight() / 4;
        super.frameWidth = GameScreen.spiderMoveImage.getWidth();
        super.frameHeight = GameScreen.spiderMoveImage.getHeight();
    }

   
    /**
     * Always returns 0.
     */
    public final int update() {
        int posX = super.x;
        int posY = super.y;
        // The arm offsets match the draw offsets in paint. The head hit box starts 38 pixels right
        // of x and 36 below y.
        int leftArmLeft = -13;
        int headTop = 36;
        int rightArmLeft = 17;
        int headLeft = 38;
        if (!(Boss.dying)) {
            // A hit pose makes direction alternate on each update; any other pose zeroes it.
            if (this.pose == 2) {
                if (this.direction == 1) {
                    this.direction = -1;
                } else if (this.direction == -1) {
                    this.direction = 1;
                }
            } else {
                this.direction = 0;
            }
            if (this.targetX == posX) {
                // Random lane 0..3. Math.abs folds the negative remainders of nextInt into that
                // range.
                int lane = Math.abs(GameScreen.random.nextInt() % 4);
                // Spawning only on the hover line, and only once, keeps the drop sprite from
                // repeating on each lane change.
                if (posY == 15) {
                    if (!(Boss.spawned)) {
                        this.bullets.addSprite(new DropSprite(super.x, super.y + 48 + this.bodyOffset, super.width, super.height));
                        this.bodyOffset = 5;
                        this.pose = 1;
                        Boss.spawned = true;
                    }
                }
                // Lane positions are 44 pixels apart, starting at 39: lane 2 gives 39 + 88 = 127.
                // An equal target leaves movingRight unchanged.
                this.targetX = 39 + (lane * 44);
                if (this.targetX > posX) {
                    Boss.movingRight = true;
                } else if (this.targetX < posX) {
                    Boss.movingRight = false;
                }
            }
            // Runs when entering from above, and when returning after an attack once sliding is
            // cleared. The boss steps down 5 pixels per update and snaps to 15 so the equality
            // tests below can match; for example, 12 becomes 15, not 17.
            if (posY < 15 && !(Boss.sliding)) {
                super.setVelocity(0, 0);
                posY += 5;
                if (posY >= 15) {
                    posY = 15;
                }
            }
            if (posY == 15 || Boss.sliding) {
                if (Boss.sliding) {
                    // Bottom of the drop, 95 pixels above the area bottom (225 for a 320-pixel
                    // area). After three updates here, the boss climbs 6 pixels per update until
                    // it passes above 15 and the descent step takes over.
                    if (posY >= super.height - 80 - 15) {
                        this.stepCount++;
                        super.setVelocity(0, 0);
                        if (this.stepCount > 2) {
                            this.armFrame = 1;
                            Boss.sliding = false;
                            this.stepCount = 0;
                            super.setVelocity(0, -6);
                            Boss.fighting = false;
                            
                            // The first completed attack in the tutorial opens the objective panel
                            // and advances bossObjective, so the panel is not shown again.
                            if (GameScreen.bossObjective == 0) {
                                
                                if (GameScreen.tutorialActive) {
                                    GameScreen.panelOpen = true;
                                    GameScreen.panelWidth = 0;
                                    GameScreen.transitioning = true;
                                    GameScreen.objectivePrompt = true;
                                    GameScreen.bossObjective++;
                                }
                            }
                        }
                    }
                    // Top of the drop. After seven updates at -15, the boss falls 30 pixels per
                    // update until the bottom test catches it.
                    if (posY == -15) {
                        this.stepCount++;
                        if (this.stepCount > 6) {
                            this.armFrame = 0;
                            this.stepCount = 0;
                            super.setVelocity(0, 30);
                        }
                    }
                } else if (posY == 15) {
                    // The flag raised here waits until the boss next stands exactly on a lane.
                    if ((GameScreen.frameCount % 120) == 0) {
                        Boss.readyToAttack = true;
                    }
                    // Starting an attack sets the arm and leg frames to their attack rows and
                    // moves the boss to y = -15, where the sliding branch takes over on the next
                    // update.
                    if ((this.targetX == posX) && Boss.readyToAttack) {
                        Boss.readyToAttack = false;
                        Boss.sliding = true;
                        this.bodyOffset = 0;
                        this.pose = 1;
                        this.frame4 = 0;
                        this.armFrame = 2;
                        this.leftArmFrame = 2;
                        this.rightArmFrame = 3;
                        Boss.fighting = true;
                        posY = -15;
                    }
                    // A head hit is counted only here, on the hover line. The third one, where
                    // jumpCount would reach 3, clamps to 2 and starts dying.
                    if (this.pose == 2) {
                        this.pose = 0;
                        this.jumpCount++;
                        if (this.jumpCount > 2) {
                            this.jumpCount = 2;
                            Boss.dying = true;
                        }
                    }
                    // Walks 5 pixels per update, clamped so posX lands exactly on targetX and the
                    // lane pick above fires.
                    if (Boss.movingRight) {
                        posX += 5;
                        if (posX >= this.targetX) {
                            posX = this.targetX;
                        }
                    } else {
                        posX -= 5;
                        if (posX <= this.targetX) {
                            posX = this.targetX;
                        }
                    }
                    // Animation runs at half rate. Leg frames alternate 0 and 1, with attack rows
                    // 2 and 3 falling back to 1; frame4 and armFrame cycle 0..2.
                    if ((GameScreen.frameCount % 2) == 0) {
                        if ((this.pose == 2) || (this.pose == 1)) {
                            this.pose = 0;
                            this.bodyOffset = 0;
                        }
                        if ((this.leftArmFrame == 0) || (this.leftArmFrame == 2)) {
                            this.leftArmFrame = 1;
                        } else if (this.leftArmFrame == 1) {
                            this.leftArmFrame = 0;
                        }
                        if ((this.rightArmFrame == 0) || (this.rightArmFrame == 3)) {
                            this.rightArmFrame = 1;
                        } else if (this.rightArmFrame == 1) {
                            this.rightArmFrame = 0;
                        }
                        this.frame4++;
                        if (this.frame4 > 2) {
                            this.frame4 = 0;
                        }
                        this.armFrame++;
                        if (this.armFrame > 2) {
                            this.armFrame = 0;
                        }
                    }
                }
            }
            // the arms hit the hero; otherwise a jumping hero may hit the head
            if ((Boss.fighting && (GameScreen.hero.frame != 8)) || (posY == 15)) {
                // The vertical test compares the arm bottom (y + 36) with the hero top (hero.y -
                // frameHeight, since the hero is drawn bottom-anchored). Together, the four
                // horizontal tests accept any overlap between the arm span x - 13 - armSpread .. x
                // + 17 + armSpread + armWidth and the hero's span. armSpread here still holds the
                // value from the previous update.
                if (((posY + 20) + 16 >= (GameScreen.hero.y - GameScreen.hero.frameHeight)) && (((super.x + leftArmLeft - this.armSpread <= GameScreen.hero.x) && ((super.x + rightArmLeft + this.armSpread + this.armWidth) >= GameScreen.hero.x)) || ((super.x + leftArmLeft - this.armSpread <= GameScreen.hero.x + GameScreen.hero.frameWidth) && ((super.x + rightArmLeft + this.armSpread + this.armWidth) >= (GameScreen.hero.x + GameScreen.hero.frameWidth))) || (((super.x + rightArmLeft + this.armSpread) >= GameScreen.hero.x) && (((super.x + leftArmLeft) - this.armSpread) <= (GameScreen.hero.x + GameScreen.hero.frameWidth))) || ((((super.x + rightArmLeft + this.armSpread) + this.armWidth) >= GameScreen.hero.x) && (((super.x + leftArmLeft) - this.armSpread) + this.armWidth <= (GameScreen.hero.x + GameScreen.hero.frameWidth))))) {
                    // A stomp: thirst rises by 5, and hero frame 8 stuns the hero until Player2
                    // grounds it and restores control.
                    GameScreen.thirst += 5;
                    GameScreen.hero.frame = 8;
                    Player2.stomped = true;
                    GameScreen.canControl = false;
                    GameScreen.vibrate();
       
                }
            } else if (Player2.jumpHeld && ((GameScreen.hero.frame == 10) && ((((posY + headTop) + this.bodyHeight) >= (GameScreen.hero.y - GameScreen.hero.frameHeight)) && (((posX + headLeft) <= GameScreen.hero.x && ((posX + headLeft) + this.bodyWidth) >= GameScreen.hero.x) || (((posX + headLeft) <= (GameScreen.hero.x + GameScreen.hero.frameWidth)) && ((posX + headLeft) + this.bodyWidth) >= (GameScreen.hero.x + GameScreen.hero.frameWidth)) || (((posX + headLeft) >= GameScreen.hero.x) && ((posX + headLeft) <= (GameScreen.hero.x + GameScreen.hero.frameWidth))) || ((((posX + headLeft) + this.bodyWidth) >= GameScreen.hero.x) && (((posX + headLeft) + this.bodyWidth) <= (GameScreen.hero.x + GameScreen.hero.frameWidth))))))) {
                // Player2.hit allows one score per jump; Player2 clears it when it sends the hero
                // falling.
                if (!(Player2.hit)) {
                    GameScreen.pointsTimer = 0;
                    Player2.hit = true;
                    GameScreen.pendingScore = 10;
                    GameScreen.pointsValue = GameScreen.pendingScore;
                    // Pose 2 becomes a counted head hit once the boss is back on the hover line.
                    this.pose = 2;
                    this.direction = 1;
                    GameScreen.vibrate();
                    
                }
            }
        } else {
            // Exit path: the boss rises 5 pixels per update, and above y = -80 the stage is torn
            // down.
            if (Boss.dying) {
                this.pose = 2;
                this.armFrame = 2;
                super.setVelocity(0, -5);
                this.frame4++;
                if (this.frame4 > 2) {
                    this.frame4 = 0;
                }
                if (posY < -80) {
                    // Grants a life, capped at 9.
                    GameScreen.lives++;
                    if (GameScreen.lives > 9) {
                        GameScreen.lives = 9;
                    }
                    GameScreen.spawnCount = 0;
                    GameScreen.scoreLimit = super.frameHeight;
                    Boss.dying = false;
                    GameScreen.spiderStage = false;
                    GameScreen.spiderRetired = false;
                    GameScreen.bugLaneX = 0;
                    GameScreen.bugPosY = 0;
                    GameScreen.bugSeen = false;
                    if (GameScreen.heroClimbImage == null) {
                        GameScreen.heroClimbImage = GameScreen.loadImage("/Characters/Heroclimb.png");
                    }
                    // Rebuilds the next stage's sprites from raw tile data and palette resources:
                    // six walk frames plus a second six with one argument changed from 0 to 4, and
                    // ten stack-bug frames plus four more built the same way.
                    GameScreen.tileData = PngHelper.readResource("/Characters/Swalk.d", 9072);
                    GameScreen.tilePalette = PngHelper.readResource("/Characters/Swalk.p", 36);
                    int index = 0;
                    while (index < 6) {
                        GameScreen.spiderWalkFrames[index] = PngHelper.buildPng(28, 54, 12, GameScreen.tileData, GameScreen.tilePalette, 0, 0, index, 0);
                        GameScreen.spiderWalkFrames[index + 6] = PngHelper.buildPng(28, 54, 12, GameScreen.tileData, GameScreen.tilePalette, 0, 4, index, 0);
                        index++;
                    }
                    if (GameScreen.indicatorImage == null) {
                        GameScreen.indicatorImage = GameScreen.loadImage("/UI/Indicator.png");
                    }
                    GameScreen.tileData = PngHelper.readResource("/Characters/StackBugs.d", 20160);
                    GameScreen.tilePalette = PngHelper.readResource("/Characters/StackBugs.p", 36);
                    index = 0;
                    while (index < 10) {
                        GameScreen.stackBugFrames[index] = PngHelper.buildPng(42, 48, 12, GameScreen.tileData, GameScreen.tilePalette, 0, 0, index, 0);
                        if (index < 4) {
                            GameScreen.stackBugFrames[index + 10] = PngHelper.buildPng(42, 48, 12, GameScreen.tileData, GameScreen.tilePalette, 0, 4, index, 0);
                        }
                        index++;
                    }
                    index = 0;
                    while (index < 2) {
                        // Drops the references to the web frames and the boss-stage images.
                        GameScreen.webFrames[index] = null;
                        index++;
                    }
                    GameScreen.spiderMoveImage = null;
                    GameScreen.spiderFrontImage = null;
                    GameScreen.spiderHeadImage = null;
                    GameScreen.spiderLegsImage = null;
                    GameScreen.spiderSpitImage = null;
                    this.bullets.clearAll();
                    // Hands the hero to its state-2 walk-in; startPressed triggers it on the next
                    // Player2 update.
                    GameScreen.hero.state = 2;
                    Player2.startPressed = true;
                    GameScreen.lanePositionFlag = true;
                    GameScreen.storyProgress = 0;
                    GameScreen.webAnimTimer = 0;
                    GameScreen.ended = false;
                    // Each defeat advances spawnTimer. spawnInterval becomes 36 at the 5th, 24 at
                    // the 10th and 12 at the 20th.
                    GameScreen.spawnTimer++;
                    if (GameScreen.spawnTimer == 5) {
                        GameScreen.spawnInterval = 36;
                    } else if (GameScreen.spawnTimer == 10) {
                        GameScreen.spawnInterval = 24;
                    } else if (GameScreen.spawnTimer == 20) {
                        GameScreen.spawnInterval = 12;
                    }
                    GameScreen.playMusic(4);
                }
            }
        }
        // Arm frame 1 (set when the boss leaves the bottom) spreads each arm 8 pixels outward.
        // Frame 2 (attacking or dying) spreads them 4.
        if (this.armFrame == 1) {
            this.armSpread = 8;
        } else if (this.armFrame == 2) {
            this.armSpread = 4;
        } else {
            this.armSpread = 0;
        }
        this.bullets.updateAll();
        // Velocity is applied here, to the locally adjusted y, so stepping and setVelocity both
        // take effect in the same update.
        this.setPosition(posX, posY + super.velY);
        return 0;
    }

   
    /**
     * Each part is drawn by clipping to one frame rectangle and drawing the whole strip shifted up
     * by frame index * frame height. The clip is then reset to the full area before the next part.
     */
    public final void paint(Graphics graphics) {
        graphics.drawImage(GameScreen.spiderMoveImage, super.x - 10, super.y - 10, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(super.x - 10 - 37, super.y - 10, this.legWidth, this.legHeight);
        graphics.drawImage(GameScreen.spiderLegsImage, super.x - 10 - 37, super.y - 10 - (this.leftArmFrame * this.legHeight), Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, super.width, super.height);
        // The right leg is mirrored with drawRegion transform 2 (TRANS_MIRROR); attack row 3 is
        // drawn unmirrored instead.
        graphics.setClip(super.x + 10 + 27, super.y - 10, this.legWidth, this.legHeight);
        if (this.rightArmFrame < 3) {
            graphics.drawRegion(GameScreen.spiderLegsImage, 0, this.rightArmFrame * this.legHeight, this.legWidth, this.legHeight, 2, super.x + 10 + 27, super.y - 10, Graphics.TOP | Graphics.LEFT);
        } else {
            
            graphics.drawImage(GameScreen.spiderLegsImage, super.x + 10 + 27, super.y - 10 - (this.rightArmFrame * this.legHeight), Graphics.TOP | Graphics.LEFT);
        }
        graphics.setClip(0, 0, super.width, super.height);
        graphics.setClip(super.x - 13 - this.armSpread, super.y + 33, this.armWidth, this.armHeight);
        graphics.drawImage(GameScreen.spiderFrontImage, super.x - 13 - this.armSpread, super.y + 33 - (this.armFrame * this.armHeight), Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, super.width, super.height);
        graphics.setClip(super.x + 17 + this.armSpread, super.y + 33, this.armWidth, this.armHeight);
        graphics.drawRegion(GameScreen.spiderFrontImage, 0, this.armFrame * this.armHeight, this.armWidth, this.armHeight, 2, super.x + 17 + this.armSpread, super.y + 33, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, super.width, super.height);
        graphics.setClip(super.x, super.y + 36 + this.bodyOffset, this.bodyWidth, this.bodyHeight);
        // Head row = pose + 3 * jumpCount, so the 9-row strip holds three poses for each damage
        // level; pose 2 after two hits shows row 8.
        graphics.drawImage(GameScreen.spiderHeadImage, super.x, (super.y + 36 - (this.pose * this.bodyHeight)) + this.bodyOffset - ((this.jumpCount * 3) * this.bodyHeight), Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, super.width, super.height);
        // Drop sprites are painted over the boss.
        this.bullets.paintAll(graphics);
    }
}
