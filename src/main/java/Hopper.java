/*
 * Drives the player sprite through one of three scripted phases, each started by the shared static
 * armed flag. In a boss fight it also applies gravity, a ground line five pixels above the screen
 * bottom, hit bounces and lane moves steered by pulling. Position is worked on in nx and ny and
 * written once through setPosition at the end of update. The static flags are shared with other
 * classes; a Missile hit sets hitPlayer and state 8.
 */
import javax.microedition.lcdui.Graphics;

public final class Hopper extends Particle {

	public static boolean movingRight = false;
	public static boolean wasPulling = false;
	public static boolean landedHit = false;
	public static boolean hitPlayer = false;
	public static boolean canHit = false;
	public static boolean armed = false;
	public static boolean readyToJump = false;
	public int frame = 0;
	public int phase = 0;
	public int bounceCount = 0;
	public int height = 0;
	public int targetY = 0;

	public Hopper(int xPos, int yPos, int sw, int sh)
	{
		super(0, xPos, yPos, 0, 0, sw, sh);
		setPosition(xPos, yPos);
		frameWidth = CanvasMain.heroSideFrames[0].getWidth();
		frameHeight = CanvasMain.heroSideFrames[0].getHeight();
	}

	public final int update()
	{
		int nx = x;
		int ny = y;
		nx += dx;
		ny += dy;

		int groundY = screenHeight - 5;

		// Outside a boss fight gravity is always added; in one it is added only while ny stays at
		// or above the ground line, or in state 9, and otherwise ny is clamped to the ground.
		if (!CanvasMain.bossFight || (ny + CanvasMain.gravity) <= groundY ||
				state == 9)
		{
			ny += CanvasMain.gravity;
		}
		else
		{
			CanvasMain.onGround = true;
			ny = groundY;
		}

		if (phase == 0)
		{
			if (armed)
			{
				frame = 0;
				state = 0;
				move(10, 0);
				armed = false;
				readyToJump = true;
			}
			else if (nx > screenWidth / 2 + 10 && readyToJump)
			{
				frame = 1;
				state = 2;
				move(0, 0);
				readyToJump = false;
				CanvasMain.ants.addParticle(new Jumper(-screenWidth / 2, groundY, screenWidth, screenHeight, true, 0, true, -screenWidth / 2, groundY));
			}
		}
		else if (phase == 1)
		{
			if (!CanvasMain.enemyDeployed)
			{
				if (armed)
				{
					frame = 0;
					state = 0;
					move(8, 0);
					armed = false;
					height = 2;
					// With height 2 this is 69, and it is compared with nx, so the sprite walks
					// right until it passes x 69.
					targetY = 19 + (height * 25);
				}
				else if (nx > targetY)
				{
					state = 6;
					move(0, 0);
					CanvasMain.enemyDeployed = true;

					if (CanvasMain.hopperStage == 0 && CanvasMain.tutorialDone)
					{
						CanvasMain.showMessage = true;
						CanvasMain.flashMessage = true;
						CanvasMain.messageTimer = 0;

						CanvasMain.pendingUnlock = true;
						CanvasMain.showUnlock = true;

						CanvasMain.hopperStage = 1;

					}
				}
			}
		}
		else if (phase == 2)
		{
			if (armed)
			{
				frame = 0;
				state = 0;
				ny = groundY;
				move(8, 0);
				armed = false;
				readyToJump = true;
			}
			else if (nx > screenWidth / 2 + 10 && readyToJump)
			{
				frame = 1;
				state = 2;
				move(0, 0);
				readyToJump = false;
				CanvasMain.ants.addParticle(new Jumper(-screenWidth / 2, groundY, screenWidth, screenHeight, true, 0, false, -screenWidth / 2, groundY));
			}
		}
		if (state < 4)
		{
			frameWidth = CanvasMain.heroSideFrames[0].getWidth();
			frameHeight = CanvasMain.heroSideFrames[0].getHeight();
		}
		else if (state < 12)
		{
			frameWidth = CanvasMain.heroBackFrames[0].getWidth();
			frameHeight = CanvasMain.heroBackFrames[0].getHeight();
		}
		else
		{
			frameWidth = CanvasMain.heroClimbImage.getWidth();
			frameHeight = CanvasMain.heroClimbImage.getHeight() / 2;
		}
		if (CanvasMain.frameCount % 2 == 0)
		{
			if (state == 0)
				state = 1;
			else if (state == 1)
				state = 0;

			if (state == 12)
				state = 13;
			else if (state == 13)
				state = 12;

			if (state == 2)
				state = 3;
			else if (state == 3)
				state = 2;

			if (CanvasMain.bossFight)
			{
				if (state == 8)
				{
					canHit = false;
					frame = 0;

					// Each state 8 tick counts a bounce; on the third the sprite returns to state
					// 6 and hitPlayer is cleared.
					bounceCount++;

					if (ny < groundY)
					{
						canHit = false;
						state = 11;
						landedHit = false;
						move(0, 15);
						CanvasMain.onGround = false;
					}
					else
					{
						move(0, 0);
						ny = groundY;
						CanvasMain.onGround = true;
					}
					if (bounceCount > 2)
					{
						bounceCount = 0;
						CanvasMain.onGround = true;
						state = 6;
						hitPlayer = false;
					}
				}
				if (ny == groundY)
				{
					CanvasMain.onGround = true;
					hitPlayer = false;

					if (state == 6)
						state = 7;
					else if (state == 7)
						state = 6;
					if (state == 4)
						state = 5;
					else if (state == 5)
						state = 4;
				}
				else
				{
					frame = 0;
				}

				// State 9 calls move(0, -10) and becomes 10. Otherwise a landed hit, or ny above
				// half the screen, calls move(0, 20) as state 11, and state 11 on the ground stops
				// and becomes 6.
				if (state == 9)
				{
					bounceCount = 0;
					move(0, -10);
					state = 10;
				}
				else if (landedHit || ny < screenHeight / 2)
				{
					canHit = false;
					move(0, 20);
					state = 11;
					landedHit = false;
				}
				else if (state == 11 && ny >= groundY)
				{
					move(0, 0);
					ny = groundY;
					state = 6;
				}
				if (ny < groundY && state != 9 && state != 10)
				{
					state = 11;
				}
			}
		}
		if (!CanvasMain.cameraFollows && !CanvasMain.bossFight)
		{
			if (nx > (screenWidth / 2 + 10))
			{
				nx = screenWidth / 2 + 10;
			}
		}
		if (CanvasMain.bossFight && CanvasMain.enemyDeployed)
		{
			// nx moves 15 pixels a frame toward targetY and is clamped so it never overshoots it.
			int speed = 15;
			if (movingRight)
			{
				nx += speed;
				if (nx > targetY)
					nx = targetY;
			}
			else
			{
				nx -= speed;
				if (nx < targetY)
					nx = targetY;
			}

			if (CanvasMain.pulling)
			{
				if (!CanvasMain.pullReverse)
				{
					// Each frame of pulling shifts one lane, with height held to 0..3, so targetY
					// is 19, 44, 69 or 94.
					height++;
					if (height > 3)
						height = 3;
				}
				else
				{
					height--;
					if (height < 0)
						height = 0;
				}
				
				targetY = 19 + (height * 25);
				
				// Update horizontal direction toward the new target
				if (targetY > nx) movingRight = true;
				else if (targetY < nx) movingRight = false;
				
				wasPulling = true; // Mark that we've started/are pulling
			} 
			else if (wasPulling)
			{
				// This only runs ONCE the frame after the pull button is released
				wasPulling = false; 
				state = 6;
			}
			// With screenWidth 176 and frameWidth 20, nx stays within 16..140.
			if (nx <= 16)
				nx = 16;
			else if (nx >= (screenWidth - 16 - frameWidth))
				nx = screenWidth - 16 - frameWidth;
		}

		if (state == 8)
		{
			CanvasMain.webActive = true;
			CanvasMain.webTimer = 0;
		}
		setPosition(nx, ny);

		return 0;
	}

