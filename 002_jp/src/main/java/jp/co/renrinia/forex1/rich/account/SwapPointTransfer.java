/*
 * Runs the swap point transfer flow: it fetches transfer limits from the server, shows a position
 * selection dialog, then a confirmation dialog, and finally posts the chosen positions. showDialog
 * must succeed in setttingData first, because both dialogs read V_AMOUNTMIN and V_POSITIONMAX and
 * the message templates that get filled from them. The selection dialog sets defaultHight, which
 * the confirmation dialog later reuses for its title height. The two inner dialogs share the outer
 * factory, tableManager and webComManager, and the button helpers createSPTButton and
 * maxButtonSize.
 */
package jp.co.renrinia.forex1.rich.account;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.TradeLabel;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.swing.CPSelector2;
import jp.co.renrinia.forex1.rich.table.SwapPositionConfirmTableModel;
import jp.co.renrinia.forex1.rich.table.SwapPositionTableModel;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.table.TradeTableSelectionEvent;
import jp.co.renrinia.forex1.rich.table.TradeTableSelectionListener;
import jp.co.renrinia.forex1.rich.table.ZTableSet;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;
import jp.co.renrinia.forex1.rich.webcom.DataTableException;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.forex1.rich.webcom.WebComSendException;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZTNumber;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * Holds the services taken from the toolkit, the limits fetched by setttingData and the message
 * texts shared by both inner dialogs.
 */
public class SwapPointTransfer {
	//////////////////////////////////////////////////////////////////////////////////
	//MEMBER
	//////////////////////////////////////////////////////////////////////////////////

	private final F1RichToolKit toolKit;

	private BasicCompoFactory factory;

	private WebComManager webComManager;
	private TableManager tableManager;

	// 振替下限金額
	public ZTNumber V_AMOUNTMIN;
	// 振替可能な最大ポジション数
	public ZTNumber V_POSITIONMAX;

	private final String M_INFO_ERROR;
	private final String M_SEND_ERROR;
	/**
	 * Not final, because showDialog overwrites these two templates with their "_M1" token already
	 * replaced.
	 */
	private String M_MIN_TRANSFER;
	private String M_MAX_POSITION;

	private final String TABLE_TITLE_LABEL = "スワップポイント振替ポジション";
	private final String SELECTED_COUNT_LABEL = "選択ポジション数：";
	private final String SELECTED_SUM_LABEL = "スワップ評価合計：";

	/**
	 * Stays 0 until SwapPointTransferDialog.initialized sets it to the currency selector's
	 * preferred height. Both dialogs pass it to createOrderTitle, so the confirmation title
	 * matches the selection dialog.
	 */
	private int defaultHight = 0;

	//////////////////////////////////////////////////////////////////////////////////
	//ACCESSOR
	//////////////////////////////////////////////////////////////////////////////////

	/**
	 * コンストラクタ
	 * @param toolKit
	 */
	public SwapPointTransfer(F1RichToolKit toolKit) {

		this.toolKit       = toolKit;

		factory       = toolKit.getCompoFactory();
		webComManager = toolKit.getWebComManager();
		tableManager  = toolKit.getTableManager();

		// All four messages are read once here, so a property change after construction is not
		// picked up.
		ZPropertyDatabase prop = toolKit.getPropertyDB();
		M_INFO_ERROR     = prop.getProperty("SwapPoint.ERROR").toString();
		M_SEND_ERROR     = prop.getProperty("SwapPoint.SEND_ERROR").toString();
		M_MIN_TRANSFER   = prop.getProperty("SwapPoint.MIN_TRANSFER").toString();
		M_MAX_POSITION   = prop.getProperty("SwapPoint.MAX_POSITION").toString();
	}

	//////////////////////////////////////////////////////////////////////////////////
	//METHOD
	//////////////////////////////////////////////////////////////////////////////////

	/**
	 * スワップポイント振替ＤＬＧ表示
	 * @param parent
	 */
	public void showDialog(Component parent) {

		// Stops without any dialog when the settings cannot be loaded. setttingData itself shows
		// any error message.
		if(!setttingData()) {
			return;
		}

		// ラベル文言設定
		M_MIN_TRANSFER = M_MIN_TRANSFER.replaceAll("_M1", V_AMOUNTMIN.format(0));
		// replaceAll treats "_M1" as a regular expression and the number text as the replacement.
		// The minimum is formatted with 0 decimals, while the maximum uses toString.
		M_MAX_POSITION = M_MAX_POSITION.replaceAll("_M1", V_POSITIONMAX.toString());

		// 表示
		new SwapPointTransferDialog().showDialog(parent);
	}

