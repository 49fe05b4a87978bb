/*
 * Shows a month calendar whose days that have a report PDF are marked and clickable, and passes
 * the picked date to registered ReportCalendarListeners. A CalendarModel fills a 6-by-7 grid of
 * DateItems for the visible year-month, which is held between a minimum and a maximum date. A
 * CalendarPane paints that grid, and its CalendarHeader holds the month label, the weekday labels
 * and the year/month navigation buttons. Each full grid rebuild fires a ChangeEvent, which
 * repaints the pane and relabels the header. After each navigation the header asks ReportSearch
 * for the visible month's PDF dates and keeps navigation disabled until serachComplete,
 * dataSearchFailed or exceptionReceived arrives. A failure shows a dialog and a re-search button
 * that blocks day clicks until it is pressed.
 */
package jp.co.renrinia.forex1.rich.report;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.plaf.basic.BasicButtonUI;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.RichLabel;
import jp.co.renrinia.forex1.basic.swing.RichSwingUtilities;
import jp.co.renrinia.forex1.basic.swing.ZButtonIcon;
import jp.co.renrinia.forex1.basic.swing.ZYearMonth;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.swing.DisplayManager;
import jp.co.renrinia.forex1.rich.webcom.DataTableException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.zodiacore.ZLogOut;
import jp.co.renrinia.zodiacore.trade.ZDate;

/**
 * The size field starts at 274 by 248 and is one Dimension shared with CalendarPane: the pane's
 * doLayout overwrites its width and the pane's paintComponent reads its height for the background
 * fill.
 */
public class ReportCalendarBox extends JComponent
{
	/** ツールキット */
	protected final F1RichToolKit toolKit;
	/** コンポーネントファクトリ */
	protected final BasicCompoFactory cf;
	/** WebComManager */
	protected final WebComManager webComManager;
	/** ログ */
	protected final ZLogOut log;
	/** カレンダーパネル */
	private CalendarPane pane = null;
	/** カレンダーモデル */
	private CalendarModel model = null;
	/** 日付別レポートPDFの存在検索 */
	private ReportSearch reportSearch;
	/** デフォルトの最小日 */
	private ZDate defaultMinDate;
	/** カレンダーのサイズ */
	protected Dimension size = new Dimension(274, 248);

	/**
	 * Assigned after installDefaults and read only while painting day cells, to convert glyph
	 * pixel bounds on a Retina window.
	 */
	private DisplayManager displayManager;

	/**
	 * コンストラクタ.
	 *
	 * @param toolKit
	 *            ツールキット
	 */
	public ReportCalendarBox(F1RichToolKit toolKit)
	{
		// The toolkit-derived fields are assigned before installDefaults because building the
		// search, model, pane and header uses cf, webComManager and log.
		this.toolKit = toolKit;
		this.cf = this.toolKit.getCompoFactory();
		this.webComManager = this.toolKit.getWebComManager();
		this.log = this.toolKit.log();

		installDefaults();
		displayManager = toolKit.getDisplayManager();
	}

	/**
	 * 検索・モデル・パネルを初期化する
	 */
	public void installDefaults()
	{
		// Must exist before the CalendarPane is built, because the CalendarHeader constructor
		// immediately calls reportSearch(), which sends the first request through this object.
		reportSearch = new ReportSearch(webComManager, "WebCom.ReportExistList", log);
		// The stored property, or the fallback string when none is set, is parsed by ZDate as the
		// lowest date the calendar may show.
		String propertyData = (String) toolKit.getPropertyDB().getProperty("ReportCalendarBox.DefaultMinDate", "20080201");
		defaultMinDate = new ZDate(propertyData);
		ZDate toDate = new ZDate(GregorianCalendar.getInstance());
		// The range runs from the default minimum to today, and today's month is shown first.
		// model is assigned before the pane is built because the header's first search clears PDF
		// dates through setHasPDFFileDateSet, which reads this field.
		model = new CalendarModel(defaultMinDate, toDate, toDate);
		// カレンダーパネル
		this.pane = new CalendarPane(cf, model);
		setLayout(new BorderLayout(0, 0));

		// The header sits above the day grid; both come from the same CalendarPane and share its
		// model.
		add(pane.getHeader(), BorderLayout.NORTH);
		add(pane, BorderLayout.CENTER);

		// Freezes the size computed from header and pane as the preferred size, so later calls
		// return this fixed value instead of recomputing it.
		setPreferredSize(getPreferredSize());

		setBorder(BorderFactory.createLineBorder(cf.getColor("borderColor")));
	}

	public void dispose()
	{
		// Only the ReportSearch is released; the model, the pane and its listeners are left as
		// they are.
		reportSearch.dispose();
	}


	/**
	 * カレンダーの当月をセットする.
	 */
	public void setDate(ZDate date)
	{
		// Null is ignored by the model; any other date switches the visible month and rebuilds the
		// grid without checking it against the min/max range.
		model.setCalendarDate(date);
	}

	/**
	 * カレンダーの最小値をセットする
	 *
	 * @param minDate
	 */
	public void setMinDate(ZDate minDate)
	{
		// Throws NullPointerException on null; the visible month and the maximum may be pulled
		// forward so that they stay in range.
		model.setMinDate(minDate);
	}

	/**
	 * カレンダーの最大値をセットする
	 *
	 * @param maxDate
	 */
	public void setMaxDate(ZDate maxDate)
	{
		// Null means today; a maximum below the minimum drags the minimum down to it.
		model.setMaxDate(maxDate);
	}

	/**
	 * PDFファイルが存在するレポート日付の配列をセットする
	 *
	 * @param hasPDFFileDate
	 */
	public void setHasPDFFileDateSet(ZDate[] hasPDFFileDate)
	{
		// Null makes every day render without a PDF mark; the array is scanned for each day cell
		// on every grid rebuild.
		model.setHasPDFFileDateSet(hasPDFFileDate);
	}

	public void addReportCalendarListener(ReportCalendarListener l)
	{
		// These listeners are held by the pane and are called with the date of a PDF day on mouse
		// release.
		pane.addReportCalendarListener(l);
	}

	public void removeReportCalendarListener(ReportCalendarListener l)
	{
		pane.removeReportCalendarListener(l);
	}

	/**
	 * 日付とPDFの存在の有無をまとめる
	 */
	private class DateItem
	{
		/** 年 */
		private final int year;
		/** 月 */
		private final int month;
		/** 日 */
		private final int date;
		/** レポートPDFの存在 */
		private final boolean hasPDFFile;

		public DateItem(int year, int month, int date, boolean hasPDFFile)
		{
			// month is 1-based here, as supplied by ZYearMonth.getMonth() in createDateArray.
			this.year = year;
			this.month = month;
			this.date = date;

			this.hasPDFFile = hasPDFFile;
		}

		/**
		 * 日付を取得する
		 *
		 * @return ZDate :日付
		 */
		public ZDate getDate()
		{
			Calendar c = GregorianCalendar.getInstance();
			// Only year, month and day are overwritten, so the other Calendar fields keep the
			// current time; month - 1 converts to Calendar's zero-based month, e.g. month 3
			// becomes index 2.
			c.set(year, month - 1, date);
			ZDate zDate = new ZDate(c);
			return zDate;
		}

		/**
		 * PDFレポートの存在を確認する
		 *
		 * @return boolean
		 */
		public boolean hasPDFFile()
		{
			return hasPDFFile;
		}

		/*
		 * 日付・PDFファイルの存在を文字列で返す
		 */
		public String toString()
		{
			return getDate().toString() + ", hasPDFFile : " + hasPDFFile;
		}

	};

	/**
	 * カレンダーのモデル
	 */
	public class CalendarModel
	{

		/**
		 * Gets a ChangeEvent after each full grid rebuild; the pane and its header both register
		 * here.
		 */
		protected EventListenerList listenerList = new EventListenerList();;

