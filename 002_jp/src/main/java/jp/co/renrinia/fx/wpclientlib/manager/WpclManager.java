/*
 * Runs as a thread that drains the queues of a WpclResponseReceiveManager: tick records go into a
 * WpclRateManager and the tick listener, with one tickBlockReceived callback per drained batch,
 * and client and system data go to their listeners, with an 11 ms sleep per pass. login builds the
 * send, receive, rate and news managers, starts this thread on the first call only, and blocks
 * until a login status arrives. Initial quotes come back through initialQuoteRecieved, which for
 * Pull delivery starts a RateCaptor. dispose stops the helpers, ends the loop and waits for the
 * sender and receiver threads.
 */
package jp.co.renrinia.fx.wpclientlib.manager;

import java.io.IOException;

import jp.co.renrinia.fx.wpclientlib.entity.RateRecordData;
import jp.co.renrinia.fx.wpclientlib.entity.ReutersNewsSubjectData;
import jp.co.renrinia.fx.wpclientlib.entity.ReutersNewsTextData;
import jp.co.renrinia.fx.wpclientlib.entity.TickRecordData;
import jp.co.renrinia.fx.wpclientlib.entity.WpclData;
import jp.co.renrinia.fx.wpclientlib.interfaces.IWpclData;
import jp.co.renrinia.fx.wpclientlib.interfaces.IWpclListener;
import jp.co.renrinia.fx.wpclientlib.interfaces.IWpclTickListener;
import jp.co.renrinia.fx.wpclientlib.interfaces.IWpclTypeListener;
import jp.co.renrinia.fx.wpclientlib.listener.BasicCaptorParser;
import jp.co.renrinia.fx.wpclientlib.listener.RateCaptor;
import jp.co.renrinia.fx.wpclientlib.listener.WpclRequestSendManager;
import jp.co.renrinia.fx.wpclientlib.listener.WpclResponseReceiveManager;
import jp.co.renrinia.fx.wpclientlib.recorder.RateRecorder;
import jp.co.renrinia.fx.wpclientlib.recorder.TickRecorder;
import jp.co.renrinia.zodiacore.ZLogOut;

/**
 * ＦＸ情報ＷＥＢサービス通信管理用のスレッドです。<br>
 * 内部に為替・ティック履歴の保管クラス<code>WpclRateManager</code>を持ちます。<br>
 * よって受信したユニットデータの主は、為替レート系はこのクラス、<br>
 * それ以外のクライアントデータ・システムデータはアプリケーション側リスナーが持つことになります。
 *
 */
public class WpclManager extends Thread {
    /**
     * Set by the constructor; run, login and initialQuoteRecieved use it without a null check, so
     * a logger has to be supplied there.
     */
    protected ZLogOut log = null;

    /**
     * 終了制御フラグ
     */
    private boolean stopflg = true;

    /**
     * ＦＸ情報ＷＥＢサービス通信-リクエスト送信管理用のクラスです。
     */
    public WpclRequestSendManager requestSendManager;

    /**
     * ＦＸ情報ＷＥＢサービス通信-レスポンス受信管理用のクラスです。
     */
    public WpclResponseReceiveManager responseReceiveManager;

    /**
     * 為替レートのリクエスト及び管理を行うクラスです。
     */
    public WpclRateManager rateManager = null;

    /**
     * ティック受信通知を受けるリスナーです。
     */
    private IWpclTickListener tickListener = null;

    /**
     * 商品揺動レートが更新された合図を受け取るリスナーです。<br>
     * ＷＰＣＬよりＦＸ商品揺動レートレコードを受け取ったトリガーとして使用されます。
     */
    private IWpclListener clientListener = null;

    /**
     * システムログ・エラーログを受け取るリスナーです。<br>
     * ＷＰＣＬよりエラー発生時に通知が発生配信されます。
     */
    private IWpclListener systemListener = null;

    /**
     * Handed to each WpclReutersNewsManager that login builds; setting it after login does not
     * reach the news manager already running.
     */
    private IWpclTypeListener<ReutersNewsSubjectData> reutersNewsSubjectListener = null;
    private IWpclTypeListener<ReutersNewsTextData> reutersNewsTextListener = null;

    /**
     * Created and started only by initialQuoteRecieved under Pull delivery; logout and dispose
     * release it, and all three touch it while holding this object's lock.
     */
    private RateCaptor rateCaptor;
    /**
     * Replaced on every login, with the previous one disposed first so its executors are shut
     * down.
     */
    private WpclReutersNewsManager reutersNewsManager;

