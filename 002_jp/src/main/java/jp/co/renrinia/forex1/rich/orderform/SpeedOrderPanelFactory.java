/*
 * Builds and rearranges the Swing panels of a speed-order screen from the components held by a
 * SpeedOrderPartsFactory. These panels are an order-entry grid, a new/settle sub-panel, warranty,
 * reference and message tables, currency-pair tables, stream boxes, settle buttons and a menu bar
 * of style and safety-lock toggles. The constructor measures label and editor widths, derives a
 * shared panel width and builds every panel once. The getters and the stateChanged and
 * actionPerformed handlers then rebuild the row and column order of the TableFormLayouts for the
 * screen type given to setSpeedOrderType, re-packing the window when its preferred size changes.
 * Shared state is the measured sizes, the layout objects and backup copies of radio selections
 * that let unchanged clicks be ignored.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.TableFormLayout;
import jp.co.renrinia.forex1.rich.swing.TradeEvent;
import jp.co.renrinia.forex1.rich.swing.TradeListener;
import jp.co.renrinia.forex1.rich.table.ZTableSet;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.STMarkup;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * Each instance owns one set of panels, but the child components belong to sopf. Swing gives a
 * component only one parent, so rebuilding a panel moves those children out of any panel built
 * earlier.
 */
public class SpeedOrderPanelFactory implements OrderInterface {

    // 注文パネルタイプ
    private F1TradeMaster.SpeedExecScreenType sot;

    /**
     * Kept so the menu panel's setBackground override can look up its colour through the component
     * factory at paint-setup time.
     */
    private final F1RichToolKit toolKit;
    /** コンポーネントファクトリ */
    private final BasicCompoFactory cf;

    /** 注文パネル */
    private JPanel mainPanel;
    /** 注文パネル付属レイアウト */
    private TableFormLayout mainLayout;
    /** 注文パネル下部 */
    private JComponent bottonPanel;

    /** 新規決済パネル */
    private JComponent openClosePanel;
    /** 新規決済パネル付属レイアウト */
    private TableFormLayout openClosePanelLayout;

    /** ストリームボックスパネル */
    private JComponent streamBoxPanel;
    /** テーブルパネル */
    private JPanel tablePanel;
    /** テーブルパネル付属レイアウト */
    private TableFormLayout tableLayout;

    /** ニュースパネル */
    private JPanel newsPanel_A;
    private JPanel newsPanel_B;
    /** チャートパネル */
    private JPanel chartPanelA;
    private JPanel chartPanelB;
    /** 通貨ペアパネル */
    private JPanel currencyPairPanel_A;
    private JPanel currencyPairPanel_B;
    /** 通貨ペアパネル付属レイアウト */
    private TableFormLayout currencyPairLayout_A;
    private TableFormLayout currencyPairLayout_B;

    /** メニューパネル */
    private JPanel menuPanel;

    /** ポジションテーブルA */
    private JComponent positionTable_A;
    /** ポジションテーブルB */
    private JComponent positionTable_B;

    /** 注文コンポーネント生成クラス */
    private SpeedOrderPartsFactory sopf;

    /**
     * Set at the start of each order-grid rebuild to whatever descendant of mainPanel holds focus,
     * so that focus can be requested back after the grid is cleared and refilled.
     */
    private JComponent focusOwner;

    /**
     * コンポーネントの初期高さ（ボタン、エディタ共通）
     */
    private int defaultHeight = 0;
    /**
     * ボタン、エディタ類の最大幅
     */
    private int editorWidth;
    /**
     * ラベルの最大幅＋余白
     */
    private int bossLabelWidth;
    /**
     * ラベルの最大幅
     */
    private int childLabelWidth;

    /**
     * パネル幅
     */
    private int panelWidth;
    // サイズ変更用一時退避変数
    private Dimension bakWindowSize;

    /**
     * Both stream-box containers are created once and reused. Their getters empty them before
     * refilling, so repeated calls do not stack duplicate tables.
     */
    private JPanel streamBoxBasePanel = new JPanel();
    private JPanel streamBoxBasePanelMini = new JPanel();

    /**
     * Layout keys: the same string links a component's add call, its setComponentAttribute size
     * and its nextColumnKey position in a TableFormLayout.
     */
    private final String E_CURPAIR_KEY = "E_CURPAIR";
    private final String E_VOLUME_KEY = "E_VOLUME";
    private final String E_SLIPPAGE_KEY = "E_SLIPPAGE";
    private final String E_TRADEUNIT_KEY = "E_TRADEUNIT";

    private final String E_MESSAGE_KEY = "E_MESSAGE_AREA";

    private final String E_RYOTATE_KEY = "E_RYOTATE";

    private final String E_TRADE_UNIT_KEY = "E_TRADE_UNIT";
    private final String E_GUARANTY_MONEY_KEY = "E_GUARANTY_MONEY";
    private final String E_ORDERABLE_LOT_KEY = "E_ORDERABLE_LOT";

    private final String E_CB_OPENCLOSE_KEY = "E_CB_OPENCLOSE";
    private final String E_BTN_OPEBCLOSE_KEY = "E_BTN_OPEBCLOSE";
    private final String E_CB_SASI_KEY = "E_CB_SASI";
    private final String E_SASI_PIPSA_KEY = "E_SASI_PIPSA";
    private final String E_CB_CSASI_KEY = "E_CB_CSASI";
    private final String E_RB_PANEL_KEY = "E_RB_PANEL";
    private final String E_CSASI_PIPSA_KEY = "E_CSASI_PIPSA";

    private final String E_CSASI_TRAIL_KEY = "E_CSASI_TRAIL";

    private final String E_WARRANTYTABLE_KEY = "E_WARRANTY_TABLE";
    private final String E_WARRANTYTABLEMINI_KEY = "E_WARRANTY_TABLE_MINI";
    private final String E_REFERENCETABLE_KEY = "E_REFERENCE_TABLE";

    private final String E_CURRENCYPAIR_KEY = "E_CURRENCYPAIR_KEY";

    private final String E_CURRENCYPAIR_REF_KEY = "E_CURRENCYPAIR_REF_KEY";

    /**
     * No component is added under these keys. They appear only as sized or unsized columns in
     * nextColumnKey sequences, and CENTER_ALIGNMENT and CENTER_ALIGNMENT_PLUS get their sizes in
     * initializeOrderPanel.
     */
    private final String CENTER_ALIGNMENT = "CENTER_ALIGNMENT";
    private final String CENTER_ALIGNMENT_PLUS = "CENTER_ALIGNMENT_PLUS";
    private final String CENTER_ALIGNMENT_OPENCLOSE = "CENTER_ALIGNMENT_OPENCLOSE";

    /**
     * Gap passed to every TableFormLayout as both horizontal and vertical spacing, and also
     * counted into the width sums for panelWidth and centerAlign.
     */
    private int MARGIN = 5;

    /**
     * Kept in step with the highlight border on the stop-order radio box, so repeated focus events
     * do not rebuild the border. setV_CB_CSASI can reset it from outside.
     */
    private boolean V_CB_CSASI = false; // 逆指値のフォーカス

    /**
     * Last seen selection of the stop and trail radios. actionPerformed compares against these and
     * returns without relayout when a click left the selection unchanged.
     */
    private boolean BAK_RB_CSASI = false;
    private boolean BAK_RB_TRAIL = false;

    /**
     * Last seen selection of the two execution-condition radios. They are public and, like the
     * stop backups, seeded in initialized from the radios' state at construction.
     */
    public boolean BAK_RB_SHIKKO_NARIYUKI = false;
    public boolean BAK_RB_SHIKKO_STREAM = false;

