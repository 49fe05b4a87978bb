/*
 * Runs one settle-all order form from opening to close. The page and window are built on the Swing
 * thread, and then this thread pops events from the event pump until the form is cancelled, closed
 * or finished. A confirm event runs validation, the optional confirmation dialog, sending and the
 * result dialog on the Swing thread, and that step returns whether the loop should continue. The
 * form is shown again after a partial settle or an error, and the loop ends after a full success
 * or when the user is not logged in. The window is closed whenever the loop is left.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.dialog.YesNoDialog;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComSendException;
import jp.co.renrinia.zodiacore.ZEventPump;

/**
 * 全決済シナリオクラス
 *
 */
class ZenKessaiFormScenario extends OrderFormScenario {
	/**
	 * Set on the Swing thread by run and afterwards used from both threads.
	 */
	private PerfectlySettlePage page = null;
	
	/**
	 * コンストラクタ
	 * @param toolKit
	 */
    public ZenKessaiFormScenario(F1RichToolKit toolKit) {
    	super(toolKit, 8);
    }
    
    public void run() {
    	// The page and the window are both given this pump, and the loop below pops their events
    	// from it.
    	final ZEventPump epump = new ZEventPump();
    	try {
    		//ウィンドウを生成
    		SwingUtilities.invokeAndWait(new Runnable() {
    			public void run() {
    				page = createPage(epump);
    				window = new OrderFormWindow(toolKit, page, epump, false,0);
    				// When fukugen is present, it restores the earlier bounds, window state and
    				// on-top flag.
    				if (fukugen != null) {
    					window.setFukugenLocation((Rectangle)fukugen.get("bounds"));
    					window.openWindow(getWindowOption(), (OrderFormWindow.WindowState)fukugen.get("state"), ((Boolean)fukugen.get("ontop")).booleanValue());
    				}
    				else {
    					window.openWindow(getWindowOption(), OrderFormWindow.WindowState.NOM, getDefaultOnTopFlag());	
    				}
    			}
    		});
    	} catch (InvocationTargetException e) {
    		// If the window cannot be built, the scenario ends without entering the event loop.
    		e.printStackTrace();
    		return ;
    	} catch (InterruptedException e) {
    		e.printStackTrace();
    		return ;
    	}
    	try {
    		// Changed only by a confirm event; false ends the loop, and the finally block then
    		// closes the form.
    		Boolean store = true;
    		while(store) {
    			ZEventPump.Event event = epump.pop();
    			if (event.getValue().equals("order-popout")) {
    					window.openWindow(getWindowOption(), OrderFormWindow.WindowState.IND);
    			}
    			if (event.getValue().equals("order-popin")) {
    				// Before docking back, the parent is changed when the current one cannot be
    				// found.
    				if(notFoundParentComponent()){
    					changeParentEventOccurred(this);
    				}
    					window.openWindow(getWindowOption(), OrderFormWindow.WindowState.NOM);
    			}
    			if (event.getValue().equals("clicked-cancel")) {
    				break;
    			}
    			if (event.getValue().equals("window-closing")) {
    				break;
    			}
    			if (event.getValue().equals("clicked-confirm")) {
    				//AWTスレッド上で実行し、戻り値を受け取る
    	    		store = (Boolean) ZEventPump.functionOnAWT(new ZEventPump.Function() {
    					public Object function(Object param) {
    						//入力チェック
    						if(!validationCheck(page)){
    							// Returning TRUE keeps the loop running so the user can correct
    							// the input.
    							return Boolean.TRUE;
    						}
    						//確認メッセージ
    						page.stop();
    						if(!kakunin(page)){
    							page.start();
    							return Boolean.TRUE;
    						}
    						boolean errorFlag = false;
    						// The form is hidden while sending and is shown again only after a
    						// partial settle or an error.
    						window.setVisible(false);
    						OrderMessageDialog resultDialog = null;
    						try {
    							// 部分決済エラーフラグをクリア
    							page.setPartialSettleOccured(false);
    							String messager = page.sendOrder();
								// On success, a result dialog appears only when the default
								// success message setting is on; a send or order error always gets
								// one.
								if(toolKit.getTradeMaster().getDefaultSuccessMessageVisible()){
    								resultDialog = new OrderMessageDialog(toolKit.getCompoFactory(),messager, "注文結果");
								}
							} catch(WebComSendException webe){
								resultDialog = new OrderMessageDialog(toolKit.getCompoFactory(),webe.getMessage(), "注文結果");
								errorFlag = true;
							} catch (OrderException oe) {
								//エラーあったら再開して終わる。
								resultDialog = new OrderMessageDialog(toolKit.getCompoFactory(),oe.getMessage(), "注文結果");
								errorFlag = true;
							} catch (UnLoginException e) {
								//未ログインの場合はシナリオを終了する
								return Boolean.FALSE;
								}
							if(resultDialog != null){
								// In IND state the dialog is placed using the window's bounds; in
								// NOM state it is shown over the top-level ancestor; any other
								// state shows no dialog.
								switch (window.getWindowState()) {
								case IND :
									//ウインドウ位置指定する
									resultDialog.setParentBounds(window.getWindow().getBounds());
									resultDialog.showDialog(SwingUtilities.getWindowAncestor(page.mainPanel));
									break;
								case NOM :
									resultDialog.showDialog(SwingUtilities.getWindowAncestor(page.mainPanel.getTopLevelAncestor()));
									break;
								}
							}
    						if(page.isPartialSettleOccured() || errorFlag){
	    						//部分決済またはエラー時はフォームを再表示する
	    						page.start();
	    						window.setVisible(true);
    						}else{
	    						return Boolean.FALSE;
    						}
    						return Boolean.TRUE;
    					}
    				}, null);
    				// Drops any events queued while the confirm was being handled.
    				epump.clear();
    			}
    		}
    	} catch (InvocationTargetException e) {
			// The cause is printed, and the finally block still closes the window.
			e.getCause().printStackTrace();
			return ;
		} finally {
			closeWindow();
		}
	}


