/*
 * Builds a settings dialog with a list of ConfigGroup entries on the left; selecting an entry
 * switches a CardLayout of panels for order defaults, the rate-table order form, order actions,
 * per-currency-pair values, the Lot list, on-top behaviour, speed-order screens, update intervals
 * and logout confirmation. The constructor calls initialized(), which creates most editors and
 * preselects each one from a tm getter. createDialogPanel later assembles the cards, and the card
 * builders create the order-form radio buttons, both tables and the Lot list. The public getters
 * read only widget state, so callers need the cards built before reading choices back.
 * actionPerformed handles confirmations, resets, Lot list edits and preview images, while the
 * inner dialogs edit the shared trail table and Lot model directly.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.swing.ZMenuManager;
import jp.co.renrinia.forex1.basic.swing.ZToolBar;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rate.BasicRatePage.RateOrderForm;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.CountEditor;
import jp.co.renrinia.forex1.rich.swing.PIPEditor;
import jp.co.renrinia.forex1.rich.swing.RyotateEditor;
import jp.co.renrinia.forex1.rich.swing.SlippageEditor;
import jp.co.renrinia.forex1.rich.table.OrderConfigTableSet;
import jp.co.renrinia.forex1.rich.table.SpeedOrderTwoConfigTableSet;
import jp.co.renrinia.forex1.rich.table.SpeedOrderTwoTableModel;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.table.TrailTableModel;
import jp.co.renrinia.forex1.rich.table.TrailTableModel.TrailField;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.ExecSign;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.OrderType2;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.Ryotate;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.SpeedExecScreenType;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.SpeedOrderContent;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.SpeedOrderLayout;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.SpeedOrderTwoForemostSettingType;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.SpeedOrderTwoLayoutType;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.SpeedOrderTwoRatePanelDesignType;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.SpeedOrderTwoSPFilterType;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.TermType;
import jp.co.renrinia.forex1.rich.trade.LotMaster;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * Acts as its own ActionListener. The ryotate combo, the close one-click and shortcut combos, the
 * doten check box, the speed-order-two layout and design buttons, every radio button passed
 * through RowComponent.put, and the delete, up, down and reset actions all route to
 * actionPerformed below.
 */
public class OrderConfigDialog extends F1AbstractChooser implements ActionListener {

    /**
     * Every collaborator below is taken from the tool kit once, in the constructor, and reused by
     * all builders and handlers. toolKit itself is kept for later lookups: the currency master in
     * initialized(), the property database in the ResetAll branch, and the component factory in
     * the hyperlink error dialog.
     */
    private final F1RichToolKit toolKit;
    private BasicCompoFactory factory;
    private TableManager tableManager;
    private ZMenuManager actionFactory;
    private F1TradeMaster tm;
    private ZPropertyDatabase proDB;
    /**
     * Declaration order matters. createListPanel adds values() in this order, so each ordinal
     * equals its row index, and it selects the row at defaultOpen.ordinal() on that basis. name()
     * is the CardLayout key used by createViewPanel and by the list listener, and toString()
     * supplies the text shown in the list and in card titles.
     */
    public enum ConfigGroup {
        INIT("注文初期値設定"),
        FORM("レート表からの注文方法"),
        ACTION("注文動作設定"),
        CURRENCY("通貨ペア毎の各種初期値"),
        INPUTLOT("Lot数登録"),
        ONTOP("最前面表示設定"),
        SPEEDLAYOUT("スピード注文画面表示設定"),
        SPEEDORDERTWOCONFIG("スピード注文２設定"),
        DISPRATEINTERVAL("表示レート更新間隔設定"),
        LOGOUT("ログアウト・終了画面の再表示");

        ConfigGroup(String text) {this.text = text;}
        public String toString() {return text;}
        private String text;
    }
    //レート更新間隔
    public enum RateUpdateIntervalType {
        /**
         * Shared by the rate, chart and account radio groups. toString() gives the button captions
         * set in createRateUpdateIntervalPanel, and NOMAL_SPEED is the fallback both in
         * setInitSpeedType and in getSpeedType.
         */
        LOW_SPEED("低速(1秒)"),NOMAL_SPEED("通常(0.5秒)"),HIGH_SPEED("高速(0.3秒)"),ULTRA_HIGH_SPEED("超高速(0.1秒)");

        RateUpdateIntervalType(String text) {this.text = text;}
        public String toString() {return text;}
        private String text;
    };
    
    //ログアウト・終了画面の再表示
    private enum SaveConfig {
    	SAVE("保存する"),UNSAVE("保存しない");

    	SaveConfig(String text) {this.text = text;}
        public String toString() {return text;}    	
    	private String text;
    	
    };
    
    //Layout
    private JComponent contentMain;
    /**
     * The combos below are created and preselected in initialized() and placed on their cards
     * through RowComponent.put. Most hold enum items that the getters cast back directly. The two
     * order-type combos and SpeedExecScreenTypeCombo hold display strings instead, which their
     * getters convert back to enum values.
     */
    private JComboBox expDateCombo;
    private RyotateEditor ryotateSelectionCombo;
    private JComboBox orderLeaveCombo;
    private JComboBox confirmCombo;
    private JComboBox perfectlySettleConfirmCombo;
    private JComboBox successMessageCombo;
    private JComboBox closePIPCalcCombo;
    private JComboBox openExecSignCombo;
    private JComboBox closeExecSignCombo;
    private JComboBox speedExecSignCombo;
    private JComboBox SpeedExecScreenTypeCombo;
    private JComboBox closeOneClickUseCombo;
    private JComboBox shortCutUseCombo;
    
    /**
     * Both on-top combos hold OnTop values. getMDIFrameOnTop and getOrderDialogOnTop return true
     * only when ARI is selected.
     */
    private JComboBox mdiOnTopCombo;
    private JComboBox orderOnTopCombo;
    
    
    private JComboBox openOrderTypeCombo;
    private JComboBox closeOrderTypeCombo;
    
    //スピード注文Plus画面表示設定
    private JRadioButton speedOrderLayoutLeftButton;    //左レイアウト
    /**
     * These two buttons are put in a ButtonGroup only in createSpeedOrderPlusConfig. Until then,
     * their single selection comes from the explicit setSelected pair in initialized().
     */
    private JRadioButton speedOrderLayoutRightButton;    //右レイアウト
    
    //表示項目（A、B）
    private JComboBox speedOrderContentACombo;
    private JComboBox speedOrderContentBCombo;
    
    //スピード注文２設定用
    private JCheckBox speedOrderTwoOnPushCheck;
    private JCheckBox spreadCheck;
    private JCheckBox speedOrderTwoDotenCheckBox;

    /**
     * Each of the foremost, spread-filter, layout and rate-design button sets feeds one getter.
     * That getter checks the buttons in a fixed order and falls back to a default value when none
     * is selected.
     */
    private JRadioButton speed2Foremost;
    private JRadioButton speed2Iso;
    private JRadioButton speed2Uniso;
    private JRadioButton speed2LockBtn;
    private JRadioButton speed2DialogBtn;
    
    private JRadioButton speed2LayoutA;
    private JRadioButton speed2LayoutB;
    private JRadioButton speed2LayoutC;

    private JRadioButton speed2RatePanelDesignA;
    private JRadioButton speed2RatePanelDesignB;
    private JRadioButton speed2RatePanelDesignC;
    
    private JCheckBox speed2SpreadColorChange;
    private JCheckBox speed2OrderFailColorChange;
    /**
     * The chosen spread colour is stored as this button's background. The colour-chooser listener
     * writes it, and getSpeed2SpreadColor reads it back.
     */
    private AbstractButton speed2SpreadColorBtn;
    
    /**
     * Like the other final message strings, these are read from proDB at the end of the
     * constructor and used as the text and title of the confirmation shown when the doten check
     * box is ticked.
     */
    private final String speedOrderTwoOneClickDotenDialogTitle;
    private final String speedOrderTwoOneClickDotenDialogMessage;
    
    private JCheckBox logOutDialogShowConfigCheck;
    private JComboBox logOutConfigCombo;
    
    /**
     * Holds the form last set or read. setRateOrderForm writes it, and each call to
     * getRateOrderForm overwrites it from the radio buttons.
     */
    private RateOrderForm orderForm;
    private JRadioButton normal;
    private JRadioButton stream;
    private JRadioButton oneClick;
    private JRadioButton speed;
    private JRadioButton speed2;
    
    /**
     * Records the order-form button that was selected when the FORM card was built or when the
     * last notice was shown. actionPerformed compares against it, so the notice appears only when
     * the choice moves to a different button, not when the same button is clicked again.
     */
    private JRadioButton priorSelection;

    /**
     * speedOrderTwo is assigned in createSpeedOrderTwoConfigPanel from a table set whose model
     * receives spreadMap. spreadMap is filled in initialized() with one spread value per currency
     * pair.
     */
    private JTable speedOrderTwo;
    private HashMap<STCurPair, ZTNumber> spreadMap;
    
    /**
     * table is assigned in createTrailFloatRangeInputUnit. The per-pair maps are filled in
     * initialized() with one entry per currency pair and passed to
     * TrailTableModel.setTrailTableData. The public getters return these same map objects.
     */
    private JTable table;
    private HashMap<STCurPair, ZTNumber> trailMap;
    private HashMap<STCurPair, Integer> slipMap;
    private HashMap<STCurPair, Integer> lotMap;
    private HashMap<STCurPair, Integer> sasiPipMap;
    private HashMap<STCurPair, Integer> csasiPipMap;
    private HashMap<STCurPair, Integer> psasiPipMap;
    private HashMap<STCurPair, Integer> pcsasiPipMap;
    //TableColumn
    private final int COL_CURPAIR = TrailTableModel.TrailField.CURRENCY.ordinal();
    /**
     * Column indexes come from TrailField ordinals, so the trail table's columns must follow that
     * enum's declaration order. The reset branch uses these indexes, and ChangeAllDialog uses the
     * same ordinals as its editor keys.
     */
    private final int COL_LOT = TrailTableModel.TrailField.LOT.ordinal();
    private final int COL_TRAIL = TrailTableModel.TrailField.TRAIL.ordinal();
    private final int COL_SLIPPABE = TrailTableModel.TrailField.SLIPPAGE.ordinal();
    private final int COL_SASI = TrailTableModel.TrailField.SASI_PIP.ordinal();
    private final int COL_CSASI = TrailTableModel.TrailField.CSASI_PIP.ordinal();
    private final int COL_PSASI = TrailTableModel.TrailField.PSASI_PIP.ordinal();
    private final int COL_PCSASI = TrailTableModel.TrailField.PCSASI_PIP.ordinal();
    //スピード注文２用
    private final int COL_SP = SpeedOrderTwoTableModel.SpreadField.SPREAD.ordinal();
    
    //LotData
    private AddChangeLotDialog addChangeLotDialog;
    /**
     * The Lot list shows lotModel, which is filled from tm.getLotListData() in createInputLot. It
     * is edited by actionPerformed (delete, up, down) and by AddChangeLotDialog (add, change), and
     * read back by getLotListData. lotListScroll is kept so that followScroll can move the view.
     */
    private JList<ZTNumber> lotList;
    private DefaultListModel<ZTNumber> lotModel;
    private JScrollPane lotListScroll;
    /**
     * Caps the Lot list at 16 entries. ListSelectHandler disables the add button at this size, and
     * AddChangeLotDialog.dialogOKClosed refuses to add past it.
     */
    private final int LOTMODELMAXSIZE = 16;
    /**
     * The field initializer runs before the constructor body, so this placeholder is always
     * replaced in initialized() by the largest getMaxOrderCount over all pairs. For example, pairs
     * allowing 100 and 300 give 300, and AddChangeLotDialog then rejects any Lot value above 300.
     */
    private ZTNumber LOTMAXCOUNT = new ZTNumber();

    //message
    private F1TradeMaster.Ryotate priorRyotate = null;
    /**
     * These fields remember the last accepted ryotate and close one-click values. actionPerformed
     * asks for confirmation only when the value newly becomes ARI or USE, and it restores the
     * remembered value when the user declines.
     */
    private UseSign priorCloseOneClick = null;
    private final String ryotateARIConfirmDailogTitle;
    private final String ryotateARIConfirmDialogMessage;
    private final String orderFormConfirmMessage;
    private final String positionOneClickConfirmMessage;
    /**
     * Written as HTML so that the JLabel created in getSaveMessageLabel breaks the text at the
     * <br>.
     */
    private final String saveMessage = "<html>ログアウト・終了時に確認画面を表示したくない場合は、ログアウト・終了画面から設定してください。<br>また、ログアウト・終了時の保存設定を変更したい場合は確認画面で変更してください。</html>";
    private final String resetAllConfirmDialogTitle;
    private final String resetAllConfirmDialogMessage;
    private final String ryotateLabel;
    
    /**
     * The toolbar button on the spread-filter card. Its RelayAction routes to the ResetSPAll
     * branch of actionPerformed, which rewrites every spread cell from its default property.
     */
    private AbstractButton resetAllSPBtn;
    
    private final String resetAllSPConfirmDialogTitle;
    private final String resetAllSPConfirmDialogMessage;
    //レートリアルタイム表示更新間隔
    private JRadioButton rateLowSpeed;
    /**
     * Each interval group has four buttons. setInitSpeedType preselects one button per group,
     * createRateUpdateIntervalPanel captions and groups them, and getSpeedType maps the selection
     * back to a RateUpdateIntervalType.
     */
    private JRadioButton rateNomal;
    private JRadioButton rateHighSpeed;
    private JRadioButton rateUltraHighSpeed;
	//チャートリアルタイム表示更新間隔
    private JRadioButton chartLowSpeed;
    private JRadioButton chartNomal;
    private JRadioButton chartHighSpeed;
    private JRadioButton chartUltraHighSpeed;
    //口座資産情報リアルタイム表示更新間隔
    private JRadioButton accountLowSpeed;
    private JRadioButton accountNomal;
    private JRadioButton accountHighSpeed;
    private JRadioButton accountUltraHighSpeed;

    /**
     * Created in createTrailFloatRangeInputUnit. resetAllBtn routes to the ResetAll branch of
     * actionPerformed, and changeAllBtn routes to caDialog, which fills whole columns of the trail
     * table at once.
     */
    private AbstractButton resetAllBtn;
    private AbstractButton changeAllBtn;
    private ChangeAllDialog caDialog;

    //スピード注文２のレイアウト・売買ボタンデザインの画像
    private JLabel layoutL;
    /**
     * Preview labels created in createSpeedOrderTwoConfigPanel with the icon for the initially
     * selected pattern. actionPerformed replaces their icons when a different layout or design
     * button is clicked.
     */
    private JLabel designL;

    /**
     * Order matters here. The factory, managers and tm must be assigned before initialized(),
     * because it builds every combo and map from them. The final message strings are read
     * afterwards from proDB. The visible panel is not built here; createDialogPanel assembles it
     * later from the components that initialized() creates.
     */
    public OrderConfigDialog(F1RichToolKit toolKit) {
        super( toolKit.getCompoFactory() );
        this.toolKit = toolKit;
        factory = toolKit.getCompoFactory();
        tableManager = toolKit.getTableManager();
        actionFactory = toolKit.getMenuManager();
        tm = toolKit.getTradeMaster();
        proDB = toolKit.getPropertyDB();
        orderForm = tm.getRateOrderForm();
        initialized();
        orderFormConfirmMessage = proDB.getProperty("OrderConfig.OrderForm.Message").toString();
        positionOneClickConfirmMessage = proDB.getProperty("OrderConfig.OneClick.Message").toString();
        ryotateARIConfirmDailogTitle = proDB.getProperty("OrderConfig.RryotateARI.Title").toString();
        ryotateARIConfirmDialogMessage = proDB.getProperty("OrderConfig.RryotateARI.Message").toString();
        resetAllConfirmDialogTitle = proDB.getProperty("OrderConfig.ResetAll.Title").toString();
        resetAllConfirmDialogMessage = proDB.getProperty("OrderConfig.ResetAll.Message").toString();
        
        resetAllSPConfirmDialogTitle = proDB.getProperty("OrderConfig.ResetSPAll.Title").toString();
        resetAllSPConfirmDialogMessage = proDB.getProperty("OrderConfig.ResetSPAll.Message").toString();
        
        speedOrderTwoOneClickDotenDialogTitle = proDB.getProperty("OrderConfig.SpeedOrderTwoOneClick.Title").toString();
        speedOrderTwoOneClickDotenDialogMessage = proDB.getProperty("OrderConfig.SpeedOrderTwoOneClick.Message").toString();
        //両建
        StringBuffer stb = new StringBuffer();
        // The "(*)" suffix links this row to the footnote from speedOrderSharingSettingLabel,
        // which is shown under the INIT card.
        stb.append("両建").append("(*)");
        ryotateLabel = stb.toString();
    }

