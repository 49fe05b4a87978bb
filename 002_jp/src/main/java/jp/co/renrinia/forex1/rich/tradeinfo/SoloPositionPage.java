/*
 * Builds the position screen: a table of open positions with a toolbar for single, package and
 * all-close orders, CSV export, a currency pair filter, a trade sign filter and a one-click close
 * toggle. The constructor reads saved state from a FukugenParam, and createFukugenParam writes the
 * same keys back. Table selection events go to tableSelected, which enables the close buttons and
 * the popup items. Filter changes go through stateChanged into the table model. Position DB events
 * run through recordChanged or recordInitialize on the event thread and refresh the pair list and
 * CSV button. start registers the DB listener and dispose removes it; close commands from both
 * handlers end in openClosePage.
 */
package jp.co.renrinia.forex1.rich.tradeinfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.ZMenu;
import jp.co.renrinia.forex1.basic.swing.ZMenuManager;
import jp.co.renrinia.forex1.basic.swing.ZToolBar;
import jp.co.renrinia.forex1.basic.table.TableColumnInfo;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.dialog.OrderConfigDialog;
import jp.co.renrinia.forex1.rich.orderform.OrderFormFukugenManager;
import jp.co.renrinia.forex1.rich.swing.CPSelector2;
import jp.co.renrinia.forex1.rich.swing.CPTradeSign;
import jp.co.renrinia.forex1.rich.swing.ToolBarArrowButton;
import jp.co.renrinia.forex1.rich.table.PositionTableModel;
import jp.co.renrinia.forex1.rich.table.PositionTableSet;
import jp.co.renrinia.forex1.rich.table.TableColumnMaster;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.table.TradeTableSelectionEvent;
import jp.co.renrinia.forex1.rich.table.TradeTableSelectionListener;
import jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.ProblemMonitor;
import jp.co.renrinia.forex1.rich.trade.ProblemStatusListener;
import jp.co.renrinia.forex1.rich.trade.RecordListListener;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;
import jp.co.renrinia.mdi.FrameContents;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.mdi.WindowHandle;

/**
 * ポジション画面用コンポーネントクラス
 */
