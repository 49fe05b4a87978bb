/*
 * Drives a new-order window. It builds the parts factory, the page and the window on the Swing
 * event thread, then loops on an event pump, handling pop-out, pop-in, markup-error, cancel,
 * closing and confirm events until the loop ends, and always closes the window afterwards. A
 * confirm event runs input validation, an optional confirmation dialog, the order send and a
 * result dialog. The return value of that step decides whether the form reopens for another order.
 * createOpenOrderPage fills the factory according to orderMode before the page that uses it is
 * built.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.table.OrderTableSet;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComSendException;
import jp.co.renrinia.zodiacore.ZEventPump;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

// 新規注文ウインドウの
// 処理をつかさどります。
class SinkiFormScenario extends OrderFormScenario {
	// 動作モード群
	protected OrderInterface.SelectCode selectCode = null;

	protected STCurPair curpair;

	protected ZTNumber volume;

	/**
	 * Read only when orderMode is 2, and then only its first selected order record.
	 */
	protected OrderTableSet info;

	// 内部で使う
	private OpenOrderPartsFactory opf = null;

	private OpenOrderPage page = null;

	// コンストラクタ
	public SinkiFormScenario(F1RichToolKit toolKit) {
		super(toolKit, 1);
	}

	// メインのシナリオスクリプト
	public void run() {
		// 事象
		final ZEventPump epump = new ZEventPump();
		try {
			// invokeAndWait blocks until the window is built, so opf, page and window are set
			// before the event loop reads them; on failure or interruption run returns without
			// entering the loop or calling closeWindow.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					opf = new OpenOrderPartsFactory(toolKit, execSign, epump);
					opf.E_TRADESIGN.setValue(tradeSign);
					opf.E_OCOB_TRADESIGN.setValue(tradeSign.getOthervalue());
					opf.E_ORDERTAB.setValue(orderType);
					// The currency pair comes from select when present, otherwise from the curpair
					// field; it is added to the choices before being selected.
					if (select != null) {
						opf.E_CURPAIR.addCurPair(select.getCurPair());
						opf.E_CURPAIR.setValue(select.getCurPair());
					} else {
						opf.E_CURPAIR.addCurPair(curpair);
						opf.E_CURPAIR.setValue(curpair);
					}
					// OpenOrderPageを作成
					page = createOpenOrderPage(opf, epump);
					// ウインドウ作成
					window = new ZureOrderFormWindow(toolKit, page, epump,
							true, useManualButtonNum);
					// fukugen holds saved bounds, window state and on-top flag; the casts require
					// those keys to hold a Rectangle, a WindowState and a Boolean.
					if (fukugen != null) {
						window.setFukugenLocation((Rectangle) fukugen
								.get("bounds"));
						window.openWindow(getWindowOption(),
								(OrderFormWindow.WindowState) fukugen.get("state"),
								((Boolean) fukugen.get("ontop"))
										.booleanValue());
					} else {
						window.openWindow(getWindowOption(),
								OrderFormWindow.WindowState.NOM, getDefaultOnTopFlag());
					}
				}
			});
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return;
		} catch (InterruptedException e) {
			e.printStackTrace();
			return;
		}
		try {
			Boolean doNext = Boolean.TRUE;
			// doNext changes only through the confirm handler; cancel and window-closing leave by
			// break, and every exit reaches closeWindow in finally.
			while (doNext) {
				ZEventPump.Event event = epump.pop();
				// ポップアウトイベント
				if (event.getValue().equals("order-popout")) {
					window.openWindow(getWindowOption(),
							OrderFormWindow.WindowState.IND);
				}
				// ポップインイベント
				if (event.getValue().equals("order-popin")) {
					// 親コンポーネントが見つからない場合
					if (notFoundParentComponent()) {
						// With no parent component found, mode 2 falls back to the main window
						// component, while other modes call changeParentEventOccurred with this
						// scenario.
						if (orderMode == 2) {
							parent = mainWindowComponent;
						} else {
							changeParentEventOccurred(this);
						}
					}
					window.openWindow(getWindowOption(),
							OrderFormWindow.WindowState.NOM);
				}

				// ノーマル/インデペンデント系イベント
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
					// The confirm handling runs on the AWT thread; its Boolean becomes doNext, so
					// TRUE keeps the form alive and FALSE ends the loop.
					doNext = (Boolean) ZEventPump.functionOnAWT(new ZEventPump.Function() {
						public Object function(Object arg) {
							// 入力チェック
							if (!validationCheck(page, opf)) {
								return Boolean.TRUE;
							}
							// The page is stopped before the dialogs and restarted on each path
							// that returns to the form.
							page.stop();
							// 確認ダイアログ
							if (!kakunin(page, opf)) {
								page.start();
								return Boolean.TRUE;
							}
							int errorFlag = 0;
							OrderMessageDialog od = null;
							// The window stays hidden through the send; only the continue or error
							// path shows it again, otherwise it stays hidden until closeWindow.
							window.setVisible(false);
							// 注文処理
							try {
								// 注文送信
								String message = page.sendOrder();
								// A success dialog appears only when the trade master enables it,
								// while both send failures always produce a dialog and set
								// errorFlag.
								if (toolKit.getTradeMaster()
										.getDefaultSuccessMessageVisible()) {
									// 通常の注文のメッセージダイアログ
									od = new OrderMessageDialog(toolKit
											.getCompoFactory(), message, "注文結果");
								}
							} catch (WebComSendException e) {
								od = new OrderMessageDialog(toolKit
										.getCompoFactory(), e.getMessage(),
										"注文結果");
								errorFlag = 1;
							} catch (OrderException e) {
								od = new OrderMessageDialog(toolKit
										.getCompoFactory(), e.getMessage(),
										"注文結果");
								errorFlag = 1;
							} catch (UnLoginException e) {
								// Not being logged in ends the loop at once with no dialog.
								return Boolean.FALSE;
							}
							if (od != null) {
								// In NOM state the dialog is owned by the window ancestor of the
								// page's top-level container; in IND state it is first positioned
								// against the floating window's bounds.
								switch (window.getWindowState()) {
								case NOM:
									od.showDialog(SwingUtilities
											.getWindowAncestor(page.mainPanel
													.getTopLevelAncestor()));
									break;
								case IND:
									od.setParentBounds(window.getWindow()
											.getBounds());
									od
											.showDialog(SwingUtilities
													.getWindowAncestor(page.mainPanel));
									break;
								default:
									break;
								}
							}
							// 継続注文を行うかどうか
							boolean hasContinueDialog = false;
							// When screenMode is 2 no continue order is offered; otherwise the
							// reorder setting for the current order type decides.
							if (page.screenMode != 2) {
								hasContinueDialog = opf.E_REORDER
										.getValue(opf.E_ORDERTAB.getValue()
												.getOrderType());
							}
							// For example, a failed send gives errorFlag 1, so the form reopens
							// for correction without applying the continue rate; a success with
							// reorder on reopens it with that rate applied.
							if (hasContinueDialog || errorFlag != 0) {
								// メッセージの後
								// 成功時は継続注文用のレートを反映
								if (errorFlag == 0)
									opf.applyContinueOrderRate();
								page.start();
								window.setVisible(true);
								return Boolean.TRUE;
							} else {
								return Boolean.FALSE;
							}
						}
					}, null);
					// Discards events queued while the confirm step ran, such as extra clicks, so
					// they are not replayed.
					epump.clear();
				}
			}
		} catch (InvocationTargetException e) {
			e.getCause().printStackTrace();
		} finally {
			closeWindow();
		}
	}

	// 入力チェック
	protected boolean validationCheck(OpenOrderPage page,
			OpenOrderPartsFactory opf) {
		// A null message means the input passed; otherwise the error is shown and false keeps the
		// form open.
		String errorMessage = page.validationCheck();
		if (errorMessage == null) {
			return true;
		} else {
			new MessageDialog(toolKit.getCompoFactory(), errorMessage, "入力エラー")
					.showDialog(page.mainPanel);
			return false;
		}
	}

	// 確認ダイアログ
	protected boolean kakunin(OpenOrderPage page, OpenOrderPartsFactory opf) {
		// The trade label is refreshed before the confirmation dialog reads the factory.
		opf.setTradeLabel();
		if (isShowConfirmDialog(opf)) {
			OpenOrderConfirmDialog confirmDialog = new OpenOrderConfirmDialog(
					toolKit, opf);
			confirmDialog.setWindowTitle(page.screenMode);
			confirmDialog.showDialog(page.mainPanel);
			if (confirmDialog.isOK()) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	// 注文確認を出すか否か判定
	private boolean isShowConfirmDialog(OpenOrderPartsFactory opf) {
		// 成り行きチェック＋成り行き＋許容スリップページ＆成り行き注文を許容するとき
		switch (opf.E_ORDERTAB.getValue()) {
		case MARKET:
			if (!opf.E_NARIYUKI_CHECKBOX.getValue()) {
				return false;
			}
			break;
		case IFDONE:
			if ((opf.E_IFD1_SIKKO.getValue() == F1TradeMaster.ExecSign.NARIYUKI)
					&& opf.E_SLIPPAGE_CHECKBOX.getValue()) {
				return false;
			}
			break;
		case IFOCO:
			if ((opf.L_IFO1_SIKKO.getValue() == F1TradeMaster.ExecSign.NARIYUKI)
					&& opf.E_SLIPPAGE_CHECKBOX.getValue()) {
				return false;
			}
			break;
		default:
		}
		return opf.E_CONFIRMSIGN.getValue(opf.orderTypeOfConfirmsign());
	}

	// コンテナを作る
	protected OpenOrderPage createOpenOrderPage(OpenOrderPartsFactory opf,
			ZEventPump epump) {
		// This default factory is replaced in mode 2 by one built from opf after the existing
		// values are mapped in.
		SendOrderParamFactory paramFactory = new SendOrderParamFactory(toolKit);
		// モードによって読み込むものは違う
		if (orderMode == 2) {
			useManualButtonNum = 3;
			if (info != null) {
				OpenOrderScript.mapValueSet(toolKit, opf, info
						.getSelectedOrderRecords()[0]);
			} else {
				if (select != null) {
					OpenOrderScript.mapValueSet(toolKit, opf, select);
				}
			}
			paramFactory = new SendOrderParamFactory(toolKit, opf);
			// For a chart modification, the price is written to the field that matches select's
			// done sign, for example IFD2 to E_IFD2_PRICE.
			if (isChartModify) {
				if (select != null && price != null) {
					switch (select.getDoneSign()) {
					case NOM:
						opf.E_NOM_PRICE.setValue(price);
						break;
					case OCOa:
						opf.E_OCOA_PRICE.setValue(price);
						break;
					case OCOb:
						opf.E_OCOB_PRICE.setValue(price);
						break;
					case IFD1:
						opf.E_IFD1_PRICE.setValue(price);
						break;
					case IFD2:
						opf.E_IFD2_PRICE.setValue(price);
						break;
					case IFO1:
						opf.E_IFO1_PRICE.setValue(price);
						break;

					case IFO2a:
						opf.E_IFO2A_PRICE.setValue(price);
						break;
					case IFO2b:
						opf.E_IFO2B_PRICE.setValue(price);
						break;
					}
				}
			}
		} else if (orderMode == 5) {
			useManualButtonNum = 1;
			// Mode 5 sets the normal price only for a chart modification with a price, binding the
			// field to curpair first.
			if (isChartModify && price != null) {
				opf.E_NOM_PRICE.setSTCurPair(curpair);
				opf.E_NOM_PRICE.setValue(price);
			}
		} else {
			useManualButtonNum = 1;
		}
		// Runs after the mode-specific values are set and before the page is built from them.
		OpenOrderScript.commonFirstProcess(orderMode, opf);
		OpenOrderPage page = new OpenOrderPage(toolKit, paramFactory, opf,
				orderMode, epump);
		// Outside mode 2, the volume field is set from the volume field of this class, and the
		// markup is derived from it; mode 2 keeps what mapValueSet stored.
		if (orderMode != 2) {
			opf.E_VOLUME.setValue(volume);
			// 数量からマークアップを設定
			page.setMarkup(opf.E_VOLUME.getValue());
		}
		return page;
	}
}
