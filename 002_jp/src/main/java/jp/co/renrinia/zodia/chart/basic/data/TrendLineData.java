/*
 * Holds the saved state of one drawn trend line: its commodity, bar type, line type and style, two
 * anchor points, and per-tool click keys and counters. Each anchor has a date-time, bar count,
 * ratio, number, offset and view price. An instance can be built empty, from a full argument list,
 * or copied from another instance through the full constructor plus the tool fields. The date-time
 * anchors live in final objects that constructors and setters overwrite with set, while all other
 * fields are replaced by reference. compareTo orders lines by whichever anchor is earlier in time
 * and breaks ties by that anchor's offset, so a sorted collection starts with the
 * earliest-starting line.
 */
package jp.co.renrinia.zodia.chart.basic.data;

import java.awt.Color;
import java.io.Serializable;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * トレンドラインのデータセットを生成するクラスです
 */
public class TrendLineData implements Serializable, Comparable<TrendLineData> {

    /**
     * Commodity and bar type are stored and returned by reference, and nothing in this class
     * checks them for null.
     */
    private ZTCommodity commodity;
    private ZCAshiType ashiType;
    /**
     * The line type is never read here; compareTo looks only at the anchors, so two lines of
     * different types can compare as equal.
     */
    private ChartConstants.TrendLineType lineType;
    /**
     * Color is stored by reference, and java.awt.Color objects cannot be changed after creation.
     */
    private Color color;
    /**
     * 始点時刻(値)
     */
    private final ZTDateTime startPointDateTime = new ZTDateTime();

    /**
     * Thickness and interval are kept as strings and exposed through getTrendLineThickNess and
     * getTrendLineInterval; this class never parses them.
     */
    private String thick;
    private String interval;

    /**
     * 始点時刻(足番)
     */
    private int startPointDayCount;
    /**
     * 始点オフセット
     */
    private int startPointOffset;
    /**
     * 始点位置
     */
    private float startPointRatio;
    /**
     * 始点数値
     */
    private double startPointNumber = 0;

    /**
     * 始点表示値
     */
    private ZTNumber startPointViewPrice = new ZTNumber();

    /**
     * 終点表示値
     */
    private ZTNumber endPointViewPrice = new ZTNumber();

    /**
     * 始点マグネットフラグ
     */
    private boolean isMagnetStartPoint = false;

    /**
     * 終点マグネットフラグ
     */
    private boolean isMagnetEndPoint = false;

    /**
     * 終点時刻(値)
     */
    private final ZTDateTime endPointDateTime = new ZTDateTime();
    /**
     * 終点時刻(足番)
     */
    private int endPointDayCount;
    /**
     * 終点位置
     */
    private float endPointRatio;
    /**
     * 終点数値
     */
    private double endPointNumber = 0;
    /**
     * 終点オフセット
     */
    private int endPointOffset;

    /**********************************************************************
     * 作図ツールクリック時のキー
     **********************************************************************/
    /**
     * 作図ツール(三角測定)のキー
     */
    private int triangleKey = -1;
    /**
     * 作図ツール(三角測定)のクリック回数カウント
     */
    private int triangleClickCnt = 0;
    /**
     * 作図ツール(四角測定)のキー
     */
    private int squareKey = -1;
    /**
     * 作図ツール(四角測定)のクリック回数カウント
     */
    private int squareClickCnt = 0;
    /**
     * 作図ツール(拡張線)のキー
     */
    private int expansionKey = -1;
    /**
     * 作図ツール(拡張線)のクリック回数カウント
     */
    private int expansionClickCnt = 0;
    /**
     * 作図ツール(5点測定)のキー
     */
    private int pentagonKey = -1;
    /**
     * 作図ツール(5点測定)のクリック回数カウント
     */
    private int pentagonClickCnt = 0;

    /**
     * 終点(X座標) - 始点(X座標)
     */
    private int startFromEndPointX;
    /**
     * 始点(X座標) - 終点(X座標)
     */
    private int endFromStartPointX;

    /**
     * インクリメント番号
     */
    private int measureNumber = 1;

