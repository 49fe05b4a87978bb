/*
 * Sends a one-click order as a Runnable: the constructor captures pair, side, volume and price,
 * and run builds the order parameters, posts them to the order-request URL and shows the result
 * over parent. When the default success message setting is on it waits for the fill through
 * sendOrderAndWaitYakujyo; otherwise it sends directly. The rate page's flag for the pair is set
 * in finally on every path, including the early return.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Component;
import java.net.URL;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rate.BasicRatePage;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.forex1.rich.webcom.WebComSendException;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * ワンクリック注文
 * 
 */
public class OneClickOrderScript implements Runnable {

    private final Component parent;

    private final F1RichToolKit toolKit;

    /**
     * Created with only the toolKit, so createOneClickOrder builds the order from the run
     * arguments alone.
     */
    private SendOrderParamFactory sendFactory;

    private STCurPair curpair;

    private F1TradeMaster.TradeSign tradeSign;

    private ZTNumber volume;

    private ZTNumber price;

    private BasicRatePage brp;

    protected WebComManager webComManager;

    /**
     * コンストラクタ。
     * 
     * @param toolKit ToolKit
     * @param parent 親コンポーネント
     * @param curpair 通貨ペア
     * @param tradeSign 売買区分
     * @param volume 取扱数量
     * @param price 価格
     * @param brp レート画面
     */
    public OneClickOrderScript(
            F1RichToolKit toolKit,
            Component parent,
            STCurPair curpair,
            F1TradeMaster.TradeSign tradeSign,
            ZTNumber volume,
            ZTNumber price,
            BasicRatePage brp) {
        this.toolKit = toolKit;
        this.parent = parent;

        // パラメータ
        this.curpair = curpair;
        this.tradeSign = tradeSign;
        this.volume = volume;
        this.price = price;
        webComManager = toolKit.getWebComManager();
        sendFactory = new SendOrderParamFactory(this.toolKit);
        this.brp = brp;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        String statusString = null;
        try {
            URL url = webComManager.getURL("WebCom.OrderRequest");

            // 発注電文作成
            WebComManager.ParamBuilder params = sendFactory.createOneClickOrder(
                tradeSign,
                curpair,
                volume,
                price);

            String message = null;

            // 成功メッセージ表示設定取得
            boolean serverFlg = toolKit.getTradeMaster().getDefaultSuccessMessageVisible();
            // 成功メッセージを表示する設定の場合のみ、約定を待つ
            if (serverFlg) {
                // Blocks until the fill result returns, so run should not be on the UI thread.
                statusString = SendOrderParamFactory.sendOrderAndWaitYakujyo(
                    toolKit,
                    url,
                    params,
                    null);
            } else {
                statusString = webComManager.sendForOrder(url, params).getMessage();
            }
            // With success messages off, the status becomes message, which is null here, so no
            // dialog appears for a sent order.
            if (!serverFlg) {
                statusString = message;
            }
        } catch (WebComSendException ex) {
            // Concatenation turns a null exception message into the text "null", so a send failure
            // always produces a dialog.
            statusString = "" + ex.getMessage();
        } catch (UnLoginException ex) {
            // Not logged in: returns with no dialog, though the finally block still updates the
            // rate page.
            return;
        }

        finally {
            brp.setFlagAndCurpair(curpair, true);
        }

        // Null here means nothing to report, as in the hidden-success path above.
        if (statusString != null) {
            // 注文結果を表示する
            MessageDialog dialog = new MessageDialog(toolKit, statusString, "注文結果");
            dialog.showDialog(parent);
        }
    }

}
