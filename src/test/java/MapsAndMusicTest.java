/*
 * Checks the change of map at the right end of map 1 for both answers of the check, the drawing of
 * maps 2 to 4, and that the MIDlet's pause, restart and destroy move the music player between
 * started, stopped and closed. Only the music test uses the MIDlet's own canvas; the others build
 * new ones.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class MapsAndMusicTest {
    @BeforeClass
    public static void start() {
        Emulator.start();
    }

    /** Walks to the right end of map 1 and plays until the check's answer is taken. */
    static GameCanvas reachTheEnd() throws InterruptedException {
        GameCanvas session = new GameCanvas();
        // From x 900, walking right brings the body's right edge to the map's right edge within a
        // few steps, which starts the check.
        session.body.rect.x = 900;
        session.keyPressed(session.getKeyCode(Canvas.RIGHT));
        for(int i = 0; i < 20 && !session.checkStarted; ++i) {
            PlayTest.play(session, 1);
        }

        session.keyReleased(session.getKeyCode(Canvas.RIGHT));
        assertTrue(session.checkStarted);
        // probeValue is mapId % 4 + 1, so 1 % 4 + 1 = 2.
        assertEquals(2, session.probeValue);
        // Up to 500 steps with 2 ms sleeps give the check's thread time to answer; loadMap clears
        // checkStarted once the answer is taken, which ends the loop.
        for(int i = 0; i < 500 && session.checkStarted; ++i) {
            Thread.sleep(2);
            PlayTest.play(session, 1);
        }

        return session;
    }

    @Test
    public void theUnpaidCheckAtTheEndOfMap1StartsItOver() throws InterruptedException {
        GameCanvas session = reachTheEnd();
        // A failed check reloads the same map, so the scroll and the body's x are back at their
        // start values.
        assertTrue(session.checkFailed);
        assertEquals(1, session.mapId);
        assertEquals(0, session.map.rect.x);
        assertEquals(16, session.body.rect.x);
    }

    @Test
    public void aPassingCheckLoadsMap2() throws InterruptedException {
        // The finally block resets paid, so later tests still get the unpaid answer.
        ProbeChecks.paid = true;
        try {
            GameCanvas session = reachTheEnd();
            assertFalse(session.checkFailed);
            assertEquals(2, session.mapId);
        } finally {
            ProbeChecks.paid = false;
        }
    }

    @Test
    public void loadMapDrawsMaps2To4WithTheirCharacters() {
        GameCanvas session = new GameCanvas();
        int[] colours = {0xC82828, 0x5A5A5A, 0xFA783C};
        for(int id = 2; id <= 4; ++id) {
            session.loadMap(id);
            int[] screen = Emulator.screen(session);
            // x 205 lies on each map's first character at x 200, whose colour differs by type, and
            // row 290 shows no map 1 grass.
            assertEquals(colours[id - 2], screen[280 * 240 + 205] & 0xFFFFFF);
            assertNotEquals(0x3CAA3C, screen[290 * 240 + 5] & 0xFFFFFF);
        }
    }

    @Test
    public void theMusicFollowsTheMidletsLife() throws Exception {
        GameMIDlet midlet = Emulator.midlet;
        Field field = MidiPlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        // The Player is read by reflection from MidiPlayer's private field player.
        Player player = (Player)field.get(midlet.session.music);
        assertEquals(Player.STARTED, player.getState());
        midlet.pauseApp();
        assertNotEquals(Player.STARTED, player.getState());
        // startApp on an existing session calls showNotify instead of setting the canvas again,
        // which restarts the music.
        midlet.startApp();
        assertEquals(Player.STARTED, player.getState());
        midlet.destroyApp(true);
        assertEquals(Player.CLOSED, player.getState());
    }
}
