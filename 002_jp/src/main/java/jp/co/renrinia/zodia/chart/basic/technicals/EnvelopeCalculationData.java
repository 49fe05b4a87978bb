/*
 * Computes an envelope indicator over the price series: a simple moving average of the selected
 * price column plus up to two pairs of bands set a fixed percentage above and below it.
 * calculation() turns priceDatas into one EnvelopeData per price entry and publishes the list to
 * calcTechDatas. getIndexTechnicalDetailData() turns one entry into five labelled display rows,
 * and getMinMaxNumber() scans a range of entries for the chart's vertical scale. The inherited
 * formatter is shared by the outer methods and the inner class, and each method resets its
 * fraction digits before it formats anything.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalDetailData;
import jp.co.renrinia.zodia.chart.basic.util.ChartMessageManager;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * エンベロープ計算に使用するデータクラス。<br><br>
 */
public class EnvelopeCalculationData extends AbstractChartDataCalculation {

  /**
   * Public, static and not final, so this one value is shared by every instance and is what
   * getIdentifier() returns.
   */
  public static ChartConstants.Technicals identifier = ChartConstants.Technicals.ENVELOPE;
  /**
   * The same settings object cast to its envelope type; calculation() reads the period and
   * percentages from here.
   */
  private EnvelopeProperties properties;

  /**
   * Stores the cast reference only when the parent class accepts the settings. An argument that is
   * not an EnvelopeProperties fails the cast with ClassCastException after the parent has already
   * accepted it.
   */
  public boolean setProperties(TechnicalProperties properties) {

    if(super.setProperties(properties)) {
      this.properties = (EnvelopeProperties) properties;
      return true;
    }else{
      return false;
    }
  }

  public ChartConstants.Technicals getIdentifier() {
    return identifier;
  }

