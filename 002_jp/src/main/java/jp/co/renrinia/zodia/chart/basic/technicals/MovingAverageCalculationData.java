/*
 * Computes up to six simple moving averages over a commodity's price series for chart display. It
 * serves the results per bar for detail readouts and per visible range for scaling. calculation
 * must run first: it stores the commodity, sets the displayed decimal length, builds one
 * MovingAverageData per index of the averaged series and publishes the list as calcTechDatas.
 * getIndexTechnicalDetailData reads one entry by screen index and labels its six lines, while
 * getMinMaxNumber folds the enabled lines of a range of entries into a min and max. When the
 * heikin-ashi option is on, the averages run over heikin-ashi values computed on the spot instead
 * of the raw prices.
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
 * Periods and visibility flags come from MovingAverageProperties, and the inherited priceDatas,
 * technicalProperties and commodity must be set before calculation, which is the only method here
 * that assigns calcTechDatas.
 */
public class MovingAverageCalculationData extends AbstractChartDataCalculation {
    
    
    /**
     * インジケータ識別値
     */
    public static ChartConstants.Technicals identifier = ChartConstants.Technicals.MOVING_AVERAGE;

    /** 小数桁数 */
    private int                 floatLength = 0;


    protected MovingAverageCalculationData() {}
    
    
    /**
     * Returns false without touching calcTechDatas when the commodity, properties or price data is
     * null, and throws ClassCastException when the properties are not MovingAverageProperties.
     * Otherwise every index of the averaged series gets exactly one entry, so calcTechDatas stays
     * index-aligned with that series, and the method returns true.
     */
    @Override
    public boolean calculation( ChartConstants.SelectType chartType,
                                ZTCommodity commodity) throws ClassCastException{

        boolean validity = false;

        if( commodity != null &&
            technicalProperties != null && priceDatas != null){

            if( technicalProperties instanceof MovingAverageProperties){

                this.commodity = commodity;
                MovingAverageProperties properties = (MovingAverageProperties)technicalProperties;
                // Results are collected in this local list and assigned to calcTechDatas only
                // after the loop, so the field never points at a half-filled list.
                CopyOnWriteArrayList<CalculationTechnicalData> thisCalcTechDatas
                    = new CopyOnWriteArrayList<CalculationTechnicalData>();

                //各MAの値を取得
                int maShortPeriod = properties.getShortMa().intValue();
                int maMediumPeriod = properties.getMediumMa().intValue();
                int maLongPeriod = properties.getLongMa().intValue();
                int maSma4Period = properties.getSma4Ma().intValue();
                int maSma5Period = properties.getSma5Ma().intValue();
                int maSma6Period = properties.getSma6Ma().intValue();

                // A hidden line is never summed, so its value stays 0 and its enable flag false
                // for every bar.
                boolean maShortVisible = properties.isShortMaVisible();
                boolean maMediumVisible = properties.isMediumMaVisible();
                boolean maLongVisible = properties.isLongMaVisible();
                boolean maSma4Visible = properties.isSma4MaVisible();
                boolean maSma5Visible = properties.isSma5MaVisible();
                boolean maSma6Visible = properties.isSma6MaVisible();

                // Running sums per line; the same variables hold the averages after division and
                // are reset at the start of every index.
                int priceDataSize = 0;
                double maShortData = 0;
                double maMediumData = 0;
                double maLongData = 0;
                double maSma4Data = 0;
                double maSma5Data = 0;
                double maSma6Data = 0;
                boolean maShortBool = false;
                boolean maMediumBool = false;
                boolean maLongBool = false;
                boolean maSma4Bool = false;
                boolean maSma5Bool = false;
                boolean maSma6Bool = false;

                //MA計算用の価格データ(平均足指定時は平均足の値)
                ZTNumber[] priceDatas4ma = null;

                // The price array is read under its own monitor for the whole conversion and
                // averaging pass, so code that locks the same array waits until all entries are
                // built.
                synchronized (priceDatas) {

                    priceDataSize = priceDatas.length;

                    //小数桁数を設定
                    int commodityFLength = commodity.getFloatLength();
                    // The shared formatter and floatLength both restart from the commodity's
                    // decimal length on every run, so the extra digit from an earlier heikin-ashi
                    // run does not carry over.
                    formatter.setMaximumFractionDigits(commodityFLength);
                    this.floatLength = commodityFLength;

                    // selectValue chooses which price of each bar is averaged, in both branches
                    // below.
                    ChartConstants.SelectValue selectValue = properties.getSelectValue();

                    // With the heikin-ashi option, a fresh HeikinAshiCalculationData with default
                    // properties is run over the same prices, and its results replace the raw
                    // series as the input to the averages.
                    if( properties.isAveKoma()){
                        
                        // Heikin-ashi values get one more decimal digit than the commodity in the
                        // detail readout; for a commodity with 2 digits, readouts show 3.
                        this.floatLength += 1;
                        
                        HeikinAshiProperties heikinAshiProperties
                            = new HeikinAshiProperties();
                        HeikinAshiCalculationData heikinAshiCalc
                            = new HeikinAshiCalculationData();
                        
                        heikinAshiCalc.setProperties(heikinAshiProperties);
                        heikinAshiCalc.setData(priceDatas);
                        heikinAshiCalc.calculation(chartType, commodity);
                        // The averaged series is taken straight from the helper's calcTechDatas
                        // list once its calculation returns.
                        CopyOnWriteArrayList<CalculationTechnicalData> heikinAshiDatas = heikinAshiCalc.calcTechDatas;
                        
                        // The averaged series takes the heikin-ashi result's length, not
                        // priceDataSize.
                        int dataSize = heikinAshiDatas.size();
                        
                        priceDatas4ma = new ZTNumber[dataSize];
                        
                        for( int count = 0; count < dataSize; count++){
                            
                            CalculationTechnicalData calcTechData = heikinAshiDatas.get(count);
                            
                            // Copying ends at the first element that is not a HeikinAshiData.
                            if( calcTechData instanceof HeikinAshiCalculationData.HeikinAshiData){
                                
                                HeikinAshiCalculationData.HeikinAshiData element
                                    = (HeikinAshiCalculationData.HeikinAshiData)calcTechData;
                                
                                // OPEN, HIGH and LOW pick those heikin-ashi fields; every other
                                // SelectValue takes the close.
                                switch( selectValue){
                                
                                case OPEN:
                                    priceDatas4ma[count] = element.getOpen();
                                    break;
                                case HIGH:
                                    priceDatas4ma[count] = element.getHigh();
                                    break;
                                case LOW:
                                    priceDatas4ma[count] = element.getLow();
                                    break;
                                default:
                                    priceDatas4ma[count] = element.getClose();
                                    break;
                                    
                                }
                            }else{
                            	break;
                            }
                        }
                        
                    }else{
                        
                        // Without the option, each bar is reduced to one number by selectionData
                        // using the chart type and the selected value.
                        priceDatas4ma = new ZTNumber[priceDataSize];
                        
                        for( int count = 0; count  < priceDataSize; count++){
                            
                            priceDatas4ma[count]
                                = selectionData( priceDatas[count], chartType, selectValue);
                        }
                    }
                    
                    // initialRead is 0, so each window test reduces to count >= period - 1 and
                    // entries start at index 0.
                    int initialRead = 0;
                    int dataLength = 0;
    
                    // All six sums are rebuilt from scratch at each index rather than slid from
                    // the previous window, costing about period additions per visible line per
                    // bar.
                    for( int count = initialRead; count < priceDatas4ma.length; count++){
    
                        maShortData = 0;
                        maMediumData = 0;
                        maLongData = 0;
                        maSma4Data = 0;
                        maSma5Data = 0;
                        maSma6Data = 0;
                        maShortBool = false;
                        maMediumBool = false;
                        maLongBool = false;
                        maSma4Bool = false;
                        maSma5Bool = false;
                        maSma6Bool = false;
    
                        //短期MA
                        dataLength = 0;
    
                        // Worked case for the short line: with period 5, index 3 fails the test
                        // and stays 0, while index 4 adds priceDatas4ma[4] down to [0]; prices 10,
                        // 11, 12, 13, 14 sum to 60.
                        if( count >= ( maShortPeriod - 1) + initialRead && maShortVisible){
    
                            // dataLength was just reset to 0, so footValue runs 0 to period - 1
                            // and reads the period most recent values ending at count.
                            for( int footValue = dataLength; footValue < maShortPeriod; footValue++){
    
                                maShortData
                                    = maShortData + priceDatas4ma[ count -footValue].doubleValue();
                                dataLength++;
                            }
                        }
                        
                        //中期MA
                        dataLength = 0;
    
                        // A period of 0 passes this test at every index but sums nothing, so that
                        // line stays 0 and disabled; the same holds for each of the six lines.
                        if( count >= ( maMediumPeriod - 1) + initialRead && maMediumVisible){
    
                            for( int footValue = dataLength; footValue < maMediumPeriod; footValue++){
    
                                maMediumData
                                    = maMediumData + priceDatas4ma[ count -footValue].doubleValue();
                                dataLength++;
                            }
                        }
                        
                        //長期MA
                        dataLength = 0;
    
                        if( count >= (maLongPeriod - 1) + initialRead && maLongVisible){
    
                            for( int footValue = dataLength; footValue < maLongPeriod; footValue++){
    
                                maLongData
                                    = maLongData + priceDatas4ma[ count -footValue].doubleValue();
                                dataLength++;
                            }
                        }
                        
                        //SMA4
                        dataLength = 0;
        
                        // The three extra lines repeat the same window test and sum with their own
                        // period and visibility.
                        if( count >= ( maSma4Period - 1) + initialRead && maSma4Visible){
        
                            for( int footValue = dataLength; footValue < maSma4Period; footValue++){
        
                                maSma4Data
                                    = maSma4Data + priceDatas4ma[ count -footValue].doubleValue();
                                dataLength++;
                            }
                        }

                        //SMA5
                        dataLength = 0;
    
                        if( count >= ( maSma5Period - 1) + initialRead && maSma5Visible){
    
                            for( int footValue = dataLength; footValue < maSma5Period; footValue++){
    
                                maSma5Data
                                    = maSma5Data + priceDatas4ma[ count -footValue].doubleValue();
                                dataLength++;
                            }
                        }
                        
                        //SMA6
                        dataLength = 0;
    
                        if( count >= (maSma6Period - 1) + initialRead && maSma6Visible){
    
                            for( int footValue = dataLength; footValue < maSma6Period; footValue++){
    
                                maSma6Data
                                    = maSma6Data + priceDatas4ma[ count -footValue].doubleValue();
                                dataLength++;
                            }
                        }
                                                
                        //Average Calculation
                        if( maShortData != 0){
                            // Continuing the example, 60 / 5 gives 12.0 and the short flag turns
                            // true; a sum of exactly 0, whether from an unfilled window or from
                            // values that add up to zero, leaves the average 0 and the flag false.
                            maShortData = maShortData / maShortPeriod;
                            maShortBool = true;
                        }
                        
                        if( maMediumData != 0){
                            maMediumData = maMediumData / maMediumPeriod;
                            maMediumBool = true;
                        }
                        
                        if( maLongData != 0){
                            maLongData = maLongData / maLongPeriod;
                            maLongBool = true;
                        }
                        
                        if( maSma4Data != 0){
                            maSma4Data = maSma4Data / maSma4Period;
                            maSma4Bool = true;
                        }
                        
                        if( maSma5Data != 0){
                            maSma5Data = maSma5Data / maSma5Period;
                            maSma5Bool = true;
                        }
                        
                        if( maSma6Data != 0){
                            maSma6Data = maSma6Data / maSma6Period;
                            maSma6Bool = true;
                        }
                        
                        // Every index adds one entry, even before any window is full;
                        // Double.toString turns 12.0 into the string "12.0" for ZTNumber, and each
                        // flag is the computed result ANDed with visibility.
                        thisCalcTechDatas.add(
                            new MovingAverageData(  new ZTNumber( Double.toString(maShortData)),
                                                    new ZTNumber( Double.toString(maMediumData)),
                                                    new ZTNumber( Double.toString(maLongData)),
                                                    new ZTNumber( Double.toString(maSma4Data)),
                                                    new ZTNumber( Double.toString(maSma5Data)),
                                                    new ZTNumber( Double.toString(maSma6Data)),
                                                    maShortBool & maShortVisible,
                                                    maMediumBool & maMediumVisible,
                                                    maLongBool & maLongVisible,
                                                    maSma4Bool & maSma4Visible,
                                                    maSma5Bool & maSma5Visible,
                                                    maSma6Bool & maSma6Visible));
                    }
                }

                // Published after the lock is released, replacing the previous list in one
                // assignment.
                calcTechDatas = thisCalcTechDatas;
                validity = true;

            }else{

                // A wrong properties type is reported by exception rather than by a false return.
                throw new ClassCastException();
            }

        }else{

            validity = false;
        }

        return validity;
    }

