/*
 * Runs the whole user interface of a portrait 240 by 320 game: a full-screen Canvas draws every
 * screen into one off-screen image, and paint copies that image out, either whole or through a
 * square zoom window. An 83 ms Timer, started once by applyScreen(11), drives everything after
 * that. On each tick it advances frameCount, animates the slide, zoom and dialog-panel
 * transitions, updates the game objects while screenId is 90, and asks for a repaint. switchTo
 * changes screens on a new thread; for the game screen it first decodes all level images and
 * resets the round's state, then calls applyScreen. The key handlers only set the static flags and
 * counters that the timer and the draw methods read, so nearly all state is shared through static
 * fields.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable with an empty run(). The per-frame work happens in the TimerTask created by
 * applyScreen(11) and in the thread each switchTo call starts, and both read and write the static
 * fields below.
 */
public final class GameScreen extends Canvas implements Runnable
{
	public static MainMidlet midlet;
	public ScoreStore scores;
	public Timer timer;
	public static Image smallFont,mediumFont,mediumFont2;
	public static Image backBuffer;
	/**
	 * Seeded from the clock. Every random placement below uses Math.abs(random.nextInt()%n), which
	 * gives 0 to n-1.
	 */
	public static Random random = new Random(System.currentTimeMillis());
	public static Graphics bufferGraphics;
	public static boolean gameOver=false;
	public static boolean hidden;
	public static boolean leavingLevel=false;
	/**
	 * Screen codes used in this class: 11 sound question, 12 title, 13 main menu, 20 exit credits,
	 * 21 about, 30 interim while switchTo works, 31 loading, 50 scores, 60 instructions, 90 game,
	 * 91 options.
	 */
	public static int screenId;
	/**
	 * advanceFrame adds one per timer tick and resets it to 0 at 9999; the frameCount%n tests give
	 * the blink and spawn rhythms.
	 */
	public static int frameCount;
	public static int menuIndex;
	public static int dialogIndex;
	public static int optionIndex;
	public String email="";
	public static MusicPlayer soundPlayer;
	/**
	 * Side of the square, centred on the screen, through which paint shows the back buffer. 320
	 * shows everything; setting it to 0 makes each tick add 20, so a reveal takes 16 ticks.
	 */
	public static int zoomSize=320;
	/**
	 * Horizontal offset added to menu-screen content. The timer moves it in steps of 20 from 0
	 * past 320, jumps it to -320, then brings it back to 0.
	 */
	public static int slideX=0;
	/**
	 * Side of the square clip that reveals a dialog. The timer grows it by 20 while transitioning
	 * is true and shrinks it otherwise; dialog text appears only when it equals rangeMark.
	 */
	public static int panelWidth=200;
	public static Image menuBackground;
	public static Image copyrightImage;
	public static Image bigBugImage;
	public static Image bugEyeImage ;
	public static Image bigTitleImage;
	public static Image loadingImage;
	public static Image bottomIconImage;
	public static Image stackImage;
	public static Image leafImage;
	public static Image waterdropImage;
	public static Image mushroomImage;
	public static Image cryImage;
	public static Image arrowImage;
	public static Image bigHeadImage;
	public static Image spiderMoveImage;
	public static Image spiderFrontImage;
	public static Image spiderHeadImage;
	public static Image spiderLegsImage;
	public static Image spiderSpitImage;
	public static Image heroClimbImage;
	public static Image hitImage;
	public static Image mainImage;
	public static Image lifeBarImage;
	public static Image heroShadowImage;
	public static Image indicatorImage;
	/**
	 * Indexed by wingFrame (0 or 1), plus 2 when the character faces the other way.
	 */
	public static Image[] antBodyFrames = new Image[4];
	public static Image[] heroSideFrames = new Image[8];
	public static Image[] heroBackFrames = new Image[10];
	public static Image[] spiderWalkFrames = new Image[12];
	public static Image[] stackBugFrames = new Image[14];
	public static Image[] wingFrames = new Image[2];
	public static Image[] arrowFrames = new Image[2];
	public static Image[] dialogBoxFrames = new Image[4];
	public static Image[] borderFrames = new Image[2];
	public static Image[] storyFrames = new Image[2];
	public static Image[] webFrames = new Image[2];
	public static byte[] tileData;
	public static byte[] tilePalette;
	public static String[] menuLabels;
	public static String[] menu2Labels;
	public static String[] optionLabels;
	public static String[] storyLines;
	public static String pendingText="";
	public Vector wrappedLines;
	public static int typingCursor=0;
	public static int loadingY=0;
	public static int indicatorX = 30;
	public static int indicatorDir = 1;
	public static int indicatorSpeed = 12;
	public static int spawnCount=0;
	public static int menuScroll=0;
	public static int storyProgress=0;
	public static int bodyWidth,bodyHeight;
	public static int sideWidth,sideHeight;
	public static int loadingWidth,loadingHeight;
	public static int wingFrame=0;
	public static int stackHeight=0;
	public static int facing=0;
	public static int bobOffset=0;
	public static int bobDir=1;
	public static int bobRange=5;
	public static int blinkPhase=1;
	public static int cameraX=0;
	public static int cameraY=0;
	/**
	 * Width of a fully open dialog, recorded when panelWidth is clamped at panelW plus the arrow
	 * frame width.
	 */
	public static int rangeMark=0;
	public static int scrollY=0;
	public static int heroState=0;
	public static int idleTime=0;
	public static int targetX=0;
	public static int targetY=0;
	public static int rainMode=0;
	/**
	 * Counts arrivals at a target in drawCharacterHelper; during a fly-out it indexes spawnTable.
	 */
	public static int stillTicks=0;
	public static int moveSpeed=4;
	public static int hudX=0;
	public static int hudY=0;
	/**
	 * Holds scrollStep while a prompt or pause has set scrolling to 0, so it can be restored when
	 * the panel closes.
	 */
	public static int savedLife=0;
	/**
	 * 8 at the start of a level; handlePlayKey raises it to 50, and the speed-up hint is drawn
	 * only while it is 8.
	 */
	public static int speedLevel=8;  
	/**
	 * Scroll step restored when a hurt panel closes: 2 normally, 12 after the speed-up key.
	 */
	public static int lifeBonus=2;
	public static int gameOverTicks=0;
	public static int panelW=140;
	public static int panelH=76;
	public static int waterObjective = 0;
	public static int leafObjective = 0;
	public static int mushroomObjective = 0;
	public static int poisonObjective = 0;
	public static int bossObjective = 0;
	public static int scoreLimit=320;
	public static int scoreBlinkTimer = 10;
	public static int pointXAnim = 10;
	public static int levelNumber=1; 
	public static int keyTimer=0;
	/**
	 * Rises by one every spawnInterval frames while play is active. Above 40 the bar flashes, and
	 * at 50 the round ends.
	 */
	public static int thirst = 0;
	public static int thirstTarget=0;
	public static int lives=9;  
	public static int throwObjective = 0;
	public static int score=0;
	public static int pendingScore=0;
	public static int pointsGained=0;  
	public static int pointsAnimTimer=10;
	public static int pointsCount=0;
	public static int scoreAnimTimer=20;
	public static int scoreCount=0;
	public static int spawnTimer = 0;
	/**
	 * Frames between thirst increments; advanceTiles also maps it to how many map segments pass
	 * before the final layout.
	 */
	public static int spawnInterval = 48;
	public static int pointsTimer=10;
	public static int pointsValue=0;
	public static int livesAnimTimer=10;  
	public static int lifeAnimTimer=10;  
	public static int webAnimTimer=10;
	public static int bugLaneX=0;
	public static int bugPosY = 0;
	public static int webOffset=0;
	public static int webFrameIdx=0;
	public static int exitTicks=0;
	public int nameBuffer[]=new int[10]; 
	/**
	 * Thirteen waypoints the flying character visits in order while a menu choice is latched. When
	 * stillTicks reaches the table length, chooseTarget sets levelComplete and the screen slides
	 * away.
	 */
	public static int spawnTable[][]={{180, 150}, {150, 120}, {120, 90}, {90, 60}, {60, 90}, {30, 120}, {0, 150}, {30, 180}, 
	{60, 210}, {90, 240}, {120, 210}, {150, 180}, {270, 150}};
	public static boolean levelComplete;
	public static boolean fadingIn;
	public static boolean exiting;
	public static boolean menuChosen; 
	public static boolean fullRedraw=true; 
	public static boolean indicatorFlash; 
	public static boolean confirmExit;
	public static boolean moveRight;
	public static boolean moveDown;
	public static boolean transitioning;
	public static boolean skipStory;
	public static boolean restartPrompt;
	public static boolean keyLatched;
	public static boolean leftHeld;
	public static boolean rightHeld;
	public static boolean inGame;
	public static boolean tutorialPrompt;
	public static boolean tutorialActive;
	public static boolean spiderShown;
	public static boolean objectivePrompt;
	public static boolean panelOpen;
	public static boolean sweepPending;
	public static boolean bossTrigger;
	public static boolean bugEnteredFlag;
	public static boolean dropBurst;
	public static boolean lanePositionFlag=true;
	public static boolean vibrationOn=true;
	public static boolean emailSaved=false;
	public static boolean spiderStage;
	public static boolean spiderRetired;
	public static boolean eggReady;
	public static boolean spawnReady;
	public static boolean ended;
	public static boolean bugSeen;
	public static boolean mapLoaded;
	public static boolean indicatorHit;
	public static boolean heroDown;
	public static boolean indicatorActive;
	public static boolean ready;
	public static boolean restartRequested;
	public static boolean hurtFlag;
	public static boolean canControl;
	public static boolean quitPrompt;
	public static boolean lifeAlert;  
	public static boolean antsAlert;  
	public static boolean keyHeld;
	public static boolean leafActive;  
	public static boolean dropsActive;
	/* main objects*/
	public static Player2 hero;
	public static SpriteList shotList;
	public static SpriteList effectList;
	public static SpriteList dropList;
	public static FlashSprite ant;
	public static Boss spider;
	/*map creation stuffs*/
	public static int tileWidth;
	public static int tileHeight;
	public static int tilesPerRow;
	public static int rowCount ;
	public static int rowBytes;
	public static int frameTotal;
	public static int byteOffset;
	public static int levelType;
	public static byte[] frameBytes;
	public static byte[] backBytes;
	public static byte[] nextFrameBytes;
	/**
	 * Tile images indexed by map byte minus one. switchTo fills slot 55 last, so drawPlaying
	 * treats a non-null slot 55 as the map being ready.
	 */
	public static Image[] mapTileImages=new Image[56];
	/**
	 * Pixel offset of the tile rows within one tile height. advanceTiles adds scrollStep and
	 * starts a new row once it passes tileHeight.
	 */
	public static byte scrollPhase;
	public static byte layoutType;
	/**
	 * Rows scrolled through the current layout; when it reaches frameTotal, the next layout is
	 * chosen.
	 */
	public byte frameIndex;
	public static int scrollStep;
	public static boolean mapDone;
	/**
	 * Per-leaf state for the two drifting leaves drawn by updateLeaf: baseX is the centre of the
	 * sway, cloudX and cloudY the current position, swayRange the half-width of the sway and
	 * swayDir its direction.
	 */
	public int[] baseX={0,0};
	public int[] baseY={0,0};
	public int[] swayRange={0,0};//leaves falling down
	public int[] cloudX={0,0};
	public int[] cloudY={0,0};
	public int[] swayDir={1,1};
	public boolean[] needsReset={true,true};

	/**
	 * Builds the shared assets the menus need before the timer starts. Images are static, so most
	 * loads sit behind null checks and keep what an earlier instance loaded;
	 * midlet.canvas.advance() is called between load groups.
	 */
	public GameScreen(MainMidlet app)
	{
		super();
		midlet=app;
		super.setFullScreenMode(true);
		// Menu texts come from resource files, one entry per line. menu2Labels feeds the in-game
		// pause carousel, and toggleSound rewrites its slot 2.
		menuLabels=readLines("/English/menu.txt");
		menu2Labels=readLines("/English/menu2.txt");
		optionLabels=new String[]{"Sound On","Vibration On"};
		String[] nameLabels=new String[]{"Phone No:","Message"};
		String[][] keyLetters=new String[][]{{".",",","1","!","?","@","(",")","/","&","'","*","#"},
			{"a","b","c","2"},{"d","e","f","3"},{"g","h","i","4"},
			{"j","k","l","5"},{"m","n","o","6"},{"p","q","r","s","7"},
			{"t","u","v","8"},{"w","x","y","z","9"},{" ","0"}};
		for(int _k=0;_k<10;_k++){nameBuffer[_k]=0;}
		hidden=false;
		midlet.canvas.advance();
		if(mainImage==null)mainImage=loadImage("/UI/Main.png");
		midlet.canvas.advance();
		// tileData and tilePalette are scratch buffers reused for each packed image. Both arrow
		// frames come from the same data and differ only in the seventh argument to buildPng, 0 or
		// 4.
		tileData=PngHelper.readResource("/UI/arrow.d",170);
		tilePalette=PngHelper.readResource("/UI/arrow.p",9);
		arrowFrames[0]=PngHelper.buildPng(17,10,3,tileData,tilePalette,0,0,0,0);
		arrowFrames[1]=PngHelper.buildPng(17,10,3,tileData,tilePalette,0,4,0,0);

		if (arrowImage==null)
		{arrowImage=loadImage("/UI/arrow.png");}	
		
		midlet.canvas.advance();
		if (bigTitleImage==null){bigTitleImage=loadImage("/UI/Bigtitle.png");}
		
		midlet.canvas.advance();
		if (bottomIconImage==null){bottomIconImage=loadImage("/UI/BottomIcon.png");}
		if (mushroomImage==null){mushroomImage=loadImage("/Characters/Mashroom.png");}
		copyrightImage=loadImage("/Others/copyRight.png");

		for(int i=0;i<2;i++){wingFrames[i]=loadImage("/UI/Wing0"+(i+1)+".png");}

		midlet.canvas.advance();
		if(borderFrames[0]==null){
			borderFrames[0]=loadImage("/UI/topBorder.png");
			borderFrames[1]=loadImage("/UI/sideBorder.png");
		}
		
		if (menuBackground==null){menuBackground=loadImage("/UI/Mainmenubg.png");}
		midlet.canvas.advance();
		if (leafImage==null){leafImage=loadImage("/Characters/Leaf.png");}
		if (waterdropImage==null){waterdropImage=loadImage("/Characters/Waterdrop.png");}
		if (bigBugImage==null){bigBugImage=loadImage("/UI/Bigbug.png");}
		
		midlet.canvas.advance();
		if (lifeBarImage==null)
		{lifeBarImage=loadImage("/UI/Lifebar.png");}
		
		if (bugEyeImage==null)
		{bugEyeImage=loadImage("/UI/bugeye.png");}
		// Four 6-by-6 corner pieces that drawFrame places at the corners of every dialog box.
		tileData=PngHelper.readResource("/UI/Dialogboxc.d",36);
		tilePalette=PngHelper.readResource("/UI/Dialogboxc.p",9);

		for (int _i=0;_i<4;_i++){dialogBoxFrames[_i]=PngHelper.buildPng(6,6,3,tileData,tilePalette,0,_i,0,0);}
	
		midlet.canvas.advance();
		if(hitImage==null||hitImage==null)
		{hitImage=loadImage("/Characters/Hit.png");}
		
		// One FlashSprite instance is shared by the menus and the game, so its flags carry over
		// between screens.
		ant=new FlashSprite(45,4,240,320);
		// The 240-by-320 back buffer is created only once; every draw method paints into
		// bufferGraphics, and paint copies the result.
		if(bufferGraphics==null){backBuffer=Image.createImage(240, 320);bufferGraphics=backBuffer.getGraphics();}
		String name="";
		String phno="";
		midlet.canvas.advance();
		// An absent email property becomes the empty string.
		email=midlet.getAppProperty("email");
		if(email==null){email="";}
		// If ScoreStore's constructor throws, it is retried with an empty second argument.
		try
		{scores=new ScoreStore(name,phno);}
		catch(Exception e){scores=new ScoreStore(name,"");}
		shotList=new SpriteList();
		effectList=new SpriteList();
		dropList=new SpriteList();
		midlet.canvas.advance();
	}

