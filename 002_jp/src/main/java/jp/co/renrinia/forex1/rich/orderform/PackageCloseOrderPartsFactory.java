/*
 * Builds and holds the Swing editors, labels and tables for a bulk close order form for a set of
 * positions in one currency pair. The constructor loads the positions into a selectable table,
 * flips the positions' side to get the closing side, and seeds every editor from the trade
 * master's saved defaults. Once the user has edited the form, setTradeLabel must be called to
 * build the confirmation table, the comma-separated position codes and close counts, and the
 * read-only labels for the chosen order type. The toggle-selector factories lay out button rows,
 * and getMarkup looks up the markup for the fixed pair.
 */
package jp.co.renrinia.forex1.rich.orderform;

import gcom.GNeoCompoFactory;
import gcom.swing.GNeoStreamBoxEditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.ListSelectionModel;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.CPSelectorWithMyList;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.RichCalendarBox;
import jp.co.renrinia.forex1.basic.swing.RichCalendarBox.DateFontSize;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.swing.TradeLabel;
import jp.co.renrinia.forex1.basic.swing.ZMenuManager;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.ConfirmSignEditor;
import jp.co.renrinia.forex1.rich.swing.CountCellEditor;
import jp.co.renrinia.forex1.rich.swing.ExpDateEditor;
import jp.co.renrinia.forex1.rich.swing.ExpectPLEditor2;
import jp.co.renrinia.forex1.rich.swing.LimitPriceEditor2;
import jp.co.renrinia.forex1.rich.swing.OESelector;
import jp.co.renrinia.forex1.rich.swing.OrderDateEditor;
import jp.co.renrinia.forex1.rich.swing.OrderStreamBoxEditor;
import jp.co.renrinia.forex1.rich.swing.OrderTimeEditor;
import jp.co.renrinia.forex1.rich.swing.PIPEditor2;
import jp.co.renrinia.forex1.rich.swing.RyotateCheckBoxEditor;
import jp.co.renrinia.forex1.rich.swing.SelectableButton;
import jp.co.renrinia.forex1.rich.swing.SelectableCheckBox;
import jp.co.renrinia.forex1.rich.swing.SlippageEditor2;
import jp.co.renrinia.forex1.rich.swing.ToggleButtonSelector;
import jp.co.renrinia.forex1.rich.swing.TrailEditor2;
import jp.co.renrinia.forex1.rich.table.PackageClosePositionConfirmTableModel;
import jp.co.renrinia.forex1.rich.table.PackageClosePositionTableModel;
import jp.co.renrinia.forex1.rich.table.PackageClosePositionTableSet;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.table.ZTableSet;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.DoneSign;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.ExecSign;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.OrderType;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.OrderType2;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.TermType;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.TradeSign;
import jp.co.renrinia.forex1.rich.trade.STExpDate;
import jp.co.renrinia.forex1.rich.trade.STMarkup;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;
import jp.co.renrinia.zodiacore.ZEventPump;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * The constructor fills the public editor and table fields, which other code reads directly; the
 * confirmation fields (L_TABLEMODEL, L_TABLE, PACKAGE_* and most L_ labels) stay null until
 * setTradeLabel runs.
 */
public class PackageCloseOrderPartsFactory implements OrderInterface {

    /**
     * Set from the toolkit in the constructor; every editor and label here comes from it, and the
     * toggle layouts also read its "labelFG" colour.
     */
    private BasicCompoFactory cf;
    private TableManager tableManager;
    /**
     * The toolkit's menu manager; it supplies one RelayAction per toggle button by action name,
     * and the order of those actions fixes the button indices that the layouts use.
     */
    private ZMenuManager actionFactory;
    private F1RichToolKit toolKit;

    /**
     * Only getMarkup uses this, to push a "markup-error" event when a markup lookup fails.
     */
    private ZEventPump eventPump;
    /**
     * Read for the order font size and for the sell/buy button text colours.
     */
    ZPropertyDatabase property;
    /**
     * Kept as a float so that deriveFont(float) changes the font size; deriveFont(int) would
     * change the style instead.
     */
    public float orderPageFontSize;