    /**
     * Returns six detail rows in the fixed order short, medium, long, 4, 5, 6 for one bar, or null
     * when nothing has been calculated. An index outside the calculated list still yields six
     * labelled rows with ZTNumber.maxValue() as value and enable false; visibility in both cases
     * comes from the current properties.
     */
    @Override
    public synchronized TechnicalDetailData[] getIndexTechnicalDetailData( int screenIndex) {

        if( calcTechDatas != null && calcTechDatas.size() >= 1){
            
            int maxIndex = calcTechDatas.size();

            // The cast relies on technicalProperties still being MovingAverageProperties, as
            // calculation required.
            MovingAverageProperties maProperties = (MovingAverageProperties)technicalProperties;

            String bracketStart = ChartMessageManager.getMessage("BRACKET_LEFT");
            String bracketEnd = ChartMessageManager.getMessage("BRACKET_RIGHT");

            // Each label is a message-catalog name followed by the period from the current
            // properties wrapped in the bracket messages.
            String maShortPeriod = ChartMessageManager.getMessage("TECHNICAL_SMA1")
                                + bracketStart + maProperties.getShortMa() + bracketEnd;
            String maMediumPeriod = ChartMessageManager.getMessage("TECHNICAL_SMA2")
                                + bracketStart + maProperties.getMediumMa() + bracketEnd;
            String maLongPeriod = ChartMessageManager.getMessage("TECHNICAL_SMA3")
                                + bracketStart + maProperties.getLongMa() + bracketEnd;
            String maSma4Period = ChartMessageManager.getMessage("TECHNICAL_SMA4")
            + bracketStart + maProperties.getSma4Ma() + bracketEnd;
            String maSma5Period = ChartMessageManager.getMessage("TECHNICAL_SMA5")
            + bracketStart + maProperties.getSma5Ma() + bracketEnd;
            String maSma6Period = ChartMessageManager.getMessage("TECHNICAL_SMA6")
            + bracketStart + maProperties.getSma6Ma() + bracketEnd;

            // Valid index path: stored values are re-rendered with floatLength digits, so
            // heikin-ashi averages show one extra digit.
            if( screenIndex < maxIndex && screenIndex >= 0){
                
                ZTNumber maShortTemp = new ZTNumber(0L,0);
                ZTNumber maMediumTemp = new ZTNumber(0L,0);
                ZTNumber maLongTemp = new ZTNumber(0L,0);
                ZTNumber maSma4Temp = new ZTNumber(0L,0);
                ZTNumber maSma5Temp = new ZTNumber(0L,0);
                ZTNumber maSma6Temp = new ZTNumber(0L,0);

                MovingAverageData maData;

                try{

                    // The entry for this index is fetched and all six values converted inside the
                    // try; only ArrayIndexOutOfBoundsException is caught, and it turns into a null
                    // result.
                    maData = (MovingAverageData)calcTechDatas.get(screenIndex);

                    maShortTemp = new ZTNumber(
                        maData.getMaShortValue().toString( floatLength));
                    maMediumTemp= new ZTNumber(
                        maData.getMaMediumValue().toString( floatLength));
                    maLongTemp = new ZTNumber(
                        maData.getMaLongValue().toString( floatLength));
                    maSma4Temp = new ZTNumber(
                        maData.getMaSma4Value().toString( floatLength));
                    maSma5Temp = new ZTNumber(
                        maData.getMaSma5Value().toString( floatLength));
                    maSma6Temp = new ZTNumber(
                        maData.getMaSma6Value().toString( floatLength));
                    
                }catch( java.lang.ArrayIndexOutOfBoundsException indexException){

                    return null;
                }

                // Row order and the color and visibility getters match the label order used in
                // both branches.
                TechnicalDetailData maDatas[] = new TechnicalDetailData[6];

                maDatas[0] = new TechnicalDetailData(
                    maShortPeriod,
                    maShortTemp,
                    maProperties.getShortColor(),
                    maData.isMaShortEnable(),
                    maProperties.isShortMaVisible());

                maDatas[1] = new TechnicalDetailData(
                    maMediumPeriod,
                    maMediumTemp,
                    maProperties.getMediumColor(),
                    maData.isMaMediumEnable(),
                    maProperties.isMediumMaVisible());

                maDatas[2] = new TechnicalDetailData(
                    maLongPeriod,
                    maLongTemp,
                    maProperties.getLongColor(),
                    maData.isMaLongEnable(),
                    maProperties.isLongMaVisible());
                
                maDatas[3] = new TechnicalDetailData(
                    maSma4Period,
                    maSma4Temp,
                    maProperties.getSma4Color(),
                    maData.isMaSma4Enable(),
                    maProperties.isSma4MaVisible());

                maDatas[4] = new TechnicalDetailData(
                    maSma5Period,
                    maSma5Temp,
                    maProperties.getSma5Color(),
                    maData.isMaSma5Enable(),
                    maProperties.isSma5MaVisible());
                
                maDatas[5] = new TechnicalDetailData(
                    maSma6Period,
                    maSma6Temp,
                    maProperties.getSma6Color(),
                    maData.isMaSma6Enable(),
                    maProperties.isSma6MaVisible());

                return maDatas;
            }

            // Reached when screenIndex is negative or past the last entry: maxValue stands in for
            // the value and the false flag keeps each row from counting as enabled.
            TechnicalDetailData maDatas[] = new TechnicalDetailData[6];

            maDatas[0] = new TechnicalDetailData(
                                    maShortPeriod,
                                    ZTNumber.maxValue(),
                                    maProperties.getShortColor(),
                                    false,
                                    maProperties.isShortMaVisible());

            maDatas[1] = new TechnicalDetailData(
                                    maMediumPeriod,
                                    ZTNumber.maxValue(),
                                    maProperties.getMediumColor(),
                                    false,
                                    maProperties.isMediumMaVisible());

            maDatas[2] = new TechnicalDetailData(
                                    maLongPeriod,
                                    ZTNumber.maxValue(),
                                    maProperties.getLongColor(),
                                    false,
                                    maProperties.isLongMaVisible());
            
            maDatas[3] = new TechnicalDetailData(
                                    maSma4Period,
                                    ZTNumber.maxValue(),
                                    maProperties.getSma4Color(),
                                    false,
                                    maProperties.isSma4MaVisible());

            maDatas[4] = new TechnicalDetailData(
                                    maSma5Period,
                                    ZTNumber.maxValue(),
                                    maProperties.getSma5Color(),
                                    false,
                                    maProperties.isSma5MaVisible());
            
            maDatas[5] = new TechnicalDetailData(
                                    maSma6Period,
                                    ZTNumber.maxValue(),
                                    maProperties.getSma6Color(),
                                    false,
                                    maProperties.isSma6MaVisible());

            return maDatas;
        }

        return null;
    }

