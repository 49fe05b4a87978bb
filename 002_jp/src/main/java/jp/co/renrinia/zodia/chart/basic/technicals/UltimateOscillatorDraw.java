/*
 * Draws the oscillator results as one stroked path over the visible bar range. Each entry's value
 * is mapped to a y coordinate and its bar to an x coordinate taken from the scale calculator. The
 * loop walks the calculation's UltimateData array in step with the scale's detail positions,
 * reaching one bar past each end of the range where the data allows. A segment is added only when
 * an entry and its predecessor are both enabled.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants.ColorPattern;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.Technicals;
import jp.co.renrinia.zodia.chart.basic.ScaleCalculator;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.util.DrawUtilities;

/**
 * ULTIMATE OSI描画クラス<br>
 */
public class UltimateOscillatorDraw implements TechnicalDrawable {

	/** テクニカル擬似定数<br> */
	public static Technicals identifier = Technicals.ULTIMATE_OSCILLATOR;

	/**
	 * コンストラクター<br>
	 */
	public UltimateOscillatorDraw() {

	}

	@Override
	public boolean draw(Graphics2D g2, TechnicalProperties properties, TechnicalDataCalculation techDataCal, ScaleCalculator priceScaleCal, int firstPosition, int lastPosition, ColorPattern colorPtn) {
		// Missing or mismatched inputs, or an empty result, return false. A hidden line draws
		// nothing but still returns true.
		if(properties == null || techDataCal == null || priceScaleCal == null) return false;
		if(!(properties instanceof UltimateOscillatorProperties)) return false;
		if(!(techDataCal instanceof UltimateOscillatorCalculationData)) return false;

		final UltimateOscillatorProperties ultimateProperties = (UltimateOscillatorProperties)properties;

		if(!ultimateProperties.isUltimateOSIVisible())
			return true;

		UltimateOscillatorCalculationData uosc = (UltimateOscillatorCalculationData)techDataCal;
		if(uosc == null) return false;

		CalculationTechnicalData[]calcTechDatas = (CalculationTechnicalData[])uosc.getCalculationTechnicalData();

		if(calcTechDatas == null) return false;

		int maxIndex = calcTechDatas.length;
		if(maxIndex < 1) return false;

		// Both ends are clamped to the last entry so array reads stay in range; for example,
		// lastPosition 120 with 100 entries becomes 99.
		lastPosition = ((lastPosition >= maxIndex) ? maxIndex-1 : lastPosition);
		firstPosition = ((firstPosition >= maxIndex) ? maxIndex-1 : firstPosition);

		UltimateOscillatorCalculationData.UltimateData prev = null;
		UltimateOscillatorCalculationData.UltimateData current = null;

		CopyOnWriteArrayList<DataDetailPosition> positions = priceScaleCal.getDataDetailPositions();

		if(positions == null)return false;

		int	firstPositionIndex = 0;
		if(firstPosition >= 1){
			prev = (UltimateOscillatorCalculationData.UltimateData)calcTechDatas[firstPosition-1];
			firstPositionIndex = 0;
		}
		// Starting one bar early, at detail index -1 (the scale's position just before the first
		// visible bar), lets the first visible point connect to its left neighbour. Example:
		// firstPosition 5 becomes 4 and prev is entry 3. The first pass only seeds prev2, since it
		// is still null, and the second pass draws 4→5.
		if(firstPosition >= 2){
			// 一つ前の位置から描画を始める
			firstPosition--;
			firstPositionIndex = -1;
			prev = (UltimateOscillatorCalculationData.UltimateData)calcTechDatas[firstPosition-1];
		}

		DataDetailPosition prev2 = null, current2 = null;
		final int positionSize = positions.size();
		// endNum is one past lastPosition so the line continues to the next bar. Once the detail
		// index runs past the position list, that bar's x comes from getOneNextPosition.
		int endNum = lastPosition + 1;

		Line2D.Double line = new Line2D.Double();
		// 通過パスを作成
		GeneralPath uosPath = new GeneralPath();
		synchronized (positions) {
			for (int indexTech = firstPosition, indexDetailPos = firstPositionIndex; (indexTech <= endNum)
					&& (indexTech < maxIndex); indexTech++, indexDetailPos++) {
				if (indexDetailPos >= positionSize) {
					current2 = priceScaleCal.getOneNextPosition();
				} else if (indexDetailPos < 0) {
					current2 = priceScaleCal.getOnePrevPosition();
				} else {
					current2 = positions.get(indexDetailPos);
				}

				current = (UltimateOscillatorCalculationData.UltimateData) calcTechDatas[indexTech];
				// With firstPosition 0 nothing precedes the first entry, so it only seeds prev and
				// prev2.
				if (prev == null) {
					prev = (UltimateOscillatorCalculationData.UltimateData) calcTechDatas[indexTech];
					prev2 = current2;
				} else {
					// 前データと現在データ両方有効なデータのみを結ぶ
					if (current.isUltimateEnable() && prev.isUltimateEnable()) {
						if (prev2 != null) {
							int y1 = priceScaleCal.getScreenYPosition(prev.getUltimateValue(), identifier.isScaleReverse());
							int y2 = priceScaleCal.getScreenYPosition(current.getUltimateValue(), identifier.isScaleReverse());
							line.setLine(prev2.getStandardPosition(), y1, current2.getStandardPosition(), y2);
							// Appending with connect=true continues each segment from the path's
							// current point.
							uosPath.append(line, true);
						}
					}

					prev = (UltimateOscillatorCalculationData.UltimateData) calcTechDatas[indexTech];
					prev2 = current2;
				}
			}
		}

		// Anti-aliasing is switched on only around this path's draw and switched off right after.
		if(ultimateProperties.isAntiAlias())g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g2.setStroke(DrawUtilities.getLineTypeToStroke(ultimateProperties.getLine()));
		g2.setColor(ultimateProperties.getColor());
		g2.draw(uosPath);

		if(ultimateProperties.isAntiAlias())g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

		prev = null;
		current = null;
		positions = null;

		return true;
	}

	@Override
	public Technicals getIdentifier() {
		return UltimateOscillatorDraw.identifier;
	}
}