	/**
	 * 振替設定情報取得
	 * @return
	 */
	private boolean setttingData() {

		// Returns true only when the server sends at least one record and both AMOUNTMIN and
		// POSITIONMAX parse to non-null numbers. Only the first record is read. An empty or null
		// result falls through to false with no message shown.
		try {
			WebComManager.DataTableRecords records = webComManager.requestDataTable(
								webComManager.getURL("WebCom.SwapTransferSetting"),
								webComManager.createParamBuilder());
			if(records != null && records.getRecords().length > 0) {
				WAXRecord record = records.getRecords()[0];

				V_AMOUNTMIN = record.getNumber("AMOUNTMIN");
				V_POSITIONMAX = record.getNumber("POSITIONMAX");

				return (V_AMOUNTMIN != null && V_POSITIONMAX != null);
			}
		} catch (UnLoginException e) {
			// ログインされていないので処理を中止する。
			return false;

		} catch (DataTableException e) {

			String msg = e.getMessage();
			// Error types 0 and 1 show the configured generic info error. Any other type shows the
			// exception's own message.
			switch (e.getErrorType()) {
			case 0:
			case 1:
				msg = M_INFO_ERROR;
				break;

			default:
				break;
			}
			new MessageDialog(toolKit.getCompoFactory(), msg,  "情報取得エラー").showDialog(toolKit.getMainWindowComponent());
		}
		return false;
	}

	//////////////////////////////////////////////////////////////////////////////////
	//SUBMETHOD
	//////////////////////////////////////////////////////////////////////////////////
	/**
	ボタン生成を行いアクションを結合します。
	@param d アクション
	@return 生成したボタン
	*/
	private AbstractButton createSPTButton(Action d) {

		// The button is created under the "DialogButton" key, and the given action then supplies
		// its text and behaviour.
		AbstractButton butt = factory.createButton(this, "DialogButton");
		butt.setAction(d);
		return butt;

	}

	/**
	ボタンサイズを統一します。
	*/
	protected void maxButtonSize(AbstractButton[] b) {

		// A "Chooser" button serves only as a size baseline. Its height is used for every button,
		// and its width is the starting minimum.
		AbstractButton dummy = factory.createButton(this, "Chooser");
		int max_height = dummy.getPreferredSize().height;
		int max_width  = dummy.getPreferredSize().width;

		for (AbstractButton butt : b) {

			max_width  = Math.max(max_width,  butt.getPreferredSize().width);
		}

		// Gives every button the same width plus 10 pixels of padding. For example, with a
		// baseline of 80 and buttons of 70 and 95, all buttons become 105 wide at the baseline
		// height.
		Dimension size = new Dimension(max_width + 10, max_height);

		for (AbstractButton butt : b) {
			butt.setPreferredSize(size);
			butt.setMaximumSize(size);
		}

	}

