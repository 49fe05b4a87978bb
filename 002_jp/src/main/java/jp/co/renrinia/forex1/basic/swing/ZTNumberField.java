package jp.co.renrinia.forex1.basic.swing;

import jp.co.renrinia.forex1.rich.swing.RichNumberField;

/**
 * 数値(ZTNumber)入力用のテキストフィールドです。
 * 桁数・小数桁・最大値・最小値・マイナス可否はRichNumberFieldの設定に従います。
 */
public class ZTNumberField extends RichNumberField {

	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタです。
	 *
	 * @param s 初期表示文字列
	 * @param length 最大桁数
	 * @param dlength 小数部の桁数
	 */
	public ZTNumberField(String s, int length, int dlength) {
		// This adds no behaviour. length and dlength pass straight to RichNumberField.
		super(s, length, dlength);
	}
}
