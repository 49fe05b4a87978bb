/*
 * Draws the parabolic SAR as two line series on a Graphics2D, the long values in the positive
 * colour and the short values in the negative colour. It checks the argument types and clamps the
 * requested range to the calculated array. It then steps one bar back so the first visible segment
 * comes in from the bar before the visible range, and walks one bar past the end. Screen positions
 * come from the ScaleCalculator's detail list, with its previous and next positions covering the
 * bars just outside it. A segment is drawn only when both of its end bars have that series
 * enabled, so each series breaks where the trend is on the other side.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants.ColorPattern;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.DrawLineType;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.Technicals;
import jp.co.renrinia.zodia.chart.basic.ScaleCalculator;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.technicals.ParabolicCalculationData.ParabolicData;
import jp.co.renrinia.zodia.chart.basic.util.DrawUtilities;

/**
 * <P>タイトル:           パラボリック描画 クラス</P>
 * <P>説明:               パラボリック＜SAR:Stop And Reversal＞の描画です
 *                       計算で得られたロング・ショートのSAR値を線で描画します。</P>
 */
public class ParabolicDraw implements TechnicalDrawable {

  /**
   * Its isScaleReverse flag is passed to every getScreenYPosition call.
   */
  public static Technicals identifier = Technicals.PARABOLIC;
  
  public ParabolicDraw() {
    super();
  }
  
