/*
 * Stand-in for the Nokia UI API's Sound, which no registry serves: the device's
 * tone player, silent here. Only what this project calls.
 */
package com.nokia.mid.sound;

public class Sound {

    public static final int FORMAT_TONE = 1;

    public Sound(byte[] data, int type) {
    }

    public void init(byte[] data, int type) {
    }

    public void setSoundListener(SoundListener listener) {
    }

    public void setGain(int gain) {
    }

    public void play(int loop) {
    }

    public void stop() {
    }
}
