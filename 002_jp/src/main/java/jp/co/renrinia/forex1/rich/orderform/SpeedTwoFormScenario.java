/*
 * Runs a speed order panel as a scenario: the constructor builds the parts factory, the page and
 * the event pump they share, then run() opens the window on the AWT thread, restoring saved
 * settings from fukugen when present. run() then loops over pump events until a cancel or
 * window-closing event, an exception, or a confirm handler that returns false. A confirm event
 * locks the order button, turns its "&"-separated key=value parameters into a trade sign and send
 * mode, and validates and sends the order on the AWT thread. It then shows the result and sleeps
 * out the rest of the wait time before unlocking. One nested Runnable, shared with the page,
 * reverts the button's failure colour after about a second unless it is stopped.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Rectangle;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.orderform.OrderFormWindow.WindowState;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComSendException;
import jp.co.renrinia.zodiacore.ZEventPump;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 *
 * スピード注文のシナリオクラス。
 *
 */
public class SpeedTwoFormScenario extends OrderFormScenario
{

    protected STCurPair curpair;
    protected ZTNumber defVolume = null;
    /**
     * Assigned by createSpeedOrderTwoPage during construction, so it is set by the time run() or
     * any handler reads it; the null initializer runs before the constructor body and does not
     * undo it.
     */
    private SpeedOrderTwoPartsFactory sopf = null;
    private SpeedOrderTwoPage page = null;

    /** 注文送信後の待機時間 */
    int waitTime;

    /**
     * The one pump shared by the parts factory, the page, the window and the run() loop, so events
     * raised by any of them reach the loop.
     */
    final ZEventPump epump;

    /** 注文失敗時のボタン色を元に戻す処理 */
    private SpeedTwoButtonRunnable speedTwoButtonRunnable = new SpeedTwoButtonRunnable();

    /**
     * 注文失敗時のボタン色を元に戻す処理のスレッド。
     */
    private Thread speedTwoButtonThread = null;

    /**
     * 注文が成立しなかった場合のメッセージ
     */
    private static final String FAILED_MESSAGE = "注文が成立しませんでした。";

    /**
     *
     * スピード注文のシナリオクラス。
     *
     * @param toolKit F1ToolKit
     * @param curpair 選択通貨ペア
     * @param defVolume 初期数量
     */
    public SpeedTwoFormScenario(F1RichToolKit toolKit, STCurPair curpair, ZTNumber defVolume)
    {
        super(toolKit, 11);
        this.curpair = curpair;
        this.defVolume = defVolume;
        epump = new ZEventPump();
        // Creating the page also assigns sopf and waitTime, and the factory receives curpair and
        // defVolume, so this must come after those two fields are set.
        page = createSpeedOrderTwoPage(epump);

    }

    public HashMap<String, Object> getChartSaveHashMap()
    {
        // A new empty map each call; this scenario puts nothing of its own into chart save data.
        return new HashMap<String, Object>();
    }

    /**
     *
     * スピード注文板2.取引パーツファクトリ
     *
     * @return スピード注文板2.取引パーツ ファクトリ
     */
    public SpeedOrderTwoPartsFactory getSpeedOrderTwoPartsFactory()
    {
        return sopf;
    }

    /**
     *
     * 終了処理(フォームのクローズ)
     *
     */
    @Override
    public void dispose()
    {
        // The base dispose runs first, then the page's dialog is disposed if one exists, then the
        // window is closed.
        super.dispose();
        if (page != null)
        {
            JDialog dialog = page.getDialog();
            if (dialog != null)
            {
                dialog.dispose();
            }

        }
        closeWindow();
    }

