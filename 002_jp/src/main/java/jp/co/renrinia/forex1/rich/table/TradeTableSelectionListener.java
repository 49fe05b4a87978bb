/*
 * Listener that receives TradeTableSelectionEvent notifications from a trade table.
 */
package jp.co.renrinia.forex1.rich.table;

import java.util.EventListener;

/**
 * テーブルセレクションリスナー
 * 
 */
public interface TradeTableSelectionListener extends EventListener{
    
    public void tableSelected(TradeTableSelectionEvent evt);
    
}
