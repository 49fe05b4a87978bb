/*
 * Builds the close-order form panel and rebuilds its order-type section. getOrderPanel sets the
 * width for the operating system, then calls initialized(), initializeOrderPanel() and
 * remappingOrderLayout() in that order. initialized() reads the order type, configures the parts
 * in copf, creates the position table set and measures the shared height and widths.
 * initializeOrderPanel() then builds the fixed frame: the currency and stream row, the position
 * table, the tab strip and an empty mainPanel. remappingOrderLayout() fills mainPanel with a child
 * panel for the current orderType, pins the width, restores focus and repacks a visible window.
 * stateChanged, actionPerformed and resetOrderType trigger that rebuild again, and close()
 * detaches and empties mainPanel.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.CountEditor;
import jp.co.renrinia.forex1.rich.swing.CustomLineBorder;
import jp.co.renrinia.forex1.rich.swing.ExpDateEditor;
import jp.co.renrinia.forex1.rich.swing.OESelector;
import jp.co.renrinia.forex1.rich.swing.SelectableButton;
import jp.co.renrinia.forex1.rich.swing.TradeEvent;
import jp.co.renrinia.forex1.rich.swing.TradeListener;
import jp.co.renrinia.forex1.rich.table.ClosePositionTableSet;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 決済用注文フォームのパネル構築インスタンス.
 */
public class CloseOrderPanelFactory implements OrderInterface {
    /**
     * These border sizes are in pixels. MAIN_PANEL_EMPTY_BORDER_W also serves as the 3 px gap
     * between the north row and the table, and as the horizontal gap in the north row.
     */
    private static final int ORDER_PANEL_EMPTY_BORDER_W = 0;
    private static final int ORDER_PANEL_EMPTY_BORDER_H = 5;
    private static final int MAIN_PANEL_EMPTY_BORDER_W = 3;
    private static final int MAIN_PANEL_EMPTY_BORDER_H = 10;
    private static final int MAIN_PANEL_EMPTY_BORDER_B = 6;

    /**
     * orderPanelWidth is reset on each getOrderPanel call. mainPanelViewWidth is derived from the
     * tab strip's width in createOrderTabPanel.
     */
    private int orderPanelWidth = 0;
    private int mainPanelViewWidth = 0;

    private JPanel orderPanel;
    private JPanel mainPanel;
    private F1RichToolKit toolKit;
    private BasicCompoFactory cf;
    private TableManager tableManager;

    private CloseOrderPartsFactory copf;
    private ClosePositionTableSet tableSet = null;
    private F1TradeMaster.OrderType2 orderType = null;
    /**
     * Mode 2 makes the stop and time editors read-only. Mode 3 takes the order type from
     * L_ORDERTYPE and disables table editing. The shown code gives no other value special
     * handling.
     */
    private int orderMode = 0;

    private JComponent focusOwner;  // 決済フォームのフォーカスオーナー
    private int defaultHeight = 0; // コンポーネントのデフォルト高さ.

    private int editorWidth; // 入力コンポーネントの幅.
    private int childLabelWidth; // ラベルの幅

    /**
     * This holds the window preferred size measured at the last pack, so the window is repacked
     * only when that size changes.
     */
    private Dimension bakWindowSize;
    private BasicOrderForm.SelectButtonListener selectBtnListener;


    /**
     * コンストラクタ
     * 
     * @param toolkit F1RichToolKit
     */
    public CloseOrderPanelFactory(F1RichToolKit toolkit) {
        this.toolKit = toolkit;
        cf = this.toolKit.getCompoFactory();
        tableManager = this.toolKit.getTableManager();
    }


    /**
     * 決済用注文フォームのパネルコンポーネントを生成.
     * 
     * @param mode 注文モード
     * @param copf 決済用パーツフォーム
     * @param sideMargin サイドマージン
     * @return パネルコンポーネント
     */
    public JComponent getOrderPanel(int mode, CloseOrderPartsFactory copf, int sideMargin) {
        // mode and copf are replaced on each call, and every later step reads them from these
        // fields.
        this.orderMode = mode;
        this.copf = copf;

        // 注文フォームのデフォルト幅を算出
        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            orderPanelWidth = 404 - sideMargin * 2;
        } else {
            orderPanelWidth = 360 - sideMargin * 2;
        }

