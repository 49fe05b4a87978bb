/*
 * Shows a horizontal row of equal-width tab buttons, each keyed by an arbitrary object, with an
 * optional sub-button drawn inside the right edge of its tab. Two maps find a key's tab button and
 * sub-button, and the order list fixes the left-to-right sequence that doLayout and
 * getPreferredSize follow. Selecting a tab marks its button selected and enables only that tab's
 * sub-button, and it notifies the ChangeListeners kept in the component's listenerList.
 * Sub-buttons start disabled and stay so until their tab is selected.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ZTabbedHeader extends JPanel {
	private static final long serialVersionUID = -940055599008887420L;

	/**
	 * Key to its tab button; each insert and remove updates it together with order, so its size
	 * matches the order list.
	 */
	private final HashMap<Object, AbstractButton> tabButtons = new HashMap<>();
	/**
	 * Key to its sub-button; holds entries only for tabs added with a non-null sub-button.
	 */
	private final HashMap<Object, AbstractButton> subButtons = new HashMap<>();
	/**
	 * getOrder returns this same list, so changes made through it change the layout order
	 * directly.
	 */
	protected final ArrayList<Object> order = new ArrayList<>();
	/**
	 * Stays null until the first setSelectedTab, so the first selection has no previous tab to
	 * reset.
	 */
	private Object selectedTabKey;

	public ZTabbedHeader() {
		// With no layout manager, super.doLayout does nothing and the doLayout override sets every
		// child's bounds.
		setLayout(null);
		setOpaque(false);
	}

	public void addChangeListener(final ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	public void removeChangeListener(final ChangeListener l) {
		listenerList.remove(ChangeListener.class, l);
	}

	protected void fireChangeEvent(final ChangeEvent ce) {
		final EventListener[] listeners = listenerList.getListeners(ChangeListener.class);

		for (int i = 0; i < listeners.length; i++) {
			((ChangeListener) listeners[i]).stateChanged(ce);
		}
	}

	/**
	 * Top, left and right are drawn as a black line with no bottom line, plus 2 pixels of padding
	 * inside.
	 */
	protected AbstractButton createTabButton(final String label) {
		final AbstractButton tab = new JButton(label);
		tab.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createMatteBorder(1, 1, 0, 1, Color.BLACK),
			BorderFactory.createEmptyBorder(2, 2, 2, 2)));
		tab.setBorderPainted(true);
		return tab;
	}

	protected Transferable createTransferable(final String key) {
		return null;
	}

	public void addTabButton(int index, final Object key, final String label, final AbstractButton subButton) {
		// A key may be registered only once; a second add with the same key throws before any
		// state changes.
		if (tabButtons.containsKey(key)) { throw new RuntimeException("すでに登録されています:" + key); }
		// An index outside 0..size means append: with three tabs, an index of -1 or 7 becomes 3.
		if (index < 0 || index > order.size()) {
			index = order.size();
		}
		final AbstractButton tabButton = createTabButton(label);
		tabButton.setFocusable(false);
		tabButtons.put(key, tabButton);
		order.add(index, key);

		if (subButton != null) {
			subButton.setEnabled(false);
			subButtons.put(key, subButton);
			// Adding the sub-button before its tab gives it the lower child index, so Swing paints
			// it above the tab it overlaps.
			add(subButton);
		}

		add(tabButton);
		revalidate();
		repaint();
	}

	/** index の位置にあるタブの直後に新しいタブを挿入する */
	public void copyAddTabButton(final int index, final Object key, final String label,
			final AbstractButton subButton) {
		if (tabButtons.containsKey(key)) { throw new RuntimeException("すでに登録されています:" + key); }
		final AbstractButton tabButton = createTabButton(label);
		tabButton.setFocusable(false);
		tabButtons.put(key, tabButton);
		{
			// Rebuilds order with key just after index: [a,b,c] and index 0 give [a,key,b,c];
			// index -1 puts key first.
			final ArrayList list = new ArrayList(order.size());
			for (int j = 0; j < order.size(); j++) {
				if (j == index + 1) list.add(key);
				list.add(order.get(j));
			}
			// The loop never reaches j == size, so inserting after the last tab is handled here:
			// [a,b,c] and index 2 give [a,b,c,key].
			if (index + 1 == order.size()) list.add(key);
			order.clear();
			order.addAll(list);
		}
		if (subButton != null) {
			subButton.setEnabled(false);
			subButtons.put(key, subButton);
			add(subButton);
		}
		add(tabButton);
		revalidate();
		repaint();
	}

	public void removeTabButton(final Object key) {
		final AbstractButton subButtone = subButtons.get(key);
		final AbstractButton tabButton = tabButtons.get(key);

		if (subButtone != null) {
			remove(subButtone);
			subButtons.remove(key);
		}
		remove(tabButton);
		tabButtons.remove(key);
		order.remove(key);
		revalidate();
		repaint();
	}

	protected AbstractButton getTabButton(final Object key) {
		return tabButtons.get(key);
	}

	public int getTabCount() {
		return tabButtons.size();
	}

	public Object getKeyAt(final int index) {
		if (index >= 0 && index < order.size()) return order.get(index);
		return null;
	}

	/**
	 * Compares by identity against the tab buttons only, so a sub-button or other component gives
	 * null.
	 */
	public Object getKeyAt(final JComponent button) {
		final Set<Object> keys = tabButtons.keySet();
		for (final Object key : keys) {
			if (tabButtons.get(key) == button) return key;
		}
		return null;
	}

	public int getIndexOf(final Object key) {
		return order.indexOf(key);
	}

	@Override
	public Dimension getPreferredSize() {
		final Dimension prefSize = getMaximumTabSize(null);
		final Insets insets = getInsets();
		// Width is the widest tab times the tab count: three tabs whose widest is 60 with 2-pixel
		// side insets give 184.
		prefSize.width *= order.size();
		prefSize.width += insets.left + insets.right;
		prefSize.height += insets.top + insets.bottom;
		return prefSize;
	}

	@Override
	public Dimension getMinimumSize() {
		// Minimum, preferred and maximum are the same size, so a layout manager cannot stretch or
		// shrink the header.
		return getPreferredSize();
	}

	@Override
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	public void setSelectedTab(final Object key) {
		// Resets the old selection first, so at most one tab is selected and at most one
		// sub-button is enabled.
		final AbstractButton prevButton = tabButtons.get(selectedTabKey);
		if (prevButton != null) {
			prevButton.setSelected(false);
		}
		final AbstractButton prevSubButton = subButtons.get(selectedTabKey);
		if (prevSubButton != null) {
			prevSubButton.setEnabled(false);
		}

		final AbstractButton nextButton = tabButtons.get(key);
		nextButton.setSelected(true);

		final AbstractButton nextSubButton = subButtons.get(key);
		if (nextSubButton != null) {
			nextSubButton.setEnabled(true);
		}
		selectedTabKey = key;
		// Listeners are notified on every call, even when the key was already selected.
		fireChangeEvent(new ChangeEvent(this));
		revalidate();
		repaint();
	}

	public Object getSelectedTabKey() {
		return selectedTabKey;
	}

	@Override
	public void doLayout() {
		super.doLayout();
		final Insets insets = getInsets();
		int x_offset = insets.left;
		// Every tab gets the widest preferred tab width, and its height fills the panel inside the
		// insets.
		final Dimension tabSize = getMaximumTabSize(null);
		tabSize.height = (getHeight() - insets.top - insets.bottom);
		final Insets subButtonMargins = new Insets(4, 4, 4, 4);

		for (final Object key : order) {
			final AbstractButton subButton = subButtons.get(key);
			final AbstractButton tabButton = tabButtons.get(key);

			tabButton.setLocation(x_offset, 0);
			tabButton.setSize(tabSize.width, tabSize.height);

			if (subButton != null) {
				final Dimension bsize = subButton.getPreferredSize();
				// The sub-button sits 4 pixels from the tab's right edge, centred vertically: a
				// tab 80 by 24 at x 0 puts a 16 by 16 sub-button at (60, 4).
				subButton.setLocation(x_offset + tabSize.width - subButtonMargins.right - bsize.width, tabSize.height
						/ 2 - bsize.height / 2);
				subButton.setSize(bsize.width, bsize.height);
			}
			x_offset += tabButton.getWidth();
		}
	}

	public Dimension getMaximumTabSize(final Dimension maximumTabSize) {
		final Dimension result;
		if (maximumTabSize != null) {
			result = maximumTabSize;
		} else {
			result = new Dimension();
		}
		// A passed Dimension is reused and reset to zero, so with no tabs the result is 0 by 0 and
		// the preferred size is just the insets.
		result.setSize(0, 0);
		for (final AbstractButton button : tabButtons.values()) {
			final Dimension bsize = button.getPreferredSize();
			result.width = Math.max(result.width, bsize.width);
			result.height = Math.max(result.height, bsize.height);
		}
		return result;
	}

	public ArrayList<Object> getOrder() {
		return order;
	}
}
