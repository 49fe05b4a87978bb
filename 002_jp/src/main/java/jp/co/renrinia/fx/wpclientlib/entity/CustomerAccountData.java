/*
 * Carries a customer's account figures as fifteen Long amounts, each paired with an Integer field
 * of the same name ending in _sc, plus two Strings for the cut mode and the date. An instance is
 * filled either in one step by the 32-argument constructor, or by the no-argument constructor
 * followed by setters. Both routes set the same string in WpclData. Every field is a boxed type,
 * so any of them may be null. The class only stores and returns values: it never combines an
 * amount with its _sc field, checks a range, or derives one field from another, and toString
 * prints each field raw.
 */
package jp.co.renrinia.fx.wpclientlib.entity;

/**
 *   顧客資金情報
 */
public class CustomerAccountData extends WpclData {

	/**
	 *  口座証拠金
	 */
	 private Long acmargin;
	 
	 /**
	  * 口座証拠金の小数点
	  */
	 private Integer acmargin_sc;

	/**
	 * 受払可能出金
	 */
	private Long	recivedexit ;
	 
	/**
	 * 受払可能出金 の小数点
	 */
	 private Integer	recivedexit_sc;

	/**
	 * 支払可能出金
	 */
	private Long	paymentexit	;

	/**
	 * 支払可能出金の小数点
	 */
	private Integer	paymentexit_sc;

	/**
	 * 現物受払可能出金     
	 */
	 private Long	spotrecexit;

	/**
	 *  現物受払可能出金の小数点  
	 */
	 private Integer	spotrecexit_sc ;

	/**
	 * 現物支払可能出金     
	 */
	 private Long	spotpayexit;

	/**
	 * 現物支払可能出金の小数点  
	 */
	 private Integer	spotpayexit_sc ;

	/**
	 * オーダー保証料 
	 */
	 private Long	ordermargin ;

	/**
	 * オーダー保証料の小数点    
	 */
	private Integer	ordermargin_sc;

	/**
	 * ポジション保証料 
	 */
	 private Long	positionmargin  ;

	/**
	 * ポジション保証料の小数点   
	 */
	private	Integer	positionmargin_sc ;

	/**
	 * 支払評価額
	 */
	 private Long	paymentmoney  ;

	/**
	 * 支払評価額の小数点
	 */
	private Integer	paymentmoney_sc ;

	
	/**
	 * 支払必要金額
	 */
	private Long	tobepayed   ;

	/**
	 * 支払必要金額の小数点  
	 */
	 private Integer	tobepayed_sc ;

	/**
	 * 受渡必要金額 
	 */
	private	Long	tobedeliveryed    ;

	/**
	 * 受渡必要金額の小数点   
	 */
	 private Integer	tobedeliveryed_sc  ;

	/**
	 * 追加保証金
	 */
	private	Long	addwarrantmoney    ;

	/**
	 * 追加保証金の小数点   
	 */
	 private Integer	addwarrantmoney_sc  ;

	/**
	 * 追証支払可能出金     
	 */
	 private Long	awmpayment  ;

	/**
	 * 追証支払可能出金の小数点 
	 */
	private Integer	awmpayment_sc   ;

	/**
	 * 追証減少可能出金    
	 */
	 private Long	awmdecposition ;

	/**
	 * 追証減少可能出金の小数点
	 */
	 private Integer	awmdecposition_sc ;

	/**
	 * 追証カットモード
	  */
	 private String	awmmode ;

	/**
	 * 日付
	 */
	 private String entrydate     ;
	
	/**
	 * 利益
	 */
	 private Long	profit     ;
	
	/**
	 * 利益の小数桁
	 */
	 private Integer profit_sc ;
	
	/**
	 * 損失
	 */
	 private Long	loss     ;
	
	/**
	 * 損失の小数桁
	 */
	 private Integer loss_sc ;


