/*
 * Plays one MIDI resource in an endless loop through an MMAPI Player. The constructor creates and
 * realizes the player, resume starts or continues playback, pause stops it at the current
 * position, and close releases the player and its stream. A failure during creation is printed and
 * leaves player null, as close does, and pause and resume then do nothing.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MidiPlayer {
    private Player player;
    private InputStream stream;

    public MidiPlayer(String path, int ignored) {
        try {
            this.stream = this.getClass().getResourceAsStream(path);
            this.player = Manager.createPlayer(this.stream, "audio/midi");
            if(this.player != null) {
                // -1 repeats without end; the loop count has to be set before playback starts.
                this.player.setLoopCount(-1);
                this.player.realize();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void pause() {
        if(this.player != null) {
            try {
                System.out.println("**********pause");
                this.player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public final void resume() {
        if(this.player != null) {
            try {
                System.out.println("**********statrt");
                this.player.start();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }

    }

    public final void close() {
        if(this.player != null) {
            this.player.close();
            this.player = null;
        }

        if(this.stream != null) {
            try {
                this.stream.close();
                this.stream = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        System.gc();
    }
}
