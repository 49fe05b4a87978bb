package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.ScaleCalculator;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.util.DrawUtilities;

/**
 * Drawing Line Chart.
 */
public class LineChartDraw implements TechnicalDrawable {

	public static final ChartConstants.Technicals identifier = ChartConstants.Technicals.LINE_CHART;

	/*
	 * draw line chart
	 */
	public boolean draw(Graphics2D graphics2d, TechnicalProperties technicalProperties,
			TechnicalDataCalculation technicalDataCalc, ScaleCalculator scaleCalculator, int startXPoint, int endXPoint,
			ChartConstants.ColorPattern colorPattern) {
		// properties null check
		if (technicalProperties == null || technicalDataCalc == null) {
			return false;
		}
		// scale calculator null check
		if (scaleCalculator == null) {
			return false;
		}

		if (!(technicalProperties instanceof LineChartProperties)) {
			return false;
		}

		if (!(technicalDataCalc instanceof LineChartCalculationData)) {
			return false;
		}

		/*
		 * set properties
		 */
		LineChartProperties chartProperties = (LineChartProperties) technicalProperties;

		LineChartCalculationData lineChartCalculationData = (LineChartCalculationData) technicalDataCalc;
		if (lineChartCalculationData == null) {
			return false;
		}

		// get line chart data
		CalculationTechnicalData[] lineChartDatas = (CalculationTechnicalData[]) lineChartCalculationData
				.getCalculationTechnicalData();

		// check line chart data null
		if (lineChartDatas == null) {
			return false;
		}

		// get line chart data length
		int length = lineChartDatas.length;

		// length < 1 return false
		if (length < 1) {
			return false;
		}

		// adjust end point
		if (endXPoint >= length) {
			// The end and start indexes are clamped to the last data index so array access stays
			// in range.
			endXPoint = length - 1;
		}
		if (startXPoint >= length) {
			startXPoint = length - 1;
		}

		int num = 0;

		// before line chart data
		LineChartCalculationData.LineChartData beforeData = null;

		// before position
		DataDetailPosition before = null;

		// get position array
		CopyOnWriteArrayList<DataDetailPosition> array = scaleCalculator.getDataDetailPositions();
		if (array == null) {
			return false;
		}

		// start one index earlier so the line connects to the previous bar
		if (startXPoint >= 1) {
			// With startXPoint 1, the point at index 0 becomes the line origin, so the first
			// visible segment starts off the left edge.
			beforeData = (LineChartCalculationData.LineChartData) lineChartDatas[startXPoint - 1];
		}
		// From index 2, the loop starts one earlier and num goes to -1, so that extra point maps
		// to the position before the screen; e.g. startXPoint 5 loops from 4 with beforeData at 3.
		if (startXPoint >= 2) {
			startXPoint--;
			num--;
			beforeData = (LineChartCalculationData.LineChartData) lineChartDatas[startXPoint - 1];
		}

		int size = array.size();

		// Is set antialias line
		if (chartProperties.isAntiAlias()) {
			graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}

		// synchronized Position data
		synchronized (array) {

			// start index -> end index
			for (int i = startXPoint; i <= (endXPoint + 1) && i < length; i++) {
				DataDetailPosition dataPosition = null;

				/*
				 * position of this index, outside the array use the next or
				 * previous position
				 */
				if (num >= size) {
					// Indexes past the visible positions use the next off-screen position, so the
					// last segment runs to the right edge.
					dataPosition = scaleCalculator.getOneNextPosition();
				} else if (num < 0) {
					dataPosition = scaleCalculator.getOnePrevPosition();
				} else {
					dataPosition = array.get(num);
				}

				LineChartCalculationData.LineChartData tmpData = (LineChartCalculationData.LineChartData) lineChartDatas[i];

				// With no previous point, the first iteration only records the origin and draws
				// nothing.
				if (beforeData == null) {
					beforeData = (LineChartCalculationData.LineChartData) lineChartDatas[i];
					before = dataPosition;
					num++;
					continue;
				}

				// A segment is drawn only when both ends are enabled; the position advances either
				// way, so gaps stay aligned.
				if (tmpData.isEnable() && beforeData.isEnable() && before != null) {

					// get before y position
					int endYPoint = scaleCalculator.getScreenYPosition(beforeData.getPrice(), identifier
							.isScaleReverse());

					// get current y position
					int startYPoint = scaleCalculator.getScreenYPosition(tmpData.getPrice(), identifier
							.isScaleReverse());

					// get before x position
					int beforeX = before.getStandardPosition();

					// get current x position
					int nowX = dataPosition.getStandardPosition();

					// draw line
					DrawUtilities.drawLine(graphics2d, beforeX, endYPoint, nowX, startYPoint, chartProperties
							.getLineColor(), chartProperties.getLine());

				}

				// add before data
				beforeData = (LineChartCalculationData.LineChartData) lineChartDatas[i];
				before = dataPosition;
				num++;
			}
		}

		// Is set antialias off
		if (chartProperties.isAntiAlias()) {
			// Anti-aliasing is switched back off only if it was switched on here, so the caller's
			// setting is otherwise untouched.
			graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		}

		return true;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.renrinia.zodia.chart.basic.technicals.TechnicalDrawable#getIdentifier()
	 */
	public ChartConstants.Technicals getIdentifier() {
		return identifier;
	}

}
