/*
 * Keeps a level's tile grid, indexed [col][row], in two layers: tileIds as loaded, and tileCodes
 * as the live state that game events rewrite. Parallel grids hold the animations and static frames
 * to draw. buildTiles must run after tileIds and tileSize are set, and before any place, remove or
 * trigger method, because it allocates every per-cell array. Each event method writes a new code
 * into tileCodes and sets or clears a visual, often in a cell offset from the logical one. Frames
 * and animations come from AssetCache, with atlas 43 loaded up front.
 */
package unnamed;

import java.util.Vector;

public final class LevelMap {
	
	private AssetCache resources;

	/**
	 * tileSize is read each time an animation is placed, so it must be set before buildTiles or
	 * the offsets in setSprite come out zero.
	 */
	public int tileSize;
	
	LevelScene level;
	/** level map; values denote tiles kind */
	int[][] tileIds = null;
	/** active level map; values denote tiles kind */
	int[][] tileCodes = null;
	/**
	 * Animated visuals live in tileSprites and static frames in tileImages; clearSprite empties
	 * only the latter.
	 */
	Animation[][] tileSprites = null;
	SpriteFrame[][] tileImages = null;
	/**
	 * Scratch value shared by every setSprite call and copied into the animation at once.
	 */
	private Position tileOffset = new Position();
	/**
	 * Set by buildTiles to the last cell holding tile 11, scanning column by column.
	 */
	Position hamsterPosition;
	Vector changedTiles = new Vector();
	
	
	
	public LevelMap(LevelScene level) {
		this.level = level;
		this.resources = AssetCache.getInstance();
		resources.loadAtlas(43);
	}
	
	
	
	final void buildTiles(ItemHud itemHud) {
		// The first dimension is columns and the second rows; the map needs at least one column.
		int mapWidth = tileIds.length;
		int mapHeight = tileIds[0].length;
		tileCodes = new int[mapWidth][mapHeight];
		tileSprites = new Animation[mapWidth][mapHeight];
		tileImages = new SpriteFrame[mapWidth][mapHeight];
		changedTiles.removeAllElements();
		
		for (int col = 0; col < mapWidth; col++) {
			for (int row = 0; row < mapHeight; row++) {
				int tile = tileIds[col][row];
				tileCodes[col][row] = tile;
				
				if (tile == 0) {
					continue;
				}
				
				if (tile == 11) {
					hamsterPosition = new Position(col, row);
				}
				
				// Tiles 15, 17, 18, 26, 29, 30 and 31 get an animation; other collectibles get a
				// static frame from loadTileImage.
				if (TileTypes.isCollectible(tile) || tile == 15 || tile == 17 || tile == 18) {
					if (tile == 15 || tile == 17 || tile == 18 || tile == 26 || tile == 29 || tile == 30 || tile == 31) {
						int animIndex = 0;
						switch (tile) {
						case 15: //fire
							animIndex = 1;
							break;
						case 17: //trap door
							animIndex = 25;
							break;
						case 18: //snare
							animIndex = 21;
							break;
						case 26: //pusher
							animIndex = 20;
							break;
						case 29: //fire extinguisher
							animIndex = 3;
							break;
						case 30: //trampoline
							animIndex = 23;
							break;
						case 31: //hair dryer
							animIndex = 4;
							break;
						default:
							Resources.assertTrue(false);
							break;
						}

						// Each trap also preloads the follow-up animation played later: fire 2 and
						// 3 for extinguishFire, trap door 26 for triggerTrapDoor, and snare 22 for
						// triggerSnare.
						switch (tile) {
						case 15: // fire
							this.resources.loadAnimation(1);
							this.resources.loadAnimation(2);
							this.resources.loadAnimation(3);
							break;
						case 17: // trap door
							this.resources.loadAnimation(25);
							this.resources.loadAnimation(26);
							break;
						case 18: // snare
							this.resources.loadAnimation(21);
							this.resources.loadAnimation(22);
							break;
						default:
							Resources.assertTrue(false);
							break;
						}
						
						placeSprite(animIndex, col, row);
					} else {
					    // only non-animated
					    this.loadTileImage(tile, col, row);
					}
				}
				
				// Wall tiles add to their button count only while the hud is inactive. The hud is
				// then marked active, so building again does not count them twice.
				if (!itemHud.active && TileTypes.isWall(tile)) {
					Pose button = (Pose) itemHud.buttons.get(new Integer(tile));
					button.count++;
				}
			}
		}
		itemHud.active = true;
	}
	
	
	