	private static String[] readLines(String path)
	{
		// path.getClass() is String.class, so the leading slash makes the path absolute within the
		// JAR.
		InputStream is=path.getClass().getResourceAsStream(path);
		// length starts at 1 and counts one more line per newline.
		int length=1,lineId=0;
		StringBuffer buffer=new StringBuffer();
		try
		{
			// An absent resource leaves the buffer empty, so the method returns a one-element
			// array whose element is null.
			if(is!=null)
			{
				int c;
				while ((c=is.read())!=-1)
				{
					if((char)c!='\r')
					buffer.append((char)c);
					if((char)c=='\n')
					length++;
				}
				is.close();
			}
		}
		catch (IOException e)
		{System.out.println("Error "+e);}
		// A final newline would otherwise count an empty trailing line: for a, newline, b, newline
		// the count is 3 and becomes 2.
		if(buffer.length()>0&&buffer.charAt(buffer.length()-1)=='\n'){length--;}
		String lines[]=new String[length];
		int l=buffer.length();
		StringBuffer line=new StringBuffer();
		for(int i=0;i<l;i++)
		{
			// A newline ends a line. The last character of the buffer also ends one, which handles
			// files without a final newline.
			if(buffer.charAt(i)=='\n')
			{lines[lineId++]=line.toString();line=new StringBuffer();}
			else if (i==l-1){line.append(buffer.charAt(i));lines[lineId++]=line.toString();line=new StringBuffer();}
			else
			{
				// \\uXXXX escapes in the text files become single characters
				if(buffer.charAt(i)=='\\'&&buffer.charAt(i+1)=='u')
				{
					// Four hex digits follow the 'u'; the escape of 0041 yields 'A'. i+=5 plus the
					// loop's increment moves past the whole six-character escape.
					StringBuffer hex=new StringBuffer();
					hex.append(new char[]{buffer.charAt(i+2),buffer.charAt(i+3),buffer.charAt(i+4),buffer.charAt(i+5)});
					char code=(char)Integer.parseInt(hex.toString(),16);
					i+=5;
					line.append(code);
				}else{line.append(buffer.charAt(i));}
			}
		}
		return lines;
	}

	/**
	 * Rebuilds the whole frame in the back buffer on every call, then shows it either in full or
	 * through the zoom square.
	 */
	public final void paint(Graphics g)
	{
		// The clip is reset because the draw methods leave their own clips on bufferGraphics.
		bufferGraphics.setClip(0,0,240,320);
		bufferGraphics.setColor(0x000000);bufferGraphics.fillRect(0,0,240,320);
		switch(screenId)
		{
			// On the game screen, the game-over picture replaces the play field once gameOver is
			// set.
			case 90:if(!gameOver){drawPlaying();}else{drawGameOver();}
			break;
			default:drawCurrentScreen();
		}
		if(confirmExit){drawDialog();}
		// rainMode picks the flying character's layer. drawCurrentScreen draws it beneath the menu
		// content when rainMode is 0, and this line draws it over everything when it is 1, or over
		// the exit dialog. The loading screen, the exit credits and the first two screens are left
		// out.
		if(confirmExit||rainMode==1&&screenId!=11&&screenId!=12&&screenId!=31&&screenId!=20){drawCharacter(bufferGraphics,cameraX,cameraY,facing,true,0);}
		// A zoomSize of 320 needs no clipping, so the buffer is copied directly.
		if(zoomSize!=320){drawZoomed(g,backBuffer,zoomSize);}else{g.drawImage(backBuffer,0,0,0);}
	}

	/**
	 * Shows the image through a square of the given side centred at (120,160); a side of 100 clips
	 * to x 70 to 170 and y 110 to 210.
	 */
	private static void drawZoomed(Graphics g,Image img,int size)
	{
		int half=size/2;
		int width=120;
		int height=160;
		g.setClip(width-half,height-half,size,size);
		// Centring a 240-by-320 image at (120,160) places it at the origin, so only the clip
		// changes between sizes.
		g.drawImage(img,width,height,Graphics.HCENTER|Graphics.VCENTER);
	}

	private void drawGameOver()
	{
		// bigHeadImage holds two frames side by side. The clip shows one frame, and webFrameIdx,
		// which the timer toggles every fifth tick, shifts the image to select it.
		int headWidth=bigHeadImage.getWidth()/2;
		int headHeight=bigHeadImage.getHeight();
		int cryHalfW=cryImage.getWidth()/2;
		int cryHalfH=cryImage.getHeight()/2;
		bufferGraphics.drawImage(cryImage,120,160-cryHalfH,Graphics.TOP|Graphics.HCENTER);
		
			bufferGraphics.setClip(120-cryHalfW+40,160-cryHalfH+35,headWidth,headHeight);
			bufferGraphics.drawImage(bigHeadImage,120-cryHalfW+40-webFrameIdx*headWidth,160-cryHalfH+35,Graphics.TOP|Graphics.LEFT);
			bufferGraphics.setClip(0,0,240,320);
		// The caption and back icon show until restartPrompt is set, which the timer does after 60
		// ticks and the -7 key does at once.
		if(!restartPrompt)
		{
			drawText(bufferGraphics,"GAME OVER!",120,80,2,1,1,0);
			drawBottomIcon(218+slideX,318,1);
		}else{drawDialog();}
		for(int j=0;j<2;j++){updateLeaf(j);}
	}

	/**
	 * Breaks text into lines no wider than maxWidth in the given font, and splits any word wider
	 * than a line.
	 */
	private Vector wrapText(String text,int maxWidth,int fontType)
	{
		Vector lines=new Vector();
		String line="";
		String word="";
		String chunk="";
		// In phase 0 the first word is still being read, and its characters go straight into line.
		// From the first space or newline on, phase is 1: characters gather in word until a
		// separator or the last character completes it.
		int phase=0; 
		for(int i=0;i<text.length();i++) 
		{
			if(text.charAt(i)!=' '&&text.charAt(i)!='\n'&&phase==0)
			{
				// The width check runs before the character is appended, so a line may end one
				// character past maxWidth.
				if(measureText(line,fontType)>maxWidth){lines.addElement(line);line=text.charAt(i)+"";}
				else{line=line+text.charAt(i);}
			}
			else if(phase==1&&text.charAt(i)!=' '&&text.charAt(i)!='\n'){word=word+text.charAt(i);}
			if((phase==1)&&(text.charAt(i)==' '||text.charAt(i)=='\n'||i==text.length()-1))
			{
				// Example in font 1 with maxWidth 120: 'Skip' measures 24, the space 5 and
				// 'Story?' 42, so 'Skip Story?' measures 71 and stays on one line.
				if(measureText(line+" "+word,fontType)>maxWidth)
				{
					// line is full
					lines.addElement(line);
					line=word;
					word="";
					// A single word wider than maxWidth is cut. chunk grows one character at a
					// time, and when it overflows at index j, the first j characters become a line
					// and the rest stays in line for another pass.
					while(measureText(line,fontType)>maxWidth)
					{
					//split word from line
						for(int j=0;j<line.length();j++)
						{
							chunk=chunk+line.charAt(j);
							if(measureText(chunk,fontType)>maxWidth)
							{
								//split chunk from line
								lines.addElement(chunk.substring(0,j));
								chunk="";
								line=line.substring(j,line.length());
								break;
							} 
						}
					}
				}
				else{line=line+" "+word;word="";}
			}
			if(phase==0&&(text.charAt(i)==' '||text.charAt(i)=='\n')){phase=1;}
		}
		// After the loop, the pending word is placed the same way, and any remaining line is cut
		// into chunks before it is added.
		if(measureText(line+" "+word,fontType)>maxWidth){lines.addElement(line);line=word;word="";}
		if(word!=""){line=line+" "+word;} 
		if(line!="")
		{
			while(measureText(line,fontType)>maxWidth)
			{
				for(int i=0;i<line.length();i++)
				{
					chunk=chunk+line.charAt(i);
					if(measureText(chunk,fontType)>maxWidth)
					{
						lines.addElement(chunk.substring(0,i));chunk="";
						line=line.substring(i,line.length());
						break;
					}
				}
			}
			// A trailing space in the input is kept on the last line.
			if(text.charAt(text.length()-1)==' '){line=line+" ";}
			lines.addElement(line);	
		}
		return lines;
	}

	/**
	 * Wraps the text and draws each line lineHeight pixels below the one before; the line list is
	 * kept in wrappedLines.
	 */
	private void drawWrappedText(String text,int x,int y,int wrapWidth,int fontType,int center,int lineHeight)
	{
		wrappedLines=wrapText(text,wrapWidth,fontType);
		int lineCount=wrappedLines.size();
		for(int j=0;j<lineCount;j++){drawText(bufferGraphics,wrappedLines.elementAt(j).toString(),x,y+(j*lineHeight),fontType,center,0,0);}
	}
	/* main rendering of ants character*/
	public static void drawCharacter(Graphics g,int screenX,int screenY,int mode,boolean bobbing,int style)
	{
		int offsetX;
		// blinkPhase alternates between 1 and 2 on every call.
		if(blinkPhase==1)
		{blinkPhase=2;}
		else if(blinkPhase==2){blinkPhase=1;}
		// Only a bobbing call moves the vertical offset and flips the wing frame, so each such
		// call advances the animation one step.
		if(bobbing==true)
		{
			bobOffset+=bobDir;
			if(wingFrame==0)
			wingFrame=1;
			else if(wingFrame==1){wingFrame=0;}
		}
		// The test reduces to bobOffset reaching plus or minus bobRange. With bobRange 3, as set
		// when the timer starts, the offset swings between -3 and 3.
		if((screenY+bobRange)<=(screenY+bobOffset)||(screenY-bobRange)>=(screenY+bobOffset))
		{bobDir=-bobDir;}
		// Style 0 draws the small character from body frames and stackImage; any other style draws
		// the large title character from wing, body and eye images.
		if(style==0)
		{
			if(mode==0)
			{
				offsetX=14;
				if(screenX+14<240)
				{
					g.setClip(screenX,screenY+bobOffset+6,sideWidth,sideHeight);
					g.drawImage(antBodyFrames[wingFrame],screenX,screenY+bobOffset+6,Graphics.TOP|Graphics.LEFT);
					g.setClip(screenX+14+wingFrame,screenY+bobOffset-6+wingFrame,bodyWidth,bodyHeight);
				}
			}
			else
			{
				offsetX=-6;
				if(screenX-6<240)
				{
					g.setClip(screenX,screenY+bobOffset+6,sideWidth,sideHeight);
					g.drawImage(antBodyFrames[wingFrame+2],screenX,screenY+bobOffset+6,Graphics.TOP|Graphics.LEFT);
					g.setClip(screenX-6+wingFrame,screenY+bobOffset-6+wingFrame,bodyWidth,bodyHeight);
				}
			}
			// stackImage is a vertical strip; subtracting (stackHeight-1)*bodyHeight shows its
			// second frame when stackHeight is 2.
			if((screenX+offsetX)<240)
			{g.drawImage(stackImage,screenX+offsetX+wingFrame,screenY+bobOffset-6+wingFrame-(stackHeight-1)*bodyHeight,Graphics.TOP|Graphics.LEFT);}
		}
		else
		{
			// wingFrame*wingFrame+1 moves the wing down 1 pixel on frame 0 and 2 pixels on frame
			// 1.
			bufferGraphics.drawImage(wingFrames[wingFrame],screenX+92,screenY+bobOffset+130+(wingFrame*wingFrame+1),Graphics.BOTTOM|Graphics.LEFT);
			bufferGraphics.drawImage(bigBugImage,screenX,screenY+bobOffset,Graphics.TOP|Graphics.LEFT);
			// advanceFrame sets stackHeight to 2 only on ticks divisible by 20 or 25, so the eye
			// overlay appears briefly, like a blink.
			if(stackHeight==2){bufferGraphics. drawImage(bugEyeImage,screenX+3,screenY+bobOffset+23,Graphics.TOP|Graphics.LEFT);}
		}
		// Restores the full clip that the small-character branch narrowed.
		g.setClip(0,0,240,320);
	}

