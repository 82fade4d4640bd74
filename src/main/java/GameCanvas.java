/*
 * Runs the whole game on one full-screen canvas. The constructor loads text, images and tile
 * strips, and changeScreen(11) starts a Timer whose task fires every 83 ms to advance the state
 * and request a repaint. paint builds each frame in the static backBuffer: it picks the gameplay,
 * game-over or menu painter from screenId, overlays dialog panels and the wandering spider, then
 * copies the frame to the screen whole or through a growing zoom clip. Key presses are routed by
 * screenId and dialog flags to handlers that mostly set flags for the timer task to act on.
 * loadScreen resets state on a worker thread before calling changeScreen, and gameplay scrolls a
 * tile map by rotating rows between two byte arrays in setMap, paintMap and scrollMap.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screens are integers held in screenId: 11 asks about sound, 12 shows the title, 13 is the main
 * menu, 20 shows credits and then closes the MIDlet, and 21 shows credits under a heading. 30 is
 * the blank state while loadScreen's worker runs, 31 the loading animation, 50 scores, 60
 * instructions, 90 gameplay and 91 options. Almost every field is static, so the timer task, the
 * UI event thread and loadScreen's worker all read and write the same state.
 */
public final class GameCanvas extends FullCanvas implements Runnable {
    /**
     * Set by the constructor so that static helpers can reach the display, the typed text and
     * destroyApp.
     */
    public static MainMidlet midlet;
    public ScoreStore scores;
    public Timer timer;
    public static Image smallFont;
    public static Image mediumFont;
    public static Image largeFont;
    public static Image backBuffer;
    public static Random random = new Random(System.currentTimeMillis());
    public static Graphics backGraphics;
    /**
     * Set by the timer once lifeValue reaches 50 or antCount runs out; while it is true, paint on
     * screen 90 uses drawGameOver instead of drawGame.
     */
    public static boolean gameOver = false;
    public static boolean paused;
    public static boolean pauseMenu = false;
    public static int screenId;
    /**
     * tick raises this once per timer tick and wraps it to 0 at 9999; the many frameCount % n
     * tests drive blinking, periodic spawns and garbage collection.
     */
    public static int frameCount;
    public static int menuIndex;
    public static int pauseIndex;
    public static int optionIndex;
    public String email = "";
    public static SoundPlayer sound;
    public static MusicPlayer advancedSound;
    /**
     * 208 means no transition. Setting it to 0 starts a zoom-in: the timer adds 20 per tick, and
     * paint shows the frame only inside a centred square of this size until it is back at 208.
     */
    public static int transitionY = 208;
    /**
     * Horizontal offset of menu pages. The timer moves it right by 20 per tick to slide a page
     * out, jumps it to -208 once past 208, and slides it back in to 0; keys are ignored while it
     * is not 0.
     */
    public static int slideX = 0;
    /**
     * Side of the clip square that reveals a dialog panel. It grows by 20 per tick while
     * panelShown is set and shrinks by 20 when cleared, and 0 means closed.
     */
    public static int panelHeight = 142;
    public static Image mainMenuBg;
    public static Image background;
    public static Image copyrightImage;
    public static Image bigBugImage;
    public static Image bugEyeImage;
    public static Image bigTitleImage;
    public static Image loadingText;
    public static Image bottomIconImage;
    public static Image shadowImage;
    public static Image indicatorImage;
    public static Image lifeBarImage;
    public static Image heroShadowImage;
    public static Image mainImage;
    public static Image leafImage;
    public static Image waterDropImage;
    public static Image mushroomImage;
    public static Image cryImage;
    public static Image arrowImage;
    public static Image bigHeadImage;
    public static Image spiderMoveImage;
    public static Image spiderFrontImage;
    public static Image spiderHeadImage;
    public static Image spiderSpitImage;
    public static Image heroClimbImage;
    public static Image hitImage;
    public static Image[] spiderLegImages = new Image[4];
    public static Image[] heroSideFrames = new Image[8];
    public static Image[] heroBackFrames = new Image[10];
    public static Image[] swalkFrames = new Image[12];
    public static Image[] stackBugFrames = new Image[14];
    public static Image[] wingFrames = new Image[2];
    public static Image[] arrowFrames = new Image[2];
    public static Image[] dialogFrames = new Image[4];
    public static Image[] borderFrames = new Image[4];
    public static Image[] storyFrames = new Image[2];
    public static Image[] webFrames = new Image[2];
    public static byte[] rawData;
    public static byte[] rawPalette;
    public static String[] menuLines;
    public static String[] menuLines2;
    public static String[] soundOptions;
    public static String[] storyLines;
    public static String pendingText = "";
    public Vector wrappedLines;
    /**
     * Index of the letter that drawText raises in wave mode. It advances on every wave call, so
     * all waving texts share it, and drawLoading also watches it to time the drop.
     */
    public static int loadingStep = 0;
    public static int loadingY = 0;
    /**
     * The basket indicator's x, bounced by the timer between one tile width from either edge,
     * moving basketSpeed pixels per tick in direction basketDir.
     */
    public static int basketX = 22;
    public static int basketDir = 1;
    public static int basketSpeed = 8;
    public static int waveCount = 0;
    public static int menuScroll = 0;
    public static int storyPhase = 0;
    public static int shadowWidth;
    public static int shadowHeight;
    public static int legWidth;
    public static int legHeight;
    public static int loadingWidth;
    public static int loadingHeight;
    /**
     * legFrame alternates 0 and 1 on every hovering drawSpider call; spiderPhase is set by tick to
     * 2 on frames that are multiples of 20 or 25 and to 1 otherwise.
     */
    public static int legFrame = 0;
    public static int spiderPhase = 0;
    public static int dropSide = 0;
    /**
     * Vertical bob of the spider: bobOffset moves by bobStep per hovering draw and bobStep flips
     * sign at plus or minus bobRange.
     */
    public static int bobOffset = 0;
    public static int bobStep = 1;
    public static int bobRange = 5;
    public static int animToggle = 1;
    /**
     * Current position of the menu spider, moved toward targetX and targetY by setTarget.
     */
    public static int shakeX = 0;
    public static int shakeY = 0;
    /**
     * The settled panel size, recorded when the panel finishes opening; drawPanel draws text only
     * while panelHeight equals it.
     */
    public static int panelTarget = 0;
    /**
     * Scroll offset of the story text inside the intro panel, lowered by 1 per tick down to -260.
     */
    public static int panOffset = 0;
    /**
     * Steps of the in-game story dialog, 0 to 3; handlePlayKey moves 0 to 1 and 2 to 3, and
     * closing the panel moves 1 to 2.
     */
    public static int storyState = 0;
    public static int leafTimer = 0;
    public static int targetX = 0;
    public static int targetY = 0;
    public static int targetSide = 0;
    /**
     * Counts setTarget calls that end on the target. The menu wander resets it, and on the exit
     * path it indexes spiderPath so that each arrival selects the next waypoint.
     */
    public static int stillCount = 0;
    public static int moveSpeed = 4;
    public static int heroX = 0;
    public static int heroY = 0;
    /**
     * Holds scrollSpeed while a rule panel or the pause menu stops scrolling; closing the rule
     * panel or choosing Resume copies it back and sets it to 0.
     */
    public static int savedLife = 0;
    /**
     * 8 until the player boosts with 5, then 40; drawGame shows the speed hint only while it is
     * still 8.
     */
    public static int boostLimit = 8;
    /**
     * Becomes scrollSpeed when cry mode ends as the panel closes; a boost sets it to 6 and
     * declining the tutorial sets it to 2.
     */
    public static int speedBoost = 2;
    public static int pauseTicks = 0;
    public static int panelWidth = 115;
    public static int panelBodyHeight = 76;
    /**
     * Tutorial rule states: 0 means the rule was not shown, 1 means its text is in the open panel,
     * and handlePlayKey moves the first one at 1 to 2 when the panel is dismissed.
     */
    public static int ruleWater = 0;
    public static int ruleLeaf = 0;
    public static int ruleMush = 0;
    public static int rulePoison = 0;
    public static int ruleBoss = 0;
    public static int dropY = 208;
    /**
     * Blink counters: a counter set below its limit of 10 makes drawGame or drawHud flash the
     * matching text, and each drawn frame adds 1 until the limit is reached again.
     */
    public static int scoreAnim = 10;
    public static int pointXAnim = 10;
    public static int volume = 1;
    public static int typeTimer = 0;
    /**
     * Rises by 1 every dropInterval frames during play and falls by 1 per tick after a catch;
     * above 40 the bar blinks, and at 50 the game ends.
     */
    public static int lifeValue = 0;
    public static int lifeTarget = 0;
    public static int antCount = 9;
    public static int throwRule = 0;
    public static int score = 0;
    public static int pendingScore = 0;
    public static int pointsX = 0;
    public static int pointsAnim = 10;
    public static int pointCount = 0;
    public static int scoreYAnim = 20;
    public static int scoreDisplay = 0;
    public static int fillTimer = 0;
    /**
     * Frames between lifeValue increments. scrollMap also uses it to choose how many map waves
     * come before the final map: 36 gives 2, 24 gives 3, 12 gives 4, and any other value gives 0.
     */
    public static int dropInterval = 48;
    public static int pointsFade = 10;
    public static int pointsDisplay = 0;
    public static int pointsPopup = 10;
    public static int lifeAnim = 10;
    public static int webAnim = 10;
    public static int webTargetX = 0;
    public static int webBottom = 0;
    public static int webScroll = 0;
    public static int waveToggle = 0;
    public static int exitTimer = 0;
    public int[] typedCounts = new int[10];
    // Waypoints the menu spider follows before a screen change
    public static int[][] spiderPath = {{125, 104}, {110, 72}, {95, 60}, {80, 52}, {65, 60}, {50, 72}, {35, 104}, {50, 126},
            {65, 130}, {80, 136}, {95, 133}, {110, 130}, {186, 104}};
    /**
     * waveEnd starts the slide-out of the current menu page, and fadeOut drives the slide back in
     * after the next page is loaded.
     */
    public static boolean waveEnd = false;
    public static boolean fadeOut = false;
    /**
     * exitRequested sends the slide-out back to the main menu; startGame sends it to the page
     * chosen by menuIndex.
     */
    public static boolean exitRequested = false;
    public static boolean startGame = false;
    /**
     * True right after setMap so that the next paintMap redraws every tile row, not only the top
     * two.
     */
    public static boolean firstPaint = true;
    public static boolean showKeyHint = false;
    public static boolean exitDialog = false;
    public static boolean moveRight = false;
    public static boolean moveDown = false;
    public static boolean panelShown = false;
    public static boolean skipDialog = false;
    public static boolean restartDialog = false;
    /**
     * Set when a page change is pending; pickTarget then sends the spider along spiderPath instead
     * of letting it wander.
     */
    public static boolean pendingSoftKey = false;
    public static boolean upHeld = false;
    public static boolean downHeld = false;
    /**
     * False while the intro story panel is shown before play and true during play; many gameplay
     * branches are gated on it.
     */
    public static boolean storyActive = false;
    public static boolean tutorialDialog = false;
    public static boolean tutorialAccepted = false;
    public static boolean bossShown = false;
    public static boolean ruleActive = false;
    public static boolean showPanel = false;
    public static boolean panelGrow = false;
    public static boolean bossHurt = false;
    public static boolean eatPending = false;
    public static boolean gameEnded = false;
    public static boolean webReady = true;
    public static boolean vibrationOn = true;
    public static boolean nameDone = false;
    public static boolean bossLevel = false;
    public static boolean hitSomething = false;
    public static boolean won = false;
    public static boolean spitReady = false;
    public static boolean leafDone = false;
    public static boolean webShown = false;
    public static boolean hardFlag = false;
    public static boolean lifeLost = false;
    public static boolean bossFight = false;
    /**
     * Latch that lets pickTarget set waveEnd only once per trip along spiderPath.
     */
    public static boolean softKeyDown = false;
    public static boolean rescueFlag = false;
    public static boolean cryMode = false;
    public static boolean allowKey = false;
    public static boolean quitDialog = false;
    public static boolean mushroomOn = false;
    public static boolean lifeBlink = false;
    public static boolean leftHeld = false;
    public static boolean rightLast = false;
    public static boolean dropping = false;
    public static Player2 spider;
    public static SpriteList waterDrops;
    public static SpriteList enemies;
    public static SpriteList spits;
    /**
     * Used both on menus, where the timer makes it visible every 15 frames, and in play, where the
     * timer tests it against the basket.
     */
    public static FlashSprite ant;
    public static Boss boss;
    public static int tileW;
    public static int tileH;
    public static int tilesPerRow;
    public static int tilesPerCol;
    public static int rowBytes;
    public static int rowCount;
    public static int tailBytes;
    public static int waveType;
    /**
     * mapData is the map being scrolled, and mapDataAlt is the next map, fed in row by row;
     * scrollMap rotates rows between the two.
     */
    public static byte[] mapData;
    public static byte[] mapDataAlt;
    public static byte[] scrollBuffer;
    /**
     * Holds 56 tile images; a map byte t is drawn with mapTiles[t - 1].
     */
    public static Image[] mapTiles = new Image[56];
    /**
     * An off-screen buffer one tile larger than the screen in each direction, so that a partly
     * scrolled row still fits.
     */
    public Image offscreen;
    public Graphics offGraphics;
    /**
     * Pixel offset of the tile rows within one tile height; scrollMap adds scrollSpeed to it and
     * starts a new row once it passes tileH.
     */
    public static byte rowOffset;
    /**
     * 2 selects vertical scrolling with rows across the screen; any other value lays rows out as
     * columns scrolling horizontally.
     */
    public static byte orientation;
    public byte rowCounter;
    public static int scrollSpeed;
    public static boolean mapDone;
    /**
     * Per-leaf state for the two falling leaves drawn by updateLeaf, indexed 0 and 1.
     */
    public int[] startX = {0, 0};
    public int[] startY = {0, 0};
    public int[] range = {0, 0};
    public int[] curX = {0, 0};
    public int[] curY = {0, 0};
    public int[] speedX = {1, 1};
    public boolean[] needReset = {true, true};

