/*
 * Paints the candles produced by CandleStickCalculationData onto a Graphics2D for an index range.
 * draw checks the argument types, clamps the range to the data and reads colors and fill flags
 * from CandleStickProperties. It then walks the candles, pairing each enabled one with the next
 * slot in the scale's position list. plotCandle maps the four prices to screen y through the
 * ScaleCalculator and draws a body with two wicks, or a single line when open equals close.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.ScaleCalculator;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.util.DrawUtilities;

/**
 *
 * <p>タイトル: CandleStickDraw</p>
 * <p>説明:      ロウソク足描画クラス</p>
 */
public class CandleStickDraw implements TechnicalDrawable {

  /**
   * Same key as the calculation and properties classes for candles.
   */
  public static ChartConstants.Technicals identifier = ChartConstants.Technicals.CANDLE_STICK;

  protected CandleStickDraw() {
  }

  @Override
  public boolean draw(Graphics2D g2d, TechnicalProperties properties, TechnicalDataCalculation calculation,
                      ScaleCalculator scale, int startIndex, int endIndex,
                      ChartConstants.ColorPattern colorType) {

    // Returns false and draws nothing when an argument is missing or of the wrong candle type,
    // when there is no data, or when the scale has no position list; otherwise returns true, even
    // if every candle in range is disabled.
    if ((properties == null) || (calculation == null) || (scale == null)) {
      return false;
    }

    if (!(properties instanceof CandleStickProperties)) {
      return false;
    }

    if (!(calculation instanceof CandleStickCalculationData)) {
      return false;
    }

    CandleStickProperties candleStickProperties = (CandleStickProperties)properties;
    CandleStickCalculationData candleStickCalculationData = (CandleStickCalculationData)calculation;

    if (candleStickCalculationData == null) {
      return false;
    }

    // Reads the candle series produced by the calculation object.
    CalculationTechnicalData[] datas = (CalculationTechnicalData[])candleStickCalculationData.getCalculationTechnicalData();

    if (datas == null) {
      return false;
    }

    int dataCount = datas.length;

    // (1)描画不可能
    if (dataCount < 1) {
      return false;
    }

    // (2)データのカウントに合わせて調整
    if (endIndex >= dataCount) {
      // Both ends are pulled back to the last candle; e.g. with 50 candles, the range 40..80
      // becomes 40..49.
      endIndex = dataCount - 1;
    }

    if ((startIndex) >= dataCount) {
      startIndex = dataCount - 1;
    }

    // drawIndex counts drawn candles from 0, so position slots are used in order from the start of
    // the list wherever startIndex lies, and a disabled candle uses no slot.
    int drawIndex = 0;

    // (3)描画色・塗りつぶし設定の取得
    Color frameColor1 = candleStickProperties.getPositiveCandleFrameColor();
    Color frameColor2 = candleStickProperties.getNegativeCandleFrameColor();
    Color fillColor1 = candleStickProperties.getPositiveCandleFillColor();
    Color fillColor2 = candleStickProperties.getNegativeCandleFillColor();
    Color fillColor3 = candleStickProperties.getSimultaneousCandleColor();
    CopyOnWriteArrayList<DataDetailPosition> positions = scale.getDataDetailPositions();
    // The properties store transparency flags, so each fill flag is their negation.
    boolean posFill = !candleStickProperties.isPositiveCandleFillTrans();
    boolean negFill = !candleStickProperties.isNegativeCandleFillTrans();

    // In grayscale mode rising candles are drawn hollow, while falling candles keep their own
    // setting.
    switch (colorType) {
      case GLAYSCALE:
        posFill = false;
        break;
      default:
        break;
    }

    if (positions == null) {
      return false;
    }

    g2d.setStroke(DrawUtilities.SOLID_STROKE);

    // Holds the position list's monitor while reading slots from it.
    synchronized (positions) {

      for (int i = startIndex; ((i <= endIndex) && (i < dataCount)); ++i) {
        CandleStickCalculationData.CandleStickData temp = (CandleStickCalculationData.CandleStickData)datas[i];

        if (!temp.isEnable()) {

          // 無効データ
          continue;
        }

        DataDetailPosition detail = positions.get(drawIndex);

        plotCandle(g2d, drawIndex, candleStickProperties, temp, scale,
                   (DataDetailPosition)positions.get(drawIndex),
                   frameColor1, fillColor1, frameColor2, fillColor2, fillColor3, posFill, negFill);
        drawIndex++;
      }
    }

    return true;
  }

