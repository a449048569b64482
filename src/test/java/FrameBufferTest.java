/*
 * Checks FrameBuffer.drawFrame with a full-screen fill in one colour, then a 40-row band in
 * another, and that GameCanvas.lastColor ends as the colour last drawn.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class FrameBufferTest {
    @BeforeClass
    public static void start() {
        Emulator.start();
    }

    @Test
    public void fillsTheScreenInStripsAShortBlockAndRefillsForANewColour() {
        Image image = Image.createImage(240, 320);
        FrameBuffer.drawFrame(image.getGraphics(), 0xFFFF0000, 0, 0, 240, 320);
        int[] screen = Emulator.pixels(image);
        // Rows 0, 79, 158, 237 and 316 of the last column sample the fill over the whole height.
        for(int y = 0; y < 320; y += 79) {
            assertEquals(0xFF0000, screen[y * 240 + 239] & 0xFFFFFF);
        }

        FrameBuffer.drawFrame(image.getGraphics(), 0xFF0000FF, 0, 100, 240, 40);
        screen = Emulator.pixels(image);
        // Rows 99 and 140, just outside the band, keep red; rows 100 and 139 take blue.
        assertEquals(0xFF0000, screen[99 * 240] & 0xFFFFFF);
        assertEquals(0x0000FF, screen[100 * 240] & 0xFFFFFF);
        assertEquals(0x0000FF, screen[139 * 240 + 239] & 0xFFFFFF);
        assertEquals(0xFF0000, screen[140 * 240] & 0xFFFFFF);
        assertEquals(0xFF0000FF, GameCanvas.lastColor);
    }
}
