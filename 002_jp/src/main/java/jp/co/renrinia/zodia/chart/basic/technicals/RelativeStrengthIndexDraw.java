/*
 * Draws three value series (short, medium, long) of relative strength index data for a visible
 * index range onto a Graphics2D. The draw method checks and casts its inputs, then walks the
 * calculated points from one before the range to one after it. It pairs each point with a screen x
 * position from the ScaleCalculator and adds a segment to that line's GeneralPath when both ends
 * are enabled. The paths are built while holding a lock on the calculator's position list, then
 * stroked afterwards using the properties' visibility, stroke and colour.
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
 * Holds no state of its own; the static identifier also supplies the scale-reverse flag used for
 * every y conversion.
 */
public class RelativeStrengthIndexDraw implements TechnicalDrawable {
	public static ChartConstants.Technicals identifier = ChartConstants.Technicals.RELATIVE_STRENGTH_INDEX;

	@Override
	public boolean draw(
		Graphics2D	graphics,
		TechnicalProperties	tProperties,
		TechnicalDataCalculation tcalculation,
		ScaleCalculator calculator,
		int startIndex,
		int endIndex,
		ChartConstants.ColorPattern colorPattern) {
			// A missing or wrongly typed argument returns false without drawing, and so does an
			// empty data array or a missing position list.
			if(tProperties == null)
				return false;
			if(tcalculation == null)
				return false;
			if(calculator == null)
				return false;
			if(!(tProperties instanceof RelativeStrengthIndexProperties))
				return false;
			if(!(tcalculation instanceof RelativeStrengthIndexCalculationData))
				return false;
			RelativeStrengthIndexProperties properties = (RelativeStrengthIndexProperties)tProperties;
			RelativeStrengthIndexCalculationData calculation = (RelativeStrengthIndexCalculationData)tcalculation;
			if(calculation == null)
				return false;
			CalculationTechnicalData[] calculationDatas = (CalculationTechnicalData[])calculation.getCalculationTechnicalData();
			if(calculationDatas == null)
				return false;
			int length = calculationDatas.length;
			if(length < 1)
				return false;
			RelativeStrengthIndexCalculationData.RsiData preShortRsi = null;
			RelativeStrengthIndexCalculationData.RsiData preMediumRsi = null;
			RelativeStrengthIndexCalculationData.RsiData preLongRsi = null;
			// Indexes past the data are pulled back to the last element, so a range ending beyond
			// the data is drawn up to the data's end.
			if(endIndex >= length)
				endIndex = length - 1;
			if(startIndex >= length)
				startIndex = length - 1;
			int positionCount = 0;
			CopyOnWriteArrayList<DataDetailPosition> detailPositionArray = calculator.getDataDetailPositions();
			if(detailPositionArray == null)
				return false;
			// The previous points are primed from the element before the range. Their positions
			// start null, so the first loop pass only records a point and draws nothing.
			if(startIndex >= 1){
				preShortRsi = (RelativeStrengthIndexCalculationData.RsiData)calculationDatas[startIndex - 1];
				preMediumRsi = (RelativeStrengthIndexCalculationData.RsiData)calculationDatas[startIndex - 1];
				preLongRsi = (RelativeStrengthIndexCalculationData.RsiData)calculationDatas[startIndex - 1];
			}
			// From index 2 upward the walk starts one element earlier, at position -1, so the
			// segment entering from the left edge is drawn. Example: startIndex 5 becomes 4, and
			// element 4 takes the calculator's previous position.
			if(startIndex >= 2){
				startIndex--;
				positionCount = -1;
				preShortRsi = (RelativeStrengthIndexCalculationData.RsiData)calculationDatas[startIndex - 1];
				preMediumRsi = (RelativeStrengthIndexCalculationData.RsiData)calculationDatas[startIndex - 1];
				preLongRsi = (RelativeStrengthIndexCalculationData.RsiData)calculationDatas[startIndex - 1];
			}
			CalculationTechnicalData array = null;
			DataDetailPosition preShortRsiPosition = null;
			DataDetailPosition preMiddleRsiPosition = null;
			DataDetailPosition preLongRsiPosition = null;
			DataDetailPosition start = null;
			RelativeStrengthIndexCalculationData.RsiData data = null;
			int detailPositionMaxSize = detailPositionArray.size();
			Line2D line = new Line2D.Double();
			GeneralPath pathLineShort = new GeneralPath();
			GeneralPath pathLineMedium = new GeneralPath();
			GeneralPath pathLineLong = new GeneralPath();
			int startX, endY, endX, startY = 0;
			// The lock keeps the position list from changing while positions are read by count.
			synchronized(detailPositionArray){
				// The loop runs to endIndex + 1 so the segment leaving the right edge is drawn,
				// and the length check stops it at the data's end. Example: for range 5..10 with
				// six positions, elements 5..10 map to positions 0..5 and element 11 gets the
				// calculator's next position.
				for(int i = startIndex; i <= endIndex + 1; i++){
					if(i >= length)
						break;
					if(positionCount >= detailPositionMaxSize){
						start = calculator.getOneNextPosition();
					}else if(positionCount < 0){
						start = calculator.getOnePrevPosition();
					}else{
						start = (DataDetailPosition)detailPositionArray.get(positionCount);
					}
					array = calculationDatas[i];
					data = (RelativeStrengthIndexCalculationData.RsiData)array;

					// Each of the three blocks keeps its own previous point. A segment needs both
					// of its ends enabled for that line, and the previous point is replaced even
					// when no segment is drawn.
					if(preShortRsi == null){
						preShortRsi = (RelativeStrengthIndexCalculationData.RsiData)calculationDatas[i];
						preShortRsiPosition = start;
					}else{
						if(data.isShortEnable() && preShortRsi.isShortEnable()){
							if(preShortRsiPosition != null){
								startX = preShortRsiPosition.getStandardPosition();
								// The short line is plotted from getUltimateValue; the calculator
								// maps each value to y using the identifier's scale-reverse flag.
								startY = calculator.getScreenYPosition(preShortRsi.getUltimateValue(), identifier.isScaleReverse());
								endX = start.getStandardPosition();
								endY = calculator.getScreenYPosition(data.getUltimateValue(), identifier.isScaleReverse());
								line.setLine(startX, startY, endX, endY);
								// With connect set to true, GeneralPath turns the appended moveTo
								// into a lineTo. A segment appended after skipped ones is
								// therefore joined to the path's last point by a straight line.
								pathLineShort.append(line, true);
							}
						}
						preShortRsi = (RelativeStrengthIndexCalculationData.RsiData)calculationDatas[i];
						preShortRsiPosition = start;
					}

					if(preMediumRsi == null){
						preMediumRsi = (RelativeStrengthIndexCalculationData.RsiData)calculationDatas[i];
						preMiddleRsiPosition = start;
					}else{
						if(data.isMediumEnable() && preMediumRsi.isMediumEnable()){
							if(preMiddleRsiPosition != null){
								startX = preMiddleRsiPosition.getStandardPosition();
								startY = calculator.getScreenYPosition(preMediumRsi.getMediumValue(), identifier.isScaleReverse());
								endX = start.getStandardPosition();
								endY = calculator.getScreenYPosition(data.getMediumValue(), identifier.isScaleReverse());
								line.setLine(startX, startY, endX, endY);
								pathLineMedium.append(line, true);
							}
						}
						preMediumRsi = (RelativeStrengthIndexCalculationData.RsiData)calculationDatas[i];
						preMiddleRsiPosition = start;
					}

					if(preLongRsi == null){
						preLongRsi = (RelativeStrengthIndexCalculationData.RsiData)calculationDatas[i];
						preLongRsiPosition = start;
					}else{
						if(data.isLongEnable() && preLongRsi.isLongEnable()){
							if(preLongRsiPosition != null){
								startX = preLongRsiPosition.getStandardPosition();
								startY = calculator.getScreenYPosition(preLongRsi.getLongValue(), identifier.isScaleReverse());
								endX = start.getStandardPosition();
								endY = calculator.getScreenYPosition(data.getLongValue(), identifier.isScaleReverse());
								line.setLine(startX, startY, endX, endY);
								pathLineLong.append(line, true);
							}
						}
						preLongRsi = (RelativeStrengthIndexCalculationData.RsiData)calculationDatas[i];
						preLongRsiPosition = start;
					}

					positionCount++;
				}
			}
			// Antialiasing is switched on only around these draws and then set off, not restored
			// to any earlier value.
			if(properties.isAntiAlias())
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// Hidden lines are still built above but are not stroked.
			if(properties.isShortRsiVisible()) {
				graphics.setStroke(DrawUtilities.getLineTypeToStroke(properties.getShortLine()));
				graphics.setColor(properties.getShortColor());
				graphics.draw(pathLineShort);
			}
			if(properties.isMediumRsiVisible()) {
				graphics.setStroke(DrawUtilities.getLineTypeToStroke(properties.getMediumLine()));
				graphics.setColor(properties.getMediumColor());
				graphics.draw(pathLineMedium);
			}
			if(properties.isLongRsiVisible()) {
				graphics.setStroke(DrawUtilities.getLineTypeToStroke(properties.getLongLine()));
				graphics.setColor(properties.getLongColor());
				graphics.draw(pathLineLong);
			}
			if(properties.isAntiAlias())
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

			array = null;
			data = null;
			pathLineShort = pathLineMedium = pathLineLong = null;
			// True means the inputs were usable, even if no segment was drawn.
			return true;
	}

	@Override
	public ChartConstants.Technicals getIdentifier() {
		return identifier;
	}

}
