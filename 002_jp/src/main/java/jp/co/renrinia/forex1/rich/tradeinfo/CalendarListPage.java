/*
 * Window content that shows the ManagementCalendar search table for one chosen date. initialize
 * builds a date picker bounded by a configured minimum and the server date, a search button and a
 * details button, then creates the table set with a record converter and sends the first search at
 * once. Each search disables the inputs and table, clears old rows and sends the date as a
 * parameter. dataReceived or receiveError re-enable the inputs on the Swing thread; start
 * registers this page to receive them. Column layout is restored from fukugenparam after
 * initialize and saved again by createFukugenParam.
 */
package jp.co.renrinia.forex1.rich.tradeinfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RichCalendarBox;
import jp.co.renrinia.forex1.basic.swing.ZMenu;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.table.TableDataReceiveListener;
import jp.co.renrinia.forex1.rich.table.TableDataSearchService;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.table.ZSearchTableSet;
import jp.co.renrinia.forex1.rich.webcom.DataTableException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.mdi.FrameContents;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.mdi.WindowHandle;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * 【概要】運用カレンダー一覧画面 <br>
 * 
 */
public class CalendarListPage implements FrameContents,
		TableDataReceiveListener, ActionListener {

	/** ToolKit */
	private final F1RichToolKit toolKit;

	/** TableManager */
	private final TableManager tableManager;

	/** BasicCompoFactory */
	private final BasicCompoFactory factory;

	/** メインコンポーネント */
	private JPanel mainPanel;

	/** ZSearchTableSet */
	private ZSearchTableSet tableSet;

	/** 検索カレンダー */
	private RichCalendarBox searchCalendar;

	/** 検索ボタン */
	private AbstractButton searchBtn;

	/** 計算方法の詳細ボタン */
	private AbstractButton detailBtn;

	/** 説明文 */
	private JLabel straddingInfo;

	/**
	 * コンストラクタ
	 */
	public CalendarListPage(F1RichToolKit toolKit, FukugenParam fukugenparam) {
		// initialize uses the table manager and factory, so both are taken from the toolkit before
		// it runs.
		this.toolKit = toolKit;
		tableManager = toolKit.getTableManager();
		factory = toolKit.getCompoFactory();

		// 初期化
		initialize();

		// 復元パラメータ
		String cfgpath = null;
		String tblsetpath = null;
		// A null fukugenparam means a fresh window: both paths stay null and are passed on as
		// null.
		if (fukugenparam != null) {
			cfgpath = (String) fukugenparam.get("column");
			tblsetpath = (String) fukugenparam.get("tableSetting");
		}
		// Restoring happens after initialize, so the table set exists, but the first search
		// request has already been sent by then.
		tableSet.loadColumnInformation(cfgpath);
		tableSet.loadTableSetInfo(tblsetpath);
	}

	/**
	 * 初期化処理
	 */
	protected void initialize() {
		mainPanel = new JPanel(new BorderLayout(0, 3));
		mainPanel.setOpaque(false);

		// 最小日付を取得する
		String minDate = (String) toolKit.getPropertyDB().getProperty(
				"ManagementCalendar.MinDate", "19980101");
		// The property falls back to 19980101 when it is absent; the parsed value is the earliest
		// date the picker allows.
		ZTDateTime mindate = new ZTDateTime(minDate);

		// サーバ日時取得
		WebComManager webMgr = toolKit.getWebComManager();
		// The server's date, not the local clock, sets both the upper bound and the first
		// selection.
		ZTDateTime curDate = webMgr.getServerDateTime();

		searchCalendar = factory.createCalendarBox();
		// The picker range runs from the configured minimum up to the server date and starts on
		// the server date, so the first search asks for that day.
		searchCalendar.setMinDate(new ZTDateTime(mindate));
		searchCalendar.setMaxDate(new ZTDateTime(curDate));
		searchCalendar.setDate(curDate);
		searchCalendar.setFocusable(false);

		// Each button's action comes from the menu manager. actionPerformed expects the commands
		// Search and SwapPointDetail from these buttons.
		searchBtn = factory.createButton(null, "ToolBarButton");
		searchBtn.setFocusable(false);
		searchBtn.setAction(toolKit.getMenuManager().createAction(
				"History.Search"));
		searchBtn.addActionListener(this);

		detailBtn = factory.createButton(null, "ToolBarButton");
		detailBtn.setFocusable(false);
		detailBtn.setAction(toolKit.getMenuManager().createAction(
				"Explain.SwapPointDetail"));
		detailBtn.addActionListener(this);

		// 説明文
		straddingInfo = factory.createJLabel("両建ポジションに関する特例は詳細よりご確認下さい。");
		straddingInfo.setForeground(Color.red);

		// 2段に分ける為使用
		Box verBoxComments = Box.createVerticalBox();
		Box horBoxSearch = Box.createHorizontalBox();
		Box horBoxComments = Box.createHorizontalBox();

		// その他の横並び
		horBoxSearch.add(factory.createJLabel("日付"));
		horBoxSearch.add(Box.createHorizontalStrut(6));
		horBoxSearch.add(searchCalendar);
		horBoxSearch.add(Box.createHorizontalStrut(10));
		horBoxSearch.add(searchBtn);
		horBoxSearch.add(Box.createHorizontalGlue());
		horBoxSearch.add(Box.createHorizontalStrut(10));
		horBoxSearch.add(factory.createJLabel("1Lot(1,000通貨)単位あたり"));
		horBoxComments.add(Box.createHorizontalGlue());
		horBoxComments.add(straddingInfo);
		horBoxComments.add(detailBtn);
		verBoxComments.add(horBoxSearch);
		verBoxComments.add(horBoxComments);
		mainPanel.add(verBoxComments, BorderLayout.NORTH);

		// The converter runs on each received record before display: COMCODE is replaced by the
		// currency pair's name, and NYCL is reformatted to that pair's decimal places.
		tableSet = tableManager.createSearchTableSet(
				"ManagementCalendar", new TableDataSearchService.RecordConverter() {
					@Override
					public void convertRecord(String comcode, WAXRecord record) {
						// 通貨コード変換
						String comcd = record.getString("COMCODE");
						STCurPair curpair = null;
						if (comcd != null) {
							curpair = toolKit.getCurrencyMaster()
									.getCurrencyPair(comcd);
							record.put("COMCODE", curpair.getName());
						}

						// ニューヨーククローズ時点の数値を小数点の桁数にあわせる
						ZTNumber nycl = record.getNumber("NYCL");
						// NYCL is reformatted only when COMCODE resolved to a pair, because the
						// digit count comes from the pair. For example, a float length of 3 is
						// passed to toString(3), and that string becomes a new ZNum that replaces
						// the number.
						if (nycl != null && curpair != null) {
							int fLen = curpair.getFloatLength();
							ZNum nycl10 = new ZNum(nycl.toString(fLen));
							record.put("NYCL", nycl10);
						}
					}
				});

		// The table stays disabled until a search returns at least one record.
		tableSet.setTableSetEnabled(false);
		tableSet.setPreferredRowCount(15);

		// リクエスト送信
		searchRequest();

		// Setting the preferred size to the assembled size pins it, so later data loading does not
		// change the window's preferred size.
		mainPanel.add(tableSet.getComponent(), BorderLayout.CENTER);
		mainPanel.setPreferredSize(mainPanel.getPreferredSize());
	}

	/**
	 * メインコンポーネントを返す。 <br>
	 * 
	 * @return メインコンポーネント
	 */
	public JComponent getComponent() {
		return mainPanel;
	}

	/**
	 * タイトルを返す。 <br>
	 * 
	 * @return タイトル
	 */
	public String getTitle() {
		return (String) toolKit.getPropertyDB().getProperty("Text.UnyoCalendar");
	}

	/**
	 * メニューを返す。 <br>
	 * 
	 * @return メニュー
	 */
	public ZMenu getOptionMenu() {
		return null;
	}

	/**
	 * 検索コンボボックスの有効/無効を設定する。 <br>
	 * 
	 * @param enabled
	 *            有効/無効
	 */
	private void setSearchBoxEnabled(boolean enabled) {
		searchBtn.setEnabled(enabled);
		searchCalendar.setEnabled(enabled);
	}

	/**
	 * 検索要求を発行する。 <br>
	 */
	public void searchRequest() {
		// 既に受信済ならばクリアする
		setSearchBoxEnabled(false);
		// Inputs are disabled first, so no second search can start while one is pending. Only
		// dataReceived or receiveError enable them again.
		tableSet.clearData();
		tableSet.setTableSetEnabled(false);

		// 日付パラメータを作成
		String calendardate = searchCalendar.getDate().format(2);

		// リクエストを送信
		WebComManager webcom = toolKit.getWebComManager();
		// The picker date, formatted by format(2), is the single "date" parameter. The table set
		// sends the request and reports back through its receive listeners.
		WebComManager.ParamBuilder paramDeclare = webcom.createParamBuilder();
		paramDeclare.add("date", calendardate);
		tableSet.startRequest(paramDeclare);
	}

	/**
	 * 表示窓が活性化された際に呼び出される。 <br>
	 * 
	 */
	public void frameOpend(WindowHandle windowHandle) {
	}

	/**
	 * 一時停止処理 <br>
	 * 
	 * @param isIconify
	 *            アイコン化する場合はtrue
	 */
	public void pause(boolean isIconify) {
	}

	/**
	 * データ開始処理 <br>
	 */
	public void start() {
		// 受信完了イベント取得
		tableSet.addReceiveListener(this);
	}

	/**
	 * コンポーネントリスナを使わないのでfalseを返す。 <br>
	 * 
	 * @return コンポーネントリスナを使わないのでfalse
	 */
	public boolean needComponentListener() {
		return false;
	}

	/**
	 * データを受信完了したときに呼び出される。 <br>
	 * 
	 * @param service
	 *            TableDataSearchService
	 * @param records
	 *            DataTableRecords
	 * @param searchInfo
	 *            SearchInfo
	 */
	public void dataReceived(final TableDataSearchService service,
			final WebComManager.DataTableRecords records,
			final TableDataSearchService.SearchInfo searchInfo) {
		// Work is posted to the Swing event thread because the callback arrives from the request
		// side. An empty result leaves the table disabled, but the search inputs are re-enabled
		// either way.
		SwingUtilities.invokeLater(new Runnable() {
					/** 実行処理 */
					public void run() {
						if (records.getRecords().length > 0) {
							tableSet.setTableSetEnabled(true);
						}
						// 検索ボックスの使用可/不可を設定
						setSearchBoxEnabled(true);
					}
				});

	}

	/**
	 * データ受信エラーが発生した場合に呼び出される。 <br>
	 * 
	 * @param service
	 *            TableDataSearchService
	 * @param e
	 *            Exception
	 */
	public void receiveError(TableDataSearchService service, final Exception e) {
		// Old rows are cleared and the inputs re-enabled before the error dialog opens, all on the
		// event thread.
		SwingUtilities.invokeLater(new Runnable() {
					/** 実行処理 */
					public void run() {
						tableSet.clearData();
						setSearchBoxEnabled(true);

						String message = e.getMessage();
						// For a DataTableException, error type 0 swaps the raw message for the
						// configured connection text and type 1 for the timeout text; each is an
						// empty string if its property is missing. Any other type or exception
						// keeps e.getMessage().
						if (e instanceof DataTableException) {
							switch (((DataTableException) e).getErrorType()) {
							case 0:
								message = toolKit.getPropertyDB()
										.getProperty("SearchString.ERR_CONNECT",
												"").toString();
								break;
							case 1:
								message = toolKit.getPropertyDB()
										.getProperty("SearchString.ERR_TIMEOUT",
												"").toString();
								break;
							}
						}

						// The dialog title is the page title followed by エラー, and the dialog is
						// owned by the window that holds the table.
						MessageDialog dialog = new MessageDialog(
								toolKit.getCompoFactory(), message,
								getTitle() + "エラー");
						dialog.showDialog(SwingUtilities
								.getWindowAncestor(tableSet.getComponent()));
					}
				});
	}

	/**
	 * テーブルの復元情報(レイアウトやソートキーなど)を返す。 <br>
	 */
	public FukugenParam createFukugenParam() {
		// Only the column layout is saved, under "column". No tableSetting entry is written, so a
		// later restore passes null for it.
		FukugenParam param = new FukugenParam();
		param.put("column", tableSet.saveColumnInformation());
		return param;
	}

	/**
	 * 破棄処理 <br>
	 * 
	 */
	public void dispose() {
		// Disposing the table set and unregistering this page as a listener are the only cleanup
		// steps.
		tableSet.dispose();
		tableSet.removeReceiveListener(this);

	}

	/**
	 * ActionPerformed <br>
	 * 
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// Commands other than Search and SwapPointDetail are ignored.
		if (command.equals("Search")) {
			searchRequest();
		} else if (command.equals("SwapPointDetail")) {
			Object browserURL = toolKit.getPropertyDB().getProperty(
					"WebCom.SwapPointDetail");
			// The WebCom.SwapPointDetail property is cast to URL, so it must hold a URL object,
			// which Desktop then opens in the system browser.
			URL url = (URL) browserURL;
			// UnsupportedOperationException, raised where the platform cannot browse, shows a
			// message dialog. Any other failure is only printed.
			try {
				Desktop dt = Desktop.getDesktop();
				dt.browse(url.toURI());
			} catch (UnsupportedOperationException ue) {
				MessageDialog dialog = new MessageDialog(
						toolKit.getCompoFactory(),
						"このプラットフォームでは、ブラウザの起動がサポートされていません", "Javaエラー");
				dialog.showDialog(SwingUtilities.getWindowAncestor(mainPanel));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * This page offers no design, volatility or help hooks, so these interface methods return
	 * null.
	 */
	@Override
	public ActionListener getDesignSettingListener() {
		return null;
	}

	@Override
	public ActionListener getVolatilityToolListener() {
		return null;
	}
	
	/* インターフェースメソッドの為使わない */
	@Override
	public ZMenu getHelpMenu() {
		return null;
	}
}
