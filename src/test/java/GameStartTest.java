/*
 * Checks that the MIDlet shows its GameCanvas at map 1, and that one paint of a new canvas shows
 * the ground, the player and the first character.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameStartTest {
    @BeforeClass
    public static void start() {
        Emulator.start();
    }

    @Test
    public void theMidletShowsMap1WithThePlayerAndItsCharacters() {
        GameCanvas session = Emulator.midlet.session;
        assertSame(session, Display.getDisplay(Emulator.midlet).getCurrent());
        assertEquals(1, session.mapId);
        int[] screen = Emulator.screen(new GameCanvas());
        // GROUND_Y 288 >> 4 puts the grass at tile row 18, pixels 288 to 303, so row 290 at x 5 is
        // grass.
        assertEquals(0x3CAA3C, screen[290 * 240 + 5] & 0xFFFFFF);
        // the player stands at x 16 and the first character at x 200, on the ground
        assertEquals(0x2850DC, screen[280 * 240 + 20] & 0xFFFFFF);
        assertEquals(0xC82828, screen[280 * 240 + 200] & 0xFFFFFF);
    }
}
