/*
 * Holds the display settings for the DMI technical. These are five ZTNumber parameters (TR 2, +DMI
 * 14, -DMI 14, ADX 9, ADXR 17), and for the four lines +DMI, -DMI, ADX and ADXR a visibility flag,
 * line type, colour and optional decimal-digit override. It also holds select type and value, an
 * anti-alias flag and ruler info. DirectionalMovementIndexDraw reads the visibility, line type,
 * colour and anti-alias settings when it paints. Every accessor stores or returns the field itself
 * with no validation or copy, and reloadProperties does nothing.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;

import jp.co.renrinia.zodia.chart.basic.ChartConstants.DrawLineType;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.SelectType;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.SelectValue;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.Technicals;
import jp.co.renrinia.zodia.chart.basic.data.RulerInfo;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * DMIチャート用プロパティークラス。 <BR>
 *
 *
 */
public class DirectionalMovementIndexProperties implements TechnicalProperties {

  /**
   * Same value as DirectionalMovementIndexDraw.identifier; getIdentifier returns this shared
   * static field.
   */
  public static Technicals identifier = Technicals.DIRECTIONAL_MOVEMENT_INDEX;

  private int viewDecimalPoint = 4;

  /**
   * Built with ZTNumber(2L, 0) and exposed through getTrDmi and setTrDmi.
   */
  private ZTNumber trDmi = new ZTNumber(2L, 0);

  /** +DMI */
  private ZTNumber pdiDmi = new ZTNumber(14L, 0);

  /** -DMI */
  private ZTNumber mdiDmi = new ZTNumber(14L, 0);

  /**
   * ADX defaults to 9 and ADXR to 17, both built with a scale argument of 0.
   */
  private ZTNumber adxDmi = new ZTNumber(9L, 0);

  private ZTNumber adxrDmi = new ZTNumber(17L, 0);

  /** +DMIの小数点表示桁数 */
  private Integer pdiDmiFloatPoint = null;

  /** -DMIの小数点表示桁数 */
  private Integer mdiDmiFloatPoint = null;

  /** ADXの小数点表示桁数 */
  private Integer adxDmiFloatPoint = null;

  /** ADXRの小数点表示桁数 */
  private Integer adxrDmiFloatPoint = null;

  /** +DIの表示/非表示 */
  private boolean pdiDmiVisible = true;

  /** -DIの表示/非表示 */
  private boolean mdiDmiVisible = true;

  /**
   * Checked by the drawer both while building and while stroking the ADX path.
   */
  private boolean adxDmiVisible = true;

  /**
   * Backs two accessor pairs, isAdxrDmiVisible/setAdxrDmiVisible and
   * isAdxrDminVisible/setAdxrDminVisible, which all read or write this one field.
   */
  private boolean adxrDminVisible = true;

  /**
   * All four lines default to solid, so by default they differ only by colour.
   */
  private DrawLineType pdiLine = DrawLineType.DRAW_LINE_TYPE_SOLOD;

  private DrawLineType mdiLine = DrawLineType.DRAW_LINE_TYPE_SOLOD;

  private DrawLineType adxLine = DrawLineType.DRAW_LINE_TYPE_SOLOD;

  private DrawLineType adxrLine = DrawLineType.DRAW_LINE_TYPE_SOLOD;

  /**
   * The defaults are magenta, RGB green (0, 153, 0) and orange (204, 102, 0).
   */
  private Color pdiColor = Color.MAGENTA;

  private Color mdiColor = new Color(0, 153, 0);

  private Color adxColor = new Color(204, 102, 0);

  /**
   * Color.blue.darker() is computed each time an instance is constructed.
   */
  private Color adxrColor = Color.blue.darker();

  /**
   * Has no initializer, so it stays null until setSelectType is called; selectValue defaults to
   * CLOSE.
   */
  private SelectType selectType;

  private SelectValue selectValue = SelectValue.CLOSE;

