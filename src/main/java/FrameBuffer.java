/*
 * Paints a full-width area in one solid ARGB color by filling a shared pixel buffer and blitting
 * it with drawRGB. The buffer is refilled only when the color differs from GameCanvas.lastColor,
 * and this code updates that field after each refill, so repeated draws in one color skip the
 * fill. The fill is split into blocks of 1000, 100, 10 and single pixels.
 */
import javax.microedition.lcdui.Graphics;

public final class FrameBuffer {
    private static int width = 240;
    private static int height = 320;
    /**
     * 240 * (320 >> 2) = 19200 ints, which is 80 full rows.
     */
    private static int[] pixels = new int[width * (height >> 2)];

    /**
     * Each blit starts at x 0 and spans all 240 columns. Because processAlpha is true, the top
     * byte of color sets the opacity.
     */
    public static void drawFrame(Graphics graphics, int color, int areaX, int areaY, int areaWidth, int areaHeight) {
        boolean split = false;
        int quarter = height >> 2;
        // the buffer only holds a quarter of the screen, so taller areas are drawn in four strips
        if(areaHeight > quarter && 240 == width || areaHeight * width > pixels.length) {
            // width is always 240, so this holds whenever areaHeight exceeds 80. Each strip is
            // areaHeight >> 2 rows; for example, 320 gives four 80-row strips at areaY, areaY+80,
            // areaY+160 and areaY+240. areaHeight must stay at most 320, or a strip would need
            // more rows than the buffer holds.
            split = true;
        }

        // The refill is skipped when the color equals GameCanvas.lastColor. Anything else that
        // writes pixels must also update that field, or a stale color gets drawn.
        if(GameCanvas.lastColor != color) {
            int total = width * quarter;
            // Rounds total down to a multiple of 1000: 19200 gives 19000, which the first loop
            // fills in 190 calls of 100 pixels each.
            int end = total / 1000 * 1000;

            int offset;
            for(offset = 0; offset < end; offset += 100) {
                fillPixels(offset, color);
            }

            // Adds the whole hundreds left: 19000 + (200 / 100) * 100 = 19200. With the present
            // sizes, this loop fills the last 200 pixels and the two loops below find nothing
            // left.
            int end100 = end + (total - end) / 100 * 100;
            for(offset = end; offset < end100; offset += 100) {
                fillPixels(offset, color);
            }

            offset = end100;
            // The tens and then single pixels cover any total that isn't a multiple of 100, so the
            // fill stops exactly at total.
            int end10 = end100 + (total - end100) / 10 * 10;

            while(offset < end10) {
                pixels[offset++] = color;
                pixels[offset++] = color;
                pixels[offset++] = color;
                pixels[offset++] = color;
                pixels[offset++] = color;
                pixels[offset++] = color;
                pixels[offset++] = color;
                pixels[offset++] = color;
                pixels[offset++] = color;
                pixels[offset++] = color;
            }

            while(offset < total) {
                pixels[offset++] = color;
            }

            // Recorded only after the whole buffer holds the new color.
            GameCanvas.lastColor = color;
        }

        if(split) {
            for(int strip = 0; strip < 4; ++strip) {
                graphics.drawRGB(pixels, 0, width, 0, areaY + (areaHeight >> 2) * strip, width, areaHeight >> 2, true);
            }
        } else {
            // Reached only when areaHeight is at most 80, so a single blit reads within the
            // buffer.
            graphics.drawRGB(pixels, 0, width, 0, areaY, width, areaHeight, true);
        }
    }

    // fills 100 consecutive pixels starting at offset
    private static void fillPixels(int offset, int color) {
        // The caller must keep offset + 99 below pixels.length. offset is a local copy, so the
        // caller's loop advances by 100 itself.
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset++] = color;
        pixels[offset] = color;
    }
}