  /**
   * ロウソク足を描画
   * @param g2d Graphics2D
   * @param index int
   * @param property CandleStickProperties
   * @param data CandleStickData
   * @param scaleCalculator ScaleCalculator
   * @param position DataDetailPosition
   * @param positiveFrameColor Color
   * @param positiveFillColor Color
   * @param negativeFrameColor Color
   * @param negativeFillColor Color
   * @param yesterdayFillColor Color
   * @param positiveFill boolean
   * @param negativeFill boolean
   */
  private static void plotCandle(Graphics2D g2d, int index, CandleStickProperties property,
                                 CandleStickCalculationData.CandleStickData data, ScaleCalculator scaleCalculator, DataDetailPosition position,
                                 Color positiveFrameColor, Color positiveFillColor,
                                 Color negativeFrameColor, Color negativeFillColor,
                                 Color yesterdayFillColor,
                                 boolean positiveFill, boolean negativeFill) {

    // All four prices are mapped with the candle type's own scale direction.
    int openPosition = scaleCalculator.getScreenYPosition(data.getOpen(), identifier.isScaleReverse());
    int highPosition = scaleCalculator.getScreenYPosition(data.getHigh(), identifier.isScaleReverse());
    int lowPosition = scaleCalculator.getScreenYPosition(data.getLow(), identifier.isScaleReverse());
    int closePosition = scaleCalculator.getScreenYPosition(data.getClose(), identifier.isScaleReverse());

    int candleXPosition = position.getLeft();
    int candleYPosition = 0;
    int candleHeight = 0;
    // The body width leaves the slot's space as a gap; e.g. width 9 and space 2 give 7, and both
    // drawRect with width-1 and drawLine to x+width-1 then span exactly those 7 pixels.
    int candleWidth = position.getWidth() - position.getSpace();
    int line = position.getStandardPosition();
    boolean fill = false;
    Color frameColor = null;
    Color fillColor = null;
    int y1 = 0;
    int y2 = 0;

    // The body height is the pixel gap between open and close, raised to at least 1 so a very
    // small body stays visible.
    candleHeight = Math.abs(openPosition - closePosition);

    // Math.abs(openPosition - closePosition); は、幅が無くなるため1を設定
    if (candleHeight <= 1) {
      candleHeight = 1;
    }

    // When open equals close, a horizontal line is drawn across the body width in the simultaneous
    // color, and that color also stays set for the wicks.
    if (data.getOpen().compareTo(data.getClose()) == 0) {

      // 始値と終値が一緒のため直線で描画
      y1 = openPosition;
      y2 = closePosition;
      g2d.setColor(yesterdayFillColor);
      g2d.drawLine(candleXPosition, y1, candleXPosition + candleWidth - 1, y2);
    } else if (data.getOpen().compareTo(data.getClose()) > 0) {

      // Falling candle: y1 is the open end and y2 the close end, so y1 belongs to the higher
      // price.
      fill = negativeFill;
      y1 = openPosition;
      y2 = closePosition;
      frameColor = negativeFrameColor;
      fillColor = negativeFillColor;
    } else {

      // Rising candle: y1 is the close end, so again y1 belongs to the higher price and y2 to the
      // lower.
      fill = positiveFill;
      y1 = closePosition;
      y2 = openPosition;
      frameColor = positiveFrameColor;
      fillColor = positiveFillColor;
    }

    // フレーム描画
    // (1)直線ではないためフレーム・中身描画
    if (data.getOpen().compareTo(data.getClose()) != 0) {

      // The fill is painted before the frame so the outline stays on top of it.
      if (fill) {
        g2d.setColor(fillColor);
        g2d.fillRect(candleXPosition, candleYPosition + y1, candleWidth, candleHeight);
      }

      g2d.setColor(frameColor);
      g2d.drawRect(candleXPosition, y1, candleWidth - 1, candleHeight);
    }

    // ロウソク描画
    g2d.drawLine(line, highPosition, line, y1);
    g2d.drawLine(line, lowPosition, line, y2);
  }

  @Override
  public ChartConstants.Technicals getIdentifier() {
    return identifier;
  }
}
