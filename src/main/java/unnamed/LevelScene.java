package unnamed;

import javax.microedition.lcdui.Graphics;

import game.Core.SoundPool;

public final class LevelScene 
{	
	 TileLayer world;
	 TileMap layerFront;
	 TileMap layerBack;
    public LevelMap tileMap;
    private ItemHud listener;
    private TileWalker overlay;
    private int levelIndex;

    public LevelScene() {
        this.levelIndex = -1;
        this.world = new TileLayer();
        this.layerFront = new TileMap();
        this.layerBack = new TileMap();
        this.tileMap = new LevelMap(this);
    }

    /**
     * Level 7 reads /levels/maps/07_back, 07_primary, 07_secondary and 07_code. Indices of 10 and
     * above get no zero padding.
     */
    public final void loadLevel(int levelIndex, ItemHud listener) {
        this.listener = listener;
        this.levelIndex = levelIndex;
        WorldHolder worldHolder = new WorldHolder(this);
        int levelIdx = levelIndex;
        WorldHolder holder = worldHolder;
        String prefix = levelIdx < 10 ? new StringBuffer().append("0").append(levelIdx).toString() : new StringBuffer().append("").append(levelIdx).toString();
        String bgPath = new StringBuffer().append("/levels/maps/").append(prefix).append("_back").toString();
        LayerLoader bgMap = new LayerLoader(holder.world.world);
        bgMap.load(bgPath);
        String normalPath = new StringBuffer().append("/levels/maps/").append(prefix).append("_primary").toString();
        LayerLoader normalMap = new LayerLoader(holder.world.layerBack);
        normalMap.load(normalPath);
        String wallPath = new StringBuffer().append("/levels/maps/").append(prefix).append("_secondary").toString();
        LayerLoader wallMap = new LayerLoader(holder.world.layerFront);
        wallMap.load(wallPath);
        String codePath = new StringBuffer().append("/levels/maps/").append(prefix).append("_code").toString();
        LayerLoader codeMap = new LayerLoader(holder.world.tileMap);
        codeMap.load(codePath);
    }

    /**
     * paint and updateOverlay need this to have run first, because overlay is only created here.
     */
    public final void start() {
        this.tileMap.buildTiles(this.listener);
        this.overlay = new TileWalker(this);
        Camera.init(this.overlay);
        Camera.instance.setLevel(this);
    }

    public final void paint(Graphics g) {
        final Graphics g2 = g;
        final LevelScene scene = this;
        final TileLayer tileLayer = scene.world;

        // Layers are drawn in this order, each covering the ones drawn before it.
        tileLayer.drawTiles(g);
        
        scene.layerFront.drawTiles(g);

        scene.layerBack.drawTiles(g);

        final LevelMap level = scene.tileMap;
        final Graphics g3 = g2;
        final Camera cam = Camera.instance;
        final LevelMap map = level;
        // Visible tile range. For example, cameraX -100 with tileSize 16 gives startCol 5: one
        // column early, so a partly visible tile is still drawn.
        int startCol = (-cam.cameraX / map.tileSize) - 1;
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
	        map.tileSprites[col][row].draw(g3, col * map.tileSize + cam.cameraX, row * map.tileSize + cam.cameraY);
	    }
                if (map.tileImages[col][row] != null) {
                    // Pixel nudges for the image, chosen by tile id. Ids not listed here draw
                    // unshifted.
                    int dx = 0;
                    int dy = 0;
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
                    map.tileImages[col][row].draw(g3, col * map.tileSize + cam.cameraX + dx, row * map.tileSize + cam.cameraY + dy);
                }
            }
        }


        // Changed tiles draw after the grid and take the current camera offset each frame.
        for (int i = 0; i < level.changedTiles.size(); i++) {
            final TiledPanel panel = (TiledPanel)level.changedTiles.elementAt(i);
            panel.offsetX = cam.cameraX;
            panel.offsetY = cam.cameraY;
            panel.paintAtBase(g3);
        }
// The overlay is drawn last, on top of everything else.
this.overlay.draw(g2);
    }

    /**
     * Updates every animated sprite on the map, not only the visible ones.
     */
    public final void update(float deltaTime) {
        final LevelMap map = this.tileMap;
        final float delta = deltaTime;
        for (int col = 0; col < map.tileCodes.length; ++col) {
            for (int row = 0; row < map.tileCodes[0].length; ++row) {
                if (map.tileSprites[col][row] != null) {
	            map.tileSprites[col][row].update(delta);
	        }
            }
        }
    }

    public final void updateOverlay(float deltaTime) {
        this.overlay.update(deltaTime);
    }

    /**
     * The tile's code is the number of points awarded. Clearing the code and the image stops the
     * tile from scoring or drawing again.
     */
    public final void collectTile(int col, int row) {
        final ScoreTracker tracker = ScoreTracker.getInstance();
        final LevelScene scene = this;
        final int c = col;
        final int r = row;
		final LevelMap map = scene.tileMap;
		final int points = map.tileCodes[c][r];
		map.tileCodes[c][r] = 0;
		map.tileImages[c][r] = null;
		SoundPool audio = SoundPool.getInstance();
		audio.setSlot(9);
        tracker.addScore(points);
        AppController.vibrate(300);
    }

    public final int getMapWidth() {
        return this.tileMap.hamsterPosition.x;
    }

    public final int getMapHeight() {
        return this.tileMap.hamsterPosition.y;
    }

    /**
     * Index 10 and below are regular levels.
     */
    public final boolean isBonusLevel() {
        return this.levelIndex > 10;
    }

    public final int tileAt(int col, int row) {
        return this.tileMap.tileCodes[col][row];
    }

    /**
     * Subtracting 1 keeps a pixel on a tile's far edge in that tile. With tileSize 16, x 16 is
     * column 0 and x 17 is column 1.
     */
    public final int columnAt(float x) {
        return (int)(x - 1.0f) / this.tileMap.tileSize;
    }

    public final int rowAt(float y) {
        return (int)(y - 1.0f) / this.tileMap.tileSize;
    }

    public final int getRowCount() {
        return this.tileMap.tileCodes[0].length;
    }
}
