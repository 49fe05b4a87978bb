/*
 * Shows a paged list of withdrawal requests fetched from a web service, and lets the user file a
 * new request or cancel a selected one through three inner dialogs. start() registers this panel
 * as the table's receive listener and calls searchRequest, which clears the table and asks
 * searchData for the first page; dataReceived then rebuilds the page combo on the Swing thread,
 * and picking a page calls searchData again with that page's start offset. A new request goes from
 * the input dialog (possible amount) to the confirm dialog (server-checked values) and then to
 * sendRequestAmount, which registers it. The outer fields pb, requestAmount, bankCode and
 * requestNumStr are shared by all three dialogs and carry values from one step to the next.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.ZMenu;
import jp.co.renrinia.forex1.basic.swing.ZMenuManager;
import jp.co.renrinia.forex1.basic.swing.ZToolBar;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.table.TableDataReceiveListener;
import jp.co.renrinia.forex1.rich.table.TableDataSearchService;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.table.TradeTableSelectionEvent;
import jp.co.renrinia.forex1.rich.table.TradeTableSelectionListener;
import jp.co.renrinia.forex1.rich.table.ZSearchTableSet;
import jp.co.renrinia.forex1.rich.webcom.DataTableException;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.forex1.rich.webcom.WebComResult;
import jp.co.renrinia.forex1.rich.webcom.WebComSendException;
import jp.co.renrinia.mdi.FrameContents;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.mdi.WindowHandle;
import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZTNumber;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * Serves as the dialog and its frame content at once, and listens for toolbar actions, table data
 * arrivals and row selection.
 */
