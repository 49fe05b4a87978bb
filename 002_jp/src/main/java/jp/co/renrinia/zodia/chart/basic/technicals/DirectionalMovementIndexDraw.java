/*
 * Draws the four DMI lines (+DMI, -DMI, ADX, ADXR) from an array of DmiData over a bar index
 * range. X positions come from the ScaleCalculator's detail positions and Y positions from
 * getScreenYPosition. One loop, run while holding the detail-position list's lock, walks the bars
 * and appends a segment to each line's GeneralPath whenever a bar and the bar before it both carry
 * a value. Each visible path is then stroked with its line type and colour from
 * DirectionalMovementIndexProperties, with anti-aliasing switched on and off around the drawing.
 * Missing, mistyped or empty input makes draw return false without painting.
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

/**
 * DMI描画クラス。
 * 
 * 
 */
public class DirectionalMovementIndexDraw implements TechnicalDrawable {

	/**
	 * Matches DirectionalMovementIndexProperties.identifier; its isScaleReverse flag is passed
	 * into every Y-position lookup below.
	 */
	public static ChartConstants.Technicals identifier = ChartConstants.Technicals.DIRECTIONAL_MOVEMENT_INDEX;

	/**
	 * @see jp.co.renrinia.zodia.chart.basic.technicals.TechnicalDrawable#draw(java.awt.Graphics2D,
	 *      jp.co.renrinia.zodia.chart.basic.technicals.TechnicalProperties,
	 *      jp.co.renrinia.zodia.chart.basic.technicals.TechnicalDataCalculation,
	 *      jp.co.renrinia.zodia.chart.basic.ScaleCalculator, int, int,
	 *      jp.co.renrinia.zodia.chart.basic.ChartConstants.ColorPattern)
	 */
	@Override
	public boolean draw(Graphics2D g2d, TechnicalProperties technicalProperties, TechnicalDataCalculation technicalData, ScaleCalculator scaleCalculator,
			int startIndex, int endIndex, ChartConstants.ColorPattern colorPattern) {

		// Without properties, data or a scale calculator there is nothing to map, so the method
		// reports failure and draws nothing.
		if (technicalProperties == null || technicalData == null || scaleCalculator == null) {
			return false;
		}

		// Only this pair of concrete types can be cast below; any other technical returns false.
		if (!(technicalProperties instanceof DirectionalMovementIndexProperties)) {
			return false;
		}
		if (!(technicalData instanceof DirectionalMovementIndexCalculationData)) {
			return false;
		}

		DirectionalMovementIndexProperties properties = (DirectionalMovementIndexProperties) technicalProperties;
		DirectionalMovementIndexCalculationData calculationData = (DirectionalMovementIndexCalculationData) technicalData;
		if (calculationData == null) {
			return false;
		}

		CalculationTechnicalData[] datas = (CalculationTechnicalData[]) calculationData
				.getCalculationTechnicalData();
		// A null or empty result array also returns false, because there is no bar to draw.
		if (datas == null) {
			return false;
		}
		int datasLength = datas.length;
		if (datasLength < 1) {
			return false;
		}

		// Clamps both indexes to the last bar; for example, with 100 bars an endIndex of 120
		// becomes 99.
		if (endIndex >= datasLength) {
			endIndex = datasLength - 1;
		}
		if (startIndex >= datasLength) {
			startIndex = datasLength - 1;
		}

		properties.getPdiLine();
		properties.getMdiLine();
		properties.getAdxLine();
		properties.getAdxrLine();

		// Each line keeps its own last bar and position. A null bar means the next point only
		// seeds the line and draws nothing.
		DirectionalMovementIndexCalculationData.DmiData prevPdiData = null;
		DirectionalMovementIndexCalculationData.DmiData prevMdiData = null;
		DirectionalMovementIndexCalculationData.DmiData prevAdxData = null;
		DirectionalMovementIndexCalculationData.DmiData prevAdxrData = null;

		// Index into detailPositions paired with loop index i. At 0, datas[startIndex] uses
		// detailPositions.get(0).
		int detailIndex = 0;
		DataDetailPosition prevPdiDataDetailPosition = null;
		DataDetailPosition prevMdiDataDetailPosition = null;
		DataDetailPosition prevAdxDataDetailPosition = null;
		DataDetailPosition prevAdxrDataDetailPosition = null;

		CopyOnWriteArrayList detailPositions = scaleCalculator.getDataDetailPositions();
		if (detailPositions == null) {
			return false;
		}
		int detailPositionsCount = detailPositions.size();

		// Seeds the previous bar while its position stays null, so with startIndex 1 the first
		// pass draws no segment and only records bar 1 and its position.
		if (startIndex >= 1) {
			prevPdiData = (DirectionalMovementIndexCalculationData.DmiData) datas[startIndex - 1];
			prevMdiData = (DirectionalMovementIndexCalculationData.DmiData) datas[startIndex - 1];
			prevAdxData = (DirectionalMovementIndexCalculationData.DmiData) datas[startIndex - 1];
			prevAdxrData = (DirectionalMovementIndexCalculationData.DmiData) datas[startIndex - 1];
		}

		// 一つ前の足から描画を始め、その位置は前の描画位置とする
		if (startIndex >= 2) {
			// Steps back one bar and uses the position left of the first visible slot. For
			// example, with startIndex 10 the loop starts at 9, compares against datas[8] with a
			// null position, and bar 9 takes getOnePrevPosition, so the line enters from the left
			// edge.
			startIndex--;
			prevPdiData = (DirectionalMovementIndexCalculationData.DmiData) datas[startIndex - 1];
			prevMdiData = (DirectionalMovementIndexCalculationData.DmiData) datas[startIndex - 1];
			prevAdxData = (DirectionalMovementIndexCalculationData.DmiData) datas[startIndex - 1];
			prevAdxrData = (DirectionalMovementIndexCalculationData.DmiData) datas[startIndex - 1];
			detailIndex = -1;
		}

		Line2D line2d = new Line2D.Double();

		GeneralPath pdiPath = new GeneralPath();
		GeneralPath mdiPath = new GeneralPath();
		GeneralPath adxPath = new GeneralPath();
		GeneralPath adxrPath = new GeneralPath();

		// Holds the list's monitor for the whole pass, so any code synchronizing on the same list
		// waits until all positions are read.
		synchronized (detailPositions) {

			// Runs one bar past endIndex, limited to the data. With startIndex 10 (stepped to 9),
			// endIndex 59 and 50 positions, bar 9 uses the previous position, bars 10–59 use
			// get(0..49), and bar 60 reaches detailIndex 50 and takes getOneNextPosition, so the
			// line reaches the right edge.
			for (int i = startIndex; i <= endIndex + 1 && i < datasLength; i++) {
				DataDetailPosition currentDetailPosition = null;
				if (detailIndex >= detailPositionsCount) {
					currentDetailPosition = scaleCalculator.getOneNextPosition();
				} else if (detailIndex < 0) {
					currentDetailPosition = scaleCalculator.getOnePrevPosition();
				} else {
					currentDetailPosition = (DataDetailPosition) detailPositions.get(detailIndex);
				}

				DirectionalMovementIndexCalculationData.DmiData currentData = (DirectionalMovementIndexCalculationData.DmiData) datas[i];

				// +DMI
				if (properties.isPdiDmiVisible()) {
					// The first point of a line only records its bar and position.
					if (prevPdiData == null) {
						prevPdiData = (DirectionalMovementIndexCalculationData.DmiData) datas[i];
						prevPdiDataDetailPosition = currentDetailPosition;
					} else {
						// A segment needs both bars enabled for this value and a known previous
						// position; otherwise the gap is left undrawn.
						if (currentData.isPdiEnable() && prevPdiData.isPdiEnable() && prevPdiDataDetailPosition != null) {
							// The Y values use the identifier's scale-reverse flag; the X values
							// are the detail positions' standard positions.
							int prevScreenPosition = scaleCalculator.getScreenYPosition(prevPdiData.getPdiValue(), identifier
									.isScaleReverse());
							int currentScreenPosition = scaleCalculator.getScreenYPosition(currentData.getPdiValue(), identifier
									.isScaleReverse());

							line2d
									.setLine(prevPdiDataDetailPosition.getStandardPosition(), prevScreenPosition, currentDetailPosition
											.getStandardPosition(), currentScreenPosition);
							// A segment that starts where the last one ended joins it into one
							// polyline; after a gap a new polyline starts.
							pdiPath.append(line2d, line2d.getP1().equals(pdiPath.getCurrentPoint()));
						}
						// Advances even when no segment was drawn, so a disabled bar breaks the
						// line rather than being bridged.
						prevPdiData = (DirectionalMovementIndexCalculationData.DmiData) datas[i];
						prevPdiDataDetailPosition = currentDetailPosition;
					}
				}

				// -DMI
				if (properties.isMdiDmiVisible()) {
					// Same rules as the +DMI line, using the -DMI enable flag and value.
					if (prevMdiData == null) {
						prevMdiData = (DirectionalMovementIndexCalculationData.DmiData) datas[i];
						prevMdiDataDetailPosition = currentDetailPosition;
					} else {
						if (currentData.isMdiEnable() && prevMdiData.isMdiEnable() && prevMdiDataDetailPosition != null) {
							int prevScreenPosition = scaleCalculator.getScreenYPosition(prevMdiData.getMdiValue(), identifier
									.isScaleReverse());
							int currentScreenPosition = scaleCalculator.getScreenYPosition(currentData.getMdiValue(), identifier
									.isScaleReverse());

							line2d
									.setLine(prevMdiDataDetailPosition.getStandardPosition(), prevScreenPosition, currentDetailPosition
											.getStandardPosition(), currentScreenPosition);
							mdiPath.append(line2d, line2d.getP1().equals(mdiPath.getCurrentPoint()));
						}
						prevMdiData = (DirectionalMovementIndexCalculationData.DmiData) datas[i];
						prevMdiDataDetailPosition = currentDetailPosition;
					}
				}

				// ADX
				if (properties.isAdxDmiVisible()) {
					// Same rules, using the ADX enable flag and value.
					if (prevAdxData == null) {
						prevAdxData = (DirectionalMovementIndexCalculationData.DmiData) datas[i];
						prevAdxDataDetailPosition = currentDetailPosition;
					} else {
						if (currentData.isAdxEnable() && prevAdxData.isAdxEnable() && prevAdxDataDetailPosition != null) {
							int prevScreenPosition = scaleCalculator.getScreenYPosition(prevAdxData.getAdxValue(), identifier
									.isScaleReverse());
							int currentScreenPosition = scaleCalculator.getScreenYPosition(currentData.getAdxValue(), identifier
									.isScaleReverse());

							line2d
									.setLine(prevAdxDataDetailPosition.getStandardPosition(), prevScreenPosition, currentDetailPosition
											.getStandardPosition(), currentScreenPosition);
							adxPath.append(line2d, line2d.getP1().equals(adxPath.getCurrentPoint()));
						}
						prevAdxData = (DirectionalMovementIndexCalculationData.DmiData) datas[i];
						prevAdxDataDetailPosition = currentDetailPosition;
					}
				}

				// ADXR
				if (properties.isAdxrDmiVisible()) {
					// Same rules, using the ADXR enable flag and value.
					if (prevAdxrData == null) {
						prevAdxrData = (DirectionalMovementIndexCalculationData.DmiData) datas[i];
						prevAdxrDataDetailPosition = currentDetailPosition;
					} else {
						if (currentData.isAdxrEnable() && prevAdxrData.isAdxrEnable() && prevAdxrDataDetailPosition != null) {
							int prevScreenPosition = scaleCalculator.getScreenYPosition(prevAdxrData.getAdxrValue(), identifier
									.isScaleReverse());
							int currentScreenPosition = scaleCalculator.getScreenYPosition(currentData.getAdxrValue(), identifier
									.isScaleReverse());

							line2d
									.setLine(prevAdxrDataDetailPosition.getStandardPosition(), prevScreenPosition, currentDetailPosition
											.getStandardPosition(), currentScreenPosition);
							adxrPath.append(line2d, line2d.getP1().equals(adxrPath.getCurrentPoint()));
						}
						prevAdxrData = (DirectionalMovementIndexCalculationData.DmiData) datas[i];
						prevAdxrDataDetailPosition = currentDetailPosition;
					}
				}
				// Advances once per bar whatever is visible, keeping bars and positions aligned.
				detailIndex++;
			}
		}

		// The hint is set to ON only when enabled and set to OFF again after drawing, so later
		// drawing on this g2d is not anti-aliased.
		if (properties.isAntiAlias()) {
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}

		// +DMI
		if (properties.isPdiDmiVisible()) {
			// Each path is stroked with its own line type and colour; the last stroke and colour
			// set remain on g2d after the method returns.
			g2d.setStroke(DrawUtilities.getLineTypeToStroke(properties.getPdiLine()));
			g2d.setColor(properties.getPdiColor());
			g2d.draw(pdiPath);
		}

		// -DMI
		if (properties.isMdiDmiVisible()) {
			g2d.setStroke(DrawUtilities.getLineTypeToStroke(properties.getMdiLine()));
			g2d.setColor(properties.getMdiColor());
			g2d.draw(mdiPath);
		}

		// ADX is stroked with its configured line type and colour only when it is visible.
		if (properties.isAdxDmiVisible()) {
			g2d.setStroke(DrawUtilities.getLineTypeToStroke(properties.getAdxLine()));
			g2d.setColor(properties.getAdxColor());
			g2d.draw(adxPath);
		}

		// ADXR visibility comes from the adxrDminVisible field via isAdxrDmiVisible.
		if (properties.isAdxrDmiVisible()) {
			g2d.setStroke(DrawUtilities.getLineTypeToStroke(properties.getAdxrLine()));
			g2d.setColor(properties.getAdxrColor());
			g2d.draw(adxrPath);
		}

		if (properties.isAntiAlias()) {
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		}

		line2d = null;
		pdiPath = null;
		mdiPath = null;
		adxPath = null;
		adxrPath = null;
		prevPdiData = null;
		prevMdiData = null;
		prevAdxData = null;
		prevAdxrData = null;

		prevPdiDataDetailPosition = null;
		prevMdiDataDetailPosition = null;
		prevAdxDataDetailPosition = null;
		prevAdxrDataDetailPosition = null;
		return true;
	}

	/**
	 * Returns the static identifier, which matches the properties class this drawer accepts.
	 */
	@Override
	public ChartConstants.Technicals getIdentifier() {
		return identifier;
	}

}
