package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One line of text drawn with a Font. It starts sized to its text; the anchor places the text
 * inside the bounds, and the offset moves it from there.
 */
public final class TextLabel extends Widget {
	private String text;
	private Font font;
	private int anchor;
	private int textOffsetX = 0;
	private int textOffsetY = 0;

	/**
	 * @param color unused; the font's glyph images carry the colour
	 * @param anchor Graphics anchor flags, for example HCENTER | VCENTER
	 */
	public TextLabel(MenuScreen host, String text, Font font, int color, int anchor) {
		super(host);
		this.text = text;
		this.font = font;
		this.anchor = anchor;
		setBounds(0, 0, font.stringWidth(text), font.getLineHeight());
	}

	/**
	 * Keeps the bounds, so a label centred in its parent stays centred.
	 */
	public final void setText(String text) {
		this.text = text;
	}

	public final void setOffset(int x, int y) {
		this.textOffsetX = x;
		this.textOffsetY = y;
	}

	public final void paint(Graphics g, int x, int y) {
		if (!isVisible()) {
			return;
		}
		super.paint(g, x, y);
		int drawX = x + textOffsetX;
		int drawY = y + textOffsetY;
		if ((anchor & Graphics.RIGHT) != 0) {
			drawX += width;
		} else if ((anchor & Graphics.HCENTER) != 0) {
			drawX += width >> 1;
		}
		if ((anchor & Graphics.BOTTOM) != 0) {
			drawY += height;
		} else if ((anchor & Graphics.VCENTER) != 0) {
			drawY += height >> 1;
		}
		font.drawString(g, text, drawX, drawY, anchor);
	}
}
