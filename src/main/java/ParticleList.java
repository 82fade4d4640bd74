/*
 * Holds game particles in a Vector, stepping and drawing them each frame. update steps falling
 * particles and ends the round through GameCanvas flags when one reaches the floor; jumpers (only
 * while disabled), enemies and missiles are stepped and removed when bit 0 of their status is set.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ParticleList extends Vector {
    public boolean enabled = true;
    /**
     * Exact runtime classes, taken from throwaway instances, so the == tests below match no
     * subclasses.
     */
    private Class jumperClass = new Jumper().getClass();
    private Class missileClass = new Missile().getClass();
    private Class enemyClass = new Enemy().getClass();
    public int lastStatus;

    public final void addParticle(Particle e) {
	addElement(e);
    }

    public final void update() {
	int i = 0;
	// i advances only when the element stays, since removal shifts the next one into slot i.
	while (i < this.size()) {
	    try {
		Particle particle = (Particle)this.elementAt(i);

		if (particle.falling) {
		    lastStatus = particle.update();
		    // particle dropped past the bottom edge
		    if(particle.y > 64-particle.height - 12) {
			GameCanvas.phase = 0;
			GameCanvas.fallFinished = true;
			GameCanvas.repaintNeeded = true;
			GameCanvas.roundOver = true;
			particle.state = 0;
			particle.setVelocity(0,0);
			particle.falling = false;
		    }
		}
                if (!enabled && particle.getClass() == jumperClass) {
		    if (particle.triggered) {
			particle.triggered = false;
			particle.state = 2;
		    }
                    if (((lastStatus = particle.update())
			 & 1) == 1) {
                        removeElementAt(i); continue;
		    }
                    if (particle.getClass() == jumperClass && GameCanvas.heroCarried) {
                        if ((particle.x - ((Particle)GameCanvas.hero).width) > GameCanvas.hero.x) { GameCanvas.hero.y = particle.y - particle.height/2;
			}
		    }
		}
                if (particle.getClass() == enemyClass) {
		    if (((lastStatus = particle.update()) & 1) == 1) {
                        removeElementAt(i); continue;
		    }
		}
                if (particle.getClass() == missileClass) {
		    if (((lastStatus = particle.update()) & 1) == 1) {
                        removeElementAt(i); continue;
		    }
		}
		i++;
	    } catch (Exception e) {
		// Skipping the failing element keeps the loop from retrying it forever.
		i++;
	    }
	}
    }

    public final void reset() {
        removeAllElements();
    }

    public final void paint(Graphics g) {
	for (int i = 0; i < this.size(); i++) {
	    try {
		Particle particle = (Particle)this.elementAt(i);
		// An exception from one particle is swallowed so the rest still paint.
		particle.paint(g);
	    } catch (Exception e) {}
	}
    }
}
