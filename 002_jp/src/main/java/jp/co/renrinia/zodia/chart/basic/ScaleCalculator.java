/*
 * Defines the contract for mapping a chart area: calcScale takes the bounds, the number of bars
 * shown and a value range, and the other methods then convert between bar indexes and x positions,
 * and between values and y positions, according to that last call.
 */
package jp.co.renrinia.zodia.chart.basic;

import java.awt.Rectangle;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * チャート描画領域の目盛計算インターフェース<br>
 * 表示本数から各データの横位置(DataDetailPosition)を、
 * 最大最小値から価格と縦座標の対応を求める。
 */
public interface ScaleCalculator {

	/**
	 * 目盛を計算する。
	 *
	 * @param bounds 描画領域(幅・高さを使用)
	 * @param viewCount 表示本数
	 * @param minMaxNumber 表示する最大最小値
	 */
	public void calcScale(Rectangle bounds, int viewCount, MinMaxNumber minMaxNumber);

	/** 表示範囲内の各データの位置 */
	public CopyOnWriteArrayList<DataDetailPosition> getDataDetailPositions();

	/** 表示開始位置からのインデックスに対する位置(表示範囲外も計算する) */
	public DataDetailPosition getDataDetailPosition(int index);

	/** 表示範囲の1本先の位置 */
	public DataDetailPosition getOneNextPosition();

	/** 表示範囲の1本前の位置 */
	public DataDetailPosition getOnePrevPosition();

	/** 計算に使った最大最小値 */
	public MinMaxNumber getMinMaxNumber();

	/**
	 * Width, in pixels, from the bounds given to the last calcScale call.
	 */
	public int getScreenWidth();

	/**
	 * Height, in pixels, from the bounds given to the last calcScale call.
	 */
	public int getScreenHeight();

	/** X座標に対する表示範囲内のインデックス(表示範囲内に収める) */
	public int getScreenXToDataDetailPositionIndex(int x);

	/** X座標に対するインデックス(表示範囲外は範囲外のインデックスを返す) */
	public int getScreenXToDataDetailPositionIndexAdvanced(int x);

	/** 値に対するY座標 */
	public int getScreenYPosition(ZTNumber value, boolean scaleReverse);

	/** 値に対するY座標 */
	public int getScreenYPosition(double value, boolean scaleReverse);

	/** Y座標に対する値 */
	public ZTNumber getScreenYToDataDetailValue(int y, boolean scaleReverse);

	/** Y座標に対する値 */
	public double getScreenYToDataDetailDoubleValue(int y, boolean scaleReverse);
}
