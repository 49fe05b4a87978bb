/*
 * Shows a table of account totals per currency pair in an MDI frame, with a toolbar of close-order
 * buttons. The enabled state of these buttons follows the selected row. Selecting a row, or any
 * UPDATE event from the table model, recomputes which close, sell-close and buy-close buttons are
 * enabled; a right click also shows the popup menu with matching items. Commands from buttons and
 * menus reach actionPerformed or the sell/buy handlers. These gather the positions of the selected
 * row's pair from the position DB and open the matching order form through the order-form service.
 * Column layout, table settings and open order forms are saved by createFukugenParam and restored
 * in the constructor, with restored forms built later on the event thread.
 */
package jp.co.renrinia.forex1.rich.account;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.ZMenu;
import jp.co.renrinia.forex1.basic.swing.ZMenuManager;
import jp.co.renrinia.forex1.basic.swing.ZToolBar;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.OrderConfigDialog.UseSign;
import jp.co.renrinia.forex1.rich.orderform.OrderFormFukugenManager;
import jp.co.renrinia.forex1.rich.swing.ToolBarArrowButton;
import jp.co.renrinia.forex1.rich.table.TableColumnMaster;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.table.TradeTableSelectionEvent;
import jp.co.renrinia.forex1.rich.table.TradeTableSelectionListener;
import jp.co.renrinia.forex1.rich.table.WarrantyTableModel;
import jp.co.renrinia.forex1.rich.table.WarrantyTableSet;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.ExecSign;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.OrderType2;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.TradeSign;
import jp.co.renrinia.forex1.rich.trade.STCommodityProfitInfo;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;
import jp.co.renrinia.mdi.FrameContents;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.mdi.WindowHandle;

