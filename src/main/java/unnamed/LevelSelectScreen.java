/*
 * Shows a horizontally scrolling world map with one marker per level, the selected level's name in
 * a banner, and a hamster sprite over the selected marker. markerPositions holds interleaved x and
 * y map coordinates, 30 pairs indexed by zero-based level. The scroll lives in the Scroller, whose
 * position is folded into getX, so painting and hit-testing both follow it. setBounds must run
 * before input, update or paint, since it loads the map images and creates the scroller. A tap on
 * an unlocked marker selects it, and a second tap on the selected marker enters the level.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelSelectScreen extends WidgetGroup {

	private static final int[] markerPositions = 
		{31,183,87,198,131,184,57,91,96,
		103,136,107,247,117,288,123,284,245,223,
		231,380,119,415,141,454,157,496,165,534,
		153,553,119,558,80,597,99,613,135,650,
		111,692,188,703,224,752,204,794,199,
		835,234,911,226,928,190,892,165,850,149,
		807,139};
	
	private ImageWidget mapPanel = null;
	private SpriteFrame hamsterSprite = null;
	private Scroller scroller = null;
	private Image activeMarker = null;
	private Image completedMarker = null;
	private Image mapImage = null;
	/**
	 * Zero-based level index, or -1 for none.
	 */
	private int selectedLevel = -1;
	/**
	 * Set when a press lands on a marker, so the drag that follows does not scroll the map.
	 */
	private boolean pointerHandled = false;
	private Sprite nameBanner = null;
	private String levelName = "";
	private Font font = null;
	
	
	
	public LevelSelectScreen(MenuScreen host) {
		super(host);
		setEnabled(true);
		enableClipping(true);
		
		AssetCache res = AssetCache.getInstance();
		res.loadAtlas(44);
		hamsterSprite = res.getSprite(44, "hamster_small.png");//$NON-NLS-1$
	    font = GameController.getInstance().getFont(0);
	    nameBanner = new Sprite(res.getSprite(44, "level_name_bg.png"));//$NON-NLS-1$
	    // Centered on a 240-pixel-wide screen and placed half its own height from the top.
	    nameBanner.setX((240 - nameBanner.getWidth()) / 2);
	    nameBanner.setY(nameBanner.getHeight() / 2);

	    setSelectedLevel(SaveData.getInstance().getSelectedLevel());
	}
	
	
	
	public final void setSelectedLevel(int index) {
		this.selectedLevel = index;
		if (selectedLevel != -1) {
			// Switches on index + 1 so the cases match level numbers; -1 leaves levelName
			// unchanged.
			switch (selectedLevel + 1) {
			case 1:levelName ="Forest Entrance";break; 
			case 2:levelName ="Harvesting Tree Fruits";break;
			case 3:levelName ="Is there a way out?";break;
			case 4:levelName ="Aztec Island";break;
			case 5:levelName ="There are pyramids";break;
			case 6:levelName ="Montezuma's revenge";break;
			case 7:levelName ="Avoid the Snakes";break;
			case 8:levelName ="Fruit Rush";break;
			case 9:levelName ="It's too hot here";break;
			case 10:levelName ="Eruption imminent";break;
			case 11:levelName ="It's Winter already!";break;
			case 12:levelName ="Snowy Forest";break;
			case 13:levelName ="Sloped down";break;
			case 14:levelName ="Up & Down thru the Snow";break;
			case 15:levelName ="Lots of Fruits here!";break;
			case 16:levelName ="Caving in";break;
			case 17:levelName ="Fruity Iceberg";break;
			case 18:levelName ="Skiing Experience";break;
			case 19:levelName ="Caverns of Snow";break;
			case 20:levelName ="Going out";break;
			case 21:levelName ="Deep into the Forest";break;
			case 22:levelName ="Jumpy";break;
			case 23:levelName ="Skiing in the Sky";break;
			case 24:levelName ="Snow Everywhere";break;
			case 25:levelName ="Put your Skis On";break;
			case 26:levelName ="Slide";break;
			case 27:levelName ="Going Deeper";break;
			case 28:levelName ="Ladder Heaven Underground";break;
			case 29:levelName ="Icy Road";break;
			case 30:levelName ="Surface Nearby";break;
			default: Resources.assertTrue(false);levelName =" ";break;
			}
		}
	}
	
	
	/**
	 * Ignores its arguments: the bounds become the map image's width by 280, at the origin.
	 */
	public final void setBounds(int x, int y, int width, int height) {
		mapPanel = new ImageWidget(host);
		try {
			mapImage = Image.createImage("/levelSelector/map.png");
			activeMarker = Image.createImage("/levelSelector/point_active.png");
			completedMarker = Image.createImage("/levelSelector/point_completed.png");
		} catch (IOException e) { }
		mapPanel.setImage(mapImage);
		addAligned(mapPanel, Graphics.TOP | Graphics.LEFT);
		
		scroller = new Scroller();
		scroller.configure(mapImage.getWidth() / 4, 0, 600.0F, 100.0F);
		scroller.setViewLength(mapImage.getWidth());
		scroller.setMinPosition(240);
		scroller.disableSnap(false);
		super.setBounds(0, 0, mapImage.getWidth(), 280);
	}
	
	
	
	public final void updateScroll() {
		if (selectedLevel != -1) {
			// center the selected marker on the 240 pixel wide screen
			int scroll = markerPositions[selectedLevel << 1] - 120 + 17;
			if (scroll < 0) {
				scroll = 0;
			} else if (scroll > (mapImage.getWidth() - 240)) {
				scroll = mapImage.getWidth() - 240;
			}
			scroller.setPosition(-scroll);
		}
	}
	
	
	
	public final void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
	  
		int keyIndex = -1;  
		// Markers are hit-tested only while the scroller is nearly still; otherwise the press goes
		// to the scroller.
		if (Math.abs(scroller.getVelocity()) < 20) {
			int localY = y;
			int localX = x;
			// Subtracting getX turns the screen x into a map x, undoing the scroll; y is used as
			// is.
			localX -= getX();
			keyIndex = -1;
			
			for (int i = 0; i < (markerPositions.length >> 1); i++) {
				// The box passed is 34 pixels square, with its corner 9 pixels left of and above
				// the stored marker point.
				if (Sprite.isInside(localX, localY, 
									markerPositions[i << 1] + 8 - 17,
									markerPositions[(i << 1) + 1] + 8 - 17,
									34,
									34)) {
				   
				   keyIndex = i;
				   break;
				}
			}
		}
	  
		if (keyIndex != -1) {
			// A hit on a locked marker is still consumed. On an unlocked marker, the first tap
			// selects it and a tap on the already-selected marker enters it.
			pointerHandled = true;
			int oldSelectedLevel = selectedLevel;
			if (SaveData.getInstance().isUnlocked(keyIndex)) {
				setSelectedLevel(keyIndex);
				if (selectedLevel == oldSelectedLevel) {
					enterSelectedLevel();
				} 
			}
		} else {
			pointerHandled = false;
			scroller.press(x, y);
		}
	}
	
	
	
	public final void pointerDragged(int x, int y) {
		if (pointerHandled) {
			return;
		}
		super.pointerDragged(x, y);
		scroller.drag(x);
	}
	
	
	
	public final void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		if (scroller != null) {
			scroller.release();
		}
	}
	
	
	
	public final void update(float deltaTime) {
		super.update(deltaTime);
		if (scroller != null) {
			scroller.update(deltaTime);
		}
	}
	
	
	
	public final void paint(Graphics g, int x, int y) {
		super.paint(g, x, y);
		
		nameBanner.draw(g);
		if (levelName != null) {
			font.drawString(g,levelName,
							nameBanner.getX() + (nameBanner.getWidth() >> 1),
							nameBanner.getY(),
							Graphics.TOP | Graphics.HCENTER);
		}
	  
		for (int i = 0; i < (markerPositions.length >> 1); i++) {
			// Completed markers draw 3 pixels higher than unlocked ones; locked markers are not
			// drawn.
			if (SaveData.getInstance().isAchieved(i)) {
				g.drawImage(completedMarker,
						markerPositions[i << 1] + getX(),
						markerPositions[(i << 1) + 1] - 3,
						Graphics.TOP | Graphics.LEFT);
			} else if (SaveData.getInstance().isUnlocked(i)) {
				g.drawImage(activeMarker,
						markerPositions[i << 1] + getX(),
						markerPositions[(i << 1) + 1],
						Graphics.TOP | Graphics.LEFT);
			}
		}
		if (selectedLevel != -1) {
			// The hamster is raised by half its height above the selected marker's point.
			hamsterSprite.draw(g, 
							markerPositions[selectedLevel << 1] + getX(),
					   		markerPositions[(selectedLevel << 1) + 1] - (hamsterSprite.getHeight() >> 1));
		}
	}

	

	public final int getX() {
		// Adding the scroller position, which updateScroll sets to the negated scroll, shifts the
		// map and every marker drawn with getX to the left as it scrolls.
		return super.getX() + scroller.getPosition();
	}

	
	
	public final int getLevelNumber() {
		// Returns 0 when no level is selected.
		return selectedLevel + 1;
	}

	
	
	public final void enterSelectedLevel() {
		if (selectedLevel != -1) {
			if (SaveData.getInstance().isUnlocked(selectedLevel)) {
				// Requests state 0 only when a level is selected and unlocked.
				GameController.getInstance().setNextState(0);
			}
		}
	}

	
	
	public final void releaseImages() {
		// Drops the map widget and images; setBounds loads them again.
		clearChildren();
		activeMarker = null;
		completedMarker = null;
		mapImage = null;
	}
}
