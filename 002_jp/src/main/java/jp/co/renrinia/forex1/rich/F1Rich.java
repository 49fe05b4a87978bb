/*
 * Boots and runs the trading rich client. start() fixes the locale and time zone, opens a log in a
 * per-user work folder and reads request parameters and a bundled manifest. On Windows, when
 * launched as the exe, it copies the registry proxy settings into Java system properties. It then
 * sets Swing fonts, loads the root config, login context and saved user settings, and posts an
 * openLogin letter to its CommandPostOffice. After that every lifecycle step is a letter handled
 * in commandLetterReceived: login, restart, auto-login, logout, exception and quit. Each handler
 * rebuilds or tears down the shared richmain, richSession and loginFrame, and copies one of three
 * property snapshots (default, return point, init).
 */
package jp.co.renrinia.forex1.rich;

import java.awt.Font;
import java.beans.XMLDecoder;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.AccessControlException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.zip.ZipEntry;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import jp.co.renrinia.forex1.basic.ConfigLoader;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.dialog.RyotateSelectDialog;
import jp.co.renrinia.forex1.rich.dialog.YesNoDialog;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.webcom.BrowserService;
import jp.co.renrinia.forex1.rich.webcom.DaikoLoginContext;
import jp.co.renrinia.forex1.rich.webcom.DefaultLoginContext;
import jp.co.renrinia.forex1.rich.webcom.WebComLoginContext;
import jp.co.renrinia.forex1.rich.webcom.WebComSession;
import jp.co.renrinia.sound.WaveSoundEngine;
import jp.co.renrinia.zafc.core.ViewWindow;
import jp.co.renrinia.zodiacore.ZFileLogOut;
import jp.co.renrinia.zodiacore.ZLogOut;
import jp.co.renrinia.zodiacore.ZLogOutFactory;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetter;
import jp.co.renrinia.zodiacore.cmdpost.CommandLetterListener;
import jp.co.renrinia.zodiacore.cmdpost.CommandPost;
import jp.co.renrinia.zodiacore.cmdpost.CommandPostOffice;
import jp.co.renrinia.zodiacore.cmdpost.CommandTemplate;
import jp.co.renrinia.zodiacore.cmdpost.CommandTemplateT;
import jp.co.renrinia.zodiacore.debug.ZLogWindow;
import jp.co.renrinia.zodiacore.fzd.FZDInputStream;
import jp.co.renrinia.zodiacore.fzd.FZDOutputStream;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;

/**
 * Subclasses only have to supply createRichMain, and may override createLoginFrame. The instance
 * registers itself as a listener of its own post office in start, so the letters it posts come
 * back through commandLetterReceived.
 */
public abstract class F1Rich implements CommandLetterListener {
	// ----- 起動コマンド -----
	public static final CommandTemplate end = new CommandTemplate("App.end");

	/**
	 * Carries an Exception. The handler rebuilds the app from richmain's current properties, or
	 * escalates to DispatcherException (fatal) when there is no richmain yet.
	 */
	private static final CommandTemplateT<Exception> exception = new CommandTemplateT<Exception>(
			"Exception");
	/**
	 * Carries the properties to restart with. The handler copies them, calls stopApp and posts
	 * openLogin, so the login screen comes back.
	 */
	private static final CommandTemplateT<ZPropertyDatabase> appRestart = new CommandTemplateT<ZPropertyDatabase>(
			"App.restart");

	/**
	 * Like appRestart, but the handler rebuilds richmain and the login frame and then presses the
	 * login button programmatically.
	 */
	public static final CommandTemplateT<ZPropertyDatabase> appRestartAutoLogin = new CommandTemplateT<ZPropertyDatabase>(
			"App.appRestartAutoLogin");

	/**
	 * Posted by start and by the appRestart handler; its handler creates the app and opens the
	 * login frame.
	 */
	private static final CommandTemplateT<ZPropertyDatabase> openLogin = new CommandTemplateT<ZPropertyDatabase>(
			"App.OpenLogin");

	/**
	 * Its bytes are the key given to the FZD streams for the settings file. Writing and reading
	 * must use the same value.
	 */
	private final String FZDKEY;
	/**
	 * Used as the zip entry name when the settings file is written and when it is read, so both
	 * sides have to agree.
	 */
	private final String DATA_FORMAT_VER;

	/**
	 * Ends with a separator, so file names such as "log.txt" can be appended directly.
	 */
	protected final String workFolderPath;
	protected final File logFile;

	/**
	 * Set in start from the LoginSaveFileName property (default "login.fzd"). It is written again
	 * on each successful login when the context is a DefaultLoginContext.
	 */
	private File loginFile;

	/**
	 * Copy of the root config plus start's temporary properties, taken before user settings are
	 * loaded. It is the fallback when loading fails, the target of InitSetting, and the properties
	 * given to each F1RichSession.
	 */
	private ZPropertyDatabase defaultPropertyDB;
	/**
	 * Properties that LOGOUT_WITHOUT_SAVE and LOGOUT_DLG_SETTING_DATA_SAVE restart with. Refreshed
	 * after each successful save.
	 */
	protected ZPropertyDatabase returnPointPropertyDB;
	/**
	 * Baseline handed to writeLogoutProperty when logout settings are saved.
	 */
	protected ZPropertyDatabase initPropertyDB;

	/**
	 * ログ
	 */
	private ZLogOut log;
	/**
	 * 設定情報
	 */
	private ConfigLoader configLoader;
	/**
	 * テスト用ID
	 */
	private String testID;
	/**
	 * テスト用PW
	 */
	private String testPW;

	/**
	 * WPサーバ設定
	 */
	private String wpAddr;
	/**
	 * Filled only from the wpsysid parameter and published as WP.systemID.
	 */
	private String wpSysID;

	/**
	 * Also handed out by RichLogFactory for the log name "monitor".
	 */
	protected MonitorScreen monitor;

	/**
	 * Created in start; every lifecycle letter passes through it.
	 */
	private CommandPostOffice postOffice;

	/**
	 * Taken from the PCD/CCD/DPCD/DCCD parameters. When both CCD and PCD are present, start builds
	 * a DaikoLoginContext instead of the default one.
	 */
	private String daikoPCD;
	private String daikoCCD;
	private String daikoDPCD;
	private String daikoDCCD;

	/**
	 * Replaced by createApp and by the auto-login restart, and set to null by stopApp.
	 */
	private F1RichMain richmain;
	protected F1RichSession richSession;
	/**
	 * Recreated on every openLogin and appRestartAutoLogin letter.
	 */
	private LoginFrame loginFrame;

	/**
	 * Only ever set to true, so the manual-invalidity warning is shown at most once per process.
	 */
	private boolean isManualConfirmDialogOpened = false;