	public final void triggerTrapDoor(int col, int row) {
		// Only a trap door still live in tileCodes replays; animation 26 is drawn one tile below.
		if (tileCodes[col][row] == 17) {
			placeSprite(26, col, row);
		}
	}
	
	
	
	private void clearSprite(int col, int row) {
		tileImages[col][row] = null;
	}
	
	

	/**
	 * Maps a tile kind to "<name>.png" in atlas 43 and stores that frame in tileImages; kinds not
	 * listed trip assertTrue.
	 */
	private void loadTileImage(int kind, int col, int row) {
		SpriteFrame [] column = tileImages[col];
		String name;
		switch (kind) {
		case 0: name = "none"; break;
		case 11: name = "hamster"; break;
		case 12: name = "exit"; break;
		case 14: name = "water_fall"; break;
		case 15: name = "fire"; break;
		case 16: name = "water"; break;
		case 17: name = "trap_door"; break;
		case 18: name = "snare"; break;
		case 19: name = "rock"; break;
		case 20: name = "high_tree"; break;
		case 21: name = "fallen_tree"; break;
		case 22: name = "palling"; break;
		case 24: name = "unknown"; break;
		case 26: name = "pusher"; break;
		case 27: name = "carrot"; break;
		case 28: name = "bridge"; break;
		case 29: name = "fire_extinguisher"; break;
		case 30: name = "trampoline"; break;
		case 31: name = "hair_dryer"; break;
		case 32: name = "boat"; break;
		case 33: name = "ladder"; break;
		case 34: name = "parachute"; break;
		case 35: name = "flat"; break;
		case 36: name = "up"; break;
		case 37: name = "down"; break;
		case 38: name = "skates"; break;
		case 42: name = "apple"; break;
		case 43: name = "cherry"; break;
		case 44: name = "strawberry"; break;
		case 45: name = "banana"; break;
		case 46: name = "watermelon"; break;
		case 47: name = "ski"; break;
		case 48: name = "void_space"; break;
		case 49: name = "magic_ground"; break;
		case 50: name = "tramp on"; break;
		case 51: name = "parachute on"; break;
		case 52: name = "ladder on"; break;
		case 53: name = "hair dryer on"; break;
		case 54: name = "pusher on"; break;
		case 55: name = "ski on"; break;
		default:
			Resources.assertTrue(false);
			name = "";
			break;
		}
		column[row] = this.resources.getSprite(43, name + ".png");
	}
	
	
	
	private void placeSprite(int index, int col, int row) {
		setSprite(index, col, row, true);
	}
	
	
	
	private void setSprite(int index, int col, int row, boolean show) {
		tileSprites[col][row] = this.resources.getAnimation(index);
		// draw offset of the animation relative to its tile
		switch (index) {
		// With tileSize 16, animations 1 and 2 draw at (0, -16), animation 3 at (-16, -16), 25 and
		// 26 at (0, 16), and every other animation on the tile itself.
		case 1:
		case 2:
			this.tileOffset.x = 0;
			this.tileOffset.y = -this.tileSize;
			break;
		case 3:
			this.tileOffset.x = -this.tileSize;
			this.tileOffset.y = -this.tileSize;
			break;
		case 25:
		case 26:
			this.tileOffset.x = 0;
			this.tileOffset.y = this.tileSize;
			break;
		default:
			this.tileOffset.x = 0;
			this.tileOffset.y = 0;
		}
		// The show flag goes into setShowWhenDone. extinguishFire passes false for the smoke cell
		// above the fire.
		tileSprites[col][row].setShowWhenDone(show);
		tileSprites[col][row].setOffsetX(this.tileOffset.x);
		tileSprites[col][row].setOffsetY(this.tileOffset.y);
		tileSprites[col][row].restart();
	}
	
	
	
