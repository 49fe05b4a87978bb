/*
 * Key-value map of restore settings that can nest further maps, singly as a pack or as an array of
 * packs, and is stored in and read from the property database as one object. The typed getters
 * check the runtime type of the stored value. They return null instead of throwing when a key is
 * missing or holds another type, so callers must handle null.
 */
package jp.co.renrinia.mdi;

import java.util.HashMap;

import jp.co.renrinia.zodiacore.ZPropertyDatabase;

/**
 * 復元パラメータ。<br>
 * ウィンドウの内容を次回起動時に復元するための値をキーごとに保持する。
 * 他の復元パラメータを入れ子(パック)として持つことができる。<br>
 * プロパティDBへはこのオブジェクトのままXMLEncoderで保存される。
 */
public class FukugenParam extends HashMap<String, Object> {

	private static final long serialVersionUID = 3137725084410335317L;

	public FukugenParam() {
		super();
	}

	/**
	 * 値を取得する。キーが無いか値がnullの場合はdefaultValueを返す。
	 */
	public Object get(String key, Object defaultValue) {
		Object value = get(key);
		// A key mapped explicitly to null also yields defaultValue, the same as an absent key.
		return (value == null) ? defaultValue : value;
	}

	/**
	 * 入れ子の復元パラメータを格納する。
	 */
	public void putPack(String key, FukugenParam pack) {
		put(key, pack);
	}

	/**
	 * 入れ子の復元パラメータを取得する。無い場合はnull。
	 */
	public FukugenParam getPack(String key) {
		Object value = get(key);
		return (value instanceof FukugenParam) ? (FukugenParam) value : null;
	}

	/**
	 * 入れ子の復元パラメータの配列を格納する。
	 */
	public void putPacks(String key, FukugenParam[] packs) {
		put(key, packs);
	}

	/**
	 * 入れ子の復元パラメータの配列を取得する。無い場合はnull。
	 */
	public FukugenParam[] getPacks(String key) {
		Object value = get(key);
		return (value instanceof FukugenParam[]) ? (FukugenParam[]) value : null;
	}

	/**
	 * プロパティDBの保存対象としてキーkeyに書き出す。
	 */
	public void writeTo(ZPropertyDatabase db, String key) {
		db.putSavableProperty(key, this);
	}

	/**
	 * プロパティDBのキーkeyから読み出す。無い場合はnull。
	 */
	public static FukugenParam readFrom(ZPropertyDatabase db, String key) {
		Object value = db.getProperty(key);
		return (value instanceof FukugenParam) ? (FukugenParam) value : null;
	}
}