    /**
     * Loads everything the screens need, in groups separated by calls to advance() on the midlet's
     * canvas. Images kept in static fields are loaded only while still null; loadImage returns
     * null on failure, so a later GameCanvas retries them and reuses the ones that loaded. rawData
     * and rawPalette are overwritten before each batch of buildPng calls, so each batch must come
     * right after its own pair of readResource calls.
     */
    public GameCanvas(MainMidlet application) {
        midlet = application;
        menuLines = readLines("/English/menu.txt");
        menuLines2 = readLines("/English/menu2.txt");
        soundOptions = new String[]{"Sound On", "Vibration On"};
        String[] hintLabels = {"Phone No:", "Message"};
        String[][] charTable = {{".", ",", "1", "!", "?", "@", "(", ")", "/", "&", "'", "*", "#"}, {"a", "b", "c", "2"},
                                {"d", "e", "f", "3"}, {"g", "h", "i", "4"}, {"j", "k", "l", "5"}, {"m", "n", "o", "6"},
                                {"p", "q", "r", "s", "7"}, {"t", "u", "v", "8"}, {"w", "x", "y", "z", "9"}, {" ", "0"}};

        // typedCounts starts at all zeros; the timer clears it again after it appends pendingText.
        for (int index = 0; index < 10; index++) {
            typedCounts[index] = 0;
        }

        paused = false;
        if (bigHeadImage == null) {
            bigHeadImage = loadImage("/UI/bigHead.png");
        }

        application.canvas.advance();
        rawData = PngHelper.readResource("/UI/topBorder.d", 5280);
        rawPalette = PngHelper.readResource("/UI/topBorder.p", 48);

        int borderIndex;
        // Border frames 0 and 1 come from the top-border data and 2 and 3 from the side-border
        // data. drawScreen puts 0 at the top, 1 at the bottom, 2 at the left edge and 3 at the
        // right edge.
        for (borderIndex = 0; borderIndex < 2; borderIndex++) {
            borderFrames[borderIndex] = PngHelper.buildPng(176, 15, 16, rawData, rawPalette, 0, borderIndex * 2, 0, 0);
        }

        rawData = PngHelper.readResource("/UI/sideBorder.d", 2850);
        rawPalette = PngHelper.readResource("/UI/sideBorder.p", 48);

        for (borderIndex = 2; borderIndex < 4; borderIndex++) {
            borderFrames[borderIndex] = PngHelper.buildPng(15, 190, 16, rawData, rawPalette, 0, (borderIndex - 2) * 4, 0, 0);
        }

        if (mainImage == null) {
            mainImage = loadImage("/UI/Main.png");
        }

        if (waterDropImage == null) {
            waterDropImage = loadImage("/Characters/Waterdrop.png");
        }

        if (spiderMoveImage == null) {
            spiderMoveImage = loadImage("/Characters/Spidermove.png");
        }

        if (spiderFrontImage == null) {
            spiderFrontImage = loadImage("/Characters/Spiderfront.png");
        }

        if (spiderHeadImage == null) {
            spiderHeadImage = loadImage("/Characters/Spiderhead.png");
        }

        if (spiderSpitImage == null) {
            spiderSpitImage = loadImage("/Characters/Spiderspit.png");
        }

        if (hitImage == null) {
            hitImage = loadImage("/Characters/Hit.png");
        }

        application.canvas.advance();

        // Loads story001.png and story002.png; drawPanel shows the first until panOffset passes
        // -130 and the second after that.
        for (borderIndex = 0; borderIndex < 2; borderIndex++) {
            storyFrames[borderIndex] = loadImage("/UI/story00" + (borderIndex + 1) + ".png");
        }

        rawData = PngHelper.readResource("/Characters/web.d", 9790);
        rawPalette = PngHelper.readResource("/Characters/web.p", 6);

        // The two web halves, which drawGame places side by side at x 0 and 88 during the boss
        // level.
        for (borderIndex = 0; borderIndex < 2; borderIndex++) {
            webFrames[borderIndex] = PngHelper.buildPng(89, 110, 2, rawData, rawPalette, 0, borderIndex * 4, 0, 0);
        }

        rawData = PngHelper.readResource("/Map/Map.d", 18876);
        rawPalette = PngHelper.readResource("/Map/Map.p", 189);

        // This loop fills slots 0 to 38. When it reaches 38, the block below fills slots 39 to 55
        // with 17 more tiles, so all 56 slots of mapTiles are set before paintMap indexes them by
        // map byte minus one.
        for (borderIndex = 0; borderIndex < 39; borderIndex++) {
            mapTiles[borderIndex] = PngHelper.buildPng(22, 22, 63, rawData, rawPalette, -1, 0, borderIndex, 0);

            if (borderIndex == 38) {
                mapTiles[borderIndex + 1] = PngHelper.buildPng(22, 22, 63, rawData, rawPalette, -1, 4, borderIndex - 38, 0);
                mapTiles[borderIndex + 2] = PngHelper.buildPng(22, 22, 63, rawData, rawPalette, -1, 4, borderIndex - 37, 0);
                mapTiles[borderIndex + 3] = PngHelper.buildPng(22, 22, 63, rawData, rawPalette, -1, 6, borderIndex - 36, 0);
                mapTiles[borderIndex + 4] = PngHelper.buildPng(22, 22, 63, rawData, rawPalette, -1, 6, borderIndex - 35, 0);
                mapTiles[borderIndex + 5] = PngHelper.buildPng(22, 22, 63, rawData, rawPalette, -1, 6, borderIndex - 34, 0);
                mapTiles[borderIndex + 6] = PngHelper.buildPng(22, 22, 63, rawData, rawPalette, -1, 6, borderIndex - 33, 0);
                mapTiles[borderIndex + 7] = PngHelper.buildPng(22, 22, 63, rawData, rawPalette, -1, 6, borderIndex - 32, 0);
                mapTiles[borderIndex + 8] = PngHelper.buildPng(22, 22, 63, rawData, rawPalette, -1, 4, borderIndex - 36, 0);
                mapTiles[borderIndex + 9] = PngHelper.buildPng(22, 22, 63, rawData, rawPalette, -1, 4, borderIndex - 35, 0);
                mapTiles[borderIndex + 10] = PngHelper.buildPng(22, 22, 63, rawData, rawPalette, -1, 4, borderIndex - 34, 0);
                mapTiles[borderIndex + 11] = PngHelper.buildPng(22, 22, 63, rawData, rawPalette, -1, 4, borderIndex - 33, 0);
                mapTiles[borderIndex + 12] = PngHelper.buildPng(22, 22, 63, rawData, rawPalette, -1, 4, borderIndex - 32, 0);
                mapTiles[borderIndex + 13] = PngHelper.buildPng(22, 22, 63, rawData, rawPalette, -1, 2, borderIndex - 36, 0);
                mapTiles[borderIndex + 14] = PngHelper.buildPng(22, 22, 63, rawData, rawPalette, -1, 2, borderIndex - 35, 0);
                mapTiles[borderIndex + 15] = PngHelper.buildPng(22, 22, 63, rawData, rawPalette, -1, 2, borderIndex - 34, 0);
                mapTiles[borderIndex + 16] = PngHelper.buildPng(22, 22, 63, rawData, rawPalette, -1, 2, borderIndex - 33, 0);
                mapTiles[borderIndex + 17] = PngHelper.buildPng(22, 22, 63, rawData, rawPalette, -1, 2, borderIndex - 32, 0);
            }
        }

        rawData = PngHelper.readResource("/UI/arrow.d", 170);
        rawPalette = PngHelper.readResource("/UI/arrow.p", 9);
        // drawPanel picks arrowFrames 1 at storyState 0 or 3 and frame 0 otherwise; the timer uses
        // frame 0's size to decide when a panel is fully open.
        arrowFrames[0] = PngHelper.buildPng(17, 10, 3, rawData, rawPalette, 0, 0, 0, 0);
        arrowFrames[1] = PngHelper.buildPng(17, 10, 3, rawData, rawPalette, 0, 4, 0, 0);
        if (arrowImage == null) {
            arrowImage = loadImage("/UI/arrow.png");
        }

        if (mainMenuBg == null) {
            mainMenuBg = loadImage("/UI/Mainmenubg.png");
        }

        application.canvas.advance();
        if (bigTitleImage == null) {
            bigTitleImage = loadImage("/UI/Bigtitle.png");
        }

        if (indicatorImage == null) {
            indicatorImage = loadImage("/UI/Indicator.png");
        }

        application.canvas.advance();
        if (background == null) {
            background = loadImage("/Bg.png");
        }

        if (bottomIconImage == null) {
            bottomIconImage = loadImage("/UI/BottomIcon.png");
        }

        if (mushroomImage == null) {
            mushroomImage = loadImage("/Characters/Mashroom.png");
        }

        // Loaded on every construction, unlike the null-guarded images.
        copyrightImage = loadImage("/Others/copyRight.png");
        rawData = PngHelper.readResource("/Characters/HeroSide.d", 6960);
        rawPalette = PngHelper.readResource("/Characters/HeroSide.p", 36);

        // Two passes over the same data with different offset arguments give frames 0 to 3 and 4
        // to 7.
        for (borderIndex = 0; borderIndex < 4; borderIndex++) {
            heroSideFrames[borderIndex] = PngHelper.buildPng(29, 60, 12, rawData, rawPalette, 0, 0, borderIndex, 0);
            heroSideFrames[borderIndex + 4] = PngHelper.buildPng(29, 60, 12, rawData, rawPalette, 0, 4, borderIndex, 0);
        }

        for (borderIndex = 0; borderIndex < 2; borderIndex++) {
            wingFrames[borderIndex] = loadImage("/UI/Wing0" + (borderIndex + 1) + ".png");
        }

        if (heroClimbImage == null) {
            heroClimbImage = loadImage("/Characters/Heroclimb.png");
        }

        rawData = PngHelper.readResource("/Characters/HeroBack.d", 15360);
        rawPalette = PngHelper.readResource("/Characters/HeroBack.p", 48);

        // Eight frames go in slots 0 to 7, and the first two indices also produce slots 8 and 9
        // from the second offset.
        for (borderIndex = 0; borderIndex < 8; borderIndex++) {
            heroBackFrames[borderIndex] = PngHelper.buildPng(32, 60, 16, rawData, rawPalette, 0, 0, borderIndex, 0);
            if (borderIndex < 2) {
                heroBackFrames[borderIndex + 8] = PngHelper.buildPng(32, 60, 16, rawData, rawPalette, 0, 4, borderIndex, 0);
            }
        }

        rawData = PngHelper.readResource("/Characters/Swalk.d", 6192);
        rawPalette = PngHelper.readResource("/Characters/Swalk.p", 39);

        // Slots 0 to 5 and 6 to 11 come from the two offsets, six frames each.
        for (borderIndex = 0; borderIndex < 6; borderIndex++) {
            swalkFrames[borderIndex] = PngHelper.buildPng(24, 43, 13, rawData, rawPalette, 0, 0, borderIndex, 0);
            swalkFrames[borderIndex + 6] = PngHelper.buildPng(24, 43, 13, rawData, rawPalette, 0, 4, borderIndex, 0);
        }

        application.canvas.advance();
        rawData = PngHelper.readResource("/Characters/StackBugs.d", 11840);
        rawPalette = PngHelper.readResource("/Characters/StackBugs.p", 36);

        // Ten frames go in slots 0 to 9, and the first four indices also fill slots 10 to 13.
        for (borderIndex = 0; borderIndex < 10; borderIndex++) {
            stackBugFrames[borderIndex] = PngHelper.buildPng(32, 37, 12, rawData, rawPalette, 0, 0, borderIndex, 0);
            if (borderIndex < 4) {
                stackBugFrames[borderIndex + 10] = PngHelper.buildPng(32, 37, 12, rawData, rawPalette, 0, 4, borderIndex, 0);
            }
        }

        application.canvas.advance();
        if (leafImage == null) {
            leafImage = loadImage("/Characters/Leaf.png");
        }

        if (cryImage == null) {
            cryImage = loadImage("/UI/cry.png");
        }

        if (bigBugImage == null) {
            bigBugImage = loadImage("/UI/Bigbug.png");
        }

        application.canvas.advance();
        if (lifeBarImage == null) {
            lifeBarImage = loadImage("/UI/Lifebar.png");
        }

        if (heroShadowImage == null) {
            heroShadowImage = loadImage("/UI/Herosh.png");
        }

        if (bugEyeImage == null) {
            bugEyeImage = loadImage("/UI/bugeye.png");
        }

        rawData = PngHelper.readResource("/UI/Dialogboxc.d", 36);
        rawPalette = PngHelper.readResource("/UI/Dialogboxc.p", 9);

        // The four 6 x 6 corners of the dialog box; drawBox places 3 top-left, 0 top-right, 2
        // bottom-left and 1 bottom-right.
        for (borderIndex = 0; borderIndex < 4; borderIndex++) {
            dialogFrames[borderIndex] = PngHelper.buildPng(6, 6, 3, rawData, rawPalette, 0, borderIndex, 0, 0);
        }

        // The player sprite starts at x -35, left of the visible 176 x 208 area; restarts and boss
        // transitions put it at -88, 203.
        spider = new Player2(-35, 203, 176, 208);
        application.canvas.advance();
        ant = new FlashSprite(45, 4, 176, 208);
        // backBuffer is static and created only once, so every GameCanvas draws into the same 176
        // x 208 buffer.
        if (backGraphics == null) {
            backBuffer = Image.createImage(176, 208);
            backGraphics = backBuffer.getGraphics();
        }

        String recordName = "";
        String recordData = "";
        application.canvas.advance();
        // getAppProperty returns null when the property is missing, and the field is kept as an
        // empty string in that case.
        email = application.getAppProperty("email");
        if (email == null) {
            email = "";
        }

        // If the first construction throws, a second one is tried with empty data, so scores is
        // set unless that one throws as well.
        try {
            scores = new ScoreStore(recordName, recordData);
        }
        catch (Exception exception) {
            scores = new ScoreStore(recordName, "");
        }

        // waterDrops collects the Passenger sprites thrown with 5, enemies the Dart added every 30
        // frames, and spits the Obstacle sprites spawned from map tiles.
        waterDrops = new SpriteList();
        enemies = new SpriteList();
        spits = new SpriteList();
        application.canvas.advance();
    }

    /**
     * Reads a text resource into an array of lines. Each byte becomes one char, CR bytes are
     * dropped, and a backslash, u and four hex digits become one char. For example, the bytes A,
     * LF, B, LF count 3 lines from the LFs, the trailing LF brings that to 2, and the result is
     * "A" and "B". A missing resource leaves the buffer empty and returns a one-element array
     * whose entry is null.
     */
    private static String[] readLines(String resourceName) {
        // The lookup goes through String's class; the paths passed in all start with "/", which
        // makes them absolute from the jar root.
        InputStream stream = resourceName.getClass().getResourceAsStream(resourceName);
        // Starts at 1 because the text after the last newline is a line too; a newline that ends
        // the file starts no line.
        int lineCount = 1;
        StringBuffer buffer = new StringBuffer();

        try {
            if (stream != null) {
                int current;
                while ((current = stream.read()) != -1) {
                    // Dropping CR makes files with CRLF line ends split the same way as LF-only
                    // files.
                    if (current != 13) {
                        buffer.append((char)current);
                    }

                    if (((char)current) == '\n') {
                        lineCount++;
                    }
                }

                stream.close();
            }
        }
        catch (IOException exception) {
            System.out.println("Error " + exception);
        }

        // A final LF ends the last line instead of starting an empty one, so the count goes down
        // by one.
        if (buffer.length() > 0 && buffer.charAt(buffer.length() - 1) == '\n') {
            lineCount--;
        }
        String[] lines = new String[lineCount];
        int bufferLength = buffer.length();
        StringBuffer currentLine = new StringBuffer();
        int lineIndex = 0;

        // Each LF closes a line, and the last char closes the final line when no LF follows it.
        // The last-char test comes before the escape test, so a backslash that is the final char
        // is kept as it is.
        for (int charIndex = 0; charIndex < bufferLength; charIndex++) {
            if (buffer.charAt(charIndex) == '\n') {
                lines[lineIndex++] = currentLine.toString();
                currentLine = new StringBuffer();
            } else if (charIndex == bufferLength - 1) {
                currentLine.append(buffer.charAt(charIndex));
                lines[lineIndex++] = currentLine.toString();
                currentLine = new StringBuffer();
            } else if (buffer.charAt(charIndex) == '\\' && buffer.charAt(charIndex + 1) == 'u') {
                // \\uXXXX escape in the text resource
                StringBuffer escapeBuffer = new StringBuffer();
                char[] hexChars = new char[]{buffer.charAt(charIndex + 2), buffer.charAt(charIndex + 3), buffer.charAt(charIndex + 4), buffer.charAt(charIndex + 5)};
                escapeBuffer.append(hexChars);
                char decoded = (char)Integer.parseInt(escapeBuffer.toString(), 16);
                charIndex += 5;
                currentLine.append(decoded);
            } else {
                currentLine.append(buffer.charAt(charIndex));
            }
        }

        return lines;
    }

    public final void paint(Graphics graphics) {
        backGraphics.setClip(0, 0, 176, 208);
        backGraphics.setColor(0);
        backGraphics.fillRect(0, 0, 176, 208);
        // Screen 90 draws gameplay or game over; every other screen goes through drawScreen.
        switch (screenId) {
            case 90:
                if (!gameOver) {
                    drawGame();
                    break;
                } else {
                    drawGameOver();
                    break;
                }
            default:
                drawScreen();
                break;
        }

        // The exit panel is drawn over whatever screen is active.
        if (exitDialog) {
            drawPanel();
        }

        // Since && binds tighter than ||, the spider is drawn here whenever the exit dialog is up,
        // or when targetSide is 1 on any screen except 11, 12, 20 and 31. drawScreen draws it
        // earlier, under the page, when targetSide is 0, so targetSide chooses the layer.
        if (exitDialog || targetSide == 1 && screenId != 11 && screenId != 12 && screenId != 31 && screenId != 20) {
            drawSpider(backGraphics, shakeX, shakeY, dropSide, true, 0);
        }

        // During a zoom the timer grows transitionY by 20 per tick, from 0 to 200 and then 220,
        // which is clamped to 208, so a zoom lasts about 11 ticks before the whole frame is copied
        // normally.
        if (transitionY != 208) {
            drawZoomed(graphics, backBuffer, transitionY);
        } else {
            graphics.drawImage(backBuffer, 0, 0, 0);
        }
    }

