/*
 * Runs as a worker thread that takes queued request beans and turns each parameter map into a
 * query string. It POSTs that string to a rate URL, reads back a binary telegram and hands the
 * decoded records to the rate manager or to the bean's recorder. setConnectParameter must be
 * called before start, because PreProc builds rateUrl from url once. putData and MainProc share
 * requestQueue under its own lock, while the in and connection fields are replaced for each
 * request. Failures in each phase are reported to the manager as connection-error data.
 */
package jp.co.renrinia.fx.wpclientlib.listener;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import jp.co.renrinia.fx.wpclientlib.bean.SendRequestBean;
import jp.co.renrinia.fx.wpclientlib.bean.TelegramCommonHeaderBean;
import jp.co.renrinia.fx.wpclientlib.bean.TelegramSubHeaderBean;
import jp.co.renrinia.fx.wpclientlib.entity.WpclData;
import jp.co.renrinia.fx.wpclientlib.interfaces.IWpclData;
import jp.co.renrinia.fx.wpclientlib.manager.WpclManager;
import jp.co.renrinia.fx.wpclientlib.telegram.analysis.TelegramAnalyzer;
import jp.co.renrinia.fx.wpclientlib.util.ZipUtil;
import jp.co.renrinia.zodiacore.ZLogOut;

/**
 * WebPubとの通信スレッド
 */
public class WpclRequestSendManager extends Thread {

	/** ロガー */
	protected ZLogOut log  = null;

	/** WpclManager */
	private WpclManager manager;

	/** リクエストキュー */
	LinkedList<SendRequestBean> requestQueue;

	/** 停止フラグ */
	boolean stopflg = true;

	Object webpubLock = new Object();

	long start_time = 0L;

	/** WebPubとのタイムアウト時間(ミリ秒) */
	private int timeout = 5000;

	/** WebPub接続先リソースファイル */
	private final String PROP_NAME = "clientinfo";

	/** WebPub接続先 */
	private String url = null;

	/**
	 * Built once in loadProperties as url plus the RATE_CONTEXT_PATH bundle value; each query
	 * string is appended directly with no "?" added, so any separator must already be part of
	 * these values.
	 */
	private String rateUrl;

	/**
	 * Both fields are reassigned by every connect and closed by disConnect.
	 */
	public DataInputStream	in = null;
	public HttpURLConnection connection;

	/** 受信電文共通ヘッダーサイズ */
	private final int COMMON_HEADER_SIZE = 18;

	/**
	 * Loaded from the same bundle name as PROP_NAME; getBundle throws MissingResourceException if
	 * it is absent, so construction fails.
	 */
	private final ResourceBundle  rb;

	public WpclRequestSendManager(final WpclManager Manager, final ZLogOut logOut, final int timeout){
		super();
		this.setLogOut(logOut);
		manager = Manager;
		requestQueue = new LinkedList<SendRequestBean>();

		// スレッド名
		this.setName(this.getClass().getSimpleName());

		// A zero or negative timeout keeps the 5000 ms default.
		if(timeout > 0) {
			this.timeout = timeout;
		}
		rb = ResourceBundle.getBundle("clientinfo");
	}

	/* (非 Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		// Cleared here so the loop runs; a failing PreProc sets it back, which skips the loop, but
		// EndProc still runs.
		stopflg = false;
		try {
			PreProc();
		} catch (final Exception e) {
			log.err("preProcで例外が発生しました");
			stopflg = true;
			WpclData data = new WpclData(IWpclData.MESS_ID_CONNECTION_ERROR);
			data.setDetailMessage("WPCL sender preProcで例外");
			manager.exceptionNotify(data);
		}

		// The catch sits outside the loop, so any exception that escapes MainProc (IOExceptions
		// are handled inside it) ends the loop for good.
		try {
			//ループ
			while(false == stopflg) {

				//メイン処理
				MainProc();

				// This resolves to the int overload below, which swallows interrupts, so the loop
				// only stops through stopflg, checked again after at most about 100 ms plus the
				// current request.
				sleep(100);
			}
		} catch (final Exception e) {
			log.err("mainProcで例外が発生しました");
			WpclData data = new WpclData(IWpclData.MESS_ID_CONNECTION_ERROR);
			data.setDetailMessage("WPCL sender mainProcで例外");
			manager.exceptionNotify(data);
		}

		try {
			//終了処理
			EndProc();
		} catch (final Exception e) {
			log.err("endProcで例外が発生しました");
			WpclData data = new WpclData(IWpclData.MESS_ID_CONNECTION_ERROR);
			data.setDetailMessage("WPCL sender endProcで例外");
			manager.exceptionNotify(data);
		}
	}

	/**
	 * 開始処理
	 */
	public void PreProc() {
		log.trace("■ WpclRequestSendManager 開始処理");

		start_time = System.currentTimeMillis();

		loadProperties();
	}

