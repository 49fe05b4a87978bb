/*
 * Date editor built from year, month and day combo boxes whose lists allow only dates from a range
 * start to lastDate. With no pair, the range starts on January 1 of startYear, or of 2008 when
 * startYear is not positive, and ends at lastDate, raised to the current time if it lies in the
 * past. With a pair editor, the range starts at the pair's selected date and ends on December 31
 * of the following year, and stateChanged rebuilds all three lists whenever the pair reports a
 * change. Choosing a year rebuilds the month and day lists, and choosing a month rebuilds the day
 * list. The previous choices are reselected where they are still listed, then a change event
 * fires. getValue joins the selected strings into a yyyymmdd date.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.swing.ZMenuManager;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;

/**
 * 2種類のDateEditorが連動するEditor
 */
public class LimitPairedDateEditor extends TradeEditor<ZTDateTime>
		implements ActionListener, ChangeListener {

	// デフォルトの開始年
	private final int DEFAULT_START_YEAR = 2008;

	// 編集可否
	private boolean isEditable = true;

	// pairEditorがない場合に開始年として使用します
	// ペアとなるオブジェクトのデータは、
	// pairEditorメンバから取得します
	private int startYear = -1;
	/**
	 * When set, this editor's range starts at the pair's current value; startYear is then ignored
	 * by setDate.
	 */
	private LimitPairedDateEditor pairEditor = null;

	// 年、月、日を選択するためのコンボボックス
	private JComboBox yearBox;
	private JComboBox monthBox;
	/**
	 * Entries are zero-padded strings ("2010", "05", "07") so that getValue can concatenate them
	 * directly.
	 */
	private JComboBox dayBox;

	// コンストラクタで設定される
	private final JComponent box;

	// 年、月、日のコンボボックスに設定するAction
	private RelayAction yearAction;
	private RelayAction monthAction;
	private RelayAction dateAction;

	// 選択可能な最終日
	private ZTDateTime lastDate;

	/**
	 * 連動させるDateEditorを引数として、連動するEditorを生成します。
	 * 
	 * @param factory
	 * @param menuManager
	 * @param name
	 * @param pairEditor
	 * @param lastDate
	 */
	protected LimitPairedDateEditor(BasicCompoFactory factory,
			ZMenuManager menuManager, String name,
			LimitPairedDateEditor pairEditor, ZTDateTime lastDate) {
		this(factory, menuManager, name, pairEditor, lastDate, -1);

	}

	/**
	 * 開始年を指定して生成します。
	 * 
	 * @param factory
	 * @param menuManager
	 * @param name
	 * @param pairEditor
	 * @param lastDate
	 * @param startYear
	 */
	protected LimitPairedDateEditor(BasicCompoFactory factory,
			ZMenuManager menuManager, String name,
			LimitPairedDateEditor pairEditor, ZTDateTime lastDate, int startYear) {
		// 指定のpairEditorを保持します。
		this.pairEditor = pairEditor;
		// セットされたDateEditorに基づいてlastDateSetします。
		if (pairEditor != null) {
			// 連動するDateEditorにlastDateをセットします。
			pairEditor.setLastDate(lastDate);

			// pairEditorの値を基準にします。
			this.lastDate = pairEditor.getValue();

			// Only the year from the pair's value matters; month and day are overwritten below, so
			// the exact month indexing here has no effect.
			Calendar c = GregorianCalendar.getInstance();
			c.set(this.lastDate.getData(0), this.lastDate.getData(1),
					this.lastDate.getData(2));
			// pairEditorの翌年末までを選択可能範囲として登録します。
			c.set(Calendar.YEAR, this.lastDate.getData(0) + 1);
			c.set(Calendar.MONTH, Calendar.DECEMBER);
			// Pair value 2010-05-20 gives December 2011, whose actual maximum is 31, so lastDate
			// becomes 2011-12-31.
			c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));

			// pairEditor.getValue builds a new ZTDateTime from the combo selections, so this
			// change does not alter the pair's boxes.
			this.lastDate.set(c);

			// pairEditorのvalue（Date）値の変更を検知するためのリスナ登録
			pairEditor.addChangeListener(this);

		} else if (lastDate != null) {
			// With neither a pair nor a lastDate, this.lastDate stays null, setDate builds no
			// lists, and the combo boxes start empty.
			if (lastDate.compareTo(ZTDateTime.getNowDateTimeFromLocalPC()) < 0) {
				this.lastDate = ZTDateTime.getNowDateTimeFromLocalPC();
			} else {
				this.lastDate = lastDate;
			}
		}

		// スタート時の年を設定します。
		// 形式としては、2000とか、1980とかの西暦表記で記述します。
		this.startYear = startYear;

		// 年、月、日の値を選択するためのComboboxを生成します
		yearBox = factory.createJComboBox(null);
		monthBox = factory.createJComboBox(null);
		dayBox = factory.createJComboBox(null);

		// 日時を設定を動的に生成します。
		setDate(pairEditor, startYear);

		// The year, month and day boxes are laid out left to right, with 5-pixel empty labels
		// between them.
		box = new Box(BoxLayout.X_AXIS);

		yearAction = menuManager.createAction(name + ".Year");
		monthAction = menuManager.createAction(name + ".Month");
		dateAction = menuManager.createAction(name + ".Date");

		// コンボボックスのActionListener登録
		yearAction.addActionListener(this);
		monthAction.addActionListener(this);
		dateAction.addActionListener(this);

		// RelayActionに設定
		yearBox.setAction(yearAction);
		monthBox.setAction(monthAction);
		dayBox.setAction(dateAction);

		// ボックスにコンボボックス登録
		box.add(yearBox);
		JLabel separateLabel1 = new JLabel();
		separateLabel1.setOpaque(false);
		separateLabel1.setBorder(new EmptyBorder(0, 0, 0, 5));
		box.add(separateLabel1);

		box.add(monthBox);
		JLabel separateLabel2 = new JLabel();
		separateLabel2.setOpaque(false);
		separateLabel2.setBorder(new EmptyBorder(0, 0, 0, 5));
		box.add(separateLabel2);

		box.add(dayBox);

		// ボックスは透明で。
		box.setOpaque(false);

		// 編集可否を設定します。
		setEditable(isEditable);

		// 初期値設定
		setValue(lastDate);

	}

	/**
	 * set the date
	 * 
	 * @param pairEditor
	 * @param startYear
	 */
	private void setDate(LimitPairedDateEditor pairEditor, int startYear) {
		// setYear must run before setMonth, and setMonth before setDay, because each reads the
		// selection of the list just rebuilt. A new DefaultComboBoxModel selects its first entry.
		if (this.lastDate != null) {
			if (pairEditor != null) {
				// pairEditorのvalueを取得します
				ZTDateTime value = pairEditor.getValue();

				setYear(startYear, value, lastDate);
				setMonth(yearBox.getSelectedItem().toString(), value, lastDate);
				setDay(yearBox.getSelectedItem().toString(), monthBox
						.getSelectedItem().toString(), value, lastDate);

			} else if (startYear > 0) {
				// For startYear 2015 the range starts at "20150101".
				ZTDateTime date = new ZTDateTime(startYear + "0101");

				setYear(startYear, date, lastDate);
				setMonth(yearBox.getSelectedItem().toString(), date, lastDate);
				setDay(yearBox.getSelectedItem().toString(), monthBox
						.getSelectedItem().toString(), date, lastDate);

			} else {
				// デフォルトの開始年
				ZTDateTime date = new ZTDateTime(2008 + "0101");

				// startYear is not positive here, but setYear uses the year of the non-null start
				// date, so the year list begins at 2008.
				setYear(startYear, date, lastDate);
				setMonth(yearBox.getSelectedItem().toString(), date, lastDate);
				setDay(yearBox.getSelectedItem().toString(), monthBox
						.getSelectedItem().toString(), date, lastDate);
			}

		}
	}

	@Override
	public void setValue(ZTDateTime value) {

		if (value != null) {
			// Values outside the current lists cannot be selected; the boxes then keep their
			// previous selection.
			yearBox.setSelectedItem(Integer.toString(value.getData(0)));

			int month = value.getData(1);
			if (month < 10)
				monthBox.setSelectedItem("0" + month);
			else
				monthBox.setSelectedItem("" + month);

			int date = value.getData(2);
			if (date < 10)
				dayBox.setSelectedItem("0" + date);
			else
				dayBox.setSelectedItem("" + date);
		}
	}

	/**
	 * set the editable year. If endDate is null and startDate is not
	 * positive, start from DEFAULT_START_YEAR
	 * 
	 * @param startDate
	 * @param endDate
	 * @param dateTime
	 */
	private void setYear(int startDate, ZTDateTime endDate,
			ZTDateTime dateTime) {

		// Year list runs from the range start's year to lastDate's year, so a start in 2008 and
		// lastDate in 2011 give four entries, 2008 to 2011. The dateTime parameter is not read.
		if (lastDate != null) {
			if (endDate == null) {
				if (startDate > 0) {
					yearBox.setModel(new DefaultComboBoxModel(getYear(startDate,
							lastDate.getData(0))));
				} else {
					yearBox.setModel(new DefaultComboBoxModel(getYear(
							DEFAULT_START_YEAR, lastDate
									.getData(0))));
				}
			} else {
				yearBox.setModel(new DefaultComboBoxModel(getYear(endDate
						.getData(0), lastDate
						.getData(0))));
			}
		}
	}

	/**
	 * 選択された年に応じて、選択可能な月を設定します。
	 * 
	 * @param yyyy
	 * @param defaultIndex
	 * @param endYear
	 */
	private void setMonth(String yyyy, ZTDateTime defaultIndex,
			ZTDateTime endYear) {
		int var = Integer.parseInt(yyyy);
		int defaultYear = defaultIndex.getData(0);
		int endYearOfEndData = endYear.getData(0);
		int defaultMonth = defaultIndex.getData(1);
		int todayYearMonth = endYear.getData(1);

		// Start 2010-05-20 and end 2011-12-31: year 2010 lists 05 to 12, and year 2011 lists 01 to
		// 12. If both dates fell in the same year, the list would run from the start month to the
		// end month.
		if (var == defaultYear) {
			if (defaultYear == endYearOfEndData) {
				monthBox.setModel(new DefaultComboBoxModel(getMonth(
						defaultMonth, todayYearMonth)));
			} else {
				monthBox.setModel(new DefaultComboBoxModel(getMonth(
						defaultMonth, 12)));
			}
		} else {
			if (var == endYearOfEndData)
				monthBox.setModel(new DefaultComboBoxModel(getMonth(1,
						todayYearMonth)));
			else {
				monthBox.setModel(new DefaultComboBoxModel(getMonth(1, 12)));
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void setDay(String yyyy, String mm, ZTDateTime defaultIndex,
			ZTDateTime endYear) {
		int var = Integer.parseInt(yyyy);
		int defaultYear = defaultIndex.getData(0);
		int endYearOfEndData = endYear.getData(0);
		int month = Integer.parseInt(mm);
		int defaultMonth = defaultIndex.getData(1);
		int todayYearMonth = endYear.getData(1);
		int defaultDate = defaultIndex.getData(2);
		int todayDate = endYear.getData(2);

		// 選択された月の日数を取得します
		Calendar c = GregorianCalendar.getInstance();
		// The month string is one-based but Calendar months are zero-based, so day 0 of the
		// following month lands on the last day of mm. For 2012 and "02" this is February 29,
		// giving 29 days.
		c.set(Integer.parseInt(yyyy), Integer.parseInt(mm), 0);
		int dayLength = c.getActualMaximum(Calendar.DATE);

		// Days start at the range start's day only in the start year and month. They stop at
		// lastDate's day only in lastDate's year and month, and run to the month's full length
		// otherwise.
		if (var == defaultYear) {
			if (month == defaultMonth) {
				if (defaultYear == endYearOfEndData
						&& defaultMonth == todayYearMonth) {
					dayBox
							.setModel(new DefaultComboBoxModel(getDay(
									defaultDate, todayDate)));
				} else {
					dayBox.setModel(new DefaultComboBoxModel(getDay(
							defaultDate, dayLength)));
				}
			} else {
				if (defaultYear == endYearOfEndData
						&& month == todayYearMonth) {
					dayBox
							.setModel(new DefaultComboBoxModel(getDay(1,
									todayDate)));
				} else {
					dayBox.setModel(new DefaultComboBoxModel(getDay(1,
							dayLength)));
				}
			}
		} else {
			if (var == endYearOfEndData && month == todayYearMonth) {
				dayBox
						.setModel(new DefaultComboBoxModel(getDay(1, todayDate)));
			} else {
				dayBox.setModel(new DefaultComboBoxModel(getDay(1, dayLength)));
			}
		}
	}

	/**
	 * 
	 * This method returns the date (yyyymmdd) selected by the user
	 * 
	 */

	public ZTDateTime getValue() {
		if (yearBox.toString() != null && monthBox.toString() != null
				&& dayBox.toString() != null) {

			StringBuffer sb = new StringBuffer("");

			// Each box must have a selected item; an empty list makes getSelectedItem return null
			// and this line throws. Selections 2011, 03 and 07 produce "20110307".
			sb.append(yearBox.getSelectedItem().toString());
			sb.append(monthBox.getSelectedItem().toString());
			sb.append(dayBox.getSelectedItem().toString());

			return new ZTDateTime(sb.toString());
		} else {
			return null;
		}
	}

	/**
	 * 編集可否を設定します。
	 * 
	 */
	public void setEditable(boolean editable) {
		isEditable = editable;

		yearBox.setEnabled(editable);
		monthBox.setEnabled(editable);
		dayBox.setEnabled(editable);
	}

	/**
	 * 編集用のコンポーネント
	 */
	public JComponent getComponent() {
		return this.box;
	}

	/**
	 * 
	 * From data01 to data02 string array values from
	 * 
	 */
	private String[] getYear(int data01, int data02) {
		// Inclusive range: (2008, 2011) gives four strings. data02 equal to data01 - 1 gives an
		// empty array, and anything lower throws because the array size is negative.
		String[] data = new String[data02 - data01 + 1];

		for (int i = 0; i < data.length; i++) {
			data[i] = Integer.toString(data01 + i);
		}
		return data;
	}

	/**
	 * From data01 to data02 to cut off the string array between values
	 * 
	 */
	private String[] getMonth(int data01, int data02) {
		// Same inclusive rule as getYear, with single digits padded: (5, 12) gives "05" to "12".
		String[] data = new String[data02 - data01 + 1];

		for (int i = 0; i < data.length; i++) {
			int j = data01 + i;
			if (j < 10)
				data[i] = "0" + j;
			else
				data[i] = "" + j;
		}
		return data;
	}

	/**
	 * Two-digit day strings from data01 to data02
	 * 
	 */
	private String[] getDay(int data01, int data02) {
		String[] data = new String[data02 - data01 + 1];

		for (int i = 0; i < data.length; i++) {
			int j = data01 + i;

			if (j < 10)
				data[i] = "0" + j;
			else
				data[i] = "" + j;
		}
		return data;
	}

	/**
	 * 
	 * ComboBoxListener
	 * 
	 */
	@SuppressWarnings("unchecked")
	public void actionPerformed(ActionEvent e) {

		// Read before any list is rebuilt, so the values chosen before the rebuild are known.
		String year = yearBox.getSelectedItem().toString();
		String month = monthBox.getSelectedItem().toString();

		if (lastDate != null) {
			if (e.getSource() == yearBox) {
				String kosin = monthBox.getSelectedItem().toString();
				// Kept so the previous month and day can be reselected after the lists are
				// replaced.
				String oldDay = dayBox.getSelectedItem().toString();

				if (pairEditor != null) {
					// pairEditorのvalueを取得します
					ZTDateTime value = pairEditor.getValue();

					setMonth(year, value, lastDate);
					// The days follow the month that the rebuilt month list will show: the
					// previous choice if it is still listed, otherwise the list's default.
					setDay(year, monthForDays(kosin), value, lastDate);

				} else if (startYear > 0) {
					ZTDateTime date = new ZTDateTime(startYear + "0101");

					setMonth(year, date, lastDate);
					setDay(year, monthForDays(kosin), date, lastDate);

				} else {
					// デフォルトの開始年
					ZTDateTime date = new ZTDateTime(2008 + "0101");

					setMonth(year, date, lastDate);
					setDay(year, monthForDays(kosin), date, lastDate);
				}

				if (kosin.equals("01")) {
					monthBox.setSelectedItem("01");
				} else {
					monthBox.setSelectedItem(kosin);
				}

				// If the old day is not in the new list, for example 31 after a switch to a 30-day
				// month, the day list's first entry stays selected.
				dayBox.setSelectedItem(oldDay);

			} else if (e.getSource() == monthBox) {

				// Only the day list depends on the month, so the month list is left as it is.
				String oldDay = dayBox.getSelectedItem().toString();

				if (pairEditor != null) {

					ZTDateTime value = pairEditor.getValue();
					setDay(year, month, value, lastDate);

				} else if (startYear > 0) {

					ZTDateTime date = new ZTDateTime(startYear + "0101");
					setDay(year, month, date, lastDate);

				} else {

					// デフォルトの開始年
					ZTDateTime date = new ZTDateTime(2008 + "0101");
					setDay(year, month, date, lastDate);

				}

				dayBox.setSelectedItem(oldDay);
			} else if (e.getSource() == dayBox) {
				// A day choice changes no list, so the change event fires without any rebuild.
				fireChangeEvent();
				return;
			}
		}
		// Also reached when lastDate is null, so a change event fires for year and month choices
		// even when there are no limits.
		fireChangeEvent();
	}

	/**
	 * The month the rebuilt month list will show after restoring the given one
	 */
	private String monthForDays(String kosin) {
		// Falls back to whatever the rebuilt month model has selected, which is its first entry
		// unless it has been changed since.
		if (((DefaultComboBoxModel) monthBox.getModel()).getIndexOf(kosin) >= 0) {
			return kosin;
		}
		return monthBox.getSelectedItem().toString();
	}

	/*
	 * pairEditorの値が変更された時に、選択可能な範囲を作り直し、選択値を復元します
	 */
	@SuppressWarnings("unchecked")
	public void stateChanged(ChangeEvent arg0) {

		ZTDateTime oldDate = null;

		dayBox.removeActionListener(this);

		// Read first because setDate replaces every model and resets each selection to the first
		// entry.
		oldDate = getValue();

		setDate(pairEditor, startYear);

		setValue(oldDate);

		dayBox.addActionListener(this);

	}

	/**
	 * Dateのアクセサ get the lastDate
	 * 
	 * @return lastDate
	 */
	public ZTDateTime getLastDate() {
		return lastDate;
	}

	/**
	 * Dateのアクセサ set the lastDate
	 * 
	 * @param lastDate
	 */
	public void setLastDate(ZTDateTime lastDate) {
		// Only stores the value; the combo lists change only when setDate runs again, which here
		// happens only in the constructor and stateChanged.
		this.lastDate = lastDate;
	}

}
