package jp.co.renrinia.forex1.rich.table;

import java.util.EventListener;

/**
 * パッケージ決済削除リスナ
 */
public interface PackageClosePositionDeleteListener extends EventListener {
	/**
	 * 削除されたことの通知を行う
	 *
	 * @param key 削除された建の判断キー
	 */
	public void recordDeleted(String key);
}
