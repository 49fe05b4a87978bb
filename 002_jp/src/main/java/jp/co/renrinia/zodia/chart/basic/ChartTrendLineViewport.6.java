package jp.co.renrinia.zodia.chart.basic;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JPanel;
import jp.co.renrinia.zodia.chart.basic.data.ChartCommodityValue;
import jp.co.renrinia.zodia.chart.basic.data.ChartTrendLineDatabase;
import jp.co.renrinia.zodia.chart.basic.data.TrendLineData;
import jp.co.renrinia.zodia.chart.basic.data.TrendLineListener;
import jp.co.renrinia.zodia.chart.basic.data.WrappedTrendLineData;
import jp.co.renrinia.zodia.chart.basic.event.ChartCommodityEventListener;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEventListener;
import jp.co.renrinia.zodia.chart.basic.event.TrendLineStatusChangeEventListener;

/**
 * トレンドラインの描画・編集を行うパネル
 */
public class ChartTrendLineViewport extends JPanel implements ChartViewport, ChartPropertiesEventListener,
        TrendLineStatusChangeEventListener, MouseListener, MouseMotionListener, FocusListener, TrendLineListener,
        ChartCommodityEventListener, MouseWheelListener {
    /** 時系列商品 */
    private ChartCommodityValue commodityValue;
    /** トレンドラインデータ */
    private ChartTrendLineDatabase trendLineDB;
    /** ラップしたトレンドラインデータリスト */
    private CopyOnWriteArrayList<WrappedTrendLineData> wTrendLineData = new CopyOnWriteArrayList<WrappedTrendLineData>();
    /** マウスで編集中のトレンドラインデータ */
    private WrappedTrendLineData editingTrendLineData;
    /** 計測トレンドラインデータ計算用(開始インデックス) */
    private int startMeasureIndex;
    /** 計測トレンドラインデータ計算用(終了インデックス) */
    private int endMeasureIndex;
    /** 移動前のラインを描画するかどうか */
    private boolean drawPreMoveLineDataFlg = true;
    private int triangleClickCnt = 0;
    private int triangleKey = 0;
    private int squareClickCnt = 0;
    private int squareKey = 0;
    private int expansionClickCnt = 0;
    private int expansionKey = 0;
    private int pentagonClickCnt = 0;
    private int pentagonKey = 0;
    /** ゴーストトレンドライン。編集中に使用 */
    private WrappedTrendLineData goustLine = null;

    /**
     * トレンドライン削除(選択されたもの)
     */
    private void deleteLine() {
        // Only the first selected line in list order is deleted.
        int size = wTrendLineData.size();
        // トレンドラインが1つも無い時
        if (size < 1) {
            return;
        }
        WrappedTrendLineData deleteData = null;
        boolean deleteFlg = false;
        for (int i = 0; i < size; i++) {
            deleteData = wTrendLineData.get(i);
            if (deleteData.isSelection()) {
                deleteFlg = true;
                break;
            }
        }
        // トレンドラインが選択されていない場合
        if (!deleteFlg) {
            return;
        }
        deleteLineData(deleteData);
    }

    /**
     * マウスボタン リリース(選択モード)
     *
     * @param e マウスイベント
     */
    private void selectModeMouseReleased(MouseEvent e) {
        boolean cntFlg = true;
        // A wrapper with no line type is not being edited, so the release returns here and leaves
        // every flag and the ghost as they are.
        if (editingTrendLineData.getTrendLineData().getLineType() == null) {
            return;
        }
        // Triangle, square, pentagon and Fibonacci expansion lines clear cntFlg, so releasing them
        // always replaces the original even with Ctrl held; a single member of a shape is never
        // duplicated on its own.
        if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.TRIANGLE)
                || editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.SQUARE)
                || editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.PENTAGON)
                || editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.FIBONACCI_EXPANSION)) {
            cntFlg = false;
        }
        if (editingTrendLineData.isStartPointMoving() || editingTrendLineData.isEndPointMoving()) {
            // The end-point rollover flags are read before setAllFlag(false) and restored further
            // down. This keeps the moved handle highlighted under the cursor after release.
            boolean rollStartFlag = editingTrendLineData.isStartRollOver();
            boolean rollEndFlag = editingTrendLineData.isEndRollOver();
            // 移動ラインを(リストに)追加
            editingTrendLineData.setAllFlag(false);
            // The edited copy is added before the original is removed or kept, so the list always
            // holds the moved line once the release is processed. With Ctrl held, the original
            // stays only while the count limit is not reached and the line is not part of a
            // multi-line shape.
            wTrendLineData.add(editingTrendLineData);
            // Ctrl キーを押したままなら移動前の線を残す。それ以外は移動前の線を削除
            if ((e.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK
                    && !this.trendLineDB.isLimitCount(this.commodityValue.getKey(), this) && cntFlg) {
                // 移動前の線は選択・マウスオーバーを解除
                editingTrendLineData.getMoveOrgData().setSelection(false);
                editingTrendLineData.getMoveOrgData().setRollOver(false);
                // 追加した線を選択状態にする
                editingTrendLineData.setSelection(true);
                editingTrendLineData.setRollOver(true);
            } else {
                wTrendLineData.remove(editingTrendLineData.getMoveOrgData());
                // 追加したものは選択状態、マウスオーバーもON
                editingTrendLineData.setSelection(true);
                editingTrendLineData.setRollOver(true);
            }
            editingTrendLineData.setStartRollOver(rollStartFlag);
            editingTrendLineData.setEndRollOver(rollEndFlag);
            // 初期化
            editingTrendLineData = new WrappedTrendLineData();
            updateTrendLineCoordinates();
            repaint();
            // Listeners are notified only after the list, coordinates and repaint are updated, so
            // they see the final state of the move.
            fireTrendLineChanged();
        } else if (editingTrendLineData.isAllMoving()) {
            editingTrendLineData.setAllFlag(false);
            wTrendLineData.add(editingTrendLineData);
            // Ctrl キーを押したままなら移動前の線を残す。それ以外は移動前の線を削除
            if ((e.getModifiers() & InputEvent.CTRL_MASK) == InputEvent.CTRL_MASK
                    && !this.trendLineDB.isLimitCount(this.commodityValue.getKey(), this) && cntFlg) {
                // 移動前の線は選択・マウスオーバーを解除
                editingTrendLineData.getMoveOrgData().setSelection(false);
                editingTrendLineData.getMoveOrgData().setRollOver(false);
                // 追加した線を選択状態にする
                editingTrendLineData.setSelection(true);
                editingTrendLineData.setRollOver(true);
            } else {
                wTrendLineData.remove(editingTrendLineData.getMoveOrgData());
                // 選択状態のまま、Rollover はオン
                editingTrendLineData.setSelection(true);
                editingTrendLineData.setRollOver(true);
            }
            // Only a whole-line move set goustLine during the drag, so only this branch clears it.
            goustLine = null;
            // 初期化
            editingTrendLineData = new WrappedTrendLineData();
            updateTrendLineCoordinates();
            repaint();
            fireTrendLineChanged();
        }
    }

    /**
     * マウスドラッグ(選択モード)
     *
     * @param e マウスイベント
     */
    private void selectModeMouseDragged(MouseEvent e) {
        // With no lines at all, a drag does nothing, not even a cursor change.
        int size = wTrendLineData.size();
        // トレンドラインが一つも無い場合
        if (size < 1) {
            return;
        }
        if (editingTrendLineData.isStartPointMoving() || editingTrendLineData.isEndPointMoving()) {
            // 開始点または終了点を移動
            editTrendLineStartOrEndPoint(editingTrendLineData, e.getPoint(), editingTrendLineData.isStartPointMoving(), true,
                    true);
            // 変更を自身の座標に適用
            updateTrendLineCoordinate(editingTrendLineData);

            // 変更を三角関係の座標にも影響させる
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.TRIANGLE)) {
                replaceEditingLine();
                this.editingFollowLineTriangle();
            }
            // 変更を四角関係の座標にも影響させる
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.SQUARE)) {
                replaceEditingLine();
                this.editingFollowLineSquare();
            }
            // 変更を五角関係の座標にも影響させる
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.PENTAGON)) {
                replaceEditingLine();
                this.editingFollowLinePentagon();
            }
            // 変更をフィボナッチ関係の座標にも影響させる
            if (editingTrendLineData.getTrendLineData().getLineType()
                    .equals(ChartConstants.TrendLineType.FIBONACCI_EXPANSION)) {
                replaceEditingLine();
                this.editingFollowLineFibonacciExpansion();
            }
            // ラインタイプが計測だった場合の計算
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.MEASURE)) {
                // 計測トレンドラインの座標をマグネットポイントに設定
                this.calcMeasureMagnetPoint(e);
                // 計測トレンドの本数をラインに設定
                startMeasureIndex = this.convertPointToChartPriceIndex((int) editingTrendLineData.getStartX());
                endMeasureIndex = this.convertPointToChartPriceIndex((int) editingTrendLineData.getEndX());
                // The measure number counts bars inclusively and ignores drag direction. For
                // example, start index 7 and end index 3 give |3 - 7| + 1 = 5.
                editingTrendLineData.getTrendLineData().setMeasureNumber(Math.abs(endMeasureIndex - startMeasureIndex) + 1);
            } else {
                // 計測以外のトレンドラインの座標をマグネットポイントに設定
                this.calcMagnetPoint(e);
            }
            repaint();
        } else if (editingTrendLineData.isAllMoving()) {
            // トレンドライン平行移動時の処理
            // 移動線で処理
            editTrendLineAllPoint(editingTrendLineData, e, true);
            // The edited line's coordinates are refreshed before its siblings, which are updated
            // from their stored offsets in the loops below.
            updateTrendLineCoordinate(editingTrendLineData);

            // 変更を三角関係の座標にも影響させる
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.TRIANGLE)) {
                WrappedTrendLineData triangleData = null;
                this.replaceEditingLine();
                // 同じ三角形の他ラインの座標を更新する
                int key = editingTrendLineData.getTrendLineData().getTriangleKey();
                int number = editingTrendLineData.getTrendLineData().getTriangleClickCnt();
                // Lines of one shape share a key and differ by click count. The edited line is
                // skipped through its own click count, and each sibling is recomputed from the
                // offsets it was given when the drag began.
                for (int i = 0; i < wTrendLineData.size(); i++) {
                    if (key == wTrendLineData.get(i).getTrendLineData().getTriangleKey()
                            && number != wTrendLineData.get(i).getTrendLineData().getTriangleClickCnt()) {
                        triangleData = wTrendLineData.get(i);
                        this.updateTrendLineCoordinate(triangleData);
                    }
                }
            }

            // 変更を四角関係の座標にも影響させる
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.SQUARE)) {
                WrappedTrendLineData squareData = null;
                this.replaceEditingLine();
                // 同じ四角形の他ラインの座標を更新する
                int key = editingTrendLineData.getTrendLineData().getSquareKey();
                int number = editingTrendLineData.getTrendLineData().getSquareClickCnt();
                for (int i = 0; i < wTrendLineData.size(); i++) {
                    if (key == wTrendLineData.get(i).getTrendLineData().getSquareKey()
                            && number != wTrendLineData.get(i).getTrendLineData().getSquareClickCnt()) {
                        squareData = wTrendLineData.get(i);
                        this.updateTrendLineCoordinate(squareData);
                    }
                }
            }

            // 変更を五角関係の座標にも影響させる
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.PENTAGON)) {
                WrappedTrendLineData pentagonData = null;
                this.replaceEditingLine();
                // 同じ五角形の他ラインの座標を更新する
                int key = editingTrendLineData.getTrendLineData().getPentagonKey();
                int number = editingTrendLineData.getTrendLineData().getPentagonClickCnt();
                for (int i = 0; i < wTrendLineData.size(); i++) {
                    if (key == wTrendLineData.get(i).getTrendLineData().getPentagonKey()
                            && number != wTrendLineData.get(i).getTrendLineData().getPentagonClickCnt()) {
                        pentagonData = wTrendLineData.get(i);
                        this.updateTrendLineCoordinate(pentagonData);
                    }
                }
            }

            // 変更をフィボナッチ関係の座標にも影響させる
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.FIBONACCI_EXPANSION)) {
                WrappedTrendLineData fibonacciExpansionData = null;
                this.replaceEditingLine();
                // 同じ fibonacci expansion の他ラインの座標を更新する
                int key = editingTrendLineData.getTrendLineData().getExpansionKey();
                int number = editingTrendLineData.getTrendLineData().getExpansionClickCnt();
                ChartConstants.TrendLineType trendLineType = editingTrendLineData.getTrendLineData().getLineType();
                for (int i = 0; i < wTrendLineData.size(); i++) {
                    // Here only lines of the same type are compared, so a matching expansion key
                    // on a line of another type is ignored.
                    if (trendLineType.equals(wTrendLineData.get(i).getTrendLineData().getLineType())) {
                        if (key == wTrendLineData.get(i).getTrendLineData().getExpansionKey()
                                && number != wTrendLineData.get(i).getTrendLineData().getExpansionClickCnt()) {
                            fibonacciExpansionData = wTrendLineData.get(i);
                            this.updateTrendLineCoordinate(fibonacciExpansionData);
                        }
                    }
                }
            }

            // While the whole line moves, it is kept as the ghost and the pre-move line is no
            // longer drawn.
            goustLine = editingTrendLineData;
            this.drawPreMoveLineDataFlg = false;
            repaint();
        } else {
            // 移動中ではない場合、選択部分の判定及びカーソル形状の変更を実行
            WrappedTrendLineData moveOrgData = null;
            boolean editTalgetFlg = false;
            // The first rolled-over line in list order is the one taken for editing; any later
            // ones are ignored.
            for (int i = 0; i < size; i++) {
                moveOrgData = wTrendLineData.get(i);
                if (moveOrgData.isRollOver()) {
                    editTalgetFlg = true;
                    break;
                }
            }
            // マウスオーバーが無い場合
            if (!editTalgetFlg) {
                // Without a line under the cursor, the drag only resets the cursor and no edit
                // starts.
                changeCursor(this.getNowTypeCursorId());
                return;
            }

            // The edit works on a copy of the line data, so the original stays unchanged in the
            // list until release decides whether to keep or remove it.
            TrendLineData newData = new TrendLineData(moveOrgData.getTrendLineData());
            editingTrendLineData.setGhost(true);
            // The start handle is checked before the end handle, so when both are rolled over, the
            // start point is the one moved.
            if (moveOrgData.isStartRollOver()) {
                // 線の両端点のうち開始点がロールオーバーしている場合、開始点を移動する準備
                editingTrendLineData.setStartPointMoving(true);
                editingTrendLineData.setStartRollOver(true);
                editingTrendLineData.setAllMoving(false);
                editingTrendLineData.setRollOver(true);
                changeCursor(4);
            } else if (moveOrgData.isEndRollOver()) {
                // 線の両端点のうち終了点がロールオーバーしている場合、終了点を移動する準備
                editingTrendLineData.setEndPointMoving(true);
                editingTrendLineData.setEndRollOver(true);
                editingTrendLineData.setAllMoving(false);
                editingTrendLineData.setRollOver(true);
                changeCursor(4);
            } else {
                editingTrendLineData.setStartPointMoving(false);
                editingTrendLineData.setEndPointMoving(false);
                editingTrendLineData.setAllMoving(true);
                editingTrendLineData.setRollOver(true);
                // ラインオーバーしている場合、線全体を平行移動する準備
                editingTrendLineData.setMoveStartPointX(e.getPoint().x);
                editingTrendLineData.setMoveStartPointY(e.getPoint().y);
                changeCursor(5);
            }
            // The copy takes the bar type of the current commodity, so a moved line belongs to the
            // bar type now shown.
            newData.setAshiType(commodityValue.getKey().getAshiType());
            editingTrendLineData.setMoveOrgData(moveOrgData);
            editingTrendLineData.setTrendLineData(newData);
            // 開始点・終了点の座標をそれぞれ設定
            editingTrendLineData.setStartX(moveOrgData.getStartX());
            editingTrendLineData.setStartY(moveOrgData.getStartY());
            editingTrendLineData.setEndX(moveOrgData.getEndX());
            editingTrendLineData.setEndY(moveOrgData.getEndY());
            // Each offset is the original point minus the mouse point. For example, startX 120
            // with mouse x 100 gives 20, so the line keeps its position relative to the cursor
            // while dragging.
            editingTrendLineData.setMoveOffsetStartPointX(moveOrgData.getStartX() - e.getPoint().x);
            editingTrendLineData.setMoveOffsetStartPointY(moveOrgData.getStartY() - e.getPoint().y);
            editingTrendLineData.setMoveOffsetEndPointX(moveOrgData.getEndX() - e.getPoint().x);
            editingTrendLineData.setMoveOffsetEndPointY(moveOrgData.getEndY() - e.getPoint().y);

            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.TRIANGLE)) {
                WrappedTrendLineData triangleData = null;
                // 同じ三角形の他ラインの移動オフセットをそれぞれ設定
                int key = editingTrendLineData.getTrendLineData().getTriangleKey();
                int number = editingTrendLineData.getTrendLineData().getTriangleClickCnt();
                for (int i = 0; i < wTrendLineData.size(); i++) {
                    if (key == wTrendLineData.get(i).getTrendLineData().getTriangleKey()
                            && number != wTrendLineData.get(i).getTrendLineData().getTriangleClickCnt()) {
                        triangleData = wTrendLineData.get(i);
                        // Sibling lines take their offsets from the same mouse point as the edited
                        // line, so the whole shape moves rigidly by one shared delta.
                        triangleData.setMoveOffsetStartPointX(triangleData.getStartX() - e.getPoint().x);
                        triangleData.setMoveOffsetStartPointY(triangleData.getStartY() - e.getPoint().y);
                        triangleData.setMoveOffsetEndPointX(triangleData.getEndX() - e.getPoint().x);
                        triangleData.setMoveOffsetEndPointY(triangleData.getEndY() - e.getPoint().y);
                    }
                }
            }
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.SQUARE)) {
                WrappedTrendLineData squareData = null;
                // 同じ四角形の他ラインの移動オフセットをそれぞれ設定
                int key = editingTrendLineData.getTrendLineData().getSquareKey();
                int number = editingTrendLineData.getTrendLineData().getSquareClickCnt();
                ChartConstants.TrendLineType trendLineType = editingTrendLineData.getTrendLineData().getLineType();
                for (int i = 0; i < wTrendLineData.size(); i++) {
                    if (trendLineType.equals(wTrendLineData.get(i).getTrendLineData().getLineType())) {
                        if (key == wTrendLineData.get(i).getTrendLineData().getSquareKey()
                                && number != wTrendLineData.get(i).getTrendLineData().getSquareClickCnt()) {
                            squareData = wTrendLineData.get(i);
                            squareData.setMoveOffsetStartPointX(squareData.getStartX() - e.getPoint().x);
                            squareData.setMoveOffsetStartPointY(squareData.getStartY() - e.getPoint().y);
                            squareData.setMoveOffsetEndPointX(squareData.getEndX() - e.getPoint().x);
                            squareData.setMoveOffsetEndPointY(squareData.getEndY() - e.getPoint().y);
                        }
                    }
                }
            }
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.PENTAGON)) {
                WrappedTrendLineData pentagonData = null;
                // 同じ五角形の他ラインの移動オフセットをそれぞれ設定
                int key = editingTrendLineData.getTrendLineData().getPentagonKey();
                int number = editingTrendLineData.getTrendLineData().getPentagonClickCnt();
                for (int i = 0; i < wTrendLineData.size(); i++) {
                    if (key == wTrendLineData.get(i).getTrendLineData().getPentagonKey()
                            && number != wTrendLineData.get(i).getTrendLineData().getPentagonClickCnt()) {
                        pentagonData = wTrendLineData.get(i);
                        pentagonData.setMoveOffsetStartPointX(pentagonData.getStartX() - e.getPoint().x);
                        pentagonData.setMoveOffsetStartPointY(pentagonData.getStartY() - e.getPoint().y);
                        pentagonData.setMoveOffsetEndPointX(pentagonData.getEndX() - e.getPoint().x);
                        pentagonData.setMoveOffsetEndPointY(pentagonData.getEndY() - e.getPoint().y);
                    }
                }
            }
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.FIBONACCI_EXPANSION)) {
                WrappedTrendLineData fibonacciExpansionData = null;
                // 同じ fibonacci expansion の他ラインの移動オフセットをそれぞれ設定
                int key = editingTrendLineData.getTrendLineData().getExpansionKey();
                int number = editingTrendLineData.getTrendLineData().getExpansionClickCnt();
                ChartConstants.TrendLineType trendLineType = editingTrendLineData.getTrendLineData().getLineType();
                for (int i = 0; i < wTrendLineData.size(); i++) {
                    if (trendLineType.equals(wTrendLineData.get(i).getTrendLineData().getLineType())) {
                        if (key == wTrendLineData.get(i).getTrendLineData().getExpansionKey()
                                && number != wTrendLineData.get(i).getTrendLineData().getExpansionClickCnt()) {
                            fibonacciExpansionData = wTrendLineData.get(i);
                            fibonacciExpansionData.setMoveOffsetStartPointX(fibonacciExpansionData.getStartX() - e.getPoint().x);
                            fibonacciExpansionData.setMoveOffsetStartPointY(fibonacciExpansionData.getStartY() - e.getPoint().y);
                            fibonacciExpansionData.setMoveOffsetEndPointX(fibonacciExpansionData.getEndX() - e.getPoint().x);
                            fibonacciExpansionData.setMoveOffsetEndPointY(fibonacciExpansionData.getEndY() - e.getPoint().y);
                        }
                    }
                }
            }

            // 編集中のラインの座標を計算・適用
            this.editTrendLineAllPoint(editingTrendLineData, e, false);
            updateTrendLineCoordinate(editingTrendLineData);

            // 変更を三角関係の座標にも影響させる
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.TRIANGLE)) {
                WrappedTrendLineData triangleData = null;
                // 同じ三角形の他ラインの座標を更新する
                int key = editingTrendLineData.getTrendLineData().getTriangleKey();
                int number = editingTrendLineData.getTrendLineData().getTriangleClickCnt();
                for (int i = 0; i < wTrendLineData.size(); i++) {
                    if (key == wTrendLineData.get(i).getTrendLineData().getTriangleKey()
                            && number != wTrendLineData.get(i).getTrendLineData().getTriangleClickCnt()) {
                        triangleData = wTrendLineData.get(i);
                        this.updateTrendLineCoordinate(triangleData);
                    }
                }
            }
            // 変更を四角関係の座標にも影響させる
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.SQUARE)) {
                WrappedTrendLineData squareData = null;
                // 同じ四角形の他ラインの座標を更新する
                int key = editingTrendLineData.getTrendLineData().getSquareKey();
                int number = editingTrendLineData.getTrendLineData().getSquareClickCnt();
                ChartConstants.TrendLineType trendLineType = editingTrendLineData.getTrendLineData().getLineType();
                for (int i = 0; i < wTrendLineData.size(); i++) {
                    if (trendLineType.equals(wTrendLineData.get(i).getTrendLineData().getLineType())) {
                        if (key == wTrendLineData.get(i).getTrendLineData().getSquareKey()
                                && number != wTrendLineData.get(i).getTrendLineData().getSquareClickCnt()) {
                            squareData = wTrendLineData.get(i);
                            this.updateTrendLineCoordinate(squareData);
                        }
                    }
                }
            }
            // 変更を五角関係の座標にも影響させる
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.PENTAGON)) {
                WrappedTrendLineData pentagonData = null;
                // 同じ五角形の他ラインの座標を更新する
                int key = editingTrendLineData.getTrendLineData().getPentagonKey();
                int number = editingTrendLineData.getTrendLineData().getPentagonClickCnt();
                for (int i = 0; i < wTrendLineData.size(); i++) {
                    if (key == wTrendLineData.get(i).getTrendLineData().getPentagonKey()
                            && number != wTrendLineData.get(i).getTrendLineData().getPentagonClickCnt()) {
                        pentagonData = wTrendLineData.get(i);
                        this.updateTrendLineCoordinate(pentagonData);
                    }
                }
            }
            // 変更をフィボナッチ関係の座標にも影響させる
            if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.FIBONACCI_EXPANSION)) {
                WrappedTrendLineData fibonacciExpansionData = null;
                // 同じ fibonacci expansion の他ラインの座標を更新する
                int key = editingTrendLineData.getTrendLineData().getExpansionKey();
                int number = editingTrendLineData.getTrendLineData().getExpansionClickCnt();
                ChartConstants.TrendLineType trendLineType = editingTrendLineData.getTrendLineData().getLineType();
                for (int i = 0; i < wTrendLineData.size(); i++) {
                    if (trendLineType.equals(wTrendLineData.get(i).getTrendLineData().getLineType())) {
                        if (key == wTrendLineData.get(i).getTrendLineData().getExpansionKey()
                                && number != wTrendLineData.get(i).getTrendLineData().getExpansionClickCnt()) {
                            fibonacciExpansionData = wTrendLineData.get(i);
                            this.updateTrendLineCoordinate(fibonacciExpansionData);
                        }
                    }
                }
            }
            repaint();
        }
    }

}