	public final void paint(Graphics g)
	{
		if (state < 4)
		{
			if (CanvasMain.heroSideFrames != null)
				g.drawImage(CanvasMain.heroSideFrames[state + frame * 4], x, y, Graphics.BOTTOM | Graphics.LEFT);
		}
		else if (state < 12)
		{
			// Only states 4 and 5 have an alternate pair eight images later; the other back states
			// map straight to images 2 to 7.
			if (state == 4 || state == 5)
				g.drawImage(CanvasMain.heroBackFrames[state - 4 + frame * 8], x, y, Graphics.BOTTOM | Graphics.LEFT);
			else
				g.drawImage(CanvasMain.heroBackFrames[state - 4], x, y, Graphics.BOTTOM | Graphics.LEFT);
		}
		else
		{
			if (y < screenHeight)
			{
				g.setClip(x, y,frameWidth,frameHeight);
				// The climb image holds two frames stacked vertically; shifting it up one frame
				// height under the clip shows the lower frame for state 13.
				int cropSource = (state-12) * frameHeight;
				int drawY = y - cropSource;
				g.drawImage(CanvasMain.heroClimbImage, x, drawY, Graphics.TOP | Graphics.LEFT);
				g.setClip(0, 0, screenWidth, screenHeight);
			}
		}
		if (state == 8)
		{
			g.drawImage(CanvasMain.hitImage, x + 3, y - 18, Graphics.BOTTOM | Graphics.LEFT);
		}
	}
}