    /**
     * initialReceived runs on whichever thread calls initialQuoteRecieved, tickBlockReceived on
     * this manager's own run loop after each tick batch; both are invoked while this object's lock
     * is held.
     */
    public interface TickBlockCallback {
        void initialReceived(WpclManager wpclManager, WpclRateManager rateManager);

        void tickBlockReceived(WpclManager wpclManager, WpclRateManager rateManager);
    }

    /**
     * setTickCallback, run and initialQuoteRecieved all take this object's lock before touching
     * it, so the callback cannot change during a call.
     */
    private TickBlockCallback tickCallback = null;

    /**
     * コンストラクタです。
     * @param logger
     */
    public WpclManager(ZLogOut logger) {
        this.setLogOut(logger);
        // Names the thread after the runtime class, so a subclass shows its own name.
        this.setName(getClass().getSimpleName());
    }

    public void addTickListener(IWpclTickListener listener) {
        // Only one listener is kept; a second call replaces the first instead of adding to it.
        tickListener = listener;
    }

    public void addClientListener(IWpclListener listener) {
        // Same single-slot rule as the tick listener.
        clientListener = listener;
    }

    public void addSystemListener(IWpclListener listener) {
        // Same single-slot rule; exceptionNotify also delivers through this listener.
        systemListener = listener;
    }

    public synchronized void setTickCallback(TickBlockCallback tickCallback) {
        this.tickCallback = tickCallback;
    }

    public void setReutersNewsListener(IWpclTypeListener<ReutersNewsSubjectData> reutersNewsSubjectListener, IWpclTypeListener<ReutersNewsTextData> reutersNewsTextListener) {
        this.reutersNewsSubjectListener = reutersNewsSubjectListener;
        this.reutersNewsTextListener = reutersNewsTextListener;
    }

