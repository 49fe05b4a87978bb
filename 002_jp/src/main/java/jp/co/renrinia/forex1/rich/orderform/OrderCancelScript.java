/*
 * Filters a selection of order records down to the ones that may be cancelled, then lets the user
 * confirm and sends a single cancel request for them. The constructor does the filtering through
 * initialized, which reads the order DB and fills cancleDatas and sendFactory; run depends on
 * both, so it must only be called after construction. Records sharing an order code are judged as
 * a group. A member is left out when it is in state CP00, its exec sign is NARIYUKI or STREAM, its
 * IFD/IFO parent is a NARIYUKI order in OR00 or CP00, or another member of its group is in CP00.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Component;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.DoneSign;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.ExecSign;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.OrderState;
import jp.co.renrinia.forex1.rich.trade.STOrderRecord;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.forex1.rich.webcom.WebComManager.ParamBuilder;
import jp.co.renrinia.forex1.rich.webcom.WebComSendException;

public class OrderCancelScript implements Runnable {
	
	/* ============================================================
	 * フィールド
	 * ============================================================ */
	
	protected final Component parent;
	protected final F1RichToolKit toolKit;
	
	/**
	 * Holds only the records that passed the filter; the same array is shown in the dialog and
	 * sent in the cancel request.
	 */
	protected STOrderRecord[] cancleDatas;
	protected SendOrderParamFactory sendFactory;
	protected WebComManager webComManager;
	
	/* ============================================================
	 * コンストラクタ
	 * ============================================================ */
	
	public OrderCancelScript(F1RichToolKit toolKit, Component parent, STOrderRecord[] records0) {
		this.toolKit = toolKit;
		this.parent = parent;
		
		// Must come after toolKit is assigned, because initialized reads the web manager and the
		// order DB through it.
		initialized(records0);
	}
	
	protected void initialized(STOrderRecord[] records0){

		webComManager = toolKit.getWebComManager();
		STOrderRecord[] records = records0;
		
		Vector<STOrderRecord> cancleDatasVector = new Vector<STOrderRecord>();
		// Used as a set of order codes whose group members were already added, so selecting two
		// legs of one order does not add the group twice; the values are unused.
		HashMap<String, String> ordercodeList = new HashMap<String, String>();

		// Set when any record is left out, for whatever reason; it only decides whether the
		// warning dialog is shown.
		boolean isByNariyuki = false;
		for (STOrderRecord cancelOrder:records){
			
			// A record with no entry in the order DB is skipped silently and does not trigger the
			// warning.
			STOrderRecord[] allOrder = toolKit.getOrderDB().getOrders(cancelOrder.getOrderCode());
			if (allOrder == null) {
				continue;
			}
				
			// For linked orders every leg in the DB is checked, not just the selected one, so
			// selecting one leg pulls in all cancellable legs.
			if(allOrder.length>1){
				
				if(!ordercodeList.containsKey(cancelOrder.getOrderCode())){
					
					for(STOrderRecord meijun:allOrder){
						boolean ifd2 = false;
						boolean ifd2NarCon = false;
						if(meijun.getDoneSign() == DoneSign.IFD2){
							ifd2 = true;
						}	
						if (ifd2) {//判断是否为ifd注文，取得結びIF設定
		
							STOrderRecord parentOrder = null;

							for(STOrderRecord meiijun:allOrder){
								if (meiijun.getDoneSign() == DoneSign.IFD1) {//判断为ifd注文，则取得親注文
									parentOrder = meiijun;
									break;
								}
							}
							if (parentOrder != null) {//如果为ifd注文，并且親注文券種为成行，則不能取消
								if (parentOrder.getExecSign() == ExecSign.NARIYUKI&&(parentOrder.getOrderState() == OrderState.OR00||parentOrder.getOrderState() == OrderState.CP00)){
									ifd2NarCon = true;
								}
							}			
		
						}
						boolean ifo2 = false;
						boolean ifo2NarCon = false;
						if(meijun.getDoneSign() == DoneSign.IFO2a || meijun.getDoneSign() == DoneSign.IFO2b){
							ifo2 = true;
						}
						if (ifo2) {//判断是否为ifo注文，取得結びIF設定
		
							STOrderRecord parentOrder = null;
		
							for(STOrderRecord meiijun:allOrder){
								if (meiijun.getDoneSign() == DoneSign.IFO1) {//判断为ifo注文，则取得親注文
									parentOrder = meiijun;
									break;
								}
							}
		
							if (parentOrder != null) {//如果为ifo注文，并且親注文券種为成行，則不能取消
								if (parentOrder.getExecSign() == ExecSign.NARIYUKI&&(parentOrder.getOrderState() == OrderState.OR00||parentOrder.getOrderState() == OrderState.CP00)){
									ifo2NarCon = true;
								} 
							} 
						}
						//起動判断
						boolean canceled = false;
						// If any other leg is CP00, every leg is excluded. For example, in a
						// three-leg group with one leg in CP00, that leg is excluded by its own
						// state and the other two by this flag, so nothing is added.
						for(STOrderRecord canceltest:allOrder){
							if(!canceltest.equals(meijun)){
								if(canceltest.getOrderState() == OrderState.CP00){
									canceled = true;
								}
							}
						}
						//固有条件：ifdまたはifo子の時OR結び親成行の時・（発注待ち）の時は連動する
						if(meijun.getOrderState() == OrderState.CP00||
								meijun.getExecSign() == ExecSign.NARIYUKI||
								meijun.getExecSign() == ExecSign.STREAM||ifd2NarCon ||ifo2NarCon || canceled){
							isByNariyuki = true;
						}else{
							ordercodeList.put(meijun.getOrderCode(), "");
							cancleDatasVector.add(meijun);
							
						}
					}

				}
			}else {
				// A lone record gets the same state and exec-sign test but no parent or sibling
				// checks.
				if (cancelOrder.getOrderState() == OrderState.CP00
						|| cancelOrder.getExecSign() == ExecSign.NARIYUKI
						|| cancelOrder.getExecSign() == ExecSign.STREAM) {
					isByNariyuki = true;
				} else {
					cancleDatasVector.add(cancelOrder);

				}
			}
		}
		

		// One warning covers all excluded records; it is shown during construction even if nothing
		// is left to cancel.
		if(isByNariyuki){

			new MessageDialog(toolKit.getCompoFactory(),
				(String)toolKit.getPropertyDB().getProperty("Order.message.CANNOT_CANCEL_MESSAGE"),"お知らせ").showDialog(parent);
		}
		
		// May be an empty array; run still shows the dialog with it.
		this.cancleDatas = cancleDatasVector.toArray(new STOrderRecord [cancleDatasVector.size()]);
		

		sendFactory = new SendOrderParamFactory(toolKit);
	}
	
	
	/**
	 * Override point for subclasses that need a different confirmation dialog.
	 */
	protected F1AbstractChooser createDialog(F1RichToolKit toolKit, STOrderRecord[] cancelDatas) {
		return new OrderCancelDialog(toolKit, cancelDatas);
	}
	
	/* ============================================================
	 * インターフェイス「Runnable」の実装
	 * ============================================================ */
	
	public void run() {

		// 送信に失敗した場合はダイアログを再表示する
		boolean retry = false;
		// Repeats only after a WebComSendException, re-showing the dialog so the user can retry or
		// back out.
		do {
			retry = false;
			// Checked on every pass; if the session is logged out, run ends with no dialog.
			if (!webComManager.isLogin()) {
				break;
			}
			
			F1AbstractChooser dialog = createDialog(toolKit, cancleDatas);
			dialog.showDialog(parent);
			String message = null;
			if (dialog.isOK()) {
				try {
					URL url = webComManager.getURL("WebCom.OrderCancel");
					ParamBuilder builder = sendFactory.createOrderCancel(cancleDatas);
					message = webComManager.sendForOrder(url, builder).getMessage();
					
					// Hides only the success message; error text set in the catch below is always
					// shown.
					if(!toolKit.getTradeMaster().getDefaultSuccessMessageVisible()) {
						message = null;
					}
				} catch (WebComSendException e) {
					// Prefixing with an empty string turns a null message into "null", so a
					// failure always produces a dialog.
					message = ""+e.getMessage();
					retry = true;
				} catch (UnLoginException e) {
					// Ends quietly with no dialog and no retry.
					return;
				}
				
				if (message != null) {
					new MessageDialog(toolKit.getCompoFactory(),
						message, "注文結果").showDialog(parent);
				}
			}
			
		} while (retry);
	}
}
