/*
 * Turns an array of price bars into Heikin-Ashi bars and answers detail and range queries on the
 * result. calculation reads the bars under a lock on the price array. It takes each bar's open
 * from the previous bar and its close from the averaging rule set in HeikinAshiProperties, keeps
 * the raw high and low, and stores the list in calcTechDatas only once it is complete.
 * getIndexTechnicalDetailData and getMinMaxNumber read that list, so they give null or default
 * results until calculation has succeeded once. HeikinAshiData holds one computed bar and reports
 * its own highest and lowest value.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants.SelectType;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.SelectValue;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.Technicals;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalDetailData;
import jp.co.renrinia.zodia.chart.basic.util.ChartMessageManager;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class HeikinAshiCalculationData
    extends AbstractChartDataCalculation {

    /** テクニカルID  */
    public static Technicals identifier = Technicals.HEIKIN_ASHI;

    /** 0.5 */
    final static ZTNumber HALF_NUM = new ZTNumber(50L, 2);

    /** 0.25 */
    final static ZTNumber QUART_NUM = new ZTNumber(25L, 2);

    /** 横表示情報フォント色 */
    private Color horizonDetailInfoFontColor = null;

    /**
     * Does no setup, so technicalProperties and priceDatas must already be present in inherited
     * state before calculation can return true.
     */
    protected HeikinAshiCalculationData() { };

  /**
   * チャート情報を計算します<br>
   * @param selectType 選択チャート情報
   * @param cd 商品情報
   * @return 計算フラグ
   */
  public synchronized boolean calculation(SelectType selectType,
      ZTCommodity cd) throws ClassCastException {
    // Returns false without touching any state when the commodity, the properties or the price
    // array is missing, so an earlier result stays in place.
    if(cd == null) {
      return false;
    } else if(this.technicalProperties == null) {
      return false;
    } else if(this.priceDatas == null) {
      return false;
    }
    // Properties of another technical type are rejected with an exception rather than a false
    // return.
    if (!(this.technicalProperties
        instanceof HeikinAshiProperties)) {
      throw new ClassCastException();
    }
    commodity = cd;
    HeikinAshiProperties prop = (HeikinAshiProperties)
        this.technicalProperties;
    // The font color is copied here, so detail entries built later use the color from the most
    // recent calculation.
    horizonDetailInfoFontColor = prop.getHorizonDetailInfoFontColor();
    CopyOnWriteArrayList<CalculationTechnicalData> heikinData
      = new CopyOnWriteArrayList<CalculationTechnicalData>();
    // The lock on the price array is held for the whole loop, so the bars are read as one set.
    synchronized(priceDatas) {

      HeikinAshiProperties.HeikinAshiCloseType closeType
        = prop.getCloseType();

      ChartPrice buf = null;
      int size = priceDatas.length;
      for (int i = 0; i < size; i++) {
        ZTNumber openNum = null;
        ZTNumber highNum;
        ZTNumber lowNum;
        ZTNumber closeNum;

        ZTNumber num1 = null;
        ZTNumber num2 = null;
        boolean enable = false;
        ChartPrice bse = priceDatas[i];
        int beforePoint = 0;

        // Results carry one more decimal place than the bar's close; a close with two places gives
        // p of 3.
        int p = bse.getPrice(selectType, SelectValue.CLOSE).getFPoint();
        p++;

        // The first bar has no predecessor, so its open stays null and the bar is marked disabled.
        if (i == 0) {
          // 始値計算 と バッファを初期化
          openNum = null;
          enable = false;
        } else if (buf == null) {
          // バッファがない
          openNum = null;
          enable = false;
        } else {
          // The second bar seeds the chain from the previous raw bar: open 100, high 110, low 90
          // and close 104 sum to 404, and 404 times 0.25 gives an open of 101.
          if (i == 1) {
            // 2番目の始値計算
            num1 = buf.getPrice(selectType, SelectValue.OPEN);
            num2 = buf.getPrice(selectType, SelectValue.HIGH);
            ZTNumber num3 = buf.getPrice(selectType, SelectValue.LOW);
            ZTNumber num4 = buf.getPrice(selectType, SelectValue.CLOSE);

            ZTNumber worknum = new ZTNumber(0L, 0);
            worknum.add(num1);
            worknum.add(num2);
            worknum.add(num3);
            worknum.add(num4);
            worknum.mul(QUART_NUM);
            openNum = new ZTNumber(
                worknum.toString(p));
            enable = true;
          } else {
            // From the third bar on, the open is the midpoint of the previous Heikin-Ashi open and
            // close, read from the list built so far; an open of 101 and a close of 103 give 102.
            HeikinAshiData hd = null;
            if (heikinData.size() > 0) {
              hd = (HeikinAshiData) heikinData.get(heikinData.size() - 1);
            }
            if (hd != null) {
              num1 = hd.getOpen();
              num2 = hd.getClose();
              ZTNumber worknum = new ZTNumber(0L, 0);
              worknum.add(num1);
              worknum.add(num2);
              worknum.mul(HALF_NUM);
              openNum = new ZTNumber(worknum.toString(p));
              enable = true;
            }
          }
        }
        // High and low are the raw bar values, only rebuilt with p as the digit argument.
        highNum = bse.getPrice(selectType, SelectValue.HIGH);
        lowNum = bse.getPrice(selectType, SelectValue.LOW);
        closeNum = calcHeikinAshiClose(
            closeType, bse , selectType, p);


        highNum = new ZTNumber(highNum.toString(p));
        lowNum = new ZTNumber(lowNum.toString(p));

        // バッファー保存
        buf = bse;
        // Each bar, the first included, adds exactly one entry, so list index i matches price
        // index i.
        heikinData.add(
            new HeikinAshiData(
                openNum,
                highNum,
                lowNum,
                closeNum,
                priceDatas[i].getDateTime(),
                enable));

      }
    }

    // The finished list replaces calcTechDatas in one assignment, so readers see either the old
    // list or the complete new one.
    calcTechDatas = heikinData;
    return true;
  }

  /**
   * 平均足終値計算を行う
   * @param closeType 終値計算種別
   * @param bse ChartPrice
   * @param selectType 選択チャート情報
   * @param p 有効桁
   * @return　計算結果
   */
  private static ZTNumber calcHeikinAshiClose(
      HeikinAshiProperties.HeikinAshiCloseType closeType,
      ChartPrice bse
      , SelectType selectType
      , int p) {

    // Reads all four raw prices whatever the close type, then averages only the ones the type
    // needs; HL_AVE with high 110 and low 90 gives 100.
    ZTNumber num1 = bse.getPrice(selectType, SelectValue.OPEN);
    ZTNumber num2 = bse.getPrice(selectType, SelectValue.HIGH);
    ZTNumber num3 = bse.getPrice(selectType, SelectValue.LOW);
    ZTNumber num4 = bse.getPrice(selectType, SelectValue.CLOSE);
    ZTNumber closeNum;

    ZTNumber worknum = new ZTNumber(0L, 0);

    // A null closeType throws NullPointerException from the switch, and a type with no case here
    // leaves worknum at zero.
    switch(closeType) {
    case OHLC_AVE: // (始値＋高値＋安値＋終値)/4
      worknum.add(num1);
      worknum.add(num2);
      worknum.add(num3);
      worknum.add(num4);
      worknum.mul(QUART_NUM);
      break;
    case HL_AVE:
      // (高値＋安値)/2
      worknum.add(num2);
      worknum.add(num3);
      worknum.mul(HALF_NUM);
      break;
    case OC_AVE:
      // (始値＋終値)/2
      worknum.add(num1);
      worknum.add(num4);
      worknum.mul(HALF_NUM);
      break;
    }
    closeNum = worknum;
    if (closeNum != null) {
      // The average is rebuilt from its string form with p as the digit argument, the same as the
      // open, high and low.
      closeNum = new ZTNumber(closeNum.toString(p));
    }
    return closeNum;
  }

  /**
   * 指定インデックスの詳細情報を取得します<br>
   *@param index index
   *@return 詳細情報
   */
  public synchronized TechnicalDetailData[] getIndexTechnicalDetailData(
      int index) {
    // No result yet, or an empty one, gives null rather than an array.
    if (calcTechDatas == null) {
      return null;
    } else if (calcTechDatas.size() < 1) {
      return null;
    }

    int size = this.calcTechDatas.size();

    String openStr = ChartMessageManager.getMessage("OPEN");
    String highStr = ChartMessageManager.getMessage("HIGH");
    String lowStr = ChartMessageManager.getMessage("LOW");
    String closeStr = ChartMessageManager.getMessage("CLOSE");

    // An index outside the list still yields four entries in open, high, low, close order, each
    // holding ZTNumber.maxValue() with the flag false, so callers can read slots 0 to 3 here.
    if(index >= size || index < 0) {
      TechnicalDetailData[] returnData = new TechnicalDetailData[4];
      TechnicalDetailData dt;
      dt = new TechnicalDetailData(openStr,
          ZTNumber.maxValue(), horizonDetailInfoFontColor, false, true);
      returnData[0] = dt;

      dt = new TechnicalDetailData(highStr,
          ZTNumber.maxValue(), horizonDetailInfoFontColor, false, true);
      returnData[1] = dt;

      dt = new TechnicalDetailData(lowStr,
          ZTNumber.maxValue(), horizonDetailInfoFontColor, false, true);
      returnData[2] = dt;

      dt = new TechnicalDetailData(closeStr,
          ZTNumber.maxValue(), horizonDetailInfoFontColor, false, true);
      returnData[3] = dt;
      return returnData;
    }

    HeikinAshiData hd
      = (HeikinAshiData) calcTechDatas.get(index);

    TechnicalDetailData[] returnData = new TechnicalDetailData[4];
    TechnicalDetailData dt;
    // The first bar's open is null, so it gets the same placeholder; high, low and close pass
    // through with the bar's enable flag.
    if (hd.open == null) {
      dt = new TechnicalDetailData(openStr,
          ZTNumber.maxValue(), horizonDetailInfoFontColor, false, true);
    } else {
      dt = new TechnicalDetailData(openStr,
          hd.open, horizonDetailInfoFontColor, hd.enable, true);
    }
    returnData[0] = dt;

    dt = new TechnicalDetailData(highStr,
        hd.high, horizonDetailInfoFontColor, hd.enable, true);
    returnData[1] = dt;

    dt = new TechnicalDetailData(lowStr,
        hd.low, horizonDetailInfoFontColor, hd.enable, true);
    returnData[2] = dt;

    dt = new TechnicalDetailData(closeStr,
        hd.close, horizonDetailInfoFontColor, hd.enable, true);
    returnData[3] = dt;

    return returnData;
  }


  /**
   *  指定インデックス間の最大最小情報を取得します<br>
   * @param spanMinIndex 最小インデックス
   * @param spanMaxIndex 最大インデックス
   * @return 最大最小情報
   */
  public synchronized MinMaxNumber getMinMaxNumber(int spanMinIndex,
      int spanMaxIndex) {
    // Missing data, a reversed span or a negative index each give a default MinMaxNumber.
    if (this.commodity == null) {
      return new MinMaxNumber();
    } else if (calcTechDatas == null) {
      return new MinMaxNumber();
    } else if (calcTechDatas.size() < 1) {
      return new MinMaxNumber();
    } else if (spanMinIndex > spanMaxIndex) {
      return new MinMaxNumber();
    } else if (spanMinIndex < 0 || spanMaxIndex < 0) {
      return new MinMaxNumber();
    }

    // The inherited formatter is fixed to exactly the commodity's decimal length, and it keeps
    // these settings after this call.
    int float_length = commodity.getFloatLength();
    formatter.setMaximumFractionDigits(float_length);
    formatter.setMinimumFractionDigits(float_length);

    // Starts from the two extremes, so the replacementMax and replacementMin calls take over from
    // the first bar; when spanMinIndex is at or past the end, the loop runs no times.
    MinMaxNumber ret = new MinMaxNumber(
        ZTNumber.maxValue(),
        ZTNumber.minValue());

    int size = calcTechDatas.size();
    // The loop also stops at the list size, so a spanMaxIndex past the end is clipped.
    for(int i = spanMinIndex;
        i <= spanMaxIndex
        && i < size; i++) {
      CalculationTechnicalData calcData = null;
      try {
        calcData = calcTechDatas.get(i);
      } catch(ArrayIndexOutOfBoundsException ae) {
      } catch(IndexOutOfBoundsException e) {
      }
      if (calcData != null) {
        ret.replacementMax(calcData.getMaxNumber());
        ret.replacementMin(calcData.getMinNumber());
      }
    }

    // A flat range is widened by one unit of its last decimal place: a max and min of 100.5 with
    // one place become 100.6 and 100.4.
    if(ret.getMax().compareTo(ret.getMin()) == 0 ) {
      ZTNumber changeNum = new ZTNumber(1L,
          ret.getMax().getFPoint());
      ZTNumber min = new ZTNumber(ret.getMin());
      ZTNumber max = new ZTNumber(ret.getMax());
      min.sub(changeNum);
      max.add(changeNum);
      ret.replacementMax(max);
      ret.replacementMin(min);
    }

    // The bounds are reformatted to the commodity's decimal length and stored in the inherited
    // maxNumber and minNumber, and those same objects go into the returned value.
    this.maxNumber.set(
        new ZTNumber(formatter.format(ret.getMax())));
    this.minNumber.set(
        new ZTNumber(formatter.format(ret.getMin())));

    ret.setMax(this.maxNumber);
    ret.setMin(this.minNumber);

    return ret;
  }



  /**
   * テクニカル情報です<br>
   *
   */
  protected class HeikinAshiData implements CalculationTechnicalData {

    /** 始値 */
    private ZTNumber open = null;
    /** 高値 */
    private ZTNumber high = null;
    /** 安値 */
    private ZTNumber low = null;
    /** 終値 */
    private ZTNumber close = null;
    /** 表示時間 */
    private ZTDateTime dataTime = null;
    /**データ有効フラグ */
    private boolean enable = false;

    /**
     * コンストラクタ<br>
     * @param open 始値
     * @param high 高値
     * @param low 安値
     * @param close 終値
     * @param time データ時間
     * @param enableOCflg 有効フラグ
     */
    public HeikinAshiData(
        ZTNumber open,
        ZTNumber high,
        ZTNumber low,
        ZTNumber close,
        ZTDateTime time,
        boolean enableOCflg) {
      // Only non-null prices are copied, so the first bar's null open stays null.
      if (open != null) {
        this.open = new ZTNumber(open);
      }
      if (high != null) {
        this.high = new ZTNumber(high);
      }
      if (low != null) {
        this.low = new ZTNumber(low);
      }
      if (close != null) {
        this.close = new ZTNumber(close);
      }
      // dataTime is a fresh ZTDateTime in every case and is set from time only when one is given.
      this.dataTime = new ZTDateTime();
      if (time != null) {
        this.dataTime.set(time);
      }

      this.enable = enableOCflg;
    }

    /**
     * コンストラクタ＜br>
     * @param src HeikinAshiData
     */
    public HeikinAshiData(HeikinAshiData src) {
      // Copies each field by passing it to the ZTNumber constructor. A null open stays null.
      this.open = (src.open == null) ? null : new ZTNumber(
          src.open);
      this.high = new ZTNumber(
          src.high);
      this.low = new ZTNumber(
          src.low);
      this.close = new ZTNumber(
          src.close);

      this.dataTime = new ZTDateTime();
      this.dataTime.set(
          src.dataTime);

      this.enable = src.enable;
    }

    /* (non-Javadoc)
     * @see jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData#
     * getMaxNumber()
     */
    public ZTNumber getMaxNumber() {
      // Starts at ZTNumber.minValue() and rises to each non-null price, so a bar with every price
      // null reports minValue.
      ZTNumber retnumber = new ZTNumber(
          ZTNumber.minValue());

      if (open != null) {
        if (retnumber.compareTo(open) < 0) {
          retnumber.set(open);
        }
      }
      if (high != null) {
        if (retnumber.compareTo(high) < 0) {
          retnumber.set(high);
        }
      }
      if (low != null) {
        if (retnumber.compareTo(low) < 0) {
          retnumber.set(low);
        }
      }
      if (close != null) {
        if (retnumber.compareTo(close) < 0) {
          retnumber.set(close);
        }
      }
      return retnumber;
    }

    /* (non-Javadoc)
     * @see jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData#
     * getMinNumber()
     */
    public ZTNumber getMinNumber() {
      // Mirrors getMaxNumber from ZTNumber.maxValue() downward; a bar with every price null
      // reports maxValue.
      ZTNumber retnumber = new ZTNumber(
          ZTNumber.maxValue());

      if (open != null) {
        if (retnumber.compareTo(open) > 0) {
          retnumber.set(open);
        }
      }
      if (high != null) {
        if (retnumber.compareTo(high) > 0) {
          retnumber.set(high);
        }
      }
      if (low != null) {
        if (retnumber.compareTo(low) > 0) {
          retnumber.set(low);
        }
      }
      if (close != null) {
        if (retnumber.compareTo(close) > 0) {
          retnumber.set(close);
        }
      }
      return retnumber;
    }
    /**
     * 終値を取得する
     * @return 終値
     */
    public ZTNumber getClose() {
      return close;
    }
    /**
     * データ表記時間を取得する
     * @return データ表記時間
     */
    public ZTDateTime getDataTime() {
      return dataTime;
    }
    /**
     * 数値の有効フラグを取得
     * @return 有効フラグ
     */
    public boolean isEnable() {
      return enable;
    }
    /**
     * 高値を取得する
     * @return 高値
     */
    public ZTNumber getHigh() {
      return high;
    }
    /**
     * 安値を取得する
     * @return 安値
     */
    public ZTNumber getLow() {
      return low;
    }
    /**
     * 始値を取得する
     * @return 始値
     */
    public ZTNumber getOpen() {
      return open;
    }

    /* (non-Javadoc)
     * @see jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData#
     * equals(jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData)
     */
    public boolean equals(CalculationTechnicalData src) {
      // Overloads rather than overrides Object.equals, so calls through equals(Object) do not
      // reach it; the enable flag takes no part in the comparison.
      if (src == null) {
        return false;
      } else if (!(src instanceof HeikinAshiData)) {
        return false;
      }
      HeikinAshiData desc = (HeikinAshiData) src;
      if (this.dataTime == null) {
        return false;
      }

      // Calls equals on desc's fields. A null open on desc matches only a null open here.
      if (!desc.dataTime.equals(this.dataTime)) {
        return false;
      } else if (desc.open == null ? this.open != null : !desc.open.equals(this.open)) {
        return false;
      } else if (!desc.high.equals(this.high)) {
        return false;
      } else if (!desc.low.equals(this.low)) {
        return false;
      } else if (!desc.close.equals(this.close)) {
        return false;
      }
      return true;
    }

    /* (non-Javadoc)
     * @see jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData#
     * clone()
     */
    public CalculationTechnicalData clone() {
      // Builds the copy with the copy constructor, which creates new ZTNumber and ZTDateTime
      // objects.
      return new HeikinAshiData(this);
    }
    /**
     *  (非 Javadoc)<br>
     * @see java.lang.Object#toString()
     */
    public String toString() {
      // A null price prints as its label with nothing after it.
      StringBuffer sb = new StringBuffer();

      sb.append("open:");
      if(open != null) {
        sb.append(open);
      }
      sb.append(" high:");
      if(high != null) {
        sb.append(high);
      }
      sb.append(" low:");
      if(low != null) {
        sb.append(low);
      }
      sb.append(" close:");
      if(close != null) {
        sb.append(close);
      }
      sb.append(" enable:" + enable);

      return sb.toString();
    }

  }

  /**
   * Returns the static HEIKIN_ASHI identifier, which is shared by every instance.
   */
  public Technicals getIdentifier() {
    return identifier;
  }

}
