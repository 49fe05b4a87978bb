/*
 * Computes Bollinger bands for a chart: a moving average of a value picked from each price by
 * selectionData, a standard deviation over the same window, and upper and lower bands at two
 * multipliers of that deviation. setProperties must supply BollingerBandProperties before
 * calculation runs. calculation then reads the inherited price array, builds one BollingerBandData
 * per bar (plus optional extension bars) in three passes, and publishes the list to calcTechDatas.
 * getIndexTechnicalDetailData turns one entry into five labeled display rows, and getMinMaxNumber
 * scans a bar range for the enabled extremes; both read the published list. Bars without a full
 * window carry Integer.MIN_VALUE as a sentinel, which disables their lines.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalDetailData;
import jp.co.renrinia.zodia.chart.basic.util.ChartMessageManager;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * Relies on inherited state: priceDatas as input, technicalProperties and commodity as settings,
 * calcTechDatas as the published output, and the shared formatter and maxNumber/minNumber holders.
 */
public class BollingerBandCalculationData extends AbstractChartDataCalculation {

  /**
   * <p>
   * ボリンジャー計算の識別子
   * </p>
   */
  static public ChartConstants.Technicals identifier = ChartConstants.Technicals.BOLLINGERBAND;
  /**
   * Typed view of the properties, set only by setProperties after the base class accepts them.
   * calculation reads every period, multiplier and visibility flag from it, so setProperties has
   * to run first.
   */
  private BollingerBandProperties properties;