    /**
     * Creates every editor that must exist before the cards are built, and preselects each from
     * the matching tm getter so the dialog opens showing the stored settings. The order-form radio
     * buttons, both tables and the Lot list are not made here; their card builders create them.
     */
    private void initialized() {

        // The order-type combos hold display names, not enum values. getOpenOrderTypeSelection and
        // getCloseOrderTypeSelection convert the selected name back with
        // OrderType2.getOrderTypeFromName. The close list offers four of the six open types:
        // IFDONE and IFOCO are absent.
        openOrderTypeCombo = createComboBox(new String[] {OrderType2.MARKET.getName(), OrderType2.STOP.getName(),
        		OrderType2.TIME.getName(), OrderType2.IFDONE.getName(), OrderType2.IFOCO.getName(), OrderType2.OCO.getName()});
        openOrderTypeCombo.setSelectedItem(tm.getDefaultOpenOrderType2().getName());
        closeOrderTypeCombo = createComboBox(new String[] {OrderType2.MARKET.getName(), OrderType2.STOP.getName(),
        		OrderType2.TIME.getName(), OrderType2.OCO.getName()});
        closeOrderTypeCombo.setSelectedItem(tm.getDefaultCloseOrderType2().getName());

        // A null stored ryotate is shown as NASI. priorRyotate keeps the raw stored value, so a
        // null or NASI start still triggers the confirmation the first time ARI is chosen. The
        // action listener is attached after setValue, so this preselection raises no dialog.
        ryotateSelectionCombo = factory.createRyotateEditor(null);
        priorRyotate = tm.getDefaultRyotate();
        ryotateSelectionCombo.setValue(priorRyotate == null ? Ryotate.NASI : priorRyotate);
        ((JComboBox)ryotateSelectionCombo.getComponent()).addActionListener(this);

        expDateCombo = createComboBox(new TermType[]{
        		TermType.GTC,
        		TermType.TODAY,
        		TermType.WEEK,
        		TermType.DATEAPPOINT
        });
        // createComboBox fills the model with these four TermType items. If the stored default is
        // not among them, JComboBox leaves the first item, GTC, selected.
        expDateCombo.setSelectedItem(tm.getDefaultTermType());

        openExecSignCombo = createComboBox(new ExecSign[] {
        		ExecSign.NARIYUKI,
        		ExecSign.SASI,
        		ExecSign.CSASI,
        		ExecSign.STREAM,
        		ExecSign.TNARIYUKI,
        		ExecSign.TSASI,
        		ExecSign.TCSASI
        });
        // The open and close lists differ by TRAIL, which only the close list offers. As with
        // every combo here, a stored value outside the list keeps the first item selected.
        openExecSignCombo.setSelectedItem(tm.getDefaultOpenExecSign());

        closeExecSignCombo = createComboBox(new ExecSign[] {
        		ExecSign.NARIYUKI,
        		ExecSign.SASI,
        		ExecSign.CSASI,
        		ExecSign.TRAIL,
        		ExecSign.STREAM,
        		ExecSign.TNARIYUKI,
        		ExecSign.TSASI,
        		ExecSign.TCSASI
        });
        closeExecSignCombo.setSelectedItem(tm.getDefaultCloseExecSign());
        
        speedExecSignCombo = createComboBox(new ExecSign[] {
        		ExecSign.NARIYUKI,
        		ExecSign.STREAM
        		
        });
        speedExecSignCombo.setSelectedItem(tm.getDefaultSpeedExecSign());
        
        // This combo also holds toString() texts. getSpeedExecScreenType maps the chosen text back
        // with getSpeedExecScreenTypeFormValue, so the three texts must stay distinct for the
        // mapping to work.
        SpeedExecScreenTypeCombo = createComboBox(new String[] {
        		SpeedExecScreenType.PLUS.toString(),
        		SpeedExecScreenType.STANDARD.toString(),
        		SpeedExecScreenType.MINI.toString(),
        });
        SpeedExecScreenTypeCombo.setSelectedItem(tm.getSpeedExecScreenType().toString());
        
        orderForm = tm.getRateOrderForm();
        
        // Boolean defaults from tm are shown through two-valued enums: true maps to LEAVE or
        // VISIBLE, and false maps to NOLEAVE or UNVISIBLE. The getters below reverse that mapping.
        orderLeaveCombo = createComboBox(LeaveSign.values());
        orderLeaveCombo.setSelectedItem(tm.getDefaultReOrder() ? LeaveSign.LEAVE : LeaveSign.NOLEAVE);
        confirmCombo = createComboBox(ConfirmSign.values());
        confirmCombo.setSelectedItem(tm.getDefaultConfirmSign() ? ConfirmSign.VISIBLE : ConfirmSign.UNVISIBLE);
        perfectlySettleConfirmCombo = createComboBox(ConfirmSign.values());
        perfectlySettleConfirmCombo.setSelectedItem(tm.getDefaultPerfectlySettleConfirmSign() ? ConfirmSign.VISIBLE : ConfirmSign.UNVISIBLE);
        successMessageCombo = createComboBox(ConfirmSign.values());
        successMessageCombo.setSelectedItem(tm.getDefaultSuccessMessageVisible() ? ConfirmSign.VISIBLE : ConfirmSign.UNVISIBLE);
        closePIPCalcCombo = createComboBox(ClosePIPCalc.values());
        closePIPCalcCombo.setSelectedItem(tm.getDefaultClosePIPCalc());
        // The listener is attached after setSelectedItem, so preselecting the stored value does
        // not open the one-click confirmation in actionPerformed.
        priorCloseOneClick = tm.getCloseOneClickUse();
        closeOneClickUseCombo = createComboBox(UseSign.values());
        closeOneClickUseCombo.setSelectedItem(priorCloseOneClick);
        closeOneClickUseCombo.addActionListener(this);
        
        // The shortcut combo gets the same late listener. No branch of actionPerformed matches it,
        // so its selection simply stays as the user leaves it until getShortCutUseSelection reads
        // it.
        shortCutUseCombo = createComboBox(UseSign.values());
        shortCutUseCombo.setSelectedItem(tm.getSpeedShortCutUse());
        shortCutUseCombo.addActionListener(this);
        
        trailMap = new HashMap<STCurPair, ZTNumber>();
        slipMap = new HashMap<STCurPair, Integer>();
        lotMap = new HashMap<STCurPair, Integer>();
        sasiPipMap = new HashMap<STCurPair, Integer>();
        csasiPipMap = new HashMap<STCurPair, Integer>();
        psasiPipMap = new HashMap<STCurPair, Integer>();
        pcsasiPipMap = new HashMap<STCurPair, Integer>();
        spreadMap = new HashMap<STCurPair, ZTNumber>();
        
        // mCnt ends as the largest maximum order count among the listed pairs, or 0 if the
        // currency master lists none. Each map gets exactly one entry per pair, and later puts for
        // the same pair would replace earlier ones.
        int mCnt = 0;
        for (STCurPair pair : toolKit.getCurrencyMaster().getCurrencyPairs()) {
            trailMap.put(pair, tm.getDefaultTrailValue(pair));
            slipMap.put(pair, tm.getDefaultSlippage(pair));
            sasiPipMap.put(pair,tm.getDefaultSasiPIP(pair));
            csasiPipMap.put(pair,tm.getDefaultCSasiPIP(pair));
            psasiPipMap.put(pair,tm.getDefaultPSasiPIP(pair));
            pcsasiPipMap.put(pair,tm.getDefaultPCSasiPIP(pair));
            // Unlike the other maps, the Lot default per pair comes from
            // LotMaster.getReferenceLot, not from tm.
            lotMap.put(pair, LotMaster.getReferenceLot(pair));
            mCnt = Math.max(mCnt, pair.getMaxOrderCount());
            spreadMap.put(pair,tm.getDefaultSpeedOrderTwoSpreadMap(pair));
        }
        LOTMAXCOUNT = new ZTNumber(mCnt, 0);

        // OnTop.ARI is selected when the tm flag is true and NASI when it is false.
        // getMDIFrameOnTop and getOrderDialogOnTop reverse this mapping.
        mdiOnTopCombo = createComboBox(OnTop.values());
        mdiOnTopCombo.setSelectedItem(tm.getDefaultMDIOnTop() ? OnTop.ARI : OnTop.NASI);
        orderOnTopCombo = createComboBox(OnTop.values());
        orderOnTopCombo.setSelectedItem(tm.getDefaultOrderOnTop() ? OnTop.ARI : OnTop.NASI);
        
        //スピード注文画面表示設定
        speedOrderContentACombo = createComboBox(new SpeedOrderContent[] {
        		SpeedOrderContent.CHART,
        		SpeedOrderContent.CURRENCYPAIR,
        		SpeedOrderContent.POSITION,
        		SpeedOrderContent.NEWS
        });

        // Both content combos offer the same four SpeedOrderContent values and are preselected
        // separately, so A and B may hold the same content.
        speedOrderContentACombo.setSelectedItem(tm.getSpeedOrderContentAType());
        
        speedOrderContentBCombo = createComboBox(new SpeedOrderContent[] {
        		SpeedOrderContent.CHART,
        		SpeedOrderContent.CURRENCYPAIR,
        		SpeedOrderContent.POSITION,
        		SpeedOrderContent.NEWS
        });
        
        speedOrderContentBCombo.setSelectedItem(tm.getSpeedOrderContentBType());
        
        speedOrderLayoutLeftButton = factory.createJRadioButton(SpeedOrderLayout.TYPELEFT.toString(),false);
        speedOrderLayoutRightButton = factory.createJRadioButton(SpeedOrderLayout.TYPERIGHT.toString(),false);
        // Any stored layout other than TYPELEFT selects the right button. This matches
        // getSpeedOrderLayoutSelection, which returns TYPERIGHT whenever the left button is off.
        if(tm.getSpeedOrderLayoutType().equals(SpeedOrderLayout.TYPELEFT)){
        	speedOrderLayoutLeftButton.setSelected(true);
        	speedOrderLayoutRightButton.setSelected(false);
        }else{
        	speedOrderLayoutLeftButton.setSelected(false);
        	speedOrderLayoutRightButton.setSelected(true);
        }
        speedOrderTwoOnPushCheck = factory.createJCheckBox("スピード注文２（全決済・ドテンを含む）の発注ボタンは、マウスを押したタイミングで発注する", tm.getSpeedOrderTwoOnPushCheck());
        spreadCheck = factory.createJCheckBox("スプレッドフィルタにかかっている時は、スプレッド表示の色を変更する", tm.getSpreadCheck());
        speedOrderTwoDotenCheckBox = factory.createJCheckBox("<html>ドテン注文を使用する", tm.getSpeedOrderTwoOneClickDoten());
        // The listener is attached after the box has been created with its stored state, so only
        // user clicks reach the confirmation branch in actionPerformed. That branch asks only when
        // the box becomes checked.
        speedOrderTwoDotenCheckBox.addActionListener(this);
        
        // Created without captions; createSpeedOrderTwoConfigPanel sets their texts when it lays
        // them out.
        speed2Foremost = factory.createRadioButton(null, null);
        speed2Iso = factory.createRadioButton(null, null);
        speed2Uniso = factory.createRadioButton(null, null);

        // Grouping here makes the preselection below exclusive before the card exists.
        ButtonGroup foremostSettingTypeGroup = new ButtonGroup();
        foremostSettingTypeGroup.add(speed2Foremost);
        foremostSettingTypeGroup.add(speed2Iso);
        foremostSettingTypeGroup.add(speed2Uniso);
        
        F1TradeMaster.SpeedOrderTwoForemostSettingType type = tm.getSpeedOrderTwoForemostSettingType();
        
        // An unmatched type falls back to FOREMOST, which is also what
        // getSpeedOrderTwoForemostSettingType returns when nothing is selected.
        switch(type){
        case FOREMOST:
        	speed2Foremost.setSelected(true);
        	break;
        case ISORATED:
        	speed2Iso.setSelected(true);
        	break;
        case UNISORATED:
        	speed2Uniso.setSelected(true);
        	break;
        default:
        	speed2Foremost.setSelected(true);
        	break;
        }
        
        speed2LockBtn = factory.createRadioButton(null,null);
        speed2DialogBtn = factory.createRadioButton(null,null);
        
        ButtonGroup speed2SPTypeGroup = new ButtonGroup();
        speed2SPTypeGroup.add(speed2LockBtn);
        speed2SPTypeGroup.add(speed2DialogBtn);
        
        F1TradeMaster.SpeedOrderTwoSPFilterType spFilterType = tm.getSpeedOrderTwoSPFilterType();
        
        // Only LOCK and DIALOG preselect a button. For any other value neither button is on, and
        // getSpeedOrderTwoSPFilterType then reports LOCK.
        switch(spFilterType){
        case LOCK:
        	speed2LockBtn.setSelected(true);
        	break;
        case DIALOG:
        	speed2DialogBtn.setSelected(true);
        	break;
        default:
        	break;
        }
        
        speed2LayoutA = factory.createRadioButton(null,null);
        speed2LayoutB = factory.createRadioButton(null,null);
        speed2LayoutC = factory.createRadioButton(null,null);
        
        ButtonGroup speed2LayoutGroup = new ButtonGroup();
        speed2LayoutGroup.add(speed2LayoutA);
        speed2LayoutGroup.add(speed2LayoutB);
        speed2LayoutGroup.add(speed2LayoutC);
        
        
        F1TradeMaster.SpeedOrderTwoLayoutType layoutType = tm.getSpeedOrderTwoLayoutType();

        // For an unmatched layout no button is selected, and getSpeedOrderTwoLayoutType reports A.
        switch(layoutType){
        case A:
        	speed2LayoutA.setSelected(true);
        	break;
        case B:
        	speed2LayoutB.setSelected(true);
        	break;
        case C:
        	speed2LayoutC.setSelected(true);
        	break;
        default:
        	break;
        }
        
        // These three buttons are not grouped here; createSpeedOrderTwoConfigPanel puts them in a
        // ButtonGroup. The switch preselects one of them in the same way as for the layout
        // buttons.
        speed2RatePanelDesignA = factory.createRadioButton(null,null);
        speed2RatePanelDesignB = factory.createRadioButton(null,null);
        speed2RatePanelDesignC = factory.createRadioButton(null,null);
        
        F1TradeMaster.SpeedOrderTwoRatePanelDesignType ratePanelDesignType = tm.getSpeedOrderTwoRatePanelDesignType();

        switch(ratePanelDesignType){
        case A:
        	speed2RatePanelDesignA.setSelected(true);
        	break;
        case B:
        	speed2RatePanelDesignB.setSelected(true);
        	break;
        case C:
        	speed2RatePanelDesignC.setSelected(true);
        	break;
        default:
        	break;
        }
        	
        speed2SpreadColorChange = factory.createJCheckBox("スプレッド変動時にスプレッドの文字色を変更する", tm.getSpeed2SpreadColorChangeFlag());
        speed2OrderFailColorChange = factory.createJCheckBox("注文が不成立の時はレートの文字色を変更する", tm.getSpeed2OrderFailColorChangeFlag());
        
        // Clicking opens a modal colour chooser. The button background, which stores the colour,
        // is replaced only if the chooser is closed with OK.
        speed2SpreadColorBtn = factory.createButton(this,"ColorButton");
        speed2SpreadColorBtn.setBackground(tm.getSpeed2SpreadColor());
        speed2SpreadColorBtn.addActionListener( new ActionListener(){
        	public void actionPerformed(ActionEvent e){
        		if(e.getSource() == speed2SpreadColorBtn){
                    // The chooser starts from the current background, so reopening it shows the
                    // colour picked last time.
                    JColorChooser cc = new JColorChooser(speed2SpreadColorBtn.getBackground());
                    
                    String hsv = UIManager.getString("ColorChooser.hsvNameText",Locale.getDefault());
                    String hsl =UIManager.getString("ColorChooser.hslNameText",Locale.getDefault());
                    String rgb = UIManager.getString("ColorChooser.rgbNameText",Locale.getDefault());
                    String cmyk = UIManager.getString("ColorChooser.cmykNameText",Locale.getDefault());
        			
                    // Collects the localized names of the HSV, HSL, RGB and CMYK panels for the
                    // default locale. Matching is by display name, so it follows whatever texts
                    // the current UI defaults supply.
                    List<String> skipColorChoosers = Arrays.asList(
            				new String[] {
            					hsv, hsl, rgb, cmyk,
            				});
            		// The for-each loop evaluates getChooserPanels() once, before iterating, so
            		// removing panels during the loop skips none. Any panel not named above, such
            		// as the swatches panel in the standard set, remains.
            		for (AbstractColorChooserPanel panel : cc.getChooserPanels()) {
            			if (skipColorChoosers.contains(panel.getDisplayName())) {
            				cc.removeChooserPanel(panel);
            			}
            		}
            		
            		// tracker is the OK listener and null is passed as the cancel listener.
            		// tracker.getColor() therefore stays null after Cancel or a window close, and
            		// the button keeps its colour.
            		ColorTracker tracker = new ColorTracker(cc);
                    JDialog jd = JColorChooser.createDialog( (Component)e.getSource(), "カラー選択", true, cc, tracker, null);
                    // A new chooser and dialog are built on every click, so each dialog is
                    // disposed as soon as it is hidden to release its window.
                    jd.addComponentListener(new ComponentAdapter(){
						@Override
						public void componentHidden(ComponentEvent e) {
							Window w = (Window)e.getComponent();
	                        w.dispose();
                        }
                    });
                    // The dialog is modal, so setVisible(true) blocks until it is hidden. By the
                    // time the next line runs, the tracker already holds the OK choice, if there
                    // was one.
                    jd.setVisible(true);
                    
                    Color newColor = tracker.getColor();
                    if(newColor != null){
                    	speed2SpreadColorBtn.setBackground(newColor);
                    	speed2SpreadColorBtn.repaint();
                    }
        			
        		}
        	}
        });
        
        // A one-pixel border in borderColor, plus a fixed 19 by 19 preferred size, make the button
        // a small colour swatch next to its check box.
        speed2SpreadColorBtn.setBorder( new LineBorder( factory.getColor("borderColor"), 1, false ) );
        speed2SpreadColorBtn.setPreferredSize( new Dimension( 19, 19 ) );
        
        rateLowSpeed = factory.createRadioButton(null,null);
        rateNomal = factory.createRadioButton(null,null);
        rateHighSpeed = factory.createRadioButton(null,null);
        rateUltraHighSpeed = factory.createRadioButton(null,null);
        chartLowSpeed = factory.createRadioButton(null,null);
        chartNomal = factory.createRadioButton(null,null);
        chartHighSpeed = factory.createRadioButton(null,null);
        chartUltraHighSpeed = factory.createRadioButton(null,null);
        accountLowSpeed = factory.createRadioButton(null,null);
        accountNomal = factory.createRadioButton(null,null);
        accountHighSpeed = factory.createRadioButton(null,null);
        accountUltraHighSpeed = factory.createRadioButton(null,null);
        
        // Each call turns on exactly one of the four buttons. The buttons are only grouped later,
        // in createRateUpdateIntervalPanel.
        setInitSpeedType( tm.getRateSpeedType(), rateLowSpeed, rateNomal, rateHighSpeed, rateUltraHighSpeed );
        setInitSpeedType( tm.getChartSpeedType(), chartLowSpeed, chartNomal, chartHighSpeed, chartUltraHighSpeed );
        setInitSpeedType( tm.getAccountSpeedType(), accountLowSpeed, accountNomal, accountHighSpeed, accountUltraHighSpeed );

        // The box starts with the value of tm.getDisplayOption() and is disabled whenever that
        // value is true. The user can therefore switch the confirmation on here when it is off,
        // but cannot switch it off here.
        logOutDialogShowConfigCheck = factory.createJCheckBox( "確認画面を表示する", tm.getDisplayOption() );
        //保存設定が表示するの場合、直接設定できないようにする
        if(tm.getDisplayOption()){
        	logOutDialogShowConfigCheck.setEnabled(false);
        }else{
        	logOutDialogShowConfigCheck.setEnabled(true);
        }
        
    }