    /**
     * Shows a size x size square of the image centred at 88,104. For example, size 40 clips to
     * 68,84 through 108,124.
     */
    private static void drawZoomed(Graphics graphics, Image image, int size) {
        int imageX = 88 - size / 2;
        int imageY = 104 - size / 2;
        int centerX = 88;
        int centerY = 104;
        graphics.setClip(imageX, imageY, size, size);
        // Centring the 176 x 208 image on 88,104 puts its corner at 0,0, so only the clip changes
        // what is seen and nothing shifts.
        graphics.drawImage(image, centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
    }

    /**
     * bigHeadImage holds two frames side by side. The clip shows one frame's width, and
     * waveToggle, flipped every 5 frames by the timer during game over, shifts the image to show
     * the other. Once restartDialog is set, the panel replaces the title and the icon.
     */
    private void drawGameOver() {
        int imageWidth = bigHeadImage.getWidth() / 2;
        int imageHeight = bigHeadImage.getHeight();
        backGraphics.drawImage(mainMenuBg, 0, 0, Graphics.TOP | Graphics.LEFT);
        backGraphics.drawImage(cryImage, 88, 104 - cryImage.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
        backGraphics.setClip(46, 75, imageWidth, imageHeight);
        backGraphics.drawImage(bigHeadImage, 46 - waveToggle * imageWidth, 75, Graphics.TOP | Graphics.LEFT);
        backGraphics.setClip(0, 0, 176, 208);
        if (!restartDialog) {
            drawText(backGraphics, "GAME OVER!", 88, 52, 2, 1, 1, 0);
            drawLifeIcon(159 + slideX, 206, 1);
        } else {
            drawPanel();
        }

        for (int index = 0; index < 2; index++) {
            updateLeaf(index);
        }
    }

    /**
     * Splits text into lines no wider than maxWidth, as measured by textWidth in the given font.
     * Until the first space or newline it adds chars one by one, starting a new line when the line
     * so far is already too wide. After that it collects whole words, and at each space, newline
     * or final char it either appends a space and the word or, if that would overflow, flushes the
     * line and starts a new one. Newlines only separate words and never force a break.
     */
    private Vector wrapText(String text, int maxWidth, int font) {
        Vector wrapped = new Vector();
        String currentLine = "";
        String currentWord = "";
        String charBuffer = "";
        int phase = 0;

        for (int index = 0; index < text.length(); index++) {
            // The width test runs before the char is added, so a line built in this first run can
            // end one char past maxWidth; the final block below breaks it if it is still too wide.
            if (text.charAt(index) != ' ' && text.charAt(index) != '\n' && phase == 0) {
                if (textWidth(currentLine, font) > maxWidth) {
                    wrapped.addElement(currentLine);
                    currentLine = text.charAt(index) + "";
                } else {
                    currentLine = currentLine + text.charAt(index);
                }
            } else if (phase == 1 && text.charAt(index) != ' ' && text.charAt(index) != '\n') {
                currentWord = currentWord + text.charAt(index);
            }

            if (phase == 1 && (text.charAt(index) == ' ' || text.charAt(index) == '\n' || index == text.length() - 1)) {
                if (textWidth(currentLine + " " + currentWord, font) > maxWidth) {
                    wrapped.addElement(currentLine);
                    currentLine = currentWord;
                    currentWord = "";
                    // A word wider than maxWidth on its own is cut. charBuffer grows one char at a
                    // time, and at the first char that makes it too wide, the chars before it
                    // become a line and the rest stays in currentLine for another pass.
                    while (textWidth(currentLine, font) > maxWidth) {
                        for (int charIndex = 0; charIndex < currentLine.length(); charIndex++) {
                            charBuffer = charBuffer + currentLine.charAt(charIndex);
                            if (textWidth(charBuffer, font) > maxWidth) {
                                wrapped.addElement(charBuffer.substring(0, charIndex));
                                charBuffer = "";
                                currentLine = currentLine.substring(charIndex, currentLine.length());
                                break;
                            }
                        }
                    }
                } else {
                    currentLine = currentLine + " " + currentWord;
                    currentWord = "";
                }
            }

            // The switch to phase 1 comes after both tests, so the first space only ends phase 0
            // and does not run a word check itself.
            if (phase == 0 && (text.charAt(index) == ' ' || text.charAt(index) == '\n')) {
                phase = 1;
            }
        }

        // After the loop the pending word either joins the last line or, if it would overflow,
        // starts a line of its own.
        if (textWidth(currentLine + " " + currentWord, font) > maxWidth) {
            wrapped.addElement(currentLine);
            currentLine = currentWord;
            currentWord = "";
        }

        if (currentWord != "") {
            currentLine = currentLine + " " + currentWord;
        }

        if (currentLine != "") {
            while (textWidth(currentLine, font) > maxWidth) {
                for (int charIndex = 0; charIndex < currentLine.length(); charIndex++) {
                    charBuffer = charBuffer + currentLine.charAt(charIndex);
                    if (textWidth(charBuffer, font) > maxWidth) {
                        wrapped.addElement(charBuffer.substring(0, charIndex));
                        charBuffer = "";
                        currentLine = currentLine.substring(charIndex, currentLine.length());
                        break;
                    }
                }
            }

            // A trailing space in the input is kept at the end of the last line.
            if (text.charAt(text.length() - 1) == ' ') {
                currentLine = currentLine + " ";
            }

            wrapped.addElement(currentLine);
        }

        return wrapped;
    }

    /**
     * Lines are placed lineHeight apart from y: with y 84 and lineHeight 13, three lines land at
     * 84, 97 and 110. The wrapped result is kept in wrappedLines and replaced on every call.
     */
    private void drawWrapped(String text, int x, int y, int maxWidth, int font, int align, int lineHeight) {
        wrappedLines = wrapText(text, maxWidth, font);
        int lineCount = wrappedLines.size();

        for (int index = 0; index < lineCount; index++) {
            drawText(backGraphics, wrappedLines.elementAt(index).toString(), x, y + index * lineHeight, font, align, 0, 0);
        }
    }

    /**
     * Draws the spider and advances its shared animation state, so each call, not each frame,
     * moves the animation on. With hover set, bobOffset steps by bobStep and legFrame alternates
     * between 0 and 1. Style 0 draws a leg frame and a clipped slice of shadowImage; any other
     * style draws the winged title bug and its eye.
     */
    public static void drawSpider(Graphics graphics, int x, int y, int side, boolean hover, int style) {
        if (animToggle == 1) {
            animToggle = 2;
        } else if (animToggle == 2) {
            animToggle = 1;
        }

        if (hover) {
            bobOffset += bobStep;
            if (legFrame == 0) {
                legFrame = 1;
            } else if (legFrame == 1) {
                legFrame = 0;
            }
        }

        // y cancels out, so this reverses bobStep once bobOffset reaches bobRange or -bobRange.
        // With bobRange 3 and a step of 1, the offset runs 1, 2, 3, 2, 1, 0, -1, -2, -3, -2 and so
        // on.
        if (y + bobRange <= y + bobOffset || y - bobRange >= y + bobOffset) {
            bobStep = -bobStep;
        }

        // Style 0 draws nothing once x plus the leg offset reaches 176, the right edge. Side 0
        // uses leg frames 0 and 1 and puts the body 10 px right; side 1 uses frames 2 and 3 and
        // puts it 6 px left.
        if (style == 0) {
            int legOffset = side == 0 ? 10 : -6;
            if (x + legOffset < 176) {
                if (side == 0) {
                    graphics.setClip(x, y + bobOffset + 4, legWidth, legHeight);
                    graphics.drawImage(spiderLegImages[legFrame], x, y + bobOffset + 4, Graphics.TOP | Graphics.LEFT);
                    // This clip limits the shadowImage draw below, which shifts the strip up by
                    // (spiderPhase - 1) rows, so spiderPhase 2 shows the strip's second row.
                    graphics.setClip(x + 10 + legFrame, y + bobOffset - 6 + legFrame, shadowWidth, shadowHeight);
                } else {
                    graphics.setClip(x, y + bobOffset + 4, legWidth, legHeight);
                    graphics.drawImage(spiderLegImages[legFrame + 2], x, y + bobOffset + 4, Graphics.TOP | Graphics.LEFT);
                    graphics.setClip(x - 6 + legFrame, y + bobOffset - 6 + legFrame, shadowWidth, shadowHeight);
                }
            }

            if (x + legOffset < 176) {
                graphics.drawImage(shadowImage, x + legOffset + legFrame, y + bobOffset - 6 + legFrame - (spiderPhase - 1) * shadowHeight, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            // This branch draws on backGraphics whatever graphics was passed. The wing frame
            // follows legFrame, and the eye overlay appears only while spiderPhase is 2.
            backGraphics.drawImage(wingFrames[legFrame], x + 65, y + bobOffset + 93 + (legFrame * legFrame + 1), Graphics.BOTTOM | Graphics.LEFT);
            backGraphics.drawImage(bigBugImage, x, y + bobOffset, Graphics.TOP | Graphics.LEFT);
            if (spiderPhase == 2) {
                backGraphics.drawImage(bugEyeImage, x + 3, y + bobOffset + 23, Graphics.TOP | Graphics.LEFT);
            }
        }

        graphics.setClip(0, 0, 176, 208);
    }

    /**
     * Moves and draws one falling leaf. A leaf due for reset gets a start x of index times 132
     * plus 0 to 43, so leaf 0 stays at the left and leaf 1 near the right, a start y of -10 to
     * -217 above the screen, and a sway range of 10 to 19 px. Each call moves it down 1 px and
     * sideways by speedX, reversing direction once it strays more than range from startX.
     */
    private void updateLeaf(int leafIndex) {
        if (needReset[leafIndex]) {
            startX[leafIndex] = leafIndex * 176 * 3 / 4 + Math.abs(random.nextInt() % 44);
            startY[leafIndex] = -10 - Math.abs(random.nextInt() % 208);
            curX[leafIndex] = startX[leafIndex];
            curY[leafIndex] = startY[leafIndex];
            needReset[leafIndex] = false;
            range[leafIndex] = 10 + Math.abs(random.nextInt() % 10);
        }

        // Once the leaf is below 228, 20 px past the bottom, it is flagged and respawns on the
        // next call; this call still moves and draws it.
        if (curY[leafIndex] > 228) {
            needReset[leafIndex] = true;
        }

        curY[leafIndex]++;
        curX[leafIndex] += speedX[leafIndex];
        if (curX[leafIndex] > startX[leafIndex] + range[leafIndex]) {
            speedX[leafIndex] = -speedX[leafIndex];
        } else if (curX[leafIndex] < startX[leafIndex] - range[leafIndex]) {
            speedX[leafIndex] = -speedX[leafIndex];
        }

        // The clip shows only the first third of leafImage, one of its three frames.
        backGraphics.setClip(curX[leafIndex], curY[leafIndex], leafImage.getWidth() / 3, leafImage.getHeight());
        backGraphics.drawImage(leafImage, curX[leafIndex], curY[leafIndex], Graphics.TOP | Graphics.LEFT);
        backGraphics.setClip(0, 0, 176, 208);
    }

    /**
     * bottomIconImage is a strip of 15x15 icons, and frame selects one. The y value is the icon's
     * bottom edge.
     */
    private static void drawLifeIcon(int x, int y, int frame) {
        // Icons whose left x or bottom y is at or past the screen edge are skipped. For example,
        // frame 3 at x 40 draws the strip at x -5, so the clip from 40 to 54 shows the fourth
        // icon.
        if (x >= 176 || y >= 208) {
            return;
        }

        backGraphics.setClip(x, y - 15, 15, 15);
        backGraphics.drawImage(bottomIconImage, x - frame * 15, y, Graphics.BOTTOM | Graphics.LEFT);
        backGraphics.setClip(0, 0, 176, 208);
    }

    /**
     * Below 100 percent it draws the word "Loading" with a wave and a drop above it. When
     * loadingStep, advanced by drawText on every call, reaches 3 (half of 7), the drop jumps 10 px
     * above its rest line at y - shadowHeight - loadingHeight and then falls back 3 px per call.
     * At 100 or more the spider flies off instead, 4 px right and 4 px up per call.
     */
    public static void drawLoading(Graphics graphics, int x, int y, int blink, int percent) {
        if (percent < 100) {
            String label = "Loading";
            if (loadingStep == label.length() / 2) {
                loadingY = y - shadowHeight - loadingHeight - 10;
            } else {
                loadingY += 3;
                if (loadingY > y - shadowHeight - loadingHeight) {
                    loadingY = y - shadowHeight - loadingHeight;
                }
            }

            graphics.drawImage(loadingText, x - loadingWidth / 2, loadingY + shadowHeight - 3, Graphics.TOP | Graphics.LEFT);
            graphics.setClip(x - shadowWidth / 2, loadingY, shadowWidth, shadowHeight);
            graphics.drawImage(shadowImage, x - shadowWidth / 2, loadingY - shadowHeight, Graphics.TOP | Graphics.LEFT);
            graphics.setClip(0, 0, 176, 208);
            drawText(graphics, label, x, y, 2, 1, blink, 0);
        } else {
            shakeX += 4;
            shakeY -= 4;
            drawSpider(backGraphics, x + shakeX, y + shakeY - legHeight / 2, 1, true, 0);
        }
    }

    /**
     * Draws the life bar anchored at its bottom-right corner x,y and covers it with black from the
     * top, lifeValue * 47 / 50 px tall, so a higher lifeValue hides more of the bar: 25 covers 23
     * px and 50 covers 47. While hardFlag is set or the bar blinks (lifeBlink with lifeAnim below
     * 10), it appears only on even frames and lifeAnim counts up.
     */
    private static void drawHud(int x, int y) {
        int barWidth = lifeBarImage.getWidth();
        int barHeight = lifeBarImage.getHeight();
        int fillHeight = lifeValue * 47 / 50;
        backGraphics.drawImage(heroShadowImage, x + 3, y - 2 - barHeight, Graphics.BOTTOM | Graphics.RIGHT);
        if (!hardFlag && (!lifeBlink || lifeAnim >= 10)) {
            backGraphics.drawImage(lifeBarImage, x, y, Graphics.BOTTOM | Graphics.RIGHT);
            backGraphics.setColor(0, 0, 0);
            backGraphics.fillRect(x - barWidth + 2, y - barHeight + 2, 10, fillHeight);
        } else {
            if (frameCount % 2 == 0) {
                backGraphics.drawImage(lifeBarImage, x, y, Graphics.BOTTOM | Graphics.RIGHT);
                backGraphics.setColor(0, 0, 0);
                backGraphics.fillRect(x - barWidth + 2, y - barHeight + 2, 10, fillHeight);
            }

            lifeAnim++;
        }

        // With mushroomOn set, antCount blinks on even frames for the 10 calls after pointsPopup
        // is set below 10; otherwise it is drawn steadily.
        if (mushroomOn && pointsPopup < 10) {
            if (frameCount % 2 == 0) {
                drawText(backGraphics, Integer.toString(antCount), x - 18 + 4, y - barHeight - 59, 2, 0, 0, 0);
            }

            pointsPopup++;
        } else {
            drawText(backGraphics, Integer.toString(antCount), x - 18 + 4, y - barHeight - 59, 2, 0, 0, 0);
        }

        // Clips one frame of shadowImage above the counter and picks its row by spiderPhase, the
        // same way drawSpider does.
        backGraphics.setClip(x + 3 - shadowWidth, y - 2 - barHeight - 60 - shadowHeight, shadowWidth, shadowHeight);
        backGraphics.drawImage(shadowImage, x + 3, y - 2 - barHeight - 60 - (spiderPhase - 1) * shadowHeight + shadowHeight, Graphics.BOTTOM | Graphics.RIGHT);
        backGraphics.setClip(0, 0, 176, 208);
    }

    private void drawGame() {
        // The map goes down first so that every sprite and text sits on top of it; clearing
        // firstPaint limits the full redraw to the first frame after setMap.
        paintMap(backGraphics, firstPaint);
        firstPaint = false;
        // The ant is drawn under everything else unless it is finishing, in which case it is drawn
        // near the end so that it appears on top.
        if (!hardFlag && bossFight && !ant.finishing) {
            ant.paint(backGraphics);
        }

        if (!pauseMenu) {
            if (storyActive) {
                enemies.paintAll(backGraphics);
                spits.paintAll(backGraphics);
                // Once scoreYAnim is set below 20, the number above the hero rises 2 px per frame
                // and shows on even frames until scoreYAnim is back at 20.
                if (scoreYAnim < 20) {
                    if (frameCount % 2 == 0) {
                        drawText(backGraphics, "" + scoreDisplay, heroX + 16, heroY - 20 - scoreYAnim, 3, 1, 0, 0);
                    }

                    scoreYAnim += 2;
                }

                waterDrops.paintAll(backGraphics);
                // Right-aligned score at the top-right corner, blinking on even frames for the 10
                // frames after scoreAnim is set below 10.
                if (scoreAnim < 10) {
                    if (frameCount % 2 == 0) {
                        drawText(backGraphics, Integer.toString(score), 173, 2, 3, 2, 0, 0);
                    }

                    scoreAnim++;
                } else {
                    drawText(backGraphics, Integer.toString(score), 173, 2, 3, 2, 0, 0);
                }

                drawHud(172, 203);
                spider.paint(backGraphics);
            }

            // The web is drawn as two halves at x 0 and 88, shifted by webScroll; for the 10
            // frames after webAnim drops below 10, it shows only on even frames.
            if (bossLevel || webAnim < 10) {
                int webIndex;
                if (webAnim < 10) {
                    if (frameCount % 2 == 0) {
                        for (webIndex = 0; webIndex < 2; webIndex++) {
                            backGraphics.drawImage(webFrames[webIndex], webIndex * 176 / 2, webScroll, Graphics.TOP | Graphics.LEFT);
                        }
                    }

                    webAnim++;
                } else {
                    for (webIndex = 0; webIndex < 2; webIndex++) {
                        backGraphics.drawImage(webFrames[webIndex], webIndex * 176 / 2, webScroll, Graphics.TOP | Graphics.LEFT);
                    }
                }

                if (pointsFade < 10) {
                    // frameCount % 5 < 3 shows the text on 3 of every 5 frames.
                    if (frameCount % 5 < 3) {
                        drawText(backGraphics, "" + pointsDisplay, 28, 120, 3, 0, 0, 0);
                        drawText(backGraphics, "points", 70, 120, 2, 0, 0, 0);
                    }

                    pointsFade++;
                }

                boss.paint(backGraphics);
            }

            // The speed hint shows only while no boost is used (boostLimit still 8) and cry mode
            // is off, and either at storyState 2 during play or while the spider is in state 2
            // outside the boss fight; it blinks on 5 of every 10 frames.
            if (boostLimit == 8 && !cryMode && (storyActive && storyState < 3 && storyState >= 2 || spider.state == 2 && !bossFight)
                    && frameCount % 10 < 5) {
                drawText(backGraphics, "Press 5 to Speed Up!", 88, 104, 1, 1, 0, 0);
            }

            if (bossFight) {
                // indicatorImage holds two halves, and the clip shows the left one at basketX.
                // After a throw, showKeyHint draws the right half once in the same clip, and
                // clearing the flag limits that to a single frame.
                backGraphics.setClip(basketX, 208 - indicatorImage.getHeight(), indicatorImage.getWidth() / 2, indicatorImage.getHeight());
                backGraphics.drawImage(indicatorImage, basketX, 208 - indicatorImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                backGraphics.setClip(0, 0, 176, 208);
                if (showKeyHint) {
                    backGraphics.setClip(basketX, 208 - indicatorImage.getHeight(), indicatorImage.getWidth() / 2, indicatorImage.getHeight());
                    backGraphics.drawImage(indicatorImage, basketX - indicatorImage.getWidth() / 2, 208 - indicatorImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                    backGraphics.setClip(0, 0, 176, 208);
                    showKeyHint = false;
                }
            }

            if (pointXAnim < 10) {
                if (frameCount % 5 < 3) {
                    drawText(backGraphics, "point X", 30, 104, 2, 0, 0, 0);
                    drawText(backGraphics, " " + pointsX, 124, 104, 3, 0, 0, 0);
                }

                pointXAnim++;
            }

            if (pointsAnim < 10) {
                int textOffset = 0;
                String suffix;
                // The singular label moves the number 18 px right.
                if (pointCount > 1) {
                    suffix = " points";
                } else {
                    suffix = " point";
                    textOffset = 18;
                }
                if (frameCount % 5 < 3) {
                    drawText(backGraphics, "" + pointCount, 28 + textOffset, 120, 3, 0, 0, 0);
                    drawText(backGraphics, suffix, 70, 120, 2, 0, 0, 0);
                }

                pointsAnim++;
            }
        }

        if (!hardFlag && bossFight && ant.finishing) {
            ant.paint(backGraphics);
        }

        // The panel is skipped only when no pause menu is up, none is opening and it is fully
        // closed; in that case a "?" appears during boss phases while scrolling is stopped.
        if (!pauseMenu && !panelShown && panelHeight <= 0) {
            if (scrollSpeed == 0 && (bossFight || bossLevel)) {
                drawText(backGraphics, "?", 2, 190, 2, 0, 0, 0);
            }
            return;
        }

        drawPanel();
    }

    /**
     * Draws a rounded dialog box with cyan edges and a dark fill. It spans x to x + width across
     * and y to y + height + 6 down, since the bottom corners sit at y + height and the lower edge
     * rows reach y + height + 5. drawPanel's 115 x 76 box at 31,66 therefore covers y 66 to 148.
     */
    private static void drawBox(int x, int y, int width, int height) {
        byte hi = 6;
        // hi is the 6 px corner size, used to place the right-hand corners at x + width - 6.
        backGraphics.drawImage(dialogFrames[3], x, y, Graphics.TOP | Graphics.LEFT);
        backGraphics.drawImage(dialogFrames[0], x + width - hi, y, Graphics.TOP | Graphics.LEFT);
        backGraphics.drawImage(dialogFrames[2], x, y + height, Graphics.TOP | Graphics.LEFT);
        backGraphics.drawImage(dialogFrames[1], x + width - hi, y + height, Graphics.TOP | Graphics.LEFT);
        backGraphics.setColor(0, 240, 255);
        backGraphics.fillRect(x + 6, y, width - 12, 1);
        backGraphics.fillRect(x + 6, y + height + 5, width - 12, 1);
        backGraphics.fillRect(x, y + 6, 1, height - 6);
        backGraphics.fillRect(x + width - 1, y + 6, 1, height - 6);
        backGraphics.setColor(0, 45, 66);
        backGraphics.fillRect(x + 5, y + 1, width - 10, 1);
        backGraphics.fillRect(x + 3, y + 2, width - 6, 1);
        backGraphics.fillRect(x + 2, y + 3, width - 4, 2);
        backGraphics.fillRect(x + 1, y + 5, width - 2, height - 4);
        backGraphics.fillRect(x + 2, y + height + 1, width - 4, 2);
        backGraphics.fillRect(x + 3, y + height + 3, width - 6, 1);
        backGraphics.fillRect(x + 6, y + height + 4, width - 12, 1);
    }

    /**
     * The panel opens through a clip square of side panelHeight centred on the screen, or starting
     * at y 10 for the tall story box, so it grows by 20 px per tick; panelHeight 40 clips to 68,84
     * through 108,124. Text appears only once panelHeight equals panelTarget, after the timer has
     * snapped it to its final size.
     */
    private void drawPanel() {
        // With panelWidth 115 and panelBodyHeight 76, the box's corner is 31,66 and the arrow row
        // starts at 147.
        int boxLeft = 88 - panelWidth / 2;
        int boxTop = 104 - panelBodyHeight / 2;
        int arrowLeft = 88 - arrowFrames[1].getWidth();
        int arrowTop = 104 + panelBodyHeight / 2 + 5;
        int textY = boxTop + 60 + panOffset;

        // Dialogs and in-play panels use the small box. Before play (storyActive false) the tall
        // 158 px box holds the story picture instead.
        if (storyActive || skipDialog || exitDialog) {
            backGraphics.setClip(88 - panelHeight / 2, 104 - panelHeight / 2, panelHeight, panelHeight);
            drawBox(boxLeft, boxTop, panelWidth, panelBodyHeight);
        } else {
            backGraphics.setClip(88 - panelHeight / 2, 10, panelHeight, 168);
            drawBox(boxLeft, 10, panelWidth, 158);
            if (panOffset > -130) {
                backGraphics.drawImage(storyFrames[0], 88, 30, Graphics.TOP | Graphics.HCENTER);
            } else {
                backGraphics.drawImage(storyFrames[1], 88, 30, Graphics.TOP | Graphics.HCENTER);
            }
        }

        // The plain arrow points at the box from the left unless the panel is for lost life or
        // crying; in that case an arrow frame under the box is picked by storyState.
        if (!lifeLost && !cryMode) {
            backGraphics.drawImage(arrowImage, boxLeft - 3, 96, Graphics.TOP | Graphics.HCENTER);
        } else if (storyState == 0 || storyState == 3) {
            backGraphics.drawImage(arrowFrames[1], arrowLeft, arrowTop, Graphics.TOP | Graphics.LEFT);
        } else {
            backGraphics.drawImage(arrowFrames[0], arrowLeft + 20, arrowTop, Graphics.TOP | Graphics.LEFT);
        }

        backGraphics.setClip(0, 0, 176, 208);
        if (exitDialog || skipDialog || restartDialog || lifeLost || !storyActive || cryMode
                || tutorialDialog || ruleActive || quitDialog) {
            if (panelHeight == panelTarget) {
                if (exitDialog) {
                    drawWrapped("Are You Sure You Want to Exit?", 88, 84, 100, 1, 1, 13);
                } else if (skipDialog) {
                    drawWrapped("Skip Story?", 88, 84, 100, 1, 1, 13);
                } else if (restartDialog) {
                    drawWrapped("Do You want to restart?", 88, 84, 100, 1, 1, 13);
                } else if (tutorialDialog) {
                    drawWrapped("Enable In Game Tutorial?", 88, 84, 100, 1, 1, 13);
                } else if (ruleActive) {
                    if (ruleWater == 1) {
                        drawWrapped("Press 2 to drop water from above.", 88, 84, 100, 1, 1, 13);
                    } else if (ruleLeaf == 1) {
                        drawWrapped("Stack the ants to get the leaf for extra point.", 88, 84, 100, 1, 1, 13);
                    } else if (ruleMush == 1) {
                        drawWrapped("Stack the ants to get the mushroom for point multiply.", 88, 84, 100, 1, 1, 13);
                    } else if (rulePoison == 1) {
                        drawWrapped("Press 4/6 to avoid the poison!", 88, 84, 100, 1, 1, 13);
                    } else if (ruleBoss == 1) {
                        drawWrapped("Press 5 to attack when boss retrieve!", 88, 84, 100, 1, 1, 13);
                    } else if (throwRule == 1) {
                        drawWrapped("Press 5 or Fire Key to throw the ants up.", 88, 84, 100, 1, 1, 13);
                    }
                } else if (quitDialog) {
                    drawWrapped("Are You Sure you want to quit the Game?", 88, 84, 100, 1, 1, 13);
                }

                // Yes/no dialogs put soft-key icons 3 and 4 at the bottom-left and bottom-right
                // corners; story and rule panels show only icon 2.
                if (exitDialog || skipDialog || restartDialog || tutorialDialog || quitDialog) {
                    drawLifeIcon(40, 139, 3);
                    drawLifeIcon(124, 139, 4);
                } else if (storyActive || ruleActive) {
                    drawLifeIcon(122, 147, 2);
                }

                if (!skipDialog && !tutorialDialog && !ruleActive && !restartDialog && !exitDialog && storyActive && !quitDialog) {
                    if (storyState == 0) {
                        drawWrapped("What do we do, Iggy?", 88, 92, 100, 1, 1, 13);
                    } else if (storyState == 1) {
                        drawWrapped("Climb atop each other to reach the surface, little ones.", 88, 79, 100, 1, 1, 13);
                    } else if (storyState == 2) {
                        drawWrapped("Younglings nowadays have no strength! Let me take care of this.", 88, 71, 100, 1, 1, 13);
                    } else if (storyState == 3) {
                        drawWrapped("Iggy is our hero!", 88, 92, 100, 1, 1, 13);
                    }
                }

                if (!storyActive && !skipDialog && !exitDialog) {
                    for (int index = 0; index < storyLines.length; index++) {
                        if (textY + index * 13 > boxTop + 6 && textY + index * 13 < boxTop + 66) {
                            drawText(backGraphics, storyLines[index], 91, textY + index * 13, 1, 1, 0, 0);
                        }
                    }

                    if (frameCount % 10 < 5) {
                        drawLifeIcon(124, 171, 5);
                    }
                }
            }
        } else if (pauseMenu && panelHeight == panelTarget) {
            // The pause menu shows the previous, current (blinking) and next entries, wrapping
            // between 0 and 3, so this view expects at least four entries in menuLines2.
            if (pauseIndex - 1 < 0) {
                drawText(backGraphics, menuLines2[3], 88, 79, 1, 1, 0, 0);
            } else {
                drawText(backGraphics, menuLines2[pauseIndex - 1], 88, 79, 1, 1, 0, 0);
            }

            if (frameCount % 10 < 5) {
                drawText(backGraphics, menuLines2[pauseIndex], 88, 96, 2, 1, 0, 0);
            }

            if (pauseIndex + 1 > 3) {
                drawText(backGraphics, menuLines2[0], 88, 120, 1, 1, 0, 0);
            } else {
                drawText(backGraphics, menuLines2[pauseIndex + 1], 88, 120, 1, 1, 0, 0);
            }
        }
    }

    /**
     * Screen 20 moves the text 8 px down and stops all sound on every paint; screen 21 heads the
     * page with menuLines[4], and other screens show the big title image.
     */
    private static void drawCredits() {
        int creditOffset = 0;
        if (screenId == 20) {
            creditOffset = 8;
            stopSounds();
        }

        int textY = 104 + creditOffset;
        drawText(backGraphics, "Developed", 88 + slideX, textY, 2, 1, 0, 0);
        drawText(backGraphics, "By:", 88 + slideX, textY + 16, 2, 1, 0, 0);
        drawText(backGraphics, "Brightleaf Games", 88 + slideX, textY + 32 + 8, 1, 1, 0, 0);
        drawText(backGraphics, "www.brightleaf.example", 88 + slideX, textY + 32 + 8 + 13, 1, 1, 0, 0);
        if (screenId == 21) {
            drawText(backGraphics, menuLines[4], 88 + slideX, 50, 2, 1, 0, 0);
        } else {
            backGraphics.drawImage(bigTitleImage, 88, 15, Graphics.TOP | Graphics.HCENTER);
        }
    }

    private void drawMenuText() {
        // Screen 11 clears the frame for the sound question and shows the two soft-key icons; 12
        // shows the title art with the winged bug; 13 lists the menu unless the exit dialog is up.
        if (screenId == 11) {
            backGraphics.setColor(0);
            backGraphics.fillRect(0, 0, 176, 208);
            drawWrapped("Do you want to enable sound?", 88, 100, 135, 1, 1, 13);
            drawLifeIcon(2, 206, 3);
            drawLifeIcon(159, 206, 4);
        } else if (screenId == 12) {
            backGraphics.drawImage(mainImage, 88, 0, Graphics.TOP | Graphics.HCENTER);
            drawSpider(backGraphics, 30, 55, 1, true, 1);
            backGraphics.drawImage(copyrightImage, 88, 208, Graphics.BOTTOM | Graphics.HCENTER);
            if (frameCount % 10 < 5) {
                drawText(backGraphics, "Press Any Key", 88, 168, 2, 1, 0, 0);
            }
        } else if (screenId == 13 && !exitDialog) {
            for (int index = 0; index < menuLines.length; index++) {
                if (index != menuIndex) {
                    drawText(backGraphics, menuLines[index], 88 + slideX, 27 + index * 28, 3, 1, 0, 0);
                }
            }

            // The selected entry is drawn last, in font 2 with the wave; rows are 28 px apart from
            // y 27, so entry 2 sits at 83.
            drawText(backGraphics, menuLines[menuIndex], 88 + slideX, 27 + menuIndex * 28, 2, 1, 1, 0);
        }
    }

    /**
     * Everything on this page scrolls by menuScroll, which the timer keeps between 0 and -208.
     * Text lines are 22 px apart from y 40 and are drawn only while their y is from 40 to 177. The
     * icons and the life bar use the same offset and clip window.
     */
    private void drawInstructions() {
        int textX = 15 + slideX;
        int leafWidth = leafImage.getWidth() / 3;
        int leafHeight = leafImage.getHeight();
        int mushWidth = mushroomImage.getWidth();
        int mushHeight = mushroomImage.getHeight() / 3;
        int dropWidth = waterDropImage.getWidth() / 4;
        int dropHeight = waterDropImage.getWidth();

        drawText(backGraphics, menuLines[1], 88 + slideX, 20, 2, 1, 0, 0);

        for (int lineIndex = 0; lineIndex < storyLines.length; lineIndex++) {
            if (40 + lineIndex * 22 + menuScroll < 178 && 40 + lineIndex * 22 + menuScroll >= 40) {
                drawText(backGraphics, storyLines[lineIndex], textX, 40 + lineIndex * 22 + menuScroll, 1, 0, 0, 0);
            }
        }

        for (int icon = 0; icon < 3; icon++) {
            if (150 + icon * 22 + menuScroll >= 40 && 150 + icon * 22 + menuScroll < 178) {
                backGraphics.setClip(textX, 148 + icon * 22 + menuScroll, leafWidth, leafHeight);
                // Shifting the strip left by icon * leafWidth shows leaf frame icon in row icon.
                backGraphics.drawImage(leafImage, textX - icon * leafWidth, 148 + icon * 22 + menuScroll, Graphics.TOP | Graphics.LEFT);
                backGraphics.setClip(0, 0, 176, 208);
            }

            if (216 + icon * 22 + menuScroll >= 40 && 216 + icon * 22 + menuScroll < 178) {
                backGraphics.setClip(textX, 215 + icon * 22 + menuScroll, mushWidth, mushHeight);
                // mushroomImage holds three frames stacked vertically. Drawing it icon *
                // mushHeight higher than the row's clip top shows frame icon in row icon.
                backGraphics.drawImage(mushroomImage, textX, 215 + icon * (22 - mushHeight) + menuScroll, Graphics.TOP | Graphics.LEFT);
                backGraphics.setClip(0, 0, 176, 208);
            }
        }

        if (282 + menuScroll >= 40 && 282 + menuScroll < 178) {
            backGraphics.setClip(textX + 7, 283 + menuScroll, dropWidth, dropHeight);
            // Shifting the strip left by three frame widths shows the fourth drop frame.
            backGraphics.drawImage(waterDropImage, textX + 7 - 3 * dropWidth, 283 + menuScroll, Graphics.TOP | Graphics.LEFT);
            backGraphics.setClip(0, 0, 176, 208);
        }

        backGraphics.setClip(textX, 40, 176, 145);
        backGraphics.drawImage(lifeBarImage, textX + 4, 303 + menuScroll, Graphics.TOP | Graphics.LEFT);
        backGraphics.setClip(0, 0, 176, 208);
        backGraphics.setClip(textX, 40, 176, 180);
        drawWrapped("Make sure this bar doesn't run out of energy by quenching the ant's thirst with water drops!", textX + 25, 303 + menuScroll, 120, 1, 0, 13);
        backGraphics.setClip(0, 0, 176, 208);
    }

    private void drawScores() {
        drawText(backGraphics, menuLines[2], 88 + slideX, 50, 2, 1, 0, 0);
        drawText(backGraphics, "Last Score: " + scores.score, 88 + slideX, 148, 1, 1, 0, 0);
        drawText(backGraphics, "High Score: " + scores.bestScore, 88 + slideX, 133, 1, 1, 0, 0);
    }

    private void drawOptions() {
        drawText(backGraphics, menuLines[3], 88 + slideX, 30, 2, 1, 0, 0);
        for (int index = 0; index < 2; index++) {
            if (index != optionIndex) {
                drawText(backGraphics, soundOptions[index], 24 + slideX, 66 + index * 50, 1, 0, 0, 0);
            }
        }

        // Bar i sits 15 px further right and is 10 px taller than the one before, and all bars end
        // at y 90. It is filled when volume >= i, so bar 0 is always filled and volume 3 fills all
        // four.
        for (int bar = 0; bar < 4; bar++) {
            backGraphics.setColor(255, 255, 255);
            backGraphics.drawRect(104 + bar * 15 + slideX, 80 - bar * 10, 10, 10 + bar * 10);
            backGraphics.setColor(60, 70 + bar * 50, 100 + bar * 50);
            if (volume >= bar) {
                backGraphics.fillRect(105 + bar * 15 + slideX, 81 - bar * 10, 9, 9 + bar * 10);
            }
        }

        backGraphics.setColor(100, 200, 255);
        // The selected option gets a light box behind it and is redrawn with the wave.
        backGraphics.fillRect(20 + slideX, 62 + optionIndex * 50, 88, 16);
        drawText(backGraphics, soundOptions[optionIndex], 24 + slideX, 66 + optionIndex * 50, 1, 0, 1, 0);
        drawBox(15 + slideX, 144, 145, 38);
        drawWrapped("Warning: Setting might not function properly on some phones", 88 + slideX, 148, 145, 1, 1, 13);
    }

    /**
     * Layers a menu page from back to front: background, the spider when its side is 0, the ant,
     * the page or the skip panel, the falling leaves, the border frames, and the back icon.
     * Screens 11 and 12 skip the background, spider, ant, leaves and borders.
     */
    private void drawScreen() {
        if (screenId != 11 && screenId != 12) {
            backGraphics.drawImage(mainMenuBg, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        if (targetSide == 0 && screenId != 11 && screenId != 12 && screenId != 31 && screenId != 20) {
            drawSpider(backGraphics, shakeX, shakeY, dropSide, true, 0);
        }

        if (screenId != 11 && screenId != 12) {
            ant.paint(backGraphics);
        }

        if (skipDialog) {
            drawPanel();
        } else if (screenId == 11 || screenId == 12 || screenId == 13) {
            drawMenuText();
        } else if (screenId == 20 || screenId == 21) {
            drawCredits();
        } else if (screenId == 60) {
            drawInstructions();
        } else if (screenId == 31) {
            drawLoading(backGraphics, 88, 104, 1, 0);
        } else if (screenId == 91) {
            drawOptions();
        } else if (screenId == 50) {
            drawScores();
        }

        if (screenId != 11 && screenId != 12) {
            for (int index = 0; index < 2; index++) {
                updateLeaf(index);
            }
        }

        if (screenId != 11 && screenId != 12) {
            backGraphics.drawImage(borderFrames[0], 0, 0, Graphics.TOP | Graphics.LEFT);
            backGraphics.drawImage(borderFrames[2], 0, 15, Graphics.TOP | Graphics.LEFT);
            backGraphics.drawImage(borderFrames[3], 176, 15, Graphics.TOP | Graphics.RIGHT);
            backGraphics.drawImage(borderFrames[1], 0, 208, Graphics.BOTTOM | Graphics.LEFT);
        }

        // The back icon shows only once the page has finished sliding in.
        if (slideX == 0 && (screenId == 21 || screenId == 60 || screenId == 50 || screenId == 91)) {
            drawLifeIcon(159 + slideX, 206, 1);
        }
    }

    /**
     * Switches to the blank state 30, or leaves the sound question 11 up, and does the preparation
     * on a new thread that ends by calling changeScreen. For the game (90) it picks a random next
     * map type from 2 to 4, installs map 1 with that one queued, resets every per-game counter and
     * flag, and starts track 1.
     */
    public final void loadScreen(final int nextScreenId) {
        if (screenId != 11) {
            screenId = 30;
        }

        // Prepares the next screen off the UI thread while the loading screen shows
        new Thread() {
            public int nextScreen = nextScreenId;

            public final void run() {
                SpriteList list;
                if (nextScreen == 90) {
                    waveType = Math.abs(random.nextInt() % 3) + 2;
                    // Map 1 is shown first while the random wave is fed in behind it row by row.
                    setMap(waveData(1), waveData(waveType), false, (byte) 2);
                    firstPaint = true;
                    waveCount = 0;
                    webShown = false;
                    pointsAnim = 10;
                    pointsFade = 10;
                    scoreYAnim = 20;
                    dropY = 208;
                    spitReady = false;
                    scoreAnim = 10;
                    ruleWater = 0;
                    rulePoison = 0;
                    ruleBoss = 0;
                    ruleLeaf = 0;
                    ruleMush = 0;
                    throwRule = 0;
                    lifeValue = 0;
                    leafDone = false;
                    score = 0;
                    pendingScore = 0;
                    lifeBlink = false;
                    lifeAnim = 10;
                    webBottom = 0;
                    webAnim = 10;
                    mushroomOn = false;
                    pointsPopup = 10;
                    pointXAnim = 10;
                    bossLevel = false;
                    hitSomething = false;
                    fillTimer = 0;
                    dropInterval = 48;
                    panOffset = 0;
                    storyState = 0;
                    leafTimer = 0;
                    lifeLost = false;
                    cryMode = false;
                    ruleActive = false;
                    tutorialDialog = false;
                    tutorialAccepted = false;
                    bossShown = false;
                    boostLimit = 8;
                    antCount = 9;
                    scrollSpeed = 0;
                    allowKey = true;
                    playMusic(1);
                    spider.setVelocity(0, 0);
                    gameEnded = false;
                    enemies.clearAll();
                    // For the game, enemies get clearAll and waterDrops get clear; for other
                    // screens the roles swap. spits always get clearAll.
                    list = waterDrops;
                } else {
                    waterDrops.clearAll();
                    list = enemies;
                }

                list.clear();
                spits.clearAll();
                changeScreen(nextScreen);
            }
        }.start();
    }

    /**
     * Does per-screen setup, then clears paused, sets screenId and forces a repaint. Case 11
     * creates the single Timer if none exists and schedules the task every 83 ms from now, about
     * 12 ticks a second; all animation and game logic below runs in that task.
     */
    public final void changeScreen(int nextScreenId) {
        switch (nextScreenId) {
            case 11:
                if (timer == null) {
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        public final void run() {
                            tick();
                            // After waveEnd, slideX grows by 20 per tick. Once it passes 208 the
                            // page is off screen, so it jumps to -208, loads the next page (the
                            // main menu if exitRequested, otherwise the page menuIndex chose) and
                            // starts fadeOut. From 0 this takes 11 ticks.
                            if (waveEnd) {
                                slideX += 20;
                                if (slideX > 208) {
                                    slideX = -208;
                                    if (exitRequested) {
                                        loadScreen(13);
                                        exitRequested = false;
                                        startGame = false;
                                    } else if (startGame) {
                                        switch (menuIndex) {
                                            case 1:
                                                loadScreen(60);
                                                break;
                                            case 2:
                                                loadScreen(50);
                                                break;
                                            case 3:
                                                loadScreen(91);
                                                break;
                                            case 4:
                                                loadScreen(21);
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                    waveEnd = false;
                                    fadeOut = true;
                                }
                            }

                            // fadeOut slides the page back at 20 per tick: from -208 it reaches 12
                            // after 11 ticks and clamps to 0. The spider then gets a fresh random
                            // target and restarts from x -30.
                            if (fadeOut) {
                                slideX += 20;
                                if (slideX > 0) {
                                    slideX = 0;
                                    fadeOut = false;
                                    pendingSoftKey = false;
                                    targetX = Math.abs(random.nextInt() % 200) - 12;
                                    targetY = Math.abs(random.nextInt() % 118) + 29;
                                    targetSide = Math.abs(random.nextInt() % 2);
                                    shakeX = -30;
                                }
                            }

                            // Nothing below runs while the canvas is hidden, since hideNotify sets
                            // paused, so play freezes and no repaint is requested.
                            if (!paused) {
                                if (transitionY < 208) {
                                    transitionY += 20;
                                    if (transitionY > 208) {
                                        transitionY = 208;
                                    }
                                }

                                // While a panel opens, a rule panel stores scrollSpeed in
                                // savedLife (once, while savedLife is 0) and stops scrolling;
                                // showPanel sends the spider to 4,66 facing side 0.
                                if (panelShown) {
                                    if (ruleActive && savedLife == 0) {
                                        savedLife = scrollSpeed;
                                        scrollSpeed = 0;
                                    }

                                    panelGrow = false;
                                    if (showPanel) {
                                        targetX = 4;
                                        targetY = 66;
                                        dropSide = 0;
                                    }

                                    // panelHeight grows by 20 per tick. Once it passes
                                    // panelBodyHeight plus the arrow height it snaps to panelWidth
                                    // plus the arrow width, and panelTarget records that value for
                                    // drawPanel to wait for.
                                    panelHeight += 20;
                                    if (panelHeight > panelBodyHeight + arrowFrames[0].getHeight()) {
                                        panelHeight = panelWidth + arrowFrames[0].getWidth();
                                        panelTarget = panelHeight;
                                    }
                                } else {
                                    // While a panel closes, storyState 1 advances to 2, and
                                    // panelGrow sends the spider off to -50,66 facing side 1.
                                    if (storyState == 1) {
                                        storyState = 2;
                                    }

                                    showPanel = false;
                                    if (panelGrow) {
                                        targetX = -50;
                                        targetY = 66;
                                        dropSide = 1;
                                    }

                                    panelHeight -= 20;
                                    // A fully closed panel clears lifeLost, ends cry mode by
                                    // setting scrollSpeed to speedBoost, restores scrollSpeed from
                                    // savedLife after a rule panel, and clears the exit and pause
                                    // state.
                                    if (panelHeight < 0) {
                                        lifeLost = false;
                                        if (cryMode) {
                                            cryMode = false;
                                            scrollSpeed = speedBoost;
                                        }

                                        if (ruleActive) {
                                            scrollSpeed = savedLife;
                                            savedLife = 0;
                                            ruleActive = false;
                                            allowKey = true;
                                        }

                                        exitDialog = false;
                                        panelHeight = 0;
                                        pauseMenu = false;
                                    }
                                }

                                // On menu screens the spider wanders through pickTarget each tick,
                                // or heads for the dialog spot while the skip dialog is up.
                                if (screenId != 90 && screenId != 20) {
                                    if (skipDialog) {
                                        setTarget(dropSide, 20, 1, targetX, targetY);
                                    } else {
                                        pickTarget();
                                    }
                                }

                                // Menu screens make the ant visible and finishing every 15 frames
                                // and update it on every tick.
                                if (screenId != 11 && screenId != 12 && screenId != 90) {
                                    if (frameCount % 15 == 0) {
                                        ant.visible = true;
                                        ant.finishing = true;
                                    }

                                    ant.update();
                                }

                                if (screenId == 90) {
                                    if (transitionY == 208) {
                                        // During game over the head frame flips every 5 frames,
                                        // and after 60 ticks, about 5 s, the restart dialog opens
                                        // on its own.
                                        if (gameOver && !restartDialog) {
                                            pauseTicks++;
                                            if (frameCount % 5 == 0) {
                                                if (waveToggle == 0) {
                                                    waveToggle = 1;
                                                } else if (waveToggle == 1) {
                                                    waveToggle = 0;
                                                }
                                            }

                                            if (pauseTicks >= 60) {
                                                showPanel = true;
                                                panelHeight = 0;
                                                panelShown = true;
                                                restartDialog = true;
                                                pauseTicks = 0;
                                            }
                                        }

                                        if (!pauseMenu && !gameOver) {
                                            // Everything from here to the story checks runs only
                                            // with no panel up or opening.
                                            if (!panelShown && panelHeight == 0) {
                                                if (bossFight) {
                                                    // The basket reverses once its left edge is within
                                                    // one tile width of the left side or its right edge
                                                    // within one tile of the right side, then moves
                                                    // basketSpeed px.
                                                    if (basketX < mapTiles[0].getWidth() || basketX + indicatorImage.getWidth() / 2 > 176 - mapTiles[0].getWidth()) {
                                                        basketDir = -basketDir;
                                                    }

                                                    basketX += basketDir * basketSpeed;
                                                    ant.update();
                                                }

                                                // The web is released once its bottom has scrolled
                                                // below the screen, so the next web tile can set it
                                                // up again.
                                                if (webShown && webBottom > 208) {
                                                    webReady = true;
                                                    webShown = false;
                                                    webTargetX = 0;
                                                    webBottom = 0;
                                                }

                                                // A catch needs the ant's y within a 10 px band at
                                                // the top of the basket, and its left or right edge
                                                // within the basket's x span. It sets hardFlag, aims
                                                // lifeValue 10 lower (not below 0) and switches the
                                                // ant to frame 3.
                                                if (!hardFlag && ant.y >= 208 - indicatorImage.getHeight() && ant.y <= 208 - indicatorImage.getHeight() + 10
                                                        && (ant.x >= basketX && ant.x <= basketX + indicatorImage.getWidth() / 2
                                                            || ant.x + ((Sprite) ant).width >= basketX
                                                            && ant.x + ((Sprite) ant).width <= basketX + indicatorImage.getWidth() / 2)) {
                                                    hardFlag = true;
                                                    lifeTarget = lifeValue - 10;
                                                    if (lifeTarget < 0) {
                                                        lifeTarget = 0;
                                                    }

                                                    ant.frame = 3;
                                                }

                                                // While hardFlag is set, lifeValue drops by 1 per
                                                // tick toward lifeTarget, for example from 30 to 20
                                                // in 10 ticks, after which the flag clears.
                                                if (lifeTarget < lifeValue && hardFlag) {
                                                    lifeValue--;
                                                } else {
                                                    hardFlag = false;
                                                    lifeTarget = 0;
                                                }

                                                if (bossFight || bossLevel) {
                                                    // Points collected elsewhere in pendingScore are
                                                    // moved into score on each tick.
                                                    score += pendingScore;
                                                    pendingScore = 0;
                                                    if (bossFight && frameCount % 240 == 0) {
                                                        ant.visible = true;
                                                    }

                                                    // The water rule panel opens once, the first time
                                                    // the tutorial is on, scrolling has stopped and the
                                                    // ant is visible.
                                                    if (ruleWater == 0 && tutorialAccepted && scrollSpeed == 0 && ant.visible) {
                                                        showPanel = true;
                                                        panelHeight = 0;
                                                        panelShown = true;
                                                        ruleActive = true;
                                                        ruleWater = 1;
                                                    }

                                                    if (frameCount % 60 == 0) {
                                                        spitReady = true;
                                                    }

                                                    // With dropInterval 48, lifeValue rises about every
                                                    // 4 s (48 ticks of 83 ms), so from 0 with no catches
                                                    // it takes 50 increments, about 200 s, to end the
                                                    // game; blinking starts at 41.
                                                    if (frameCount % dropInterval == 0) {
                                                        lifeValue++;
                                                    }

                                                    if (lifeValue > 40) {
                                                        lifeBlink = true;
                                                        lifeAnim = 0;
                                                    }

                                                    // The game ends at lifeValue 50 or when no ants are
                                                    // left. The score is saved, the zoom transition
                                                    // starts, lifeValue resets and track 5 plays.
                                                    if (lifeValue >= 50 || antCount <= 0) {
                                                        ScoreStore.currentScore = score;
                                                        scores.save(score, 0, scores.rows, scores.label);
                                                        transitionY = 0;
                                                        gameOver = true;
                                                        lifeValue = 0;
                                                        playMusic(5);
                                                    }

                                                    // Scrolling stops when the last map is done or the
                                                    // hero has moved below the middle of the screen, and
                                                    // keys are allowed again.
                                                    if ((mapDone || heroY > 104) && scrollSpeed != 0) {
                                                        scrollSpeed = 0;
                                                        allowKey = true;
                                                    }
                                                }

                                                if (bossLevel) {
                                                    boss.update();
                                                    // While the boss sits at y 5, webScroll alternates
                                                    // between 0 and -1 each tick, making the web shake;
                                                    // otherwise it stays at 0.
                                                    if (boss.y == 5) {
                                                        if (webScroll >= 0) {
                                                            webScroll--;
                                                        } else if (webScroll <= -1) {
                                                            webScroll = 0;
                                                        }
                                                    } else {
                                                        webScroll = 0;
                                                    }
                                                }
                                            }

                                            // Before play, rescueFlag opens the story panel. Once
                                            // it is fully open, panOffset scrolls 1 px per tick
                                            // down to -260, about 22 s, and then the panel closes;
                                            // when it is closed, play starts with storyActive set.
                                            if (!storyActive) {
                                                if (rescueFlag) {
                                                    showPanel = true;
                                                    panelHeight = 0;
                                                    panelShown = true;
                                                    rescueFlag = false;
                                                } else if (panOffset > -260 && panelTarget == panelHeight) {
                                                    panOffset--;
                                                } else if (panOffset <= -260) {
                                                    panelShown = false;
                                                    if (panelHeight == 0) {
                                                        panelGrow = true;
                                                        spider.state = 0;
                                                        Player2.startPressed = true;
                                                        storyActive = true;
                                                    }
                                                }
                                            }

                                            spider.update();
                                            // leafTimer adds up the scrolled pixels. The first
                                            // time more than 104 px have scrolled outside the boss
                                            // fight, scrolling stops: with the spider in state 2
                                            // the boss fight starts at once, otherwise the
                                            // tutorial question opens. bossShown keeps this to
                                            // once per game.
                                            if (!bossFight && !mapDone && !tutorialDialog && !bossShown && leafTimer > 104) {
                                                scrollSpeed = 0;
                                                leafTimer = 0;
                                                showPanel = true;
                                                panelHeight = 0;
                                                bossShown = true;
                                                if (spider.state == 2) {
                                                    bossFight = true;
                                                } else {
                                                    tutorialDialog = true;
                                                    panelShown = true;
                                                }
                                            }

                                            if (mapDone) {
                                                // After the last map, once the hero is within 10 px
                                                // of the top and won is set, the sprite is launched
                                                // from y 258 upward at 11 px per tick.
                                                if (heroY < 10 && won) {
                                                    allowKey = false;
                                                    bossFight = false;
                                                    won = false;
                                                    spider.frame = 12;
                                                    spider.setPosition(heroX - ((Sprite) spider).width / 2, 258);
                                                    spider.setVelocity(0, -11);
                                                    dropping = true;
                                                } else if (spider.y < -50) {
                                                    dropping = false;
                                                    spider.setVelocity(0, 0);
                                                    spider.setPosition(-88, 203);
                                                    bossFight = false;
                                                    transitionY = 0;
                                                    mapDone = false;
                                                    allowKey = true;
                                                    bossLevel = true;
                                                    waveType = Math.abs(random.nextInt() % 3) + 2;
                                                    setMap(waveData(1), waveData(waveType), false, (byte) 2);
                                                    firstPaint = true;
                                                    spider.state = 1;
                                                    Player2.startPressed = true;
                                                    leafTimer = 0;
                                                    boostLimit = 8;
                                                    scrollSpeed = 0;
                                                    webAnim = 10;
                                                    allowKey = true;
                                                    boss = new Boss(88 - spiderMoveImage.getWidth() / 6, -spiderMoveImage.getHeight() - 10, 176, 208);
                                                    waterDrops.clearAll();
                                                    spits.clearAll();
                                                    playMusic(3);
                                                }
                                            }

                                            // A new Dart joins the enemies every 30 frames.
                                            if (frameCount % 30 == 0) {
                                                enemies.addSprite(new Dart(176, 208));
                                            }

                                            enemies.updateAll();
                                        }
                                    }

                                    // In play the spider follows whatever target the panel logic
                                    // set, at 10 px per tick.
                                    setTarget(dropSide, 10, 1, targetX, targetY);
                                } else if (screenId == 11 || screenId == 12 || screenId == 13) {
                                    // menus only need a repaint
                                } else {
                                    // Only these screens go on with the steps below; any other
                                    // screen returns without a repaint this tick.
                                    if (screenId != 20 && screenId != 21 && screenId != 50 && screenId != 60 && screenId != 91
                                            && screenId != 31 && screenId != 51) {
                                        return;
                                    }

                                    // pendingText is appended to the midlet's text once, after 10
                                    // ticks, while that text is at most 20 chars long; nameDone
                                    // then stops further appends.
                                    if (!nameDone && midlet.text.length() <= 20) {
                                        typeTimer++;
                                        if (typeTimer > 10 && midlet.text.length() <= 20) {
                                            typeTimer = 0;
                                            midlet.text = midlet.text + pendingText;
                                            pendingText = "";
                                            nameDone = true;

                                            for (int index = 0; index < 10; index++) {
                                                typedCounts[index] = 0;
                                            }
                                        }
                                    }

                                    // Held up or down keys scroll the instructions 10 px per tick,
                                    // kept between 0 and -208.
                                    if (screenId == 60) {
                                        if (upHeld) {
                                            menuScroll += 10;
                                            if (menuScroll > 0) {
                                                menuScroll = 0;
                                            }
                                        } else if (downHeld) {
                                            menuScroll -= 10;
                                            if (menuScroll < -208) {
                                                menuScroll = -208;
                                            }
                                        }
                                    }

                                    // During a zoom these pages repaint and flush at once.
                                    if (transitionY != 208) {
                                        repaint();
                                        serviceRepaints();
                                    }

                                    // On the exit screen, 20 ticks (about 1.7 s) after the
                                    // transition ends, the timer thread sleeps 2 s and then
                                    // destroys the MIDlet; each of these ticks returns before the
                                    // repaint.
                                    if (screenId == 20 && transitionY == 208) {
                                        exitTimer++;
                                        if (exitTimer == 20) {
                                            sleepMs(2000);
                                            midlet.destroyApp(false);
                                            midlet.notifyDestroyed();
                                        }

                                        return;
                                    }
                                }

                                repaint();
                            }
                        }
                    }, 0L, 83L);
                }

                // Sound setup failures are ignored, so the canvas is still shown and run without
                // sound.
                try {
                    initSound();
                }
                catch (Exception exception) {
                }

                midlet.display.setCurrent(this);
                midlet.canvas.run = false;
                bobRange = 3;
                bobOffset = 0;
                System.gc();
                break;
            case 12:
                playMusic(0);
                break;
            case 13:
                showPanel = false;
                panelGrow = false;
                break;
            case 20:
            case 21:
            case 30:
            case 31:
            case 50:
            case 51:
            case 60:
            case 91:
                // Only the instructions page loads its text here; the story text is loaded by
                // handleSkipKey.
                if (nextScreenId == 60) {
                    loadText(nextScreenId);
                }
                break;
            default:
                break;
        }

        paused = false;
        screenId = nextScreenId;
        repaint();
        serviceRepaints();
        System.gc();
    }

    /**
     * Keys are ignored until any zoom has finished and the page is fully slid in. An open exit or
     * skip dialog takes keys before the screen's own handler.
     */
    public final void keyPressed(int keyCode) {
        if (transitionY >= 208 && slideX == 0) {
            if (exitDialog) {
                handleExitKey(keyCode);
            } else if (skipDialog) {
                handleSkipKey(keyCode);
            } else {
                switch (screenId) {
                    case 11:
                    case 12:
                    case 13:
                        if (!startGame) {
                            handleMenuKey(keyCode);
                        }
                        break;
                    case 21:
                    case 50:
                        if (keyCode == -7) {
                            softKeyDown = false;
                            pendingSoftKey = true;
                            exitRequested = true;
                        }
                        break;
                    case 60:
                    case 61:
                        handleHelpKey(keyCode);
                        break;
                    case 90:
                        if (!restartDialog) {
                            if (!gameOver) {
                                if (pauseMenu && panelTarget == panelHeight) {
                                    handleQuitKey(keyCode);
                                } else {
                                    handlePlayKey(keyCode);
                                }
                            } else if (keyCode == -7) {
                                showPanel = true;
                                panelHeight = 0;
                                panelShown = true;
                                restartDialog = true;
                            }
                        } else {
                            handleGameOverKey(keyCode);
                        }
                        break;
                    case 91:
                        handleOptionsKey(keyCode);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public final void keyRepeated(int keyCode) {
    }

    /**
     * Releasing any key stops instruction scrolling; in the boss level it also ends a walk,
     * turning walk frames 4 and 5 into standing frame 6.
     */
    public final void keyReleased(int keyCode) {
        upHeld = false;
        downHeld = false;
        if (bossLevel) {
            leftHeld = false;
            if (spider.frame == 4 || spider.frame == 5) {
                spider.frame = 6;
            }
        }
    }

    private void handleOptionsKey(int keyCode) {
        int gameAction = 0;
        try {
            gameAction = getGameAction(keyCode);
        }
        catch (Exception exception) {
        }

        // Codes -6 and -7 are the left and right soft keys on this handset.
        if (keyCode == KEY_NUM2 || gameAction == UP) {
            // Up and down cycle between the two options, wrapping 0 to 1 and 1 to 0.
            optionIndex--;
            if (optionIndex < 0) {
                optionIndex = 1;
            }
        } else if (keyCode == KEY_NUM8 || gameAction == DOWN) {
            optionIndex++;
            if (optionIndex > 1) {
                optionIndex = 0;
            }
        } else if (keyCode == -7) {
            softKeyDown = false;
            pendingSoftKey = true;
            exitRequested = true;
        } else if (keyCode == KEY_NUM5 || gameAction == FIRE) {
            if (optionIndex == 0) {
                soundToggle();
            } else if (optionIndex == 1) {
                vibrationToggle();
            }
        }

        // Left and right change the volume from 0 to 3 only while Sound is the selected row, and
        // track 2 plays so the new level can be heard.
        if (optionIndex == 0) {
            if (keyCode == KEY_NUM4 || gameAction == LEFT) {
                volume--;
                if (volume < 0) {
                    volume = 0;
                }

                playMusic(2);
            } else if (keyCode == KEY_NUM6 || gameAction == RIGHT) {
                volume++;
                if (volume > 3) {
                    volume = 3;
                }

                playMusic(2);
            }
        }
    }

    /**
     * -6 or fire restarts: the story and panel state are reset and the game is loaded again. -7
     * returns to the main menu with its music. Other keys do nothing.
     */
    private void handleGameOverKey(int keyCode) {
        int gameAction = 0;
        try {
            gameAction = getGameAction(keyCode);
        }
        catch (Exception exception) {
        }

        int nextScreen;
        if (keyCode == -6 || gameAction == FIRE) {
            panelGrow = true;
            transitionY = 0;
            bossFight = false;
            lifeLost = false;
            spider.setPosition(-88, 203);
            panelShown = false;
            skipDialog = false;
            waterDrops.enabled = true;
            storyPhase = 0;
            storyActive = true;
            rescueFlag = false;
            spider.state = 0;
            Player2.startPressed = true;
            nextScreen = 90;
        } else if (keyCode == -7) {
            playMusic(0);
            nextScreen = 13;
        } else {
            return;
        }

        // loadScreen starts its worker thread first, so the three assignments after it run on this
        // thread alongside the worker.
        loadScreen(nextScreen);
        transitionY = 0;
        restartDialog = false;
        gameOver = false;
    }

    /**
     * -6 goes straight into play with the story treated as shown. -7 loads the story text and sets
     * rescueFlag so that the timer opens the scrolling story panel. Both then reset the panel and
     * load the game.
     */
    private void handleSkipKey(int keyCode) {
        try {
            getGameAction(keyCode);
        }
        catch (Exception exception) {
        }

        if (keyCode == -6) {
            storyActive = true;
            rescueFlag = false;
            spider.state = 0;
            Player2.startPressed = true;
        } else if (keyCode == -7) {
            storyActive = false;
            rescueFlag = true;
            loadText(90);
        }

        if (keyCode == -6 || keyCode == -7) {
            transitionY = 0;
            bossFight = false;
            lifeLost = false;
            spider.setPosition(-88, 203);
            panelShown = false;
            panelHeight = 0;
            skipDialog = false;
            loadScreen(90);
            panelGrow = true;
        }
    }

    /**
     * -6 or fire confirms and goes to the exit credits screen, which closes the MIDlet. -7 closes
     * the panel and, in play, restarts the level's music.
     */
    private void handleExitKey(int keyCode) {
        int gameAction = 0;
        try {
            gameAction = getGameAction(keyCode);
        }
        catch (Exception exception) {
        }

        if (keyCode == -6 || gameAction == FIRE) {
            exitDialog = false;
            transitionY = 0;
            loadScreen(20);
        } else if (keyCode == -7) {
            panelShown = false;
            panelGrow = true;
            if (screenId == 90) {
                playMusic(!bossLevel ? 1 : 3);
            }
        }
    }

    /**
     * In the pause menu, up and down move through menuLines2 with wrap-around, and -6 or fire acts
     * on the entry. Once quitDialog is set, confirming saves the score and returns to the main
     * menu, while -7 cancels; both clear quitDialog.
     */
    private void handleQuitKey(int keyCode) {
        int gameAction = 0;
        try {
            gameAction = getGameAction(keyCode);
        }
        catch (Exception exception) {
        }

        if (!quitDialog) {
            if (keyCode == KEY_NUM2 || gameAction == UP) {
                pauseIndex--;
                if (pauseIndex < 0) {
                    pauseIndex = menuLines2.length - 1;
                }
                return;
            }

            if (keyCode == KEY_NUM8 || gameAction == DOWN) {
                pauseIndex++;
                if (pauseIndex > menuLines2.length - 1) {
                    pauseIndex = 0;
                }
                return;
            }

            if (keyCode != -6 && gameAction != FIRE) {
                return;
            }

            // Resume restores scrollSpeed from savedLife, closes the panel and restarts the music.
            // Entry 1 opens the quit question in the same panel, 2 toggles sound, and 3 reopens
            // the panel as the exit dialog.
            if (pauseIndex == 0) {
                scrollSpeed = savedLife;
                savedLife = 0;
                panelGrow = true;
                panelShown = false;
                playMusic(!bossLevel ? 1 : 3);
            }

            if (pauseIndex == 1) {
                quitDialog = true;
            } else if (pauseIndex == 2) {
                soundToggle();
            } else if (pauseIndex == 3) {
                exitDialog = true;
                panelShown = true;
                panelHeight = 0;
            }
        } else {
            if (keyCode == -6 || gameAction == FIRE) {
                ScoreStore.currentScore = score;
                scores.save(score, 0, scores.rows, scores.label);
                transitionY = 0;
                pauseIndex = 0;
                pauseMenu = false;
                playMusic(0);
                panelShown = false;
                loadScreen(13);
            } else if (keyCode != -7) {
                return;
            }

            quitDialog = false;
        }
    }

    /**
     * Handles keys during play. The storyActive and allowKey branch covers throwing, the tutorial
     * answer, story dialog steps and the boss-level moves. Later blocks open the pause menu, apply
     * the speed boost, dismiss rule panels and mark the ant as finishing.
     */
    private void handlePlayKey(int keyCode) {
        int gameAction = 0;

        try {
            gameAction = getGameAction(keyCode);
        } catch (Exception exception) {
        }

        if (storyActive && allowKey) {
            if (!bossLevel) {
                // Outside the boss level, with the boss fight on and no panel, 5 or fire throws a
                // Passenger from the basket toward the hero and blocks keys until allowKey is set
                // again, for example by the timer when scrolling stops.
                if (bossFight && panelHeight == 0) {
                    if (gameAction == FIRE || keyCode == KEY_NUM5) {
                        scoreYAnim = 20;
                        waterDrops.addSprite(new Passenger(basketX, 203, 176, 208, false, 1, false, heroX, heroY));
                        allowKey = false;
                        showKeyHint = true;
                        eatPending = false;
                    }
                } else if (!lifeLost && !cryMode || panelTarget != panelHeight) {
                    // For the tutorial question, -6 accepts and turns the panel into the
                    // throw-rule panel; -7 declines, starts the boss fight and closes the panel.
                    if (tutorialDialog && panelTarget == panelHeight) {
                        if (keyCode == -6) {
                            tutorialAccepted = true;
                            ruleActive = true;
                            tutorialDialog = false;
                            throwRule = 1;
                        } else if (keyCode == -7) {
                            tutorialAccepted = false;
                            speedBoost = 2;
                            bossFight = true;
                            panelGrow = true;
                            panelShown = false;
                            tutorialDialog = false;
                        }
                    }
                } else if (gameAction == FIRE || keyCode == KEY_NUM5 || keyCode == -7) {
                    if (storyState == 1) {
                        waterDrops.enabled = false;
                        panelShown = false;
                    } else if (storyState == 3) {
                        panelShown = false;
                    }

                    if (storyState == 0) {
                        storyState = 1;
                    } else if (storyState == 2) {
                        storyState = 3;
                    }
                }
            } else if (!Player2.stomped && !panelShown && !ruleActive) {
                // In the boss level, 5 or fire jumps only from standing frames 6 or 7 while the
                // boss is below y 5 and not sliding; 4 and 6 start a left or right walk only from
                // the ground at y 203.
                if ((keyCode == KEY_NUM5 || gameAction == FIRE) && (spider.frame == 6 || spider.frame == 7) && boss.y > 5 && !Boss.sliding) {
                    spider.phase = 0;
                    spider.frame = 9;
                    Player2.jumpHeld = true;
                } else if (spider.y == 203 && (keyCode == KEY_NUM4 || gameAction == LEFT)) {
                    spider.phase = 1;
                    spider.frame = 4;
                    leftHeld = true;
                    rightLast = true;
                } else if (spider.y == 203 && (keyCode == KEY_NUM6 || gameAction == RIGHT)) {
                    spider.phase = 0;
                    spider.frame = 4;
                    leftHeld = true;
                    rightLast = false;
                }
            }
        } else if (!storyActive && !skipDialog && !exitDialog) {
            if (keyCode == -7) {
                panOffset = -260;
                panelGrow = true;
                panelShown = false;
            }
        } else if (cryMode && keyCode == -7) {
            cryMode = false;
        }

        // With scrolling stopped and no panel up, -6 opens the pause menu during boss phases.
        // Outside the boss level, 5 or fire at storyState 2 or later sets the boost: boostLimit 40
        // and speedBoost 6.
        if (!lifeLost && !ruleActive && !panelShown && scrollSpeed == 0 && panelHeight == 0) {
            if (keyCode == -6 && (bossFight || bossLevel)) {
                stopSounds();
                panelHeight = 0;
                showPanel = true;
                panelShown = true;
                pauseMenu = true;
                pauseIndex = 0;
            } else if (!bossLevel && (keyCode == KEY_NUM5 || gameAction == FIRE) && !lifeLost && !cryMode && storyState >= 2) {
                boostLimit = 40;
                speedBoost = 6;
            }
        }

        // Dismissing an open rule panel moves the first rule at 1 to 2, starts the boss fight
        // outside the boss level, and closes the panel.
        if (tutorialAccepted && panelShown && panelTarget == panelHeight && (keyCode == -7 || keyCode == KEY_NUM5 || gameAction == FIRE)) {
            if (ruleWater == 1) {
                ruleWater = 2;
            } else if (ruleLeaf == 1) {
                ruleLeaf = 2;
            } else if (ruleMush == 1) {
                ruleMush = 2;
            } else if (rulePoison == 1) {
                rulePoison = 2;
            } else if (ruleBoss == 1) {
                ruleBoss = 2;
            } else if (throwRule == 1) {
                throwRule = 2;
            }

            if (!bossLevel) {
                bossFight = true;
            }

            panelGrow = true;
            panelShown = false;
        }

        // Key 2 while the ant is visible marks it as finishing, which makes drawGame draw it on
        // top.
        if ((keyCode == KEY_NUM2 || gameAction == UP) && ant.visible) {
            ant.finishing = true;
        }
    }

    private void handleHelpKey(int keyCode) {
        int gameAction = 0;

        try {
            gameAction = getGameAction(keyCode);
        } catch (Exception exception) {
        }

        // -7 heads back to the menu through the spider's path; up and down set held flags that the
        // timer turns into scrolling until a key is released.
        if (keyCode == -7) {
            softKeyDown = false;
            pendingSoftKey = true;
            exitRequested = true;
        } else if (gameAction == UP || keyCode == KEY_NUM2) {
            upHeld = true;
        } else if (gameAction == DOWN || keyCode == KEY_NUM8) {
            downHeld = true;
        }
    }

    private void handleMenuKey(int keyCode) {
        int gameAction = 0;

        try {
            gameAction = getGameAction(keyCode);
        } catch (Exception exception) {
        }

        // On the sound question, -6 and -7 first set the flag, and then soundToggle inverts it, so
        // -6 ends with sound enabled and -7 with it disabled; either key then moves on to the
        // title.
        if (screenId == 11) {
            if (keyCode == -6) {
                sound.enabled = false;
                if (advancedSound != null) {
                    advancedSound.ready = false;
                }
            } else if (keyCode == -7) {
                sound.enabled = true;
                if (advancedSound != null) {
                    advancedSound.ready = true;
                }
            }

            if (keyCode == -6 || keyCode == -7) {
                transitionY = 0;
                soundToggle();
                loadScreen(12);
            }
        } else if (screenId == 12) {
            transitionY = 0;
            loadScreen(13);
        } else if (screenId == 13 && slideX == 0) {
            // Up and down wrap around menuLines.
            if (gameAction == UP || keyCode == KEY_NUM2) {
                --menuIndex;
                if (menuIndex < 0) {
                    menuIndex = menuLines.length - 1;
                }
            } else if (gameAction == DOWN || keyCode == KEY_NUM8) {
                ++menuIndex;
                if (menuIndex > menuLines.length - 1) {
                    menuIndex = 0;
                }
            }

            // Entry 0 opens the skip-story dialog. Entries 1 to 4 set startGame so that the spider
            // runs its path, after which the timer slides the menu out and loads the page for
            // menuIndex; entry 1 also resets the instructions scroll. Entry 5 opens the exit
            // dialog.
            if (gameAction == FIRE || keyCode == KEY_NUM5 || keyCode == -6) {
                if (menuIndex == 0) {
                    panelHeight = 0;
                    showPanel = true;
                    panelShown = true;
                    skipDialog = true;
                    waterDrops.enabled = true;
                    storyPhase = 0;
                } else if (menuIndex == 1) {
                    softKeyDown = false;
                    pendingSoftKey = true;
                    startGame = true;
                    menuScroll = 0;
                } else if (menuIndex >= 2 && menuIndex < 5) {
                    softKeyDown = false;
                    pendingSoftKey = true;
                    startGame = true;
                } else if (menuIndex == 5) {
                    exitDialog = true;
                    panelShown = true;
                    panelHeight = 0;
                }
            }
        }
    }

    public static void tick() {
        // The wrap at 9999 makes the frameCount % n tests jump once per cycle.
        if (++frameCount == 9999) {
            frameCount = 0;
        }

        if (frameCount % 50 == 0) {
            System.gc();
        }

        // spiderPhase is 2 on frames divisible by 20 or 25, such as 20, 25, 40 and 50, and 1
        // otherwise.
        spiderPhase = frameCount % 20 != 0 && frameCount % 25 != 0 ? 1 : 2;
    }

    /**
     * Stores the new target and moves the spider one step toward it, on each axis separately,
     * snapping to the target instead of passing it. From x 0 toward 10 at speed 4, x goes 4, 8,
     * then 12, which snaps to 10. An axis already on target steps away and snaps back. stillCount
     * grows on every call that ends with both axes on target.
     */
    public static void setTarget(int side, int speed, int targetSideValue, int x, int y) {
        dropSide = side;
        moveSpeed = speed;
        targetSide = targetSideValue;
        targetX = x;
        targetY = y;
        moveRight = targetX > shakeX;
        moveDown = targetY > shakeY;
        if (moveRight) {
            shakeX += moveSpeed;
            if (targetX <= shakeX) {
                shakeX = targetX;
            }
        } else {
            shakeX -= moveSpeed;
            if (targetX > shakeX) {
                shakeX = targetX;
            }
        }

        if (moveDown) {
            shakeY += moveSpeed;
            if (targetY <= shakeY) {
                shakeY = targetY;
            }
        } else {
            shakeY -= moveSpeed;
            if (targetY > shakeY) {
                shakeY = targetY;
            }
        }

        if (targetX == shakeX && targetY == shakeY) {
            ++stillCount;
        }
    }

    /**
     * Chooses where the menu spider goes next and steps it there through setTarget. While idle on
     * menu screens it wanders to random targets at speed 4. While a page change is pending it runs
     * spiderPath at speed 50. With the exit dialog up it heads for 4,66 at speed 20. In play
     * without the exit dialog it does nothing.
     */
    public static void pickTarget() {
        int side;
        int speed;
        int sideValue;
        int x;
        int y;
        if (!exitDialog && screenId != 90) {
            if (!pendingSoftKey && !fadeOut && !waveEnd) {
                stillCount = 0;
                moveSpeed = 4;
                if (targetX == shakeX && targetY == shakeY) {
                    // New targets have x from -12 to 187 and y from 29 to 146, redrawn while x
                    // equals y; the spider faces the side it moves toward.
                    do {
                        targetX = Math.abs(random.nextInt() % 200) - 12;
                        targetY = Math.abs(random.nextInt() % 118) + 29;
                        targetSide = Math.abs(random.nextInt() % 2);
                    } while (targetX == targetY);

                    if (targetX > shakeX) {
                        dropSide = 0;
                        moveRight = true;
                    } else {
                        dropSide = 1;
                        moveRight = false;
                    }
                    moveDown = targetY > shakeY;
                }

                side = dropSide;
                speed = moveSpeed;
                sideValue = targetSide;
                x = targetX;
                y = targetY;
            } else {
                // stillCount counts arrivals, so each arrival selects the next waypoint; after all
                // 13 waypoints, waveEnd is set once and the timer starts the slide.
                if (stillCount >= spiderPath.length) {
                    if (!softKeyDown) {
                        waveEnd = true;
                        softKeyDown = true;
                    }

                    return;
                }

                side = 0;
                speed = 50;
                sideValue = targetSide;
                x = spiderPath[stillCount][0];
                y = spiderPath[stillCount][1];
            }
        } else {
            if (!exitDialog) {
                return;
            }

            side = 0;
            speed = 20;
            sideValue = 1;
            x = 4;
            y = 66;
        }

        setTarget(side, speed, sideValue, x, y);
    }

    /**
     * The Runnable method does nothing; the work happens in the timer task and the loader threads.
     */
    public final void run() {
    }

    /**
     * Screen 60 loads the instructions and screen 90 the story into storyLines; any other id
     * leaves it unchanged.
     */
    private void loadText(int textScreenId) {
        String path;
        if (textScreenId == 60) {
            path = "/English/intro.txt";
        } else {
            if (textScreenId != 90) {
                return;
            }
            path = "/English/story.txt";
        }

        storyLines = readLines(path);
    }

    /**
     * Returns null if the image can't be created, which lets the constructor's null checks retry
     * on the next construction.
     */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception exception) {
            return null;
        }
    }

    public static void sleepMs(int millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception exception) {
        }
    }

    /**
     * Coming back clears paused so that the timer resumes, and restarts the menu music on screen
     * 13.
     */
    public final void showNotify() {
        paused = false;
        if (screenId == 13) {
            playMusic(0);
        }

        repaint();
    }

    /**
     * Going to the background sets paused, which stops the timer logic. During active play with no
     * other panel open, it also stops sound, stores scrollSpeed in savedLife, and opens the pause
     * menu so that play resumes from there.
     */
    public final void hideNotify() {
        paused = true;
        if (!ruleActive && !cryMode && !lifeLost && !tutorialDialog && storyActive && !pauseMenu) {
            stopSounds();
            savedLife = scrollSpeed;
            scrollSpeed = 0;
            panelHeight = 0;
            showPanel = true;
            panelShown = true;
            pauseMenu = true;
            pauseIndex = 0;
        }

        repaint();
    }

    /**
     * Display.vibrate exists from MIDP 2.0, so the profile string is checked for "2.0" first;
     * turning vibration on gives a 300 ms buzz as feedback.
     */
    private static void vibrationToggle() {
        if (vibrationOn) {
            vibrationOn = false;
            soundOptions[1] = "Vibration Off";
        } else {
            vibrationOn = true;
            soundOptions[1] = "Vibration On";
            if (System.getProperty("microedition.profiles").indexOf("2.0", 0) >= 0) {
                midlet.display.vibrate(300);
            }
        }
    }

    public static void vibrate() {
        if (vibrationOn && System.getProperty("microedition.profiles").indexOf("2.0", 0) >= 0) {
            midlet.display.vibrate(300);
        }
    }

    /**
     * Flips sound on or off and keeps both labels, option 0 and pause entry 2, in step. Turning it
     * on plays the menu music on screen 13 and track 2 on other screens except 11 and 12. Any
     * exception leaves the state as far as it got.
     */
    private static void soundToggle() {
        try {
            if (sound.enabled && (advancedSound == null || advancedSound.ready)) {
                stopSounds();
                sound.enabled = false;
                if (advancedSound != null) {
                    advancedSound.ready = false;
                }
                soundOptions[0] = "Sound Off";
                menuLines2[2] = "Sound Off";
            } else {
                sound.enabled = true;
                if (advancedSound != null) {
                    advancedSound.ready = true;
                }
                soundOptions[0] = "Sound On";
                menuLines2[2] = "Sound On";
                if (screenId == 13) {
                    playMusic(0);
                } else if (screenId != 11 && screenId != 12) {
                    playMusic(2);
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Stops channels 0 to 5 of SoundPlayer, each in its own try so that one failure does not skip
     * the rest, then tracks 0 and 1 of MusicPlayer when it exists.
     */
    private static void stopSounds() {
        for (int index = 0; index < 6; ++index) {
            try {
                sound.stopSound(index, 0);
            } catch (Exception exception) {
            }
        }

        if (advancedSound != null) {
            for (int index = 0; index < 2; ++index) {
                advancedSound.stopTrack(index);
            }
        }
    }

    /**
     * Stops everything, then starts one track. SoundPlayer gets 60 + volume * 25 (60 to 135) and
     * MusicPlayer gets 20 + volume * 25 (20 to 95). Tracks 1 and 3 pass 1000 as SoundPlayer's last
     * argument and others pass 1. Tracks other than 0 and 1 always go to SoundPlayer.
     */
    public static void playMusic(int track) {
        stopSounds();
        if (track == 0) {
            if (advancedSound == null) {
                sound.playSound(0, 60 + volume * 25, 1, 1);
            } else {
                advancedSound.play(0, 20 + volume * 25, 1);
            }
        } else if (track == 1) {
            if (advancedSound == null) {
                sound.playSound(1, 60 + volume * 25, 1, 1000);
            } else {
                advancedSound.play(1, 20 + volume * 25, -1);
            }
        } else {
            try {
                if (track == 3) {
                    sound.playSound(track, 60 + volume * 25, 1, 1000);
                } else {
                    sound.playSound(track, 60 + volume * 25, 1, 1);
                }
            } catch (Exception exception) {
            }
        }
    }

    /**
     * SoundPlayer is created and loaded on both paths; MusicPlayer is created only when both class
     * lookups succeed.
     */
    private static final void initSound() {
        try {
            // The media player class is only used where MMAPI is present
            Class.forName("javax.microedition.media.Player");
            // If the player class fails to load or create, advancedSound stays null and only
            // SoundPlayer is used.
            Class playerClass = Class.forName("MusicPlayer");
            advancedSound = (MusicPlayer) playerClass.newInstance();
            sound = new SoundPlayer();
            sound.loadSounds();
        } catch (Exception exception) {
            sound = new SoundPlayer();
            sound.loadSounds();
        }
    }

    /**
     * Sums charWidth over the string; an empty string measures 0.
     */
    private static int textWidth(String str, int fontMode) {
        int totalWidth = 0;
        for (int ci = 0; ci < str.length(); ci++) {
            totalWidth += charWidth(str.charAt(ci), fontMode);
        }

        return totalWidth;
    }

    /**
     * Draws text from the bitmap fonts, one clipped glyph cell per char. align 0 starts at x, 1
     * centres on x, and 2 ends at x - 1. With wave 1 the letter at loadingStep is drawn 2 px
     * higher, and the letters after it step back down 1 px each. Letters left of minX are skipped.
     */
    private static void drawText(Graphics graphics, String text, int x, int y, int font, int align, int wave, int minX) {
        int charY = y;
        if (align == 2) {
            x--;
        }

        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        int startX = x;
        int length = text.length();

        // First pass: x is advanced by each char's width, so x - startX is the full text width
        // used for the alignment below.
        for (int index = 0; index < length; index++) {
            x += charWidth(text.charAt(index), font);
        }

        int drawX;
        if (align == 0) {
            drawX = startX;
        } else if (align == 1) {
            drawX = startX - (x - startX) / 2;
        } else {
            drawX = startX - (x - startX);
        }

        for (int index = 0; index < text.length(); index++) {
            int glyph = charIndex(text.charAt(index));
            int advance = charWidth(text.charAt(index), font);

            // the letter at loadingStep hops up to make a wave
            if (wave == 1 && index == loadingStep) {
                charY = y - 2;
            } else if (++charY > y) {
                charY = y;
            }

            // Small glyphs are 9 x 9 cells and the other two fonts 18 x 16; each sheet holds 10
            // glyphs per row.
            if (font == 1) {
                graphics.setClip(drawX, charY, 9, 9);
            } else {
                graphics.setClip(drawX, charY, 18, 16);
            }

            // Glyph g sits at row g / 10 and column g % 10. For example, glyph 27 in the small
            // font draws the sheet 63 px left and 18 px up so that that cell lands under the clip.
            int row = glyph / 10;
            if (drawX >= minX) {
                if (font == 1 && drawX < clipWidth && y < clipHeight) {
                    graphics.drawImage(smallFont, drawX - (glyph - 10 * row) * 9, charY - 9 * row, Graphics.TOP | Graphics.LEFT);
                } else if (font == 2 && drawX < clipWidth && y < clipHeight) {
                    graphics.drawImage(mediumFont, drawX - (glyph - 10 * row) * 18, charY - 16 * row, Graphics.TOP | Graphics.LEFT);
                } else if (font == 3 && drawX < clipWidth && y < clipHeight) {
                    graphics.drawImage(largeFont, drawX - (glyph - 10 * row) * 18, charY - 16 * row, Graphics.TOP | Graphics.LEFT);
                }
            }

            drawX += advance;
        }

        // Each wave call advances loadingStep, wrapping to 0 once it passes the text length.
        if (wave == 1) {
            loadingStep++;
            if (loadingStep > text.length()) {
                loadingStep = 0;
            }
        }

        // The clip is restored to the origin with the size it had on entry.
        graphics.setClip(0, 0, clipWidth, clipHeight);
    }

    // Width table: "$n" sets the width for the characters that follow
    private static int charWidth(char ch, int fontType) {
        String widthMap = "";
        if (fontType == 1) {
            widthMap = "$9Ww$8GgMmQq$5 $41()-/$3Ii:.'!,$7";
        } else if (fontType == 2) {
            widthMap = "$gMm$fWw$eXx$dSsJjNnOoZ&$cEePpQq69#$aFfCcLlUu9!$91/$8,-.$7 ,()$b";
        } else if (fontType == 3) {
            widthMap = "$gMm$f0Ww$e489Xx$d3567SsJjNnOoZ&$c2EePpQq69#$aFfCcLlUu9!$9/$8,-.$7 ,()$b";
        }

        // The table is scanned in order, keeping the width set by the latest marker: $ followed by
        // a digit d sets width d, and $ followed by a letter sets 11 for a, 12 for b and so on. A
        // char gets the width in force where it first appears, a char missing from the table gets
        // the width of the final marker, and an unknown fontType gives 0.
        int baseW = 0;
        for (int i = 0; i < widthMap.length(); i++) {
            if (widthMap.charAt(i) == '$') {
                i++;
                if (widthMap.charAt(i) >= '1' && widthMap.charAt(i) <= '9') {
                    baseW = widthMap.charAt(i) - '1' + 1;
                } else {
                    baseW = widthMap.charAt(i) - 'a' + 1 + 10;
                }
            } else if (ch == widthMap.charAt(i)) {
                return baseW;
            }
        }

        return baseW;
    }

    /**
     * Maps a char to its glyph cell. Upper and lower case letters share cells 0 to 25, the digits
     * 1 to 9 use 26 to 34, and the symbol list fills 35 to 49 in order. A double quote gets 43,
     * and any other char gets 50.
     */
    private static int charIndex(char ch) {
        // A–Z
        if (ch >= 'A' && ch <= 'Z') {
            return ch - 'A';
        }
        // a–z
        if (ch >= 'a' && ch <= 'z') {
            return ch - 'a';
        }
        // 1–9
        if (ch >= '1' && ch <= '9') {
            return ch - '1' + 26;
        }

        // Special characters (symbols)
        String specials = "0:-()./&'@!,?*#";

        int index;
        // The loop stops at the first symbol that matches, or at 50 when none does; a double quote
        // breaks out on the first pass with 43.
        for (index = 35; index < 50 && ch != specials.charAt(index - 35); index++) {
            if (ch == '"') {
                index = 43;
                break;
            }
        }

        return index;
    }

    /**
     * Installs the current and next maps and derives the grid. With 22 px tiles in orientation 2,
     * a row holds 176 / 22 = 8 tiles, and 208 / 22 leaves a remainder, so 10 rows fill the height.
     * An 80-byte map then gives rowCount 10 and tailBytes 0. Scrolling restarts with rowOffset 12
     * and the map marked unfinished.
     */
    public final void setMap(byte[] mapR, byte[] mapG, boolean redraw, byte mapOrientation) {
        mapData = mapR;
        mapDataAlt = mapG;
        tileW = mapTiles[0].getWidth();
        tileH = mapTiles[0].getHeight();
        orientation = mapOrientation;
        if (orientation == 2) {
            tilesPerRow = 176 / tileW + (176 % tileW > 0 ? 1 : 0);
            tilesPerCol = 208 / tileH + (208 % tileH > 0 ? 1 : 0);
        } else {
            tilesPerRow = 208 / tileH + (208 % tileH > 0 ? 1 : 0);
            tilesPerCol = 176 / tileW + (176 % tileW > 0 ? 1 : 0);
        }

        rowBytes = tilesPerRow;
        rowCount = mapData.length / tilesPerRow;
        tailBytes = mapData.length - tilesPerRow * tilesPerCol;
        rowCounter = 0;
        rowOffset = 12;
        mapDone = false;
        // The off-screen buffer is created only on the first call and then reused.
        if (offGraphics == null) {
            offscreen = Image.createImage(176 + tileW, 208 + tileH);
            offGraphics = offscreen.getGraphics();
        }
    }

    /**
     * Only the queued next map is replaced; the current map and the scroll position stay as they
     * are.
     */
    private void setMapData(byte[] nextMap, boolean redraw) {
        mapDataAlt = nextMap;
    }

    /**
     * Scrolls by copying. The previous off-screen picture is stamped into the target shifted by
     * scrollSpeed, that shifted frame is copied back into offscreen, the top two tile rows are
     * repainted at the new rowOffset, and offscreen is drawn back. A full redraw repaints every
     * row instead.
     */
    private void paintMap(Graphics graphics, boolean redraw) {
        if (orientation == 2) {
            graphics.drawImage(offscreen, 0, mapDone ? 0 : scrollSpeed, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawImage(offscreen, mapDone ? 0 : -scrollSpeed, 0, Graphics.TOP | Graphics.LEFT);
        }

        offGraphics.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        // Tiles are read from mapData starting at tailBytes, and the index advances only for tiles
        // actually drawn.
        int tileIndex = tailBytes;

        for (int row = 0; row < tilesPerCol; ++row) {
            for (int column = 0; column < tilesPerRow; ++column) {
                if (redraw || row <= 1) {
                    byte tile = mapData[tileIndex];
                    int tileX = column * tileW;
                    // Row 0 sits one tile above rowOffset, partly above the screen; with rowOffset
                    // 12, row 0 is at y -10 and row 1 at y 12. Other orientations swap the axes
                    // and scroll along x.
                    int tileY = (row - 1) * tileH + rowOffset;
                    if (orientation != 2) {
                        tileX = (tilesPerCol - 1) * tileW - row * tileW - rowOffset;
                        tileY = column * tileH;
                    }

                    // The first tile with value 8 sets up the web once: its bottom edge is tracked
                    // for release, and its side picks a target x of 56 on the left half or 120 on
                    // the right.
                    if (tile == 8 && !webShown) {
                        webShown = true;
                        webBottom = tileY + tileH;
                        if (tileX < 88) {
                            webTargetX = 56;
                            webReady = true;
                        } else {
                            webReady = false;
                            webTargetX = 120;
                        }
                    }

                    int chance;
                    // Tiles from 11 to 39 on the top two rows roll 0 to 9 and act on 0 to 5, about
                    // 60 percent. A hidden ant moves to that x, and during the boss fight with
                    // spitReady, an even roll adds a spit when dropY is more than 40 px below the
                    // tile.
                    if (tile > 10 && tile < 40 && row <= 1 && !mapDone && (chance = Math.abs(random.nextInt() % 10)) <= 5) {
                        if (!ant.visible) {
                            ant.x = tileX;
                        }

                        if (spitReady && bossFight && dropY > tileY + 40 && chance % 2 == 0) {
                            spits.addSprite(new Obstacle(176, 208, tileX));
                        }
                    }

                    offGraphics.drawImage(mapTiles[tile - 1], tileX, tileY, Graphics.TOP | Graphics.LEFT);
                    ++tileIndex;
                }
            }
        }

        graphics.drawImage(offscreen, 0, 0, Graphics.TOP | Graphics.LEFT);
        scrollMap();
    }

    /**
     * Once rowOffset passes tileH, the rows rotate by one. The next map's last row goes to the top
     * of the new buffer and the next map shifts down one row, taking the current map's last row at
     * its top; the current map's other rows move down one. The two arrays act as one ring: rows
     * leaving the bottom of one enter the top of the other.
     */
    private void scrollMap() {
        if (rowOffset > tileH) {
            rowOffset = 0;
            ++rowCounter;
            scrollBuffer = new byte[mapData.length];
            // lastRow is the byte offset of the last row: with 10 rows of 8 it is 72, so bytes 72
            // to 79 move.
            int lastRow = (rowCount - 1) * rowBytes;
            // Rotate the rows by one, feeding the next map's last row in at the top
            if (mapDataAlt != null) {
                System.arraycopy(mapDataAlt, lastRow, scrollBuffer, 0, rowBytes);
                System.arraycopy(mapDataAlt, 0, mapDataAlt, rowBytes, lastRow);
                System.arraycopy(mapData, lastRow, mapDataAlt, 0, rowBytes);
            } else {
                System.arraycopy(mapData, lastRow, scrollBuffer, 0, rowBytes);
            }

            System.arraycopy(mapData, 0, scrollBuffer, rowBytes, lastRow);
            // After rowCount rows a whole map has passed. A random type from 2 to 4 is queued, or,
            // if type 5 was already in use, the map is marked done and won. waveCount rises, and
            // once it exceeds the count chosen by dropInterval, type 5 is queued; with the 48 that
            // loadScreen sets, that happens after the first map.
            if (rowCounter == rowCount && !mapDone) {
                int wavesBeforeBoss = 0;
                if (waveType != 5) {
                    waveType = Math.abs(random.nextInt() % 3) + 2;
                } else {
                    mapDone = true;
                    won = true;
                }

                ++waveCount;
                if (dropInterval == 36) {
                    wavesBeforeBoss = 2;
                } else if (dropInterval == 24) {
                    wavesBeforeBoss = 3;
                } else if (dropInterval == 12) {
                    wavesBeforeBoss = 4;
                }

                if (waveCount > wavesBeforeBoss) {
                    waveType = 5;
                }

                setMapData(waveData(waveType), false);
                rowCounter = 0;
            }

            // The rotated rows become the current map.
            mapData = scrollBuffer;
        }

        // While the map moves, a visible ant scrolls with it and a hidden one is parked at y 15;
        // rowOffset and the web bottom advance by scrollSpeed.
        if (!mapDone) {
            if (ant.visible) {
                ant.y = ant.y + scrollSpeed;
            } else {
                ant.y = 15;
            }
            rowOffset += scrollSpeed;
            webBottom += scrollSpeed;
        }

        leafTimer += scrollSpeed;
        // Outside the boss level the drop and spit lists update here, once per painted frame, and
        // heroY and dropY follow the scroll.
        if (!bossLevel) {
            waterDrops.updateAll();
            spits.updateAll();
            heroY += scrollSpeed;
            dropY += scrollSpeed;
        }
    }

    /**
     * Builds a new array on every call, which matters because scrollMap shifts the queued map in
     * place; the arrays in this method stay unchanged for later waves.
     */
    public static byte[] waveData(int wave) {
        if (wave == 1) {
            return new byte[]{1, 13, 18, 22, 26, 30, 34, 40, 2, 11, 19, 23, 27, 31, 35, 41, 1, 12, 20, 24, 28, 32, 36,
                    40, 1, 13, 21, 25, 29, 33, 37, 41, 2, 13, 18, 22, 26, 30, 34, 40, 1, 14, 19, 23, 27, 31, 35, 41, 6,
                    15, 20, 24, 28, 32, 36, 40, 22, 16, 21, 25, 29, 33, 37, 41, 23, 17, 18, 22, 26, 30, 34, 40, 9, 9, 9,
                    9, 9, 9, 10, 40};
        }
        if (wave == 2) {
            return new byte[]{1, 13, 18, 22, 26, 30, 34, 40, 2, 11, 19, 23, 27, 31, 39, 41, 1, 12, 20, 24, 28, 32, 36,
                    40, 1, 13, 21, 25, 29, 33, 37, 41, 2, 13, 18, 22, 26, 30, 34, 40, 1, 38, 19, 23, 27, 31, 35, 41, 1,
                    15, 20, 24, 28, 32, 36, 40, 1, 16, 21, 25, 29, 33, 37, 41, 1, 17, 18, 22, 26, 30, 34, 40, 1, 14, 19,
                    23, 27, 31, 39, 41};
        }
        if (wave == 3) {
            return new byte[]{1, 13, 18, 22, 26, 30, 34, 40, 42, 44, 46, 23, 27, 31, 35, 41, 8, 43, 45, 24, 28, 32, 36,
                    40, 8, 8, 1, 25, 29, 33, 37, 41, 8, 4, 6, 22, 26, 30, 34, 40, 3, 5, 7, 23, 27, 31, 35, 41, 1, 38,
                    20, 24, 28, 32, 36, 40, 1, 16, 21, 25, 29, 33, 37, 41, 1, 17, 18, 22, 26, 30, 34, 40, 1, 14, 19, 23,
                    27, 31, 35, 41};
        }
        if (wave == 4) {
            return new byte[]{1, 13, 18, 22, 26, 30, 34, 40, 2, 11, 19, 23, 27, 31, 39, 41, 1, 12, 20, 24, 28, 32, 54,
                    52, 1, 13, 21, 25, 29, 55, 53, 8, 2, 13, 18, 22, 26, 40, 8, 8, 1, 38, 19, 23, 27, 50, 48, 8, 1, 15,
                    20, 24, 28, 32, 49, 47, 1, 16, 21, 25, 29, 33, 37, 41, 1, 17, 18, 22, 26, 30, 34, 40, 1, 14, 19, 23,
                    27, 31, 39, 41};
        }
        if (wave == 5) {
            return new byte[]{8, 4, 6, 22, 26, 50, 48, 8, 3, 5, 7, 23, 27, 51, 49, 47, 1, 12, 20, 24, 28, 32, 36, 40, 1,
                    13, 21, 25, 29, 33, 37, 41, 2, 13, 18, 22, 26, 30, 34, 40, 1, 14, 19, 23, 27, 31, 35, 41, 1, 15, 20,
                    24, 28, 32, 36, 40, 1, 11, 21, 25, 29, 33, 37, 41, 1, 17, 18, 22, 26, 30, 34, 40, 1, 14, 19, 23, 27,
                    31, 39, 41};
        }
        // Wave numbers other than 1 to 5 return null.
        return null;
    }
}
