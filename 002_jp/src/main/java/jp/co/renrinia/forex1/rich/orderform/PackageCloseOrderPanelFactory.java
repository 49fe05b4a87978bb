/*
 * Builds the order panel for closing positions and rebuilds its lower part whenever the order type
 * or related inputs change. getOrderPanel stores the mode and parts factory, then runs three steps
 * in a fixed order. initialized picks the order type and measures shared sizes,
 * initializeOrderPanel stacks the currency row, position table, summary grid, order-type tab and
 * an empty main panel, and remappingOrderLayout fills that main panel with the child panel for the
 * current order type. The event handlers and resetOrderType call the same remap step again,
 * reusing the sizes measured once at build time; close detaches the main panel outside mode 3.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.CountCellEditor;
import jp.co.renrinia.forex1.rich.swing.CustomLineBorder;
import jp.co.renrinia.forex1.rich.swing.ExpDateEditor;
import jp.co.renrinia.forex1.rich.swing.OESelector;
import jp.co.renrinia.forex1.rich.swing.SelectableButton;
import jp.co.renrinia.forex1.rich.table.PackageClosePositionTableSet;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;

/**
 * Keeps the built panels and measured sizes between getOrderPanel and later event callbacks, so
 * every rebuild reuses the widths and heights computed during the first build.
 */
public class PackageCloseOrderPanelFactory implements OrderInterface{
	/** オーダーパネルのBorder */
	private static final int ORDER_PANEL_EMPTY_BORDER_W = 0;
	/**
	 * ORDER_PANEL_EMPTY_BORDER_H pads the top and bottom of orderPanel, and
	 * ORDER_PANEL_EMPTY_BORDER_W pads its left and right sides.
	 */
	private static final int ORDER_PANEL_EMPTY_BORDER_H = 5;
	private static final int MAIN_PANEL_EMPTY_BORDER_W = 3;
	private static final int MAIN_PANEL_EMPTY_BORDER_H = 10;
	/**
	 * In the main panel's empty border, H is the top inset, B the bottom inset, and W both side
	 * insets.
	 */
	private static final int MAIN_PANEL_EMPTY_BORDER_B = 6;

	/** オーダー注文パネル全体の幅（横）を設定。　*/
	private int orderPanelWidth = 0;
	/**
	 * Set from the tab's preferred width in createOrderTabPanel and stays 0 before that; the main
	 * panel's maximum width and every child panel factory depend on it.
	 */
	private int mainPanelViewWidth = 0;

	/** パネル */
	private JPanel orderPanel;
	private JPanel mainPanel;
	private F1RichToolKit toolKit;
	private BasicCompoFactory cf;

	/** 決済注文部品 */
	private PackageCloseOrderPartsFactory copf;
	/** 建玉一覧表Set */
	private PackageClosePositionTableSet tableSet = null;

	/** オーダータイプ */
	private F1TradeMaster.OrderType2 orderType = null;
	/** 注文モード */
	private int orderMode = 0;

	/** FocusOwner */
	private JComponent focusOwner;

	/** 編集コンポーネント幅、ラベル幅 */
	private int editorWidth, childLabelWidth;
	protected int viewWidth;

	/**
	 * Preferred height of E_NOM_SIKKO, used as the common row height for spacers, labels and
	 * editors.
	 */
	private int defaultHeight = 0;

	/** 注文パネルサイズ */
	private Dimension bakWindowSize;

	/** 選択ボタンリスナー */
	private BasicOrderForm.SelectButtonListener selectBtnListener;

	/**
	* コンストラクタ
	*/
	public PackageCloseOrderPanelFactory(F1RichToolKit toolKit) {
		this.toolKit = toolKit;
		// The component factory is read once here and supplies every label, color and border color
		// used below.
		this.cf = this.toolKit.getCompoFactory();
	}

	/**
	 * 「注文」コンポーネントの作成
	 * @param orderMode
	 * @param copf
	 * @param panelWidth
	 * @return 「注文」コンポーネント
	 */
	public JComponent getOrderPanel(int orderMode, PackageCloseOrderPartsFactory copf, int panelWidth) {
		this.orderMode = orderMode;
		// The panel width is 360 minus twice panelWidth, or 404 minus twice panelWidth on macOS;
		// for example, panelWidth 10 gives 340, or 384 on macOS.
		this.copf = copf;

		// OSがMACの場合設定値が異なる
		if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
		// 注文パネルサイズ取得
			orderPanelWidth = 404 - panelWidth * 2;
		}
		else {
		// 注文パネルサイズ取得
			orderPanelWidth = 360 - panelWidth * 2;
		}

