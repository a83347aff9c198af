/*
 * Base UI element that keeps a position relative to its parent, a size, optional hit margins and a
 * clip rectangle. Absolute positions come from summing x and y up the parent chain. Hit tests
 * compare screen points with that box widened by the margins. paint applies the clip, which the
 * base getters take from the topmost ancestor. Input, update and reset do nothing here, so
 * subclasses override them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for all UI elements. Handles hit testing, input, clipping,
 * and provides update/paint entry points for subclasses.
 *
 */
public class Widget {
    protected int offsetX;
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected Widget parent;
    protected boolean enabled;
    private int hitLeft;
    private int hitRight;
    private int hitTop;
    private int hitBottom;
    protected MenuScreen host;
    protected int clipX;
    protected int clipY;
    protected int clipWidth;
    protected int clipHeight;
    protected boolean visible = true;

	public Widget(MenuScreen menu) {
        this.enabled = true;
        this.host = menu;
    }

    public final void setParent(WidgetGroup parent) {
        this.parent = parent;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setClip(int x, int y, int width, int height) {
        this.clipX = x;
        this.clipY = y;
        this.clipWidth = width;
        this.clipHeight = height;
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Margins widen the hit box beyond the drawn bounds, which helps with small targets.
     */
    public final void setHitMargins(int left, int right, int top, int bottom) {
        this.hitLeft = left;
        this.hitRight = right;
        this.hitTop = top;
        this.hitBottom = bottom;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final int getAbsoluteX() {
        // Uses getX, which subclasses may override; a widget at x 10 in a group at 30 inside a
        // root at 5 gives 45.
        return this.getX() + (this.parent == null ? 0 : this.parent.getAbsoluteX());
    }

    public final int getAbsoluteY() {
        Widget widget = this;
        return widget.y + (widget.parent == null ? 0 : widget.parent.getAbsoluteY());
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public int getClipX() {
        // A child ignores its own clip fields and returns its parent's, so with these getters only
        // the root's setClip takes effect.
        return this.parent != null ? this.parent.getClipX() : this.clipX;
    }

    public int getClipY() {
        return this.parent != null ? this.parent.getClipY() : this.clipY;
    }

    public int getClipWidth() {
        return this.parent != null ? this.parent.getClipWidth() : this.clipWidth;
    }

    public int getClipHeight() {
        return this.parent != null ? this.parent.getClipHeight() : this.clipHeight;
    }

    public void pointerPressed(int x, int y) {}
    public void pointerReleased(int x, int y) {}
    public void pointerDragged(int x, int y) {}

    public final boolean contains(int x, int y) {
        // Edges count as inside, and disabled widgets never hit. A 20-wide widget at absolute x
        // 100 with left and right margins of 5 accepts x from 95 to 125.
        return this.enabled ? y >= this.getAbsoluteY() - this.hitTop
            && y <= this.getAbsoluteY() + this.height + this.hitBottom
            && x >= this.getAbsoluteX() - this.hitLeft
            && x <= this.getAbsoluteX() + this.width + this.hitRight : false;
    }

    public void update(float deltaSec) {}

    public void paint(Graphics g, int offsetX, int offsetY) {
        // Subclasses call this first so that drawing is limited to the clip; the offsets are not
        // used here.
        g.setClip(this.getClipX(), this.getClipY(), this.getClipWidth(), this.getClipHeight());
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void reset() {}
}