    @Override
    public void run()
    {
        try
        {
            // invokeAndWait blocks this scenario thread until the window is built and sized, so
            // the event loop below never sees a null window.
            SwingUtilities.invokeAndWait(new Runnable()
            {

                @Override
                public void run()
                {
                    // 親となるシナリオ引数を持ち、Windowのフレームを構成する。
                    window = new SpeedOrderTwoFormWindow(toolKit, page, epump);
                    // fukugen holds saved form state. Every value is read with a default, so
                    // missing keys fall back to fixed values such as "USDJPY" for the pair and
                    // true for the button and checkbox selections.
                    if (fukugen != null)
                    {
                        // 値の復元
                        SpeedOrderTwoPanelSaveItems items = new SpeedOrderTwoPanelSaveItems();
                        //通貨ペア
                        items.setStcp(toolKit.getCurrencyMaster().getCurrencyPair(
                                (String) fukugen.get("defaultSpeedOrderTwoCurrencyPair.default", "USDJPY")));
                        //成行
                        items.setNariyuki((Boolean) fukugen.get("defaultSpeedOrderTwoCSASI",
                                Boolean.valueOf(false)));
                        //逆指値
                        items.setMarket((Boolean) fukugen.get("defaultSpeedOrderTwoSASI",
                                Boolean.valueOf(true)));
                        //両建て
                        items.setRyotate((Boolean) fukugen.get("defaultSpeedOrderTwoRyotate",
                                Boolean.valueOf(false)));
                        //スリッページ
                        if (fukugen.get("defaultSpeedOrderTwoSlippage.defaltUnscsale") != null
                                && fukugen.get("defaultSpeedOrderTwoSlippage.defaultFPoint") != null)
                        {
                            // A ZTNumber is only built when both the unscaled value and the
                            // fraction point are stored; if either is missing, the setter is
                            // skipped and the items keep their own value.
                            items.setSlippage(new ZTNumber(
                                    ((Long) fukugen.get("defaultSpeedOrderTwoSlippage.defaltUnscsale", 50L))
                                            .longValue(),
                                    ((Integer) fukugen.get("defaultSpeedOrderTwoSlippage.defaultFPoint", 0))
                                            .intValue()));
                        }
                        //スプレッドフィルタ
                        items.setSpreadFilter((Boolean) fukugen.get("defaultSpeedOrderTwoSpreadFilter",
                                Boolean.valueOf(false)));
                        //スプレッド幅
                        if (fukugen.get("defaultSpeedOrderTwoSpreadLimit.defaltUnscsale") != null
                                && fukugen.get("defaultSpeedOrderTwoSpreadLimit.defaultFPoint") != null)
                        {
                            items.setSpreadValue(new ZTNumber(
                                    ((Long) fukugen.get("defaultSpeedOrderTwoSpreadLimit.defaltUnscsale", 50L))
                                            .longValue(),
                                    ((Integer) fukugen.get("defaultSpeedOrderTwoSpreadLimit.defaultFPoint", 0))
                                            .intValue()));
                        }
                        //決済
                        items.setKessaiOpenClose((Boolean) fukugen.get("defaultSpeedOrderTwoKessai",
                                Boolean.valueOf(false)));
                        //一括決済
                        items.setOpenCloseBotton((Boolean) fukugen.get("defaultSpeedOrderTwoOpenClose",
                                Boolean.valueOf(false)));
                        //サシネ
                        items.setPipsSave((Boolean) fukugen.get("defaultSpeedOrderTwoSashineCheckBox",
                                Boolean.valueOf(false)));
                        //サシネ値
                        if (fukugen.get("defaultSpeedOrderTwoSashine.defaltUnscsale") != null
                                && fukugen.get("defaultSpeedOrderTwoSashine.defaultFPoint") != null)
                        {
                            items.setSashine(new ZTNumber(
                                    ((Long) fukugen.get("defaultSpeedOrderTwoSashine.defaltUnscsale", 10L))
                                            .longValue(),
                                    ((Integer) fukugen.get("defaultSpeedOrderTwoSashine.defaultFPoint", 0))
                                            .intValue()));
                        }

                        //自動決済機能
                        //サシネ(カレント)
                        items.setPipsSashine((Boolean) fukugen.get("defaultSpeedOrderTwoPipsSashine",
                                Boolean.valueOf(false)));
                        //ストップ
                        items.setStopPips((Boolean) fukugen.get("defaultSpeedOrderTwoStopPips",
                                Boolean.valueOf(false)));
                        //トレール
                        items.setTrail((Boolean) fukugen.get("defaultSpeedOrderTwoTrail", Boolean.valueOf(false)));
                        //ストップ値
                        if (fukugen.get("defaultSpeedOrderTwoStopValue.defaltUnscsale") != null
                                && fukugen.get("defaultSpeedOrderTwoStopValue.defaultFPoint") != null)
                        {
                            items.setStopValue(new ZTNumber(
                                    ((Long) fukugen.get("defaultSpeedOrderTwoStopValue.defaltUnscsale", 10L))
                                            .longValue(),
                                    ((Integer) fukugen.get("defaultSpeedOrderTwoStopValue.defaultFPoint", 0))
                                            .intValue()));
                        }
                        //トレール値
                        if (fukugen.get("defaultSpeedOrderTwoTrailValue.defaltUnscsale") != null
                                && fukugen.get("defaultSpeedOrderTwoTrailValue.defaultFPoint") != null)
                        {
                            items.setTrailValue(new ZTNumber(
                                    ((Long) fukugen.get("defaultSpeedOrderTwoTrailValue.defaltUnscsale", 10L))
                                            .longValue(),
                                    ((Integer) fukugen.get("defaultSpeedOrderTwoTrailValue.defaultFPoint", 0))
                                            .intValue()));
                        }
                        //ロット
                        if (fukugen.get("defaultSpeedOrderTwoVolume.defaultUnscale") != null
                                && fukugen.get("defaultSpeedOrderTwoVolume.defaultFPoint") != null)
                        {
                            items.setLotNum(new ZTNumber(
                                    ((Long) fukugen.get("defaultSpeedOrderTwoVolume.defaultUnscale", 1L))
                                            .longValue(),
                                    ((Integer) fukugen.get("defaultSpeedOrderTwoVolume.defaultFPoint", 0))
                                            .intValue()));

                        }
                        // 各ボタンの選択
                        items.setToggleBtnSelected((Boolean) fukugen.get("defaultSpeedOrderTwoToggleBtn",
                                Boolean.valueOf(true)));
                        items.setMiniBtnSelected((Boolean) fukugen.get("defaultSpeedOrderTwoMiniBtn",
                                Boolean.valueOf(true)));
                        items.setSpeedOerderLockSetting((F1TradeMaster.SpeedOerderLockSetting) fukugen.get(
                                "defaultSpeedOrderTwoExecLockSetting.default",
                                F1TradeMaster.SpeedOerderLockSetting.REMOVE_LOCK));
                        items.setLotCheckBox((Boolean) fukugen.get("defaultSpeedOrderTwoLotCheckBox",
                                Boolean.valueOf(true)));
                        items.setPipsCheckBox((Boolean) fukugen.get("defaultSpeedOrderTwoPipsCheckBox",
                                Boolean.valueOf(true)));
                        items.setAverageCheckBox((Boolean) fukugen.get("defaultSpeedOrderTwoAverageCheckBox",
                                Boolean.valueOf(true)));
                        items.setEvaluateCheckBox((Boolean) fukugen.get("defaultSpeedOrderTwoEvaluateCheckBox",
                                Boolean.valueOf(true)));
                        items.setDepositShowCheckBox((Boolean) fukugen.get("defaultSpeedOrderTwoDepositShowCheckBox",
                                Boolean.valueOf(true)));

                        // The restored items go to the page before the window is opened, so the
                        // form first appears with the saved values.
                        page.setSpeedOrderTwoPanelSaveItems(items);
                        window.setFukugenLocation((Rectangle) fukugen.get("bounds"));
                        // Both branches open the window in independent state and differ only in
                        // the last flag; for any other setting type the window is not opened here.
                        if (toolKit.getTradeMaster().getSpeedOrderTwoForemostSettingType() == F1TradeMaster.SpeedOrderTwoForemostSettingType.FOREMOST)
                        {
                            // 前面表示
                            window.openWindow(getWindowOption(), WindowState.IND, true);
                        } else if (toolKit.getTradeMaster().getSpeedOrderTwoForemostSettingType() == F1TradeMaster.SpeedOrderTwoForemostSettingType.ISORATED)
                        {
                            // 独立状態で表示
                            window.openWindow(getWindowOption(), WindowState.IND, false);
                        }
                    } else
                    {
                        //通常の立ち上げ
                        if (toolKit.getTradeMaster().getSpeedOrderTwoForemostSettingType() == F1TradeMaster.SpeedOrderTwoForemostSettingType.FOREMOST)
                        {
                            // 前面表示
                            window.openWindow(getWindowOption(), WindowState.IND, true);
                        } else if (toolKit.getTradeMaster().getSpeedOrderTwoForemostSettingType() == F1TradeMaster.SpeedOrderTwoForemostSettingType.ISORATED)
                        {
                            // 独立状態で表示
                            window.openWindow(getWindowOption(), WindowState.IND, false);
                        }
                    }

                    // スピード注文はfixed-sizeでもよい。
                    JPanel component = (JPanel) page.getComponent();
                    // This local shadows the window field, hence the qualified this.window on the
                    // right.
                    Window window = SpeedTwoFormScenario.this.window.getWindow();
                    // The width is fixed at 320 while the height follows the page's preferred
                    // height; pack() below then sizes the window around it.
                    page.getComponent().setSize(320, page.getComponent().getPreferredSize().height);
                    if (window != null)
                    {
                        window.setIgnoreRepaint(true);
                        window.pack();
                        window.setIgnoreRepaint(false);
                    }
                    component.revalidate();
                    component.repaint();
                }
            });
        } catch (InvocationTargetException ex)
        {
            // If the window could not be built, run() returns before the event loop starts.
            ex.printStackTrace();
            return;
        } catch (InterruptedException ex)
        {
            ex.printStackTrace();
            return;
        }
        try
        {
            // Stays TRUE until a confirm handler returns FALSE, which only the not-logged-in path
            // does.
            Boolean itAint = Boolean.TRUE;
            // window open -------------------------------------------------------
            while (itAint)
            {
                ZEventPump.Event e = epump.pop();
                // 独立化イベント
                if (e.getValue().equals("order-popout"))
                {
                    window.openWindow(getWindowOption(), WindowState.IND);
                }
                // Before returning the form to its normal (non-independent) state, the parent is
                // re-resolved if it has gone from the AWT manager, so the window has somewhere to
                // attach.
                if (e.getValue().equals("order-popin"))
                {
                    if (notFoundParentComponent())
                    {
                        // 親コンポーネントがAWTManagerからはずされたようなら
                        changeParentEventOccurred(this);
                    }
                    window.openWindow(getWindowOption(), WindowState.NOM);
                }
                if (e.getValue().equals("order-dispmode"))
                {
                    if (window.getWindowState().equals(WindowState.IND))
                    {
                        // 独立状態における表示切替
                        window.openWindow(getWindowOption(), WindowState.IND);
                    } else
                    {
                        if (notFoundParentComponent())
                        {
                            // 親コンポーネントがAWTManagerからはずされたようなら
                            changeParentEventOccurred(this);
                        }
                        // mdi状態における常前面化
                        window.openWindow(getWindowOption(), WindowState.NOM);
                    }

                }

                //スピード注文のみ、計算エラーイベントを追加
                if (e.getValue().equals("markup-error"))
                {
                    showMarkupGetError(page);
                }
                // Breaking out of the loop reaches the finally block, which closes the window.
                if (e.getValue().equals("clicked-cancel"))
                {
                    // xボタンと同じ
                    break;
                }
                if (e.getValue().equals("window-closing"))
                {
                    // xボタンと同じ
                    break;
                }
                // A confirm event looks like "clicked-confirm&tradeSign=X&sendMode=12": the first
                // segment is skipped, and the rest fill eventParam, giving tradeSign→"X" and
                // sendMode→"12".
                if (e.getValue().toString().startsWith("clicked-confirm"))
                {
                    // スピード注文のボタン二度押し抑制
                    sopf.E_STREAMBOX.getHiSpeedButton().setOrderLockFlag(false);
                    // スピード注文の注文失敗時のボタン色変更抑制
                    if (toolKit.getTradeMaster().getSpeed2OrderFailColorChangeFlag())
                    {
                        // Any running colour-revert thread is stopped before the failure colour is
                        // cleared, so an old thread cannot act during this new order.
                        speedTwoButtonRunnable.stop();// スレッド起動前にstopを呼んで、realtime描画処理Sleepを止める。
                        sopf.E_STREAMBOX.getHiSpeedButton().setFailedColorFlag(false);
                    }
                    sopf.E_STREAMBOX.getHiSpeedButton().updateButtonMask();

                    //　通信時間Count
                    final OrderWeightCount count = new OrderWeightCount(waitTime);
                    // Timing starts before the send, so the later sleep only covers whatever part
                    // of waitTime the send did not use.
                    count.setCount();

                    //　注文1ボタン押下毎のSendModeを取得する
                    String confirmResult = e.getValue().toString();
                    String arr[] = confirmResult.split("&");
                    final Map eventParam = new HashMap<String, String>();
                    String val[];
                    for (int i = 0; i < arr.length; i++)
                    {
                        if (i != 0)
                        {
                            // The limit of 2 keeps any further "=" inside the value.
                            val = arr[i].split("=",2);
                            eventParam.put(val[0], val[1]);
                        }
                    }

                    // ここはAWTThreadで実行させる。
                    itAint = (Boolean) ZEventPump.functionOnAWT(new ZEventPump.Function()
                    {

                        @Override
                        public Object function(Object in)
                        {
                            //　動的にSendModeのセット
                            Iterator it = eventParam.entrySet().iterator();
                            while (it.hasNext())
                            {
                                Map.Entry entry = (Map.Entry) it.next();
                                String key = (String) entry.getKey();
                                if ("tradeSign".equals(key))
                                {
                                    String val = (String) entry.getValue();
                                    // An empty tradeSign value clears the trade sign to null
                                    // instead of looking up a code.
                                    sopf.V_TRADESIGN = (val.isEmpty() ? null :
                                            F1TradeMaster.TradeSign.getTradeSignFromCode(val));
                                } else if ("sendMode".equals(key))
                                {
                                    // sendMode must be a decimal integer, or parseInt throws.
                                    page.setSendMode(Integer.parseInt((String) entry.getValue()));
                                }
                            }

                            // エラーチェック
                            if (!validationCheck(page))
                            {
                                // validationCheck has already restarted the page and shown the
                                // error, so the loop just continues.
                                return Boolean.TRUE;
                            }
                            // ここで色々な門番をくぐり抜けて、万事O.K.だったら
                            page.stop();
                            // 確認ダイアログ処理
                            if (!kakunin(page))
                            {
                                page.start();
                                return Boolean.TRUE;
                            }
                            // 注文送信
                            String msg;
                            boolean error = false;
                            String serverErrorCode = null;
                            try
                            {
                                msg = page.sendOrder();

                            } catch (WebComSendException e)
                            {
                                msg = e.getMessage();
                                error = true;
                                // 送信に失敗した際のエラーコードを取得
                                serverErrorCode = e.getServerErrorCode();
                                //　ドテン注文時の証拠金エラー
                                if (serverErrorCode != null && serverErrorCode.equals("BL0030013"))
                                {
                                    if (page.getSendMode() == 12)
                                    {
                                        msg = toolKit.getPropertyDB().getProperty("Order.validation.SPEED_ORDER_TWO_DOTEN_DEPOSIT_ERROR").toString();
                                    }
                                }
                            } catch (OrderException e)
                            {
                                msg = e.getMessage();
                                error = true;
                            } catch (UnLoginException e)
                            {
                                // A lost login ends the event loop, and the finally block closes
                                // the window.
                                return Boolean.FALSE;
                            }
                            if (msg != null)
                            {
                                // 結果メッセージを表示する
                                sopf.E_MESSAGE_AREA.setTimePrefixedText(msg);
                                // The caret goes back to the start so the newest message is
                                // visible.
                                sopf.E_MESSAGE_AREA.setCaretPosition(0);
                            }

                            // 注文失敗時のボタン色変更
                            if (toolKit.getTradeMaster().getSpeed2OrderFailColorChangeFlag()
                                    && isOrderFail(msg))
                            {
                                // 一定時間ボタン色を変えておく
                                sopf.E_STREAMBOX.getHiSpeedButton().setFailedColorFlag(true);
                                speedTwoButtonThread = new Thread(speedTwoButtonRunnable);
                                speedTwoButtonThread.start();
                                page.setRunnable(speedTwoButtonRunnable);
                            }

                            // 注文成立以外ならドテンのポジションスレッドを止める
                            if (!(msg != null && !error && msg.matches("注文が.*成立しました。")))
                            {
                                page.stopDotenPositionThread();
                            }

                            if (error || true)
                            {
                                // startして次の注文を受け付ける
                                page.start();
                                return Boolean.TRUE;
                            } else
                            {
                                return Boolean.FALSE;
                            }
                        }
                    }, null);

                    // Events queued while the order was handled on the AWT thread are cleared, so
                    // clicks made during the send are not replayed.
                    epump.clear();

                    // 一定時間待機処理
                    try
                    {
                        // Sleeps only for what remains of waitTime, which comes from the
                        // "HiSpeedOrder.WeightTime" property and defaults to 500 ms.
                        Thread.sleep(count.getWeightRemainTime());
                    } catch (InterruptedException ex)
                    {
                        ex.printStackTrace();
                    }

                    // スピード注文のボタン二度押し抑制解除
                    sopf.E_STREAMBOX.getHiSpeedButton().setOrderLockFlag(true);
                    // スピード注文第二注文ロック解除(スピード注文のみ)
                    sopf.E_STREAMBOX.getHiSpeedButton().setSettleOrderLockFlag(true);

                    sopf.E_STREAMBOX.getHiSpeedButton().updateButtonMask();
                }
            }
        } catch (InvocationTargetException ex)
        {
            // functionOnAWT wraps exceptions thrown inside the function, so the cause is what gets
            // printed.
            ex.getCause().printStackTrace();
            return;
        } finally
        {
            // Runs on every exit from the loop, including a break, a FALSE result or an exception.
            closeWindow();
        }

    }

