/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves.
 * Only what this project calls.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {

    /** manipulation: 0, a flip (8192 horizontal, 16384 vertical) or a rotation (90, 180, 270 degrees anticlockwise) */
    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
