/*
 * Computes, for every price bar, three conversion-premium series over short, medium and long
 * periods. It serves them to the chart as per-bar values, detail labels and min/max ranges.
 * setProperties must succeed first, because calculation reads the periods, base and selected value
 * from the typed ConversionPremiumProperties it stores. calculation then replaces calcTechDatas
 * with one CpData per bar, which getIndexTechnicalDetailData and getMinMaxNumber read afterwards
 * under the same instance lock. Each value is the selected price's relative deviation from its
 * moving average over the period, plus a configurable base.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.text.DecimalFormat;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalDetailData;
import jp.co.renrinia.zodia.chart.basic.util.ChartMessageManager;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 短期/中期/長期の転換プレミアムを算出する。
 *
 */
public class ConversionPremiumCalculationData extends AbstractChartDataCalculation {

    /**
     * Identifier returned by getIdentifier. It is public, static and not final, so assigning it
     * changes the identifier for every instance and for every caller of getIdentifier.
     */
    public static ChartConstants.Technicals identifier = ChartConstants.Technicals.CONVERSION_PREMIUM;

    /** 本インジケータの固有プロパティ */
    private ConversionPremiumProperties properties;

    /**
     * 計算を実行する<br>
     * 価格データを前提として、テクニカル値の計算を行う。<br>
     * calcTechDatasに計算結果を保存する。<br>
     * 無効データも必ずつけておくこと
     * @param type 選択種別
     * @param commodity 銘柄定義
     * @return 正常に計算出来たか
     * @throws ClassCastException ConversionPremiumPropertiesが渡されなかった場合(setProperties()を経由していない場合)
     */
    public synchronized boolean calculation(ChartConstants.SelectType type, ZTCommodity commodity) throws ClassCastException {

        // データ状態のチェック
        if (commodity == null || technicalProperties == null || priceDatas == null) {
            // Returning false here leaves calcTechDatas untouched, so the results of an earlier
            // run stay in place.
            return false;
        }

        // プロパティが正しくなかったら、例外を投げる
        if (!(technicalProperties instanceof ConversionPremiumProperties)) {
            // The type is checked on technicalProperties, while the loop below reads the typed
            // reference that setProperties stored in properties.
            throw new ClassCastException();
        }

        // 変数の設定
        this.commodity = commodity;

        // 計算スタート
        CopyOnWriteArrayList cpList = new CopyOnWriteArrayList();

        // 計算途中に必要な変数を設定
        double shortValue = 0.0;
        double mediumValue = 0.0;
        double longValue = 0.0;
        // Periods are taken as whole numbers of bars but held as doubles, so the averages below
        // divide in floating point. For example, a short period of 3 averages the selected values
        // of bars i, i-1 and i-2.
        double shortCp = properties.getShortCp().intValue();
        double mediumCp = properties.getMediumCp().intValue();
        double longCp = properties.getLongCp().intValue();
        double base = properties.getBase();
        ChartConstants.SelectValue selectValue = properties.getSelectValue();
        int i, j;
        boolean shortEnable = false, mediumEnable = false, longEnable = false;
        double shortTmp = 0.0;
        double mediumTmp = 0.0;
        double longTmp = 0.0;
        int start = 0;

        // 計算スタート (現在値による計算)
        int end = priceDatas.length;
        // Holding the priceDatas lock for the whole pass stops other code that synchronizes on the
        // same array from changing it mid-calculation.
        synchronized(priceDatas) {
            for (i = start; i < end; i++) {
                // 変数の初期化
                shortEnable = false;
                mediumEnable = false;
                longEnable = false;
                shortValue = 0.0;
                mediumValue = 0.0;
                longValue = 0.0;
                shortTmp = 0.0;
                mediumTmp = 0.0;
                longTmp = 0.0;

                // A window of shortCp bars ending at i exists only once i reaches shortCp - 1.
                // With start 0 and a period of 3, bars 0 and 1 are skipped and bar 2 is the first
                // one summed. A period of 0 or less runs the inner loop zero times, so the sum
                // stays 0 and the series stays disabled.
                if (i >= shortCp - 1 + start) {
                    for (j = 0; j < shortCp; j++) {
                        // Each window is summed again from scratch for every bar, so the work per
                        // bar grows with the period length.
                        shortTmp += selectionData(priceDatas[i - j], type, selectValue).doubleValue(); // 選択値
                    }
                }
                if (i >= mediumCp - 1 + start) {
                    for (j = 0; j < mediumCp; j++) {
                        mediumTmp += selectionData(priceDatas[i - j], type, selectValue).doubleValue(); // 選択値
                    }
                }
                if (i >= longCp - 1 + start) {
                    for (j = 0; j < longCp; j++) {
                        longTmp += selectionData(priceDatas[i - j], type, selectValue).doubleValue(); // 選択値
                    }
                }
                // 計算実行
                if (shortTmp != 0.0) {
                    // This is the relative deviation from the average, plus base. For values 100,
                    // 110 and 120 with a period of 3, the average is 110, so bar 2 gets (120 -
                    // 110) / 110 ≈ 0.0909 plus base. A window whose sum is exactly 0 is treated as
                    // unavailable, which also keeps this division away from a zero average.
                    shortValue = (selectionData(priceDatas[i], type, selectValue).doubleValue() - shortTmp / shortCp) / (shortTmp / shortCp) + base;
                    shortEnable = true;
                }
                if (mediumTmp != 0.0) {
                    // The medium and long series use the same formula, each with its own window
                    // sum and period.
                    mediumValue = (selectionData(priceDatas[i], type, selectValue).doubleValue() - mediumTmp / mediumCp) / (mediumTmp / mediumCp) + base;
                    mediumEnable = true;
                }
                if (longTmp != 0.0) {
                    longValue = (selectionData(priceDatas[i], type, selectValue).doubleValue() - longTmp / longCp) / (longTmp / longCp) + base;
                    longEnable = true;
                }

                // データの追加
                cpList.add(new CpData(shortValue, mediumValue, longValue, shortEnable, mediumEnable, longEnable));
            }
        }

        // データをセット
        calcTechDatas = cpList;

        // Returns true even when priceDatas is empty; in that case calcTechDatas becomes an empty
        // list.
        return true;
    }

