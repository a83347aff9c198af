/*
 * Pairs a sprite frame with the short x and y it is drawn at.
 */
package unnamed;

public final class Placement {
    short x;
    short y;
    SpriteFrame sprite;

    public Placement(short x, short y, SpriteFrame sprite) {
        this.x = x;
        this.y = y;
        this.sprite = sprite;
    }
}
