/*
 * Sets the window type of AbstractViewWindow to JFrame; subclasses only supply createWindow.
 */
package jp.co.renrinia.zafc.basic;

import javax.swing.JFrame;

/**
 * windowFactoryを使うためのヘルパ
 */
public abstract class BasicViewFrame extends AbstractViewWindow<JFrame> {

	public BasicViewFrame(String indexKey) {
		super(indexKey);
	}

}
