/*
 * Drives the hero sprite. update applies velocity plus the screen scroll, runs a walk-in script
 * chosen by state and advances animation on every second game frame. On the spider stage it also
 * handles landing, stuns, the jump arc and lane changes. Static flags carry signals to and from
 * Boss and GameScreen: Boss sets stomped and hit and reads jumpHeld, and a defeated boss sets
 * startPressed with state 2 to restart the walk-in. frame selects both the image set (side, back
 * or climb) and the behaviour.
 */
import javax.microedition.lcdui.Graphics;

public final class Player2 extends Sprite {

	/**
	 * When 1, selects the second group of side frames (offset 4) or back walk frames (offset 8). A
	 * walk-in sets it to 1 when it stops.
	 */
	public int phase = 0;
	public int state = 0;
	/**
	 * Counts half-rate ticks for the stun (frame 8) and for the crouch before a jump (frame 9);
	 * each resets it.
	 */
	public int hitCount = 0;
    public static boolean movingRight = false;
    public static boolean wasMoving = false;
    /**
     * Current lane 0..3 on the spider stage. laneY holds the x of that lane.
     */
    public int lane = 0;
    public int laneY = 0;
    /**
     * Set by Boss on a head hit. The next half-rate tick sends the hero falling and clears it.
     */
    public static boolean hit = false;
    /**
     * Set by Boss when the arms hit; cleared once the hero is back on the ground.
     */
    public static boolean stomped = false;
    /**
     * Read by Boss: a head hit counts only while this is true and the frame is 10.
     */
    public static boolean jumpHeld = false;
    /**
     * One-shot trigger for the walk-in scripts; each script clears it on the next update.
     */
    public static boolean startPressed = false;
    /**
     * Lets a walk-in add its Passenger only once.
     */
    public static boolean canJump = false;

    public Player2(int startX, int startY, int areaWidth, int areaHeight) {
        super(0, startX, startY, 0, 0, areaWidth, areaHeight);
        this.setPosition(startX, startY);
        // The size starts from the first side frame; update re-derives it whenever frame changes
        // image set.
        super.frameWidth = GameScreen.heroSideFrames[0].getWidth();
        super.frameHeight = GameScreen.heroSideFrames[0].getHeight();
    }

