/*
 * Keeps one login session with a web service whose replies are XML tables read by WAXTableReader.
 * Login posts the credentials, keeps the returned key, trade date and server time, then starts a
 * scheduled heartbeat. Every later request goes through connection, which adds the stored key as a
 * "key" parameter, so the key set by login ties those calls to the session. Listeners in one
 * EventListenerList are told when the session connects, closes or gets a manual-invalidity alert.
 * Logout stops the heartbeat, can report to the logout URL, clears the session fields and fires
 * sessionClosed; a failed heartbeat may call it from the executor thread.
 */
package jp.co.renrinia.forex1.rich.webcom;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.event.EventListenerList;

import jp.co.renrinia.zodiacore.ZLogOut;
import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.wax.WAXErrorRecordException;
import jp.co.renrinia.zodiacore.wax.WAXRecord;
import jp.co.renrinia.zodiacore.wax.WAXTableReader;

public class WebComSession {
	/**
	 * Values of manualStatus: -1 before a login has answered, 0 with no ALERTMESSAGE, 1 when an
	 * alert text came back, 2 when login failed with one of two known error codes.
	 */
	public static final int MANUAL_UNLOGIN = -1;
	public static final int MANUAL_INAVLIDITY_FAR = 0;
	public static final int MANUAL_INVALIDITY_SOON = 1;
	public static final int MANUAL_INVALIDITY = 2;

	/**
	 * Values of pwStatus, set at login from whether PWMESSAGE is empty.
	 */
	public static final int PW_UNLOGIN = -1;
	public static final int PW_INAVLIDITY_FAR = 0;
	public static final int PW_INVALIDITY_SOON = 1;
	public static final int PW_INVALIDITY = 2;


	private String loginID;
	/**
	 * A non-null key means logged in: isLogin tests it and connection sends it with each request.
	 */
	protected String logKey;
	protected String alertMessage;
	protected String passWordMessage;
	protected int manualStatus = MANUAL_UNLOGIN;
	protected int pwStatus = PW_UNLOGIN;
	private ZTDateTime tradeDate;

	protected final ZLogOut log;
	protected final URL loginURL;
	protected final URL logoutURL;
	protected final URL heartbeatURL;
	/**
	 * Held in milliseconds; the constructors take seconds, so 30 becomes 30000.
	 */
	protected final int heartbeatInterval;
	/**
	 * Consecutive heartbeat failures tolerated; with 0 the first failure ends the session, since
	 * retryCount 1 > 0.
	 */
	protected final int heartbeatRetry;
	private ZTDateTime loginDateTime;
	/**
	 * Milliseconds from System.nanoTime at login, so getSessionTime does not move when the wall
	 * clock is changed.
	 */
	private long sessionStartTime;


	/**
	 * Used for both the connect and the read timeout, in milliseconds.
	 */
	private final int timeout;

	private final EventListenerList listenerList = new EventListenerList();

	/**
	 * Null while no heartbeat runs; startHeartbeat creates it and stopHeartbeat shuts it down and
	 * nulls it again.
	 */
	ScheduledExecutorService heartbeatExecutor = null;

	private URL nottoriURL;
	private WAXRecord loginRecord;
	private String colorSet;
	private boolean colorSetChanged;

	/**
	 * This form sets heartbeatRetry to 0, so one failed heartbeat ends the session.
	 */
	public WebComSession(URL loginURL, URL logoutURL, URL heartbeatURL,
			int timeout, int heartbeatInterval,
			boolean isDevelop, ZLogOut log)
	{
		this.loginURL = loginURL;
		this.logoutURL = logoutURL;
		this.heartbeatURL = heartbeatURL;

		this.heartbeatInterval = heartbeatInterval * 1000;
		this.heartbeatRetry = 0;
		this.timeout = timeout;
		this.log = log;
	}

	public WebComSession(URL loginURL, URL logoutURL, URL heartbeatURL,
			int timeout, int heartbeatInterval, int heartbeatRetry,
			boolean isDevelop, ZLogOut log)
	{
		this.loginURL = loginURL;
		this.logoutURL = logoutURL;
		this.heartbeatURL = heartbeatURL;
		this.heartbeatInterval = heartbeatInterval * 1000;
		this.heartbeatRetry = heartbeatRetry;
		this.timeout = timeout;
		this.log = log;
	}