	/**
	 * メイン処理
	 */
	public void MainProc() {
		try{
			// poll runs under the same requestQueue lock that putData holds when it adds.
			SendRequestBean bean;
			synchronized (requestQueue) {
				bean = requestQueue.poll();
			}

			if(bean == null) {
				return;
			}

			// クエリ文字列生成
			String param = createParameter(bean.getParameterMap());
			// 接続
			connect(rateUrl + param);

			// Both lists stay empty if the response has no bytes, and the empty list is
			// still passed to the recorder or the rate manager.
			List records = new ArrayList<IWpclData>();
			// Collects records across all blocks when comcode is ALL; otherwise each matching
			// block replaces records, so the last one wins.
			List allRecords = new ArrayList<IWpclData>();
			// 電文受信処理
			in.mark(1);
			// Peeks one byte through mark/reset, which BufferedInputStream supports, to tell an
			// empty response from a telegram.
			if (in.read() != -1) {
				in.reset();
				// 受信電文共通ヘッダ
				byte[] commonHeaderBuf = new byte[COMMON_HEADER_SIZE];

				// ソケット読込
				in.readFully(commonHeaderBuf, 0, COMMON_HEADER_SIZE);

				// 電文共通ヘッダ解析
				TelegramCommonHeaderBean telegramCommonHeader = TelegramAnalyzer.analyzeCommonHeader(commonHeaderBuf);

				// メッセージID 16 以外ならボディを解析
				if (telegramCommonHeader.getMessageId() != 16) {
					int bodyLength = telegramCommonHeader.getMessageLength() - COMMON_HEADER_SIZE;
					// 受信電文ボディ
					byte[] messageBodyBuf = readBody(bodyLength);

					// ZIP圧縮かチェック
					if (telegramCommonHeader.getCompFlg() == 1) {
						// Checked before ZipUtil.decompress is given the size.
						if (telegramCommonHeader.getCompBeforeSize() < 0) {
							throw new IOException("invalid uncompressed size: " + telegramCommonHeader.getCompBeforeSize());
						}
						// 解凍
						messageBodyBuf = ZipUtil.decompress(messageBodyBuf, telegramCommonHeader.getCompBeforeSize());
					}

					// ブロック数に応じた回数分レコード解析処理を繰り返します。
					short blockCnt = telegramCommonHeader.getBlockCnt();
					int offset = 0;

					for (int i = 0; i < blockCnt; i++) {

						// Each pass copies the whole body and takes everything from offset onward,
						// so data starts at the current block's sub-header; with a 300-byte body
						// and a first block of 120, the second pass gets bytes 120 to 299.
						ByteBuffer buff = ByteBuffer.allocate(messageBodyBuf.length);
						buff.put(messageBodyBuf);
						buff.position(offset);

						// 設定したpositionからデータサイズを算出。
						byte[] data = new byte[messageBodyBuf.length - offset];
						buff.get(data, 0, buff.limit()-offset);

						TelegramSubHeaderBean subHeader = TelegramAnalyzer.analyzeSubHeader(data);

						String messageId = subHeader.getMessageId();

						// Any other message ID leaves offset unchanged, so the remaining passes
						// reread the same block.
						if ("724-00".equals(messageId)) {
							records = TelegramAnalyzer.analyzeTickListBody(data, subHeader);
							// 位置情報更新
							offset += subHeader.getMessageLength();
						} else if ("730-00".equals(messageId) || "731-00".equals(messageId)) {
							if ("ALL".equals(bean.getParameterMap().get("comcode"))) {
								for(IWpclData d : TelegramAnalyzer.analyzeRecordListBody(data, subHeader)){
									allRecords.add(d);
								}
							} else {
								records = TelegramAnalyzer.analyzeRecordListBody(data, subHeader);
							}
							// 位置情報更新
							offset += subHeader.getMessageLength();
						}
					}
				}
			}

			// For ALL, the accumulated list replaces whatever records holds.
			if ("ALL".equals(bean.getParameterMap().get("comcode"))) {
				records = allRecords;
			}

			// クォートの場合は初期レコードとして設定
			if (bean.isQuoteFlag()) {
				manager.rateManager.setInitialQuoteRecords(records);
			} else {
				bean.getRecorder().setRecords(records);
			}

			// 切断
			disConnect();

		} catch (IOException e) {
			WpclData data = new WpclData(IWpclData.MESS_ID_CONNECTION_ERROR);
			data.setDetailMessage("WPCL sender 入出力エラー");
			manager.exceptionNotify(data);
			e.printStackTrace();
		}
	}

