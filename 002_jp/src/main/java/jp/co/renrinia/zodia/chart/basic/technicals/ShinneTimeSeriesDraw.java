/*
 * Paints Shinne blocks: for each data index from startIndex to one past endIndex it turns the
 * entry's open and close into screen y through the ScaleCalculator and takes the column from the
 * calculator's position list. It then widens one pending rectangle across columns, filling it in
 * the positive or negative color when an entry's count no longer matches. Colors and the
 * semitransparent flag come from the properties, and each index holds one ShinneData. The last
 * pending rectangle is filled after the loop.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.ScaleCalculator;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.util.DrawUtilities;

public class ShinneTimeSeriesDraw implements TechnicalDrawable{
	public static ChartConstants.Technicals identifier = ChartConstants.Technicals.SHINNE_TIMESERIES;

	/**
	 * Returns false without drawing on null arguments, wrong Shinne types, null or empty data or a
	 * null position list, and true otherwise; start and end indexes past the data are clamped to
	 * its last index.
	 */
	public boolean draw(Graphics2D g2, TechnicalProperties properties,TechnicalDataCalculation calculation,ScaleCalculator scaleCalculator, int startIndex, int endIndex,ChartConstants.ColorPattern colorPattern) {
		int pos = 0;
		Rectangle rec = null;
		int open, close;
		Color clrPos, clrNeg;

		if(properties == null || calculation == null || scaleCalculator == null){
			return false;
		}

		if(!(properties instanceof ShinneTimeSeriesProperties)){
			return false;
		}

		if(!(calculation instanceof ShinneTimeSeriesCalculationData)){
			return false;
		}

		ShinneTimeSeriesProperties prop = (ShinneTimeSeriesProperties) properties;
		ShinneTimeSeriesCalculationData calc = (ShinneTimeSeriesCalculationData) calculation;
		if(calc == null){
			return false;
		}

		// COLOR 設定
		if(prop.isSemitrans()){
			// Alpha 128 of 255 makes both colors about half opaque, so whatever was drawn beneath
			// shows through.
			clrPos = new Color(prop.getPositiveColor().getRed(), prop.getPositiveColor().getGreen(), prop.getPositiveColor().getBlue(), 128);
			clrNeg = new Color(prop.getNegativeColor().getRed(), prop.getNegativeColor().getGreen(), prop.getNegativeColor().getBlue(), 128);
		}else{
			clrPos = prop.getPositiveColor();
			clrNeg = prop.getNegativeColor();
		}

		// データ取得
		CalculationTechnicalData[] datas = (CalculationTechnicalData[]) calc.getCalculationTechnicalData();

		if (datas == null) {
			return false;
		}

		int lastIndex = datas.length;
		if (lastIndex < 1) {
			return false;
		}

		if (endIndex >= lastIndex) {
			endIndex = lastIndex - 1;
		}

		if (startIndex >= lastIndex) {
			startIndex = lastIndex - 1;
		}

		// 表示座標リスト取得
		CopyOnWriteArrayList<DataDetailPosition> pos_list = scaleCalculator.getDataDetailPositions();
		if (pos_list == null) {
			return false;
		}

		int posLength = pos_list.size();

		//ストローク設定
		g2.setStroke(DrawUtilities.SOLID_STROKE);

		rec = new Rectangle();

		// shinneCnt stays -1 until the first enabled entry; shinneDirection is the pending
		// rectangle's direction and picks its fill color.
		int shinneCnt = -1;
		int shinneDirection = 0;
		// 排他処理
		synchronized(pos_list){
			// pos counts screen columns from 0 while i counts data indexes; once pos passes the
			// end of the list, the calculator's one-next position serves the extra column.
			for (int i = startIndex; i <= endIndex + 1 && i < lastIndex; i++) {

				DataDetailPosition curPos;
				if(pos >= posLength){
					//-- 最後の位置 +1 の座標情報取得 --
					curPos = scaleCalculator.getOneNextPosition();
				}else if(pos < 0){
					//-- 最後の位置 -1 の座標情報取得 --
					curPos = scaleCalculator.getOnePrevPosition();
				}else{
					curPos = (DataDetailPosition) pos_list.get(pos);
				}

				ShinneTimeSeriesCalculationData.ShinneData shinneData = (ShinneTimeSeriesCalculationData.ShinneData) datas[i];

				// Unless the bar is rising, open and close screen positions are swapped, so rec.y
				// (close) always lies at the higher price of the body.
				if(shinneData.getDirection() == ShinneTimeSeriesCalculationData.ShinneData.POSI){
					open = scaleCalculator.getScreenYPosition(shinneData.getOpen(), identifier.isScaleReverse());
					close = scaleCalculator.getScreenYPosition(shinneData.getClose(),  identifier.isScaleReverse());
				}else{
					close = scaleCalculator.getScreenYPosition(shinneData.getOpen(),  identifier.isScaleReverse());
					open = scaleCalculator.getScreenYPosition(shinneData.getClose(), identifier.isScaleReverse());
				}

				// Disabled entries still use up a column (pos advances) but add nothing to the
				// pending rectangle.
				if(!shinneData.isEnable()){
					++pos;
					continue;
				}

				// シンネ描画
				if (shinneCnt < 0) {
					shinneCnt = shinneData.getCount();
					int h = Math.abs(close - open) + 1;
					rec.setBounds(curPos.getLeft(), close, (((int)rec.getWidth()) + curPos.getWidth()), h);
					shinneDirection = shinneData.getDirection();
				} else {
					// Widens by one column while the count equals the one recorded first; three
					// 5-pixel columns give width 15. Any other count fills the pending block and
					// starts a new one here, while shinneCnt keeps the first count.
					if (shinneCnt == shinneData.getCount()) {
						rec.setBounds(rec.x, rec.y, (((int)rec.getWidth()) + curPos.getWidth()), rec.height);
					} else {
						if (shinneDirection == ShinneTimeSeriesCalculationData.ShinneData.POSI) {
							//陽線
							g2.setColor(clrPos);
						} else {
							//陰線
							g2.setColor(clrNeg);
						}
						// A zero-height block is filled one pixel tall.
						if(rec.height < 1){
							g2.fillRect(rec.x, rec.y, rec.width, rec.height + 1);
						}else{
							g2.fill(rec);
						}
						g2.fill(rec);

						int h = Math.abs(close - open);
						rec.setBounds(curPos.getLeft(), close, curPos.getWidth(), h);
						shinneDirection = shinneData.getDirection();
					}
				}

				++pos;
			}
			// Flushes the last open group, which is still pending when the loop ends; if no entry
			// was enabled, rec is still empty and shinneDirection is 0.
			if (shinneDirection == ShinneTimeSeriesCalculationData.ShinneData.POSI) {
				//陽線
				g2.setColor(clrPos);
			} else {
				//陰線
				g2.setColor(clrNeg);
			}
			if(rec.height < 1){
				g2.fillRect(rec.x, rec.y, rec.width, rec.height + 1);
			}else{
				g2.fill(rec);
			}
			g2.fill(rec);
		}
		datas = null;

		return true;
	}

	public ChartConstants.Technicals getIdentifier() {
		return identifier;
	}

}
