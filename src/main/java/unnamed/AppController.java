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
    private GameController controller;
    public static boolean isInterrupted;

	/**
	 * instance is set before the controller is created, so code run during createInstance can
	 * already reach it.
	 */
	public AppController() {
        AppController.instance = this;
        AppController.gameOver = false;
        GameController.createInstance();
        this.controller = GameController.getInstance();
        this.controller.showSplash();
    }

    public final void update(float deltaTime) {
        System.gc();
        this.controller.update(deltaTime);
    }

    public final void paint(Graphics g) {
        this.controller.render(g);
    }

    public final void pointerPressed(int x, int y) {
        this.controller.onPress(x, y);
    }

    public final void pointerDragged(int x, int y) {
        this.controller.onDrag(x, y);
    }

    public final void pointerReleased(int x, int y) {
        this.controller.onRelease(x, y);
    }

    public final void keyPressed(int keyCode) {
        this.controller.onKey(keyCode);
    }

    /**
     * State 1 pauses and state 0 resumes; other values do nothing. Audio is touched only after the
     * intro and while the music is on.
     */
    public final void onVisibilityChanged(int state) {
        if (state == 1) {
            try {
                if(MenuScreen.introShown && SaveData.getInstance().isMusicOn()) {
            	this.controller.getAudio().stop();
                }
                if (this.controller.getState() == 4) {
                    GameController.getScreens().openPauseMenu();
                }
            } catch (MediaException e) {
                e.printStackTrace();
            }
        } else if (state == 0) {
            try {
                if (this.controller != null && MenuScreen.introShown && SaveData.getInstance().isMusicOn()) {
                    try {
                        // The resume waits 500 ms on the calling thread.
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    this.controller.getAudio().play();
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
            try {
                DeviceControl.startVibra(50, duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void commandAction(Command cmd, Displayable display) {
        if (this.controller != null) {
            // Command.EXIT, the back soft key, calls showPause; all other commands are ignored.
            if (cmd.getCommandType() == Command.EXIT) {
                this.controller.showPause();
            }
        }
    }

    static {
        AppController.isPlayingMusic = false;
    }
}
