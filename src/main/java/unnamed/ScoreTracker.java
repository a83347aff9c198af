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
	int firstEvents;
	int secondEvents;
	int thirdEvents;
	int fourthEvents;
	int fifthEvents;
	/**
	 * The lives left when the attempt started.
	 */
	int sessionId;

	private ScoreTracker() {
	}

	public static ScoreTracker getInstance() {
		return instance;
	}

	/**
	 * Runs at every start and restart of a level.
	 */
	public final void reset() {
		firstEvents = 0;
		secondEvents = 0;
		thirdEvents = 0;
		fourthEvents = 0;
		fifthEvents = 0;
		sessionId = SaveData.getInstance().getLives();
	}

	/**
	 * kind is the fruit's tile kind; any other kind counts nothing.
	 */
	public final void addScore(int kind) {
		switch (kind) {
			case 42:
				firstEvents++;
				break;
			case 43:
				secondEvents++;
				break;
			case 44:
				thirdEvents++;
				break;
			case 45:
				fourthEvents++;
				break;
			case 46:
				fifthEvents++;
				break;
		}
	}
}
