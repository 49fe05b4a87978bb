package jp.co.renrinia.forex1.rich.swing;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;

/**
 * 文字の大きさを変えられる数値エディタの基底クラスです。上下ボタンに SpinnerButton2 を使います。
 */
public abstract class SpinnerEditor2 extends SpinnerEditor {

	/**
	 * Creates
	 *
	 * @param name エディタ名(オブジェクトID)
	 * @param cf コンポーネントファクトリ
	 * @param interval ボタン押し続け時の繰り返し間隔(ms)
	 */
	public SpinnerEditor2(String name, BasicCompoFactory cf, int interval) {

		super(name, cf, interval);
	}

	/**
	 * Called from the SpinnerEditor constructor before this class's own fields are set, so it must
	 * not use them.
	 */
	@Override
	protected SpinnerButton createSpinner(BasicCompoFactory cf) {

		return cf.createSpinnerButton2();
	}
}
