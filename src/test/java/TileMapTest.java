/*
 * Checks TileMap's collision grid, its strict and touching overlap tests, and its drawing of a
 * scrolled map and of coins.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class TileMapTest {
    @BeforeClass
    public static void start() {
        Emulator.start();
    }

    @Test
    public void cellsPastTheRightOrBottomEdgeAreSolid() {
        TileMap map = new TileMap(1, 4, 3, 0, 0);
        map.setCollision(3, 2, 5);
        assertEquals(5, map.getCollision(3, 2));
        assertEquals(0, map.getCollision(0, 0));
        // Column 4 of a 4-wide map and row 3 of a 3-tall one read as solid, value 1.
        assertEquals(1, map.getCollision(4, 0));
        assertEquals(1, map.getCollision(0, 3));
    }

    @Test
    public void hitsTileIsStrictAndHitsTileAtCountsTouching() {
        TileMap map = new TileMap(1, 10, 10, 0, 0);
        map.setCollision(3, 3, 1);
        Actor actor = new Actor();
        // right edge touching the tile's left edge at x 48
        actor.rect.x = 28;
        actor.rect.y = 48;
        actor.rect.w = 20;
        actor.rect.h = 16;
        assertFalse(map.hitsTile(actor, 1));
        // hitsTile misses the touching box while hitsTileAt counts it, and one pixel to the left
        // clears it; at x 29 the overlap is real, and value 2 finds no tile of that kind.
        assertTrue(map.hitsTileAt(actor, 1, 0, 0, 20, 16));
        assertFalse(map.hitsTileAt(actor, 1, -1, 0, 20, 16));
        actor.rect.x = 29;
        assertTrue(map.hitsTile(actor, 1));
        assertFalse(map.hitsTile(actor, 2));
    }

    @Test
    public void aScrolledMapDrawsOnlyItsVisibleTiles() {
        TileMap map = new TileMap(1, 40, 20, 0, 0);
        // Scrolled 40 px left, column 3 starts at 3 * 16 - 40 = 8 on screen, while column 1 lies
        // at -24 to -9 and column 19 at 264, both outside the 240-pixel view.
        map.rect.x = -40;
        map.setTile(3, 0, 1);
        // a value with no image: drawing either cell outside the view would fail
        map.setTile(1, 0, 99);
        map.setTile(19, 0, 99);
        Image image = Image.createImage(240, 320);
        map.draw(image.getGraphics(), false, 0, 0, 3, false);
        int[] screen = Emulator.pixels(image);
        assertEquals(0x3CAA3C, screen[8] & 0xFFFFFF);
        assertEquals(0xFFFFFF, screen[7] & 0xFFFFFF);
    }

    @Test
    public void coinsStayHiddenWhenCoinDrawingIsOff() {
        TileMap map = new TileMap(1, 40, 20, 0, 0);
        map.setTile(0, 0, 1);
        Image image = Image.createImage(240, 320);
        // A coin index of 0 makes value 1 a coin, and the first flag false keeps coins undrawn, so
        // the cell stays white.
        map.draw(image.getGraphics(), false, 0, 0, 0, true);
        assertEquals(0xFFFFFF, Emulator.pixels(image)[0] & 0xFFFFFF);
    }
}
