package jp.co.renrinia.zodia.chart.basic;

import java.awt.Cursor;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JPanel;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.SelectValue;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.TrendLineType;
import jp.co.renrinia.zodia.chart.basic.data.ChartCommodityValue;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertyManager;
import jp.co.renrinia.zodia.chart.basic.data.ChartTrendLineDatabase;
import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.data.TrendLineListener;
import jp.co.renrinia.zodia.chart.basic.data.TrendLinePropertyValue;
import jp.co.renrinia.zodia.chart.basic.data.WrappedTrendLineData;
import jp.co.renrinia.zodia.chart.basic.event.ChartCommodityEventListener;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEventListener;
import jp.co.renrinia.zodia.chart.basic.event.TrendLineStatusChangeEventListener;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;
import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;

public class ChartTrendLineViewport extends JPanel 
    implements ChartViewport, ChartPropertiesEventListener, TrendLineStatusChangeEventListener, MouseListener, MouseMotionListener, 
               FocusListener, TrendLineListener, ChartCommodityEventListener, MouseWheelListener {


    private final ScaleCalculator scaleCalculator;
    private final ChartPropertyManager chartPropertyManager;

    private ChartCommodityValue commodityValue;
    private TrendLinePropertyValue trendLinePropertyValue;

    private ChartTrendLineDatabase trendLineDB;

    /** 表示開始位置 */
    private int viewFrom = 0;
    /** チャート価格の配列 */
    private ChartPrice[] prices;

    private CopyOnWriteArrayList<WrappedTrendLineData> wTrendLineData = new CopyOnWriteArrayList<WrappedTrendLineData>();
    private WrappedTrendLineData editingTrendLineData;
    /** 計測の開始・終了インデックス */
    private int startMeasureIndex, endMeasureIndex;
    private boolean drawStartPointFlg = false;
    private boolean drawPreMoveLineDataFlg = true;
    private Cursor cursor_guu;

    /** 数値軸をリバースするかどうか */
    private boolean scaleReverse = false;
    private int expansionClickCnt = 0;
    private int expansionKey = 0;
    private int startX1st, startY1st;
    private boolean editingPentagonFlg = false;
    private boolean pentagonMouseMoveFlg = false;
    private boolean pentagonMouseDragFlg = false;
    private int pentagonClickCnt = 0;
    private int pentagonKey = 0;
    private boolean cannotCopyFlg = false;
    private boolean pushEscFlg = false;
    private ArrayList<Integer> invalidTriKeyList = new ArrayList<Integer>(); // 画面外にキャンバスの２点が行き、正しく表示出来なくなった三角形のキーリスト 
    private ArrayList<Integer> invalidSquKeyList = new ArrayList<Integer>(); // 画面外にキャンバスの２点が行き、正しく表示出来なくなった四角形のキーリスト 
    private ArrayList<Integer> invalidPenKeyList = new ArrayList<Integer>(); // 画面外にキャンバスの２点が行き、正しく表示出来なくなった五角形のキーリスト 
    private ArrayList<Integer> invalidExpKeyList = new ArrayList<Integer>(); // 画面外にキャンバスの２点が行き、正しく表示出来なくなったフィボナッチ拡張のキーリスト 

    /**
     * トレンドラインの画面座標を更新する.
     * 
     * @param wrappedTrendLineData トレンドライン
     */
    private synchronized void updateTrendLineCoordinate(WrappedTrendLineData wrappedTrendLineData) {
        if (wrappedTrendLineData == null)
            return;
        if (prices == null) {
            return;
        }
        if (prices.length < 1) {
            return;
        }
        ZTCommodity selectedCommodity = commodityValue.getKey().getCommodity();
        ZCAshiType selectedAshtype = commodityValue.getKey().getAshiType();
        ZTCommodity thisLineCommodity = wrappedTrendLineData.getTrendLineData().getCommodity();
        ZCAshiType thisLineAshiType = wrappedTrendLineData.getTrendLineData().getAshiType();
        TrendLineType thisLineType = wrappedTrendLineData.getTrendLineData().getLineType();
        if (thisLineType == null)
            return;
        // 対象線と商品が異なる場合は処理を抜ける
        if (!(selectedCommodity.equals(thisLineCommodity))) {
            return;
        }
        // ティックの場合とその以外の火種データは対象外とする start
        // 対象がティックの場合かつ、対象線の火種がティックでない場合
        if (selectedAshtype != null && selectedAshtype.equals(ZCAshiType.ASHI_TICK)
                && !thisLineAshiType.equals(ZCAshiType.ASHI_TICK)) {
            return;
        }
        // 対象がティック以外の場合で、対象線の火種がティック
        if (selectedAshtype != null && !selectedAshtype.equals(ZCAshiType.ASHI_TICK)
                && thisLineAshiType.equals(ZCAshiType.ASHI_TICK)) {
            return;
        }
        // 対象がティック２の場合かつ、対象線の火種がティック２でない場合
        if (selectedAshtype != null && selectedAshtype.equals(ZCAshiType.ASHI_TICK2)
                && !thisLineAshiType.equals(ZCAshiType.ASHI_TICK2)) {
            return;
        }
        // 対象がティック２以外の場合で、対象線の火種がティック２
        if (selectedAshtype != null && !selectedAshtype.equals(ZCAshiType.ASHI_TICK2)
                && thisLineAshiType.equals(ZCAshiType.ASHI_TICK2)) {
            return;
        }
        // ティックの場合とその以外の火種データは対象外とする end

        int startIndex = 0;
        int endIndex = 0;
        ZTDateTime stDateTime = wrappedTrendLineData.getTrendLineData().getStartPointDateTime();
        int stOffSet = wrappedTrendLineData.getTrendLineData().getStartPointOffset();
        float stRatio = wrappedTrendLineData.getTrendLineData().getStartPointRatio();
        double stNumber = wrappedTrendLineData.getTrendLineData().getStartPointNumber();
        ZTDateTime enDateTime = wrappedTrendLineData.getTrendLineData().getEndPointDateTime();
        int enOffSet = wrappedTrendLineData.getTrendLineData().getEndPointOffset();
        float enRatio = wrappedTrendLineData.getTrendLineData().getEndPointRatio();
        double enNumber = wrappedTrendLineData.getTrendLineData().getEndPointNumber();
        boolean startDetFlg = false;
        boolean endDetFlg = false;

        // 対象線の足と表示中の足の分数比
        double commodityNM = 1.0;
        // Ratio of the line's bar length to the displayed bar length, used to rescale stored bar
        // offsets. Example: a line drawn on 5-minute bars shown on 15-minute bars gives 5/15 ≈
        // 0.333, so an offset of 6 becomes (int)(6 * 0.333) = 1. Tick types keep 1.0 because their
        // getN() is not a minute length. selectedAshtype is dereferenced here without the null
        // checks used above.
        if (!selectedAshtype.equals(ZCAshiType.ASHI_TICK) && !selectedAshtype.equals(ZCAshiType.ASHI_TICK2)) {
            commodityNM = (double) thisLineAshiType.getN() / selectedAshtype.getN();
        }

        if (enOffSet != 0) {
            // The cast truncates toward zero, so small offsets can collapse to 0 when the
            // displayed bars are longer than the line's bars.
            enOffSet = (int) (enOffSet * commodityNM);
        }

        if (stOffSet != 0) {
            stOffSet = (int) (stOffSet * commodityNM);
        }

        ChartPrice price = null;
        for (int i = 0; i < prices.length; i++) {
            price = prices[i];
            // ティック or ティック２の場合
            if (selectedAshtype != null
                    && (selectedAshtype.equals(ZCAshiType.ASHI_TICK) || selectedAshtype.equals(ZCAshiType.ASHI_TICK2))) {
                // 開始日が見つかっていない場合
                if (!startDetFlg
                        && price.getSequence() == wrappedTrendLineData.getTrendLineData().getStartPointDayCount()) {
                    startIndex = i;
                    startDetFlg = true;
                }
                // 終了日が見つかっていない場合
                if (!endDetFlg && price.getSequence() == wrappedTrendLineData.getTrendLineData().getEndPointDayCount()) {
                    endIndex = i;
                    endDetFlg = true;
                }
            }
            // それ以外の場合
            else {
                ZDate startDate = price.getDateTime();
                ZDate endDate;
                // A bar covers the half-open interval from its own time up to the next bar's time,
                // so a point matches exactly one bar.
                if (i + 1 < prices.length) {
                    endDate = prices[i + 1].getDateTime();
                } else {
                    // 最後の要素は足の分数を加算して終了日時とする
                    Calendar endDateCal = price.getDateTime().toCalendar();
                    // The last bar has no successor, so its end is its start plus one bar length
                    // in minutes; points after that end stay unmatched.
                    endDateCal.add(Calendar.MINUTE, selectedAshtype.getN());
                    endDate = new ZDate(endDateCal);
                }
                // 開始日が見つかっていない場合
                if (!startDetFlg && startDate.compareTo(stDateTime) <= 0 && endDate.compareTo(stDateTime) > 0) {
                    startIndex = i;
                    startDetFlg = true;
                }
                // 終了日が見つかっていない場合
                if (!endDetFlg && startDate.compareTo(enDateTime) <= 0 && endDate.compareTo(enDateTime) > 0) {
                    endIndex = i;
                    endDetFlg = true;
                }
            }
            // Stop scanning once both ends are resolved; the non-short-circuit & is harmless here
            // because both operands are plain booleans.
            if (startDetFlg & endDetFlg) {
                break;
            }
        }
        // 始点または終点が見つからない場合は、もう一方からの差分で補う
        if (!startDetFlg && endDetFlg) {
            // When only one end lies inside the loaded prices, the other is rebuilt from the
            // stored bar distance, scaled to the displayed bar length. The result may be negative
            // or past the array end; later steps guard array access for that.
            startIndex = endIndex + (int) (wrappedTrendLineData.getTrendLineData().getStartFromEndPointX() * commodityNM);
        } else if (startDetFlg && !endDetFlg) {
            endIndex = startIndex + (int) (wrappedTrendLineData.getTrendLineData().getEndFromStartPointX() * commodityNM);
        } else {
            // 両方見つからない場合は水平線以外の線を無効にする
            if (!startDetFlg & !endDetFlg && !thisLineType.equals(TrendLineType.HORIZON)) {
                wrappedTrendLineData.setStartX(-1d);
                wrappedTrendLineData.setStartY(-1d);
                wrappedTrendLineData.setEndX(-1d);
                wrappedTrendLineData.setEndY(-1d);
                if (wrappedTrendLineData.getTrendLineData().getLineType().equals(TrendLineType.TRIANGLE)) {
                        // 該当Notクリア線のキーリストに追加
                        if (!invalidTriKeyList.contains(wrappedTrendLineData.getTrendLineData().getTriangleKey())) {
                            invalidTriKeyList.add(Integer.valueOf(wrappedTrendLineData.getTrendLineData().getTriangleKey()));
                        }
                }
                if (wrappedTrendLineData.getTrendLineData().getLineType().equals(TrendLineType.SQUARE)) {
                        // 該当Notクリア線のキーリストに追加
                        invalidSquKeyList.add(Integer.valueOf(wrappedTrendLineData.getTrendLineData().getSquareKey()));
                    
                }
                if (wrappedTrendLineData.getTrendLineData().getLineType().equals(TrendLineType.PENTAGON)) {
                        // 該当Notクリア線のキーリストに追加
                        invalidPenKeyList.add(Integer.valueOf(wrappedTrendLineData.getTrendLineData().getPentagonKey()));
                    
                }
                if (wrappedTrendLineData.getTrendLineData().getLineType().equals(TrendLineType.FIBONACCI_EXPANSION)) {
                        // 該当Notクリア線のキーリストに追加
                        invalidExpKeyList.add(Integer.valueOf(wrappedTrendLineData.getTrendLineData().getExpansionKey()));             
                }
                // Returning here leaves the stored date/time and ratios untouched, so the line can
                // be placed again once its bars are loaded.
                return;
            }
            // Distances are stored only when both ends were found and the bar lengths match, so
            // later fallbacks measure in this bar length. Example: start 10 and end 25 store +15
            // and -15.
            if (selectedAshtype.getN() == thisLineAshiType.getN()) {
                // startからendまでのindex差分を設定
                wrappedTrendLineData.getTrendLineData().setEndFromStartPointX(endIndex - startIndex); // end base
                wrappedTrendLineData.getTrendLineData().setStartFromEndPointX(startIndex - endIndex); // start base
            }
        }

        // 足種別が0または7の場合のみ、インデックス位置の日時を始点・終点に設定する
        if (selectedAshtype.getType() == 0 || selectedAshtype.getType() == 7) {
            // 対象商品のチャートの配列の要素以内の場合
            if (prices.length > startIndex && startIndex >= 0) {
                ZTDateTime setDateTime = prices[startIndex].getPriceDateTime(
                        commodityValue.getSelectType(), SelectValue.HIGH);
                wrappedTrendLineData.getTrendLineData().setStartPointDateTime(setDateTime);
            }
            if (prices.length > endIndex && endIndex >= 0) {
                ZTDateTime setDateTime = prices[endIndex].getPriceDateTime(
                        commodityValue.getSelectType(), SelectValue.HIGH);
                wrappedTrendLineData.getTrendLineData().setEndPointDateTime(setDateTime);
            }
        }
        // 対象商品のアシタイプとtrendLineのアシタイプが違う場合は、足内の位置の比率を算出する。
        if (!selectedAshtype.equals(thisLineAshiType)) {
            // 対象商品のアシタイプのほうが対象線のアシタイプより刻みが長い場合
            if (selectedAshtype.getN() > thisLineAshiType.getN()) {
                // 対象商品配列数以内の場合
                int length = prices.length;
                Calendar startDateCal;
                Calendar selectedStartDateCal;
                if (startIndex < length && startIndex >= 0) {
                    ZTDateTime startDate = prices[startIndex].getDateTime();
                    startDateCal = wrappedTrendLineData.getTrendLineData().getStartPointDateTime().toCalendar();
                    selectedStartDateCal = startDate.toCalendar();
                    // 始点の足内の比率を設定
                    stRatio = (float) (startDateCal.getTimeInMillis() - selectedStartDateCal.getTimeInMillis())
                            / (selectedAshtype.getN() * 60l * 1000l);
                }

                Calendar endDateCal;
                Calendar selectedEndDateCal;
                if (endIndex < length && endIndex >= 0) {
                    ZTDateTime endDate = prices[endIndex].getDateTime();
                    endDateCal = wrappedTrendLineData.getTrendLineData().getEndPointDateTime().toCalendar();
                    selectedEndDateCal = endDate.toCalendar();
                    enRatio = (float) (endDateCal.getTimeInMillis() - selectedEndDateCal.getTimeInMillis())
                            / (selectedAshtype.getN() * 60l * 1000l);
                }
            }
        }

        // 開始位置座標を計算
        DataDetailPosition position1 = scaleCalculator.getDataDetailPosition(startIndex + stOffSet - viewFrom);
        // Fraction of the slot width plus the slot's left edge; a ratio of 0 puts the point at the
        // bar's left edge.
        int screenStartX = (int) (position1.getWidth() * stRatio) + position1.getLeft();
        int screenStartY = scaleCalculator.getScreenYPosition(stNumber, scaleReverse);
        // 終了位置座標を計算
        DataDetailPosition position2 = scaleCalculator.getDataDetailPosition(endIndex + enOffSet - viewFrom);
        int screenEndX = (int) (position2.getWidth() * enRatio) + position2.getLeft();
        int screenEndY = scaleCalculator.getScreenYPosition(enNumber, scaleReverse);
        // 始点座標、終点座標
        TrendLineType lineType = wrappedTrendLineData.getTrendLineData().getLineType();
        switch (lineType) {
            case HORIZON: // 水平線
                // Horizontal lines ignore X and span a fixed wide range so they cross the whole
                // panel at the start price.
                wrappedTrendLineData.setStartX(-3000);
                wrappedTrendLineData.setStartY(screenStartY);
                wrappedTrendLineData.setEndX(3000);
                wrappedTrendLineData.setEndY(screenStartY);
                break;
            case VERTICAL: // 垂直線
                wrappedTrendLineData.setStartX(screenStartX);
                // Vertical lines likewise span a fixed height at the start X.
                wrappedTrendLineData.setStartY(-1000);
                wrappedTrendLineData.setEndX(screenStartX);
                wrappedTrendLineData.setEndY(1000);
                break;
            case SQUARE:
                // The first click's start point is kept in fields and reused as the third vertex
                // when the second-click segment is updated. So the first-click segment must be
                // updated before the second-click segment of the same shape.
                if (wrappedTrendLineData.getTrendLineData().getSquareClickCnt() == 1) {
                    // 1クリック目の場合
                    startX1st = screenStartX;
                    startY1st = screenStartY;
                } else if (wrappedTrendLineData.getTrendLineData().getSquareClickCnt() == 2) {
                    // 2クリック目の場合
                    wrappedTrendLineData.setPointX3rd(startX1st);
                    wrappedTrendLineData.setPointY3rd(startY1st);
                }
                wrappedTrendLineData.setStartX(screenStartX);
                wrappedTrendLineData.setStartY(screenStartY);
                wrappedTrendLineData.setEndX(screenEndX);
                wrappedTrendLineData.setEndY(screenEndY);
                break;
            case TRIANGLE:
                if (wrappedTrendLineData.getTrendLineData().getTriangleClickCnt() == 1) {
                    // 1クリック目の場合
                    startX1st = screenStartX;
                    startY1st = screenStartY;
                } else if (wrappedTrendLineData.getTrendLineData().getTriangleClickCnt() == 2) {
                    // 2クリック目の場合
                    wrappedTrendLineData.setPointX3rd(startX1st);
                    wrappedTrendLineData.setPointY3rd(startY1st);
                }
                wrappedTrendLineData.setStartX(screenStartX);
                wrappedTrendLineData.setStartY(screenStartY);
                wrappedTrendLineData.setEndX(screenEndX);
                wrappedTrendLineData.setEndY(screenEndY);
                break;
            case FIBONACCI_EXPANSION:
                int thisClickCnt = wrappedTrendLineData.getTrendLineData().getExpansionClickCnt();
                int thisExpansionKey = 0;
                // The second segment of an expansion takes its third point from the start of the
                // other segment with the same key. That segment's coordinates must already be
                // current for this to be right.
                if (thisClickCnt == 2) {
                    thisExpansionKey = wrappedTrendLineData.getTrendLineData().getExpansionKey();
                    for (int i = 0; i < wTrendLineData.size(); i++) {
                        WrappedTrendLineData trendLine = wTrendLineData.get(i);
                        if (lineType.equals(trendLine.getTrendLineData().getLineType())
                                && (thisExpansionKey == trendLine.getTrendLineData().getExpansionKey())
                                && (thisClickCnt != trendLine.getTrendLineData().getExpansionClickCnt())) {
                            wrappedTrendLineData.setPointX3rd(trendLine.getStartX());
                            wrappedTrendLineData.setPointY3rd(trendLine.getStartY());
                            break;
                        }
                    }
                }
                wrappedTrendLineData.setStartX(screenStartX);
                wrappedTrendLineData.setStartY(screenStartY);
                wrappedTrendLineData.setEndX(screenEndX);
                wrappedTrendLineData.setEndY(screenEndY);
                break;
            default:
                wrappedTrendLineData.setStartX(screenStartX);
                wrappedTrendLineData.setStartY(screenStartY);
                wrappedTrendLineData.setEndX(screenEndX);
                wrappedTrendLineData.setEndY(screenEndY);
        }
    }

    @Override
    public void mouseDragged(MouseEvent event) {
    	// The copy-blocking flag is reset on every drag and set again below only while Ctrl is
    	// held in select mode.
    	cannotCopyFlg = false;
    	
    	if (chartPropertyManager.isOverBox()) return;
    	
        // 左ボタンのドラッグの場合のみ判定
        if ((event.getModifiers() & MouseEvent.BUTTON1_MASK) != 16) {
            return;
        }
        // After Escape, drags do nothing except in line-select mode.
        if (pushEscFlg && !trendLinePropertyValue.getTrendLineType().equals(ChartConstants.TrendLineType.LINE_SELECT)) {
            return;
        }
        
        // With neither zoom nor drawing active, a drag pans the chart, unless an order or position
        // line is being dragged.
        if (!trendLinePropertyValue.getZoomInMode() && !trendLinePropertyValue.isTrendLineEnabled()) {
            // ズームイン機能がOff＆騰落ライン引き機能がOffの場合は通常のドラッグ処理を行う
        	// オーダーのドラッグ中は移動しない
        	if(chartPropertyManager.isOrderDraggingFlg() || chartPropertyManager.isPositionDraggingFlg())
        		 return;

            changeHandCursor(cursor_guu.getName());

            dragMoveChart(event);

            return;
        }
        // Zoom takes priority over drawing; the zoom rectangle is skipped while an order or
        // position is selected, but the drag is still consumed.
        if (trendLinePropertyValue.getZoomInMode()) {
            // ズームインモードのドラッグ処理
        	// オーダーラインまたはポジションを選択している時にはズームの処理は行わない
        	if(!chartPropertyManager.isOrderSelected()&& !chartPropertyManager.isPositionSelected())
        		drawZoomArea(event);
              
            return;
        }

        if (prices == null || !trendLinePropertyValue.isTrendLineEnabled()) {
            // 対象のデータが未取得 または 描写線の描写が不可の場合は何もしない
            return;
        }

        switch (trendLinePropertyValue.getTrendLineType()) {
            case STRAIGHT: // 直線
            case CIRCLE: // 円
            case FIBONACCI_RETRACEMENT: // フィボナッチリトレースメント
            case FIBONACCI_ARC:         // フィボナッチアーク
            case FIBONACCI_FAN:         // フィボナッチファン
            case FIBONACCI_TIMEZONE:
                // When the line count limit is reached, the drag preview is not drawn, but the
                // snap point and cursor are still updated.
                if (!trendLineDB.isLimitCount(commodityValue.getKey(), this)) {
                    drawModeMouseDraged(event);
                }
                // 線の開始・終了座標の設定
                calcMagnetPoint(event);
					
                drawStartPointFlg = true;
					
                calcCursorPoint(event, false);
                break;
            case PENTAGON:
                // Pentagon drags count only while a pentagon is being edited and only for its
                // first click's segment.
                if (!editingPentagonFlg)
                    break;
                if (pentagonClickCnt != 1)
                    break;
                if (trendLineDB.isLimitCount(commodityValue.getKey(), this))
                    break;
                pentagonMouseMoveFlg = true;
                pentagonMouseDragFlg = true;
                // ドラッグ中の線描写
                drawModeMouseDraged(event);
                // 線の開始・終了座標の設定
                calcMagnetPoint(event);
				
                drawStartPointFlg = true;
                
                calcCursorPoint(event, false);
                // The current key and click count are stamped on the segment being edited so later
                // steps can find its sibling segments.
                editingTrendLineData.getTrendLineData().setPentagonKey(pentagonKey);
                editingTrendLineData.getTrendLineData().setPentagonClickCnt(pentagonClickCnt);
                break;
            case MEASURE:
                if (!trendLineDB.isLimitCount(commodityValue.getKey(), this)) {
                    drawModeMouseDraged(event);
                    // 線の開始・終了座標の設定
                    calcMeasureMagnetPoint(event);

                    // 計測件数を設定
                    startMeasureIndex = convertPointToChartPriceIndex((int)editingTrendLineData.getStartX());
                        endMeasureIndex = convertPointToChartPriceIndex((int)editingTrendLineData.getEndX());

                        editingTrendLineData.getTrendLineData().setMeasureNumber(Math.abs(endMeasureIndex - startMeasureIndex) + 1);
					drawStartPointFlg = true;					
					calcCursorPoint(event, false);
                }
                break;
            case LINE_SELECT:
                drawPreMoveLineDataFlg = true;                
                // Ctrlキーを押しながらのドラッグの場合はフラグを立てる
              	if ((event.getModifiers() & MouseEvent.CTRL_MASK) == MouseEvent.CTRL_MASK) {
              		cannotCopyFlg = true;
              				
			    }
                
                selectModeMouseDragged(event);

				
                calcCursorPoint(event, false);
                break;
            default:
        }
    }

}
