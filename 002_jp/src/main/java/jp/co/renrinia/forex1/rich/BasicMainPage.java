package jp.co.renrinia.forex1.rich;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicPanelUI;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.RichMainHeader;
import jp.co.renrinia.forex1.basic.swing.ZMenu;
import jp.co.renrinia.forex1.basic.swing.ZMenuManager;
import jp.co.renrinia.forex1.basic.table.TableColumnInfo;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.chart.BasicChartPageFactory;
import jp.co.renrinia.forex1.rich.account.WarrantyMoneySummary;
import jp.co.renrinia.forex1.rich.design.F1DesignMaster;
import jp.co.renrinia.forex1.rich.dialog.AllChannelsSettingDialog;
import jp.co.renrinia.forex1.rich.dialog.DesignConfig;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.dialog.NotifyDialog;
import jp.co.renrinia.forex1.rich.dialog.OrderConfigDialog;
import jp.co.renrinia.forex1.rich.dialog.YesNoDialog;
import jp.co.renrinia.forex1.rich.oshirase.RichOshiraseButton;
import jp.co.renrinia.forex1.rich.swing.RichEconomyIndexButton;
import jp.co.renrinia.forex1.rich.swing.RichGaikaNextBinaryButton;
import jp.co.renrinia.forex1.rich.swing.RichGcomchartButton;
import jp.co.renrinia.forex1.rich.swing.RichMypageButton;
import jp.co.renrinia.forex1.rich.swing.RichOpenAccountButton;
import jp.co.renrinia.forex1.rich.swing.RichPitatecButton;
import jp.co.renrinia.forex1.rich.swing.RichRankButton;
import jp.co.renrinia.forex1.rich.swing.TodayInfoPanel;
import jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.LotMaster;
import jp.co.renrinia.forex1.rich.trade.STCustomerAccountInfo;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.forex1.rich.webcom.WebComSendException;
import jp.co.renrinia.mdi.AbstractDynamicMDIMenu;
import jp.co.renrinia.mdi.FrameContentsCreator;
import jp.co.renrinia.mdi.MDIDesktopManager;
import jp.co.renrinia.mdi.MDITab;
import jp.co.renrinia.mdi.MDITabMagnetManager;
import jp.co.renrinia.zodia.chart.basic.util.ProhibitTimeManager;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.cmdpost.CommandTemplate;
import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * このクラスは、リッチクライアントの起動完了後画面です。
 * 起動完了後画面は以下の構成になっています：
 * 1)最上部に、起動完了後画面情報コンポーネント（メイン画面共通で使用）
 * 2)メインメニュー
 * 3)MDIタブペイン
 * 4)MDI子ウィンドウを表示させるためのMDIデスクトップマネージャー
 */
public class BasicMainPage implements ActionListener
{

	//ツールキット
	protected final F1RichToolKit toolKit;

	//MDIデスクトップペイン
	protected final MDIDesktopManager desktop;  //デスクトップマネージャ

	//デバッグモード
	protected final boolean isDebug;

	//UI用コンポーネント
	protected final BasicCompoFactory cf;

	private HeaderTitlePage headerTitle;

	//証拠金サマリコンポーネント
	protected AccountSummary accuontsummary;

	protected final MainToolBarPage toolBar;
	private final boolean hasToolBar;

	protected final RichOshiraseButton oshirase;

	protected final RichMypageButton mypage;
	
	protected final RichGcomchartButton gcomchart;

	protected final RichEconomyIndexButton economyindex;

	protected final RichGaikaNextBinaryButton gaikaNextBinary;

	protected final RichOpenAccountButton openAccount;

	protected final RichPitatecButton pitatec;

	protected final RichRankButton rank;
	
	protected final TodayInfoPanel todayInfoPanel;

	private AbstractDynamicMDIMenu chartMenu;
	private AbstractDynamicMDIMenu historyMenu;
	
	protected WindowMenuUpdater windowMenuUpdater = null;

	protected NotifyDialog notifyDialog;

	protected AllChannelsSettingDialog allChannelsSettingDialog;

	private JComponent contents;

	public static final CommandTemplate rateSpeedChange = new CommandTemplate("MainPage.RateSpeedChange");
	public static final CommandTemplate colorDesignChange = new CommandTemplate("MainPage.ColorDesignChange");
	public static final CommandTemplate initLotSum = new CommandTemplate("MainPage.initLotSum");
	
	private JPopupMenu rcPopupMenu;
	protected JCheckBoxMenuItem itemTodaySpotProfit;
	protected JCheckBoxMenuItem itemTodayLotSum;
	protected JCheckBoxMenuItem itemTodayInfoReverse;
	
	/**
	 * ツールバーにあるリストを返す
	 * @return  ツールバーにあるリスト
	 */
	public List<String> getToolbarList(){
		return toolBar.getViewList();
	}

