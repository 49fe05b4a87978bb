package jp.co.renrinia.forex1.rich.webcom;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BrowserService {

	/**
	 * Entries are keyed by window name. openBrowser, close and remove all lock on this map.
	 */
	private static Map<String, SwtBrowser> browsers = new HashMap<String, SwtBrowser>();

	/**
	 * URLを指定してブラウザを開きます。既に同名のブラウザが開かれている場合は、指定された
	 * URLを実行し前面表示します。
	 * 
	 * @param name
	 *            ブラウザを識別する名前。同名のブラウザが開いていればそれを前面表
	 *            示。
	 * @param url
	 *            開きたいURL
	 * @param x
	 *            ブラウザ ウィンドウの X 位置
	 * @param y
	 *            ブラウザ ウィンドウの Y 位置
	 * @param width
	 *            ブラウザ ウィンドウの幅
	 * @param height
	 *            ブラウザ ウィンドウの高さ
	 */
	public static SwtBrowser openBrowser(String name, final String url, int x,
			int y, int width, int height) {
		synchronized (browsers) {
			SwtBrowser browserThread = browsers.get(name);
			// A name that is not registered starts a new window thread. An existing window only
			// receives the new URL, which its event loop picks up.
			if (browserThread == null) {
				browserThread = new SwtBrowser(name, x, y, width, height);
				browserThread.setUrl(url);
				browserThread.start();
				browsers.put(name, browserThread);
			} else {
				browserThread.setUrl(url);
			}
			return browserThread;
		}
	}

	public static void closeAll() {
		if (browsers != null) {
			synchronized (browsers) {
				Iterator<SwtBrowser> it = browsers.values().iterator();
				while (it.hasNext()) {
					SwtBrowser browser = it.next();
					browser.close();
				}
			}
		}
	}

	static void removeBrowser(String name) {
		if (browsers != null) {
			synchronized (browsers) {
				browsers.remove(name);
			}
		}
	}
}
