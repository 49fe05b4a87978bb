/*
 * Builds a dialog for getting trade report PDFs from the server, on top of F1AbstractChooser,
 * whose body is the inner SearchMainPanel. The panel offers three requests: double-clicking a day
 * in a report calendar opens that day's business report, a start–end date pair opens a balance
 * report, and a start–end year-month pair opens a profit-and-loss statement. Each request is
 * checked locally, and the balance report is also checked once by the server. The parameters are
 * then built through WebComManager and handed to PDFReport.openReport. Closing always goes through
 * closeDialog, which frees the panel's calendar listener before the base class closes the window.
 */
package jp.co.renrinia.forex1.rich.report;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.RichCalendarBox;
import jp.co.renrinia.forex1.basic.swing.ZYearMonth;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.webcom.DataTableException;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.zodiacore.ZLogOut;
import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * 取引報告書ダイアログのためのModalJDialogを提供します．中身はreportパッケージです．
 * 
 * 
 */
public class ReportDialog extends F1AbstractChooser implements ActionListener {

	private final F1RichToolKit toolKit;

	private final WebComManager webCom;

	private final PDFReport pdfReport;

	protected String dialogTitle;

	private SearchMainPanel searchMainPanel;

	private final BasicCompoFactory factory;

	private final ZLogOut log;

	/**
	 * Static, so one centre point is shared by every ReportDialog instance; only setDialogLocation
	 * writes it.
	 */
	private static Point point;
	
	public ReportDialog(F1RichToolKit toolKit){
		super(toolKit.getCompoFactory());
		this.toolKit = toolKit;
		this.webCom = toolKit.getWebComManager();
		this.pdfReport = new PDFReport(toolKit);
		this.log = toolKit.log();
		this.factory = toolKit.getCompoFactory();
	}
	
	/**
	 * Dialog生成か呼ばれます．<p>
	 * 
	 */
	public JDialog createDialog(Window private_parent_window, Component parentCompo) {
		// 生成
		JDialog dialog = super.createDialog(private_parent_window, parentCompo);
		
		// The OS name is read once per created dialog and captured by the listener below, so no
		// lookup happens on each move event.
		final boolean macFlag = System.getProperty("os.name").toLowerCase().startsWith("mac");
		
		// コンポーネントのイベントを設定する
		dialog.addComponentListener(new ComponentAdapter() {
			// On macOS with two or more screens, the dialog is repainted after every move;
			// otherwise moving it does nothing extra.
			public void componentMoved(ComponentEvent e) {
				// 現在のデバイスを取得する
				GraphicsDevice[] gd = GraphicsEnvironment.getLocalGraphicsEnvironment().
				getScreenDevices();
				
				// マックで複数モニタ時の場合は、再描画する
				if(macFlag && gd != null && gd.length > 1) {
					// Uses the dialog field inherited from the base class rather than the local
					// variable, so the repaint is skipped if that field is null.
					if(ReportDialog.this.dialog != null) {
						ReportDialog.this.dialog.repaint();
					}
				}
			}
		});
		return dialog;
	}
	
	protected String getTitle() {
		return "取引報告書";
	}
	
	protected JComponent createDialogPanel() {
		searchMainPanel = new SearchMainPanel(toolKit);
		return searchMainPanel;
	}
	
	protected void dialogOKClosed() {
	}
	
	/**
	 * Both the OK and cancel actions from the base class are ignored, and only one close button is
	 * returned. Its action command is "Report.Search.Close", which this class's actionPerformed
	 * turns into close().
	 */
	protected ArrayList<AbstractButton> createButtons(Action ok_action, Action cancel_action) {
		ArrayList<AbstractButton> buttonList = new ArrayList<AbstractButton>();
		final AbstractButton close = createButton();
		RelayAction closeAction = toolKit.getMenuManager().createAction("Report.Search.Close");
		closeAction.addActionListener(this);
		close.setAction(closeAction);
		buttonList.add(close);
		return buttonList;
	}

	/**
	 * Stores the dialog's centre point, not its top-left corner: the location plus half the width
	 * and half the height.
	 */
	public void setDialogLocation() {
		point = dialog.getLocation();
		point.x = dialog.getLocation().x + dialog.getWidth()/2;
		point.y = dialog.getLocation().y + dialog.getHeight()/2;
	}
	
	public void close() {
		closeDialog(true);
	}
	
	/**
	 * The panel is disposed first, so its listener is removed from the report calendar before the
	 * base class closes the dialog.
	 */
	protected void closeDialog(boolean closeWindow) {
		searchMainPanel.dispose();
		super.closeDialog(closeWindow);
	}
	
