/*
 * Extends IOException, so handlers for I/O failures also catch a server disconnect; the message is
 * fixed.
 */
package jp.co.renrinia.rclib;

import java.io.IOException;

/**
 * サーバーから接続を切られた(切断指示、市場データ再取得指示、通信エラー検知)ことを表す例外です。
 */
public class ServerDisconnectException extends IOException {
	private static final long serialVersionUID = 1L;

	public ServerDisconnectException() {
		super("サーバーとの接続が切断されました");
	}
}
