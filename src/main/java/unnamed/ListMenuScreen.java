/*
 * Lays out a vertically scrolling text list between an up and a down arrow, and shows each arrow
 * only while the list can scroll further that way. setArrowImages must run before setItems, which
 * reads the arrow height and this group's height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListMenuScreen extends WidgetGroup {

	private ImageWidget upArrow = null;
	private ImageWidget downArrow = null;
	private ScrollList menu = null;
	private int scrollRange = 0;

	public ListMenuScreen(MenuScreen host) {
		super(host);
	}
	
	
	
	public final void setArrowImages(Image up, Image down) {
		upArrow = new ImageWidget(host);
		downArrow = new ImageWidget(host);

		upArrow.setImage(up);
		downArrow.setImage(down);
		upArrow.setOffsetY(-5);
		downArrow.setOffsetY(5);
	}

	
	
	public final void setItems(String[] text, Font font) {
		int rows	   = (height - (upArrow.getHeight() << 1)) / font.getLineHeight();
		menu = new ScrollList(null, text, font, 16777215, 0);
		menu.setBounds(0, upArrow.getHeight(), 240, rows * font.getLineHeight());
		if (menu.isScrollable()) {
			addAligned(upArrow, Graphics.TOP | Graphics.HCENTER);
			addAligned(downArrow, Graphics.BOTTOM | Graphics.HCENTER);
		}
		addAligned(menu, Graphics.TOP | Graphics.HCENTER);
		
		// How far the list can scroll; update treats offset 0 as the top and -scrollRange as the
		// bottom.
		scrollRange = text.length * font.getLineHeight() - menu.getHeight();
	}
	
	
	
	public final void update(float deltaTime) {
		super.update(deltaTime);
		
		if (menu.isScrollable()) {
			upArrow.setVisible(menu.getScrollOffset() != 0);
			downArrow.setVisible(menu.getScrollOffset() != -scrollRange);
		}
	}
}
