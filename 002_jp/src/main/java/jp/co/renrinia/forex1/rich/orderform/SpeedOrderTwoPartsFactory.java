/*
 * Builds and configures the Swing parts of a two-part speed order window and exposes them as
 * public fields for a layout class to place. The parts are the currency pair selector, quantity,
 * slippage, spread filter, limit, stop and trail editors, market stream box, settle-all and doten
 * buttons, lock icons, size popup and margin table. The constructor creates the parts, then calls
 * resetCurPair, which fills per-pair defaults and pushes them to the stream box, the position
 * control and the margin and orderable-lot messages. The inner PositionTableControl listens to the
 * accounting center and refreshes the layout's margin table model and the button enablement on
 * account changes. Button enablement is derived from the lock setting held in spOrderSafety.
 */
package jp.co.renrinia.forex1.rich.orderform;

import gcom.GNeoCompoFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.DefaultFocusTraversalPolicy;
import java.awt.Dimension;
import java.awt.Insets;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.CPSelectorWithMyList;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.swing.ZButtonIcon;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.chart.ChartSettingProperty;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.CountEditorEx;
import jp.co.renrinia.forex1.rich.swing.LotSelectPopupEditor;
import jp.co.renrinia.forex1.rich.swing.PIPEditorEx;
import jp.co.renrinia.forex1.rich.swing.SPLimitEditor;
import jp.co.renrinia.forex1.rich.swing.SelectableIconButton;
import jp.co.renrinia.forex1.rich.swing.SlippageEditor;
import jp.co.renrinia.forex1.rich.swing.SpeedTwoStreamOrderButton;
import jp.co.renrinia.forex1.rich.swing.StreamBoxEditor;
import jp.co.renrinia.forex1.rich.swing.TrailEditorEx;
import jp.co.renrinia.forex1.rich.table.PositionTableModel;
import jp.co.renrinia.forex1.rich.table.PositionTableSet;
import jp.co.renrinia.forex1.rich.table.SpeedCurrencyPairReferenceTableModel;
import jp.co.renrinia.forex1.rich.table.SpeedTwoWarrantyCTableModel;
import jp.co.renrinia.forex1.rich.table.SpeedTwoWarrantyTableModel;
import jp.co.renrinia.forex1.rich.table.SpeedTwoWarrantyTableSet;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.table.WarrantyTableModel;
import jp.co.renrinia.forex1.rich.table.ZTableSet;
import jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.LotMaster;
import jp.co.renrinia.forex1.rich.trade.STCommodityProfitInfo;
import jp.co.renrinia.forex1.rich.trade.STMarkup;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.zodiacore.ZEventPump;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * スピード注文用パーツ生成及び設定
 *
 */
public class SpeedOrderTwoPartsFactory  {

	/**
	 * Component factory taken from the tool kit; most parts come from it, and the stream box code
	 * casts it to GNeoCompoFactory, so the tool kit must supply that type.
	 */
	private final BasicCompoFactory cf;

	/**
	 * Source of the user defaults read here: lot list, slippage, spread filter, limit, stop and
	 * trail pips, lock setting, layout type, window size, exec sign and one-click doten flag.
	 */
	private final F1TradeMaster tradeMaster;

    // 通貨ペアセレクタ
	public CPSelectorWithMyList E_CURPAIR;
	
    // 成行指定ラジオボタン
	public JRadioButton E_RB_SIKKO_NARIYUKI;
	
	// ストリーミング指定ラジオボタン
	public JRadioButton E_RB_SIKKO_STREAM;
	
	// 両建チェックボックス
	public JCheckBox E_CB_RYOTATE;
	
	// スリッページラベル
	public JLabel E_LB_SLIPPAGE;
	
	// スリッページ用テキスト
	public SlippageEditor E_SLIPPAGE;
    
    // スプレットフィルタ表示用チェックボックス
	public JCheckBox E_CB_SPFILTER;
	
	// スプレットフィルタテキスト
	public SPLimitEditor E_SPLIMIT;

    // stream(リミット)オーダーラベル
	public JLabel E_LB_OPTION;
	
	// stream(リミット)注文用ボタン
	public AbstractButton E_BTN_OPTION;
    
	// stream(二段)注文表示切替ボタン
	public AbstractButton E_BTN_TOGGLE_SIZE;
	
	// 決済同時発注表示切替ボタン
	public JCheckBox E_CB_OPENCLOSE;


    // 指値チェックボックス
	public JCheckBox E_CB_SASI;
	
	// 指値用テキスト
	public PIPEditorEx E_SASI_PIPSA;
	
	// 数量設定

	public CountEditorEx E_VOLUME;
	
	/**
	 * Transparent label in the SpeedOrderFG colour; its text is not set in this class.
	 */
	public JLabel E_VOLUME_LABEL;
	// 逆指値チェックボックス
	public JCheckBox E_CB_CSASI;
	
	// 逆指値
	public JRadioButton E_RB_CSASI;
	
	// トレール
	public JRadioButton E_RB_TRAIL;

	// 逆指値pips数
	public PIPEditorEx E_CSASI_PIPSA;
	
	// トレールpips数
	public TrailEditorEx E_CSASI_TRAIL;

	// マーケットボタン
	public StreamBoxEditor E_STREAMBOX;
	
	// 全決済ボタン
	public AbstractButton E_ALLSETTLE_BTN;
	
	// ドテン発注ボタン
	public AbstractButton E_DOTEN_BTN;
	// セッティングボタン
	public AbstractButton E_SETTING_BTN;

	// 証拠金テーブル
	public SpeedTwoWarrantyTableSet E_WARRANTY_TABLE;
	/**
	 * Only one of these two models is created, chosen by layoutType (A or B gives this one, C
	 * gives the C model); setCurrency and accountChanged branch on layoutType the same way to pick
	 * the model to fill.
	 */
	public SpeedTwoWarrantyTableModel E_WARRANTY_TABLEMODEL;
	public SpeedTwoWarrantyCTableModel E_WARRANTY_C_TABLEMODEL;
	
	// メッセージ表示エリア
	public SpeedOrderTwoMesageArea E_MESSAGE_AREA;

    // 以下、内部変数
    // ロングorショート
    public F1TradeMaster.TradeSign V_TRADESIGN;

    public ZTNumber V_STR_PRICE;

    // 指値タイプによる発注種類名
    public F1TradeMaster.OrderType V_ORDERTYPE;

    public F1TradeMaster.TradeSign V_CLOSE_TRADESIGN;
    
    public F1TradeMaster.ExecSign V_CLOSE_SIKKO;
    
    // 指値価格
    public ZTNumber V_SASI_PRICE;
    
    // 逆指値/トレール価格
    public ZTNumber V_CSASI_PRICE;
    // スプレットフィルタ＋指値ラベル
    public JLabel E_LB_SPFILTER;
    /**
     * Shows the spread limit formatted by changeSpFilterPips, for example "[3.0]", or is blank
     * when no limit is set.
     */
    public JLabel E_LB_SPFILTERPIPS;
    public JLabel E_LB_SASIVAL;
    /**
     * Shows the "[limit/stop pips]" text built by changeSasiValPips; it is hidden while the
     * simultaneous settlement box is unchecked.
     */
    public JLabel E_LB_SASIVALPIPS;
    
    
    /**
     * Button 1 is always created; buttons 2 and 3 exist only when the lot list has at least two or
     * three entries and otherwise stay null, which the focus policy's identity checks tolerate.
     */
    public AbstractButton E_VOLUME_BTN_1;
    public AbstractButton E_VOLUME_BTN_2;
    public AbstractButton E_VOLUME_BTN_3;
    
    // 注文時ロック解除アイコン
    public SelectableIconButton E_SAFETY_REMOVE_LOCK_ICON;
    // 全決済発注一括拒否アイコン
	public SelectableIconButton E_SAFETY_LOCK_IKKATU_ICON;
	// 全発注機能一括拒否アイコン
	public SelectableIconButton E_SAFETY_LOCK_IKKATU_RATE_ICON;
	
	/**
	 * Current lock mode; it is a public field, so the owner can change it before calling
	 * buttonState and streamButtonState.
	 */
	public F1TradeMaster.SpeedOerderLockSetting spOrderSafety;
	/**
	 * The lock mode last applied by streamButtonState; both fields start from the same getter, so
	 * streamButtonState does nothing until spOrderSafety is changed.
	 */
	public F1TradeMaster.SpeedOerderLockSetting spOrderSafetyLast;
	
	/** コラム情報*/	
    private String columnInfo =
        "CURRENCY,SELL,BUY,NEED,BLAPLPOSITIONPRICE";
	
	
    /** ポジションテーブルイベント制御 */
	public final PositionTableControl C_TABLE;
	
	/**
	 * Lot entry field with a quick lot pick list; it is created here but not wired to other parts
	 * in this class.
	 */
	public LotSelectPopupEditor E_LOTPOPUP;
	
