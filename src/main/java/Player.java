/*
 * Moves and animates the hero: a per-state walk-in script, the boss-fight jumps and falls, and
 * lane steps driven by AntGameCanvas key flags. update works on candidate coordinates (x + velX, y
 * + velY + AntGameCanvas.hold), adjusts them, reloads heroImage for the chosen frame, and commits
 * them with setPosition. The static flags riding, hurt, canStomp and enemyActive are shared with
 * Enemy, which sets riding and hurt and requires canStomp and frame 8 for a stomp. paint draws
 * heroImage from the feet, mirrored when facing is 1, or half of the web image for frames 10 and
 * 11.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Player extends Sprite {
	public int facing = 0;

	/**
	 * Walk-in script: states 0 and 2 end by spawning a Jumper, state 1 walks to a lane and spawns
	 * the boss.
	 */
	public int state = 0; 

	public static boolean movingDown = false;

	public static boolean wasRising = false;

	public static boolean riding = false;

	public static boolean hurt = false;
	public static boolean canStomp = false;
	public static boolean enemyActive = false;
	public static boolean canJump = false;
	
	
	/**
	 * Counts frame-6 updates on even frames; once it passes 2, the hero recovers to frame 5.
	 */
	public int bounceCount = 0;
	/**
	 * Lane 0..3 in the boss fight; targetX = 19 + 25 * level gives 19, 44, 69 or 94.
	 */
	public int level = 0;
	public int targetX = 0;

	public Player(int x, int y, int width, int height) {
		super(0, x, y, 0, 0, width, height);
		setPosition(x, y);

		// heroImage must already be loaded.
		this.frameWidth=AntGameCanvas.heroImage.getWidth();

		this.frameHeight=AntGameCanvas.heroImage.getHeight();
	}

	public final int update() {
		int x = this.x;
		int y = this.y;
		
		int currentX = x + velX;
		int currentY = y + velY;
		
		// height - 5 is the ground line. During the boss fight the hero may not go below it except
		// in frame 7.
		int targetY = currentY + AntGameCanvas.hold;
		if (AntGameCanvas.bossActive && targetY > height - 5 && this.frame != 7) {
			AntGameCanvas.paintNeeded = true;
			targetY = height - 5;
		}

		if (this.state == 0) {
			// enemyActive is a one-shot trigger, cleared on use, that starts a walk right at 10 px
			// per update.
			if (enemyActive) {
				facing = 0;
				frame = 0;
				setVelocity(10, 0);

				enemyActive = false;
				canJump = true;
			} else if (currentX > width / 2 + 10 && canJump) {

				facing = 1;
				frame = 2;

				setVelocity(0, 0);

				canJump = false;

				// The Jumper starts half a screen left of the edge; canJump was cleared just
				// above, so this spawn happens once per walk-in.
				AntGameCanvas.droplets.addSprite(new Jumper(-width / 2, height - 5, width, height, true, 0, true,
						-width / 2, height - 5));
			}
		} else if (this.state == 1) {
			if (!AntGameCanvas.bossSpawned) {
				if (enemyActive) {
					facing = 0;
					frame = 0;
					setVelocity(8, 0);

					enemyActive = false;
					// level 2 gives targetX 69.
					level = 2;
					this.targetX = 19 + level * 25;
					AntGameCanvas.playSound(3);
				} else if (currentX > this.targetX) {

					// Passing the lane target stops the hero and spawns the boss; the first time
					// after the tutorial, it pauses play with a hint.
					frame = 5;
					setVelocity(0, 0);
					AntGameCanvas.bossSpawned = true;
					if (AntGameCanvas.flagPoison == 0 && AntGameCanvas.tutorialShown) {

						AntGameCanvas.resetPending = true;
						AntGameCanvas.panelHeight = 0;
						AntGameCanvas.suspended = true;
						AntGameCanvas.hintPrompt = true;
						AntGameCanvas.flagPoison = 1;
					}
				}
			}
		} else if (this.state == 2) {
			if (enemyActive) {
				facing = 0;
				frame = 0;
				targetY = height - 5;
				setVelocity(8, 0);

				enemyActive = false;
				canJump = true;
			} else if (currentX > width / 2 + 10 && canJump) {

				facing = 1;
				frame = 2;
				setVelocity(0, 0);

				canJump = false;

				AntGameCanvas.droplets.addSprite(new Jumper(-width / 2, height - 5, width, height, true, 0, false,
						-width / 2, height - 5));
			}
		}
		// Frames 3..9 keep the previous size; frames from 10 on use half the web image's height,
		// one of its two stacked frames.
		if (this.frame < 3) {
			frameWidth = AntGameCanvas.heroImage.getWidth();
			frameHeight = AntGameCanvas.heroImage.getHeight();
		}else if (this.frame >= 10) {
			frameWidth = AntGameCanvas.webImage.getWidth();
			frameHeight = AntGameCanvas.webImage.getHeight()/2;
		}
		// Animation and boss-fight state change only on every other frame.
		if (AntGameCanvas.frameCounter % 2 == 0) {

			if (this.frame == 0) {
				this.frame = 1;
			} else if (this.frame == 1) {
				this.frame = 0;
			}

			if (this.frame == 10) {
				this.frame = 11;
			} else if (this.frame == 11) {
				this.frame = 10;
			}

			if (AntGameCanvas.bossActive) {
				// Frame 6 is the hurt state set by Enemy: in the air the hero drops at 15 px per
				// update in frame 9, on the ground it stands still.
				if (this.frame == 6) {
					canStomp = false;
					facing = 0;
					bounceCount++;
					boolean bossBounce = true;

					if (targetY < height - 5) {

						canStomp = false;
						this.frame = 9;
						riding = false;
						setVelocity(0, 15);
						bossBounce = false;
					} else {
						setVelocity(0, 0);
						targetY = height - 5;
					}
					AntGameCanvas.paintNeeded = bossBounce;
					// The third counted update ends the hurt state.
					if (bounceCount > 2) {
						bounceCount = 0;
						AntGameCanvas.paintNeeded = true;
						this.frame = 5;
						hurt = false;
					}
				}

				if (targetY == height - 5) {
					AntGameCanvas.paintNeeded = true;
					hurt = false;
					if (this.frame == 3) {
						this.frame = 4;
					} else if (this.frame == 4) {
						this.frame = 3;
					}
				} else {
					facing = 0;
				}

				// Frame 7 starts a jump at -12 px per update in frame 8, the only frame Enemy
				// accepts for a stomp.
				if (this.frame == 7) {
					bounceCount = 0;
					setVelocity(0, -12);
					this.frame = 8;
				} else {

					// A ride, or reaching the upper half of the screen, ends the rise: the hero
					// falls at 20 px per update in frame 9 until it lands in frame 5.
					if (riding || targetY < height / 2) {

						canStomp = false;
						setVelocity(0, 20);
						this.frame = 9;
						riding = false;
					} else if (this.frame == 9 && targetY >= height - 5) {
						setVelocity(0, 0);
						targetY = height - 5;
						this.frame = 5;
					}
				}

				// While airborne, any frame other than the jump frames becomes the fall frame 9.
				if (targetY < height - 5 && this.frame != 7 && this.frame != 8) {
					this.frame = 9;
				}
			}
		}

		// Outside tile play and the boss fight, x is capped at width/2 + 10.
		if (!AntGameCanvas.tilePlaying && !AntGameCanvas.bossActive && currentX > width / 2 + 10) {
			currentX = width / 2 + 10;
		}

		if (AntGameCanvas.bossActive && AntGameCanvas.bossSpawned) {

			if (movingDown) {
				// Moves 15 px per update toward the lane target and stops on it.
				currentX += 15;
				if (currentX > this.targetX)
					currentX = this.targetX;
			} else {
				currentX -= 15;
				if (currentX < this.targetX) {
					currentX = this.targetX;
				}
			}

			if (AntGameCanvas.keyHeld) {
				if (!AntGameCanvas.heroLeft) {
					// Each update with the key held moves one lane, clamped to 0..3; from level 2,
					// a right press gives 3 and targetX 94.
					level++;
					if (level > 3)
						this.level = 3;
				} else {
					level--;
					if (level < 0)
						this.level = 0;
				}
				this.targetX = 19 + level * 25;
				if (this.targetX > currentX)
					movingDown = true;
				else if (this.targetX < currentX)
					movingDown = false;

				wasRising = true;
			} else {
				// Releasing the key returns the hero to standing frame 5 once.
				if (wasRising) {
					wasRising = false;
					this.frame = 5;
				}
			}

			// Keep a 16 px margin on both sides. The right bound uses the current frameWidth.
			if (currentX <= 16) {
				currentX = 16;
			} else if (currentX >= width - 16 - frameWidth) {
				currentX = width - 16 - frameWidth;
			}
		}

		// Being hurt refills the energy flag and restarts its timer.
		if (this.frame == 6) {
			AntGameCanvas.fullEnergy = true;
			AntGameCanvas.energyTimer = 0;
		}

		AntGameCanvas.heroImage = null;

		// Uses the same table pairs as Enemy; frame 9 reads entries 22 and 23.
		AntGameCanvas.heroImage = Image.createImage(AntGameCanvas.resourceData, AntGameCanvas.imageTable[(2 + this.frame) * 2] + 4,
				AntGameCanvas.imageTable[(2 + this.frame) * 2 + 1]);

		this.setPosition(currentX, targetY);
		return 0;
	}

	public final void paint(Graphics graphics) {
		if(this.frame<10) {
			if(this.facing==0) {
				if (AntGameCanvas.heroImage != null) {
					// y is the hero's feet.
					graphics.drawImage(AntGameCanvas.heroImage, x, y, Graphics.BOTTOM | Graphics.LEFT);
				}
			}else {
				// mirrored drawing through the device's direct graphics
				if (AntGameCanvas.heroImage != null) {
					AntGameCanvas.directGraphics.drawImage(AntGameCanvas.heroImage, x, y, Graphics.BOTTOM | Graphics.LEFT, 8192);
				}
			}
		}else if(this.frame>=10 && y < height) {
			// Shows one half of the web image; frame 11 shifts the image up by one frameHeight so
			// its lower half falls in the clip.
			graphics.setClip(x, y, frameWidth, frameHeight);
			graphics.drawImage(AntGameCanvas.webImage, x, y-(this.frame-10)*frameHeight, Graphics.TOP | Graphics.LEFT);
			graphics.setClip(0, 0, width, height);
		}
	}

}
