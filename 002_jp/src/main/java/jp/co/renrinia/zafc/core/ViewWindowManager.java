/*
 * Registers view windows under unique index keys and builds them through the installed window
 * factories. It remembers which window type each key was built from, so writeWindowProperty can
 * save that key-to-type map together with each window's own state. restoreWindowProperty rebuilds
 * the windows from the map and then lets each one read its state back. The page handling of
 * PageManager is inherited unchanged.
 */
package jp.co.renrinia.zafc.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.renrinia.zodiacore.ZPropertyDatabase;

/**
 * ウインドウの管理クラス。
 */
public class ViewWindowManager extends PageManager {

	private ArrayList<ViewWindowFactory> windowFactoryList = new ArrayList<ViewWindowFactory>();


	/**
	 * Index key to ViewWindow; it holds the same keys as entryWindowTypeHistory, because
	 * entryWindow and removeWindow update both maps together.
	 */
	private HashMap vwindowList = new HashMap();

	/**
	 * Index key to the window type string passed to entryWindow; this map is what gets saved and
	 * is later replayed to rebuild the windows.
	 */
	private HashMap entryWindowTypeHistory = new HashMap();

	public ViewWindowManager() {
		super();
	}

	public void installWindowFactory(ViewWindowFactory windowFactory) {
		windowFactoryList.add(windowFactory);
	}

	public void uninstallWindowFactories() {
		// Unlike the page factories, window factories are only removed here, not disposed.
		ViewWindowFactory[] factories = (ViewWindowFactory[])windowFactoryList.toArray(new ViewWindowFactory[0]);
		for (int i=0;i < factories.length;i++) {
			windowFactoryList.remove(factories[i]);
		}
	}

	/**
	 * ウィンドウを登録する
	 * - 既存のウインドウをキーにかぶると例外が発生する。(１)
	 *
	 *   「既存」とは getWindow()でウインドウリストに含まれているものを指す。
	 * - WindowTypeに一致するコードを作れるFactoryがないと例外が発生する。
	 */
	public ViewWindow entryWindow(String indexKey, String windowType) {
		if (vwindowList.containsKey(indexKey)) {
			// (1)
			throw new RuntimeException("指定されたWindowはすでに登録されています: " + indexKey);
		}
		// Factories are asked in install order; the first one that returns a window for the type
		// claims it.
		for (ViewWindowFactory windowF: windowFactoryList) {
			ViewWindow vw = windowF.createViewFrame(indexKey, windowType);
			if (vw != null) {
				vwindowList.put(indexKey, vw);
				entryWindowTypeHistory.put(indexKey, windowType);
				return vw;
			}
		}
		throw new RuntimeException("指定されたtypeを作るFactoryが見つかりませんでした : " + windowType);
	}

	/**
	 * ウインドウを閉じてウインドウリストから消去する。
	 */
	public void removeWindow(String indexKey) {
		ViewWindow vwin = (ViewWindow)vwindowList.get(indexKey);
		if (vwin != null) {
			// The window is closed before it is dropped, so its last bounds are saved in the
			// window object; an unknown key does nothing.
			vwin.closeWindow();
			vwindowList.remove(indexKey);
			entryWindowTypeHistory.remove(indexKey);
		}
	}

	public ViewWindow getWindow(String indexKey) {
		ViewWindow vwin = (ViewWindow)vwindowList.get(indexKey);
		return vwin;
	}

	public void writeWindowProperty(ZPropertyDatabase propDb) {
		propDb.putSavableProperty("ViewWindowManager.entryHistory", entryWindowTypeHistory);

		ViewWindow[] vWs = (ViewWindow[])vwindowList.values().toArray(new ViewWindow[0]);
		for (int i=0;i < vWs.length;i++) {
			vWs[i].saveProperty(propDb);
		}
	}
	/**
	 * プロパティを元にウインドウを復元する。
	 * @param propDB
	 */
	public void restoreWindowProperty(ZPropertyDatabase propDB) {
		// Each saved key is passed to entryWindow, which throws when that key is already
		// registered, so this must run while none of the saved keys are registered.
		HashMap history = (HashMap)propDB.getProperty("ViewWindowManager.entryHistory");
		for (Iterator it = history.keySet().iterator();it.hasNext();) {
			String indexKey = (String)it.next();
			// windowを生成します..
			this.entryWindow(indexKey, (String)history.get(indexKey));
		}
		// State is restored only after every window exists, and each window applies its saved
		// bounds at its own next openWindow.
		ViewWindow[] vWs = (ViewWindow[])vwindowList.values().toArray(new ViewWindow[0]);
		for (int i=0;i < vWs.length;i++) {
			vWs[i].restoreFromProperty(propDB);
		}
	}

	public void removeAllWindows(){
		// ウインドウをすべて閉じる。

		String[] vW3s = (String[])vwindowList.keySet().toArray(new String[0]);

		// Iterates over a copy of the keys because removeWindow changes the map during the loop.
		for (int i=0;i < vW3s.length;i++) {
			removeWindow(((ViewWindow)vwindowList.get(vW3s[i])).getIndexKey());
		}
	}


	/* (非 Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("-- ウィンドウ一覧 --\n");
		for (Iterator it = vwindowList.keySet().iterator();it.hasNext();) {
			String key = (String)it.next();
			ViewWindow vw = (ViewWindow)vwindowList.get(key);
			// One line per window, giving its key and its class, followed by PageManager's own
			// text.
			sb.append(" " + key + "=>" + vw.getClass().toString());
			if (it.hasNext()) {
				sb.append('\n');
			}
		}
		sb.append('\n');
		sb.append(super.toString());
		return sb.toString();
	}

}
