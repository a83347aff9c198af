package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import game.Core.GameView;

/** SETTINGS -> OVI STORE saves, hands the store's address to the host and ends the MIDlet. */
public class StoreLinkTest {
	@Test
	public void theStoreButtonSavesAndQuits() throws Exception {
		GameDriver game = new GameDriver();
		game.click(40, 226);
		game.click(120, 139);
		assertEquals(2, game.menu());
		SaveData.getInstance().setSelectedLevel(7);
		game.click(120, 204);
		SaveData.getInstance().setSelectedLevel(0);
		SaveData.getInstance().load();
		assertEquals(7, SaveData.getInstance().getSelectedLevel());
		assertFalse(GameDriver.field(GameView.class, "running").getBoolean(GameView.peekInstance()));
	}
}
