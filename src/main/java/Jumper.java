/*
 * Drives one jumper sprite in two modes that share the hold scroll and return 1 once it is a full
 * frame below the screen. Mode 0, made with launched true, walks right at paceValue to 12 px left
 * of anchorX, climbs to ceilingY, tips into frame 7, then spawns the next walker 18 px higher
 * until AntGameCanvas.storyTick reaches 7, after which it hands heroX and heroY to the story
 * flags. Mode 1, used by every non-launched jumper, rises from indicatorX until y is 25 or less
 * and then falls 15 px per update while tilePlaying is set. It lands on ceilingY only if x is
 * within 12 px of anchorX, choosing a pose by the offset and setting score, hit and scroll fields
 * in AntGameCanvas. paint draws frames below 5 from the bigImage strip and the rest from
 * antFrames.
 */
import javax.microedition.lcdui.Graphics;

public final class Jumper extends Sprite {
    public boolean landed = false;
    public boolean launched = false;
    /**
     * Allows the single apex lift when a mode 0 climb reaches ceilingY.
     */
    public boolean canApex = true;
    public boolean dropping = false;
    public boolean active = false;
    public boolean used = false;
    /**
     * Selects which block of six antFrames paint uses; landings right of anchorX set 1, those left
     * of it set 0.
     */
    public int phase = 0;
    public int mode = 0;
    public int anchorX = 0;
    /**
     * Floor of the mode 0 climb and landing height in mode 1, where landing is only tested once y
     * is below it.
     */
    public int ceilingY = 0;

    public Jumper() {}

    public Jumper(int x, int y, int width, int height, boolean launched, int mode, boolean alive, int anchorX, int ceilingY) {
        super(0, x, y, 0, 0, width, height);
        this.setPosition(x, y);
        this.frameWidth = AntGameCanvas.bigImage.getWidth();
        // bigImage holds five frames stacked vertically, so one frame is a fifth of its height.
        this.frameHeight = AntGameCanvas.bigImage.getHeight() / 5;
        this.launched = launched;
        this.mode = mode;
        // alive goes to the inherited Sprite field; the Jumper field of the same name, read in
        // update, is set only in the launched branch.
        super.active = alive;
        this.anchorX = anchorX;
        this.ceilingY = ceilingY;
        if (!this.launched) {
            // A non-launched jumper starts at the indicator column, its y set to height minus the
            // first tile frame's height, rising at -15 per update, and its mode is forced to 1
            // whatever was passed.
            this.setPosition(AntGameCanvas.indicatorX, this.height - AntGameCanvas.tileFrames[0].getHeight());
            this.setVelocity(0, -15);
            this.frame = 9;
            this.landed = false;
            this.mode = 1;
        } else {
            // dropping stays true until the walk first reaches anchorX - 12, so the switch to
            // climbing happens once.
            this.dropping = true;
            this.active = true;
            this.triggered = true;
            this.phase = 0;
            this.frame = 1;
            this.setVelocity(AntGameCanvas.paceValue, 0);
            // A launched walker ignores the anchorX argument and centres on the screen; with width
            // 128 and frameWidth 20 this gives 54.
            this.anchorX = this.width / 2 - this.frameWidth / 2;
        }
    }

