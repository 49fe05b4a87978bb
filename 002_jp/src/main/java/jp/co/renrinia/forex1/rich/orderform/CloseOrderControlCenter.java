/*
 * Keeps the close-order form's linked price fields in step with each other and with live rates for
 * the position in the first row of the parts factory's table. One field per order leg is chosen as
 * the input: a rate, an expected profit/loss, or a pips offset. The other two are derived from it
 * through the accounting calculator and copied into the matching display labels. Swing change and
 * mouse listeners are attached to the factory's editors, and table count edits arrive as trade
 * events. Every path ends in setCalculateParam. Subscribing to the pair's price feed and its cross
 * pair stores the ask, bid, high and low, and each tick triggers a fresh calculation. When the
 * order tab changes, resetOrderType copies values from the previous tab's editors and maps the
 * execution condition onto the new tab.
 */
package jp.co.renrinia.forex1.rich.orderform;

import gcom.swing.GNeoStreamOrderButton;

import java.awt.Color;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.RateWatcher;
import jp.co.renrinia.forex1.rich.dialog.OrderConfigDialog.ClosePIPCalc;
import jp.co.renrinia.forex1.rich.orderform.OrderInterface.SelectCode;
import jp.co.renrinia.forex1.rich.swing.CountEditor;
import jp.co.renrinia.forex1.rich.swing.ExpectPLEditor;
import jp.co.renrinia.forex1.rich.swing.ExpectPLEditor2;
import jp.co.renrinia.forex1.rich.swing.LimitPriceEditor;
import jp.co.renrinia.forex1.rich.swing.LimitPriceEditor2;
import jp.co.renrinia.forex1.rich.swing.PIPEditor;
import jp.co.renrinia.forex1.rich.swing.PIPEditor2;
import jp.co.renrinia.forex1.rich.swing.SelectableButton;
import jp.co.renrinia.forex1.rich.swing.TradeEvent;
import jp.co.renrinia.forex1.rich.swing.TradeListener;
import jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.ExecSign;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.OrderType;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.OrderType2;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.TradeSign;
import jp.co.renrinia.forex1.rich.trade.STMarkup;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZEPriceEvent;
import jp.co.renrinia.zodiacore.trade.ZEPriceListener;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTCPrice;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * Receives price events for the traded pair and its cross pair, and count edits from the table
 * editor. All widgets it reads and writes are public fields of the CloseOrderPartsFactory passed
 * in.
 */
public class CloseOrderControlCenter implements ZEPriceListener, TradeListener {

    /* private variable */
    private CloseOrderPartsFactory   copf;                // Factory
    /**
     * Source of the buy and sell label colours used by controlParts.
     */
    private ZPropertyDatabase property;
    private OrderType   orderType;
    /**
     * The order type and tab that were active before the last change. registEvent seeds them once,
     * and resetOrderType refreshes them only for non-STREAM types, so copyEditorValue always
     * copies from the last non-stream tab.
     */
    private OrderType   bakOrderType;
    private OrderType2  bakOrderType2;
    /**
     * Pair whose rates are being watched. It is null until StreamBoxControl subscribes, and
     * deleteCurrentPriceEvent sets it back to null.
     */
    private STCurPair   tmpPair;
    /**
     * Cross pair found by the currency master for tmpPair, or null when there is none. Its ask and
     * bid are passed to every profit/rate calculation.
     */
    private STCurPair   crossPair;
    /**
     * Buy/sell side read from the trade-sign label in initialized. It picks the add or subtract
     * branch and the ask or bid base rate.
     */
    private TradeSign   tmpTradeSign;
    private ZTCPrice    nowPrice;
    /**
     * Latest rates for tmpPair. Each is null until the first rate arrives, or after a failed wait
     * or an empty event. A null ask or bid makes getTradeSignPrice return null, and the NOWRATE
     * calculation then stops.
     */
    private ZTNumber    askPrice,bidPrice;
    private ZTNumber    highPrice,lowPrice;
    private ZTCPrice    crossPrice;
    private ZTNumber    crossAPrice,crossBPrice;
    /**
     * Last count typed into the table editor. While it is null, calculatePIPvsPrice falls back to
     * the table model's close count for row 0.
     */
    private ZTNumber    tmpCount        = null;
    /**
     * Which field is the input for the first and second leg. A null value means nothing is chosen
     * yet, and the default values are then filled in and computed from pips.
     */
    private SelectCode  firstSelected   = null;
    private SelectCode  secondSelected  = null;
    /**
     * Position being closed, taken from the first table row. Its build price is the default base
     * rate, and its trade sign is passed to the calculator.
     */
    private STPositionInfo posInfo; 
    private F1CurrencyMaster currencyMaster;
    private F1TradeMaster    tMaster;
    /**
     * Chooses the base rate for pips. With NOWRATE it is the current rate for the side; otherwise
     * it is the position's build price.
     */
    private ClosePIPCalc     cpipCalc;
    private boolean     isDeleteEvent   = false; // イベント削除しているか(true:している)
    private final BasicKaikeiCenter kaikeiCenter;
    /**
     * Editors that currently carry the change listener. It is rebuilt by registEvent and set to
     * null by deleteEvent.
     */
    private Vector<TradeEditor<?>> eventList;
    
    /** デフォルトの選択コード */
    private SelectCode              defaultSelectCode    = SelectCode.PRICE;
    
    /* constructor */
    public CloseOrderControlCenter(F1RichToolKit pToolKit, CloseOrderPartsFactory pCopf) {
        // The table model must hold at least one position, because element [0] is read here with
        // no length check.
        property = pToolKit.getPropertyDB();
        currencyMaster = pToolKit.getCurrencyMaster();
        kaikeiCenter = pToolKit.getKaikeiCenter();
        tMaster  = pToolKit.getTradeMaster();
        cpipCalc = tMaster.getDefaultClosePIPCalc();
        posInfo  = pCopf.TABLEMODEL.getAllPositions()[0];
        copf     = pCopf;
    }
   