	/**
	 * Moves leaf i one pixel down and one pixel sideways, then draws it; it advances once per
	 * paint of each screen that calls it.
	 */
	private void updateLeaf(int i)
	{
		if(needsReset[i]==true){
			// Leaf 0 starts at x 0 to 59 and leaf 1 at 180 to 239, between 10 and 329 pixels above
			// the screen, with a sway half-width of 10 to 19.
			baseX[i]=i*240*3/4+Math.abs(random.nextInt()%60);
			baseY[i]=-10-Math.abs(random.nextInt()%320);
			cloudX[i]=baseX[i];
			cloudY[i]=baseY[i];
			needsReset[i]=false;
			swayRange[i]=10+Math.abs(random.nextInt()%10);
		}
		// Past y 340 the leaf is flagged, and the next call picks the new start.
		if(cloudY[i]>340){needsReset[i]=true;}
		cloudY[i]++;
		cloudX[i]+=swayDir[i];
		if(cloudX[i]>baseX[i]+swayRange[i]||cloudX[i]<baseX[i]-swayRange[i]){swayDir[i]=-swayDir[i];}
		// Only the first third of leafImage, one of its three frames, is shown.
		bufferGraphics.setClip(cloudX[i],cloudY[i],leafImage.getWidth()/3,leafImage.getHeight());
		bufferGraphics.drawImage(leafImage,cloudX[i],cloudY[i],Graphics.TOP|Graphics.LEFT);
		bufferGraphics.setClip(0,0,240,320);
	}

	/**
	 * Draws one 20-by-20 icon from a horizontal strip with its bottom edge at y; mode picks the
	 * icon, so mode 3 shifts the strip 60 pixels left.
	 */
	private static void drawBottomIcon(int x,int y,int mode)
	{
		// An icon whose corner lies off the screen, or with no strip loaded, is skipped.
		if(x<240&&y<320&&bottomIconImage!=null)
		{
			bufferGraphics.setClip(x,y-20,20,20);
			bufferGraphics.drawImage(bottomIconImage,x-mode*20,y,Graphics.BOTTOM|Graphics.LEFT);
			bufferGraphics.setClip(0,0,240,320);
		}
	}

	/**
	 * A type below 100 shows the 'Loading' caption with a stack piece dropping onto a base image;
	 * otherwise the flying character drifts up and right by 4 pixels per call.
	 */
	public static void drawLoading(Graphics g,int x,int y,int mode,int type)
	{
		if(type<100)
		{
			String text="Loading";
			// When the shared typing cursor reaches the middle character (index 3 of 'Loading'),
			// the piece is lifted 10 pixels; it then falls 3 pixels per call until it rests on the
			// base.
			if(typingCursor==text.length()/2){loadingY=y-bodyHeight-loadingHeight-10;}
			else
			{loadingY+=3;if(loadingY>y-bodyHeight-loadingHeight){loadingY=y-bodyHeight-loadingHeight;}}
			g.drawImage(loadingImage,x-loadingWidth/2,loadingY+bodyHeight-3,Graphics.TOP|Graphics.LEFT);
			g.setClip(x-bodyWidth/2,loadingY,bodyWidth,bodyHeight);
			g.drawImage(stackImage,x-bodyWidth/2,loadingY-bodyHeight,Graphics.TOP|Graphics.LEFT);
			g.setClip(0,0,240,320);
			// Passing mode as the typing flag advances typingCursor, which times the drop above.
			drawText(g,text,x,y,2,1,mode,0);
		}
		else
		{
			cameraX+=4;cameraY-=4;
			drawCharacter(bufferGraphics,x+cameraX,y+cameraY-sideHeight/2,1,true,0);
		}
	}

	/**
	 * Draws the thirst bar anchored at its bottom-right corner, the lives count above it and a
	 * small stack icon.
	 */
	private static void drawLifeBar(int x,int y)
	{
		int barWidth=lifeBarImage.getWidth();
		int barHeight=lifeBarImage.getHeight();
		// Thirst 0 to 50 maps to a black cover of 0 to 83 pixels; thirst 25 gives 41 pixels.
		int scaled=thirst*83/50;
		if(heroShadowImage!=null)
		{bufferGraphics.drawImage(heroShadowImage,x+3,y-2-barHeight,Graphics.BOTTOM|Graphics.RIGHT);}
		// While the indicator drains thirst, or for ten frames after the alert restarts
		// lifeAnimTimer, the bar is drawn only on even frames.
		if(indicatorHit==false&&(antsAlert==false||lifeAnimTimer>=10))
		{
			bufferGraphics.drawImage(lifeBarImage,x,y,Graphics.BOTTOM|Graphics.RIGHT);
			bufferGraphics.setColor(0,0,0);
			bufferGraphics.fillRect(x-barWidth+3,y-barHeight+3,10,scaled);
		}
		else
		{
			if(frameCount%2==0)
			{
				bufferGraphics.drawImage(lifeBarImage,x,y,Graphics.BOTTOM|Graphics.RIGHT);
				bufferGraphics.setColor(0,0,0);
				bufferGraphics.fillRect(x-barWidth+2,y-barHeight+2,10,scaled);
			}
			lifeAnimTimer++;
		}
		// After lifeAlert, the lives number blinks for ten frames and then stays.
		if(lifeAlert==true&&livesAnimTimer<10)
		{
			if(frameCount%2==0)
			{drawText(bufferGraphics,Integer.toString(lives),x-20+4,y-barHeight-59,2,0,0,0);}
			livesAnimTimer++;
		}
		else
		{drawText(bufferGraphics,Integer.toString(lives),x-20+4,y-barHeight-59,2,0,0,0);}
		if(stackImage!=null)
		{
			bufferGraphics.setClip(x+3-bodyWidth,y-2-barHeight-60-bodyHeight,bodyWidth,bodyHeight);
			bufferGraphics.drawImage(stackImage,x+3,y-2-barHeight-60-(stackHeight-1)*bodyHeight+bodyHeight,Graphics.BOTTOM|Graphics.RIGHT);

			bufferGraphics.setClip(0,0,240,320);
		}
	}

	/**
	 * Draws the game screen in layers: tiles, the ant sprite when not finishing, effects, drops,
	 * score, shots, bar and hero, then the spider stage, hints and indicator. The ant sprite is
	 * drawn last when finishing, so it then passes over everything else.
	 */
	private void drawPlaying()
	{
		// Slot 55 is the last tile built in switchTo, so drawing waits until the map is fully
		// decoded.
		if(mapTileImages[55]!=null){drawTiles(fullRedraw);}
		if(indicatorHit==false&&indicatorActive==true&&(ant.finishing==false))
		{ant.paint(bufferGraphics);}
		if(leavingLevel==false)
		{
			if(inGame==true)
			{
				effectList. paintAll(bufferGraphics);
				dropList.paintAll(bufferGraphics);
				// A score pop-up rises 2 pixels per frame above the HUD point, blinking, until
				// scoreAnimTimer reaches 20.
				if(scoreAnimTimer<20)
				{
					if(frameCount%2==0)
					{drawText(bufferGraphics,""+scoreCount, hudX+16,hudY-30-scoreAnimTimer,3,1,0,0);}
					scoreAnimTimer+=2;
				} 
				// Resetting scoreBlinkTimer to 0 makes the score blink for ten frames.
				if(scoreBlinkTimer<10)
				{
					if(frameCount%2==0)
					{drawText(bufferGraphics,Integer.toString(score),237,2,3,2,0,0);}
					scoreBlinkTimer++;
				}
				else
				{drawText(bufferGraphics,Integer.toString(score),237,2,3,2,0,0);}
				shotList.paintAll(bufferGraphics);
				if(lifeBarImage!=null){drawLifeBar(236,315);}
				hero.paint(bufferGraphics);
			}
			// The web frames exist only after the spider stage is set up. They blink on even
			// frames for ten frames after webAnimTimer is reset.
			if((spiderStage==true||webAnimTimer<10)&&webFrames[1]!=null)
			{
				if(webFrames!=null)
				{
					if(webAnimTimer<10)
					{
						if(frameCount%2==0)
						{for(int j=0;j<2;j++)
						{bufferGraphics.drawImage(webFrames[j],(j*240)/2,webOffset,Graphics.TOP|Graphics.LEFT);}}
						webAnimTimer++;
					}
					else
					{
						for(int j=0;j<2;j++)
						{bufferGraphics.drawImage(webFrames[j],(j*240)/2,webOffset,Graphics.TOP|Graphics.LEFT);}
					}
				}
				if(pointsTimer<10) 
				{
					if(frameCount%5<3)
					{drawText(bufferGraphics,pointsValue+"", 52,178,3,0,0,0);drawText(bufferGraphics,"points", 94,178,2,0,0,0);}
					pointsTimer++;
				}
				spider.paint(bufferGraphics);
			}
			// The speed-up hint blinks, five frames on and five off, only while speedLevel is 8
			// and the hero is in a state that can still be sped up.
			if(speedLevel==8&&(hurtFlag==false)&&((inGame==true&&(heroState<3&&heroState>=2))||(hero.state==2&&indicatorActive==false))&&frameCount%10<5)
			{drawText(bufferGraphics,"Press 5 to Speed Up!",120,160,1,1,0,0);}
			// indicatorImage holds two frames side by side. The first is drawn every frame; the
			// second is drawn once after each throw, since indicatorFlash is cleared here.
			if(indicatorActive==true&&indicatorImage!=null)
			{		
				bufferGraphics.setClip(indicatorX,320-indicatorImage.getHeight(),indicatorImage.getWidth()/2,indicatorImage.getHeight());
				bufferGraphics.drawImage(indicatorImage,indicatorX,320-indicatorImage.getHeight(),Graphics.TOP|Graphics.LEFT);
				bufferGraphics.setClip(0,0,240,320);
				if(indicatorFlash==true)
				{
					bufferGraphics.setClip(indicatorX,320-indicatorImage.getHeight(),indicatorImage.getWidth()/2,indicatorImage.getHeight());
					bufferGraphics.drawImage(indicatorImage,indicatorX-indicatorImage.getWidth()/2,320-indicatorImage.getHeight(),Graphics.TOP|Graphics.LEFT);
					bufferGraphics.setClip(0,0,240,320);
					indicatorFlash=false;
				} 
			}
			if(pointXAnim<10){
				if(frameCount%5<3){drawText(bufferGraphics,"point X",57,160,2,0,0,0);drawText(bufferGraphics," "+pointsGained,152,160,3,0,0,0);}
				pointXAnim++;
			}
			if(pointsAnimTimer<10){
				int xOffset=0;
				String s;
				// A count of one uses the singular word and moves the number 20 pixels right.
				if(pointsCount>1){s=" points";}else{s=" point";xOffset=20;}
				if(frameCount%5<3){drawText(bufferGraphics,pointsCount+"",52+xOffset,178,3,0,0,0);drawText(bufferGraphics,s,94,178,2,0,0,0);}
				pointsAnimTimer++;
			}
		}
		if((indicatorHit==false)&&(indicatorActive==true)&&(ant.finishing==true))
		{ant.paint(bufferGraphics);}
		// With no dialog open or opening, the only further drawing is a '?' hint while scrolling
		// is stopped; otherwise the pause, prompt or story dialog goes on top.
		if(leavingLevel==false&&transitioning==false&&panelWidth<=0)
		{
			if(scrollStep==0&&(indicatorActive||spiderStage)){drawText(bufferGraphics,"?",2,300,2,0,0,0);}
			return;
		}
		drawDialog();
	}

	/**
	 * Draws a box from the four corner pieces with cyan edges and a dark fill. The bottom corners
	 * sit at y+h, so the box is h+6 pixels tall.
	 */
	private static void drawFrame(int x,int y,int width,int h)
	{
		bufferGraphics.drawImage(dialogBoxFrames[3],x,y,Graphics.TOP|Graphics.LEFT);
		bufferGraphics.drawImage(dialogBoxFrames[0],x+width-6,y,Graphics.TOP|Graphics.LEFT);
		bufferGraphics.drawImage(dialogBoxFrames[2],x,y+h,Graphics.TOP|Graphics.LEFT);
		bufferGraphics.drawImage(dialogBoxFrames[1],x+width-6,y+h,Graphics.TOP|Graphics.LEFT);
		bufferGraphics.setColor(0,240,255);
		bufferGraphics.fillRect(x+6,y,width-12,1);
		bufferGraphics.fillRect(x+6,y+h+5,width-12,1);
		bufferGraphics.fillRect(x,y+6,1,h-6);
		bufferGraphics.fillRect(x+width-1,y+6,1,h-6);
		bufferGraphics.setColor(0,45,66);
		bufferGraphics.fillRect(x+5,y+1,width-10,1);
		bufferGraphics.fillRect(x+3,y+2,width-6,1);
		bufferGraphics.fillRect(x+2,y+3,width-4,2);
		bufferGraphics. fillRect(x+1,y+5,width-2,h-4);
		bufferGraphics.fillRect(x+2,y+h+1,width-4,2);
		bufferGraphics.fillRect(x+3,y+h+3,width-6,1);
		bufferGraphics.fillRect(x+6,y+h+4,width-12,1);
	}