	/**
	 * @param toolKit
	 * @param desktop
	 * @param isDebug
	 */
	public BasicMainPage(F1RichToolKit toolKit, MDIDesktopManager desktop, boolean isDebug)
	{
		this.toolKit = toolKit;
		this.isDebug = isDebug;

		oshirase = new RichOshiraseButton(toolKit);
		oshirase.addActionListener(this);
		mypage = new RichMypageButton(toolKit);
		mypage.addActionListener(this);
		gcomchart = new RichGcomchartButton(toolKit);
		gcomchart.addActionListener(this);
		economyindex = new RichEconomyIndexButton(toolKit);
		economyindex.addActionListener(this);
		gaikaNextBinary = new RichGaikaNextBinaryButton(toolKit);
		gaikaNextBinary.addActionListener(this);
		openAccount = new RichOpenAccountButton(toolKit);
		openAccount.addActionListener(this);
		pitatec = new RichPitatecButton(toolKit);
		pitatec.addActionListener(this);
		rank = new RichRankButton(toolKit);
		rank.addActionListener(this);
		todayInfoPanel = new TodayInfoPanel(toolKit);

		String disableMenu = (String) toolKit.getPropertyDB().getProperty("Window.DisableMenu");
		this.desktop = desktop;

		// The toolbar is created only when this property is true; otherwise toolBar stays null,
		// and updateBar and setToolBarVisible must not be called.
		hasToolBar = (boolean) toolKit.getPropertyDB().getProperty("MainToolBar.visible", Boolean.FALSE);
		if(hasToolBar){
			toolBar = new MainToolBarPage(toolKit);
		}else{
			toolBar = null;
		}

		//UI用コンポーネントファクトリー参照
		cf = toolKit.getCompoFactory();

		rcPopupMenu = cf.createJPopupMenu();
		itemTodaySpotProfit = cf.createJCheckBoxMenuItem("当日スポット損益");
		itemTodayLotSum = cf.createJCheckBoxMenuItem("当日Lot数合計");
		itemTodayInfoReverse = cf.createJCheckBoxMenuItem("表示位置を反転する");

		itemTodaySpotProfit.addActionListener(this);
		itemTodayLotSum.addActionListener(this);
		itemTodayInfoReverse.addActionListener(this);
		
		itemTodaySpotProfit.setToolTipText("当日スポット損益の表示/非表示を切り替えます");
		itemTodayLotSum.setToolTipText("当日Lot数合計の表示/非表示を切り替えます");
		itemTodayInfoReverse.setToolTipText("スポット損益とLot数の表示を反転します");
		
		// The check items are seeded from saved properties so the popup reflects the state
		// restored at startup.
		itemTodaySpotProfit.setSelected(isTodaySpotProfitVisible());
		itemTodayLotSum.setSelected(isTodayLotSumVisible());
		itemTodayInfoReverse.setSelected(isTodayInfoReversed());
		
		//アクションコマンド設定
		itemTodaySpotProfit.setActionCommand("Rich.TodaySpotProfit");
		itemTodayLotSum.setActionCommand("Rich.TodayLotSum");
		itemTodayInfoReverse.setActionCommand("Rich.TodayInfoReverse");
		
		rcPopupMenu.add(itemTodaySpotProfit);
		rcPopupMenu.add(itemTodayLotSum);
		rcPopupMenu.add(itemTodayInfoReverse);
		
		// The reverse flag is not pushed to the panel here; only visibility of the two values is
		// applied.
		todayInfoPanel.setSpotProfitVisible(isTodaySpotProfitVisible());
		todayInfoPanel.setLotSumVisible(isTodayLotSumVisible());
		
		// Re-applying the saved values also writes them back as savable properties and sets the
		// global ToolTipManager and magnet mode.
		setToolTipsEnabled(isToolTipsEnabled());
		setMagnetMode(isMagnetMode());
	}

	/**
	 * ユーザー情報の表示内容を更新します。
	 */
	public void updateUserInfo()
	{
		if(headerTitle != null){
			headerTitle.updateUserInfo();
		}
	}

	public void start()
	{
		updateUserInfo();
	}

	public void dispose()
	{
		if(this.accuontsummary != null)
			this.accuontsummary.dispose();
		if (this.oshirase != null)
			this.oshirase.dispose();
		if(notifyDialog != null)
			notifyDialog.dispose();
		if(allChannelsSettingDialog != null)
			allChannelsSettingDialog.disposeWithMainPage();
	}

	/**
	 * 起動完了後画面のコンポーネントを返します。初回呼び出し時に生成します。
	 * @return 画面コンポーネント
	 */
	public JComponent getComponent()
	{
		// The component tree is built once; later calls return the same instance, so the header,
		// menu bar and account summary are created only on the first call.
		if(contents != null)
			return contents;
		// headerTitle stays null until the first getComponent call, so updateUserInfo before that
		// does nothing.
		headerTitle = new HeaderTitlePage();
		headerTitle.getComponent().addMouseListener(new RClickListener());
		
		//メニューバー生成メソッド呼び出し
		JMenuBar bar = createMenuBar();

		contents = new JPanel();
		contents.setLayout(new MainWindowLayout());

		//ヘッダーコンポーネントの追加
		contents.add(headerTitle.getComponent(), MainWindowLayout.HEADER);

		JPanel panel = new JPanel(new BorderLayout(0, 0));
		panel.setOpaque(false);

		//証拠金情報および各比率のサマリを表示するコンポーネントを生成
		this.accuontsummary = new AccountSummary();
		///証拠金情報および各比率のサマリを表示するコンポーネントを追加
		if(this.accuontsummary != null){
			panel.add(this.accuontsummary.getComponent(), BorderLayout.NORTH);
			// The account summary is visible according to the "Rich.UseMenuDisp" setting, which
			// setMenuBarVisible also toggles.
			this.accuontsummary.getComponent().setVisible(isMenuBarVisible());
		}

		//ツールバーコンポーネントの追加
		if(hasToolBar){
			if(toolBar != null){
				panel.add(toolBar.getComponent(), BorderLayout.SOUTH);
				toolBar.getComponent().setVisible(isToolBarVisible());
			}
		}

		contents.add(panel, MainWindowLayout.ACCOUNT);

		//メニューバーを追加します
		contents.add(bar, MainWindowLayout.MENU);
		//ＭＤＩタブペーンのレイアウトを行います
		JPanel panel1 = new JPanel(new BorderLayout(0, 0));
		panel1.setOpaque(true);
		panel1.setBackground(toolKit.getCompoFactory().getColor("textFieldBG"));
		// The tab panel paints four 1px lines at y 0 to 3 (outer, inner top, inner bottom, outer),
		// then stretches the background icon from y 3 downward. The 3px top border keeps the tabs
		// clear of the lines.
		panel1.setUI(new BasicPanelUI(){
			Icon background = UIManager.getIcon("Rich.Tab.background");
			Color outer = toolKit.getCompoFactory().getColor("tabBottomLineOuter");
			Color innerTop = toolKit.getCompoFactory().getColor("tabBottomLineInnerTop");
			Color innerBottom = toolKit.getCompoFactory().getColor("tabBottomLineInnerBottom");
			@Override
			public void paint(Graphics g, JComponent c){
				super.paint(g, c);
				Dimension size = c.getSize();
				int y = 0;
				g.setColor(outer);
				g.drawLine(0, y, size.width, y);
				g.setColor(innerTop);
				y++;
				g.drawLine(0, y, size.width, y);
				g.setColor(innerBottom);
				y++;
				g.drawLine(0, y, size.width, y);
				g.setColor(outer);
				y++;
				g.drawLine(0, y, size.width, y);
				if(background != null){
					// The cast assumes the "Rich.Tab.background" icon is an ImageIcon; any other
					// Icon type throws ClassCastException.
					g.drawImage(((ImageIcon)background).getImage(), 0, 3, c.getWidth(), c.getHeight()-3, c);
				}
			}
		});
		panel1.setBorder(BorderFactory.createEmptyBorder(3,8,0,0));
		panel1.add(desktop.getTabHeaderComponent(), BorderLayout.SOUTH);
		// The desktop manager receives this panel so it can refer back to the container that holds
		// the tab headers.
		desktop.setMdiTabPanel(panel1);

		// Add it to content pane
		contents.add(panel1, MainWindowLayout.MDITAB);
		// Add desktop
		contents.add(desktop.getDesktopComponent(), MainWindowLayout.DESKTOP);

		return contents;
	}

