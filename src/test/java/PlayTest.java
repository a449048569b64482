/*
 * Plays GameCanvas step by step with an offscreen paint after each, the game's own loop being
 * stopped: walking, coins and the block, falling and jumping, and attacks. play is shared with
 * MapsAndMusicTest.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
    @BeforeClass
    public static void start() {
        Emulator.start();
    }

    static void play(GameCanvas session, int steps) {
        for(int i = 0; i < steps; ++i) {
            session.step();
            // Each step is followed by a paint, as in the game loop; map.draw receives the body's
            // position and the coin tile.
            Emulator.screen(session);
        }
    }

    @Test
    public void walkingRightCollectsEachCoinOnceAndStopsAtTheBlock() {
        GameCanvas session = new GameCanvas();
        session.keyPressed(session.getKeyCode(Canvas.RIGHT));
        play(session, 100);
        // four coins on the ground, then the block's left edge at x 320 of the scrolled map
        assertEquals(4, session.map.coins);
        assertEquals(40, session.map.score);
        // Columns 20 to 22 of rows 15 to 17 are solid, so the block's left edge is at 20 * 16 =
        // 320 map pixels, where the body's right edge stops.
        assertEquals(320, session.body.rect.x + 20 - session.map.rect.x);
        assertTrue(session.map.rect.x < 0);
        assertEquals(1, session.player.animIndex);
        session.keyReleased(session.getKeyCode(Canvas.RIGHT));
        play(session, 1);
        assertEquals(0, session.player.animIndex);
    }

    @Test
    public void thePlayerFallsOntoTheGroundJumpsAndLandsAgain() {
        GameCanvas session = new GameCanvas();
        session.body.rect.y = 40;
        play(session, 40);
        // The ground begins at y 288, so the 32-pixel body rests at 256.
        assertEquals(256, session.body.rect.y);
        session.keyPressed(session.getKeyCode(Canvas.UP));
        play(session, 10);
        // A jump sets velocity -12; each step adds 1 before moving, so ten steps rise 11 + 10 +
        // ... + 2 = 65 px, more than 48.
        assertTrue(session.body.rect.y < 256 - 48);
        play(session, 30);
        assertEquals(256, session.body.rect.y);
    }

    @Test
    public void anAttackHitsTheCharacterInFrontOnceAndKillsItAtZeroHp() {
        GameCanvas session = new GameCanvas();
        // the type 2 character stands at x 420 with its hit box from 397; the attack box reaches 16 px
        session.body.rect.x = 372;
        Character target = session.characters[1];
        int fire = session.getKeyCode(Canvas.FIRE);
        session.keyPressed(fire);
        play(session, 2);
        // hurt stays set for the rest of the attack, so one attack costs 1 hp however many steps
        // the boxes overlap.
        assertEquals(2, target.hp);
        assertTrue(target.showHit);
        assertTrue(target.facingLeft);
        play(session, 8);
        assertEquals(2, target.hp);
        assertEquals(0, session.player.animIndex);
        // Facing left mirrors the attack box away from the target, so this attack misses.
        session.player.setFacingLeft(true);
        session.keyPressed(fire);
        play(session, 10);
        assertEquals(2, target.hp);
        session.player.setFacingLeft(false);
        // Two more attacks take hp from 2 to 0, which marks the target dead and adds its 100
        // points.
        for(int attack = 0; attack < 2; ++attack) {
            session.keyPressed(fire);
            play(session, 10);
        }

        assertTrue(target.dead);
        assertEquals(100, session.map.score);
        int[] screen = Emulator.screen(session);
        // A dead character is not drawn, so its spot shows the sky colour that paint fills first.
        assertEquals(0x5C94FC, screen[280 * 240 + session.map.rect.x + 420] & 0xFFFFFF);
    }
}