    // -画面
    public TradeEditor<F1TradeMaster.OrderType2> E_ORDERTAB; // 注文種別選択
    public OrderStreamBoxEditor E_ORDERRATE; // Streamレートエディタ
    public CPSelectorWithMyList E_CURPAIR; // 通貨ペア選択
    public RyotateCheckBoxEditor E_RYOTATE; // 両建
    public ExpDateEditor E_EXPDATE; // 現在の有効期限
    public TradeEditor<F1TradeMaster.TermType> E_EXPDATE_BTN; // 期間指定エディタ
    public OrderDateEditor E_DATEAPPOINT; // 日付指定エディタ
    public OrderDateEditor E_TIME_DATE; // 時間指定日
    public OrderTimeEditor E_TIME_TIME; // 時間指定時刻
    public TradeEditor<F1TradeMaster.TradeSign> E_TRADESIGN; // 売り買い選択
    public OESelector E_NOM_SIKKO; // 執行条件
    public LimitPriceEditor2 E_NOM_PRICE; // 注文レート
    public PIPEditor2 E_NOM_PIPSA; // レート差
    public ExpectPLEditor2 E_NOM_EXPECTPL; // 希望損益合計
    public TrailEditor2 E_NOM_TRAIL; // 指値幅
    public TradeEditor<F1TradeMaster.ExecSign> E_STOP_SIKKO; // 逆指執行条件
    public TradeEditor<F1TradeMaster.ExecSign> E_TIME_SIKKO; // 時間指定執行条件
    public LimitPriceEditor2 E_OCOA_PRICE; // A側注文レート
    public PIPEditor2 E_OCOA_PIPSA; // A側レート差
    public ExpectPLEditor2 E_OCOA_EXPECTPL; // A側希望損益合計
    public TradeEditor<F1TradeMaster.ExecSign> E_OCOB_SIKKO; // B側執行条件
    public LimitPriceEditor2 E_OCOB_PRICE; // B側注文レート
    public PIPEditor2 E_OCOB_PIPSA; // B側レート差
    public ExpectPLEditor2 E_OCOB_EXPECTPL; // B側希望損益合計
    public TrailEditor2 E_OCOB_TRAIL; // B側指値幅
    public SlippageEditor2 E_STR_SLIPPAGE; // Stream幅
    public LimitPriceEditor2 E_STR_PRICE; // 注文レート
    public GNeoStreamBoxEditor E_STREAMBOX; // ストリームエディタ
    public ConfirmSignEditor E_CONFIRMSIGN; // 確認要否
    public TradeEditor<STExpDate> E_NOM_STEXPDATE; // 通常注文時の有効期限ダミー
    public TradeEditor<STExpDate> E_OCOA_STEXPDATE; // OCO注文時の有効期限ダミー
    public SelectableButton E_PRICE1_SELECTBTN; // 指定レートラジオボタン1
    public SelectableButton E_PRICE2_SELECTBTN; // 指定レートラジオボタン2
    public SelectableButton E_EXPECTPL1_SELECTBTN; // 予想損益合計ラジオボタン1
    public SelectableButton E_EXPECTPL2_SELECTBTN; // 予想損益合計ラジオボタン2
    public SelectableButton E_PIPSA1_SELECTBTN; // ﾚｰﾄ差ラジオボタン1
    public SelectableButton E_PIPSA2_SELECTBTN; // ﾚｰﾄ差ラジオボタン2
    public SelectableCheckBox E_NARIYUKI_CHECKBOX; // 成行選択チェックボックス
    public TradeLabel<F1TradeMaster.OrderType2> L_ORDERTYPE; // 注文種別ラベル
    public TradeLabel<STCurPair> L_CURPAIR; // 通貨ペアラベル
    public TradeLabel<F1TradeMaster.TradeSign> L_TRADESIGN; // 売り買いラベル
    public TradeLabel<STExpDate> L_EXPDATE; // 有効期限ラベル
    public TradeLabel<F1TradeMaster.ExecSign> L_NOM_SIKKO; // 執行条件ラベル
    public TradeLabel<ZTNumber> L_NOM_PRICE; // 注文レートラベル
    public TradeLabel<ZTNumber> L_NOM_TRAIL; // 指値幅ラベル
    public TradeLabel<F1TradeMaster.ExecSign> L_OCOA_SIKKO; // A側執行条件ラベル
    public TradeLabel<ZTNumber> L_OCOA_PRICE; // A側注文レートラベル
    public TradeLabel<F1TradeMaster.ExecSign> L_OCOB_SIKKO; // B側執行条件ラベル
    public TradeLabel<ZTNumber> L_OCOB_PRICE; // B側注文レートラベル
    public TradeLabel<ZTNumber> L_OCOB_TRAIL; // B側指値幅ラベル
    public TradeLabel<ZTNumber> L_STR_SLIPPAGE; // ストリーム幅
    public TradeLabel<ZTNumber> L_STR_PRICE; // ストリームレートラベル
    public TradeLabel<String> L_SELECTED_COUNT; // 選択された項目数：ラベル
    public TradeLabel<String> L_SELECTED_POSITIONCOUNT; // 選択された項目数：ラベル
    public TradeLabel<String> L_SELECTED_CLOSECOUNT; // 選択された決済数：ラベル
    public TradeLabel<ZTNumber> L_SELECTED_BUILDPRICE; // 選択された建値平均：ラベル
    public TradeLabel<String> L_SELECTED_PROFIT; // 選択された預け損益：ラベル
    public TradeLabel<String> L_ORDERCODE; // 注文発注コードラベル
    public TradeLabel<String> L_ORDER_SUBCODE_FIRST; // 注文発注コードラベル(ＯＣＯＡ、ＯＣＯＢの時のＯＣＯＡコード用)
    public TradeLabel<String> L_ORDER_SUBCODE_SECOND; // 注文発注コードラベル（OCOBコード用）
    public TradeLabel<String> L_PRICE1_SELECTED; // 指定レートラベル1
    public TradeLabel<ZTNumber> L_EXPECTPL1_SELECTED; // 予想損益合計ラベル1
    public TradeLabel<ZTNumber> L_PIPSA1_SELECTED; // ﾚｰﾄ差ラベル1
    public TradeLabel<String> L_PRICE2_SELECTED; // 指定レートラベル2
    public TradeLabel<ZTNumber> L_EXPECTPL2_SELECTED; // 予想損益合計ラベル2
    public TradeLabel<ZTNumber> L_PIPSA2_SELECTED; // ﾚｰﾄ差ラベル2
    // 指定テーブル
    public int CLOSECOUNT = 0; // 選択された決済数
    /**
     * Built once in the constructor; it holds the position selection and per-position close counts
     * that setTradeLabel reads.
     */
    public PackageClosePositionTableModel E_TABLEMODEL; // 選択されたポジションテーブルモデル
    public PackageClosePositionTableSet E_TABLE; // 決済指定ポジション一覧テーブル
    // 確認テーブル
    public PackageClosePositionConfirmTableModel L_TABLEMODEL; // 確認テーブルモデル
    public ZTableSet L_TABLE; // 確認テーブル
    /**
     * Filled by setTradeLabel, in the same position order as PACKAGE_COLSECOUNT; for example,
     * codes "A1,B2" pair with counts "3,5".
     */
    public String PACKAGE_POSCODE; // PKG決済対象ポジションコード（カンマ区切り）
    public String PACKAGE_COLSECOUNT; // PKG決済対象ポジション枚数（カンマ区切り）

