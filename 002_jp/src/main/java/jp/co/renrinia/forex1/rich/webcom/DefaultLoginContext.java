/*
 * Carries the ID, password, country code and color set code for a login, builds the POST
 * parameters from them, and saves or restores them in a key-protected FZD properties file. The
 * save flags decide what saveFile writes, and saveFile also clears id, pw or cc in memory when
 * their flag is off. isReLogin switches getColorSetCode between cc and relogin_cc. loadFile reads
 * relogin_code only when isReLogin is set, so setReLoginStatus has to be called before loadFile
 * for that code to be restored.
 */
package jp.co.renrinia.forex1.rich.webcom;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.zip.ZipEntry;

import jp.co.renrinia.zodiacore.fzd.FZDInputStream;
import jp.co.renrinia.zodiacore.fzd.FZDOutputStream;

/**
 * Rich デフォルトバージョンのトレードサーバにログインする際のコンテキストを表します.
 */
public class DefaultLoginContext implements WebComLoginContext
{
	protected String id; //ログイン時のＩＤ
	protected String pw; //ログイン時のパスワード
	protected String co; //国コード（日本は"jp"）
	protected String cc; //色のコード
	protected String relogin_cc; //再ログインの際色コード
	protected boolean colorSetChanged = false;//色設定変更の有無 設定変更があったらtrueに
	private final String apcode;
	private final String apver;
	private final String useApp;

	/**
	 * Set from the idsave entry. saveFile always writes false there, so files it writes are read
	 * back through idsave2 and pwsave.
	 */
	protected boolean isSaveIDPW; //ＩＤとＰｗを保持するか？
	protected boolean isSaveID; //ＩＤを保持するか？
	protected boolean isSavePW; //ＰＷを保持するか？
	protected boolean isSave_Color_Theme; //色設定を保持するか？
	protected boolean isReLogin; //再ログインか否か？（保存読み込み時に用いる）

	/**
	 * コンストラクタ.
	 * @param id ログインID
	 * @param pw パスワード
	 * @param co 国コード
	 * @param cc 色コード
	 * @param apcode アプリケーションコード
	 * @param apver アプリケーションバージョン
	 * @param useApp 使用アプリケーション
	 */
	public DefaultLoginContext(String id, String pw, String co, String cc, String apcode, String apver, String useApp)
	{
		this.id = id;
		this.pw = pw;
		this.co = co;
		this.cc = cc;

		this.apcode = apcode;
		this.apver = apver;

		this.useApp = useApp;
		isReLogin = false;
	}


	/**
	 * ログイン時のＩＤを登録します.
	 * @param id ログインID
	 */
	public void setLoginID(String id)
	{
		this.id = id;
	}


	/**
	 * ログイン時のパスワードを登録します.
	 * @param pw パスワード
	 */
	public void setPassword(String pw)
	{
		this.pw = pw;
	}



	/**
	 * パスワードを返します.
	 * @return パスワード
	 */
	public String getPassword()
	{
		return pw;
	}



	/**
	 * ＩＤのセーブフラグを取得します
	 * @return ＩＤのセーブフラグ
	 */
	public boolean getSaveFlag()
	{
		return isSaveID;
	}

	/**
	 * IDを保存するべきか否かの判定を取得します. trueの場合ファイルに保存する必要があります。
	 */
	public boolean getSaveIDFlag()
	{
		return isSaveID;
	}
	
	/**
	 * IDを保存するフラグを設定します.
	 */
	public void setSaveIDFlag(boolean isSaveID)
	{
		this.isSaveID = isSaveID;
	}

	/**
	 * PWを保存するべきか否かの判定を取得します. trueの場合ファイルに保存する必要があります。
	 */
	public boolean getSavePWFlag()
	{
		return isSavePW;
	}
	
	/**
	 * PWを保存するフラグを設定します.
	 */
	public void setSavePWFlag(boolean isSavePW)
	{
		this.isSavePW = isSavePW;
	}

	/**
	 * 色設定を保存するべきか?の判定を取得します. trueの場合ファイルに保存する必要があります。
	 */
	public boolean getSaveColorThemeFlag()
	{
		return isSave_Color_Theme;
	}


	/**
	 * 色設定を保存するべきか?のフラグを設定します.
	 */
	public void setSaveColorThemeFlag(boolean isSave_Color_Theme)
	{
		this.isSave_Color_Theme = isSave_Color_Theme;
	}

	/**
	 * カラーセットのコードを返します.
	 * @return カラーセットのコード
	 */
	@Override
	public String getColorSetCode()
	{
		// During a re-login the code restored from relogin_code is used, since cc is not kept when
		// the color theme is not saved.
		if(isReLogin)
		{
			return relogin_cc;
		}
		else
		{
			return cc;
		}
	}

	/**
	 * カラーセットのコードを登録します.
	 * @param cc カラーセットのコード
	 */
	public void setColorSetCode(String cc)
	{
		this.cc = cc;
		// Both codes are set, so the chosen color survives a re-login even when cc is cleared on
		// save.
		this.relogin_cc = cc;
	}