	/**
	 * Draws the dialog panel and whichever prompt, hero dialogue, story text or pause carousel
	 * applies; the text parts wait until the panel is fully open.
	 */
	private void drawDialog()
	{
		int left=120-panelW/2;
		int top=160-panelH/2;
		int x2=120-arrowFrames[1].getWidth();
		int centerY=160+panelH/2+5;
		// With panelH 76 the box top is 122, so story lines start at 182+scrollY and move up one
		// pixel per tick as the timer lowers scrollY.
		int storyTop=top+60+scrollY;
		// Prompts use a compact box revealed by a square clip; the story uses a tall box and
		// picture revealed by a vertical band.
		if(inGame||skipStory||confirmExit)
		{
			bufferGraphics.setClip(120-panelWidth/2,160-panelWidth/2,panelWidth,panelWidth);
			drawFrame(left,top,panelW,panelH);
		}
		else
		{
			bufferGraphics.setClip(120-panelWidth/2,22,panelWidth,280);
			drawFrame(left,22,panelW,270);

			// The story picture changes once scrollY passes -130, halfway to the -260 end.
			if(scrollY>-130)
			{bufferGraphics.drawImage(storyFrames[0],120,42,Graphics.HCENTER| Graphics.TOP);}
			else{bufferGraphics.drawImage(storyFrames[1],120,42,Graphics.HCENTER| Graphics.TOP);}
		}
		// With heroDown or hurtFlag set, the arrow frame depends on heroState; otherwise the plain
		// arrow is drawn at the left of the box.
		if(heroDown==true||hurtFlag==true)
		{
			if(heroState==0||heroState==3)
			{bufferGraphics.drawImage(arrowFrames[1],x2,centerY,Graphics.TOP|Graphics.LEFT);}
			else
			{bufferGraphics.drawImage(arrowFrames[0],x2+20,centerY,Graphics.TOP|Graphics.LEFT);}
		}
		else
		{bufferGraphics.drawImage(arrowImage, left-3,152,Graphics.HCENTER| Graphics.TOP);}
		bufferGraphics.setClip(0,0,240,320);
		// This branch covers every prompt type and the story; the pause carousel below runs only
		// when none of them applies.
		if(confirmExit||skipStory||restartPrompt||heroDown||inGame==false||hurtFlag==true||tutorialPrompt||objectivePrompt||quitPrompt)
		{
			if(panelWidth==rangeMark)
			{
				if(confirmExit){
					drawWrappedText("Are You Sure You Want to Exit?",120,140,120,1,1,16);}
				else if(skipStory){drawWrappedText("Skip Story?",120,140,120,1,1,16);}
				else if(restartPrompt){drawWrappedText("Do You want to restart?",120,140,120,1,1,16);}
				else if(tutorialPrompt){drawWrappedText("Enable In Game Tutorial?",120,140,120,1,1,16);}
				else if(objectivePrompt)
				{
					if(waterObjective==1){drawWrappedText("Press 2 to drop water from above.",120,140,120,1,1,16);}
					else if(leafObjective==1){drawWrappedText("Stack the ants to get the leaf for extra point.",120,140,120,1,1,16);}
					else if(mushroomObjective==1){drawWrappedText("Stack the ants to get the mushroom for point multiply.",120,140,120,1,1,16);}
					else if(poisonObjective==1){drawWrappedText("Press 4/6 to avoid the poison!",120,140,120,1,1,16);}
					else if(bossObjective==1) {drawWrappedText("Press 5 to attack when boss retrieve!",120,140,120,1,1,16);}
					else if(throwObjective==1) {drawWrappedText("Press 5 or Fire Key to throw the ants up.",120,140,120,1,1,16);}
				}
				else if(quitPrompt){drawWrappedText("Are You Sure you want to quit the Game?",120,140,120,1,1,16);}
				// Yes/no prompts get two icons (3 and 4); plain messages get the single icon 2.
				if(confirmExit||skipStory||restartPrompt||tutorialPrompt||quitPrompt)
				{
					drawBottomIcon(59,200,3);drawBottomIcon(161,200,4);
				}
				else if(inGame||objectivePrompt){drawBottomIcon(161,206,2);}
				// The only case left is the hero dialogue, chosen by heroState 0 to 3, which
				// handlePlayKey advances.
				if(skipStory||tutorialPrompt||objectivePrompt||restartPrompt||confirmExit||inGame==false||quitPrompt){;}
				else 
				{
					if(heroState==0){drawWrappedText("What do we do, Iggy?",120,148,120,1,1,16);}
					else if(heroState==1){drawWrappedText("Climb atop each other to reach the surface, little ones.",120,135,120,1,1,16);}
					else if(heroState==2){drawWrappedText("Younglings nowadays have no strength! Let me take care of this.",120,127,120,1,1,16);}
					else if(heroState==3){drawWrappedText("Iggy is our hero!",120,148,120,1,1,16);}
				}
				// Story lines are drawn only between y 128 and 210, the window of the story box,
				// and a blinking icon offers the skip.
				if(inGame==false&&skipStory==false&&confirmExit==false)
				{
					for(int j=0;j<storyLines.length;j=j+1)
					{
						if(storyTop+(j*16)>top+6&&storyTop+(j*16)<top+88)
						{
							drawText(bufferGraphics,storyLines[j],120,storyTop+j*16+12,1,1,0,0);
						}
					}
					if(frameCount%10<5){drawBottomIcon(158,288,5);}
				}
			}
		}
		else if(leavingLevel&&panelWidth==rangeMark)
		{
			// The pause menu shows the previous, the current (blinking) and the next label. The
			// previous one wraps to index 3, and an index past 3 wraps to 0.
			if(dialogIndex-1<0)
			{drawText(bufferGraphics,menu2Labels[3],120,131,1,1,0,0);}
			else{drawText(bufferGraphics,menu2Labels[dialogIndex-1],120,131,1,1,0,0);}
			if(frameCount%10<5){drawText(bufferGraphics,menu2Labels[dialogIndex],120,151,2,1,0,0);}
			if((dialogIndex+1)>3){drawText(bufferGraphics,menu2Labels[0],120,178,1,1,0,0);}
			else{drawText(bufferGraphics,menu2Labels[dialogIndex+1],120,178,1,1,0,0);}
		}
	}

	/**
	 * Credit text shared by the exit screen (20), which sits 20 pixels lower and stops all sound,
	 * and the about screen (21).
	 */
	private static void drawCredits()
	{
		int extra=0;
		if(screenId==20){extra=20;stopAllSounds();}
		int top=160+extra;
		drawText(bufferGraphics,"Developed",120+slideX,top,2,1,0,0);
		drawText(bufferGraphics,"By:",120+slideX,top+18,2,1,0,0);
		drawText(bufferGraphics,"Antler Games",120+slideX,top+36+9,1,1,0,0);
		drawText(bufferGraphics,"www.antler.example",120+slideX,top+36+9+16,1,1,0,0);
		if(screenId==21){drawText(bufferGraphics,menuLabels[4],120+slideX,70,2,1,0,0);}
		else{bufferGraphics.drawImage(bigTitleImage,120,38,Graphics.HCENTER|Graphics.TOP);}
	}

	/**
	 * Draws the sound question (11), the title (12) and the main menu list (13), whose entries are
	 * 44 pixels apart.
	 */
	private void drawMainMenu()
	{
		if(screenId==11)
		{
			GameScreen.bufferGraphics.setColor(0x00);
			GameScreen.bufferGraphics.fillRect(0,0,240,320);
			if(smallFont!=null){drawWrappedText("Do you want to enable sound?",120,155,135,1,1,16);}
			drawBottomIcon(2,318,3);drawBottomIcon(218,318,4);
		}
		else if(screenId==12)
		{
			bufferGraphics.drawImage(mainImage,120,0,Graphics.HCENTER | Graphics.TOP);
			drawCharacter(bufferGraphics,30,85,1,true,1);
			bufferGraphics.drawImage(copyrightImage,120,320,Graphics.HCENTER | Graphics.BOTTOM);
			if(frameCount%10<5){drawText(bufferGraphics,"Press Any Key",120,280,2,1,0,0);}
		}
		else if(screenId==13&&!confirmExit)
		{
			for(int j=0;j<menuLabels.length;j++)
			{
				if(j!=menuIndex){drawText(bufferGraphics,menuLabels[j],120+slideX,40+j*44,3,1,0,0);}
			}
			// The selected entry is drawn last, in the larger font with the typing effect.
			drawText(bufferGraphics,menuLabels[menuIndex],120+slideX,40+menuIndex*44,2,1,1,0);
		}
	}

	/**
	 * Draws the instructions page, scrolled by menuScroll between 0 and -240; each line and
	 * picture is drawn only while its y lies in the visible band.
	 */
	private void drawIntro()
	{
		int adj=48+slideX;
		// leafImage has three frames across and mushroomImage three frames down; waterdropImage
		// has four across, and the fourth is shown.
		int legPartWidth=leafImage.getWidth()/3;
		int legHeight=leafImage.getHeight();
		int hornPartWidth=mushroomImage.getWidth();
		int hornPartHeight=mushroomImage.getHeight()/3;
		int bladePartWidth=waterdropImage.getWidth()/4;
		int bladePartHeight=waterdropImage.getHeight();
		drawText(bufferGraphics,menuLabels[1],120+slideX,29,2,1,0,0);
		for(int j=0;j<storyLines.length;j++)
		{if(60+j*30 +menuScroll<300&&60+j*30+menuScroll>=60){drawText(bufferGraphics,storyLines[j],adj,60+j*30+menuScroll,1,0,0,0);}}
		for(int j=0;j<3;j++)
		{
			if(207+j*(30) +menuScroll<290&&207+j*(30)+menuScroll>=53)
			{
				bufferGraphics.setClip(adj,207+j*(30) +menuScroll,legPartWidth,legHeight);
				bufferGraphics.drawImage(leafImage,adj-j*legPartWidth,207+j*(30) +menuScroll,Graphics.TOP|Graphics.LEFT);
				bufferGraphics.setClip(0,0,240,320);
			}
			// The image top moves up j frame heights while the clip stays at the row, so row j
			// shows mushroom frame j.
			if(296+j*(30)+menuScroll<290&&296+j*(30)+menuScroll>=56)
			{
				bufferGraphics.setClip(adj,296+j*(30) +menuScroll,hornPartWidth,hornPartHeight);
				bufferGraphics.drawImage(mushroomImage,adj,296+j*(30-hornPartHeight)+menuScroll,Graphics.TOP|Graphics.LEFT);
				bufferGraphics.setClip(0,0,240,320);
			}
		}
		if(390 +menuScroll<290&&390 +menuScroll>=60)
		{bufferGraphics.setClip(adj+7,390 +menuScroll,bladePartWidth,bladePartHeight);
		bufferGraphics.drawImage(waterdropImage,adj+7-3*bladePartWidth,390 +menuScroll,Graphics.TOP|Graphics.LEFT);
		bufferGraphics.setClip(0,0,240,320);}
		// The bar picture and its caption are clipped to x from adj to adj+240 and y below 300, so
		// they scroll under the bottom border.
		bufferGraphics.setClip(adj,0,240,300);bufferGraphics.drawImage(lifeBarImage,adj+4,420+menuScroll,Graphics.TOP|Graphics.LEFT);
		drawWrappedText("Make sure this bar doesn't run out of energy by quenching the ant's thirst with water drops!",adj+25,420+menuScroll,120,1,0,16);
		bufferGraphics.setClip(0,0,240,320);
	}

	/**
	 * Shows the best and last scores kept by ScoreStore, the best drawn above the last.
	 */
	private void drawScore()
	{
		drawText(bufferGraphics,menuLabels[2],120+slideX,70,2,1,0,0);
		drawText(bufferGraphics,"Last Score: "+scores.score,120+slideX,180,1,1,0,0);
		drawText(bufferGraphics,"High Score: "+scores.bestScore,120+slideX,165,1,1,0,0);
	}

	/**
	 * Unselected options are drawn plainly; the selected one gets a light-blue bar and the typing
	 * effect.
	 */
	private void drawOptions()
	{
		drawText(bufferGraphics,menuLabels[3],120+slideX,40,2,1,0,0);
		for(int j=0;j<2;j++){if(j!=optionIndex){drawText(bufferGraphics,optionLabels[j],54+slideX,116+j*50,1,0,0,0);}}
		bufferGraphics.setColor(100,200,255);
		bufferGraphics.fillRect(50+slideX,112+(optionIndex)*50,88,16);
		drawText(bufferGraphics,optionLabels[optionIndex],54+slideX,116+(optionIndex)*50,1,0,1,0);
		drawFrame(47+slideX,195,145,46);
		drawWrappedText("Warning: Setting might not function properly on some phones",120+slideX,199,145,1,1,16);
	}

	/**
	 * Draws every non-game screen: background, character, ant sprite, the screen's content or the
	 * skip-story prompt, leaves, border and back icon.
	 */
	private void drawCurrentScreen()
	{
		if(screenId!=11&&screenId!=12&&screenId!=31&&menuBackground!=null)
		{bufferGraphics.drawImage(menuBackground,0,0,Graphics.TOP| Graphics.LEFT);}
		if(rainMode==0&&screenId!=11&&screenId!=12&&screenId!=31&&screenId!=20)
		{drawCharacter(bufferGraphics,cameraX,cameraY,facing,true,0);}
		if(screenId!=11&&screenId!=12)
		{ant.paint(bufferGraphics);}
		if(skipStory==false)
		{
			if(screenId==11||screenId==12||screenId==13)
			{drawMainMenu();}
			else if(screenId==20||screenId==21)
			{drawCredits();}
			else if (screenId==60)
			{drawIntro();}
			else if(screenId==31)
			{drawLoading(bufferGraphics,120,160,1,0);}
			else if(screenId==91){drawOptions();}
			else if(screenId==50){drawScore();}
		}
		else{drawDialog();}
		if(screenId!=11&&screenId!=12){for(int j=0;j<2;j++){updateLeaf(j);}}
		if(screenId!=11&&screenId!=12&&screenId!=31)
		{
			bufferGraphics.drawImage(borderFrames[0],0,0,Graphics.TOP| Graphics.LEFT);
			bufferGraphics.drawImage(borderFrames[1],0,22,Graphics.TOP| Graphics.LEFT);
			// The side border is mirrored (transform 2, TRANS_MIRROR) onto the right edge, and the
			// top border is turned 180 degrees (transform 3, TRANS_ROT180) to form the bottom.
			bufferGraphics.drawRegion(borderFrames[1],0, 0,21,278,2,240,22,Graphics.TOP | Graphics.RIGHT);
			bufferGraphics.drawRegion(borderFrames[0],0, 0,240,22,3,0,320,Graphics.BOTTOM | Graphics.LEFT);
		}
		// The back icon appears on sub-screens only once their slide-in has finished.
		if(slideX==0)
		{if(screenId==21||screenId==60||screenId==50||screenId==91){drawBottomIcon(218+slideX,318,1);}}
	}

