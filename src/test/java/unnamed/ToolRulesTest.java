package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import game.Core.GameView;

/** Where a tool may be used, what a tap costs, and the ladder that has no LevelMap method. */
public class ToolRulesTest {
	@Test
	public void aToolFitsOnlyTheCellMarkedWithItsKindAndTheExtinguisherAlsoAFire() {
		assertTrue(ItemHud.fits(28, 28));
		assertTrue(ItemHud.fits(29, 29));
		assertTrue(ItemHud.fits(29, 15));
		assertFalse(ItemHud.fits(28, 15));
		assertFalse(ItemHud.fits(32, 28));
		assertFalse(ItemHud.fits(33, 0));
	}

	@Test
	public void aTapOnTheBarSelectsATapThatFitsNoCellCostsNothingAndTheLadderStandsFromItsMarkToTheLedge() throws Exception {
		GameDriver game = new GameDriver();
		game.click(40, 226);
		game.load(4);
		game.step(0.1f);
		LevelMap map = game.world().getWorld().tileMap;
		Pose ladder = (Pose) ((Vector) GameDriver.field(ItemHud.class, "bar").get(
				GameDriver.field(GameScreen.class, "panel").get(game.world()))).elementAt(2);
		assertEquals(33, ladder.tool);
		synchronized (GameView.peekInstance()) {
			// The third button of the bar, which starts at x 5 and y 280.
			game.tap(5 + 2 * 40 + 20, 300);
			assertTrue(ladder.showOn);
			// The view scrolled so that the mark at (24, 14) is on screen.
			Camera.instance.cameraX = -300;
			int y = 14 * 16 + Camera.instance.cameraY + 8;
			game.tap(23 * 16 - 300 + 8, y);
			assertEquals(1, ladder.count);
			assertEquals(0, map.changedTiles.size());
			game.tap(24 * 16 - 300 + 8, y);
			assertEquals(0, ladder.count);
		}
		for (int row = 6; row <= 14; row++) {
			assertEquals(52, map.tileCodes[24][row]);
		}
		assertEquals(35, map.tileCodes[24][5]);
		assertEquals(1, map.changedTiles.size());
		assertEquals(9 * 16, ((TiledPanel) map.changedTiles.elementAt(0)).getHeight());
	}
}
