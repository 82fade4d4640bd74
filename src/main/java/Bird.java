/*
 * Drifts a small grey sprite down the screen in a zig-zag: each update moves it one pixel toward a
 * random horizontal target on alternating sides, adds velY plus the shared hold scroll, and
 * returns 1 near the bottom, an edge or the web line.
 */
import javax.microedition.lcdui.Graphics;

public final class Bird extends Sprite {
    public int targetX = 0;
    public int step = 1;
    public boolean movingRight = false;

    public Bird() {}

    public Bird(int width, int height) {
        this.width = width;
        this.height = height;
        // x falls in 32..143 and y in 0..9, because % keeps the sign of nextInt and abs folds it
        // back to positive.
        this.x = 32 + Math.abs(AntGameCanvas.random.nextInt() % 112);
        this.y = Math.abs(AntGameCanvas.random.nextInt() % 10);
        // Equal x and targetX make the first update choose a target at once.
        this.targetX = this.x;
        this.setVelocity(0, 1);
    }

    public final int update() {
        int event = 0;

        int x = this.x;
        int y = this.y;
        if (x == this.targetX) {
            // pick a new random horizontal target on the other side
            this.step = -this.step;
            // An offset of 0 leaves targetX equal to x, so movingRight is true, the clamp holds x
            // still, and the next update flips step again.
            this.targetX = this.step * Math.abs(AntGameCanvas.random.nextInt() % 10);
            this.targetX += x;
            this.movingRight = this.targetX >= x;
        }

        if (this.movingRight) {
            x++;
            if (x > this.targetX) {
                x = this.targetX;
            }
        } else {
            x--;
            if (x < this.targetX) {
                x = this.targetX;
            }
        }

        y += this.velY;
        y += AntGameCanvas.hold;
        if (y > this.height - 30) {
            event = 1;
        }
        // The bird is removed near the bottom, within 30 px of either side, or within 14 px of the
        // webTargetX line on the flipDirection side.
        if (x > this.width - 30 || x < 30) {
            event |= 1;
        }
        if (x < AntGameCanvas.webTargetX + 14 && AntGameCanvas.flipDirection || x > AntGameCanvas.webTargetX - 14 && !AntGameCanvas.flipDirection) {
            event |= 1;
        }
        this.setPosition(x, y);
        return event;
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(200, 200, 200);
        graphics.fillRect(this.x, this.y, 1, 2);
        // The middle strips shift by step, so the shape mirrors whenever the direction flips.
        graphics.fillRect(this.x + this.step, this.y + 2, 1, 2);
        graphics.fillRect(this.x, this.y + 4, 1, 2);
        graphics.fillRect(this.x - this.step, this.y + 3, 1, 1);
    }
}
