/*
 * Base class that wraps one AWT window and remembers where it was placed. openWindow creates the
 * window on first use through the subclass's createWindow, applies the remembered bounds and shows
 * it. closeWindow stores the window's bounds and then throws the window away, so the next
 * openWindow builds a new one in the same place. restoreFromProperty and saveProperty move those
 * bounds to and from a ZPropertyDatabase under the key "<indexKey>.window.bounds". The class
 * registers itself as the window's listener so that a user close goes through closeWindow too.
 */
package jp.co.renrinia.zafc.basic;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import jp.co.renrinia.zafc.core.ViewWindow;
import jp.co.renrinia.zafc.core.WindowOption;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;

public abstract class AbstractViewWindow<T extends Window> implements ViewWindow, WindowListener {

	private final String indexKey;

	/**
	 * Null until the first openWindow and again after closeWindow; every method checks for null
	 * before using it.
	 */
	protected T frame;

	/**
	 * Bounds to apply the next time the window is shown. Filled by restoreFromProperty or by
	 * closeWindow, and may stay null, in which case the window keeps the size and place that
	 * createWindow gave it.
	 */
	private Rectangle windowBounds;

	public AbstractViewWindow(String indexKey) {
		this.indexKey = indexKey;
	}

	/* (non-Javadoc)
	 * @see jp.co.renrinia.zafc.core.ViewWindow#getIndexKey()
	 */
	public String getIndexKey() {
		return indexKey;
	}

	/* (non-Javadoc)
	 * @see jp.co.renrinia.zafc.core.ViewWindow#saveProperty(jp.co.renrinia.zodiacore.ZPropertyDatabase)
	 */
	public void saveProperty(ZPropertyDatabase propDb) {
		if (frame != null) {
			String key = getIndexKey();
			// Only a window that currently exists writes its bounds; after closeWindow nothing is
			// written, even though windowBounds still holds a value.
			propDb.putSavableProperty(key + ".window.bounds", frame.getBounds());
		}
	}

	/* (non-Javadoc)
	 * @see jp.co.renrinia.zafc.core.ViewWindow#restoreFromProperty(jp.co.renrinia.zodiacore.ZPropertyDatabase)
	 */
	public void restoreFromProperty(ZPropertyDatabase propDb) {
		String key = getIndexKey();
		// Only stored here, not applied; the bounds take effect at the next openWindow that shows
		// a hidden window, so call this before opening.
		windowBounds = (Rectangle)propDb.getProperty(key + ".window.bounds", null);
	}

	/* (non-Javadoc)
	 * @see jp.co.renrinia.zafc.core.ViewWindow#openWindow(jp.co.renrinia.zafc.core.WindowOption)
	 */
	public void openWindow(WindowOption option) {
		if (frame == null) {
			frame = createWindow(option);
		}
		// A window that is already showing is only raised, so calling openWindow twice never moves
		// it back to the saved bounds.
		if (frame.isVisible() == false) {
			applyWindowBounds(frame, windowBounds);
			// Removed again in windowClosed, which fires when closeWindow disposes the window.
			frame.addWindowListener(this);
			frame.setVisible(true);
		} else {
			frame.toFront();
		}
	}

	/**
	 * 保存された位置がいずれかのスクリーンに見える場合のみ、その位置を適用する。
	 */
	protected void applyWindowBounds(T frame, Rectangle bounds) {
		if (bounds != null) {
			// Bounds that lie on no current screen, for example from a monitor that has since been
			// unplugged, are ignored.
			if (isVisiblePositionOnAllScreenDevice(bounds.x, bounds.y, bounds.width, bounds.height)) {
				frame.setBounds(bounds);
			}
		}
	}
	/**
	 * ウインドウがいずれかのスクリーンに置かれているか？
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public static boolean isVisiblePositionOnAllScreenDevice(int x, int y, int width, int height) {
		GraphicsDevice[] gds = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		for (GraphicsDevice gd: gds) {
			// Grows each screen rectangle left and up by the window size, so testing only the
			// top-left corner tells whether the window reaches that screen. Example: a 1920x1080
			// screen at the origin and an 800x600 window accept x from -800 to 1918 and y from
			// -600 to 1078.
			Rectangle r = gd.getDefaultConfiguration().getBounds();
			r.x -= width;
			r.y -= height;
			r.width += width -1;
			r.height += height -1;
			if (r.contains(x, y)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 閉じる
	 */
	public void closeWindow() {
		if (frame != null) {
			// getBounds(Rectangle) writes into the given rectangle, or makes a new one when it is
			// null, so the last place is kept for the next openWindow.
			windowBounds = frame.getBounds(windowBounds);
			frame.setVisible(false);
			frame.dispose();
			// Clearing the field makes the next openWindow call createWindow again instead of
			// showing a disposed window.
			frame = null;
		}
	}

	public T getWindow() {
		return frame;
	}

	/**
	 * ウィンドウを生成します。
	 */
	protected abstract T createWindow(WindowOption option);

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
	 */
	public void windowActivated(WindowEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
	 */
	public void windowClosed(WindowEvent e) {
		e.getWindow().removeWindowListener(this);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
	 */
	public void windowClosing(WindowEvent e) {
		// The user's close request goes through closeWindow, so it also stores the bounds and
		// clears the field.
		closeWindow();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
	 */
	public void windowDeactivated(WindowEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
	 */
	public void windowDeiconified(WindowEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
	 */
	public void windowIconified(WindowEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
	 */
	public void windowOpened(WindowEvent e) {
	}

}
