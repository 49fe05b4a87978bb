/*
 * Computes the parabolic SAR (stop and reversal) indicator from priceDatas and serves the per-bar
 * long and short values for detail display and scaling. setProperties must succeed before
 * calculation, because calculation reads the typed properties field and stores the commodity that
 * later formatting depends on. calculation gives the first four bars zero, disabled entries and
 * picks the starting trend from them. It then walks the remaining bars, moving the extreme point
 * and acceleration factor, optionally clamping the SAR to a recent price range, and flipping trend
 * when price crosses the SAR. The finished list replaces the inherited calcTechDatas, which
 * getIndexTechnicalDetailData and getMinMaxNumber read under the same instance lock.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.SelectType;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.SelectValue;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.Technicals;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalDetailData;
import jp.co.renrinia.zodia.chart.basic.util.ChartMessageManager;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * <P>タイトル:           パラボリック計算データ クラス</P>
 * <P>説明:               パラボリック計算データ クラス</P>
 */
public class ParabolicCalculationData extends AbstractChartDataCalculation { 
  
  /**
   * Returned by getIdentifier; ParabolicDraw holds its own copy of the same constant.
   */
  public static ChartConstants.Technicals identifier = ChartConstants.Technicals.PARABOLIC;
    
  /**
   * Typed view of the object passed to setProperties; calculation and getMinMaxNumber dereference
   * it without a null check.
   */
  private ParabolicProperties properties;

  /**
   * One bar's long and short SAR with an enable flag for each; the flags decide which values count
   * toward min/max and which ones ParabolicDraw joins with lines. Being an inner class, it formats
   * numbers through the outer instance's commodity and formatter.
   */
  protected class ParabolicData implements CalculationTechnicalData{

    private double longSarValue;
    private double shortSarValue;
    private boolean longSarEnable;
    private boolean shortSarEnable;
    
    public ParabolicData(double longSarValue,double shortSarValue,boolean longSarEnable,boolean shortSarEnable){
      this.longSarValue = longSarValue;
      this.shortSarValue = shortSarValue;
      this.longSarEnable = longSarEnable;
      this.shortSarEnable = shortSarEnable; 
    }
    
    /**
     * All-zero, disabled state, used for the four warm-up bars.
     */
    public ParabolicData(){
      this.longSarValue = 0.0;
      this.shortSarValue = 0.0;
      this.longSarEnable = false;
      this.shortSarEnable = false;
    }
    
    /**
     * Takes the larger of the enabled values only, e.g. long 101.5 enabled with short 0.0 disabled
     * gives 101.5; with neither enabled the result stays at Integer.MIN_VALUE as a double.
     */
    public double getMaxValue() {
      double dmax = Integer.MIN_VALUE;
      if (longSarEnable) {
        dmax = Math.max(dmax,longSarValue);
      }
      if (shortSarEnable) {
        dmax = Math.max(dmax,shortSarValue);
      }
      return dmax;
    }

    /**
     * Mirror of getMaxValue; with neither flag set the result stays at Integer.MAX_VALUE.
     */
    public double getMinValue() {
      double dmin = Integer.MAX_VALUE;
      if (longSarEnable) {
        dmin = Math.min(dmin,longSarValue);
      }
      if (shortSarEnable) {
        dmin = Math.min(dmin,shortSarValue);
      }
      return dmin;
    }
    
    public boolean isLongSarEnable() {
      return longSarEnable;
    }
    
    public double getLongSarValue() {
      return longSarValue;
    }
    
    public boolean isShortSarEnable() {
      return shortSarEnable;
    }
    
    public double getShortSarValue() {
      return shortSarValue;
    }
    
    protected void setLongSarEnable(boolean longSarEnable) {
      this.longSarEnable = longSarEnable;
    }
    
    protected void setLongSarValue(double longSarValue) {
      this.longSarValue = longSarValue;
    }

    protected void setShortSarEnable(boolean shortSarEnable) {
      this.shortSarEnable = shortSarEnable;
    }
    
    protected void setShortSarValue(double shortSarValue) {
      this.shortSarValue = shortSarValue;
    }
    