    /**
     * Scans entries from screenStart to screenFinish inclusive, clipped to the list size, and
     * folds each entry's enabled-line max and min into one range. Returns an empty MinMaxNumber
     * when there is no commodity or no data, or when start is after finish.
     */
    @Override
    public synchronized MinMaxNumber getMinMaxNumber(int screenStart, int screenFinish) {

        if( commodity != null && calcTechDatas != null && calcTechDatas.size() >= 1){

            if( screenStart > screenFinish){

                return new MinMaxNumber();
            }
            
            // Both minimum and maximum fraction digits are pinned to the commodity's length so the
            // final bounds carry exactly that many decimals; the shared formatter keeps this
            // setting afterwards.
            int commFLength = commodity.getFloatLength();
            formatter.setMaximumFractionDigits(commFLength);
            formatter.setMinimumFractionDigits(commFLength);

            MinMaxNumber minMaxNumber = new MinMaxNumber( ZTNumber.maxValue(),
                                                          ZTNumber.minValue());

            int maxIndex = calcTechDatas.size();

            // The loop stops at the smaller of screenFinish and the last index; a negative
            // screenStart reaches get with a negative index, which the catches below absorb as a
            // skipped entry.
            for( int loopCount = screenStart; loopCount <= screenFinish && loopCount < maxIndex;
                 loopCount++){

                CalculationTechnicalData calcElements = null;

                try{

                    calcElements = calcTechDatas.get(loopCount);

                }catch( java.lang.ArrayIndexOutOfBoundsException arrayIndex){

                }catch( IndexOutOfBoundsException indexOut){
                }

                // A skipped or failed lookup leaves calcElements null, so that bar does not affect
                // the range.
                if( calcElements != null){

                    minMaxNumber.replacementMax(calcElements.getMaxNumber());
                    minMaxNumber.replacementMin(calcElements.getMinNumber());
                }
            }

            ZTNumber minValueTemp;
            ZTNumber maxValueTemp;

            // A flat range, such as one bar or several equal lines, is widened by subtracting and
            // adding a ZTNumber built from 1 and the max's fraction point, so the min and max no
            // longer match.
            if( minMaxNumber.getMax().compareTo(minMaxNumber.getMin()) == 0){

                ZTNumber minusValue = new ZTNumber( 1L, minMaxNumber.getMax().getFPoint());
                minValueTemp = new ZTNumber(minMaxNumber.getMin());
                maxValueTemp = new ZTNumber(minMaxNumber.getMax());

                minValueTemp.sub(minusValue);
                maxValueTemp.add(minusValue);

                minMaxNumber.replacementMax(maxValueTemp);
                minMaxNumber.replacementMin(minValueTemp);
            }

            // The bounds are rounded through the formatter, written into the inherited maxNumber
            // and minNumber, and then set on the returned object; each call rewrites those same
            // two fields.
            maxNumber.set( new ZTNumber( formatter.format( minMaxNumber.getMax())));
            minNumber.set( new ZTNumber( formatter.format( minMaxNumber.getMin())));

            minMaxNumber.setMax( maxNumber);
            minMaxNumber.setMin( minNumber);

            return minMaxNumber;
        }

        return new MinMaxNumber();
    }

