/*
 * Date picker whose button shows the selected date and opens a popup month grid; the grid is
 * rebuilt each time the popup is about to show and on every month step. The nested CalendarModel
 * holds the minimum, the maximum and an optional explicit set of dates, and its isSelectable
 * decides which day buttons are enabled. Clicking a day closes the popup, stores the date, then
 * notifies the Action and after it the ActionListeners with one shared event. showPopup fixes the
 * visible ZYearMonth before opening, and the arrow buttons move it.
 */
package jp.co.renrinia.forex1.basic.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;

/**
 * 日付を選ぶボックスです。押すと月のカレンダーがポップアップし、選べる日
 * (最小日～最大日、選択可能日の集合があればその中の日)だけを押せます。
 * 日を選ぶとアクションとActionListenerへ通知します。
 */
public class RichCalendarBox extends JComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * 日付表示のフォントサイズ
	 */
	public static enum DateFontSize {
		DEFAULT(12f),
		LARGE(14f),
		;

		private final float size;

		private DateFontSize(float size) {
			this.size = size;
		}

		public float getSize() {
			return size;
		}
	}

	/**
	 * 選べる日付の範囲と集合を持つモデルです。
	 */
	public class CalendarModel {

		/**
		 * All three start as null; a null bound leaves that side open, and a null set lets every
		 * day within the bounds be chosen.
		 */
		private ZTDateTime minDate;
		private ZTDateTime maxDate;
		private ZTDateTime[] selectableDateSet;

		/**
		 * 選べる日付を日付順に返します。集合がセットされていない時は最小日～最大日の全日です。
		 *
		 * @return 選べる日付(無い時は空の配列)
		 */
		public ZTDateTime[] getSelectableDateSet() {
			// With an explicit set, only members inside the bounds are kept, and they come back
			// sorted by day; duplicates in the set stay duplicated.
			if (selectableDateSet != null) {
				ArrayList<ZTDateTime> picked = new ArrayList<ZTDateTime>();
				for (ZTDateTime d : selectableDateSet) {
					if (isSelectable(d)) {
						picked.add(d);
					}
				}
				Collections.sort(picked, new Comparator<ZTDateTime>() {
					public int compare(ZTDateTime a, ZTDateTime b) {
						return dayCompare(a, b);
					}
				});
				return picked.toArray(new ZTDateTime[picked.size()]);
			}
			// Without a set, the result lists every day from minimum to maximum inclusive; it is
			// empty if either bound is null, while isSelectable treats a null bound as open.
			ArrayList<ZTDateTime> list = new ArrayList<ZTDateTime>();
			if (minDate != null && maxDate != null) {
				Calendar cal = minDate.toCalendar();
				Calendar end = maxDate.toCalendar();
				// Stepping a Calendar by one day crosses month and year ends correctly; a minimum
				// after the maximum yields no days.
				while (!cal.after(end)) {
					list.add(new ZTDateTime(dateOf(cal)));
					cal.add(Calendar.DATE, 1);
				}
			}
			return list.toArray(new ZTDateTime[list.size()]);
		}

		/**
		 * 日付を選べるかどうか.
		 */
		public boolean isSelectable(ZDate date) {
			// Both bounds are inclusive and compared by year, month and day only, so any time part
			// is ignored.
			if (minDate != null && dayCompare(date, minDate) < 0) {
				return false;
			}
			if (maxDate != null && dayCompare(date, maxDate) > 0) {
				return false;
			}
			if (selectableDateSet != null) {
				for (ZTDateTime d : selectableDateSet) {
					if (dayCompare(date, d) == 0) {
						return true;
					}
				}
				return false;
			}
			return true;
		}
	}

	private final BasicCompoFactory cf;
	private final DateFontSize fontSize;
	private final CalendarModel model = new CalendarModel();
	private final EventListenerList actionListeners = new EventListenerList();

	private ZTDateTime date;
	private ZTDateTime today;
	private Action action;

	private final AbstractButton dateButton;
	private final JPopupMenu popup;
	/** ポップアップに表示中の年月 */
	private ZYearMonth visible;
	private final JLabel monthLabel = new JLabel("", SwingConstants.CENTER);
	private final JPanel dayPanel = new JPanel(new GridLayout(0, 7, 1, 1));

	/**
	 * コンストラクタ
	 *
	 * @param cf コンポーネントファクトリ
	 * @param mode 呼び出し側の用途(0:通常の日付選択、1:注文の有効期限)。選べる日は範囲と集合で決まる
	 * @param fontSize 日付のフォントサイズ
	 */
	public RichCalendarBox(BasicCompoFactory cf, int mode, DateFontSize fontSize) {
		this.cf = cf;
		// A null size falls back to DEFAULT, so later deriveFont calls always have a size.
		this.fontSize = (fontSize != null) ? fontSize : DateFontSize.DEFAULT;

		setLayout(new BorderLayout());
		dateButton = new JButton();
		dateButton.setMargin(new Insets(0, 4, 0, 4));
		dateButton.setHorizontalAlignment(SwingConstants.LEFT);
		dateButton.setFocusable(false);
		dateButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showPopup();
			}
		});
		add(dateButton, BorderLayout.CENTER);

		popup = new JPopupMenu();
		popup.setLayout(new BorderLayout());
		JPanel header = new JPanel(new BorderLayout());
		header.add(createMoveButton("<", -1), BorderLayout.WEST);
		header.add(monthLabel, BorderLayout.CENTER);
		header.add(createMoveButton(">", 1), BorderLayout.EAST);
		popup.add(header, BorderLayout.NORTH);
		popup.add(dayPanel, BorderLayout.CENTER);
		// Listeners added later (by callers) run first, so the days are built with their changes.
		popup.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				buildDays();
			}
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
		updateText();
	}

	private JButton createMoveButton(String text, final int months) {
		JButton button = new JButton(text);
		button.setMargin(new Insets(0, 2, 0, 2));
		button.setFocusable(false);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Moves the shown month in place, one month back or forward per click and across
				// year ends, then rebuilds the grid without reopening the popup.
				visible.addMonth(months);
				buildDays();
			}
		});
		return button;
	}

	/**
	 * カレンダーを開きます。表示する月は選択中の日、無ければ今日、無ければ最小日の月です。
	 */
	protected void showPopup() {
		if (!isEnabled()) {
			return;
		}
		// Falls back from the selected date to today, then to the minimum date, and last to
		// ZTDateTime.getNowDateTimeFromLocalPC().
		ZDate base = (date != null) ? date : (today != null) ? today : model.minDate;
		if (base == null) {
			base = ZTDateTime.getNowDateTimeFromLocalPC();
		}
		visible = new ZYearMonth(base.getData(ZDate.YEAR), base.getData(ZDate.MONTH));
		// Opens directly below this component at its left edge; the will-become-visible listener
		// then builds the grid.
		popup.show(this, 0, getHeight());
	}

	private void buildDays() {
		// Starts from an empty panel because the grid is rebuilt on every opening and month
		// change.
		dayPanel.removeAll();
		monthLabel.setText(visible.toDateString());
		String[] weeks = { "日", "月", "火", "水", "木", "金", "土" };
		for (String w : weeks) {
			dayPanel.add(new JLabel(w, SwingConstants.CENTER));
		}
		// getFirstDayIndex counts Sunday as 0, so a month starting on a Wednesday gets three blank
		// cells before day 1.
		for (int i = 0; i < visible.getFirstDayIndex(); i++) {
			dayPanel.add(new JLabel());
		}
		Font font = getFont() != null ? getFont().deriveFont(fontSize.getSize()) : null;
		for (int day = 1; day <= visible.getActualFinalDay(); day++) {
			// Each day is built from an eight-digit string: a four-digit year, then month 3 and
			// day 5 as 0305.
			final ZTDateTime d = new ZTDateTime(String.format("%04d%02d%02d", visible.getYear(), visible.getMonth(), day));
			JButton b = new JButton(Integer.toString(day));
			b.setMargin(new Insets(0, 0, 0, 0));
			b.setFocusable(false);
			if (font != null) {
				b.setFont(font);
			}
			b.setEnabled(model.isSelectable(d));
			if (today != null && dayCompare(d, today) == 0) {
				b.setFont(b.getFont().deriveFont(Font.BOLD));
			}
			if (date != null && dayCompare(d, date) == 0) {
				b.setBorder(BorderFactory.createLineBorder(borderColor(), 1));
			}
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The popup is hidden before the date is stored and listeners run, so a
					// listener sees the popup closed and the new date set.
					popup.setVisible(false);
					setDate(d);
					fireActionPerformed();
				}
			});
			dayPanel.add(b);
		}
		// pack resizes the popup to the new grid, since month length and leading blanks change the
		// row count.
		popup.pack();
		popup.revalidate();
		popup.repaint();
	}

	private Color borderColor() {
		Color c = cf.getColor("borderColor");
		return (c != null) ? c : getForeground();
	}

	private void updateText() {
		dateButton.setText(date != null ? date.getDateString("/", false) : " ");
	}

	/**
	 * 選択をアクションとActionListenerへ通知します。
	 */
	protected void fireActionPerformed() {
		// The command comes from the Action's ACTION_COMMAND_KEY, or is null without an Action; a
		// non-String value there fails the cast.
		String command = (action != null) ? (String) action.getValue(Action.ACTION_COMMAND_KEY) : null;
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
		// The Action runs before the listeners, and all of them receive the same event with this
		// component as source.
		if (action != null) {
			action.actionPerformed(e);
		}
		for (ActionListener l : actionListeners.getListeners(ActionListener.class)) {
			l.actionPerformed(e);
		}
	}

	private static int dayCompare(ZDate a, ZDate b) {
		// Packs a day into one integer as year*10000 + month*100 + day, so month 3 day 5 adds 305
		// and any later year outranks it by at least 10000; time parts are ignored.
		int x = a.getData(ZDate.YEAR) * 10000 + a.getData(ZDate.MONTH) * 100 + a.getData(ZDate.DAY);
		int y = b.getData(ZDate.YEAR) * 10000 + b.getData(ZDate.MONTH) * 100 + b.getData(ZDate.DAY);
		return Integer.compare(x, y);
	}

	private static String dateOf(Calendar cal) {
		return String.format("%04d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
	}

	private static ZTDateTime copy(ZDate d) {
		return (d != null && d.isDate()) ? new ZTDateTime(d.format(ZDate.FM_YYYYMMDD)) : null;
	}

	public CalendarModel getModel() {
		return model;
	}

	/**
	 * 選択中の日付を返します。セットされた時刻も返します。
	 *
	 * @return 日付、未選択はnull
	 */
	public ZTDateTime getDate() {
		return (date != null) ? new ZTDateTime(date) : null;
	}

	/**
	 * 日付をセットします。nullで選択を外します。
	 */
	public void setDate(ZDate date) {
		// A non-date value clears the selection like null; unlike a day click, this call notifies
		// no listener.
		this.date = (date != null && date.isDate()) ? new ZTDateTime(date) : null;
		updateText();
	}

	public void setMinDate(ZDate minDate) {
		model.minDate = copy(minDate);
	}

	public void setMaxDate(ZDate maxDate) {
		model.maxDate = copy(maxDate);
	}

	/**
	 * 今日(強調表示する日)をセットします。
	 */
	public void setToday(ZDate today) {
		this.today = copy(today);
	}

	/**
	 * 選べる日付の集合をセットします。nullで最小日～最大日の全日が選べます。
	 */
	public void setSelectableDateSet(ZTDateTime[] dates) {
		// Cloning the array keeps later writes to the caller's array out of the set; the dates
		// themselves are shared.
		model.selectableDateSet = (dates != null) ? dates.clone() : null;
	}

	/**
	 * 日付を選んだ時に実行するアクションをセットします。
	 */
	public void setAction(Action action) {
		this.action = action;
	}

	public void addActionListener(ActionListener l) {
		actionListeners.add(ActionListener.class, l);
	}

	public void addPopupMenuListener(PopupMenuListener l) {
		popup.addPopupMenuListener(l);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		dateButton.setEnabled(enabled);
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		// fontSize is assigned before dateButton in the constructor, so a non-null button
		// guarantees a size; the check covers any call made before the button is assigned.
		if (dateButton != null && font != null) {
			dateButton.setFont(font.deriveFont(fontSize.getSize()));
		}
	}
}
