/*
 * Connects a client to the server through WpclManager and turns the server's system messages into
 * CommandLetters posted to an external CommandPost. Callers configure it with the setters and
 * addCommandModule, then call start. start starts every module, creates the WpclManager and
 * registers the account module, a system-message listener and the news managers with it. doLogin
 * dereferences the manager, so start must run first, while doLogout is a no-op until then. dispose
 * shuts down the modules before the manager. The deprecated send and receive methods only write
 * trace logs.
 */
package jp.co.renrinia.rclib;

import java.io.IOException;
import java.net.SocketException;
import java.util.LinkedList;

import jp.co.renrinia.forex1.basic.tradeinfo.reutersnews.ReutersNewsSubjectManager;
import jp.co.renrinia.forex1.basic.tradeinfo.reutersnews.ReutersNewsTextManager;
import jp.co.renrinia.fx.wpclientlib.entity.TickRecordData;
import jp.co.renrinia.fx.wpclientlib.interfaces.IWpclData;
import jp.co.renrinia.fx.wpclientlib.interfaces.IWpclListener;
import jp.co.renrinia.fx.wpclientlib.interfaces.IWpclTickListener;
import jp.co.renrinia.fx.wpclientlib.manager.WpclManager;
import jp.co.renrinia.rclib.io.FixByteArrayOutputStream;
import jp.co.renrinia.rclib.uforex.BasicAccountModule;
import jp.co.renrinia.zodiacore.ZLogOut;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetter;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetterListener;
import jp.co.renrinia.zodiacore.cmdpost.CommandPost;
import jp.co.renrinia.zodiacore.cmdpost.CommandTemplate;
import jp.co.renrinia.zodiacore.cmdpost.CommandTemplateT;

public class BasicRCClient implements CommandLetterListener {
	/** コマンドをPostするためのCommandLetter */
	public static final CommandTemplate Logined = new CommandTemplate("RCEvent.Logined");
	/** コマンドをPostするためのCommandLetter */
	public static final CommandTemplate Disconnected = new CommandTemplate("Rc.Disconnected");
	/** コマンドをPostするためのCommandLetter */
	public static final CommandTemplateT<Exception> Shutdowned = new CommandTemplateT<Exception>("Rc.Shutdowned");
	/** コマンドをPostするためのCommandLetter */
	public static final CommandTemplate ReconnectStarted = new CommandTemplate("RCEvent.ReconnectStarted");
	/** コマンドをPostするためのCommandLetter */
	public static final CommandTemplate Reconnected = new CommandTemplate("RCEvent.Reconnected");

	/** コマンドをPostするためのCommandLetter */
	public static final CommandTemplate NichijiStart = new CommandTemplate("Rc.NichijiStart");
	/** 日次処理終了時に発行するCommandLetter */
	public static final CommandTemplate NichijiEnd = new CommandTemplate("Rc.NichijiEnd");
	/** コマンドをPostするためのCommandLetter */
	public static final CommandTemplate FailOverd = new CommandTemplate("Rc.FailOverd");
	/** WpClientLib Manager **/
	private WpclManager wpclMan = null;

	/** 外部へイベントを伝えるためのコマンドPost */
	private CommandPost outPost;
	/** ログイン用ID */
	private String loginID;
	/** RC接続先のアドレス */
	protected String wpAddr;
	/**
	 * System ID passed to WpclManager.login; setSystemID limits it to 32 characters.
	 */
	protected String systemID;

    /** データ送信用ストリーム */
	protected final FixByteArrayOutputStream sendBuffer = new FixByteArrayOutputStream(128);
	/**
	 * Login timeout in milliseconds handed to WpclManager.login; setTimeOut replaces it.
	 */
	protected int timeout = 30000; //30秒
	protected ZLogOut log;
	/**
	 * Modules kept in the order they were added; start and dispose walk them in that order.
	 */
	private final LinkedList<RCCommandModule> modules = new LinkedList<RCCommandModule>();
	/** アカウントモジュールです。エントリ関連コマンド送信系はこのクラスに移管してもいいかも */
	private BasicAccountModule accountModule = null;

	/**
	 * Receive counters exposed through getReceiveDataSize and getLastReceiveTime;
	 * RCPerformanceWindow polls the first once a second to derive rates.
	 */
	long rcvDataLength = 0L;
	long lastRcvSystemTime = 0L;
	