    /**
     * These hold the same strings as the literals used when the quick buttons and execution radios
     * are added. The E_RB_SIKKO_* pair is what places the radios in the PLUS/STANDARD grid.
     */
    private final String E_CURPAIR_KEY_1 = "E_CURPAIR_BTN_1";
    private final String E_CURPAIR_KEY_2 = "E_CURPAIR_BTN_2";
    private final String E_CURPAIR_KEY_3 = "E_CURPAIR_BTN_3";
    private final String E_VOLUME_KEY_1 = "E_VOLUME_BTN_1";
    private final String E_VOLUME_KEY_2 = "E_VOLUME_BTN_2";
    private final String E_VOLUME_KEY_3 = "E_VOLUME_BTN_3";
    private final String E_RB_SIKKO_NARIYUKI_KEY = "E_RB_SIKKO_NARIYUKI";
    private final String E_RB_SIKKO_STREAM_KEY = "E_RB_SIKKO_STREAM";

    /**
     * Must be set before getOrderPanel, stateChanged or actionPerformed run. Those paths switch on
     * this value, and a switch on a null enum throws NullPointerException.
     */
    public void setSpeedOrderType(F1TradeMaster.SpeedExecScreenType sot) {
        this.sot = sot;
    }

    /**
     * Overrides the focus-highlight flag. If it disagrees with the border actually shown, the next
     * focus event is ignored and the border stays out of step for one cycle.
     */
    public void setV_CB_CSASI(boolean v_CB_CSASI) {
        this.V_CB_CSASI = v_CB_CSASI;
    }

    /**
     * Replaces the stop-radio backup used by actionPerformed. A value equal to the radio's current
     * state makes the next click on it count as unchanged.
     */
    public void setBAK_RB_CSASI(boolean BAK_RB_CSASI) {
        this.BAK_RB_CSASI = BAK_RB_CSASI;
    }

    public void setBAK_RB_TRAIL(boolean BAK_RB_TRAIL) {
        this.BAK_RB_TRAIL = BAK_RB_TRAIL;
    }

    /**
     * Builds everything at once. sopf's editors, buttons and tables are read during construction,
     * so they must already exist, and the widths computed here feed every later layout.
     */
    public SpeedOrderPanelFactory(F1RichToolKit toolKit, SpeedOrderPartsFactory sopf) {
        this.toolKit = toolKit;
        this.cf = this.toolKit.getCompoFactory();

        this.sopf = sopf;

        // 初期化
        initialized();
    }

    /**
     * 注文パネル取得。
     * <p/>
     * 
     * @return 注文パネル
     */
    public JComponent getOrderPanel() {
        // Runs first so that panelWidth is recomputed for the screen type and the table panel is
        // rebuilt with it. Only then is the order grid itself rearranged for the same type.
        remappingOrderLayoutB();
        remappingOrderLayout();
        mainPanel.setOpaque(false);
        return mainPanel;
    }

    /**
     * Each call empties the reused container and adds a freshly created stream-box table component
     * from sopf.
     */
    public JComponent getStreamBoxPanel() {
        // 配置順及びサイズを変更するため、一度全部のコンポーネントルートを削除
        streamBoxBasePanel.removeAll();
        // ストリームボックステーブルパネルを取得
        streamBoxBasePanel.add(sopf.createStreamBoxTable().getComponent());

        return streamBoxBasePanel;
    }

    /**
     * Stacks the slippage label above a freshly created mini stream-box table in a two-row
     * GridBagLayout, replacing whatever the reused panel held before.
     */
    public JComponent getStreamBoxMiniPanel() {
        // 配置順及びサイズを変更するため、一度全部のコンポーネントルートを削除
        streamBoxBasePanelMini.removeAll();

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();

        streamBoxBasePanelMini.setLayout(layout);
        JLabel label = sopf.getSlippageLabel();

        // The label sits in cell (0,0) with a 3-pixel top inset.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(3, 0, 0, 0);

        layout.setConstraints(label, constraints);

        // The same constraints object is reused for the table at (0,1). Its insets are not reset,
        // so the table also gets the 3-pixel top inset. Reuse is possible because
        // GridBagLayout.setConstraints stores a copy.
        constraints.gridx = 0;
        constraints.gridy = 1;

        // ストリームボックスミニテーブルパネルを取得
        JComponent jc = sopf.createStreamBoxTableMini().getComponent();

        layout.setConstraints(jc, constraints);

        streamBoxBasePanelMini.add(label);
        streamBoxBasePanelMini.add(jc);

        return streamBoxBasePanelMini;
    }

    /**
     * 注文パネル下部取得。
     * <p/>
     * 
     * @return 注文パネル下部
     */
    public JComponent getBottonPanel() {
        // A new panel is created on every call, and the three settle buttons move into it from any
        // previous one.
        bottonPanel = new JPanel();
        bottonPanel.setLayout(new FlowLayout());

        // Each button gets editorWidth + 10 by defaultHeight + 2. For example, editorWidth 100 and
        // defaultHeight 22 give 110 x 24.
        sopf.E_SELLSETTLE_BTN.setPreferredSize(new Dimension(editorWidth + 10, defaultHeight + 2));
        sopf.E_ALLSETTLE_BTN.setPreferredSize(new Dimension(editorWidth + 10, defaultHeight + 2));
        sopf.E_BUYSETTLE_BTN.setPreferredSize(new Dimension(editorWidth + 10, defaultHeight + 2));

        bottonPanel.add(sopf.E_SELLSETTLE_BTN);
        bottonPanel.add(sopf.E_ALLSETTLE_BTN);
        bottonPanel.add(sopf.E_BUYSETTLE_BTN);
        return bottonPanel;
    }

    /**
     * 新規決済パネル取得。
     * <p/>
     * 
     * @return 新規決済パネル
     */
    public JComponent getOpenClosePanel() {
        // Built and sized in the constructor and rearranged by remappingOpenCloseLayout. It is not
        // placed inside mainPanel, so the caller must add it to the screen.
        return openClosePanel;
    }

    /**
     * テーブルパネル取得。
     * <p/>
     * 
     * @return テーブルパネル
     */
    public JComponent getTablePanel() {
        // Relays out whichever tablePanel is current. getOrderPanel replaces tablePanel through
        // remappingOrderLayoutB, so a panel returned earlier loses its tables to the new one.
        remappingTableLayout();

        // The matte border is drawn in the same colour as the background, so it acts as coloured
        // padding: 10 top and bottom, 15 left, 10 right.
        tablePanel.setBorder(
            BorderFactory.createMatteBorder(10, 15, 10, 10, cf.getColor("innerBGColor_SpeedOrder")));
        tablePanel.setOpaque(true);
        tablePanel.setBackground(cf.getColor("innerBGColor_SpeedOrder"));
        return tablePanel;
    }

    /**
     * Mini variant: only the mini warranty table and the message area are placed, and the padding
     * shifts to 13 left and 17 right.
     */
    public JComponent getTablePanelMini() {
        remappingTableLayoutMini();

        tablePanel.setBorder(
            BorderFactory.createMatteBorder(10, 13, 10, 17, cf.getColor("innerBGColor_SpeedOrder")));
        tablePanel.setOpaque(true);
        tablePanel.setBackground(cf.getColor("innerBGColor_SpeedOrder"));
        return tablePanel;
    }

    public JPanel getNewsPanelA() {
        return newsPanel_A;
    }

    public JPanel getNewsPanelB() {
        return newsPanel_B;
    }

    /**
     * チャートパネル取得。
     * <p/>
     * 
     * @return チャートパネル
     */
    public JComponent getChartPanelA() {
        return chartPanelA;
    }

    public JComponent getChartPanelB() {
        return chartPanelB;
    }