  /**
   * 計算処理を行います。<br>
   * @param type テクニカル計算タイプ
   * @param commodity 商品
   * @return boolean true : 計算に成功、false : 計算に失敗
   * @throws ClassCastException PricData以外のデータが格納されていた場合
   */
  public synchronized boolean calculation(ChartConstants.SelectType type, ZTCommodity commodity) throws ClassCastException{

    // parameter check
    if (commodity == null || technicalProperties == null || priceDatas == null) {
      // Nothing is recalculated in this case, and any earlier calcTechDatas stay as they were.
      return false;
    }

    this.commodity = commodity;
    // Results go into a fresh list that replaces calcTechDatas only once every row is built, so
    // readers never see a half-filled result.
    CopyOnWriteArrayList<CalculationTechnicalData> calcDatasTmp = new CopyOnWriteArrayList<CalculationTechnicalData>();

    // 計算
    double basicTmp;
    double firstDivergenceTmp;
    double secondDivergenceTmp;
    boolean enableFirstDivergence;
    boolean enableSecondDivergence;

    double work;
    int length = 0;
    int work2 = 0;
    double basicValue;
    double upperFirstDivergenceValue;
    double lowerFirstDivergenceValue;
    boolean upperFirstDivergenceEnable;
    boolean lowerFirstDivergenceEnable;
    double upperSecondDivergenceValue;
    double lowerSecondDivergenceValue;
    boolean upperSecondDivergenceEnable;
    boolean lowerSecondDivergenceEnable;
    boolean basicEnable;
    // 算出設定を取得
    basicTmp = properties.getBasic().intValue();
    firstDivergenceTmp = properties.getFirstDivergence().doubleValue();
    secondDivergenceTmp = properties.getSecondDivergence().doubleValue();
    enableFirstDivergence = properties.isFirstDivergenceVisible();
    enableSecondDivergence = properties.isSecondDivergenceVisible();

    // 計算に使うカラムを取得
    ChartConstants.SelectValue value = properties.getSelectValue();

    // One output row is built for each price entry, so index i of the result lines up with
    // priceDatas[i].
    length = priceDatas.length;
    // 基本値を作成
    synchronized (priceDatas) {
      // j is always 0 here, so the window condition reduces to i >= period - 1.
      for (int i = 0, j = work2;i < length; i++) {


        // Every row starts as zero with all flags false; rows that get no average keep these
        // values and are marked as not computed.
        work = 0;
        basicEnable = false;
        basicValue = 0d;
        upperFirstDivergenceValue = 0d;
        lowerFirstDivergenceValue = 0d;
        upperFirstDivergenceEnable = false;
        lowerFirstDivergenceEnable = false;
        upperSecondDivergenceValue = 0d;
        lowerSecondDivergenceValue = 0d;
        upperSecondDivergenceEnable = false;
        lowerSecondDivergenceEnable = false;


        // 基本値判定
        if(i >= basicTmp - 1d + j) {
          // Sums the selected column over the current entry and the period - 1 entries before it.
          // With period 5, row 4 is the first to get a sum, built from entries 0 to 4.
          for (int index = 0; index < basicTmp; index++) {
            work += selectionData(priceDatas[i-index], type, value).doubleValue();
          }
        }

        // 基本値かい離率を算出
        if(work != 0) {
          // 基本値を設定
          work = work / basicTmp;
          // 基本値の結果を設定
          basicValue = work;
          // The average is accepted only when the window sum is non-zero. A row whose sum is
          // exactly 0 is treated like a row whose window is not yet full.
          basicEnable = true;

          // A設定判定
          if (enableFirstDivergence) {
            // Bands are percentages of the average: with an average of 100 and a setting of 2.5,
            // upper = 100 × 1.025 = 102.5 and lower = 100 × 0.975 = 97.5.
            upperFirstDivergenceValue = work * (1 + firstDivergenceTmp / 100d);
            lowerFirstDivergenceValue = work * (1 - firstDivergenceTmp / 100d);
            upperFirstDivergenceEnable = true;
            lowerFirstDivergenceEnable = true;
          }else{
            upperFirstDivergenceEnable = false;
            lowerFirstDivergenceEnable = false;
          }

          // B設定判定
          if (enableSecondDivergence) {
            // Same formula with the second percentage. A hidden band keeps the value 0 and is
            // flagged disabled, so min/max scanning ignores it.
            upperSecondDivergenceValue = work * (1 + secondDivergenceTmp / 100d);
            lowerSecondDivergenceValue = work * (1 - secondDivergenceTmp / 100d);
            upperSecondDivergenceEnable = true;
            lowerSecondDivergenceEnable = true;
          }else{
            upperSecondDivergenceEnable = false;
            lowerSecondDivergenceEnable = false;
          }
        }

        // Argument order is the five values followed by their five flags, matching the
        // EnvelopeData constructor.
        calcDatasTmp.add(new EnvelopeData(basicValue ,
                                          upperFirstDivergenceValue,
                                          lowerFirstDivergenceValue,
                                          upperSecondDivergenceValue,
                                          lowerSecondDivergenceValue,
                                          basicEnable,
                                          upperFirstDivergenceEnable,
                                          lowerFirstDivergenceEnable,
                                          upperSecondDivergenceEnable,
                                          lowerSecondDivergenceEnable));
      }
    }

    // Single reference swap that publishes the complete new list.
    calcTechDatas = calcDatasTmp;
    return true;
  }