  /**
   * テクニカルの値を計算する
   * 
   * @param selectType -
   *            テクニカルの計算対象のアイテム
   * @param commodity -
   *            計算対象となる銘柄
   * @return true 計算に成功. <br>
   *         false 計算中断.
   * @throws ClassCastException
   * @see jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData
   */
  @Override
  public synchronized boolean calculation ( ChartConstants.SelectType selectType,
  ZTCommodity commodity ) throws ClassCastException {
    int i, j;
    // データの設定
    if ( ( commodity == null ) || ( technicalProperties == null )
    || ( priceDatas == null )) {
      // Returns before anything is built, so the earlier calcTechDatas stays in place.
      return false;
    }
    // Kept for the later getIndexTechnicalDetailData and getMinMaxNumber calls and for
    // BollingerBandData, which read its float length when formatting.
    this.commodity = commodity;
    double dataBasic = 0.0;
    double bollinger = 0.0;
    // A new list is filled on every run and only assigned to calcTechDatas at the end, so the
    // previously published list is not touched while the passes run.
    CopyOnWriteArrayList<CalculationTechnicalData> calcDatas = new CopyOnWriteArrayList<CalculationTechnicalData>();
    // The period is read as an int but held as a double. The index arithmetic below therefore
    // stays in double and is cast back to int for list and array access.
    double aBasic = properties.getBasic().intValue();
    double aFirstDiv = properties.getFirstDeviation().doubleValue();
    double aSecondDiv = properties.getSecondDeviation().doubleValue();
    boolean dataBasicVisible = properties.isBasicVisible();
    boolean dataFirstDivVisible = properties.isFirstDeviationVisible();
    boolean dataSecondDivVisible = properties.isSecondDeviationVisible();
    // Selects the n-1 divisor (when true and the period is above 1) or the n divisor for the
    // deviation.
    boolean standardDeviation = properties.isStandardDeviation();
    // When set, the lines are extended past the last bar; see shift below.
    boolean dataPrecede = properties.isPrecede();
    ChartConstants.SelectValue selectValue = properties.getSelectValue();
    int first = 0;
    double shift = 0, index;
    int size = this.priceDatas.length;
    // Holds the price array's monitor through all three passes, so other code synchronizing on the
    // same array waits until the list is complete.
    synchronized (priceDatas) {
      // A period of zero or less is forced to 1, which keeps the average's divisor positive. With
      // period 1 each average is the bar's own value, and the deviation is always 0 because each
      // squared difference is 0.
      if ( aBasic <= 0 ) aBasic = 1;
      shift = 0;
      // With precede on, the loops run aBasic extra positions past the last bar. For size 5 and
      // period 3 the index goes from 0 to 7, giving 8 entries. An empty price array gets no shift
      // and no entries.
      if ( dataPrecede && size > 0 ) shift = aBasic;
      // 基準値の計算
      for ( index = first; index < size + shift; index++ ) {
        dataBasic = 0;
        // A full window needs period-1 earlier bars. For period 3, indexes 0 and 1 fail this test
        // and take the sentinel branch.
        if ( ( index - ( aBasic - 1 ) ) >= first ) {
          for ( j = 0; j < aBasic; j++ ) {
            ChartPrice priceData;
            // データの範囲外は直近の値を使う
            if ( index - j > size - 1 ) {
              priceData = priceDatas[ size - 1 ];
            }
            else {
              priceData = priceDatas[ (int) ( index - j ) ];
            }
            dataBasic += selectionData( priceData, selectType, selectValue )
            .doubleValue();
          }
          // A zero sum is not divided, which leaves the average at 0, the same result the division
          // would give.
          if ( dataBasic != 0 ) {
            dataBasic = dataBasic / aBasic;
          }
        }
        else {
          // Bars without a full window get Integer.MIN_VALUE as their average. That sentinel fails
          // every enable test below and carries into the band values.
          ChartPrice priceData;
          if ( index < size ) priceData = priceDatas[ (int) index ];
          // 基準値が表示されないようにするため、
          dataBasic = Integer.MIN_VALUE;
        }
        // In this first pass the new list gains one entry per index in order, so it ends with size
        // + shift entries. The later passes can then read any index in that range by position.
        if ( index < calcDatas.size() ) {
          BollingerBandData setData = (BollingerBandData) calcDatas
          .get( (int) index );
          setData.setBasicValue( dataBasic );
          // The basic line is enabled only when it is visible in the properties and a real average
          // was stored.
          setData.setBasicEnable( dataBasicVisible && dataBasic > Integer.MIN_VALUE );
          calcDatas.set( (int) index, setData );
        }
        else {
          BollingerBandData setData = new BollingerBandData();
          setData.setBasicValue( dataBasic );
          setData.setBasicEnable( dataBasicVisible && dataBasic > Integer.MIN_VALUE );
          calcDatas.add( setData );
        }
      }

      // 標準偏差の計算
      double temp = 0;
      // Second pass over the same windows: each price in a window is compared with the stored
      // average of the window's own index, not the average of the price's own bar.
      for ( index = first; index < size + shift; index++ ) {
        // Entries before the first full window are skipped here and keep the deviation 0 set by
        // the BollingerBandData constructor.
        if ( index >= ( aBasic - 1 + first ) ) {
          temp = 0;
          for ( j = 0; j < aBasic; j++ ) {
            ChartPrice priceData;
            // データの範囲外は直近の値を使う
            if ( index - j > size - 1 ) {
              priceData = priceDatas[ size - 1 ];
            }
            else {
              priceData = priceDatas[ (int) ( index - j ) ];
            }
            // The average is re-read for each term of the window, but it is the same value for the
            // whole window.
            BollingerBandData getData = (BollingerBandData) calcDatas
            .get( (int) index );
            dataBasic = getData.getBasicValue();
            temp += Math.pow( selectionData( priceData, selectType, selectValue )
            .doubleValue()
            - dataBasic, 2 );
          }
          // With values 1, 2, 3 and period 3, the average is 2 and the squared sum is 2. The n-1
          // form gives sqrt(2/2) = 1, and the n form gives sqrt(2/3), about 0.816.
          if ( standardDeviation && aBasic > 1 ) {
            dataBasic = Math.sqrt( temp / ( aBasic - 1 ) );
          }
          else {
            dataBasic = Math.sqrt( temp / ( aBasic ) );
          }
          // 標準偏差の設定
          if ( index < calcDatas.size() ) {
            BollingerBandData setData = (BollingerBandData) calcDatas
            .get( (int) index );
            setData.setBollingerASADValue( dataBasic );
            calcDatas.set( (int) index, setData );
          }
          else {
            BollingerBandData setData = new BollingerBandData();
            setData.setBollingerASADValue( dataBasic );
            calcDatas.add( setData );
          }
        }
      }

      // ボリンジャーの計算
      for ( i = first; i < calcDatas.size(); i++ ) {
        BollingerBandData getSetData = (BollingerBandData) calcDatas
        .get( i );
        // 第1偏差の上限の設定
        bollinger = getSetData.getBasicValue()
        + getSetData.getBollingerASADValue() * aFirstDiv;
        getSetData.setUpperFirstDeviationValue( bollinger );
        // 第1偏差の下限の設定
        bollinger = getSetData.getBasicValue()
        - getSetData.getBollingerASADValue() * aFirstDiv;
        getSetData.setLowerFirstDeviationValue( bollinger );
        // 第2偏差の上限の設定
        bollinger = getSetData.getBasicValue()
        + getSetData.getBollingerASADValue() * aSecondDiv;
        getSetData.setUpperSecondDeviationValue( bollinger );
        // 第2偏差の下限の設定
        bollinger = getSetData.getBasicValue()
        - getSetData.getBollingerASADValue() * aSecondDiv;
        getSetData.setLowerSecondDeviationValue( bollinger );
        // 表示状態の設定
        getSetData.setUpperFirstDeviationEnable( dataFirstDivVisible
        && getSetData.getUpperFirstDeviationValue() > Integer.MIN_VALUE );
        getSetData.setLowerFirstDeviationEnable( dataFirstDivVisible
        && getSetData.getLowerFirstDeviationValue() > Integer.MIN_VALUE );
        getSetData.setUpperSecondDeviationEnable( dataSecondDivVisible
        && getSetData.getUpperSecondDeviationValue() > Integer.MIN_VALUE );
        getSetData.setLowerSecondDeviationEnable( dataSecondDivVisible
        && getSetData.getLowerSecondDeviationValue() > Integer.MIN_VALUE );
      }
    }
    // Publishes the finished list. getIndexTechnicalDetailData and getMinMaxNumber read this
    // field.
    this.calcTechDatas = calcDatas;
    return true;
  }

