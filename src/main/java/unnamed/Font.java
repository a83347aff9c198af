/*
 * Contract for text renderers: measure width, report line height, draw anchored strings.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Font {

	public int stringWidth(String message);
	
	public int getLineHeight();
	
	public void drawString(Graphics g, String message, int left, int top, int anchor);
}
