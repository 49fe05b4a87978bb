package jp.co.renrinia.zafc.core;

import java.awt.Window;

import jp.co.renrinia.zodiacore.ZPropertyDatabase;

/**
 * ダイアログやウインドウ。
 * フレームワークで共通機能を持つためのインターフェイス
 */
public interface ViewWindow {

	/**
	 * インデックスキーを取得する。
	 * 他java.awt.Window と識別するためのキー。
	 */
	public String getIndexKey();

	/**
	 * ウィンドウを開く。
	 */
	public void openWindow(WindowOption frameOption);
	/**
	 * 閉じる
	 */
	public void closeWindow();
	/**
	 * Windowを取得する。
	 */
	public Window getWindow();

	/**
	 * プロパティを保存する。
	 */
	public void saveProperty(ZPropertyDatabase propDb);
	/**
	 * プロパティから復元する。
	 */
	public void restoreFromProperty(ZPropertyDatabase propDb);
}
