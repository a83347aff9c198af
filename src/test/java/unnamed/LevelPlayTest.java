package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Level 1 played from the level map: its hints, its two tools, the fruit, the win; a lost life
 * and the restart; the pause menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelPlayTest {
	private static final int TITLE = 1, PAUSE = 11, LEVEL = 12, LEVEL_SELECT = 13;
	private static final int WIN = 3, LOSE = 5, TAP_TO_CONTINUE = 8, ABANDON = 2;
	private static GameDriver game;

	@BeforeClass
	public static void start() throws Exception {
		game = new GameDriver();
		game.click(40, 226);
	}

	@Test
	public void a_levelOneIsWonThroughItsHintsWithTheBridgeAndTheExtinguisher() throws Exception {
		SaveData.getInstance().reset();
		game.load(1);
		Vector bar = (Vector) GameDriver.field(ItemHud.class, "bar").get(panel());
		assertEquals(2, bar.size());
		game.step(1);
		assertEquals(2 * 16 + 1, walker().getPosX(), 0);
		game.step(1);
		assertTrue(walker().getPosX() > 2 * 16 + 1);
		assertEquals(GameDriver.WON, game.play(200));
		assertEquals(5, game.hints);
		assertEquals(0, ((Pose) bar.elementAt(0)).overlay + ((Pose) bar.elementAt(1)).overlay);
		assertEquals(WIN, game.dialog());
		ScoreTracker fruit = ScoreTracker.getInstance();
		assertEquals(5, fruit.firstEvents + fruit.secondEvents + fruit.thirdEvents + fruit.fourthEvents + fruit.fifthEvents);
		SaveData.getInstance().setScore(0);
		SaveData.getInstance().load();
		assertTrue(SaveData.getInstance().isUnlocked(1));
		assertTrue(SaveData.getInstance().isAchieved(0));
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
		game.skipped = 28;
		assertEquals(GameDriver.LOST, game.play(200));
		assertEquals(2, SaveData.getInstance().getLives());
		assertEquals(TAP_TO_CONTINUE, game.dialog());
		Vector bar = (Vector) GameDriver.field(ItemHud.class, "bar").get(panel());
		assertEquals(0, ((Pose) bar.elementAt(1)).overlay);
		game.click(120, 160);
		bar = (Vector) GameDriver.field(ItemHud.class, "bar").get(panel());
		assertEquals(1, ((Pose) bar.elementAt(0)).overlay);
		assertEquals(1, ((Pose) bar.elementAt(1)).overlay);
		assertEquals(0, game.world().getWorld().tileMap.tileCodes[22][6]);
		assertEquals(2 * 16 + 1, walker().getPosX(), 0.5f);
		assertEquals(GameDriver.LOST, game.play(200));
		game.click(120, 160);
		assertEquals(GameDriver.LOST, game.play(200));
		assertEquals(LOSE, game.dialog());
		game.click(120, 160);
		game.waitForState(2);
		assertEquals(TITLE, game.menu());
		game.skipped = -1;
	}

	@Test
	public void c_thePauseIconAndTheBackKeyPauseContinueResumesLeaveReturnsToTheTitle() throws Exception {
		SaveData.getInstance().reset();
		game.load(1);
		game.step(2);
		game.click(20, 20);
		assertEquals(PAUSE, game.menu());
		float x = walker().getPosX();
		game.step(1);
		assertEquals(x, walker().getPosX(), 0);
		game.click(120, 95);
		assertEquals(LEVEL, game.menu());
		game.step(1);
		assertTrue(walker().getPosX() > x);
		game.back();
		assertEquals(PAUSE, game.menu());
		game.click(120, 227);
		assertEquals(ABANDON, game.popup());
		game.click(200, 226);
		game.waitForState(2);
		assertEquals(TITLE, game.menu());
	}

	private static ItemHud panel() throws Exception {
		return (ItemHud) GameDriver.field(GameScreen2.class, "panel").get(game.world());
	}

	private static TileWalker walker() throws Exception {
		return (TileWalker) GameDriver.field(LevelScene.class, "overlay").get(game.world().getWorld());
	}
}
