/*
 * Form scenario for closing a set of positions together with one package close order. createPage
 * builds the PackageCloseOrderPartsFactory from the scenario's positions, currency pair and trade
 * sign, then presets the order tab and the exec-sign editor that matches the order type. kakunin
 * and isShowConfirmDialog read that same factory instance, so createPage has to run before them.
 * validationCheck shows the page's error text in a dialog, and kakunin shows
 * PackageCloseOrderConfirmDialog only when the confirm rules allow it.
 */
package jp.co.renrinia.forex1.rich.orderform;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.table.OrderTableSet;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;
import jp.co.renrinia.zodiacore.ZEventPump;

/**
 * 一括決済シナリオ
 */
class IkkatuKessaiFormScenario extends AbstractFormScenario {
    protected STPositionInfo[] positions;
    protected OrderTableSet orderTableInfo;
    protected STCurPair curpair;
    /**
     * Assigned in createPage; it stays null until then, and kakunin dereferences it without a
     * check.
     */
    private PackageCloseOrderPartsFactory copf = null;

    public IkkatuKessaiFormScenario(F1RichToolKit tk) {
        super(tk, 6, true);
    }
    
    /**
     * 通貨ペアコードと建玉詳細を連結した文字列を返す。
     * @return　通貨ペアコード＋＠建玉詳細
     */
    public String getCurPairTradeSignCode(){
    	if(curpair == null || tradeSign == null) return null;
    	// Example: commodity code "A" and trade sign code "B" give "A@B". Null is returned when
    	// either part is unset.
    	return curpair.getCommodityCode() + "@" + tradeSign.getCode();
    }

    /**
     * @see AbstractFormScenario#validationCheck(jp.co.renrinia.forex1.rich.orderform.AbstractOrderPage)
     */
    protected boolean validationCheck(AbstractOrderPage page) {
        String result = page.validationCheck();
        // A non-null string from the page is the error text. It is shown over the page and blocks
        // the order, while null means the input is valid.
        if (result != null) {
            MessageDialog md = new MessageDialog(toolKit.getCompoFactory(), result,"入力エラー");
            md.showDialog(page.mainPanel);
            return false;
        }
        return true;
    }

    /**
     * @see AbstractFormScenario#kakunin(jp.co.renrinia.forex1.rich.orderform.AbstractOrderPage)
     */
    protected boolean kakunin(AbstractOrderPage page) {
    	// Trade labels are refreshed before the dialog is built, and this happens even when no
    	// dialog is shown.
    	copf.setTradeLabel();
        if (isShowConfirmDialog()) {
            PackageCloseOrderConfirmDialog conf
                = new PackageCloseOrderConfirmDialog(toolKit, copf);
            conf.setWindowTitle(orderMode);
            conf.showDialog(page.mainPanel);
            // Declining the dialog returns false; with no dialog, the order proceeds.
            if (conf.isOK() == false) return false;
        }
        return true;
    }
    
    private boolean isShowConfirmDialog() {
        if (copf.E_ORDERTAB.getValue() == F1TradeMaster.OrderType2.MARKET && !copf.E_NARIYUKI_CHECKBOX.getValue()){
            // 成行チェックボックスをＯＦＦにした場合もダイアログは出さない
            return false;
        }

        // 確認サインが立っている場合のみダイアログを表示する。
        return copf.E_CONFIRMSIGN.getValue(copf.E_ORDERTAB.getValue().getOrderType());
    }


    /**
     * @see AbstractFormScenario#createPage(jp.co.renrinia.zodiacore.ZEventPump)
     */
    protected PackageCloseOrderPage createPage(ZEventPump pump) {
        SendOrderParamFactory sf = new SendOrderParamFactory(toolKit);
        useManualButtonNum = 2;
        copf = new PackageCloseOrderPartsFactory(toolKit, positions, curpair, tradeSign ,pump );
            copf.E_ORDERTAB.setValue(orderType);
            switch (orderType) {
                case MARKET:
                    copf.E_NOM_SIKKO.setValue(execSign);
                    // The checkbox starts checked for every market exec sign except STREAM. A
                    // STREAM order therefore starts with it off, which also suppresses the confirm
                    // dialog.
                    copf.E_NARIYUKI_CHECKBOX.setValue(execSign != F1TradeMaster.ExecSign.STREAM);
                    break;
                case STOP:
                    copf.E_STOP_SIKKO.setValue(execSign);
                    break;
                case TIME:
                    copf.E_TIME_SIKKO.setValue(execSign);
                    break;
                case OCO:
                    // OCO reuses the normal exec-sign editor; order types not listed leave every
                    // exec-sign editor unset.
                    copf.E_NOM_SIKKO.setValue(execSign);
                    break;
                default:
                    break;
            }
        return new PackageCloseOrderPage(toolKit, sf, copf, orderMode, pump);
    }
}