	/**
	 * Either a DaikoLoginContext or a DefaultLoginContext, chosen in start. Handlers check for
	 * DefaultLoginContext before saving the login file or changing re-login status.
	 */
	protected WebComLoginContext loginContext = null;

	/**
	 * workFolderPath plus the SaveFileName property. Used by every save and by the load.
	 */
	private String saveCanonicalFile;
	/**
	 * Gates trace output, per-name log windows, the .xml copies written beside saved settings, and
	 * stack-trace printing.
	 */
	protected boolean isDebug;
	/**
	 * テスト環境フラグ
	 */
	private boolean isTestPhase;

	/**
	 * Starts from the errorcode parameter and may be overwritten by the update thread in start.
	 * createLoginFrame reads whatever value it holds at that moment.
	 */
	private String exeErrorCode;
	/**
	 * 両建設定ダイアログ非表示フラグ
	 */
	private boolean hideRyotateSettingDlgFlg = false;
	/**
	 * 両建設定ダイアログ「次回以降は表示しない」チェックフラグ
	 */
	private boolean hiddenCheck;

	/**
	 * Flag value read by the last checkRyotateCautionMessage. The exception handler writes it back
	 * when the dialog was not hidden.
	 */
	private boolean shokiHiddenCheck;

	/**
	 * プロセスを開始したOSの名称
	 */
	private final String osname = System.getProperty("os.name").toLowerCase();

	/**
	 * コンストラクタ
	 * 
	 * @param folderName
	 * @param fzdKey
	 * @param dataFormatVer
	 */
	public F1Rich(String folderName, String fzdKey, String dataFormatVer) {
		// The key and format version are fixed for the lifetime of the instance and used by all
		// save and load methods.
		FZDKEY = fzdKey;
		DATA_FORMAT_VER = dataFormatVer;

		// The work folder sits under the user's home directory and is created when missing.
		File path = new File(System.getProperty("user.home") + File.separator
				+ folderName);
		if (!path.exists()) {
			path.mkdirs();
		}
		workFolderPath = path.getAbsolutePath() + java.io.File.separator;
		if (log != null) {
			log.log("workdir : " + workFolderPath);
		}
		// The file is only created and opened later, in start.
		logFile = new File(workFolderPath + "log.txt");
	}

