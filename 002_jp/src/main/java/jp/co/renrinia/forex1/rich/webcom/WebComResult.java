/*
 * Wraps the first record of a send reply and reads its fields by key.
 */
package jp.co.renrinia.forex1.rich.webcom;

import jp.co.renrinia.zodiacore.wax.WAXRecord;

public class WebComResult {

    private final WAXRecord result;

    WebComResult(final WAXRecord result) {
        this.result = result;
    }

    /**
     * With no record, both getters return an empty string rather than null.
     */
    public String getMessage() {
        if (result != null) {
            return result.getString("MESSAGE");
        }
        return "";
    }

    public String getExtraValue(final String key) {
        if (result != null) {
            return result.getString(key);
        }
        return "";
    }

}
