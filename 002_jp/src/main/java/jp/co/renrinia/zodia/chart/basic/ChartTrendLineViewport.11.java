package jp.co.renrinia.zodia.chart.basic;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Line2D;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import jp.co.renrinia.zodia.chart.basic.data.ChartCommodityValue;
import jp.co.renrinia.zodia.chart.basic.data.ChartDatabaseKey;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.ChartTrendLineDatabase;
import jp.co.renrinia.zodia.chart.basic.data.TrendLineData;
import jp.co.renrinia.zodia.chart.basic.data.TrendLineListener;
import jp.co.renrinia.zodia.chart.basic.data.TrendLinePropertyValue;
import jp.co.renrinia.zodia.chart.basic.data.WrappedTrendLineData;
import jp.co.renrinia.zodia.chart.basic.event.ChartCommodityEvent;
import jp.co.renrinia.zodia.chart.basic.event.ChartCommodityEventListener;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEventListener;
import jp.co.renrinia.zodia.chart.basic.event.PriceDataReciveEvent;
import jp.co.renrinia.zodia.chart.basic.event.TrendLineStatusChangeEvent;
import jp.co.renrinia.zodia.chart.basic.event.TrendLineStatusChangeEventListener;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;

/**
 * チャートトレンドラインビューポート
 */