    /** 
     * 取り扱う数値の最大値を、ZTNumberとして返します。
     * 
     * @return ZTNumber 数値の最大値
     */
    public ZTNumber getMaxNumber() {
      // Same selection rule as getMaxValue, then formatted into a ZTNumber.
      double dmax = Integer.MIN_VALUE;
      if (longSarEnable) {
        dmax = Math.max(dmax,longSarValue);
      }
      if (shortSarEnable) {
        dmax = Math.max(dmax,shortSarValue);
      }
      // The digit count comes from the commodity stored by the last calculation call, and the
      // formatter is shared by the outer instance, so any digit setting a caller made beforehand
      // is overwritten here.
      int decimalPoint = commodity.getFloatLength();
      formatter.setMaximumFractionDigits(decimalPoint);
      formatter.setMinimumFractionDigits(decimalPoint);
      return new ZTNumber(formatter.format(dmax));
    }

    /** 
     * 取り扱う数値の最小値を、ZTNumberとして返します。
     * 
     * @return ZTNumber 数値の最小値
     */
    public ZTNumber getMinNumber() {
      // Same selection rule as getMinValue, formatted with the commodity's digit count.
      double dmin = Integer.MAX_VALUE;
      if (longSarEnable) {
        dmin = Math.min(dmin,longSarValue);
      }
      if (shortSarEnable) {
        dmin = Math.min(dmin,shortSarValue);
      }
      int decimalPoint = commodity.getFloatLength();
      formatter.setMaximumFractionDigits(decimalPoint);
      formatter.setMinimumFractionDigits(decimalPoint);
      return new ZTNumber(formatter.format(dmin));
    }

    public boolean equals(CalculationTechnicalData data){
      return false;
    }

    public CalculationTechnicalData clone(){
      return null;
    }
  }

  /** 
   * コンストラクタです。デフォルトコンストラクタです。
   */
  public ParabolicCalculationData() {
    super();
  }
  
