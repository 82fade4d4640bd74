/*
 * A Vector of sprites that updates and paints them in list order. updateAll moves active sprites
 * and changes shared game flags when one crosses the right limit. It also gives certain exact
 * classes an extra update and removes any sprite whose result has bit 1 set.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class SpriteList extends Vector {

    public boolean enabled = true;
    public int lastResult;
    /**
     * Throwaway instances supply the Class objects. Comparing getClass for equality matches only
     * these exact classes.
     */
    private Class bulletType = new Passenger().getClass();
    private Class enemyType = new Dart().getClass();
    private Class dropType = new DropSprite().getClass();
    private Class blockType = new Obstacle().getClass();

    public final void updateAll() {
        int i = 0;
        // After removeElementAt, the next sprite shifts into index i, so i is not advanced.
        while (i < size()) {
            try {
                Sprite s = (Sprite) elementAt(i);
                if (s.active) {
                    lastResult = s.update();
                    // Once an active sprite's x passes 120 minus its frame width minus 5, it
                    // stops, is deactivated, and the transition flags are set. For example,
                    // frameWidth 20 triggers at x above 95.
                    if (s.x > 120 - s.frameWidth - 5) {
                        GameScreen.panelWidth = 0;
                        GameScreen.heroDown = true;
                        GameScreen.transitioning = true;
                        s.frame = 0;
                        s.setVelocity(0, 0);
                        s.active = false;
                    }
                }
                // When the list is disabled, bulletType sprites update even while inactive, and a
                // pending trigger first sets frame 2.
                if (!enabled && s.getClass() == bulletType) {
                    if (s.triggered) {
                        s.triggered = false;
                        s.frame = 2;
                    }
                    lastResult = s.update();
                    if ((lastResult & 1) == 1) {
                        removeElementAt(i);
                        continue;
                    }
                    // While drops are active and the sprite is more than the hero's frame height
                    // below hero.y, the hero is moved to follow its x.
                    if (s.getClass() == bulletType && GameScreen.dropsActive && s.y - GameScreen.hero.frameHeight > GameScreen.hero.y) {
                        GameScreen.hero.x = s.x - s.frameWidth / 2;
                    }
                }
                // These classes update here whether or not they are active, so an active one
                // updates twice per call.
                if (s.getClass() == blockType) {
                    lastResult = s.update();
                    if ((lastResult & 1) == 1) {
                        removeElementAt(i);
                        continue;
                    }
                }
                if (s.getClass() == enemyType || s.getClass() == dropType) {
                    lastResult = s.update();
                    if ((lastResult & 1) == 1) {
                        removeElementAt(i);
                        continue;
                    }
                }
                i++;
            } catch (Exception e) {
                i++;
            }
        }
    }

    public final void clearAll() {
        removeAllElements();
    }

    /**
     * Later sprites draw over earlier ones, and a failing paint skips only that sprite.
     */
    public final void paintAll(Graphics g) {
        for (int i = 0; i < size(); i++) {
            try {
                Sprite s = (Sprite) elementAt(i);
                s.paint(g);
            } catch (Exception e) {
            }
        }
    }

    public final void addSprite(Sprite s) {
        addElement(s);
    }
}
