package jp.co.renrinia.zodia.chart.basic;

import java.awt.BasicStroke;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JPanel;
import jp.co.renrinia.zodia.chart.basic.data.ChartCommodityValue;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.data.TrendLineData;
import jp.co.renrinia.zodia.chart.basic.data.TrendLineListener;
import jp.co.renrinia.zodia.chart.basic.data.TrendLinePropertyValue;
import jp.co.renrinia.zodia.chart.basic.data.WrappedTrendLineData;
import jp.co.renrinia.zodia.chart.basic.event.ChartCommodityEventListener;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEventListener;
import jp.co.renrinia.zodia.chart.basic.event.TrendLineStatusChangeEventListener;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;

public class ChartTrendLineViewport extends JPanel implements ChartViewport
		, ChartPropertiesEventListener
		, TrendLineStatusChangeEventListener
		, MouseListener
		, MouseMotionListener
		, FocusListener
		, TrendLineListener
		, ChartCommodityEventListener
		, MouseWheelListener {

	private ChartCommodityValue commodityValue;
	private final ScaleCalculator scaleCalculator;
	private TrendLinePropertyValue trendLinePropertyValue;
	/**
	 * A 6 px stroke around a line gives about 3 px of click tolerance on each side. Zero-length
	 * segments become a small square around a point and are used as end-point handles.
	 */
	private static final Stroke lineHitStroke = new BasicStroke(6.0F);
	private int viewFrom = 0;
/**
 * 拡張トレンドライン
 */
 private CopyOnWriteArrayList<WrappedTrendLineData> wTrendLineData = new CopyOnWriteArrayList<WrappedTrendLineData>();
/**
 * 編集中のライン
 */
 private WrappedTrendLineData editingTrendLineData;
/**
 * 目盛反転判定
 */
 private boolean scaleReverse = false;

	// 三角のクリック数・キー
	private int triangleClickCnt = 0;
	private int triangleKey = 0;
	// 四角のクリック数・キー
	private int squareClickCnt = 0;
	private int squareKey = 0;

	private ZTDateTime startPointDateTime1;
	private int startPointDayCount1;
	private double startPointNumber1;
	private int startPointOffset1;
	private float startPointRatio1;

	// 2点目終点日時・データ情報
	private ZTDateTime endPointDateTime2;
	private int endPointDayCount2;
	private double endPointNumber2;
	private int endPointOffset2;
	private float endPointRatio2;
	private int startX1st;
	private int startY1st;
	private double pointX1st;
	private double pointY1st;
	private double pointX2nd;
	private double pointY2nd;
	private double pointX3rd;
	private double pointY3rd;


	// 始点／終点の転記用変数
	private ZTDateTime transferPointDateTime = null;
	private int transferPointDayCount = 0;
	private float transferPointRatio = 0;
	private double transferPointNumber = 0;
	private int transferPointOffset = 0;

	// 不正なライン番号に格納用ArrayList
	private ArrayList<Integer> invalidTriKeyList = new ArrayList<Integer>();
	private ArrayList<Integer> invalidSquKeyList = new ArrayList<Integer>();
	private ArrayList<Integer> invalidPenKeyList = new ArrayList<Integer>();
	private ArrayList<Integer> invalidExpKeyList = new ArrayList<Integer>();

	/** MousePressed時の処理(選択モード)。 */
	private void selectModeMousePressed(MouseEvent event)
	{
		int adjustIndex = 0;
		// The size is read once. Because the list is copy-on-write, the loop still runs over
		// indexes that were valid when the size was taken, provided nothing is removed meanwhile.
		int trendLineDataSize = this.wTrendLineData.size();
		if (trendLineDataSize < 1)
		{
			return;
		}
		Line2D checkLine = new Line2D.Double(0, 0, 0, 0);
		boolean clickFlg = false;
		boolean arrayChangeFlg = false;
		int dataIndex = 0;

		// 押下時の座標にあるトレンドラインを選択する
		for (dataIndex = adjustIndex; dataIndex < trendLineDataSize; dataIndex++)
		{
			WrappedTrendLineData data = this.wTrendLineData.get(dataIndex);
			if(data.isSelection())
			{
				arrayChangeFlg = true;
			}
			data.setSelection(false);
			if (clickFlg == false)
			{
				checkLine.setLine(
						data.getStartX(),
						data.getStartY(),
						data.getEndX(),
						data.getEndY());
				if (lineHitStroke.createStrokedShape(checkLine).contains(event.getPoint()))
				{
					data.setSelection(true);
					clickFlg = true;
				}
			}
		}
		// データを更新した場合、チャートを再描画する
		if (clickFlg || arrayChangeFlg)
		{
			this.repaint();
		}
	}
	/** MouseMoved時の処理(選択モード)。 */
	private void selectModeMouseMoved(MouseEvent event)
	{
		int adjustIndex = 0;
		int trendLineDataSize = this.wTrendLineData.size();
		if (trendLineDataSize < 1)
		{
			return;
		}
		Line2D checkLine = new Line2D.Double(0, 0, 0, 0);
		boolean mouseOnFlg = false;
		boolean arrayChangeFlg = false;
		boolean mouseOnStartPointFlg = false;
		boolean mouseOnEndPointFlg = false;
		ChartConstants.TrendLineType dataType;
		int dataIndex = 0;

		// ロールオーバー判定
		for (dataIndex = adjustIndex; dataIndex < trendLineDataSize; dataIndex++)
		{
			WrappedTrendLineData data = this.wTrendLineData.get(dataIndex);
			dataType = data.getTrendLineData().getLineType();
			if (data.isRollOver())
			{
				arrayChangeFlg = true;
			}
			data.setRollOver(false);
			data.setStartRollOver(false);
			data.setEndRollOver(false);
			// 三角、四角、五角、エクスパンションの不正なラインは対象外
			if (this.invalidTriKeyList.contains(data.getTrendLineData().getTriangleKey()) ||
					this.invalidSquKeyList.contains(data.getTrendLineData().getSquareKey()) ||
					this.invalidPenKeyList.contains(data.getTrendLineData().getPentagonKey()) ||
					this.invalidExpKeyList.contains(data.getTrendLineData().getExpansionKey())) {
				continue;
			}

			// 最初に条件に引っかかったラインのみロールオーバさせる
			if(mouseOnFlg == false) {
				double startX = data.getStartX();
				double startY = data.getStartY();
				double endX = data.getEndX();
				double endY = data.getEndY();
				if(ChartConstants.TrendLineType.CIRCLE.equals(dataType))
				{
					double r1 = 0;
					double r2 = 0;

					double x = Math.abs(startX - endX);
					double y = Math.abs(startY - endY);
					double cx = Math.abs(startX - event.getPoint().x);
					double cy = Math.abs(startY - event.getPoint().y);

					// When the shape is taller than wide, the radii and the cursor offsets are
					// swapped together, so cx is always measured along the r1 axis and the formula
					// below stays the same for both orientations.
					if(x < y)
					{
						r1 = y;
						r2 = x;
						cx = cy;
						cy = Math.abs(startX - event.getPoint().x);
					} else {
						r1 = x;
						r2 = y;
					}
					// Normalised ellipse equation with the larger half-extent as r1: a value of
					// 1.0 is exactly on the curve, and the 0.8–1.2 band is the hit tolerance.
					// Example: r1=100, r2=50, cursor 100 px along the long axis gives 1.0, a hit;
					// at 60 px it gives 0.36, a miss. If either half-extent is zero, the division
					// yields Infinity or NaN, so the ring test never hits and only the end-point
					// checks below can roll the circle over.
					double uiEllipse = (cx * cx / (r1 * r1))
							+ (cy * cy / (r2 * r2));

					boolean ellipseFlg;
					if(uiEllipse < 1.2 && uiEllipse > 0.8)
					{
						ellipseFlg = true;
					} else {
						ellipseFlg = false;
					}
					// ＣＩＲＣＬＥは、始点と終点（楕円の短い半径）でも移動ができる
					if (ellipseFlg) {
						// 楕円の線上にある場合ロールオーバーさせる
						data.setRollOver(true);
						mouseOnFlg = true;
					}
					// 始点
					checkLine.setLine(
							startX,
							startY,
							startX,
							startY);
					if (lineHitStroke.createStrokedShape(checkLine).contains(event.getPoint()))
					{
						data.setRollOver(true);
						mouseOnFlg = true;
						data.setStartRollOver(true);
						mouseOnStartPointFlg = true;
					}
					// 終点
					checkLine.setLine(
							endX,
							endY,
							endX,
							endY);
					if (lineHitStroke.createStrokedShape(checkLine).contains(event.getPoint()))
					{
						data.setRollOver(true);
						mouseOnFlg = true;
						data.setEndRollOver(true);
						mouseOnEndPointFlg = true;
					}
				} else if(ChartConstants.TrendLineType.MEASURE.equals(dataType) && trendLinePropertyValue.getTrendLineType().equals(ChartConstants.TrendLineType.LINE_SELECT)){

					checkLine.setLine(startX, startY, startX, startY);
					if (lineHitStroke.createStrokedShape(checkLine).contains(event.getPoint()))
					{
						data.setRollOver(true);
						mouseOnFlg = true;
						data.setStartRollOver(true);
						mouseOnStartPointFlg = true;
					}
					// 終点
					checkLine.setLine(endX, endY, endX, endY);
					if (lineHitStroke.createStrokedShape(checkLine).contains(event.getPoint()))
					{
						data.setRollOver(true);
						mouseOnFlg = true;
						data.setEndRollOver(true);
						mouseOnEndPointFlg = true;
					}
				} else {
					checkLine.setLine(
							startX,
							startY,
							endX,
							endY);
					// End-point handles are tested only after the segment itself is hit. Since
					// both lie on the stroke, this only narrows which handle is marked.
					if (lineHitStroke.createStrokedShape(checkLine).contains(event.getPoint())) {
						data.setRollOver(true);
						mouseOnFlg = true;
						// 始点
						checkLine.setLine(startX, startY, startX, startY);
						if (lineHitStroke.createStrokedShape(checkLine).contains(event.getPoint())) {
							data.setStartRollOver(true);
							mouseOnStartPointFlg = true;
						}
						// 終点
						checkLine.setLine(endX, endY, endX, endY);
						if (lineHitStroke.createStrokedShape(checkLine).contains(event.getPoint())) {
							data.setEndRollOver(true);
							mouseOnEndPointFlg = true;
						}
					}
				}
			}
		}
		// ロールオーバーさせた場合、カーソルを変更し、チャートを再描画する
		if (mouseOnFlg || arrayChangeFlg)
		{
			if(this.trendLinePropertyValue.getTrendLineType().equals(ChartConstants.TrendLineType.ERASER))
			{
				this.changeCursor(7);
			} else if(mouseOnStartPointFlg || mouseOnEndPointFlg)
			{
				this.changeCursor(3);
			} else {
				this.changeCursor(2);
			}
			this.repaint();
		}else
		{
			// 描画カーソルに戻す
			this.changeCursor(this.getNowTypeCursorId());
		}
	}

/** 編集中のラインの始点／終点を移動元のラインへ反映する */
private void replaceEditingLine()
{
	// indexOf relies on equals of the wrapper. If the original line is no longer in the list, the
	// index is -1 and get throws.
	int editIndex =this.wTrendLineData.indexOf(this.editingTrendLineData.getMoveOrgData());

	// 選択時に取得した対象線を取得
	WrappedTrendLineData editLineData = this.wTrendLineData.get(editIndex);

	//始点日時・データ設定
	this.transferPointDateTime = this.editingTrendLineData.getTrendLineData().getStartPointDateTime();
	this.transferPointDayCount = this.editingTrendLineData.getTrendLineData().getStartPointDayCount();
	this.transferPointRatio = this.editingTrendLineData.getTrendLineData().getStartPointRatio();
	this.transferPointNumber = this.editingTrendLineData.getTrendLineData().getStartPointNumber();
	this.transferPointOffset = this.editingTrendLineData.getTrendLineData().getStartPointOffset();
	editLineData.getTrendLineData().setStartPointDateTime(this.transferPointDateTime);
	editLineData.getTrendLineData().setStartPointDayCount(this.transferPointDayCount);
	editLineData.getTrendLineData().setStartPointRatio(this.transferPointRatio);
	editLineData.getTrendLineData().setStartPointNumber(this.transferPointNumber);
	editLineData.getTrendLineData().setStartPointOffset(this.transferPointOffset);
	//終点日時・データ設定
	this.transferPointDateTime = this.editingTrendLineData.getTrendLineData().getEndPointDateTime();
	this.transferPointDayCount = this.editingTrendLineData.getTrendLineData().getEndPointDayCount();
	this.transferPointRatio = this.editingTrendLineData.getTrendLineData().getEndPointRatio();
	this.transferPointNumber = this.editingTrendLineData.getTrendLineData().getEndPointNumber();
	this.transferPointOffset = this.editingTrendLineData.getTrendLineData().getEndPointOffset();
	editLineData.getTrendLineData().setEndPointDateTime(this.transferPointDateTime);
	editLineData.getTrendLineData().setEndPointDayCount(this.transferPointDayCount);
	editLineData.getTrendLineData().setEndPointRatio(this.transferPointRatio);
	editLineData.getTrendLineData().setEndPointNumber(this.transferPointNumber);
	editLineData.getTrendLineData().setEndPointOffset(this.transferPointOffset);
}

/** (2nd・3rd)→3rdライン作成処理 */
private void createTriangle3rdLine() {
	TrendLineData td = new TrendLineData(commodityValue.getKey().getCommodity(), commodityValue.getKey().getAshiType(),
					this.trendLinePropertyValue.getTrendLineType(),
					this.trendLinePropertyValue.getTrendLineDrawColor(),
					// （2nd）
					this.endPointDateTime2,
					this.endPointDayCount2,
					this.endPointRatio2,
					this.endPointNumber2,
					this.endPointOffset2,
					// （3rd）
					new ZTDateTime("00000000"),
					-1,
					0,
					0.0,
					0,
					0,
					0,
					this.trendLinePropertyValue.getTrendLineThickNess(),
					this.trendLinePropertyValue.getTrendLineInterval(),
					1
					);
	// （1st）::3rd線の終点にセットする
	td.setEndPointDateTime(this.startPointDateTime1);
	td.setEndPointDayCount(this.startPointDayCount1);
	td.setEndPointRatio(this.startPointRatio1);
	td.setEndPointNumber(this.startPointNumber1);
	td.setEndPointOffset(this.startPointOffset1);

	// 三角・三角カウンターセット
	td.setTriangleKey(this.triangleKey);
	td.setTriangleClickCnt(this.triangleClickCnt);

	// 拡張トレンドラインを設定、描画カラムリストへ追加
	this.editingTrendLineData.setTrendLineData(td);
	//座標設定
	this.editingTrendLineData.setStartX(this.pointX3rd);
	this.editingTrendLineData.setStartY(this.pointY3rd);
	this.editingTrendLineData.setEndX(this.pointX1st);
	this.editingTrendLineData.setEndY(this.pointY1st);
	this.editingTrendLineData.setAllFlag(false);
	// 変更対象のラインなし：追加
	this.wTrendLineData.add(this.editingTrendLineData);
	// A fresh wrapper is needed because the one just added now belongs to the list; editing it
	// further would change the stored line.
	this.editingTrendLineData = new WrappedTrendLineData();

	this.fireTrendLineChanged();
}
/** (2nd・3rd)→(3rd・4th)ライン作成処理 */
private void createSquare3rd4thLine() {
	TrendLineData td = new TrendLineData(commodityValue.getKey().getCommodity(), commodityValue.getKey().getAshiType(),
					this.trendLinePropertyValue.getTrendLineType(),
					this.trendLinePropertyValue.getTrendLineDrawColor(),
					// （2nd）
					this.endPointDateTime2,
					this.endPointDayCount2,
					this.endPointRatio2,
					this.endPointNumber2,
					this.endPointOffset2,
					// （3rd・4th 共）
					new ZTDateTime("00000000"),
					-1,
					0,
					0.0,
					0,
					0,
					0,
					this.trendLinePropertyValue.getTrendLineThickNess(),
					this.trendLinePropertyValue.getTrendLineInterval(),
					1
					);
	// （4th）
	// （3rdは表示されたポイントから変更なし）
	Point point = new Point();
	// The fourth corner completes a parallelogram: 4th = 1st + 3rd − 2nd. Example: 1st (100,200),
	// 2nd (150,180), 3rd (170,250) gives 4th (120,270). The result is truncated to int pixels.
	point.x = (int) (this.startX1st - this.pointX2nd + this.pointX3rd);
	point.y = (int) (this.startY1st - this.pointY2nd + this.pointY3rd);
	// 計算用時・配列番号
	int sequence = this.convertPointToChartPriceIndex(point);
	DataDetailPosition position = this.scaleCalculator.getDataDetailPosition(sequence - this.viewFrom);
	int chartPricePosition = this.getChartPriceIndexOffset(sequence);
	// The ratio is the point's horizontal position inside its bar, as a fraction of the bar width.
	// Example: left 200, width 10, x 204 gives 0.4.
	float ratio = (float)Math.abs((float)Math.abs(position.getLeft()) - Math.abs(point.x)) / position.getWidth();
	ChartPrice chartPrice = this.getChartPriceFromIndexOffset(sequence, chartPricePosition);
	int y = point.y;
	double dataDetail = this.scaleCalculator.getScreenYToDataDetailDoubleValue(y, this.scaleReverse);
	// When no price exists at the fourth corner, the method returns before either line is added or
	// any counter changes, so the square stays unfinished. The editing line is left as it was.
	if (chartPrice == null) {
		return;
	}
	ZCAshiType ashiType = this.commodityValue.getKey().getAshiType();
	ZTDateTime dayCountDateTime = null;
	// 足種別が0または7の場合は高値の日時を使用する
	if (ashiType.getType() == 0
			|| ashiType.getType() == 7) {
		dayCountDateTime = chartPrice.getPriceDateTime(
				this.commodityValue.getSelectType(),
				ChartConstants.SelectValue.HIGH);
	} else {
		dayCountDateTime = chartPrice.getDateTime();
	}
	td.setEndPointDateTime(dayCountDateTime);
	td.setEndPointDayCount(chartPrice.getSequence());
	td.setEndPointRatio(ratio);
	td.setEndPointNumber(dataDetail);
	td.setEndPointOffset(chartPricePosition);
	// 四角・四角カウンターセット
	td.setSquareKey(this.squareKey);
	td.setSquareClickCnt(this.squareClickCnt);
	// 拡張トレンドラインを設定、描画カラムリストへ追加
	this.editingTrendLineData.setTrendLineData(td);
	//座標設定（3rd）
	this.editingTrendLineData.setStartX(this.pointX3rd);
	this.editingTrendLineData.setStartY(this.pointY3rd);
	this.editingTrendLineData.setEndX(point.x);
	this.editingTrendLineData.setEndY(point.y);
	this.editingTrendLineData.setAllFlag(false);
	this.wTrendLineData.add(this.editingTrendLineData);
	this.editingTrendLineData = new WrappedTrendLineData();

	// 四角・四角カウンターインクリメント
	this.squareClickCnt += 1;
	// （1st）::4th線の終点にセットする
	TrendLineData td2 = new TrendLineData(commodityValue.getKey().getCommodity(), commodityValue.getKey().getAshiType(),
					this.trendLinePropertyValue.getTrendLineType(),
					this.trendLinePropertyValue.getTrendLineDrawColor(),
					// （上記処理で作成したデータをセット）
					dayCountDateTime,
					chartPrice.getSequence(),
					ratio,
					dataDetail,
					chartPricePosition,
					new ZTDateTime("00000000"),
					-1,
					0,
					0.0,
					0,
					0,
					0,
					this.trendLinePropertyValue.getTrendLineThickNess(),
					this.trendLinePropertyValue.getTrendLineInterval(),
					1
					);
	td2.setEndPointDateTime(this.startPointDateTime1);
	td2.setEndPointDayCount(this.startPointDayCount1);
	td2.setEndPointRatio(this.startPointRatio1);
	td2.setEndPointNumber(this.startPointNumber1);
	td2.setEndPointOffset(this.startPointOffset1);
	// 四角・四角カウンターセット
	td2.setSquareKey(this.squareKey);
	td2.setSquareClickCnt(this.squareClickCnt);
	this.editingTrendLineData.setTrendLineData(td2);
	//座標設定（4th）
	this.editingTrendLineData.setStartX(point.x);
	this.editingTrendLineData.setStartY(point.y);
	this.editingTrendLineData.setEndX(this.startX1st);
	this.editingTrendLineData.setEndY(this.startY1st);
	this.editingTrendLineData.setAllFlag(false);
	// 変更対象のラインなし：追加
	this.wTrendLineData.add(this.editingTrendLineData);
	// This uses the same reason as above. The 4th line's wrapper is handed over to the list and
	// replaced.
	this.editingTrendLineData = new WrappedTrendLineData();

	this.fireTrendLineChanged();
}

/** ライン移動時:トライアングルに追従する線の始点／終点をリアルタイムに設定 */
private void editingFollowLineTriangle()
{
	// 線の始点／終点の日時・日数・数値・始点からの差分を設定する
	int triKey = this.editingTrendLineData.getTrendLineData().getTriangleKey();
	int triCnt = this.editingTrendLineData.getTrendLineData().getTriangleClickCnt();
	// 編集中の線の始点を移動した場合
	if(this.editingTrendLineData.isStartPointMoving())
	{

		// 2nd \ 3rdを監視対象にするのでカウントを1引く
		if (triCnt == 1)
		{
			triCnt = 3;
		} else if (triCnt == 2 || triCnt == 3)
		{
			triCnt--;
		} else {
			return;
		}
		// Every line with a matching key and count is updated, and each one gets its screen
		// coordinates recalculated right away so the drag is drawn live.
		for (int index = 0; index < this.wTrendLineData.size(); index++) {
			if (triKey == this.wTrendLineData.get(index).getTrendLineData().getTriangleKey() &&
					triCnt == this.wTrendLineData.get(index).getTrendLineData().getTriangleClickCnt()) {
				WrappedTrendLineData data = this.wTrendLineData.get(index);
				this.transferPointDateTime = this.editingTrendLineData.getTrendLineData().getStartPointDateTime();
				this.transferPointDayCount = this.editingTrendLineData.getTrendLineData().getStartPointDayCount();
				this.transferPointRatio = this.editingTrendLineData.getTrendLineData().getStartPointRatio();
				this.transferPointNumber = this.editingTrendLineData.getTrendLineData().getStartPointNumber();
				this.transferPointOffset = this.editingTrendLineData.getTrendLineData().getStartPointOffset();
				data.getTrendLineData().setEndPointDateTime(this.transferPointDateTime);
				data.getTrendLineData().setEndPointDayCount(this.transferPointDayCount);
				data.getTrendLineData().setEndPointRatio(this.transferPointRatio);
				data.getTrendLineData().setEndPointNumber(this.transferPointNumber);
				data.getTrendLineData().setEndPointOffset(this.transferPointOffset);
				this.updateTrendLineCoordinate(data);
			}
		}
	}
	if(this.editingTrendLineData.isEndPointMoving())
	{
		// This is the mirror of the start-point case. Moving the end of line n drags the start of
		// the next line, so 3 wraps to 1 and 1 or 2 step up. triCnt may already have been changed
		// by the start branch above if both flags are set.
		if (triCnt == 3)
		{
			// ３→１に変換なので追加のカウントなし
			triCnt = 1;
		} else if (triCnt == 1 || triCnt == 2)
		{
			// 帰りは2nd \ 3rdを対象にするのでカウントを1足す
			triCnt++;
		} else {
			return;
		}
		for (int index = 0; index < this.wTrendLineData.size(); index++) {
			if (triKey == this.wTrendLineData.get(index).getTrendLineData().getTriangleKey() &&
					triCnt == this.wTrendLineData.get(index).getTrendLineData().getTriangleClickCnt()) {
				WrappedTrendLineData data = this.wTrendLineData.get(index);
				this.transferPointDateTime = this.editingTrendLineData.getTrendLineData().getEndPointDateTime();
				this.transferPointDayCount = this.editingTrendLineData.getTrendLineData().getEndPointDayCount();
				this.transferPointRatio = this.editingTrendLineData.getTrendLineData().getEndPointRatio();
				this.transferPointNumber = this.editingTrendLineData.getTrendLineData().getEndPointNumber();
				this.transferPointOffset = this.editingTrendLineData.getTrendLineData().getEndPointOffset();
				data.getTrendLineData().setStartPointDateTime(this.transferPointDateTime);
				data.getTrendLineData().setStartPointDayCount(this.transferPointDayCount);
				data.getTrendLineData().setStartPointRatio(this.transferPointRatio);
				data.getTrendLineData().setStartPointNumber(this.transferPointNumber);
				data.getTrendLineData().setStartPointOffset(this.transferPointOffset);
				this.updateTrendLineCoordinate(data);
			}
		}
	}
}

}