    /**
     * 各基準値プロパティを設定する。<br>
     * この関数では代入が成功したか否かを必ずチェックしておくこと
     * @return 代入できたか
     */
    public boolean setProperties(TechnicalProperties properties) {
        // The typed reference is updated only when the superclass accepts the new object. On
        // rejection, the previous properties stay in use and false is returned.
        if (super.setProperties(properties)) {
            this.properties = (ConversionPremiumProperties) properties;
            return true;
        }
        return false;
    }

    /**
     * 自身が対応するテクニカルの識別子を返す
     * @return 自身が対応するテクニカルの識別子
     */
    public ChartConstants.Technicals getIdentifier() {
        return identifier;
    }

    /**
     * 指定インデックスの詳細データを取得する <br>
     * テクニカルの計算結果を、番号で指定して取得する。<br>
     * Null/不正値チェックは必ず行う。
     * @param index 取得するインデックス番号
     * @return 指定されたインデックスのテクニカル値
     */
    public synchronized TechnicalDetailData[] getIndexTechnicalDetailData(int index) {
        // A null or empty list means no calculation has produced any bar yet, so no labels are
        // returned.
        if (calcTechDatas == null || calcTechDatas.size() < 1) {
            return null;
        }
        int calcTechDatasSize = calcTechDatas.size();
        ConversionPremiumProperties technicalProperties = (ConversionPremiumProperties) this.technicalProperties;
        String bracketLeft = ChartMessageManager.getMessage("BRACKET_LEFT");
        String bracketRight = ChartMessageManager.getMessage("BRACKET_RIGHT");
        // Titles combine a localized label with the configured period in localized brackets. They
        // are built before the range check, so out-of-range requests get them too.
        String shortTitle = ChartMessageManager.getMessage("TECHNICAL_SHORT") + bracketLeft + technicalProperties.getShortCp() + bracketRight;
        String mediumTitle = ChartMessageManager.getMessage("TECHNICAL_MIDDLE") + bracketLeft + technicalProperties.getMediumCp() + bracketRight;
        String longTitle = ChartMessageManager.getMessage("TECHNICAL_LONG") + bracketLeft + technicalProperties.getLongCp() + bracketRight;
        // For an index outside the calculated bars, three placeholder entries are returned, using
        // ZTNumber.maxValue() as the value and false as the enable flag. Callers still receive
        // labels, colors and visibility.
        if (index >= calcTechDatasSize || index < 0) {
            TechnicalDetailData datas[] = new TechnicalDetailData[3];
            datas[0] = new TechnicalDetailData(shortTitle, ZTNumber.maxValue(), technicalProperties.getShortColor(), false, technicalProperties.isShortCpVisible());
            datas[1] = new TechnicalDetailData(mediumTitle, ZTNumber.maxValue(), technicalProperties.getMediumColor(), false, technicalProperties.isMediumCpVisible());
            datas[2] = new TechnicalDetailData(longTitle, ZTNumber.maxValue(), technicalProperties.getLongColor(), false, technicalProperties.isLongCpVisible());
            return datas;
        }
        // The cast relies on calcTechDatas having been filled by calculation, which stores only
        // CpData.
        CpData data = (CpData) calcTechDatas.get(index);

        TechnicalDetailData datas[] = new TechnicalDetailData[3];
        int decimalPoint = technicalProperties.getViewDecimalPoint();
        // Each series gets its own formatter built for the same decimal count. Values are
        // formatted to text and read back into ZTNumber, so the shown value has already passed
        // through the display precision.
        DecimalFormat shortFormat = getFormatter(decimalPoint);
        DecimalFormat mediumFormat = getFormatter(decimalPoint);
        DecimalFormat longFormat = getFormatter(decimalPoint);
        ZTNumber shortTitleValue = new ZTNumber(shortFormat.format(data.getShortValue()));
        ZTNumber mediumTitleValue = new ZTNumber(mediumFormat.format(data.getMediumValue()));
        ZTNumber longTitleValue = new ZTNumber(longFormat.format(data.getLongValue()));

        // A disabled series still carries its stored zero value. The enable flag is what tells the
        // caller not to treat that value as real.
        datas[0] = new TechnicalDetailData(shortTitle, shortTitleValue, technicalProperties.getShortColor(), data.isShortEnable(), technicalProperties.isShortCpVisible());
        datas[1] = new TechnicalDetailData(mediumTitle, mediumTitleValue, technicalProperties.getMediumColor(), data.isMediumEnable(), technicalProperties.isMediumCpVisible());
        datas[2] = new TechnicalDetailData(longTitle, longTitleValue, technicalProperties.getLongColor(), data.isLongEnable(), technicalProperties.isLongCpVisible());
        return datas;
    }

