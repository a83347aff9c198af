/*
 * Builds and drives the touch menus of a 240 by 320 screen: title, settings, help and text pages,
 * level select and intro, the pause page and the in-level pause icon, plus confirmation popups and
 * end-of-level dialogs. Three full-screen widget groups are stacked: the main layer holds the
 * current page, the popup layer the open popup and the dialog layer the open result dialog. Input
 * and update go to one layer only, chosen in the order dialog (when active), popup, main, while
 * render paints all of them. Every button stores an action and a target that handleAction
 * receives, and handleAction switches pages, opens or closes popups or hands a state to the game
 * controller. The currentMenu, popupType and resultType fields record what is open so that
 * onBackKey can fire the same action a tap would.
 */
package unnamed;

import game.Core.GMidlet;
import game.Core.MusicPlayer;
import game.Core.PaymentManager;
import game.Core.SoundPool;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

/**
 * Each widget is created with this instance as its first argument, and the three layers belong to
 * it for its whole life. Call loadImages before showMainMenu or any other builder, because the
 * builders read the images and the font without null checks.
 */
public final class MenuScreen {
	// Layout constants.
	private static final int SCREEN_W = 240;
	/**
	 * Screen height, used with SCREEN_W above for every layer, page group and footer;
	 * layoutButtons and addTextPanel center their content inside these bounds, so changing them
	 * moves every page.
	 */
	private static final int SCREEN_H = 320;
	/**
	 * Horizontal inset of the text panels in addTextPanel: with 5 the panel starts at x 5 and is
	 * 240 - 10 = 230 wide.
	 */
	private static final int MARGIN = 5;
	/**
	 * Vertical space between stacked footer buttons, passed to layoutButtons as its offset on
	 * every page that has a footer.
	 */
	private static final int BUTTON_GAP = 10;
	
	// ---------------------------------------------------------
	// SAVE DATA
	// ---------------------------------------------------------
	public static boolean introShown = false;
	
	// ---------------------------------------------------------
	// GAME TEXTS
	// ---------------------------------------------------------
	private static final String[] storyText = {
		"The winter is coming.",
		"Crazy hamster forgot to",
		"store his supplies. Now he",
		"has to visit different",
		"lands to get them before",
		"winter.",
		"",
		"Hamster is so crazy, ",
		"that he sees nothing but",
		"the fruits. The lands he",
		"visits are full of traps",
		"and obstacles that he",
		"won't even notice.",
		"",
		"You have to help him",
		"and neutralize those",
		"traps. There's no time",
		"to lose! Hamster has",
		"already set off!",
		""
	};
	
	/**
	 * Text pages are arrays of lines already broken to fit the panel; addTextPanel hands them
	 * unchanged to ListMenuScreen.setItems, and empty strings give blank lines. This array is
	 * shown by the MENU_RULES page.
	 */
	private static final String[] toolsHelpText = {
		"Tap on the desired",
		"tool icon to select it.",
		"Tap again on the chosen",
		"trap on Crazy Hamster's",
		"way to neutralize it.",
		"",
		"Your remaining lives are",
		"shown at the top of the",
		"screen.",
		""
	};
	
	/**
	 * Shown by the MENU_TOOLS_HELP page; its lines are pre-broken like the other text arrays, with
	 * empty strings between paragraphs.
	 */
	private static final String[] rulesText = {
		"Trampolines will help",
		"Crazy Hamster jump over",
		"obstacles and reach",
		"higher platforms.",
		"",
		"Place hair driers before",
		"trampolines for longer",
		"jumps.",
		"",
		"Put on skis at the first",
		"flag on each slope and",
		"skates wherever a slide",
		"starts.",
		"",
		"Use the ladder tool to",
		"climb different levels ",
		"and put on a parachute to",
		"soften the fall from a",
		"great height.",
		"",
		"Short gaps can be passed",
		"through using the bridge",
		"tool.",
		"",
		"Use the boat to help",
		"Hamster get through",
		"the rivers and the",
		"extinguisher to put",
		"out the fire.",
		"",
		"You can change Hamster's",
		"direction by placing a",
		"bumper in front of him.",
		""
	};
	
	/**
	 * Static initializers run in textual order, so this field must stay declared above
	 * creditsText, whose fourth line is built from it when the class loads; since it is not final,
	 * the string is joined at class load rather than at compile time.
	 */
	private static char copyrightSign = '©';
	/**
	 * Shown by the MENU_CREDITS page through addTextPanel.
	 */
	private static final String[] creditsText = {
		"Crazy Hamster",
		"Version 1.0.0",
		"",
		"" + copyrightSign + "2013 Northwind Interactive",
		"All trademarks, logos and",
		"copyrights are property of",
		"their respective owners.",
		"All rights reserved.",
		"",
		"Developed and published",
		"by Northwind Interactive.",
		"",
		"PRODUCER",
		"John Carter",
		"Mark Ellis",
		"",
		"PROGRAMMERS",
		"Paul Brenner",
		"Adam Novak",
		"",
		"MUSIC & SFX",
		"Peter",
		"Holloway",
		"",
		"GRAPHIC DESIGNERS",
		"Simon Grey",
		"Luke Marsh",
		"Anna Carter",
		"",
		"QUALITY ASSURANCE",
		"Tom Fisher",
		"",
		"LEVEL DESIGN",
		"Eric Dalton",
		"Neil Porter",
		"Oscar Reed",
		"Neil Foster",
		"",
		"Based on the original",
		"title developed by",
		"Bluefield Soft.",
		""
	};
	
	// ---------------------------------------------------------
	// STATES
	// ---------------------------------------------------------
	private int currentMenu = -1;
	/**
	 * POPUP_NONE (-1) while no popup is open; showPopup sets it and hidePopup resets it, and
	 * onBackKey, ACTION_PROCEED_TO and ACTION_NEW_GAME read it to know what to close. currentMenu
	 * above starts at -1, which matches no MENU_ id, so the first showMenu call always builds its
	 * page.
	 */
	private int popupType = -1;
	/**
	 * RESULT_NONE (-1) while no result dialog is open; showEndScreen sets it and hideDialog resets
	 * it. onBackKey checks it before popupType, so an open dialog takes the back key first.
	 */
	private int resultType = -1;
	
	// ---------------------------------------------------------
	// UI
	private WidgetGroup mainLayer = null;
	/**
	 * Popups go into popupLayer and end-of-level dialogs into dialogLayer. Keeping them apart from
	 * mainLayer lets a page stay built under them, and showMenu's clearChildren on the main layer
	 * never removes an open popup or dialog.
	 */
	private WidgetGroup popupLayer = null, dialogLayer = null;
	/**
	 * Taken from the game controller in loadImages; every text label, toggle and text panel uses
	 * it, and addTextPanel sizes its panel from this font's line height.
	 */
	private Font font = null;
	
	
	/**
	 * Emptied by every showMenu call, together with the main layer's children.
	 */
	private Vector transientItems;
	/**
	 * Normal and selected looks of every text and toggle button; the selected image also serves as
	 * the third state image.
	 */
	private Image buttonNormal = null, buttonSelected = null;
	/**
	 * Icons of the back and tick buttons; the button bounds are these icon sizes times the scale
	 * factors given to createBackButtonScaled and createTickButtonScaled.
	 */
	private Image backIcon = null, tickIcon = null;
	
	// Main background.
	private Image menuBackground = null, popupBackground = null;
	
	// Pause icon.
	private Image pauseIcon = null;
	/**
	 * Shown above the message in both the game-over and the life-lost dialogs, moved 35 pixels
	 * down from the top.
	 */
	private Image loseImage = null;
	/**
	 * Background of the tutorial-hint dialog; the hint text list is sized to fill it.
	 */
	private Image tutorialImage = null;
	/**
	 * Tiled across the whole screen behind the text pages and the level intro.
	 */
	private Image darkenImage = null;
	/**
	 * Scroll arrows of the text panels; addTextPanel also adds twice the up arrow's height to each
	 * panel's height.
	 */
	private Image arrowUpImage = null, arrowDownImage = null;
	
	/**
	 * Chooses whether render paints menuBackground first: it does in BGMODE_MENU and BGMODE_PAUSE
	 * and does not in BGMODE_GAME. handleAction sets the pause mode when the pause page opens and
	 * the game mode on resume, and setBackgroundMode sets it directly.
	 */
	private int backgroundMode = BGMODE_MENU;
	
	/**
	 * These static constants are set before any instance exists, so the backgroundMode field can
	 * use BGMODE_MENU even though it is declared above them.
	 */
	private static final int BGMODE_MENU = 0;
	private static final int BGMODE_PAUSE = 1;
	private static final int BGMODE_GAME = 2;
	
	/**
	 * The last button made by createBackButtonScaled, from any page or popup. MENU_LEVEL_SELECT
	 * reads its height before creating its own back button, so some back button must already have
	 * been created before that page is built.
	 */
	private Widget backButton = null;
	/**
	 * Result code of the last payment, stored by setPaymentResult and read only when
	 * POPUP_PAYMENT_ERROR is built, to choose its message; it has to be set before that popup
	 * opens.
	 */
	private int paymentResult = -1;
	
