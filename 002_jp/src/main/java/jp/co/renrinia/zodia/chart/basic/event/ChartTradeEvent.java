/*
 * Carries everything a listener needs to act on a trade click on the chart: the commodity, candle
 * type, select type, the clicked and current ChartPrice, the ZTNumber for the clicked point,
 * whether the click landed on a candle, and the MouseEvent that started it. The constructor stores
 * each argument in a final field, and each getter returns its field unchanged, so the values are
 * fixed once the event is built.
 */
package jp.co.renrinia.zodia.chart.basic.event;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 *
 * チャートにおいて注文や決済を行う場合に処理を行うイベント
 * <br>
 * [ 解説 ]<br>
 * <br>
 */
public class ChartTradeEvent extends EventObject
{

	private final ZTCommodity commodity;
	private final ZCAshiType ashi;
	private final ChartConstants.SelectType selectType;
	private final ChartPrice price;
	private final ChartPrice nowPrice;
	private final ZTNumber spotNumber;
	private final MouseEvent mouseEvent;
	private final boolean isOnAshi;
	
	/**
	 * Only source is checked, by EventObject, which rejects null; every other argument is stored
	 * as given, null included.
	 */
	public ChartTradeEvent(Object source, ZTCommodity commodity, ZCAshiType type,
			ChartConstants.SelectType selectType, ChartPrice price, ChartPrice nowPrice, ZTNumber number,
			boolean isOnAshi, MouseEvent mouseEvent)
	{
		super(source);
		this.commodity = commodity;
		this.ashi = type;
		this.selectType = selectType;
		this.price = price;
		this.nowPrice = nowPrice;
		// The number argument is what getSpotNumber later returns.
		this.spotNumber = number;
		this.isOnAshi = isOnAshi;
		this.mouseEvent = mouseEvent;
	}

	/** ローソク足タイプ取得 */
	public ZCAshiType getAshi()
	{
		return this.ashi;
	}

	/** SelectType取得	*/
	public ChartConstants.SelectType getSelectType()
	{
		return this.selectType;
	}
	
	/** ZTCommodityを取得 */
	public ZTCommodity getCommodity()
	{
		return this.commodity;
	}

	/** イベント発行もととなったMouseEventを取得　*/
	public MouseEvent getMouseEvent()
	{
		return this.mouseEvent;
	}

	/** 選択されたチャート上の場所にある ChartPriceを取得 */
	public ChartPrice getPrice()
	{
		return this.price;
	}

	/** 選択されたチャート上の場所にある、POINT値に対応したZTNumberを取得 */
	public ZTNumber getSpotNumber()
	{
		return this.spotNumber;
	}
	
	/** 現在価格の ChartPriceを取得 */
	public ChartPrice getNowPrice()
	{
		return this.nowPrice;
	}


	/** ローソク足上で処理が受け付けられたかを取得 */
	public boolean isOnAshi()
	{
		return this.isOnAshi;
	}
	
}
