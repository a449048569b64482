import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MicroEmulator without a window, once, with the game's MIDlet, as the phone would; Image
 * needs its device.
 */
final class Emulator {
    static GameMIDlet midlet;

    static synchronized void start() {
        if(midlet == null) {
            Headless.main(new String[]{"--appclassloader", "system", "--resizableDevice", "240", "320", "GameMIDlet"});
            midlet = (GameMIDlet)MIDletBridge.getCurrentMIDlet();
            // setCurrent takes effect on the emulator's own thread, and the game's thread opens the music
            while(!midlet.session.isShown() || midlet.session.music == null) {
                Thread.yield();
            }

            // The game's own loop stops, so that its paints leave the tests' screens alone.
            midlet.session.running = false;
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
        }
    }

    /** The screen after one paint, as 240x320 RGB values. */
    static int[] screen(GameCanvas session) {
        Image image = Image.createImage(240, 320);
        session.paint(image.getGraphics());
        return pixels(image);
    }

    static int[] pixels(Image image) {
        int[] rgb = new int[240 * 320];
        image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        return rgb;
    }
}
