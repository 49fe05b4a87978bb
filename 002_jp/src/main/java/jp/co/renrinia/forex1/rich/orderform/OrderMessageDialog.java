/*
 * A message dialog for the order screens that, once setParentBounds has been given a rectangle,
 * centres itself on that rectangle instead of using the inherited placement.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JDialog;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;

class OrderMessageDialog extends MessageDialog {

	private Rectangle parentBounds;
	
	public OrderMessageDialog(BasicCompoFactory cf, String title, String message) {
		super(cf, title, message);
	}

	public void setParentBounds(Rectangle parentBounds) {
		this.parentBounds = parentBounds;
	}
	@Override
	protected void calcLocation(JDialog dialog, Window parentWindow, Component parentCompo) {
		if (parentBounds == null) {
			super.calcLocation(dialog, parentWindow, parentCompo);
		} else {

			// Centres on the stored bounds. For example, a parent at x=100 with width 400 and a
			// dialog of width 200 gives x = 100 + 200 − 100 = 200.
			int x = parentBounds.x + parentBounds.width/2 - dialog.getWidth()/2;
			int y = parentBounds.y + parentBounds.height/2 - dialog.getHeight()/2;


			// The returned offset is added to shift the dialog back onto the screen. A null result
			// leaves the centred point as it is.
			Point offset = onScreenLocation(new Rectangle(x, y, dialog.getWidth(), dialog.getHeight()));

			if (offset != null) {
				x = x + offset.x;
				y = y + offset.y;
			}

			dialog.setLocation(x, y);
		}
	}
}
