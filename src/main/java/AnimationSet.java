import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Frames, boxes and animations of one character file. A frame is a list of parts cut out of the
 * character's images, with one hit box and one attack box (x, y, w, h from the position). An
 * animation is a list of pairs: frame id and the ticks to hold it. Both forms of the file hold
 * the same layout, the full one as shorts and the compact one as bytes.
 */
public final class AnimationSet {
    public boolean finished;
    short[][] frameData;
    short[] frameCounts;
    short[][] hitBoxesLeft;
    short[][] hitBoxesRight;
    short[][] attackBoxesLeft;
    short[][] attackBoxesRight;
    // per frame, 7 values a part: image, source x, y, w, h, offset x, y
    private short[][] parts;

    public final void loadFull(DataInputStream in) {
        this.load(in, false);
    }

    public final void loadCompact(DataInputStream in) {
        this.load(in, true);
    }

    private void load(DataInputStream in, boolean compact) {
        try {
            int frames = read(in, compact);
            this.parts = new short[frames][];
            this.hitBoxesLeft = new short[frames][];
            this.hitBoxesRight = new short[frames][];
            this.attackBoxesLeft = new short[frames][];
            this.attackBoxesRight = new short[frames][];
            for(int frame = 0; frame < frames; ++frame) {
                this.parts[frame] = read(in, compact, read(in, compact) * 7);
                this.hitBoxesRight[frame] = read(in, compact, 4);
                this.attackBoxesRight[frame] = read(in, compact, 4);
                this.hitBoxesLeft[frame] = mirror(this.hitBoxesRight[frame]);
                this.attackBoxesLeft[frame] = mirror(this.attackBoxesRight[frame]);
            }

            int anims = read(in, compact);
            this.frameData = new short[anims][];
            this.frameCounts = new short[anims];
            for(int anim = 0; anim < anims; ++anim) {
                this.frameCounts[anim] = read(in, compact);
                this.frameData[anim] = read(in, compact, this.frameCounts[anim] * 2);
            }

            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static short read(DataInputStream in, boolean compact) throws IOException {
        return compact?in.readByte():in.readShort();
    }

    private static short[] read(DataInputStream in, boolean compact, int count) throws IOException {
        short[] values = new short[count];
        for(int i = 0; i < count; ++i) {
            values[i] = read(in, compact);
        }

        return values;
    }

    private static short[] mirror(short[] box) {
        return new short[]{(short)(-box[0] - box[2]), box[1], box[2], box[3]};
    }

    /**
     * Draws the frame's parts at (x, y); facing left mirrors each part about x.
     */
    public final void paint(Graphics graphics, Image[] images, int x, int y, int frame, boolean facingLeft, boolean ignored) {
        short[] part = this.parts[frame & 255];
        for(int i = 0; i < part.length; i += 7) {
            int drawX = facingLeft?x - part[i + 5] - part[i + 3]:x + part[i + 5];
            graphics.drawRegion(images[part[i]], part[i + 1], part[i + 2], part[i + 3], part[i + 4], facingLeft?Sprite.TRANS_MIRROR:Sprite.TRANS_NONE, drawX, y + part[i + 6], Graphics.TOP | Graphics.LEFT);
        }
    }
}