  /**
   * Returns rows in the fixed order basic, A upper, A lower, B upper, B lower, or null when
   * nothing has been calculated yet.
   */
  public synchronized TechnicalDetailData[] getIndexTechnicalDetailData(int index) {
    if (calcTechDatas == null ||
        calcTechDatas.size() < 1) {
      return null;
    }

    int length = calcTechDatas.size();
    EnvelopeProperties prop = (EnvelopeProperties) technicalProperties;
    String kakko1 = ChartMessageManager.getMessage("BRACKET_LEFT");
    String kakko2 = ChartMessageManager.getMessage("BRACKET_RIGHT");

    // 文言設定
    String labelBasic = ChartMessageManager.getMessage("ENVELOPE_BASIC") + kakko1 + prop.getBasic() + kakko2;
    // Each label is a message text followed by the current setting in brackets. For example, the
    // basic label shows the period between the two bracket messages.
    String labelDivergenceAUpper = ChartMessageManager.getMessage("ENVELOPE_DIVERGENCE_A_UPPER") + kakko1 + prop.getFirstDivergence() + kakko2;
    String labelDivergenceALower = ChartMessageManager.getMessage("ENVELOPE_DIVERGENCE_A_LOWER") + kakko1 + prop.getFirstDivergence() + kakko2;
    String labelDivergenceBUpper = ChartMessageManager.getMessage("ENVELOPE_DIVERGENCE_B_UPPER") + kakko1 + prop.getSecondDivergence() + kakko2;
    String labelDivergenceBLower = ChartMessageManager.getMessage("ENVELOPE_DIVERGENCE_B_LOWER") + kakko1 + prop.getSecondDivergence() + kakko2;

    if (length <= index || index < 0) {

      // An index outside the data still gets five rows, each with ZTNumber.maxValue() as its value
      // and the enable flag false. Only the labels, colours and visibility carry over.
      TechnicalDetailData[] result = new TechnicalDetailData[5];
      result[0] = new TechnicalDetailData(labelBasic, ZTNumber.maxValue(), prop.getBasicColor(), false, prop.isBasicVisible());
      result[1] = new TechnicalDetailData(labelDivergenceAUpper, ZTNumber.maxValue(), prop.getFirstDivergenceColor(), false, prop.isFirstDivergenceVisible());
      result[2] = new TechnicalDetailData(labelDivergenceALower, ZTNumber.maxValue(), prop.getFirstDivergenceColor(), false, prop.isFirstDivergenceVisible());
      result[3] = new TechnicalDetailData(labelDivergenceBUpper, ZTNumber.maxValue(), prop.getSecondDivergenceColor(), false, prop.isSecondDivergenceVisible());
      result[4] = new TechnicalDetailData(labelDivergenceBLower, ZTNumber.maxValue(), prop.getSecondDivergenceColor(), false, prop.isSecondDivergenceVisible());
      return result;
    }

    // The cast holds because calculation() fills the list only with EnvelopeData.
    EnvelopeData data = (EnvelopeData) calcTechDatas.get(index);
    TechnicalDetailData[] result = new TechnicalDetailData[5];

    ZTNumber[] values = new ZTNumber[5];
    boolean[] enables = new boolean[5];
    boolean[] views = new boolean[5];

    // 小数点以下の桁数を商品の桁と合わせる
    int point = commodity.getFloatLength();
    // Values are rounded to the commodity's decimal places, then parsed back into ZTNumber from
    // the formatted text.
    formatter.setMaximumFractionDigits(point);
    formatter.setMinimumFractionDigits(point);

    // 現Indexのデータを取得
    values[0] = new ZTNumber(formatter.format(data.getBasicValue()));
    values[1] = new ZTNumber(formatter.format(data.getUpperFirstDivergenceValue()));
    values[2] = new ZTNumber(formatter.format(data.getLowerFirstDivergenceValue()));
    values[3] = new ZTNumber(formatter.format(data.getUpperSecondDivergenceValue()));
    values[4] = new ZTNumber(formatter.format(data.getLowerSecondDivergenceValue()));

    enables[0] = data.isBasicEnable();
    enables[1] = data.isUpperFirstDivergenceEnable();
    enables[2] = data.isLowerFirstDivergenceEnable();
    enables[3] = data.isUpperSecondDivergenceEnable();
    enables[4] = data.isLowerSecondDivergenceEnable();

    // Both lines of a band pair share one visibility setting, because the upper and lower rows of
    // A read the same flag, as do those of B.
    views[0] = prop.isBasicVisible();
    views[1] = prop.isFirstDivergenceVisible();
    views[2] = prop.isFirstDivergenceVisible();
    views[3] = prop.isSecondDivergenceVisible();
    views[4] = prop.isSecondDivergenceVisible();

    // 値を設定
    result[0] = new TechnicalDetailData(labelBasic, values[0], prop.getBasicColor(), enables[0], views[0]);
    result[1] = new TechnicalDetailData(labelDivergenceAUpper, values[1], prop.getFirstDivergenceColor(), enables[1], views[1]);
    result[2] = new TechnicalDetailData(labelDivergenceALower, values[2], prop.getFirstDivergenceColor(), enables[2], views[2]);
    result[3] = new TechnicalDetailData(labelDivergenceBUpper, values[3], prop.getSecondDivergenceColor(), enables[3], views[3]);
    result[4] = new TechnicalDetailData(labelDivergenceBLower, values[4], prop.getSecondDivergenceColor(), enables[4], views[4]);

    return result;
  }