    /**
     * イベント登録処理(変更系イベント)
     * @param   pListener
     */
    public void registEvent(ChangeListener pListener) {
        // Removing the listener first keeps repeated calls from adding it twice to the same
        // editor. This also sets isDeleteEvent, which blocks calculation until the last line of
        // this method clears it.
        deleteEvent(pListener);
        eventList = new Vector<TradeEditor<?>>();
        // ---------------------- 変更系イベントの登録 --------------------------
        orderType = copf.E_ORDERTAB.getValue().getOrderType();
        // The backup order type is only recorded on the first registration, giving copyEditorValue
        // a starting source tab.
        if ( bakOrderType == null ) {
            bakOrderType  = orderType;
            bakOrderType2 = copf.E_ORDERTAB.getValue();
        }
        eventList.add(copf.E_EXPDATE_BTN);
        // ------------------------- 発注試算コード --------------------------------
        eventList.add(copf.E_PRICE1_SELECTBTN);     // ﾚｰﾄ
        eventList.add(copf.E_EXPECTPL1_SELECTBTN);  // 最大利益
        eventList.add(copf.E_PIPSA1_SELECTBTN);     // pipsへの加減
        eventList.add(copf.E_PRICE2_SELECTBTN);     // ﾚｰﾄ
        eventList.add(copf.E_EXPECTPL2_SELECTBTN);  // 最大利益
        eventList.add(copf.E_PIPSA2_SELECTBTN);     // pipsへの加減
        // ---------------------------- 注文入力系イベント -------------------------------
        eventList.add(copf.E_NOM_SIKKO);
        eventList.add(copf.E_NOM_PRICE);
        eventList.add(copf.E_NOM_EXPECTPL);
        eventList.add(copf.E_NOM_PIPSA);
        eventList.add(copf.E_TIME_SIKKO);
        eventList.add(copf.E_STOP_SIKKO);
        eventList.add(copf.E_NARIYUKI_CHECKBOX);
        eventList.add(copf.E_OCOA_PRICE);
        eventList.add(copf.E_OCOA_EXPECTPL);
        eventList.add(copf.E_OCOA_PIPSA);
        eventList.add(copf.E_OCOB_SIKKO);
        eventList.add(copf.E_OCOB_PRICE);
        eventList.add(copf.E_OCOB_EXPECTPL);
        eventList.add(copf.E_OCOB_PIPSA);
        // Both legs' selection buttons and all order-entry editors send their changes to the one
        // listener, normally this class's stateChanged.
        for (TradeEditor<?> editor : eventList) {
            editor.addChangeListener(pListener);
        }
        // From here setCalculateParam runs again; while events are detached it returns at once.
        isDeleteEvent = false;
    }
    
    /**
     * イベント登録処理(マウス系イベント)
     * @param   pListener
     */
    public void registMouseEvent(MouseListener pListener) {
        // Only the six selected-value labels get mouse events. Removing the listener first
        // prevents duplicate registration.
        deleteMouseEvent(pListener);                                // 一度削除してから登録
        copf.L_PRICE1_SELECTED.getComponent().addMouseListener(pListener);
        copf.L_EXPECTPL1_SELECTED.getComponent().addMouseListener(pListener);
        copf.L_PIPSA1_SELECTED.getComponent().addMouseListener(pListener);
        copf.L_PRICE2_SELECTED.getComponent().addMouseListener(pListener);
        copf.L_EXPECTPL2_SELECTED.getComponent().addMouseListener(pListener);
        copf.L_PIPSA2_SELECTED.getComponent().addMouseListener(pListener);
    }
    
    /**
     * イベント削除処理(変更系イベント)
     * @param   pListener   リスナー
     */
    public void deleteEvent(ChangeListener pListener) {
        // ---------------------- 変更系イベントの削除 --------------------------
        if ( eventList != null ) {
            for (TradeEditor<?> editor : eventList) {
                editor.removeChangeListener(pListener);
            }
        }
        // Dropping the list means a second deleteEvent call has nothing to iterate. The flag stops
        // all recalculation until registEvent runs again.
        eventList = null;
        isDeleteEvent = true;
    }
    
    /**
     * イベント削除処理(マウス系イベント)
     * @param   pListener   リスナー
     */
    public void deleteMouseEvent(MouseListener pListener) {
        copf.L_PRICE1_SELECTED.getComponent().removeMouseListener(pListener);
        copf.L_EXPECTPL1_SELECTED.getComponent().removeMouseListener(pListener);
        copf.L_PIPSA1_SELECTED.getComponent().removeMouseListener(pListener);
        copf.L_PRICE2_SELECTED.getComponent().removeMouseListener(pListener);
        copf.L_EXPECTPL2_SELECTED.getComponent().removeMouseListener(pListener);
        copf.L_PIPSA2_SELECTED.getComponent().removeMouseListener(pListener);
    }

    /**
     * テーブルに編集を登録する
     * @param   pEditor     編集フィールド
     */
    public void grabTableEditor(CountEditor pEditor) {
        if ( pEditor != null ) {
            // Count edits from the table then reach tradeValueChanged, which stores the count and
            // recalculates.
            pEditor.addTradeListener(this);
        }
    }

    /**
     * テーブルに編集を解除する
     * @param   pEditor     編集フィールド
     */
    public void ungrabTableEditor(CountEditor pEditor) {
        if ( pEditor != null ) {
            pEditor.removeTradeListener(this);
        }
    }
    
    /**
     * ﾃｰﾌﾞﾙ更新されたときに呼ばれる
     * @param   e   TradeEvent
     */
    public void tradeValueChanged(TradeEvent e) {
        // A new value replaces the stored count. When editing is stopped without a new value, the
        // old value is restored, so the calculation always uses the count the table shows.
        if ( e.getValue() != null ) {       // 編集値の変更の場合
            tmpCount = new ZTNumber(e.getValue().toString());
            setCalculateParam();
        }
        else
        if ( e.isStopEditing() ) {          // 編集中止の場合
            tmpCount = new ZTNumber(e.getOldValue().toString());
            setCalculateParam();
       }
    }
    