public class SoloPositionPage extends JPanel implements
  FrameContents, ActionListener, ChangeListener, TradeTableSelectionListener,
  RecordListListener<STPositionInfo>, ProblemStatusListener {

  /**
   * ツールキット。
   */
  private final F1RichToolKit toolKit;
  /**
   * テーブルモデル。
   */
  private final PositionTableModel tableModel;
  /**
   * テーブルセット。
   */
  protected final PositionTableSet tableSet;
  /** クローズボタン */
  private final ToolBarArrowButton closeBtn;
  /** 一括クローズボタン */
  private final ToolBarArrowButton pcloseBtn;

  /** 全決済ボタン */
  private final AbstractButton allCloseBtn;
  /** CSV 出力保存ボタン */
  private final AbstractButton csvOutputBtn;

  /** 通貨ペア選択コンポーネント */
  private final CPSelector2 cpSelector;
  /** 取引区分選択コンポーネント */
  private final CPTradeSign cpTradeSign;
  /**
   * トラブルメッセージ表示用ラベル。
   */
  private final JLabel messageLabel;
  /**
   * 会計ロジックセンタークラス。
   */
  protected final BasicKaikeiCenter kaikeiCenter;

  /**
   * ツールバーパネル
   */
  private JComponent toolBarPanel;
  /**
   * ワンクリックボタンパネルコンポーネント。
   */
  private JComponent oneClickBtnPanel;

  /**
   * 「即決済」ボタンのアクションキー。
   */
  private final String closeOneClickStartStr = "TradePage.CloseOneClickStart";
  /**
   * 「即決済中」ボタンのアクションキー。
   */
  private final String closeOneClickEndStr = "TradePage.CloseOneClickEnd";
  /**
   * 「即決済」ボタンの前回押下ボタンキー。
   */
  private String bakButtonKey;

  /** クローズボタン及びメニューアイテムのハンドラクラス */
  private CloseHandler closeHandler;
  /** 一括クローズボタン及びメニューアイテムのハンドラクラス */
  private PackageCloseHandler pcloseHandler;

  /** 複数のポジションレコードが選択されているか */
  private boolean isIntensive = false;
  /**
   * ツールバーの左右マージン幅を保持する。
   */
  private final int toolBarMargin;

  /**
   * ポジションページで開かれた注文画面のリスト
   */
  protected OrderFormFukugenManager orderFormList;

  /**
   * 画面復元された通貨ペアを保持する。
   */
  private STCurPair fukugenCurPair = null;

  /**
   * param may be null, and then every restored value keeps its default. The keys read here
   * ("column", "tableSetting", "sortColumn", "sortStatus", "filterCurpair", "filterTradeSign") are
   * the ones createFukugenParam writes.
   */
  protected SoloPositionPage(F1RichToolKit toolKit, FukugenParam param) {

    this.toolKit = toolKit;
    final F1RichToolKit f_toolkit = toolKit;
    kaikeiCenter = toolKit.getKaikeiCenter();
    TableColumnMaster tcMaster = toolKit.getTableColumnMaster();
    F1CurrencyMaster currencyMaster = toolKit.getCurrencyMaster();
    TableManager tableManager = toolKit.getTableManager();
    BasicCompoFactory compoFactory = toolKit.getCompoFactory();

    // 注文画面リストを生成する。
    orderFormList = new OrderFormFukugenManager(toolKit);

    /*----- ポジションテーブルの生成 -----*/
    tableSet = (PositionTableSet) tableManager.createZTableSet("Position",
                                  new PositionTableModel(toolKit.getPositionDB(), 
                                      toolKit.getOrderDB(), toolKit.getKaikeiCenter()));
    // These defaults mean nothing is restored: an empty sort column or a status of 0 makes the
    // sort step below skip.
    String viewColumns = null;
    String tableSetInfo = null;
    String sortcol = "";
    int sortst = 0;
    if (param != null) {
      viewColumns = (String) param.get("column");
      tableSetInfo = (String) param.get("tableSetting");
      sortcol = (String) param.get("sortColumn", "");
      // The stored value is cast to Integer and unboxed, so the default Integer 0 is given for the
      // case where the key is absent.
      sortst = (Integer) param.get("sortStatus", Integer.valueOf(0));

      // This only hands the saved order form data to the list. The forms themselves are built
      // later, in the invokeLater block at the end of the constructor.
      orderFormList.setPacks(param);

    }

    // 復元する列情報がない場合
    if (viewColumns == null && tableSetInfo == null &&
        tcMaster != null && tcMaster.getPositionViewList() != null &&
        tcMaster.getPositionViewList().size() != 0) {

      // 列選択の設定を反映
      List<String> lst = tcMaster.getPositionViewList();
      // This applies only when neither saved columns nor saved table settings exist. The
      // application-wide column choice is used, which dispose writes back through
      // putTableColumnMaster.
      tableSet.getModel().setViewColumnCodes(lst.toArray(new String[(lst.size())]));

    }

    tableSet.setCallPageName("PositionTable");
    tableSet.loadColumnInformation(viewColumns);
    tableSet.loadTableSetInfo(tableSetInfo);

    // The field is read back from the table set, so it is the model the table actually displays.
    tableModel = (PositionTableModel) tableSet.getModel();
    // 保存されていたソートカラムとソート状態を復元する。ただし、
    // ソートカラムが未設定、またはソート状態が0の場合は処理を行わない。
    if (!"".equals(sortcol) && 0 != sortst) {
      // For example, a saved column "X" with status 0 is not applied, and an empty column name
      // with any status is not applied either.
      tableModel.setSort(sortcol, sortst);
    }
    tableSet.addTradeTableSelectionListener(this);

    // 各ハンドル生成
    closeHandler = new CloseHandler();
    // The handlers must exist before the toolbar buttons and the popup menus are created, because
    // those take them as listeners.
    pcloseHandler = new PackageCloseHandler();

    /*----- ボタンエリアの生成 -----*/
    ZToolBar bar = toolKit.getCompoFactory().createZToolBar();

    bar.setFocusable(false);

    // 決済注文ボタン
    closeBtn = compoFactory.createToolBarArrowButton(
        "TradePage.CloseOrder", "CloseOrderPage.Menu", closeHandler);
    // The button stays disabled until tableSelected sees at least one selected row.
    closeBtn.setEnabled(false);

    // 一括決済注文ボタン
    pcloseBtn = compoFactory.createToolBarArrowButton(
        "TradePage.PackageCloseOrder", "CloseOrderPage.Menu", pcloseHandler);
    // The button is enabled later only when every selected position shares one currency pair and
    // one trade sign.
    pcloseBtn.setEnabled(false);

    // CSV 出力保存ボタン
    csvOutputBtn = createButton(null, "TradePage.CsvFile");
    // 全決済注文ボタン
    allCloseBtn = createButton(null, "TradePage.AllCloseOrder");
    // Minimum and maximum are pinned to the preferred size, so the horizontal box built in
    // resetOneClickButton cannot stretch or squeeze this button. The button is not put on the bar
    // here; resetOneClickButton adds it.
    allCloseBtn.setMinimumSize(allCloseBtn.getPreferredSize());
    allCloseBtn.setMaximumSize(allCloseBtn.getPreferredSize());
    allCloseBtn.setFocusable(false);

    // ツールバーのマージン幅を取得する。
    toolBarMargin = compoFactory.getZToolbarMargin();

    // The restored pair is kept in a field because recordInitialize later checks it against the
    // pairs that actually exist in the position DB.
    fukugenCurPair = currencyMaster.getCurrencyPair(
          param != null ? (String) param.get("filterCurpair") : null);

    // 通貨ペア選択コンポーネントを生成する。
    cpSelector = compoFactory.createCurrencyPairEditor2(
        "TradePage.CPSelector", fukugenCurPair, "TradePage.CPSelector");
    cpSelector.addChangeListener(this);

    // 画面復元された取引区分フィルタを
    // フィルタとしてテーブルモデルに保持し、取引区分選択コンポーネント
    // に反映させる。
    String tradeSignFilter = param != null ? (String) param.get("filterTradeSign") : null;

    // The restored sign is pushed into both the selector and the model before this page registers
    // as a change listener, so the setValue call cannot trigger stateChanged during construction.
    cpTradeSign = compoFactory.createCPTradeSign("PositionPage.CPTradeSign");
    if (tradeSignFilter != null) {

      F1TradeMaster.TradeSign tradeSign = F1TradeMaster.TradeSign.getTradeSignFromCode(tradeSignFilter);

      cpTradeSign.setValue(tradeSign);
      tableModel.setTradeSignFilter(tradeSign);

    }
    // 選択値変更イベントを登録する。
    cpTradeSign.addChangeListener(this);

    // ツールバーにボタンと通貨ペア選択コンポーネントを追加
    bar.add(closeBtn);
    // The order of these adds sets the left-to-right order of the controls on the toolbar.
    bar.add(pcloseBtn);
    bar.add(csvOutputBtn);
    bar.add(cpSelector.getComponent());
    // 取引区分選択コンポーネントをツールバー追加
    bar.add(cpTradeSign.getComponent());

    // The glue after the bar pushes anything appended later to the right edge. This includes the
    // one-click panel that resetOneClickButton adds.
    toolBarPanel = Box.createHorizontalBox();
    toolBarPanel.add(bar);
    toolBarPanel.add(Box.createHorizontalGlue());

    // メッセージラベルを生成する。
    messageLabel = createTroubleMessageLabel();
    // The label starts hidden. In this class problemSettled only hides it again, and nothing here
    // makes it visible.
    messageLabel.setVisible(false);

    // OverlayLayout stacks the children in one area. The label on layer 1 is drawn over the table
    // on layer 0 and is centred by the 0.5 alignments set in createTroubleMessageLabel.
    JLayeredPane layeredPane = new JLayeredPane();
    layeredPane.setLayout(new OverlayLayout(layeredPane));

    layeredPane.add(tableSet.getComponent(), new Integer(0));
    layeredPane.add(messageLabel, new Integer(1));

    // このコンポーネントの設定と表示を行う
    setLayout(new BorderLayout(3, 3));
    setOpaque(false);
    add(layeredPane, BorderLayout.CENTER);
    add(toolBarPanel, BorderLayout.NORTH);

    // The row popup gets the close-order items, which are handled by closeHandler. The header
    // popup sends its commands, such as the column chooser, to this page's actionPerformed.
    tableSet.createTablePopupMenu("CloseOrderPage.Menu", closeHandler);
    tableSet.createTableHeaderPopupMenu(
        "SoloPositionPage.Header.RClick.Menu", this);

    // テーブルのポップアップメニューに一括決済メニューを追加
    ZMenuManager menuManager = toolKit.getMenuManager();
    // The package-close submenu is routed to pcloseHandler, so its items open the package form
    // with tableIndex 6. Its action key is the command tableSelected looks for when it syncs the
    // submenu with pcloseBtn.
    ZMenu menu = menuManager.createZMenu("CloseOrderPage.Menu", pcloseHandler);
    RelayAction action = menuManager.createAction("TradePage.PackageCloseOrder");
    menu.getJMenu().setForeground(compoFactory.getColor("menuItemForeground"));
    menu.getJMenu().setAction(action);

    tableSet.getPopupMenu().addSeparator();
    tableSet.getPopupMenu().addItem(menu, "PackKageCloseOrder");

    // Rebuilding the saved order forms is deferred to the event queue, so it runs after the
    // constructor returns. The final copy f_toolkit exists so the anonymous Runnable can capture
    // it.
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {

        // 復元パラメータに保存されていた注文画面を生成する。
        orderFormList.buildPacks(f_toolkit.getMainWindowComponent());

      }
    });

  }

  /**
   * パラメータを生成する。
   */
  @Override
  public FukugenParam createFukugenParam() {

    // Writes the keys the constructor reads. A null pair or trade sign is stored as a null value
    // rather than left out.
    FukugenParam param = new FukugenParam();

    // 選択されていた通貨ペアをパラメータとして保存する。
    STCurPair cp = cpSelector.getValue();

    param.put("filterCurpair", cp != null ? cp.getCommodityCode() : null);

    F1TradeMaster.TradeSign tradeSign = cpTradeSign.getValue();

    // 取引区分フィルタをパラメータとして保存する。
    param.put("filterTradeSign", tradeSign != null ? tradeSign.getCode() : null);

    // 情報カラムの設定と、テーブルセット情報を保存する。
    param.put("column", tableSet.saveColumnInformation());
    param.put("tableSetting", tableSet.saveTableSetInfo());

    // ソートカラムの情報を保存する。
    // ただし、「ソート情報を保存する」の設定のカラムに対象である場合のみ、
    // ソートカラムのカラムと状態をセットする。
    String sortcolstr = tableModel.getSortInfo().getSortColumn();
    // The sort keys are written only when the sorted column is marked to save its sort. Otherwise
    // they are absent, and the constructor falls back to "" and 0 and skips sorting.
    TableColumnInfo colinfo = tableModel.getColumnInfo(sortcolstr);
    if (colinfo != null && colinfo.isSaveSort()) {
      param.put("sortColumn", tableModel.getSortInfo().getSortColumn());
      param.put("sortStatus", tableModel.getSortInfo().getSortStatus());
    }

    // 注文画面の保存処理を行う。
    orderFormList.createPacks(param);

    return param;

  }

  /**
   * Builds a toolbar button whose action comes from the menu manager under key. A null type means
   * "ToolBarButton". This page listens on the action, so clicks reach actionPerformed, which
   * dispatches on command strings equal to these keys.
   */
  private AbstractButton createButton(String type, String key) {

    if (type == null) {
      type = "ToolBarButton";
    }

    BasicCompoFactory compoFactory = toolKit.getCompoFactory();

    AbstractButton btn = compoFactory.createButton(this, type);
    ZMenuManager menuManager = toolKit.getMenuManager();
    RelayAction action = menuManager.createAction(key);
    btn.setAction(action);
    action.addActionListener(this);
    return btn;
  }

  /**
   * テーブル選択時の処理。
   */
  @Override
  public void tableSelected(TradeTableSelectionEvent e) {

    // Both close buttons and isIntensive are reset first, so every selection change recomputes
    // them from the current selection.
    int rowCount = tableSet.getTable().getSelectedRowCount();

    closeBtn.setEnabled(false);
    pcloseBtn.setEnabled(false);
    isIntensive = false;
    if (rowCount > 0) {

      // With one row, the close button is enabled unless that position has zero closable units.
      if (rowCount == 1) {
        // 選択されたポジション情報のうち、決済可能枚数が0のアイテムが含まれる場合、決済注文
        // ボタンが無効となる。
        closeBtn.setEnabled(!tableSet.hasZeroClosePositionInfo());
      } else if (rowCount > 1) {
        // 複数行が選択された場合は集中決済とする。
        isIntensive = true;
        // With several rows, the page switches to intensive mode: the close button is enabled, and
        // later only market close is offered.
        closeBtn.setEnabled(isIntensive);

      }
      // pis[0] is read only inside rowCount > 0, where at least one selected position is assumed.
      // Trade signs are compared by reference. For example, two USD/JPY buys enable package close,
      // while a buy and a sell do not.
      boolean judg = true;

      // 選択されたポジションの通貨ペアと取引区分がすべて同じ場合のみ一括決済を有効にする。
      STPositionInfo[] pis = tableSet.getSelectedPositionInfos();
      STCurPair cur = pis[0].getCurrencyPair();
      F1TradeMaster.TradeSign tradeSign = pis[0].getTradeSign();

      for (STPositionInfo po : pis) {
        if (!cur.equals(po.getCurrencyPair()) || tradeSign != po.getTradeSign()) {
          judg = false;
          break;

        }
      }
      pcloseBtn.setEnabled(judg);

    }

    // イベントの発生元が右クリックなら、ポップアップメニュー表示
    if (e != null && e.getEventOccurredClickType() == 3) {

      // With no popup menu, the method returns here, so updateOrderListBySelectedPosition is not
      // called for this event.
      ZMenu popMenu = tableSet.getPopupMenu();
      if (popMenu == null) {
        return;
      }
      JMenu jMenu = popMenu.getJMenu();
      // The package-close item follows pcloseBtn. In intensive mode only "CloseOrder.NARIYUKI"
      // stays enabled, and in single mode every other item follows closeBtn. For example, with
      // three rows selected, the menu offers market close and, if allowed, package close.
      for (int i = 0; i < jMenu.getItemCount(); i++) {

        JMenuItem item = jMenu.getItem(i);
        if (item != null) {
          if (item.getActionCommand().equals("TradePage.PackageCloseOrder")) {
            item.setEnabled(pcloseBtn.isMainButtonEnabled());
          } else if (isIntensive) {

            if (item.getActionCommand().equals("CloseOrder.NARIYUKI")) {
              item.setEnabled(isIntensive);
            } else {
              item.setEnabled(false);
            }
          } else {

            item.setEnabled(closeBtn.isMainButtonEnabled());
          }
        }

      }
      // The popup is placed at the mouse position relative to the enclosing window, which is also
      // the component it is shown on.
      Component targetFrame = SwingUtilities.getWindowAncestor(this);
      //マウスがターゲットフレーム外で右クリックした場合、ポップアップメニュを表示しない 
      if (targetFrame.getMousePosition() != null) {

        popMenu.showPopup(targetFrame, targetFrame.getMousePosition());

      }

    }

    // ポジションテーブル選択時に注文リストの選択処理を行う。
    updateOrderListBySelectedPosition();

  }

  @Override
  public void actionPerformed(ActionEvent e) {

    String command = e.getActionCommand();
    // 全決済押下時の注文画面生成処理
    if (command.equals("TradePage.AllCloseOrder")) {

      // The all-close script form is added to orderFormList, the list this page later saves
      // through createPacks and releases in dispose.
      orderFormList.addOrderForm(toolKit.getOrderFormService().createPerfectlySettleScript(toolKit.getMainWindowComponent()));

    }

    // CSV 出力ファイルの保存押下時の処理
    if (command.equals("TradePage.CsvFile")) {

      // The previous cursor is saved so the finally block restores it, even when building the CSV
      // text or saving throws.
      Cursor cursor = getParent().getCursor();
      getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      try {

        // CSV ファイル保存処理
        new CSVFileSaver(SwingUtilities.getWindowAncestor(this)).save(kaikeiCenter.getResult().getPositionProfitCSVString());
      } catch (Exception ex) {
        // A failure here is only printed to standard output. Failures inside the save dialog are
        // reported separately by CSVFileSaver.
        System.out.print("CSV出力に失敗しました。" + ex);
      } finally {
        getParent().setCursor(cursor);
      }

      // This returns early because the CSV command matches none of the later branches.
      return;

    }

    // ワンクリックの開始ボタンが押下時の処理
    if (command.equals("TradePage.CloseOneClickStart")) {

      // ワンクリック取引の切り替え
      tableSet.setSokuKessaiBtnVisible(true);

      // Storing the opposite key makes resetOneClickButton rebuild the toggle as the "end" button
      // while one-click close is active.
      bakButtonKey = closeOneClickEndStr;
      resetOneClickButton();
    }

    // ワンクリックの終了ボタンが押下時の処理
    if (command.equals("TradePage.CloseOneClickEnd")) {
      // ワンクリック取引の切り替え
      tableSet.setSokuKessaiBtnVisible(false);

      // Switching back to the start key lets the rebuilt toggle show the "start" action again.
      bakButtonKey = closeOneClickStartStr;
      resetOneClickButton();
    }

    // ポジションページの右上隅のカラム選択を押下した時の処理。
    if (e.getActionCommand().equals("Rich.TableColumnChoose")) {
      // The column chooser command comes from the header popup menu that was created with this
      // page as its listener.
      tableSet.fireCornerBtnHandler(e);

    }

  }

  /**
   * 決済注文画面を生成する
   *
   * @param command
   *            command は "CloseOrder.NARIYUKI" などの
   *            直接決済アクションのコマンドキー又は
   *            "CloseOrderPage.Menu" などの 新規注文画面
   *            アクションの場合がある
   * @param tableIndex
   *            6 の場合は一括決済注文画面を生成する
   */
  private void openClosePage(String command, int tableIndex) {

    // The guard returns when getSelectedPositionInfos(false) gives null, and then no dialog or
    // form opens.
    STPositionInfo[] targetPoses = tableSet.getSelectedPositionInfos(false);
    if (targetPoses == null) {
      return; // 対象が存在しない場合
    }

    // 選択した決済対象のポジション情報に決済可能枚数が 0 のものが含まれていたらメッセージダイアログを表示
    if (tableSet.hasZeroClosePositionInfo()) {

      // The dialog only informs the user and does not stop the flow; the form still opens with the
      // same targetPoses array.
      MessageDialog dialog = new MessageDialog(toolKit.getCompoFactory(),
          "決済可能枚数が0のポジションは決済対象から外されます", "お知らせ");
      dialog.showDialog(SwingUtilities.getWindowAncestor(this));

    }

    // Both values stay null for commands that do not start with "CloseOrder.", such as
    // "CloseOrderPage.Menu", so the plain form is opened.
    F1TradeMaster.OrderType2 orderType = null;
    F1TradeMaster.ExecSign execSign = null;

    //注文のタイプを変換
    if (command.startsWith("CloseOrder.")) {
      // The last dot-separated part is the order kind. For example, "CloseOrder.SASI" gives
      // "SASI", which maps to STOP with the exec sign convExecSign("SASI").
      String[] arr = command.split("[.]");

      String comm = arr[arr.length - 1];
      if (comm.equals("NARIYUKI") || comm.equals("STREAM")) {

        orderType = F1TradeMaster.OrderType2.MARKET;
        execSign = convExecSign(comm);

      } else if (comm.equals("SASI") || comm.equals("CSASI")
          || comm.equals("TRAIL")) {

        orderType = F1TradeMaster.OrderType2.STOP;
        execSign = convExecSign(comm);

      } else if (comm.equals("OCO")) {

        // OCO gets no exec sign, so execSign stays null here.
        orderType = F1TradeMaster.OrderType2.OCO;

      } else { // その他

        // Any unrecognised suffix becomes TIME, and its exec sign is whatever convExecSign
        // resolves, possibly null.
        orderType = F1TradeMaster.OrderType2.TIME;
        execSign = convExecSign(comm);

      }

    }

    // 6 comes only from PackageCloseHandler and 1 from CloseHandler, so the index picks package
    // form versus single or intensive form.
    if (tableIndex == 6) { // 一括決済注文の場合

      if (orderType == null) {

        // 注文種別が指定されていない場合は通常の注文画面を生成する
        toolKit.getOrderFormService().openPackageCloseOrderForm(toolKit.getMainWindowComponent(), targetPoses);

      } else {
        toolKit.getOrderFormService().openPackageCloseOrderForm(toolKit.getMainWindowComponent(), targetPoses, orderType, execSign);
      }

    } else {

      // The intensive form ignores orderType and execSign, so every command in multi-row mode
      // opens the same form.
      if (isIntensive) { // 集中注文の場合

        // 複数レコードが選択された場合の集中決済注文画面を生成する
        toolKit.getOrderFormService().openIntensiveCloseOrderForm(
                toolKit.getMainWindowComponent(), targetPoses);

      } else {

        if (orderType == null) {
          // 注文種別が指定されていない場合は通常の注文画面を生成する
          toolKit.getOrderFormService().openCloseOrderForm(toolKit.getMainWindowComponent(),
              targetPoses);
        } else {
          toolKit.getOrderFormService().openCloseOrderForm(toolKit.getMainWindowComponent(),
              targetPoses, orderType, execSign);
        }

      }
    }
  }

  /**
   * 執行条件文字列を {@link F1TradeMaster.ExecSign}
   * に変換する。変換に失敗した場合には null を返す。
   *
   */
  private F1TradeMaster.ExecSign convExecSign(String str) {

    // valueOf throws when the string names no constant. Any exception is swallowed, so the caller
    // gets null instead of an error.
    try {
      return F1TradeMaster.ExecSign.valueOf(str);
    } catch (Exception e) {
    }

    return null;

  }

  @Override
  public void stateChanged(ChangeEvent e) {

    // Both current values are read up front, but only the one whose component fired the event is
    // pushed into the model.
    STCurPair cp = cpSelector.getValue();

    F1TradeMaster.TradeSign tradeSign = cpTradeSign.getValue();

    // コンポーネントによって通貨ペアフィルタを設定する
    if (e.getSource() == cpSelector) {
      // 選択された通貨ペアのフィルタを設定。選択値をテーブルモデルに反映
      tableModel.setCurrencyFilter(cp);
    }

    // コンポーネントによって取引区分フィルタを設定する
    else if (e.getSource() == cpTradeSign) {
      tableModel.setTradeSignFilter(tradeSign);
    }

    // いずれのコンポーネントの場合でも、以下のフィルタ適用後の処理を行う。

    // ポジションテーブルの選択を解除し、決済注文ボタンを無効化する。
    tableSet.clearSelection();
    // The selection is cleared and both close buttons are disabled, so no button stays enabled for
    // a row the new filter may hide.
    closeBtn.setEnabled(false);
    pcloseBtn.setEnabled(false);

    // ポジションテーブルの保持レコード数を計算し、影響されるコンポーネントの状態を設定する。
    int poscnt = tableModel.getRowCount();

    // The count comes from the filtered model, so a filter that hides every row disables CSV
    // export.
    resetButtonState(poscnt);

    // 選択値変化時に注文リストの選択処理を行う。
    updateOrderListBySelectedPosition();

  }

  /**
   * アクションボタンの状態をセットする。
   *
   * @param poscnt
   *            ポジション数
   */
  public void resetButtonState(int poscnt) {

    // ツールバーのボタンの活性/非活性を設定する。
    csvOutputBtn.setEnabled(false);

    // ポジション数が０より多ければツールバーのボタンを有効にする。
    if (poscnt > 0) {

      // For example, poscnt 0 leaves CSV disabled and poscnt 3 enables it. Callers pass either
      // this filtered row count or the DB total from getPositionCount.
      csvOutputBtn.setEnabled(true);
    }

  }

  /**
   * Rebuilds the right-hand panel from scratch on every call and removes the previous panel first,
   * so repeated calls from start, pause and the toggles never stack duplicates. The all-close
   * button is always included; the one-click toggle is included only when the trade master's
   * one-click setting is USE.
   */
  protected void resetOneClickButton() {

    if (oneClickBtnPanel != null) {

      toolBarPanel.remove(oneClickBtnPanel);

    }
    oneClickBtnPanel = Box.createHorizontalBox();
    oneClickBtnPanel.setAlignmentY(TOP_ALIGNMENT);

    // 全決済ボタンの余白を設定する。
    oneClickBtnPanel.add(Box.createHorizontalStrut(toolBarMargin));
    oneClickBtnPanel.add(allCloseBtn);

    /*----- ワンクリック取引ボタン */

    // ワンクリック取引が有効な場合
    if (toolKit.getTradeMaster().getCloseOneClickUse() ==
                                          OrderConfigDialog.UseSign.USE) {

      if (bakButtonKey == null) {
        // On the first build, or after a disable reset bakButtonKey, the toggle starts as the
        // "start" button.
        bakButtonKey = "TradePage.CloseOneClickStart";
      }

      AbstractButton btn = createButton("ToolBarButton2", bakButtonKey);
      btn.setFocusable(false);

      oneClickBtnPanel.add(Box.createHorizontalStrut(toolBarMargin));
      oneClickBtnPanel.add(btn);

      // ワンクリック取引が無効の場合
    } else {

      // With one-click turned off, the remembered key is forgotten and any visible one-click
      // buttons in the table are hidden, so re-enabling the setting starts from the "start" state.
      bakButtonKey = null;

      // ワンクリック取引中の場合、ワンクリック状態を解除する。
      if (tableSet.isSokuKessaiBtnVisible()) {
        // ワンクリック取引の切り替え
        tableSet.setSokuKessaiBtnVisible(false);
      }

    }

    // The panel is appended after the toolbar's glue, so it sits at the right edge. revalidate and
    // repaint are needed because the children change after the page is shown.
    toolBarPanel.add(oneClickBtnPanel);
    revalidate();
    repaint();

  }

  @Override
  public JComponent getComponent() {
    return this;
  }

  @Override
  public String getTitle() {
    return "ポジション";
  }

  @Override
  public void dispose() {

    // テーブルのカラム状態セットをアプリに保存する。
    tableSet.putTableColumnMaster(
          tableSet.getCallPageName(), tableSet.getModel().getViewColumnCodes());

    // 注文画面リストを破棄する。
    orderFormList.dispose();

    // This removes the listener that start registered; start and dispose are meant to run as a
    // pair.
    toolKit.getPositionDB().removeRecordListListener(this);
    tableSet.dispose();

  }

  @Override
  public void frameOpend(WindowHandle handle) {
    // do nothing
  }

  @Override
  public void pause(boolean paused) {

    // Only on resume is the panel rebuilt, so a one-click setting changed while the page was
    // paused takes effect when it becomes active again.
    if (!paused) {

      // ワンクリックに関する設定の変化を反映し、
      // ワンクリックボタンの描画変更を行う。
      resetOneClickButton();

    }

  }

  @Override
  public void start() {

    // イベントリスナーを登録する。
    toolKit.getPositionDB().addRecordListListener(this);

    // The one-click panel is first built here, not in the constructor, so it exists only after
    // start.
    resetOneClickButton();

  }

  @Override
  public ZMenu getOptionMenu() {
    return null;
  }

  @Override
  public void problemStatusChanged(ProblemMonitor monitor, Object statusInfo) {
  }

  @Override
  public void problemSettled(ProblemMonitor monitor) {

    // Hides the overlay label placed above the table.
    messageLabel.setVisible(false);

  }

  @Override
  public void recordInserted(STPositionInfo info) {
    // Inserts and deletes can change the set of pairs and the position count, so both refresh
    // through recordChanged. Updates, below, trigger no refresh.
    recordChanged();
  }

  @Override
  public void recordDeleted(String posNo) {
    recordChanged();
  }

  @Override
  public void recordUpdated(STPositionInfo info) {
  }

  @Override
  public void recordInitialize(STPositionInfo[] infos) {

    
    // fukugenCurPair is set only from the restore parameter and is never cleared here. When the
    // restore parameter named a pair, every initialize takes this branch.
    if (fukugenCurPair != null) {

      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          // 画面復元時に保存されていた通貨ペアをデフォルトとしプルダウンを生成する。
          STCurPair[] cpairs = toolKit.getPositionDB().getCurPairs();
          // The pair list is rebuilt with the restored pair as its default choice. The filter is
          // applied only if that pair is among current positions; otherwise it is cleared, so the
          // table does not start empty.
          cpSelector.setFukugenCurPairs(cpairs, fukugenCurPair);

          // 選択されていた通貨ペアを現在のポジションの通貨ペアの配列と照らし合わせ、
          // 存在すればフィルタとしてモデルに設定する。
          if (Arrays.asList(cpairs).contains(fukugenCurPair)) {
            tableModel.setCurrencyFilter(fukugenCurPair);

          } else {
            tableModel.setCurrencyFilter(null);
          }

          // テーブルの選択を解除し、決済ボタンを非活性にする
          tableSet.clearSelection();
          // This uses the DB total, not the filtered row count, to decide whether CSV export is
          // enabled.
          int cnt = toolKit.getPositionDB().getPositionCount();
          closeBtn.setEnabled(false);
          pcloseBtn.setEnabled(false);

          // ボタンの活性/非活性を再設定する。
          resetButtonState(cnt);
          
        }
      });
    } else {
      // With no restored pair, initialization is handled like any insert or delete.
      recordChanged();
    }
  }

  @Override
  public void problemHappend(ProblemMonitor monitor) {
  }

  /**
   * 新しいレコードを挿入、または削除した時に行う処理
   * <br/> 通貨ペア選択コンポーネントの設定を行う。
   */
  private void recordChanged() {

    // The work is deferred to the event queue, so the selector and button are changed from Swing's
    // thread no matter which thread reported the record change.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {

        // 現在のポジション情報から通貨ペアのリストに設定する。
        STCurPair[] cpairs = toolKit.getPositionDB().getCurPairs();
        cpSelector.setCurPairs(cpairs);

        // ポジションテーブルの保持レコード数を計算し、影響されるコンポーネントの状態を設定する。
        int poscnt = toolKit.getPositionDB().getPositionCount();
        resetButtonState(poscnt);

      }
    });

  }

  /**
   * テーブルビューの上に表示されるトラブルメッセージ表示ラベルを作成します。
   * @return 作成したラベル
   */
  protected JLabel createTroubleMessageLabel() {
    BasicCompoFactory compoFactory = toolKit.getCompoFactory();
    // The label is created with empty text. It is non-opaque so the table shows through, and its
    // 0.5 alignments centre it in the OverlayLayout.
    JLabel label = new JLabel("");
    label.setForeground(compoFactory.getColor("labelFG"));
    label.setOpaque(false);
    label.setAlignmentX(0.5f);
    label.setAlignmentY(0.5f);
    return label;
  }

  /**
   * ポジションテーブル選択時、通貨ペアや取引区分の選択状態変化時に呼ばれる。
   */
  protected void updateOrderListBySelectedPosition() {

  }

  /**
   * CSV ファイル保存チューザーのフィルター
   */
  class CSVFileFilter extends FileFilter {

    /**
     * getExtension lowercases its result, so a file named "a.CSV" matches through the lowercase
     * form.
     */
    String csvExtensionL = "csv";
    String csvExtensionU = "CSV";

    @Override
    public boolean accept(File f) {

      // Directories are accepted so the user can still browse into folders while the filter is
      // active.
      if (f.isDirectory()) {
        return true;
      }

      String extension = getExtension(f);
      if (extension != null) {

        if (extension.equals(csvExtensionL)
                || extension.equals(csvExtensionU)) {

          return true;

        }

      }

      return false;

    }

    public String getExtension(File f) {

      String ext = null;
      String s = f.getName();
      int i = s.lastIndexOf('.');
      // This requires a dot that is neither first nor last. For example, "pos.Csv" gives "csv",
      // while ".csv", "data." and "data" give null.
      if (i > 0 && i < s.length() - 1) {
        ext = s.substring(i + 1).toLowerCase();
      }

      return ext;

    }

    @Override
    public String getDescription() {
      return "CSV(カンマ区切り) (*.csv)";
    }

  }

  /**
   * CSV ファイル保存処理クラス
   */
  class CSVFileSaver {

    /**
     * One chooser per saver keeps the same folder and filter across the re-prompts that save makes
     * through recursion.
     */
    JFileChooser chooser = new JFileChooser();

    CSVFileFilter filter = new CSVFileFilter();
    String csvfile = "position";
    private final Component parent;

    CSVFileSaver(Component parent) {

      this.parent = parent;
      chooser.addChoosableFileFilter(filter);
      // The dialog opens with "position" preselected as the file name.
      chooser.setSelectedFile(new File(csvfile));

    }

    void save(String csvString) {

      // The dialog's owner is the frame containing parent, as found by getFrameForComponent.
      Frame frame = JOptionPane.getFrameForComponent(parent);

      int returnVal = chooser.showSaveDialog(frame);
      try {

        // Cancel or close leaves returnVal as something other than APPROVE_OPTION, and nothing is
        // written.
        if (returnVal == JFileChooser.APPROVE_OPTION) {

          File file = chooser.getSelectedFile();

          // 選択されたファイルのパス
          String path = chooser.getSelectedFile().getCanonicalPath();
          // getSuffix works on the whole path. For example, "/tmp/position" yields "tmp/position",
          // which is not "csv", so ".csv" is appended; "report.CSV" yields "csv" and is kept.
          String extension = SoloPositionPage.getSuffix(path);
          // 指定したファイル名が csv で終わっていない場合に csv 拡張子をつける
          if (extension == null || !extension.equals("csv")) {

            path += ".csv";
            file = new File(path);

          }

          // すでにファイルが存在する場合
          if (file.exists()) {

            String errMessage = "ファイル'" + file.getName() + "'は既に存在します。既存のファイルを置き換えますか？";

            int ret = JOptionPane.showConfirmDialog(frame, errMessage,
                    "CSV保存", JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE);

            // 置き換えない場合は再度ファイルを選択させる
            if (ret != JOptionPane.YES_OPTION) {

              // Declining to overwrite reopens the chooser through recursion, and this call
              // returns once the nested save finishes.
              save(csvString);
              return;

            }

          }

          // An existing read-only file triggers a message and another prompt instead of a write
          // attempt.
          if (!file.canWrite() && file.exists()) { // ファイルが既存かつ書き込み不可

            String errMessage = "ファイル'" + file.getName()
                    + "'へ保存することが出来ませんでした。" + "別のファイル名を指定するか、また"
                    + "は別の場所に保存してください。";

            JOptionPane.showMessageDialog(frame, errMessage);
            save(csvString);
            return;

          }

          // 実際にファイルに書き込み
          FileWriter fw = new FileWriter(file);
          fw.write(csvString);
          fw.close();

        }

      } catch (Exception ex) {

        // Any failure during path resolution or writing ends with this single message, without
        // retrying.
        JOptionPane.showMessageDialog(frame,
          "セキュリティ等の問題により、保存することが出来ませんでした。");

      }

    }

  }

  /**
   * null gives null. A string without a dot gives the whole string lowercased, so "position" gives
   * "position"; "a.b.CSV" gives "csv".
   */
  public static String getSuffix(String s) {

    String suffix = null;
    if (s == null) {
      return suffix;
    }

    int dotPos = s.lastIndexOf(".");
    if (dotPos != -1) {
      suffix = s.substring(dotPos + 1).toLowerCase();
    } else {
      suffix = s.toLowerCase();
    }

    return suffix;

  }

  private class PackageCloseHandler implements ActionListener {

    /**
     * 一括決済ボタン及びメニューのアクションを処理する。
     *
     * @param e
     *            ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e) {

      String command = e.getActionCommand();

      // Commands ending in ".Arrow" come from the arrow part of the button and open its dropdown;
      // all other commands open a package close form.
      if (command.endsWith(".Arrow")) {
        pcloseBtn.showPopup();
      } else {
        openClosePage(command, 6);
      }

    }

  }

  private class CloseHandler implements ActionListener {

    /**
     * 決済ボタン及びメニューのアクションを処理する。
     *
     * @param e
     *            ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e) {

      String command = e.getActionCommand();

      if (command.endsWith(".Arrow")) {
        // In multi-row mode, the button is reset and then only the main button, the arrow and the
        // "CloseOrder.NARIYUKI" item are re-enabled before the dropdown shows. For example, with
        // three rows selected, only market close can be chosen.
        if (isIntensive) { // 複数選択時は成行のみ有効にする

          closeBtn.setEnabled(false);
          closeBtn.setMainButtonEnabled(isIntensive);
          closeBtn.setArrowButtonEnabled(isIntensive);
          closeBtn.setItemButtonEnabled(isIntensive, "CloseOrder.NARIYUKI");

        }

        closeBtn.showPopup();

      } else {
        // Index 1 sends openClosePage to the single or intensive branch, depending on isIntensive.
        openClosePage(command, 1);
      }

    }

  }

  /**
   * These FrameContents hooks return null or false here, so this page supplies none of them.
   */
  @Override
  public ActionListener getDesignSettingListener() {
    return null;
  }

  @Override
  public ActionListener getVolatilityToolListener() {
    return null;
  }

  @Override
  public boolean needComponentListener() {
    return false;
  }

  @Override
  public ZMenu getHelpMenu() {
    return null;
  }

}
