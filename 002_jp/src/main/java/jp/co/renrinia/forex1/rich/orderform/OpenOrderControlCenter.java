/*
 * Coordinates a new-order form. It keeps each leg's target rate and pip distance in step, deriving
 * one from the other against a base rate, and keeps labels, trade signs and default values
 * consistent. registEvent attaches one ChangeListener to the form's editors; stateChanged reacts
 * to the changed source and ends by recalculating every leg of the current tab. Price events for
 * the subscribed pair (tmpPair) refresh the cached ask, bid, high and low on the Swing event
 * thread and recalculate too. Calculation is off after deleteEvent until the next registEvent, and
 * it needs a pair subscribed through StreamBoxControl.
 */
package jp.co.renrinia.forex1.rich.orderform;

import gcom.swing.GNeoStreamOrderButton;

import java.awt.Color;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.swing.TradeLabel;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.RateWatcher;
import jp.co.renrinia.forex1.rich.orderform.OrderInterface.SelectCode;
import jp.co.renrinia.forex1.rich.swing.LimitPriceEditor2;
import jp.co.renrinia.forex1.rich.swing.PIPEditor2;
import jp.co.renrinia.forex1.rich.swing.SelectableButton;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.ExecSign;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.OrderType;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.OrderType2;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.TradeSign;
import jp.co.renrinia.forex1.rich.trade.STMarkup;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZEPriceEvent;
import jp.co.renrinia.zodiacore.trade.ZEPriceListener;
import jp.co.renrinia.zodiacore.trade.ZTCPrice;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 新規注文フォームの動作中心クラス イベントの登録、削除
 * 注文の各レッグの指定レートとレート差(pips)を、現在レート(新規側)または新規レート(決済側)を
 * 根拠値として相互に計算します。
 */
public class OpenOrderControlCenter implements ZEPriceListener {

    /* private variable */
    private OpenOrderPartsFactory opf;
    private ZPropertyDatabase property;
    private F1TradeMaster tMaster;
    private OrderType   orderType;
    private STCurPair   tmpPair;
    private ZTCPrice    nowPrice;
    /**
     * Cached rates for tmpPair. They are null when no pair is subscribed or the first rate could
     * not be read; legs measured from the current rate are then left as they are.
     */
    private ZTNumber    askPrice,bidPrice;
    private ZTNumber    highPrice,lowPrice;
    /**
     * 2 means an order change, which disables continuous orders; initialized overwrites the
     * default of 1.
     */
    private int         screenMode      = 1;
    /**
     * While true, setCalculateParam does nothing.
     */
    private boolean     isDeleteEvent   = false; // イベント削除しているか(true:している)
    /**
     * Set only while stateChanged runs the recalculation, so calculatePIPvsPrice can leave
     * untouched the rate field the user is typing in.
     */
    private TradeEditor<?> changing;             // 変更を通知中のエディタ
    /**
     * Editors that received the listener in the last registEvent; null after deleteEvent.
     */
    private Vector<TradeEditor<?>> eventList;

    /** デフォルトの選択コード */
    private SelectCode  defaultSelectCode = SelectCode.PRICE;

    /** ボタン組(1～3)が、選択ボタンもレートもユーザーが選んでいないデフォルトのままか */
    private final boolean[] defaultSelected = new boolean[4];

    /**
     * 注文の１レッグ(執行条件・売買区分・レート・pips差)
     * group は指定レート／レート差ボタンの組(1～3)、0 は成行の決済同時発注(常にpips指定)
     */
    private class Leg {
        /**
         * Indexes defaultSelected and the select-button and label groups 1 to 3. 0 marks a market
         * settle leg, which has no buttons or labels and is always computed from pips.
         */
        final int group;
        final ExecSign sign;
        final TradeSign tradeSign;
        final LimitPriceEditor2 priceEditor;
        final PIPEditor2 pipEditor;
        final Leg openLeg;   // 決済側レッグの場合の新規側レッグ

        Leg(int group, ExecSign sign, TradeSign tradeSign, LimitPriceEditor2 priceEditor, PIPEditor2 pipEditor, Leg openLeg) {
            this.group = group;
            this.sign = sign;
            this.tradeSign = tradeSign;
            this.priceEditor = priceEditor;
            this.pipEditor = pipEditor;
            this.openLeg = openLeg;
        }

        /** 根拠値：新規側は現在レート、決済側は新規の指値／逆指値レート（成行なら現在レート） */
        ZTNumber base() {
            // An opening leg measures from the current rate of its own trade sign, markup
            // included.
            if ( openLeg == null ) {
                return getTradeSignPrice(tradeSign);
            }
            // A closing leg after a limit or stop opener measures from the opener's entered rate;
            // while that is empty the base is null and the leg is skipped.
            if ( isLimitSign(openLeg.sign) ) {
                return openLeg.priceEditor.getValue();
            }
            // After a market or stream opener, the leg measures from the current rate on the
            // opener's side; a buy opener, for example, gives ask plus markup.
            return getTradeSignPrice(openLeg.tradeSign);
        }
    }

    /* constructor */
    public OpenOrderControlCenter(F1RichToolKit pToolKit, OpenOrderPartsFactory pOpf) {
        property = pToolKit.getPropertyDB();
        tMaster  = pToolKit.getTradeMaster();
        opf      = pOpf;
    }

