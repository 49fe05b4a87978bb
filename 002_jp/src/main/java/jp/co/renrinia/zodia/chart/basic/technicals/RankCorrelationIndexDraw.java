/*
 * Draws the three RCI series as polylines from the per-bar results of
 * RankCorrelationIndexCalculationData. Each value is mapped to a screen Y through the
 * ScaleCalculator, and each bar's X comes from the calculator's position list or its previous and
 * next positions. draw walks the visible bar range once, appending one segment per series from the
 * previous bar to the current one. It then strokes each visible path with its own line type and
 * color. A segment is added only where both ends are enabled, so bars before a period has enough
 * history contribute nothing.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.ScaleCalculator;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.technicals.RankCorrelationIndexCalculationData.RciData;
import jp.co.renrinia.zodia.chart.basic.util.DrawUtilities;

/**
 * RCIの描画を行うクラス<p>
 * 
 *
 */
public class RankCorrelationIndexDraw implements TechnicalDrawable {

    /**
     * 識別子
     */
    public static ChartConstants.Technicals identifier
        = ChartConstants.Technicals.RANK_CORRELATION_INDEX;

    /**
     * RCIの描画
     * 
     * @param g Graphics2Dクラス
     * @param properties RCIのプロパティ
     * @param calculation 計算データ
     * @param calculator スケール情報
     * @param startIndex 描画開始位置
     * @param endIndex 描画終了位置
     * @param cpattern カラーパターン
     * @return true:正常に終了した場合<br>
     *              false:
     *              <ul>
     *               <li>プロパティ設定がない場合</li>
     *               <li>計算データが存在しない場合</li>
     *               <li>スケール情報が設定されていない場合</li>
     *               <li>properties、calculation、calculatorがnullの場合</li>
     *              </ul>
     */
    public boolean draw(Graphics2D g,
                        TechnicalProperties properties,
                        TechnicalDataCalculation calculation, 
                        ScaleCalculator calculator,
                        int startIndex,
                        int endIndex,
                        ChartConstants.ColorPattern cpattern) {

        // Rejects missing inputs, and inputs belonging to another technical, before casting, so
        // the two casts that follow cannot fail.
        if(properties == null 
                || calculation == null || calculator == null) {
            return false;
        }
        if (!(properties instanceof RankCorrelationIndexProperties)) {
            return false;
        }
        if (!(calculation instanceof RankCorrelationIndexCalculationData)) {
            return false;
        }
        RankCorrelationIndexProperties info 
            = (RankCorrelationIndexProperties) properties;
        RankCorrelationIndexCalculationData calculationData 
            = (RankCorrelationIndexCalculationData) calculation;
        if(calculationData == null) {
            return false;
        }
        // The results are read as an array indexed by bar, using the same indexes that calculation
        // used for priceDatas.
        CalculationTechnicalData[] tRciData 
            = (CalculationTechnicalData[]) 
                    calculationData.getCalculationTechnicalData();
        if(tRciData == null) {
            return false;
        }
        int dataSize = tRciData.length;
        if(dataSize < 1) {
            return false;
        }

        /// 線色ごとに座標クラスを用意
        int DispX  = 0;
        int preX = 0;
        Line2D tLine2D = null;
        GeneralPath tShortGeneralPath = null;
        GeneralPath tMediumGeneralPath = null;
        GeneralPath tLongGeneralPath = null;

        /// 各RCIの軸間に直線を引いて表示
        RciData preShortBars = null;
        RciData preMediumBars = null;
        RciData preLongBars = null;
        
        /// 変数宣言
        double tShortValue;
        double tMediumValue;
        double tLongValue;
        DataDetailPosition pStandardPosition1 = null;
        DataDetailPosition pStandardPosition2 = null;
        DataDetailPosition pStandardPosition3 = null;
        DataDetailPosition tTempBarPosition = null;

        // Both indexes are clamped to the last bar; for example, endIndex 120 on 100 bars becomes
        // 99.
        if(endIndex >= dataSize) {
            endIndex = dataSize - 1;
        }
        if (startIndex >= dataSize) {
            startIndex = dataSize - 1;
        }

        // The loop pairs list entry positionIndex with bar i, starting at 0 for the caller's
        // startIndex; nothing is drawn if the calculator has no list.
        CopyOnWriteArrayList tPositionList 
            = calculator.getDataDetailPositions();
        if(tPositionList == null) {
            return false;
        }
        int positionIndex = 0;
        // With a prior bar present, the stored entries are non-null, so the first iteration takes
        // the non-null branch. No segment is drawn there, because no start X is known yet; that
        // iteration only records its bar and position.
        if (startIndex >= 1) {
            preShortBars = (RciData) tRciData[startIndex - 1];
            preMediumBars = (RciData) tRciData[startIndex - 1];
            preLongBars = (RciData) tRciData[startIndex - 1];
        }
        // From the third bar on, drawing starts one bar earlier at positionIndex -1, whose X comes
        // from getOnePrevPosition, so a segment reaches into the first visible bar. For example,
        // start 10 and end 50 on 100 bars runs i from 9 to 51: i=9 uses the previous position and
        // i=10 reads list entry 0.
        if (startIndex >= 2) {
            // 一つ前の位置から描画を開始する
            startIndex--;
            positionIndex = -1;
            preShortBars = (RciData) tRciData[startIndex - 1];
            preMediumBars = (RciData) tRciData[startIndex - 1];
            preLongBars = (RciData) tRciData[startIndex - 1];
        }
        int sizePosition = tPositionList.size();
        
        tLine2D = new Line2D.Double();
        tShortGeneralPath = new GeneralPath();
        tMediumGeneralPath = new GeneralPath();
        tLongGeneralPath = new GeneralPath();

        // The list is locked while its entries are read in step with the bars.
        synchronized(tPositionList) {
            // The loop runs one bar past endIndex while data exists, so the line continues toward
            // the next bar; any positionIndex at or beyond the list size takes its X from
            // getOneNextPosition.
            for (int i = startIndex; i <= endIndex + 1 && i < dataSize; i++) {
                /// X座標取得
                if(positionIndex >= sizePosition) {
                    tTempBarPosition = calculator.getOneNextPosition();
                } else if(positionIndex < 0) {
                    tTempBarPosition = calculator.getOnePrevPosition();
                } else {
                    tTempBarPosition 
                        = (DataDetailPosition) tPositionList.get(positionIndex);
                }

                RciData tCurrentBar 
                    = (RciData) tRciData[i];
                /// 短期RCI表示チェック
                if(info.isShortRciVisible()) {
                    // The first bar seen only sets the start point; each later bar adds a segment
                    // from the stored bar and X to itself, then becomes the stored bar.
                    if(preShortBars == null) { // 開始点はnull
                        preShortBars = (RciData) tRciData[i];
                        pStandardPosition1 = tTempBarPosition;
                    } else {
                        /// 直前のデータが有効なら表示
                        if(tCurrentBar.isShortEnable()
                                && preShortBars.isShortEnable() 
                                && pStandardPosition1 != null) {
                            // DispX ends up holding the previous bar's screen Y and preX the
                            // current bar's screen Y, both from getScreenYPosition using the RCI's
                            // reverse-scale setting.
                            tShortValue 
                                = preShortBars.getShortValue();
                            DispX 
                                = calculator.getScreenYPosition(
                                tShortValue, identifier.isScaleReverse());
                            preX 
                                = calculator.getScreenYPosition(
                                tCurrentBar.getShortValue(), 
                                identifier.isScaleReverse());
                            tLine2D.setLine(
                                pStandardPosition1.getStandardPosition(), 
                                DispX, 
                                tTempBarPosition.getStandardPosition(), 
                                preX);
                            // Appending with connect true joins each segment to the path's current
                            // end, so consecutive segments form one continuous polyline.
                            tShortGeneralPath.append(tLine2D, true);
                        }
                        
                        // The stored bar and X advance on every bar, whether or not a segment was
                        // added, so each segment spans two adjacent bars.
                        preShortBars = (RciData) tRciData[i];
                        pStandardPosition1 = tTempBarPosition;
                    }
                }

                /// 中期RCI表示チェック
                if(info.isMediumRciVisible() == true) {
                    // The medium and long series follow the same start-point and segment rules,
                    // each with its own stored bar and X.
                    if(preMediumBars == null) {
                        preMediumBars = (RciData) tRciData[i];
                        pStandardPosition2 = tTempBarPosition;
                    } else {
                        /// 直前のデータが有効なら表示
                        if(tCurrentBar.isMediumEnable()
                                && preMediumBars.isMediumEnable() 
                                && pStandardPosition2 != null) {
                            tMediumValue 
                                = preMediumBars.getMediumValue();
                            DispX 
                                = calculator.getScreenYPosition(
                                    tMediumValue, identifier.isScaleReverse());
                            preX 
                                = calculator.getScreenYPosition(
                                    tCurrentBar.getMediumValue(), 
                                    identifier.isScaleReverse());
                            tLine2D.setLine(
                                    pStandardPosition2.getStandardPosition(), 
                                    DispX, 
                                    tTempBarPosition.getStandardPosition(), 
                                    preX);
                            tMediumGeneralPath.append(tLine2D, true);
                        }
                        preMediumBars = (RciData) tRciData[i];
                        pStandardPosition2 = tTempBarPosition;
                    }
                }

                /// 長期RCI表示チェック
                if(info.isLongRciVisible() == true) {
                    if(preLongBars == null) {
                        preLongBars = (RciData) tRciData[i];
                        pStandardPosition3 = tTempBarPosition;
                    } else {
                        /// 直前のデータが有効なら表示
                        if(tCurrentBar.isLongEnable()
                                && preLongBars.isLongEnable() 
                                && pStandardPosition3 != null) {
                            tLongValue 
                                = preLongBars.getLongValue();
                            DispX 
                                = calculator.getScreenYPosition(
                                        tLongValue, identifier.isScaleReverse());
                            preX 
                                = calculator.getScreenYPosition(
                                        tCurrentBar.getLongValue(), 
                                        identifier.isScaleReverse());
                            tLine2D.setLine(
                                    pStandardPosition3.getStandardPosition(),  
                                    DispX, 
                                    tTempBarPosition.getStandardPosition(), 
                                    preX);
                            tLongGeneralPath.append(tLine2D, true);
                        }
                        preLongBars = (RciData) tRciData[i];
                        pStandardPosition3 = tTempBarPosition;
                    }
                }
                // positionIndex moves in step with i, including from -1 to 0 after the
                // stepped-back bar.
                positionIndex = positionIndex + 1;
            }
        }

        /// アンチエイリアス表示
        if(info.isAntiAlias() == true) {
            // Anti-aliasing is switched on for these paths only when the property asks for it, and
            // switched off again after drawing.
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                               RenderingHints.VALUE_ANTIALIAS_ON);
        }

