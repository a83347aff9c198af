/*
 * Container widget that keeps child widgets in insertion order, forwards pointer and update events
 * to them and paints them relative to its own position. Scrolling and clipping flags change how
 * child positions are offset and which children get painted.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class WidgetGroup extends Widget {
	private Vector children = null;
	private boolean scrolling = false;
	private boolean clipping = false;
	private boolean active = true;
	
	public WidgetGroup(MenuScreen menu) {
		super(menu);
		children = new Vector();
		enabled = true;
	}
	public final boolean isActive() {
		return active;
	}
	public final void setActive(boolean flag) {
		active = flag;
	}
	public final void addAligned(Widget w, int alignment) {
		int xOff = 0;
		int yOff = 0;
		w.setParent(this);
		children.addElement(w);
		
		// Offsets use this group's size: with height 100 and a child of height 20, VCENTER gives
		// yOff 40 and BOTTOM gives 80; with no vertical or horizontal flag the child keeps its
		// position.
		if ((alignment & Graphics.BOTTOM) != 0) {
			yOff = height - w.getHeight();
		} else if ((alignment & Graphics.VCENTER) != 0) {
			yOff = (height - w.getHeight()) >> 1;
		}
		if ((alignment & Graphics.RIGHT) != 0) {
			xOff = width - w.getWidth();
		} else if ((alignment & Graphics.HCENTER) != 0) {
			xOff = (width - w.getWidth()) >> 1;
		}
		w.setX(w.getX() + xOff);
		w.setY(w.getY() + yOff);

	}
	public final void clearChildren() {
		children.removeAllElements();
	}
	public void setBounds(int x, int y, int w, int h) {
		super.setBounds(x,y,w,h);
	}
	public void pointerPressed(int x, int y) {
		// Only the first child containing the point receives the press.
		for (int i = 0; i < children.size(); i++) {
			Widget c = (Widget)children.elementAt(i);
			if (c.contains(x,y)) {
				c.pointerPressed(x,y);
				return;
			}
		}
	}
	public void pointerReleased(int x, int y) {
		// Every child gets the release, not just the one under the pointer, so any armed child can
		// reset itself.
		for (int i = 0; i < children.size(); i++) {
			Widget c = (Widget)children.elementAt(i);
			c.pointerReleased(x,y);
		}
	}
	public void pointerDragged(int x, int y) {
		// Children the drag has left are reset, so a press that slides off a button does not fire
		// on release.
		for (int i = 0; i < children.size(); i++) {
			Widget c = (Widget)children.elementAt(i);
			if (c.contains(x, y)) {
				c.pointerDragged(x, y);
			} else {
				c.reset();
			}
		}
	}
	public void update(float delta) {
		for (int i = 0; i < children.size(); i++) {
			Widget c = (Widget)children.elementAt(i);
			c.update(delta);
		}
	}
	public final void enableScrolling(boolean flag) {
		scrolling = flag;
	}
	public void paint(Graphics g, int x, int y) {
		if (!isVisible()) {
			return;
		}
		super.paint(g, x, y);
		// With scrolling on, the group's own x and y are added again to every child's drawing
		// position.
		int offX = scrolling ? this.x : 0;
		int offY = scrolling ? this.y : 0;
		for (int i = 0; i < children.size(); i++) {
			Widget c = (Widget)children.elementAt(i);
			boolean visible = true;
			// With clipping on, a child is skipped when its absolute bounds lie wholly outside the
			// 240x320 screen.
			if (clipping) {
				int left = c.getAbsoluteX();
				int right = c.getAbsoluteX() + c.getWidth();
				int top = c.getAbsoluteY();
				int bottom = c.getAbsoluteY() + c.getHeight();
				visible &= (320 >= top);
				visible &= (bottom >= 0);
				visible &= (240 >= left);
				visible &= (right >= 0);
			}
			if (visible) {
				c.paint(g, x + offX + c.getX(), y + offY + c.getY());
			}
		}
	}
	public final void enableClipping(boolean flag) {
		clipping = flag;
	}
	public final Object getChild(int index) {
		// Indices past the end return null.
		if (index >= children.size()) {
			return null;
		}
		return children.elementAt(index);
	}
	public final int getChildCount() {
		return children.size();
	}
	
}
