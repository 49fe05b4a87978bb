/*
 * Runs a background thread that sends a heartbeat POST only when sendHeartbeat() asks for one. It
 * waits on its own monitor between requests. The target URL and timeouts come from the clientinfo
 * resource bundle. Setup errors, I/O errors and unexpected exceptions become connection-error
 * records on an internal queue, which callers drain with poll(). Usual order: construct,
 * startThread, sendHeartbeat as needed, stopThread, joinThread.
 */
package jp.co.renrinia.fx.wpclientlib.listener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.LinkedList;
import java.util.ResourceBundle;

import jp.co.renrinia.fx.wpclientlib.entity.WpclData;
import jp.co.renrinia.fx.wpclientlib.interfaces.IWpclData;
import jp.co.renrinia.fx.wpclientlib.manager.WpclManager;
import jp.co.renrinia.zodiacore.ZLogOut;

/**
 * ハートビート送出スレッド。
 * 初期化エラー・送信入出力エラー等が発生した際は、poll()で取得できるキューにエラーレコードが投入される。
 *
 */
public class WpclHeartBeatSendManager implements Runnable {

	protected ZLogOut log = null;

	/**
	 * Filled by the heartbeat thread and emptied by poll().
	 */
	private final LinkedList<IWpclData> systemQueue;

	/** ハートビート停止フラグ */
	private boolean stopflg = true;

	/** コネクションタイムアウト設定値（ミリ秒） */
	private int connectionTimeout = 5 * 1000;

	/** 読み込みタイムアウト設定値（ミリ秒） */
	private int readTimeout = 5 * 1000;

	/** プロパティのファイル名 */
	private final String PROP_NAME = "clientinfo";

	/** ハートビート接続先ベースURL */
	private final String baseurl;

	/** ハートビート接続先 */
	private String hbUrl;

	/** ハートビート送信値gcode */
	private final long gcode;

	/** ハートビート接続スレッド */
	private Thread thread;

	private final ResourceBundle rb;

	/**
	 * Counts pending heartbeat requests. Several requests made before the thread wakes collapse
	 * into one ping, because run resets the count to 0.
	 */
	private int pingCount = 0;

	/**
	 * コンストラクタ
	 * @param baseurl
	 * @param gcode
	 * @param mng
	 * @param out
	 */
	public WpclHeartBeatSendManager(String baseurl , long gcode , WpclManager mng , ZLogOut out) {
		this.setLogOut(out);
		this.gcode = gcode;
		this.baseurl = baseurl;
		systemQueue = new LinkedList<IWpclData>();

		// Throws MissingResourceException at construction if the bundle cannot be found.
		rb = ResourceBundle.getBundle(PROP_NAME);

	}

	public void setLogOut(ZLogOut log) {
		this.log = log;
	}


	/**
	 * スレッドの開始
	 */
	public void startThread() {
		// Only the first call starts a thread.
		if (this.thread == null) {
			this.thread = new Thread(this);
			this.thread.setName(this.getClass().getSimpleName());
			this.thread.start();
		}
	}

	/**
	 * スレッドの終了待ち
	 */
	public void joinThread() {
		if (thread != null){
			try{
				// Re-checks every 100 ms. An interrupt ends the wait silently.
				while (thread.isAlive()){
					thread.join(100);
				}
			}catch(InterruptedException ie){}
		}
	}


	/**
	 * プロパティをロードする
	 */
	private void loadProperties() {
		// 接続URLの作成
		hbUrl = baseurl + (String) rb.getObject("HEARTBEAT_CONTEXT_PATH");
		// ハートビート接続間隔の取得
		String interval =(String) rb.getObject("HEARTBEAT_INTERVAL");

		// ハートビート接続タイムアウト設定
		this.connectionTimeout = Integer.parseInt((String) rb.getObject("HEARTBEAT_CONNECTION_TIMEOUT"));
		// 読み込みタイムアウト設定
		this.readTimeout = Integer.parseInt((String) rb.getObject("HEARTBEAT_READ_TIMEOUT"));

	}

