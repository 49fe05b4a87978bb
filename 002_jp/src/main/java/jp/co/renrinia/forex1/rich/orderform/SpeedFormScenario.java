/*
 * Runs the speed order form. On the Swing event thread it builds a SpeedOrderPartsFactory, a
 * SpeedOrderPage and a SpeedOrderFormWindow, either fresh or restored from saved FukugenParam
 * values. It then loops on the calling thread over events from one shared ZEventPump until cancel,
 * window close, a login failure or an error ends the loop, and closes the window on the way out.
 * The parts factory and the page are fields that exist only once run has built them, so the
 * getters and the event handling depend on that step. A confirm event validates and sends the
 * order on the event thread, then holds the stream button in a waiting state for the configured
 * weight time.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Color;
import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.chart.F1ChartConst;
import jp.co.renrinia.forex1.chart.swing.ChartOption;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.SpeedStreamOrderButton;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComSendException;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.zodiacore.ZEventPump;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;
import jp.co.renrinia.zodiacore.trade.ZTNumber;


/**
 *
 * Speed注文シナリオクラスです。
 *
 */
class SpeedFormScenario extends OrderFormScenario {

	/**
	 * Currency pair handed to the parts factory when the page is built; it is read only at that
	 * point, so it must be set before run.
	 */
	protected STCurPair curpair;

	/**
	 * Default volume passed with curpair to the parts factory at page construction; it stays null
	 * unless set before run.
	 */
	protected ZTNumber defVolume = null;

	/**
	 * Parts factory assigned by createSpeedOrderPage or fukugenSpeedOrderPage; it stays null until
	 * run builds the page, so every member that reaches its E_ fields needs run to have got that
	 * far.
	 */
	private SpeedOrderPartsFactory sopf = null;
	private SpeedOrderPage page = null;
	/**
	 * Read from the SpeedOrder.WeightTime property, 500 when absent, each time a page is built,
	 * and handed to OrderWeightCount on every confirm.
	 */
	int weightTime;

	/**
	 * コンストラクタ
	 * @param toolKit ツールキット
	 */
	public SpeedFormScenario(final F1RichToolKit toolKit) {
		super(toolKit, 9);
	}

	/**
	 * Returns a one-entry map holding chart A's option selector under the key optionSelector; it
	 * dereferences sopf, so a call before run has built the page throws NullPointerException.
	 */
	public HashMap<String, Object> getChartSaveHashMap() {
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("optionSelector", sopf.E_CHART_PAGE_A.getOptionSelector());
		return result;
	}

	public SpeedOrderPartsFactory getSopf() {
		return sopf;
	}

