/*
 * Form scenario for cancelling orders: both checks always pass, and createPage builds an
 * OrderCancelPage from selects, which must be assigned before the page is created.
 */
package jp.co.renrinia.forex1.rich.orderform;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.trade.STOrderRecord;
import jp.co.renrinia.zodiacore.ZEventPump;

class OrderCancelFormScenario extends AbstractFormScenario {

    protected STOrderRecord[] selects;

    /**
     * constructor
     * @param toolKit
     */
    public OrderCancelFormScenario(F1RichToolKit toolKit) {
        super(toolKit,
              10,
              false);
    }
    
    protected boolean validationCheck(AbstractOrderPage page){
    	boolean b = true;
    	return b;
    }
    
    protected boolean kakunin(AbstractOrderPage page){
    	boolean b = true;
        return b;
    }
    
    /*
     * @see jp.co.renrinia.forex1.rich.orderform.AbstractFormScenario#createPage(jp.co.renrinia.zodiacore.ZEventPump)
     */

    protected OrderCancelPage createPage(ZEventPump eventPump) {
    	// Resets the inherited manual button count to zero before building the page.
    	useManualButtonNum = 0 ;
    	
        SendOrderParamFactory sendFactory = new  SendOrderParamFactory(toolKit); 
        
        return new  OrderCancelPage(toolKit,sendFactory,eventPump,selects);
    }

}
