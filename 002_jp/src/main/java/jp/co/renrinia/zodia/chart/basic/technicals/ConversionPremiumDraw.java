/*
 * Draws the three conversion-premium series of a ConversionPremiumCalculationData onto a
 * Graphics2D as polylines. draw checks the property and data types and clamps the requested range
 * to the calculated bars. It then walks the bars once, pairing each with an x position from the
 * scale, and builds one GeneralPath per visible series. Each path is made of segments joining
 * consecutive enabled bars. After the walk, each path is stroked with its own line type and color.
 * Antialiasing is switched on around the strokes when the properties ask for it.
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
import jp.co.renrinia.zodia.chart.basic.util.DrawUtilities;

/**
 * 短期/中期/長期の転換プレミアムを描画する<br>
 *
 */
public class ConversionPremiumDraw implements TechnicalDrawable {

    /**
     * Same identifier as the calculation class; its isScaleReverse flag decides how values map to
     * screen Y positions.
     */
    public static ChartConstants.Technicals identifier = ChartConstants.Technicals.CONVERSION_PREMIUM;

    /**
     * 描画を行う<br>
     * @param g2d ここに描画を行う<br>
     * @param technicalProperties テクニカル確認のためのプロパティ
     * @param calculationData 描画すべきデータ(ConversionPremiumCalculationData)
     * @param scale 座標管理用のスケール
     * @param start 描画開始
     * @param end 描画終了
     * @param colorPattern 色パターン
     * @return 描画が問題なく出来たらtrue
     * @exception ClassCastException 各種プロパティが取得されなかった場合発生する可能性あり
     * @exception NullPointerException 各種プロパティが取得されなかった場合発生する可能性あり
     */
    public boolean draw(Graphics2D g2d, TechnicalProperties technicalProperties, TechnicalDataCalculation calculationData, ScaleCalculator scale, int start, int end, ChartConstants.ColorPattern colorPattern) {

        // プロパティやデータチェック
        if (technicalProperties == null || calculationData == null || scale == null) return false;
        // A wrong property or data type returns false instead of throwing, so the caller learns
        // that nothing was drawn.
        if (!(technicalProperties instanceof ConversionPremiumProperties)) return false;
        if (!(calculationData instanceof ConversionPremiumCalculationData)) return false;

        // データが取得できなかったときは何もせずに終了する
        ConversionPremiumProperties properties = (ConversionPremiumProperties) technicalProperties;
        ConversionPremiumCalculationData calcData = (ConversionPremiumCalculationData) calculationData;
        if (calcData == null) return false;
        // The cast assumes getCalculationTechnicalData yields a CalculationTechnicalData array.
        // Each element is later cast to CpData.
        CalculationTechnicalData calcDatas[] = (CalculationTechnicalData[]) calcData.getCalculationTechnicalData();
        if (calcDatas == null) return false;

        // 描画をする日数の取得。0日だったら、下記に処理が進まないので、返すようにする
        int calcDays = calcDatas.length;
        // With zero bars, the clamps below would set start and end to -1, so the method stops
        // here.
        if (calcDays < 1) return false;

        // データがない部分は省く
        if (end >= calcDays) end = calcDays - 1;
        // Together with the end clamp above, this keeps both ends within the calculated bars. For
        // example, with 50 bars, an end of 80 becomes 49.
        if (start >= calcDays) start = calcDays - 1;

        // 線種の取得
        ChartConstants.DrawLineType shortLineType = properties.getShortLine();
        ChartConstants.DrawLineType mediumLineType = properties.getMediumLine();
        ChartConstants.DrawLineType longLineType = properties.getLongLine();

        ConversionPremiumCalculationData.CpData prevShortCp = null;
        ConversionPremiumCalculationData.CpData prevMediumCp = null;
        ConversionPremiumCalculationData.CpData prevLongCp = null;
        int plusPosition = 0;
        // The walk goes one bar past end, so the segment toward the bar after the last visible one
        // is also built. With end 9, the loop runs through bar 10 if it exists.
        int endDay = end + 1;

        // 描画の場所をとってくる
        CopyOnWriteArrayList positions = scale.getDataDetailPositions();
        // Without the scale's position list there are no x coordinates, so nothing is drawn.
        if (positions == null) return false;

        // 開始が1日以上あったら、いままでのデータを取得する
        if (start >= 1) {
            // Seeding the previous bar makes the first bar visited count as a continuation rather
            // than a first day. No segment is built for it yet, because its previous position is
            // still null.
            prevShortCp = (ConversionPremiumCalculationData.CpData) calcDatas[start - 1];
            prevMediumCp = (ConversionPremiumCalculationData.CpData) calcDatas[start - 1];
            prevLongCp = (ConversionPremiumCalculationData.CpData) calcDatas[start - 1];
        }
        // 開始が2日以上あったら、開始を1つ前にずらし、座標の位置も1つ前(-1)から取得する
        if (start >= 2) {
            // From start 2 onward, the walk begins one bar earlier at position index -1, which the
            // loop resolves through getOnePrevPosition. Example: start 5 becomes 4, with bar 3 as
            // the seed. Bar 4 only records the previous slot, and bar 5 at positions[0] gets a
            // segment from that slot, so the line enters from the left edge.
            plusPosition = -1;
            start--;
            prevShortCp = (ConversionPremiumCalculationData.CpData) calcDatas[start - 1];
            prevMediumCp = (ConversionPremiumCalculationData.CpData) calcDatas[start - 1];
            prevLongCp = (ConversionPremiumCalculationData.CpData) calcDatas[start - 1];
        }

        DataDetailPosition prevDetailPositionShort = null;
        DataDetailPosition prevDetailPositionMedium = null;
        DataDetailPosition prevDetailPositionLong = null;
        // calcAry is the index into positions for bar i and advances in step with i.
        int calcAry = plusPosition;

        int size = positions.size();
        DataDetailPosition detailPosition;

        Line2D line = new Line2D.Double();
        GeneralPath pathShort = new GeneralPath();
        GeneralPath pathMedium = new GeneralPath();
        GeneralPath pathLong = new GeneralPath();

        // 描画スタート
        synchronized(positions) {

            // The loop is bounded by both endDay and calcDays, so the extra bar is skipped when
            // end is already the last bar.
            for (int i = start; i <= endDay && i < calcDays; i++) {

                // 描画位置を取得する。範囲外の場合はスケールから前後の位置を取得する
                if (calcAry >= size) {
                    // An index past the positions list uses the scale's next slot, and a negative
                    // index uses its previous slot.
                    detailPosition = scale.getOneNextPosition();
                } else if (calcAry < 0) {
                    detailPosition = scale.getOnePrevPosition();
                } else {
                    detailPosition = (DataDetailPosition) positions.get(calcAry);
                }

                // 描画
                ConversionPremiumCalculationData.CpData cp = (ConversionPremiumCalculationData.CpData) calcDatas[i];
                // 短期の転換プレミアム
                if (properties.isShortCpVisible()) {

                    // When there is no seed, the first bar only records where this series' line
                    // starts.
                    if (prevShortCp == null) {
                        // 1日目は断線エラーチェックもいらない
                        prevShortCp = (ConversionPremiumCalculationData.CpData) calcDatas[i];
                        prevDetailPositionShort = detailPosition;
                    } else {
                        // 2日目以降は、短期のデータが有効かチェックする
                        if (cp.isShortEnable() && prevShortCp.isShortEnable()) {
                            // Short座標の算出
                            if (prevDetailPositionShort != null) {
                                // スケールのY軸の位置取得。逆目盛りかどうかも、そのときにつける
                                int prevShort = scale.getScreenYPosition(prevShortCp.getShortValue(), identifier.isScaleReverse());
                                // Both endpoints go through the scale's value-to-pixel mapping
                                // with the indicator's reverse flag. X comes from each bar's
                                // standard position.
                                int shortValue = scale.getScreenYPosition(cp.getShortValue(), identifier.isScaleReverse());
                                line.setLine(prevDetailPositionShort.getStandardPosition(), prevShort, detailPosition.getStandardPosition(), shortValue);
                                // A segment that starts where the last one ended joins it into one
                                // path; after a gap a new subpath starts. Each line is still drawn
                                // with a single stroke call.
                                pathShort.append(line, line.getP1().equals(pathShort.getCurrentPoint()));
                            }
                        }

                        // データ更新
                        prevShortCp = (ConversionPremiumCalculationData.CpData) calcDatas[i];
                        // The previous bar advances even when no segment was added. A disabled bar
                        // therefore breaks the line, and the next segment after it does not touch
                        // the path's current point, so it opens a new subpath. An empty path has
                        // no current point, so its first segment also opens one.
                        prevDetailPositionShort = detailPosition;
                    }

                }

                // 中期の転換プレミアム
                if (properties.isMediumCpVisible()) {
                    // The medium series follows the same rules as the short one, with its own
                    // previous bar and position, so each series breaks independently.
                    if (prevMediumCp == null) {
                        // 1日目は断線エラーチェックもいらない
                        prevMediumCp = (ConversionPremiumCalculationData.CpData) calcDatas[i];
                        prevDetailPositionMedium = detailPosition;
                    } else {
                        // 2日目以降は、中期のデータが有効かチェックする
                        if (cp.isMediumEnable() && prevMediumCp.isMediumEnable()) {
                            // Medium座標の算出
                            if (prevDetailPositionMedium != null) {
                                // スケールのY軸の位置取得。逆目盛りかどうかも、そのときにつける
                                int prevMedium = scale.getScreenYPosition(prevMediumCp.getMediumValue(), identifier.isScaleReverse());
                                int mediumValue = scale.getScreenYPosition(cp.getMediumValue(), identifier.isScaleReverse());
                                line.setLine(prevDetailPositionMedium.getStandardPosition(), prevMedium, detailPosition.getStandardPosition(), mediumValue);
                                pathMedium.append(line, line.getP1().equals(pathMedium.getCurrentPoint()));
                            }
                        }

                        // データ更新
                        prevMediumCp = (ConversionPremiumCalculationData.CpData) calcDatas[i];
                        prevDetailPositionMedium = detailPosition;
                    }
                }

                // 長期の転換プレミアム
                if (properties.isLongCpVisible()) {
                    // The long series repeats the same pattern, again with its own previous bar
                    // and position.
                    if (prevLongCp == null) {
                        // 1日目は断線エラーチェックもいらない
                        prevLongCp = (ConversionPremiumCalculationData.CpData) calcDatas[i];
                        prevDetailPositionLong = detailPosition;
                    } else {
                        // 2日目以降は、長期のデータが有効かチェックする
                        if (cp.isLongEnable() && prevLongCp.isLongEnable()) {
                            // Long座標の算出
                            if (prevDetailPositionLong != null) {
                                // スケールのY軸の位置取得。逆目盛りかどうかも、そのときにつける
                                int prevLong = scale.getScreenYPosition(prevLongCp.getLongValue(), identifier.isScaleReverse());
                                int longValue = scale.getScreenYPosition(cp.getLongValue(), identifier.isScaleReverse());
                                line.setLine(prevDetailPositionLong.getStandardPosition(), prevLong, detailPosition.getStandardPosition(), longValue);
                                pathLong.append(line, line.getP1().equals(pathLong.getCurrentPoint()));
                            }
                        }

                        // データ更新
                        prevLongCp = (ConversionPremiumCalculationData.CpData) calcDatas[i];
                        prevDetailPositionLong = detailPosition;
                    }
                }

                calcAry++;
            }
        }

        // Antialiasing is turned on only around the three strokes and explicitly turned off
        // afterwards, rather than restored to the previous hint value.
        if (properties.isAntiAlias()) {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        // 短期の転換プレミアムを描画する.
        if (properties.isShortCpVisible()) {
            // Each path is complete before it is stroked, so every series is drawn with one draw
            // call using its own line type and color.
            g2d.setStroke(DrawUtilities.getLineTypeToStroke(shortLineType));
            g2d.setColor(properties.getShortColor());
            g2d.draw(pathShort);
        }
        // 中期の転換プレミアムを描画する.
        if (properties.isMediumCpVisible()) {
            g2d.setStroke(DrawUtilities.getLineTypeToStroke(mediumLineType));
            g2d.setColor(properties.getMediumColor());
            g2d.draw(pathMedium);
        }
        // 長期の転換プレミアムを描画する.
        if (properties.isLongCpVisible()) {
            g2d.setStroke(DrawUtilities.getLineTypeToStroke(longLineType));
            g2d.setColor(properties.getLongColor());
            g2d.draw(pathLong);
        }
        if (properties.isAntiAlias()) {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        }

        // ゴミ出し
        shortLineType = null;
        mediumLineType = null;
        longLineType = null;

        prevDetailPositionShort = null;
        prevDetailPositionMedium = null;
        prevDetailPositionLong = null;

        return true;
    }

    /**
     * 自身が対応するテクニカルの識別子を返す
     * @return 自身が対応するテクニカルの識別子
     */
    public ChartConstants.Technicals getIdentifier() {
        return identifier;
    }
}
