package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A scrollable list of text labels.
 */
public final class ScrollList extends WidgetGroup {
    /**
     * Holds text rows drawn centered. A Scroller exists only when the rows overflow the height
     * given to setBounds; every scroller-dependent method checks for null.
     */
    private String[] items = null;
    private Font font = null;
    private int rowHeight = 0;
    private int topPad;
    private int visibleCount;
    private Scroller scroller = null;
    
    /**
     * Constructs a scroll list.
     * 
     * @param host the menu screen that owns this widget
     * @param items the text labels to display
     * @param font the font for rendering labels
     * @param color unused
     * @param padBetween extra pixels added between rows
     */
    public ScrollList(MenuScreen host, String[] items, Font font, int color, int padBetween) {
        super(host);
        
        this.font = font;
        // rowHeight must be nonzero because setBounds divides by it. For example, a 12-pixel line
        // height with padBetween 4 gives 16-pixel rows.
        this.rowHeight = (this.font.getLineHeight() + padBetween);
        this.items = items;
    }
    
    /**
     * {@inheritDoc}
     * 
     * @return true when the list has more rows than fit the viewport
     */
    public final boolean isScrollable() {
        return (this.scroller != null);
    }
    
    /**
     * {@inheritDoc}
     * 
     * @return current vertical pixel offset of the list, negative downward
     */
    public final int getScrollOffset() {
        // Only valid when isScrollable() is true; otherwise scroller is null.
        return this.scroller.getPosition();
    }
    
    /**
     * {@inheritDoc}
     * <p>
     * After the standard placement, the list works out how many rows fit the
     * given height. When every row fits, the list is disabled and shows
     * statically; otherwise it builds a {@link Scroller} for dragging.
     */
    @Override
    public final void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        
        // Integer division drops a partly fitting row. A height of 100 with 16-pixel rows gives 6
        // rows and 4 leftover pixels.
        this.visibleCount = (height / this.rowHeight);
        this.visibleCount = Math.min(this.visibleCount, this.items.length);
        
        if (this.visibleCount < this.items.length) {
            this.scroller = new Scroller();
            this.scroller.configure(this.rowHeight, 0, 250, 40);
            this.scroller.setViewLength(this.items.length * this.rowHeight);
            this.scroller.setMinPosition(height);
            
            setClip(x, y, width, height);
            
            // Half the leftover height becomes the top pad, centering the rows. With the numbers
            // above, (100 - 6*16) / 2 = 2.
            this.topPad = (height - (this.visibleCount * this.rowHeight));
            this.topPad /= 2;
        } else {
            // With every row fitting there is no scroller, so paint starts at row 0 with offset 0.
            setEnabled(false);
            
            this.topPad = (height - (this.visibleCount * this.rowHeight));
            this.topPad /= 2;
        };
    }
    
    /**
     * {@inheritDoc}
     * 
     * @param viewX x in local coordinates
     * @param viewY y in local coordinates
     */
    @Override
    public final void pointerPressed(int viewX, int viewY) {
        super.pointerPressed(viewX, viewY);
        
        if (this.scroller != null) {
            // Scroller.press takes y before x.
            this.scroller.press(viewY, viewX);
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public final void pointerDragged(int viewX, int viewY) {
        super.pointerDragged(viewX, viewY);
        
        if (this.scroller != null) {
            this.scroller.drag(viewY);
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public final void pointerReleased(int viewX, int viewY) {
        super.pointerReleased(viewX, viewY);
        
        if (this.scroller != null) {
            this.scroller.release();
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public final void update(float dt) {
        super.update(dt);
        
        if (this.scroller != null) {
            this.scroller.update(dt);
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public final void paint(Graphics g, int parentAbsX, int parentAbsY) {
        super.paint(g, parentAbsX, parentAbsY);
        
        final int drawOffset = (this.scroller == null) ? 0 : this.scroller.getPosition();
        
        int rowFrom = 0;
        if (this.scroller != null) {
            // The position is negative downward, so a position of -40 with 16-pixel rows starts
            // drawing at row 2.
            rowFrom = (-drawOffset / this.rowHeight);
        }
        
        final int rowTo = rowFrom + this.visibleCount;
        // One row past visibleCount is drawn so a row scrolled partly into view also appears. The
        // index check stops at the last item.
        for (int i = rowFrom; i < (rowTo + 1); ++i) {
            if (i < this.items.length) {
                this.font.drawString(g, this.items[i], (parentAbsX + (this.width >> 1)), (drawOffset + parentAbsY) + this.topPad + (this.rowHeight * i), (Graphics.TOP | Graphics.HCENTER));
            };
        };
    }
    
    /** {@inheritDoc} */
    @Override
    public final int getClipX() {
        if (this.scroller == null) {
            return super.getClipX();
        } else {
            // While scrolling, the clip rectangle set in setBounds is reported shifted by the
            // parent's position.
            return (this.clipX + ((Widget) this.parent).x);
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public final int getClipY() {
        if (this.scroller == null) {
            return super.getClipY();
        } else {
            return (this.clipY + this.parent.y);
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public final int getClipWidth() {
        if (this.scroller == null) {
            return super.getClipWidth();
        } else {
            return this.clipWidth;
        }
    }
    
    /** {@inheritDoc} */
    @Override
    public final int getClipHeight() {
        if (this.scroller == null) {
            return super.getClipHeight();
        } else {
            return this.clipHeight;
        }
    }
}
