package unnamed;

/**
 * Follows the hamster through the level. cameraX and cameraY are the offsets added to map pixels
 * when drawing: 0 or negative, so the view never leaves the map.
 */
public final class Camera {
	static Camera instance;

	int cameraX;
	int cameraY;
	int viewWidth;
	int viewHeight;

	private TileWalker walker;
	private LevelScene level;
	private float shakeTime;

	private Camera(TileWalker walker) {
		this.walker = walker;
	}

	/**
	 * A new camera for each start of a level; the view size is set afterwards.
	 */
	static void init(TileWalker walker) {
		instance = new Camera(walker);
	}

	final void setLevel(LevelScene level) {
		this.level = level;
	}

	/**
	 * Keeps the hamster a quarter of the view from its left edge, so the view shows what lies
	 * ahead of him (the tutorial arrows stand up to ten cells ahead), and centres him vertically;
	 * clamped to the map. A map narrower or shorter than the view stays at offset 0.
	 */
	final void update(float deltaTime) {
		final LevelMap map = level.tileMap;
		final int mapWidth = map.tileCodes.length * map.tileSize;
		final int mapHeight = map.tileCodes[0].length * map.tileSize;
		cameraX = Sprite.clamp(viewWidth / 4 - (int) walker.getPosX(), viewWidth - mapWidth, 0);
		cameraY = Sprite.clamp(viewHeight / 2 - (int) walker.getPosY(), viewHeight - mapHeight, 0);
		if (shakeTime > 0) {
			// Alternates 3 pixels left and right every 50 ms.
			shakeTime -= deltaTime;
			cameraX += ((int) (shakeTime * 20) % 2 == 0) ? 3 : -3;
		}
	}

	/**
	 * Shakes the view for 0.3 s.
	 */
	final void shake() {
		shakeTime = 0.3f;
	}
}
