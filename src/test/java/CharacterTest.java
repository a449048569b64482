/*
 * Checks Character and AnimationSet against the game's data: every type from 0 to 13 draws,
 * animation 0 of type 0 steps and wraps by its ticks, the boxes follow the facing, and the two
 * loaders read one value list alike. The emulator starts once before any test, since Image needs
 * its device.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class CharacterTest {
    @BeforeClass
    public static void start() {
        Emulator.start();
        new GameCanvas();
    }

    @Test
    public void everyTypeLoadsItsDataAndImagesAndDraws() {
        // Types 0 to 13 cover the player's type 0 and each type in GameCanvas.CHARACTERS, which
        // holds 1 to 13 across its four maps.
        for(int type = 0; type <= 13; ++type) {
            Image image = Image.createImage(240, 320);
            new Character(type).draw(image.getGraphics(), 120, 160);
            int[] screen = Emulator.pixels(image);
            int drawn = 0;
            for(int i = 0; i < screen.length; ++i) {
                // A new mutable Image starts white, so any pixel whose RGB is not white was drawn;
                // more than 200 of them means the frame's parts came out.
                if((screen[i] & 0xFFFFFF) != 0xFFFFFF) {
                    ++drawn;
                }
            }

            assertTrue("type " + type, drawn > 200);
        }
    }

    @Test
    public void anAnimationAdvancesByItsTicksWrapsAndRestarts() {
        Character player = new Character(0);
        Image image = Image.createImage(240, 320);
        // animation 0 holds frame 0 for 3 ticks, then frame 1 for 3
        for(int draw = 1; draw <= 8; ++draw) {
            player.draw(image.getGraphics(), 100, 100);
            // Draws 1 to 3 show frame 0 and draws 4 to 7 show frame 1; the eighth wraps back to
            // frame 0, and only that draw sets finished. state[0] carries the same frame id.
            assertEquals("draw " + draw, draw >= 4 && draw < 8?1:0, player.frameIndex);
            assertEquals(draw >= 4 && draw < 8?1:0, player.state[0]);
            assertEquals(draw == 8, player.anim.finished);
        }

        player.draw(image.getGraphics(), 100, 100);
        // After one more draw, setAnim(2) restarts at index 0 with frame id 4 and clears finished.
        player.setAnim(2);
        assertEquals(0, player.frameIndex);
        assertEquals(4, player.state[0]);
        assertFalse(player.anim.finished);
    }

    @Test
    public void theBoxesSwapWithTheFacing() {
        Character player = new Character(0);
        player.setAnim(2);
        assertEquals(8, player.getAttackBox(0));
        assertEquals(-12, player.getHitBox(0));
        player.setFacingLeft(true);
        // Facing left uses the mirror -x - w: the attack box at 8, 16 wide, goes to -8 - 16 = -24,
        // and the hit box at -12 goes to 12 - w = -8, so it is 20 wide.
        assertEquals(-24, player.getAttackBox(0));
        assertEquals(-8, player.getHitBox(0));
        assertEquals(16, player.getAttackBox(2));
        player.setFacingLeft(false);
        assertEquals(8, player.getAttackBox(0));
    }

    @Test
    public void theFullAndTheCompactLoaderReadTheSameLayout() {
        // one frame of one part, its hit and attack boxes, then one animation of that frame
        int[] values = {1, 1, 0, 2, 3, 4, 5, -6, -7, -8, -9, 10, 11, 0, 0, 0, 0, 1, 1, 0, 3};
        // Each value goes out as a big-endian short for loadFull and as its low byte for
        // loadCompact; every value fits in a signed byte, so both decode the same.
        byte[] full = new byte[values.length * 2];
        byte[] compact = new byte[values.length];
        for(int i = 0; i < values.length; ++i) {
            full[2 * i] = (byte)(values[i] >> 8);
            full[2 * i + 1] = (byte)values[i];
            compact[i] = (byte)values[i];
        }

        AnimationSet fromFull = new AnimationSet();
        fromFull.loadFull(new DataInputStream(new ByteArrayInputStream(full)));
        AnimationSet fromCompact = new AnimationSet();
        fromCompact.loadCompact(new DataInputStream(new ByteArrayInputStream(compact)));
        // In order: 1 frame of 1 part with seven values, hit box -8, -9, 10, 11, an attack box of
        // zeros, then 1 animation of count 1 holding frame 0 for 3 ticks.
        for(AnimationSet set : new AnimationSet[]{fromFull, fromCompact}) {
            assertArrayEquals(new short[]{-8, -9, 10, 11}, set.hitBoxesRight[0]);
            // The left hit box is the right one mirrored: -(-8) - 10 = -2, with y, w and h
            // unchanged.
            assertArrayEquals(new short[]{-2, -9, 10, 11}, set.hitBoxesLeft[0]);
            assertArrayEquals(new short[]{0, 3}, set.frameData[0]);
            assertArrayEquals(new short[]{1}, set.frameCounts);
        }
    }
}
