/*
 * Spit dropped by Climber: it falls 5 per tick, stops at the bottom edge, steps through a short
 * end sequence and checks each tick whether it lands on the walker. Both the end of the sequence
 * and a hit return flag 1 and clear Climber.spawned, so the Climber can spit again.
 */
import javax.microedition.lcdui.Graphics;

public final class Crawler extends AntSprite
{
  public boolean atEdge = false; // true once the crawler reaches the bottom edge

  public Crawler()
  {
  }

  /**
   * Creates a crawler at the given position, moving downward.
   */
  public Crawler(int x, int y, int screenWidth, int screenHeight)
  {
    // width and height come from spiderSpitImage, which holds four frames side by side, so it must
    // be loaded first.
    super(0, x, y, 0, 0, screenWidth, screenHeight);
    super.width = Game.spiderSpitImage.getWidth() / 4;
    super.height = Game.spiderSpitImage.getHeight();
    this.setPosition(x, y);
    // Falls 5 per tick and shows frame 2 until the first even frame.
    this.move(0, 5);
    super.animFrame = 2;
  }

  /**
   * Advances the crawler each tick and checks for a collision with the walker.
   */
  public final int update()
  {
    int flags = 0;
    int x = super.x;
    int y = super.y;
    // Runs only on even frames: frame 0 while falling, a stop once the bottom passes screenHeight
    // - 10, then frame 1 on the next even frame, and flag 1 on the one after.
    if (Game.frameTick % 2 == 0)
    {
      if (super.animFrame == 1)
      {
        Climber.spawned = false;
        flags = 1;
      }

      if (y + super.height < screenHeight - 10)
      {
        super.animFrame = 0;
      }
      else if (!this.atEdge)
      {
        this.atEdge = true;
        this.move(0, 0);
      }
      else if (super.animFrame == 0)
      {
        super.animFrame = 1;
      }
    }

    // A hit when the crawler bottom lies in the upper half of the walker and either crawler edge
    // is inside the walker span.
    if (y + super.height >= Game.antSprite.y - Game.antSprite.height
        && y + super.height <= Game.antSprite.y - Game.antSprite.height / 2
        && (x >= Game.antSprite.x && x <= Game.antSprite.x + ((AntSprite) Game.antSprite).width
        || x + super.width >= Game.antSprite.x && x + super.width <= Game.antSprite.x + ((AntSprite) Game.antSprite).width))
    {
      Game.score += 5;
      Game.antSprite.animFrame = 8;
      Walker.collided = true;
      Game.onGround = false;
      Climber.spawned = false;
      flags |= 1;
      Game.vibrate();
    }

    // Unlike Climber, both dx and dy are added here.
    this.setPosition(x + super.dx, y + super.dy);
    return flags;
  }

  /**
   * Draws the current crawler spit frame.
   */
  public final void draw(Graphics graphics)
  {
    graphics.setClip(super.x, super.y, super.width, super.height);
    graphics.drawImage(Game.spiderSpitImage, super.x - super.animFrame * super.width, super.y, Graphics.TOP | Graphics.LEFT);
    graphics.setClip(0, 0, screenWidth, screenHeight);
  }
}
