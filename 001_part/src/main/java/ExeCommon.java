/*
 * Checks the local application and JRE versions against the latest ones a server reports, and
 * downloads replacement jars and JRE files from that server while showing progress on a Swing
 * label. Each check method sends a GET to baseURL plus a fixed ".do" name and reads one line as
 * the latest version. It compares that line, component by component, with a value from the
 * "richmanifest" bundle or, on mac, with the running JRE. Each download method follows the same
 * steps: open the URL, reject a reported size under 1 KB, then stream the body into a local file
 * in 1024-byte chunks and refresh the label after each chunk.
 */
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ResourceBundle;

import javax.swing.JLabel;

public class ExeCommon {
	/** リソースクラス  */
	private static ResourceBundle rb = ResourceBundle.getBundle("richmanifest");

	/**
	 * アプリケーションのバージョンチェックを行います。
	 * 
	 * @param baseURL baseURL
	 * @return boolean アップデート必要フラグ(true...アップデート必要)
	 * @throws IOException
	 */
	public boolean appVersionCheck(String baseURL) throws IOException{
		HttpURLConnection conn = null;
		BufferedReader br = null;
		boolean verFlag = false;
		int count = 0;

		URL url = new URL(baseURL + "exeverdetail.do");
		conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setDoOutput(true);
		conn.connect();

		// 取得した最新のバージョンと現在のバージョンを各桁ごとに比較する
		br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		int[] appVersion = conversionStringtoIntArray(rb.getString("APP_VERSION"));
		// The first line of the response is taken as the latest version, such as "2.2.0"; lines
		// after it are ignored.
		int[] downLoadVer = conversionStringtoIntArray(br.readLine());
		int appVersionLng = appVersion.length;
		int downLoadVerLng = downLoadVer.length;
		// The first component that differs decides the result. For example, local [2,1,3] against
		// server [2,2,0] is equal at i=0, then 1<2 at i=1 sets count=1. Local [2,3] against
		// [2,2,9] sets count=2. Components past the end of the server list are skipped, so local
		// "2.1.3" against server "2.1" leaves count at 0.
		for(int i = 0; i < appVersionLng; i++) {
			if((i + 1) <= downLoadVerLng) {
				if(appVersion[i] < downLoadVer[i]) {
					count = 1;
					break;
				} else if (appVersion[i] == downLoadVer[i]) {
					count = 0;
				} else {
					count = 2;
					break;
				}
			}
		}
		// Only count 1, where the server is newer at the first differing component, asks for an
		// update. Count 0 (all compared components equal) and count 2 (local newer) do not.
		if(count == 1) {
			verFlag = true;
		} else {
			verFlag = false;
		}
		br.close();
		conn.disconnect();

		return verFlag;
	}

