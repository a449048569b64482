/*
 * Stores a grid of tile image numbers and a matching grid of collision codes, both indexed
 * [col][row], for a map whose pixel size and screen position live in the inherited Actor rect. The
 * rect's x and y act as the scroll position: collision tests and drawing turn screen coordinates
 * into columns and rows relative to it. Drawing either leaves out or includes the coin tile,
 * depending on coinLayer. Drawing coins also collects those overlapping a fixed 20x32 player box,
 * which raises coins and score and clears the tile.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap extends Actor {
    public int coins = 0;
    public int score;
    private int mapRows;
    private int mapCols;
    private int tileHeight;
    private int tileWidth;
    /**
     * Values are 1-based image numbers with 0 meaning empty; negative values refer to cache
     * entries.
     */
    private int[][] tiles;
    /**
     * Codes matched against the tileType given to hitsTile and hitsTileAt.
     */
    private int[][] collision;
    private Image[] tileImages;
    private Image coinImage;
    private IntMap cache;
    private int offsetX = 0;
    private int offsetY = 0;
    private int viewWidth = 240;
    private int viewHeight = 320;

    public TileMap(int mapId, int cols, int rows, int reserved1, int reserved2) {
        this.mapCols = cols;
        this.mapRows = rows;
        this.tiles = new int[cols][rows];
        this.collision = new int[cols][rows];

        for(int col = cols - 1; col >= 0; --col) {
            for(int row = rows - 1; row >= 0; --row) {
                this.tiles[col][row] = 0;
            }
        }

        this.tileHeight = 16;
        this.tileWidth = 16;
        // Map size in pixels; for example, 30 columns make a rect 480 wide.
        super.rect.w = cols * this.tileWidth;
        super.rect.h = rows * this.tileHeight;
        this.cache = new IntMap();

        try {
            this.coinImage = Image.createImage("/money.png");
            // Each known mapId loads a fixed number of images from /map/<mapId>/, and any other id
            // leaves tileImages null. A failed load, including coinImage, is swallowed and leaves
            // the remaining images unloaded.
            switch(mapId) {
            case 1:
                this.tileImages = new Image[56];

                for(int index = 0; index < 56; ++index) {
                    this.tileImages[index] = Image.createImage("/map/" + mapId + "/" + index + ".png");
                }

                return;
            case 2:
                this.tileImages = new Image[48];

                for(int index = 0; index < 48; ++index) {
                    this.tileImages[index] = Image.createImage("/map/" + mapId + "/" + index + ".png");
                }

                return;
            case 3:
                this.tileImages = new Image[24];

                for(int index = 0; index < 24; ++index) {
                    this.tileImages[index] = Image.createImage("/map/" + mapId + "/" + index + ".png");
                }

                return;
            case 4:
                this.tileImages = new Image[56];

                for(int index = 0; index < 56; ++index) {
                    this.tileImages[index] = Image.createImage("/map/" + mapId + "/" + index + ".png");
                }

                return;
            }
        } catch (Exception e) {
        }

    }

    public final void setTile(int col, int row, int value) {
        this.tiles[col][row] = value;
    }

    public final void setCollision(int col, int row, int value) {
        this.collision[col][row] = value;
    }

    public final int getCollision(int col, int row) {
        // Indices at or past the right or bottom edge read as 1; negative indices are not checked
        // and must not be passed.
        return col < this.collision.length && row < this.collision[0].length?this.collision[col][row]:1;
    }

    public final boolean hitsTile(Actor actor, int tileType) {
        // Integer division truncates toward zero, and max keeps the start at 0 or more. For
        // example, map rect.x -32, actor x 40 and width 20 give first column (40 + 32) / 16 = 4
        // and last column 4 + 20 / 16 + 1 = 6, clamped to mapCols - 1.
        int col = Math.max(0, (actor.rect.x - super.rect.x) / this.tileWidth);
        int firstRow = Math.max(0, (actor.rect.y - super.rect.y) / this.tileHeight);
        int lastCol = Math.min(col + actor.rect.w / this.tileWidth + 1, this.mapCols - 1);
        int lastRow = Math.min(firstRow + actor.rect.h / this.tileHeight + 1, this.mapRows - 1);
        int tileX = super.rect.x + col * this.tileWidth;

        // If the actor lies wholly right of or below the map, the start exceeds the clamped end,
        // the loops don't run, and the result is false.
        while(col <= lastCol) {
            int tileY = super.rect.y + firstRow * this.tileHeight;

            for(int row = firstRow; row <= lastRow; ++row, tileY += this.tileHeight) {
                if(this.collision[col][row] == tileType && actor.rect.intersects(tileX, tileY, this.tileWidth, this.tileHeight)) {
                    return true;
                }
            }

            ++col;
            tileX += this.tileWidth;
        }

        return false;
    }

    /**
     * Runs the same scan as hitsTile, but on a width x height box. The tests are inclusive, so a
     * box that only touches a tile edge counts as a hit.
     */
    public final boolean hitsTileAt(Actor actor, int tileType, int dx, int dy, int width, int height) {
        int col = Math.max(0, (actor.rect.x + dx - super.rect.x) / this.tileWidth);
        int firstRow = Math.max(0, (actor.rect.y + dy - super.rect.y) / this.tileHeight);
        int lastCol = Math.min(col + width / this.tileWidth + 1, this.mapCols - 1);
        int lastRow = Math.min(firstRow + height / this.tileHeight + 1, this.mapRows - 1);
        int tileX = super.rect.x + col * this.tileWidth;

        while(col <= lastCol) {
            int tileY = super.rect.y + firstRow * this.tileHeight;

            for(int row = firstRow; row <= lastRow; ++row, tileY += this.tileHeight) {
                // box at the actor's position shifted by (dx, dy) with the given size, tested against the tile
                if(this.collision[col][row] == tileType && actor.rect.x + dx <= tileX + this.tileWidth && actor.rect.x + dx + width >= tileX && actor.rect.y + dy <= tileY + this.tileHeight && actor.rect.y + dy + height >= tileY) {
                    return true;
                }
            }

            ++col;
            tileX += this.tileWidth;
        }

        return false;
    }

    public final void draw(Graphics graphics, boolean drawCoins, int playerX, int playerY, int coinTile, boolean coinLayer) {
        if(super.rect.intersects(0, 0, this.viewWidth, this.viewHeight)) {
            // Visible range from the scroll position: rect.x -100 gives first column 100 / 16 = 6
            // and last 6 + 240 / 16 + 1 = 22, clamped to the map.
            int col = Math.max(0, -super.rect.x / this.tileWidth);
            int firstRow = Math.max(0, -super.rect.y / this.tileHeight);
            int lastCol = Math.min(col + this.viewWidth / this.tileWidth + 1, this.mapCols - 1);
            int lastRow = Math.min(firstRow + this.viewHeight / this.tileHeight + 1, this.mapRows - 1);

            while(col <= lastCol) {
                for(int row = firstRow; row <= lastRow; ++row) {
                    int tile;
                    if((tile = this.tiles[col][row]) != 0) {
                        if(tile < 0) {
                            // negative values are looked up in the cache
                            tile = (Integer)this.cache.get(-tile - 1);
                        }

                        // Turns the 1-based value into a tileImages index, and coinTile is
                        // compared against this 0-based index. Cache entries are stored 1-based
                        // too, so a stored -3 reads cache key 2 and that value then drops by one.
                        --tile;
                        // With coinLayer false, every tile but coinTile is drawn. With it true,
                        // other tiles are drawn as well, and coinTile cells show coinImage only
                        // when drawCoins is set.
                        if(!coinLayer) {
                            if(tile != coinTile) {
                                graphics.drawImage(this.tileImages[tile], super.rect.x + col * this.tileWidth, super.rect.y + row * this.tileHeight, Graphics.TOP | Graphics.LEFT);
                            }
                        } else if(tile == coinTile && drawCoins) {
                            int coinX = super.rect.x + col * this.tileWidth;
                            int coinY = super.rect.y + row * this.tileHeight;
                            graphics.drawImage(this.coinImage, coinX, coinY, Graphics.TOP | Graphics.LEFT);
                            // player box is 20x32, coin is 16x16
                            if(playerX < coinX + this.tileWidth && playerX + 20 > coinX && playerY + 32 > coinY && playerY < coinY + this.tileHeight) {
                                // Setting the cell to 0 removes the coin, so each coin is counted
                                // once. Coins are collected only inside the visible range and only
                                // during a coin-layer draw with drawCoins set.
                                ++this.coins;
                                this.score += 10;
                                this.tiles[col][row] = 0;
                            }
                        } else if(tile != coinTile) {
                            graphics.drawImage(this.tileImages[tile], super.rect.x + col * this.tileWidth, super.rect.y + row * this.tileHeight, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }

                ++col;
            }

        }
    }
}
