/*
 * Represents one animated figure whose kind is an integer type from 0 to 13. The constructor loads
 * that type's AnimationSet from a .bin2 resource, along with its images and its draw pivot. Types
 * 1, 3 and 5 share the static enemyImages array and type 2 shares enemy2Images, so those images
 * are loaded once for all such instances, while other types keep their own frames. Each draw call
 * paints the current frame, then moves two frame cursors forward together: frameIndex/frameTick
 * chooses what is painted, and state[] chooses the boxes returned by getHitBox and getAttackBox.
 * The facing flag decides whether those reads use the AnimationSet's left or right box tables.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Character {
    int frameIndex;
    private int frameTick;
    int animIndex;
    boolean facingLeft;
    /**
     * Each instance builds its own AnimationSet, so its finished flag belongs to this character
     * alone.
     */
    AnimationSet anim;
    private Image[] frames;
    public static Image[] enemyImages;
    public static Image[] enemy2Images;
    private int type;
    /**
     * Animation cursor used for collision boxes; setAnim and playFromStart set it, and draw moves
     * it on alongside frameIndex/frameTick.
     */
    public int[] state = new int[4];
    int x;
    int y;
    /**
     * Points at the AnimationSet's left or right box tables and stays null until initFacing runs,
     * which the constructor and reset always do.
     */
    private short[][] hitBoxes;
    private short[][] attackBoxes;
    /**
     * Offset from the draw position to the sprite's top-left corner, used by draw to place the hit
     * overlay; types 8, 9 and 11 leave it at 0.
     */
    int pivotX;
    int pivotY;
    public int speed = 0;
    public boolean active = true;
    public int counter = 0;
    public int phase = 0;
    public int extra = 0;
    public boolean dead = false;
    public int hp;
    public int maxHp;
    public boolean hurt = false;
    public boolean frozen = false;
    public boolean flash = false;
    public boolean invincible = false;
    public boolean knockedBack = false;
    int moveX = 0;
    int moveY = 0;
    int boxW;
    int boxH;
    public boolean canMove = true;
    public boolean attacking = false;
    public int damage = 0;
    public int points = 0;
    Projectile bullet;
    public boolean shooting = false;
    public boolean grounded = true;
    int delay = 0;
    public boolean showHit = false;
    public int hitX = 0;
    public int hitY = 0;
    int shotX;
    int shotY;
    Projectile spawner;
    int phaseCount = 0;
    public boolean exploding = false;
    public boolean invulnerable;
    public boolean paused;
    int boundX1;
    int boundY1;
    int boundX2;
    int boundY2;
    int hitTimer = 0;

    /**
     * Returns null when the PNG under /res/ can't be created, after printing a message with its
     * name, so image arrays may hold null entries.
     */
    private static Image loadImage(String name) {
        try {
            return Image.createImage("/res/" + name + ".png");
        } catch (Exception e) {
            System.out.println("加载" + name + "报错");
            return null;
        }
    }

    /**
     * Restores pivot and speed only for types 0 to 4; other types keep their pivot. Every type
     * except 4 ends with speed 1, including type 6, which the constructor set to 0. The box tables
     * are then re-read for the current facing.
     */
    public final void reset() {
        this.speed = 1;
        switch(this.type) {
        case 0:
            this.pivotX = 12;
            this.pivotY = 32;
            break;
        case 1:
            this.pivotX = 12;
            this.pivotY = 43;
            break;
        case 2:
            this.pivotX = 23;
            this.pivotY = 43;
            break;
        case 3:
            this.pivotX = 22;
            this.pivotY = 43;
            break;
        case 4:
            this.pivotX = 23;
            this.pivotY = 43;
            this.speed = 12;
            break;
        default:
            break;
        }

        this.counter = 0;
        this.active = true;
        this.initFacing(this.facingLeft);
    }

    /**
     * Restarting hitTimer makes the overlay last 11 more draw calls even if one was already
     * showing; draw positions it from x, y and the pivot, and hitX and hitY are only stored here.
     */
    public final void showHitAt(int hitX, int hitY) {
        this.hitTimer = 0;
        this.showHit = true;
        this.hitX = hitX;
        this.hitY = hitY;
    }

    /**
     * Any type outside 0 to 13 leaves anim null, and the initFacing call at the end then throws a
     * NullPointerException. Type 5 reads GameCanvas.bulletImage at construction time for its
     * spawner.
     */
    public Character(int type) {
        this.type = type;
        this.speed = 1;
        switch(type) {
        case 0:
            this.anim = new AnimationSet();
            this.anim.loadFull(new DataInputStream(this.getClass().getResourceAsStream("/res/role.bin2")));
            this.frames = new Image[1];
            this.frames[0] = loadImage("role");
            this.pivotX = 12;
            this.pivotY = 32;
            break;
        case 1:
            this.anim = new AnimationSet();
            this.anim.loadFull(new DataInputStream(this.getClass().getResourceAsStream("/res/enemy.bin2")));
            // Only the first instance of type 1, 3 or 5 loads these; later instances reuse the
            // shared array.
            if(enemyImages == null) {
                enemyImages = new Image[2];
                enemyImages[0] = loadImage("enemy0");
                enemyImages[1] = loadImage("enemy1");
            }

            this.pivotX = 12;
            this.pivotY = 43;
            break;
        case 2:
            this.anim = new AnimationSet();
            this.anim.loadFull(new DataInputStream(this.getClass().getResourceAsStream("/res/enemy2.bin2")));
            if(enemy2Images == null) {
                enemy2Images = new Image[1];
                enemy2Images[0] = loadImage("enemy2");
            }

            this.pivotX = 23;
            this.pivotY = 43;
            break;
        case 3:
            this.anim = new AnimationSet();
            this.anim.loadFull(new DataInputStream(this.getClass().getResourceAsStream("/res/enemy.bin2")));
            if(enemyImages == null) {
                enemyImages = new Image[2];
                enemyImages[0] = loadImage("enemy0");
                enemyImages[1] = loadImage("enemy1");
            }

            this.pivotX = 22;
            this.pivotY = 43;
            break;
        case 4:
            this.anim = new AnimationSet();
            // Read with loadCompact rather than loadFull, as are types 6, 8, 9, 11, 12 and 13.
            this.anim.loadCompact(new DataInputStream(this.getClass().getResourceAsStream("/res/boss1.bin2")));
            this.frames = new Image[2];
            this.frames[0] = loadImage("boss1");
            this.frames[1] = loadImage("boss1_xg");
            this.pivotX = 23;
            this.pivotY = 43;
            this.speed = 12;
            break;
        case 5:
            this.anim = new AnimationSet();
            this.anim.loadFull(new DataInputStream(this.getClass().getResourceAsStream("/res/enemy.bin2")));
            if(enemyImages == null) {
                enemyImages = new Image[2];
                enemyImages[0] = loadImage("enemy0");
                enemyImages[1] = loadImage("enemy1");
            }

            this.pivotX = 12;
            this.pivotY = 43;
            this.spawner = new Projectile(GameCanvas.bulletImage, 27, 25, 0);
            break;
        case 6:
            this.anim = new AnimationSet();
            this.anim.loadCompact(new DataInputStream(this.getClass().getResourceAsStream("/res/boss2.bin2")));
            this.frames = new Image[1];
            this.frames[0] = loadImage("boss2_0");
            this.pivotX = 23;
            this.pivotY = 43;
            this.speed = 0;
            break;
        case 7:
            this.anim = new AnimationSet();
            this.anim.loadFull(new DataInputStream(this.getClass().getResourceAsStream("/res/boss2_xg.bin2")));
            this.frames = new Image[1];
            this.frames[0] = loadImage("boos2_xg0");
            this.pivotX = 15;
            this.pivotY = 30;
            // Type 7 is the only type that sets phaseCount.
            this.phaseCount = 2;
            break;
        case 8:
            this.anim = new AnimationSet();
            this.anim.loadCompact(new DataInputStream(this.getClass().getResourceAsStream("/res/boos3_ha.bin2")));
            this.frames = new Image[1];
            this.frames[0] = loadImage("boos3_ha");
            this.speed = 12;
            break;
        case 9:
            this.anim = new AnimationSet();
            this.anim.loadCompact(new DataInputStream(this.getClass().getResourceAsStream("/res/boos3_shui.bin2")));
            this.frames = new Image[1];
            this.frames[0] = loadImage("shui");
            break;
        case 10:
            this.anim = new AnimationSet();
            this.anim.loadFull(new DataInputStream(this.getClass().getResourceAsStream("/res/role2.bin2")));
            this.frames = new Image[1];
            this.frames[0] = loadImage("role2");
            this.pivotX = 12;
            this.pivotY = 34;
            break;
        case 11:
            this.anim = new AnimationSet();
            this.anim.loadCompact(new DataInputStream(this.getClass().getResourceAsStream("/res/boss3_yu.bin2")));
            this.frames = new Image[1];
            this.frames[0] = loadImage("yu");
            break;
        case 12:
            this.anim = new AnimationSet();
            this.anim.loadCompact(new DataInputStream(this.getClass().getResourceAsStream("/res/boss4.bin2")));
            this.frames = new Image[1];
            this.frames[0] = loadImage("boss4");
            this.speed = 0;
            break;
        case 13:
            this.anim = new AnimationSet();
            this.anim.loadCompact(new DataInputStream(this.getClass().getResourceAsStream("/res/boss_yg.bin2")));
            this.frames = new Image[1];
            this.frames[0] = loadImage("boss4_yg");
            this.speed = 0;
            break;
        default:
            break;
        }

        this.counter = 0;
        this.active = true;
        // This must come after anim is assigned because it copies the box tables from anim.
        // setFacingLeft could not do the same job here, because facingLeft already equals the
        // default false and it would change nothing.
        this.initFacing(this.facingLeft);
    }

    /**
     * Does nothing if this animation is already current, so calling it every frame keeps the
     * animation running instead of restarting it. Otherwise both cursors restart at frame 0, and
     * state[0] takes the first frame's id masked to 0 to 255.
     */
    public final void setAnim(int animIndex) {
        if(this.animIndex != animIndex) {
            this.animIndex = animIndex;
            this.frameTick = 0;
            this.frameIndex = 0;
            this.anim.finished = false;
            this.state[1] = animIndex;
            this.state[2] = 0;
            this.state[3] = 0;
            this.state[0] = this.anim.frameData[this.state[1]][this.state[2] << 1] & 255;
        }
    }

    /**
     * The argument is not read. Unlike setAnim, this always restarts animation 0, even when it is
     * already current.
     */
    public final void playFromStart(int ignored) {
        this.animIndex = 0;
        this.frameTick = 0;
        this.frameIndex = 0;
        this.anim.finished = false;
        this.state[1] = 0;
        this.state[2] = 0;
        this.state[3] = 0;
        this.state[0] = this.anim.frameData[this.state[1]][this.state[2] << 1] & 255;
    }

    public final void setSpeed(int speed) {
        this.speed = speed;
        this.counter = 0;
    }

    /**
     * x and y become the stored position before painting. paint receives the raw frameData id,
     * while box lookups use its low byte.
     */
    public final void draw(Graphics graphics, int x, int y) {
        this.x = x;
        this.y = y;
        if(this.type == 2) {
            this.anim.paint(graphics, enemy2Images, x, y, this.anim.frameData[this.animIndex][this.frameIndex << 1], this.facingLeft, false);
        } else if(this.type == 1 || this.type == 5 || this.type == 3) {
            this.anim.paint(graphics, enemyImages, x, y, this.anim.frameData[this.animIndex][this.frameIndex << 1], this.facingLeft, false);
        } else {
            this.anim.paint(graphics, this.frames, x, y, this.anim.frameData[this.animIndex][this.frameIndex << 1], this.facingLeft, false);
        }

        // Resets the clip to the full 240x320 screen before the overlay is drawn.
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(255, 0, 0);
        if(this.showHit) {
            graphics.setClip(0, 0, 240, 320);
            graphics.drawImage(GameCanvas.hitImage, x - this.pivotX, y - this.pivotY, Graphics.TOP | Graphics.LEFT);
            // hitTimer counts 1 to 11 across calls and the overlay is cleared on the 11th, so it
            // shows for 11 draws.
            ++this.hitTimer;
            if(this.hitTimer > 10) {
                this.hitTimer = 0;
                this.showHit = false;
            }
        }

        // state: [0] current box frame, [1] animation, [2] frame, [3] tick
        if(this.state[3] < this.anim.frameData[this.state[1]][(this.state[2] << 1) + 1]) {
            // The odd entry of frameData is the frame's hold count. A hold of 3 lets the tick run
            // 0, 1, 2, 3, so the frame lasts 4 draw calls before the cursor moves on.
            ++this.state[3];
        } else {
            this.state[3] = 0;
            ++this.state[2];
            // Wrapping to frame 0 sets finished, which stays set until setAnim or playFromStart
            // clears it, so it means the animation has completed at least one pass.
            if(this.state[2] >= this.anim.frameCounts[this.state[1]]) {
                this.state[2] = 0;
                this.anim.finished = true;
            }

            this.state[0] = this.anim.frameData[this.state[1]][this.state[2] << 1] & 255;
        }

        // Uses the same stepping as above for the painted frame. Both cursors start together and
        // read the same tables, so they stay in step.
        if(this.frameTick < this.anim.frameData[this.animIndex][(this.frameIndex << 1) + 1]) {
            ++this.frameTick;
        } else {
            this.frameTick = 0;
            ++this.frameIndex;
            if(this.frameIndex >= this.anim.frameCounts[this.animIndex]) {
                this.frameIndex = 0;
                this.anim.finished = true;
            }

        }
    }

    /**
     * index picks one value of the box for the current box frame state[0], taken from the table
     * that matches the current facing.
     */
    public final int getHitBox(int index) {
        return this.hitBoxes[this.state[0]][index];
    }

    public final int getAttackBox(int index) {
        return this.attackBoxes[this.state[0]][index];
    }

    /**
     * Swaps the tables only on a real change of direction; initFacing is for when the tables have
     * never been set.
     */
    public final void setFacingLeft(boolean facingLeft) {
        if(facingLeft != this.facingLeft) {
            this.facingLeft = facingLeft;
            if(this.facingLeft) {
                this.hitBoxes = this.anim.hitBoxesLeft;
                this.attackBoxes = this.anim.attackBoxesLeft;
            } else {
                this.hitBoxes = this.anim.hitBoxesRight;
                this.attackBoxes = this.anim.attackBoxesRight;
            }

        }
    }

    public final void initFacing(boolean facingLeft) {
        this.facingLeft = facingLeft;
        if(this.facingLeft) {
            this.hitBoxes = this.anim.hitBoxesLeft;
            this.attackBoxes = this.anim.attackBoxesLeft;
        } else {
            this.hitBoxes = this.anim.hitBoxesRight;
            this.attackBoxes = this.anim.attackBoxesRight;
        }

    }
}
