/*
 * Callback through which a search panel's option settings deliver a SearchOptionEvent.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.util.EventListener;

/**
 * 各サーチパネルの検索条件に記述する検索条件のリスナです。
 * 
 *
 */
public interface SearchOptionListener extends EventListener {

	public void searchRequest(SearchOptionEvent e);

}