  /**
   * テクニカルのプロパティを設定します。
   * 
   * @param techProperties -
   *            設定するプロパティ
   * @return true 設定に成功. <br>
   *         false 設定中断.
   * @see jp.co.renrinia.zodia.chart.basic.technicals.AbstractChartDataCalculation#setProperties(jp.co.renrinia.zodia.chart.basic.technicals.TechnicalProperties)
   */
  @Override
  public boolean setProperties ( TechnicalProperties techProperties ) {
    // The typed field is set only when the base class accepts the properties. If it accepts an
    // object that is not BollingerBandProperties, the cast throws ClassCastException.
    if ( super.setProperties( techProperties ) ) {
      this.properties = (BollingerBandProperties) techProperties;
    }
    else {
      // On rejection the previously cached typed properties stay in place.
      return false;
    }
    return true;
  }

  /**
   * <p>
   * Identifierを返す
   * </p>
   * 
   * @return ボリンジャー計算の識別子.
   * @see jp.co.renrinia.zodia.chart.basic.technicals.AbstractChartDataCalculation#getIdentifier()
   */
  @Override
  public ChartConstants.Technicals getIdentifier () {
    return identifier;
  }

  /**
   * <p>
   * 指定バーのCalculationTechnicalDataの内容をTechnicalDetailDataに変換したものを返す
   * </p>
   * 
   * @param techIndex -
   *            指定バー
   * @return 指定バーのCalculationTechnicalDataを<b> TechnicalDetailData </b>
   *         の形式にしたもの。 0番目の要素は基準線、1,2番目の要素は第1偏差の上限/下限、
   *         3,4番目の要素は第2偏差の上限/下限。<br>
   *         存在しないバーを指定した場合は値の無い要素。<br>
   *         計算データが無い場合 null.
   * @see jp.co.renrinia.zodia.chart.basic.technicals.AbstractChartDataCalculation#getIndexTechnicalDetailData(int)
   */
  @Override
  public synchronized TechnicalDetailData[] getIndexTechnicalDetailData ( int techIndex ) {
    TechnicalDetailData data[];
    if ( ( this.calcTechDatas == null )
    || ( this.calcTechDatas.size() < 1 ) ) {
      // Null means no list has been published yet or the last calculation produced no entries, for
      // example from an empty price array.
      return null;
    }
    int calcTechDatasSize = this.calcTechDatas.size();
    // Labels, colors and visibility come from the inherited properties field, cast again here.
    BollingerBandProperties properties = (BollingerBandProperties) this.technicalProperties;
    // 表示名を国際化対応にする。
    final String startBracket = ChartMessageManager
    .getMessage( "BRACKET_LEFT" );
    final String endBracket = ChartMessageManager
    .getMessage( "BRACKET_RIGHT" );
    // Each label is a localized line name followed by its parameter in localized brackets: the
    // period for the basic line and the multiplier for each band.
    String basicString = ChartMessageManager.getMessage( "BOLLINGER_BASIC" )
    + startBracket + properties.getBasic() + endBracket;
    String upperFirstDeviationString = ChartMessageManager
    .getMessage( "BOLLINGER_DEVIATION_A_UPPER" )
    + startBracket + properties.getFirstDeviation() + endBracket;
    String lowerFirstDeviationString = ChartMessageManager
    .getMessage( "BOLLINGER_DEVIATION_A_LOWER" )
    + startBracket + properties.getFirstDeviation() + endBracket;
    String upperSecondDeviationString = ChartMessageManager
    .getMessage( "BOLLINGER_DEVIATION_B_UPPER" )
    + startBracket + properties.getSecondDeviation() + endBracket;
    String lowerSecondDeviationString = ChartMessageManager
    .getMessage( "BOLLINGER_DEVIATION_B_LOWER" )
    + startBracket + properties.getSecondDeviation() + endBracket;
    // クリック位置の取りこみ
    if ( ( techIndex >= calcTechDatasSize ) || ( techIndex < 0 ) ) {
      // Outside the computed range the five rows keep their labels, colors and visibility but
      // carry ZTNumber.maxValue() as value and false as enable flag, so a caller always gets five
      // rows for a valid list.
      data = new TechnicalDetailData[ 5 ];
      data[ 0 ] = new TechnicalDetailData( basicString, ZTNumber
      .maxValue(), properties.getBasicColor(), false, properties
      .isBasicVisible() );
      data[ 1 ] = new TechnicalDetailData( upperFirstDeviationString,
      ZTNumber.maxValue(), properties.getFirstDeviationColor(),
      false, properties.isFirstDeviationVisible() );
      data[ 2 ] = new TechnicalDetailData( lowerFirstDeviationString,
      ZTNumber.maxValue(), properties.getFirstDeviationColor(),
      false, properties.isFirstDeviationVisible() );
      data[ 3 ] = new TechnicalDetailData( upperSecondDeviationString,
      ZTNumber.maxValue(), properties.getSecondDeviationColor(),
      false, properties.isSecondDeviationVisible() );
      data[ 4 ] = new TechnicalDetailData( lowerSecondDeviationString,
      ZTNumber.maxValue(), properties.getSecondDeviationColor(),
      false, properties.isSecondDeviationVisible() );
    }
    else {
      ZTNumber value;
      BollingerBandData calcData = (BollingerBandData) calcTechDatas
      .get( techIndex );
      data = new TechnicalDetailData[ 5 ];
      // Values are rounded to the commodity's float length through the shared formatter, and each
      // ZTNumber is built from the formatted string.
      int precision = commodity.getFloatLength();
      formatter.setMaximumFractionDigits( precision );
      formatter.setMinimumFractionDigits( precision );
      value = new ZTNumber( formatter.format( calcData.getBasicValue() ) );
      // The rows follow the Javadoc order: 0 basic, 1 and 2 first bands, 3 and 4 second bands.
      // Enable flags come from the calculated entry, visibility from the properties. A sentinel
      // bar yields its formatted Integer.MIN_VALUE with enable false.
      data[ 0 ] = new TechnicalDetailData( basicString, value,
      properties.getBasicColor(), calcData.isBasicEnable(),
      properties.isBasicVisible() );
      value = new ZTNumber( formatter.format( calcData
      .getUpperFirstDeviationValue() ) );
      data[ 1 ] = new TechnicalDetailData( upperFirstDeviationString,
      value, properties.getFirstDeviationColor(), calcData
      .isUpperFirstDeviationEnable(), properties
      .isFirstDeviationVisible() );
      value = new ZTNumber( formatter.format( calcData
      .getLowerFirstDeviationValue() ) );
      data[ 2 ] = new TechnicalDetailData( lowerFirstDeviationString,
      value, properties.getFirstDeviationColor(), calcData
      .isLowerFirstDeviationEnable(), properties
      .isFirstDeviationVisible() );
      value = new ZTNumber( formatter.format( calcData
      .getUpperSecondDeviationValue() ) );
      data[ 3 ] = new TechnicalDetailData( upperSecondDeviationString,
      value, properties.getSecondDeviationColor(), calcData
      .isUpperSecondDeviationEnable(), properties
      .isSecondDeviationVisible() );
      value = new ZTNumber( formatter.format( calcData
      .getLowerSecondDeviationValue() ) );
      data[ 4 ] = new TechnicalDetailData( lowerSecondDeviationString,
      value, properties.getSecondDeviationColor(), calcData
      .isLowerSecondDeviationEnable(), properties
      .isSecondDeviationVisible() );
    }
    return data;
  }