	/**
	 * JFrameに追加するメニューバーを生成します。
	 * @return メニューバー
	 */
	private JMenuBar createMenuBar(){

		ZPropertyDatabase db = toolKit.getPropertyDB();
		//メニューマネージャー(メニューセットとアクションマップの両方を保持)
		ZMenuManager mm = toolKit.getMenuManager();

		//メニューバー
		JMenuBar bar = toolKit.getCompoFactory().createMainMenuBar();

		//メニューバーを構成するメニューの定義を取得
		String menuse = (String) db.getProperty("Window.MenuBar.Menus");
		if(menuse != null && menuse.length() > 0){

			//「,」で分割した配列を参照する。この中には定義したメニューの名前が設定されている。
			String[] menuNames = menuse.split(",");
			for (String name : menuNames) {
				//表示名称をもとにメニューを作成する(属性ファイルに定義された項目)
				JMenu menu = mm.getGlobalMenu(name);

				if (menu != null){
					menu.setForeground(toolKit.getCompoFactory().getColor("menuForeground"));
					menu.setFont(menu.getFont().deriveFont(12f));

					//メニューバーに追加
					bar.add(menu);
				}
			}
		}

		//デバッグメニュー(デバッグモード時のみ表示)
		if(isDebug){
			// Only added in debug mode; the menu is added without a null check, unlike the
			// configured menus above.
			bar.add(mm.getGlobalMenu("Debug"));
		}

		//チャート一覧メニュー
		chartMenu = new AbstractDynamicMDIMenu(mm.getGlobalZMenu("ChartList")){
			protected void updateMenu(ZMenu model){
				clearMenu();
				// The chart list is rebuilt from frames of type "rich.chart" in the current tab
				// each time the menu is updated.
				for(MDITab.MDIFrame frm : desktop.currentTab().searchFramesByType("rich.chart")){
					addMenuOfFrameActivate(toolKit.getCompoFactory().createJMenuItem(frm.getContents().getTitle()), frm);
				}
			}
		};

		//情報メニュー
		windowMenuUpdater = new WindowMenuUpdater(mm.getGlobalZMenu("Info"));
		windowMenuUpdater.buildCheckList();

		//履歴メニュー
		historyMenu = createHistoryMenu(mm);
		
		//表示メニュー
		String[] fontName = new String[]{
				"Rich.FontSize.UL",
				"Rich.FontSize.SL",
				"Rich.FontSize.L",
				"Rich.FontSize.M",
				"Rich.FontSize.S",
		};
		String name = null;
		Font f = toolKit.getTableManager().getFont("fontCell");
		int size = f.getSize();
		// Selects the first font-size item whose configured value equals the current cell font
		// size. A missing property would fail on unboxing.
		for(String fn : fontName){
			if((int)((Integer)db.getProperty(fn)) == size){
				name = fn;
				break;
			}
		}
		if(name != null){
			AbstractButton btn = mm.getGlobalItem(name);
			if(btn != null)
				btn.setSelected(true);
		}
		
		String[] chartSizeName = new String[]{
				"Chart.FontSize.L",
				"Chart.FontSize.M",
				"Chart.FontSize.S",
		};
		int chartSize = (int)((Integer)db.getProperty("Chart.FontSize.default", 12));
		// The first BasicChartPageFactory found overrides the default chart size of 12.
		for(FrameContentsCreator cc : desktop.getCreators()){
			if(cc instanceof BasicChartPageFactory){
				BasicChartPageFactory bcf = (BasicChartPageFactory)cc;
				chartSize = bcf.getChartFontSize();
				break;
			}
		}
		String chartName = null;
		for(String fn : chartSizeName){
			if((int)((Integer)db.getProperty(fn)) == chartSize){
				chartName = fn;
				break;
			}
		}
		if(chartName != null){
			AbstractButton btn = mm.getGlobalItem(chartName);
			if(btn != null)
				btn.setSelected(true);
		}

		//ツールチップ
		mm.getGlobalItem("Rich.ToolTips").setSelected(isToolTipsEnabled());

		//ツールバー
		mm.getGlobalItem("Rich.ToolBar").setSelected(isToolBarVisible());

		//ヘッダー表示
		mm.getGlobalItem("Rich.MenuDisp").setSelected(isMenuBarVisible());

		//マグネットモード
		mm.getGlobalItem("Rich.MagnetMode").setSelected(isMagnetMode());

		//当日スポット損益表示
		mm.getGlobalItem("Rich.TodaySpotProfit").setSelected(isTodaySpotProfitVisible());
		
		//当日Lot数合計表示
		mm.getGlobalItem("Rich.TodayLotSum").setSelected(isTodayLotSumVisible());

		//無効化するメニュー項目
		String disableMenu = (String)toolKit.getPropertyDB().getProperty("Window.DisableMenu");
		if(disableMenu != null){
			// Entries may be separated by commas, spaces, tabs or newlines. Empty pieces from
			// repeated separators are skipped, as are codes with no matching item.
			String[] menuList = disableMenu.split("[, \t\n]");
			for(String menuCode : menuList){
				menuCode = menuCode.trim();
				if(menuCode.length() > 0){
					AbstractButton btn = mm.getGlobalItem(menuCode);
					if(btn != null)
						btn.setEnabled(false);
				}
			}
		}

		//マーケットメニュー
		this.windowMenuUpdater = new WindowMenuUpdater(mm.getGlobalZMenu("Market"));
		this.windowMenuUpdater.buildCheckList();

		// The demo market menu is added only when "System.Demo" reads exactly "true".
		if("true".equals(db.getProperty("System.Demo", "false").toString())){
			this.windowMenuUpdater = new WindowMenuUpdater(mm.getGlobalZMenu("MarketDemo"));
			this.windowMenuUpdater.buildCheckList();
		}

		return bar;
	}
	
	/**
	 * 履歴メニューを生成します。
	 * @param mm メニューマネージャー
	 * @return 履歴メニュー
	 */
	protected AbstractDynamicMDIMenu createHistoryMenu(ZMenuManager mm) {
		return new AbstractDynamicMDIMenu(mm.getGlobalZMenu("Report")){
			protected void updateMenu(ZMenu model){
				clearMenu();
				for(MDITab.MDIFrame frm : desktop.currentTab().searchFramesByType("rich.historysearch.list")){
					addMenuOfFrameActivate(toolKit.getCompoFactory().createJMenuItem(frm.getContents().getTitle()), frm);
				}
			}
		};
	}

	public void actionPerformed(ActionEvent e)
	{
	}

	protected void setToolTipsEnabled(boolean enable){
		toolKit.getPropertyDB().putSavableProperty("Rich.UseToolTips", enable);
		ToolTipManager.sharedInstance().setEnabled(enable);
	}

