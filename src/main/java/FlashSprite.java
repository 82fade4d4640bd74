/*
 * While visible, the drop falls slowly, stops, blinks between two frames, fades out, then hides
 * and picks a new height. When finishing is set, it instead falls fast off the bottom. The state
 * is held in flags that reset clears together, and each update moves y by velY.
 */
import javax.microedition.lcdui.Graphics;

public final class FlashSprite extends Sprite {

    public int stepSize = 6;
    public int blinkCount = 0;
    public boolean ready = true;
    public boolean flashed = false;
    public boolean finishing = false;
    public boolean visible = false;

    public FlashSprite(int x, int y, int screenWidth, int screenHeight) {
        super(0, x, y, 0, 0, screenWidth, screenHeight);
        frameWidth = GameScreen.waterdropImage.getWidth() / 4;
        frameHeight = GameScreen.waterdropImage.getHeight();
    }

    public final int update() {
        if (visible) {
            if (GameScreen.frameCount % 3 == 0) {
                // With stepSize positive this comparison holds unless y + stepSize overflows, so
                // ready decides the branch. After a reset the drop starts moving down 2 per
                // update; otherwise the next pass stops it on frame 2.
                if (y < y + stepSize && !ready) {
                    frame = 0;
                    setVelocity(0, 2);
                    ready = true;
                } else if (!flashed) {
                    frame = 2;
                    flashed = true;
                    setVelocity(0, 0);
                }
            }
            if (!finishing) {
                if (GameScreen.frameCount % 3 == 0) {
                    // For the first 15 counted ticks, frames 1 and 2 alternate. After that, 2 goes
                    // to 1, 1 goes to 0, and a tick on frame 0 resets.
                    if (blinkCount < 15) {
                        if (frame == 2) {
                            frame = 1;
                        } else if (frame == 1) {
                            frame = 2;
                        }
                    } else if (frame == 2) {
                        frame = 1;
                    } else if (frame == 1) {
                        frame = 0;
                    } else {
                        reset();
                    }
                    blinkCount++;
                }
            } else if (y < height + 5) {
                frame = 3;
                setVelocity(0, 20);
            } else {
                reset();
            }
            y += velY;
        }
        return 0;
    }

    private void reset() {
        visible = false;
        ready = false;
        frame = 0;
        blinkCount = 0;
        flashed = false;
        if (GameScreen.screenId != 90) {
            // The abs of nextInt % 150 is 0..149, so y starts at (width - 150) / 2 and can go up
            // to 149 more. For example, width 240 gives 45..194.
            y = (width - 150) / 2 + Math.abs(GameScreen.random.nextInt() % 150);
        } else {
            y = 15;
        }
        finishing = false;
        setVelocity(0, 0);
    }

    public final void paint(Graphics g) {
        if (visible && GameScreen.waterdropImage != null) {
            g.setClip(x, y, frameWidth, frameHeight);
            g.drawImage(GameScreen.waterdropImage, x - frame * frameWidth, y, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, width, height);
        }
    }
}