    /**
     * イベント登録処理(変更系イベント)
     * @param   pListener
     */
    public void registEvent(ChangeListener pListener) {
        // Removing the listener first avoids a double registration on repeated calls; it also sets
        // isDeleteEvent, which is cleared again at the end.
        deleteEvent(pListener);
        eventList = new Vector<TradeEditor<?>>();
        orderType = opf.E_ORDERTAB.getValue().getOrderType();
        // ---------------------- 共通 --------------------------
        eventList.add(opf.E_TRADESIGN);
        eventList.add(opf.E_LOTPOPUP);
        eventList.add(opf.E_EXPDATE);
        eventList.add(opf.E_EXPDATE_BTN);
        eventList.add(opf.E_DATEAPPOINT);
        // ------------------------- 指定レート／レート差 --------------------------------
        eventList.add(opf.E_PRICE1_SELECTBTN);
        eventList.add(opf.E_PIPSA1_SELECTBTN);
        eventList.add(opf.E_PRICE2_SELECTBTN);
        eventList.add(opf.E_PIPSA2_SELECTBTN);
        eventList.add(opf.E_PRICE3_SELECTBTN);
        eventList.add(opf.E_PIPSA3_SELECTBTN);
        // ---------------------------- 成行 -------------------------------
        eventList.add(opf.E_NARIYUKI_CHECKBOX);
        eventList.add(opf.E_CONTINUE_CHECKBOX_STREAM);
        eventList.add(opf.E_CONTINUE_BTN_OPENCLOSE_STREAM);
        eventList.add(opf.E_SASI_CHECKBOX);
        eventList.add(opf.E_CSASI_CHECKBOX);
        eventList.add(opf.E_CSASI_SIKKO);
        eventList.add(opf.E_MAR_PIPSA_SASI);
        eventList.add(opf.E_MAR_PIPSA_STOP);
        // ---------------------------- 指値／ストップ・時間指定 -------------------------------
        eventList.add(opf.E_NOM_SIKKO);
        eventList.add(opf.E_TIME_SIKKO);
        eventList.add(opf.E_NOM_PRICE);
        eventList.add(opf.E_NOM_PIPSA);
        // ---------------------------- IFD -------------------------------
        eventList.add(opf.E_IFD1_SIKKO);
        eventList.add(opf.E_IFD1_PRICE);
        eventList.add(opf.E_IFD1_PIPSA);
        eventList.add(opf.E_IFD2_SIKKO);
        eventList.add(opf.E_IFD2_PRICE);
        eventList.add(opf.E_IFD2_PIPSA);
        eventList.add(opf.E_SLIPPAGE_CHECKBOX);
        // ---------------------------- IFO -------------------------------
        eventList.add(opf.E_IFO1_SIKKO);
        eventList.add(opf.E_IFO1_PRICE);
        eventList.add(opf.E_IFO1_PIPSA);
        eventList.add(opf.E_IFO2A_PRICE);
        eventList.add(opf.E_IFO2A_PIPSA);
        eventList.add(opf.E_IFO2B_SIKKO);
        eventList.add(opf.E_IFO2B_PRICE);
        eventList.add(opf.E_IFO2B_PIPSA);
        // ---------------------------- OCO -------------------------------
        eventList.add(opf.E_OCOA_SIKKO);
        eventList.add(opf.E_OCOA_PRICE);
        eventList.add(opf.E_OCOA_PIPSA);
        eventList.add(opf.E_OCOB_TRADESIGN);
        eventList.add(opf.E_OCOB_PRICE);
        eventList.add(opf.E_OCOB_PIPSA);
        // ---------------------------- 連続注文 -------------------------------
        eventList.add(opf.E_CONTINUE_CHECKBOX);
        eventList.add(opf.E_CONTINUE_NOM_UP_SELECTBTN);
        eventList.add(opf.E_CONTINUE_IFD1_UP_SELECTBTN);
        eventList.add(opf.E_CONTINUE_IFD2_UP_SELECTBTN);
        eventList.add(opf.E_CONTINUE_OCOA_UP_SELECTBTN);
        eventList.add(opf.E_CONTINUE_OCOB_UP_SELECTBTN);
        eventList.add(opf.E_CONTINUE_IFO1_UP_SELECTBTN);
        eventList.add(opf.E_CONTINUE_IFO2A_UP_SELECTBTN);
        eventList.add(opf.E_CONTINUE_IFO2B_UP_SELECTBTN);
        // The same listener instance goes to every editor in the list, and deleteEvent later
        // removes it from exactly this list.
        for (TradeEditor<?> editor : eventList) {
            editor.addChangeListener(pListener);
        }
        // Recalculation is allowed again only from this point.
        isDeleteEvent = false;
    }

    /**
     * イベント登録処理(マウス系イベント)
     * @param   pListener
     */
    public void registMouseEvent(MouseListener pListener) {
        // AWT notifies a listener once per registration and ignores removal of one it does not
        // hold, so removing first leaves exactly one copy on each label.
        deleteMouseEvent(pListener);                                // 一度削除してから登録
        opf.L_PRICE1_SELECTED.getComponent().addMouseListener(pListener);
        opf.L_PIPSA1_SELECTED.getComponent().addMouseListener(pListener);
        opf.L_PRICE2_SELECTED.getComponent().addMouseListener(pListener);
        opf.L_PIPSA2_SELECTED.getComponent().addMouseListener(pListener);
        opf.L_PRICE3_SELECTED.getComponent().addMouseListener(pListener);
        opf.L_PIPSA3_SELECTED.getComponent().addMouseListener(pListener);
    }

