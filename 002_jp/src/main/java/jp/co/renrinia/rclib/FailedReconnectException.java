/*
 * Checked exception, so any method that throws it must declare it; both constructors just pass
 * their arguments on to Exception.
 */
package jp.co.renrinia.rclib;

/**
 * リコネクトに失敗した時に投げられるException
 */
public class FailedReconnectException extends Exception {
	public FailedReconnectException() {
		super();
	}

	public FailedReconnectException(String msg) {
		super(msg);
	}
}
