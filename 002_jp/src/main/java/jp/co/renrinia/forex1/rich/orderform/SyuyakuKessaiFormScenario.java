/*
 * Runs the aggregated (intensive) close order form on the base form scenario. It builds the page
 * from the positions array, shows an error dialog when validation fails, and shows a confirmation
 * table dialog when the page's confirm sign is on.
 */
package jp.co.renrinia.forex1.rich.orderform;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;
import jp.co.renrinia.zodiacore.ZEventPump;

/**
 *
 * 集約決済シナリオクラス
 *
 */
class SyuyakuKessaiFormScenario extends AbstractFormScenario
{

    /** 同建てポジション配列 */
    protected STPositionInfo positions[];

    /**
     * コンストラクタ
     *
     * @param toolKit F1ToolKit
     */
    public SyuyakuKessaiFormScenario(F1RichToolKit toolKit)
    {
        super(toolKit, 7, false);
    }

    /**
     * 門番
     */
    @Override
    protected boolean validationCheck(AbstractOrderPage page)
    {
        String errStr = page.validationCheck();
        if (errStr != null)
        {
            // The error text goes into a modal message dialog over the page, and false stops the
            // order.
            MessageDialog messageDialog = new MessageDialog(toolKit.getCompoFactory(), errStr, "入力エラー");
            messageDialog.showDialog(page.mainPanel);
            return false;
        }
        return true;
    }

    /**
     * 確認画面
     */
    @Override
    protected boolean kakunin(AbstractOrderPage page)
    {
        ((IntensiveCloseOrderPage) page).createConfirmTableModel();
        // The confirmation dialog only appears when the confirm sign is on for this page's order
        // type; otherwise the order proceeds without one.
        if (((IntensiveCloseOrderPage) page).E_CONFIRMSIGN.getValue(((IntensiveCloseOrderPage) page).ORDERTYPE))
        {
            IntensiveCloseOrderConfirmDialog icocDialog = new IntensiveCloseOrderConfirmDialog(toolKit, ((IntensiveCloseOrderPage) page).L_TABLEMODEL);
            icocDialog.setWindowTitle(orderMode);
            icocDialog.showDialog(page.mainPanel);
            if (icocDialog.isOK())
            {
                return true;
            } else
            {
                return false;
            }
        }
        return true;
    }

    /**
     * 集約決済のフォームを作成する。
     */
    @Override
    protected IntensiveCloseOrderPage createPage(ZEventPump epump)
    {

        useManualButtonNum = 0;
        final SendOrderParamFactory paramFact = new SendOrderParamFactory(toolKit);
        // positions is passed as it stands when createPage runs; this class never assigns it.
        IntensiveCloseOrderPage page = new IntensiveCloseOrderPage(toolKit, paramFact, positions, epump);
        return page;
    }


}
