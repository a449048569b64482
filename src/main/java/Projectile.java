import javax.microedition.lcdui.Image;

/**
 * A shot with its image and three values, kept as the owner passes them.
 */
public final class Projectile {
    Image image;
    int width;
    int height;
    int type;

    public Projectile(Image image, int width, int height, int type) {
        this.image = image;
        this.width = width;
        this.height = height;
        this.type = type;
    }
}
