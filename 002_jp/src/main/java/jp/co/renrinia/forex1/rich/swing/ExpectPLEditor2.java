package jp.co.renrinia.forex1.rich.swing;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * フォントサイズを指定できる予想損益(円)のエディタ。
 */
public class ExpectPLEditor2 extends PIPEditor2 {

	/**
	 * コンストラクタ
	 *
	 * @param name エディタ名
	 * @param factory コンポーネントの作成に使用するファクトリ
	 * @param value 初期値
	 * @param point スピナーに渡す値
	 * @param textFontSize 文字の大きさ
	 */
	public ExpectPLEditor2(String name, BasicCompoFactory factory, ZTNumber value, int point, float textFontSize) {
		// The font size is applied by PIPEditor2; this class only gives the larger profit-and-loss
		// field its own type.
		super(name, factory, value, point, textFontSize);
	}
}
