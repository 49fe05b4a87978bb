/*
 * Holds the chart price history for one database key and controls when its delivery runs.
 * Subclasses supply the start and stop commands, and the start, restart and dispose methods switch
 * an isStarted flag around them. Subclasses gather incoming bars in priceList. updatePriceDatas
 * then copies the list into the inherited priceDatas array, which readers use. Restart, dispose
 * and error handling lock priceList, the same monitor that subclasses hold while filling it. On an
 * error the list is emptied and an initialize event fires with no data, while dispose also fires a
 * disconnection event.
 */
package jp.co.renrinia.forex1.basic.trade;

import java.util.ArrayList;

import jp.co.renrinia.zodia.chart.basic.data.AbstractChartPriceData;
import jp.co.renrinia.zodia.chart.basic.data.AbstractChartPriceDatabase;
import jp.co.renrinia.zodia.chart.basic.data.ChartDatabaseKey;
import jp.co.renrinia.zodiacore.ZLogOut;
import jp.co.renrinia.zodiacore.trade.ZTCPrice;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * ＦＸチャートデータの操作クラス（ＣＸ用）<br>
 * ＣＸとの通信を行いながらグラフ描画に必要となる価格データを随時更新していく<br>
 * 必要となるグラフ種別毎に対応したクラスを継承して利用される<br>
 */
public abstract class FXBasicChartPriceData extends AbstractChartPriceData {
    /**
     * コンストラクタ（抽象クラス）
     */
    public FXBasicChartPriceData(AbstractChartPriceDatabase database, ChartDatabaseKey key, int count) {
        // Java requires the superclass constructor to run first, so the null check can only follow
        // it.
        super(database, key);
        // requestCount is the cap on bars a subclass keeps, and the N-minute subclass also sends
        // it with its start request.
        this.requestCount = count;
        if(database==null || key==null) {
            //こりゃ実装がおかしい
            throw new NullPointerException();
        }
    }
    /**
     * ＣＸ接続部からの要求に使われる通信用ＩＤ
     * （本クラスでは使わない）
     */
    protected long id;
    /**
     * Subclasses pass this id in their start and stop commands, so it must be set before
     * startRecive is first called.
     */
    public void setID(long newID) {
        this.id = newID;
    }
    public long getID() {
        return this.id;
    }

    /**
     * エラーログクラス
     */
    protected ZLogOut log;
    /**
     * 配信開始(再スタート)回数
     */
    private long nStart = 0;

    protected final int requestCount;

    /**
     * グラフデータの履歴
     */
    protected final ArrayList<FXChartPrice> priceList = new ArrayList<FXChartPrice>();
    private boolean isStarted = false;
    /**
     * グラフ種別ごとのデータ配信開始要求コマンドを発行する
     */
    abstract protected void fireStartCommand();
    /**
     * グラフ種別ごとのデータ配信停止要求コマンドを発行する
     */
    abstract protected void fireStopCommand();

    /**
     * Throws if delivery is already running. Otherwise it counts the start, issues the subclass
     * start command, raises the flag and always returns true. It takes no lock itself, but both
     * restart methods call it while holding priceList.
     */
    protected boolean startRecive() {
        if(isStarted) {
            //既に配信済みに、重ねて配信要求が来てはいけない
            throw new RuntimeException("FXChartPriceData:多重配信!!");
        }
        // Counts every start, restarts included, and getStartCount reports it.
        nStart++;
        fireStartCommand();
        isStarted = true;
        if(log != null) log.log("+配信要求 by " + key);
        return true;
    }

    /**
     * Stops delivery only if it is running, then starts it again under the priceList lock so that
     * no batch of data is applied in between.
     */
    protected void reStartRecive() {
        synchronized (priceList) {
            if(isStarted) {
                fireStopCommand();
            }
            if(log != null) log.log("-配信停止(再要求中) by " + key);
            // Clearing the flag first is what lets startRecive pass its double-start check.
            isStarted = false;
            startRecive();        //必要な情報再取得
        }
    }

    /**
     * Follows the same stop-then-start sequence as reStartRecive, and differs only in its log text
     * and its public access.
     */
    public void vola_ReStartRecive(){
	synchronized (priceList) {
		if(isStarted) {
		    fireStopCommand();
		}
		if(log != null) log.log("-ボラティリティ配信停止(再要求中) by " + key);
		isStarted = false;
		startRecive();        //必要な情報再取得
	}
    }

    /**
     * 今まで配信要求した回数を取得する。
     */
    protected long getStartCount() {
        return nStart;
    }


    /**
     * 配信停止
     */
    protected void dispose() {
        // Returns early without taking the lock when nothing has started. The check at the next
        // step repeats under the lock, so two racing disposals issue only one stop.
        if(!isStarted) {
            if(log != null) log.log("-空配信停止 by " + key);
            return;
        }
        synchronized (priceList) {
            if(isStarted) {
                //配信中なので停止させ、接続切断を発行
                fireStopCommand();
                isStarted = false;
                // Listeners learn of the disconnection only after the stop command is out and the
                // flag is down.
                disconnected();
                if(log != null) log.log("-配信停止 by " + key);
                return;
            }
        }
    }
    /**
     * Prints one line per entry with bid slots 0 to 3 (open, high, low, close, following the index
     * mapping in FXChartPrice). A null or empty array prints "nodata".
     */
    public String toString() {
        if(priceDatas==null || priceDatas.length < 1) {
            return "nodata";
        }
        StringBuilder buff = new StringBuilder();
        for(ZTCPrice data : priceDatas) {
            if(data != null) {
                ZTNumber bO = data.getPrice("PTBID", 0);
                ZTNumber bH = data.getPrice("PTBID", 1);
                ZTNumber bL = data.getPrice("PTBID", 2);
                ZTNumber bC = data.getPrice("PTBID", 3);
                buff.append(" BID(O,H,L,C)=");
                buff.append(bO).append(",");
                buff.append(bH).append(",");
                buff.append(bL).append(",");
                buff.append(bC).append("\n");
            } else {
                buff.append(" BID(O,H,L,C)=null\n");
            }
        }
        return buff.toString();
    }

    /**
     * データ配信でエラーがあった
     * 保持しているデータを破棄し、空のデータで初期化を通知する
     */
    public void receiveErrorHappend() {
        // Clearing the list and republishing inside the lock makes priceDatas a zero-length array
        // before the initialize event reaches listeners.
        synchronized (priceList) {
            priceList.clear();
            updatePriceDatas();
            firePriceDataInitializeRecived(key);
        }
    }

    /**
     * 配信されたデータで価格データの配列を更新する
     */
    protected final void updatePriceDatas() {
        // Builds a new array each time, so a reader still holding the previous array keeps a
        // consistent snapshot.
        priceDatas = this.priceList.toArray(new FXChartPrice[priceList.size()]);
    }

    /**
     * 接続が切れたことを通知する
     */
    public final void disconnected() {
        fireDisconnectionRecived(key);
    }

    public void setLogOut(ZLogOut log) {
        this.log = log;
    }
}
