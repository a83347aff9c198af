/*
 * Runs the game's top-level state machine. State 1 shows the splash while initialising, 2 runs the
 * menus, 4 runs a level with menu overlays, and 5 shows a loading animation. update, render and
 * the input handlers dispatch on this state to MenuScreen and GameScreen. Initialisation, level
 * loading and unloading each advance one numbered step per call through the shared stepIndex. Each
 * sequence finishes only when step 10 is reached and its countdown has run out. setNextState picks
 * the loading target and tickLoading, given this controller, applies it, while progress is saved
 * to SaveData after wins, lost lives and level selection.
 */
package unnamed;

import com.nokia.mid.setting.Setting;
import com.nokia.mid.setting.SettingListener;

import game.Core.MusicPlayer;
import game.Core.SoundPaths;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

public final class GameController implements SettingListener {
	private static GameController instance;
	private static MenuScreen screens;
	private int state = 0;
	private int nextState = -1;
	private int level;
	private LevelSelectScreen playScreen;
	private GameScreen gameWorld;
	private Font fontMenu = null;
	private Font fontNumbers = null;
	private int stepIndex = 0;
	/**
	 * Seconds left on the splash, set to 5 in setState(1); render switches from the logo to the
	 * splash art once it drops to 2.5.
	 */
	private float splashTimer = 0;
	/**
	 * Minimum seconds the loader stays on screen: set to 3 when loading starts and counted down by
	 * tickLoading.
	 */
	private float loadTimer = 0;
	private Image logoImage = null;
	private Image splashImage = null;
	private Animation loader = null;
	/**
	 * Captured in the splash render; paintLoader draws through it, so the loading screen relies on
	 * the splash having rendered at least once.
	 */
	private Graphics graphics = null;
	private TutorialHints tutorialHints = null;
	private MusicPlayer audio = null;
	private long loadStartMillis = 0;

	public GameController() {
	}