    /**
     * Returns the class-wide MOVING_AVERAGE identifier.
     */
    @Override
    public ChartConstants.Technicals getIdentifier() {

        return identifier;
    }

    /**
     * One bar's six average values with their enable flags; calculation creates one per index, and
     * the enable flags decide which lines count toward this bar's max and min.
     */
    protected class MovingAverageData implements CalculationTechnicalData{

        /**
         * Values are final objects whose content is replaced through set, so the constructor and
         * setters write into these instances and never store the passed references as fields.
         */
        private final ZTNumber maShortValue     = new ZTNumber();
        private final ZTNumber  maMediumValue   = new ZTNumber();
        private final ZTNumber  maLongValue     = new ZTNumber();
        private final ZTNumber maSma4Value     = new ZTNumber();
        private final ZTNumber  maSma5Value   = new ZTNumber();
        private final ZTNumber  maSma6Value     = new ZTNumber();
        /**
         * Enable flags default to false, so an entry built with the no-argument constructor
         * contributes nothing to getMaxNumber or getMinNumber until a setter enables a line.
         */
        private boolean maShortEnable   = false;
        private boolean maMediumEnable   = false;
        private boolean maLongEnable     = false;
        private boolean maSma4Enable     = false;
        private boolean maSma5Enable   = false;
        private boolean maSma6Enable     = false;

