/*
 * Draws the stochastics %K, %D and slow %D lines for a range of bars. It first checks that the
 * settings and results are the stochastics types and clamps the range to the calculated data. It
 * then walks the bars in order, pairing each bar with the one before it, and builds one
 * GeneralPath per series from the screen positions that the ScaleCalculator supplies. Only after
 * the walk are the visible paths stroked, each with its own line type and colour.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.ScaleCalculator;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.util.DrawUtilities;

/**
 * ストキャスティクス確定値描画クラス
 */
public class StochasticsDraw implements TechnicalDrawable {

	/**
	 * Its isScaleReverse flag goes into every conversion from a value to a screen Y, so all three
	 * series share one scale direction.
	 */
	public static ChartConstants.Technicals identifier = ChartConstants.Technicals.STOCHASTICS;
	
	@Override
	public boolean draw(Graphics2D g2d, TechnicalProperties properties,
			TechnicalDataCalculation calc, ScaleCalculator sCalc,
			int drawStartIndex, int drawEndIndex, ChartConstants.ColorPattern pattern) {
		// Returns false, drawing nothing, when any input needed for the walk is missing.
		if( properties == null || calc == null || sCalc == null ) return( false );
		
		// A settings or results object that belongs to another technical is rejected here rather
		// than cast.
		if( !(properties instanceof StochasticsProperties) ||
				!(calc instanceof StochasticsCalculationData) ) {
			return( false );
		}
		StochasticsProperties prop = (StochasticsProperties)properties;
		StochasticsCalculationData caldularion = (StochasticsCalculationData)calc;
		if( caldularion == null ) {
			return( false );
		}
		
		CalculationTechnicalData[] datas = caldularion.getCalculationTechnicalData();
		if( datas == null ) {
			return( false );
		}
		int dataLength = datas.length;
		if( dataLength < 1 ) {
			return false;
		}
		// ストキャスティクス描画
		if( drawEndIndex >= dataLength ) {
			drawEndIndex = dataLength - 1;
		}
		if( drawStartIndex >= dataLength ) {
			drawStartIndex = dataLength - 1;
		}
		// 描画位置リストのインデックス（負の場合は１つ前の位置を使用）
		int adjustOfStartIndex = 0;

		StochasticsCalculationData.STCData old1Data = null;
		StochasticsCalculationData.STCData old2Data = null;
		StochasticsCalculationData.STCData old3Data = null;
		
		CopyOnWriteArrayList<DataDetailPosition> positions = sCalc.getDataDetailPositions();
		if( positions == null ) {
			return false;
		}
		// スクロールエリアの場合１つ前のデータを使用する。
		if( drawStartIndex >= 1 ) {
			old1Data = (StochasticsCalculationData.STCData)datas[drawStartIndex - 1];
			old2Data = (StochasticsCalculationData.STCData)datas[drawStartIndex - 1];
			old3Data = (StochasticsCalculationData.STCData)datas[drawStartIndex - 1];
		}
		// From index 2 up, the walk starts one bar earlier at offset -1, so that bar takes
		// getOnePrevPosition and the line enters from the left edge. For a drawStartIndex of 10,
		// the walk starts at 9 and the first segment joins bars 9 and 10.
		if( drawStartIndex >= 2 ) {
			drawStartIndex = drawStartIndex -1;
			adjustOfStartIndex = -1;
			old1Data = (StochasticsCalculationData.STCData)datas[drawStartIndex - 1];
			old2Data = (StochasticsCalculationData.STCData)datas[drawStartIndex - 1];
			old3Data = (StochasticsCalculationData.STCData)datas[drawStartIndex - 1];
		}
		
		DataDetailPosition oldDetailPosition = null;
		DataDetailPosition oldDetailPosition2 = null;
		DataDetailPosition oldDetailPosition3 = null;
		int posiLength = positions.size();
		// One Line2D serves as scratch for every segment; append copies its coordinates into the
		// path.
		Line2D line2d = new Line2D.Double();
		GeneralPath kDraw   = new GeneralPath();
		GeneralPath dDraw   = new GeneralPath();
		GeneralPath slowDDraw = new GeneralPath();
		
		synchronized ( positions ){
		// The bound drawEndIndex + 1 walks one bar past the end so the last segment runs off the
		// right edge; offsets past the list end take getOneNextPosition.
		for( int index = drawStartIndex; (index <= (drawEndIndex + 1)) && (index < dataLength); index++, adjustOfStartIndex++ ) {

			DataDetailPosition detailPosition = null;
			if( adjustOfStartIndex >= posiLength ) {
				detailPosition = sCalc.getOneNextPosition();
			} else if( adjustOfStartIndex < 0 ) {
				detailPosition = sCalc.getOnePrevPosition();
			} else {
			detailPosition = positions.get( adjustOfStartIndex );
			}
			StochasticsCalculationData.STCData currentData = (StochasticsCalculationData.STCData)datas[index];
			if( old1Data == null ) {
				old1Data = (StochasticsCalculationData.STCData)datas[index];
				oldDetailPosition = detailPosition;
			} else {
				// A segment needs a %K value on both bars and a previous position. The previous
				// bar is replaced either way, so a bar without a value leaves a gap on both sides.
				if( currentData.isPercentKEnable() && old1Data.isPercentKEnable() &&
						oldDetailPosition != null) {
					int oldY = sCalc.getScreenYPosition(old1Data.getPercentKValue(), identifier.isScaleReverse());
					int currentY = sCalc.getScreenYPosition(currentData.getPercentKValue(), identifier.isScaleReverse());
				    line2d.setLine(oldDetailPosition.getStandardPosition(),oldY,
							detailPosition.getStandardPosition(),currentY);
					// Passing true joins a segment that starts where the path ended into the open
					// subpath, so a dashed stroke does not restart at every bar.
					kDraw.append(line2d, kDraw.getCurrentPoint() != null && kDraw.getCurrentPoint().equals(line2d.getP1()));
				}
				old1Data = (StochasticsCalculationData.STCData)datas[index];
				oldDetailPosition = detailPosition;
			}
			if( old2Data == null ) {
				old2Data = (StochasticsCalculationData.STCData)datas[index];
				oldDetailPosition2 = detailPosition;
			} else {
				// %D follows the %K rules, with its own previous bar and position.
				if( currentData.isPercentDEnable() && old2Data.isPercentDEnable() &&
						oldDetailPosition2 != null) {				
					int oldY = sCalc.getScreenYPosition(old2Data.getPercentDValue(), identifier.isScaleReverse());
					int currentY = sCalc.getScreenYPosition(currentData.getPercentDValue(), identifier.isScaleReverse());
					line2d.setLine(oldDetailPosition2.getStandardPosition(),oldY,
							detailPosition.getStandardPosition(),currentY);
					dDraw.append(line2d, dDraw.getCurrentPoint() != null && dDraw.getCurrentPoint().equals(line2d.getP1()));
				}
				old2Data = (StochasticsCalculationData.STCData)datas[index];
				oldDetailPosition2 = detailPosition;
			}
			if( old3Data == null ) {
				old3Data = (StochasticsCalculationData.STCData)datas[index];
				oldDetailPosition3 = detailPosition;
			} else {
				if( currentData.isSlowPercentDEnable() && old3Data.isSlowPercentDEnable() &&
						oldDetailPosition3 != null) {				
					int oldY = sCalc.getScreenYPosition(old3Data.getSlowPercentDValue(), identifier.isScaleReverse());
					int currentY = sCalc.getScreenYPosition(currentData.getSlowPercentDValue(),identifier.isScaleReverse() );
					line2d.setLine(oldDetailPosition3.getStandardPosition(),oldY,
							detailPosition.getStandardPosition(),currentY);
					slowDDraw.append(line2d, slowDDraw.getCurrentPoint() != null && slowDDraw.getCurrentPoint().equals(line2d.getP1()));
				}
				old3Data = (StochasticsCalculationData.STCData)datas[index];
				oldDetailPosition3 = detailPosition;
			}
		}
		}
		// アンチエイリアス
		if( prop.isAntiAlias() ) {
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	                RenderingHints.VALUE_ANTIALIAS_ON);			
		}
		// Draw
		if( prop.isPercentKVisible() ) {
			Stroke stroke = DrawUtilities.getLineTypeToStroke( prop.getPercentKLine() );				
			g2d.setStroke(stroke);
			g2d.setColor(prop.getPercentKColor());
			g2d.draw(kDraw);
		}
		if( prop.isPercentDVisible() ) {
			Stroke stroke = DrawUtilities.getLineTypeToStroke( prop.getPercentDLine() );				
			g2d.setStroke(stroke);
			g2d.setColor(prop.getPercentDColor());
			g2d.draw(dDraw);
		} 
		if( prop.isSlowPercentDVisible() ) {
			Stroke stroke = DrawUtilities.getLineTypeToStroke( prop.getSlowPercentDLine() );				
			g2d.setStroke(stroke);
			g2d.setColor(prop.getSlowPercentDColor());
			g2d.draw(slowDDraw);
		}
		// アンチエイリアス
		if( prop.isAntiAlias() ) {
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
		               RenderingHints.VALUE_ANTIALIAS_OFF);			
		}
		
		kDraw = null;
		dDraw = null;
		slowDDraw = null;
		
		// Returns true once the checks pass, even if nothing was visible or stroked.
		return true;
	}

	@Override
	public ChartConstants.Technicals getIdentifier() {
		return identifier;
	}

}
