/*
 * Draws the MACD indicator over a visible range as a MACD line, a signal line, and one oscillator
 * bar per data point. Each bar is coloured by which side of the zero level it falls on. draw casts
 * the generic properties and calculated data to their MACD types. It then walks the calculated
 * points in step with the ScaleCalculator's list of on-screen detail positions and turns each
 * value into a screen y through the calculator. Bars are filled at once, while line segments are
 * collected into two paths and stroked at the end, so the lines sit above the bars.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;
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
 * 移動平均・トレンド系♪：MACDのチャートを描画する
 * 
 */
public class MACDDraw implements TechnicalDrawable  {

	/**
	 * 適用テクニカル指標識別名
	 */
	public static ChartConstants.Technicals identifier = ChartConstants.Technicals.MACD;

    /**
     * Returns false without drawing when an input is null, has the wrong MACD type, or holds no
     * calculated points; otherwise returns true after the walk. startIndex and endIndex are
     * indexes into the calculated array, and detail position 0 is paired with data index
     * startIndex.
     */
    public boolean draw(Graphics2D g,TechnicalProperties properties,
            TechnicalDataCalculation calculationData, ScaleCalculator calculator,
            int startIndex, int endIndex, ChartConstants.ColorPattern colorPattern) {
        int length;
        if ((properties == null) || calculationData == null || calculator == null) {
            return false;
        }
        // プロパティの型が異なる場合は不正を返す
        if (!(properties instanceof MACDProperties)) {
            return false;
        }
        // 計算データの型が異なる場合は不正を返す
        if (!(calculationData instanceof MACDCalculationData)) {
            return false;
        }
        MACDProperties macdProp = (MACDProperties) properties;
        MACDCalculationData macdCalcData = (MACDCalculationData) calculationData;
        if (macdCalcData == null) {
            return false;
        }
        // 計算済みデータの取得
        CalculationTechnicalData[] calcData = macdCalcData.getCalculationTechnicalData();
        if (calcData == null) {
            return false;
        }
        // 画面に表示するために必要なデータ数を取得する。
        length = calcData.length;
        if (length < 1) {
            return false;
        }
        // データ数よりも大きい場合補正する。
        if (endIndex >= length) {
            // Clamp both ends to the last point, e.g. length 30 and endIndex 40 gives 29; the loop
            // below still looks one past endIndex but is also bounded by length.
            endIndex = length - 1;
        }
        if (startIndex >= length) {
            startIndex = length - 1;
        }

        // グラフの座標点生成変数
        MACDCalculationData.MACDData prevMacdData = null;
        MACDCalculationData.MACDData prevSignalData = null;
        MACDCalculationData.MACDData nextSignalData = null;
        MACDCalculationData.MACDData nextMacdData = null;
        DataDetailPosition prevMacdDetailPosition = null;
        DataDetailPosition prevSignalDetailPosition = null;
        DataDetailPosition nextSignalDetailPosition = null;
        DataDetailPosition nextMacdDetailPosition = null;
     // オシレーター領域の分析変数
        MACDCalculationData.MACDData currentOsciData = null;
        DataDetailPosition currentDetailPosition = null;
        
        int axisY = 0;
        int axisX1 = 0;
        int axisEndY = 0;
        int width = 0;
        // オシレータが０を超えた場合はチャートの色を変える
        Color overfill = new Color (macdProp.getOsciOverFillColor().getRed(),macdProp.getOsciOverFillColor().getGreen(),macdProp.getOsciOverFillColor().getBlue(),80);
        // Frame colours are rebuilt from RGB only, so they are opaque; the two fill colours beside
        // them take alpha 80 of 255, so bars are translucent whatever alpha the properties held.
        Color overframe = new Color ( macdProp.getOsciOverFrameColor().getRed(),macdProp.getOsciOverFrameColor().getGreen(),macdProp.getOsciOverFrameColor().getBlue());
        Color underfill = new Color (macdProp.getOsciUnderFillColor().getRed(),macdProp.getOsciUnderFillColor().getGreen(),macdProp.getOsciUnderFillColor().getBlue(),80);
        Color underframe = new Color ( macdProp.getOsciUnderFrameColor().getRed(),macdProp.getOsciUnderFrameColor().getGreen(),macdProp.getOsciUnderFrameColor().getBlue());
        // Entry i of this list is the screen slot for data index startIndex + i, before the shift
        // below.
        CopyOnWriteArrayList<DataDetailPosition> detailPositions = calculator.getDataDetailPositions();
        if (detailPositions == null) {
        	return false;
        }
        // データ詳細位置の取得
        int detailCurrentIndex = 0;

        // 前の詳細点を生成する
        if (startIndex-1 >= 0) {
			// A point just before the range becomes the first "next" value so the first loop step
			// has a predecessor, but its detail position stays null, so no segment is drawn from
			// it.
			nextMacdData = (MACDCalculationData.MACDData) calcData[startIndex - 1];
        	nextSignalData = (MACDCalculationData.MACDData) calcData[startIndex - 1];
        }if (startIndex-2 >= 0) {
        	// 表示範囲の一つ前の点から描画を始める
        	startIndex--;
        	// With two or more points before the range, the walk starts one point earlier at
        	// detail index -1, whose position comes from the calculator. E.g. startIndex 5 loops
        	// from 4 with point 3 preloaded: step 4 only primes the position and step 5 draws the
        	// segment from 4 to 5.
        	detailCurrentIndex --;
        	nextMacdData = (MACDCalculationData.MACDData) calcData[startIndex - 1];
        	nextSignalData = (MACDCalculationData.MACDData) calcData[startIndex - 1];
        }

        // Read once; detail indexes at or past this size are served by getOneNextPosition.
        int detailSize = detailPositions.size();

        // 表示データ単位で描画していく
        boolean macdDraw = macdProp.isMacdVisible();
        boolean signalDraw = macdProp.isSignalVisible();
        boolean osciDraw = macdProp.isOsciVisible();
       
        // 線はパスに溜めてから最後にまとめて描画する
        double drawStartValue = 0;
        // One Line2D serves every segment, because append takes its current coordinates into the
        // path.
        Line2D draw2D = new Line2D.Double();
        GeneralPath gPathMacd = new GeneralPath(); 
        GeneralPath gPathSignal = new GeneralPath(); 
        // Holding the list's monitor keeps out other code that synchronizes on the same list while
        // positions are read by index.
        synchronized (detailPositions) {
            // Runs one past endIndex so the segment to the point after the range is built as well,
            // using a position from getOneNextPosition.
            for (int index = startIndex; index <= endIndex + 1
                    && index < length; index++) {

                //  詳細ポジションの取得
                if (detailCurrentIndex >= detailSize) {
                    // 余分な点の事前計算
                    currentDetailPosition = calculator.getOneNextPosition(); 
                } else if (detailCurrentIndex < 0) {
                	// データの補正のため現在表示されていないが、これより前の点を生成する
                	currentDetailPosition = calculator.getOnePrevPosition(); 
                } else {
                	currentDetailPosition = (DataDetailPosition) detailPositions.get(detailCurrentIndex);
                }

                // This same point becomes nextMacdData and nextSignalData below, so the enable
                // checks test the segment's end point.
                MACDCalculationData.MACDData currentData = (MACDCalculationData.MACDData) calcData[index];
                
                // MACD
                if (macdDraw) {
				// The first point only seeds the next data and position. Each later step shifts
				// next into prev and adds a segment when both ends have a MACD value and the
				// earlier point has a position.
				if (nextMacdData == null) {
    					nextMacdData = (MACDCalculationData.MACDData) calcData[index];
    					nextMacdDetailPosition = currentDetailPosition;
    				} else {
    					
						prevMacdData = nextMacdData;
						nextMacdData = (MACDCalculationData.MACDData) calcData[index];
						prevMacdDetailPosition = nextMacdDetailPosition;
						nextMacdDetailPosition = currentDetailPosition;
						if (currentData.isMacdEnable() && prevMacdData.isMacdEnable()) {
							if(prevMacdDetailPosition != null){
								drawStartValue 
										= calculator.getScreenYPosition(prevMacdData.getMacdValue(),identifier.isScaleReverse());
								axisEndY = calculator.getScreenYPosition(nextMacdData.getMacdValue(),identifier.isScaleReverse());
								double x1 = prevMacdDetailPosition.getStandardPosition();
								draw2D.setLine(x1,drawStartValue,nextMacdDetailPosition.getStandardPosition(), axisEndY);
								// With connect set to true, the segment's starting move becomes a
								// line from the path's last point, so consecutive segments form
								// one polyline.
								gPathMacd.append(draw2D, true);
							}	
						}
    				}
				}
                // SIGNAL
                if (signalDraw) {
				// Same shift as for MACD, with its own prev/next state so hiding one line leaves
				// the other's segments unchanged.
				if (nextSignalData == null) {
    					nextSignalData = (MACDCalculationData.MACDData) calcData[index];
    					nextSignalDetailPosition = currentDetailPosition;
    				} else {
    					prevSignalData = nextSignalData;
						nextSignalData = (MACDCalculationData.MACDData) calcData[index];
						prevSignalDetailPosition = nextSignalDetailPosition;
						nextSignalDetailPosition = currentDetailPosition;
						if (currentData.isSignalEnable() && prevSignalData.isSignalEnable()) {
							if(prevSignalDetailPosition != null){
								drawStartValue 
										= calculator.getScreenYPosition(prevSignalData.getSignalValue(),identifier.isScaleReverse());
								axisEndY = calculator.getScreenYPosition(nextSignalData.getSignalValue(),identifier.isScaleReverse());
								double x1 = prevSignalDetailPosition.getStandardPosition();
								draw2D.setLine(x1,drawStartValue,nextSignalDetailPosition.getStandardPosition(), axisEndY);
								gPathSignal.append(draw2D, true);
							}	
						}
    				}
				}
                // OSCILLATOR
              
                if (osciDraw) {
                	if (currentData.isOsciEnable()) {
						currentOsciData = currentData;
						// axisY is the bar's value y and axisX1 is the y of zero, both mapped with
						// the same scale direction.
						axisY = calculator.getScreenYPosition(currentOsciData.getOsciValue(),identifier.isScaleReverse());
						axisX1 = calculator.getScreenYPosition(0.0, identifier.isScaleReverse());
						g.setStroke(DrawUtilities.SOLID_STROKE);
						// Screen y grows downward, so with a non-reversed scale a y at or below
						// the zero line is a value of zero or less. A value of exactly zero takes
						// the under colours.
						if (axisY >= axisX1) {
							// The bar leaves out the gap between slots, e.g. width 8 with space 2
							// gives a 6 pixel bar starting at the slot's left.
							width = currentDetailPosition.getWidth() - currentDetailPosition.getSpace();
							DrawUtilities.drawFillRect(g,
									currentDetailPosition.getLeft(), width,
									axisY, axisX1, underframe, underfill);
						} else {
							width = currentDetailPosition.getWidth() - currentDetailPosition.getSpace();
							DrawUtilities.drawFillRect(g,
									currentDetailPosition.getLeft(), width,
									axisY, axisX1, overframe, overfill);
						}
						currentOsciData = null;
					}
                }
                // The detail index advances with the data index, keeping position i paired with
                // data startIndex + i.
                detailCurrentIndex++;
            }
        }
        // アンチエリアスを設定する
        if (macdProp.isAntiAlias()) {
			// Bars are already filled at this point, so this switch affects only the two lines;
			// the hint is set off afterwards rather than restored.
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
		}
        // MACDのグラフ描画
		if (macdDraw) {
			// Each line gets the stroke built from its configured line type.
			g.setStroke(DrawUtilities.getLineTypeToStroke(macdProp.getMacdLine()));
			g.setColor(macdProp.getMacdColor());
			g.draw(gPathMacd);
		}
        // SIGNALのグラフ描画
		if (signalDraw) {
			g.setStroke(DrawUtilities.getLineTypeToStroke(macdProp.getSignalLine()));
			g.setColor(macdProp.getSignalColor());
			g.draw(gPathSignal);
		}
        // アンチエリアスを解除する
        if (macdProp.isAntiAlias()) {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_OFF);
		}
        // データの初期化
        prevMacdData = null;
        nextMacdData = null;
        nextSignalData = null;
        prevSignalData = null;
        prevMacdDetailPosition = null;
        nextMacdDetailPosition = null;
        nextSignalDetailPosition = null;
        prevSignalDetailPosition = null;

        return true;
    }


    

    /** 
     * @see jp.co.renrinia.zodia.chart.basic.technicals.TechnicalDrawable#getIdentifier()
     */
    public ChartConstants.Technicals getIdentifier() {
        // The same static MACD identifier supplies the scale direction used in draw.
        return identifier;
    }

}