	/**
	 * 再ログイン 初回ログイン を設定します.再ログインの際色コードの保存をしないので、そのケア
	 * @param isReloginLogin 再ログインか否か
	 */
	public void setReLoginStatus(boolean isReloginLogin)
	{
		this.isReLogin = isReloginLogin;
	}

	/**
	 * HTTP POSTのパラメータを生成します.
	 * @return パラメータ
	 */
	@Override
	public WebComManager.ParamBuilder createLoginParam()
	{
		WebComManager.ParamBuilder param = new WebComManager.ParamBuilder();
		param.add("id", id);
		try {
			// The password alone is URL-encoded as UTF-8; the other values are added as given.
			param.add("pw", URLEncoder.encode(pw, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		param.add("cocode",co);
		param.add("apcode",apcode);
		param.add("apver",apver);

		return param;
	}

	/**
	 * ログインＩＤを返します.
	 * @return ログインＩＤ
	 */
	@Override
	public String getLoginID()
	{
		return id;
	}


	/**
	 * load configuration data from file
	 * @param file File to read
	 * @param key key for encryption
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public void loadFile(File file, String key) throws FileNotFoundException, IOException {
		FZDInputStream fis = new FZDInputStream(new FileInputStream(file));
		// The key and the "ver1.00" entry name match those used in saveFile.
		fis.setKey(key.getBytes());
		fis.setZipEntry(new ZipEntry("ver1.00"));
		Properties prop = new Properties();
		try {
			prop.load(fis);
		} finally {
			fis.close();
		}

		id = prop.getProperty("id");
		pw = prop.getProperty("pw");

		try{
			// The single idsave entry sets all three ID/password flags. When that entry is false
			// or absent, parseBoolean gives false, and the separate idsave2 and pwsave entries
			// below decide.
			isSaveID = Boolean.parseBoolean(prop.getProperty("idsave"));
			isSavePW = Boolean.parseBoolean(prop.getProperty("idsave"));
			isSaveIDPW = Boolean.parseBoolean(prop.getProperty("idsave"));
			isSave_Color_Theme = Boolean.parseBoolean(prop.getProperty("color_theme_save"));
		}catch(Exception e){
			isSaveID = false;
			isSavePW = false;
			isSaveIDPW = false;
			isSave_Color_Theme = false;
		}

		if(isSaveIDPW ==false){
			try{
				isSaveID = Boolean.parseBoolean(prop.getProperty("idsave2"));
			}catch(Exception e){
				isSaveID = false;
			}

			try{
				isSavePW = Boolean.parseBoolean(prop.getProperty("pwsave"));
			}catch(Exception e){
				isSavePW = false;
			}
		}

		// Without a saved color theme cc is cleared, and during a re-login the code stored under
		// relogin_code is restored instead.
		if(isSave_Color_Theme){
			cc = prop.getProperty("cccode");
		}else{
			if(isReLogin){
				relogin_cc = prop.getProperty("relogin_code");
			}
			cc = null;
		}
	}

	/**
	 * save configuration data to file
	 * @param file File to write
	 * @param key key for encryption
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public void saveFile(File file, String key) throws FileNotFoundException, IOException {
		Properties prop = new Properties();

		// An ID or password whose flag is off is not written and is also cleared in memory, so
		// getLoginID or getPassword return null afterwards.
		if(isSaveID){
			prop.setProperty("id", id);
		}else{
			id = null;
		}

		if(isSavePW){
			prop.setProperty("pw", pw);
		}else{
			pw = null;
		}

		// idsave is always written as false, so the next loadFile reads the separate idsave2 and
		// pwsave flags.
		isSaveIDPW = false;
		prop.setProperty("idsave", Boolean.toString(isSaveIDPW));
		prop.setProperty("idsave2", Boolean.toString(isSaveID));
		prop.setProperty("pwsave", Boolean.toString(isSavePW));
		prop.setProperty("color_theme_save", Boolean.toString(isSave_Color_Theme));

		if(isSave_Color_Theme){
			prop.setProperty("cccode", cc);
		}else{
			cc = null;
			// The re-login color code is kept in the file even when the theme itself is not saved.
			if(relogin_cc != null){
				prop.setProperty("relogin_code", relogin_cc);
			}
		}

		// The stream uses the same key and entry name that loadFile expects.
		FZDOutputStream fos = new FZDOutputStream(new FileOutputStream(file));
		fos.setKey(key.getBytes());
		fos.setZipEntry(new ZipEntry("ver1.00"));
		prop.store(fos, null);
		fos.close();
	}

	@Override
	public boolean getColorSetChanged() {
		return colorSetChanged;
	}

	public void setColorSetChanged(boolean colorSetChanged) {
		this.colorSetChanged = colorSetChanged;
	}


	public String getUseApp()
	{
		return useApp;
	}

}