        /////////////////////////////////////////////////////////////////////////
        ///  各グラフの描画　座標データすでにあるものを描画
        ///////////////////////////////////////////////////////////////////////
        if(info.isShortRciVisible() == true) {
            // Stroke and color are set right before each path is drawn, so each series uses its
            // own line type and color; the Graphics2D keeps the last drawn series' settings
            // afterwards.
            g.setStroke(DrawUtilities.getLineTypeToStroke(info.getShortLine()));
            /// 短期直線の描画
            g.setColor(info.getShortColor());
            /// 線の色
            g.draw(tShortGeneralPath);
        }

        if(info.isMediumRciVisible() == true) {
            g.setStroke(DrawUtilities.getLineTypeToStroke(info.getMediumLine()));
            /// 中期直線の描画
            g.setColor(info.getMediumColor());
            /// 線の色
            g.draw(tMediumGeneralPath);
        }

        if(info.isLongRciVisible() == true) {
            g.setStroke(DrawUtilities.getLineTypeToStroke(info.getLongLine()));
            /// 長期直線の描画
            g.setColor(info.getLongColor());
            /// 線の色
            g.draw(tLongGeneralPath);
        }

        /// アンチエイリアス表示
        if(info.isAntiAlias() == true) {
            // The hint is set to OFF rather than restored, so it ends OFF whenever anti-aliasing
            // was requested.
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                               RenderingHints.VALUE_ANTIALIAS_OFF);
        }
        tLine2D = null;
        tShortGeneralPath = null;
        tMediumGeneralPath = null;
        tLongGeneralPath = null;
        tPositionList = null;

        // Returns true even when every series is hidden and nothing was drawn.
        return true;
    }

    /**
     * RCIのIdentifier取得
     * 
     * @see jp.co.renrinia.zodia.chart.basic.technicals.TechnicalDrawable#getIdentifier()
     */
    public ChartConstants.Technicals getIdentifier() {
        return identifier;
    }
}
