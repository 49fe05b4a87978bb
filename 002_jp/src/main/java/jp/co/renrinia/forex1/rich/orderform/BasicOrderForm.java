package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.rich.swing.SelectableButton;

public class BasicOrderForm {

	public static class SelectButtonListener extends MouseAdapter {

		private SelectableButton[] btns;
		/**
		 * Must be set before a release event arrives; all buttons share this hit size.
		 */
		public Rectangle selectedR;

		public SelectButtonListener(SelectableButton[] btns) {
			this.btns = btns;
		}

		public void mouseReleased(MouseEvent e) {
			Point p = e.getPoint();
			// Only the first visible button under the point is selected; each is tested at its own
			// location.
			for (SelectableButton b : btns) {
				if (isOnClick(p, b.getComponent(), e.getComponent())) {
					b.setValue(Boolean.TRUE);
					b.actionPerformed(null);
					break;
				}
			}
		}

		private boolean isOnClick(Point p, JComponent c, Component panel) {

			// The button sits in a child panel, so its location is taken into the clicked panel's
			// coordinates; a button of another layout is not showing.
			if (c.isShowing()) {
				Point lp = SwingUtilities.convertPoint(c.getParent(), c.getLocation(), panel);
				return new Rectangle(lp.x, lp.y, selectedR.width, selectedR.height).contains(p);
			} else {
				return false;
			}
		}
	}
}
