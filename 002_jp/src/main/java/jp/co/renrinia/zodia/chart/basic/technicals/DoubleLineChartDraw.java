/*
 * Draws the two lines of a double-line chart, each segment joining the previous point to the
 * current one. Screen x positions come from the scale calculator's detail positions, and y
 * positions come from each point's A or B price. The end points of every drawn segment are
 * collected so that, when fill is turned on, the area between the two lines is filled with a
 * translucent polygon. It needs properties and calculation data of the double-line types and
 * returns false when inputs are missing or the data is empty.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.ScaleCalculator;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.util.DrawUtilities;

public class DoubleLineChartDraw implements TechnicalDrawable {
	public ChartConstants.Technicals getIdentifier() {
		return identifier;
	}
	public static final ChartConstants.Technicals identifier = ChartConstants.Technicals.DOUBLE_LINE_CHART;
	
	
	public boolean draw(Graphics2D g, TechnicalProperties property,
			TechnicalDataCalculation calc, ScaleCalculator scaleCalc,
			int startPosition, int endPosition,  
			ChartConstants.ColorPattern cp){

		if(property == null || calc == null || scaleCalc == null){return false;}
		
		if(!(property instanceof DoubleLineChartProperties)){return false;}
		if(!(calc instanceof DoubleLineChartCalculationData)){return false;}
		
		DoubleLineChartProperties props = (DoubleLineChartProperties)property;
		DoubleLineChartCalculationData calculator = (DoubleLineChartCalculationData)calc;
		if(calculator == null){return false;}
		CalculationTechnicalData[] calcDatas = (CalculationTechnicalData[])calculator.getCalculationTechnicalData();
		if(calcDatas == null){return false;}
		
		int size = calcDatas.length;
		if(size < 1){return false;}
		// Positions past the end of the data are clamped to the last index.
		if(endPosition >= size){endPosition = size - 1;}
		if(startPosition >= size){startPosition = size - 1;}
		int antPos = 0;
		DoubleLineChartCalculationData.DLineChartData prev1 = null, prev2 = null;
		DataDetailPosition pos1 = null, pos2 = null;

		CopyOnWriteArrayList<DataDetailPosition> detailData = scaleCalc.getDataDetailPositions();
		if(detailData == null){return false;}
		int detailSize = detailData.size();

		// Seeding the previous points lets the first visible point link back to an earlier one.
		// With startPosition 1, prev comes from index 0 but pos1 and pos2 are still null, so the
		// first step only records positions.
		if(startPosition >= 1){
			prev1 = (DoubleLineChartCalculationData.DLineChartData)calcDatas[startPosition - 1];
			prev2 = (DoubleLineChartCalculationData.DLineChartData)calcDatas[startPosition - 1];
		}
		// start one step earlier so the first visible segment is connected
		if(startPosition >= 2){
			startPosition = startPosition - 1;
			antPos = -1;
			prev1 = (DoubleLineChartCalculationData.DLineChartData)calcDatas[startPosition - 1];
			prev2 = (DoubleLineChartCalculationData.DLineChartData)calcDatas[startPosition - 1];
		}

		if(props.isAntiAlias()){
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
		}
		CopyOnWriteArrayList<Point> points1 = new CopyOnWriteArrayList<Point>();
		CopyOnWriteArrayList<Point> points2 = new CopyOnWriteArrayList<Point>();
		synchronized(detailData){
			// The loop runs one past endPosition, so the last visible point links to the next one,
			// which is placed with getOneNextPosition once antPos passes the detail list. antPos
			// moves in step with i, and both lines get the same position for each index.
			for(int i = startPosition; i <= endPosition + 1 && i < size; i++, antPos++){
				DataDetailPosition tmpPos1 = null;
				DataDetailPosition tmpPos2 = null;
				if(antPos >= detailSize){
					tmpPos1 = scaleCalc.getOneNextPosition();
					tmpPos2 = scaleCalc.getOneNextPosition();
					
				}else if(antPos < 0){
					tmpPos1 = scaleCalc.getOnePrevPosition();
					tmpPos2 = scaleCalc.getOnePrevPosition();
				}else{
					tmpPos1 = detailData.get(antPos);
					tmpPos2 = detailData.get(antPos);
				}

				DoubleLineChartCalculationData.DLineChartData current = (DoubleLineChartCalculationData.DLineChartData)calcDatas[i];
				if(prev1 == null){
					prev1 = (DoubleLineChartCalculationData.DLineChartData)calcDatas[i];
					pos1 = tmpPos1;
				}else{
					if(current.isEnable() && prev1.isEnable() &&
							pos1 != null){
						int y1 = scaleCalc.getScreenYPosition(prev1.getPriceA(), getIdentifier().isScaleReverse());
						int y2 = scaleCalc.getScreenYPosition(current.getPriceA(), getIdentifier().isScaleReverse());

						DrawUtilities.drawLine(g,
								pos1.getStandardPosition(), y1, 
								tmpPos1.getStandardPosition(), y2,
								props.getLineAColor(),
								props.getLineA());
						// Both ends of each segment are stored, so inner points appear twice in
						// the list. This does not change the filled shape.
						points1.add(new Point(pos1.getStandardPosition(),y1));
						points1.add(new Point(tmpPos1.getStandardPosition(),y2));
					}
					prev1 = (DoubleLineChartCalculationData.DLineChartData)calcDatas[i];
					pos1 = tmpPos1;
				}
			
				if(prev2 == null){
					prev2 = (DoubleLineChartCalculationData.DLineChartData)calcDatas[i];
					pos2 = tmpPos2;
				}else{
					// This check tests prev2, since prev1 has already been moved to the
					// current entry by this point.
					if(current.isEnable() && prev2.isEnable() &&
							pos2 != null){
						int y1 = scaleCalc.getScreenYPosition(prev2.getPriceB(), getIdentifier().isScaleReverse());
						int y2 = scaleCalc.getScreenYPosition(current.getPriceB(), getIdentifier().isScaleReverse());

						DrawUtilities.drawLine(g,
								pos2.getStandardPosition(), y1, 
								tmpPos2.getStandardPosition(), y2,
								props.getLineBColor(),
								props.getLineB());
						points2.add(new Point(pos2.getStandardPosition(),y1));
						points2.add(new Point(tmpPos2.getStandardPosition(),y2));
					}
					prev2 = (DoubleLineChartCalculationData.DLineChartData)calcDatas[i];
					pos2 = tmpPos2;
				}
				
			}
			// fill the area between line A and line B (B points walked in reverse)
			if(!props.isFillTrans() && 
					(points2 != null && points2.size() > 0) &&
					(points1 != null && points1.size() > 0)){
				Polygon poly = new Polygon();
				for(Point p : points1){
					poly.addPoint(p.x, p.y);
				}
				for(int i = points2.size() - 1; i > 0;i--){
					poly.addPoint(points2.get(i).x, points2.get(i).y);
				}
				poly.addPoint(points2.get(0).x, points2.get(0).y);
				g.setColor(new Color(
						props.getFillColor().getRed(),
						props.getFillColor().getGreen(),
						props.getFillColor().getBlue(),
						70
						));
				g.fill(poly);
			}
			// The anti-aliasing hint is set off after drawing rather than restored to its earlier
			// value.
			if(props.isAntiAlias()){
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_OFF);
			}
		}
        
		return true;
	}
}