  /**
   * <p>
   * 引数のバー間の要素の最大値/最小値を返す
   * </p>
   * 
   * @param startIndex -
   *            開始バー
   * @param endIndex -
   *            終了バー
   * @return 引数のバー間の要素の最大値/最小値.<br>
   *         銘柄か計算データが無い場合、または開始バーが終了バーより後の場合は新規のMinMaxNumber.
   * @see jp.co.renrinia.zodia.chart.basic.technicals.AbstractChartDataCalculation#getMinMaxNumber(int,
   *      int)
   */
  @Override
  public synchronized MinMaxNumber getMinMaxNumber ( int startIndex,
  int endIndex ) {
    final MinMaxNumber result;
    CalculationTechnicalData technicalData = null;
    if ( ( this.commodity == null ) || ( this.calcTechDatas == null )
    || ( this.calcTechDatas.size() < 1 ) ) {
      // Missing commodity or no published data gives an empty MinMaxNumber.
      return new MinMaxNumber();
    }
    if ( startIndex > endIndex ) {
      // A reversed range such as 10 to 5 also gives an empty MinMaxNumber.
      return new MinMaxNumber();
    }
    // 少数点のセット
    int precise = properties.getViewDecimalPoint();
    // The formatter's fraction digits are set from the properties' view decimal point before the
    // scan.
    this.formatter.setMaximumFractionDigits( precise );
    this.formatter.setMinimumFractionDigits( precise );
    result = new MinMaxNumber( ZTNumber.maxValue(), ZTNumber.minValue() );
    int calcTechDatasSize = this.calcTechDatas.size();
    // 要素の最大/最小の取得
    for ( int index = startIndex; ( index <= endIndex )
    && ( index < calcTechDatasSize ); index++ ) {
      // The loop stops at the list size, so indexes past the end are never read. A negative
      // startIndex makes get throw IndexOutOfBoundsException, which is caught; that entry becomes
      // null and is ignored.
      try {
        technicalData = (CalculationTechnicalData) this.calcTechDatas
        .get( index );
      }
      catch ( ArrayIndexOutOfBoundsException exception ) {
        technicalData = null;
      }
      catch ( IndexOutOfBoundsException exception ) {
        technicalData = null;
      }
      if ( technicalData != null ) {
        // Each entry offers only its enabled values. An entry with none enabled offers the
        // formatted Integer.MIN_VALUE as max and Integer.MAX_VALUE as min.
        result.replacementMax( technicalData.getMaxNumber() );
        result.replacementMin( technicalData.getMinNumber() );
      }
    }
    // 最大値と最小値が同じ場合は幅を持たせる
    if ( result.getMax().compareTo( result.getMin() ) == 0 ) {
      ZTNumber compensation = new ZTNumber( 1L, result.getMax().getFPoint() );
      ZTNumber min = new ZTNumber( result.getMin() );
      ZTNumber max = new ZTNumber( result.getMax() );
      min.sub( compensation );
      max.add( compensation );
      result.replacementMax( max );
      result.replacementMin( min );
    }
    // 元データの更新
    this.maxNumber.set( new ZTNumber( formatter.format( result.getMax() ) ) );
    this.minNumber.set( new ZTNumber( formatter.format( result.getMin() ) ) );
    return result;
  }