	/**  エントリーコンストラクタ（値をセット） */
	public CustomerAccountData( 	 Long acmargin ,	 Integer acmargin_sc,	 Long recivedexit ,	 Integer recivedexit_sc,	 Long paymentexit ,	 Integer paymentexit_sc,	 Long spotrecexit ,	 Integer spotrecexit_sc,	 Long spotpayexit ,	 Integer spotpayexit_sc,	 Long ordermargin ,	 Integer ordermargin_sc,	 Long positionmargin  ,	 Integer positionmargin_sc,	 Long paymentmoney  ,	 Integer paymentmoney_sc,	 Long tobepayed   ,	 Integer tobepayed_sc,	 Long tobedeliveryed    ,	 Integer tobedeliveryed_sc,	 Long addwarrantmoney    ,	 Integer addwarrantmoney_sc,	 Long awmpayment  ,	 Integer awmpayment_sc,	 Long awmdecposition ,	 Integer awmdecposition_sc,	 String awmmode ,	 String entrydate,	Long profit,	Integer profit_sc,	Long loss,	Integer loss_sc
) {
		// Both constructors pass this same string to WpclData, so the choice of constructor never
		// changes it.
		super("910-00");

		// Arguments are matched to fields only by position. Swapping any two Long arguments, or
		// any two Integer arguments, still compiles and silently stores each value in the other's
		// field.
		this.acmargin = acmargin;
		// Each _sc value is stored independently of its amount, so a null amount with a non-null
		// _sc, or the reverse, is kept exactly as passed.
		this.acmargin_sc = acmargin_sc;
		this.recivedexit = recivedexit;
		this.recivedexit_sc = recivedexit_sc;
		this.paymentexit = paymentexit;
		this.paymentexit_sc = paymentexit_sc;
		this.spotrecexit = spotrecexit;
		this.spotrecexit_sc = spotrecexit_sc;
		this.spotpayexit = spotpayexit;
		this.spotpayexit_sc = spotpayexit_sc;
		// The constructor takes ordermargin before positionmargin. Callers must follow this
		// parameter order, even though the accessors further down appear in a different order.
		this.ordermargin = ordermargin;
		this.ordermargin_sc = ordermargin_sc;
		this.positionmargin = positionmargin;
		this.positionmargin_sc = positionmargin_sc;
		this.paymentmoney = paymentmoney;
		this.paymentmoney_sc = paymentmoney_sc;
		this.tobepayed = tobepayed;
		this.tobepayed_sc = tobepayed_sc;
		this.tobedeliveryed = tobedeliveryed;
		this.tobedeliveryed_sc = tobedeliveryed_sc;
		this.addwarrantmoney = addwarrantmoney;
		this.addwarrantmoney_sc = addwarrantmoney_sc;
		this.awmpayment = awmpayment;
		this.awmpayment_sc = awmpayment_sc;
		this.awmdecposition = awmdecposition;
		this.awmdecposition_sc = awmdecposition_sc;
		// The two String fields are stored as given, with no parsing or format check, so an empty
		// or malformed cut mode or date is accepted.
		this.awmmode = awmmode;
		this.entrydate = entrydate;
		// The profit and loss pairs come after the two Strings, so they are the last four
		// arguments of the constructor.
		this.profit = profit;
		this.profit_sc = profit_sc;
		this.loss = loss;
		this.loss_sc = loss_sc;
	}


	/**  エントリーコンストラクタ（デフォルト）   */
public CustomerAccountData( 	 ) {
		// Leaves all 32 fields null. Each one stays null until its setter is called, and the
		// getters and toString report it that way.
		super("910-00");
	}


	/**
	 * @return acmargin
	 */
	public Long getAcmargin()
	{
		// Returns the stored reference unchanged, or null if it was never set. A caller that
		// unboxes it into a long would then get a NullPointerException.
		return acmargin;
	}


	/**
	 * @param acmargin セットする acmargin
	 */
	public void setAcmargin( Long acmargin )
	{
		// Accepts null, which clears the amount. No other field is touched, so the matching _sc
		// value stays as it was.
		this.acmargin = acmargin;
	}


	/**
	 * @return acmargin_sc
	 */
	public Integer getAcmargin_sc()
	{
		return acmargin_sc;
	}


	/**
	 * @param acmargin_sc セットする acmargin_sc
	 */
	public void setAcmargin_sc( Integer acmargin_sc )
	{
		// No range check is made, so zero, negative or very large values are stored as passed.
		this.acmargin_sc = acmargin_sc;
	}


	/**
	 * @return recivedexit
	 */
	public Long getRecivedexit()
	{
		return recivedexit;
	}


	/**
	 * @param recivedexit セットする recivedexit
	 */
	public void setRecivedexit( Long recivedexit )
	{
		this.recivedexit = recivedexit;
	}


	/**
	 * @return recivedexit_sc
	 */
	public Integer getRecivedexit_sc()
	{
		return recivedexit_sc;
	}


	/**
	 * @param recivedexit_sc セットする recivedexit_sc
	 */
	public void setRecivedexit_sc( Integer recivedexit_sc )
	{
		this.recivedexit_sc = recivedexit_sc;
	}


	/**
	 * @return paymentexit
	 */
	public Long getPaymentexit()
	{
		return paymentexit;
	}