    /**
     * コンストラクタ
     */
    public TrendLineData() {
        // Only the numeric anchor fields are set here. Commodity, bar type, line type, color,
        // thickness and interval stay null, and measureNumber keeps its initializer value of 1.
        startPointDayCount = 0;
        startPointRatio = 0.0f;
        endPointDayCount = 0;
        endPointRatio = 0.0f;
        startPointOffset = 0;
        endPointOffset = 0;
    }

    /**
     * コンストラクタ
     *
     * @param commodity
     * @param ashiType
     * @param lineType
     * @param color
     * @param thick
     * @param interval
     * @param startPointDateTime
     * @param startPointDayCount
     * @param startPointRatio
     * @param startPointNumber
     * @param startPointOffset
     * @param endPointDateTime
     * @param endPointDayCount
     * @param endPointRatio
     * @param endPointNumber
     * @param endPointOffset
     * @param startFromEndPointX
     * @param endFromStartPointX
     * @param measureNumber
     */
    public TrendLineData(final ZTCommodity commodity, final ZCAshiType ashiType, final ChartConstants.TrendLineType lineType, final Color color,
            final ZTDateTime startPointDateTime, final int startPointDayCount, final float startPointRatio,
            final double startPointNumber, final int startPointOffset, final ZTDateTime endPointDateTime, final int endPointDayCount,
            final float endPointRatio, final double endPointNumber, final int endPointOffset, final int startFromEndPointX, final int endFromStartPointX, final String thick, final String interval, final int measureNumber) {
        // The parameter order does not follow the Javadoc list: thick and interval come after the
        // two X distances and just before measureNumber, so positional callers must follow the
        // signature.
        this.commodity = commodity;
        this.ashiType = ashiType;
        this.lineType = lineType;
        this.color = color;
        this.thick = thick;
        this.interval = interval;

        // startPointDateTime is final, so the incoming value is written into this instance's own
        // object with set and the caller's reference is not stored.
        this.startPointDateTime.set(startPointDateTime);
        this.startPointDayCount = startPointDayCount;
        this.startPointRatio = startPointRatio;
        this.startPointNumber = startPointNumber;
        this.startPointOffset = startPointOffset;

        this.endPointDateTime.set(endPointDateTime);
        this.endPointDayCount = endPointDayCount;
        this.endPointRatio = endPointRatio;
        this.endPointNumber = endPointNumber;
        this.endPointOffset = endPointOffset;

        // The two X distances are stored exactly as given; this class never computes them or
        // checks them against the anchors.
        this.startFromEndPointX = startFromEndPointX;
        this.endFromStartPointX = endFromStartPointX;
        this.measureNumber = measureNumber;
    }

    /**
     * コピーコンストラクタ。
     * 
     * @param trendLineData
     */
    public TrendLineData(final TrendLineData trendLineData) {
        // Delegates to the full constructor so that the nineteen core fields, including both
        // date-times written through set, are filled along one path.
        this(trendLineData.commodity,
                trendLineData.ashiType,
                trendLineData.lineType,
                trendLineData.color,
                trendLineData.startPointDateTime,
                trendLineData.startPointDayCount,
                trendLineData.startPointRatio,
                trendLineData.startPointNumber,
                trendLineData.startPointOffset,
                trendLineData.endPointDateTime,
                trendLineData.endPointDayCount,
                trendLineData.endPointRatio,
                trendLineData.endPointNumber,
                trendLineData.endPointOffset,
                trendLineData.startFromEndPointX,
                trendLineData.endFromStartPointX,
                trendLineData.thick,
                trendLineData.interval,
                trendLineData.measureNumber);
        // Tool keys and click counts are assigned after the this(...) call because the full
        // constructor has no parameters for them. Any field missing from either list keeps its
        // field-initializer value in the copy.
        this.triangleKey = trendLineData.triangleKey;
        this.triangleClickCnt = trendLineData.triangleClickCnt;
        this.squareKey = trendLineData.squareKey;
        this.squareClickCnt = trendLineData.squareClickCnt;
        this.pentagonKey = trendLineData.pentagonKey;
        this.pentagonClickCnt = trendLineData.pentagonClickCnt;
        this.expansionKey = trendLineData.expansionKey;
        this.expansionClickCnt = trendLineData.expansionClickCnt;
    }