  /** 
   * テクニカル指標データを計算します
   * 計算結果は、CalculationTechnicalData[]で返し、
   * 価格帯配列Indexと対応させます。
   * @param selectType 選択タイプ
   * @param commodity 商品コード
   * @return boolean true:処理成功 false:処理失敗
   */
  public synchronized boolean calculation(SelectType selectType, ZTCommodity commodity) throws ClassCastException {
    // Returning false here leaves calcTechDatas as it was, so results from an earlier run stay
    // visible.
    if(commodity == null || technicalProperties == null || priceDatas == null) {
      return false;
    }
    // Stored for later use by ParabolicData formatting and getIndexTechnicalDetailData.
    this.commodity = commodity;
    
    // Built fresh on each run and assigned to calcTechDatas only at the end; entry i always
    // corresponds to priceDatas[i].
    CopyOnWriteArrayList sarList = new CopyOnWriteArrayList();
    
    // プロパティの取り出し
    double afStart = properties.getAfStart().doubleValue();
    double afMax = properties.getAfMax().doubleValue();
    double afIncrement = properties.getAfIncrement().doubleValue();
    
    //SAR限定
    boolean isSarLimit = properties.isSarLimit();
    // Number of bars before the current one whose range bounds the SAR when isSarLimit is on.
    int sarLimitPeriod = properties.getLimitValue();
    
    // 寄り値の扱い
    boolean isEpStat = properties.isEpStat();

    properties.getSelectValue();
    int startIndex = 0;
    int priceDataLength = priceDatas.length;
    
    synchronized (priceDatas) {
      // Running highest high and lowest low since the start or the last reversal; the Integer
      // sentinels are replaced by the first bar read.
      double highest = Integer.MIN_VALUE;
      double lowest = Integer.MAX_VALUE;
      // 一番初めの<分析Period数>分を保留する
      int MINIMUM_PERIOD = 4;
      // 一番初めの<分析Period数+1>から出力開始
      double highestSum = 0;
      int rIndex = startIndex;
      double tempHighest = Integer.MIN_VALUE;
      double tempLowest = Integer.MAX_VALUE;
      // Warm-up over the first four bars: collects the highest high, lowest low and sum of highs,
      // and adds a zero, disabled entry per bar so list indices stay aligned with bars. With fewer
      // than four bars only the existing ones feed the extremes, but four entries are still added.
      for(int i = startIndex;i < MINIMUM_PERIOD + startIndex;i++) {
        rIndex = i;
        // 最高値・最安値の算出
        if(rIndex < priceDataLength) {
          highest = Math.max(highest,selectionData(priceDatas[rIndex],selectType,SelectValue.HIGH).doubleValue());
          lowest = Math.min(lowest,selectionData(priceDatas[rIndex],selectType,SelectValue.LOW).doubleValue());
          highestSum += selectionData(priceDatas[rIndex],selectType,SelectValue.HIGH).doubleValue();
        }
        if(rIndex < sarList.size()) {
          ParabolicData updatePbData = (ParabolicData)sarList.get(rIndex);
          updatePbData.setLongSarValue(0.0);
          updatePbData.setShortSarValue(0.0);
          updatePbData.setLongSarEnable(false);
          updatePbData.setShortSarEnable(false);
          sarList.set(rIndex,updatePbData);
        }else {
          // <分析Period数>番目までの算出値は0
          ParabolicData pbParaData = new ParabolicData();
          pbParaData.setLongSarValue(0.0);
          pbParaData.setShortSarValue(0.0);
          pbParaData.setLongSarEnable(false);
          pbParaData.setShortSarEnable(false);
          sarList.add(pbParaData);
        }
      }
      // Always divides by four; highs 10, 11, 12 and 13 give 11.5.
      double averageHigh = highestSum/(double)MINIMUM_PERIOD;

      // この値を元に初めのトレンドを上か下かどちらに向くかを決める。
      int momentum = 0;

      // 何も初期設定しないと、下落傾向を決め打ちでスタートする。
      if(rIndex+1 < priceDatas.length) {
        // The fifth bar's high decides the starting trend: with an average of 11.5 and a high of
        // 12, 11.5 <= 12 gives 1 (up). A lower high, or no fifth bar at all, leaves 0 (down).
        momentum = (averageHigh<=selectionData(priceDatas[rIndex+1],selectType,SelectValue.HIGH).doubleValue()) ? 1:0;
      }

      // AFは初期設定値
      double extremePoint = 0;
      double ep = 0;
      
      double dLongSAR = 0;
      
      double dShortSAR = 0;
      double dTodaySAR = 0;
    
      // Acceleration factor; it restarts at afStart on every reversal.
      double acc =  afStart;

      // SARの初期値。
      // 上昇傾向の場合は最高値が,下落傾向の場合は最安値がEPとなる。
      extremePoint = (momentum!=0) ? highest:lowest;
      // 一日前のSAR値
      ep = (momentum!=0) ? lowest:highest;

      
      // Each pass computes today's SAR from the previous state, updates the extreme point and AF
      // with this bar, applies the optional clamp, updates the extremes, tests for a reversal and
      // stores the entry.
      for(int i = MINIMUM_PERIOD + startIndex;i < priceDataLength;i++) {
        
        // ep holds the previous SAR here, and extremePoint and acc still hold their pre-bar
        // values; e.g. ep 9, EP 13 and acc 0.02 give 9 + 0.02 * 4 = 9.08.
        dTodaySAR = ep + acc*( extremePoint - ep);

        if (i > priceDataLength -1) {
          continue;
        }else {
          // EpとSAR、Afの決定
          if (momentum!=0) {
            // 上昇トレンドの場合
            // 一度でも最高値が更新されれば、EPを入れ替え、Afを増分だけ足す。
            if (selectionData(priceDatas[i],selectType,SelectValue.HIGH).doubleValue() > extremePoint) {
              extremePoint = selectionData(priceDatas[i],selectType,SelectValue.HIGH).doubleValue();
              // Each new extreme raises AF by one step up to afMax; with start 0.02, step 0.02 and
              // max 0.2, AF reaches 0.2 on the ninth new extreme and stays there.
              acc = acc + afIncrement;
              if (acc >= afMax) {
                acc = afMax;
              }
            }
          } else {
            // 下降トレンドの場合
            // 最安値と比べる。
            if (selectionData(priceDatas[i],selectType,SelectValue.LOW).doubleValue() < extremePoint) {
              // 一度でも最安値が更新されれば、EPを入れ替え、Afを増分だけ足す。
              extremePoint = selectionData(priceDatas[i],selectType,SelectValue.LOW).doubleValue();
              acc = acc + afIncrement;
              if (acc >= afMax) {
                acc = afMax;
              }
            }
          }

          //SAR限定
          if( isSarLimit ){
            // When sarLimitPeriod is zero or negative the window below is empty, these sentinels
            // survive, and neither comparison changes the SAR.
            double tempMaxValue = Integer.MIN_VALUE;
            double tempMinValue = Integer.MAX_VALUE;
            // 両極端の値を計算
            int limitStartIndex = 0;
            // The window covers the sarLimitPeriod bars before i, excluding bar i, and is clipped
            // at 0; i = 5 with a period of 10 scans bars 0 to 4.
            if (i - sarLimitPeriod < 0) {
               limitStartIndex = 0;
            } else {
               limitStartIndex = i - sarLimitPeriod;
            }
            
            for (int s = limitStartIndex ; s < i ; s++) {
               tempMaxValue = Math.max(tempMaxValue,selectionData(priceDatas[s],selectType,SelectValue.HIGH).doubleValue());
               tempMinValue = Math.min(tempMinValue,selectionData(priceDatas[s],selectType,SelectValue.LOW).doubleValue());
            }

            // In an up trend the SAR is capped at the window's lowest low; in a down trend it is
            // raised to at least the window's highest high.
            if( momentum != 0 ){
               // 上昇トレンドの場合には、直近の指定期間の最安値よりも高い場合には値を置き換える
               dTodaySAR =  dTodaySAR > tempMinValue ? tempMinValue: dTodaySAR;
            }else {
               // 下降トレンドは逆に指定期間分の、最大値と比較し、小さい場合は置き換える
               dTodaySAR = dTodaySAR < tempMaxValue ? tempMaxValue: dTodaySAR;
            }
               
          } 
        
          // Bar i is folded into the extremes before the reversal test, so a reversal starts from
          // extremes that include today.
          highest = Math.max(highest,selectionData(priceDatas[i],selectType,SelectValue.HIGH).doubleValue());
          lowest = Math.min(lowest,selectionData(priceDatas[i],selectType,SelectValue.LOW).doubleValue());
         
          // 上昇・下降のSARの値を決めるのは、その日のLow・Highの値
          if (momentum!=0) {
            // 現在上昇トレンドだとすると…
           
            dShortSAR = 0.0;
            ep = dTodaySAR;
            dLongSAR = dTodaySAR;
          
            // A low under the SAR flips the trend to down. The short SAR, and the previous SAR for
            // the next bar, start at the highest high of the finished run. The new EP is this
            // bar's low when isEpStat is set and the run's lowest low otherwise. dLongSAR keeps
            // today's SAR, so a reversal bar carries both values.
            if ( dTodaySAR > selectionData(priceDatas[i],selectType,SelectValue.LOW).doubleValue() ) {
              
              dShortSAR = highest;
              ep = highest;
              
              // トレンドが変わると、momentumも変わる。
              momentum = 0;
              
              // EPは当日の安値または最安値になる。
              extremePoint = isEpStat? selectionData(priceDatas[i],selectType,SelectValue.LOW).doubleValue():lowest;
              
              // 前の値が消えたことになる
              // AFは初期値にして、Low,HighをTodayから初期値に。
              
              acc = afStart;
              highest = selectionData(priceDatas[i],selectType,SelectValue.HIGH).doubleValue();
              lowest = selectionData(priceDatas[i],selectType,SelectValue.LOW).doubleValue();
            
            }

          }else {
            // 逆に現在下落トレンドだとすると、
            dShortSAR = dTodaySAR;
            dLongSAR = 0.0;
            ep = dTodaySAR;
              
            // Mirror of the up-trend reversal: a high above the SAR starts an up trend whose long
            // SAR begins at the run's lowest low. The new EP is this bar's high or the run's
            // highest high, depending on isEpStat.
            if ( dTodaySAR < selectionData(priceDatas[i],selectType,SelectValue.HIGH).doubleValue() ) {
              
              dLongSAR = lowest;
              ep = lowest;
             
              // トレンドが逆転すると、momentumも変わる
              momentum = 1;
              
              // トレンドが下落から上昇へ
              // EPは当日の高値または最高値になる。
              extremePoint = isEpStat? selectionData(priceDatas[i],selectType,SelectValue.HIGH).doubleValue():highest;
              
              // 前の値が消えたことになる
              // AFは初期値にして、Low,HighをTodayから初期値に。
              // ここでさらなるAFの追加をしていなにに注意!
              acc = afStart;
              highest = selectionData(priceDatas[i],selectType,SelectValue.HIGH).doubleValue();
              lowest = selectionData(priceDatas[i],selectType,SelectValue.LOW).doubleValue();
            }
          }
          
          // A series is enabled when the trend is on its side or its value is positive. In a
          // steady trend the other side's value is 0.0 and stays disabled, while on a reversal bar
          // both are enabled (for positive prices), so one line can end and the other begin on the
          // same bar.
          if(i < sarList.size()) {
            ParabolicData updatePbData = (ParabolicData)sarList.get(i);
            updatePbData.setLongSarValue(dLongSAR);
            updatePbData.setShortSarValue(dShortSAR);
            updatePbData.setLongSarEnable((momentum == 1) || (updatePbData.getLongSarValue() > 0.0));
            updatePbData.setShortSarEnable((momentum == 0) || (updatePbData.getShortSarValue() > 0.0));
            sarList.set(i,updatePbData);
          }else {
            ParabolicData pbParaData = new ParabolicData();
            pbParaData.setLongSarValue(dLongSAR);
            pbParaData.setShortSarValue(dShortSAR);
            pbParaData.setLongSarEnable((momentum == 1) || (pbParaData.getLongSarValue() > 0.0));
            pbParaData.setShortSarEnable((momentum == 0) || (pbParaData.getShortSarValue() > 0.0));
            sarList.add(pbParaData);
          }
        }
      }
    }
    
    // Published only after the full pass.
    calcTechDatas = sarList;
    
    return true;
  }