		/** 列数 */
		private final int col = 7;
		/** 行数 */
		private final int row = 6;
		/** カレンダーに表示する日付の配列 */
		private DateItem[][] dates = null;
		/** 表示範囲の最小値 */
		private ZDate minDate = null;
		/** 表示範囲の最大値 */
		private ZDate maxDate = null;
		/** 表示している年月 */
		private final ZYearMonth visibleYearMonth;
		/** PDFファイルが存在する際に、表示を変更する日付を格納する */
		private ZDate[] hasPDFFileDates = null;


		/**
		 * コンストラクタ
		 * <p>
		 * カレンダーにセットする最小日付にnullは不可です。
		 *
		 * @param minimumDate
		 *            カレンダーの表示最小日付
		 * @param maximumDate
		 *            カレンダーの表示最大日付
		 * @param currentDate
		 *            カレンダーの当月
		 */
		public CalendarModel(ZDate minimumDate, ZDate maximumDate, ZDate currentDate)
		{
			// visibleYearMonth is final and is built from the minimum's first two fields before
			// the setters run, because setMinDate and setMaxDate compare against it. While
			// setMinDate runs here maxDate is still null, so its createDateArray leaves the grid
			// empty and fires nothing; the real fill follows once setMaxDate stores a value.
			visibleYearMonth = new ZYearMonth(minimumDate.getData(0), minimumDate.getData(1));
			setMinDate(minimumDate);
			setMaxDate(maximumDate);
			setCalendarDate(currentDate);
		}

		/**
		 * レポートPDFのある日付配列をセットし、カレンダーを書き換える
		 *
		 * @param hasPDFFileDate
		 *            PDFファイルが存在する際に、表示を変更する日付
		 */
		private void setHasPDFFileDateSet(ZDate[] hasPDFFileDate)
		{
			// The caller's array is kept as is and scanned on this and every later rebuild.
			this.hasPDFFileDates = hasPDFFileDate;
			createDateArray();
		}

		/**
		 * hasPDFFileDates が null でないかを返す
		 *
		 * @return boolean
		 */
		private boolean hasPDFFileDateSet()
		{
			return hasPDFFileDates != null;
		}

		/**
		 * PDFファイルが存在する日付かを確認する
		 *
		 * @param hasPDFFileDateYYYY
		 *            年
		 * @param hasPDFFileDateMM
		 *            月
		 * @param hasPDFFileDateDD
		 *            日
		 * @return boolean : PDFファイルが存在する
		 */
		private boolean hasPDFFileDate(int hasPDFFileDateYYYY, int hasPDFFileDateMM, int hasPDFFileDateDD)
		{
			boolean hasPDFFile = false;

			// Linear scan comparing fields 0, 1 and 2 of each ZDate with the given year, month and
			// day; the first match ends the loop, so duplicates are harmless. It is only reached
			// after hasPDFFileDateSet() is true, so the array itself is non-null here.
			for (ZDate pdfFileDate : hasPDFFileDates)
			{
				// 日付
				int yearFromPDFFileDate = pdfFileDate.getData(0);
				int monthFromPDFFileDate = pdfFileDate.getData(1);
				int dateFromPDFFileDate = pdfFileDate.getData(2);

				boolean pdfFileDateExist = yearFromPDFFileDate == hasPDFFileDateYYYY && monthFromPDFFileDate == hasPDFFileDateMM && dateFromPDFFileDate == hasPDFFileDateDD;
				if (pdfFileDateExist)
				{
					hasPDFFile = true;
					break;
				}
			}

			return hasPDFFile;
		}

		/**
		 * カレンダーの当月をセットし、カレンダーを書き換える
		 *
		 * @param date
		 */
		protected void setCalendarDate(ZDate date)
		{
			// There is no range check: a date outside min/max is shown as given, while the setters
			// and move methods do their own clamping.
			if (date != null)
			{
				visibleYearMonth.setDate(date);
				createDateArray();
			}
		}

		/**
		 * Add a listener to the list
		 */
		public void addChangeListener(ChangeListener l)
		{
			listenerList.add(ChangeListener.class, l);
		}

		/**
		 * Remove a listener from the list
		 */
		public void removeChangeListener(ChangeListener l)
		{
			listenerList.remove(ChangeListener.class, l);
		}

		/**
		 * stateChangedメソッドを呼び出す
		 */
		private void fireChangeEvent()
		{
			// Each event carries its receiving listener as the source, not the model.
			ChangeListener[] listeners = listenerList.getListeners(ChangeListener.class);
			// チェンジイベントを発生
			for (int i = 0; i < listeners.length; i++)
			{
				listeners[i].stateChanged(new ChangeEvent(listeners[i]));
			}
		}

		/**
		 * 表示範囲の最小日付をセットする
		 *
		 * @param minDate
		 */
		public void setMinDate(ZDate minDate)
		{
			if (minDate == null)
			{
				throw new NullPointerException("minDateがnullです");
			}

			// A new ZDate is built from format(2) of the argument, and the argument object itself
			// is not stored.
			this.minDate = new ZDate(minDate.format(2), null);

			// A visible month before the new minimum jumps to the minimum's month.
			if (getVisibleYearMonth().compareTo(minDate) < 0)
			{
				setCalendarDate(new ZDate(this.minDate.format(2)));
			}

			// A minimum past the maximum raises the maximum to it. setMaxDate then rebuilds the
			// grid, and because min equals max afterwards it does not call back into setMinDate,
			// so the recursion ends.
			if (getMaxDate() != null && this.minDate.compareTo(getMaxDate()) > 0)
			{
				setMaxDate(minDate);
			}
			else
			{
				createDateArray();
			}
		}

		/**
		 * 表示範囲の最小日付を取得する
		 *
		 * @return ZDate
		 */
		public ZDate getMinDate()
		{
			return minDate;
		}

		/**
		 * 表示範囲の最大日付をセットする
		 *
		 * @param maxDate
		 */
		public void setMaxDate(ZDate maxDate)
		{
			if (maxDate == null)
			{
				// A null maximum becomes today.
				ZDate today = new ZDate(GregorianCalendar.getInstance());
				this.maxDate = new ZDate(today.format(2), null);
			}
			else
			{
				this.maxDate = new ZDate(maxDate.format(2), null);
			}

			if (getVisibleYearMonth().compareTo(maxDate) > 0)
			{
				// A visible month after the maximum is pulled back to the maximum's month.
				setCalendarDate(new ZDate(this.maxDate.format(2)));
			}

			// A maximum below the minimum lowers the minimum to it. After that min equals max, so
			// setMinDate takes its else branch and the two setters stop calling each other.
			if (this.minDate != null && this.maxDate.compareTo(this.minDate) < 0)
			{
				setMinDate(maxDate);
			}
			else
			{
				createDateArray();
			}
		}

		/**
		 * 表示範囲の最大日付を取得する
		 *
		 * @return ZDate
		 */
		public ZDate getMaxDate()
		{
			return maxDate;
		}

