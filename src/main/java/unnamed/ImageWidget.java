package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws one image at its position, then its children over it. Buttons and popups use it as their
 * face.
 */
public final class ImageWidget extends WidgetGroup {
	private Image image = null;
	private int offsetY = 0;

	public ImageWidget(MenuScreen host) {
		super(host);
	}

	/**
	 * The widget takes the image's size.
	 */
	public final void setImage(Image image) {
		this.image = image;
		setBounds(x, y, image.getWidth(), image.getHeight());
	}

	public final void setImageNoResize(Image image) {
		this.image = image;
	}

	/**
	 * Moves the drawn image down (or up, when negative) without moving the bounds.
	 */
	public final void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	public final void paint(Graphics g, int x, int y) {
		if (!isVisible()) {
			return;
		}
		g.drawImage(image, x, y + offsetY, Graphics.TOP | Graphics.LEFT);
		super.paint(g, x, y);
	}
}
