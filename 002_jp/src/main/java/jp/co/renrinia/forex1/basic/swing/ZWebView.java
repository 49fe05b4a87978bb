/*
 * Hosts a JavaFX WebView inside a Swing JFXPanel. createAsFXPanel returns at once with only the
 * panel; the WebView is created, wired and told to load the URL later on the JavaFX thread, so
 * webView stays null until that task runs. onLoad is read on every SUCCEEDED load state, so it may
 * be set after creation, and it fires again for each finished page load.
 */
package jp.co.renrinia.forex1.basic.swing;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.web.WebView;
import netscape.javascript.JSObject;

/**
 * Swing画面に置けるWEB表示(JavaFXのWebView)です。
 * ページの読み込みが終わると onLoad をJavaFXのスレッドで呼びます。
 */
public class ZWebView {

	/**
	 * ページ読み込み完了の通知先
	 */
	public interface OnLoadListener {
		void onLoad(ZWebView view);
	}

	/** Swingに置くパネル */
	public final JFXPanel jfxpanel;
	/** WEB表示本体(JavaFXのスレッドで作成) */
	public WebView webView;
	/** 読み込み完了の通知先 */
	public OnLoadListener onLoad;

	private ZWebView() {
		jfxpanel = new JFXPanel();
	}

	/**
	 * URLのページを表示するパネルを作ります。読み込みはJavaFXのスレッドで始めます。
	 *
	 * @param url 表示するページ
	 * @return ZWebView
	 */
	public static ZWebView createAsFXPanel(final String url) {
		final ZWebView view = new ZWebView();
		Platform.runLater(new Runnable() {
			public void run() {
				view.webView = new WebView();
				view.webView.getEngine().getLoadWorker().stateProperty().addListener((obs, oldState, newState) -> {
					if (newState == Worker.State.SUCCEEDED && view.onLoad != null) {
						view.onLoad.onLoad(view);
					}
				});
				view.jfxpanel.setScene(new Scene(view.webView));
				view.webView.getEngine().load(url);
			}
		});
		return view;
	}

	/**
	 * ページのwindowオブジェクト(JavaFXのスレッドから呼ぶこと)
	 */
	public JSObject getWindow() {
		// Needs webView to exist, so a call before the runLater task has run fails.
		return (JSObject) webView.getEngine().executeScript("window");
	}

	/**
	 * ページでスクリプトを実行します(JavaFXのスレッドから呼ぶこと)
	 */
	public Object executeScript(String script) {
		return webView.getEngine().executeScript(script);
	}
}
