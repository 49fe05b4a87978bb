/*
 * Shows news items in a split pane: a searchable, paged table above a read-only detail area that
 * holds the selected item's text. Every search goes through doSearch, which stops auto-update,
 * disables the controls and starts a request on the table set. Results come back through
 * dataReceived (or receiveError), which rebuilds the page combo from the total count, restores the
 * row selection by news number, re-enables the controls and restarts auto-update when its box is
 * checked. The page combo, distributor combo, update button, auto-update checkbox and the periodic
 * run all lead back to searchRequest or doSearch. Page sizes follow one rule: the first
 * fewDispPageCnt pages hold dispCntFew items each, and later pages hold dispCntMany.
 */
package jp.co.renrinia.forex1.rich.tradeinfo;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RichCalendarBox;
import jp.co.renrinia.forex1.basic.swing.ZMenu;
import jp.co.renrinia.forex1.rich.F1RichMain;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.swing.ZSplitPane;
import jp.co.renrinia.forex1.rich.table.TableDataReceiveListener;
import jp.co.renrinia.forex1.rich.table.TableDataSearchService;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.table.TradeTableSelectionEvent;
import jp.co.renrinia.forex1.rich.table.TradeTableSelectionListener;
import jp.co.renrinia.forex1.rich.table.ZSearchTableSet;
import jp.co.renrinia.forex1.rich.webcom.DataTableException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.mdi.FrameContents;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.mdi.WindowHandle;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * The auto-update timer state comes from AutoUpdateScenario: autoUpdateTime and the start, stop
 * and shutdown calls used here. run is overridden to reload the list.
 */