	private boolean isToolTipsEnabled(){
		return (boolean) toolKit.getPropertyDB().getProperty("Rich.UseToolTips", Boolean.TRUE);
	}

	//ツールバーのボタンを再構築する
	public void updateBar(){
		// The whole bar is rebuilt: every button and strut is removed and the view list is
		// cleared, then both are refilled from the local toolbar list in the same order.
		toolBar.bar.removeAll();
		toolBar.resetViewList();
		
		List<String> toolBarList = toolKit.getToolBarMaster().getLocalToolBar();
		toolBar.addMargin(toolKit.getCompoFactory().getMainToolBarStartSpace());
		int mainToolBarSpace = toolKit.getCompoFactory().getMainToolBarSpace();
		for(int i = 0;i < toolBarList.size();i++){
			toolBar.addBarButton(toolBar.createAction(toolBarList.get(i)));
			toolBar.addViewList(toolBarList.get(i));
			toolBar.addMargin(mainToolBarSpace);
		}
		toolBar.bar.repaint();
	}
	
	protected void setToolBarVisible(boolean visible){
		toolKit.getPropertyDB().putSavableProperty("Rich.UseToolBar", visible);
		toolBar.getComponent().setVisible(visible);
	}

	private boolean isToolBarVisible(){
		return (boolean) toolKit.getPropertyDB().getProperty("Rich.UseToolBar", Boolean.TRUE);
	}

	protected void setMenuBarVisible(boolean visible){
		toolKit.getPropertyDB().putSavableProperty("Rich.UseMenuDisp", visible);
		accuontsummary.getComponent().setVisible(visible);
	}

	private boolean isMenuBarVisible(){
		return (boolean) toolKit.getPropertyDB().getProperty("Rich.UseMenuDisp", Boolean.TRUE);
	}

	protected void setMagnetMode(boolean enable){
		toolKit.getPropertyDB().putSavableProperty("Rich.UseMagnetMode", enable);
		MDITabMagnetManager.setMagnetMode(enable);
	}

	private boolean isMagnetMode(){
		return (boolean) toolKit.getPropertyDB().getProperty("Rich.UseMagnetMode", Boolean.TRUE);
	}
	
	protected void setTodaySpotProfitVisible(boolean visible){
		toolKit.getPropertyDB().putSavableProperty("Rich.TodaySpotProfitVisible", visible);
	}
	
	protected boolean isTodaySpotProfitVisible(){
		return (boolean) toolKit.getPropertyDB().getProperty("Rich.TodaySpotProfitVisible", Boolean.TRUE);
	}
	
	protected void setTodayLotSumVisible(boolean visible){
		toolKit.getPropertyDB().putSavableProperty("Rich.TodayLotSumVisible", visible);
	}
	
	protected boolean isTodayLotSumVisible(){
		return (boolean) toolKit.getPropertyDB().getProperty("Rich.TodayLotSumVisible", Boolean.FALSE);
	}

	protected void setTodayInfoReversed(boolean visible){
		toolKit.getPropertyDB().putSavableProperty("Rich.TodayInfoReversed", visible);
	}
	
	protected boolean isTodayInfoReversed(){
		return (boolean) toolKit.getPropertyDB().getProperty("Rich.TodayInfoReversed", Boolean.FALSE);
	}

	/**
	 * 注文・動作設定画面を開きます。
	 * 注文画面が開いていれば確認ダイアログを表示し、
	 * OKボタンを選択したら、開いていた注文画面を全て閉じて、設定画面を開きます。
	 * キャンセルボタンを選択したら、設定画面は開きません。
	 */
	public void openSettingDialog(){

		//トレードマスターの取得
		F1TradeMaster tm = toolKit.getTradeMaster();
		//リッチ注文フォームのメインウィンドウ参照を取得
		Component comp = toolKit.getMainWindowComponent();//アクティブになっているウィンドウのコンポーネントを取得
		Component parent = comp;
		// The settings dialog cannot open while order scenarios are active. The user must agree to
		// close them, or the method returns without change.
		if(toolKit.getOrderFormService().getActiveScenarioCount() > 0){
			YesNoDialog diag = new YesNoDialog(toolKit.getCompoFactory(), "注文・動作などの設定画面は、注文画面と同時に開くことはできません。\n注文画面やスピード注文画面を閉じて、注文・動作などの設定画面を開きますか？", "確認");
			diag.showDialog(comp);
			if(!diag.isOK())
				return;
		}

		// 注文画面とスピード注文ダイアログを閉じる
		toolKit.getOrderFormService().dispose();
		toolKit.getMDIDesktopManager().getSpeedTwoOrderFormList().dispose();
		
		toolKit.getMDIDesktopManager().setSettingDialogOpened(true);

		//設定ダイアログの生成
		OrderConfigDialog dialog = new OrderConfigDialog(toolKit);
		dialog.setDefaultOpenIndex(OrderConfigDialog.ConfigGroup.SPEEDORDERTWOCONFIG);	//スピード発注2画面を開くようにデフォルト設定を反映

		//設定ダイアログを表示
		if(comp != null){
			dialog.showDialog(comp);
		}
		//注文・動作設定画面でOKボタンを選択したときの処理
		if(dialog.isOK()){
			saveOrderConfig(tm,dialog,parent);
		}
	}