	/**
	 * Blocks the calling thread: the form is built through invokeAndWait and the event loop then
	 * runs here, so this must not be called on the Swing event thread.
	 */
	public void run() {
		// The same pump is given to the parts factory, the page and the window, and it is the only
		// source of events for the loop below.
		final ZEventPump epump = new ZEventPump();
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// Restore path: page and window are rebuilt from saved values, most of them
					// read with a default for a missing key.
					if(fukugen != null){
						page = fukugenSpeedOrderPage(epump,fukugen);
						window = new SpeedOrderFormWindow(toolKit, page, epump);
						// Collects the restored settings for the page; chart B values are only
						// stored here, while chart A values are also pushed into the chart option
						// selector further down.
						SpeedOrderPanelSaveItems sosi = new SpeedOrderPanelSaveItems();
						sosi.setSpeedPisitionPanelAshiTypeA((Integer) fukugen.get("speedPisitionPanelAshiTypeA", Integer.valueOf(5)));
						sosi.setSpeedPisitionPanelAshiTypeFunashiA((Integer) fukugen.get("speedPisitionPanelAshiTypeFunashiA", Integer.valueOf(5)));
						sosi.setSpeedPisitionPanelChartTypeA((F1ChartConst.ChartType) fukugen.get("speedPisitionPanelChartTypeA", F1ChartConst.ChartType.CANDLE_BID));
						sosi.setChartCountA((Integer) fukugen.get("speedPisitionPanelAshiTypeCountA", Integer.valueOf(100)));

						sosi.setSpeedPisitionPanelAshiTypeB((Integer) fukugen.get("speedPisitionPanelAshiTypeB", Integer.valueOf(5)));
						sosi.setSpeedPisitionPanelAshiTypeFunashiB((Integer) fukugen.get("speedPisitionPanelAshiTypeFunashiB", Integer.valueOf(5)));
						sosi.setSpeedPisitionPanelChartTypeB((F1ChartConst.ChartType) fukugen.get("speedPisitionPanelChartTypeB", F1ChartConst.ChartType.CANDLE_BID));
						sosi.setChartCountB((Integer) fukugen.get("speedPisitionPanelAshiTypeCountB", Integer.valueOf(100)));
						sosi.setSpeedOerderLockSetting( (F1TradeMaster.SpeedOerderLockSetting) fukugen.get("defaultSpeedExecLockSetting.default", F1TradeMaster.SpeedOerderLockSetting.REMOVE_LOCK));
						sosi.setSpScreenType(F1TradeMaster.SpeedExecScreenType.getSpeedExecScreenTypeFormKey((String) fukugen.get("defaultSpeedScreenMode.default", F1TradeMaster.SpeedExecScreenType.STANDARD.getKey())));
						sosi.setStcp(toolKit.getCurrencyMaster().getCurrencyPair((String) fukugen.get("defaultSpeedCurrencyPair.default", "USDJPY")));
						// Lot, slippage, limit, stop and trail amounts are set only when both
						// their unscaled value and their point key exist, so the defaults passed
						// to get for these keys are never used and a missing pair leaves that item
						// unset.
						if(fukugen.get("defaultSpeedVolume.defaultUnscale") != null && fukugen.get("defaultSpeedVolume.defaultFPoint") != null)
							sosi.setLotNum(new ZTNumber(
									((Long) fukugen.get("defaultSpeedVolume.defaultUnscale", Long.valueOf(1))).longValue(),
									((Integer) fukugen.get("defaultSpeedVolume.defaultFPoint", Integer.valueOf(0))).intValue()));
						sosi.setNariyuki((Boolean) fukugen.get("defaultSpeedCSASI", Boolean.valueOf(true)));
						sosi.setMarket((Boolean) fukugen.get("defaultSpeedSASI", Boolean.valueOf(false)));
						sosi.setRyotate((Boolean) fukugen.get("defaultSpeedRyotate", Boolean.valueOf(false)));
						if(fukugen.get("defaultSpeedSlippage.defaltUnscsale") != null && fukugen.get("defaultSpeedSlippage.defaultFPoint") != null)
							sosi.setSlippage(new ZTNumber(
									((Long) fukugen.get("defaultSpeedSlippage.defaltUnscsale", Long.valueOf(50))).longValue(),
									((Integer) fukugen.get("defaultSpeedSlippage.defaultFPoint", Integer.valueOf(0))).intValue()));
						sosi.setKessaiOpenClose((Boolean) fukugen.get("defaultSpeedKessai", Boolean.valueOf(false)));
						sosi.setOpenCloseBotton((Boolean) fukugen.get("defaultOpenClose", Boolean.valueOf(false)));
						sosi.setPipsSashine((Boolean) fukugen.get("defaultPipsSashine", Boolean.valueOf(false)));
						sosi.setPipsSave((Boolean) fukugen.get("defaultSashineCheckBox", Boolean.valueOf(false)));
						sosi.setRyotate((Boolean) fukugen.get("defaultSpeedRyotate", Boolean.valueOf(false)));
						if(fukugen.get("defaultSpeedSashine.defaltUnscsale") != null && fukugen.get("defaultSpeedSashine.defaultFPoint") != null)
							sosi.setSashine(new ZTNumber(
									((Long) fukugen.get("defaultSpeedSashine.defaltUnscsale", Long.valueOf(500))).longValue(),
									((Integer) fukugen.get("defaultSpeedSashine.defaultFPoint", Integer.valueOf(0))).intValue()));
						sosi.setStopPips((Boolean)fukugen.get("defaultSpeedStopPips", Boolean.valueOf(true)));
						sosi.setTrail((Boolean) fukugen.get("defaultSpeedTrail", Boolean.valueOf(false)));
						if(fukugen.get("defaultSpeedStopValue.defaltUnscsale") != null && fukugen.get("defaultSpeedStopValue.defaultFPoint") != null)
							sosi.setStopValue(new ZTNumber(
									((Long) fukugen.get("defaultSpeedStopValue.defaltUnscsale", Long.valueOf(500))).longValue(),
									((Integer) fukugen.get("defaultSpeedStopValue.defaultFPoint", Integer.valueOf(0))).intValue()));
						if(fukugen.get("defaultSpeedTrailValue.defaltUnscsale") != null && fukugen.get("defaultSpeedTrailValue.defaultFPoint") != null)
							sosi.setTrailValue(new ZTNumber(
									((Long) fukugen.get("defaultSpeedTrailValue.defaltUnscsale", Long.valueOf(5))).longValue(),
									((Integer) fukugen.get("defaultSpeedTrailValue.defaultFPoint", Integer.valueOf(1))).intValue()));
						// valueOf throws IllegalArgumentException for a saved name that is not a
						// constant; inside invokeAndWait that surfaces as
						// InvocationTargetException, so run prints it and returns without entering
						// the loop.
						sosi.setUpdateratedisp( F1TradeMaster.UpdateRateDisp.valueOf((String) fukugen.get("SpeedOrderMenuRatePanelAnime.defaultHozon", "BackGround"))); //アニメーション　UpdateRateDisp
						// Mirrors the restored choice on both the option menu and the stream
						// button, e.g. BackGround checks Anime.Background and sets the button to
						// BackGround; any other constant leaves both as built.
						switch(sosi.getUpdateratedisp()){
						case BackGround:
							((SpeedOrderFormWindow) window).menuDefaultSet(((SpeedOrderFormWindow) window).getOptMenu(), "Anime.Background");
							((SpeedStreamOrderButton) sopf.E_STREAMBOX.getComponent()).setUpdateRateDisp(F1TradeMaster.UpdateRateDisp.BackGround);
							break;
						case ArrowIcon:
							((SpeedOrderFormWindow) window).menuDefaultSet(((SpeedOrderFormWindow) window).getOptMenu(), "Anime.ViewIcon");
							((SpeedStreamOrderButton) sopf.E_STREAMBOX.getComponent()).setUpdateRateDisp(F1TradeMaster.UpdateRateDisp.ArrowIcon);
							break;
						default:
							break;
						}

						sosi.setHighlowpanel( F1TradeMaster.HighLowPanel.valueOf((String) fukugen.get("SpeedOrderMenuHighlowPanel.defaultHighlowPanel", "HighPanelLeft")));

						// Same pattern as above; note that LowPanelLeft selects the
						// HighLowDisp.HighRight menu item.
						switch(sosi.getHighlowpanel()){
						case HighPanelLeft:
							((SpeedOrderFormWindow) window).menuDefaultSet(((SpeedOrderFormWindow) window).getOptMenu(), "HighLowDisp.HighLeft");
							((SpeedStreamOrderButton) sopf.E_STREAMBOX.getComponent()).setHighLowPanel(F1TradeMaster.HighLowPanel.HighPanelLeft);
							break;
						case LowPanelLeft:
							((SpeedOrderFormWindow) window).menuDefaultSet(((SpeedOrderFormWindow) window).getOptMenu(), "HighLowDisp.HighRight");
							((SpeedStreamOrderButton) sopf.E_STREAMBOX.getComponent()).setHighLowPanel(F1TradeMaster.HighLowPanel.LowPanelLeft);
							break;
						default:
							break;
						}

						sosi.setAskbidrangeconf(F1TradeMaster.AskBidRangeConf.valueOf((String) fukugen.get("SpeedOrderMenuHighlowPanel.defaultAskBid", "AskDisp")));
						switch(sosi.getAskbidrangeconf()){
						case AskDisp:
							((SpeedOrderFormWindow) window).menuDefaultSet(((SpeedOrderFormWindow) window).getOptMenu(), "BandDisp.Ask");
							((SpeedStreamOrderButton) sopf.E_STREAMBOX.getComponent()).setAskBidDisp(F1TradeMaster.AskBidRangeConf.AskDisp);
							break;
						case BidDisp:
							((SpeedOrderFormWindow) window).menuDefaultSet(((SpeedOrderFormWindow) window).getOptMenu(), "BandDisp.Bid");
							((SpeedStreamOrderButton) sopf.E_STREAMBOX.getComponent()).setAskBidDisp(F1TradeMaster.AskBidRangeConf.BidDisp);
							break;
						default:
							break;
						}
						// Handed to the page only after all settings and menu defaults have been
						// applied.
						page.setSpeedOrderPanelSaveItems(sosi);
						// Chart A's bar type and chart type are read again from the same keys and
						// set on its option selector, so the chart shown matches the saved items.
						ZCAshiType zat = new ZCAshiType((Integer) fukugen.get("speedPisitionPanelAshiTypeA", Integer.valueOf(5))
														,(Integer) fukugen.get("speedPisitionPanelAshiTypeFunashiA", Integer.valueOf(5)));
						ChartOption chao = new ChartOption(zat, (F1ChartConst.ChartType) fukugen.get("speedPisitionPanelChartTypeA", F1ChartConst.ChartType.CANDLE_BID));
						TradeEditor chae = sopf.E_CHART_PAGE_A.getOptionSelector();
						chae.setValue(chao);
						sopf.E_CHART_PAGE_A.setOptionSelector(chae);

						// bounds, state and ontop are read without defaults, so the saved params
						// must carry all three; ontop is unboxed directly.
						window.setFukugenLocation((Rectangle) fukugen.get("bounds"));
						window.openWindow(getWindowOption(), (OrderFormWindow.WindowState) fukugen.get("state"), ((Boolean) fukugen.get("ontop")).booleanValue());
					}else{
						// Fresh path: a new page is opened in the NOM state with the default
						// on-top flag.
						page = createSpeedOrderPage(epump);
						window = new SpeedOrderFormWindow(toolKit, page, epump);
						window.openWindow(getWindowOption(), OrderFormWindow.WindowState.NOM, getDefaultOnTopFlag());
					}
				}
			});
		} catch (final InvocationTargetException e) {
			e.printStackTrace();
			return;
		}catch (InterruptedException e) {
			e.printStackTrace();
			return;
		}

		try {
			// Stays true while the confirm handler returns TRUE; a FALSE from it ends the loop.
			Boolean flag = Boolean.TRUE;
			while (flag) {
				final ZEventPump.Event ev = epump.pop();

				if (ev.getValue().equals("order-popout")) {
					window.openWindow(getWindowOption(), OrderFormWindow.WindowState.IND);
				}

				if (ev.getValue().equals("order-popin")) {

					// A missing parent component is reported through changeParentEventOccurred
					// before the window reopens in the NOM state.
					if (notFoundParentComponent()) {
						changeParentEventOccurred(this);
					}
					window.openWindow(getWindowOption(), OrderFormWindow.WindowState.NOM);
				}

				if (ev.getValue().equals("order-dispmode")) {
					// Reopens in the state the window is in now, so only the window option is
					// re-applied.
					if (window.getWindowState().equals(OrderFormWindow.WindowState.IND)) {
						window.openWindow(getWindowOption(), OrderFormWindow.WindowState.IND);
					} else {
						if (notFoundParentComponent()) {
							changeParentEventOccurred(this);
						}
						window.openWindow(getWindowOption(), OrderFormWindow.WindowState.NOM);
					}
				}

				if (ev.getValue().equals("markup-error")) {
					showMarkupGetError(page);
				}
				// Cancel and window close both leave run, and the finally below closes the window.
				if (ev.getValue().equals("clicked-cancel")) {
					return;
				}

				if (ev.getValue().equals("window-closing")) {
					return;
				}

				if (ev.getValue().equals("clicked-confirm")) {
					// While the order is processed the stream button's order lock flag is cleared
					// and its price is shown in the disabled colour; both are restored after the
					// weight wait.
					sopf.E_STREAMBOX.getButton().setOrderLockFlag(false);
					sopf.E_STREAMBOX.getButton().setForeground((Color)toolKit.getPropertyDB().getProperty("StreamButton.Price.FG.disable"));

					// Counting starts before the send, and afterwards only the remaining part of
					// weightTime is slept.
					OrderWeightCount owc = new OrderWeightCount(weightTime);
					owc.setCount();
					// Validation, confirmation and sending run on the event thread; the page is
					// stopped while the order is sent and restarted afterwards, and only an
					// UnLoginException returns FALSE, which ends the loop.
					flag = (Boolean) ZEventPump.functionOnAWT(new ZEventPump.Function() {

						public Object function(final Object obj) {
							if (!validationCheck(page)) {
								return Boolean.TRUE;
							}
							page.stop();
							if (!kakunin(page)) {
								page.start();
								return Boolean.TRUE;
							}

							// Marks that the send threw; the result text is then the exception's
							// message.
							boolean flag = false;
							String ressult = null;
							try {
								ressult = page.sendOrder();
							} catch (WebComSendException e) {
								ressult = e.getMessage();
								flag = true;
							} catch (OrderException e) {
								ressult = e.getMessage();
								flag = true;
							} catch (UnLoginException e) {
								return Boolean.FALSE;
							}

							// Shows the result or error text and scrolls to its start.
							sopf.E_MESSAGE_AREA.setText(ressult);
							if (ressult != null) {
								sopf.E_MESSAGE_AREA.setCaretPosition(0);
							}
							if (false && (!flag)) {
								return Boolean.FALSE;
							}

							page.start();
							return Boolean.TRUE;
						}

					}, null);

					// Drops events queued while the order was handled, such as repeated confirm
					// clicks, so the loop never acts on them.
					epump.clear();
					try {
						// Waits out what is left of weightTime before the button takes orders
						// again; an interrupt only cuts the wait short.
						Thread.sleep(owc.getWeightRemainTime());
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// Both lock flags are set true here, not only the one cleared before the send.
					sopf.E_STREAMBOX.getButton().setOrderLockFlag(true);
					sopf.E_STREAMBOX.getButton().setSettleOrderLockFlag(true);
					sopf.E_STREAMBOX.getButton().setForeground((Color)toolKit.getPropertyDB().getProperty("StreamButton.Price.FG"));

				}

			}
		} catch (final InvocationTargetException e) {
			// A failure inside the confirm handler arrives wrapped in InvocationTargetException;
			// its cause is printed and run ends, still closing the window.
			e.getCause().printStackTrace();
			return;
		} finally {
			closeWindow();
		}
	}

	/**
	 * Replaces the page that the loop and the handlers use; the parts factory is left as it was.
	 */
	public void setPage(SpeedOrderPage page) {
		this.page = page;
	}

	/**
	 * 確認チェック
	 * @param page 注文ページ
	 * @return true:入力項目に問題なし false:入力項目に間違いあり
	 */
	protected boolean validationCheck(final SpeedOrderPage page) {
		// page.validationCheck returns an error message, or null when all input is valid; the
		// message area is set in both cases, so a pass also replaces any earlier text.
		final String ret = page.validationCheck();
		sopf.E_MESSAGE_AREA.setText(ret);
		if (ret != null) {
			sopf.E_MESSAGE_AREA.setCaretPosition(0);
		} else {
			return true;
		}
		// On failure the page is restarted here, so the caller only has to return.
		page.start();
		return false;
	}

	/**
	 * 確認チェック
	 * @param page 注文ページ
	 * @return true:注文を実施する false:中断する
	 */
	protected boolean kakunin(final SpeedOrderPage page) {
		// Confirmation hook; this form always proceeds, and a subclass can override it to return
		// false, which makes the caller restart the page and skip the send.
		return true;
	}

	/**
	 * Builds a fresh page; sopf and weightTime are assigned as side effects, and run uses sopf
	 * right after this call.
	 */
	protected SpeedOrderPage createSpeedOrderPage(final ZEventPump epump) {
		final SendOrderParamFactory sopfac = new SendOrderParamFactory(toolKit);
		sopf = new SpeedOrderPartsFactory(toolKit, curpair, defVolume, epump);
		weightTime = ((Integer) toolKit.getPropertyDB().getProperty("SpeedOrder.WeightTime", Integer.valueOf(500))).intValue();
		return new SpeedOrderPage(toolKit, sopfac, sopf, epump);
	}

	/**
	 * Same as createSpeedOrderPage, except that the page also receives the saved params.
	 */
	protected SpeedOrderPage fukugenSpeedOrderPage(final ZEventPump epump,FukugenParam fukugen) {

		final SendOrderParamFactory sopfac = new SendOrderParamFactory(toolKit);
		sopf = new SpeedOrderPartsFactory(toolKit, curpair, defVolume, epump);
		weightTime = ((Integer) toolKit.getPropertyDB().getProperty("SpeedOrder.WeightTime", Integer.valueOf(500))).intValue();
		return new SpeedOrderPage(toolKit, sopfac, sopf, epump, fukugen);

	}

	/**
	 * Delegates to the current page; before run has built one, page is null and this throws.
	 */
	public SpeedOrderPanelSaveItems getSpeedOrderPanelSaveItems() {
		return page.getSpeedOrderPanelSaveItems();
	}

}
