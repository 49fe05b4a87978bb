/*
 * Unchecked and message-only, so callers need not declare or catch it.
 */
package jp.co.renrinia.rclib;

/**
 * 電文ヘッダが不正であった場合に投げられるRuntimeException
 */
public class InvalidRCHeaderException extends RuntimeException {
	public InvalidRCHeaderException(String msg) {
		super(msg);
	}
}
