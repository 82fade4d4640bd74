/*
 * Loads one MIDI Player per named track and plays a requested track on a new thread, stopping the
 * others when the track changes. play records the track, volume and loop count, then starts run,
 * which realizes and prefetches the new player before starting it. stopTrack resets currentTrack
 * to -1, so the next play prepares the player again. Device availability events from the players
 * gate run through the ready and available flags.
 */
import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class MusicPlayer implements Runnable, PlayerListener {

    public Thread thread;
    public boolean ready = false;
    private Player[] players;
    private VolumeControl[] volumes;
    private boolean available;
    public int currentTrack = 0;
    public int requestedTrack = 0;
    /**
     * Resource names under /Others/, with no extension. The array index is the track number passed
     * to play.
     */
    public String[] trackNames = {
    "Intro", "Background", "Item", "Boss", "Win", "Lose"};
    public int trackCount = trackNames.length;

    public MusicPlayer() {

        loadPlayers();
        this.ready = true;
        this.available = true;
    }

    /**
     * Failures are swallowed per track, leaving a null player or volume control. Only track 0 is
     * prepared up front, with loop count 1.
     */
    public final void loadPlayers() {
        this.players = new Player[this.trackCount];
        this.volumes = new VolumeControl[this.trackCount];
        int i = 0;
        while (i < this.trackCount) {
            try {
                // i advances first, so i - 1 is the current index for the rest of the iteration,
                // even after an exception.
                i = i + 1;
                InputStream midiStream = this.getClass().getResourceAsStream("/Others/" + trackNames[i - 1]);
                this.players[i - 1] = Manager.createPlayer(midiStream, "audio/midi");
            } catch (Exception ex) {
            }
            if (this.players[i - 1] != null) {
                this.players[i - 1].addPlayerListener(this);
            }
            try {

                this.volumes[i - 1] = (VolumeControl) ((Controllable) this.players[i - 1]).getControl("VolumeControl");
            } catch (Exception ex) {
            }
        }

        try {
            if (this.players[0] != null) {
                this.players[0].realize();
                this.players[0].prefetch();
                this.players[0].setLoopCount(1);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A missing control or a bad index throws inside the try, leaving the volume unchanged.
     */
    public final void setVolume(int idx, int volume) {

        try {
            this.volumes[idx].setLevel(volume);
        } catch (Exception ex) {

        }
    }

    public final void stopTrack(int idx) {
        if (this.players[idx] != null) {
            // 400 is Player.STARTED. In any other state the track and currentTrack are left as
            // they are.
            if (this.players[idx].getState() == 400) {
                try {
                    this.players[idx].stop(); // Stop track
                    this.players[idx].deallocate(); // Release resources
                } catch (Exception e) {
                    try {
                        this.players[idx].stop(); // Try again
                        this.players[idx].deallocate();
                    } catch (Exception inner) {
                        // Suppress error silently
                    }
                }
                // -1 matches no track, so the next play of any track goes through stopAll and
                // prepares the player again.
                this.currentTrack = -1; // Reset current track index
            }
        }
    }

    public final void stopAll() {
        try {
            int i = 0;
            while (i < this.trackCount) {
                // A stopped player falls back to PREFETCHED (300), so the next test deallocates it
                // in the same pass.
                if (this.players[i].getState() == 400) {
                    this.players[i].stop();

                }
                if (this.players[i].getState() == 300) {
                    this.players[i].deallocate();
                }
                i = i + 1;
            }
        } catch (Exception ex) {
        }
    }

    public final void play(int index, int volume, int loops) {
        this.requestedTrack = index;
        this.setVolume(index, volume);
        try {
            this.players[index].setLoopCount(loops);
        } catch (Exception ex) {
        }
        // A new thread per call keeps realize and prefetch off the caller's thread.
        this.thread = new Thread(this);
        this.thread.start();
    }

    public void run() {
        try {
            if (this.players[this.requestedTrack] == null) {
                return;
            }
            if (this.ready && this.available) {

                try {
                    // Replaying the current track skips stopAll and the preparation and just calls
                    // start again.
                    if (this.requestedTrack != this.currentTrack) {
                        this.stopAll();
                        // 200 is REALIZED and 300 PREFETCHED; these checks skip transitions the
                        // player has already made.
                        if (this.players[this.requestedTrack].getState() != 200) {
                            this.players[this.requestedTrack].realize();
                        }
                        if (this.players[this.requestedTrack].getState() != 300) {
                            this.players[this.requestedTrack].prefetch();
                        }
                    }
                    this.currentTrack = this.requestedTrack;
                    this.players[this.requestedTrack].start();
                } catch (Exception ex) {
                }
            }
        } catch (Exception ex) {
        }
    }

    public void playerUpdate(Player player, String event, Object data) {
        // Events are compared by identity with the PlayerListener constants. While the device is
        // unavailable, run starts nothing.
        if (event == PlayerListener.DEVICE_UNAVAILABLE) {
            this.ready = false;
            this.available = false;
        } else if (event == PlayerListener.DEVICE_AVAILABLE) {
            this.ready = true;
            this.available = true;
        }
    }
}
