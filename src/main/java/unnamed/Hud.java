/*
 * Loads the HUD backgrounds from the asset cache. On each paint it draws the lives background with
 * the current lives count from ScoreTracker over it, in font 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * In-gameplay HUD that draws the lives on their background sprite.
 *
 */
public final class Hud {
    private Sprite livesBar;
    private Sprite scoreBar;
    private AssetCache assets;
    private Font livesText;

    public Hud() {
        this.assets = AssetCache.getInstance();
        this.livesBar = new Sprite(this.assets.getSprite(12, "bg_lives.png"));
        this.scoreBar = new Sprite(this.assets.getSprite(12, "bg_score.png"));
        new Sprite(this.assets.getSprite(12, "bg_time.png"));
        this.scoreBar.setPosition(108 - this.scoreBar.getWidth() / 2, 22 - this.scoreBar.getHeight() / 2);
        this.livesBar.setPosition(185, 3);
        this.livesText = GameController.getInstance().getFont(2);
    }

    public final void paint(Graphics g) {
        this.livesBar.draw(g);
        final int lives = ScoreTracker.getInstance().lives;
        // The number is anchored at 70% of the bar's width and 55% of its height; with the bar at
        // x 185, a 40-pixel-wide bar puts it at x 213.
        final int livesX = (int)(this.livesBar.getX() + this.livesBar.getWidth() * 0.7f);
        final int livesY = (int)(this.livesBar.getY() + this.livesBar.getHeight() * 0.55f);
        this.livesText.drawString(g, "" + lives, livesX, livesY, 3);
    }
}