    /**
     * イベント削除処理(変更系イベント)
     * @param   pListener   リスナー
     */
    public void deleteEvent(ChangeListener pListener) {
        // Does nothing when nothing has been registered and eventList is still null.
        if ( eventList != null ) {
            for (TradeEditor<?> editor : eventList) {
                editor.removeChangeListener(pListener);
            }
        }
        eventList = null;
        // Turns recalculation off until the next registEvent.
        isDeleteEvent = true;
    }

    /**
     * イベント削除処理(マウス系イベント)
     * @param   pListener   リスナー
     */
    public void deleteMouseEvent(MouseListener pListener) {
        opf.L_PRICE1_SELECTED.getComponent().removeMouseListener(pListener);
        opf.L_PIPSA1_SELECTED.getComponent().removeMouseListener(pListener);
        opf.L_PRICE2_SELECTED.getComponent().removeMouseListener(pListener);
        opf.L_PIPSA2_SELECTED.getComponent().removeMouseListener(pListener);
        opf.L_PRICE3_SELECTED.getComponent().removeMouseListener(pListener);
        opf.L_PIPSA3_SELECTED.getComponent().removeMouseListener(pListener);
    }

    /**
     * 初期化処理
     * @param pScreenMode 画面モード(2:注文変更)
     */
    public void initialized(int pScreenMode) {
        screenMode = pScreenMode;
        // Clears every default flag. resetOrderType below marks a group as default again only if
        // it assigns that group's select code while the group's rate is empty.
        Arrays.fill(defaultSelected, false);
        // 通貨ペアが各エディタに未反映なら反映する（注文変更時は読込時に反映済み）
        if ( opf.E_STREAMBOX.getValue() != opf.E_CURPAIR.getValue() ) {
            // A rate given from the chart is kept while the pair is set on the editors.
            ZTNumber given = opf.E_NOM_PRICE.getValue();
            opf.setLimitPriceTrail();
            opf.E_NOM_PRICE.setValue(given);
        }
        // A price given from outside (chart or order change) is kept as the price choice.
        if ( opf.V_FIRST_SELECTCODE == null && opf.E_NOM_PRICE.getValue() != null ) {
            opf.V_FIRST_SELECTCODE = SelectCode.PRICE;
        }
        setTradeSignLabels();
        resetOrderType();
        opf.E_STREAMBOX.setFilter(GNeoStreamOrderButton.Filter.ROLLOVER);
        // The stream box gets 1 for SELL and 2 for anything else, including no sign.
        opf.E_STREAMBOX.setTradeSign(opf.E_TRADESIGN.getValue() == TradeSign.SELL ? 1 : 2);
    }

    /**
     * 発注形式(タブ)が変更されたときにcallされる
     */
    public void resetOrderType() {
        orderType = opf.E_ORDERTAB.getValue().getOrderType();
        // Subscribes to the selected pair if it changed, so the cached rates exist before the legs
        // are calculated below.
        StreamBoxControl();
        setLimitPriceTradeSign();
        setOcoSecondSikko(orderType);
        // 未入力のレッグにはデフォルトのpips差を設定する
        for (Leg leg : currentLegs()) {
            // Only legs with both fields empty get default pips, so values carried in from a chart
            // or an order change are not overwritten here.
            if ( leg.group != 0 && leg.priceEditor.getValue() == null && leg.pipEditor.getValue() == null ) {
                setDefaultPip(leg.sign, leg.pipEditor);
            }
            // A group with no select code yet gets the default (PRICE). It counts as untouched
            // only when its rate is empty, so a leg that arrives with a rate is treated as chosen.
            if ( leg.group != 0 && selectCode(leg.group) == null ) {
                setSelectCode(leg.group, defaultSelectCode);
                defaultSelected[leg.group] = leg.priceEditor.getValue() == null;
            }
        }
        // Settle parts come first, then calculation, then enablement, because the market settle
        // legs need their default pips before they are calculated.
        setMarketSettleParts();
        setCalculateParam();
        controlParts();
    }

