/*
 * Fills colored rectangles for the new-price bars held in a ShinneNonTimeSeriesCalculationData,
 * placed on their own horizontal scale instead of the caller's axis. draw first checks that the
 * properties and data are the non-time-series types and picks the two bar colors, adding alpha
 * when semitrans is on. It then builds a fresh ScaleCalculatorNomalImpl sized from the bar count
 * and walks every bar. The caller's ScaleCalculator supplies only Y positions and fallback X
 * positions. Bars with a matching count are merged into one pending rectangle, and each finished
 * rectangle is filled in the color of the direction that started it.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.ScaleCalculator;
import jp.co.renrinia.zodia.chart.basic.ScaleCalculatorNomalImpl;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.util.DrawUtilities;

/**
 * 新値足(非時系列版)を描画します。
 *
 */
public class ShinneNonTimeSeriesDraw implements TechnicalDrawable {

    /**
     * getIdentifier returns this value, and its isScaleReverse() decides how draw converts open
     * and close prices to Y positions.
     */
    public static ChartConstants.Technicals identifier = ChartConstants.Technicals.SHINNE_TIMESERIES;

    /**
     * Returns false without drawing when an input is null, has the wrong type or holds no bars,
     * and returns true after the last fill.
     */
    @Override
    public boolean draw(Graphics2D g2, TechnicalProperties properties,
            TechnicalDataCalculation tech, ScaleCalculator calc, int leftIdx,
            int rightIdx, ChartConstants.ColorPattern clrPat) {

        if ((properties == null) || (tech == null) || (calc == null)) {
            return false;
        }
        if (!(properties instanceof ShinneNonTimeSeriesProperties)) {
            return false;
        }
        if (!(tech instanceof ShinneNonTimeSeriesCalculationData)) {
            return false;
        }

        ShinneNonTimeSeriesProperties prop = (ShinneNonTimeSeriesProperties) properties;
        ShinneNonTimeSeriesCalculationData calcTech = (ShinneNonTimeSeriesCalculationData) tech;
        if (calcTech == null) {
            return false;
        }

        Color positive;
        Color negative;
        if (prop.isSemitrans()) {
            // Alpha 128 out of 255 makes each fill about half opaque, so whatever was drawn
            // earlier stays visible through it. The RGB values are read from the configured
            // colors, so both colors must be non-null whenever semitrans is set.
            int alfa = 128;
            positive = new Color(prop.getPositiveColor().getRed(), prop
                    .getPositiveColor().getGreen(), prop.getPositiveColor()
                    .getBlue(), alfa);
            negative = new Color(prop.getNegativeColor().getRed(), prop
                    .getNegativeColor().getGreen(), prop.getNegativeColor()
                    .getBlue(), alfa);
        } else {
            positive = prop.getPositiveColor();
            negative = prop.getNegativeColor();
        }

        CalculationTechnicalData[] datas = calcTech
                .getCalculationTechnicalData();
        if (datas == null) {
            return false;
        }
        int datasLength = datas.length;
        if (datasLength < 1) {
            return false;
        }

        if (rightIdx >= datasLength) {
            rightIdx = datasLength - 1;
        }

        if (leftIdx >= datasLength) {
            leftIdx = datasLength - 1;
        }

        // 描画ポジション用被計算列の生成
        int indexTmp = 0;

        // The separate scale places bars by their count alone and gets only the screen size, the
        // slot count and the caller's min/max. For example, 50 bars ask for 55 slots, while 9 bars
        // ask for 9 slots because 9/10 is 0 in integer division.
        ScaleCalculatorNomalImpl scale2 = new ScaleCalculatorNomalImpl();
        // データ数に1割の余白を加えて位置を計算する
        scale2.calcScale(new Rectangle(calc.getScreenWidth(), calc
                .getScreenHeight()), datasLength + datasLength / 10, calc
                .getMinMaxNumber());

        CopyOnWriteArrayList<DataDetailPosition> dataDetailPositionList2 = scale2
                .getDataDetailPositions();
        if (dataDetailPositionList2 == null) {
            return false;
        }

        int dataDetailPositionOfTechCount2 = dataDetailPositionList2.size();

        g2.setStroke(DrawUtilities.SOLID_STROKE);
        Rectangle r = new Rectangle();
        // A putCount of -1 means no enabled bar has started the pending rectangle r yet.
        // directionBackup keeps the direction of the bar that started r, and that direction
        // chooses r's fill color.
        int putCount = -1;
        int directionBackup = 0;
        synchronized (dataDetailPositionList2) {
            for (int idx = 0; idx < datasLength; idx++) {
                DataDetailPosition pos;
                // indexTmp advances once per bar, including disabled bars, so bar idx always takes
                // position slot idx. Once idx passes the last slot of scale2, calc's next position
                // is used instead.
                if (indexTmp >= dataDetailPositionOfTechCount2) {

                    pos = calc.getOneNextPosition();

                } else if (indexTmp < 0) {
                    pos = calc.getOnePrevPosition();

                } else {
                    pos = (DataDetailPosition) dataDetailPositionList2
                            .get(indexTmp);
                }

                ShinneNonTimeSeriesCalculationData.ShinneData data = (ShinneNonTimeSeriesCalculationData.ShinneData) datas[idx];
                int sy1;
                int sy2;
                // For a POSI bar, sy1 comes from the open and sy2 from the close. For any other
                // direction the pair is swapped, so sy2 comes from the open. sy2 becomes the
                // rectangle's top y, and the height is the distance between the two.
                if (data.getDirection() == ShinneNonTimeSeriesCalculationData.ShinneData.POSI) {
                    sy1 = calc.getScreenYPosition(data.getOpen(), identifier
                            .isScaleReverse());
                    sy2 = calc.getScreenYPosition(data.getClose(), identifier
                            .isScaleReverse());
                } else {
                    sy1 = calc.getScreenYPosition(data.getOpen(), identifier
                            .isScaleReverse());
                    sy2 = calc.getScreenYPosition(data.getClose(), identifier
                            .isScaleReverse());
                    int tmp = sy1;
                    sy1 = sy2;
                    sy2 = tmp;
                }

                // A disabled bar draws nothing and leaves the pending rectangle open, but it still
                // uses up one position slot.
                if (!data.isEnable()) {
                    indexTmp++;
                    continue;
                }

                // The first enabled bar starts the pending rectangle. Its height has 1 added, but
                // later runs (below) do not add 1.
                if (putCount < 0) {
                    putCount = data.getCount();
                    // 1本目の値をそのまま使用する
                    int sh = Math.abs(sy2 - sy1) + 1;
                    r.setBounds(pos.getLeft(), sy2, (int) r.getWidth()
                            + pos.getWidth(), sh);
                    directionBackup = data.getDirection();

                } else {
                    // A bar whose count equals putCount belongs to the same run. Only the width
                    // grows, by this slot's width, and the top and height stay those of the bar
                    // that started the run.
                    if (putCount == data.getCount()) {
                        r.setBounds(r.x, r.y,
                                (int) r.getWidth() + pos.getWidth(), r.height);
                    } else {
                        // A different count ends the run. r is filled in its starting direction's
                        // color and then restarted at this bar's slot, with this bar's top, height
                        // and direction.
                        if (directionBackup == ShinneNonTimeSeriesCalculationData.ShinneData.POSI) {
                            g2.setColor(positive);
                        } else {
                            g2.setColor(negative);
                        }
                        // A zero-height rectangle, where open and close fall on the same pixel
                        // row, is filled one pixel tall so it still shows.
                        if (r.height < 1) {
                            g2.fillRect(r.x, r.y, r.width,
                                    r.height + 1);
                        } else {
                            g2.fill(r);
                        }

                        int sh = Math.abs(sy2 - sy1);
                        r.setBounds(pos.getLeft(), sy2, pos.getWidth(), sh);

                        directionBackup = data.getDirection();
                    }
                }

                indexTmp++;
            }

            // The loop never closes the last run, so it is filled here. If no bar was enabled, r
            // is still the empty rectangle from its constructor and directionBackup is 0, which
            // selects the negative color.
            if (directionBackup == ShinneNonTimeSeriesCalculationData.ShinneData.POSI) {
                g2.setColor(positive);
            } else {
                g2.setColor(negative);
            }
            if (r.height < 1) {
                g2.fillRect(r.x, r.y, r.width,
                        r.height + 1);
            } else {
                g2.fill(r);
            }
        }

        r = null;

        return true;
    }

    @Override
    public ChartConstants.Technicals getIdentifier() {
        return identifier;
    }

}
