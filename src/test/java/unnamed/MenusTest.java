/*
 * The tests share one GameDriver and run in name order, because each starts on the screen the
 * previous one left open. Some tests first set SaveData fields directly, then tap through screens
 * and check the result through reflected MenuScreen fields, SaveData getters and the music
 * Player's state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import game.Core.GameView;
import game.Core.MusicPlayer;

/**
 * The screens outside a level, tapped through from GMidlet's start in the order a player meets
 * them. Buttons sit at y 95, 139, 183 and 227 on a page, the back button bottom-left, the tick
 * bottom-right; a popup's cross and tick at (40, 226) and (200, 226).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenusTest {
	/**
	 * Values of MenuScreen's currentMenu field, read through game.menu().
	 */
	private static final int TITLE = 1, SETTINGS = 2, PLAY = 3, HELP = 5, STORY = 6, CREDITS = 9, LEVEL = 12,
			LEVEL_SELECT = 13, LEVEL_INTRO = 14, STORE = 15;
	/**
	 * Values of MenuScreen's popupType field, read through game.popup(); NONE means no popup is
	 * open.
	 */
	private static final int NONE = -1, QUIT = 0, ENABLE_SOUNDS = 4, NEW_GAME = 6, PAYMENT_ERROR = 9;
	private static GameDriver game;

	@BeforeClass
	public static void start() throws Exception {
		game = new GameDriver();
	}

	@Test
	public void a_theTitleAsksForSoundsAndTheTickTurnsTheMusicOn() throws Exception {
		assertEquals(TITLE, game.menu());
		assertEquals(ENABLE_SOUNDS, game.popup());
		// The tick accepts the sound question, which closes the popup and turns music on.
		game.click(200, 226);
		assertEquals(NONE, game.popup());
		assertTrue(SaveData.getInstance().isMusicOn());
	}

	@Test
	public void b_helpPagesScrollAndBackWalksUpToTheQuitQuestion() throws Exception {
		// The third button, at y 183, opens help, and its first button opens the story.
		game.click(120, 183);
		assertEquals(HELP, game.menu());
		game.click(120, 95);
		assertEquals(STORY, game.menu());
		int[] before = game.pixels();
		// Dragging upwards scrolls the story page, so the frame must differ from the one before.
		game.drag(120, 220, 120, 90);
		assertFalse(Arrays.equals(before, game.pixels()));
		game.back();
		assertEquals(HELP, game.menu());
		game.click(120, 227);
		assertEquals(CREDITS, game.menu());
		// (24, 305) is the back button in the bottom-left corner.
		game.click(24, 305);
		assertEquals(HELP, game.menu());
		game.back();
		assertEquals(TITLE, game.menu());
		// Back on the title asks whether to quit; the cross declines and the title stays.
		game.back();
		assertEquals(QUIT, game.popup());
		game.click(40, 226);
		assertEquals(NONE, game.popup());
	}

	@Test
	public void c_settingsToggleTheMusicAndTheVibra() throws Exception {
		game.click(120, 139);
		assertEquals(SETTINGS, game.menu());
		// The button at y 116 toggles music, so a second tap restores it; the one at y 160 flips
		// the vibra setting.
		game.click(120, 116);
		assertTrue(SaveData.getInstance().isMusicOff());
		game.click(120, 116);
		assertTrue(SaveData.getInstance().isMusicOn());
		boolean vibra = SaveData.getInstance().isVibraOn();
		game.click(120, 160);
		assertEquals(!vibra, SaveData.getInstance().isVibraOn());
		game.back();
		assertEquals(TITLE, game.menu());
	}

	@Test
	public void d_newGameOverAGameUnderWayResetsTheSaveAndTheTickOpensTheLevelMap() throws Exception {
		// Marks a game as under way, with level 4 selected and one life lost, so that New Game
		// asks first and its reset shows in the lives and the selection.
		SaveData.getInstance().setGameSaved(true);
		SaveData.getInstance().setSelectedLevel(4);
		SaveData.getInstance().loseLife(-1);
		game.click(120, 139);
		game.back();
		game.click(120, 95);
		assertEquals(PLAY, game.menu());
		game.click(120, 183);
		assertEquals(NEW_GAME, game.popup());
		game.click(200, 226);
		assertEquals(LEVEL_INTRO, game.menu());
		assertEquals(3, SaveData.getInstance().getLives());
		assertEquals(0, SaveData.getInstance().getSelectedLevel());
		// The tick in the bottom-right corner leaves the intro for the level map.
		game.click(215, 305);
		assertEquals(LEVEL_SELECT, game.menu());
	}

	@Test
	public void e_aTapSelectsAMarkerADragScrollsTheMapAndTheTickLoadsTheLevel() throws Exception {
		// Unlocking level index 1 makes its marker selectable; the step lets the map finish
		// drawing first.
		SaveData.getInstance().unlock(1);
		game.step(1);
		game.click(95, 206);
		assertEquals(1, selected());
		game.click(39, 191);
		assertEquals(0, selected());
		int[] before = game.pixels();
		game.drag(200, 120, 40, 120);
		assertFalse(Arrays.equals(before, game.pixels()));
		game.click(215, 305);
		// State 5 follows the tick at once, and state 4 comes once the level is running; the
		// controller's level field is the selected index 0 plus one.
		assertEquals(5, GameController.getInstance().getState());
		game.waitForState(4);
		assertEquals(LEVEL, game.menu());
		assertEquals(1, GameDriver.field(GameController.class, "level").getInt(GameController.getInstance()));
	}

	static int selected() throws Exception {
		return GameDriver.field(LevelSelectScreen.class, "selectedLevel").getInt(GameController.getInstance().getPlayScreen());
	}

	@Test
	public void f_hidingPausesThePlayAndStopsTheMusicShowingOrASettingChangeBringsItBack() throws Exception {
		GameView view = GameView.peekInstance();
		assertEquals(Player.STARTED, music());
		// Hiding the view pauses the game (menu 11) and leaves the Player PREFETCHED rather than
		// STARTED; showing it starts the music again.
		view.hideNotify();
		game.step(0.1f);
		assertEquals(11, game.menu());
		assertEquals(Player.PREFETCHED, music());
		view.showNotify();
		assertEquals(Player.STARTED, music());
		// Setting 1 given the value 1 stops the music, and given 0 starts it again.
		GameController.getInstance().settingChanged(1, 1);
		assertEquals(Player.PREFETCHED, music());
		GameController.getInstance().settingChanged(1, 0);
		assertEquals(Player.STARTED, music());
	}

	static int music() throws Exception {
		return ((Player) GameDriver.field(MusicPlayer.class, "player").get(MusicPlayer.getInstance())).getState();
	}

	@Test
	public void g_theStoreAnswersUnpaidAndItsErrorPopupClosesOnATap() throws Exception {
		// Setting state 3 under the loop's lock opens the store once the controller reaches state
		// 2.
		synchronized (GameView.peekInstance()) {
			GameController.getInstance().setNextState(3);
		}
		game.waitForState(2);
		assertEquals(STORE, game.menu());
		// The button at y 202 fails with result -13 and the one at y 245 with -19;
		// PaymentManagerTest checks their messages, and a tap at y 150 closes each popup.
		game.click(120, 202);
		assertEquals(PAYMENT_ERROR, game.popup());
		assertEquals(-13, GameDriver.field(MenuScreen.class, "paymentResult").getInt(GameController.getScreens()));
		game.click(120, 150);
		assertEquals(NONE, game.popup());
		game.click(120, 245);
		assertEquals(PAYMENT_ERROR, game.popup());
		assertEquals(-19, GameDriver.field(MenuScreen.class, "paymentResult").getInt(GameController.getScreens()));
		game.click(120, 150);
		assertEquals(STORE, game.menu());
	}

	@Test
	public void h_continueOpensTheLevelMapAtTheSavedProgress() throws Exception {
		SaveData.getInstance().unlock(1);
		SaveData.getInstance().setSelectedLevel(1);
		SaveData.getInstance().setGameSaved(true);
		SaveData.getInstance().save();
		// A restart: the program reads the record store again and has built no level map yet.
		SaveData.getInstance().setSelectedLevel(0);
		SaveData.getInstance().load();
		// With no level map, opening one must build it from the loaded save.
		GameDriver.field(GameController.class, "playScreen").set(GameController.getInstance(), null);
		game.back();
		assertEquals(TITLE, game.menu());
		// Play, then its second button, continues the saved game; the selection of 1 comes from
		// the record store.
		game.click(120, 95);
		game.click(120, 139);
		assertEquals(LEVEL_SELECT, game.menu());
		assertEquals(1, selected());
	}

	@Test
	public void i_exitSavesAndEndsTheMidlet() throws Exception {
		// Back leaves the level map for the title; its fourth button asks to quit, and the tick
		// ends the MIDlet, which shows in the view's running flag turning false.
		game.back();
		game.click(120, 227);
		assertEquals(QUIT, game.popup());
		game.click(200, 226);
		assertFalse(GameDriver.field(GameView.class, "running").getBoolean(GameView.peekInstance()));
	}
}
