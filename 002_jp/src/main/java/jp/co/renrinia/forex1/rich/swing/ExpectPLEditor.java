package jp.co.renrinia.forex1.rich.swing;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 予想損益(円)のエディタ。PIPエディタと同じく整数・マイナス表示に対応する。
 */
public class ExpectPLEditor extends PIPEditor {

	/**
	 * コンストラクタ
	 *
	 * @param name エディタ名
	 * @param factory コンポーネントの作成に使用するファクトリ
	 * @param value 初期値
	 * @param point スピナーに渡す値
	 */
	public ExpectPLEditor(String name, BasicCompoFactory factory, ZTNumber value, int point) {
		// All behaviour comes from PIPEditor; this class only gives the profit-and-loss field its
		// own type.
		super(name, factory, value, point);
	}
}
