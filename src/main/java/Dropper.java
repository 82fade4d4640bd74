/*
 * Animates a sprite that does nothing until active is set. It then flips between frames 1 and 2
 * every third frame for fifteen steps, winds down to frame 0 and respawns. When sinking is set it
 * shows frame 3 until y passes screenHeight + 5, then respawns. The sheet holds four frames side
 * by side.
 */
import javax.microedition.lcdui.Graphics;

public final class Dropper extends Particle {

	public int offset = 6;
	public int steps = 0;
	public boolean waiting = true;
    public boolean emerged = false;
    public boolean sinking = false;
	
    public boolean active = false;
    
    public Dropper(int x, int y, int sw, int sh) {
        super(0, x, y, 0, 0, sw, sh);
        frameWidth = CanvasMain.dropperImage.getWidth() / 4;
        frameHeight = CanvasMain.dropperImage.getHeight();
    }
    
    public final int update()
    {
    	if (!active) 
        {
            return 0;
        }
        
        
       

        if (CanvasMain.frameCount % 3 == 0) 
        {
            if (y < y + offset && waiting == false)
            {
                state = 0;
                move(0, 2);
                waiting = true;
            } 
            else if(!emerged)
            {
            	state = 2;// pause at middle
            	emerged = true;
            	move(0,0);
            }
        }
        
        if(!sinking)
        {
        	if(CanvasMain.frameCount % 3 == 0)
            {
                // During the first fifteen steps state 0 is left alone, so only a sprite already
                // on frame 1 or 2 keeps flipping.
                if (steps < 15)
                {
                    if (state == 2)
                    {
                        state = 1;
                    } else if(state == 1)
                    {
                    	state = 2;
                    }
                }
                else
                {
                    // From step 15 on it winds down one frame per tick, for example 2, then 1,
                    // then 0, and the next tick respawns.
                    if (state == 2)
                    {
                        state = 1;
                    } else if(state == 1)
                    {
                    	state = 0;
                    }
                    else
                    {
                    	
                    	respawn();
                    }
                }
                steps++;
            }
        }
        else
        {
        	if(y<screenHeight+5)
            {
            	state = 3;
                move(0, 5);
            }
            else
            {
                respawn();
            }
        }
        y+=dy;
        
        return 0;
    }
    
    private void respawn()
    {
    	active = false;
        waiting = false;
        state = 0;      
        steps = 0;
        emerged = false;
        // The remainder lies in -85..85, so after Math.abs the offset is 0 to 85; with screenWidth
        // 176 y becomes 45 to 130. In screen state 90 it is fixed at 5.
        y = CanvasMain.screenState != 90 ? (screenWidth - 86) / 2 + Math.abs(CanvasMain.random.nextInt() % 86) : 5;
        sinking = false;
        move(0,0);
    }
    
    public final void paint(Graphics g) {
        if (!active) return;
        
        // Safety check: ensure image is loaded before drawing
        if (CanvasMain.dropperImage != null) 
        {
            // A one-frame clip plus an image shift of state * frameWidth shows only frame number
            // state; the clip is reset afterward so later drawing is not cut off.
            g.setClip(x, y, frameWidth, frameHeight);		    
            g.drawImage(CanvasMain.dropperImage, x - (state * frameWidth), y, 
            Graphics.TOP | Graphics.LEFT);
      	    g.setClip(0, 0, screenWidth, screenHeight);
        }
    }
}
