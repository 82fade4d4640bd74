/*
 * Shows the startup splash. A character walks in from the right and uncovers a logo, steps to the
 * centre, and then a loading bar runs while the game screen is built. The constructor fills
 * GameScreen's shared static images and sizes. run() drives the intro at one tick per 83 ms and
 * then starts a second thread. paint() draws whatever the shared fields describe.
 * advanceProgress() moves the bar, and once progress is 100 and GameScreen.cameraX reaches width,
 * the second thread switches the game to screen 11.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Canvas implements Runnable {

	public Thread	thread;
	public static Image	logo;
	public int 	progress= 0;
	public int 	phase= 0;
	public int 	width= 128;
	public int 	height= 128;
	/**
	 * Left edge of the logo's clip: only the part of the logo right of this x shows, so lowering
	 * it uncovers the logo from the right.
	 */
	public int 	logoX= width - 1;
	public int 	charX= width;
	public int 	charY= height / 2;
	public boolean run= true;
	public boolean finished= false;
	public boolean walking= true;
	public boolean atStop= false;
	public MainMidlet owner;

	public SplashScreen(MainMidlet midlet) {
		owner= midlet;
		if( logo == null ){
			logo= GameScreen.loadImage( "/Others/CompanyLogo.png" );
		}
		if( GameScreen.smallFont == null ){
			GameScreen.smallFont= GameScreen.loadImage( "/Others/SmallChars.png" );
		}
		if( GameScreen.mediumFont == null ){
			GameScreen.mediumFont= GameScreen.loadImage( "/Others/MediumChars.png" );
		}
		if( GameScreen.mediumFont2 == null ){
			GameScreen.mediumFont2= GameScreen.loadImage( "/Others/MediumChars2.png" );
		}
		if( GameScreen.loadingImage == null ){
			GameScreen.stackImage= GameScreen.loadImage("/Characters/Shead.png");
		}
		GameScreen.tileData= PngHelper.readResource("/Characters/Fbody.d", 680);
		GameScreen.tilePalette= PngHelper.readResource("/Characters/Fbody.p", 27);
		for( int i= 0; i < 2; i++ ){
			// Four side-view frames come from one tile sheet, with i as the frame; frames 0-1 and
			// 2-3 differ only in the sixth argument, 0 or 4.
			GameScreen.antBodyFrames[ i ]= PngHelper.buildPng(20, 17, 9, GameScreen.tileData, GameScreen.tilePalette, 0, 0, i, 0);
			GameScreen.antBodyFrames[ i + 2 ]= PngHelper.buildPng(20, 17, 9, GameScreen.tileData, GameScreen.tilePalette, 0, 4, i, 0);
		}
		if( GameScreen.loadingImage == null ){
			GameScreen.loadingImage= GameScreen.loadImage( "/Characters/Sseat.png" );
		}
		// Sizes are cached in GameScreen so paint and the animation can centre sprites without
		// querying the images.
		GameScreen.bodyWidth=     GameScreen.stackImage.getWidth();
		GameScreen.bodyHeight=     GameScreen.stackImage.getHeight();
		GameScreen.sideWidth= GameScreen.antBodyFrames[0].getWidth();
		GameScreen.sideHeight= GameScreen.antBodyFrames[0].getHeight();
		GameScreen.loadingWidth= GameScreen.loadingImage.getWidth();
		GameScreen.loadingHeight=   GameScreen.loadingImage.getHeight();
		GameScreen.bobRange= 10;
		GameScreen.loadingY= height - 40;
		GameScreen.wingFrame= 0;
	}

	public final void paint(Graphics g) {
		g.setColor(0xFF, 0xFF, 0xFF);
		g.fillRect(0, 0, width, height);
		g.setClip(logoX, height/2 - logo.getHeight()/2, logo.getWidth(), logo.getHeight());
		g.drawImage(logo, width/2, height/2 - logo.getHeight()/2, Graphics.TOP | Graphics.HCENTER);
		g.setClip(0, 0, width, height);
       	// After the intro hands over (finished), drawing follows the camera position instead of
       	// charX.
       	if( finished || GameScreen.cameraX >= width ){
           	if( phase == 0 && progress < 100 ){
	            g.setColor( 155, 155, 155 );
	            // The bar grows 10 px per advanceProgress call, so at 100 it spans x 14 to 113.
	            g.fillRect( 14, height-5, progress, 1 );
	            GameScreen.drawLoading( g, width / 2, height - 20, 1, 0 );
	            return;
	        } else if (progress == 100 && GameScreen.cameraX < width )
	            GameScreen.drawCharacter(g, GameScreen.cameraX, GameScreen.cameraY, 0, true, 0);
       	} else if( walking ){
			GameScreen.drawCharacter(g, charX, charY - GameScreen.sideHeight / 2, 1, true, 0);
		} else if( atStop && charX < ( width / 2 ) - GameScreen.sideWidth / 2 ){
			GameScreen.drawCharacter(g, charX, charY - GameScreen.sideHeight / 2, 0, true, 0);
		} else {
			GameScreen.drawCharacter(g, charX, charY - GameScreen.sideHeight / 2, 0, false, 0);
		}
	}

	// intro animation, then a second thread waits for loading and switches to the game
	public final void run() {
		while( run ){
			if( !atStop ) {
				charX -= 6;
				// Once the character's centre is on screen, the reveal edge tracks that centre
				// until it reaches the logo's left edge, where the next check pins it.
				if( ( charX + GameScreen.sideWidth / 2 ) <= width && logoX > width/2 - logo.getWidth()/2) {
					logoX = charX + GameScreen.sideWidth / 2;
				}
				if( logoX < width / 2 - logo.getWidth() / 2 ) {
					logoX = width / 2 - logo.getWidth() / 2;
				}
				// With width 128 the stop is x -1: from 128, stepping 6 px gives 122, 116, and so
				// on, until tick 22 yields -4, which is clamped to -1.
				if( charX < width / 2 - 65 ) {
					charX = width / 2 - 65;
					walking = false;
					atStop = true;
				}
			} else {
				// Then steps 4 px right and down until centred, and hands its position over to
				// GameScreen.
				if( charX < width / 2 - GameScreen.sideWidth / 2 ) {
					charY += 4;
					charX += 4;
				} else {
					// The loop ends here, and the final position is copied to GameScreen's camera
					// for the second thread and paint.
					GameScreen.bobRange= 10;
					GameScreen.bobOffset= 0;
					run= false;
					finished= true;
					GameScreen.cameraX= charX;
					GameScreen.cameraY= charY;
				}
			}
			GameScreen.advanceFrame();
			repaint();
			serviceRepaints();
			GameScreen.sleepMs( 83 );
		}
		// Keeps animating until loading reaches 100 and the camera has left the screen, then
		// switches screens and clears finished, which ends this loop.
		thread= new Thread(){
			public final void run(){
				while( finished ){
					if ( progress == 100 ){
						if( GameScreen.cameraX < width ){
							if (GameScreen.stillTicks < GameScreen.spawnTable.length){
								GameScreen.drawCharacterHelper(0, 20, 0, GameScreen.spawnTable[GameScreen.stillTicks][0], GameScreen.spawnTable[GameScreen.stillTicks][1]);
							}
						} else {
							owner.game.switchTo(11);
							finished= false;
							System.gc();
						}
					}
					GameScreen.advanceFrame();
					repaint();
					serviceRepaints();
					GameScreen.sleepMs(83);
				}
			}
		};
		thread.start();
		// The game screen is built on this thread while the other one animates. phase becomes 1
		// only after construction returns, which stops paint's progress-bar branch.
		owner.game= new GameScreen(owner);
		phase= 1;
	}

	public final void advanceProgress() {
		// Ten calls reach 100, and further calls leave it there but still repaint.
		if (progress <100){
			progress += 10;
		}
		repaint();
		serviceRepaints();
	}
}