		/**
		 * 日付配列を作成する
		 */
		private void createDateArray()
		{

			// A fresh array is allocated on every call, so cells not filled below stay null and
			// paint as blank days. When min or max is null the grid stays empty and no ChangeEvent
			// fires.
			dates = new DateItem[row][col];

			// 最大日と最小日のどちらかがnullであれば、何もしない
			if (getMinDate() == null || getMaxDate() == null)
			{

			}
			else
			{
				// カレンダーの末日
				int finalday = getVisibleYearMonth().getActualFinalDay();
				// カレンダーの最初の日の列インデックス
				int firstDateIndex = getVisibleYearMonth().getFirstDayIndex();

				// 日付の初期値
				int dateCount = 1;

				// カレンダーの行数
				for (int row_i = 0; row_i < row; row_i++)
				{
					// カレンダーの列数
					for (int col_i = 0; col_i < col; col_i++)
					{
						// Dateをセットするか
						boolean isSetDate = false;

						// Cells fill row by row, left to right, with dateCount running from 1 to
						// finalday. Example: a 31-day month with firstDateIndex 3 puts days 1-4 in
						// row 0 columns 3-6 and days 5-25 in rows 1-3. Days 26-31 go in row 4
						// columns 0-5, leaving row 4 column 6 and all of row 5 empty. Row 0 needs
						// no finalday check because it holds at most 7 days.
						if (row_i == 0)
						{
							// 1行目の場合は、col_iがカレンダーの最初のインデックス以上の場合に、true
							isSetDate = col_i >= firstDateIndex;
						}
						else
						{
							// 2行以降は、末日を越えない場合に、true
							isSetDate = dateCount <= finalday;
						}

						if (isSetDate)
						{
							// カレンダーの表示している日付
							int yyyy = getVisibleYearMonth().getYear();
							// PDF flags are matched against the visible year and month, so a PDF
							// list left over from another month marks no day.
							int mm = getVisibleYearMonth().getMonth();
							// 日付のPDFが存在するか
							boolean hasPDFFile = false;
							// PDF日付の配列がセットされている場合のみチェック
							if (hasPDFFileDateSet())
							{
								// PDFFileが存在するか
								hasPDFFile = hasPDFFileDate(yyyy, mm, dateCount);
							}

							dates[row_i][col_i] = new DateItem(yyyy, mm, dateCount, hasPDFFile);
							dateCount++;
						}
					}
				}

				// カレンダーを変更する事を通知
				fireChangeEvent();

			}
		}

		/*
		 * カレンダーのrowとcolを指定して、DateItemを取得する
		 */
		public DateItem getDate(int row, int col)
		{
			// The constructor's first createDateArray already allocates dates. row and col are not
			// range-checked, so callers must stay within 0..5 and 0..6.
			if (dates == null)
			{
				return null;
			}
			return dates[row][col];
		}

		/**
		 * カラムサイズを返す
		 *
		 * @return int
		 */
		public int getColumnCount()
		{
			return col;
		}

		/**
		 * 行数を返す
		 *
		 * @return int
		 */
		public int getRowCount()
		{
			return row;
		}

		/**
		 * 過去1年のカレンダーに書き換える
		 */
		private void moveToPrevYear()
		{
			// Moves a year back, then clamps: landing before the minimum's month shows the
			// minimum's month instead.
			getVisibleYearMonth().addMonth(-12);
			if (getVisibleYearMonth().compareTo(minDate) < 0)
			{
				// 日付がレンジ以下に行くと最小値を表示
				setCalendarDate(minDate);
			}
			else
			{
				createDateArray();
			}
		}

		/**
		 * 前の月のカレンダーに書き換える
		 */
		private void moveToPrevMonth()
		{
			// Moves a month back, with the same clamp to the minimum's month.
			getVisibleYearMonth().addMonth(-1);
			if (getVisibleYearMonth().compareTo(minDate) < 0)
			{
				// 日付がレンジ以下に行くと最小値を表示
				setCalendarDate(minDate);
			}
			else
			{
				createDateArray();
			}
		}

		/**
		 * 翌年のカレンダーに書き換える
		 */
		private void moveToNextYear()
		{
			// Moves a year forward; landing after the maximum's month shows the maximum's month
			// instead.
			getVisibleYearMonth().addMonth(12);
			if (getVisibleYearMonth().compareTo(maxDate) > 0)
			{
				// 日付がレンジ外になると、最大値をカレンダーに表示
				setCalendarDate(maxDate);
			}
			else
			{
				createDateArray();
			}
		}

		/**
		 * 次の月のカレンダーに書き換える
		 */
		public void moveToNextMonth()
		{
			// Moves a month forward, with the same clamp to the maximum's month.
			getVisibleYearMonth().addMonth(1);
			if (getVisibleYearMonth().compareTo(maxDate) > 0)
			{
				// 日付がレンジ外になると、最大値をカレンダーに表示
				setCalendarDate(maxDate);
			}
			else
			{
				createDateArray();
			}
		}

		/**
		 * 過去の日付へ行くことが出来るか否かを返す
		 *
		 * @return boolean
		 */
		public boolean hasPrevDate()
		{
			// True when no minimum is set, otherwise only while the visible month compares above
			// the minimum. resetButtonState and moveCalendar use this to disable backward buttons
			// and to stop scrolling.
			boolean hasPrevDate = true;
			if(getMinDate() != null)
			{
				hasPrevDate = getVisibleYearMonth().compareTo(getMinDate()) > 0;
			}
			return hasPrevDate;
		}

		/**
		 * 未来の日付へ行くことができるか否かを返す
		 *
		 * @return boolean
		 */
		public boolean hasNextDate()
		{
			// Mirror of hasPrevDate against the maximum, used for the forward buttons and forward
			// scrolling.
			boolean hasNextDate = true;
			if(getMaxDate() != null)
			{
				hasNextDate = getVisibleYearMonth().compareTo(getMaxDate()) < 0;
			}
			return hasNextDate;
		}

		/**
		 * 表示範囲を取得する
		 *
		 * @return ZYearMonth
		 */
		private ZYearMonth getVisibleYearMonth()
		{
			return visibleYearMonth;
		}
		/**
		 * visibleYearMonthのzDateを取得する.
		 *
		 * @return visibleYearMonthのZDate。
		 */
		private ZDate getVisibleDate()
		{
			// The ZDate sent to ReportSearch as the search key is built from the visible
			// year-month's Calendar.
			return new ZDate(getVisibleYearMonth().getCalendar());
		}
	}

	/**
	 * カレンダーパネル
	 */
	private class CalendarPane extends JPanel implements ChangeListener,ActionListener{
		/**
		 * 過去1年の表示用の引数定数
		 */
		private final int RETURN_YEAR = 0;
		/**
		 * 過去1ヶ月の表示用の引数定数
		 */
		private final int RETURN_MONTH = 1;
		/**
		 * 未来1年の表示用の引数定数
		 */
		private final int FORWARD_YEAR = 2;
		/**
		 * 未来1ヶ月の表示用の引数定数
		 */
		private final int FORWARD_MONTH = 3;

		/** 日付セルの固定サイズ */
		private Dimension dayCellSize = null;
		/**
		 * モデル
		 */
		CalendarModel model = null;

		/**
		 * 列間の幅
		 */
		private int horizontalGap = 0;

		/**
		 * 行間の高さ
		 */
		private int verticalGap = 0;

		/**
		 * プレス中のレポート日のindex
		 */
		private int pressedRow = -1;
		private int pressedCol = -1;

		/**
		 * ロールオーバーしているレポート日のindex
		 */
		private int rollOveredRow = -1;
		private int rollOveredCol = -1;

		/** ヘッダーのオブジェクト */
		private CalendarHeader header = null;

		/** 境界の色 */
		private Color borderColor = null;
		/** 日付の文字の色 */
		private Color fgColor = null;
		/** 日付の背景色 */
		private Color bgColor = null;
		/** 押されたときの文字の色 */
		private Color pressedFGColor = null;
		/** 押されたときの背景色 */
		private Color pressedBGColor = null;
		/** 押されたときの境界の色 */
		private Color pressedBDColor = null;
		/** ロールオーバ時の背景色 */
		private Color rolloverBGColor = null;
		/** ロールオーバ時の境界の色 */
		private Color rolloverBDColor = null;
		/** 土曜日の文字色 */
		private Color saturdayColor = null;
		/** 日曜日の文字色 */
		private Color sundayColor = null;
		/** 無地の背景色 */
		private Color noneDayBGColor = null;

		/** マウスイベントハンドラ */
		private ReportSelectHandler handler = null;

		/** 再検索ボタン */
		private AbstractButton reSearchBtn;


		/**
		 * 日付の配置調整用のパディング
		 */
		private final int dayGap = 2;

		/** リスナーリスト :　ReportCalendarListener */
		private EventListenerList listenerList = new EventListenerList();

