import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's canvas: a map, the player and the map's characters, stepped and repainted about
 * every 80 ms by the session's own thread.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public static Image hitImage;
    public static Image bulletImage;
    // The colour that FrameBuffer's buffer holds now.
    public static int lastColor;
    volatile boolean checking;
    volatile int probeValue;
    volatile int probeState;
    static final int COLS = 60;
    static final int ROWS = 20;
    // Tile values are image indices plus one: 1 grass, 2 earth, 3 block, 4 coin.
    static final int COIN_TILE = 3;
    static final int GROUND_Y = 288;
    // Per map: type, then x and y of the point that Character.draw takes, in map pixels.
    static final int[][][] CHARACTERS = {
        {{1, 200, GROUND_Y}, {2, 420, GROUND_Y}, {3, 600, GROUND_Y}},
        {{5, 200, GROUND_Y}, {4, 420, GROUND_Y}, {10, 600, GROUND_Y}},
        {{6, 200, GROUND_Y}, {7, 420, GROUND_Y}, {8, 560, GROUND_Y - 32}, {9, 700, GROUND_Y - 32}},
        {{11, 200, GROUND_Y - 32}, {12, 420, GROUND_Y - 48}, {13, 640, GROUND_Y - 32}}};
    TileMap map;
    int mapId;
    Character player;
    // The player's 20x32 box, in the same coordinates as the map's rect.
    Actor body = new Actor();
    // The player's attack box in the current frame.
    Actor attackBox = new Actor();
    Character[] characters;
    int[] characterX;
    int[] characterY;
    MidiPlayer music;
    volatile boolean running = true;
    boolean left;
    boolean right;
    int velocityY;
    boolean checkStarted;
    boolean checkFailed;

    public GameCanvas() {
        this.setFullScreenMode(true);
        try {
            hitImage = Image.createImage("/res/hit.png");
            bulletImage = Image.createImage("/res/bullet.png");
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.player = new Character(0);
        this.player.damage = 1;
        this.body.rect.w = 20;
        this.body.rect.h = 32;
        this.loadMap(1);
    }

    /**
     * Builds map id with its ground, block, coins and characters, and puts the player at its start.
     */
    final synchronized void loadMap(int id) {
        this.mapId = id;
        this.map = new TileMap(id, COLS, ROWS, 0, 0);
        for(int col = 0; col < COLS; ++col) {
            this.setSolid(col, GROUND_Y >> 4, 1);
            this.setSolid(col, (GROUND_Y >> 4) + 1, 2);
        }

        for(int col = 20; col < 23; ++col) {
            for(int row = 15; row < 18; ++row) {
                this.setSolid(col, row, 3);
            }

            this.map.setTile(col, 13, COIN_TILE + 1);
        }

        for(int col = 8; col < 16; col += 2) {
            this.map.setTile(col, 16, COIN_TILE + 1);
        }

        int[][] table = CHARACTERS[id - 1];
        this.characters = new Character[table.length];
        this.characterX = new int[table.length];
        this.characterY = new int[table.length];
        for(int i = 0; i < table.length; ++i) {
            this.characters[i] = new Character(table[i][0]);
            this.characters[i].hp = this.characters[i].maxHp = 3;
            this.characters[i].damage = 1;
            this.characters[i].points = 100;
            this.characterX[i] = table[i][1];
            this.characterY[i] = table[i][2];
        }

        this.body.rect.x = 16;
        this.body.rect.y = GROUND_Y - this.body.rect.h;
        this.velocityY = 0;
        this.checkStarted = false;
    }

    private void setSolid(int col, int row, int tile) {
        this.map.setTile(col, row, tile);
        this.map.setCollision(col, row, 1);
    }

    public final void run() {
        this.music = new MidiPlayer("/res/music.mid", 0);
        this.music.resume();
        while(this.running) {
            this.step();
            this.repaint();
            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * One step of the game; the next paint draws its result.
     */
    final synchronized void step() {
        int dx = this.right?4:(this.left?-4:0);
        if(dx != 0) {
            this.player.setFacingLeft(dx < 0);
        }

        if(this.player.attacking && this.player.anim.finished) {
            this.player.attacking = false;
        }

        if(this.player.attacking) {
            this.attack();
        } else {
            this.player.setAnim(dx != 0?1:0);
        }

        this.move(dx, 0);
        this.body.rect.x = Math.max(this.map.rect.x, Math.min(this.body.rect.x, this.map.rect.x + this.map.rect.w - this.body.rect.w));
        this.velocityY = Math.min(this.velocityY + 1, 8);
        if(!this.move(0, this.velocityY)) {
            // landed, or hit a ceiling
            this.velocityY = 0;
        }

        // Scrolls to keep the body near the middle, from the map's left edge to its right edge.
        int shift = Math.max(240 - this.map.rect.w - this.map.rect.x, Math.min(110 - this.body.rect.x, -this.map.rect.x));
        this.map.rect.x += shift;
        this.body.rect.x += shift;
        for(int i = 0; i < this.characters.length; ++i) {
            this.characters[i].setFacingLeft(this.map.rect.x + this.characterX[i] > this.body.rect.x + this.player.pivotX);
        }

        // At the map's right end the check for the next map runs once, off the game thread.
        if(!this.checkStarted && this.body.rect.x + this.body.rect.w >= this.map.rect.x + this.map.rect.w) {
            this.checkStarted = true;
            this.checkFailed = false;
            this.probeState = 0;
            this.probeValue = this.mapId % 4 + 1;
            new Thread(new PendingCheckTask(this)).start();
        } else if(this.checkStarted && !this.checking && this.probeState != 0) {
            this.checkFailed = this.probeState == 2;
            this.loadMap(this.checkFailed?this.mapId:this.probeValue);
        }
    }

    /**
     * Hits, once for this attack, each live character whose hit box overlaps the player's attack
     * box; one brought to 0 hp is dead and adds its points to the score.
     */
    private void attack() {
        this.attackBox.rect.x = this.body.rect.x + this.player.pivotX + this.player.getAttackBox(0);
        this.attackBox.rect.y = this.body.rect.y + this.player.pivotY + this.player.getAttackBox(1);
        this.attackBox.rect.w = this.player.getAttackBox(2);
        this.attackBox.rect.h = this.player.getAttackBox(3);
        for(int i = 0; i < this.characters.length; ++i) {
            Character character = this.characters[i];
            int x = this.map.rect.x + this.characterX[i] + character.getHitBox(0);
            int y = this.map.rect.y + this.characterY[i] + character.getHitBox(1);
            if(!character.dead && !character.hurt && this.attackBox.rect.intersects(x, y, character.getHitBox(2), character.getHitBox(3))) {
                character.hurt = true;
                character.showHitAt(Math.max(x, this.attackBox.rect.x), Math.max(y, this.attackBox.rect.y));
                character.hp -= this.player.damage;
                if(character.hp <= 0) {
                    character.dead = true;
                    this.map.score += character.points;
                }
            }
        }
    }

    /**
     * Moves the body along one axis a pixel at a time; false when a solid tile stops it.
     */
    private boolean move(int dx, int dy) {
        int stepX = dx > 0?1:(dx < 0?-1:0);
        int stepY = dy > 0?1:(dy < 0?-1:0);
        for(int i = Math.abs(dx + dy); i > 0; --i) {
            if(this.blocked(stepX, stepY)) {
                return false;
            }

            this.body.rect.x += stepX;
            this.body.rect.y += stepY;
        }

        return true;
    }

    /**
     * hitsTileAt counts touching edges, so the probe is one pixel inside the moved body on each
     * side: it hits only a solid tile that the body would overlap.
     */
    private boolean blocked(int dx, int dy) {
        return this.map.hitsTileAt(this.body, 1, dx + 1, dy + 1, 18, 30);
    }

    protected final synchronized void keyPressed(int keyCode) {
        switch(this.getGameAction(keyCode)) {
        case LEFT:
            this.left = true;
            break;
        case RIGHT:
            this.right = true;
            break;
        case UP:
            if(this.blocked(0, 1)) {
                this.velocityY = -12;
            }
            break;
        case FIRE:
            if(!this.player.attacking) {
                this.player.attacking = true;
                this.player.setAnim(2);
                for(int i = 0; i < this.characters.length; ++i) {
                    this.characters[i].hurt = false;
                }
            }
            break;
        default:
            break;
        }
    }

    protected final synchronized void keyReleased(int keyCode) {
        switch(this.getGameAction(keyCode)) {
        case LEFT:
            this.left = false;
            break;
        case RIGHT:
            this.right = false;
            break;
        default:
            break;
        }
    }

    protected final synchronized void paint(Graphics graphics) {
        FrameBuffer.drawFrame(graphics, 0xFF5C94FC, 0, 0, 240, 320);
        this.map.draw(graphics, true, this.body.rect.x, this.body.rect.y, COIN_TILE, true);
        for(int i = 0; i < this.characters.length; ++i) {
            if(!this.characters[i].dead) {
                this.characters[i].draw(graphics, this.map.rect.x + this.characterX[i], this.map.rect.y + this.characterY[i]);
            }
        }

        this.player.draw(graphics, this.body.rect.x + this.player.pivotX, this.body.rect.y + this.player.pivotY);
        graphics.setColor(0xFFFFFF);
        graphics.drawString("Coins " + this.map.coins + "  Score " + this.map.score, 4, 4, Graphics.TOP | Graphics.LEFT);
        if(this.checking) {
            graphics.drawString("Checking...", 4, 24, Graphics.TOP | Graphics.LEFT);
        } else if(this.checkFailed) {
            graphics.drawString("Check failed: the map starts over", 4, 24, Graphics.TOP | Graphics.LEFT);
        }
    }

    protected final void showNotify() {
        if(this.music != null) {
            this.music.resume();
        }
    }

    protected final void hideNotify() {
        if(this.music != null) {
            this.music.pause();
        }
    }
}