  /**
   * When true, the drawer switches anti-aliasing on for its paths and then off afterwards.
   */
  private boolean antiAlias = true;

  /**
   * ルーラー情報
   */
  private RulerInfo rulerInfo;

  /**
   * コンストラクタ。
   */
  public DirectionalMovementIndexProperties() {
  }

  /**
   * @see jp.co.renrinia.zodia.chart.basic.technicals.TechnicalProperties#getIdentifier()
   */
  @Override
  public Technicals getIdentifier() {
    return DirectionalMovementIndexProperties.identifier;
  }

  /**
   * @see jp.co.renrinia.zodia.chart.basic.technicals.TechnicalProperties#reloadProperties()
   */
  @Override
  public void reloadProperties() {
  }

  /**
   * 表示小数点桁数を取得します。
   *
   * @return 表示小数点桁数
   */
  public int getViewDecimalPoint() {
    return this.viewDecimalPoint;
  }

  /**
   * アンチエイリアスを行うかの設定値を返します。
   *
   * @return アンチエイリアスを行う場合はtrue、行わない場合はfalse
   *
   */
  public boolean isAntiAlias() {
    return this.antiAlias;
  }

  /**
   * ADXの線色を取得します。
   *
   * @return ADXの線色
   */
  public Color getAdxColor() {
    return this.adxColor;
  }

  /**
   * ADX値を取得します。
   *
   * @return ADX値
   */
  public ZTNumber getAdxDmi() {
    // Returns the stored ZTNumber itself, so changes a caller makes to it are shared with this
    // object; the other value getters behave the same way.
    return this.adxDmi;
  }

  /**
   * ADXの表示/非表示を取得します。
   *
   * @return trueの場合は表示、falseの場合は非表示
   */
  public boolean isAdxDmiVisible() {
    return this.adxDmiVisible;
  }

  /**
   * ADXの線種を取得します。
   *
   * @return ADXの線種
   */
  public DrawLineType getAdxLine() {
    return this.adxLine;
  }

  /**
   * ADXRの線色を取得します。
   *
   * @return ADXRの線色
   */
  public Color getAdxrColor() {
    return this.adxrColor;
  }

  /**
   * ADXRの値を取得します。
   *
   * @return ADXR値
   */
  public ZTNumber getAdxrDmi() {
    return this.adxrDmi;
  }

  /**
   * ADXRの表示/非表示を取得します。
   *
   * @return trueの場合は表示、falseの場合は非表示
   */
  public boolean isAdxrDmiVisible() {
    // Reads adxrDminVisible, the same field that isAdxrDminVisible returns.
    return this.adxrDminVisible;
  }

  /**
   * ADXRの線種を取得します。
   *
   * @return ADXRの線種
   */
  public DrawLineType getAdxrLine() {
    return this.adxrLine;
  }

  /**
   * -DMIの線色を取得します。
   *
   * @return -DMIの線色
   */
  public Color getMdiColor() {
    return this.mdiColor;
  }

  /**
   * -DMIの値を取得します。
   *
   * @return -DMI値
   */
  public ZTNumber getMdiDmi() {
    return this.mdiDmi;
  }

  /**
   * -DMIの表示/非表示を取得します。
   *
   * @return trueの場合は表示、falseの場合は非表示
   */
  public boolean isMdiDmiVisible() {
    return this.mdiDmiVisible;
  }

  /**
   * -DMIの線種を取得します。
   *
   * @return -DMIの線種
   */
  public DrawLineType getMdiLine() {
    return this.mdiLine;
  }

  /**
   * +DMIの線色を取得します。
   *
   * @return +DMIの線色
   */
  public Color getPdiColor() {
    return this.pdiColor;
  }

  /**
   * +DIの値を取得します。
   *
   * @return +DI値
   */
  public ZTNumber getPdiDmi() {
    return this.pdiDmi;
  }

