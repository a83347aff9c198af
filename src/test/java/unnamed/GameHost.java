package unnamed;

import org.microemu.app.Headless;

import game.Core.GameView;

/**
 * Starts GMidlet once in MicroEmulator's headless host, in this JVM and with the system class
 * loader, so that tests reach the game's own objects. The record store is kept in memory.
 */
final class GameHost {
	private GameHost() {
	}

	static synchronized void start() throws InterruptedException {
		if (GameView.peekInstance() == null) {
			Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320",
					"game.Core.GMidlet"});
		}
		long deadline = System.currentTimeMillis() + 20000;
		while (GameView.peekInstance() == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
	}
}
