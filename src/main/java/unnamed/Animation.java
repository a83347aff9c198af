package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Sequences placed sprites over time on a loop-limited timeline.
 * <p>
 * An animation owns a set of {@link Placement}s and advances between them each
 * time a per-frame duration elapses, optionally limited to a fixed number of
 * loops. It can be mirrored, offset, and started from a given frame.
 */
public final class Animation {
    /**
     * A copy made with the copy constructor shares this array, not a duplicate.
     */
    Placement[] frames;
    short canvasWidth;
    short canvasHeight;
    
    float frameDuration;
    short loopLimit;
    
    private float elapsed;
    private short frameIndex;
    private short loopsDone;
    /**
     * State 0 is the initial idle state, 1 is playing, 3 is finished.
     */
    private int state;
    
    private boolean visible = true;
    private boolean showWhenDone = true;
    private boolean mirrored = false;
    private int offsetX;
    private int offsetY;
    
    /**
     * Creates an empty animation.
     */
    public Animation() {
        
    }
    
    /**
     * Copies an animation that shares the same placements and timing.
     * 
     * @param source animation to copy from
     */
    public Animation(Animation source) {
        // The copy shares placements and timing, but it starts idle at frame 0 with default
        // mirroring, offsets and visibility.
        this.frames = source.frames;
        this.canvasWidth = source.canvasWidth;
        this.canvasHeight = source.canvasHeight;
        this.frameDuration = source.frameDuration;
        this.loopLimit = source.loopLimit;
    }
    
    /**
     * Sets whether the last frame stays visible after the animation finishes.
     * 
     * @param showWhenDone true keeps the final frame drawn, false hides the
     *                     sprite
     */
    public final void setShowWhenDone(boolean showWhenDone) {
        this.showWhenDone = showWhenDone;
    }
    
    /**
     * Sets a fixed horizontal draw offset.
     * 
     * @param offsetX x pixel offset
     */
    public final void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }
    
    /**
     * Sets a fixed vertical draw offset.
     * 
     * @param offsetY y pixel offset
     */
    public final void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }
    
    /**
     * Flips the drawn frame horizontally.
     * 
     * @param mirrored true to mirror
     */
    public final void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }
    
    /**
     * Rewinds the animation to its first frame and plays from the start.
     */
    public final void restart() {
        reset();
        this.state = 1;
    }
    
    /**
     * Jumps to a specific frame index and plays from there.
     * 
     * @param frame index into the placement list
     */
    public final void playFrom(int frame) {
        reset();
        // The frame is not range-checked; it must be below frames.length or draw indexes past the
        // array.
        frameIndex = (short) frame;
        this.state = 1;
    }
    
    /**
     * Returns the current frame index.
     * 
     * @return index of the current frame
     */
    public final int getFrameIndex() {
        return this.frameIndex;
    }
    
    /**
     * Advances the animation timer.
     * <p>
     * Each time the current frame duration elapses the index steps forward; a
     * finished pass either loops back to zero or, when a finite loop count is
     * reached, parks on the last frame.  State moves to finished once loops are
     * complete.
     * 
     * @param dt time elapsed since the last update
     */
    public final void update(float dt) {
        if (this.state == 1) {           
            // At most one step happens per update, and time beyond the duration is dropped. With a
            // duration of 100 and dt of 30, the step happens on the fifth update.
            if (this.elapsed >= this.frameDuration) {
                this.frameIndex += 1;
                this.elapsed = 0.f;
                
                if (this.frameIndex >= this.frames.length) {
                    this.loopsDone += 1;
                    
                    // A loopLimit of -1 repeats forever. A limit of 2 plays the placements twice,
                    // then stops.
                    if ((this.loopLimit == -1) || (this.loopsDone < this.loopLimit)) {
                        this.frameIndex = 0;
                    } else {
                        // Steps back to the last valid frame so draw stays in range while
                        // finished.
                        this.frameIndex -= 1;
                        this.state = 3;
                    }
                }
            }
            
            this.elapsed += dt;
        }
    }
    
    /** 
     * Draw the animated object in the current frame.
     * 
     * @param graphics graphics context
     * @param worldX animation left
     * @param worldY animation top
     */
    public final void draw(final Graphics graphics, final int worldX, final int worldY) {
        if ((state == 0) && !this.visible) {
            return;
        }
        // A finished animation keeps drawing its last frame unless showWhenDone is false.
        if ((state == 3) && !this.showWhenDone) {
            return;
        }
        
        // Mirroring subtracts the sprite width and the placement x. With worldX 100, no offset,
        // width 20 and placement x 5, the frame is drawn at 75.
        if (mirrored) {
            final Placement placement = frames[this.frameIndex];
            
            // transform 2 mirrors the frame horizontally
            placement.sprite.drawTransformed(graphics, (worldX + this.offsetX) - placement.sprite.width - placement.x, (worldY + this.offsetY) + placement.y, 2);
        } else {
            final Placement placement = frames[this.frameIndex];
            
            placement.sprite.draw(graphics, (worldX + this.offsetX) + placement.x, (worldY + this.offsetY) + placement.y);
        };
    }
    
    private void reset() {
        frameIndex = 0;
        loopsDone = 0;
        elapsed = 0.f;
    }
    
    /**
     * Returns the current state.
     * 
     * @return playing, finished or idle state
     */
    public final int getState() {
        return this.state;
    }
}
