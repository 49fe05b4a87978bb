/*
 * Runs one order form from opening to closing. The page and window are built and opened on the
 * Swing event thread through invokeAndWait, so run must not itself be called on that thread. After
 * that, the calling thread reads events from the ZEventPump shared with the page and reacts to
 * each one: moving the window between states, submitting the order on confirm, or ending on cancel
 * or close. The window is closed in the finally block once the loop ends.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComSendException;
import jp.co.renrinia.zodiacore.ZEventPump;

abstract class AbstractFormScenario extends OrderFormScenario {

	private AbstractOrderPage page = null;
	private boolean useDesignSetting;

	public AbstractFormScenario(F1RichToolKit toolkit, int useManualButtonNum, boolean useDesignSetting) {
		super(toolkit, useManualButtonNum);
		this.useDesignSetting = useDesignSetting;
	}

	@Override
	public void run() {
		final ZEventPump epump = new ZEventPump();
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					// The page is created first because the window constructor takes it. The same
					// pump is passed to both, so the page's button clicks reach the loop below.
					page = createPage(epump);
					window = new OrderFormWindow(toolKit, page, epump, useDesignSetting, useManualButtonNum);
					window.openWindow(getWindowOption(), OrderFormWindow.WindowState.NOM, getDefaultOnTopFlag());
				}
			});
		} catch (InvocationTargetException e1) {
			// If the window could not be built, the method returns before the event loop starts.
			e1.printStackTrace();
			return;
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			return;
		}
		try {

			// This is reassigned from the confirm handler's result. TRUE keeps the form open and
			// FALSE ends the loop, which closes the window.
			Boolean loop = Boolean.TRUE;
			while (loop) {
				// The event's value string selects the branch. Each if is tested on its own, so a
				// value can match only one branch.
				ZEventPump.Event event = epump.pop();
				if (event.getValue().equals("order-popout")) {
					window.openWindow(getWindowOption(), OrderFormWindow.WindowState.IND);
				}
				if (event.getValue().equals("order-popin")) {
					// Before the form is put back in NOM state, parent is reset to
					// mainWindowComponent when notFoundParentComponent reports true.
					if (notFoundParentComponent()) {
						parent = mainWindowComponent;
					}
					window.openWindow(getWindowOption(), OrderFormWindow.WindowState.NOM);
				}
				if (event.getValue().equals("markup-error")) {
					showMarkupGetError(page);
				}
				if (event.getValue().equals("clicked-cancel")) {
					break;
				}

				if (event.getValue().equals("window-closing")) {
					break;
				}

				if (event.getValue().equals("clicked-confirm")) {
					// The confirm handling runs on the AWT thread, and its Object result is cast
					// back to Boolean.
					loop = (Boolean) ZEventPump.functionOnAWT(new ZEventPump.Function() {
						@Override
						public Object function(Object o) {
							//バリデーションチェックが失敗したら何もせず継続
							if (!validationCheck(page))
								return Boolean.TRUE;
							// The page is stopped before kakunin and restarted at each exit that
							// keeps the form open.
							page.stop();
							//バリデーションチェックをパスし、カクニン処理が失敗したら何もせず継続
							if (!kakunin(page)) {
								page.start();
								return Boolean.TRUE;
							}

							boolean error = false;

							//ここまできたらロジックを実行する。
							window.setVisible(false);
							OrderMessageDialog dialog = null;
							try {
								// The flag is cleared so that isPartialSettleOccured reflects only
								// this send.
								page.setPartialSettleOccured(false);
								// On success a dialog is shown only when the success-message
								// setting is on. Both exceptions below always produce one.
								String msg = page.sendOrder();
								//注文成功ダイアログの表示設定を参照する
								if (toolKit.getTradeMaster().getDefaultSuccessMessageVisible()) {
									dialog = new OrderMessageDialog(toolKit.getCompoFactory(), msg, "注文結果");
								}
							} catch (WebComSendException e) {
								dialog = new OrderMessageDialog(toolKit.getCompoFactory(), e.getMessage(), "注文結果");
								error = true;
							} catch (OrderException e) {
								dialog = new OrderMessageDialog(toolKit.getCompoFactory(), e.getMessage(), "注文結果");
								error = true;
							} catch (UnLoginException e1) {
								//ログイン認証エラーの場合は静かに終わる
								return Boolean.FALSE;
							}

							if (dialog != null) {
								// The dialog's owner depends on the window state. The IND case
								// also passes the window bounds for placement.
								switch (window.getWindowState()) {
								case NOM:
									dialog.showDialog(SwingUtilities.getWindowAncestor(page.mainPanel
											.getTopLevelAncestor()));
									break;
								case IND:
									dialog.setParentBounds(window.getWindow().getBounds());
									dialog.showDialog(SwingUtilities.getWindowAncestor(page.mainPanel));
									break;
								}
							}

							boolean partialSettleOccured = false;
							if (page.isPartialSettleOccured())
								partialSettleOccured = true;

							// For example, a rejected order sets error, so the page restarts, the
							// window reappears and TRUE allows a retry. A plain success returns
							// FALSE, and the form closes.
							if (partialSettleOccured || error) {
								page.start();
								window.setVisible(true);
								return Boolean.TRUE;
							}

							return Boolean.FALSE;
						}
					}, null);
					// Events pushed while the confirm was being handled are dropped, so they are
					// not processed afterwards.
					epump.clear();
				}
			}
		} catch (InvocationTargetException e) {
			// The wrapped cause from functionOnAWT is printed, and finally still closes the
			// window.
			e.getCause().printStackTrace();
		} finally {
			closeWindow();
		}
	}

	/**
	 * Returning false leaves the form open with nothing sent.
	 */
	protected abstract boolean validationCheck(AbstractOrderPage page);

	/**
	 * Called after validation passes. Returning false restarts the page and keeps the form open.
	 */
	protected abstract boolean kakunin(AbstractOrderPage page);

	/**
	 * Called once per run on the event thread, with the pump the loop reads.
	 */
	protected abstract AbstractOrderPage createPage(ZEventPump epump);
}
