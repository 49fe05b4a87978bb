/*
 * Drives the close-position order form: createPage builds a parts factory for the held position,
 * presets the execution condition from the order type, and in mode 2 fills the form from an
 * existing order before building the page. On submit, validationCheck shows the page's error text
 * in a dialog and stops, and kakunin sets the trade label and then asks for confirmation when the
 * settings call for it. copf is shared by these steps and exists only once createPage has run.
 */
package jp.co.renrinia.forex1.rich.orderform;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.table.OrderTableSet;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;
import jp.co.renrinia.zodiacore.ZEventPump;

/**
 * 決済フォームのシナリオ
 * 
 */
class KessaiFormScenario extends AbstractFormScenario {

    /**
     * The position being closed; it feeds the parts factory and the one-row close table, and
     * getKessaiPositionCode returns null while it is unset.
     */
    protected STPositionInfo position;

    /**
     * When set in mode 2, the first selected record of this table supplies the form's starting
     * values, taking priority over select.
     */
    protected OrderTableSet orderTableInfo;

    /**
     * Built by createPage and read by kakunin and isShowConfirmDialog, so those calls must come
     * after the page is created.
     */
    private CloseOrderPartsFactory copf = null;

    public KessaiFormScenario(F1RichToolKit toolKit) {
        super(toolKit, 1, true);
    }

    /**
     * @return ポジションコード
     */
    public String getKessaiPositionCode() {
        if (position != null) {
            return position.getPositionCode();
        }
        return null;
    }

    /**
     * 画面の入力チェック
     * 
     * @param page
     * @return true 正常 false エラー
     */
    @Override
    protected boolean validationCheck(AbstractOrderPage page) {
        // メインパネルのバリデーション
        String message = page.validationCheck();
        if (message != null) {
            new MessageDialog(this.toolKit.getCompoFactory(), message, "入力エラー").showDialog(page.mainPanel);
            return false;
        }
        return true;
    }

    /**
     * 確認ダイアログを表示する
     * 
     * @param page
     * @return true 正常 false エラー
     */
    @Override
    protected boolean kakunin(AbstractOrderPage page) {
        // 確認ダイアログで表示する情報をセット
        copf.setTradeLabel();
        // If no dialog is shown, the order goes ahead as if confirmed.
        if (isShowConfirmDialog()) {
            CloseOrderConfirmDialog dialog = new CloseOrderConfirmDialog(
                this.toolKit,
                this.copf,
                this.position);
            dialog.setWindowTitle(this.orderMode);
            dialog.showDialog(page.mainPanel);
            if (!dialog.isOK()) {
                // キャンセルされた場合
                return false;
            }
        }
        return true;
    }

    /**
     * 確認ダイアログを表示するかどうかを判定。
     * 
     * @return true 表示する false 表示しない
     */
    private boolean isShowConfirmDialog() {
        // A market order with the checkbox cleared skips confirmation; otherwise the
        // per-order-type confirm setting decides.
        if ((this.copf.E_ORDERTAB.getValue() == F1TradeMaster.OrderType2.MARKET)
            && !this.copf.E_NARIYUKI_CHECKBOX.getValue()) {
            return false;
        }
        return this.copf.E_CONFIRMSIGN.getValue(this.copf.E_ORDERTAB
            .getValue()
            .getOrderType());
    }

    //
    // 個別実装メソッド
    //

    /**
     * メインパネル生成
     * 
     * @param pump イベントポンプ
     * @return 決済パネル
     */
    @Override
    protected CloseOrderPage createPage(ZEventPump pump) {
        // WebComパラメータファクトリーを生成
        SendOrderParamFactory sendFactory = new SendOrderParamFactory(this.toolKit);
        this.copf = new CloseOrderPartsFactory(this.toolKit, position, pump);

        // 執行条件の初期設定
        this.copf.E_ORDERTAB.setValue(this.orderType);
        switch (orderType) {
            case MARKET :
                copf.E_NOM_SIKKO.setValue(this.execSign);
                // For example, execSign STREAM leaves the checkbox false, so isShowConfirmDialog
                // later returns false and no confirm dialog appears.
                copf.E_NARIYUKI_CHECKBOX.setValue(F1TradeMaster.ExecSign.STREAM != this.execSign);
                break;
            case STOP :
                copf.E_STOP_SIKKO.setValue(this.execSign);
                break;
            case TIME :
                copf.E_TIME_SIKKO.setValue(this.execSign);
                break;
            case OCO :
                copf.E_NOM_SIKKO.setValue(this.execSign);
                break;
            default :
                break;
        }

        // Mode 2 loads values from an existing order and passes CLOSECOUNT to the table; other
        // modes pass null.
        if (orderMode == 2) {
            this.useManualButtonNum = 3;
            if (this.orderTableInfo != null) {
                // 選択中の注文の値を反映する
                CloseOrderScript.mapValueSet(
                    this.toolKit,
                    this.copf,
                    this.orderTableInfo.getSelectedOrderRecords()[0]);
            } else if (this.select != null) {
                CloseOrderScript.mapValueSet(this.toolKit, this.copf, this.select);
            }

            // The table always holds exactly one row, this position.
            this.copf.TABLEMODEL.setClosePositionData(
                new STPositionInfo[] { position },
                this.copf.CLOSECOUNT,
                this.toolKit);
            // Rebuilt with copf so parameters come from the filled form; outside mode 2 the
            // toolKit-only factory made above is kept.
            sendFactory = new SendOrderParamFactory(this.toolKit, this.copf);
            // A chart edit overrides the price of whichever leg the selected order's done sign
            // names; NOM and IFD2 use the plain price, the a and b legs use their OCO prices.
            if (this.isChartModify && this.select != null && this.price != null) {
                switch (this.select.getDoneSign()) {
                    case NOM :
                    case IFD2 :
                        this.copf.E_NOM_PRICE.setValue(this.price);
                        break;
                    case OCOa :
                    case IFO2a :
                        this.copf.E_OCOA_PRICE.setValue(this.price);
                        break;
                    case OCOb :
                    case IFO2b :
                        this.copf.E_OCOB_PRICE.setValue(this.price);
                        break;
                    default :
                        break;
                }
            }
        } else {
            this.useManualButtonNum = 2;
            this.copf.TABLEMODEL.setClosePositionData(
                new STPositionInfo[] { position },
                null,
                this.toolKit);
        }
        // Runs after every preset above, so it works on the final preset values.
        CloseOrderScript.commonFirstProcess(orderMode, this.copf);
        return new CloseOrderPage(
            this.toolKit,
            sendFactory,
            copf,
            orderMode,
            pump);
    }
}
