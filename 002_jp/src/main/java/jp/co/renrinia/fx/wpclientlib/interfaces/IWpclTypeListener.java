/*
 * Typed callback, bound to one IWpclData subtype.
 */
package jp.co.renrinia.fx.wpclientlib.interfaces;

public interface IWpclTypeListener<T extends IWpclData> {

	/** キュー投入メソッド */
	void insert(T data);

}