	public void addSessionListener(WebComSessionListener listener){
		listenerList.add(WebComSessionListener.class, listener);
	}

	public void removeSessionListener(WebComSessionListener listener){
		listenerList.remove(WebComSessionListener.class, listener);
	}

	/**
	 * Listeners run on the calling thread, which is the heartbeat executor when a heartbeat
	 * triggers logout.
	 */
	protected void fireSessionConnected(){
		WebComSessionListener[] list = listenerList.getListeners(WebComSessionListener.class);
		for(WebComSessionListener listener : list){
			listener.sessionConnected(this);
		}
	}

	protected void fireSessionClosed(Object reason){
		WebComSessionListener[] list = listenerList.getListeners(WebComSessionListener.class);
		for(WebComSessionListener listener : list){
			listener.sessionClosed(this, reason);
		}
	}

	public void addManualInvalidityListener(ManualInvalidityListener listener){
		listenerList.add(ManualInvalidityListener.class, listener);
	}

	public void removeManualInvalidityListener(ManualInvalidityListener listener){
		listenerList.remove(ManualInvalidityListener.class, listener);
	}

	protected void fireManualInvalidityWarning(){
		ManualInvalidityListener[] list = listenerList.getListeners(ManualInvalidityListener.class);
		for(ManualInvalidityListener listener : list){
			listener.manualInvalidityWarning(this);
		}
	}

	public int getManualInvalidityStatus(){
		return manualStatus;
	}

	public int getPwInvalidityStatus(){
		return pwStatus;
	}

	public String getPwInvalidityMessage(){
		return passWordMessage;
	}


	public String getAlertMessage(){
		return alertMessage;
	}

	/**
	 * Does nothing when already logged in. Success needs at least one record with a non-null KEY;
	 * anything else throws LoginException code 4. Codes used: 0 I/O error, 1 timeout, 2 and 5 for
	 * the two known error records.
	 */
	public synchronized void login(WebComLoginContext context) throws LoginException {
		if (!isLogin()) {
			manualStatus = MANUAL_UNLOGIN;
			pwStatus = PW_UNLOGIN;
			alertMessage = null;
			passWordMessage = null;
			loginID = context.getLoginID();
			colorSet = context.getColorSetCode();
			colorSetChanged = context.getColorSetChanged();
			try {
				String useApp = null;
				if (context instanceof DefaultLoginContext) {
					useApp = ((DefaultLoginContext) context).getUseApp();
				}
				// With no DefaultLoginContext or an empty app name, the agent reads
				// "Java/<java.version>_Jnlp".
				if (useApp == null || useApp.isEmpty()) {
					useApp = "Jnlp";
				}
				String userAgent = "Java/" + System.getProperty("java.version") + "_" + useApp;
				InputStream is = connection(loginURL, context.createLoginParam(), userAgent);
				WAXTableReader reader = new WAXTableReader(is);
				is.close();

				WAXRecord[] records = reader.readXML();
				if(records.length > 0) {
					loginRecord = records[0];
					alertMessage = loginRecord.getString("ALERTMESSAGE");
					if (alertMessage != null && alertMessage.length() > 0) {
						manualStatus = MANUAL_INVALIDITY_SOON;
					} else {
						manualStatus = MANUAL_INAVLIDITY_FAR;
					}
					passWordMessage = loginRecord.getString("PWMESSAGE");
					if (passWordMessage != null && passWordMessage.length() > 0) {
						pwStatus = PW_INVALIDITY_SOON;
					} else {
						pwStatus = PW_INAVLIDITY_FAR;
					}

					logKey = loginRecord.getString("KEY");
					// Setting logKey first makes isLogin true before startHeartbeat, so the
					// scheduled tasks see a live session.
					if (logKey != null) {
						tradeDate = loginRecord.getDateTime("HTDATE");
						loginDateTime = loginRecord.getDateTime("SERVERTIME");
						sessionStartTime = System.nanoTime() / 1000000;
						if (log != null) log.log("WebComSession:ログイン:正常終了 サーバー時間=" + loginDateTime);

						startHeartbeat();
						fireSessionConnected();
						return;
					}
				}
				if (log != null) log.err("WebComSession:ログイン:返り値異常終了");
				throw new LoginException(4, "返り値エラー");

			} catch (WAXErrorRecordException e) {
				if (log != null) log.err("WebComSession:ログイン:エラー終了 code=" + e.getErrorCode() + " message=" + e.getMessage());
				// WARN010002 puts its message into alertMessage (code 2); WARN010008 puts it into
				// passWordMessage (code 5); both set manualStatus to MANUAL_INVALIDITY.
				if(e.getErrorCode().equals("WARN010002")) {
					manualStatus = MANUAL_INVALIDITY;
					alertMessage = e.getMessage();
					throw new LoginException(2, alertMessage);
				} else if(e.getErrorCode().equals("WARN010008")) {
					manualStatus = MANUAL_INVALIDITY;
					passWordMessage = e.getMessage();
					throw new LoginException(5, passWordMessage);
				}
				throw new LoginException(e);
			} catch (SocketTimeoutException e) {
				if (log != null) log.err("WebComSession:ログイン:TimeOut終了 message=" + e.getMessage());
				throw new LoginException(1, "タイムアウト");
			} catch (IOException e) {
				if (log != null) log.err("WebComSession:ログイン:IO Error終了 message=" + e.getMessage());
				throw new LoginException(0, "接続エラー");
			}
		}
	}