    /**
     * ｲﾍﾞﾝﾄ(ChangeEvent)が発生した場合にcallされる
     * @param   ce  ChangeEvent (ソースは TradeEditor)
     */
    public void stateChanged(ChangeEvent ce) {
        // Sources must be TradeEditors; any other source fails the cast.
        TradeEditor<?> fObj = (TradeEditor<?>)ce.getSource();
        orderType = opf.E_ORDERTAB.getValue().getOrderType();
        // 通貨ペアの変更
        if ( fObj == opf.E_CURPAIR ) {
            opf.setLimitPriceTrail();
            // Resubscribes only if the pair really differs from tmpPair; for market-type orders
            // with a volume the stream box markup is then refreshed.
            StreamBoxControl();
            if ( isMarkupTarget(opf.E_ORDERTAB.getValue()) && opf.E_VOLUME.getValue() != null ) {
                opf.E_STREAMBOX.setMarkup(opf.getMarkup(opf.E_VOLUME.getValue()));
            }
            // The old pair's rates and distances do not fit the new pair, so every leg of every tab
            // takes the new pair's default pips again.
            for (OrderType2 tab : OrderType2.values()) {
                for (Leg leg : legs(tab)) {
                    if ( leg.group != 0 ) {
                        // Emptying the rate makes the next calculation of that leg derive it from
                        // the new default pips.
                        leg.priceEditor.setValue(null);
                        setDefaultPip(leg.sign, leg.pipEditor);
                    }
                }
            }
        }
        // 売買区分の変更
        if ( fObj == opf.E_TRADESIGN || fObj == opf.E_OCOB_TRADESIGN ) {
            // Either trade sign can change the closing sides and the OCO pairing, so the labels,
            // the editor signs and the OCO second condition are all redone.
            setTradeSignLabels();
            setLimitPriceTradeSign();
            setOcoSecondSikko(orderType);
            opf.E_STREAMBOX.setTradeSign(opf.E_TRADESIGN.getValue() == TradeSign.SELL ? 1 : 2);
        }
        // A rate the user enters counts as a choice, so a new condition keeps it.
        for (Leg leg : currentLegs()) {
            if ( fObj == leg.priceEditor ) defaultSelected[leg.group] = false;
        }
        // 執行条件が変更された場合
        if ( fObj.getValue() instanceof ExecSign ) {
            // Reached for any source whose current value is an ExecSign; a null value does not
            // match.
            setOcoSecondSikko(orderType);
            for (Leg leg : currentLegs()) {
                // Defaults follow the new condition only until the user has chosen a field.
                if ( leg.group != 0 && selectCode(leg.group) == null ) {
                    setDefaultPip(leg.sign, leg.pipEditor);
                    setSelectCode(leg.group, defaultSelectCode);
                } else if ( leg.group != 0 && defaultSelected[leg.group] ) {
                    // A group still on defaults drops its rate and takes the new condition's
                    // default pips, so its rate is rebuilt from pips; a group the user chose is
                    // left to the recalculation below.
                    leg.priceEditor.setValue(null);
                    setDefaultPip(leg.sign, leg.pipEditor);
                }
            }
        }
        // 選択ボタンが変更された場合
        if ( fObj instanceof SelectableButton ) {
            // Pressing either button of a group marks that group as chosen by the user.
            if ( fObj == opf.E_PRICE1_SELECTBTN || fObj == opf.E_PIPSA1_SELECTBTN ) defaultSelected[1] = false;
            if ( fObj == opf.E_PRICE2_SELECTBTN || fObj == opf.E_PIPSA2_SELECTBTN ) defaultSelected[2] = false;
            if ( fObj == opf.E_PRICE3_SELECTBTN || fObj == opf.E_PIPSA3_SELECTBTN ) defaultSelected[3] = false;
            readSelectCodes();
        }
        // 成行の決済同時発注
        if ( fObj == opf.E_SASI_CHECKBOX || fObj == opf.E_CSASI_CHECKBOX ) {
            // Checking limit or stop turns the simultaneous close on; with neither it goes off.
            opf.E_CONTINUE_CHECKBOX_STREAM.setValue(opf.E_SASI_CHECKBOX.getValue() || opf.E_CSASI_CHECKBOX.getValue());
        }
        // Turning the close-together option off clears both of its checkboxes.
        if ( fObj == opf.E_CONTINUE_CHECKBOX_STREAM && !opf.E_CONTINUE_CHECKBOX_STREAM.getValue() ) {
            opf.E_SASI_CHECKBOX.setValue(false);
            opf.E_CSASI_CHECKBOX.setValue(false);
        }
        // Runs on every change, so the settle fields' enablement always follows the two
        // checkboxes.
        setMarketSettleParts();
        // Marks the source only for the recalculation, letting a rate field keep what is being
        // typed; it is cleared right after.
        changing = fObj;
        setCalculateParam();
        changing = null;
        controlParts();
    }

    /**
     * 連続注文の活性と、売買区分に応じた売買ラベルの表示色を設定する
     */
    public void controlParts() {
        // 注文変更では連続注文は使えない
        opf.setEditableContinueOrderCheckBox(orderType, screenMode != 2);
        // The continuous order inputs follow their checkbox.
        opf.setEditableContinueOrderInput(opf.E_CONTINUE_CHECKBOX.getValue());
        setTradeSignColor(opf.L_STR_TRADESIGN.getComponent(), opf.E_TRADESIGN.getValue());
    }

    /**
     * 売買区分から、決済側・ストリームの売買区分ラベルを設定する
     */
    private void setTradeSignLabels() {
        TradeSign sign = opf.E_TRADESIGN.getValue();
        // Without a trade sign the labels keep their previous values.
        if ( sign == null ) {
            return;
        }
        // The closing legs of IFD and IFO trade the side opposite to the opening leg.
        TradeSign other = sign.getOthervalue();
        opf.L_STR_TRADESIGN.setValue(sign);
        opf.L_IFD2_TRADESIGN.setValue(other);
        opf.E_IFO2_TRADESIGN.setValue(other);
        opf.L_IFO2A_TRADESIGN.setValue(other);
        opf.L_IFO2B_TRADESIGN.setValue(other);
        setTradeSignColor(opf.L_IFD2_TRADESIGN.getComponent(), other);
        setTradeSignColor(opf.E_IFO2_TRADESIGN.getComponent(), other);
        setTradeSignColor(opf.L_IFO2A_TRADESIGN.getComponent(), other);
        setTradeSignColor(opf.L_IFO2B_TRADESIGN.getComponent(), other);
    }

    private void setTradeSignColor(java.awt.Component c, TradeSign sign) {
        // Any value other than BUY, including null, gets the sell colour.
        if ( TradeSign.BUY.equals(sign) ) {
            c.setForeground((Color)property.getProperty("Table.Cell.Buy.Background"));
        } else {
            c.setForeground((Color)property.getProperty("Table.Cell.Sell.Background"));
        }
    }