	/** reutersニュースのサブジェクトマネージャ */
	private ReutersNewsSubjectManager reutersNewsSubjectManager = null;
	/** reutersニュースのテキストマネージャ */
	private ReutersNewsTextManager reutersNewsTextManager = null;

	public WpclManager getWpclManager(){
		return wpclMan;
	}
	public void setLogOut(ZLogOut log) {
		this.log = log;
	}
	public void setTimeOut(int millis) throws SocketException {
		this.timeout = millis;
	}
	/**
	 * コマンドモジュールを追加します。
	 * RCCommandModuleを継承した任意のモジュール
	 * コマンド処理インタフェース
	 */
	public void addCommandModule(RCCommandModule module) {
		modules.add(module);
		module.initialize(this);
        // Only the most recently added BasicAccountModule is kept, and start registers that one as
        // the WpclManager client listener.
        if (module instanceof BasicAccountModule) {
            accountModule = (BasicAccountModule)module;
        }
	}
	public void removeCommandModule(RCCommandModule module) {
		modules.remove(module);
	}
	/**
	 * イベント発生時に通知先となるPostを設定します。
	 */
	public void setCommandPostForEvent(CommandPost post) {
		this.outPost = post;
	}
	public void start() {
		for (RCCommandModule i : modules)
			i.start();

		// A fresh WpclManager is built on each start with whatever logger is set at that moment,
		// so setLogOut has to be called before start for the manager to log.
		wpclMan = new WpclManager(log);

		wpclMan.addClientListener(accountModule);
		wpclMan.addSystemListener(new IWpclListener(){
			@Override
			public void insert(IWpclData data) {

				// Message IDs map to events: 12-00, 17-00 and 18-00 each post Shutdowned with a
				// ServerDisconnectException, 15-00 posts NichijiEnd and 16-00 posts NichijiStart;
				// any other ID is only logged.
				if (data.getMsgid().equals("12-00")) {
					if (log!=null)log.log("RCClient: cmd=12 接続切断指示");
					postEventToOut( Shutdowned.create(new ServerDisconnectException()) );
				}
				else if (data.getMsgid().equals("15-00")) {
					if (log!=null)log.log("RCClient: cmd=15 日次処理終了");
					postEventToOut( NichijiEnd.create() );
				}
				else if (data.getMsgid().equals("16-00")) {
					if (log!=null)log.log("RCClient: cmd=16 日次処理開始");
					postEventToOut( NichijiStart.create() );
				}
				else if (data.getMsgid().equals("17-00")) {
					if (log!=null)log.log("RCClient: cmd=17 市場データ再取得指示");
					postEventToOut( Shutdowned.create(new ServerDisconnectException()));
				}
				else if (data.getMsgid().equals("18-00")) {
					if (log!=null)log.log("RCClient: cmd=18 通信エラー検知("+data.getDetailMessage()+")");
					postEventToOut( Shutdowned.create(new ServerDisconnectException()) );

				} else {
					if (log!=null)log.log("未実装コマンド: cmd="+data.getMsgid());
				}
			}
		});

		wpclMan.addTickListener(new IWpclTickListener(){
			@Override
			public void insert(TickRecordData data) {
			}
		});
		// ReutersNewsListenerのセット
		wpclMan.setReutersNewsListener(reutersNewsSubjectManager, reutersNewsTextManager);
	}

	public void dispose() {
		for (RCCommandModule i : modules)
			i.dispose();
		// Clearing wpclMan turns later doLogout calls into no-ops and lets a second dispose skip
		// the manager.
		if (wpclMan!=null){
			wpclMan.dispose();
			wpclMan = null;
		}

		if(log!=null)log.log("RCClient: disposed");
	}

	/**
	 * 接続先のアドレスを設定します。
	 * @param wpAddr 接続先のアドレス
	 */
	public void setWpAddr(String wpAddr){
		this.wpAddr = wpAddr;
	}
	public String getWpAddr(){return wpAddr;}
	/**
	 * システムIDを設定します。
	 * @param systemID システムID(32文字以内)
	 */
	public void setSystemID(String systemID){
		// A null systemID throws NullPointerException here; a value over 32 characters throws and
		// leaves the previous ID in place.
		if (systemID.length() > 32) throw new RuntimeException("長すぎ");
		this.systemID = systemID;
	}
	public String getSystemID(){return systemID;}
	/**
	 * 接続に用いるIDを設定します。
	 * @param loginID 接続に用いるID
	 */
	public void setLoginID(String loginID){
		this.loginID = loginID;
	}
	public String getLoginID() {
		return loginID;
	}	
	/**
	 * 接続処理を実行します。
	 * @throws RCResult.NGException 接続不許可の時にスローされます。
	 */
	public void doLogin(long timeout) throws RCResult.NGException, IOException {
		// Login is attempted only when the manager is not already logged in. A positive result
		// code becomes an NGException carrying that code, and zero or below returns normally.
		if (!wpclMan.isLogin()){//ログイン状態でない場合
			// wpAddr must have been set with setWpAddr, since toString is called on it.
			int result = wpclMan.login(systemID, loginID, this.timeout, wpAddr.toString());
			if (result > 0) 
				throw new RCResult.NGException(result,"接続不許可" + Integer.toString(result));
		}else{
			if(log != null)log.trace("doLogin:既にログインしています");
		}
	}
	