	//////////////////////////////////////////////////////////////////////////////////
	//INNER CLASS
	//////////////////////////////////////////////////////////////////////////////////
	/** スワップポイント振替ＤＬＧ */
	private class SwapPointTransferDialog
							extends F1AbstractChooser
							implements
							ChangeListener,
							TableModelListener,
							TradeTableSelectionListener {

		// メインパネル
		private JComponent mainPanel;
		// 通貨ペア選択部
		private CPSelector2 E_CPFILTER;
		// 選択テーブル
		private SwapPositionTableModel E_TABELMODEL;
		/**
		 * The position table, filtered by the currency pair selector. Its selected rows drive the
		 * totals, the OK enablement and the transfer request.
		 */
		private ZTableSet E_TABEL;

		public TradeLabel<String>  L_SELECTED_POSITIONCOUNT;
		public TradeLabel<String>  L_SELECTED_BLAPLSWAP;

		/**
		 * The dialog must be fully built here, with the listeners registered, before
		 * createMainPanel can lay it out.
		 */
		public SwapPointTransferDialog() {
			super(factory);

			initialized();
		}

		protected void initialized() {

			// 通貨ペア選択
			E_CPFILTER = factory.createCurrencyPairEditor2(
									"TradePage.CPSelector", null, "TradePage.CPSelector");
			// Capping the maximum size at the preferred size keeps the horizontal box from
			// stretching the selector.
			E_CPFILTER.getComponent().setMaximumSize(E_CPFILTER.getComponent().getPreferredSize());

			defaultHight = E_CPFILTER.getComponent().getPreferredSize().height;

			// 対象通貨テーブル
			E_TABELMODEL    = new SwapPositionTableModel(toolKit.getPositionDB());
			// The cast below assumes the table set's component is a JScrollPane. The preferred
			// size fits the full table width and 8 rows of height.
			E_TABEL         = tableManager.createZTableSet("SwapTransfer", E_TABELMODEL);
			((JScrollPane)E_TABEL.getComponent()).setHorizontalScrollBarPolicy(
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			E_TABEL.getComponent().setPreferredSize(new Dimension(
					E_TABEL.getTableWidth(true),
					E_TABEL.getTableHeight(false, 8)));

			// The labels start empty, and updateSelectedInfo fills them right after the listeners
			// are attached.
			L_SELECTED_POSITIONCOUNT = factory.createTextTradeLabel("");
			L_SELECTED_BLAPLSWAP     = factory.createTextTradeLabel("");

			// listener
			E_CPFILTER.addChangeListener(this);
			E_TABEL.addTradeTableSelectionListener(this);
			E_TABELMODEL.addTableModelListener(this);

			// select info
			updateSelectedInfo();
		}

		/**
		 * Stacks the title, the pair filter, the table and a bottom row. The bottom row shows the
		 * selection count and swap total on the left and the minimum-transfer notice on the right.
		 */
		protected JComponent createMainPanel() {

			// フィルタ
			JComponent filterPanel = Box.createHorizontalBox();
			{
				filterPanel.add(factory.createJLabel("対象通貨ペア"));
				filterPanel.add(Box.createHorizontalStrut(10));
				filterPanel.add(E_CPFILTER.getComponent());
				filterPanel.add(Box.createHorizontalGlue());
			}

			// 選択通貨
			JComponent selectInfoPanel = Box.createHorizontalBox();
			{
				selectInfoPanel.add(factory.createJLabel(SELECTED_COUNT_LABEL));
				selectInfoPanel.add(L_SELECTED_POSITIONCOUNT.getComponent());
				selectInfoPanel.add(Box.createHorizontalStrut(10));
				selectInfoPanel.add(factory.createJLabel(SELECTED_SUM_LABEL));
				selectInfoPanel.add(L_SELECTED_BLAPLSWAP.getComponent());
			}

			// 制約
			JComponent restraintPanel = Box.createHorizontalBox();
			{
				restraintPanel.add(factory.createJLabel(M_MIN_TRANSFER));
			}

			JComponent southPanel = Box.createHorizontalBox();
			{
				southPanel.add(selectInfoPanel);
				southPanel.add(Box.createHorizontalGlue());
				southPanel.add(restraintPanel);
			}

			// 全体
			JComponent mainPnl = Box.createVerticalBox();
			{
				mainPnl.add(factory.createOrderTitle(TABLE_TITLE_LABEL, defaultHight));
				mainPnl.add(Box.createVerticalStrut(7));
				mainPnl.add(filterPanel);
				mainPnl.add(Box.createVerticalStrut(7));
				mainPnl.add(E_TABEL.getComponent());
				mainPnl.add(Box.createVerticalStrut(7));
				mainPnl.add(southPanel);
			}

			return mainPnl;
		}

		protected String getTitle(){ return "スワップポイント振替";}

		protected JComponent createDialogPanel() {
			// Builds the panel once and caches it. mainPanel is also the parent used for the error
			// and result message dialogs.
			if (mainPanel == null) {
				mainPanel = createMainPanel();
			}
			return mainPanel;
		}

		/**
		 * Detaches the three listeners from initialized before the superclass closes the dialog.
		 */
		protected void closeDialog(boolean value) {
			E_TABELMODEL.removeTableModelListener(this);
			E_TABEL.removeTradeSelectionListener(this);
			E_CPFILTER.removeChangeListener(this);

			super.closeDialog(value);

		}

		protected void clickedButton(AbstractButton source, String command) {

			if (command.equals("OK")) {
				// A negative POSITIONMAX skips the count check entirely. With a maximum of 5,
				// selecting 6 rows shows M_MAX_POSITION and keeps the dialog open. A maximum of 0
				// rejects any selection.
				if(	V_POSITIONMAX.signum() >= 0	&&
					E_TABEL.getTable().getSelectedRowCount() > V_POSITIONMAX.intValue()) {

					new MessageDialog(toolKit.getCompoFactory(),
										M_MAX_POSITION,  "エラー").showDialog(mainPanel);
					return;
				}

				// OK never closes this dialog directly. It opens the confirmation step and the
				// request from inside sendTransfer.
				sendTransfer();
				return;
			}

			super.clickedButton(source, command);

		}

		/**
		 * 各ボタンの設定を行います。
		 */
		protected ArrayList<AbstractButton> createButtons(Action ok_act, Action cancel_act) {

			ArrayList<AbstractButton> button_list = new ArrayList<AbstractButton>();

			// 確認画面ボタン
			AbstractButton butt = createSPTButton(ok_act);
			button_list.add(butt);
			if (butt instanceof JButton) {
				setDefaultButton((JButton)butt);
			}

			// キャンセルボタン
			butt = createSPTButton(cancel_act);
			button_list.add(butt);

			// ボタンのサイズ
			maxButtonSize(button_list.toArray(new AbstractButton[0]));

			return button_list;

		}

		/**
			アクションを生成します。
			@param cmd コマンド
			@return 生成したアクション
		*/
		protected RelayAction createAction(String cmd) {

			// Only OK gets a new RelayAction with the confirm-screen label. Every other command
			// keeps the superclass action.
			if (cmd.equals("OK")){
				RelayAction ra = new RelayAction();
				ra.putValue(Action.NAME, "確認画面");
				return ra;

			}

			return (super.createAction(cmd));
		}

		/**
		 * OKボタン押下後、呼び出しメソッド
		 */
		protected void dialogOKClosed() {
		}

		protected void updateSelectedInfo() {

			// Row indices come from the table's selection and are passed straight to the model's
			// getPositionInfo.
			int[] rows = E_TABEL.getTable().getSelectedRows();
			L_SELECTED_POSITIONCOUNT.setValue(String.valueOf(rows.length));

			ZTNumber swapValueSUM = new ZTNumber();
			for(int row : rows) {
				swapValueSUM.add(E_TABELMODEL.getPositionInfo(row).getUnRealizedSwapPoint());
			}

			// The total is shown only when positive. Zero or a negative total displays "--".
			if(swapValueSUM.signum() > 0){
				L_SELECTED_BLAPLSWAP.setValue(swapValueSUM.format(0));
			}else{
				L_SELECTED_BLAPLSWAP.setValue("--");
			}

			// スワップ評価合計がV_AMOUNTMIN未満ならOKボタンを無効にする
			if(V_AMOUNTMIN != null && swapValueSUM.compareTo(V_AMOUNTMIN) >= 0) {
				setOKEnable(true);
			} else {
				setOKEnable(false);
			}

		}

		//////////////////////////////////////////////////////////////////////////////
		//LISTENER
		//////////////////////////////////////////////////////////////////////////////
		/** 通貨ペアフィルタ */
		public void stateChanged(ChangeEvent ev) {
			if (ev.getSource() == E_CPFILTER) {
				// Clearing the selection first means rows picked under the old filter are not
				// carried over to the refiltered rows.
				E_TABEL.clearSelection();
				E_TABELMODEL.setCurrencyFilter(E_CPFILTER.getValue());
			}
		}

		/** テーブル*/
		public void tableChanged(TableModelEvent ev) {
			if (ev.getSource() == E_TABELMODEL) {

				// UPDATE deliberately has no break: it recomputes the totals and then also
				// refreshes the pair list. INSERT and DELETE only refresh the list of pairs
				// offered by the filter.
				switch (ev.getType()) {
				case TableModelEvent.UPDATE:
					updateSelectedInfo();
					// 通貨ペア一覧の更新へ続く
				case TableModelEvent.DELETE:
				case TableModelEvent.INSERT:
					E_CPFILTER.setCurPairs(E_TABELMODEL.getFilterList());
					break;
				}
			}
		}

		/**
		 * Dialogのcompotent移動イベント
		 * Macのマルチモニタ環境では移動時に表示更新を行う
		 */
		public JDialog createDialog(Window ow, Component fc) {
			final JDialog dialog = super.createDialog(ow, fc);
			// The repaint applies only on macOS with more than one screen. The screen list is read
			// again on every move event.
			final boolean isMac = System.getProperty("os.name").toLowerCase().startsWith("mac");
			dialog.addComponentListener(
					new ComponentAdapter() {
						public void componentMoved(ComponentEvent e ){
							GraphicsDevice[] devices
							= GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
							if(isMac && devices != null && devices.length > 1
									&& SwapPointTransferDialog.this.dialog != null){
								// Repaints the chooser's dialog field, not the local variable
								// returned below.
								SwapPointTransferDialog.this.dialog.repaint();
							}
						}
					}
			);
			return dialog;
		}

		/** テーブル選択 */
		public void tableSelected(TradeTableSelectionEvent ev) {
			// TableSelect
			if (ev.getSource() == E_TABEL) {
				updateSelectedInfo();
			}
		}

		/**
		 * スワップポイント振替申込
		 */
		protected void sendTransfer() {

			// 選択テーブルからポジション情報を取得
			int[] rows = E_TABEL.getTable().getSelectedRows();
			// Collects the STPositionInfo objects for the selected rows in selection order.
			// createSendData later sorts this same array in place.
			ArrayList<STPositionInfo> stList = new ArrayList<STPositionInfo>();
			for(int row : rows) {
				stList.add( E_TABELMODEL.getPositionInfo(row));
			}
			STPositionInfo[] stInfos = stList.toArray(new STPositionInfo[0]);

			SwapPointTransferConfirmDialog confirm = new SwapPointTransferConfirmDialog(stInfos);
			confirm.showDialog(mainPanel);
			// Cancelling or going back from the confirmation leaves this dialog open with its
			// selection unchanged.
			if(!confirm.isOK()) {
				return;
			}

			// リクエスト
			String dispMsg = null;
			try {
				URL url = webComManager.getURL("WebCom.SwapTransferRequest");
				WebComManager.ParamBuilder builder = createSendData(stInfos);

				dispMsg = webComManager.sendForOrder(url, builder).getMessage();

			} catch (WebComSendException e) {

				// Types 0 and 1 map to the configured send error. Other types show the server's
				// message as is.
				switch (e.getErrorType()) {
				case 0:
				case 1:
					dispMsg = M_SEND_ERROR;
					break;

				default:
					dispMsg = e.getMessage();
					break;

				}
			} catch (UnLoginException e) {
				// A lost login ends the flow with no result dialog.
				return;

			}

			// A null message, whether from the server response or from the exception, means no
			// result dialog is shown.
			if (dispMsg != null) {

				new MessageDialog(toolKit.getCompoFactory(), dispMsg,
								  "スワップポイント振替結果").showDialog(mainPanel);
			}

			return;
		}

		/**
		 * パラメータ生成
		 * @param posList
		 * @return
		 */
		private WebComManager.ParamBuilder createSendData(STPositionInfo[] posList) {

			// ID順へソート
			Arrays.sort(posList, new Comparator<STPositionInfo>(){
				public int compare(STPositionInfo p1, STPositionInfo p2) {
					return p1.getPositionCode().compareTo(p2.getPositionCode());
				}
			});

			// ポジション情報よりポジションＩＤ、ポジション数を取り出し保持
			StringBuffer posIdSB = new StringBuffer();
			StringBuffer countSB = new StringBuffer();

			// Builds two parallel comma-separated lists. For example, codes B and A with counts 2
			// and 1 give posNo "A,B" and posCount "1,2". An empty array gives empty strings.
			for(int i = 0; i < posList.length; i++) {
				posIdSB.append(posList[i].getPositionCode());
				countSB.append(posList[i].getCount());

				// 「,」区切りで設定
				if(i < posList.length - 1) {
					posIdSB.append(",");
					countSB.append(",");
				}
			}

			// パラメータ作成
			WebComManager.ParamBuilder builder = webComManager.createParamBuilder();
			builder.add("posNo",    posIdSB.toString());	// ポジションＩＤ
			// posSubNo is always the constant "0000", whatever positions are sent.
			builder.add("posSubNo", "0000");
			builder.add("posCount", countSB.toString());	// ポジション数
			return builder;
		}

	}

	/**
	 * スワップポイント振替確認ＤＬＧ
	 *
	 * Chooserの抽象クラス使用
	 * 表示処理を自前で行う為、各メソッドを再オーバライドして処理している
	 *
	 * @see F1AbstractChooser
	 */
	private class SwapPointTransferConfirmDialog extends F1AbstractChooser {

		// メインパネル
		private JComponent mainPanel;
		/**
		 * A read-only listing of the positions chosen in the selection dialog. Its row count and
		 * swap total are fixed when the dialog is constructed.
		 */
		private SwapPositionConfirmTableModel L_TABELMODEL;
		private ZTableSet                     L_TABEL;

		private ZTNumber  swapSUM = new ZTNumber();

		public SwapPointTransferConfirmDialog(STPositionInfo[] stInfo) {
			super(factory);

			// テーブル
			L_TABELMODEL    = new SwapPositionConfirmTableModel();
			L_TABELMODEL.setSwapTransferData(stInfo);
			L_TABEL         = tableManager.createZTableSet("SwapTransferConfirm", L_TABELMODEL);
			((JScrollPane)L_TABEL.getComponent()).setHorizontalScrollBarPolicy(
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			L_TABEL.getComponent().setPreferredSize(new Dimension(
					L_TABEL.getTableWidth(true),
					L_TABEL.getTableHeight(false, 8)));

			// The total is summed from the same unrealized swap values as the selection dialog's
			// label. Unlike that label, it is always formatted, even when zero or negative.
			swapSUM = new ZTNumber();
			for(STPositionInfo info : stInfo){
				swapSUM.add(info.getUnRealizedSwapPoint());
			}

		}

		/**
		 * Uses plain labels, since nothing here changes after construction.
		 */
		protected JComponent createMainPanel() {

			JComponent infoPanel = Box.createHorizontalBox();
			{
				infoPanel.add(factory.createJLabel(SELECTED_COUNT_LABEL));
				infoPanel.add(factory.createJLabel(String.valueOf(L_TABELMODEL.getRowCount())));
				infoPanel.add(Box.createHorizontalStrut(10));

				infoPanel.add(factory.createJLabel(SELECTED_SUM_LABEL));
				infoPanel.add(factory.createJLabel(swapSUM.format(0)));
				infoPanel.add(Box.createHorizontalGlue());
			}
			JComponent mainPnl = Box.createVerticalBox();
			{
				// Reuses defaultHight set by the selection dialog, which always exists before this
				// one is created.
				mainPnl.add(factory.createOrderTitle(TABLE_TITLE_LABEL, defaultHight));
				mainPnl.add(Box.createVerticalStrut(7));
				mainPnl.add(L_TABEL.getComponent());
				mainPnl.add(Box.createVerticalStrut(7));
				mainPnl.add(infoPanel);
			}
			return mainPnl;
		}

		protected String getTitle(){ return "スワップポイント振替確認";}

		protected JComponent createDialogPanel() {
			if (mainPanel == null) {
				mainPanel = createMainPanel();
			}
			return mainPanel;
		}

		/**
		 * 各ボタンの設定を行います。
		 */
		protected ArrayList<AbstractButton> createButtons(Action ok_act, Action cancel_act) {

			ArrayList<AbstractButton> button_list = new ArrayList<AbstractButton>();

			// 振替ボタン
			AbstractButton butt = createSPTButton(ok_act);
			button_list.add(butt);
			if (butt instanceof JButton) {
				setDefaultButton((JButton)butt);
			}

			// 戻るボタン
			butt = createSPTButton(cancel_act);
			button_list.add(butt);

			// ボタンのサイズ
			maxButtonSize(button_list.toArray(new AbstractButton[0]));

			return button_list;

		}

		/**
			アクションを生成します。
			@param cmd コマンド
			@return 生成したアクション
		*/
		protected RelayAction createAction(String cmd) {

			// Every command gets a fresh RelayAction. Only OK and CANCEL receive names, and any
			// other command gets an unnamed action.
			RelayAction ra = new RelayAction();

			if (cmd.equals("OK")){
				ra.putValue(Action.NAME, "振替");
			}

			if (cmd.equals("CANCEL")){
				ra.putValue(Action.NAME, "戻る");
			}

			return ra;
		}


		/**
		 * OKボタン押下後、呼び出しメソッド
		 */
		protected void dialogOKClosed() {
		}

		/** 場所指定 */
		protected final void calcLocation(JDialog dialog, java.awt.Window owner,
				                          Component parent) {
			// Centres the dialog horizontally on the owner and aligns its bottom edge with the
			// owner's bottom. For example, an owner at (100,200) sized 800x600 with a 400x300
			// dialog gives x=300 and y=500.
			Point p = owner.getLocation();

			int x_pos = p.x + (owner.getWidth() / 2) - dialog.getWidth() / 2;
			int y_pos = p.y + (owner.getHeight() - dialog.getHeight());

			Point sp = onScreenLocation(new Rectangle(x_pos, y_pos,
			                                          dialog.getWidth(),
			                                          dialog.getHeight()));
			// A non-null result from onScreenLocation is added as an offset to pull the dialog
			// back onto a screen. Null leaves the position as computed.
			if (sp != null) {
				x_pos += sp.x;
				y_pos += sp.y;
			}

			dialog.setLocation(x_pos, y_pos);
		}
	}
}