	/**
	 * jreバージョンチェックを行います。
	 * 
	 * @param baseURL baseURL
	 * @param osKbn OS区分
	 * @return boolean jreアップデート必要フラグ(true...アップデート必要)
	 * @throws IOException
	 */
	public boolean jreVersionCheck(String baseURL, String osKbn) throws IOException{
		HttpURLConnection conn = null;
		BufferedReader br = null;
		boolean verFlag = false;
		int count = 0;

		String jreVerUrl = null;
		// Mac uses its own endpoint name, such as baseURL + "jreverdetailmacnew.do"; every other
		// OS value shares "jreverdetail.do".
		if(osKbn.equals("mac")) {
			jreVerUrl = baseURL + "jreverdetail" + osKbn + "new" + ".do";
		} else {
			jreVerUrl = baseURL + "jreverdetail" + ".do";
		}
		URL url = new URL(jreVerUrl);
		conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setDoOutput(true);
		conn.connect();

		// 取得した最新のバージョンと現在のバージョンを各桁ごとに比較する
		br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		// A java.version of "1.8.0_202" becomes "jre1_8_0_202", the same "jre" plus underscores
		// form as the server line and the JRE_VERSION_WIN entry.
		String macJreVer = "jre" + System.getProperty("java.version").replace(".", "_");
		String winJreVer = rb.getString("JRE_VERSION_WIN");
		// macの場合は実行中のJREのバージョンを使用する。
		String jreVerSub= osKbn.equals("mac") ? macJreVer : winJreVer;

		String downLoadVersion = br.readLine();

		// substring(3) drops the three-character "jre" prefix and underscores turn into dots, so
		// "jre1_8_0_202" parses to [1,8,0,202].
		int[] jreVer = conversionStringtoIntArray(jreVerSub.substring(3, jreVerSub.length()).replace("_", "."));
		int[] downLoadVer = conversionStringtoIntArray(downLoadVersion.substring(3, downLoadVersion.length()).replace("_", "."));
		
		int jreVerLng = jreVer.length;
		int downLoadVerLng = downLoadVer.length;
		// Unlike appVersionCheck, any difference in a shared component requests an update, whether
		// the local value is older or newer. Components past the end of the server list are not
		// compared.
		for(int i = 0; i < jreVerLng; i++) {
			if((i + 1) <= downLoadVerLng) {
				if(jreVer[i] != downLoadVer[i]) {
					count = 1;
					break;
				}
			}
		}
		if(count == 1) {
			verFlag = true;
		} else {
			verFlag = false;
		}
		br.close();
		conn.disconnect();

		return verFlag;
	}
/**
 * アプリケーションアップデート
 * 
 * @param baseURL
 * @param jarPath
 * @param dwnlbl
 * @throws IOException
 */
	public void appUpdate(String baseURL, String jarPath, JLabel dwnlbl) throws IOException{
		 // Fetches exedldetail.do and writes the body to ScreenStart/jarPath under the working
		 // directory.
		 URL url = new URL(baseURL + "exedldetail.do"); // URLの設定
		    URLConnection connection = url.openConnection(); // 接続を開く
		    InputStream is = connection.getInputStream(); // 入力スキームを設定
		    // Content-Length is in bytes and integer division truncates, so a 3000-byte body gives
		    // 2, and any body under 1024 bytes gives 0, which the next check turns into an
		    // IOException.
		    long filesize = Long.valueOf(connection.getHeaderField("Content-Length"))/1024; // サイズを取得
		    if(filesize == 0){
		    	throw new IOException("");
		    }
		    File file = new File("./ScreenStart/"+jarPath);
		    if(!file.exists() && !file.isFile()){
		    	file.createNewFile();
		    }
		    // FileOutputStream truncates an existing file, so the old jar is overwritten rather
		    // than appended to.
		    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file)); // 出力スキームを設定
		    byte[] bytes = new byte[1024];
		    long totalReadBytes = 0;
		    int readBytes = 0;
		    int dowloadper=0;
		    // ダウンロードデータを端末に保存
		    while ((readBytes = is.read(bytes)) != -1) {
		        bos.write(bytes, 0, readBytes);
		        totalReadBytes += readBytes;

		        dowloadper = (int)(totalReadBytes / 1024);
		        dwnlbl.setText(dowloadper + " / " + filesize + "KB 完了");
		    }

		    bos.close();
		    is.close();

	}
	
	/**
	 * backクラスの最新判定jarダンロード
	 * 
	 * @param baseURL 
	 * @param jarPath 
	 * @param dwnlbl 
	 * @throws IOException
	 */
	public void versionCheckDL(String baseURL, String jarPath, JLabel dwnlbl) throws IOException{
		// Same steps as appUpdate, but fetches execheckdldetail.do into ScreenStart/jarPath.
		URL url = new URL(baseURL + "execheckdldetail.do");
	    URLConnection connection = url.openConnection(); // 接続を開く
	    InputStream is = connection.getInputStream(); // 入力スキームを設定
	    long filesize = Long.valueOf(connection.getHeaderField("Content-Length"))/1024; // サイズを取得
	    // ファイルが見つからなかった場合
	    if(filesize == 0){
	    	throw new IOException("");
	    }
	    File file = new File("./ScreenStart/"+jarPath);
	    if(!file.exists() && !file.isFile()){
	    	file.createNewFile();
	    }
	    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file)); // 出力スキームを設定
	    byte[] bytes = new byte[1024];
	    long totalReadBytes = 0;
	    int readBytes = 0;
	    int dowloadper=0;
	    // ダウンロードデータを端末に保存
	    while ((readBytes = is.read(bytes)) != -1) {
	        bos.write(bytes, 0, readBytes);
	        totalReadBytes += readBytes;

	        dowloadper = (int)(totalReadBytes / 1024);
	        dwnlbl.setText(dowloadper + " / " + filesize + "KB 完了");
	    }

	    bos.close();
	    is.close();
		
	}

