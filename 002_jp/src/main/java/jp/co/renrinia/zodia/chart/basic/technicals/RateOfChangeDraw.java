/*
 * Draws the three rate-of-change lines on a Graphics2D from the results of a
 * RateOfChangeCalculationData. It pairs each result index with a screen position from the
 * ScaleCalculator. It turns each pair of neighbouring enabled values into a segment of that line's
 * path, then strokes each visible path with its configured line type and color. The pass starts
 * one or two entries before startIndex and runs one past endIndex, so lines continue to the edges
 * of the visible area.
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
 * @note 変化率描画クラス
 *   
 ***********************************
 * variables
 ***********************************
 * @var identifier			変化率判別用ID
 */
public class RateOfChangeDraw implements TechnicalDrawable {
	/** 変化率計算データID */
	public static Technicals identifier = Technicals.RATE_OF_CHANGE;
	
	/**
	 * Returns false when any argument is missing or has the wrong type, or when there are no
	 * results; otherwise it draws and returns true.
	 */
	public boolean draw(Graphics2D g, TechnicalProperties technicalProperties,
			TechnicalDataCalculation calculationData,
			ScaleCalculator scaleCalculator, int startIndex, int endIndex,
			ColorPattern colorPattern) {
		
		if(technicalProperties==null || calculationData==null || scaleCalculator==null) return false;
		if(!(technicalProperties instanceof RateOfChangeProperties)) return false;
		if(!(calculationData instanceof RateOfChangeCalculationData)) return false;

		RateOfChangeProperties rocProperties = (RateOfChangeProperties)technicalProperties;
		RateOfChangeCalculationData rocCalculationData = (RateOfChangeCalculationData)calculationData;
		
		if(rocCalculationData == null) return false;
	
	// 計算結果を取得 ////////////////////////////////////////////////////////////////////
		final CalculationTechnicalData[] calculationTechDatas = (CalculationTechnicalData[])rocCalculationData.getCalculationTechnicalData();
		// The indexes are clamped to the last result, so a range past the data draws up to the
		// final entry.
		if(calculationTechDatas==null) return false;
		
		final int roclistSize = calculationTechDatas.length;
		if(roclistSize < 1) return false;

		if(endIndex >= roclistSize) endIndex = roclistSize - 1;
		if(startIndex >= roclistSize) startIndex = roclistSize - 1;

		// count is the index into the scale's visible positions, and it lags behind i by
		// startIndex.
		int firstCount = 0;

		RateOfChangeCalculationData.RocData prevShort = null;
		RateOfChangeCalculationData.RocData prevMedium = null;
		RateOfChangeCalculationData.RocData prevLong = null;
		
		DataDetailPosition prevShortPosition = null;
		DataDetailPosition prevMediumPosition = null;
		DataDetailPosition prevLongPosition = null;
	
	///// 表示エリア外前の計算データを取得////
		if(startIndex >= 1){
			// When startIndex is 1, entry 0 becomes the previous value, but its position is still
			// null, so the first pass only records a position and draws nothing.
			prevShort = (RateOfChangeCalculationData.RocData)calculationTechDatas[startIndex-1];
			prevMedium = (RateOfChangeCalculationData.RocData)calculationTechDatas[startIndex-1];
			prevLong = (RateOfChangeCalculationData.RocData)calculationTechDatas[startIndex-1];
		}
		
		// When startIndex is 2 or more, the pass starts one entry earlier, with count at -1. For
		// example, with startIndex 5 the loop begins at 4, which uses the position before the
		// visible area, with entry 3 as the previous value; the first segment is then drawn from
		// entry 4 to entry 5.
		if(startIndex >= 2){
			firstCount--;
			startIndex--;
			prevShort = (RateOfChangeCalculationData.RocData)calculationTechDatas[startIndex-1];
			prevMedium = (RateOfChangeCalculationData.RocData)calculationTechDatas[startIndex-1];
			prevLong = (RateOfChangeCalculationData.RocData)calculationTechDatas[startIndex-1];
		}
		
	//// 描画用ローソク情報を取得 ////////////////////////////////////////////////////////
		final CopyOnWriteArrayList<DataDetailPosition> mainDrawPositions = scaleCalculator.getDataDetailPositions();
		// Returns false, with nothing drawn, if the scale has no position list.
		if(mainDrawPositions == null)return false;
		int mainDrawSize = mainDrawPositions.size();
		
		Line2D line = new Line2D.Double();
		GeneralPath shortPath = new GeneralPath();
		GeneralPath mediumPath = new GeneralPath();
		GeneralPath longPath = new GeneralPath();

//	線描画スタート　////////////////////////////////////////////////////////
		int count = firstCount;
		DataDetailPosition position = null;
		synchronized (mainDrawPositions) {
			// The loop goes one past endIndex so the last segment reaches past the right edge,
			// while staying inside the results.
			for(int i=startIndex;i<=endIndex+1 && i < roclistSize;i++){
				// A count past the visible positions uses the next position beyond them. A
				// negative count uses the position before them.
				if(count >= mainDrawSize){
					position = scaleCalculator.getOneNextPosition();
				}else if(count < 0){
					position = scaleCalculator.getOnePrevPosition();
				}else{
					position = (DataDetailPosition)mainDrawPositions.get(count);
				}

				RateOfChangeCalculationData.RocData rocData = (RateOfChangeCalculationData.RocData)calculationTechDatas[i];
				
			// 短期 ////////////////////////////////////////////////////////////////////
				//最初のポジション ////////////////////////////////////////////////////////////////////
				if(rocProperties.isShortRocVisible()){
					// The first entry seen for a line only sets the starting value and position.
					if(prevShort == null){
						prevShort = (RateOfChangeCalculationData.RocData)calculationTechDatas[i];
						prevShortPosition = position;
					}else{
						// A segment is drawn only when both ends are enabled, so no segment links
						// to the 0.0 filler before a period has filled.
						if(rocData.isShortEnable() && prevShort.isShortEnable()){
							if(prevShortPosition != null){
								// Values become screen y coordinates, following the identifier's
								// setting for reversing the scale.
								int prevValue = scaleCalculator.getScreenYPosition(prevShort.getShortValue(), identifier.isScaleReverse());
								int value = scaleCalculator.getScreenYPosition(rocData.getShortValue(), identifier.isScaleReverse());

								line.setLine(prevShortPosition.getStandardPosition(),prevValue,position.getStandardPosition(),value);
								// Appending with connect set to true turns the segment's move into
								// a line, so segments in a row join into one path.
								shortPath.append(line,true);
							}
						}
						
						// The previous value and position move on at every step, even when no
						// segment was drawn.
						prevShort = (RateOfChangeCalculationData.RocData)calculationTechDatas[i];
						prevShortPosition = position;
					}
				}

			// 中期 ////////////////////////////////////////////////////////////////////
				//最初のポジション ////////////////////////////////////////////////////////////////////
				if(rocProperties.isMediumRocVisible()){
					if(prevMedium == null){
						prevMedium = (RateOfChangeCalculationData.RocData)calculationTechDatas[i];
						prevMediumPosition = position;
					}else{
						if(rocData.isMediumEnable() && prevMedium.isMediumEnable()){
							if(prevMediumPosition != null){
								int prevValue = scaleCalculator.getScreenYPosition(prevMedium.getMediumValue(), identifier.isScaleReverse());
								int value = scaleCalculator.getScreenYPosition(rocData.getMediumValue(), identifier.isScaleReverse());

								line.setLine(prevMediumPosition.getStandardPosition(), prevValue, position.getStandardPosition(), value);
								mediumPath.append(line,true);
							}
						}
						
						prevMedium = (RateOfChangeCalculationData.RocData)calculationTechDatas[i];
						prevMediumPosition = position;
					}
				}
				
			// 長期 ////////////////////////////////////////////////////////////////////
				//最初のポジション ////////////////////////////////////////////////////////////////////
				if(rocProperties.isLongRocVisible()){
					if(prevLong == null){
						prevLong = (RateOfChangeCalculationData.RocData)calculationTechDatas[i];
						prevLongPosition = position;
					}else{
						if(rocData.isLongEnable() && prevLong.isLongEnable()){
							if(prevLongPosition != null){
								int prevValue = scaleCalculator.getScreenYPosition(prevLong.getLongValue(), identifier.isScaleReverse());
								int value = scaleCalculator.getScreenYPosition(rocData.getLongValue(), identifier.isScaleReverse());

								line.setLine(prevLongPosition.getStandardPosition(), prevValue, position.getStandardPosition(), value);
								longPath.append(line,true);
							}
						}
						
						prevLong = (RateOfChangeCalculationData.RocData)calculationTechDatas[i];
						prevLongPosition = position;
					}
				}
				
				//カウント情報更新
				count++;
			}
		}		
		
		// Anti-aliasing is switched on only for these three strokes.
		if(rocProperties.isAntiAlias()) g.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		if(rocProperties.isShortRocVisible()){
			g.setStroke(DrawUtilities.getLineTypeToStroke(rocProperties.getShortLine()));
			g.setColor(rocProperties.getShortColor());
			g.draw(shortPath);
		}

		if(rocProperties.isMediumRocVisible()){
			g.setStroke(DrawUtilities.getLineTypeToStroke(rocProperties.getMediumLine()));
			g.setColor(rocProperties.getMediumColor());
			g.draw(mediumPath);
		}
		
		if(rocProperties.isLongRocVisible()){
			g.setStroke(DrawUtilities.getLineTypeToStroke(rocProperties.getLongLine()));
			g.setColor(rocProperties.getLongColor());	
			g.draw(longPath);
		}

		// Anti-aliasing is then switched off again on g.
		if(rocProperties.isAntiAlias()) g.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF );
		shortPath = null;
		mediumPath = null;
		longPath = null;
		return true;
	}

	/**
	 * Returns the shared static identifier, the same one that RateOfChangeCalculationData uses.
	 */
	public Technicals getIdentifier() {
		return identifier;
	}
}
