/*
 * Draws the psychological-line indicator as up to three polylines (PCI, %PCI and slow %PCI) onto a
 * Graphics2D. draw() checks its arguments and reads one PciData per bar from the calculation
 * object. It takes each bar's x position from the ScaleCalculator's DataDetailPosition list and
 * each y value from getScreenYPosition. Each visible series keeps its own previous point and
 * appends a segment only when both ends hold enabled values. The three GeneralPaths are built
 * inside one loop, then stroked one after another with the colors and line types from
 * PsychologicalLineProperties.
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
 * サイコロジカル・ライン描画クラス
 */
public class PsychologicalLineDraw implements TechnicalDrawable {
    /**
     * サイコロジカル・ライン
     */
    public static ChartConstants.Technicals identifier = ChartConstants.Technicals.PSYCHOLOGICAL_LINE;

    /**
     * 指標線を描画する。
     *
     * @param g2d 指標線を描画するDraw
     * @param technicalProperties 指標設定
     * @param technicalCalculation 指標データ
     * @param scaleCalculation 価格(y軸)計算モデル
     * @param start 描画対象の開始位置
     * @param last 描画対象の終了位置
     * @param colorPattern 色パターン
     * @return boolean 実行結果
     */
    @Override
    public boolean draw(
        Graphics2D g2d,
        TechnicalProperties technicalProperties,
        TechnicalDataCalculation technicalCalculation,
        ScaleCalculator scaleCalculation,
        int start, int last, ChartConstants.ColorPattern colorPattern) {

        // 引数チェック
        if (technicalProperties == null ||
            technicalCalculation == null || scaleCalculation == null) {
            // A missing properties, calculation or scale object ends drawing with false before
            // anything is drawn.
            return false;
        }
        // プロパティクラス確認
        if (!(technicalProperties instanceof PsychologicalLineProperties)) {
            // Only the psychological-line property and calculation types are accepted; any other
            // implementation makes the method return false instead of failing on the casts below.
            return false;
        }

        // 演算クラス確認
        if (!(technicalCalculation instanceof PsychologicalLineCalculationData)) {
            return false;
        }

        PsychologicalLineProperties properties =
            (PsychologicalLineProperties) technicalProperties;
        PsychologicalLineCalculationData calculation =
            (PsychologicalLineCalculationData) technicalCalculation;

        // 指標データ取得
        if (calculation == null) {
            return false;
        }
        // The array holds one element per bar index, and each element is later cast to PciData;
        // dataIndex in the loop indexes it directly.
        CalculationTechnicalData[] pciData =
            (CalculationTechnicalData[])
            calculation.getCalculationTechnicalData();

        if (pciData == null) {
            return false;
        }
        // 指標データ件数を取得
        int dataCount = pciData.length;
        // An empty array returns false here, because the clamps below would otherwise set start
        // and last to -1.
        if (dataCount < 1){
            return false;
        }
        // 最後位置が描画件数よりも大きい場合は、所有データの最大値を取得
        if (last >= dataCount) {
            // Example: with 100 items and last = 150, last becomes 99, so the loop's last + 1
            // bound is also stopped by dataCount.
            last = (dataCount - 1);
        }
        // 対象の位置が指標データよりも大きい場合、開始位置を指標データの終端にする
        if (start >= dataCount) {
            // Example: start = 120 with 100 items gives start = 99, so the loop still visits the
            // final item once.
            start = (dataCount - 1);
        }

        // 設定情報を取得
        properties.getPciLine();
        properties.getPercentPciLine();
        properties.getSlowPercentPciLine();


        // 直前の計算データ
        PsychologicalLineCalculationData.PciData prevPciData = null;
        PsychologicalLineCalculationData.PciData prevPercentPciData = null;
        PsychologicalLineCalculationData.PciData prevSlowPercentPciData = null;

        // 描画開始位置を決定する
        int startIndex = 0;

        // scaleCalculator から DataDetailPositionオブジェクトを取得する
        CopyOnWriteArrayList<DataDetailPosition> detailPositionList =
            scaleCalculation.getDataDetailPositions();
        // DataDetailPositionオブジェクトを取得できなかった場合、falseを返して終了
        if (detailPositionList == null) {
            return false;
        }

        // 描画範囲の初めの線を描くため、直前のデータを保持しておく
        if (start >= 1) {
            // 実際の描画開始位置よりも一つ前のデータをセットしておく
            prevPciData = (PsychologicalLineCalculationData.PciData) pciData[(start - 1)];
            // All three series begin from the same element; they only diverge later as their
            // visibility and enabled flags differ.
            prevPercentPciData = (PsychologicalLineCalculationData.PciData) pciData[(start - 1)];
            prevSlowPercentPciData = (PsychologicalLineCalculationData.PciData) pciData[(start - 1)];
        }
        if (start >= 2) {
            // 描画開始位置を一つ前にずらし、DataDetailPositionのindexもさらに-1
            start--;
            // startIndex is the position in detailPositionList paired with dataIndex, so -1 means
            // the bar just left of the visible range. Trace with start = 5: start becomes 4, the
            // previous data is pciData[3] and startIndex is -1. The first pass pairs pciData[4]
            // with getOnePrevPosition(). The next pass links that point to list index 0, so the
            // line enters from the left edge.
            startIndex = -1;
            // 実際の描画開始位置の二つ前のデータをセットしておく
            prevPciData = (PsychologicalLineCalculationData.PciData) pciData[(start - 1)];
            prevPercentPciData = (PsychologicalLineCalculationData.PciData) pciData[(start - 1)];
            prevSlowPercentPciData = (PsychologicalLineCalculationData.PciData) pciData[(start - 1)];
        }

        // PCIラインの前回の座標
        DataDetailPosition prevPciPointPosition = null;
        DataDetailPosition prevPercentPciPointPosition = null;
        DataDetailPosition prevSlowPercentPciPointPosition = null;

        // 描画で使用するDataDetailPosition
        DataDetailPosition currentPointPosition = null;
        // DataDetailPositionsの大きさを取得
        int size = detailPositionList.size();

        // 座標はローソク足の位置を使用する。
        Line2D line = new Line2D.Double();
        // 各タイプの折れ線を作成する
        GeneralPath pciLinePath = new GeneralPath();
        GeneralPath percentPciLinePath = new GeneralPath();
        GeneralPath slowPercentPciLinePath = new GeneralPath();

        // 各ラインのパスを作成
        synchronized (detailPositionList) {
            // 描画に必要なデータが存在する所だけ繰り返す
            for (int dataIndex = start; (dataIndex <= (last + 1)) && (dataIndex < dataCount);
                 dataIndex++, startIndex++) {

                // Indexes past the list use the position one bar to the right, and -1 uses the one
                // to the left. Together with the loop running to last + 1, this lets segments
                // reach beyond both edges of the visible range.
                if (startIndex >= size) {
                    currentPointPosition = scaleCalculation.getOneNextPosition();
                } else if (startIndex < 0) {
                    currentPointPosition = scaleCalculation.getOnePrevPosition();
                } else {
                    currentPointPosition = detailPositionList.get(startIndex);
                }

                // 現在の演算データ
                PsychologicalLineCalculationData.PciData pciDataObj =
                    (PsychologicalLineCalculationData.PciData) pciData[dataIndex];

                // Each series runs this same step with its own previous data and position, so
                // hiding or disabling one series never breaks the others.
                if (properties.isPciVisible()){
                    // 一つ前の点を保持していなければ更新
                    if (prevPciData == null){
                        // The first point of a series only becomes the anchor; no segment is drawn
                        // until a second point arrives.
                        prevPciData = (PsychologicalLineCalculationData.PciData) pciData[dataIndex];
                        prevPciPointPosition = currentPointPosition;
                    } else {

                        // 両方の点が有効値を持つ場合のみ描画
                        if (pciDataObj.isPciEnable() && prevPciData.isPciEnable() &&
                            prevPciPointPosition != null) {

                            // スクリーン座標を取得
                            int prevPciScreenPosition =
                                scaleCalculation.getScreenYPosition(prevPciData.getPciValue(),
                                                                    identifier.isScaleReverse());
                            // Both ends are converted with the same reverse-scale flag from
                            // identifier, so a reversed axis flips the whole segment consistently.
                            int pciScreenPosition =
                                scaleCalculation.getScreenYPosition(pciDataObj.getPciValue(),
                                                                    identifier.isScaleReverse());
                            // 座標をセットする
                            line.setLine(prevPciPointPosition.getStandardPosition(),
                                         prevPciScreenPosition,
                                         currentPointPosition.getStandardPosition(),
                                         pciScreenPosition);
                            // 線をパスに加える
                            pciLinePath.append(line, true);
                        }
                        // 直前の点の座標を更新
                        prevPciData = (PsychologicalLineCalculationData.PciData) pciData[dataIndex];
                        // The anchor moves forward even when no segment was drawn. A disabled
                        // value therefore leaves a gap: the next segment also has that point as
                        // one end.
                        prevPciPointPosition = currentPointPosition;
                    }
                }

                // %PCI follows the PCI rules but tests isPercentPciEnable and the %PCI value on
                // both ends.
                if (properties.isPercentPciVisible()) {
                    if (prevPercentPciData == null) {
                        prevPercentPciData = (PsychologicalLineCalculationData.PciData) pciData[dataIndex];
                        prevPercentPciPointPosition = currentPointPosition;
                    } else {
                        if (pciDataObj.isPercentPciEnable() && prevPercentPciData.isPercentPciEnable() &&
                            prevPercentPciPointPosition != null) {
                            // スクリーン座標を取得
                            int prevPercentPciScreenPosition =
                                scaleCalculation.getScreenYPosition(prevPercentPciData.getPercentPciValue(),
                                                                    identifier.isScaleReverse());
                            int percentPciScreenPosition =
                                scaleCalculation.getScreenYPosition(pciDataObj.getPercentPciValue(),
                                                                    identifier.isScaleReverse());
                            // 座標をセットする
                            line.setLine(prevPercentPciPointPosition.getStandardPosition(),
                                         prevPercentPciScreenPosition,
                                         currentPointPosition.getStandardPosition(),
                                         percentPciScreenPosition);
                            // 線をパスに加える
                            percentPciLinePath.append(line, true);
                        }
                        // Same anchor advance as for PCI, keeping %PCI's gaps independent of the
                        // other two series.
                        prevPercentPciData = (PsychologicalLineCalculationData.PciData) pciData[dataIndex];
                        prevPercentPciPointPosition = currentPointPosition;
                    }
                }

                // スロー%PCI部分
                if (properties.isSlowPercentPciVisible()) {
                    // 一つ前の点を保持していなければ更新
                    if (prevSlowPercentPciData == null) {
                        // Slow %PCI decides whether a point counts with its own
                        // isSlowPercentPciEnable flag, not the %PCI one.
                        prevSlowPercentPciData = (PsychologicalLineCalculationData.PciData) pciData[dataIndex];
                        prevSlowPercentPciPointPosition = currentPointPosition;
                    } else {
                        // 両方の点が有効値を持つ場合のみ描画
                        if (pciDataObj.isSlowPercentPciEnable() && prevSlowPercentPciData.isSlowPercentPciEnable() &&
                            prevSlowPercentPciPointPosition != null) {

                            // スクリーン座標を取得
                            int prevSlowPercentPciScreenPosition =
                                scaleCalculation.getScreenYPosition(prevSlowPercentPciData.getSlowPercentPciValue(),
                                                                    identifier.isScaleReverse());
                            int slowPercentPciScreenPosition =
                                scaleCalculation.getScreenYPosition(pciDataObj.getSlowPercentPciValue(),
                                                                    identifier.isScaleReverse());
                            // 座標をセットする
                            line.setLine(prevSlowPercentPciPointPosition.getStandardPosition(),
                                         prevSlowPercentPciScreenPosition,
                                         currentPointPosition.getStandardPosition(),
                                         slowPercentPciScreenPosition);
                            // 線をパスに加える
                            slowPercentPciLinePath.append(line, true);
                        }
                        // 直前の点の座標を更新
                        prevSlowPercentPciData = (PsychologicalLineCalculationData.PciData) pciData[dataIndex];
                        prevSlowPercentPciPointPosition = currentPointPosition;
                    }
                }
            }
        }
        // アンチエイリアスをかける
        if (properties.isAntiAlias()) {
            // The hint is set on the caller's Graphics2D and stays in effect for all three draws
            // below.
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }

        // 描画
        // PCI
        if (properties.isPciVisible()) {
            // The stroke and color are set again for each series because they all share one
            // Graphics2D.
            g2d.setStroke(DrawUtilities.getLineTypeToStroke(properties.getPciLine()));
            g2d.setColor(properties.getPciColor());
            g2d.draw(pciLinePath);
        }
        // %PCI
        if (properties.isPercentPciVisible()) {
            g2d.setStroke(DrawUtilities.getLineTypeToStroke(properties.getPercentPciLine()));
            g2d.setColor(properties.getPercentPciColor());
            g2d.draw(percentPciLinePath);
        }
        // スロー%PCI
        if (properties.isSlowPercentPciVisible()) {
            g2d.setStroke(DrawUtilities.getLineTypeToStroke(properties.getSlowPercentPciLine()));
            g2d.setColor(properties.getSlowPercentPciColor());
            g2d.draw(slowPercentPciLinePath);
        }

        // アンチエイリアスをキャンセルする
        if (properties.isAntiAlias()) {
            // The hint is switched off afterwards rather than restored to an earlier value, so
            // later drawing on this Graphics2D runs without anti-aliasing.
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        }

        // objectの解放
        currentPointPosition = null;
        prevPciPointPosition = null;
        prevPercentPciPointPosition = null;
        prevSlowPercentPciPointPosition = null;

        // True is returned once the arguments passed the checks, even if every series is hidden
        // and nothing was drawn.
        return true;

    }

    /**
     * 指標定数を取得する
     * @return 指標を表す列挙型の値
     */
    @Override
    public ChartConstants.Technicals getIdentifier() {
        // Returns the same static identifier that draw() uses for the scale-reverse flag.
        return identifier;
    }
}