    /**
     * Field order matters: the term selector's getComponent reads E_DATEAPPOINT, which is assigned
     * after E_EXPDATE_BTN, so that component must not be requested before the constructor
     * finishes.
     */
    public PackageCloseOrderPartsFactory(F1RichToolKit toolkit, STPositionInfo[] positions, STCurPair pair, TradeSign tradeSign, ZEventPump eventpump) {
        cf = toolkit.getCompoFactory();
        tableManager = toolkit.getTableManager();
        toolKit = toolkit;
        ExecSign defaultExecSignStop = toolKit.getTradeMaster().getDefaultCloseExecSign();
        // A close trades the opposite side: SELL positions give BUY, and any other sign gives
        // SELL.
        TradeSign ot = (tradeSign == TradeSign.SELL ? F1TradeMaster.TradeSign.BUY : F1TradeMaster.TradeSign.SELL); // 新規発注側に合わせて売り買い指定
        ExecSign defaultExecSignMarket = toolKit.getTradeMaster().getDefaultCloseExecSign(); // 通常発注がSTREAMの場合に前回値を残す
        TermType defaultTermType = toolkit.getTradeMaster().getDefaultTermType(); // 前回値を残す
        actionFactory = toolkit.getMenuManager();
        property = toolkit.getPropertyDB();
        eventPump = eventpump;

        // フォントサイズ
        orderPageFontSize = (Integer) property.getProperty("Order.FontSize.default", 14);

        // === テーブル
        // 選択ポジションテーブル
        E_TABLEMODEL = new PackageClosePositionTableModel(toolkit.getKaikeiCenter(), toolkit.getPositionDB());
        E_TABLEMODEL.setClosePositionData(positions, pair, tradeSign); // 建玉情報をテーブルモデルにセット
        // The cast relies on the "PackageClosePosition" key producing a
        // PackageClosePositionTableSet.
        E_TABLE = (PackageClosePositionTableSet) tableManager.createZTableSet("PackageClosePosition", E_TABLEMODEL);
        // NOTE 選択されたポジションテーブル上は、選択時のセルカラー変更を行わない
        E_TABLE.setNeedSelectedBackground(false);
        // Each initially selected row is added as its own one-row interval, so non-adjacent rows
        // such as 0 and 3 both stay selected without rows 1 and 2.
        ListSelectionModel selectionmodel = E_TABLE.getTable().getSelectionModel();

        // 最初に選択されている建玉状態を行選択に反映
        for (int r : E_TABLEMODEL.getSelectedRows()) {
            selectionmodel.addSelectionInterval(r, r);
        }


        // 有効期限ダミー
        E_NOM_STEXPDATE = cf.createExpEditor("", null);
        E_OCOA_STEXPDATE = cf.createExpEditor("", null); // OCO-A　有効期限
        // 注文種別選択
        E_ORDERTAB = cf.createCloseOrderTypeTab();
        // Streamレートエディタ
        E_ORDERRATE = ((GNeoCompoFactory) cf).createOrderHighLowPriceStreamBoxEditor(toolKit);
        // 通貨ペア
        E_CURPAIR = (CPSelectorWithMyList) cf.createCPSelectorWithMyList("", pair);
        // The pair is fixed by the positions being closed, which is also why getMarkup can read it
        // from this selector.
        E_CURPAIR.setEditable(false);
        // 両建
        E_RYOTATE = cf.createRyotateCheckBoxEditor(null);
        // The hedge checkbox is shown only as a disabled indicator: clearing the preferred size
        // lets the layout size it, and the empty border removes padding.
        E_RYOTATE.getComponent().setPreferredSize(null);
        E_RYOTATE.getComponent().setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        E_RYOTATE.getComponent().setEnabled(false);
        // 有効期限
        E_EXPDATE = cf.createExpEditor("", null);
        // 期間指定
        E_EXPDATE_BTN = createExpDateButtonEditor();
        // Restores the previously used term type.
        E_EXPDATE_BTN.setValue(defaultTermType); // 前回値
        // 日付指定
        E_DATEAPPOINT = cf.createOrderDateEditor(toolkit, TermType.DATEAPPOINT, DateFontSize.LARGE);
        // 時間指定日
        E_TIME_DATE = cf.createOrderDateEditor(toolkit, TermType.LIMITTIME, DateFontSize.LARGE);
        E_TIME_TIME = cf.createOrderTimeEditor(null, orderPageFontSize);
        // 売り買い
        E_TRADESIGN = createTradeSignButtonEditor();
        // Both the sell/buy selector and the price editors below get the closing side, not the
        // positions' side.
        E_TRADESIGN.setValue(ot);
        // 執行条件
        E_NOM_SIKKO = cf.createExecSignEditor(ExecSign.NARIYUKI, DoneSign.IFO2a, true);
        // 注文レート
        E_NOM_PRICE = cf.createLimitPriceEditor2("", null, pair, orderPageFontSize);
        E_NOM_PRICE.setTradeSign(ot);
        // 通常指値のレート差
        E_NOM_PIPSA = cf.createPIPEditor2("", null, orderPageFontSize);
        // 希望損益合計
        E_NOM_EXPECTPL = cf.createExpectPLEditor2("", null, orderPageFontSize);
        // 指値幅
        E_NOM_TRAIL = cf.createTrailEditor2("", pair, orderPageFontSize);
        // 逆指執行条件
        E_STOP_SIKKO = createExecSignButtonStopEditor();
        // The stop selector offers only SASI, CSASI and TRAIL, so the saved default is mapped onto
        // them: those three are kept, TSASI becomes SASI, TCSASI becomes CSASI, and any other
        // value, for example NARIYUKI or STREAM, falls back to SASI.
        if (defaultExecSignStop.equals(ExecSign.SASI) || defaultExecSignStop.equals(ExecSign.CSASI)
                || defaultExecSignStop.equals(ExecSign.TRAIL)) {
            E_STOP_SIKKO.setValue(defaultExecSignStop);
        } else if (defaultExecSignStop.equals(ExecSign.TSASI)) {
            E_STOP_SIKKO.setValue(ExecSign.SASI);
        } else if (defaultExecSignStop.equals(ExecSign.TCSASI)) {
            E_STOP_SIKKO.setValue(ExecSign.CSASI);
        } else {
            E_STOP_SIKKO.setValue(ExecSign.SASI);
        }
        // 時間指定執行条件
        E_TIME_SIKKO = createExecSignButtonTimeEditor();
        // The time selector offers only the timed signs, so untimed defaults map to their timed
        // counterparts: NARIYUKI to TNARIYUKI, SASI to TSASI and CSASI to TCSASI; any other value,
        // such as STREAM or TRAIL, falls back to TSASI.
        if (defaultExecSignMarket.equals(ExecSign.TNARIYUKI) || defaultExecSignMarket.equals(ExecSign.TSASI)
                || defaultExecSignMarket.equals(ExecSign.TCSASI)) {
            E_TIME_SIKKO.setValue(defaultExecSignMarket);
        } else if (defaultExecSignMarket.equals(ExecSign.NARIYUKI)) {
            E_TIME_SIKKO.setValue(ExecSign.TNARIYUKI);
        } else if (defaultExecSignMarket.equals(ExecSign.SASI)) {
            E_TIME_SIKKO.setValue(ExecSign.TSASI);
        } else if (defaultExecSignMarket.equals(ExecSign.CSASI)) {
            E_TIME_SIKKO.setValue(ExecSign.TCSASI);
        } else {
            E_TIME_SIKKO.setValue(ExecSign.TSASI);
        }
        // ＯＣＯ注文Aレート
        E_OCOA_PRICE = cf.createLimitPriceEditor2("", null, pair, orderPageFontSize);
        E_OCOA_PRICE.setTradeSign(ot);
        // ＯＣＯ注文Aレート差
        E_OCOA_PIPSA = cf.createPIPEditor2("", null, orderPageFontSize);
        // OCO希望損益合計
        E_OCOA_EXPECTPL = cf.createExpectPLEditor2("", null, orderPageFontSize);

        // ＯＣＯ注文Ｂ側執行条件
        E_OCOB_SIKKO = createExecSignButtonOcoBEditor();
        // The OCO B side offers only CSASI and TRAIL, so only a saved TRAIL is kept and every
        // other default becomes CSASI.
        if (defaultExecSignStop.equals(ExecSign.TRAIL)) {
            E_OCOB_SIKKO.setValue(defaultExecSignStop);
        } else {
            E_OCOB_SIKKO.setValue(ExecSign.CSASI);
        }
        // ＯＣＯ注文Bレート
        E_OCOB_PRICE = cf.createLimitPriceEditor2("", null, pair, orderPageFontSize);
        E_OCOB_PRICE.setTradeSign(ot);
        // ＯＣＯ注文Bレート差
        E_OCOB_PIPSA = cf.createPIPEditor2("", null, orderPageFontSize);
        // ＯＣＯB希望損益合計
        E_OCOB_EXPECTPL = cf.createExpectPLEditor2("", null, orderPageFontSize);
        // ＯＣＯB指値幅
        E_OCOB_TRAIL = cf.createTrailEditor2("", pair, orderPageFontSize);
        // Stream幅
        E_STR_SLIPPAGE = cf.createSlippageEditor2(null, null, orderPageFontSize);
        // Stream注文レート
        E_STR_PRICE = cf.createLimitPriceEditor2("", null, pair, orderPageFontSize);
        // ストリームエディタ
        E_STREAMBOX = (GNeoStreamBoxEditor) cf.createStreamBoxEditor(toolKit);
        // 要確認
        E_CONFIRMSIGN = cf.createConfirmSignEditor2(OrderType.NORMAL, orderPageFontSize);
        // Restores the previous confirmation setting.
        E_CONFIRMSIGN.setValue(toolKit.getTradeMaster().getDefaultConfirmSign()); // 前回値

        // テーブル選択に合わせた注文枚数
        L_SELECTED_COUNT = cf.createTextTradeLabel("");
        L_SELECTED_POSITIONCOUNT = cf.createTextTradeLabel("");
        // テーブル選択に合わせた決済枚数
        L_SELECTED_POSITIONCOUNT = cf.createTextTradeLabel("");
        // テーブル選択に合わせた決済枚数（建値平均、預け損益計）
        L_SELECTED_CLOSECOUNT = cf.createTextTradeLabel("");
        // The average entry price is numeric, unlike the other count and profit labels, which hold
        // text.
        L_SELECTED_BUILDPRICE = cf.createZTNumberLabel(null);
        L_SELECTED_PROFIT = cf.createTextTradeLabel("");
        // 指定レート１
        E_PRICE1_SELECTBTN = cf.createSelectableButton("指定レート", orderPageFontSize);
        // 指定レート２
        E_PRICE2_SELECTBTN = cf.createSelectableButton("指定レート", orderPageFontSize);
        // 希望損益合計１
        E_EXPECTPL1_SELECTBTN = cf.createSelectableButton("予想損益合計", orderPageFontSize);
        // 希望損益合計２
        E_EXPECTPL2_SELECTBTN = cf.createSelectableButton("予想損益合計", orderPageFontSize);
        // レート差１
        E_PIPSA1_SELECTBTN = cf.createSelectableButton("レート差", orderPageFontSize);
        // レート差２
        E_PIPSA2_SELECTBTN = cf.createSelectableButton("レート差", orderPageFontSize);

        // 指定レートと選択ボタン接続をここで行う。ボタングループに入れているので各グループで同時に１つ選択
        E_NOM_PRICE.setSelectableButton(E_PRICE1_SELECTBTN);
        E_NOM_EXPECTPL.setSelectableButton(E_EXPECTPL1_SELECTBTN);
        E_NOM_PIPSA.setSelectableButton(E_PIPSA1_SELECTBTN);
        // The OCO-A editors share the first-row buttons with the normal editors, so one choice of
        // input mode (price, expected P&L or pip difference) applies to both, while OCO-B has its
        // own second row.
        E_OCOA_PRICE.setSelectableButton(E_PRICE1_SELECTBTN);
        E_OCOA_EXPECTPL.setSelectableButton(E_EXPECTPL1_SELECTBTN);
        E_OCOA_PIPSA.setSelectableButton(E_PIPSA1_SELECTBTN);
        E_OCOB_PRICE.setSelectableButton(E_PRICE2_SELECTBTN);
        E_OCOB_EXPECTPL.setSelectableButton(E_EXPECTPL2_SELECTBTN);
        E_OCOB_PIPSA.setSelectableButton(E_PIPSA2_SELECTBTN);
        // レート１と合った指定レートボタングループ
        ButtonGroup gp1 = new ButtonGroup();
        // The casts require each selectable button's component to be a JRadioButton; the
        // ButtonGroup then lets only one of price, expected P&L and pip difference be selected per
        // row.
        gp1.add((JRadioButton) E_PRICE1_SELECTBTN.getComponent());
        gp1.add((JRadioButton) E_EXPECTPL1_SELECTBTN.getComponent());
        gp1.add((JRadioButton) E_PIPSA1_SELECTBTN.getComponent());
        // レート２と合った指定レートボタングループ
        ButtonGroup gp2 = new ButtonGroup();
        gp2.add((JRadioButton) E_PRICE2_SELECTBTN.getComponent());
        gp2.add((JRadioButton) E_EXPECTPL2_SELECTBTN.getComponent());
        gp2.add((JRadioButton) E_PIPSA2_SELECTBTN.getComponent());
        // 成行選択チェックボックス
        E_NARIYUKI_CHECKBOX = cf.createSelectableCheckBox("成行", orderPageFontSize);
        // The market checkbox is unchecked only when the saved market sign was STREAM;
        // setTradeLabel treats an unchecked box as a streaming order and builds the slippage
        // label.
        if (ExecSign.STREAM.equals(defaultExecSignMarket)) {
            E_NARIYUKI_CHECKBOX.setValue(false);
        } else {
            E_NARIYUKI_CHECKBOX.setValue(true);
        }

        // 通常ＯＣＯで使っている共通ラベル
        // 通貨ペア(確認ラベル)
        L_CURPAIR = cf.createCurPairLabel(pair);
        // 売り買い(注文共通)
        L_TRADESIGN = cf.createTradeSignLabel(ot, orderPageFontSize);
        // 執行シグナ(注文共通)
        L_OCOA_SIKKO = cf.createSasiLabel(orderPageFontSize);
        // ストリーム注文レート
        L_STR_PRICE = cf.createPriceLabel(null);

        // レート１(ＯＣＯＡ)
        L_PRICE1_SELECTED = cf.createTextTradeLabel(null);
        // 希望損益合計1(ＯＣＯＡ)
        L_EXPECTPL1_SELECTED = cf.createExpectPLLabel(null);
        // ﾚｰﾄ差1(ＯＣＯＡ)
        L_PIPSA1_SELECTED = cf.createZTNumberLabel(null);
        // レート２(ＯＣＯＢ)
        L_PRICE2_SELECTED = cf.createTextTradeLabel(null);
        // 希望損益合計２(ＯＣＯＢ)
        L_EXPECTPL2_SELECTED = cf.createExpectPLLabel(null);
        // ﾚｰﾄ差２(ＯＣＯＢ)
        L_PIPSA2_SELECTED = cf.createZTNumberLabel(null);
        L_ORDERCODE = cf.createOrderCodeLabel(""); // 注文発注コードラベル
        L_ORDER_SUBCODE_FIRST = cf.createOrderCodeLabel(""); // 注文発注コードラベル(OCOA)
        L_ORDER_SUBCODE_SECOND = cf.createOrderCodeLabel(""); // 注文発注コードラベル(OCOB２つ目ある場合)

        // フォントサイズの設定
        L_EXPECTPL1_SELECTED.getComponent().setFont(L_EXPECTPL1_SELECTED.getComponent().getFont().deriveFont(orderPageFontSize));
        L_EXPECTPL2_SELECTED.getComponent().setFont(L_EXPECTPL2_SELECTED.getComponent().getFont().deriveFont(orderPageFontSize));
        L_PRICE1_SELECTED.getComponent().setFont(L_PRICE1_SELECTED.getComponent().getFont().deriveFont(orderPageFontSize));
        L_PRICE2_SELECTED.getComponent().setFont(L_PRICE2_SELECTED.getComponent().getFont().deriveFont(orderPageFontSize));
        L_PIPSA1_SELECTED.getComponent().setFont(L_PIPSA1_SELECTED.getComponent().getFont().deriveFont(orderPageFontSize));
        L_PIPSA2_SELECTED.getComponent().setFont(L_PIPSA2_SELECTED.getComponent().getFont().deriveFont(orderPageFontSize));

        // ストリームの上下幅のグラフの売り買い指定
        if (ot == F1TradeMaster.TradeSign.SELL) {
            E_ORDERRATE.setTradeSign(1);
        } else { // ＢＵＹ以外の場合も
            E_ORDERRATE.setTradeSign(2);
        }

        // 有効期限
        F1TradeMaster fm = toolkit.getTradeMaster();
        TermType tt1 = fm.getDefaultTermType(); // 前回値
        // If no term type was saved, the expiry editor falls back to GTC with no date; otherwise
        // it uses the saved type.
        STExpDate exp = new STExpDate(null, TermType.GTC); // ※前回値が無い場合はデフォルトを渡す
        if (tt1 != null) {
            exp = new STExpDate(null, tt1); // 前回値
        }
        E_EXPDATE.setValue(exp);

        // 指値幅
        E_NOM_TRAIL.setValue(fm.getDefaultTrailValue(pair));
        E_OCOB_TRAIL.setValue(fm.getDefaultTrailValue(pair)); // ＯＣＯ
        // スリッページ値
        Integer slippage = toolkit.getTradeMaster().getDefaultSlippage(pair);
        E_STR_SLIPPAGE.setValue(new ZTNumber(slippage.toString()));

    }

