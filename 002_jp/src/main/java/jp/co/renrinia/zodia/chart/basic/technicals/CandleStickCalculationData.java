/*
 * Turns the price series into one candle per bar and finds the price range the chart axis needs.
 * calculation reads open, high, low and close, with their times and attributes, for the chosen
 * select type from priceDatas. It wraps each bar in a CandleStickData and swaps the finished list
 * into calcTechDatas. getMinMaxNumber then scans a slice of that list, using each candle's own
 * highest and lowest value, and stores the range rounded to the commodity's decimal places in
 * maxNumber and minNumber. Both methods are synchronized on this object, so a range scan never
 * runs while calculation replaces the list.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalDetailData;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 *
 * <p>タイトル: CandleStickCalculationData</p>
 * <p>説明:      ロウソク足計算処理クラス</p>
 */
public class CandleStickCalculationData extends AbstractChartDataCalculation {

  /**
   * Technical type key; the draw and properties classes for candles hold the same value.
   */
  public static ChartConstants.Technicals identifier = ChartConstants.Technicals.CANDLE_STICK;

  /**
   * Protected, so instances are created only from this package or from subclasses.
   */
  protected CandleStickCalculationData() {
  }

  /**
   * Returns false without changing any state when the commodity, the properties or the price array
   * is missing. Throws ClassCastException when the properties are not candle properties. An empty
   * price array yields an empty list and true.
   */
  @Override
  public synchronized boolean calculation(ChartConstants.SelectType selectType, ZTCommodity commodity) throws ClassCastException {

    if ((commodity == null) || (technicalProperties == null) || (priceDatas == null)) {
      return false;
    }

    if (!(technicalProperties instanceof CandleStickProperties)) {
      throw new ClassCastException();
    }

    // The commodity is kept because getMinMaxNumber needs its decimal length and refuses to scan
    // without it.
    this.commodity = commodity;
    CandleStickProperties properties = (CandleStickProperties)technicalProperties;
    // A fresh list is filled and only assigned at the end, so calcTechDatas never holds a
    // half-built series.
    CopyOnWriteArrayList<CalculationTechnicalData> list = new CopyOnWriteArrayList<CalculationTechnicalData>();

    // Holds the price array's monitor while reading, which excludes other code that locks the same
    // array.
    synchronized (priceDatas) {

      int limit = priceDatas.length;

      for (int i = 0; i < limit; ++i) {
        // Every candle is built enabled; the draw side skips only candles whose flag is false, so
        // it draws all candles made here.
        CandleStickData temp = new CandleStickData(
            priceDatas[i].getPrice(selectType, ChartConstants.SelectValue.OPEN),
            priceDatas[i].getPrice(selectType, ChartConstants.SelectValue.HIGH),
            priceDatas[i].getPrice(selectType, ChartConstants.SelectValue.LOW),
            priceDatas[i].getPrice(selectType, ChartConstants.SelectValue.CLOSE),
            priceDatas[i].getPriceDateTime(selectType, ChartConstants.SelectValue.OPEN),
            priceDatas[i].getPriceDateTime(selectType, ChartConstants.SelectValue.HIGH),
            priceDatas[i].getPriceDateTime(selectType, ChartConstants.SelectValue.LOW),
            priceDatas[i].getPriceDateTime(selectType, ChartConstants.SelectValue.CLOSE),
            priceDatas[i].getPriceAttribute(selectType, ChartConstants.SelectValue.OPEN),
            priceDatas[i].getPriceAttribute(selectType, ChartConstants.SelectValue.HIGH),
            priceDatas[i].getPriceAttribute(selectType, ChartConstants.SelectValue.LOW),
            priceDatas[i].getPriceAttribute(selectType, ChartConstants.SelectValue.CLOSE),
            priceDatas[i].getDateTime(), true);

        list.add(temp);
      }
    }

    calcTechDatas = list;

    return true;
  }

  /**
   * インデックスに合わせたテクニカルデータを返す
   * @param index int
   * @return TechnicalDetailData[]
   */
  @Override
  public TechnicalDetailData[] getIndexTechnicalDetailData(int index) {
    // Candles supply no per-index detail data; callers receive null and must handle it.
    return null;
  }