	//追加メッセージ
	public JLabel E_GUARANTY_MONEY;
	/**
	 * Holds the " 注文可能目安：" text written by setOrderableLotMsg.
	 */
	public JLabel E_ORDERABLE_LOT;
	
	/**
	 * Supplies the factory, trade master, table manager, accounting center, position and order
	 * databases and chart settings used throughout.
	 */
	public F1RichToolKit toolKit;    
	
	/**
	 * Receives a "markup-error" event whenever the markup lookup throws.
	 */
	private final ZEventPump eventPump;
    
    // チャート設定プロパティ
    protected ChartSettingProperty chartSettingProp;
    
    /**
     * Pair of colours for the limit checkbox: the checkbox's starting foreground when checked and
     * labelFGDisable when unchecked; it must exist before changeSasiCheckBoxTextColor runs.
     */
    private PartsColor E_CB_SASI_COLOR;
    
    /**
     * Formats the spread limit with one decimal in brackets, for example 3 becomes "[3.0]".
     */
    private final DecimalFormat SpFilterLabelFormat = new DecimalFormat("[#0.0]");
    
    /**
     * Result of the last isDotenCheckFlag call.
     */
    boolean singleFlag = true;
    
    /**
     * Toggle button with the same icon as the size toggle; its selected state is one of the three
     * flags that encode the saved window size.
     */
    public AbstractButton E_BTN_MINIMIZE;
    
    /**
     * Right-click menu holding the four exclusive size items followed by the display item submenu.
     */
    public JPopupMenu E_SIZE_POPUP;
    
    /**
     * 大サイズ選択ポップアップ・ニューアイテム
     */
    public JRadioButtonMenuItem E_SIZE_POPUPITEM_BIG;
    /**
     * 中サイズ選択ポップアップ・ニューアイテム
     */
    public JRadioButtonMenuItem E_SIZE_POPUPITEM_MIDDLE;
    /**
     * 小サイズ選択ポップアップ・ニューアイテム
     */
    public JRadioButtonMenuItem E_SIZE_POPUPITEM_SMALL;
    /**
     * ミニサイズ選択ポップアップ・ニューアイテム
     */
    public JRadioButtonMenuItem E_SIZE_POPUPITEM_MIN;
    /**
     * サイズ選択ポップアップのボタングループ
     */
    public ButtonGroup E_SIZE_POPUP_GROUP;
    
    
    /**
     * Display item submenu; the column and deposit check items below all start selected, and which
     * items it gets and in what order depends on the layout type.
     */
    public JMenu E_DISP_MODE_SELECT;
    public JCheckBoxMenuItem E_TABLE_COLUMN_LOT;
    public JCheckBoxMenuItem E_TABLE_COLUMN_EVALUATE;
    public JCheckBoxMenuItem E_TABLE_COLUMN_PIPS;
    public JCheckBoxMenuItem E_TABLE_COLUMN_AVERAGE;
    public JCheckBoxMenuItem E_SHOW_DEPOSIT;
    
    
    /**
     * レイアウトタイプ。<br>
     */
    private F1TradeMaster.SpeedOrderTwoLayoutType layoutType;
    
    /**
     * フォーカスセッター<br>
     */
    public final DefaultFocusTraversalPolicy D_FOCUSPOLICY = new DefaultFocusTraversalPolicy() {
        /**
         * アクセプト。部品をセレクト対象に入れるかチェック<br>
         * @param c 部品
         * @return フォーカス対象の部品ならtrue<br>
         */
        protected boolean accept(Component c) {
            // Only enabled components can take focus: combo boxes, text fields, check boxes, radio
            // buttons and the three lot buttons by identity; every other button, icon and label is
            // skipped by Tab.
            if (c.isEnabled()) {
                if (c instanceof JComboBox) {
                    // フォーカス受け取る
                    return true;
                } else if (c instanceof JTextField) {
                    // フォーカス受け取る
                    return true;
                } else if (c instanceof JCheckBox) {
                    // フォーカス受け取る
                    return true;
                } else if (c instanceof JRadioButton) {
                    // フォーカス受け取る
                    return true;
                } else if (c == E_VOLUME_BTN_1) {
                    // フォーカス受け取る
                    return true;
                } else if (c == E_VOLUME_BTN_2) {
                    // フォーカス受け取る
                    return true;
                } else if (c == E_VOLUME_BTN_3) {
                    // フォーカス受け取る
                    return true;
                }
            }
            return false;
        }

        /* (non-Javadoc)
         * @see java.awt.DefaultFocusTraversalPolicy#getComponentAfter(java.awt.Container, java.awt.Component)
         */
        public Component getComponentAfter(Container aContainer,
                Component aComponent) {

            // When the parent policy finds nothing after the last component it returns null;
            // returning the first component instead makes forward Tab wrap around.
            if (super.getComponentAfter(aContainer, aComponent) == null) {
                // 最終コンポーネントの次は最初のへ
                return super.getFirstComponent(aContainer);
            }
            return super.getComponentAfter(aContainer, aComponent);
        }

        /* (non-Javadoc)
         * @see java.awt.DefaultFocusTraversalPolicy#getComponentBefore(java.awt.Container, java.awt.Component)
         */
        public Component getComponentBefore(Container aContainer,
                Component aComponent) {

            // Same wrap for backward traversal: from the first component focus goes to the last
            // one.
            if (super.getComponentBefore(aContainer, aComponent) == null) {
                // 最初のコンポーネントの前は最後へ
                return super.getLastComponent(aContainer);
            }
            return super.getComponentBefore(aContainer, aComponent);
        }
    };
    
    /**
     * 時刻フォーマット
     */
    private final DateFormat fm = DateFormat.getTimeInstance(DateFormat.MEDIUM);
	
  /**
   * curPair is the initially selected pair, dotenPoint an optional quantity to preset, eventPump
   * the target of markup error events. Every part resetCurPair touches (stream box, editors,
   * labels, C_TABLE, table models) is created before it is called near the end.
   */
  public SpeedOrderTwoPartsFactory(F1RichToolKit toolKit, STCurPair curPair,
			ZTNumber dotenPoint, ZEventPump eventPump) {
       
        this.toolKit = toolKit;
        this.cf = toolKit.getCompoFactory();
        this.eventPump = eventPump;
        this.tradeMaster = toolKit.getTradeMaster();
        // The control registers itself as an account listener at once when the accounting center
        // is non-null; its callbacks go through invokeLater and use the table models created later
        // in this constructor.
        this.C_TABLE = new PositionTableControl(toolKit.getKaikeiCenter());
		
		final TableManager tableManager = toolKit.getTableManager();
		//レイアウトタイプを取得する
		layoutType  = toolKit.getTradeMaster().getSpeedOrderTwoLayoutType();
        
        
		//ロック設定を取得する
		this.spOrderSafety = tradeMaster.getSpeedOrderLockSetting();
		this.spOrderSafetyLast = tradeMaster.getSpeedOrderLockSetting();
        
        // Most text parts derive their font at this size: 11 points when the OS name starts with
        // "mac", 12 otherwise; the starting value is overwritten in both branches.
        float fontSize = 12.0F;
        // OS判別
        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            // MacOS用フォントの設定を行う
            fontSize = 11.0F;
        } else {
            // Windows/Linux環境用フォントの設定を行う
            fontSize = 12.0F;
        }
        
