/*
 * Callback for a click on a ZTableSet column header, given the column index.
 */
package jp.co.renrinia.forex1.rich.table;

import java.util.EventListener;

public interface TradeTableHeaderListener extends EventListener{
    public void headerClicked(ZTableSet table, int column);
}