    /**
     * 指値エディタに、現在レートを取り出す売買区分を設定する
     */
    public void setLimitPriceTradeSign() {
        TradeSign sign = opf.E_TRADESIGN.getValue();
        if ( sign == null ) {
            return;
        }
        TradeSign other = sign.getOthervalue();
        // Opening legs take the chosen sign and the OCO second leg its own sign; every closing
        // leg, the market settle fields included, takes the opposite sign.
        opf.E_NOM_PRICE.setTradeSign(sign);
        opf.E_IFD1_PRICE.setTradeSign(sign);
        opf.E_IFO1_PRICE.setTradeSign(sign);
        opf.E_OCOA_PRICE.setTradeSign(sign);
        opf.E_OCOB_PRICE.setTradeSign(opf.E_OCOB_TRADESIGN.getValue());
        opf.E_IFD2_PRICE.setTradeSign(other);
        opf.E_IFO2A_PRICE.setTradeSign(other);
        opf.E_IFO2B_PRICE.setTradeSign(other);
        opf.E_MAR_PRICE_SASI.setTradeSign(other);
        opf.E_MAR_PRICE_STOP.setTradeSign(other);
    }

    /**
     * OCOの２つ目の執行条件を設定する。
     * 同じ売買区分なら１つ目と逆の執行条件(指値⇔逆指値)、逆の売買区分なら同じ執行条件になる。
     * @param pType 発注形式
     */
    public void setOcoSecondSikko(OrderType pType) {
        if ( pType != OrderType.OCO ) {
            return;
        }
        ExecSign first = opf.E_OCOA_SIKKO.getValue();
        // Nothing changes while the first condition is unset.
        if ( first == null ) {
            return;
        }
        // With buy and buy, a first SASI gives CSASI; with buy and sell, SASI stays SASI. With
        // equal signs, any first condition other than SASI maps to SASI.
        if ( opf.E_TRADESIGN.getValue() == opf.E_OCOB_TRADESIGN.getValue() ) {
            opf.L_OCOB_SIKKO.setValue(first == ExecSign.SASI ? ExecSign.CSASI : ExecSign.SASI);
        } else {
            opf.L_OCOB_SIKKO.setValue(first);
        }
    }

    /**
     * マークアップ対象の注文かどうか（成行、および１つ目が成行のIFD・IFO）
     * @param pType 発注形式
     */
    public boolean isMarkupTarget(OrderType2 pType) {
        if ( pType == null ) {
            return false;
        }
        // Markup applies when the order fills at the current rate: always for market, and for IFD
        // or IFO only when the first leg is market or stream.
        switch (pType) {
            case MARKET:
                return true;
            case IFDONE:
                return isMarkupExecSign(opf.E_IFD1_SIKKO.getValue());
            case IFOCO:
                return isMarkupExecSign(opf.E_IFO1_SIKKO.getValue());
            default:
                return false;
        }
    }

    /**
     * 現在レートで約定する執行条件かどうか
     * @param pSign 執行条件
     */
    public boolean isMarkupExecSign(ExecSign pSign) {
        return pSign == ExecSign.NARIYUKI || pSign == ExecSign.STREAM;
    }

    /**
     * マークアップ変更後にレートを計算しなおす
     */
    public void calculatePrice() {
        // The stream price is refreshed before the legs, which read the same markup through
        // getTradeSignPrice.
        setStreamPriceValue();
        setCalculateParam();
    }

    /**
     * 成行での代表発注レートを設定する
     */
    public void setStreamPriceValue() {
        // Only the market tab shows a representative rate; on other tabs the label stays as it is.
        if ( opf.E_ORDERTAB.getValue() == OrderType2.MARKET ) {
            opf.L_STR_PRICE.setValue(getTradeSignPrice(opf.E_TRADESIGN.getValue()));
        }
    }

    /**
     * 計算されたパラメータの設定
     */
    public void setCalculateParam() {
        // Skipped after deleteEvent, and also before any pair is subscribed, because tmpPair
        // supplies the decimal places.
        if ( isDeleteEvent == true ) return;
        if ( tmpPair == null ) return;
        // Legs come with opening legs before closing ones, so a closing leg's base reads the
        // opener rate already updated in this pass.
        for (Leg leg : currentLegs()) {
            calculatePIPvsPrice(leg);
        }
    }

    /**
     * 現在の発注形式のレッグを、計算順(新規側→決済側)に返す
     */
    private List<Leg> currentLegs() {
        return legs(opf.E_ORDERTAB.getValue());
    }

