/*
 * Draws the part of a tile grid that the shared camera shows, with the grid indexed tiles[x][y]
 * and cellSize pixels per cell.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** Tile Map.  Handles visible tiles */
public class TileMap 
{
	SpriteFrame[][] tiles = null;
	int cellSize;
	
	public TileMap() 
	{	
	}
	
	public void drawTiles(Graphics g) {
		// The camera offset is negative as the view scrolls, so -cameraX / cellSize gives the
		// first visible column; e.g. cameraX -100 with cellSize 32 gives column 3, and clamping
		// keeps the index inside the grid.
		int tileMinX = Sprite.clamp(-Camera.instance.cameraX / cellSize, 0, tiles.length - 1);
		int tileMaxX = Sprite.clamp((-Camera.instance.cameraX + Camera.instance.viewWidth) / cellSize, 0, tiles.length - 1);
		int tileMinY = Sprite.clamp(-Camera.instance.cameraY / cellSize, 0, tiles[0].length - 1);
		int tileMaxY = Sprite.clamp((-Camera.instance.cameraY + Camera.instance.viewHeight) / cellSize, 0, tiles[0].length - 1);
		
		// draw tiles
		for (int tileX = tileMinX; tileX <= tileMaxX; tileX++) {
			for (int tileY = tileMinY; tileY <= tileMaxY; tileY++) {
				SpriteFrame tile = tiles[tileX][tileY];
				// Empty cells are null and draw nothing.
				if (tile != null) {
					tile.draw(g, tileX * cellSize + Camera.instance.cameraX, tileY * cellSize + Camera.instance.cameraY);	
				}
			}
		}
	}

}