		/**
		 * コンストラクタ.
		 *
		 * @param cf
		 * @param model
		 */
		public CalendarPane(BasicCompoFactory cf, CalendarModel model)
		{
			// 日曜日の文字色
			sundayColor = cf.getColor("calendarSundayTextColor");

			// 土曜日の文字色
			saturdayColor = cf.getColor("calendarSaturdayTextColor");

			// 日付の文字の色
			fgColor = cf.getColor("calendarDatFGColor");

			// 日付の背景色
			bgColor = cf.getColor("calendarDatBGColor");

			// 押されたときの文字の色
			pressedFGColor = cf.getColor("calendarPressedFG");

			// 押されたときの背景色
			pressedBGColor = cf.getColor("calendarPressedBG");

			// 押されたときの境界の色
			pressedBDColor = cf.getColor("calendarPressedBD");

			// ロールオーバ時の背景色
			rolloverBGColor = cf.getColor("calendarRollOverBG");

			// ロールオーバ時の境界の色
			rolloverBDColor = cf.getColor("calendarRollOverBD");

			// 境界の色
			borderColor = cf.getColor("calendarDatBDColor");

			// 無地の背景色
			noneDayBGColor = cf.getColor("calendarNoneDayBG");

			// Null layout: the pane's only child, the re-search button, is placed with explicit
			// bounds in createReSearchButton.
			setLayout(null);

			this.model = model;

			// カレンダーヘッダー
			header = new CalendarHeader(model);

			// モデル変更の通知を受け取る
			model.addChangeListener(this);

			// マウスイベント登録
			addMouseListener(getHandler());
			// One ReportSelectHandler serves both the click and the motion events.
			addMouseMotionListener(getHandler());

			// The gaps are set before the button is created because its position comes from
			// getMinimumSize, which depends on them.
			setWidthGap(1);
			setHeightGap(1);

			// ボタンの作成
			createReSearchButton();
			// ボタンの追加
			add(reSearchBtn);

			setFocusable(false);
			setRequestFocusEnabled(false);
		}

		/**
		 * reSearchButtonを作成する
		 */
		private void createReSearchButton()
		{
			// The action comes from the menu manager, and this pane listens to it, so pressing the
			// button reaches actionPerformed below.
			reSearchBtn = cf.createButton(this, "Chooser");
			RelayAction action = toolKit.getMenuManager().createAction("ReportCalendarBox.ReSearch");
			action.addActionListener(this);
			reSearchBtn.setAction(action);

			Rectangle bounds = new Rectangle(reSearchBtn.getPreferredSize());

			// getMinimumSize equals the computed preferred size. With 38x31 cells, 1-pixel gaps
			// and no insets that is 7*38+6 = 272 wide and 6*31+5+1 = 192 high, so the button is
			// centred horizontally and its bottom edge sits 5 pixels above the vertical middle
			// (96).
			int x = (getMinimumSize().width - bounds.width) / 2;
			int y = getMinimumSize().height / 2 - (bounds.height + 5);

			add(reSearchBtn);
			reSearchBtn.setBounds(x, y, bounds.width, bounds.height);

			// The button starts hidden, which also clears any pressed or rollover cell.
			setReSearchButtonState(false);
		}

		/**
		 * カレンダーを移動させる
		 *
		 * @param CALENDER_STATE
		 */
		private boolean moveCalendar(int CALENDER_STATE)
		{
			// Moves the model one step and returns whether another step in the same direction is
			// still possible; the timer stops scrolling when this is false. An unknown state such
			// as -1 moves nothing and returns false.
			switch (CALENDER_STATE)
			{
				case RETURN_YEAR:
					model.moveToPrevYear();
					return model.hasPrevDate();
				case RETURN_MONTH:
					model.moveToPrevMonth();
					return model.hasPrevDate();
				case FORWARD_YEAR:
					model.moveToNextYear();
					return model.hasNextDate();
				case FORWARD_MONTH:
					model.moveToNextMonth();
					return model.hasNextDate();
				default:
					break;
			}

			return false;
		}

		/**
		 * 行と行の間の高さを設定する
		 *
		 * @param verticalGap
		 */
		public void setHeightGap(int verticalGap)
		{
			this.verticalGap = verticalGap;
			// Clearing the preferred size makes getPreferredSize recompute from the new gap.
			setPreferredSize(null);
		}

		/**
		 * 列と列の間の幅を設定する
		 *
		 * @param horizontalGap
		 */
		public void setWidthGap(int horizontalGap)
		{
			this.horizontalGap = horizontalGap;
			setPreferredSize(null);
		}

		/**
		 * DayCellの単一サイズを返す
		 *
		 * @return Dimension
		 */
		protected Dimension getDayCellSize()
		{
			if (dayCellSize == null)
			{
				// Created lazily at 38x31; doLayout later changes only its width.
				dayCellSize = new Dimension(38,31);
			}
			return dayCellSize;
		}

		public void doLayout()
		{
			// After the normal layout, the cell width is recomputed only when checkWidth differs
			// from the shared size.width. Example with no insets and 1-pixel gaps: a 280-pixel
			// width gives checkWidth 286 and a cell width of (286-6)/7 = 40. A 272-pixel width
			// gives 266, and (266-6)/7 = 37 is raised to the 38-pixel floor.
			super.doLayout();

			int w = checkWidth();
			if(w != size.width)
			{
				size.width = w;
				Insets insets = getInsets();
				// Divide remaining space between columns
				int tmp = (size.width - (insets.left + insets.right) - (model.getColumnCount() - 1) * horizontalGap) / model.getColumnCount();
				// getDayCellSize() in this test makes sure dayCellSize exists before its width is
				// written on the next line.
				if (tmp != getDayCellSize().width)
				{
					dayCellSize.width = Math.max(38, tmp);
				}
			}
		}

		protected int checkWidth()
		{
			Insets insets = getInsets();
			// availWidth is the space left for cells. When it is not a multiple of the column
			// count, the returned value is the whole component width plus the shortfall to the
			// next multiple; otherwise the cell space itself is returned.
			int availWidth = getWidth() - (insets.left + insets.right) - (model.getColumnCount() - 1) * horizontalGap;
			int rem = availWidth % model.getColumnCount();
			if (rem > 0)
			{
				availWidth = getWidth() + (model.getColumnCount() - rem);
			}
			return availWidth;
		}

		/**
		 * カレンダーの推奨サイズを取得する
		 *
		 * @return Dimension
		 */
		public Dimension getPreferredSize()
		{
			// An explicitly set preferred size wins. Otherwise the size is 7 cells and 6 gaps wide
			// and 6 cells and 5 gaps high, plus insets and one extra pixel of height.
			if (isPreferredSizeSet())
			{
				return super.getPreferredSize();
			}

			Insets insets = getInsets();
			int w = model.getColumnCount() * getDayCellSize().width + (model.getColumnCount() - 1) * horizontalGap + (insets.left + insets.right);
			int h = model.getRowCount() * getDayCellSize().height + (model.getRowCount() - 1) * verticalGap + (insets.bottom + insets.top + 1);
			return new Dimension(w, h);
		}

		/**
		 * カレンダーの最小サイズを求める
		 */
		public Dimension getMinimumSize()
		{
			// Minimum equals preferred; createReSearchButton relies on this to centre the button
			// on the full grid.
			return getPreferredSize();
		}


		/**
		 * ポイントが含まれる行を取得する、含まれない場合-1を返す
		 *
		 * @param point
		 *            Y座標
		 * @return int : 行
		 */
		public int rowAtPoint(int point)
		{
			// Each row band is the cell height plus the gap, and the gap pixel at the end of each
			// band returns -1. Example with 31-pixel cells, a 1-pixel gap and no top inset: y = 40
			// gives 40/32 = row 1, and y = 31 is a gap pixel since 1*32-1 = 31 <= 31. y = 192
			// gives row 6, past the last row, so it also returns -1.
			int yy = point - getInsets().top;

			if (yy < 0)
			{
				return -1;
			}

			int row = yy / (getDayCellSize().height + verticalGap);

			if (((row + 1) * (getDayCellSize().height + verticalGap) - verticalGap) <= yy || row >= model.getRowCount())
			{
				return -1;
			}
			return row;
		}

