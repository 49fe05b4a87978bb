/*
 * Holds one commodity's code and trading state as two strings. They are set together by the
 * two-argument constructor, or one at a time through the setters after the default constructor,
 * and toString prints both for debugging.
 */
package jp.co.renrinia.fx.wpclientlib.entity;

/**
 *   商品の取引の状態
 */
public class CommodityStatusData extends WpclData {
	
	/** 商品コード  */
	private String comcode;

	/**  取引状態              */
	private String otradestate;

	/**  エントリーコンストラクタ（値をセット） */
	public CommodityStatusData( String comcode, String otradestate ) {
		// Both constructors pass this same string to WpclData, so the choice of constructor never
		// changes it.
		super("940-00");
		this.comcode = comcode;
		this.otradestate = otradestate;
	}
	
	
	/**  エントリーコンストラクタ（デフォルト）   */
	public CommodityStatusData( ) {
		super("940-00");
	}
	

	/**
	 * @return comcode
	 */
	public String getComcode()
	{
		return comcode;
	}

	/**
	 * @param comcode セットする comcode
	 */
	public void setComcode( String comcode )
	{
		this.comcode = comcode;
	}

	/**
	 * @return otradestate
	 */
	public String getOtradestate()
	{
		return otradestate;
	}

	/**
	 * @param otradestate セットする otradestate
	 */
	public void setOtradestate( String otradestate )
	{
		this.otradestate = otradestate;
	}

	/**  デバック情報を網羅した文字列を返す。*/
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// A field that was never set prints as the text null, for example " comcode=[null]".
		buffer.append( " comcode=[" ).append( comcode ).append( "]" );
		buffer.append( " otradestate=[" ).append( otradestate ).append( "]" );
		return buffer.toString();
	}

}