    /**
     * ポジションテーブル作成。
     * <p/>
     * 
     * @param curPair
     *            通貨ペア情報
     * @return ポジションテーブル(A)
     */
    public JComponent createSpeedPositionTableA(STCurPair curPair) {
        // Returns sopf's position table component without reading curPair, and remembers it in
        // positionTable_A.
        positionTable_A = sopf.T_POSITION_SET_A.getComponent();
        return positionTable_A;
    }

    /**
     * ポジションテーブル作成。
     * <p/>
     * 
     * @param curPair
     *            通貨ペア情報
     * @return ポジションテーブル(B)
     */
    public JComponent createSpeedPositionTableB(STCurPair curPair) {
        // Same as the A variant, for sopf's B position table.
        positionTable_B = sopf.T_POSITION_SET_B.getComponent();
        return positionTable_B;
    }

    /**
     * 通貨ペアパネルを取得。
     * <p/>
     * 
     * @return 通貨ペアパネルA
     */
    public JComponent getCurrencyPairPanel() {
        // A new panel and layout are built on every call. Any panel returned before loses its two
        // tables, which move into the new one.
        this.currencyPairPanel_A = initializeCurrencyPairPanel(sopf.E_CURRENCYPAIR_TABLE_A,
            sopf.E_CURRENCYPAIR_REFERENCE_TABLE_A, currencyPairLayout_A);
        return currencyPairPanel_A;
    }

    /**
     * 通貨ペアパネルを取得。
     * <p/>
     * 
     * @return 通貨ペアパネルB
     */
    public JComponent getCurrencyPairPanelB() {
        // B variant of getCurrencyPairPanel, using sopf's B tables.
        this.currencyPairPanel_B = initializeCurrencyPairPanel(sopf.E_CURRENCYPAIR_TABLE_B,
            sopf.E_CURRENCYPAIR_REFERENCE_TABLE_B, currencyPairLayout_B);
        return currencyPairPanel_B;
    }

    /**
     * メニューパネルを取得。
     * <p/>
     * 
     * @return メニューパネル
     */
    public JComponent getMenuPanel() {
        return menuPanel;
    }

    /**
     * Order matters here. defaultHeight, editorWidth and the label widths must be known before
     * panelWidth is computed, and all of them before any panel is built, because the builders size
     * their layout entries from these fields.
     */
    private void initialized() {

        // 注文発注パネルの幅の定義
        // ■１．基礎データを作成する
        // 高さ
        defaultHeight = sopf.E_CURPAIR.getComponent().getPreferredSize().height;
        // 編集域の幅
        maxEditorWidth();
        // ラベルの幅
        maxLabelWidth();

        // ■２．コンポーネント配置を調整（考慮）した上で注文パネルの幅を決める
        panelWidth = bossLabelWidth + editorWidth + sopf.E_CURPAIR_BTN_1.getPreferredSize().width * 3 + MARGIN * 4;
        // panelWidth is the wider of two rows: label + editor + three quick buttons + 4 margins,
        // or three editors + 2 margins. For example, label 77, editor 100 and button 40 give
        // 77+100+120+20 = 317. The second row gives 300+10 = 310, so panelWidth is 317.
        panelWidth = Math.max(panelWidth, editorWidth * 3 + MARGIN * 2);

        // Seeds the radio backups from the current selections, so the first click compared in
        // actionPerformed is judged against the real initial state.
        BAK_RB_CSASI = sopf.E_RB_CSASI.isSelected();
        BAK_RB_TRAIL = sopf.E_RB_TRAIL.isSelected();
        BAK_RB_SHIKKO_NARIYUKI = sopf.E_RB_SIKKO_NARIYUKI.isSelected();
        BAK_RB_SHIKKO_STREAM = sopf.E_RB_SIKKO_STREAM.isSelected();

        // 注文ボタンエリアの作成
        initializeOrderPanel();

        // テーブルパネルの作成
        initializeTablePanel();

        // ニュースパネルの作成
        initializeNewsPanelA();
        // News and chart panels are taken from sopf as they are. No layout is applied here.
        initializeNewsPanelB();

        // チャート画面の作成
        initializeChartPanelA();
        initializeChartPanelB();

        // メニュ領域の作成
        initializeMenuPanel();

    }

    /**
     * Empties and drops the order and table panels. The open-close, news, chart, currency and menu
     * panels are left as they are.
     */
    public void close() {
        if (mainPanel != null) {
            mainPanel.removeAll();
            mainPanel = null;
        }
        if (tablePanel != null) {
            tablePanel.removeAll();
            tablePanel = null;
        }
    }