        // 通貨ペアｾﾚｸﾀ
        this.E_CURPAIR = (CPSelectorWithMyList) this.cf.createCPSelectorWithMyList("", curPair);
		// The combo box is also sized per platform below: 85x21 on macOS, 76x21 elsewhere.
		this.E_CURPAIR.getComboBox().setFont(E_CURPAIR.getComboBox().getFont().deriveFont(fontSize));
        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            // MacOS用ｻｲｽﾞ設定
    		this.E_CURPAIR.getComboBox().setPreferredSize(new Dimension(85, 21));
    	} else {
            // Windows/Linux環境用ｻｲｽﾞ設定
    		this.E_CURPAIR.getComboBox().setPreferredSize(new Dimension(76, 21));
    	}

        // 数量設定
        this.E_VOLUME = this.cf.createCountEditorEx("",
                null, toolKit, curPair);
		//数量エディタのサイズを小さくする
    	this.E_VOLUME.getComponent().setPreferredSize(new Dimension(10, 10));
		// The editor's component is forced to a tiny 10x10 preferred size just above, so the
		// surrounding layout decides its real size.
		this.E_VOLUME.getNumberField().setFont(E_VOLUME.getNumberField().getFont().deriveFont(fontSize));
        // A doten quantity is set here. resetCurPair later in this constructor replaces it with
        // the pair's reference lot, so it is set again after that call.
        if (dotenPoint != null) {
            // 数量をセットする
            this.E_VOLUME.setValue(dotenPoint);
        }
        
		//数量ラベル
		this.E_VOLUME_LABEL = new JLabel();
		this.E_VOLUME_LABEL.setOpaque(false);
		// Colour looked up by key from the factory, like the other SpeedOrderFG labels.
		this.E_VOLUME_LABEL.setForeground(this.cf.getColor("SpeedOrderFG"));
		
        // 便利ロットセレクト付きロット入力フィールド
        this.E_LOTPOPUP = this.cf.createLotSelectPopupEditor();
        
        
        //追加メッセージの初期テキストを作成
        this.E_GUARANTY_MONEY = this.cf.createJLabel("");
        // Both message labels start empty and get their text when resetCurPair runs.
        this.E_GUARANTY_MONEY.setForeground(this.cf.getColor("SpeedOrderFG"));
        this.E_ORDERABLE_LOT =  this.cf.createJLabel("");
        this.E_ORDERABLE_LOT.setForeground(this.cf.getColor("SpeedOrderFG"));

        
        
        // 両建チェックボックス
        this.E_CB_RYOTATE = this.cf.createCheckBox(null,null);
        // The selected state is set near the end from the default ryotate setting.
        this.E_CB_RYOTATE.setText("両建");
		this.E_CB_RYOTATE.setFont(this.E_CB_RYOTATE.getFont().deriveFont(fontSize));
        this.E_CB_RYOTATE.setForeground(this.cf.getColor("SpeedOrderFG"));
        
        
        // スプレットフィルタ
        this.E_CB_SPFILTER = this.cf.createCheckBox(null,null);
        this.E_CB_SPFILTER.setText("スプレッドフィルタ");
		this.E_CB_SPFILTER.setFont(this.E_CB_SPFILTER.getFont().deriveFont(fontSize));
        this.E_CB_SPFILTER.setForeground(this.cf.getColor("SpeedOrderFG"));

        // 成行指定
        this.E_RB_SIKKO_NARIYUKI = this.createRadioButton("成行");
		this.E_RB_SIKKO_NARIYUKI.setFont(this.E_RB_SIKKO_NARIYUKI.getFont().deriveFont(fontSize));
        // マーケット指定
        this.E_RB_SIKKO_STREAM = this.createRadioButton("マーケット");
		this.E_RB_SIKKO_STREAM.setFont(this.E_RB_SIKKO_STREAM.getFont().deriveFont(fontSize));
        // 執行ラジオボタンのグループ化
        ButtonGroup group = new ButtonGroup();
        // Grouping makes market and stream execution mutually exclusive; which one is selected
        // comes from the default exec sign at the end of the constructor.
        group.add(this.E_RB_SIKKO_NARIYUKI);
        group.add(this.E_RB_SIKKO_STREAM);
        
        // スリッページ
        this.E_SLIPPAGE = this.cf.createSlippageEditor(null, null);
		// Like the other editors, only the inner number field gets the platform font size.
		this.E_SLIPPAGE.getNumberField().setFont(E_SLIPPAGE.getNumberField().getFont().deriveFont(fontSize));
        // スリッページラベル
        this.E_LB_SLIPPAGE = this.cf.createJLabel("スリッページ");
		this.E_LB_SLIPPAGE.setFont(E_LB_SLIPPAGE.getFont().deriveFont(fontSize));
        this.E_LB_SLIPPAGE.setForeground(this.cf.getColor("SpeedOrderFG"));
        // マーケットボタン
        this.E_STREAMBOX = ((GNeoCompoFactory) this.cf).createShotStreamBoxEditor(toolKit);
        // スプレットフィルター
        this.E_SPLIMIT = this.cf.createSPLimitEditor(null, null);
		this.E_SPLIMIT.getNumberField().setFont(E_SPLIMIT.getNumberField().getFont().deriveFont(fontSize));
		
        // 決済同時発注
        this.E_CB_OPENCLOSE = this.createCheckBox("決済同時発注");
        this.E_CB_OPENCLOSE.setFont(E_CB_OPENCLOSE.getFont().deriveFont(fontSize));
        
        // stream(リミット)オーダーラベル
        this.E_LB_OPTION = this.cf.createJLabel("Option");
        // Derives from the slippage label's font rather than its own.
        this.E_LB_OPTION.setFont(E_LB_SLIPPAGE.getFont().deriveFont(fontSize));
        this.E_LB_OPTION.setForeground(this.cf.getColor("SpeedOrderFG"));
        
        // stream(リミット)注文用ボタン
        this.E_BTN_OPTION = this.cf.createIconButton("Toggle");
        // アイコン設定
        ZButtonIcon bicon = ZButtonIcon.createButtonIcon("Rich.ShotOrder.OpenClose");
        // The option, size toggle and minimize buttons are toggles whose selected states are set
        // from the saved window size near the end of the constructor.
        this.E_BTN_OPTION.setIcon(bicon);
        
        // stream(二段)注文表示切替ボタン
        this.E_BTN_TOGGLE_SIZE = this.cf.createIconButton("Toggle");
        // アイコン設定
        ZButtonIcon biconSize = ZButtonIcon.createButtonIcon("Rich.SpeedOrder2.OpenClose");
        this.E_BTN_TOGGLE_SIZE.setIcon(biconSize);
        
        // 最小化ボタン
        this.E_BTN_MINIMIZE = this.cf.createIconButton("Toggle");
        // アイコン設定
        ZButtonIcon b = ZButtonIcon.createButtonIcon("Rich.SpeedOrder2.OpenClose");
        this.E_BTN_MINIMIZE.setIcon(b);
        
        
        
        // 指値
        this.E_CB_SASI = this.createCheckBox(OrderInterface.SPEED2_SASI_LABEL);
        // The colour pair below is built after the font is set; the new checkbox is unchecked, so
        // changeSasiCheckBoxTextColor gives it the disabled colour.
        this.E_CB_SASI.setFont(E_CB_SASI.getFont().deriveFont(fontSize));
        // 指値テキスト
        this.E_CB_SASI_COLOR = new PartsColor(E_CB_SASI.getForeground(), cf.getColor("labelFGDisable"));
        changeSasiCheckBoxTextColor();
        this.E_SASI_PIPSA = this.cf.createPIPEditorEx(null);
		this.E_SASI_PIPSA.getNumberField().setFont(E_SASI_PIPSA.getNumberField().getFont().deriveFont(fontSize));
        // 逆指値
        this.E_CB_CSASI = this.createCheckBox("");
		this.E_CB_CSASI.setFont(E_CB_CSASI.getFont().deriveFont(fontSize));
        // 逆指値
        this.E_RB_CSASI = this.createRadioButton(OrderInterface.SPEED_CSASI_LABEL);
		this.E_RB_CSASI.setFont(E_RB_CSASI.getFont().deriveFont(fontSize));
        // トレール
        this.E_RB_TRAIL = this.createRadioButton(OrderInterface.SPEED_TRAIL_LABEL);
		this.E_RB_TRAIL.setFont(E_RB_TRAIL.getFont().deriveFont(fontSize));
        // 逆指値/トレール切り替えラジオボタンのグループ化
        ButtonGroup sashiGroup = new ButtonGroup();
        // Stop and trail are exclusive choices; the stop radio is selected at the end of the
        // constructor, and changeCSasiTextBox shows the matching editor.
        sashiGroup.add(this.E_RB_CSASI);
        sashiGroup.add(this.E_RB_TRAIL);
        //逆指値テキスト
        this.E_CSASI_PIPSA = cf.createPIPEditorEx(null);
        this.E_CSASI_PIPSA.getNumberField().setFont(E_CSASI_PIPSA.getNumberField().getFont().deriveFont(fontSize));
        // トレール幅テキスト
        this.E_CSASI_TRAIL = cf.createTrailEditorEx(curPair);
        this.E_CSASI_TRAIL.getNumberField().setFont(E_CSASI_TRAIL.getNumberField().getFont().deriveFont(fontSize));
        
        
        //全決済ボタン
        this.E_ALLSETTLE_BTN = new JButton();
        // Icons are looked up from UIManager by key and cast to ImageIcon.
        this.E_ALLSETTLE_BTN.setIcon((ImageIcon) UIManager.getIcon("Rich.SpeedOrder2.button.allsettle"));
        this.E_ALLSETTLE_BTN.setDisabledIcon((ImageIcon) UIManager.getIcon("Rich.SpeedOrder2.button.allsettle_disabled"));
		//フォーカスを受け取らない
		this.E_ALLSETTLE_BTN.setFocusable(false);
		// Fixes the preferred size to the size computed from the icon just set.
		this.E_ALLSETTLE_BTN.setPreferredSize(this.E_ALLSETTLE_BTN.getPreferredSize());
        
        
        //ドテン発注ボタン
        this.E_DOTEN_BTN = new JButton();
        this.E_DOTEN_BTN.setIcon((ImageIcon) UIManager.getIcon("Rich.SpeedOrder2.button.dotenorder"));
        this.E_DOTEN_BTN.setDisabledIcon((ImageIcon) UIManager.getIcon("Rich.SpeedOrder2.button.dotenorder_disabled"));
		//フォーカスを受け取らない
		this.E_DOTEN_BTN.setFocusable(false);
		// The doten button is fixed at 60x27, transparent and borderless, so only its icon shows.
		this.E_DOTEN_BTN.setPreferredSize(new Dimension(60,27));
		this.E_DOTEN_BTN.setOpaque(false);
		this.E_DOTEN_BTN.setBorder(null);
		this.E_DOTEN_BTN.setToolTipText("ドテン注文を行います");
        
		// With one-click doten off the doten button is hidden and settle-all switches to the
		// no-doten icons and widens to 140x27 to take its place.
		if(!toolKit.getTradeMaster().getSpeedOrderTwoOneClickDoten()) {
			//ドテン発注非表示
			this.E_DOTEN_BTN.setVisible(false);
			//ボタンアイコン
			this.E_ALLSETTLE_BTN.setIcon((ImageIcon) UIManager.getIcon("Rich.SpeedOrder2.button.allsettle_nodoten"));
			this.E_ALLSETTLE_BTN.setDisabledIcon((ImageIcon) UIManager.getIcon("Rich.SpeedOrder2.button.allsettle_disabled_nodoten"));
			this.E_ALLSETTLE_BTN.setFocusable(false);
			this.E_ALLSETTLE_BTN.setPreferredSize(new Dimension(140,27));
		}
		
        
        //セッティングボタンボタン
        this.E_SETTING_BTN = new JButton();
        this.E_SETTING_BTN.setIcon((ImageIcon) UIManager.getIcon("Rich.SpeedOrder2.button.setting"));
        this.E_SETTING_BTN.setDisabledIcon((ImageIcon) UIManager.getIcon("Rich.SpeedOrder2.button.setting_Clicked"));
		//フォーカスを受け取らない
		this.E_SETTING_BTN.setFocusable(false);
		// Setting button uses the Clicked icon as its disabled icon and is fixed at 44x20.
		this.E_SETTING_BTN.setPreferredSize(new Dimension(44,20));
		this.E_SETTING_BTN.setOpaque(false);
		this.E_SETTING_BTN.setBorder(null);
		this.E_SETTING_BTN.setToolTipText("デフォルトの注文・動作などを設定します");
        
		// Only the settle-all and doten buttons get the hand cursor.
		Cursor cur = new Cursor(Cursor.HAND_CURSOR);

		this.E_ALLSETTLE_BTN.setCursor(cur);
		this.E_DOTEN_BTN.setCursor(cur);
		
		
        //スプレットフィルタ
		this.E_LB_SPFILTER = new JLabel("許容スプレッド");
		this.E_LB_SPFILTER.setFont(E_LB_SPFILTER.getFont().deriveFont(fontSize));
        //スプレットフィルタ（pips）
		this.E_LB_SPFILTERPIPS = new JLabel();
		this.E_LB_SPFILTERPIPS.setFont(E_LB_SPFILTERPIPS.getFont().deriveFont(fontSize));
		// Fixed 100x13 size keeps the label from resizing as the bracketed spread text changes.
		this.E_LB_SPFILTERPIPS.setPreferredSize(new Dimension(100, 13));
        this.E_LB_SPFILTERPIPS.setForeground(cf.getColor("SpeedOrderSPFILTER_FG"));
        
        
        //指値（価格）
		this.E_LB_SASIVAL = new JLabel();
		//指値・逆指値（pips）
		this.E_LB_SASIVALPIPS = new JLabel("");
		this.E_LB_SASIVALPIPS.setFont(E_LB_SASIVALPIPS.getFont().deriveFont(fontSize));
		// Fixed 108x13 size for the same reason on the limit and stop pips label.
		this.E_LB_SASIVALPIPS.setPreferredSize(new Dimension(108, 13));
		this.E_LB_SASIVALPIPS.setForeground(cf.getColor("SpeedOrderSASI_FG"));
        
    	//ロット回数ボタンリスト
		String[] list = this.tradeMaster.getLotListData();

	    // Lot buttons are created without text; the lot list only decides how many of them exist.
	    this.E_VOLUME_BTN_1 = cf.createButton(null,"ToolBarButton");
	    this.E_VOLUME_BTN_1.setFont(E_VOLUME_BTN_1.getFont().deriveFont(fontSize));
	    if (list.length >= 2) {
		    this.E_VOLUME_BTN_2 = cf.createButton(null,"ToolBarButton");
		    this.E_VOLUME_BTN_2.setFont(E_VOLUME_BTN_2.getFont().deriveFont(fontSize));
	    }
	    if (list.length >= 3) {
		    this.E_VOLUME_BTN_3 = cf.createButton(null,"ToolBarButton");
		    this.E_VOLUME_BTN_3.setFont(E_VOLUME_BTN_3.getFont().deriveFont(fontSize));
	    }
	    // 注文時ロック解除設定アイコン
        this.E_SAFETY_REMOVE_LOCK_ICON = cf.createSelectableIconButton("Toggle");
        this.E_SAFETY_REMOVE_LOCK_ICON.setIcon("Rich.SpeedOrder2.Lock.off");
        this.E_SAFETY_REMOVE_LOCK_ICON.getComponent().setToolTipText("全発注機能をONにします");
	    
	    // 全決済オーダー一括拒否アイコン
	    this.E_SAFETY_LOCK_IKKATU_ICON = cf.createSelectableIconButton("Toggle");
		
	    // The lock icon's picture and tooltip depend on whether one-click doten is enabled, since
	    // the lock then covers doten as well.
	    if(tradeMaster.getSpeedOrderTwoOneClickDoten()) {
	    	this.E_SAFETY_LOCK_IKKATU_ICON.setIcon("Rich.SpeedOrder2.Lock.Doten.on");
	    	this.E_SAFETY_LOCK_IKKATU_ICON.getComponent().setToolTipText("全決済とドテンをOFFにします");
	    }else{
	    	this.E_SAFETY_LOCK_IKKATU_ICON.setIcon("Rich.SpeedOrder2.Lock.on");
	    	this.E_SAFETY_LOCK_IKKATU_ICON.getComponent().setToolTipText("全決済をOFFにします");
	    }

	    
	    
	    // 全発注機能一括拒否アイコン
	    this.E_SAFETY_LOCK_IKKATU_RATE_ICON = cf.createSelectableIconButton("Toggle");
        // The three lock icons correspond to the REMOVE_LOCK, LOCK_IKKATU and LOCK_IKKATU_RATE
        // cases that buttonState reflects.
        this.E_SAFETY_LOCK_IKKATU_RATE_ICON.setIcon("Rich.SpeedOrder2.Lock.all");
        this.E_SAFETY_LOCK_IKKATU_RATE_ICON.getComponent().setToolTipText("全発注機能をOFFにします");
	    
		
		//サイストポップアップ変更メニューを作成
        this.E_SIZE_POPUP = this.cf.createJPopupMenu();
		this.E_SIZE_POPUPITEM_BIG = this.cf.createJRadioButtonMenuItem("大サイズ");
		this.E_SIZE_POPUPITEM_MIDDLE = this.cf.createJRadioButtonMenuItem("中サイズ");
		this.E_SIZE_POPUPITEM_SMALL = this.cf.createJRadioButtonMenuItem("小サイズ");
		this.E_SIZE_POPUPITEM_MIN = this.cf.createJRadioButtonMenuItem("ミニサイズ");
		
		// 拡張メニュー
        this.E_DISP_MODE_SELECT = this.cf.createJMenu();
        this.E_DISP_MODE_SELECT.setForeground(this.cf.getColor("labelFG"));
		this.E_DISP_MODE_SELECT.setText("表示項目の選択");

        // Lotチェックボックスメニュー
        this.E_TABLE_COLUMN_LOT = this.cf.createJCheckBoxMenuItem("Lot数");
        this.E_TABLE_COLUMN_LOT.setSelected(true);
		
        // 評価損益チェックボックスメニュー
        this.E_TABLE_COLUMN_EVALUATE = this.cf.createJCheckBoxMenuItem("評価損益");
        this.E_TABLE_COLUMN_EVALUATE.setSelected(true);
		
        // 損益（pips）チェックボックスメニュー
        this.E_TABLE_COLUMN_PIPS = this.cf.createJCheckBoxMenuItem("損益（pips）");
        this.E_TABLE_COLUMN_PIPS.setSelected(true);
		
        // 平均レートチェックボックスメニュー
        this.E_TABLE_COLUMN_AVERAGE = this.cf.createJCheckBoxMenuItem("平均レート");
        this.E_TABLE_COLUMN_AVERAGE.setSelected(true);
        
        // 注文目安チェックボックスメニュー
        this.E_SHOW_DEPOSIT = this.cf.createJCheckBoxMenuItem("注文目安");
        this.E_SHOW_DEPOSIT.setSelected(true);
		
		
        
        
        
    	E_SIZE_POPUP.add(E_SIZE_POPUPITEM_BIG);
    	E_SIZE_POPUP.add(E_SIZE_POPUPITEM_MIDDLE);
    	E_SIZE_POPUP.add(E_SIZE_POPUPITEM_SMALL);
    	E_SIZE_POPUP.add(E_SIZE_POPUPITEM_MIN);
    	// The button group makes the four size items a single choice.
    	E_SIZE_POPUP_GROUP = new ButtonGroup();
    	E_SIZE_POPUP_GROUP.add(E_SIZE_POPUPITEM_BIG);
    	E_SIZE_POPUP_GROUP.add(E_SIZE_POPUPITEM_MIDDLE);
    	E_SIZE_POPUP_GROUP.add(E_SIZE_POPUPITEM_SMALL);
    	E_SIZE_POPUP_GROUP.add(E_SIZE_POPUPITEM_MIN);
        // Layouts A and B list deposit, lot, evaluation, pips, average; layout C lists deposit,
        // lot, average, pips, evaluation; any other layout leaves the submenu empty.
        if(F1TradeMaster.SpeedOrderTwoLayoutType.A == layoutType || F1TradeMaster.SpeedOrderTwoLayoutType.B == layoutType ) {
        	// 項目追加
    		this.E_DISP_MODE_SELECT.add(this.E_SHOW_DEPOSIT);
    		this.E_DISP_MODE_SELECT.add(this.E_TABLE_COLUMN_LOT);
    		this.E_DISP_MODE_SELECT.add(this.E_TABLE_COLUMN_EVALUATE);
    		this.E_DISP_MODE_SELECT.add(this.E_TABLE_COLUMN_PIPS);
    		this.E_DISP_MODE_SELECT.add(this.E_TABLE_COLUMN_AVERAGE);
    		
		}else if(F1TradeMaster.SpeedOrderTwoLayoutType.C == layoutType ){
        	// 項目追加
    		this.E_DISP_MODE_SELECT.add(this.E_SHOW_DEPOSIT);
    		this.E_DISP_MODE_SELECT.add(this.E_TABLE_COLUMN_LOT);
    		this.E_DISP_MODE_SELECT.add(this.E_TABLE_COLUMN_AVERAGE);
    		this.E_DISP_MODE_SELECT.add(this.E_TABLE_COLUMN_PIPS);
    		this.E_DISP_MODE_SELECT.add(this.E_TABLE_COLUMN_EVALUATE);

		}
        
    	// The submenu goes after the size items in the popup.
    	E_SIZE_POPUP.add(E_DISP_MODE_SELECT);

		// Picks the margin table model by layout; for a layout other than A, B or C neither model
		// nor E_WARRANTY_TABLE is created.
		if(F1TradeMaster.SpeedOrderTwoLayoutType.A == layoutType || F1TradeMaster.SpeedOrderTwoLayoutType.B == layoutType ) {
	     	//証拠金テーブルの追加
	        this.E_WARRANTY_TABLEMODEL = new SpeedTwoWarrantyTableModel(toolKit, this);
	        this.E_WARRANTY_TABLE = (SpeedTwoWarrantyTableSet) tableManager.createZTableSet(
	                "Speed2Warranty", this.E_WARRANTY_TABLEMODEL);
		}else if(F1TradeMaster.SpeedOrderTwoLayoutType.C == layoutType ){
	     	//証拠金テーブルの追加
	        this.E_WARRANTY_C_TABLEMODEL = new SpeedTwoWarrantyCTableModel(toolKit, this);
	        this.E_WARRANTY_TABLE = (SpeedTwoWarrantyTableSet) tableManager.createZTableSet(
	                "Speed2Warranty", this.E_WARRANTY_C_TABLEMODEL);
		}
		
		
		// Parameter map holding the default chart template under "initialTemplate".
		FukugenParam fukugenParam = new FukugenParam();

        // 初期チャート設定状態をパラメータに入れる
        fukugenParam.put("initialTemplate",
                toolKit.getChartSettingManager().getDefaultTemplate());
        
		new FukugenParam().put("initialTemplate",
                toolKit.getChartSettingManager().getDefaultTemplate());
		
        // Read-only, unhighlighted, word-wrapping two-row area that never takes focus, using the
        // table cell font at 12 points.
        this.E_MESSAGE_AREA = new SpeedOrderTwoMesageArea();
        this.E_MESSAGE_AREA.setBackground(this.cf.getColor("textFieldBG"));
        this.E_MESSAGE_AREA.setForeground(this.cf.getColor("textFieldFG"));
        this.E_MESSAGE_AREA.setEditable(false);
        this.E_MESSAGE_AREA.setHighlighter(null);
        this.E_MESSAGE_AREA.setLineWrap(true);
        this.E_MESSAGE_AREA.setWrapStyleWord(true);
        this.E_MESSAGE_AREA.setFocusable(false);
        this.E_MESSAGE_AREA.setRows(2);
        this.E_MESSAGE_AREA.setFont(tableManager.getFont("fontCell").deriveFont(12.0f));
        this.E_MESSAGE_AREA.setText("右クリックメニューにてウィンドウサイズの変更が可能です。");

        // 初期状態設定
        // 初期通貨ペア設定
        resetCurPair();
        // resetCurPair has replaced the quantity with the pair's reference lot, so the doten
        // quantity is applied again and the margin message is recomputed for it.
        if (dotenPoint != null) {
            // 数量をセットする
            this.E_VOLUME.setValue(dotenPoint);
            // 必要保証金設定
            setGuarantyMoneyMsg();
        }


        // 両建判定
        this.E_CB_RYOTATE.setSelected(tradeMaster.getDefaultRyotate() == F1TradeMaster.Ryotate.ARI);
        
        // 二段ウィンドウの表示サイズの設定
        if (fukugenParam != null) {
            // Saved size maps to three toggles: BIG selects all three, MIDDLE the size toggle and
            // minimize, SMALL only minimize, MINIMUM none; other values leave them as they are.
            F1TradeMaster.SpeedOrderTwoSize osp = tradeMaster.getSpeedOrderTwoSize();
            switch (osp) {
            case BIG:
            	this.E_BTN_OPTION.setSelected(true);
            	this.E_BTN_TOGGLE_SIZE.setSelected(true);
            	this.E_BTN_MINIMIZE.setSelected(true);
                break;
            case MIDDLE:
            	this.E_BTN_OPTION.setSelected(false);
            	this.E_BTN_TOGGLE_SIZE.setSelected(true);
            	this.E_BTN_MINIMIZE.setSelected(true);
                break;
            case SMALL:
            	this.E_BTN_OPTION.setSelected(false);
            	this.E_BTN_TOGGLE_SIZE.setSelected(false);
            	this.E_BTN_MINIMIZE.setSelected(true);
                break;
            case MINIMUM:
            	this.E_BTN_OPTION.setSelected(false);
            	this.E_BTN_TOGGLE_SIZE.setSelected(false);
            	this.E_BTN_MINIMIZE.setSelected(false);
                break;
            default:
                break;
            }
        }

        // 指値チェックボックス表示判定
        this.E_CB_SASI.setSelected(false);
        // 逆指値チェックボックス表示判定
        this.E_CB_CSASI.setSelected(false);
        // The stop radio starts selected even though the stop checkbox is cleared.
        this.E_RB_CSASI.setSelected(true);
		// 決済同時発注
        this.E_CB_OPENCLOSE.setSelected(false);
		// This runs after the buttonState call made through resetCurPair, so settle-all stays
		// disabled until the next setCurrency or account change recomputes it.
		this.E_ALLSETTLE_BTN.setEnabled(false);
        
        // 発注種別は通常
        this.V_ORDERTYPE = F1TradeMaster.OrderType.NORMAL;
        // 成行/ストリーミング
        this.E_RB_SIKKO_STREAM.setSelected(tradeMaster.getDefaultSpeedExecSign() == F1TradeMaster.ExecSign.STREAM);
        // If the default exec sign is neither STREAM nor NARIYUKI, neither radio is selected.
        this.E_RB_SIKKO_NARIYUKI.setSelected(tradeMaster.getDefaultSpeedExecSign() == F1TradeMaster.ExecSign.NARIYUKI);
	}
  
	/**
	 * Returns the stream box built in the constructor, creating it only if it is null. It sets the
	 * selected pair and markup, copies the push-time spread check, spread check and one-click
	 * doten flags from the trade master, and hands over the doten and settle-all buttons so the
	 * stream button can drive them.
	 */
	public StreamBoxEditor createStreamBoxTable() {

		if (E_STREAMBOX == null) {
			E_STREAMBOX = ((GNeoCompoFactory) cf)
					.createShotStreamBoxEditor(toolKit);
		}

		// 通貨ペア設定
		E_STREAMBOX.setValue(this.E_CURPAIR.getValue(), getMarkup());
		// クリックしたときからスプレッドを比較するかどうか
		E_STREAMBOX.getHiSpeedButton().setPressedFlag(
				toolKit.getTradeMaster().getSpeedOrderTwoOnPushCheck());
		// スプレッドチェックを行うかどうか
		E_STREAMBOX.getHiSpeedButton().setSpreadCheck(
				toolKit.getTradeMaster().getSpreadCheck());
		// ワンクリックドテンを有効にするかどうか
		E_STREAMBOX.getHiSpeedButton().setOneClickDotenEnebled(
				toolKit.getTradeMaster().getSpeedOrderTwoOneClickDoten());

		// E_DOTEN_BTNを持たせる
		E_STREAMBOX.getHiSpeedButton().setDotenButton(E_DOTEN_BTN);
		// 全決済ボタンを持たせる
		E_STREAMBOX.getHiSpeedButton().setAllSettleBtn(E_ALLSETTLE_BTN);

		return E_STREAMBOX;
	}
    
 	/**
 	 * ポジション通貨ペア情報表示テーブル作成。
 	 * @return ポジションテーブル
 	 *
 	 */
 	public PositionTableSet createPositionTable() {
 		// The accounting center is passed alongside the position and order databases; the table
 		// asks for 11 visible rows and resizes all columns with the window.
 		final PositionTableSet TABLE = (PositionTableSet) toolKit.getTableManager().createZTableSet(
 				"SpeedPosition",
 				new PositionTableModel(toolKit.getPositionDB(), 
 						toolKit.getOrderDB(), toolKit.getKaikeiCenter()));
 		TABLE.setPreferredRowCount(11);
 		TABLE.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
 		return TABLE;
 	}
 	
 	public WarrantyTableModel createCurrencyPairTableModel() {
 		WarrantyTableModel MODEL = new WarrantyTableModel(toolKit.getKaikeiCenter());
        // The model starts sorted by status 1.
        MODEL.setSortStatus(1);
 		return MODEL;
 	}
 	public ZTableSet createCurrencyPairTable(WarrantyTableModel MODEL) {
        ZTableSet WARRANTY_TABLE = toolKit.getTableManager().createZTableSet(
                "SpeedCurrencyPair", MODEL);
        // Loads the five column ids held in columnInfo and then hides the column chooser so the
        // user cannot change them.
        WARRANTY_TABLE.loadColumnInformation(columnInfo);
		//コラムチューザを見えなくする
        WARRANTY_TABLE.setColumnChooserVisible(false);
        WARRANTY_TABLE.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        
 		return WARRANTY_TABLE;
 	}

 	/**
 	 * 通貨ペア情報表示テーブル作成。
 	 * @return 通貨ペア情報テーブル
 	 *
 	 */
 	public ZTableSet creatCurrencyPairRefarenceTable(SpeedCurrencyPairReferenceTableModel mymodel) {
 		// Builds the reference table from the caller's model; the cast assumes the table set's
 		// component is a JScrollPane, whose vertical bar is then never shown.
 		final ZTableSet CPAIR_TABLE = 
 			toolKit.getTableManager().createZTableSet("Speed2CurrencyReference", 
 				mymodel);
 		//スクロールバーを非表示
 		((JScrollPane)CPAIR_TABLE.getComponent()).setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
	
 		CPAIR_TABLE.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
 		return CPAIR_TABLE;
 	}
    
    /**
     * Checkbox helper: SpeedOrderFG text, no filled background, a 1 pixel top empty border and
     * zero margin so it packs tightly in the layout.
     */
    private JCheckBox createCheckBox(String str) {
        JCheckBox checkBox = this.cf.createCheckBox(null, null);
        checkBox.setText(str);

        checkBox.setForeground(this.cf.getColor("SpeedOrderFG"));

        checkBox.setBorderPainted(true);
        checkBox.setContentAreaFilled(false);
        checkBox.setBorder(new javax.swing.border.EmptyBorder(1, 0, 0, 0));
        checkBox.setMargin(new Insets(0, 0, 0, 0));
        return checkBox;
    }

    /**
     * Radio helper: keeps the default top and bottom margin as an empty border but drops the left
     * and right, then zeroes the margin.
     */
    private JRadioButton createRadioButton(String str) {
        JRadioButton radioButton = this.cf.createRadioButton(null, null);
        radioButton.setText(str);

        radioButton.setForeground(this.cf.getColor("SpeedOrderFG"));

        radioButton.setContentAreaFilled(false);
        
        Insets i = radioButton.getMargin();
        radioButton.setBorder(new javax.swing.border.EmptyBorder(i.top, 0, i.bottom, 0));
        
        radioButton.setMargin(new Insets(0, 0, 0, 0));
        return radioButton;
    }
    
    /**
     * Reads the selected pair and applies that pair's defaults to every editor; a null pair leaves
     * everything untouched. The slippage, limit and stop defaults must be non-null because
     * toString is called on them.
     */
    public void resetCurPair() {
        // 先に選択されたペアを取得
        STCurPair curPair = this.E_CURPAIR.getValue();

        if (curPair != null) {
            // A reference lot of 10 becomes ZTNumber(10, 0), a whole number; without one the
            // quantity is cleared.
            Integer lot = LotMaster.getReferenceLot(curPair);

            if (lot != null) {
            	// デフォルトの数量
                E_VOLUME.setValue(new ZTNumber(lot.longValue(), 0));
            } else {
            	// デフォルトの数量
                E_VOLUME.setValue(null);
            }
            this.E_VOLUME.setCurPair(curPair);

            // デフォルトのスリッページ
            Integer slippage = this.tradeMaster.getDefaultSlippage(curPair);
            this.E_SLIPPAGE.setValue(new ZTNumber(slippage.toString()));
            
            // デフォルトのスプレッドフィルタ設定値
            ZTNumber splimit = tradeMaster.getDefaultSpeedOrderTwoSpreadMap(curPair);
            this.E_SPLIMIT.setValue(splimit);
            // Refreshes the bracketed spread label for the limit just set.
            changeSpFilterPips();

            // デフォルトの指値PIPS設定値
            Integer pipsa = this.tradeMaster.getDefaultPSasiPIP(curPair);
            this.E_SASI_PIPSA.setValue(new ZTNumber(pipsa.toString()));
            // Clears the pips label; changeSasiValPips rebuilds it when needed.
            this.E_LB_SASIVALPIPS.setText("");

            // デフォルトの逆指値PIPS設定値
            Integer cpipsa = this.tradeMaster.getDefaultPCSasiPIP(curPair);
            this.E_CSASI_PIPSA.setValue(new ZTNumber(cpipsa.toString()));

            // デフォルトのトレールPIPS設定値
            this.E_CSASI_TRAIL.setSTCurPair(curPair);
            this.E_CSASI_TRAIL.setValue(tradeMaster.getDefaultTrailValue(curPair));

			// マーケットボタンに通貨ペアを渡す
			E_STREAMBOX.setValue(curPair, getMarkup());

			// ポジション情報を更新する
			C_TABLE.setCurrency(curPair);

			// 必要保証金設定
			setGuarantyMoneyMsg();
			// 注文可能目安設定
			setOrderableLotMsg();
        }
    }
    
	/**
	 * 選択中の通貨ペアのマークアップ取得
	 *
	 * @return マークアップ
	 *
	 */
	public STMarkup getMarkup() {
		// Uses the selected pair's commodity code and the current quantity; the selected pair must
		// be non-null here.
		return getMarkup(this.E_CURPAIR.getValue().getCommodityCode(), this.E_VOLUME.getValue());
	}
    
    /**
     * 通貨ペアからマークアップを求める
     * @param currencyPair 銘柄コード
     * @param qty 数量
     * @return マークアップ(取得失敗時はnull)
     */
    public STMarkup getMarkup(String currencyPair, ZTNumber qty) {
        // Any Throwable from the lookup makes this return null after stopping the quantity
        // editor's timer, pushing a "markup-error" event and logging the stack trace.
        STMarkup markup = null;

        try {
            markup = this.toolKit.getTradeMaster().getMarkup(currencyPair, qty);
        } catch (Throwable t) {
        	this.E_VOLUME.stopTimer();
        	eventPump.push(new ZEventPump.Event("markup-error"));
            toolKit.outputStackTraceLog(t);
        }

        return markup;
    }
    

	/**
	 * スプレットPIPS表示
	 *
	 *
	 */
	public void changeSpFilterPips() {
		// A limit of 3 shows as "[3.0]"; no limit shows nothing.
		ZTNumber sp = this.E_SPLIMIT.getValue();
		if (sp != null) {
			E_LB_SPFILTERPIPS.setText(
					SpFilterLabelFormat.format(new BigDecimal(sp.toString())));
		} else {
			E_LB_SPFILTERPIPS.setText("");
		}
	}

	/**
	 * 基準価格pips表示
	 *
	 *
	 */
	public void changeSasiValPips() {
		// Builds the label only when simultaneous settlement is on: limit 20 and stop 15 give
		// "[20/15pips]", only limit gives "[20pips]", only stop gives "[/15pips]"; otherwise the
		// label is hidden.
		if (this.E_CB_OPENCLOSE.isSelected()) {
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			if (this.E_CB_SASI.isSelected()) {
				ZTNumber sa = this.E_SASI_PIPSA.getValue();
				if (sa != null) {
					sb.append(sa);
				}
			}
			if (this.E_CB_CSASI.isSelected()) {
				//逆指値トレール指値価格
				Number csa = null;
				//逆指値or指値
				sb.append("/");
				// With the stop radio the stop pips are shown as entered; with trail the trail
				// width is converted to pips below.
				if (this.E_RB_CSASI.isSelected()) {
					csa =  this.E_CSASI_PIPSA.getValue();
				} else {
					if (this.E_CSASI_TRAIL.getValue() != null) {
						//倍率
						BigDecimal val = 
							new BigDecimal(Math.pow(10,
									E_CURPAIR.getValue().getTrailFloatLength()));
						// The multiplier is 10 raised to the pair's trail decimal count, for
						// example 1000 for three decimals.
						val.setScale(0, BigDecimal.ROUND_HALF_UP);
						
						ZTNumber cval = this.E_CSASI_TRAIL.getValue();
						// A trail width of 0.015 times 1000 gives 15, shown as a long.
						ZNum unit = new ZNum(val.longValue(), 0);
						//トレール幅をpips換算する
						csa = cval.mul(unit).longValue();
					}
				}
				if (csa != null) {
					sb.append(csa);
				}
			}
			sb.append("pips]");
			
			this.E_LB_SASIVALPIPS.setText(sb.toString());
			this.E_LB_SASIVALPIPS.setVisible(true);
		} else {
			this.E_LB_SASIVALPIPS.setVisible(false);
		}
	}
    
	/**
	 * Called after the limit checkbox changes so its text colour follows the checked state.
	 */
	public void changeSasiCheckBoxTextColor() {
		if (E_CB_SASI.isSelected()) {
			E_CB_SASI.setForeground(E_CB_SASI_COLOR.getEnableColor());
		} else {
			E_CB_SASI.setForeground(E_CB_SASI_COLOR.getDisableColor());
		}
	}
	
	/**
	 * 逆指値・トレールテキストボックス表示切り替え
	 *
	 *
	 */
	public void changeCSasiTextBox() {
		// Shows the editor for the selected radio (stop pips or trail width) and hides the other;
		// the shown one is editable only while the stop checkbox is checked.
		if (this.E_RB_CSASI.isSelected()) {
			setCSasiVisible(
					this.E_CSASI_PIPSA, this.E_CSASI_TRAIL, this.E_CB_CSASI.isSelected());
		} else {
			setCSasiVisible(
					this.E_CSASI_TRAIL, this.E_CSASI_PIPSA,this.E_CB_CSASI.isSelected());
		}
	} 
	
	private void setCSasiVisible(
			TradeEditor<ZTNumber> a_csasi,
			TradeEditor<ZTNumber> a_csasi_trail,
			boolean a_visible) {
		// The shown editor is always visible, editable as requested, and gets its own value set
		// again; the other is made read-only and hidden.
		a_csasi.setEditable(a_visible);
		a_csasi.getComponent().setVisible(true);
		a_csasi.setValue(a_csasi.getValue());
		a_csasi_trail.setEditable(false);
		a_csasi_trail.getComponent().setVisible(false);
	}

	/**
	 * 必要保証金メッセージ設定
	 *
	 *
	 */
	public void setGuarantyMoneyMsg() {
		// Shows quantity times the one-lot margin with no decimals, for example 10 lots times
		// 40000 gives "必要保証金：400000円"; a null quantity or any exception shows "----" instead.
		String str = "必要保証金：";
		try {
			// The result of this first call is not used; if the calculation throws, control goes
			// straight to the catch.
			calculateCurrencypairGuarantyMoney();
			if (E_VOLUME.getValue() == null) {
				str = str + "----"; 
			} else {
				str = str + E_VOLUME.getValue().mul(
						calculateCurrencypairGuarantyMoney()).format(0);
			}
		} catch (Exception e) {
			str = str + "----";
		} finally {
			str = str + "円";

			// Texts longer than 17 characters are cut to 17 and followed by "...", which also
			// drops the 円.
			if (str.length() > 17) {
				str = str.substring(0, 17) + "...";
			}
			E_GUARANTY_MONEY.setText(str);
		}
	}
    
	/**
	 * 注文可能目安メッセージ設定
	 *
	 *
	 */
	public void setOrderableLotMsg() {
		// Shows how many whole lots the orderable amount covers at the one-lot margin. A zero or
		// negative orderable amount or a zero margin gives 0, and an exception leaves the number
		// blank.
		String str = " 注文可能目安：";
		ZTNumber lot = new ZTNumber(0, 0);
		ZNum orderMax = new ZNum(0,0);
		String lotStr = "";
		try {
			calculateCurrencypairGuarantyMoney();

			// 注文可能目安計算
			orderMax =
				toolKit.getKaikeiCenter().getResult().getAccountInfo().getOrderPossiblePrice();
			ZTNumber money;
            // valueOf(long) has scale 0 and rounding mode 1 is ROUND_DOWN, so the quotient is a
            // whole number: 1000000 / 40000 gives 25 and 1000000 / 30000 gives 33.
            if (orderMax.getUnscale() <= 0 ||
                    calculateCurrencypairGuarantyMoney().getUnscale() == 0 ) {
                money = new ZTNumber("0");
            } else {
                //注文可能ロット数を算出・小数点以下を切り捨てる
                money = new ZTNumber(BigDecimal.valueOf(orderMax.getUnscale()).
                            divide(BigDecimal.valueOf(calculateCurrencypairGuarantyMoney().getUnscale()), 1).toString());
            }
            //表示は小数なしにする
			lotStr = money.format(0);
		} catch (Exception e) {
			
		} finally {
			// A number of six or more characters is cut to six and followed by "..." without
			// "Lot"; shorter ones get "Lot", for example "25Lot".
			if (lotStr.length() > 5) {
				str =  str + lotStr.substring(0, 6) + "...";
			} else {
				str =  str + lotStr + "Lot";
			}
			E_ORDERABLE_LOT.setText(str);
		}
	}


	/**
	 * 通貨ペアの必要保証金を計算
	 *
	 * 買いと売りの比較は問わない。
	 * @return 1ロットあたりの必要保証金
	 */
	private ZTNumber calculateCurrencypairGuarantyMoney() {
		// Computes the margin for one lot on the buy side, with the selected pair, fixed-amount
		// mode flag and customer leverage; the selected pair must be non-null.
		STCurPair cp = this.E_CURPAIR.getValue();

		// 保証金モード取得
		boolean isTeigaku = this.tradeMaster.getShokokinMode() == F1TradeMaster.ShokokinMode.Teigaku;
		// 時価
		ZTNumber currate = null;
		// The bid (three decimals) is used as the current rate only when both ask and bid are
		// present; otherwise a null rate is passed to the calculator.
		if (cp.getPrice() != null) {
			ZTNumber ask = cp.getPrice().getPrice("PTASK", 3);
			ZTNumber bid = cp.getPrice().getPrice("PTBID", 3);
			if (ask != null && bid != null) {
				// BIDの価格を取得
				currate = new ZTNumber(bid);
			}
		}
		// 保証金設定取得
		return toolKit.getKaikeiCenter().getCalculator().calcGuaranteeMoney(
				cp,
				isTeigaku,
				currate,
				new ZTNumber(1, 0),
				this.tradeMaster.getCustomerLeverage(),
				F1TradeMaster.TradeSign.BUY);
	}
    
    
    
	/**
	 * ポジション情報を表示するテーブルコントロール。
	 */
	
	protected class PositionTableControl implements BasicKaikeiCenter.AccountListener {
		/** 会計センター */
		private BasicKaikeiCenter accountCenter = null;
		/**
		 * Last profit info fetched for curpair; stays null until a pair is set and the center has
		 * data for it.
		 */
		private STCommodityProfitInfo profitInfo;
		private STCurPair curpair;
		
		/**
		 * Registers itself for account changes when the center is non-null; dispose removes it
		 * again, so the owner should call dispose when the window closes.
		 */
		private PositionTableControl(BasicKaikeiCenter kc) {
			accountCenter = kc;
			if(accountCenter!=null)
				// リスナーの登録
				accountCenter.addAccountListener(this);
		}
		
		/**
		 * 素材単位損益情報を得る
		 * @return 素材単位損益情報
		 */
		public STCommodityProfitInfo getDotenPosition(){
			// Returns the most recently loaded profit info for the current pair, which may be
			// null.
			return profitInfo;
		}
		
		/** dispose */
		public void dispose() {
			// リスナーの削除
			if(accountCenter!=null)
				accountCenter.removeAccountListener(this);
		}
		
		/**
		 * ポジションがあるかないかを返す
		 * @return ポジション
		 */
		private boolean hasPosition(){
			// True once profit info has been loaded for the pair.
			return profitInfo!=null;
		}
		
		/**
		 * ドテン有効かどうかをチェックする
		 * @return ドテン有効
		 */
		public boolean isDotenCheckFlag(){
			// True when the pair has no doten orders or one-click doten is off; the result is also
			// stored in singleFlag and passed to the stream button as its doten flag.
			if(!(toolKit.getPositionDB().getDotenPositionTable().getDotenOrderCount(
					E_CURPAIR.getValue().getName())!=0 )||!(tradeMaster.getSpeedOrderTwoOneClickDoten()) ){
				singleFlag = true;
			}else{
				singleFlag = false;
			}
			return singleFlag;
		}
		
		/**
		 * ロック設定に応じてボタン状態をセット
		 *
		 *
		 */
		public void buttonState(){
			// Recomputes the settle-all and doten buttons from the lock mode, whether a position
			// exists for the pair, whether doten orders exist, whether the spread filter blocked
			// the button and the one-click doten setting.
			boolean pFlag = false;
			pFlag =
				toolKit.getPositionDB().getDotenPositionTable().
							getPositionExist(E_CURPAIR.getValue().getName());
			boolean orderFlag = false;
			orderFlag = 
				(toolKit.getPositionDB().getDotenPositionTable().
						getDotenOrderCount(E_CURPAIR.getValue().getName())!=0);
			boolean spFilter = false;
			spFilter = E_STREAMBOX.getHiSpeedButton().isApplyedSpFiter();
			
			boolean isOneClickDoten = tradeMaster.getSpeedOrderTwoOneClickDoten();
			
			SpeedTwoStreamOrderButton button = E_STREAMBOX.getHiSpeedButton();
			
			
			// spOrderSafety must be non-null here. Both lock modes light their icon, forbid
			// settle-all, disable both buttons and set the doten flag to true.
			switch(spOrderSafety){
			case LOCK_IKKATU_RATE:
				E_SAFETY_LOCK_IKKATU_RATE_ICON.setValue(true);
				button.setAllSettleAllowed(false);
				E_ALLSETTLE_BTN.setEnabled(false);
				E_DOTEN_BTN.setEnabled(false);
				E_STREAMBOX.getHiSpeedButton().setDotenFlag(true);
				break;
			case LOCK_IKKATU:
				E_SAFETY_LOCK_IKKATU_ICON.setValue(true);
				button.setAllSettleAllowed(false);
				E_ALLSETTLE_BTN.setEnabled(false);
				E_DOTEN_BTN.setEnabled(false);
				E_STREAMBOX.getHiSpeedButton().setDotenFlag(true);
				break;
			case REMOVE_LOCK: 
				E_SAFETY_REMOVE_LOCK_ICON.setValue(true);
				button.setAllSettlePositionExist(pFlag);
				button.setAllSettleAllowed(true);
				// With the lock removed, settle-all is enabled only when a position exists and the
				// stream button's settle-order lock flag allows it.
				E_ALLSETTLE_BTN.setEnabled(pFlag&&button.getSettleOrderLockFlag());
				// Doten needs doten orders, no applied spread filter, one-click doten on, and no
				// doten already in progress on the button.
				E_DOTEN_BTN.setEnabled(
					(orderFlag&&!spFilter&&isOneClickDoten&&!button.getDotenOnOrder()));
				
				button.setDotenFlag(
						isDotenCheckFlag());
				break;
			default:
				E_SAFETY_REMOVE_LOCK_ICON.setValue(true);
				button.setAllSettlePositionExist(pFlag);
				
				button.setAllSettlePositionExist(false);
				
				// With any other lock mode, settle-all follows position existence alone and doten
				// needs a position, no applied spread filter and one-click doten.
				E_ALLSETTLE_BTN.setEnabled(pFlag);
				E_DOTEN_BTN.setEnabled(
					(pFlag&&!spFilter&&isOneClickDoten));
				
				E_STREAMBOX.getHiSpeedButton().setDotenFlag(
						isDotenCheckFlag());
			}
			
		}
		
		/**
		 * ロック設定が変わった時にストリームボタンのロック状態をセット
		 *
		 *
		 */
		public void streamButtonState(){
			// Acts only when the lock mode differs from the one last applied: LOCK_IKKATU_RATE
			// sets the stream lock flag to false, every other mode to true, and the mode is then
			// recorded.
			if(!spOrderSafety.equals(spOrderSafetyLast)) {
				switch(spOrderSafety){
					case LOCK_IKKATU_RATE:
						E_STREAMBOX.getHiSpeedButton().setLockFlag(false);
						break;
					case LOCK_IKKATU:
						E_STREAMBOX.getHiSpeedButton().setLockFlag(true);
						break;
					case REMOVE_LOCK:
						E_STREAMBOX.getHiSpeedButton().setLockFlag(true); 
						break;
					default:
						E_STREAMBOX.getHiSpeedButton().setLockFlag(true);
				}
				spOrderSafetyLast = spOrderSafety;
			}
		}
		
		/**
		 * 通貨ペア設定
		 * @param curpair 通貨ペア
		 */ 
		protected void setCurrency(STCurPair curpair){
			// Stores the pair, loads its profit info from the center's latest result, fills the
			// layout's table model, then recomputes buttons, stream lock and both messages.
			if ( this.curpair != curpair ){
				this.curpair = curpair;
			}
			if(accountCenter != null){
				if ( this.curpair != null )
					profitInfo=accountCenter.getResult().getCPairProfit(this.curpair);
				// Layouts A and B fill the standard model; every other layout uses the C model.
				if(F1TradeMaster.SpeedOrderTwoLayoutType.A == layoutType  || F1TradeMaster.SpeedOrderTwoLayoutType.B == layoutType  ) {
	                E_WARRANTY_TABLEMODEL.setData(profitInfo);
				}else{
					E_WARRANTY_C_TABLEMODEL.setData(profitInfo);
				}
			}
			buttonState();
			streamButtonState();
	     	//必要保証金
			setGuarantyMoneyMsg();
			//注文可能金額
			setOrderableLotMsg();
			
		}
		
		/**
		 * 口座変更時のイベント
		 * @param result 口座情報
		 */
		public void accountChanged(BasicKaikeiCenter.KaikeiResult result){
			// Account events are handled on the Swing event thread through invokeLater, since the
			// work updates Swing parts. Unlike setCurrency, this path does not call
			// streamButtonState.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// 取引リストモデルデータ設定
						if ( curpair != null ){
							// Profit info is refreshed only while a pair is set; otherwise the
							// previous value is pushed to the table again.
							profitInfo=result.getCPairProfit(curpair);
						}
						if(F1TradeMaster.SpeedOrderTwoLayoutType.A == layoutType  || F1TradeMaster.SpeedOrderTwoLayoutType.B == layoutType  ) {
			                E_WARRANTY_TABLEMODEL.setData(profitInfo);
						}else{
							E_WARRANTY_C_TABLEMODEL.setData(profitInfo);
						} 
						buttonState();
						//必要保証金
						setGuarantyMoneyMsg();
						//注文可能目安
						setOrderableLotMsg();
				}
			});
		}
	}
	/**
	 * Text area with a helper that prefixes the current time in medium format and two spaces, for
	 * example "12:34:56  text"; a null text leaves the area unchanged.
	 */
	class SpeedOrderTwoMesageArea extends JTextArea{


		private static final long serialVersionUID = 3961634179732734282L;

		/**
		 * テキストがセットされた時の時刻をつけて表示する
		 */
		public void setTimePrefixedText(String aText) {
	        if (aText != null) {
				StringBuilder strb = new StringBuilder();
				strb.append(fm.format(new Date()));
				strb.append(" ");
				strb.append(" ");
				strb.append(aText);
				super.setText(strb.toString());
			}
		}
		
	}
	
	
	/**
	 * パーツの有効・無効色を保持する
	 */
	private class PartsColor {
		
		/**
		 * 有効色
		 */
		private Color enableColor;
		/**
		 * 無効色
		 */
		private Color disableColor;
		
		/**
		 * コンストラクタ
		 */
		public PartsColor(Color enable, Color disable) {
			
			// Keeps both colours so changeSasiCheckBoxTextColor can switch between them without
			// looking them up again.
			this.enableColor = enable;
			this.disableColor = disable;
			
		}
		
		/**
		 * 有効色の取得
		 */
		public Color getEnableColor() {
			return this.enableColor;
		}
		
		/**
		 * 無効色の取得
		 */
		public Color getDisableColor() {
			return this.disableColor;
		}
		
	}
    
}