	// Options.
	private OptionMenu soundToggle = null;
	
	// ---------------------------------------------------------
	// TASKING
	// ---------------------------------------------------------
	private Vector pendingPopups; // Pending tasks; the first one is run from update().
	
	
	
	// ---------------------------------------------------------
	// VISIBILITY STATES
	// ---------------------------------------------------------
	private int musicWasOn = -1, musicWasPlaying = -1;
	
	/**
	 * Constructor.
	 */
	public MenuScreen() {
		// The three layers below are set up the same way, with full-screen bounds, a full-screen
		// clip and scrolling on. They are created once here and afterwards only their children
		// change.
		super();
		
		// update runs the first element of this vector, and onBackKey ignores the back key while
		// it holds any element.
		pendingPopups = new Vector();
		
		mainLayer = new WidgetGroup(this);
		mainLayer.setBounds(0, 0, SCREEN_W, SCREEN_H);
		mainLayer.setClip(0, 0, SCREEN_W, SCREEN_H);
		mainLayer.enableScrolling(true);
		
		popupLayer = new WidgetGroup(this);
		popupLayer.setBounds(0, 0, SCREEN_W, SCREEN_H);
		popupLayer.setClip(0, 0, SCREEN_W, SCREEN_H);
		popupLayer.enableScrolling(true);
		
		dialogLayer = new WidgetGroup(this);
		dialogLayer.setBounds(0, 0, SCREEN_W, SCREEN_H);
		dialogLayer.setClip(0, 0, SCREEN_W, SCREEN_H);
		dialogLayer.enableScrolling(true);
		
		transientItems = new Vector();
	} // MenuScreen()
	
	/**
	 * Sets the backdrop choice read by render; pass one of the BGMODE_ values.
	 */
	public final void setBackgroundMode(final int mode) {
		this.backgroundMode = mode;
	} // setBackgroundMode()
	
