package jp.co.renrinia.zodia.chart.basic.data;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodiacore.trade.ZTCPrice;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * チャートの分析に必要な価格を格納するオブジェクト<br>
 * ZTCPriceを継承したインターフェースです。<br>
 * チャートの分析に必要な項目を追加しているため<br>
 * ZTCPriceのインターフェースも使用可能です。<br>
 * <br>
 * 表示タイプと値の種類ごとに価格と時刻を取得可能です。
 */
public interface ChartPrice extends ZTCPrice {

	/**
	 * 文字列 "PTFXAVG"
	 */
	public static final String PTFXAVG = "PTFXAVG";


	/**
	 * 価格を取得します。
	 *
	 * @param selectType	表示タイプ
	 * @param selectValue	取得する値
	 */
	public ZTNumber getPrice( ChartConstants.SelectType selectType, ChartConstants.SelectValue selectValue );


	/**
	 * 価格に該当する時刻を取得します。
	 *
	 * @param selectType	表示タイプ
	 * @param selectValue	取得する値
	 */
	public ZTDateTime getPriceDateTime( ChartConstants.SelectType selectType, ChartConstants.SelectValue selectValue );


	/**
	 * 価格に対応する属性値を取得します。
	 *
	 * @param selectType	表示タイプ
	 * @param selectValue	取得する値
	 */
	public char getPriceAttribute( ChartConstants.SelectType selectType, ChartConstants.SelectValue selectValue );


	/**
	 * 日時
	 * @return 日時
	 */
	@Override
	public ZTDateTime getDateTime();


	/**
	 * 連番
	 * @return 連番
	 */
	public int getSequence();


	/**
	 * レート時刻
	 * @return レート時刻
	 */
	public Long getRatetime();


}
