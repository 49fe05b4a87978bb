/*
 * Holds the settings for the candle chart: frame and fill colors for rising and falling candles,
 * and one color for candles whose open equals close. It also holds fill transparency flags, the
 * value selection and ruler info. CandleStickDraw reads the colors and flags, and the constructor
 * supplies the defaults.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.RulerInfo;

public class CandleStickProperties implements TechnicalProperties {

  /**
   * Same key as the calculation and draw classes for candles.
   */
  public static ChartConstants.Technicals identifier = ChartConstants.Technicals.CANDLE_STICK;
  private Color positiveCandleFrameColor;
  private Color positiveCandleFillColor;
  /**
   * When true, the rising body is left unfilled; draw uses the negation as its fill flag, and the
   * falling flag works the same way.
   */
  private boolean positiveCandleFillTrans;
  private Color negativeCandleFrameColor;
  private Color negativeCandleFillColor;
  private boolean negativeCandleFillTrans;
  private Color simultaneousCandleColor;
  /**
   * Fixed at OHLC, since there is no setter.
   */
  private ChartConstants.SelectValue selectValue = ChartConstants.SelectValue.OHLC;
  /**
   * Null until setRulerInfo is called.
   */
  private RulerInfo rulerInfo;

  /**
   * Defaults: each frame and fill pair is built from one base color, with the positive frame a
   * brighter form of its fill and the negative fill a darker form of its frame, and both kinds of
   * body are filled.
   */
  public CandleStickProperties() {

    positiveCandleFrameColor = new Color(222, 22, 22).brighter();
    positiveCandleFillColor = new Color(222, 22, 22);
    positiveCandleFillTrans = false;
    negativeCandleFrameColor = new Color(62, 62, 222);
    negativeCandleFillColor = new Color(62, 62, 222).darker();
    negativeCandleFillTrans = false;
    simultaneousCandleColor = Color.ORANGE.darker();
  }

  public boolean isNegativeCandleFillTrans() {
    return negativeCandleFillTrans;
  }

  public Color getNegativeCandleFrameColor() {
    return negativeCandleFrameColor;
  }

  public boolean isPositiveCandleFillTrans() {
    return positiveCandleFillTrans;
  }

  public Color getPositiveCandleFrameColor() {
    return positiveCandleFrameColor;
  }

  public Color getSimultaneousCandleColor() {
    return simultaneousCandleColor;
  }

  /**
   * Has no effect; settings change only through the setters.
   */
  @Override
  public void reloadProperties() {
  }

  public ChartConstants.SelectValue getSelectValue() {
    return selectValue;
  }

  public void setNegativeCandleFillTrans(boolean negativeCandleFillTrans) {
    this.negativeCandleFillTrans = negativeCandleFillTrans;
  }

  public void setPositiveCandleFillTrans(boolean positiveCandleFillTrans) {
    this.positiveCandleFillTrans = positiveCandleFillTrans;
  }

  public void setNegativeCandleFrameColor(Color negativeCandleFrameColor) {
    this.negativeCandleFrameColor = negativeCandleFrameColor;
  }

  public void setPositiveCandleFrameColor(Color positiveCandleFrameColor) {
    this.positiveCandleFrameColor = positiveCandleFrameColor;
  }

  public void setSimultaneousCandleColor(Color simultaneousCandleColor) {
    this.simultaneousCandleColor = simultaneousCandleColor;
  }

  public Color getPositiveCandleFillColor() {
    return positiveCandleFillColor;
  }

  public void setPositiveCandleFillColor(Color positiveCandleFillColor) {
    this.positiveCandleFillColor = positiveCandleFillColor;
  }

  public Color getNegativeCandleFillColor() {
    return negativeCandleFillColor;
  }

  public void setNegativeCandleFillColor(Color negativeCandleFillColor) {
    this.negativeCandleFillColor = negativeCandleFillColor;
  }

  @Override
  public ChartConstants.Technicals getIdentifier() {
    return identifier;
  }

  @Override
  public RulerInfo getRulerInfo() {
    return rulerInfo;
  }

  @Override
  public void setRulerInfo(RulerInfo rulerInfo) {
    this.rulerInfo = rulerInfo;
  }
}