  /** 
   * テクニカル指標プロパティを設定します。
   * 抽象クラスAbstractChartDataCalculationをオーバーライドしています。
   * @param technicalProperties テクニカル指標プロパティ
   * @return boolean true:処理成功 false:処理失敗
   * @see jp.co.renrinia.zodia.chart.basic.technicals.AbstractChartDataCalculation
   */
  public boolean setProperties(TechnicalProperties technicalProperties) {
    // On failure the typed properties field keeps its previous value.
    boolean superResult = super.setProperties(technicalProperties);
    if(superResult == false) {
      return false;
    }
    // Throws ClassCastException if the argument is not a ParabolicProperties.
    properties = (ParabolicProperties)technicalProperties;
    return true;
  }

  /** 
   * テクニカル指標plotterの識別子を取得します。
   * @return 識別子
   */
  public Technicals getIdentifier() {
    return identifier;
  }
  
  /** 
   * 指定された価格帯Indexに対する詳細データを取得します
   * データの表示順番に同期させて、TechnicalDetailData配列として返します
   * 
   * @param index 価格帯Index
   * @return 詳細データ 詳細データ
   */
  public synchronized TechnicalDetailData[] getIndexTechnicalDetailData(int index) {
    // null until a calculation has produced entries.
    if(calcTechDatas == null || calcTechDatas.size() < 1) {
      return null;
    }
    int parabolicDataCount = calcTechDatas.size();

    // Local cast of the inherited technicalProperties; it shadows the typed field.
    ParabolicProperties properties = (ParabolicProperties)technicalProperties;

    String longMessage = ChartMessageManager.getMessage("PARABOLIC_POSITIVE");
    String shortMessage = ChartMessageManager.getMessage("PARABOLIC_NEGATIVE");
    
    ZTNumber dataLong = null;
    ZTNumber dataShort = null;
    // The result always holds two entries, long at [0] and short at [1]. Values use the
    // commodity's digit count, the enable flags come from the data and visibility from the
    // properties.
    if(index < parabolicDataCount && index >= 0) {
      // 指定されたIndexが作成計算されたデータ内の場合
      // 表示小数桁数の設定
      ParabolicData parabolicData = (ParabolicData)calcTechDatas.get(index);
      TechnicalDetailData[] details = new TechnicalDetailData[2];
      
      int decimalPoint = commodity.getFloatLength();
      formatter.setMaximumFractionDigits(decimalPoint);
      formatter.setMinimumFractionDigits(decimalPoint);
      dataLong = 
        new ZTNumber(formatter.format(parabolicData.getLongSarValue()));
      dataShort = 
        new ZTNumber(formatter.format(parabolicData.getShortSarValue()));
      
      details[0] = 
        new TechnicalDetailData(longMessage,dataLong,properties.getPositiveColor(),parabolicData.isLongSarEnable(),properties.isPositiveVisible());
      details[1] = 
        new TechnicalDetailData(shortMessage,dataShort,properties.getNegativeColor(),parabolicData.isShortSarEnable(),properties.isNegativeVisible());
      
      return details;
    }else {
      // 指定されたIndexが作成計算されたデータ外のため
      // 空の詳細データを設定する
      dataLong = ZTNumber.maxValue();
      dataShort = ZTNumber.maxValue();
      TechnicalDetailData[] details = new TechnicalDetailData[2];
      details[0] = new TechnicalDetailData(longMessage,dataLong,properties.getPositiveColor(),false,properties.isPositiveVisible());
      details[1] = new TechnicalDetailData(shortMessage,dataShort,properties.getNegativeColor(),false,properties.isNegativeVisible());
      return details;
    }
  }
  
