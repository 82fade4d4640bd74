/*
 * Runs the boss: it patrols the row at y = 5, dives at the hero, can be stomped, and after the
 * third stomp flies off and sets up the next stage. Each update reads the hero through
 * AntGameCanvas.iggy and the static Player flags. It then moves local copies of x and y, reloads
 * its body image from the shared resource table, updates its own SpriteList, and commits the
 * position plus velY. The static flags movingRight, shot, stunned and dying are shared by every
 * Enemy and are cleared only by the four-argument constructor. paint draws the side image, then
 * the clipped body, then the SpriteList's sprites.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy extends Sprite {
	public int spriteWidth;
	public int spriteHeight;
	public int hits;
	public int timer;
	public int animPhase;
	public int sideFrame;

	public int dir;
	public int offsetY;
	public int legA;
	public int legB;
	public int targetX;
	/**
	 * Static, like shot, stunned and dying, so all Enemy instances share it; the four-argument
	 * constructor clears them.
	 */
	public static boolean movingRight;
	public SpriteList spriteManager;
	/**
	 * Set once the Platform has been spawned at the patrol row, so only one Platform is added
	 * until a constructor clears it.
	 */
	public static boolean shot;
	public static boolean stunned;
	public static boolean dying;
	/**
	 * Raised every 120th frame while on the patrol row and used up when the boss reaches its
	 * target, which starts a dive.
	 */
	public static boolean readyToFire = false;
	/**
	 * True from the start of a dive until the boss leaves the floor; while true, contact damage is
	 * tested away from y = 5 too.
	 */
	public static boolean enemyAttacking = false;

	/**
	 * Creates only the SpriteList; every other field keeps its default and the static flags are
	 * left untouched.
	 */
	public Enemy() {
		this.spriteManager = new SpriteList();
	}

	public Enemy(int x, int y, int width, int height) {
		super(0, x, y, 0, 0, width, height);
		this.spriteManager = new SpriteList();
		this.dir = 0;
		this.offsetY = 0;
		this.timer = 0;
		dying = false;
		movingRight = false;
		shot = false;
		stunned = false;
		this.targetX = x;
		this.hits = 0;
		this.animPhase = 0;
		this.sideFrame = 0;
		this.legA = 0;
		this.legB = 1;

		// Sizes come from images AntGameCanvas already holds, so those images must be loaded
		// before construction.
		this.spriteWidth = AntGameCanvas.enemyImage.getWidth();
		this.spriteHeight = AntGameCanvas.enemyImage.getHeight();
		this.frameWidth =AntGameCanvas.sideImages[0].getWidth();
		this.frameHeight =AntGameCanvas.sideImages[0].getHeight();
	}

	/**
	 * Works on local x and y and commits them at the end; velocity set here only takes effect
	 * through the final setPosition.
	 */
	public final int update() {
		int x=this.x;
		int y=this.y;
		
		if (!dying) {
			// While the hero rides, dir flips sign each update; a dir of 0 stays 0, and when no
			// one rides it is forced to 0.
			if (Player.riding) {
				if (this.dir == 1) {
					this.dir = -1;
				} else if (this.dir == -1) {
					this.dir = 1;
				}
			} else {
				this.dir = 0;
			}

			// A new target is drawn only after the old one is reached exactly.
			if (this.targetX == x) {
				// The absolute remainder is 0..3, so targets are 20, 45, 70 or 95.
				int rand = Math.abs(AntGameCanvas.random.nextInt() % 4);

				if (y==5 && !shot) {
					// Spawns the Platform once, just under the body, and pushes the body clip down
					// 5 px.
					spriteManager.addSprite(new Platform(this.x, y + 18+offsetY, width, height));
					offsetY = 5;
					animPhase=1;
					shot=true;
				}

				this.targetX = 20 + rand * 25;
				if (this.targetX > x)
					movingRight = true;
				else if (this.targetX < x)
					movingRight = false;
			}

			// Descends 5 px per update and snaps to exactly 5, because later branches test y == 5
			// for equality; from y = 2 the step gives 7, clamped to 5.
			if (y< 5 && !stunned) {
				setVelocity(0, 0);
				y+=5;
				if (y >= 5)
					y = 5;
			}
			if (y == 5 || stunned) {
				if (stunned) {
					// While stunned, the boss waits 7 updates at -15 and then falls 4 px per
					// update. It then waits 3 updates near the floor (height - 61) and rises again.
					if (y >= height - 56-5) {
						timer++;
						setVelocity(0, 0);
						if (timer > 2) {
							stunned = false;
							timer = 0;
							setVelocity(0, -4);
							enemyAttacking = false;
							// First time only, and only after the tutorial, it pauses play and
							// raises a hint.
							if (AntGameCanvas.flagBoss == 0 && AntGameCanvas.tutorialShown) {
								AntGameCanvas.resetPending = true;
								AntGameCanvas.panelHeight = 0;
								AntGameCanvas.suspended = true;
								AntGameCanvas.hintPrompt = true;
								AntGameCanvas.flagBoss = 1;
							}
						}
					}
					// The dive sets y to exactly -15 with zero velocity, so this test holds for
					// the whole wait; timer is shared with the floor wait and reset after each.
					if (y == -15) {
						timer++;
						if (timer > 6) {
							timer = 0;
							setVelocity(0, 4);
						}
					}
				} else if (y == 5) {
					// Every 120th frame arms a dive.
					if (AntGameCanvas.frameCounter % 120 == 0) {
						readyToFire = true;
					}

					// A dive starts only when standing on a target; y jumps to -15, where the
					// stunned sequence begins.
					if (this.targetX == x && readyToFire) {
						readyToFire = false;
						stunned = true;
						offsetY = 0;
						animPhase = 1;
						sideFrame = 0;
						legA = 2;
						legB = 3;
						enemyAttacking = true;
						y = -15;
					}

					// Steps 5 px toward targetX and stops on it exactly, so the targetX == x test
					// can fire; from 20 to 45 this takes five updates.
					if (movingRight) {
						x += 5;
						if (x >= this.targetX)
							x = this.targetX;
					} else {
						x -= 5;
						if (x <= this.targetX)
							x = this.targetX;
					}
					// Animation advances on every other frame.
					if (AntGameCanvas.frameCounter % 2 == 0) {
						if (!Player.riding) {
							animPhase = 0;
							offsetY = 0;
						}
						// legA alternates 0 and 1, and the dive value 2 returns to 1; legB does
						// the same, with 3 returning to 1.
						if (legA == 0 || legA == 2) {
							legA = 1;
						} else if (legA == 1) {
							legA = 0;
						}
						if (legB == 0 || legB == 3) {
							legB = 1;
						} else if (legB == 1) {
							legB = 0;
						}

						sideFrame++;
						if (sideFrame > 1) {
							sideFrame = 0;
						}
					}

				}
			}

			// Contact damage applies while attacking, unless the hero is already in frame 6, and
			// always on the patrol row.
			if ((enemyAttacking && AntGameCanvas.iggy.frame != 6) || y == 5) {
				// Hit box spans x - 8 to x + 32. The four tests catch either hero edge inside the
				// box or either box edge inside the hero. Vertically, the box bottom must reach
				// the hero's top, which is hero y minus its height, since hero y is its feet.
				if (y - 10 + this.frameHeight >= AntGameCanvas.iggy.y -AntGameCanvas.iggy.frameHeight
						&& ((x - 8 <= AntGameCanvas.iggy.x && x - 8 + 40 >= AntGameCanvas.iggy.x)
								|| (x - 8 <= AntGameCanvas.iggy.x + AntGameCanvas.iggy.frameWidth
										&& x - 8 + 40 >= AntGameCanvas.iggy.x + AntGameCanvas.iggy.frameWidth)
								|| (x - 8 >= AntGameCanvas.iggy.x && x - 8 <= AntGameCanvas.iggy.x + AntGameCanvas.iggy.frameWidth)
								|| (x - 8 + 40 >= AntGameCanvas.iggy.x && x - 8 + 40 <= AntGameCanvas.iggy.x + AntGameCanvas.iggy.frameWidth))) {
					AntGameCanvas.energy += 5;
					AntGameCanvas.iggy.frame = 6;
					Player.hurt = true;
					AntGameCanvas.paintNeeded = false;
				}
			} else {

				// A stomp needs canStomp, hero frame 8, an overlap with the body drawn at y + 18,
				// and no ride already in progress.
				if (Player.canStomp && AntGameCanvas.iggy.frame == 8
						&& y + 18 + spriteHeight >= AntGameCanvas.iggy.y -AntGameCanvas.iggy.frameHeight
						&& ((x <= AntGameCanvas.iggy.x && x + spriteWidth >= AntGameCanvas.iggy.x)
								|| (x <= AntGameCanvas.iggy.x + AntGameCanvas.iggy.frameWidth
										&& x + spriteWidth >= AntGameCanvas.iggy.x + AntGameCanvas.iggy.frameWidth)
								|| (x >= AntGameCanvas.iggy.x && x <= AntGameCanvas.iggy.x + AntGameCanvas.iggy.frameWidth)
								|| (x + spriteWidth >= AntGameCanvas.iggy.x
										&& x + spriteWidth <= AntGameCanvas.iggy.x + AntGameCanvas.iggy.frameWidth))
						&& !Player.riding) {
					AntGameCanvas.totalPointsTimer=0;
					Player.riding = true;
					AntGameCanvas.pendingScore = 10;
					AntGameCanvas.totalPoints = AntGameCanvas.pendingScore;
					animPhase = 0;
					dir = 1;
					animPhase = 0;
					// Stomps count 1, then 2; the third pushes hits to 3, which is clamped back to
					// 2 and starts dying, so hits * 2 in the image index never exceeds 4.
					hits++;
					if (hits > 2) {
						hits = 2;
						Enemy.dying = true;
					}

				}

			}

			AntGameCanvas.enemyImage = null;

			// imageTable holds a start (used plus 4) and a length per image in resourceData. For
			// example, animPhase 1 and hits 2 select image 17, which is table entries 34 and 35.
			AntGameCanvas.enemyImage = Image.createImage(AntGameCanvas.resourceData, AntGameCanvas.imageTable[(12 + animPhase + hits * 2) * 2] + 4,
					AntGameCanvas.imageTable[(12 + animPhase + hits * 2) * 2 + 1]);

		} else if (dying) {
			// Rises 5 px per update with sideFrame held at 0.
			animPhase = 0;
			setVelocity(0, -5);
			sideFrame++;
			if (sideFrame > 0) {
				sideFrame = 0;
			}

			// Once fully above y = -80 it drops the boss images, resets the boss flags and loads
			// the next stage's resources.
			if (y< -80) {

				dying = false;
				AntGameCanvas.webImage = null;
				for (int i = 0; i < 2; i++) {
					AntGameCanvas.sideImages[i] = null;
				}
				AntGameCanvas.enemyImage = null;
				AntGameCanvas.platformImage = null;

				AntGameCanvas.bossActive = false;
				AntGameCanvas.bossSpawned = false;
				AntGameCanvas.webTargetX = 0;
				AntGameCanvas.webBottom = 0;
				AntGameCanvas.finishPending = false;
				// antCount grows by one per defeated boss, capped at 9.
				AntGameCanvas.antCount += 1;
				if (AntGameCanvas.antCount > 9) {
					AntGameCanvas.antCount = 9;
				}
				AntGameCanvas.mapLoops = 0;
				AntGameCanvas.slideDistance = this.frameHeight;

				
				AntGameCanvas.bigImage = Image.createImage(AntGameCanvas.resourceData,
						AntGameCanvas.imageTable[42] + 4, AntGameCanvas.imageTable[43]);

				if (AntGameCanvas.indicatorImage == null) {
					
					AntGameCanvas.indicatorImage = AntGameCanvas.loadImage("/Indicator.png");
				}

				// 280 * 24 = 6720 bytes, which is ten 24x28 frames of 672 indices each.
				AntGameCanvas.mapData = PngBuilder.readResource("/StackBugs.d", 280 * 24);
				AntGameCanvas.mapPalette = PngBuilder.readResource("/StackBugs.p", 12 * 3);

				// Slots 0-5 are frames 0-5 unrotated; slots 6 and 7 are frames 0 and 1 with each
				// row reversed (direction 4). Index 0 is transparent.
				for (int i = 0; i < 6; i++) {
					
					AntGameCanvas.antFrames[i] = PngBuilder.buildImage(24, 28, 12, AntGameCanvas.mapData, AntGameCanvas.mapPalette, 0, 0, i, 0);
					if (i < 2) {
						AntGameCanvas.antFrames[6 + i] = PngBuilder.buildImage(24, 28, 12, AntGameCanvas.mapData, AntGameCanvas.mapPalette, 0, 4, i,
								0);
					}
				}
				this.spriteManager.clearAll();

				// Switches the hero to state 2 and sets enemyActive, so Player.update begins its
				// walk-in on its next update.
				AntGameCanvas.iggy.state = 2;
				Player.enemyActive = true;
				AntGameCanvas.flipDirection = true;

				AntGameCanvas.storyTick = 0;
				AntGameCanvas.hitPending = false;
				AntGameCanvas.timeCounter += 1;

				// Spawning speeds up at fixed counts: 36 at 5, 24 at 10, 12 at 20; other counts
				// leave the interval unchanged.
				if (AntGameCanvas.timeCounter == 5) {
					AntGameCanvas.spawnInterval = 36;
				} else if (AntGameCanvas.timeCounter == 10) {
					AntGameCanvas.spawnInterval = 24;
				} else if (AntGameCanvas.timeCounter == 20) {
					AntGameCanvas.spawnInterval = 12;
				}

				AntGameCanvas.playSound(4);

			}

		}

		this.spriteManager.updateAll();
		this.setPosition(x, y + velY);
		return 0;
	}

	@Override
	public final void paint(Graphics graphics) {
		// The side image sits 28 px left of and 10 px above the sprite position, clipped to one
		// side frame.
		graphics.setClip(this.x - 28, this.y - 10, this.frameWidth, this.frameHeight);
		graphics.drawImage(AntGameCanvas.sideImages[sideFrame], x - 28, y - 10, Graphics.TOP | Graphics.LEFT);
		// Resets the clip to the sprite's width and height, the full area given to the
		// constructor.
		graphics.setClip(0, 0, width, height);

		// The clip starts offsetY below the drawn image, hiding its top rows; with offsetY 5, the
		// first 5 px are cut.
		graphics.setClip(this.x, this.y + 18+offsetY, spriteWidth, spriteHeight);
		graphics.drawImage(AntGameCanvas.enemyImage,x,y+18, Graphics.TOP | Graphics.LEFT);
		graphics.setClip(0, 0, width, height);

		
		spriteManager.paintAll(graphics);

	}
}
