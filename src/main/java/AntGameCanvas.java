import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AntGameCanvas extends FullCanvas implements Runnable {

	public static MainMidlet midlet;

	public ScoreStore scores;

	public Timer timer;
	public static Image smallFont;
	public static Image bigFont;
	public static Random random = new Random(System.currentTimeMillis());
	public static Graphics graphics;
	public static boolean gameOver = false;
	public static boolean paused;
	public static boolean menuOpen = false;
	public static int screen;
	public static int frameCounter;
	public static int menuIndex;
	public static int pauseIndex;
	public static int optionIndex;
	public String email = "";
	public static SoundPlayer sound;
	public static int slideOffset = 0;
	public static int panelHeight = 200;
	public static Image menuBackground;
	public static Image copyrightImage;
	public static Image titleImage;
	public static Image loadingImage;
	public static Image pointerImage;
	public static Image cursorImage;
	public static Image dropImage;
	public static Image indicatorImage;
	public static Image energyBar;
	public static Image barCap;
	public static Image dropFrame;
	public static Image groundImage;
	public static Image cloudImage;
	public static Image bigImage;
	public static Image heroImage;
	public static Image cryImage;
	public static Image wideImage;
	public static Image enemyImage;
	public static Image platformImage;
	public static Image webImage;
	public static Image finishImage;
	public static Image[] antFrames = new Image[8];
	public static Image[] sideImages = new Image[2];
	public static Image[] buttonImages = new Image[2];
	public static byte[] mapData;
	public static byte[] mapPalette;
	public static byte[] resourceData;
	public static byte[] mainData;
	public static String[] menuItems;
	public static String[] pauseItems;
	public static String[] soundItems;
	public static String[] storyLines;
	public Vector textLines;
	public static int letterIndex = 0;
	public static int loadingY = 0;
	public static int indicatorX = 30;
	public static int indicatorDir = 1;
	public static int indicatorSpeed = 6;
	public static int mapLoops = 0;
	public static int scrollY = 0;
	public static int storyTick = 0;
	public static int cursorWidth;
	public static int cursorHeight;
	public static int cursorClipW;
	public static int cursorClipH;
	public static int loadingWidth;
	public static int loadingHeight;

	public static int bob = 0;
	public static int facing = 0;
	public static int offsetX = 0;
	public static int velocity = 1;
	public static int range = 5;
	public static int direction = 1;
	public static int camX = 0;
	public static int camY = 0;
	public static int lastPanel = 0;
	public static int scrollTimer = 0;
	public static int storyStage = 0;
	public static int mapTicks = 0;

	public static int targetX = 0;
	public static int targetY = 0;
	public static int targetType = 0;
	public static int stepIndex = 0;
	public static int moveSpeed = 4;
	public static int heroX = 0;
	public static int heroY = 0;

	public static int savedHeight = 0;
	public static int paceValue = 8;
	public static int stageQuota = 2;
	public static int timerTicks = 0;

	public static int panelWidth = 96;
	public static int dialogHeight = 76;
	public static int flagRock = 0;
	public static int flagLeaf = 0;
	public static int flagMushroom = 0;
	public static int flagPoison = 0;
	public static int flagBoss = 0;
	public static int slideDistance = 128;
	public static int textTimer = 10;
	public static int bonusTimer = 10;

	public static int soundLevel = 1;
	public static int energy = 0;
	public static int energyTarget = 0;
	public static int antCount = 9;
	public static int flagThrow = 0;
	public static int score = 0;
	public static int pendingScore = 0;
	public static int pointBonus = 0;
	public static int pointsTimer = 10;
	public static int points = 0;
	public static int tipTimer = 20;
	public static int lastPoints = 0;
	public static int timeCounter = 0;
	public static int spawnInterval = 48;
	public static int totalPointsTimer = 10;
	public static int totalPoints = 0;
	public static int antTimer = 10;
	public static int energyTimer = 10;

	public static int webTargetX = 0;
	public static int webBottom = 0;
	public static int bobOffset = 0;
	public static int toggleFlag = 0;
	public static int exitTicks = 0;

	public static int[][] trackTable = { { 106, 64 }, { 94, 50 }, { 82, 36 },
			{ 70, 22 }, { 58, 36 }, { 46, 50 }, { 34, 64 }, { 46, 78 },
			{ 58, 92 }, { 70, 106 }, { 82, 92 }, { 94, 78 }, { 140, 64 } };

	public static boolean pathDone = false;
	public static boolean slideIn = false;
	public static boolean quitRequested = false;
	public static boolean menuSelected = false;
	public static boolean showLogo = true;
	public static boolean indicatorDrawn = false;
	public static boolean exitPrompt = false;
	public static boolean moveRight = false;
	public static boolean moveDown = false;
	public static boolean suspended = false;
	public static boolean skipPrompt = false;
	public static boolean restartPrompt = false;
	public static boolean menuPressed = false;
	public static boolean upHeld = false;
	public static boolean downHeld = false;
	public static boolean introDone = false;
	public static boolean tutorialPrompt = false;
	public static boolean tutorialShown = false;
	public static boolean stageIntro = false;
	public static boolean hintPrompt = false;
	public static boolean resetPending = false;
	public static boolean resumePending = false;
	public static boolean pausedGame = false;
	public static boolean bossHit = false;
	public static boolean flipDirection = true;
	public static boolean bossActive = false;
	public static boolean bossSpawned = false;
	public static boolean levelEnd = false;
	public static boolean spawnAllowed = false;
	public static boolean hitPending = false;
	public static boolean finishPending = false;
	public static boolean reloadNeeded = false;
	public static boolean energyHit = false;
	public static boolean hideHud = false;
	public static boolean tilePlaying = false;
	public static boolean trackRestart = false;
	public static boolean skipFlag = false;
	public static boolean storyActive = false;
	public static boolean paintNeeded = false;
	public static boolean quitPrompt = false;
	public static boolean timerHit = false;
	public static boolean fullEnergy = false;
	public static boolean keyHeld = false;
	public static boolean heroLeft = false;
	public static boolean bossAway = false;

	public static Player iggy;
	public static SpriteList droplets;
	public static SpriteList projectiles;
	public static SpriteList effects;
	public static Walker ant;
	public static Enemy boss;

	public static int frameWidth;
	public static int frameHeight;
	public static int columns;
	public static int rows;
	public static int columnsCopy;
	public static int rowsCount;
	public static int dataOffset;
	public static int nextLevel;

	public static byte[] mapCurrent;
	public static byte[] mapSecond;
	public static byte[] mapNext;
	public static Image[] tileFrames = new Image[25];

	public static byte scrollPos;
	public static byte mapMode;
	public byte tileIndex;
	public static int hold;
	public static boolean mapEnded;

	public static DirectGraphics directGraphics;
	// offset/length pairs of the images packed in res.bin
	public static int[] imageTable = { 8483, 400, 8258, 221, 7899, 355,
			7562, 333, 7227, 331, 6803, 420, 6378, 421, 5916, 458, 5514, 398,
			5115, 395, 4650, 461, 4211, 435, 3933, 274, 3654, 275, 3379, 271,
			3100, 275, 2829, 267, 2556, 269, 1700, 852, 885, 811, 598, 283, 0,
			594 };

	public int[] dropX = { 0, 0 };
	public int[] dropY = { 0, 0 };
	public int[] dropRange = { 0, 0 };
	public int[] dropCurX = { 0, 0 };
	public int[] dropCurY = { 0, 0 };
	public int[] dropVel = { 1, 1 };
	public boolean[] dropReset = { true, true };

	public AntGameCanvas(final MainMidlet midlet) {
		AntGameCanvas.midlet = midlet;
		AntGameCanvas.menuItems = new String[] { "New Game", "Help", "High Scores",
				"Settings", "About", "Exit" };
		AntGameCanvas.pauseItems = new String[] { "Resume", "Menu", "Sound On", "Exit" };
		AntGameCanvas.soundItems = new String[] { "Sound On" };
		AntGameCanvas.paused = false;
		midlet.canvas.advance();
		midlet.canvas.advance();
		AntGameCanvas.mapData = PngBuilder.readResource("/arrow.d", 60);
		AntGameCanvas.mapPalette = PngBuilder.readResource("/arrow.p", 9);
		AntGameCanvas.buttonImages[0] = PngBuilder.buildImage(10, 6, 3,
				AntGameCanvas.mapData, AntGameCanvas.mapPalette, 0, 0, 0, 0);
		AntGameCanvas.buttonImages[1] = PngBuilder.buildImage(10, 6, 3,
				AntGameCanvas.mapData, AntGameCanvas.mapPalette, 0, 4, 0, 0);
		if (AntGameCanvas.wideImage == null) {
			AntGameCanvas.wideImage = Image.createImage(
					AntGameCanvas.mainData, 4054, 129);
		}
		midlet.canvas.advance();
		if (AntGameCanvas.titleImage == null) {
			titleImage = loadImage("/Bigtitle.png");
		}
		midlet.canvas.advance();
		copyrightImage = loadImage("/copyRight.png");
		if (AntGameCanvas.pointerImage == null) {
			pointerImage = Image.createImage(AntGameCanvas.mainData, 3774,
					276);
		}
		if (AntGameCanvas.cloudImage == null) {
			cloudImage = Image.createImage(AntGameCanvas.mainData, 2647,
					363);
		}
		midlet.canvas.advance();
		midlet.canvas.advance();
		if (AntGameCanvas.dropFrame == null) {
			dropFrame = Image.createImage(AntGameCanvas.mainData, 3206,
					285);
		}
		if (AntGameCanvas.groundImage == null) {
			groundImage = Image.createImage(AntGameCanvas.mainData, 4, 151);
		}
		midlet.canvas.advance();
		if (AntGameCanvas.energyBar == null) {
			energyBar = Image.createImage(AntGameCanvas.mainData, 3014,
					188);
		}
		midlet.canvas.advance();
		ant = new Walker(45, 4, 128, 128);
		final String playerName = "";
		final String label = "";
		midlet.canvas.advance();
		this.email = midlet.getAppProperty("email");
		if (this.email == null) {
			this.email = "";
		}
		try {
			this.scores = new ScoreStore(playerName, label);
		} catch (Exception ex) {
			this.scores = new ScoreStore(playerName, "");
		}
		AntGameCanvas.droplets = new SpriteList();
		AntGameCanvas.projectiles = new SpriteList();
		AntGameCanvas.effects = new SpriteList();
		midlet.canvas.advance();
	}

	public static void loadData(final int part) {
		if (part == 0) {
			AntGameCanvas.mainData = new byte[4183];
			try {
				final InputStream resourceAsStream = "/main.bin".getClass()
						.getResourceAsStream("/main.bin");
				new DataInputStream(resourceAsStream).readFully(AntGameCanvas.mainData);
				resourceAsStream.close();
				System.gc();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			AntGameCanvas.resourceData = new byte[8887];
			try {
				final InputStream resourceAsStream = "/res.bin".getClass()
						.getResourceAsStream("/res.bin");
				new DataInputStream(resourceAsStream).readFully(AntGameCanvas.resourceData);
				resourceAsStream.close();
				System.gc();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public final void paint(final Graphics graphics) {
		AntGameCanvas.directGraphics = null;
		AntGameCanvas.graphics = graphics;
		AntGameCanvas.directGraphics = DirectUtils.getDirectGraphics(graphics);
		AntGameCanvas.graphics.setClip(0, 0, 128, 128);
		AntGameCanvas.graphics.setColor(0);
		AntGameCanvas.graphics.fillRect(0, 0, 128, 128);
		switch (AntGameCanvas.screen) {
		case 88: {
			if (AntGameCanvas.gameOver) {
				drawGameOver();
				break;
			}
			break;
		}
		case 90: {
			if (!AntGameCanvas.gameOver) {
				this.drawGameScreen();
				break;
			}
			break;
		}
		default: {
			this.drawScreen();
			break;
		}
		}
		if (AntGameCanvas.screen != 11 && AntGameCanvas.screen != 12
				&& AntGameCanvas.screen != 90) {
			for (int i = 0; i < 2; ++i) {
				this.updateDrop(i);
			}
		}
		if (AntGameCanvas.exitPrompt || AntGameCanvas.restartPrompt) {
			this.drawDialog();
		}
		if (AntGameCanvas.exitPrompt
				|| (AntGameCanvas.targetType == 1
						&& AntGameCanvas.screen != 11
						&& AntGameCanvas.screen != 12
						&& AntGameCanvas.screen != 31
						&& AntGameCanvas.screen != 20)) {
			drawHeroSprite(AntGameCanvas.graphics, camX, camY, facing, true, 0);
		}
	}

	private static void drawGameOver() {
		if (AntGameCanvas.cryImage != null) {
			AntGameCanvas.graphics
					.drawImage(AntGameCanvas.cryImage, 64, 64
							- AntGameCanvas.cryImage.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
		}
		if (!AntGameCanvas.restartPrompt) {
			drawText(AntGameCanvas.graphics, "GAME OVER!", 64, 32, 2, 1, 1);
			drawPointer(115 + AntGameCanvas.slideOffset, 126, 1);
		}
	}

	private Vector wrapText(final String text, final int maxWidth, final int font) {
		final Vector vector = new Vector();
		String line = "";
		String word = "";
		String chunk = "";
		int phase = 0;
		for (int i = 0; i < text.length(); ++i) {
			if ((text.charAt(i) != ' ' && text.charAt(i) != '\n' && phase == 0)
					|| (phase == 1 && text.charAt(i) != ' ' && text.charAt(i) != '\n')) {
				if (phase == 0) {
					if (textWidth(line, font) > maxWidth) {
						vector.addElement(line);
						line = text.charAt(i) + "";
					} else {
						line = line + text.charAt(i);
					}
				} else {
					word = word + text.charAt(i);
				}
			}
			if (phase == 1
					&& (text.charAt(i) == ' ' || text.charAt(i) == '\n' || i == text
							.length() - 1)) {
				if (textWidth(line + " " + word, font) > maxWidth) {
					vector.addElement(line);
					line = word;
					word = "";
					while (textWidth(line, font) > maxWidth) {
						for (int j = 0; j < line.length(); ++j) {
							if (textWidth(chunk = chunk + line.charAt(j), font) > maxWidth) {
								vector.addElement(chunk.substring(0, j));
								chunk = "";
								line = line.substring(j, line.length());
								break;
							}
						}
					}
				} else {
					line = line + " " + word;
					word = "";
				}
			}
			if (phase == 0 && (text.charAt(i) == ' ' || text.charAt(i) == '\n')) {
				phase = 1;
			}
		}
		if (textWidth(line + " " + word, font) > maxWidth) {
			vector.addElement(line);
			line = word;
			word = "";
		}
		if (word != "") {
			line = line + " " + word;
		}
		if (line != "") {
			while (textWidth(line, font) > maxWidth) {
				for (int k = 0; k < line.length(); ++k) {
					if (textWidth(chunk = chunk + line.charAt(k), font) > maxWidth) {
						vector.addElement(chunk.substring(0, k));
						chunk = "";
						line = line.substring(k, line.length());
						break;
					}
				}
			}
			if (text.charAt(text.length() - 1) == ' ') {
				line = line + " ";
			}
			vector.addElement(line);
		}
		return vector;
	}

	private void drawWrapped(final String text, final int x, final int y,
			final int maxWidth, final int font, final int align, final int lineHeight) {
		this.textLines = this.wrapText(text, maxWidth, font);
		for (int size = this.textLines.size(), i = 0; i < size; ++i) {
			if (y + i * lineHeight >= 24) {
				drawText(AntGameCanvas.graphics, this.textLines.elementAt(i)
						.toString(), x, y + i * lineHeight, font, align, 0);
			}
		}
	}

	public static void drawHeroSprite(final Graphics graphics, final int x,
			final int y, final int facing, final boolean bobbing, final int style) {
		if (AntGameCanvas.direction == 1) {
			AntGameCanvas.direction = 2;
		} else if (AntGameCanvas.direction == 2) {
			AntGameCanvas.direction = 1;
		}
		if (bobbing) {
			AntGameCanvas.offsetX += AntGameCanvas.velocity;
			if (AntGameCanvas.bob == 0) {
				AntGameCanvas.bob = 1;
			} else {
				if (AntGameCanvas.bob == 1) {
					AntGameCanvas.bob = 0;
				}
			}
		}
		if (y + AntGameCanvas.range <= y + AntGameCanvas.offsetX
				|| y - AntGameCanvas.range >= y + AntGameCanvas.offsetX) {
			AntGameCanvas.velocity = -AntGameCanvas.velocity;
		}
		if (style == 0) {
			if (facing == 0) {
				if (x + 9 < 128 && AntGameCanvas.dropImage != null) {
					graphics.setClip(x, y + AntGameCanvas.offsetX + 6,
							AntGameCanvas.cursorClipW, AntGameCanvas.cursorClipH);
					graphics.drawImage(AntGameCanvas.dropImage, x, y
							+ AntGameCanvas.offsetX + 6 - AntGameCanvas.bob
							* AntGameCanvas.cursorClipH, Graphics.TOP | Graphics.LEFT);
					graphics.setClip(x + 9 + AntGameCanvas.bob, y
							+ AntGameCanvas.offsetX - 2 + AntGameCanvas.bob,
							AntGameCanvas.cursorWidth, AntGameCanvas.cursorHeight);
				}
			} else {
				if (x - 3 < 128 && AntGameCanvas.dropImage != null) {
					graphics.setClip(x, y + AntGameCanvas.offsetX + 6,
							AntGameCanvas.cursorClipW, AntGameCanvas.cursorClipH);
					AntGameCanvas.directGraphics.drawImage(
							AntGameCanvas.dropImage, x, y
									+ AntGameCanvas.offsetX + 6
									- AntGameCanvas.bob
									* AntGameCanvas.cursorClipH, Graphics.TOP | Graphics.LEFT, 8192);
					graphics.setClip(x - 3 + AntGameCanvas.bob, y
							+ AntGameCanvas.offsetX - 2 + AntGameCanvas.bob,
							AntGameCanvas.cursorWidth, AntGameCanvas.cursorHeight);
				}
			}
			if (x + ((facing == 0) ? 9 : -3) < 128) {
				graphics.drawImage(AntGameCanvas.cursorImage, x
						+ ((facing == 0) ? (9 + AntGameCanvas.bob)
								: (-3 + AntGameCanvas.bob)), y
						+ AntGameCanvas.offsetX - 2 + AntGameCanvas.bob, Graphics.TOP | Graphics.LEFT);
			}
		}
		graphics.setClip(0, 0, 128, 128);
	}

	private void updateDrop(final int index) {
		if (this.dropReset[index]) {
			this.dropX[index] = index * 128 * 3 / 4 + Math.abs(AntGameCanvas.random
					.nextInt() % 32);
			this.dropY[index] = -10 - Math.abs(AntGameCanvas.random.nextInt() % 128);
			this.dropCurX[index] = this.dropX[index];
			this.dropCurY[index] = this.dropY[index];
			this.dropReset[index] = false;
			this.dropRange[index] = 10 + Math.abs(AntGameCanvas.random.nextInt() % 10);
		}
		if (this.dropCurY[index] > 148) {
			this.dropReset[index] = true;
		}
		this.dropCurY[index]++;
		this.dropCurX[index] += this.dropVel[index];
		if (this.dropCurX[index] > this.dropX[index] + this.dropRange[index]
				|| this.dropCurX[index] < this.dropX[index] - this.dropRange[index]) {
			this.dropVel[index] = -this.dropVel[index];
		}
		AntGameCanvas.graphics.setClip(this.dropCurX[index], this.dropCurY[index],
				AntGameCanvas.dropFrame.getWidth() / 3, AntGameCanvas.dropFrame.getHeight());
		AntGameCanvas.graphics.drawImage(AntGameCanvas.dropFrame, this.dropCurX[index],
				this.dropCurY[index], Graphics.TOP | Graphics.LEFT);
		AntGameCanvas.graphics.setClip(0, 0, 128, 128);
	}

	private static void drawPointer(final int x, final int y, final int frame) {
		if (x < 128 && y < 128 && AntGameCanvas.pointerImage != null) {
			AntGameCanvas.graphics.setClip(x, y - 11, 11, 11);
			AntGameCanvas.graphics.drawImage(AntGameCanvas.pointerImage, x
					- frame * 11, y, Graphics.BOTTOM | Graphics.LEFT);
			AntGameCanvas.graphics.setClip(0, 0, 128, 128);
		}
	}

	public static void drawLoadingBar(final Graphics graphics, final int x,
			final int y, final int wave, final int percent) {
		if (percent < 100) {
			final String label = "Loading";
			if (AntGameCanvas.letterIndex == label.length() / 2) {
				AntGameCanvas.loadingY = y - AntGameCanvas.cursorHeight
						- AntGameCanvas.loadingHeight - 10;
			} else {
				AntGameCanvas.loadingY += 3;
				if (AntGameCanvas.loadingY > y - AntGameCanvas.cursorHeight
						- AntGameCanvas.loadingHeight) {
					AntGameCanvas.loadingY = y - AntGameCanvas.cursorHeight
							- AntGameCanvas.loadingHeight;
				}
			}
			graphics.drawImage(AntGameCanvas.loadingImage, x
					- AntGameCanvas.loadingWidth / 2, AntGameCanvas.loadingY
					+ AntGameCanvas.cursorHeight - 3, Graphics.TOP | Graphics.LEFT);
			graphics
					.setClip(x - AntGameCanvas.cursorWidth / 2,
							AntGameCanvas.loadingY, AntGameCanvas.cursorWidth,
							AntGameCanvas.cursorHeight);
			graphics.drawImage(AntGameCanvas.cursorImage, x
					- AntGameCanvas.cursorWidth / 2, AntGameCanvas.loadingY, Graphics.TOP | Graphics.LEFT);
			graphics.setClip(0, 0, 128, 128);
			drawText(graphics, label, x, y, 2, 1, wave);
		} else {
			final int camX = AntGameCanvas.camX + 4;
			AntGameCanvas.camX = camX;
			final int camY = AntGameCanvas.camY - 4;
			AntGameCanvas.camY = camY;
			drawHeroSprite(AntGameCanvas.graphics, x + camX, y + camY
					- AntGameCanvas.cursorClipH, 1, true, 0);
		}
	}

	private static void drawEnergyBar(final int x, final int y) {
		final int width = AntGameCanvas.energyBar.getWidth();
		final int height = AntGameCanvas.energyBar.getHeight();
		final int fillHeight = AntGameCanvas.energy * 31 / 50;
		if (AntGameCanvas.barCap != null) {
			AntGameCanvas.graphics.drawImage(AntGameCanvas.barCap, x + 3, y
					- 2 - height, Graphics.BOTTOM | Graphics.RIGHT);
		}
		if (AntGameCanvas.energyHit || (AntGameCanvas.fullEnergy && AntGameCanvas.energyTimer < 10)) {
			if (AntGameCanvas.frameCounter % 5 < 3) {
				AntGameCanvas.graphics.drawImage(AntGameCanvas.energyBar, x, y,
						Graphics.BOTTOM | Graphics.RIGHT);
				AntGameCanvas.graphics.setColor(0, 0, 0);
				AntGameCanvas.graphics.fillRect(x - width + 2, y - height + 2,
						6, fillHeight);
			}
			AntGameCanvas.energyTimer++;
		} else {
			AntGameCanvas.graphics.drawImage(AntGameCanvas.energyBar, x, y, Graphics.BOTTOM | Graphics.RIGHT);
			AntGameCanvas.graphics.setColor(0, 0, 0);
			AntGameCanvas.graphics.fillRect(x - width + 2, y - height + 2, 6,
					fillHeight);
		}
		if (AntGameCanvas.timerHit && AntGameCanvas.antTimer < 10) {
			if (AntGameCanvas.frameCounter % 5 < 3) {
				drawText(AntGameCanvas.graphics, Integer
						.toString(AntGameCanvas.antCount), x - 13 + 4,
						y - height - 35, 2, 0, 0);
			}
			AntGameCanvas.antTimer++;
		} else {
			drawText(AntGameCanvas.graphics, Integer
					.toString(AntGameCanvas.antCount), x - 13 + 4, y - height
					- 35, 2, 0, 0);
		}
		if (AntGameCanvas.cursorImage != null) {
			AntGameCanvas.graphics.setClip(x + 3 - AntGameCanvas.cursorWidth, y
					- 2 - height - 36 - AntGameCanvas.cursorHeight,
					AntGameCanvas.cursorWidth, AntGameCanvas.cursorHeight);
			AntGameCanvas.graphics.drawImage(AntGameCanvas.cursorImage, x + 3,
					y - 2 - height - 36, Graphics.BOTTOM | Graphics.RIGHT);
			AntGameCanvas.graphics.setClip(0, 0, 128, 128);
		}
	}

	private void drawGameScreen() {
		if (AntGameCanvas.tileFrames[24] != null) {
			this.drawMap(showLogo);
		}
		if (!AntGameCanvas.energyHit && AntGameCanvas.tilePlaying
				&& !AntGameCanvas.ant.retreating) {
			AntGameCanvas.ant.paint(AntGameCanvas.graphics);
		}
		if (!menuOpen) {
			if (introDone) {
				projectiles.paintAll(graphics);
				effects.paintAll(graphics);
				if (tipTimer < 20) {
					if (AntGameCanvas.frameCounter % 5 < 3) {
						drawText(graphics, "" + AntGameCanvas.lastPoints, heroX + 12, heroY - 30 - tipTimer, 2, 1, 0);
					}
					tipTimer += 2;
				}
				if (textTimer < 10) {
					if (AntGameCanvas.frameCounter % 5 < 3) {
						drawText(AntGameCanvas.graphics, Integer
								.toString(AntGameCanvas.score), 125, 2, 2, 2, 0);
					}
					AntGameCanvas.textTimer++;
				} else {
					drawText(AntGameCanvas.graphics, Integer
							.toString(AntGameCanvas.score), 125, 2, 2, 2, 0);
				}
				droplets.paintAll(graphics);
				if (AntGameCanvas.energyBar != null) {
					drawEnergyBar(124, 123);
				}
				iggy.paint(graphics);
			}
			if (bossActive) {
				if (AntGameCanvas.webImage != null) {
					AntGameCanvas.graphics.drawImage(
							AntGameCanvas.webImage, 0, AntGameCanvas.bobOffset, Graphics.TOP | Graphics.LEFT);
					AntGameCanvas.directGraphics
							.drawImage(AntGameCanvas.webImage, 64,
									AntGameCanvas.bobOffset, Graphics.TOP | Graphics.LEFT, 8192);
					AntGameCanvas.directGraphics
							.drawImage(AntGameCanvas.webImage, 0,
									AntGameCanvas.bobOffset
											+ AntGameCanvas.webImage.getHeight(), Graphics.TOP | Graphics.LEFT,
									16384);
					AntGameCanvas.directGraphics
							.drawImage(AntGameCanvas.webImage, 64,
									AntGameCanvas.bobOffset
											+ AntGameCanvas.webImage.getHeight(), Graphics.TOP | Graphics.LEFT,
									180);
				}
				if (totalPointsTimer < 10) {
					if (AntGameCanvas.frameCounter % 5 < 3) {
						drawText(graphics, totalPoints + " points", 64, 77, 2, 1, 0);
					}
					totalPointsTimer += 1;
				}
				boss.paint(graphics);
			}
			if (paceValue == 8 && !storyActive
					&& (introDone && storyStage < 3 && storyStage >= 2 || iggy.state == 2 && !tilePlaying)
					&& frameCounter % 10 < 5) {
				drawText(graphics, "Press 5 to Speed Up!", 64, 64, 1, 1, 0);
			}
			if (AntGameCanvas.tilePlaying && AntGameCanvas.indicatorImage != null) {
				AntGameCanvas.graphics
						.setClip(
								AntGameCanvas.indicatorX,
								128
										- AntGameCanvas.indicatorImage
												.getHeight(),
								AntGameCanvas.indicatorImage.getWidth() / 2,
								AntGameCanvas.indicatorImage.getHeight());
				AntGameCanvas.graphics
						.drawImage(
								AntGameCanvas.indicatorImage,
								AntGameCanvas.indicatorX,
								128
										- AntGameCanvas.indicatorImage.getHeight(),
								Graphics.TOP | Graphics.LEFT);
				AntGameCanvas.graphics.setClip(0, 0, 128, 128);
				if (AntGameCanvas.indicatorDrawn) {
					AntGameCanvas.graphics
							.setClip(
									AntGameCanvas.indicatorX,
									128
											- AntGameCanvas.indicatorImage
													.getHeight(),
									AntGameCanvas.indicatorImage.getWidth() / 2,
									AntGameCanvas.indicatorImage.getHeight());
					AntGameCanvas.graphics
							.drawImage(
									AntGameCanvas.indicatorImage,
									AntGameCanvas.indicatorX
											- AntGameCanvas.indicatorImage
													.getWidth()
											/ 2,
									128
											- AntGameCanvas.indicatorImage
													.getHeight(),
									Graphics.TOP | Graphics.LEFT);
					AntGameCanvas.graphics.setClip(0, 0, 128, 128);
					AntGameCanvas.indicatorDrawn = false;
				}
			}
			if (bonusTimer < 10) {
				if (AntGameCanvas.frameCounter % 5 < 3) {
					drawText(AntGameCanvas.graphics, "point X " + pointBonus,
							64, 60, 2, 1, 0);
				}
				bonusTimer += 1;
			}
			if (pointsTimer < 10) {
				final String string = (points > 1) ? " points" : " point";
				if (AntGameCanvas.frameCounter % 5 < 3) {
					drawText(graphics, points + string, 64, 77, 2, 1, 0);
				}
				pointsTimer += 1;
			}
		}
		if (!AntGameCanvas.energyHit && AntGameCanvas.tilePlaying
				&& AntGameCanvas.ant.retreating) {
			AntGameCanvas.ant.paint(AntGameCanvas.graphics);
		}
		if (!menuOpen && !suspended && panelHeight <= 0) {
			if (hold == 0 && (tilePlaying || bossActive)) {
				drawText(graphics, "?", 2, 113, 2, 0, 0);
			}
		} else {
			drawDialog();
		}
	}

	private static void drawFrame(final int x, final int y, final int width,
			final int height) {
		final Graphics graphics = AntGameCanvas.graphics;
		graphics.setColor(0, 240, 255);
		graphics.drawRect(x, y, width, height);
		graphics.setColor(0, 45, 66);
		graphics.fillRect(x + 1, y + 1, width - 2, height - 1);
	}

	private void drawDialog() {
		final int panelX = 64 - panelWidth / 2;
		final int panelY = 64 - AntGameCanvas.dialogHeight / 2;
		final int buttonX = 64 - AntGameCanvas.buttonImages[1].getWidth();
		final int buttonY = 64 + AntGameCanvas.dialogHeight / 2;
		final int storyTop = panelY + 60 + AntGameCanvas.scrollTimer;
		if (!AntGameCanvas.introDone && !AntGameCanvas.skipPrompt && !AntGameCanvas.exitPrompt) {
			AntGameCanvas.graphics.setClip(64 - AntGameCanvas.panelHeight / 2, 10, AntGameCanvas.panelHeight, 108);
			drawFrame(panelX, 10, AntGameCanvas.panelWidth, 98);
		} else {
			AntGameCanvas.graphics.setClip(64 - AntGameCanvas.panelHeight / 2, 64 - AntGameCanvas.panelHeight / 2, AntGameCanvas.panelHeight, AntGameCanvas.panelHeight);
			drawFrame(panelX, panelY - 6, AntGameCanvas.panelWidth, AntGameCanvas.dialogHeight + 6);
		}
		if (!AntGameCanvas.hideHud
				&& !AntGameCanvas.storyActive) {
			AntGameCanvas.graphics.drawImage(AntGameCanvas.wideImage, panelX - 3,
					56, Graphics.TOP | Graphics.HCENTER);
		} else if (AntGameCanvas.storyStage != 0
				&& AntGameCanvas.storyStage != 3) {
			AntGameCanvas.graphics.drawImage(
					AntGameCanvas.buttonImages[0], buttonX + 20, buttonY, Graphics.TOP | Graphics.LEFT);
		} else {
			AntGameCanvas.graphics.drawImage(
					AntGameCanvas.buttonImages[1], buttonX, buttonY, Graphics.TOP | Graphics.LEFT);
		}
		AntGameCanvas.graphics.setClip(0, 0, 128, 128);
		if (!AntGameCanvas.exitPrompt && !AntGameCanvas.skipPrompt
				&& !AntGameCanvas.restartPrompt && !AntGameCanvas.hideHud
				&& AntGameCanvas.introDone && !AntGameCanvas.storyActive
				&& !AntGameCanvas.tutorialPrompt && !AntGameCanvas.hintPrompt
				&& !AntGameCanvas.quitPrompt) {
			// pause menu: previous, selected (blinking) and next entry
			if (AntGameCanvas.menuOpen && AntGameCanvas.panelHeight == lastPanel) {
				drawText(AntGameCanvas.graphics,
						AntGameCanvas.pauseItems[AntGameCanvas.pauseIndex - 1 < 0 ? 3
								: AntGameCanvas.pauseIndex - 1], 64, 42, 1, 1, 0);
				if (AntGameCanvas.frameCounter % 10 < 5) {
					drawText(AntGameCanvas.graphics,
							AntGameCanvas.pauseItems[AntGameCanvas.pauseIndex], 64, 58, 2, 1, 0);
				}
				drawText(AntGameCanvas.graphics,
						AntGameCanvas.pauseItems[AntGameCanvas.pauseIndex + 1 > 3 ? 0
								: AntGameCanvas.pauseIndex + 1], 64, 77, 1, 1, 0);
			}
		} else if (AntGameCanvas.panelHeight == lastPanel) {
			if (AntGameCanvas.exitPrompt) {
				this.drawWrapped("Are You Sure You Want to Exit?", 64, 44,
						90, 1, 1, 13);
			} else if (AntGameCanvas.skipPrompt) {
				this.drawWrapped("Skip Story?", 64, 44, 90, 1, 1, 13);
			} else if (AntGameCanvas.restartPrompt) {
				this.drawWrapped("Do You want to restart?", 64, 44,
						90, 1, 1, 13);
			} else if (AntGameCanvas.tutorialPrompt) {
				this.drawWrapped("Enable In Game Tutorial?",
						64, 44, 90, 1, 1, 13);
			} else if (AntGameCanvas.hintPrompt) {
				if (AntGameCanvas.flagRock == 1) {
					this.drawWrapped("Press 2 to drop water from above.",
							64, 42, 90, 1, 1, 13);
				} else if (AntGameCanvas.flagLeaf == 1) {
					this.drawWrapped("Stack the ants to get the leaf for extra point.",
							64, 34, 90, 1, 1, 13);
				} else if (AntGameCanvas.flagMushroom == 1) {
					this.drawWrapped("Stack the ants to get the mushroom for point multiply.",
							64, 34, 90, 1, 1, 13);
				} else if (AntGameCanvas.flagPoison == 1) {
					this.drawWrapped("Press 4/6 to avoid the poison!",
							64, 42, 90, 1, 1, 13);
				} else if (AntGameCanvas.flagBoss == 1) {
					this.drawWrapped("Press 5 to attack when boss retrieve!",
							64, 42, 90, 1, 1, 13);
				} else if (AntGameCanvas.flagThrow == 1) {
					this.drawWrapped("Press 5 or Fire Key to throw the ants up.",
							64, 34, 90, 1, 1, 13);
				}
			} else if (AntGameCanvas.quitPrompt) {
				this.drawWrapped(
						"Are You Sure you want to quit the Game?",
						64, 44, 90, 1, 1, 13);
			}
			if (!AntGameCanvas.exitPrompt && !AntGameCanvas.skipPrompt
					&& !AntGameCanvas.restartPrompt
					&& !AntGameCanvas.tutorialPrompt
					&& !AntGameCanvas.quitPrompt) {
				if (AntGameCanvas.introDone || AntGameCanvas.hintPrompt) {
					drawPointer(98, 101, 2);
				}
			} else {
				drawPointer(25, 101, 3);
				drawPointer(92, 101, 4);
			}
			if (!AntGameCanvas.skipPrompt && !AntGameCanvas.tutorialPrompt
					&& !AntGameCanvas.hintPrompt
					&& !AntGameCanvas.restartPrompt
					&& !AntGameCanvas.exitPrompt && AntGameCanvas.introDone
					&& !AntGameCanvas.quitPrompt) {
				if (AntGameCanvas.storyStage == 0) {
					this.drawWrapped("What do we do, Iggy?", 64, 52, 90, 1, 1, 13);
				} else if (AntGameCanvas.storyStage == 1) {
					this.drawWrapped("Climb atop each other to reach the surface, little ones.", 64, 29, 90, 1, 1, 13);
				} else if (AntGameCanvas.storyStage == 2) {
					this.drawWrapped("Younglings nowadays have no strength! Let me take care of this.", 64, 24, 90, 1, 1, 13);
				} else if (AntGameCanvas.storyStage == 3) {
					this.drawWrapped("Iggy is our hero!", 64, 52, 90, 1, 1, 13);
				}
			}
			if (!AntGameCanvas.introDone && !AntGameCanvas.skipPrompt
					&& !AntGameCanvas.exitPrompt) {
				for (int i = 0; i < AntGameCanvas.storyLines.length; ++i) {
					if (storyTop + i * 13 > panelY - 20 && storyTop + i * 13 < panelY + 50) {
						drawText(AntGameCanvas.graphics,
								AntGameCanvas.storyLines[i], 64, storyTop + i
										* 13 + 12, 1, 1, 0);
					}
				}
				if (AntGameCanvas.frameCounter % 10 < 5) {
					drawPointer(92, 106, 5);
				}
			}
		}
	}

	private static void drawCredits() {
		int shift = 0;
		if (AntGameCanvas.screen == 20) {
			shift = 5;
			stopSounds();
		}
		final int top = 58 + shift;
		drawText(AntGameCanvas.graphics, "Developed", 64
				+ AntGameCanvas.slideOffset, top, 2, 1, 0);
		drawText(AntGameCanvas.graphics, "By:", 64 + AntGameCanvas.slideOffset, top + 13, 2, 1, 0);
		drawText(AntGameCanvas.graphics, "Example Studio", 64
				+ AntGameCanvas.slideOffset, top + 26 + 6, 1, 1, 0);
		drawText(AntGameCanvas.graphics, "www.studio.example", 64
				+ AntGameCanvas.slideOffset, top + 26 + 6 + 13, 1, 1, 0);
		if (AntGameCanvas.screen == 21) {
			drawText(AntGameCanvas.graphics, AntGameCanvas.menuItems[4], 64
					+ AntGameCanvas.slideOffset, 18, 2, 1, 0);
		} else {
			if (AntGameCanvas.titleImage != null) {
				AntGameCanvas.graphics.drawImage(
						AntGameCanvas.titleImage, 64, 5, Graphics.TOP | Graphics.HCENTER);
			}
		}
	}

	private void drawMenu() {
		if (AntGameCanvas.screen == 11) {
			AntGameCanvas.graphics.setColor(0);
			AntGameCanvas.graphics.fillRect(0, 0, 128, 128);
			if (AntGameCanvas.smallFont != null) {
				this.drawWrapped("Do you want to enable sound?", 64, 60, 135,
						1, 1, 13);
			}
			drawPointer(2, 126, 3);
			drawPointer(115, 126, 4);
		} else {
			if (AntGameCanvas.screen == 12) {
				AntGameCanvas.graphics.drawImage(
						AntGameCanvas.titleImage, 64, 12, Graphics.TOP | Graphics.HCENTER);
				AntGameCanvas.graphics.drawImage(
						AntGameCanvas.copyrightImage, 64, 128, Graphics.BOTTOM | Graphics.HCENTER);
				if (AntGameCanvas.frameCounter % 10 < 5) {
					drawText(AntGameCanvas.graphics, "Press Any Key", 64, 88, 1, 1, 0);
				}
			} else {
				if (AntGameCanvas.screen == 13 && !AntGameCanvas.exitPrompt) {
					for (int i = 0; i < AntGameCanvas.menuItems.length; ++i) {
						if (i != AntGameCanvas.menuIndex) {
							drawText(AntGameCanvas.graphics,
									AntGameCanvas.menuItems[i], 64
											+ AntGameCanvas.slideOffset, 10
											+ i * 19, 2, 1, 0);
						}
					}
					drawText(AntGameCanvas.graphics,
							AntGameCanvas.menuItems[AntGameCanvas.menuIndex], 64
									+ AntGameCanvas.slideOffset,
							10 + AntGameCanvas.menuIndex * 19, 2, 1, 1);
				}
			}
		}
	}

	private void drawHelp() {
		final int left = 14 + AntGameCanvas.slideOffset;
		final int dropWidth = AntGameCanvas.dropFrame.getWidth() / 3;
		final int height = AntGameCanvas.dropFrame.getHeight();
		final int width = AntGameCanvas.cloudImage.getWidth();
		final int cloudHeight = AntGameCanvas.cloudImage.getHeight() / 3;
		final int groundFrameWidth = AntGameCanvas.groundImage.getWidth() / 4;
		final int groundWidth = AntGameCanvas.groundImage.getWidth();
		for (int i = 0; i < AntGameCanvas.storyLines.length; ++i) {
			if (31 + i * 15 + AntGameCanvas.scrollY < 108 && 31 + i * 15 + AntGameCanvas.scrollY >= 31) {
				drawText(AntGameCanvas.graphics, AntGameCanvas.storyLines[i],
						left - 5, 31 + i * 15 + AntGameCanvas.scrollY, 1, 0, 0);
			}
		}
		for (int j = 0; j < 3; ++j) {
			if (106 + j * 15 + AntGameCanvas.scrollY < 107 && 106 + j * 15 + AntGameCanvas.scrollY >= 31) {
				AntGameCanvas.graphics.setClip(left,
						106 + j * 15 + AntGameCanvas.scrollY, dropWidth, height);
				AntGameCanvas.graphics.drawImage(AntGameCanvas.dropFrame, left - j
						* dropWidth, 106 + j * 15 + AntGameCanvas.scrollY, Graphics.TOP | Graphics.LEFT);
				AntGameCanvas.graphics.setClip(0, 0, 128, 128);
			}
			if (154 + j * 15 + AntGameCanvas.scrollY < 105 && 154 + j * 15 + AntGameCanvas.scrollY >= 31) {
				AntGameCanvas.graphics.setClip(left,
						154 + j * 15 + AntGameCanvas.scrollY, width, cloudHeight);
				AntGameCanvas.graphics.drawImage(AntGameCanvas.cloudImage, left,
						154 + j * (15 - cloudHeight) + AntGameCanvas.scrollY, Graphics.TOP | Graphics.LEFT);
				AntGameCanvas.graphics.setClip(0, 0, 128, 128);
			}
		}
		if (198 + AntGameCanvas.scrollY < 107 && 198 + AntGameCanvas.scrollY >= 31) {
			AntGameCanvas.graphics.setClip(left + 7,
					198 + AntGameCanvas.scrollY, groundFrameWidth, groundWidth);
			AntGameCanvas.graphics.drawImage(AntGameCanvas.groundImage, left + 7
					- 3 * groundFrameWidth, 198 + AntGameCanvas.scrollY, Graphics.TOP | Graphics.LEFT);
			AntGameCanvas.graphics.setClip(0, 0, 128, 128);
		}
		AntGameCanvas.graphics.setClip(left, 30, 128, 88);
		AntGameCanvas.graphics.drawImage(AntGameCanvas.energyBar, left + 4,
				211 + AntGameCanvas.scrollY, Graphics.TOP | Graphics.LEFT);
		AntGameCanvas.graphics.setClip(0, 0, 128, 128);
		AntGameCanvas.graphics.setClip(left, 30, 128, 113);
		this
				.drawWrapped(
						"Make sure this bar doesn't run out of energy by quenching the ant's thirst with water drops!",
						left + 25, 211 + AntGameCanvas.scrollY, 78, 1, 0, 13);
		AntGameCanvas.graphics.setClip(0, 0, 128, 128);
		drawText(AntGameCanvas.graphics, AntGameCanvas.menuItems[1], 64
				+ AntGameCanvas.slideOffset, 11, 2, 1, 0);
	}

	private void drawScores() {
		drawText(AntGameCanvas.graphics, AntGameCanvas.menuItems[2], 64
				+ AntGameCanvas.slideOffset, 18, 2, 1, 0);
		drawText(AntGameCanvas.graphics, "Last Score: "
				+ this.scores.score, 64 + AntGameCanvas.slideOffset, 64, 1, 1, 0);
		drawText(AntGameCanvas.graphics, "High Score: "
				+ this.scores.bestScore, 64 + AntGameCanvas.slideOffset, 54, 1, 1, 0);
	}

	private static void drawSettings() {
		drawText(AntGameCanvas.graphics, AntGameCanvas.menuItems[3], 64
				+ AntGameCanvas.slideOffset, 10, 2, 1, 0);
		for (int i = 0; i < 4; ++i) {
			AntGameCanvas.graphics.setColor(255, 255, 255);
			AntGameCanvas.graphics.drawRect(72 + i * 11
					+ AntGameCanvas.slideOffset, 47 - i * 8 + 30, 10, 10 + i
					* 8);
			AntGameCanvas.graphics.setColor(60, 80 + i * 50, 100 + i * 50);
			if (AntGameCanvas.soundLevel >= i) {
				AntGameCanvas.graphics.fillRect(73 + i * 11
						+ AntGameCanvas.slideOffset, 48 - i * 8 + 30, 9, 9 + i
						* 8);
			}
		}
		AntGameCanvas.graphics.setColor(100, 200, 255);
		AntGameCanvas.graphics.fillRect(8 + AntGameCanvas.slideOffset,
				30 + AntGameCanvas.optionIndex * 28 + 10, 70 + AntGameCanvas.optionIndex * 5, 12);
		drawText(AntGameCanvas.graphics,
				AntGameCanvas.soundItems[AntGameCanvas.optionIndex], 10
						+ AntGameCanvas.slideOffset, 32 + AntGameCanvas.optionIndex * 28
						+ 10, 1, 0, 1);
	}

	private void drawScreen() {
		if (AntGameCanvas.screen != 11 && AntGameCanvas.screen != 31
				&& AntGameCanvas.menuBackground != null) {
			AntGameCanvas.graphics.drawImage(AntGameCanvas.menuBackground, 0,
					0, Graphics.TOP | Graphics.LEFT);
		}
		if (AntGameCanvas.targetType == 0 && AntGameCanvas.screen != 11
				&& AntGameCanvas.screen != 12 && AntGameCanvas.screen != 31
				&& AntGameCanvas.screen != 20) {
			drawHeroSprite(AntGameCanvas.graphics, AntGameCanvas.camX, AntGameCanvas.camY, AntGameCanvas.facing, true, 0);
		}
		if (AntGameCanvas.screen != 11 && AntGameCanvas.screen != 12) {
			AntGameCanvas.ant.paint(AntGameCanvas.graphics);
		}
		if (!skipPrompt) {
			if (AntGameCanvas.screen == 11 || AntGameCanvas.screen == 12
					|| AntGameCanvas.screen == 13) {
				this.drawMenu();
			} else {
				if (AntGameCanvas.screen == 20
						|| AntGameCanvas.screen == 21) {
					drawCredits();
				} else {
					if (AntGameCanvas.screen == 60) {
						this.drawHelp();
					} else {
						if (AntGameCanvas.screen == 31) {
							drawLoadingBar(AntGameCanvas.graphics, 64, 64, 1, 0);
						} else {
							if (AntGameCanvas.screen == 91) {
								drawSettings();
							} else {
								if (AntGameCanvas.screen == 50) {
									this.drawScores();
								}
							}
						}
					}
				}
			}
		} else {
			this.drawDialog();
		}
		if (AntGameCanvas.slideOffset == 0
				&& (AntGameCanvas.screen == 21 || AntGameCanvas.screen == 60
						|| AntGameCanvas.screen == 50 || AntGameCanvas.screen == 91)) {
			drawPointer(115 + AntGameCanvas.slideOffset, 126, 1);
		}
	}

	public final void changeScreen(final int nextScreen) {
		if (nextScreen == 90 || nextScreen == 88
				|| (nextScreen == 13 && AntGameCanvas.reloadNeeded)) {
			AntGameCanvas.screen = 31;
			this.setScreen(31);
		}
		// resources are loaded off the UI thread
		new Thread() {
			public int target = nextScreen;

			public final void run() {
				if (this.target == 90) {
					AntGameCanvas.clearImages();
					AntGameCanvas.resourceData = null;
					AntGameCanvas.mainData = null;
					AntGameCanvas.loadData(1);
					AntGameCanvas.reloadNeeded = true;
					AntGameCanvas.mapData = PngBuilder.readResource(
							"/Map.d", 2304);
					AntGameCanvas.mapPalette = PngBuilder
							.readResource("/Map.p", 93);
					for (int i = 0; i < 9; ++i) {
						AntGameCanvas.tileFrames[i] = PngBuilder
								.buildImage(16, 16, 31, AntGameCanvas.mapData,
										AntGameCanvas.mapPalette, -1, 0, i, 0);
						if (i == 8) {
							AntGameCanvas.tileFrames[i + 1] = PngBuilder
									.buildImage(16, 16, 31,
											AntGameCanvas.mapData,
											AntGameCanvas.mapPalette, -1, 4,
											i - 8, 0);
							AntGameCanvas.tileFrames[i + 2] = PngBuilder
									.buildImage(16, 16, 31,
											AntGameCanvas.mapData,
											AntGameCanvas.mapPalette, -1, 6,
											i - 7, 0);
							AntGameCanvas.tileFrames[i + 3] = PngBuilder
									.buildImage(16, 16, 31,
											AntGameCanvas.mapData,
											AntGameCanvas.mapPalette, -1, 6,
											i - 6, 0);
							AntGameCanvas.tileFrames[i + 4] = PngBuilder
									.buildImage(16, 16, 31,
											AntGameCanvas.mapData,
											AntGameCanvas.mapPalette, -1, 6,
											i - 5, 0);
							AntGameCanvas.tileFrames[i + 5] = PngBuilder
									.buildImage(16, 16, 31,
											AntGameCanvas.mapData,
											AntGameCanvas.mapPalette, -1, 6,
											i - 4, 0);
							AntGameCanvas.tileFrames[i + 6] = PngBuilder
									.buildImage(16, 16, 31,
											AntGameCanvas.mapData,
											AntGameCanvas.mapPalette, -1, 6,
											i - 3, 0);
							AntGameCanvas.tileFrames[i + 7] = PngBuilder
									.buildImage(16, 16, 31,
											AntGameCanvas.mapData,
											AntGameCanvas.mapPalette, -1, 4,
											i - 7, 0);
							AntGameCanvas.tileFrames[i + 8] = PngBuilder
									.buildImage(16, 16, 31,
											AntGameCanvas.mapData,
											AntGameCanvas.mapPalette, -1, 4,
											i - 6, 0);
							AntGameCanvas.tileFrames[i + 9] = PngBuilder
									.buildImage(16, 16, 31,
											AntGameCanvas.mapData,
											AntGameCanvas.mapPalette, -1, 4,
											i - 5, 0);
							AntGameCanvas.tileFrames[i + 10] = PngBuilder
									.buildImage(16, 16, 31,
											AntGameCanvas.mapData,
											AntGameCanvas.mapPalette, -1, 4,
											i - 4, 0);
							AntGameCanvas.tileFrames[i + 11] = PngBuilder
									.buildImage(16, 16, 31,
											AntGameCanvas.mapData,
											AntGameCanvas.mapPalette, -1, 4,
											i - 3, 0);
							AntGameCanvas.tileFrames[i + 12] = PngBuilder
									.buildImage(16, 16, 31,
											AntGameCanvas.mapData,
											AntGameCanvas.mapPalette, -1, 2,
											i - 7, 0);
							AntGameCanvas.tileFrames[i + 13] = PngBuilder
									.buildImage(16, 16, 31,
											AntGameCanvas.mapData,
											AntGameCanvas.mapPalette, -1, 2,
											i - 6, 0);
							AntGameCanvas.tileFrames[i + 14] = PngBuilder
									.buildImage(16, 16, 31,
											AntGameCanvas.mapData,
											AntGameCanvas.mapPalette, -1, 2,
											i - 5, 0);
							AntGameCanvas.tileFrames[i + 15] = PngBuilder
									.buildImage(16, 16, 31,
											AntGameCanvas.mapData,
											AntGameCanvas.mapPalette, -1, 2,
											i - 4, 0);
							AntGameCanvas.tileFrames[i + 16] = PngBuilder
									.buildImage(16, 16, 31,
											AntGameCanvas.mapData,
											AntGameCanvas.mapPalette, -1, 2,
											i - 3, 0);
						}
					}
					AntGameCanvas.heroImage = Image.createImage(
							AntGameCanvas.resourceData, AntGameCanvas.imageTable[4] + 4,
							AntGameCanvas.imageTable[5]);
					AntGameCanvas.bigImage = Image.createImage(
							AntGameCanvas.resourceData, AntGameCanvas.imageTable[42] + 4,
							AntGameCanvas.imageTable[43]);
					if (AntGameCanvas.indicatorImage == null) {
						AntGameCanvas.indicatorImage = loadImage("/Indicator.png");
					}
					AntGameCanvas.mapData = PngBuilder.readResource(
							"/StackBugs.d", 4032);
					AntGameCanvas.mapPalette = PngBuilder.readResource(
							"/StackBugs.p", 36);
					for (int j = 0; j < 6; ++j) {
						AntGameCanvas.antFrames[j] = PngBuilder.buildImage(
								24, 28, 12, AntGameCanvas.mapData,
								AntGameCanvas.mapPalette, 0, 0, j, 0);
						if (j < 2) {
							AntGameCanvas.antFrames[j + 6] = PngBuilder
									.buildImage(24, 28, 12,
											AntGameCanvas.mapData,
											AntGameCanvas.mapPalette, 0, 4, j, 0);
						}
					}
					if (AntGameCanvas.barCap == null) {
						AntGameCanvas.barCap = Image.createImage(AntGameCanvas.resourceData,
										AntGameCanvas.imageTable[2] + 4, AntGameCanvas.imageTable[3]);
					}
					AntGameCanvas.iggy = new Player(-64, 123, 128, 128);
					if (AntGameCanvas.introDone && !AntGameCanvas.skipFlag) {
						AntGameCanvas.iggy.state = 0;
						Player.enemyActive = true;
					}
					AntGameCanvas.mapLoops = 0;
					AntGameCanvas.finishPending = false;
					AntGameCanvas.pointsTimer = 10;
					AntGameCanvas.totalPointsTimer = 10;
					AntGameCanvas.tipTimer = 20;
					AntGameCanvas.slideDistance = 128;
					AntGameCanvas.spawnAllowed = false;
					AntGameCanvas.textTimer = 0;
					AntGameCanvas.flagRock = 0;
					AntGameCanvas.flagPoison = 0;
					AntGameCanvas.flagBoss = 0;
					AntGameCanvas.flagLeaf = 0;
					AntGameCanvas.flagMushroom = 0;
					AntGameCanvas.flagThrow = 0;
					AntGameCanvas.energy = 0;
					AntGameCanvas.hitPending = false;
					AntGameCanvas.score = 0;
					AntGameCanvas.pendingScore = 0;
					AntGameCanvas.fullEnergy = false;
					AntGameCanvas.energyTimer = 10;
					AntGameCanvas.webBottom = 0;
					AntGameCanvas.timerHit = false;
					AntGameCanvas.antTimer = 10;
					AntGameCanvas.bonusTimer = 10;
					AntGameCanvas.bossActive = false;
					AntGameCanvas.bossSpawned = false;
					AntGameCanvas.timeCounter = 0;
					AntGameCanvas.spawnInterval = 48;
					AntGameCanvas.scrollTimer = 0;
					AntGameCanvas.storyStage = 0;
					AntGameCanvas.hideHud = false;
					AntGameCanvas.storyActive = false;
					AntGameCanvas.hintPrompt = false;
					AntGameCanvas.tutorialPrompt = false;
					AntGameCanvas.tutorialShown = false;
					AntGameCanvas.stageIntro = false;
					AntGameCanvas.paceValue = 8;
					AntGameCanvas.antCount = 9;
					AntGameCanvas.hold = 0;
					AntGameCanvas.paintNeeded = true;
					playSound(1);
					AntGameCanvas.iggy.setVelocity(0, 0);
					AntGameCanvas.droplets.enabled = true;
					AntGameCanvas.projectiles.clearAll();
					AntGameCanvas.this.startLevel();
				} else {
					if (this.target == 12) {
						SplashCanvas.logo = null;
						AntGameCanvas.midlet.canvas = null;
						if (AntGameCanvas.menuBackground == null) {
							AntGameCanvas.menuBackground = loadImage("/Mainmenubg.png");
						}
						AntGameCanvas.mainData = null;
					} else {
						if (this.target == 13) {
							if (AntGameCanvas.reloadNeeded) {
								AntGameCanvas.resourceData = null;
								AntGameCanvas.mainData = null;
								AntGameCanvas.loadData(0);
								AntGameCanvas.clearImages();
								AntGameCanvas.droplets.clearAll();
								AntGameCanvas.effects.clearAll();
								AntGameCanvas.menuBackground = loadImage("/Mainmenubg.png");
							}
							AntGameCanvas.reloadNeeded = false;
						} else {
							if (this.target == 20) {
								if (AntGameCanvas.reloadNeeded) {
									AntGameCanvas.resourceData = null;
									AntGameCanvas.mainData = null;
									AntGameCanvas.loadData(0);
									AntGameCanvas.clearImages();
									AntGameCanvas.droplets.clearAll();
									AntGameCanvas.effects.clearAll();
									if (AntGameCanvas.menuBackground == null) {
										AntGameCanvas.menuBackground = loadImage("/Mainmenubg.png");
									}
									AntGameCanvas.titleImage = loadImage("/Bigtitle.png");
								}
								if (AntGameCanvas.titleImage == null) {
									AntGameCanvas.titleImage = loadImage("/Bigtitle.png");
								}
								AntGameCanvas.reloadNeeded = false;
							} else {
								if (this.target == 88) {
									ScoreStore.currentScore = AntGameCanvas.score;
									AntGameCanvas.this.scores.save(AntGameCanvas.score, 0, AntGameCanvas.this.scores.rows, AntGameCanvas.this.scores.label);
									AntGameCanvas.clearImages();
									AntGameCanvas.titleImage = loadImage("/Bigtitle.png");
									AntGameCanvas.cryImage = loadImage("/cry.png");
									playSound(5);
								}
							}
						}
					}
				}
				AntGameCanvas.this.setScreen(this.target);
			}
		}.start();
	}

	public final void setScreen(final int nextScreen) {
		switch (nextScreen) {
		case 12: {
			playSound(0);
			break;
		}
		case 13: {
			AntGameCanvas.resetPending = false;
			AntGameCanvas.resumePending = false;
			break;
		}
		case 50:
		case 20:
		case 21:
		case 31:
		case 51:
		case 60:
		case 91: {
			if (nextScreen == 60) {
				loadText(nextScreen);
			}
			break;
		}
		case 90: {
			sleep(100);
			break;
		}
		case 11: {
			if (this.timer == null) {
				this.timer = new Timer();
				this.timer.schedule(new TimerTask() {
					public final void run() {
						AntGameCanvas.tick();
						if (AntGameCanvas.pathDone) {
							AntGameCanvas.slideOffset += 20;
							if (AntGameCanvas.slideOffset > 128) {
								AntGameCanvas.slideOffset = -128;
								if (AntGameCanvas.quitRequested) {
									changeScreen(13);
									AntGameCanvas.quitRequested = false;
									AntGameCanvas.menuSelected = false;
								} else {
									if (AntGameCanvas.menuSelected) {
										switch (AntGameCanvas.menuIndex) {
										case 1: {
											changeScreen(60);
											break;
										}
										case 2: {
											changeScreen(50);
											break;
										}
										case 3: {
											changeScreen(91);
											break;
										}
										case 4: {
											changeScreen(21);
											break;
										}
										}
									}
								}
								AntGameCanvas.pathDone = false;
								AntGameCanvas.slideIn = true;
							}
						}
						if (AntGameCanvas.slideIn) {
							AntGameCanvas.slideOffset += 20;
							if (AntGameCanvas.slideOffset > 0) {
								AntGameCanvas.slideOffset = 0;
								AntGameCanvas.slideIn = false;
								AntGameCanvas.menuPressed = false;
								AntGameCanvas.targetX = Math.abs(AntGameCanvas.random
										.nextInt() % 200) - 36;
								AntGameCanvas.targetY = Math.abs(AntGameCanvas.random
										.nextInt() % 118) - 11;
								AntGameCanvas.targetType = Math
										.abs(AntGameCanvas.random.nextInt() % 2);
								AntGameCanvas.camX = -30;
							}
						}
						if (!AntGameCanvas.paused) {
							if (AntGameCanvas.suspended) {
								if (AntGameCanvas.hintPrompt
										&& AntGameCanvas.savedHeight == 0) {
									AntGameCanvas.savedHeight = AntGameCanvas.hold;
									AntGameCanvas.hold = 0;
								}
								AntGameCanvas.resumePending = false;
								if (AntGameCanvas.resetPending) {
									AntGameCanvas.targetX = -8;
									AntGameCanvas.targetY = 30;
									AntGameCanvas.facing = 0;
								}
								AntGameCanvas.panelHeight += 20;
								if (AntGameCanvas.panelHeight > 110) {
									AntGameCanvas.panelHeight = 110;
									AntGameCanvas.lastPanel = AntGameCanvas.panelHeight;
								}
							} else {
								if (AntGameCanvas.storyStage == 1) {
									AntGameCanvas.storyStage = 2;
								}
								AntGameCanvas.resetPending = false;
								if (AntGameCanvas.resumePending) {
									AntGameCanvas.targetX = -50;
									AntGameCanvas.targetY = 30;
									AntGameCanvas.facing = 1;
								}
								AntGameCanvas.panelHeight -= 20;
								if (AntGameCanvas.panelHeight < 0) {
									AntGameCanvas.exitPrompt = false;
									AntGameCanvas.menuOpen = false;
									AntGameCanvas.hideHud = false;
									if (AntGameCanvas.storyActive) {
										AntGameCanvas.storyActive = false;
										AntGameCanvas.hold = AntGameCanvas.stageQuota;
									}
									AntGameCanvas.panelHeight = 0;
									if (AntGameCanvas.hintPrompt) {
										AntGameCanvas.hold = AntGameCanvas.savedHeight;
										AntGameCanvas.savedHeight = 0;
										AntGameCanvas.hintPrompt = false;
										AntGameCanvas.paintNeeded = true;
									}
								}
							}
							if (AntGameCanvas.screen != 90 && AntGameCanvas.screen != 20
									&& AntGameCanvas.screen != 88) {
								if (AntGameCanvas.skipPrompt) {
									AntGameCanvas.moveTarget(AntGameCanvas.facing,
											20, 1, AntGameCanvas.targetX, AntGameCanvas.targetY);
								} else {
									AntGameCanvas.pickTarget();
								}
							}
							if (AntGameCanvas.screen != 11
									&& AntGameCanvas.screen != 12 && AntGameCanvas.screen != 90) {
								if (AntGameCanvas.frameCounter % 15 == 0) {
									AntGameCanvas.ant.active = true;
									AntGameCanvas.ant.retreating = true;
								}
								AntGameCanvas.ant.update();
							}
							if (AntGameCanvas.screen == 90) {
								if (AntGameCanvas.gameOver
										&& !AntGameCanvas.restartPrompt) {
									AntGameCanvas.timerTicks++;
									if (AntGameCanvas.frameCounter % 5 == 0) {
										if (AntGameCanvas.toggleFlag == 0) {
											AntGameCanvas.toggleFlag = 1;
										} else {
											if (AntGameCanvas.toggleFlag == 1) {
												AntGameCanvas.toggleFlag = 0;
											}
										}
									}
									if (AntGameCanvas.timerTicks >= 60) {
										AntGameCanvas.resetPending = true;
										AntGameCanvas.panelHeight = 0;
										AntGameCanvas.suspended = true;
										AntGameCanvas.restartPrompt = true;
										AntGameCanvas.timerTicks = 0;
									}
								}
								if (!AntGameCanvas.menuOpen
										&& !AntGameCanvas.gameOver) {
									if (!AntGameCanvas.introDone) {
										if (AntGameCanvas.skipFlag) {
											AntGameCanvas.resetPending = true;
											AntGameCanvas.panelHeight = 0;
											AntGameCanvas.suspended = true;
											AntGameCanvas.skipFlag = false;
										} else {
											if (AntGameCanvas.scrollTimer > -310
													&& AntGameCanvas.lastPanel == AntGameCanvas.panelHeight) {
												--AntGameCanvas.scrollTimer;
											} else {
												if (AntGameCanvas.scrollTimer <= -310) {
													AntGameCanvas.suspended = false;
													if (AntGameCanvas.panelHeight == 0) {
														AntGameCanvas.resumePending = true;
														AntGameCanvas.iggy.state = 0;
														Player.enemyActive = true;
														AntGameCanvas.introDone = true;
													}
												}
											}
										}
									}
									if (!AntGameCanvas.tilePlaying
											&& !AntGameCanvas.mapEnded
											&& !AntGameCanvas.tutorialPrompt
											&& !AntGameCanvas.stageIntro
											&& AntGameCanvas.mapTicks > 128) {
										AntGameCanvas.hold = 0;
										AntGameCanvas.mapTicks = 0;
										AntGameCanvas.resetPending = true;
										AntGameCanvas.panelHeight = 0;
										AntGameCanvas.stageIntro = true;
										if (AntGameCanvas.iggy.state == 2) {
											AntGameCanvas.tilePlaying = true;
										} else {
											AntGameCanvas.tutorialPrompt = true;
											AntGameCanvas.suspended = true;
										}
									}
									if (AntGameCanvas.mapEnded) {
										if (AntGameCanvas.heroY < 0
												&& AntGameCanvas.levelEnd) {
											AntGameCanvas.bigImage = null;
											if (AntGameCanvas.finishImage == null) {
												AntGameCanvas.finishImage = Image
														.createImage(
																AntGameCanvas.resourceData,
																AntGameCanvas.imageTable[0] + 4,
																AntGameCanvas.imageTable[1]);
											}
											AntGameCanvas.paintNeeded = false;
											AntGameCanvas.tilePlaying = false;
											AntGameCanvas.levelEnd = false;
											AntGameCanvas.iggy.frame = 10;
											AntGameCanvas.iggy
													.setPosition(
															AntGameCanvas.heroX
																	- AntGameCanvas.iggy.width
																	/ 2, 178);
											AntGameCanvas.iggy
													.setVelocity(0, -11);
											AntGameCanvas.bossAway = true;
										} else {
											if (AntGameCanvas.iggy.y < -50) {
												AntGameCanvas.this.startLevel();
												AntGameCanvas.indicatorImage = null;
												AntGameCanvas.finishImage = null;
												for (int i = 0; i < 8; ++i) {
													AntGameCanvas.antFrames[i] = null;
												}
												AntGameCanvas.heroImage = Image
														.createImage(
																AntGameCanvas.resourceData,
																AntGameCanvas.imageTable[4] + 4,
																AntGameCanvas.imageTable[5]);
												if (AntGameCanvas.sideImages[0] == null) {
													AntGameCanvas.sideImages[0] = Image
															.createImage(
																	AntGameCanvas.resourceData,
																	AntGameCanvas.imageTable[36] + 4,
																	AntGameCanvas.imageTable[37]);
													AntGameCanvas.sideImages[1] = Image
															.createImage(
																	AntGameCanvas.resourceData,
																	AntGameCanvas.imageTable[38] + 4,
																	AntGameCanvas.imageTable[39]);
												}
												if (AntGameCanvas.enemyImage == null) {
													AntGameCanvas.enemyImage = Image
															.createImage(
																	AntGameCanvas.resourceData,
																	AntGameCanvas.imageTable[24] + 4,
																	AntGameCanvas.imageTable[25]);
												}
												if (AntGameCanvas.platformImage == null) {
													AntGameCanvas.platformImage = Image
															.createImage(
																	AntGameCanvas.resourceData,
																	AntGameCanvas.imageTable[40] + 4,
																	AntGameCanvas.imageTable[41]);
												}
												if (AntGameCanvas.webImage == null) {
													AntGameCanvas.webImage = loadImage("/web.png");
												}
												AntGameCanvas.boss = new Enemy(
														64 - AntGameCanvas.sideImages[0].getWidth()
																/ 6, -AntGameCanvas.sideImages[0]
																.getHeight()
																- 10,
														128, 128);
												AntGameCanvas.iggy.state = 1;
												Player.enemyActive = true;
												AntGameCanvas.paceValue = 8;
												AntGameCanvas.hold = 0;
												AntGameCanvas.paintNeeded = true;
												AntGameCanvas.bossAway = false;
												AntGameCanvas.iggy.setVelocity(
														0, 0);
												AntGameCanvas.iggy.setPosition(
														-64, 123);
												AntGameCanvas.tilePlaying = false;
												AntGameCanvas.mapEnded = false;
												AntGameCanvas.bossActive = true;
											}
										}
									}
									AntGameCanvas.iggy.update();
									if (AntGameCanvas.frameCounter % 30 == 0) {
										AntGameCanvas.projectiles.addSprite(new Bird(128,
												128));
									}
									AntGameCanvas.projectiles.updateAll();
									if (!AntGameCanvas.suspended
											&& AntGameCanvas.panelHeight == 0) {
										if (AntGameCanvas.bossActive) {
											AntGameCanvas.boss.update();
											if (AntGameCanvas.boss.y == 5) {
												if (AntGameCanvas.bobOffset >= 0) {
													AntGameCanvas.bobOffset--;
												} else {
													if (AntGameCanvas.bobOffset <= -1) {
														AntGameCanvas.bobOffset = 0;
													}
												}
											} else {
												AntGameCanvas.bobOffset = 0;
											}
										} else {
											if (AntGameCanvas.tilePlaying) {
												if (AntGameCanvas.indicatorX < AntGameCanvas.tileFrames[0]
														.getWidth()
														|| AntGameCanvas.indicatorX
																+ AntGameCanvas.indicatorImage.getWidth()
																/ 2 > 128 - AntGameCanvas.tileFrames[0]
																.getWidth()) {
													AntGameCanvas.indicatorDir = -AntGameCanvas.indicatorDir;
												}
												AntGameCanvas.indicatorX += AntGameCanvas.indicatorDir
														* AntGameCanvas.indicatorSpeed;
												AntGameCanvas.ant.update();
											}
											if (AntGameCanvas.finishPending
													&& AntGameCanvas.webBottom > 128) {
												AntGameCanvas.flipDirection = true;
												AntGameCanvas.finishPending = false;
												AntGameCanvas.webTargetX = 0;
												AntGameCanvas.webBottom = 0;
											}
											// ant landed on the indicator
											if (!AntGameCanvas.energyHit
													&& AntGameCanvas.ant.y >= 128
															- AntGameCanvas.indicatorImage
																	.getHeight()
													&& AntGameCanvas.ant.y <= 128
															- AntGameCanvas.indicatorImage
																	.getHeight()
															+ 10
													&& (AntGameCanvas.ant.x >= AntGameCanvas.indicatorX
															&& AntGameCanvas.ant.x <= AntGameCanvas.indicatorX
																	+ AntGameCanvas.indicatorImage.getWidth()
																	/ 2
															|| AntGameCanvas.ant.x
																	+ AntGameCanvas.ant.width >= AntGameCanvas.indicatorX
															&& AntGameCanvas.ant.x
																	+ AntGameCanvas.ant.width <= AntGameCanvas.indicatorX
																	+ AntGameCanvas.indicatorImage
																			.getWidth()
																	/ 2)) {
												AntGameCanvas.energyHit = true;
												AntGameCanvas.energyTarget = AntGameCanvas.energy - 10;
												if (AntGameCanvas.energyTarget < 0) {
													AntGameCanvas.energyTarget = 0;
												}
												AntGameCanvas.ant.frame = 3;
											}
											if (AntGameCanvas.energyTarget < AntGameCanvas.energy
													&& AntGameCanvas.energyHit) {
												AntGameCanvas.energy--;
											} else {
												AntGameCanvas.energyHit = false;
												AntGameCanvas.energyTarget = 0;
											}
										}
										if (AntGameCanvas.tilePlaying || AntGameCanvas.bossActive) {
											AntGameCanvas.score += AntGameCanvas.pendingScore;
											AntGameCanvas.pendingScore = 0;
											if (AntGameCanvas.tilePlaying
													&& AntGameCanvas.frameCounter % 240 == 0) {
												AntGameCanvas.ant.active = true;
											}
											if (AntGameCanvas.flagRock == 0
													&& AntGameCanvas.tutorialShown
													&& AntGameCanvas.hold == 0
													&& AntGameCanvas.ant.active) {
												AntGameCanvas.resetPending = true;
												AntGameCanvas.panelHeight = 0;
												AntGameCanvas.suspended = true;
												AntGameCanvas.hintPrompt = true;
												AntGameCanvas.flagRock = 1;
											}
											if (AntGameCanvas.frameCounter % 60 == 0) {
												AntGameCanvas.spawnAllowed = true;
											}
											if (AntGameCanvas.frameCounter
													% AntGameCanvas.spawnInterval == 0) {
												AntGameCanvas.energy++;
											}
											if (AntGameCanvas.energy > 40) {
												AntGameCanvas.fullEnergy = true;
												AntGameCanvas.energyTimer = 0;
											}
											if (AntGameCanvas.energy >= 50
													|| AntGameCanvas.antCount <= 0) {
												AntGameCanvas.gameOver = true;
												AntGameCanvas.bossActive = false;
												AntGameCanvas.energy = 0;
												changeScreen(88);
											}
											if ((AntGameCanvas.mapEnded || AntGameCanvas.heroY > 64)
													&& AntGameCanvas.hold != 0) {
												AntGameCanvas.hold = 0;
												AntGameCanvas.paintNeeded = true;
											}
										}
									}
								}
								AntGameCanvas.moveTarget(AntGameCanvas.facing,
										10, 1, AntGameCanvas.targetX, AntGameCanvas.targetY);
								AntGameCanvas.this.repaint();
							} else {
								if (AntGameCanvas.screen != 11
										&& AntGameCanvas.screen != 12
										&& AntGameCanvas.screen != 13) {
									if (AntGameCanvas.screen == 88
											|| AntGameCanvas.screen == 20
											|| AntGameCanvas.screen == 21
											|| AntGameCanvas.screen == 50
											|| AntGameCanvas.screen == 60
											|| AntGameCanvas.screen == 91
											|| AntGameCanvas.screen == 31 || AntGameCanvas.screen == 51) {
										if (AntGameCanvas.screen == 88) {
											if (AntGameCanvas.gameOver
													&& !AntGameCanvas.restartPrompt) {
												AntGameCanvas.timerTicks++;
												if (AntGameCanvas.frameCounter % 5 == 0) {
													if (AntGameCanvas.toggleFlag == 0) {
														AntGameCanvas.toggleFlag = 1;
													} else {
														if (AntGameCanvas.toggleFlag == 1) {
															AntGameCanvas.toggleFlag = 0;
														}
													}
												}
												if (AntGameCanvas.timerTicks >= 30) {
													AntGameCanvas.resetPending = true;
													AntGameCanvas.panelHeight = 0;
													AntGameCanvas.suspended = true;
													AntGameCanvas.restartPrompt = true;
													AntGameCanvas.timerTicks = 0;
												}
											}
											AntGameCanvas.moveTarget(AntGameCanvas.facing,
													10, 1, AntGameCanvas.targetX, AntGameCanvas.targetY);
										}
										if (AntGameCanvas.screen == 60) {
											if (AntGameCanvas.upHeld) {
												AntGameCanvas.scrollY += 10;
												if (AntGameCanvas.scrollY > 0) {
													AntGameCanvas.scrollY = 0;
												}
											} else {
												if (AntGameCanvas.downHeld) {
													AntGameCanvas.scrollY -= 10;
													if (AntGameCanvas.scrollY < -240) {
														AntGameCanvas.scrollY = -240;
													}
												}
											}
										}
										if (AntGameCanvas.screen == 20) {
											AntGameCanvas.exitTicks++;
											if (AntGameCanvas.exitTicks == 10) {
												AntGameCanvas.sleep(2000);
												AntGameCanvas.midlet.destroyApp(false);
												AntGameCanvas.midlet.notifyDestroyed();
												return;
											}
											return;
										}
										AntGameCanvas.this.repaint();
									}
								} else {
									AntGameCanvas.this.repaint();
								}
							}
						}
					}
				}, 0L, 83L);
			}
			try {
				initSound();
			} catch (Exception ex) {
			}
			midlet.display.setCurrent(midlet.game);
			midlet.canvas.run = false;
			range = 3;
			offsetX = 0;
			break;
		}
		}
		AntGameCanvas.paused = false;
		AntGameCanvas.screen = nextScreen;
		this.repaint();
		System.gc();
	}

	public final void keyPressed(final int keyCode) {
		if (AntGameCanvas.slideOffset != 0) {
			return;
		}
		if (AntGameCanvas.exitPrompt) {
			handleExitKey(keyCode);
		} else {
			if (AntGameCanvas.skipPrompt) {
				handleSkipKey(keyCode);
			} else {
				switch (AntGameCanvas.screen) {
				case 11:
				case 12:
				case 13: {
					if (!AntGameCanvas.menuSelected) {
						handleMenuKey(keyCode);
						break;
					}
					break;
				}
				case 60: {
					handleHelpKey(keyCode);
					break;
				}
				case 91: {
					handleSettingsKey(keyCode);
					break;
				}
				case 21:
				case 50: {
					if (keyCode == -7) {
						AntGameCanvas.trackRestart = false;
						AntGameCanvas.menuPressed = true;
						AntGameCanvas.quitRequested = true;
					}
					break;
				}
				case 88: {
					if (AntGameCanvas.restartPrompt) {
						handleGameOverKey(keyCode);
						return;
					}
					break;
				}
				case 90: {
					if (!AntGameCanvas.restartPrompt) {
						if (!AntGameCanvas.gameOver) {
							if (AntGameCanvas.menuOpen && AntGameCanvas.lastPanel == AntGameCanvas.panelHeight) {
								handleQuitKey(keyCode);
							} else {
								handleGameKey(keyCode);
							}
							return;
						}
						if (keyCode == -7) {
							AntGameCanvas.resetPending = true;
							AntGameCanvas.panelHeight = 0;
							AntGameCanvas.suspended = true;
							AntGameCanvas.restartPrompt = true;
							return;
						}
						return;
					}
					break;
				}
				}
			}
		}
	}

	public final void keyRepeated(final int keyCode) {
	}

	public final void keyReleased(final int keyCode) {
		AntGameCanvas.upHeld = false;
		AntGameCanvas.downHeld = false;
		if (AntGameCanvas.bossActive) {
			AntGameCanvas.keyHeld = false;
			if (AntGameCanvas.iggy.frame == 3
					|| AntGameCanvas.iggy.frame == 4) {
				AntGameCanvas.iggy.frame = 5;
			}
		}
	}

	private void handleSettingsKey(final int keyCode) {
		int action = 0;
		if (keyCode != -6 && keyCode != -7) {
			action = this.getGameAction(keyCode);
		}
		if (keyCode == KEY_NUM2 || action == UP) {
			AntGameCanvas.optionIndex = 0;
		} else {
			if (keyCode == -7) {
				AntGameCanvas.trackRestart = false;
				AntGameCanvas.menuPressed = true;
				AntGameCanvas.quitRequested = true;
			} else {
				if ((keyCode == KEY_NUM5 || action == FIRE)
						&& AntGameCanvas.optionIndex == 0) {
					toggleSound();
				}
			}
		}
		if (AntGameCanvas.optionIndex == 0) {
			if (keyCode == KEY_NUM4 || action == LEFT) {
				--AntGameCanvas.soundLevel;
				if (AntGameCanvas.soundLevel < 0) {
					AntGameCanvas.soundLevel = 0;
				}
				playSound(2);
			} else {
				if (keyCode == KEY_NUM6 || action == RIGHT) {
					++AntGameCanvas.soundLevel;
					if (AntGameCanvas.soundLevel > 3) {
						AntGameCanvas.soundLevel = 3;
					}
					playSound(2);
				}
			}
		}
	}

	private void handleGameOverKey(final int keyCode) {
		int action = 0;
		if (keyCode != -6 && keyCode != -7) {
			action = this.getGameAction(keyCode);
		}
		if (keyCode == -6 || action == FIRE) {
			AntGameCanvas.resumePending = true;
			AntGameCanvas.tilePlaying = false;
			AntGameCanvas.hideHud = false;
			AntGameCanvas.suspended = false;
			AntGameCanvas.skipPrompt = false;
			AntGameCanvas.restartPrompt = false;
			AntGameCanvas.gameOver = false;
			AntGameCanvas.storyTick = 0;
			AntGameCanvas.introDone = true;
			AntGameCanvas.skipFlag = false;
			changeScreen(90);
		} else {
			if (keyCode == -7) {
				playSound(0);
				changeScreen(13);
				AntGameCanvas.restartPrompt = false;
				AntGameCanvas.gameOver = false;
			}
		}
	}

	private void handleSkipKey(final int keyCode) {
		if (keyCode != -6 && keyCode != -7) {
			this.getGameAction(keyCode);
		}
		if (keyCode == -6) {
			AntGameCanvas.introDone = true;
			AntGameCanvas.skipFlag = false;
		} else {
			if (keyCode == -7) {
				AntGameCanvas.introDone = false;
				AntGameCanvas.skipFlag = true;
				loadText(90);
			}
		}
		if (keyCode == -6 || keyCode == -7) {
			AntGameCanvas.tilePlaying = false;
			AntGameCanvas.hideHud = false;
			AntGameCanvas.suspended = false;
			AntGameCanvas.panelHeight = 0;
			AntGameCanvas.skipPrompt = false;
			changeScreen(90);
			AntGameCanvas.resumePending = true;
		}
	}

	private void handleExitKey(final int keyCode) {
		int action = 0;
		if (keyCode != -6 && keyCode != -7) {
			action = this.getGameAction(keyCode);
		}
		if (keyCode == -6 || action == FIRE) {
			AntGameCanvas.exitPrompt = false;
			this.changeScreen(20);
		} else {
			if (keyCode == -7) {
				AntGameCanvas.suspended = false;
				AntGameCanvas.resumePending = true;
				if (AntGameCanvas.screen == 90) {
					playSound(!AntGameCanvas.bossActive ? 1 : 3);
				}
			}
		}
	}

	private void handleQuitKey(final int keyCode) {
		int action = 0;
		if (keyCode != -6 && keyCode != -7) {
			action = this.getGameAction(keyCode);
		}
		if (!AntGameCanvas.quitPrompt) {
			if (keyCode == KEY_NUM2 || action == UP) {
				--AntGameCanvas.pauseIndex;
				if (AntGameCanvas.pauseIndex < 0) {
					AntGameCanvas.pauseIndex = AntGameCanvas.pauseItems.length - 1;
				}
			} else {
				if (keyCode == KEY_NUM8 || action == DOWN) {
					++AntGameCanvas.pauseIndex;
					if (AntGameCanvas.pauseIndex > AntGameCanvas.pauseItems.length - 1) {
						AntGameCanvas.pauseIndex = 0;
					}
				} else {
					if (keyCode == -6 || action == FIRE) {
						if (AntGameCanvas.pauseIndex == 0) {
							AntGameCanvas.hold = AntGameCanvas.savedHeight;
							AntGameCanvas.savedHeight = 0;
							AntGameCanvas.resumePending = true;
							AntGameCanvas.suspended = false;
							playSound(!AntGameCanvas.bossActive ? 1
									: 3);
						}
						if (AntGameCanvas.pauseIndex == 1) {
							AntGameCanvas.quitPrompt = true;
						} else {
							if (AntGameCanvas.pauseIndex == 2) {
								toggleSound();
							} else {
								if (AntGameCanvas.pauseIndex == 3) {
									AntGameCanvas.exitPrompt = true;
									AntGameCanvas.suspended = true;
									AntGameCanvas.panelHeight = 0;
								}
							}
						}
					}
				}
			}
		} else {
			if (keyCode == -6 || action == FIRE) {
				ScoreStore.currentScore = AntGameCanvas.score;
				this.scores.save(AntGameCanvas.score, 0, this.scores.rows, this.scores.label);
				AntGameCanvas.pauseIndex = 0;
				AntGameCanvas.menuOpen = false;
				playSound(0);
				AntGameCanvas.suspended = false;
				changeScreen(13);
				AntGameCanvas.quitPrompt = false;
			} else {
				if (keyCode == -7) {
					AntGameCanvas.quitPrompt = false;
				}
			}
		}
	}

	private void handleGameKey(final int keyCode) {
		int action = 0;
		if (keyCode != -6 && keyCode != -7) {
			action = this.getGameAction(keyCode);
		}
		if (AntGameCanvas.introDone && AntGameCanvas.paintNeeded) {
			if (!AntGameCanvas.bossActive) {
				if (AntGameCanvas.tilePlaying
						&& AntGameCanvas.panelHeight == 0) {
					if (action == FIRE || keyCode == KEY_NUM5) {
						AntGameCanvas.tipTimer = 20;
						AntGameCanvas.droplets.addSprite(new Jumper(
								AntGameCanvas.indicatorX, 123, 128, 128,
								false, 1, false, AntGameCanvas.heroX,
								AntGameCanvas.heroY));
						AntGameCanvas.paintNeeded = false;
						AntGameCanvas.indicatorDrawn = true;
						AntGameCanvas.bossHit = false;
					}
				} else {
					if (AntGameCanvas.lastPanel == AntGameCanvas.panelHeight) {
						if (!AntGameCanvas.hideHud && !AntGameCanvas.storyActive) {
							if (AntGameCanvas.tutorialPrompt) {
								if (keyCode == -6) {
									AntGameCanvas.tutorialShown = true;
									AntGameCanvas.hintPrompt = true;
									AntGameCanvas.tutorialPrompt = false;
									AntGameCanvas.flagThrow = 1;
								} else {
									if (keyCode == -7) {
										AntGameCanvas.tutorialShown = false;
										AntGameCanvas.stageQuota = 2;
										AntGameCanvas.tilePlaying = true;
										AntGameCanvas.resumePending = true;
										AntGameCanvas.suspended = false;
										AntGameCanvas.tutorialPrompt = false;
									}
								}
							}
						} else {
							if (action == FIRE || keyCode == KEY_NUM5 || keyCode == -7) {
								if (AntGameCanvas.storyStage == 1) {
									AntGameCanvas.droplets.enabled = false;
									AntGameCanvas.suspended = false;
								} else {
									if (AntGameCanvas.storyStage == 3) {
										AntGameCanvas.suspended = false;
									}
								}
								if (AntGameCanvas.storyStage == 0) {
									AntGameCanvas.storyStage = 1;
								} else {
									if (AntGameCanvas.storyStage == 2) {
										AntGameCanvas.storyStage = 3;
									}
								}
							}
						}
					}
				}
			} else {
				if (!Player.hurt && !suspended && !hintPrompt) {
					if ((keyCode == KEY_NUM5 || action == FIRE)
							&& (AntGameCanvas.iggy.frame == 5 || AntGameCanvas.iggy.frame == 6)
							&& AntGameCanvas.boss.y > 5 && !Enemy.stunned) {
						AntGameCanvas.iggy.facing = 0;
						AntGameCanvas.iggy.frame = 7;
						Player.canStomp = true;
					} else {
						if (AntGameCanvas.iggy.y == 123 && (keyCode == KEY_NUM4 || action == LEFT)) {
							AntGameCanvas.iggy.facing = 1;
							AntGameCanvas.iggy.frame = 3;
							keyHeld = true;
							heroLeft = true;
						} else {
							if (AntGameCanvas.iggy.y == 123 && (keyCode == KEY_NUM6 || action == RIGHT)) {
								AntGameCanvas.iggy.facing = 0;
								AntGameCanvas.iggy.frame = 3;
								keyHeld = true;
								heroLeft = false;
							}
						}
					}
				}
			}
		} else {
			if (!AntGameCanvas.introDone
					&& !AntGameCanvas.skipPrompt
					&& !AntGameCanvas.exitPrompt) {
				if (keyCode == -7) {
					AntGameCanvas.scrollTimer = -310;
					AntGameCanvas.resumePending = true;
					AntGameCanvas.suspended = false;
				}
			} else {
				if (AntGameCanvas.storyActive && keyCode == -7) {
					AntGameCanvas.storyActive = false;
				}
			}
		}
		if (!AntGameCanvas.hideHud && !AntGameCanvas.hintPrompt && !AntGameCanvas.suspended && AntGameCanvas.hold == 0
				&& AntGameCanvas.panelHeight == 0) {
			if (keyCode == -6 && (AntGameCanvas.tilePlaying || AntGameCanvas.bossActive)) {
				stopSounds();
				AntGameCanvas.panelHeight = 0;
				AntGameCanvas.resetPending = true;
				AntGameCanvas.suspended = true;
				AntGameCanvas.menuOpen = true;
				AntGameCanvas.pauseIndex = 0;
			} else {
				if (!AntGameCanvas.bossActive && (keyCode == KEY_NUM5 || action == FIRE) && !AntGameCanvas.hideHud && !AntGameCanvas.storyActive
						&& AntGameCanvas.storyStage >= 2) {
					AntGameCanvas.paceValue = 30;
					AntGameCanvas.stageQuota = 6;
				}
			}
		}
		if (AntGameCanvas.tutorialShown && AntGameCanvas.suspended && AntGameCanvas.lastPanel == AntGameCanvas.panelHeight
				&& (keyCode == -7 || keyCode == KEY_NUM5 || action == FIRE)) {
			if (AntGameCanvas.flagRock == 1) {
				AntGameCanvas.flagRock = 2;
			} else {
				if (AntGameCanvas.flagLeaf == 1) {
					AntGameCanvas.flagLeaf = 2;
				} else {
					if (AntGameCanvas.flagMushroom == 1) {
						AntGameCanvas.flagMushroom = 2;
					} else {
						if (AntGameCanvas.flagPoison == 1) {
							AntGameCanvas.flagPoison = 2;
						} else {
							if (AntGameCanvas.flagBoss == 1) {
								AntGameCanvas.flagBoss = 2;
							} else {
								if (AntGameCanvas.flagThrow == 1) {
									AntGameCanvas.flagThrow = 2;
								}
							}
						}
					}
				}
			}
			AntGameCanvas.stageQuota = 2;
			if (!AntGameCanvas.bossActive) {
				AntGameCanvas.tilePlaying = true;
			}
			AntGameCanvas.resumePending = true;
			AntGameCanvas.suspended = false;
		}
		if ((keyCode == KEY_NUM2 || action == UP)
				&& AntGameCanvas.ant.active) {
			AntGameCanvas.ant.retreating = true;
		}
	}

	private void handleHelpKey(final int keyCode) {
		int action = 0;
		if (keyCode != -6 && keyCode != -7) {
			action = this.getGameAction(keyCode);
		}
		if (keyCode == -7) {
			AntGameCanvas.trackRestart = false;
			AntGameCanvas.menuPressed = true;
			AntGameCanvas.quitRequested = true;
		} else {
			if (action == UP || keyCode == KEY_NUM2) {
				AntGameCanvas.upHeld = true;
			} else {
				if (action == DOWN || keyCode == KEY_NUM8) {
					AntGameCanvas.downHeld = true;
				}
			}
		}
	}

	private void handleMenuKey(final int keyCode) {
		int action = 0;
		if (keyCode != -6 && keyCode != -7) {
			action = this.getGameAction(keyCode);
		}
		if (AntGameCanvas.screen == 11) {
			if (keyCode == -6) {
				AntGameCanvas.sound.enabled = false;
			} else {
				if (keyCode == -7) {
					AntGameCanvas.sound.enabled = true;
				}
			}
			if (keyCode == -6 || keyCode == -7) {
				toggleSound();
				changeScreen(12);
			} else {
				return;
			}
		} else {
			if (AntGameCanvas.screen == 12) {
				AntGameCanvas.copyrightImage = null;
				changeScreen(13);
			} else {
				if (AntGameCanvas.screen == 13 && AntGameCanvas.slideOffset == 0) {
					if (action == UP || keyCode == KEY_NUM2) {
						--AntGameCanvas.menuIndex;
						if (AntGameCanvas.menuIndex < 0) {
							AntGameCanvas.menuIndex = AntGameCanvas.menuItems.length - 1;
						}
					} else {
						if (action == DOWN || keyCode == KEY_NUM8) {
							++AntGameCanvas.menuIndex;
							if (AntGameCanvas.menuIndex > AntGameCanvas.menuItems.length - 1) {
								AntGameCanvas.menuIndex = 0;
							}
						}
					}
					if (action == FIRE || keyCode == KEY_NUM5 || keyCode == -6) {
						if (AntGameCanvas.menuIndex == 0) {
							AntGameCanvas.panelHeight = 0;
							AntGameCanvas.resetPending = true;
							AntGameCanvas.suspended = true;
							AntGameCanvas.skipPrompt = true;
							AntGameCanvas.droplets.enabled = true;
							AntGameCanvas.storyTick = 0;
						} else {
							if (AntGameCanvas.menuIndex < 5) {
								AntGameCanvas.trackRestart = false;
								AntGameCanvas.menuPressed = true;
								AntGameCanvas.menuSelected = true;
								AntGameCanvas.scrollY = 0;
							} else {
								if (AntGameCanvas.menuIndex == 5) {
									AntGameCanvas.exitPrompt = true;
									AntGameCanvas.suspended = true;
									AntGameCanvas.panelHeight = 0;
								}
							}
						}
					}
				}
			}
		}
	}

	public static void tick() {
		if (++AntGameCanvas.frameCounter == 9999) {
			AntGameCanvas.frameCounter = 0;
		}
		if (AntGameCanvas.frameCounter % 50 == 0) {
			System.gc();
		}
	}

	public static void moveTarget(final int facing, final int moveSpeed,
			final int targetType, final int x, final int y) {
		AntGameCanvas.facing = facing;
		AntGameCanvas.moveSpeed = moveSpeed;
		AntGameCanvas.targetType = targetType;
		AntGameCanvas.targetX = x;
		AntGameCanvas.targetY = y;
		AntGameCanvas.moveRight = (AntGameCanvas.targetX > AntGameCanvas.camX);
		AntGameCanvas.moveDown = (AntGameCanvas.targetY > AntGameCanvas.camY);
		if (AntGameCanvas.moveRight) {
			AntGameCanvas.camX += AntGameCanvas.moveSpeed;
			if (AntGameCanvas.targetX <= AntGameCanvas.camX) {
				AntGameCanvas.camX = AntGameCanvas.targetX;
			}
		} else {
			AntGameCanvas.camX -= AntGameCanvas.moveSpeed;
			if (AntGameCanvas.targetX > AntGameCanvas.camX) {
				AntGameCanvas.camX = AntGameCanvas.targetX;
			}
		}
		if (AntGameCanvas.moveDown) {
			AntGameCanvas.camY += AntGameCanvas.moveSpeed;
			if (AntGameCanvas.targetY <= AntGameCanvas.camY) {
				AntGameCanvas.camY = AntGameCanvas.targetY;
			}
		} else {
			AntGameCanvas.camY -= AntGameCanvas.moveSpeed;
			if (AntGameCanvas.targetY > AntGameCanvas.camY) {
				AntGameCanvas.camY = AntGameCanvas.targetY;
			}
		}
		if (AntGameCanvas.targetX == AntGameCanvas.camX
				&& AntGameCanvas.targetY == AntGameCanvas.camY) {
			AntGameCanvas.stepIndex++;
		}
	}

	public static void pickTarget() {
		if (exitPrompt || screen == 90) {
			if (!exitPrompt) {
				return;
			}
			moveTarget(0, 20, 1, 4, 30);
		} else {
			int nextX = 0;
			int nextY = 0;
			int nextType = 0;
			int nextSpeed = 0;
			int face = 0;
			if (!menuPressed && !slideIn && !pathDone) {
				stepIndex = 0;
				moveSpeed = 4;
				if (targetX == camX && targetY == camY) {
					do {
						targetX = Math.abs(random.nextInt() % 200) - 36;
						targetY = Math.abs(random.nextInt() % 118) - 11;
						targetType = Math.abs(random.nextInt() % 2);
					} while (targetX == targetY);
					if (targetX > camX) {
						facing = 0;
						moveRight = true;
					} else {
						facing = 1;
						moveRight = false;
					}
					moveDown = targetY > camY;
				}
				face = facing;
				nextType = targetType;
				nextX = targetX;
				nextY = targetY;
				nextSpeed = moveSpeed;
			} else {
				if (stepIndex < trackTable.length) {
					face = 0;
					nextX = trackTable[stepIndex][0];
					nextY = trackTable[stepIndex][1];
					nextType = targetType;
					nextSpeed = 50;
				} else {
					if (!trackRestart) {
						pathDone = true;
						trackRestart = true;
						return;
					}
					return;
				}
			}
			moveTarget(face, nextSpeed, nextType, nextX, nextY);
		}
	}

	public final void startLevel() {
		AntGameCanvas.droplets.clearAll();
		AntGameCanvas.effects.clearAll();
		nextLevel = Math.abs(random.nextInt() % 3) + 2;
		initLevel(buildMap(1), buildMap(AntGameCanvas.nextLevel), false, (byte) 2);
		scrollMap();
		AntGameCanvas.mapTicks = 0;
	}

	public final void run() {
	}

	private static void loadText(final int textScreen) {
		String[] storyLines;
		if (textScreen == 60) {
			storyLines = new String[12];
			storyLines[0] = "Key configuration";
			storyLines[1] = "4 - Move Left";
			storyLines[2] = "6 - Move Right";
			storyLines[3] = "5 - Attack/Stack";
			storyLines[4] = "Items";
			storyLines[5] = "     - 1 point!";
			storyLines[6] = "     - 2 points!";
			storyLines[7] = "     - 3 points!";
			storyLines[8] = "     - points x 2!";
			storyLines[9] = "     - points x 3!";
			storyLines[10] = "     - points x 4!";
			storyLines[11] = "     - gain stamina";
		} else {
			if (textScreen != 90) {
				return;
			}
			storyLines = new String[23];
			storyLines[0] = "Under orders";
			storyLines[1] = "from the";
			storyLines[2] = "Queen, the";
			storyLines[3] = "ants set out";
			storyLines[4] = "on their long";
			storyLines[5] = "journey to";
			storyLines[6] = "discover the";
			storyLines[7] = "fabled Antopia.";
			storyLines[8] = "The Queen's";
			storyLines[9] = "army was sent";
			storyLines[10] = "ahead to";
			storyLines[11] = "secure the";
			storyLines[12] = "path, leaving";
			storyLines[13] = "most of the";
			storyLines[14] = "younglings";
			storyLines[15] = "behind. Iggy,";
			storyLines[16] = "the Queen's";
			storyLines[17] = "most trusted";
			storyLines[18] = "commander";
			storyLines[19] = "stayed behind";
			storyLines[20] = "to oversee the";
			storyLines[21] = "young ones'";
			storyLines[22] = "journey.";
		}
		AntGameCanvas.storyLines = storyLines;
	}

	public static Image loadImage(final String path) {
		try {
			return Image.createImage(path);
		} catch (Exception ex) {
			return null;
		}
	}

	public static void sleep(final int millis) {
		try {
			Thread.sleep(millis);
		} catch (Exception ex) {
		}
	}

	public static void clearImages() {
		AntGameCanvas.titleImage = null;
		for (int i = 0; i < 2; ++i) {
			AntGameCanvas.sideImages[i] = null;
		}
		AntGameCanvas.enemyImage = null;
		AntGameCanvas.platformImage = null;
		AntGameCanvas.finishImage = null;
		AntGameCanvas.indicatorImage = null;
		AntGameCanvas.cryImage = null;
		AntGameCanvas.barCap = null;
		AntGameCanvas.menuBackground = null;
		AntGameCanvas.webImage = null;
		for (int j = 0; j < 25; ++j) {
			AntGameCanvas.tileFrames[j] = null;
		}
		AntGameCanvas.heroImage = null;
		AntGameCanvas.bigImage = null;
		for (int k = 0; k < 8; ++k) {
			AntGameCanvas.antFrames[k] = null;
		}
	}

	public final void showNotify() {
		AntGameCanvas.paused = false;
		if (AntGameCanvas.screen == 13) {
			playSound(0);
		}
		this.repaint();
	}

	public final void hideNotify() {
		AntGameCanvas.paused = true;
		if (!AntGameCanvas.hintPrompt && !AntGameCanvas.storyActive
				&& !AntGameCanvas.hideHud && !AntGameCanvas.tutorialPrompt && AntGameCanvas.introDone && !AntGameCanvas.menuOpen) {
			stopSounds();
			AntGameCanvas.savedHeight = AntGameCanvas.hold;
			AntGameCanvas.hold = 0;
			AntGameCanvas.panelHeight = 0;
			AntGameCanvas.resetPending = true;
			AntGameCanvas.suspended = true;
			AntGameCanvas.menuOpen = true;
			AntGameCanvas.pauseIndex = 0;
		}
		this.repaint();
	}

	private static void toggleSound() {
		try {
			if (AntGameCanvas.sound.enabled) {
				stopSounds();
				AntGameCanvas.sound.enabled = false;
				AntGameCanvas.soundItems[0] = "Sound Off";
				AntGameCanvas.pauseItems[2] = "Sound Off";
			} else {
				AntGameCanvas.sound.enabled = true;
				AntGameCanvas.soundItems[0] = "Sound On";
				AntGameCanvas.pauseItems[2] = "Sound On";
				if (AntGameCanvas.screen == 13) {
					playSound(0);
				} else {
					if (AntGameCanvas.screen != 11
							&& AntGameCanvas.screen != 12) {
						playSound(2);
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	private static void stopSounds() {
		for (int i = 0; i < 6; ++i) {
			try {
				AntGameCanvas.sound.stopSound(i, 0);
			} catch (Exception ex) {
			}
		}
	}

	public static void playSound(final int track) {
		stopSounds();
		if (track == 1 || track == 3) {
			try {
				AntGameCanvas.sound.playSound(track, 50 + AntGameCanvas.soundLevel * 50, 1, 0);
			} catch (Exception ex) {
			}
		} else {
			try {
				AntGameCanvas.sound.playSound(track, 50 + AntGameCanvas.soundLevel * 50, 1, 1);
			} catch (Exception ex) {
			}
		}
	}

	private static final void initSound() {
		try {
			AntGameCanvas.sound = new SoundPlayer();
			AntGameCanvas.sound.loadSounds();
		} catch (Exception ex) {
			AntGameCanvas.sound = new SoundPlayer();
			AntGameCanvas.sound.loadSounds();
		}
	}

	private static int textWidth(final String text, final int font) {
		int width = 0;
		for (int i = 0; i < text.length(); ++i) {
			width += charWidth(text.charAt(i), font);
		}
		return width;
	}

	private static void drawText(final Graphics graphics, final String text,
			final int x, final int y, final int font, final int align, final int wave) {
		int penX = x;
		int penY = y;
		if (align == 2) {
			--penX;
		}
		final int clipWidth = graphics.getClipWidth();
		final int clipHeight = graphics.getClipHeight();
		final int startX = penX;
		int glyphRow = 0;
		int glyphColumn = 0;
		for (int length = text.length(), k = 0; k < length; ++k) {
			penX += charWidth(text.charAt(k), font);
		}
		penX = ((align == 0) ? startX : ((align == 1) ? (startX - (penX - startX) / 2) : (startX - (penX - startX))));
		for (int j = 0; j < text.length(); ++j) {
			final int glyphIndex = glyphIndex(text.charAt(j));
			final int charWidth = charWidth(text.charAt(j), font);
			if (wave == 1 && j == AntGameCanvas.letterIndex) {
				penY = y - 2;
			} else if (++penY > y) {
				penY = y;
			}
			if (font == 1) {
				graphics.setClip(penX, penY, 9, 9);
			} else {
				graphics.setClip(penX, penY, 13, 13);
			}
			// font sheets hold 10 glyphs per row
			glyphRow = glyphIndex / 10;
			glyphColumn = glyphIndex - glyphRow * 10;
			if (font == 1 && penX < clipWidth && y < clipHeight) {
				graphics.drawImage(AntGameCanvas.smallFont, penX - glyphColumn * 9, penY - glyphRow * 9,
						Graphics.TOP | Graphics.LEFT);
			} else if (font == 2 && penX < clipWidth && y < clipHeight) {
				graphics.drawImage(AntGameCanvas.bigFont, penX - glyphColumn * 13,
						penY - glyphRow * 13, Graphics.TOP | Graphics.LEFT);
			}
			penX += charWidth;
		}
		if (wave == 1) {
			++AntGameCanvas.letterIndex;
			if (AntGameCanvas.letterIndex > text.length()) {
				AntGameCanvas.letterIndex = 0;
			}
		}
		graphics.setClip(0, 0, clipWidth, clipHeight);
	}

	// width table: "$<w>" sets the width for the following characters
	private static int charWidth(final char ch, final int font) {
		String widths = "";
		if (font == 1) {
			widths = "$9Ww$8GgMmQq$5 $41()-/$3Ii:.'!,$7";
		} else {
			if (font == 2) {
				widths = "$cMmWwXx$bNnYy$a $8CcLlUu/$7Ii12-.,$6:()'$9";
			} else {
				if (font == 3) {
					widths = "$cMmWwXx0$bNnYy$a $8CcLlUu/$7Ii1-.,$6:()'$9";
				}
			}
		}
		int width = 0;
		for (int i = 0; i < widths.length(); ++i) {
			if (widths.charAt(i) == '$') {
				++i;
				if (widths.charAt(i) >= '1' && widths.charAt(i) <= '9') {
					width = widths.charAt(i) - '1' + 1;
				} else {
					width = widths.charAt(i) - 'a' + 1 + 10;
				}
			} else {
				if (ch == widths.charAt(i)) {
					return width;
				}
			}
		}
		return width;
	}

	private static int glyphIndex(final char ch) {
		int i;
		if (ch >= 'A' && ch <= 'Z') {
			i = ch - 'A';
		} else {
			if (ch >= 'a' && ch <= 'z') {
				i = ch - 'a';
			} else {
				if (ch >= '1' && ch <= '9') {
					i = ch - '1' + 'Z' - 'A' + 1;
				} else {
					final String symbols = "0:-()./&'@!,?*#";
					for (i = 35; i < 50; ++i) {
						if (ch == symbols.charAt(i - 35)) {
							break;
						}
						if (ch == '"') {
							i = 43;
							break;
						}
					}
				}
			}
		}
		return i;
	}

	private void initLevel(final byte[] firstMap, final byte[] secondMap,
			final boolean redraw, final byte orientation) {
		AntGameCanvas.mapCurrent = firstMap;
		AntGameCanvas.mapSecond = secondMap;
		AntGameCanvas.frameWidth = AntGameCanvas.tileFrames[0].getWidth();
		AntGameCanvas.frameHeight = AntGameCanvas.tileFrames[0].getHeight();
		AntGameCanvas.mapMode = orientation;
		if (AntGameCanvas.mapMode == 2) {
			AntGameCanvas.columns = 128 / AntGameCanvas.frameWidth + ((128 % AntGameCanvas.frameWidth <= 0) ? 0 : 1);
			AntGameCanvas.rows = 128 / AntGameCanvas.frameHeight + ((128 % AntGameCanvas.frameHeight <= 0) ? 0 : 1);
		} else {
			AntGameCanvas.columns = 128 / AntGameCanvas.frameHeight + ((128 % AntGameCanvas.frameHeight <= 0) ? 0 : 1);
			AntGameCanvas.rows = 128 / AntGameCanvas.frameWidth + ((128 % AntGameCanvas.frameWidth <= 0) ? 0 : 1);
		}
		AntGameCanvas.columnsCopy = AntGameCanvas.columns;
		AntGameCanvas.rowsCount = AntGameCanvas.mapCurrent.length / AntGameCanvas.columns;
		AntGameCanvas.dataOffset = AntGameCanvas.mapCurrent.length - AntGameCanvas.columns * AntGameCanvas.rows;
		this.tileIndex = 0;
		AntGameCanvas.scrollPos = 0;
		AntGameCanvas.mapEnded = false;
	}

	private void setMapData(final byte[] nextMap, final boolean redraw) {
		AntGameCanvas.mapSecond = nextMap;
	}

	private void drawMap(final boolean redraw) {
		int offset = AntGameCanvas.dataOffset;
		for (int j = 0; j < AntGameCanvas.rows + 1; ++j) {
			for (int k = 0; k < AntGameCanvas.columns; ++k) {
				if (redraw || j <= 1) {
					final byte tile = AntGameCanvas.mapCurrent[offset];
					int x = k * AntGameCanvas.frameWidth;
					int y = (j - 1) * AntGameCanvas.frameHeight + AntGameCanvas.scrollPos;
					if (AntGameCanvas.mapMode != 2) {
						x = (AntGameCanvas.rows - 1) * AntGameCanvas.frameWidth
								- j * AntGameCanvas.frameWidth - AntGameCanvas.scrollPos;
						y = k * AntGameCanvas.frameHeight;
					}
					if (tile == 7 && !AntGameCanvas.finishPending) {
						AntGameCanvas.finishPending = true;
						AntGameCanvas.webBottom = y + AntGameCanvas.frameHeight;
						if (x < 64) {
							AntGameCanvas.webTargetX = 40;
							AntGameCanvas.flipDirection = true;
						} else {
							AntGameCanvas.flipDirection = false;
							AntGameCanvas.webTargetX = 90;
						}
					}
					int roll;
					if (tile == 9 && j <= 1 && !AntGameCanvas.mapEnded
							&& (roll = Math.abs(AntGameCanvas.random.nextInt() % 10)) <= 5) {
						if (!AntGameCanvas.ant.active) {
							AntGameCanvas.ant.x = x;
						}
						if (AntGameCanvas.spawnAllowed && AntGameCanvas.tilePlaying
								&& AntGameCanvas.slideDistance > y + 20
								&& roll % 2 == 0) {
							AntGameCanvas.effects.addSprite(new Obstacle(128, 128, x));
						}
					}
					AntGameCanvas.graphics.drawImage(AntGameCanvas.tileFrames[tile - 1],
							x, y, Graphics.TOP | Graphics.LEFT);
					++offset;
				}
			}
		}
		this.advanceMap();
	}

	private void advanceMap() {
		if (AntGameCanvas.scrollPos > AntGameCanvas.frameHeight) {
			AntGameCanvas.scrollPos = 0;
			++this.tileIndex;
			AntGameCanvas.scrollMap();
			if (this.tileIndex == AntGameCanvas.rowsCount && !AntGameCanvas.mapEnded) {
				int loopLimit = 0;
				if (AntGameCanvas.nextLevel != 5) {
					AntGameCanvas.nextLevel = Math
							.abs(AntGameCanvas.random.nextInt() % 3) + 2;
				} else {
					AntGameCanvas.mapEnded = true;
					AntGameCanvas.levelEnd = true;
				}
				++AntGameCanvas.mapLoops;
				if (AntGameCanvas.spawnInterval == 36) {
					loopLimit = 2;
				} else {
					if (AntGameCanvas.spawnInterval == 24) {
						loopLimit = 3;
					} else {
						if (AntGameCanvas.spawnInterval == 12) {
							loopLimit = 4;
						}
					}
				}
				if (AntGameCanvas.mapLoops > loopLimit) {
					AntGameCanvas.nextLevel = 5;
				}
				this.setMapData(buildMap(AntGameCanvas.nextLevel), false);
				this.tileIndex = 0;
			}
			AntGameCanvas.mapCurrent = AntGameCanvas.mapNext;
		}
		if (!AntGameCanvas.mapEnded) {
			if (AntGameCanvas.ant.active) {
				AntGameCanvas.ant.y += AntGameCanvas.hold;
			} else {
				AntGameCanvas.ant.y = 15;
			}
			AntGameCanvas.scrollPos += AntGameCanvas.hold;
			AntGameCanvas.webBottom += AntGameCanvas.hold;
		}
		AntGameCanvas.mapTicks += AntGameCanvas.hold;
		if (!AntGameCanvas.bossActive) {
			AntGameCanvas.droplets.updateAll();
			AntGameCanvas.effects.updateAll();
			AntGameCanvas.heroY += AntGameCanvas.hold;
			AntGameCanvas.slideDistance += AntGameCanvas.hold;
		}
	}

	private static byte[] buildMap(final int section) {
		if (section == 1) {
			return new byte[] { 1, 9, 9, 9, 9, 9, 9, 10, 1, 9, 9, 9, 9, 9, 9,
					10, 1, 9, 9, 9, 9, 9, 9, 10, 1, 9, 9, 9, 9, 9, 9, 10, 1, 9,
					9, 9, 9, 9, 9, 10, 1, 9, 9, 9, 9, 9, 9, 10, 5, 9, 9, 9, 9,
					9, 9, 10, 9, 9, 9, 9, 9, 9, 9, 10, 9, 9, 9, 9, 9, 9, 9, 10,
					8, 8, 8, 8, 8, 8, 8, 8 };
		}
		if (section == 2) {
			return new byte[] { 1, 9, 9, 9, 9, 9, 9, 10, 1, 9, 9, 9, 9, 9, 9,
					10, 1, 9, 9, 9, 9, 9, 9, 10, 1, 9, 9, 9, 9, 9, 9, 10, 1, 9,
					9, 9, 9, 9, 9, 10, 1, 9, 9, 9, 9, 9, 9, 10, 1, 9, 9, 9, 9,
					9, 9, 10, 1, 9, 9, 9, 9, 9, 9, 10, 1, 9, 9, 9, 9, 9, 9, 10,
					1, 9, 9, 9, 9, 9, 9, 10 };
		}
		if (section == 3) {
			return new byte[] { 1, 9, 9, 9, 9, 9, 9, 10, 11, 13, 15, 9, 9, 9,
					9, 10, 7, 12, 14, 9, 9, 9, 9, 10, 7, 7, 1, 9, 9, 9, 9, 10,
					7, 3, 5, 9, 9, 9, 9, 10, 2, 4, 6, 9, 9, 9, 9, 10, 1, 9, 9,
					9, 9, 9, 9, 10, 1, 9, 9, 9, 9, 9, 9, 10, 1, 9, 9, 9, 9, 9,
					9, 10, 1, 9, 9, 9, 9, 9, 9, 10 };
		}
		if (section == 4) {
			return new byte[] { 1, 9, 9, 9, 9, 9, 9, 10, 1, 9, 9, 9, 9, 25, 23,
					21, 1, 9, 9, 9, 9, 24, 22, 7, 1, 9, 9, 9, 9, 10, 7, 7, 1, 9,
					9, 9, 9, 19, 17, 7, 1, 9, 9, 9, 9, 20, 18, 16, 1, 9, 9, 9,
					9, 9, 9, 10, 1, 9, 9, 9, 9, 9, 9, 10, 1, 9, 9, 9, 9, 9, 9,
					10, 1, 9, 9, 9, 9, 9, 9, 10 };
		}
		if (section == 5) {
			return new byte[] { 7, 7, 1, 9, 9, 10, 7, 7, 7, 3, 5, 9, 9, 19, 17,
					7, 2, 4, 6, 9, 9, 20, 18, 16, 1, 9, 9, 9, 9, 9, 9, 10, 1, 9,
					9, 9, 9, 9, 9, 10, 1, 9, 9, 9, 9, 9, 9, 10, 1, 9, 9, 9, 9,
					9, 9, 10, 1, 9, 9, 9, 9, 9, 9, 10, 1, 9, 9, 9, 9, 9, 9, 10,
					1, 9, 9, 9, 9, 9, 9, 10 };
		}
		return null;
	}

	// shifts one row of the next map section into the visible map
	private static void scrollMap() {
		AntGameCanvas.mapNext = new byte[AntGameCanvas.mapCurrent.length + 8];
		final int rowStart = (AntGameCanvas.rowsCount - 1) * AntGameCanvas.columnsCopy;
		if (AntGameCanvas.mapSecond != null) {
			System.arraycopy(AntGameCanvas.mapSecond, rowStart, AntGameCanvas.mapNext, 0, AntGameCanvas.columnsCopy);
			System.arraycopy(AntGameCanvas.mapSecond, 0, AntGameCanvas.mapSecond, AntGameCanvas.columnsCopy, rowStart);
			System.arraycopy(AntGameCanvas.mapCurrent, 0, AntGameCanvas.mapSecond, 0, AntGameCanvas.columnsCopy);
		} else {
			System.arraycopy(AntGameCanvas.mapCurrent, rowStart, AntGameCanvas.mapNext, 0, AntGameCanvas.columnsCopy);
		}
		System.arraycopy(AntGameCanvas.mapCurrent, 0, AntGameCanvas.mapNext, AntGameCanvas.columnsCopy, rowStart + 8);
		AntGameCanvas.mapCurrent = AntGameCanvas.mapNext;
	}
}
