package unnamed;

final class TimerThread extends Thread
{

    private final GameController timer;

    TimerThread(GameController timer) {
        this.timer = timer;
    }

    public final void run() {
        // Loops while the controller stays in state 5. Each pass passes on the elapsed time in
        // seconds, for example 16 ms becomes 0.016, and restarts the clock.
        while (GameController.stateOf(timer) == 5) {
            long elapsed = System.currentTimeMillis() - GameController.loadStartOf(timer);
            GameController.setLoadStart(timer, System.currentTimeMillis());

            GameController.tickLoading(timer, (float) elapsed / 1000.0F);
        }
    }
}
