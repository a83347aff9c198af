package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// An absolute menu element used to draw tiled backgrounds
public final class TiledBackground extends Widget
{
    private Image tileImage = null;
    private int tilesAcross = 0;
    private int tilesDown = 0;

    public TiledBackground(MenuScreen menu) {
        super(menu);
        // This element is never selectable; it is only drawn.
        setEnabled(false); // Not selectable, only drawn
    }

    public final void setTileImage(Image image) {
        tileImage = image;
    }

    public final void setBounds(int x, int y, int width, int height) {
        // The tile counts depend on the size, so they are computed once the bounds are set
        super.setBounds(x, y, width, height);
        // The extra tile in each direction covers any remainder when the size is not a multiple of
        // the tile. For example, width 240 with 64-pixel tiles gives 4 tiles, which is 256 px.
        // setTileImage must be called before this.
        tilesAcross = (int) (width / tileImage.getWidth()) + 1;
        tilesDown = (int) (height / tileImage.getHeight()) + 1;
    }

    public final void paint(Graphics g, int marqueeX, int marqueeY) {
        // Tiles start at the screen origin rather than the widget's bounds. Anchor 0 is treated as
        // top-left.
        for (int i = 0; i < tilesAcross; ++i) {
            for (int j = 0; j < tilesDown; ++j) {
                g.drawImage(tileImage,
                        i * tileImage.getWidth(),
                        j * tileImage.getHeight(),
                        0);
            }
        }
    }
}
