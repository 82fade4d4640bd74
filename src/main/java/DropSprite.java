/*
 * A drop that falls 12 pixels per update with a two-frame animation, stops on landing near the
 * bottom, and then asks to be removed two even ticks later. If it touches the hero's head zone, it
 * sets the shared hit flags.
 */
import javax.microedition.lcdui.Graphics;

public final class DropSprite extends Sprite {

    public boolean settled = false;

    public DropSprite() {
    }

    public DropSprite(int x, int y, int width, int height) {
        super(0, x, y, 0, 0, width, height);
        frameWidth = GameScreen.spiderSpitImage.getWidth() / 4;
        frameHeight = GameScreen.spiderSpitImage.getHeight();
        setPosition(x, y);
        setVelocity(0, 12);
        frame = 2;
    }

    public final int update() {
        int result = 0;
        int saveX = x;
        int saveY = y;
        // Animation runs on even ticks only: the landing tick sets frame 0, the next even tick
        // makes it 1, and the one after that returns 1.
        if (GameScreen.frameCount % 2 == 0) {
            if (frame == 1) {
                Boss.spawned = false;
                result = 1;
            }
            if (frame == 0) {
                frame = 1;
            }
            // The drop keeps falling while its bottom edge is more than 15 above height.
            if (saveY + frameHeight < height - 15) {
                if (frame == 2) {
                    frame = 3;
                } else if (frame == 3) {
                    frame = 2;
                }
            } else if (!settled) {
                frame = 0;
                settled = true;
                setVelocity(0, 0);
            }
        }
        // It is a hit when the bottom edge lies between a full and half the hero's frame height
        // above hero.y, and either side edge is within the hero's width.
        if (saveY + frameHeight >= GameScreen.hero.y - GameScreen.hero.frameHeight && saveY + frameHeight <= GameScreen.hero.y - GameScreen.hero.frameHeight / 2 && ((saveX >= GameScreen.hero.x && saveX <= GameScreen.hero.x + GameScreen.hero.frameWidth) || (saveX + frameWidth >= GameScreen.hero.x && saveX + frameWidth <= GameScreen.hero.x + GameScreen.hero.frameWidth))) {
            GameScreen.thirst += 5;
            GameScreen.hero.frame = 8;
            Player2.stomped = true;
            GameScreen.canControl = false;
            Boss.spawned = false;
            result |= 1;
            GameScreen.vibrate();
        }
        setPosition(saveX + velX, saveY + velY);
        return result;
    }

    public final void paint(Graphics g) {
        g.setClip(x, y, frameWidth, frameHeight);
        // Shifting the four-frame strip left by frame * frameWidth puts the chosen frame under the
        // clip.
        g.drawImage(GameScreen.spiderSpitImage, x - frame * frameWidth, y, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, width, height);
    }
}
