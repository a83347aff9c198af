/*
 * The tests share one GameDriver and run in name order, so each one starts from whatever screen
 * the one before it left open. Each level test calls SaveData.reset and then game.load(1), which
 * sets the level map's selection and the next state under the loop's lock and waits for state 4.
 * Private game fields are read through GameDriver.field by reflection. The menu, popup and dialog
 * numbers below are compared with those fields.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.xml.sax.helpers.AttributesImpl;

import game.Core.GameView;

/**
 * Level 1 played from the level map: its hints, its two tools, the fruit, the win; a lost life
 * and the restart; the pause menu; the view at the map's corner; a frame's image path.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelPlayTest {
	/**
	 * Values of MenuScreen's currentMenu field, read through game.menu().
	 */
	private static final int TITLE = 1, PAUSE = 11, LEVEL = 12, LEVEL_SELECT = 13;
	/**
	 * WIN, LOSE and TAP_TO_CONTINUE are compared with game.dialog(), which reads the resultType
	 * field; ABANDON is compared with game.popup().
	 */
	private static final int WIN = 3, LOSE = 5, TAP_TO_CONTINUE = 8, ABANDON = 2;
	private static GameDriver game;

	@BeforeClass
	public static void start() throws Exception {
		game = new GameDriver();
		// Taps the cross of the popup the title opens at start; the popup layout is the one
		// MenusTest describes.
		game.click(40, 226);
	}

	@Test
	public void a_levelOneIsWonThroughItsHintsWithTheBridgeAndTheExtinguisher() throws Exception {
		SaveData.getInstance().reset();
		game.load(1);
		// bar is ItemHud's private Vector of tool entries, one per tool the level gives; level 1
		// gives two.
		Vector bar = (Vector) GameDriver.field(ItemHud.class, "bar").get(panel());
		assertEquals(2, bar.size());
		game.step(1);
		// 2 * 16 + 1 = 33 pixels, so the walker has not moved during the first second; after one
		// more second he has.
		assertEquals(2 * 16 + 1, walker().getPosX(), 0);
		game.step(1);
		assertTrue(walker().getPosX() > 2 * 16 + 1);
		// play taps away each hint and uses each tool as its cell comes into view; 200 seconds of
		// game time bounds the run.
		assertEquals(GameDriver.WON, game.play(200));
		// Five hints, as many as TutorialHints.loadLevel(1) adds.
		assertEquals(5, game.hints);
		// Both tool counts at zero means every tool given was used.
		assertEquals(0, ((Pose) bar.elementAt(0)).count + ((Pose) bar.elementAt(1)).count);
		assertEquals(WIN, game.dialog());
		ScoreTracker fruit = ScoreTracker.getInstance();
		assertEquals(5, fruit.apples + fruit.cherries + fruit.strawberries + fruit.bananas + fruit.watermelons);
		// The selection is changed before load, so the checks below see only what the win wrote to
		// the record store: level 1 unlocked and level 0 achieved.
		SaveData.getInstance().setSelectedLevel(0);
		SaveData.getInstance().load();
		assertTrue(SaveData.getInstance().isUnlocked(1));
		assertTrue(SaveData.getInstance().isAchieved(0));
		// Tapping the centre closes the win dialog and returns to the level map, with the next
		// level, index 1, selected.
		game.click(120, 160);
		game.waitForState(2);
		assertEquals(LEVEL_SELECT, game.menu());
		assertEquals(1, GameDriver.field(LevelSelectScreen.class, "selectedLevel").getInt(
				GameController.getInstance().getPlayScreen()));
	}

	@Test
	public void b_aTrapTakesALifeTheRestartRestoresTheLevelAndTheLastLifeEndsTheGame() throws Exception {
		SaveData.getInstance().reset();
		game.load(1);
		// Tool 28 is never used, so the trap it answers takes a life.
		game.skipped = 28;
		// He falls through the gap to the bottom of the map, rises one cell and the life is lost.
		while (GameDriver.field(TileWalker.class, "state").getInt(walker()) != 8) {
			assertEquals(GameDriver.UNDECIDED, game.play(0.05f));
		}
		// This is the lowest y reached; the check below expects him to rise about 16 pixels, one
		// cell, before the life is lost.
		float bottom = walker().getPosY();
		assertEquals(GameDriver.LOST, game.play(200));
		assertEquals(16, bottom - walker().getPosY(), 1);
		// One life gone from the count that reset restores.
		assertEquals(2, SaveData.getInstance().getLives());
		assertEquals(TAP_TO_CONTINUE, game.dialog());
		Vector bar = (Vector) GameDriver.field(ItemHud.class, "bar").get(panel());
		assertEquals(0, ((Pose) bar.elementAt(1)).count);
		// The tap restarts the level, which refills both tools to one each, clears cell (22, 6)
		// back to code 0 and puts the walker back at x 33.
		game.click(120, 160);
		bar = (Vector) GameDriver.field(ItemHud.class, "bar").get(panel());
		assertEquals(1, ((Pose) bar.elementAt(0)).count);
		assertEquals(1, ((Pose) bar.elementAt(1)).count);
		assertEquals(0, game.world().getWorld().tileMap.tileCodes[22][6]);
		assertEquals(2 * 16 + 1, walker().getPosX(), 0.5f);
		// Tool 28 is still skipped, so the next two lives are lost the same way, and the last one
		// brings the LOSE dialog.
		assertEquals(GameDriver.LOST, game.play(200));
		game.click(120, 160);
		assertEquals(GameDriver.LOST, game.play(200));
		assertEquals(LOSE, game.dialog());
		game.click(120, 160);
		game.waitForState(2);
		assertEquals(TITLE, game.menu());
		// Restores the default so the shared driver uses every tool again.
		game.skipped = -1;
	}

	@Test
	public void c_thePauseIconAndTheBackKeyPauseContinueResumesLeaveReturnsToTheTitle() throws Exception {
		SaveData.getInstance().reset();
		game.load(1);
		game.step(2);
		// (20, 20) is the pause icon in the top-left corner, the area useTools keeps clear of.
		game.click(20, 20);
		assertEquals(PAUSE, game.menu());
		float x = walker().getPosX();
		game.step(1);
		// While paused, a second of frames leaves x exactly unchanged.
		assertEquals(x, walker().getPosX(), 0);
		// The first button, at y 95, resumes play.
		game.click(120, 95);
		assertEquals(LEVEL, game.menu());
		game.step(1);
		assertTrue(walker().getPosX() > x);
		game.back();
		assertEquals(PAUSE, game.menu());
		// The fourth button, at y 227, asks to abandon the level; the popup's tick at (200, 226)
		// confirms and returns to the title.
		game.click(120, 227);
		assertEquals(ABANDON, game.popup());
		game.click(200, 226);
		game.waitForState(2);
		assertEquals(TITLE, game.menu());
	}

	@Test
	public void d_atTheMapsLastCornerTheLastColumnAndTheBackgroundAtTheLeftEdgeAreDrawn() throws Exception {
		SaveData.getInstance().reset();
		game.load(1);
		LevelScene scene = game.world().getWorld();
		LevelMap map = scene.tileMap;
		SpriteFrame apple = AssetCache.getInstance().getSprite(43, "apple.png");
		// The map's last column, one row above its bottom row.
		int col = map.tileCodes.length - 1, row = map.tileCodes[0].length - 2;
		int[] plain, drawn;
		// Holding the loop's lock stops the game loop from moving the camera or drawing between
		// the two paints.
		synchronized (GameView.peekInstance()) {
			// These camera offsets scroll the map to its bottom-right corner on the 240-pixel-wide
			// view.
			Camera.instance.cameraX = 240 - map.tileCodes.length * 16;
			Camera.instance.cameraY = Camera.instance.viewHeight - map.tileCodes[0].length * 16;
			plain = paint(scene);
			map.tileImages[col][row] = apple;
			// The background moves at a third of the camera: its column 10 stands at the left edge.
			scene.background.tiles[-Camera.instance.cameraX / 3 / 16][0] = apple;
			drawn = paint(scene);
		}
		// The centre of the changed tile: screen y times 240 plus screen x, with 8 added to each
		// for half of a 16-pixel tile.
		int at = (row * 16 + Camera.instance.cameraY + 8) * 240 + col * 16 + Camera.instance.cameraX + 8;
		assertTrue(plain[at] != drawn[at]);
		// A point 8 pixels in from the left edge, at y 3 * 16 + 8 = 56, where the replaced
		// background tile must show.
		at = (3 * 16 + 8) * 240 + 8;
		assertTrue(plain[at] != drawn[at]);
	}

	@Test
	public void e_aFramesImagePathHandedOverInTwoPiecesIsJoined() throws Exception {
		Animation running = new Animation();
		SpriteXmlHandler xml = new SpriteXmlHandler(running, 6);
		AttributesImpl sprite = new AttributesImpl();
		String[] defaults = {"default-canvas-width", "16", "default-canvas-height", "16", "default-fps", "4",
				"default-loop", "true"};
		for (int i = 0; i < defaults.length; i += 2) {
			sprite.addAttribute("", "", defaults[i], "CDATA", defaults[i + 1]);
		}
		AttributesImpl animation = new AttributesImpl();
		animation.addAttribute("", "", "name", "CDATA", "running");
		xml.startElement("", "", "animated-sprite", sprite);
		xml.startElement("", "", "animation", animation);
		xml.startElement("", "", "frame", new AttributesImpl());
		char[] path = "anim/images/running/running_01.png".toCharArray();
		// The path reaches characters in two calls, split after 12 characters, so the handler has
		// to join the pieces before it looks up the file.
		xml.characters(path, 0, 12);
		xml.characters(path, 12, path.length - 12);
		xml.endElement("", "", "frame");
		xml.endElement("", "", "animation");
		xml.endElement("", "", "animated-sprite");
		// assertSame requires the handler to resolve the joined path to the sprite that AssetCache
		// already caches for running_01.png.
		assertSame(AssetCache.getInstance().getSprite(34, "running_01.png"), running.frames[0].sprite);
	}

	/**
	 * Paints only the scene, into a fresh 240 by 320 image, and returns its pixels row by row.
	 */
	private static int[] paint(LevelScene scene) {
		Image frame = Image.createImage(240, 320);
		scene.paint(frame.getGraphics());
		int[] rgb = new int[240 * 320];
		frame.getRGB(rgb, 0, 240, 0, 0, 240, 320);
		return rgb;
	}

	private static ItemHud panel() throws Exception {
		// Reads GameScreen's private panel field by reflection.
		return (ItemHud) GameDriver.field(GameScreen.class, "panel").get(game.world());
	}

	private static TileWalker walker() throws Exception {
		// Reads LevelScene's private walker field from the current world.
		return (TileWalker) GameDriver.field(LevelScene.class, "walker").get(game.world().getWorld());
	}
}
