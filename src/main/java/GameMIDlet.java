import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The class that the phone starts: it shows the game's canvas and runs its loop.
 */
public final class GameMIDlet extends MIDlet {
    GameCanvas session;

    protected final void startApp() {
        if(this.session == null) {
            this.session = new GameCanvas();
            new Thread(this.session).start();
            Display.getDisplay(this).setCurrent(this.session);
        } else {
            // Setting the canvas again would hide it after showing it, and so pause the music.
            this.session.showNotify();
        }
    }

    protected final void pauseApp() {
        this.session.hideNotify();
    }

    protected final void destroyApp(boolean unconditional) {
        this.session.running = false;
        if(this.session.music != null) {
            this.session.music.close();
        }
    }
}
