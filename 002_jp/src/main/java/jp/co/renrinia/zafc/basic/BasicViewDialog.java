/*
 * Sets the window type of AbstractViewWindow to JDialog; subclasses only supply createWindow.
 */
package jp.co.renrinia.zafc.basic;

import javax.swing.JDialog;

/**
 * windowFactoryを使うためのヘルパ
 */
public abstract class BasicViewDialog extends AbstractViewWindow<JDialog> {

	public BasicViewDialog(String indexKey) {
		super(indexKey);
	}

}
