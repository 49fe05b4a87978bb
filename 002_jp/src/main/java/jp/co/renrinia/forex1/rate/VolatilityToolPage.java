/*
 * Builds and runs the volatility tool window. The window holds a per-pair volatility table, a
 * currency-strength table next to a JavaFX strength chart, and an HTML note panel, all stacked in
 * a layered pane. The constructor decides access from the customer rank and the business day. It
 * restores or defaults the pair list, the hide flags and the bar type, creates chart price-data
 * keys for every real pair, and either starts a new VolatilityCalcManager or resumes the shared
 * one. The manager calls updateData back; once curpairChanged has set readyFlag, updateData
 * refreshes both tables and redraws the chart on the JavaFX thread. Menu commands that change the
 * pairs or the bar type stop the calculation, rebuild the keys and restart it, and pause, dispose
 * and createFukugenParam follow the MDI frame lifecycle.
 */
package jp.co.renrinia.forex1.rate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.ZButtonIcon;
import jp.co.renrinia.forex1.basic.swing.ZMenu;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyVolatilityMaster;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyVolatilityMaster.AllCPair;
import jp.co.renrinia.forex1.basic.trade.STCurrency;
import jp.co.renrinia.forex1.chart.F1ChartConst.AshiValue;
import jp.co.renrinia.forex1.rate.autoupdate.IVolatilityDataUpdateListener;
import jp.co.renrinia.forex1.rate.autoupdate.VolatilityCalcManager;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.design.F1ToolDesignMaster;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.dialog.RateCurPairChooser;
import jp.co.renrinia.forex1.rich.dialog.ToolDesignConfig;
import jp.co.renrinia.forex1.rich.dialog.YesNoDialog;
import jp.co.renrinia.forex1.rich.table.CurPairSequenceMaster;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.mdi.FrameContents;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.mdi.MDITab.MDIFrame;
import jp.co.renrinia.mdi.WindowHandle;
import jp.co.renrinia.zodia.chart.basic.LayerLayout;
import jp.co.renrinia.zodia.chart.basic.data.ChartDatabaseKey;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.cmdpost.CommandTemplate;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;

/**
 * Acts as MDI frame contents, as the listener for its own option menu (commands arrive in
 * actionPerformed), and as the calculation manager's update listener through updateData.
 */
public class VolatilityToolPage implements FrameContents,ActionListener,IVolatilityDataUpdateListener{
	
	protected final F1RichToolKit toolKit;
	private BasicCompoFactory factory;
	protected ZPropertyDatabase proDB;

	/**
	 * Sets the display order of the volatility table; this order is written to the sequence master
	 * on dispose and to the restore parameters as commodity codes.
	 */
	protected F1CurrencyVolatilityMaster.AllCPair[] curpairs; 
	protected STCurrency[] currencies;
	/**
	 * Holds null when the user has no access, so every use goes through getOptionMenu with a null
	 * check.
	 */
	private final ZMenu optionMenu;	
	protected WindowHandle handle;


	/**
	 * Either created by this page or taken from the subject manager, so it can outlive one page
	 * instance; it receives this page as its listener.
	 */
	private VolatilityCalcManager volatilityCalcManager;
	protected CurPairSequenceMaster curPairSequenceMaster;

	//データベースのキーリスト
	private ChartDatabaseKey[] tickDatabaseKeyList;
	/**
	 * Parallel to culcResultSet.rCurrencyPairList: index i in this array and in
	 * tickDatabaseKeyList refers to the same real pair, holding the selected-bar key here and the
	 * tick key there.
	 */
	private ChartDatabaseKey[] databaseKeyList;


	//拡張フラグ
	private boolean createFlg = false;
	
	//チャートを描画していいかどうか
	private boolean readyFlag = false;

	//独自の計算クラス（保有している全データ）
	private VolatilityToolDataModel culcResultSet;

	//ランクがDかどうか
	private String rank = "";
	/**
	 * Gates the option menu, table enabling, strength-selection handling, the note text and the
	 * overlay label; set once in the constructor.
	 */
	private boolean useOKFlg = false;



	//テーブル
	private final VolatilityTableModel volaTableModel;
	/**
	 * Model for the currency-strength table, whose rows also drive which lines the strength chart
	 * shows.
	 */
	private final VolatilityStrengthTableModel volaTableStrongModel;
	private final TableManager tableManager;
	private final RateTableSet tableSet;
	private final RateTableSet tableSet2;
	/**
	 * Root component returned by getComponent; also the anchor used to find the host JFrame.
	 */
	private JPanel volatilityToolPanel;

	//通貨パワー
	private final VolatilityStrengthChart vsc;
	/**
	 * Created in setFukugenParam, so setFukugenParam must run before getTableClosePane attaches
	 * its listener.
	 */
	private AbstractButton hideTableBtn;
	private AbstractButton hideTextBtn;
	/**
	 * Replaced by a new instance inside notePanel(); the text toggle shows and hides that later
	 * instance.
	 */
	private JEditorPane jEditorPane = new JEditorPane("text/html","");
	private JPanel notePanel = new JPanel();
	private JPanel upperPanel ;
	private JPanel mainTablePanel;
	/**
	 * Shown while data is loading or recalculating and hidden by updateData once results arrive.
	 */
	private JLabel readPanel;

	public final static CommandTemplate colorDesignChange = new CommandTemplate("MainPage.ColorDesignChange");//デザインが変更されたとき
	
	
	//チャートのＮ足
	private AshiValue volaAshi;

	//選択
	private ArrayList<String> selectedList;
	/**
	 * Stays null until the strength table fires a selection event; createFukugenParam stores it as
	 * is.
	 */
	private ArrayList<String> fukugenSelectedList;
	
	//JavaFX
	private final JFXPanel chartPanel;

	//足種メニュー項目
	private JMenuItem volaAshiMenu;

	//看板文字の幅
	private int calcSkinLabelWidth(){
		// Returns the width of the host internal frame, else of the top-level frame, else the
		// stored default width (820 unless overridden). handle is only set in frameOpend, so a
		// call from the constructor always yields the default.
		JInternalFrame intenarFrame = null;
		JFrame frame = null;
		// The property value is cast to Integer, so a stored value of another type would throw
		// here.
		int replaceWidth =((Integer)toolKit.getPropertyDB().getProperty("Volatility.def.width",Integer.valueOf(820))).intValue();				
		if(handle != null){
			intenarFrame = ((MDIFrame) handle).getInternalFrame();
			frame = (JFrame)SwingUtilities.getWindowAncestor(volatilityToolPanel);
		}
		if (intenarFrame == null && frame == null) {
			return replaceWidth;
		} else {
			// Only an internal frame or only a window can be present here; the internal frame wins
			// when both exist.
			if(intenarFrame == null){
				return frame.getWidth();
			}
			return intenarFrame.getWidth();
		}
	}
	