	/**
	 * 電文ボディ読込
	 * @param length ボディ長
	 * @return 受信したボディ
	 * @throws IOException
	 */
	private byte[] readBody(final int length) throws IOException {
		// Short reads are looped until length bytes arrive; an early end of stream throws
		// EOFException, which MainProc reports as an I/O error. The starting capacity is capped at
		// 8192, so a large declared length does not preallocate it all.
		if (length < 0) {
			throw new IOException("invalid message length: " + length);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] chunk = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * 終了処理
	 */
	public void EndProc() {
		log.trace("■ WpclRequestSendManager 終了処理");
	}

	/**
	 * スレッド実行時間調整
	 * @param sleepTimes スリープミリ秒
	 */
	public void sleep(final int sleepTimes) {
		try {
			Thread.sleep(sleepTimes);
		} catch(final InterruptedException e) {
		}
	}

	/**
	 * 停止要求.
	 */
	public void stopThread(){
		// Setting the flag stops MainProc's loop at its next check; notifyAll only wakes threads
		// waiting on webpubLock.
		stopflg = true;
		synchronized (webpubLock) {
			webpubLock.notifyAll();
		}
	}

	/**
	 * WebPubとの接続
	 * @throws IOException
	 */
	private void connect(final String url) throws IOException {
		// Setting http.keepAlive changes a JVM-wide system property, so it affects every
		// HttpURLConnection in the process.
		try{
			URL reqUrl = new URL(url);

			//HTTP持続接続を有効にする
			System.setProperty("http.keepAlive", "true");
			connection = (HttpURLConnection) reqUrl.openConnection();
			connection.setRequestMethod("POST");
			connection.setInstanceFollowRedirects(false);
			// 日本語を優先する言語設定
			connection.setRequestProperty("Accept-Language", "ja;q=0.7,en;q=0.3");
			connection.setConnectTimeout(timeout);
			// Both the connect step and each read are bounded by timeout.
			connection.setReadTimeout(timeout);
			connection.setUseCaches(false);

			// The POST sends no body; getInputStream throws an IOException for error status codes,
			// which propagates to MainProc.
			connection.connect();
			in = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
		} catch (MalformedURLException e) {
			// Bad URLs and methods become RuntimeExceptions without a cause; they bypass
			// MainProc's IOException catch and end the run loop.
			throw new RuntimeException();
		} catch (ProtocolException e) {
			throw new RuntimeException();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * WebPubとの切断
	 * @throws IOException
	 */
	private void disConnect() throws IOException {
		try {
			// The stream is closed before the connection is released.
			if(in != null)
				in.close();

			if(connection != null)
				connection.disconnect();
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * クエリ文字列生成
	 * @return クエリ文字列
	 */
	private String createParameter(final Map<String, String> map) {
		// Values are appended without URL encoding, and a missing key appends "null"; for id
		// 724-00, comcode X and maxno 10 the result is "id=724-00&comcode=X&maxno=10". 730-00 and
		// 731-00 send the map's intervalno value under the key interval, and an unknown id yields
		// an empty string.
		StringBuilder strBuilder = new StringBuilder();

		String msgId = map.get("id");

		if("724-00".equals(msgId)) {
			strBuilder.append(setKey("id"));
			strBuilder.append(msgId);
			strBuilder.append(getAnd());
			strBuilder.append(setKey("comcode"));
			strBuilder.append(map.get("comcode"));
			strBuilder.append(getAnd());
			strBuilder.append(setKey("maxno"));
			strBuilder.append(map.get("maxno"));

		} else if("730-00".equals(msgId)) {
			strBuilder.append(setKey("id"));
			strBuilder.append(msgId);
			strBuilder.append(getAnd());
			strBuilder.append(setKey("comcode"));
			strBuilder.append(map.get("comcode"));
			strBuilder.append(getAnd());
			strBuilder.append(setKey("interval"));
			strBuilder.append(map.get("intervalno"));
			strBuilder.append(getAnd());
			strBuilder.append(setKey("maxno"));
			strBuilder.append(map.get("maxno"));

		} else if("731-00".equals(msgId)) {
			strBuilder.append(setKey("id"));
			strBuilder.append(msgId);
			strBuilder.append(getAnd());
			strBuilder.append(setKey("comcode"));
			strBuilder.append(map.get("comcode"));
			strBuilder.append(getAnd());
			strBuilder.append(setKey("interval"));
			strBuilder.append(map.get("intervalno"));
			strBuilder.append(getAnd());
			strBuilder.append(setKey("maxno"));
			strBuilder.append(map.get("maxno"));
			strBuilder.append(getAnd());
			strBuilder.append(setKey("startdate"));
			strBuilder.append(map.get("startdate"));
		}

		return strBuilder.toString();
	}

	private String setKey(String key) {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(key);
		strBuilder.append("=");
		return strBuilder.toString();
	}

	private String getAnd() {
		return "&";
	}

	/**
	 * Must be set before the thread starts, since PreProc reads url only once.
	 */
	public void setConnectParameter(String url) {
		this.url = url;
	}

	/** プロパティの読み込み */
	private void loadProperties() {
		//プロパティ情報読み込み
		rateUrl = url + (String) rb.getObject("RATE_CONTEXT_PATH");
	}

	/**
	 * リクエストキューにSendRequestBeanを追加
	 * @param bean
	 */
	public void putData(SendRequestBean bean) {
		synchronized (requestQueue) {
			// MainProc polls under the same lock, so beans are served in the order they were
			// added.
			requestQueue.add(bean);
		}
	}

	/**
	 * ロガー設定
	 * @param logOut
	 */
	public void setLogOut(ZLogOut logOut) {
		this.log = logOut;
	}

	/**
	 * @return stopflg
	 */
	public boolean getStopFlg() {
		return stopflg;
	}
}
