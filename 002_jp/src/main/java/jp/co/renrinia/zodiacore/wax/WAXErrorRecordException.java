/*
 * Unchecked exception carrying an error code next to its message, thrown by WAXTableReader.readXML
 * when the response holds an error element.
 */
package jp.co.renrinia.zodiacore.wax;

public class WAXErrorRecordException extends RuntimeException {
    private final String errorcode;

    public WAXErrorRecordException(String errorcode, String message) {
        super(message);
        this.errorcode = errorcode;
    }

    public String getErrorCode() {
        return errorcode;
    }
}
