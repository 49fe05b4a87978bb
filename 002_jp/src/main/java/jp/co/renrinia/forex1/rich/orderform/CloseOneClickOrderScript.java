/*
 * Sends one settle order as a Runnable. The order is either for a single position or for all
 * positions of a currency pair; the constructor chosen sets the URL and parameters. run sends the
 * order and shows the result in a MessageDialog.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Component;
import java.net.URL;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.forex1.rich.webcom.WebComSendException;

public class CloseOneClickOrderScript implements Runnable {

	private final Component parent;
	private final F1RichToolKit toolKit;

	private SendOrderParamFactory sendFactory;
	private WebComManager webComManager;

	private URL url;
	private WebComManager.ParamBuilder pb;

	/**
	 * The public constructors share this setup and then set url and pb.
	 */
	private CloseOneClickOrderScript(F1RichToolKit toolKit, Component parent) {
		this.toolKit = toolKit;
		this.parent = parent;
		webComManager = toolKit.getWebComManager();
		sendFactory = new SendOrderParamFactory(toolKit);
	}

	public CloseOneClickOrderScript(F1RichToolKit toolKit, Component parent, STPositionInfo pos) {
		this(toolKit, parent);
		url = webComManager.getURL("WebCom.SettleRequest");
		pb = sendFactory.createOneClickPositionOrder(pos);
	}

	public CloseOneClickOrderScript(F1RichToolKit toolKit, Component parent, STCurPair pair) {
		this(toolKit, parent);
		url = webComManager.getURL("WebCom.AllSettleRequest");
		pb = sendFactory.createAllOrder(pair, null);
	}

	public void run() {
		String msg = null;
		try {
			//注文成功ダイアログの表示設定を参照する
			boolean successVisible = toolKit.getTradeMaster().getDefaultSuccessMessageVisible();

			// When the setting is on, the order is sent through sendOrderAndWaitYakujyo and its
			// message is kept. Otherwise sendForOrder is used.
			if (successVisible) {
				msg = SendOrderParamFactory.sendOrderAndWaitYakujyo(toolKit, url, pb, null);
			} else {
				msg = webComManager.sendForOrder(url, pb).getMessage();
			}

			// With success messages off, no dialog is shown on success.
			if (!successVisible) msg = null;

		} catch (WebComSendException e) {
			// The concatenation makes msg non-null even when the exception message is null, so a
			// failure always shows a dialog.
			msg = "" + e.getMessage();
		} catch (UnLoginException e) {
			//ログイン認証エラーの場合は静かに終わる
			return;
		}
		if (msg != null) {
			new MessageDialog(toolKit, msg, "注文結果").showDialog(parent);
		}
	}

}