	public void actionPerformed(ActionEvent e) {
		if(e.getActionCommand().equals("Report.Search.Close")) {
			close();
		}
	}
	
	/**
	 * Holds all the search controls and acts as the listener for the report calendar, the two
	 * year-month editors and both report buttons, so each request is routed through the methods
	 * below.
	 */
	private class SearchMainPanel extends JPanel
		implements
			ChangeListener,
			ActionListener,
			ReportCalendarListener {
		
		/**  取引報告書(カレンダ)  **/
		ReportCalendarBox calBox;
		/**  損益計算書(年月)  **/
		YearMonthEditor yme;

		YearMonthEditor fromYme;
		YearMonthEditor toYme;

		RichCalendarBox searchCalendarFrom;  //抽出対象となる期間の開始
		RichCalendarBox searchCalendarTo;  //抽出対象となる期間の終了

		public SearchMainPanel(F1RichToolKit kit) {
			super();
			setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
			BasicCompoFactory factory = toolKit.getCompoFactory();
			// 取引報告書(カレンダ)
			calBox = factory.createReportCalendarBox(kit);
			calBox.addReportCalendarListener(this);
			add(calBox);
			JPanel reportPanel = new JPanel();
			reportPanel.setLayout(new BoxLayout(reportPanel, BoxLayout.PAGE_AXIS));
			reportPanel.setOpaque(false);
			reportPanel.add(Box.createVerticalStrut(15));	// 上のスペース

			// [取引残高報告書]ラベル
			JComponent moneyLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			moneyLabelPanel.setOpaque(false);
			moneyLabelPanel.add(factory.createJLabel("取引残高報告書"));
			reportPanel.add(moneyLabelPanel);
			reportPanel.add(Box.createVerticalStrut(5));

			// (開始) ～ (終了)
			JComponent dateFromPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			dateFromPanel.setOpaque(false);
			// (開始年月)
			String dateFromStr = (String)toolKit.getPropertyDB().getProperty("BalanceReport.MinDate", "20130101");
			// Both date boxes get the same range: from the property "BalanceReport.MinDate" up to
			// the day before the current business day from the trade master. Both start on that
			// upper bound.
			ZDate dateFrom = new ZDate(dateFromStr);
			ZDate dateTo =  toolKit.getTradeMaster().getBeforeBusinessDay();
			// 抽出カレンダ
			searchCalendarFrom = ReportDialog.this.factory.createCalendarBox();
			searchCalendarFrom.setMinDate(new ZTDateTime(dateFrom));
			searchCalendarFrom.setMaxDate(new ZTDateTime(dateTo));
			searchCalendarFrom.setDate(new ZTDateTime(dateTo));
			searchCalendarFrom.setFocusable(false);
			// 抽出カレンダ
			searchCalendarTo = ReportDialog.this.factory.createCalendarBox();
			searchCalendarTo.setMinDate(new ZTDateTime(dateFrom));
			searchCalendarTo.setMaxDate(new ZTDateTime(dateTo));
			searchCalendarTo.setDate(new ZTDateTime(dateTo));
			searchCalendarTo.setFocusable(false);
			dateFromPanel.add(searchCalendarFrom);
			dateFromPanel.add(factory.createJLabel("～"));	// 途中の～

			dateFromPanel.add(Box.createHorizontalStrut(2));
			dateFromPanel.add(searchCalendarTo);
			dateFromPanel.add(Box.createHorizontalStrut(3));

			// (注意書き)が開始の下に来るように配置
			reportPanel.add(dateFromPanel);
			reportPanel.add(Box.createVerticalStrut(5));
			JComponent dateFromPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			JComponent dateFromPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			JComponent dateFromPanel3 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			JComponent dateFromPanel4 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

			dateFromPanel1.setOpaque(false);
			dateFromPanel2.setOpaque(false);
			dateFromPanel3.setOpaque(false);
			dateFromPanel4.setOpaque(false);
			dateFromPanel1.add(factory.createJLabel("※終了日に非営業日（土・日曜日等）をご指定の場合は、"));
			dateFromPanel2.add(factory.createJLabel("そのご指定日の直前営業日までの書面が出力されます。"));
			dateFromPanel3.add(factory.createJLabel("※非営業日の入金等の情報は、翌営業日分として取扱わ"));
			dateFromPanel4.add(factory.createJLabel("れます。"));

			reportPanel.add(dateFromPanel1);
			reportPanel.add(dateFromPanel2);
			reportPanel.add(dateFromPanel3);
			reportPanel.add(dateFromPanel4);
			reportPanel.add(Box.createVerticalStrut(5));

			// PDFを取得
			JComponent moneyReportPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			moneyReportPanel.setOpaque(false);
            final AbstractButton moneyBalanceButton = factory.createButton(this, "DialogButton");
			moneyReportPanel.add(moneyBalanceButton);
            // 残高報告書ボタン
			moneyBalanceButton.setAction(toolKit.getMenuManager().createAction(
					"Report.Search.BalanceReport"));
			moneyBalanceButton.addActionListener(this);
			reportPanel.add(moneyReportPanel);
			reportPanel.add(Box.createVerticalStrut(15));	// 下のスペース

			//[損益計算書]ラベル
			JComponent sonekiPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			sonekiPanel1.setOpaque(false);
			sonekiPanel1.add(factory.createJLabel("損益計算書"));
			reportPanel.add(sonekiPanel1);
			reportPanel.add(Box.createVerticalStrut(5));

			// The statement editors can range from January of the property's year to December of
			// the current year. Both start in the previous year, January to December. The year
			// part is read with getData(0) each time.
			String dateStrFrom = (String)toolKit.getPropertyDB().getProperty("StatementReport.MinDate", "20080101");
			ZDate dateFrom2 = new ZDate(dateStrFrom);
			ZYearMonth ymFrom2 = new ZYearMonth(dateFrom2.getData(0), 1);

			// ~をベースに左右で開始年月と終了年月を設定
			ZDate calTo2 = new ZDate(GregorianCalendar.getInstance());

			ZYearMonth ymTo2 = new ZYearMonth(calTo2.getData(0), 12);
			ZYearMonth ymFrom3 = new ZYearMonth(calTo2.getData(0)-1, 1);
			ZYearMonth ymTo3 = new ZYearMonth(calTo2.getData(0)-1, 12);
			/**  期首日  **/
			fromYme = new YearMonthEditor(
				factory,
				toolKit.getMenuManager(),
				ymFrom3,
				ymFrom2,
				ymTo2);
			// Both editors report changes to stateChanged, which keeps the start from passing the
			// end.
			fromYme.addChangeListener(this);
			/**  期末日  **/
			toYme = new YearMonthEditor(
				factory,
				toolKit.getMenuManager(),
				ymTo3,
				ymFrom2,
				ymTo2);
			toYme.addChangeListener(this);
			JComponent sonekiDatePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			sonekiDatePanel.setOpaque(false);
			sonekiDatePanel.add(fromYme.getComponent());
			sonekiDatePanel.add(factory.createJLabel("～"));
			sonekiDatePanel.add(Box.createHorizontalStrut(2));
			sonekiDatePanel.add(toYme.getComponent());
			sonekiDatePanel.add(Box.createHorizontalStrut(3));
			reportPanel.add(sonekiDatePanel);
			reportPanel.add(Box.createVerticalStrut(5));

			JComponent sonekiButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			sonekiButtonPanel.setOpaque(false);
            final AbstractButton profitLossButton = factory.createButton(this, "DialogButton");
            // 損益計算書ボタン
			profitLossButton.setAction(toolKit.getMenuManager().createAction(
					"Report.Search.StatementReport"));
			profitLossButton.addActionListener(this);
			sonekiButtonPanel.add(profitLossButton);
			reportPanel.setFont(reportPanel.getFont().deriveFont((float)12));
			reportPanel.add(sonekiButtonPanel);

			add(reportPanel);
		}

		/**
		 * このパネルを破棄します。
		 * イベントの解除などを行います。
		 */
		private void dispose() {
			// Called only from ReportDialog.closeDialog. The listener is removed before calBox is
			// disposed.
			calBox.removeReportCalendarListener(this);
			calBox.dispose();
		}

		/**
		 * Whichever editor changed, the other one is clamped, so the start never ends up after the
		 * end. Moving the start past the end drags the end up to it. Moving the end before the
		 * start drags the start down to it.
		 */
		public void stateChanged(ChangeEvent e) {
			//FROMをTOがこえないように修正
			if(e.getSource()==fromYme){
				ZTDateTime fromValue = fromYme.getValue();
				if(fromValue.compareTo(toYme.getValue())>0){
					toYme.setValue(fromValue);	//その場合変更により強制的に同じ値にする
				}
			}else if(e.getSource()==toYme){
				ZTDateTime fromValue = fromYme.getValue();
				ZTDateTime toValue = toYme.getValue();
				if(fromValue.compareTo(toValue)>0){
					fromYme.setValue(toValue);	//その場合変更により強制的に同じ値に
				}
			}
		}

		public void actionPerformed(ActionEvent e) {
			String ac = e.getActionCommand();
			//残高報告書
			if(ac.equals("Report.Search.BalanceReport")){
				// Both dates are cut down to midnight by extractDate, so the checks below compare
				// whole days, not times of day.
				Date dateFrom = extractDate(searchCalendarFrom.getDate());   //指定された期間の初日
				Date dateTo = extractDate(searchCalendarTo.getDate());   //指定された期間の終了部
				try {
					WebComManager.ParamBuilder param = webCom.createParamBuilder();

					// A reversed range only shows an error. No request is sent.
					if(dateFrom.compareTo(dateTo)>0){
						MessageDialog messageDialog = new MessageDialog(
								toolKit.getCompoFactory(),
								(String)toolKit.getPropertyDB().getProperty("HistorySearch.ILLEGAL_PERIOD_ERROR" ,"検索日付が不正です。"),
								"入力エラー");
						messageDialog.showDialog(this);
						return;
					}

					//期間の日数が上限を超えたときは検索しない
					int limit = ((Integer)toolKit.getPropertyDB().getProperty("balanceReport.Limit", 366));
					if(differenceDays(dateTo,dateFrom) > limit){
						// 枚数が多い為、エラーメッセージの表示を行う
						MessageDialog message = new MessageDialog(toolKit.getCompoFactory(),
							toolKit.getPropertyDB().getProperty("balanceReport.TIME_LIMIT_ERROR", "").toString(),
							"入力エラー");
						message.showDialog(this);
						return;
					}

					//件数で足切り
					if (checkDekaiTorizan(dateFrom, dateTo)) {
						MessageDialog message = new MessageDialog(toolKit.getCompoFactory(),
							toolKit.getPropertyDB().getProperty("balanceReport.TRADECOUNT_LIMIT_ERROR", "").toString(),
							"入力エラー");
						message.showDialog(this);
						return;
					}

					// The dates go to the server as yyyyMMdd strings. The end-date string is also
					// passed to openReport as its name argument.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
					String dateFromStr = dateFormat.format(dateFrom);
					String dateToStr = dateFormat.format(dateTo);

					param.add("ymdfrom", dateFromStr);
					param.add("ymdto", dateToStr);

					pdfReport.openReport(param, PDFReport.ReportType.BALANCE, dateToStr, this);

				} catch(DataTableException exe) {
					// The message depends on the error type: connection and timeout messages come
					// from properties, a server error uses the exception's own message, and any
					// other type keeps the default text and prints the stack trace.
					String msg = "サーバーと接続できませんでした";
					switch(exe.getErrorType()) {
					case 0:	// 接続エラー
						msg = toolKit.getPropertyDB().getProperty("SearchString.ERR_CONNECT", "").toString();
						break;
					case 1:	// タイムアウト
						msg = toolKit.getPropertyDB().getProperty("SearchString.ERR_TIMEOUT", "").toString();
						break;
					case 3:	// サーバー側のエラー
						msg = exe.getMessage();
						break;
					default:
						exe.printStackTrace();
						break;
					}
					MessageDialog message = new MessageDialog(toolKit.getCompoFactory(), msg, "取得結果");
					message.showDialog(SwingUtilities.getWindowAncestor((Component)e.getSource()));
				} catch (UnLoginException un) {
					return;
				}
			}
			//損益計算書
			else if(ac.equals("Report.Search.StatementReport")){
				// The start and end year-months are rebuilt from each editor's value, with
				// getData(0) as the year and getData(1) as the month. The default limit is 12
				// months.
				int limit = ((Integer)toolKit.getPropertyDB().getProperty("StatementReport.Limit" , new Integer(12))).intValue();
				sonekiPdf(new ZYearMonth(fromYme.getValue().getData(0), fromYme.getValue().getData(1)) ,
								new ZYearMonth(toYme.getValue().getData(0), toYme.getValue().getData(1)) , limit);
			}
		}

		/**
		 * 指定された期間の枚数が多ければtrueを返す
		 * エラー、未ログインは飛び出する。
		 * @param dateFrom Date
		 * @param dateTo Date
		 * @throws DataTableException 通信エラー
		 * @throws UnLoginException 未ログイン状態
		 * @return boolean
		 */
		protected boolean checkDekaiTorizan(Date dateFrom, Date dateTo) throws DataTableException, UnLoginException{
			URL url = webCom.getURL("WebCom.BalanceReportCheck");

			WebComManager.ParamBuilder param = webCom.createParamBuilder();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			String dateFromStr = dateFormat.format(dateFrom);
			String dateToStr = dateFormat.format(dateTo);

			param.add("ymdfrom", dateFromStr);
			param.add("ymdto", dateToStr);

			// Only the first record's "MANY" flag is read. It returns true only when that flag is
			// present and true. No records, or a null flag, count as within the limit.
			WAXRecord record[] = webCom.requestDataTable(url, param).getRecords();
			if(record.length > 0){
				Boolean b = record[0].getBoolean("MANY");
				if(b!=null && b.booleanValue()){
					return true;
				}
			}

			return false;
		}

		/**
		 * カレンダーをダブルクリックしたときの処理
		 * @see jp.co.renrinia.forex1.rich.report.ReportCalendarListener#selectedReportDate(ZDate)
		 * @param date ZDate
		 */
		public void selectedReportDate(ZDate date) {
			WebComManager.ParamBuilder param = webCom.createParamBuilder();
			// The date string built by format(2) is both the request parameter and the name
			// argument passed to openReport.
			String dateStr = date.format(2);
			param.add("date", dateStr);

			pdfReport.openReport(param, PDFReport.ReportType.BUSSINESS, dateStr, this);			
		}

		/**
		 * PDFレポートを損益計算書の期間で出力する
		 */
		private void sonekiPdf(ZYearMonth ymFrom , ZYearMonth ymTo , int limit){
			Calendar cfrom = ymFrom.getCalendar();   //指定された期間の初期部
			Calendar cto = ymTo.getCalendar();   //指定された期間の終了部

			// A start month after the end month only shows an error, the same as for the balance
			// report.
			if(cfrom.compareTo(cto)>0){
				MessageDialog messageDialog = new MessageDialog(
						toolKit.getCompoFactory(),
						(String)toolKit.getPropertyDB().getProperty("HistorySearch.ILLEGAL_PERIOD_ERROR" ,"検索日付が不正です。"),
						"入力エラー");
				messageDialog.showDialog(this);
				return;
			}

			// The latest allowed end month is the start plus limit−1 months. For example, with
			// limit 12 and a start in April, the end may be as late as March of the next year, and
			// April of the next year is refused. The copy keeps addMonth from changing ymFrom.
			ZYearMonth ym = new ZYearMonth(ymFrom.getYear() , ymFrom.getMonth());
			ym.addMonth(limit-1);
			Calendar calLimit = ym.getCalendar();   //指定できる期間の上限

			if(calLimit.compareTo(cto)<0){
				// 枚数が多い為、エラーメッセージの表示を行う
				MessageDialog message = new MessageDialog(toolKit.getCompoFactory(),
					toolKit.getPropertyDB().getProperty("StatementReport.TIME_LIMIT_ERROR", "").toString(),
					"入力エラー");
				message.showDialog(this);
				return;
			}

			WebComManager.ParamBuilder param = webCom.createParamBuilder();

			// Months below 10 get a leading zero, so year 5 and month 3 give "...03", producing a
			// year followed by a two-digit month.
			StringBuffer sbFrom = new StringBuffer();
			sbFrom.append(ymFrom.getYear());
			if(ymFrom.getMonth() < 10) {
				sbFrom.append("0" + ymFrom.getMonth());
			} else {
				sbFrom.append(ymFrom.getMonth());
			}
			param.add("from", sbFrom.toString());
			StringBuffer sbTo = new StringBuffer();
			sbTo.append(ymTo.getYear());
			if(ymTo.getMonth() < 10) {
				sbTo.append("0" + ymTo.getMonth());
			} else {
				sbTo.append(ymTo.getMonth());
			}
			param.add("to", sbTo.toString());
			// The name passed to openReport joins the start and end strings with an underscore.
			StringBuffer sbZero = new StringBuffer();
			sbZero.append(sbFrom.toString());
			sbZero.append("_");
			sbZero.append(sbTo.toString());

			pdfReport.openReport(param, PDFReport.ReportType.STATEMENT, sbZero.toString(), this);
		}

		/**
		 * Copies only the year, month and day into a cleared Calendar in the default time zone,
		 * which drops any time of day.
		 */
		private Date extractDate(ZTDateTime dt) {
			Calendar cal = Calendar.getInstance();
			cal.clear();

			Calendar cal2 = dt.toCalendar();
			cal.set(cal2.get(Calendar.YEAR),
					cal2.get(Calendar.MONTH),
					cal2.get(Calendar.DAY_OF_MONTH));
			return cal.getTime();
		}

		private int differenceDays(final Date to, final Date from) {
			// The millisecond difference is divided by a day's length and truncated toward zero.
			// For example, 1.5 days gives 1, and an end one day before the start gives −1.
			final int difference = (int)((to.getTime() - from.getTime()) / (1000 * 60 * 60 * 24));

			return difference;
		}

	}
}