    /**
     * ｲﾍﾞﾝﾄ(ChangeEvent)が発生した場合にcallされる
     * @param   ce  ChangeEvent (ソースは TradeEditor)
     */
    public void stateChanged(ChangeEvent ce) {
        // The cast assumes every registered source is a TradeEditor, as registEvent ensures.
        TradeEditor<?> fObj = (TradeEditor<?>)ce.getSource();
        // 発注入力パネル・タブの変更
        orderType = copf.E_ORDERTAB.getValue().getOrderType();
        // 成行きは何もしない
        if ( orderType == OrderType.STREAM ) {
            return;
        }
        // 成行のスリッページ
        if ( copf.E_ORDERTAB.getValue() == OrderType2.MARKET ) {
            copf.E_STR_SLIPPAGE.setEditable(!copf.E_NARIYUKI_CHECKBOX.getValue());
            copf.E_CONFIRMSIGN.setEditable(copf.E_NARIYUKI_CHECKBOX.getValue());
        }
        // 執行条件が変更された場合
        if ( fObj.getValue() instanceof ExecSign ) {
            if ( firstSelected == null ) {
                setDefaultPriceValue();
            }
            if ( orderType == OrderType.OCO ) {
                if ( secondSelected == null ) {
                    setOCObDefaultPriceValue();
                }
            }
        }
        // Editorが変更された場合
        if ( fObj instanceof LimitPriceEditor        ||     // 1次
             fObj instanceof ExpectPLEditor          ||
             fObj instanceof PIPEditor               ||     
             fObj instanceof LimitPriceEditor2       ||     // 2次
             fObj instanceof ExpectPLEditor2         ||
             fObj instanceof PIPEditor2              ||
             fObj.getValue() instanceof ExecSign ) {        // 執行条件の変更 
            setCalculateParam();
        }
        // 選択ボタンが変更された場合
        if ( fObj instanceof SelectableButton ) {
            if ( fObj == copf.E_PRICE1_SELECTBTN    &&
                 copf.E_PRICE1_SELECTBTN.getValue() ) {
                firstSelected = SelectCode.PRICE;
            }
            else
            if ( fObj == copf.E_EXPECTPL1_SELECTBTN    &&
                 copf.E_EXPECTPL1_SELECTBTN.getValue() ) {
                firstSelected = SelectCode.EXPECTPL;
            }
            else
            if ( fObj == copf.E_PIPSA1_SELECTBTN    &&
                 copf.E_PIPSA1_SELECTBTN.getValue() ) {
                firstSelected = SelectCode.PIPSA;
            }
            if ( fObj == copf.E_PRICE2_SELECTBTN    &&
                 copf.E_PRICE2_SELECTBTN.getValue() ) {
                secondSelected = SelectCode.PRICE;
            }
            else
            if ( fObj == copf.E_EXPECTPL2_SELECTBTN    &&
                 copf.E_EXPECTPL2_SELECTBTN.getValue() ) {
                secondSelected = SelectCode.EXPECTPL;
            }
            else
            if ( fObj == copf.E_PIPSA2_SELECTBTN    &&
                 copf.E_PIPSA2_SELECTBTN.getValue() ) {
                secondSelected = SelectCode.PIPSA;
            }
            setCalculateParam();
            // After a selection-button change the label colour is not refreshed.
            return;
        }
        controlParts();
        
    }
    
    /**
     * 売買区分に応じて売買ラベルの表示色を設定する
     */
    public void controlParts() {
        // The label turns the buy cell colour for BUY and the sell cell colour for anything else,
        // including null.
        TradeSign tSign = copf.E_TRADESIGN.getValue(); 
        // トレードマークコントロール
        if ( TradeSign.BUY.equals(tSign) ) {
            copf.L_TRADESIGN.getComponent().setForeground((Color)property.getProperty("Table.Cell.Buy.Background"));
        } else {
            copf.L_TRADESIGN.getComponent().setForeground((Color)property.getProperty("Table.Cell.Sell.Background"));
        }
    }
    
    /**
     * 一次指値の選択状態を設定します
     * @param pCode SelectCode
     */
    public void setSelectCode1ji( SelectCode pCode ) {
        // orderType may not be set yet when this is called before any event, so it is read from
        // the tab.
        if ( orderType == null ) {
            orderType = copf.E_ORDERTAB.getValue().getOrderType();
        }
        // 適用執行条件の取り出し
        ExecSign sign = firstSikkoEditorValue(orderType);
        // No button is selected when there is no condition, or when it is NARIYUKI, TNARIYUKI or
        // TRAIL. firstSelected then keeps its old value.
        if ( sign == null ) {
            return;
        }
        if ( sign == ExecSign.NARIYUKI  ||
             sign == ExecSign.TNARIYUKI ||
             sign == ExecSign.TRAIL ) {
            return;
        }
        // Switching on the matching button also triggers stateChanged if the change listener is
        // attached, which records the same code.
        switch (pCode) {
            case PRICE:
                copf.E_PRICE1_SELECTBTN.setValue(true);
                break;
            case EXPECTPL:
                copf.E_EXPECTPL1_SELECTBTN.setValue(true);
                break;
            case PIPSA:
                copf.E_PIPSA1_SELECTBTN.setValue(true);
                break;
        }
        firstSelected = pCode;
    }
        
    /**
     * 二次指値の選択状態を設定します
     * @param pCode SelectCode
     */
    public void setSelectCode2ji( SelectCode pCode ) {
        // Same rules as setSelectCode1ji, but it always reads the OCO B condition whatever the
        // current order type is.
        ExecSign sign2 = copf.E_OCOB_SIKKO.getValue();
        if ( sign2 == null ) {
            return;
        }
        if ( sign2 == ExecSign.NARIYUKI ||
             sign2 == ExecSign.TNARIYUKI ||
             sign2 == ExecSign.TRAIL ) {
            return;
        }
        switch (pCode) {
            case PRICE:
                copf.E_PRICE2_SELECTBTN.setValue(true);
                break;
            case EXPECTPL:
                copf.E_EXPECTPL2_SELECTBTN.setValue(true);
                break;
            case PIPSA:
                copf.E_PIPSA2_SELECTBTN.setValue(true);
                break;
        }
        secondSelected = pCode;
    }   
    