  public synchronized MinMaxNumber getMinMaxNumber(int startIndex,int endIndex) {
    // An empty MinMaxNumber is returned when nothing is calculated yet or the range is reversed.
    if(commodity == null || calcTechDatas == null || calcTechDatas.size() < 1) {
      return new MinMaxNumber();
    }
   
    if (startIndex > endIndex) {
      return new MinMaxNumber();
    }
   
    // 小数点表示の設定
    int dayOfViewParabolic = properties.getViewDecimalPoint();
    // getMaxNumber and getMinNumber inside the loop below reset this shared formatter to the
    // commodity's digit count.
    formatter.setMaximumFractionDigits(dayOfViewParabolic);
    formatter.setMinimumFractionDigits(dayOfViewParabolic);
   
    // MaxMin初期化
    MinMaxNumber minMaxNum = new MinMaxNumber(ZTNumber.maxValue(),ZTNumber.minValue());
    
    int rIndex = 0;
    CalculationTechnicalData techData = null;
    
    int parabolicDataCount = calcTechDatas.size();
    
    // The range stops at the list size; a negative index makes get throw
    // IndexOutOfBoundsException, which is caught so that bar is skipped.
    for(int i = startIndex;i <= endIndex && i < parabolicDataCount;i++) {
      techData = null;
      rIndex = i;
        try {
          techData = (CalculationTechnicalData)calcTechDatas.get(rIndex);
        }catch (ArrayIndexOutOfBoundsException e) {
          techData = null;
        } catch (IndexOutOfBoundsException e) {
          techData = null;
        }    
      if(techData != null) {
        // 指定されたIndexが作成計算されたデータ内の場合
        minMaxNum.replacementMax(techData.getMaxNumber());
        minMaxNum.replacementMin(techData.getMinNumber());
      }
    }
   
    // このMinMax範囲をバッファを設けて少し広げる
    if (minMaxNum.getMax().compareTo(minMaxNum.getMin()) == 0) {
      // 最大、最小共に同じ場合は、上下にバッファをもう広がてあげる
      ZTNumber bufferMin = new ZTNumber(1L,minMaxNum.getMax().getFPoint());        
      ZTNumber maxValue = new ZTNumber(minMaxNum.getMin());
      ZTNumber minValue = new ZTNumber(minMaxNum.getMax());
      maxValue.sub(bufferMin);
      minValue.add(bufferMin);
      minMaxNum.replacementMax(minValue);
      minMaxNum.replacementMin(maxValue);
    }    
   
    // Also keeps the formatted bounds in the inherited maxNumber and minNumber fields.
    this.maxNumber.set(new ZTNumber(formatter.format(minMaxNum.getMax())));
    this.minNumber.set(new ZTNumber(formatter.format(minMaxNum.getMin())));
    return minMaxNum;
  }

}