  /**
   * Returns an empty MinMaxNumber when there is no commodity or no data, or when the range is
   * reversed or negative. An endIndex past the end is cut to the last candle by the loop bound.
   */
  @Override
  public synchronized MinMaxNumber getMinMaxNumber(int startIndex, int endIndex) {

    if ((commodity == null) || (calcTechDatas == null) || (calcTechDatas.size() < 1)) {
      return new MinMaxNumber();
    }

    if ((startIndex > endIndex) || (startIndex < 0) || (endIndex < 0)) {
      return new MinMaxNumber();
    }

    // (1)小数値の初期設定
    int floatLength = commodity.getFloatLength();
    // The formatter is a shared field; fixing both the minimum and the maximum fraction digits to
    // floatLength makes the stored bounds carry exactly the commodity's decimal places.
    formatter.setMaximumFractionDigits(floatLength);
    formatter.setMinimumFractionDigits(floatLength);
    MinMaxNumber minMax = null;

    // The range starts inverted, with the largest value as min and the smallest as max, so the
    // first candle replaces both.
    minMax = new MinMaxNumber(ZTNumber.maxValue(), ZTNumber.minValue());

    int limit = calcTechDatas.size();

    for (int i = startIndex; ((i <= endIndex) && (i < limit)); ++i) {
      CalculationTechnicalData data = null;

      // An index that turns out to be invalid on access is treated like a missing entry and
      // skipped rather than ending the scan.
      try {

        data = (CalculationTechnicalData)calcTechDatas.get(i);
      } catch (ArrayIndexOutOfBoundsException ex) {

        data = null;
      } catch (IndexOutOfBoundsException ex) {

        data = null;
      }

      // (1)データなしのため処理しない
      if (data == null) {
        continue;
      }

      // Each candle contributes its own highest and lowest of open, high, low and close; e.g.
      // candles 10/12/9/11 and 11/14/10/13 give max 14 and min 9.
      minMax.replacementMax(data.getMaxNumber());
      minMax.replacementMin(data.getMinNumber());
    }

    // A flat range, such as every price at 100, would give the scale zero height, so both ends are
    // pushed outward by a unit built from 1 and the max's fPoint.
    if (minMax.getMax().compareTo(minMax.getMin()) == 0) {
      ZTNumber addition = new ZTNumber(1L, minMax.getMax().getFPoint());
      ZTNumber min = new ZTNumber(minMax.getMin());
      ZTNumber max = new ZTNumber(minMax.getMax());
      min.sub(addition);
      max.add(addition);

      minMax.replacementMax(max);
      minMax.replacementMin(min);
    }

    // The stored bounds are rounded through the formatter, while the returned minMax keeps the
    // unrounded values.
    maxNumber.set(new ZTNumber(formatter.format(minMax.getMax())));
    minNumber.set(new ZTNumber(formatter.format(minMax.getMin())));

    return minMax;
  }

  @Override
  public ChartConstants.Technicals getIdentifier() {
    return identifier;
  }

  /**
   * One bar's four prices, their times and attributes, plus an enable flag. Each value is held in
   * a newly created ZTNumber or ZTDateTime built from the argument, not in the argument object
   * itself.
   */
  protected class CandleStickData implements CalculationTechnicalData {

    private ZTNumber open; // 始値
    private ZTDateTime openTime; // 始値時間
    private char openAttribute; // 始値属性
    private ZTNumber high; // 高値
    private ZTDateTime highTime; // 高値時間
    private char highAttribute; // 高値属性
    private ZTNumber low; // 安値
    private ZTDateTime lowTime; // 安値時間
    private char lowAttribute; // 安値属性
    private ZTNumber close; // 終値
    private ZTDateTime closeTime; // 終値時間
    private char closeAttribute; // 終値属性
    private ZTDateTime dataTime; // データ時間
    private boolean enable; // 要素の有効無効フラグ

    public CandleStickData(ZTNumber open, ZTNumber high, ZTNumber low, ZTNumber close,
                           ZTDateTime openTime, ZTDateTime highTime, ZTDateTime lowTime, ZTDateTime closeTime,
                           char openAttribute, char highAttribute, char lowAttribute, char closeAttribute,
                           ZTDateTime dataTime, boolean enable) {

      this.open = new ZTNumber(open);
      this.high = new ZTNumber(high);
      this.low = new ZTNumber(low);
      this.close = new ZTNumber(close);

      this.dataTime = new ZTDateTime();
      this.dataTime.set(dataTime);
      this.openTime = new ZTDateTime();
      this.openTime.set(openTime);
      this.highTime = new ZTDateTime();
      this.highTime.set(highTime);
      this.lowTime = new ZTDateTime();
      this.lowTime.set(lowTime);
      this.closeTime = new ZTDateTime();
      this.closeTime.set(closeTime);

      this.openAttribute = openAttribute;
      this.highAttribute = highAttribute;
      this.lowAttribute = lowAttribute;
      this.closeAttribute = closeAttribute;
      this.enable = enable;
    }