	/**
	 * @param paymentexit セットする paymentexit
	 */
	public void setPaymentexit( Long paymentexit )
	{
		this.paymentexit = paymentexit;
	}


	/**
	 * @return paymentexit_sc
	 */
	public Integer getPaymentexit_sc()
	{
		return paymentexit_sc;
	}


	/**
	 * @param paymentexit_sc セットする paymentexit_sc
	 */
	public void setPaymentexit_sc( Integer paymentexit_sc )
	{
		this.paymentexit_sc = paymentexit_sc;
	}


	/**
	 * @return spotrecexit
	 */
	public Long getSpotrecexit()
	{
		return spotrecexit;
	}


	/**
	 * @param spotrecexit セットする spotrecexit
	 */
	public void setSpotrecexit( Long spotrecexit )
	{
		this.spotrecexit = spotrecexit;
	}


	/**
	 * @return spotrecexit_sc
	 */
	public Integer getSpotrecexit_sc()
	{
		return spotrecexit_sc;
	}


	/**
	 * @param spotrecexit_sc セットする spotrecexit_sc
	 */
	public void setSpotrecexit_sc( Integer spotrecexit_sc )
	{
		this.spotrecexit_sc = spotrecexit_sc;
	}


	/**
	 * @return spotpayexit
	 */
	public Long getSpotpayexit()
	{
		return spotpayexit;
	}


	/**
	 * @param spotpayexit セットする spotpayexit
	 */
	public void setSpotpayexit( Long spotpayexit )
	{
		this.spotpayexit = spotpayexit;
	}


	/**
	 * @return spotpayexit_sc
	 */
	public Integer getSpotpayexit_sc()
	{
		return spotpayexit_sc;
	}


	/**
	 * @param spotpayexit_sc セットする spotpayexit_sc
	 */
	public void setSpotpayexit_sc( Integer spotpayexit_sc )
	{
		this.spotpayexit_sc = spotpayexit_sc;
	}


	/**
	 * @return positionmargin
	 */
	public Long getPositionmargin()
	{
		return positionmargin;
	}


	/**
	 * @param positionmargin セットする positionmargin
	 */
	public void setPositionmargin( Long positionmargin )
	{
		this.positionmargin = positionmargin;
	}


	/**
	 * @return positionmargin_sc
	 */
	public Integer getPositionmargin_sc()
	{
		return positionmargin_sc;
	}


	/**
	 * @param positionmargin_sc セットする positionmargin_sc
	 */
	public void setPositionmargin_sc( Integer positionmargin_sc )
	{
		this.positionmargin_sc = positionmargin_sc;
	}


	/**
	 * @return paymentmoney
	 */
	public Long getPaymentmoney()
	{
		return paymentmoney;
	}


	/**
	 * @param paymentmoney セットする paymentmoney
	 */
	public void setPaymentmoney( Long paymentmoney )
	{
		this.paymentmoney = paymentmoney;
	}


	/**
	 * @return paymentmoney_sc
	 */
	public Integer getPaymentmoney_sc()
	{
		return paymentmoney_sc;
	}


	/**
	 * @param paymentmoney_sc セットする paymentmoney_sc
	 */
	public void setPaymentmoney_sc( Integer paymentmoney_sc )
	{
		this.paymentmoney_sc = paymentmoney_sc;
	}


	/**
	 * @return tobepayed
	 */
	public Long getTobepayed()
	{
		return tobepayed;
	}


	/**
	 * @param tobepayed セットする tobepayed
	 */
	public void setTobepayed( Long tobepayed )
	{
		// Like every setter here, this only replaces its own field. It does not update
		// tobepayed_sc, so callers must set the matching _sc field separately if it should change.
		this.tobepayed = tobepayed;
	}


	/**
	 * @return tobepayed_sc
	 */
	public Integer getTobepayed_sc()
	{
		return tobepayed_sc;
	}


	/**
	 * @param tobepayed_sc セットする tobepayed_sc
	 */
	public void setTobepayed_sc( Integer tobepayed_sc )
	{
		this.tobepayed_sc = tobepayed_sc;
	}


	/**
	 * @return tobedeliveryed
	 */
	public Long getTobedeliveryed()
	{
		return tobedeliveryed;
	}


	/**
	 * @param tobedeliveryed セットする tobedeliveryed
	 */
	public void setTobedeliveryed( Long tobedeliveryed )
	{
		this.tobedeliveryed = tobedeliveryed;
	}


	/**
	 * @return tobedeliveryed_sc
	 */
	public Integer getTobedeliveryed_sc()
	{
		return tobedeliveryed_sc;
	}


