/*
 * Reads XML configuration records, starting from a root URL, and applies them. Image records
 * become ImageIcons in UIManager. Property and sound records become temporary entries in a
 * ZPropertyDatabase. Include records load further files recursively. Paths are resolved through a
 * resource class, through a code-base URI, or relative to the root config URL. Loading reads the
 * log, resource class, code base and overwrite flag, so their setters belong before
 * loadRootConfig; include records call the resource class without a null check. Load and image
 * failures surface as RuntimeExceptions, except a failing include, which is only logged.
 */
package jp.co.renrinia.forex1.basic;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

import jp.co.renrinia.zodiacore.ZLogOut;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.wax.WAXRecord;
import jp.co.renrinia.zodiacore.wax.WAXTableReader;

/**
 * Configuration loader.
 *
 * XML形式ファイルを読み込む
 */
public class ConfigLoader {

	//ルートconfigのURL
	private final URL rootConfigURL;

	//ログ出力
	private ZLogOut log;

	/**
	 * イメージ、サウンドの読み込みベースとなるクラス
	 */
	private Class resourceClass;

	/**
	 * 基準とするURI情報
	 */
	private URI uriCodeBase;

	/**
	 * 画像(Icon)の読み込み時に上書きを許可する
	 */
	private boolean isImageOverwritable = false;


	/**
	 * Constructor.
	 *
	 * 設定ファイルのURLを引数として指定する.
	 *
	 * @param rootConfigURL
	 */
	public ConfigLoader(URL rootConfigURL) {
		// The root URL is the base for every relative path resolved by getResolveURL.
		this.rootConfigURL = rootConfigURL;
	}

	public void setLogOut(ZLogOut log) {
		this.log = log;
	}

	/**
	 * Uimanagerへの画像(Icon)の読み込み時に上書きを許可する
	 */
	public void setImageOverwritable(boolean flg) {
		isImageOverwritable = flg;
	}

	/**
	 * リソースの読み込みに使用するクラスの設定
	 */
	public void setResourceClass(Class resourceClass) {
		this.resourceClass = resourceClass;
	}

	/**
	 * 設定クラスにもとづいてURLリソースを取得する
	 */
	public URL getResource(String path) {
		// Throws NullPointerException if no resource class has been set.
		return resourceClass.getResource(path);
	}

	public void setURICodeBase(URI uriCodeBase) {
		this.uriCodeBase = uriCodeBase;
	}

	public URI getURICodeBase() {
		return uriCodeBase;
	}

	public void loadRootConfig(ZPropertyDatabase zPropertyDatabase) {
		//Rootリソースの読み込み
		loadConfig(rootConfigURL, zPropertyDatabase);
	}

	/**
	 * Configurationファイルの読み込み
	 *
	 * @param path	rootのUrlからの相対パス
	 * @param zPropertyDatabase
	 */
	private void loadConfig(String path, ZPropertyDatabase zPropertyDatabase) {
		//resourceURLの生成
		URL configURL = getResolveURL(path);
		// The string path is resolved against the root config URL, not through the resource class
		// that include records use.
		loadConfig(configURL, zPropertyDatabase);
	}

	/**
	 * Configurationファイルの読み込み
	 *
	 * @param resourceURL
	 * @param zPropertyDatabase
	 */
	public void loadConfig(URL resourceURL, ZPropertyDatabase zPropertyDatabase) {
		//ファイル読み込み
		WAXRecord[] recodes;
		try{
			InputStream in = resourceURL.openStream();
			// All records are read before any is applied, so a read failure leaves nothing from
			// this file in the database.
			recodes = new WAXTableReader(in).readXML();
			if(log!=null)log.log("loadConfig:"+resourceURL.getFile());
		}
		catch(IOException ioe){
			// Any I/O failure becomes an unchecked exception that carries the URL.
			throw new RuntimeException("設定ファイルが開けませんでした:"+resourceURL);
		}

		//設定値の登録
		for(WAXRecord rec : recodes){
			String rectype = rec.getType();
			// Records without a type are skipped.
			if(rectype ==null)continue;

			if(rectype.equals("include")){
				try{
					Object value = rec.get("file");
					// Include paths are looked up through the resource class. A missing resource
					// gives a null URL, which fails inside the recursive call and is caught below.
					URL loadfile = resourceClass.getResource(value.toString());
					loadConfig(loadfile, zPropertyDatabase);
				}
				catch(RuntimeException rte){
					// A failed include is logged and loading goes on with the next record, so
					// settings the include already applied stay in place.
					if(log!=null)log.err("loadConfig:include"+"できませんでした\n ->"+rte.getMessage());
				}
			}
			else
				processConfigRecord(rec, zPropertyDatabase);
		}

		if(log!=null)log.trace("loadConfig: complete");
	}