  /**
   * 1つのバーの中に表示したい値をもつクラス
   * 
   * @see jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData
   */
  protected class BollingerBandData implements CalculationTechnicalData {

    /**
     * * 基準値
     */
    private double basicValue;

    /**
     * * 第1偏差(基準値 + 標準偏差 * 第1偏差)の上限値
     */
    private double upperFirstDeviationValue;

    /**
     * * 第1偏差(基準値 - 標準偏差 * 第1偏差)の下限値
     */
    private double lowerFirstDeviationValue;

    /**
     * * 第2偏差(基準値 + 標準偏差 * 第2偏差)の上限値
     */
    private double upperSecondDeviationValue;

    /**
     * * 第2偏差(基準値 - 標準偏差 * 第2偏差)の下限値
     */
    private double lowerSecondDeviationValue;

    /**
     * * 標準偏差の値
     */
    private double bollingerASADValue;

    /**
     * * 基準値の表示状態
     */
    private boolean basicEnable;

    /**
     * * 第1偏差の上限値の表示状態
     */
    private boolean upperFirstDeviationEnable;

    /**
     * * 第1偏差の下限値の表示状態
     */
    private boolean lowerFirstDeviationEnable;

    /**
     * * 第2偏差の上限値の表示状態
     */
    private boolean upperSecondDeviationEnable;

