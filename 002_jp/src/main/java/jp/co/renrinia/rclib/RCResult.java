/*
 * Carries NGException, a checked exception holding the numeric reason code and message the server
 * sent when it refused a request.
 */
package jp.co.renrinia.rclib;

/**
 * RCサーバーへの要求結果です。
 */
public class RCResult {
	/**
	 * 要求が拒否された(接続不許可など)ことを表す例外です。
	 * サーバーの返した理由コードを保持します。
	 */
	public static class NGException extends Exception {
		private static final long serialVersionUID = 1L;
		private final int number;

		public NGException(int number, String message) {
			super(message);
			this.number = number;
		}

		/** サーバーの返した理由コード */
		public int getNumber() {
			return number;
		}
	}
}