    /**
     *
     * ページを設定する。
     *
     * @param page ページ
     */
    public void setPage(SpeedOrderTwoPage page)
    {
        // Only the page is replaced; sopf still points at the factory made in the constructor.
        this.page = page;
    }

    /**
     *
     * ページを返す
     *
     * @return ページ
     */
    public SpeedOrderTwoPage getPage()
    {
        return page;
    }

    /**
     *
     * スピード注文入力値チェック門番
     *
     * @param page スピード注文のページ
     *
     * @return OKならtrue、NGならfalse。
     */
    protected boolean validationCheck(SpeedOrderTwoPage page)
    {
        String errStr = page.validationCheck();
        // The message area is overwritten by each check result.
        sopf.E_MESSAGE_AREA.setText(errStr);
        if (errStr != null)
        {
            sopf.E_MESSAGE_AREA.setCaretPosition(0);

            // On failure the page is restarted and the doten thread stopped here, so a caller only
            // has to return.
            page.start();
            page.stopDotenPositionThread();
            return false;
        }
        return true;
    }

    /**
     *
     * スピード注文確認画面
     *
     * @param page スピード注文ページ
     *
     * @return OKならtrue、NGならfalse。
     */
    protected boolean kakunin(SpeedOrderTwoPage page)
    {
        // Always true, so speed orders are sent without a confirmation dialog; subclasses can
        // override this to add one.
        return true;
    }