    /**
     * * 第2偏差の下限値の表示状態
     */
    private boolean lowerSecondDeviationEnable;

    /**
     * * 標準偏差の表示状態
     */
    private boolean bollingerASADEnable;

    /**
     * * コンストラクタ
     */
    public BollingerBandData () {
      // All values start at 0 and all flags false. Bars the deviation pass skips keep the
      // deviation 0, and bars with nothing enabled add nothing to the extremes.
      basicValue = 0;
      upperFirstDeviationValue = 0;
      lowerFirstDeviationValue = 0;
      upperSecondDeviationValue = 0;
      lowerSecondDeviationValue = 0;
      bollingerASADValue = 0;
      basicEnable = false;
      upperFirstDeviationEnable = false;
      lowerFirstDeviationEnable = false;
      upperSecondDeviationEnable = false;
      lowerSecondDeviationEnable = false;
      bollingerASADEnable = false;
    }

    /**
     * * 全ての値と表示状態を指定するコンストラクタ
     */
    public BollingerBandData ( double basicValue,
    double upperFirstDeviationValue, double lowerFirstDeviationValue,
    double upperSecondDeviationValue, double lowerSecondDeviationValue,
    double bollingerASADValue, boolean basicEnable,
    boolean upperFirstDeviationEnable,
    boolean lowerFirstDeviationEnable,
    boolean upperSecondDeviationEnable,
    boolean lowerSecondDeviationEnable, boolean bollingerASADEnable ) {
      this.basicValue = basicValue;
      this.upperFirstDeviationValue = upperFirstDeviationValue;
      this.lowerFirstDeviationValue = lowerFirstDeviationValue;
      this.upperSecondDeviationValue = upperSecondDeviationValue;
      this.lowerSecondDeviationValue = lowerSecondDeviationValue;
      this.bollingerASADValue = bollingerASADValue;
      this.basicEnable = basicEnable;
      this.upperFirstDeviationEnable = upperFirstDeviationEnable;
      this.lowerFirstDeviationEnable = lowerFirstDeviationEnable;
      this.upperSecondDeviationEnable = upperSecondDeviationEnable;
      this.lowerSecondDeviationEnable = lowerSecondDeviationEnable;
      this.bollingerASADEnable = bollingerASADEnable;
    }