	/**
	 * Posts through connection, so the session key is added when logged in; returns MESSAGE from
	 * the first record, or throws code 4 when no record came back.
	 */
	public synchronized String passWordChange(URL passwordURL, WebComManager.ParamBuilder builder) throws WebComSendException {
		try {
			InputStream is = connection(passwordURL, builder);
			WAXTableReader reader = new WAXTableReader(is);
			is.close();

			WAXRecord[] records = reader.readXML();
			if(records.length > 0) {
				return records[0].getString("MESSAGE");
			}
			throw new WebComSendException(4, "返り値エラー");
		} catch (WAXErrorRecordException e) {
			if (log != null) log.err("WebComSession:パスワードチェンジ:エラー終了 code=" + e.getErrorCode() + " message=" + e.getMessage());
			throw new WebComSendException(e);
		} catch (SocketTimeoutException e) {
			if (log != null) log.err("WebComSession:パスワードチェンジ:TimeOut終了 message=" + e.getMessage());
			throw new WebComSendException(1, "タイムアウト");
		} catch (IOException e) {
			if (log != null) log.err("WebComSession:パスワードチェンジ:IO Error終了 message=" + e.getMessage());
			throw new WebComSendException(0, "接続エラー");
		}
	}

	public WAXRecord getLoginRecord(){
		return loginRecord;
	}



	public boolean logout(Object reason) {
		return logout(reason, true);
	}
	
	public boolean logoutWithoutWebService(Object reason) {
		return logout(reason, false);
	}
	
	
	/**
	 * Returns false when not logged in, so sessionClosed fires only once however many times logout
	 * is called.
	 */
	private synchronized boolean logout(Object reason, boolean isTellLogout) {
		if(logKey != null) {
			// Stopped first so no heartbeat is scheduled after the session is torn down.
			stopHeartbeat();

			// Sent while logKey is still set, so the request carries the key; a failed report is
			// only logged and the local session is cleared anyway.
			if (isTellLogout && logoutURL != null) {
				try {
					InputStream is = connection(logoutURL, new WebComManager.ParamBuilder());
					is.close();
					if (log != null) log.log("WebComSession:ログアウト報告完了:" + logoutURL);
				} catch (java.net.SocketTimeoutException e) {
					if (log != null) log.err("WebComSession:ログアウト報告失敗:SocketTimeout:" + logoutURL );
				} catch (java.io.IOException e) {
					if (log != null) log.err("WebComSession:ログアウト報告失敗:IOException:" + logoutURL );
				}
			}
			
			logKey = null;
			loginDateTime = null;
			tradeDate = null;
			loginRecord = null;

			this.fireSessionClosed(reason);
			if (log != null) log.log("WebComSession:ログアウト");
			return true;
		}
		return false;
	}

	public synchronized boolean isLogin() {
		return logKey != null;
	}

	public String getLoginID() {
		return loginID;
	}

