/*
 * Wraps one TrendLineData with on-screen state: selection, hover, ghost and drag flags, pixel
 * coordinates of both end points and a third point, and the offsets recorded while dragging.
 * moveOrgData can point to another wrapper and stays null until set. The wrapped line starts as an
 * empty TrendLineData, so getTrendLineData returns non-null unless null is set.
 */
package jp.co.renrinia.zodia.chart.basic.data;

/**
 * トレンドラインデータのラッパークラス プレゼンテーションのためのデータを保有
 */
public class WrappedTrendLineData {

    /**
     * 元トレンドラインクラス
     */
    private TrendLineData trendLineData = new TrendLineData();

    /**
     * 選択状態
     */
    private boolean selection = false;

    /**
     * ホバー状態
     */
    private boolean rollOver = false;

    /**
     * ゴースト状態
     */
    private boolean ghost = false;

    /**
     * 元のオブジェクト
     */
    private WrappedTrendLineData moveOrgData;

    /**
     * 始点ポイントホバー状態
     */
    private boolean startRollOver = false;

    /**
     * 終点ポイントホバー状態
     */
    private boolean endRollOver = false;

    /**
     * 始点ポイントドラッグ状態
     */
    private boolean startPointMoving = false;

    /**
     * 終点ポイントドラッグ状態
     */
    private boolean endPointMoving = false;

    /**
     * 全体ドラッグ状態
     */
    private boolean allMoving = false;

    /**
     * 始点X座標
     */
    private double startX = 0.0;

    /**
     * 始点Y座標
     */
    private double startY = 0.0;

    /**
     * 終点X座標
     */
    private double endX = 0.0;

    /**
     * 終点Y座標
     */
    private double endY = 0.0;

    /**
     * 三点目のx座標
     */
    private double pointX3rd = 0.0;

    /**
     * 三点目のy座標
     */
    private double pointY3rd = 0.0;

    /**
     * マウスクリックした始点のx座標
     */
    private double moveStartPointX;

    /**
     * マウスクリックした始点のy座標
     */
    private double moveStartPointY;

    /**
     * 始点オフセット
     */
    private double moveOffsetStartPointX;

    /**
     * 始点オフセット
     */
    private double moveOffsetStartPointY;

    /**
     * 終点オフセット
     */
    private double moveOffsetEndPointX;

    /**
     * 終点オフセット
     */
    private double moveOffsetEndPointY;

    /**
     * フラグのセット
     *
     * @param flag
     */
    public void setAllFlag(final boolean flag) {
        // Sets all eight state flags at once; for example, setAllFlag(false) clears selection,
        // hover, ghost and every drag flag. Coordinates, offsets, moveOrgData and the wrapped data
        // are left untouched.
        selection = flag;
        rollOver = flag;
        ghost = flag;
        startRollOver = flag;
        endRollOver = flag;
        startPointMoving = flag;
        endPointMoving = flag;
        allMoving = flag;
    }

    /**
     * @return ghost
     */
    public boolean isGhost() {
        return this.ghost;
    }

    /**
     * @param ghost
     */
    public void setGhost(final boolean ghost) {
        this.ghost = ghost;
    }

    /**
     * @return rollOver
     */
    public boolean isRollOver() {
        return rollOver;
    }

    /**
     * @param rollOver
     */
    public void setRollOver(final boolean rollOver) {
        this.rollOver = rollOver;
    }

    /**
     * @return selection
     */
    public boolean isSelection() {
        return selection;
    }

    /**
     * @param selection
     */
    public void setSelection(final boolean selection) {
        this.selection = selection;
    }

    /**
     * @return trendLineData
     */
    public TrendLineData getTrendLineData() {
        // Returns the wrapped instance itself, so edits made through it change the line this
        // wrapper shows.
        return trendLineData;
    }

    /**
     * @param trendLineData
     */
    public void setTrendLineData(final TrendLineData trendLineData) {
        // Stores the reference, so two wrappers given the same TrendLineData share it.
        this.trendLineData = trendLineData;
    }

    /**
     * @return allMoving
     */
    public boolean isAllMoving() {
        return allMoving;
    }

    /**
     * @param allMoving
     */
    public void setAllMoving(final boolean allMoving) {
        this.allMoving = allMoving;
    }

    /**
     * @return endPointMoving
     */
    public boolean isEndPointMoving() {
        return endPointMoving;
    }

    /**
     * @param endPointMoving
     */
    public void setEndPointMoving(final boolean endPointMoving) {
        this.endPointMoving = endPointMoving;
    }

    /**
     * @return startPointMoving
     */
    public boolean isStartPointMoving() {
        return startPointMoving;
    }

    /**
     * @param startPointMoving
     */
    public void setStartPointMoving(final boolean startPointMoving) {
        this.startPointMoving = startPointMoving;
    }

    /**
     * @return 1つでも if true
     */
    public boolean isEditing() {
        // True when any of the three drag flags is set; hover, selection and ghost do not count.
        // The non-short-circuit | evaluates all three, which for plain booleans gives the same
        // result as ||. For example, endPointMoving alone gives true.
        return allMoving | endPointMoving | startPointMoving;
    }