	public void postEventToOut(CommandLetter letter){
		// Letters are dropped silently while no post is set.
		if (outPost != null) outPost.post(letter);
	}
	/**
	 * ログアウトを行う。
	 */
	public void doLogout(long timeout) {

		// Logout runs only after start and while logged in; an IOException is logged rather than
		// rethrown.
		if(wpclMan!=null && wpclMan.isLogin()){
			try {
				wpclMan.logout();
				if (log != null) log.log("RCClient: logout");
			}
			catch (IOException e) {
				if (log != null) log.err("RCClient: logout:"+e.toString());
			}
		}
	}

	@Deprecated
	public void doSendCommand(byte[] command) {
		// Sends nothing; it delegates with refID 0, so at most a trace line is written.
		doSendCommand(0, command);
	}

	@Deprecated
	public void doSendCommand(long refID, byte[] command) {
		if (log != null) {
			// 先頭2バイトをリトルエンディアンのコマンドIDとして扱う
			int cmdID = ((0xff & command[1]) << 8) + (0xff & command[0]);
			log.trace("CommandPostOffice#post() called! cmd="+cmdID+", number="+refID+", data="+byte2hexString(command));
		}
	}

	/**
	 * 受信バイト数を取得します。
	 * @return バイト数
	 */
	public long getReceiveDataSize(){
		return rcvDataLength;
	}
	/**
	 * 最後にデータを受信したシステム時間を取得します。
	 * @return ミリ秒
	 */
	public long getLastReceiveTime(){
		return lastRcvSystemTime;
	}

	@Override
	@Deprecated
	public void commandLetterReceived(CommandLetter letter) {
		// Only traces the letter; nothing is dispatched to the modules.
		if(log != null)log.trace("CommandLetterListener#commandLetterReceived() called! letter="+letter.toString());
	}

	@Deprecated
	protected void commandReceived(int key, long refID, RCCmdHeader header, RCCmdInputStream in) throws IOException {
		if(log != null)log.trace("BasicRCClient#commandReceived() called! denbunID="+key+", number="+refID+"cmd="+header.cmdID);
	}

	protected void err(Object msg) { if (log != null) log.err(msg); }

	/**
	 * Builds space-separated uppercase hex pairs, e.g. {0x0A, (byte)0xFF} gives "0A FF"; a space
	 * is added before every byte and substring(1) drops the first one.
	 */
	private String byte2hexString(byte[] bins) {
		String str = "";
		StringBuilder buf = new StringBuilder(bins.length*3);
		final String hex[] = {"0","1","2","3","4","5","6","7","8","9","A","B","C","D","E","F",};

		for (int i=0; i<bins.length; ++i) {
			buf.append(" ");
			try {
				// Bytes sign-extend to int, so masking with 0xf after the shift keeps each index
				// within 0 to 15 even for negative bytes.
				buf.append(hex[(bins[i] >>>4)&0xf]);
				buf.append(hex[bins[i]&0xf]);

			}
			catch (Exception e) {
				buf.append("*"+bins[i]+"*");
			}
		}
		str = buf.substring(1).toString();
		return str;
	}

	/**
	 * reutersNewsのSubjectManagerをセットします。
	 * @param manager サブジェクトマネージャ
	 */
	public void setReutersNewsSubjectManager(ReutersNewsSubjectManager manager) {
		// Only takes effect if it is called before start, which hands both managers to WpclManager
		// once.
		this.reutersNewsSubjectManager = manager;
	}

	/**
	 * reutersNewsのTextManagerをセットします。
	 * @param manager テキストマネージャ
	 */
	public void setReutersNewsTextManager(ReutersNewsTextManager manager) {
		this.reutersNewsTextManager = manager;
	}
}