    /**
     * Selects the button for speedType. NOMAL_SPEED and any value not listed select the normal
     * button. For example, HIGH_SPEED turns on only the high button, and the ButtonGroup added
     * later keeps it as the single selection.
     */
    private void setInitSpeedType( RateUpdateIntervalType speedType, JRadioButton low, JRadioButton nomal, JRadioButton high, JRadioButton ultraHigh )
    {
		switch( speedType )
		{
		case LOW_SPEED:
			low.setSelected( true );
			break;
		case HIGH_SPEED:
			high.setSelected( true );
			break;
		case ULTRA_HIGH_SPEED:
			ultraHigh.setSelected( true );
			break;
		default:
			nomal.setSelected( true );
			break;
		}
    }
    
    /**
     * Each combo gets a new DefaultComboBoxModel over the given array, and setSelectedItem matches
     * items with equals. A value not in the list leaves the model's first item selected.
     */
    private JComboBox createComboBox(Object[] items) {
        JComboBox comboBox = factory.createJComboBox(null);
        comboBox.setModel(new DefaultComboBoxModel<Object>(items));
        fixedFontSize(comboBox);
        return comboBox;
    }

    /**
     * Wraps a factory button in the RelayAction for command and adds the given listener to that
     * action. This is how the add and change Lot buttons reach AddChangeLotDialog, while delete,
     * up and down reach actionPerformed.
     */
    private AbstractButton createButton(String command, ActionListener listener) {
        AbstractButton button = factory.createButton(this, "Chooser");
        RelayAction act = actionFactory.createAction(command);
        act.addActionListener(listener);
        button.setAction(act);
        return button;
    }

