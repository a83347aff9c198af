package unnamed;

import com.nokia.mid.ui.DeviceControl;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;

import game.Core.GameView;

/**
 * Top-level application controller. Creates the game controller and
 * forwards the game loop, input, pause/resume, audio lifecycle and
 * app exit to it.
 *
 */
public final class AppController implements CommandListener {
    public static boolean isPlayingMusic;
    public static AppController instance;
    public static boolean gameOver;
    private GameController displayManager;
    public static boolean isInterrupted;

	/**
	 * instance is set before the controller is created, so code run during createInstance can
	 * already reach it.
	 */
	public AppController() {
        AppController.instance = this;
        AppController.gameOver = false;
        final AppController app = this;
        GameController.createInstance();
        app.displayManager = GameController.getInstance();
        app.displayManager.showSplash();
    }

    public final void update(float deltaTime) {
        System.gc();
        this.displayManager.update(deltaTime);
    }

    public final void paint(Graphics g) {
        this.displayManager.render(g);
    }

    public final void pointerPressed(int x, int y) {
        this.displayManager.onPress(x, y);
    }

    public final void pointerDragged(int x, int y) {
        this.displayManager.onDrag(x, y);
    }

    public final void pointerReleased(int x, int y) {
        this.displayManager.onRelease(x, y);
    }

    public final void keyPressed(int keyCode) {
        this.displayManager.onKey(keyCode);
    }

    /**
     * State 1 pauses and state 0 resumes; other values do nothing. Audio is touched only after the
     * intro and while the music is on.
     */
    public final void onVisibilityChanged(int state) {
        if (state == 1) {
            try {
                if(MenuScreen.introShown && SaveData.getInstance().isMusicOn()) {
            	this.displayManager.getAudio().stop();
                }
                if (this.displayManager.getState() == 4) {
                    GameController.getScreens().openPauseMenu();
                }
            } catch (MediaException e) {
                e.printStackTrace();
            }
        } else if (state == 0) {
            try {
                if (this.displayManager != null && MenuScreen.introShown && SaveData.getInstance().isMusicOn()) {
                    try {
                        // The resume waits 500 ms on the calling thread.
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    this.displayManager.getAudio().play();
                }
                return;
            } catch (MediaException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * The app exits even if saving fails. The error is only printed.
     */
    public static void saveAndQuit() {
        try {
            SaveData.getInstance().save();
        } catch (IOException e) {
            e.printStackTrace();
        }

        GameView.peekInstance().exit();
    }

    /**
     * Vibrates only when isVibraOn() is true. The duration is in milliseconds, and errors are
     * printed, never thrown.
     */
    public static void vibrate(int duration) {
        if (SaveData.getInstance().isVibraOn()) {
            int length = duration;
            try {
                DeviceControl.startVibra(50, length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void commandAction(Command cmd, Displayable display) {
        if (this.displayManager != null) {
            // 7 is Command.EXIT. That command calls onPause, and all other commands are ignored.
            final int cmdType = 7;
            if (cmd.getCommandType() == cmdType) {
                this.displayManager.showPause();
            }
        }
    }

    static {
        AppController.isPlayingMusic = false;
    }
}
