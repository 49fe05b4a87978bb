package jp.co.renrinia.zodia.chart.basic;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import jp.co.renrinia.zodia.chart.basic.data.ChartCommodityValue;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertyManager;
import jp.co.renrinia.zodia.chart.basic.data.ChartTrendLineDatabase;
import jp.co.renrinia.zodia.chart.basic.data.TrendLineData;
import jp.co.renrinia.zodia.chart.basic.data.TrendLineListener;
import jp.co.renrinia.zodia.chart.basic.data.TrendLinePropertyValue;
import jp.co.renrinia.zodia.chart.basic.data.WrappedTrendLineData;
import jp.co.renrinia.zodia.chart.basic.event.ChartCommodityEventListener;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEventListener;
import jp.co.renrinia.zodia.chart.basic.event.TrendLineStatusChangeEventListener;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;

public class ChartTrendLineViewport extends JPanel
		implements ChartViewport, ChartPropertiesEventListener, TrendLineStatusChangeEventListener, MouseListener,
		MouseMotionListener, FocusListener, TrendLineListener, ChartCommodityEventListener, MouseWheelListener {

	private final ChartPropertyManager chartPropertyManager;

	private ChartCommodityValue commodityValue;

	/** プロパティ */
	private TrendLinePropertyValue trendLinePropertyValue;

	/************/
	/* トレンド */
	/************/

	private ChartTrendLineDatabase trendLineDB;
	private ChartPrice[] prices;

	/** 編集中の線のデータ */
	private WrappedTrendLineData editingTrendLineData;

	/** マウスリスナーを追加するコンポーネント */
	private JComponent mouseListenerAddComponent;

	/**　前回のX座標 */
	private int prePointX = 0;

	/** 動いているときにtrueにする */
	private boolean drawStartPointFlg = false;

	private Cursor cursor_guu;

	private boolean editingTriangle1stFlg = false;

	/** アクティブで編集中である */
	private boolean editingTriangle2ndFlg = false;

	/** マウスクリックの回数 */
	private int triangleClickCnt = 0;

	private int triangleKey = 0;

	private boolean triangleMouseMoveFlg = false;

	/** 1回目のクリックである */
	private boolean editingSquare1stFlg = false;

	/** アクティブで編集中である */
	private boolean editingSquare2ndFlg = false;

	/** マウスクリックの回数 */
	private int squareClickCnt = 0;

	private int squareKey = 0;

	private boolean squareMouseMoveFlg = false;

	/** 1回目のクリックである */
	private boolean editingExpansion1stFlg = false;
	/** アクティブで編集中である */
	private boolean editingExpansion2ndFlg = false;

	/** マウスクリックの回数 */
	private int expansionClickCnt = 0;

	private int expansionKey = 0;

	private boolean expansionMouseMoveFlg = false;

	private ZTDateTime startPointDateTime1;

	private int startPointDayCount1;

	private double startPointNumber1;

	private int startPointOffset1;

	private float startPointRatio1;

	private ZTDateTime startPointDateTime2;

	private int startPointDayCount2;

	private double startPointNumber2;

	private int startPointOffset2;

	private float startPointRatio2;

	private ZTDateTime endPointDateTime2;

	private int endPointDayCount2;

	private double endPointNumber2;

	private int endPointOffset2;

	private float endPointRatio2;

	private double pointX1st;

	private double pointY1st;

	private double pointX2nd;

	private double pointY2nd;

	private double pointX3rd;

	private double pointY3rd;

	/** 5角形コピーペースト用 コピーしたか */
	private boolean transferFlg = false;

	private boolean editingPentagonFlg = false;

	private boolean pentagonMouseMoveFlg = false;

	/** マウスクリックの回数 */
	private int pentagonClickCnt = 0;

	private int pentagonKey = 0;

	/** コピーができないフラグ */
	private boolean cannotCopyFlg = false;

	/** ESCキーが押されたか */
	private boolean pushEscFlg = false;

	/** チャート上をクリックしたか */
	private boolean clickChartFlg = false;

	@Override
	public void mouseMoved(MouseEvent event) {
		// These flags only describe the current gesture, so every move clears them before any
		// shape logic runs.
		drawStartPointFlg = false;
		cannotCopyFlg = false;
		pushEscFlg = false;

		if (prices == null || !trendLinePropertyValue.isTrendLineEnabled()) {
			return;
		}

		// Single-step shapes just track the cursor and its snapped point; the multi-click shapes
		// below also stretch the line being edited toward the cursor.
		switch (trendLinePropertyValue.getTrendLineType()) {
		case STRAIGHT:
		case VERTICAL:
		case CIRCLE:
		case HORIZON:
		case FIBONACCI_RETRACEMENT:
		case FIBONACCI_ARC:
		case FIBONACCI_FAN:
		case FIBONACCI_TIMEZONE:
			calcCursorPoint(event, true);
			calcMagnetPoint(event);
			break;
		case TRIANGLE:
			triangleMouseMoveFlg = true;
			if (!editingTriangle1stFlg && !editingTriangle2ndFlg) {
				calcCursorPoint(event, false);
				calcMagnetPoint(event);
				return;
			}

			// 1回目のクリックである
			if (triangleClickCnt == 1) {
				drawModeMouseDraged(event);
				drawStartPointFlg = true;
				calcCursorPoint(event, false);
				calcMagnetPoint(event);

				startPointDateTime1 = editingTrendLineData.getTrendLineData().getStartPointDateTime();
				startPointDayCount1 = editingTrendLineData.getTrendLineData().getStartPointDayCount();
				startPointNumber1 = editingTrendLineData.getTrendLineData().getStartPointNumber();
				startPointOffset1 = editingTrendLineData.getTrendLineData().getStartPointOffset();
				startPointRatio1 = editingTrendLineData.getTrendLineData().getStartPointRatio();

				editingTrendLineData.getTrendLineData().setTriangleKey(triangleKey);
				editingTrendLineData.getTrendLineData().setTriangleClickCnt(triangleClickCnt);
			}

			// 2回目のクリックである
			else if (triangleClickCnt == 2) {
				drawModeMouseDraged(event);
				// マウスの位置を視点とする
				editingTrendLineData.getTrendLineData().setStartPointDateTime(startPointDateTime2);
				editingTrendLineData.getTrendLineData().setStartPointDayCount(startPointDayCount2);
				editingTrendLineData.getTrendLineData().setStartPointNumber(startPointNumber2);
				editingTrendLineData.getTrendLineData().setStartPointOffset(startPointOffset2);
				editingTrendLineData.getTrendLineData().setStartPointRatio(startPointRatio2);
				editingTrendLineData.getTrendLineData().setTriangleKey(triangleKey);
				editingTrendLineData.getTrendLineData().setTriangleClickCnt(triangleClickCnt);

				drawStartPointFlg = true;
				calcCursorPoint(event, false);
				calcMagnetPoint(event);
			}

			break;
		case SQUARE:
			squareMouseMoveFlg = true;
			if (!editingSquare1stFlg && !editingSquare2ndFlg) {
				calcCursorPoint(event, false);
				calcMagnetPoint(event);
				return;
			}

			// 1回目のクリックである
			if (squareClickCnt == 1) {
				drawModeMouseDraged(event);
				drawStartPointFlg = true;
				calcCursorPoint(event, false);
				calcMagnetPoint(event);

				startPointDateTime1 = editingTrendLineData.getTrendLineData().getStartPointDateTime();
				startPointDayCount1 = editingTrendLineData.getTrendLineData().getStartPointDayCount();
				startPointNumber1 = editingTrendLineData.getTrendLineData().getStartPointNumber();
				startPointOffset1 = editingTrendLineData.getTrendLineData().getStartPointOffset();
				startPointRatio1 = editingTrendLineData.getTrendLineData().getStartPointRatio();

				editingTrendLineData.getTrendLineData().setSquareKey(squareKey);
				editingTrendLineData.getTrendLineData().setSquareClickCnt(squareClickCnt);
			}

			// 2回目のクリックである
			else if (squareClickCnt == 2) {
				drawModeMouseDraged(event);

				// マウスの位置を視点とする
				editingTrendLineData.getTrendLineData().setStartPointDateTime(startPointDateTime2);
				editingTrendLineData.getTrendLineData().setStartPointDayCount(startPointDayCount2);
				editingTrendLineData.getTrendLineData().setStartPointNumber(startPointNumber2);
				editingTrendLineData.getTrendLineData().setStartPointOffset(startPointOffset2);
				editingTrendLineData.getTrendLineData().setStartPointRatio(startPointRatio2);

				editingTrendLineData.getTrendLineData().setSquareKey(squareKey);
				editingTrendLineData.getTrendLineData().setSquareClickCnt(squareClickCnt);

				drawStartPointFlg = true;
				calcCursorPoint(event, false);
				calcMagnetPoint(event);
			}

			break;
		case PENTAGON:
			// Until the first pentagon click, only cursor and snap point are updated; after it,
			// every move sets the move flag that tells mousePressed to add a vertex instead of
			// closing the shape.
			if (!editingPentagonFlg) {
				calcCursorPoint(event, false);
				calcMagnetPoint(event);
				return;
			}

			pentagonMouseMoveFlg = true;
			drawModeMouseDraged(event);
			calcMagnetPoint(event);
			drawStartPointFlg = true;
			calcCursorPoint(event, false);
			editingTrendLineData.getTrendLineData().setPentagonKey(pentagonKey);
			editingTrendLineData.getTrendLineData().setPentagonClickCnt(pentagonClickCnt);

			break;
		case MEASURE:
			calcCursorPoint(event, true);
			// Measure uses its own snap calculation instead of calcMagnetPoint.
			calcMeasureMagnetPoint(event);
			break;
		case FIBONACCI_EXPANSION:
			expansionMouseMoveFlg = true;
			if (!editingExpansion1stFlg && !editingExpansion2ndFlg) {
				calcCursorPoint(event, false);
				calcMagnetPoint(event);
				return;
			}

			// 1回目のクリックである
			if (expansionClickCnt == 1) {
				drawModeMouseDraged(event);
				drawStartPointFlg = true;
				calcCursorPoint(event, false);
				calcMagnetPoint(event);

				editingTrendLineData.getTrendLineData().setExpansionKey(expansionKey);
				editingTrendLineData.getTrendLineData().setExpansionClickCnt(expansionClickCnt);
			}

			// 2回目のクリックである
			else if (expansionClickCnt == 2) {
				drawModeMouseDraged(event);

				// マウスの位置を視点とする
				editingTrendLineData.getTrendLineData().setStartPointDateTime(startPointDateTime2);
				editingTrendLineData.getTrendLineData().setStartPointDayCount(startPointDayCount2);
				editingTrendLineData.getTrendLineData().setStartPointNumber(startPointNumber2);
				editingTrendLineData.getTrendLineData().setStartPointOffset(startPointOffset2);
				editingTrendLineData.getTrendLineData().setStartPointRatio(startPointRatio2);

				editingTrendLineData.getTrendLineData().setExpansionKey(expansionKey);
				editingTrendLineData.getTrendLineData().setExpansionClickCnt(expansionClickCnt);

				drawStartPointFlg = true;
				calcCursorPoint(event, false);
				calcMagnetPoint(event);
			}

			break;
		case LINE_SELECT:
		case ERASER:
			selectModeMouseMoved(event);
			break;
		}
	}

	@Override
	public void mousePressed(MouseEvent event) {
		pushEscFlg = false;

		// Only presses that include the left button are handled; right and middle presses leave
		// all drawing state untouched.
		if ((event.getModifiers() & MouseEvent.BUTTON1_MASK) != MouseEvent.BUTTON1_MASK) {
			return;
		}

		// With neither zoom nor trend line drawing active, a press starts a chart drag, so the
		// grab cursor is set unless an order or position is being dragged, a box is hovered, or it
		// is a double click.
		if (!trendLinePropertyValue.getZoomInMode() && !trendLinePropertyValue.isTrendLineEnabled()) {
			if (chartPropertyManager.isOrderDraggingFlg() || chartPropertyManager.isPositionDraggingFlg()) {
				return;
			}

			if (chartPropertyManager.isOverBox()) {
				return;
			}

			if (event.getClickCount() >= 2) {
				return;
			}

			mouseListenerAddComponent.getParent().getParent().getParent().setCursor(cursor_guu);
		}

		// 現在のマウスカーソルのX座標取得 チャートのX軸情報から取得
		Point target_point = event.getPoint();
		SwingUtilities.convertPointFromScreen(target_point, this);

		prePointX = (int) event.getPoint().getX();

		// Zoom mode takes over the press entirely and never reaches the shape code; it also stays
		// out of the way while an order or position is selected.
		if (trendLinePropertyValue.getZoomInMode()) {
			if (!chartPropertyManager.isOrderSelected()) {
				if (!chartPropertyManager.isPositionSelected()) {
					drawZoomAreaPress(event);
				}
			}
			return;
		}

		// Without price data or with drawing disabled there is nothing to anchor a point to.
		if (prices == null || !trendLinePropertyValue.isTrendLineEnabled()) {
			return;
		}

		/****************************/
		/* キーを取得するための処理 */
		/****************************/
		if (clickChartFlg == false) {

			// Key scan runs once per viewport, on its first left press with drawing enabled; later
			// shapes keep counting up from the in-memory keys rather than rescanning the database.
			trendLineDB.changeTrendLineViewport(this);

			clickChartFlg = true;
			CopyOnWriteArrayList<TrendLineData> trendlinedatas = trendLineDB
					.getTrendLineDatas(commodityValue.getKey());
			if (trendlinedatas != null) {

				// そのコモリティのラインデータを取得する
				for (TrendLineData lineData : trendlinedatas) {

					if (lineData == null) {
						continue;
					}

					// 逐次大きいキーになっていく
					if (triangleKey < lineData.getTriangleKey()) {
						triangleKey = lineData.getTriangleKey();
					}
					if (squareKey < lineData.getSquareKey()) {
						squareKey = lineData.getSquareKey();
					}
					if (expansionKey < lineData.getExpansionKey()) {
						expansionKey = lineData.getExpansionKey();
					}
					if (pentagonKey < lineData.getPentagonKey()) {
						pentagonKey = lineData.getPentagonKey();
					}
				}

				// Only the pentagon key is bumped past the stored maximum here; the triangle,
				// square and expansion keys stay at the maximum and are incremented on the first
				// click of each new shape instead.
				pentagonKey++;
			}
		}

		/****************************/
		/* 図形ごとの処理           */
		/****************************/
		switch (trendLinePropertyValue.getTrendLineType()) {
		case STRAIGHT:
		case CIRCLE:
		case FIBONACCI_RETRACEMENT:
		case FIBONACCI_ARC:
		case FIBONACCI_FAN:
		case FIBONACCI_TIMEZONE:
			calcMagnetPoint(event);
			break;
		case TRIANGLE:
			if (event.getClickCount() >= 2) {
				return;
			}

			// 前回のクリックからマウスが動いていなければ無視する
			if (!triangleMouseMoveFlg) {
				return;
			}

			// 限界数を超えたか
			if (trendLineDB.isLimitCount(commodityValue.getKey(), this)) {
				return;
			}

			// The click count is raised before the branch below, so it reads 1 after the first
			// vertex and 2 after the second; mouseMoved keys its rubber-band behaviour off those
			// values.
			triangleClickCnt++;
			triangleMouseMoveFlg = false;

			// 1回目のクリックである
			if (!editingTriangle1stFlg) {
				editingTriangle1stFlg = true;
				calcCursorPoint(event, false);
				calcMagnetPoint(event);

				// マウスの位置を視点とする
				drawModeMouseDraged(event);

				triangleKey++;

				// 2回目のクリックである
			} else if (editingTriangle1stFlg && !editingTriangle2ndFlg) {
				editingTriangle2ndFlg = true;
				calcCursorPoint(event, false);
				calcMagnetPoint(event);

				// 2回目のクリック時のデータを保存
				startPointDateTime2 = editingTrendLineData.getTrendLineData().getEndPointDateTime();
				startPointDayCount2 = editingTrendLineData.getTrendLineData().getEndPointDayCount();
				startPointNumber2 = editingTrendLineData.getTrendLineData().getEndPointNumber();
				startPointOffset2 = editingTrendLineData.getTrendLineData().getEndPointOffset();
				startPointRatio2 = editingTrendLineData.getTrendLineData().getEndPointRatio();

				pointX1st = editingTrendLineData.getStartX();
				pointY1st = editingTrendLineData.getStartY();

				drawTriangleModeMouseReleased(event);

				// 3回目のクリックである
			} else {
				calcCursorPoint(event, false);
				calcMagnetPoint(event);

				// 3回目のクリック時のデータを保存
				endPointDateTime2 = editingTrendLineData.getTrendLineData().getEndPointDateTime();
				endPointDayCount2 = editingTrendLineData.getTrendLineData().getEndPointDayCount();
				endPointNumber2 = editingTrendLineData.getTrendLineData().getEndPointNumber();
				endPointOffset2 = editingTrendLineData.getTrendLineData().getEndPointOffset();
				endPointRatio2 = editingTrendLineData.getTrendLineData().getEndPointRatio();

				pointX3rd = editingTrendLineData.getEndX();
				pointY3rd = editingTrendLineData.getEndY();

				drawTriangleModeMouseReleased(event);

				// 線を引く
				createTriangle3rdLine();
				repaint();

				// Resetting the count and both flags returns the tool to idle, so the next press
				// starts a new triangle with a fresh key.
				triangleClickCnt = 0;
				editingTriangle1stFlg = false;
				editingTriangle2ndFlg = false;

			}
			break;

		case SQUARE:
			if (event.getClickCount() >= 2) {
				return;
			}

			// 前回のクリックからマウスが動いていなければ無視する
			if (!squareMouseMoveFlg) {
				return;
			}

			// 限界数を超えたか
			if (trendLineDB.isLimitCount(commodityValue.getKey(), this)) {
				return;
			}

			squareClickCnt++;
			squareMouseMoveFlg = false;

			// 1回目のクリックである
			if (!editingSquare1stFlg) {
				editingSquare1stFlg = true;
				calcCursorPoint(event, false);
				calcMagnetPoint(event);

				// マウスの位置を視点とする
				drawModeMouseDraged(event);

				squareKey++;

				// 2回目のクリックである
			} else if (editingSquare1stFlg && !editingSquare2ndFlg) {
				editingSquare2ndFlg = true;
				calcCursorPoint(event, false);
				calcMagnetPoint(event);

				// 2回目のクリック時のデータを保存
				startPointDateTime2 = editingTrendLineData.getTrendLineData().getEndPointDateTime();
				startPointDayCount2 = editingTrendLineData.getTrendLineData().getEndPointDayCount();
				startPointNumber2 = editingTrendLineData.getTrendLineData().getEndPointNumber();
				startPointOffset2 = editingTrendLineData.getTrendLineData().getEndPointOffset();
				startPointRatio2 = editingTrendLineData.getTrendLineData().getEndPointRatio();

				pointX1st = editingTrendLineData.getStartX();
				pointY1st = editingTrendLineData.getStartY();

				drawSquareModeMouseReleased(event);

				// 3回目のクリックである
			} else if (editingSquare1stFlg && editingSquare2ndFlg) {
				calcCursorPoint(event, false);
				calcMagnetPoint(event);

				// 3回目のクリック時のデータを保存
				endPointDateTime2 = editingTrendLineData.getTrendLineData().getEndPointDateTime();
				endPointDayCount2 = editingTrendLineData.getTrendLineData().getEndPointDayCount();
				endPointNumber2 = editingTrendLineData.getTrendLineData().getEndPointNumber();
				endPointOffset2 = editingTrendLineData.getTrendLineData().getEndPointOffset();
				endPointRatio2 = editingTrendLineData.getTrendLineData().getEndPointRatio();

				// 座標軸を取得
				pointX2nd = editingTrendLineData.getStartX();
				pointY2nd = editingTrendLineData.getStartY();

				pointX3rd = editingTrendLineData.getEndX();
				pointY3rd = editingTrendLineData.getEndY();

				drawSquareModeMouseReleased(event);

				// 線を引く
				createSquare3rd4thLine();
				repaint();

				squareClickCnt = 0;
				editingSquare1stFlg = false;
				editingSquare2ndFlg = false;

			}
			break;

		case PENTAGON:
			// Pentagon accepts a double click (click count 2), unlike the other polygons, which
			// return at click count 2 or more.
			if (event.getClickCount() > 2) {
				return;
			}

			// Reaching the limit discards the pentagon being drawn instead of just ignoring the
			// click.
			if (trendLineDB.isLimitCount(commodityValue.getKey(), this)) {
				resetPentagonLine();
				return;
			}

			// 始点と終点が同じ位置ならクリックを無視する
			if (pentagonClickCnt == 1) {
				if (editingTrendLineData.getStartX() == editingTrendLineData.getEndX()
						&& editingTrendLineData.getStartY() == editingTrendLineData.getEndY()) {
					return;
				}
			}

			// クリック回数カウントアップ
			pentagonClickCnt++;

			// マウスの位置を確定
			calcCursorPoint(event, false);
			calcMagnetPoint(event);

			/****************************************************/
			/* 1回目のクリックである。ここでは始点が確定される */
			/****************************************************/
			if (!editingPentagonFlg) {
				editingPentagonFlg = true;
				drawModeMouseDraged(event);

				/****************************/
				/* 2回目以降のクリックである */
				/****************************/
			} else {
				drawPentagonModeMousePress(event);

				// 前回のクリックからマウスが動いていなければ図形を確定する
				if (!pentagonMouseMoveFlg) {
					pentagonClickCnt = 0;
					editingPentagonFlg = false;
					pentagonMouseMoveFlg = false;
					transferFlg = false;
					pentagonKey++;

					repaint();
					return;
				}

				pentagonMouseMoveFlg = false;
				repaint();
			}

			// 現段階での始点座標
			calcMagnetPoint(event);
			break;

		case FIBONACCI_EXPANSION:
			if (event.getClickCount() >= 2) {
				return;
			}

			// 前回のクリックからマウスが動いていなければ無視する
			if (!expansionMouseMoveFlg) {
				return;
			}

			// 限界数を超えたか
			if (trendLineDB.isLimitCount(commodityValue.getKey(), this)) {
				return;
			}

			expansionClickCnt++;
			expansionMouseMoveFlg = false;

			// 1回目のクリックである
			if (!editingExpansion1stFlg) {
				editingExpansion1stFlg = true;
				calcCursorPoint(event, false);
				calcMagnetPoint(event);

				// マウスの位置を視点とする
				drawModeMouseDraged(event);

				expansionKey++;

				// 2回目のクリックである
			} else if (editingExpansion1stFlg && !editingExpansion2ndFlg) {
				editingExpansion2ndFlg = true;
				calcCursorPoint(event, false);
				calcMagnetPoint(event);

				// 2回目のクリック時のデータを保存
				startPointDateTime2 = editingTrendLineData.getTrendLineData().getEndPointDateTime();
				startPointDayCount2 = editingTrendLineData.getTrendLineData().getEndPointDayCount();
				startPointNumber2 = editingTrendLineData.getTrendLineData().getEndPointNumber();
				startPointOffset2 = editingTrendLineData.getTrendLineData().getEndPointOffset();
				startPointRatio2 = editingTrendLineData.getTrendLineData().getEndPointRatio();

				drawExpansionModeMouseReleased(event);

				// 3回目のクリックである
			} else {
				calcCursorPoint(event, false);
				calcMagnetPoint(event);

				drawExpansionModeMouseReleased(event);

				repaint();

				expansionClickCnt = 0;
				editingExpansion1stFlg = false;
				editingExpansion2ndFlg = false;
			}
			break;
		case LINE_SELECT:
			selectModeMousePressed(event);
			break;
		case ERASER:
			eraserModeMousePressed(event);
			break;
		default:
			break;
		}
	}

}
