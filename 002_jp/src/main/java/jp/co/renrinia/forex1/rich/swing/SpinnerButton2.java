/*
 * Same up and down button pair as its parent, but each button is 17 by 12 instead of 15 by 10.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.Dimension;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;

/**
 * 大きい文字のエディタ(SpinnerEditor2)用の、一回り大きい上下ボタンです。
 */
public class SpinnerButton2 extends SpinnerButton {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates
	 *
	 * @param cf コンポーネントファクトリ
	 */
	public SpinnerButton2(BasicCompoFactory cf) {

		super(cf, new Dimension(17, 12));
	}
}