        public MovingAverageData(){

        }

        /**
         * The six valid flags become the enable flags as given; calculation passes each line's
         * computed result ANDed with its visibility.
         */
        public MovingAverageData(   ZTNumber maShort,
                                    ZTNumber maMedium,
                                    ZTNumber maLong,
                                    ZTNumber maSma4,
                                    ZTNumber maSma5,
                                    ZTNumber maSma6,
                                    boolean maShortValid,
                                    boolean maMediumValid,
                                    boolean maLongValid,
                                    boolean maSma4Valid,
                                    boolean maSma5Valid,
                                    boolean maSma6Valid){

            this.maShortValue.set(maShort);
            this.maMediumValue.set(maMedium);
            this.maLongValue.set(maLong);
            this.maSma4Value.set(maSma4);
            this.maSma5Value.set(maSma5);
            this.maSma6Value.set(maSma6);
            this.maShortEnable = maShortValid;
            this.maMediumEnable = maMediumValid;
            this.maLongEnable = maLongValid;
            this.maSma4Enable = maSma4Valid;
            this.maSma5Enable = maSma5Valid;
            this.maSma6Enable = maSma6Valid;
        }

        public boolean isMaLongEnable() {
            return maLongEnable;
        }

        public boolean isMaMediumEnable() {
            return maMediumEnable;
        }

