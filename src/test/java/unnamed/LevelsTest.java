package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The tutorial levels 3, 4, 6 and 11, which between them give all ten tools, loaded as the level
 * map loads them: with every tool used on its mark the hamster reaches the exit, and without any
 * one kind of tool he loses a life.
 */
public class LevelsTest {
	@Test
	public void eachToolGetsTheHamsterPastItsTrapAndNoneIsSpare() throws Exception {
		GameDriver game = new GameDriver();
		int[] levels = {3, 4, 6, 11};
		for (int i = 0; i < levels.length; i++) {
			int level = levels[i];
			SaveData.getInstance().reset();
			game.load(level);
			int[][] marks = game.world().getWorld().tileMap.tileIds;
			boolean[] given = new boolean[64];
			for (int col = 0; col < marks.length; col++) {
				for (int row = 0; row < marks[0].length; row++) {
					given[marks[col][row]] |= GameDriver.key(marks[col][row]) > 0;
				}
			}
			for (int tool = 0; tool < given.length; tool++) {
				if (given[tool]) {
					game.skipped = tool;
					assertEquals("level " + level + " without " + tool, GameDriver.LOST, game.play(400));
					SaveData.getInstance().reset();
					game.click(120, 160);
				}
			}
			game.skipped = -1;
			assertEquals("level " + level, GameDriver.WON, game.play(400));
			game.click(120, 160);
			game.waitForState(2);
		}
	}
}
