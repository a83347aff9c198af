package unnamed;

import javax.microedition.lcdui.Graphics;

// A frame in a section is the smallest element we use. It's a part of the image as opposed to the whole image.
public class SpriteFrame
{
    short width;
    protected short height;
    private ImageSet sheet;
    private short srcX;
    private short srcY;

    public SpriteFrame(ImageSet sheet, short srcX, short srcY, short width, short height) {
        this.sheet = sheet;
        this.srcX = srcX;
        this.srcY = srcY;
        this.width = width;
        this.height = height;
    }

    // Draws from the upper-left position x,y
    public void draw(Graphics g, int x, int y) {
        // Transform 0 draws the region unrotated and unmirrored, anchored at its top-left corner.
        g.drawRegion(sheet.icon, srcX, srcY, width, height, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * transform is one of the MIDP Sprite TRANS_ values. Width and height describe the source
     * region, so a 90-degree rotation swaps the size on screen.
     */
    public final void drawTransformed(Graphics g, int x, int y, int transform) {
        g.drawRegion(sheet.icon, srcX, srcY, width, height, transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    // Get the width of the frame (allows for easy centering)
    public final int getWidth() {
        return (int) width;
    }

    // Get the height of the frame
    public final int getHeight() {
        return (int) height;
    }
}