	public static void createInstance() {
		instance = new GameController();
	}
	public static GameController getInstance() {
		return instance;
	}
	public static MenuScreen getScreens() {
		return screens;
	}
	public final int getState() {
		return state;
	}
	public final void showSplash() {
		setState(1);
	}
	public final void pauseGame() {
		gameWorld.enterPaused();
	}
	public final void resumeGame() {
		gameWorld.resumeState();
	}
	/**
	 * The next level is selected and unlocked only below level 30. markAchieved runs for every level
	 * before saving.
	 */
	public final void winLevel() {
		System.gc();
		screens.showEndScreen(3);
		gameWorld.enterWon();
		// Selections are stored as level - 1 (runLoadStep step 1), so storing level selects and
		// unlocks the following one: winning level 5 stores 5, the index of level 6.
		if (level < 30) {
			SaveData.getInstance().setSelectedLevel(level);
			SaveData.getInstance().unlock(level);
		}
		SaveData.getInstance().markAchieved(level - 1);
		
		try {
			SaveData.getInstance().save();		
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	public final void loseLife() {
		// Saved before the lives check so the decrement persists whichever end screen follows.
		SaveData.getInstance().loseLife(-1);
		try {
			SaveData.getInstance().save();		
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		if (SaveData.getInstance().getLives() == 0) {
			/* Zero lives left */
			screens.showEndScreen(5);
		} else {
			screens.showEndScreen(8);
		}
		gameWorld.enterLifeLost();
	}
	public final void resetLevel() {
		gameWorld.reset();
	}
	/**
	 * A column without a hint, or whose hint was shown, returns without touching the game state.
	 */
	public final void showHint(int column) {
		TileTypes hint = tutorialHints.select(column);
		if (hint == null) {
			return;
		}
		gameWorld.enterHint();
		screens.showEndScreen(7);
		// Only placeable hints carry a cell; the arrow goes on that cell of the level's tile map
		// and closeHint removes it.
		if (hint.placeable) {
			LevelScene world = gameWorld.getWorld();
			world.tileMap.placeTutorialArrow(hint.cellX, hint.cellY);
		}
	}
	public final TutorialHints getTutorialHints() {
		return tutorialHints;
	}
	/**
	 * Precondition: showHint has selected a hint since the last clearCurrent. Otherwise hint is
	 * null.
	 */
	public final void closeHint() {
		TileTypes hint = tutorialHints.getCurrent();
		if (hint.placeable) {
			LevelScene world = gameWorld.getWorld();
			world.tileMap.clearTutorialArrow(hint.cellX, hint.cellY);
		}
		gameWorld.enterPlaying();
	}
	public final boolean hasHints() {
		return tutorialHints.isLoaded();
	}
	public final LevelSelectScreen getPlayScreen() {
		// Created on first request and released during level loading, so it exists only while the
		// level select is in use.
		if (playScreen == null) {
			playScreen = new LevelSelectScreen(screens);
		}
		return playScreen;
	}
	public final MusicPlayer getAudio() {
		return audio;
	}
	public final void setNextState(int state) {
		// Set before setState(5) starts the loading thread, which reads it at once.
		nextState = state;
		setState(5);
	}
	public final void update(float delta) {		
		switch (state) {
			case 1:
				splashTimer -= delta;
				// Both must hold, so the splash lasts at least 11 updates (steps 0 to 9, then the
				// true return) and at least 5 seconds.
				if (runInitStep() && splashTimer < 0) {
					Setting.subscribeListener(this);
					setState(2);
					// The splash images are not used after the splash, so their references are
					// dropped to let them be collected.
					logoImage = null;
					splashImage = null;
				}
			break;
			case 2:
				screens.update(delta);				
			break;
			case 4:
				gameWorld.update(delta);
			break;
			case 5:
				loader.update(delta);
			break;
		}
	}
	public final void render(Graphics g) {
		switch (state) {
			case 1:
				graphics = g;
				// The splash art needs splashImage from step 2 and the MenuScreen from step 3;
				// stepIndex above 3 means both ran, so until then, or while over 2.5 seconds
				// remain, the logo shows on white.
				if (splashTimer > 2.5f || stepIndex <= 3) {
					graphics.setColor(0x00FFFFFF);
					// Fills the 240x320 screen; 120,160 is its centre.
					graphics.fillRect(0,0, 240, 320);
					g.drawImage(logoImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
				} else {
					screens.drawBackground(g);
					g.drawImage(splashImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
				}
			break;
			case 2:
				screens.render(g);
			break;
			case 4:
				gameWorld.render(g);
				// The menu layer is drawn after the world so overlays appear on top.
				screens.render(g);
			break;
			case 5:
				paintLoader();
			break;
		}
	}
	private void paintLoader() {
		graphics.setColor(0x00000000);
		graphics.fillRect(0, 0, 240, 320);
		loader.draw(graphics, 120, 160);
		fontMenu.drawString(graphics, "Loading...", 120, 176, Graphics.HCENTER | Graphics.TOP);
	}
	public final void onPress(int x, int y) {
		switch (state) {
			case 2:
				screens.pointerPressed(x, y);
			break;
			case 4:
				screens.pointerPressed(x, y);
				// In play, presses go to both the overlay menus and the world.
				gameWorld.handlePointer(x, y);
			break;
		}
	}
	public final void onRelease(int x, int y) {
		switch (state) {
			case 2:
			case 4:
				screens.pointerReleased(x, y);
			break;
		}
	}
	public final void onDrag(int x, int y) {
		switch (state) {
			case 2:
				screens.pointerDragged(x, y);
			break;
			case 4: 
				screens.pointerDragged(x, y);
				gameWorld.handlePointer(x, y);
			break;
		}
	}
	public final void onKey(int key) {
		switch (state) {
			case 2:
			break;
			case 4:
				gameWorld.handleKey(key);
			break;
		}
	}
	private void setState(int state) {
		this.state = state;
		switch (state) {
			case 1:
				try {
					logoImage = Image.createImage("/menu/logo.png");
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				splashTimer = 5f;
			break;
			case 2:
			break;
			case 4:
				screens.setBackgroundMode(2);
				screens.showMenu(12);
			break;
			case 5:
				// stepIndex is reset because the init sequence used the same counter, so the load
				// or unload sequence starts at step 0.
				AssetCache.getInstance().loadAnimation(6);
				loader = AssetCache.getInstance().getAnimation(6);
				loader.restart();
				loadStartMillis = System.currentTimeMillis();
				loadTimer = 3f;
				stepIndex = 0;
				Thread thread = new TimerThread(this);
				// The thread is started at minimum priority with this controller, while update
				// keeps the loader animation running.
				thread.setPriority(Thread.MIN_PRIORITY);
				thread.start();
		}
	}
	private boolean runLoadStep(float delta) {
		// Once all steps ran, the new world keeps updating while the 3-second minimum display time
		// ends.
		if (stepIndex == 10) {
			gameWorld.update(delta);
			return true;
		}
		switch (stepIndex) {
			case 1:
				// Reads playScreen, so a level load must start while the level select screen
				// exists.
				level = playScreen.getLevelNumber();
				SaveData.getInstance().setSelectedLevel(level - 1);
				try {
					SaveData.getInstance().save();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				playScreen.releaseImages();
				playScreen = null;
				System.gc();
			break;
			case 2:
				// The old world and cached assets are released before step 3 builds the new one,
				// so both never occupy memory together.
				gameWorld = null;
				AssetCache.getInstance().clearCache();
			break;
			case 3:
				gameWorld =  new GameScreen();
			break;
			case 4:
				// Steps 4 to 7 load the level in four parts, one per call.
				gameWorld.loadStep(level, 0);
			break;
			case 5:
				gameWorld.loadStep(level, 1);
			break;
			case 6:
				gameWorld.loadStep(level, 2);
			break;
			case 7:
				gameWorld.loadStep(level, 3);
			break;
			case 8:
				// A fresh TutorialHints is built on each level load, replacing the previous
				// level's.
				tutorialHints = new TutorialHints();
				tutorialHints.loadLevel(level);
				AssetCache.getInstance().loadAnimation(27);
			break;
		}
		stepIndex++;
		return false;
	}
	/**
	 * Step 4 needs tutorialHints set by a previous load.
	 */
	private boolean runUnloadStep() {
		if (stepIndex == 10) {
			return true;
		}
		switch (stepIndex) {
			case 1:
				// Drops the level and its cached assets before step 2 rebuilds the level select
				// screen.
				gameWorld = null;
				AssetCache.getInstance().clearCache();
			break;
			case 2:
				playScreen = new LevelSelectScreen(screens);
			break;
			case 4:
				// Steps without a case only advance the counter.
				tutorialHints.clearCurrent();
			break;
		}
		stepIndex++;
		return false;
	}
	private boolean runInitStep() {
		if (stepIndex == 10) {
			return true;
		} 
		switch (stepIndex) {
			case 1:
				try {
					// Failures are only printed; initialisation continues with whatever SaveData
					// holds.
					SaveData.getInstance().load();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			break;
			case 2:
				try {
					fontMenu = new BitmapFont("/fonts/menu.xml");
					fontNumbers = new BitmapFont("/fonts/numbers.xml");
					splashImage = Image.createImage("/menu/splash_full.png");
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			break;
			case 3:
				screens = new MenuScreen();
				screens.loadImages();
			break;
			case 4:
				screens.showMainMenu();
			break;
			case 5:
				audio = MusicPlayer.getInstance();
			break;
			case 6:
				try {
					// If loading the music fails, the exception is printed and loopForever is
					// still called.
					audio.load(SoundPaths.MUSIC_PATHS[0], "audio/midi");
				} catch (MediaException ex) {
					ex.printStackTrace();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				audio.loopForever(-1);
			break;
			default:
			break;
		}
		stepIndex++;	
		return false;
	}
	public final Font getFont(int id) {
		switch (id) {
			// Ids 0 and 1 share the menu font.
			case 0:
			case 1:
				return fontMenu;
			case 2:
				return fontNumbers;
		}
		// Any other id is reported through Resources.assertTrue before falling back to the menu
		// font.
		Resources.assertTrue(false);
		return fontMenu;
	}
	public final void showPause() {
		switch (state) {
			// Back presses are ignored during splash and loading.
			case 1:
			case 5:
			break;
			case 2:
			case 4:
				screens.onBackKey();
			break;
		}
	}
	public final void settingChanged(int key, int value) {
		// Keys 1 and 5 forward value == 1 as a visibility flag, but only while menus or a level
		// are active.
		if (key == 1 || key == 5) {
			switch (state) {
				case 2:
				case 4:
					screens.onVisibilityChanged(value == 1);
				break;
			}
		}
	}
	/**
	 * These static accessors take the controller explicitly, exposing its state and load start
	 * time within the package; setLoadStart returns the value it stored.
	 */
	static int stateOf(GameController controller) {
		return controller.state;
	}
	static long loadStartOf(GameController controller) {
		return controller.loadStartMillis;
	}
	static long setLoadStart(GameController controller, long loadStartMillis) {
		controller.loadStartMillis = loadStartMillis;
		return loadStartMillis;
	}
	/* Advances the pending loading or unloading sequence by one step */
	static void tickLoading(GameController controller, float delta) {
		// The countdown runs on every tick while steps proceed, so a load finishing in 0.5 seconds
		// still shows the loader for 2.5 more.
		controller.loadTimer -= delta;
		switch (controller.nextState) {
			// Target 0 loads a level and enters play; targets 1, 2 and 3 unload it and return to
			// the menu, opening menus 13, 1 or 15.
			case 0:
				if (controller.runLoadStep(delta) && controller.loadTimer < 0) {
					controller.setState(4);
					return;
				}
			break;
			case 1:
				if (controller.runUnloadStep() && controller.loadTimer < 0) {
					screens.setBackgroundMode(0);
					screens.showMenu(13);
					controller.setState(2);
					return;
				}
			break;
			case 2:
				if (controller.runUnloadStep() && controller.loadTimer < 0) {
					screens.setBackgroundMode(0);
					screens.showMenu(1);
					controller.setState(2);
					return;
				}
			break;
			case 3:
				if (controller.runUnloadStep() && controller.loadTimer < 0) {
					screens.setBackgroundMode(0);
					screens.showMenu(15);
					controller.setState(2);
				}
			break;
		}
	}
}
