import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash canvas: the character walks in and uncovers the logo. A second thread then waits for
 * loading to reach 100 before switching to the game.
 */
public final class SplashScreen extends Canvas implements Runnable {

	public Thread	thread;
	public static Image	logo;
	public int 	progress= 0;
	public int 	phase= 0;
	public int 	width= 128;
	public int 	height= 128;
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
		// Shared images are loaded only when still null, so a second splash reuses them.
		if( logo == null ){
			logo= GameCanvas.loadImage( "/Others/CompanyLogo.png" );
		}
		if( GameCanvas.smallChars == null ){
			GameCanvas.smallChars= GameCanvas.loadImage( "/Others/SmallChars.png" );
		}
		if( GameCanvas.mediumChars == null ){
			GameCanvas.mediumChars= GameCanvas.loadImage( "/Others/MediumChars.png" );
		}
		if( GameCanvas.mediumChars2 == null ){
			GameCanvas.mediumChars2= GameCanvas.loadImage( "/Others/MediumChars2.png" );
		}
		if( GameCanvas.seatImage == null ){
			GameCanvas.headImage= GameCanvas.loadImage("/Characters/Shead.png");
		}
		GameCanvas.bodyData= SpriteLoader.loadData("/Characters/Fbody.d", 680);
		GameCanvas.bodyPalette= SpriteLoader.loadData("/Characters/Fbody.p", 27);
		for( int i= 0; i < 2; i++ ){
			GameCanvas.hitFrames[ i ]= SpriteLoader.createFrame(20, 17, 9, GameCanvas.bodyData, GameCanvas.bodyPalette, 0, 0, i, 0);
			GameCanvas.hitFrames[ i + 2 ]= SpriteLoader.createFrame(20, 17, 9, GameCanvas.bodyData, GameCanvas.bodyPalette, 0, 4, i, 0);
		}
		if( GameCanvas.seatImage == null ){
			GameCanvas.seatImage= GameCanvas.loadImage( "/Characters/Sseat.png" );
		}
		GameCanvas.headWidth=     GameCanvas.headImage.getWidth();
		GameCanvas.headHeight=     GameCanvas.headImage.getHeight();
		GameCanvas.bodyWidth= GameCanvas.hitFrames[0].getWidth();
		GameCanvas.bodyHeight= GameCanvas.hitFrames[0].getHeight();
		GameCanvas.seatWidth= GameCanvas.seatImage.getWidth();
		GameCanvas.seatHeight=   GameCanvas.seatImage.getHeight();
		GameCanvas.characterSpeed= 10;
		GameCanvas.groundY= height - 40;
		GameCanvas.characterFrame= 0;
	}

	public final void paint(Graphics g) {
		g.setColor(0xFF, 0xFF, 0xFF);
		g.fillRect(0, 0, width, height);
		// The clip starts at logoX, so the logo is uncovered as logoX moves left behind the
		// character.
		g.setClip(logoX, height/2 - logo.getHeight()/2, logo.getWidth(), logo.getHeight());
		// 17 is HCENTER | TOP.
		g.drawImage(logo, width/2, height/2 - logo.getHeight()/2, 17);
		g.setClip(0, 0, width, height);
       	if( finished || GameCanvas.characterX >= width ){
           	// Until the game is built, a grey bar grows one pixel per progress point, 100 px when
           	// full.
           	if( phase == 0 && progress < 100 ){
	            g.setColor( 155, 155, 155 );
	            g.fillRect( 14, height-5, progress, 1 );
	            GameCanvas.drawLoadingText( g, width / 2, height - 20, 1, 0 );
	            return;
	        } else if (progress == 100 && GameCanvas.characterX < width )
	            GameCanvas.drawCharacter(g, GameCanvas.characterX, GameCanvas.characterY, 0, true, 0);
       	} else if( walking ){
			GameCanvas.drawCharacter(g, charX, charY - GameCanvas.bodyHeight / 2, 1, true, 0);
		} else if( atStop && charX < ( width / 2 ) - GameCanvas.bodyWidth / 2 ){
			GameCanvas.drawCharacter(g, charX, charY - GameCanvas.bodyHeight / 2, 0, true, 0);
		} else {
			GameCanvas.drawCharacter(g, charX, charY - GameCanvas.bodyHeight / 2, 0, false, 0);
		}
	}

	// intro animation, then a second thread waits for loading and switches to the game
	public final void run() {
		while( run ){
			if( !atStop ) {
				// Walks left 6 px per 83 ms tick. The logo's left edge follows the character's
				// centre until the logo is centred.
				charX -= 6;
				if( ( charX + GameCanvas.bodyWidth / 2 ) <= width && logoX > width/2 - logo.getWidth()/2) {
					logoX = charX + GameCanvas.bodyWidth / 2;
				}
				if( logoX < width / 2 - logo.getWidth() / 2 ) {
					logoX = width / 2 - logo.getWidth() / 2;
				}
				// Stops 65 px left of centre; with width 128 that is x -1.
				if( charX < width / 2 - 65 ) {
					charX = width / 2 - 65;
					walking = false;
					atStop = true;
				}
			} else {
				// Then steps 4 px right and down until centred, and hands its position over to
				// GameCanvas.
				if( charX < width / 2 - GameCanvas.bodyWidth / 2 ) {
					charY += 4;
					charX += 4;
				} else {
					GameCanvas.characterSpeed= 10;
					GameCanvas.characterStep= 0;
					run= false;
					finished= true;
					GameCanvas.characterX= charX;
					GameCanvas.characterY= charY;
				}
			}
			GameCanvas.tick();
			repaint();
			serviceRepaints();
			GameCanvas.sleep( 83 );
		}
		// This thread keeps animating while this one builds the game. At 100 it walks the path
		// and, once off screen, shows screen 11 and ends.
		thread= new Thread(){
			public final void run(){
				while( finished ){
					if ( progress == 100 ){
						if( GameCanvas.characterX < width ){
							if (GameCanvas.pathIndex < GameCanvas.path.length){
								GameCanvas.moveCharacter(0, 20, 0, GameCanvas.path[GameCanvas.pathIndex][0], GameCanvas.path[GameCanvas.pathIndex][1]);
							}
						} else {
							owner.game.changeScreen(11);
							owner.game.setCommandListener(owner);
							finished= false;
							System.gc();
						}
					}
					GameCanvas.tick();
					repaint();
					serviceRepaints();
					GameCanvas.sleep(83);
				}
			}
		};
		thread.start();
		// Built after the waiting thread starts, so the animation keeps running during the load.
		// phase 1 then hides the loading bar.
		owner.game= new GameCanvas(owner);
		phase= 1;
	}

	public final void advanceProgress() {
		// Steps of 10, capped at 100, so ten calls fill the bar.
		if (progress <100){
			progress += 10;
		}
		repaint();
		serviceRepaints();
	}
}