    /**
     * 注文ボタンエリアを作成する。
     */
    private void initializeOrderPanel() {
        // レイアウト
        mainPanel = new JPanel() {
        };
        // 新規決済パネル
        openClosePanel = new JPanel();

        streamBoxPanel = new JPanel();

        // Both the order grid and the new/settle panel use TableFormLayout with MARGIN gaps.
        // Components are later addressed only by their string keys.
        mainLayout = new TableFormLayout(mainPanel, MARGIN, MARGIN);
        openClosePanelLayout = new TableFormLayout(openClosePanel, MARGIN, MARGIN);
        mainPanel.setOpaque(false);
        mainPanel.setLayout(mainLayout);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        openClosePanel.setLayout(openClosePanelLayout);

        // Each row label is added with its own text as the key, which is the same text later used
        // in setComponentAttribute and nextColumnKey.
        mainPanel.add(createJLabel("通貨ペア"), "通貨ペア");
        mainPanel.add(createJLabel("Lot数"), "Lot数");
        mainPanel.add(createJLabel("執行条件"), "執行条件");
        mainPanel.add(createJLabel("ｽﾘｯﾍﾟｰｼﾞ"), "ｽﾘｯﾍﾟｰｼﾞ");
        mainPanel.add(createJLabel(""), "");

        // 通貨ペア行
        addTradeEditor(sopf.E_CURPAIR, E_CURPAIR_KEY);
        // The three currency quick buttons are always added, but the PLUS layout only places those
        // that have an Action set.
        mainPanel.add(sopf.E_CURPAIR_BTN_1, "E_CURPAIR_BTN_1");
        mainPanel.add(sopf.E_CURPAIR_BTN_2, "E_CURPAIR_BTN_2");
        mainPanel.add(sopf.E_CURPAIR_BTN_3, "E_CURPAIR_BTN_3");

        // Lot数行
        addTradeEditor(sopf.E_VOLUME, E_VOLUME_KEY);
        mainPanel.add(sopf.E_VOLUME_BTN_1, "E_VOLUME_BTN_1");
        mainPanel.add(sopf.E_VOLUME_BTN_2, "E_VOLUME_BTN_2");
        mainPanel.add(sopf.E_VOLUME_BTN_3, "E_VOLUME_BTN_3");

        // Both execution radios are added here. Whether the slippage row follows them is decided
        // in remappingOrderLayoutPlusStandard.
        mainPanel.add(sopf.E_RB_SIKKO_NARIYUKI, "E_RB_SIKKO_NARIYUKI");
        mainPanel.add(sopf.E_RB_SIKKO_STREAM, "E_RB_SIKKO_STREAM");

        // スリッページ行
        addTradeEditor(sopf.E_SLIPPAGE, E_SLIPPAGE_KEY);
        // The E_RYOTATE component is placed last on either the execution row or the slippage row,
        // depending on the execution radio.
        mainPanel.add(sopf.E_RYOTATE, E_RYOTATE_KEY);

        // Lot単位行
        mainPanel.add(sopf.E_TRADE_UNIT, E_TRADE_UNIT_KEY);
        // Guaranty money and orderable lot share the width left after the unit and spacer columns.
        mainPanel.add(sopf.E_GUARANTY_MONEY, E_GUARANTY_MONEY_KEY);
        mainPanel.add(sopf.E_ORDERABLE_LOT, E_ORDERABLE_LOT_KEY);

        // 新規・決済
        openClosePanel.add(sopf.E_CB_OPENCLOSE, E_CB_OPENCLOSE_KEY);
        // The new/settle checkbox and button form the first row of openClosePanel. The button's
        // selected state decides whether the limit and stop rows appear.
        openClosePanel.add(sopf.E_BTN_OPENCLOSE, E_BTN_OPEBCLOSE_KEY);
        openClosePanel.add(sopf.E_CB_SASI, E_CB_SASI_KEY);
        // The limit-order pips editor is added through the null-checked helper, so a missing
        // editor is simply skipped.
        addTradeEditorOpenOrderPanel(sopf.E_SASI_PIPSA, E_SASI_PIPSA_KEY);

        // The stop checkbox sits left of a vertical box holding the stop and trail radios.
        openClosePanel.add(sopf.E_CB_CSASI, E_CB_CSASI_KEY);
        // 逆RADIO BUTTON PANEL
        final Box rbBox = Box.createVerticalBox();
        // The two radios are stacked vertically so they share one column in row three.
        rbBox.add(sopf.E_RB_CSASI);
        rbBox.add(sopf.E_RB_TRAIL);
        // The 1-pixel empty border matches the 1-pixel line border used on focus, so the highlight
        // does not change the box's size or shift the layout.
        rbBox.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        // The radio box is placed by key like any other component, with width and height both
        // given as -1.
        openClosePanel.add(rbBox, E_RB_PANEL_KEY);

        // Both stop editors are added, but remappingOpenCloseLayout places only the one whose
        // radio is selected.
        addCSASIEditor(sopf.E_CSASI_PIPSA, E_CSASI_PIPSA_KEY);
        addCSASIEditor(sopf.E_CSASI_TRAIL, E_CSASI_TRAIL_KEY);

        // LOTポップアップをコンポーネントとして使うために。
        JPanel tmplotpopup = new JPanel();
        // Wraps the lot popup component in a transparent horizontal box so the layout can size it
        // as a single entry.
        tmplotpopup.setOpaque(false);
        tmplotpopup.setLayout(new BoxLayout(tmplotpopup, BoxLayout.LINE_AXIS));
        tmplotpopup.add(sopf.E_LOTPOPUP.getComponent());

        // Lot数ポップアップボタン
        mainPanel.add(tmplotpopup, E_TRADEUNIT_KEY);

        mainLayout.setDefaultColumnWidth(-1);
        // Every row defaults to the currency editor's preferred height, so editors and buttons
        // line up.
        mainLayout.setDefaultRowHeight(defaultHeight);

        // The three main editors are fixed at editorWidth. The volume width is reset per screen
        // type during relayout.
        mainLayout.setComponentAttribute(E_CURPAIR_KEY, editorWidth, defaultHeight);
        mainLayout.setComponentAttribute(E_VOLUME_KEY, editorWidth, defaultHeight);
        mainLayout.setComponentAttribute(E_SLIPPAGE_KEY, editorWidth, defaultHeight);

        // The lot popup and E_RYOTATE get -1 as width with the shared row height.
        mainLayout.setComponentAttribute(E_TRADEUNIT_KEY, -1, defaultHeight);
        mainLayout.setComponentAttribute(E_RYOTATE_KEY, -1, defaultHeight);

        openClosePanelLayout.setComponentAttribute(E_CB_OPENCLOSE_KEY, -1, defaultHeight);
        openClosePanelLayout.setComponentAttribute(E_BTN_OPEBCLOSE_KEY, -1, defaultHeight);

        // The stop row is as tall as the stacked radios. The stop checkbox and both stop editors
        // use this height so the row stays aligned.
        final int rbMaxSize = rbBox.getPreferredSize().height;
        // Width of the stop checkbox, one MARGIN and the radio box. For example, checkbox 80,
        // margin 5 and radio box 60 give 145.
        final int csasiCbRBMaxSize = Math.max(
            sopf.E_CB_CSASI.getPreferredSize().width + MARGIN + rbBox.getPreferredSize().width,
            sopf.E_CB_CSASI.getPreferredSize().width);

        // The limit checkbox gets that combined width, the same span that comes before the stop
        // editor in row three.
        openClosePanelLayout.setComponentAttribute(E_CB_SASI_KEY, csasiCbRBMaxSize, defaultHeight);
        openClosePanelLayout.setComponentAttribute(E_SASI_PIPSA_KEY, editorWidth, defaultHeight);
        openClosePanelLayout.setComponentAttribute(E_CB_CSASI_KEY, -1, rbMaxSize);
        openClosePanelLayout.setComponentAttribute(E_RB_PANEL_KEY, -1, -1);

        openClosePanelLayout.setComponentAttribute(E_CSASI_PIPSA_KEY, editorWidth, rbMaxSize);
        openClosePanelLayout.setComponentAttribute(E_CSASI_TRAIL_KEY, editorWidth, rbMaxSize);

        // All four row labels share bossLabelWidth, so the editors in every row start at the same
        // x.
        mainLayout.setComponentAttribute("通貨ペア", bossLabelWidth, defaultHeight);
        mainLayout.setComponentAttribute("Lot数", bossLabelWidth, defaultHeight);
        mainLayout.setComponentAttribute("執行条件", bossLabelWidth, defaultHeight);
        mainLayout.setComponentAttribute("ｽﾘｯﾍﾟｰｼﾞ", bossLabelWidth, defaultHeight);

        // The unit and spacer columns are sized from the preferred size of a label created for the
        // E_TRADE_UNIT key.
        Dimension tradeUnitWidth = cf.createJLabel(E_TRADE_UNIT_KEY).getPreferredSize();

        // On macOS, detected from os.name, the unit and spacer columns get 20 extra pixels instead
        // of 5.
        final boolean isMac = System.getProperty("os.name").toLowerCase().startsWith("mac");

        mainLayout.setComponentAttribute(E_TRADE_UNIT_KEY, tradeUnitWidth.width + (isMac?20:5), tradeUnitWidth.height);
        mainLayout.setComponentAttribute(SPACE_LABEL, tradeUnitWidth.width + (isMac?20:5), tradeUnitWidth.height);
        // For example, panelWidth 317 and unit label width 40 leave 317 - 80 = 237 for guaranty
        // money and for orderable lot.
        mainLayout.setComponentAttribute(E_GUARANTY_MONEY_KEY, panelWidth - tradeUnitWidth.width * 2, tradeUnitWidth.height);
        mainLayout.setComponentAttribute(E_ORDERABLE_LOT_KEY, panelWidth - tradeUnitWidth.width * 2, tradeUnitWidth.height);


        // Width left over once a full row of label, editor, E_RYOTATE, three quick buttons and six
        // margins is taken. For example, 317 - (77+100+60+120+30) = -70.
        int space = panelWidth - (bossLabelWidth + editorWidth + sopf.E_RYOTATE.getPreferredSize().width + sopf
                .E_CURPAIR_BTN_1.getPreferredSize().width * 3 + MARGIN * 6);

        // 余剰の幅で右パネルの位置を調整
        if (space > 0) {
            // A positive surplus is halved, for example 40 becomes 20. A zero or negative surplus
            // is kept as it is.
            space = space / 2;
        }

        // 右内部パネルのセンター合わせ
        final int centerAlign = (Math.max(space + bossLabelWidth, csasiCbRBMaxSize) - bossLabelWidth);

        // centerAlign = max(space + label, csasiCbRBMaxSize) - label. For example, space 20, label
        // 77 and 145 give max(97,145) - 77 = 68. A negative space of -70 also gives 145 - 77 = 68,
        // so the width never falls below the stop-checkbox span minus the label.
        mainLayout.setComponentAttribute(CENTER_ALIGNMENT, centerAlign, 0);
        mainLayout.setComponentAttribute(CENTER_ALIGNMENT_PLUS, 0, 0);

        // The filler keys used in open-close rows are given zero size.
        openClosePanelLayout.setComponentAttribute(TableFormLayout.EMPTY_SPACE, 0, 0);
        openClosePanelLayout.setComponentAttribute(TableFormLayout.VERTICAL_GLUE, 0, 0);

        // 新規決済パネルのpadding
        openClosePanelLayout.setComponentAttribute("EMPTY_TITLE_LABEL", bossLabelWidth, 0);

        // 逆指値のパネルのフォーカス取得範囲の設定
        sopf.E_CB_CSASI.addFocusListener(new FocusAdapter() {

            // On focus loss the highlight border is replaced by the matching 1-pixel empty border.
            // The flag check skips this if no highlight is on.
            @Override
            public void focusLost(final FocusEvent evt) {

                // revalidate and repaint are needed because Box does not repaint itself after a
                // border change.
                if (V_CB_CSASI) {
                    rbBox.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
                    rbBox.revalidate();
                    rbBox.repaint();
                    V_CB_CSASI = false;
                }
            }

            // On focus gain the radio box gets a 1-pixel line border in the labelBDSelect colour.
            // This runs only when the flag says no highlight is on yet.
            @Override
            public void focusGained(final FocusEvent evt) {
                if (!V_CB_CSASI) {
                    rbBox.setBorder(BorderFactory.createLineBorder(cf.getColor("labelBDSelect"), 1));
                    rbBox.revalidate();
                    rbBox.repaint();

                    V_CB_CSASI = true;
                }
            }
        });

        // Leaving the volume editor refreshes the guaranty money message for the lot that was
        // entered.
        sopf.E_VOLUME.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(final FocusEvent evt) {
                sopf.setGuarantyMoneyMsg();
            }

        });

        // markup
        sopf.E_VOLUME.addTradeListener(new TradeListener() {

            // Each volume change recomputes the markup for the current pair and lot and pushes it
            // to the stream box button.
            @Override
            public void tradeValueChanged(final TradeEvent tradeEvent) {
                // 数量に応じたマークアップをストリームボックスに反映する
                ZTNumber lot = null;
                // A null value counts as lot 0, so clearing the editor still updates the markup.
                if (tradeEvent.getValue() != null) {
                    lot = new ZTNumber(tradeEvent.getValue().toString());
                } else {
                    lot = new ZTNumber("0");
                }
                // The commodity code comes from whatever pair is selected at the moment of the
                // volume change.
                final STCurPair curPair = sopf.E_CURPAIR.getValue();
                final STMarkup stm = sopf.getMarkup(curPair.getCommodityCode(), lot);
                sopf.E_STREAMBOX.getButton().setMarkup(stm);

            }
        });

    }

    /**
     * テーブルパネルを作成する。
     */
    private void initializeTablePanel() {

        // A new panel and layout are created on every call, including each getOrderPanel. Adding
        // sopf's tables moves them out of the previous tablePanel.
        tablePanel = new JPanel();
        tableLayout = new TableFormLayout(tablePanel, MARGIN, MARGIN);
        tablePanel.setOpaque(false);
        tablePanel.setLayout(tableLayout);
        tablePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        tablePanel.add(sopf.E_WARRANTY_TABLE.getComponent(), E_WARRANTYTABLE_KEY);
        tablePanel.add(sopf.E_WARRANTY_TABLE_MINI.getComponent(), E_WARRANTYTABLEMINI_KEY);
        tablePanel.add(sopf.E_REFERENCE_TABLE.getComponent(), E_REFERENCETABLE_KEY);
        // The message area is wrapped in a scroll pane whose vertical bar appears only when the
        // text overflows.
        final JScrollPane tmpMessagePanel = cf.createJScrollPane(null, sopf.E_MESSAGE_AREA);

        tmpMessagePanel.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        tablePanel.add(tmpMessagePanel, E_MESSAGE_KEY);

        // All table widths follow panelWidth, so the 50-pixel STANDARD reduction in
        // remappingOrderLayoutB narrows the tables too. Heights come from getTableHeight with the
        // counts 4, 2 and 1.
        tableLayout.setComponentAttribute(E_WARRANTYTABLE_KEY, panelWidth,
            sopf.E_WARRANTY_TABLE.getTableHeight(false, 4));
        tableLayout.setComponentAttribute(E_WARRANTYTABLEMINI_KEY, panelWidth,
            sopf.E_WARRANTY_TABLE_MINI.getTableHeight(false, 2));
        tableLayout.setComponentAttribute(E_REFERENCETABLE_KEY, panelWidth,
            sopf.E_REFERENCE_TABLE.getTableHeight(false, 1));

        // The message area gets panelWidth as its width and -1 as its height.
        tableLayout.setComponentAttribute(E_MESSAGE_KEY, panelWidth, -1);

        tableLayout.setComponentAttribute(TableFormLayout.EMPTY_SPACE, 0, 0);
        tableLayout.setComponentAttribute(TableFormLayout.VERTICAL_GLUE, 0, 0);

    }

    /**
     * The news and chart panels are the sopf components themselves, not copies.
     */
    private void initializeNewsPanelA() {
        newsPanel_A = sopf.E_NEWS_PAGE_A.getComponent();
    }

    private void initializeNewsPanelB() {
        newsPanel_B = sopf.E_NEWS_PAGE_B.getComponent();
    }

    /**
     * チャート領域作成
     */
    private void initializeChartPanelA() {
        this.chartPanelA = sopf.E_CHART_PAGE_A;
    }

    private void initializeChartPanelB() {
        this.chartPanelB = sopf.E_CHART_PAGE_B;
    }

    /**
     * Builds a fresh two-table panel with its own layout. Both tables are fixed at 500 pixels
     * wide, and their heights are computed for the counts 9 and 1.
     */
    private JPanel initializeCurrencyPairPanel(final ZTableSet curPair, final ZTableSet refCurPair,
            TableFormLayout curlout) {
        final JPanel curPairPanel_out = new JPanel();
        final TableFormLayout layout = new TableFormLayout(curPairPanel_out, MARGIN, MARGIN);
        curPairPanel_out.setLayout(layout);
        curPairPanel_out.add(curPair.getComponent(), E_CURRENCYPAIR_KEY);
        curPairPanel_out.add(refCurPair.getComponent(), E_CURRENCYPAIR_REF_KEY);

        layout.setComponentAttribute(E_CURRENCYPAIR_KEY, 500,
            curPair.getTableHeight(false, 9));
        layout.setComponentAttribute(E_CURRENCYPAIR_REF_KEY, 500,
            refCurPair.getTableHeight(false, 1));

        layout.setComponentAttribute(TableFormLayout.EMPTY_SPACE, 0, 0);
        layout.setComponentAttribute(TableFormLayout.VERTICAL_GLUE, 0, 0);

        // Arranges the rows immediately, so the panel is ready when returned.
        remappingCurrencyTableLayout(curPairPanel_out, layout);
        return curPairPanel_out;
    }

    /**
     * メニューパネルを作成する。
     */
    public void initializeMenuPanel() {

        final JPanel tmpLeftPanel = new JPanel();
        // The three screen-style toggles are laid out left to right with 10-pixel struts between
        // them.
        tmpLeftPanel.setLayout(new BoxLayout(tmpLeftPanel, BoxLayout.LINE_AXIS));
        tmpLeftPanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        tmpLeftPanel.setOpaque(false);

        final JPanel tmpRightPanel = new JPanel();
        tmpRightPanel.setLayout(new BoxLayout(tmpRightPanel, BoxLayout.LINE_AXIS));
        // With RIGHT_TO_LEFT orientation, the first safety-lock icon added ends up rightmost.
        tmpRightPanel.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        tmpRightPanel.setOpaque(false);

        tmpLeftPanel.add(sopf.E_STYLE_PLUS_ICON.getComponent());
        tmpLeftPanel.add(Box.createHorizontalStrut(10));
        tmpLeftPanel.add(sopf.E_STYLE_STANDARD_ICON.getComponent());
        tmpLeftPanel.add(Box.createHorizontalStrut(10));
        tmpLeftPanel.add(sopf.E_STYLE_MINI_ICON.getComponent());

        // Grouping makes the style toggles mutually exclusive. Each component must be an
        // AbstractButton or the cast throws ClassCastException.
        final ButtonGroup orderStyleBtnGroup = new ButtonGroup();
        orderStyleBtnGroup.add((AbstractButton) sopf.E_STYLE_PLUS_ICON.getComponent());
        orderStyleBtnGroup.add((AbstractButton) sopf.E_STYLE_STANDARD_ICON.getComponent());
        orderStyleBtnGroup.add((AbstractButton) sopf.E_STYLE_MINI_ICON.getComponent());

        tmpRightPanel.add(sopf.E_SAFETY_LOCK_IKKATU_RATE_ICON.getComponent());
        tmpRightPanel.add(Box.createHorizontalStrut(10));
        tmpRightPanel.add(sopf.E_SAFETY_LOCK_IKKATU_ICON.getComponent());
        tmpRightPanel.add(Box.createHorizontalStrut(10));
        tmpRightPanel.add(sopf.E_SAFETY_REMOVE_LOCK_ICON.getComponent());

        // The safety-lock toggles form a second, independent exclusive group.
        final ButtonGroup orderSafetyLockBtnGroup = new ButtonGroup();
        orderSafetyLockBtnGroup.add((AbstractButton) sopf.E_SAFETY_LOCK_IKKATU_RATE_ICON.getComponent());
        orderSafetyLockBtnGroup.add((AbstractButton) sopf.E_SAFETY_LOCK_IKKATU_ICON.getComponent());
        orderSafetyLockBtnGroup.add((AbstractButton) sopf.E_SAFETY_REMOVE_LOCK_ICON.getComponent());

        // Any setBackground call, whatever colour it passes, installs the factory's outerBGColor
        // instead, so the menu bar keeps that colour.
        menuPanel = new JPanel() {

            @Override
            public void setBackground(final Color bg) {
                super.setBackground(toolKit.getCompoFactory().getColor("outerBGColor"));
            }
        };
        menuPanel.setLayout(new BorderLayout());
        // Only the height of 40 matters here. BorderLayout stretches the width, with styles on the
        // west and locks on the east.
        menuPanel.setPreferredSize(new Dimension(0, 40));
        menuPanel.add(tmpLeftPanel, BorderLayout.WEST);
        menuPanel.add(tmpRightPanel, BorderLayout.EAST);
    }

    /**
     * Rebuilds the new/settle panel and then the order grid for the current screen type. Any other
     * type leaves both untouched.
     */
    private void remappingOrderLayout() {
        switch (sot) {

            case PLUS:
            case STANDARD: {
                // The open-close panel is rebuilt first, so its setSize reads mainPanel's
                // preferred size from before the grid is rebuilt.
                remappingOpenCloseLayout();
                remappingOrderLayoutPlusStandard();

            }

            break;
            case MINI: {

                remappingOpenCloseLayout();
                remappingOrderLayoutMini();

            }
            break;
            default:
                break;
        }
    }

    /**
     * Recomputes panelWidth with the same formula as initialized, applies the screen-type
     * adjustment and rebuilds the table panel at that width.
     */
    private void remappingOrderLayoutB() {

        panelWidth = bossLabelWidth + editorWidth + sopf.E_CURPAIR_BTN_1.getPreferredSize().width * 3 + MARGIN * 4;
        panelWidth = Math.max(panelWidth, editorWidth * 3 + MARGIN * 2);

        switch (sot) {

            case STANDARD:
                // STANDARD is 50 pixels narrower. For example, 317 becomes 267. PLUS and MINI keep
                // the full width.
                panelWidth -= 50;
                break;

            case PLUS:
            case MINI:

            default:
                break;
        }

        // Rebuilding here replaces tablePanel and tableLayout, so any table panel handed out
        // earlier is emptied.
        initializeTablePanel();

    }

    /**
     * 新規・決済領域の再配置
     */
    private void remappingOpenCloseLayout() {

        // The layout is cleared and rebuilt by key. Rows are opened with nextRow and columns
        // appended in order.
        openClosePanelLayout.clear();

        openClosePanelLayout.nextRow();

        // ROW1
        openClosePanelLayout.nextColumnKey(TableFormLayout.EMPTY_SPACE);
        // Row one is three fillers, the centring column, the new/settle checkbox and button, then
        // three more fillers.
        openClosePanelLayout.nextColumnKey(TableFormLayout.EMPTY_SPACE);
        openClosePanelLayout.nextColumnKey(TableFormLayout.EMPTY_SPACE);
        openClosePanelLayout.nextColumnKey(CENTER_ALIGNMENT_OPENCLOSE);
        openClosePanelLayout.nextColumnKey(E_CB_OPENCLOSE_KEY);
        openClosePanelLayout.nextColumnKey(E_BTN_OPEBCLOSE_KEY);

        openClosePanelLayout.nextColumnKey(TableFormLayout.EMPTY_SPACE);
        openClosePanelLayout.nextColumnKey(TableFormLayout.EMPTY_SPACE);
        openClosePanelLayout.nextColumnKey(TableFormLayout.EMPTY_SPACE);

        // ROW2
        if (sopf.E_BTN_OPENCLOSE.isSelected()) {

            // Rows two and three, limit and stop, appear only while the new/settle button is
            // selected.
            openClosePanelLayout.nextRow();

            openClosePanelLayout.nextColumnKey(E_CB_SASI_KEY);
            openClosePanelLayout.nextColumnKey(E_SASI_PIPSA_KEY);

            // ROW3
            openClosePanelLayout.nextRow();
            openClosePanelLayout.nextColumnKey(E_CB_CSASI_KEY);
            openClosePanelLayout.nextColumnKey(E_RB_PANEL_KEY);

            // Only the stop editor matching the selected radio is placed. If neither radio is
            // selected, row three ends with the radio box.
            if (sopf.E_RB_CSASI.isSelected()) {
                openClosePanelLayout.nextColumnKey(E_CSASI_PIPSA_KEY);
            } else if (sopf.E_RB_TRAIL.isSelected()) {
                openClosePanelLayout.nextColumnKey(E_CSASI_TRAIL_KEY);
            }
        }

        // 新規決済パネルreset
        openClosePanel.setPreferredSize(null);
        // Clearing the preferred size lets revalidate compute it from the new row set.
        openClosePanel.revalidate();
        openClosePanel.setSize(mainPanel.getPreferredSize());
    }

    private void remappingOrderLayoutPlusStandard() {
        // Focus must be found before clear, which detaches the layout entries. It is restored
        // after revalidation.
        focusOwner = getFocusedComponent(mainPanel);

        // Restores the full volume width, which the MINI layout narrows by 20.
        mainLayout.setComponentAttribute(E_VOLUME_KEY, editorWidth, defaultHeight);

        // レイアウトを作り直す
        mainLayout.clear();

        // Each row starts with its label followed by six EMPTY_TITLE_LABEL filler columns before
        // the editor column.
        mainLayout.nextColumnKey("通貨ペア");
        mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");

        mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
        mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");

        mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
        mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
        mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
        mainLayout.nextColumnKey(E_CURPAIR_KEY);

        // Quick buttons appear only on PLUS, and a button without an Action is left out of the
        // row.
        if (sot == F1TradeMaster.SpeedExecScreenType.PLUS) {
            // PLUS
            if (sopf.E_CURPAIR_BTN_1.getAction() != null) {
                mainLayout.nextColumnKey("E_CURPAIR_BTN_1");
            }

            if (sopf.E_CURPAIR_BTN_2.getAction() != null) {
                mainLayout.nextColumnKey("E_CURPAIR_BTN_2");
            }

            if (sopf.E_CURPAIR_BTN_3.getAction() != null) {
                mainLayout.nextColumnKey("E_CURPAIR_BTN_3");
            }

        }
        mainLayout.nextRow();

        mainLayout.nextColumnKey("Lot数");
        mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");

        mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
        mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");

        mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
        mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
        mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
        mainLayout.nextColumnKey(E_VOLUME_KEY);
        // The lot popup follows the volume editor on the same row.
        mainLayout.nextColumnKey(E_TRADEUNIT_KEY);

        if (sot == F1TradeMaster.SpeedExecScreenType.PLUS) {
            // PLUS
            if (sopf.E_VOLUME_BTN_1.getAction() != null) {
                mainLayout.nextColumnKey("E_VOLUME_BTN_1");
            }

            if (sopf.E_VOLUME_BTN_2.getAction() != null) {
                mainLayout.nextColumnKey("E_VOLUME_BTN_2");
            }

            if (sopf.E_VOLUME_BTN_3.getAction() != null) {
                mainLayout.nextColumnKey("E_VOLUME_BTN_3");
            }

        }
        mainLayout.nextRow();
        // 単位
        mainLayout.nextColumnKey(E_TRADE_UNIT_KEY);
        // The unit column and guaranty money share one row, and the spacer and orderable lot share
        // the next.
        mainLayout.nextColumnKey(E_GUARANTY_MONEY_KEY);

        mainLayout.nextRow();

        mainLayout.nextColumnKey(SPACE_LABEL);

        mainLayout.nextColumnKey(E_ORDERABLE_LOT_KEY);

        mainLayout.nextRow();

        mainLayout.nextColumnKey("執行条件");
        mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");

        mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
        mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");

        mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
        mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
        mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
        mainLayout.nextColumnKey(E_RB_SIKKO_NARIYUKI_KEY);
        mainLayout.nextColumnKey(E_RB_SIKKO_STREAM_KEY);

        // With the market-execution radio selected, the row ends with a filler and E_RYOTATE, and
        // no slippage row is added.
        if (sopf.E_RB_SIKKO_NARIYUKI.isSelected()) {

            mainLayout.nextColumnKey(TableFormLayout.EMPTY_SPACE);

            mainLayout.nextColumnKey(E_RYOTATE_KEY);

        } else {
            // Otherwise the execution row is padded with fifteen fillers, and a slippage row
            // follows with E_RYOTATE at its end.
            mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
            mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
            mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
            mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
            mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
            mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
            mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
            mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
            mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
            mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
            mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
            mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
            mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
            mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
            mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");

            // スリッページ行
            mainLayout.nextRow();
            mainLayout.nextColumnKey("ｽﾘｯﾍﾟｰｼﾞ");
            mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
            mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
            mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
            mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
            mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
            mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
            mainLayout.nextColumnKey(E_SLIPPAGE_KEY);
            mainLayout.nextColumnKey(TableFormLayout.EMPTY_SPACE);
            mainLayout.nextColumnKey(E_RYOTATE_KEY);

        }

        // Nulling the preferred size before revalidate forces the layout to report its new size,
        // which setSize then applies at once.
        mainPanel.setPreferredSize(null);
        mainPanel.revalidate();
        mainPanel.setSize(mainPanel.getPreferredSize());

        // Only a component that held focus before the rebuild gets it back.
        if (focusOwner != null) { // フォーカス考慮
            focusOwner.requestFocusInWindow();
        }

        // The window is re-packed only while visible, and only when its preferred size differs
        // from the one recorded at the last pack. The first visible relayout always packs, since
        // nothing is recorded yet.
        Window window = SwingUtilities.getWindowAncestor(mainPanel);
        if (window != null) {
            if (window.isVisible()) {
                Dimension size = window.getPreferredSize();
                if (bakWindowSize == null || bakWindowSize != null && !bakWindowSize.equals(size)) {
                    // Repaint requests are ignored during pack and re-enabled right after.
                    window.setIgnoreRepaint(true);
                    window.pack();
                    window.setIgnoreRepaint(false);

                    bakWindowSize = size;
                }
            }
        }
    }

    /**
     * 注文ボタンエリアの再配置
     */
    private void remappingOrderLayoutMini() {
        // MINI shows only pair, lot and E_RYOTATE, so focus is still captured first in case the
        // focused component is dropped.
        focusOwner = getFocusedComponent(mainPanel);

        // MINI narrows the volume editor to editorWidth - 20, for example 80 instead of 100.
        mainLayout.setComponentAttribute(E_VOLUME_KEY, editorWidth - 20, defaultHeight);

        // レイアウトを作り直す
        mainLayout.clear();

        mainLayout.nextColumnKey("通貨ペア");
        mainLayout.nextColumnKey(E_CURPAIR_KEY);
        mainLayout.nextRow();

        // Mini
        mainLayout.nextColumnKey("Lot数");
        mainLayout.nextColumnKey(E_VOLUME_KEY);
        mainLayout.nextColumnKey(E_TRADEUNIT_KEY);

        mainLayout.nextRow();

        // 両建てボタン位置調整
        for (int i = 0; i < 16 - 2; i++) {
            // 16 - 2 = 14 filler columns push E_RYOTATE right on its own row.
            mainLayout.nextColumnKey("EMPTY_TITLE_LABEL");
        }

        mainLayout.nextColumnKey(E_RYOTATE_KEY);

        mainPanel.setPreferredSize(null);
        mainPanel.revalidate();
        mainPanel.setSize(mainPanel.getPreferredSize());

        if (focusOwner != null) { // フォーカス考慮
            focusOwner.requestFocusInWindow();
        }

        Window window = SwingUtilities.getWindowAncestor(mainPanel);
        if (window != null) {
            if (window.isVisible()) {
                Dimension size = window.getPreferredSize();
                // Same pack rule as the PLUS/STANDARD layout: the window is packed only when its
                // preferred size changes.
                if (bakWindowSize == null || bakWindowSize != null && !bakWindowSize.equals(size)) {
                    window.setIgnoreRepaint(true);
                    window.pack();
                    window.setIgnoreRepaint(false);

                    bakWindowSize = size;
                }
            }
        }
    }

    /**
     * テーブルパネルのレイアウト再配置
     * 
     */
    private void remappingTableLayout() {
        // Each double nextRow leaves an empty row between warranty table, reference table and
        // message area.
        tableLayout.clear();
        tableLayout.nextColumnKey(E_WARRANTYTABLE_KEY);
        tableLayout.nextRow();
        tableLayout.nextRow();
        tableLayout.nextColumnKey(E_REFERENCETABLE_KEY);
        tableLayout.nextRow();
        tableLayout.nextRow();

        tableLayout.nextColumnKey(E_MESSAGE_KEY);

        tablePanel.setPreferredSize(null);
        tablePanel.revalidate();
        tablePanel.setSize(tablePanel.getPreferredSize());
    }

    private void remappingTableLayoutMini() {
        tableLayout.clear();

        // The mini table layout places a CENTER_ALIGNMENT column before each of its two
        // components.
        tableLayout.nextColumnKey(CENTER_ALIGNMENT);
        tableLayout.nextColumnKey(E_WARRANTYTABLEMINI_KEY);
        tableLayout.nextRow();
        tableLayout.nextRow();

        tableLayout.nextColumnKey(CENTER_ALIGNMENT);
        tableLayout.nextColumnKey(E_MESSAGE_KEY);

        tablePanel.setPreferredSize(null);
        tablePanel.revalidate();
        tablePanel.setSize(tablePanel.getPreferredSize());
    }

    /**
     * 通貨ペアパネルのレイアウト再配置
     * 
     */
    private void remappingCurrencyTableLayout(final JPanel pair, final TableFormLayout layout) {
        // Puts the pair table above the reference table, with an empty row between, and resizes
        // the panel to its new preferred size.
        layout.clear();
        layout.nextColumnKey(E_CURRENCYPAIR_KEY);
        layout.nextRow();
        layout.nextRow();

        layout.nextColumnKey(E_CURRENCYPAIR_REF_KEY);
        pair.setPreferredSize(null);

        pair.revalidate();
        pair.setSize(pair.getPreferredSize());
    }

    /**
     * 注文パネルにエディタを追加する
     *
     */
    private void addTradeEditor(final TradeEditor editor, final Object constraints) {
        // A null editor is skipped, so a part sopf does not provide simply leaves its key
        // unfilled.
        if (editor != null) {

            mainPanel.add(editor.getComponent(), constraints);
        }
    }

    /**
     * Adds an editor's component to streamBoxPanel under its key, skipping null.
     */
    private void addStreamBoxPanel(final TradeEditor editor, final Object constraints) {
        if (editor != null) {

            streamBoxPanel.add(editor.getComponent(), constraints);
        }
    }

    /**
     * 新規・決済パネルにエディタを追加する
     *
     */
    private void addTradeEditorOpenOrderPanel(final TradeEditor editor, final Object constraints) {
        // Adds to openClosePanel instead of mainPanel, with the same null skip.
        if (editor != null) {

            openClosePanel.add(editor.getComponent(), constraints);
        }
    }

    private JLabel createJLabel(String key) {
        // Row labels take their text from the factory by key and are drawn in the SpeedOrderFG
        // colour.
        JLabel tmpLabel = cf.createJLabel(key);
        tmpLabel.setForeground(cf.getColor("SpeedOrderFG"));
        return tmpLabel;
    }

    /**
     * CSASIエディタを追加する。
     * 
     * @param editor
     * @param constraints
     */
    private void addCSASIEditor(final TradeEditor editor, final Object constraints) {
        // Vertical glue above and below centres the editor within the taller stop row. Unlike
        // addTradeEditor, a null editor is not skipped.
        final Box boxWidgetPanel = Box.createVerticalBox();
        boxWidgetPanel.add(Box.createVerticalGlue());
        boxWidgetPanel.add(editor.getComponent());
        boxWidgetPanel.add(Box.createVerticalGlue());

        // Fixing both preferred and maximum size stops the vertical Box from stretching the editor
        // to the row height.
        editor.getComponent().setPreferredSize(new Dimension(editorWidth, defaultHeight));
        editor.getComponent().setMaximumSize(new Dimension(editorWidth, defaultHeight));

        openClosePanel.add(boxWidgetPanel, constraints);
    }

    /**
     * Depth-first search that returns the first JComponent, the given one included, that owns
     * focus. Non-JComponent children are not descended, and the result is null when nothing
     * focused is found.
     */
    private JComponent getFocusedComponent(final JComponent component) {
        if (component != null) {
            if (component.isFocusOwner()) {

                return component;
            } else {
                for (Component lChild : component.getComponents()) {
                    if (lChild instanceof JComponent) {
                        JComponent l = getFocusedComponent((JComponent) lChild);
                        if (l != null) {
                            return l;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Any change event relays out the open-close panel and the order grid.
     */
    public void stateChanged(ChangeEvent e) {
        // レイアウトを再配置
        remappingOrderLayout();
    }

    /**
     * Radio events whose selection matches the backup return early. Everything else, including
     * sources not checked here, falls through to a full relayout.
     */
    public void actionPerformed(ActionEvent e) {

        Object source = e.getSource();

        // Clicking an already selected stop radio leaves its state equal to BAK_RB_CSASI, so
        // nothing is rebuilt.
        if (source.equals(sopf.E_RB_CSASI)) {

            if (sopf.E_RB_CSASI.isSelected() == BAK_RB_CSASI) {
                return;
            }

            // Both backups are refreshed together because selecting one radio of the pair
            // deselects the other.
            BAK_RB_CSASI = sopf.E_RB_CSASI.isSelected();
            BAK_RB_TRAIL = sopf.E_RB_TRAIL.isSelected();
        }

        if (source.equals(sopf.E_RB_TRAIL)) {

            if (sopf.E_RB_TRAIL.isSelected() == BAK_RB_TRAIL) {
                return;
            }

            BAK_RB_CSASI = sopf.E_RB_CSASI.isSelected();
            BAK_RB_TRAIL = sopf.E_RB_TRAIL.isSelected();
        }

        // Either execution radio is judged by the market radio alone. A real switch always flips
        // it, and re-clicking the selected one does not.
        if (source.equals(sopf.E_RB_SIKKO_NARIYUKI) || source.equals(sopf.E_RB_SIKKO_STREAM)) {

            if (sopf.E_RB_SIKKO_NARIYUKI.isSelected() == BAK_RB_SHIKKO_NARIYUKI) {
                return;
            }

            BAK_RB_SHIKKO_NARIYUKI = sopf.E_RB_SIKKO_NARIYUKI.isSelected();
            BAK_RB_SHIKKO_STREAM = sopf.E_RB_SIKKO_STREAM.isSelected(); 
        }
        // Reached for every source that was not filtered out above.
        remappingOrderLayout();
    }

    /**
     * 引数のwidthより引数のコンポーネントの幅が大きければ引数のコンポーネントの幅を返す
     * 
     * @param width
     * @param component
     * @return
     */
    protected int maxWidth(int width, JComponent component) {
        // Returns the larger of the running maximum and the component's preferred width.
        return Math.max(width, component.getPreferredSize().width);
    }

    /**
     * TradeEditor或いはButtonの最大幅を取得。
     */
    protected void maxEditorWidth() {

        // 通貨ペアと決済ボタンの最大サイズを取得
        int maxSize = 10;

        // editorWidth is the widest of the currency editor and the three settle buttons, never
        // below 10. For example, 90, 110, 100 and 95 give 110.
        maxSize = maxWidth(maxSize, sopf.E_CURPAIR.getComponent());
        maxSize = maxWidth(maxSize, sopf.E_SELLSETTLE_BTN);
        maxSize = maxWidth(maxSize, sopf.E_ALLSETTLE_BTN);
        maxSize = maxWidth(maxSize, sopf.E_BUYSETTLE_BTN);

        // Also used as the settle-button width base in getBottonPanel and as the fixed size of the
        // stop editors.
        editorWidth = maxSize;

    }

    /**
     * ラベルの最大幅を取得。
     */
    protected void maxLabelWidth() {

        // Starts at 50, so labels narrower than that still get a 50-pixel column.
        int maxSize = 50;

        // Each entry of ORDERLABELS is rendered through the factory and measured by its preferred
        // width.
        for (String labelItem : ORDERLABELS) {
            JLabel label = cf.createJLabel(labelItem);
            maxSize = Math.max(maxSize, label.getPreferredSize().width);
        }
        childLabelWidth = maxSize;

        // Adds one MARGIN of spacing. For example, the widest label at 72 gives childLabelWidth 72
        // and bossLabelWidth 77.
        bossLabelWidth = childLabelWidth + MARGIN;

    }

    // スペース領域用ラベル
    private static final String SPACE_LABEL = "";

}
