/*
 * A year-and-month picker made of two combo boxes, whose value is a ZTDateTime on the first day of
 * the chosen month. The constructor checks and copies the min and max bounds, fills the year box
 * with each year from min to max, and fills the month box with 01 to 12. When the year selection
 * changes, actionPerformed rebuilds the month list against the bounds for that year, tries to keep
 * the previously chosen month, and then fires a change event. setValue and getValue convert
 * between the boxes' zero-padded strings and ZTDateTime.
 */
package jp.co.renrinia.forex1.rich.report;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.swing.ZMenuManager;
import jp.co.renrinia.forex1.basic.swing.ZYearMonth;
import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;

/**
 * 報告書出力用年月編集パネル
 */
public class YearMonthEditor extends TradeEditor<ZTDateTime> implements ActionListener {
	/**
	 * Mirrored into both combo boxes by setEditable.
	 */
	private boolean isEditable = true;
	private final DefaultComboBoxModel yearModel;
	private final DefaultComboBoxModel monthModel;
	private final JComboBox yearBox;
	private final JComboBox monthBox;
	private final JComponent box;
	/**
	 * Copies of the bounds that keep only year and month; actionPerformed compares candidate
	 * months against them.
	 */
	private final ZYearMonth minYM;
	private final ZYearMonth maxYM;

	/**
	 * コンストラクタ
	 */
	public YearMonthEditor(BasicCompoFactory factory,ZMenuManager mm ,ZYearMonth defaultYearMonth ,ZYearMonth minYearMonth ,ZYearMonth maxYearMonth) {
		if(minYearMonth == null || maxYearMonth == null) {
			throw new NullPointerException("min maxのどちらかがnull");
		}
		// min is compared with a ZDate built from max's calendar; equal bounds are allowed.
		if(minYearMonth.compareTo(new ZDate(maxYearMonth.getCalendar())) > 0){
			throw new IllegalArgumentException("minがmaxより大きい");
		}

		this.minYM = new ZYearMonth(minYearMonth.getYear(),minYearMonth.getMonth());
		this.maxYM = new ZYearMonth(maxYearMonth.getYear(),maxYearMonth.getMonth());


		// The year range is inclusive: years Y to Y+2 give three entries.
		int yearCount = maxYearMonth.getYear() - minYearMonth.getYear() + 1;
		String[] years = new String[yearCount];

		for(int i=0; i<years.length; i++) {
			String t = Integer.toString( minYearMonth.getYear() + i);
			years[i] = t;
		}
		String months[] = new String[12];
		for(int i=0; i<months.length; i++){
			String t = Integer.toString(i+1);
			months[i] = (t.length() == 1 ? '0' + t : t);
		}

		yearModel = new DefaultComboBoxModel(years);
		monthModel = new DefaultComboBoxModel();

		// The month list starts as the full 01 to 12, whatever the bounds are.
		createMonthModel(1, 12, monthModel);

		yearBox = factory.createJComboBox(null);
		monthBox = factory.createJComboBox(null);
		RelayAction yearAction = mm.createAction("Year");
		RelayAction monthAction = mm.createAction("Month");
		// This object listens through both actions, but actionPerformed reacts only when the event
		// source is yearBox.
		yearAction.addActionListener(this);
		monthAction.addActionListener(this);
		yearBox.setAction(yearAction);
		monthBox.setAction(monthAction);

		yearBox.setModel(yearModel);
		yearBox.setFont(yearBox.getFont().deriveFont(12f));
		monthBox.setModel(monthModel);
		monthBox.setFont(monthBox.getFont().deriveFont(12f));

		JLabel yearLabel = factory.createJLabel("年");
		JLabel monthLabel = factory.createJLabel("月");

		box = new Box(BoxLayout.X_AXIS);
		if(defaultYearMonth != null) {
			yearBox.setSelectedItem(Integer.toString(defaultYearMonth.getYear()));
			String month = "" + defaultYearMonth.getMonth();
			// Selection works by string, so the month is padded to match the model entries, for
			// example 3 becomes "03".
			if(month.length() == 1) { month = "0" + month; }
			monthBox.setSelectedItem(month);
		}
		else{
			yearBox.setSelectedItem(null);
			monthBox.setSelectedItem(null);
		}

		box.add(yearBox);
		box.add(Box.createHorizontalStrut(3));
		box.add(yearLabel);
		box.add(Box.createHorizontalStrut(3));
		box.add(monthBox);
		box.add(Box.createHorizontalStrut(3));
		box.add(monthLabel);
		box.add(Box.createHorizontalStrut(1));

		box.setOpaque(false);
		setEditable(isEditable);
	}