	/**
	 * 注文・動作設定保存を行います。
	 * @param tm
	 * @param dialog
	 * @param parent
	 */
	protected void saveOrderConfig(F1TradeMaster tm,OrderConfigDialog dialog,Component parent){
		tm.setDefaultOpenOrderType2(dialog.getOpenOrderTypeSelection());
		tm.setDefaultCloseOrderType2(dialog.getCloseOrderTypeSelection());
		tm.setDefaultRyotate(dialog.getRyotateSelection());
		tm.setDefaultTermType(dialog.getTermTypeSelection());
		tm.setDefaultReOrder(dialog.getOrderLeaveSelection());//「成行指値」で「発注待ちの注文を残す」
		tm.setDefaultConfirmSign(dialog.getConfirmSelection());//発注時の確認チェックボタン。チェックなしの場合、確認ダイアログを表示しない。
		tm.setDefaultPerfectlySettleConfirmSign(dialog.getPerfectlySettleConfirmSelection());
		tm.setDefaultSuccessMessageVisible(dialog.getSuccessMessageSelection());//発注成功時にメッセージ画面を表示するかどうかの選択
		tm.setDefaultClosePIPCalc(dialog.getClosePIPCalcSelection());//決済画面表示時に、参考値再計算
		tm.setDefaultOpenExecSign(dialog.getOpenExceSignSelection());//新規・スピ注発注チェックボックスで、成行指値・イフダン
		tm.setDefaultCloseExecSign(dialog.getCloseExceSignSelection());//決済発注チェックボックスでも、成行指値・イフダン
		tm.setDefaultSpeedExecSign(dialog.getSpeedExceSignSelection());
		tm.setSpeedExecScreenType(dialog.getSpeedExecScreenType());
		tm.setSpeedShortCutUse(dialog.getShortCutUseSelection());//ショートカットキーの利用選択
		
		tm.setLotListData(dialog.getLotListData());
		
		tm.setDefaultMDIOnTop(dialog.getMDIFrameOnTop()); // チャートが手前に表示
		tm.setDefaultOrderOnTop(dialog.getOrderDialogOnTop()); // 注文画面が手前に表示

		/* 以下の項目を通貨ペアごとに持つ */
		// key => 通貨ペア 
		// value => 値
		HashMap<STCurPair, Integer> lot = dialog.getLot();
		HashMap<STCurPair, ZTNumber> trail = dialog.getTrail();
		HashMap<STCurPair, Integer> slippage = dialog.getSlippage();
		HashMap<STCurPair, Integer> sasiPIP = dialog.getSasiPIP();
		HashMap<STCurPair, Integer> cSasiPIP = dialog.getCSasiPIP();
		HashMap<STCurPair, Integer> pSasiPIP = dialog.getPSasiPIP();
		HashMap<STCurPair, Integer> pcSasiPIP = dialog.getPCSasiPIP();
		// スピード発注2用スプレッドチェック幅
		HashMap<STCurPair, ZTNumber> spreadMap = dialog.getSpreadMap();
		
		// Per-pair values are taken for the keys of the trail map; the other maps are read with
		// the same key and may yield null for a pair missing from them.
		for(STCurPair curPair : trail.keySet()){
			tm.setDefaultTrailValue(curPair, trail.get(curPair));//トレール初期値
			tm.setDefaultSlippage(curPair, slippage.get(curPair));//スリッページ初期値
			tm.setDefaultSasiPIP(curPair, sasiPIP.get(curPair));//決済画面のサシPIP設定
			tm.setDefaultCSasiPIP(curPair, cSasiPIP.get(curPair));//チャート画面のサシPIP設定
			tm.setDefaultPSasiPIP(curPair, pSasiPIP.get(curPair));//損益状況表の決済画面のサシPIP設定
			tm.setDefaultPCSasiPIP(curPair, pcSasiPIP.get(curPair));//損益状況表のチャート画面のサシPIP設定
			// スピード注文枚数設定
			if(lot.get(curPair) != null){
				// A lot of null clears the reference lot for that pair rather than leaving the old
				// one.
				LotMaster.setReferenceLot(curPair, new ZTNumber(lot.get(curPair),0), LotMaster.LotChangedPoint.OTHER);
			}else{
				LotMaster.setReferenceLot(curPair, null, LotMaster.LotChangedPoint.OTHER);
			}
			// スピード発注2スプレッドチェック幅設定
			tm.setDefaultSpeedOrderTwoSpreadMap(curPair, spreadMap.get(curPair));
		}
		
		//ヘッダーのユーザー情報を更新
		updateUserInfo();

		//リッチ専用属性項目
		tm.setRateOrderForm(dialog.getRateOrderForm());//発注画面の選択属性を得るメソッド
		tm.setCloseOneClickUse(dialog.getCloseOneClickUseSelection());//決済一括発注の利用選択
		setCloseOneClickButton();
		tm.setSpeedOrderLayoutType(dialog.getSpeedOrderLayoutSelection());

		//ここからスピード注文ダイアログ2用設定
		tm.setSpeedOrderContentAType(dialog.getSpeedOrderContentASelection());
		tm.setSpeedOrderContentBType(dialog.getSpeedOrderContentBSelection());
		tm.setSpeedOrderTwoOnPushCheck(dialog.getSpeedOrderTwoOnPushCheckSelected());
		tm.setSpreadCheck(dialog.getSpreadCheckSelected());
		tm.setSpeedOrderTwoOneClickDoten(dialog.getSpeedOrderTwoOneClickDoten());
		tm.setSpeedOrderTwoForemostSettingType(dialog.getSpeedOrderTwoForemostSettingType());
		
		tm.setSpeedOrderTwoSPFilterType(dialog.getSpeedOrderTwoSPFilterType());
		tm.setSpeedOrderTwoLayoutType(dialog.getSpeedOrderTwoLayoutType());
		tm.setSpeedOrderTwoRatePanelDesignType(dialog.getSpeedOrderTwoRatePanelDesignType());
		tm.setSpeed2SpreadColorChangeFlag(dialog.getSpeed2SpreadColorChange());
		tm.setSpeed2SpreadColor(dialog.getSpeed2SpreadColor());
		tm.setSpeed2OrderFailColorChangeFlag(dialog.getSpeed2OrderFailColorChange());
		OrderConfigDialog.RateUpdateIntervalType rs = dialog.getRateSpeedType();
		OrderConfigDialog.RateUpdateIntervalType cs = dialog.getChartSpeedType();
		OrderConfigDialog.RateUpdateIntervalType as = dialog.getAccountSpeedType();
		
		//表示速度変更確認
		boolean updateSpeed = false;
		// The speed types are compared before they are overwritten, since that comparison decides
		// whether a reconnect is offered later.
		if(rs != tm.getRateSpeedType() ||
				cs != tm.getChartSpeedType() ||
				as != tm.getAccountSpeedType()){
			updateSpeed = true;
		}
		tm.setRateSpeedType(rs);
		tm.setChartSpeedType(cs);
		tm.setAccountSpeedType(as);
		
		tm.setDisplayOption(dialog.getLogOutDialogShowConfigCheckSelected());

		//設定した値をzodiaCoreに変更する
		tm.fireChangeEvent();

		//サーバーに設定情報を飛ばす
		WebComManager wcm = toolKit.getWebComManager();
		URL url = wcm.getURL("WebCom.Logging");
		WebComManager.ParamBuilder b = wcm.createParamBuilder();
		b.add("log", dialog.getOrderStateLog());
		
		String msg = null;
		try {
			msg = wcm.sendForOrder(url, b).getMessage();
		} catch (WebComSendException ex) {
			msg = ex.getMessage();
		} catch (UnLoginException ex) {
			return;
		}
		// An empty message is treated as no message, so no dialog opens for it.
		if(msg == null || msg.length() <= 0)
			msg = null;

		if(msg != null){
			MessageDialog diag = new MessageDialog(toolKit.getCompoFactory(), msg, "サーバーへログ出力");
			// parent must be a JFrame here; any other component type throws ClassCastException.
			diag.showDialog((JFrame)parent);
		}
		
		//頻度変更があったら確認
		if(updateSpeed){
			String lf = "\n";
			StringBuilder sbm = new StringBuilder();
			sbm.append("表示レート更新間隔設定が変更されています。");sbm.append(lf);
			sbm.append("設定を有効にするにはアプリケーションの再接続が必要です。");sbm.append(lf);
			sbm.append("今すぐアプリケーションを再接続しますか？");
			YesNoDialog dlg = new YesNoDialog(toolKit.getCompoFactory(), sbm.toString(), "確認");
			dlg.showDialog(parent);
			if(dlg.isOK()){
				toolKit.getCommandPost().post(rateSpeedChange.create());
			}
		}
	}
	
