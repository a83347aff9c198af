/*
 * Button widget that arms on press and fires on release. Pressing sets state 1, and releasing
 * inside its bounds while armed calls host.handleAction with the stored action and target and sets
 * sound slot 22. After release it returns to state 0, or to 2 when looping is false.
 */
package unnamed;

import game.Core.SoundPool;

public class TapButton extends WidgetGroup {
	private boolean looping = true;
	private int[] touchArea = null;
	private int action = -1;
	private int target;
	protected int state;
	
	public TapButton(MenuScreen menu) {
		super(menu);
		enabled = true;
		state = 0;
	}
	public final void pointerPressed(int x, int y) {
		setState(1);
	}
	protected void setState(int state) {
		this.state = state;
	}
	protected void activate() {
		host.handleAction(action, target);
		SoundPool.getInstance().setSlot(22);
	}
	public final void pointerReleased(int x, int y) {
		if (enabled) {
			if (state == 1 && contains(x, y)) {
				activate();
			}
			if (looping) {
				setState(0);
			} else {
				setState(2);
			}
		}
	}
	public final void reset() {
		if (enabled) {
			setState(0);
		}
	}
	/**
	 * The action and its target are passed to host.handleAction when the button fires.
	 */
	public final void setTarget(int action, int target) {
		touchArea = null;
		this.action = action;
		this.target = target;
	}
	public final void update(float delta) {
		
	}
}