        // Order matters: initialized() sets up tableSet, defaultHeight and the widths that
        // initializeOrderPanel() reads, and remappingOrderLayout() lays out nothing until
        // initializeOrderPanel() has made mainPanel and orderPanel.
        initialized();
        initializeOrderPanel();
        remappingOrderLayout();

        return orderPanel;
    }


    /**
     * パーツ等の初期化処理.
     */
    private void initialized() {
        orderType = copf.E_ORDERTAB.getValue();
        // In mode 3 the order type comes from L_ORDERTYPE instead of the tab.
        if (orderMode == 3) {
            orderType = copf.L_ORDERTYPE.getValue();
        }

        // 枚数-発注のスタイル設定
        if (orderMode == 2) {
            copf.E_STOP_SIKKO.setEditable(false);
            copf.E_TIME_SIKKO.setEditable(false);
        }

        // 注文タイプのセット
        copf.E_CONFIRMSIGN.setOrderType(orderType.getOrderType());

        // OrderFormからのUI構成イベント追加
        SelectableButton[] selecBtns = new SelectableButton[] {copf.E_PRICE1_SELECTBTN, copf.E_PIPSA1_SELECTBTN,
                copf.E_EXPECTPL1_SELECTBTN, copf.E_PRICE2_SELECTBTN, copf.E_PIPSA2_SELECTBTN, copf.E_EXPECTPL2_SELECTBTN};
        // The listener's selectedR hit area is set later, in initializeOrderPanel, once the label
        // and editor widths are known.
        selectBtnListener = new BasicOrderForm.SelectButtonListener(selecBtns);

        // ポジションテーブルのセットアップ
        tableSet = (ClosePositionTableSet) tableManager.createZTableSet("ClosePosition", copf.TABLEMODEL);
        tableSet.setCurpair(copf.E_CURPAIR.getValue());
        ((ClosePositionTableSet.ClosePositionCellRenderer) tableSet.getDefaultCellRenderer()).settooltip(copf.E_CURPAIR.getValue());
        tableSet.setCellEditorEnabled(orderMode != 3);
        tableSet.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        // Each value change in the table editor recomputes the stream box markup from the new
        // value, cast to ZTNumber, but only while copf.isMarkupTarget() holds.
        tableSet.getTableEditor().addTradeListener(new TradeListener() {
            @Override
            public void tradeValueChanged(TradeEvent e) {
                if (copf.isMarkupTarget()) {
                    copf.E_STREAMBOX.setMarkup(copf.getMarkup((ZTNumber) e.getValue(), tableSet.getTableEditor()));
                }
            }
        });

        // ------ コンポーネント構築に必要な情報を事前に算出 ----- //
        // デフォルト高さを取得
        defaultHeight = copf.E_NOM_SIKKO.getComponent().getPreferredSize().height;

        // 入力系コンポーネント幅を算出.
        maxEditorWidth();

        // ラベル幅を算出.
        maxLabelWidth();
    }


    /**
     * ポジテーブルのエディタを取得.
     * 
     * @return ポジテーブルのエディタ
     */
    public CountEditor getTableEditor() {
        // This returns null until getOrderPanel has run initialized().
        if (tableSet != null) {
            return tableSet.getTableEditor();
        }
        return null;
    }


    /**
     * クローズ処理.
     */
    public void close() {
        // After close(), mainPanel is null, so any later remappingOrderLayout call returns at its
        // null check.
        mainPanel.removeMouseListener(selectBtnListener);
        mainPanel.removeAll();
        mainPanel = null;
    }


    /**
     * 注文フォームのパネル生成.
     */
    private void initializeOrderPanel() {
        // 外枠のパネル
        orderPanel = new JPanel();
        orderPanel.setOpaque(false);
        orderPanel.setLayout(new BoxLayout(orderPanel, BoxLayout.Y_AXIS));
        orderPanel.setBorder(BorderFactory.createEmptyBorder(ORDER_PANEL_EMPTY_BORDER_H, ORDER_PANEL_EMPTY_BORDER_W, ORDER_PANEL_EMPTY_BORDER_H, ORDER_PANEL_EMPTY_BORDER_W));

        // 上部パネル
        JPanel northPanel = new JPanel();
        northPanel.setOpaque(true);
        northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.X_AXIS));
        northPanel.setBackground(cf.getColor("orderPanelBGColor"));
        // The inner empty border pads the top, left and bottom by 3 px and leaves the right side
        // at 0.
        northPanel.setBorder(BorderFactory.createCompoundBorder(new CustomLineBorder(1, 1, 1, 1, toolKit.getCompoFactory().getColor("borderColor")), BorderFactory.createEmptyBorder(MAIN_PANEL_EMPTY_BORDER_W, MAIN_PANEL_EMPTY_BORDER_W, MAIN_PANEL_EMPTY_BORDER_W, 0)));
        northPanel.add(createCurPairRowPanel());
        northPanel.add(Box.createRigidArea(new Dimension(MAIN_PANEL_EMPTY_BORDER_W, defaultHeight)));
        northPanel.add(createStreamBoxPanel());
        orderPanel.add(northPanel);

        // This adds a 3 px vertical gap, as wide as the panel's current preferred width.
        orderPanel.add(Box.createRigidArea(new Dimension(orderPanel.getPreferredSize().width, MAIN_PANEL_EMPTY_BORDER_W)));

        // ポジションパネル
        JComponent orderPositionPanel = createOrderPositionPanel();
        orderPositionPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
        orderPanel.add(orderPositionPanel);

        // Tabパネル
        JComponent tabPanel = createOrderTabPanel();
        tabPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
        orderPanel.add(tabPanel);

        // 子パネル用のメインパネル
        mainPanel = new JPanel();
        mainPanel.setOpaque(false);
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.setBorder(BorderFactory.createCompoundBorder(new CustomLineBorder(0, 1, 1, 1, cf.getColor("borderColor")),
                BorderFactory.createEmptyBorder(MAIN_PANEL_EMPTY_BORDER_H, MAIN_PANEL_EMPTY_BORDER_W, MAIN_PANEL_EMPTY_BORDER_B, MAIN_PANEL_EMPTY_BORDER_W)));
        mainPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
        // The view width plus both side borders gives back the tab width. For example, a tab 300
        // px wide gives a view width of 294, and a maximum of 294 + 6 = 300.
        mainPanel.setMaximumSize(new Dimension(mainPanelViewWidth + (MAIN_PANEL_EMPTY_BORDER_W * 2), Short.MAX_VALUE));
        orderPanel.add(mainPanel);

        // 選択ボタンの判定領域を設定
        selectBtnListener.selectedR = new Rectangle(childLabelWidth + editorWidth + 7, defaultHeight);
        mainPanel.addMouseListener(selectBtnListener);
    }


    /**
     * 通貨ペア/レート行用パネルを生成.
     * 
     * @return 通貨ペア/レートパネル
     */
    private JComponent createCurPairRowPanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        JPanel panelCurpair = new JPanel();
        panelCurpair.setOpaque(false);
        LayoutManager lm = new FlowLayout(FlowLayout.LEFT, 0, 0);
        panelCurpair.setLayout(lm);
        JLabel jlabel = cf.createJLabel("通貨ペア");
        jlabel.setOpaque(false);
        panelCurpair.add(jlabel);
        panelCurpair.add(Box.createRigidArea(new Dimension(1, defaultHeight)));

        JComponent guiElement = copf.E_CURPAIR.getComponent();
        // The currency-pair component is fixed at 100 px wide and keeps its own preferred height.
        guiElement.setPreferredSize(new Dimension(100, guiElement.getPreferredSize().height));
        panelCurpair.add(guiElement);

        JPanel panelRate = new JPanel();
        panelRate.setOpaque(false);
        lm = new FlowLayout(FlowLayout.LEFT, 0, 0);
        panelRate.setLayout(lm);

        panelRate.add(copf.E_RYOTATE.getComponent());

        JComponent rateComponent = copf.E_ORDERRATE.getComponent();
        rateComponent.setOpaque(false);
        panelRate.add(rateComponent);

        panel.add(panelCurpair);
        panel.add(Box.createRigidArea(new Dimension(1, 3)));
        panel.add(panelRate);

        return panel;
    }


    /**
     * Tabをレイアウトするためのパネルを生成.
     * 
     * @return Tabパネル
     */
    private JComponent createOrderTabPanel() {
        JComponent tab = copf.E_ORDERTAB.getComponent();

        final JPanel tabPanel = new JPanel();
        LayoutManager lm = new FlowLayout(FlowLayout.CENTER, 0, 0);
        tabPanel.setLayout(lm);
        tabPanel.setOpaque(false);
        tabPanel.add(tab);

        // For example, a tab 300 px wide leaves 300 − 6 = 294 for the child panels.
        mainPanelViewWidth = tab.getPreferredSize().width - MAIN_PANEL_EMPTY_BORDER_W * 2;

        return tabPanel;
    }


    /**
     * ポジションの一覧テーブル行用パネルを作成.
     * <p>
     * ポジション一覧テーブルはパネルでラップして返す。
     * 
     * @return ポジション一覧テーブルパネル
     */
    private JComponent createOrderPositionPanel() {
        // ヘッダ部のコンポーネント構築
        JPanel tablePanel = new JPanel();
        tablePanel.setOpaque(false);
        tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.Y_AXIS));

        // With a defaultHeight of 22, the table editor is set 17 px tall.
        tableSet.getTableEditor().getComponent().setPreferredSize(new Dimension(editorWidth, defaultHeight - ORDER_PANEL_EMPTY_BORDER_H));

        // ポジションテーブルパネルのデフォルトサイズ設定
        JComponent table = tableSet.getComponent();
        table.setPreferredSize(new Dimension(orderPanelWidth, 50));
        // On a Mac the size is overridden to 375 × 54, whatever sideMargin is.
        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            table.setPreferredSize(new Dimension(375, 54));
        }
        tablePanel.add(table);
        tablePanel.add(Box.createVerticalStrut(ORDER_PANEL_EMPTY_BORDER_H));

        // テーブルをラップするパネルを作成
        JPanel tableGroundPanel = new JPanel();
        tableGroundPanel.setOpaque(false);
        tableGroundPanel.setLayout(new BoxLayout(tableGroundPanel, BoxLayout.X_AXIS));
        tableGroundPanel.add(tablePanel);

        return tableGroundPanel;
    }


    /**
     * 為替注文フォームの上欄にストリーム表示用コンポーネントをレイアウトする.
     * 
     * @return ストリームコンポーネントをレイアウトしたパネル
     */
    private JPanel createStreamBoxPanel() {
        final JPanel streamPanel = new JPanel();
        streamPanel.setLayout(new BorderLayout());
        streamPanel.setOpaque(false);
        // With no constraint given, BorderLayout places the stream box in CENTER, so it fills the
        // panel.
        streamPanel.add(copf.E_STREAMBOX.getComponent());
        return streamPanel;
    }


    /**
     * 子パネルのレイアウト再構成処理.
     */
    private void remappingOrderLayout() {
        // Editors already report changes while the page is being built, before the panel exists.
        if (mainPanel == null) return;
        // フォーカスオーナーを記憶
        focusOwner = getFocusedComponent(mainPanel);

        // 既存パネルを解除
        mainPanel.removeAll();

        // orderTypeに添った子パネルを生成
        switch (orderType) {
        case MARKET:
            mainPanel.add(new CloseOrderChildMarketPanelFactory(toolKit, copf, mainPanelViewWidth, defaultHeight, editorWidth).createPanel());
            break;
        case STOP:
            mainPanel.add(new CloseOrderChildStopPanelFactory(toolKit, copf, mainPanelViewWidth, defaultHeight, editorWidth).createPanel());
            break;
        case TIME:
            mainPanel.add(new CloseOrderChildTimePanelFactory(toolKit, copf, mainPanelViewWidth, defaultHeight, editorWidth).createPanel());
            break;
        case OCO:
            mainPanel.add(new CloseOrderChildOCOPanelFactory(toolKit, copf, mainPanelViewWidth, defaultHeight, editorWidth).createPanel());
            break;
        }

        // パネルサイズを固定化.
        orderPanel.setPreferredSize(null);
        orderPanel.revalidate();
        orderPanel.setPreferredSize(new Dimension(orderPanelWidth, orderPanel.getPreferredSize().height));

        // フォーカスを戻す.
        if (focusOwner != null) {
            focusOwner.requestFocusInWindow();
        }

        // orderPanelを管理するウィンドウのサイズを調整
        Window window = SwingUtilities.getWindowAncestor(orderPanel);
        // Windows that are not showing are not packed, and bakWindowSize stays unchanged for them.
        if (window != null && window.isVisible()) {
            Dimension ndim = window.getPreferredSize();
            // This is true when no size has been recorded yet or when the measured size differs
            // from the last one packed.
            if (bakWindowSize == null || (bakWindowSize != null && !bakWindowSize.equals(ndim))) {
                // pack中のウィンドウ再描画を抑止.
                window.setIgnoreRepaint(true);
                window.pack();
                window.setIgnoreRepaint(false);
                bakWindowSize = ndim;
            }
        }
    }


    /**
     * 確認チェックパネルを構築済のコンポーネントを生成.
     * 
     * @return 確認チェックパネル
     */
    public JComponent createCheckPanelComponent() {
        Box retComponent = Box.createHorizontalBox();
        retComponent.setAlignmentX(Component.LEFT_ALIGNMENT);

        // This puts a 9 px indent before the confirmation sign component.
        retComponent.add(Box.createHorizontalStrut(9));

        JComponent comboBox = copf.E_CONFIRMSIGN.getComponent();
        retComponent.add(comboBox);

        return retComponent;
    }


    /**
     * 指定のコンポーネント領域からFocusオーナーを返す. <br>
     * Focusオーナーが存在しない場合はnullを返す.
     * 
     * @param parent 親コンポーネント
     * @return Focusオーナー コンポーネント
     */
    private JComponent getFocusedComponent(JComponent parent) {
        // The search is depth-first with the parent checked before its children, and it returns
        // the first focus owner found. Children that are not JComponent are skipped.
        if (parent != null) {
            if (parent.isFocusOwner()) {
                return parent;
            }

            for (Component childCom : parent.getComponents()) {
                if (childCom instanceof JComponent) {
                    JComponent ret = getFocusedComponent((JComponent) childCom);
                    if (ret != null) {
                        return ret;
                    }
                }
            }
        }
        return null;
    }


    /**
     * 各種イベント時に呼ばれるレイアウト再構成処理.
     * 
     * @param e ChangeEvent
     */
    public void stateChanged(ChangeEvent e) {
        Object obj = e.getSource();

        // A source not of the first three types must be a TradeEditor for the cast. Only ExecSign
        // and TermType values from such an editor trigger a rebuild.
        if (obj instanceof OESelector || obj instanceof ExpDateEditor || obj instanceof SelectableButton
                || ((TradeEditor) obj).getValue() instanceof F1TradeMaster.ExecSign
                || ((TradeEditor) obj).getValue() instanceof F1TradeMaster.TermType) {
            // 画面の再構築
            remappingOrderLayout();

            // Focus is moved after the rebuild, so it lands on the newly laid-out editor. Row-1
            // buttons map to the NOM editors for MARKET, STOP and TIME and to the OCOA editors for
            // OCO, while row-2 buttons always map to OCOB.
            if (obj instanceof SelectableButton) {
                // 押下された選択ボタンに対応する入力コンポーネントにフォーカスを設定.
                if (obj == copf.E_PRICE1_SELECTBTN) {
                    switch (orderType) {
                    case MARKET:
                    case STOP:
                    case TIME:
                        copf.E_NOM_PRICE.getComponent().requestFocusInWindow();
                        break;
                    case OCO:
                        copf.E_OCOA_PRICE.getComponent().requestFocusInWindow();
                        break;
                    }
                } else if (obj == copf.E_PIPSA1_SELECTBTN) {
                    switch (orderType) {
                    case MARKET:
                    case STOP:
                    case TIME:
                        copf.E_NOM_PIPSA.getComponent().requestFocusInWindow();
                        break;
                    case OCO:
                        copf.E_OCOA_PIPSA.getComponent().requestFocusInWindow();
                        break;
                    }
                } else if (obj == copf.E_EXPECTPL1_SELECTBTN) {
                    switch (orderType) {
                    case MARKET:
                    case STOP:
                    case TIME:
                        copf.E_NOM_EXPECTPL.getComponent().requestFocusInWindow();
                        break;
                    case OCO:
                        copf.E_OCOA_EXPECTPL.getComponent().requestFocusInWindow();
                        break;
                    }
                } else if (obj == copf.E_PRICE2_SELECTBTN) {
                    copf.E_OCOB_PRICE.getComponent().requestFocusInWindow();
                } else if (obj == copf.E_PIPSA2_SELECTBTN) {
                    copf.E_OCOB_PIPSA.getComponent().requestFocusInWindow();
                } else if (obj == copf.E_EXPECTPL2_SELECTBTN) {
                    copf.E_OCOB_EXPECTPL.getComponent().requestFocusInWindow();
                }
            }
        }
    }


    /**
     * 注文形態の変更を監視して、表示を切替.
     */
    public void resetOrderType() {
        F1TradeMaster.OrderType2 neworderType = copf.E_ORDERTAB.getValue();
        // The layout is rebuilt only when the tab value differs from the current orderType, so
        // repeated calls with the same tab do nothing.
        if (!orderType.equals(neworderType)) {
            orderType = neworderType;
            copf.E_CONFIRMSIGN.setOrderType(orderType.getOrderType());
            remappingOrderLayout();
        }
    }


    /**
     * 編集中のセルを確定させる.
     */
    public void stopCellEditing() {
        // This commits any edit still pending in the position table and does nothing when no cell
        // is being edited.
        TableCellEditor editor = tableSet.getTable().getCellEditor();
        if (editor != null) {
            editor.stopCellEditing();
        }
    }


    /**
     * Max幅算出の関数.
     * 
     * @param currentmax 現在の最大値
     * @param other 幅を調べるオブジェクト
     * @return 最大ピクセル幅
     */
    protected int maxWidth(int currentmax, JComponent other) {
        // For example, a currentmax of 102 and a component preferring 120 px give 120.
        return Math.max(currentmax, other.getPreferredSize().width);
    }


    /**
     * 入力コンポーネント幅の最大値を算出.
     */
    protected void maxEditorWidth() {
        // 102 px is the floor, so the result is the widest of 102 and the preferred widths of the
        // expiry and E_NOM_SIKKO editors.
        int maxWidth = 102;

        maxWidth = maxWidth(maxWidth, copf.E_EXPDATE.getComponent());
        maxWidth = maxWidth(maxWidth, copf.E_NOM_SIKKO.getComponent());

        editorWidth = maxWidth;
    }


    /**
     * ラベル部の子コンポーネント幅の最大値を算出.
     */
    protected void maxLabelWidth() {
        // ラベル部分の最大幅を取得.
        int maxWidth = 68;
        // Each label in ORDERLABELS is measured by creating a label through cf. The floor is 68
        // px.
        for (String label : ORDERLABELS) {
            JComponent c = cf.createJLabel(label);
            maxWidth = Math.max(maxWidth, c.getPreferredSize().width);
        }

        // 選択ボタンの幅も考慮
        maxWidth = maxWidth(maxWidth, copf.E_PRICE1_SELECTBTN.getComponent());
        maxWidth = maxWidth(maxWidth, copf.E_EXPECTPL1_SELECTBTN.getComponent());
        maxWidth = maxWidth(maxWidth, copf.E_PIPSA1_SELECTBTN.getComponent());

        childLabelWidth = maxWidth;
    }


    /**
     * Every action event rebuilds the child panel, whatever its source.
     */
    public void actionPerformed(ActionEvent event) {
        // 子コンポーネントの再構築
        remappingOrderLayout();
    }
}