	/**
	 * 値セット
	 */
	@Override
	public void setValue(ZTDateTime dt) {
		if(dt != null){
			// 0:年 1:月
			yearBox.setSelectedItem(Integer.toString(dt.getData(0)));
			String month = Integer.toString(dt.getData(1));
			if(month.length() == 1) { month = "0" + month; }
			monthBox.setSelectedItem(month);
		}
		else{
			yearBox.setSelectedItem(null);
			monthBox.setSelectedItem(null);
		}
	}

	/**
	 * 値取得
	 */
	@Override
	public ZTDateTime getValue() {
		StringBuffer b = new StringBuffer("");
		Object yearObj = yearBox.getSelectedItem();
		Object monthObj = monthBox.getSelectedItem();
		// Both boxes must have a selection; otherwise the result is null. The string is the four
		// year digits, the two month digits and "01".
		if(!(yearObj == null || monthObj == null)) {
			b.append(yearBox.getSelectedItem().toString());
			b.append(monthBox.getSelectedItem().toString());
			b.append("01");   // 日は01に固定
			return new ZTDateTime(b.toString());
		}
		return null;
	}

	/**
	 * 編集可否設定
	 */
	@Override
	public void setEditable(boolean b) {
		isEditable = b;
		yearBox.setEnabled(isEditable);
		monthBox.setEnabled(isEditable);
	}

	/**
	 * コンポーネント通知
	 */
	@Override
	public JComponent getComponent() { return box; }

	/**
	 * An out-of-range start or end is replaced on its own by 1 or 12, and start > end falls back
	 * to the whole year. Example: start 4 and end 12 give "04" to "12", nine entries.
	 */
	private synchronized void createMonthModel(int start, int end, DefaultComboBoxModel model){
		int s = start;
		int e = end;

		if (start < 1 || start > 12) s = 1;
		if (end < 1 || end > 12) e = 12;

		if (start > end) {
			s = 1;
			e = 12;
		}

		int monthCount = (e - s) + 1;
		model.removeAllElements();
		for(int i=0; i<monthCount; i++){
			String t = Integer.toString(i+s);
			t = (t.length() == 1 ? '0' + t : t);
			model.addElement(t);
		}
	}

	/**
	 * 選択年によって、月の選択範囲変更
	 */
	public void actionPerformed(ActionEvent e) {
		// Events from any other source, including the month box, return without firing a change
		// event.
		if(e.getSource() != yearBox ) { return;}

		String y = (String)yearModel.getSelectedItem();
		// With no year selected, the month list is left as it is and only the change event fires.
		if(y == null) {
			fireChangeEvent();
			return;
		}
		ZYearMonth startYM = new ZYearMonth(Integer.parseInt(y),1);
		ZDate startD = new ZDate(startYM.getCalendar());
		boolean changeFlg = false;

		// Y年1月がminよりも小さい場合
		if(minYM.compareTo(startD) > 0){
			String month = (String)monthModel.getSelectedItem();
			monthBox.removeActionListener(this);
			createMonthModel(minYM.getMonth(),12,monthModel);
			// Reselecting the earlier month keeps the user's choice when the rebuilt list still
			// contains it.
			monthBox.setSelectedItem(month);
			monthBox.addActionListener(this);
			changeFlg = true;
		}

		ZYearMonth endYM = new ZYearMonth(Integer.parseInt(y),12);
		ZDate endD = new ZDate(endYM.getCalendar());

		// Y年12月がmaxよりも大きい場合
		if(maxYM.compareTo(endD) < 0){
			String month = (String)monthModel.getSelectedItem();
			monthBox.removeActionListener(this);
			createMonthModel(1,maxYM.getMonth(),monthModel);
			monthBox.setSelectedItem(month);
			monthBox.addActionListener(this);
			changeFlg = true;
		}

		// 通常：1月〜12月
		if(changeFlg == false){
			String month = (String)monthModel.getSelectedItem();
			monthBox.removeActionListener(this);
			createMonthModel(1,12,monthModel);
			monthBox.setSelectedItem(month);
			monthBox.addActionListener(this);
			changeFlg = true;
		}

		// Fires after whichever rebuild took place, so listeners see the updated month range.
		fireChangeEvent();
	}
}
