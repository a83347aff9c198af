package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TiledPanel extends SpriteFrame
{

    /**
     * A SpriteFrame whose middle tile is repeated vertically to cover a pixel
     * height, capped by top and bottom edges. baseX/baseY place it in the
     * world; offsetX/offsetY hold the camera offset used by paintAtBase().
     */
    private AssetCache assets;
    private SpriteFrame topEdge;
    private SpriteFrame middleTile;
    private SpriteFrame bottomEdge;
    private int tileCount;
    int offsetX;
    int offsetY;
    int baseX;
    int baseY;

	public TiledPanel(int height) {
        super(null, (short)0, (short)0, (short)0, (short)height);
        this.assets = AssetCache.getInstance();
        this.topEdge = this.assets.getSprite(43, "top.png");
        this.middleTile = this.assets.getSprite(43, "middle.png");
        this.bottomEdge = this.assets.getSprite(43, "bottom.png");
        // One extra tile covers the remainder. A height of 50 with 16-px tiles gives 4 tiles, 64
        // px, which overshoots rather than leaving a gap.
        this.tileCount = height / this.middleTile.getHeight() + 1;
    }

    /**
     * y is the bottom. The bottom edge sits at y, the middle stack starts at y - height, and the
     * top edge sits above that.
     */
    public final void draw(Graphics g, int x, int y) {
        this.topEdge.draw(g, x, y - this.height - this.topEdge.getHeight());

        for(int i = 0; i < this.tileCount; i++) {
            this.middleTile.draw(g, x, y - this.height + i * this.middleTile.getHeight());
        }

         this.bottomEdge.draw(g, x, y);
    }

    /**
     * Same layout as draw(), placed at the base position plus the camera offset the caller sets.
     */
    public final void paintAtBase(Graphics g){
        this.topEdge.draw(g, this.baseX + this.offsetX, this.baseY + this.offsetY - this.height - this.topEdge.getHeight());


        for(int i = 0; i < this.tileCount; i++) {
            this.middleTile.draw(g, this.baseX + this.offsetX, this.baseY + this.offsetY - this.height + i * this.middleTile.getHeight());
        }

        this.bottomEdge.draw(g, this.baseX + this.offsetX, this.baseY + this.offsetY);
    
    }
}
