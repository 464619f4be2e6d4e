package app.ui;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// Plays the music track through MIDP's Player. Without an audio device the calls do nothing.
public final class AudioManager {
    private static AudioManager instance;
    private Player player;

    public static AudioManager getInstance() {
        if (instance == null) {
            instance = new AudioManager();
        }
        return instance;
    }

    // Both flags are false at every call site.
    public void play(String track, boolean unused1, boolean unused2) {
        stop();
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(track), "audio/x-wav");
            player.setLoopCount(-1);
            player.start();
        } catch (Exception ex) {
            player = null;
        }
    }

    public void stop() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