	/**
	 * F1本体クラスを開始する
	 * 
	 * @param configLoader
	 *            ・・・コンフィグローダ
	 * @param isDebug
	 *            ・・・デバッグの有無
	 * @param paramMap
	 *            ・・・リクエストパラメータ
	 */
	public void start(ConfigLoader configLoader, boolean isDebug,
			Map<String, String> paramMap) {
		// Assigned first, because the trace override of the file log reads it.
		this.isDebug = isDebug;
		exeErrorCode = paramMap.get("errorcode");
		this.configLoader = configLoader;
		// OS固定
		{
			// Applies to the whole JVM, so all later date and time handling uses the Japanese
			// locale and time zone.
			Locale.setDefault(Locale.JAPAN);
			TimeZone.setDefault(TimeZone.getTimeZone("Japan"));
		}

		// 眠り続けるデーモンスレッド
		Thread gc4Mac = new Thread() {
			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(Integer.MAX_VALUE);
					} catch (InterruptedException e) {
					}
				}
			}
		};
		gc4Mac.setDaemon(true);
		gc4Mac.start();

		// File logger whose trace output is dropped unless isDebug; log and err always pass
		// through.
		ZFileLogOut flog = new ZFileLogOut() {

			@Override
			public void trace(Object data) {
				if (F1Rich.this.isDebug) {
					super.trace(data);
				}
			}

		};

		// createNewFile does nothing when the file already exists. If opening fails, only a stack
		// trace is printed and the logger is still assigned below.
		try {
			logFile.createNewFile();
			flog.open(logFile);
		}// 1回目はファイルはないが初期化を行うためとりあえずおいておく
		catch (Exception e) {
			e.printStackTrace();
		}
		log = flog;

		configLoader.setLogOut(log);
		log.log("java   : " + System.getProperty("java.version") + " ("
				+ System.getProperty("java.vendor") + ")");
		log.log("os     : " + System.getProperty("os.name") + " ("
				+ System.getProperty("os.version") + ")");
		log.log("rundir : " + System.getProperty("user.dir"));
		if (exeErrorCode != null)
			log.log("errorCode : " + exeErrorCode);

		// ---------------------------------------------------------
		// 代行ログイン関連
		daikoPCD = paramMap.get("PCD");
		// Any of these may be null when the parameter is absent.
		daikoCCD = paramMap.get("CCD");
		daikoDPCD = paramMap.get("DPCD");
		daikoDCCD = paramMap.get("DCCD");

		// ---------------------------------------------------------
		// ログインフレームに渡す
		String id = paramMap.get("id");
		// id and pw are stored only when given; they are later published as Login.ID and Login.PW.
		if (id != null) {
			this.testID = id;
		}
		String pw = paramMap.get("pw");
		if (pw != null) {
			this.testPW = pw;
		}
		// WPサーバ設定
		String wp_addr = paramMap.get("wpaddr");
		if (wp_addr != null) {
			this.wpAddr = wp_addr;
		}
		String wp_sysid = paramMap.get("wpsysid");
		if (wp_sysid != null) {
			this.wpSysID = wp_sysid;
		}
		// ---------------------------------------------------------
		// アプリケーション情報
		String appCode = "";
		String appVersion = "";
		String jreVer = "";
		String useApp = "";
		String buildNo = "";

		// アプリケーションコード
		String apcode = paramMap.get("apcode");
		if (apcode != null) {
			appCode = apcode;
		}
		// アプリケーションバージョン
		String apver = paramMap.get("apver");
		if (apver != null) {
			appVersion = apver;
		}
		// アプリケーション名（"Exe"またはnull）
		String useAppFlg = paramMap.get("useApp");
		if (useAppFlg != null) {
			useApp = useAppFlg;
		}

		// ---------------------------------------------------------
		// リッチクライアントマニフェスト読み込み

		try {
			// Any failure, such as a missing resource or an OS name shorter than three characters,
			// is ignored and the parameter values stay. A key missing from the manifest yields
			// null, because Properties.getProperty returns null.
			Class<? extends F1Rich> richClass = getClass();
			URL manifest = richClass.getResource("richmanifest.properties");
			Properties manifestProperties = new Properties();
			manifestProperties.load(manifest.openStream());

			appCode = manifestProperties.getProperty("APP_CODE");
			appVersion = manifestProperties.getProperty("APP_VERSION");
			buildNo = manifestProperties.getProperty("BUILD_NUMBER");
			// The first three letters of the OS name pick the key: "mac os x" reads
			// JRE_VERSION_MAC, and any other OS reads JRE_VERSION_WIN.
			jreVer = "mac".equals(osname.substring(0, 3)) ?
					((String) manifestProperties.getProperty("JRE_VERSION_MAC")) :
						((String) manifestProperties.getProperty("JRE_VERSION_WIN"));
		} catch (Exception e) {
			// IGNORE
		}

		// ---------------------------------------------------------
		log.log("Rich version:" + appVersion);
		log.log("Rich build:" + buildNo);
		// ------------------------------------------------------------------
		// exeの場合プロキシ情報を取得してJavaのプロキシ設定ファイルへセット
		if (osname.startsWith("windows")
				&& ("Exe".equals(useAppFlg))) {

			BufferedReader regEffectiveValue = null;
			BufferedReader regHostValue = null;
			BufferedReader regNonProxyHostValue = null;

			try {
				// レジストリからのプロキシ有効化/無効化のキーの値を取得
				Process rE = Runtime.getRuntime().exec(
						new String[] {
								"cmd.exe",
								"/c",
								"reg query \"HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\" /v ProxyEnable" });
				regEffectiveValue = new BufferedReader(new InputStreamReader(
						rE.getInputStream()));
				String regEL;
				while ((regEL = regEffectiveValue.readLine()) != null) {
					// Only when the output line shows ProxyEnable set to 0x1 are the server and
					// override values queried.
					if (regEL.contains("ProxyEnable") && regEL.contains("0x1")) {
						// レジストリからのプロキシホスト/ポートのキーの値を取得
						Process rH = Runtime.getRuntime().exec(
								new String[] {
										"cmd.exe",
										"/c",
										"reg query \"HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\" /v ProxyServer" });
						regHostValue = new BufferedReader(
								new InputStreamReader(rH.getInputStream()));
						String regHL;
						String proxyHost = "";
						String proxyPort = "";
						while ((regHL = regHostValue.readLine()) != null) {
							if (regHL.contains("ProxyServer")) {
								// Splits on horizontal whitespace and takes the last token as the
								// value. For example, "ProxyServer REG_SZ host1:8080" gives host
								// "host1" and port "8080". A per-protocol value such as
								// "http=a:1;https=b:2" splits into three parts and is skipped.
								String[] proxyHostS = regHL.split("\\h");
								String[] proxyHostD = proxyHostS[proxyHostS.length - 1]
										.replace("http://", "").split(":", -1);
								if (proxyHostD.length == 2) {
									proxyHost = proxyHostD[0];
									proxyPort = proxyHostD[1];
									break;
								}
							}
						}
						// プロキシホスト/ポートをJavaのプロキシ設定ファイルにセット
						if (!proxyHost.isEmpty()) {
							System.setProperty("http.proxyHost", proxyHost);
							System.setProperty("https.proxyHost", proxyHost);
						}
						if (!proxyPort.isEmpty()) {
							System.setProperty("http.proxyPort", proxyPort);
							System.setProperty("https.proxyPort", proxyPort);
						}
						// レジストリからのプロキシ除外ホストのキーの値を取得
						Process rNPH = Runtime.getRuntime().exec(
								new String[] {
										"cmd.exe",
										"/c",
										"reg query \"HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\" /v ProxyOverride" });
						regNonProxyHostValue = new BufferedReader(
								new InputStreamReader(rNPH.getInputStream()));
						String regNPHL;
						String proxyOverride = "";
						while ((regNPHL = regNonProxyHostValue.readLine()) != null) {
							if (regNPHL.contains("ProxyOverride")) {
								String[] proxy = regNPHL.split("\\h");
								proxyOverride = proxy[proxy.length - 1]
										.replace(";", "|")
										.replace("<local>", "localhost|127.0.0.1");
								break;
							}
						}
						// プロキシ除外ホストをJavaのプロキシ設定ファイルにセット
						if (!proxyOverride.isEmpty()) {
							System.setProperty("http.nonProxyHosts",
									proxyOverride);
							System.setProperty("https.nonProxyHosts",
									proxyOverride);
						}
						// Leaves the outer read loop once the enabled proxy has been handled.
						break;
					}
				}
			} catch (IOException ioe) {
				log.log("プロキシ設定に失敗しました。");
			} finally {
				// Each reader is closed in its own try, so one close failure does not stop the
				// others.
				try {
					if (regEffectiveValue != null) {
						regEffectiveValue.close();
					}
				} catch (IOException e) {
				}
				try {
					if (regHostValue != null) {
						regHostValue.close();
					}
				} catch (IOException e) {
				}
				try {
					if (regNonProxyHostValue != null) {
						regNonProxyHostValue.close();
					}
				} catch (IOException e) {
				}
			}
		}

		// ---------------------------------------------------------

		log.log("uribase : " + paramMap.get("uribase"));
		log.log("wpaddr : " + paramMap.get("wpaddr"));

		// フォントの設定
		try {
			// system LookAndFeel
			for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager
					.getInstalledLookAndFeels()) {
				// Switches to the installed look and feel named "Windows", compared
				// case-insensitively. Where none exists the default stays and errors are ignored.
				if ("windows".equals(info.getName().toLowerCase())) {
					javax.swing.UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (Exception e) {
			// IGNORE
		}

		// HiDPI無効化
		System.setProperty("prism.allowhidpi", "false");

		// Base font is the JLabel default at 12pt plain, and one point smaller on macOS. It
		// replaces every UIManager default whose value is a FontUIResource.
		Font font = new JLabel().getFont().deriveFont(Font.PLAIN, 12.0f);
		if (osname.startsWith("mac")) {
			font = font.deriveFont(Font.PLAIN, font.getSize2D() - 1.0f);
		}
		Enumeration<Object> keys = UIManager.getDefaults().keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			Object value = UIManager.get(key);
			if (value instanceof FontUIResource) {
				UIManager.put(key, font);
			}
		}

		// ---------------------------------------------------------
		postOffice = new CommandPostOffice();
		postOffice.addCommandLetterListener(this);
		postOffice.startDelivery();

		// Filled by loadRootConfig, then extended with temporary properties derived from
		// parameters and the manifest.
		ZPropertyDatabase db = new ZPropertyDatabase();
		monitor = new MonitorScreen();

		monitor.log("リソース読み込み中…");

		try {
			configLoader.loadRootConfig(db);

			// 音の読み込み
			WaveSoundEngine.getInstance().load("Alert.Sound",(URL) db.getProperty("Alert.Sound"));

			WaveSoundEngine.getInstance().load("Contract.Sound",(URL) db.getProperty("Contract.Sound"));

			WaveSoundEngine.getInstance().load("Vola_Alert1.Sound",(URL) db.getProperty("Vola_Alert1.Sound"));
			WaveSoundEngine.getInstance().load("Vola_Alert2.Sound",(URL) db.getProperty("Vola_Alert2.Sound"));
			WaveSoundEngine.getInstance().load("Vola_Alert3.Sound",(URL) db.getProperty("Vola_Alert3.Sound"));
			WaveSoundEngine.getInstance().load("Vola_Alert4.Sound",(URL) db.getProperty("Vola_Alert4.Sound"));
			WaveSoundEngine.getInstance().load("Vola_Alert5.Sound",(URL) db.getProperty("Vola_Alert5.Sound"));

			// ログイン情報の作成
			String colorSetCode = db.getProperty("ColorSet.Code.default", "").toString();
			String companyCode = db.getProperty("Company.Code", "").toString();
			// Proxy-login mode needs both CCD and PCD. The title shows DPCD when present,
			// otherwise PCD.
			if (daikoCCD != null && daikoPCD != null) {
				log.log("代行モード:" + daikoCCD + " " + daikoPCD);
				loginContext = new DaikoLoginContext(daikoCCD, daikoPCD
						, companyCode, appCode, appVersion);

				db.putTemporaryProperty("Daiko.Title", " [代行ログイン by "
						+ (daikoDPCD != null ? daikoDPCD : daikoPCD) + "]");
				db.putTemporaryProperty("Daiko.DCCD", daikoDCCD);
			} else {

				// Starts with empty credentials; loadFile fills in saved ones. A missing file is
				// only logged, and other load errors are logged as errors.
				DefaultLoginContext context = new DefaultLoginContext("", "", companyCode, colorSetCode,
						appCode, appVersion, useApp);
				// The login file is computed only when it has not been set yet.
				if (loginFile == null) {
					String saveFileName = (String) db.getProperty(
							"LoginSaveFileName", "login.fzd");
					loginFile = new File(workFolderPath + saveFileName);
				}
				try {
					context.loadFile(loginFile, "LoginInfo");
					log.log("LoginInfo loaded : " + loginFile);
				} catch (FileNotFoundException fnfe) {
					log.log("LoginInfo not found : " + loginFile);
				} catch (Exception e) {
					log.err("ログイン情報の読み込みに失敗しました:" + e.toString());
				}

				loginContext = context;
			}

			// WPサーバ設定
			if (wpAddr != null) {
				db.putTemporaryProperty("WP.server", wpAddr);
			}
			if (wpSysID != null) {
				db.putTemporaryProperty("WP.systemID", wpSysID);
			}

			// バージョン情報を設定
			db.putTemporaryProperty("App.version", appVersion);
			db.putTemporaryProperty("Build.number", buildNo);

			db.putTemporaryProperty("URI.base", configLoader.getURICodeBase().toString());

			// ログイン情報が登録されていた場合はフレームの値をセットする
			if (this.testID != null) {
				db.putTemporaryProperty("Login.ID", this.testID);
			}
			if (this.testPW != null) {
				db.putTemporaryProperty("Login.PW", this.testPW);
			}

			// OS別設定
			if (osname.startsWith("mac")) {
				db.putTemporaryProperty("OS.key", ".Mac");
			}

			// useApp is published only when the parameter was given.
			if (!useApp.isEmpty()) {
				db.putTemporaryProperty("useApp", useApp);
			}

			// 初回ログイン時に表示するHTMLページを指定
			db.putTemporaryProperty("URL.LoginHTML", configLoader
					.getResource("loginsupport.html"));

			// 自動保存設定
			String fileName = (String) db.getProperty("SaveFileName", "");
			saveCanonicalFile = workFolderPath + fileName;

			if (log != null) {
				log.log("保存ファイル : " + saveCanonicalFile);
			}

			// モニタの設定
			if (!monitor.hasFactory()) {
				monitor.setCompoFactory(F1RichSession.createCompoFactory(db, null));
			}

			// デフォルト設定を取得
			defaultPropertyDB = new ZPropertyDatabase(db);
			// XMLDecoderで設定を読み込み
			boolean isLoaded = loadUserSetting(db);
			// A failed load may leave db partly filled, so it is replaced by a fresh copy of the
			// defaults.
			if (!isLoaded) {
				db = new ZPropertyDatabase(defaultPropertyDB);
			}
			// 戻り地点のデフォルトの設定を保持する
			returnPointPropertyDB = new ZPropertyDatabase(db);
			initPropertyDB = new ZPropertyDatabase(db);

			// ログイン画面を開く
			postOffice.post(openLogin.create(new ZPropertyDatabase(db)));

			// ---------------------------------------------------------
			final String jreVersion = jreVer;

			// リソースフォルダ内の古いファイルの削除（macは全て、WINは現行バージョン以外のjreフォルダ）
			new Thread(new Runnable() {
				public void run() {
					// テスト環境リソース切り替え
					String resourceFolderPath;
					if (osname.startsWith("windows")) {
						boolean isDemo = Boolean.valueOf(defaultPropertyDB
								.getProperty("System.Demo", "false").toString());
						resourceFolderPath = isDemo? "./resource_demo": "./resource";
					} else {
						resourceFolderPath = "./resource";
					}

					File resourceFolder = new File(resourceFolderPath);
					if (resourceFolder.exists()) {
						if ("mac".equals(osname.substring(0, 3))) {
							delete(resourceFolder);
						} else {
							// WINの場合
							File[] files = resourceFolder.listFiles();

							for (int i = 0; i < files.length; i++) {
								String name = files[i].getName();

								// 5回くらい試して見る
								for (int j = 0; j < 5; j++) {
									if (files[i].isDirectory() && name.startsWith("jre") && !jreVersion.equals(name)) {
										delete(new File(resourceFolderPath + "/" + name));
									}
								}
							}
						}
					}
				}
			}).start();

			// スクリーンスタートの更新
			final String uribase = paramMap.get("uribase");
			// Background update. If ./ScreenStart holds a file matching one of the three names
			// below, it is copied into the working folder and the source is deleted. When several
			// match, the last one listed wins.
			new Thread(new Runnable() {
				public void run() {
					// Empty paths do not exist as files, so the copy loop does nothing when no
					// candidate was found.
					File outerFile = new File("");
					File innerFile = new File("");

					// テスト環境自動更新切り替え
					boolean isDemo = uribase.contains("demo");

					File folder = new File("./ScreenStart/");
					if (folder.exists()) {
						for (File file : folder.listFiles()) {
							if (file.isFile()) {
								String name = file.getName();
								if (name.endsWith("Nextneo.exe") || name.endsWith("NextneoDemo.exe")
										|| "versionCheck_mac.jar".equals(name)) {
									outerFile = new File("./ScreenStart/" + name);
									innerFile = new File("./" + name);
								}
							}
						}
					}
					// 最大5回試行する
					for (int i = 0; i < 5; i++) {
						if (outerFile.exists() && outerFile.isFile()) {
							try {
								FileInputStream in = new FileInputStream(outerFile);
								BufferedOutputStream out = new BufferedOutputStream(
										new FileOutputStream(innerFile));

								byte[] b = new byte[1024];
								int numRead;

								while ((numRead = in.read(b)) != -1) {
									out.write(b, 0, numRead);
								}

								out.close();
								in.close();

								delete(outerFile);

							} catch (FileNotFoundException fne) {
								exeErrorCode = isDemo ? "CheckExeUpErrorDemo" : "CheckExeUpError";

							} catch (IOException ioe) {
								exeErrorCode = isDemo ? "CheckExeUpErrorDemo" : "CheckExeUpError";
							}
						}
					}
				}
			}).start();

		} catch (Exception e) {
			postOffice.post(exception.create(e));
		}

		// テスト環境の判定 trueの場合テスト環境
		String serverFlg = paramMap.get("banner");
		// A missing banner parameter means false; any other value goes through
		// Boolean.parseBoolean.
		isTestPhase = serverFlg != null ? Boolean.parseBoolean(serverFlg) : false;

	}

	@Override
	public void commandLetterReceived(CommandLetter cl) {
		// Non-null only for the default context, so proxy-login sessions never have their re-login
		// status changed.
		DefaultLoginContext dc = null;
		if (loginContext instanceof DefaultLoginContext) {
			dc = (DefaultLoginContext) loginContext;
		}
		{
			if (log != null) {
				log.trace("LetterCommand:" + cl);
			}
		}

		// The checks below run in order for every letter. openLogin and logined return early;
		// other letters fall through and are finally forwarded to richmain.
		if (appRestart.matchCmd(cl)) {
			// Copied before stopApp, because the value may be the propertyDB of the richmain being
			// disposed.
			ZPropertyDatabase db = new ZPropertyDatabase(appRestart
					.getValue(cl));
			stopApp();
			monitor.log("app無事終了");
			log.log("F1Rich終了:" + ZTDateTime.getNowDateTimeFromLocalPC());
			postOffice.post(openLogin.create(db));
		}
		// Recovery path. The current properties are copied, the app is stopped and recreated, and
		// the login frame is pointed at the new session. The user returns to login with the
		// message when the frame is done; otherwise the error becomes fatal.
		if (exception.matchCmd(cl)) {
			if (richmain == null) {
				postOffice.post(CommandPostOffice.DispatcherException
						.create((Exception) cl.getValue()));
				return;
			}
			// Restores the flag value read by the last dialog check, so a "do not show again"
			// choice made during a login that then failed is not kept.
			if (hideRyotateSettingDlgFlg == false) {
				richmain.propertyDB.putSavableProperty(
						"Hidden.Ryotate.SelectMessage.Flag", shokiHiddenCheck);
			}
			final Exception e = (Exception) cl.getValue();
			monitor.log(e.getMessage());
			// Copied before stopApp, which sets richmain to null.
			ZPropertyDatabase db = new ZPropertyDatabase(richmain.propertyDB);
			stopApp();
			createApp(db);
			if (loginFrame != null) {
				loginFrame.setRichSession(richSession);
			}
			if (loginFrame != null && loginFrame.isDone()) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						loginFrame.moveLogin(e.getMessage());
					}
				});
			} else {
				postOffice.post(CommandPostOffice.DispatcherException.create(e));
			}
			if (isDebug) {
				e.printStackTrace();
			}
		}
		// Fatal path: stop everything, show the message and exit with status -1.
		if (CommandPostOffice.DispatcherException.matchCmd(cl)) {
			final Exception e = CommandPostOffice.DispatcherException.getValue(cl);
			stopApp();
			JOptionPane.showMessageDialog(null, "異常終了しました:"
					+ e.getMessage());
			if (isDebug) {
				e.printStackTrace();
			}
			exit(-1);
		}

		// Creates the app before the frame, because createLoginFrame reads richSession.
		// invokeAndWait blocks until the window is open.
		if (openLogin.matchCmd(cl)) {
			ZPropertyDatabase db = openLogin.getValue(cl);
			try {
				createApp(db);
				loginFrame = createLoginFrame();
				loginFrame.loadLoginHTML(log);
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						loginFrame.openWindow();
						// In proxy-login mode the first login is clicked automatically. logined()
						// marks the context so later openLogin letters wait for the user.
						if (loginContext instanceof DaikoLoginContext) {
							if (!((DaikoLoginContext) loginContext)
									.isLogined()) {
								((DaikoLoginContext) loginContext).logined();
								loginFrame.loginButtonClicked();
							}
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				postOffice.post(exception.create(e));
			}
			return;
		}

		// Stops the app, closes the log and exits with status 0.
		if (end.matchCmd(cl)) {
			stopApp();
			log.log("F1Rich終了:" + ZTDateTime.getNowDateTimeFromLocalPC());
			exit(0);
		}
		// Handled only while richmain exists. It saves the login file, shows the hedge-setting
		// dialog, loads the chosen color set into richmain's properties, hands over the session
		// and closes the login window.
		if (LoginFrame.logined.matchCmd(cl)) {
			WebComSession session = LoginFrame.logined.getValue(cl);
			if (richmain != null) {
				try {
					if (loginContext instanceof DefaultLoginContext) {
						try {
							DefaultLoginContext loginInfo = ((DefaultLoginContext) loginContext);
							loginInfo.saveFile(loginFile, "LoginInfo");
							log.log("LoginInfo saved : " + loginFile);
						} catch (Exception e) {
							log.err("ログイン情報の保存に失敗しました:" + e.toString());
						}
					}

					// リッチHPの両建選択ダイアログ
					checkRyotateCautionMessage();
					richmain.setProgressMonitor(loginFrame
							.getProgressmMonitor());
					try {
						monitor.log("ログイン");
						URL colorURL = configLoader.getResource(loginFrame
								.getColorSet().getResourceName());
						configLoader.loadConfig(colorURL, richmain.propertyDB);
					} catch (Exception e) {
						postOffice.post(exception
								.create(new RuntimeException("カラーセットの読み込みに失敗しました")));
						return;
					}
					richmain.setSession(session);
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							loginFrame.closeWindow();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					postOffice.post(exception.create(new RuntimeException(
							"起動失敗:" + e.getMessage())));
				}
			}
			return;
		}
		if (F1RichSession.MANUALINVALIDITYWARNING.matchCmd(cl)) {
			// Shows the warning only when the F1Main view window already has a real window.
			final WebComSession session = F1RichSession.MANUALINVALIDITYWARNING
					.getValue(cl);
			if (!isManualConfirmDialogOpened) {
				isManualConfirmDialogOpened = true;
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						ViewWindow window = richmain
								.getWindow("F1Main");
						if (window.getWindow() != null) {
							richSession.showManualConfirmDialog(true, session.getAlertMessage(),
									window.getWindow());
						}
					}
				});
			}
		}
		if (F1RichSession.SESSIONCLOSED.matchCmd(cl)) {
			// The value is an Object array whose second element is the logout cause. A null cause
			// only logs the logout.
			Object[] values = (Object[]) cl.getValue();
			Object cause = values[1];
			{
				if (log != null) {
					log.log("F1Rich: ログアウト("+ZTDateTime.getNowDateTimeFromLocalPC()+")");
				}
			}
			// richmain is told the session closed before any dialog is shown.
			if (cause != null) {
				richmain.sessionClosed();

				if (cause instanceof Exception) {
					final Exception e = (Exception) cause;
					MessageDialog dialog = new MessageDialog(
							richmain.toolKit.getCompoFactory(), e
							.getMessage(), "お知らせ");

					cautionDialog(dialog);

					log.err(" " + e.getMessage());
					postOffice.post(appRestart.create(richmain.propertyDB));
				} else if (cause instanceof F1RichMain.LogoutCause) {

					F1RichMain.LogoutCause causeValue = (F1RichMain.LogoutCause) cause;

					BasicCompoFactory factory = richmain.toolKit
							.getCompoFactory();

					// AUTOLOGOFF, NICHIJI, APPLI_REBOOT and RCDISCONNECTION mark re-login and hide
					// the hedge-setting dialog. LOGOUT and QUIT variants show it again and clear
					// re-login. Only AUTOLOGOFF and the "no" answer to RCDISCONNECTION return to a
					// manual login screen.
					switch (causeValue) {

					case AUTOLOGOFF:
						MessageDialog autoDialog = new MessageDialog(factory,
								"60分以上 画面操作が行われませんでしたので\n"
										+ "自動ログオフしました",
								"お知らせ");

						cautionDialog(autoDialog);

						log.log(" 自動ログオフ");

						if (dc != null) {
							dc.setReLoginStatus(true);
						}

						// 両建設定ダイアログ非表示
						hideRyotateSettingDlgFlg = true;

						postOffice.post(appRestart
								.create(richmain.propertyDB));
						break;
					case NICHIJI:
						MessageDialog nichijiDialog = new MessageDialog(factory,
								"日次処理のため再接続します",
								"お知らせ");

						cautionDialog(nichijiDialog);

						log.log(" 日次処理終了");

						if (dc != null) {
							dc.setReLoginStatus(true);
						}

						// 両建設定ダイアログ非表示
						hideRyotateSettingDlgFlg = true;

						postOffice.post(appRestartAutoLogin
								.create(richmain.propertyDB));
						break;
					case APPLI_REBOOT:
						MessageDialog rebootDialog = new MessageDialog(factory,
								causeValue.getMessage(),
								"お知らせ");

						cautionDialog(rebootDialog);

						log.log(causeValue.getMessage());

						if (dc != null) {
							dc.setReLoginStatus(true);
						}

						// 両建設定ダイアログ非表示
						hideRyotateSettingDlgFlg = true;


						postOffice.post(appRestartAutoLogin
								.create(richmain.propertyDB));
						break;
					case RCDISCONNECTION:
						log.err(" 通信切断");
						// Asks the user: "yes" reconnects with automatic login, "no" returns to
						// the login screen with re-login cleared.
						YesNoDialog dialog = new YesNoDialog(factory,
								"通信が切断されました。\n再接続しますか？",
								"お知らせ");
						ViewWindow window = richmain
								.getWindow("F1Main");
						dialog.showDialog((window != null) ? window.getWindow()
								: null);
						if (dialog.isOK()) {
							if (dc != null) {
								dc.setReLoginStatus(true);
							}
							// 両建設定ダイアログ非表示
							hideRyotateSettingDlgFlg = true;

							postOffice.post(appRestartAutoLogin
									.create(richmain.propertyDB));
						} else {
							if (dc != null) {
								dc.setReLoginStatus(false);
							}
							// 両建設定ダイアログ非表示
							hideRyotateSettingDlgFlg = true;
							postOffice.post(appRestart
									.create(richmain.propertyDB));
						}
						break;
					case LOGOUT:
						// Saves first, which also refreshes the snapshots, then restarts with the
						// current properties.
						saveUserSetting();
						if (dc != null) {
							dc.setReLoginStatus(false);
						}
						// 両建設定ダイアログ表示
						hideRyotateSettingDlgFlg = false;
						postOffice.post(appRestart.create(richmain.propertyDB));
						break;
					case LOGOUT_WITHOUT_SAVE:
						if (dc != null) {
							dc.setReLoginStatus(false);
						}
						// 両建設定ダイアログ表示
						hideRyotateSettingDlgFlg = false;
						// The snapshot itself is posted; the appRestart handler copies it, so the
						// new app does not share it.
						postOffice.post(appRestart
								.create(returnPointPropertyDB));
						break;
					case LOGOUT_DLG_SETTING_DATA_SAVE:
						// On success saveLogoutSetting has just replaced returnPointPropertyDB; on
						// failure the earlier snapshot is used.
						saveLogoutSetting();
						if (dc != null) {
							dc.setReLoginStatus(false);
						}
						// 両建設定ダイアログ表示
						hideRyotateSettingDlgFlg = false;
						postOffice.post(appRestart
								.create(returnPointPropertyDB));
						break;
					case QUIT:
					case QUIT_WITHOUT_SAVE:
						// Both quit causes end the process; only QUIT saves settings first.
						if (causeValue == F1RichMain.LogoutCause.QUIT) {
							saveUserSetting();
						}
						// 両建設定ダイアログ表示
						hideRyotateSettingDlgFlg = false;
						postOffice.post(end.create());
						break;
					case QUIT_DLG_SETTING_DATA_SAVE:
						saveLogoutSetting();
						// 両建設定ダイアログ表示
						hideRyotateSettingDlgFlg = false;
						postOffice.post(end.create());
						break;
					}
				}

			}
		}
		// Resets to the startup defaults and logs back in automatically.
		if (F1RichMain.InitSetting.matchCmd(cl)) {
			if (dc != null) {
				dc.setReLoginStatus(true);
			}
			// 両建設定ダイアログ表示
			hideRyotateSettingDlgFlg = false;
			ZPropertyDatabase db = new ZPropertyDatabase(defaultPropertyDB);
			postOffice.post(appRestartAutoLogin.create(db));
		}
		// Unlike appRestart, this does not call stopApp. It disposes richmain and closes browsers
		// but keeps the existing richSession, which the new login frame reuses. richmain must be
		// non-null here.
		if (appRestartAutoLogin.matchCmd(cl)) {
			ZPropertyDatabase db = appRestartAutoLogin.getValue(cl);
			BrowserService.closeAll();
			richmain.dispose();
			ZLogOutFactory logFactory = new RichLogFactory(!isDebug);
			richmain = createRichMain(db, postOffice, logFactory);
			loginFrame = createLoginFrame();
			loginFrame.loadLoginHTML(log);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					loginFrame.openWindow();
					loginFrame.loginButtonClicked();
				}
			});
		}
		if (F1RichMain.DoLogOut.matchCmd(cl)) {
			F1RichMain.LogoutCause causeValue = (F1RichMain.LogoutCause) cl.getValue();
			if (richSession != null) {
				// The NICHIJI cause logs out without the web-service call; every other cause uses
				// the normal logout. Ignored when there is no session.
				if (causeValue == F1RichMain.LogoutCause.NICHIJI) {
					richSession.getSession().logoutWithoutWebService(causeValue);
				} else {
					richSession.getSession().logout(causeValue);
				}
			}
		}

		// A rate-speed or color-design change restarts with automatic login, using richmain's
		// current properties.
		if (BasicMainPage.rateSpeedChange.matchCmd(cl)
				|| BasicMainPage.colorDesignChange.matchCmd(cl)) {
			if (dc != null) {
				dc.setReLoginStatus(true);
			}
			// 両建設定ダイアログ非表示
			hideRyotateSettingDlgFlg = true;
			ZPropertyDatabase db = richmain.getCurrentProperty();
			postOffice.post(appRestartAutoLogin.create(db));
		}

		// Every letter whose handler did not return is forwarded to the current richmain,
		// including one just rebuilt above.
		if (richmain != null) {
			richmain.commandLetterReceived(cl);
		}
	}

	/**
	 * Each call builds a new log factory. richmain must be created first, because the session is
	 * given richmain's display manager; the session is always built from defaultPropertyDB, not
	 * from db.
	 */
	private void createApp(ZPropertyDatabase db) {

		ZLogOutFactory logFactory = new RichLogFactory(!isDebug);
		richmain = createRichMain(db, postOffice, logFactory);

		monitor.log("ログイン");

		richSession = new F1RichSession(defaultPropertyDB, postOffice, logFactory
				.createLogOut("WebCom"), richmain.getDisplayManager());
	}

	// 注意ダイアログの表示
	private void cautionDialog(MessageDialog dialog) {
		// Shows the dialog only when the F1Main view exists; otherwise nothing is shown and the
		// caller continues.
		ViewWindow window = richmain.getWindow("F1Main");
		if (window != null) {
			dialog.showDialog(window.getWindow());
		}
	}

	/**
	 * LoginFrameの初期化用
	 * @return
	 */
	protected LoginFrame createLoginFrame() {
		// Reads richSession, loginContext, exeErrorCode and isTestPhase at call time, so it must
		// run after createApp.
		return new LoginFrame(richSession, loginContext, monitor,
				exeErrorCode, isTestPhase);
	}


	/**
	 * アプリケーションを終了する。 ログファイルを閉じてSystem.exitを呼び出す。
	 *
	 * @param status
	 */
	private void exit(int status) {
		// Closes the file log before System.exit so buffered entries are written; close errors are
		// ignored.
		if (log instanceof ZFileLogOut) {
			try {
				((ZFileLogOut) log).close();
			} catch (IOException e) {
			}
		}
		System.exit(status);
	}

	// ---------------------------------------------------------
	/**
	 * ユーザ設定を保存 初期値と利用中のプロパティを再設定
	 *
	 * @return 保存したらtrue
	 */
	protected boolean saveUserSetting() {
		// Creates the parent folder when the file is missing. A path without a parent is logged
		// and reported as false.
		try {
			File f = new File(saveCanonicalFile);
			if (!f.exists()) {
				File parent = f.getParentFile();
				if (parent != null) {
					parent.mkdirs();
				} else {
					if (log != null) {
						log.log("ファイル名が異常です:" + saveCanonicalFile);
					}
					return false;
				}
			}
			// Key and zip entry are set before writing, with the same values loadUserSetting uses
			// to read the file back.
			FZDOutputStream out = new FZDOutputStream(new FileOutputStream(f));
			out.setKey(FZDKEY.getBytes());
			out.setZipEntry(new ZipEntry(DATA_FORMAT_VER));
			richmain.writeProperty(out);
			// In debug mode a second copy is written next to it with an .xml suffix.
			if (isDebug) {
				File debugXML = new File(saveCanonicalFile + ".xml");
				richmain.writeProperty(new FileOutputStream(debugXML));
			}
			// 戻り地点と初期値の設定を更新
			returnPointPropertyDB = new ZPropertyDatabase(richmain.propertyDB);
			initPropertyDB = new ZPropertyDatabase(richmain.propertyDB);

			if (log != null) {
				log.log("保存が完了しました:" + saveCanonicalFile);
			}
			return true;

		} catch (FileNotFoundException e) {
			if (log != null) {
				log.err("FileNotFoundException:" + saveCanonicalFile);
			}
		} catch (IOException e) {
			if (log != null) {
				log.err("FileIOException:" + saveCanonicalFile);
			}
		}
		return false;
	}

	// ---------------------------------------------------------
	/**
	 * ログアウト時のユーザ設定を保存 初期値と利用中のプロパティを再設定
	 *
	 * @return 保存したらtrue
	 */
	protected boolean saveLogoutSetting() {
		try {
			File f = new File(saveCanonicalFile);
			if (!f.exists()) {
				File parent = f.getParentFile();
				if (parent != null) {
					parent.mkdirs();
				} else {
					if (log != null) {
						log.log("ファイル名が異常です:" + saveCanonicalFile);
					}
					return false;
				}
			}
			FZDOutputStream out = new FZDOutputStream(new FileOutputStream(f));
			out.setKey(FZDKEY.getBytes());
			out.setZipEntry(new ZipEntry(DATA_FORMAT_VER));
			// Written against initPropertyDB as the baseline rather than with plain writeProperty.
			richmain.writeLogoutProperty(out , initPropertyDB);
			if (isDebug) {
				File debugXML = new File(saveCanonicalFile + ".xml");
				richmain.writeLogoutProperty(new FileOutputStream(debugXML), initPropertyDB);
			}
			// 戻り地点と初期値の設定を更新
			returnPointPropertyDB = new ZPropertyDatabase(richmain.logoutWithoutSave_ReturnPropertyDB);
			initPropertyDB = new ZPropertyDatabase(richmain.logoutWithoutSave_ReturnPropertyDB);
			if (log != null) {
				log.log("保存が完了しました:" + saveCanonicalFile);
			}
			return true;

		} catch (FileNotFoundException e) {
			if (log != null) {
				log.err("FileNotFoundException:" + saveCanonicalFile);
			}
		} catch (IOException e) {
			if (log != null) {
				log.err("FileIOException:" + saveCanonicalFile);
			}
		}
		return false;
	}

	/**
	 * ユーザ設定を保存 プロパティを保存
	 *
	 * @param db
	 * @return 保存したらtrue
	 */
	protected boolean saveUserSetting(ZPropertyDatabase db) {
		try {
			File f = new File(saveCanonicalFile);
			if (!f.exists()) {
				File parent = f.getParentFile();
				if (parent != null) {
					parent.mkdirs();
				} else {
					if (log != null) {
						log.log("ファイル名が異常です:" + saveCanonicalFile);
					}
					return false;
				}
			}
			FZDOutputStream out = new FZDOutputStream(new FileOutputStream(f));
			out.setKey(FZDKEY.getBytes());
			out.setZipEntry(new ZipEntry(DATA_FORMAT_VER));
			// Writes the given database rather than richmain's own. Neither snapshot is changed.
			richmain.writeProperty(out, db);
			if (isDebug) {
				File debugXML = new File(saveCanonicalFile + ".xml");
				richmain.writeProperty(new FileOutputStream(debugXML), db);
			}
			if (log != null) {
				log.log("保存が完了しました:" + saveCanonicalFile);
			}
			return true;
		} catch (FileNotFoundException e) {
			if (log != null) {
				log.err("FileNotFoundException:" + saveCanonicalFile);
			}
		} catch (IOException e) {
			if (log != null) {
				log.err("FileIOException:" + saveCanonicalFile);
			}
		}
		return false;
	}

	/**
	 * ユーザ設定を読み込む
	 *
	 * @param db
	 * @return 読み込みに成功したらtrue
	 */
	private boolean loadUserSetting(ZPropertyDatabase db) {
		try {

			XMLDecoder d = null;
			String saveFileError = null;
			File f = new File(saveCanonicalFile);

			try {
				// Reads with the same key and zip entry used by the save methods, and decodes the
				// XML into db.
				FZDInputStream in = new FZDInputStream(new FileInputStream(f));
				in.setKey(FZDKEY.getBytes());
				in.setZipEntry(new ZipEntry(DATA_FORMAT_VER));
				d = new XMLDecoder(in);
				db.loadProperty(d);
				d.close();
				if (log != null) {
					log.log(saveCanonicalFile + "から読み込み完了");
				}
				// 正常にロードできたらtrue
				return true;
			} catch (FileNotFoundException e) {
				// ファイルなし
				saveFileError = "設定保存ファイルなし";
			} catch (RuntimeException e) {
				// 保存、読み込みファイルに問題が発生し、
				saveFileError = "保存・読み込みファイルに問題が発生し、" + e.getMessage();
			}

			if (log != null) {
				log.log(saveFileError);
			}
		} catch (AccessControlException acce) {
			throw new RuntimeException("システムリソースへのアクセス要求が拒否されました。");
		}
		// 正常にロードできなかったらfalse
		return false;
	}

	/**
	 * 両建て選択パネルのチェック
	 */
	private void checkRyotateCautionMessage() {
		// Skipped on automatic restarts, which set the hide flag, so the user is asked only after
		// manual logins and startup.
		if (hideRyotateSettingDlgFlg) {
			// 両建て設定ダイアログのチェックは不要
			return;
		}
		// 両建て選択パネル、「次回以降は表示しない」チェック
		hiddenCheck = (Boolean) richmain.propertyDB.getProperty("Hidden.Ryotate.SelectMessage.Flag", true);
		shokiHiddenCheck = (Boolean) richmain.propertyDB.getProperty("Hidden.Ryotate.SelectMessage.Flag", true);
		// 両建て選択パネル、「次回以降は表示しない」チェック初期化
		RyotateSelectDialog dialog = RyotateSelectDialog.createMessage(
				richSession.getFactory(), richmain.propertyDB, hiddenCheck);
		// createMessage may return null, in which case no dialog is shown. The dialog appears over
		// the login frame.
		if (dialog != null) {
			dialog.showDialog(loginFrame.getFrame());
			if (dialog.isOK()) {
				F1TradeMaster.Ryotate ryotate = F1TradeMaster.Ryotate.getRyotateFromCode(dialog
						.getRyotateOption());
				richmain.setRyotate(ryotate);
				richmain.setHiddenCheck(hiddenCheck);
				// 次回からは表示しないのチェックON
				if (dialog.getCheckOption()) {
					richmain.propertyDB.putSavableProperty(
							"Hidden.Ryotate.SelectMessage.Flag", false);
				}
			}
		}
	}

	/**
	 * アプリケーションを停止する。
	 */
	public synchronized void stopApp() {
		// Synchronized and repeatable: a second call finds both references null and only closes
		// browsers again.
		if (richmain != null) {
			richmain.dispose();
			richmain = null;
		}
		if (richSession != null) {
			richSession.dispose();
			richSession = null;
		}
		BrowserService.closeAll();
	}

	/**
	 * ファイルまたはフォルダを再帰的に削除する
	 *
	 * @param file
	 *            ・・・ファイル
	 */
	private static void delete(File file) {
		// Depth first: a folder's contents are removed before the folder itself. Failed deletions
		// are ignored.
		if (!file.exists())
			return;
		if (file.isFile())
			file.delete();
		else if (file.isDirectory()) {
			for (File f : file.listFiles())
				delete(f);
			file.delete();
		}
	}

	/**
	 * Called by createApp and by the auto-login restart with the shared post office and a fresh
	 * log factory.
	 */
	protected abstract F1RichMain createRichMain(ZPropertyDatabase db,
			CommandPost post, ZLogOutFactory factory);

	/**
	 * Maps log names to outputs. "monitor" and "Main" always get the monitor screen and the file
	 * log. Otherwise debug mode opens one log window per name, while quiet mode gives "Trade" a
	 * logger and every other name null.
	 */
	private class RichLogFactory implements ZLogOutFactory {
		/**
		 * ログ出力用マップ
		 */
		private final HashMap<String, ZLogOut> logMap = new HashMap<String, ZLogOut>();

		/**
		 * ログウィンドウを出さない場合true
		 */
		private final boolean isQuite;

		/**
		 * コンストラクタ。
		 *
		 * @param quite
		 *            ・・・ログウィンドウを出さない場合true
		 */
		private RichLogFactory(boolean quite) {
			isQuite = quite;
		}

		@Override
		public ZLogOut createLogOut(String name) {

			if (name.equals("monitor")) {
				return monitor;
			}

			if (name.equals("Main")) {
				return log;
			}

			if (!isQuite) {
				ZLogOut result;

				// Opens the window on first use of a name and reuses it afterwards.
				if ((result = logMap.get(name)) == null) {
					ZLogWindow window = new ZLogWindow("Log-" + name);
					window.openWindow();
					logMap.put(name, window);
					result = window;
				}
				return result;
			} else {
				if (name.equals("Trade")) {
					return new ZLogOut() {
						@Override
						public void err(Object obj) {
							// Trade errors go to the file log at normal level; log and trace calls
							// are dropped.
							F1Rich.this.log.log(obj);
						}

						@Override
						public void log(Object obj) {

						}

						@Override
						public void trace(Object obj) {

						}
					};
				}

			}
			// Callers get null for any name not handled above in quiet mode.
			return null;
		}

	}

}
