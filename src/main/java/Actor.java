/**
 * Anything placed on the screen by a rectangle, in the same coordinates as the map's own.
 */
public class Actor {
    public final Rect rect = new Rect();

    public static final class Rect {
        public int x;
        public int y;
        public int w;
        public int h;

        /**
         * Strict: boxes whose edges only touch do not intersect.
         */
        public final boolean intersects(int x, int y, int w, int h) {
            return this.x < x + w && x < this.x + this.w && this.y < y + h && y < this.y + this.h;
        }
    }
}
