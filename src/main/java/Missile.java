/*
 * Moves a falling projectile that changes frames at the screen bottom. Each frame it tests overlap
 * with the upper half of the hero, scoring and putting the hero into state 8 on a hit.
 */
import javax.microedition.lcdui.Graphics;

public final class Missile extends Particle {

	public boolean landed = false;

	public Missile() {
		
	}
	
	public Missile(int xPos, int yPos, int sw, int sh) {
		super(0, xPos, yPos, 0, 0, sw, sh);
		frameWidth = CanvasMain.missileImage.getWidth() / 2;
		frameHeight = CanvasMain.missileImage.getHeight();
		setPosition(xPos, yPos);
		move(0, 5);
		this.state = 2;
	}

	public final int update() {
		int result = 0;
		int nx = x;
		int ny = y;
		
		// On even frames: above ground it uses frame 0. The first tick at ground stops it and the
		// next sets state 1. From then on each even tick clears Walker.projectileSent and returns
		// 1.
		if (CanvasMain.frameCount % 2 == 0) {
			if (state == 1) {
				Walker.projectileSent = false;
				result = 1;
			}
			if (ny + frameHeight < screenHeight - 10) {
				state = 0;
			} else {
				if (!landed) {
					landed = true;
					move(0, 0);
				}
				else
				{
					if (state == 0) {
						state = 1;
					}
				}
			}
		}
		// The bottom edge must lie between hero.y - frameHeight and hero.y - frameHeight / 2, and
		// either side edge within the hero's width.
		if ((ny + frameHeight) >= (CanvasMain.hero.y - CanvasMain.hero.frameHeight)
				&& (ny + frameHeight) <= (CanvasMain.hero.y - CanvasMain.hero.frameHeight / 2)) 
		{
			if ((nx >= CanvasMain.hero.x && nx <= CanvasMain.hero.x + CanvasMain.hero.frameWidth)
					|| (nx + frameWidth >= CanvasMain.hero.x && nx
							+ frameWidth <= CanvasMain.hero.x + CanvasMain.hero.frameWidth)) 
			{
				CanvasMain.score += 5;
					CanvasMain.hero.state = 8;
					Hopper.hitPlayer = true;
					CanvasMain.onGround = false;
					Walker.projectileSent = false;
				
				result |= 1;
				CanvasMain.vibrate();
			}
		}
		setPosition(nx + dx, ny + dy);
		return result;

	}

	public final void paint(Graphics g) {
		g.setClip(x,y,frameWidth,frameHeight);		    
        g.drawImage(CanvasMain.missileImage, x - (state * frameWidth), y, 
        Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, screenWidth, screenHeight);
	}
}