	/**
	 * @param tobedeliveryed_sc セットする tobedeliveryed_sc
	 */
	public void setTobedeliveryed_sc( Integer tobedeliveryed_sc )
	{
		this.tobedeliveryed_sc = tobedeliveryed_sc;
	}


	/**
	 * @return ordermargin
	 */
	public Long getOrdermargin()
	{
		return ordermargin;
	}


	/**
	 * @param ordermargin セットする ordermargin
	 */
	public void setOrdermargin( Long ordermargin )
	{
		// ordermargin's accessors come after tobedeliveryed's here, but toString still prints
		// ordermargin right after spotpayexit_sc, in declaration order.
		this.ordermargin = ordermargin;
	}


	/**
	 * @return ordermargin_sc
	 */
	public Integer getOrdermargin_sc()
	{
		return ordermargin_sc;
	}


	/**
	 * @param ordermargin_sc セットする ordermargin_sc
	 */
	public void setOrdermargin_sc( Integer ordermargin_sc )
	{
		this.ordermargin_sc = ordermargin_sc;
	}


	/**
	 * @return addwarrantmoney
	 */
	public Long getAddwarrantmoney()
	{
		return addwarrantmoney;
	}


	/**
	 * @param addwarrantmoney セットする addwarrantmoney
	 */
	public void setAddwarrantmoney( Long addwarrantmoney )
	{
		this.addwarrantmoney = addwarrantmoney;
	}


	/**
	 * @return addwarrantmoney_sc
	 */
	public Integer getAddwarrantmoney_sc()
	{
		return addwarrantmoney_sc;
	}


	/**
	 * @param addwarrantmoney_sc セットする addwarrantmoney_sc
	 */
	public void setAddwarrantmoney_sc( Integer addwarrantmoney_sc )
	{
		this.addwarrantmoney_sc = addwarrantmoney_sc;
	}


	/**
	 * @return awmpayment
	 */
	public Long getAwmpayment()
	{
		return awmpayment;
	}


	/**
	 * @param awmpayment セットする awmpayment
	 */
	public void setAwmpayment( Long awmpayment )
	{
		this.awmpayment = awmpayment;
	}


	/**
	 * @return awmpayment_sc
	 */
	public Integer getAwmpayment_sc()
	{
		return awmpayment_sc;
	}


	/**
	 * @param awmpayment_sc セットする awmpayment_sc
	 */
	public void setAwmpayment_sc( Integer awmpayment_sc )
	{
		this.awmpayment_sc = awmpayment_sc;
	}


	/**
	 * @return awmdecposition
	 */
	public Long getAwmdecposition()
	{
		return awmdecposition;
	}


	/**
	 * @param awmdecposition セットする awmdecposition
	 */
	public void setAwmdecposition( Long awmdecposition )
	{
		this.awmdecposition = awmdecposition;
	}


	/**
	 * @return awmdecposition_sc
	 */
	public Integer getAwmdecposition_sc()
	{
		return awmdecposition_sc;
	}


	/**
	 * @param awmdecposition_sc セットする awmdecposition_sc
	 */
	public void setAwmdecposition_sc( Integer awmdecposition_sc )
	{
		this.awmdecposition_sc = awmdecposition_sc;
	}


	/**
	 * @return awmmode
	 */
	public String getAwmmode()
	{
		// Returns the cut mode string exactly as stored; the class defines no set of allowed
		// values.
		return awmmode;
	}


	/**
	 * @param awmmode セットする awmmode
	 */
	public void setAwmmode( String awmmode )
	{
		this.awmmode = awmmode;
	}


	/**
	 * @return entrydate
	 */
	public String getEntrydate()
	{
		// The date is kept as a String and never parsed, so its format is whatever the supplier
		// put in.
		return entrydate;
	}


	/**
	 * @param entrydate セットする entrydate
	 */
	public void setEntrydate( String entrydate )
	{
		this.entrydate = entrydate;
	}
	
	
	/**
	 * @return profit
	 */
	public Long getProfit()
	{
		// profit and loss are separate fields, each with its own _sc field, and nothing here nets
		// one against the other.
		return profit;
	}
	
	
	/**
	 * @param profit セットする profit
	 */
	public void setProfit( Long profit )
	{
		// Stores profit without any sign check, so a negative value is accepted as passed.
		this.profit = profit;
	}
	
	/**
	 * @return loss
	 */
	public Long getLoss()
	{
		return loss;
	}

	
	/**
	 * @param loss セットする loss
	 */
	public void setLoss( Long loss )
	{
		this.loss = loss;
	}