	/**
	 * Switches screens on a worker thread so loading does not block the caller. Meanwhile screenId
	 * holds 30, or 31 with the loading screen shown when entering the game.
	 */
	public final void switchTo(final int next)
	{
		if(screenId!=11){screenId=30;}
		// The loading screen is applied at once on the calling thread, so it shows while the
		// worker decodes images.
		if(next==90){screenId=31;applyScreen(31);	}
		new Thread()
		{
			public int screen;

			{
				screen=next; 
			}

			public final void run()
			{
				if(screen==90)
				{
					// Earlier level images and the menu wing frames are released before the map is
					// decoded, so their memory can be reclaimed.
					releaseSprites();
					mapLoaded=true;
					for(int q=0;q<2;q++){wingFrames[q]=null;}
					for(int z=0;z<2;z++)
					{storyFrames[z]=loadImage("/UI/story00"+(z+1)+".png");}
					tileData=PngHelper.readResource("/Map/Map.d",37440);
					tilePalette=PngHelper.readResource("/Map/Map.p",192);
					// Tiles 0 to 38 share one set of buildPng arguments. When j is 38, slots 39 to
					// 55 are built with a seventh argument of 4, 6 or 2, filling all 56 slots of
					// mapTileImages.
					for(int j=0;j<39;j++)
					{
						mapTileImages[j]=PngHelper.buildPng(30,32,64,tileData,tilePalette,-1,0,j,0);
						if(j==38)
						{
						  mapTileImages[j+1]=PngHelper.buildPng(30,32,64,tileData,tilePalette,-1,4,j-38,0);
						  mapTileImages[j+2]=PngHelper.buildPng(30,32,64,tileData,tilePalette,-1,4,j-37,0);
						  mapTileImages[j+3]=PngHelper.buildPng(30,32,64,tileData,tilePalette,-1,6,j-36,0);
						  mapTileImages[j+4]=PngHelper.buildPng(30,32,64,tileData,tilePalette,-1,6,j-35,0);
						  mapTileImages[j+5]=PngHelper.buildPng(30,32,64,tileData,tilePalette,-1,6,j-34,0);
						  mapTileImages[j+6]=PngHelper.buildPng(30,32,64,tileData,tilePalette,-1,6,j-33,0);
						  mapTileImages[j+7]=PngHelper.buildPng(30,32,64,tileData,tilePalette,-1,6,j-32,0);
						  mapTileImages[j+8]=PngHelper.buildPng(30,32,64,tileData,tilePalette,-1,4,j-36,0);
						  mapTileImages[j+9]=PngHelper.buildPng(30,32,64,tileData,tilePalette,-1,4,j-35,0);
						  mapTileImages[j+10]=PngHelper.buildPng(30,32,64,tileData,tilePalette,-1,4,j-34,0);
						  mapTileImages[j+11]=PngHelper.buildPng(30,32,64,tileData,tilePalette,-1,4,j-33,0);
						  mapTileImages[j+12]=PngHelper.buildPng(30,32,64,tileData,tilePalette,-1,4,j-32,0);
						  mapTileImages[j+13]=PngHelper.buildPng(30,32,64,tileData,tilePalette,-1,2,j-36,0);
						  mapTileImages[j+14]=PngHelper.buildPng(30,32,64,tileData,tilePalette,-1,2,j-35,0);
						  mapTileImages[j+15]=PngHelper.buildPng(30,32,64,tileData,tilePalette,-1,2,j-34,0);
						  mapTileImages[j+16]=PngHelper.buildPng(30,32,64,tileData,tilePalette,-1,2,j-33,0);
						  mapTileImages[j+17]=PngHelper.buildPng(30,32,64,tileData,tilePalette,-1,2,j-32,0);
						}
					}
					tileData=PngHelper.readResource("/Characters/HeroSide.d",11232);
					tilePalette=PngHelper.readResource("/Characters/HeroSide.p",36);
					for(int j=0;j<4;j++)
					{
						heroSideFrames[j]=PngHelper.buildPng(36,78,12,tileData,tilePalette,0,0,j,0);
						heroSideFrames[j+4]=PngHelper.buildPng(36,78,12,tileData,tilePalette,0,4,j,0);
					}
					if(heroClimbImage ==null){heroClimbImage=loadImage("/Characters/Heroclimb.png");}
					tileData=PngHelper.readResource("/Characters/HeroBack.d",26208);
					tilePalette=PngHelper.readResource("/Characters/HeroBack.p",48);
					for(int j=0;j<8;j++)
					{
						heroBackFrames[j]=PngHelper.buildPng(42,78,16,tileData,tilePalette,0,0,j,0);
						if(j<2){heroBackFrames[j+8]=PngHelper.buildPng(42,78,16,tileData,tilePalette,0,4,j,0);}
					}
					tileData=PngHelper.readResource("/Characters/Swalk.d",9072);
					tilePalette=PngHelper.readResource("/Characters/Swalk.p",36);
					for(int j=0;j<6;j++)
					{
						spiderWalkFrames[j]=PngHelper.buildPng(28,54,12,tileData,tilePalette,0,0,j,0);
						spiderWalkFrames[j+6]=PngHelper.buildPng(28,54,12,tileData,tilePalette,0,4,j,0);
					}
					if(indicatorImage==null){indicatorImage=loadImage("/UI/Indicator.png");}
					tileData=PngHelper.readResource("/Characters/StackBugs.d",20160);
					tilePalette=PngHelper.readResource("/Characters/StackBugs.p",36);
					for(int j=0;j<10;j++)
					{
						stackBugFrames[j]=PngHelper.buildPng(42,48,12,tileData,tilePalette,0,0,j,0);
						if(j<4){stackBugFrames[j+10]=PngHelper.buildPng(42,48,12,tileData,tilePalette,0,4,j,0);}
					}
					if(heroShadowImage==null){heroShadowImage=loadImage("/UI/Herosh.png");}
					// A new hero replaces any previous one; coming from the main menu without a
					// restart request, it starts in state 0 straight away.
					hero=new Player2(-120,315,240,320);
					if(inGame==true&&restartRequested==false)//from home screen
					{hero.state=0;Player2.startPressed=true;}
					// The next layout is 2, 3 or 4. initTiles installs layout 1 as the visible
					// frame and this one as the queued layout, and shiftFrames adds the first
					// incoming row.
					levelType=Math.abs(random.nextInt()%3)+2;
					initTiles(getLayout(1),getLayout(levelType),false,(byte)2);
					shiftFrames();
                    spawnCount=0;
					bugSeen=false;
					pointsAnimTimer=10;
					pointsTimer=10;
					scoreAnimTimer=20;
					scoreLimit=320;
					spawnReady=false;
					scoreBlinkTimer=0;
					waterObjective=0;
					poisonObjective=0;
					bossObjective=0;
					leafObjective=0;
					mushroomObjective=0;
					throwObjective=0;
					thirst=0;
					ended=false;
					score=0;
					pendingScore=0;
					antsAlert=false;
					lifeAnimTimer=10;
					bugPosY=0;
					webAnimTimer=10;
					lifeAlert=false;
					livesAnimTimer=10;
					pointXAnim=10;
					spiderStage=false;
					spiderRetired=false;
					spawnTimer = 0;
					spawnInterval = 48;
					scrollY=0;
					heroState=0;
					idleTime=0;
					heroDown=false;
					hurtFlag=false;
					objectivePrompt=false;
					tutorialPrompt=false;
					tutorialActive=false;
					spiderShown=false;
					speedLevel=8;//initial speed
					lives=9;
					scrollStep=0;
					canControl=true;
					playMusic(1);
					hero.setVelocity(0,0);
					dropBurst=false;
					// The reset of round state ends here: shots are re-enabled and both sprite
					// lists are emptied.
					shotList.enabled=true;effectList.clearAll();
					shotList.clearAll();
				}
				else{shotList.clearAll();effectList.clearAll();}
				dropList.clearAll();
				// Going to the main menu frees the level images and drops the splash canvas and
				// its logo; the exit screen also frees the level images.
				if(screen==13)
				{
					if(mapLoaded){releaseSprites();}
					mapLoaded=false;SplashCanvas.logo=null;midlet.canvas=null;
				}
				else if(screen==20)
				{
					if(mapLoaded){releaseSprites();}
					mapLoaded=false;
				}
				// applyScreen runs on this worker thread too, so the new screenId is set only
				// after loading has finished.
				applyScreen(screen);
			}
		}.start();
	}