  /**
   * Walks rows startIndex to endIndex inclusive and folds each row's own max and min into a
   * running pair. It also stores the result, formatted, in maxNumber and minNumber.
   */
  public synchronized MinMaxNumber getMinMaxNumber(int startIndex, int endIndex) {
    // paramter check
    if (commodity == null) return new MinMaxNumber();
    if (calcTechDatas == null ||
        calcTechDatas.size() < 1) return new MinMaxNumber();
    // A reversed range, missing commodity or empty data all give a default MinMaxNumber without
    // touching maxNumber or minNumber.
    if (startIndex > endIndex) return new MinMaxNumber();

    // These digits come from the view setting. The getMaxNumber and getMinNumber calls inside the
    // loop set the same formatter to the commodity's digit count.
    int point = properties.getViewDecimalPoint();
    formatter.setMaximumFractionDigits(point);
    formatter.setMinimumFractionDigits(point);

    // Starts from the widest possible pair so the first row's values replace both ends.
    MinMaxNumber minmax = new MinMaxNumber(ZTNumber.maxValue(), ZTNumber.minValue());

    // サイズ分ループ
    int length = calcTechDatas.size();
    // An endIndex past the end of the data is clamped by the i < length test. A negative
    // startIndex reaches get() and is absorbed by the catch blocks below.
    for (int i = startIndex; i <= endIndex && i < length; i++) {
      CalculationTechnicalData data = null;
      try {
        data = calcTechDatas.get(i );
      } catch(ArrayIndexOutOfBoundsException e) {
        data = null;
      } catch(IndexOutOfBoundsException e) {
        data = null;
      }
      if (data != null) {
        // Each row reports only its enabled lines. A row with none enabled reports
        // Integer.MIN_VALUE as its max and Integer.MAX_VALUE as its min.
        minmax.replacementMax(data.getMaxNumber());
        minmax.replacementMin(data.getMinNumber());
      }
    }

    // 最大値、最小値が同じ場合は最大値、最小値の表示幅を調整
    if (minmax.getMax().compareTo(minmax.getMin()) == 0) {
      // When every line in range has one identical value, min is lowered and max raised by this
      // amount so the scale gets a non-zero height.
      ZTNumber adjust = new ZTNumber(1L, minmax.getMax().getFPoint());
      ZTNumber min = new ZTNumber(minmax.getMin());
      ZTNumber max = new ZTNumber(minmax.getMax());
      min.sub(adjust);
      max.add(adjust);
      minmax.replacementMax(max);
      minmax.replacementMin(min);
    }

    // Keeps formatted copies in the inherited fields after the min/max pair has been widened.
    maxNumber.set(new ZTNumber(formatter.format(minmax.getMax())));
    minNumber.set(new ZTNumber(formatter.format(minmax.getMin())));
    return minmax;
  }

  /**
   * エンベロープの各計算後のデータ格納用インナークラス。
   * 他のクラスから利用する場合は、<br>
   * 「EnvelopeCalculationData.EnvelopeData」という形式で利用する。<br>
   */
  protected class EnvelopeData implements CalculationTechnicalData{

    /**
     * Line values for one price index. A value is meaningful only when its matching flag below is
     * true.
     */
    private double basicValue;
    private double upperFirstDivergenceValue;
    private double lowerFirstDivergenceValue;
    private double upperSecondDivergenceValue;
    private double lowerSecondDivergenceValue;

    /**
     * True when the line was computed for this index; getMaxNumber, getMinNumber and the detail
     * rows all check these flags.
     */
    private boolean basicEnable;
    private boolean upperFirstDivergenceEnable;
    private boolean lowerFirstDivergenceEnable;
    private boolean upperSecondDivergenceEnable;
    private boolean lowerSecondDivergenceEnable;

