/*
 * Ticks loading on its own thread with no pause while the controller's state is 5, each tick
 * passing the seconds since the last one and restarting that timer.
 */
package unnamed;

final class TimerThread extends Thread
{

    private final GameController controller;

    TimerThread(GameController controller) {
        this.controller = controller;
    }

    public final void run() {
        while (GameController.stateOf(controller) == 5) {
            long elapsed = System.currentTimeMillis() - GameController.loadStartOf(controller);
            GameController.setLoadStart(controller, System.currentTimeMillis());

            GameController.tickLoading(controller, (float) elapsed / 1000.0F);
        }
    }
}