	/**
	 * Loads all the necessary images.
	 */
	public final void loadImages() {
		// Loads the font and every menu image. A failing load is only printed, and every image
		// after it in this block stays null, so a later builder that reads its size would throw
		// NullPointerException.
		final GameController gc = GameController.getInstance();
		font = gc.getFont(0x01);
		
		try {
			// Load controls.
			buttonNormal = Image.createImage("/menu/nonselected.png");
			buttonSelected = Image.createImage("/menu/selected.png");
			tickIcon = Image.createImage("/menu/tick.png");
			backIcon = Image.createImage("/menu/back.png");
			
			// Load backgrounds.
			menuBackground = Image.createImage("/menu/menubg.png");
			popupBackground = Image.createImage("/menu/popupbg.png");
			
			// Load pause icon.
			pauseIcon = Image.createImage("/menu/pause.png");
			loseImage = Image.createImage("/menu/hamster_lose.png");
			
			// Load info screens.
			tutorialImage = Image.createImage("/menu/tutorial.png");
			darkenImage = Image.createImage("/menu/bg_darken.png");
			
			// Load arrows.
			arrowUpImage = Image.createImage("/menu/arrow_up_on.png");
			arrowDownImage = Image.createImage("/menu/arrow_down_on.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	} // loadImages()
	
	/**
	 * Shows the first title screen.
	 */
	public final void showMainMenu() {
		// Because showMenu returns early for the page already shown, calling this while the title
		// page is up does nothing.
		showMenu(MENU_TITLE);
	} // showMainMenu()
	
	/**
	 * Updates the menu display.
	 * @param menuId new menu ID.
	 */
	public final void showMenu(final int menuId) {
		// Asking for the page already shown returns at once without rebuilding, so refreshing a
		// page's contents needs a switch through another page first.
		if (menuId == currentMenu) {return;}
		
		// Leaving the pause menu re-enables the dialog layer that openPauseMenu turned off, so any
		// dialog in it draws and takes input again.
		switch (currentMenu) {
			case MENU_LEVEL_PAUSE: {
				dialogLayer.setActive(true);
			} break;
		}
		
		// Only the main layer is cleared here; popups and dialogs are left as they are, so
		// switching pages under an open popup keeps the popup.
		mainLayer.clearChildren();
		currentMenu = menuId;
		
		transientItems.removeAllElements();
		
		switch (menuId) {
			// ====================================================================
			case MENU_ANIMATION: {
			} break;
			// ====================================================================
			case MENU_TITLE: {
				// Pages follow one pattern: a full-screen group, a back button anchored bottom
				// left where the page has one, and a footer group whose buttons layoutButtons
				// stacks and centers, all added to mainLayer at the end.
				final WidgetGroup layerUI = new WidgetGroup(this);
				layerUI.setBounds(0, 0, SCREEN_W, SCREEN_H);
				
				final WidgetGroup footer = new WidgetGroup(this);
				footer.setBounds(0, 0, SCREEN_W, SCREEN_H);
				
				final Widget buttonPlay;
				// PLAY opens the CONTINUE / NEW GAME page only when a game is saved and lives
				// remain. Otherwise it starts a new game at once, which resets the save
				// data.
				if (SaveData.getInstance().isGameSaved() &&
						SaveData.getInstance().getLives() > 0) {
					buttonPlay = createTextButton("PLAY", ACTION_SHOW_MENU, MENU_PLAY);
				} else {
					buttonPlay = createTextButton("PLAY", ACTION_NEW_GAME, -1);
				}
				footer.addAligned(buttonPlay, Graphics.TOP | Graphics.LEFT);
				
				final Widget buttonSettings = createTextButton("SETTINGS", ACTION_SHOW_MENU, MENU_SETTINGS);
				footer.addAligned(buttonSettings, Graphics.TOP | Graphics.LEFT);
				
				final Widget buttonHelp = createTextButton("HELP", ACTION_SHOW_MENU, MENU_HELP);
				footer.addAligned(buttonHelp, Graphics.TOP | Graphics.LEFT);
				
				final Widget buttonExit = createTextButton("EXIT", ACTION_SHOW_POPUP, POPUP_QUIT);
				footer.addAligned(buttonExit, Graphics.TOP | Graphics.LEFT);
				
				// Must run after every button is added, because layoutButtons reads the child
				// count and the first child's height to place them.
				layoutButtons(footer, BUTTON_GAP);
				layerUI.addAligned(footer, Graphics.TOP | Graphics.LEFT);
				
				mainLayer.addAligned(layerUI, Graphics.TOP | Graphics.LEFT);
				
				// Ask about sounds on the first visit.
				if (!introShown) {
					// When SaveData.isMusicEnabled is true the question is marked answered and the
					// music mode is set off without asking; otherwise the enable-sounds popup
					// opens over this page, and its answer sets introShown.
					if (SaveData.isMusicEnabled()) {
						introShown = true;
						SaveData.getInstance().setMusicOff();
					} else {
						showPopup(POPUP_ENABLE_SOUNDS);
					} //if-else
				} //if
			} break;
			// ====================================================================
			case MENU_SETTINGS: {
				final WidgetGroup layerUI = new WidgetGroup(this);
				layerUI.setBounds(0, 0, SCREEN_W, SCREEN_H);
				final Widget buttonBack = createBackButton(ACTION_SHOW_MENU, MENU_TITLE);
				layerUI.addAligned(buttonBack, Graphics.BOTTOM | Graphics.LEFT);
				
				final WidgetGroup footer = new WidgetGroup(this);
				footer.setBounds(0, 0, SCREEN_W, SCREEN_H);
				
				// The toggle shows item SaveData.MUSIC_OFF only while the music is off, else item 0.
				final int musicState = SaveData.getInstance().isMusicOff() ? SaveData.MUSIC_OFF : 0;
				// Stored in soundToggle so onVisibilityChanged can change the shown item while
				// this page is open; the cast holds because createToggleButton always builds an
				// OptionMenu.
				soundToggle = (OptionMenu)createToggleButton(
						"SOUND: MUSIC", "SOUND: OFF", null, ACTION_TOGGLE_SOUND, -1, musicState);
				footer.addAligned(soundToggle, Graphics.TOP | Graphics.LEFT);
				
				// Vibra on shows item 1, "VIBRA: ON".
				final boolean vibraOn = SaveData.getInstance().isVibraOn();
				final Widget buttonToggleVibra = createToggleButton(
						"VIBRA: OFF", "VIBRA: ON", null, ACTION_TOGGLE_VIBRA, -1, vibraOn ? 1 : 0);
				footer.addAligned(buttonToggleVibra, Graphics.TOP | Graphics.LEFT);
				
				// This button opens the store link through ACTION_OPEN_STORE, not the page with
				// the buy and restore buttons.
				final Widget buttonOVI = createTextButton("OVI STORE", ACTION_OPEN_STORE, -1);
				footer.addAligned(buttonOVI, Graphics.TOP | Graphics.LEFT);
				
				layoutButtons(footer, BUTTON_GAP);
				layerUI.addAligned(footer, Graphics.TOP | Graphics.LEFT);
				
				mainLayer.addAligned(layerUI, Graphics.TOP | Graphics.LEFT);
			} break;
			// ====================================================================
			case MENU_PLAY: {
				final WidgetGroup layerUI = new WidgetGroup(this);
				layerUI.setBounds(0, 0, SCREEN_W, SCREEN_H);
				final Widget buttonBack = createBackButton(ACTION_SHOW_MENU, MENU_TITLE);
				layerUI.addAligned(buttonBack, Graphics.BOTTOM | Graphics.LEFT);
				
				final WidgetGroup footer = new WidgetGroup(this);
				footer.setBounds(0, 0, SCREEN_W, SCREEN_H);
				
				// CONTINUE goes straight to level select and keeps the saved progress; NEW GAME
				// first asks for confirmation in a popup.
				final Widget buttonContinue = createTextButton("CONTINUE", ACTION_SHOW_MENU, MENU_LEVEL_SELECT);
				footer.addAligned(buttonContinue, Graphics.TOP | Graphics.LEFT);
				
				final Widget buttonNewGame = createTextButton("NEW GAME", ACTION_SHOW_POPUP, POPUP_NEW_GAME);
				footer.addAligned(buttonNewGame, Graphics.TOP | Graphics.LEFT);
				
				layoutButtons(footer, BUTTON_GAP);
				layerUI.addAligned(footer, Graphics.TOP | Graphics.LEFT);
				
				mainLayer.addAligned(layerUI, Graphics.TOP | Graphics.LEFT);
			} break;
			// ====================================================================
			case MENU_HELP: {
				final WidgetGroup layerUI = new WidgetGroup(this);
				layerUI.setBounds(0, 0, SCREEN_W, SCREEN_H);
				final Widget buttonBack = createBackButton(ACTION_SHOW_MENU, MENU_TITLE);
				layerUI.addAligned(buttonBack, Graphics.BOTTOM | Graphics.LEFT);
				
				final WidgetGroup footer = new WidgetGroup(this);
				footer.setBounds(0, 0, SCREEN_W, SCREEN_H);
				
				// Each help button opens a text page whose back button returns here, which
				// onBackKey also does for the same four pages.
				final Widget buttonGoal = createTextButton("GOAL", ACTION_SHOW_MENU, MENU_STORY);
				footer.addAligned(buttonGoal, Graphics.TOP | Graphics.LEFT);
				
				final Widget buttonRules = createTextButton("RULES", ACTION_SHOW_MENU, MENU_RULES);
				footer.addAligned(buttonRules, Graphics.TOP | Graphics.LEFT);
				
				final Widget buttonTools = createTextButton("TOOLS", ACTION_SHOW_MENU, MENU_TOOLS_HELP);
				footer.addAligned(buttonTools, Graphics.TOP | Graphics.LEFT);
				
				final Widget buttonAbout = createTextButton("ABOUT", ACTION_SHOW_MENU, MENU_CREDITS);
				footer.addAligned(buttonAbout, Graphics.TOP | Graphics.LEFT);
				
				layoutButtons(footer, BUTTON_GAP);
				layerUI.addAligned(footer, Graphics.TOP | Graphics.LEFT);
				
				mainLayer.addAligned(layerUI, Graphics.TOP | Graphics.LEFT);
			} break;
			// ====================================================================
			case MENU_STORY:
			case MENU_RULES:
			case MENU_TOOLS_HELP:
			case MENU_CREDITS: {
				final WidgetGroup layerUI = new WidgetGroup(this);
				layerUI.setBounds(0, 0, SCREEN_W, SCREEN_H);
				
				// Text pages dim the backdrop with a full-screen tiled image, add a back button to
				// the help page and then one scrolling text panel chosen by the inner switch.
				final TiledBackground darkened = new TiledBackground(this);
				darkened.setTileImage(darkenImage);
				darkened.setBounds(0, 0, SCREEN_W, SCREEN_H);
				layerUI.addAligned(darkened, Graphics.TOP | Graphics.LEFT);
				
				layerUI.addAligned(createBackButton(ACTION_SHOW_MENU, MENU_HELP), Graphics.BOTTOM | Graphics.LEFT);
				
				// The inner switch only picks the text array; the rest of the page is shared by
				// all four cases.
				switch (menuId) {
					case MENU_STORY: {
						addTextPanel(storyText, layerUI);
					} break;
					case MENU_RULES: {
						addTextPanel(toolsHelpText, layerUI);
					} break;
					case MENU_TOOLS_HELP: {
						addTextPanel(rulesText, layerUI);
					} break;
					case MENU_CREDITS: {
						addTextPanel(creditsText, layerUI);
					} break;
				} //switch
				
				mainLayer.addAligned(layerUI, Graphics.TOP | Graphics.LEFT);
			} break;
			// ====================================================================
			case MENU_LEVEL_PAUSE: {
				final WidgetGroup layerUI = new WidgetGroup(this);
				layerUI.setBounds(0, 0, SCREEN_W, SCREEN_H);
				
				final WidgetGroup footer = new WidgetGroup(this);
				footer.setBounds(0, 0, SCREEN_W, SCREEN_H);
				
				// The pause page repeats the settings toggles so sound and vibra can change
				// mid-level; CONTINUE resumes the level, and LEAVE TO MENU opens the abandon
				// confirmation first.
				final Widget buttonResume = createTextButton("CONTINUE", ACTION_RESUME_GAME, -1);
				footer.addAligned(buttonResume, Graphics.TOP | Graphics.LEFT);
				
				final int musicState = SaveData.getInstance().isMusicOff() ? SaveData.MUSIC_OFF : 0;
				// Replaces soundToggle with this page's toggle, which onVisibilityChanged then
				// updates while the game is paused.
				soundToggle = (OptionMenu)createToggleButton(
						"SOUND: MUSIC", "SOUND: OFF", null, ACTION_TOGGLE_SOUND, -1, musicState);
				footer.addAligned(soundToggle, Graphics.TOP | Graphics.LEFT);
				
				final boolean vibraOn = SaveData.getInstance().isVibraOn();
				final Widget buttonToggleVibra = createToggleButton(
						"VIBRA: OFF", "VIBRA: ON", null, ACTION_TOGGLE_VIBRA, -1, vibraOn ? 1 : 0);
				footer.addAligned(buttonToggleVibra, Graphics.TOP | Graphics.LEFT);
				
				final Widget buttonExit = createTextButton("LEAVE TO MENU", ACTION_LEAVE_LEVEL, -1);
				footer.addAligned(buttonExit, Graphics.TOP | Graphics.LEFT);
				
				layoutButtons(footer, BUTTON_GAP);
				layerUI.addAligned(footer, Graphics.TOP | Graphics.LEFT);
				
				mainLayer.addAligned(layerUI, Graphics.TOP | Graphics.LEFT);
			} break;
			// ====================================================================
			case MENU_LEVEL: {
				final WidgetGroup layerUI = new WidgetGroup(this);
				layerUI.setBounds(0, 0, SCREEN_W, SCREEN_H);
				
				// The level page holds only a pause icon at (7, 7). Tapping it goes through
				// ACTION_SHOW_MENU with MENU_LEVEL_PAUSE, which also pauses the game and switches
				// to the pause backdrop.
				final StatefulSprite sprPausePlaceholder = new StatefulSprite(this, false);
				sprPausePlaceholder.setBounds(7, 7, pauseIcon.getWidth(), pauseIcon.getHeight());
				sprPausePlaceholder.setHitMargins(7, 7, 7, 7);
				sprPausePlaceholder.setStateImages(pauseIcon, pauseIcon, pauseIcon);
				sprPausePlaceholder.setTarget(ACTION_SHOW_MENU, MENU_LEVEL_PAUSE);
				
				layerUI.addAligned(sprPausePlaceholder, Graphics.TOP | Graphics.LEFT);
				
				mainLayer.addAligned(layerUI, Graphics.TOP | Graphics.LEFT);
			} break;
			// ====================================================================
			case MENU_LEVEL_SELECT: {
				final WidgetGroup layerUI = new WidgetGroup(this);
				layerUI.setBounds(0, 0, SCREEN_W, SCREEN_H);
				
				// The level-select widget belongs to the game controller and is reused on every
				// visit: it is re-enabled, resized and added again, and its scroll is updated only
				// after it has its new bounds.
				final LevelSelectScreen screenPlay = GameController.getInstance().getPlayScreen();
				screenPlay.setEnabled(true);
				// backButton here is still the one made by an earlier page or popup, since this
				// page's own back button is created below. For example, a 40 pixel high icon
				// scaled by 1.5 gives 60, leaving 320 - 60 = 260 pixels for the list.
				screenPlay.setBounds(0, 0, SCREEN_W, SCREEN_H - backButton.getHeight());
				layerUI.addAligned(screenPlay, Graphics.TOP | Graphics.LEFT);
				screenPlay.updateScroll();
				
				final Widget buttonBack = createBackButton(ACTION_SHOW_MENU, MENU_TITLE);
				layerUI.addAligned(buttonBack, Graphics.BOTTOM | Graphics.LEFT);
				// The tick fires ACTION_PROCEED_TO with target 0, which closes any open popup or
				// dialog and passes 0 to the game controller's setNextState.
				final Widget buttonForward = createTickButton(ACTION_PROCEED_TO, 0);
				layerUI.addAligned(buttonForward, Graphics.BOTTOM | Graphics.RIGHT);
				
				mainLayer.addAligned(layerUI, Graphics.TOP | Graphics.LEFT);
			} break;
			// ====================================================================
			case MENU_LEVEL_INTRO: {
				final WidgetGroup layerUI = new WidgetGroup(this);
				layerUI.setBounds(0, 0, SCREEN_W, SCREEN_H);
				
				final TiledBackground darkened = new TiledBackground(this);
				darkened.setTileImage(darkenImage);
				darkened.setBounds(0, 0, SCREEN_W, SCREEN_H);
				layerUI.addAligned(darkened, Graphics.TOP | Graphics.LEFT);
				
				final boolean saved = SaveData.getInstance().isGameSaved();
				// Back returns to the CONTINUE / NEW GAME page only when that page is reachable
				// from the title, that is, when a game is saved.
				layerUI.addAligned(createBackButton(ACTION_SHOW_MENU, saved ? MENU_PLAY : MENU_TITLE), Graphics.BOTTOM | Graphics.LEFT);
				// The tick moves on to level select; the story text panel fills the space between
				// the two buttons.
				layerUI.addAligned(createTickButton(ACTION_SHOW_MENU, MENU_LEVEL_SELECT), Graphics.BOTTOM | Graphics.RIGHT);

				// The intro reuses the same story lines that the help page's GOAL button shows.
				addTextPanel(storyText, layerUI);
				
				mainLayer.addAligned(layerUI, Graphics.TOP | Graphics.LEFT);
			} break;
			// ====================================================================
			case MENU_OVI_STORE: {
				final WidgetGroup layerUI = new WidgetGroup(this);
				// This group starts 64 pixels down and is 256 high, ending at the screen's bottom
				// edge 320, so the back button aligned to its bottom still sits at the bottom of
				// the screen.
				layerUI.setBounds(0, 64, SCREEN_W, 256);
				
				layerUI.addAligned(
					createBackButton(ACTION_SHOW_MENU, MENU_TITLE), Graphics.BOTTOM | Graphics.LEFT);
				
				final WidgetGroup footer = new WidgetGroup(this);
				footer.setBounds(0, 0, SCREEN_W, SCREEN_H);
				
				// BUY and RESTORE start the payment manager's purchase and restore flows through
				// handleAction; neither changes the page by itself.
				final Widget buttonBuy = createTextButton("BUY", ACTION_PURCHASE, -1);
				footer.addAligned(buttonBuy, Graphics.TOP | Graphics.LEFT);
				
				final Widget buttonRestore = createTextButton("RESTORE", ACTION_RESTORE, -1);
				footer.addAligned(buttonRestore, Graphics.TOP | Graphics.LEFT);
				
				layoutButtons(footer, BUTTON_GAP);
				layerUI.addAligned(footer, Graphics.TOP | Graphics.LEFT);
				
				mainLayer.addAligned(layerUI, Graphics.TOP | Graphics.LEFT);
				
			} break;
			// ====================================================================
		} //switch
	} // showMenu()
	
	/**
	 * Closes the currently active popup.
	 */
	private void hidePopup() {
		// Resetting popupType lets onBackKey fall through to page handling and keeps
		// ACTION_PROCEED_TO and ACTION_NEW_GAME from hiding again.
		popupType = POPUP_NONE;
		popupLayer.clearChildren();
	} // hidePopup()
	
	/**
	 * Hides the currently active dialog.
	 */
	private void hideDialog() {
		// Resetting resultType hands the back key back to popups or the page; the dialog layer's
		// active flag is left as it is.
		resultType = RESULT_NONE;
		dialogLayer.clearChildren();
	} // hideDialog()
	
	
	/**
	 * Acts only while the level page is shown and does nothing elsewhere. The dialog layer is
	 * switched off after the pause page is built, so a result dialog left open in the level
	 * neither draws nor takes input while paused; showMenu switches it back on when the pause page
	 * is left.
	 */
	public final void openPauseMenu() {
		if (currentMenu == MENU_LEVEL) {
			handleAction(ACTION_SHOW_MENU, MENU_LEVEL_PAUSE);
			dialogLayer.setActive(false);
		} //if
	} // openPauseMenu()
	
	/**
	 * Creates a back button; it always uses the show-menu action.
	 * @return created button.
	 */
	private Widget createBackButton(final int action, final int target) {
		// Scaling by 2.0 and 1.5 gives a button larger than the icon: a 32 by 32 icon gives a 64
		// by 48 button.
		return createBackButtonScaled(ACTION_SHOW_MENU, target, 2.0f, 1.5f);
	} // createBackButton()
	
	/**
	 * Bounds are the icon size times the scale factors, cut to int; 2.5 on a 30 pixel icon gives
	 * 75. Each call also stores the new button in backButton, including the No buttons of popups.
	 */
	private Widget createBackButtonScaled(final int action, final int target,
			final float scaleWidth, final float scaleHeight) {
		final StatefulSprite button = new StatefulSprite(this, false);
		button.setBounds(0, 0, (int)(backIcon.getWidth()*scaleWidth),
				(int)(backIcon.getHeight()*scaleHeight));
		
		button.setStateImages(backIcon, backIcon, backIcon);
		button.setTarget(action, target);
		backButton = button;
		return button;
	} // createBackButton()
	
	/**
	 * Creates a tick button.
	 * @return created button.
	 */
	private Widget createTickButton(final int action, final int target) {
		// Uses the same 2.0 by 1.5 scale as createBackButton, so a back and tick pair on one page
		// get the same size from same-sized icons.
		return createTickButtonScaled(action, target, 2.0f, 1.5f);
	} // createTickButton()
	
	private Widget createTickButtonScaled(final int action, final int target,
			final float scaleWidth, final float scaleHeight) {
		final StatefulSprite button = new StatefulSprite(this, false);
		button.setBounds(0, 0, (int)(tickIcon.getWidth()*scaleWidth),
				(int)(tickIcon.getHeight()*scaleHeight));
		
		button.setStateImages(tickIcon, tickIcon, tickIcon);
		button.setTarget(action, target);
		return button;
	} // createTickButton()
	
	/**
	 * Creates a standard menu button.
	 * @param text button caption.
	 * @param action action fired by the button.
	 * @param target action argument.
	 * @return created button.
	 */
	private Widget createTextButton(final String text,
			final int action, final int target) {
		// The caption is centered on the button images, and the action and target set here are
		// what handleAction receives when the button fires.
		final StatefulSprite button = new StatefulSprite(this, true);
		button.setStateImages(buttonNormal, buttonSelected, buttonSelected);
		
		final TextLabel label = new TextLabel(this, text, font, 0, 3);
		button.addAligned(label, Graphics.HCENTER | Graphics.VCENTER);
		
		button.setTarget(action, target);
		return button;
	} // createTextButton()
	
	/**
	 * Item 0 shows offText and item 1 onText, and initialState picks the item shown first.
	 * handleAction decides the new setting from the saved data, not from which item is shown.
	 */
	private Widget createToggleButton(final String offText, final String onText, final String disabledText,
			final int action, final int target, final int initialState) {
		final OptionMenu button = new OptionMenu(this, font, true);
		button.setStateImages(buttonNormal, buttonSelected, buttonSelected);
		
		button.setLabels(offText, onText, null);
		button.showItem(initialState);
		
		button.setTarget(action, -1);
		return button;
	} // createToggleButton()
	 
	/**
	 * Adds a text presentation panel.
	 * @param text text lines to display.
	 * @param owner group receiving the panel.
	 */
	private void addTextPanel(final String[] text, final WidgetGroup owner) {
		// The panel is twelve lines tall plus room for an arrow above and below: with a 16 pixel
		// line and 12 pixel arrows, 12 * 16 + 24 = 216 pixels.
		final ListMenuScreen scroll = new ListMenuScreen(this);
		
		final int bgHeight = 12*font.getLineHeight() + (arrowUpImage.getHeight() << 1);
		// Shift binds looser than minus, so y is (320 - 216) >> 1 = 52 in that example, which
		// centers the panel vertically; x is MARGIN and the width 240 - 10 = 230.
		scroll.setBounds(MARGIN, SCREEN_H - bgHeight >> 1, SCREEN_W - (MARGIN << 1), bgHeight);
		scroll.setArrowImages(arrowUpImage, arrowDownImage);
		
		scroll.setItems(text, font);
		
		owner.addAligned(scroll, Graphics.TOP | Graphics.LEFT);
	} // addTextPanel()
	
	// ---------------------------------------------------------
	// STATES
	// ---------------------------------------------------------
	public final void setPaymentResult(final int paymentResult) {
		this.paymentResult = paymentResult;
	} // setPaymentResult()
	
	/**
	 * Displays a level end screen.
	 * @param type type of dialog to show.
	 */
	public final void showEndScreen(final int type) {
		// Each case adds its dialog to dialogLayer; hideDialog, reached through the action each
		// dialog fires, empties it again. A tap on the dialog background fires the same action
		// onBackKey uses for that result.
		resultType = type;
		
		switch (type) {
			// ====================================================================
			case RESULT_WIN: {
				final WidgetGroup layerUI = new WidgetGroup(this);
				layerUI.setBounds(0, 0, SCREEN_W, SCREEN_H);
				
				final StatefulSprite bgPopup = new StatefulSprite(this, true);
				bgPopup.setStateImages(popupBackground, popupBackground, popupBackground);
				// Tapping the win dialog sends target 1 to the game controller through
				// ACTION_PROCEED_TO, after that action closes the dialog.
				bgPopup.setTarget(ACTION_PROCEED_TO, 1);
				
				final int bgWidth = popupBackground.getWidth();
				
				// Add a nice message.
				final TextLabel label = new TextLabel(this, "CONGRATULATIONS!", font, 0, 33);
				label.setBounds(0, 10, bgPopup.getWidth(), font.getLineHeight() << 1);
				bgPopup.addAligned(label, Graphics.TOP | Graphics.HCENTER);
				
				// Add scores.
				final OffsetSprite[] spriteScores = new OffsetSprite[5];
				spriteScores[0] = new OffsetSprite(this, AssetCache.getInstance().getSprite(43, "apple.png"));
				spriteScores[1] = new OffsetSprite(this, AssetCache.getInstance().getSprite(43, "strawberry.png"));
				spriteScores[2] = new OffsetSprite(this, AssetCache.getInstance().getSprite(43, "watermelon.png"));
				spriteScores[3] = new OffsetSprite(this, AssetCache.getInstance().getSprite(43, "cherry.png"));
				spriteScores[4] = new OffsetSprite(this, AssetCache.getInstance().getSprite(43, "banana.png"));
				
				final TextLabel[] labelScores = new TextLabel[5];
				labelScores[0] = new TextLabel(this, " " + ScoreTracker.getInstance().apples, font, 0, 3);
				labelScores[1] = new TextLabel(this, " " + ScoreTracker.getInstance().strawberries, font, 0, 3);
				labelScores[2] = new TextLabel(this, " " + ScoreTracker.getInstance().watermelons, font, 0, 3);
				labelScores[3] = new TextLabel(this, " " + ScoreTracker.getInstance().cherries, font, 0, 3);
				labelScores[4] = new TextLabel(this, " " + ScoreTracker.getInstance().bananas, font, 0, 3);
				
				final int spriteWidth = spriteScores[0].getWidth();
				final int digitWidth = font.stringWidth("8");
				// The first row holds three scores starting at x 30; gap splits what is left after
				// three icon-plus-digit pairs and 60 pixels into two. With a 200 wide popup, 20
				// wide icons and 8 wide digits: (200 - 84 - 60) / 2 = 28, so icons sit at 30, 86
				// and 142 and counts at 50, 106 and 162.
				int gap = (bgWidth - (spriteWidth + digitWidth)*3 - 60)/2;
				int deltaX = 30;
				int deltaY = 70;
				
				for (int i = 0; i < 5; ++i) {
					if (i == 3) {
						// Second row holds the remaining two scores.
						gap = (bgWidth - (spriteWidth + digitWidth << 1) - 120)/2;
						deltaX = 60;
						deltaY += spriteScores[0].getHeight() << 1;
					} //if
					
					// deltaX first advances by the icon width to place the count, then by one
					// digit width plus the gap to reach the next icon.
					spriteScores[i].setOffsetX(deltaX);
					spriteScores[i].setOffsetY(deltaY);
					bgPopup.addAligned(spriteScores[i], Graphics.TOP | Graphics.LEFT);
					deltaX += spriteWidth;
					
					labelScores[i].setOffset(deltaX, deltaY);
					bgPopup.addAligned(labelScores[i], Graphics.TOP | Graphics.LEFT);
					deltaX += digitWidth + gap;
				} //for each score
				layerUI.addAligned(bgPopup, Graphics.HCENTER | Graphics.VCENTER);
				
				dialogLayer.addAligned(layerUI, Graphics.TOP | Graphics.LEFT);
				SoundPool.getInstance().setSlot(30);
			} break;
			// ====================================================================
			case RESULT_GAME_OVER: {
				final WidgetGroup layerUI = new WidgetGroup(this);
				layerUI.setBounds(0, 0, SCREEN_W, SCREEN_H);
				
				final StatefulSprite bgPopup = new StatefulSprite(this, true);
				bgPopup.setStateImages(popupBackground, popupBackground, popupBackground);
				// Tapping the game-over dialog sends target 2, the same target the abandon popup's
				// tick sends.
				bgPopup.setTarget(ACTION_PROCEED_TO, 2);
				
				final ImageWidget imgHamster = new ImageWidget(this);
				imgHamster.setImage(loseImage);
				final TextLabel label = new TextLabel(this, "You Lose!", font, 0, 33);
				
				imgHamster.setOffsetY(35);
				label.setOffset(0, 35);
				
				bgPopup.addAligned(imgHamster, Graphics.TOP | Graphics.HCENTER);
				bgPopup.addAligned(label, Graphics.HCENTER | Graphics.VCENTER);
				
				layerUI.addAligned(bgPopup, Graphics.HCENTER | Graphics.VCENTER);
				
				dialogLayer.addAligned(layerUI, Graphics.TOP | Graphics.LEFT);
				SoundPool.getInstance().setSlot(19);
			} break;
			// ====================================================================
			case RESULT_TUTORIAL: {
				final WidgetGroup layerUI = new WidgetGroup(this);
				layerUI.setBounds(0, 0, SCREEN_W, SCREEN_H);
				
				final StatefulSprite bgPopup = new StatefulSprite(this, true);
				bgPopup.setStateImages(tutorialImage, tutorialImage, tutorialImage);
				// The tap and the back key both close the hint.
				bgPopup.setTarget(ACTION_CLOSE_HINT, -1);
				
				// The hint lines are looked up by the text index of the hint the tutorial reports
				// as current, so that hint must be set before this dialog opens.
				final int textIndex = GameController.getInstance().getTutorialHints().getCurrent().textIndex;
				
				final ScrollList scroll = new ScrollList(this, GameController.getInstance().getTutorialHints().getHints(textIndex),
						font, 0, 3);
				// The hint list fills the whole tutorial image.
				scroll.setBounds(0, 0, bgPopup.getWidth(), bgPopup.getHeight());
				
				bgPopup.addAligned(scroll, Graphics.TOP | Graphics.HCENTER);
				
				layerUI.addAligned(bgPopup, Graphics.HCENTER | Graphics.VCENTER);
				
				dialogLayer.addAligned(layerUI, Graphics.TOP | Graphics.LEFT);
				SoundPool.getInstance().setSlot(21);
			} break;
			// ====================================================================
			case RESULT_LIFE_LOST: {
				final WidgetGroup layerUI = new WidgetGroup(this);
				layerUI.setBounds(0, 0, SCREEN_W, SCREEN_H);
				
				final StatefulSprite bgPopup = new StatefulSprite(this, true);
				bgPopup.setStateImages(popupBackground, popupBackground, popupBackground);
				// Tapping restarts the level through ACTION_RESTART_LEVEL, which closes this
				// dialog before the game controller resets the level.
				bgPopup.setTarget(ACTION_RESTART_LEVEL, -1);
				
				final ImageWidget imgHamster = new ImageWidget(this);
				imgHamster.setImage(loseImage);
				final TextLabel label = new TextLabel(this, "Tap to continue.", font, 0, 33);
				
				imgHamster.setOffsetY(35);
				label.setOffset(0, 35);
				
				bgPopup.addAligned(imgHamster, Graphics.TOP | Graphics.HCENTER);
				bgPopup.addAligned(label, Graphics.HCENTER | Graphics.VCENTER);
				
				layerUI.addAligned(bgPopup, Graphics.HCENTER | Graphics.VCENTER);
				
				dialogLayer.addAligned(layerUI, Graphics.TOP | Graphics.LEFT);
				SoundPool.getInstance().setSlot(21);
			} break;
			// ====================================================================
		} //switch
		
	} // showEndScreen()
	
	/**
	 * Shows a popup.
	 * @param type type of popup, one of <code>POPUP_</code> constants.
	 */
	public final void showPopup(final int type) {
		// Set before building, because the purchase and restore case reads popupType to choose its
		// message.
		popupType = type;
		
		switch (type) {
			// ====================================================================
			case POPUP_QUIT: {
				final WidgetGroup layerUI = new WidgetGroup(this);
				layerUI.setBounds(0, 0, SCREEN_W, SCREEN_H);
				
				// Confirmation popups share one layout: the popup image, a back icon at the bottom
				// left for No, a tick at the bottom right for Yes, both scaled 2.5 each way, and a
				// text list above them.
				final ImageWidget bgPopup = new ImageWidget(this);
				bgPopup.setEnabled(true);
				bgPopup.setImage(popupBackground);
				
				// No only hides the popup; Yes calls AppController.saveAndQuit through
				// ACTION_EXIT_GAME.
				final Widget buttonNo = createBackButtonScaled(ACTION_HIDE_POPUP, -1, 2.5f, 2.5f);
				final Widget buttonYes = createTickButtonScaled(ACTION_EXIT_GAME, -1, 2.5f, 2.5f);
					
				bgPopup.addAligned(buttonNo, Graphics.BOTTOM | Graphics.LEFT);
				bgPopup.addAligned(buttonYes, Graphics.BOTTOM | Graphics.RIGHT);
				
				// Add a nice message.
				final ScrollList menu = new ScrollList(this, new String[]{
					"",
					"",
					"Are you sure you",
					"want to quit ?"
				}, font, 0, 3);
				// The list is as tall as the popup minus the No button's height, so the text stays
				// above the buttons; the two empty lines move the question down.
				menu.setBounds(0, 0, bgPopup.getWidth(), bgPopup.getHeight() - buttonNo.getHeight());
				bgPopup.addAligned(menu, Graphics.TOP | Graphics.HCENTER);
				
				layerUI.addAligned(bgPopup, Graphics.HCENTER | Graphics.VCENTER);
				
				popupLayer.addAligned(layerUI, Graphics.TOP | Graphics.LEFT);
				SoundPool.getInstance().setSlot(21);
			} break;
			// ====================================================================
			case POPUP_ABANDON: {
				final WidgetGroup layerUI = new WidgetGroup(this);
				layerUI.setBounds(0, 0, SCREEN_W, SCREEN_H);
				
				final ImageWidget bgPopup = new ImageWidget(this);
				bgPopup.setEnabled(true);
				bgPopup.setImage(popupBackground);
				
				final Widget buttonNo = createBackButtonScaled(ACTION_HIDE_POPUP, -1, 2.5f, 2.5f);
				// Yes closes this popup and sends target 2 to the game controller through
				// ACTION_PROCEED_TO, the same as tapping the game-over dialog.
				final Widget buttonYes = createTickButtonScaled(ACTION_PROCEED_TO, 2, 2.5f, 2.5f);
					
				bgPopup.addAligned(buttonNo, Graphics.BOTTOM | Graphics.LEFT);
				bgPopup.addAligned(buttonYes, Graphics.BOTTOM | Graphics.RIGHT);
				
				// Add a nice message.
				final ScrollList menu = new ScrollList(this, new String[]{
					"",
					"Are you sure you want",
					"to exit to the main",
					"menu? All unsaved",
					"progress will be lost."
				}, font, 0, 3);
				menu.setBounds(0, 10, bgPopup.getWidth(), bgPopup.getHeight() - buttonNo.getHeight());
				bgPopup.addAligned(menu, Graphics.TOP | Graphics.HCENTER);
				
				layerUI.addAligned(bgPopup, Graphics.HCENTER | Graphics.VCENTER);
				
				popupLayer.addAligned(layerUI, Graphics.TOP | Graphics.LEFT);
				SoundPool.getInstance().setSlot(21);
			} break;
			// ====================================================================
			case POPUP_ENABLE_SOUNDS: {
				final WidgetGroup layerUI = new WidgetGroup(this);
				layerUI.setBounds(0, 0, SCREEN_W, SCREEN_H);
				
				final ImageWidget bgPopup = new ImageWidget(this);
				bgPopup.setEnabled(true);
				bgPopup.setImage(popupBackground);
				
				// Either answer ends the question: No sets the music off and Yes sets it on and
				// starts the audio, and both set introShown so the title page does not ask again.
				// The back key acts like No.
				final Widget buttonNo = createBackButtonScaled(ACTION_DISABLE_SOUNDS, -1, 2.5f, 2.5f);
				final Widget buttonYes = createTickButtonScaled(ACTION_ENABLE_SOUNDS, -1, 2.5f, 2.5f);
					
				bgPopup.addAligned(buttonNo, Graphics.BOTTOM | Graphics.LEFT);
				bgPopup.addAligned(buttonYes, Graphics.BOTTOM | Graphics.RIGHT);
				
				// Add a nice message.
				final TextLabel label = new TextLabel(this, "Enable sounds?", font, 0, 33);
				// Moving the label up by half a line height, for example 8 pixels for a 16 pixel
				// line, places it just above the popup's vertical center.
				label.setOffset(0, -font.getLineHeight() / 2);
				bgPopup.addAligned(label, Graphics.HCENTER | Graphics.VCENTER);
				
				layerUI.addAligned(bgPopup, Graphics.HCENTER | Graphics.VCENTER);
				
				popupLayer.addAligned(layerUI, Graphics.TOP | Graphics.LEFT);
			} break;
			// ====================================================================
			case POPUP_NEW_GAME: {
				final WidgetGroup layerUI = new WidgetGroup(this);
				layerUI.setBounds(0, 0, SCREEN_W, SCREEN_H);
				
				final ImageWidget bgPopup = new ImageWidget(this);
				bgPopup.setEnabled(true);
				bgPopup.setImage(popupBackground);
				
				final Widget buttonNo = createBackButtonScaled(ACTION_HIDE_POPUP, -1, 2.5f, 2.5f);
				// Yes runs ACTION_NEW_GAME, which closes this popup, resets the save data, selects
				// level 0 and opens the level intro.
				final Widget buttonYes = createTickButtonScaled(ACTION_NEW_GAME, -1, 2.5f, 2.5f);
					
				bgPopup.addAligned(buttonNo, Graphics.BOTTOM | Graphics.LEFT);
				bgPopup.addAligned(buttonYes, Graphics.BOTTOM | Graphics.RIGHT);
				
				// Add a nice message.
				final ScrollList menu = new ScrollList(this, new String[]{
					"",
					"Are you sure you want",
					"to start new game?",
					"All unsaved progress",
					"will be lost."
				}, font, 0, 3);
				menu.setBounds(0, 10, bgPopup.getWidth(), bgPopup.getHeight() - buttonNo.getHeight());
				bgPopup.addAligned(menu, Graphics.TOP | Graphics.HCENTER);
				
				layerUI.addAligned(bgPopup, Graphics.HCENTER | Graphics.VCENTER);
				
				popupLayer.addAligned(layerUI, Graphics.TOP | Graphics.LEFT);
				SoundPool.getInstance().setSlot(21);
			} break;
			// ====================================================================
			case POPUP_PAYMENT_ERROR: {
				final WidgetGroup layerUI = new WidgetGroup(this);
				layerUI.setBounds(0, 0, SCREEN_W, SCREEN_H);
				
				final StatefulSprite bgPopup = new StatefulSprite(this, true);
				bgPopup.setStateImages(popupBackground, popupBackground, popupBackground);
				// Any tap on the error popup closes it; its lines come from
				// PaymentManager.getErrorMessage for the stored paymentResult.
				bgPopup.setTarget(ACTION_HIDE_POPUP, -1);
				
				// Add a nice message.
				final ScrollList scroll = new ScrollList(this, PaymentManager.getErrorMessage(paymentResult),
						font, 0, 3);
				scroll.setBounds(0, 0, bgPopup.getWidth(), bgPopup.getHeight());
				bgPopup.addAligned(scroll, Graphics.TOP | Graphics.HCENTER);
				
				layerUI.addAligned(bgPopup, Graphics.HCENTER | Graphics.VCENTER);
				
				popupLayer.addAligned(layerUI, Graphics.TOP | Graphics.LEFT);
				SoundPool.getInstance().setSlot(21);
			} break;
			// ====================================================================
			case POPUP_PURCHASE:
			case POPUP_RESTORE: {
				final WidgetGroup layerUI = new WidgetGroup(this);
				layerUI.setBounds(0, 0, SCREEN_W, SCREEN_H);
				
				final StatefulSprite bgPopup = new StatefulSprite(this, true);
				bgPopup.setStateImages(popupBackground, popupBackground, popupBackground);
				// Closing either notice hides it and rebuilds the title page through
				// ACTION_CLOSE_PURCHASE.
				bgPopup.setTarget(ACTION_CLOSE_PURCHASE, -1);
				
				// Add a nice message.
				final ScrollList scroll = new ScrollList(this, popupType == POPUP_PURCHASE ? new String[]{"Purchasing of full version",
						"of the Crazy Hamster", "has been completed"} : new String[]{"Restoration of full version",
						"of the Crazy Hamster", "has been completed"},
						font, 0, 3);
				scroll.setBounds(0, 0, bgPopup.getWidth(), bgPopup.getHeight());
				bgPopup.addAligned(scroll, Graphics.TOP | Graphics.HCENTER);
				
				layerUI.addAligned(bgPopup, Graphics.HCENTER | Graphics.VCENTER);
				
				popupLayer.addAligned(layerUI, Graphics.TOP | Graphics.LEFT);
				SoundPool.getInstance().setSlot(21);
			} break;
			// ====================================================================
		} //switch
	} // showPopup()

	// ---------------------------------------------------------
	// INPUT
	// ---------------------------------------------------------

	public final void pointerPressed(final int x, final int y) {
		// A press goes to one layer only: the dialog layer when it is active and not empty, else
		// the popup layer when it is not empty, else the page.
		if (dialogLayer.isActive() && dialogLayer.getChildCount() > 0) {
			dialogLayer.pointerPressed(x, y);
		} else if (popupLayer.getChildCount() > 0) {
			popupLayer.pointerPressed(x, y);
		} else {
			mainLayer.pointerPressed(x, y);
		} //if-else
	} // pointerPressed()

	/**
	 * Uses the same routing as pointerPressed, so a release goes to the layer that got the press
	 * unless the layers' contents changed in between.
	 */
	public final void pointerReleased(final int x, final int y) {
		if (dialogLayer.isActive() && dialogLayer.getChildCount() > 0) {
			dialogLayer.pointerReleased(x, y);
		} else if (popupLayer.getChildCount() > 0) {
			popupLayer.pointerReleased(x, y);
		} else {
			mainLayer.pointerReleased(x, y);
		} //if-else
	} // pointerReleased()

	/**
	 * Drags always go to the main layer, even while a popup or dialog is open.
	 */
	public final void pointerDragged(final int x, final int y) {
		mainLayer.pointerDragged(x, y);
	} // pointerDragged()
	
	// ---------------------------------------------------------
	// RENDERING
	// ---------------------------------------------------------

	public final void update(final float dt) {
		// Only the layer that gets input is updated, so a page under an open popup or dialog is
		// not updated until it closes.
		if (dialogLayer.isActive() && dialogLayer.getChildCount() > 0) {
			dialogLayer.update(dt);
		} else if (popupLayer.getChildCount() > 0) {
			popupLayer.update(dt);
		} else {
			mainLayer.update(dt);
		} //if-else
		
		// Run the first pending task if it is not done yet.
		Task task;
		
		if (pendingPopups.size() > 0 &&
				!(task = (Task)pendingPopups.elementAt(0)).isDone()) {
			// finish is called on each update while the first task reports not done, and each
			// element must be a Task or the cast throws ClassCastException.
			task.finish(); // launch!
		} //if
	} // update()
	
	public final void drawBackground(final Graphics g) {
		// Anchor 0 is treated by MIDP as TOP | LEFT, so the backdrop is drawn from the screen's
		// top-left corner.
		g.drawImage(menuBackground, 0, 0, 0);
	} // drawBackground()
	
	public final void render(final Graphics g) {
		// Paint order is backdrop, page, dialog, popup; the dialog is skipped while its layer is
		// inactive, as it is during the pause page.
		if (backgroundMode == BGMODE_MENU || backgroundMode == BGMODE_PAUSE) {
			drawBackground(g);
		}
		
		mainLayer.paint(g, 0, 0); // draw main layer
		
		if (dialogLayer.isActive() && dialogLayer.getChildCount() > 0) {
			dialogLayer.paint(g, 0, 0);
		} //if
		
		if (popupLayer.getChildCount() > 0) {
			popupLayer.paint(g, 0, 0); // draw popup layer
		} //if
	} // render()

	public final void handleAction(final int action, final int target) {
		// Buttons set to ACTION_DUMMY (-1) do nothing when fired.
		if (action == ACTION_DUMMY) {return;}
		
		switch (action) {
			// ====================================================================
			case ACTION_SHOW_MENU: {
				// Opening the pause page sets the pause backdrop and pauses the game before the
				// page is built; openPauseMenu and the level page's back key both come here.
				if (target == MENU_LEVEL_PAUSE) {
					backgroundMode = BGMODE_PAUSE;
					GameController.getInstance().pauseGame();
				} //if
				
				showMenu(target);
			} break;
			// ====================================================================
			case ACTION_SHOW_POPUP: {
				showPopup(target);
			} break;
			// ====================================================================
			case ACTION_HIDE_POPUP: {
				hidePopup();
			} break;
			// ====================================================================
			case ACTION_PROCEED_TO: {
				// Closes whichever popup or result dialog is open and re-enables the dialog layer
				// that openPauseMenu may have disabled. Only then is the target handed to the game
				// controller.
				if (popupType != POPUP_NONE) {hidePopup();}
				if (resultType != RESULT_NONE) {hideDialog();}
				
				dialogLayer.setActive(true);
				GameController.getInstance().setNextState(target);
			} break;
			// ====================================================================
			case ACTION_RESUME_GAME: {
				// Switches to the game backdrop and the level page before the game controller
				// resumes, so the pause page is gone by then and showMenu has switched the dialog
				// layer back on.
				backgroundMode = BGMODE_GAME;
				showMenu(MENU_LEVEL);
				GameController.getInstance().resumeGame();
			} break;
			// ====================================================================
			case ACTION_LEAVE_LEVEL: {
				showPopup(POPUP_ABANDON);
			} break;
			// ====================================================================
			case ACTION_EXIT_GAME: {
				AppController.saveAndQuit();
			} break;
			// ====================================================================
			case ACTION_TOGGLE_SOUND: {
				// Each tap flips the music on or off and stops or starts the player to match.
				if (SaveData.getInstance().isMusicOn()) {
					SaveData.getInstance().setMusicOff();
					// A MediaException is only printed; the saved setting has already flipped by
					// then.
					try {MusicPlayer.getInstance().stop();} catch (MediaException e) {e.printStackTrace();}
				} else {
					SaveData.getInstance().setMusicOn();
					try {MusicPlayer.getInstance().play();} catch (MediaException e) {e.printStackTrace();}
				} //if-else
			} break;
			// ====================================================================
			case ACTION_TOGGLE_VIBRA: {
				// Flips the vibra setting. A short vibration confirms the change
				// only when vibra is turned on.
				SaveData.getInstance().setVibraOn(!SaveData.getInstance().isVibraOn());
				
				if (SaveData.getInstance().isVibraOn()) {
					AppController.vibrate(400);
				} //if
			} break;
			// ====================================================================
			case ACTION_ENABLE_SOUNDS: {
				// Accepting sound: the music goes on and the game controller's audio starts.
				// introShown keeps the title menu from asking again.
				SaveData.getInstance().setMusicOn();
				// This case starts the game controller's audio object, not MusicPlayer as
				// ACTION_TOGGLE_SOUND does.
				try {GameController.getInstance().getAudio().play();} catch (MediaException e) {e.printStackTrace();}
				hidePopup();
				
				MenuScreen.introShown = true;
			} break;
			// ====================================================================
			case ACTION_CONFIRM_LEVEL: {
				// Asks the level-select widget to enter whichever level it has selected.
				GameController.getInstance().getPlayScreen().enterSelectedLevel();
			} break;
			// ====================================================================
			case ACTION_NEW_GAME: {
				// Closes the new-game confirmation when that popup is the source; from the title's
				// PLAY button no popup is open.
				if (popupType != POPUP_NONE) {hidePopup();}
				
				// Progress is wiped before the intro page is built, and level 0 is preselected for
				// the level select that the intro's tick opens.
				SaveData.getInstance().reset();
				GameController.getInstance().getPlayScreen().setSelectedLevel(0);
				showMenu(MENU_LEVEL_INTRO);
			} break;
			// ====================================================================
			case ACTION_CLOSE_HINT: {
				// Closes the tutorial dialog before the game controller is told the hint is
				// closed.
				if (resultType != RESULT_NONE) {hideDialog();}
				GameController.getInstance().closeHint();
			} break;
			// ====================================================================
			case ACTION_RESTART_LEVEL: {
				if (resultType != RESULT_NONE) {hideDialog();}
				GameController.getInstance().resetLevel();
			} break;
			// ====================================================================
			case ACTION_PURCHASE: {
				// Starts a purchase; this case and ACTION_RESTORE change no page or popup here.
				PaymentManager.getInstance().purchase();
			} break;
			// ====================================================================
			case ACTION_RESTORE: {
				PaymentManager.getInstance().restore();
			} break;
			// ====================================================================
			case ACTION_CLOSE_PURCHASE:
			case 32: {
				// Closes the purchase or restore notice and rebuilds the title page, whose PLAY
				// button is chosen again from the current save data.
				hidePopup();
				showMenu(MENU_TITLE);
			} break;
			// ====================================================================
			case ACTION_HIDE_DIALOG: {
				hideDialog();
			} break;
			// ====================================================================
			case ACTION_DISABLE_SOUNDS: {
				// Declining sound: the music stays off, the popup closes and the question counts
				// as answered.
				SaveData.getInstance().setMusicOff();
				hidePopup();
				MenuScreen.introShown = true;
			} break;
			// ====================================================================
			case ACTION_OPEN_STORE: {
				System.gc();
				GMidlet.openUrl("http://store.ovi.mobi");
				System.gc();
				AppController.saveAndQuit();
				System.gc();
				GMidlet.openUrl("http://store.ovi.mobi");
			} break;
			// ====================================================================
		} //switch
	} // handleAction()
	
	/**
	 * Stacks the group's children top to bottom with offset pixels between them and centers the
	 * stack both ways inside the group. Four 40 pixel buttons with offset 10 in a 320 high group:
	 * each slot is 50, the stack is 4 * 50 - 10 = 190, and the buttons start at (320 - 190) >> 1 =
	 * 65, 115, 165 and 215. An empty group is left as it is.
	 */
	private static void layoutButtons(final WidgetGroup group, final int offset) {
		if (group.getChildCount() == 0) {return;}
		
		// Every slot uses the first child's height, so all buttons in one group must share a
		// height for the spacing to stay even.
		final int buttonHeight = ((Widget)group.getChild(0)).getHeight();
		final int fullHeight = offset + buttonHeight;
		
		final int fullGroupHeight = group.getChildCount()*fullHeight - offset;
		
		// Shift binds looser than minus, so this is (group height - stack height) >> 1.
		int wY = group.getHeight() - fullGroupHeight >> 1;
		Widget child;
		
		for (int i = 0; i < group.getChildCount(); ++i) {
			// Center the child.
			(child = (Widget)group.getChild(i)).setX(
					group.getWidth() - child.getWidth() >> 1);
			child.setY(wY);
			wY += fullHeight;
		} //for
	} // layoutButtons()
	
	/**
	 * Maps the back key onto the action a tap would fire for whatever is open, so back and tap
	 * behave alike.
	 */
	public final void onBackKey() {
		System.out.println("BackKeyPressed " + currentMenu);
		
		// The back key is ignored while any pending task is queued.
		if (pendingPopups.size() != 0) {
			// If there's a pending popup, do not intervene.
		} else {
			// A result dialog outranks a popup, because resultType is checked first.
			if (popupType != POPUP_NONE || resultType != RESULT_NONE) {
				if (resultType == RESULT_NONE) {
					switch (popupType) {
						case POPUP_QUIT:
						case 1:
						case POPUP_ABANDON:
						case POPUP_NEW_GAME:
						case POPUP_PAYMENT_ERROR: {
							handleAction(ACTION_HIDE_POPUP, -1);
						} break;
						// The back key answers the sound question with No, so it is marked
						// answered and the music stays off.
						case POPUP_ENABLE_SOUNDS: {
							handleAction(ACTION_DISABLE_SOUNDS, -1);
						} break;
						case POPUP_PURCHASE:
						case POPUP_RESTORE: {
							handleAction(ACTION_CLOSE_PURCHASE, -1);
						} break;
					} //switch
				} else {
					switch (resultType) {
						case RESULT_WIN: {
							// Same targets as tapping the win and game-over dialogs, 1 and 2.
							handleAction(ACTION_PROCEED_TO, 1);
						} break;
						case RESULT_GAME_OVER: {
							handleAction(ACTION_PROCEED_TO, 2);
						} break;
						case RESULT_TUTORIAL: {
							handleAction(ACTION_CLOSE_HINT, -1);
						} break;
						case RESULT_LIFE_LOST: {
							handleAction(ACTION_RESTART_LEVEL, -1);
						} break;
					} //switch
				} //if-else
			} else {
				// With nothing open, each page goes to its parent: the title asks to quit, the
				// top-level pages return to the title, the text pages to help, the pause page
				// resumes and the level page pauses.
				switch (currentMenu) {
					case MENU_TITLE: {
						handleAction(ACTION_SHOW_POPUP, POPUP_QUIT);
					} break;
					case MENU_SETTINGS:
					case MENU_PLAY:
					case MENU_HELP:
					case MENU_LEVEL_SELECT:
					case MENU_LEVEL_INTRO:
					case MENU_OVI_STORE: {
						handleAction(ACTION_SHOW_MENU, MENU_TITLE);
					} break;
					case MENU_STORY:
					case MENU_RULES:
					case MENU_TOOLS_HELP:
					case MENU_CREDITS: {
						handleAction(ACTION_SHOW_MENU, MENU_HELP);
					} break;
					case MENU_LEVEL_PAUSE: {
						handleAction(ACTION_RESUME_GAME, -1);
					} break;
					case MENU_LEVEL: {
						// Pauses the game as openPauseMenu does, but without switching the dialog
						// layer off.
						handleAction(ACTION_SHOW_MENU, MENU_LEVEL_PAUSE);
					} break;
				} //switch
			} //if-else
		} //if-else
	} // onBackKey()
	
	/**
	 * When hidden, this records whether music was playing, shows the off item on the screens that
	 * have a sound toggle, stops the player and turns the music off. On return, music restarts
	 * only if it was playing before.
	 */
	public final void onVisibilityChanged(final boolean hidden) {
		if (hidden) { // going to the background: remember and silence the music
			musicWasOn = 0;
			// Records whether music was on. A second hide without a show in between records 0,
			// because the first hide already turned it off.
			musicWasPlaying = SaveData.getInstance().isMusicOn() ? 1 : 0;
			
			// soundToggle can still point at a toggle from a page no longer shown, so it is only
			// changed on the two pages that build one; item 1 shows the off text.
			if (currentMenu == MENU_LEVEL_PAUSE || currentMenu == MENU_SETTINGS) {
				if (soundToggle != null)
					soundToggle.select(1);
			}
			
			// The player is stopped only when music was on; a MediaException is only printed.
			if (SaveData.getInstance().isMusicOn()) {
				try {MusicPlayer.getInstance().stop();} catch (MediaException e) {e.printStackTrace();}
			} //if
			// Set even if music was already off, so the mode always matches the stopped player.
			SaveData.getInstance().setMusicOff();
		} else {
			if (musicWasOn == 1) {
				SaveData.getInstance().setMusicSuspended();
			} else if (musicWasPlaying == 1) {
				// When music was on at the last hide, the music mode goes back on and the player
				// restarts; otherwise the music stays off.
				SaveData.getInstance().setMusicOn();
				try {MusicPlayer.getInstance().play();} catch (MediaException e) {e.printStackTrace();}
			} //if
			
			// The toggle goes back to item 0, the music text, only when music ended up on after
			// the checks above.
			if ((currentMenu == MENU_LEVEL_PAUSE || currentMenu == MENU_SETTINGS) && 
					SaveData.getInstance().isMusicOn()) {
				if (soundToggle != null)
					soundToggle.select(0);
			}
		} //if-else
	} // onVisibilityChanged()
	
	
	
	/**
	 * Page ids, stored in currentMenu and passed as targets of ACTION_SHOW_MENU; popup, result and
	 * action ids are kept in separate fields, so equal numbers across these groups never clash.
	 */
	private static final int MENU_ANIMATION = 0;
	private static final int MENU_TITLE = 1;
	private static final int MENU_SETTINGS = 2;
	private static final int MENU_PLAY = 3;
	private static final int MENU_HELP = 5;
	private static final int MENU_STORY = 6;
	private static final int MENU_RULES = 7;
	private static final int MENU_TOOLS_HELP = 8;
	private static final int MENU_CREDITS = 9;
	private static final int MENU_LEVEL_PAUSE = 11;
	private static final int MENU_LEVEL = 12;
	private static final int MENU_LEVEL_SELECT = 13;
	private static final int MENU_LEVEL_INTRO = 14;
	private static final int MENU_OVI_STORE = 15;
	
	
	/**
	 * Equals the initial popupType, so a new screen starts with no popup open.
	 */
	private static final int POPUP_NONE = -1;
	
	private static final int POPUP_QUIT = 0;
	private static final int POPUP_ABANDON = 2;
	private static final int POPUP_ENABLE_SOUNDS = 4;
	private static final int POPUP_NEW_GAME = 6;
	private static final int POPUP_PAYMENT_ERROR = 9;
	private static final int POPUP_PURCHASE = 10;
	private static final int POPUP_RESTORE = 11;
	
	
	/**
	 * Equals the initial resultType, so a new screen starts with no result dialog open.
	 */
	private static final int RESULT_NONE = -1;
	private static final int RESULT_WIN = 3;
	private static final int RESULT_GAME_OVER = 5;
	private static final int RESULT_TUTORIAL = 7;
	private static final int RESULT_LIFE_LOST = 8;
	
	
	/**
	 * Each action ID is passed to setTarget along with a target and handled in handleAction.
	 */
	private static final int ACTION_DUMMY = -1;
	
	/**
	 * The meaning of the target that comes with each action depends on the action: a page id for
	 * ACTION_SHOW_MENU, a popup id for ACTION_SHOW_POPUP, a game controller state for
	 * ACTION_PROCEED_TO, and -1 where it is not read.
	 */
	private static final int ACTION_SHOW_MENU = 2;
	private static final int ACTION_SHOW_POPUP = 3;
	private static final int ACTION_HIDE_POPUP = 4;
	private static final int ACTION_PROCEED_TO = 5;
	private static final int ACTION_RESUME_GAME = 9;
	private static final int ACTION_LEAVE_LEVEL = 12;
	private static final int ACTION_EXIT_GAME = 15;
	
	private static final int ACTION_TOGGLE_SOUND = 16;
	private static final int ACTION_TOGGLE_VIBRA = 18;
	private static final int ACTION_ENABLE_SOUNDS = 24;
	private static final int ACTION_CONFIRM_LEVEL = 25;
	private static final int ACTION_NEW_GAME = 26;
	private static final int ACTION_CLOSE_HINT = 27;
	private static final int ACTION_RESTART_LEVEL = 28;
	
	private static final int ACTION_PURCHASE = 29;
	private static final int ACTION_RESTORE = 30;
	private static final int ACTION_CLOSE_PURCHASE = 31;
	private static final int ACTION_HIDE_DIALOG = 35;
	private static final int ACTION_DISABLE_SOUNDS = 36;
	private static final int ACTION_OPEN_STORE = 37;
	
	// ---------------------------------------------------------
} //class MenuScreen