public class OutMoneyListDialog extends F1AbstractChooser implements FrameContents,ActionListener
,TableDataReceiveListener,TradeTableSelectionListener{

	private final F1RichToolKit toolKit;
	private final ZMenuManager actionFactory;
	private final BasicCompoFactory cf;
	private final TableManager tableManager;

	private final WebComManager webComManager;
	/**
	 * Shared parameter builder: searchData replaces it with a new instance, and the other senders
	 * clear and refill whichever instance is current, so the parameters of one request must never
	 * be left for the next.
	 */
	private WebComManager.ParamBuilder pb;

	private JPanel contentMain;
	private ZSearchTableSet table;

	private AbstractButton ombtn;
	private AbstractButton omcbtn;
	private AbstractButton omcalbtn;
	private OutMoneyRequstDialog omrDialog;
	private OutMoneyCancelDialog omcDialog;

	/**
	 * Amount carried between the input and confirm dialogs; null means nothing is pending, so the
	 * input field opens empty.
	 */
	private ZTNumber requestAmount;
	/**
	 * Receipt number of the last valid row selected in the table; the cancel dialog reads it and
	 * later overwrites it with the server's value.
	 */
	private String requestNumStr;
	/**
	 * Bank code taken from the confirm response and posted together with requestAmount when the
	 * request is registered.
	 */
	private String bankCode;

	private int inset = 3;
	private int bInset = 15;

	private int editorDW = 120;
	private int labelDW = 250;
	
	/**
	 * Page size for list requests: 100 unless the OutMoneyList.DISPLAY_COUNT property overrides it
	 * in the constructor.
	 */
	private int displayCountNum = 100;

	private JLabel currentDateInformationLabel;
	private JComboBox pageFilterBox;

	/**
	 * Page chosen in the combo; null means the first page, and dataReceived uses it both to
	 * restore the selection and to decide whether to reload.
	 */
	private PageItem selectedPageItem;
	private JPanel pageContainBox;
	/**
	 * Switches pageContainBox between the "searching" label and the "page" bar holding the update
	 * time, the page combo and the calendar button.
	 */
	private CardLayout searchPageLayout;

	/**
	 * コンストラクタ
	 */
	public OutMoneyListDialog(F1RichToolKit toolKit){
		super(toolKit.getCompoFactory());
		this.toolKit = toolKit;
		actionFactory = toolKit.getMenuManager();
		cf = toolKit.getCompoFactory();
		webComManager = toolKit.getWebComManager();
		pb = webComManager.createParamBuilder();
		tableManager = toolKit.getTableManager();

		//表示件数の取得
		displayCountNum=(Integer)toolKit.getPropertyDB().getProperty("OutMoneyList.DISPLAY_COUNT", Integer.valueOf("100"));
		// Runs last because initialize reads cf, actionFactory and tableManager, which are
		// assigned above.
		initialize();
	}

	@Override
	public void showDialog(Component ref) {
		// Registers the receive listener and starts the first search before the window opens, so
		// the first response has somewhere to go.
		start();
		super.showDialog(ref);
	}

	@Override
	protected JComponent createDialogPanel() {
		return contentMain;
	}

	@Override
	protected void dialogOKClosed() {
	}

	@Override
	protected void closeDialog(boolean ok) {
		// Detaches this panel from the table before the base class closes the window, undoing the
		// registration made in start.
		dispose();
		super.closeDialog(ok);
	}

	@Override
	protected RelayAction createAction(String name) {
		// Every name other than CANCEL gets a plain RelayAction with no listener.
		RelayAction action = new RelayAction();
		if(name.equals("CANCEL")){
			action = toolKit.getMenuManager().createAction("OutMoney.Close");
		}
		return action;
	}

	@Override
	protected ArrayList<AbstractButton> createButtons(Action secondAction,
			Action thirdAction) {
		ArrayList<AbstractButton> list = new ArrayList<AbstractButton>();
		// The dialog shows a single button bound to thirdAction, and that button is also the
		// default button and gets the initial focus.
		AbstractButton btn = createButton();//キャンセルボタン
		btn.setAction(thirdAction);
		list.add(btn);

		if (btn instanceof JButton) {
			setDefaultButton((JButton) btn);
			//初期フォーカスを通常ボタン（キャンセル）に設定
			setDefaultFocusComponent(btn);
		}

		return list;
	}

	protected void initialize() {
		contentMain = new JPanel(new BorderLayout(0, 3));
		contentMain.setOpaque(false);



		//ツールバー
		final ZToolBar toolBar = toolKit.getCompoFactory().createZToolBar();
		toolBar.setFocusable(false);

		//出金依頼ボタン
		ombtn = cf.createButton(this,
				"ToolBarButton");
		//出金取り消しボタン
		omcbtn = cf.createButton(this,
				"ToolBarButton");

		ombtn.setFocusable(false);
		omcbtn.setFocusable(false);

		//出金依頼ダイアログ
		omrDialog = new OutMoneyRequstDialog();

		//出金依頼取消ダイアログ
		omcDialog = new OutMoneyCancelDialog();

		//出金依頼アクション
		RelayAction ora = actionFactory.createAction("Money.OutMoney");
		//出金取り消しアクション
		RelayAction ocra = actionFactory.createAction("Money.OutMoneyCancel");

		// Toolbar actions go to the inner dialogs' actionPerformed, which act only on the
		// "OutMoney" and "OutMoneyCancel" commands.
		ora.addActionListener(omrDialog);
		ocra.addActionListener(omcDialog);

		ombtn.setAction(ora);
		omcbtn.setAction(ocra);

		toolBar.add(ombtn);
		toolBar.add(omcbtn);
		toolBar.setAlignmentX(0);
		toolBar.setAlignmentY(0.5f);

		//出金依頼取り消しボタンの検索ボタン押下時のデフォルトの状態
		omcbtn.setEnabled(false);

		//検索ボタン
		AbstractButton historyBtn = cf.createButton(this,"ToolBarButton");
		//フォーカス不可
		historyBtn.setFocusable(false);
		RelayAction historya = actionFactory.createAction("History.Search");
		historya.addActionListener(this);
		historyBtn.setAction(historya);

		//さらにtoolBarとhistoryを内包するtrBarを作成
		Box trBar = new Box(BoxLayout.LINE_AXIS);
		trBar.setFocusable(false);
		trBar.setAlignmentX(0);
		trBar.setAlignmentY(0.5f);
		trBar.add(toolBar);
		trBar.add(Box.createHorizontalStrut(10));
		trBar.add(historyBtn);

		/***************ここから更新日時・ページ選択バー******************/

		currentDateInformationLabel = cf.createJLabel("yy/MM/dd hh:mm:ss");
		
		pageFilterBox = cf.createJComboBox(null);
		// The prototype sizes the combo for its widest label, and the maximum size is pinned so
		// the horizontal Box does not stretch it.
		pageFilterBox.setPrototypeDisplayValue("9999～9999件");
		pageFilterBox.setMaximumSize(pageFilterBox.getPreferredSize());

		// Combo events reach actionPerformed under the "pageSelect" command, which loads the
		// chosen page.
		pageFilterBox.setActionCommand("pageSelect");

		pageFilterBox.addActionListener(this);

		omcalbtn = cf.createButton(this,
				"ToolBarButton");
		omcalbtn.setFocusable(false);
		RelayAction omca = actionFactory.createAction("Money.OutMoneyCalendar");
		omca.addActionListener(this);
		omcalbtn.setAction(omca);

		Box workBox = new Box(BoxLayout.LINE_AXIS);
		workBox.add(currentDateInformationLabel);
		workBox.add(Box.createHorizontalStrut(10));
		workBox.add(pageFilterBox);
		workBox.add(Box.createHorizontalStrut(10));
		workBox.add(omcalbtn);
		workBox.add(Box.createHorizontalGlue());

		workBox.setAlignmentX(0);

		pageContainBox = new JPanel();
		pageContainBox.setAlignmentX(0);
		pageContainBox.setOpaque(false);
		searchPageLayout = new CardLayout();
		pageContainBox.setLayout(searchPageLayout);
		pageContainBox.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

		JLabel searching = cf.createJLabel("検索中");

		// These card names are the ones searchRequest, dataReceived and receiveError switch
		// between.
		pageContainBox.add(searching,"searching");
		pageContainBox.add(workBox,"page");

		Box settingBar = new Box(BoxLayout.PAGE_AXIS);
		settingBar.add(trBar);
		settingBar.add(pageContainBox);

		contentMain.add(settingBar, BorderLayout.NORTH);

		// Rewrites each record before display: REQUESTDATETIME becomes a "date time" string, and
		// the SECTION and STATUS codes become their texts from the MMSIGN and MMSTATE code lists;
		// a null code is left as it is.
		table = tableManager.createSearchTableSet("OutMoneyList", new TableDataSearchService.RecordConverter() {
			public void convertRecord(String tableName, WAXRecord record) {
				String dateTimeKey = "REQUESTDATETIME";
				ZDate z = record.getDateTime(dateTimeKey);
				String date =  z.getDateString("/", true);
				String time =  z.getTimeString();

				//出金依頼データに表示 yy/mm/dd hh:mm:ss
				record.put(dateTimeKey, date+" "+time);

				String sectionKey = "SECTION";
				String section =  record.getString(sectionKey);
				if (section != null) {
					record.put(sectionKey, toolKit.getTradeMaster().getCodeList("MMSIGN").item(section).getText());
				}

				String statusKey = "STATUS";
				String status =  record.getString(statusKey);
				if (status != null) {
					record.put(statusKey, toolKit.getTradeMaster().getCodeList("MMSTATE").item(status).getText());
				}
			}
		});
		//テーブルの選択
		table.addTradeTableSelectionListener(this);
		// The table stays disabled until dataReceived gets at least one record.
		table.setTableSetEnabled(false);
		table.setPreferredRowCount(15);
		contentMain.add(table.getComponent(), BorderLayout.CENTER);

	}

	/**
	 * The receipt number is read before the selection is checked, and requestNumStr changes only
	 * for a valid row with a non-null number; deselecting disables the cancel button but leaves
	 * the old number in place.
	 */
	public void tableSelected(TradeTableSelectionEvent e) {
		//選択行
		int row = e.getSelectedRow();

		//選択された行の受付番号を取得
		Object receiptNumber = table.getRecordValue(row, "RECEIPTNUMBER");

		//正常に選択された場合
		if(e.isTableSelected() && e.getSelectedRow() >= 0){

			//出金依頼取消ボタン押下可能
			omcbtn.setEnabled(true);

			if(receiptNumber!=null){
			requestNumStr = receiptNumber.toString();}
		}else{
		//出金依頼取消ボタン押下不可
		omcbtn.setEnabled(false);
		}

	}


	public void searchRequest() {

		// receiveError hides this panel, so a new search shows it again.
		if(!pageContainBox.isVisible())pageContainBox.setVisible(true);
		searchPageLayout.show(pageContainBox, "searching");

		//テーブルをリセットする
		table.clearData();
		table.setTableSetEnabled(false);
		// Clearing the page makes this a fresh search from record 1, and dataReceived then has no
		// earlier selection to restore.
		selectedPageItem = null;
		searchData(displayCountNum,1);

	}

	public void searchData(int count, int position) {
		// The old builder is cleared and replaced, and the new one becomes the shared pb that
		// later senders clear and refill.
		pb.clear();
		pb = webComManager.createParamBuilder();
		// For example, count 100 and position 201 ask for records 201 to 300.
		pb.add("count", Integer.toString(count));
		pb.add("start", Integer.toString(position));
		table.startRequest(pb);
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();

		// Three commands are handled: the calendar link, a page chosen in the combo, and the
		// search button; any other command is ignored.
		if(cmd.equals("OutMoneyCalendar")){
			// The property is cast to URL and opened in the system browser; a platform without
			// browser support gets a message, and any other failure is only printed.
			URL webURL = (URL) toolKit.getPropertyDB().getProperty("WebCom.OutMoneyCalendar");
			try{

				Desktop desktop = Desktop.getDesktop();

				URI uri = webURL.toURI();

				desktop.browse(uri);

			}catch(UnsupportedOperationException uoex){

				MessageDialog md = new MessageDialog(
						toolKit.getCompoFactory(),
						"このプラットフォームでは、ブラウザの起動がサポートされていません",
						"Javaエラー");

				md.showDialog(SwingUtilities.getWindowAncestor(contentMain));

			}catch(Exception ex){
				ex.printStackTrace();

			}

		}else if(cmd.equals("pageSelect")){
			Object v = pageFilterBox.getSelectedItem();

			// The "0件" placeholder is a String, not a PageItem, so choosing it triggers no search.
			if(v instanceof PageItem){

				PageItem item = (PageItem)v;
				selectedPageItem = item;

				int startNum = item.getStartNum();
				searchData(displayCountNum, startNum);
			}

		}else if(cmd.equals("Search")){
			searchRequest();
		}

	}

	public void dataReceived(TableDataSearchService service, final WebComManager.DataTableRecords record, final TableDataSearchService.SearchInfo info) {

		// Every UI change below is queued onto the Swing event thread with invokeLater.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				int allcount = record.getAllCounts();
				if(allcount>0){

					pageFilterBox.setEnabled(true);

					// For example, 250 records with a page size of 100 give 1～100件, 101～200件 and
					// 201～250件.
					PageItem[] items = getPageItemList(allcount, displayCountNum);

					//再読み込み中はページ変更に反応させない
					pageFilterBox.removeActionListener(OutMoneyListDialog.this);
					pageFilterBox.removeAllItems();

					for(PageItem item: items){
						pageFilterBox.addItem(item);
					}

					// A new PageItem instance is matched through PageItem.equals, which compares
					// both bounds.
					if(selectedPageItem!=null){
						pageFilterBox.setSelectedItem(selectedPageItem);
					}

					pageFilterBox.addActionListener(OutMoneyListDialog.this);

					table.setTableSetEnabled(true);

				}else{

					//0件だけど次に読み込まれるときのページ位置が存在?
					if(selectedPageItem!=null && selectedPageItem.getStartNum()>1){
						//再読み込み
						searchRequest();
						return;
					}

					selectedPageItem = null;
					pageFilterBox.removeAllItems();
					pageFilterBox.addItem("0件");
					pageFilterBox.setEnabled(false);

				}


				// Shows the server's update time with a suffix, then swaps the "searching" card
				// for the page bar.
				StringBuffer sb = new StringBuffer(info.getUpdateDateTime().toString());
				sb.append(" 現在の情報");
				currentDateInformationLabel.setText(sb.toString());
				searchPageLayout.show(pageContainBox, "page");

			}

		});

	}

	//受信エラー
	public void receiveError(TableDataSearchService service, final Exception e) {
		// Resets the table and paging, marks the list as not searched, hides the page bar until
		// the next searchRequest, and shows the mapped error message.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				table.clearData();
				selectedPageItem = null;
				pageFilterBox.removeAllItems();
				pageFilterBox.setEnabled(false);
				currentDateInformationLabel.setText("未検索");
				if(pageContainBox.isVisible())pageContainBox.setVisible(false);
				searchPageLayout.show(pageContainBox, "page");
				messageDialog(e);
			}
		});


	}


	/**
	 * Splits allcount records into inclusive 1-based ranges of pageCount records each, plus one
	 * shorter range for the remainder; pageCount must be non-zero. For example, 250 and 100 give
	 * pages=2 and amari=50, so the ranges are 1-100, 101-200 and 201-250, while 200 and 100 give
	 * just the first two.
	 */
	private PageItem[] getPageItemList(int allcount, int pageCount){
		int pages = allcount / pageCount;
				int amari = allcount % pageCount;
				ArrayList<PageItem> list = new ArrayList<PageItem>();
				for (int i=0; i < pages;i++) {
					list.add(new PageItem(i*pageCount+1, (i+1)*pageCount));
				}

				if (amari > 0) {
					list.add(new PageItem(pages*pageCount+1, pages*pageCount+amari));
				}

				return list.toArray(new PageItem[0]);

	}



	public JComponent getComponent() {
		return contentMain;
	}
	public String getTitle() {
		return "出金依頼";
	}
	public FukugenParam createFukugenParam() {
		return null;
	}

	public ZMenu getOptionMenu() {
		return null;
	}

	/**
	 * Mirrors start: the table is disposed and this panel stops receiving its data.
	 */
	public void dispose() {
		table.dispose();
		table.removeReceiveListener(this);
	}
	public void frameOpend(WindowHandle window) {
	}
	public void pause(boolean pause) {
	}


	/**
	 * The listener is added before the search is sent, so the response is delivered here.
	 */
	public void start() {
		table.addReceiveListener(this);
		searchRequest();
	}


	/**
	 * Builds a form row of a 95 px tag label, a content panel pdw wide and 17 px high, a strut and
	 * a 15 px unit label. Null content becomes an empty string, strings and JLabels are
	 * right-aligned through FlowLayout, any other JComponent is laid out along a horizontal
	 * BoxLayout, and content of any other type leaves the panel empty.
	 */
	private JComponent getRowPanel(String tag, Object content,String unitLabel, int pdw) {
		JPanel rowPanel = new JPanel();
		rowPanel.setOpaque(false);
		rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));
		JLabel unitLabel1 = cf.createJLabel(unitLabel);
		JLabel tagLabel = cf.createJLabel(tag);

		JPanel contentPanel = new JPanel();
		contentPanel.setOpaque(false);
		int h = 17;
		if(content ==null){
			content = "";
		}
		if(content instanceof String){
			JLabel contentLb = cf.createJLabel((String)content);
			contentPanel.setLayout(new FlowLayout(FlowLayout.RIGHT,1,2));
			contentPanel.add(contentLb);
		}else if(content instanceof JComponent){
			JComponent contentComp = (JComponent)content;
			if(contentComp instanceof JLabel){
				contentPanel.setLayout(new FlowLayout(FlowLayout.RIGHT,1,2));
				contentPanel.add(contentComp);
			}else{
				contentPanel.setLayout(new BoxLayout(contentPanel,BoxLayout.X_AXIS));
				contentPanel.add(contentComp);
			}
		}

		contentPanel.setPreferredSize(new Dimension(pdw, h));
		contentPanel.setMaximumSize(new Dimension(pdw, h));

		tagLabel.setPreferredSize(new Dimension(95, h));

		tagLabel.setMaximumSize(new Dimension(95, h));

		unitLabel1.setPreferredSize(new Dimension(15, h));
		unitLabel1.setMaximumSize(new Dimension(15, h));

		rowPanel.add(tagLabel);
		rowPanel.add(contentPanel);
		rowPanel.add(Box.createHorizontalStrut(inset+3));
		rowPanel.add(unitLabel1);

		return rowPanel;
	}

	/**
	 * Fetches the possible amount from OutMoneyRequest with empty parameters; only when the fetch
	 * succeeds does the input dialog open with that amount and any pending requestAmount.
	 */
	private void openOutMoneyRequstDialog(){
		pb.clear();
		//出金依頼入力ダイアログ起動
		HashMap<String, String> valueMap = searchRequestRecord("OutMoneyRequest",pb);
		if(valueMap != null){
			omrDialog.setValue(valueMap.get("POSSIBLEAMOUNT"));
			omrDialog.showDialog(SwingUtilities.getWindowAncestor(contentMain));
		}
	}



	/**
	 * Error types 0 and 1 of DataTableException are shown with the texts from the ERR_CONNECT and
	 * ERR_TIMEOUT properties; any other exception shows its own message.
	 */
	private void messageDialog(Exception e){

		String msg = e.getMessage();
		if (e instanceof DataTableException) {
			switch (((DataTableException)e).getErrorType()) {
			case 0:
				Object obj = toolKit.getPropertyDB().getProperty("SearchString.ERR_CONNECT","");
				msg = obj.toString();
				break;
			case 1:
				obj = toolKit.getPropertyDB().getProperty("SearchString.ERR_TIMEOUT","");
				msg = obj.toString();
				break;
			}
		}

		MessageDialog md = new MessageDialog(
				toolKit.getCompoFactory(),
				msg,
				getTitle()+"エラー");
		md.showDialog(SwingUtilities.getWindowAncestor(contentMain));
	}



	/**
	 * Webデータ受信
	 * @param urlKey urlのKey
	 * @param pb ParamBuilder
	 * @return 受け取ったデータ行のフィールド値のHashMap
	 */
	private HashMap<String, String> searchRequestRecord(String urlKey,WebComManager.ParamBuilder pb){
		// Merges the fields of every returned record into one map, so a later record overwrites
		// the same field name and null values are skipped. Returns null after a silent
		// UnLoginException or after showing a DataTableException; an empty result gives an empty
		// map, not null.
		WebComManager.DataTableRecords dtr = null;
		try {
			dtr = webComManager.requestDataTable(webComManager.getURL("WebCom."+urlKey), pb);
		} catch (UnLoginException e) {
			return null;
		} catch(DataTableException ex){
			messageDialog(ex);
			return null;
		}

		HashMap<String,String> map = new HashMap<String, String>();
		for(WAXRecord record : dtr.getRecords()){
			for(String s : record.getAllFieldNames()){
				if(record.get(s) != null)
					map.put(s, record.get(s).toString());
			}
		}
		return map;
	}


	/**
	 * Encodes the outcome as a prefix: "S_" plus the server message on success, "E_" plus the
	 * exception message on send failure, and an empty string on UnLoginException; the callers
	 * branch on that prefix.
	 */
	private String sendRequestAmount(String urlKey){

		StringBuilder sb = new StringBuilder();
		pb.clear();
		URL url = null;
		url = webComManager.getURL("WebCom."+urlKey);
		// Registration posts requestAmount and bankCode, while cancellation posts requestNumStr;
		// any other key is sent with no parameters.
		if(urlKey.equals("OutMoneyRegist")){
			pb.add("requestAmount",requestAmount.toString());
			pb.add("bankCode",bankCode);
		}else if(urlKey.equals("OutMoneyCancel")){
			pb.add("receiptNumber",requestNumStr);
		}

		WebComResult wr = null;
		String msg = null;

		try {
			wr = toolKit.getWebComManager().sendForTohroku(url,pb);
			String number = wr.getExtraValue("RECEIPTNUMBER");
			StringBuilder msgSb = new StringBuilder();
			// When the server returns a receipt number n, the message reads "受付番号【n】" on its own
			// line, followed by the server message.
			if(number!=null && number.length()>0){
				msgSb.append("受付番号【");
				msgSb.append(number);
				msgSb.append("】\n");
			}
			msgSb.append(wr.getMessage());
			msg = new String(msgSb);

			sb.append("S_").append(msg);
		} catch (WebComSendException e) {
			sb.append("E_").append(e.getMessage());
		} catch (UnLoginException e) {}

		return sb.toString();
	}


	@Override
	public ActionListener getDesignSettingListener() {
		return null;
	}

	@Override
	public ActionListener getVolatilityToolListener() {
		return null;
	}

	@Override
	public boolean needComponentListener() {
		return false;
	}

	@Override
	public ZMenu getHelpMenu() {
		return null;
	}

	/**
	 * Inclusive 1-based record range shown in the page combo; for example, 101 and 200 display as
	 * "101～200件".
	 */
	class PageItem{

		final int startNum;
		final int endNum;

		public PageItem(int startNum, int endNum){
			this.startNum = startNum;
			this.endNum = endNum;
		}

		public int getStartNum(){
			return this.startNum;
		}

		/**
		 * Compares both bounds, which lets dataReceived reselect a page after the item list has
		 * been rebuilt.
		 */
		public boolean equals(Object obj){
			if(obj instanceof PageItem){
				PageItem item = (PageItem)obj;
				if(item.startNum == startNum && item.endNum == endNum)return true;
			}
			return false;
		}

		public String toString(){
			StringBuffer sb = new StringBuffer();
			sb.append(startNum);
			sb.append("～");
			sb.append(endNum);
			sb.append("件");
			return sb.toString();
		}

	}


	/**
	 * ・出金可能額
	 * ・出金依頼額
	 * ・確認ボタン
	 * ・キャンセルボタン
	 */
	private class OutMoneyRequstDialog extends F1AbstractChooser implements ActionListener {

		private JComponent main;
		private ZTNumber possibleAmount;
		private JTextField rmoney;		//出金依頼額
		private JLabel pmoney;			//出金可能額

		/**
		 * Passed to the money text field factory as the input's length limit.
		 */
		private final int MONEY_LIMIT_LENGTH = 11;


		protected OutMoneyRequstDialog() {
			super(toolKit);
			init();
		}

		private void init() {

			main = new JPanel();
			main.setOpaque(false);
			main.setLayout(new BoxLayout(main, BoxLayout.Y_AXIS));


			rmoney = cf.createJTextFieldForMoney(MONEY_LIMIT_LENGTH);	//出金依頼額
			pmoney = cf.createJLabelForMoney(null);	//出金可能額

			main.add(getRowPanel("出金可能額", pmoney, "円", editorDW));
			main.add(Box.createVerticalStrut(inset));
			main.add(getRowPanel("出金依頼額", rmoney, "円", editorDW));
			main.setBorder(BorderFactory.createEmptyBorder(bInset,bInset,bInset,bInset));
			main.setPreferredSize(main.getPreferredSize());

		}

		@Override
		protected JComponent createDialogPanel() {
			return main;
		}

		@Override
		protected void dialogOKClosed() {
			//入力ダイアログクローズ->確認画面(出金後有効比率,登録銀行等を参照 ok or 修正入力 or キャンセル)
			if(dialog!=null){
				dialog.setVisible(false);
				dialog.dispose();
				dialog = null;
			}

			OutMoneyRequstConfirmDialog omrConfirmDialog = new OutMoneyRequstConfirmDialog();
			pb.clear();
			pb.add("requestAmount",rmoney.getText());

			HashMap<String, String> valueMap = searchRequestRecord("OutMoneyAccept",pb);

			if(valueMap != null){
				omrConfirmDialog.setValue(valueMap);
				omrConfirmDialog.showDialog(SwingUtilities.getWindowAncestor(contentMain));
			}else{
				//受信できなかった場合は再入力ダイアログを表示する
				openOutMoneyRequstDialog();
			}

		}

		@Override
		protected String getTitle() {
			return "出金依頼入力";
		}

		@Override
		protected RelayAction createAction(String name) {
			//出金依頼入力アクション 確認
			if(name.equals("OK")){
				RelayAction relayAction = toolKit.getMenuManager().createAction("OutMoney.Confirm");
				relayAction.addActionListener(this);
				return relayAction;

			}else if(name.equals("CANCEL")){
				RelayAction relayAction = toolKit.getMenuManager().createAction("OutMoney.Cancel");
				relayAction.addActionListener(this);
				return relayAction;
			}
			return null;
		}

		/**
		 * validationCheck
		 * @return 対象となるエラーメッセージ返却
		 */
		private String validationCheck(){

			//null or 0チェック
			if(rmoney.getText()==null || ((rmoney.getText()!=null && rmoney.getText().equals(""))
					||(rmoney.getText()!=null && rmoney.getText().equals("0")))){

				return "出金依頼額に正しい値段を入力してください";
			}

			//出金可能額以下チェック=残高以下チェック
			if( possibleAmount.compareTo(new ZTNumber(rmoney.getText()))<0){
				return "出金可能額を超えないように入力してください";
			}

			return null;
		}


		@Override
		protected void clickedButton(AbstractButton button, String name) {

			if (name.equals("OK")) {
				String msg = validationCheck();
				
				if(msg==null){
					// The amount is stored only after validation, so a reopened input dialog is
					// pre-filled with it; cancelling clears it.
					requestAmount  = new ZTNumber(rmoney.getText());
					closeDialog(true);
				}else{
					MessageDialog md = new MessageDialog(
							toolKit.getCompoFactory(),
							msg,
							"入力エラー");
					md.showDialog(SwingUtilities.getWindowAncestor(contentMain));
				}

			} 
			else {
				//ダイアログキャンセル
				requestAmount  = null;
				closeDialog(false);
			}
		}


		private void setValue(String value){
			// The server's POSSIBLEAMOUNT string is parsed into the limit used by validationCheck
			// and shown in the label.
			possibleAmount = new ZTNumber(value);
			pmoney.setText(possibleAmount.toString());

			//未入力の場合 or 入力済みの場合
			if(requestAmount != null)rmoney.setText(requestAmount.toString());
			else rmoney.setText("");

		}


		@Override
		public void actionPerformed(ActionEvent e) {
			String name = e.getActionCommand();
			//出金依頼アクション
			if (name.equals("OutMoney")) {
				openOutMoneyRequstDialog();
			}

		}


	}

	/**
	 * ・出金可能額
	 * ・依頼金額
	 * ・出金後有効比率
	 * ・登録銀行
	 * ・上記選択ボタン
	 * ・上記キャンセルボタン
	 */
	private class OutMoneyRequstConfirmDialog extends F1AbstractChooser implements ActionListener {

		private JComponent main;
		private JLabel pmoney;			//出金可能額
		private JLabel afterAP;		//出金後有効比率
		private JLabel rmoney;			//出金依頼額
		private JLabel userBank;		//登録銀行
		private String userBankName;
		/**
		 * Tells closeDialog what to do next: true clears requestAmount and reloads the list, false
		 * reopens the input dialog.
		 */
		boolean cloesOK = true;


		protected OutMoneyRequstConfirmDialog() {
			super(toolKit);
			init();
		}

		private void init() {

			// A USERBANK.name property, if set, replaces the bank name from the server in
			// setValue.
			String userBankLabel = (String)toolKit.getPropertyDB().getProperty("OutMomeyAccept.USERBANK.label","登録金融機関");
			userBankName = (String)toolKit.getPropertyDB().getProperty("OutMomeyAccept.USERBANK.name");

			main = new JPanel();
			main.setOpaque(false);
			main.setLayout(new BoxLayout(main, BoxLayout.Y_AXIS));

			pmoney = cf.createJLabelForMoney(null);	//出金可能額
			afterAP = cf.createJLabel(null);			//出金後有効比率
			rmoney = cf.createJLabelForMoney(null);	//出金依頼額
			userBank = cf.createJLabel(null);			//登録銀行

			main.add(getRowPanel("出金可能額", pmoney, "円", labelDW));
			main.add(Box.createVerticalStrut(inset));
			main.add(getRowPanel("出金後有効比率", afterAP, "%", labelDW));
			main.add(Box.createVerticalStrut(inset));
			main.add(getRowPanel("出金依頼額", rmoney, "円", labelDW));
			main.add(Box.createVerticalStrut(inset));
			main.add(getRowPanel(userBankLabel, userBank,null, labelDW));
			main.setBorder(BorderFactory.createEmptyBorder(bInset,bInset,bInset,bInset));
			main.setPreferredSize(main.getPreferredSize());

		}

		@Override
		protected JComponent createDialogPanel() {
			return main;
		}

		@Override
		protected void dialogOKClosed() {

		}

		@Override
		protected void closeDialog(boolean ok) {
			super.closeDialog(ok);
			// Runs after the base close: a failed send, an unsent request or the Return button
			// goes back to the input dialog with requestAmount kept, while a successful send
			// reloads the list.
			if(!cloesOK)openOutMoneyRequstDialog();
			else{
				//出金依頼が完了した場合はクリアかける
				requestAmount = null;
				searchRequest();
			}

		}

		@Override
		protected String getTitle() {
			return "出金依頼確認";
		}

		@Override
		protected RelayAction createAction(String name) {
			//出金依頼受付アクション
			if(name.equals("OK")){
				RelayAction relayAction = toolKit.getMenuManager().createAction("OutMoney.Requst");
				relayAction.addActionListener(this);
				return relayAction;

			}else if(name.equals("CANCEL")){
				//出金依頼受付キャンセル
				RelayAction relayAction = toolKit.getMenuManager().createAction("OutMoney.Return");
				relayAction.addActionListener(this);
				return relayAction;
			}
			return null;
		}


		@Override
		protected void clickedButton(AbstractButton button, String name) {

			if (name.equals("OK")) {

				//出金依頼受付処理
				dialog.setVisible(false);
				cloesOK = true;

				String msg = null;
				String dialogTitle="出金依頼受付";

				msg = sendRequestAmount("OutMoneyRegist");
				// An "E_" result shows its message and then returns to input; an empty result (not
				// logged in) skips the message and also returns to input, through
				// closeDialog(false).
				if(msg.startsWith("S_")){
					msg = msg.replaceAll("S_", "");
				}else if(msg.startsWith("E_")){
					msg = msg.replaceAll("E_", "");
					cloesOK = false;
				}else{
					closeDialog(false);
					return;
				}

				//ダイアログ起動
				MessageDialog md = new MessageDialog(
						toolKit.getCompoFactory(),
						msg,
						dialogTitle);

				md.showDialog(SwingUtilities.getWindowAncestor(contentMain));

				closeDialog(cloesOK);

			// キャンセル		ダイアログキャンセル
			} else {
				// The Return button goes back to the input dialog instead of ending the flow.
				cloesOK = false;
				closeDialog(cloesOK);
			}
		}

		private void setValue(HashMap<String, String> map ){
			pmoney.setText(map.get("POSSIBLEAMOUNT"));
			afterAP.setText(map.get("AFTERAVAILABLEPROPORTION"));
			rmoney.setText(map.get("REQUESTAMOUNT"));

			// A server bank name longer than 20 characters is cut to its first 20, so a
			// 25-character name shows only 20.
			if(userBankName!=null){
				userBank.setText(userBankName );
			}else{
				String userBankNameTxt = (String)map.get("USERBANK");
				if(userBankNameTxt!=null && userBankNameTxt.length()>20){
					userBankNameTxt = userBankNameTxt.substring(0, 20);
					userBank.setText(userBankNameTxt );
				}else{
					userBank.setText(userBankNameTxt);
				}
			}

			// The amount and bank code confirmed by the server, not the typed text, are what
			// sendRequestAmount posts on registration.
			requestAmount = new ZTNumber(map.get("REQUESTAMOUNT"));
			bankCode = map.get("BANKCODE");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
		}
	}

	//出金依頼取消ダイアログ
	private class OutMoneyCancelDialog extends F1AbstractChooser implements ActionListener {

		private JComponent main;
		private JLabel requestNum;	//受付番号
		private JLabel section;		//区分
		private JLabel requestDate;	//依頼日時
		/**
		 * Inside this class requestAmount names this label and hides the outer ZTNumber field of
		 * the same name.
		 */
		private JLabel requestAmount;	//出金依頼額
		private JLabel status;			//状態


		protected OutMoneyCancelDialog() {
			super(toolKit);
			init();
		}

		private void init() {

			main = new JPanel();
			main.setOpaque(false);
			main.setLayout(new BoxLayout(main, BoxLayout.Y_AXIS));

			requestNum = cf.createJLabel(null);
			section = cf.createJLabel(null);
			requestDate = cf.createJLabel(null);
			requestAmount = cf.createJLabelForMoney(null);
			status = cf.createJLabel(null);


			main.add(getRowPanel("受付番号", requestNum,null, editorDW));
			main.add(Box.createVerticalStrut(inset));
			main.add(getRowPanel("区分", section,null, editorDW));
			main.add(Box.createVerticalStrut(inset));
			main.add(getRowPanel("依頼日時", requestDate,null, editorDW));
			main.add(Box.createVerticalStrut(inset));
			main.add(getRowPanel("出金依頼額", requestAmount, "円", editorDW));

			main.add(Box.createVerticalStrut(inset));
			main.add(getRowPanel("状態", status, null, editorDW));
			main.setBorder(BorderFactory.createEmptyBorder(bInset,bInset,bInset,bInset));
			main.setPreferredSize(main.getPreferredSize());

		}

		@Override
		protected JComponent createDialogPanel() {
			return main;
		}

		@Override
		protected void dialogOKClosed() {
		}

		@Override
		protected void closeDialog(boolean ok) {
			// Every close, whether confirmed, failed or cancelled, reloads the list.
			super.closeDialog(ok);
			searchRequest();
		}

		@Override
		protected String getTitle() {
			return "出金取消確認";
		}

		@Override
		protected RelayAction createAction(String name) {
			//出金取消アクション
			if(name.equals("OK")){
				RelayAction relayAction = toolKit.getMenuManager().createAction("OutMoney.Delete");
				relayAction.addActionListener(this);
				return relayAction;

			}else if(name.equals("CANCEL")){
				RelayAction relayAction = toolKit.getMenuManager().createAction("OutMoney.Cancel");
				relayAction.addActionListener(this);
				return relayAction;
			}
			return null;
		}


		@Override
		protected void clickedButton(AbstractButton button, String name) {

			if (name.equals("OK")) {

				//出金取消受付処理
				dialog.setVisible(false);

				// False after a send failure; the message is still shown, and the list is reloaded
				// either way.
				boolean isSend = true;

				String msg = null;
				String dialogTitle="出金取消受付";

				msg = sendRequestAmount("OutMoneyCancel");
				if(msg.startsWith("S_")){
					msg = msg.replaceAll("S_", "");
				}else if(msg.startsWith("E_")){
					msg = msg.replaceAll("E_", "");
					isSend = false;
				}else{
					closeDialog(false);
					return;
				}

				//ダイアログ起動
				MessageDialog md = new MessageDialog(
						toolKit.getCompoFactory(),
						msg,
						dialogTitle);

				md.showDialog(SwingUtilities.getWindowAncestor(contentMain));

				closeDialog(isSend);

			} else {
				//ダイアログキャンセル
				closeDialog(false);
			}
		}


		public void actionPerformed(ActionEvent e) {
			String name = e.getActionCommand();
			//出金取り消しアクション
			if (name.equals("OutMoneyCancel")) {
				// Needs a receipt number from an earlier table selection; without one the action
				// does nothing.
				if(requestNumStr==null || requestNumStr.equals("")){
					return;
				}else{
					pb.clear();

					pb.add("receiptNumber", requestNumStr);

					// Fetches the current details of that receipt; SECTION and STATUS codes are
					// turned into their texts, as the table converter does.
					HashMap<String, String> valueMap = searchRequestRecord("OutMoneyCancalAccept",pb);

					if(valueMap != null){

						requestNum.setText(valueMap.get("RECEIPTNUMBER"));
						requestDate.setText(valueMap.get("REQUESTDATETIME"));
						requestAmount.setText(valueMap.get("REQUESTAMOUNT"));

						String sectionCode = valueMap.get("SECTION");

						if(sectionCode!=null && !sectionCode.equals("")){
							sectionCode = toolKit.getTradeMaster().getCodeList("MMSIGN").item(sectionCode).getText();
						}

						String statuseCode = valueMap.get("STATUS");

						if(statuseCode!=null && !statuseCode.equals("")){
							statuseCode = toolKit.getTradeMaster().getCodeList("MMSTATE").item(statuseCode).getText();
						}

						section.setText(sectionCode);

						status.setText(statuseCode);
						// Replaced with the server's receipt number, which
						// sendRequestAmount("OutMoneyCancel") posts.
						requestNumStr = valueMap.get("RECEIPTNUMBER");

						showDialog(SwingUtilities.getWindowAncestor(contentMain));
					}else{
						//一覧を再検索
						searchRequest();
					}
				}
			}
		}
	}



}