    public final int update() {
       
            int x = super.x;
            int y = super.y;
            x += super.velX;
            y += super.velY;
            y = y + GameScreen.scrollStep;
            if(GameScreen.spiderStage) {
                // On the spider stage the ground line is height - 5. Reaching it restores control,
                // except in crouch frame 9.
                if (y > (super.height - 5)) {
                    if (super.frame != 9) {    
                        GameScreen.canControl = true;    
                        y = super.height - 5;   
                    }
                }
            }  
          
            if (state == 0) {

                // State 0 walk-in moves 10 pixels per update until past width / 2 + 30 (150 for a
                // 240-wide area). It then stops in frame 2 and adds one Passenger from off screen
                // left.
                if (startPressed) {
                    phase = 0;
                    super.frame = 0;
                    super.setVelocity(10, 0);
                    startPressed = false;
                    canJump = true;
                } else if (x > (super.width / 2) + 30) {
                    if (canJump) {
                        phase = 1;
                        super.frame = 2;
                        super.setVelocity(0, 0); //stop
                        canJump = false;
                        GameScreen.shotList.addSprite(new Passenger(-super.width / 2, super.height - 5, super.width, super.height, true, 0, true, -super.width / 2, super.height - 5));
                    }
                }
            } else if ((state == 1) && (!GameScreen.spiderRetired)) {
                // State 1 walk-in goes to lane 2, at x = 37 + 2 * 44 = 125. Passing it ends the
                // walk in frame 6 and sets spiderRetired, which stops this branch and hands
                // movement to the lane code below.
                if (startPressed) {

                    phase = 0;
                    super.frame = 0;
                    super.setVelocity(8, 0);
                    startPressed = false;
                    lane = 2;
                    // lanes are 44 pixels apart, starting at x = 37
                    laneY = 37 + lane * 44;

                } else if (x > laneY) {
                    super.frame = 6;
                    super.setVelocity(0, 0);
                    GameScreen.spiderRetired = true;
                    // The first time in the tutorial, opens the objective panel and advances
                    // poisonObjective so the panel shows once.
                    if (GameScreen.poisonObjective == 0) {

                        if (GameScreen.tutorialActive) {
                            GameScreen.panelOpen = true;
                            GameScreen.panelWidth = 0;
                            GameScreen.transitioning = true;
                            GameScreen.objectivePrompt = true;
                            GameScreen.poisonObjective++;
                        }
                    }
                }
            } else if (state == 2) {
                // State 2 repeats the state-0 walk-in at 8 pixels per update, starting on the
                // ground line. Its Passenger gets false as the seventh argument.
                if (startPressed) {
                    phase = 0;
                    super.frame = 0;

                    y = super.height - 5;
                    super.setVelocity(8, 0);
                    startPressed = false;
                    canJump = true;
                } else if (x > (super.width / 2) + 30) {
                    if (canJump) {
                        phase = 1;
                        super.frame = 2;
                        super.setVelocity(0, 0); //stop
                        canJump = false;
                        GameScreen.shotList.addSprite(new Passenger(-super.width / 2,  super.height - 5, super.width, super.height, true, 0, false, -super.width / 2, super.height - 5));
                    }
                }

            }

            // Frames 0-3 use side frames, 12-13 the climb strip (two frames stacked, hence half
            // height), and 4-11 the back frames. Boss's hit boxes read these sizes.
            if (super.frame < 4) {
                super.frameWidth = GameScreen.heroSideFrames[0].getWidth();
                super.frameHeight = GameScreen.heroSideFrames[0].getHeight();
            } else if (super.frame >= 12) {
                super.frameWidth = GameScreen.heroClimbImage.getWidth();
                super.frameHeight = GameScreen.heroClimbImage.getHeight() / 2;
            } else {
                super.frameWidth = GameScreen.heroBackFrames[0].getWidth();
                super.frameHeight = GameScreen.heroBackFrames[0].getHeight();
            }

            // Animation and spider-stage rules run only on even game frames, so each toggle or
            // count lasts two updates.
            if ((GameScreen.frameCount % 2) == 0) {
                if (super.frame == 0) {
                    super.frame = 1;
                } else if (super.frame == 1) {
                    super.frame = 0;
                }
                if (super.frame == 12) {
                super.frame = 13;
                } else if (super.frame == 13) {
                	super.frame = 12;
                }
                if (super.frame == 2) {
                    super.frame = 3;
                } else if (super.frame == 3) {
                    super.frame = 2;
                }
                if (GameScreen.spiderStage) {
                    
                    // Stun: on the ground the hero stays in frame 8 until hitCount passes 2 (three
                    // ticks), then returns to frame 6. In the air it switches to falling frame 11.
                    if (super.frame == 8) {
                        jumpHeld = false;
                        phase = 0;
                        hitCount++;
                        if (y >= (super.height - 5)) {
                            super.setVelocity(0, 0);
                            y = super.height - 5;
                        GameScreen.canControl = true;
                        } else {
                            jumpHeld = false;
                            super.frame = 11;
                            hit = false;
                            super.setVelocity(0, 15);
                            GameScreen.canControl = false;
                        }
                        if (hitCount > 2) {
                            hitCount = 0;
                            GameScreen.canControl = true;
                            super.frame = 6;
                            stomped = false;
                        }
                    }
                    // On the ground the standing (6/7) and walking (4/5) pairs alternate.
                    if (y == (super.height - 5)) {
                        GameScreen.canControl = true;
                        stomped = false;
                        if (super.frame == 6) {
                            super.frame = 7;
                        } else if (super.frame == 7) {
                            super.frame = 6;
                        }
                        if (super.frame == 4) {
                            super.frame = 5;
                        } else if (super.frame == 5) {
                            super.frame = 4;
                        }
                    } else {
                        phase = 0;
                    }
                    // Crouch: after two ticks in frame 9, the hero jumps at 30 pixels per update
                    // in frame 10.
                    if (super.frame == 9) {
                        hitCount++;
                        if (hitCount >= 2) {
                            hitCount = 0;
                            super.setVelocity(0, -30);
                            super.frame = 10;
                        }
                        

                    } else if ((hit == true) || (y < ((super.height / 4)))) {
                        // The jump ends on a head hit or above height / 4 (80 for a 320-tall
                        // area); the hero then falls 20 pixels per update in frame 11.
                        super.setVelocity(0, 20);
                        super.frame = 11;
                        jumpHeld = false;
                        hit = false;
                    } else if (super.frame == 11 && y >= (super.height - 5)) {

                        // Landing snaps the hero to the ground line, standing in frame 6.
                        super.setVelocity(0, 0);
                        
                        y = super.height - 5;
                        super.frame = 6;
                    }
                    // Anything airborne, except the crouch and jump frames, shows the falling
                    // frame.
                    if (y < (super.height - 5)) {
                        if (super.frame != 9 && super.frame != 10) {
                            super.frame = 11;
                        }
                    }
                }
            }

            // Off the spider stage and without the indicator, x is capped at the walk-in stop
            // point, so a walk-in ends exactly at width / 2 + 30.
            if (!GameScreen.indicatorActive) {
                if (!(GameScreen.spiderStage)) {
                    if (x > (super.width / 2) + 30) {
                        x = (super.width / 2) + 30;
                    }
                }
            }

            // Moves 15 pixels per update toward laneY, clamped so x lands on it.
            if (GameScreen.spiderStage && GameScreen.spiderRetired) {
                if (movingRight) {
                    x += 15;
                    if (x > laneY) {
                        x = laneY;
                    }
                } else {
                    x -= 15;
                    if (x < laneY) {
                        x = laneY;
                    }
                }
                // Each update with the key held moves one lane, rightward unless leafActive,
                // clamped to 0..3. Lanes sit at 37, 81, 125 and 169, two pixels left of the boss
                // lanes.
                if (GameScreen.keyHeld == true) {
                    if (!GameScreen.leafActive) {
                        lane++;
                        if (lane > 3) {
                            lane = 3;
                        }
                    } else {
                        lane--;
                        if (lane < 0) {
                            lane = 0;
                        }
                    }
                    laneY = 37 + lane * 44;
                    if (laneY > x) {
                        movingRight = true;
                    } else if (laneY < x) {
                        movingRight = false;
                    }
                    wasMoving = true;
                } else {
                    // Releasing the key returns the hero to the standing frame once.
                    if (wasMoving) {

                        wasMoving = false;
                        super.frame = 6;
                    }
                }
                // Keeps the hero 30 pixels inside both area edges.
                if (x <= 30) {
                    x = 30;
                    
                    
                } else if (x >= ((super.width - 30) - super.frameWidth)) {
                    x = (super.width - 30) - super.frameWidth;
                    
                    
                }

            }
            // While the hero is stunned, GameScreen's ant alert is raised and its life animation
            // timer is held at 0.
            if (super.frame == 8) {
                GameScreen.antsAlert = true;
                GameScreen.lifeAnimTimer = 0;
            }
            this.setPosition(x, y);
     
        return 0;
    }