    /**
     * 引数別に設定されているＰＩＰ値をデフォルト値として表示する
     * @param pTarget STCurPair
     * @param pSign ExecSign
     * @param pEditor PIPEditor2
     */
    private void setDefaultPip(STCurPair pTarget, ExecSign pSign, PIPEditor2 pEditor) {
        STCurPair        ST = pTarget;
        Integer          ii = null;
        // SASI and TSASI take the trade master's PSasi default, and CSASI and TCSASI take the
        // PCSasi default. Any other condition, including null, clears the pips editor.
        if ( pSign == ExecSign.SASI ||
             pSign == ExecSign.TSASI ) {
            ii = new Integer(tMaster.getDefaultPSasiPIP(ST));
        }
        else
        if ( pSign == ExecSign.CSASI ||
             pSign == ExecSign.TCSASI ) {
            ii = new Integer(tMaster.getDefaultPCSasiPIP(ST));
        }
        if ( ii != null ) {
        	pEditor.setValue(new ZTNumber(ii.toString()));
        }
        else {
            pEditor.setValue(null);
        }
    }
    
    /**
     * 計算されたパラメータの設定
     */
    private void setCalculateParam() {
        // The detach flag is checked first, so no editor is written while listeners are being
        // rebuilt.
        if ( isDeleteEvent == true ) return;                // イベント解除なら何もしない
        // 成行きは実行しない
        if ( orderType == OrderType.STREAM ) {
            return;
        }
        // 適用執行条件を（一次）
        ExecSign sign1 = firstSikkoEditorValue(orderType);
        LimitPriceEditor2 pEditor     = firstPriceEditor(orderType);
        ExpectPLEditor2   pExpPLEditor= firstExpectPLEditor(orderType);
        PIPEditor2        pPIPSAEditor= firstPipsaEditor(orderType);
        // 計算処理（一次）
        if ( (sign1 == null)                ||
                 sign1 != ExecSign.NARIYUKI     && 
                 sign1 != ExecSign.TNARIYUKI    &&
                 sign1 != ExecSign.TRAIL ) {
            // The labels copy the editors after calculation so they show the derived values. The
            // rate label takes the editor's text rather than its value.
            calculatePIPvsPrice(sign1,pEditor,pExpPLEditor,pPIPSAEditor,firstSelected);
            // 各表示フィールドの値設定
            copf.L_PRICE1_SELECTED.setValue(pEditor.getText());
            copf.L_EXPECTPL1_SELECTED.setValue(pExpPLEditor.getValue());
            copf.L_PIPSA1_SELECTED.setValue(pPIPSAEditor.getValue());
        }
        // 適用執行条件を（2次）
        ExecSign sign2 = copf.E_OCOB_SIKKO.getValue();
        // 計算処理（2次）
        if ( orderType == OrderType.OCO    &&
             sign2     != ExecSign.TRAIL ) {
            LimitPriceEditor2 pEditor2     = copf.E_OCOB_PRICE;
            ExpectPLEditor2   pExpPLEditor2= copf.E_OCOB_EXPECTPL;
            PIPEditor2        pPIPSAEditor2= copf.E_OCOB_PIPSA;
            calculatePIPvsPrice(sign2,pEditor2,pExpPLEditor2,pPIPSAEditor2,secondSelected);
            // 各表示フィールドの値設定
            copf.L_PRICE2_SELECTED.setValue(pEditor2.getText());
            copf.L_EXPECTPL2_SELECTED.setValue(pExpPLEditor2.getValue());
            copf.L_PIPSA2_SELECTED.setValue(pPIPSAEditor2.getValue());
        }
    }
    