    /**
     * 初期化
     */
    public EnvelopeData() {
      // Same state as a row whose averaging window is not yet full.
      basicValue = 0d;
      upperFirstDivergenceValue = 0d;
      lowerFirstDivergenceValue = 0d;
      upperSecondDivergenceValue = 0d;
      lowerSecondDivergenceValue = 0d;
      basicEnable = false;
      upperFirstDivergenceEnable = false;
      lowerFirstDivergenceEnable = false;
      upperSecondDivergenceEnable = false;
      lowerSecondDivergenceEnable = false;

    }

    /**
     * コンストラクタ
     * @param basicValue 基準値
     * @param upperFirstDivergenceValue Aかい離率上限値
     * @param lowerFirstDivergenceValue Aかい離率下限値
     * @param upperSecondDivergenceValue Bかい離率上限値
     * @param lowerSecondDivergenceValue Bかい離率下限値
     * @param basicEnable 基準値計算可否
     * @param upperFirstDivergenceEnable Aかい離率上限値計算可否
     * @param lowerFirstDivergenceEnable Aかい離率下限値計算可否
     * @param upperSecondDivergenceEnable Bかい離率上限値計算可否
     * @param lowerSecondDivergenceEnable Bかい離率下限値計算可否
     */
    public EnvelopeData(double basicValue ,
                        double upperFirstDivergenceValue,
                        double lowerFirstDivergenceValue,
                        double upperSecondDivergenceValue,
                        double lowerSecondDivergenceValue,
                        boolean basicEnable,
                        boolean upperFirstDivergenceEnable,
                        boolean lowerFirstDivergenceEnable,
                        boolean upperSecondDivergenceEnable,
                        boolean lowerSecondDivergenceEnable) {

      // Values are stored exactly as given, and no check is made that a flag matches a non-zero
      // value.
      this.basicValue = basicValue;
      this.upperFirstDivergenceValue = upperFirstDivergenceValue;
      this.lowerFirstDivergenceValue = lowerFirstDivergenceValue;
      this.upperSecondDivergenceValue = upperSecondDivergenceValue;
      this.lowerSecondDivergenceValue = lowerSecondDivergenceValue;

      this.basicEnable = basicEnable;
      this.upperFirstDivergenceEnable = upperFirstDivergenceEnable;
      this.lowerFirstDivergenceEnable = lowerFirstDivergenceEnable;
      this.upperSecondDivergenceEnable = upperSecondDivergenceEnable;
      this.lowerSecondDivergenceEnable = lowerSecondDivergenceEnable;
    }

    protected void setBasicEnable(boolean basicEnable) {
      this.basicEnable = basicEnable;
    }

    protected void setBasicValue(double basicValue) {
      this.basicValue = basicValue;
    }

    protected void setLowerFirstDivergenceEnable(
        boolean lowerFirstDivergenceEnable) {
      this.lowerFirstDivergenceEnable = lowerFirstDivergenceEnable;
    }

    protected void setLowerFirstDivergenceValue(double lowerFirstDivergenceValue) {
      this.lowerFirstDivergenceValue = lowerFirstDivergenceValue;
    }

    protected void setLowerSecondDivergenceEnable(
        boolean lowerSecondDivergenceEnable) {
      this.lowerSecondDivergenceEnable = lowerSecondDivergenceEnable;
    }

    protected void setLowerSecondDivergenceValue(
        double lowerSecondDivergenceValue) {
      this.lowerSecondDivergenceValue = lowerSecondDivergenceValue;
    }

    protected void setUpperFirstDivergenceEnable(
        boolean upperFirstDivergenceEnable) {
      this.upperFirstDivergenceEnable = upperFirstDivergenceEnable;
    }

    protected void setUpperFirstDivergenceValue(double upperFirstDivergenceValue) {
      this.upperFirstDivergenceValue = upperFirstDivergenceValue;
    }

    protected void setUpperSecondDivergenceEnable(
        boolean upperSecondDivergenceEnable) {
      this.upperSecondDivergenceEnable = upperSecondDivergenceEnable;
    }

