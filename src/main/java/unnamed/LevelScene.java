/*
 * Holds one level's tile layers and code map, loads them from resource files, and draws and
 * updates them each frame. loadLevel must run before start, which builds the tiles and the walker
 * and hands the walker to the Camera; paint and updateWalker rely on both. paint draws the three
 * layers, then only the code-map tiles the camera can see, then the changed tiles, and the walker
 * on top. collectTile and the tile queries read and write the LevelMap's arrays, indexed
 * [column][row].
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import game.Core.SoundPool;

public final class LevelScene 
{	
	 TileLayer background;
	 TileMap secondaryLayer;
	 TileMap primaryLayer;
    public LevelMap tileMap;
    private ItemHud itemHud;
    private TileWalker walker;
    /**
     * Starts at -1 until loadLevel sets it; isBonusLevel compares it against 10.
     */
    private int levelIndex;

    public LevelScene() {
        this.levelIndex = -1;
        this.background = new TileLayer();
        this.secondaryLayer = new TileMap();
        this.primaryLayer = new TileMap();
        this.tileMap = new LevelMap(this);
    }

    public final void loadLevel(int levelIndex, ItemHud itemHud) {
        this.itemHud = itemHud;
        this.levelIndex = levelIndex;
        WorldHolder holder = new WorldHolder(this);
        // Indexes below 10 get a leading zero, so level 7 reads the files under /levels/maps/07_
        // and level 12 reads those under /levels/maps/12_.
        String prefix = levelIndex < 10 ? "0" + levelIndex : "" + levelIndex;
        String bgPath = new StringBuffer().append("/levels/maps/").append(prefix).append("_back").toString();
        // Each of the four layers is filled from its own file with the same prefix and a different
        // suffix.
        LayerLoader bgMap = new LayerLoader(holder.world.background);
        bgMap.load(bgPath);
        String normalPath = new StringBuffer().append("/levels/maps/").append(prefix).append("_primary").toString();
        LayerLoader normalMap = new LayerLoader(holder.world.primaryLayer);
        normalMap.load(normalPath);
        String wallPath = new StringBuffer().append("/levels/maps/").append(prefix).append("_secondary").toString();
        LayerLoader wallMap = new LayerLoader(holder.world.secondaryLayer);
        wallMap.load(wallPath);
        String codePath = new StringBuffer().append("/levels/maps/").append(prefix).append("_code").toString();
        LayerLoader codeMap = new LayerLoader(holder.world.tileMap);
        codeMap.load(codePath);
    }

    /**
     * paint and updateWalker need this to have run first, because walker is only created here.
     */
    public final void start() {
        this.tileMap.buildTiles(this.itemHud);
        this.walker = new TileWalker(this);
        Camera.init(this.walker);
        Camera.instance.setLevel(this);
    }

    public final void paint(Graphics g) {
        this.background.drawTiles(g);
        
        this.secondaryLayer.drawTiles(g);

        this.primaryLayer.drawTiles(g);

        final Camera cam = Camera.instance;
        final LevelMap map = this.tileMap;
        // The visible range comes from the camera offset, with one extra column to the left. With
        // cameraX -100, tileSize 20 and viewWidth 240, columns 4 to 17 are drawn.
        int startCol = (-cam.cameraX / map.tileSize) - 1;
        // Clamping keeps the range inside the arrays when the camera reaches past the map's edge.
        startCol = Sprite.clamp(startCol, 0, map.tileCodes.length - 1);
        int endCol = (-cam.cameraX + Camera.instance.viewWidth) / map.tileSize;
        endCol = Sprite.clamp(endCol, 0, map.tileCodes.length - 1);
        int startRow = -cam.cameraY / map.tileSize;
        startRow = Sprite.clamp(startRow, 0, map.tileCodes[0].length - 1);
        int endRow = (-cam.cameraY + Camera.instance.viewHeight) / map.tileSize;
        endRow = Sprite.clamp(endRow, 0, map.tileCodes[0].length - 1);

        // endCol and endRow are inclusive, so the last column and row and a partly visible edge
        // tile are drawn.
        for (int col = startCol; col <= endCol; col++) {
            for (int row = startRow; row <= endRow; row++) {
                if (map.tileSprites[col][row] != null) {
                    map.tileSprites[col][row].draw(g, col * map.tileSize + cam.cameraX, row * map.tileSize + cam.cameraY);
                }
                if (map.tileImages[col][row] != null) {
                    int dx = 0;
                    int dy = 0;
                    // The image is shifted by a fixed offset chosen from its own tile id or a
                    // neighbour's. The first match wins, and each neighbour index is
                    // bounds-checked before it is read.
                    if (col + 1 < map.tileIds.length && row + 2 < map.tileIds[0].length && map.tileIds[col + 1][row + 2] == 32) {
                        dx = 3;
                        dy = 5;
                    } else if (row + 1 < map.tileIds[0].length && map.tileIds[col][row + 1] == 34) {
                        dx = 0;
                        dy = -12;
                    } else if (map.tileIds[col][row] == 38) {
                        dx = 0;
                        dy = 5;
                    } else if (map.tileIds[col][row] == 45) {
                        dx = 0;
                        dy = -5;
                    } else if (map.tileIds[col][row] == 42) {
                        dx = 0;
                        dy = -3;
                    } else if (map.tileIds[col][row] == 44) {
                        dx = 0;
                        dy = -5;
                    } else if (map.tileIds[col][row] == 43) {
                        dx = 0;
                        dy = -3;
                    }
                    map.tileImages[col][row].draw(g, col * map.tileSize + cam.cameraX + dx, row * map.tileSize + cam.cameraY + dy);
                }
            }
        }


        // Changed tiles are placed in world coordinates, so each one takes the current camera
        // offset before paintAtBase.
        for (int i = 0; i < map.changedTiles.size(); i++) {
            final TiledPanel panel = (TiledPanel)map.changedTiles.elementAt(i);
            panel.offsetX = cam.cameraX;
            panel.offsetY = cam.cameraY;
            panel.paintAtBase(g);
        }
        // The walker is drawn last, on top of everything else.
        this.walker.draw(g);
    }

    public final void update(float deltaTime) {
        final LevelMap map = this.tileMap;
        // Every tile sprite in the map is updated, not only the visible ones, so off-screen
        // animations keep running.
        for (int col = 0; col < map.tileCodes.length; ++col) {
            for (int row = 0; row < map.tileCodes[0].length; ++row) {
                if (map.tileSprites[col][row] != null) {
                    map.tileSprites[col][row].update(deltaTime);
                }
            }
        }
    }

    public final void updateWalker(float deltaTime) {
        this.walker.update(deltaTime);
    }

    /**
     * The tile's code is the fruit's kind, which the score tracker counts. Clearing the code and
     * the image stops the tile from counting or drawing again.
     */
    public final void collectTile(int col, int row) {
		final LevelMap map = this.tileMap;
		// Read before clearing, because the same cell is zeroed next.
		final int kind = map.tileCodes[col][row];
		map.tileCodes[col][row] = 0;
		map.tileImages[col][row] = null;
		SoundPool.getInstance().setSlot(9);
        ScoreTracker.getInstance().addScore(kind);
        AppController.vibrate(300);
    }

    public final int getStartColumn() {
        return this.tileMap.hamsterPosition.x;
    }

    public final int getStartRow() {
        return this.tileMap.hamsterPosition.y;
    }

    /**
     * Indexes above 10 count as bonus levels, so 11 is one and 10 is not.
     */
    public final boolean isBonusLevel() {
        return this.levelIndex > 10;
    }

    public final int tileAt(int col, int row) {
        return this.tileMap.tileCodes[col][row];
    }

    public final int columnAt(float x) {
        // Subtracting one puts a coordinate that lies exactly on a tile edge into the tile before
        // it: with tileSize 20, x 40 gives column 1 and x 41 gives column 2.
        return (int)(x - 1.0f) / this.tileMap.tileSize;
    }

    public final int rowAt(float y) {
        return (int)(y - 1.0f) / this.tileMap.tileSize;
    }

    public final int getRowCount() {
        // Reads the first column's length, so the map needs at least one column.
        return this.tileMap.tileCodes[0].length;
    }
}
