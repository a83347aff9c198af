package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Pose {

	private final ItemHud owner;

	int tool;
	int count;

	int x;
	int y;

	boolean showOn = false;

	SpriteFrame onFrame;
	SpriteFrame offFrame;

	public Pose(ItemHud owner) {
		this.owner = owner;
		this.showOn = false;
	}

	/**
	 * Copies tool, count and both frames but not the position, and starts with showOn false.
	 */
	Pose(ItemHud owner, final Pose other) {
		this.owner = owner;
		this.showOn = false;

		this.tool = other.tool;
		this.count = other.count;

		this.onFrame = other.onFrame;
		this.offFrame = other.offFrame;
	}

	final void draw(final Graphics graphics) {
		if (this.showOn) {
			this.onFrame.draw(graphics, this.x, this.y);
		} else {
			this.offFrame.draw(graphics, this.x, this.y);;
		}
		
		// A count of 0 draws the owner's inactiveImage over the frame at the same top-left point.
		if (this.count == 0) {
			graphics.drawImage(this.owner.inactiveImage, this.x, this.y, 0);
		}
	}
}