	/**
	 * Completes a screen change. Case 11 starts the frame timer once, the other cases do
	 * per-screen setup, and then screenId is set and a repaint requested.
	 */
	public final void applyScreen(int mode)
	{
		switch(mode)
		{
			case 11:
			if(timer==null)
			{
				timer=new Timer();
				// The 83 ms period gives about 12 ticks per second; this task is the game loop for
				// all screens.
				timer.schedule(new TimerTask()
				{
                    public final void run()
					{
						advanceFrame();
						// slide the current screen out, then open the chosen one
						if(levelComplete)
						{
							// Slide-out moves 20 pixels per tick past 320. The content then jumps
							// to -320, the chosen screen is opened and the slide-in starts.
							slideX=slideX+20;
							if(slideX>320)
							{
								slideX=-320;
								if(exiting)
								{
									switchTo(13);
									exiting=false;
									menuChosen=false;
								}
								else if(menuChosen==true)
								{
									// menuIndex 1 opens the instructions, 2 the scores, 3 the
									// options and 4 the about screen; entries 0 and 5 are handled
									// without a slide.
									switch(menuIndex)
									{
										case 1:
											switchTo(60);
											break;
										case 2:
											switchTo(50);
											break;
										case 3:
											switchTo(91);
											break;
										case 4:
											switchTo(21);
											break;
									}
								}
								levelComplete=false;
								fadingIn=true;
							}
						}
						if(fadingIn)
						{
							slideX+=20;
							if(slideX>0)
							{
								slideX=0;
								fadingIn=false;
								keyLatched=false;
								// After the slide-in, a fresh wander target is picked at x 20 to
								// 219 and y 85 to 202, with a random layer for the character.
								targetX=Math.abs(random.nextInt()%200)-(-20);
								targetY=Math.abs(random.nextInt()%118)+85;
								rainMode=Math.abs(random.nextInt()%2);
								cameraX=-30;
							}
						}
						// Everything below pauses while the canvas is hidden, except advanceFrame
						// and the slides above.
						if(!hidden)
						{
							if(zoomSize<320)
							{
								zoomSize=zoomSize+20;
								if(zoomSize>320){zoomSize=320;}
							}
							// While the panel opens, scrolling is parked in savedLife the first
							// time an objective prompt opens, and panelOpen sends the character
							// toward the corner. panelWidth grows 20 per tick until it is clamped
							// and recorded as rangeMark.
							if(transitioning)
							{
								if(objectivePrompt&&savedLife==0)
								{savedLife=scrollStep;scrollStep=0;}
								sweepPending=false;
								if(panelOpen)
								{targetX=4;targetY=66;facing=0;}
								panelWidth+=20;
								if(panelWidth>panelW+arrowFrames[0].getWidth())
								{
									panelWidth=panelW+arrowFrames[0].getWidth();
									rangeMark=panelWidth;
								}
							}
							else
							{
								// While the panel closes, heroState 1 moves to 2. Once panelWidth
								// drops below 0 the dialog flags are cleared and scrolling
								// resumes: at lifeBonus after a hurt panel, or at the saved step
								// after an objective.
								if(heroState==1){heroState=2;}
								panelOpen=false;
								if(sweepPending)
								{
									targetX=-50;targetY=66;facing=1;
								}
								panelWidth=panelWidth-20;
								if(panelWidth<0)
								{
									confirmExit=false;
									leavingLevel=false;
									heroDown=false;
									if(hurtFlag){hurtFlag=false;scrollStep=lifeBonus;}
									panelWidth=0;
									if(objectivePrompt){scrollStep=savedLife;savedLife=0;objectivePrompt=false;canControl=true;}
								}
							}
							// Outside the game and exit screens, the character either flies toward
							// its current target at speed 20 during the skip-story prompt or keeps
							// wandering.
							if(screenId==90||screenId==20){;}
							else{if(skipStory){drawCharacterHelper(facing,20,1,targetX,targetY);}else{chooseTarget();}}
							if(screenId==11||screenId==12||screenId==90){;}
							else
							{	
								// On menu-side screens, the ant sprite is made visible and set
								// finishing every 15th tick.
								if(frameCount%15==0){ant.visible=true;ant.finishing=true;}
								ant.update();
							}
							if(screenId==90)
							{
								// During game over, the head animation toggles every fifth tick,
								// and after 60 ticks, about five seconds, the restart prompt
								// opens.
								if(gameOver==true&&restartPrompt==false)
								{
									gameOverTicks++;
									if(frameCount%5==0)
									{if(webFrameIdx==0){webFrameIdx=1;}else if(webFrameIdx==1){webFrameIdx=0;}}
									if(gameOverTicks>=60)
									{panelOpen=true;panelWidth=0;transitioning=true;restartPrompt=true;gameOverTicks=0;}
								}
								if(leavingLevel||gameOver){;}
								else
								{
									if(!inGame)
									{
										// Story intro: a restart request reopens the panel.
										// Otherwise the text scrolls one pixel per tick while the
										// panel is fully open; at -260 the panel closes, and play
										// starts once it has shrunk to 0.
										if(restartRequested==true)
										{panelOpen=true;panelWidth=0;transitioning=true;restartRequested=false;}
										else if(scrollY>-260&&rangeMark==panelWidth)
										{scrollY--;}
										else if( scrollY<=-260)
										{
											transitioning=false;
											if(panelWidth==0)
											{
												sweepPending=true;
												hero.state=0;Player2.startPressed=true;inGame=true;
												for(int i=0;i<2;i++){storyFrames[i]=null;}
											}
										}
									}
									// Once idleTime, the distance scrolled, passes 160 before the
									// indicator or tutorial has appeared, scrolling stops. The
									// throwing indicator then appears (hero state 2), or the
									// tutorial question opens.
									if(indicatorActive==false&&mapDone==false&&(tutorialPrompt==false)&&spiderShown==false&&idleTime>160)
									{
										scrollStep=0;
										idleTime=0;panelOpen=true;panelWidth=0;spiderShown=true;
										if(hero.state==2){indicatorActive=true;}
										else{tutorialPrompt=true;transitioning=true;}
									}
									if(mapDone)
									{
										// At the end of the map, once the HUD point has scrolled
										// near the top, the hero is launched upward from below the
										// screen at 11 pixels per tick.
										if(hudY<10&&eggReady)
										{
											canControl=false;indicatorActive=false;eggReady=false;
											hero.frame=12;
											hero.setPosition(hudX-hero.frameWidth/2,370);
											hero.setVelocity(0,-11);
											dropsActive=true;
										}
										else if(hero.y<-50)
										{
											// When the hero has left the top, the spider stage is
											// built. This makes a new map, releases the
											// climbing-stage images, loads the spider images and
											// web frames, resets the hero at the bottom left and
											// starts a zoom-in.
											shotList.clearAll();
											dropList.clearAll();
											levelType=Math.abs(random.nextInt()%3)+2;
											initTiles(getLayout(1),getLayout(levelType),false,(byte)2);
											shiftFrames();
											for(int i=0;i<12;i++){spiderWalkFrames[i]=null;}
											indicatorImage=null;
											heroClimbImage=null;
											for(int i=0;i<14;i++){stackBugFrames[i]=null;}
											if(spiderMoveImage==null){spiderMoveImage=loadImage("/Characters/Spidermove.png");}
											if(spiderFrontImage==null){spiderFrontImage=loadImage("/Characters/Spiderfront.png");}
											if(spiderHeadImage==null){spiderHeadImage=loadImage("/Characters/Spiderhead.png");}
											if(spiderLegsImage==null){spiderLegsImage=loadImage("/Characters/spiderlegs.png");}
											if(spiderSpitImage==null){spiderSpitImage=loadImage("/Characters/Spiderspit.png");}
											tileData=PngHelper.readResource("/Characters/web.d",20930);
											tilePalette=PngHelper.readResource("/Characters/web.p",6);
											for(int j=0;j<2;j++){webFrames[j]=PngHelper.buildPng(130,161,2,tileData,tilePalette,0,j*4,0,0);} 
											spider=new Boss(120-spiderMoveImage.getWidth()/6,-spiderMoveImage.getHeight()-10,240,320);
											webAnimTimer=10;
											hero.state=1;Player2.startPressed=true;
											idleTime=0;
											speedLevel=8;//initial speed
											scrollStep=0;
											canControl=true;
											dropsActive=false;
											hero.setVelocity(0,0);hero.setPosition(-120,315);
											indicatorActive=false;
											zoomSize=0;
											mapDone=false;
											spiderStage=true;
											playMusic(3);
										}
									}
									hero.update();
									// Adds a new Dart effect every 30 ticks.
									if(frameCount%30==0){effectList.addSprite(new Dart(240,320));}
									effectList.updateAll();
									// Game objects advance only when no dialog is open or opening.
									if(transitioning==false&&panelWidth==0)
									{
										if(spiderStage){spider.update();
                                         // While the spider sits at y 5, the web offset alternates
                                         // between -1 and 0 each tick, so the web shakes; at any
                                         // other y it stays at 0.
                                         if(spider.y==5){
                                          if(webOffset>=0) webOffset--;else if(webOffset<=-1) webOffset=0;
                                         }else{webOffset=0;}
                                        }else
										{
											if(indicatorActive==true)
											{
												// The indicator bounces between points one tile
												// width from each edge, moving 12 pixels per tick.
												if(indicatorX<mapTileImages[0].getWidth()||indicatorX+indicatorImage.getWidth()/2>240-mapTileImages[0].getWidth())
												{indicatorDir=-indicatorDir;}
												indicatorX=indicatorX+(indicatorDir*indicatorSpeed);
												ant.update();
											}
											if(bugSeen==true&&bugPosY>320)
											{lanePositionFlag=true;bugSeen=false;bugLaneX=0;bugPosY=0;}
											// The ant sprite hits the indicator when its top is
											// within 10 pixels below the indicator's top and
											// either its left or its right edge lies inside the
											// indicator's first frame.
											if(indicatorHit==false&&(ant.y>=320-indicatorImage.getHeight()&&ant.y<=320-indicatorImage.getHeight()+10)
											&&((ant.x>=indicatorX&&ant.x<=indicatorX+indicatorImage.getWidth()/2)
											||(ant.x+ant.frameWidth>=indicatorX&&ant.x+ant.frameWidth<=indicatorX+indicatorImage.getWidth()/2)))
											{
												indicatorHit=true;
												// A hit lowers thirst by up to 10, one per tick:
												// thirst 35 sets the target to 25 and takes ten
												// ticks.
												thirstTarget=thirst-10;
												if(thirstTarget<0)thirstTarget=0;
												ant.frame=3;
											}
											if((thirstTarget<thirst)&&indicatorHit==true)
											{thirst--;}
											else
											{indicatorHit=false;thirstTarget=0;}
										} 
										if((indicatorActive==true)||spiderStage==true)
										{
											// Points gathered since the last tick are added to
											// score.
											score=score+pendingScore;pendingScore=0;
											if(indicatorActive&&(frameCount%240==0)){ant.visible=true;}
											if(waterObjective==0&&tutorialActive==true&&scrollStep==0&&ant.visible)
											{panelOpen=true;panelWidth=0;transitioning=true;objectivePrompt=true;waterObjective=1;}
											if(frameCount%60==0){spawnReady=true;}
											// With spawnInterval 48, thirst rises about once every
											// four seconds.
											if((frameCount%spawnInterval==0)){thirst++;}
											if(thirst>40){antsAlert=true;lifeAnimTimer=0;}
											// At thirst 50, or with no lives left, the score is
											// saved, the level images are released, the game-over
											// pictures are loaded and the game-over music starts.
											if(thirst>=50||lives<=0)
											{
												ScoreStore.currentScore=score;
												scores.save(score,0,scores.rows,scores.label);zoomSize=0;

												releaseSprites();if(bigHeadImage==null){bigHeadImage=loadImage("/UI/bigHead.png");}if(cryImage==null){cryImage=loadImage("/UI/cry.png");}
												gameOver=true;spiderStage=false;thirst=0;playMusic(5);
											}
											// Scrolling stops once the map is done or the HUD
											// point passes the middle of the screen.
											if((mapDone||hudY>160)&&(scrollStep!=0))
											{scrollStep=0;canControl=true;}
										}
									}	
								}
								// On the game screen the character moves at speed 10 with rainMode
								// 1, so paint draws it above the dialog.
								drawCharacterHelper(facing,10,1,targetX,targetY);
								repaint();
							}
							else if(screenId==11||screenId==12||screenId==13){repaint();}
							else 
							{
								// Only these screens continue; any other, such as the interim 30,
								// skips the repaint.
								if(screenId!=20&&screenId!=21&&screenId!=50&&screenId!=60&&screenId!=91&&screenId!=31&&screenId!=51){return;}
								// Text entry: after more than ten ticks, pendingText is appended
								// to midlet.text while that holds at most 20 characters, and the
								// key buffer is cleared.
								if(emailSaved==false&&midlet.text.length()<=20)
								{
									keyTimer++;
									if(keyTimer>10&&midlet.text.length()<=20)
									{//key delay
										keyTimer=0;midlet.text=midlet.text+pendingText;pendingText="";
										emailSaved=true;
										for(int r=0;r<10;r++){nameBuffer[r]=0;}
									}
								}
								if(screenId==60)
								{
									// The instructions scroll 10 pixels per tick while a key is
									// held, staying between 0 and -240.
									if(leftHeld){menuScroll+=10;if(menuScroll>0){menuScroll=0;}}
									else if(rightHeld){menuScroll-=10;if(menuScroll<-240){menuScroll=-240;}}
								}
								// During a zoom, the repaint is pushed through serviceRepaints so
								// every step is shown.
								if(zoomSize!=320)
								{repaint();serviceRepaints();}
								if(screenId==20&&zoomSize==320)
								{
									// On the exit screen, ten ticks after the zoom finishes, this
									// timer thread waits two seconds and then closes the app.
									exitTicks++;if(exitTicks==10){sleepMs(2000);midlet.destroyApp(false);midlet.notifyDestroyed();}
									return;
								}
								repaint();
							}
						}
					}
				}, 0L, 83L);
			}
			try{loadSoundPlayer();}catch (Exception se){;}
			midlet.display.setCurrent(midlet.game);
			// The game canvas is made current and the splash canvas is told to stop.
			midlet.canvas.run=false;
			bobRange=3;bobOffset=0;break;
			case 12:
				 playMusic(0);break;
			case 13:
				panelOpen=false;sweepPending=false;break;
			case 20:
			case 21:
			case 30:
			case 31:
			case 50:
			case 51:
			case 60:
			case 91:
				// Only the instructions screen loads its text here; handleSkipKey loads the story
				// text.
				if(mode==60){loadScreenText(mode);}
				break;
			case 90:sleepMs(100);break;
		}
		hidden=false;screenId=mode;sleepMs(100);repaint();
		System.gc();
	}

	/**
	 * Keys are ignored while a zoom or slide is running. An open exit or skip-story prompt takes
	 * every key before the screen's own handler.
	 */
	public final void keyPressed(int key)
	{
		if (zoomSize>=320&&slideX==0)
		{
			if(confirmExit)
			{handleExitKey(key);return;}
			if (skipStory){handleSkipKey(key);return;}
			switch(screenId)
			{
				case 11:
				case 12:
				case 13:
					if (!menuChosen){handleSoundKey(key);return;}
					break;
				case 21:
				case 50:
					// On the about and scores screens, -7 starts the fly-out that leads back to
					// the main menu.
					if(key==-7){ready=false;keyLatched=true;exiting=true;return;}
					break;
				case 60:
				case 61:
					handleIntroKey(key);break;
				case 90:
					if(!restartPrompt)
					{
						if(!gameOver)
						{
							if(leavingLevel&&rangeMark==panelWidth){handleQuitKey(key);return;}
							handlePlayKey(key);return;
						}
						// During game over, -7 opens the restart prompt without waiting for the
						// timer.
						if(key==-7){panelOpen=true;panelWidth=0;transitioning=true;restartPrompt=true;return;}
						break;
					}
					// With the restart prompt open, keys go to handleStoryKey.
					handleStoryKey(key);return;
				case 91:
					handleMenuKey(key);return; 
			}
		}
	}
	public final void keyRepeated(int key){}
	/**
	 * Releasing any key stops the instructions scrolling. In the spider stage, a walking hero
	 * (frame 4 or 5) returns to frame 6.
	 */
	public final void keyReleased(int key)
	{
		leftHeld=false;rightHeld=false;
		if(spiderStage)
		{
			keyHeld=false;
			if(hero.frame==4||hero.frame==5){hero.frame=6;}
		}
	}

	/**
	 * Options screen: 2 or up and 8 or down wrap the selection between the two entries, -7 leaves,
	 * and 5 or fire toggles the selected setting.
	 */
	private void handleMenuKey(int key)
	{
		int action=0;
		try{action=getGameAction(key);}catch(Exception e){;}
		if(key==KEY_NUM2||action==UP)
		{
			optionIndex--;
			if(optionIndex<0){optionIndex=1;return;}
		}
		else if(key==KEY_NUM8||action==DOWN)
		{
			optionIndex++;
			if(optionIndex>1) 
			{optionIndex=0;return;}
		}
		else if(key==-7){ready=false;keyLatched=true;exiting=true;return;}
		else if(key==KEY_NUM5||action==FIRE)
		{if(optionIndex==0){toggleSound();}else if(optionIndex==1){toggleVibration();}}
	}

	/**
	 * Restart prompt: -6 or fire resets the round flags and loads the game again; -7 returns to
	 * the main menu with its music.
	 */
	private void handleStoryKey(int key)
	{
		int action=0;
		try{action=((Canvas)this).getGameAction(key);}catch(Exception e){;}
		if(key==-6||action==FIRE)
		{
			sweepPending=true;indicatorActive=false;heroDown=false;transitioning=false;skipStory=false;
			restartPrompt=false;gameOver=false;storyProgress=0;inGame=true;restartRequested=false;
			switchTo(90);
		}
		else if(key==-7)
		{playMusic(0);switchTo(13);restartPrompt=false;gameOver=false;}
	}

	/**
	 * Skip-story prompt: -6 starts play without the story, and -7 loads the story text and sets
	 * restartRequested so the timer reopens the story panel. Any other key leaves the prompt open.
	 */
	private void handleSkipKey(int key)
	{
		try{getGameAction(key);}catch(Exception e){;}	
		if(key==-6){inGame=true;restartRequested=false;}else if(key==-7){inGame=false;restartRequested=true;loadScreenText(90);}
		if(key==-6||key==-7)
		{indicatorActive=false;heroDown=false;transitioning=false;panelWidth=0;
		skipStory=false;switchTo(90);sweepPending=true;}
	}

	/**
	 * Exit prompt: -6 or fire goes to the exit screen; -7 closes the dialog and, on the game
	 * screen, restarts the music of the current stage.
	 */
	private void handleExitKey(int key)
	{
		int action=0;
		try{action=getGameAction(key);}catch(Exception e){;}
		if(key==-6||action==FIRE)
		{confirmExit=false;switchTo(20);}
		else if(key==-7)
		{transitioning=false;sweepPending=true;if(screenId==90){playMusic(!spiderStage?1:3);}}
	}

	/**
	 * Pause menu: up and down move through menu2Labels with wrap-around, and fire acts on the
	 * entry; the quit entry opens a second yes/no prompt.
	 */
	private void handleQuitKey(int key)
	{
		int action=0;
		try{action=getGameAction(key);}catch(Exception e){;}	
		if(quitPrompt==false)
		{
			if(key==KEY_NUM2||action==UP)
			{
				dialogIndex--;
				if(dialogIndex<0)
				{dialogIndex=menu2Labels.length-1;}
				return;
			}
			if(key==KEY_NUM8||action==DOWN)
			{
				dialogIndex++;
				if(dialogIndex>menu2Labels.length-1)
				{dialogIndex=0;}
				return;
			}
			// Only -6 or fire acts on the selection.
			if(key!=-6&&action!=FIRE){return;}
			// Entry 0 resumes play: scrolling is restored and the panel closes.
			if(dialogIndex==0)
			{
				scrollStep=savedLife;savedLife=0;
				sweepPending=true;
				transitioning=false;
				playMusic(!spiderStage?1:3);
			}
			if(dialogIndex==1){quitPrompt=true;}//quit to title
			else if(dialogIndex==2){toggleSound();}
			else if(dialogIndex==3){confirmExit=true;transitioning=true;panelWidth=0;}
		}
		else
		{
			// Quit confirmed: the score is saved and the main menu is opened. -7 cancels; any
			// other key leaves the prompt open.
			if(key==-6||action==FIRE)
			{
				ScoreStore.currentScore=score;
				scores.save(score,0,scores.rows,scores.label);zoomSize=0;dialogIndex=0;leavingLevel=false;
				playMusic(0);transitioning=false;switchTo(13);
			}
			else if(key!=-7){return;}
			quitPrompt=false;
		}
	}

