/*
 * Holds the display settings of a three-line exponential moving average chart: the period of the
 * short, medium and long line (5, 10 and 20 at start), an optional decimal-place count per line,
 * and each line's visibility, line type and color. It also holds the price the averages read
 * (close at start), the selected chart, anti-aliasing and ruler info. Every member is a plain
 * field read or written through a getter or setter, and no method checks or derives a value, so
 * callers must supply valid ones.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;

import jp.co.renrinia.zodia.chart.basic.ChartConstants.DrawLineType;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.SelectType;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.SelectValue;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.Technicals;
import jp.co.renrinia.zodia.chart.basic.data.RulerInfo;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class ExponentialMovingAverageProperties implements TechnicalProperties {

  /** テクニカルID  */
  public static Technicals identifier =
      Technicals.EXPONENTIAL_MOVING_AVERAGE;

  /** 短期移動平均のMA */
  private ZTNumber shortMa = new ZTNumber(5L, 0);
  /** 中期移動平均のMA */
  private ZTNumber mediumMa = new ZTNumber(10L, 0);
  /** 長期移動平均のMA */
  private ZTNumber longMa = new ZTNumber(20L, 0);

  /**
   * The decimal-place counts start null and stay null until their setters are called, so readers
   * of these getters must accept null.
   */
  private Integer shortMaFloatPoint = null;
  private Integer mediumMaFloatPoint = null;
  private Integer longMaFloatPoint = null;

  /** 短期移動平均のVisible */
  private boolean shortMaVisible = true;
  /** 中期移動平均のVisible */
  private boolean mediumMaVisible = true;
  /** 長期移動平均のVisible */
  private boolean longMaVisible = true;

  /** 短期移動平均の線種 */
  private DrawLineType shortLine = DrawLineType.DRAW_LINE_TYPE_DOT;
  /** 中期移動平均の線種 */
  private DrawLineType mediumLine = DrawLineType.DRAW_LINE_TYPE_CHAIN;
  /** 長期移動平均の線種 */
  private DrawLineType longLine = DrawLineType.DRAW_LINE_TYPE_SOLOD;

  /** 短期移動平均の線色 */
  private Color shortColor = new Color(169, 0, 255);
  /** 中期移動平均の線色 */
  private Color mediumColor = new Color(0, 153, 0);
  /** 長期移動平均の線色 */
  private Color longColor = new Color(204, 102, 0);

  /** 選択チャート */
  private SelectType selectType = null;

  /** 移動平均線値の選択　始値、高値、安値、終値 */
  private SelectValue selectValue = SelectValue.CLOSE;

  /** アンチエイリアス */
  private boolean antiAlias = true;

  /**
   * Stays null until setRulerInfo is called.
   */
  private RulerInfo rulerInfo = null;

  /**
   * Does no setup of its own; every field keeps its initializer value.
   */
  public ExponentialMovingAverageProperties() {  }
  public Integer getShortMaFloatPoint() {
    return shortMaFloatPoint;
  }
  /**
   * Stores the given Integer as is, null included.
   */
  public void setShortMaFloatPoint(Integer shortMaFloatPoint) {
    this.shortMaFloatPoint = shortMaFloatPoint;
  }

  public void reloadProperties() {  }

  public void setAntiAlias(boolean antiAlias) {
    this.antiAlias = antiAlias;
  }
  public void setLongColor(Color longColor) {
    this.longColor = longColor;
  }
  public void setLongLine(DrawLineType longLine) {
    this.longLine = longLine;
  }
  /**
   * Copies the value into the existing ZTNumber through set instead of replacing the reference, so
   * an object returned earlier by getLongMa stays the one this class holds.
   */
  public void setLongMa(ZTNumber value) {
    this.longMa.set(value);
  }
  public void setLongMaVisible(boolean longMaVisible) {
    this.longMaVisible = longMaVisible;
  }
  public void setMediumColor(Color mediumColor) {
    this.mediumColor = mediumColor;
  }
  public void setMediumLine(DrawLineType mediumLine) {
    this.mediumLine = mediumLine;
  }
  /**
   * Writes into the existing object in the same way as setLongMa.
   */
  public void setMediumMa(ZTNumber value) {
    this.mediumMa.set(value);
  }
  public void setMediumMaVisible(boolean mediumMaVisible) {
    this.mediumMaVisible = mediumMaVisible;
  }
  public void setSelectValue(SelectValue selectValue) {
    this.selectValue = selectValue;
  }
  public void setShortColor(Color shortColor) {
    this.shortColor = shortColor;
  }
  public void setShortLine(DrawLineType shortLine) {
    this.shortLine = shortLine;
  }
  /**
   * Writes into the existing object in the same way as setLongMa.
   */
  public void setShortMa(ZTNumber value) {
    this.shortMa.set(value);
  }
  public void setShortMaVisible(boolean shortMaVisible) {
    this.shortMaVisible = shortMaVisible;
  }
  public boolean isAntiAlias() {
    return antiAlias;
  }
  public Color getLongColor() {
    return longColor;
  }
  public DrawLineType getLongLine() {
    return longLine;
  }
  /**
   * Returns the internal object itself, so calling set on the result changes this period directly.
   */
  public ZTNumber getLongMa() {
    return longMa;
  }
  public boolean isLongMaVisible() {
    return longMaVisible;
  }
  public Color getMediumColor() {
    return mediumColor;
  }
  public DrawLineType getMediumLine() {
    return mediumLine;
  }
  public ZTNumber getMediumMa() {
    return mediumMa;
  }
  public boolean isMediumMaVisible() {
    return mediumMaVisible;
  }
  public SelectValue getSelectValue() {
    return selectValue;
  }
  public Color getShortColor() {
    return shortColor;
  }
  public DrawLineType getShortLine() {
    return shortLine;
  }
  public ZTNumber getShortMa() {
    return shortMa;
  }
  public boolean isShortMaVisible() {
    return shortMaVisible;
  }
  /**
   * The selected chart is null until set here.
   */
  public void setSelectType(SelectType selectType) {
    this.selectType = selectType;
  }
  public SelectType getSelectType() {
    return selectType;
  }
  /**
   * Returns the static identifier, which is shared by all instances.
   */
  public Technicals getIdentifier() {
    return identifier;
  }

  /**
   * 補助線表示情報を取得する。
   * @return 補助線表示情報
   */
  public RulerInfo getRulerInfo() {
    return this.rulerInfo;
  }

  /**
   * 補助線表示情報を設定する。
   * @param ri 補助線表示情報
   */
  public void setRulerInfo(RulerInfo ri) {
    this.rulerInfo = ri;
  }

  public Integer getLongMaFloatPoint() {
    return longMaFloatPoint;
  }
  public void setLongMaFloatPoint(Integer longMaFloatPoint) {
    this.longMaFloatPoint = longMaFloatPoint;
  }
  public Integer getMediumMaFloatPoint() {
    return mediumMaFloatPoint;
  }
  public void setMediumMaFloatPoint(Integer mediumMaFloatPoint) {
    this.mediumMaFloatPoint = mediumMaFloatPoint;
  }




}
