/*
 * Returns the ZPage for a key and offers a dispose method.
 */
package jp.co.renrinia.zodiacore;

/**
 * 指定したコンポーネントを出力させる為のインターフェイス
 *
 */
public interface ZPageFactory{
	public ZPage getViewPage(String key);
	public void dispose();
}