	/**
	 * Game-screen keys: throwing, tutorial answers and dialogue steps in the climbing stage;
	 * attack and walking in the spider stage; pause, speed-up and objective dismissal in either
	 * stage.
	 */
	private void handlePlayKey(int key)
	{
		int action=0;
		try{action=((Canvas)this).getGameAction(key);}catch(Exception e){;}
		if(inGame&&canControl)
		{	
			if(spiderStage==false)
			{
				// Fire throws one Passenger from the indicator toward the HUD point and clears
				// canControl, which blocks further throws.
				if(indicatorActive==true&&panelWidth==0)
				{
					if(action==FIRE||key==KEY_NUM5)
					{
						scoreAnimTimer=20;
						shotList.addSprite(new Passenger(indicatorX,315,240,320,false,1,false,hudX,hudY));
						canControl=false;indicatorFlash=true;bugEnteredFlag=false;
					}
				}
				else if((heroDown==false&&hurtFlag==false)||rangeMark!=panelWidth)
				{
					// The tutorial answer is read only after its panel is fully open. -6 enables
					// the tutorial and shows the first objective; -7 declines and brings up the
					// indicator.
					if (tutorialPrompt&&rangeMark==panelWidth)
					{
						if(key==-6)
						{tutorialActive=true;objectivePrompt=true;tutorialPrompt=false;throwObjective=1;}
						else if(key==-7)
						{tutorialActive=false;lifeBonus=2;indicatorActive=true;sweepPending=true;transitioning=false;tutorialPrompt=false;}
					}
				}
				else if(action==FIRE||key==KEY_NUM5||key==-7)
				{
					// Fire or -7 advances the hero dialogue: state 0 goes to 1 and state 2 to 3,
					// and the panel closes after states 1 and 3.
					if(heroState==1){shotList.enabled=false;transitioning=false;}
					else if(heroState==3){transitioning=false;}
					if(heroState==0){heroState=1;}
					else if (heroState==2){heroState=3;}
				}
			}
			else if(Player2.stomped==false&&transitioning==false&&objectivePrompt==false)
			{
				// The attack needs the hero standing still (frame 6 or 7), the spider below y 15
				// and not sliding; walking needs the hero on the ground at y 315.
				if((key==KEY_NUM5||action==FIRE)&&(hero.frame==6||hero.frame==7)&&spider.y>15&&Boss.sliding==false)
				{hero.phase=0;hero.frame=9;Player2.jumpHeld=true;}
				else if(hero.y==315&&(key==KEY_NUM4||action==LEFT)){hero.phase=1;hero.frame=4;keyHeld=true;leafActive=true;}
				else if(hero.y==315&&(key==KEY_NUM6||action==RIGHT)){hero.phase=0;hero.frame=4;keyHeld=true;leafActive=false;}
			}
		}
		else if(!inGame&&!skipStory&&!confirmExit)
		{if(key==-7){ scrollY=-260;sweepPending=true;transitioning=false; }}
		else if(hurtFlag&&key==-7){hurtFlag=false;}
		// Pause and speed-up are accepted only while no dialog is open or opening and scrollStep
		// is 0.
		if(heroDown||objectivePrompt||transitioning||scrollStep!=0||panelWidth!=0){;}
		else if(key==-6&&(indicatorActive||spiderStage))
		{
			stopAllSounds();panelWidth=0;panelOpen=true;transitioning=true;leavingLevel=true;dialogIndex=0;
		}
		else if(spiderStage==false&&(key==KEY_NUM5||action==FIRE)&&heroDown==false&&hurtFlag==false&&heroState>=2) 
		{speedLevel=50;lifeBonus=12;}
		// While the tutorial is on, an objective panel is dismissed by marking the first pending
		// objective (value 1) as done (value 2).
		if(tutorialActive&&transitioning==true&&panelWidth==rangeMark&&(key==-7||key==KEY_NUM5||action==FIRE))
		{
			if(waterObjective==1){waterObjective=2;}
			else if(leafObjective==1){leafObjective=2;}
			else if(mushroomObjective ==1){mushroomObjective=2;}
			else if(poisonObjective==1){poisonObjective=2;}
			else if(bossObjective==1){bossObjective=2;}
			else if(throwObjective==1){throwObjective=2;}
			lifeBonus=2;if(spiderStage==false){indicatorActive=true;}sweepPending=true;
			transitioning=false;
		}
		// 2 or up makes a visible ant sprite finish.
		if((key==KEY_NUM2||action==UP)&&ant.visible)
		{ant.finishing=true;}
	}

	/**
	 * Instructions: -7 starts the fly-out back to the menu. Up or 2 sets leftHeld, which scrolls
	 * toward the top, and down or 8 sets rightHeld.
	 */
	private void handleIntroKey(int key)
	{
		int action=0;
		try{action=getGameAction(key);}catch(Exception e){;}
		if (key==-7)
		{ready=false;keyLatched=true;exiting=true;}
		else if(action==UP||key==KEY_NUM2)
		{leftHeld=true;}
		else if (action==DOWN||key==KEY_NUM8)
		{rightHeld=true;}
	} 
	private void handleSoundKey(int key)
	{
		int action=0;
		try{action=getGameAction(key);}
		catch (Exception e){;}
		if(screenId==11)
		{
			// Before toggleSound flips it, -6 sets ready to false and -7 sets it to true, so -6
			// ends with sound on and -7 with sound off.
			if(soundPlayer==null){;}
			else if(key==-6)
			{soundPlayer.ready=false;}
			else if (key==-7)
			{soundPlayer.ready=true;}
			if(key==-6||key==-7)
			{
				zoomSize=0;toggleSound();switchTo(12);
			}
		}
		else if(screenId==12)
		{
			// Any key on the title releases the title pictures before the menu opens.
			zoomSize=0;copyrightImage=bigBugImage=bugEyeImage=mainImage=null;
			switchTo(13);return;
		}
		else if(screenId==13&&slideX==0)
		{
			if(action==UP||key==KEY_NUM2)
			{
				menuIndex--;if(menuIndex<0){menuIndex=menuLabels.length-1;}
			}
			else if (action==DOWN||key==KEY_NUM8)
			{menuIndex++;if(menuIndex>menuLabels.length-1){menuIndex=0;}}
			if(action==FIRE||key==KEY_NUM5||key==-6)
			{
				// Entry 0 asks whether to skip the story. Entries 1 to 4 start the fly-out, and
				// entry 1 also resets the instructions scroll. Entry 5 opens the exit prompt.
				if(menuIndex==0)
				{panelWidth=0;panelOpen=true;transitioning=true;skipStory=true;shotList.enabled=true;storyProgress=0;return;}
				else if(menuIndex==1)
				{ready=false;keyLatched=true;menuChosen=true;menuScroll=0;return;}
				else if(menuIndex>=2&&menuIndex<5)
				{ready=false;keyLatched=true;menuChosen=true;return;}
				else if(menuIndex==5){confirmExit=true;transitioning=true;panelWidth=0;}
			}
		}
	}
	/**
	 * Runs once per tick, before anything else in the timer.
	 */
	public static void advanceFrame()
	{
		frameCount++;
		// Resets to 0 on reaching 9999; a garbage collection is requested every 50th tick.
		if(frameCount==9999){frameCount=0;}
		if(frameCount%50==0){System.gc();}
		// stackHeight is 2 on ticks divisible by 20 or 25 (20, 25, 40, 50, 60, 75) and 1
		// otherwise.
		stackHeight=frameCount%20!=0&&frameCount%25!=0?1:2;
	}

	/**
	 * Moves the camera point toward (tx,ty) by speed on each axis, stopping exactly on the target.
	 * Each call that ends on the target adds one to stillTicks.
	 */
	public static void drawCharacterHelper(int dir,int speed,int rain,int tx,int ty)
	{
		facing=dir;moveSpeed=speed;rainMode=rain;targetX=tx;targetY=ty;
		moveRight=targetX>cameraX;
		moveDown=targetY>cameraY;
		// From x 0 toward 30 at speed 20, x becomes 20, then 40, which is snapped back to 30.
		if(moveRight){cameraX+=moveSpeed;if(targetX<=cameraX){cameraX=targetX;}}
		else{cameraX-=moveSpeed;if(targetX>cameraX){cameraX=targetX;}}
		if(moveDown){cameraY+=moveSpeed;if(targetY<=cameraY){cameraY=targetY;}}
		else{cameraY-=moveSpeed;if(targetY>cameraY){cameraY=targetY;}}
		if(targetX==cameraX&&targetY==cameraY) 
		{stillTicks++;}
	}

	/**
	 * Picks where the flying character goes this tick: the exit-dialog corner, the next spawnTable
	 * waypoint during a fly-out, or a random point while wandering.
	 */
	public static void chooseTarget()
	{
		int dir,spd,rain;
		int tx,ty;
		if(confirmExit||screenId==90)
		{
			if(confirmExit==false)return;
			dir=0;spd=20;rain=1;tx=4;ty=66;
		}
		else if(keyLatched||fadingIn||levelComplete)
		{
			// follow the fly-out path before the screen slides away
			if(stillTicks>=spawnTable.length)
			{
				// After the last waypoint, levelComplete is set once, guarded by ready, and that
				// starts the slide-out.
				if(ready==false){levelComplete=true;ready=true;}
				return;
			}
			dir=0;spd=50;rain=rainMode;
			tx=spawnTable[stillTicks][0];
			ty=spawnTable[stillTicks][1];
		}
		else
		{
			stillTicks=0;moveSpeed=4;
			// A new random target is drawn only after the old one is reached, and targets with
			// equal x and y are rejected.
			if(targetX==cameraX&&targetY==cameraY)
			{
				do
				{
					targetX=Math.abs(random.nextInt()%200)-(-20);targetY=Math.abs(random.nextInt()%118)+85;rainMode=Math.abs(random.nextInt()%2);
				}while(targetX==targetY);
				// Facing follows the horizontal direction to the new target.
				if(targetX>cameraX){facing=0;moveRight=true;}else{facing=1;moveRight=false;}
				moveDown=targetY>cameraY?true:false;
			}
			dir=facing;spd=moveSpeed;rain=rainMode;tx=targetX;ty=targetY;
		}
		drawCharacterHelper(dir,spd,rain,tx,ty);
	}

	public final void run(){}
	/* loading story */
	private void loadScreenText(int id)
	{
		String path ;
		if(id==60) path = "/English/intro.txt";
		else 	if(id==90)    path = "/English/story.txt";
		else{return;}
		storyLines=readLines(path);
	} 
	/**
	 * Returns null when the image cannot be created, which is why callers test the fields for
	 * null.
	 */
	public static Image loadImage(String fileName)
	{
		try{return Image.createImage(fileName);}
		catch(Exception e){return null;}
	}

	/**
	 * Interruptions are ignored.
	 */
	public static void sleepMs(int time)
	{try{Thread.sleep(time);}catch(Exception ie){;}}

	/**
	 * Drops references to the level, spider and game-over images so their memory can be reclaimed;
	 * switchTo and the timer load what they need again.
	 */
	public static void releaseSprites()
	{
		bigHeadImage=spiderMoveImage=spiderFrontImage=spiderHeadImage=spiderLegsImage=spiderSpitImage=heroClimbImage=indicatorImage=cryImage=heroShadowImage=null;
		for(int q=0;q<2;q++){storyFrames[q]=webFrames[q]=null;}
		for(int q=0;q<56;q++){mapTileImages[q]=null;}
		for(int q=0;q<8;q++){heroSideFrames[q]=null;}
		for(int q=0;q<10;q++){heroBackFrames[q]=null;}
		for(int q=0;q<12;q++){spiderWalkFrames[q]=null;}
		for(int q=0;q<14;q++){stackBugFrames[q]=null;}
	}

	/**
	 * Coming back to the main menu restarts its music.
	 */
	public final void showNotify()
	{hidden=false;if(screenId==13){playMusic(0);}repaint();}

	/**
	 * Hiding the canvas during play opens the pause menu with scrolling saved, unless a prompt,
	 * the story or the pause menu is already showing.
	 */
	public final void hideNotify()
	{
		hidden=true;
		if(objectivePrompt||hurtFlag||heroDown||tutorialPrompt||inGame==false||leavingLevel)
		{;}
		else
		{
			stopAllSounds();savedLife=scrollStep;
			scrollStep=0;panelWidth=0;panelOpen=true;transitioning=true;
			leavingLevel=true;dialogIndex=0;
		}
		repaint();
	}

	/**
	 * Turning vibration on gives a 300 ms sample, only where microedition.profiles mentions 2.0,
	 * since Display.vibrate is a MIDP 2.0 call.
	 */
	private static void toggleVibration()
	{
		if(vibrationOn){vibrationOn=false;optionLabels[1]="Vibration Off";}
		else
		{
			vibrationOn=true;optionLabels[1]="Vibration On";
			if(System.getProperty("microedition.profiles").indexOf("2.0",0)>=0)
			{midlet.display.vibrate(300);}
		}
	}

	/**
	 * Vibrates for 300 ms when the option is on and the profile string contains 2.0.
	 */
	public static void vibrate()
	{
		if(vibrationOn){;}else return;
		if(System.getProperty("microedition.profiles").indexOf("2.0",0)>=0){midlet.display.vibrate(300);}
	}

	/**
	 * Flips sound on or off, updates both the options and the pause labels, and starts music that
	 * fits the current screen. With no sound player, the NullPointerException is caught and
	 * nothing changes.
	 */
	private static void toggleSound()
	{
		try
		{
			if(soundPlayer.ready)
			{
				stopAllSounds();soundPlayer.ready=false;optionLabels[0]="Sound Off";
				menu2Labels[2]="Sound Off";
			}
			else
			{
				soundPlayer.ready=true;optionLabels[0]="Sound On";
				menu2Labels[2]="Sound On";
				if(screenId==13){playMusic(0);}
				else if(screenId!=11&&screenId!=12){playMusic(2);}
			}
		}catch(Exception se){;}
	}
	private static void stopAllSounds()
	{
		if(soundPlayer==null){return;}
		// Stops tracks 0 to 5.
		for(int j=0;j<6;j++){soundPlayer.stopTrack(j);}
	}
	/**
	 * Stops everything first, then plays one track. Tracks 1 and 3, used for the level and the
	 * spider stage, get -1 as the last argument and all others get 1; the middle argument is 30
	 * while levelNumber is 1.
	 */
	public static void playMusic(int trackId)
	{
		stopAllSounds();
		if(soundPlayer==null){return;}
		if(trackId==1||trackId==3){soundPlayer.play(trackId,20+levelNumber*10,-1);}
		else{soundPlayer.play(trackId,20+levelNumber*10,1);}
	}
	/**
	 * Class.forName fails without the media API, so MusicPlayer is loaded by name only where that
	 * API exists. On any failure soundPlayer stays null, which stopAllSounds and playMusic check.
	 */
	private static final void loadSoundPlayer() {
    try {
        // only devices with the MMAPI get a sound player
        Class.forName("javax.microedition.media.Player");
        Class c = Class.forName("MusicPlayer");
        soundPlayer = (MusicPlayer)c.newInstance();
    } catch (Exception e) 
    {
    }
	}
	/**
	 * Width in pixels of text in font size 1, 2 or 3, as the sum of charWidth.
	 */
	private static int measureText(String text,int size)
	{
		int accum=0;
		for(int j=0;j<text.length();j++){accum+=charWidth(text.charAt(j),size);}
		return accum;
	}

