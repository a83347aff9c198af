/*
 * Holds a tile's column, text index and optional placed cell, and sorts integer kind codes into
 * wall, spring, hazard and collectible groups that share no kind.
 */
package unnamed;

public class TileTypes {
	
	public int column;
	public int textIndex;
	
	public boolean placeable;
	public int cellX;
	public int cellY;
	
	/**
	 * Every index starts at -1 and placeable at false.
	 */
	public TileTypes(TutorialHints hints) {
		this.column = -1;
		this.textIndex = -1;
		this.placeable = false;
		this.cellX = -1;
		this.cellY = -1;
	}
	
	/**
	 * Sets only the cell; column and textIndex are left unchanged.
	 */
	public final void setCell(int x, int y) {
	    this.placeable = true;
	    this.cellX = x;
	    this.cellY = y;
	}

	/**
	 * Leaves all fields at Java defaults, 0 and false, not -1.
	 */
	public TileTypes() {
		
	}

	/**
	 * Walls are kinds 26 to 34 plus 38, 47 and 52.
	 */
	public static boolean isWall(int kind) {
		if (kind == 26) {
			return true;
		}
		if (kind == 27) {
			return true;
		}
		if (kind == 28) {
			return true;
		}
		if (kind == 29) {
			return true;
		}
		if (kind == 30) {
			return true;
		}
		if (kind == 31) {
			return true;
		}
		if (kind == 32) {
			return true;
		}
		if (kind == 33) {
			return true;
		}
		if (kind == 34) {
			return true;
		}
		if (kind == 38) {
			return true;
		}
		if (kind == 47) {
			return true;
		}
		if (kind == 52) {
			return true;
		}
		
		return false;
	}

	public static boolean isSpring(int kind) {
		if (kind == 12) {
			return true;
		}

		return false;
	}

	/**
	 * Hazards are kinds 14 to 22 plus 48.
	 */
	public static boolean isHazard(int kind) {
		if (kind == 14) {
			return true;
		}
		if (kind == 15) {
			return true;
		}
		if (kind == 16) {
			return true;
		}
		if (kind == 17) {
			return true;
		}
		if (kind == 18) {
			return true;
		}
		if (kind == 19) {
			return true;
		}
		if (kind == 20) {
			return true;
		}
		if (kind == 21) {
			return true;
		}
		if (kind == 22) {
			return true;
		}
		if (kind == 48) {
			return true;
		}

		return false;
	}

	/**
	 * Collectibles are kinds 42 to 46; any other value gives false.
	 */
	public static boolean isCollectible(int kind) {
		if (kind == 42) {
			return true;
		}
		if (kind == 43) {
			return true;
		}
		if (kind == 44) {
			return true;
		}
		if (kind == 45) {
			return true;
		}
		if (kind == 46) {
			return true;
		}

		return false;
	}
}