    /**
     * ２次元相互計算
     * @param sign ExecSign
     * @param pEditor LimitPriceEditor2
     * @param pExpPLEditor ExpectPLEditor2
     * @param pPIPSAEditor PIPEditor2
     * @param pSelected SelectCode
     */
    private void calculatePIPvsPrice(
        ExecSign          sign,
        LimitPriceEditor2 pEditor,
        ExpectPLEditor2   pExpPLEditor,
        PIPEditor2        pPIPSAEditor,
        SelectCode        pSelected ) {
        // With no position nothing is computed and the editors keep their values.
        if ( posInfo != null ) {
            // 単数建値
            ZTNumber bPrice  = new ZTNumber(posInfo.getBuildPrice());
            // Both prices start as the position's build price. bPrice always stays the build price
            // for the profit calculation; tPrice is the base that pips are measured from.
            ZTNumber tPrice  = new ZTNumber(posInfo.getBuildPrice());
            // ＰＩＰＳ
            if ( cpipCalc == ClosePIPCalc.NOWRATE ) {
                // 売買にあわせて根拠値を切り替える
                tPrice  = getTradeSignPrice(tmpTradeSign);
            }
            // 根拠値がない
            if ( tPrice == null ) return;
            // The pip multiplier is 10 to the power of the pair's decimal length; for example a
            // length of 3 gives pip = 1000.
            int 	  flen    = tmpPair.getFloatLength();                       // 通貨Pairの小数点以下の長さ
            int       pip     = (int)Math.pow(10,flen);   // ＰＩＰＳの乗数
            // ﾎﾟｼﾞｼｮﾝ情報から必要な情報を取り出す
            TradeSign tSign   = posInfo.getTradeSign();
            // 設定されている注文数量を取得
            ZTNumber count = new ZTNumber();
            // The table's close count for row 0 is used until the user has typed a count.
            if ( tmpCount == null ) {
            	count = new ZTNumber((copf.TABLEMODEL.getCloseCount(0)),0);                // ﾕｰｻﾞｰが未入力時
            } else {
            	count = new ZTNumber(tmpCount);                // ﾕｰｻﾞｰ入力値
            }
            // 最大利益選択で数量が０の場合は発注レートとＰＩＰＳを空にする
            if ( pSelected == SelectCode.EXPECTPL && 
                 count.equals(new ZTNumber(0L,0)) ) {
            	pEditor.setValue(null);
                pPIPSAEditor.setValue(null);
                return;
            }
            // 発注レートの符号がーの計算
            if ( ( sign == ExecSign.SASI    ||
                   sign == ExecSign.TSASI ) &&
                 tmpTradeSign == TradeSign.BUY ||
                 ( sign == ExecSign.CSASI   ||
                   sign == ExecSign.TCSASI ) &&
                 tmpTradeSign == TradeSign.SELL ) {
                // ＰＩＰＳ算定のCross計算
                if ( pSelected == SelectCode.PIPSA ) {
                    // An empty pips editor counts as zero, so the rate equals the base.
                    ZTNumber sPips = new ZTNumber();
                    if ( pPIPSAEditor.getValue() != null ) {
                        sPips = new ZTNumber(pPIPSAEditor.getValue());
                    }
                    // The pips entry is scaled by a number built from 1 and the decimal length
                    // before being subtracted from the base rate.
                    sPips = sPips.mul(new ZTNumber(1L,flen));
                    ZTNumber conver = new ZTNumber(tPrice).sub(sPips);
                    pEditor.setValue(conver);
                    ZNum omark = null;
                    // The profit uses the position's own trade sign and build price, plus the
                    // cross pair's bid and ask, which are null if no cross rate has arrived.
                    omark = kaikeiCenter.getCalculator().calcRate2Profit(tmpPair, conver, count, tSign, bPrice, crossBPrice, crossAPrice);
                    pExpPLEditor.setValue(new ZTNumber(omark));
                }
                else {
                    // conv stays zero when the rate editor is empty or the selection is neither
                    // PRICE nor EXPECTPL, and pips are then measured from zero.
                    ZTNumber conv = new ZTNumber();
                    // レート算定のCross計算
                    if ( pSelected == SelectCode.PRICE ) {
                        if ( pEditor.getValue() != null ) {
                            conv  = new ZTNumber(pEditor.getValue());
                        }                
                        ZNum ll = kaikeiCenter.getCalculator().calcRate2Profit(tmpPair, conv, count, tSign, bPrice, crossBPrice, crossAPrice);
                        pExpPLEditor.setValue(new ZTNumber(ll));
                    }
                    else
                    if ( pSelected == SelectCode.EXPECTPL ) {
                        // 最大利益の計算
                        ZTNumber later   = new ZTNumber();
                        if ( pExpPLEditor.getValue() != null ) {
                            later = new ZTNumber(pExpPLEditor.getValue());
                        }
                        // The inverse calculation turns the target profit into a close rate, which
                        // is written back to the rate editor.
                        ZNum ll = kaikeiCenter.getCalculator().calcProfit2Rate(tmpPair, later, count, tSign, bPrice, crossBPrice, crossAPrice);
                        conv  = new ZTNumber(ll);
                        pEditor.setValue(new ZTNumber(conv.toString()));
                    }
                    // PIPS計算
                    ZTNumber subt = new ZTNumber(tPrice).sub(conv);
                    subt.mul(new ZTNumber(pip,0));
                    pPIPSAEditor.setValue(subt);
                }
            } else
            // 指値（＋）の場合
            if ( ( sign == ExecSign.SASI   ||
                   sign == ExecSign.TSASI ) &&
                 tmpTradeSign == TradeSign.SELL ||
                 ( sign == ExecSign.CSASI  ||
                   sign == ExecSign.TCSASI ) &&
                 tmpTradeSign == TradeSign.BUY ) {
                // ＰＩＰＳ算定のCross計算
                if ( pSelected == SelectCode.PIPSA ) {
                    ZTNumber sPips = new ZTNumber();
                    if ( pPIPSAEditor.getValue() != null ) {
                        sPips = new ZTNumber(pPIPSAEditor.getValue());
                    }
                    sPips = sPips.mul(new ZTNumber(1L,flen));
                    // Here the scaled pips are added to the base rate.
                    ZTNumber conver = new ZTNumber(tPrice).add(sPips);
                    pEditor.setValue(conver);
                    ZNum omark = null;
                    omark = kaikeiCenter.getCalculator().calcRate2Profit(tmpPair, conver, count, tSign, bPrice, crossBPrice, crossAPrice);
                    pExpPLEditor.setValue(new ZTNumber(omark));
                }
                else {
                    ZTNumber conv = new ZTNumber();
                    // レート算定のCross計算
                    if ( pSelected == SelectCode.PRICE ) {
                        if ( pEditor.getValue() != null ) {
                            conv  = new ZTNumber(pEditor.getValue());
                        }                
                        ZNum ll = kaikeiCenter.getCalculator().calcRate2Profit(tmpPair, conv, count, tSign, bPrice, crossBPrice, crossAPrice);
                        pExpPLEditor.setValue(new ZTNumber(ll));
                    }
                    else
                    if ( pSelected == SelectCode.EXPECTPL ) {
                        // 最大利益の計算
                        ZTNumber later   = new ZTNumber();
                        if ( pExpPLEditor.getValue() != null ) {
                            later = new ZTNumber(pExpPLEditor.getValue());
                        }
                        ZNum ll = kaikeiCenter.getCalculator().calcProfit2Rate(tmpPair, later, count, tSign, bPrice, crossBPrice, crossAPrice);
                        conv  = new ZTNumber(ll);
                        pEditor.setValue(conv);
                    }
                    // PIPS計算
                    ZTNumber subt = new ZTNumber(conv).sub(tPrice);
                    subt.mul(new ZTNumber(pip,0));
                    pPIPSAEditor.setValue(subt);
                }
            }
        }
    }
    
