package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * In-gameplay HUD that draws the score on its background sprite.
 *
 */
public final class Hud {
    private Sprite livesBar;
    private Sprite scoreBar;
    private AssetCache assets;
    private Font scoreText;

    public Hud() {
        this.assets = AssetCache.getInstance();
        this.livesBar = new Sprite(this.assets.getSprite(12, "bg_lives.png"));
        this.scoreBar = new Sprite(this.assets.getSprite(12, "bg_score.png"));
        new Sprite(this.assets.getSprite(12, "bg_time.png"));
        // Centers the score bar on (108, 22). A bar 60 px wide lands at x 78.
        this.scoreBar.setPosition(108 - this.scoreBar.getWidth() / 2, 22 - this.scoreBar.getHeight() / 2);
        this.livesBar.setPosition(185, 3);
        this.scoreText = GameController.getInstance().getFont(2);
    }

    public final void paint(Graphics g) {
        final Graphics g2 = g;
        final Hud hud = this;
        this.livesBar.draw(g2);
        final int score = ScoreTracker.getInstance().sessionId;
        // The text goes 70% across and 55% down the lives bar. With the bar at x 185 and 100 px
        // wide, x is 255.
        final int scoreX = (int)(hud.livesBar.getX() + hud.livesBar.getWidth() * 0.7f);
        final int scoreY = (int)(hud.livesBar.getY() + hud.livesBar.getHeight() * 0.55f);
        hud.scoreText.drawString(g2, new StringBuffer().append("").append(score).toString(), scoreX, scoreY, 3);
    }
}