    /**
     * 指定位置の最大値/最小値を返す <br>
     * 各テクニカルインデックス固有のロジックで、指定範囲の最大/最小値を取得する.
     * 先にデータの計算処理が行なわれていることを前提とする<br>
     * @param start 取得開始インデックス
     * @param end 取得終了インデックス
     * @return 最大値/最小値
     */
    public synchronized MinMaxNumber getMinMaxNumber(int start, int end) {
        // An empty MinMaxNumber means "no range". It is returned when nothing has been calculated,
        // and also for a reversed start/end pair.
        if (commodity == null || calcTechDatas == null || calcTechDatas.size() < 1) {
            return new MinMaxNumber();
        }
        if (start > end) {
            return new MinMaxNumber();
        }
        // 目盛情報が指定されている場合は、その目盛の値を使う
        if (properties.getRulerInfo() != null && properties.getRulerInfo().getMaxPosition() != null && properties.getRulerInfo().getMinPosition() != null) {
            maxNumber.set(properties.getRulerInfo().getMaxPosition());
            minNumber.set(properties.getRulerInfo().getMinPosition());
            return new MinMaxNumber(minNumber, maxNumber);
        }
        // Otherwise, the inherited three-argument overload works out the range from the calculated
        // data.
        return getMinMaxNumber(start, end, 4);
    }

