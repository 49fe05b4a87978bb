/*
 * Builds a desktop frame page that lists news headlines by category, narrows them by a free word
 * and a red-news flag, and shows the selected item's body as HTML with clickable links. The
 * constructor reads property settings, builds the header toolbar and two nested split panes,
 * applies demo or customer-rank limits, and masks the update controls. start() then issues the
 * first table request. Each received record passes through ReutersNewsConverter before the table
 * model stores it. NewsTableDataReceiveListener finishes each load by unmasking the controls and
 * restoring the row that TableDataReceivePreProcListener saved. Many inner listeners read the
 * shared initiaDisplay and doClose flags, which skip work during the first load and after dispose.
 */
package jp.co.renrinia.forex1.rich.tradeinfo.reutersnews.page;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;
import javax.xml.bind.DatatypeConverter;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.ZMenu;
import jp.co.renrinia.forex1.basic.swing.ZMenuManager;
import jp.co.renrinia.forex1.basic.tradeinfo.reutersnews.ReutersNewsField;
import jp.co.renrinia.forex1.basic.tradeinfo.reutersnews.ReutersNewsUtil;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.swing.ZSplitPane;
import jp.co.renrinia.forex1.rich.table.ReutersNewsCategoryTableModel;
import jp.co.renrinia.forex1.rich.table.ReutersNewsListTableModel;
import jp.co.renrinia.forex1.rich.table.TableDataReceiveListener;
import jp.co.renrinia.forex1.rich.table.TableDataSearchService;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.table.TradeTableSelectionEvent;
import jp.co.renrinia.forex1.rich.table.TradeTableSelectionListener;
import jp.co.renrinia.forex1.rich.table.ZSearchTableSet;
import jp.co.renrinia.forex1.rich.table.ZTableSet;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.tradeinfo.reutersnews.autoupdate.IReutersNewsReceiveExecutor;
import jp.co.renrinia.forex1.rich.tradeinfo.reutersnews.autoupdate.IReutersNewsUpdateListener;
import jp.co.renrinia.forex1.rich.tradeinfo.reutersnews.autoupdate.ReutersNewsUpdateManager;
import jp.co.renrinia.forex1.rich.webcom.BrowserService;
import jp.co.renrinia.forex1.rich.webcom.DataTableException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.mdi.FrameContents;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.mdi.WindowHandle;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * ロイターニュースページ
 *
 */
public class ReutersNewsListPage implements FrameContents {

	/** ツールキット */
	private final F1RichToolKit toolKit;

	/** コンポーネントファクトリ */
	private final BasicCompoFactory factory;

	/** プロパティDB */
	private final ZPropertyDatabase proDB;

	/** ロイターのお知らせURL */
	private URL reutersNoticeURL;

	/** ヘッダー部のコンポーネント */
	private JTextField searchTextField;
	/**
	 * These header controls are created in createHeaderPanel; afterwards rankSetting, demoSetting
	 * and setComponentMask change only their enabled or editable state.
	 */
	private AbstractButton searchBtn;
	private AbstractButton clearBtn;
	private JCheckBox redNewsDispBox;
	private JCheckBox autoUpdateBox;
	private JLabel lastUpdateLabel;
	private JLabel lastUpdateTimeLabel;
	private AbstractButton updateBtn;
	private AbstractButton noticeBtn;
	/** 中央部のコンポーネント */
	private ZTableSet categoryTableSet;
	/**
	 * Wraps the news list table; the category, search and red-news listeners scroll its
	 * JScrollPane component back to the top after they refilter.
	 */
	private ZSearchTableSet newsListTableSet;
	private JEditorPane detailArea;
	// 画面部品全体格納用
	private JPanel mainPanel;

	/** カテゴリーマップ */
	private LinkedHashMap<Integer, String> categoryMap;

	/** カテゴリーTableModel */
	private ReutersNewsCategoryTableModel categoryTableModel;

	/** ニュース一覧TableModel */
	private ReutersNewsListTableModel newsListTableModel;

	/** テーブルでデータを受け取った場合のリスナー */
	private TableDataReceiveListener tableDataReceiveListener;

	/** 自動更新マネージャ */
	private ReutersNewsUpdateManager updateManager;

	/** 初期表示中フラグ True：初期表示中 False：初期表示終了 */
	private boolean initiaDisplay = false;

	/** クローズ中フラグ */
	private boolean doClose = false;

	/** 最終更新時刻の表示フォーマット */
	private SimpleDateFormat lastUpdateFormat = new SimpleDateFormat("MM/dd HH:mm");
	/** ニュース内の大見出しの更新日時の表示フォーマット */
	private SimpleDateFormat newsUpdateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	/** ニュース内のリストの更新日時の表示フォーマット */
	private SimpleDateFormat newsUpdateTimeFormat = new SimpleDateFormat("HH:mm:ss");
	/** 更新日時のフォーマット */
	private SimpleDateFormat dateUpdateDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

	/** URLを判別する正規表現 */
	private Pattern convURLLinkPtn;

	/** マスク時間 ミリ秒単位 */
	private int maskWaitTime;

	/** 前回取得したニュースの最終更新時刻(ストア要求パラメータの時刻に設定する) */
	private String lastResponseDataTime;

	/** ロイター情報利用可否フラグ True:利用できない False:利用できる */
	private boolean unavailableUser = false;

	/** デモフラグ */
	private boolean demoFlag;

	/** 詳細表示のフォント名 */
	private String detailFontName;

	/** ニュースリスト選択リスナー */
	private NewsListSelectListener newsListSelectListener;

	/**
	 * Inner pane with the news list in slot 0 and the detail panel in slot 1; createFukugenParam
	 * saves its ratio under "split".
	 */
	private ZSplitPane splitPane = null;
	/** 一覧と詳細の分割比率の初期値 */
	private static final double SPLIT_DIVIDE_RATIO = 0.5;
	/**
	 * Outer pane with the category table in slot 0 and the inner splitPane in slot 1; its ratio is
	 * saved under "newsSplit".
	 */
	private ZSplitPane newsSplitPane = null;
	/** カテゴリと一覧の分割比率の初期値 */
	private static final double NEWSSPLIT_DIVIDE_RATIO = 0.21;
	/** ロイターニュースの分割ペインのキー */
	private static final String ROITERNEWS_SPLITPANE_KEY = "Rich.NewsSplit";
	/** ロイターニュースカテゴリーの分割ペインのキー */
	private static final String ROITERNEWS_CATEGORY_SPLITPANE_KEY = "Rich.NewsCategorySplit";
	/** 一覧と詳細の分割比率 */
	private Double splitDivideRatio = null;
	/** カテゴリと一覧の分割比率 */
	private Double newsSplitDivideRatio = null;

	/** 一覧のカラム幅情報文字列 */
	private String newsHeadlinesColumnWidth = null;

	/** 選択中の行 */
	private int selectRow = -1;

	/** 選択中の行のKey値 */
	private String selectRowKey = null;