		/**
		 * ポイントが含まれる列を取得する、含まれない場合-1を返す
		 *
		 * @param point
		 *            X座標
		 * @return int : 列
		 */
		public int columnAtPoint(int point)
		{
			// Same banding as rowAtPoint, with one more pixel taken from x before dividing.
			int xx = point - getInsets().left - 1; // -1 to correct when
			// clicking along the
			// inside left border


			if (xx < 0)
			{
				return -1;
			}

			int col = xx / (getDayCellSize().width + horizontalGap);

			if (((col + 1) * (getDayCellSize().width + horizontalGap) - horizontalGap) <= xx || col >= model.getColumnCount())
			{
				return -1;
			}
			return col;
		}

		/**
		 * カレンダーの日付の位置を指定する
		 *
		 * @param row
		 *            行のインデックス
		 * @param col
		 *            列のインデックス
		 * @return Rectangle
		 */
		public Rectangle getDayRect(int row, int col)
		{
			Insets insets = getInsets();

			// The cell origin is the inset plus every whole cell and gap before it. A new
			// Rectangle is returned on each call, so paintDay can shift its x and y without
			// affecting other cells.
			int xx = insets.left + col * getDayCellSize().width + col * horizontalGap;
			int yy = insets.top + row * getDayCellSize().height + row * verticalGap;

			Rectangle rect = new Rectangle(getDayCellSize());
			rect.x = xx;
			rect.y = yy;

			return rect;
		}

		/*
		 * 日付のrowとcolを指定して、pdfFileが存在しているかを確認する
		 */
		private boolean hasPDFFile(int row, int col)
		{
			// Blank cells (null DateItem) and -1 indices never report a PDF.
			boolean isRealRowCol = row >= 0 && col >= 0;

			if (!isRealRowCol || model.getDate(row, col) == null)
			{
				return false;
			}
			return model.getDate(row, col).hasPDFFile();
		}

		/*
		 * 日付のrowとcolを指定して、押されているかを確認する
		 */
		private boolean isPressed(int row, int col)
		{
			// A blank cell never shows as pressed, even if the press landed on it.
			boolean isRealRowCol = row >= 0 && col >= 0;

			if (!isRealRowCol || model.getDate(row, col) == null)
			{
				return false;
			}
			return pressedRow == row && pressedCol == col;
		}


		/*
		 * 日付のrowとcolを指定して、ロールオーバーしているかを確認する
		 */
		private boolean isRollover(int row, int col)
		{
			boolean isRealRowCol = row >= 0 && col >= 0;

			if (!isRealRowCol || model.getDate(row, col) == null)
			{
				return false;
			}

			return rollOveredCol == col && rollOveredRow == row;
		}

		/*
		 * カレンダーを描写する
		 */
		protected void paintComponent(Graphics graphics)
		{
			super.paintComponent(graphics);

			/*
			 * 境界線を描写
			 */
			graphics.setColor(borderColor);
			// The pane is first filled in the border colour down to the shared size.height. The
			// cells are painted over it, so the 1-pixel gaps between them keep this colour and
			// form the grid lines.
			Rectangle bounds = new Rectangle(0, 0, getWidth(), ReportCalendarBox.this.size.height);
			graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

			/*
			 * 日付を描写
			 */
			for (int row = 0; row < model.getRowCount(); row++)
			{
				for (int col = 0; col < model.getColumnCount(); col++)
				{
					// All 42 cells are painted, blank ones included; a null DateItem gets the
					// no-day background.
					DateItem date = model.getDate(row, col);
					Rectangle rectangle = getDayRect(row, col);

					boolean isPressed = isPressed(row, col);
					boolean isRollover = isRollover(row, col);

					paintDay(graphics, date, rectangle, isPressed, isRollover);
				}
			}
		}

		/**
		 * 列に対応した色を返す
		 *
		 * @param col
		 * @return Color
		 */
		private Color getDayTextColor(int col)
		{
			// Column 0 maps to the Sunday colour and the last column to the Saturday colour,
			// matching the header's weekday labels.
			Color color = fgColor;
			if(col == 0)
			{
				color = sundayColor;
			}
			else if(col == model.getColumnCount() - 1)
			{
				color = saturdayColor;
			}
			return color;
		}

		/**
		 * 日付を描写する
		 *
		 * @param g
		 * @param dt
		 *            カレンダー日付
		 * @param dayRect
		 *            日付表示位置
		 * @param isPressed
		 *            押されているか
		 * @param isRollover
		 *            ロールオーバーしているか
		 */
		protected void paintDay(Graphics g, DateItem dt, Rectangle dayRect, boolean isPressed, boolean isRollover)
		{
			// Only PDF days get the icon and the rollover or pressed styling; other days get the
			// plain background, so hover and press feedback appears only on clickable days.
			boolean isDay = dt != null && dt.getDate() != null;
			if (isDay)
			{
				Color bdColor = null;
				Image image = null;
				int imageHeight = 0;

				Color bgColor = this.bgColor;
				Color fgColor = this.fgColor;

				// レポートが存在する場合のみ、背景色など変更
				if(dt.hasPDFFile())
				{
					// The icon comes from UIManager and is cast to ImageIcon; its height fixes
					// where it is drawn vertically.
					image = ((ImageIcon)UIManager.getIcon("Rich.Calendar.PDF")).getImage();
					imageHeight = image.getHeight(null);

					// Rollover changes the background only when a rollover colour is configured,
					// and it sets a border colour; a press then overrides the colours, the border
					// and the icon.
					if (isRollover)
					{
						if (rolloverBGColor != null)
							bgColor = rolloverBGColor;
						bdColor = rolloverBDColor;
					}

					if (isPressed)
					{
						fgColor = this.pressedFGColor;
						bgColor = this.pressedBGColor;
						bdColor = this.pressedBDColor;
						image = ((ImageIcon)UIManager.getIcon("Rich.Calendar.PDF.click")).getImage();
					}
					g.setColor(bgColor);
					g.fillRect(dayRect.x, dayRect.y, dayRect.width, dayRect.height);
					if(bdColor != null)
					{
						g.setColor(bdColor);
						g.drawRect(dayRect.x, dayRect.y, dayRect.width-1, dayRect.height-1);
					}
					// The icon goes in the bottom-right corner, 2 pixels in from the right and
					// bottom edges.
					g.drawImage(image, dayRect.x + (dayRect.width - image.getWidth(null) - 2), dayRect.y + dayRect.height - imageHeight - 2, null);
				}
				else
				{
					g.setColor(bgColor);
					g.fillRect(dayRect.x, dayRect.y, dayRect.width, dayRect.height);
				}

				/*
				 * 通常時の日付の表示
				 */
				String day = Integer.toString(dt.getDate().getData(2));

				// The day number uses a 10-point plain version of the pane's font and is measured
				// through a glyph vector, so its pixel height can set the baseline.
				Font font = getFont().deriveFont(Font.PLAIN,10f);
				Graphics2D g2d = (Graphics2D) g;
				FontRenderContext frc = g2d.getFontRenderContext();
				GlyphVector gv = font.createGlyphVector(frc, day);
				Rectangle textBounds = gv.getPixelBounds(frc, 0, 0);

				Window window = SwingUtilities.getWindowAncestor(this);

				// Retinaの場合、ピクセル境界を論理座標に換算する
				if(displayManager.isRetina(window))
				{
					// Integer halving rounds each bound down.
					int x = textBounds.x / 2;
					int y = textBounds.y / 2;
					int width = textBounds.width / 2;
					int height = textBounds.height / 2;
					textBounds = new Rectangle(x,y,width,height);
				}
				int paddingX = 2;
				int paddingY = 2;

				dayRect.x += paddingX;
				// The baseline is the cell top + 2 + the text height, which places the number in
				// the top-left corner of the cell.
				dayRect.y += paddingY + textBounds.height;
				g.setColor(fgColor);
				g.setFont(font);
				RichSwingUtilities.drawString(g, day, dayRect.x, dayRect.y);
			}
			else
			{
				/*
				 * 存在しない日付の場合、無地の背景色を描写
				 */
				g.setColor(noneDayBGColor);
				g.fillRect(dayRect.x, dayRect.y, dayRect.width, dayRect.height);
			}
		}