	/**
	 * Steps run in a fixed order: access flags, then restore state (which also creates the hide
	 * buttons and picks volaAshi), then database keys, the calculation manager, the tables, the
	 * layout and finally the calculation start.
	 */
	public VolatilityToolPage(
			F1RichToolKit toolKit, FukugenParam fukugenParam,
			F1CurrencyVolatilityMaster.AllCPair[] curpairs, String menuName){
		
		this.toolKit = toolKit;
		this.factory = toolKit.getCompoFactory();
		this.proDB = toolKit.getPropertyDB();
		this.curPairSequenceMaster = toolKit.getCurPairSequenceMaster();

		//ランク反映
		rank = toolKit.getTradeMaster().getCustomerRank().name();
		// An empty rank name is treated as rank D.
		if(rank.length() == 0 || rank == null){
			rank = "D";
		}
		
		// The business-day string is compared lexicographically against a fixed cutoff string.
		// Before the cutoff every rank gets access; after it, only ranks other than D do.
		if(toolKit.getTradeMaster().getBusinessDay().toString().compareTo("19/04/01") < 0){
			useOKFlg = true;
		}else{
			if(!rank.equals("D")){
				useOKFlg = true;
			}
		}
		
		if(useOKFlg){
			// The menu is only created for users with access, with this page as its action
			// listener.
			optionMenu  = toolKit.getMenuManager().createZMenu(menuName,this);	
		}else{
			optionMenu = null;
		}

		// Must come before createDataBase, because createDataBase reads volaAshi to build the
		// bar-type keys.
		setFukugenParam(fukugenParam, curpairs);
		culcResultSet = toolKit.getVolatilityToolDataModel();
		
		//ＤＢ作成
		databaseKeyList = new ChartDatabaseKey[culcResultSet.rCurrencyPairList.length];
		tickDatabaseKeyList = new ChartDatabaseKey[culcResultSet.rCurrencyPairList.length];
		createDataBase();
		
		//計算クラス生成
		if(toolKit.getVolatilitySubjectManager().getVolacalcManager() == null){
			// This is the first instance, so a new manager is built around the shared data model
			// and the key arrays just filled.
			volatilityCalcManager = new VolatilityCalcManager(toolKit,culcResultSet, tickDatabaseKeyList,	databaseKeyList, this,volaAshi);
		}else{
			volatilityCalcManager = toolKit.getVolatilitySubjectManager().getVolacalcManager();
		}
		// A reused manager also gets the current access flag, because the flag may differ from the
		// one it was created with.
		volatilityCalcManager.setUseOKFlg(useOKFlg);

		tableManager = toolKit.getTableManager();
		volaTableModel = new VolatilityTableModel(toolKit,useOKFlg);
		// The returned table set is cast to RateTableSet, so the table manager must produce that
		// type for the "Volatility" name.
		tableSet = (RateTableSet) tableManager.createZTableSet("Volatility",volaTableModel);

		volaTableStrongModel = new VolatilityStrengthTableModel(toolKit.getCurrencyVolatilityMaster());
		//通貨パワーのテーブル生成	
		tableSet2 = (RateTableSet) tableManager.createZTableSet("VolatilityStrength",volaTableStrongModel);
		
		
		Dimension dim = null;	
		// The strength table gets a fixed preferred size of 139x201 pixels, widened to 154 on
		// macOS.
		int width =139;

		//osによって幅を調整
    	if(System.getProperty("os.name").toLowerCase()
    			.startsWith("mac")){
    		width =154;
    	}
	
                		dim = new Dimension(width,201);
		
		tableSet2.getComponent().setPreferredSize(dim);
		final JPanel panel2 = new JPanel();
		panel2.setLayout(new BorderLayout());
		// The table hide button sits to the left of the strength table; getTableClosePane relies
		// on hideTableBtn already existing.
		panel2.add(getTableClosePane(), BorderLayout.WEST);
		panel2.add(tableSet2.getComponent(), BorderLayout.CENTER);
		panel2.setOpaque(false);
		
		//権限なし
		if(!useOKFlg){
			// Without access, both tables and the strength table's row selection are disabled; the
			// overlay label added later also covers the content.
			tableSet.setTableSetEnabled(false);
			tableSet2.setTableSetEnabled(false);
			tableSet2.getTable().setEnabled(false);
		}
		
		//チャートパネル生成
		this.chartPanel = new JFXPanel();
		this.chartPanel.setPreferredSize(new Dimension(800, 600));

		vsc = new VolatilityStrengthChart(toolKit,tableSet2,chartPanel);
		// The JavaFX chart must be touched on the FX application thread. The first draw passes
		// false as the flag that showChart also receives from updateData.
		Platform.runLater(new Runnable() {

			@Override
			public void run() {
				vsc.showChart(culcResultSet, false,volaAshi);
			}
		});


		// Keeps the strength-table selection persisted and redraws the chart after each change.
		tableSet2.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			
			public void valueChanged(ListSelectionEvent e) {
                // If a drag or click leaves no rows selected, every row is reselected, from 0 to
                // rowCount-1, so the chart never ends up with an empty currency set.
                if(e.getValueIsAdjusting() && tableSet2.getTable().getSelectedRowCount()==0){
                    tableSet2.getTable().getSelectionModel().setSelectionInterval(0, tableSet2.getRowCount()-1);
                }else{
                	if( volaTableStrongModel.getRow() != null ){
                		
                		// Without access, the selection is pinned to the first eight rows: their
                		// codes are saved, rows 0 to 7 are reselected, and the method returns
                		// before the chart redraw.
                		if(!useOKFlg){
                			ArrayList<String> selected = new ArrayList<String>();
                			for(int i = 0 ; i < 8 ; i++){
                				// Column 0 is read as the currency code string; the table must
                				// have at least eight rows or getValueAt fails.
                				selected.add((String) tableSet2.getValueAt(i, 0));
                			}
                			fukugenSelectedList = selected;
                			toolKit.getPropertyDB().putSavableProperty("Volatility.StrengthSelected", selected);
                			
                			tableSet2.getTable().addRowSelectionInterval(0, 7);
                			return;
                		}else{
                			// With access, the codes of the selected rows are saved both for the
                			// restore parameters and as a savable property, so new windows start
                			// from the same selection.
                			ArrayList<String> selected = new ArrayList<String>();
                			int[] selectedRow = tableSet2.getTable().getSelectedRows();
                			for(int i = 0 ; i < selectedRow.length ; i++){
                				selected.add((String) tableSet2.getValueAt(selectedRow[i], 0));
                			}

                			fukugenSelectedList = selected;
                			toolKit.getPropertyDB().putSavableProperty("Volatility.StrengthSelected", selected);
                		}

                	}
                }

				// Redraws with flag true so showChart can apply the new selection to the existing
				// chart.
				Platform.runLater(new Runnable() {

					@Override
					public void run() {
						vsc.showChart(culcResultSet, true,volaAshi);
					}
				});
			}
		});

		//テーブルパネルとチャートを組み合わせたパネル
		final JPanel upperUpperPanel = new JPanel();
		upperUpperPanel.setLayout(new BorderLayout());
		upperUpperPanel.setBorder(BorderFactory.createEmptyBorder());
		upperUpperPanel.setOpaque(false);
		upperUpperPanel.add(panel2, BorderLayout.WEST);
		upperUpperPanel.add(chartPanel, BorderLayout.CENTER);
		// Fills mainTablePanel, which the upper panel and the table toggle both use.
		this.getVolatilityTablePanel();
		
		// The local variable and the notePanel field end up pointing to the same panel, because
		// notePanel() assigns the field and returns it.
		final JPanel notePanel = notePanel();
		
		readPanel = new JLabel("データ取得中...");
		readPanel.setOpaque(false);
		this.fixedFontSize(readPanel);
		final Color fg = factory.getColor("textFieldFGSelect");

		readPanel.setForeground(fg);
		
		upperPanel = new JPanel();
		upperPanel.setLayout(new BorderLayout());
		upperPanel.setBorder(BorderFactory.createEmptyBorder());
		upperPanel.setOpaque(false);
		
		// A table restored as hidden is never added here; the toggle listener adds it to the upper
		// panel when it is shown again.
		if (hideTableBtn != null && hideTableBtn.isSelected()) {
		} else {
			upperPanel.add(mainTablePanel, BorderLayout.WEST);
		}
		upperPanel.add(upperUpperPanel,BorderLayout.CENTER);
		upperPanel.add(getTextClosePane(), BorderLayout.SOUTH);
		// The loading label sits above the tables and chart so it is visible until the first
		// update.
		upperPanel.add(readPanel, BorderLayout.NORTH);
	
		//最大のパネル（上半分+説明）----------------------------------------------
		
		volatilityToolPanel = new JPanel();
		volatilityToolPanel.setLayout(new BorderLayout());
		volatilityToolPanel.setBorder(BorderFactory.createEmptyBorder());
		volatilityToolPanel.setOpaque(false);


		// A layered pane lets the restricted-access overlay label sit in a higher layer over the
		// normal content.
		JLayeredPane layeredPane = new JLayeredPane();
		layeredPane.setLayout(new LayerLayout());
		
		// The initial size comes from the stored properties, with defaults of 820x235.
		final Integer defWidth = ((Integer) toolKit.getPropertyDB().getProperty("Volatility.def.width", Integer.valueOf(820)));
		final Integer defHeight = ((Integer) toolKit.getPropertyDB().getProperty("Volatility.def.height", Integer.valueOf(235)));

		layeredPane.setPreferredSize(new Dimension(defWidth.intValue(), defHeight.intValue()));
		volatilityToolPanel.add(layeredPane,BorderLayout.CENTER);

		// As with the table, a note panel restored as hidden is left out and re-added by the text
		// toggle.
		if (hideTextBtn != null && hideTextBtn.isSelected()) {
		} else {
			volatilityToolPanel.add(notePanel,BorderLayout.SOUTH);
		}

		layeredPane.add(upperPanel,JLayeredPane.DEFAULT_LAYER);

		//レイヤー構造で上に被せること! 看板文字
		JLabel skinLabel = new JLabel ();
		// Without access, a label whose line-border thickness equals the panel width is placed in
		// the popup layer, so the border color fills and covers the content below. At construction
		// the width is the default, because handle is still null.
		if(!useOKFlg){
			skinLabel.setBorder(
					new LineBorder(
							toolKit.getCompoFactory().getColor("VolaSkinLabelBorder"),
							calcSkinLabelWidth()));
			layeredPane.add(skinLabel, JLayeredPane.POPUP_LAYER);
		}
		
		// Follows the same branch as the manager creation above: a new manager starts a first
		// calculation, while a shared one is restarted with this page registered as its listener.
		if(toolKit.getVolatilitySubjectManager().getVolacalcManager()==null){
			//第一回計算
			volatilityCalcManager.calcStart(tickDatabaseKeyList,databaseKeyList, volaAshi);
		}else{
			//再開
			volatilityCalcManager.calcReStart(this, tickDatabaseKeyList,databaseKeyList);
		}

		// 足種のメニュー項目を探して無効化する
		if(getOptionMenu() != null && getOptionMenu().getJMenu() != null){
			for(int j = 0; j < getOptionMenu().getJMenu().getItemCount(); j++){
				final JMenuItem item = getOptionMenu().getJMenu().getItem(j);
				if(item != null && "ボラティリティツールの足種  ".equals(item.getText())){
					volaAshiMenu = item;
					volaAshiMenu.setEnabled(false);
					break;
				}
			}
		}
	}
	


	/**
	 * For each real pair, creates a tick key and a key for the selected bar type, starts price
	 * data for both, and registers empty mid-rate lists keyed by commodity name. Synthetic pairs
	 * get empty value and time lists in both the bar-type and tick maps. Calling it again replaces
	 * the lists, which empties them.
	 */
	private void createDataBase() {
		for(int i =0 ; i < culcResultSet.rCurrencyPairList.length ; i++){

			// The slash is removed before lookup, so a pair written like USD/JPY is looked up as
			// USDJPY.
			final ChartDatabaseKey key = toolKit.getChartPriceDB().createKey(toolKit.getCurrencyMaster().getCurrencyPair(culcResultSet.rCurrencyPairList[i].replace("/", "")), ZCAshiType.ASHI_TICK, null);
			final ChartDatabaseKey key2 = toolKit.getChartPriceDB().createKey(toolKit.getCurrencyMaster().getCurrencyPair(culcResultSet.rCurrencyPairList[i].replace("/", "")), volaAshi.toZCAshiType(), null);

			toolKit.getVolatilityDatabase().startPriceData(key);
			toolKit.getVolatilityDatabase().startPriceData(key2);

			// Filling the same index keeps the tick array and the bar-type array aligned with
			// rCurrencyPairList.
			tickDatabaseKeyList[i] = key;
			databaseKeyList[i] = key2;

			//Mid値リスト作成
			ArrayList<Double> midMapList = new ArrayList<Double>();
			ArrayList<Double> midMapListTick = new ArrayList<Double>();

			// Lists are keyed by the commodity name from the key, not by the slash form used in
			// rCurrencyPairList.
			culcResultSet.getMidRateMap().put(key2.getCommodity().getName(), midMapList);
			culcResultSet.getMidRateMap_Tick().put(key.getCommodity().getName(), midMapListTick);
		}

		// Synthetic pairs have no price database, so only their data-model lists are prepared,
		// keyed by the list entry itself.
		for(int i =0 ; i < culcResultSet.vCurrencyPairList.length ; i++){
			ArrayList<Double> midMapList = new ArrayList<Double>();
			culcResultSet.getMidRateMap().put(culcResultSet.vCurrencyPairList[i], midMapList);

			ArrayList<String> midMapListTime = new ArrayList<String>();			
			culcResultSet.getMidRateTimeMap().put(culcResultSet.vCurrencyPairList[i], midMapListTime);

			ArrayList<Double> midMapListTick = new ArrayList<Double>();
			culcResultSet.getMidRateMap_Tick().put(culcResultSet.vCurrencyPairList[i], midMapListTick);
			
			ArrayList<String> midMapListTickTime = new ArrayList<String>();
			culcResultSet.getMidRateTimeMap_Tick().put(culcResultSet.vCurrencyPairList[i], midMapListTickTime);
		}
	}
	
	/**
	 * Despite the get prefix, builds mainTablePanel with the volatility table in its center and
	 * returns nothing.
	 */
	private void getVolatilityTablePanel(){
		mainTablePanel = new JPanel();
		mainTablePanel.setLayout(new BorderLayout());
		mainTablePanel.setOpaque(false);
		mainTablePanel.add(tableSet.getComponent(),BorderLayout.CENTER);
	}

	/**
	 * Builds the note panel: an HTML editor pane with colored links, text chosen by access and
	 * demo mode, a browser-opening link handler and, in debug mode, a CSV dump button.
	 */
	private JPanel notePanel() {
		notePanel = new JPanel();
		notePanel.setLayout(new BorderLayout());
		final Border outerBorder = BorderFactory.createLineBorder((Color) toolKit.getPropertyDB().getProperty("Color.Border"));
		notePanel.setBorder( outerBorder );
		notePanel.setBackground(factory.getColor("innerBGColor"));
		
		jEditorPane = new JEditorPane("text/html","");
		jEditorPane.setOpaque(false);
		final Color fg = factory.getColor("labelFG");
		jEditorPane.setForeground(fg);
		jEditorPane.setEditable(false);
		// A null highlighter stops text selection highlighting in the read-only notes.
		jEditorPane.setHighlighter(null);
		jEditorPane.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);

		// The link color comes from the urlFG design color; for example, rgb 0,102,204 gives the
		// rule a {color:rgb(0,102,204);text-decoration:underline;}.
		final StyleSheet styleSheet = new StyleSheet();
		final StringBuffer sb = new StringBuffer();
		final Color ul = factory.getColor("urlFG");
		sb.append("a {color:rgb(");
		sb.append(String.valueOf(ul.getRed()));
		sb.append(",");
		sb.append(String.valueOf(ul.getGreen()));
		sb.append(",");
		sb.append(String.valueOf(ul.getBlue()));
		sb.append(");text-decoration:underline;}");
		styleSheet.addRule(sb.toString());
		// MyDocument renders each BR tag as line-separator text; see its reader below.
		jEditorPane.setDocument(new MyDocument(styleSheet));
		
		
		// The demo flag is read as a string and compared case-insensitively with "true" below.
		final String demo = toolKit.getPropertyDB().
			getProperty("System.Demo","false").toString();

		final String br = "<BR>";
		
		final StringBuilder note = new StringBuilder();
		if(useOKFlg){
			
			//使用権限あり
			note.append( "・本機能は『外貨ネクストネオ』で提供しているレートの仲値から算出しています。");
			note.append( br ).append( br );	
			note.append( "・当社で取扱いの無い通貨ペアのレートは参考値です。");
			note.append( br ).append( br );
			
			// The link target is a URL property; a missing property would make this cast and
			// toString fail.
			String urlStr = ((URL)proDB.getProperty("WebCom.Browser.CustomerRankVolaPage_vola")).toString();
			note.append("・各項目の説明については" + "<a href=\"" + urlStr + "\">こちら</a>" + "をご参照ください。");

			note.append( br ).append( br );	
			note.append( "・本機能は情報提供を目的としており、投資の最終判断はご自身で行ってください。");
			note.append( br ).append( br );	
			note.append( "・本機能はご利用環境やその他の要因により正常に動作しない場合がございます。");
			
		}else{
			
			// Non-access users see one line in demo mode, or in the normal case the
			// usage-conditions text with a link to the rank page.
			if( demo != null && demo.equalsIgnoreCase( "true" ) ) {
				note.append( "実際の店頭FX『外貨ネクストネオ』では上部にボラティリティツールが表示されます。" );
			} else {
				note.append( "ボラティリティツールのご利用条件について" );
				note.append( br ).append( br );
				note.append( "ボラティリティツールは一定のご利用条件を満たした場合に利用可能となります。" );
				note.append( br );
				String urlStr = ((URL)proDB.getProperty("WebCom.Browser.CustomerRankPage_vola")).toString();
				note.append( "ご利用条件の詳細については<a href=\"" + urlStr + "\">こちら</a>をご参照ください。" );
			}
			
		}

		jEditorPane.setText( note.toString() );
		
		// An activated link opens in the desktop browser. Any exception, such as Desktop being
		// unsupported or a URL that cannot become a URI, shows an error dialog instead.
		jEditorPane.addHyperlinkListener(new HyperlinkListener() {


			public void hyperlinkUpdate(final HyperlinkEvent e) {
				if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED ) {
					try {
						Desktop.getDesktop().browse(e.getURL().toURI());
					} catch(Exception ex) {
						final MessageDialog md = new MessageDialog(
								toolKit.getCompoFactory(),"このプラットフォームでは、ブラウザの起動がサポートされていません","Javaエラー");
						md.showDialog( (Component)e.getSource() );
						return;
					}
				}
			}
		});
		// A fixed 12-point font keeps the note text size independent of the platform default.
		fixedFontSize( jEditorPane );
		
		notePanel.add( jEditorPane, BorderLayout.WEST );
		
		if(toolKit.isDebug()){
			addCsvBtn(notePanel);
		}
		
		return notePanel;
		
	}
	
	/**
	 * Adds a debug button that stops the calculation thread, dumps z values, mid rates, strength
	 * values and summary figures into two text files, then calls pause(true) and pause(false) to
	 * rebuild the keys and resume.
	 */
	private void addCsvBtn(JPanel notePanel){

		//↓デバッグ用CSV保存ボタン
		final AbstractButton downloadCsvBtn = new JButton("CSV");
		downloadCsvBtn.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e) {
				// The calculation thread is stopped first so the lists are not being changed while
				// they are written.
				volatilityCalcManager.stopThread_DebugCsv();
				final File file = new File("C:\\tmp");

				if (!file.exists()){
					final boolean mkdirs = file.mkdirs();
				}

				try {
					final File file2 = new File("C:\\tmp\\VolaData.txt");
					if(!file2.exists()){
						final File file3 = file2.getParentFile();
						if(file3 != null){
							final boolean flag = file3.mkdirs();
						}
					}


					final File file5 = new File("C:\\tmp\\zlistData.txt");
					if(!file5.exists()){
						final File file6 = file5.getParentFile();
						if(file6 != null){
							final boolean flag = file6.mkdirs();
						}
					}

					//print文もどき
					final PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file2)));

					final PrintWriter pw2 = new PrintWriter(new BufferedWriter(new FileWriter(file5)));
					String text4 = null;

					//z配列
					pw2.println("通貨ペア,z値,日時,加算先通貨,加算値");
					// Writes up to the last 60 z values per pair, newest first, each as two rows:
					// one crediting the base currency with z and one crediting the quote currency
					// with -z. For example, EUR/USD with z 1.5 gives rows ending EUR,1.5 and
					// USD,-1.5.
					for(int j = 0 ; j < culcResultSet.currencyPairList.length ; j++){
						for(int i =culcResultSet.getzMap().get(culcResultSet.currencyPairList[j]).size()-1; i >= culcResultSet.getzMap().get(culcResultSet.currencyPairList[j]).size()-60; i--){

							// The index guard handles pairs with fewer than 60 entries, where the
							// loop bound goes below zero.
							if(i>=0){
								text4 = culcResultSet.currencyPairList[j] + "," + culcResultSet.getzMap().get(culcResultSet.currencyPairList[j]).get(i) + "," + culcResultSet.getzTimeMap().get(culcResultSet.currencyPairList[j]).get(i) + ","+ culcResultSet.currencyPairList[j].split("/", 2)[0] + ","+ culcResultSet.getzMap().get(culcResultSet.currencyPairList[j]).get(i);
								pw2.println(text4);
								text4 = culcResultSet.currencyPairList[j] + "," + culcResultSet.getzMap().get(culcResultSet.currencyPairList[j]).get(i) + "," + culcResultSet.getzTimeMap().get(culcResultSet.currencyPairList[j]).get(i) + ","+ culcResultSet.currencyPairList[j].split("/", 2)[1] + ","+ -culcResultSet.getzMap().get(culcResultSet.currencyPairList[j]).get(i);
								pw2.println(text4);
							}
						}
					}
					pw2.close();

					String text3 = null;
					pw.println("■取扱通貨のMidレートデータ(Tick)================================================================");
					for(int j = 0 ; j < culcResultSet.rCurrencyPairList.length ; j++){
						text3 = culcResultSet.rCurrencyPairList[j] + "_値:";
						String text2 = culcResultSet.rCurrencyPairList[j] + "_時間:";

						// Values and times are joined newest first, with a comma after every entry
						// except index 0.
						for(int i =culcResultSet.getMidRateMap_Tick().get(culcResultSet.rCurrencyPairList[j]).size()-1; i >= 0; i--){
							text3 += culcResultSet.getMidRateMap_Tick().get(culcResultSet.rCurrencyPairList[j]).get(i);
							text2 += culcResultSet.getMidRateTimeMap_Tick().get(culcResultSet.rCurrencyPairList[j]).get(i);
							if(i > 0){
								text3 += ",";
								text2 += ",";

							}
						}
						pw.println(text3);
						pw.println(text2);
					}

					pw.println("■合成通貨のMidレートデータ(Tick)================================================================");
					for(int j = 0 ; j < culcResultSet.vCurrencyPairList.length ; j++){

						text3 = culcResultSet.vCurrencyPairList[j] + "_値:";
						String text2 = culcResultSet.vCurrencyPairList[j] + "_時間:";
						for(int i =culcResultSet.getMidRateMap_Tick().get(culcResultSet.vCurrencyPairList[j]).size()-1; i >=  0; i--){

							text3 += culcResultSet.getMidRateMap_Tick().get(culcResultSet.vCurrencyPairList[j]).get(i);
							text2 += culcResultSet.getMidRateTimeMap_Tick().get(culcResultSet.vCurrencyPairList[j]).get(i);
							if(i > 0){
								text3 += ",";
								text2 += ",";
							}
						}
						pw.println(text3);
						pw.println(text2);
					}

					pw.println("■取扱通貨のMidレートデータ(指定足)================================================================");
					for(int j = 0 ; j < culcResultSet.rCurrencyPairList.length ; j++){

						text3 = culcResultSet.rCurrencyPairList[j] + "_値:";
						String text2 = culcResultSet.rCurrencyPairList[j] + "_時間:";

						for(int i =culcResultSet.getMidRateMap().get(culcResultSet.rCurrencyPairList[j]).size()-1; i >= 0; i--){

							text3 += culcResultSet.getMidRateMap().get(culcResultSet.rCurrencyPairList[j]).get(i);
							text2 += culcResultSet.getMidRateTimeMap().get(culcResultSet.rCurrencyPairList[j]).get(i);
							if(i > 0){
								text3 += ",";
								text2 += ",";

							}
						}
						pw.println(text3);
						pw.println(text2);
					}

					pw.println("■合成通貨のMidレートデータ(指定足)================================================================");
					for(int j = 0 ; j < culcResultSet.vCurrencyPairList.length ; j++){

						text3 = culcResultSet.vCurrencyPairList[j] + "_値:";
						String text2 = culcResultSet.vCurrencyPairList[j] + "_時間:";
						for(int i =culcResultSet.getMidRateMap().get(culcResultSet.vCurrencyPairList[j]).size()-1; i >=  0; i--){

							text3 += culcResultSet.getMidRateMap().get(culcResultSet.vCurrencyPairList[j]).get(i);
							text2 += culcResultSet.getMidRateTimeMap().get(culcResultSet.vCurrencyPairList[j]).get(i);
							if(i > 0){
								text3 += ",";

								text2 += ",";
							}
						}
						pw.println(text3);
						pw.println(text2);
					}


					// Strength values go back at most 60 entries per currency, each with its
					// timestamp.
					pw.println("■通貨パワーの配列データ================================================================");
					for(int j = 0 ; j < culcResultSet.currencyList.length ; j++){
						text3 = culcResultSet.currencyList[j] + "_値:";
						String text2 = culcResultSet.currencyList[j] + "_時間:";
						for(int i =culcResultSet.getPowerMap().get(culcResultSet.currencyList[j]).size()-1; i >=  culcResultSet.getPowerMap().get(culcResultSet.currencyList[j]).size()-60; i--){

							text3 += culcResultSet.getPowerMap().get(culcResultSet.currencyList[j]).get(i).getPower();
							text2 += culcResultSet.getPowerMap().get(culcResultSet.currencyList[j]).get(i).getDateTime();
							if(i > 0){
								text3 += ",";

								text2 += ",";
							}
						}
						pw.println(text3);
						pw.println(text2);
					}

					// One summary line per pair with mid price, tick count, z value and HV from
					// the volatility data map.
					pw.println("■Mid,Ticks,z,HVデータ================================================================");
					for(int j = 0 ; j < culcResultSet.currencyPairList.length ; j++){
						text3 = culcResultSet.currencyPairList[j] + ":";
						text3 += "Mid;" + culcResultSet.getVolaDataMap().get(culcResultSet.currencyPairList[j]).getMidPrice();
						text3 += ",Ticks;" + culcResultSet.getVolaDataMap().get(culcResultSet.currencyPairList[j]).getTV();
						text3 += ",z;" + culcResultSet.getVolaDataMap().get(culcResultSet.currencyPairList[j]).getZValue();
						text3 += ",HV;" + culcResultSet.getVolaDataMap().get(culcResultSet.currencyPairList[j]).getHV();

						pw.println(text3);
					}
					pw.println("■通貨パワーの元のZ配列データ================================================================");
					for(int j = 0 ; j < culcResultSet.currencyPairList.length ; j++){
						text3 = culcResultSet.currencyPairList[j] + "_値:";
						String text2 = culcResultSet.currencyPairList[j] + "_時間:";
						for(int i =culcResultSet.getzMap().get(culcResultSet.currencyPairList[j]).size()-1; i >= culcResultSet.getzMap().get(culcResultSet.currencyPairList[j]).size()-60; i--){

							if(i>=0){
								text3 += culcResultSet.getzMap().get(culcResultSet.currencyPairList[j]).get(i);
								text2 += culcResultSet.getzTimeMap().get(culcResultSet.currencyPairList[j]).get(i);
								if(i > 0){
									text3 += ",";
									text2 += ",";
								}
							}
						}
						pw.println(text3);
						pw.println(text2);
					}

					pw.close();
				} catch (IOException exception) {
					// A write failure is only printed; the calculation is still resumed by the
					// pause calls below.
					System.out.println(exception);
				} 

				// Stopping and then resuming runs the full restart path, so the calculation
				// continues after the dump.
				pause(true);
				pause(false);
			}
		});

		notePanel.add(downloadCsvBtn, BorderLayout.SOUTH);
		//↑デバッグ用CSV保存ボタン
	}
	
	/**
	 * Builds the vertical strip holding the table hide button; only users with access get the
	 * resize behavior.
	 */
	private JPanel getTableClosePane() {
		JPanel panel = new JPanel();

		// Axis 0 is BoxLayout.X_AXIS.
		panel.setLayout(new BoxLayout(panel, 0));
		if (useOKFlg) {
			hideTableBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					JInternalFrame intenarFrame = null;
					JFrame frame = null;
					int Width = 0;
					int Height = 0;

					if (handle != null) {
						intenarFrame = ((MDIFrame) handle).getInternalFrame();
						frame = (JFrame) SwingUtilities.getWindowAncestor(volatilityToolPanel);
					}

					// A maximized internal frame is first restored to normal so the size changes
					// below apply to a normal frame.
					if (intenarFrame != null) {
						if (intenarFrame.isMaximum()) {
							try {
								(intenarFrame).setMaximum(false);
							} catch (PropertyVetoException exception) {
								exception.printStackTrace();
							}
						}
					}

					// The button flips its own selected state, which then means "table hidden".
					hideTableBtn.setSelected(!hideTableBtn.isSelected());
					mainTablePanel.setVisible(!hideTableBtn.isSelected());

					// Hiding shrinks the window by the table's preferred width; for example, a
					// 1000-pixel frame with a 300-pixel table becomes 700 pixels wide.
					if (hideTableBtn.isSelected()){
						if (intenarFrame == null) {
							Width = frame.getWidth()- (int) mainTablePanel.getPreferredSize().getWidth();
							frame.setBounds(frame.getX(), frame.getY(), Width, frame.getHeight());
						} else {
							Width = intenarFrame.getWidth()- (int) mainTablePanel.getPreferredSize().getWidth();
							intenarFrame.setBounds(intenarFrame.getX(),intenarFrame.getY(), Width,intenarFrame.getHeight());
						}
					} else {
							// Re-adding covers the case where the table was hidden at construction
							// and never added; the WEST slot holds one component.
							upperPanel.add(mainTablePanel, BorderLayout.WEST);

							if (intenarFrame == null) {
								Width = frame.getWidth()+ (int) mainTablePanel.getPreferredSize().getWidth();

								frame.setBounds(frame.getX(), frame.getY(), Width,frame.getHeight());
							} else {
								Width = intenarFrame.getWidth()+ (int) mainTablePanel.getPreferredSize().getWidth();

								intenarFrame.setBounds(intenarFrame.getX(),intenarFrame.getY(), Width,	intenarFrame.getHeight());
							}
					}

					// The saved flag becomes the default for windows opened without restore
					// parameters.
					toolKit.getPropertyDB().putSavableProperty("Volatility.TableHide.Flag", Boolean.valueOf(hideTableBtn.isSelected()));
				}

			});
		}else{
			hideTableBtn.setEnabled(false);
		}
		ZButtonIcon icon = ZButtonIcon.createButtonIcon("Volatility.Table.OpenClose");
		hideTableBtn.setIcon(icon);

		hideTableBtn.setMaximumSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));		
		panel.setOpaque(false);

		panel.add(hideTableBtn);
		hideTableBtn.setAlignmentX(0.5F);
		return panel;
	}

	private JPanel getTextClosePane() {
		JPanel panel = new JPanel();

		// Axis 1 is BoxLayout.Y_AXIS.
		panel.setLayout(new BoxLayout(panel, 1));
		if (useOKFlg) {
			hideTextBtn.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					JInternalFrame intenarFrame = null;
					JFrame frame = null;
					int Width =0;
					int Height =0;

					if(handle != null){
						intenarFrame = ((MDIFrame)handle).getInternalFrame();
						frame = (JFrame) SwingUtilities.getWindowAncestor(volatilityToolPanel);
					}
					if(intenarFrame != null){
						if(intenarFrame.isMaximum()){
							try{
								((JInternalFrame) intenarFrame).setMaximum(false);
							}catch (PropertyVetoException e1) {
								e1.printStackTrace();
							}
						}
					}
					hideTextBtn.setSelected(!hideTextBtn.isSelected());

					// Only the editor pane is hidden, so the note panel border stays; the height
					// change below uses the editor's preferred height.
					jEditorPane.setVisible( !hideTextBtn.isSelected() );

					if (hideTextBtn.isSelected()) {					
						if(intenarFrame == null){
							// Hiding shrinks the window height by the notes' preferred height;
							// showing adds the same amount back.
							Height = frame.getHeight()
								- (int) jEditorPane.getPreferredSize().getHeight();
							frame.setBounds(frame.getX(), frame.getY(), frame
								.getWidth(), Height);
						}else{
							Height = intenarFrame.getHeight()
								- (int) jEditorPane.getPreferredSize().getHeight();
							intenarFrame.setBounds(intenarFrame.getX(), intenarFrame.getY(),
								intenarFrame.getWidth(), Height);						
						}					
					} else {
						// Re-adds the note panel in case it was hidden at construction and never
						// added.
						volatilityToolPanel.add(notePanel, BorderLayout.SOUTH);
						
						if(intenarFrame == null ){
							Height = frame.getHeight() + (int)jEditorPane.getPreferredSize().getHeight();
							frame.setBounds(frame.getX(), frame.getY(),
								frame.getWidth(), Height);
						}else{
							Height = intenarFrame.getHeight() + (int)jEditorPane.getPreferredSize().getHeight();
							intenarFrame.setBounds(intenarFrame.getX(),intenarFrame.getY(),
								intenarFrame.getWidth(), Height);
						}
					}
					toolKit.getPropertyDB().putSavableProperty(
							"Volatility.TextHide.Flag",Boolean.valueOf(hideTextBtn.isSelected()));
				}
			});
		}else{
			hideTextBtn.setEnabled(false);
		}
		ZButtonIcon icon = ZButtonIcon.createButtonIcon("Volatility.Text.OpenClose");
		hideTextBtn.setIcon(icon);

		hideTextBtn.setMaximumSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));		
		panel.setOpaque(false);

		panel.add(hideTextBtn);
		hideTextBtn.setAlignmentX(0.5F);
		return panel;
	}

	
	//////////////////////////////////
	// インターフェース実装系	//////
	//////////////////////////////////
	
	
	// 復活パラメータから項目を初期化
	protected void setFukugenParam(FukugenParam fuk, F1CurrencyVolatilityMaster.AllCPair[] allp){
		// Restore values are read under the keys that createFukugenParam writes; without restore
		// parameters every value stays null and falls back to saved order, properties or master
		// defaults.
		String[] vc = null; //通貨ペアコード
		Boolean[] hideFlag = null; //閉じるフラグ
		ArrayList hList = null; //選択行
		
		if( fuk != null ) {
			vc = (String[]) fuk.get( "VolaCurpairs" );
			hideFlag = (Boolean[]) fuk.get( "VolaHideFlag" );
			hList = (ArrayList) fuk.get( "VolaSelectedList" );
			volaAshi = (AshiValue)fuk.get("VolatilityAshi");
		}
		
		// Restored codes are mapped back through the volatility master, and codes it no longer
		// knows are dropped.
		if( vc != null ) {
			//通貨ペアコードから再生成
			final ArrayList<AllCPair> list = new ArrayList<AllCPair>();
			final F1CurrencyVolatilityMaster master = toolKit.getCurrencyVolatilityMaster();
			for(String code : vc) {
				AllCPair cp = master.getCurrencyPair(code);
				if( cp != null ) {
					list.add(cp);
				}
			}
			this.curpairs = list.toArray(new AllCPair[0]);
		}else{
				
			// Without restore data, the order saved in the sequence master is used, or the
			// caller's full list if no order has been saved.
			final ArrayList<String> createOrderList = curPairSequenceMaster.getVolatilityList();			

			if(createOrderList == null){												
				this.curpairs = allp;
			}else{
				
				final F1CurrencyVolatilityMaster master = toolKit.getCurrencyVolatilityMaster();
				final ArrayList<AllCPair> list = new ArrayList<AllCPair>();
				
				for(String code : createOrderList){
					// As in the restore path, codes that no longer exist in the master are dropped.
					AllCPair cp = master.getCurrencyPair(code);
					if( cp != null ) {
						list.add(cp);
					}
				}
				this.curpairs = list.toArray(new AllCPair[0]);
			}
		}
		
		// The hide buttons are created here, before the constructor's layout code uses them.
		this.hideTableBtn = toolKit.getCompoFactory().createIconButton("NomalBtn");
		this.hideTextBtn = toolKit.getCompoFactory().createIconButton("NomalBtn");
			
		// Index 0 is the table flag and index 1 the text flag, matching the array built in
		// createFukugenParam.
		if( hideFlag != null ){
			hideTableBtn.setSelected( hideFlag[0] );
			hideTextBtn.setSelected( hideFlag[1] );
		} else {
			hideTableBtn.setSelected( ((Boolean) toolKit.getPropertyDB().getProperty("Volatility.TableHide.Flag",Boolean.valueOf(false))).booleanValue() );
			hideTextBtn.setSelected( ((Boolean) toolKit.getPropertyDB().getProperty("Volatility.TextHide.Flag",Boolean.valueOf(false))).booleanValue() );
		}
		
		if( hList != null ){
			selectedList = hList;
		} else {
			// 復活情報に選択行が無い場合はプロパティから読み出す
			selectedList = (ArrayList) toolKit.getPropertyDB().getProperty("Volatility.StrengthSelected", null);
		}
	
		// Currency objects for the strength table are derived from the currency master's
		// currencies.
		currencies = toolKit.getCurrencyVolatilityMaster().createCurrency(toolKit.getCurrencyMaster().getCurrencies()); //通貨
		
		// Falls back to the bar type last stored in the volatility master. optionMenu is already
		// assigned by then, so the matching menu item can be marked.
		if(volaAshi == null){
			volaAshi = toolKit.getCurrencyVolatilityMaster().getVolaAshi();
		}
		setSelectedOptionMenuItem("VolatilityAshiForm." + volaAshi.name());				
	}
	
	
	// 復活パラメータにより、選択項目を決定(setFukugenParamから呼ばれる)
	protected void setSelectedOptionMenuItem(String commandName) {
		// The menu item is looked up by its command name and only marked if it exists.
		if(commandName != null && getOptionMenu() != null){
			final AbstractButton button = getOptionMenu().getItem( commandName );
			if( button != null ){
				button.setSelected( true );
			}
		}
	}
	
	/**
	 * メニュー系からイベント
	 */
	public void actionPerformed(ActionEvent e) {
		final String cmd = e.getActionCommand();

		// Opens the pair chooser; on OK, applies the new pair order to the table and saves it as
		// the stored volatility order.
		if(cmd.equals("changeCurpair") ){//通貨ペア選択			
	
			//ペア選択ダイアログ
			final RateCurPairChooser rateCurPairChooser = new RateCurPairChooser(toolKit,curpairs);
			rateCurPairChooser.setTitle("通貨ペアの表示設定");
			rateCurPairChooser.showDialog(SwingUtilities.getWindowAncestor(getComponent()));

			 //ＯＫ選択された
	       	if(rateCurPairChooser.isOK()){
				//選択された通貨ペア再生成
	       		curpairs = rateCurPairChooser.getShowAllCurPairs();
				//配列再生成
				curpairChanged(curpairs);
				
				final ArrayList<String> volatilityList = new ArrayList<String>();

				for(AllCPair cPair : curpairs){
					volatilityList.add(cPair.getCommodityCode());
				}
				curPairSequenceMaster.setVolatilityList(volatilityList);
	       	}
		}
		// Maps the command suffix to a bar type; an unknown suffix leaves volaAshi unchanged but
		// still runs the restart below.
		if(cmd.startsWith("VolatilityAshiForm.") ){	
			
			if (cmd.equals("VolatilityAshiForm.N1")) {
				volaAshi = AshiValue.N1;
			}else if (cmd.equals("VolatilityAshiForm.N5")) {
				volaAshi = AshiValue.N5;
			}else if (cmd.equals("VolatilityAshiForm.N10")) {
				volaAshi = AshiValue.N10;
			}else if (cmd.equals("VolatilityAshiForm.N15")) {
				volaAshi = AshiValue.N15;
			}else if (cmd.equals("VolatilityAshiForm.N30")) {
				volaAshi = AshiValue.N30;
			}else if (cmd.equals("VolatilityAshiForm.N60")) {
				volaAshi = AshiValue.N60;
			}else if (cmd.equals("VolatilityAshiForm.N120")) {
				volaAshi = AshiValue.N120;
			}else if (cmd.equals("VolatilityAshiForm.N240")) {
				volaAshi = AshiValue.N240;
			}else if (cmd.equals("VolatilityAshiForm.N480")) {
				volaAshi = AshiValue.N480;
			}else if (cmd.equals("VolatilityAshiForm.DAY")) {
				volaAshi = AshiValue.DAY;
			}else if (cmd.equals("VolatilityAshiForm.WEEK")) {
				volaAshi = AshiValue.WEEK;
			}else if (cmd.equals("VolatilityAshiForm.MONTH")) {
				volaAshi = AshiValue.MONTH;
			}

			//ボラティリティツールの共有データモデルに保存
			toolKit.getCurrencyVolatilityMaster().setVolaAshi(volaAshi);

			//計算を止める
			volatilityCalcManager.stop();

			// The loading label and the disabled menu item stay that way until updateData receives
			// the first results for the new bar type.
			readPanel.setVisible(true);
			if(volaAshiMenu != null){
				volaAshiMenu.setEnabled(false);
			}
			
			//配列再生成
			curpairChanged(curpairs);
		
			reChargeStrength(currencies);
			
			//レートデータクリア
			culcResultSet.clearRateData();
			volatilityCalcManager.reStartTickDB();
			
			//キーリストを再生成
			databaseKeyList = new ChartDatabaseKey[culcResultSet.rCurrencyPairList.length];
			tickDatabaseKeyList = new ChartDatabaseKey[culcResultSet.rCurrencyPairList.length];
			
			createDataBase();
			//計算スレッド再生成
			volatilityCalcManager.setRepaintChartPanalFlg(true);
			volatilityCalcManager.calcStart(tickDatabaseKeyList,databaseKeyList, volaAshi);

			// Old chart lines are removed on the FX thread so the next updateData draws only the
			// new bar type.
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					vsc.clearLine();
				}
			});
			
			
		}
		
   		// The design settings screen cannot be open together with this tool, so after confirmation
   		// the volatility frame is closed and disposed before the settings dialog is shown.
   		if(cmd.equals( "changeVolatility" )){ //ツールデザイン設定画面起動			
   			final Component parent = toolKit.getMainWindowComponent();
   			YesNoDialog yesNoDialog = new YesNoDialog(
   						toolKit.getCompoFactory(),"ツール・デザイン設定画面は、ボラティリティツール画面と同時に開くことはできません。\n"
					+ "ボラティリティツール画面を閉じて、ツール・デザイン設定画面を開きますか？", "確認");
   			yesNoDialog.showDialog( parent );
   			if(!yesNoDialog.isOK())
   				return;
   			JInternalFrame intenarFrame = null;
   			JFrame frame = null;
   			if(handle != null){
   				intenarFrame = ((MDIFrame) handle).getInternalFrame();
   				frame = (JFrame) SwingUtilities.getWindowAncestor(volatilityToolPanel);
   			}
   			
   			// Tells the current MDI tab to drop its volatility frame before the window itself is
   			// disposed.
   			toolKit.getMDIDesktopManager().currentTab().disposeVolaFrame();
   			if(intenarFrame != null){
   				intenarFrame.dispose();
   			}else{
   				frame.dispose();
   			}
   			
   			this.dispose();
   			final F1ToolDesignMaster master = toolKit.getToolDesignMaster();
   			// ツール・デザイン設定画面に、メニューマネージャを渡す
   			final ToolDesignConfig td = new ToolDesignConfig(toolKit, null, toolKit.getMenuManager());
   			td.showDialog( parent );
   			// The design maps are only copied into the master when the dialog ends with OK.
   			if( td.isOK() ){
   				master.setSpinnerMap( td.getSpinnerMap() );
   				master.setDesignMap( td.getDesignMap() );
   				master.setSoundMap( td.getSoundMap() );
   				master.setFlagMap( td.getFlagMap() );
   			}
   		}
	}
	
	/**
	 * Valid only after the constructor has built the root panel.
	 */
	public JComponent getComponent() {
		return volatilityToolPanel;
	}

	/**
	 * Pushes pairs and currencies into the table models, which also sets readyFlag, then restores
	 * the strength selection.
	 */
	public void start() {
		//通貨ペア設定		
		curpairChanged(curpairs);
			
		//通貨設定
		currencyChanged( currencies );
		
        if( selectedList != null ){
        	//前回選択時あり
        	for(int i =0; i < currencies.length; i++){
        		if(selectedList.contains(currencies[i].getCurrencyCode())){
        			// A currency's sort ID is used as its row index in the strength table.
        			tableSet2.getTable().getSelectionModel().addSelectionInterval(currencies[i].getSortID(), currencies[i].getSortID());
				}    			
			}		
        	
        }else{
        	//前回選択時なし
        	selectedList = new ArrayList<String>();
        	// With no saved selection, selectedList gets every currency code except TRY, and every
        	// table row is then selected.
        	for(int i =0; i < currencies.length; i++){
        		if(!"TRY".equals(currencies[i].getCurrencyCode())){

        			selectedList.add(currencies[i].getCurrencyCode());
        		} 
        	}
        	tableSet2.getTable().getSelectionModel().setSelectionInterval( 0,tableSet2.getRowCount()-1);
		}
	}

	/**
	 * true stops the calculation and clears readyFlag so updates are ignored; false shows the
	 * loading state, rebuilds models and keys, and resumes through calcReStart.
	 */
	public void pause(boolean b) {

		if(b){
			volatilityCalcManager.stop();
			readyFlag = false;

		}else{

			//再開処理
			readPanel.setVisible(true);
			if(volaAshiMenu != null){
				volaAshiMenu.setEnabled(false);
			}
			//配列再生成
			curpairChanged(curpairs);
			reChargeStrength(currencies);
		
		//	キーリストを再生成
		databaseKeyList = new ChartDatabaseKey[culcResultSet.rCurrencyPairList.length];
		tickDatabaseKeyList = new ChartDatabaseKey[culcResultSet.rCurrencyPairList.length];
		
		createDataBase();
		
		//計算開始
		volatilityCalcManager.calcReStart(this,tickDatabaseKeyList,databaseKeyList);
		}
	}

	/**
	 * Releases both table sets, stores the current pair order as the saved volatility order, then
	 * disposes the calculation manager.
	 */
	public void dispose() {
		
		tableSet.dispose();
		tableSet2.dispose();
		
		//ボラティリティツールの最終並び順を保存
		final ArrayList<String> volatilityList = new ArrayList<String>();

		for(AllCPair cPair : curpairs){
			volatilityList.add(cPair.getCommodityCode());
		}
		toolKit.getCurPairSequenceMaster().setVolatilityList(volatilityList);		
		
		volatilityCalcManager.dispose();
		
	}

	/**
	 * Packs pair codes, the two hide flags, the last strength selection and the bar type under the
	 * keys that setFukugenParam reads.
	 */
	public FukugenParam createFukugenParam() {
		
		String[] vc = new String[this.curpairs.length];
		for( int i = 0; i < curpairs.length; i++ )
			vc[i] = curpairs[i].getCommodityCode();
		
		// テーブルとテキストが閉じているかどうか
		Boolean[] hideFlag = new Boolean[]{hideTableBtn.isSelected(), hideTextBtn.isSelected()};
		FukugenParam fuk = new FukugenParam();
		fuk.put( "VolaCurpairs", vc );
		fuk.put( "VolaHideFlag", hideFlag );
		// May store null if the strength selection never changed, in which case setFukugenParam
		// falls back to the saved property.
		fuk.put( "VolaSelectedList", fukugenSelectedList);
		fuk.put("VolatilityAshi",volaAshi);		
		
		return fuk;
	}

	/**
	 * Stores the frame handle used by the resize and size logic. For restricted users on a
	 * Retina-scale Mac, it also adds a move listener that adjusts the chart height.
	 */
	public void frameOpend( WindowHandle h ) {
		this.handle = h;
		
		if(!useOKFlg){
			//制限付きのパネルではDPI=2の場合のみチャートの高さを補正する
			int chartHeightDef = chartPanel.getBounds().height;
			JFrame frame = null;
			if(handle!=null){
				frame = (JFrame) SwingUtilities.getWindowAncestor(volatilityToolPanel);
			}
			
			boolean isDPI2 = false;
			GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
			GraphicsDevice[] graphicsDevices = graphicsEnvironment.getScreenDevices();
			
			final boolean os_check = System.getProperty("os.name").toLowerCase().startsWith("mac");
			if(graphicsDevices != null){
				for(GraphicsDevice graphicsDevice : graphicsDevices){
					if(os_check){//Macのみスケール係数を確認する
						try{
							// On macOS the scale factor is read by reflection from the JDK's
							// CGraphicsDevice. Any failure is printed and the next device is
							// tried, and a factor of 2 on any screen enables the workaround.
							Class<?> CGraphicsDevice = Class.forName("sun.awt.CGraphicsDevice");
							Object device = CGraphicsDevice.cast(graphicsDevice);
							Method scaleMethod = device.getClass().getDeclaredMethod("getScaleFactor");
							int scaleFac = ((Integer)scaleMethod.invoke(device)).intValue();
							if(scaleFac == 2){
								isDPI2 = true;
								break;
							}
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}
				}
			}			
			
			// With more than one screen, each frame move changes the chart height by one pixel.
			// With a reference height of 600, a 600-pixel chart becomes 599 and the next move
			// restores it to 600, which forces a new layout.
			if(frame!=null && isDPI2){
				frame.addComponentListener(new ComponentAdapter(){
					@Override
				    public void componentMoved(ComponentEvent e) {
						GraphicsEnvironment localgraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
						GraphicsDevice[] localdevices = localgraphicsEnvironment.getScreenDevices();
						if(localdevices != null && localdevices.length >1){
							if(chartPanel != null){
								Rectangle rect = chartPanel.getBounds();
								if(rect.height>=chartHeightDef){
									chartPanel.setBounds(rect.x,rect.y,rect.width, chartHeightDef-1);
								}else{
									chartPanel.setBounds(rect.x,rect.y,rect.width, rect.height+1);
								}
							}
						}
					}
				});
			}
		}
	}
	
	public String getTitle() {
		return "ボラティリティツール";
	}
	

	public ZMenu getOptionMenu() {
		return optionMenu;
	}

	/**
	 * This page provides no design-setting or volatility-tool listener to its host.
	 */
	public ActionListener getDesignSettingListener() {
		return null;
	}

	public ActionListener getVolatilityToolListener() {
		return null;
	}
	

	/**
	 * コンポーネントのフォントサイズを固定にする
	 * @param c
	 */
	private void fixedFontSize( final JComponent c ) {
		// Derives a 12-point version of the component's current font, keeping its family and
		// style.
		c.setFont(c.getFont().deriveFont(12.0f));
	}
	
	/**
	 * 通貨ペア選択情報を再設定する。
	 * @param newCurPairs
	 */
	protected void curpairChanged( AllCPair[] newCurPairs){
		// The first call marks the page ready, so updateData starts refreshing tables and the
		// chart.
		volaTableModel.setCurPairs( newCurPairs );
		readyFlag = true;
	}
	

	/**
	 * 通貨情報を再設定する。
	 * @param newCurrency
	 */
	protected void currencyChanged( STCurrency[] newCurrency ){
		volaTableStrongModel.setCurrencies( newCurrency );
	}
	/**
	 *   通貨パワーのテーブルの通貨情報を再設定する
	 *   
	 * @param currencies	通貨
	 */
	protected void reChargeStrength(STCurrency[] currencies){
		volaTableStrongModel.resetCurrencies(currencies);
	}

	/**
	 * Called by the calculation manager; it does nothing until readyFlag is set. It refreshes both
	 * tables, hides the loading label, re-enables the bar-type menu and schedules a chart redraw.
	 */
	public void updateData(boolean f){

		//準備ができていなければ何もしない
		if(!readyFlag){
			return;
		}

		volaTableModel.updateTable(culcResultSet);
		volaTableStrongModel.updateTable(culcResultSet);
		readPanel.setVisible(false);
		if(volaAshiMenu != null){
			volaAshiMenu.setEnabled(true);
		}
		// The flag goes into a field because the FX runnable reads it later, so the redraw uses
		// whatever value the field holds when it runs.
		createFlg = f;
		Platform.runLater(new Runnable(){
			@Override
			public void run() {
				vsc.showChart(culcResultSet,createFlg,volaAshi);
				
			}
		});

	}

	public boolean needComponentListener() {
		return false;
	}

	public ZMenu getHelpMenu() {
		return null;
	}
	
	
	/**
	 * HTML document whose reader emits a line separator for each BR tag, and which takes its base
	 * URL from the stream description when that is a URL.
	 */
	private class MyDocument extends HTMLDocument {
		private static final long serialVersionUID = -1903298069732911182L;
		
		public MyDocument(final StyleSheet styles) {
			super(styles);
		}
		
		public HTMLEditorKit.ParserCallback getReader(final int pos) {
			// A URL stream description becomes the document base, so relative links resolve
			// against it.
			final Object o = getProperty(Document.StreamDescriptionProperty);
			if( o instanceof URL ) {
				setBase((URL)o);
			}
			return new MyReader(pos);
		}
		
		
		
		public class MyReader extends HTMLDocument.HTMLReader {
			
			public MyReader(final int pos) {
				super(pos);
			}
			

			
			/**
			 * After the superclass adds the element spec for a BR, that last spec is replaced by a
			 * content spec holding the platform line separator, using a copy of the tag's
			 * attributes.
			 */
			protected void addSpecialElement(
					final HTML.Tag t,
					final MutableAttributeSet a) {
				super.addSpecialElement(t,a);
				if( t == HTML.Tag.BR ) {
					final int cnt = parseBuffer.size();
					parseBuffer.removeElementAt(cnt-1);
					final char[] data =
						System.getProperty("line.separator").toCharArray();
					parseBuffer.addElement(
							new DefaultStyledDocument.ElementSpec(
									a.copyAttributes(),
									DefaultStyledDocument.ElementSpec.ContentType,
									data,0,data.length));
				}
			}
		}
	}
}