        public boolean isMaShortEnable() {
            return maShortEnable;
        }
        
        public boolean isMaSma4Enable() {
            return maSma4Enable;
        }

        public boolean isMaSma5Enable() {
            return maSma5Enable;
        }

        public boolean isMaSma6Enable() {
            return maSma6Enable;
        }

        /**
         * Setters change one line's value or flag in place; calculation does not call them and
         * fills everything through the constructor.
         */
        protected void setMaLongEnable(boolean maEnable_3) {

            this.maLongEnable = maEnable_3;
        }

        protected void setMaLongValue(ZTNumber maValue_3) {

            this.maLongValue.set(maValue_3);;

        }

        protected void setMaMediumEnable(boolean maEnable_2) {

            this.maMediumEnable = maEnable_2;
        }

        protected void setMaMediumValue(ZTNumber maValue_2) {

            this.maMediumValue.set(maValue_2);
        }

        protected void setMaShortEnable(boolean test) {

            this.maShortEnable = test;
        }

        protected void setMaShortValue(ZTNumber maShortValue) {

            this.maShortValue.set(maShortValue);
        }
        
        protected void setMaSma4Enable(boolean test) {

            this.maSma4Enable = test;
        }

        protected void setMaSma4Value(ZTNumber maSma4Value) {

            this.maSma4Value.set(maSma4Value);
        }

