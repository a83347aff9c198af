/*
 * Keeps a scroll offset between minPosition and 0. A live drag adds dragDelta on top of the
 * committed position, and release folds it in and turns it into a fling velocity. update, run
 * every frame, decays the fling with friction and then eases the position onto the nearest
 * multiple of pageSize.
 */
package unnamed;

/**
 * Momentum-based scroller with drag threshold, friction deceleration,
 * and automatic snap-to-page on release.
 *
 *   press(x, y)   → stop momentum, record start
 *   drag(x)       → compute drag delta (dead zone filtered)
 *   release()     → apply release velocity from delta/time
 *   update(dt)    → momentum decel + snap-to-page
 */
public final class Scroller 
{
    private int dragDelta;
    private float position;
    private float minPosition;
    private int[] pressPoint;
    private boolean dragging;
    private long pressTime;
    private int dragDirection;
    private float velocity;
    private boolean snapping;
    private int snapTarget;
    private int snapDirection;
    private boolean released;
    private int pageSize;
    private int dragThreshold;
    private float friction;
    private float maxVelocity;
    private float minVelocity;
    private boolean snapEnabled;
    private int viewLength;

	public Scroller() {
        this.dragDelta = 0;
        this.position = 0.0f;
        this.minPosition = 0.0f;
        this.pressPoint = new int[2];
        this.dragging = false;
        this.pressTime = 0L;
        this.dragDirection = 0;
        this.velocity = 0.0f;
        this.snapping = false;
        this.snapTarget = 0;
        this.snapDirection = 0;
        this.released = false;
        // Defaults: a page every 67 pixels, a 25-pixel dead zone, 5% velocity loss per update, and
        // flings between 40 and 1000 pixels per second.
        this.pageSize = 67;
        this.dragThreshold = 25;
        this.friction = 0.95f;
        this.maxVelocity = 1000f;
        this.minVelocity = 40.0f;
        this.snapEnabled = true;
        this.viewLength = 0;
    }

    public final void configure(int pageSize, int unused, float maxVelocity, float minVelocity) {
        this.pageSize = pageSize;
        // Configured scrollers have no dead zone, so any drag moves them at once.
        this.dragThreshold = 0;
        this.friction = 0.95f;
        this.maxVelocity = maxVelocity;
        this.minVelocity = minVelocity;
    }

    public final void disableSnap(boolean disabled) {
        this.snapEnabled = false;
    }

    public final void setViewLength(int length) {
        this.viewLength = length;
    }

    public final void setMinPosition(int viewportHeight) {
        // viewLength must be set first; a 500-pixel list in a 300-pixel viewport gives -200.
        this.minPosition = -(this.viewLength - viewportHeight);
    }

    public final void press(int x, int y) {
        this.velocity = 0.0f;
        this.dragging = false;
        this.snapping = false;
        this.pressPoint[0] = x;
        this.pressPoint[1] = y;
        this.released = false;
    }

    public final void drag(int x) {
        // Only x is used. Nothing moves until the finger passes the dead zone, and once dragging
        // starts it stays on until release.
        if (this.dragging || Math.abs(x - this.pressPoint[0]) > this.dragThreshold) {
            int delta = x - this.pressPoint[0];
            if (!this.dragging) {
                this.dragDirection = sign(delta);
                this.pressTime = System.currentTimeMillis();
            }
            this.dragging = true;
            // The dead zone is taken off the offset: with threshold 25, a press at x 100 and a
            // drag to 60, the delta is -40 and dragDelta is -15. A move that would reach 0 or
            // minPosition is ignored, and the previous dragDelta is kept.
            if (this.position + delta - this.dragDirection * this.dragThreshold < 0.0f && this.position + delta - this.dragDirection * this.dragThreshold > this.minPosition) {
                this.dragDelta = delta - this.dragDirection * this.dragThreshold;
            }
        }
    }

    public final void release() {
        if (this.dragging) {
            // Pixels per second: a dragDelta of -60 over 200 ms gives -300.
            this.velocity = this.dragDelta / (float)(System.currentTimeMillis() - this.pressTime) * 1000.0f;
            // A fling must beat a quarter of the way from the minimum to the maximum speed, which
            // is 280 with the defaults. Faster flings are capped at maxVelocity, and slower ones
            // stop.
            if (Math.abs(this.velocity) > this.minVelocity + (this.maxVelocity - this.minVelocity) / 4.0f) {
                this.velocity = this.velocity > 0.0f ? Math.min(this.maxVelocity, this.velocity) : Math.max(-this.maxVelocity, this.velocity);
            } else {
                this.velocity = 0.0f;
            }
        }
        this.dragging = false;
        this.released = true;
        this.position += this.dragDelta;
        this.dragDelta = 0;
    }

    public final int getPosition() {
        return (int)this.position + this.dragDelta;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final float getVelocity() {
        return this.velocity;
    }

    public final void update(float deltaSec) {
        if (this.snapping) {
            this.position += this.velocity * deltaSec;
            // Snapping moves at minVelocity until the target is passed, then lands exactly on it
            // and ends.
            if (this.snapDirection > 0) {
                if (this.position > this.snapTarget) {
                    this.position = this.snapTarget;
                    this.snapping = false;
                } else {
                    return;
                }
            } else if (this.position < this.snapTarget) {
                this.position = this.snapTarget;
                this.snapping = false;
            } else {
                return;
            }
        } else {
            if (Math.abs(this.velocity) > this.minVelocity) {
                // Friction is applied per update, not per second, so the decay depends on the
                // frame rate; the result is kept within minPosition and 0.
                this.velocity *= this.friction;
                this.position = (float)Math.min(Math.max(this.position + this.velocity * deltaSec, this.minPosition), 0.0f);
                return;
            }
            if (this.released && this.snapEnabled) {
                final int pos = (int)this.position;
                // Once the fling is slow enough, the position rounds to the nearer page. With
                // pageSize 67, -80 leaves 13 and snaps to -67, while -100 leaves 33, which is not
                // below 33, and snaps to -134.
                final int remainder = Math.abs(pos) % this.pageSize;
                if (remainder != 0) {
                    this.snapping = true;
                    final int snapOffset = ((remainder < this.pageSize / 2) ? (-remainder) : (this.pageSize - remainder)) * sign(pos);
                    this.snapTarget = pos + snapOffset;
                    this.snapDirection = sign(snapOffset);
                    this.velocity = this.snapDirection * this.minVelocity;
                }
                return;
            }
        }
        // Reached when no fling or snap is active, so any leftover slow velocity is dropped.
        this.velocity = 0.0f;
    }

    private static int sign(int n) {
        if (n > 0) {
            return 1;
        }
        if (n < 0) {
            return -1;
        }
        return 0;
    }
}