  /**
   * +DIの表示/非表示を取得します。
   *
   * @return trueの場合は表示、falseの場合は非表示
   */
  public boolean isPdiDmiVisible() {
    return this.pdiDmiVisible;
  }

  /**
   * +DMIの線種を取得します。
   *
   * @return +DMIの線種
   */
  public DrawLineType getPdiLine() {
    return this.pdiLine;
  }

  /**
   * 選択タイプを取得します。
   *
   * @return 選択タイプ
   */
  public SelectType getSelectType() {
    return this.selectType;
  }

  /**
   * 選択値を取得します。
   *
   * @return 選択値
   */
  public SelectValue getSelectValue() {
    return this.selectValue;
  }

  /**
   * 比較用値を取得します。
   *
   * @return 比較用値(TR)
   */
  public ZTNumber getTrDmi() {
    return trDmi;
  }

  /**
   * ADXの線色を設定します。
   *
   * @param color
   *          ADXの線色
   */
  public void setAdxColor(Color color) {
    this.adxColor = color;
  }

  /**
   * ADXの値を設定します。
   *
   * @param adx
   *          ADXの値
   */
  public void setAdxDmi(ZTNumber adx) {
    this.adxDmi = adx;
  }

  /**
   * ADXの表示/非表示を設定します。
   *
   * @param visible
   *          ADXの表示/非表示
   */
  public void setAdxDmiVisible(boolean visible) {
    this.adxDmiVisible = visible;
  }

  /**
   * ADXの線種を設定します。
   *
   * @param line
   *          ADXの線種
   */
  public void setAdxLine(DrawLineType line) {
    this.adxLine = line;
  }

  /**
   * ADXRの線色を設定します。
   *
   * @param color
   *          ADXRの線色
   */
  public void setAdxrColor(Color color) {
    this.adxrColor = color;
  }

  /**
   * ADXRの値を設定します。
   *
   * @param adx
   *          ADXRの値
   */
  public void setAdxrDmi(ZTNumber adx) {
    this.adxrDmi = adx;
  }

  /**
   * ADXRの表示/非表示を設定します。
   *
   * @param visible
   *          ADXRの表示/非表示
   */
  public void setAdxrDmiVisible(boolean visible) {
    // Writes the same field as setAdxrDminVisible, so the later call wins.
    this.adxrDminVisible = visible;
  }

  /**
   * ADXRの線種を設定します。
   *
   * @param line
   *          ADXRの線種
   */
  public void setAdxrLine(DrawLineType line) {
    this.adxrLine = line;
  }

  /**
   * アンチエイリアスを行うかの設定値を設定します。
   *
   * @param antiAlias
   *          アンチエイリアスを行う場合はtrue、行わない場合はfalse
   *
   */
  public void setAntiAlias(boolean antiAlias) {
    this.antiAlias = antiAlias;
  }

  /**
   * -DMIの線色を設定します。
   *
   * @param color
   *          -DMIの線色
   */
  public void setMdiColor(Color color) {
    this.mdiColor = color;
  }

  /**
   * -DMIの値を設定します。
   *
   * @param mdi
   *          -DMIの値
   */
  public void setMdiDmi(ZTNumber mdi) {
    this.mdiDmi = mdi;
  }

  /**
   * -DMIの表示/非表示を設定します。
   *
   * @param visible
   *          -DMIの表示/非表示
   */
  public void setMdiDmiVisible(boolean visible) {
    this.mdiDmiVisible = visible;
  }

  /**
   * -DMIの線種を設定します。
   *
   * @param line
   *          -DMIの線種
   */
  public void setMdiLine(DrawLineType line) {
    this.mdiLine = line;
  }

  /**
   * +DMIの線色を設定します。
   *
   * @param color
   *          +DMIの線色
   */
  public void setPdiColor(Color color) {
    this.pdiColor = color;
  }

