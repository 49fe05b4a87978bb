package jp.co.renrinia.zodiacore.trade;

/**
 * equals(ZTCommodity) overloads rather than overrides Object.equals. Collections and
 * equals(Object) calls do not use it.
 */
public interface ZTCommodity extends Comparable<ZTCommodity>
{
	/**
	 * 通貨アセットのプロパティを取得します。<br>
	 *
	 * @return Object 通貨アセットのプロパティ
	 **/

	public Object getProperty(String key);

	/**
	 * 相対スプレッドを返します。
	 *
	 * @return ZTNumber 相対スプレッド
	 **/
	public ZTNumber getValidSpread();

	/**
	* 建玉オーダー発注可能枚数を返します。
	**/

	public int getMaxOrderCount();

	/**
	* 建玉限度枚数を返します。
	**/

	@Deprecated
	public int getPositionLimit();

	/**
	* 取引数量単位を返します。
	**/

	public int getTradeUnit();

	/**
	 * 自アセットに関する文字列的表記をおこないます。<br>
	 *
	 * @return String 内部的に利用する通貨ペア名。
	 **/

	public String getName();



	/**
	 * 仮数精度を返します。<br>
	 *
	 * @return 小数点以下の必要精度の総桁
	 **/
	public int getFloatLength();

	/**
	 * 通貨レートの下位精度を示す値を取得します。<br>
	 **/
	public int getTrailFloatLength();

	/**
	 * 通貨レートの上位精度を示す値を取得します。<br>
	 **/
	public int getTrailIntLength();

	/**
	 * 自アセットの内部コードを返します。<br>
	 *
	 * @return int 内部コード値。
	 **/
	public int getZodiaCode();

	/**
	 * このオブジェクトが<code>ztc</code> と
	 * 同じかどうかを比較します。<br>
	 *
	 * @param ztc 比較対象<br>
	 * @return このオブジェクトが引数オブジェクトと同じ場合はtrue、
	 * それ以外はfalse。
	 **/
	public boolean equals(ZTCommodity ztc);


	/**
	 * 本オブジェクトに、値の変動の通知を受けるリスナを追加します。<br>
	 *
	 * @param listener ZEPriceイベントリスナ
	 **/
	public void addPriceListener(ZEPriceListener listener);

	/**
	 * 本オブジェクトから、値の変動の通知を受けるリスナを削除します。<br>
	 *
	 * @param listener ZEPriceイベントリスナ
	 **/
	public void removePriceListener(ZEPriceListener listener);

}