    /**
     * @return endX
     */
    public double getEndX() {
        return endX;
    }

    /**
     * @param endX
     */
    public void setEndX(final double endX) {
        this.endX = endX;
    }

    /**
     * @return endY
     */
    public double getEndY() {
        return endY;
    }

    /**
     * @param endY
     */
    public void setEndY(final double endY) {
        this.endY = endY;
    }

    /**
     * @return startX
     */
    public double getStartX() {
        return startX;
    }

    /**
     * @param startX
     */
    public void setStartX(final double startX) {
        // Pixel coordinates default to 0.0 and are set only by callers; nothing here derives them
        // from, or syncs them with, the wrapped anchors.
        this.startX = startX;
    }

    /**
     * @return startY
     */
    public double getStartY() {
        return startY;
    }

    /**
     * @param startY
     */
    public void setStartY(final double startY) {
        this.startY = startY;
    }

    /**
     * 三点目のx座標を取得
     *
     * @return 三点目のx座標
     */
    public double getPointX3rd() {
        return pointX3rd;
    }

    /**
     * 三点目のx座標を設定
     *
     * @param pointX3rd
     *            三点目のx座標
     */
    public void setPointX3rd(final double pointX3rd) {
        // The third point's coordinates sit beside the start and end coordinates, and setAllFlag
        // leaves them alone as well.
        this.pointX3rd = pointX3rd;
    }

    /**
     * 三点目のy座標を取得
     *
     * @return 三点目のy座標
     */
    public double getPointY3rd() {
        return pointY3rd;
    }

    /**
     * 三点目のy座標を設定
     *
     * @param pointY3rd
     *            三点目のy座標
     */
    public void setPointY3rd(final double pointY3rd) {
        this.pointY3rd = pointY3rd;
    }

    /**
     * @return endRollOver
     */
    public boolean isEndRollOver() {
        return endRollOver;
    }

    /**
     * @param endRollOver
     */
    public void setEndRollOver(final boolean endRollOver) {
        this.endRollOver = endRollOver;
    }

    /**
     * @return startRollOver
     */
    public boolean isStartRollOver() {
        return startRollOver;
    }

    /**
     * @param startRollOver
     */
    public void setStartRollOver(final boolean startRollOver) {
        this.startRollOver = startRollOver;
    }

    /**
     * @return moveOrgData
     */
    public WrappedTrendLineData getMoveOrgData() {
        return moveOrgData;
    }

    /**
     * @param moveOrgData
     */
    public void setMoveOrgData(final WrappedTrendLineData moveOrgData) {
        // Stores the given wrapper by reference; nothing here copies it or checks it for null.
        this.moveOrgData = moveOrgData;
    }

    /**
     * @return moveStartPointX
     */
    public double getMoveStartPointX() {
        return moveStartPointX;
    }

    /**
     * @param moveStartPointX
     */
    public void setMoveStartPointX(final double moveStartPointX) {
        // The mouse-press point defaults to 0.0 and is only stored and returned here; no method in
        // this class combines it with the start or end coordinates.
        this.moveStartPointX = moveStartPointX;
    }

    /**
     * @return moveStartPointY
     */
    public double getMoveStartPointY() {
        return moveStartPointY;
    }

    /**
     * @param moveStartPointY
     */
    public void setMoveStartPointY(final double moveStartPointY) {
        this.moveStartPointY = moveStartPointY;
    }

    /**
     * @return moveOffsetEndPointX
     */
    public double getMoveOffsetEndPointX() {
        return moveOffsetEndPointX;
    }

    /**
     * @param moveOffsetEndPointX
     */
    public void setMoveOffsetEndPointX(final double moveOffsetEndPointX) {
        // Each offset axis is a separate field, so both X and Y must be set to record a full
        // offset for a point.
        this.moveOffsetEndPointX = moveOffsetEndPointX;
    }

    /**
     * @return moveOffsetEndPointY
     */
    public double getMoveOffsetEndPointY() {
        return moveOffsetEndPointY;
    }

    /**
     * @param moveOffsetEndPointY
     */
    public void setMoveOffsetEndPointY(final double moveOffsetEndPointY) {
        this.moveOffsetEndPointY = moveOffsetEndPointY;
    }

    /**
     * @return moveOffsetStartPointX
     */
    public double getMoveOffsetStartPointX() {
        return moveOffsetStartPointX;
    }

    /**
     * @param moveOffsetStartPointX
     */
    public void setMoveOffsetStartPointX(final double moveOffsetStartPointX) {
        this.moveOffsetStartPointX = moveOffsetStartPointX;
    }

    /**
     * @return moveOffsetStartPointY
     */
    public double getMoveOffsetStartPointY() {
        return moveOffsetStartPointY;
    }

    /**
     * @param moveOffsetStartPointY
     */
    public void setMoveOffsetStartPointY(final double moveOffsetStartPointY) {
        this.moveOffsetStartPointY = moveOffsetStartPointY;
    }

}