	/**
	 * お好み設定ダイアログを表示
	 * @param parent	親コンポーネント
	 */
	public void openDesignSettingDialog(Component parent, F1DesignMaster.ConfigGroup openConfig){
		F1DesignMaster dm = toolKit.getDesignMaster();
		DesignConfig config = new DesignConfig(toolKit, openConfig);
		config.showDialog(parent);
		if(config.isOK()){
			saveDesignConfig(dm, config, parent);
		}
	}
	
	/**
	 * お好み設定情報の保存を行います。
	 * @param fdm
	 * @param config
	 * @param parent
	 */
	protected void saveDesignConfig(F1DesignMaster fdm, DesignConfig config, Component parent){
		// CANCEL discards the edits. RIGHT_NOW saves them and also posts the color change command;
		// any other state saves without posting.
		if(DesignConfig.StateType.CANCEL == config.getConfirmState())
			return;
		
		HashMap<String, Color> curDesignMap = config.getDesignMap();
		Map<String, String> curTransparencyMap = config.getTransparencyMap();
		
		fdm.setDesignMap(curDesignMap);
		fdm.setTransparencyMap(curTransparencyMap);
		
		if(DesignConfig.StateType.RIGHT_NOW == config.getConfirmState()){
			toolKit.getCommandPost().post(colorDesignChange.create());
		}
	}

	/**
	 * 決済一括発注ボタンの表示変更<br>
	 * リッチ版注文・動作設定変更後に呼ばれる。
	 */
	protected void setCloseOneClickButton(){
	}


	/**
	 * 当日ロット数を初期化します。
	 */
	public void initTodayLotNum(int lotSum)
	{
		this.todayInfoPanel.initTodayLotNum(lotSum);
	}
	
	public void addTodayLotNum(Integer lot)
	{
		this.todayInfoPanel.updateTodayLotNum(lot);
	}
	

	/**
	 * 右クリックにチェックを入れるためのリスナ
	 *
	 */
	public class RClickListener extends MouseAdapter {
    	/*
    	 * 右クリックイベントが発生した時の処理
    	 *  @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
    	 */
		public void mouseClicked(MouseEvent e){
			if( e.getButton() == MouseEvent.BUTTON3 )	// 右クリック
			{
				// Reversing the order only makes sense when both values are shown, so the item is
				// enabled only then.
				itemTodayInfoReverse.setEnabled(
						itemTodaySpotProfit.isSelected() && itemTodayLotSum.isSelected());
				rcPopupMenu.show(e.getComponent(), e.getX(), e.getY());
			}
		}

	}


	class WindowMenuUpdater extends AbstractDynamicMDIMenu
	{
		ArrayList<Object[]> checkList = new ArrayList<Object[]>();

		public WindowMenuUpdater(ZMenu model){
			super(model);
		}

		public void buildCheckList(){
			// Records each menu button whose action command starts with "openWindow:", paired with
			// the frame type after the first colon. For example "openWindow:rich.rate" yields
			// "rich.rate". A button with a null command throws here.
			for(Component comp : this.menu.getJMenu().getMenuComponents()){
				if(!(comp instanceof AbstractButton))
					continue;
				AbstractButton btn = (AbstractButton)comp;
				String cmd = btn.getActionCommand();
				if(!cmd.startsWith("openWindow:"))
					continue;
				String[] ary = cmd.split(":");
				this.checkList.add(new Object[]{btn, ary[1]});
			}
		}

		protected void updateMenu(ZMenu model)
		{
			for(Object[] obj : this.checkList){
				AbstractButton btn = (AbstractButton)obj[0];
				String type = obj[1].toString();
				// A window item is checked when the current tab holds at least one frame of its
				// type.
				btn.setSelected(desktop.currentTab().searchFramesByType(type).length > 0);
			}
		}
	}

	/**
	 * 起動完了後の画面（お知らせ情報、ユーザー（口座）情報）を表すクラス
	 *
	 */
	class HeaderTitlePage implements BasicKaikeiCenter.AccountListener
	{
		RichMainHeader headerTitleComp;


		F1AccountModule f1AccountModule;

		private final String[] infos = new String[3];

		/**
		 * ヘッダーコンポーネントを生成し、口座情報のリスナとして登録します
		 */
		public HeaderTitlePage()
		{
		
			headerTitleComp = toolKit.getCompoFactory().createMainHeader(
					
					oshirase,
					gcomchart,
					economyindex,
					gaikaNextBinary,
					mypage,
					openAccount,
					pitatec,
					rank,
					todayInfoPanel
					);
	
			// Registering as an account listener keeps this header referenced by the kaikei
			// center; nothing here removes it.
			toolKit.getKaikeiCenter().addAccountListener(this);
		}

		/* (非 Javadoc)
		 * @see jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter.AccountListener#accountChanged(jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter.KaikeiResult)
		 */
		public void accountChanged(BasicKaikeiCenter.KaikeiResult result)
		{
			STCustomerAccountInfo info = result.getAccountInfo();
			if(info != null){
				ZNum awmSign = info.get("AWMSIGN");
				if(awmSign != null){
					// Values other than 0, 1 and 2 leave the current icon unchanged.
					switch(awmSign.intValue()){
					case 0:
						//マージンコールアイコンを消す
						headerTitleComp.setInfoIcon(null);
						break;
					case 1:	//証拠金維持率警戒ライン超過マージンコール
						headerTitleComp.setInfoIcon(UIManager.getIcon("Rich.MarginCall.a"));
						break;
					case 2:	//証拠金発生マージンコール
						headerTitleComp.setInfoIcon(UIManager.getIcon("Rich.MarginCall.b"));
						break;
					}
				}
			}
		}

