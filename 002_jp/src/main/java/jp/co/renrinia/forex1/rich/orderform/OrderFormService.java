/*
 * Opens and limits the order-entry windows of the trading client. Each kind of form has its own
 * ScenarioKicker. The kicker keeps the scenarios it started, drops any that are no longer alive
 * whenever it counts them, and either starts a new scenario or, once full, brings a matching open
 * one forward or shows a notice. The open methods fill a scenario's fields from their arguments,
 * the trade master defaults and the reference lot, then hand it to the matching kicker. The tool
 * kit must be set through setToolKit before any open method runs, because every scenario and
 * dialog is built from it.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.dialog.SpeedOrderDialog;
import jp.co.renrinia.forex1.rich.table.OrderTableSet;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.DoneSign;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.ExecSign;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.OrderState;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.OrderType2;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.TradeSign;
import jp.co.renrinia.forex1.rich.trade.LotMaster;
import jp.co.renrinia.forex1.rich.trade.STOrderRecord;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.mdi.MDIDesktopManager;
import jp.co.renrinia.mdi.MDITab;
import jp.co.renrinia.zodiacore.cmdpost.CommandTemplate;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class OrderFormService {
	
	protected F1RichToolKit toolKit;
	/**
	 * Only the first non-null tool kit is kept; later calls are ignored, so all scenarios built by
	 * this service share one tool kit.
	 */
	public void setToolKit( F1RichToolKit tk ){
		if( toolKit == null ) toolKit = tk;
	}

	public static final CommandTemplate SettingCall = new CommandTemplate("OrderEvent.SettingCalled");
	
    /**
     * New-order forms, up to 3 live at once. This kicker does not override the lookup, so a fourth
     * open is refused with the notice built by message(1,3).
     */
    ScenarioKicker<SinkiFormScenario> sinkiOrderKicker =
    	new ScenarioKicker<SinkiFormScenario>(
    		3,
    		message(1,3));
    
    /**
     * Speed-order forms, limit 6. Callers open these through kick(scenario, boolean) after
     * checking the limit themselves with isOpenPossible, together with the hi-speed forms.
     */
    ScenarioKicker<SpeedFormScenario> speedOrderKicker = 
    	new ScenarioKicker<SpeedFormScenario>( 
    		6,
    		message(9,6));
    
    /**
     * Hi-speed forms, limit 6, counted either across all tabs or per MDITab; see
     * HiSpeedScenarioKicker.
     */
    HiSpeedScenarioKicker<SpeedTwoFormScenario> hispeedOrderKicker = 
        	new HiSpeedScenarioKicker<SpeedTwoFormScenario>( 
        		6,
        		message(11,6));

    /**
     * One slot shared by the new-order and close-order edit forms. With a null message, a refusal
     * falls back to the default lock notice in showLockNotifyMessageDialog.
     */
    ScenarioKicker<OrderFormScenario> changeOrderKicker = 
    	new ScenarioKicker<OrderFormScenario>( 1, null ) {
    		@Override
    		protected OrderFormScenario searchRelevancyScenario(
    				OrderFormScenario targetScenario) {
    			// The lookup runs from kick(T) only after the single slot is found taken, so
    			// get(0) is the one open edit form. When it edits the same order code, that form
    			// is reactivated instead of a notice being shown.
    			String orderCodeA = targetScenario.select.getOrderCode();
    			
    			OrderFormScenario orderFormScenario = threadList.get( 0 );
    			String orderCodeB = orderFormScenario.select.getOrderCode();
    			
				return orderCodeA.equals( orderCodeB ) ? orderFormScenario : null;
			}
    		
    	};
    
    /**
     * One close form at a time. Asking again for the same position reactivates the open form; any
     * other position gets the lock notice.
     */
    ScenarioKicker<KessaiFormScenario> kessaiOrderKicker = 
    	new ScenarioKicker<KessaiFormScenario>( 1, null ){
		@Override
		protected KessaiFormScenario searchRelevancyScenario(
				KessaiFormScenario targetScenario) {
			String positionCodeA = targetScenario.getKessaiPositionCode();
			// A scenario without a position code never matches, so a second close form for it
			// always ends in the notice.
			if( positionCodeA != null ){
				KessaiFormScenario threadS = this.threadList.get( 0 );
				String positionCodeB = threadS.getKessaiPositionCode();
				return positionCodeA.equals( positionCodeB ) ? threadS : null;
			}else{
				return null;
			}
		}
    } ;
    
    /**
     * One package-close form at a time, matched on the combined currency-pair and trade-sign code
     * of the first position.
     */
    ScenarioKicker<IkkatuKessaiFormScenario> ikessaiOrderKicker = 
        	new ScenarioKicker<IkkatuKessaiFormScenario>( 1, null ){
    		@Override
    		protected IkkatuKessaiFormScenario searchRelevancyScenario(
    				IkkatuKessaiFormScenario targetScenario) {
    			String pairA = targetScenario.getCurPairTradeSignCode();
    			if( pairA != null ){
    				IkkatuKessaiFormScenario threadS = this.threadList.get( 0 );
    				String pairB = threadS.getCurPairTradeSignCode();
    				return pairA.equals( pairB ) ? threadS : null;
    			}else{
    				return null;
    			}
    		}
        };

    /**
     * One intensive-close form at a time. Any further request just brings the open one to the
     * front, whatever positions it carries.
     */
    ScenarioKicker<SyuyakuKessaiFormScenario> syuyakuOrderKicker = 
        	new ScenarioKicker<SyuyakuKessaiFormScenario>( 1, null ){
    		@Override
    		protected SyuyakuKessaiFormScenario searchRelevancyScenario(
    				SyuyakuKessaiFormScenario targetScenario) {
    				return this.threadList.get( 0 );
    		}
        } ;
    
    /**
     * One full-settlement form at a time. A second request reactivates the open one.
     */
    ScenarioKicker<ZenKessaiFormScenario> zenKessaiOrderKicker = 
        	new ScenarioKicker<ZenKessaiFormScenario>( 1, null ){
    		@Override
    		protected ZenKessaiFormScenario searchRelevancyScenario(
    				ZenKessaiFormScenario targetScenario) {
                        return this.threadList.get( 0 );
    		}
        } ;

    /**
     * One cancel form at a time. A new cancel request while one is open only reactivates it, and
     * the new selection is dropped.
     */
    ScenarioKicker<OrderCancelFormScenario> orderCancelKicker = 
        	new ScenarioKicker<OrderCancelFormScenario>( 1, null ){
    		@Override
    		protected OrderCancelFormScenario searchRelevancyScenario(
    				OrderCancelFormScenario targetScenario) {
                        return this.threadList.get( 0 );
    		}
        } ;

    // Builds the "too many windows open" notice: _M1 is the form name, _M2 the limit
    private String message(int scType,int threadCount){
		String source = "_M1画面が同時に開けるのは_M2つまでとなっています。";
		
		switch ( scType ){
		case 9: source = source.replaceAll("_M1","スピード注文"); break;
		case 11: source = source.replaceAll("_M1","スピード注文"); break;
		default: source = source.replaceAll("_M1","新規注文");
		}

		// For example, message(9,6) yields the speed-order name with 6 as the limit, and
		// message(1,3) yields the new-order name with 3. Type 11 maps to the same name as type 9.
		return source.replaceAll("_M2",String.valueOf(threadCount));
    }
	
	/**
	 * Every getActiveCount call also prunes dead scenarios from its kicker. The hi-speed count is
	 * taken with a null tab, so it covers all tabs. The full-settlement kicker is not part of this
	 * sum.
	 */
	public int getActiveScenarioCount(){
		return (
			sinkiOrderKicker.getActiveCount()
			+ speedOrderKicker.getActiveCount()
			+ hispeedOrderKicker.getActiveCount( null ) 
			+ changeOrderKicker.getActiveCount()
			+ kessaiOrderKicker.getActiveCount()
			+ syuyakuOrderKicker.getActiveCount()
			+ ikessaiOrderKicker.getActiveCount()
			+ orderCancelKicker.getActiveCount()
		);
	}

	
	public void dispose(){

		// The static zurePoint fields are reset before the windows close. Forms opened after
		// dispose therefore begin their placement from zero again.
		ZureOrderFormWindow.zurePoint = 0;
		SpeedOrderTwoFormWindow.zurePoint = 0;

		// Each kicker disposes only its live scenarios. Order between kickers carries no
		// dependency here.
		sinkiOrderKicker.dispose();
		speedOrderKicker.dispose();
		hispeedOrderKicker.dispose();
		changeOrderKicker.dispose();
		kessaiOrderKicker.dispose();
		syuyakuOrderKicker.dispose();
		ikessaiOrderKicker.dispose();
		orderCancelKicker.dispose();
        zenKessaiOrderKicker.dispose();
		
	}
	
	public int getActiveSpeedOrderScenarioCount()
	{
		return speedOrderKicker.getActiveCount();
	}
	/**
	 * Checks kickers in a fixed order and stops at the first one whose live scenario reports its
	 * on-top flag; returns false when no kicker has such a scenario.
	 */
	public boolean checkOnTopFlag(){
		if( sinkiOrderKicker.checkOnTopFlag()){
			return true;
		}
		if( changeOrderKicker.checkOnTopFlag()){
			return true;
		}
		if( kessaiOrderKicker.checkOnTopFlag()){
			return true;
		}
		if( syuyakuOrderKicker.checkOnTopFlag()){
			return true;
		}
		if( ikessaiOrderKicker.checkOnTopFlag()){
			return true;
		}
		if( speedOrderKicker.checkOnTopFlag()){
			return true;
		}
		if( orderCancelKicker.checkOnTopFlag()){
			return true;
		}
		if( zenKessaiOrderKicker.checkOnTopFlag()){
			return true;
		}
		if( hispeedOrderKicker.checkOnTopFlag()){
			return true;
		}
			return false;
	}
	

	/**
	 * Full form of the new-order opener. The caller gives the order type and exec sign directly,
	 * and the returned scenario is the one passed to the kicker even when the kick was refused.
	 */
	public OrderFormScenario openOrderForm(
			Component parent,
			int orderMode,
			OrderType2     orderType,
			STCurPair      curpair,
			TradeSign      tradeSign,
			ZTNumber       volume,
			ExecSign       execSign )
	{
		SinkiFormScenario scenario = new SinkiFormScenario( toolKit );
		scenario.parent    = parent;
		scenario.orderType = orderType;
		scenario.curpair   = curpair;
		scenario.tradeSign = tradeSign;
		scenario.volume    = volume;
		scenario.execSign  = execSign;
		sinkiOrderKicker.kick( scenario );
		return scenario;
	}

	/**
	 * Fills the order type and exec sign from the trade master's opening defaults, then delegates
	 * to the full overload.
	 */
	public OrderFormScenario openOrderForm(
			Component       parent,
			int             orderMode,
			STCurPair       curpair,
			TradeSign       tradeSign,
			ZTNumber        volume )
	{
		F1TradeMaster tradeMaster = toolKit.getTradeMaster();
		return openOrderForm(
				parent,
				orderMode,
				tradeMaster.getDefaultOpenOrderType2(),
				curpair,
				tradeSign,
				volume,
				tradeMaster.getDefaultOpenExecSign() );
	}
	
	public OrderFormScenario openOrderForm(
			Component           parent,
			int                 orderMode,
			STCurPair           curpair,
			TradeSign           tradeSign )
	{
		ZTNumber volume = null;
		// The volume stays null when the pair has no reference lot, and the form then starts
		// without a preset amount.
		Integer referenceLot = LotMaster.getReferenceLot( curpair );
		if( referenceLot != null ){
			volume = new ZTNumber( referenceLot.longValue() , 0 );
		}
		return openOrderForm( parent, orderMode, curpair, tradeSign, volume );
	}
	
	/**
	 * Opens a new-order form from a chart click. Mode 5 with the chart flag, PRICE selection and
	 * STOP type preset the form to the clicked price. It shares the three-slot limit with ordinary
	 * new-order forms.
	 */
	public OrderFormScenario openChartOrderForm(
			Component      parent,
			STCurPair      curpair,
			TradeSign      tradeSign,
			ExecSign       execSign,
			ZTNumber       price)
	{
		SinkiFormScenario scenario = new SinkiFormScenario( toolKit );
		scenario.parent     = parent;
		scenario.orderMode  = 5;
		scenario.isChartModify = true;
		
		scenario.selectCode = OrderInterface.SelectCode.PRICE;
		scenario.orderType  = OrderType2.STOP;
		scenario.curpair    = curpair;
		scenario.tradeSign  = tradeSign;
		scenario.execSign   = execSign;
		scenario.price      = price;
		ZTNumber  volume = null;
		Integer referenceLot = LotMaster.getReferenceLot( curpair );
		if( referenceLot != null ){
			volume = new ZTNumber( referenceLot.longValue() , 0 );
		}
		scenario.volume = volume;
		sinkiOrderKicker.kick( scenario );
		return scenario;
	}
	
	/**
	 * Editing an open order: the time-type exec signs (TNARIYUKI, TCSASI, TARTRAIL, TSASI) map to a TIME
	 * order, and everything else maps to STOP. This goes through the single-slot change kicker.
	 */
	public void openEditOrderForm(
			Component        parent,
			STOrderRecord    select,
			OrderTableSet    info )
    {
    	// Goes through the single-slot change kicker, so only one order edit can be open.
    	// Reopening the same order code reactivates it, and any other code gets the default lock
    	// notice.
    	SinkiFormScenario scenario = new SinkiFormScenario( toolKit );
		scenario.parent     = parent;
		switch( select.getExecSign() ){
			case TNARIYUKI:
			case TCSASI:
			case TARTRAIL:
			case TSASI:
				scenario.orderType  = OrderType2.TIME;
			break ;
			default:
				scenario.orderType  = OrderType2.STOP;
		}
		scenario.execSign   = select.getExecSign();
		scenario.tradeSign  = select.getTradeSign();
		scenario.orderMode  = 2;
		scenario.select     = select;
		scenario.info       = info;
		changeOrderKicker.kick( scenario );
	}

	public void openChartNewEditOrderForm(
			Component        parent,
			STOrderRecord    select,
			ZTNumber   price)
    {
    	// Unlike openEditOrderForm, no order type is set here and the table info is not passed in.
    	// The chart flag and price carry the change.
    	SinkiFormScenario scenario = new SinkiFormScenario( toolKit );
		scenario.orderMode  = 2;
		scenario.isChartModify = true;
		scenario.parent     = parent;
		scenario.select     = select;
		scenario.price      = price;
		scenario.execSign  = select.getExecSign();
		scenario.tradeSign = select.getTradeSign();
		changeOrderKicker.kick( scenario );
	}
	
	public void openCloseOrderForm(
			Component        parent,
			STPositionInfo[] infos,
			OrderType2       orderType2,
			ExecSign         execSign )
    {
		// The intensive-close and single-close forms exclude each other: this one opens only when
		// no intensive-close form is alive, and openIntensiveCloseOrderForm checks the reverse.
		if ( syuyakuOrderKicker.getActiveCount() == 0 ) {
	    	KessaiFormScenario scenario = new KessaiFormScenario( toolKit );
			scenario.parent = parent;
			scenario.orderMode = 1 ;
			// Only the first position is used. An empty array fails here with an index error.
			scenario.position = infos[0] ;
			scenario.orderType = orderType2 ;
			scenario.execSign = execSign ;
			kessaiOrderKicker.kick( scenario );
		} else {
			showLockNotifyMessageDialog( parent , null , null );
		}
		
	}
	
	public void openCloseOrderForm(
			Component        parent,
			STPositionInfo[] infos ) {

		F1TradeMaster tradeMaster = toolKit.getTradeMaster();
		OrderType2 orderType = tradeMaster.getDefaultCloseOrderType2();
		ExecSign   execSign  = tradeMaster.getDefaultCloseExecSign();
		// With more than one position selected, the trade master defaults are replaced by a market
		// order with NARIYUKI exec sign.
		if( infos.length > 1 ){
			orderType = OrderType2.MARKET;
			execSign  = ExecSign.NARIYUKI;
		}

		openCloseOrderForm( parent , infos , orderType , execSign );
		
	}

	public void openIntensiveCloseOrderForm(
			Component        parent,
			STPositionInfo[] infos ) {
		
		// Opens only when no single-close form is alive; otherwise the default lock notice is
		// shown.
		if ( kessaiOrderKicker.getActiveCount() == 0 ) {
			SyuyakuKessaiFormScenario scenario = new SyuyakuKessaiFormScenario( toolKit );
			scenario.parent = parent;
			scenario.orderMode = 1;
			scenario.positions = infos;
			syuyakuOrderKicker.kick( scenario );
		} else{
			showLockNotifyMessageDialog( parent , null , null );
		}
	}

	
	public void openPackageCloseOrderForm( 
		Component        parent,
		STPositionInfo[] infos ){
		
		F1TradeMaster tradeMaster = toolKit.getTradeMaster();
		openPackageCloseOrderForm(
				parent,
				infos,
				tradeMaster.getDefaultCloseOrderType2(),
				tradeMaster.getDefaultCloseExecSign());
	}
	
	public void openPackageCloseOrderForm(
			Component        parent,
			STPositionInfo[] infos,
			OrderType2       orderType2,
			ExecSign         execSign )
    {

		// Mode 6 marks a package close. The currency pair and trade sign come from the first
		// position, and the package-close kicker's match uses them. An empty array fails at
		// infos[0].
		IkkatuKessaiFormScenario scenario = new IkkatuKessaiFormScenario( toolKit );
		scenario.parent = parent;
		scenario.orderMode = 6;
		scenario.positions = infos;
		scenario.curpair = infos[0].getCurrencyPair();
		scenario.tradeSign = infos[0].getTradeSign();
		scenario.orderType = orderType2 ;
		scenario.execSign = execSign;
		ikessaiOrderKicker.kick( scenario );
		
	}

	
	/**
	 * TSASI also maps to TIME here, as in openEditOrderForm.
	 */
	public void openEditCloseOrderForm(
			Component        parent,
			STPositionInfo   position,
			STOrderRecord    select,
			OrderTableSet    orderTableInfo )
    {
    	KessaiFormScenario scenario = new KessaiFormScenario( toolKit );
		scenario.parent = parent;

		switch ( select.getExecSign() ) {
			case TNARIYUKI:
			case TCSASI:
			case TARTRAIL:
			case TSASI:
				scenario.orderType = OrderType2.TIME;
			break;
			default:
				scenario.orderType = OrderType2.STOP;
		}
		scenario.orderMode = 2;
		scenario.position = position;
		scenario.select = select;
		scenario.execSign = select.getExecSign();
		scenario.orderTableInfo = orderTableInfo;
		// Close-order edits share the single change slot with new-order edits, so opening one
		// while the other is alive shows the notice unless the order codes match.
		changeOrderKicker.kick( scenario );
	}
	
	public void openChartCloseEditOrderForm(
			Component        parent,
			STPositionInfo   position,
			STOrderRecord    select,
			ZTNumber   price)
    {
    	KessaiFormScenario scenario = new KessaiFormScenario( toolKit );
		scenario.parent     = parent;
		scenario.orderMode  = 2;
		scenario.isChartModify = true;
		scenario.position   = position;
		scenario.select     = select;
		// IFO second legs and both OCO legs are edited as OCO. After that, plain, conditional and
		// trailing stops map to STOP and the time variants to TIME. Any other exec sign leaves the
		// order type unset.
		if (select.getDoneSign().equals(DoneSign.IFO2a) || select.getDoneSign().equals(DoneSign.IFO2b)
				|| select.getDoneSign().equals(DoneSign.OCOa) || select.getDoneSign().equals(DoneSign.OCOb)){
			scenario.orderType  = OrderType2.OCO;
		} else if ((select.getExecSign().equals(ExecSign.CSASI)) || (select.getExecSign().equals(ExecSign.SASI))
				|| select.getExecSign().equals(ExecSign.TRAIL)){
			scenario.orderType = OrderType2.STOP;
		} else if ((select.getExecSign().equals(ExecSign.TCSASI)) || (select.getExecSign().equals(ExecSign.TSASI))){
			scenario.orderType = OrderType2.TIME;
		}
		scenario.price      = price;
		changeOrderKicker.kick( scenario );
	}

	public void createCloseOneClickOrderScript(Component parent, STCurPair curPair) {
		// A null pair does nothing. The script is run directly on the calling thread and does not
		// pass through any kicker limit.
		if (curPair != null) {
			CloseOneClickOrderScript script = new CloseOneClickOrderScript(toolKit, parent, curPair);
			script.run();
		}
	}

	public void createCloseOneClickOrderScript(Component parent, String key) {
		if (key != null) {
			STPositionInfo selectPosition = null;
			// Finds the position by a linear scan of the position database, taking the first whose
			// key equals the given key.
			STPositionInfo[] positions = toolKit.getPositionDB().getPositions();
			for (STPositionInfo positionInfo : positions) {
				if (key.equals(positionInfo.getKey())) {
					selectPosition = positionInfo;
					break;
				}
			}
			// An unknown key is reported by throwing rather than by a dialog.
			if (selectPosition == null) {
				throw new NullPointerException("選択ポジションがnull");
			}
			
			if (selectPosition != null) {
				// A position with a zero count gets the zero-position notice from the property
				// database instead of a close script.
				if (selectPosition.getCount() > 0) {
					CloseOneClickOrderScript script = new CloseOneClickOrderScript(toolKit, parent, selectPosition);
					script.run();
				} else {
					showLockNotifyMessageDialog(
							parent ,
							"お知らせ",
							toolKit.getPropertyDB().getProperty("Order.service.ZERO_POSITION_CAUTION","").toString());
				}
			}
		}
	}

	public OrderFormScenario createPerfectlySettleScript(Component parent){

		// Full-settlement scenario. The single-slot kicker reactivates an already open one instead
		// of starting a second.
		ZenKessaiFormScenario scenario = new ZenKessaiFormScenario( toolKit );
        scenario.parent = parent;
        zenKessaiOrderKicker.kick( scenario );
        return scenario;
	}
	
    public OrderFormScenario openSpeedOrderForm( Component parent, STCurPair curPair ){
    	
    	// The saved user choice wins. It defaults to the OPENKEY property, and that defaults to
    	// true, so the caution shows until the user turns it off.
    	Boolean iniOpen = (Boolean) toolKit.getPropertyDB().getProperty(
    			"Order.service.SPEEDORDER_CAUTION_OPENKEY",true);
    	Boolean checkState = (Boolean) toolKit.getPropertyDB().getProperty(
    			"Order.service.SPEEDORDER_CAUTION_OPENKEY_USERSAVE",iniOpen);
    	// Live speed and hi-speed forms are counted together against the speed limit. For example,
    	// 4 speed forms plus 2 hi-speed forms give 6, which is not below 6, so the open is
    	// refused.
    	boolean orderable = this.isOpenPossible(
    			this.speedOrderKicker.getMaxCount(),
    			this.speedOrderKicker, this.hispeedOrderKicker );
    	
    	// The caution appears only for the first speed form, only when the user has not turned it
    	// off, and only when the form will actually open.
    	if ( this.speedOrderKicker.getActiveCount() == 0 && checkState && orderable ) {
    		Boolean tempCheckState = this.showLockSpeedOrderMessageDialog(
    				parent , "情報" ,
    				toolKit.getPropertyDB().getProperty("Order.service.SPEEDORDER_CAUTION","").toString(),
    				toolKit.getPropertyDB().getProperty("Order.service.SPEEDORDER_CAUTION_CHECKBOX","").toString());
    		// The saved value is the negation of the checkbox, so ticking it stores false and
    		// later opens skip the caution.
    		toolKit.getPropertyDB().putSavableProperty(
    				"Order.service.SPEEDORDER_CAUTION_OPENKEY_USERSAVE",tempCheckState);	
    	}
    	
    	SpeedFormScenario scenario = new SpeedFormScenario( toolKit );
    	scenario.parent = parent;
    	scenario.curpair = curPair;
    	// The kick does not check the limit again. A false orderable leads to the lookup, which
    	// this kicker leaves at null, so the message(9,6) notice is shown.
    	this.speedOrderKicker.kick( scenario,orderable);
    	return scenario;
    }
    
    public OrderFormScenario openSpeedOrderForm( Component parent, STCurPair curPair, ZTNumber defVolume ){
    	
    	Boolean iniOpen = (Boolean) toolKit.getPropertyDB().getProperty(
    			"Order.service.SPEEDORDER_CAUTION_OPENKEY",true);
    	Boolean checkState = (Boolean) toolKit.getPropertyDB().getProperty(
    			"Order.service.SPEEDORDER_CAUTION_OPENKEY_USERSAVE",iniOpen);
    	// Same limit check and caution as the overload above. The only difference is the preset
    	// volume handed to the form.
    	boolean orderable = this.isOpenPossible(
    			this.speedOrderKicker.getMaxCount(),
    			this.speedOrderKicker, this.hispeedOrderKicker );
    	
    	if ( this.speedOrderKicker.getActiveCount() == 0 && checkState && orderable ) {
    		Boolean tempCheckState = this.showLockSpeedOrderMessageDialog(
    				parent , "情報" ,
    				toolKit.getPropertyDB().getProperty("Order.service.SPEEDORDER_CAUTION","").toString(),
    				toolKit.getPropertyDB().getProperty("Order.service.SPEEDORDER_CAUTION_CHECKBOX","").toString());
    		toolKit.getPropertyDB().putSavableProperty(
    				"Order.service.SPEEDORDER_CAUTION_OPENKEY_USERSAVE",tempCheckState);	
    	}
    	
    	SpeedFormScenario scenario = new SpeedFormScenario( toolKit );
    	scenario.parent = parent;
    	scenario.curpair = curPair;
    	scenario.defVolume = defVolume;
    	this.speedOrderKicker.kick( scenario,orderable);
    	return scenario;
    }

    
    public OrderFormScenario openHiSpeedOrderForm( Component parent, STCurPair curPair ){
    	
    	Boolean iniOpen = (Boolean) toolKit.getPropertyDB().getProperty(
    			"Order.service.HISPEEDORDER_CAUTION_OPENKEY",true);
    	Boolean checkState = (Boolean) toolKit.getPropertyDB().getProperty(
    			"Order.service.HISPEEDORDER_CAUTION_OPENKEY_USERSAVE",iniOpen);
    	// Here the hi-speed kicker is counted without a tab. Under the UNISORATED setting with a
    	// desktop manager present, that means only the current tab's hi-speed forms, plus all
    	// speed forms.
    	boolean orderable = this.isOpenPossible(
    			this.hispeedOrderKicker.getMaxCount(),this.hispeedOrderKicker, this.speedOrderKicker );
    	
    	if ( this.hispeedOrderKicker.getActiveCount() == 0 && checkState && orderable ) {
    		Boolean tempCheckState = this.showLockSpeedOrderMessageDialog(
    				parent , "情報" ,
    				toolKit.getPropertyDB().getProperty("Order.service.HISPEEDORDER_CAUTION","").toString(),
    				toolKit.getPropertyDB().getProperty("Order.service.HISPEEDORDER_CAUTION_CHECKBOX","").toString());
    		toolKit.getPropertyDB().putSavableProperty(
    				"Order.service.HISPEEDORDER_CAUTION_OPENKEY_USERSAVE",tempCheckState);	
    	}
    	
    	SpeedTwoFormScenario scenario = new SpeedTwoFormScenario( toolKit, curPair, null );
    	scenario.parent = parent;
    	scenario.curpair = curPair;
    	// Without a tab the scenario is kept only in the kicker's global list, so per-tab counts
    	// never include it.
    	this.hispeedOrderKicker.kick( scenario,orderable);
    	return scenario;
    	
    }
    
    public OrderFormScenario openHiSpeedOrderFormInTab( Component parent, STCurPair curPair ,
    		                                            Boolean front ,MDITab parentTabbedPane 
														,ZTNumber price) 
	{
    	Boolean iniOpen = (Boolean) toolKit.getPropertyDB().getProperty(
    			"Order.service.HISPEEDORDER_CAUTION_OPENKEY",true);
    	Boolean checkState = (Boolean) toolKit.getPropertyDB().getProperty(
    			"Order.service.HISPEEDORDER_CAUTION_OPENKEY_USERSAVE",iniOpen);
    	// Hi-speed forms are counted for the given tab only, while speed forms count across the
    	// whole desktop.
    	boolean orderable = this.isOpenPossible(
    			this.hispeedOrderKicker.getMaxCount(),parentTabbedPane,this.hispeedOrderKicker, this.speedOrderKicker );
    	// A front request always opens, even past the limit, and it also skips the caution dialog
    	// below.
    	orderable |= front;
    	if ( this.hispeedOrderKicker.getActiveCount() == 0 && checkState
    			      && orderable && front == false) {
    		Boolean tempCheckState = this.showLockSpeedOrderMessageDialog(
    				parent , "情報" ,
    				toolKit.getPropertyDB().getProperty("Order.service.HISPEEDORDER_CAUTION","").toString(),
    				toolKit.getPropertyDB().getProperty("Order.service.HISPEEDORDER_CAUTION_CHECKBOX","").toString());
    		toolKit.getPropertyDB().putSavableProperty(
    				"Order.service.HISPEEDORDER_CAUTION_OPENKEY_USERSAVE",tempCheckState);	
    	}
    	
    	// A refusal here shows the hi-speed limit notice and returns null. The overloads without a
    	// tab always return a scenario instead.
    	if(!orderable){
    		showLockNotifyMessageDialog(parent, null, this.hispeedOrderKicker.getMessage());
    		return null;
		}else{
			SpeedTwoFormScenario scenario = new SpeedTwoFormScenario( toolKit, curPair, price );
			scenario.parent = parent;
			scenario.curpair = curPair;
			// Registers the form both under its tab and in the global list, so it counts per tab
			// and across all tabs.
			hispeedOrderKicker.kick( scenario , orderable, parentTabbedPane );
			return scenario;
		}
	}
    
    public OrderFormScenario openHiSpeedOrderForm( Component parent, STCurPair curPair, ZTNumber defVolume ){
    	
    	Boolean iniOpen = (Boolean) toolKit.getPropertyDB().getProperty(
    			"Order.service.HISPEEDORDER_CAUTION_OPENKEY",true);
    	Boolean checkState = (Boolean) toolKit.getPropertyDB().getProperty(
    			"Order.service.HISPEEDORDER_CAUTION_OPENKEY_USERSAVE",iniOpen);
    	boolean orderable = this.isOpenPossible(
    			this.hispeedOrderKicker.getMaxCount(),this.hispeedOrderKicker, this.speedOrderKicker );
    	
    	if ( this.hispeedOrderKicker.getActiveCount() == 0 && checkState && orderable ) {
    		Boolean tempCheckState = this.showLockSpeedOrderMessageDialog(
    				parent , "情報" ,
    				toolKit.getPropertyDB().getProperty("Order.service.HISPEEDORDER_CAUTION","").toString(),
    				toolKit.getPropertyDB().getProperty("Order.service.HISPEEDORDER_CAUTION_CHECKBOX","").toString());
    		toolKit.getPropertyDB().putSavableProperty(
    				"Order.service.HISPEEDORDER_CAUTION_OPENKEY_USERSAVE",tempCheckState);	
    	}
    	
    	// The preset volume is passed to the constructor and also stored in the defVolume field.
    	SpeedTwoFormScenario scenario = new SpeedTwoFormScenario( toolKit, curPair, defVolume );
    	scenario.parent = parent;
    	scenario.curpair = curPair;
    	scenario.defVolume = defVolume;
    	this.hispeedOrderKicker.kick( scenario,orderable);
    	return scenario;
    	
    }
    
    /**
     * Each getActiveCount call also prunes dead scenarios. Returns true only while the combined
     * live count is strictly below max.
     */
    private boolean isOpenPossible( int max , ScenarioKicker<?> ... spool ){
    	int scenarios = 0;
    	for( ScenarioKicker<?> s : spool ){
    		scenarios += s.getActiveCount();
    	}
    	return scenarios < max;
    }
    // Hi-speed kickers are counted per tab; other kickers are counted as a whole
    private boolean isOpenPossible( int max ,MDITab parent, ScenarioKicker<?> ... spool ){
    	int scenarios = 0;
    	// A null tab makes the hi-speed count fall back to the global list.
    	for( ScenarioKicker<?> s : spool ){
    		if(s instanceof HiSpeedScenarioKicker){
    			scenarios += ((HiSpeedScenarioKicker<?>)s).getActiveCount(parent);
    		}else{
    			scenarios += s.getActiveCount();
    		}
    	}
    	return scenarios < max;
    }


	/**
	 * Restores a form from saved layout parameters. The saved "ordermode" chooses the form type,
	 * and an absent or unknown mode returns null without opening anything.
	 */
	public OrderFormScenario openOrderForm(
			Component        parent, FukugenParam fukugen)
    {
        OrderFormScenario scenario = null;
        
        Integer ordermode = (Integer) fukugen.get("ordermode");
        if(ordermode != null){
	        
    		// The pair defaults to the first local pair when there is one, else to the first of
    		// all pairs. That second lookup runs first, so an empty pair list fails even when
    		// local pairs exist.
    		STCurPair[] localCurPairs = toolKit.getCurrencyMaster().getLocalCurrencyPairs();
    		STCurPair curPair = toolKit.getCurrencyMaster().getCurrencyPairs()[0];
    		if(localCurPairs.length>0){
    			curPair = localCurPairs[0];
    		}
    		
	    	switch(ordermode){
	    		case 1:
	    		case 5:
		    		{
		        
			    		ZTNumber  volume = null;
			    		Integer referenceLot = LotMaster.getReferenceLot( curPair );
			    		if(referenceLot!=null){
			    			volume = new ZTNumber(referenceLot.longValue() , 0);
			    		}
			    		F1TradeMaster tradeMaster = toolKit.getTradeMaster();
			    		OrderType2     orderType2   = tradeMaster.getDefaultOpenOrderType2();
			    		ExecSign       execSign     = tradeMaster.getDefaultOpenExecSign();

			    		SinkiFormScenario scenario2 = new SinkiFormScenario( toolKit );
			    		scenario2.parent     = parent;
			    		scenario2.parent     = parent;
			    		scenario2.orderType  = orderType2;
			    		scenario2.curpair    = curPair;
			    		// A restored new-order form always starts on SELL with the opening
			    		// defaults and reference lot. The saved parameters are passed along so the
			    		// form can apply them itself.
			    		scenario2.tradeSign  = TradeSign.SELL;
			    		scenario2.volume     = volume;
			    		scenario2.execSign   = execSign;
			    		scenario2.fukugen    = fukugen;
			    		sinkiOrderKicker.kick( scenario2 );
			    		scenario = scenario2;
		    		}
		    		break;
	    		case 8:
	    			{
	    				ZenKessaiFormScenario zenscenario = new ZenKessaiFormScenario( toolKit );
		    			zenscenario.parent = parent;
		    			zenscenario.fukugen = fukugen;
		    			zenKessaiOrderKicker.kick( zenscenario );
		    			scenario = zenscenario;
	    			}
	    			break;
	    		case 9:
	    			{
			    		SpeedFormScenario speedscenario = new SpeedFormScenario( toolKit );
			    		speedscenario.parent = parent;
			    		speedscenario.curpair = curPair;
			    		speedscenario.fukugen = fukugen;
			    		// Restored speed forms are forced open with true, which bypasses the
			    		// shared speed limit.
			    		speedOrderKicker.kick( speedscenario, true );
			    		scenario = speedscenario;
	    			}
		    		break;
	    		case 11:
	    			{
	    				// The hi-speed restore passes the pair only through the constructor, with
	    				// a null third argument, and is forced open without a tab, so it is
	    				// counted only in the global list.
	    				SpeedTwoFormScenario speedtwoscenario = new SpeedTwoFormScenario( toolKit, curPair, null );
	    				speedtwoscenario.parent = parent;
	    				speedtwoscenario.fukugen = fukugen;
	    				hispeedOrderKicker.kick( speedtwoscenario, true );
	    				scenario = speedtwoscenario;
	    			}
	    			break;
	    	}
        }
        
		return scenario;
	}
	
	public void createOrderCancelScript( Component parent, STOrderRecord[] select ){
		
		// Collects the orders that may be cancelled. A linked group is treated as a unit, and any
		// refused order sets isCancel so the user is told afterwards.
		Vector<STOrderRecord> selectList = new Vector<STOrderRecord>();
		
		// order codes of linked orders already handled
		Map<String , String> dummy = new HashMap<String , String>();
		boolean isCancel = false;
		
		for ( int i = 0; i < select.length; i++ ) {
			// Every order sharing the selected record's order code. More than one means IFD, IFO
			// or OCO-linked orders; a null result skips the record silently.
			STOrderRecord[] same = toolKit.getOrderDB().getOrders( select[i].getOrderCode() );
			if ( same != null ) {
				if ( same.length > 1 ) {
					if ( !dummy.containsKey( select[i].getOrderCode() ) ) { 
						for (int j = 0; j < same.length; j++) {
							boolean ifd1nariyuki = false;
							boolean ifd1stoutrade = false;
							// An IFD second leg is refused while its IFD1 parent is a NARIYUKI or
							// STREAM order still in OR00 or CP00.
							if ( same[j].getDoneSign() == DoneSign.IFD2 ) {
								STOrderRecord find = null;
								for (int k = 0; k < same.length; k++) {
									if ( same[k].getDoneSign() == DoneSign.IFD1 ) {
										find = same[k];
										break;
									}
								}
								ifd1nariyuki = find != null && find.getExecSign() == ExecSign.NARIYUKI && ( find.getOrderState() == OrderState.OR00 || find.getOrderState() == OrderState.CP00 );
								ifd1stoutrade = find != null && find.getExecSign() == ExecSign.STREAM && ( find.getOrderState() == OrderState.OR00 || find.getOrderState() == OrderState.CP00 );
							}
							boolean ifo1nariyuki = false;
							boolean ifo1stouream = false;
							// The same rule applies to IFO second legs (IFO2a or IFO2b) and their
							// IFO1 parent.
							if ( same[j].getDoneSign() == DoneSign.IFO2a || same[j].getDoneSign() == DoneSign.IFO2b ) {
								STOrderRecord find = null;
								for (int k = 0; k < same.length; k++) {
									if ( same[k].getDoneSign() == DoneSign.IFO1 ) {
										find = same[k];
										break;
									}
								}
								ifo1nariyuki = find != null && find.getExecSign() == ExecSign.NARIYUKI && ( find.getOrderState() == OrderState.OR00 || find.getOrderState() == OrderState.CP00 );
								ifo1stouream = find != null && find.getExecSign() == ExecSign.STREAM && ( find.getOrderState() == OrderState.OR00 || find.getOrderState() == OrderState.CP00 );
							}
							// A member is also refused if any other member of its group is in
							// CP00.
							boolean anySendingOrder = false;
							for (int k = 0; k < same.length; k++) {
								if ( same[k].equals( same[j] ) == false
									&& same[k].getOrderState() == OrderState.CP00 ) {
									anySendingOrder = true;
								}
							}
							// For example, in a group whose first leg is CP00, the second leg is
							// refused through anySendingOrder and the first through its own state.
							// Nothing is collected, isCancel is set, and the code stays unmarked.
							if ( same[j].getOrderState() == OrderState.CP00
								|| same[j].getExecSign() == ExecSign.NARIYUKI
								|| same[j].getExecSign() == ExecSign.STREAM	|| ifd1nariyuki || ifo1nariyuki || ifd1stoutrade || ifo1stouream
								|| anySendingOrder ) {
                                	isCancel = true;
								} else {
									dummy.put( same[j].getOrderCode() , "" );
									selectList.add( same[j] );
								}
						}
					}
				} else {
					// A lone order may be cancelled unless it is in CP00 or its exec sign is
					// NARIYUKI or STREAM.
					if ( select[i].getOrderState() != OrderState.CP00 
						&& select[i].getExecSign() != ExecSign.NARIYUKI
						&& select[i].getExecSign() != ExecSign.STREAM ) {
						selectList.add( select[i] );
					} else {
						isCancel = true;
					}
				}
			}
		}
		// One notice covers all refused orders. The cancel form still opens afterwards with
		// whatever was accepted, even an empty array.
		if ( isCancel ){
			showLockNotifyMessageDialog(
					parent,
					"お知らせ",
					toolKit.getPropertyDB().getProperty("Order.message.CANNOT_CANCEL_MESSAGE").toString() );
		}

		OrderCancelFormScenario scenario = new OrderCancelFormScenario( toolKit );
		scenario.parent = parent;
		scenario.selects = selectList.toArray( new STOrderRecord[ selectList.size() ] );
		// With a cancel form already open, the single-slot kicker reactivates it and this
		// selection is not shown.
		orderCancelKicker.kick( scenario );
	}
	
	
	public void showLockNotifyMessageDialog( Component parent , String title , String message )
	{
		// A null message or title falls back to the lock-notify properties. The title default
		// applies when the property itself is missing.
		if ( message == null ){
			message = toolKit.getPropertyDB().getProperty(
                    "Order.Lock.Notify.message","").toString();
		}
		
		if ( title == null ){
		title = toolKit.getPropertyDB().getProperty(
                "Order.Lock.Notify.title", "確認" ).toString();
		}
		
		new MessageDialog( toolKit.getCompoFactory() , message , title ).showDialog(parent);
	}
	
	public Boolean showLockSpeedOrderMessageDialog( Component parent , 
			String title , String message ,String checkBoxTest)
	{
		// Shows the caution with a checkbox and returns the negation of its state. Callers save
		// that value as the show-again preference.
		SpeedOrderDialog dialog = SpeedOrderDialog.createMessage( toolKit.getCompoFactory() , message , title , checkBoxTest);
		if ( dialog != null ) {
			dialog.showDialog(parent);
		}
		return !dialog.getCheckOption();
	}
	
	/**
	 * Kicker for hi-speed forms that tracks them in a global list and, when opened with a tab,
	 * also per MDITab. The limit is not enforced inside kick; callers decide with isOpenPossible
	 * and pass the result.
	 */
	class HiSpeedScenarioKicker<T extends OrderFormScenario> extends ScenarioKicker<T>{
		
		/**
		 * Every started hi-speed form, with or without a tab. Dead entries are removed whenever a
		 * count is taken.
		 */
		protected final ArrayList<T> SpeedTwoThreadList = new ArrayList<T>();
		/**
		 * Per-tab lists, filled only by kick with a tab. The list for a tab is created on its
		 * first use.
		 */
		protected final HashMap<MDITab, ArrayList<T>> threadMap = new HashMap<MDITab, ArrayList<T>>();
		
		public HiSpeedScenarioKicker(int maxCount, String mes){
			super(maxCount,mes);
		}

		@Override
		public synchronized int getActiveCount() {
			Iterator<T> itr = SpeedTwoThreadList.iterator();
			MDIDesktopManager desktopManager = toolKit.getMDIDesktopManager();
			MDITab ancestor = null;
			// Under the UNISORATED setting, with a desktop manager present, only the current tab's
			// forms count; otherwise the global list is pruned and counted.
			if(desktopManager!=null&&toolKit.getTradeMaster().getSpeedOrderTwoForemostSettingType() == F1TradeMaster.SpeedOrderTwoForemostSettingType.UNISORATED){
				ancestor = desktopManager.currentTab();
			}
			if(ancestor!=null){
				return getActiveCount(ancestor);
			}else{
				while(itr.hasNext()) {
					OrderFormScenario scenario = (OrderFormScenario)itr.next();
					if(!scenario.isAlive()) {
						itr.remove();
					}
				}
				return SpeedTwoThreadList.size(); 
			}
		}

		public synchronized int getActiveCount(MDITab ancestor){
			// For a tab that has never held a form, the count is 0. A null tab counts the global
			// list instead.
			if(ancestor!=null){
				ArrayList<T> tmpList = threadMap.get(ancestor);
				if(tmpList != null){
					Iterator<T> itr = tmpList.iterator();
					while(itr.hasNext()) {
						OrderFormScenario scenario = (OrderFormScenario)itr.next();
						if(!scenario.isAlive()) {
							itr.remove();
						}
					}
					return tmpList.size();
				}else{
					return 0;
				}
			} else {
				Iterator<T> itr = SpeedTwoThreadList.iterator();
				while(itr.hasNext()) {
					OrderFormScenario scenario = (OrderFormScenario)itr.next();
					if(!scenario.isAlive()) {
						itr.remove();
					}
				}
				return SpeedTwoThreadList.size(); 
			}
		}

		@Override
		public synchronized void kick( T scenario ,boolean makePossible){
			if ( makePossible ) {
				scenario.start();
				SpeedTwoThreadList.add( scenario );
			}else{
				OrderFormScenario threadS = searchRelevancyScenario(scenario);	
				if( threadS != null ){
					threadS.beActivate();
				}else{
					showLockNotifyMessageDialog( scenario.parent, null, mes );
				}
			}
		}

		public synchronized void kick( T scenario ,boolean makePossible , MDITab ancestor){
			if ( makePossible ) {
				// The per-tab list is created lazily before the form is added. The form is then
				// started and also recorded globally.
				ArrayList<T> tmpList = threadMap.get(ancestor);
				if(tmpList == null){
					threadMap.put(ancestor, new ArrayList<T>());
				}
				threadMap.get(ancestor).add(scenario);
				scenario.start();
				SpeedTwoThreadList.add( scenario );
			}else{
				OrderFormScenario threadS = searchRelevancyScenario(scenario);	
				if( threadS != null ){
					threadS.beActivate();
				}else{
					showLockNotifyMessageDialog( scenario.parent, null, mes );
				}
			}
		}

		/**
		 * This overload takes SpeedTwoFormScenario rather than T, so kick, holding a T, calls the
		 * inherited lookup.
		 */
		protected T searchRelevancyScenario(
				SpeedTwoFormScenario targetScenario) {
			return null;
		}
		
		@Override
		protected synchronized void dispose(){
			// The early return uses the count across all tabs, so live forms in every tab are
			// disposed.
			if( getActiveCount( null ) < 1 ) return;
			// The global list is cleared first, then each per-tab list. Live forms are disposed
			// and removed, and dead entries left by the pruning count stay in the tab lists.
			Iterator<T> itr = SpeedTwoThreadList.iterator();
			while( itr.hasNext() ){
				OrderFormScenario scenario = (OrderFormScenario)itr.next();
				if(scenario.isAlive()) {
					scenario.dispose();
					itr.remove();
				}
			}
			Iterator<ArrayList<T>> vectorItr = threadMap.values().iterator();
			while( vectorItr.hasNext() ){
				ArrayList<T> list = vectorItr.next();
				Iterator<T> listItr = list.iterator();
				while( listItr.hasNext()){
					OrderFormScenario scenario = (OrderFormScenario)listItr.next();
					if(scenario.isAlive()) {
						scenario.dispose();
						listItr.remove();
					}
				}
			}
		}
		
		@Override
		protected synchronized boolean checkOnTopFlag(){
			// The early check uses getActiveCount(), which under UNISORATED counts only the
			// current tab. With no form there, this returns false before the other tabs are looked
			// at.
			if ( getActiveCount() < 1 ) return false;
			boolean exists = false;
			for( T scenario : SpeedTwoThreadList ){
				if( !scenario.isAlive() ) continue ;
				exists = scenario.checkOnTopFlag();
				if ( exists ) return true;
			}
			// Per-tab forms are checked after the global list. Forms kicked with a tab sit in
			// both, so they may be asked twice.
			Iterator<ArrayList<T>> vectorItr = threadMap.values().iterator();
			while( vectorItr.hasNext() ){
				ArrayList<T> list = vectorItr.next();
				for( T scenario : list ){
					if( scenario.isAlive() ){
						exists = scenario.checkOnTopFlag();
						if ( exists ) return true;
					}
				}
			}
			return exists;
		}

		@Override
		public int getMaxCount() {
			return maxCount;
		}
	}
	
	
	/**
	 * Base kicker: keeps the scenarios it started, enforces maxCount in kick(T), and lets
	 * subclasses pick an open scenario to reactivate when full.
	 */
	class ScenarioKicker<T extends OrderFormScenario>{
		
		/**
		 * Started scenarios, pruned of dead ones on each count. Kept under this kicker's lock
		 * through the synchronized methods.
		 */
		protected final ArrayList<T> threadList = new ArrayList<T>();
		final int maxCount;
		/**
		 * Notice shown when a scenario is refused and no open one matches. It is null for the
		 * single-slot kickers, which then use the default lock message.
		 */
		protected String mes;
		
		public ScenarioKicker(int maxCount,String mes){
			this.maxCount = maxCount;
			this.mes      = mes;
		}
		
		public String getMessage(){
			return mes;
		}

		/**
		 * Counting has a side effect: every scenario that is no longer alive is removed, so the
		 * size is the live count.
		 */
		public synchronized int getActiveCount() {
			Iterator<T> itr = threadList.iterator();
			while( itr.hasNext() ){
				OrderFormScenario scenario = (OrderFormScenario)itr.next();
				if( !scenario.isAlive()) {
					itr.remove();
				}
			}
			return threadList.size(); 
		}

		public synchronized void kick( T scenario ){
			int lines = getActiveCount();
			// Example: with maxCount 3 and two live forms, a third is added and started, and a
			// fourth goes to the lookup.
			if ( lines < maxCount ) {
				threadList.add( scenario );
				scenario.start();
			} else {
				// The default lookup returns null, so for kickers that don't override it a refusal
				// always shows the notice.
				OrderFormScenario threadS = searchRelevancyScenario(scenario);	
				if( threadS != null ){
					threadS.beActivate();
				}else{
					showLockNotifyMessageDialog( scenario.parent, null, mes );
				}
			}
		}
		
		/**
		 * Skips the limit check entirely. When makePossible is true the scenario is started
		 * regardless of how many are alive.
		 */
		public synchronized void kick( T scenario ,boolean makePossible ){
			if ( makePossible ) {
				threadList.add( scenario );
				scenario.start();
			}else{
				OrderFormScenario threadS = searchRelevancyScenario(scenario);	
				if( threadS != null ){
					threadS.beActivate();
				}else{
					showLockNotifyMessageDialog( scenario.parent, null, mes );
				}
			}
		}
		
		protected T searchRelevancyScenario(T targetScenario) {
			return null;
		}
		
		/**
		 * The count call first prunes dead scenarios, so every remaining entry is disposed and
		 * removed.
		 */
		protected synchronized void dispose(){
			if( getActiveCount() < 1 ) return;
			Iterator<T> itr = threadList.iterator();
			while( itr.hasNext() ){
				OrderFormScenario scenario = (OrderFormScenario)itr.next();
				if( scenario.isAlive() ){
					scenario.dispose();
					itr.remove();
				}
			}
		}
		
		/**
		 * Returns true at the first live scenario reporting its on-top flag, and false when none
		 * do or none are alive.
		 */
		protected synchronized boolean checkOnTopFlag(){
			if ( getActiveCount() < 1 ) return false;
			boolean exists = false;
			for( T scenario : threadList ){
				if( !scenario.isAlive() ) continue ;
				exists = scenario.checkOnTopFlag();
				if ( exists ) break;
			}
			return exists;
		}

		public int getMaxCount() {
			return maxCount;
		}
		
	}

}
