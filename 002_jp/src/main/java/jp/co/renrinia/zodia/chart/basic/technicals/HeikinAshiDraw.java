/*
 * Draws Heikin-Ashi candles onto a Graphics2D. draw checks its inputs, clamps the index range to
 * the calculated data, and reads the colors and fill flags once from HeikinAshiProperties. It then
 * walks each entry from startIdx to endIdx and passes every enabled one to plotCandle. Screen
 * positions come from the ScaleCalculator's DataDetailPosition list, which stays locked for the
 * whole loop and is indexed by offset from startIdx. plotCandle turns open, high, low and close
 * into screen Y values, draws a body rectangle or a flat line, then the upper and lower wicks at
 * the candle's center X.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.ScaleCalculator;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.util.DrawUtilities;

/**
 * 平均足描画
 * 
 *
 */
public class HeikinAshiDraw implements TechnicalDrawable {
	/**
	 * Protected, so only this package or a subclass can create an instance.
	 */
	protected HeikinAshiDraw() {}

	/**
	 * Shared by both methods; plotCandle asks it whether the price scale is reversed when turning
	 * prices into Y positions.
	 */
	public static ChartConstants.Technicals identifier = ChartConstants.Technicals.HEIKIN_ASHI;

	/*
	 * (非 Javadoc)
	 * @see jp.co.renrinia.zodia.chart.basic.technicals.TechnicalDrawable#draw(
	 * java.awt.Graphics2D,
	 * jp.co.renrinia.zodia.chart.basic.technicals.TechnicalProperties,
	 * jp.co.renrinia.zodia.chart.basic.technicals.TechnicalDataCalculation,
	 * jp.co.renrinia.zodia.chart.basic.ScaleCalculator, int, int,
	 * jp.co.renrinia.zodia.chart.basic.ChartConstants.ColorPattern)
	 */
	@SuppressWarnings("unchecked")
	public boolean draw(Graphics2D g, TechnicalProperties properties, TechnicalDataCalculation calcData, ScaleCalculator sc, int startIdx, int endIdx, ChartConstants.ColorPattern colorPTN) {
		CalculationTechnicalData[] data;
		CopyOnWriteArrayList<DataDetailPosition> ddp;
		boolean localfillp;
		boolean localfilln;
		int idx;
		int cnt;

		// property, データ, スケールのnullチェック
		if ((null == properties) || (null == calcData) || (null == sc)) {
			return false;
		}

		// インスタンスのチェック 想定クラスが異なる場合は実行しない
		if (!(properties instanceof HeikinAshiProperties)) {
			return false;
		}
		if (!(calcData instanceof HeikinAshiCalculationData)) {
			return false;
		}

		HeikinAshiProperties p = (HeikinAshiProperties)properties;
		HeikinAshiCalculationData cd = (HeikinAshiCalculationData)calcData;

		if (null == cd) {
			return false;
		}

		data = (CalculationTechnicalData[]) cd.getCalculationTechnicalData();
		if(null == data) {
			return false;
		}

		int dataLength = data.length;
		if(1 > dataLength){
			// An empty array draws nothing and returns false, the same as a failed check.
			return false;
		}

		// 最後尾のインデックスがデータ数を超える場合データの最後尾のインデックスとする。
		if (endIdx >= dataLength) {
			// Example: with 50 entries and endIdx 60, drawing stops at index 49.
			endIdx = dataLength - 1;
		}
		// スライドした結果インデックスがデータ数を超える場合は最後尾のデータのみ描画する
		if (startIdx >= dataLength) {
			// If startIdx is also past the end, for example 55 with 50 entries, it becomes 49, so
			// only the last entry is drawn.
			startIdx = dataLength - 1;
		}

		// 描画有効データを，有効/無効を含んだインデックスに戻すためのオフセット（※要検討）
		idx = 0;


		// 線の色と塗りつぶしの設定
		Color lineColort = p.getPositiveCandleFrameColor();
		Color lineColorn = p.getNegativeCandleFrameColor();
		Color fillColort = p.getPositiveCandleFillColor();
		Color fillColorn = p.getNegativeCandleFillColor();
		Color fillColors = p.getSimultaneousCandleColor();
		ddp = sc.getDataDetailPositions();
		// A Trans flag of true means the body is left unfilled, so each local fill flag is the
		// negation of its property.
		localfillp= !p.isPositiveCandleFillTrans();
		localfilln= !p.isNegativeCandleFillTrans();

		// GLAYSCALE leaves positive bodies as outlines whatever the property says; the negative
		// fill flag stays as set.
		switch (colorPTN) {
		case GLAYSCALE:
			// グレースケールでは陽線を塗りつぶさない
			localfillp= false;
			break;
		default:
			break;
		} // endswitch

		if(null == ddp){
			return false;
		}

		g.setStroke(DrawUtilities.SOLID_STROKE);
		// Holding the list's lock keeps other code that also synchronizes on it from changing it
		// while ddp.get is called during drawing.
		synchronized (ddp    ) {
			HeikinAshiCalculationData.HeikinAshiData tmpData;
			DataDetailPosition dp;

			// データ数ループ
			for(cnt = startIdx; cnt <= endIdx; cnt++){
				if (cnt >= dataLength) {
					break;
				}

				// The cast assumes every element of the array is a HeikinAshiData.
				tmpData = (HeikinAshiCalculationData.HeikinAshiData)data[cnt];
				// 無効なデータの場合
				if(!tmpData.isEnable()) {
					// idx also advances for disabled entries, so it always equals cnt - startIdx
					// and stays aligned with the position list; for example, startIdx 10 and cnt
					// 12 read position 2.
					idx ++;
					continue;
				}


				dp = ddp.get(idx);
				plotCandle(
					g,
					idx,
					p,
					tmpData, sc,
					dp,
					lineColort, fillColort,
					lineColorn, fillColorn,
					fillColors, localfillp, localfilln);
				idx++;
			}
		}
		// True means the inputs passed the checks, even if every entry in range was disabled and
		// nothing was painted.
		return true;
	}
	/**
	 *
	 * ローソク足の描画
	 * @param g2d 描画コンテキスト
	 * @param index 描画位置のインデックス
	 * @param technicalProperties 描画プロパティ
	 * @param data 描画データ
	 * @param scale スケール計算
	 * @param dp 描画位置情報
	 * @param lineColort 陽線の枠の色
	 * @param fillColort 陽線の塗りつぶしの色
	 * @param lineColorn 陰線の枠の色
	 * @param fillColorn 陰線の塗りつぶしの色
	 * @param fillColors 同値線の色
	 * @param fillp 陽線を塗りつぶすか
	 * @param filln 陰線を塗りつぶすか
	 */
    private static void plotCandle(
    		Graphics2D g2d, int index, HeikinAshiProperties technicalProperties, HeikinAshiCalculationData.HeikinAshiData data, ScaleCalculator scale,
			DataDetailPosition dp,
 Color lineColort,
 Color fillColort,
 Color lineColorn,
 Color fillColorn,
	        Color fillColors,
 boolean fillp,
	        boolean filln
    		){
    	// o, h, l and c are screen Y values; y becomes the body's top edge and oe the edge that
    	// the lower wick meets.
    	int o, h, l, c;
		int x, y, width, height, center;
		int oe;
		boolean nodrawUL = false;
		boolean nodrawDL = false;


		// Repeats the enable check from draw, so a direct call with a disabled entry paints
		// nothing.
		if (!data.isEnable()) {
			return;
		}


		// Y軸座標取得
		o = scale.getScreenYPosition(data.getOpen(), identifier.isScaleReverse());
		h = scale.getScreenYPosition(data.getHigh(), identifier.isScaleReverse());
		l = scale.getScreenYPosition(data.getLow(), identifier.isScaleReverse());
		c = scale.getScreenYPosition(data.getClose(), identifier.isScaleReverse());

		// Rect幅
		x = dp.getLeft();
		// Body height is the open-to-close distance in pixels; width subtracts the gap between
		// candles, so width 9 and space 2 give a 7-pixel body.
		height = Math.abs(o - c);
		width = dp.getWidth() - dp.getSpace();
		center = dp.getStandardPosition();


		// モジリ対応(1以下は1に)
		if(height <= 1){
			// A one-pixel minimum keeps very small bodies visible.
			height = 1;
		}

		// 始値、終値判定
		if(data.getOpen().compareTo(data.getClose()) == 0){
			// 同値ラインで描画
            y = o;
            // When open equals close, one line spans the body width in the simultaneous color, and
            // both wicks are still drawn in that same color.
            oe = c;
			g2d.setColor(fillColors);
			g2d.drawLine(x, y, x+width-1, oe);
		}else{
			Color line;
			Color fill;
			boolean fillflg;
			// 始値が終値より大きいか判定
			if(data.getOpen().compareTo(data.getClose()) > 0){
	            // Open above close: the body starts at the open's Y and uses the negative colors.
	            y = o;
	            oe = c;
	            line = lineColorn;
	            fill = fillColorn;
	            fillflg = filln;
	            // HLラインを描くか判定
	            {
	            	// The upper wick is skipped when the open's Y lies above the high's Y on
	            	// screen.
	            	if(o < h){
	            		nodrawUL = true;
	            	}else{
	            		nodrawUL = false;
	            	}
	            }
			}else{
	            // Otherwise close is above open: the body starts at the close's Y and uses the
	            // positive colors.
	            y = c;
	            oe = o;
	            line = lineColort;
	            fill = fillColort;
	            fillflg = fillp;
	            // HLラインを描くか判定
	            {
	            	// The lower wick is skipped when the open's Y lies below the low's Y on
	            	// screen.
	            	if(o > l){
	            		nodrawDL = true;
	            	}else{
	            		nodrawDL = false;
	            	}
	            }
			}

    		// The fill comes first and the outline is drawn over it, so the frame color stays on
    		// the edges.
    		if (fillflg){
    			g2d.setColor(fill);
    			g2d.fillRect(x, y, width, height);
    		}

    		g2d.setColor(line);
			// The outline uses width - 1 so its right edge lands on the last filled column.
			g2d.drawRect(x, y, width - 1, height);
		}

        // 上ライン
        if(nodrawUL != true){
    		// Both wicks use whatever color was set last, so they match the frame or the flat
    		// line.
    		g2d.drawLine(center, h, center, y);
        }
        // 下ライン
        if(nodrawDL != true){
    		g2d.drawLine(center, l, center, oe);
        }

	}

	/**
	 * Returns the shared static field, HEIKIN_ASHI unless that public field is reassigned.
	 */
	public ChartConstants.Technicals getIdentifier() {
		return identifier;
	}

}
