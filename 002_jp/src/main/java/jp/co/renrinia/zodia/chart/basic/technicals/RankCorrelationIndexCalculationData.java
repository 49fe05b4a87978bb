/*
 * Computes rank correlation values (RCI) for a short, a medium and a long lookback period over
 * every price bar, and stores one RciData per bar. The results serve the detail panel and scale
 * min/max lookups. setProperties must run before calculation, because calculation reads the period
 * lengths and the price selector from the properties field that setProperties casts and stores.
 * calculation rebuilds calcTechDatas from priceDatas while holding the priceDatas lock.
 * getIndexTechnicalDetailData and getMinMaxNumber then read that list by bar index, and each
 * RciData reports its own extremes using properties and formatter.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.text.DecimalFormat;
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
 * RCIに関する計算ロジックを提供するクラス<p>
 * 
 */
public class RankCorrelationIndexCalculationData 
extends AbstractChartDataCalculation {
    /**
     * 識別子<p>
     * 
     */
    public static ChartConstants.Technicals identifier
        = ChartConstants.Technicals.RANK_CORRELATION_INDEX;

    //-----------------------------------------
    // instance variable
    //-----------------------------------------
    /** RCIのプロパティ<p> */
    private RankCorrelationIndexProperties properties;
    
    /**
     * 各テクニカル計算のロジックを実装（全体指標） 
     * <p>
     * 
     * @param type 表示種別
     * @param commodity 銘柄情報。nullの場合はfalseを返す。
     * @exception ClassCastException 型変換に失敗した場合に発生。
     * 
     * @return 処理が失敗した場合はfalse<br>
     * technicalProperties、または、
     * priceDatasでnullが設定されていれば、falseを返す。
     * @see jp.co.renrinia.zodia.chart.basic.ChartConstants.SelectType
     */
    public synchronized boolean calculation(
            ChartConstants.SelectType type, ZTCommodity commodity) 
    throws ClassCastException {
        // Returns false before touching calcTechDatas when the commodity or either input is
        // missing, so earlier results stay in place. The period lengths below are read from the
        // properties field filled by setProperties, so that call must come first.
        if(commodity == null 
                || technicalProperties == null || priceDatas == null) {
            return false;
        }
        // Kept so getMinMaxNumber can tell that a calculation has run.
        this.commodity = commodity;

        // A fresh list is filled and assigned only at the end, so readers of calcTechDatas never
        // see a partly built list; entry i corresponds to priceDatas[i].
        CopyOnWriteArrayList datas = new CopyOnWriteArrayList();
        
        // Periods arrive as whole numbers via intValue and are held as doubles, so the denominator
        // n(n²-1) is computed in floating point; they are cast back to int for buffer sizes and
        // indexes.
        double tShortRciValue  = properties.getShortRci().intValue();
        double tMediumRciValue = properties.getMediumRci().intValue();
        double tLongRciValue = properties.getLongRci().intValue();
        // selectValue and type together decide which price of each bar is ranked, through
        // selectionData.
        ChartConstants.SelectValue selectValue = properties.getSelectValue();

        // The whole price array is processed on every call; there is no incremental update.
        int localStartIndex = 0;
        int localEndIndex = priceDatas.length;

        // Holding the priceDatas lock keeps the array fixed while each window is read back from
        // its bar.
        synchronized(priceDatas) {
            
            double sumShortRciTotal = 0.0;
            double sumMediumRciTotal = 0.0;
            double sumLongRciTotal = 0.0;
            int sumShortNumOfBars = 1;
            int sumMediumNumOfBars = 1;
            int sumLongNumOfBars = 1;
            /// rciの計算に使用するデータを格納（要素の数分配列を生成）
            double [][] shortBackUp = new double[(int)tShortRciValue][3];
            double shortBackUpSum = 0.0;
            // Every buffer, including the short one above, has one row per bar in its window: [0]
            // the selected price, [1] its time rank (1 = newest), [2] its price rank (1 =
            // highest). Each buffer is allocated once, and every row is rewritten before each
            // ranking, so nothing carries over from one bar to the next.
            double [][] mediumBackUp = new double[(int)tMediumRciValue][3];
            double mediumBackUpSum = 0.0;
            double [][] longBackUp = new double[(int)tLongRciValue][3];
            double longBackUpSum = 0.0;
            // startIndex stays 0, so a period of n first yields a value at bar n-1; for example, a
            // 9-bar period starts at i=8.
            int startIndex = 0;
            int c;///ループ変数
            int d;///ループ変数

            // For each bar i, each of the three periods is handled on its own. If at least n bars
            // end at i, the window i-n+1..i is ranked and its RCI stored. Otherwise that series
            // gets 0.0 and its enable flag stays false.
            for(int i = localStartIndex; i < localEndIndex; i++) {

                // The flags stay false for bars with too little history; the drawing code and the
                // min/max lookups skip disabled values.
                boolean shortRciEnable = false;
                ///短期RCIが有効ならtrue
                boolean mediumRciEnable = false;
                ///中期RCIが有効ならtrue
                boolean longRciEnable = false;
                ///長期RCIが有効ならtrue
                int sumNumValue = 0;
                int smallSumNumValue = 0;
                double shortRciValue = 0.0;
                double mediumRciValue = 0.0;
                double longRciValue = 0.0;
                double shortSumRciValue = 0.0;
                double mediumSumRciValue = 0.0;
                double longSumRciValue = 0.0;

                /// データ取得カウントが設定値に達したかの判定
                /// 短期RCIの計算チェック
                if(i >= startIndex + tShortRciValue - 1
                        || tShortRciValue == 1) {
                    /// 期間中の取引価格をバッファに格納
                    for(c = 0; c < tShortRciValue; c++) {
                        // Walking back from the newest bar, c=0 is bar i, which lands in the last
                        // row with time rank 1; c=n-1 is the oldest bar, placed in row 0 with time
                        // rank n.
                        ChartPrice tCharts = priceDatas[i - c];
                        shortBackUp[(int)tShortRciValue - c - 1][0] 
                            = selectionData(tCharts, type, selectValue)
                                            .doubleValue();
                        // Every price rank starts at 1 and is raised once for each bar in the
                        // window that beats it in the pairwise pass below.
                        shortBackUp[(int)tShortRciValue - c - 1][1] = c + 1;
                        ///最初の順位を決めている
                        shortBackUp[(int)tShortRciValue - c - 1][2] = 1;
                        ///ここで最終順位当初に全部格納する
                    }
                    ///ランクのつけなおし、順位付け
                    ///最終順位をつけている
                    for(c = 0; c < tShortRciValue; c++) {
                        // Each pair is compared once. The lower price gets +1, so the highest
                        // price ends at rank 1, and equal prices each get +0.5, which yields the
                        // average of the tied ranks. For example, prices 10, 20, 30 (oldest first)
                        // end with price ranks 3, 2, 1.
                        for(d = (c + 1); d < tShortRciValue; d++) {
                            if(shortBackUp[c][0] == shortBackUp[d][0]) {
                                shortBackUp[d][2] 
                                    = shortBackUp[d][2] + 0.5;
                                shortBackUp[c][2] 
                                    = shortBackUp[c][2] + 0.5;
                                ///同順位判定
                            } else if(shortBackUp[c][0] < shortBackUp[d][0]) {
                                shortBackUp[c][2] = shortBackUp[c][2] + 1;
                            } else {
                                shortBackUp[d][2] = shortBackUp[d][2] + 1;
                            }
                        }
                    }
                    // Sums the squared differences between price rank and time rank, the d² term
                    // of the rank correlation. For 10, 20, 30 the price ranks equal the time ranks
                    // 3, 2, 1, so the sum is 0.
                    for(c = 0; c < tShortRciValue; c++) {
                        shortSumRciValue = shortSumRciValue + (
                            (shortBackUp[c][2] - shortBackUp[c][1]) * 
                            (shortBackUp[c][2] - shortBackUp[c][1]));
                        ///順位の差を2乗したものを足しあわせる
                    }
                    // RCI = (1 - 6Σd² / (n(n²-1))) × 100, which ranges from -100 to +100. For
                    // falling prices 30, 20, 10 with n=3, Σd² = 4+0+4 = 8, so RCI = (1 - 48/24) ×
                    // 100 = -100.
                    if(shortSumRciValue != 0) {
                        shortRciValue = (1 - ((6 * shortSumRciValue) / 
                                (tShortRciValue * (tShortRciValue * 
                                tShortRciValue - 1)))) * 100;
                    } else {
                        // A zero sum means the prices rose with time in perfect order, giving
                        // +100. This branch also avoids dividing by zero when n is 1, since
                        // n(n²-1) is then 0 and the sum is always 0.
                        shortRciValue = 100;
                    }
                    ///短期を出している
                    shortRciEnable = true;
                }

                /// 中期RCIの計算チェック
                if(i >= startIndex + tMediumRciValue - 1
                        || tMediumRciValue == 1) {
                    /// 期間中の取引価格をバッファに格納
                    for(c = 0; c < tMediumRciValue; c++) {
                        // Same windowing, ranking and formula as the short period, using the
                        // medium length and buffer.
                        ChartPrice tCharts = priceDatas[i - c];
                        mediumBackUp[(int)tMediumRciValue - c - 1][0] 
                            = selectionData(tCharts, type, selectValue)
                                            .doubleValue();
                        mediumBackUp[(int)tMediumRciValue - c - 1][1] = c + 1;
                        ///最初の順位を決めている
                        mediumBackUp[(int)tMediumRciValue - c - 1][2] = 1;
                        ///ここで最終順位当初に全部格納する
                    }
                    ///ランクのつけなおし、順位付け
                    ///最終順位をつけている
                    for(c = 0; c < tMediumRciValue; c++) {
                        for(d = (c + 1); d < tMediumRciValue; d++) {
                            ///ほかのと比べてみる
                            if(mediumBackUp[c][0] == mediumBackUp[d][0]) {
                                // A tie example: with n=2 and prices 10, 10, both bars end at rank
                                // 1.5 against time ranks 2 and 1, so Σd² = 0.5 and RCI = (1 - 3/6)
                                // × 100 = 50.
                                mediumBackUp[d][2] 
                                    = mediumBackUp[d][2] + 0.5;
                                mediumBackUp[c][2] 
                                    = mediumBackUp[c][2] + 0.5;
                                ///同順位判定
                            } else 
                                if(mediumBackUp[c][0] < mediumBackUp[d][0]) {
                                    mediumBackUp[c][2] 
                                        = mediumBackUp[c][2] + 1;
                                } else {
                                    mediumBackUp[d][2] 
                                    = mediumBackUp[d][2] + 1;
                                }
                        }
                    }
                    for(c = 0; c < tMediumRciValue; c++) {
                        mediumSumRciValue = mediumSumRciValue + (
                            (mediumBackUp[c][2] - mediumBackUp[c][1]) * 
                            (mediumBackUp[c][2] - mediumBackUp[c][1]));
                        ///順位の差を2乗したものを足しあわせる
                    }
                    if(mediumSumRciValue != 0) {
                        mediumRciValue = (1 - ((6 * mediumSumRciValue) / 
                                (tMediumRciValue * (tMediumRciValue * 
                                tMediumRciValue - 1)))) * 100;
                    } else {
                        mediumRciValue = 100;
                    }
                    mediumRciEnable = true;
                }

                /// 長期RCIの計算チェック
                if(i >= startIndex + tLongRciValue - 1
                        || tLongRciValue == 1) {
                    /// 期間中の取引価格をバッファに格納
                    for(c = 0; c < tLongRciValue; c++) {
                        // Same windowing, ranking and formula as the short period, using the long
                        // length and buffer.
                        ChartPrice tCharts = priceDatas[i - c];
                        longBackUp[(int)tLongRciValue - c - 1][0] 
                            = selectionData(tCharts, type, selectValue)
                                         .doubleValue();
                        longBackUp[(int)tLongRciValue - c - 1][1] = c + 1;
                        ///最初の順位を決めている
                        longBackUp[(int)tLongRciValue - c - 1][2] = 1;
                        ///ここで最終順位当初に全部格納する
                    }
                    ///ランクのつけなおし、順位付け
                    ///最終順位をつけている
                    for(c = 0; c < tLongRciValue; c++) {
                        for(d = (c + 1); d < tLongRciValue; d++) {
                            if(longBackUp[c][0] == longBackUp[d][0]) {
                                longBackUp[d][2] 
                                    = longBackUp[d][2] + 0.5;
                                longBackUp[c][2] 
                                    = longBackUp[c][2] + 0.5;
                                ///同順位判定
                            } else if(longBackUp[c][0] < longBackUp[d][0]) {
                                longBackUp[c][2] = longBackUp[c][2] + 1;
                            } else {
                                longBackUp[d][2] = longBackUp[d][2] + 1;
                            }
                        }
                    }
                    for(c = 0; c < tLongRciValue; c++) {
                        longSumRciValue = longSumRciValue + (
                            (longBackUp[c][2] - longBackUp[c][1]) * 
                            (longBackUp[c][2] - longBackUp[c][1]));
                    }
                    if(longSumRciValue != 0) {
                        longRciValue = (1 - ((6 * longSumRciValue) / 
                                (tLongRciValue * (tLongRciValue * 
                                tLongRciValue - 1)))) * 100;
                    } else {
                        longRciValue = 100;
                    }
                    longRciEnable = true;
                }
                // Every bar gets an entry, enabled or not, so list positions stay aligned with the
                // priceDatas indexes that the panel and drawing code use.
                RciData rciData 
                    = new RciData(
                        shortRciValue, 
                        mediumRciValue, 
                        longRciValue, 
                        shortRciEnable, 
                        mediumRciEnable, 
                        longRciEnable);
                ///RCIデータの作成
                datas.add(rciData);
            }
        }
        // Replacing the reference in one step publishes the whole result at once.
        this.calcTechDatas = datas;
        // An empty price array also returns true and leaves an empty list, for which
        // getIndexTechnicalDetailData then returns null.
        return true;
    }

    /**
     * プロパティの追加を行う
     * <p>
     * 
     * @param properties プロパティ。
     * @return false:properties引数は不正です。<br>
     * 親クラスでの設定に失敗した場合は、falseを返す。
     */
    public boolean setProperties(TechnicalProperties properties) {
        // If the parent accepts, the cast throws ClassCastException for properties that are not
        // RCI properties; if the parent rejects, the previous properties field is kept.
        if (super.setProperties(properties)) {
            this.properties = (RankCorrelationIndexProperties) properties;
            return true;
        }
        return false;
    }

    /**
     * 分類IDを返す。
     * @return 分類ID
     */
    public ChartConstants.Technicals getIdentifier() {
        return identifier;
    }
    
    /**
     * 分析パネル向けテクニカルデータ文字列取得（連続線）
     * 
     * @param tPosition カーソルポジション
     * @return 連続線情報を各日のテクニカルデータと紐付けたデータ TechnicalDetailData[] <br>
     *         TechnicalDetailData = tName(テクニカル名) <br>
     *                               tValue(設定内容) <br>
     *                               tColorLine(線色) <br>
     *                               tValid(有効ならtrue) <br>
     *                               tLineVisible(線表示指定) <br>
     */
    public synchronized TechnicalDetailData[] getIndexTechnicalDetailData(
            int tPosition) {
        // Having no results yet, or having zero bars, gives null rather than placeholder rows.
        if(calcTechDatas == null || calcTechDatas.size() < 1) {
            return null;
        }
        int tCalCount = calcTechDatas.size(); //計算数
        RankCorrelationIndexProperties tInfo = 
            (RankCorrelationIndexProperties) technicalProperties;
        // Each label is the localized short, medium or long name followed by that period wrapped
        // in the bracket messages.
        String startKakko = ChartMessageManager.getMessage("BRACKET_LEFT");
        String endKakko = ChartMessageManager.getMessage("BRACKET_RIGHT");
        String translateName = 
            ChartMessageManager.getMessage("TECHNICAL_SHORT");
        String tShortName = translateName + startKakko
                            + tInfo.getShortRci() + endKakko;
        ///短期線表記を作成している
        translateName = ChartMessageManager.getMessage("TECHNICAL_MIDDLE");
        String tMediumName = translateName + startKakko
                            + tInfo.getMediumRci() + endKakko;
        ///中期線
        translateName = ChartMessageManager.getMessage("TECHNICAL_LONG");
        String tLongName = translateName + startKakko
                            + tInfo.getLongRci() + endKakko;

        // A cursor inside the calculated range reports that bar's values; positions below 0, or at
        // or past the list size, fall through to placeholder rows.
        if(tPosition < tCalCount && tPosition >= 0) { // マーカー位置が計算データ範囲にある場合（＝データあり表示）
            RciData tRciData = (RciData) calcTechDatas.get(tPosition);
            TechnicalDetailData[] tData = new TechnicalDetailData[3];
            
            // Each series is formatted with its own decimal-place setting before being wrapped in
            // a ZTNumber, so the shown value is already rounded to that many places.
            DecimalFormat tShortFormat 
                = getFormatter(tInfo.getShortRciFloatPoint());
            DecimalFormat tMediumFormat 
                = getFormatter(tInfo.getMediumRciFloatPoint());
            DecimalFormat tLongFormat 
            = getFormatter(tInfo.getLongRciFloatPoint());

            ZTNumber tShortRciValue 
                 = new ZTNumber(
                    tShortFormat.format(tRciData.getShortValue()));
            ZTNumber tMediumRciValue 
                 = new ZTNumber(
                     tMediumFormat.format(tRciData.getMediumValue()));
            ZTNumber tLongRciValue 
                 = new ZTNumber(
                     tLongFormat.format(tRciData.getLongValue()));

            // Rows always come in short, medium, long order. Each row carries the bar's enable
            // flag, so bars without enough history are reported as not valid even though a 0.0
            // value is present.
            tData[0] 
                = new TechnicalDetailData(
                    tShortName, 
                    tShortRciValue, 
                    tInfo.getShortColor(), 
                    tRciData.isShortEnable(), 
                    tInfo.isShortRciVisible());
            tData[1] 
                = new TechnicalDetailData(
                    tMediumName, 
                    tMediumRciValue, 
                    tInfo.getMediumColor(), 
                    tRciData.isMediumEnable(), 
                    tInfo.isMediumRciVisible());
            tData[2] 
                = new TechnicalDetailData(
                    tLongName, 
                    tLongRciValue, 
                    tInfo.getLongColor(), 
                    tRciData.isLongEnable(), 
                    tInfo.isLongRciVisible());

            return tData;
        } else {
            // 値詰め
            TechnicalDetailData[] tData = new TechnicalDetailData[3];
            // An out-of-range cursor still gets three rows, each with ZTNumber.maxValue() as the
            // value and validity false, so the caller always receives the same three-row layout.
            tData[0] 
                = new TechnicalDetailData(
                    tShortName, 
                    ZTNumber.maxValue(), 
                    tInfo.getShortColor(), 
                    false, 
                    tInfo.isShortRciVisible());
            tData[1] 
                = new TechnicalDetailData(
                    tMediumName, 
                    ZTNumber.maxValue(), 
                    tInfo.getMediumColor(), 
                    false, 
                    tInfo.isMediumRciVisible());
            tData[2] 
                = new TechnicalDetailData(
                    tLongName, 
                    ZTNumber.maxValue(), 
                    tInfo.getLongColor(), 
                    false, 
                    tInfo.isLongRciVisible());
            return tData;
        }
    }
    
    /**
     * 最大値および最小値を取得する。
     * <p>
     * 
     * @param startIndex 始端位置
     * @param endIndex 終端位置
     * @return MinMaxNumberクラスを返す。<br>
     * 引数が不正な場合は、初期状態のMinMaxNumberを返す。
     */
    public synchronized MinMaxNumber getMinMaxNumber(
            int startIndex, int endIndex) {

        // Without a commodity or results, a default MinMaxNumber is returned; the commodity is
        // only set once calculation has passed its null checks.
        if(commodity == null 
                || calcTechDatas == null || calcTechDatas.size() < 1) {
            return new MinMaxNumber();
        }
        // A reversed range also returns the default.
        if(startIndex > endIndex) {
            return new MinMaxNumber();
        }
        // When the ruler info gives both a max and a min position, that fixed range overrides the
        // data; maxNumber and minNumber are overwritten in place before being wrapped.
        if(properties.getRulerInfo() != null 
                && properties.getRulerInfo().getMaxPosition() != null 
                && properties.getRulerInfo().getMinPosition() != null) {
            maxNumber.set(properties.getRulerInfo().getMaxPosition());
            minNumber.set(properties.getRulerInfo().getMinPosition());
            return new MinMaxNumber(minNumber, maxNumber);
        }
        // Otherwise the three-argument overload derives the range from the calculated data between
        // startIndex and endIndex.
        return getMinMaxNumber(startIndex, endIndex, 0);
    }
    
    /**
     * RCIのデータ保持クラス
     *
     */
    protected class RciData 
    implements CalculationTechnicalData {

        /** 短期RCIの値<br> */
        private double shortValue;
                
        /**中期RCIの値<br> */
        private double mediumValue;
                
        /**長期RCIの値<br> */
        private double longValue;
                
        /**短期RCIが有効の場合はtrue<br> */
        private boolean shortEnable;
                
        /** 中期RCIが有効の場合はtrue<br> */
        private boolean mediumEnable;
                
        /** 長期RCIが有効の場合はtrue<br> */
        private boolean longEnable;

        /**
         * RciDataクラスのデフォルトコンストラクタ
         */
        public RciData() {
            // A default entry reads as all three series disabled with zero values.
            shortValue  = 0.0;
            mediumValue = 0.0;
            longValue   = 0.0;
            shortEnable  = false;
            mediumEnable = false;
            longEnable   = false;
        }
        
        /**
         * RciDataクラスのコンストラクタ
         * @param pShortValue 短期RCIの値
         * @param pMediumValue 中期RCIの値
         * @param pLongValue 長期RCIの値
         * @param pShortEnable 短期RCIが有効の場合はtrue
         * @param pMediumEnable 中期RCIが有効の場合はtrue
         * @param pLongEnable 長期RCIが有効の場合はtrue
         */
        public RciData(
                double pShortValue, 
                double pMediumValue, 
                double pLongValue, 
                boolean pShortEnable, 
                boolean pMediumEnable, 
                boolean pLongEnable) {
            shortValue  = pShortValue;
            mediumValue = pMediumValue;
            longValue   = pLongValue;
            shortEnable  = pShortEnable;
            mediumEnable = pMediumEnable;
            longEnable   = pLongEnable;
        }
        
        /**
         * 中期RCIが有効かどうかを戻す<br>
         * @return 中期RCIが有効の場合はtrue<br>
         */
        public boolean isMediumEnable() {
            return mediumEnable;
        }
        
        /**
         * 中期RCIの値を戻す(公開メソッド)<br>
         * @return 中期RCIの値<br>
         */
        public double getMediumValue() {
            return mediumValue;
        }
        
        /**
         * 短期RCIが有効かどうかを戻す<br>
         * @return 短期RCIが有効の場合はtrue<br>
         */
        public boolean isShortEnable() {
            return shortEnable;
        }
        
        /**
         * 短期RCIの値を戻す(公開メソッド)<br> 
         * @return 短期RCIの値<br>
         */
        public double getShortValue() {
            return shortValue;
        }
        
        /**
         * 長期RCIが有効かどうかを戻す<br>
         * @return 長期RCIが有効の場合はtrue<br>
         */
        public boolean isLongEnable() {
            return longEnable;
        }
        
        /**
         * 長期RCIの値を戻す(公開メソッド)<br>
         * @return 長期RCIの値<br>
         */
        public double getLongValue() {
            return longValue;
        }
        
        /**
         * 中期RCIが有効かどうかを設定(保護メソッド)<br>
         * @param enable 中期RCIが有効の場合はtrue
         */
        protected void setMediumEnable(boolean enable) {
            mediumEnable = enable;
        }
        
        /**
         * 中期RCIの値を設定(保護メソッド)<br>
         * @param value 中期RCIの値
         */
        protected void setMediumValue(double value) {
            mediumValue = value;
        }
        
        /**
         * 短期RCIが有効かどうかを設定(保護メソッド)<br>
         * @param enable 短期RCIが有効の場合はtrue
         */
        protected void setShortEnable(boolean enable) {
            shortEnable = enable;
        }
        
        /**
         * 短期RCIの値を設定(保護メソッド)<br>
         * @param value 短期RCIの値
         */
        protected void setShortValue(double value) {
            shortValue = value;
        }
        
        /**
         * 長期RCIが有効かどうかを設定(保護メソッド)<br>
         * @param enable 長期RCIが有効の場合はtrue
         */
        protected void setLongEnable(boolean enable) {
            longEnable = enable;
        }
        
        /**
         * 長期RCIの値を設定(保護メソッド)<br>
         * @param value 長期RCIの値
         */
        protected void setLongValue(double value) {
            longValue = value;
        }
        
        /**
         * 現在クラスが持つ最大値を取得する。
         * <p>
         * 
         * @return ZTNumberクラスを返す。
         */
        public ZTNumber getMaxNumber() {
            // Starts from Integer.MIN_VALUE so that any enabled value replaces it, and only
            // enabled series count. For example, short 40 and medium -20 enabled with long
            // disabled gives 40. If no series is enabled, Integer.MIN_VALUE itself is formatted
            // and returned.
            double value = Integer.MIN_VALUE;
            if(shortEnable) {
                value = Math.max(value, shortValue);
            }
            if(mediumEnable) {
                value = Math.max(value, mediumValue);
            }
            if(longEnable) {
                value = Math.max(value, longValue);
            }
            
            // The formatter's fraction digits are reset to the view decimal point on every call,
            // so the result is rounded to exactly that many places; for example, 2 places turns
            // 33.3333 into 33.33.
            int viewDecimalPoint = properties.getViewDecimalPoint();
            formatter.setMaximumFractionDigits(viewDecimalPoint);
            formatter.setMinimumFractionDigits(viewDecimalPoint);
            return new ZTNumber(formatter.format(value));
        }
        
        /**
         * 現在クラスが持つ最小値を取得する。
         * <p>
         * 
         * @return ZTNumberクラスを返す。
         */
        public ZTNumber getMinNumber() {
            // Mirrors getMaxNumber but starts from Integer.MAX_VALUE; with no enabled series, that
            // starting value is formatted and returned.
            double value = Integer.MAX_VALUE;
            if(shortEnable) {
                value = Math.min(value, shortValue);
            }
            if(mediumEnable) {
                value = Math.min(value, mediumValue);
            }
            if(longEnable) {
                value = Math.min(value, longValue);
            }
            
            int viewDecimalPoint = properties.getViewDecimalPoint();
            formatter.setMaximumFractionDigits(viewDecimalPoint);
            formatter.setMinimumFractionDigits(viewDecimalPoint);
            return new ZTNumber(formatter.format(value));
        }
        
        /**
         * 第1引数との比較を行う。
         * <p>
         * 比較は行わず、常にfalseを返す。
         * 
         * @param data チャートデータ。
         * @return 常にfalse
         */
        public boolean equals(CalculationTechnicalData data) {
            return false;
        }
        
        /**
         * 複製は行わず、常にnullを返す。
         * @return null
         */
        public CalculationTechnicalData clone() {
            return null;
        }
    }
}