    /**
     * Builds a single-selection list with the factory's selection colours and a renderer that pads
     * every cell by three pixels. It serves both the ConfigGroup list and the Lot list.
     */
    private <T> JList<T> createList(DefaultListModel<T> model) {
        JList<T> list = new JList<T>(model);
        list.setSelectionBackground(factory.getColor("textFieldBGSelect"));
        list.setSelectionForeground(factory.getColor("textFieldFGSelect"));
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;
            @SuppressWarnings({ "rawtypes", "unchecked" })
			public Component getListCellRendererComponent(JList list, Object value,int index, boolean isSelected, boolean cellHasFocus) {
                // Focused cells get a line border in labelBDSelect. Every cell then gets a 3-pixel
                // empty border inside its current border, so focused and unfocused rows keep the
                // same padding.
                JComponent comp = (JComponent)super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
                if (cellHasFocus) {comp.setBorder(BorderFactory.createLineBorder(factory.getColor("labelBDSelect")));}
                comp.setBorder(BorderFactory.createCompoundBorder(comp.getBorder(), BorderFactory.createEmptyBorder(3, 3, 3, 3)));
                return comp;
            }
        });
        fixedFontSize(list);
        return list;
    }

    private JTextArea createTextArea(String text) {
        JTextArea comp = new JTextArea();
        comp.setBackground( factory.getColor("innerBGColor"));
        comp.setForeground( factory.getColor("labelFG") );
        comp.setEditable(false);
        comp.setHighlighter(null);
        comp.setLineWrap(true);
        comp.setWrapStyleWord(true);
        comp.setText(text);
        fixedFontSize(comp);
        return comp;
    }

    /**
     * Title of the main dialog. isResizeble returning true lets the user resize it, and
     * createDialog sets the minimum size.
     */
    protected String getTitle() {return "注文・動作などの設定";}
    protected boolean isResizeble() {return true;}

    /**
     * Places the list on the west and the cards in the centre. viewLayout and viewPanel exist only
     * after createViewPanel, so show must follow it. defaultOpen decides both this card and the
     * row selected in createListPanel, so setDefaultOpenIndex has to be called before this method
     * runs.
     */
    protected JComponent createDialogPanel() {
        contentMain = new JPanel(new BorderLayout(5, 0));
        contentMain.add(createListPanel(), BorderLayout.WEST);
        contentMain.add(createViewPanel(), BorderLayout.CENTER);

        viewLayout.show(viewPanel, defaultOpen.name());
        return contentMain;
    }

    private JComponent createListPanel() {
    	ConfigGroup[] group = ConfigGroup.values();
    	
        DefaultListModel<ConfigGroup> model = new DefaultListModel<ConfigGroup>();
        for(ConfigGroup g: group){
        	model.addElement(g);
        }
        JList<ConfigGroup> list = createList(model);

        // The row index equals defaultOpen.ordinal() because the model was filled in values()
        // order. The selection listener is added afterwards, so this initial selection does not
        // switch cards; createDialogPanel shows the card itself.
        list.setSelectedIndex(defaultOpen.ordinal());

        list.setForeground(factory.getColor("textFieldFG"));
        list.setBackground(factory.getColor("textFieldBG"));
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged( ListSelectionEvent event )
            {
            	JList<?> list = (JList<?>)event.getSource();

                Object value = list.getSelectedValue();
                // A cleared selection gives null and is ignored, which leaves the current card on
                // screen.
                if ( value == null || !( value instanceof ConfigGroup ) ) return ;
                viewLayout.show(viewPanel, ( (ConfigGroup) value ).name() );
            }
        });

        JScrollPane scroll = factory.createJScrollPane("", list);
        // The width leaves room for a vertical scroll bar plus 3 pixels. For example, a 120-pixel
        // list and a 17-pixel bar give a 140-pixel scroll pane.
        int width = list.getPreferredSize().width + scroll.getVerticalScrollBar().getPreferredSize().width + 3;
        scroll.setPreferredSize(new Dimension(width, list.getHeight()));
        return scroll;
    }

    private CardLayout viewLayout;
    private JComponent viewPanel;
    /**
     * Tracks the largest preferred card size. CURRENCY is excluded from the maximum, but its
     * builder writes the width directly. createDialog uses the gap between this and the full view
     * size to set the minimum dialog size.
     */
    private Dimension minViewSize = new Dimension( 0, 0 );
    /**
     * Builds one card per ConfigGroup and registers each under group.name(), the key that the list
     * listener and createDialogPanel pass to CardLayout.show.
     */
    private JComponent createViewPanel() {

        viewLayout = new CardLayout();
        viewPanel = new JPanel();
        viewPanel.setOpaque(false);
        viewPanel.setLayout(viewLayout);
        
        // Cards are built in ConfigGroup order, and this matters for shared state. CURRENCY comes
        // fourth, so the direct assignment to minViewSize.width in createTrailFloatRangeInputUnit
        // replaces the width gathered from INIT, FORM and ACTION. Cards built after it are
        // compared against that width.
        for (ConfigGroup group : ConfigGroup.values()) {
            JComponent contents = null;

            switch (group) {
            case INIT:
            	contents = createOrderConfigUnit();
                break;
            case FORM:
                contents = createOrderFormSelectionUnit();
                break;
            case ACTION:
                contents = createTopCenterPanel();
                break;
            case CURRENCY:
                contents = createTrailFloatRangeInputUnit();
                break;
            case INPUTLOT:
                contents = createInputLot();
                break;
            case ONTOP:
                contents = createOnTopConfigUnit();
                break;
            case SPEEDLAYOUT:
                contents = createSpeedOrderPlusConfig();
                break;
            case SPEEDORDERTWOCONFIG:
            	contents = createSpeedOrderTwoConfigPanel();
            	break;
            case DISPRATEINTERVAL:
            	contents = createRateUpdateIntervalPanel();
            	break;
            case LOGOUT:
            	contents = createLogOutConfigPanel();
            	break;
            default: break;
            }
            if (contents != null) {
            	// CURRENCY is left out of the running maximum, so the table card may be larger
            	// than minViewSize. createDialog relies on this gap to let the dialog shrink.
            	if (group != ConfigGroup.CURRENCY) {
            		minViewSize.width = Math.max( minViewSize.width, contents.getPreferredSize().width );
            		minViewSize.height = Math.max( minViewSize.height, contents.getPreferredSize().height );
            	}
            	viewPanel.add(contents, group.name());
            }
        }
    	return viewPanel;
    }
    /**
     * Subtracts from the dialog's initial size the amount by which the full card area exceeds
     * minViewSize. For example, a 700-pixel-wide dialog whose view prefers 600 pixels, with a
     * minViewSize width of 450, gets a minimum width of 550.
     */
    public JDialog createDialog(Window owner, Component center)
    {
    	JDialog dialog = super.createDialog( owner, center );
    	int wadd = viewPanel.getPreferredSize().width - minViewSize.width;
    	int hadd = viewPanel.getPreferredSize().height - minViewSize.height;
    	dialog.setMinimumSize( new Dimension( dialog.getWidth() - wadd, dialog.getHeight() - hadd ) );
    	return dialog;
    }
    /**
     * When OK closes the dialog, commits any open cell edits on both tables, so a value still
     * being typed reaches the table models before callers read them.
     */
    protected void dialogOKClosed() {
        stopCellEditing();
    }

    /**
     * Needs both table and speedOrderTwo, which are assigned in createTrailFloatRangeInputUnit and
     * createSpeedOrderTwoConfigPanel. createViewPanel must therefore have run before this is
     * called.
     */
    private void stopCellEditing() {
        TableCellEditor editor = table.getCellEditor();
        if (editor != null) {editor.stopCellEditing();}
        TableCellEditor spEditor = speedOrderTwo.getCellEditor();
        if (spEditor != null) {spEditor.stopCellEditing();}
    }

    private JComponent createTopCenterPanel() {
        // 注文確認画面・初期設定値の表示をグループ化
        RowComponent rc = new RowComponent();
        // Each combo is put with no label, so RowComponent.put gives it its RelayAction and uses
        // the action's name as the row label. actionPerformed later takes closeOneClickUseCombo's
        // confirmation title from that action.
        rc.put("OrderConfig.ReOrder", orderLeaveCombo);
        rc.put("OrderConfig.OrderConfirm", confirmCombo);
        rc.put("OrderConfig.PerfectlySettleConfirm", perfectlySettleConfirmCombo);
        rc.put("OrderConfig.SuccessMessage", successMessageCombo);
        rc.put("OrderConfig.ClosePipCalc",  closePIPCalcCombo);
        rc.put("OrderConfig.CloseOneClickUse", closeOneClickUseCombo);
        rc.put("OrderConfig.SpeedShortCutUse",shortCutUseCombo);
        // All the editors in this card share one width: at least 100 pixels, widened to the widest
        // labelled editor.
        rc.calcComponentSize(100);					// RowComponent に初期値を設定し、列ラベルの幅が広い方に合わせて、
        JComponent panel1 = rc.createRowPanel(15,7);	// 各コンポーネントの幅を広げる / 行パネルを作成(行間7、列間15)
        
        // These rows only display key texts in two columns, the left pair and the right pair.
        // Nothing in this class binds the keys. The editor width floor is only 10 pixels because
        // the values are short labels.
        RowComponent rcShortCut = new RowComponent();
        rcShortCut.put("ShortCutKey.LEFT","売注文の送信：",factory.createJLabel("Ctrl＋←"));
        rcShortCut.put("ShortCutKey.UP","Lot数アップ：",factory.createJLabel("Ctrl＋↑"));
        rcShortCut.calcComponentSize(10);
        JComponent panel2;
        RowComponent rcShortCut2 = new RowComponent();
        rcShortCut2.put("ShortCutKey.RIGHT","買注文の送信：",factory.createJLabel("Ctrl＋→"));
        rcShortCut2.put("ShortCutKey.DOWN","Lot数ダウン：",factory.createJLabel("Ctrl＋↓"));
        rcShortCut2.calcComponentSize(10);
        JComponent panel3;
        
        panel2 = rcShortCut.createRowPanel(5,7);
        panel3 = rcShortCut2.createRowPanel(5,7);
        JComponent panel4 = new JPanel(new BorderLayout(15,0));
        panel4.setOpaque(false);
        panel4.add(panel2,BorderLayout.WEST);
        panel4.add(panel3,BorderLayout.CENTER);
        panel4.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        //全体に貼り付けるボックス
       
        JComponent box = Box.createVerticalBox();
        box.add(panel1); 
        box.add(Box.createVerticalStrut(10));
        
        //ショートカット
        box.add(panel4);
        // The padding is set before the titled frame is added, so createTitledBorder keeps it
        // inside the frame.
        box.setBorder( BorderFactory.createEmptyBorder(3, 15, 5, 15)  );
        // Returns the wrapper from createTitledBorder, so the titled frame surrounds the whole
        // box.
        return createTitledBorder(box, ConfigGroup.ACTION.toString());
        
    }
    private JComponent createOrderConfigUnit() {
    	RowComponent rc = new RowComponent();
    	// Rows given an explicit label keep that text, and put attaches no RelayAction to them.
    	// The unlabelled combo rows from the expiry date on receive their actions and their labels
    	// from the action names.
    	rc.put("OrderConfig.OpenOrderType","注文方式",openOrderTypeCombo);
    	rc.put("OrderConfig.CloseOrderType","決済方式",closeOrderTypeCombo);
    	rc.put("OrderConfig.Ryotate",ryotateLabel,ryotateSelectionCombo.getComponent());
    	rc.put("OrderConfig.ExpDate",expDateCombo);
    	rc.put("OrderConfig.OpenExecSign",openExecSignCombo);
    	rc.put("OrderConfig.CloseExecSign",closeExecSignCombo);
    	rc.put("OrderConfig.SpeedExecSign",speedExecSignCombo);
    	rc.put("OrderConfig.SpeedExecScreenType",SpeedExecScreenTypeCombo);
    	rc.calcComponentSize(100);
    	// Builds the rows with a 15-pixel gap between label and editor and a 7-pixel gap between
    	// rows.
    	JComponent comp = rc.createRowPanel(15,7);
    	comp.setBorder( BorderFactory.createEmptyBorder(3, 15, 5, 15)  );

    	// The return value is ignored. The titled border is set on comp itself, and adding comp to
    	// total below moves it out of the wrapper that createTitledBorder put it in.
    	createTitledBorder(comp, ConfigGroup.INIT.toString());

    	JComponent tab1=speedOrderSharingSettingLabel();
    	tab1.setBorder( BorderFactory.createEmptyBorder(0,5,0,5));

    	JComponent total = new JPanel(new BorderLayout(0,3));
    	total.setOpaque(false);
    	total.add(comp,BorderLayout.NORTH);
    	total.add(tab1,BorderLayout.CENTER);
    	
    	return total; 
    }
    
    /**
     * The five order-form radio buttons are created here, not in initialized(). setRateOrderForm,
     * getRateOrderForm and getSelectedRadioButton all need this card to have been built.
     */
    private JComponent createOrderFormSelectionUnit() {
        normal = factory.createRadioButton(null,null);
        stream = factory.createRadioButton(null,null);
        oneClick = factory.createRadioButton(null,null);
        speed = factory.createRadioButton(null,null);
        speed2 = factory.createRadioButton(null,null);

        RowComponent rc = new RowComponent();
        // Each radio button gets its RelayAction with this dialog as the listener, which is how
        // clicks reach the RateForm branch of actionPerformed. setAction also sets each button's
        // caption from the action.
        rc.put("OrderConfig.NormalOrder",normal);
        rc.put("OrderConfig.StreamOrder",stream);
        rc.put("OrderConfig.OneClickOrder",oneClick);
        rc.put("OrderConfig.SpeedOrder",speed);
        rc.put("OrderConfig.SpeedOrder2",speed2);
        // This must come after the put call, because setAction replaced the caption with the
        // action's name. The "(*)" points to the footnote added at the bottom of this card.
        speed.setText(speed.getText().concat("(*)"));
        // Preselects the stored form before the group exists, then records that button as
        // priorSelection, so a first click on the already selected button shows no notice.
        setRateOrderForm(orderForm);
        priorSelection = getSelectedRadioButton();

        ButtonGroup grop = new ButtonGroup();
        grop.add(normal);
        grop.add(stream);
        grop.add(oneClick);
        grop.add(speed);
        grop.add(speed2);
        
        String title = ConfigGroup.FORM.text;
        JLabel label = factory.createJLabel(title);
        // The minimum editor width is the title's text width plus 20, so the radio column is at
        // least as wide as the card title. For example, a 150-pixel title gives 170.
        rc.calcComponentSize( label.getPreferredSize().width + 20 );
        JComponent panel1 = rc.createRowPanel(0,3);
        
        panel1.setBorder( BorderFactory.createEmptyBorder(3, 11, 3, 11)  );

        JComponent box = createTitledBorder(panel1, ConfigGroup.FORM.toString());

        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT,0,5));
        p.setOpaque(false);
        p.add(factory.createJLabel("(*)スピード注文画面の初期画面サイズ（Standard、Mini、Plus）は、注文初期値設定から選択できます。"));
        p.setBorder( BorderFactory.createEmptyBorder(0,5,0,5));

        JComponent total = new JPanel(new BorderLayout(0,3));
        total.setOpaque(false);
        total.add(box,BorderLayout.NORTH);
        total.add(p,BorderLayout.CENTER);
        
        return total;
    }

    private JComponent createInputLot() {
        // AddChangeLotDialog listens to the add and change buttons; actionPerformed of this dialog
        // handles delete, up and down.
        addChangeLotDialog = new AddChangeLotDialog();

        AbstractButton a_button = createButton("OrderConfig.AddLot", addChangeLotDialog);
        AbstractButton c_button = createButton("OrderConfig.ChangeLot", addChangeLotDialog);
        AbstractButton d_button = createButton("OrderConfig.DelLot", this);
        AbstractButton u_button = createButton("OrderConfig.LotToUp", this);
        AbstractButton dt_button = createButton("OrderConfig.LotToDown", this);

        Box addChange = Box.createVerticalBox();
        addChange.add(a_button);
        addChange.add(Box.createVerticalStrut(5));
        addChange.add(c_button);
        addChange.add(Box.createVerticalStrut(5));
        addChange.add(d_button);

        Box upDown = Box.createVerticalBox();
        upDown.add(u_button);
        upDown.add(Box.createVerticalStrut(5));
        upDown.add(dt_button);

        JComponent buttonPanel = new JPanel(new BorderLayout(0, 5));
        buttonPanel.setOpaque(false);
        buttonPanel.add(addChange, BorderLayout.PAGE_START);
        buttonPanel.add(upDown, BorderLayout.PAGE_END);

        lotModel = new DefaultListModel<ZTNumber>();
        // Stored Lot entries arrive as strings and are turned into ZTNumber items. getLotListData
        // converts them back with toString.
        for (String lot : tm.getLotListData()) {
        	lotModel.addElement(new ZTNumber(lot));

        }
        lotList = createList(lotModel);
        // The handler is attached before the initial selection, so the setSelectedIndex call below
        // runs it and sets every button's enabled state.
        lotList.addListSelectionListener(new ListSelectHandler(a_button, c_button, d_button, u_button, dt_button));

        // If the model is empty, JList ignores index 0. No event fires in that case, and the
        // buttons keep their initial state.
        lotList.setSelectedIndex(0);

        lotList.setForeground( factory.getColor("textFieldFG"));
        lotList.setBackground( factory.getColor("textFieldBG"));
        int height = lotList.getPreferredScrollableViewportSize().height;
        // The button column is given the list viewport's preferred height, so the delete and
        // up/down groups sit at the top and bottom edges of the list.
        buttonPanel.setPreferredSize(new Dimension(addChange.getPreferredSize().width, height));

        lotListScroll = factory.createJScrollPane("", lotList);
        // Widens the scroll pane by the scroll bar width plus 35 pixels beyond the list's own
        // preferred width.
        int width = lotList.getPreferredSize().width + lotListScroll.getVerticalScrollBar().getPreferredSize().width + 35;
        Dimension size = new Dimension(width, height);
        lotListScroll.setPreferredSize(size);

        JComponent box = Box.createHorizontalBox();
        box.add(lotListScroll);
        box.add(Box.createHorizontalStrut(5));
        box.add(buttonPanel);
        box.setBorder( BorderFactory.createEmptyBorder(3, 15, 5, 15)  );

        // The title states the 16-entry limit that LOTMODELMAXSIZE enforces, plus the "(*)"
        // footnote marker.
        StringBuffer stb = new StringBuffer();
        stb.append(ConfigGroup.INPUTLOT.toString());
        stb.append("(最大16件登録可)(*)");
        createTitledBorder(box, stb.toString());

        JComponent tab1 = speedOrderSharingSettingLabel();
        tab1.setBorder( BorderFactory.createEmptyBorder(0,5,0,5));

        JComponent total = new JPanel(new BorderLayout(0,3));
        total.setOpaque(false);
        total.add(box,BorderLayout.NORTH);
        total.add(tab1,BorderLayout.CENTER);

        return total;
        
    }
    //初期表示する項目を設定する
    public void setDefaultOpenIndex(ConfigGroup group){defaultOpen = group;}
    /**
     * The card shown, and the list row selected, when the dialog panel is built. It is INIT unless
     * setDefaultOpenIndex changes it before createDialogPanel runs.
     */
    private ConfigGroup defaultOpen = ConfigGroup.INIT;
    
    /**
     * Two combo rows for on-top behaviour, framed with the ONTOP title and placed at the top of a
     * BorderLayout so they do not stretch vertically.
     */
    private JComponent createOnTopConfigUnit() {

        RowComponent rc = new RowComponent();
        rc.put("OrderConfig.OnTopOrder",orderOnTopCombo);
        rc.put("OrderConfig.OnTopMDI",mdiOnTopCombo);
        rc.calcComponentSize(100);
        JComponent panel1 = rc.createRowPanel(15,7);
        panel1.setBorder( BorderFactory.createEmptyBorder(3, 15, 5, 15)  );

        createTitledBorder(panel1, ConfigGroup.ONTOP.toString());
        JComponent total = new JPanel(new BorderLayout(0,10));
        total.setOpaque(false);
        total.add(panel1,BorderLayout.NORTH);
        return total;
    }
    
    //スピード注文Plus画面表示設定
    private JComponent createSpeedOrderPlusConfig() {
    	// Each icon preview sits above its radio button. The two buttons are grouped here, keeping
    	// the selection made in initialized().
    	JLabel layout1Label = factory.createIconLabel("OrderConfig.SpeedOrderPlus.layout1");
    	JLabel layout2Label = factory.createIconLabel("OrderConfig.SpeedOrderPlus.layout2");
    	JComponent layout1Panel = Box.createVerticalBox();
    	JComponent layout2Panel = Box.createVerticalBox();
    	
    	ButtonGroup bg = new ButtonGroup();
    	bg.add(speedOrderLayoutLeftButton);
    	bg.add(speedOrderLayoutRightButton);
    	
    	layout1Panel.add(layout1Label);
    	layout1Panel.add(speedOrderLayoutLeftButton);
    	
    	layout2Panel.add(layout2Label);
    	layout2Panel.add(speedOrderLayoutRightButton);
    	
    	JPanel layoutPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,15,5) );
    	layoutPanel.setOpaque(false);
    	layoutPanel.add(layout1Panel);
    	layoutPanel.add(layout2Panel);
    	
        RowComponent rc = new RowComponent();
        rc.put("OrderConfig.SpeedOrderContentA","Ａ 表示項目",speedOrderContentACombo);
        rc.put("OrderConfig.SpeedOrderContentB","Ｂ 表示項目",speedOrderContentBCombo);
        rc.calcComponentSize(100);					// RowComponent に初期値を設定し、列ラベルの幅が広い方に合わせて、
        JComponent panel1 = rc.createRowPanel(15,7);	// 各コンポーネントの幅を広げる / 行パネルを作成(行間7、列間15)
        panel1.setBorder( BorderFactory.createEmptyBorder(3, 15, 5, 15)  );
        
      
        // Fixed sizes of 500 by 150 and 500 by 65 stop the Y_AXIS BoxLayout from stretching either
        // part, and setComponentSize also left-aligns them.
        setComponentSize(layoutPanel,500,150);
        setComponentSize(panel1,500,65);
        JComponent total = new JPanel();
        total.setLayout(new BoxLayout(total,BoxLayout.Y_AXIS));
        total.setOpaque(false);
        total.add(layoutPanel);
        total.add(panel1);
        
        createTitledBorder(total, "スピード注文Plus 画面表示設定");
        return total;
    }
    
    
    //スピード注文２設定画面
    private JComponent createSpeedOrderTwoConfigPanel() {
    	//一行目  スピード注文中の設定、スプレッドフィルタ中の設定、
    	RowComponent rcTop = new RowComponent();
    	// Check boxes are neither JComboBox nor JRadioButton, so put gives them no label and no
    	// action. They keep their own captions and the listeners attached in initialized().
    	rcTop.put("OrderConfig.speedOrderTwoOnPushCheck",speedOrderTwoOnPushCheck);
    	rcTop.put("OrderConfig.spreadCheck",spreadCheck);
    	rcTop.put("OrderConfig.speedOrderTwoOneClickDoten",speedOrderTwoDotenCheckBox);
    	////////////////////////////////////////////////////////////////////////////////
    	//       スピード注文２画面設定部分   //////////////////////////////////////////////
    	////////////////////////////////////////////////////////////////////////////////
    	
    	JPanel foremostSettingPanel = new JPanel();
    	foremostSettingPanel.setOpaque(false);
    	// The frame is set on the panel itself and the returned wrapper is dropped, so the panel
    	// carries the frame when it goes into rcTop.
    	createTitledBorder(foremostSettingPanel, "スピード注文２画面を最前面表示にする");
    	
    	speed2Foremost.setText("最前面に表示する");
    	speed2Iso.setText("ウインドウを独立する");
    	speed2Uniso.setText("ウインドウを独立しない");
    	
    	String speed2Foremost_key = "OrderConfig.speedOrderTwoForemost";
    	String speed2Isolated_key = "OrderConfig.speedOrderTwoIsolated";
    	String speed2Depend_key = "OrderConfig.speedOrderTwoDepend";
    	
    	foremostSettingPanel.add(speed2Foremost_key, speed2Foremost);
    	foremostSettingPanel.add(speed2Isolated_key, speed2Iso);
    	foremostSettingPanel.add(speed2Depend_key, speed2Uniso);
    	
    	// A panel put without a label gets neither an action nor a label row, so it occupies a
    	// full row of rcTop.
    	rcTop.put("OrderConfig.speed2FormostSettingPanel", foremostSettingPanel);
    	
    	// Groups the same three buttons again. The single selection made in initialized() stays
    	// the only one on.
    	ButtonGroup foremostTypeGroup = new ButtonGroup();
    	foremostTypeGroup.add(speed2Foremost);
    	foremostTypeGroup.add(speed2Iso);
    	foremostTypeGroup.add(speed2Uniso);


    	JPanel spFilterPanel = new JPanel();
    	spFilterPanel.setOpaque(false);
    	createTitledBorder(spFilterPanel, "スプレッドフィルタ適用中の動作（全決済除く）");
    	
    	speed2LockBtn.setText("発注ロック（一切発注されない）");
    	
    	String speed2SPLock_key="OrderConfig.speedOrderTwoForemost";
    	String speed2SPDialog_key="OrderConfig.speedOrderTwoIsolated";
    	
    	speed2DialogBtn.setText("確認ダイアログ表示（ダイアログ内のボタンクリックで発注可）");

    	spFilterPanel.add(speed2SPLock_key, speed2LockBtn);
    	spFilterPanel.add(speed2SPDialog_key, speed2DialogBtn);
    	
    	rcTop.put("OrderConfig.speed2SPFilteredPanel", spFilterPanel);
    	

    	ButtonGroup speed2SPTypeGroup = new ButtonGroup();
    	speed2SPTypeGroup.add(speed2LockBtn);
    	speed2SPTypeGroup.add(speed2DialogBtn);
    	
    	////////////////////////////////
    	//A パターン　等々のレイアウト
    	////////////////////////////////
    	
    	JPanel speed2LayoutsPanel = new JPanel();
    	speed2LayoutsPanel.setOpaque(false);
    	JPanel speed2LayoutsButtonsPanel = new JPanel();
    	speed2LayoutsButtonsPanel.setOpaque(false);
    	// The buttons stack vertically, and the outer row places them left of the preview image
    	// with a 20-pixel gap.
    	speed2LayoutsPanel.setLayout(new BoxLayout(speed2LayoutsPanel, BoxLayout.X_AXIS));
    	speed2LayoutsButtonsPanel.setLayout(new BoxLayout(speed2LayoutsButtonsPanel, BoxLayout.Y_AXIS));
    	createTitledBorder(speed2LayoutsPanel, "配置順の変更");
    	
    	speed2LayoutA.setText("Aパターン");
    	speed2LayoutB.setText("Bパターン");
    	speed2LayoutC.setText("Cパターン");
    	
    	String speed2LayoutsA_key = "A";
    	String speed2LayoutsB_key = "B";
    	String speed2LayoutsC_key = "C";
    	
    	speed2LayoutsButtonsPanel.add(speed2LayoutsA_key, speed2LayoutA);
    	speed2LayoutsButtonsPanel.add(speed2LayoutsB_key, speed2LayoutB);
    	speed2LayoutsButtonsPanel.add(speed2LayoutsC_key, speed2LayoutC);    	

    	
    	speed2LayoutsPanel.add(speed2LayoutsButtonsPanel);
    	speed2LayoutsPanel.add(Box.createHorizontalStrut(20));
    	
    	// These listeners drive the preview swap at the top of actionPerformed. The ButtonGroup
    	// below keeps only one pattern selected.
    	speed2LayoutA.addActionListener(this);
    	speed2LayoutB.addActionListener(this);
    	speed2LayoutC.addActionListener(this);
    	
    	ButtonGroup speed2LayoutGroup = new ButtonGroup();
    	speed2LayoutGroup.add(speed2LayoutA);
    	speed2LayoutGroup.add(speed2LayoutB);
    	speed2LayoutGroup.add(speed2LayoutC);
    	
    	
    	
    	// Picks the preview for the button preselected in initialized(). actionPerformed later
    	// swaps the icon through UIManager.getIcon using the same key names.
    	if(speed2LayoutA.isSelected()){
    		layoutL = factory.createIconLabel("OrderConfig.speed2.layoutA");
    	}else if(speed2LayoutB.isSelected()){
    		layoutL = factory.createIconLabel("OrderConfig.speed2.layoutB");
    	}else if(speed2LayoutC.isSelected()){
    		layoutL = factory.createIconLabel("OrderConfig.speed2.layoutC");
    	}
    	speed2LayoutsPanel.add(layoutL);
    	speed2LayoutsPanel.add(Box.createHorizontalStrut(5));
    	// A 120-pixel vertical strut keeps this row at least that tall even if the icon is
    	// shorter.
    	speed2LayoutsPanel.add(Box.createVerticalStrut(120));
    	
    	
    	/////////////////////////
    	//レートパネルデザイン
    	/////////////////////////
    	JPanel speed2RatePanelDesignPanel = new JPanel();
    	speed2RatePanelDesignPanel.setOpaque(false);
    	JPanel speed2RatePanelDesignButtonsPanel = new JPanel();
    	speed2RatePanelDesignButtonsPanel.setOpaque(false);
    	speed2RatePanelDesignPanel.setLayout(new BoxLayout(speed2RatePanelDesignPanel, BoxLayout.X_AXIS));
    	speed2RatePanelDesignButtonsPanel.setLayout(new BoxLayout(speed2RatePanelDesignButtonsPanel, BoxLayout.Y_AXIS));
    	createTitledBorder(speed2RatePanelDesignPanel, "売買ボタンデザイン");
    	
    	speed2RatePanelDesignA.setText("Aパターン");
    	speed2RatePanelDesignB.setText("Bパターン");
    	speed2RatePanelDesignC.setText("Cパターン");
    	
    	speed2RatePanelDesignButtonsPanel.add( speed2RatePanelDesignA);
    	speed2RatePanelDesignButtonsPanel.add( speed2RatePanelDesignB);
    	speed2RatePanelDesignButtonsPanel.add( speed2RatePanelDesignC);
    	
    	speed2RatePanelDesignPanel.add(speed2RatePanelDesignButtonsPanel);
    	speed2RatePanelDesignPanel.add(Box.createHorizontalStrut(30));

    	// As with the layout buttons, these listeners update designL, and the group below makes
    	// the three buttons exclusive.
    	speed2RatePanelDesignA.addActionListener(this);
    	speed2RatePanelDesignB.addActionListener(this);
    	speed2RatePanelDesignC.addActionListener(this);
    	
    	ButtonGroup speed2RateDesignGroup = new ButtonGroup();
    	speed2RateDesignGroup.add(speed2RatePanelDesignA);
    	speed2RateDesignGroup.add(speed2RatePanelDesignB);
    	speed2RateDesignGroup.add(speed2RatePanelDesignC);

    	// Shows the preview for the design chosen in initialized(), using the key names that
    	// actionPerformed uses for later swaps.
    	if(speed2RatePanelDesignA.isSelected()){
    		designL = factory.createIconLabel("OrderConfig.speed2.rateDesignA");
    	}else if(speed2RatePanelDesignB.isSelected()){
    		designL = factory.createIconLabel("OrderConfig.speed2.rateDesignB");
    	}else if(speed2RatePanelDesignC.isSelected()){
    		designL = factory.createIconLabel("OrderConfig.speed2.rateDesignC");
    	}
    	speed2RatePanelDesignPanel.add(designL);
    	speed2RatePanelDesignPanel.add(Box.createHorizontalStrut(5));
    	speed2RatePanelDesignPanel.add(Box.createVerticalStrut(120));
    	
    	JPanel hogehogePanel = new JPanel();
    	// Places the layout frame and the design frame side by side, 20 pixels apart, as one row
    	// of rcTop.
    	hogehogePanel.setOpaque(false);
    	hogehogePanel.setLayout(new BoxLayout(hogehogePanel,BoxLayout.X_AXIS));
    	
    	hogehogePanel.add(speed2LayoutsPanel);
    	hogehogePanel.add(Box.createHorizontalStrut(20));
    	hogehogePanel.add(speed2RatePanelDesignPanel);
    	
    	rcTop.put("OrderConfig.hogehogePanel", hogehogePanel);
    	
    	JPanel speed2SpreadColorPanel = new JPanel();
    	speed2SpreadColorPanel.setOpaque(false);
    	speed2SpreadColorPanel.add("OrderConfig.speed2SpreadColorChange", speed2SpreadColorChange);
    	speed2SpreadColorPanel.add("OrderConfig.speed2SpreadColorBtn",speed2SpreadColorBtn);
    	
    	rcTop.put("OrderConfig.speed2SpreadColorPanel",speed2SpreadColorPanel);
    	// No rcTop row has a label, so each row keeps its own preferred width, raised to 100
    	// pixels if narrower.
    	rcTop.calcComponentSize(100);
   	
    	JPanel speed2OrderFailColor = new JPanel();
    	speed2OrderFailColor.setOpaque(false);
    	speed2OrderFailColor.add("OrderConfig.speed2OrderFailColorChange",speed2OrderFailColorChange);
    	rcTop.put("OrderConfig.speed2OrderFailColorPanel",speed2OrderFailColor);
    	
    	// Runs again after the last row is added, so the order-fail row is sized as well. Earlier
    	// rows are recomputed from the sizes the first pass set.
    	rcTop.calcComponentSize(100);
    	
    	//二行目 : 初期値設定
    	JComponent speedOrderTwoPanel = new JPanel(new BorderLayout(0,3));
    	speedOrderTwoPanel.setOpaque(false);
        // The table manager returns the set registered under "SpeedOrderTwoConfig", cast to
        // SpeedOrderTwoConfigTableSet. Its model is given spreadMap, and its table becomes
        // speedOrderTwo, which stopCellEditing and the ResetSPAll branch both use.
        SpeedOrderTwoConfigTableSet zTableSet = (SpeedOrderTwoConfigTableSet) tableManager.createZTableSet ( "SpeedOrderTwoConfig", new SpeedOrderTwoTableModel() );
        SpeedOrderTwoTableModel model = (SpeedOrderTwoTableModel) zTableSet.getModel();
    	model.setSpreadTableData(spreadMap);
    	speedOrderTwo = zTableSet.getTable();
    	speedOrderTwo.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    	zTableSet.calcColumnSize();
    	// The preferred view height is 12 rows; more pairs scroll inside the table set's
    	// component.
    	zTableSet.setPreferredRowCount(12);
    	speedOrderTwoPanel.add(zTableSet.getComponent(),BorderLayout.CENTER);
    	speedOrderTwoPanel.setBorder( BorderFactory.createEmptyBorder(3, 4, 4, 4));
    	createTitledBorder(speedOrderTwoPanel, "スプレッドフィルタ許容値設定");
    	//初期値に戻すボタン
    	JPanel resetAllSPPanel = new JPanel( new BorderLayout(5,0)   );
    	resetAllSPPanel.setOpaque(false);
    	ZToolBar zt_bar = factory.createZToolBar();
    	// The action carries this dialog as its listener, and actionPerformed handles it in the
    	// branch for the "ResetSPAll" command.
    	resetAllSPBtn = factory.createButton(this, "ToolBarButton");
    	RelayAction act = actionFactory.createAction("OrderConfig.ResetSPAll");
    	act.addActionListener(this);
    	resetAllSPBtn.setAction(act);
    	zt_bar.add(resetAllSPBtn);
    	resetAllSPPanel.add(Box.createVerticalStrut(3),BorderLayout.NORTH);
    	resetAllSPPanel.add(zt_bar,BorderLayout.EAST);
    	resetAllSPPanel.setBorder( BorderFactory.createEmptyBorder(0, 5, 0, 2)  );
    	speedOrderTwoPanel.add(resetAllSPPanel,BorderLayout.SOUTH);
        
        JComponent mainPanel = rcTop.createRowPanel(15, 7);
        mainPanel.setOpaque(false);
        mainPanel.setBorder( BorderFactory.createEmptyBorder(3, 15, 5, 15)  );
        
        JComponent aPanel = new JPanel(new BorderLayout(0,3));
        aPanel.setOpaque(false);
        aPanel.add(mainPanel,BorderLayout.NORTH);
               
        createTitledBorder(aPanel,"アクション設定");
        
        JComponent wrapper = new JPanel();
        // Lays out the spread table and the action settings side by side with a horizontal
        // BoxLayout.
        wrapper.setOpaque(false);
        wrapper.setLayout(new BoxLayout(wrapper,BoxLayout.X_AXIS));
        wrapper.add(speedOrderTwoPanel);
        wrapper.add(aPanel);
        
        return wrapper;
    }
    
    /**
     * Builds three four-button interval groups and an HTML notice. When tm reports that high
     * speeds are not allowed, the high and ultra-high buttons are disabled.
     */
    private JComponent createRateUpdateIntervalPanel(){

    	// The four captions are computed once and shared by the rate, chart and account groups, so
    	// all three groups show identical texts.
    	String lowSpeed = RateUpdateIntervalType.LOW_SPEED.toString();
    	String nomalSpeed = RateUpdateIntervalType.NOMAL_SPEED.toString();
    	String highSpeed = RateUpdateIntervalType.HIGH_SPEED.toString();
    	String ultraHighSpeed = RateUpdateIntervalType.ULTRA_HIGH_SPEED.toString();

    	rateLowSpeed.setText( lowSpeed );
    	rateNomal.setText( nomalSpeed );
    	rateHighSpeed.setText( highSpeed );
    	rateUltraHighSpeed.setText( ultraHighSpeed );
    	
    	// Each group gets its own ButtonGroup, so the rate, chart and account selections are
    	// independent of each other.
    	ButtonGroup rateui = new ButtonGroup();
    	rateui.add( rateLowSpeed );
    	rateui.add( rateNomal );
    	rateui.add( rateHighSpeed );
    	rateui.add( rateUltraHighSpeed );
    	
    	JPanel ratePnl = new JPanel( new FlowLayout(FlowLayout.LEFT,  15, 5 ) );
    	ratePnl.add( rateLowSpeed );
    	ratePnl.add( rateNomal );
    	ratePnl.add( rateHighSpeed );
    	ratePnl.add( rateUltraHighSpeed );
    	ratePnl.setOpaque( false );
    	createTitledBorder(ratePnl,"レート更新間隔");
    	
    	chartLowSpeed.setText( lowSpeed );
    	chartNomal.setText( nomalSpeed );
    	chartHighSpeed.setText( highSpeed );
    	chartUltraHighSpeed.setText( ultraHighSpeed );
    	
    	ButtonGroup chartui = new ButtonGroup();
    	chartui.add( chartLowSpeed );
    	chartui.add( chartNomal );
    	chartui.add( chartHighSpeed );
    	chartui.add( chartUltraHighSpeed );
    	
    	JPanel chartPnl = new JPanel( new FlowLayout(FlowLayout.LEFT,  15, 5 ) );
    	chartPnl.add( chartLowSpeed );
    	chartPnl.add( chartNomal );
    	chartPnl.add( chartHighSpeed );
    	chartPnl.add( chartUltraHighSpeed );
    	chartPnl.setOpaque( false );
    	createTitledBorder(chartPnl,"チャート更新間隔");

    	accountLowSpeed.setText( lowSpeed );
    	accountNomal.setText( nomalSpeed );
    	accountHighSpeed.setText( highSpeed );
    	accountUltraHighSpeed.setText( ultraHighSpeed );
    	
    	ButtonGroup acui = new ButtonGroup();
    	acui.add( accountLowSpeed );
    	acui.add( accountNomal );
    	acui.add( accountHighSpeed );
    	acui.add( accountUltraHighSpeed );
    	
    	JPanel accountPnl = new JPanel( new FlowLayout(FlowLayout.LEFT,  15, 5 ) );
    	accountPnl.add( accountLowSpeed );
    	accountPnl.add( accountNomal );
    	accountPnl.add( accountHighSpeed );
    	accountPnl.add( accountUltraHighSpeed );
    	accountPnl.setOpaque( false );
    	createTitledBorder(accountPnl,"口座情報更新間隔");
    	
    	Box total = Box.createVerticalBox();
    	total.add( ratePnl );
    	total.add( Box.createVerticalStrut(10) );
    	total.add( chartPnl );
    	total.add( Box.createVerticalStrut(10) );
    	total.add( accountPnl );
    	
    	JEditorPane pane = new JEditorPane("text/html", "");
    	// A read-only HTML pane using the dialog's colours. Without a highlighter, its text cannot
    	// be visibly selected.
    	pane.setBackground( factory.getColor("innerBGColor"));
    	pane.setForeground( factory.getColor("labelFG") );
        pane.setEditable(false);
        pane.setHighlighter(null);
        //ペインに対して「テキストをシステムフォントベースで描画する」プロパティを設定
        pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, true);
        
        // Builds a link rule from urlFG. For example, a colour of (0,102,204) gives "a
        // {color:rgb(0,102,204);text-decoration:underline;}".
        StyleSheet styleSheet = new StyleSheet();
        StringBuffer styskb = new StringBuffer();
        Color aPaint = factory.getColor("urlFG");
        
        styskb.append( "a {color:rgb(" );
        styskb.append(String.valueOf(aPaint.getRed() ));
        styskb.append(",");
        styskb.append(String.valueOf(aPaint.getGreen()));
        styskb.append(",");
        styskb.append(String.valueOf(aPaint.getBlue()));
        styskb.append( ");text-decoration:underline;}" );
        
        styleSheet.addRule(styskb.toString());
        // MyDocument turns each <BR> into line-separator characters, which is how the <BR> strings
        // appended below become line breaks.
        final HTMLDocument doc = new MyDocument(styleSheet);

        pane.setDocument(doc);
        // The property is cast to URL, and its text is placed in the href of the "more details"
        // link.
        String url1=((URL)proDB.getProperty("WebCom.Browser.CustomerRankePage")).toString();
        StringBuilder stb1 = new StringBuilder();
        String aaa = "　ご利用条件の詳細については<a href=\""+url1+"\">こちら</a>をご参照ください。";
        String br = "<BR>";
        stb1.append("・更新間隔を高速にするほどお使いのパソコンの負荷が高まります。");
        stb1.append(br);
        stb1.append("　アプリケーションの動作が遅いと感じる時は、更新間隔をより低速に設定することをお試しください。");
        stb1.append(br);
        stb1.append(br);
        stb1.append("・「高速」および「超高速」の設定は、一定のご利用条件を満たした場合に選択できるようになります。");
        stb1.append(br);
        stb1.append(aaa);
        stb1.append(br);
        stb1.append(br);
        stb1.append("・更新間隔の設定を反映させるためには、");
        stb1.append("アプリケーションの再接続が必要です。");
        
        pane.setText(stb1.toString());
		// Reacts only to ACTIVATED events, that is, clicks, not hover. Any exception while opening
		// the browser, including platforms without Desktop support, shows a message dialog in
		// place of the page.
		pane.addHyperlinkListener(new HyperlinkListener(){
			public void hyperlinkUpdate(HyperlinkEvent event) {
				if(event.getEventType()==HyperlinkEvent.EventType.ACTIVATED){
					try {
						//リンク先をクリックしたときに呼び出されるメソッド
						Desktop.getDesktop().browse(event.getURL().toURI());
					} catch (Exception ex) {
						new MessageDialog(toolKit.getCompoFactory(),"このプラットフォームでは、ブラウザの起動がサポートされていません","Javaエラー").showDialog((Component) event.getSource());
					}
				}
			}
		});
		fixedFontSize(pane);
        
        // 高速設定が使用できない場合には、関連する設定のラジオボタンを使用不可にする。
        if ( !tm.isValidRateUpdSetHighSpeed() )
        {
        	// Only the buttons are disabled. A high or ultra-high selection already made by
        	// setInitSpeedType stays selected.
        	setComponentEnabled( false, rateHighSpeed, rateUltraHighSpeed );
        	setComponentEnabled( false, chartHighSpeed, chartUltraHighSpeed );
        	setComponentEnabled( false, accountHighSpeed, accountUltraHighSpeed );
        }
       
    	JComponent info = new JPanel(new BorderLayout(0,10));
    	info.setOpaque(false);
    	info.add(pane,BorderLayout.NORTH);
    	info.setBorder( BorderFactory.createEmptyBorder(0,5,0,5));
    	
    	JComponent total1 = new JPanel( new BorderLayout( 0, 10 ) );
    	total1.setOpaque(false);
    	total1.add( total, BorderLayout.NORTH );
    	total1.add( info, BorderLayout.CENTER );
    	return total1;
    }
    
    /**
     * Applies the same enabled flag to each component passed in; an empty argument list does
     * nothing.
     */
    private void setComponentEnabled( boolean enabled, JComponent... components )
    {
    	for( JComponent comp : components )
    	{
    		comp.setEnabled( enabled );
    	}
    }
    
    /**
     * One check-box row plus an HTML note. The check box's enabled state was fixed in
     * initialized() from tm.getDisplayOption().
     */
    private JComponent createLogOutConfigPanel() {
    	
        RowComponent rc = new RowComponent();
        rc.put("OrderConfig.LogOutDialogConfig", logOutDialogShowConfigCheck );
        rc.calcComponentSize(100);					// RowComponent に初期値を設定し、列ラベルの幅が広い方に合わせて、
        JComponent panel1 = rc.createRowPanel(15,7);	// 各コンポーネントの幅を広げる / 行パネルを作成(行間7、列間15)
        panel1.setBorder( BorderFactory.createEmptyBorder(3, 15, 5, 15)  );
        
        createTitledBorder(panel1, ConfigGroup.LOGOUT.toString());

    	JComponent tab1=getSaveMessageLabel();
    	tab1.setBorder( BorderFactory.createEmptyBorder(0,5,0,5));

    	JComponent total = new JPanel(new BorderLayout(0,3));
    	total.setOpaque(false);
    	total.add(panel1,BorderLayout.NORTH);
    	total.add(tab1,BorderLayout.CENTER);
    	
    	return total; 
    }
    
    /**
     * Pins the preferred, maximum and minimum sizes to one value, so BoxLayout neither stretches
     * nor shrinks the component, and aligns it to the left edge.
     */
    private void setComponentSize(JComponent target, int width, int height) {
        Dimension size = new Dimension(width, height);
        target.setPreferredSize(size);
        target.setMaximumSize(target.getPreferredSize());
        target.setMinimumSize(target.getPreferredSize());
        target.setAlignmentX(0);
    }

    /**
     * Builds the per-pair table with reset and change-all toolbar buttons beneath it. table is
     * assigned here and then shared with the reset branch, stopCellEditing and ChangeAllDialog.
     */
    private JComponent createTrailFloatRangeInputUnit() {

        Box box = new Box(BoxLayout.X_AXIS);
        box.setOpaque(false);

        OrderConfigTableSet zTableSet = (OrderConfigTableSet) tableManager.createZTableSet("OrderConfig", new TrailTableModel());
        TrailTableModel model = (TrailTableModel) zTableSet.getModel();
    	// The maps are passed in the order trail, slippage, Lot, sasi, csasi, psasi, pcsasi.
    	model.setTrailTableData(trailMap,slipMap,lotMap,sasiPipMap,csasiPipMap,psasiPipMap,pcsasiPipMap);
    	table = zTableSet.getTable();
    	table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    	zTableSet.calcColumnSize();
    	// Sets the preferred view height to 12 rows, as for the spread table.
    	zTableSet.setPreferredRowCount(12);
        box.add(zTableSet.getComponent());
        box.setBorder(BorderFactory.createEmptyBorder(3, 4, 4, 4));

        createTitledBorder(box, ConfigGroup.CURRENCY.toString());

        JPanel mainPanel = new JPanel(new BorderLayout(5, 0));
        mainPanel.setOpaque(false);

        // Must be created after table is assigned above, because its init reads column headers
        // from table.
        caDialog = new ChangeAllDialog();
        ZToolBar zt_bar = factory.createZToolBar();
        resetAllBtn = factory.createButton(this, "ToolBarButton");
        changeAllBtn = factory.createButton(this, "ToolBarButton");

        // Reset goes to actionPerformed, and change-all goes to caDialog, which reacts to the
        // "OpenChangeAll" command.
        RelayAction ac1 = actionFactory.createAction("OrderConfig.ResetAll");
        RelayAction ac2 = actionFactory.createAction("OrderConfig.OpenChangeAll");

        ac1.addActionListener(this);
        ac2.addActionListener(caDialog);
        resetAllBtn.setAction(ac1);
        changeAllBtn.setAction(ac2);

        zt_bar.add(resetAllBtn);
        zt_bar.add(changeAllBtn);

        mainPanel.add(zt_bar, BorderLayout.EAST);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 2));
        // Replaces the running width with the toolbar row's width. This is the only contribution
        // the CURRENCY card makes to minViewSize.
        minViewSize.width = mainPanel.getPreferredSize().width;

        JComponent get = new JPanel(new BorderLayout(0,3));
        get.setOpaque(false);
        get.add(box,BorderLayout.CENTER);
        get.add(mainPanel,BorderLayout.SOUTH);

        return get;

    }

    /**
     * Footnote for rows marked "(*)", shared by the INIT and INPUTLOT cards.
     */
    private JComponent speedOrderSharingSettingLabel() {
    	JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT,0,5));
        p.setOpaque(false);
        p.add(factory.createJLabel("(*)スピード注文に共通で適用されます。"));
        return p;
    }
    
    private JComponent getSaveMessageLabel(){
    	JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT,0,5));
    	p.setOpaque(false);
    	p.add(factory.createJLabel(saveMessage));
    	return p;
    }
 
    /**
     * Sets a titled line border on contents and returns a new non-opaque wrapper holding contents
     * at PAGE_START. The border lives on contents, so callers that ignore the wrapper still get
     * the frame.
     */
    private JComponent createTitledBorder(JComponent contents, String titleText) {
        JComponent component = new JPanel(new BorderLayout());
        component.setOpaque(false);
        component.add(contents, BorderLayout.PAGE_START);

        LineBorder lineFrame = new LineBorder( factory.getColor("borderColor"), 1, false );
        Font font = UIManager.getFont("TitledBorder.font");
        font.deriveFont(12.0F);
        TitledBorder title = new TitledBorder(lineFrame, titleText, TitledBorder.LEFT , TitledBorder.DEFAULT_POSITION, font);
        title.setTitleColor(factory.getColor("labelFG"));
        // The title uses a 12-point copy of the UI's TitledBorder font, in the labelFG colour.
        title.setTitleFont(title.getTitleFont().deriveFont(12.0F));

        // The frame is compounded outside the border contents already has, so padding set before
        // this call stays inside the frame. Callers therefore set their empty borders first.
        Border border = BorderFactory.createCompoundBorder(title, contents.getBorder());
        contents.setBorder(border);

        return component;
    }

    //---------------------------------------------------------------------------------------------------
    //業務
    //---------------------------------------------------------------------------------------------------
    public OrderType2 getOpenOrderTypeSelection() {
        // Maps the displayed name back to OrderType2. The combo holds names, not enum items.
        return OrderType2.getOrderTypeFromName( (String) openOrderTypeCombo.getSelectedItem() );
    }

    public OrderType2 getCloseOrderTypeSelection() {
        return OrderType2.getOrderTypeFromName( (String) closeOrderTypeCombo.getSelectedItem() );
    }

    public Ryotate getRyotateSelection() {return ryotateSelectionCombo.getValue();}
    public TermType getTermTypeSelection() {return (TermType) expDateCombo.getSelectedItem();}
    /**
     * true only for LEAVE.
     */
    public boolean getOrderLeaveSelection() {return orderLeaveCombo.getSelectedItem().equals(LeaveSign.LEAVE);}
    /**
     * true for any selection other than UNVISIBLE. The same rule applies to the two confirmation
     * getters that follow.
     */
    public boolean getConfirmSelection() {return !confirmCombo.getSelectedItem().equals(ConfirmSign.UNVISIBLE);}
    public boolean getPerfectlySettleConfirmSelection(){return !perfectlySettleConfirmCombo.getSelectedItem().equals(ConfirmSign.UNVISIBLE);}
    public boolean getSuccessMessageSelection(){return !successMessageCombo.getSelectedItem().equals(ConfirmSign.UNVISIBLE);}
    public ClosePIPCalc getClosePIPCalcSelection(){return (ClosePIPCalc)closePIPCalcCombo.getSelectedItem();}
    public ExecSign getOpenExceSignSelection() {return (ExecSign) openExecSignCombo.getSelectedItem();}
    public ExecSign getCloseExceSignSelection() {return (ExecSign) closeExecSignCombo.getSelectedItem();}
    public ExecSign getSpeedExceSignSelection() {return (ExecSign) speedExecSignCombo.getSelectedItem();}
    /**
     * Maps the displayed text back through getSpeedExecScreenTypeFormValue.
     */
    public SpeedExecScreenType getSpeedExecScreenType() {return (SpeedExecScreenType.getSpeedExecScreenTypeFormValue((String)SpeedExecScreenTypeCombo.getSelectedItem()));}
    public UseSign getCloseOneClickUseSelection() {return (UseSign) closeOneClickUseCombo.getSelectedItem();}
    public UseSign getShortCutUseSelection() {return(UseSign)shortCutUseCombo.getSelectedItem();}
    /**
     * Returns TYPELEFT only when the left button is selected; any other state, including no
     * selection, yields TYPERIGHT.
     */
    public SpeedOrderLayout getSpeedOrderLayoutSelection() {
    	if(speedOrderLayoutLeftButton.isSelected()){
    		return SpeedOrderLayout.TYPELEFT;
    	}
    	return SpeedOrderLayout.TYPERIGHT;
    }
    
    public SpeedOrderContent getSpeedOrderContentASelection(){return(SpeedOrderContent)speedOrderContentACombo.getSelectedItem();}
    public SpeedOrderContent getSpeedOrderContentBSelection(){return(SpeedOrderContent)speedOrderContentBCombo.getSelectedItem();}
    
    public boolean getLogOutDialogShowConfigCheckSelected(){return logOutDialogShowConfigCheck.isSelected();}

    public boolean getSpeedOrderTwoOnPushCheckSelected(){return speedOrderTwoOnPushCheck.isSelected();}
    public boolean getSpreadCheckSelected(){return spreadCheck.isSelected();}
    
    public boolean getSpeedOrderTwoOneClickDoten(){return speedOrderTwoDotenCheckBox.isSelected();}
    
    /**
     * Checks the buttons in the order FOREMOST, ISORATED, UNISORATED, and reports FOREMOST when
     * none is selected.
     */
    public SpeedOrderTwoForemostSettingType getSpeedOrderTwoForemostSettingType(){
    	if(speed2Foremost.isSelected()) return SpeedOrderTwoForemostSettingType.FOREMOST;
    	if(speed2Iso.isSelected()) return SpeedOrderTwoForemostSettingType.ISORATED;
    	if(speed2Uniso.isSelected()) return SpeedOrderTwoForemostSettingType.UNISORATED;
    	
    	return SpeedOrderTwoForemostSettingType.FOREMOST;
    }
    /**
     * Reports LOCK when neither button is selected, which happens when the stored type matched
     * neither case in initialized().
     */
    public SpeedOrderTwoSPFilterType getSpeedOrderTwoSPFilterType(){
    	if(speed2LockBtn.isSelected()) return SpeedOrderTwoSPFilterType.LOCK;
    	if(speed2DialogBtn.isSelected()) return SpeedOrderTwoSPFilterType.DIALOG;
    	
    	return SpeedOrderTwoSPFilterType.LOCK;
    }
    /**
     * Checks A, B, C in order and defaults to A.
     */
    public SpeedOrderTwoLayoutType getSpeedOrderTwoLayoutType(){
    	if(speed2LayoutA.isSelected()) return SpeedOrderTwoLayoutType.A;
    	if(speed2LayoutB.isSelected()) return SpeedOrderTwoLayoutType.B;
    	if(speed2LayoutC.isSelected()) return SpeedOrderTwoLayoutType.C;
    	
    	return SpeedOrderTwoLayoutType.A;
    }
    
    /**
     * Checks A, B, C in order and defaults to A, like the layout getter.
     */
    public SpeedOrderTwoRatePanelDesignType getSpeedOrderTwoRatePanelDesignType(){
    	if(speed2RatePanelDesignA.isSelected()) return SpeedOrderTwoRatePanelDesignType.A;
    	if(speed2RatePanelDesignB.isSelected()) return SpeedOrderTwoRatePanelDesignType.B;
    	if(speed2RatePanelDesignC.isSelected()) return SpeedOrderTwoRatePanelDesignType.C;
    	
    	return SpeedOrderTwoRatePanelDesignType.A;
    }
    
    public boolean getSpeed2SpreadColorChange(){return speed2SpreadColorChange.isSelected();}
    /**
     * Returns the button background, which the colour chooser updates only on OK.
     */
    public Color getSpeed2SpreadColor(){return speed2SpreadColorBtn.getBackground();}
    public boolean getSpeed2OrderFailColorChange(){return speed2OrderFailColorChange.isSelected();}
    
	public boolean getMDIFrameOnTop() {return (mdiOnTopCombo.getSelectedItem().equals(OnTop.ARI));}
	public boolean getOrderDialogOnTop() {return (orderOnTopCombo.getSelectedItem().equals(OnTop.ARI));}
    /**
     * Turns on exactly the button whose RateOrderForm compares equal to orderForm, and explicitly
     * turns off the other four. Before the ButtonGroup exists, nothing else would clear them.
     * Needs the FORM card built, because the buttons are created there.
     */
    public void setRateOrderForm(RateOrderForm orderForm) {
    	this.orderForm = orderForm;
    	normal.setSelected(RateOrderForm.NORMAL.compareTo(this.orderForm) == 0);
    	stream.setSelected(RateOrderForm.STREAM.compareTo(this.orderForm) == 0);
    	oneClick.setSelected(RateOrderForm.ONECLICK.compareTo(this.orderForm) == 0);
    	speed.setSelected(RateOrderForm.Speed.compareTo(this.orderForm) == 0);
    	speed2.setSelected(RateOrderForm.Speed2.compareTo(this.orderForm) == 0);
    }
    /**
     * Derives the form from the radio buttons, checking NORMAL, STREAM, ONECLICK and Speed2 in
     * turn. Anything else, including no selection, counts as Speed. The result also replaces the
     * orderForm field.
     */
    public RateOrderForm getRateOrderForm() {
    	// ラジオボタンの選択状態で判定する
    	if(normal.isSelected())
    		orderForm = RateOrderForm.NORMAL;
    	else if(stream.isSelected())
    		orderForm = RateOrderForm.STREAM;
    	else if(oneClick.isSelected())
    		orderForm = RateOrderForm.ONECLICK;
    	else if(speed2.isSelected()){
    		orderForm = RateOrderForm.Speed2;
    	}else
    		orderForm = RateOrderForm.Speed;
    	
        return orderForm;
        
    }
    /**
     * Each of these getters returns the map field filled in initialized() and passed to the table
     * model. No new map is built.
     */
    public HashMap<STCurPair, Integer> getLot() {return lotMap;}
    public HashMap<STCurPair, ZTNumber> getTrail() {return trailMap;}
    public HashMap<STCurPair, Integer> getSlippage() {return slipMap;}
    public HashMap<STCurPair, Integer> getSasiPIP() {return sasiPipMap;}
    public HashMap<STCurPair, Integer> getCSasiPIP() {return csasiPipMap;}
    public HashMap<STCurPair, Integer> getPSasiPIP() {return psasiPipMap;}
    public HashMap<STCurPair, Integer> getPCSasiPIP() {return pcsasiPipMap;}
    /**
     * Converts the Lot list back to strings in display order. For example, a model holding 1, 5
     * and 10 yields their three toString texts.
     */
    public String[] getLotListData() {
        String[] result = new String[lotModel.getSize()];
        for (int i=0; i<lotModel.getSize(); i++) {
            result[i] = lotModel.getElementAt(i).toString();
        }
        return result;
    }
    
    public HashMap<STCurPair,ZTNumber>getSpreadMap(){return spreadMap;}
    
    /**
     * Uses the same checking order and the same fallback to speed as getRateOrderForm, so
     * priorSelection matches the form that getter would report.
     */
    private JRadioButton getSelectedRadioButton(){
    	if(normal.isSelected()) return normal;
    	else if(stream.isSelected()) return stream;
    	else if(oneClick.isSelected()) return oneClick;
    	else if(speed2.isSelected()) return speed2;
    	else return speed;
    }
    
    
    /**
     * Builds an English summary for logging. Only NORMAL, STREAM and ONECLICK add an order-type
     * phrase; Speed and Speed2 add nothing. Ryotate is reported as yes only for ARI, and one-click
     * settlement as used only for USE.
     */
    public String getOrderStateLog() {
    	StringBuffer stb = new StringBuffer();
    	stb.append("The set of default order limits is none, ");
		if (getRateOrderForm().equals(RateOrderForm.NORMAL)) {
			stb.append("the set of default order type is normal, ");
		}else if(getRateOrderForm().equals(RateOrderForm.STREAM)){
			stb.append("the set of default order type is stream, ");
		}else if(getRateOrderForm().equals(RateOrderForm.ONECLICK)){
			stb.append("the set of default order type is one-click, ");
		}
		if(getRyotateSelection() == Ryotate.ARI) {
			stb.append("the set of ryotate type is yes,");
		}else{
			stb.append("the set of ryotate type is no,");
		}
		if(getCloseOneClickUseSelection() == UseSign.USE) {
			stb.append("the set of one-click-settlement-order is \"use it\".");
		}else{
			stb.append("the set of one-click-settlement-order is \"do not use it\".");
		}
		return stb.toString();
	}
    
    /**
     * Dispatches on the event source and the action command. The preview swaps are checked for
     * every event; then at most one branch of the main chain runs; finally the Lot list commands
     * are checked separately from that chain. The source is cast to Component, so every source
     * wired here must be a component.
     */
    public void actionPerformed(ActionEvent ae) {
        Component objects = (Component) ae.getSource();
        String action = ae.getActionCommand();
        
    	// スピード注文２のレイアウト画像変更
    	if(ae.getSource() == speed2LayoutA){
    		// Uses the same icon keys that createSpeedOrderTwoConfigPanel used for the first
    		// preview, so switching back shows the original image.
    		Icon icon = UIManager.getIcon("OrderConfig.speed2.layoutA");
    		layoutL.setIcon(icon);
    		layoutL.repaint();
    	}else if(ae.getSource() == speed2LayoutB){
    		Icon icon = UIManager.getIcon("OrderConfig.speed2.layoutB");
    		layoutL.setIcon(icon);
    		layoutL.repaint();
    	}else if(ae.getSource() == speed2LayoutC){
    		Icon icon = UIManager.getIcon("OrderConfig.speed2.layoutC");
    		layoutL.setIcon(icon);
    		layoutL.repaint();
    	}
    	
    	if(ae.getSource() == speed2RatePanelDesignA){
    		Icon icon = UIManager.getIcon("OrderConfig.speed2.rateDesignA");
    		designL.setIcon(icon);
    		designL.repaint();
    	}else if(ae.getSource() == speed2RatePanelDesignB){
    		Icon icon = UIManager.getIcon("OrderConfig.speed2.rateDesignB");
    		designL.setIcon(icon);
    		designL.repaint();
    	}else if(ae.getSource() == speed2RatePanelDesignC){
    		Icon icon = UIManager.getIcon("OrderConfig.speed2.rateDesignC");
    		designL.setIcon(icon);
    		designL.repaint();
    	}

        // Asks for confirmation only on a change into ARI from a different value. Choosing NASI,
        // or choosing ARI again, just records the new value.
        if (objects.equals(ryotateSelectionCombo.getComponent())) {
            if (ryotateSelectionCombo.getValue() == Ryotate.ARI && priorRyotate != Ryotate.ARI) {
                JComboBox comp = (JComboBox) ryotateSelectionCombo.getComponent();
                // Closes an open popup list first, so the modal question is not shown over it.
                if (comp.isPopupVisible()) {comp.hidePopup();}
                YesNoDialog dialog = new YesNoDialog(this.factory, ryotateARIConfirmDialogMessage, ryotateARIConfirmDailogTitle);
                dialog.showDialog(contentMain);
                // Restoring the old value fires the combo's action again. That nested call sees a
                // non-ARI value and only records it.
                if (!dialog.isOK()) {ryotateSelectionCombo.setValue(priorRyotate);}
            }
            // Updated after the dialog. A declined change keeps the old baseline, and an accepted
            // one makes ARI the new baseline.
            priorRyotate = ryotateSelectionCombo.getValue();
        } else if (objects.equals(closeOneClickUseCombo)) {
        	// Same pattern as ryotate: confirm only when the value changes to USE. Declining
        	// restores priorCloseOneClick, and the nested event that setSelectedItem fires only
        	// records it.
        	if (closeOneClickUseCombo.getSelectedItem() == UseSign.USE && priorCloseOneClick != UseSign.USE) {
                if (closeOneClickUseCombo.isPopupVisible()) {closeOneClickUseCombo.hidePopup();}
                // The title is the name of the RelayAction that RowComponent.put attached to this
                // combo in createTopCenterPanel.
                String title = (String) closeOneClickUseCombo.getAction().getValue(Action.NAME);
                YesNoDialog dialog = new YesNoDialog(this.factory, positionOneClickConfirmMessage, title);
                dialog.showDialog(contentMain);
                if (!dialog.isOK()) {closeOneClickUseCombo.setSelectedItem(priorCloseOneClick);}
            }
        	priorCloseOneClick = (UseSign) closeOneClickUseCombo.getSelectedItem();
        } else if (action.startsWith("RateForm")) {
        	MessageDialog ms = new MessageDialog(factory, orderFormConfirmMessage ,"レート表からの注文方法");
        	if (action.equals("RateFormOneClick") && priorSelection != oneClick) {			// OneClick → ON
        		ms.showDialog(contentMain);
        		priorSelection = oneClick;
        	}else if (action.equals("RateFormNormal") && priorSelection != normal) {	// Normal → ON
        		ms.showDialog(contentMain);
        		priorSelection = normal;
        	}else if (action.equals("RateFormStream") && priorSelection != stream) {	// Stream → ON
        		ms.showDialog(contentMain);
        		priorSelection = stream;
        	}else if (action.equals("RateFormSpeed") && priorSelection != speed) {		// Speed → ON
        		ms.showDialog(contentMain);
        		priorSelection = speed;
        	}else if (action.equals("RateFormSpeed2") && priorSelection != speed2) {	// スピード注文２→ON
        		ms.showDialog(contentMain);
        		priorSelection = speed2;
        	}
        } else if(objects instanceof AbstractButton && action.equals("ResetAll")){
        	stopCellEditing();
        	YesNoDialog ms = new YesNoDialog(factory,resetAllConfirmDialogMessage ,resetAllConfirmDialogTitle);
        	ms.showDialog(contentMain);
        	
        	if (ms.isOK()) {
        		
        		//値の取得
        		ZPropertyDatabase props = toolKit.getPropertyDB();
                // 現在値 ＝ 初期値の反映
    			ZTNumber DEFAULTLOT = createPropertyIntValue(props, "Lot.default");
    			// Each default is an Integer property, with 0 when it is absent, turned into a
    			// ZTNumber through its decimal text. For example, 3 becomes new ZTNumber("3").
    			ZTNumber SLIPPAGE = createPropertyIntValue(props, "Slippage.default");
    			ZTNumber SasiPIP = createPropertyIntValue(props, "SasiPIP.default");
    			ZTNumber CsasiPIP = createPropertyIntValue(props, "CSasiPIP.default");
    			ZTNumber PSasiPIP = createPropertyIntValue(props, "PSasiPIP.default");
    			ZTNumber PCSasiPIP = createPropertyIntValue(props, "PCSasiPIP.default");

        		// The trail default is one integer, but each row builds its ZTNumber with that
        		// pair's getTrailFloatLength as the second argument, so rows can differ.
        		int trail =(Integer) props.getProperty("Trail.default",0);
                for (int i=0; i<table.getRowCount(); i++) {
                	// The first column holds the row's STCurPair, which supplies the trail
                	// argument for that row.
                	Object cp = table.getValueAt(i, COL_CURPAIR);
                    table.setValueAt(DEFAULTLOT, i, COL_LOT);
                    table.setValueAt(SLIPPAGE, i, COL_SLIPPABE);
                    table.setValueAt(SasiPIP, i, COL_SASI);
                    table.setValueAt(CsasiPIP, i, COL_CSASI);
                    table.setValueAt(PSasiPIP, i, COL_PSASI);
                    table.setValueAt(PCSasiPIP, i, COL_PCSASI);
                    STCurPair key = (STCurPair)cp;
                    table.setValueAt(new ZTNumber(trail, key.getTrailFloatLength()), i, COL_TRAIL);
}
                table.repaint();
			}
        } else if(objects instanceof AbstractButton && action.equals("ResetSPAll")){
        	stopCellEditing();
        	YesNoDialog ms = new YesNoDialog(factory,resetAllSPConfirmDialogMessage ,resetAllSPConfirmDialogTitle);
        	ms.showDialog(contentMain);
        	
        	if (ms.isOK()) {
        		
        		//値の取得
        		ZPropertyDatabase props = toolKit.getPropertyDB();
                // 現在値 ＝ 初期値の反映
        		toolKit.getCurrencyMaster();

                for (int i=0; i<table.getRowCount(); i++) {
                	STCurPair cp = (STCurPair)table.getValueAt(i, COL_CURPAIR);
                	long spInit = Long.parseLong(props.getProperty("SpeedOrderTwoSP.default." + cp.getCommodityCode(),1).toString());
                	// The property text is parsed as a long. For example, "5" becomes new
                	// ZTNumber(5, 1).
                	ZTNumber sp = new ZTNumber(spInit,1);
                	speedOrderTwo.setValueAt(sp, i, COL_SP);
}
                speedOrderTwo.repaint();
			}
        }else if(speedOrderTwoDotenCheckBox.equals( objects ) && speedOrderTwoDotenCheckBox.isSelected())
        {
        	YesNoDialog ms = new YesNoDialog(factory, speedOrderTwoOneClickDotenDialogMessage, speedOrderTwoOneClickDotenDialogTitle);
        	ms.showDialog(contentMain);
        	if ( !ms.isOK() )
        	{
        		speedOrderTwoDotenCheckBox.setSelected( false );
        	}
        	
        	
        }
        // Checked after the main chain, independently of it. The commands reaching here come from
        // the RelayActions attached to the delete, up and down buttons.
        if (action.startsWith("Lot.")) {
            int index = lotList.getSelectedIndex();
            // Deletion needs a selection and leaves at least one entry. The selection then moves
            // up by one, or stays at 0. For example, deleting index 2 of [1, 5, 10] leaves [1, 5]
            // with index 1 selected.
            if (action.endsWith("Del") && index >= 0 && lotModel.getSize() > 1) {
                lotModel.removeElementAt(index);
                if (index == 0) {lotList.setSelectedIndex(index);}
                else {lotList.setSelectedIndex(index - 1);}
            }
            if (action.endsWith("ToUp")) {
                ZTNumber lot = lotList.getSelectedValue();
                if (lot != null) {
                    // Swaps the entry with the one above it and moves the selection along with it.
                    // For example, selecting 10 in [1, 5, 10] gives [1, 10, 5]. The top entry does
                    // not move.
                    if (index != 0) {
                    	ZTNumber nex = lotModel.getElementAt(index - 1);
                        lotModel.setElementAt(lot, index - 1);
                        lotModel.setElementAt(nex, index);
                        lotList.setSelectedIndex(index - 1);
                        followScroll(lotList.getSelectedIndex(), lotList.getFirstVisibleIndex());
                    }
                }
            }
            if (action.endsWith("ToDown")) {
                ZTNumber lot = lotList.getSelectedValue();
                if (lot != null) {
                    // Swaps with the entry below, unless the selection is already the last row.
                    if (index < lotModel.getSize() - 1) {
                    	ZTNumber nex = lotModel.getElementAt(index + 1);
                        lotModel.setElementAt(lot, index + 1);
                        lotModel.setElementAt(nex, index);
                        lotList.setSelectedIndex(index + 1);
                        followScroll(lotList.getFirstVisibleIndex(), lotList.getSelectedIndex());
                    }
                }
            }
        }
    }

    /**
     * Jumps to the bottom first, so scrollRectToVisible has to scroll back up until the given cell
     * range is visible.
     */
    private void followScroll(int start, int end){
    	lotListScroll.getVerticalScrollBar().setValue(lotListScroll.getVerticalScrollBar().getMaximum());
    	Rectangle rect = lotList.getCellBounds(start, end);
    	lotList.scrollRectToVisible(rect);
    }
	/**
	 * Reads an Integer property with default 0 and returns it as a ZTNumber built from the value's
	 * decimal text.
	 */
	private ZTNumber createPropertyIntValue( ZPropertyDatabase props, String key )
	{
		int value = (Integer) props.getProperty( key, 0 );
		return new ZTNumber(String.valueOf( value ));
	}
	//レートリアルタイム表示更新間隔
	public RateUpdateIntervalType getRateSpeedType()
	{
		return getSpeedType( rateLowSpeed, rateHighSpeed, rateUltraHighSpeed );
	}
	//口座資産情報リアルタイム表示更新間隔
	public RateUpdateIntervalType getAccountSpeedType()
	{
		return getSpeedType( accountLowSpeed, accountHighSpeed, accountUltraHighSpeed );
	}
	//チャートリアルタイム表示更新間隔
	public RateUpdateIntervalType getChartSpeedType()
	{
		return getSpeedType( chartLowSpeed, chartHighSpeed, chartUltraHighSpeed );
	}
	/**
	 * Checks ultra-high, then high, then low; when none of these is on, the result is NOMAL_SPEED.
	 * This mirrors setInitSpeedType and serves the rate, chart and account getters.
	 */
	private RateUpdateIntervalType getSpeedType( JRadioButton low, JRadioButton high, JRadioButton ultraHigh )
	{
		if( ultraHigh.isSelected() )	return RateUpdateIntervalType.ULTRA_HIGH_SPEED;
		if( high.isSelected() )	return RateUpdateIntervalType.HIGH_SPEED;
		if( low.isSelected() )	return RateUpdateIntervalType.LOW_SPEED;
		return RateUpdateIntervalType.NOMAL_SPEED;
	}
	
    /**
     * A modal sub-dialog with one editor per numeric TrailField column. On OK it writes each
     * non-empty editor value into every row of that column of table. It reads and writes table
     * directly, so it must be created after table is assigned.
     */
    private class ChangeAllDialog extends F1AbstractChooser implements ActionListener
    {
    	//dialog
    	private JComponent main;
    	/**
    	 * Empty margin, in pixels, on all four sides of the editor panel.
    	 */
    	private int bInset = 15;
    	/**
    	 * Maps a column index, the TrailField ordinal, to the editor that fills that column.
    	 * dialogOKClosed looks editors up by the table's column index, so the two must agree.
    	 */
    	private HashMap<Integer, TradeEditor> editorMap;
    	private RowComponent compData;

    	protected ChangeAllDialog()
    	{
            super( OrderConfigDialog.this.toolKit );
            init();
    	}

    	/**
    	 * Keys the editor by field ordinal, and labels its row with the table's header for that
    	 * column, so the dialog shows the same names as the table.
    	 */
    	private void putFieldComponent( TrailField field, TradeEditor editor )
    	{
    		editorMap.put( new Integer( field.ordinal() ), editor );
    		compData.put( field.name(), table.getColumnName( field.ordinal() ), editor.getComponent() );
    	}
		/**
		 * Creates six editors, one each for Lot, slippage and the four pip columns. The trail
		 * column gets no editor, so change-all never touches it.
		 */
		private void init()
    	{
            CountEditor slotMLEdit =  factory.createCountEditor("", null);
            SlippageEditor slotSlipEdit =  factory.createSlippageEditor("", null);
            PIPEditor slotSasiEdit =  factory.createPIPEditor("", null);
            PIPEditor slotCSasiEdit =  factory.createPIPEditor("", null);
            PIPEditor slotPSasiEdit =  factory.createPIPEditor("", null);
            PIPEditor slotPCSasiEdit =  factory.createPIPEditor("", null);
            
    		editorMap = new HashMap<Integer, TradeEditor>();
    		compData = new RowComponent();

    		putFieldComponent( TrailField.LOT, slotMLEdit );
    		putFieldComponent( TrailField.SLIPPAGE, slotSlipEdit );
    		putFieldComponent( TrailField.SASI_PIP, slotSasiEdit );
    		putFieldComponent( TrailField.CSASI_PIP, slotCSasiEdit );
    		putFieldComponent( TrailField.PSASI_PIP, slotPSasiEdit );
    		putFieldComponent( TrailField.PCSASI_PIP, slotPCSasiEdit );
    		compData.calcComponentSize(100);
            main = Box.createHorizontalBox();
            // Rows centred with alignment 0.5, a 15-pixel label gap and a 7-pixel row gap.
            main.add( compData.createRowPanel(15, 7, 0.5f) );

	        main.setBorder( BorderFactory.createEmptyBorder(bInset,bInset,bInset,bInset) );
	        // Fixes the preferred size computed at this point, so later editor content does not
	        // change the panel's requested size.
	        main.setPreferredSize(main.getPreferredSize());
    	}

    	// 全行で同じ値の列だけ、その値を編集欄の初期値にする
    	private void checkChangeValue()
    	{
    		// Prefills each editor only when its whole column holds one value. For example, a
    		// column of 10, 10, 10 prefills 10; 10, 20 leaves the editor empty; a null first cell
    		// followed by 5 also leaves it empty.
    		Iterator<Integer> it = editorMap.keySet().iterator();
    		while( it.hasNext() )
    		{
    			Integer fIndex = it.next();
    			ZTNumber setValue = null;
    			for( int r=0; r<table.getRowCount(); r++  )
    			{
    				ZTNumber rValue = null;
    				Object o = table.getValueAt( r, fIndex );
    				if( o != null )
    				{
        				// Only row 0 seeds the common value. A null in row 0 therefore leaves
        				// setValue null for the whole column.
        				if( r == 0 && setValue==null ){setValue = new ZTNumber(o.toString());}
        				rValue = new ZTNumber(o.toString());
    				}
    				if( setValue != null && rValue != null )
    				{
    					// Values are compared with compareTo, so numerically equal numbers match
    					// even if their text differs.
    					if( setValue.compareTo(rValue) != 0 ){setValue = null; break;}
    				}
    				else
    				{
    					// A mix of null and non-null cells also counts as no common value.
    					if( (setValue==null && rValue!=null) || (setValue!=null && rValue==null) )
    					{
    						setValue = null;
    						break;
    					}
    				}
    			}
    			// A null value clears the editor. dialogOKClosed reads an empty editor as "leave
    			// this column unchanged".
    			editorMap.get( fIndex ).setValue( setValue );
    		}
    	}
		protected JComponent createDialogPanel() {
			// Recomputes the prefill each time the panel is requested, so it reflects the table as
			// it is now.
			checkChangeValue();
			return main;
			}
		@Override
		protected void dialogOKClosed()
		{
			// Writes every non-null editor value into all rows of its column. For example, leaving
			// only the slippage editor filled with 3 sets slippage to 3 for every pair and changes
			// nothing else.
			for( int r=0; r<table.getRowCount(); r++  )
			{
				for( int c=0; c<table.getColumnCount(); c++ )
				{
					Integer key = new Integer( c );
					if( editorMap.containsKey( key ) )
					{
						TradeEditor editor = editorMap.get( key );
						ZTNumber value = (ZTNumber)editor.getValue();
						if( value != null )
							table.setValueAt( value, r, c );
					}
				}
			}
			table.repaint();
		}

    	@Override
		protected String getTitle() {return "一括変更";}

		/**
		 * Only the OK and CANCEL commands receive captions; any other command returns a
		 * RelayAction with no name.
		 */
		@Override
    	protected RelayAction createAction( String command )
    	{
        	RelayAction act = new RelayAction();
    		if( command.equals( "OK" ) )
    			act.putValue( Action.NAME, "一括変更" );
    		if( command.equals( "CANCEL" ) )
    			act.putValue( Action.NAME, "キャンセル" );
    		return act;
    	}
		/**
		 * Places OK first and makes it the default button when it is a JButton, so Enter confirms;
		 * Cancel comes second.
		 */
		@Override
		protected ArrayList<AbstractButton> createButtons( Action okAct, Action canAct )
		{
			ArrayList<AbstractButton> btnList = new ArrayList<AbstractButton>();

    		AbstractButton btn = createButton();
			btn.setAction( okAct );
			btnList.add( btn );
			if( btn instanceof JButton ) setDefaultButton( (JButton) btn );

    		btn = createButton();
			btn.setAction( canAct );
			btnList.add( btn );

			return btnList;
		}

		/**
		 * Reacts only to "OpenChangeAll". It commits any cell being edited first, so
		 * checkChangeValue sees the current values.
		 */
		public void actionPerformed(ActionEvent e) {
			if( e.getActionCommand().equals( "OpenChangeAll" ) )
			{
	        	stopCellEditing();
				showDialog( contentMain );
			}
		}
    }

	/**
	 * Keeps the Lot buttons in line with the list. Change, up and down need a selection; delete
	 * also needs more than one entry; add is allowed only below LOTMODELMAXSIZE.
	 */
	private class ListSelectHandler implements ListSelectionListener
	{
		private JComponent addBtn;
		private JComponent changeBtn;
		private JComponent delBtn;
		private JComponent upBtn;
		private JComponent downBtn;

		ListSelectHandler( JComponent add, JComponent change, JComponent del, JComponent up, JComponent down )
		{
			addBtn = add;
			changeBtn = change;
			delBtn = del;
			upBtn = up;
			downBtn = down;
		}

		@SuppressWarnings("rawtypes")
		public void valueChanged( ListSelectionEvent e )
		{
			JList list = (JList) e.getSource();
			boolean cMode = ( list.getSelectedIndices().length > 0 );
			changeBtn.setEnabled( cMode );
			upBtn.setEnabled( cMode );
			downBtn.setEnabled( cMode );

			int size = list.getModel().getSize();
			// Deletion requires both a selection and at least two entries, which matches the guard
			// in actionPerformed.
			delBtn.setEnabled( cMode && size > 1 );
			// With 16 entries, add is disabled even when nothing is selected.
			addBtn.setEnabled( size < LOTMODELMAXSIZE );
		}
	}

    /**
     * One dialog serves both adding and changing a Lot value. A_OKBTN records which mode opened
     * it. closeDialog validates the number and stores it in V_VOLUME, and dialogOKClosed applies
     * it to lotModel.
     */
    private class AddChangeLotDialog extends F1AbstractChooser implements ActionListener
    {
    	//dialog
    	private JComponent main;

    	/**
    	 * E_VOLUME is the count editor, V_VOLUME the value accepted on OK, and A_OKBTN the command
    	 * that opened the dialog (null when none matched).
    	 */
    	private CountEditor E_VOLUME;
    	private ZTNumber V_VOLUME;
    	private String A_OKBTN;

    	protected AddChangeLotDialog()
    	{
            super( factory );
            init();
    	}

    	private void init()
    	{
    		E_VOLUME = factory.createCountEditor("", null);

            main = Box.createHorizontalBox();
            main.add( factory.createJLabel("Lot数") );
            main.add( Box.createHorizontalStrut(15) );
            main.add( E_VOLUME.getComponent() );
    	}

		/**
		 * Resets the mode and clears the editor on each click. Add opens empty; change opens with
		 * the selected Lot. A command matching neither leaves A_OKBTN null and opens nothing.
		 */
		public void actionPerformed(ActionEvent e) {
			if( e.getSource() instanceof AbstractButton )
			{
				String action = e.getActionCommand();
				A_OKBTN = null;
				E_VOLUME.setValue( null );

				if( action.endsWith("Add") )
				{
					A_OKBTN = action;
				}
				else if( action.endsWith("Change") )
				{
					A_OKBTN = action;
					E_VOLUME.setValue( (ZTNumber) lotList.getSelectedValue() );
				}

				if( A_OKBTN != null )
				{
					showDialog( contentMain );
				}
			}
		}

    	/**
    	 * Relies on A_OKBTN being set, which holds because showDialog is only reached after it is
    	 * assigned.
    	 */
    	@Override
		protected String getTitle()
    	{
    		if( A_OKBTN.endsWith("Add") )
    			return "Lot数追加";
    		else
    			return "Lot数変更";
    	}

		@Override
    	protected RelayAction createAction( String command )
    	{
        	RelayAction act = new RelayAction();
    		if( command.equals( "OK" ) )
    			act.putValue( Action.NAME, "OK" );
    		if( command.equals( "CANCEL" ) )
    			act.putValue( Action.NAME, "キャンセル" );
    		return act;
    	}
		@Override
		protected JComponent createDialogPanel() {return main;}

		/**
		 * Validates only on OK. If the check fails it shows the error and returns before
		 * super.closeDialog, so that close request is not passed on.
		 */
		@Override
		protected void closeDialog(boolean ok)
		{
			if( ok )
			{
				V_VOLUME = E_VOLUME.getValue();
				String alt = null;
				// An empty value, zero or a negative value is rejected with the volume error text.
				if( V_VOLUME == null || V_VOLUME.signum()<= 0  )
				{
					alt = proDB.getProperty("Order.validation.VOLUME_ERROR").toString();

				}
				else if( V_VOLUME.compareTo(LOTMAXCOUNT) > 0 )

				{
					alt = proDB.getProperty("Order.validation.VOLUME_MAX_ERROR").toString();
					// Puts the limit into the message: with LOTMAXCOUNT at 300, an input of 500
					// yields the max error text with "_M1" replaced by 300.
					alt = alt.replaceAll("_M1", LOTMAXCOUNT.toString());
				}
				if( alt != null )
				{
					new MessageDialog( factory, alt, "入力エラー" ).showDialog( getParentFrame() );
					return;
				}
			}
			super.closeDialog(ok);
		}
		/**
		 * Reads V_VOLUME, which closeDialog stored just before the OK close was passed on.
		 */
		@Override
		protected void dialogOKClosed()
		{
			if( A_OKBTN.endsWith("Add") )
			{
				// Repeats the 16-entry cap, so an add never grows the list past LOTMODELMAXSIZE.
				if( lotModel.getSize()<LOTMODELMAXSIZE )
				{
					lotModel.addElement( V_VOLUME );
					lotList.setSelectedIndex( lotModel.getSize()-1 );
					// Selects the appended entry and scrolls down to the last row so it is
					// visible.
					followScroll(lotList.getSelectedIndex(), lotModel.getSize() - 1);
				}
			}
			else if( A_OKBTN.endsWith("Change") )
			{
				// Replaces the selected entry in place. The change button is enabled only while a
				// row is selected.
				lotModel.setElementAt( V_VOLUME, lotList.getSelectedIndex() );
			}
		}
    }
    /**
     * Collects labelled rows in insertion order, equalizes label and editor widths, and builds a
     * vertical box of horizontal rows. Combo and radio rows also get their RelayActions here.
     */
    private class RowComponent
    {
    	/**
    	 * keys preserves row order; the two maps give each key's editor and its label, which is
    	 * null for rows without one.
    	 */
    	private Vector<String> keys = new Vector<String>();
    	private HashMap<String, JComponent> editorMap;
    	private HashMap<String, JComponent> strLabelMap = new HashMap<String, JComponent>();

    	private RowComponent()
		{
    		editorMap = new HashMap<String, JComponent>();
		}

    	private void put( String key, JComponent comp  )
    	{
			put( key, null, comp );
    	}
    	/**
    	 * An unlabelled combo takes both its action and its label from the RelayAction for key.
    	 * Every radio button gets an action that reports to this dialog, and its caption comes
    	 * from that action. Any other component is stored as given.
    	 */
    	private void put( String key, String labelText, JComponent comp  )
    	{
    		keys.add( key );
    		if( labelText == null && comp instanceof JComboBox )
    		{
    			RelayAction act = actionFactory.createAction(key);
    			((JComboBox) comp).setAction( act );
    			labelText = (String) act.getValue(Action.NAME);
    		}
    		else if( comp instanceof JRadioButton )
    		{
    			RelayAction act = actionFactory.createAction(key);
    			act.addActionListener(OrderConfigDialog.this);
    			((JRadioButton) comp).setAction( act );
    		}
    		JLabel l = null;
    		if( labelText != null )
    		{
    			l = factory.createJLabel( labelText );
    		}
    		strLabelMap.put( key, l );
    		editorMap.put( key, comp );
    	}

    	/**
    	 * Labelled rows share the widest label width and the widest editor width, with editorWidth
    	 * as the floor. For example, labels of 80 and 120 pixels with editors of 90 and 110 and a
    	 * floor of 100 give labels of 120 and editors of 110. Unlabelled rows keep their own
    	 * width, raised to that floor.
    	 */
    	private void calcComponentSize(int editorWidth)
    	{
    		int w1 = 0, w2 = editorWidth;
    		for( String key : keys )
    		{
    			JComponent l = strLabelMap.get( key );
    			if( l != null )
    			{
        			w1 = Math.max( w1, l.getPreferredSize().width );
        			w2 = Math.max( w2, editorMap.get( key ).getPreferredSize().width );
    			}
    		}
    		for( String key : keys )
    		{
    			JComponent l = strLabelMap.get( key );
    			JComponent c = editorMap.get( key );
    			int h = c.getPreferredSize().height;
    			if( l != null )
    			{
        			setComponentSize( l, w1, h );
        			setComponentSize( c, w2, h );
    			}
    			else
    			{
    				setComponentSize( c, Math.max( w2, c.getPreferredSize().width ), h );
    			}
    		}
    	}

    	/**
    	 * Defaults to left alignment of the rows.
    	 */
    	private JComponent createRowPanel( int h, int v ){return createRowPanel( h, v, 0f );}
    	private JComponent createRowPanel( int h, int v, float alignmentX )
    	{
    		JComponent pl = Box.createVerticalBox();

    		// Needs at least one put before it is called. The last key is used to skip the
    		// vertical gap after the final row.
    		String lastKey = keys.get( keys.size()-1 );
    		for( String key : keys )
    		{
    			JComponent row = Box.createHorizontalBox();
    			row.setAlignmentX(alignmentX);

    			JComponent l = strLabelMap.get( key );
    			if( l != null )
    			{
    				row.add( l );
    				row.add( Box.createHorizontalStrut(h) );
    			}
    			else
    			{
    				// Unlabelled rows start with a zero-width strut and take the full row for the
    				// editor.
    				row.add( Box.createHorizontalStrut( 0 ) );
    			}
    			row.add( editorMap.get( key ) );

    			pl.add( row );
    			if( !key.equals(lastKey) ) pl.add( Box.createVerticalStrut(v) );
    		}
    		return pl;
    	}
    }
	// <BR> を改行文字として扱う HTML ドキュメント
	private class MyDocument extends HTMLDocument {
		/**
		 * HTMLDocument subclass used by the interval notice. Its reader turns each <BR> into plain
		 * line-separator characters.
		 */
		private static final long serialVersionUID = -1903298069732911182L;
		
		public MyDocument(StyleSheet styles) {
			super(styles);
		}
		/**
		 * Sets the document base from the stream description when that is a URL, then returns the
		 * BR-rewriting reader.
		 */
		public HTMLEditorKit.ParserCallback getReader(int pos) {
			Object streamDescription = getProperty(Document.StreamDescriptionProperty);
			if (streamDescription instanceof URL)
				setBase((URL)streamDescription);
			return new MyReader(pos);
		}
		public class MyReader extends HTMLDocument.HTMLReader {
			public MyReader(int offset) {
				super(offset);
			}
			protected void addSpecialElement(HTML.Tag t, MutableAttributeSet a) {
				super.addSpecialElement(t, a);
				if (t == HTML.Tag.BR) {
					// The super call has just appended the BR's element spec as the last entry.
					// That spec is replaced with a content spec holding the platform line
					// separator and a copy of the tag's attributes.
					int lastIndex = parseBuffer.size()-1;
					parseBuffer.removeElementAt(lastIndex);
					char[] brChars = System.getProperty("line.separator").toCharArray();
					DefaultStyledDocument.ElementSpec br = new DefaultStyledDocument.ElementSpec(a.copyAttributes(),
						DefaultStyledDocument.ElementSpec.ContentType, brChars, 0, brChars.length);
					parseBuffer.addElement(br);
				}
			}
		}
	}
	
	/**
	 * OK listener for the colour chooser dialog. color stays null until OK is pressed, which is
	 * how the caller tells OK apart from a cancel.
	 */
	class ColorTracker implements ActionListener, Serializable {
    	private static final long serialVersionUID = -2790603102542112174L;
		JColorChooser chooser;
        Color color;

        public ColorTracker(JColorChooser c) {
	        chooser = c;
        }

        public void actionPerformed(ActionEvent e) {
	        color = chooser.getColor();
        }

        public Color getColor() {
	        return color;
        }
    }

	public enum Speed2ForemostType{
		FOREMOPST("最前面"),
		ISORATED("独立"),
		DEPEND("従属")
		;

        Speed2ForemostType(String text) {this.text = text;}
        public String toString() {return text;}
        private String text;
	};
    /**
     * ARI and NASI stand for the true and false on-top flags; their toString texts appear in the
     * on-top combos.
     */
    public enum OnTop{
    	ARI("あり"),NASI("なし");
    	OnTop(String text){this.text = text;}
    	public String toString() {return text;}
    	private String text;
    };
    /**
     * actionPerformed and getOrderStateLog compare against USE by identity. Any other value counts
     * as not in use.
     */
    public enum UseSign {
        USE("使用する"), DISUSED("使用しない");
        UseSign(String text) {this.text = text;}
        public String toString() {return text;}
        private String text;
    }
    /**
     * Offered as-is in the close-PIP combo and returned unchanged by getClosePIPCalcSelection.
     */
    public enum ClosePIPCalc {
    	NOWRATE("現在レート"),BUILDPRICE("約定価格");
    	ClosePIPCalc(String text) {this.text = text;}
        public String toString() {return text;}
        private String text;
    }
    /**
     * Two-valued display form of a boolean. The getters treat every value other than UNVISIBLE as
     * true.
     */
    private enum ConfirmSign {
    	VISIBLE("表示する"),UNVISIBLE("表示しない");
    	ConfirmSign(String text) {this.text = text;}
        public String toString() {return text;}
        private String text;
    }
    /**
     * LEAVE means true for the reorder default; getOrderLeaveSelection checks for it by equals.
     */
    private enum LeaveSign {
        NOLEAVE("残さない"),LEAVE("残す");
        LeaveSign(String text) {this.text = text;}
        public String toString() {return text;}
        private String text;
    }
}
