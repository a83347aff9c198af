/*
 * A disabled WidgetGroup sized to one SpriteFrame. It draws the frame shifted by its own offsets
 * from the position paint receives, then paints the group's contents.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A non-interactive WidgetGroup that draws a single SpriteFrame at a
 * fixed offset.
 */
public final class OffsetSprite extends WidgetGroup {
    private SpriteFrame target;
    private int offsetX;
    private int offsetY;

    public OffsetSprite(MenuScreen screen, SpriteFrame frame) {
        super(screen);
        this.offsetX = 0;
        this.offsetY = 0;
        // Disabled, so contains returns false and it takes no hits until it is enabled.
        this.enabled = false;
        this.target = frame;
        this.setBounds(0, 0, this.target.getWidth(), this.target.getHeight());
    }

    public final void setOffsetX(int offset) {
        this.offsetX = offset;
    }

    public final void setOffsetY(int offset) {
        this.offsetY = offset;
    }

    public final void update(float deltaSec) {
    }

    public final void paint(Graphics g, int offsetX, int offsetY) {
        // The stored offsets add to the ones passed in, so a paint at (10, 20) after setOffsetX(5)
        // draws the frame at (15, 20).
        this.target.draw(g, offsetX + this.offsetX, offsetY + this.offsetY);
        super.paint(g, offsetX, offsetY);
    }
}