		private void updateUserInfo()
		{
			ZPropertyDatabase db = toolKit.getPropertyDB();
			WebComManager wcm = toolKit.getWebComManager();
			F1TradeMaster tm = toolKit.getTradeMaster();
			final String LF = "    ";//左メッセージ表示('ログインしました・・・)と、その他左項目の間に、スペースを入れるための文字列("    ")を定義

			//代行店タイトルのZPropertyDatabaseからの取得
			String title = db.getProperty("Daiko.Title", "").toString();

			//代行店コードのZPropertyDatabaseからの取得
			String dco = db.getProperty("Daiko.DCCD", "").toString();

			//ユーザー情報出力用StringBuffer生成
			StringBuffer sb = new StringBuffer();

			//代行店タイトル表示部
			sb.append(title);
			// The separator goes after the title only if a title exists. The previous login date
			// is shown only when there is no title.
			if(!title.isEmpty())
				sb.append(LF);//代行店タイトルがあれば、代行店タイトルの後ろにスペースを入れる

			//口座名義表示部分
			String name = tm.getCustomerName();
			if(name != null && !name.isEmpty()){
				sb.append(name).append("様");
				sb.append("(");

				// The code in parentheses is the agent code when one is set, or else the login ID
				// from the session.
				if(dco != null && !dco.isEmpty()){
					sb.append(dco);
				}else{
					//口座コードの表示(wcmから得た情報を表示)
					sb.append(wcm.getSession().getLoginID());
				}
				sb.append(")");
			}else{
				if(dco != null && !dco.isEmpty()){
					sb.append(dco);
				}else{
					//口座コードの表示(wcmから得た情報を表示)
					sb.append(wcm.getSession().getLoginID());
				}
			}

			//決済順序表示
			StringBuffer ord = new StringBuffer();
			ord.append(LF).append("両建");
			ord.append(tm.getDefaultRyotate().toString());

			//前回ログイン日時の取得
			ZDate previousLoginString = tm.getLastLoginDateTime();

			//前回ログイン日時表示処理
			StringBuffer sb1 = new StringBuffer();
			if(title.isEmpty() && previousLoginString != null){
				sb1.append(LF).append("前回ログイン日：").append(previousLoginString);
			}

			//StringBufferへの表示内容の設定
			infos[0] = sb.toString();
			infos[1] = ord.toString();
			infos[2] = sb1.toString();

			//ヘッダーへのユーザー情報の表示
			setInfo(infos);
		}

		private void setInfo(String[] infos)
		{
			boolean ryo = toolKit.getTradeMaster().getDefaultRyotate().equals(F1TradeMaster.Ryotate.ARI);
			headerTitleComp.setInfoString(infos, ryo);
		}

		public JComponent getComponent()
		{
			return headerTitleComp;
		}

	}

	/**
	 * メインツールバー
	 */
	static class MainToolBarPage implements MouseListener
	{
		private ZMenuManager mm;
		private BasicCompoFactory cf;
		private JToolBar bar;
		private TableColumnInfo[] columnName;
		private List<String> viewList = new ArrayList<String>();

		public MainToolBarPage(F1RichToolKit toolKit){
			this.mm = toolKit.getMenuManager();
			this.cf = toolKit.getCompoFactory();
			bar = cf.createMainToolBar();
			initToolBarButton(toolKit);

			//右クリック表示
			bar.addMouseListener(this);
		}

		@SuppressWarnings("unchecked")
		private void initToolBarButton(F1RichToolKit toolKit) {

			bar.setFloatable(false);
			//表示すべきリスト
			List<String> viewToolbarNameList = new ArrayList<String>();
			//プロパティに登録してある物
			Object obj = toolKit.getPropertyDB().getProperty("Rich.OrderToolBar");
			if(obj == null){
				//属性なし
				//デフォルトツールバー
				columnName = toolKit.getTableManager().getColumnInfos("ToolBar");
				for(TableColumnInfo info : columnName){
					if(info == null)
						continue;
					if(!info.isDefHidden()){
						viewToolbarNameList.add(info.getCode());
					}
				}
			}else{
				//属性あり
				List<String> toolBarNameList = (List<String>)obj;
				for(String toolName : toolBarNameList){
					// Duplicate names in the stored list are dropped, keeping the first
					// occurrence.
					if(!viewToolbarNameList.contains(toolName)){
						viewToolbarNameList.add(toolName);
					}
				}
				//Rich.ToolBar.Rate.List2.Windowだけに絞って処理を入れ、他データは今までどおりの処理
				String keyName = "Rich.ToolBar.Rate.List2.Window";	//レートリスト2用キー
				//レートリスト置き換えフラグをチェック
				String flag = (String) toolKit.getPropertyDB().getProperty("Rich.ToolBar.Rate2.Flag", "false");

				//フラグがfalseの時はレートリスト2用キーを末尾に追加する
				if(flag.equals("false")){
					if(!viewToolbarNameList.contains(keyName)){
						viewToolbarNameList.add(keyName);
					}
				}
			}
			//フラグ変更
			toolKit.getPropertyDB().putSavableProperty("Rich.ToolBar.Rate2.Flag", "true");

			addMargin(cf.getMainToolBarStartSpace());
			int mainToolBarSpace = cf.getMainToolBarSpace();
			for(String name : viewToolbarNameList){
				//ツールバー表示時
				Action act = createAction(name);
				addBarButton(act);
				addMargin(mainToolBarSpace);
			}
			// 表示リストをメンバ変数に格納
			this.viewList = viewToolbarNameList;
		}

		private Action createAction(String name){
			RelayAction action = mm.createAction(name);
			action.addActionListener(mm);
			return action;
		}

		private void addMargin(int w){
			bar.add(Box.createHorizontalStrut(w));
		}

		private void addBarButton(Action action){
			AbstractButton btn = cf.createToolBarButton(action);
			// Each button has its own right-click listener, because clicks on a button do not
			// reach the bar's listener.
			btn.addMouseListener(new MouseAdapter(){
				public void mouseClicked(MouseEvent e){
					if( e.getButton() == MouseEvent.BUTTON3 ){
						showMenu(e);
					}
				}
			});
			bar.add(btn);
		}

		/**
		 * ツールバーコンポーネントを返す
		 * @return ツールバー
		 */
		public JComponent getComponent() {
			return bar;
		}

		public List<String> getViewList(){
			return viewList;
		}

		public void resetViewList(){
			this.viewList.clear();
		}

		public void addViewList(String tool){
			this.viewList.add(tool);
		}

		public void mouseClicked(MouseEvent e){
			if(e.getButton() == MouseEvent.BUTTON3){
				showMenu(e);
			}
		}

		public void showMenu(MouseEvent e){
			JPopupMenu menu = cf.createJPopupMenu();
			// ボタンのメニュー
			JMenuItem item = cf.createJMenuItem("");
			RelayAction action = mm.createAction("Rich.ToolBar.Setting");
			action.addActionListener(mm);
			item.setAction(action);
			menu.add(item);
			// The cast assumes the event source is a JComponent, either the bar or one of its
			// buttons.
			menu.show((JComponent)e.getSource(), e.getX(), e.getY());
		}

