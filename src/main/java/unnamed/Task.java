/*
 * Marks a job finished: finish sets done and clears running, and isDone reports it.
 */
package unnamed;

public abstract class Task {
	private boolean running = false;
	private boolean done = false;
	public final void finish() {
		done = true;
		running = false;
	}
	public final boolean isDone() {
		return done;
	}
}
