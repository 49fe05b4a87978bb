/*
 * Describes a page by its index key, Swing component and title.
 */
package jp.co.renrinia.zodiacore;

import javax.swing.JComponent;

/**
 * 指定したコンポーネントを出力させる為のインターフェイス
 *
 */
public interface ZPage{
	public String getIndexKey();
	public JComponent getComponent();
	public String getTitle();
}
