/*
 * Runs a receiving thread that reads binary telegrams from the response stream of an HTTP login
 * request, splits each telegram into blocks and sorts the decoded records into separate queues
 * that consumers drain through the poll methods. login() opens the connection and hands its stream
 * to run(), then waits until run() has parsed a login reply or stopped. logout() switches the
 * mode, sends the logout request and closes both connections. The tick, client and system queues
 * are plain lists guarded by locking on the list itself, while news subjects and texts use
 * blocking queues. setLoginParameter must run before login() or createRateCaptor(), since it
 * builds the URLs and timeouts from the clientinfo properties.
 */
package jp.co.renrinia.fx.wpclientlib.listener;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.co.renrinia.fx.wpclientlib.bean.TelegramCommonHeaderBean;
import jp.co.renrinia.fx.wpclientlib.bean.TelegramSubHeaderBean;
import jp.co.renrinia.fx.wpclientlib.entity.ReutersNewsSubjectData;
import jp.co.renrinia.fx.wpclientlib.entity.ReutersNewsTextData;
import jp.co.renrinia.fx.wpclientlib.entity.TickRecordData;
import jp.co.renrinia.fx.wpclientlib.entity.WpclData;
import jp.co.renrinia.fx.wpclientlib.interfaces.IWpclData;
import jp.co.renrinia.fx.wpclientlib.interfaces.IWpclTickListener;
import jp.co.renrinia.fx.wpclientlib.manager.WpclManager;
import jp.co.renrinia.fx.wpclientlib.telegram.analysis.TelegramAnalyzer;
import jp.co.renrinia.fx.wpclientlib.util.ZipUtil;
import jp.co.renrinia.zodiacore.ZLogOut;

/**
 * WebPush命令電文送受信クラス<BR>
 * 命令電文およびマスタ配信電文を処理する<BR>
 *
 */
@SuppressWarnings("rawtypes")
public class WpclResponseReceiveManager extends Thread {
	protected ZLogOut log = null;

	/**
	 * Filled from two sources, the telegram stream and any captor built by createRateCaptor; every
	 * read and write here locks on this list.
	 */
	private LinkedList<TickRecordData> rateQueue;

	/**
	 * Receives records of every telegram kind that MainProc does not route to another queue.
	 */
	private LinkedList<IWpclData> clientQueue;

	/**
	 * Holds system notices (IDs 12-00, 15-00, 16-00, 17-00) plus the connection-error records that
	 * run() adds when reading fails or heartbeats stop.
	 */
	private LinkedList<IWpclData> systemQueue;

	/**
	 * Blocking queue, so reutersNewsSubjectPoll can wait for a record instead of returning at
	 * once.
	 */
	private BlockingQueue<ReutersNewsSubjectData> reutersSubjectQueue;

	private BlockingQueue<ReutersNewsTextData> reutersTextQueue;

	/**
	 * Stays null until a successful login reply, so checkHeartbeat does nothing before login;
	 * afterwards MainProc resets it after every fully read telegram.
	 */
	private Date lastHeartbeatDate;

	/**
	 * Starts true and is cleared only when run() begins; stopThread and disConnect set it again to
	 * end the receive loop.
	 */
	boolean stopflg = true;

	long waittime = 1000L;

	long clienttime = 0L;

	long start_time = 0L;

	private String sysid = null;

	private String ccode = null;

	private int loginConnectionTimeout = 5000;

	private int logoutConnectionTimeout = 5000;

	private int readTimeout = 5000;

	private final String PROP_NAME = "clientinfo";

	private String url = null;

	private String connectUrl; // URL＋コンテキストパス

	private String captorUrl;

	private int captorInterval = 0;

	private int captorConnectionTimeout = 0;

	private int captorReadTimeout = 0;

	/*- コネクション系変数定義【開始】 -*/
	public DataInputStream in = null;

	public HttpURLConnection loginConnection; // ログイン用コネクション

	public HttpURLConnection logoutConnection; // ログアウト用コネクション

	enum ExecMode {
		LoginInside,
		DoLogout
	}

	/**
	 * login() sets LoginInside, which lets run() start reading; logout() sets DoLogout so read
	 * timeouts end MainProc and errors are no longer queued as connection errors.
	 */
	private ExecMode execType = null; // 処理区分(スレッド内で処理を分岐するのに使用)