    /**
     * スレッド処理の本体です。<br>
     * サービスからのレスポンスを受信し、それぞれにあった受信したレコードのリスナーへの転送を行い、レートならばTickモデルに対して転送をします。
     */
    @Override
    public void run() {
        // Cleared here rather than at construction, so the loop runs until dispose sets it back to
        // true.
        stopflg = false;
        log.trace("■ WpclManger 開始処理");
        try {
            while (false == stopflg) {
                //スレッドループ処理
                //レートが受信されていたら処理をします。
                TickRecordData rateRecord = responseReceiveManager.ratePoll();
                // A null poll means no tick is waiting; the tick block callback is then skipped
                // for this pass.
                if (rateRecord != null) {
                    // Keeps polling until the queue returns null, so all ticks available now form
                    // one batch. For example, three queued ticks give three put and insert pairs
                    // followed by a single tickBlockReceived.
                    while (true) {
                        if (stopflg) {
                            break;
                        }

                        // Both must be set for a tick to be kept; if either is null the polled
                        // record is still removed from the queue and dropped.
                        if (rateManager != null && tickListener != null) {
                            try {
                                // The rate manager is updated before the listener sees the tick,
                                // so a listener reading recorders already finds this tick in them.
                                rateManager.put(rateRecord);
                                tickListener.insert(rateRecord);
                            } catch (Exception e) {
                                //リスナー内部で例外が発生しても、処理はブロックしない。
                                e.printStackTrace();
                            }
                        }

                        //利用可能なレートを全て処理したかの判断
                        rateRecord = responseReceiveManager.ratePoll();
                        if (rateRecord == null) {
                            break;
                        }
                    }

                    // Throwable is caught here so that even an Error from the callback does not
                    // end the loop.
                    synchronized (this) {
                        if (tickCallback != null) {
                            try {
                                tickCallback.tickBlockReceived(this, rateManager);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // Re-checked so a stop requested during the tick batch skips the client and system
                // polls.
                if (stopflg) {
                    break;
                }

                //ＦＸ商品揺動レートが来ていたらイベントを発行。
                IWpclData clientdata = responseReceiveManager.clientPoll();
                // At most one client item and one system item are handled per pass, while ticks
                // are drained completely.
                if (null != clientdata) {
                    if (clientListener != null) {
                        try {
                            clientListener.insert(clientdata);
                        } catch (Exception e) {
                            //リスナー内部で例外が発生しても、処理はブロックしない。
                            e.printStackTrace();
                        }
                    }
                }

                //システムログを取得
                IWpclData systemdata = responseReceiveManager.systemPoll();
                if (null != systemdata) {
                    if (systemListener != null) {
                        try {
                            systemListener.insert(systemdata);
                        } catch (Exception e) {
                            //リスナー内部で例外が発生しても、処理はブロックしない。
                            e.printStackTrace();
                        }
                    }
                }

                // The interrupt is printed and not kept, so interrupting this thread does not end
                // the loop; only stopflg does.
                try {
                    //CPU負荷を軽減します。
                    sleep(11);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Any other exception leaves the loop and ends the thread; a later login does not
            // restart it, because its state is no longer NEW.
            e.printStackTrace();
            log.err("mainProcで例外が発生しました");
        }
        log.trace("■ WpclManger 終了処理");
    }

    /**
     * WPCLサーバへのログインを行います。<br>
     * ログイン結果を受信するまで待機します。
     * @param sysid   サービスに対するセンター毎に割り振られるＩＤです。
     * @param ccode   サービスに対するセンター毎に割り振られるＩＤです。
     * @param timeout
     * @param url     WPCLのサービス先のURIを指定します。
     * @return ログイン結果のステータス
     */
    public int login(String sysid, String ccode, int timeout, String url) throws IOException {
        // Stored so getUrl can report the address of the latest login.
        this.sysid = sysid;
        this.ccode = ccode;
        this.url = url;
        // A new send manager is built on every call, after the one of an earlier login is stopped;
        // its thread is started only if it reports itself stopped.
        if (requestSendManager != null) {
            requestSendManager.stopThread();
        }
        // timeout goes to each helper built here; the wait loop at the end of this method does not
        // count it.
        requestSendManager = new WpclRequestSendManager(this, log, timeout);
        if (true == requestSendManager.getStopFlg()) {//接続
            requestSendManager.setConnectParameter(url);
            requestSendManager.start();
        }
        if (responseReceiveManager != null) {
            responseReceiveManager.stopThread();
        }
        // Everything that run polls comes from this instance, which is started and asked to log in
        // before the rate and news managers are built.
        responseReceiveManager = new WpclResponseReceiveManager(this, log, timeout);
        if (true == responseReceiveManager.getStopFlg()) {//接続
            responseReceiveManager.setLoginParameter(sysid, ccode, url);
            responseReceiveManager.start();
            responseReceiveManager.login();
        }

        // A fresh rate manager replaces the previous one, so recorders obtained before this login
        // belong to the old instance.
        rateManager = new WpclRateManager(this, log, timeout);
        if (reutersNewsManager != null) {
            reutersNewsManager.dispose();
        }
        // Bound to the new receive manager; the listeners are set before start so the tasks see
        // them from their first poll.
        reutersNewsManager = new WpclReutersNewsManager(responseReceiveManager);
        reutersNewsManager.setSubjectListener(reutersNewsSubjectListener);
        reutersNewsManager.setTextListener(reutersNewsTextListener);
        reutersNewsManager.start();

        // This thread is started by the first login only; a later login reuses it.
        if (getState() == State.NEW) {
            this.start();
        }
        // -1 means no result yet; the loop checks every 100 ms, ignores interrupts and returns the
        // first other value.
        int loginStatus = -1;
        //ログイン結果が -1 の間は未受信
        while ((responseReceiveManager == null) || ((responseReceiveManager != null) && (((loginStatus = responseReceiveManager.getLoginResultStatus()) == -1)))) {
            try {
                sleep(100);
            } catch (InterruptedException e) {
            }
        }
        return loginStatus;
    }

    /**
     * 現在ログインしているかどうかを返します。
     * @return ログインしている場合はtrue、してない場合はfalse
     */
    public boolean isLogin() {
        // False before the first login and after dispose, since both leave the receive manager
        // null.
        if (responseReceiveManager != null) {
            return responseReceiveManager.isLogin();
        }
        return false;
    }

    /**
     * ＷＥＢサービスから切断します。<br>
     */
    public void logout() throws IOException {
        // Does nothing when not logged in. The captor is released first, under the lock
        // initialQuoteRecieved holds while setting it, and only then does the receive manager log
        // out.
        if (isLogin()) {
            synchronized (this) {
                if (rateCaptor != null) {
                    rateCaptor.dispose();
                    rateCaptor = null;
                }
            }
            responseReceiveManager.logout();
        }
    }

    /**
     * 各スレッドを停止し、保持しているリソースを開放します。
     */
    public synchronized void dispose() {
        if (log != null) {
            log.log("WpclManager : dispose : start");
        }

        if (reutersNewsManager != null) {
            reutersNewsManager.dispose();
            reutersNewsManager = null;
        }

        if (rateCaptor != null) {
            rateCaptor.dispose();
            rateCaptor = null;
        }

        if (requestSendManager != null) {
            requestSendManager.stopThread();
        }
        if (responseReceiveManager != null) {
            responseReceiveManager.stopThread();
        }
        // Set only after the helpers are told to stop; the run loop ends at its next check of this
        // flag.
        stopflg = true;

        if (rateManager != null) {
            rateManager.disposeAllBuffers();
        }

        // Waits in 100 ms steps until each thread has ended before dropping its reference; an
        // interrupt ends the wait early and the reference is cleared anyway.
        if (requestSendManager != null) {
            while (requestSendManager.isAlive()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    break;
                }
            }
            requestSendManager = null;
        }
        if (responseReceiveManager != null) {
            while (responseReceiveManager.isAlive()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    break;
                }
            }
            responseReceiveManager = null;
        }
        rateManager = null;

        if (log != null) {
            log.log("WpclManager : dispose : end");
        }
    }

    /**
     * ログインしたシステムIDを保管します。
     */
    String sysid = "";

    /**
     * ログインしたセンターコードを保管します。
     */
    String ccode = "";

    /**
     * ログインしたWPCLのURLを保管します。
     */
    String url = "";

    /**
     * 商品に対してのティックレコーダを取得します。
     * @param ccode 商品コードです。
     * @return 目的のTickRecorderクラス
     */
    public TickRecorder getTickRecorder(String ccode) {
        // Null until the first login and again after dispose, like the other getters here.
        if (null != rateManager) {
            return rateManager.getTickRecorder(ccode);
        }
        return null;
    }

    /**
     * 商品とインターバルに対してのレートレコーダを取得します。
     * @param ccode 商品コードです。
     * @param intervalNo この期間の検索を行います。
     * @return 目的のRateRecorderクラス
     */
    public RateRecorder getRateRecorder(String ccode, int intervalNo) {
        if (null != rateManager) {
            return rateManager.getRateRecorder(ccode, intervalNo);
        }
        return null;
    }

    /**
     * 商品とインターバルに対してのレートレコーダをsleaid付きで作成します。
     * @param ccode 商品コードです。
     * @param intervalNo この期間の検索を行います。
     * @param sleaid
     * @return 目的のRateRecorderクラス
     */
    public RateRecorder getRateRecorder(String ccode, int intervalNo, String sleaid) {
        // This variant gets a new, unregistered recorder on every call, so put never feeds it and
        // the rate manager never evicts it.
        if (null != rateManager) {
            return rateManager.getRateRecorder(ccode, intervalNo, sleaid);
        }
        return null;
    }

    /**
     * 例外が発生したことをシステムリスナーに通知します。
     * @param errorRecord 通知するエラーレコード・情報
     */
    public void exceptionNotify(IWpclData errorRecord) {
        // Runs the listener on the calling thread; addSystemListener must have been called before
        // an error is reported here.
        systemListener.insert(errorRecord);
    }

    /**
     * ログクラスを設定します。
     * @param logger ログ出力クラスを指定します
     */
    public void setLogOut(ZLogOut logger) {
        this.log = logger;
    }

    /**
     * 初期化時に初期クオートレコードを受信した際に呼び出されます。
     */
    public synchronized void initialQuoteRecieved(RateRecordData[] initialQuoteRecords) {
        // Reached from WpclRateManager.setInitialQuoteRecords after its quote table is filled.
        if (null != tickCallback) {
            tickCallback.initialReceived(this, rateManager);
        }

        // For Pull delivery a RateCaptor is seeded with each initial quote's comcode and last
        // update, so capturing starts from these records; for other delivery types nothing more
        // happens.
        if (responseReceiveManager.deliveryType == WpclData.DeliveryType.Pull) {
            RateCaptor rateCaptor = responseReceiveManager.createRateCaptor();
            for (RateRecordData initialQuoteRecord : initialQuoteRecords) {
                rateCaptor.addRequestComCode(initialQuoteRecord.getComcode(), new RateCaptor.LastUpdateInfo(initialQuoteRecord));
            }
            rateCaptor.setCaptorParser(new BasicCaptorParser());
            rateCaptor.setLogOut(log);
            // Stored before startCaptor so logout and dispose, which need this lock, find the
            // running captor.
            this.rateCaptor = rateCaptor;
            rateCaptor.startCaptor();
        }
    }

    /**
     * ログインしたWPCLのURLを返します。
     */
    public String getUrl() {
        // Empty until the first login.
        return url;
    }
}
