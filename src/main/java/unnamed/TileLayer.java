package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A special kind of tilemap: a layer drawn over a fixed background image that scrolls slower than the camera
public final class TileLayer extends TileMap
{
    Image backgroundImage;

    public final void drawTiles(Graphics g) {
        g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        int startX, endX;
        final Camera camera = Camera.instance;

        // Only draw the part of the tilemap which is actually visible get the start and end x to that part
        startX = (int) (-camera.cameraX / 3f / (float) cellSize) - 1;
        // Clamping keeps both ends inside tiles, even when the camera is past either edge.
        startX = Sprite.clamp(startX, 0, tiles.length - 1);
        endX = (int) (((-camera.cameraX / 3f) + camera.viewWidth) / (float) cellSize);
        endX = Sprite.clamp(endX, 0, tiles.length - 1);

        for (int x = startX; x <= endX; ++x) {
            for (int y = 0; y < tiles[0].length; ++y) {
                final SpriteFrame c;
                if ((c = tiles[x][y]) != null) {
                    // Tiles scroll at a third of the camera's speed and sit three cells below the
                    // top of the screen.
                    c.draw(g, camera.cameraX / 3 + x * cellSize, 3 * cellSize + y * cellSize);
                }
            }
        }
    }
}