	/**
	 * 全決済入力チェック
	 * @param page
	 * @return エラーがなければtrue
	 */
	protected boolean validationCheck(PerfectlySettlePage page) {
		// A null reply means the input passed; otherwise the reply is the message shown to the
		// user.
		String rep = page.validationCheck();
		if (rep != null) {	
			MessageDialog md = new MessageDialog(toolKit.getCompoFactory(), rep, "入力エラー");
			md.showDialog(page.mainPanel);
			return false;
		}	
		return true;
	}		
	
	/**
	 * 全決済確認ダイアログ 
	 * @param page
	 * @return 確認不要、または確認でOKが押された場合true
	 */
	protected boolean kakunin(PerfectlySettlePage page){
		//全決済が確認アリか確認ナシかで変わる
		if (page.E_CONFIRMSIGN.getValue()) {
		// The dialog is shown only when the confirm sign is on; with it off, the method returns
		// true without asking.
		String messager = toolKit.getPropertyDB().getProperty("Order.message." +
			"PERFECTLYSETTLE_CONFIRM_MESSAGE").toString();
		String ordMessage = "注文確認";
		String kanriMessageDialog= ordMessage;
		
			YesNoDialog kankeiMessageDialog = new YesNoDialog(
				toolKit.getCompoFactory(), messager, kanriMessageDialog) {
				protected RelayAction createAction(String arg1) {
					// OK and CANCEL map to menu actions; any other button name gets no action.
					if (arg1.equals("OK"))
						return toolKit.getMenuManager().createAction(
							"OpenOrder.Request");
					else if (arg1.equals("CANCEL"))
						return toolKit.getMenuManager().createAction(
							"OpenOrder.Return");
					return null;
				}
			};
			kankeiMessageDialog.setDefaultButton("CANCEL");
			kankeiMessageDialog.showDialog(page.mainPanel);
			if(kankeiMessageDialog.isOK()){
				return true;
			}
			return false;
		}
		return true;
	}
	
	
	/**
	 * Factory for the page, which subclasses can override to supply a different page.
	 */
	protected PerfectlySettlePage createPage(ZEventPump epump){
		return new PerfectlySettlePage(toolKit, epump);
	}
}