    /**
     * 各日ごとの計算データ<br>
     */
    protected class CpData implements CalculationTechnicalData {
        /** 短期転換プレミアムのデータ */
        private double shortValue = 0.0;
        /** 中期転換プレミアムのデータ */
        private double mediumValue = 0.0;
        /** 長期転換プレミアムのデータ */
        private double longValue = 0.0;
        /** 短期転換プレミアムデータの有効/無効 */
        private boolean shortEnable = false;
        /** 中期転換プレミアムデータの有効/無効 */
        private boolean mediumEnable = false;
        /** 長期転換プレミアムデータの有効/無効 */
        private boolean longEnable = false;
        /**
         * コンストラクタ
         */
        public CpData() {

        }
        /**
         * コンストラクタ
         * @param shortValue 短期転換プレミアムのデータ
         * @param mediumValue 中期転換プレミアムのデータ
         * @param longValue 長期転換プレミアムのデータ
         * @param shortEnable 短期転換プレミアムのデータの有効/無効
         * @param mediumEnable 中期転換プレミアムのデータの有効/無効
         * @param longEnable 長期転換プレミアムのデータの有効/無効
         */
        public CpData(double shortValue, double mediumValue, double longValue, boolean shortEnable, boolean mediumEnable, boolean longEnable) {
            // Values and flags are stored as given. calculation passes 0.0 with a false flag for
            // any series whose window is incomplete or sums to 0.
            this.shortValue = shortValue;
            this.mediumValue = mediumValue;
            this.longValue = longValue;
            this.shortEnable = shortEnable;
            this.mediumEnable = mediumEnable;
            this.longEnable = longEnable;
        }
        /**
         * 中期転換プレミアムデータの有効/無効を返す。
         * @return mediumEnable 中期転換プレミアムデータの有効/無効
         */
        public boolean isMediumEnable() {
            return mediumEnable;
        }
        /**
         * 中期転換プレミアムデータを返す。
         * @return mediumValue 中期転換プレミアムデータ
         */
        public double getMediumValue() {
            return mediumValue;
        }
        /**
         * 短期転換プレミアムデータの有効/無効を返す。
         * @return shortEnable 短期転換プレミアムデータの有効/無効
         */
        public boolean isShortEnable() {
            return shortEnable;
        }
        /**
         * 短期転換プレミアムデータを返す。
         * @return shortValue 短期転換プレミアムデータ
         */
        public double getShortValue() {
            return shortValue;
        }
        /**
         * 長期転換プレミアムデータの有効/無効を返す。
         * @return longEnable 長期転換プレミアムデータの有効/無効
         */
        public boolean isLongEnable() {
            return longEnable;
        }
        /**
         * 長期転換プレミアムデータを返す。
         * @return longValue 長期転換プレミアムデータ
         */
        public double getLongValue() {
            return longValue;
        }
        /**
         * 中期転換プレミアムデータの有効/無効を設定する。
         * @param mediumEnable 中期転換プレミアムデータの有効/無効
         */
        protected void setMediumEnable(boolean mediumEnable) {
            this.mediumEnable = mediumEnable;
        }
        /**
         * 中期転換プレミアムデータを設定する。
         * @param mediumValue 中期転換プレミアムデータ
         */
        protected void setMediumValue(double mediumValue) {
            this.mediumValue = mediumValue;
        }
        /**
         * 短期転換プレミアムデータの有効/無効を設定する。
         * @param shortEnable 短期転換プレミアムデータの有効/無効
         */
        protected void setShortEnable(boolean shortEnable) {
            this.shortEnable = shortEnable;
        }
        /**
         * 短期転換プレミアムデータを設定する。
         * @param shortValue 短期転換プレミアムデータ
         */
        protected void setShortValue(double shortValue) {
            this.shortValue = shortValue;
        }
        /**
         * 長期転換プレミアムデータの有効/無効を設定する。
         * @param longEnable 長期転換プレミアムデータの有効/無効
         */
        protected void setLongEnable(boolean longEnable) {
            this.longEnable = longEnable;
        }
        /**
         * 長期転換プレミアムデータを設定する。
         * @param longValue 長期転換プレミアムデータ
         */
        protected void setLongValue(double longValue) {
            this.longValue = longValue;
        }
        /**
         * この日での最大値を返す
         * @return MaxValue
         */
        public ZTNumber getMaxNumber() {
            // 有効なデータのみで最大値を求める
            double max = -2.147483648E09;
            // Only enabled series take part in the maximum. If none is enabled, the starting bound
            // itself is formatted and returned.
            if (shortEnable) {
                max = Math.max(max, shortValue);
            }
            if (mediumEnable) {
                max = Math.max(max, mediumValue);
            }
            if (longEnable) {
                max = Math.max(max, longValue);
            }
            // The shared formatter is reset on every call to exactly viewDecimalPoint fraction
            // digits, so results come back at display precision. CpData is an inner class, so
            // properties here is the enclosing instance's field.
            int decimalPoint = properties.getViewDecimalPoint();
            formatter.setMaximumFractionDigits(decimalPoint);
            formatter.setMinimumFractionDigits(decimalPoint);
            return new ZTNumber(formatter.format(max));
        }

        /**
         * この日での最小値を返す
         * @return MinValue
         */
        public ZTNumber getMinNumber() {
            // 有効なデータのみで最小値を求める
            double min = 2.147483647E09;
            // Mirrors getMaxNumber. For example, with short 0.05 enabled, medium -0.02 enabled and
            // long disabled, the minimum is -0.02.
            if (shortEnable) {
                min = Math.min(min, shortValue);
            }
            if (mediumEnable) {
                min = Math.min(min, mediumValue);
            }
            if (longEnable) {
                min = Math.min(min, longValue);
            }
            // Uses the same formatter reset as getMaxNumber, so the minimum and maximum of a bar
            // share one precision.
            int decimalPoint = properties.getViewDecimalPoint();
            formatter.setMaximumFractionDigits(decimalPoint);
            formatter.setMinimumFractionDigits(decimalPoint);
            return new ZTNumber(formatter.format(min));
        }

        /**
         * この日のデータと、指定したcalcTechnicalDataのデータが等しいかどうかを判定する<br>
         * @param calcTechnicalData 比較する相手のデータ
         * @return 常にfalseを返す
         */
        public boolean equals(CalculationTechnicalData calcTechnicalData) {
            // 実装しない
            return false;
        }

        /**
         * この日のデータをコピー(新しく別のインスタンスを生成する)して返す
         * @return 常にnullを返す
         */
        public CalculationTechnicalData clone() {
            // 実装しない
            return null;
        }
    }

}