    /** 以下Setterのみ */
    protected void setBasicEnable ( boolean basicVisible ) {
      basicEnable = basicVisible;
    }

    protected void setBasicValue ( double basicValue ) {
      this.basicValue = basicValue;
    }

    protected void setBollingerASADEnable ( boolean bollingerASADEnable ) {
      this.bollingerASADEnable = bollingerASADEnable;
    }

    protected void setBollingerASADValue ( double bollingerASADValue ) {
      this.bollingerASADValue = bollingerASADValue;
    }

    protected void setLowerFirstDeviationEnable (
    boolean lowerFirstDeviationEnable ) {
      this.lowerFirstDeviationEnable = lowerFirstDeviationEnable;
    }

    protected void setLowerFirstDeviationValue (
    double lowerFirstDeviationValue ) {
      this.lowerFirstDeviationValue = lowerFirstDeviationValue;
    }

    protected void setLowerSecondDeviationEnable (
    boolean lowerSecondDeviationEnable ) {
      this.lowerSecondDeviationEnable = lowerSecondDeviationEnable;
    }

    protected void setLowerSecondDeviationValue (
    double lowerSecondDeviationValue ) {
      this.lowerSecondDeviationValue = lowerSecondDeviationValue;
    }

    protected void setUpperFirstDeviationEnable (
    boolean upperFirstDeviationEnable ) {
      this.upperFirstDeviationEnable = upperFirstDeviationEnable;
    }

    protected void setUpperFirstDeviationValue (
    double upperFirstDeviationValue ) {
      this.upperFirstDeviationValue = upperFirstDeviationValue;
    }

    protected void setUpperSecondDeviationEnable (
    boolean upperSecondDeviationEnable ) {
      this.upperSecondDeviationEnable = upperSecondDeviationEnable;
    }

    protected void setUpperSecondDeviationValue (
    double upperSecondDeviationValue ) {
      this.upperSecondDeviationValue = upperSecondDeviationValue;
    }

    /** 以下Getterのみ */
    public boolean isBasicEnable () {
      return basicEnable;
    }

    public double getBasicValue () {
      return basicValue;
    }

    public boolean isBollingerASADEnable () {
      return bollingerASADEnable;
    }

    public double getBollingerASADValue () {
      return bollingerASADValue;
    }

    public boolean isLowerFirstDeviationEnable () {
      return lowerFirstDeviationEnable;
    }

    public double getLowerFirstDeviationValue () {
      return lowerFirstDeviationValue;
    }

    public boolean isLowerSecondDeviationEnable () {
      return lowerSecondDeviationEnable;
    }

    public double getLowerSecondDeviationValue () {
      return lowerSecondDeviationValue;
    }

    public boolean isUpperFirstDeviationEnable () {
      return upperFirstDeviationEnable;
    }