	/**
	 * コンストラクタ
	 *
	 * @param toolKit ツールキット
	 * @param param 復元パラメータ(null可)
	 */
	public ReutersNewsListPage(F1RichToolKit toolKit, FukugenParam param) {
		// toolKit, factory and proDB must be set first, because every create and setting method
		// called later in the constructor reads them.
		this.toolKit = toolKit;
		this.factory = toolKit.getCompoFactory();
		this.proDB = toolKit.getPropertyDB();
		// デモ起動か否か
		demoFlag = "true".equals((String) proDB.getProperty("System.Demo", "false"));
		// The same check picks the detail font family here and the panel's preferred width further
		// down (770 on mac, 665 elsewhere).
		String osName = System.getProperty("os.name").toLowerCase();
		if (osName.startsWith("mac")) {
			this.detailFontName = "Osaka-Mono";
		} else {
			this.detailFontName = "Courier New";
		}
		// カテゴリーマップ生成
		String[] props = ((String) proDB.getProperty("ReutersNews.Category", "")).split(",", -1);
		// Each comma entry must have the form number=name. For example, "0=A,3=B" maps pow(2, 0)
		// to A and pow(2, 3) to B. LinkedHashMap keeps them in property order, and the category
		// table model is built from this map.
		categoryMap = new LinkedHashMap<Integer, String>(props.length);
		for (String prop : props) {
			String[] value = prop.split("=", 2);
			// Keys use the same ReutersNewsUtil.pow(2, n) mapping that ReutersNewsConverter sums
			// for each record's genre codes, so category keys and record genre values share one
			// encoding.
			categoryMap.put(ReutersNewsUtil.pow(2, Integer.valueOf(value[0])), value[1]);
		}
		// ロイターのお知らせURL取得
		reutersNoticeURL = (URL) toolKit.getPropertyDB().getProperty("WebCom.ReutersNotice");
		// URLを判別する正規表現
		String[] excludeURL = ((String) proDB.getProperty("ReutersNews.ExcludeURL", "")).split(",");
		// The pattern is built from a fixed URL form and the comma-separated exclusion list. With
		// exclusions "A,B" it becomes "(?=(URL))((?!(A|B))([chars]+))". The lookahead requires a
		// URL to start at the match position, and the negative lookahead rejects a match that
		// starts with any excluded entry. Each entry is inserted as raw regex text, so any dots or
		// other metacharacters in it must be escaped in the property.
		StringBuilder convURLLinkPattern = new StringBuilder();
		if (excludeURL.length > 0) {
			convURLLinkPattern.append("(?=("); // URL形式の先読み
		}
		// URL形式
		convURLLinkPattern.append("(http://|https://){1}[\\w\\.\\-/:\\#\\?\\=\\&\\;\\%\\~\\+]+");

		// The first entry closes the lookahead and opens the negative lookahead. Middle entries
		// are joined with "|", and the last entry closes the group and appends the character class
		// that actually consumes the URL.
		for (int i = 0; i < excludeURL.length; i++) {
			if (i == 0) {
				convURLLinkPattern.append("))((?!(");
			}
			// 指定したURLを除外する
			convURLLinkPattern.append(excludeURL[i]);
			if (i < excludeURL.length - 1) {
				convURLLinkPattern.append("|");
			} else {
				convURLLinkPattern.append("))([\\w\\.\\-/:\\#\\?\\=\\&\\;\\%\\~\\+]+))");
			}
		}

		// 生成した正規表現を元にパターン生成
		convURLLinkPtn = Pattern.compile(convURLLinkPattern.toString(), Pattern.CASE_INSENSITIVE);
		// マスク処理の待ち時間取得(ミリ秒)
		maskWaitTime = (Integer) proDB.getProperty("ReutersNews.MaskWaitTime", 3000);

		// The restore keys "split", "newsSplit" and "column" match those written by
		// createFukugenParam. Without a restore parameter the ratio fields stay null and
		// createNewsPanel falls back to the static defaults.
		if (param != null) {
			splitDivideRatio = (Double) param.get("split", SPLIT_DIVIDE_RATIO);
			newsSplitDivideRatio = (Double) param.get("newsSplit", NEWSSPLIT_DIVIDE_RATIO);
			newsHeadlinesColumnWidth = (String) param.get("column");
		}
		// Both panels must exist before rankSetting or demoSetting runs, because those methods
		// reach into the header controls, the tables and detailArea.
		JPanel headerPanel = createHeaderPanel();
		// createNewsPanel also stores this pane in the field of the same name, so the local
		// variable and the field point at one object.
		ZSplitPane newsSplitPane = createNewsPanel();
		mainPanel = new JPanel(new BorderLayout(0, 0));
		mainPanel.setOpaque(false);
		mainPanel.add(headerPanel, BorderLayout.NORTH);
		mainPanel.add(newsSplitPane, BorderLayout.CENTER);

		// A wider preferred size on mac leaves room for the wider detail font chosen above.
		if (osName.startsWith("mac")) {
			mainPanel.setPreferredSize(new Dimension(770, 400));
		} else {
			mainPanel.setPreferredSize(new Dimension(665, 400));
		}

		// フォーカストラバーサルポリシー設定
		CustomFocusTraversalPolicy cTraversal = new CustomFocusTraversalPolicy();
		mainPanel.setFocusTraversalPolicy(cTraversal);

		// The listener is only created here; start() registers it on the list table set, and
		// dispose removes it.
		tableDataReceiveListener = new NewsTableDataReceiveListener();
		// Selects the first category row so a category is highlighted when the page opens.
		categoryTableSet.getTable().getSelectionModel().setSelectionInterval(0, 0);

		// Aligns the model's red-news-only flag with the checkbox, which starts unchecked. The
		// second argument is false, as the other listeners pass while the first load is in
		// progress.
		this.newsListTableModel.changeRedNewsOnlyFlag(redNewsDispBox.isSelected(), false);

		// 自動更新マネージャ生成
		updateManager = new ReutersNewsUpdateManager(toolKit, new SubjectReceiveExecutor(), new TextReceiveExecutor());

		// After either branch the constructor masks the two update controls. In demo and
		// unavailable modes they stay disabled, because start() returns before any request can
		// unmask them.
		if (demoFlag) {
			this.demoSetting();
		} else {
			this.rankSetting();
		}

		// 初期状態はコンポーネントをマスクする
		setComponentMask(true);
	}

	/**
	 * ヘッダー部のパネル作成
	 *
	 * @return 生成したパネル
	 */
	private JPanel createHeaderPanel() {
		// メニューマネージャ取得
		ZMenuManager menuManager = toolKit.getMenuManager();

		// 検索テキストフィールド
		searchTextField = factory.createJTextField(false);
		// Replaces the field's document to cap committed input at 30 characters. An insert that
		// would exceed the limit is dropped whole, not truncated: with 28 characters present,
		// pasting 3 characters gives 31, so nothing is inserted.
		searchTextField.setDocument(new PlainDocument() {

			/*
			 * (非 Javadoc)
			 * 
			 * @see javax.swing.text.PlainDocument#insertString(int,
			 * java.lang.String, javax.swing.text.AttributeSet)
			 */
			@Override
			public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
				// Input-method text that is still being composed always passes, so composition can
				// proceed even at the limit; only the committed text is checked against 30.
				if (str == null) {
					return;
				} else if (a != null && a.isDefined(StyleConstants.ComposedTextAttribute)) {
					// 入力変換時の未確定文字は許可
					super.insertString(offset, str, a);
				} else if ((this.getLength() + str.length()) <= 30) {
					// 最大30文字まで入力可
					super.insertString(offset, str, a);
				}
			}
		});
		// SearcButtonListener is added after the menu action, so pressing Enter in the field runs
		// the same search as the button.
		searchTextField.setAction(menuManager.createAction("ReutersNewsListPage.SearchText"));
		searchTextField.setColumns(10);
		searchTextField.addActionListener(new SearcButtonListener());
		searchTextField.setBackground(factory.getColor("textFieldBG"));
		searchTextField.setCaretColor(factory.getColor("textFieldFG"));
		// Fixes the minimum size at the preferred width for 10 columns so the BoxLayout cannot
		// shrink the field below it.
		Dimension size = searchTextField.getPreferredSize();
		searchTextField.setMinimumSize(new Dimension(size.width, size.height));

		// 検索ボタン
		searchBtn = factory.createButton(null, "ToolBarButton");
		searchBtn.setAction(menuManager.createAction("ReutersNewsListPage.Search"));
		// A second SearcButtonListener instance; both it and the field's instance call the same
		// model methods.
		searchBtn.addActionListener(new SearcButtonListener());
		searchBtn.setBorder(null);
		searchBtn.setOpaque(false);
		searchBtn.setMargin(new Insets(0, 0, 0, 0));

		// クリアボタン
		clearBtn = factory.createButton(null, "ToolBarButton");
		clearBtn.setAction(menuManager.createAction("ReutersNewsListPage.Clear"));
		clearBtn.addActionListener(new ClearButtonListener());

		// 赤ニュースのみ表示チェックボックス
		redNewsDispBox = factory.createJCheckBox("",false);
		redNewsDispBox.setAction(menuManager.createAction("ReutersNewsListPage.RedNewsDisp"));
		redNewsDispBox.addActionListener(new RedNewsOnlyListener());
		// Red news starts off, which matches the flag the constructor pushes into the model.
		redNewsDispBox.setSelected(false);
		redNewsDispBox.setFocusPainted(false);

		// 自動更新チェックボックス
		autoUpdateBox = factory.createJCheckBox("",false);
		autoUpdateBox.setAction(menuManager.createAction("ReutersNewsListPage.AutoUpdate"));
		autoUpdateBox.addActionListener(new AutoUpdateListener());
		// Auto update starts on. start() reads this state to decide whether to begin storing
		// updates and to enter the initial-display phase.
		autoUpdateBox.setSelected(true);
		autoUpdateBox.setFocusPainted(false);

		// 最終更新時刻ラベル
		lastUpdateLabel = factory.createJLabel("最終更新：");
		// Until the first non-initial receipt replaces it, the label shows the time the page was
		// built.
		lastUpdateTimeLabel = factory.createJLabel(lastUpdateFormat.format(new Date()));

		// 更新ボタン
		updateBtn = factory.createButton(null, "ToolBarButton");
		updateBtn.setAction(menuManager.createAction("ReutersNewsListPage.Update"));
		updateBtn.addActionListener(new UpdateButtonListener());

		// ロイターのお知らせボタン
		noticeBtn = factory.createButton(null, "ToolBarButton");
		noticeBtn.setAction(menuManager.createAction("ReutersNewsListPage.Notice"));
		noticeBtn.addActionListener(new NoticeButtonListener());

