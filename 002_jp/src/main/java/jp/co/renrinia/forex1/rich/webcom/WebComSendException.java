/*
 * Exception for failed sends, carrying a numeric cause code and a message.
 */
package jp.co.renrinia.forex1.rich.webcom;

import jp.co.renrinia.zodiacore.wax.WAXErrorRecordException;

/**
 * 通信エラー例外
 *
 */
public class WebComSendException extends WebComException {

    public WebComSendException(final int causeError, final String message) {
        super(causeError, message);
    }

    public WebComSendException(final WAXErrorRecordException e) {
        // Server error records use cause 3 plus the server's error code.
        super(3, e.getErrorCode(), e.getMessage());
    }

}