		/**
		 * ヘッダーを取得する
		 *
		 * @return CalendarHeader
		 */
		public JComponent getHeader()
		{
			return header;
		}

		public void stateChanged(ChangeEvent e)
		{
			// Any grid rebuild repaints the whole pane.
			repaint();
		}

		/**
		 * addMouseListenerへセットするハンドラ
		 *
		 * @return ReportSelectHandler
		 */
		private ReportSelectHandler getHandler()
		{
			// Created lazily so that both registrations in the constructor get the same handler
			// instance.
			if (handler == null)
			{
				handler = new ReportSelectHandler();
			}
			return handler;
		}

		/**
		 * 再検索ボタンの表示非表示を切り替え、押下・ロールオーバー状態をリセットする
		 *
		 * @param isVisible
		 *            :true=表示
		 */
		private void setReSearchButtonState(boolean isVisible)
		{
			// Showing or hiding the button also resets the pressed and rollover indices, so no
			// cell stays highlighted while clicks are blocked.
			reSearchBtn.setVisible(isVisible);
			pressedCol = -1;
			pressedRow = -1;
			rollOveredCol = -1;
			rollOveredRow = -1;
		}

		public void actionPerformed(ActionEvent e)
		{
			// Acts only for the re-search button and only while it is visible: it hides the
			// button, which re-enables day clicks, and starts a new search.
			if(e.getSource() == reSearchBtn && reSearchBtn.isVisible())
			{
				setReSearchButtonState(false);
				header.reportSearch();
			}
		}
		/**
		 * ReportCalendarListenerを追加する
		 *
		 * @param l
		 */
		private void addReportCalendarListener(ReportCalendarListener l)
		{
			// This list is separate from the model's ChangeListener list; ReportSelectHandler
			// calls selectedReportDate on these listeners.
			listenerList.add(ReportCalendarListener.class, l);
		}


		/**
		 * ReportCalendarListenerを削除する
		 *
		 * @param l
		 */
		private void removeReportCalendarListener(ReportCalendarListener l)
		{
			listenerList.remove(ReportCalendarListener.class, l);
		}

		/**
		 * カレンダーヘッダー
		 */
		private class CalendarHeader extends JComponent implements ChangeListener, ReportListener
		{

			private CalendarModel model;

			private JButton prevYearBtn;
			private JButton prevMonthBtn;
			private JButton nextYearBtn;
			private JButton nextMonthBtn;
			private RichLabel dateLbl;
			private JLabel[] weeks;

			private final int BUTTON_OFFSET = 6;
			private final int BUTTON_MARGIN = 4;

			private final Timer btnTimer;
			private ButtonTimerListener handler = null;

			private int headerBGyyyymmH = 37;
			private int headerBGweekH = 16;
			/** ハイライト行の高さ */
			private int hedaerHLheight = 1;

			/** カレンダーヘッダーの色設定 */
			private Color headerBGyyyymmStart = null;
			private Color headerBGyyyymmEnd = null;
			private Color headerHLyyyymm = null;
			private Color headerBGweek = null;
			private Color headerFG = null;
			private Color headerFGshadow = null;
			private Color haderBGyyyymm = null;

			public CalendarHeader(CalendarModel model)
			{
				// The colours are read first because the week labels created below use headerFG
				// and headerBGweek.
				haderBGyyyymm = cf.getColor("borderColor");
				headerBGyyyymmStart = cf.getColor("calendarDateHeaderBGstart");
				headerBGyyyymmEnd = cf.getColor("calendarDateHeaderBGend");
				headerHLyyyymm = cf.getColor("calendarDateHeaderHL");
				headerBGweek = cf.getColor("calendarHeaderBG");
				headerFG = cf.getColor("calendarHeaderFG");
				headerFGshadow = cf.getColor("calendarHeaderFGshadow");

				setOpaque(true);
				addMouseListener(new MouseAdapter() {
				});
				this.model = model;

				// 前年ボタン
				prevYearBtn = createCalendarButton("Rich.CalendarBox.Year.large.return");
				// 前月ボタン
				prevMonthBtn = createCalendarButton("Rich.CalendarBox.Month.large.return");
				// 次年ボタン
				nextYearBtn = createCalendarButton("Rich.CalendarBox.Year.large.forward");
				// 次月ボタン
				nextMonthBtn = createCalendarButton("Rich.CalendarBox.Month.large.forward");

				// 日付
				dateLbl = (RichLabel) cf.createJLabel(null);
				// The result of createJLabel is cast to RichLabel for the shadow settings, so the
				// factory must return a RichLabel here.
				dateLbl.setFont(dateLbl.getFont().deriveFont(Font.PLAIN,16f));
				dateLbl.setForeground(headerFG);
				dateLbl.setHorizontalAlignment(JLabel.CENTER);
				dateLbl.setVerticalAlignment(JLabel.CENTER);
				dateLbl.setShadowPainted(true);
				dateLbl.setShadowForeground(headerFGshadow);


				// 曜日
				weeks = new JLabel[7];
				// Index order runs from the Sunday label at 0 to Saturday at 6, matching the
				// grid's column order.
				weeks[0] = createWeekLabel("日");
				weeks[0].setForeground(sundayColor);
				weeks[1] = createWeekLabel("月");
				weeks[2] = createWeekLabel("火");
				weeks[3] = createWeekLabel("水");
				weeks[4] = createWeekLabel("木");
				weeks[5] = createWeekLabel("金");
				weeks[6] = createWeekLabel("土");
				weeks[6].setForeground(saturdayColor);

				// No layout manager is set on this header; paintComponent places every child with
				// setBounds.
				add(prevYearBtn);
				add(prevMonthBtn);
				add(dateLbl);
				add(nextMonthBtn);
				add(nextYearBtn);

				for (JLabel week : weeks)
				{
					week.setFont(week.getFont().deriveFont(Font.PLAIN, 11f));
					add(week);
				}

				model.addChangeListener(this);
				// Shows the initial month; the ChangeListener registered above keeps the label
				// current after later rebuilds.
				setDate(model.getVisibleYearMonth());

				// 日付別レポートPDFの存在を検索
				reportSearch();

				// カレンダーをスクロールさせるためのタイマー
				btnTimer = new Timer(250, getButtonTimerListener());
				// The first search is started just above, so navigation stays disabled until its
				// result or failure arrives. The timer repeats every 250 ms after a 600 ms initial
				// delay, so a press released sooner than 600 ms never fires it and mouseReleased
				// makes a single move instead.
				btnTimer.setInitialDelay(600);
			}

			/**
			 * カレンダーの移動用ボタン
			 *
			 * @return JButton
			 */
			private JButton createCalendarButton(String ID)
			{
				ZButtonIcon buttonIcon = new ZButtonIcon();
				// Slots 0, 2 and 3 receive the images registered under the ID itself and under its
				// .click and .disable suffixes.
				buttonIcon.setIcon(0, UIManager.getIcon(ID));
				buttonIcon.setIcon(2, UIManager.getIcon(ID + ".click"));
				buttonIcon.setIcon(3, UIManager.getIcon(ID + ".disable"));

				JButton button = new JButton(buttonIcon);
				// A BasicButtonUI with a text shift offset of 0 keeps the icon still when pressed;
				// with the border, margin and content area cleared, only the icon is drawn.
				button.setUI(new BasicButtonUI()
				{
					protected int getTextShiftOffset()
					{
						return 0;
					}
				});
				button.setRolloverEnabled(false);
				button.setFocusable(false);

				button.setBorder(BorderFactory.createEmptyBorder());
				button.setMargin(new Insets(0, 0, 0, 0));
				button.setBorderPainted(false);
				button.setOpaque(false);
				button.setContentAreaFilled(false);
				// All four buttons share one ButtonTimerListener, which tells them apart by event
				// source.
				button.addMouseListener(getButtonTimerListener());

				return button;
			}