	protected void processConfigRecord(WAXRecord rec, ZPropertyDatabase zPropertyDatabase) {
		String recName = rec.getName();
		String rectype = rec.getType();
		if(rectype ==null)return;
		// Field names get the record name and a dot as a prefix. For a record named Order with
		// field Up the key is Order.Up, and a record with no name uses the bare field name.
		String propertyName_base = recName==null ? "" : recName+".";

		//イメージの読み込み
		if(rectype.equals("image"))
		for(String fldName : rec.getAllFieldNames()){
			URL loadfile = null;
			Object value = rec.get(fldName);
			if(value instanceof String)
			{
				// A String is looked up through the resource class when one is set; otherwise it
				// is resolved against the root config URL.
				if(resourceClass != null)
					loadfile = resourceClass.getResource((String)value);
				else
					loadfile = getResolveURL((String)value);
			}
			// A URI value is always resolved against the root config URL, even when a resource
			// class is set.
			if(value instanceof URI)
				loadfile = getResolveURL((URI)value);

			if(loadfile!=null) {
				entryImage(propertyName_base+fldName, loadfile, zPropertyDatabase);
			}
			else{
				if(log!=null)log.err("Image load Error!(URL) : "+value+" as "+fldName);
				// A field that yields no URL, such as a value that is neither String nor URI,
				// stops this record and propagates out of loadConfig.
				throw new RuntimeException("画像の読み込みに失敗しました");
			}
		}

		//プロパティ（URL含む）の読み込み
		if(rectype.equals("property"))
		for(String fldName : rec.getAllFieldNames()){
			Object value = rec.get(fldName);
			if(value instanceof URI)
			{
				// With a code base set, a URI resolves against it instead of the root URL. In both
				// cases it is stored as a URL object.
				if(uriCodeBase != null){
					try {
						value = uriCodeBase.resolve((URI)value).toURL();
					} catch (MalformedURLException mue) {
						throw new RuntimeException("URIが不正->"+value.toString());
					}
				}
				else
					value = getResolveURL((URI)value);
			}
			// Values that are not URIs are stored exactly as read from the record.
			zPropertyDatabase.putTemporaryProperty(propertyName_base+fldName, value);
		}

		//音声設定の読み込み
		if(rectype.equals("sound"))
		for(String fldName : rec.getAllFieldNames()){
			URL soundURL = null;
			Object v = rec.get(fldName);

			if(v instanceof String){
				if(resourceClass != null)
					soundURL = resourceClass.getResource((String)v);
				else
					soundURL = getResolveURL((String)v);
			}
			// A value that is not a String, or a path the resource class cannot find, stores null
			// instead of failing as an image would.
			zPropertyDatabase.putTemporaryProperty(propertyName_base+fldName, soundURL);
		}
	}

	private static final String MESSAGE_IMAGE_READERROR = "画像の読み込みに失敗しました";

	protected void entryImage(String imgName,
							  URL imgSrcURL, ZPropertyDatabase zPropertyDatabase) {
		String detail = "";

		//上書きflagを考慮し、該当イメージが登録されていれば何もしない
		if(!isImageOverwritable && (UIManager.getIcon(imgName) != null)){
			// Without overwrite permission, an icon already registered under this name is kept, so
			// the first load of a name wins.
			return;
		}

		try{
			BufferedImage bimg = ImageIO.read(imgSrcURL);
			// ImageIO.read returns null when no registered reader understands the data. That case
			// falls through to the error below, as an exception does.
			if(bimg !=null){

				UIManager.put(imgName, new ImageIcon(bimg));
				if(log!=null)log.trace("Image loaded : "+imgSrcURL+" as "+imgName);
				return;
			}
		}catch(Exception e){
			// The exception message goes only into the log line; the thrown exception carries the
			// fixed message.
			detail = " ("+e.getMessage()+")";
		}
		if(log!=null)log.err("Image load Error! : "+imgSrcURL+" as "+imgName+detail);
		throw new RuntimeException(MESSAGE_IMAGE_READERROR);
	}

	/**
	 * ルート設定ファイルのURLからの相対パスを解決したURLを返す<br>
	 * 「その場所」にファイルがない場合の例外処理は行わない
	 * @param path
	 * @return
	 */
	public URL getResolveURL(String path){
		if(path!=null){
			try{
				// A syntax error becomes an unchecked exception, and a null path throws
				// NullPointerException rather than returning null.
				return getResolveURL(new URI(path));
			}
			catch(URISyntaxException use){throw new RuntimeException("URIエラー");}
		}
		throw new NullPointerException();
	}
	/**
	 * ルート設定ファイルのURLからの相対URIを解決したURLを返す<br>
	 * 「その場所」にファイルがない場合の例外処理は行わない
	 * @param uri
	 * @return
	 */
	public URL getResolveURL(URI uri){
		try{
			if(uri!=null){
				return (rootConfigURL.toURI()).resolve(uri).toURL();
			}
		}
		catch(URISyntaxException use){throw new RuntimeException("URIエラー");}
		catch(MalformedURLException mue){throw new RuntimeException("URLエラー");}
		// Reached only when uri is null.
		throw new NullPointerException();
	}

}
