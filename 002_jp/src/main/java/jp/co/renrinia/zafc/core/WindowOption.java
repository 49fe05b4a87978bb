/*
 * Holds where a window should open: an optional parent window and an optional component that
 * started the action.
 */
package jp.co.renrinia.zafc.core;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class WindowOption {

	protected Window parentWindow;
	protected Component actionSource;

	public WindowOption() {
		super();
	}

	/**
	 * 開くときに親ウインドウを指定する。
	 */
	public void setParentWindow(JComponent parent) {
		// Uses the window that contains the component, or null when the component has not been
		// added to a window.
		parentWindow = SwingUtilities.getWindowAncestor(parent);
	}
	/**
	 * 開くときに親ウインドウを指定する。
	 */
	public void setParentWindow(Window parentWindow) {
		this.parentWindow = parentWindow;
	}
	/**
	 * 親ウインドウを取得する。
	 */
	public Window getParentWindow() {
		return parentWindow;
	}

	/**
	 * 開くときの表示場所の指定を指定する。
	 */
	public void setActionSource(Component source) {
		actionSource = source;
	}

	public void computeLocation(Window win) {
		// The action source takes priority; with neither set, setLocationRelativeTo(null) centers
		// the window on the screen.
		if (actionSource == null) {
			win.setLocationRelativeTo(parentWindow);
		} else {
			win.setLocationRelativeTo(actionSource);
		}
	}
}