	/**
	 * -1 means no reply yet, 0 success, 1 failure or timeout, any other value is the refusal
	 * reason from the server; volatile because login() polls it while the receiver thread writes
	 * it.
	 */
	volatile int loginResultStatus = -1;

	/**
	 * 0 once a logout telegram is seen, 1 if the logout request times out or fails.
	 */
	int logoutResultStatus = -1;

	private final int COMMON_HEADER_SIZE = 18;

	/* ログイン処理に関する変数 */
	private int conProhibitReson = 0; // 接続拒否理由

	private long gcode = 0L;

	/**
	 * Taken from the login reply; checkHeartbeat treats it as seconds.
	 */
	private short heartBeatInterval = 0;
	/*- コネクション系変数定義【終了】 -*/

	/** 配信方式 */
	public WpclData.DeliveryType deliveryType = null;

	private final ResourceBundle rb;

	IWpclTickListener tickListener = null;

	/** 親マネージャ **/
	private WpclManager parent;

	/**
	 * A conTimeOut of zero or less keeps the 5000 ms default for the login connect timeout.
	 * ResourceBundle.getBundle throws MissingResourceException when no clientinfo bundle exists.
	 */
	public WpclResponseReceiveManager(WpclManager parent, ZLogOut log, int conTimeOut) {
		this.setLogOut(log);
		this.parent = parent;
		this.rateQueue = new LinkedList<TickRecordData>();
		this.clientQueue = new LinkedList<IWpclData>();
		this.systemQueue = new LinkedList<IWpclData>();
		this.reutersSubjectQueue = new LinkedBlockingQueue<ReutersNewsSubjectData>();
		this.reutersTextQueue = new LinkedBlockingQueue<ReutersNewsTextData>();

		this.setName(this.getClass().getSimpleName());

		/** ログイン接続タイムアウトの設定 **/
		if (conTimeOut > 0) {
			this.loginConnectionTimeout = conTimeOut;
		}

		/** PROPERTIESの取得 **/
		this.rb = ResourceBundle.getBundle(PROP_NAME);
	}

	public void setWaittime(long time) {
		this.waittime = time;
	}

	public void setClienttime(int time) {
		this.clienttime = time;
	}

	/**
	 * Loops until stopflg is set, calling MainProc only while a stream exists and the mode is
	 * LoginInside, and otherwise polling every 100 ms until login() supplies the stream.
	 */
	public void run() {
		stopflg = false;

		if (this.log != null) {
			this.log.log("WpclResponseReceiver start (readto="+readTimeout+",logoutto="+logoutConnectionTimeout);
		}
		try {
			this.PreProc();
		} catch (Exception e) {
			this.log.err("preProcで例外が発生しました");
			stopflg = true;
			WpclData wpData = new WpclData(IWpclData.MESS_ID_CONNECTION_ERROR);
			wpData.setDetailMessage("WPCL receiver preProcで例外");
			parent.exceptionNotify(wpData);
		}

		try {
			while (false == stopflg) {
				// Any failure in MainProc ends the loop; heartbeat loss is always queued, other
				// errors only when not logging out, since closing the stream during logout makes
				// reads fail on purpose.
				if ((in != null) && (this.execType == ExecMode.LoginInside)) {
					try {
						this.MainProc();
					} catch (HeartBeatException e) {
						WpclData wpData = new WpclData(IWpclData.MESS_ID_CONNECTION_ERROR);
						wpData.setDetailMessage("WPCL No HeartBeat.");
						this.systemQueue.add(wpData);
						stopflg = true;

					} catch (Exception e) {
						if (this.execType != ExecMode.DoLogout) {
							WpclData wpData = new WpclData(IWpclData.MESS_ID_CONNECTION_ERROR);
							if (e instanceof java.io.IOException) {
								wpData.setDetailMessage("WPCL receiver IO入出力エラー");
							} else {
								wpData.setDetailMessage("WPCL receiver エラー");

							}
							this.systemQueue.add(wpData);
							e.printStackTrace();
						}
						stopflg = true;
					}
					sleep(11);
				} else {
					sleep(100);
				}
			}
		} catch (Exception e) {
			this.log.err("mainProcで例外が発生しました");
			WpclData wpData = new WpclData(IWpclData.MESS_ID_CONNECTION_ERROR);
			wpData.setDetailMessage("WPCL receiver mainProcで例外");
			parent.exceptionNotify(wpData);
		}

		// Without this, a login() caller still waiting on status -1 would never return once the
		// thread has stopped.
		if (this.loginResultStatus == -1) {
			this.loginResultStatus = 1; // ログイン応答を受信する前に停止した場合はログイン失敗
		}

		try {
			this.EndProc();
		} catch (Exception e) {
			this.log.err("endProcで例外が発生しました");
			WpclData wpData = new WpclData(IWpclData.MESS_ID_CONNECTION_ERROR);
			wpData.setDetailMessage("WPCL receiver endProcで例外");
			parent.exceptionNotify(wpData);
		}

		if (this.log != null) {
			this.log.log("WpclResponseReceiver finish");
		}
	}