public class WarrantyPairAccountPage implements FrameContents,
                                                ActionListener,
                                                TableModelListener,
                                                TradeTableSelectionListener {

	private F1RichToolKit toolKit;
	private JPanel panel;
	private final BasicCompoFactory cf;

	private final TableManager tableManager;
	private WarrantyTableModel model;
	protected WarrantyTableSet tableSet;

	private JPanel mainPanel;
	private JComponent northPanel;
	/**
	 * Null until the first resetOneClickButton; each later call removes the previous box from
	 * northPanel before adding a new one, so the toolbar row holds one copy.
	 */
	private JComponent oneClickBtnPanel;

	/**
	 * Command keys the one-click toggle button alternates between: the start key shows the
	 * instant-close buttons in the table, the end key hides them.
	 */
	private final String closeOneClickStartStr = "TradePage.CloseOneClickStart";
	private final String closeOneClickEndStr = "TradePage.CloseOneClickEnd";
	/**
	 * Command for the toggle button built next; null means the next build begins with the start
	 * key.
	 */
	private String bakButtonKey; // ワンクリック発注ボタンのキー

   	/**
   	 * Saved column and table-setting strings from the restore parameter, or null; createSouthPanel
   	 * reads them, so they are assigned before it runs.
   	 */
   	private final String fukugenColumnParam;
  	private final String fukugenTableSetting;

  	// 決済ボタン群
  	private AbstractButton closeBtn; // 関連する建玉を全て決済するボタン
  	private ToolBarArrowButton sellCloseBtn; // 関連する売建玉を全て決済するボタン
  	private ToolBarArrowButton buyCloseBtn;  // 関連する買建玉を全て決済するボタン
  	private AbstractButton allCloseBtn; // 現在保有する建玉を全て決済するボタン

  	/**
  	 * Replaced by the factory's margin in createNorthPanel.
  	 */
  	private int toolBarMargin=3; // ツールバーボタン間のマージン

  	/**
  	 * Both handlers exist before createNorthPanel runs, because its arrow buttons are bound to
  	 * them.
  	 */
  	private SellCloseHandler sellHandler;
  	private BuyCloseHandler buyHandler;

  	protected OrderFormFukugenManager orderFormList; // 発注フォームマネージャ

 	/** コンストラクタ */
 	public WarrantyPairAccountPage(final F1RichToolKit toolKit, FukugenParam fukugenParam) {
		this.toolKit = toolKit;

		TableColumnMaster master = toolKit.getTableColumnMaster();

		orderFormList = new OrderFormFukugenManager(toolKit);

		cf = toolKit.getCompoFactory();
		tableManager = toolKit.getTableManager();
		panel = new JPanel(new BorderLayout(0,0));
		panel.setOpaque(false);
		sellHandler = new SellCloseHandler();
		buyHandler = new BuyCloseHandler();

		northPanel = createNorthPanel();

		model = createTableModel(toolKit);
		// The cast relies on the manager building a WarrantyTableSet for the "Warranty" key;
		// otherwise a ClassCastException is thrown.
		tableSet = (WarrantyTableSet)tableManager.createZTableSet("Warranty", model);

        // With a restore parameter, order forms are restored and the master's view list applies
        // only if neither column nor table setting was saved; without one, a non-empty master list
        // always applies.
        if(fukugenParam != null ){
			fukugenColumnParam = (String)fukugenParam.get("column");
			fukugenTableSetting = (String)fukugenParam.get("tableSetting");
			orderFormList.setPacks(fukugenParam); // 発注フォーム復元
			// カラムコードがセーブされていない場合, マスタの表示カラムを使用
			if ((fukugenColumnParam == null) && (fukugenTableSetting == null) &&
					master != null && master.getWarrantyPairViewList() != null && master.getWarrantyPairViewList().size() != 0) {
				List<String> viewTableSet = master.getWarrantyPairViewList();
				tableSet.getModel().setViewColumnCodes(viewTableSet.toArray(new String[viewTableSet.size()]));
			}
        }else{
			fukugenColumnParam = null;
			fukugenTableSetting = null;
			if (master != null && master.getWarrantyPairViewList() != null && master.getWarrantyPairViewList().size() != 0) {
				List<String> viewTableSet = master.getWarrantyPairViewList();
				tableSet.getModel().setViewColumnCodes(viewTableSet.toArray(new String[viewTableSet.size()]));
			}

        }

		 // Must follow the table set and the restore fields, since createSouthPanel reads both.
		 JPanel southPanel = createSouthPanel();
		 mainPanel = new JPanel(new BorderLayout(0,3));
		 mainPanel.setOpaque(false);
		 mainPanel.add(northPanel, BorderLayout.NORTH);
		 mainPanel.add(southPanel, BorderLayout.CENTER);
		 panel.add(mainPanel);

		 // 600 and 300 are passed as the defaults for the property lookups.
		 Integer w = (Integer)toolKit.getPropertyDB().getProperty("Account.def.width", 600);
		 Integer h = (Integer)toolKit.getPropertyDB().getProperty("Account.def.height", 300);
		 Dimension d = new Dimension(w.intValue(), h.intValue());
		 panel.setPreferredSize(d);

		 tableSet.createTablePopupMenu("WarrantyPairAccountPage.RClick.Menu", this);
		 tableSet.createTableHeaderPopupMenu("WarrantyPairAccountPage.Header.RClick.Menu", this);

		 ZMenuManager manager = toolKit.getMenuManager();
		 // Two menus from the same definition, each bound to a different handler, so identical
		 // item commands go to sell-side or buy-side handling.
		 ZMenu sellMenu = manager.createZMenu("CloseOrderPage.Menu",sellHandler);
		 ZMenu buyMenu = manager.createZMenu("CloseOrderPage.Menu",buyHandler);

		 RelayAction sAction = manager.createAction("TradePage.SellPackageCloseOrder");
		 RelayAction bAction = manager.createAction("TradePage.BuyPackageCloseOrder");

		 // 売り/買いパッケージ決済メニューセットアップ
		 sellMenu.getJMenu().setAction(sAction);
		 buyMenu.getJMenu().setAction(bAction);
		 Color c = cf.getColor("menuItemForeground");
		 sellMenu.getJMenu().setForeground(c);
		 buyMenu.getJMenu().setForeground(c);
		 tableSet.getPopupMenu().addItem(sellMenu, "SellPackKageCloseOrder");
		 tableSet.getPopupMenu().addItem(buyMenu, "BuyPackKageCloseOrder");

		 // 復元した発注フォームを後から構築する
		 SwingUtilities.invokeLater( new Runnable(){
			 public void run(){
				 orderFormList.buildPacks(toolKit.getMainWindowComponent());
			 }
		 });
	}

 	protected JComponent createNorthPanel() {
		 Box.createHorizontalBox();
		 ZToolBar toolBar = toolKit.getCompoFactory().createZToolBar();
		 toolBar.setFocusable(false);
		 // 各ボタン
		 closeBtn = createButton(null,"TradePage.CloseOrder");
		 sellCloseBtn = cf.createToolBarArrowButton("TradePage.SellPackageCloseOrder", "CloseOrderPage.Menu",sellHandler);
		 buyCloseBtn = cf.createToolBarArrowButton("TradePage.BuyPackageCloseOrder", "CloseOrderPage.Menu", buyHandler);
		 // 初期状態は無効
		 closeBtn.setEnabled(false);
		 sellCloseBtn.setEnabled(false);
		 buyCloseBtn.setEnabled(false);

		 toolBar.add(closeBtn);
		 toolBar.add(sellCloseBtn);
		 toolBar.add(buyCloseBtn);

		 // Not placed in the toolbar here; resetOneClickButton adds it. Minimum and maximum are
		 // pinned to the preferred size so the box layout never stretches it.
		 allCloseBtn = createButton(null,"TradePage.AllCloseOrder");
		 allCloseBtn.setMinimumSize(allCloseBtn.getPreferredSize());
		 allCloseBtn.setMaximumSize(allCloseBtn.getPreferredSize());
		 allCloseBtn.setFocusable(false);

		 toolBarMargin = cf.getZToolbarMargin();

		 JComponent box = Box.createHorizontalBox();
		 box.add(toolBar);
		 // The one-click box is appended after this glue, so it sits at the right end of the row.
		 box.add(Box.createHorizontalGlue());
		 return box;
	 }

	 /**
	  * A null name falls back to "ToolBarButton". The page listens on the created action, so
	  * clicks reach actionPerformed with that command.
	  */
	 protected AbstractButton createButton(String name, String command){
		 if(name == null)
			name = "ToolBarButton";
		 AbstractButton b = cf.createButton(this, name);
		 RelayAction a = toolKit.getMenuManager().createAction(command);
		 b.setAction(a);
		 a.addActionListener(this);
		 return b;
	 }

	 /**
	  * Rebuilds the right-hand box: margin, all-close button and, when the one-click option is
	  * USE, a toggle button for bakButtonKey. Example: option on, first call builds a start-key
	  * button; clicking it shows instant-close, stores the end key and rebuilds, so the new button
	  * carries the end key.
	  */
	 public void resetOneClickButton() {
		 // オプションで，ワンクリック発注ボタンの表示/非表示が切り替わった
		if (oneClickBtnPanel != null){
			 northPanel.remove(oneClickBtnPanel);
		}
		oneClickBtnPanel = Box.createHorizontalBox();
		oneClickBtnPanel.setAlignmentY(Component.TOP_ALIGNMENT);
		oneClickBtnPanel.add(Box.createHorizontalStrut(toolBarMargin)); // 常にツールバーボタンの右側にマージン
		oneClickBtnPanel.add(allCloseBtn); // 現在保有する全ての建玉を決済ボタン
		if(toolKit.getTradeMaster().getCloseOneClickUse() == UseSign.USE) {
			if(bakButtonKey == null) // 初回構築
				bakButtonKey = closeOneClickStartStr;
			AbstractButton btn = createButton("ToolBarButton2", bakButtonKey);
			btn.setFocusable(false);
			oneClickBtnPanel.add(Box.createHorizontalStrut(toolBarMargin));
			oneClickBtnPanel.add(btn);
		}else{ // 非表示の場合
			 // With the option off, the key is cleared so re-enabling starts over from the start
			 // key, and any shown instant-close buttons are hidden.
			 bakButtonKey = null;
			 if(tableSet.isSokuKessaiBtnVisible()){
				tableSet.setSokuKessaiBtnVisible(false);
			 }
		}
		northPanel.add(oneClickBtnPanel);
		// Needed because components were swapped after layout had already run.
		panel.revalidate();
		panel.repaint();

	}

	protected WarrantyTableModel createTableModel(F1RichToolKit toolKit){
		return new WarrantyTableModel(toolKit.getKaikeiCenter());
	}

	protected JPanel createSouthPanel(){
		JPanel southPanel = new JPanel(new BorderLayout(5,0));
		southPanel.setOpaque(false);

	    tableSet.loadColumnInformation(fukugenColumnParam);
	    tableSet.loadTableSetInfo(fukugenTableSetting);
		tableSet.addTradeTableSelectionListener(this);
		model.addTableModelListener(this);
		JScrollPane scpane = (JScrollPane)tableSet.getComponent();
		// 表示領域の高さは6行分から5を引いた値
		Dimension d = tableSet.getTable().getPreferredSize();
		// Example: a row height of 20 gives a viewport 115 pixels high.
		d.height = tableSet.getTable().getRowHeight() * 6 - 5;
		scpane.getViewport().setPreferredSize(d);

		southPanel.add(scpane);
		return southPanel;
	}

	 // MDI、設定DBへのクローズ反映
	 public void dispose() {
		 // カラムを保存
		 tableSet.putTableColumnMaster(tableSet.getCallPageName(), tableSet.getModel().getViewColumnCodes());
		 // 画面クローズに伴う発注フォーム破棄
		 orderFormList.dispose();
		 tableSet.dispose();
	 }

    /**
     * Enables sell-close and buy-close when the selected row has positions on that side, and close
     * when either does. Example: 2 sell positions and 0 buy give sell on, buy off, close on. Row
     * data of null leaves the buttons unchanged; no selection disables all three.
     */
    public void tableSelected(TradeTableSelectionEvent event) {
		int row = tableSet.getTable().getSelectedRow();
		if(row>=0){
		    STCommodityProfitInfo warr=model.getRowData(row);
			if(warr != null){
			    sellCloseBtn.setEnabled(warr.getSellPositionCount() > 0);
			    buyCloseBtn.setEnabled(warr.getBuyPositionCount() > 0);
			    closeBtn.setEnabled((sellCloseBtn.isEnabled() || buyCloseBtn.isEnabled()));
			}
		}else{
			sellCloseBtn.setEnabled(false);
			buyCloseBtn.setEnabled(false);
			closeBtn.setEnabled(false);
		}

		// メニューを出す (クリック種別3: ポップアップ)
		if(event != null && event.getEventOccurredClickType() == 3){
			ZMenu zpm = tableSet.getPopupMenu();
			if(zpm == null)
				return;
			JMenu m = zpm.getJMenu();
		    for(int i = 0; i < m.getItemCount(); i++){
		    	JMenuItem it = m.getItem(i);
		    	if(it == null)
		    		continue;
		    	// Items are matched by command; sell and buy items follow the arrow buttons'
		    	// main-button state, and other items are left as they are.
		    	if(it.getActionCommand().equals("TradePage.SellPackageCloseOrder"))
		    		it.setEnabled(sellCloseBtn.isMainButtonEnabled());
		    	else if(it.getActionCommand().equals("TradePage.BuyPackageCloseOrder"))
		    		it.setEnabled(buyCloseBtn.isMainButtonEnabled());
		    	else if(it.getActionCommand().equals("CloseOrder.NARIYUKI"))
		    		it.setEnabled(closeBtn.isEnabled());
		    }
		    Component f = SwingUtilities.getWindowAncestor(getComponent());
		    // The popup opens at the window's current mouse position; nothing is shown when the
		    // mouse is outside the window.
		    if(f.getMousePosition() != null)
		    	zpm.showPopup(f, f.getMousePosition());
		}
	}

	public void tableChanged(TableModelEvent e) {
		// Only UPDATE events re-evaluate the buttons; inserts and deletes do not.
		if(e.getType()== TableModelEvent.UPDATE)
			tableSelected(null);
	}

	public void actionPerformed(ActionEvent e) {
        String command=e.getActionCommand();

        if(e.getActionCommand().equals("Rich.TableColumnChoose"))
        	tableSet.fireCornerBtnHandler(e);

        // The script form is added to orderFormList, so it is saved and disposed with the page.
        if(command.equals("TradePage.AllCloseOrder")){
    		//保証金建玉一括決済発注
            orderFormList.addOrderForm(toolKit.getOrderFormService().createPerfectlySettleScript(toolKit.getMainWindowComponent()));
        }

        // Collects every position of the selected row's pair, both sides; nothing opens without a
        // selection or when no position matches.
        if(command.equals("TradePage.CloseOrder")){
        	// 全売/買建玉 通貨=table の建玉を決済
        	int row = tableSet.getSelectedRow();
        	if(row < 0)
        		return;
        	STCommodityProfitInfo warr = model.getRowData(row);
        	STCurPair curPair = (STCurPair)warr.getCommodity();
        	STPositionInfo[] totalPos = toolKit.getPositionDB().getPositions();
        	ArrayList<STPositionInfo> sameCurList = new ArrayList<STPositionInfo>();
        	for(STPositionInfo pos:totalPos){
        		if(pos.getCurrencyPair().equals(curPair))
        			sameCurList.add(pos);
        	}
        	STPositionInfo[] posList = sameCurList.toArray(new STPositionInfo[0]);
        	if(posList.length <1)
        		return;
			toolKit.getOrderFormService().openIntensiveCloseOrderForm(toolKit.getMainWindowComponent(), posList);
        }

		// The key is switched before the rebuild, so the new button carries the opposite command;
		// after this branch the command still equals the start key, so the next check does not
		// also fire.
		if(command.equals(closeOneClickStartStr)){
			// 即決済ボタンが表示された
			tableSet.setSokuKessaiBtnVisible(true);
			bakButtonKey = closeOneClickEndStr;
			resetOneClickButton();
		}

		if(command.equals(closeOneClickEndStr)){
			// 即決済ボタンが非表示になった
			tableSet.setSokuKessaiBtnVisible(false);
			bakButtonKey = closeOneClickStartStr;
			resetOneClickButton();
		}
	}

	/**
	 * Filters positions by the selected pair and the side ts. Only commands starting with
	 * "CloseOrder." pick an order type from their last dot-separated part: "CloseOrder.SASI" gives
	 * STOP with the ExecSign for "SASI", "CloseOrder.OCO" gives OCO with a null ExecSign, unlisted
	 * names give TIME. Other commands leave the type null and open the plain package form.
	 */
	private void openClosePage(String command, TradeSign ts){
    	// 関連する売/買建玉を全て決済
    	int row = tableSet.getSelectedRow();
    	if(row < 0)
    		return;
    	STCommodityProfitInfo warr = model.getRowData(row);
    	STCurPair curPair = (STCurPair)warr.getCommodity();
    	STPositionInfo[] totalPos = toolKit.getPositionDB().getPositions();
    	ArrayList<STPositionInfo> sameCurList = new ArrayList<STPositionInfo>();
    	for(STPositionInfo pos:totalPos){
    		if(pos.getCurrencyPair().equals(curPair) && pos.getTradeSign().equals(ts))
    			sameCurList.add(pos);
    	}
    	STPositionInfo[] posList = sameCurList.toArray(new STPositionInfo[0]);
    	if(posList.length < 1)
    		return;
    	OrderType2 ot2 = null;
    	ExecSign es = null;
		if(command.startsWith("CloseOrder.")){
	    	String[] splitCommand = command.split("[.]");
	    	String cmdName = splitCommand[splitCommand.length-1];
	    	if(cmdName.equals("NARIYUKI")||cmdName.equals("STREAM")){
	    		ot2 = OrderType2.MARKET;
	    		es = convExecSign(cmdName);
	    	}else if(cmdName.equals("SASI")||cmdName.equals("CSASI")||cmdName.equals("TRAIL")){
	    		ot2 = OrderType2.STOP;
	    		es = convExecSign(cmdName);
	    	}else if(cmdName.equals("OCO")){
	    		ot2 = OrderType2.OCO;
	    	}else{
	    		ot2 = OrderType2.TIME;
	    		es = convExecSign(cmdName);
	    	}
		}
		if(ot2 == null)
			toolKit.getOrderFormService().openPackageCloseOrderForm(toolKit.getMainWindowComponent(), posList);
		else
			toolKit.getOrderFormService().openPackageCloseOrderForm(toolKit.getMainWindowComponent(), posList, ot2, es);
	}

	// コマンド名からExecSignへの変換
	private ExecSign convExecSign(String name){
		try{
			// Any exception, such as a name with no matching constant, yields null instead.
			return ExecSign.valueOf(name);
		}catch(Exception ex){
			return null;
		}
	}

	public JComponent getComponent() {return panel;}

	public String getTitle() {return "通貨ペア別照会";}

	/**
	 * Uses the same "column" and "tableSetting" keys the constructor reads back.
	 */
	public FukugenParam createFukugenParam(){
		FukugenParam par = new FukugenParam();
		par.put("column", tableSet.saveColumnInformation());
		par.put("tableSetting", tableSet.saveTableSetInfo());
		orderFormList.createPacks(par);
		return par;
	}

	public void frameOpend(WindowHandle handle) {}

	public void pause(boolean isPause){
		// Resuming rebuilds the one-click area so option changes made while paused take effect.
		if(!isPause){
			resetOneClickButton();
		}
	}

	public void start(){
		resetOneClickButton();
	}

	public ZMenu getOptionMenu(){return null;}
	public ActionListener getDesignSettingListener(){return null;}
	public ActionListener getVolatilityToolListener(){return null;}
	public boolean needComponentListener(){return false;}

	public ZMenu getHelpMenu(){return null;}

	/**
	 * Commands ending in ".Arrow" open the sell button's dropdown; any other command opens a
	 * package close for sell positions of the selected pair.
	 */
	private class SellCloseHandler implements ActionListener{
		public void actionPerformed(ActionEvent e){
        	String c=e.getActionCommand();
        	if( c.endsWith(".Arrow") ){
				sellCloseBtn.showPopup();
        	}else{
	        	openClosePage(c,TradeSign.SELL);
        	}
		}
	}

	/**
	 * Same routing as the sell handler, but for the buy button and buy positions.
	 */
	private class BuyCloseHandler implements ActionListener{
		public void actionPerformed(ActionEvent e){
        	String c=e.getActionCommand();
        	if( c.endsWith(".Arrow") ){
	        	buyCloseBtn.showPopup();
        	}else{
	        	openClosePage(c,TradeSign.BUY);
        	}
		}
	}

}
