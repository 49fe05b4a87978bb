/*
 * Draws the Ichimoku lines and cloud shading onto a Graphics2D from precomputed
 * IchimokuCalculationData and the bar positions held by a ScaleCalculator. draw first rejects null
 * or wrongly typed inputs and clamps the view indexes to the data. It then walks the records from
 * just before the first visible bar to one past the last, pairing each record's values with a bar
 * x position to build one path per line and two point lists along the leading spans. Afterwards it
 * strokes each visible path and fills the regions between the two leading spans in translucent
 * colours. getIdentifier returns the shared static ICHIMOKU kind.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.ScaleCalculator;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.util.DrawUtilities;

/**
 *
 * 一目均衡表描画
 *
 */
public class IchimokuDraw implements TechnicalDrawable {

    /** 種類 */
    public static ChartConstants.Technicals identifier = ChartConstants.Technicals.ICHIMOKU;

    /* (非 Javadoc)
     * @see jp.co.renrinia.zodia.chart.basic.technicals.TechnicalDrawable#draw(java.awt.Graphics2D,
     * jp.co.renrinia.zodia.chart.basic.technicals.TechnicalProperties,
     * jp.co.renrinia.zodia.chart.basic.technicals.TechnicalDataCalculation,
     * jp.co.renrinia.zodia.chart.basic.ScaleCalculator, int, int,
     * jp.co.renrinia.zodia.chart.basic.ChartConstants.ColorPattern)
     */
    @Override
    public boolean draw(
                        Graphics2D g2,
                        TechnicalProperties properties,
                        TechnicalDataCalculation calculation,
                        ScaleCalculator scaleCalculator,
                        int view1stIndex,
                        int viewLastIndex,
                        ChartConstants.ColorPattern colorPattern) {

        // チェック
        if (properties == null
                || calculation == null
                || scaleCalculator == null) {
            // Any missing input makes draw return false without touching the Graphics2D, so the
            // caller can tell that nothing was drawn.
            return false;
        }
        // The interface types are narrowed to the Ichimoku classes below, so a mismatched
        // properties or calculation object is refused instead of causing a ClassCastException.
        if (!(properties instanceof IchimokuProperties)) {
            return false;
        }
        if (!(calculation instanceof IchimokuCalculationData)) {
            return false;
        }

        IchimokuProperties _prop = (IchimokuProperties) properties;
        IchimokuCalculationData _calc =
                           (IchimokuCalculationData) calculation;

        if (_calc == null) {
            return false;
        }

        // 基本データ
        CalculationTechnicalData[] _datas =
              (CalculationTechnicalData[]) _calc
                                  .getCalculationTechnicalData();
        // Every later step indexes this array, so a null array ends the call with false.
        if (_datas == null) {
            return false;
        }

        // 総データ件数
        int _wholeLine = _datas.length;

        // An empty array has no record to anchor a line, so it is refused. Each record is cast to
        // IchimokuData when it is read.
        if (_wholeLine < 1) {
            return false;
        }

        // Both indexes are clamped to the last record; for example, with 100 records and
        // viewLastIndex 120, the loop stops at record 99.
        if (viewLastIndex >= _wholeLine) {
            viewLastIndex = _wholeLine - 1;
        }
        if (view1stIndex >= _wholeLine) {
            view1stIndex = _wholeLine - 1;
        }

        // Holds the record at the current loop index i; each line below compares it with the
        // record it kept from the previous step.
        IchimokuCalculationData.IchimokuData _tempValueNext = null;

        // Each line keeps its own previous record and previous bar position: _tempValue for basic,
        // _f2ndValue for reverse, _tempValueUpper for the upper leading span, _tempValue1st for
        // the lower leading span and _f1stValue for the late span.
        IchimokuCalculationData.IchimokuData _tempValue = null;
        IchimokuCalculationData.IchimokuData _f1stValue = null;
        IchimokuCalculationData.IchimokuData _f2ndValue = null;
        IchimokuCalculationData.IchimokuData _tempValue1st = null;
        IchimokuCalculationData.IchimokuData _tempValueUpper = null;

        int _offset = 0;

        DataDetailPosition _tempPoint = null;
        DataDetailPosition _tempPointUpper = null;

        DataDetailPosition _f1stPoint = null;
        DataDetailPosition _f2ndPoint = null;
        DataDetailPosition _tempPoint1st = null;

        // Screen points along the upper (shade1) and lower (shade2) leading spans, gathered for
        // the cloud fill even when those lines are hidden.
        CopyOnWriteArrayList<Point> _shade1Data = new CopyOnWriteArrayList<Point>();
        CopyOnWriteArrayList<Point> _shade2Data = new CopyOnWriteArrayList<Point>();

        // ローソク足のバーの各位置情報
        CopyOnWriteArrayList<DataDetailPosition> _points =
                             scaleCalculator.getDataDetailPositions();

        // Without bar positions no x coordinate can be found, so the call returns false.
        if (_points == null) {
            return false;
        }

        // 表示開始位置の前のデータを起点にする
        if (view1stIndex >= 1) {
            // When the view does not start at record 0, the previous record seeds every line. Its
            // bar position is still null, so no segment is drawn from it.
            _tempValue =
                (IchimokuCalculationData.IchimokuData) _datas[view1stIndex - 1];
            _f2ndValue =
                (IchimokuCalculationData.IchimokuData) _datas[view1stIndex - 1];
            _tempValueUpper =
                (IchimokuCalculationData.IchimokuData) _datas[view1stIndex - 1];
            _tempValue1st =
                (IchimokuCalculationData.IchimokuData) _datas[view1stIndex - 1];
            _f1stValue =
                (IchimokuCalculationData.IchimokuData) _datas[view1stIndex - 1];
        }
        // 1件前から描画を開始し、その位置は前の位置情報を使う
        if (view1stIndex >= 2) {
            // Starting one record earlier with _offset -1 makes the first loop step ask for
            // getOnePrevPosition. For example, with view1stIndex 5, the loop starts at i 4 at the
            // previous-bar position, the seeds come from record 3, and the first segment joins
            // record 4 to record 5 at bar 0. The line therefore enters the view from its left
            // edge.
            view1stIndex--;
            _offset = -1;
            _tempValue =
                (IchimokuCalculationData.IchimokuData) _datas[view1stIndex - 1];
            _f2ndValue =
                (IchimokuCalculationData.IchimokuData) _datas[view1stIndex - 1];
            _tempValueUpper =
                (IchimokuCalculationData.IchimokuData) _datas[view1stIndex - 1];
            _tempValue1st =
                (IchimokuCalculationData.IchimokuData) _datas[view1stIndex - 1];
            _f1stValue =
                (IchimokuCalculationData.IchimokuData) _datas[view1stIndex - 1];
        }

        // The size is taken once; any index _poi at or beyond it is resolved with
        // getOneNextPosition instead of the list.
        int _poIndSize = _points.size();

        // Line
        Line2D.Double _lineDraw = new Line2D.Double();

        // 基礎線
        GeneralPath _pathBasic = new GeneralPath();
        // 転換線
        GeneralPath _pathReverse = new GeneralPath();
        // 先行上限線
        GeneralPath _pathPrecedeUpper = new GeneralPath();
        // 先行下限線
        GeneralPath _pathPrecedeLower = new GeneralPath();
        // 遅行線
        GeneralPath _pathLate = new GeneralPath();

        // The position list is read while holding its monitor, so code that synchronizes on the
        // same list cannot run between these reads.
        synchronized (_points) {
            // i walks the data while _poi walks the bar positions, offset by _offset. The loop may
            // run one step past viewLastIndex so that the last line segment reaches the bar after
            // the view, as long as such a record exists.
            for (int i = view1stIndex, _poi = _offset;
                            i <= viewLastIndex + 1 && i < _wholeLine;
                            i++, _poi++) {
                // 終わりを超えた場合
                DataDetailPosition _temp = null;
                // A data index past the visible bars gets the next-bar position and an index
                // before them gets the previous-bar position; otherwise the bar at _poi is used.
                if (_poi >= _poIndSize) {
                    _temp = scaleCalculator.getOneNextPosition();
                } else if (_poi < 0) {
                    _temp = scaleCalculator.getOnePrevPosition();
                } else {//範囲内
                    _temp = _points.get(_poi);
                }
                _tempValueNext =
                    (IchimokuCalculationData.IchimokuData) _datas[i];
                // 基礎
                if (_prop.isBasicVisible()) {
                    // With no seed, which happens only when view1stIndex was 0, the first record
                    // and position only start the line; no segment can be drawn yet.
                    if (_tempValue == null) {
                        _tempValue =
                            (IchimokuCalculationData.IchimokuData) _datas[i];
                        _tempPoint = _temp;
                    } else {
                        // A segment is added only when both its records have a value and the
                        // previous position is known. The previous record and position move
                        // forward either way.
                        if (_tempValueNext.isBasicEnable()
                                && _tempValue.isBasicEnable()
                                && _tempPoint != null) {
                            // Y座標の位置
                            int _y1 = scaleCalculator.getScreenYPosition(
                                                _tempValue.getBasicValue(),
                                                identifier.isScaleReverse());
                            int _y2 = scaleCalculator.getScreenYPosition(
                                                _tempValueNext.getBasicValue(),
                                                identifier.isScaleReverse());
                            // The x values are the two bars' standard positions. The y values come
                            // from converting the prices with the identifier's scale-reverse flag.
                            _lineDraw.setLine(_tempPoint.getStandardPosition(), _y1,
                                              _temp.getStandardPosition(), _y2);
                            // Appending with connect true joins each segment to the end of the
                            // path so far, so the basic line is stroked as one polyline.
                            _pathBasic.append(_lineDraw, true);
                        }
                        _tempValue =
                            (IchimokuCalculationData.IchimokuData) _datas[i];
                        _tempPoint = _temp;
                    }
                }

                // 転換線
                if (_prop.isReverseVisible()) {
                    if (_f2ndValue == null) {
                        _f2ndValue =
                            (IchimokuCalculationData.IchimokuData) _datas[i];
                        _f2ndPoint = _temp;
                    } else {
                        if (_tempValueNext.isReverseEnable()
                                && _f2ndValue.isReverseEnable()
                                && _f2ndPoint != null) {
                            // Y座標の位置
                            int _y1 = scaleCalculator.getScreenYPosition(
                                                _f2ndValue.getReverseValue(),
                                                identifier.isScaleReverse());
                            int _y2 = scaleCalculator.getScreenYPosition(
                                                _tempValueNext.getReverseValue(),
                                                identifier.isScaleReverse());
                            _lineDraw.setLine(_f2ndPoint.getStandardPosition(), _y1,
                                              _temp.getStandardPosition(), _y2);
                            _pathReverse.append(_lineDraw, true);
                        }
                        _f2ndValue =
                            (IchimokuCalculationData.IchimokuData) _datas[i];
                        _f2ndPoint = _temp;
                    }
                }

                // 先行上昇スパン
                if (_tempValueUpper == null) {
                    _tempValueUpper =
                        (IchimokuCalculationData.IchimokuData) _datas[i];
                    _tempPointUpper = _temp;
                } else {
                    if (_tempValueNext.isPrecedeUpperEnable()
                            && _tempValueUpper.isPrecedeUpperEnable()
                            && _tempPointUpper != null) {
                        // Y座標の位置
                        int _y1 = scaleCalculator.getScreenYPosition(
                                            _tempValueUpper.getPrecedeUpperValue(),
                                            identifier.isScaleReverse());
                        int _y2 = scaleCalculator.getScreenYPosition(
                                            _tempValueNext.getPrecedeUpperValue(),
                                            identifier.isScaleReverse());

                        // for shade
                        if (_shade1Data.isEmpty()) {
                            // The starting point of the first segment is added only once. Each
                            // later segment then adds just its end point, so the list holds each
                            // point once, in x order.
                            _shade1Data.add(new Point(_tempPointUpper.getStandardPosition(), _y1));
                        }
                        _shade1Data.add(new Point(_temp.getStandardPosition(), _y2));
                        // The line is added to its path only when it is visible, while the shade
                        // point above is added either way.
                        if (_prop.isPrecedeUpperVisible()) {
                            _lineDraw.setLine(_tempPointUpper.getStandardPosition(), _y1,
                                              _temp.getStandardPosition(), _y2);
                            _pathPrecedeUpper.append(_lineDraw, true);
                        }
                    }
                    _tempValueUpper =
                        (IchimokuCalculationData.IchimokuData) _datas[i];
                    _tempPointUpper = _temp;
                }

                // 先行下落スパン
                if (_tempValue1st == null) {
                    _tempValue1st =
                        (IchimokuCalculationData.IchimokuData) _datas[i];
                    _tempPoint1st = _temp;
                } else {
                    if (_tempValueNext.isPrecedeLowerEnable()
                            && _tempValue1st.isPrecedeLowerEnable()
                            && _tempPoint1st != null) {
                        // Y座標の位置
                        int _y1 = scaleCalculator.getScreenYPosition(
                                            _tempValue1st.getPrecedeLowerValue(),
                                            identifier.isScaleReverse());
                        int _y2 = scaleCalculator.getScreenYPosition(
                                            _tempValueNext.getPrecedeLowerValue(),
                                            identifier.isScaleReverse());

                        // for shade
                        if (_shade2Data.isEmpty()) {
                            // This mirrors the upper span: the first segment adds its start point,
                            // and every segment adds its end point to the lower-span shade list.
                            _shade2Data.add(new Point(_tempPoint1st.getStandardPosition(), _y1));
                        }
                        _shade2Data.add(new Point(_temp.getStandardPosition(), _y2));
                        if (_prop.isPrecedeLowerVisible()) {
                            _lineDraw.setLine(_tempPoint1st.getStandardPosition(), _y1,
                                              _temp.getStandardPosition(), _y2);
                            _pathPrecedeLower.append(_lineDraw, true);
                        }
                    }
                    _tempValue1st =
                        (IchimokuCalculationData.IchimokuData) _datas[i];
                    _tempPoint1st = _temp;
                }

                // 遅行スパン
                if (_prop.isLateVisible()) {
                    // The late span follows the same seeding and pairing rule as the basic line,
                    // using its own held record and position.
                    if (_f1stValue == null) {
                        _f1stValue =
                            (IchimokuCalculationData.IchimokuData) _datas[i];
                        _f1stPoint = _temp;
                    } else {
                        if (_tempValueNext.isLateEnable()
                                && _f1stValue.isLateEnable()
                                && _f1stPoint != null) {
                            // Y座標の位置
                            int _y1 = scaleCalculator.getScreenYPosition(
                                                _f1stValue.getLateValue(),
                                                identifier.isScaleReverse());
                            int _y2 = scaleCalculator.getScreenYPosition(
                                                _tempValueNext.getLateValue(),
                                                identifier.isScaleReverse());
                            _lineDraw.setLine(_f1stPoint.getStandardPosition(), _y1,
                                              _temp.getStandardPosition(), _y2);
                            _pathLate.append(_lineDraw, true);
                        }
                        _f1stValue =
                            (IchimokuCalculationData.IchimokuData) _datas[i];
                        _f1stPoint = _temp;
                    }
                }
            }
        }

        // Anti-aliasing is switched on once for every stroke and fill below.
        if (_prop.isAntiAlias()) {
            g2.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        }

        // 基礎
        if (_prop.isBasicVisible()) {
            // Each line gets its own stroke from DrawUtilities and its own colour from the
            // properties before its path is drawn.
            g2.setStroke(DrawUtilities.getLineTypeToStroke(_prop.getBasicLine()));
            g2.setColor(_prop.getBasicColor());
            g2.draw(_pathBasic);
        }

        // 転換線
        if (_prop.isReverseVisible()) {
            g2.setStroke(DrawUtilities.getLineTypeToStroke(_prop.getReverseLine()));
            g2.setColor(_prop.getReverseColor());
            g2.draw(_pathReverse);
        }

        // 先行下落スパン
        if (_prop.isPrecedeLowerVisible()) {
            g2.setStroke(DrawUtilities.getLineTypeToStroke(_prop.getPrecedeLowerLine()));
            g2.setColor(_prop.getPrecedeLowerColor());
            g2.draw(_pathPrecedeLower);
        }

        // 先行上昇スパン
        if (_prop.isPrecedeUpperVisible()) {
            g2.setStroke(DrawUtilities.getLineTypeToStroke(_prop.getPrecedeUpperLine()));
            g2.setColor(_prop.getPrecedeUpperColor());
            g2.draw(_pathPrecedeUpper);
        }

        // 遅行スパン
        if (_prop.isLateVisible()) {
            g2.setStroke(DrawUtilities.getLineTypeToStroke(_prop.getLateLine()));
            g2.setColor(_prop.getLateColor());
            g2.draw(_pathLate);
        }

        // Shade 1
        Area _fillArea2 = null;
        Area _subArea2 = null;
        Polygon _polygon = null;
        Polygon _polygon2 = null;
        // Shading needs at least two points on each leading span; with fewer, neither fill is
        // drawn.
        if (_prop.isShadeVisible()
            && _shade1Data != null && _shade1Data.size() > 1
            && _shade2Data != null && _shade2Data.size() > 1) {
            // Shade 1
            _polygon = new Polygon();
            _polygon2 = new Polygon();
            // Polygon 1 runs from y 0 down to the upper span and back to y 0, covering the screen
            // above that span. Polygon 2 covers the screen below the lower span, down to the
            // screen height.
            _polygon.addPoint(_shade1Data.get(0).x, 0);
            // xPoints, yPoints
            for (Point _p : _shade1Data) {
                _polygon.addPoint(_p.x, _p.y);
            }
            _polygon.addPoint(_shade1Data.get(_shade1Data.size() - 1).x, 0);
            // for shade polygon2
            _polygon2.addPoint(_shade2Data.get(0).x, scaleCalculator.getScreenHeight());
            // xPoints, yPoints
            for (Point _p : _shade2Data) {
                _polygon2.addPoint(_p.x, _p.y);
            }
            _polygon2.addPoint(_shade2Data.get(_shade2Data.size() - 1).x,
                               scaleCalculator.getScreenHeight());

            // Removing (P1 minus P2) from P1 leaves P1 intersected with P2. That is the band above
            // the upper span and below the lower span, so it is filled only where the lower span
            // lies above the upper span on screen.
            Area _fillArea = new Area(_polygon);
            Area _subArea = new Area(_polygon);
            _subArea.subtract(new Area(_polygon2));
            _fillArea.subtract(_subArea);
            // The shade colour keeps its RGB but uses alpha 80 out of 255, so the bars under the
            // cloud stay visible.
            g2.setColor(new Color(
               _prop.getShade1Color().getRed(),
               _prop.getShade1Color().getGreen(),
               _prop.getShade1Color().getBlue(),
               80));
            g2.fill(_fillArea);

            // Shade 2
            _fillArea2 = null;
            _subArea2 = null;
            // The polygons are swapped for shade 2. Here P1 is below the upper span and P2 is
            // above the lower span, so the fill covers only the parts where the upper span lies
            // above the lower span on screen. For example, with upperY 120 and lowerY 150, shade 2
            // fills y 120 to 150 and shade 1 fills nothing at that x.
            _polygon = new Polygon();
            _polygon2 = new Polygon();
            _polygon.addPoint(_shade1Data.get(0).x, scaleCalculator.getScreenHeight());
            // xPoints, yPoints
            for (Point _p : _shade1Data) {
                _polygon.addPoint(_p.x, _p.y);
            }
            _polygon.addPoint(_shade1Data.get(_shade1Data.size() - 1).x,
                              scaleCalculator.getScreenHeight());
            // for shade polygon2
            _polygon2.addPoint(_shade2Data.get(0).x, 0);
            // xPoints, yPoints
            for (Point _p : _shade2Data) {
                _polygon2.addPoint(_p.x, _p.y);
            }
            _polygon2.addPoint(_shade2Data.get(_shade2Data.size() - 1).x, 0);
            _fillArea2 = new Area(_polygon);
            _subArea2 = new Area(_polygon);
            _subArea2.subtract(new Area(_polygon2));
            _fillArea2.subtract(_subArea2);
            g2.setColor(new Color(
               _prop.getShade2Color().getRed(),
               _prop.getShade2Color().getGreen(),
               _prop.getShade2Color().getBlue(),
               80));
            g2.fill(_fillArea2);
            _fillArea2 = null;
            _subArea2 = null;
        }

        // The hint is set to off here rather than back to the value it had before the call.
        if (_prop.isAntiAlias()) {
            g2.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);
        }

        // true tells the caller the lines were drawn, even if every line was hidden or no segment
        // qualified.
        return true;
    }

    /*
     * (非 Javadoc)
     * @see jp.co.renrinia.zodia.chart.basic.technicals.TechnicalDrawable#getIdentifier()
     */
    @Override
    public ChartConstants.Technicals getIdentifier() {
       // This is the same static field whose isScaleReverse flag draw passes to every y
       // conversion.
       return identifier;
    }
}
