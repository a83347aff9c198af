package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The tool bar at the bottom of the play screen. The level counts its tool marks into buttons
 * (LevelMap.buildTiles); every start of the level hands the player fresh copies of those counts,
 * and a tap on a marked cell uses one tool there.
 */
public final class ItemHud {
	/**
	 * The ten tools in bar order, which is also the order of keys 1 to 0: bumper, bridge, fire
	 * extinguisher, trampoline, hair dryer, boat, ladder, parachute, skates and skis.
	 */
	private static final int[] tools = {26, 28, 29, 30, 31, 32, 33, 34, 38, 47};
	private static final String[] toolNames = {"pusher", "bridge", "fire_extinguisher", "trampoline",
		"hair_dryer", "boat", "ladder", "parachute", "skates", "ski"};

	/** Tool kind (Integer) to the Pose holding the count the level gives. */
	Hashtable buttons = new Hashtable();
	/** Set once the level's marks have been counted. */
	boolean active = false;
	/** Drawn over a tool with none left. */
	Image inactiveImage;
	/** The bar's height. */
	int buttonSize = 40;

	private LevelScene level;
	/** The copies in play, one per tool the level gives, in bar order. */
	private Vector bar = new Vector();
	private Pose selected = null;
	private int originY;

	public ItemHud(LevelScene level) {
		this.level = level;
		AssetCache assets = AssetCache.getInstance();
		for (int i = 0; i < tools.length; i++) {
			Pose pose = new Pose(this);
			pose.tool = tools[i];
			pose.offFrame = assets.getSprite(12, toolNames[i] + ".png");
			pose.onFrame = assets.getSprite(12, toolNames[i] + "_on.png");
			buttons.put(new Integer(tools[i]), pose);
		}
		// A half-transparent dark veil the size of a button.
		int[] veil = new int[buttonSize * buttonSize];
		for (int i = 0; i < veil.length; i++) {
			veil[i] = 0x99000000;
		}
		inactiveImage = Image.createRGBImage(veil, buttonSize, buttonSize, true);
	}

	/**
	 * Fills the bar afresh with the tools the level gives, nothing selected.
	 */
	public final void buildButtons() {
		bar.removeAllElements();
		selected = null;
		for (int i = 0; i < tools.length; i++) {
			Pose given = (Pose) buttons.get(new Integer(tools[i]));
			if (given.count > 0) {
				bar.addElement(new Pose(this, given));
			}
		}
	}

	/**
	 * Lays the buttons out left to right from (x, y).
	 */
	public final void setOrigin(int x, int y) {
		originY = y;
		for (int i = 0; i < bar.size(); i++) {
			Pose pose = (Pose) bar.elementAt(i);
			pose.x = x + i * buttonSize;
			pose.y = y;
		}
	}

	/**
	 * Each button with the number of that tool left in its corner.
	 */
	public final void draw(Graphics g) {
		Font numbers = GameController.getInstance().getFont(2);
		for (int i = 0; i < bar.size(); i++) {
			Pose pose = (Pose) bar.elementAt(i);
			pose.draw(g);
			numbers.drawString(g, "" + pose.count, pose.x + buttonSize - 2, pose.y + buttonSize - 2,
					Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	/**
	 * key 1 to 10 selects the tool in that place of the full order, if the level gives it.
	 */
	public final void selectSlot(int key) {
		for (int i = 0; i < bar.size(); i++) {
			Pose pose = (Pose) bar.elementAt(i);
			if (pose.tool == tools[key - 1]) {
				select(pose);
			}
		}
	}

	/**
	 * A tap on the bar selects the tool under it. A tap above it names a map cell, through the
	 * camera offset, and uses the selected tool there when it fits and one is left.
	 */
	public final void handleTouch(int x, int y) {
		if (y >= originY) {
			for (int i = 0; i < bar.size(); i++) {
				Pose pose = (Pose) bar.elementAt(i);
				if (Sprite.isInside(x, y, pose.x, pose.y, buttonSize - 1, buttonSize - 1)) {
					select(pose);
				}
			}
			return;
		}
		if (selected == null || selected.count == 0) {
			return;
		}
		final LevelMap map = level.tileMap;
		final int col = (x - Camera.instance.cameraX) / map.tileSize;
		final int row = (y - Camera.instance.cameraY) / map.tileSize;
		if (col >= map.tileCodes.length || row >= map.tileCodes[0].length) {
			return;
		}
		if (fits(selected.tool, map.tileCodes[col][row])) {
			apply(selected.tool, col, row);
			selected.count--;
		}
	}

	/**
	 * A tool fits the cell its level marked with the tool's kind; the fire extinguisher also fits
	 * a fire (15).
	 */
	static boolean fits(int tool, int code) {
		return code == tool || (tool == 29 && code == 15);
	}

	private void select(Pose pose) {
		if (selected != null) {
			selected.showOn = false;
		}
		selected = pose;
		pose.showOn = true;
	}

	private void apply(int tool, int col, int row) {
		final LevelMap map = level.tileMap;
		switch (tool) {
			case 26:
				map.placePusherOn(col, row);
				break;
			case 28:
				map.placeBridge(col, row);
				break;
			case 29:
				map.extinguishFire(col, row);
				break;
			case 30:
				map.placeTrampolineOn(col, row);
				break;
			case 31:
				map.placeHairDryerOn(col, row);
				break;
			case 32:
				map.placeBoat(col, row);
				break;
			case 33:
				placeLadder(map, col, row);
				break;
			case 34:
				map.placeParachuteOn(col, row);
				break;
			case 38:
				map.placeSkates(col, row);
				break;
			case 47:
				map.placeSkiOn(col, row);
				break;
		}
	}

	/**
	 * The marked cell and the empty cells above it, up to the ledge, become ladder (52), which
	 * the hamster climbs. The ladder's picture stands on the marked cell's bottom edge.
	 */
	private void placeLadder(LevelMap map, int col, int row) {
		int top = row;
		do {
			map.tileCodes[col][top] = 52;
			top--;
		} while (top >= 0 && map.tileCodes[col][top] == 0);
		TiledPanel ladder = new TiledPanel((row - top) * map.tileSize);
		ladder.baseX = col * map.tileSize;
		ladder.baseY = (row + 1) * map.tileSize;
		map.changedTiles.addElement(ladder);
	}
}
