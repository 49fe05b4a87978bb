/*
 * Shows the order list as a table page inside a multi-window frame. Its toolbar cancels or changes
 * selected orders, and its combos filter by currency pair, order sign, trade sign and execution
 * condition. Either constructor builds the table over the toolkit's order DB and restores columns,
 * sort and filters from a FukugenParam; createFukugenParam writes the same keys back for the next
 * restore. Table selection and filter changes flow into tableSelected, which uses getButtonState
 * to enable the buttons, and toolbar or popup commands arrive in actionPerformed. Order DB record
 * events rebuild the currency-pair combo on the event thread, and in position-link mode
 * setPositionFilter narrows the list to given positions.
 */
package jp.co.renrinia.forex1.rich.tradeinfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.ZMenu;
import jp.co.renrinia.forex1.basic.swing.ZToolBar;
import jp.co.renrinia.forex1.basic.table.TableColumnInfo;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.swing.CPExecSign;
import jp.co.renrinia.forex1.rich.swing.CPSelector2;
import jp.co.renrinia.forex1.rich.swing.CPTradeSign;
import jp.co.renrinia.forex1.rich.swing.OrderSignEditor;
import jp.co.renrinia.forex1.rich.swing.ToolBarArrowButton;
import jp.co.renrinia.forex1.rich.table.OrderTableModel;
import jp.co.renrinia.forex1.rich.table.OrderTableSet;
import jp.co.renrinia.forex1.rich.table.TableColumnMaster;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.table.TradeTableSelectionEvent;
import jp.co.renrinia.forex1.rich.table.TradeTableSelectionListener;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.DoneSign;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.ExecSign;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.OrderSign;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.OrderState;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.TradeSign;
import jp.co.renrinia.forex1.rich.trade.ProblemMonitor;
import jp.co.renrinia.forex1.rich.trade.ProblemStatusListener;
import jp.co.renrinia.forex1.rich.trade.RecordListListener;
import jp.co.renrinia.forex1.rich.trade.STOrderRecord;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;
import jp.co.renrinia.mdi.FrameContents;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.mdi.WindowHandle;

/**
 * 単独注文ページ。
 * 
 */