			/**
			 * 曜日のラベルの生成
			 *
			 * @param text
			 * @return JLabel
			 */
			private JLabel createWeekLabel(String text)
			{
				JLabel label = cf.createJLabel(text);
				label.setOpaque(true);
				label.setHorizontalAlignment(JLabel.CENTER);
				label.setBackground(headerBGweek);
				label.setForeground(headerFG);
				return label;
			}

			private ButtonTimerListener getButtonTimerListener()
			{
				if (handler == null)
				{
					handler = new ButtonTimerListener();
				}
				return handler;
			}

			/*
			 * 日付ラベルにも同じフォントを設定する
			 */
			public void setFont(Font font)
			{
				super.setFont(font);

				// dateLbl is null until the constructor creates it, so earlier calls only set the
				// header's own font.
				if (dateLbl != null)
				{
					dateLbl.setFont(font);
				}
			}

			protected void paintComponent(Graphics g)
			{
				super.paintComponent(g);

				// Besides drawing, this method places every child with setBounds on each repaint,
				// so the children get their positions only once the header has painted. Nothing is
				// drawn or placed when the header is not opaque.
				if (isOpaque())
				{
					/*
					 * 背景と境界線を描写
					 */
					g.setColor(borderColor);
					g.fillRect(0, 0, getWidth(), getHeight());

					/*
					 * 年月分
					 */
					g.setColor(haderBGyyyymm);
					// Bands: rows 0-37 are the year-month area and rows 38-53 the weekday labels,
					// over a border-coloured background. The gradient then covers rows 1-36, and
					// row 0 gets the highlight line.
					g.fillRect(0, 0, getWidth(), headerBGyyyymmH + 1);

					/*
					 * 曜日分
					 */
					g.setColor(headerBGweek);
					g.fillRect(0, headerBGyyyymmH + 1, getWidth(), headerBGweekH);


					// A copy of the Graphics holds the gradient paint and is disposed, so the
					// paint does not carry over into later drawing on g.
					Graphics2D g2d = (Graphics2D)g.create();
					GradientPaint gp = new GradientPaint(0,hedaerHLheight,headerBGyyyymmStart,0,headerBGyyyymmH - hedaerHLheight ,headerBGyyyymmEnd,false);
					g2d.setPaint(gp);
					g2d.fillRect(0,hedaerHLheight,getWidth(), headerBGyyyymmH - hedaerHLheight);
					g2d.dispose();

					/*
					 * ハイライト
					 */
					g.setColor(headerHLyyyymm);
					g.drawLine(0, 0, getWidth(), 0);


					// The date label is centred in the 37-pixel band horizontally and vertically,
					// then shifted down one pixel.
					int dateLX = (getWidth() - dateLbl.getMinimumSize().width) / 2;
					int dateLY = (headerBGyyyymmH - dateLbl.getMinimumSize().height) / 2;

					Rectangle bounds = new Rectangle(dateLbl.getMinimumSize());
					bounds.x = dateLX;
					bounds.y = dateLY+1;

					dateLbl.setBounds(bounds);

					bounds.setSize(prevYearBtn.getMinimumSize());

					// The previous buttons run from offset 6 at the left with 4 pixels between
					// them. The next buttons mirror this from the right edge, year outermost and
					// month inside. All four reuse a y taken from the previous-year button's
					// preferred height.
					bounds.x = BUTTON_OFFSET;
					bounds.y = (headerBGyyyymmH - prevYearBtn.getPreferredSize().height) / 2;

					prevYearBtn.setBounds(bounds);
					bounds.x += bounds.width + BUTTON_MARGIN;
					bounds.setSize(prevMonthBtn.getMinimumSize());
					prevMonthBtn.setBounds(bounds);

					bounds.setSize(nextYearBtn.getMinimumSize());
					bounds.x = getWidth() - BUTTON_OFFSET - bounds.width;
					nextYearBtn.setBounds(bounds);
					bounds.setSize(nextMonthBtn.getMinimumSize());
					bounds.x -= bounds.width + BUTTON_MARGIN;
					nextMonthBtn.setBounds(bounds);

					Dimension dataSize = CalendarPane.this.getDayCellSize();
					for (int col = 0; col < model.getColumnCount(); col++)
					{

						// The weekday labels use the pane's current cell width and gap, so they
						// stay aligned with the day columns after doLayout widens the cells; they
						// start at x = 0 with no inset added.
						bounds.x = (dataSize.width + horizontalGap) * col;
						bounds.y = headerBGyyyymmH + 1;
						bounds.height = headerBGweekH;
						bounds.width = dataSize.width;

						weeks[col].setBounds(bounds);
					}
				}
			}

			/**
			 * ヘッダーの推奨サイズを取得する
			 *
			 * @return Dimension
			 */
			public Dimension getPreferredSize()
			{
				if (isPreferredSizeSet())
				{
					return super.getPreferredSize();
				}

				Insets insets = getInsets();

				// Height is 37 + 16 + 2 = 55 plus insets; width is just the current width, so the
				// parent layout decides it.
				int height = headerBGyyyymmH + headerBGweekH + 2; // 年月部分の高さ、曜日部分の高さ、ライン

				return new Dimension(getWidth(), height + insets.top + insets.bottom);
			}

			/**
			 * ヘッダーの最小サイズを求める
			 */
			public Dimension getMinimumSize()
			{
				return getPreferredSize();
			}


			/**
			 * ヘッダーの最大サイズを取得する
			 */
			public Dimension getMaximumSize()
			{
				return super.getMaximumSize();
			}

			public void stateChanged(ChangeEvent e)
			{
				// A model change updates only the label; button enablement changes through
				// setButtonState and the timer.
				setDate(model.getVisibleYearMonth());
			}

			/**
			 * カレンダーの表示年月をラベルにセットする
			 *
			 * @param visibleDate
			 *            表示にしたい年月
			 */
			private void setDate(ZYearMonth visibleDate)
			{
				dateLbl.setText(visibleDate.toDateString());
			}

			/**
			 * カレンダーの移動ボタンの状態を取得し、ボタンの使用可・不可の状態を書き換える
			 */
			private void resetButtonState()
			{
				// Backward buttons follow hasPrevDate and forward buttons follow hasNextDate.
				prevYearBtn.setEnabled(model.hasPrevDate());
				prevMonthBtn.setEnabled(model.hasPrevDate());
				nextYearBtn.setEnabled(model.hasNextDate());
				nextMonthBtn.setEnabled(model.hasNextDate());
			}

			/**
			 * カレンダーの検索中のボタンの状態を書き換える
			 *
			 * @param enabled
			 *            使用可・不可
			 */
			private void setButtonState(boolean enabled)
			{
				// true restores range-based enablement rather than enabling all four; false
				// disables all four.
				if(enabled)
				{
					resetButtonState();
				}
				else
				{
					prevYearBtn.setEnabled(enabled);
					prevMonthBtn.setEnabled(enabled);
					nextYearBtn.setEnabled(enabled);
					nextMonthBtn.setEnabled(enabled);
				}
			}

			/**
			 * 表示中の月についてPDFが存在する日付をサーバーから検索する<br>
			 * 検索中は、カレンダーの移動ボタンをdisable状態にする
			 */
			public void reportSearch()
			{
				// Navigation is disabled and the PDF marks are cleared before the request, so no
				// old day can be clicked while the search runs. serachComplete, dataSearchFailed
				// and exceptionReceived each re-enable the buttons.
				setButtonState(false);

				//検索中は、カレンダーの背景色を全て無地色にするため、setHasPDFFileDateSet(null)を行う
				setHasPDFFileDateSet(null);
				// The search covers the visible month and reports back to this header as its
				// ReportListener.
				reportSearch.searchReport(model.getVisibleDate(), this);
			}