    public final int update() {
        int event = 0;
        int x = this.x;
        int y = this.y;
        // hold is added before anything else, so every mode, including a used or idle jumper,
        // scrolls with the screen.
        y += AntGameCanvas.hold;
        // Frame size follows the source image: frames below 5 come from bigImage, the rest from
        // antFrames.
        if (this.frame < 5) {
            this.frameWidth = AntGameCanvas.bigImage.getWidth();
            this.frameHeight = AntGameCanvas.bigImage.getHeight() / 5;
        } else {
            this.frameWidth = AntGameCanvas.antFrames[0].getWidth();
            this.frameHeight = AntGameCanvas.antFrames[0].getHeight();
        }
        // On even frameCounter values the two-frame cycles 1/2 (walking), 3/4 (climbing) and 9/10
        // (rising) flip; other frames stay.
        if (AntGameCanvas.frameCounter % 2 == 0) {
            if (this.frame == 1) {
                this.frame = 2;
            } else if (this.frame == 2) {
                this.frame = 1;
            }
            if (this.frame == 3) {
                this.frame = 4;
            } else if (this.frame == 4) {
                this.frame = 3;
            }
            if (this.frame == 9) {
                this.frame = 10;
            } else if (this.frame == 10) {
                this.frame = 9;
            }
        }
        if (this.mode == 0) {
            x += this.velX;
            y += this.velY;
            // The climb moves y up by paceValue per update; this floor stops it exactly at
            // ceilingY so the apex equality test below can hold.
            if (y <= this.ceilingY) {
                y = this.ceilingY;
            }
            if (x < anchorX - 12) {
                this.setVelocity(AntGameCanvas.paceValue, 0);
            } else if (this.dropping) {
                x = anchorX - 12;
                this.setVelocity(0, -AntGameCanvas.paceValue);
                this.frame = 3;
                this.dropping = false;
            } else if (this.canApex && y == this.ceilingY) {
                this.setVelocity(0, 0);
                y -= 15;
                this.frame = 8;
                this.canApex = false;
            }
            if (this.active) {
                if (this.frame == 8) {
                    x += 12;
                    y += 10;
                    this.frame = 7;
                } else if (this.frame == 7) {
                    this.frame = 7;
                    this.active = false;
                    if (AntGameCanvas.storyTick < 7) {
                        ++AntGameCanvas.storyTick;
                        // The new walker starts at x -40 near the bottom with ceilingY 18 px above
                        // this one; the x passed as anchorX is replaced by the launched
                        // constructor's centring.
                        AntGameCanvas.droplets.addSprite(new Jumper(-40, this.height - 5, this.width, this.height, true, 0, false, x, y - 18));
                    } else {
                        // At the limit the last walker's position, raised by 18, becomes the hero
                        // position and the story starts.
                        AntGameCanvas.heroX = x;
                        AntGameCanvas.heroY = y - 18;
                        AntGameCanvas.storyActive = true;
                        if (AntGameCanvas.iggy.state == 0) {
                            AntGameCanvas.panelHeight = 0;
                            AntGameCanvas.suspended = true;
                        } else {
                            AntGameCanvas.tutorialPrompt = false;
                            AntGameCanvas.stageIntro = false;
                            AntGameCanvas.playSound(1);
                        }
                    }
                }
            }
        } else if (AntGameCanvas.tilePlaying) {
            // Rises by velY until y is 25 or less; landed then keeps it in the falling branch for
            // good.
            if (y > 25 && !this.landed) {
                y += this.velY;
            } else if (!this.used) {
                this.landed = true;
                // Subtracting the negative velY drops it 15 px per update, for example a jumper
                // that rose to y 22 falls to 37, then 52, ignoring hold.
                y -= this.velY;
                this.frame = 8;
                if (y > this.ceilingY) {
                    // The jumper is blocked when its top sits within 48 px above webBottom on the
                    // webTargetX side given by flipDirection. pausedGame then stops any landing.
                    if (!AntGameCanvas.flipDirection ? x + this.frameWidth > AntGameCanvas.webTargetX && y - this.frameHeight < AntGameCanvas.webBottom && y - this.frameHeight > AntGameCanvas.webBottom - 48 : x < AntGameCanvas.webTargetX && y - this.frameHeight < AntGameCanvas.webBottom && y - this.frameHeight > AntGameCanvas.webBottom - 48) {
                        AntGameCanvas.pausedGame = true;
                    }
                    // The five windows cover x from anchorX - 12 to anchorX + 12: -2..+2 snaps to
                    // anchorX as frame 7, +3..+5 and +6..+12 snap to +3 and +6 with phase 1,
                    // -5..-3 and -12..-6 snap to -3 and -6 with phase 0. The frameWidth terms
                    // cancel, so the second half here is x in anchorX - 2..anchorX. With anchorX
                    // 54, x 50 lands at 51 as frame 5 phase 0, drawn from antFrames[0].
                    if (!AntGameCanvas.pausedGame && ((x >= anchorX && x <= anchorX + 2) || x + this.frameWidth >= anchorX + this.frameWidth - 2 && x + this.frameWidth <= anchorX + this.frameWidth)) {
                        AntGameCanvas.paintNeeded = true;
                        this.used = true;
                        x = anchorX;
                        y = this.ceilingY;
                        this.setVelocity(0, 0);
                        this.frame = 7;
                        AntGameCanvas.bossHit = true;
                        AntGameCanvas.heroX = x;
                        AntGameCanvas.heroY = y - 18;
                        // Score is pointBonus when hitPending is set, else 1; each landing window
                        // repeats this block.
                        AntGameCanvas.pendingScore = AntGameCanvas.hitPending ? AntGameCanvas.pointBonus : 1;
                        AntGameCanvas.lastPoints = AntGameCanvas.pendingScore;
                        AntGameCanvas.tipTimer = 0;
                    } else if (!AntGameCanvas.pausedGame && x >= anchorX + 3 && x <= anchorX + 5) {
                        AntGameCanvas.paintNeeded = true;
                        this.used = true;
                        x = anchorX + 3;
                        y = this.ceilingY;
                        this.frame = 5;
                        this.setVelocity(0, 0);
                        this.phase = 1;
                        AntGameCanvas.bossHit = true;
                        AntGameCanvas.heroX = x;
                        AntGameCanvas.heroY = y - 18;
                        AntGameCanvas.pendingScore = AntGameCanvas.hitPending ? AntGameCanvas.pointBonus : 1;
                        AntGameCanvas.lastPoints = AntGameCanvas.pendingScore;
                        AntGameCanvas.tipTimer = 0;
                    } else if (!AntGameCanvas.pausedGame && x >= anchorX + 6 && x <= anchorX + 12) {
                        AntGameCanvas.paintNeeded = true;
                        this.used = true;
                        x = anchorX + 6;
                        y = this.ceilingY;
                        this.frame = 6;
                        this.setVelocity(0, 0);
                        this.phase = 1;
                        AntGameCanvas.bossHit = true;
                        AntGameCanvas.heroX = x;
                        AntGameCanvas.heroY = y - 18;
                        AntGameCanvas.pendingScore = AntGameCanvas.hitPending ? AntGameCanvas.pointBonus : 1;
                        AntGameCanvas.lastPoints = AntGameCanvas.pendingScore;
                        AntGameCanvas.tipTimer = 0;
                    } else if (!AntGameCanvas.pausedGame && x + this.frameWidth >= anchorX + this.frameWidth - 5 && x + this.frameWidth <= anchorX + this.frameWidth - 3) {
                        AntGameCanvas.paintNeeded = true;
                        this.used = true;
                        x = anchorX - 3;
                        y = this.ceilingY;
                        this.frame = 5;
                        this.setVelocity(0, 0);
                        this.phase = 0;
                        AntGameCanvas.bossHit = true;
                        AntGameCanvas.heroX = x;
                        AntGameCanvas.heroY = y - 18;
                        AntGameCanvas.pendingScore = AntGameCanvas.hitPending ? AntGameCanvas.pointBonus : 1;
                        AntGameCanvas.lastPoints = AntGameCanvas.pendingScore;
                        AntGameCanvas.tipTimer = 0;
                    } else if (!AntGameCanvas.pausedGame && x + this.frameWidth >= anchorX + this.frameWidth - 12 && x + this.frameWidth <= anchorX + this.frameWidth - 6) {
                        AntGameCanvas.paintNeeded = true;
                        this.used = true;
                        x = anchorX - 6;
                        y = this.ceilingY;
                        this.frame = 6;
                        this.setVelocity(0, 0);
                        this.phase = 0;
                        AntGameCanvas.bossHit = true;
                        AntGameCanvas.heroX = x;
                        AntGameCanvas.heroY = y - 18;
                        AntGameCanvas.pendingScore = AntGameCanvas.hitPending ? AntGameCanvas.pointBonus : 1;
                        AntGameCanvas.lastPoints = AntGameCanvas.pendingScore;
                        AntGameCanvas.tipTimer = 0;
                    } else {
                        this.frame = 8;
                    }
                }
                // A landing whose top is above mid-screen sets hold to 2, so sprites that add hold
                // move down 2 px per update, and clears paintNeeded; mapEnded stops this.
                if ((this.frame == 7 || this.frame == 5 || this.frame == 6) && (y - this.frameHeight < this.height / 2) && !AntGameCanvas.mapEnded) {
                    AntGameCanvas.hold = 2;
                    AntGameCanvas.paintNeeded = false;
                }
                if (AntGameCanvas.heroY < 0) {
                    AntGameCanvas.paintNeeded = false;
                }
            }
        }
        // Once a full frame below the screen: if hold is 0 this lowers antCount and resets
        // antTimer; the event flag is set either way and pausedGame is cleared.
        if (y > this.height + this.frameHeight) {
            if (AntGameCanvas.hold == 0) {
                --AntGameCanvas.antCount;
                AntGameCanvas.timerHit = true;
                AntGameCanvas.antTimer = 0;
            }
            // Frame 8 here is the unlanded falling pose, so leaving in it sets paintNeeded again.
            if (this.frame == 8) {
                AntGameCanvas.paintNeeded = true;
            }
            event |= 1;
            AntGameCanvas.pausedGame = false;
        }
        this.setPosition(x, y);
        return event;
    }

    public final void paint(Graphics graphics) {
        if (this.frame < 5) {
            // The clip keeps one frame-high window ending at y, the strip is shifted up by frame *
            // frameHeight to show that frame, then the clip is reset to width by height.
            graphics.setClip(this.x, this.y - this.frameHeight, this.frameWidth, this.frameHeight);
            graphics.drawImage(AntGameCanvas.bigImage, this.x, this.y - this.frameHeight - this.frame * this.frameHeight, Graphics.TOP | Graphics.LEFT);
            graphics.setClip(0, 0, this.width, this.height);
        } else {
            // phase selects a block of six antFrames; frame 6 with phase 1 reads antFrames[7].
            graphics.drawImage(AntGameCanvas.antFrames[this.frame - 5 + this.phase * 6], this.x, this.y, Graphics.BOTTOM | Graphics.LEFT);
        }
    }
}