    /**
     * @return ashiType
     */
    public ZCAshiType getAshiType() {
        return ashiType;
    }

    /**
     * @param ashiType
     */
    public void setAshiType(final ZCAshiType ashiType) {
        this.ashiType = ashiType;
    }

    /**
     * @return commodity
     */
    public ZTCommodity getCommodity() {
        return commodity;
    }

    /**
     * @param commodity
     */
    public void setCommodity(final ZTCommodity commodity) {
        this.commodity = commodity;
    }

    /**
     * 始点表示値を取得
     *
     * @return 始点表示値
     */
    public ZTNumber getStartPointViewPrice() {
        // Returns the live ZTNumber, so changes the caller makes to it show up in this line.
        // Unlike the date-time setters, setStartPointViewPrice replaces the reference.
        return startPointViewPrice;
    }

    /**
     * 始点表示値を設定
     *
     * @param startPointViewPrice
     *            表示値
     */
    public void setStartPointViewPrice(final ZTNumber startPointViewPrice) {
        // Stores the caller's object itself; null is accepted, and later changes to that object
        // alter this line's start view price.
        this.startPointViewPrice = startPointViewPrice;
    }

    /**
     * 終点表示値を取得
     *
     * @return 終点表示値
     */
    public ZTNumber getEndPointViewPrice() {
        // Returns the live object, with the same sharing rules as the start view price.
        return endPointViewPrice;
    }

    /**
     * 終点表示値を設定
     *
     * @param endPointViewPrice
     *            表示値
     */
    public void setEndPointViewPrice(final ZTNumber endPointViewPrice) {
        this.endPointViewPrice = endPointViewPrice;
    }

    /**
     * 始点マグネットフラグを取得
     *
     * @return 始点マグネットフラグ
     */
    public boolean isMagnetStartPoint() {
        // Defaults to false and changes only through setMagnetStartPoint.
        return isMagnetStartPoint;
    }

    /**
     *
     * 始点マグネットフラグを設定
     *
     * @param isMagnetStartPoint
     *            マグネットフラグ
     */
    public void setMagnetStartPoint(final boolean isMagnetStartPoint) {
        this.isMagnetStartPoint = isMagnetStartPoint;
    }

    /**
     * 終点マグネットフラグを取得
     *
     * @return 終点マグネットフラグ
     */
    public boolean isMagnetEndPoint() {
        return isMagnetEndPoint;
    }

    /**
     *
     * 終点マグネットフラグを設定
     *
     * @param isMagnetEndPoint
     *            マグネットフラグ
     */
    public void setMagnetEndPoint(final boolean isMagnetEndPoint) {
        this.isMagnetEndPoint = isMagnetEndPoint;
    }

    /**
     * @return endPointDateTime
     */
    public ZTDateTime getEndPointDateTime() {
        // Returns the internal final object, so a caller that mutates it moves this line's end
        // point without going through a setter.
        return endPointDateTime;
    }

    /**
     * @param endPointDateTime
     */
    public void setEndPointDateTime(final ZTDateTime endPointDateTime) {
        // Writes into the existing final object with set, so a reference obtained earlier from
        // getEndPointDateTime is still the same object.
        this.endPointDateTime.set(endPointDateTime);
    }

    /**
     * @return endPointDayCount
     */
    public int getEndPointDayCount() {
        return endPointDayCount;
    }

    /**
     * @param endPointDayCount
     */
    public void setEndPointDayCount(final int endPointDayCount) {
        this.endPointDayCount = endPointDayCount;
    }

    /**
     * @return endPointNumber
     */
    public double getEndPointNumber() {
        return endPointNumber;
    }

    /**
     * @param endPointNumber
     */
    public void setEndPointNumber(final double endPointNumber) {
        this.endPointNumber = endPointNumber;
    }