	public final void extinguishFire(int col, int row) {
		// Code 0 means the cell no longer holds fire. Animation 2 plays here and 3 in the row
		// above, so row must be at least 1.
		tileCodes[col][row] = 0;
		placeSprite(2, col, row);
		setSprite(3, col, row - 1, false);
	}
	
	
	
	public final void placeBridge(int col, int row) {
		// The bridge goes in the next row, or two rows down when a trap door sits directly under
		// the cleared cell: for row 5 with a trap door at row 6, it lands on row 7. That cell and
		// the one to its right become code 49, so col + 1 must be inside the map.
		tileCodes[col][row] = 0;
		if (tileCodes[col][row + 1] == 17) {
			row++;
		}
		row++;
		
		loadTileImage(28, col, row);
		markMagicGround(col, row);
		markMagicGround(col + 1, row);
	}
	
	
	
	private void markMagicGround(int col, int row) {
		tileCodes[col][row] = 49;
	}
	
	
	
	/**
	 * The boat image goes one column left and two rows up (needs col >= 1, row >= 2).
	 * removeBoat clears the same shifted cell.
	 */
	public final void placeBoat(int col, int row) {
		tileCodes[col][row] = 56;
		loadTileImage(32, col - 1, row - 2);
	}
	
	
	
	public final void placeSkates(int col, int row) {
		// Code 57 with the skates frame in the same cell; removeSkates undoes both.
		tileCodes[col][row] = 57;
		loadTileImage(38, col, row);
	}
	
	
	
	public final void removeBoat(int col, int row) {
		clearSprite(col - 1, row - 2);
		tileCodes[col][row] = 0;
	}
	
	
	
	public final void removeSkates(int col, int row) {
		clearSprite(col, row);
		tileCodes[col][row] = 0;
	}
	
	
	
	public final void placeTrampolineOn(int col, int row) {
		// Code 50 with animation 23 in the cell; bounceTrampoline later replays 24 there without
		// touching the code.
		tileCodes[col][row] = 50;
		placeSprite(23, col, row);
	}
	
	
	
	/**
	 * The image goes one row above, the cell that removeParachute empties.
	 */
	public final void placeParachuteOn(int col, int row) {
		tileCodes[col][row] = 51;
		loadTileImage(34, col, row - 1);
	}
	
	
	
	public final void removeParachute(int col, int row) {
		tileCodes[col][row] = 0;
		clearSprite(col, row - 1);
	}
	
	
	
	public final void bounceTrampoline(int col, int row) {
		placeSprite(24, col, row);
	}
	
	
	
	public final void triggerSnare(int col, int row) {
		// Code 0 removes the snare from the live map while animation 22 plays.
		tileCodes[col][row] = 0;
		placeSprite(22, col, row);
	}
	
	
	
	public final void placeHairDryerOn(int col, int row) {
		// Code 53 here, with animation 4 in the row above, so row must be at least 1.
		tileCodes[col][row] = 53;
		placeSprite(4, col, row - 1);
	}
	
	
	
	public final void placePusherOn(int col, int row) {
		// Code 54 here, with animation 20 in the row above, so row must be at least 1.
		tileCodes[col][row] = 54;
		placeSprite(20, col, row - 1);
	}
	
	
	
	/**
	 * The ski image sits two rows up. removeSki clears the same cell, so both need row >=
	 * 2.
	 */
	public final void placeSkiOn(int col, int row) {
		tileCodes[col][row] = 55;
		loadTileImage(47, col, row - 2);
	}
	
	
	
	public final void removeSki(int col, int row) {
		tileCodes[col][row] = 0;
		clearSprite(col, row - 2);
	}
	
	
	
	/**
	 * The animation goes one column left, the cell that clearTutorialArrow empties.
	 */
	public final void placeTutorialArrow(int col, int row) {
		placeSprite(27, col - 1, row);
	}
	
	
	
	public final void clearTutorialArrow(int col, int row) {
		// The arrow is an animation, so this nulls tileSprites instead of calling clearSprite,
		// which touches only tileImages.
		tileSprites[col -1][row] = null;
	}
}
