/*
 * Holds the codes, state, two Long times and a String date of one order cancellation. It is filled
 * by the six-argument constructor, or by setters after the default constructor. The Long times are
 * stored as given and only turned into readable timestamps inside toString.
 */
package jp.co.renrinia.fx.wpclientlib.entity;

import java.text.SimpleDateFormat;

/**
 *    オーダーキャンセル
 */
public class OrderCancelData extends WpclData {

	/**
	 * オーダーコード
	 */
	 private String ocode	 ;

	/**
	 * オーダーコード枝番
	 */
	 private String ocodesub	;

	/**
	 * 注文日時（HT）     
	 */
	private Long	htreceiptdate;

 
	/**
	 * 注文日時
	 */
	 private Long	receiptdate;

	/**
	 * オーダー状態
	 */
	 private String orderstate  ;

 
	/**
	 * 日付   
	 */
	 private String  entrydate	;


 
	/**  エントリーコンストラクタ（値をセット） */
	public OrderCancelData( 	 String ocode	 ,	 String ocodesub	,	Long	htreceiptdate,	Long	receiptdate,	 String orderstate  ,	 String  entrydate	 ) {
		// Both constructors pass this same string to WpclData.
		super("921-00");

		this.ocode = ocode;
		this.ocodesub = ocodesub;
		// Both times are stored as raw Long values; no conversion happens until toString.
		this.htreceiptdate = htreceiptdate;
		this.receiptdate = receiptdate;
		this.orderstate = orderstate;
		this.entrydate = entrydate;

	}


	/**  エントリーコンストラクタ（デフォルト）   */
	public OrderCancelData( ) {
		super("921-00");
	}


	/**
	 * @return ocode
	 */
	public String getOcode()
	{
		return ocode;
	}


	/**
	 * @param ocode セットする ocode
	 */
	public void setOcode( String ocode )
	{
		this.ocode = ocode;
	}


	/**
	 * @return ocodesub
	 */
	public String getOcodesub()
	{
		return ocodesub;
	}


	/**
	 * @param ocodesub セットする ocodesub
	 */
	public void setOcodesub( String ocodesub )
	{
		this.ocodesub = ocodesub;
	}


	/**
	 * @return htreceiptdate
	 */
	public Long getHtreceiptdate()
	{
		return htreceiptdate;
	}


	/**
	 * @param htreceiptdate セットする htreceiptdate
	 */
	public void setHtreceiptdate( Long htreceiptdate )
	{
		this.htreceiptdate = htreceiptdate;
	}


	/**
	 * @return receiptdate
	 */
	public Long getReceiptdate()
	{
		return receiptdate;
	}


	/**
	 * @param receiptdate セットする receiptdate
	 */
	public void setReceiptdate( Long receiptdate )
	{
		this.receiptdate = receiptdate;
	}


	/**
	 * @return orderstate
	 */
	public String getOrderstate()
	{
		return orderstate;
	}


	/**
	 * @param orderstate セットする orderstate
	 */
	public void setOrderstate( String orderstate )
	{
		this.orderstate = orderstate;
	}


	/**
	 * @return entrydate
	 */
	public String getEntrydate()
	{
		return entrydate;
	}


	/**
	 * @param entrydate セットする entrydate
	 */
	public void setEntrydate( String entrydate )
	{
		this.entrydate = entrydate;
	}


	/**  デバック情報を網羅した文字列を返す。*/
	@Override
	public String toString() {
		// The formatter is local to each call, so it is never shared between threads, which
		// SimpleDateFormat does not support. It uses the JVM's default time zone and locale, so
		// the printed times depend on where the code runs.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				
		StringBuffer buffer = new StringBuffer();
		buffer.append( " ocode=[" ).append( ocode ).append( "]" );
		buffer.append( " ocodesub=[" ).append( ocodesub ).append( "]" );
		// DateFormat.format(Object) takes a Number as milliseconds since the epoch, so 1000 prints
		// as 19700101000001000 in UTC. A null time skips the formatter and prints as [null].
		buffer.append( " htreceiptdate=[" ).append( htreceiptdate == null ? null : formatter.format(htreceiptdate) ).append( "]" );
		buffer.append( " receiptdate=[" ).append( receiptdate == null ? null : formatter.format(receiptdate) ).append( "]" );
		buffer.append( " orderstate=[" ).append( orderstate ).append( "]" );
		// entrydate is a String, so it is printed as it is, without the formatter.
		buffer.append( " entrydate=[" ).append( entrydate ).append( "]" );

		return buffer.toString();
	}

}
