/*
 * Moves a small dart sprite down the screen at one pixel per update plus the shared scroll step.
 * Meanwhile it steps one pixel at a time toward random horizontal targets on alternating sides,
 * and it draws itself as a grey zigzag whose slant follows the current side.
 */
import javax.microedition.lcdui.Graphics;

public final class Dart extends Sprite {

  public int targetX = 0, direction = 1;
  public boolean movingRight = false;

  public Dart() {
  }

  public Dart(int max, int maxheight) {
    this.width = max;
    this.height = maxheight;

    // random start position near the top
    this.x = 32 + Math.abs(GameScreen.random.nextInt() % 112);
    // Each remainder is made non-negative before the offset, so x starts in 32..143 and y in 0..9.
    this.y = Math.abs(GameScreen.random.nextInt() % 10);

    this.targetX = this.x;

    this.setVelocity(0, 1);

  }

  public final int update() {

    int state = 0;
    int tx = this.x;
    int ty = this.y;

    // pick a new horizontal target, alternating sides
    if (tx == targetX) {

      direction *= -1;
      // Example: at tx 50, with direction flipping from 1 to -1 and a draw of 7, targetX becomes
      // 43 and the dart walks left. A draw of 0 leaves targetX equal to tx, so the next update
      // flips the side again.
      targetX = (Math.abs(GameScreen.random.nextInt() % 10) * direction);
      targetX += tx;

      this.movingRight = (targetX >= tx);

    }

    if (this.movingRight) {

      tx++;
      if (tx > this.targetX)
        tx = this.targetX;

    } else {

      tx--;
      if (tx < this.targetX)
        tx = this.targetX;

    }

    ty += this.velY;

    ty += GameScreen.scrollStep;

    // Returns 1 near the bottom, within 30 pixels of either side, or inside the 14-pixel band
    // beside bugLaneX on the side picked by lanePositionFlag, and 0 otherwise.
    if (ty > (this.height - 30))
      state = 1;

    // area
    // collisions
    if (tx > (this.width - 30) || tx < 30)
      state |= 1;

    if ((tx < GameScreen.bugLaneX + 14 && GameScreen.lanePositionFlag)
        || (tx > GameScreen.bugLaneX - 14 && !GameScreen.lanePositionFlag))
      state |= 1;

    this.setPosition(tx, ty);

    return state;

  }

  public final void paint(Graphics g) {

    g.setColor(200, 200, 200);
    g.fillRect(this.x, this.y, 1, 2);
    g.fillRect(this.x + direction, this.y + 2, 1, 2);
    g.fillRect(this.x, this.y + 4, 1, 2);
    g.fillRect(this.x - direction, this.y + 3, 1, 1);

  }

}
