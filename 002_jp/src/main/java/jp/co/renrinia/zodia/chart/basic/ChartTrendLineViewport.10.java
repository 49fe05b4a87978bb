package jp.co.renrinia.zodia.chart.basic;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.zodia.chart.basic.data.ChartCommodityValue;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertyManager;
import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.data.TrendLineData;
import jp.co.renrinia.zodia.chart.basic.data.TrendLineListener;
import jp.co.renrinia.zodia.chart.basic.data.TrendLinePropertyValue;
import jp.co.renrinia.zodia.chart.basic.data.WrappedTrendLineData;
import jp.co.renrinia.zodia.chart.basic.event.ChartCommodityEventListener;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEventListener;
import jp.co.renrinia.zodia.chart.basic.event.TrendLineStatusChangeEventListener;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class ChartTrendLineViewport extends JPanel implements ChartViewport, ChartPropertiesEventListener, TrendLineStatusChangeEventListener, MouseListener, MouseMotionListener, FocusListener, TrendLineListener, ChartCommodityEventListener, MouseWheelListener {

    private final ScaleCalculator scaleCalculator;
    private final ChartPropertyManager chartPropertyManager;
    private int viewFrom = 0;
    private final MinMaxNumber minMaxNumber = new MinMaxNumber(ZTNumber.minValue(), ZTNumber.maxValue());
    private WrappedTrendLineData editingTrendLineData;
    private boolean drawZoomInAreaFlg = false;

    // ズームイン範囲の描画
    private int startZoomInPointX = 0;
    private int startZoomInPointY = 0;
    private int endZoomInPointX = 0;
    private int endZoomInPointY = 0;

    // 最小最大値のレンジ（ズームイン部で使用）
    private MinMaxNumber calcMinMax(MinMaxNumber minMax) {
        if (startZoomInPointY <= endZoomInPointY) {
            minMax.setMax(scaleCalculator.getScreenYToDataDetailValue(startZoomInPointY, scaleReverse));
            minMax.setMin(scaleCalculator.getScreenYToDataDetailValue(endZoomInPointY, scaleReverse));
        } else {
            minMax.setMax(scaleCalculator.getScreenYToDataDetailValue(endZoomInPointY, scaleReverse));
            minMax.setMin(scaleCalculator.getScreenYToDataDetailValue(startZoomInPointY, scaleReverse));
        }
        // The range is then clamped to minMaxNumber, so a zoom box dragged past the chart's limits
        // cannot widen the range.
        if (minMax.getMax().compareTo(minMaxNumber.getMax()) > 0) {
            minMax.setMax(minMaxNumber.getMax());
        }
        if (minMax.getMin().compareTo(minMaxNumber.getMin()) < 0) {
            minMax.setMin(minMaxNumber.getMin());
        }

        return minMax;
    }
   private ChartCommodityValue commodityValue;

    private TrendLinePropertyValue trendLinePropertyValue;

    // マグネットポイントX
    private int magnetPointX = 0;
    // マグネットポイントの幅
    private int magnetPointX_width = 0;
    // マグネットポイント左端のX
    private int magnetPointX_left = 0;
    // マグネットポイントのX offset
    private int magnetPointX_offset = 0;
    // マグネットポイントの価格データ
    private ChartPrice magnetPointX_price = null;
    // マグネットポイントのデータ上の時刻値
    private ZTDateTime magnetPointX_dataDateTime = null;
    // マグネットポイントのtick用時刻値
    private ZTDateTime magnetPointX_dataDateTime_TICK = null;

    // マグネットポイントY
    private int magnetPointY = 0;

    // マグネットポイントの値
    private double magnet_PriceValue = 0.0;
    // マグネットポイントの表示価格
    private ZTNumber magnet_ViewPriceValue = null;
    // マグネットポイントを描画
    private boolean magnetPointPaintFlg = false;

    /**
     * ドラッグ時の前回のX座標
     */
    private int prePointX = 0;

    /**
     * マウスカーソルの位置X
     */
    private int cursorPointX = 0;
    private int cursorPointY = 0;
    
    /**
     * 反転表示中？
     */
    private boolean scaleReverse = false;

    /*
     * オブジェクト移送用時間情報コピー
     */
    private ZTDateTime transferPointDateTime = null;
    private int transferPointDayCount = 0;
    private float transferPointRatio = 0.0f;
    private double transferPointNumber = 0.0;
    private int transferPointOffset = 0;
    
    /*
     * オブジェクト移送フラグ
     */
    private boolean transferFlg = false;
    
    /**
     * 描画モードでのドラッグ中の処理を実行
     * @param e MouseEvent
    */
    private void drawModeMouseDraged(MouseEvent e) {
        String thick = trendLinePropertyValue.getTrendLineThickNess();
        String interval = trendLinePropertyValue.getTrendLineInterval();
        // Pentagons always use the THIN thickness and the JISSEN interval, whatever the current
        // property values say.
        if (trendLinePropertyValue.getTrendLineType().equals(ChartConstants.TrendLineType.PENTAGON)) {
            thick = F1TradeMaster.TrendLineThick.THIN.getName();
            interval = F1TradeMaster.TrendLineInterval.JISSEN.getName();
        }
            
        // オブジェクト移送中？
        if (transferFlg && editingTrendLineData.isEditing() == false) {
            TrendLineData tl = new TrendLineData(commodityValue.getKey().getCommodity(),// 商品コード
                    commodityValue.getKey().getAshiType(), // 足種別
                    trendLinePropertyValue.getTrendLineType(), // 線種別
                    trendLinePropertyValue.getTrendLineDrawColor(), // 色
                    transferPointDateTime,//　始点日時
                    transferPointDayCount,//　始点数
                    transferPointRatio,//　始点の割
                    transferPointNumber,//　始点の価額
                    transferPointOffset,//　始点のoffset
                    new ZTDateTime("00000000"),//　終点の日付
                    -1,//　終点数
                    0.0f,//　終点の割
                    0.0,//　終点の価額
                    0,//　終点offset
                    0,
                    0,
                    thick,//大きさ
                    interval,//区切り間隔
                    1
                    );
            editingTrendLineData.setTrendLineData(tl); // オブジェクト情報を保持
            editingTrendLineData.setEndPointMoving(true);
        }

        Point p = e.getPoint(); // マウスの位置を取得
        int sequence = convertPointToChartPriceIndex(p);
        DataDetailPosition fromDataDetail = this.scaleCalculator.
                getDataDetailPosition(sequence - viewFrom);

        // 時間で線を変換
        // 新規の場合または移送処理の場合にデータを取得
        int offset = 0;
        float ratio = 0.0F;
        ChartPrice chartPrice = null;
        double price = 0;

        // マグネットポイントは使用可能？
        if (magnetPointPaintFlg) {
            // マグネットポイントの位置に保持
            offset = magnetPointX_offset;
            // The fraction is the cursor's distance from the bar's left edge over the bar width.
            // For example, left 100, cursor 110 and width 20 give 0.5. Absolute values are taken
            // before subtracting, so the result is never negative for positive coordinates.
            ratio = Math.abs((float) Math.abs(magnetPointX_left) - Math.abs(magnetPointX)) / magnetPointX_width;
            chartPrice = magnetPointX_price;
            price = magnet_PriceValue;
        } else {
            offset = getChartPriceIndexOffset(sequence);
            // This is the same fraction as in the magnet branch, but measured against the bar
            // under the pointer. A zero bar width yields Infinity or NaN, since this is float
            // division.
            ratio = Math.abs((float) Math.abs(fromDataDetail.getLeft()) - Math.abs(e.getPoint().x)) / fromDataDetail.getWidth();
            chartPrice = getChartPriceFromIndexOffset(sequence, offset);
            price = scaleCalculator.getScreenYToDataDetailDoubleValue(e.getPoint().y, scaleReverse);
        }

        // With no price under the pointer, nothing is created or moved and no repaint happens.
        if (chartPrice == null) {
            return;
        }
        
        // 足種別に応じて日時を決定
        ZCAshiType ashiType = commodityValue.getKey().getAshiType();
        ZTDateTime d = null;
        // Types 0 and 7 take the time at the pointer's position. Other types take the bar's own
        // time.
        if (this.magnetPointPaintFlg) {
            if (ashiType.getType() == 0 || ashiType.getType() == 7) {
                // Tickはx座標を指す位置を保持
                d = this.magnetPointX_dataDateTime_TICK;
            } else {
                d = this.magnetPointX_dataDateTime;
            }
        } else {
            if (ashiType.getType() == 0 || ashiType.getType() == 7) {
                // For types 0 and 7 without a magnet, the time comes from the HIGH price of the
                // selected type rather than the bar time.
                d = chartPrice.getPriceDateTime(commodityValue.getSelectType(), ChartConstants.SelectValue.HIGH);
            } else {
                d = chartPrice.getDateTime();
            }
        }

        ZTNumber viewPrice = null;
        // 新規の場合
        if (editingTrendLineData.isEditing() == false) {
            TrendLineData tl = new TrendLineData(commodityValue.getKey().getCommodity(),// 商品コード
                    commodityValue.getKey().getAshiType(), // 足種別
                    trendLinePropertyValue.getTrendLineType(), // 線種別
                    trendLinePropertyValue.getTrendLineDrawColor(), // 色
                    d,//　始点日時
                    chartPrice.getSequence(),//　始点数
                    ratio,//　始点の割
                    price,//　始点の価額
                    offset,//　始点のoffset
                    new ZTDateTime("00000000"),//　終点の日付
                    -1,//　終点数
                    0.0f,//　終点の割
                    0.0,//　終点の価額
                    0,//　終点offset
                    0,
                    0,
                    thick, // 大きさ
                    interval, // 区切り間隔
                    1
                    );
            editingTrendLineData.setTrendLineData(tl); // オブジェクト情報を保持
            editingTrendLineData.setEndPointMoving(true); // 終点更新

            // 新規の場合の開始位置を保持
            if (this.magnetPointPaintFlg) {
                viewPrice = magnet_ViewPriceValue;
                // マグネット使用
                tl.setStartPointViewPrice(viewPrice);
                tl.setMagnetStartPoint(true);
            } else {
                // Without a magnet, the shown price is the raw double converted through its
                // decimal string, so it may have more digits than the magnet price.
                viewPrice = new ZTNumber(String.valueOf(price));
                tl.setStartPointViewPrice(viewPrice);
                tl.setMagnetStartPoint(false);
            }
        }

        // 終点更新中の場合
        if (editingTrendLineData.isEndPointMoving()) {
            TrendLineData tl = editingTrendLineData.getTrendLineData(); // 編集中のオブジェクト情報
            tl.setEndPointDateTime(d);
            tl.setEndPointDayCount(chartPrice.getSequence());
            tl.setEndPointRatio(ratio);
            tl.setEndPointNumber(price);
            tl.setEndPointOffset(offset);

            // マグネットあり
            if (this.magnetPointPaintFlg) {
                viewPrice = magnet_ViewPriceValue;
                // マグネット使用
                tl.setEndPointViewPrice(viewPrice);
                tl.setMagnetEndPoint(true);
            } else {
                viewPrice = new ZTNumber(String.valueOf(price));
                tl.setEndPointViewPrice(viewPrice);
                tl.setMagnetEndPoint(false);
            }

            // 座標を更新して再描画
            updateTrendLineCoordinate(editingTrendLineData);
            repaint();
        }
    }

    /**
     * ズームエリア描画
     *
     * @param e MouseEvent
     */
    private void drawZoomArea(MouseEvent e) {
        // The point from getPoint is a copy, so this conversion does not change the cursor values
        // read below.
        SwingUtilities.convertPointFromScreen(e.getPoint(), this);
        cursorPointX = (int) e.getPoint().getX();
        cursorPointY = (int) e.getPoint().getY();

        // 座標計算
        endZoomInPointX = cursorPointX;
        endZoomInPointY = cursorPointY;
        // Setting the flag here means a box is drawn only after the first drag, not on press
        // alone.
        drawZoomInAreaFlg = true;

        // 再描画
        repaint();
    }

    /**
     *  ズームエリアの始点を保持
     *
     * @param e MouseEvent
     */
    private void drawZoomAreaPress(MouseEvent e) {
        // Only the start corner is stored here. The end corner keeps its old value until the first
        // drag updates it.
        SwingUtilities.convertPointFromScreen(e.getPoint(), this);
        cursorPointX = (int) e.getPoint().getX();
        cursorPointY = (int) e.getPoint().getY();

        // 座標計算
        startZoomInPointX = cursorPointX;
        startZoomInPointY = cursorPointY;

        repaint();
    }

    /**
     * 表示チャートをドラッグで移動
     *
     * @param e MouseEvent
     */
    private void dragMoveChart(MouseEvent e) {
        // getPoint returns a copy, so this conversion leaves p below at the event's own
        // coordinates.
        SwingUtilities.convertPointFromScreen(e.getPoint(), this);

        // マウスポインタの位置を計算
        int p = (int) e.getPoint().getX();
        int value = chartPropertyManager.getTimeBar().getValue();

        // スクロール位置を計算
        value = value + prePointX - p;
        chartPropertyManager.getTimeBar().setValue(value);
        repaint();
        // This is updated after each step so the next event scrolls only by the new movement.
        prePointX = p;
    }

    /**
     * 矩形を書く
     *
     * @param g2 描画先
     */
    private void drawSquare(Graphics2D g2) {
        g2.setColor(Color.white);

        // 始点と終点の比較でセット
        int width = endZoomInPointX - startZoomInPointX;
        int height = endZoomInPointY - startZoomInPointY;
        int px = 0;
        int py = 0;
        if (width >= 0) {
            if (height >= 0) {
                px = startZoomInPointX;
                py = startZoomInPointY;
            } else {
                px = startZoomInPointX;
                py = endZoomInPointY;
            }
        } else {
            if (height >= 0) {
                px = endZoomInPointX;
                py = startZoomInPointY;
            } else {
                px = endZoomInPointX;
                py = endZoomInPointY;
            }
        }

        // 矩形をセットする
        g2.drawRect(px, py, Math.abs(width), Math.abs(height));
    }

    /**
     * 編集中のトレンドラインデータ更新
     *
     * @param twtl 編集中のトレンドライン
     * @param p 位置
     * @param isStart 始点を更新するか
     * @param floatFlg マグネットポイントを使用するか
     * @param valueInitFlg 価格値を更新するか
     */
    private void editTrendLineStartOrEndPoint(WrappedTrendLineData twtl, Point p, boolean isStart, boolean floatFlg, boolean valueInitFlg) {
        // 接続中のオブジェクトがnull?
        if (twtl == null) {
            return;
        }

        // 座標をインデックスに変換
        int sequence = convertPointToChartPriceIndex(p);
        DataDetailPosition fromDataDetail = this.scaleCalculator.
                getDataDetailPosition(sequence - viewFrom);
        int offset = getChartPriceIndexOffset(sequence);
        // 位置の割合
        float ratio = Math.abs((float) Math.abs(fromDataDetail.getLeft()) - Math.abs(p.x)) / fromDataDetail.getWidth();

        ChartPrice price = getChartPriceFromIndexOffset(sequence, offset);
        // The edit is dropped, and the line is left unchanged, when there is no price at that
        // index.
        if (price == null) {
            return;
        }

        ZTDateTime date = null;

        // 足種別に応じて日時を決定
        ZCAshiType ashiType = commodityValue.getKey().getAshiType();
        // The time is first taken from the bar under the pointer. The magnet branch may then
        // replace it.
        if (ashiType.getType() == 0 || ashiType.getType() == 7) {
            date = price.getPriceDateTime(commodityValue.getSelectType(), ChartConstants.SelectValue.HIGH);
        } else {
            date = price.getDateTime();
        }

        TrendLineData tl = twtl.getTrendLineData(); // 編集中のオブジェクト情報
        double priceValue = 0.0;

        // マグネットあり&対応
        if (this.magnetPointPaintFlg && floatFlg) {
            if (ashiType.getType() == 0 || ashiType.getType() == 7) {
                // Tickはx座標を指す位置を保持
                date = magnetPointX_dataDateTime_TICK;
            } else {
                date = magnetPointX_dataDateTime;
            }
            // マグネットポイントの位置を保持
            price = magnetPointX_price;
            ratio = Math.abs((float) Math.abs(magnetPointX_left) - Math.abs(magnetPointX)) / magnetPointX_width;
            // オフセット更新
            offset = magnetPointX_offset;
            priceValue = magnet_PriceValue;
        } else {
            priceValue = scaleCalculator.getScreenYToDataDetailDoubleValue(p.y, scaleReverse);
        }

        // Time, day count, fraction and offset are always updated. The price changes only when
        // valueInitFlg is set, so a false value moves the point in time but keeps its stored
        // price.
        if (isStart) {
            // 開始位置を保持
            tl.setStartPointDateTime(date);
            tl.setStartPointDayCount(price.getSequence());
            tl.setStartPointRatio(ratio);
            // オフセット更新
            tl.setStartPointOffset(offset);

            // 価格値を更新する場合
            if (valueInitFlg) {
                tl.setStartPointNumber(priceValue);
            }
        } else {
            // 終点位置を保持
            tl.setEndPointDateTime(date);
            tl.setEndPointDayCount(price.getSequence());
            tl.setEndPointRatio(ratio);
            // オフセット更新
            tl.setEndPointOffset(offset);

            // 価格値を更新する場合
            if (valueInitFlg) {
                tl.setEndPointNumber(priceValue);
            }
        }
    }
}