	/**
	 * Draws text from bitmap font sheets with one clip per glyph. Alignment 0 starts at x, 1
	 * centres on x and 2 ends at x; typing 1 raises the character at typingCursor; glyphs left of
	 * clipping are skipped.
	 */
	private static void drawText(Graphics g,String text,int x,int baseline,int size,int alignment,int typing,int clipping)
	{
		// After a raised character, each later one comes down one pixel per character back to the
		// baseline, so the raised glyph trails a short ripple.
		int charY=baseline;
		if(alignment==2){x--;}
		int canvasWidth=g.getClipWidth();int canvasHeight=g.getClipHeight();
		int startX=x;
		// x runs through the total width so the start can be found: a 60-pixel string centred at
		// 120 starts at 90.
		for(int j=0,length=text.length();j<length;j++){x+=charWidth(text.charAt(j),size);}
		int penX;
		if(alignment==0){penX=startX;}
		else if (alignment==1){penX=startX-(x-startX)/2;}
		else{penX=startX-(x-startX);}
		for(int j=0;j<text.length();j++)
		{
			int glyph=glyphIndex(text.charAt(j));//str char index
			int advance=charWidth(text.charAt(j),size);//increment space
			// the character under the typing cursor is raised by two pixels
			if(typing==1&&j==typingCursor){charY=baseline-2;}
			else if(++charY>baseline){charY=baseline;}
			// Small glyphs are 9 by 11 cells and medium ones 20 by 18.
			if(size==1){g.setClip(penX,charY,9,11);}
			else{g.setClip(penX,charY,20,18);}
			// Sheets hold 10 glyphs per row. 'Z' is glyph 25, row 2 column 5, so in the small font
			// the sheet is drawn 45 pixels left and 22 up.
			int whichSet=glyph/10;
			if(penX>=clipping)
			{
				if(size==1&&penX<canvasWidth&&baseline<canvasHeight)
				{g.drawImage(smallFont,penX-(glyph-10*whichSet)*9,charY-11*whichSet,Graphics.LEFT | Graphics.TOP);}
				else if(size==2&&penX<canvasWidth&&baseline<canvasHeight)
				{g.drawImage(mediumFont,penX-(glyph-10*whichSet)*20,charY-18*whichSet,Graphics.LEFT | Graphics.TOP);}
				else if(size==3&&penX<canvasWidth&&baseline<canvasHeight)
				{g.drawImage(mediumFont2,penX-(glyph-10*whichSet)*20,charY-18*whichSet,Graphics.LEFT | Graphics.TOP);}
			}
			penX+=advance;
		} 
		// typingCursor is shared by every call that uses the typing effect and wraps after passing
		// the text length.
		if(typing==1)
		{typingCursor++;if(typingCursor>text.length()){typingCursor=0;}}
		// The clip is restored at the origin with the width and height read on entry.
		g.setClip(0,0,canvasWidth,canvasHeight);
	}
	// each "$x" marker sets the width for the characters that follow it
	private static int charWidth(char ch,int size)
	{
		// Each table lists characters after a $ marker that gives their width. A digit marker is
		// that many pixels, and a letter marker counts from 11 at a, so $i is 19 and 'M' in size 2
		// is 19 wide. A character not listed gets the last marker's width: 7 in size 1 and 15 in
		// sizes 2 and 3.
		String str="";
		int width;
		if(size==1){width=0;str="$9Ww$8GgMmQq$5 $41()-/$3Ii:.'!,$7";}
		else if(size==2){width=0;str="$iMm$hWw$gXx$fGgJjNnOoSs20&#$dBbHhQqVv258*$cFfKkLlTUu347!$bCc/$a-$91().,$8:'$e";}
		else if(size==3){width=0;str="$iMm$hWw$gXx$fGgJjNnOoSs&#0$dBbHhQqVv*68$cFfKkLlTUu!245$bCc/37$a-1$9().,$8:'$e";}
		else{width=0;}
		for(int j=0;j<str.length();j++)
		{
			char a=str.charAt(j);
			if(a=='$'){j++;char b=str.charAt(j);
				if(b>='1'&&b<='9'){width=b-'1'+1;}
				else{width=b-'a'+1+10;}
			}
			else if(ch==str.charAt(j)){return width;}
		} 
		return width;
	}
    /**
     * Maps a character to its slot in the font sheet: letters of either case give 0 to 25, digits
     * 1 to 9 give 26 to 34, and '0' and the listed punctuation give 35 to 49. A double quote
     * shares 43 with the apostrophe, and any other character, space included, gives 50.
     */
    private static int glyphIndex(char ch)
	{
		int pos; 
		if(ch>='A' && ch<='Z')return ch-'A';	
		if(ch>='a' && ch<='z')return ch-'a';
		if(ch>='1' && ch<='9')return ch-'1'+26;	
		String chars="0:-()./&'@!,?*#";
		for(pos=35;pos<50&&ch!=chars.charAt(pos-35);pos++)
		{
			// a double quote is drawn with the apostrophe glyph
			if(ch=='"'){pos=43;break;}
		}
		return pos;
	}

	/**
	 * Installs the visible and queued layouts and derives the grid. In layout 2 with a 30-by-32
	 * tile, 240/30 gives 8 tiles per row and 320/32 gives 10 rows, so an 80-byte layout has
	 * frameTotal 10 and byteOffset 0.
	 */
	public final void initTiles(byte[] frontData,byte[] backData,boolean redraw,byte layout)
	{
		frameBytes=frontData;
		backBytes=backData;
		tileWidth=mapTileImages[0].getWidth();
		tileHeight=mapTileImages[0].getHeight();
		layoutType=layout;
		// Any other layout swaps the axes for a sideways grid.
		if(layoutType==2)
		{
			tilesPerRow=240/tileWidth+(240%tileWidth>0?1:0);
			rowCount=320/tileHeight+(320%tileHeight>0?1:0);
		}
		else
		{
			tilesPerRow=320/tileHeight+(320%tileHeight>0?1:0);
			rowCount=240/tileWidth+(240%tileWidth>0?1:0);  
		}
		rowBytes=tilesPerRow;
		frameTotal=frameBytes.length/tilesPerRow;
		byteOffset=frameBytes.length-tilesPerRow*rowCount;
		frameIndex=0;scrollPhase=0;mapDone=false;
	}

	/**
	 * Replaces the queued layout that shiftFrames draws new rows from.
	 */
	private void setBackTiles(byte[] data,boolean redraw)
	{
		backBytes=data;
	}

	/**
	 * Draws rowCount+1 rows starting at byteOffset. Row 0 sits one tile above the screen and
	 * slides in as scrollPhase grows; with allRows false, only the top two rows are drawn.
	 */
	private void drawTiles(boolean allRows)
	{
		int tile;
		int px,py;
		int wobble;
		int byteId=byteOffset;
		for(int j=0;j<rowCount+1;j++)
		{
			for(int k=0;k<tilesPerRow;k++)
			{
				if(allRows||j<=1)
				{
					tile=frameBytes[byteId];
					px=k*tileWidth;
					py=(j-1)*tileHeight+scrollPhase;
					if(layoutType!=2){px=(rowCount-1)*tileWidth-j*tileWidth-scrollPhase;py=k*tileHeight;}
					// The first tile 8 met sets the lane marker: in the left half of the screen
					// the lane x is 75, in the right half 165. bugPosY then follows it from just
					// below the tile.
					if(tile==8&&bugSeen==false)
					{
						bugSeen=true;
						bugPosY=py+tileHeight;
						if(px<120){bugLaneX=75;lanePositionFlag=true;}
						else{lanePositionFlag=false;bugLaneX=165;}
					}
         
					// Tiles 11 to 39 in the top two rows may, on a random draw of 0 to 5 out of 0
					// to 9, place a hidden ant sprite at that column. On even draws while the
					// indicator is up, they also drop an Obstacle above the scoreLimit line.
					if(tile>10 && tile<40 && j<=1 && mapDone==false && (wobble=Math.abs(random.nextInt()%10))<=5)
					{
	                   if(ant.visible==false){ant.x=px;}
                	   if(spawnReady&&indicatorActive&&scoreLimit>(py+40)&&(wobble%2==0)){dropList.addSprite(new Obstacle(240,320,px));}
                    }
					// Map bytes are tile numbers counted from 1.
					bufferGraphics.drawImage(mapTileImages[tile-1],px,py,Graphics.TOP | Graphics.LEFT);
					byteId++;
				}
			}
		}
		advanceTiles();
	}

	/**
	 * Moves the map by scrollStep and pulls in the next row each time a full tile row has passed;
	 * when a whole layout has passed, it queues the next one.
	 */
	private void advanceTiles()
	{
		if(scrollPhase>tileHeight)
		{
			scrollPhase=0;frameIndex++;
			shiftFrames();
			// After frameTotal rows, the queue gets a random layout 2 to 4, or layout 5 once
			// enough segments have passed. Reaching the end with layout 5 already queued marks the
			// map done.
			if((frameIndex==frameTotal)&&(mapDone==false))  
			{
				int lastRow=0;
				if(levelType!=5){levelType=Math.abs(random.nextInt()%3)+2;}else{mapDone=true;eggReady=true;}
				spawnCount++;
				// With spawnInterval 48, lastRow stays 0, so the first completed segment already
				// switches to layout 5.
				if(spawnInterval==36){lastRow=2;}else if(spawnInterval==24){lastRow=3;}else if(spawnInterval==12){lastRow=4;}
				if(spawnCount>lastRow){levelType=5;}
				setBackTiles(getLayout(levelType),false);
				frameIndex=0;
			}
			frameBytes=nextFrameBytes;
		}
		if(mapDone==false){
		  // An invisible ant sprite is parked at y 15; a visible one scrolls with the map.
		  ant.y=ant.visible?ant.y+scrollStep:15;scrollPhase +=scrollStep;bugPosY+= scrollStep;
		}
		idleTime+=scrollStep;
		// Outside the spider stage, shots and drops update here, and the HUD point and the spawn
		// limit move with the map.
		if(spiderStage==false)
		{shotList.updateAll();dropList.updateAll();hudY+=scrollStep;scoreLimit+=scrollStep;}
	}

	/**
	 * Returns a new array on each call, which matters because shiftFrames rotates the queued
	 * layout in place. Each layout here is 80 bytes, ten rows of eight; unknown modes give null.
	 */
	public static byte[] getLayout(int mode)
	{
		if(mode==1)
		{
			return new byte[]{1,13,18,22,26,30,34,40,2,11,19,23,27,31,35,41,1,12,20,24,28,32,36,40,1,13,21,25,
			29,33,37,41,2,13,18,22,26,30,34,40,1,14,19,23,27,31,35,41,6,15,20,24,28,32,36,40,22,16,21,25,29,33,37,
			41,23,17,18,22,26,30,34,40,9,9,9,9,9,9,10,40};
		}
		if (mode==2)
		{
			return new byte[]{1,13,18,22,26,30,34,40,2,11,19,23,27,31,39,41,1,12,20,24,28,32,36,40,1,13,21,25,29,
			33,37,41,2,13,18,22,26,30,34,40,1,38,19,23,27,31,35,41,1,15,20,24,28,32,36,40,1,16,21,25,29,33,37,41,
			1,17,18,22,26,30,34,40,1,14,19,23,27,31,39,41};
		}
		if(mode==3)
		{
			return new byte[]{1,13,18,22,26,30,34,40,42,44,46,23,27,31,35,41,8,43,45,24,28,32,36,40,8,8,1,25,
			29,33,37,41,8,4,6,22,26,30,34,40,3,5,7,23,27,31,35,41,1,38,20,24,28,32,36,40,1,16,21,25,29,33,37,
			41,1,17,18,22,26,30,34,40,1,14,19,23,27,31,35,41};
		}
		if(mode==4)
		{
			return new byte[]{
			1,13,18,22,26,30,34,40,2,11,19,23,27,31,39,41,1,12,20,24,28,32,54,52,1,13,21,25,29,55,53,
			8,2,13,18,22,26,40,8,8,1,38,19,23,27,50,48,8,1,15,20,24,28,32,49,47,1,16,21,25,29,33,37,41,
			1,17,18,22,26,30,34,40,1,14,19,23,27,31,39,41};
		}
		if(mode==5)
		{
			return new byte[]{8,4,6,22,26,50,48,8,3,5,7,23,27,51,49,47,1,12,20,24,28,32,36,40,1,13,21,25,29,33,37,
			41,2,13,18,22,26,30,34,40,1,14,19,23,27,31,35,41,1,15,20,24,28,32,36,40,1,11,21,25,29,33,37,41,1,17,
			18,22,26,30,34,40,1,14,19,23,27,31,39,41};
		}
		return null;
	}

	/**
	 * Builds the next frame. The queued layout's last row becomes the new top row, the queue is
	 * rotated down one row with the current frame's top row at its head, and the current rows
	 * follow one row lower.
	 */
	public static void shiftFrames()
	{
		nextFrameBytes=new byte[frameBytes.length+8];
		// With ten rows of eight, lastIdx is 72, the start of the last row.
		int lastIdx=(frameTotal-1)*rowBytes;
		if(backBytes!=null)
		{
			System.arraycopy(backBytes,lastIdx,nextFrameBytes,0,rowBytes);
			// System.arraycopy copies overlapping ranges as if through a temporary array, so this
			// in-place shift is exact.
			System.arraycopy(backBytes,0,backBytes,rowBytes,lastIdx);
			System.arraycopy(frameBytes,0,backBytes,0,rowBytes); 
		}
		else
		{System.arraycopy(frameBytes,lastIdx,nextFrameBytes,0,rowBytes); }
		// Only the first lastIdx+8 bytes, ten rows, are carried over, so the lowest row of an
		// 88-byte frame drops off.
		System.arraycopy(frameBytes,0,nextFrameBytes,rowBytes,lastIdx+8);
		frameBytes=nextFrameBytes;
	}
}