public class NewsListPage extends AutoUpdateScenario
                          implements FrameContents, TradeTableSelectionListener,
                                     TableDataReceiveListener, ActionListener {

	private final F1RichToolKit toolKit;
	private final BasicCompoFactory factory;
	private final ZPropertyDatabase proDB;
	private WebComManager webComManager;

	private ZSplitPane split;
	private ZSearchTableSet tableSet;
	private JTextArea detailArea;

	private JComboBox searchFlagCombo;
	private JComponent searchFlagBox;
	private CardLayout searchFlagBoxLayout;
	private RichCalendarBox searchCalendar;
	private AbstractButton searchBtn;
	private AbstractButton updateBtn;
	private AbstractButton reutersBtn;
	private JComponent resultBox;
	private CardLayout resultBoxLayout;
	private JLabel resultInfo;
	private JComboBox pageFilterBox;

	private PageItem selectedPageItem;

	private int defaultDisplayCount = 100;

	private NewsSearch defaultSearchFlag;

	private JComboBox distributorBox;
	private JCheckBox autoUpdateBox;

	/**
	 * NEWSNO of the last selected row; empty means nothing to restore. setNewsSelected uses it to
	 * find the same news again after a reload.
	 */
	private String selectNewsNo = "";
	/**
	 * Caches the detail text now shown, so selecting the same news again after a refresh does not
	 * reset the text or its caret.
	 */
	private String selectNewsDetail = "";

	//コンボ対応
	private String[] distributorCodeAry;
	/**
	 * Parallel arrays built from comma-separated properties: index i of the code array pairs with
	 * index i of the value array. The distributor combo's selected index picks the code sent to
	 * the server.
	 */
	private String[] distributorValueAry;
	/**
	 * Maps a distributor code to its display name; the record converter uses it to replace
	 * DISTRIBUTOR codes in incoming rows.
	 */
	private LinkedHashMap<String, String> distributorMap = new LinkedHashMap<String, String>();

	/**
	 * False means the next result should select the first row rather than try to restore a
	 * previous selection.
	 */
	private boolean initFlg = false;
	/**
	 * Lets actionPerformed ignore distributor-combo events that fire without a real change of
	 * index.
	 */
	private int distributorIndexBefore=0; //コンボリスナ対策 変更前の配信元コンボボックスのindex
	/**
	 * Lets actionPerformed ignore page-combo events whose start number equals the page already
	 * loaded.
	 */
	private int startNumBefore = 1;       //コンボリスナ対策 変更前のページコンボボックスの表示開始件数
	
	private int fewDispPageCnt = 0;
	/**
	 * With the defaults (2 pages of 50, then pages of 100), the pages run 1～50, 51～100, 101～200,
	 * 201～300 and so on.
	 */
	private int defaultFewDispPageCnt = 2;    //少数件数で表示する頁数
	
	private int dispCntFew = 0;   // 先頭頁の頁あたりの表示件数
	private int defaultDispCntFew = 50; 		  // 頁あたりの表示件数

	private int dispCntMany = 0;   // 残りの頁の頁あたりの表示件数
	private int defaultDispCntMany = 100; 		  // 頁あたりの表示件数

	/**
	 * One entry of the page combo. equals compares both bounds, so an item rebuilt after a reload
	 * can still reselect the page the user had chosen through setSelectedItem.
	 */
	class PageItem {
		final int startNum;
		final int endNum;

		public PageItem(int startNum, int endNum) {
			super();
			this.startNum = startNum;
			this.endNum = endNum;
		}

		public int getStartNum() {
			return startNum;
		}

		public boolean equals(Object obj) {
			if (obj instanceof PageItem) {
				PageItem item = (PageItem)obj;
				if (item.startNum == startNum && item.endNum == endNum) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Builds the combo label, for example "1～50件" for startNum 1 and endNum 50.
		 */
		public String toString() {
			StringBuffer buf = new StringBuffer();
			buf.append(startNum);
			buf.append("～");
			buf.append(endNum);
			buf.append("件");
			return buf.toString();
		}

	}

	/**
	 * Search mode. Its name() is saved in the restore parameters and also used as the CardLayout
	 * card name.
	 */
	private static enum NewsSearch {
		DATE("日付指定"),
		LATEST("最新100件"),
		;
		private String text;

		NewsSearch(String text) {
			this.text = text;
		}

		public String toString() {
			return text;
		}
	}

	public NewsListPage(F1RichToolKit toolKit, FukugenParam param) {
		this.toolKit = toolKit;
		factory = toolKit.getCompoFactory();
		webComManager = this.toolKit.getWebComManager();
		proDB = toolKit.getPropertyDB();

        // valueOf throws IllegalArgumentException unless the property holds exactly DATE or
        // LATEST.
        defaultSearchFlag = NewsSearch.valueOf( (String)proDB.getProperty("NewsList.SearchFlag.default", "DATE") );

		//  起動時 配信元コンボ
		distributorCodeAry = ((String)toolKit.getPropertyDB().getProperty("NewsList.DISTRIBUTOR_CODE", "000")).split(",");
		distributorValueAry = ((String)toolKit.getPropertyDB().getProperty("NewsList.DISTRIBUTOR_VALUE", "全配信元")).split(",");

		// The loop is bounded by the code array, so a value list shorter than the code list throws
		// ArrayIndexOutOfBoundsException. A duplicate code keeps only its last display name.
		for(int i=0; i<distributorCodeAry.length; i++) {
			distributorMap.put(distributorCodeAry[i], distributorValueAry[i]);
		}
		
		// 自動更新間隔
		autoUpdateTime = (Integer)toolKit.getPropertyDB().getProperty("NewsList.AUTOUPDATE_TIME", Integer.valueOf("60000") );
		
		String column = null;
				
		FukugenParam f = param;
		String searchFlag = null;
		if(f!=null){
             column = (String)f.get("column");
             searchFlag = (String)f.get("searchFlag");
        }

        // A search mode restored from the saved parameters overrides the property default.
        if(searchFlag!=null) {
            defaultSearchFlag = NewsSearch.valueOf(searchFlag);
        }
        
		// These must be set before initialize, because initialize issues the first search and
		// doSearch picks its count from them.
		fewDispPageCnt = (Integer)proDB.getProperty("NewsList.FEW_DISPLAY_PAGE_COUNT", Integer.valueOf(defaultFewDispPageCnt) );
		dispCntFew = (Integer)proDB.getProperty("NewsList.DISPLAY_COUNT_FEW", Integer.valueOf(defaultDispCntFew) );
		dispCntMany = (Integer)proDB.getProperty("NewsList.DISPLAY_COUNT_MANY", Integer.valueOf(defaultDispCntMany) );  
		
		initialize();

		// Column layout can only be applied here, after initialize has created tableSet. column is
		// null when no restore parameters were passed.
		tableSet.loadColumnInformation(column);
	}

	protected void initialize() {
		TableManager tableMgr = toolKit.getTableManager();

		JComponent vBox = Box.createVerticalBox();
		vBox.add(createSearchBox());
		vBox.add(Box.createVerticalStrut(3));
		vBox.add(createResultBox());

		// Each received row is rewritten before display: DATETIME becomes "date time" text, and
		// the DISTRIBUTOR code becomes its display name. A code missing from distributorMap
		// becomes null.
		tableSet = tableMgr.createSearchTableSet("NewsList", new TableDataSearchService.RecordConverter() {
			public void convertRecord(String sysId, WAXRecord record) {
				String key = "DATETIME";
				ZDate zdate = record.getDateTime(key);
				String date = zdate.format(3);
				String time = zdate.getShortTimeString(':');
				record.put(key, date + " " + time);

				// 配信元置換
				key = "DISTRIBUTOR";
				String distributor = record.getString(key);
				record.put(key, distributorMap.get(distributor));
			}
		});
		tableSet.addTradeTableSelectionListener(this);
		// Keeps the detail area's font the same as the table font whenever the table font changes.
		tableSet.getTable().addPropertyChangeListener("font", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (detailArea != null) {
					detailArea.setFont( (Font)evt.getNewValue() );
				}
			}
		});
		// Replaces the table's copy action. It puts the selected row's date-time, its distributor
		// and the detail text, separated by newlines, on the system clipboard.
		tableSet.getTable().getActionMap().put("copy", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
				int selectRow = tableSet.getSelectedRow();
				Object dateTime = tableSet.getRecordValue(selectRow, "DATETIME");
				Object distributor = tableSet.getRecordValue(selectRow, "DISTRIBUTOR");
				StringBuilder buf = new StringBuilder( dateTime.toString() + "\n" + distributor.toString() + "\n" + detailArea.getText() );
				StringSelection trans = new StringSelection(buf.toString());
				clip.setContents(trans, trans);
			}
		});

		JPanel listPanel = new JPanel(new BorderLayout(0,0));
		listPanel.setOpaque(false);
		listPanel.add(vBox, BorderLayout.NORTH);
		listPanel.add(tableSet.getComponent(), BorderLayout.CENTER);

		// ニュース詳細
		detailArea = factory.createJTextArea(null, null);
		detailArea.setEditable(false);
		detailArea.setHighlighter(null);
		detailArea.setLineWrap(true);
		detailArea.setWrapStyleWord(true);
		detailArea.setFocusable(false);
		detailArea.setFont(tableMgr.getFont("fontCell"));
		detailArea.setBackground(factory.getColor("Color.NewsBG"));

		JScrollPane scpDetail = factory.createJScrollPane(null, detailArea);
		scpDetail.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		TitledBorder detailBorder = BorderFactory.createTitledBorder(new CompoundBorder(new LineBorder(factory.getColor("borderColor"), 1), new EmptyBorder(0,5,5,5)), "ニュース詳細");
		detailBorder.setTitleColor(factory.getColor("labelFG"));
		detailBorder.setTitleFont( detailBorder.getTitleFont().deriveFont(15.0f) );

		JComponent detailBox = Box.createHorizontalBox();
		detailBox.setBorder(detailBorder);
		detailBox.add(scpDetail, BorderLayout.CENTER);

		split = factory.createZSplitPane(null, "Rich.NewsSplit");
		split.setOpaque(false);
		split.setPane(0, listPanel);
		split.setPane(1, detailBox);
		// Gives 55% of the split to the list and the rest to the detail box.
		split.setDivideRatio(0.55);
		Dimension dim = new Dimension( ((Integer)toolKit.getPropertyDB().getProperty("News.def.width", Integer.valueOf(600))).intValue(),
									   ((Integer)toolKit.getPropertyDB().getProperty("News.def.height", Integer.valueOf(300))).intValue() );

		split.setPreferredSize(dim);

		// First search. The page combo is still empty, so searchRequest asks for start 1 with the
		// first distributor's code.
		searchRequest();
	}

	private JComponent createSearchBox() {
		pageFilterBox = factory.createJComboBox(null);
		// The prototype sizes the combo to fit the widest expected page label.
		pageFilterBox.setPrototypeDisplayValue("9999～9999件");
		pageFilterBox.setMaximumSize(pageFilterBox.getPreferredSize());
		pageFilterBox.setActionCommand("pageSelect");
		pageFilterBox.addActionListener(this);
		pageFilterBox.setFont(pageFilterBox.getFont().deriveFont(12.0f));
		pageFilterBox.setFocusable(false);
		
		autoUpdateBox = factory.createJCheckBox("自動更新", false);

		// setSelected does not fire an ActionEvent, so checking the box here starts no search;
		// auto-update is on by default.
		autoUpdateBox.setSelected(true);
       	autoUpdateBox.setFocusPainted(false);
 		autoUpdateBox.addActionListener(this);

 		//配信元コンボ
		distributorBox = factory.createJComboBox(null);
		// Items are added before the listener is attached, so filling the combo does not trigger
		// searches.
		for(int i=0; i < distributorValueAry.length ; i++) {
			distributorBox.addItem(distributorValueAry[i]);
		}
		distributorBox.setMaximumSize(distributorBox.getPreferredSize());
		distributorBox.setFocusable(false);
	    distributorBox.setFont(distributorBox.getFont().deriveFont(12.0f));
		distributorBox.addActionListener(this);

		// The trailing spaces reserve width for the timestamp written later by dataReceived.
		resultInfo = factory.createJLabel("最終更新:                        ");

		// 検索フラグ表示設定（現在は未使用）
		boolean isDispFlag = ((Boolean)proDB.getProperty("NewsList.SearchFlag.visible", Boolean.valueOf(false))).booleanValue();

		searchFlagCombo = factory.createJComboBox(null);
		searchFlagCombo.setModel(new DefaultComboBoxModel<NewsSearch>(NewsSearch.values()));
		searchFlagCombo.setSelectedItem(defaultSearchFlag);
		searchFlagCombo.setActionCommand("SearchFlag");
		searchFlagCombo.setMaximumSize(searchFlagCombo.getPreferredSize());
		searchFlagCombo.addActionListener(this);
		searchFlagCombo.setFocusable(false);
		searchCalendar = factory.createCalendarBox();
		searchCalendar.setFocusable(false);

		// The button's action comes from the menu manager; setText then replaces the action's
		// label.
		searchBtn = createButton("History.Search");
		searchBtn.setText("更新");
		searchBtn.setToolTipText("更新します");

        // ロイター
		reutersBtn = createButton("NewsListPage.Reuters");

	    JPanel autoUPdatePane = new JPanel();
	 	autoUPdatePane.setOpaque(false);
	 	autoUPdatePane.setLayout(new FlowLayout( FlowLayout.TRAILING, 10, 0));
        autoUPdatePane.add(autoUpdateBox);
        autoUPdatePane.add(resultInfo);
		autoUPdatePane.add(searchBtn);

 		JComponent hBoxSearchOne = Box.createHorizontalBox();
		hBoxSearchOne.add(distributorBox);
		hBoxSearchOne.add(Box.createHorizontalStrut(10));
		hBoxSearchOne.add(pageFilterBox);
		hBoxSearchOne.add(Box.createHorizontalStrut(10));
		hBoxSearchOne.add(reutersBtn);
		hBoxSearchOne.add(Box.createHorizontalStrut(10));
		hBoxSearchOne.add(autoUPdatePane);
 
		updateBtn = createButton("History.Update");
		JComponent hBoxSearchTwo = Box.createHorizontalBox();
  		hBoxSearchTwo.add(updateBtn);
		hBoxSearchTwo.add(Box.createHorizontalGlue());


		searchFlagBoxLayout = new CardLayout();

		searchFlagBox = new JPanel();
		searchFlagBox.setOpaque(false);
		searchFlagBox.setLayout(searchFlagBoxLayout);
		searchFlagBox.add(hBoxSearchOne, NewsSearch.DATE.name());
		// Shows the card whose name matches the current search mode.
		searchFlagBoxLayout.show(searchFlagBox, defaultSearchFlag.name());

		JComponent hBox = Box.createHorizontalBox();
		hBox.add(searchFlagBox);
		return hBox;
	}

	/**
	 * Toolbar button bound to a menu action. The page also listens to it, so actionPerformed can
	 * dispatch on the action command the bound action supplies.
	 */
	private AbstractButton createButton(String actionKey) {
		AbstractButton btn = factory.createButton(null, "ToolBarButton");
		btn.setFocusable(false);
		btn.setAction(toolKit.getMenuManager().createAction(actionKey));
		btn.addActionListener(this);
		return btn;
	}

	/**
	 * Called with false while a request is running and with true from dataReceived or
	 * receiveError, so the user cannot start a second request before a reply arrives.
	 */
	private void setSearchBoxEnabled(boolean b) {
		searchFlagCombo.setEnabled(b);
		searchBtn.setEnabled(b);
		updateBtn.setEnabled(b);
		searchCalendar.setEnabled(b);
		pageFilterBox.setEnabled(b);
		distributorBox.setEnabled(b);
		autoUpdateBox.setEnabled(b);
	}

	private JComponent createResultBox() {
		Box hBox = new Box(BoxLayout.X_AXIS);
		hBox.add(Box.createHorizontalStrut(10));
		hBox.add(Box.createHorizontalGlue());

		resultBoxLayout = new CardLayout();
		resultBox = new JPanel();
		resultBox.setOpaque(false);
		resultBox.setLayout(resultBoxLayout);
		return resultBox;
	}