    /**
     *
     * スピード注文のフォームを作成する。
     *
     * @param pump　イベントポンプ
     *
     * @return SpeedOrderTwoPage スピード注文板2.ページ
     */
    protected SpeedOrderTwoPage createSpeedOrderTwoPage(ZEventPump pump)
    {
        final SendOrderParamFactory paramFact = new SendOrderParamFactory(toolKit);
        sopf = new SpeedOrderTwoPartsFactory(toolKit, curpair, defVolume, pump);
        // Reading waitTime here as a side effect of creating the page is what gives the run() loop
        // its post-order wait.
        waitTime = (Integer) toolKit.getPropertyDB().getProperty("HiSpeedOrder.WeightTime", 500);
        return new SpeedOrderTwoPage(toolKit, paramFact, sopf, pump);
    }

    /**
     *
     * スピード注文板の保存用情報を取得する。
     *
     * @return SpeedOrderTwoPanelSaveItems
     */
    public SpeedOrderTwoPanelSaveItems getSpeedOrderTwoPanelSaveItems()
    {
        // Needs a page; the constructor always creates one unless setPage later sets it to null.
        return page.getSpeedOrderTwoPanelSaveItems();

    }

    /**
     * @param string 注文を送信した結果のメッセージ
     * @return 注文が成立しなかった旨のメッセージならtrue
     */
    private boolean isOrderFail(String string) {
        // An exact match; null or any other text gives false.
        return FAILED_MESSAGE.equals(string);
    }