    /**
     * Copy constructor behind clone; it builds new value objects from the source's fields the same
     * way the main constructor does.
     */
    public CandleStickData(CandleStickData clone) {

      this.open = new ZTNumber(clone.open);
      this.high = new ZTNumber(clone.high);
      this.low = new ZTNumber(clone.low);
      this.close = new ZTNumber(clone.close);

      this.dataTime = new ZTDateTime();
      this.dataTime.set(clone.dataTime);
      this.openTime = new ZTDateTime();
      this.openTime.set(clone.openTime);
      this.highTime = new ZTDateTime();
      this.highTime.set(clone.highTime);
      this.lowTime = new ZTDateTime();
      this.lowTime.set(clone.lowTime);
      this.closeTime = new ZTDateTime();
      this.closeTime.set(clone.closeTime);

      this.openAttribute = clone.openAttribute;
      this.highAttribute = clone.highAttribute;
      this.lowAttribute = clone.lowAttribute;
      this.closeAttribute = clone.closeAttribute;
      this.enable = clone.enable;
    }

    /**
     * Starts from the smallest ZTNumber and keeps any larger of the four prices, so the result
     * does not rely on high being the largest; e.g. O 10, H 12, L 9, C 11 gives 12.
     */
    @Override
    public ZTNumber getMaxNumber() {

      ZTNumber temp = new ZTNumber(ZTNumber.minValue());

      if (temp.compareTo(this.open) < 0) {
        temp.set(this.open);
      }

      if (temp.compareTo(this.high) < 0) {
        temp.set(this.high);
      }

      if (temp.compareTo(this.low) < 0) {
        temp.set(this.low);
      }

      if (temp.compareTo(this.close) < 0) {
        temp.set(this.close);
      }

      return temp;
    }

    /**
     * Mirror of getMaxNumber: starts from the largest ZTNumber and keeps any smaller price, so the
     * same example gives 9.
     */
    @Override
    public ZTNumber getMinNumber() {

      ZTNumber temp = new ZTNumber(ZTNumber.maxValue());

      if (temp.compareTo(this.open) > 0) {
        temp.set(this.open);
      }

      if (temp.compareTo(this.high) > 0) {
        temp.set(this.high);
      }

      if (temp.compareTo(this.low) > 0) {
        temp.set(this.low);
      }

      if (temp.compareTo(this.close) > 0) {
        temp.set(this.close);
      }

      return temp;
    }

    /**
     * Getters return the stored objects, not new ones; since ZTNumber and ZTDateTime offer set, a
     * caller changing a returned value changes this candle.
     */
    public ZTNumber getClose() {
      return close;
    }

    public char getCloseAttribute() {
      return closeAttribute;
    }

    public ZTDateTime getCloseTime() {
      return closeTime;
    }

    public ZTDateTime getDataTime() {
      return dataTime;
    }

    public boolean isEnable() {
      return enable;
    }

    public ZTNumber getHigh() {
      return high;
    }

    public char getHighAttribute() {
      return highAttribute;
    }

    public ZTDateTime getHighTime() {
      return highTime;
    }

    public ZTNumber getLow() {
      return low;
    }

    public char getLowAttribute() {
      return lowAttribute;
    }

    public ZTDateTime getLowTime() {
      return lowTime;
    }

    public ZTNumber getOpen() {
      return open;
    }

    public char getOpenAttribute() {
      return openAttribute;
    }

    public ZTDateTime getOpenTime() {
      return openTime;
    }

    /**
     * 同条件（以下の通り）かで同じ値が場合のみ同一とみなす。
     * (1)引数がnullの場合は不一致。内部の自時間がnullの場合も不一致
     * (2)日付が一致。
     * (3)始値が一致。
     * (4)高値が一致。
     * (5)安値が一致。
     * (6)終値が一致。
     * (7)始値・高値・安値・終値の時間が一致。
     * @param other CalculationTechnicalData
     * @return boolean
     */
    @Override
    public boolean equals(CalculationTechnicalData other) {

      if (other == null) {
        return false;
      }

      // Attribute characters and the enable flag are not compared, so candles that differ only in
      // those count as equal.
      if (!(other instanceof CandleStickData)) {
        return false;
      }

      CandleStickData instance = (CandleStickData)other;

      if (this.dataTime == null) {
        return false;
      }

      if (!instance.dataTime.equals(this.dataTime)) {
        return false;
      }

      if (!instance.open.equals(this.open)) {
        return false;
      }

      if (!instance.high.equals(this.high)) {
        return false;
      }

      if (!instance.low.equals(this.low)) {
        return false;
      }

      if (!instance.close.equals(this.close)) {
        return false;
      }

      if (!instance.openTime.equals(this.openTime)) {
        return false;
      }

      if (!instance.highTime.equals(this.highTime)) {
        return false;
      }

      if (!instance.lowTime.equals(this.lowTime)) {
        return false;
      }

      if (!instance.closeTime.equals(this.closeTime)) {
        return false;
      }

      return true;
    }

    /**
     * Returns a separate candle built through the copy constructor.
     */
    @Override
    public CalculationTechnicalData clone() {

      CandleStickData clone = new CandleStickData(this);

      return clone;
    }
  }
}
