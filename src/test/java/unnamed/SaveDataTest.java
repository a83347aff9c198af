/*
 * Checks that SaveData.save stores progress and settings in the record store and that load reads
 * them back, replacing whatever was changed after the save.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class SaveDataTest {
	@BeforeClass
	public static void startGame() throws InterruptedException {
		GameHost.start();
	}

	@Test
	public void progressSurvivesTheRecordStore() throws Exception {
		SaveData save = SaveData.getInstance();
		save.reset();
		save.unlock(4);
		save.markAchieved(3);
		save.loseLife(-1);
		save.setSelectedLevel(4);
		save.setVibraOn(true);
		save.setMusicOn();
		save.save();

		// Every value changed here differs from the saved one, so the checks below show that load
		// restored them.
		save.unlock(9);
		save.markAchieved(8);
		save.loseLife(-1);
		save.setSelectedLevel(9);
		save.setVibraOn(false);
		save.setMusicOff();
		save.load();

		assertTrue(save.isUnlocked(4));
		assertFalse(save.isUnlocked(9));
		assertTrue(save.isAchieved(3));
		assertFalse(save.isAchieved(8));
		// One loseLife after reset came before the save and one after it; 2 means load undid the
		// second.
		assertEquals(2, save.getLives());
		assertEquals(4, save.getSelectedLevel());
		assertTrue(save.isVibraOn());
		assertTrue(save.isMusicOn());
	}
}
