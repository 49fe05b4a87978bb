/*
 * Checks at startup whether the application or its bundled runtime needs updating, then either
 * launches the screen program directly or shows a progress window while updates download. main
 * parses key=value arguments into static fields, applies the Windows proxy settings, and asks
 * ExeCommon for the two update flags, all on the Swing event thread; it then either starts the
 * launcher or builds the frame. The constructor needs the static frame to exist already and starts
 * a Task, whose doInBackground runs the download steps and uses the progress bar value to mark the
 * step reached. On failure that value picks an error dialog or an error code passed to the
 * launcher. Every Task path ends by disposing the frame and exiting the JVM.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

//Pandoraや本体アプリのバージョンチェック
public class ProgressMonitor extends JPanel {


	private JProgressBar progressBar;
	private JLabel stepLabel;
	private JLabel progressLabel;
	private JLabel byteLabel;
	/**
	 * Static so that createProgressMonitor can assign it before the constructor, which reads it,
	 * runs.
	 */
	private static JFrame frame;
	private Task task;

	static Runtime rt = Runtime.getRuntime();
	/**
	 * Shared by main, which calls its version checks, and by Task, which calls its download steps.
	 */
	static ExeCommon exe = new ExeCommon();
	static Map<String, String> paramMap;

	static String uribase;
	static String env;
	static String awsuri;
	static String osName;
	/**
	 * These two flags are set once in main and then read by Task, getErrorCode and every launcher
	 * script call.
	 */
	static boolean appUpdateFlg;
	static boolean jreUpdateFlg;
	static String extension = ".exe";
	static String screenStartExePass= "./ScreenStart/";
	static String screenStartExe;
	/**
	 * Stays empty unless getErrorCode assigns it, so a launch with no failure passes an empty
	 * string as the script's second argument.
	 */
	static String errorCode = "";
	static String currentDir;
	static String envName;
	static String exeShFileName;
	static String appErrorTitle = "アプリケーションエラー";
	static String noticeTitle = "お知らせ";
	static String closeScreen = "新しいバージョンが存在しています。\n現在起動中のアプリケーションを終了してから、\n再起動して頂く事で自動的にバージョンアップされます。";

	static String fileNotExists =	"アプリケーションの起動に必要なファイルが見つかりません。\n" +
			"お手数ですが、リッチアプリを再インストールしてください。(AppStartError)";
	static String jreDLFailed =		"外貨ネクストネオ（リッチアプリ）の更新に失敗しました。(JreDLError)\n" +
			"全てのアプリを終了してから再起動しなおすか、再インストールしてください。";
	static String jreUnZipFailed =	"外貨ネクストネオ（リッチアプリ）の更新に失敗しました。(JreUnZipError)\n" +
			"全てのアプリを終了してから再起動しなおすか、再インストールしてください。";

	static String fileNotExistsDemo =	"アプリケーションの起動に必要なファイルが見つかりません。\n" +
			"お手数ですが、リッチアプリを再インストールしてください。(AppStartErrorDemo)";
	static String jreDLFailedDemo =		"外貨ネクストネオ（リッチアプリ）の更新に失敗しました。(JreDLErrorDemo)\n" +
			"全てのアプリを終了してから再起動しなおすか、再インストールしてください。";
	static String jreUnZipFailedDemo =	"外貨ネクストネオ（リッチアプリ）の更新に失敗しました。(JreUnZipErrorDemo)\n" +
			"全てのアプリを終了してから再起動しなおすか、再インストールしてください。";

	static String fileNotExistsMsg = "";
	static String jreDLFailedMsg = "";
	static String jreUnZipFailedMsg = "";

	/**
	 * Static and reassigned on every log write; each write opens the file without append, so the
	 * file holds only the latest stack trace.
	 */
	static FileWriter filewriter;
	static File logFile;

	public static void main(String[] args) {

		paramMap = new HashMap<String, String>();
		// コマンドライン引数の設定値を取得
		for (String arg : args) {
			// Each argument must contain "=", or params[1] throws ArrayIndexOutOfBoundsException
			// before any window exists. Text after a second "=" is dropped, so "a=b=c" stores "b".
			String[] params = arg.split("=");
			paramMap.put(params[0], params[1]);
		}

		uribase         = paramMap.get("dluribase");
		// For env=PRD this gives an empty string, so the file names built below carry no prefix.
		env             = "PRD".equals(paramMap.get("env")) ? "" : paramMap.get("env");
		awsuri          = paramMap.get("awsuri");
		// Takes only the first three letters, for example "Windows 10" gives "win" and "Mac OS X"
		// gives "mac". Any value other than "win" follows the non-Windows branches.
		osName          = System.getProperty("os.name").substring(0, 3).toLowerCase();
		// With env "Demo" this gives "screenStartDemo.exe"; with the empty PRD env it gives
		// "screenStart.exe".
		screenStartExe  = "Demo".equals(env) ? "screenStart" + env + extension : env + "screenStart" + extension;
		currentDir      = System.getProperty("user.dir");
		// スクリーンメニューを終了するための環境パラメータ(mac用)
		envName = paramMap.get("env").replace("(", "").replace(")", "").toUpperCase();
		exeShFileName = "exeUpdate" + "_" + envName + ".sh";
		// エラーハンドリング用のメッセージ
		fileNotExistsMsg = "Demo".equals(env) ? fileNotExistsDemo : fileNotExists;
		jreDLFailedMsg = "Demo".equals(env) ? jreDLFailedDemo : jreDLFailed;
		jreUnZipFailedMsg = "Demo".equals(env) ? jreUnZipFailedDemo : jreUnZipFailed;

		// The proxy lookup, both version checks and the process counting below all run on the
		// event thread before any window is shown.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					// MacではTLSv1.2を使用する
					if ("mac".equals(osName)) {
						// This must be set before the version checks make their first HTTPS
						// request.
						System.setProperty("jdk.tls.client.protocols", "TLSv1.2");
					}

					// Windows実行時、プロキシの入手とプロキシ環境のセット
                    setWindowsProxy();

					//---------Update判定ここから---------//
					// Pandoraと本体アプリのバージョンチェック
					appUpdateFlg = exe.appVersionCheck(uribase);
					// ネオ・リッチアプリのバージョンチェック
					jreUpdateFlg = exe.jreVersionCheck(uribase, osName);

					// An update is applied only when no copy of the screen program is running,
					// because its files are about to be replaced.
					if(appUpdateFlg || jreUpdateFlg){
						int count = 0;
						if ("win".equals(osName)) {
							// find /v /c counts the matching lines that do not mention find.exe,
							// which leaves out the pipeline's own process; the single output line
							// is that count.
							String[] cmdWin = {"cmd.exe", "/c", "wmic process | find \"" + screenStartExe + "\" | find /v /c \"find.exe\""};
							Process p2 = Runtime.getRuntime().exec(cmdWin);
							BufferedReader commandOutFilmWin = new BufferedReader(new InputStreamReader(p2.getInputStream()));
							String stringWin = commandOutFilmWin.readLine();
							// If the command prints nothing, readLine returns null and trim
							// throws. The outer catch then logs the error and starts the app
							// without updating.
							count = Integer.parseInt(stringWin.trim());
							// VerUpの時はアプリ起動してたら終了する
							if(count >= 1) {
								JOptionPane.showConfirmDialog(null,
										closeScreen, noticeTitle, JOptionPane.DEFAULT_OPTION,JOptionPane.DEFAULT_OPTION);
								System.exit(0);
							}
						} else {

							// grep -v drops the grep process itself, so wc -l counts only running
							// copies of the jar.
							String[] cmdMac = {"/bin/sh", "-c", "ps aux | grep \"ScreenStart/gneo_mac.jar\" | grep -v \"grep\" | wc -l"};
							Process p2 = Runtime.getRuntime().exec(cmdMac);
							BufferedReader commandOutFilmMac = new BufferedReader(new InputStreamReader(p2.getInputStream()));
				            String stringMac = commandOutFilmMac.readLine();
				            count = Integer.parseInt(stringMac.trim());
							if(count >= 1) {
								JOptionPane.showConfirmDialog(null,
										closeScreen, noticeTitle, JOptionPane.DEFAULT_OPTION,JOptionPane.DEFAULT_OPTION);
								System.exit(0);
							}
						}
						// Building the frame runs the constructor, which starts the Task that
						// performs the update.
						createProgressMonitor();
					} else {
						// 更新不要の場合画面を生成せずアプリ起動
						if ("win".equals(osName)) {
							// The relative path resolves against the working directory, so the
							// program must be started from its install folder.
							rt.exec(screenStartExePass + screenStartExe);
						} else {
							// 起動後5秒待ってからprocessをdestroyする
							Thread thread1 = new Thread(new Runnable(){
								public void run(){
									// The script gets jreUpdateFlg and errorCode as its arguments;
									// errorCode is still empty on this path.
									ProcessBuilder pb = new ProcessBuilder("nohup","bash", currentDir + "/" + exeShFileName,String.valueOf(jreUpdateFlg), errorCode);
									Process process = null;
									try{
										process = pb.start();
										Thread.sleep(5000);
									}catch(IOException | InterruptedException e1){
										JOptionPane.showConfirmDialog(null,
												fileNotExistsMsg, appErrorTitle, JOptionPane.DEFAULT_OPTION,JOptionPane.DEFAULT_OPTION);
									}finally{
										if(process!=null){
										process.destroy();
									}
								}
							}});
					        // As a daemon this thread does not by itself keep the JVM running.
					        thread1.setDaemon(true);
					        thread1.start();

						}

					}
					//---------Update判定ここまで---------//

				}catch (Exception e){

					// 原因をログに出力
					StringWriter errors = new StringWriter();
					PrintWriter pWriter = new PrintWriter(errors);
					try {
						e.printStackTrace(pWriter);
						pWriter.flush();
						String S = errors.toString();
						// On Windows the log goes to the parent of the working directory,
						// elsewhere to the working directory itself.
						String path = "win".equals(osName) ? "../versioncheck.txt" : "./versioncheck.txt";
						logFile = new File(path);
						filewriter = new FileWriter(logFile);
						filewriter.write("ErrorCause : " + S);
					} catch (IOException ee) {
						// ログの出力に失敗したらとりあえず終了
					} finally {
						pWriter.close();
						try {
							if (filewriter != null) {
								filewriter.close();
							}
						} catch (IOException e1) {
							// 想定しえない場合。。。
						}
					}

					// ログを出力し終えたらアプリ起動
					if ("win".equals(osName)) {
						try {
							// After any failure in the checks, the app is started anyway so the
							// user can still work with the installed version.
							rt.exec(screenStartExePass + screenStartExe);
						} catch (IOException ee) {
							JOptionPane.showConfirmDialog(null,
									fileNotExistsMsg,
									appErrorTitle,JOptionPane.DEFAULT_OPTION,JOptionPane.DEFAULT_OPTION);
						}
					} else {
						Thread thread1 = new Thread(new Runnable(){
							public void run(){
								// Same launch as the no-update path, with errorCode still empty
								// because no download step has run.
								ProcessBuilder pb = new ProcessBuilder("nohup","bash", currentDir + "/" + exeShFileName,String.valueOf(jreUpdateFlg), errorCode);
								Process process = null;
								try{
									process = pb.start();
									Thread.sleep(5000);
								}catch(IOException | InterruptedException e1){
									JOptionPane.showConfirmDialog(null,
											fileNotExistsMsg, appErrorTitle, JOptionPane.DEFAULT_OPTION,JOptionPane.DEFAULT_OPTION);
								}finally{
									if(process!=null){
									process.destroy();
								}
							}
						}});
				        thread1.setDaemon(true);
				        thread1.start();

					}

				}
			}
		});
	}

    //プロセスの停止の呼び出し
    protected static void progressStop(int a) {
    	// Used to hold the 100% bar on screen for a moment. An interruption only prints the trace
    	// and returns early.
    	try {
    		Thread.sleep(a);
    	} catch (InterruptedException e) {
    		e.printStackTrace();
    	}
    }

	// プログレスバーの値からエラーコードを決定する
	protected String getErrorCode(int pValue) {

		// Progress values are set just before each step, so the value at failure names the step
		// that failed. For example, if Windows fails in versionCheckDL after the bar is set to 60,
		// the code is "errorcode=CheckExeDLError". Values not listed, such as 20 or 40, leave
		// errorCode as it was; the caller handles those before calling.
		boolean isDemo = "Demo".equals(env);
		if ("win".equals(osName)) {
			if (pValue == 0) {
				errorCode = isDemo ? "errorcode=JarDLErrorDemo" : "errorcode=JarDLError";
			} else if (pValue == 60) {
				errorCode = isDemo ? "errorcode=CheckExeDLErrorDemo" : "errorcode=CheckExeDLError";
			} else if (pValue == 80) {
				errorCode = isDemo ? "errorcode=ScreenExeDLErrorDemo" : "errorcode=ScreenExeDLError";
			}
		} else {
			// With a JRE update on Mac, the values 0 and 25 mean the runtime download and unzip;
			// the caller turns them into dialogs.
			if (jreUpdateFlg) {
				if (pValue == 50) {
					errorCode = isDemo ? "errorcode=CheckExeDLErrorDemo" : "errorcode=CheckExeDLError";
				} else if (pValue == 75) {
					errorCode = isDemo ? "errorcode=ScreenExeDLErrorDemo" : "errorcode=ScreenExeDLError";
				}
			} else {
				if (pValue == 0) {
					errorCode = isDemo ? "errorcode=CheckExeDLErrorDemo" : "errorcode=CheckExeDLError";
				} else if (pValue == 50) {
					errorCode = isDemo ? "errorcode=ScreenExeDLErrorDemo" : "errorcode=ScreenExeDLError";
				}
			}
		}

		// Both assigns the static field and returns it, so callers that store the result just
		// write the same value again.
		return errorCode;
	}


	public String jreVersion(String uribase, String osName) throws IOException{

		// uribase is joined with no separator, so it must end with one; on Mac the path becomes
		// "jreverdetailmacnew.do".
		String jreVersionDetailURL = osName.equals("mac")
				? uribase + "jreverdetail" + osName + "new" + ".do"
						: uribase + "jreverdetail" + ".do";

				URL conurl = new URL(jreVersionDetailURL);

				HttpURLConnection uc = (HttpURLConnection)conurl.openConnection();
				uc.setRequestMethod("GET");
				uc.setDoOutput(true);
				uc.connect();

				BufferedReader reader = new BufferedReader(new InputStreamReader(uc.getInputStream()));
				// Only the first line of the response body is used as the version; it becomes the
				// prefix of the zip file name in Task.
				String jreVersion = reader.readLine();
				reader.close();
				uc.disconnect();
		return jreVersion;
	}

	/**
	 * Windowsのレジストリからプロキシ情報を取得し、システムプロパティにセットする
	 * @throws IOException
	 */
	private static void setWindowsProxy() throws IOException {

		// Reads the full os.name instead of osName, since main may call it before any branching on
		// osName.
		if (!System.getProperty("os.name").toLowerCase().startsWith("windows")) {
			return;
		}

		BufferedReader isReader = null;
		BufferedReader hReader = null;
		BufferedReader exReader = null;

		try {
			// まず、PROXY経由でWEBにアクセスのかどうかを取得する 0:非PROXYアクセス 1:PROXYアクセス
			Process process = Runtime.getRuntime().exec(new String[] {"cmd.exe", "/c", "reg query \"HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\" /v ProxyEnable"});
			isReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = "";
			while((line = isReader.readLine()) != null) {
				// reg query prints lines such as "ProxyEnable REG_DWORD 0x1"; only the enabled
				// value leads to reading the server settings.
				if(line.contains("ProxyEnable") && line.contains("0x1")) {
					// PROXY経由でWEBにアクセスのときに動作する

					// PROXYサーバのホストとポートを取得する ProxyServer   REG_SZ    :[protocol=]host[:port]
					Process process2 = Runtime.getRuntime().exec(new String[] {"cmd.exe", "/c", "reg query \"HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\" /v ProxyServer"});
					hReader = new BufferedReader(new InputStreamReader(process2.getInputStream()));
					String host = "";
					String port = "";
					while((line = hReader.readLine()) != null) {
						if(line.contains("ProxyServer")){
							//空白文字で分割し、最後のものがproxy情報になる
							String[] a = line.split("\\h");
							String[] b = a[a.length - 1].replace("http://", "").split(":", -1);
							// A value listing several protocols, such as "http=h:1;https=h:2",
							// splits into more than two parts, so no host or port is set.
							if(b.length == 2) {
								host = b[0];
								port = b[1];
								break;
							}
						}
					}

					if (!host.isEmpty()) {
						System.setProperty("http.proxyHost", host);
						System.setProperty("https.proxyHost", host);
					}
					if (!port.isEmpty()) {
						System.setProperty("http.proxyPort", port);
						System.setProperty("https.proxyPort", port);
					}

					//PROXY経由でWEBにアクセスのとき、ＷＥＢアクセスを行わない設定にしたIP、またはHostNameを取得する ProxyOverride   REG_SZ    ホスト名1;ホスト名2;...
					Process process3 = Runtime.getRuntime().exec(new String[] {"cmd.exe", "/c", "reg query \"HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Internet Settings\" /v ProxyOverride"});
					exReader = new BufferedReader(new InputStreamReader(process3.getInputStream()));
					String exceptions = "";
					while((line = exReader.readLine()) != null) {
						if(line.contains("ProxyOverride")){
							String[] a = line.split("\\h");
							exceptions = a[a.length - 1].replace(";", "|").replace("<local>", "localhost|127.0.0.1");
							break;
						}
					}

					if (!exceptions.isEmpty()) {
						System.setProperty("http.nonProxyHosts", exceptions);
						System.setProperty("https.nonProxyHosts", exceptions);
					}
					// Once the enabled line has been handled, the rest of the output is not read.
					break;
				}
			}
		} catch(IOException e) {
			 // Failure to run reg is passed up to main's catch, which then starts the app without
			 // updating.
			 throw e;
		} finally {
		    // Each reader is closed on its own, so a failure closing one does not skip the others,
		    // and errors on close are ignored.
		    try {
		    	if (isReader != null) {
		    		isReader.close();
		    	}
			} catch (IOException ex) {
			}
		    try {
		    	if (hReader != null) {
		    		hReader.close();
		    	}
			} catch (IOException ex) {
			}
		    try {
		    	if (exReader != null) {
		    		exReader.close();
		    	}
			} catch (IOException ex) {
			}
		}
	}

	// Progressバーの生成
	public ProgressMonitor() {

		// frame must already be assigned, because setDefaultCloseOperation is called on it below.
		super(new BorderLayout());

		progressBar = new JProgressBar(0, 100);
		progressBar.setValue(0);
		progressBar.setStringPainted(true);
		progressBar.setPreferredSize(new Dimension(380, 25));

		stepLabel     = new JLabel(" ");
		Font stepFont = stepLabel.getFont().deriveFont( 12.0f );
		stepLabel.setFont( stepFont );

		byteLabel     = new JLabel(" ");
		Font byteFont = byteLabel.getFont().deriveFont( 12.0f );
		byteLabel.setFont( byteFont );

		progressLabel = new JLabel(" ");
		Font progressFont = byteLabel.getFont().deriveFont( 12.0f );
		progressLabel.setFont( progressFont );

		JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new BorderLayout());
		labelPanel.add(this.stepLabel, BorderLayout.CENTER);

		JPanel progressPanel = new JPanel();
		progressPanel.setLayout(new BorderLayout());
		progressPanel.add(this.progressLabel, BorderLayout.NORTH);
		progressPanel.add(this.progressBar, BorderLayout.CENTER);
		progressPanel.add(this.byteLabel, BorderLayout.SOUTH);

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(labelPanel, BorderLayout.NORTH);
		panel.add(progressPanel, BorderLayout.CENTER);

		// This replaces the EXIT_ON_CLOSE set in createProgressMonitor, because the constructor
		// runs after it. As a result the window cannot be closed while an update is in progress.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		add(panel, BorderLayout.CENTER);
		setBorder(BorderFactory.createEmptyBorder(25, 20, 25, 20));

		//Tasksの生成
		task = new Task();
		// The worker starts before the frame is packed or shown; its doInBackground runs on a
		// background thread.
		task.execute();
    }


	/**
	 * Static field assignment comes first, since the constructor called next reads frame.
	 */
	private static void createProgressMonitor(){

		// ウィンドウの生成
        frame = new JFrame("インストール中");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JComponent newContentPane = new ProgressMonitor();
        newContentPane.setOpaque(true);
        frame.setContentPane(newContentPane);
        frame.setLocationRelativeTo(null);
        frame.setResizable(false);
        // The size is set before pack so that pack lays out the frame at 500 by 165.
        frame.setPreferredSize(new Dimension(500, 165));
        frame.pack();
        frame.setVisible(true);

	}

	/**
	 * The bar values set in doInBackground double as step markers that the catch block reads.
	 * Windows with a JRE update runs 0, 20, 40, 60, 80; without one it runs 0, 60, 80. Mac with a
	 * JRE update runs 0, 25, 50, 75; without one it runs 0, 50.
	 */
	class Task extends SwingWorker<Void, Void> {

		// Tasksの生成
		@Override
		public Void doInBackground() {

			try {

				//オートアプデのExe
				String screenFile = "Demo".equals(env) ? "Nextneo" + env + extension : env + "Nextneo" + extension;
				String jreVersionUrl = jreVersion(uribase, osName);
				String jreZipFileName = jreVersionUrl + "_" + osName + ".zip";
				// ファイル名はリソースフォルダ直下の名前のみ許可する
				if (!jreZipFileName.equals(new File(jreZipFileName).getName())) {
					throw new IOException("");
				}
				String resource_demo  = "Demo".equals(env) ? "./resource_demo/" : "./resource/";

				//Windowsの場合
				if ("win".equals(osName)){

					// スタートアップに影響はないが場合分けのために0初期化
					setProgress(0);
					// 初期動作
					progressBar.setValue(0);

					///JRE,ja.jarを更新するパターン
					if(jreUpdateFlg){
						////ネオ・リッチアップデート
						stepLabel.setText("ステップ1/5");
						progressLabel.setText("ダウンロード(1/4)");
						exe.jarUpdate(uribase, resource_demo, byteLabel);

						////JREダウンロード　Jarのダウンロード
						progressBar.setValue(20);
						stepLabel.setText("ステップ2/5");
						progressLabel.setText("ダウンロード(2/4)");
						exe.jreUpdate(awsuri, jreZipFileName, resource_demo, osName, byteLabel);

						///ファイルの解凍もしくは移動
						progressBar.setValue(40);
						stepLabel.setText("ステップ3/5");
						progressLabel.setText("ファイルを展開しています");
						// The target is the resource folder without its trailing slash, for
						// example "./resource_demo". A false result becomes an exception at value
						// 40, which shows the unzip dialog.
						if(!ZipUnCompressUtils.unzip(resource_demo + jreZipFileName, resource_demo.substring(0,resource_demo.length() - 1), byteLabel)) {
							throw new IOException("");
						}

						// 本体アプリのアップデート
						progressBar.setValue(60);
						stepLabel.setText("ステップ4/5");
						progressLabel.setText("ダウンロード(3/4)");
						exe.versionCheckDL(uribase, screenFile, byteLabel);

						// アプリのダウンロード
						progressBar.setValue(80);
						stepLabel.setText("ステップ5/5");
						progressLabel.setText("ダウンロード(4/4)");
						exe.appUpdate(uribase, screenStartExe, byteLabel);
					}
					//本体アプリのオートアプデのexeとスクリーンスタート
					else{
						stepLabel.setText("ステップ1/3");
						progressLabel.setText("ダウンロード(1/3)");
						exe.jarUpdate(uribase, resource_demo, byteLabel);

						// アプリのダウンロード
						progressBar.setValue(60);
						stepLabel.setText("ステップ2/3");
						progressLabel.setText("ダウンロード(2/3)");
						exe.versionCheckDL(uribase, screenFile, byteLabel);

						// 本体アプリのアップデート
						progressBar.setValue(80);
						stepLabel.setText("ステップ3/3");
						progressLabel.setText("ダウンロード(3/3)");
						exe.appUpdate(uribase, screenStartExe, byteLabel);
					}

					// アプデのダウンロードトータルが100%になる
					progressBar.setValue(100);

					// 完了表示
					progressStop(500);

					//アプリ起動
					rt.exec(screenStartExePass + screenStartExe);

				} else {//Macの場合

					// スタートアップに影響はないが場合分けのために0初期化
					setProgress(0);
					// 初期動作
					progressBar.setValue(0);

					///JREダウンロードと解凍(アプリアップデートも含む)
					if(jreUpdateFlg){
						// JREダウンロード
						stepLabel.setText("ステップ1/4");
						progressLabel.setText("ダウンロード(1/3)");
						// On Mac the runtime always goes into ./resource/, whatever the env.
						String resourcePath_lit= "./resource/";

						exe.jreUpdate(awsuri, jreZipFileName, resourcePath_lit, osName, byteLabel);

						// ファイル展開
						progressBar.setValue(25);
						stepLabel.setText("ステップ2/4");
						progressLabel.setText("ファイルを解凍しています");
						if(!ZipUnCompressUtils.unzip(resourcePath_lit + jreZipFileName, resourcePath_lit.substring(0,resourcePath_lit.length() - 1), byteLabel)) {
							throw new IOException("");
						}

						// Aress.jarとPandoraとスクリーンスタートと本体アプリのアップデート
						// バージョンチェック
						progressBar.setValue(50);
						stepLabel.setText("ステップ3/4");
						progressLabel.setText("ダウンロード(2/3)");
						exe.versionCheckJarUpdate(uribase, byteLabel);

						progressBar.setValue(75);
						stepLabel.setText("ステップ4/4");
						progressLabel.setText("ダウンロード(3/3)");
						exe.appJarUpdate(uribase, byteLabel);
					} else {
						// Aress.jarとPandoraとスクリーンスタートのアップデート
						// バージョンチェック
						stepLabel.setText("ステップ1/2");
						progressLabel.setText("ダウンロード(1/2)");
						exe.versionCheckJarUpdate(uribase, byteLabel);

						// 本体アプリのアップデート
						progressBar.setValue(50);
						stepLabel.setText("ステップ2/2");
						progressLabel.setText("ダウンロード(2/2)");
						exe.appJarUpdate(uribase, byteLabel);
					}

					// アプデのダウンロードトータルが100%になる
					progressBar.setValue(100);

					// 完了表示
					progressStop(500);

					// 起動後5秒待ってからprocessをdestroyする
					Thread thread = new Thread(new Runnable(){
						public void run(){
							ProcessBuilder pb = new ProcessBuilder("nohup","bash", currentDir + "/" + exeShFileName,String.valueOf(jreUpdateFlg), errorCode);
							Process process = null;
							try{
								process = pb.start();
								Thread.sleep(5000);
							}catch(IOException | InterruptedException e1){
								JOptionPane.showConfirmDialog(null,
										fileNotExistsMsg, appErrorTitle, JOptionPane.DEFAULT_OPTION,JOptionPane.DEFAULT_OPTION);
							}finally{
								if(process!=null){
								process.destroy();
							}
						}
					}});
			        thread.setDaemon(true);
			        thread.start();
			        try {
			        	// Waits for the script thread's five-second wait and destroy to finish
			        	// before the finally block calls System.exit.
			        	thread.join();
			        } catch (InterruptedException ie) {
			        }

				}
			}catch (Exception e){

				// どのステップのどの処理でエラーが起きたかメッセージを出力
				int error = progressBar.getValue();

				// 原因をログに出力
				StringWriter errors = new StringWriter();
				PrintWriter pWriter = new PrintWriter(errors);
				try {
					e.printStackTrace(pWriter);
					pWriter.flush();
					String S = errors.toString();
					String path = "win".equals(osName) ? "../versioncheck.txt" : "./versioncheck.txt";
					logFile = new File(path);
					filewriter = new FileWriter(logFile);
					filewriter.write("ErrorCause : " + S);
				} catch (IOException ee) {
					// ログの出力に失敗したらとりあえず終了
				} finally {
					pWriter.close();
					try {
						if (filewriter != null) {
							filewriter.close();
						}
					} catch (IOException e1) {
						// 想定しえない場合。。。
					}
				}

				// ログを出力し終えたらエラーダイアログとアプリ起動
				if ("win".equals(osName)){
					// 20 and 40 mark the JRE download and unzip. In those cases only a dialog is
					// shown and the app is not launched.
					if(error == 20){
						JOptionPane.showConfirmDialog(null,
								jreDLFailedMsg,
								appErrorTitle,JOptionPane.DEFAULT_OPTION,JOptionPane.DEFAULT_OPTION);
						// Returning still runs the finally block, which disposes the frame and
						// exits.
						return null;
					}
					else if(error == 40){
						JOptionPane.showConfirmDialog(null,
								jreUnZipFailedMsg,
								appErrorTitle,JOptionPane.DEFAULT_OPTION,JOptionPane.DEFAULT_OPTION);
						return null;
					}
					try {
						//アプリ起動
						errorCode = getErrorCode(progressBar.getValue());
						// The error code goes to the screen program as its single argument.
						String[] Execute = {screenStartExePass + screenStartExe, errorCode};
						rt.exec(Execute);

					} catch (IOException ee) {
						JOptionPane.showConfirmDialog(null,
								fileNotExistsMsg,
								appErrorTitle,JOptionPane.DEFAULT_OPTION,JOptionPane.DEFAULT_OPTION);
					}
				} else {
					// On Mac a failure at 0 with a JRE update means the runtime download failed.
					// Without a JRE update, 0 instead means the jar step and gets an error code.
					if(jreUpdateFlg && error == 0){
						JOptionPane.showConfirmDialog(null,
								jreDLFailedMsg,
								appErrorTitle,JOptionPane.DEFAULT_OPTION,JOptionPane.DEFAULT_OPTION);
						return null;
					}
					else if(error == 25){
						JOptionPane.showConfirmDialog(null,
								jreUnZipFailedMsg,
								appErrorTitle,JOptionPane.DEFAULT_OPTION,JOptionPane.DEFAULT_OPTION);
						return null;
					}

					// Set before the thread is built so the script receives the code as its second
					// argument.
					errorCode = getErrorCode(progressBar.getValue());
					// 起動後5秒待ってからprocessをdestroyする
					Thread thread1 = new Thread(new Runnable(){
						public void run(){
							ProcessBuilder pb = new ProcessBuilder("nohup","bash", currentDir + "/" + exeShFileName,String.valueOf(jreUpdateFlg), errorCode);
							Process process = null;
							try{
								process = pb.start();
								Thread.sleep(5000);
							}catch(IOException | InterruptedException e1){
								JOptionPane.showConfirmDialog(null,
										fileNotExistsMsg, appErrorTitle, JOptionPane.DEFAULT_OPTION,JOptionPane.DEFAULT_OPTION);
							}finally{
								if(process!=null){
								process.destroy();
							}
						}
					}});
			        thread1.setDaemon(true);
			        thread1.start();
			        try {
			        	thread1.join();
			        } catch (InterruptedException ie) {
			        }

				}
			}finally {
				// Runs on every path, including the early returns in the catch, so the process
				// ends here once the update or failure handling is done.
				frame.dispose();
				System.exit(0);
			}
            return null;
        }

        @Override
        public void done() {
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