    /**
     * 売買区分に応じたレートを返します(マークアップ込み)
     * @param pSign Sign
     * @return 関数値:ZTNumber
     */
    private ZTNumber getTradeSignPrice(TradeSign pSign) {
        // Without both sides of the quote there is no rate, so callers get null.
        if ( askPrice == null ||
             bidPrice == null ) {
            return null;
        }
        // The markup comes from the stream box's order button. When it is present, its ask part is
        // added for buys and its bid part for sells.
        STMarkup stm = copf.E_STREAMBOX.getOrderButton().getMarkupRate();
        switch( pSign ) {
            case BUY :
                return stm == null ? new ZTNumber(askPrice) : new ZTNumber(askPrice).add(stm.getAskMarkUpRate());
            case SELL:
                return stm == null ? new ZTNumber(bidPrice) : new ZTNumber(bidPrice).add(stm.getBidMarkUpRate());
            default:
                // A side other than BUY or SELL gives null.
                return null;
        }
    }

    /**
     * 成行での代表発注レートを設定する
     */
    public void setStreamPriceValue() {
        // 代表レート
        if ( copf.E_ORDERTAB.getValue() == F1TradeMaster.OrderType2.MARKET ) {
        	// Only the MARKET tab shows a representative rate, taken from the current side's
        	// marked-up price.
        	copf.L_STR_PRICE.setValue(getTradeSignPrice(copf.E_TRADESIGN.getValue()));
        }
    }
    
    /**
     * ＲａｔｅＢｏｘコントロールを行います
     */
    private void StreamBoxControl(final OrderType pOrderType, final CountEditor pEditor) {
        STCurPair pair  = copf.L_CURPAIR.getValue();
        // 通貨ペアが設定済みなら何もしない
        if ( tmpPair == null ) {
            deleteCurrentPriceEvent();
            copf.E_ORDERRATE.setValue(pair);
            // Markup pairs give the stream box a markup worked out from the row-0 close count and
            // the count editor; other pairs get none.
            if ( copf.isMarkupTarget() ) {
                copf.E_STREAMBOX.setValue(pair,copf.getMarkup(copf.TABLEMODEL.getCloseCount(0),pEditor));
            } else {
                copf.E_STREAMBOX.setValue(pair,null);
            }
	        // tmpPair must be set before setCurrentPriceEvent, because that method only waits for
	        // an opening rate when its argument is tmpPair.
	        tmpPair = pair;
	        setCurrentPriceEvent(pair);
            currencyMaster = this.currencyMaster;
            // A cross pair, if found, is subscribed too, so its ask and bid can feed the profit
            // calculation.
            crossPair = F1CurrencyMaster.serchCrossForeignPair(currencyMaster,tmpPair);
            if ( crossPair != null ) {
            	setCurrentPriceEvent(crossPair);
            }
        }
    }

    /**
     * 初期化処理
     * @param pRow      初期化の種別(1～3)
     * @param pEditor   数量編集フィールド
     */
    public void initialized(int pRow,CountEditor pEditor) {
        // The side is captured here and used by every later calculation until initialized runs
        // again.
        orderType = copf.E_ORDERTAB.getValue().getOrderType();
        tmpTradeSign = copf.L_TRADESIGN.getValue();         // 売買区分を保持
        // Kind 1 is a full order-type reset. Kind 2 also chooses the rate field as the input on
        // both legs for non-STREAM orders. Kind 3 only subscribes and recalculates. Any other
        // value only sets the stream-box filter and side.
        if ( pRow == 1 ) {
            resetOrderType(pEditor);
        }
        else
        if ( pRow == 2 ) {
            if ( orderType != OrderType.STREAM ) {
                setSelectCode1ji(SelectCode.PRICE);
                setSelectCode2ji(SelectCode.PRICE);
                StreamBoxControl(orderType,pEditor);
                // パラメータの再計算
                setCalculateParam();
            }
            controlParts();
        }
        else
        if ( pRow == 3 ) {
            StreamBoxControl(orderType,pEditor);
            // パラメータの再計算
            setCalculateParam();
            controlParts();
        }
        copf.E_STREAMBOX.setFilter(GNeoStreamOrderButton.Filter.ROLLOVER);
        // The stream box receives 1 for SELL and 2 for anything else.
        copf.E_STREAMBOX.setTradeSign(tmpTradeSign == TradeSign.SELL ? 1 : 2);
    }

    /**
     * 発注形式が変更されたときにcallされる
     */
    public void resetOrderType(final CountEditor pEditor) {
        orderType = copf.E_ORDERTAB.getValue().getOrderType();
        // Rates must be subscribed before the copy and calculation below, so the base rate is
        // available.
        StreamBoxControl(orderType,pEditor);
        if ( orderType != OrderType.STREAM ) {
            // The copy must come before the backups are overwritten, because it reads the previous
            // tab from bakOrderType and bakOrderType2.
            copyEditorValue();                          // 値のコピー
            setCalculateParam();                        // パラメータの再計算
            bakOrderType  = orderType;
            bakOrderType2 = copf.E_ORDERTAB.getValue();
        }
        controlParts();
    }
    