    /**
     * 発注形式のレッグを、計算順(新規側→決済側)に返す
     */
    private List<Leg> legs(OrderType2 pTab) {
        // Legs are rebuilt on every call from the editors' current values, so conditions and signs
        // are never stale.
        List<Leg> legs = new ArrayList<Leg>();
        TradeSign sign = opf.E_TRADESIGN.getValue();
        // With no trade sign both sides are null, and calculatePIPvsPrice skips legs whose sign is
        // null.
        TradeSign other = sign == null ? null : sign.getOthervalue();
        // pTab must not be null, because a switch on a null enum throws NullPointerException.
        switch (pTab) {
            case MARKET:
                // A placeholder opener that is never returned; being a market leg, it makes the
                // settle legs measure from the current rate.
                Leg market = new Leg(0, ExecSign.NARIYUKI, sign, null, null, null);
                if ( opf.E_SASI_CHECKBOX.getValue() ) {
                    legs.add(new Leg(0, ExecSign.SASI, other, opf.E_MAR_PRICE_SASI, opf.E_MAR_PIPSA_SASI, market));
                }
                // The stop settle leg is calculated only while its condition editor holds CSASI.
                if ( opf.E_CSASI_CHECKBOX.getValue() && opf.E_CSASI_SIKKO.getValue() == ExecSign.CSASI ) {
                    legs.add(new Leg(0, ExecSign.CSASI, other, opf.E_MAR_PRICE_STOP, opf.E_MAR_PIPSA_STOP, market));
                }
                break;
            case STOP:
                // Stop and time orders share the fixed-rate and pip editors.
                legs.add(new Leg(1, opf.E_NOM_SIKKO.getValue(), sign, opf.E_NOM_PRICE, opf.E_NOM_PIPSA, null));
                break;
            case TIME:
                legs.add(new Leg(1, opf.E_TIME_SIKKO.getValue(), sign, opf.E_NOM_PRICE, opf.E_NOM_PIPSA, null));
                break;
            case IFDONE:
                Leg ifd1 = new Leg(1, opf.E_IFD1_SIKKO.getValue(), sign, opf.E_IFD1_PRICE, opf.E_IFD1_PIPSA, null);
                legs.add(ifd1);
                legs.add(new Leg(2, opf.E_IFD2_SIKKO.getValue(), other, opf.E_IFD2_PRICE, opf.E_IFD2_PIPSA, ifd1));
                break;
            case IFOCO:
                Leg ifo1 = new Leg(1, opf.E_IFO1_SIKKO.getValue(), sign, opf.E_IFO1_PRICE, opf.E_IFO1_PIPSA, null);
                legs.add(ifo1);
                // In IFO the 2A leg uses button group 3 and the 2B leg uses group 2.
                legs.add(new Leg(3, opf.L_IFO2A_SIKKO.getValue(), other, opf.E_IFO2A_PRICE, opf.E_IFO2A_PIPSA, ifo1));
                legs.add(new Leg(2, opf.E_IFO2B_SIKKO.getValue(), other, opf.E_IFO2B_PRICE, opf.E_IFO2B_PIPSA, ifo1));
                break;
            case OCO:
                legs.add(new Leg(1, opf.E_OCOA_SIKKO.getValue(), sign, opf.E_OCOA_PRICE, opf.E_OCOA_PIPSA, null));
                // Both OCO legs measure from the current rate; the second uses its own trade sign
                // and the condition set by setOcoSecondSikko.
                legs.add(new Leg(2, opf.L_OCOB_SIKKO.getValue(), opf.E_OCOB_TRADESIGN.getValue(), opf.E_OCOB_PRICE, opf.E_OCOB_PIPSA, null));
                break;
        }
        return legs;
    }

    /**
     * 指値系（レートを持つ）執行条件かどうか
     */
    private static boolean isLimitSign(ExecSign pSign) {
        // Market and stream conditions have no rate of their own, so their legs are never
        // calculated.
        return pSign == ExecSign.SASI || pSign == ExecSign.TSASI
            || pSign == ExecSign.CSASI || pSign == ExecSign.TCSASI;
    }

    /**
     * 根拠値にpips差を加える(+1)か引く(-1)か。
     * 売りの指値・買いの逆指値は根拠値より上、買いの指値・売りの逆指値は下になる。
     */
    static int direction(TradeSign pTradeSign, ExecSign pSign) {
        boolean sasi = pSign == ExecSign.SASI || pSign == ExecSign.TSASI;
        // sasi covers SASI and TSASI, and any other condition is treated as a stop. The results
        // are: sell limit +1, buy limit -1, buy stop +1, sell stop -1, and a null trade sign
        // behaves like buy.
        return (sasi == (pTradeSign == TradeSign.SELL)) ? 1 : -1;
    }

    /**
     * レッグのレートとpips差の相互計算
     * レート差が選択されている、またはレートが未入力ならpips差からレートを、
     * それ以外はレートからpips差を求める。
     */
    private void calculatePIPvsPrice(Leg leg) {
        // Nothing to do for conditions without a rate or for legs without a trade sign.
        if ( !isLimitSign(leg.sign) || leg.tradeSign == null ) {
            return;
        }
        ZTNumber base = leg.base();
        // 根拠値がない
        if ( base == null ) return;
        int flen = tmpPair.getFloatLength();                 // 通貨Pairの小数点以下の長さ
        int dir  = direction(leg.tradeSign, leg.sign);
        ZTNumber price = leg.priceEditor.getValue();
        // Market settle legs have no buttons and always work from pips.
        SelectCode selected = leg.group == 0 ? SelectCode.PIPSA : selectCode(leg.group);
        if ( selected == SelectCode.PIPSA || price == null ) {
            // A rate field that is itself being edited is empty for a moment and cannot be
            // written while it notifies; it keeps what is typed.
            if ( changing == leg.priceEditor ) return;
            // With no pips and pips chosen, the rate is emptied to match; when only the rate is
            // empty, nothing is written.
            if ( leg.pipEditor.getValue() == null ) {
                if ( selected == SelectCode.PIPSA ) leg.priceEditor.setValue(null);
                return;
            }
            // Whole pips to a rate offset: with flen 3, 25 pips become 0.025.
            ZTNumber offset = new ZTNumber(leg.pipEditor.getValue()).mul(new ZTNumber(1L, flen));
            // Works on a copy so the base value is not changed by the arithmetic. Example: a buy
            // limit with base 100.000, 25 pips and flen 3 gives 100.000 - 0.025 = 99.975.
            ZTNumber conver = new ZTNumber(base);
            leg.priceEditor.setValue(dir > 0 ? conver.add(offset) : conver.sub(offset));
        } else {
            // Rate offset to whole pips: with flen 3, 0.250 becomes 250 pips.
            ZTNumber subt = dir > 0 ? new ZTNumber(price).sub(base) : new ZTNumber(base).sub(price);
            // Scales the difference by 10^flen; dir makes it positive when the rate lies on the
            // expected side of the base and negative otherwise.
            subt.mul(new ZTNumber((long)Math.pow(10, flen), 0));
            // toString(0) keeps no decimals, so the pips field holds a whole number.
            leg.pipEditor.setValue(new ZTNumber(subt.toString(0)));
        }
        // 各表示フィールドの値設定
        TradeLabel<String> priceLabel = priceLabel(leg.group);
        TradeLabel<ZTNumber> pipLabel = pipLabel(leg.group);
        // Only groups 1 to 3 have summary labels; the rate label takes the editor's displayed
        // text.
        if ( priceLabel != null ) {
            priceLabel.setValue(leg.priceEditor.getText());
            pipLabel.setValue(leg.pipEditor.getValue());
        }
    }