    /**
     * 確認画面用ラベルの生成
     */
    public void setTradeLabel() {

        // 確認テーブル/////////////////////////////////////////////////////////
        // 内部選択情報に従った確認テーブルモデル作成
        L_TABLEMODEL = new PackageClosePositionConfirmTableModel(toolKit.getKaikeiCenter());
        // Only the positions chosen for confirmation are taken, and each one's close count is
        // looked up by key, so countlist[i] lines up with checkposilist[i].
        STPositionInfo[] checkposilist = E_TABLEMODEL.getConfirmPositionInfo();
        int[] countlist = new int[checkposilist.length];
        for (int i = 0; i < checkposilist.length; i++) {
            int count = E_TABLEMODEL.getCloseCount(checkposilist[i].getKey());
            countlist[i] = count;
        }
        L_TABLEMODEL.setClosePositionData(checkposilist, countlist);
        // The codes and counts are joined in the confirm model's order, with a comma only between
        // items: two positions give "A1,B2" and "3,5", and no positions give two empty strings.
        StringBuffer posicodebuff = new StringBuffer();
        StringBuffer closecountbuff = new StringBuffer();
        STPositionInfo[] posiinfo = L_TABLEMODEL.getAllPositionInfo();
        for (int i = 0; i < posiinfo.length; i++) {
            posicodebuff.append(posiinfo[i].getPositionCode());
            closecountbuff.append(L_TABLEMODEL.getCloseCount(i));
            if (i < posiinfo.length - 1) {
                posicodebuff.append(",");
                closecountbuff.append(",");
            }
        }
        PACKAGE_POSCODE = posicodebuff.toString();
        PACKAGE_COLSECOUNT = closecountbuff.toString();

        // A new confirm table set is built on each call, so earlier L_TABLE references go stale.
        L_TABLE = tableManager.createZTableSet("PackageClosePositionConfirm", L_TABLEMODEL);




        // Switching on the enum throws a NullPointerException if no order type is selected; only
        // the labels for the chosen type are rebuilt, and the others keep earlier values or stay
        // null.
        OrderType2 ordertype = E_ORDERTAB.getValue();
        // 注文種別
        L_ORDERTYPE = cf.createOrderTypeLabel(ordertype);
        // 有効期限（値のみ設定）
        L_EXPDATE = cf.createExpDateLabel(null);
        ExecSign execsign = null;
        TermType termtype = null;
        switch (ordertype) {
            case OCO:
                execsign = L_OCOA_SIKKO.getValue();
                // OCOA指定レート
                L_OCOA_PRICE = cf.createPriceLabel(E_OCOA_PRICE.getValue());
                // OCOB執行条件
                L_OCOB_SIKKO = cf.createExecSignLabel(E_OCOB_SIKKO.getValue());
                // OCOB指定レート
                L_OCOB_PRICE = cf.createPriceLabel(E_OCOB_PRICE.getValue());
                // OCOB指値幅
                L_OCOB_TRAIL = cf.createPriceLabel(E_OCOB_TRAIL.getValue());
                // 有効期限
                termtype = E_EXPDATE_BTN.getValue();
                // Both DATEAPPOINT and WEEK take their date from the calendar editor; any other
                // term type becomes an expiry with no date and only the type.
                if ((termtype == TermType.DATEAPPOINT) || (termtype == TermType.WEEK)) {
                    L_EXPDATE.setValue(E_DATEAPPOINT.getValue());
                } else {
                    L_EXPDATE.setValue(new STExpDate(null, termtype));
                }
                break;
            case MARKET:
                // For a market close, streaming is inferred from the unchecked market checkbox
                // rather than from the execution sign.
                execsign = E_NOM_SIKKO.getValue();
                // 成行チェックボックスがOFFの時
                if (!E_NARIYUKI_CHECKBOX.getValue()) {
                    // Streamレート幅を設定
                    L_STR_SLIPPAGE = cf.createZTNumberLabel(E_STR_SLIPPAGE.getValue());
                }
                L_NOM_SIKKO = cf.createExecSignLabel(execsign);
                // 通常指定時レート
                L_NOM_PRICE = cf.createPriceLabel(E_NOM_PRICE.getValue());
                break;
            case STOP:
                // For a stop close, the slippage label is built only when the chosen sign equals
                // STREAM; the rate and trail labels are always rebuilt.
                execsign = E_STOP_SIKKO.getValue();
                // 執行条件がストリーム指定の時
                if (execsign.equals(ExecSign.STREAM)) {
                    // Streamレート幅を設定
                    L_STR_SLIPPAGE = cf.createZTNumberLabel(E_STR_SLIPPAGE.getValue());
                }
                L_NOM_SIKKO = cf.createExecSignLabel(execsign);
                // 通常指定時レート、指値幅
                L_NOM_PRICE = cf.createPriceLabel(E_NOM_PRICE.getValue());
                L_NOM_TRAIL = cf.createPriceLabel(E_NOM_TRAIL.getValue());
                // 有効期限
                termtype = E_EXPDATE_BTN.getValue();
                if ((termtype == TermType.DATEAPPOINT) || (termtype == TermType.WEEK)) {
                    L_EXPDATE.setValue(E_DATEAPPOINT.getValue());
                } else {
                    L_EXPDATE.setValue(new STExpDate(null, termtype));
                }
                break;
            case TIME:
                execsign = E_TIME_SIKKO.getValue();
                L_NOM_SIKKO = cf.createExecSignLabel(execsign);
                // 通常指定時レート、指値幅
                L_NOM_PRICE = cf.createPriceLabel(E_NOM_PRICE.getValue());
                L_NOM_TRAIL = cf.createPriceLabel(E_NOM_TRAIL.getValue());
                // 有効期限
                STExpDate exp_time = E_TIME_DATE.getValue();
                ZTDateTime date_t = exp_time.getDate();
                if (date_t != null) {
                    STExpDate exp_time2 = E_TIME_TIME.getValue();
                    int hour = exp_time2.getDate().getData(3);
                    int minute = exp_time2.getDate().getData(4);
                    date_t.setTime(String.format("%02d%02d%02d", hour, minute, 0)); // 秒は00固定
                }
                STExpDate exptime_viewcode = new STExpDate(date_t, exp_time.getTermType());
                L_EXPDATE.setValue(exptime_viewcode);
                break;
            // Order types not listed build no type-specific labels.
            default:
        }
    }