	public String getColorSet() {
		return colorSet;
	}
	
	public boolean getColorSetChanged() {
		return colorSetChanged;
	}
	
	
	/**
	 * Returns a new ZTDateTime on each call, set from the stored login time.
	 */
	public ZTDateTime getLoginDateTime() {
		ZTDateTime date = new ZTDateTime();
		date.set(loginDateTime);
		return date;
	}

	/**
	 * Milliseconds since login, or 0 once logout has cleared loginDateTime; for example 90 s after
	 * login it returns about 90000.
	 */
	public long getSessionTime(){
		if(loginDateTime != null){
			return System.nanoTime() / 1000000 - sessionStartTime;
		}
		return 0;
	}

	public ZDate getTradeDate() {
		return new ZDate(tradeDate);
	}

	public InputStream connection(URL url, WebComManager.ParamBuilder builder) throws IOException, SocketTimeoutException {
		return connection(url, builder, null);
	}
		
	/**
	 * When nottoriURL is set it replaces url. Sends a POST with the timeout applied to connect and
	 * read. On an IOException from an HTTP connection it throws WebComIOException with the
	 * response code, or the first exception if that code can't be read.
	 */
	public InputStream connection(URL url, WebComManager.ParamBuilder builder, String userAgent) throws IOException, SocketTimeoutException {
		if(nottoriURL != null) {
			// debug override replaces every requested URL
			url = nottoriURL;
		}
		URLConnection connection = null;
		try {
			if(url != null) {
				connection = url.openConnection();

				if(connection instanceof HttpURLConnection) {
					HttpURLConnection httpConnection = (HttpURLConnection)connection;
					httpConnection.setRequestMethod("POST");
					if (userAgent != null) {
						httpConnection.setRequestProperty("User-Agent", userAgent);
					}
				}

				connection.setConnectTimeout(this.timeout);
				connection.setReadTimeout(this.timeout);
				connection.setDoOutput(true);

				connection.connect();
				if (log != null) log.log("connected:" + url);

				// Parameters are written only for HTTP connections with a builder; the key is
				// added to the caller's builder itself.
				if ((builder != null) && (connection instanceof HttpURLConnection)) {
					OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
					if(logKey != null) {
						builder.add("key", logKey);
					}

					writer.write(builder.toString());
					writer.flush();
					writer.close();
					if (log != null) log.trace(" send(POST)");
				}
				return connection.getInputStream();
			}
		} catch (IOException e) {
			if (connection instanceof HttpURLConnection) {
				int code = -1;
				try {
					code = ((HttpURLConnection) connection).getResponseCode();
				} catch (IOException e2) {
					throw e;
				}
				throw new WebComIOException(e, code);
			}
			throw e;
		}
		// Reached only when url is null.
		throw new IOException();
	}

	public WAXRecord[] readTable(URL url, WebComManager.ParamBuilder builder) throws IOException, SocketTimeoutException, WAXErrorRecordException {
		return readTable(url, builder, null);
	}
	
	/**
	 * A null builder is replaced by an empty one, so the session key is still posted. Error
	 * records are logged and rethrown, and the stream is closed in every case.
	 */
	public WAXRecord[] readTable(URL url, WebComManager.ParamBuilder builder, String userAgent) throws IOException, SocketTimeoutException, WAXErrorRecordException {
		InputStream is = null;
		try {
			if (builder == null) {
				builder = new WebComManager.ParamBuilder();
			}
			is = connection(url, builder, userAgent);
			WAXTableReader reader = new WAXTableReader(is);
			try {
				return reader.readXML();
			} catch (WAXErrorRecordException e) {
				if (log != null) log.err("code=" + e.getErrorCode() + " message=" + e.getMessage());
				throw e;
			}
		} finally {
			if (is != null) is.close();
		}
	}


	/**
	 * retryCount counts consecutive failures and a good reply resets it; with heartbeatRetry 2,
	 * the third failure in a row logs out.
	 */
	class HeartBeater implements Runnable {
		int retryCount = 0;
		
		public HeartBeater(){
		}
		
