/*
 * Carries a search request from a search panel: the WebCom parameter builder, the registered key
 * list, and per-key maps of option components and values. The constructor keeps the given
 * references as they are, so changes the sender makes afterwards show through the getters.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JComponent;

import jp.co.renrinia.forex1.rich.webcom.WebComManager;

public class SearchOptionEvent extends EventObject {

	private final WebComManager.ParamBuilder param;
	private final Vector<String> paramList;
	private final HashMap<String, JComponent> compMap;
	private final HashMap<String, Object> valueMap;

	public SearchOptionEvent(Object source, WebComManager.ParamBuilder param, Vector<String> paramList, HashMap<String, JComponent> compMap, HashMap<String, Object> valueMap) {

		super(source);
		this.param = param;
		this.paramList = paramList;
		this.compMap = compMap;
		this.valueMap = valueMap;
	}

	/**
	 * WebComへ送信される予定の各パラメタです。
	 *
	 * @return送信予定パラメタ
	 */
	public WebComManager.ParamBuilder getParam() {

		return param;
	}

	/**
	 * パラメタに含まれ、かつ、重複チェック用に登録されたキーのリストです。
	 *
	 * @return 送信予定のパラメタキーリスト
	 */ 
	public Vector<String> getParamList() {

		return paramList;
	}

	/**
	 * オプションでユーザーが設定した各コンポーネントが入っています。
	 *
	 * @param key キー
	 *
	 * @return コンポーネント
	 */ 
	public JComponent getParamComponent(String key) {

		// Returns null for a key with no registered component.
		return compMap.get(key);
	}

	/**
	 * パラメタの値です。
	 *
	 * @param key キー
	 *
	 * @return 値
	 */ 
	public Object getParamValue(String key) {

		// Returns null for an unknown key or for a key mapped to null.
		return valueMap.get(key);
	}
}
