package unnamed;

public class Cursor {
	
	public int x;
	public int y;
	
	public boolean targeted;
	public int targetX;
	public int targetY;
	
	/**
	 * Position and target start at -1, with no target set.
	 */
	public Cursor(LevelMap2 levelMap) {
		this.x = -1;
		this.y = -1;
		this.targeted = false;
		this.targetX = -1;
		this.targetY = -1;
	}
	
	/**
	 * Sets only the target; x and y are left unchanged.
	 */
	public final void setTarget(int x, int y) {
	    this.targeted = true;
	    this.targetX = x;
	    this.targetY = y;
	}

	/**
	 * Leaves the coordinates at 0 rather than -1.
	 */
	public Cursor() {
		
	}

	/**
	 * Matches only 26 to 34, 38, 47 and 52; other values between them return false.
	 */
	public static boolean isKindRange26To52(int kind) {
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

	public static boolean isKind12(int kind) {
		if (kind == 12) {
			return true;
		}

		return false;
	}

	/**
	 * Matches only 14 to 22 and 48.
	 */
	public static boolean isKindRange14To48(int kind) {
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
	 * Matches 42 through 46 inclusive.
	 */
	public static boolean isKindRange42To46(int kind) {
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