/**
 * swt.jarを新しくダウンロード
 * 
 * @param baseURL 
 * @param jarPath 
 * @param dwnlbl 
 * @throws IOException
 */
	public void jarUpdate(String baseURL, String jarPath, JLabel dwnlbl) throws IOException{
		// Same steps as appUpdate, but fetches jardldetail.do and names the local file swt.jar.
		URL url = new URL(baseURL + "jardldetail.do"); // URLの設定
		URLConnection connection = url.openConnection(); // 接続を開く
		InputStream is = connection.getInputStream(); // 入力スキームを設定
		long filesize = Long.valueOf(connection.getHeaderField("Content-Length"))/1024; // サイズを取得
		// ファイルが見つからなかった場合
		if(filesize == 0){
			throw new IOException("");
		}
		// jarPath is concatenated directly, so it needs a trailing separator for swt.jar to land
		// inside that directory.
		File file = new File(jarPath + "swt.jar");
		if(!file.exists() && !file.isFile()){
			file.createNewFile();
		}
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file)); // 出力スキームを設定
		byte[] bytes = new byte[1024];
		long totalReadBytes = 0;
		int readBytes = 0;
		int dowloadper=0;
		// ダウンロードデータを端末に保存
		while ((readBytes = is.read(bytes)) != -1) {
			bos.write(bytes, 0, readBytes);
			totalReadBytes += readBytes;
			dowloadper = (int)(totalReadBytes / 1024);
			dwnlbl.setText(dowloadper + " / " + filesize + "KB 完了");
		}

		bos.close();
		is.close();

	}



	/**
	 * JREダウンロード
	 * 
	 * @param baseURL 
	 * @param fileName 
	 * @param jarPath 
	 * @param osKbn 
	 * @param dwnlbl 
	 * @throws IOException
	 */
	public void jreUpdate(String baseURL, String fileName, String jarPath, String osKbn, JLabel dwnlbl) throws IOException{
		// fileName is both the path requested under baseURL and the local file name appended to
		// jarPath.
		URL url = new URL(baseURL + fileName); // URLの設定
		URLConnection connection = url.openConnection(); // 接続を開く
		InputStream is = connection.getInputStream(); // 入力スキームを設定
		long filesize = Long.valueOf(connection.getHeaderField("Content-Length"))/1024; // サイズを取得
		// ファイルが見つからなかった場合
		if(filesize == 0){
			throw new IOException("");
		}
		// Only mac creates ./resource, and mkdir makes just that one level. On other OS values, if
		// jarPath points into a directory that does not exist, createNewFile below throws an
		// IOException.
		File resourceDir = new File("./resource");
		if (!resourceDir.isDirectory()) {
			// macの場合のみディレクトリを作成する。
			if("mac".equals(osKbn)) {
				resourceDir.mkdir();
			}
			
		}
		File file = new File(jarPath + fileName);
		if(!file.exists() && !file.isFile()){
			file.createNewFile();
		}
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file)); // 出力スキームを設定
		byte[] bytes = new byte[1024];
		long totalReadBytes = 0;
		int readBytes = 0;
		int dowloadper=0;
		// ダウンロードデータを端末に保存
		while ((readBytes = is.read(bytes)) != -1) {
			bos.write(bytes, 0, readBytes);
			totalReadBytes += readBytes;
			dowloadper = (int)(totalReadBytes / 1024);
			dwnlbl.setText(dowloadper + " / " + filesize + "KB 完了");
		}

		bos.close();
		is.close();

	}

	/**
	 * バージョン最新版判定用jarダウンロード
	 * 
	 * @param baseURL 
	 * @param dwnlbl 
	 * @throws IOException
	 */
	public void versionCheckJarUpdate(String baseURL, JLabel dwnlbl) throws IOException{
		      // Same steps as appUpdate, but the local target is always
		      // ScreenStart/versionCheck_mac.jar.
		      URL url = new URL(baseURL + "vercheckdldetail.do");
		      URLConnection connection = url.openConnection(); // 接続を開く
		      InputStream is = connection.getInputStream(); // 入力スキームを設定
		      long filesize = Long.valueOf(connection.getHeaderField("Content-Length"))/1024; // サイズを取得
		      // ファイルが見つからなかった場合
		      if(filesize == 0){
		    	  throw new IOException("");
		      }
		      File file = new File("./ScreenStart/versionCheck_mac.jar");
		      if(!file.exists() && !file.isFile()){
		    	  file.createNewFile();
		      }
		      BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file)); // 出力スキームを設定
		      byte[] bytes = new byte[1024];
		      long totalReadBytes = 0;
		      int readBytes = 0;
		      int dowloadper=0;
		      // ダウンロードデータを端末に保存
		      while ((readBytes = is.read(bytes)) != -1) {
		    	  bos.write(bytes, 0, readBytes);
		    	  totalReadBytes += readBytes;

		    	  dowloadper = (int)(totalReadBytes / 1024);
		    	  dwnlbl.setText(dowloadper + " / " + filesize + "KB 完了");
		      }

		      bos.close();
		      is.close();

	}
	
	/**
	 * アプリケーションjarダウンロード
	 * 
	 * @param baseURL 
	 * @param dwnlbl 
	 * @throws IOException
	 */
	public void appJarUpdate(String baseURL, JLabel dwnlbl) throws IOException{
	      // Same steps as appUpdate, fetching gneodldetail.do into the fixed file
	      // ScreenStart/gneo_mac.jar.
	      URL url = new URL(baseURL + "gneodldetail.do");
		      URLConnection connection = url.openConnection(); // 接続を開く
		      InputStream is = connection.getInputStream(); // 入力スキームを設定
		      long filesize = Long.valueOf(connection.getHeaderField("Content-Length"))/1024; // サイズを取得
		      // ファイルが見つからなかった場合
		      if(filesize == 0){
		    	  throw new IOException("");
	      }
	      File file = new File("./ScreenStart/gneo_mac.jar");
	      if(!file.exists() && !file.isFile()){
	    	  file.createNewFile();
	      }
	      BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file)); // 出力スキームを設定
	      byte[] bytes = new byte[1024];
	      long totalReadBytes = 0;
	      int readBytes = 0;
	      int dowloadper=0;
	      // ダウンロードデータを端末に保存
	      while ((readBytes = is.read(bytes)) != -1) {
	    	  bos.write(bytes, 0, readBytes);
	    	  totalReadBytes += readBytes;

	    	  dowloadper = (int)(totalReadBytes / 1024);
	    	  dwnlbl.setText(dowloadper + " / " + filesize + "KB 完了");
	      }

	      bos.close();
	      is.close();

}
	
	/**
	 * バージョン文字列を"."で区切り、数値の配列に変換するメソッド
	 * @param　str バージョン文字列
	 * @return int[]　各桁の数値の配列(数値でない桁がある場合はnull)
	 */
	private static int[] conversionStringtoIntArray(String str){

		int[] num;
		try {
			// The split uses a regex, so the dot is escaped. "2.1.3" gives [2,1,3]. "2.1a" or an
			// empty string makes parseInt throw, and the whole result becomes null.
			String[] splitStr = str.split("\\.");
			num = new int[splitStr.length];
			for(int i = 0; i < splitStr.length; i++){
				num[i] = Integer.parseInt(splitStr[i]);
			}
		} catch (NumberFormatException e) {
			num = null;
		}
		return  num;
	}

}