    /**
     * 前回の発注形式の値を現在の発注形式のコントロールにコピーする
     */
    private void copyEditorValue() {
        // コピー元コントロール
        if ( bakOrderType != OrderType.STREAM ) {
            ExecSign         sign   = firstSikkoEditorValue(bakOrderType2);
            LimitPriceEditor2 fEditor = firstPriceEditor(bakOrderType);
            ExpectPLEditor2   fExpPLEditor = firstExpectPLEditor(bakOrderType);
            PIPEditor2        fPIPSAEditor = firstPipsaEditor(bakOrderType);
            // コピー先コントロール
            LimitPriceEditor2 tEditor = firstPriceEditor(orderType);
            ExpectPLEditor2   tExpPLEditor = firstExpectPLEditor(orderType);
            PIPEditor2        tPIPSAEditor = firstPipsaEditor(orderType);
            // 発注試算編集系コントロールの値をコピー
            if ( firstSelected != null ) {
                switch (firstSelected) {
                    case PRICE:
                        tEditor.setValue(fEditor.getValue());
                        break;
                    case EXPECTPL:
                        tExpPLEditor.setValue(fExpPLEditor.getValue());
                        break;
                    case PIPSA:
                        tPIPSAEditor.setValue(fPIPSAEditor.getValue());
                        break;
                }
            }
            // 適用執行条件を変換
            switch (copf.E_ORDERTAB.getValue()) {
                case STOP:
                    switch (sign) {
                        case SASI:
                        case CSASI:
                        case TRAIL:
                            copf.E_STOP_SIKKO.setValue(sign);
                            break;
                        case TSASI:
                            copf.E_STOP_SIKKO.setValue(ExecSign.SASI);
                            break;
                        case TCSASI:
                            copf.E_STOP_SIKKO.setValue(ExecSign.CSASI);
                            break;
                        default:
                            copf.E_STOP_SIKKO.setValue(ExecSign.SASI);
                            break;
                    }
                    break;
                case TIME:
                    switch (sign) {
                        case SASI:
                            copf.E_TIME_SIKKO.setValue(ExecSign.TSASI);
                            break;
                        case CSASI:
                            copf.E_TIME_SIKKO.setValue(ExecSign.TCSASI);
                            break;
                        case TSASI:
                        case TCSASI:
                        case TNARIYUKI:
                            break;
                        case NARIYUKI:
                            copf.E_TIME_SIKKO.setValue(ExecSign.TNARIYUKI);
                            break;
                        default:
                            copf.E_TIME_SIKKO.setValue(ExecSign.TNARIYUKI);
                            break;
                    }
                    break;
                case OCO:
                    break;
                default:
                    copf.E_NOM_SIKKO.setValue(ExecSign.NARIYUKI);
                    break;
            }
        }
        // Leaving any tab other than MARKET switches the market checkbox on.
        switch (bakOrderType2) {
            case MARKET:
                break;
            default:
                copf.E_NARIYUKI_CHECKBOX.setValue(true);
                break;
        }
        // Legs without a chosen input get default pips and derived values.
        if ( firstSelected == null ) {
            setDefaultPriceValue();
        }
        if ( secondSelected == null ) {
            setOCObDefaultPriceValue();
        }
    }
    
    /**
     * 通貨ペアが選択され、適用執行条件がコントロールだった
     * 場合の１次関連のコントロールの値を設定する 
     */
    private void setDefaultPriceValue() {
        // The default switch below needs a condition, so it must be non-null for NORMAL and OCO
        // orders. NARIYUKI and TNARIYUKI get no defaults.
        if ( orderType == OrderType.STREAM ) return;
        // 適用執行条件の取り出し
        ExecSign sign = firstSikkoEditorValue(orderType);
        // 編集コントロール
        LimitPriceEditor2 pEditor     = firstPriceEditor(orderType);
        ExpectPLEditor2   pExpPLEditor= firstExpectPLEditor(orderType);
        PIPEditor2        pPIPSAEditor= firstPipsaEditor(orderType);
        // 計算処理（一次）
        switch (sign) {
            case NARIYUKI:
            case TNARIYUKI:
                return;
            default:    
                // Defaults start from the trade master's pips value, so the calculation always
                // runs in PIPSA mode before the default selection is applied.
                setDefaultPip(tmpPair,sign,pPIPSAEditor);
                calculatePIPvsPrice(sign,pEditor,pExpPLEditor,pPIPSAEditor,SelectCode.PIPSA);
                // 各表示フィールドの値設定
                copf.L_PRICE1_SELECTED.setValue(pEditor.getText());
                copf.L_EXPECTPL1_SELECTED.setValue(pExpPLEditor.getValue());
                copf.L_PIPSA1_SELECTED.setValue(pPIPSAEditor.getValue());
                // 選択状態を設定
                setSelectCode1ji(defaultSelectCode);
                break;
        }
    }

    /**
     * 通貨ペアが選択され、ＯＣＯＢの適用執行条件がコントロールだった
     * 場合の２次関連のコントロールの値を設定する 
     */
    private void setOCObDefaultPriceValue() {
        // Only OCO orders have a second leg. Its condition is passed through without the NARIYUKI
        // check the first leg has.
        if ( orderType != OrderType.OCO ) return;
        ExecSign sign2 = copf.E_OCOB_SIKKO.getValue();
        setDefaultPip(tmpPair,sign2,copf.E_OCOB_PIPSA);
        calculatePIPvsPrice(sign2,copf.E_OCOB_PRICE,copf.E_OCOB_EXPECTPL,copf.E_OCOB_PIPSA,SelectCode.PIPSA);
        // 各表示フィールドの値設定
        copf.L_PRICE2_SELECTED.setValue(copf.E_OCOB_PRICE.getText());
        copf.L_EXPECTPL2_SELECTED.setValue(copf.E_OCOB_EXPECTPL.getValue());
        copf.L_PIPSA2_SELECTED.setValue(copf.E_OCOB_PIPSA.getValue());
        // 選択状態を設定
        setSelectCode2ji(defaultSelectCode);
    }
    
    /**
       * 発注形式によって最初に表示されるEditor値の適用執行条件を取り出す 
       * @param   pType 発注形式
       * @return  適用執行条件
     */
    private ExecSign firstSikkoEditorValue(final OrderType pType) {
        // NORMAL covers the TIME, STOP and MARKET tabs, so the tab picks which condition editor
        // applies. OCO reads the A-leg label, and any other type returns null.
        ExecSign  sign  = null;
        switch (pType) {
            case NORMAL :
                if ( OrderType2.TIME.equals(copf.E_ORDERTAB.getValue()) ) {
                    sign = copf.E_TIME_SIKKO.getValue();
                }
                else
                if ( OrderType2.STOP.equals(copf.E_ORDERTAB.getValue()) ) {
                    sign = copf.E_STOP_SIKKO.getValue();
                }
                else {
                    sign = copf.E_NOM_SIKKO.getValue();
                }
                return sign;
            case OCO :
                sign = copf.L_OCOA_SIKKO.getValue();
                break;
            default :
                break;
        }
        return sign;
    }