		/** 初期化 */
		initialized();

		/** オーダーパネルの配置 */
		initializeOrderPanel();

		/** パネルの配置 */
		remappingOrderLayout();

		// initialized must run first, because it sets orderType, tableSet and the row and editor
		// sizes that the layout steps read; the remap step needs mainPanel, which
		// initializeOrderPanel creates.
		return orderPanel;
	}

	/**
	 * 初期化
	 */
	private void initialized() {
		// オーダータイプ
		if (orderMode == 3) {
			// 保存されているオーダータイプを取得
			orderType = copf.L_ORDERTYPE.getValue();
		}
		else {
			// In mode 3 the saved order type from L_ORDERTYPE is used instead of the tab's current
			// selection.
			orderType = copf.E_ORDERTAB.getValue();
		}
		// The confirm sign is told the order type here and again in resetOrderType, so it always
		// matches orderType.
		copf.E_CONFIRMSIGN.setOrderType(orderType.getOrderType());

		// 選択ボタン
		final SelectableButton[] btnArray = {copf.E_PRICE1_SELECTBTN, copf.E_PIPSA1_SELECTBTN, copf.E_EXPECTPL1_SELECTBTN, copf.E_PRICE2_SELECTBTN, copf.E_PIPSA2_SELECTBTN, copf.E_EXPECTPL2_SELECTBTN};
		// One listener covers all six select buttons; close later removes it from mainPanel as a
		// mouse listener.
		selectBtnListener = new BasicOrderForm.SelectButtonListener(btnArray);

		// テーブルセット
		this.tableSet = copf.E_TABLE;

		// 注文パネルでのみ表示する定義を適用
		tableSet.setCurpair(copf.E_CURPAIR.getValue());
		((PackageClosePositionTableSet.ClosePositionCellRenderer)tableSet.getDefaultCellRenderer()).settooltip(copf.E_CURPAIR.getValue());

		// 共通部分で使用するコンポーネントの標準サイズを決定する
		defaultHeight = copf.E_NOM_SIKKO.getComponent().getPreferredSize().height;

		// 編集可能コンポーネントのサイズを決定する
		this.maxEditorWidth();

		// ラベルおよび選択ボタンの大きさの最大値を決定する
		this.maxLabelWidth();
	}

	/**
	 * 建玉テーブルに設定されているセルエディタを返す
	 * @return セルエディタ（テーブル未設定時はnull）
	 */
	public CountCellEditor getTableEditor() {
        // tableSet is only assigned during initialized, so this returns null until getOrderPanel
        // has run.
        if( tableSet != null ) {
	        return tableSet.getTableEditor();
        }
        return null;
	}

	/**
	 * 注文パネルの自己解放処理 <br>
	 */
	public void close() {
		// In mode 3 mainPanel is kept and its listener stays attached. In other modes mainPanel
		// becomes null, and a later remap or stateChanged then leaves the layout alone.
		if (orderMode != 3) {
			mainPanel.removeMouseListener(selectBtnListener);
			mainPanel.removeAll();
			mainPanel = null;
		}
	}

	/**
	 * 共通の注文パネルを作成る
	 */
	private void initializeOrderPanel() {
		// orderPanel stacks its sections top to bottom and stays transparent, so the parent's
		// background shows through.
		this.orderPanel = new JPanel();
		this.orderPanel.setOpaque(false);
		this.orderPanel.setLayout(new BoxLayout(this.orderPanel, BoxLayout.Y_AXIS));
		orderPanel.setBorder(BorderFactory.createEmptyBorder(ORDER_PANEL_EMPTY_BORDER_H, ORDER_PANEL_EMPTY_BORDER_W, ORDER_PANEL_EMPTY_BORDER_H, ORDER_PANEL_EMPTY_BORDER_W));

		JPanel etcPanel = new JPanel();
		etcPanel.setLayout(new BoxLayout(etcPanel, BoxLayout.X_AXIS));
		etcPanel.setBackground(cf.getColor("orderPanelBGColor"));
		// The boxed top row draws a one-pixel line on all four sides, with inner padding on the
		// top, left and bottom only.
		etcPanel.setBorder(BorderFactory.createCompoundBorder(
				new CustomLineBorder(1, 1, 1, 1, toolKit.getCompoFactory().getColor("borderColor")),
				BorderFactory.createEmptyBorder(3, 3, 3, 0)));

		etcPanel.add(this.createCurPairRowPanel());
		// A 3-pixel gap between the currency column and the stream box; its height keeps the row
		// at least defaultHeight tall.
		etcPanel.add(Box.createRigidArea(new Dimension(3, this.defaultHeight)));
		etcPanel.add(this.createStreamBoxPanel());
		this.orderPanel.add(etcPanel);
		// Each vertical spacer takes orderPanel's preferred width at the moment it is added, so a
		// spacer never makes the stack narrower.
		this.orderPanel.add(Box.createRigidArea(new Dimension(orderPanel.getPreferredSize().width, 3)));

		JComponent component;
		// 建玉一覧表
		component = this.createOrderPositionPanel();
		// Centered alignment in the vertical BoxLayout keeps the table, summary and tab lined up
		// on the same center line.
		component.setAlignmentX(JComponent.CENTER_ALIGNMENT);
		this.orderPanel.add(component);
		this.orderPanel.add(Box.createRigidArea(new Dimension(orderPanel.getPreferredSize().width, 2)));

		// 建玉一覧表の下に表示されるサマリ
		component = this.createOrderPositionSummaryPanel();
		component.setAlignmentX(JComponent.CENTER_ALIGNMENT);
		this.orderPanel.add(component);
		this.orderPanel.add(Box.createRigidArea(new Dimension(orderPanel.getPreferredSize().width, 5)));

		// タブ選択
		component = this.createOrderTabPanel();
		component.setAlignmentX(JComponent.CENTER_ALIGNMENT);
		this.orderPanel.add(component);

		// メインパネル作成
		this.mainPanel = new JPanel();
		this.mainPanel.setOpaque(false);
		this.mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		// The main panel's line border has no top edge (top thickness 0), so it joins the tab
		// above without a double line.
		this.mainPanel.setBorder(
				BorderFactory.createCompoundBorder(
						new CustomLineBorder(0, 1, 1, 1, cf.getColor("borderColor")),
						BorderFactory.createEmptyBorder(MAIN_PANEL_EMPTY_BORDER_H, MAIN_PANEL_EMPTY_BORDER_W, MAIN_PANEL_EMPTY_BORDER_B, MAIN_PANEL_EMPTY_BORDER_W)));
		this.mainPanel.setAlignmentX(JComponent.CENTER_ALIGNMENT);
		// createOrderTabPanel has already run above, so mainPanelViewWidth + 6 equals the tab's
		// preferred width, and the main panel can never grow wider than the tab.
		this.mainPanel.setMaximumSize(new Dimension(this.mainPanelViewWidth + 6, Short.MAX_VALUE));
		this.orderPanel.add(this.mainPanel);

		// The rectangle has its origin at 0,0 and spans the label column, the editor column and 7
		// extra pixels; with the minimum sizes of 68 and 102 it is 177 wide.
		selectBtnListener.selectedR = new Rectangle(this.childLabelWidth + this.editorWidth + 7, this.defaultHeight);
	}

	/**
	 * 注文パネルの再配置（オーダー種別が変わったとき） <br>
	 * <ul>
	 * <li>オーダー種別に応じた子パネルを配置する </li>
	 * <li>サイズが変わった場合はウィンドウを再パックする </li>
	 * </ul>
	 */
	private void remappingOrderLayout() {
		// Editors already report changes while the page is being built, before the panel exists.
		if (this.mainPanel == null) return;
		// 現在にフォーカスのあるコンポーネント
		this.focusOwner = this.getFocusedComponent(this.mainPanel);

		// メインパネル配置
		this.mainPanel.removeAll();
		// 注文パネル
		switch (this.orderType) {
		// Each case builds a new child panel from the shared parts factory and the sizes measured
		// at build time; an order type not listed here leaves the main panel empty.
		case MARKET:
			this.mainPanel.add(new PackageCloseOrderChildMarketPanelFactory(toolKit, this.copf, this.mainPanelViewWidth,
					this.defaultHeight, this.editorWidth).createPanel());
			break;
		case STOP:
			this.mainPanel.add(new PackageCloseOrderChildStopPanelFactory(toolKit, this.copf, this.mainPanelViewWidth,
					this.defaultHeight, this.editorWidth).createPanel());
			break;
		case TIME:
			this.mainPanel.add(new PackageCloseOrderChildTimePanelFactory(toolKit, this.copf, this.mainPanelViewWidth,
					this.defaultHeight, this.editorWidth).createPanel());
			break;
		case OCO:
			this.mainPanel.add(new PackageCloseOrderChildOCOPanelFactory(toolKit, this.copf, this.mainPanelViewWidth,
					this.defaultHeight, this.editorWidth).createPanel());
			break;
		}

		// Clearing the fixed preferred size lets the next getPreferredSize reflect the new child
		// panel's height, not the height from the previous layout.
		this.orderPanel.setPreferredSize(null);
		this.orderPanel.revalidate();

		// The width is pinned to orderPanelWidth while the height follows the content.
		this.orderPanel.setPreferredSize(new Dimension(this.orderPanelWidth, this.orderPanel.getPreferredSize().height));

		// フォーカスのあったコンポーネントにフォーカスを移動
		if (this.focusOwner != null) {
			// removeAll drops the focus, so the component that had it is asked to take it back;
			// this only works if that component is placed again in the new layout.
			this.focusOwner.requestFocusInWindow();
		}

		Window windowAncestor = SwingUtilities.getWindowAncestor(this.orderPanel);
		// A window is only repacked while it is visible and its preferred size differs from the
		// size recorded at the last pack, which avoids a resize on every change that keeps the
		// same size.
		if (windowAncestor != null && windowAncestor.isVisible()) {
			Dimension newSize = windowAncestor.getPreferredSize();
			if (this.bakWindowSize == null || (this.bakWindowSize != null && !this.bakWindowSize.equals(newSize))) {
				windowAncestor.setIgnoreRepaint(true);
				// Repainting is suspended during pack to limit flicker, then restored.
				windowAncestor.pack();
				windowAncestor.setIgnoreRepaint(false);
				this.bakWindowSize = newSize;
			}
		}
	}

	/**
	 * 通貨ペア行パネルを作成
	 * @return 通貨ペア行パネル
	 */
	private JComponent createCurPairRowPanel() {
		// Two stacked rows: the label with the currency-pair selector, then the E_RYOTATE and
		// E_ORDERRATE components.
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		JPanel flowPanel = new JPanel();
		flowPanel.setOpaque(false);
		flowPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		JLabel label = cf.createJLabel("通貨ペア");
		label.setOpaque(false);
		flowPanel.add(label);

		flowPanel.add(Box.createRigidArea(new Dimension(1, this.defaultHeight)));

		JComponent a_curpair = copf.E_CURPAIR.getComponent();
		// The currency-pair selector gets a fixed width of 100 while keeping its own preferred
		// height.
		a_curpair.setPreferredSize(new Dimension(100, a_curpair.getPreferredSize().height));
		flowPanel.add(a_curpair);

		JPanel flowPanel2 = new JPanel();
		flowPanel2.setOpaque(false);
		flowPanel2.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		flowPanel2.add(copf.E_RYOTATE.getComponent());

		JComponent comp = copf.E_ORDERRATE.getComponent();
		comp.setOpaque(false);
		flowPanel2.add(comp);

		panel.add(flowPanel);
		panel.add(Box.createRigidArea(new Dimension(1, 3)));
		panel.add(flowPanel2);

		return panel;
	}

	/**
	 * 注文種別タブを作成
	 * @return 注文種別タブ
	 */
	private JComponent createOrderTabPanel() {
		final JComponent a_orderTab = copf.E_ORDERTAB.getComponent();
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		panel.setOpaque(false);
		panel.add(a_orderTab);

		// Subtracting 6 here and adding 6 back in initializeOrderPanel ties the main panel width
		// to the tab; child panels receive the reduced width.
		this.mainPanelViewWidth = a_orderTab.getPreferredSize().width - 6;

		return panel;
	}

	/**
	 * 建玉一覧表パネルを作成
	 * @return 建玉一覧表パネル
	 */
	private JComponent createOrderPositionPanel() {
		// The table's cell editor is sized to the editor column width and is 5 pixels shorter than
		// the common row height.
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        // 表の編集エディタを作成
        this.tableSet.getTableEditor().getComponent().setPreferredSize(new Dimension(this.editorWidth, this.defaultHeight - 5));
        // 建玉一覧表コンポーネント
        final JComponent a_orderPosition = this.tableSet.getComponent();
		// 列幅変更時は最終列で調整する
		this.tableSet.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        //OSがMACだけ横幅が異なる
        int width =230;
		// The table is 230 wide, or 368 on macOS.
		if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
	        width = 368;
		}
		// The visible height shows at least 3 rows and at most 5: 0 to 3 rows use the 3-row
		// height, 4 or 5 use the actual count, and more than 5 use the 5-row height.
		if (this.tableSet.getRowCount() <= 3) {
			a_orderPosition.setPreferredSize(new Dimension(width, this.tableSet.getTableHeight(false, 3)));
		}
		else if (this.tableSet.getRowCount() > 5) {
			a_orderPosition.setPreferredSize(new Dimension(width, this.tableSet.getTableHeight(false, 5)));
		}
		else {
			a_orderPosition.setPreferredSize(new Dimension(width, this.tableSet.getTableHeight(false, this.tableSet.getRowCount())));
		}
		panel.add(a_orderPosition);
		return panel;
	}

	/**
	 * ポジション数、残Lot合計、決済Lot合計、平均約定価格、評価損益を表示する
	 * @return サマリパネル
	 */
	private JComponent createOrderPositionSummaryPanel() {
		// A two-row grid with five columns: a header row of titles above a row of value labels,
		// each cell wrapped in a bordered panel.
		GridBagConstraints gbc = new GridBagConstraints();
		final Color selectedColor = Color.decode("#ffffcc");

		JPanel summaryPanel = new JPanel();
		GridBagLayout lm = new GridBagLayout();
		summaryPanel.setOpaque(true);
		summaryPanel.setBackground(cf.getColor("innerBGColor"));
		summaryPanel.setLayout(lm);

		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.NONE;

		// Subtracting -2 adds 2, so a panel width of 340 gives 342; the five fractions add up to
		// 1.00.
		int width = this.orderPanelWidth - -2;
		// For 342 the columns truncate to 64, 61, 71, 78 and 64, a total of 338, because each cast
		// drops the fraction.
		int width1 = (int) (width * 0.19);
		int width2 = (int) (width * 0.18);
		int width3 = (int) (width * 0.21);
		int width4 = (int) (width * 0.23);
		int width5 = (int) (width * 0.19);

		//===========================
		// 1行目ラベル
		//===========================
		gbc.gridy = 0;

		// 選択ポジション数
		gbc.gridx = 0;
		JComponent comp = cf.createJLabel("ポジション数");
		((JLabel)comp).setHorizontalAlignment(SwingConstants.CENTER);
		comp.setPreferredSize(new Dimension(width1, this.defaultHeight - 5));
		JPanel panel = new JPanel();
		// Only the first column draws a left edge; the other cells use a left thickness of 0, so
		// neighbors share a single one-pixel line.
		panel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, cf.getColor("borderColor")));
		panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.add(comp);
		panel.setPreferredSize(new Dimension(width1, panel.getPreferredSize().height));
		panel.setOpaque(false);
		panel.setForeground(cf.getColor("labelFG"));
		lm.setConstraints(panel, gbc);
		summaryPanel.add(panel);

		// 残Lot合計
		gbc.gridx++;
		comp = cf.createJLabel("残Lot合計");
		((JLabel)comp).setHorizontalAlignment(SwingConstants.CENTER);
		comp.setPreferredSize(new Dimension(width2, this.defaultHeight - 5));
		panel = new JPanel();
		panel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, cf.getColor("borderColor")));
		panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.add(comp);
		panel.setPreferredSize(new Dimension(width2, panel.getPreferredSize().height));
		panel.setOpaque(false);
		panel.setForeground(cf.getColor("labelFG"));
		lm.setConstraints(panel, gbc);
		summaryPanel.add(panel);

		// 選択決済数量合計
		gbc.gridx++;
		comp = cf.createJLabel("決済Lot合計");
		((JLabel)comp).setHorizontalAlignment(SwingConstants.CENTER);
		comp.setPreferredSize(new Dimension(width3, this.defaultHeight - 5));
		panel = new JPanel();
		panel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, cf.getColor("borderColor")));
		panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.add(comp);
		panel.setPreferredSize(new Dimension(width3, panel.getPreferredSize().height));
		panel.setOpaque(false);
		panel.setForeground(cf.getColor("labelFG"));
		lm.setConstraints(panel, gbc);
		summaryPanel.add(panel);

		// 選択建平均レート
		gbc.gridx++;
		comp = cf.createJLabel("平均約定価格");
		((JLabel)comp).setHorizontalAlignment(SwingConstants.CENTER);
		comp.setPreferredSize(new Dimension(width4, this.defaultHeight - 5));
		panel = new JPanel();
		panel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, cf.getColor("borderColor")));
		panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.add(comp);
		panel.setPreferredSize(new Dimension(width4, panel.getPreferredSize().height));
		panel.setOpaque(false);
		panel.setForeground(cf.getColor("labelFG"));
		lm.setConstraints(panel, gbc);
		summaryPanel.add(panel);

		// 評価損益
		gbc.gridx++;
		comp = cf.createJLabel("評価損益");
		((JLabel)comp).setHorizontalAlignment(SwingConstants.CENTER);
		comp.setPreferredSize(new Dimension(width5, this.defaultHeight - 5));
		panel = new JPanel();
		panel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, cf.getColor("borderColor")));
		panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.add(comp);
		panel.setPreferredSize(new Dimension(width5, panel.getPreferredSize().height));
		panel.setOpaque(false);
		panel.setForeground(cf.getColor("labelFG"));
		lm.setConstraints(panel, gbc);
		summaryPanel.add(panel);

		//===========================
		// 2行目データ
		//===========================
		gbc.gridy = 1;

		// 選択ポジション数
		comp = copf.L_SELECTED_COUNT.getComponent();
		((JLabel)comp).setHorizontalAlignment(SwingConstants.CENTER);
		// The first value label is 2 pixels narrower than its cell because that cell has both left
		// and right border lines.
		comp.setPreferredSize(new Dimension(width1 - 2, this.defaultHeight));
		comp.setOpaque(true);
		comp.setBackground(selectedColor);
		comp.setForeground(cf.getColor("orderLabelFG"));

		gbc.gridx = 0;
		panel = new JPanel();
		// Value cells have no top edge, so the header row's bottom line is not doubled.
		panel.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, cf.getColor("borderColor")));
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
		panel.add(comp);
		panel.setPreferredSize(new Dimension(width1, panel.getPreferredSize().height));
		panel.setOpaque(false);
		panel.setForeground(cf.getColor("labelFG"));
		lm.setConstraints(panel, gbc);
		summaryPanel.add(panel);

		// 残Lot合計
		gbc.gridx++;
		comp = copf.L_SELECTED_POSITIONCOUNT.getComponent();
		((JLabel)comp).setHorizontalAlignment(SwingConstants.CENTER);
		// The other value labels are 1 pixel narrower, because their cells only draw a right
		// border line.
		comp.setPreferredSize(new Dimension(width2 - 1, this.defaultHeight));
		comp.setOpaque(true);
		comp.setBackground(selectedColor);
		comp.setForeground(cf.getColor("orderLabelFG"));

		panel = new JPanel();
		panel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, cf.getColor("borderColor")));
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
		panel.add(comp);
		panel.setPreferredSize(new Dimension(width2, panel.getPreferredSize().height));
		panel.setOpaque(false);
		panel.setForeground(cf.getColor("labelFG"));
		lm.setConstraints(panel, gbc);
		summaryPanel.add(panel);
		// 選択決済数量合計
		gbc.gridx++;
		comp = copf.L_SELECTED_CLOSECOUNT.getComponent();
		((JLabel)comp).setHorizontalAlignment(SwingConstants.CENTER);
		comp.setPreferredSize(new Dimension(width3 - 1, this.defaultHeight));
		comp.setOpaque(true);
		comp.setBackground(selectedColor);
		comp.setForeground(cf.getColor("orderLabelFG"));

		panel = new JPanel();
		panel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, cf.getColor("borderColor")));
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
		panel.add(comp);
		panel.setPreferredSize(new Dimension(width3, panel.getPreferredSize().height));
		panel.setOpaque(false);
		panel.setForeground(cf.getColor("labelFG"));
		lm.setConstraints(panel, gbc);
		summaryPanel.add(panel);

		// 選択建平均レート
		gbc.gridx++;
		comp = copf.L_SELECTED_BUILDPRICE.getComponent();
		((JLabel)comp).setHorizontalAlignment(SwingConstants.CENTER);
		comp.setPreferredSize(new Dimension(width4 - 1, this.defaultHeight));
		comp.setOpaque(true);
		comp.setBackground(selectedColor);
		comp.setForeground(cf.getColor("orderLabelFG"));
		panel = new JPanel();
		panel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, cf.getColor("borderColor")));
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
		panel.add(comp);
		panel.setPreferredSize(new Dimension(width4, panel.getPreferredSize().height));
		panel.setOpaque(false);
		panel.setForeground(cf.getColor("labelFG"));
		lm.setConstraints(panel, gbc);
		summaryPanel.add(panel);

		// 評価損益
		gbc.gridx++;
		comp = copf.L_SELECTED_PROFIT.getComponent();
		((JLabel)comp).setHorizontalAlignment(SwingConstants.CENTER);
		comp.setPreferredSize(new Dimension(width5 - 1, this.defaultHeight));
		comp.setOpaque(true);
		comp.setBackground(selectedColor);
		comp.setForeground(cf.getColor("orderLabelFG"));
		panel = new JPanel();
		panel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, cf.getColor("borderColor")));
		panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
		panel.add(comp);
		panel.setPreferredSize(new Dimension(width5, panel.getPreferredSize().height));
		panel.setOpaque(false);
		panel.setForeground(cf.getColor("labelFG"));
		lm.setConstraints(panel, gbc);
		summaryPanel.add(panel);

		return summaryPanel;
	}

	/**
	 * ストリーミングボックスパネルを作成
	 * @return ストリーミングボックスパネル
	 */
	private JPanel createStreamBoxPanel() {
		// The stream box fills the center of a BorderLayout, so it takes all the space the row
		// gives this panel.
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setOpaque(false);
		panel.add(copf.E_STREAMBOX.getComponent());
		return panel;
	}

	/**
	 * 発注確認サインを並べた横並びボックスを生成します。<br>
	 * GUIにリスナ等は一切追加しません。
	 * @return 発注確認コンポーネント
	 */
	public JComponent createCheckPanelComponent() {
		Box line = Box.createHorizontalBox();
		line.setAlignmentX(Component.LEFT_ALIGNMENT);

		// A 9-pixel indent before the confirm sign.
		line.add(Box.createHorizontalStrut(9));
		line.add(this.copf.E_CONFIRMSIGN.getComponent());

		return line;
	}

	/**
	 * フォーカスのあるコンポーネントを探す
	 * @param component
	 * @return フォーカスのあるコンポーネント（無い場合はnull）
	 */
	private JComponent getFocusedComponent(JComponent component) {
		// The search is depth-first and returns the first focus owner found; null input or no
		// focused descendant gives null, and non-JComponent children are skipped.
		if (component != null) {
			if (component.isFocusOwner()) {
				return component;
			}

			for (Component child : component.getComponents()) {
				if (child instanceof JComponent) {
					JComponent comp = this.getFocusedComponent((JComponent)child);
					if (comp != null) {
						return comp;
					}
				}
			}
		}
		return null;
	}

	/***********************************************************
	 * ここよりイベントハンドラ
	 ***********************************************************/
	/** イベントハンドラ */
	public void stateChanged(ChangeEvent e) {
		// Any event from the listed sources rebuilds the main panel first, so that a select-button
		// event can then focus an editor in the new layout; the focus request made afterwards
		// replaces the focus restored by the remap.
		Object eo = e.getSource();
		
		/** OESelector、有効期限エディタ、選択ボタンのリスナ */
		if (eo instanceof OESelector || 
			eo instanceof ExpDateEditor || 
			eo instanceof SelectableButton || 	// 選択ボタン
			/** ExecSign、TermTypeのリスナ */
			((TradeEditor)eo).getValue() instanceof F1TradeMaster.ExecSign ||
			((TradeEditor)eo).getValue() instanceof F1TradeMaster.TermType ) {
			

			// ----- パネル領域の再設定を実行する
			remappingOrderLayout();

			// ----- 選択ボタンからのイベントの場合の特別処理を行う
			if (eo instanceof SelectableButton) {
				// First-row select buttons move focus to the NOM editor in MARKET, STOP and TIME,
				// and to the OCOA editor in OCO.
				if (eo == copf.E_PRICE1_SELECTBTN) {
					switch (this.orderType) {
					case MARKET:
					case STOP:
					case TIME:
						this.copf.E_NOM_PRICE.getComponent().requestFocusInWindow();
						break;
					case OCO:
						this.copf.E_OCOA_PRICE.getComponent().requestFocusInWindow();
						break;
					}

				}
				else if (eo == copf.E_PIPSA1_SELECTBTN) {
					switch (this.orderType) {
					case MARKET:
					case STOP:
					case TIME:
						this.copf.E_NOM_PIPSA.getComponent().requestFocusInWindow();
						break;
					case OCO:
						this.copf.E_OCOA_PIPSA.getComponent().requestFocusInWindow();
						break;
					}

				}
				else if (eo == copf.E_EXPECTPL1_SELECTBTN) {
					switch (this.orderType) {
					case MARKET:
					case STOP:
					case TIME:
						this.copf.E_NOM_EXPECTPL.getComponent().requestFocusInWindow();
						break;
					case OCO:
						this.copf.E_OCOA_EXPECTPL.getComponent().requestFocusInWindow();
						break;
					}
				}
				else if (eo == copf.E_PRICE2_SELECTBTN) {
					// Second-row buttons always target the OCOB editors, whatever the current
					// order type.
					this.copf.E_OCOB_PRICE.getComponent().requestFocusInWindow();
				}
				else if (eo == copf.E_PIPSA2_SELECTBTN) {
					this.copf.E_OCOB_PIPSA.getComponent().requestFocusInWindow();
				}
				else if (eo == copf.E_EXPECTPL2_SELECTBTN) {
					this.copf.E_OCOB_EXPECTPL.getComponent().requestFocusInWindow();
				}
			}
		}
	}

	/**
	 * オーダータイプを再設定します。（オーダータイプが変更になった場合、再取得を行う）
	 */
	public void resetOrderType() {
		// Reads the tab's current selection to compare it with the stored order type.
		final F1TradeMaster.OrderType2 nowOrderType = this.copf.E_ORDERTAB.getValue();

		// Nothing is rebuilt when the tab still holds the stored order type, so repeated calls
		// with no change cost nothing.
		if (!this.orderType.equals(nowOrderType)) {
			this.orderType = nowOrderType;

			this.copf.E_CONFIRMSIGN.setOrderType(this.orderType.getOrderType());
			
			remappingOrderLayout();
		}
	}

	/**
	 * 編集中のテーブルセルの編集を確定する
	 */
	public void stopCellEditing() {
		// Commits an edit that is still in progress in the position table; when no cell is being
		// edited, getCellEditor returns null and nothing happens.
		final TableCellEditor editor = tableSet.getTable().getCellEditor();
		if (editor != null) {
			editor.stopCellEditing();
		}
	}

	/***********************************************************
	 * サイズ計算
	 ***********************************************************/
	/**
	 * @param maxWidth 現在の最大幅
	 * @param component 比較するコンポーネント
	 * @return 大きい方の幅
	 */
	protected int maxWidth(int maxWidth, JComponent component) {
		// For example, a current maximum of 102 and a component whose preferred width is 120 give
		// 120.
		return Math.max(maxWidth, component.getPreferredSize().width);
	}

	/**
	 * 編集可能コンポーネントの最大サイズを決定し保持します
	 */
	protected void maxEditorWidth() {
		// 編集コンポーネントの幅の最大値を求める
		int editWidth = 102;

		// The editor column is at least 102 wide and grows to the wider of the expiry-date and
		// E_NOM_SIKKO editors.
		editWidth = this.maxWidth(editWidth, this.copf.E_EXPDATE.getComponent());
		editWidth = this.maxWidth(editWidth, this.copf.E_NOM_SIKKO.getComponent());

		this.editorWidth = editWidth;
	}

	/**
	 * 決済注文のラベルと選択ボタンを見て、サイズを決定します
	 */
	protected void maxLabelWidth() {
		// ラベル幅の最大値を求める
		int defaultLabelWidth = 68;
		int labelMax = defaultLabelWidth;

		// Each label text is measured by building a throwaway label, so the label column fits the
		// widest text, with 68 as the minimum.
		for (String name : this.ORDERLABELS) {
			JComponent component = this.cf.createJLabel(name);
			labelMax = Math.max(labelMax, component.getPreferredSize().width);
		}

		// The first-row select buttons share the label column, so the column is widened to fit the
		// widest of them.
		labelMax = this.maxWidth(labelMax, this.copf.E_PRICE1_SELECTBTN.getComponent());
		labelMax = this.maxWidth(labelMax, this.copf.E_EXPECTPL1_SELECTBTN.getComponent());
		labelMax = this.maxWidth(labelMax, this.copf.E_PIPSA1_SELECTBTN.getComponent());

		this.childLabelWidth = labelMax;
	}

	/**
	 * リスナ処理。<br>
	 *
	 * @param e
	 */
	public void actionPerformed(ActionEvent e) {
		// Any action event rebuilds the main panel; before mainPanel exists or after close in
		// modes other than 3, the remap returns without doing anything.
		this.remappingOrderLayout();
	}
}