    /**
     * @return endPointRatio
     */
    public float getEndPointRatio() {
        return endPointRatio;
    }

    /**
     * @param endPointRatio
     */
    public void setEndPointRatio(final float endPointRatio) {
        this.endPointRatio = endPointRatio;
    }

    /**
     * @return lineType
     */
    public ChartConstants.TrendLineType getLineType() {
        return lineType;
    }

    /**
     * @param lineType
     */
    public void setLineType(final ChartConstants.TrendLineType lineType) {
        this.lineType = lineType;
    }

    /**
     * @return startPointDateTime
     */
    public ZTDateTime getStartPointDateTime() {
        // Returns the internal final object; mutating it changes the start anchor and therefore
        // the result of compareTo.
        return startPointDateTime;
    }

    /**
     * @param startPointDateTime
     */
    public void setStartPointDateTime(final ZTDateTime startPointDateTime) {
        // Writes into the final field's object with set, so the reference returned by
        // getStartPointDateTime does not change.
        this.startPointDateTime.set(startPointDateTime);
    }

    /**
     * @return startPointDayCount
     */
    public int getStartPointDayCount() {
        return startPointDayCount;
    }

    /**
     * @param startPointDayCount
     */
    public void setStartPointDayCount(final int startPointDayCount) {
        this.startPointDayCount = startPointDayCount;
    }

    /**
     * @return startPointNumber
     */
    public double getStartPointNumber() {
        return startPointNumber;
    }

    /**
     * @param startPointNumber
     */
    public void setStartPointNumber(final double startPointNumber) {
        this.startPointNumber = startPointNumber;
    }

    /**
     * @return startPointRatio
     */
    public float getStartPointRatio() {
        return startPointRatio;
    }

    /**
     * @param startPointRatio
     */
    public void setStartPointRatio(final float startPointRatio) {
        this.startPointRatio = startPointRatio;
    }

    /**
     * The offsets break ties in compareTo when the two lines' earlier anchors have the same
     * date-time.
     */
    public int getEndPointOffset() {
        return endPointOffset;
    }

    public void setEndPointOffset(final int endPointOffset) {
        this.endPointOffset = endPointOffset;
    }

    public int getStartPointOffset() {
        return startPointOffset;
    }

    /**
     * @param startPointOffset
     */
    public void setStartPointOffset(final int startPointOffset) {
        this.startPointOffset = startPointOffset;
    }

    /**
     * @return color
     */
    public Color getColor() {
        return color;
    }

    /**
     * @param color
     */
    public void setColor(final Color color) {
        this.color = color;
    }

    /**
     * @return endFromStartPointX
     */
    public int getEndFromStartPointX() {
        return endFromStartPointX;
    }

    /**
     * @param endFromStartPointX
     */
    public void setEndFromStartPointX(final int endFromStartPointX) {
        this.endFromStartPointX = endFromStartPointX;
    }

    /**
     * @return triangleKey
     */
    public int getTriangleKey() {
        // Each tool key starts at -1 and each click count at 0. The four key and count pairs are
        // plain stored values that nothing in this class links together.
        return triangleKey;
    }

    /**
     * @param triangleKey
     */
    public void setTriangleKey(final int triangleKey) {
        this.triangleKey = triangleKey;
    }

    /**
     * @return triangleClickCnt
     */
    public int getTriangleClickCnt() {
        return triangleClickCnt;
    }

    /**
     * @param triangleClickCnt
     */
    public void setTriangleClickCnt(final int triangleClickCnt) {
        this.triangleClickCnt = triangleClickCnt;
    }

    /**
     * @return squareKey
     */
    public int getSquareKey() {
        return squareKey;
    }

    /**
     * @param squareKey
     */
    public void setSquareKey(final int squareKey) {
        this.squareKey = squareKey;
    }

    /**
     * @return squareClickCnt
     */
    public int getSquareClickCnt() {
        return squareClickCnt;
    }

    /**
     * @param squareClickCnt
     */
    public void setSquareClickCnt(final int squareClickCnt) {
        this.squareClickCnt = squareClickCnt;
    }