        protected void setMaSma5Enable(boolean maEnable_5) {

            this.maSma5Enable = maEnable_5;
        }

        protected void setMaSma5Value(ZTNumber maValue_5) {

            this.maSma5Value.set(maValue_5);
        }

        protected void setMaSma6Enable(boolean maEnable_6) {

            this.maSma6Enable = maEnable_6;
        }

        protected void setMaSma6Value(ZTNumber maValue_6) {

            this.maSma6Value.set(maValue_6);
        }

        /**
         * Getters return the stored ZTNumber instances themselves, not copies, so changing one
         * through its own methods changes this entry.
         */
        public ZTNumber getMaShortValue() {

            return maShortValue;
        }

        public ZTNumber getMaMediumValue() {

            return maMediumValue;
        }

        public ZTNumber getMaLongValue() {

            return maLongValue;
        }

        public ZTNumber getMaSma4Value() {

            return maSma4Value;
        }

        public ZTNumber getMaSma5Value() {

            return maSma5Value;
        }

        public ZTNumber getMaSma6Value() {

            return maSma6Value;
        }

        /**
         * Finds the largest enabled line, each value first rendered with the commodity's float
         * length so the comparison uses displayed precision. It reads the outer instance's
         * commodity, which calculation sets before creating entries.
         */
        @Override
        public ZTNumber getMaxNumber() {

            MinMaxNumber maMaxNumber = new MinMaxNumber();

            int commodityFloatLength = MovingAverageCalculationData.this.commodity.getFloatLength();

            if( this.maShortEnable){

                maMaxNumber.replacementMax(
                    new ZTNumber( this.maShortValue.toString( commodityFloatLength)));
            }

            if( this.maMediumEnable){

                maMaxNumber.replacementMax(
                    new ZTNumber( this.maMediumValue.toString( commodityFloatLength)));
            }

            if( this.maLongEnable){

                maMaxNumber.replacementMax(
                    new ZTNumber( this.maLongValue.toString( commodityFloatLength)));
            }

            if( this.maSma4Enable){

                maMaxNumber.replacementMax(
                    new ZTNumber( this.maSma4Value.toString( commodityFloatLength)));
            }

            if( this.maSma5Enable){

                maMaxNumber.replacementMax(
                    new ZTNumber( this.maSma5Value.toString( commodityFloatLength)));
            }

            if( this.maSma6Enable){

                maMaxNumber.replacementMax(
                    new ZTNumber( this.maSma6Value.toString( commodityFloatLength)));
            }

            return maMaxNumber.getMax();
        }