		// 各コンポーネントをパネルに格納
		JPanel toolbarPanel = new JPanel();
		// The controls are laid out left to right with fixed struts between them, in the order
		// they are added below.
		toolbarPanel.setLayout(new BoxLayout(toolbarPanel, BoxLayout.LINE_AXIS));
		toolbarPanel.add(searchTextField);// 検索テキストエリア
		toolbarPanel.add(Box.createHorizontalStrut(5));
		toolbarPanel.add(searchBtn);// 検索ボタン
		toolbarPanel.add(Box.createHorizontalStrut(10));
		toolbarPanel.add(clearBtn);// クリアボタン
		toolbarPanel.add(Box.createHorizontalStrut(20));
		toolbarPanel.add(redNewsDispBox);// 赤ニュースのみ表示チェックボックス
		toolbarPanel.add(Box.createHorizontalStrut(10));
		toolbarPanel.add(autoUpdateBox);// 自動更新チェックボックス
		toolbarPanel.add(Box.createHorizontalStrut(10));
		toolbarPanel.add(lastUpdateLabel);// 最終更新時刻ラベル
		toolbarPanel.add(lastUpdateTimeLabel);
		toolbarPanel.add(Box.createHorizontalStrut(10));
		toolbarPanel.add(updateBtn);// 更新ボタン
		toolbarPanel.add(Box.createHorizontalStrut(10));
		toolbarPanel.add(noticeBtn);// お知らせボタン
		toolbarPanel.setOpaque(false);

		// 各コンポーネントをパネルに格納(ヘッダーのコントロール部表示位置調整用)
		JPanel commonPanel = new JPanel();
		commonPanel.setLayout(new BoxLayout(commonPanel, BoxLayout.LINE_AXIS));

