/*
 * Runs one level's screen as a state machine over numbered states. loadStep builds the scene, item
 * panel, level and HUD over four calls, and reset then starts intro state 1, which passes to play
 * state 2 after 1.5 seconds. The enter methods switch to the lost, won, hint or paused states.
 * Each change clears ready, so the next update gets zero time, input is ignored, and the next
 * render draws nothing but sets ready again.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.Core.SoundPool;

public final class GameScreen {

    private int state;

    private LevelScene world;

    private Hud overlay;

    private Image hudBackground = null;

    private ItemHud panel = null;

    private boolean ready;

    private float stateTime;

    private int previousState;

    /**
     * Steps must run in order 0 to 3: the panel needs the scene from step 0, loadLevel needs that
     * panel, and step 3's reset uses all three; other step values do nothing.
     */
    public final void loadStep(final int levelIndex, final int step) {
        switch (step) {
            case 0:
                world = new LevelScene();
                return;
            case 1:
                panel = new ItemHud(world);
                return;
            case 2:
                world.loadLevel(levelIndex, panel);
                return;
            case 3:
                overlay = new Hud();
                try {
                    hudBackground = Image.createImage("/hud/hud_bg.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                reset();
                return;
            default:
                return;
        }
    }

    public final void reset() {
        ScoreTracker.getInstance().reset();

        world.start();

        panel.buildButtons();

        // The play view is the 240-pixel screen minus the button strip at the bottom: with a
        // buttonSize of 40 the camera sees 240 by 280 and the panel sits at (5, 280).
        final int viewWidth = 240;
        final int viewHeight = 320 - panel.buttonSize;

        Camera.instance.viewWidth = viewWidth;
        Camera.instance.viewHeight = viewHeight;

        panel.setOrigin(5, 320 - panel.buttonSize);

        setState(1);
    }

    private void setState(final int s) {
        ready = false;

        // previousState is where resumeState returns; only state 1 restarts its timer.
        previousState = state;
        state = s;

        switch (state) {
            case 1:
                stateTime = 0;
                return;
            default:
                return;
        }
    }

    public final LevelScene getWorld() {
        return world;
    }

    public final void resumeState() {
        setState(previousState);
    }

    public final void enterWon() {
        setState(4);
        SaveData.getInstance().setGameSaved(true);
    }

    public final void enterHint() {
        setState(5);
    }

    public final void enterLifeLost() {
        setState(3);
    }

    public final void enterPlaying() {
        setState(2);
    }

    public final void enterPaused() {
        setState(6);
    }

    public final void handlePointer(final int x, final int y) {
        // Touches reach the panel only in states 1 and 2, and only once a frame has been rendered
        // since the last state change.
        if (!ready) {
            return;
        }

        switch (state) {
            case 1:
                panel.handleTouch(x, y);
                return;
            case 2:
                panel.handleTouch(x, y);
            default:
                return;
        }
    }

    public final void handleKey(final int key) {
        if (!ready) {
            return;
        }

        // Keys follow the same rule as touches.
        switch (state) {
            case 1:
                panel.selectSlot(key);
                return;
            case 2:
                panel.selectSlot(key);
            default:
                return;
        }
    }

    public final void update(float timeSinceLast) {
        if (!ready) {
            timeSinceLast = 0;
        }

        switch (state) {
            case 1:
                world.update(timeSinceLast);
                Camera.instance.update(timeSinceLast);

                // The check runs before the increment, so the switch to state 2 and sound slot 27
                // come on the first update after the intro clock passes 1.5 seconds.
                if (stateTime > 1.5f) {
                    SoundPool.getInstance().setSlot(27);
                    setState(2);
                }
                stateTime += timeSinceLast;
                return;
            case 2:
                world.update(timeSinceLast);
                // States 2 and 3 also advance the walker; states 4 and 5 move only the scene and
                // camera, and state 6 updates nothing.
                world.updateWalker(timeSinceLast);
                Camera.instance.update(timeSinceLast);
                return;
            case 3:
                world.update(timeSinceLast);
                world.updateWalker(timeSinceLast);
                Camera.instance.update(timeSinceLast);
                return;
            case 4:
                world.update(timeSinceLast);
                Camera.instance.update(timeSinceLast);
                return;
            case 5:
                world.update(timeSinceLast);
                Camera.instance.update(timeSinceLast);
                return;
            default:
                return;
        }
    }

    public final void render(final Graphics g) {
        // The scene is drawn first, under the HUD background, the item panel and the overlay;
        // states outside 1 to 5, such as paused state 6, draw nothing.
        if (ready) {
            switch (state) {
                case 1:
                    world.paint(g);
                    drawHudBackground(g);
                    panel.draw(g);
                    overlay.paint(g);
                    break;
                case 2:
                    world.paint(g);
                    drawHudBackground(g);
                    panel.draw(g);
                    overlay.paint(g);
                    break;
                case 3:
                    world.paint(g);
                    drawHudBackground(g);
                    panel.draw(g);
                    overlay.paint(g);
                    break;
                case 4:
                    world.paint(g);
                    drawHudBackground(g);
                    panel.draw(g);
                    overlay.paint(g);
                    break;
                case 5:
                    world.paint(g);
                    drawHudBackground(g);
                    panel.draw(g);
                    overlay.paint(g);
                    break;
            }
        }

        ready = true;
    }

    private void drawHudBackground(final Graphics g) {
        // The image is bottom-aligned on the 320-pixel screen, with anchor 0 meaning top-left in
        // MIDP: a 48-pixel-high image is drawn at y 272.
        g.drawImage(hudBackground, 0, 320 - hudBackground.getHeight(), 0);
    }

}