  /**
   * PDIの値を設定します。
   *
   * @param pdi
   *          PDIの値
   */
  public void setPdiDmi(ZTNumber pdi) {
    this.pdiDmi = pdi;
  }

  /**
   * +DMIの表示/非表示を設定します。
   *
   * @param visible
   *          +DMIの表示/非表示
   */
  public void setPdiDmiVisible(boolean visible) {
    this.pdiDmiVisible = visible;
  }

  /**
   * +DMIの線種を設定します。
   *
   * @param line
   *          +DMIの線種
   */
  public void setPdiLine(DrawLineType line) {
    this.pdiLine = line;
  }

  /**
   * 選択タイプを設定します。
   *
   * @param selectType
   *          選択タイプ
   */
  public void setSelectType(SelectType selectType) {
    this.selectType = selectType;
  }

  /**
   * 選択値を設定します。
   *
   * @param selectValue
   *          選択値
   */
  public void setSelectValue(SelectValue selectValue) {
    this.selectValue = selectValue;
  }

  /**
   * 比較用値を設定します。
   *
   * @param trdmi
   *          比較用値(TR)
   */
  public void setTrDmi(ZTNumber trdmi) {
    this.trDmi = trdmi;
  }

  /**
   * 表示小数点桁数を設定します。
   *
   * @param ViewNumFigures
   *          表示小数点桁数
   */
  public void setViewDecimalPoint(int ViewNumFigures) {
    // Stores any int without a range check; the default is 4.
    this.viewDecimalPoint = ViewNumFigures;
  }

  /** ADXの小数点表示桁数を取得します。 */
  public Integer getAdxDmiFloatPoint() {
    // Returns null until set, so unboxing the default to int throws a NullPointerException; the
    // same applies to all four digit-count getters.
    return adxDmiFloatPoint;
  }

  /** ADXの小数点表示桁数を設定します。 */
  public void setAdxDmiFloatPoint(Integer dmiFloatPoint) {
    this.adxDmiFloatPoint = dmiFloatPoint;
  }

  /** ADXRの小数点表示桁数を取得します。 */
  public Integer getAdxrDmiFloatPoint() {
    return adxrDmiFloatPoint;
  }

  /**
   * ADXRの小数点表示桁数を設定します。
   */
  public void setAdxrDmiFloatPoint(Integer dmiFloatPoint) {
    this.adxrDmiFloatPoint = dmiFloatPoint;
  }

  /** ADXRの表示/非表示を取得します。 */
  public boolean isAdxrDminVisible() {
    // Duplicate reader of the field behind isAdxrDmiVisible.
    return adxrDminVisible;
  }

  /**
   * ADXRの表示/非表示を設定します。
   */
  public void setAdxrDminVisible(boolean dminVisible) {
    // Duplicate writer of the field behind setAdxrDmiVisible.
    this.adxrDminVisible = dminVisible;
  }

  /** -DMIの小数点表示桁数を取得します。 */
  public Integer getMdiDmiFloatPoint() {
    return mdiDmiFloatPoint;
  }

  /** -DMIの小数点表示桁数を設定します。 */
  public void setMdiDmiFloatPoint(Integer dmiFloatPoint) {
    this.mdiDmiFloatPoint = dmiFloatPoint;
  }

  /** +DMIの小数点表示桁数を取得します。 */
  public Integer getPdiDmiFloatPoint() {
    return pdiDmiFloatPoint;
  }

  /** +DMIの小数点表示桁数を設定します。 */
  public void setPdiDmiFloatPoint(Integer dmiFloatPoint) {
    this.pdiDmiFloatPoint = dmiFloatPoint;
  }

  /** @see TechnicalProperties#getRulerInfo() */
  @Override
  public RulerInfo getRulerInfo() {
    return rulerInfo;
  }

  /** @see TechnicalProperties#setRulerInfo(RulerInfo) */
  @Override
  public void setRulerInfo(RulerInfo rulerInfo) {
    this.rulerInfo = rulerInfo;
  }

}