    protected void setUpperSecondDivergenceValue(
        double upperSecondDivergenceValue) {
      this.upperSecondDivergenceValue = upperSecondDivergenceValue;
    }

    public boolean isBasicEnable() {
      return basicEnable;
    }

    public double getBasicValue() {
      return basicValue;
    }
    public boolean isLowerFirstDivergenceEnable() {
      return lowerFirstDivergenceEnable;
    }
    public double getLowerFirstDivergenceValue() {
      return lowerFirstDivergenceValue;
    }
    public boolean isLowerSecondDivergenceEnable() {
      return lowerSecondDivergenceEnable;
    }
    public double getLowerSecondDivergenceValue() {
      return lowerSecondDivergenceValue;
    }
    public boolean isUpperFirstDivergenceEnable() {
      return upperFirstDivergenceEnable;
    }
    public double getUpperFirstDivergenceValue() {
      return upperFirstDivergenceValue;
    }
    public boolean isUpperSecondDivergenceEnable() {
      return upperSecondDivergenceEnable;
    }
    public double getUpperSecondDivergenceValue() {
      return upperSecondDivergenceValue;
    }
    /**
     * Largest of the enabled lines, rounded to the commodity's decimal places. This inner class is
     * not static, so commodity and formatter are the outer instance's fields. Example: basic 100,
     * A upper 102.5 and A lower 97.5 enabled, B disabled, gives 102.5.
     */
    public ZTNumber getMaxNumber() {
      double work = Integer.MIN_VALUE; // 数値の最小値を設定
      // 基準値が有効の場合は最大値を算出
      if(basicEnable) {
        work = Math.max(work, basicValue);
      }
      // Aかい離率下限値が有効の場合は最大値を算出
      if(lowerFirstDivergenceEnable) {
        work = Math.max(work, lowerFirstDivergenceValue);
      }
      // Aかい離率上限値が有効の場合は最大値を算出
      if(upperFirstDivergenceEnable) {
        work = Math.max(work, upperFirstDivergenceValue);
      }
      // Bかい離率下限値が有効の場合は最大値を算出
      if(lowerSecondDivergenceEnable) {
        work = Math.max(work, lowerSecondDivergenceValue);
      }
      // Bかい離率上限値が有効の場合は最大値を算出
      if(upperSecondDivergenceEnable) {
        work = Math.max(work, upperSecondDivergenceValue);
      }

      // 小数点以下の桁数を商品の桁と合わせる
      int point = commodity.getFloatLength();
      formatter.setMaximumFractionDigits(point);
      formatter.setMinimumFractionDigits(point);

      return new ZTNumber(formatter.format(work));
    }
    public ZTNumber getMinNumber() {
      // Mirror of getMaxNumber: smallest enabled line, so the example there gives 97.5. With no
      // line enabled the result is Integer.MAX_VALUE formatted.
      double work = Integer.MAX_VALUE; // 数値の最大値を設定
      // 基準値が有効の場合は最小値を算出
      if(basicEnable) {
        work = Math.min(work, basicValue);
      }
      // Aかい離率下限値が有効の場合は最小値を算出
      if(lowerFirstDivergenceEnable) {
        work = Math.min(work, lowerFirstDivergenceValue);
      }
      // Aかい離率上限値が有効の場合は最小値を算出
      if(upperFirstDivergenceEnable) {
        work = Math.min(work, upperFirstDivergenceValue);
      }
      // Bかい離率下限値が有効の場合は最小値を算出
      if(lowerSecondDivergenceEnable) {
        work = Math.min(work, lowerSecondDivergenceValue);
      }
      // Bかい離率上限値が有効の場合は最小値を算出
      if(upperSecondDivergenceEnable) {
        work = Math.min(work, upperSecondDivergenceValue);
      }

      // 小数点以下の桁数を商品の桁と合わせる
      int point = commodity.getFloatLength();
      formatter.setMaximumFractionDigits(point);
      formatter.setMinimumFractionDigits(point);

      return new ZTNumber(formatter.format(work));
    }

    public boolean equals(CalculationTechnicalData obj) {
      return false;
    }

    public CalculationTechnicalData clone() {
      return null;
    }
  }

}
