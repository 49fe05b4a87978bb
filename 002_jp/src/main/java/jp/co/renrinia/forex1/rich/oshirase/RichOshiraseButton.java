/*
 * Notification button that listens to the information database and signals new arrivals. The first
 * arrival after construction triggers a queued click on the button, while later arrivals only turn
 * the notice state on. Opening the window turns the notice state off again. An instance must be
 * passed to dispose to detach it from the database.
 */
package jp.co.renrinia.forex1.rich.oshirase;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.OshiraseButton;
import jp.co.renrinia.forex1.rich.trade.F1InfomationDatabase;
import jp.co.renrinia.forex1.rich.trade.InfomationListener;

public class RichOshiraseButton extends OshiraseButton implements
	InfomationListener {
    private final F1RichToolKit toolKit;
    private boolean isFirstReceived;

    public RichOshiraseButton(final F1RichToolKit toolKit) {
	this.toolKit = toolKit;
	// The blink interval is read from the property store and defaults to 500 when the key is
	// unset. The cast fails if the stored value is not an Integer.
	setBlinkInterval(Integer.class.cast(toolKit.getPropertyDB().getProperty("Osirase.blink.interval", Integer.valueOf(500))));
	isFirstReceived = false;
	setToolTipText(toolKit.getMenuManager().createAction("Rich.Oshirase").getValue("ShortDescription").toString());
	setActionCommand("Rich.Oshirase");
	toolKit.getInfomationDB().addInfomationListener(this);
    }

    public void openOsiraseWindow(final F1AbstractChooser chooser,
	    final Component frame) {
	Window win = null;
	if (frame instanceof Window) {
	    win = Window.class.cast(frame);
	} else {
	    win = SwingUtilities.getWindowAncestor(frame);
	}
	setOshirase(false);
	chooser.showNotifyDialog(win);
    }

    public void dispose() {
	toolKit.getInfomationDB().removeInfomationListener(this);
    }

    public void newInfomationArrived(final F1InfomationDatabase db) {
	if (isFirstReceived) {
	    setOshirase(true);
	} else {
	    // The click is posted through invokeLater so that it runs on the Swing event thread,
	    // whichever thread delivers the notification.
	    isFirstReceived = true;
	    SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    doClick();
		}
	    });
	}
    }

    public void infomationChanged(final F1InfomationDatabase db) {

    }

    public void exceptionReceived(Exception ex) {

    }

}