    /**
       * 発注形式によって最初に表示される適用執行条件を取り出す 
       * @param   pType 発注形式
       * @return  適用執行条件
     */
    private ExecSign firstSikkoEditorValue(final OrderType2 pType) {
        // Variant keyed by the tab itself, used to read the previous tab's condition when copying.
        // Tabs not listed here give null.
        ExecSign  sign  = null;
        switch (pType) {
            case STOP :
                sign = copf.E_STOP_SIKKO.getValue();
                break;
            case TIME :
                sign = copf.E_TIME_SIKKO.getValue();
                break;
            case OCO :
                sign = copf.L_OCOA_SIKKO.getValue();
                break;
            case MARKET :
                sign = copf.E_NOM_SIKKO.getValue();
                break;        
        }
        return sign;
    }
    
    /**
       * 発注形式によって最初に表示される価格編集フィールドを取り出す
      * @param   ptype 発注形式
      * @return Editor
     */
    private LimitPriceEditor2 firstPriceEditor(final OrderType ptype) {
        // Only NORMAL and OCO have leg editors. Other types get null, so callers check for STREAM
        // before calling this.
        switch (ptype) {
            case NORMAL :
                return copf.E_NOM_PRICE;
            case OCO :
                return copf.E_OCOA_PRICE;
            default :
                break;
        }
        return null;
    }

    /**
       * 発注形式によって最初に表示される最大利益編集フィールドを取り出す
      * @param   ptype 発注形式
      * @return Editor
     */
    private ExpectPLEditor2 firstExpectPLEditor(final OrderType ptype) {
        switch (ptype) {
            case NORMAL :
                return copf.E_NOM_EXPECTPL;
            case OCO :
                return copf.E_OCOA_EXPECTPL;
            default :
                break;
        }
        return null;
    }

    /**
       * 発注形式によって最初に表示されるＰＩＰＳ編集フィールドを取り出す
      * @param   ptype 発注形式
      * @return Editor
     */
    private PIPEditor2 firstPipsaEditor(final OrderType ptype) {
        switch (ptype) {
            case NORMAL :
                return copf.E_NOM_PIPSA;
            case OCO :
                return copf.E_OCOA_PIPSA;
            default :
                break;
        }
        return null;
    }

    /**
     * 代表Rateを注文発注パネル全てに設定する
     */
    private void setOrderRatePrice() {
        // The same four rates go to the order-rate panel and the stream box. Null values are
        // passed through when there is no quote.
        copf.E_ORDERRATE.setRatePrice(bidPrice, askPrice, highPrice, lowPrice);
        copf.E_STREAMBOX.setRatePrice(bidPrice, askPrice, highPrice, lowPrice);
    }
    
    /**
     * 現在価格イベントの登録
     */
    public void setCurrentPriceEvent(STCurPair pair) {
        // Every pair passed in gets this listener. Only the main pair also waits for an opening
        // quote, so the form has rates before the first tick.
        pair.addPriceListener(this);
        if ( pair == tmpPair ) {
            RateWatcher watch = new RateWatcher();
            try {
                ZTCPrice price;
                price     = watch.waitRate(tmpPair, 1000L);                    
                // Same quote fields, read the same way as in priceReceived.
                askPrice  = price.getPrice("PTASK",3);          // Askレート
                bidPrice  = price.getPrice("PTBID",3);          // Bidレート
                highPrice = price.getPrice("PTBID",1);          // High
                lowPrice  = price.getPrice("PTASK",2);          // Low
                setCalculateParam();
            }
            catch(Exception ex) {
                askPrice  = null;
                bidPrice  = null;
                highPrice = null;
                lowPrice  = null;
                setOrderRatePrice();
            }
        }
    }
    
    /**
     * 現在価格イベントの削除
     */
    public void deleteCurrentPriceEvent() {
        // Unsubscribing and clearing both pairs' rates makes the next StreamBoxControl call
        // subscribe again from scratch.
        if ( tmpPair != null ) {
            tmpPair.removePriceListener(this);
            tmpPair = null;
            nowPrice = null;
            askPrice  = null;
            bidPrice  = null;
            highPrice = null;
            lowPrice  = null;
        }
        if ( crossPair != null ) {
            crossPair.removePriceListener(this);
            crossPair = null;
            crossAPrice = null;
            crossBPrice = null;
        }
    }
    
    /**
     * レートイベントキャッチ
     */
    public void priceReceived(ZEPriceEvent e) {
        // The price and name are copied into finals so the Runnable can use them. The run is
        // posted to the Swing event thread, so fields and widgets are only changed there.
        final ZTCPrice p   = e.getPrice();
        final String eventName = e.getCommodity().getName();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // rate更新
                if ( tmpPair != null &&
                     eventName.equals(tmpPair.getName()) ) {
                    nowPrice = p;
                     if ( nowPrice != null ) {
                         askPrice  = nowPrice.getPrice("PTASK",3);          // Askレート
                         bidPrice  = nowPrice.getPrice("PTBID",3);          // Bidレート
                         highPrice = nowPrice.getPrice("PTBID",1);          // High
                         lowPrice  = nowPrice.getPrice("PTASK",2);          // Low
                         setCalculateParam();
                     }
                     else {
                         askPrice  = null;
                         bidPrice  = null;
                         highPrice = null;
                         lowPrice  = null;
                     }
                     setOrderRatePrice();
                }
                else
                if ( crossPair != null &&
                     eventName.equals(crossPair.getName()) ) {
                	crossPrice = p;
                	if ( crossPrice != null ) {
                		// A new cross quote changes the cross ask and bid used for profit
                		// conversion, so the legs are recalculated.
                		crossAPrice = crossPrice.getPrice("PTASK",3);          // Askレート
                		crossBPrice = crossPrice.getPrice("PTBID",3);          // Bidレート
                        setCalculateParam();
                	}
                	else {
                		crossAPrice = null;
                		crossBPrice = null;
                	}
                }
            }
        });    
    }

}