public class SoloOrderPage extends JPanel implements FrameContents, ActionListener, TradeTableSelectionListener, RecordListListener<STOrderRecord>, ProblemStatusListener,
		ChangeListener {

	/**
	 * Source of the order DB, position DB, component factory, menu manager and order form service
	 * used throughout the page.
	 */
	private final F1RichToolKit toolKit;

	/**
	 * Model behind tableSet; every filter and the restored sort are applied to it.
	 */
	private final OrderTableModel tableModel;

	private final OrderTableSet tableSet;

	/**
	 * Overlaid on the table in the layered pane; it starts hidden and problemSettled hides it
	 * again.
	 */
	private final JLabel messageLabel;

	/**
	 * 注文キャンセルボタン
	 */
	private final ToolBarArrowButton arrowCancelBtn;

	/**
	 * 注文変更ボタン
	 */
	private final AbstractButton changeBtn;

	/**
	 * ポジションに従ってフィルタを変更することを保持
	 */
	private boolean isPositionLinkMode = false;

	/**
	 * 通貨ペア選択コンボ
	 */
	private final CPSelector2 cpSelector;

	/**
	 * 注文種別選択
	 */
	private final OrderSignEditor orderSignEditor;

	/**
	 * 売買区分選択
	 */
	private final CPTradeSign cpTradeSign;

	/**
	 * 執行条件選択
	 */
	private final CPExecSign cpExecSign;

	/**
	 * 初期フィルタの通貨ペア
	 */
	private STCurPair fukugenCurPair = null;

	/** 空のポジションレコード */
	private final STPositionInfo[] emptyFilter = new STPositionInfo[0];

	/**
	 * @param kernel
	 *            カーネル
	 * @param isPositionLinkMode
	 *            ポジションに連動させる場合はtrue、させない場合はfalse
	 */
	protected SoloOrderPage(F1RichToolKit kernel, boolean isPositionLinkMode, FukugenParam fparam) {
		this.toolKit = kernel;
		// Link mode decides whether the filter widgets go on the toolbar and whether
		// setPositionFilter passes positions through to the model.
		this.isPositionLinkMode = isPositionLinkMode;
		TableManager tableManager = kernel.getTableManager();
		BasicCompoFactory cf = this.toolKit.getCompoFactory();

		// Both constructors name the table set "Order"; they differ in the page name set later,
		// which is the key dispose stores columns under.
		tableSet = (OrderTableSet) tableManager.createZTableSet("Order", new OrderTableModel(
			kernel.getOrderDB(), kernel.getKaikeiCenter()));

		tableModel = (OrderTableModel) tableSet.getModel();

		// フィルタ復元用の通貨ペアコードを取得
		String initComdtyCode = fparam != null ? (String) fparam.get("filterCurpair") : null;

		// 初期フィルタ通貨ペア
		fukugenCurPair = toolKit.getCurrencyMaster().getCurrencyPair(initComdtyCode);
		// 通貨ペアセレクタ
		cpSelector = cf.createCurrencyPairEditor2("", fukugenCurPair, "OrderPage.CPSelector");
		// The selector is created with the restored pair preselected, but the model's pair filter
		// is not set here; recordInitialize applies fukugenCurPair once orders are loaded.
		cpSelector.addChangeListener(this);

		// レコードリスナの登録
		kernel.getOrderDB().addRecordListListener(this);

		// 復元パラメータ取得
		TableColumnMaster tcm = kernel.getTableColumnMaster();
		// These defaults mean nothing is restored: null column and table info go to the load
		// methods, and an empty sort column or a status of 0 skips setSort.
		String column = null;
		String tableSetting = null;
		String sortColumn = "";
		int sortStatus = 0;

		if (fparam != null) {
			column = (String) fparam.get("column");
			tableSetting = (String) fparam.get("tableSetting");
			sortColumn = (String) fparam.get("sortColumn", "");
			sortStatus = (Integer) fparam.get("sortStatus", 0);
		}

		// カラム情報復元（指定された情報が無ければユーザ設定を適用↓）
		if (column == null && tableSetting == null && tcm != null && tcm.getOrderViewList() != null && tcm.getOrderViewList().size() != 0) {
			// ユーザーカラム選択設定を復元する
			// 注文一覧
			List orderViewList = tcm.getOrderViewList();
			// The user's saved order-list column choice applies only when neither column nor table
			// settings were restored, so a restored column string wins over it.
			tableSet.getModel().setViewColumnCodes((String[]) orderViewList.toArray(new String[orderViewList.size()]));
		}
		// "OrderTable" is the page name dispose uses when it stores the view column codes.
		tableSet.setCallPageName("OrderTable");
		tableSet.loadColumnInformation(column);
		tableSet.loadTableSetInfo(tableSetting);

		// テーブルソート
		if (!"".equals(sortColumn) && 0 != sortStatus) {
			// Both parts must be present; for example a saved column with status 0 leaves the
			// table unsorted.
			tableModel.setSort(sortColumn, sortStatus);
		}

		// 注文レコードオペレーションテーブルのリスナ
		tableSet.addTradeTableSelectionListener(this);

		ZToolBar bar = cf.createZToolBar();
		bar.setFocusable(false);

		// 注文キャンセル
		arrowCancelBtn = cf.createToolBarArrowButton("TradePage.OrderCancel", "TradePage.OrderCancel.Menu", this);
		// Both buttons start disabled until a selection passes getButtonState; the arrow part
		// stays enabled so the view-wide cancel popup can always be opened.
		arrowCancelBtn.setEnabled(false);
		arrowCancelBtn.setArrowButtonEnabled(true);

		// 注文変更
		changeBtn = this.createButton("TradePage.OrderChange");
		changeBtn.setEnabled(false);

		// 注文種別選択
		String initOrderSignCode = fparam != null ? (String) fparam.get("filterOrderSign") : null;

		OrderSign os = null;
		// Any exception from valueOf leaves os null, so an absent or unknown code means no
		// order-sign filter instead of a failed constructor.
		try {
			os = OrderSign.valueOf(initOrderSignCode);
		} catch (Exception e) {
			os = null;
		}

		orderSignEditor = cf.createOrderSignEditor(os);
		// The editor and the model get the same initial order sign, so the shown filter matches
		// the table.
		tableModel.setOrderSignFilter(os);
		orderSignEditor.addChangeListener(this);

		// 売買区分選択
		String initTradeSignCode = fparam != null ? (String) fparam.get("filterTradeSign") : null;

		cpTradeSign = cf.createCPTradeSign("OrderPage.CPTradeSign");
		// The trade sign filter, like the exec sign filter below, is set only when a code was
		// restored; otherwise widget and model keep their defaults.
		if (initTradeSignCode != null) {
			TradeSign ts = TradeSign.getTradeSignFromCode(initTradeSignCode);
			cpTradeSign.setValue(ts);
			tableModel.setTradeSignFilter(ts);
		}

		// Listeners are added after the initial setValue calls, so restoring values does not run
		// stateChanged on this page.
		cpTradeSign.addChangeListener(this);

		// 執行条件選択
		String initExecSignCode = fparam != null ? (String) fparam.get("filterCPExecSign") : null;

		cpExecSign = cf.createCPExecSign("OrderPage.CPExecSign");
		if (initExecSignCode != null) {
			ExecSign es = ExecSign.getExecSignFromCode(initExecSignCode);
			cpExecSign.setValue(es);
			tableModel.setExecSignFilter(es);
		}

		cpExecSign.addChangeListener(this);

		// ツールバー設定
		bar.add(arrowCancelBtn);
		bar.add(changeBtn);
		// In link mode the filter widgets stay off the toolbar, though their listeners are still
		// registered and createFukugenParam still reads them.
		if (!this.isPositionLinkMode) {
			bar.add(cpSelector.getComponent());
			bar.add(orderSignEditor.getComponent());
			bar.add(cpTradeSign.getComponent());
			bar.add(cpExecSign.getComponent());
		}

		// 注文タブ コンポーネント表示
		// レイアウトマネージャ設定

		// メッセージラベル
		messageLabel = createTroubleMessageLabel();
		messageLabel.setVisible(false);
		// OverlayLayout stacks the table and the message label in the same area, with the label on
		// the higher layer so it is drawn over the table.
		JLayeredPane pane = new JLayeredPane();
		pane.setLayout(new OverlayLayout(pane));
		pane.add(tableSet.getComponent(), new Integer(0));
		pane.add(messageLabel, new Integer(1));

		// Toolbar goes north and the layered pane fills the center, with 3-pixel gaps.
		setLayout(new BorderLayout(3, 3));

		this.setOpaque(false);
		add(pane, BorderLayout.CENTER);
		add(bar, BorderLayout.NORTH);

		// テーブル選択リスナを登録して選択解除で注文ボタンを不活性化する
		tableSet.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Only a settled, empty selection disables the buttons here; non-empty selections
				// are handled by tableSelected through the trade table listener.
				if (!e.getValueIsAdjusting() && tableSet.getTable().getSelectedRows().length == 0) {
					if (changeBtn.isEnabled()) {
						changeBtn.setEnabled(false);
					}
					if (isSelectCancelButtonEnabled()) {
						setSelectCancelButtonEnabled(false);
					}
				}
			}
		});
		// 設定されるサイズはプロパティで定義する
		setPreferredSize(new Dimension(((Integer) toolKit.getPropertyDB().getProperty("Order.def.width", Integer
			.valueOf(600))).intValue(), ((Integer) toolKit.getPropertyDB().getProperty("Order.def.height",
			Integer.valueOf(300))).intValue()));

		// 注文一覧ポップアップメニュー設定
		tableSet.createTablePopupMenu("OrderPage.RClick.Menu", this);
		// テーブルヘッダーポップアップの構築
		tableSet.createTableHeaderPopupMenu("SoloOrderPage.Header.RClick.Menu", this);

	}

	/**
	 * @param kernel
	 *            カーネル
	 * @param isPositionLinkMode
	 *            ポジションに連動させる場合はtrue、させない場合はfalse
	 */
	protected SoloOrderPage(F1RichToolKit kernel, boolean isPositionLinkMode, FukugenParam fparam, String dummy) {
		// Variant for the position-order list: it restores columns from the position-order view
		// list under the page name "PosOrderTable", restores only the currency pair into the
		// selector, and leaves the order, trade and exec sign widgets at their defaults.
		this.toolKit = kernel;
		this.isPositionLinkMode = isPositionLinkMode;

		TableManager tableManager = kernel.getTableManager();
		BasicCompoFactory cf = this.toolKit.getCompoFactory();

		// レコードリスナの登録
		kernel.getOrderDB().addRecordListListener(this);

		// 復元パラメータ取得
		TableColumnMaster tcm = kernel.getTableColumnMaster();
		tableSet = (OrderTableSet) tableManager.createZTableSet("Order", new OrderTableModel(
			kernel.getOrderDB(), kernel.getKaikeiCenter()));

		String column = null;
		String tableSetting = null;
		String sortColumn = "";
		int sortStatus = 0;

		if (fparam != null) {
			column = (String) fparam.get("column");
			tableSetting = (String) fparam.get("tableSetting");
			sortColumn = (String) fparam.get("sortColumn", "");
			sortStatus = (Integer) fparam.get("sortStatus", 0);
		}

		// カラム情報復元（指定された情報が無ければユーザ設定を適用↓）
		if (column == null && tableSetting == null && tcm != null && tcm.getPosOrderViewList() != null && tcm.getPosOrderViewList().size() != 0) {
			// ユーザーカラム選択設定を復元する
			// ポジション注文一覧
			List posOrderViewList = tcm.getPosOrderViewList();
			// Restored column or table settings take precedence over the user's position-order
			// column choice.
			tableSet.getModel()
				.setViewColumnCodes((String[]) posOrderViewList.toArray(new String[posOrderViewList.size()]));
		}
		// "PosOrderTable" keeps this list's saved columns apart from the plain order list's.
		tableSet.setCallPageName("PosOrderTable");
		tableSet.loadColumnInformation(column);
		tableSet.loadTableSetInfo(tableSetting);

		// The sort step below needs tableModel, so it is assigned before it.
		tableModel = (OrderTableModel) tableSet.getModel();

		// テーブルソート
		if (!"".equals(sortColumn) && 0 != sortStatus) {
			tableModel.setSort(sortColumn, sortStatus);
		}

		// 注文レコードオペレーションテーブルのリスナ
		tableSet.addTradeTableSelectionListener(this);

		ZToolBar bar = cf.createZToolBar();
		bar.setFocusable(false);

		// 注文キャンセル
		arrowCancelBtn = cf.createToolBarArrowButton("TradePage.OrderCancel", "TradePage.OrderCancel.Menu", this);
		arrowCancelBtn.setEnabled(false);
		arrowCancelBtn.setArrowButtonEnabled(true);

		changeBtn = this.createButton("TradePage.OrderChange");
		changeBtn.setEnabled(false);

		// 通貨ペア選択
		String initComdtyCode = fparam != null ? (String) fparam.get("filterCurpair") : null;
		// fukugenCurPair stays null in this constructor, so recordInitialize takes the
		// invokeClearSelection path and the model's pair filter is not set from this restored
		// pair.
		cpSelector = cf.createCurrencyPairEditor2("", kernel.getCurrencyMaster().getCurrencyPair(initComdtyCode),
			"OrderPage.CPSelector");
		cpSelector.addChangeListener(this);

		// 注文種別選択
		orderSignEditor = cf.createOrderSignEditor(null);
		// No order sign is preselected, and none of the sign filters are read from fparam here.
		orderSignEditor.addChangeListener(this);

		// 売買区分選択
		cpTradeSign = cf.createCPTradeSign("OrderPage.CPTradeSign");
		cpTradeSign.addChangeListener(this);

		// 執行条件選択
		cpExecSign = cf.createCPExecSign("OrderPage.CPExecSign");
		cpExecSign.addChangeListener(this);

		// ツールバー設定
		bar.add(arrowCancelBtn);
		bar.add(changeBtn);
		// Same toolbar rule as the other constructor: filter widgets only appear outside link
		// mode.
		if (!this.isPositionLinkMode) {
			bar.add(cpSelector.getComponent());
			bar.add(orderSignEditor.getComponent());
			bar.add(cpTradeSign.getComponent());
			bar.add(cpExecSign.getComponent());
		}

		// 注文タブ コンポーネント表示
		// レイアウトマネージャ設定

		// メッセージラベル
		messageLabel = createTroubleMessageLabel();
		messageLabel.setVisible(false);
		JLayeredPane pane = new JLayeredPane();
		pane.setLayout(new OverlayLayout(pane));
		pane.add(tableSet.getComponent(), new Integer(0));
		pane.add(messageLabel, new Integer(1));

		setLayout(new BorderLayout(3, 3));
		this.setOpaque(false);
		add(pane, BorderLayout.CENTER);
		add(bar, BorderLayout.NORTH);

		// テーブル選択リスナを登録して選択解除で注文ボタンを不活性化する
		tableSet.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Only a settled, empty selection disables the buttons; other selections go
				// through tableSelected.
				if (!e.getValueIsAdjusting() && tableSet.getTable().getSelectedRows().length == 0) {
					if (changeBtn.isEnabled()) {
						changeBtn.setEnabled(false);
					}
					if (isSelectCancelButtonEnabled()) {
						setSelectCancelButtonEnabled(false);
					}
				}
			}
		});
		// 設定されるサイズはプロパティで定義する
		setPreferredSize(new Dimension(((Integer) toolKit.getPropertyDB().getProperty("Order.def.width", Integer
			.valueOf(600))).intValue(), ((Integer) toolKit.getPropertyDB().getProperty("Order.def.height",
			Integer.valueOf(300))).intValue()));

		// 注文一覧ポップアップメニュー設定
		tableSet.createTablePopupMenu("OrderPage.RClick.Menu", this);
		// テーブルヘッダーポップアップの構築
		tableSet.createTableHeaderPopupMenu("SoloOrderPage.Header.RClick.Menu", this);

	}

	/**
	 * Writes the keys both constructors read, storing codes rather than objects; an empty widget
	 * is stored as null.
	 */
	public FukugenParam createFukugenParam() {
		FukugenParam fparam = new FukugenParam();

		STCurPair cp = cpSelector.getValue();
		fparam.put("filterCurpair", cp != null ? cp.getCommodityCode() : null);

		OrderSign os = this.orderSignEditor.getValue();
		fparam.put("filterOrderSign", os != null ? os.getCode() : null);

		TradeSign ts = this.cpTradeSign.getValue();
		fparam.put("filterTradeSign", ts != null ? ts.getCode() : null);

		ExecSign es = this.cpExecSign.getValue();
		fparam.put("filterCPExecSign", es != null ? es.getCode() : null);

		fparam.put("column", tableSet.saveColumnInformation());
		fparam.put("tableSetting", tableSet.saveTableSetInfo());
		// Sort is saved only when the sorted column's info marks it as saveable; with no column
		// info nothing is written, and a later restore falls back to an empty column and status 0,
		// which skips setSort.
		String sortColumn = tableModel.getSortInfo().getSortColumn();
		TableColumnInfo tableColumnInfo = tableModel.getColumnInfo(sortColumn);
		if (tableColumnInfo != null && tableColumnInfo.isSaveSort()) {
			fparam.put("sortColumn", tableModel.getSortInfo().getSortColumn());
			fparam.put("sortStatus", tableModel.getSortInfo().getSortStatus());
		}

		return fparam;
	}

	/**
	 * ボタンと対応するアクションを作成する
	 * 
	 * @param code
	 *            アクションコード
	 */
	private AbstractButton createButton(String code) {
		// The button takes its action from the menu manager by code, and the page is registered as
		// that action's listener so its command reaches actionPerformed.
		AbstractButton button = toolKit.getCompoFactory().createButton(this, "ToolBarButton");
		RelayAction act = toolKit.getMenuManager().createAction(code);
		button.setAction(act);
		act.addActionListener(this);
		return button;
	}

	/**
	 * 選択時、レコード種類に応じて注文変更ボタンの活性・非活性を操作する。
	 * 
	 * @see jp.co.renrinia.forex1.rich.table.TradeTableSelectionListener#tableSelected(jp.co.renrinia.forex1.rich.table.TradeTableSelectionEvent)
	 */
	public void tableSelected(TradeTableSelectionEvent event) {
		STOrderRecord[] recs = tableSet.getSelectedOrderRecords();

		// Both buttons are reset first, so an empty selection, or a null event after a filter
		// change has cleared the selection, leaves them disabled.
		changeBtn.setEnabled(false);
		setSelectCancelButtonEnabled(false);

		if (recs.length == 0) {
			return;
		}

		boolean enabled = getButtonState(recs);
		// Change needs exactly one record while cancel accepts several; for example two selected
		// records that pass getButtonState enable cancel but not change.
		changeBtn.setEnabled(recs.length == 1 && enabled);
		setSelectCancelButtonEnabled(enabled);

		// 右クリック時はポップアップメニューを表示する
		if (event != null && event.getEventOccurredClickType() == 3) {
			// Null events, as passed by stateChanged and the record callbacks, never reach this
			// popup branch.
			ZMenu pop = tableSet.getPopupMenu();
			if (pop == null) {
				return;
			}
			// Popup items mirror the toolbar state just computed above.
			pop.getItem("TradePage.OrderCancel").setEnabled(isSelectCancelButtonEnabled());
			pop.getItem("TradePage.OrderChange").setEnabled(changeBtn.isEnabled());

			// The popup is placed at the mouse position within the window ancestor and is skipped
			// when getMousePosition returns null because the pointer is outside that window.
			Component root = SwingUtilities.getWindowAncestor(this);
			if (root.getMousePosition() != null) {
				pop.showPopup(root, root.getMousePosition());
			}
		}

	}

	/**
	 * 選択キャンセルボタン（矢印の無い方のボタン）の活性非活性を制御します。
	 * 
	 * @param enabled
	 *            活性ならtrue
	 */
	public void setSelectCancelButtonEnabled(boolean enabled) {
		// The main button and the select-cancel menu item are switched together, which is the pair
		// isSelectCancelButtonEnabled checks.
		this.arrowCancelBtn.setMainButtonEnabled(enabled);
		this.arrowCancelBtn.setItemButtonEnabled(enabled, "OrderCancel.SelectOrderCancel");
	}

	/**
	 * 選択キャンセルボタン（矢印の無い方のボタン）の活性状態を取得します。
	 * 
	 * @return 活性ならtrue
	 */
	public boolean isSelectCancelButtonEnabled() {
		// True only when both the main button and the select-cancel item are enabled.
		return this.arrowCancelBtn.isMainButtonEnabled()
				&& this.arrowCancelBtn.isItemButtonEnabled("OrderCancel.SelectOrderCancel");
	}

	/**
	 * 指定レコードに対するボタンの活性状態を判定する。
	 * 
	 * @param recs
	 *            対象レコード
	 * @return 活性ならtrue
	 */
	public boolean getButtonState(STOrderRecord[] recs) {
		// enabled starts true and is cleared by any record that is not CP00, is neither a NARIYUKI
		// nor a STREAM order, has no first-leg sibling matching the checks below and has no other
		// CP00 sibling; the method returns the inverse. So the result is true when at least one
		// such record exists and false for an empty array. For example, one OR00 record with
		// another exec sign and no siblings returns true, while a lone CP00 record returns false.
		boolean enabled = true;
		for (STOrderRecord r : recs) {
			boolean nariyukiForCenA = false;
			boolean nariyukiForCenB = false;
			boolean streamForCenA = false;
			boolean streamForCenB = false;
			boolean actives2 = false;

			// 同一注文コードのレコードを取得する。
			STOrderRecord[] recOfSameOrderCode = toolKit.getOrderDB().getOrders(r.getOrderCode());

			// For an IFD2 record the first IFD1 sibling decides: if it is a NARIYUKI or STREAM
			// order still in OR00 or CP00, the IFD2 record cannot clear enabled.
			if (r.getDoneSign() == DoneSign.IFD2) {
				// 同一注文レコードから執行条件がN（成行き）、かつ注文状態がOR00又はCP00の注文があるかどうかを取得する。
				STOrderRecord nariRecA = null;

				for (STOrderRecord rcd : recOfSameOrderCode) {
					if (rcd.getDoneSign() == DoneSign.IFD1) {
						nariRecA = rcd;
						break;
					}
				}
				if (nariRecA != null) {
					nariyukiForCenA = (nariRecA.getExecSign() == ExecSign.NARIYUKI && (nariRecA.getOrderState() == OrderState.OR00 || nariRecA.getOrderState() == OrderState.CP00));
					streamForCenA = (nariRecA.getExecSign() == ExecSign.STREAM && (nariRecA.getOrderState() == OrderState.OR00 || nariRecA.getOrderState() == OrderState.CP00));
				}
			}

			// Same check for IFO2a and IFO2b records, using the first IFO1 sibling.
			if (r.getDoneSign() == DoneSign.IFO2a || r.getDoneSign() == DoneSign.IFO2b) {
				// 同一注文レコードから執行条件がN（成行き）、かつ注文状態がOR00又はCP00の注文があるかどうかを取得する。
				STOrderRecord nariRecB = null;

				for (STOrderRecord rcd : recOfSameOrderCode) {
					if (rcd.getDoneSign() == DoneSign.IFO1) {
						nariRecB = rcd;
						break;
					}
				}
				if (nariRecB != null) {
					nariyukiForCenB = (nariRecB.getExecSign() == ExecSign.NARIYUKI && (nariRecB.getOrderState() == OrderState.OR00 || nariRecB.getOrderState() == OrderState.CP00));
					streamForCenB = (nariRecB.getExecSign() == ExecSign.STREAM && (nariRecB.getOrderState() == OrderState.OR00 || nariRecB.getOrderState() == OrderState.CP00));
				}
			}

			// Any other record with the same order code in CP00 also keeps this record from
			// clearing enabled; the equals test excludes the record itself.
			if (recOfSameOrderCode.length > 1) {
				// 有効な注文が他にも存在するかチェックする
				for (STOrderRecord order : recOfSameOrderCode) {
					if (!order.equals(r) && order.getOrderState() == OrderState.CP00) {
						actives2 = true;
					}
				}
			}
			// All eight conditions must hold to clear enabled; a single true flag keeps this
			// record from counting.
			if (r.getOrderState() != OrderState.CP00 && r.getExecSign() != ExecSign.NARIYUKI && r.getExecSign() != ExecSign.STREAM && !nariyukiForCenA && !nariyukiForCenB && !streamForCenA && !streamForCenB && !actives2) {
				enabled = false;
			}

		}

		// Inverted on return, so true means some record cleared enabled.
		return !enabled;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {

		// Each command is tested with a separate if rather than else-if, but the strings are
		// distinct, so one event runs at most one branch.
		String cmd = e.getActionCommand();

		// The toolbar main button and the select-cancel popup item both cancel the selected
		// records.
		if (cmd.equals("TradePage.OrderCancel") || cmd.equals("OrderCancel.SelectOrderCancel")) {
			// 注文キャンセル

			// 選択レコード
			STOrderRecord[] recs = tableSet.getSelectedOrderRecords();
			// Cancelling is handed to the order form service, with the main window as parent.
			toolKit.getOrderFormService().createOrderCancelScript(toolKit.getMainWindowComponent(), recs);
		}
		if (cmd.equals("OrderCancel.ViewOrderCancel")) {
			// 表内の全注文をキャンセルする

			// 表示されているレコード（フィルタ・ソートがかかったもの）を取得する
			STOrderRecord[] showRecs = tableSet.getViewOrderRecords();
			// Uses the rows currently shown after filters and sort, not every record in the order
			// DB.
			toolKit.getOrderFormService().createOrderCancelScript(toolKit.getMainWindowComponent(), showRecs);

		}

		// The arrow re-evaluates the view-cancel item against the visible rows before showing its
		// popup, so the item is disabled when getButtonState finds no qualifying record among
		// them.
		if (cmd.equals("TradePage.OrderCancel.Arrow")) {
			// 表示されているレコード（フィルタ・ソートがかかったもの）を取得する
			STOrderRecord[] showRecs = tableSet.getViewOrderRecords();

			// ActionBtnのアイテムボタンの有効非有効を決定するために、該当レコードがあるかチェックする。
			boolean enabled = getButtonState(showRecs);
			arrowCancelBtn.setItemButtonEnabled(enabled, "OrderCancel.ViewOrderCancel");
			arrowCancelBtn.showPopup();
		}

		if (cmd.equals("TradePage.OrderChange")) {
			STOrderRecord[] recs = tableSet.getSelectedOrderRecords();

			// Only the first selected record is edited; the toolbar button is enabled only for a
			// single selection.
			if (recs.length == 0) {
				return;
			}
			STOrderRecord r = recs[0];

			boolean dispErr = false;

			// 関連するIFD1（IFOの場合はIFO1）のレコード
			STOrderRecord ifd1rec = null;
			// 関連するIFD2のレコード
			STOrderRecord ifd2rec = null;
			// 関連するIFO2bのレコード
			STOrderRecord ifo2bRec = null;
			// 同一注文コードのレコードを取得する。
			STOrderRecord[] recOfSameOrderCode = toolKit.getOrderDB().getOrders(r.getOrderCode());
			// For an IFO2 leg the IFO1, IFO2a and IFO2b siblings are gathered. The two second legs
			// must share an order sign, and if that sign is OC an IFO1 must exist; for example
			// IFO2a and IFO2b both OC with no IFO1 sets dispErr.
			if (r.getDoneSign() == DoneSign.IFO2a || r.getDoneSign() == DoneSign.IFO2b) {
				STOrderRecord ifo2aRec = null;
				for (STOrderRecord order : recOfSameOrderCode) {
					if (order.getDoneSign() == DoneSign.IFO1) {
						ifd1rec = order;
					} else if (order.getDoneSign() == DoneSign.IFO2a) {
						ifo2aRec = order;
					} else if (order.getDoneSign() == DoneSign.IFO2b) {
						ifo2bRec = order;
					}
				}
				// 注文種別が異なる場合はエラー
				if (ifo2aRec.getOrderSign() != ifo2bRec.getOrderSign()) {
					dispErr = true;
				} else {
					if (ifo2aRec.getOrderSign() == OrderSign.OC) {
						// IFO1がない場合エラー
						if (ifd1rec == null) {
							dispErr = true;
						}
					}
				}
			} else if (r.getDoneSign() == DoneSign.IFD2) {
				// For an IFD2 record the IFD1 and IFD2 siblings are gathered; an OC IFD2 with no
				// IFD1 sets dispErr.
				for (STOrderRecord order : recOfSameOrderCode) {
					if (order.getDoneSign() == DoneSign.IFD1) {
						ifd1rec = order;
					} else if (order.getDoneSign() == DoneSign.IFD2) {
						ifd2rec = order;
					}
				}

				if (ifd2rec.getOrderSign() == OrderSign.OC) {
					if (ifd1rec == null) {
						dispErr = true;
					}
				}
			}
			if (!dispErr) {
				// 選択したレコードが新規の場合
				if (r.getOrderSign() == OrderSign.OO || r.getOrderSign() == OrderSign.OC) {
					// OO and OC records open the edit form for new orders; every other order sign
					// is handled as a close order below.
					toolKit.getOrderFormService().openEditOrderForm(toolKit.getMainWindowComponent(), r, tableSet);
				} else {
					// 決済の場合
					STPositionInfo posInfo = toolKit.getPositionDB().getPositions(r.getPositionCode(),
						r.getPositionCodeSub());
					// The position being closed is looked up in the position DB by the record's
					// position code and sub code, then passed with the record to the close-order
					// edit form.
					toolKit.getOrderFormService().openEditCloseOrderForm(toolKit.getMainWindowComponent(), posInfo, r,
						tableSet);
				}
			} else {
				// データの整合性によりエラーが出たらダイアログ表示
				MessageDialog dialog = new MessageDialog(toolKit.getCompoFactory(), "データ不整合により注文変更できません。", "エラー");
				// The error dialog is parented to this page's window, and no form opens.
				dialog.showDialog(SwingUtilities.getWindowAncestor(this));
			}
		}

		if (cmd.equals("TradePage.AllOrder")) {
			// 連動を外す
			isPositionLinkMode = false;
			// From here on link mode is off, so updateOrderListBySelectedPosition is ignored, and
			// setPositionFilter now sends a null filter to the model.
			setPositionFilter(null);
		}

		// カラム表示選択時処理
		if (e.getActionCommand().equals("Rich.TableColumnChoose")) {
			// Column chooser events are forwarded to the table set's corner button handler.
			tableSet.fireCornerBtnHandler(e);
		}
	}

	protected boolean isPositionLinkMode() {
		return isPositionLinkMode;
	}

	/**
	 * フィルタの更新&選択されたポジションのみ適用
	 * 
	 * @param infos
	 */
	protected void setPositionFilter(STPositionInfo[] infos) {
		// In link mode a null argument becomes the shared empty array, so the model gets an empty
		// position filter; outside link mode the argument is dropped and null is passed. For
		// example, link mode with null gives a zero-length array, while after TradePage.AllOrder
		// any input gives null.
		STPositionInfo[] filter = infos;

		// 紐付きが無効なのに、選択行の情報を流し込む場合を考慮する
		if (isPositionLinkMode) {
			// 紐付きモードの場合は引数をそのまま流す場合もある
			if (filter == null) {
				// 空のポジションを渡す
				filter = this.emptyFilter;
			}
		} else {
			filter = null;
		}

		tableModel.filter(filter);
	}

	/**
	 * @see jp.co.renrinia.mdi.FrameContents#getComponent()
	 */
	public JComponent getComponent() {
		// The page itself is the frame's content component.
		return this;
	}

	public void start() {
	}

	/**
	 * @see jp.co.renrinia.mdi.FrameContents#getTitle()
	 */
	public String getTitle() {
		return "注文中一覧";
	}

	/**
	 * @see jp.co.renrinia.mdi.FrameContents#getOptionMenu()
	 */
	public ZMenu getOptionMenu() {
		return null;
	}

	/**
	 * @see jp.co.renrinia.mdi.FrameContents#dispose()
	 */
	public void dispose() {
		// Saves the current view columns under the page name, OrderTable or PosOrderTable, before
		// the table set is disposed, and removes the order DB listener so record events stop
		// reaching this page.
		tableSet.putTableColumnMaster(tableSet.getCallPageName(), tableSet.getModel().getViewColumnCodes());
		toolKit.getOrderDB().removeRecordListListener(this);
		tableSet.dispose();
	}

	public void frameOpend(WindowHandle windowHandle) {
	}

	/**
	 * 何も対応しない
	 * 
	 * @see jp.co.renrinia.forex1.rich.trade.ProblemStatusListener#problemStatusChanged(jp.co.renrinia.forex1.rich.trade.ProblemMonitor,
	 *      java.lang.Object)
	 */
	public void problemStatusChanged(ProblemMonitor origin, Object param) {

	}

	/**
	 * 配信トラブルが解消されたらメッセージを非表示にする。
	 * 
	 * @see jp.co.renrinia.forex1.rich.trade.ProblemStatusListener#problemSettled(jp.co.renrinia.forex1.rich.trade.ProblemMonitor)
	 */
	public void problemSettled(ProblemMonitor origin) {
		messageLabel.setVisible(false);
	}

	/**
	 * @see jp.co.renrinia.forex1.rich.trade.ProblemStatusListener#problemHappend(jp.co.renrinia.forex1.rich.trade.ProblemMonitor)
	 */
	public void problemHappend(ProblemMonitor origin) {

	}

	/**
	 * トラブル時のメッセージラベルを作成する。
	 * 
	 * @return メッセージラベル
	 */
	protected JLabel createTroubleMessageLabel() {
		BasicCompoFactory cf = this.toolKit.getCompoFactory();
		// Empty, transparent and centered on both axes, so under OverlayLayout it sits in the
		// middle of the table and lets the table show through.
		JLabel label = new JLabel("");
		label.setForeground(cf.getColor("labelFG"));
		label.setOpaque(false);
		label.setAlignmentX(0.5F);
		label.setAlignmentY(0.5F);

		return label;
	}

	/**
	 * 連動モードのときのみ、ポジション選択でフィルタを変更する。
	 * 
	 * @param infos
	 */
	protected void updateOrderListBySelectedPosition(STPositionInfo[] infos) {
		if (this.isPositionLinkMode()) {
			this.setPositionFilter(infos);
		}
	}

	private void orderSingEditorUpdate() {

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				OrderSign value = orderSignEditor.getValue();
				OrderSign[] orderSigns = toolKit.getOrderDB().getOrderSigns();
				orderSignEditor.setOrderSignFilter(orderSigns);
				orderSignEditor.setValue(value);
			}
		});
	}

	/**
	 * 注文を対象にしたフィルタ
	 * 
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent e) {
		// 注文種別絞り込み
		if (e.getSource() == orderSignEditor) {
			// Each filter widget updates only its own model filter, then clears the selection and
			// calls tableSelected with null, so both buttons fall back to disabled without a
			// popup.
			OrderSign os = orderSignEditor.getValue();
			tableModel.setOrderSignFilter(os);
			tableSet.clearSelection();
			tableSelected(null);
		} else if (e.getSource() == cpTradeSign) {
			// 売買区分絞り込み
			TradeSign ts = cpTradeSign.getValue();
			tableModel.setTradeSignFilter(ts);
			tableSet.clearSelection();
			tableSelected(null);
		} else if (e.getSource() == cpSelector) {
			// 通貨ペア絞込み
			STCurPair cp = cpSelector.getValue();
			// Pair changes go to setCPairFilter, the same filter recordInitialize sets for a
			// restored pair.
			tableModel.setCPairFilter(cp);
			tableSet.clearSelection();
			tableSelected(null);
		} else if (e.getSource() == cpExecSign) {
			// 執行条件絞り込み
			ExecSign es = cpExecSign.getValue();
			tableModel.setExecSignFilter(es);
			tableSet.clearSelection();
			tableSelected(null);
		}
	}

	private void invokeClearSelection() {
		// Deferred to the Swing event thread. It collects the distinct currency pairs of all
		// orders in the DB into a TreeSet, replaces the selector's pairs with them and
		// re-evaluates the buttons. The table selection itself is not cleared here.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				STOrderRecord[] recs = toolKit.getOrderDB().getOrders();
				TreeSet curpairs = new TreeSet();

				for (STOrderRecord rcd : recs) {
					if (!curpairs.contains(rcd.getCurPair())) {
						curpairs.add(rcd.getCurPair());
					}
				}

				// コンボのContentsを更新
				cpSelector.setCurPairs((STCurPair[]) curpairs.toArray(new STCurPair[0]));

				// Because the selection is kept, the buttons are recomputed against updated
				// records; the null event skips the popup.
				tableSelected(null);
			}
		});
	}

	/**
	 * レコード初期化時に通貨ペアコンボとフィルタを更新する
	 */
	public void recordInitialize(STOrderRecord[] recs) {
		// A pair restored by the first constructor is applied only here, once orders are loaded;
		// without one, only the combo refresh runs.
		if (fukugenCurPair != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// Reads the DB's full order list again rather than the recs argument.
					STOrderRecord[] recs = toolKit.getOrderDB().getOrders();
					TreeSet curpairs = new TreeSet();

					for (STOrderRecord rcd : recs) {
						if (!curpairs.contains(rcd.getCurPair())) {
							curpairs.add(rcd.getCurPair());
						}
					}

					// コンボのContentsを更新
					cpSelector.setFukugenCurPairs((STCurPair[]) curpairs.toArray(new STCurPair[0]), fukugenCurPair);
					// 初期選択~で選択したものがなくなってる場合は全て
					if (curpairs.contains(fukugenCurPair)) {
						// The selector still receives the restored pair, but the model filters by
						// it only if some loaded order uses it; for example a restored pair A with
						// orders only in pair B gives setCPairFilter(null).
						tableModel.setCPairFilter(fukugenCurPair);
					} else {
						tableModel.setCPairFilter(null);
					}

					// As in stateChanged, the selection is cleared and the buttons reset after the
					// filter change.
					tableSet.clearSelection();
					tableSelected(null);
				}
			});
		} else {
			invokeClearSelection();
		}

	}

	/**
	 * Deletes, like inserts and updates, rebuild the pair list, since the set of pairs in use may
	 * change.
	 */
	public void recordDeleted(String code) {
		// コンボボックスの変更
		invokeClearSelection();
	}

	public void recordInserted(STOrderRecord recs) {
		// コンボボックスの変更
		invokeClearSelection();

	}

	public void recordUpdated(STOrderRecord recs) {
		// Updates also refresh the button state for the current selection through
		// invokeClearSelection.
		invokeClearSelection();
	}

	/**
	 * @see jp.co.renrinia.mdi.FrameContents#getHelpMenu()
	 */
	public ZMenu getHelpMenu() {
		return null;
	}

	/**
	 * @see jp.co.renrinia.mdi.FrameContents#getVolatilityToolListener()
	 */
	public ActionListener getVolatilityToolListener() {
		return null;
	}

	/**
	 * @see jp.co.renrinia.mdi.FrameContents#getDesignSettingListener()
	 */
	public ActionListener getDesignSettingListener() {
		return null;
	}

	/**
	 * 
	 * @see jp.co.renrinia.mdi.FrameContents#needComponentListener()
	 */
	public boolean needComponentListener() {
		return false;
	}

	/**
	 * @see jp.co.renrinia.mdi.FrameContents#pause(boolean)
	 */
	public void pause(boolean pause) {
	}

}