    /**
     * 執行条件に設定されているＰＩＰ値をデフォルト値として表示する
     */
    private void setDefaultPip(ExecSign pSign, PIPEditor2 pEditor) {
        STCurPair pair = opf.E_CURPAIR.getValue();
        // Limit conditions take the pair's default limit pips and stop conditions its default stop
        // pips; any other condition leaves the editor unchanged.
        if ( pSign == ExecSign.SASI || pSign == ExecSign.TSASI ) {
            pEditor.setValue(new ZTNumber(String.valueOf(tMaster.getDefaultPSasiPIP(pair))));
        } else if ( pSign == ExecSign.CSASI || pSign == ExecSign.TCSASI ) {
            pEditor.setValue(new ZTNumber(String.valueOf(tMaster.getDefaultPCSasiPIP(pair))));
        }
    }

    /**
     * 成行の決済同時発注の入力欄の活性とデフォルトpips差を設定する
     */
    private void setMarketSettleParts() {
        boolean sasi  = opf.E_SASI_CHECKBOX.getValue();
        boolean csasi = opf.E_CSASI_CHECKBOX.getValue();
        opf.E_MAR_PIPSA_SASI.setEditable(sasi);
        opf.E_CSASI_SIKKO.setEditable(csasi);
        opf.E_MAR_PIPSA_STOP.setEditable(csasi);
        opf.E_MAR_TRAIL.setEditable(csasi);
        // Defaults fill only empty pip fields, so a user's entry survives later calls.
        if ( sasi && opf.E_MAR_PIPSA_SASI.getValue() == null ) {
            setDefaultPip(ExecSign.SASI, opf.E_MAR_PIPSA_SASI);
        }
        if ( csasi && opf.E_MAR_PIPSA_STOP.getValue() == null ) {
            setDefaultPip(ExecSign.CSASI, opf.E_MAR_PIPSA_STOP);
        }
    }

    /**
     * ボタン組の選択コード
     */
    private SelectCode selectCode(int group) {
        switch (group) {
            case 1: return opf.V_FIRST_SELECTCODE;
            case 2: return opf.V_SECOND_SELECTCODE;
            case 3: return opf.V_THIRD_SELECTCODE;
            default: return null;
        }
    }

    /**
     * ボタン組の選択状態を設定します
     */
    private void setSelectCode(int group, SelectCode pCode) {
        // Any group other than 1 or 2 uses the group 3 buttons.
        SelectableButton priceBtn = group == 1 ? opf.E_PRICE1_SELECTBTN : group == 2 ? opf.E_PRICE2_SELECTBTN : opf.E_PRICE3_SELECTBTN;
        SelectableButton pipsBtn  = group == 1 ? opf.E_PIPSA1_SELECTBTN : group == 2 ? opf.E_PIPSA2_SELECTBTN : opf.E_PIPSA3_SELECTBTN;
        // PIPSA presses the pips button; PRICE, or any other code including null, presses the rate
        // button. The code itself is stored unchanged.
        if ( pCode == SelectCode.PIPSA ) {
            pipsBtn.setValue(true);
        } else {
            priceBtn.setValue(true);
        }
        switch (group) {
            case 1: opf.V_FIRST_SELECTCODE  = pCode; break;
            case 2: opf.V_SECOND_SELECTCODE = pCode; break;
            case 3: opf.V_THIRD_SELECTCODE  = pCode; break;
        }
    }

    /**
     * 指定レート／レート差ボタンの状態を選択コードに反映する
     */
    private void readSelectCodes() {
        opf.V_FIRST_SELECTCODE  = readSelectCode(opf.E_PRICE1_SELECTBTN, opf.E_PIPSA1_SELECTBTN, opf.V_FIRST_SELECTCODE);
        opf.V_SECOND_SELECTCODE = readSelectCode(opf.E_PRICE2_SELECTBTN, opf.E_PIPSA2_SELECTBTN, opf.V_SECOND_SELECTCODE);
        opf.V_THIRD_SELECTCODE  = readSelectCode(opf.E_PRICE3_SELECTBTN, opf.E_PIPSA3_SELECTBTN, opf.V_THIRD_SELECTCODE);
    }

    private SelectCode readSelectCode(SelectableButton priceBtn, SelectableButton pipsBtn, SelectCode now) {
        // If both buttons report true, the rate button wins; if neither does, the current code is
        // kept.
        if ( priceBtn.getValue() ) return SelectCode.PRICE;
        if ( pipsBtn.getValue() ) return SelectCode.PIPSA;
        return now;
    }