        /**
         * Mirror of getMaxNumber for the smallest enabled line, rounded to the commodity's float
         * length the same way.
         */
        @Override
        public ZTNumber getMinNumber() {

            MinMaxNumber maMinNumber = new MinMaxNumber();

            int commodityFloatLength = MovingAverageCalculationData.this.commodity.getFloatLength();

            if( this.maShortEnable){

                maMinNumber.replacementMin(
                    new ZTNumber( this.maShortValue.toString( commodityFloatLength)));
            }

            if( this.maMediumEnable){

                maMinNumber.replacementMin(
                    new ZTNumber( this.maMediumValue.toString( commodityFloatLength)));
            }

            if( this.maLongEnable){

                maMinNumber.replacementMin(
                    new ZTNumber( this.maLongValue.toString( commodityFloatLength)));
            }

            if( this.maSma4Enable){

                maMinNumber.replacementMin(
                    new ZTNumber( this.maSma4Value.toString( commodityFloatLength)));
            }

            if( this.maSma5Enable){

                maMinNumber.replacementMin(
                    new ZTNumber( this.maSma5Value.toString( commodityFloatLength)));
            }

            if( this.maSma6Enable){

                maMinNumber.replacementMin(
                    new ZTNumber( this.maSma6Value.toString( commodityFloatLength)));
            }

            return maMinNumber.getMin();
        }

        @Override
        public boolean equals(CalculationTechnicalData calcTechData) {

            return false;
        }

        @Override
        public CalculationTechnicalData clone() {

            return null;
        }

    }
}