  public boolean draw(Graphics2D g, TechnicalProperties tProperties , TechnicalDataCalculation tCalculation ,ScaleCalculator scaleCalculator ,int drawStartIndex , int drawEndIndex, ColorPattern colorPattern){
    // Null or wrongly typed arguments return false before anything is drawn.
    if(tProperties == null || tCalculation == null || scaleCalculator == null) {
      return false;
    }
    
    if(! (tProperties instanceof ParabolicProperties)) {
      return false;
    }
    
    if(! (tCalculation instanceof ParabolicCalculationData)) {
      return false;
    }
    
    int startIndex = drawStartIndex;
    int endIndex = drawEndIndex;
    
    // キャストをして、データを取り出す
    ParabolicProperties pProperties = (ParabolicProperties)tProperties;
    ParabolicCalculationData pCalculation = (ParabolicCalculationData)tCalculation;
    
    if(pCalculation == null) {
      return false;
    }
    // The calculation's result is taken as an array; null or empty returns false.
    CalculationTechnicalData[] techDatas = (CalculationTechnicalData[])pCalculation.getCalculationTechnicalData();
    if(techDatas == null) {
      return false;
    }
    int techDataLength = techDatas.length;
    if(techDataLength < 1) {
      return false;
    }
    
    // Both indexes are clamped to the last calculated bar, so an out-of-range request draws the
    // tail of the data.
    if(endIndex >= techDataLength) {
      endIndex = techDataLength - 1;
    }
    
    if(startIndex >= techDataLength) {
      startIndex = techDataLength - 1;
    }
    
    // プロパティより各ライン種別取り出し
    DrawLineType positiveDrawLineType = pProperties.getPositiveLine();
    DrawLineType negativeDrawLineType = pProperties.getNegativeLine();
    
    Color positiveColor = pProperties.getPositiveColor();
    Color negativeColor = pProperties.getNegativeColor();
    
    // Previous bar data and screen position are kept per series, so hiding one series does not
    // disturb the other.
    DataDetailPosition prevPositivePosition = null;
    DataDetailPosition prevNegativePosition = null;
    ParabolicData prevPositiveData = null;
    ParabolicData prevNegativeData = null;
    ParabolicData currentPositiveNegativeData = null;
    
    int dIndex = 0;
    
    /******* 座標データの取出し **********/
    CopyOnWriteArrayList detailPositionList = scaleCalculator.getDataDetailPositions();
    if(detailPositionList == null) {
      return false;
    }
    // 描画開始位置の一つ前のデータを前回データとする
    if(startIndex >= 1) {
      // The bar before the start is the starting predecessor for both series.
      prevPositiveData = (ParabolicData)techDatas[startIndex - 1];
      prevNegativeData = (ParabolicData)techDatas[startIndex - 1];
    }
    
    if(startIndex >= 2) {
      // From index 2 upward the loop starts one bar early at dIndex -1, e.g. a start of 10 begins
      // at bar 9 with bar 8 as predecessor. The first pass finds no previous position, so it only
      // records bar 9, and the segment 9 to 10 is drawn next.
      dIndex -= 1;
      startIndex -= 1;
      prevPositiveData = (ParabolicData)techDatas[startIndex - 1];
      prevNegativeData = (ParabolicData)techDatas[startIndex - 1];
    }
    
    int detailPositionListSize = detailPositionList.size();

    // The hint is switched back off after drawing.
    if(pProperties.isAntiAlias()) {
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }
    
    synchronized(detailPositionList) {
      // Running to endIndex + 1 draws the segment toward the bar just past the visible range,
      // still bounded by the data length.
      for(int i = startIndex;i <= endIndex + 1 && i < techDataLength;i++) {
        DataDetailPosition currentDetailPositioin = null;
        // dIndex runs one step behind or level with i: -1 uses the position before the list, and
        // past its end uses the position after it.
        if(dIndex >= detailPositionListSize) {
          currentDetailPositioin = scaleCalculator.getOneNextPosition();
        }else if(dIndex < 0) {
          currentDetailPositioin = scaleCalculator.getOnePrevPosition();
        }else {
          currentDetailPositioin = (DataDetailPosition)detailPositionList.get(dIndex);
        }
        
        currentPositiveNegativeData = (ParabolicData)techDatas[i];
        
        if(pProperties.isPositiveVisible()) {
          
          // 陽線の描画
          if(prevPositiveData == null) {
            // Without a predecessor the first bar only seeds the series; nothing is drawn.
            prevPositiveData = (ParabolicData)techDatas[i];
            prevPositivePosition = currentDetailPositioin;        
          }else {
            // 前回と今回のデータが共に有効な場合に線を描画する
            if(currentPositiveNegativeData.isLongSarEnable() && prevPositiveData.isLongSarEnable() &&  prevPositivePosition != null) {
              // Both SAR values are converted to screen Y with the same scale direction before the
              // segment is drawn.
              int prevPositiveValue = scaleCalculator.getScreenYPosition(prevPositiveData.getLongSarValue(), identifier.isScaleReverse());
              int currentPositiveValue = scaleCalculator.getScreenYPosition(currentPositiveNegativeData.getLongSarValue(), identifier.isScaleReverse());
              DrawUtilities.drawLine(
                g,
                prevPositivePosition.getStandardPosition(), prevPositiveValue,
                currentDetailPositioin.getStandardPosition(), currentPositiveValue,
                positiveColor,positiveDrawLineType);
            }
            // The predecessor advances even when no segment was drawn, so a disabled bar breaks
            // the line instead of bridging across it.
            prevPositiveData = (ParabolicData)techDatas[i];
            prevPositivePosition = currentDetailPositioin;
          }
        }
        
        if(pProperties.isNegativeVisible()) {
        
          // 陰線の描画
          if(prevNegativeData == null) {
            prevNegativeData = (ParabolicData)techDatas[i];
            prevNegativePosition = currentDetailPositioin;
            
          }else {
            // 前回と今回のデータが共に有効な場合に線を描画する
            if(currentPositiveNegativeData.isShortSarEnable() && prevNegativeData.isShortSarEnable() && prevNegativePosition != null) {
              // Same rule as the long series, using the short values and the negative line type.
              int prevNegativeValue = scaleCalculator.getScreenYPosition(prevNegativeData.getShortSarValue(), identifier.isScaleReverse());
              int currentNegativeValue = scaleCalculator.getScreenYPosition(currentPositiveNegativeData.getShortSarValue(), identifier.isScaleReverse());
              DrawUtilities.drawLine(
                g,
                prevNegativePosition.getStandardPosition(), prevNegativeValue,
                currentDetailPositioin.getStandardPosition(), currentNegativeValue,
                negativeColor,negativeDrawLineType);
            }
            prevNegativeData = (ParabolicData)techDatas[i];
            prevNegativePosition = currentDetailPositioin;
          }
        }       
        // Keeps the position index in step with the data index i.
        dIndex++;
      }
    }
    
    // アンチエイリアスが使用されていたら戻す
    if(pProperties.isAntiAlias()) {
      // Switched off whatever the hint was before this call.
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
    }
    
    // ストロークを実線に戻す
    g.setStroke(DrawUtilities.SOLID_STROKE);
    
    // Reached after drawing; the stroke has been reset to solid just before.
    return true;
  }
  
  public Technicals getIdentifier() {
    return identifier;
  }

}