    private TradeLabel<String> priceLabel(int group) {
        switch (group) {
            case 1: return opf.L_PRICE1_SELECTED;
            case 2: return opf.L_PRICE2_SELECTED;
            case 3: return opf.L_PRICE3_SELECTED;
            default: return null;
        }
    }

    private TradeLabel<ZTNumber> pipLabel(int group) {
        switch (group) {
            case 1: return opf.L_PIPSA1_SELECTED;
            case 2: return opf.L_PIPSA2_SELECTED;
            case 3: return opf.L_PIPSA3_SELECTED;
            default: return null;
        }
    }

    /**
     * 売買区分に応じたレートを返します(マークアップ込み)
     * @param pSign Sign
     * @return 関数値:ZTNumber
     */
    private ZTNumber getTradeSignPrice(TradeSign pSign) {
        // Returns null without cached ask and bid or without a sign; calculatePIPvsPrice then
        // skips the leg.
        if ( askPrice == null || bidPrice == null || pSign == null ) {
            return null;
        }
        // Markup comes from the stream box's order button; without it the plain ask or bid is
        // used.
        STMarkup stm = opf.E_STREAMBOX.getOrderButton().getMarkupRate();
        switch( pSign ) {
            case BUY :
                return stm == null ? new ZTNumber(askPrice) : new ZTNumber(askPrice).add(stm.getAskMarkUpRate());
            case SELL:
                return stm == null ? new ZTNumber(bidPrice) : new ZTNumber(bidPrice).add(stm.getBidMarkUpRate());
            default:
                return null;
        }
    }

    /**
     * 選択中の通貨ペアのレートイベントを登録する（通貨ペアが変わった時のみ）
     */
    private void StreamBoxControl() {
        STCurPair pair = opf.E_CURPAIR.getValue();
        // Nothing happens for no pair or for the pair already subscribed, so repeated calls keep
        // the existing subscription and rates.
        if ( pair == null || pair == tmpPair ) {
            return;
        }
        // Unsubscribes from the previous pair and clears its rates first.
        deleteCurrentPriceEvent();
        // The settle rates of a market order are computed here, so their editors take the pair's
        // decimal places too.
        opf.E_MAR_PRICE_SASI.setSTCurPair(pair);
        opf.E_MAR_PRICE_STOP.setSTCurPair(pair);
        // Must be assigned before setCurrentPriceEvent, which reads initial rates only for tmpPair.
        tmpPair = pair;
        setCurrentPriceEvent(pair);
    }

    /**
     * 代表Rateをストリームボックスに設定する
     */
    private void setOrderRatePrice() {
        // Pushes the cached values, possibly all null, to the stream box.
        opf.E_STREAMBOX.setRatePrice(bidPrice, askPrice, highPrice, lowPrice);
    }

    /**
     * 現在価格イベントの登録
     */
    public void setCurrentPriceEvent(STCurPair pair) {
        // Listening starts before the wait, so rates pushed in the meantime also arrive through
        // priceReceived.
        pair.addPriceListener(this);
        RateWatcher watch = new RateWatcher();
        try {
            // Blocks for up to 1000 ms for the first rate; on failure the cached rates are cleared.
            ZTCPrice price = watch.waitRate(pair, 1000L);
            askPrice  = price.getPrice("PTASK",3);          // Askレート
            bidPrice  = price.getPrice("PTBID",3);          // Bidレート
            highPrice = price.getPrice("PTBID",1);          // High
            lowPrice  = price.getPrice("PTASK",2);          // Low
            // Legs are recalculated as soon as the first rate is known.
            setCalculateParam();
        }
        catch(Exception ex) {
            askPrice  = null;
            bidPrice  = null;
            highPrice = null;
            lowPrice  = null;
        }
        // Runs after both success and failure, so after a failure the stream box shows the cleared
        // rates.
        setOrderRatePrice();
    }

    /**
     * 現在価格イベントの削除
     */
    public void deleteCurrentPriceEvent() {
        // Does nothing without a subscription. Clearing tmpPair lets StreamBoxControl subscribe
        // again, even to the same pair.
        if ( tmpPair != null ) {
            tmpPair.removePriceListener(this);
            tmpPair = null;
            nowPrice  = null;
            askPrice  = null;
            bidPrice  = null;
            highPrice = null;
            lowPrice  = null;
        }
    }

    /**
     * レートイベントキャッチ
     */
    public void priceReceived(ZEPriceEvent e) {
        // Values are taken from the event here and applied later on the Swing event thread, where
        // the cached rates and the form editors are updated.
        final ZTCPrice p   = e.getPrice();
        final String eventName = e.getCommodity().getName();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Checked when the task runs, so events for a pair that was replaced in the
                // meantime are dropped.
                if ( tmpPair != null && eventName.equals(tmpPair.getName()) ) {
                    nowPrice = p;
                    // A null price clears the cache and skips recalculation; the stream box is
                    // refreshed either way.
                    if ( nowPrice != null ) {
                        askPrice  = nowPrice.getPrice("PTASK",3);          // Askレート
                        bidPrice  = nowPrice.getPrice("PTBID",3);          // Bidレート
                        highPrice = nowPrice.getPrice("PTBID",1);          // High
                        lowPrice  = nowPrice.getPrice("PTASK",2);          // Low
                        setCalculateParam();
                    } else {
                        askPrice  = null;
                        bidPrice  = null;
                        highPrice = null;
                        lowPrice  = null;
                    }
                    setOrderRatePrice();
                }
            }
        });
    }
}