    /**
     * 注文失敗時のボタン色を一定時間後に元に戻すRunnable
     *
     */
    public class
            SpeedTwoButtonRunnable implements Runnable
    {

        /** 終了フラグ */
        private volatile boolean stopFlag = false;

        /** ボタンの色を変えておく期間 */
        private static final int DURATION_TIME = 1000;

        /**
         * 実行
         */
        @Override
        public void run()
        {
            // Reset on each start, because the same instance is reused for every failed order.
            stopFlag = false;
            long startTime = System.currentTimeMillis();
            // ボタンの色を変えておく期間中このスレッドでループする
            while (true)
            {
                // Elapsed time is checked every 10 ms: with a start at t=0, the first check after
                // about 1001 ms breaks out and resets the colour.
                boolean reUpdate = DURATION_TIME < System.currentTimeMillis() - startTime;
                if (stopFlag)
                {
                    // When stopped, it returns without touching the colour flag; the code that
                    // called stop() clears it itself.
                    return;
                }
                if (reUpdate)
                {
                    break;
                }
                try
                {
                    // 色を元に戻すか終了するまでSleepしておく
                    Thread.sleep(10);
                } catch (Exception ex)
                {
                }
            }
            // 色を元に戻す
            sopf.E_STREAMBOX.getHiSpeedButton().setFailedColorFlag(false);
        }

        /**
         * Threadの終了メソッド(Runnableの外側から呼ぶ)
         */
        public void stop()
        {
            stopFlag = true;
        }

    }

}
