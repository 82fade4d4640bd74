import javax.microedition.lcdui.Graphics;

public final class Platform extends Sprite {
	public boolean landed = false;

	public Platform() {
	}

	public Platform(int x, int y, int width, int height) {
			super(0, x, y, 0, 0, width, height);
			this.frameWidth = AntGameCanvas.platformImage.getWidth() / 2;
			this.frameHeight = AntGameCanvas.platformImage.getHeight();
			this.setPosition(x, y);
			this.setVelocity(0, 5);
			this.frame = 2;
	}

	/**
	 * Bit 1 of the result tells SpriteList to remove this platform. On even game frames it shows
	 * frame 0 while falling, stops once its bottom reaches height - 10, then shows frame 1, and is
	 * removed on the next even frame.
	 */
	public final int update() {
		int result = 0;
		int curX = x;
		int curY = y;
		if (AntGameCanvas.frameCounter % 2 == 0) {
			if (frame == 1) {
				Enemy.shot = false;
				result |= 1;
			}

			Sprite target;
			int newFrame;
			if (curY + frameHeight < height - 10) {
				target = this;
				newFrame = 0;
				target.frame = newFrame;
			} else if (!landed) {
				landed = true;
				setVelocity(0, 0);
			} else if (frame == 0) {
				target = this;
				newFrame = 1;
				target.frame = newFrame;
			}
		}

		// Collision with the player: bottom edge within the player's upper half and horizontal overlap
		if (curY + frameHeight >= AntGameCanvas.iggy.y - ((Sprite) AntGameCanvas.iggy).frameHeight && curY + frameHeight <= AntGameCanvas.iggy.y - ((Sprite) AntGameCanvas.iggy).frameHeight / 2) {
			if (curX >= AntGameCanvas.iggy.x && curX <= AntGameCanvas.iggy.x + AntGameCanvas.iggy.frameWidth || curX + frameWidth >= AntGameCanvas.iggy.x && curX + frameWidth <= AntGameCanvas.iggy.x + AntGameCanvas.iggy.frameWidth) {
				// A hit also sets bit 1, so the platform goes in the same pass.
				AntGameCanvas.energy += 5;
				AntGameCanvas.iggy.frame = 6;
				Player.hurt = true;
				result |= 1;
				AntGameCanvas.paintNeeded = false;
				Enemy.shot = false;
			}
		}

		// Moves from the position read on entry, 5 px down per update until landed.
		setPosition(curX + velX, curY + velY);
		return result;
	}

	public final void paint(Graphics g) {
		g.setClip(x, y, frameWidth, frameHeight);
		g.drawImage(AntGameCanvas.platformImage, x - frame * frameWidth, y, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, width, height);
	}
}
