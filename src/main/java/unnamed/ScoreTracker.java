package unnamed;

/**
 * Counts the fruit collected in the current attempt at a level, one counter per kind, and holds
 * the lives shown on the top bar.
 */
public final class ScoreTracker {
	private static final ScoreTracker instance = new ScoreTracker();

	/**
	 * Apples (42), cherries (43), strawberries (44), bananas (45) and watermelons (46).
	 */
	int apples;
	int cherries;
	int strawberries;
	int bananas;
	int watermelons;
	/**
	 * The lives left when the attempt started.
	 */
	int lives;

	private ScoreTracker() {
	}

	public static ScoreTracker getInstance() {
		return instance;
	}

	/**
	 * Runs at every start and restart of a level.
	 */
	public final void reset() {
		apples = 0;
		cherries = 0;
		strawberries = 0;
		bananas = 0;
		watermelons = 0;
		lives = SaveData.getInstance().getLives();
	}

	/**
	 * kind is the fruit's tile kind; any other kind counts nothing.
	 */
	public final void addScore(int kind) {
		switch (kind) {
			case 42:
				apples++;
				break;
			case 43:
				cherries++;
				break;
			case 44:
				strawberries++;
				break;
			case 45:
				bananas++;
				break;
			case 46:
				watermelons++;
				break;
		}
	}
}