		@Override
		public void run() {
			if(isLogin()){
				try {
					WAXRecord[] records = readTable(WebComSession.this.heartbeatURL, null);
					// An empty reply clears the alert and sets the status back to
					// MANUAL_INAVLIDITY_FAR.
					alertMessage = records.length > 0 ? records[0].getString("ALERTMESSAGE") : null;
					if(alertMessage != null && alertMessage.length() > 0) {
						manualStatus = MANUAL_INVALIDITY_SOON;
						fireManualInvalidityWarning();
					} else {
						manualStatus = MANUAL_INAVLIDITY_FAR;
					}
					retryCount = 0;
					
				} catch (WAXErrorRecordException e) {
					if (log != null) log.err("WebComSession:生存報告失敗:返り値Error:" + WebComSession.this.heartbeatURL);
					// An error record ends the session at once with no retry, and the exception
					// becomes the close reason.
					logout(e);
				} catch (java.net.SocketTimeoutException e) {
					if (log != null) log.err("WebComSession:生存報告失敗:SocketTimeout:" + WebComSession.this.heartbeatURL);
					retryCount++;
					if(retryCount > heartbeatRetry){
						logout(new WebComException(0, "サーバー接続エラー"));
					}
				} catch (java.io.IOException e) {
					if (log != null) log.err("WebComSession:生存報告失敗:IOException:" + WebComSession.this.heartbeatURL );
					retryCount++;
					if(retryCount > heartbeatRetry){
						logout(new WebComException(0, "サーバー接続エラー"));
					}
				}
			}
		}
	}

	// runs the given task once the session has crossed midnight of the login day
	class DateLineChecker implements Runnable {
		/**
		 * Milliseconds from the login time to the start of the next day; a login at 23:30:00 gives
		 * 1800000.
		 */
		private final long wakeupAfter;
		private final Runnable run;
		private boolean isFinish = false;
		
		public DateLineChecker(ZTDateTime loginTime, Runnable run){
			this.run = run;
			Calendar tomorrow = new ZTDateTime(loginTime.format(2), "000000").toCalendar(null);
			tomorrow.add(Calendar.DAY_OF_MONTH, 1);
			long start = loginTime.toCalendar(null).getTimeInMillis();
			long clock = tomorrow.getTimeInMillis();
			wakeupAfter = clock - start;
		}
		/**
		 * Checked every 60 s, so the task runs up to a minute after the day changes, and only once
		 * because of isFinish. Elapsed time comes from getSessionTime, measured from login.
		 */
		public void run() {
			if(!isFinish && isLogin()){
				long diff = wakeupAfter - getSessionTime();
				if (log != null) log.trace("日付変更まであと" + diff / 1000 + "秒");
				if(diff <= 0){
					run.run();
					isFinish = true;
				}
			}
		}
	}
	
	/**
	 * Needs loginDateTime already set, which login does before calling it. With no heartbeatURL
	 * neither the heartbeat nor the day-change check is scheduled, and a second call while running
	 * does nothing.
	 */
	protected void startHeartbeat() {
		if(heartbeatExecutor == null && heartbeatURL != null){
			heartbeatExecutor = Executors.newScheduledThreadPool(2);
			HeartBeater heartBeat = new HeartBeater();
			heartbeatExecutor.scheduleWithFixedDelay(heartBeat, heartbeatInterval, heartbeatInterval, TimeUnit.MILLISECONDS);
			heartbeatExecutor.scheduleWithFixedDelay(new DateLineChecker(loginDateTime, heartBeat), 60000, 60000, TimeUnit.MILLISECONDS);
			if (log != null) log.trace(" 生存報告開始 周期=" + heartbeatInterval + "msec");
		}
	}

	/**
	 * shutdown lets a running task finish but starts no new runs; clearing the field lets the next
	 * login start a fresh executor.
	 */
	protected void stopHeartbeat(){
		if(heartbeatExecutor != null){
			heartbeatExecutor.shutdown();
			heartbeatExecutor = null;
			if (log != null) log.trace(" 生存報告停止");
		}
	}

	public String getLogKey() {
		return logKey;
	}

	/**
	 * Replaces the key with a fixed value, so isLogin stays true while later requests send that
	 * value.
	 */
	public void breakLogKeyForDebug(){
		logKey = "a";
	}
	public void setNottriURLForDebug(URL nottoriURL) {
		this.nottoriURL = nottoriURL;
	}
}
