package jp.co.renrinia.zodia.chart.basic;
import java.awt.Point;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JPanel;
import jp.co.renrinia.forex1.chart.F1ChartConst;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.zodia.chart.basic.data.ChartCommodityValue;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertyManager;
import jp.co.renrinia.zodia.chart.basic.data.ChartTrendLineDatabase;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.data.TrendLineListener;
import jp.co.renrinia.zodia.chart.basic.data.TrendLinePropertyValue;
import jp.co.renrinia.zodia.chart.basic.data.WrappedTrendLineData;
import jp.co.renrinia.zodia.chart.basic.event.ChartCommodityEventListener;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEventListener;
import jp.co.renrinia.zodia.chart.basic.event.TrendLineStatusChangeEventListener;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class ChartTrendLineViewport extends JPanel 
	implements ChartViewport, ChartPropertiesEventListener, TrendLineStatusChangeEventListener,
	MouseListener, MouseMotionListener, FocusListener, TrendLineListener, ChartCommodityEventListener, MouseWheelListener {
	
    // 描画に必要なオブジェクト群
    private final ChartManager chartManager;
    private final ScaleCalculator scaleCalculator;
    private final ChartPropertyManager chartPropertyManager;
    private ChartCommodityValue commodityValue;
    private TrendLinePropertyValue trendLinePropertyValue;

    private ChartTrendLineDatabase trendLineDB;

    // 今チャートのどの区間のデータを描画しているか
    private int viewCount = 1;
    private int viewFrom = 0;
    private int viewTo = 1;

	// チャートの価格データ
	private ChartPrice[] prices;

	/** 引き直し線描画データ を 書き換え可能な List で保持しておく */
	private CopyOnWriteArrayList<WrappedTrendLineData> wTrendLineData = new CopyOnWriteArrayList<WrappedTrendLineData>();

	/** 現在編集中のトレンドライン */
	private WrappedTrendLineData editingTrendLineData;
	/** ズーム時ドラッグ状態 */
	private boolean drawZoomInAreaFlg = false;
	/** ズーム時エリア */
	private int startZoomInPointX =0;
	private int startZoomInPointX_Index =0;
	private int startZoomInPointY =0;
	private int endZoomInPointX =0;
	private int endZoomInPointX_Index =0;
	private int endZoomInPointY =0;
	/** ズーム時履歴 */
	private ArrayList<ZoomAreaHistory> zoomAreaHis = new ArrayList<ZoomAreaHistory>();
	/** 現在のズーム履歴 */
	private int nowMaxIndex = -1;
	/**
	 * ズーム前情報
	 */
	private int count_FP_preZoom;
	private boolean isPriceAxisAuto_FP_preZoom;
	private boolean isPriceAxisPips_FP_preZoom;
	private ZTNumber priceAxisUpper_FP_preZoom;
	private ZTNumber priceAxisLower_FP_preZoom;
	private int leftPoint_X_FP_preZoom = 0;
	private int rightPoint_X_FP_preZoom = 0;

	private int magnetPointX = 0;
	private int magnetPointY = 0;
	
	private boolean magnetPointPaintFlg = false;

	ZTDateTime cursor_X_DateTime = null;
	double cursor_Y_price = 0.0;
	private boolean cursorPointPaintFlg = false;
	// 計算失敗時前回描画データを使う
	private boolean drawPreMoveLineDataFlg = true;

	// Y軸が反転するか、どうかの判断
	private boolean scaleReverse = false;
	// 三角状態管理用フラグ
	private boolean editingTriangle1stFlg = false;
	private boolean editingTriangle2ndFlg = false;
	private int triangleClickCnt = 0;
	private boolean triangleMouseMoveFlg = false;
	// 四角状態管理用フラグ
	private boolean editingSquare1stFlg = false;
	private boolean editingSquare2ndFlg = false;
	private int squareClickCnt = 0;
	private boolean squareMouseMoveFlg = false;
	// 拡張状態管理用フラグ
	private boolean editingExpansion1stFlg = false;
	private boolean editingExpansion2ndFlg = false;
	private int expansionClickCnt = 0;
	private boolean expansionMouseMoveFlg = false;
	// 五角状態管理用フラグ
	private boolean transferFlg = false;
	private boolean editingPentagonFlg = false;
	private boolean pentagonMouseMoveFlg = false;
	private boolean pentagonMouseDragFlg = false;
	private int pentagonClickCnt = 0;
	//選択中五角KEY
	private int pentagonKey = 0;
	// ESCキー押下状態
	private boolean pushEscFlg = false;
	// 繰下線重複KEY管理用
	private ArrayList<Integer> invalidTriKeyList = new ArrayList<Integer>();
	private ArrayList<Integer> invalidSquKeyList = new ArrayList<Integer>();
	private ArrayList<Integer> invalidPenKeyList = new ArrayList<Integer>();
	private ArrayList<Integer> invalidExpKeyList = new ArrayList<Integer>();

	/**
	 * マウスリリース時の処理<br>
	 * ズーム範囲の確定と、トレンドラインの描画を行う
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
        cursor_X_DateTime = null;
        cursor_Y_price = 0;
		this.magnetPointX = 0;
		this.magnetPointY = 0;
		magnetPointPaintFlg = false;

		drawPreMoveLineDataFlg = true;
		// ESCキー押下状態をリセット
		pushEscFlg = false;
		//カーソル形状制御
		if(!trendLinePropertyValue.getZoomInMode()&&!trendLinePropertyValue.isTrendLineEnabled()){
			changeHandCursor("cursor");
		}
		
		if (drawZoomInAreaFlg) {

			// 選択範囲のチャート位置を計算
			startZoomInPointX_Index = convertPointToChartPriceIndex(new Point(this.startZoomInPointX, this.startZoomInPointY));
			endZoomInPointX_Index = convertPointToChartPriceIndex(new Point(this.endZoomInPointX, this.endZoomInPointY));
			// Both indexes are capped at 1000, the same ceiling the wheel places on the bar count,
			// so a drag past the last bar cannot produce a larger index.
			if(startZoomInPointX_Index > 1000){
				startZoomInPointX_Index = 1000;
			}
			if(endZoomInPointX_Index > 1000){
				endZoomInPointX_Index = 1000;
			}

			// X軸に関しては1以上の範囲で選択する
			if (Math.abs(startZoomInPointX_Index - endZoomInPointX_Index) > 0) {

				// 初回ズームの場合は前チャート状態を記憶
				if (nowMaxIndex == -1) {
					MinMaxNumber minMaxNumber;
					boolean isPriceAxisAuto = false;
					boolean isPriceAxisPips = false;

					// 元の縦軸固定設定を保持
					minMaxNumber = chartPropertyManager.getValues().getManualVerticalMinMax();

					// For AUTO the saved bounds are the widest ZTNumber range, and the history
					// keeps the manual min/max as read. For PIPS the history min/max is rebuilt
					// from the above and below values, so that mode restores its own range.
					if (chartPropertyManager.getValues().getScaleType() == F1ChartConst.VerticalScaleType.AUTO.getType()) {

						// 縦軸の種類
						isPriceAxisAuto = true;
						this.priceAxisUpper_FP_preZoom = ZTNumber.maxValue();
						this.priceAxisLower_FP_preZoom = ZTNumber.minValue();

					} else if (chartPropertyManager.getValues().getScaleType() == F1ChartConst.VerticalScaleType.PIPS.getType()) {

						// 縦軸の種類
						isPriceAxisPips = true;
						this.priceAxisUpper_FP_preZoom = new ZTNumber(chartPropertyManager.getValues().getAbove());
						this.priceAxisLower_FP_preZoom = new ZTNumber(chartPropertyManager.getValues().getBellow());
						minMaxNumber = new MinMaxNumber(chartPropertyManager.getValues().getBellow(),chartPropertyManager.getValues().getAbove());

					} else {
						this.priceAxisUpper_FP_preZoom = new ZTNumber(chartPropertyManager.getValues().getManualVerticalMinMax().getMax());
						this.priceAxisLower_FP_preZoom = new ZTNumber(chartPropertyManager.getValues().getManualVerticalMinMax().getMin());
					}
					this.isPriceAxisAuto_FP_preZoom = isPriceAxisAuto;
					this.isPriceAxisPips_FP_preZoom = isPriceAxisPips;

					this.nowMaxIndex++;
					this.zoomAreaHis.add(new ZoomAreaHistory(viewCount, viewFrom, viewTo, minMaxNumber,isPriceAxisAuto, isPriceAxisPips));
					this.count_FP_preZoom = viewCount;
					this.leftPoint_X_FP_preZoom = viewFrom;
					this.rightPoint_X_FP_preZoom = viewTo;

				} else {

					// 最大拡大回数以上の場合はメッセージ表示
					if (nowMaxIndex >= 10) {
						MessageDialog dialog = new MessageDialog(chartManager.getToolKit().getCompoFactory(), "ズームイン機能による拡大上限数は10回までとなっております。",
								"確認");
						dialog.showDialog(this);

						// 状態初期化
						this.drawZoomInAreaFlg = false;
						this.startZoomInPointX = 0;
						this.startZoomInPointY = 0;
						this.endZoomInPointX = 0;
						this.endZoomInPointY = 0;
						// 再描画呼び出し
						this.repaint();
						return;
					}
				}

				/*　選択方向からズーム範囲の開始・終了を決める */
				int zoomInFrom = 0;
				int zoomInTo = 0;
				if (startZoomInPointX <= endZoomInPointX) {
					// Dragging left to right starts one index after the pressed bar; dragging
					// right to left swaps the ends so zoomInFrom is always the smaller index plus
					// one. Example: indexes 40 and 55 give a range from 41 to 55 whichever way the
					// drag ran.
					zoomInFrom = startZoomInPointX_Index +1;
					zoomInTo = endZoomInPointX_Index;
				} else {
					// 一つ右に箱をズレし、右方向に設定する
					zoomInFrom = endZoomInPointX_Index +1;
					zoomInTo = startZoomInPointX_Index;
				}

				// 選択開始Ｘ座標のインデックスが現在の表示開始位置より小さい場合は表示開始位置に合わせる
				if (zoomInFrom < viewFrom) {
					zoomInFrom = viewFrom;
				}

				// 選択終了Ｘ座標のインデックスが表示終了位置を超える場合は補正する
				if (zoomInTo > (viewTo+1)) {
					zoomInTo = (viewTo+1);
				}

				// 1以上の場合のみ選択確認とする
				if (Math.abs(zoomInTo - zoomInFrom) >= 1 && Math.abs(startZoomInPointY - endZoomInPointY) > 0) {
					MinMaxNumber minMaxNumber = calcMinMax(new MinMaxNumber(ZTNumber.minValue(), ZTNumber.maxValue()));

					// 最大値と最小値が同じ場合はズームしない
					if (!minMaxNumber.getMax().toString().equals(minMaxNumber.getMin().toString())) {
						chartPropertyManager.resetParam();

						// chartPropertyManagerに関連情報を送ってFixedにセットしズームする
						chartPropertyManager.setScaleTypeAndVerticalMinMax(F1ChartConst.VerticalScaleType.FIXED.getType(),minMaxNumber);
						chartPropertyManager.setFixedShowScale(minMaxNumber.getMax(), minMaxNumber.getMin());
						// The in-progress flag is held only while the view range and count are
						// set, and it is cleared before the TimeBar is updated. The order matters
						// so the TimeBar change is handled as a normal update after the zoom is
						// fixed.
						chartPropertyManager.setDuringExecutionZoomInFlg(true);
						chartPropertyManager.setViewFromTo(zoomInFrom, zoomInTo);// 設定する表示は1動きずらしたものを設定する
						chartPropertyManager.getViewCount().setValue(Math.abs(zoomInTo - zoomInFrom));// 設定する表示は1動きずらしたものを設定する

						viewCount = Math.abs(zoomInTo - zoomInFrom);
						viewFrom = zoomInFrom;
						viewTo = zoomInTo;

						// 画面に反映
						calculationScale();

						// TimeBarも更新する
						chartPropertyManager.setDuringExecutionZoomInFlg(false);
						chartPropertyManager.getTimeBar().setValue(zoomInFrom);

						// ズーム履歴追加
						this.nowMaxIndex++;
						// This entry has no axis-mode flags, unlike the first one. Only entry 0
						// records whether the axis was AUTO or PIPS.
						this.zoomAreaHis.add(new ZoomAreaHistory(Math.abs(zoomInTo - zoomInFrom), zoomInFrom, zoomInTo, minMaxNumber));// 設定する表示は1動きずらしたものを設定する

						// ズームアウトボタンの有効化
						chartPropertyManager.getZoomOutBtn().setEnabled(true);
					}
				}
			}

			// 状態初期化
			this.drawZoomInAreaFlg = false;
			this.startZoomInPointX = 0;
			this.startZoomInPointY = 0;
			this.endZoomInPointX = 0;
			this.endZoomInPointY = 0;
			// 再描画呼び出し
			this.repaint();

			// TopLevel再描画
			if (this.getTopLevelAncestor() != null) {
				this.getTopLevelAncestor().repaint();
				this.getTopLevelAncestor().revalidate();
			}
		}

		// 左ボタン以外は無視
		if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != InputEvent.BUTTON1_MASK) {
			return;
		}
		// 価格データがなければなにもしない
		if (prices == null) {
			return;
		}
		// トレンドライン無効ならなにもしない
		if (!trendLinePropertyValue.isTrendLineEnabled()) {
			return;
		}
		switch (trendLinePropertyValue.getTrendLineType()) {
		case STRAIGHT:				// 直線
		case CIRCLE:					// 円
		case FIBONACCI_RETRACEMENT: // フィボナッチ戻り線
		case FIBONACCI_ARC:			// フィボナッチアーチ
		case FIBONACCI_FAN:			// フィボナッチファン
		case FIBONACCI_TIMEZONE:		// フィボナッチタイムゾーン
		case MEASURE:				// 定規
		{
			drawModeMouseReleased(e);
			repaint();
		}
		break;
		case PENTAGON: {
			// The pentagon only moves forward on release after a drag. A drag that ends where it
			// started throws away the whole pentagon in progress and resets every pentagon
			// counter.
			if (pentagonMouseDragFlg) {
				// 始点と終点が同じ場合は編集を破棄する
				if (editingTrendLineData.getStartX() == editingTrendLineData.getEndX()
						&& editingTrendLineData.getStartY() == editingTrendLineData.getEndY()) {

					editingTrendLineData = new WrappedTrendLineData();
					pentagonClickCnt = 0;
					editingPentagonFlg = false;
					pentagonMouseMoveFlg = false;
					transferFlg = false;
					pentagonMouseDragFlg = false;
				} else {
					pentagonClickCnt++;
					// マグネットポイント（補助線付き)計算
					calcCursorPoint(e, false);
					calcMagnetPoint(e);
					drawPentagonModeMousePress(e);
					pentagonMouseMoveFlg = false;
					pentagonMouseDragFlg = false;
					//  再描画呼び出し
					repaint();
				}
			}
		}
		break;
		case LINE_SELECT: { //カーソル用イベント発生させるため追加
			selectModeMouseReleased(e);
		}
		break;
		default: {
			return;
		}
		}
	}// mouseReleased


	@Override
	public void mouseClicked(MouseEvent e) {
		// クリック回数が二回以上無視
		if (e.getClickCount() >= 2) {
			return;
		}
		// Consumedされたイベントは無視
		if (e.isConsumed()) {
			return;
		}
		// Market Clicked
		if (prices != null && prices.length >= 1) {
			ChartPrice item;
			// クリック位置のデータインデックスと価格を取得
            int index = viewFrom + scaleCalculator.getScreenXToDataDetailPositionIndexAdvanced(e.getX());
			ZTNumber price = scaleCalculator.getScreenYToDataDetailValue(e.getY(), scaleReverse);
			// Rounding to the pair's decimal digits is best effort. If it fails, the unrounded
			// price is used.
			try {
				// 通貨ペアの小数桁数に丸める
	            ZTCommodity com = commodityValue.getKey().getCommodity();
				int dec = com.getFloatLength();
				price = new ZTNumber(price.toString(dec));
			} catch (Exception ex) {
			}
			boolean isDataEnabled = true;
			// A click to the right of the last bar still raises the event with the last bar, and
			// isDataEnabled is set to false to mark it.
			if (index < prices.length) {
				item = prices[index];
			} else {
				isDataEnabled = false;
				item = prices[prices.length - 1];
			}
			// 最後のデータ
			ChartPrice lastPrice = prices[prices.length - 1];
			// Link with the click event of Chart System
			chartManager.getChartTradeManager()
					.viewportClieckEventRecieved(item, lastPrice, price, e,
							commodityValue.getKey().getCommodity(), commodityValue.getKey().getAshiType(),
							isDataEnabled, commodityValue.getSelectType());
			// 左ボタン以外は無視
			if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != InputEvent.BUTTON1_MASK) {
				return;
			}
			// 価格データがなければなにもしない
			if (prices == null) {
				return;
			}

			if (!trendLinePropertyValue.isTrendLineEnabled()) {
				return;
			}
			switch (trendLinePropertyValue.getTrendLineType()) {
			case VERTICAL: {
				// ライン数の上限に達していない場合のみ描画
				if(!trendLineDB.isLimitCount(commodityValue.getKey(),this)){
					// マグネットポイント（補助線付き)計算
					calcMagnetPoint(e);
					calcCursorPoint(e, false);

					drawModeMouseDraged(e);
					drawModeMouseReleased(e);
					repaint();
				}
			}
			break;
			case HORIZON: {
				// ライン数の上限に達していない場合のみ描画
				if(!trendLineDB.isLimitCount(commodityValue.getKey(),this)){
					// マグネットポイント（補助線付き)計算
					calcMagnetPoint(e);
					calcCursorPoint(e, false);

					drawModeMouseDraged(e);
					drawModeMouseReleased(e);
					repaint();
				}
			}
			break;
			default:
				break;
			}// switch
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {
		this.magnetPointPaintFlg = false;
		this.cursorPointPaintFlg = false;
	}

	/**
	 * ホイール
	 */
	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// 回転量
		int rotation = e.getWheelRotation();
		// チャート本数取得
		int nowViewcount = (Integer) chartPropertyManager.getViewCount().getValue();
		// ホイールの回転量がない場合リターン
		if (rotation == 0)
			return;
		// 注文・ポジションのドラッグ中ならリターン
		if (chartPropertyManager.isOrderDraggingFlg() || chartPropertyManager.isPositionDraggingFlg())
			return;
		//本数を変更
		int newViewcount = 0;
		if (rotation < 0) {
			// 20%チャート本数を減らす
			newViewcount = (new BigDecimal(nowViewcount)).multiply(new BigDecimal(0.8)).setScale(-1, BigDecimal.ROUND_DOWN)
					.intValue();
			if (newViewcount < 10)
				newViewcount = 10;
		} else {
			// 20%チャート本数を増やす
			newViewcount = (new BigDecimal(nowViewcount)).multiply(new BigDecimal(1.2)).setScale(-1, BigDecimal.ROUND_UP)
					.intValue();
			if (newViewcount > 1000)
				newViewcount = 1000;
		}
		// 本数が変わらない場合は何もしない
		if (nowViewcount == newViewcount) {
			return;
		}
		// Any zoom area in effect is cleared before the bar count changes.
		this.clearZoom("Y");

		chartPropertyManager.getViewCount().setValue(newViewcount);
	}

	/**
	 * 消しゴムモードのマウス押下
	 * @param e
	 */
	private void eraserModeMousePressed(MouseEvent e) {
		// 左ボタン以外は無視
		if ((e.getModifiers() & InputEvent.BUTTON1_MASK) != InputEvent.BUTTON1_MASK) {
			return;
		}
		// Only the first line under the cursor (isRollOver) is deleted. The cursor is put back
		// even when no line is hit.
		int coF = this.wTrendLineData.size();//情報の数
		if (coF < 1) {
			return;//情報が0の場合処理を抜ける
		}
		int vSize = 0;
		WrappedTrendLineData e2 = null;
		// ラインをループ
		for (int i = 0; i < coF; i++) {
			e2 = wTrendLineData.get(i);// ライン情報取得
			if (e2.isRollOver()) {// つかんだラインを消す
				vSize = 1;
				break;// ループを抜ける
			}
		}
		changeCursor(getNowTypeCursorId());//カーソルを元のものに変換
		if(vSize==0){
			return;//つかんだものがない場合、処理を抜ける
		}
		deleteLineData(e2); //線を消す処理へ
	}


    /**
	 * 編集中の五角形に前の辺がない場合、編集を解除する
	 */
	private void resetPentagonLine() {
		// A pentagon is reset when its previous side, the one whose click count is one lower under
		// the same key, is no longer in the list. An entry with no line type is left alone.
		if (editingTrendLineData.getTrendLineData().getLineType() == null) {
			return;
		}
		if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.PENTAGON)) {
			int boke = editingTrendLineData.getTrendLineData().getPentagonKey();
			int boke2 = editingTrendLineData.getTrendLineData().getPentagonClickCnt();
			WrappedTrendLineData e = new WrappedTrendLineData();
			boolean fffff =true;
			for (int i = 0; i < wTrendLineData.size(); i++) { // ラインをループ
				e = wTrendLineData.get(i);

				if (boke == e.getTrendLineData().getPentagonKey() && boke2-1 == e.getTrendLineData().getPentagonClickCnt()) {
					fffff =false;
				}
			}
			if(fffff){
				resetEditingTrendLine();
			}
		}
	}

	/**
	 * 線データ削除処理
	 *
	 * @param data 削除する線データ
	 */
	private void deleteLineData(WrappedTrendLineData data) {
		ArrayList list = new ArrayList();
		int tri = data.getTrendLineData().getTriangleKey();
		int sqr = data.getTrendLineData().getSquareKey();
		int pen = data.getTrendLineData().getPentagonKey();
		int exp = data.getTrendLineData().getExpansionKey();
		// A triangle, square, Fibonacci expansion or pentagon is made of several line entries that
		// share a key, and all of them are deleted together. A key of -1 marks a shape whose
		// editing has not finished, and nothing is deleted for it. Pentagons have no -1 check.
		if (data.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.TRIANGLE)) {
			// 三角未編集終了時の保護
			if (tri == -1) {
				return;
			}
			WrappedTrendLineData e;
			for (int i = 0; i < wTrendLineData.size(); i++) { // ラインをループ
				e = wTrendLineData.get(i);
				if (tri == e.getTrendLineData().getTriangleKey()) {
					list.add(e);
				}
			}
		} else if (data.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.SQUARE)) {
			// 四角未編集終了時の保護
			if (sqr == -1) {
				return;
			}
			WrappedTrendLineData e;
			for (int i = 0; i < wTrendLineData.size(); i++) { // ラインをループ
				e = wTrendLineData.get(i);
				if (sqr == e.getTrendLineData().getSquareKey()) {
					list.add(e);
				}
			}
		} else if (data.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.PENTAGON)) {
			WrappedTrendLineData e;
			for (int i = 0; i < wTrendLineData.size(); i++) { // ラインをループ
				e = wTrendLineData.get(i);
				if (pen == e.getTrendLineData().getPentagonKey()) {

					list.add(e);
				}
			}
		} else if (data.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.FIBONACCI_EXPANSION)) {
			// 拡張未編集終了時の保護
			if (exp == -1) {
				return;
			}
			WrappedTrendLineData e;
			for (int i = 0; i < wTrendLineData.size(); i++) { // ラインをループ
				e = wTrendLineData.get(i);
				if (exp == e.getTrendLineData().getExpansionKey()) {

					list.add(e);
				}
			}
		} else {
			list.add(data);
		}
		//ラインを消す処理
		for (int i = 0; i < list.size(); i++) {
			wTrendLineData.remove(list.get(i));
		}
		repaint();
		fireTrendLineChanged(); //リスナーにイベント発生
	}

	/**
	 * 現在の通貨ペアのトレンドラインを破棄する
	 */
	public void deleteTrendLineCurpair() {
		trendLineDB.deleteTrendLineCurpair(commodityValue.getKey(),this);

		// The invalid-key lists are cleared together with the stored lines, so keys from deleted
		// shapes are not carried over to the current pair.
		invalidTriKeyList.clear();
		invalidSquKeyList.clear();
		invalidPenKeyList.clear();
		invalidExpKeyList.clear();
	}

	/**編集を解除させる**/
	public void resetEditingTrendLine(){
		// Editing is cancelled only while an end point is moving, and never in line-select mode.
		// The unfinished triangle, square or expansion is deleted. A pentagon keeps the sides it
		// already has, and pentagonKey moves forward so the next pentagon uses a new key.
		if (editingTrendLineData.isEndPointMoving()&&
				!trendLinePropertyValue.getTrendLineType().equals(ChartConstants.TrendLineType.LINE_SELECT)) {
			if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.TRIANGLE)) {
				triangleClickCnt = 0;
				triangleMouseMoveFlg = false;
				editingTriangle1stFlg = false;
				editingTriangle2ndFlg = false;

				deleteLineData(editingTrendLineData); //線を消す処理へ

			} else if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.SQUARE)) {
				squareClickCnt = 0;
				squareMouseMoveFlg = false;
				editingSquare1stFlg = false;
				editingSquare2ndFlg = false;

				deleteLineData(editingTrendLineData); //線を消す処理へ
			} else if (editingTrendLineData.getTrendLineData().getLineType().equals(ChartConstants.TrendLineType.PENTAGON)) {

				pentagonClickCnt = 0;
				editingPentagonFlg = false;
				pentagonMouseMoveFlg = false;
				transferFlg = false;
				pentagonMouseDragFlg = false;
				pentagonKey++;

			} else if (editingTrendLineData.getTrendLineData().getLineType().equals(
					ChartConstants.TrendLineType.FIBONACCI_EXPANSION)) {
				expansionClickCnt = 0;
				expansionMouseMoveFlg = false;
				editingExpansion1stFlg = false;
				editingExpansion2ndFlg = false;
				deleteLineData(editingTrendLineData); //線を消す処理へ
			}
			editingTrendLineData = new WrappedTrendLineData();
			repaint();
			fireTrendLineChanged(); //リスナーにイベント発生
		}
	}
}
