package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import game.Core.GameView;

/**
 * Drives the running GMidlet through its canvas and GameController: taps, the back soft key
 * and frames of 50 ms, taken while holding the game loop's lock so that the loop waits and a
 * level plays in a fraction of its real time. During play the driver taps through the hints
 * and uses each tool on its marked cell (a fire for the extinguisher) as soon as the cell is in
 * view, except the tool it is told to skip.
 */
final class GameDriver {
	static final int WON = 1, LOST = -1, UNDECIDED = 0;
	/** The tools in the order of keys 1..0. */
	private static final int[] TOOLS = {26, 28, 29, 30, 31, 32, 33, 34, 38, 47};

	private final GameController controller;
	private final GameView loop;
	private final Image frame;
	private final Graphics graphics;
	/** The hints tapped away during play. */
	int hints = 0;
	/** Tools the player leaves unused. */
	int skipped = -1;

	GameDriver() throws Exception {
		GameHost.start();
		loop = GameView.peekInstance();
		controller = GameController.getInstance();
		frame = Image.createImage(240, 320);
		graphics = frame.getGraphics();
		waitForState(2);
	}

	/** Loads the level from the level map's selection, as its tick does. */
	void load(int level) throws Exception {
		synchronized (loop) {
			controller.getPlayScreen().setSelectedLevel(level - 1);
			controller.setNextState(0);
		}
		waitForState(4);
	}

	/** A tap, then a frame. */
	void click(int x, int y) throws Exception {
		synchronized (loop) {
			tap(x, y);
		}
		step(0.05f);
	}

	/** The back soft key (the canvas's EXIT command), then a frame. */
	void back() throws Exception {
		synchronized (loop) {
			loop.getGame().commandAction(new Command("", Command.EXIT, 0), loop);
		}
		step(0.05f);
	}

	/** A drag from one point to another in four moves, a frame after each. */
	void drag(int x1, int y1, int x2, int y2) throws Exception {
		synchronized (loop) {
			loop.pointerPressed(x1, y1);
			for (int i = 1; i <= 4; i++) {
				loop.pointerDragged(x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
				controller.update(0.05f);
				controller.render(graphics);
			}
			loop.pointerReleased(x2, y2);
		}
		step(0.5f);
	}

	/** The last frame drawn. */
	int[] pixels() {
		int[] rgb = new int[240 * 320];
		frame.getRGB(rgb, 0, 240, 0, 0, 240, 320);
		return rgb;
	}

	/** Frames without input. */
	void step(float seconds) throws Exception {
		synchronized (loop) {
			for (float time = 0; time < seconds; time += 0.05f) {
				controller.update(0.05f);
				controller.render(graphics);
			}
		}
	}

	int menu() throws Exception {
		return field(MenuScreen.class, "currentMenu").getInt(GameController.getScreens());
	}

	int popup() throws Exception {
		return field(MenuScreen.class, "popupType").getInt(GameController.getScreens());
	}

	int dialog() throws Exception {
		return field(MenuScreen.class, "resultType").getInt(GameController.getScreens());
	}

	void waitForState(int state) throws Exception {
		long deadline = System.currentTimeMillis() + 30000;
		while (controller.getState() != state) {
			if (System.currentTimeMillis() > deadline) {
				throw new IllegalStateException("state " + controller.getState() + ", not " + state);
			}
			Thread.sleep(20);
		}
	}

	/** Plays until the level is won or a life is lost, at most the given seconds of game time. */
	int play(float seconds) throws Exception {
		synchronized (loop) {
			for (float time = 0; time < seconds; time += 0.05f) {
				controller.update(0.05f);
				controller.render(graphics);
				switch (worldState()) {
					case 3:
						return LOST;
					case 4:
						return WON;
					case 5:
						hints++;
						tap(120, 160);
						break;
					case 1:
					case 2:
						useTools();
						break;
				}
			}
		}
		return UNDECIDED;
	}

	GameScreen world() throws Exception {
		return (GameScreen) field(GameController.class, "gameWorld").get(controller);
	}

	int worldState() throws Exception {
		return field(GameScreen.class, "state").getInt(world());
	}

	/** A press and a release on the canvas, as the host hands them on. */
	void tap(int x, int y) {
		loop.pointerPressed(x, y);
		loop.pointerReleased(x, y);
	}

	private void useTools() throws Exception {
		final LevelMap map = world().getWorld().tileMap;
		for (int col = 0; col < map.tileCodes.length; col++) {
			for (int row = 0; row < map.tileCodes[0].length; row++) {
				int tool = map.tileCodes[col][row] == 15 ? 29 : map.tileCodes[col][row];
				int key = key(tool);
				int x = col * map.tileSize + Camera.instance.cameraX + map.tileSize / 2;
				int y = row * map.tileSize + Camera.instance.cameraY + map.tileSize / 2;
				// The pause icon sits in the top-left corner.
				boolean inView = x >= 0 && x < 240 && y >= 0 && y < 280 && (x > 40 || y > 40);
				if (key > 0 && tool != skipped && inView && !(tool == 29 && map.tileCodes[col][row] == 29)) {
					controller.onKey(key);
					tap(x, y);
				}
			}
		}
	}

	static int key(int tool) {
		for (int i = 0; i < TOOLS.length; i++) {
			if (TOOLS[i] == tool) {
				return i + 1;
			}
		}
		return 0;
	}

	static Field field(Class type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