public class ChartTrendLineViewport extends JPanel implements ChartViewport, ChartPropertiesEventListener, TrendLineStatusChangeEventListener,
	MouseListener, MouseMotionListener, FocusListener, TrendLineListener, ChartCommodityEventListener, MouseWheelListener {

    private final ScaleCalculator scaleCalculator;

    // 銘柄
    private ChartCommodityValue commodityValue;
    // プロパティ
    private TrendLinePropertyValue trendLinePropertyValue;

    // トレンドラインデータベース
    private ChartTrendLineDatabase trendLineDB;

    private int viewFrom = 0;
    private ChartPrice[] prices;
    private ChartPrice[] pricesKoma;
    private CopyOnWriteArrayList<WrappedTrendLineData> wTrendLineData = new CopyOnWriteArrayList<>();
    private WrappedTrendLineData editingTrendLineData;

    private JComponent mouseListenerAddComponent;
    private Cursor cursor_guu;

    private boolean isPause = false; // 一時停止

    // トライアングル用
    private int triangleClickCnt = 0;
    private int triangleKey = 0;

    // スクエア用
    private int squareClickCnt = 0;
    private int squareKey = 0;

    // フィボナッチエクスパンション用
    private int expansionClickCnt = 0;
    private int expansionKey = 0;

    private ZTDateTime transferPointDateTime = null; // 引き継ぐ X DateTime値
    private int transferPointDayCount = 0; // 引き継ぐDayCount値
    private float transferPointRatio = 0.0f; // 引き継ぐ Y Ratio値
    private double transferPointNumber = 0.0; // 引き継ぐ Y 要素値
    private int transferPointOffset = 0; // 引き継ぐ Y Offset値
    private boolean transferFlg = false; // 値を引き継ぐか

    // ペンタゴン用
    private int pentagonClickCnt = 0;
    private int pentagonKey = 0;

    /**
     * トレンドラインの編集
     */
    private synchronized void editTrendLineAllPoint(WrappedTrendLineData editTlData, MouseEvent e, boolean send) {

	if (editTlData == null) {
	    return;
	}

	Point p = e.getPoint();

	// 現状の座標をマウスが動いた量を加算
	int ax = (int) editTlData.getMoveStartPointX() + p.x - (int) editTlData.getMoveStartPointX();
	int ay = (int) editTlData.getMoveStartPointY() + p.y - (int) editTlData.getMoveStartPointY();

	// shiftキーが押されている場合の処理
	if ((e.getModifiers() & KeyEvent.SHIFT_MASK) == KeyEvent.SHIFT_MASK) {
	    if (editTlData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.VERTICAL)) {
		ay = (int) editTlData.getMoveStartPointY();
	    } else if (editTlData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.HORIZON)) {
		ax = (int) editTlData.getMoveStartPointX();
	    } else {
		// Shift on a sloped line locks the axis the mouse moved less along. For example, a move of
		// 40 px in x and 10 px in y keeps y at the start point.
		if (Math.abs(Math.abs((int) editTlData.getMoveStartPointX()) - Math.abs(p.x)) > Math.abs(Math.abs((int) editTlData.getMoveStartPointY()) - Math.abs(p.y))) {
		    ay = (int) editTlData.getMoveStartPointY();
		} else {
		    ax = (int) editTlData.getMoveStartPointX();
		}
	    }
	}

	Point ps = new Point((int) editTlData.getMoveOffsetStartPointX() + ax, (int) editTlData.getMoveOffsetStartPointY() + ay);
	Point pe = new Point((int) editTlData.getMoveOffsetEndPointX() + ax, (int) editTlData.getMoveOffsetEndPointY() + ay);

	// The whole move is dropped if the moved line would leave the viewport shrunk by 3 px on each
	// side, so the line stays where it was.
	if (!checkIncludesPoint(ps, pe)) {
	    return;
	}

	if (!checkIncludesDateTimePoint(ps, pe)) {
	    return;
	}

	CopyOnWriteArrayList<WrappedTrendLineData> wTlData = null;

	// A triangle is made of several segments sharing one triangle key, each with its own click
	// count. The other segments move by the same ax and ay so the shape stays together.
	if (editTlData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.TRIANGLE)) {
	    wTlData = new CopyOnWriteArrayList<>();
	    int nk = editTlData.getTrendLineData().getTriangleKey();
	    int nc = editTlData.getTrendLineData().getTriangleClickCnt();
	    for (int i = 0; i < wTrendLineData.size(); i++) {
		if (nk == wTrendLineData.get(i).getTrendLineData().getTriangleKey() && nc != wTrendLineData.get(i).getTrendLineData().getTriangleClickCnt()) {
		    WrappedTrendLineData currentTlData = wTrendLineData.get(i);

		    if (!checkIncludesDateTimePoint(
			    new Point((int) currentTlData.getMoveOffsetStartPointX() + ax, (int) currentTlData.getMoveOffsetStartPointY() + ay),
			    new Point((int) currentTlData.getMoveOffsetEndPointX() + ax, (int) currentTlData.getMoveOffsetEndPointY() + ay))) {
			// If any segment would fall outside the shown dates, nothing is moved, not even the
			// dragged segment. Every check runs before any point is updated.
			return;
		    }

		    wTlData.add(currentTlData);
		}
	    }

	    for (int i = 0; i < wTlData.size(); i++) {
		WrappedTrendLineData currentTlData = wTlData.get(i);
		Point psa = new Point((int) currentTlData.getMoveOffsetStartPointX() + ax, (int) currentTlData.getMoveOffsetStartPointY() + ay);
		Point pea = new Point((int) currentTlData.getMoveOffsetEndPointX() + ax, (int) currentTlData.getMoveOffsetEndPointY() + ay);
		editTrendLineStartOrEndPoint(currentTlData, psa, true, false, send);
		editTrendLineStartOrEndPoint(currentTlData, pea, false, false, send);
	    }
	}

	if (editTlData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.SQUARE)) {
	    wTlData = new CopyOnWriteArrayList<>();
	    int nk = editTlData.getTrendLineData().getSquareKey();
	    int nc = editTlData.getTrendLineData().getSquareClickCnt();
	    // The line type is read from editingTrendLineData, not from editTlData, so a segment only
	    // matches if it has the type of the line being edited.
	    ChartConstants.TrendLineType tl = editingTrendLineData.getTrendLineData().getLineType();
	    for (int i = 0; i < wTrendLineData.size(); i++) {
		if (tl.equals(wTrendLineData.get(i).getTrendLineData().getLineType()) && nk == wTrendLineData.get(i).getTrendLineData().getSquareKey()
			&& nc != wTrendLineData.get(i).getTrendLineData().getSquareClickCnt()) {
		    WrappedTrendLineData currentTlData = wTrendLineData.get(i);
		    if (!checkIncludesDateTimePoint(
			    new Point((int) currentTlData.getMoveOffsetStartPointX() + ax, (int) currentTlData.getMoveOffsetStartPointY() + ay),
			    new Point((int) currentTlData.getMoveOffsetEndPointX() + ax, (int) currentTlData.getMoveOffsetEndPointY() + ay))) {
			return;
		    }
		    wTlData.add(currentTlData);
		}
	    }

	    for (int i = 0; i < wTlData.size(); i++) {
		WrappedTrendLineData currentTlData = wTlData.get(i);
		Point psa = new Point((int) currentTlData.getMoveOffsetStartPointX() + ax, (int) currentTlData.getMoveOffsetStartPointY() + ay);
		Point pea = new Point((int) currentTlData.getMoveOffsetEndPointX() + ax, (int) currentTlData.getMoveOffsetEndPointY() + ay);
		editTrendLineStartOrEndPoint(currentTlData, psa, true, false, send);
		editTrendLineStartOrEndPoint(currentTlData, pea, false, false, send);
	    }
	}

	if (editTlData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.PENTAGON)) {
	    wTlData = new CopyOnWriteArrayList<>();
	    int nk = editTlData.getTrendLineData().getPentagonKey();
	    int nc = editTlData.getTrendLineData().getPentagonClickCnt();
	    for (int i = 0; i < wTrendLineData.size(); i++) {
		if (nk == wTrendLineData.get(i).getTrendLineData().getPentagonKey() && nc != wTrendLineData.get(i).getTrendLineData().getPentagonClickCnt()) {
		    WrappedTrendLineData currentTlData = wTrendLineData.get(i);
		    if (!checkIncludesDateTimePoint(
			    new Point((int) currentTlData.getMoveOffsetStartPointX() + ax, (int) currentTlData.getMoveOffsetStartPointY() + ay),
			    new Point((int) currentTlData.getMoveOffsetEndPointX() + ax, (int) currentTlData.getMoveOffsetEndPointY() + ay))) {
			return;
		    }
		    wTlData.add(currentTlData);
		}
	    }

	    for (int i = 0; i < wTlData.size(); i++) {
		WrappedTrendLineData currentTlData = wTlData.get(i);
		Point psa = new Point((int) currentTlData.getMoveOffsetStartPointX() + ax, (int) currentTlData.getMoveOffsetStartPointY() + ay);
		Point pea = new Point((int) currentTlData.getMoveOffsetEndPointX() + ax, (int) currentTlData.getMoveOffsetEndPointY() + ay);
		editTrendLineStartOrEndPoint(currentTlData, psa, true, false, send);
		editTrendLineStartOrEndPoint(currentTlData, pea, false, false, send);
	    }

	}

	if (editTlData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.FIBONACCI_EXPANSION)) {
	    wTlData = new CopyOnWriteArrayList<>();
	    int nk = editTlData.getTrendLineData().getExpansionKey();
	    int nc = editTlData.getTrendLineData().getExpansionClickCnt();
	    // Fibonacci expansion parts must pass both the on-screen check and the date check, while
	    // the other shapes only check dates for their sibling parts.
	    ChartConstants.TrendLineType tl = editTlData.getTrendLineData().getLineType();
	    for (int i = 0; i < wTrendLineData.size(); i++) {
		if (tl.equals(wTrendLineData.get(i).getTrendLineData().getLineType()) && nk == wTrendLineData.get(i).getTrendLineData().getExpansionKey()
			&& nc != wTrendLineData.get(i).getTrendLineData().getExpansionClickCnt()) {
		    WrappedTrendLineData currentTlData = wTrendLineData.get(i);
		    Point psa = new Point((int) currentTlData.getMoveOffsetStartPointX() + ax, (int) currentTlData.getMoveOffsetStartPointY() + ay);
		    Point pea = new Point((int) currentTlData.getMoveOffsetEndPointX() + ax, (int) currentTlData.getMoveOffsetEndPointY() + ay);
		    if (!checkIncludesPoint(psa, pea)) {
			return;
		    }

		    if (!checkIncludesDateTimePoint(psa, pea)) {
			return;
		    }
		    wTlData.add(currentTlData);
		}
	    }

	    for (int i = 0; i < wTlData.size(); i++) {
		WrappedTrendLineData currentTlData = wTlData.get(i);
		Point psa = new Point((int) currentTlData.getMoveOffsetStartPointX() + ax, (int) currentTlData.getMoveOffsetStartPointY() + ay);
		Point pea = new Point((int) currentTlData.getMoveOffsetEndPointX() + ax, (int) currentTlData.getMoveOffsetEndPointY() + ay);
		editTrendLineStartOrEndPoint(currentTlData, psa, true, false, send);
		editTrendLineStartOrEndPoint(currentTlData, pea, false, false, send);
	    }
	}

	// 座標の始点、終点を更新
	editTrendLineStartOrEndPoint(editTlData, ps, true, false, send);
	editTrendLineStartOrEndPoint(editTlData, pe, false, false, send);
    }

    private boolean checkIncludesPoint(Point ps, Point pe) {
	Line2D.Double tls = new Line2D.Double(ps, pe);
	Rectangle r = getBounds();
	r.grow(-3, -3);

	// 交差点が非表示の場合、画面内の座標があればoKとする
	if (r.contains(ps) || r.contains(pe) || tls.intersects(r)) {
	    return true;
	}
	return false;
    }

    /**
     * The line type tested here comes from editingTrendLineData, not from the points passed in.
     * The points are rejected only when both ends fall outside the price index range.
     */
    private boolean checkIncludesDateTimePoint(Point ps, Point pe) {
	int si = convertPointToChartPriceIndex(ps);
	int se = convertPointToChartPriceIndex(pe);

	// 水平線は日時関係なし
	if (!ChartConstants.TrendLineType.HORIZON.equals(editingTrendLineData.getTrendLineData().getLineType())) {

	    // 座標の始点、終点が表示時間内に存在しないなら範囲外とする
	    if (si > prices.length - 1 || si < 0) {
		// One end inside the range is enough. For example, with 100 prices, indexes -5 and 50
		// pass, while -5 and 120 fail.
		if (se > prices.length - 1 || se < 0) {
		    return false;
		}
	    }
	}
	return true;
    }

    private void drawTriangleModeMouseReleased(MouseEvent e) {
	drawModeMouseReleased(e);
    }

    private void drawExpansionModeMouseReleased(MouseEvent e) {
	drawModeMouseReleased(e);
    }

    private void drawSquareModeMouseReleased(MouseEvent e) {
	drawModeMouseReleased(e);
    }

    private void drawPentagonModeMousePress(MouseEvent e) {
	// On the second pentagon click the new side starts from the previous side's start point;
	// otherwise it starts from that side's end point. transferFlg marks that these values must
	// carry over.
	if (pentagonClickCnt == 2) {
	    transferPointDateTime = editingTrendLineData.getTrendLineData().getStartPointDateTime();
	    transferPointDayCount = editingTrendLineData.getTrendLineData().getStartPointDayCount();
	    transferPointRatio = editingTrendLineData.getTrendLineData().getStartPointRatio();
	    transferPointNumber = editingTrendLineData.getTrendLineData().getStartPointNumber();
	    transferPointOffset = editingTrendLineData.getTrendLineData().getStartPointOffset();
	} else {
	    transferPointDateTime = editingTrendLineData.getTrendLineData().getEndPointDateTime();
	    transferPointDayCount = editingTrendLineData.getTrendLineData().getEndPointDayCount();
	    transferPointRatio = editingTrendLineData.getTrendLineData().getEndPointRatio();
	    transferPointNumber = editingTrendLineData.getTrendLineData().getEndPointNumber();
	    transferPointOffset = editingTrendLineData.getTrendLineData().getEndPointOffset();
	}
	transferFlg = true;
	drawModeMouseReleased(e);
    }

    /**
     * ドローモード(描画中)のマウスリリース
     */
    private void drawModeMouseReleased(MouseEvent e) {

	// A line is committed only once its end point is being dragged. It is then stored, a fresh
	// object replaces it for the next drawing, and the database is told of the change.
	if (editingTrendLineData.isEndPointMoving()) {

	    editingTrendLineData.setAllFlag(false);
	    wTrendLineData.add(editingTrendLineData);
	    editingTrendLineData = new WrappedTrendLineData();

	    fireTrendLineChanged();
	}
    }

    /**
     * 表示必要の ChartPrice を取得
     *
     * @param p
     * @return
     */
    protected int convertPointToChartPriceIndex(Point p) {

	// With no prices this returns 0 as if the point were on the first bar, so callers cannot tell
	// "no data" from index 0.
	if (prices == null) {
	    return 0; // データがない場合は何もしない
	}

	int index = 0;

	if (p != null) {
	    // Pointの座標からデフォルト値から補間されたbarlineDataIndexを取得
	    index = scaleCalculator.getScreenXToDataDetailPositionIndexAdvanced(p.x);
	}

	// The scale calculator gives an index within the visible area; adding viewFrom turns it into
	// an index into prices. The result may be negative or past the end.
	index += viewFrom;

	return index;
    }

    /**
     * 座標から表示必要の ChartPrice を取得
     * 
     * @param x
     *            座標x
     * @return
     */
    protected int convertPointToChartPriceIndex(int x) {

	if (prices == null) {
	    return 0; // データがない場合は何もしない
	}

	return scaleCalculator.getScreenXToDataDetailPositionIndexAdvanced(x) + viewFrom;
    }

    /**
     * PricesIndexのオーバーを判定
     *
     * @param index
     * @return オーバーオフセット インデックスが範囲内のときは０、範囲外のときはオーバー分のオフセット値を返す
     */
    protected int getChartPriceIndexOffset(int index) {

	if (prices == null) {
	    return 0; // データがない場合は何もしない
	}

	if (index < 0) {
	    return index;
	}

	int pindex = prices.length - 1;

	if (index > pindex) {
	    return index - pindex;
	}

	// indexが範囲内ならばオーバーなし
	return 0;
    }

    /**
     * PricesIndexのオーバーを判定
     *
     * @param index
     * @return オーバーオフセット インデックスが範囲内のときは０、範囲外のときはオーバー分のオフセット値を返す
     */
    protected int getChartPriceKomaIndexOffset(int index) {

	if (pricesKoma == null) {
	    return 0; // データがない場合は何もしない
	}

	if (index < 0) {
	    return index;
	}

	int pindex = pricesKoma.length - 1;

	if (index > pindex) {
	    return index - pindex;
	}

	// indexが範囲内ならばオーバーなし
	return 0;
    }

    /**
     * 表示必要の ChartPrice を取得
     *
     * @param index
     * @return
     */
    protected ChartPrice getChartPriceFromIndexOffset(int index, int offset) {

	if (prices == null) {
	    return null; // データがない場合は何もしない
	}

	// The offset is meant to come from getChartPriceIndexOffset. With a zero offset, index must
	// already lie inside prices or the array access throws.
	if (offset < 0) {
	    return prices[0];
	}

	ChartPrice cp;

	int pindex = prices.length - 1;

	if (offset > 0) {
	    return prices[pindex];
	}

	// indexが範囲内ならばオーバーなし
	cp = prices[index];

	return cp;
    }

    /**
     * 表示必要の ChartPrice(Koma) を取得
     *
     * @param index
     * @return
     */
    protected ChartPrice getChartPriceKomaFromIndexOffset(int index, int offset) {

	if (pricesKoma == null) {
	    return null; // データがない場合は何もしない
	}

	// This mirrors getChartPriceFromIndexOffset for pricesKoma, so the index must be checked
	// against pricesKoma, not prices.
	if (offset < 0) {
	    return pricesKoma[0];
	}

	ChartPrice cp;

	int pindex = pricesKoma.length - 1;

	if (offset > 0) {
	    return pricesKoma[pindex];
	}

	// indexが範囲内ならばオーバーなし
	cp = pricesKoma[index];

	return cp;
    }

    /**
     * 全ラインの選択解除
     */
    private void clearAllSelect() {

	int wcnt = wTrendLineData.size();

	if (wcnt < 1) {
	    return;
	}

	boolean paint = false;

	for (int i = 0; i < wcnt; i++) {
	    WrappedTrendLineData wTlData = wTrendLineData.get(i);
	    // The line is repainted only if some line was shown as rolled over or selected, which
	    // avoids a repaint when nothing changes.
	    if (wTlData.isRollOver() || wTlData.isSelection()) {
		paint = true;
	    }
	    wTlData.setRollOver(false);
	    wTlData.setSelection(false);
	}

	if (paint) {
	    this.repaint();
	}
    }

    @Override
    public void focusGained(FocusEvent e) {

    }

    @Override
    public void focusLost(FocusEvent e) {

	// Only a temporary focus loss clears the selection; a permanent loss leaves it as it is.
	if (!e.isTemporary()) {
	    return;
	}

	clearAllSelect();
    }

    @Override
    public void statusChanged(TrendLineStatusChangeEvent e) {
	clearAllSelect();

	// While trend lines are disabled the cursor always goes back to the default.
	if (trendLinePropertyValue.isTrendLineEnabled()) {
	    changeCursor(getNowTypeCursorId());
	} else {
	    changeCursor(0);
	}
    }

    // カーソルIDのセット
    private int getNowTypeCursorId() {
	int id = 0;

	switch (trendLinePropertyValue.getTrendLineType()) {
	case HORIZON:
	case VERTICAL:
	case FIBONACCI_RETRACEMENT:
	case FIBONACCI_ARC:
	case FIBONACCI_FAN:
	case FIBONACCI_TIMEZONE:
	case STRAIGHT:
	case CIRCLE:
	case TRIANGLE:
	case SQUARE:
	case PENTAGON:
	case MEASURE:
	case FIBONACCI_EXPANSION:
	    // id 1 is mapped to the default cursor by changeCursor. LINE_SELECT keeps id 0.
	    id = 1; // グー
	    break;
	case LINE_SELECT:
	    break;
	case ERASER:
	    id = 6;
	    break;
	}
	return id;
    }

    private void changeCursor(int mode) {

	// The cursor is set three parents up from the listening component, so that component must be
	// nested at least that deep, or this throws.
	Component com = mouseListenerAddComponent.getParent().getParent().getParent();
	switch (mode) {
	case 0:
	    com.setCursor(null);
	    break;
	case 1:
	    com.setCursor(null);
	    break;
	case 2:
	    com.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	    break;
	case 3:
	    com.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	    break;
	case 4:
	    com.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	    break;
	case 5:
	    com.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	    break;
	case 6:
	    com.setCursor(null);
	    break;
	case 7:
	    com.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	    break;
	default:
	    com.setCursor(null);
	    break;
	}
    }

    /**
     * Any name other than "hand_guu" resets to the default cursor.
     */
    private void changeHandCursor(String cursorFile) {

	Component com = mouseListenerAddComponent.getParent().getParent().getParent();
	switch (cursorFile) {
	case "hand_guu":
	    com.setCursor(cursor_guu);
	    break;
	case "cursor":
	    com.setCursor(null);
	    break;
	default:
	    com.setCursor(null);
	    break;
	}
    }

    @Override
    public ChartDatabaseKey getChartDatabaseKey() {
	return commodityValue.getKey();
    }

    /**
     * Trend Line DB にデータが変更された旨を通知
     */
    private void fireTrendLineChanged() {
	// This passes itself as the source so the database can tell which viewport made the change.
	trendLineDB.setTrendLineDatas(getTrendLineDatas(), commodityValue.getKey(), this);
    }

    /**
     * Wrapped Trend Line DataのCopyOnWriteArrayListを返しても、その中身は参照（ポインタ）のためシャローコピーである点に留意すること！
     * 
     * @return wTrendLineDataのCopyOnWriteArrayListつまり最深のTrendLineDataのCopyOnWriteArrayList（シャローコピー）
     */
    public CopyOnWriteArrayList<TrendLineData> getTrendLineDatas() {

	CopyOnWriteArrayList<TrendLineData> tlds = new CopyOnWriteArrayList<>();

	for (WrappedTrendLineData wtl : wTrendLineData) {
	    if (wtl == null) {
		continue;
	    }
	    tlds.add(wtl.getTrendLineData());
	}

	return tlds;
    }

    /**
     * TrendLineDB からデータが変更された旨を通知
     */
    @Override
    synchronized public void trendLineDataChanged(TrendLineListener src) {

	if (trendLineDB == null) {
	    return;
	}

	// While paused, database changes are ignored, and the lines drawn here stay as they were until
	// the next change arrives after the pause ends.
	if (isPause) {
	    // 一時停止中は何もしない
	    return;
	}

	CopyOnWriteArrayList<TrendLineData> tlds = trendLineDB.getTrendLineDatas(commodityValue.getKey());

	// nulled checkで対応
	if (tlds == null) {
	    return;
	}

	// TrendLineDataをwTrendLineDataにコピー
	wTrendLineData.clear();

	// Only pentagonKey is reset and then set one past the highest stored key, so the next pentagon
	// gets a new key. The triangle, square and expansion keys only grow to the stored maximum and
	// never decrease.
	pentagonKey = 0;
	for (TrendLineData tld : tlds) {

	    if (tld == null) {
		continue;
	    }

	    WrappedTrendLineData wtld = new WrappedTrendLineData();
	    wtld.setTrendLineData(tld);
	    wTrendLineData.add(wtld);

	    // wtldのTriangleKey、SquareKeyが大きい方をTriangleKey、SquareKeyとする
	    if (triangleKey < wtld.getTrendLineData().getTriangleKey()) {
		triangleKey = wtld.getTrendLineData().getTriangleKey();
	    }

	    if (squareKey < wtld.getTrendLineData().getSquareKey()) {
		squareKey = wtld.getTrendLineData().getSquareKey();
	    }

	    if (expansionKey < wtld.getTrendLineData().getExpansionKey()) {
		expansionKey = wtld.getTrendLineData().getExpansionKey();
	    }

	    if (pentagonKey < wtld.getTrendLineData().getPentagonKey()) {
		pentagonKey = wtld.getTrendLineData().getPentagonKey();
	    }
	}
	pentagonKey += 1;

	// wTrendLineData内の座標更新
	for (WrappedTrendLineData wtl : wTrendLineData) {
	    if (wtl == null) {
		continue;
	    }
	    updateTrendLineCoordinate(wtl);
	}

	repaint();
    }

    @Override
    public void commodityChanged(ChartCommodityEvent cce) {
    }

    /**
     * 銘柄選択タイプの変更
     */
    @Override
    public void selectTypeChanged(ChartCommodityEvent cce) {
    }

    @Override
    public void initializedDataRecived(PriceDataReciveEvent pre) {

	// チャートキーが設定されている場合
	if (commodityValue.getKey() != null) {

	    SwingUtilities.invokeLater(new Runnable() {

		@Override
		public void run() {

		    // とにかく初期化
		    wTrendLineData.clear();

		    // TrendLineDB からデータを引き出す
		    trendLineDataChanged(null);
		}
	    });
	}
    }

    @Override
    public void updateDataRecived(PriceDataReciveEvent pre) {
    }

    @Override
    public void pause(boolean pause) {
	// Only the flag is set; resuming does not reload by itself.
	isPause = pause;
    }
}
