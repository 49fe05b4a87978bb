/*
 * Holds a customer's loss-cut level as a primitive long and its point value as a boxed Integer.
 * Both are set through either constructor or the setters, and toString prints both for debugging.
 */
package jp.co.renrinia.fx.wpclientlib.entity;

/**
 *    顧客口座設定
 */
public class CustomerConfigData extends WpclData {
	
	/**  ロスカットレベル      */
	private long losscutLevel;

	/**  ロスカットレベルの小数点   */
	private Integer losscutLevelPoint;

	
	/**  エントリーコンストラクタ（値をセット） */
	public CustomerConfigData( long losscutLevel, Integer losscutLevelPoint) {
		super("911-00");
		this.losscutLevel = losscutLevel;
		this.losscutLevelPoint = losscutLevelPoint;
	}

	
	
	/**  エントリーコンストラクタ（デフォルト）   */
	public CustomerConfigData( ) {
		// Leaves losscutLevel at 0 and losscutLevelPoint null, so an unset level cannot be told
		// apart from a real zero.
		super("911-00");
	}
	

	/**
	 * @return losscutLevel
	 */
	public long getLosscutLeve()
	{
		return losscutLevel;
	}

	/**
	 * @param losscutLevel セットする losscutLevel
	 */
	public void setLosscutLevel( long losscutLevel )
	{
		this.losscutLevel = losscutLevel;
	}
	
	/**
	 * @return losscutLevelPoint
	 */
	public Integer getLosscutLevelPoint()
	{
		return losscutLevelPoint;
	}

	/**
	 * @param losscutLevelPoint セットする losscutLevelPoint
	 */
	public void setLosscutLevelPoint( Integer losscutLevelPoint )
	{
		this.losscutLevelPoint = losscutLevelPoint;
	}

	/**  デバック情報を網羅した文字列を返す。*/
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// For example, level 150 with point 1 prints " losscutLevel=[150] losscutLevelPoint=[1]".
		buffer.append( " losscutLevel=[" ).append( losscutLevel ).append( "]" );
		buffer.append( " losscutLevelPoint=[" ).append( losscutLevelPoint ).append( "]" );
		return buffer.toString();
	}

}