		public void mousePressed(MouseEvent e){
		}
		public void mouseReleased(MouseEvent e){
		}

		public void mouseEntered(MouseEvent e){
		}

		public void mouseExited(MouseEvent e){
		}
	}


	static class MainWindowLayout implements LayoutManager
	{
		static final String HEADER = "header";
		static final String DESKTOP = "desktop";
		static final String MDITAB = "mditab";
		static final String MENU = "menu";
		static final String ACCOUNT = "account";

		private Component header;
		private Component center;
		private Component tab;
		private Component menu;
		private Component account;

		private final Insets topInsets = new Insets(0, 8, 0, 8);

		/**
		 * Components are matched by constraint name; a name that matches none of the five
		 * constants is ignored, and a second add under the same name replaces the first.
		 */
		public void addLayoutComponent(String name, Component c)
		{
			if(name.equals(HEADER))
				header = c;
			if(name.equals(DESKTOP))
				center = c;
			if(name.equals(MDITAB))
				tab = c;
			if(name.equals(MENU))
				menu = c;
			if(name.equals(ACCOUNT))
				account = c;
		}

		/**
		 * Removed components stay referenced, so layout keeps using them.
		 */
		public void removeLayoutComponent(Component c)
		{
		}

		public Dimension preferredLayoutSize(Container target)
		{
			return calcLayoutSize(target, 0);
		}

		public Dimension minimumLayoutSize(Container target)
		{
			return calcLayoutSize(target, 1);
		}

		/**
		 * type 0 sums preferred sizes and any other value sums minimum sizes. All five components
		 * must have been added with their names before this runs, or it throws a
		 * NullPointerException.
		 */
		private Dimension calcLayoutSize(Container parent, int type)
		{
			Dimension minimumSizeHeader = null;
			Dimension minimumSizeCenter = null;
			Dimension minimumSizeTab = null;
			Dimension minimumSizeMenu = null;
			Dimension minimumSizeAccount = null;
			Insets insets = parent.getInsets();

			if(type == 0){
				minimumSizeHeader = header.getPreferredSize();
				minimumSizeAccount = account.getPreferredSize();
				minimumSizeMenu = menu.getPreferredSize();
				minimumSizeTab = tab.getPreferredSize();
				minimumSizeCenter = center.getPreferredSize();
			}else{
				minimumSizeHeader = header.getMinimumSize();
				minimumSizeAccount = account.getMinimumSize();
				minimumSizeMenu = menu.getMinimumSize();
				minimumSizeTab = tab.getMinimumSize();
				minimumSizeCenter = center.getMinimumSize();
			}

			// The tab's width is not part of the maximum; only account, header, menu and desktop
			// widths decide the width.
			int width = Math.max(Math.max(Math.max(minimumSizeAccount.width, minimumSizeHeader.width), minimumSizeMenu.width), minimumSizeCenter.width);
			int height = minimumSizeAccount.height + topInsets.top + topInsets.bottom + minimumSizeMenu.height + minimumSizeTab.height + minimumSizeCenter.height + minimumSizeHeader.height;

			return new Dimension(width + (insets.left + insets.right), height + (insets.top + insets.bottom));
		}

		public void layoutContainer(Container parent)
		{
			Dimension preferredSize = null;

			//マージン
			Insets insets = parent.getInsets();

			//計算
			int x = insets.left;
			int y = insets.top;
			int w = parent.getWidth() - (insets.left + insets.right);
			// Only the bottom inset is subtracted here; the top inset is already counted in y,
			// which is taken off h together with the tab height before the desktop is sized.
			int h = parent.getHeight() - insets.bottom;

			preferredSize = account.getPreferredSize();
			// The account area takes its preferred height plus the top and bottom of topInsets,
			// both 0 here, so with a 40px summary the next row starts 40px lower. The variable
			// holds a height despite its name.
			int locX = preferredSize.height + topInsets.top + topInsets.bottom;

			//ヘッダーの配置
			preferredSize = header.getPreferredSize();
			header.setBounds(x, y, w, preferredSize.height);
			y += preferredSize.height;

			//メニューの配置
			preferredSize = menu.getPreferredSize();
			menu.setBounds(x, y, w, preferredSize.height);
			y += preferredSize.height;

			//口座サマリの配置
			preferredSize = account.getPreferredSize();
			account.setBounds(x, y, w, preferredSize.height);
			y += locX;

			int preferredHeightTab = tab.getPreferredSize().height;
			// The desktop gets whatever height is left once header, menu, account and tab rows are
			// placed. Example: parent 700 high, header 30, menu 20, account 40, tab 25 leaves 585;
			// if the rows exceed the parent this goes negative.
			h -= (y + preferredHeightTab);

			//タブの配置とセンターの配置
			center.setBounds(x, y, w, h);
			y += h;

			preferredSize = tab.getPreferredSize();
			// The tab strip is placed below the desktop, so it sits at the very bottom of the
			// container.
			tab.setBounds(x, y, w, preferredHeightTab);
		}

	}

	/**
	 * 証拠金情報のサマリコンポーネント
	 * 警戒・ロスカットラインの設定、その色情報の設定
	 */
	protected class AccountSummary
	{

		private WarrantyMoneySummary summary;

		AccountSummary()
		{
			summary = new WarrantyMoneySummary(toolKit);
			F1TradeMaster tm = toolKit.getTradeMaster();
			ProhibitTimeManager ptm = tm.getProhibitTimeManager();
			ZTNumber alertRatio = tm.getAlertRatio();
			// Alert and losscut lines default to 100 when the trade master has no ratio.
			int alert = 100;
			if (alertRatio != null) {
				alert = alertRatio.intValue();
			}
			ZTNumber losscutRatio = tm.getLosscutLevel();

			// When the daytime loss-cut level is disabled, the losscut level is ignored and the
			// losscut ratio is used instead.
			if(losscutRatio != null && ptm != null && ptm.isdaytimeLcLevelDisabled()){
				//日中のロスカットレベルが無効な場合はロスカット比率を使用する
				losscutRatio = null;
			}

			if(losscutRatio == null) {
				losscutRatio = tm.getLosscutRatio();
			}
			int losscut = 100;
			if (losscutRatio != null) {
				losscut = losscutRatio.intValue();
			}

			//警戒・ロスカットラインを設定
			summary.setValidRateBackgroundColor(alert, Color.YELLOW);
			summary.setAlertRatio(alert);
			summary.setValidRateBackgroundColor(losscut, Color.RED);
			summary.setLosscutRatio(losscut);
		}

		public void dispose(){
			summary.dispose();
		}

		public JComponent getComponent()
		{
			return summary;
		}
	}
}
