/*
 * Returns a ZLogOut for a given name string.
 */
package jp.co.renrinia.zodiacore;

/**
 * 各画面に紐付くログ出力
 */
public interface ZLogOutFactory{
	public ZLogOut createLogOut(String name);
}
