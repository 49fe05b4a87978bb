/*
 * Draws the three exponential moving average lines from an ExponentialMovingAverageCalculationData
 * result onto the chart. draw() checks that the properties and the calculation are the EMA kinds
 * and clamps the requested index range to the result length. It then maps each bar to an x
 * position from the ScaleCalculator's detail positions, reaching one bar past each visible edge so
 * that lines run to the frame. Segments between consecutive enabled bars are collected into one
 * GeneralPath per line, and each path is stroked with that line's style and color if the line is
 * visible.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.ScaleCalculator;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.util.DrawUtilities;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * テクニカル指标描画クラスです。<br>
 * 
 */
public class ExponentialMovingAverageDraw
		implements TechnicalDrawable {

	/**
	 * テクニカル指标ID
	 */
	public static ChartConstants.Technicals identifier = ChartConstants.Technicals.EXPONENTIAL_MOVING_AVERAGE;


	/**
	 * Returns false on any missing or mismatched input or on empty results. It returns true once
	 * drawing is done, even when every path is empty.
	 */
	@Override
	public boolean draw(final Graphics2D g2d, final TechnicalProperties properties,
			final TechnicalDataCalculation calculation, final ScaleCalculator calculator, final int startIndex,
			final int endIndex, final ChartConstants.ColorPattern pattern) {

		if ( (properties == null) || (calculation == null) || (calculator == null) ) {
			return false;
		}

		if (!(properties instanceof ExponentialMovingAverageProperties)) {
			return false;
		}

		if (!(calculation instanceof ExponentialMovingAverageCalculationData)) {
			return false;
		}

		ExponentialMovingAverageProperties tmResanceProp = (ExponentialMovingAverageProperties) properties;

		ExponentialMovingAverageCalculationData averageCalc = (ExponentialMovingAverageCalculationData) calculation;

		if (averageCalc == null) {
			return false;
		}

		CalculationTechnicalData[] calculationData = (CalculationTechnicalData[]) averageCalc
				.getCalculationTechnicalData();

		if (calculationData == null) {
			return false;
		}

		int calculationDataLength = calculationData.length;
		int tmpIndex = 0;

		if (calculationDataLength < 1) {
			return false;
		}

		// The end and start indexes are both clamped to the last result, so a range past the data
		// still draws up to the final bar.
		if (endIndex >= calculationDataLength) {
			tmpIndex = calculationDataLength - 1;
		} else {
			tmpIndex = endIndex;
		}

		int value = startIndex;

		if (value >= calculationDataLength) {
			value = calculationDataLength - 1;
		}

		// intCorrectionValue is the detailsList slot of the current bar: 0 at startIndex, −1 for
		// the off-screen bar to its left.
		int intCorrectionValue = 0;

		ExponentialMovingAverageCalculationData.MovingAverageData prevValueData = null;
		ExponentialMovingAverageCalculationData.MovingAverageData prevValueData1 = null;
		ExponentialMovingAverageCalculationData.MovingAverageData prevValueData2 = null;

		CopyOnWriteArrayList<DataDetailPosition> detailsList = calculator.getDataDetailPositions();

		if (detailsList == null) {
			return false;
		}

		// Preloads the bar before the loop start as previous data for all three lines. The
		// prevPostion variables are still null, so no segment is drawn until the loop has seeded a
		// position.
		if (value >= 1) {
			prevValueData = (ExponentialMovingAverageCalculationData.MovingAverageData) calculationData[value - 1];
			prevValueData2 = (ExponentialMovingAverageCalculationData.MovingAverageData) calculationData[value - 1];
			prevValueData1 = (ExponentialMovingAverageCalculationData.MovingAverageData) calculationData[value - 1];
		}

		// Example: startIndex 5 becomes value 4 with slot −1, so the loop begins one bar left of
		// view and the first visible segment enters from the edge.
		if (value >= 2) {
			value--;
			intCorrectionValue = -1;
			prevValueData = (ExponentialMovingAverageCalculationData.MovingAverageData) calculationData[value - 1];
			prevValueData2 = (ExponentialMovingAverageCalculationData.MovingAverageData) calculationData[value - 1];
			prevValueData1 = (ExponentialMovingAverageCalculationData.MovingAverageData) calculationData[value - 1];
		}

		DataDetailPosition prevPostion1 = null;
		DataDetailPosition prevPostion2 = null;
		DataDetailPosition prevPostion3 = null;

		DataDetailPosition currentPostion = null;

		ZTNumber prevDetail = new ZTNumber();
		ZTNumber currentDetail = new ZTNumber();

		int detailsListSize = detailsList.size();

		Line2D currentLine = new Line2D.Double();
		GeneralPath shortTermShape = new GeneralPath();
		GeneralPath mediumTermShape = new GeneralPath();
		GeneralPath longTermShape = new GeneralPath();

		synchronized (detailsList) {

			// Runs one bar past the clamped end so the last segment leaves the right edge, and
			// stops at the data end. With endIndex 20 and 16 detail slots, bar 21 falls on slot 16
			// and takes getOneNextPosition().
			for (int i = value; i <= tmpIndex + 1; i++) {
				if (i >= calculationDataLength) {
					break;
				}

				// 表示範囲外は前後の位置を補完する
				if (intCorrectionValue >= detailsListSize) {
					currentPostion = calculator.getOneNextPosition();
				} else if (intCorrectionValue < 0) {
					currentPostion = calculator.getOnePrevPosition();
				} else {
					currentPostion = detailsList.get(intCorrectionValue);
				}

				ExponentialMovingAverageCalculationData.MovingAverageData currentPoint = (ExponentialMovingAverageCalculationData.MovingAverageData) calculationData[i];


				// Each line keeps its own previous bar and position. A segment is added only when
				// both bars have the line enabled and a previous position exists, so unseeded or
				// hidden stretches add nothing, while the previous bar and position advance either
				// way.
				if (prevValueData == null) {
					prevValueData = (ExponentialMovingAverageCalculationData.MovingAverageData) calculationData[i];
					prevPostion1 = currentPostion;
				} else {
					if ( (currentPoint.isMaShortEnable()) && (prevValueData.isMaShortEnable()) &&
							(prevPostion1 != null) ) {
						// prevDetail and currentDetail are reused holders filled by set() for the
						// y conversion; identifier.isScaleReverse() picks the axis direction.
						prevDetail.set(prevValueData.getMaShortValue());
						currentDetail.set(currentPoint.getMaShortValue());

						int prevY1 = calculator.getScreenYPosition(prevDetail,
								identifier.isScaleReverse());
						int currentY1 = calculator.getScreenYPosition(currentDetail,
								identifier.isScaleReverse());

						currentLine.setLine(prevPostion1.getStandardPosition(), prevY1,
								currentPostion.getStandardPosition(), currentY1);

						// With connect set to true, GeneralPath joins the segment's start to the
						// path's current point, so consecutive segments form one polyline.
						shortTermShape.append(currentLine, true);
					}
					prevValueData = (ExponentialMovingAverageCalculationData.MovingAverageData) calculationData[i];
					prevPostion1 = currentPostion;
				}

				if (prevValueData1 == null) {
					prevValueData1 = (ExponentialMovingAverageCalculationData.MovingAverageData) calculationData[i];
					prevPostion2 = currentPostion;
				} else {
					if ( (currentPoint.isMaMediumEnable()) && (prevValueData1.isMaMediumEnable()) &&
							(prevPostion2 != null) ) {
						prevDetail.set(prevValueData1.getMaMediumValue());
						currentDetail.set(currentPoint.getMaMediumValue());

						int prevY2 = calculator.getScreenYPosition(prevDetail,
								identifier.isScaleReverse());
						int currentY2 = calculator.getScreenYPosition(currentDetail,
								identifier.isScaleReverse());

						currentLine.setLine(prevPostion2.getStandardPosition(), prevY2,
								currentPostion.getStandardPosition(), currentY2);

						mediumTermShape.append(currentLine, true);
					}
					prevValueData1 = (ExponentialMovingAverageCalculationData.MovingAverageData) calculationData[i];
					prevPostion2 = currentPostion;
				}

				// The medium and long lines repeat the short-line rule, each with its own previous
				// bar and position.
				if (prevValueData2 == null) {
					prevValueData2 = (ExponentialMovingAverageCalculationData.MovingAverageData) calculationData[i];
					prevPostion3 = currentPostion;
				} else {
					if ( (currentPoint.isMaLongEnable()) && (prevValueData2.isMaLongEnable()) &&
							(prevPostion3 != null) ) {
						prevDetail.set(prevValueData2.getMaLongValue());
						currentDetail.set(currentPoint.getMaLongValue());

						int prevY3 = calculator
								.getScreenYPosition(prevDetail, identifier.isScaleReverse());
						int currentY3 = calculator.getScreenYPosition(currentDetail,
								identifier.isScaleReverse());

						currentLine.setLine(prevPostion3.getStandardPosition(), prevY3,
								currentPostion.getStandardPosition(), currentY3);

						longTermShape.append(currentLine, true);
					}
					prevValueData2 = (ExponentialMovingAverageCalculationData.MovingAverageData) calculationData[i];
					prevPostion3 = currentPostion;
				}

				// Advances the slot in step with i.
				intCorrectionValue++;

			}

		}

		// Antialiasing is switched on only for this drawing and is set to OFF afterwards, not back
		// to any earlier hint value.
		if (tmResanceProp.isAntiAlias()) {
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}

		// Hidden lines are still built but not drawn; the stroke and color of the last drawn line
		// stay set on g2d.
		if (tmResanceProp.isShortMaVisible()) {
			g2d.setStroke(DrawUtilities.getLineTypeToStroke(tmResanceProp.getShortLine()));
			g2d.setColor(tmResanceProp.getShortColor());
			g2d.draw(shortTermShape);
		}

		if (tmResanceProp.isMediumMaVisible()) {
			g2d.setStroke(DrawUtilities.getLineTypeToStroke(tmResanceProp.getMediumLine()));
			g2d.setColor(tmResanceProp.getMediumColor());
			g2d.draw(mediumTermShape);
		}

		if (tmResanceProp.isLongMaVisible()) {
			g2d.setStroke(DrawUtilities.getLineTypeToStroke(tmResanceProp.getLongLine()));
			g2d.setColor(tmResanceProp.getLongColor());
			g2d.draw(longTermShape);
		}

		if (tmResanceProp.isAntiAlias()) {
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		}

		return true;
	}

	@Override
	public ChartConstants.Technicals getIdentifier() {

		return identifier;
	}


}