    /**
     * @return expansionKey
     */
    public int getExpansionKey() {
        return expansionKey;
    }

    /**
     * @param expansionKey
     */
    public void setExpansionKey(final int expansionKey) {
        this.expansionKey = expansionKey;
    }

    /**
     * @return expansionClickCnt
     */
    public int getExpansionClickCnt() {
        return expansionClickCnt;
    }

    /**
     * @param expansionClickCnt
     */
    public void setExpansionClickCnt(final int expansionClickCnt) {
        this.expansionClickCnt = expansionClickCnt;
    }

    /**
     * @return pentagonKey
     */
    public int getPentagonKey() {
        return pentagonKey;
    }

    /**
     * @param pentagonKey
     */
    public void setPentagonKey(final int pentagonKey) {
        this.pentagonKey = pentagonKey;
    }

    /**
     * @return pentagonClickCnt
     */
    public int getPentagonClickCnt() {
        return pentagonClickCnt;
    }

    /**
     * @param pentagonClickCnt
     */
    public void setPentagonClickCnt(final int pentagonClickCnt) {
        this.pentagonClickCnt = pentagonClickCnt;
    }

    /**
     * @return startFromEndPointX
     */
    public int getStartFromEndPointX() {
        return startFromEndPointX;
    }

    /**
     * @param startFromEndPointX
     */
    public void setStartFromEndPointX(final int startFromEndPointX) {
        this.startFromEndPointX = startFromEndPointX;
    }

    /**
     * @return thickNess
     */
    public String getTrendLineThickNess() {
        // Backed by the field thick, so the getter and setter names differ from the field name.
        return thick;
    }

    /**
     * @param thick
     */
    public void setTrendLineThickNess(final String thick) {
        this.thick = thick;
    }

    /**
     * @return interval
     */
    public String getTrendLineInterval() {
        return interval;
    }

    /**
     * @param interval
     */
    public void setTrendLineInterval(final String interval) {
        this.interval = interval;
    }

    /**
     * @return インクリメント番号
     */
    public int getMeasureNumber() {
        // An empty instance starts at 1; the full constructor takes the value from its last
        // parameter.
        return measureNumber;
    }

    /**
     * @param measureNumber
     */
    public void setMeasureNumber(final int measureNumber) {
        this.measureNumber = measureNumber;
    }

    /**
     * 早い方の点(日時、同じならオフセット)で比較する
     */
    @Override
    public int compareTo(final TrendLineData o) {
        // Picks this line's earlier anchor. The end point is used only when the start date-time is
        // strictly later, so equal date-times use the start point and its offset.
        final ZTDateTime dateTime;
        final int offset;

        if (this.startPointDateTime.compareTo(this.endPointDateTime) > 0) {
            dateTime = this.endPointDateTime;
            offset = this.endPointOffset;
        } else {
            dateTime = this.startPointDateTime;
            offset = this.startPointOffset;
        }
        final ZTDateTime dateTimeTarg;
        final int offsetTarg;
        // The same choice is made for the other line; a null argument fails here with a
        // NullPointerException when its fields are read.
        if (o.startPointDateTime.compareTo(o.endPointDateTime) > 0) {
            dateTimeTarg = o.endPointDateTime;
            offsetTarg = o.endPointOffset;
        } else {
            dateTimeTarg = o.startPointDateTime;
            offsetTarg = o.startPointOffset;
        }

        // Example: this line runs from 10:00 back to 09:00 with end offset 3, and the other runs
        // from 09:00 to 11:00 with start offset 5. Both earlier anchors are 09:00, so the offsets
        // decide, and 3 < 5 returns -1.
        if (dateTime.compareTo(dateTimeTarg) == 0) {
            if (offset > offsetTarg) {
                return 1;
            } else if (offset < offsetTarg) {
                return -1;
            } else {
                return 0;
            }

        } else {
            // When the date-times differ, ZTDateTime's own comparison result is returned
            // unchanged, so callers should rely only on its sign.
            return dateTime.compareTo(dateTimeTarg);
        }
    }
}