    // 期間指定エディタを組み込んだトグルボタンエディタ
    public TradeEditor<TermType> createExpDateButtonEditor() {

        // On macOS the offset is 15 and each button is widened by 15/3 = 5, giving 50 px, and the
        // calendar width is 92 + (15 - 5) = 102 px; on other systems the buttons are 45 px and the
        // calendar is 92 px.
        int offset = System.getProperty("os.name").toLowerCase().startsWith("mac") ? 15 : 0;
        int buttonXOffset = System.getProperty("os.name").toLowerCase().startsWith("mac") ? offset / 3 : 0; // ボタン間の広がり
        // The action order fixes the button indices used below: 0 today, 1 week, 2 GTC, 3 date
        // appoint.
        RelayAction[] actions = new RelayAction[]{
                    actionFactory.createAction("TradeEditor.TimeLimitSelector.Today")
                    ,actionFactory.createAction("TradeEditor.TimeLimitSelector.Week")
                    ,actionFactory.createAction("TradeEditor.TimeLimitSelector.Gtc")
                    ,actionFactory.createAction("TradeEditor.TimeLimitSelector.DateAppoint")};

        // Starts at TODAY; getComponent is overridden to replace the selector's layout with the
        // grid built below.
        return new ToggleButtonSelector<TermType>(cf, "Toggle.Chooser", true, TermType.TODAY, actions) {

            @Override
            public JComponent getComponent() {
                // Each call builds a new panel around the same buttons, and the colours and
                // enabled state are computed again each time.
                JPanel p = new JPanel();
                GridBagLayout gbl = new GridBagLayout();
                p.setLayout(gbl);
                p.setOpaque(false);
                AbstractButton[] button = getButtons();

                // 選択可能な日付が無い場合は週のトグルボタンを選択不可にする
                RichCalendarBox cal = (RichCalendarBox) E_DATEAPPOINT.getComponent();
                // With no selectable dates in the calendar, the week button (index 1) is disabled.
                if (cal.getModel().getSelectableDateSet().length == 0) {
                    button[1].setEnabled(false);
                }
                int bwidth = 45; // ボタンサイズ
                button[0].setPreferredSize(new Dimension(bwidth + buttonXOffset, button[0].getPreferredSize().height));
                button[1].setPreferredSize(new Dimension(bwidth + buttonXOffset, button[1].getPreferredSize().height));
                button[2].setPreferredSize(new Dimension(bwidth + buttonXOffset, button[2].getPreferredSize().height));
                button[3].setPreferredSize(new Dimension(bwidth + buttonXOffset, button[3].getPreferredSize().height));

                // ボタン文字色
                for (AbstractButton b : button) {
                    // Text colour follows the selection only at the moment the panel is built: the
                    // selected button gets white text, and the others get "labelFG".
                    if (b.isSelected()) {
                        b.setForeground(Color.WHITE);
                    } else {
                        b.setForeground(cf.getColor("labelFG"));
                    }
                }

                // カレンダーボックスサイズ
                E_DATEAPPOINT.getComponent().setPreferredSize(new Dimension(92 + (offset - buttonXOffset),
                        button[3].getPreferredSize().height - 2));

                // Row 0 holds today, a 2 px gap, week, a gap and GTC in columns 0 to 4; row 1 is a
                // 2 px strut spanning four columns; row 2 holds date appoint, a gap and the
                // calendar panel spanning columns 2 to 4.
                addComp(p, gbl, button[0], 0, 0, 1, 1);
                addComp(p, gbl, (JComponent) Box.createRigidArea(new Dimension(2, button[0].getPreferredSize().height)), 1, 0, 1, 1);
                addComp(p, gbl, button[1], 2, 0, 1, 1);
                addComp(p, gbl, (JComponent) Box.createRigidArea(new Dimension(2, button[0].getPreferredSize().height)), 3, 0, 1, 1);
                addComp(p, gbl, button[2], 4, 0, 1, 1);

                // 行間のスペース
                JComponent justSizeComp = (JComponent) Box.createVerticalStrut(2);
                addComp(p, gbl, justSizeComp, 0, 1, 4, 1);

                addComp(p, gbl, button[3], 0, 2, 1, 1);
                addComp(p, gbl, (JComponent) Box.createRigidArea(new Dimension(2, button[0].getPreferredSize().height)), 1, 2, 1, 1);

                // Despite its name, this panel left-aligns the calendar at its preferred size, so
                // the BOTH fill of the spanned cell stretches the wrapper and not the calendar.
                JPanel rightAlignPanel = new JPanel();
                rightAlignPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 1));
                rightAlignPanel.setOpaque(false);
                rightAlignPanel.add(E_DATEAPPOINT.getComponent());
                addComp(p, gbl, rightAlignPanel, 2, 2, 3, 1);
                return p;
            }
        };
    }

    /**
     * Places one component in a grid cell with BOTH fill; weightx and weighty keep their zero
     * defaults, so extra space is not spread across the cells.
     */
    private void addComp(JPanel container, GridBagLayout gbl, JComponent comp, int x, int y,
            int width, int height) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = width;
        gbc.gridheight = height;
        gbl.setConstraints(comp, gbc);
        container.add(comp);
    }

    // 執行条件（逆指用）
    public TradeEditor<ExecSign> createExecSignButtonStopEditor() {

        // Index 0 is SASI, 1 is CSASI and 2 is TRAIL, with SASI selected first; these match the
        // values the constructor maps the saved default onto.
        RelayAction[] actions = new RelayAction[]{
            actionFactory.createAction("TradeEditor.ExecSignSelector.Sasi")
            , actionFactory.createAction("TradeEditor.ExecSignSelector.Csasi")
            , actionFactory.createAction("TradeEditor.ExecSignSelector.Trail")};

        return new ToggleButtonSelector<ExecSign>(cf, "Toggle.Chooser", true, ExecSign.SASI, actions) {

            @Override
            public JComponent getComponent() {
                JPanel p = new JPanel();
                p.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
                p.setOpaque(false);

                int bwidth = 45;
                // On macOS the buttons are widened from 45 to 50 px.
                if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
                    bwidth = 50;
                }

                AbstractButton[] button = getButtons();
                // A 2 px gap is added only between buttons, so the three buttons get two gaps.
                for (int i = 0; i < actions.length; i++) {
                    button[i].setPreferredSize(new Dimension(bwidth, button[i].getPreferredSize().height));
                    p.add(button[i]);
                    if (button[i].isSelected()) {
                        button[i].setForeground(Color.WHITE);
                    } else {
                        button[i].setForeground(cf.getColor("labelFG"));
                    }
                    if (i < actions.length - 1) {
                        p.add(Box.createRigidArea(new Dimension(2, button[0].getPreferredSize().height)));
                    }
                }
                return p;
            }
        };
    }

    /**
     * Builds the sell/buy selector, starting at SELL, with two fixed 50 px buttons 5 px apart;
     * unlike the other selectors, its text colours come from the table's sell and buy cell colours
     * and do not depend on which button is selected.
     */
    public TradeEditor<TradeSign> createTradeSignButtonEditor() {

        return new ToggleButtonSelector<TradeSign>(cf, "Toggle.Chooser", false, TradeSign.SELL,
                actionFactory.createAction("TradeEditor.TradeSignSelector.Sell"),
                actionFactory.createAction("TradeEditor.TradeSignSelector.Buy")) {

            @Override
            public JComponent getComponent() {
                JPanel p = new JPanel();
                p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
                p.setOpaque(false);

                AbstractButton[] button = getButtons();
                int bwidth = 50;

                button[0].setPreferredSize(new Dimension(bwidth, button[0].getPreferredSize().height));
                button[1].setPreferredSize(new Dimension(bwidth, button[1].getPreferredSize().height));

                // ボタン文字色
                button[0].setForeground((Color) property.getProperty("Table.Cell.Sell.Background"));
                // Both properties must hold Color values, or the casts fail; index 0 is sell and
                // index 1 is buy.
                button[1].setForeground((Color) property.getProperty("Table.Cell.Buy.Background"));

                p.add(button[0]);
                p.add(Box.createRigidArea(new Dimension(5, button[0].getPreferredSize().height)));
                p.add(button[1]);
                return p;
            }
        };
    }

    /**
     * Builds the timed execution selector with TNARIYUKI, TSASI and TCSASI in that order, starting
     * at TNARIYUKI, laid out like the stop selector.
     */
    public TradeEditor<ExecSign> createExecSignButtonTimeEditor() {

        RelayAction[] action = new RelayAction[]{
                    actionFactory.createAction("TradeEditor.ExecSignSelector.Tnariyuki")
                    ,actionFactory.createAction("TradeEditor.ExecSignSelector.Tsasi")
                    ,actionFactory.createAction("TradeEditor.ExecSignSelector.Tcsasi")};

        return new ToggleButtonSelector<ExecSign>(cf, "Toggle.Chooser", true, ExecSign.TNARIYUKI, action) {

            @Override
            public JComponent getComponent() {
                JPanel p = new JPanel();
                p.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
                p.setOpaque(false);

                int bwidth = 45;
                if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
                    bwidth = 50;
                }

                AbstractButton[] button = getButtons();
                for (int i = 0; i < action.length; i++) {
                    button[i].setPreferredSize(new Dimension(bwidth, button[i].getPreferredSize().height));
                    p.add(button[i]);
                    if (button[i].isSelected()) {
                        button[i].setForeground(Color.WHITE);
                    } else {
                        button[i].setForeground(cf.getColor("labelFG"));
                    }
                    if (i < action.length - 1) {
                        p.add(Box.createRigidArea(new Dimension(2, button[0].getPreferredSize().height)));
                    }
                }
                return p;
            }
        };
    }

    /**
     * Builds the OCO B-side selector with CSASI and TRAIL, starting at CSASI; on macOS the 16 px
     * offset is split between the two buttons.
     */
    public TradeEditor<ExecSign> createExecSignButtonOcoBEditor() {

        int offset = System.getProperty("os.name").toLowerCase().startsWith("mac") ? 16 : 0;
        RelayAction[] action = new RelayAction[]{
                    actionFactory.createAction("TradeEditor.ExecSignSelector.Csasi")
                    ,actionFactory.createAction("TradeEditor.ExecSignSelector.Trail")};

        return new ToggleButtonSelector<ExecSign>(cf, "Toggle.Chooser", true, ExecSign.CSASI, action) {

            @Override
            public JComponent getComponent() {
                JPanel p = new JPanel();
                p.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
                p.setOpaque(false);

                AbstractButton[] button = getButtons();

                for (int i = 0; i < action.length; i++) {
                    // Each button is 68 + 16/2 = 76 px wide on macOS and 68 px elsewhere.
                    button[i].setPreferredSize(new Dimension(68 + (offset / action.length), button[i].getPreferredSize().height));
                    p.add(button[i]);
                    if (button[i].isSelected()) {
                        button[i].setForeground(Color.WHITE);
                    } else {
                        button[i].setForeground(cf.getColor("labelFG"));
                    }
                    if (i < action.length - 1) {
                        p.add(Box.createRigidArea(new Dimension(2, button[0].getPreferredSize().height)));
                    }
                }
                return p;
            }
        };
    }

    /**
     * 選択中の通貨ペアと指定値に対応したマークアップの取得
     *
     * @param rate
     * @param c
     * @return 取得できない場合はnull
     */
    public STMarkup getMarkup(long rate, CountCellEditor c) {
        // Wraps the long rate in a ZTNumber with 0 as the second argument and delegates to the
        // ZTNumber overload.
        return getMarkup(new ZTNumber(rate, 0), c);
    }

    /**
     * 選択中の通貨ペアと指定値に対応したマークアップの取得
     *
     * @param rate
     * @param c エラー時にタイマーを止めるエディタ（null可）
     * @return 取得できない場合はnull
     */
    public STMarkup getMarkup(ZTNumber rate, CountCellEditor c) {
        try {
            // The commodity code comes from the pair selector, which the constructor makes
            // non-editable, so the lookup always uses the pair being closed.
            STMarkup limit = toolKit.getTradeMaster().getMarkup(E_CURPAIR.getValue().getCommodityCode(), rate);
            return limit;
        } catch (Throwable e) {
            if (c != null) {
                c.stopTimer();
            }
            eventPump.push(new ZEventPump.Event("markup-error"));
            toolKit.outputStackTraceLog(e);
            return null;
        }
    }

    /*
     * マークアップを実行する画面であるかどうか（通常注文の場合のみ）
     */
    public boolean isMarkupTarget() {

        // True only while the MARKET tab is selected; OCO, STOP and TIME return false.
        return E_ORDERTAB.getValue() == OrderType2.MARKET;
    }



}
