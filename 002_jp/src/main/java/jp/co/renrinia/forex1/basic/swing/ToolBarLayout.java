/*
 * Places children in one row or one column at their preferred sizes, starting at the top-left
 * inset with a fixed gap between them, without wrapping or stretching. minimumLayoutSize and
 * preferredLayoutSize share one calculation: it sums visible children along the axis, takes the
 * largest extent across it, adds gaps between the children that have size on the axis, then adds
 * the insets.
 */
package jp.co.renrinia.forex1.basic.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.SwingConstants;

public class ToolBarLayout implements LayoutManager {
	private final int orient;
	private final int gap;
	private final int vertical;
	
	/**
	 * Only SwingConstants.HORIZONTAL gives a row; any other orient value stacks the children
	 * vertically.
	 */
	public ToolBarLayout(int orient, int gap, int vertical) {
		this.orient = orient;
		this.gap = gap;
		this.vertical = vertical;
	}

	/**
	 * Children are read from the container at layout time, so there is nothing to record here.
	 */
	@Override
	public void removeLayoutComponent(Component comp) {}

	@Override
	public void addLayoutComponent(String name, Component comp) {}

	@Override
	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int maxWidth = parent.getWidth() - (insets.left + insets.right);
		int maxHeight = parent.getHeight() - (insets.top + insets.bottom);
		int x = insets.left;
		int y = insets.top;
		int count = parent.getComponentCount();

		// Every child is placed and stepped past, visible or not, and none is clipped to the
		// container.
		for (int i = 0; i < count; i++) {
			Component c = parent.getComponent(i);
			Dimension ps = c.getPreferredSize();
			int cw = ps.width;
			int ch = ps.height;

			c.setBounds(x, y, cw, ch);
			if (orient == SwingConstants.HORIZONTAL) {
				x += cw + gap;
			} else {
				y += ch + gap;
			}
		}
	}
	
	private static final int MINIMUM = 0;
	private static final int PREFERRED = 1;

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return calcLayoutSize(parent, MINIMUM);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return calcLayoutSize(parent, PREFERRED);
	}
	
	/**
	 * Example: horizontal, visible widths 30, 0 and 40, heights 20, 10 and 24, gap 5. The width is
	 * 70 with two counted children, so one gap makes 75. The height is 24, and the insets are
	 * added to both. A zero-width child still counts toward the height.
	 */
	private Dimension calcLayoutSize(Container parent, int type) {
		Dimension md = new Dimension(0, 0);
		int visibleCount = 0;
		int count = parent.getComponentCount();
		for (int i = 0; i < count; i++) {
			Component c = parent.getComponent(i);
			if (c.isVisible()) {
				visibleCount++;
				Dimension d = getComponentSize(c, type);
				if (orient == SwingConstants.HORIZONTAL) {
					md.height = Math.max(d.height, md.height);
					if (d.width > 0) {
						md.width += d.width;
					} else {
						visibleCount--;
					}
				} else {
					md.width = Math.max(d.width, md.width);
					if (d.height > 0) {
						md.height += d.height;
					} else {
						visibleCount--;
					}
				}
			}
		}
		if (visibleCount > 0) {
			if (orient == SwingConstants.HORIZONTAL) {
				md.width += ((visibleCount - 1) * gap);
			} else {
				md.height += ((visibleCount - 1) * gap);
			}
		}
		Insets insets = parent.getInsets();
		md.width += insets.left + insets.right;
		md.height += insets.top + insets.bottom;
		return md;
	}
	
	private static Dimension getComponentSize(Component c, int type) {
		if (type == MINIMUM)
			return c.getMinimumSize();
		if (type == PREFERRED)
			return c.getPreferredSize();
		return c.getMaximumSize();
	}

}