			/**
			 * データーの検索を完了した時の処理 カレンダーへHasPDFFileDateSetを送り、カレンダーの移動ボタンを使用可状態にする
			 */
			public void serachComplete(ZDate[] result)
			{
				// The result replaces the PDF dates and rebuilds the grid, whose ChangeEvent
				// repaints the pane.
				setHasPDFFileDateSet(result);
				setButtonState(true);
			}

			@Override
			public void dataSearchFailed(Exception e)
			{
				String dialogMessage = e.getMessage();
				// The exception is cast to DataTableException, so any other type passed here
				// throws ClassCastException. Error type 0 shows the connect-error text and type 1
				// the timeout text from the property DB; other types keep the exception's own
				// message.
				switch (((DataTableException) e).getErrorType())
				{
					case 0:
						dialogMessage = toolKit.getPropertyDB().getProperty("SearchString.ERR_CONNECT", "").toString();
						break;
					case 1:
						dialogMessage = toolKit.getPropertyDB().getProperty("SearchString.ERR_TIMEOUT", "").toString();
						break;
					default:
						break;
				}
				messageDialog(dialogMessage);
			}

			@Override
			public void unLoginStatus(Exception e)
			{

			}

			@Override
			public void exceptionReceived(Exception e)
			{
				String dialogMessage = e.getMessage();
				// Shows the raw exception message.
				messageDialog(dialogMessage);
			}


			/**
			 *メッセージダイアログ表示
			 */
			private void messageDialog(String message)
			{
				// The dialog is parented on the outer box. Afterwards the re-search button is
				// shown, blocking day clicks until it is pressed, and navigation is re-enabled
				// within the range.
				MessageDialog dialog = new MessageDialog(toolKit, message, "検索結果");
				dialog.showDialog(ReportCalendarBox.this);

				setReSearchButtonState(true);

				setButtonState(true);
			}

			/**
			 * カレンダーの移動ボタンを押し続けると、カレンダーをスクロールさせるためのタイマー
			 */
			private class ButtonTimerListener extends MouseAdapter implements ActionListener
			{
				/**
				 * The direction chosen on mouse press, one of the pane's four constants, or -1 for
				 * no move.
				 */
				int CALENDER_STATE = -1;
				/**
				 * Becomes true once the timer has fired during the current press, so mouseReleased
				 * does not add an extra move.
				 */
				private boolean inActionHandling = false;
				private int minButtonDelay = 50;
				private int defaultButtonDelay = 250;

				public void actionPerformed(ActionEvent e)
				{
					inActionHandling = true;

					// ボタン押し続ける処理中は、再検索ボタンを非表示状態にする
					setReSearchButtonState(false);

					// スクロールの処理速度と遷移ボタンの使用可・不可の状態を更新する

					int buttonDelay = btnTimer.getDelay();
					// Each tick shortens the delay by a tenth while it stays above 50 ms: 250,
					// 225, 203, 183, 165 and so on.
					int newButtonDelay = buttonDelay - buttonDelay / 10;
					if (newButtonDelay > minButtonDelay)
					{
						btnTimer.setDelay(newButtonDelay);
					}
					// Button states are refreshed from the range before this tick's move.
					resetButtonState();

					// カレンダーを移動
					if (!moveCalendar(CALENDER_STATE))
					{
						// Stops when the range end is reached or the direction is -1.
						btnTimer.stop();
					}
				}

				/**
				 * 前年/前月/翌年/翌月のいずれのボタンが押されたかを振り分ける
				 */
				public void mousePressed(MouseEvent e)
				{
					// A disabled button, or a direction whose range is used up, leaves the state
					// at -1; the timer still starts, but its first tick moves nothing and stops
					// it.
					CALENDER_STATE = -1;
					// 過去へ移動できる場合
					if (model.hasPrevDate())
					{
						if (e.getSource() == prevYearBtn && prevYearBtn.isEnabled())
						{
							CALENDER_STATE = RETURN_YEAR;
						}

						if (e.getSource() == prevMonthBtn && prevMonthBtn.isEnabled())
						{
							CALENDER_STATE = RETURN_MONTH;
						}
					}
					// 未来へ移動できる場合
					if (model.hasNextDate())
					{
						if (e.getSource() == nextYearBtn && nextYearBtn.isEnabled())
						{
							CALENDER_STATE = FORWARD_YEAR;
						}

						if (e.getSource() == nextMonthBtn && nextMonthBtn.isEnabled())
						{
							CALENDER_STATE = FORWARD_MONTH;
						}
					}

					// TimerListenerの処理速度を初期化する
					btnTimer.setDelay(defaultButtonDelay);
					// The delay is reset to 250 ms on every press, so speed-up from an earlier
					// hold does not carry over.
					btnTimer.start();
				}

				/**
				 * マウスボタンを離す度に、遷移ボタンの使用可・不可の状態を更新する
				 */
				public void mouseReleased(MouseEvent e)
				{
					// カレンダーを移動させるためのタイマーを停止
					btnTimer.stop();

					// タイマーによる移動が行われていない場合
					if (!inActionHandling)
					{
						// A quick click, released before the 600 ms initial delay, makes exactly
						// one move here.
						moveCalendar(CALENDER_STATE);
					}

					// 前年/前月/翌年/翌月どれかのボタンを押した場合、再検索ボタンの表示状態を変更し、新しくサーバーから存在するPDF日付の配列を取得する
					if (CALENDER_STATE > -1)
					{
						// 再検索ボタンを非表示
						setReSearchButtonState(false);
						// サーバーから存在するPDF日付の配列をデータとして取得
						reportSearch();
					}

					// Reset after the single search for this press, so a held button that scrolled
					// through many months sends only one request.
					inActionHandling = false;
				}
			}
		}

		/**
		 * レポート取得ハンドラ
		 */
		private class ReportSelectHandler extends MouseAdapter implements MouseMotionListener
		{
			public void mousePressed(MouseEvent e)
			{
				// Each handler here returns early while the re-search button is visible, so the
				// grid ignores input until a new search is requested.
				if(reSearchBtn.isVisible()) return;
				// A press outside any cell stores -1 indices, which match no cell, so nothing is
				// drawn pressed.
				pressedRow = rowAtPoint(e.getY());
				pressedCol = columnAtPoint(e.getX());

				rollOveredRow = rollOveredCol = -1;

				repaint();
			}

			public void mouseReleased(MouseEvent e)
			{
				if(reSearchBtn.isVisible()) return;
				// The pressed mark is cleared on every release. Listeners fire only when the
				// release lands on a PDF day, which need not be the cell that was pressed.
				pressedRow = pressedCol = -1;

				int row = rowAtPoint(e.getY());
				int col = columnAtPoint(e.getX());

				if ((row < 0 || col < 0))
				{
					return;
				}

				if(hasPDFFile(row, col))
				{
					ReportCalendarListener[] listeners = listenerList.getListeners(ReportCalendarListener.class);
					for (ReportCalendarListener listener : listeners)
					{
						// Each listener receives its own ZDate, created by DateItem.getDate for
						// that call.
						ZDate date = model.getDate(row, col).getDate();
						listener.selectedReportDate(date);
					}
				}
				else
				{
					rollOveredRow = rollOveredCol = -1;
				}
				repaint();
			}

			public void mouseDragged(MouseEvent e)
			{
				// Dragging repeats the press logic, so the pressed mark follows the pointer across
				// cells.
				mousePressed(e);
			}

			public void mouseExited(MouseEvent e)
			{
				if(reSearchBtn.isVisible()) return;

				rollOveredRow = rollOveredCol = -1;
				repaint();
			}

			public void mouseMoved(MouseEvent e)
			{
				if(reSearchBtn.isVisible()) return;

				// Rollover can land on a blank or non-PDF cell; isRollover and paintDay then leave
				// that cell unhighlighted.
				rollOveredRow = rowAtPoint(e.getY());
				rollOveredCol = columnAtPoint(e.getX());
				repaint();
			}

		}
	}
}