	/**
	 * @return loss_sc
	 */
	public Integer getLoss_sc()
	{
		// loss_sc is independent of profit_sc, so the two figures can carry different values in
		// their _sc fields.
		return loss_sc;
	}

	
	/**
	 * @param loss_sc セットする loss_sc
	 */
	public void setLoss_sc( Integer loss_sc )
	{
		this.loss_sc = loss_sc;
	}
	
	/**
	 * @return profit_sc
	 */
	public Integer getProfit_sc()
	{
		return profit_sc;
	}

	
	/**
	 * @param profit_sc セットする profit_sc
	 */
	public void setProfit_sc( Integer profit_sc )
	{
		// Like the other _sc setters, this accepts null, after which toString shows profit_sc as
		// [null].
		this.profit_sc = profit_sc;
	}

	/**  デバック情報を網羅した文字列を返す。*/
	@Override
	public String toString() {
		
		// Builds one line in field declaration order. Each field is appended as a leading space,
		// its name, "=[", its value and "]".
		StringBuffer buffer = new StringBuffer();
		
	// Amounts and their _sc fields are printed raw and unscaled. For example, acmargin 12345 with
	// acmargin_sc 2 appears as " acmargin=[12345] acmargin_sc=[2]", and a null field appears as
	// [null].
	buffer.append( " acmargin=[" ).append( acmargin ).append( "]" );
	buffer.append( " acmargin_sc=[" ).append( acmargin_sc ).append( "]" );
	buffer.append( " recivedexit=[" ).append( recivedexit ).append( "]" );
	buffer.append( " recivedexit_sc=[" ).append( recivedexit_sc ).append( "]" );
	buffer.append( " paymentexit=[" ).append( paymentexit ).append( "]" );
	buffer.append( " paymentexit_sc=[" ).append( paymentexit_sc ).append( "]" );
	buffer.append( " spotrecexit=[" ).append( spotrecexit ).append( "]" );
	buffer.append( " spotrecexit_sc=[" ).append( spotrecexit_sc ).append( "]" );
	buffer.append( " spotpayexit=[" ).append( spotpayexit ).append( "]" );
	buffer.append( " spotpayexit_sc=[" ).append( spotpayexit_sc ).append( "]" );
	buffer.append( " ordermargin=[" ).append( ordermargin ).append( "]" );
	buffer.append( " ordermargin_sc=[" ).append( ordermargin_sc ).append( "]" );
	buffer.append( " positionmargin=[" ).append( positionmargin ).append( "]" );
	buffer.append( " positionmargin_sc=[" ).append( positionmargin_sc ).append( "]" );
	buffer.append( " paymentmoney=[" ).append( paymentmoney ).append( "]" );
	buffer.append( " paymentmoney_sc=[" ).append( paymentmoney_sc ).append( "]" );
	buffer.append( " tobepayed=[" ).append( tobepayed ).append( "]" );
	buffer.append( " tobepayed_sc=[" ).append( tobepayed_sc ).append( "]" );
	buffer.append( " tobedeliveryed=[" ).append( tobedeliveryed ).append( "]" );
	buffer.append( " tobedeliveryed_sc=[" ).append( tobedeliveryed_sc ).append( "]" );
	buffer.append( " addwarrantmoney=[" ).append( addwarrantmoney ).append( "]" );
	buffer.append( " addwarrantmoney_sc=[" ).append( addwarrantmoney_sc ).append( "]" );
	buffer.append( " awmpayment=[" ).append( awmpayment ).append( "]" );
	buffer.append( " awmpayment_sc=[" ).append( awmpayment_sc ).append( "]" );
	buffer.append( " awmdecposition=[" ).append( awmdecposition ).append( "]" );
	buffer.append( " awmdecposition_sc=[" ).append( awmdecposition_sc ).append( "]" );
	// The Strings are printed between the brackets as they are, so an empty value shows as [].
	buffer.append( " awmmode=[" ).append( awmmode ).append( "]" );
	buffer.append( " entrydate=[" ).append( entrydate ).append( "]" );
	// From here on the labels have a space before the equals sign, as in " profit =[500]". Text
	// that searches the output for "profit=" will not find these four entries.
	buffer.append( " profit =[" ).append( profit ).append( "]" );
	buffer.append( " profit_sc =[" ).append( profit_sc ).append( "]" );
	buffer.append( " loss =[" ).append( loss ).append( "]" );	
	buffer.append( " loss_sc =[" ).append( loss_sc ).append( "]" );
	
		// The result begins with a space and holds only field values, not the class name or the
		// string passed to WpclData.
		return buffer.toString();
	}

}
