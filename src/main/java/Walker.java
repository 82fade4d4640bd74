/*
 * Runs a ground enemy that, while active, alternates frames 1 and 2, then winds down through
 * frames 1 and 0 and resets to inactive at a new y; update always returns 0.
 */
import javax.microedition.lcdui.Graphics;

public final class Walker extends Sprite {
	public int step = 6;
	public int tick = 0;
	public boolean returning = true;
	public boolean attacking = false;
	public boolean retreating = false;
	public boolean active = false;

	public Walker(int x, int y, int width, int height) {
			super(0, x, y, 0, 0, width, height);
			this.frameWidth = AntGameCanvas.groundImage.getWidth() / 4;
			this.frameHeight = AntGameCanvas.groundImage.getHeight();
	}

	public final int update() {
		if (active) {
			if (AntGameCanvas.frameCounter % 3 == 0) {
				// Because step is positive, this effectively tests only !returning, which reset
				// makes true.
				if (y < y + step && !returning) {
					frame = 0;
					setVelocity(0, 2);
					returning = true;
				} else if (!attacking) {
					frame = 2;
					attacking = true;
					setVelocity(0, 0);
				}
			}

			if (!retreating) {
				if (AntGameCanvas.frameCounter % 3 == 0) {
					// tick counts third frames: for fifteen of them frames alternate, then frame 2
					// goes to 1, 1 to 0, and 0 triggers reset.
					if (tick < 15) {
						if (frame == 2)
							frame = 1;
						else if (frame == 1)
							frame = 2;
					} else if (frame == 2)
						frame = 1;
					else if (frame == 1)
						frame = 0;
					else
						reset();

					tick++;
				}
			} else if (y < height + 5) {
				frame = 3;
				setVelocity(0, 5);
			} else {
				reset();
			}

			// y moves by velY on every call, not only every third frame.
			y += velY;
		}

		return 0;
	}

	private void reset() {
		active = false;
		returning = false;
		frame = 0;
		tick = 0;
		attacking = false;
		Sprite target;
		int newY;
		// On screen 90 the walker always respawns at y 5.
		if (AntGameCanvas.screen != 90) {
			target = this;
			// With width 128 this gives 21 plus 0..85, so y lands in 21..106.
			newY = (width - 86) / 2 + Math.abs(AntGameCanvas.random.nextInt() % 86);
		} else {
			target = this;
			newY = 5;
		}

		target.y = newY;
		retreating = false;
		setVelocity(0, 0);
	}

	public final void paint(Graphics g) {
		if (active && AntGameCanvas.groundImage != null) {
			g.setClip(x, y, frameWidth, frameHeight);
			// Shifting the image left by frame * frameWidth puts the wanted frame inside the clip.
			g.drawImage(AntGameCanvas.groundImage, x - frame * frameWidth, y, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, width, height);
		}
	}
}