		// ヘッダー部の部品格納するパネル作成
		JPanel headerPanel = new JPanel();
		// The header stacks the toolbar above a 10-pixel vertical gap.
		headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.PAGE_AXIS));
		headerPanel.add(toolbarPanel);
		headerPanel.add(Box.createVerticalStrut(10));
		headerPanel.setOpaque(false);

		return headerPanel;
	}

	/**
	 * 中央部のパネル作成
	 *
	 * @return 生成したパネル
	 */
	private ZSplitPane createNewsPanel() {
		// The category table comes from the map built in the constructor, so the map must be
		// filled before this call.
		TableManager tableManager = toolKit.getTableManager();
		// カテゴリーテーブルの生成
		categoryTableSet = tableManager.createZTableSet("ReutersNewsCategory", new ReutersNewsCategoryTableModel(
		        categoryMap));
		// スクロールパネルの設定
		JScrollPane categoryScrollPane = ((JScrollPane) categoryTableSet.getComponent());
		categoryScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		// Subsequent-columns resizing lets the category columns absorb width changes from the
		// outer split pane.
		categoryTableSet.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);//テーブルの自動調整
		categoryTableSet.getTable().getTableHeader().setToolTipText("ニュースカテゴリを選択できます");
		// Kept so CategorySelectListener can turn a selected row into a category code.
		categoryTableModel = (ReutersNewsCategoryTableModel) categoryTableSet.getModel();

		// ニュース一覧テーブルの生成
		newsListTableSet = tableManager.createReutersNewsTableSet("ReutersNewsList", new ReutersNewsConverter(),
		        new TableDataReceivePreProcListener());
		// ニュース一覧のスクロールパネルの設定
		JScrollPane newsListchScrollPane = ((JScrollPane) newsListTableSet.getComponent());
		newsListchScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		newsListTableSet.getTable().getTableHeader().setToolTipText("最大2000件のニュースが表示されます");
		// The ReutersNewsListTableModel cast relies on createReutersNewsTableSet having built that
		// model type. The converter and pre-process listener passed above run on each received
		// batch.
		newsListTableModel = (ReutersNewsListTableModel) newsListTableSet.getModel();
		newsListTableSet.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);//テーブルの自動調整

		((JScrollPane) newsListTableSet.getComponent()).setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// カラム情報をロード
		if (newsHeadlinesColumnWidth != null) {
			newsListTableSet.loadColumnInformation(newsHeadlinesColumnWidth);
		}

		//ニュース一覧ダミーラインの作成
		WAXRecord dammy = new WAXRecord();
		String message = "該当するニュースが見つかりませんでした。";
		dammy.put(ReutersNewsField.NEWS_TITLE.getCode(), message);
		dammy.put(ReutersNewsField.CELL_NEWS_TITLE.getCode(), new ReutersNewsTitleCell(
		        ReutersNewsField.NEWS_TITLE.getCode(), dammy, factory));
		// 該当なしのダミーラインであることを示す
		dammy.put(ReutersNewsField.NOT_APPLICABLE.getCode(), "1");
		// This "no match" row is separate from the default record set later in rankSetting or
		// demoSetting.
		newsListTableModel.setDammyDataList(dammy);
		// The model calls this listener after auto-update changes so the page can refresh its time
		// label and restore the selection.
		newsListTableModel.setNewsUpdateListener(new NewsDataUpdateListener());

		detailArea = new JEditorPane("text/html", "");
		// HTMLレンダラの設定
		StyleSheet ss = new StyleSheet();
		// Builds a CSS rule from the urlFG color. A color of (0,102,204) gives "a
		// {color:rgb(0,102,204);text-decoration:underline;}", which the HTMLDocument applies to
		// every link.
		StringBuffer styleRule = new StringBuffer();
		Color linkColor = factory.getColor("urlFG");
		styleRule.append("a {color:rgb(");
		styleRule.append(String.valueOf(linkColor.getRed()));
		styleRule.append(",");
		styleRule.append(String.valueOf(linkColor.getGreen()));
		styleRule.append(",");
		styleRule.append(String.valueOf(linkColor.getBlue()));
		styleRule.append(");text-decoration:underline;}");
		ss.addRule(styleRule.toString());
		detailArea.setDocument(new HTMLDocument(ss));
		// 色の設定
		detailArea.setBackground(factory.getColor("Color.NewsBG"));
		detailArea.setForeground(factory.getColor("textFieldFG"));
		detailArea.setSelectedTextColor(factory.getColor("textFieldFGSelect"));
		detailArea.setSelectionColor(factory.getColor("textFieldBGSelect"));
		// コンポーネントのフォントと前景色を使用する
		detailArea.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, true);
		// 背景を透過
		detailArea.setOpaque(false);
		// 編集・選択不可に設定
		detailArea.setEditable(false);
		// Without a highlighter, dragging in the detail area shows no selection, in addition to
		// the pane being read-only.
		detailArea.setHighlighter(null);

		// フォーカス対象外に設定
		detailArea.setFocusable(false);
		// Keeps keyboard traversal off the detail area so focus moves between the header controls
		// and the tables.
		detailArea.setFocusCycleRoot(false);

		// フォントを設定
		detailArea.setFont(getDetailFont(tableManager.getFont("fontCell")));
		// リンク選択イベントを定義
		detailArea.addHyperlinkListener(new HyperlinkListener() {

			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only activation (a click) opens a link; entered and exited events are ignored.
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					try {
						// If the desktop cannot browse, or if Swing could not resolve the href
						// into a URL and getURL returns null, the exception is caught and the same
						// dialog is shown.
						Desktop.getDesktop().browse(e.getURL().toURI());
					} catch (Exception e1) {
						new MessageDialog(toolKit.getCompoFactory(), "このプラットフォームでは、ブラウザの起動がサポートされていません", "Javaエラー")
						        .showDialog((Component) e.getSource());
					}
				}
			}
		});

		// スクロールパネルの設定
		JScrollPane detailScrollpane = factory.createJScrollPane(null, detailArea);
		// The vertical bar is always shown so the text width does not jump when a long body needs
		// scrolling.
		detailScrollpane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		detailScrollpane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// 右下コーナーの設定
		JComponent corner = (JComponent) detailScrollpane.getCorner(ScrollPaneConstants.LOWER_RIGHT_CORNER);
		corner.setBackground(tableManager.getColor("lowerRightCornerBackground"));
		corner.setBorder(new MatteBorder(1, 1, 0, 0, factory.getColor("borderColor")));
		detailScrollpane.setCorner(ScrollPaneConstants.LOWER_RIGHT_CORNER, corner);

		// パネルの枠設定
		TitledBorder b = BorderFactory.createTitledBorder(new CompoundBorder(new LineBorder(
		        factory.getColor("borderColor"), 1), new EmptyBorder(0, 5, 5, 5)), "ニュース詳細");
		b.setTitleColor(factory.getColor("labelFG"));
		b.setTitleFont(b.getTitleFont().deriveFont(15f));
		Box detailPanel = Box.createHorizontalBox();
		detailPanel.setBorder(b);
		detailPanel.add(detailScrollpane, BorderLayout.CENTER);
		detailPanel.setToolTipText("ニュース本文が表示されます");

		// フォント変更時に表示フォントを再設定
		newsListTableSet.getTable().addPropertyChangeListener("font", new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (detailArea != null) {
					detailArea.setFont(getDetailFont((Font) evt.getNewValue()));
				}
			}
		});

		// 一覧でコピーした場合に選択中のニュースをコピー
		newsListTableSet.getTable().getActionMap().put("copy", new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent event) {
				// Replaces the table's copy action so Ctrl+C copies the selected news item as
				// title, update time and full body, not the visible cells.
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				// Records with NOT_APPLICABLE or DEFAULT_MESSAGE set to "1" are the no-match and
				// placeholder rows, and nothing is copied for them.
				int index = newsListTableSet.getSelectedRow();
				String processCode = (String) newsListTableSet.getRecordValue(index, ReutersNewsField.NOT_APPLICABLE
				        .getCode());
				String defaultProcessCode = (String) newsListTableSet.getRecordValue(index,
				        ReutersNewsField.DEFAULT_MESSAGE.getCode());
				// データが未選択、未取得の場合は処理しない
				if (index < 0 || (processCode != null && "1".equals(processCode))
				        || (defaultProcessCode != null && "1".equals(defaultProcessCode))) {
					return;
				}
				String textKey = (String) newsListTableSet.getRecordValue(index, ReutersNewsField.TEXT_KEY.getCode());

				// Builds the same text layout the detail pane shows: title, a full-width space,
				// the update time as yyyy/MM/dd HH:mm:ss, a blank line, then the body from the
				// model's text store.
				StringBuilder newsText = new StringBuilder();
				newsText.append(newsListTableSet.getRecordValue(index, ReutersNewsField.NEWS_TITLE.getCode()));
				newsText.append("　");
				Date date = (Date) newsListTableSet.getRecordValue(index, ReutersNewsField.DT_UPDATE.getCode());
				newsText.append(newsUpdateFormat.format(date));
				newsText.append("\n");
				newsText.append("\n");
				newsText.append(newsListTableModel.getNewsText(textKey));
				// クリップボードコピーされる改行コード
				String clipboardLineEnd = System.getProperty("line.separator");
				// java内部の改行コード取得
				String javaLineEnd = "\n";

				// When the platform separator is \r\n, each \n becomes \r\n; when it is \n, the
				// replacement leaves the text as it is.
				String copyText = newsText.toString();
				// クリップボードコピーされる改行コードがjava内部の改行コードと異なる場合は変換
				if (clipboardLineEnd != javaLineEnd) {
					copyText = copyText.replaceAll(javaLineEnd, clipboardLineEnd);
				}

				StringSelection selection = new StringSelection(copyText);
				// The selection is passed as its own clipboard owner.
				clipboard.setContents(selection, selection);
			}
		});

		// Creates the inner pane under its own key; a restored ratio wins over SPLIT_DIVIDE_RATIO
		// (0.5).
		splitPane = factory.createZSplitPane(null, ROITERNEWS_SPLITPANE_KEY);
		splitPane.setOpaque(false);

		// スプリットペインにコンポーネントを格納
		splitPane.setPane(0, newsListTableSet.getComponent());
		splitPane.setPane(1, detailPanel);
		splitPane.setDivideRatio(splitDivideRatio == null ? SPLIT_DIVIDE_RATIO : splitDivideRatio);

		// The outer pane gets a separate key and defaults to NEWSSPLIT_DIVIDE_RATIO (0.21), which
		// gives the category table about a fifth of the width.
		newsSplitPane = factory.createZSplitPane(null, ROITERNEWS_CATEGORY_SPLITPANE_KEY);

		newsSplitPane.setOpaque(false);

		// スプリットペインにコンポーネントを格納
		newsSplitPane.setPane(0, categoryTableSet.getComponent());
		newsSplitPane.setPane(1, splitPane);
		// Returned to the constructor, which places it in the center of mainPanel.
		newsSplitPane
		        .setDivideRatio(newsSplitDivideRatio == null ? NEWSSPLIT_DIVIDE_RATIO : newsSplitDivideRatio);

		return newsSplitPane;
	}

	/**
	 * 詳細エリアで使用するフォントを取得します
	 *
	 * @param tableFont テーブルで使用するフォント
	 * @return フォント
	 */
	private Font getDetailFont(Font tableFont) {
		// Only the family changes. A table font that is bold at 12 points becomes the platform
		// mono family, bold, at 12 points.
		return new Font(detailFontName, tableFont.getStyle(), tableFont.getSize());
	}

	/**
	 * 顧客ランクに応じた設定
	 */
	private void rankSetting() {
		// 顧客ランク取得
		F1TradeMaster.CustomerRank rank = toolKit.getTradeMaster().getCustomerRank();

		// 利用不可なユーザ判断
		String unavaliable = (String) proDB.getProperty("ReutersNews.UnavailableUsers", "");// デフォルト値読み込み
		// Reset before the scan so only a match found below can turn it on.
		unavailableUser = false;
		// An empty property means no rank is blocked, and the loop is skipped.
		if (!unavaliable.isEmpty()) {
			String[] unavailableUserList = unavaliable.split(",");
			for (String un : unavailableUserList) {
				// Comparison is exact and case-sensitive against the enum constant's name. With a
				// property of "A,B" and rank B, the user is treated as unavailable.
				if (un.equals(rank.name())) {
					unavailableUser = true;
					break;
				}
			}
		}

		// In unavailable mode no selection listeners are registered, so the disabled tables never
		// drive detail updates.
		if (unavailableUser) {
			// 利用不可の場合
			searchTextField.setEditable(false);
			searchBtn.setEnabled(false);
			clearBtn.setEnabled(false);
			autoUpdateBox.setEnabled(false);
			updateBtn.setEnabled(false);
			redNewsDispBox.setEnabled(false);
			lastUpdateLabel.setEnabled(false);
			lastUpdateTimeLabel.setEnabled(false);
			noticeBtn.setEnabled(false);
			categoryTableSet.getTable().setEnabled(false);
			// Clears the category row selected in the constructor so no category appears active.
			categoryTableSet.getTable().getSelectionModel().clearSelection();
			newsListTableSet.getTable().setEnabled(false);
			//ニュース一覧ダミーラインの作成
			WAXRecord dammy = new WAXRecord();
			dammy.put(ReutersNewsField.NEWS_TITLE.getCode(), "ロイターニュースのご利用条件について");
			dammy.put(ReutersNewsField.CELL_NEWS_TITLE.getCode(), new ReutersNewsTitleCell(
			        ReutersNewsField.NEWS_TITLE.getCode(), dammy, factory));
			// The default record holds one row whose title explains the usage conditions; the
			// detail pane gets the matching HTML below.
			newsListTableModel.setDefaultRecord(dammy);
			StringBuilder htmlList = new StringBuilder();
			htmlList.append("ロイターニュースのご利用条件について");
			htmlList.append("<BR>");
			htmlList.append("<BR>");
			htmlList.append("ロイターニュースは一定のご利用条件を満たした場合に利用可能となります。");
			htmlList.append("<BR>");
			htmlList.append("ご利用条件の詳細は以下を参照ください。");
			htmlList.append("<BR>");
			htmlList.append("<a href=\"https://www.fx-broker.example/srvlist/convenient/premium/\">https://www.fx-broker.example/srvlist/convenient/premium/</a>");
			// 詳細部を更新
			detailArea.setText(htmlList.toString());
			// Scrolls the detail pane back to the top after its text is replaced.
			detailArea.setCaretPosition(0);
			detailArea.repaint();
		} else {
			// 利用可の場合
			categoryTableSet.addTradeTableSelectionListener(new CategorySelectListener());

			// The instance is kept in a field because the category, search and red-news listeners
			// call clearOldSelectedKey on it.
			newsListSelectListener = new NewsListSelectListener();
			newsListTableSet.addTradeTableSelectionListener(newsListSelectListener);

			//ダミーラインの設定
			WAXRecord dammy = new WAXRecord();
			dammy.put(ReutersNewsField.NEWS_TITLE.getCode(), "ニュース情報取得中....");
			dammy.put(ReutersNewsField.CELL_NEWS_TITLE.getCode(), new ReutersNewsTitleCell(
			        ReutersNewsField.NEWS_TITLE.getCode(), dammy, factory));
			// 取得中メッセージのダミーラインであることを示す
			dammy.put(ReutersNewsField.DEFAULT_MESSAGE.getCode(), "1");
			// The loading row carries DEFAULT_MESSAGE set to "1", so the copy action and the
			// selection listener skip it until real records arrive.
			newsListTableModel.setDefaultRecord(dammy);

			// 赤ニュース利用可否判断
			redNewsDispBox.setEnabled(false);

			// The red-news box stays disabled unless the rank appears in this comma list; an empty
			// list returns early and leaves it disabled. setComponentMask never touches this box,
			// so the result of this check lasts for the life of the page.
			String useRedNews = (String) proDB.getProperty("ReutersNews.RedNewsAvailableUsers", "");// デフォルト値読み込み
			if (useRedNews.isEmpty()) {
				return;
			}
			String[] usersList = useRedNews.split(",");
			for (String us : usersList) {
				// The same exact-name match as the unavailable-user check.
				if (us.equals(rank.name())) {
					redNewsDispBox.setEnabled(true);
					break;
				}
			}
		}
	}

	/**
	 * DEMO時の設定
	 */
	private void demoSetting() {
		// 全コンポーネントを操作不可に設定
		searchTextField.setEditable(false);
		// Disables the same set of controls as the unavailable-user branch.
		searchBtn.setEnabled(false);
		clearBtn.setEnabled(false);
		autoUpdateBox.setEnabled(false);
		updateBtn.setEnabled(false);
		redNewsDispBox.setEnabled(false);
		lastUpdateLabel.setEnabled(false);
		lastUpdateTimeLabel.setEnabled(false);
		noticeBtn.setEnabled(false);
		categoryTableSet.getTable().setEnabled(false);
		categoryTableSet.getTable().getSelectionModel().clearSelection();
		newsListTableSet.getTable().setEnabled(false);

		// サンプル行の作成
		WAXRecord dammy = new WAXRecord();
		dammy.put(ReutersNewsField.NEWS_TITLE.getCode(), "【サンプル】ロイター");
		dammy.put(ReutersNewsField.CELL_NEWS_TITLE.getCode(), new ReutersNewsTitleCell(
		        ReutersNewsField.NEWS_TITLE.getCode(), dammy, factory));
		// One sample row and fixed sample body text stand in for the list and the detail pane.
		newsListTableModel.setDefaultRecord(dammy);
		detailArea.setText("実際の店頭FX『サンプルトレード』ではここに本文が表示されます。");
		detailArea.setCaretPosition(0);
		detailArea.repaint();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.renrinia.mdi.FrameContents#getComponent()
	 */
	@Override
	public JPanel getComponent() {
		// Built once in the constructor; the frame hosts this panel.
		return mainPanel;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.renrinia.mdi.FrameContents#getTitle()
	 */
	@Override
	public String getTitle() {
		// Fixed frame title.
		return "ロイターニュース";
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.renrinia.mdi.FrameContents#createFukugenParam()
	 */
	@Override
	public FukugenParam createFukugenParam() {
		// Writes the column layout and both split ratios under the keys the constructor reads
		// back.
		FukugenParam param = new FukugenParam();
		param.put("column", newsListTableSet.saveColumnInformation());
		param.put("split", splitPane.getDivideRatio());
		param.put("newsSplit", newsSplitPane.getDivideRatio());
		return param;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.renrinia.mdi.FrameContents#dispose()
	 */
	@Override
	public void dispose() {
		// Set first so the executors, MaskTimer and setComponentMask stop touching components
		// while the rest of the teardown runs.
		this.doClose = true;
		// Stops auto-update before the table sets are disposed.
		updateManager.dispose();
		newsListTableSet.dispose();
		newsListTableSet.removeReceiveListener(tableDataReceiveListener);
		newsListTableModel.setNewsUpdateListener(null);
		categoryTableSet.dispose();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.renrinia.mdi.FrameContents#frameOpend(jp.co.renrinia.mdi.WindowHandle)
	 */
	@Override
	public void frameOpend(WindowHandle handle) {
		// 何もしない
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.renrinia.mdi.FrameContents#pause(boolean)
	 */
	@Override
	public void pause(boolean flag) {
		// 何もしない
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.renrinia.mdi.FrameContents#start()
	 */
	@Override
	public void start() {
		//「ロイター利用不可」もしくは、「DEMO」の場合は初期化しない
		if (unavailableUser || demoFlag) {
			// Demo and unavailable modes never request data, so their placeholder content stays in
			// place.
			return;
		}

		// With the box in its initial checked state, this branch begins storing updates and enters
		// the initial-display phase. The first dataReceived call then starts receiving and clears
		// the flag.
		if (autoUpdateBox.isSelected()) {
			updateManager.storeStart();
			initiaDisplay = true;
		}
		// Registered only here, so the receive listener is active only while the page is started.
		newsListTableSet.addReceiveListener(tableDataReceiveListener);

		// The first request passes no parameter builder, so it carries no fromDateTime. Later
		// requests use createParamBuilder.
		newsListTableSet.startRequest(null);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.renrinia.mdi.FrameContents#getOptionMenu()
	 */
	@Override
	public ZMenu getOptionMenu() {
		// オプションメニューを提供しない
		return null;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.renrinia.mdi.FrameContents#getDesignSettingListener()
	 */
	@Override
	public ActionListener getDesignSettingListener() {
		// デザイン設定を提供しない
		return null;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.renrinia.mdi.FrameContents#getVolatilityToolListener()
	 */
	@Override
	public ActionListener getVolatilityToolListener() {
		// ボラティリティツールを提供しない
		return null;
	}

	/**
	 * コンポーネントのマスク制御
	 * 
	 * @param mask
	 *            マスク True:操作不可 False:操作可
	 */
	private void setComponentMask(boolean mask) {
		// クローズ中の場合、何もしない
		if (doClose) {
			// A MaskTimer can post its unmask to the event thread after dispose; this guard makes
			// that late call do nothing.
			return;
		}

		// Only the auto-update box and the update button are masked; the search, clear and
		// red-news controls stay usable.
		autoUpdateBox.setEnabled(!mask);
		updateBtn.setEnabled(!mask);
	}

	/**
	 * ストアリクエスト用データ作成
	 *
	 * @return ストアリクエスト用データ
	 */
	private WebComManager.ParamBuilder createParamBuilder() {
		// Returns null until a received batch has set lastResponseDataTime, so a request before
		// that is sent without a time parameter.
		if (lastResponseDataTime == null) {
			return null;
		}
		WebComManager.ParamBuilder paramBuilder = toolKit.getWebComManager().createParamBuilder();

		// The time uses yyyyMMddHHmmssSSS, so a newest record updated at 14:05:07.123 sends a
		// value that ends in 140507123.
		paramBuilder.add("fromDateTime", lastResponseDataTime);

		return paramBuilder;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.renrinia.mdi.FrameContents#needComponentListener()
	 */
	@Override
	public boolean needComponentListener() {
		return false;
	}

	/**
	 * フォーカストラバーサルポリシー
	 * 
	 *          初期フォーカスを検索テキストフィールドに設定する
	 */
	private class CustomFocusTraversalPolicy extends LayoutFocusTraversalPolicy {

		/*
		 * (非 Javadoc)
		 * 
		 * @see
		 * javax.swing.LayoutFocusTraversalPolicy#getDefaultComponent(java.awt.Container)
		 */
		@Override
		public Component getDefaultComponent(Container aContainer) {
			// Initial focus goes to the search field; the rest of the order follows the layout.
			return searchTextField;
		}

	}

	/**
	 * マスク制御タイマークラス
	 * 
	 *          一定時間経過後にコンポーネントのマスクを解除する
	 */
	private class MaskTimer implements Runnable {

		/** マスク操作待ち時間 */
		private int waitTime;

		/** タイマー開始時間 */
		private long start;

		/**
		 * コンストラクタ
		 * 
		 * @param waitTime
		 *            マスク操作待ち時間
		 */
		public MaskTimer(int waitTime) {
			// The clock starts when the timer is built, so the wait runs from the data receipt,
			// not from when the executor starts the task.
			this.waitTime = waitTime;
			this.start = System.currentTimeMillis();
		}

		/*
		 * (非 Javadoc)
		 * 
		 * @see java.lang.Runnable#run()
		 */
		@Override
		public void run() {
			// Polls every 10 ms until waitTime has passed or the page is closing. With the default
			// 3000 ms this is about 300 polls, then one unmask is posted to the event thread.
			while (true && !doClose) {
				if ((System.currentTimeMillis() - start) >= waitTime) {
					// マスク操作待ち時間が経過した場合、コンポーネントのマスク解除
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							setComponentMask(false);
						}
					});
					break;
				}

				// An interrupted sleep goes straight to the next loop check, so an interrupt
				// neither ends the wait early nor skips the unmask.
				try {
					TimeUnit.MILLISECONDS.sleep(10);
				} catch (Exception e) {
					// 中断されても待機を継続する
					continue;
				}
			}
		}

	}

	/**
	 * ニュース一覧更新リスナー
	 */
	private class NewsDataUpdateListener implements IReutersNewsUpdateListener {

		/*
		 * (非 Javadoc)
		 * 
		 * @see
		 * jp.co.renrinia.forex1.rich.tradeinfo.reutersnews.autoupdate.IReutersNewsUpdateListener#
		 * updateData(jp.co.renrinia.zodiacore.wax.WAXRecord, int, java.lang.String)
		 */
		@Override
		public void updateData(WAXRecord record, int newsCount, String oldSelectKey) {
			//最終更新日時の更新
			lastUpdateTimeLabel.setText(lastUpdateFormat.format(new Date()));

			// The label shows the time of this local update, not a record's time.
			if (oldSelectKey == null) {
				return;
			}

			// Looks up the row that still holds the previously selected key after the model
			// changed.
			int row = newsListTableModel.getRow(oldSelectKey);

			// If the selected item is gone, the selection is cleared, not moved to another row.
			if (row < 0) {
				newsListTableSet.getTable().getSelectionModel().clearSelection();
				return;
			}

			ListSelectionModel selectionModel = newsListTableSet.getTable().getSelectionModel();
			//既に選択されている行は再選択しない
			if (!selectionModel.isSelectedIndex(row)) {
				// Clearing and setting fires selection events, so this runs only when the row is
				// not already selected, which keeps the detail pane from redrawing needlessly.
				selectionModel.clearSelection();
				selectionModel.setSelectionInterval(row, row);
			}
		}
	}

	/**
	 * 本文自動更新レシーブエグゼキューター
	 */
	private class TextReceiveExecutor implements IReutersNewsReceiveExecutor {

		/*
		 * (非 Javadoc)
		 * 
		 * @see
		 * jp.co.renrinia.forex1.rich.tradeinfo.reutersnews.autoupdate.IReutersNewsReceiveExecutor#receive
		 * (jp.co.renrinia.zodiacore.wax.WAXRecord)
		 */
		@Override
		public void receive(WAXRecord record) {
			//破棄された場合、更新を止める
			if (doClose) {
				// Body updates that arrive after dispose are dropped.
				return;
			}

			// The model gets the selection model with the record.
			newsListTableModel.updateText(record, newsListTableSet.getTable().getSelectionModel());
		}
	}

	/**
	 * 見出し自動更新レシーブエグゼキューター
	 */
	private class SubjectReceiveExecutor implements IReutersNewsReceiveExecutor {

		/*
		 * (非 Javadoc)
		 * 
		 * @see
		 * jp.co.renrinia.forex1.rich.tradeinfo.reutersnews.autoupdate.IReutersNewsReceiveExecutor#receive
		 * (jp.co.renrinia.zodiacore.wax.WAXRecord)
		 */
		@Override
		public void receive(WAXRecord record) {
			//破棄された場合、更新を止める
			if (doClose) {
				// Headline updates that arrive after dispose are dropped.
				return;
			}

			// The model gets the selection model with the record.
			newsListTableModel.updateSubject(record, newsListTableSet.getTable().getSelectionModel());
		}
	}

	/**
	 * ニュース一覧テーブルデータ受信リスナ
	 */
	private class NewsTableDataReceiveListener implements TableDataReceiveListener {

		/*
		 * (非 Javadoc)
		 * 
		 * @see
		 * jp.co.renrinia.forex1.rich.table.TableDataReceiveListener#dataReceived(jp.co.renrinia
		 * .forex1.rich.table.TableDataSearchService,
		 * jp.co.renrinia.forex1.rich.webcom.WebComManager.DataTableRecords,
		 * jp.co.renrinia.forex1.rich.table.TableDataSearchService.SearchInfo)
		 */
		@Override
		public void dataReceived(TableDataSearchService service, WebComManager.DataTableRecords records,
		        TableDataSearchService.SearchInfo info) {
			//最終更新日時の更新
			// レコード
			WAXRecord[] recordArray = records.getRecords();
			// Treats a null array and an empty array the same, so an empty reply changes neither
			// the label nor lastResponseDataTime.
			boolean hasRecords = (recordArray != null) && (recordArray.length > 0);
			// Takes the first record as the newest. ReutersNewsConverter has already turned
			// DT_UPDATE into a Date, which this cast needs.
			Date recordDate = hasRecords ? (Date) recordArray[0].get(ReutersNewsField.DT_UPDATE.getCode()) : null;

			// 初期表示中以外は受信データの更新日時を表示
			if (!initiaDisplay && hasRecords) {
				// 受信したデータの最新の更新日時を「最終更新」の表示に設定
				lastUpdateTimeLabel.setText(lastUpdateFormat.format(recordDate));
			}

			// Formatted back with the same pattern the converter parsed with, so the next
			// fromDateTime matches the server's format.
			if (hasRecords) {
				// ニュースの最終更新時刻を更新
				lastResponseDataTime = dateUpdateDateFormat.format(recordDate);
			}

			// The first load selects the top row, starts receiving auto-updates, leaves the
			// initial phase and unmasks at once; later loads wait maskWaitTime before unmasking.
			if (initiaDisplay) {
				//更新情報を受け取った(テーブル更新が完了した)場合初期表示中フラグをOFFにする
				//先頭行のロイターニュースを自動的に選択する
				newsListTableSet.getTable().getSelectionModel().setSelectionInterval(0, 0);
				//自動更新開始
				updateManager.receiveStart();
				initiaDisplay = false;
				//画面をマスクなしにする
				setComponentMask(false);
			} else {
				//最初の更新ではない場合は一定時間後に画面のマスク解除を行う
				ExecutorService exec = Executors.newSingleThreadExecutor();
				// Each receipt gets a fresh single-thread executor running one MaskTimer. With a
				// receipt at time t and the default wait, the controls unmask at about t plus 3000
				// ms.
				exec.execute(new MaskTimer(maskWaitTime));
				// shutdown lets the queued timer finish and then ends the thread, so executors do
				// not pile up.
				exec.shutdown();
			}

			// データ更新時に選択済みのデータを選択明示化(選択はテーブル仕様で保持されているものを設定)
			// 初回のデータ取得時のみ選択状態のデータは存在しない
			if (newsListTableSet.getRowCount() <= 0 || selectRowKey == null || selectRowKey.isEmpty()) {
				// There is nothing to restore when the table is empty or when preProc saved no
				// key, as on the first load.
				return;
			}
			// selectRowKey is the primary key preProc saved before the model replaced its rows.
			int row = newsListTableModel.getRow(selectRowKey);
			if (row < 0) {
				newsListTableSet.getTable().getSelectionModel().clearSelection();
				return;
			}
			ListSelectionModel selectionModel = newsListTableSet.getTable().getSelectionModel();
			//既に選択されている行は再選択しない
			if (!selectionModel.isSelectedIndex(row)) {
				selectionModel.clearSelection();
				selectionModel.setSelectionInterval(row, row);
			}
		}

		/*
		 * (非 Javadoc)
		 * 
		 * @see
		 * jp.co.renrinia.forex1.rich.table.TableDataReceiveListener#receiveError(jp.co.renrinia
		 * .forex1.rich.table.TableDataSearchService,
		 * java.lang.Exception)
		 */
		@Override
		public void receiveError(TableDataSearchService service, Exception e) {
			// Other exceptions, and DataTableException types other than 0 and 1, show their own
			// message.
			String errorMessage = e.getMessage();

			// Error type 0 maps to the connection message and type 1 to the timeout message, both
			// read from properties with empty defaults.
			if (e instanceof DataTableException) {
				switch (((DataTableException) e).getErrorType()) {
				case 0: // 接続エラー
					errorMessage = proDB.getProperty("SearchString.ERR_CONNECT", "").toString();
					break;
				case 1: // タイムアウト
					errorMessage = proDB.getProperty("SearchString.ERR_TIMEOUT", "").toString();
					break;
				default:
					break;
				}
			}
			// ニュース一覧をクリア
			newsListTableSet.clearData();

			// The dialog is anchored to the window that holds the list.
			new MessageDialog(factory, errorMessage, "ロイターニュース情報取得エラー")
			        .showDialog(SwingUtilities.getWindowAncestor(newsListTableSet.getComponent()));
		}
	}

	/**
	 * テーブルモデルでデータを受け取った場合 更新前処理
	 */
	private class TableDataReceivePreProcListener implements ReutersNewsListTableModel.IReutersNewsPreProcListener {

		/*
		 * (非 Javadoc)
		 * 
		 * @see
		 * jp.co.renrinia.forex1.rich.table.ReutersNewsListTableModel.IReutersNewsPreProcListener#preProc()
		 */
		@Override
		public void preProc() {
			// During the first load there is no user selection to keep.
			if (initiaDisplay) {
				return;
			}

			// 選択行の識別子を保存
			selectRow = newsListTableSet.getSelectedRow();
			// Saves the primary key, not the row index, because row positions can shift when new
			// records are merged.
			selectRowKey = (String) newsListTableSet.getRecordValue(selectRow, ReutersNewsField.PK.getCode());
		}
	}

	/**
	 * ニュース一覧テーブルデータ受信変換処理
	 */
	private class ReutersNewsConverter implements TableDataSearchService.RecordConverter {

		/*
		 * (非 Javadoc)
		 * 
		 * @see
		 * jp.co.renrinia.forex1.rich.table.TableDataSearchService.RecordConverter#convertRecord
		 * (java.lang.String, jp.co.renrinia.zodiacore.wax.WAXRecord)
		 */
		@Override
		public void convertRecord(String type, WAXRecord record) {
			// 本文取得用のキー生成
			String newsDate = record.getString(ReutersNewsField.NEWS_DATE.getCode());
			// The body key is NEWS_DATE followed by NEWS_ID, so all branch numbers of one item
			// share the same body in the model's text store.
			String newsId = record.getString(ReutersNewsField.NEWS_ID.getCode());

			// For NEWS_DATE "A1" and NEWS_ID "B2" the text key is "A1B2"; with branch number 3 the
			// primary key is "A1B23".
			StringBuilder textKeyStr = new StringBuilder();
			textKeyStr.append(newsDate);
			textKeyStr.append(newsId);
			record.put(ReutersNewsField.TEXT_KEY.getCode(), textKeyStr.toString());

			// テーブルの主キー生成
			Long branchNumber = record.getLong(ReutersNewsField.BRANCH_NUMBER.getCode());
			// Appending the branch number keeps rows unique when one news item arrives in several
			// branches.
			StringBuilder sb = new StringBuilder();
			sb.append(textKeyStr.toString());
			sb.append(branchNumber);
			record.put(ReutersNewsField.PK.getCode(), sb.toString());

			// 見出しを16進文字列から文字列に変換
			byte[] titles = DatatypeConverter.parseHexBinary(record.getString(ReutersNewsField.NEWS_TITLE.getCode()));
			// The title arrives as a hex string; parseHexBinary turns it into bytes, and
			// ReutersNewsUtil.convByteToString produces the displayed text.
			String decodeString = ReutersNewsUtil.convByteToString(titles);
			record.put(ReutersNewsField.NEWS_TITLE.getCode(), decodeString);
			// ジャンルコードを2のべき乗の和に変換する
			String genreStr = record.getString(ReutersNewsField.GENRE_CODE.getCode());
			// Sums pow(2, code) over each comma-separated code. "1,3" becomes pow(2,1) + pow(2,3),
			// and a null or empty field stays 0. The field changes from a String to an Integer
			// here.
			int conv = 0;
			if (genreStr != null && !genreStr.isEmpty()) {
				String[] genreStrArray = genreStr.split(",");
				for (String str : genreStrArray) {
					int genreCode = Integer.parseInt(str);
					conv += ReutersNewsUtil.pow(2, genreCode);
				}
			}
			// Stored in the same encoding as the category map keys.
			record.put(ReutersNewsField.GENRE_CODE.getCode(), conv);

			// 本文を16進文字列から文字列に変換
			String newsTextHex = record.getString(ReutersNewsField.NEWS_TEXT.getCode());
			String detail;
			// An empty or missing body is stored as null, not decoded.
			if (newsTextHex != null && !newsTextHex.isEmpty()) {
				byte[] src = DatatypeConverter.parseHexBinary(newsTextHex);
				String compressFlg = record.getString(ReutersNewsField.COMPRESSED_FLG.getCode());
				// 圧縮されている場合は解凍処理
				if (compressFlg != null && "1".equals(compressFlg)) {
					// Decompression runs on the raw bytes before conversion and only when
					// COMPRESSED_FLG is exactly "1".
					src = ReutersNewsUtil.decompressed(src, toolKit.log());
				}
				// The same byte-to-text conversion as the title is applied to the possibly
				// decompressed bytes.
				detail = ReutersNewsUtil.convByteToString(src);
				record.put(ReutersNewsField.NEWS_TEXT.getCode(), detail);
			} else {
				record.put(ReutersNewsField.NEWS_TEXT.getCode(), null);
			}

			// 日付型に変換
			Date convDate;
			try {
				// DT_UPDATE arrives as yyyyMMddHHmmssSSS text and is replaced with a Date;
				// DISP_NEWS_TIME gets only HH:mm:ss of it.
				String dateStr = record.getString(ReutersNewsField.DT_UPDATE.getCode());
				convDate = dateUpdateDateFormat.parse(dateStr);
				record.put(ReutersNewsField.DT_UPDATE.getCode(), convDate);//日付型に変換
				// A value ending in 140507123 shows as 14:05:07 in the list's time column.
				record.put(ReutersNewsField.DISP_NEWS_TIME.getCode(), newsUpdateTimeFormat.format(convDate));//リストの時刻表示に変換
			} catch (Exception e) {
				// On failure the error is logged and DT_UPDATE keeps its text, and DISP_NEWS_TIME
				// is not set.
				toolKit.log().err("更新日時の変換に失敗しました。" + e.getMessage());
			}

			// The cells are built last, after the title and time fields hold their converted
			// values.
			ReutersNewsTitleCell reutersNewsTitleCell = new ReutersNewsTitleCell(ReutersNewsField.NEWS_TITLE.getCode(),
			        record, factory);
			record.put(ReutersNewsField.CELL_NEWS_TITLE.getCode(), reutersNewsTitleCell);
			ReutersNewsTitleCell newsTime = new ReutersNewsTitleCell(ReutersNewsField.DISP_NEWS_TIME.getCode(), record,
			        factory);
			record.put(ReutersNewsField.CELL_NEWS_TIME.getCode(), newsTime);
		}
	}

	/**
	 * ニュース一覧行選択リスナ
	 * 
	 *          テーブルの行選択時に詳細の表示内容を更新
	 */
	private class NewsListSelectListener implements TradeTableSelectionListener {

		/** 前回選択時の時刻+識別子 */
		private String oldSelectNewsKey = null;

		/** 非選択状態保持フラグ ｔｒｕｅ：未選択状態 */
		private boolean noSelect = false;

		/*
		 * (非 Javadoc)
		 * 
		 * @see
		 * jp.co.renrinia.forex1.rich.table.TradeTableSelectionListener#tableSelected(jp.co.
		 * fractal.forex1.rich.table.TradeTableSelectionEvent)
		 */
		@Override
		public void tableSelected(TradeTableSelectionEvent event) {
			// 選択行取得
			int selectRow = event.getSelectedRow();
			// 各フラグの取得
			String processCode = (String) newsListTableSet.getRecordValue(selectRow, ReutersNewsField.NOT_APPLICABLE
			        .getCode());
			String defaultProcessCode = (String) newsListTableSet.getRecordValue(selectRow,
			        ReutersNewsField.DEFAULT_MESSAGE.getCode());

			// 未選択の場合は状態を保持
			if (selectRow < 0) {
				// A cleared selection is remembered, so the next click on the same item can redraw
				// its body.
				noSelect = true;
				return;
			}

			//選択行がダミーデータの場合の処理(すべてダミーデータの場合も考慮)
			if ((processCode != null && "1".equals(processCode))
			        || (defaultProcessCode != null && "1".equals(defaultProcessCode))) {
				// Placeholder rows clear the remembered key so the first real row selected
				// afterwards is always drawn.
				oldSelectNewsKey = null;
				return;
			}

			// The primary key tells apart branch rows that share one body.
			String keyStr = (String) newsListTableSet.getRecordValue(selectRow, ReutersNewsField.PK.getCode());
			// 前回と同じニュースの場合は本文を更新しない
			if (oldSelectNewsKey != null && oldSelectNewsKey.equals(keyStr)
			        && (!noSelect || event.getSelectedColumn() < 0)) {
				// The same item is skipped unless the selection was cleared before and this event
				// has a column of 0 or more; for example, a click after a deselect redraws it.
				noSelect = false;
				return;
			}
			// Remembers this key and ends the cleared state before the body is rebuilt.
			oldSelectNewsKey = keyStr;
			noSelect = false;
			String textKey = (String) newsListTableSet
			        .getRecordValue(selectRow, ReutersNewsField.TEXT_KEY.getCode());
			// Builds the same title, time and body layout as the copy action.
			StringBuilder newsText = new StringBuilder();
			newsText.append(newsListTableSet.getRecordValue(selectRow, ReutersNewsField.NEWS_TITLE
			        .getCode()));
			newsText.append("　");
			Date date = (Date) newsListTableSet.getRecordValue(selectRow, ReutersNewsField.DT_UPDATE.getCode());
			newsText.append(newsUpdateFormat.format(date));
			newsText.append("\n");
			newsText.append("\n");
			newsText.append(newsListTableModel.getNewsText(textKey));

			Set<String> set = new HashSet<String>();
			// URLs are collected before escaping. The set removes duplicates, and String.replace
			// below changes every occurrence of a URL in one call.
			Matcher m = convURLLinkPtn.matcher(newsText.toString());
			while (m.find()) {
				set.add(m.group());
			}

			// 「<」「>」「&」「"」「’」「\n」「 」をエスケープ文字に置換
			String escapedNews = newsText.toString()
			        .replaceAll("&", "&amp;")
			        .replaceAll("<", "&lt;")
			        .replaceAll(">", "&gt;")
			        .replaceAll("\"", "&quot;")
			        .replaceAll("'", "&#39;")
			        .replaceAll("\n", "<br>")
			        .replaceAll(" ", "&nbsp;");

			// 下記処理はエスケープ文字の置換後に実行する必要あり
			// URL文字列をリンクに置換する
			for (String urlStr : set) {
				// The replacement runs on already escaped text, so the inserted anchor tags are
				// not escaped again.
				if (urlStr != null && !urlStr.isEmpty()) {
					// The space inside the tag has already been turned into &nbsp; by the escaping
					// above, so the tag is written with &nbsp; to match.
					escapedNews = escapedNews.replace(urlStr, "<a&nbsp;href=" + urlStr + ">" + urlStr + "</a>");
				}
			}

			// Replacing the text and moving the caret to 0 shows the new item from its top.
			detailArea.setText(escapedNews);
			detailArea.setCaretPosition(0);
			detailArea.repaint();
		}

		/**
		 * 古い選択キー消去
		 * 
		 */
		public void clearOldSelectedKey() {
			// Called when a filter empties the list, so reselecting the same item later redraws
			// its body.
			oldSelectNewsKey = null;
		}

	}

	/**
	 * ニュースカテゴリ行選択リスナ
	 * 
	 */
	private class CategorySelectListener implements TradeTableSelectionListener {

		/** 前回選択時のコード */
		private Integer oldSelectCategory = null;

		/*
		 * (非 Javadoc)
		 * 
		 * @see
		 * jp.co.renrinia.forex1.rich.table.TradeTableSelectionListener#tableSelected(jp.co.
		 * fractal.forex1.rich.table.TradeTableSelectionEvent)
		 */
		@Override
		public void tableSelected(TradeTableSelectionEvent event) {
			// Events with no selected row are ignored, so the last category stays in effect.
			int selectRow = event.getSelectedRow();
			if (selectRow < 0) {
				return;
			}
			// The code comes from the model's row mapping, which uses the pow(2, n) keys of the
			// category map.
			int newCode = categoryTableModel.getCategoryCode(event.getSelectedRow());
			// 前回選択時と同じカテゴリーの場合は選択変更無視
			if (oldSelectCategory != null && oldSelectCategory == newCode) {
				// Reselecting the current category does not refilter the list.
				return;
			}
			// 選択カテゴリーを保持
			oldSelectCategory = newCode;

			// WAXレコードの格納しなおして表示
			newsListTableModel.changeCategory(newCode, !initiaDisplay);
			// 初期表示中は以降の処理を行わない
			if (initiaDisplay) {
				return;
			}
			// 先頭行を自動的に選択する
			if (newsListTableSet.getRowCount() > 0) {
				// The top row is selected and the list scrolls to the top, so the detail pane
				// shows the first matching item.
				newsListTableSet.getTable().getSelectionModel().setSelectionInterval(0, 0);
				JScrollBar scroll = ((JScrollPane) newsListTableSet.getComponent()).getVerticalScrollBar();
				// Scrolls to the top even when the selection did not change.
				scroll.setValue(scroll.getMinimum());
			} else {
				// ダミーデータを表示させる
				newsListTableModel.changeToDammyDataList();
				// 前回選択キーをクリアする
				newsListSelectListener.clearOldSelectedKey();
				//ニュース一覧テーブル無し！に伴いテキスト部分を空にする
				detailArea.setText("");
				//テキスト表示位置の初期化(トップに戻す)
				detailArea.setCaretPosition(0);
				//テキストエリアの再描画
				detailArea.repaint();
			}
		}
	}

	/**
	 * 検索ボタンリスナー
	 */
	private class SearcButtonListener implements ActionListener {

		/*
		 * (非 Javadoc)
		 * 
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e) {

			// 前回検索文字列から変わっていない場合は動作しない
			if (!newsListTableModel.isChangeFreeWord(searchTextField.getText())) {
				// The model compares the text with the last word it applied; an unchanged word
				// does nothing.
				return;
			}

			// テーブルの絞込み
			newsListTableModel.changeFreeWord(searchTextField.getText(), !initiaDisplay);
			// 初期表示中は以降の処理を行わない
			if (initiaDisplay) {
				return;
			}
			// 先頭行を自動的に選択する
			if (newsListTableSet.getRowCount() > 0) {
				// The same follow-up as a category change: select the top row, or show the
				// no-match row and empty the detail pane.
				newsListTableSet.getTable().getSelectionModel().setSelectionInterval(0, 0);
				JScrollBar scroll = ((JScrollPane) newsListTableSet.getComponent()).getVerticalScrollBar();
				scroll.setValue(scroll.getMinimum());
			} else {
				newsListTableModel.changeToDammyDataList();
				// 前回選択キーをクリアする
				newsListSelectListener.clearOldSelectedKey();
				//ニュース一覧テーブル無し！に伴いテキスト部分を空にする
				detailArea.setText("");
				//テキスト表示位置の初期化(トップに戻す)
				detailArea.setCaretPosition(0);
				//テキストエリアの再描画
				detailArea.repaint();
			}
		}
	}

	/**
	 * クリアボタンリスナー
	 */
	private class ClearButtonListener implements ActionListener {

		/*
		 * (非 Javadoc)
		 * 
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// 前回検索文字列から変わっていない場合は動作しない
			if (!newsListTableModel.isChangeFreeWord("")) {
				// When no filter word is active, the field is still emptied so text that was typed
				// but never searched is discarded.
				searchTextField.setText("");
				return;
			}

			// The field is emptied, but the model receives null, not the empty string, as the
			// cleared filter.
			searchTextField.setText("");
			// Unlike search, a clear is followed by no placeholder handling for an empty list.
			newsListTableModel.changeFreeWord(null, !initiaDisplay);

			// 初期表示中は以降の処理を行わない
			if (initiaDisplay) {
				return;
			}
			// 先頭行を自動的に選択する
			if (newsListTableSet.getRowCount() > 0) {
				newsListTableSet.getTable().getSelectionModel().setSelectionInterval(0, 0);
				JScrollBar scroll = ((JScrollPane) newsListTableSet.getComponent()).getVerticalScrollBar();
				scroll.setValue(scroll.getMinimum());
			}
		}
	}

	/**
	 * 赤ニュースのみ表示リスナー
	 * チェックボックスのクリックを検知する
	 */
	private class RedNewsOnlyListener implements ActionListener {

		/*
		 * (非 Javadoc)
		 * 
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// The source is the red-news checkbox, the only component this listener is added to.
			JCheckBox cb = (JCheckBox) e.getSource();

			// Pushes the new flag and refilters the rows already held in the model.
			newsListTableModel.changeRedNewsOnlyFlag(cb.isSelected(), !initiaDisplay);

			// 初期表示中は以降の処理を行わない
			if (initiaDisplay) {
				return;
			}
			// 先頭行を自動的に選択する
			if (newsListTableSet.getRowCount() > 0) {
				newsListTableSet.getTable().getSelectionModel().setSelectionInterval(0, 0);
				JScrollBar scroll = ((JScrollPane) newsListTableSet.getComponent()).getVerticalScrollBar();
				scroll.setValue(scroll.getMinimum());
			} else {
				// ダミーデータを表示させる
				newsListTableModel.changeToDammyDataList();
				// 前回選択キーをクリアする
				newsListSelectListener.clearOldSelectedKey();
				//ニュース一覧テーブル無し！に伴いテキスト部分を空にする
				detailArea.setText("");
				//テキスト表示位置の初期化(トップに戻す)
				detailArea.setCaretPosition(0);
				//テキストエリアの再描画
				detailArea.repaint();
			}
		}
	}

	/**
	 * 自動更新チェックボックスリスナ
	 */
	private class AutoUpdateListener implements ActionListener {

		/*
		 * (非 Javadoc)
		 * 
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// The box has already toggled when this runs, so isSelected is the new state.
			JCheckBox cb = (JCheckBox) e.getSource();

			// OFFの場合は自動更新停止
			if (cb.isSelected()) {
				// 自動更新開始
				setComponentMask(true);
				// Masks first, then restarts both the store and receive sides and fetches what
				// arrived since lastResponseDataTime. The unmask comes from dataReceived through a
				// MaskTimer, because initiaDisplay is false by now.
				updateManager.storeStart();
				// Unlike start(), this begins receiving at once without waiting for the first
				// load.
				updateManager.receiveStart();
				// ストアリクエストの発行処理を行う。
				newsListTableSet.startRequest(createParamBuilder());
			} else {
				// 自動更新停止
				updateManager.stop();
			}
		}
	}

	/**
	 * 更新ボタンリスナ
	 */
	private class UpdateButtonListener implements ActionListener {

		/*
		 * (非 Javadoc)
		 * 
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			//画面ロック
			setComponentMask(true);
			// ストアリクエストの発行処理を行う。
			newsListTableSet.startRequest(createParamBuilder());
		}
	}

	/**
	 * ロイターのお知らせボタンリスナー
	 */
	private class NoticeButtonListener implements ActionListener {

		/*
		 * (非 Javadoc)
		 * 
		 * @see
		 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// The query is built as "?key=" plus the session's log key, appended to the notice URL
			// from the property.
			StringBuilder s = new StringBuilder(reutersNoticeURL.toString());
			s.append("?");
			s.append("key");
			s.append("=");
			s.append(toolKit.getWebComManager().getSession().getLogKey());

			// OSがMACの場合に別処理
			String value = System.getProperty("os.name").toLowerCase();
			// On mac the default desktop browser opens the URL; elsewhere BrowserService opens it
			// with the property key, the built URL and four fixed numbers.
			if (value.startsWith("mac")) {
				try {
					// URI parsing errors and browse failures other than an unsupported platform
					// are only printed.
					Desktop.getDesktop().browse(new URI(s.toString()));
				} catch (UnsupportedOperationException uo) {
					// このプラットフォームでは、ブラウザの起動がサポートされていません
					new MessageDialog(toolKit.getCompoFactory(), "このプラットフォームでは、ブラウザの起動がサポートされていません", "Javaエラー")
					        .showDialog(mainPanel);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				// Returns so the BrowserService call is not also made on mac.
				return;
			}

			// BrowserService起動
			BrowserService.openBrowser("WebCom.ReutersNotice", s.toString(), 100, 100, 560, 485);
		}

	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.renrinia.mdi.FrameContents#getHelpMenu()
	 */
	@Override
	public ZMenu getHelpMenu() {
		// No help menu is provided, like the option menu.
		return null;
	}

}
