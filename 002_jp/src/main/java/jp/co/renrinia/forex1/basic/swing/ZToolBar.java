/*
 * Toolbar whose children are placed in one horizontal row by ToolBarLayout, with the given margin
 * between neighbouring components.
 */
package jp.co.renrinia.forex1.basic.swing;

import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * 部品を横一列に、指定の間隔で並べるツールバーです。
 */
public class ZToolBar extends JToolBar {

	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタ
	 *
	 * @param margin 部品同士の間隔
	 */
	public ZToolBar(int margin) {
		super();
		setLayout(new ToolBarLayout(SwingConstants.HORIZONTAL, margin, 0));
	}
}
