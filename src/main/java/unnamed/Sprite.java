package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A single renderable sprite drawn at a settable position.
 */
public class Sprite {
    private int x = 0;
    private int y = 0;
    private SpriteFrame frame = null;
    
    /**
     * Creates a sprite backed by the given frame.
     * 
     * @param frame the frame to draw
     */
    public Sprite(SpriteFrame frame) {
        // The frame must be non-null because draw and both size getters dereference it.
        Resources.assertTrue(frame != null);
        this.frame = frame;
    }
    
    /**
     * Moves the sprite to a new position.
     * 
     * @param x x in pixels
     * @param y y in pixels
     */
    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }
    
    /**
     * Moves the sprite horizontally.
     * 
     * @param x x in pixels
     */
    public final void setX(int x) {
        this.x = x;
    }
    
    /**
     * Moves the sprite vertically.
     * 
     * @param y y in pixels
     */
    public final void setY(int y) {
        this.y = y;
    }
    
    /**
     * Returns the sprite's x position.
     * 
     * @return x in pixels
     */
    public final int getX() {
        return this.x;
    }
    
    /**
     * Returns the sprite's y position.
     * 
     * @return y in pixels
     */
    public final int getY() {
        return this.y;
    }
    
    /**
     * Returns the width of the frame.
     * 
     * @return width in pixels
     */
    public final int getWidth() {
        return this.frame.width;
    }
    
    /**
     * Returns the height of the frame.
     * 
     * @return height in pixels
     */
    public final int getHeight() {
        return this.frame.getHeight();
    }
    
    /**
     * Draws the sprite at its current position.
     * 
     * @param g graphics context
     */
    public final void draw(Graphics g) {
        this.frame.draw(g, this.x, this.y);
    }

	/**
	 * Leaves frame null, so draw, getWidth and getHeight must not be called on an instance made
	 * this way.
	 */
	public Sprite() {
		
	}
	
	/**
	 * Edges are inclusive: a box at 0 with width 10 accepts x values 0 through 10.
	 */
	public static boolean isInside(int pointerX, int pointerY, int startX, int startY, int width, int height) {
	    if (pointerX < startX) {
	        return false;
	    }

	    if (pointerX > (startX + width)) {
	        return false;
	    }

	    if (pointerY < startY) {
	        return false;
	    }

	    if (pointerY > (startY + height)) {
	        return false;
	    }

	    return true;
	}
	
	/**
	 * When minVal exceeds maxVal the result is always maxVal.
	 */
	public static int clamp(final int value, final int minVal, final int maxVal) {
        return Math.min(maxVal, Math.max(minVal, value));
    }

    // Always squares the base; the exponent argument is not used.
    public static float square(final float base, final int index) {
        Resources.assertTrue(true);

        float res = 1.f;

        for (int i = 0; i < 2; i += 1) {
            res *= base;
        }

        return res;
    }
}
