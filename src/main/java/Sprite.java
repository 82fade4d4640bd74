/*
 * Base for screen objects, holding position, velocity, animation frame, area size, frame size and
 * flags. update returns an int, and SpriteList treats bit 1 of it as a removal request. The base
 * update and paint do nothing.
 */
import javax.microedition.lcdui.Graphics;

public class Sprite {

    public boolean active = false;
    public boolean triggered = false;
    public int x;
    public int y;
    public int velX;
    public int velY;
    public int frame;
    /**
     * Area bounds, which subclasses use to restore the clip after drawing.
     */
    public int width;
    public int height;
    public int frameWidth;
    public int frameHeight;

    public Sprite() {
    }

    public Sprite(int frame, int x, int y, int velX, int velY, int width, int height) {
        this.x = x;
        this.y = y;
        this.velX = velX;
        this.velY = velY;
        this.frame = frame;
        this.width = width;
        this.height = height;
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void setVelocity(int velX, int velY) {
        this.velX = velX;
        this.velY = velY;
    }

    public int update() {
        return 0;
    }

    public void paint(Graphics g) {
    }
}