/*********************
 *  ﾒｿｯﾄﾞ実装
 *********************/

	public JPanel getComponent() {
		return split;
	}

	public String getTitle() {
		return "ニュース";
	}

	/**
	 * Auto-update is stopped first so the timer cannot fire during the request; dataReceived
	 * restarts it. With defaults, the threshold is 2×50=100: start 51 requests 50 rows, and start
	 * 101 requests 100 rows, matching the page bounds built by getPageItemList.
	 */
	protected void doSearch(int startNum, String distributor_code) {
		stopAutoUpdate();

		setSearchBoxEnabled(false);
		WebComManager.ParamBuilder param = webComManager.createParamBuilder();

		// 表示件数
		param.add("count", Integer.toString(startNum <= (fewDispPageCnt * dispCntFew)?dispCntFew:dispCntMany ));
		param.add("start", Integer.toString(startNum));

		param.add("newscompanycode", distributor_code);

		tableSet.startRequest(param);
	}

	/**
	 * Reloads the chosen page for the chosen distributor. When the combo holds no PageItem (it is
	 * empty or shows "0件"), it loads from start 1.
	 */
	protected void searchRequest() {
		
		resultBoxLayout.show(resultBox, "");

		Object selectObj = pageFilterBox.getSelectedItem();
		if (selectObj instanceof PageItem) {
			PageItem item = (PageItem)selectObj;
			selectedPageItem = item;
			doSearch(item.getStartNum(),distributorCodeAry[distributorBox.getSelectedIndex()]);
		} else{
			doSearch(1,distributorCodeAry[distributorBox.getSelectedIndex()]);
		}
	}

	/**
	 * The detail text is replaced only when it differs, so an auto-refresh that reselects the same
	 * news keeps the reader's scroll position.
	 */
	public void tableSelected(TradeTableSelectionEvent evt) {
		
		int selectRow = evt.getSelectedRow();
		Object ret = tableSet.getRecordValue(selectRow, "NEWSNO");
		if( ret != null ) {
			selectNewsNo = ret.toString();
		}

		ret = tableSet.getRecordValue(selectRow, "DETAIL");
		if( ret != null ) {
			if( !selectNewsDetail.equals(ret.toString()) ) {
				detailArea.setText(ret.toString());
				detailArea.setCaretPosition(0);
				selectNewsDetail = ret.toString();
			}
		}
		tableSet.getTable().repaint();

	}

	public void dataReceived(TableDataSearchService tableService, WebComManager.DataTableRecords data, TableDataSearchService.SearchInfo searchInfo) {
		int allCounts = data.getAllCounts();
		
		// Totals are capped at 1000, so the page list never covers more than the first 1000 items.
		if ( allCounts > 1000) {
			allCounts = 1000;
		}

		if (allCounts > 0) {
			pageFilterBox.setEnabled(true);

			PageItem[] items = getPageItemList(allCounts);

			// The listener is detached while the combo is rebuilt, so removeAllItems, addItem and
			// setSelectedItem do not fire page searches.
			pageFilterBox.removeActionListener(this);
			pageFilterBox.removeAllItems();

			for(PageItem item : items) {
				pageFilterBox.addItem(item);
			}

			if (selectedPageItem != null) {
				// Reselects the previous page through PageItem.equals; if that page no longer
				// exists, the combo keeps its own selection.
				pageFilterBox.setSelectedItem(selectedPageItem);
			}

			pageFilterBox.addActionListener(this);
			tableSet.setTableSetEnabled(true);

		} else {
			// With no results, the combo holds only a "0件" string, which searchRequest treats as
			// start 1.
			selectedPageItem = null;
			pageFilterBox.removeAllItems();
			pageFilterBox.addItem("0件");
			pageFilterBox.setEnabled(false);
		}
		// Takes a fixed character range of the update timestamp's string form; a shorter string
		// would throw StringIndexOutOfBoundsException.
		String res = "最終更新：" + searchInfo.getUpdateDateTime().toString().substring(3,14);
		resultInfo.setText(res);
		resultBoxLayout.show(resultBox, "page");
		setSearchBoxEnabled(true);
		
        // Selection is restored before auto-update restarts. The timer resumes only while the
        // checkbox is checked.
        setNewsSelected(allCounts,data.getRecords());
		
		// 自動更新開始
      	if (autoUpdateBox.isSelected()){
        	startAutoUpdate();
        }

	}

	/**
	 * 選択しているニュースの選択位置を保持する
	 * @param allCounts 取得したデータ件数
	 * @param rec       取得したレコード一覧
	 */
	private void setNewsSelected(int allCounts,WAXRecord[] rec){

		// ニュースの選択状態を保持する
		if ( selectNewsNo.equals("") && !initFlg ){  // 起動時
			if ( allCounts > 0 ){
				tableSet.getTable().setRowSelectionInterval(0, 0 );
				tableSet.setScrollBarInitPos(new Rectangle(0, Integer.MIN_VALUE, 1, 1));
			}
		} else {
			int countInit   = 0; // ループカウンター
			int selIndex    = 0; // 選択行の位置
			boolean findFlg = false; // 見つかった場合true
			for (WAXRecord waxrec : rec) {
				if ( waxrec.get("NEWSNO").toString().equals(selectNewsNo) ){
					selIndex = countInit;
					findFlg = true; // 同一のﾆｭｰｽ有り
				}
				countInit++;
			}
			if ( findFlg ){ // ﾆｭｰｽ番号同じにより選択位置を復元する
				if ( selIndex >= 0 ){
					tableSet.getTable().setRowSelectionInterval(selIndex, selIndex );
				}
			}else{
				selectNewsNo = ""; // ﾆｭｰｽ番号 初期化
			}

		}
		initFlg = true;
	}

	/**
	 * Clears the table and the page combo and re-enables the controls. Error type 0 (connect) and
	 * type 1 (timeout) get property messages; any other type keeps the exception's own message.
	 */
	public void receiveError(TableDataSearchService tableService, Exception e) {
		tableSet.clearData();
		tableSet.setTableSetEnabled(false);
		selectedPageItem = null;
		pageFilterBox.removeAllItems();
		pageFilterBox.setEnabled(false);
		setSearchBoxEnabled(true);

		String message = e.getMessage();
		if (e instanceof DataTableException) {
			switch( ((DataTableException)e).getErrorType() ) {
			case 0 :
				message = proDB.getProperty("SearchString.ERR_CONNECT", "").toString(); // 接続失敗
				break;
			case 1 :
				message = proDB.getProperty("SearchString.ERR_TIMEOUT", "").toString(); // タイムアウト
				break;
			}
		}
		// 自動更新停止
		stopAutoUpdate();

		MessageDialog dlg = new MessageDialog(factory, message, "ニュース情報取得エラー");
		dlg.showDialog(SwingUtilities.getWindowAncestor(tableSet.getComponent()));
	}

	/**
	 * The checks below are separate if blocks rather than an else chain, so one event is tested
	 * against every branch.
	 */
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == pageFilterBox) {

			Object selectObj = pageFilterBox.getSelectedItem();
			if (selectObj instanceof PageItem) {
				PageItem item = (PageItem)selectObj;
				selectedPageItem = item;
				// 表示頁を変えたときﾃｷｽﾄｴﾘｱ初期化 & 選択を保持するための処理
				if ( startNumBefore != item.getStartNum() ) {
					selectNewsNo = "";
					initFlg = false;
					doSearch(item.getStartNum(), distributorCodeAry[distributorBox.getSelectedIndex()]);
					startNumBefore = item.getStartNum(); // 表示頁のｾｯﾄ
				}
			}
		}
		// Changing the distributor returns to page 1. removeAllItems fires a page-combo event with
		// a null selection, which the PageItem check above ignores.
		if( (evt.getSource() == distributorBox) && (distributorIndexBefore != distributorBox.getSelectedIndex() ) ) {
				//配信元を変えたときﾃｷｽﾄｴﾘｱ初期化 & 選択を保持するための処理
				selectNewsNo = "";
				initFlg = false;

				selectedPageItem = null;
				pageFilterBox.removeAllItems();

				doSearch(1 , distributorCodeAry[distributorBox.getSelectedIndex()]);
				distributorIndexBefore = distributorBox.getSelectedIndex(); //選択index保持
				startNumBefore = 1; // 表示頁のｾｯﾄ

		}

		String cmd = evt.getActionCommand();
		if (cmd.equals("Search")) {
			searchRequest();
		} else if (cmd.equals("rich.reutersnews.list")) {  // ロイターニュース
			toolKit.getRichMainCmdPost().post(F1RichMain.ReutersNewsCall.create(cmd));
			return;
		}

	    /** ********************* */
	    /** 自動更新チェックボックスの処理 */
	    /** ********************* */
		if(evt.getSource()== autoUpdateBox && autoUpdateBox.isSelected()){
 		    searchRequest();
		}else if(evt.getSource()== autoUpdateBox){
			stopAutoUpdate();
		}

	}

	/*
	 * 引数のallCountを表示する頁を返す。
	 * 1例 ex)50+50+100+100+100
	 */
	private PageItem[] getPageItemList(int allCounts) {
		List<PageItem> itemList = new ArrayList<PageItem>();
		
		int cnt = 0;  // ループ内で取得済件数ｶｳﾝﾄｱｯﾌﾟ
		int num = 1;  // ｽﾀｰﾄNo
		int page = 1; // 頁番号
		
		boolean isFewCopyFlg = false;  // 少数件数の頁を超えた場合true
		
		while (true) {
			if (cnt >= allCounts) {
				break;
			}

			// 残り件数
			int delta = allCounts - cnt;
			num = cnt + 1;

			int n;
			// Pages up to fewDispPageCnt use the small size, and every later page uses the large
			// size.
			if( page <=  fewDispPageCnt ){  // 頁数が限定枚数以下の場合は少数件数で表示
                isFewCopyFlg = false;
            }else{
            	isFewCopyFlg = true;
            }

            if( isFewCopyFlg ){
            	if( delta >= dispCntMany ){
					n = cnt + dispCntMany;
					itemList.add(new PageItem(num, n));
            		cnt += dispCntMany;
            	}else{
    				n = cnt + delta;
    				itemList.add(new PageItem(num, n));
    				cnt += delta;
            	}
            }else{
				if( delta >= dispCntFew ){
					n = cnt + dispCntFew;
					itemList.add(new PageItem(num, n));
					cnt += dispCntFew;
				}else{
    				n = cnt + delta;
    				itemList.add(new PageItem(num, n));
    				cnt += delta;
				}
            }
            page++;
		}

		return itemList.toArray(new PageItem[0]);
	}

	@Override
	public FukugenParam createFukugenParam() {
		FukugenParam param = new FukugenParam();
		param.put("column", tableSet.saveColumnInformation());
		param.put("searchFlag",((NewsSearch)searchFlagCombo.getSelectedItem()).name());

		return param;
	}

	/**
	 * Unregisters from the table set and shuts down the auto-update service.
	 */
	public void dispose() {
		tableSet.dispose();
		tableSet.removeReceiveListener(this);
		shutdownAutoUpdate();
	}

	public void frameOpend(WindowHandle handle) {}

	public void pause(boolean setEnable) {}

	/**
	 * Registers this page to receive search results and errors from the table set.
	 */
	public void start() {
		tableSet.addReceiveListener(this);
	}

	public ZMenu getOptionMenu() {
		return null;
	}

	/** 自動更新サービスの処理　*/
	@Override
	public void run() {
		String msg = Thread.currentThread().getName() + "|News AutoUpdate：" + new Date();
		System.out.println( msg );
		searchRequest();
	}

	@SuppressWarnings("unused")
	private void printSysOutDebugString() {
		System.out.println( "=================" );
		System.out.println("selectNewsNo : " + selectNewsNo );
		System.out.println("selectNewsDetai : " + selectNewsDetail.substring(0, 9) );
		System.out.println("startNumBefore : " + startNumBefore );
		System.out.println("distributorIndexBefore : " + distributorIndexBefore );
		System.out.println( "=================" );
	}

	/**
	 * The page supplies no design-setting or volatility listener, no option or help menu, and
	 * needs no component listener.
	 */
	public ActionListener getDesignSettingListener() {
		return null;
	}

	public ActionListener getVolatilityToolListener() {
		return null;
	}

	public boolean needComponentListener() {
		return false;
	}

	public ZMenu getHelpMenu() {
		return null;
	}

}