    public double getUpperFirstDeviationValue () {
      return upperFirstDeviationValue;
    }

    public boolean isUpperSecondDeviationEnable () {
      return upperSecondDeviationEnable;
    }

    public double getUpperSecondDeviationValue () {
      return upperSecondDeviationValue;
    }

    /**
     * 自分のもつデータのうち表示可能な最大値をZTNumberで返す。
     * 
     * @return 自分のもつデータのうち表示可能な最大値。
     * @see jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData#getMaxNumber()
     */
    @Override
    public ZTNumber getMaxNumber () {
      // Starts at Integer.MIN_VALUE, so a bar with no enabled value returns that number formatted.
      // Every enabled line is checked, the lower bands included, because each flag is set on its
      // own.
      double maxNumber = Integer.MIN_VALUE;
      if ( basicEnable ) {
        maxNumber = Math.max( maxNumber, basicValue );
      }
      if ( lowerFirstDeviationEnable ) {
        maxNumber = Math.max( maxNumber, lowerFirstDeviationValue );
      }
      if ( upperFirstDeviationEnable ) {
        maxNumber = Math.max( maxNumber, upperFirstDeviationValue );
      }
      if ( lowerSecondDeviationEnable ) {
        maxNumber = Math.max( maxNumber, lowerSecondDeviationValue );
      }
      if ( upperSecondDeviationEnable ) {
        maxNumber = Math.max( maxNumber, upperSecondDeviationValue );
      }
      // 少数点のセット
      int precise = commodity.getFloatLength();
      // Reads the outer instance's commodity and uses its shared formatter, leaving that
      // formatter's fraction digits at the commodity's float length after each call.
      formatter.setMaximumFractionDigits( precise );
      formatter.setMinimumFractionDigits( precise );
      return new ZTNumber( formatter.format( maxNumber ) );
    }

    /**
     * 自分のもつデータのうち表示可能な最小値をZTNumberで返す。
     * 
     * @return 自分のもつデータのうち表示可能な最小値。
     * @see jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData#getMinNumber()
     */
    @Override
    public ZTNumber getMinNumber () {
      // Mirrors getMaxNumber, starting at Integer.MAX_VALUE, which is returned formatted when no
      // value is enabled.
      double minNumber = Integer.MAX_VALUE;
      if ( basicEnable ) {
        minNumber = Math.min( minNumber, basicValue );
      }
      if ( lowerFirstDeviationEnable ) {
        minNumber = Math.min( minNumber, lowerFirstDeviationValue );
      }
      if ( upperFirstDeviationEnable ) {
        minNumber = Math.min( minNumber, upperFirstDeviationValue );
      }
      if ( lowerSecondDeviationEnable ) {
        minNumber = Math.min( minNumber, lowerSecondDeviationValue );
      }
      if ( upperSecondDeviationEnable ) {
        minNumber = Math.min( minNumber, upperSecondDeviationValue );
      }
      // 少数点のセット
      int precise = commodity.getFloatLength();
      formatter.setMaximumFractionDigits( precise );
      formatter.setMinimumFractionDigits( precise );
      return new ZTNumber( formatter.format( minNumber ) );
    }

    /**
     * このクラスはCalculationTechnicalDataの実装であるが、
     * このequalsの実装は何もしてない
     * 
     * @param calcData -
     *            比較対象のデータ.
     * @return 常に false. <br>
     *         未実装.
     * @see jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData#equals(jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData)
     */
    @Override
    public boolean equals ( CalculationTechnicalData calcData ) {
      return false;
    }

    /**
     * javaのcloneオーバーライド.<br>
     * このクラスはCalculationTechnicalDataの実装であるが、
     * このcloneの実装は何もしてない
     * 
     * @return 常に null. <br>
     *         未実装.
     * @see jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData#clone()
     */
    @Override
    public CalculationTechnicalData clone () {
      return null;
    }
  }
}