    public final void paint(Graphics graphics) {
        // Side frames: phase picks the second group of four.
        if (super.frame < 4) {

            if (GameScreen.heroSideFrames != null) {
                graphics.drawImage(GameScreen.heroSideFrames[super.frame + (phase * 4)], super.x, super.y, Graphics.BOTTOM | Graphics.LEFT);
                
            }

        } else if (super.frame >= 12) {
            // Climb frames are top-anchored and drawn only while y is inside the area, clipped to
            // one frame of the two-frame strip.
            if (super.y < super.height) {
                    
                    graphics.setClip(super.x, super.y, super.frameWidth, super.frameHeight);
                    graphics.drawImage(GameScreen.heroClimbImage, super.x, super.y - ((super.frame - 12) * super.frameHeight), Graphics.TOP | Graphics.LEFT);
                    graphics.setClip(0, 0, super.width, super.height);

            }
       
	

        } else {
        // Back frames 4 and 5 use phase to pick the walk pair 8 entries further on; frames 6-11
        // index directly.
        if(super.frame==4 || super.frame==5) {
        	graphics.drawImage(GameScreen.heroBackFrames[(super.frame - 4) + (phase * 8)], super.x, super.y, Graphics.BOTTOM | Graphics.LEFT);
        }else {
        graphics.drawImage(GameScreen.heroBackFrames[super.frame - 4], super.x, super.y, Graphics.BOTTOM | Graphics.LEFT);
        }}
        // The stun frame draws hitImage above the hero.
        if (super.frame == 8) {
            graphics.drawImage(GameScreen.hitImage, super.x + 3, super.y - 18, Graphics.BOTTOM | Graphics.LEFT);
        }

    }
}