	public void PreProc() {
		this.log.trace("■ WpclResponseReceiveManager 開始処理");
		start_time = System.currentTimeMillis();
	}

	/**
	 * Example: with an interval of 10, the limit is 10 * 3 * 1000 = 30000 ms, so 30.001 seconds
	 * without a complete telegram throws HeartBeatException.
	 */
	private void checkHeartbeat() throws HeartBeatException {
		if (lastHeartbeatDate != null) {
			Date sysDate = new Date();
			// 「ハートビート受信間隔*3」以上、ハートビートが受信できない場合、例外をスローする
			long intervalMillSec = heartBeatInterval * 3 * 1000;
			if ((sysDate.getTime() - lastHeartbeatDate.getTime()) > intervalMillSec) {
				throw new HeartBeatException(); // Heartbeatが受け取れなかったので、セッション断とみなす
			}
		}
	}

	/**
	 * Reads one telegram: an 18-byte common header, then unless the ID is 16 a body of
	 * messageLength - 18 bytes, decompressed when flagged. The body is then split into blocks,
	 * each parsed by its sub-header and routed by message ID.
	 */
	public void MainProc() throws java.io.IOException, HeartBeatException {

		if (this.loginResultStatus != -1) {
		}

		byte[] commonHeaderByte = new byte[COMMON_HEADER_SIZE];
		int readSize = 0;
		boolean splitHeaderLoopFlag = true;
		do {
			this.checkHeartbeat();
			try {
				// Reads can return fewer bytes than requested, so the offset accumulates until all
				// 18 header bytes are in; a read timeout keeps the bytes read so far and loops
				// again.
				readSize = readSize + in.read(commonHeaderByte, readSize, (COMMON_HEADER_SIZE - readSize));

				if (readSize >= COMMON_HEADER_SIZE) {
					/**
					 * 18バイトコピー後、下記処理を実行 <BR>
					 * 1.共通ヘッダの解析 (TelegramCommonHeader)
					 */
					splitHeaderLoopFlag = false; // 切れ目なくInputStreamから読み取れたらループを抜ける。

					TelegramCommonHeaderBean commonHeaderBean = TelegramAnalyzer
						.analyzeCommonHeader(commonHeaderByte);
					splitHeaderLoopFlag = false;

					// メッセージIDが16の電文はボディを読まない
					if (commonHeaderBean.getMessageId() == 16) { // 0x0010

					} else {

						// 電文ボディの長さを取得
						int bodyLength = commonHeaderBean.getMessageLength() - COMMON_HEADER_SIZE;
						// Example: a messageLength of 118 gives a 100-byte body; a length below 18
						// would give a negative array size, so it is rejected as an IOException.
						if (bodyLength < 0) {
							throw new IOException("invalid message length: " + commonHeaderBean.getMessageLength());
						}

						// 実質的なマスタ配信（分類可）を受信する
						byte[] body = new byte[bodyLength];
						// readSize is reused as the body offset, so it must restart at zero here.
						readSize = 0;
						boolean bodyLoopFlag = true;

						do {
							this.checkHeartbeat();

							try {
								readSize = readSize + in.read(body, readSize, (bodyLength - readSize));

								if (readSize >= bodyLength) {
									bodyLoopFlag = false;

									// 圧縮フラグがあれば解凍する
									if (commonHeaderBean.getCompFlg() == 1) {
										// Decompression replaces body, so the block parsing below
										// always works on the expanded bytes.
										body = ZipUtil.decompress(body, commonHeaderBean.getCompBeforeSize());
									}
								}
							} catch (SocketTimeoutException se) {
								if (this.log != null) {
									this.log.log("read-slip:"+this.execType);
								}
								// During logout a stalled body read abandons the telegram instead
								// of waiting for the rest.
								if (this.execType == ExecMode.DoLogout) {
									return;
								}
							}
						} while (bodyLoopFlag);

						/**
						 * body部の解析 ブロックごとにサブヘッダ (TelegramSubHeader) を解析し、
						 * 電文種別で振り分ける
						 */

						short blockCnt = commonHeaderBean.getBlockCnt();

						// 処理済みブロックの合計長
						int tmpBodyLength = 0;

						// tmpBodyLength is the offset of the next block. Example: with blocks of
						// 40 and 60 bytes, the second pass starts at byte 40 and copies the last
						// 60 bytes.
						for (int booksCnt = 0; booksCnt < blockCnt; booksCnt++) {
							byte[] targetBody = body;
							byte[] subHeaderByte;
							TelegramSubHeaderBean subHeaderBean;

							/**
							 * TelegramSubHeaderBeanに対応した、 ByteBufferのpositionを移動 回数は分析終了までこの移動量を用いる
							 *
							 */
							ByteBuffer bbuf = ByteBuffer.allocate(targetBody.length);
							// The whole body is copied into a fresh buffer on each pass, then
							// positioned at the current block offset.
							bbuf.put(targetBody);
							bbuf.position(tmpBodyLength);

							// ByteBufferを利用してbyte配列を作成
							subHeaderByte = new byte[body.length - tmpBodyLength];

							// byte配列を作成
							bbuf.get(subHeaderByte, 0, bbuf.limit() - tmpBodyLength);

							// subHeaderByte holds everything from the block start to the body end,
							// so the analyzers read the current block from its start and use the
							// sub-header to find its length.
							subHeaderBean = TelegramAnalyzer.analyzeSubHeader(subHeaderByte);

							String messageId = subHeaderBean.getMessageId();

							if ("724-00".equals(messageId) || "810-00".equals(messageId)) {
								/** ティック配信電文 **/
								List<TickRecordData> tickList = TelegramAnalyzer
									.analyzeTickListBody(subHeaderByte, subHeaderBean);

								for (TickRecordData tickData : tickList) {
									synchronized (this.rateQueue) { // ロックをかける
										this.rateQueue.add(tickData);
									}
								}
								tmpBodyLength += subHeaderBean.getMessageLength();
							} else if ("750-00".equals(messageId)) {
								/** ReutersNewsSubject電文 **/
								List<ReutersNewsSubjectData> reutersSubjectList = TelegramAnalyzer
									.analyzeReutersNewsSubject(subHeaderByte, subHeaderBean);

								this.reutersSubjectQueue.addAll(reutersSubjectList);
								tmpBodyLength += subHeaderBean.getMessageLength();
							} else if ("751-00".equals(messageId)) {
								/** ReutersNewsText電文 **/
								List<ReutersNewsTextData> reutersSubjectList = TelegramAnalyzer
									.analyzeReutersNewsText(subHeaderByte, subHeaderBean);

								this.reutersTextQueue.addAll(reutersSubjectList);
								tmpBodyLength += subHeaderBean.getMessageLength();
							} else {
								/** その他の電文（複数レコード） **/
								List<IWpclData> datas = TelegramAnalyzer.analyzeRecordListBody(subHeaderByte,
									subHeaderBean);

								if ("10-00".equals(messageId) || "11-00".equals(messageId)) {
									// ログイン電文、ログアウト電文
									if ("10-00".equals(messageId)) {
										// ログイン結果を反映する
										for (IWpclData data : datas) {
											// A responseId of -1 marks a refused login; any other
											// value stores the session code, heartbeat interval
											// and delivery type and starts the heartbeat clock.
											if (data.getResponseId().shortValue() != -1) { // 正常に処理終了
												this.gcode = data.getGcode();
												this.heartBeatInterval = data.getHeartBeatInterval();
												this.lastHeartbeatDate = new Date(); // 現在時間を取得
												this.loginResultStatus = 0; // 成功
												this.deliveryType = ((WpclData)data).getDeliveryType();
												continue;
											}
											// Two or more records in one reply each overwrite the
											// status, so the last record decides the result.
											this.conProhibitReson = data.getConProhibitReson().shortValue();
											this.loginResultStatus = this.conProhibitReson; // ログイン失敗
										}
									} else { // ログアウト電文
										this.logoutResultStatus = 0; // とりあえず普通に抜けてきたら正常としとく
									}
								} else if ("12-00".equals(messageId) || "16-00".equals(messageId)
									|| "15-00".equals(messageId) || "17-00".equals(messageId)) {
									for (IWpclData data : datas) {
										synchronized (this.systemQueue) { // ロックをかける
											this.systemQueue.add(data);
										}
									}
									tmpBodyLength += subHeaderBean.getMessageLength();
								} else {

									for (IWpclData data : datas) {
										synchronized (this.clientQueue) { // ロックをかける
											this.clientQueue.add(data);
										}

									}

									tmpBodyLength += subHeaderBean.getMessageLength();
								}
							}
						}
					}
				}
			} catch (SocketTimeoutException e) {
				// A header read timeout is normal while idle; only in logout mode does it end the
				// call, otherwise the loop checks the heartbeat and reads again.
				if (this.execType == ExecMode.DoLogout) {
					return;
				}
			} // 共通ヘッダの読み込みがタイムアウトした場合は、ここにくる。
		} while (splitHeaderLoopFlag);

		// Any complete telegram, not only a heartbeat, restarts the heartbeat timer.
		this.lastHeartbeatDate = new Date(); // 現在時間を取得

	}