	/**
	 * ハートビートの実行処理
	 */
	public void run() {

		long lastExecTimeMs =  System.currentTimeMillis();
		// Cleared here on entry, so a stopThread() call made before run begins has no effect.
		this.stopflg = false;
		pingCount=0;

		int resCode = 200;

		try {
			if (log != null)
				log.trace("■ WpclHeartBeatSendManager 開始処理");
			// The URL is the base URL plus HEARTBEAT_CONTEXT_PATH, and pinger appends "gcode=N"
			// directly, so the path must end where a query can start. Missing keys or non-numeric
			// timeouts land in the catch below.
			this.loadProperties();
		} catch (Exception e) {
			if (log != null)
				log.err("preProcで例外が発生しました");
			// The loop is skipped and exactly one error record is queued.
			this.stopflg = true;
			WpclData data = new WpclData(IWpclData.MESS_ID_CONNECTION_ERROR);
			data.setDetailMessage("WPCL heartBeatThread 初期化エラー");
			systemQueue.add(data);
		}

		try {
			while (this.stopflg == false) {
				// Clears the pending count before pinging, so requests that arrive during the ping
				// trigger a further ping.
				if (pingCount > 0){
					pingCount = 0;

					long nowExecTime = System.currentTimeMillis();
					lastExecTimeMs = nowExecTime;
					resCode = this.pinger();
					long endTime = System.currentTimeMillis();

					// Status codes outside 200-399, including -1 for a timeout, queue no record
					// and do not stop the thread.
					if (resCode < 400 && resCode >= 200) {
						// ステータスが200～399はOK
					} else {
						lastExecTimeMs = System.currentTimeMillis();
					}
				}

				if (!this.stopflg){
					if (pingCount == 0) {
						 synchronized(this){
							 // Wakes after at most one second or on notify, then re-checks the
							 // stop flag.
							 wait(1000);
						 }
					}
				}

			}

		} catch (IOException e) {
			if (log != null)
				log.log("WpclHeartbearSender: IOException"+e);
			WpclData data = new WpclData(IWpclData.MESS_ID_CONNECTION_ERROR);
			data.setDetailMessage("WPCL heartBeatThread 送信入出力エラー");
			systemQueue.add(data);
			// Only non-timeout I/O errors stop the thread and report it.
			this.stopThread();

		}catch(Exception e){
			// Catches the RuntimeException from createConnection and any InterruptedException from
			// wait; the loop has already ended at this point.
			if (log != null)
				log.err("WpclHeartbeatSendManager:予期せぬ例外");
			WpclData data = new WpclData(IWpclData.MESS_ID_CONNECTION_ERROR);
			data.setDetailMessage("WPCL heartBeatThread 予期せぬ例外");
			systemQueue.add(data);
		}

		if (log != null)
			log.log("WpclHeartbearSender: finish");
	}

	/**
	 * ハートビート送信要求
	 */
	public synchronized void sendHeartbeat() {

		// Wakes the waiting thread at once instead of leaving it until the one-second timeout.
		pingCount++;
		this.notifyAll();

	}


	/**
	 * 手動実行停止
	 */
	public synchronized void stopThread() {
		this.stopflg = true;
		// Discards pending requests so no further ping is sent.
		pingCount = 0;
		this.notifyAll();
	}


	/**
	 * ハートビートを1回送信する
	 * @return HTTPレスポンスコード（タイムアウト時は-1）
	 * @throws IOException
	 */
	private int pinger() throws IOException {
		try {
			// For gcode 7 the request goes to hbUrl followed by "gcode=7".
			String query = "gcode=" + gcode;
		    HttpURLConnection urlConnection = null;
			try {
				urlConnection = this.createConnection(hbUrl + query);

				urlConnection.connect();
				return urlConnection.getResponseCode();

			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
		} catch (SocketTimeoutException ste) {
			if (log != null)
				log.log("WpclHeartbearSender: socketTimeout");
		}
		// Reached only after a socket timeout; other I/O errors propagate to run.
		return -1;
	}

	/**
	 * Ping用のURL接続オブジェクトの作成
	 *
	 * @param urlstr
	 *            :接続先URL
	 *
	 * @return HttpURLConnection PING送信用オブジェクト
	 * @throws IOException
	 */
	private HttpURLConnection createConnection(String urlstr) throws IOException {
		HttpURLConnection urlConnection = null;
		try {
			// Create connection
			URL url = new URL(urlstr);
			// Sets a JVM-wide system property on every call, affecting all HttpURLConnection users
			// in the process.
			System.setProperty("http.keepAlive", "true");
			urlConnection = (HttpURLConnection) url.openConnection();
			// Set parameter
			urlConnection.setRequestMethod("POST");

			urlConnection.setInstanceFollowRedirects(false);
			urlConnection.setRequestProperty("Accept-Language","ja;q=0.7,en;q=0.3");
			urlConnection.setConnectTimeout(this.connectionTimeout); // set delay
			urlConnection.setReadTimeout(this.readTimeout);
			urlConnection.setUseCaches(false);

		} catch (MalformedURLException e) {
			// URL and method errors are turned into unchecked exceptions, which run's general
			// catch reports.
			throw new RuntimeException();
		} catch (ProtocolException e) {
			throw new RuntimeException();
		}
		return urlConnection;
	}


	/**
	 * キューのpop
	 * @return キュー先頭の要素（空の場合はnull）
	 */
	public IWpclData poll() {

		IWpclData ret = null;

		synchronized (systemQueue) {
			// Does not block and returns null when nothing is queued, so callers must keep polling
			// to see errors.
			ret = systemQueue.poll();
		}

		return ret;
	}


}
