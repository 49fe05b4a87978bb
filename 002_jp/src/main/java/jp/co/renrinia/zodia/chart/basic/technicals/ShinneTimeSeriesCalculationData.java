/*
 * Turns a commodity's price series into new-price bars, with one entry per price. A new bar forms
 * only when the selected price goes above the current bar's high or below its low. setProperties
 * must succeed first so that properties is cached. calculation then builds a fresh ShinneData list
 * and swaps it into calcTechDatas with one assignment. getMinMaxNumber and
 * getIndexTechnicalDetailData read that list for the vertical range and for the detail rows of one
 * index. These three methods are synchronized on this object, so a reader sees either the old list
 * or the complete new one.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalDetailData;
import jp.co.renrinia.zodia.chart.basic.util.ChartMessageManager;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class ShinneTimeSeriesCalculationData extends AbstractChartDataCalculation {

    /**
     * テクニカルの識別子
     */
    public static ChartConstants.Technicals identifier = ChartConstants.Technicals.SHINNE_TIMESERIES;

    /** テクニカルプロパティ */
    private ShinneTimeSeriesProperties properties;

    /**
     * 新値足用計算データクラスです。
     * <pre>
     * 時間を持っていないクラスです。
     * </pre>
    */
    protected class ShinneData implements CalculationTechnicalData {

        /** 陰 */
        public static final int NEGA = -1;

        /** 陽 */
        public static final int POSI = 1;

        /** 方向 */
        private int direction = 0;

        /** 連続カウンター */
        private int count = 0;

        /**
         * Price where the bar starts. For a continuation it is the previous bar's close, and for a
         * reversal the previous bar's open. The field is final and changed only through set, so
         * anyone holding getOpen() sees later changes.
         */
        private final ZTNumber open = new ZTNumber();

        /**
         * Price where the bar ends, which is the selected value that formed it. An entry that
         * repeats the previous bar copies this from that bar.
         */
        private final ZTNumber close = new ZTNumber();

        /** 最大値 */
        private final ZTNumber max = new ZTNumber();

        /**
         * Bar low. In calculation it is widened to the lowest price of the last N same-direction
         * bars whenever the bar is not a reversal.
         */
        private final ZTNumber min = new ZTNumber();

        /** 有効 */
        private boolean enable = false;

        /**
         * コンストラクタ
         */
        public ShinneData() {

            // Leaves direction 0, enable false and zero prices. calculation uses this for the
            // placeholder entry at price index 0.
            super();
        }

        /**
         * コンストラクタ
         *
         * @param dir 方向
         * @param enable 有効
         * @param count 連続カウンター
         * @param open 始値
         * @param close 終値
         * @param min 最小値
         * @param max 最大値
         */
        public ShinneData(int dir, boolean enable, int count,
                ZTNumber open, ZTNumber close, ZTNumber min, ZTNumber max) {
            // The values are set into this bar's own final ZTNumber objects rather than keeping
            // the argument references.
            this.direction = dir;
            this.enable = enable;

            this.count = count;
            this.max.set(max);
            this.min.set(min);
            this.open.set(open);
            this.close.set(close);
        }

        @Override
        public ZTNumber getMaxNumber() {

            // Starts from ZTNumber.minValue() and keeps the larger of open and close, without
            // using the max field. A disabled bar returns minValue untouched, so it cannot raise a
            // range.
            ZTNumber max = ZTNumber.minValue();

            if (enable) {
                if (max.compareTo(open) < 0) {
                    max.set(open);
                }
                if (max.compareTo(close) < 0) {
                    max.set(close);
                }
            }

            return max;
        }

        @Override
        public ZTNumber getMinNumber() {

            // Mirrors getMaxNumber: starts from maxValue and keeps the smaller of open and close,
            // and a disabled bar returns maxValue so it cannot lower a range.
            ZTNumber min = ZTNumber.maxValue();

            if (enable) {
                if (min.compareTo(open) > 0) {
                    min.set(open);
                }
                if (min.compareTo(close) > 0) {
                    min.set(close);
                }
            }

            return min;
        }

        /**
         * コピーは行わず、常にnullを返します。
         *
         * @return null
         */
        @Override
        public CalculationTechnicalData clone() {

            return null;
        }

        /**
         * @param direction セットする direction。
         */
        protected void setDirection(int direction) {

            this.direction = direction;
        }

        /**
         * @param enable セットする enable。
         */
        protected void setEnable(boolean enable) {

            this.enable = enable;
        }

        /**
         * @param max セットする max。
         */
        protected void setMax(ZTNumber max) {

            this.max.set(max);
        }

        /**
         * @param min セットする min。
         */
        protected void setMin(ZTNumber min) {

            this.min.set(min);
        }

        /**
         * @return Returns the close。
         */
        public ZTNumber getClose() {

            return close;
        }

        /**
         * @return Returns the open。
         */
        public ZTNumber getOpen() {

            return open;
        }

        /**
         * @param close セットする close。
         */
        protected void setClose(ZTNumber close) {

            this.close.set(close);
        }

        /**
         * @param open セットする open。
         */
        protected void setOpen(ZTNumber open) {

            this.open.set(open);
        }

        /**
         * @return Returns the direction。
         */
        public int getDirection() {

            return direction;
        }

        /**
         * @return Returns the count。
         */
        public int getCount() {

            return count;
        }

        /**
         * @param count セットする count。
         */
        public void setCount(int count) {

            this.count = count;
        }

        /**
         * @return Returns the enable。
         */
        public boolean isEnable() {

            return enable;
        }

        /**
         * @return Returns the max。
         */
        public ZTNumber getMax() {

            return max;
        }

        /**
         * @return Returns the min。
         */
        public ZTNumber getMin() {

            return min;
        }

        /**
         * 比較メソッド。常にfalseを返します。
         * @param obj　比較オブジェクト
         *
         * @see jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData#equals(jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData)
         */
        @Override
        public boolean equals(CalculationTechnicalData obj) {

            return false;
        }

    }

    /**
     * テクニカルを計算します。
     * <pre>
     * 高値・安値を更新した場合に新しい足を作成します。
     * 転換していない場合は、直近N本の同方向の足から高値・安値を求めます。
     * </pre>
     * @see TechnicalDataCalculation#calculation(ChartConstants.SelectType, ZTCommodity)
     */
    @Override
    public synchronized boolean calculation(ChartConstants.SelectType selectType,
            ZTCommodity commodity) throws ClassCastException {

        if ((commodity == null) || (technicalProperties == null)
                || (priceDatas == null)) {
            return false;
        }

        // commodity is stored before any early return, so it is set even for an empty price list,
        // and getMinMaxNumber depends on it being non-null.
        this.commodity = commodity;
        CopyOnWriteArrayList<CalculationTechnicalData> datas = new CopyOnWriteArrayList<CalculationTechnicalData>();
        // The step comes from the properties field cached by setProperties, converted with
        // intValue().
        int step = properties.getNStep().intValue();
        ChartConstants.SelectValue selectValue = properties.getSelectValue();
        int chartDatasSize = priceDatas.length;

        // The lock on priceDatas is held while the prices are read and the whole list is built.
        synchronized (priceDatas) {

            // No prices produces an empty result, which replaces any previous calcTechDatas.
            if (chartDatasSize < 1) {
                this.calcTechDatas = datas;
                return true;
            }

            // Placeholder for price index 0, disabled with direction 0, so output index i lines up
            // with price index i. For example, 5 prices give 5 entries.
            datas.add(new ShinneData());

            if (chartDatasSize < 2) {
                this.calcTechDatas = datas;
                return true;
            }

            // 2本目作成：2本目の向きで判定
            ZTNumber num1 = selectionData(priceDatas[0], selectType,
                    selectValue);
            ZTNumber num2 = selectionData(priceDatas[1], selectType,
                    selectValue);

            // Equal values fall to NEGA. Both branches open at the first price and close at the
            // second, with min and max ordered. For example, 100 then 104 gives POSI open 100,
            // close 104, min 100, max 104.
            if (num1.compareTo(num2) < 0) {
                datas.add(new ShinneData(ShinneData.POSI, true, 1, num1, num2,
                        num1, num2));
            } else {
                datas.add(new ShinneData(ShinneData.NEGA, true, 1, num1, num2,
                        num2, num1));
            }

            // count numbers the bars formed so far. It grows only when a new bar forms in either
            // direction, so entries that repeat the previous bar share its count.
            int count = 1;

            // 3本目以降の作成
            for (int i = 2; i < chartDatasSize; i++) {

                // 直前のデータ取得
                ShinneData shinneData = (ShinneData) datas.get(datas.size() - 1);

                // 次値取得
                ZTNumber next = selectionData(priceDatas[i], selectType,
                        selectValue);

                ShinneData result;

                // 転換したかどうか
                boolean reverse = false;

                // Take a previous POSI bar with open 100, close 105, min 100, max 105. A next
                // price of 108 gives POSI open 105, close 108 and count+1. A next price of 98
                // reverses to NEGA open 100, close 98. A next price of 102 copies the previous bar
                // with the same count.
                if (shinneData.direction == ShinneData.POSI) {

                    // 高値の更新があった場合
                    if (shinneData.max.compareTo(next) < 0) {

                        count++;
                        // 陽の連続カウンタを上げる
                        result = new ShinneData(ShinneData.POSI, true, count,
                                shinneData.close, next, shinneData.close, next);

                    } else if (shinneData.min.compareTo(next) > 0) {

                        // 安値の更新があった場合
                        reverse = true;

                        count++;
                        // 陰転した状態にする
                        result = new ShinneData(ShinneData.NEGA, true, count,
                                shinneData.open, next, next, shinneData.open);

                    } else {

                        // 陽の連続カウンタもそのまま
                        result = new ShinneData(ShinneData.POSI, true, count,
                                shinneData.open, shinneData.close,
                                shinneData.min, shinneData.max);

                    }

                } else {

                    // 直前が陰の場合
                    if (shinneData.max.compareTo(next) < 0) {

                        // 高値の更新があった場合
                        reverse = true;

                        // Mirror for a previous NEGA bar: a price above max reverses to POSI from
                        // the previous open, and a price below min continues NEGA from the
                        // previous close.
                        count++;
                        // 陽転した状態にする
                        result = new ShinneData(ShinneData.POSI, true, count,
                                shinneData.open, next, shinneData.open, next);

                    } else if (shinneData.min.compareTo(next) > 0) {

                        count++;
                        // 陰の連続カウンタを上げる
                        result = new ShinneData(ShinneData.NEGA, true, count,
                                shinneData.close, next, next, shinneData.close);

                    } else {

                        // 陰の連続カウンタもそのまま
                        result = new ShinneData(ShinneData.NEGA, true, count,
                                shinneData.open, shinneData.close,
                                shinneData.min, shinneData.max);

                    }

                }

                // 転換していない場合
                if (!reverse) {
                    // 直近のデータN個を採用する
                    int iTmp = step - 1;

                    // With step 3, iTmp is 2, so a result with count 5 gathers entries with counts
                    // 5, 4 and 3 going backward. The loop stops at count 2, at a direction change,
                    // or before index 0, the placeholder. The minValue()/maxValue() starting
                    // values are replaced at once by the result's own range.
                    ZTNumber maxValue = ZTNumber.minValue();
                    ZTNumber minValue = ZTNumber.maxValue();

                    maxValue.set(result.max);
                    minValue.set(result.min);

                    // max、minはリストの後方からデータを取得して調べる
                    for (int j = datas.size() - 1; j > 0; j--) {

                        // A POSI entry adds its open as a low and its close as a high, and a NEGA
                        // entry does the reverse. With a previous POSI 100→105 and a result
                        // 105→108, the result becomes min 100, max 108, so a later price must drop
                        // below 100 to reverse.
                        ShinneData shinneDataTmp = (ShinneData) datas.get(j);
                        int value = shinneDataTmp.count;

                        // 方向が異なるか回数制限にかかった場合
                        if ((shinneDataTmp.direction != result.direction)
                                || (value < result.count - iTmp)) {
                            break;
                        }

                        if (shinneDataTmp.direction == ShinneData.POSI) {

                            if (minValue.compareTo(shinneDataTmp.open) > 0) {
                                minValue.set(shinneDataTmp.open);
                            }
                            if (maxValue.compareTo(shinneDataTmp.close) < 0) {
                                maxValue.set(shinneDataTmp.close);
                            }

                        } else {

                            if (minValue.compareTo(shinneDataTmp.close) > 0) {
                                minValue.set(shinneDataTmp.close);
                            }
                            if (maxValue.compareTo(shinneDataTmp.open) < 0) {
                                maxValue.set(shinneDataTmp.open);
                            }

                        }
                    }

                    // Reversal bars skip this widening and keep only their own open-to-close
                    // range.
                    result.min.set(minValue);
                    result.max.set(maxValue);
                }

                // Exactly one entry is appended per price, so the list size equals
                // priceDatas.length.
                datas.add(result);
            }

        }

        // The list is built locally and assigned once, so readers never see a half-built list.
        this.calcTechDatas = datas;

        return true;
    }

    @Override
    public boolean setProperties(TechnicalProperties properties) {

        if (super.setProperties(properties)) {
            // The cast runs only after the superclass accepts the object, and it throws
            // ClassCastException for any type other than ShinneTimeSeriesProperties.
            this.properties = (ShinneTimeSeriesProperties) properties;
            return true;

        } else {
            return false;

        }

    }

    /**
     * テクニカルの識別子を返します。
     *
     * @see TechnicalDataCalculation#getIdentifier()
     */
    @Override
    public ChartConstants.Technicals getIdentifier() {

        return identifier;
    }

    /**
     * TechnicalCalcDataのインデックスが示す足のNステップ・始値・終値を
     * TechnicalDetailDataに格納してリターンします。
     *
     * @param index 詳細表示を行う位置情報のインデックス
     * @return インデックスに対応する足を示すオブジェクト
     *
     * @see TechnicalDataCalculation#getIndexTechnicalDetailData(int)
     */
    @Override
    public synchronized TechnicalDetailData[] getIndexTechnicalDetailData(
            int index) {

        // Returns null until calculation has produced at least one entry.
        if ((calcTechDatas == null) || (calcTechDatas.size() < 1)) {
            return null;
        }

        int calcTechDatasSize = calcTechDatas.size();

        ShinneTimeSeriesProperties prop = (ShinneTimeSeriesProperties) technicalProperties;

        String sep1 = ChartMessageManager.getMessage("SEPARATOR1");
        String str1 = ChartMessageManager.getMessage("SHINNE_N_STEP") + sep1;
        String str2 = ChartMessageManager.getMessage("SHINNE_OPEN") + sep1;
        String str3 = ChartMessageManager.getMessage("SHINNE_CLOSE") + sep1;

        // An index outside the list gives three black rows holding the N step and
        // ZTNumber.maxValue() as open and close. The fourth constructor argument is false here
        // instead of true.
        if ((index >= calcTechDatasSize) || (index < 0)) {

            TechnicalDetailData[] result = new TechnicalDetailData[3];
            result[0] = new TechnicalDetailData(str1, prop.getNStep(),
                    Color.BLACK, false, true);
            result[1] = new TechnicalDetailData(str2, ZTNumber.maxValue(),
                    Color.BLACK, false, true);
            result[2] = new TechnicalDetailData(str3, ZTNumber.maxValue(),
                    Color.BLACK, false, true);
            return result;

        }

        ShinneData data = (ShinneData) calcTechDatas.get(index);

        TechnicalDetailData[] result = new TechnicalDetailData[3];

        Color color;
        // The placeholder at index 0 has direction 0 and so takes the negative color.
        if (data.direction == ShinneData.POSI) {
            color = prop.getPositiveColor();
        } else {
            color = prop.getNegativeColor();
        }

        result[0] = new TechnicalDetailData(str1, prop.getNStep(), color, true,
                true);
        result[1] = new TechnicalDetailData(str2, data.open, color, true, true);
        result[2] = new TechnicalDetailData(str3, data.getClose(), color, true,
                true);

        return result;
    }

    /**
     * 開始インデックスから終了インデックスまでの最大値＆最小値を返します。
     *
     * @param startIndex
     *            取得を開始するインデックス
     * @param endIndex
     *            取得を終了するインデックス
     * @return 最大値と最小値を保持しているMinMaxNumberを返します。
     *
     * @see TechnicalDataCalculation#getMinMaxNumber(int, int)
     */
    @Override
    public synchronized MinMaxNumber getMinMaxNumber(int startIndex,
            int endIndex) {

        // Returns an empty MinMaxNumber when there is no commodity, no entry, or startIndex is
        // greater than endIndex.
        if ((commodity == null) || (calcTechDatas == null)
                || (calcTechDatas.size() < 1)) {
            return new MinMaxNumber();
        }

        if (startIndex > endIndex) {
            return new MinMaxNumber();
        }

        // 小数点以下を持たない形式でフォーマットする
        int numberFPoint = 0;
        // The no-fraction format is applied only to maxNumber and minNumber below, not to the
        // returned result.
        formatter.setMaximumFractionDigits(numberFPoint);
        formatter.setMinimumFractionDigits(numberFPoint);


        MinMaxNumber result = new MinMaxNumber(ZTNumber.maxValue(),
                ZTNumber.minValue());

        CalculationTechnicalData tmpData;
        int calcTechDatasSize = calcTechDatas.size();

        // The loop stops at endIndex or at the last entry, so an endIndex past the list is cut
        // short. A negative index throws on get, and the catches skip that entry.
        for (int i = startIndex; (i <= endIndex) && (i < calcTechDatasSize); i++) {

            tmpData = null;
            try {
                tmpData = (CalculationTechnicalData) calcTechDatas.get(i);

            } catch (ArrayIndexOutOfBoundsException e) {

                // 取得できないデータは読み飛ばす

            } catch (IndexOutOfBoundsException e) {

                // 取得できないデータは読み飛ばす

            }

            if (tmpData == null) {
                continue;
            }

            // 最大・最小値が存在すれば、置換する。
            result.replacementMax(tmpData.getMaxNumber());
            result.replacementMin(tmpData.getMinNumber());
        }

        // 最大値と最小値が同じ場合は幅を持たせる
        if (result.getMax().compareTo(result.getMin()) == 0) {
            // A flat range has ZTNumber(1L, max's fraction-point) subtracted from min and added to
            // max, so a single price does not give a zero-height scale.
            ZTNumber diff = new ZTNumber(1L, result.getMax().getFPoint());
            ZTNumber newMin = new ZTNumber(result.getMin());
            ZTNumber newMax = new ZTNumber(result.getMax());
            newMin.sub(diff);
            newMax.add(diff);
            result.replacementMax(newMax);
            result.replacementMin(newMin);
        }

        // The stored maxNumber and minNumber go through the formatter and lose their fraction
        // digits, while the returned result keeps full precision.
        maxNumber.set(new ZTNumber(formatter.format(result.getMax())));
        minNumber.set(new ZTNumber(formatter.format(result.getMin())));

        return result;
    }

}
