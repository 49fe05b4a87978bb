/*
 * Shows an expiry value as two labels: the inherited label gets the date as slash-separated text,
 * and a separate label gets the time, both refreshed on each setValue.
 */
package jp.co.renrinia.forex1.rich.swing;

import javax.swing.JLabel;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.TradeLabel;
import jp.co.renrinia.forex1.rich.trade.STExpDate;
import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;

/**
 * 有効期限の日付ラベルと時刻ラベル。画面に置くのは日付ラベル({@link #getComponent()})で、時刻ラベルは確認画面が読みます。
 * 日付の無い期限(当日・無期限など)は種類名を日付ラベルに出し、時刻ラベルは空にします。
 */
public class ExpDateLabel extends TradeLabel<STExpDate> {

	private final JLabel timeLabel;

	/**
	 * Creates
	 *
	 * @param factory コンポーネントファクトリ
	 * @param value 初期値
	 */
	public ExpDateLabel(BasicCompoFactory factory, STExpDate value) {

		super(factory);
		timeLabel = factory.createJLabel("");
		setValue(value);
	}

	@Override
	public void setValue(STExpDate value) {

		super.setValue(value);
		ZTDateTime date = (value != null) ? value.getDate() : null;
		// When there is no date, the inherited label keeps whatever super.setValue wrote, and only
		// the time label is cleared.
		if (date != null && date.isDate()) {
			label.setText(date.getDateString("/", false));
			// Only the text from index 11 of the formatted value is kept as the time; a value with
			// no time part leaves this label blank.
			timeLabel.setText(date.isTime() ? date.format(ZDate.YYYYMMDD_HHmm).substring(11) : "");
		} else {
			timeLabel.setText("");
		}
	}

	/**
	 * 日付のラベル.
	 */
	public JLabel getLabel() {

		return label;
	}

	/**
	 * 時刻のラベル.
	 */
	public JLabel getTimeLable() {

		return timeLabel;
	}
}
