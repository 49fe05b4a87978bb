package jp.co.renrinia.zodia.chart.basic;

import java.awt.Point;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import jp.co.renrinia.zodia.chart.basic.data.ChartCommodityValue;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.data.TrendLineListener;
import jp.co.renrinia.zodia.chart.basic.data.WrappedTrendLineData;
import jp.co.renrinia.zodia.chart.basic.event.ChartCommodityEventListener;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEventListener;
import jp.co.renrinia.zodia.chart.basic.event.TrendLineStatusChangeEventListener;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;

/**
 * Chart layer that draws and edits trend lines over the price scale. It tracks the cursor and the
 * drag start point, and keeps linked lines of one figure in step with each other.
 */
public class ChartTrendLineViewport extends JPanel implements ChartViewport,
		ChartPropertiesEventListener, TrendLineStatusChangeEventListener,
		MouseListener, MouseMotionListener, FocusListener, TrendLineListener,
		ChartCommodityEventListener, MouseWheelListener {

	private final ScaleCalculator scaleCalculator;
	private ChartCommodityValue commodityValue;
	private int viewFrom = 0;
	private ChartPrice[] prices;

	/**
	 * Copy-on-write list, so the index loops below see a fixed snapshot even if lines are added or
	 * removed while they run.
	 */
	private CopyOnWriteArrayList<WrappedTrendLineData> wTrendLineData = new CopyOnWriteArrayList<WrappedTrendLineData>();
	private WrappedTrendLineData editingTrendLineData;

	// Current Cursor Point ---------------------------------------------begin
	ZTDateTime cursor_X_DateTime = null; // DateTime of the chart price under
											// the cursor
	double cursor_Y_price = 0; // Price set using
								// scaleCalculator.getScreenYToDataDetailDoubleValue
	private int cursorPointX = 0; // Cursor Point X
	private int cursorPointY = 0; // Cursor Point Y
	private boolean cursorPointPaintFlg = false;
	// Current Cursor Point ---------------------------------------------end

	// Start point, copied from the cursor point when startFlg is set ----begin
	ZTDateTime start_X_DateTime = null;
	double start_Y_price = 0;
	private int startPointX = 0; // StartPoint X
	private int startPointY = 0; // StartPoint Y
	// Start point ------------------------------------------------------end

	private boolean scaleReverse = false;
	/**
	 * Scratch fields that carry one endpoint of the edited line over to a neighbouring line. They
	 * keep their last values between edits.
	 */
	private ZTDateTime transferPointDateTime = null;
	private int transferPointDayCount = 0;
	private float transferPointRatio = 0;
	private double transferPointNumber = 0;
	private int transferPointOffset = 0;

	/**
	 * Keeps the four sides of a square figure joined while one side is dragged. Sides share the
	 * line type and squareKey, and are numbered 1 to 4 by squareClickCnt. Side n's end meets side
	 * n+1's start, and side 4 wraps to side 1.
	 */
	private void editingFollowLineSquare() {
		WrappedTrendLineData target = null;
		int squareKey = editingTrendLineData.getTrendLineData().getSquareKey();
		int squareClickCnt = editingTrendLineData.getTrendLineData()
				.getSquareClickCnt();
		ChartConstants.TrendLineType tlt = editingTrendLineData.getTrendLineData()
				.getLineType();
		double sx = editingTrendLineData.getStartX();
		double sy = editingTrendLineData.getStartY();
		double ex = editingTrendLineData.getEndX();
		double ey = editingTrendLineData.getEndY();
		double bx = 0;
		double by = 0;
		int clickCnt1 = 0;
		int clickCnt2 = 0;
		Point pt = new Point();

		// Moving the start drags the previous side's end with it. For example, side 1's start is
		// side 4's end, and side 3's start is side 2's end. Any count outside 1 to 4 ends the edit
		// with nothing changed.
		if (editingTrendLineData.isStartPointMoving()) {
			int clickCnt = 0;
			if (squareClickCnt == 1) {
				clickCnt = 4;
			} else if (squareClickCnt == 2 || squareClickCnt == 3
					|| squareClickCnt == 4) {
				clickCnt = squareClickCnt - 1;
			} else {
				return;
			}
			for (int i = 0; i < wTrendLineData.size(); i++) {
				if (tlt.equals(wTrendLineData.get(i).getTrendLineData()
						.getLineType())
						&& squareKey == wTrendLineData.get(i)
								.getTrendLineData().getSquareKey()
						&& clickCnt == wTrendLineData.get(i).getTrendLineData()
								.getSquareClickCnt()) {
					target = wTrendLineData.get(i);
					transferPointDateTime = editingTrendLineData
							.getTrendLineData().getStartPointDateTime();
					transferPointDayCount = editingTrendLineData
							.getTrendLineData().getStartPointDayCount();
					transferPointRatio = editingTrendLineData.getTrendLineData()
							.getStartPointRatio();
					transferPointNumber = editingTrendLineData
							.getTrendLineData().getStartPointNumber();
					transferPointOffset = editingTrendLineData
							.getTrendLineData().getStartPointOffset();
					target.getTrendLineData().setEndPointDateTime(
							transferPointDateTime);
					target.getTrendLineData().setEndPointDayCount(
							transferPointDayCount);
					target.getTrendLineData()
							.setEndPointRatio(transferPointRatio);
					target.getTrendLineData().setEndPointNumber(
							transferPointNumber);
					target.getTrendLineData().setEndPointOffset(
							transferPointOffset);
					// Coordinates are refreshed before reading target's start, because bx/by must
					// be in current screen pixels.
					updateTrendLineCoordinate(target);
					bx = target.getStartX();
					by = target.getStartY();
					break;
				}
			}
			// These are the two sides that do not touch the moved corner, wrapped into 1 to 4. For
			// side 3 they are 4 and 1 (5 - 4).
			clickCnt1 = squareClickCnt + 1;
			if (clickCnt1 > 4) {
				clickCnt1 = clickCnt1 - 4;
			}
			clickCnt2 = squareClickCnt + 2;
			if (clickCnt2 > 4) {
				clickCnt2 = clickCnt2 - 4;
			}
			// The opposite corner is the fixed corner shifted by this side's own vector, so the
			// figure stays a parallelogram. With s=(10,20), e=(50,20) and b=(10,60), the corner is
			// (50,60). If no neighbour matched, b stays (0,0).
			pt.x = (int) (ex - sx + bx);
			pt.y = (int) (ey - sy + by);
		}
		// This mirrors the start case. Moving the end drags the next side's start, where side 4
		// links to side 1.
		if (editingTrendLineData.isEndPointMoving()) {
			int clickCnt = 0;
			if (squareClickCnt == 4) {
				clickCnt = 1;
			} else if (squareClickCnt == 1 || squareClickCnt == 2
					|| squareClickCnt == 3) {
				clickCnt = squareClickCnt + 1;
			} else {
				return;
			}
			for (int i = 0; i < wTrendLineData.size(); i++) {
				if (tlt.equals(wTrendLineData.get(i).getTrendLineData()
						.getLineType())
						&& squareKey == wTrendLineData.get(i)
								.getTrendLineData().getSquareKey()
						&& clickCnt == wTrendLineData.get(i).getTrendLineData()
								.getSquareClickCnt()) {
					target = wTrendLineData.get(i);
					transferPointDateTime = editingTrendLineData
							.getTrendLineData().getEndPointDateTime();
					transferPointDayCount = editingTrendLineData
							.getTrendLineData().getEndPointDayCount();
					transferPointRatio = editingTrendLineData.getTrendLineData()
							.getEndPointRatio();
					transferPointNumber = editingTrendLineData.getTrendLineData()
							.getEndPointNumber();
					transferPointOffset = editingTrendLineData.getTrendLineData()
							.getEndPointOffset();
					target.getTrendLineData().setStartPointDateTime(
							transferPointDateTime);
					target.getTrendLineData().setStartPointDayCount(
							transferPointDayCount);
					target.getTrendLineData().setStartPointRatio(
							transferPointRatio);
					target.getTrendLineData()
							.setStartPointNumber(transferPointNumber);
					target.getTrendLineData().setStartPointOffset(
							transferPointOffset);
					updateTrendLineCoordinate(target);
					bx = target.getEndX();
					by = target.getEndY();
					break;
				}
			}
			// The non-adjacent sides are squareClickCnt+2 and +3, wrapped. For side 2 they are 4
			// and 1.
			clickCnt1 = squareClickCnt + 2;
			if (clickCnt1 > 4) {
				clickCnt1 = clickCnt1 - 4;
			}
			clickCnt2 = squareClickCnt + 3;
			if (clickCnt2 > 4) {
				clickCnt2 = clickCnt2 - 4;
			}
			pt.x = (int) (sx - ex + bx);
			pt.y = (int) (sy - ey + by);
		}

		// The screen point is turned into a bar index, an offset within that bar, and a fraction
		// of the bar width. For example, left 100, x 106 and width 12 give a ratio of 0.5.
		int donePointIndex = convertPointToChartPriceIndex(pt);
		DataDetailPosition ddp_target = scaleCalculator
				.getDataDetailPosition(donePointIndex - viewFrom);
		int donePointIndexOffset = getChartPriceIndexOffset(donePointIndex);
		float ratio = (Math.abs((float) Math.abs(ddp_target.getLeft())
				- Math.abs(pt.x)))
				/ ddp_target.getWidth();

		ChartPrice donePoint = getChartPriceFromIndexOffset(donePointIndex,
				donePointIndexOffset);
		int y = pt.y;

		double doneY = scaleCalculator.getScreenYToDataDetailDoubleValue(y,
				this.scaleReverse);
		// The ratio and price above are already computed, but nothing is written unless a bar
		// exists under the point.
		if (donePoint == null) {
			return;
		}
		ZCAshiType ashiType = commodityValue.getKey().getAshiType();
		ZTDateTime ztDateTime = null;
		// ashi types 0 and 7 take the date time of the HIGH price
		if (ashiType.getType() != 0 && ashiType.getType() != 7) {
			ztDateTime = donePoint.getDateTime();
		} else {
			ztDateTime = donePoint.getPriceDateTime(
					commodityValue.getSelectType(), ChartConstants.SelectValue.HIGH);
		}

		// The shared corner is written as the end of side clickCnt1 and as the start of side
		// clickCnt2, so both opposite sides move together.
		for (int i = 0; i < wTrendLineData.size(); i++) {
			if (tlt.equals(wTrendLineData.get(i).getTrendLineData()
					.getLineType())
					&& squareKey == wTrendLineData.get(i)
							.getTrendLineData().getSquareKey()) {
				target = wTrendLineData.get(i);
				if (clickCnt1 == wTrendLineData.get(i).getTrendLineData()
						.getSquareClickCnt()) {
					target.getTrendLineData().setEndPointDateTime(ztDateTime);
					target.getTrendLineData().setEndPointDayCount(
							donePoint.getSequence());
					target.getTrendLineData().setEndPointRatio(ratio);
					target.getTrendLineData().setEndPointNumber(doneY);
					target.getTrendLineData().setEndPointOffset(donePointIndexOffset);
					updateTrendLineCoordinate(target);
				}
				if (clickCnt2 == wTrendLineData.get(i).getTrendLineData()
						.getSquareClickCnt()) {
					target.getTrendLineData().setStartPointDateTime(ztDateTime);
					target.getTrendLineData().setStartPointDayCount(
							donePoint.getSequence());
					target.getTrendLineData().setStartPointRatio(ratio);
					target.getTrendLineData().setStartPointNumber(doneY);
					target.getTrendLineData().setStartPointOffset(donePointIndexOffset);
					updateTrendLineCoordinate(target);
				}
			}
		}
	}

	/**
	 * Keeps the lines of a pentagon figure joined, matched by pentagonKey and pentagonClickCnt.
	 * Unlike the square, the line type is not compared.
	 */
	private void editingFollowLinePentagon() {
		WrappedTrendLineData target = null;
		int pentagonKey = editingTrendLineData.getTrendLineData()
				.getPentagonKey();
		int pentagonClickCnt = editingTrendLineData.getTrendLineData()
				.getPentagonClickCnt();
		int clickCnt = 0;
		// For counts below 2, only a start drag is followed, and it moves the start of line
		// count+1, so the first two lines share a start. An end drag on them changes no other
		// line.
		if (pentagonClickCnt < 2) {
			if (editingTrendLineData.isStartPointMoving()) {
				for (int i = 0; i < wTrendLineData.size(); i++) {
					clickCnt = pentagonClickCnt + 1;
					if (pentagonKey == wTrendLineData.get(i)
							.getTrendLineData().getPentagonKey()
							&& clickCnt == wTrendLineData.get(i)
									.getTrendLineData().getPentagonClickCnt()) {
						target = wTrendLineData.get(i);
						transferPointDateTime = editingTrendLineData
								.getTrendLineData().getStartPointDateTime();
						transferPointDayCount = editingTrendLineData
								.getTrendLineData().getStartPointDayCount();
						transferPointRatio = editingTrendLineData.getTrendLineData()
								.getStartPointRatio();
						transferPointNumber = editingTrendLineData
								.getTrendLineData().getStartPointNumber();
						transferPointOffset = editingTrendLineData
								.getTrendLineData().getStartPointOffset();
						target.getTrendLineData().setStartPointDateTime(
								transferPointDateTime);
						target.getTrendLineData().setStartPointDayCount(
								transferPointDayCount);
						target.getTrendLineData().setStartPointRatio(
								transferPointRatio);
						target.getTrendLineData().setStartPointNumber(
								transferPointNumber);
						target.getTrendLineData().setStartPointOffset(
								transferPointOffset);

						updateTrendLineCoordinate(target);
						break;
					}
				}
			}
		} else {
			if (editingTrendLineData.isStartPointMoving()) {
				for (int i = 0; i < wTrendLineData.size(); i++) {
					// For count 2 the previous line's start follows. For higher counts, the
					// previous line's end follows instead.
					clickCnt = pentagonClickCnt - 1;

					if (pentagonKey == wTrendLineData.get(i)
							.getTrendLineData().getPentagonKey()
							&& clickCnt == wTrendLineData.get(i)
									.getTrendLineData().getPentagonClickCnt()) {
						target = wTrendLineData.get(i);
						transferPointDateTime = editingTrendLineData
								.getTrendLineData().getStartPointDateTime();
						transferPointDayCount = editingTrendLineData
								.getTrendLineData().getStartPointDayCount();
						transferPointRatio = editingTrendLineData.getTrendLineData()
								.getStartPointRatio();
						transferPointNumber = editingTrendLineData
								.getTrendLineData().getStartPointNumber();
						transferPointOffset = editingTrendLineData
								.getTrendLineData().getStartPointOffset();
						if (pentagonClickCnt == 2) {
							target.getTrendLineData().setStartPointDateTime(
									transferPointDateTime);
							target.getTrendLineData().setStartPointDayCount(
									transferPointDayCount);
							target.getTrendLineData().setStartPointRatio(
									transferPointRatio);
							target.getTrendLineData().setStartPointNumber(
									transferPointNumber);
							target.getTrendLineData().setStartPointOffset(
									transferPointOffset);
						} else {
							target.getTrendLineData().setEndPointDateTime(
									transferPointDateTime);
							target.getTrendLineData().setEndPointDayCount(
									transferPointDayCount);
							target.getTrendLineData().setEndPointRatio(
									transferPointRatio);
							target.getTrendLineData().setEndPointNumber(
									transferPointNumber);
							target.getTrendLineData().setEndPointOffset(
									transferPointOffset);
						}

						updateTrendLineCoordinate(target);
						break;
					}
				}
			}
			// In this branch, moving the end carries it to the start of line count+1.
			if (editingTrendLineData.isEndPointMoving()) {
				for (int i = 0; i < wTrendLineData.size(); i++) {
					clickCnt = pentagonClickCnt + 1;
					if (pentagonKey == wTrendLineData.get(i)
							.getTrendLineData().getPentagonKey()
							&& clickCnt == wTrendLineData.get(i)
									.getTrendLineData().getPentagonClickCnt()) {
						target = wTrendLineData.get(i);
						transferPointDateTime = editingTrendLineData
								.getTrendLineData().getEndPointDateTime();
						transferPointDayCount = editingTrendLineData
								.getTrendLineData().getEndPointDayCount();
						transferPointRatio = editingTrendLineData.getTrendLineData()
								.getEndPointRatio();
						transferPointNumber = editingTrendLineData
								.getTrendLineData().getEndPointNumber();
						transferPointOffset = editingTrendLineData
								.getTrendLineData().getEndPointOffset();
						target.getTrendLineData().setStartPointDateTime(
								transferPointDateTime);
						target.getTrendLineData().setStartPointDayCount(
								transferPointDayCount);
						target.getTrendLineData().setStartPointRatio(
								transferPointRatio);
						target.getTrendLineData().setStartPointNumber(
								transferPointNumber);
						target.getTrendLineData().setStartPointOffset(
								transferPointOffset);

						updateTrendLineCoordinate(target);
						break;

					}
				}
			}
		}
	}

	/**
	 * Keeps the two legs of a Fibonacci expansion joined, matched by line type, expansionKey and
	 * expansionClickCnt. Leg 1's end is leg 2's start.
	 */
	private void editingFollowLineFibonacciExpansion() {
		WrappedTrendLineData target = null;
		int expansionKey = editingTrendLineData.getTrendLineData()
				.getExpansionKey();
		int expansionClickCnt = editingTrendLineData.getTrendLineData()
				.getExpansionClickCnt();
		ChartConstants.TrendLineType tlt = editingTrendLineData.getTrendLineData()
				.getLineType();
		int clickCnt = 0;
		if (editingTrendLineData.isStartPointMoving()) {
			clickCnt = expansionClickCnt - 1;
			// Only leg 2's start is linked backward, and it moves leg 1's end. Other counts change
			// nothing. Every matching line is updated, because there is no break.
			if (expansionClickCnt == 2) {
				for (int i = 0; i < wTrendLineData.size(); i++) {
					if (tlt.equals(wTrendLineData.get(i).getTrendLineData()
							.getLineType())
							&& expansionKey == wTrendLineData.get(i)
									.getTrendLineData().getExpansionKey()
							&& clickCnt == wTrendLineData.get(i)
									.getTrendLineData().getExpansionClickCnt()) {
						target = wTrendLineData.get(i);
						transferPointDateTime = editingTrendLineData
								.getTrendLineData().getStartPointDateTime();
						transferPointDayCount = editingTrendLineData
								.getTrendLineData().getStartPointDayCount();
						transferPointRatio = editingTrendLineData.getTrendLineData()
								.getStartPointRatio();
						transferPointNumber = editingTrendLineData
								.getTrendLineData().getStartPointNumber();
						transferPointOffset = editingTrendLineData
								.getTrendLineData().getStartPointOffset();
						target.getTrendLineData().setEndPointDateTime(
								transferPointDateTime);
						target.getTrendLineData().setEndPointDayCount(
								transferPointDayCount);
						target.getTrendLineData().setEndPointRatio(
								transferPointRatio);
						target.getTrendLineData().setEndPointNumber(
								transferPointNumber);
						target.getTrendLineData().setEndPointOffset(
								transferPointOffset);

						updateTrendLineCoordinate(target);

					}
				}
			}
		}
		if (editingTrendLineData.isEndPointMoving()) {
			clickCnt = expansionClickCnt + 1;
			// Only leg 1's end is linked forward, to leg 2's start.
			if (expansionClickCnt == 1) {
				for (int i = 0; i < wTrendLineData.size(); i++) {
					if (tlt.equals(wTrendLineData.get(i).getTrendLineData()
							.getLineType())
							&& expansionKey == wTrendLineData.get(i)
									.getTrendLineData().getExpansionKey()
							&& clickCnt == wTrendLineData.get(i)
									.getTrendLineData().getExpansionClickCnt()) {
						target = wTrendLineData.get(i);
						transferPointDateTime = editingTrendLineData
								.getTrendLineData().getEndPointDateTime();
						transferPointDayCount = editingTrendLineData
								.getTrendLineData().getEndPointDayCount();
						transferPointRatio = editingTrendLineData.getTrendLineData()
								.getEndPointRatio();
						transferPointNumber = editingTrendLineData
								.getTrendLineData().getEndPointNumber();
						transferPointOffset = editingTrendLineData
								.getTrendLineData().getEndPointOffset();
						target.getTrendLineData().setStartPointDateTime(
								transferPointDateTime);
						target.getTrendLineData().setStartPointDayCount(
								transferPointDayCount);
						target.getTrendLineData().setStartPointRatio(
								transferPointRatio);
						target.getTrendLineData().setStartPointNumber(
								transferPointNumber);
						target.getTrendLineData().setStartPointOffset(
								transferPointOffset);

						updateTrendLineCoordinate(target);

					}
				}
			}
		}
	}

	/**
	 * カーソル座標を保持する。startFlg が true の場合は開始点としても保持する。
	 */
	private void calcCursorPoint(MouseEvent e, boolean startFlg) {
		// The event's point is passed for conversion to this panel's coordinates before X and Y
		// are read from the event.
		SwingUtilities.convertPointFromScreen(e.getPoint(), this);

		cursorPointX = (int) e.getPoint().getX();
		cursorPointY = (int) e.getPoint().getY();
		// The cursor paint flag is set even when the point lies outside the price data and the
		// method returns early below.
		cursorPointPaintFlg = true;

		int donePointIndex = this.convertPointToChartPriceIndex(e.getPoint());

		DataDetailPosition ddp_target = scaleCalculator
				.getDataDetailPosition(donePointIndex - viewFrom);
		// Both checks must pass before prices is read. There must be a layout slot for the visible
		// index, and the absolute index must lie in 0 to prices.length-1.
		if (ddp_target == null) {
			return;
		}
		if (donePointIndex > prices.length - 1 || donePointIndex < 0) {
			return;
		}

		int donePointIndexOffset = getChartPriceIndexOffset(donePointIndex);
		ChartPrice donePoint = getChartPriceFromIndexOffset(donePointIndex,
				donePointIndexOffset);

		cursor_X_DateTime = donePoint.getDateTime();

		int y = (int) e.getPoint().getY();
		this.cursor_Y_price = scaleCalculator
				.getScreenYToDataDetailDoubleValue(y, this.scaleReverse);

		// Set start point
		if (startFlg) {
			this.start_X_DateTime = new ZTDateTime(this.cursor_X_DateTime);
			this.start_Y_price = new Double(this.cursor_Y_price);
			this.startPointX = new Integer(this.cursorPointX);
			this.startPointY = new Integer(this.cursorPointY);
		}

		repaint();

	}

	/**
	 * カーソル座標セットのクリア
	 */
	private void clearCursorPoint(MouseEvent e) {
		this.cursor_X_DateTime = null;
		this.cursor_Y_price = 0;
	}

}