	/**
	 * Captured ticks go into the same locked rateQueue as streamed ticks, so ratePoll returns both
	 * mixed. Setup errors are swallowed: if captorUrl is still null the URL constructor throws
	 * before any setting is applied and the captor comes back unconfigured.
	 */
	public RateCaptor createRateCaptor() {
		RateCaptor captor = new RateCaptor() {

			@Override
			protected void captored(TickList[] tickLists) {
				for (TickList tl : tickLists) {
					synchronized (rateQueue) {
						for (TickRecordData tick : tl.tickList) {
							rateQueue.add(tick);
						}
					}
				}
			}

			@Override
			protected boolean captorFailed(Exception e) {
				if (log != null) {
					log.err("RateCapture Exception:" + e);
				}
				return true;
			}

		};
		try {
			captor.setURL(new URL(this.captorUrl));
			captor.setInterval(captorInterval);
			captor.setConnectionTimeOut(captorConnectionTimeout);
			captor.setReadTimeOut(captorReadTimeout);
		} catch (Exception e) {
			/** 処理なし **/
		}

		return captor;
	}

	public void EndProc() {
		this.log.trace("■ WpclResponseReceiveManager 終了処理");
	}

	/**
	 * Swallows interruption, so an interrupted thread just continues its loop.
	 */
	public void sleep(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) { /** 処理なし **/
		}
	}

	/**
	 * CurrentRateData電文のQueueStackからレートデータを取得する<BR>
	 * @return TickRecordData
	 */
	public TickRecordData ratePoll() {
		// Returns null when the queue is empty; it never waits.
		TickRecordData threcDate = null;
		synchronized (this.rateQueue) {
			threcDate = (TickRecordData)this.rateQueue.poll();
		}
		return threcDate;
	}

	/**
	 * マスタ配信電文QueueStackから各種データを取得する<BR>
	 * @return IWpclData
	 */
	public IWpclData clientPoll() {
		IWpclData iwData = null;

		synchronized (this.clientQueue) {
			iwData = (IWpclData)this.clientQueue.poll();
		}
		return iwData;
	}

	public IWpclData systemPoll() {
		IWpclData iwData = null;

		synchronized (this.systemQueue) {
			iwData = (IWpclData)this.systemQueue.poll();
		}
		return iwData;
	}

	/**
	 * RuteersNewsSubjectを取得する。<br>
	 * @param timeout
	 * @param tu
	 * @return {@link ReutersNewsSubjectData}
	 */
	public ReutersNewsSubjectData reutersNewsSubjectPoll(int timeout, TimeUnit tu) {
		// Waits up to the given timeout; an interruption or timeout returns null.
		ReutersNewsSubjectData subjectRecord = null;
		try {
			subjectRecord = this.reutersSubjectQueue.poll(timeout, tu);
		} catch (Exception e) {
			/** 処理なし **/
		}
		return subjectRecord;
	}

	public ReutersNewsTextData reutersNewsTextPoll(int timeout, TimeUnit tu) {
		ReutersNewsTextData textRecord = null;
		try {
			textRecord = this.reutersTextQueue.poll(timeout, tu);
		} catch (Exception e) {
			/** 処理なし **/
		}
		return textRecord;
	}

	/**
	 * Only sets the flag; the loop ends after the current MainProc call returns or its read times
	 * out.
	 */
	public void stopThread() {
		this.stopflg = true;
	}

	/**
	 * ログインコネクション接続
	 * @param URL
	 * @throws SocketTimeoutException
	 * @throws java.io.IOException
	 */
	private void doLoginConnect(String URL) throws SocketTimeoutException, java.io.IOException {
		// Timeouts and HTTP options are applied before connect(), which is when they take effect.
		// Malformed URLs and bad methods become unchecked RuntimeExceptions without a cause.
		try {
			URL connUrl = new URL(URL);
			// Sets a JVM-wide system property, affecting every HttpURLConnection in the process.
			System.setProperty("http.keepAlive", "true");
			this.loginConnection = (HttpURLConnection)connUrl.openConnection();
			this.loginConnection.setRequestMethod("POST");
			this.loginConnection.setInstanceFollowRedirects(false);
			this.loginConnection.setRequestProperty("Accept-Language", "ja;q=0.7,en;q=0.3");
			this.loginConnection.setConnectTimeout(this.loginConnectionTimeout);
			this.loginConnection.setReadTimeout(this.readTimeout);
			this.loginConnection.setUseCaches(false);

			this.loginConnection.connect();
		} catch (java.net.MalformedURLException e) {
			throw new RuntimeException();
		} catch (ProtocolException e) {
			throw new RuntimeException();
		} catch (SocketTimeoutException e) {
			// Marks the login as failed so a caller checking getLoginResultStatus sees 1 rather
			// than the pending -1.
			this.loginResultStatus = 1;
			throw e;
		} catch (java.io.IOException e) {
			throw e;
		}
	}

	/**
	 * ログアウトコネクション接続
	 * @param URL
	 * @throws SocketTimeoutException
	 * @throws java.io.IOException
	 */
	private void doLogoutConnect(String URL) throws SocketTimeoutException, java.io.IOException {
		try {
			URL connUrl = new URL(URL);
			System.setProperty("http.keepAlive", "true");
			this.logoutConnection = (HttpURLConnection)connUrl.openConnection();
			this.logoutConnection.setRequestMethod("POST");
			this.logoutConnection.setInstanceFollowRedirects(false);
			this.logoutConnection.setRequestProperty("Accept-Language", "ja;q=0.7,en;q=0.3");
			this.logoutConnection.setConnectTimeout(this.logoutConnectionTimeout);
			this.logoutConnection.setReadTimeout(this.readTimeout);
			this.logoutConnection.setUseCaches(false);

			this.logoutConnection.connect();
			// Opening and closing the input stream forces the request to be sent and the reply
			// read, with nothing of the body kept.
			this.logoutConnection.getInputStream().close(); // ログアウト要求を送信し応答を受け取る
		} catch (java.net.MalformedURLException e) {
			throw new RuntimeException();
		} catch (ProtocolException e) {
			throw new RuntimeException();
		} catch (SocketTimeoutException e) {
			this.logoutResultStatus = 1;
			throw e;
		} catch (java.io.IOException e) {
			throw e;
		}
	}

	/**
	 * パラメータ作成メソッド
	 * @param messageId
	 * @return
	 */
	private String createParameter(String messageId) {
		// Example: "10-00" gives "id=10-00&sysid=S&ccode=C" and "11-00" gives
		// "id=11-00&ccode=C&gcode=G"; any other ID gives an empty string. Values are appended
		// without URL encoding.
		StringBuilder sb = new StringBuilder();

		if ("10-00".equals(messageId)) {
			// ログイン
			sb.append(this.setKey("id"));
			sb.append(messageId);
			sb.append(this.getAnd());
			sb.append(this.setKey("sysid"));
			sb.append(this.sysid);
			sb.append(this.getAnd());
			sb.append(this.setKey("ccode"));
			sb.append(this.ccode);

		} else if ("11-00".equals(messageId)) {
			// ログアウト
			sb.append(this.setKey("id"));
			sb.append(messageId);
			sb.append(this.getAnd());
			sb.append(this.setKey("ccode"));
			sb.append(this.ccode);
			sb.append(this.getAnd());
			sb.append(this.setKey("gcode"));
			sb.append(this.gcode);
		}

		return sb.toString();
	}

	/** KEYを設定します */
	private String setKey(String key) {
		StringBuilder sb = new StringBuilder();
		sb.append(key);
		sb.append("=");

		return sb.toString();
	}

	/** ANDを設定します */
	private String getAnd() {
		return "&";
	}

	/**
	 * PROPFERTIESファイルからログインに必要なプロパティ値を読み込む
	 * @param sysid
	 * @param ccode
	 * @param url
	 */
	public void setLoginParameter(String sysid, String ccode, String url) {
		// A missing key throws MissingResourceException and a non-numeric value
		// NumberFormatException, leaving earlier fields already changed.
		this.sysid = sysid;
		this.ccode = ccode;
		this.url = url;
		// Context paths are appended directly to the base URL with no separator added.
		this.connectUrl = url + (String)this.rb.getObject("CONNECT_CONTEXT_PATH");
		this.captorUrl = url +(String)this.rb.getObject("RATECAPTOR_CONTEXT_PATH");

		this.readTimeout = Integer.parseInt((String)this.rb.getObject("READ_TIMEOUT"));
		this.logoutConnectionTimeout = Integer.parseInt((String)this.rb.getObject("LOGOUT_CONNECTION_TIMEOUT"));

		this.captorInterval = Integer.parseInt((String)this.rb.getObject("RATECAPTOR_INTERVAL"));
		this.captorConnectionTimeout = Integer.parseInt((String)this.rb.getObject("RATECAPTOR_CONNECTION_TIMEOUT"));
		this.captorReadTimeout = Integer.parseInt((String)this.rb.getObject("RATECAPTOR_READ_TIMEOUT"));
	}


	/** 以下、ログイン処理に関するメソッド郡
	 * @throws java.io.IOException */
	public void login() throws java.io.IOException {
		String parameter = null; // ログインパラメータ

		parameter = this.createParameter("10-00"); // ログイン電文作成

		// The query string is appended to connectUrl with no separator inserted here.
		this.doLoginConnect(this.connectUrl + parameter);

		this.in = new DataInputStream(this.loginConnection.getInputStream());

		// The stream must be set before the mode; run() checks both, and only then starts calling
		// MainProc.
		this.execType = ExecMode.LoginInside;

		// Blocks until run() parses a login reply or stops; if the receiver thread is not running
		// and the connect succeeds, this never returns.
		while (this.loginResultStatus == -1) {
			try {
				// The long argument resolves to the static Thread.sleep(long) rather than the int
				// overload, which is why InterruptedException is caught here.
				sleep(100L);
			} catch (InterruptedException e) { /** 処理なし **/
			}
		}
	}

	public boolean isLogin() {
		return (this.loginResultStatus == 0);
	}

	public int getLoginResultStatus() {
		return this.loginResultStatus;
	}

	/**
	 * ログアウト処理 HTTPコネクションを確立し、ログアウト電文を送信します。
	 * @throws java.io.IOException
	 */
	public void logout() throws java.io.IOException {
		try {
			// Switching the mode first makes the receiver treat read timeouts and stream errors as
			// a normal end rather than a connection error.
			this.execType = ExecMode.DoLogout;

			String parameter = this.createParameter("11-00"); // ログアウト電文作成

			this.doLogoutConnect(this.connectUrl + parameter);

			// Closing the stream here makes a blocked read in MainProc fail and end the receive
			// loop.
			if (this.in != null) {
				this.in.close();
				this.in = null;
			}
		} catch (Throwable th) {
			this.log.err("WpclResponseReceiveManager : logout error:" + th);
			// Any failure, including unchecked ones, is logged and recorded but never stops
			// disConnect from running below.
			this.logoutResultStatus = 1;
		}

		this.disConnect(); // コネクション切断
	}

	/** コネクションの接続を切断します。
	 * @throws java.io.IOException */
	private void disConnect() throws java.io.IOException {
		try {
			// Setting the flag before closing the stream ensures the receive loop exits instead of
			// waiting for another login.
			this.stopflg = true;

			// Closes the stream again only if logout did not already clear it.
			if (this.in != null) {
				this.in.close();
			}

			if (this.loginConnection != null) {
				this.loginConnection.disconnect();
			}

			if (this.logoutConnection != null) {
				this.logoutConnection.disconnect();
			}
		} catch (java.io.IOException e) {
			throw e;
		}
	}

	public void setLogOut(ZLogOut log) {
		this.log = log;
	}

	public boolean getStopFlg() {
		return this.stopflg;
	}

	public long getGcode() {
		return this.gcode;
	}

	/**
	 * ハートビートが途絶えたことを示す例外
	 */
	static class HeartBeatException extends Exception {

	}
}
