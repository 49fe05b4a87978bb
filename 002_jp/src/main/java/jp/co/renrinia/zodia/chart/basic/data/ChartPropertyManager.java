/*
 * Keeps the view state of one chart: a ChartPropertiesValue holding range, vertical scale, colors
 * and display switches, plus the Swing controls, drag and selection flags and zoom indices that
 * chart components share through this object. The setters for the visible index range, the
 * vertical scale, the crosshair and the candle box X write into that value object. Each then calls
 * one of four dispatch methods, which send a fresh ChartPropertiesEvent to every registered
 * non-null ChartPropertiesEventListener. The color, display and icon-map setters only store and
 * fire nothing. resetParam needs setRateBar to have been called first.
 */
package jp.co.renrinia.zodia.chart.basic.data;

import java.awt.Color;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JScrollBar;

import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.chart.datalist.ChartDataListListener;
import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.ChartTrendLineViewport;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEvent;
import jp.co.renrinia.zodia.chart.basic.event.ChartPropertiesEventListener;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class ChartPropertyManager{
	/** チャートのプロパティ値 */
	private final ChartPropertiesValue values = new ChartPropertiesValue();

	/** トレンドライン表示 */
    private ChartTrendLineViewport trendLineView;

	/** 表示本数入力パネル */
	private TradeEditor<Integer> viewCount;
	/** ズームアウトボタン */
	private AbstractButton zoomOutBtn;

	/**
	 * Drag and selection flags are plain fields with getters and setters; this class only stores
	 * and returns them for the callers that set them.
	 */
	private boolean orderDraggingFlg = false;
	private boolean positionDraggingFlg = false;
	private boolean orderSelected = false;
	private boolean positionSelected = false;
	// キャンドルのボックスフラグ
	private boolean overBoxFlg = false;
	/** 時間軸スクロールバー */
	protected JScrollBar timeBar;
	/** 相場スクロールバー */
	protected JScrollBar rateBar;

	/**
	 * Zoom bounds and the current max index start at -1 and are only stored and returned here.
	 */
	private int viewFormZoom = -1;
	private int viewToZoom = -1;
	private int nowMaxIndex = -1;

	/**
	 * Range recorded by setViewFromTo; setViewCount falls back to it when the requested count is
	 * below 10.
	 */
	private int viewFrom = 0;
	private int viewTo = 0;

	/**
	 * ズームイン実行中切り替えフラグ
	 */
	private boolean duringExecutionZoomInFlg = false;

	/** イベントリスナーのリスト */
	private final CopyOnWriteArrayList<ChartPropertiesEventListener> listeners =
		new CopyOnWriteArrayList<ChartPropertiesEventListener>();


	public ChartPropertyManager(){
	}


	public void addChartPropertiesEventListener(ChartPropertiesEventListener l){
		this.listeners.add(l);
	}


	public void removeChartPropertiesEventListener(ChartPropertiesEventListener l){
		this.listeners.remove(l);
	}


	/**
	 * Returns the field itself, the store that every setter here writes into, so readers see new
	 * values even when no event fires.
	 */
	public ChartPropertiesValue getValues(){
		return values;
	}

	/**
	 * 表示領域変更イベントを送信します。
	 */
	protected void horizonViewPortChangeEventRecieved(){
		// One event object, with this manager as source, is shared by all listeners of this
		// dispatch. Null entries are skipped rather than ending the loop.
		ChartPropertiesEvent e = new ChartPropertiesEvent(this);
		// The listener list is copy-on-write, so a listener may add or remove itself during
		// dispatch; the loop iterates the snapshot taken when it starts.
		for(ChartPropertiesEventListener l : listeners){
			if(l == null){
				continue;
			}
			l.horizonViewPortChanged(e);
		}
	}

	/**
	 * 縦軸最大最小値変更イベントを送信します。
	 */
	protected void verticalViewPortChangeEventRecieved(){
		ChartPropertiesEvent e = new ChartPropertiesEvent(this);
		for(ChartPropertiesEventListener l : listeners){
			if(l == null){
				continue;
			}
			l.verticalViewPortChanged(e);
		}
	}

	/**
	 * クロスヘア表示状態変更イベントを送信します。
	 */
	protected void crossHairStatusChangeEventRecieved(){
		ChartPropertiesEvent e = new ChartPropertiesEvent(this);
		for(ChartPropertiesEventListener l : listeners){
			if(l == null){
				continue;
			}
			l.crossHairStatusChanged(e);
		}
	}

	/**
	 * ローソク足ボックスのXの値の変化イベントを送信します。
	 */
	protected void boxXValueChangeEventRecieved(){
		ChartPropertiesEvent e = new ChartPropertiesEvent(this);
		for(ChartPropertiesEventListener l : listeners){
			if(l == null){
				continue;
			}
			l.boxXChanged(e);
		}
	}

	/**
	 * 表示する開始と終了番号をセットします。
	 * @param viewFrom
	 * @param viewTo
	 */
	public void setViewFromTo(int viewFrom, int viewTo) {
		// Only records the pair; no event fires and the values object is untouched. setViewCount
		// reads it for counts under 10.
		this.viewFrom = viewFrom;
		this.viewTo = viewTo;
	}

	/**
	 * 開始位置が変化した場合に呼び出します。
	 * @param from - 見ている開始値
	 */
	public void setFrom(int from){
		this.values.setFrom(from);

		// The end is inclusive: from 100 with a view count of 50 gives to 149, spanning exactly 50
		// indices. The view count must already be set, since it is read here.
		int to = from + this.values.getViewCount() - 1;
		this.values.setTo(to);
		this.horizonViewPortChangeEventRecieved();
	}

	/**
	 * 終了位置が変化した場合に呼び出します。
	 * @param to - 見ている終了値
	 */
	public void setTo(int to) {
 		values.setTo(to);
		// Derives the start as to minus the view count, without the minus one used in setFrom: to
		// 149 with a count of 50 gives from 99.
		int from = to - this.values.getViewCount();
		this.values.setFrom(from);

		this.horizonViewPortChangeEventRecieved();
	}

	/**
	 * 表示本数が変化した場合に呼び出します。
	 * @param count
	 */
	public void setViewCount(int count){
		// Counts below 1 are ignored with no change and no event.
		if(count < 1){
			return;
		}
		int from = this.values.getFrom();
		int to = this.values.getTo();
		int newfrom = 0;
		int newto = 0;
		// From 10 upward the range stays anchored on the current end: with to 99 and count 30,
		// newfrom is 70 and newto is 99.
		if(count >= 10){
			if(to - count >= 0){
				newfrom =to-count+1;
				newto = newfrom+count-1;
			}else{
				// When the end is too small to hold count items the range starts at 0. Since to -
				// count is negative here, abs(to - count) + to - 1 reduces to count - 1, so to 5
				// and count 20 give 0 to 19.
				newfrom = 0;
				newto = Math.abs(to-count)+to-1;
			}
		}else{
			// Below 10 the stored viewFrom and viewTo from setViewFromTo are used, with the end
			// made inclusive by subtracting one; the current from and to read above play no part
			// in this branch.
			newfrom = this.viewFrom;
			newto = this.viewTo-1;
		}
		// The range is written before the count, then one horizontal event covers the whole
		// change.
		values.setFrom(newfrom);
		values.setTo(newto);
		this.values.setViewCount(count);
		this.horizonViewPortChangeEventRecieved();
	}

	/**
	 * チャートの縦軸最大最小のマージンをセットします。
	 * @param value
	 */
	public void setMinMaxMargin(float value){
		// The margin is a fraction in the closed range 0 to 1; values outside it are dropped
		// without an event.
		if( (value < 0 ) || (value > 1) ){
			return;
		}
		this.values.setMinMaxMargin(value);

		this.verticalViewPortChangeEventRecieved();
	}

	/**
	 * チャートの自動設定の縦軸最大最小をセットします。
	 * @param minMax
	 */
	public void setAutoVerticalMinMax(MinMaxNumber minMax){
		if(minMax == null){
			return;
		}
		// Stored without an event, unlike the manual variant below, so listeners are not told of
		// automatically derived bounds.
		this.values.setAutoVerticalMinMax(minMax);
	}


	/**
	 * チャートの手動設定の縦軸最大最小をセットします。
	 * @param minMax
	 */
	public void setManualVerticalMinMax(MinMaxNumber minMax){
		if(minMax == null){
			return;
		}
		this.values.setManualVerticalMinMax(minMax);

		this.verticalViewPortChangeEventRecieved();
	}


	/**
	 * チャートの縦軸スケールタイプをセットします。
	 * @param type
	 */
	public void setScaleType(ChartConstants.VerticalScaleType type){
		if(type == null){
			return;
		}
		this.values.setScaleType(type);

		this.verticalViewPortChangeEventRecieved();
	}

	/**
	 * チャートの縦軸スケールタイプと表示最大最小を直接セットします。
	 */
	public void setScaleTypeAndVerticalMinMax(ChartConstants.VerticalScaleType type, MinMaxNumber minMax){
		// Both values are stored as given, with no null filtering, and a single vertical event
		// covers the pair.
		this.values.setManualVerticalMinMax(minMax);
		this.values.setScaleType(type);
		this.verticalViewPortChangeEventRecieved();
	}


	/**
	 * チャートの縦軸スケールとなるpips数を直接セットします。
	 * above、bellowのいずれかがnullの場合は何もしません。
	 */
	public void setScalePips(ZTNumber above, ZTNumber bellow, ZTNumber limitMin){
		if(above == null || bellow == null){
			return;
		}
		// A nonzero limitMin below the lower pips value replaces it: bellow with unscaled 500 and
		// limitMin 300 becomes 300, rebuilt with above's FPoint so both share one scale.
		if(limitMin != null
			&& limitMin.getUnscale() != 0
			&& (limitMin.getUnscale() < bellow.getUnscale())){
			bellow = new ZTNumber(limitMin.getUnscale(), above.getFPoint());
		}
		// The pips pair is saved both as the base values and as the shown values; resetParam later
		// restores the shown ones from the base for scale types other than AUTO and MANUAL.
		this.values.setAbove(above);
		this.values.setBellow(bellow);
		this.values.setShowAbovePips(above);
		this.values.setShowBellowPips(bellow);
		this.verticalViewPortChangeEventRecieved();
	}

	/**
	 * 縦軸スケールを自動設定する場合のパラメータをセットします。
	 * @param chartShowPercentage チャートの上下双方のマージン値のパーセンテージ 0は上下0%、100は上下100% つまり何も表示しない
	 * @param rateBarPercentage - スクロールバーの表示本数の全体に対しての割合 0は全く相場部分が表示されない。つまり相場部分0%
	 */
	public void setAutoShowScale(double chartShowPercentage, double rateBarPercentage){
		// Percentages are stored unchecked, then the vertical event fires.
		this.values.setChartShowPercentage(chartShowPercentage);
		this.values.setRateBarPercentage(rateBarPercentage);

		this.verticalViewPortChangeEventRecieved();
	}

	/**
	 * 縦軸スケールを手動設定する場合の最大最小値をセットします。
	 * @param max - 縦軸最大値
	 * @param min - 縦軸最小値
	 */
	public void setFixedShowScale(ZTNumber max, ZTNumber min){
		if(max == null || min == null){
			return;
		}
		// MinMaxNumber is built with min first, then max, the reverse of this method's parameter
		// order. No event fires, as in setPipsShowScale.
		this.values.setShowMinMax(new MinMaxNumber(min, max));
	}


	/**
	 * 縦軸スケールを固定設定する場合の最大最小値の元になるpips値をセットします。
	 * @param above - 縦軸最大値
	 * @param bellow - 縦軸最小値
	 */
	public void setPipsShowScale(ZTNumber above, ZTNumber bellow){
		if(above == null || bellow == null){
			return;
		}
		this.values.setShowAbovePips(above);
		this.values.setShowBellowPips(bellow);
	}



	/**
	 * チャートの色設定をセットします。
	 * @param pattern
	 */
	public void setColorPattern(ChartConstants.ColorPattern pattern){
		this.values.setColorPattern(pattern);
	}



	/**
	 * クロスヘア表示の変更
	 * @param t
	 */
	public void setCrossHairVisible(boolean t) {
		// Stores the flag, then notifies through crossHairStatusChanged.
		this.values.setCrossHairVisible(t);
		this.crossHairStatusChangeEventRecieved();
	}

	/**
	 * ローソク足ボックスのXの値を設定します。
	 * @param num
	 */
	public void setBoxXValue(int num){
		this.values.setBoxXValue(num);
		this.boxXValueChangeEventRecieved();
	}


	/**
	 * ローソク足ボックスのYの値を設定します。
	 * @param value
	 */
	public void setBoxYValues(String value){
		// Null input resets slots 0, 1 and 2 to 5.
		if(value==null){
			this.values.setBoxYValue(5,0);
			this.values.setBoxYValue(5,1);
			this.values.setBoxYValue(5,2);
		}else{
			// Brackets and spaces are stripped before splitting, so a bracketed form like [3, 4,
			// 5] becomes 3,4,5 and fills slots 0 to 2 in order. A non-numeric entry makes
			// Integer.parseInt throw NumberFormatException after the earlier slots are already
			// set.
			value=value.replace("[","");
			value=value.replace("]","");
			value=value.replace(" ","");
			String[] boxverValue=value.split(",");
			for(int i=0;i<boxverValue.length;i++){
				String sValue=boxverValue[i];
				this.values.setBoxYValue(Integer.parseInt(sValue),i);
			}
		}
	}



	/**
	 * テクニカルの表示設定
	 * @param list
	 */
	public void setTechnicalHideList(String list){
		// Null or empty input leaves every group unchanged.
		if(list == null || list.equals("")){
			return ;
		}

		// Splitting on "], " separates groups: "[a, b], [c]" yields "[a, b" and "[c]", which after
		// stripping brackets and spaces become group 0 holding a and b and group 1 holding c.
		// Spaces inside titles are removed as well.
		String[] strList = list.split("\\], ");

		for(int i = 0;i < strList.length;i++){
			ArrayList<String> strs = new ArrayList<String>();

			strList[i] = strList[i].replace("[", "");
			strList[i] = strList[i].replace("]", "");
			strList[i] = strList[i].replace(" ", "");
			String str[] =strList[i].split(",");
			for(int j = 0;j < str.length;j++){
				strs.add(str[j]);
			}
			values.setTechnicalHideList(i,strs);
		}
	}

	/**
	 * テクニカルの表示を設定
	 * @param techGroupIndex
	 * @param value
	 */
	public void setTecHideList(int techGroupIndex,ArrayList<String> value){
		this.values.setTechnicalHideList(techGroupIndex, value);
	}

	/**
	 * 現在のテクニカルの表示を取得
	 * @return 非表示のテクニカルタイトル
	 */
	public ArrayList<String> getTechnicalHideList(int techGroupIndex){
		ArrayList<String> currentList = this.values.getTechnicalHideList(techGroupIndex);
		return currentList;
	}

	/**
	 * テクニカルの表示設定を取得
	 * @return
	 */
	public String getTechnicalList(){
		return this.values.getTechnicalHideListString();
	}

	/**
	 * テクニカル表示を設定
	 */
	public void setIsAllTechnicalHide(boolean flg){
		this.values.setIsAllTechnicalHide(flg);
	}


	/**
	 * テクニカル表示を取得
	 * @return
	 */
	public boolean getIsAllTechnicalHide(){
		return this.values.isAllTechnicalHide();
	}


	/**
	 * 背景色を設定
	 */
	public void setBackGroundColor(Color color){
		this.values.setBackGroundColor(color);
	}



	/**
	 * 線の色を設定
	 */
	public void setVierticalTimeLines(TechnicalConfig.Param[] color){
		this.values.setVierticalTimeLines(color);
	}





	/**
	 * 線の色を設定
	 */
	public void setHorizonLineMain(TechnicalConfig.Param color){
		this.values.setHorizonLineMain(color);
	}




	/**
	 * 線の色を設定
	 */
	public void setVerticalNomalLine(TechnicalConfig.Param color){
		this.values.setVerticalNomalLine(color);
	}




	/**
	 * 線の色を設定
	 */
	public void setHorizonLineSub(TechnicalConfig.Param color){
		this.values.setHorizonLineSub(color);
	}




	/**
	 * 線の色を設定
	 */
	public void setNowRateLine(TechnicalConfig.Param color){
		this.values.setNowRateLine(color);
	}




	/**
	 * 線の色を設定
	 */
	public void setNowRateBid(TechnicalConfig.Param color){
		this.values.setNowRateBid(color);
	}



	/**
	 * 線の色を設定
	 */
	public void setNowRateAsk(TechnicalConfig.Param color){
		this.values.setNowRateAsk(color);
	}


	/**
	 * コメントの表示を設定
	 */
	public void setCommentDisplay(boolean flag){
		this.values.setCommentDisplay(flag);
	}




	/**
	 * アラートの表示を設定
	 */
	public void setAlertDisplay(boolean flag){
		this.values.setAlertDisplay(flag);
	}



	/**
	 * ポジションの表示を設定
	 */
	public void setPositionDisplay(boolean flag){
		this.values.setPositionDisplay(flag);
	}




	/**
	 * 変化点の種類を設定
	 */
	public void setChangePointType(ChartPropertiesValue.ChangePointSetting type){
		this.values.setChangePointType(type);
	}

	/**
	 * 新規注文の表示を設定
	 */
	public void setNewOrderDisplay(boolean flag){
		this.values.setNewOrderDisplay(flag);
	}



	/**
	 * 決済注文の表示を設定
	 */
	public void setCloseOrderDisplay(boolean flag){
		this.values.setCloseOrderDisplay(flag);
	}



	/**
	 * 変化点の表示を設定
	 */
	public void setChangePointDisplay(boolean flag){
		this.values.setChangePointDisplay(flag);
	}




	/**
	 * 現在レート線の表示を設定
	 */
	public void setNowRateLineDisplay(boolean flag){
		this.values.setNowRateLineDisplay(flag);
	}



	/**
	 * 4値ボックスの表示を設定
	 */
	public void setFourValueBoxDisplay(boolean flag){
		this.values.setFourValueBoxDisplay(flag);
	}



	/**
	 * 現在レートの表示方法を設定
	 */
	public void setNowRateShow(ChartPropertiesValue.NowRateShowSetting flag){
		this.values.setNowRateShow(flag);
	}



	/**
	 * 現在レートの表示有無を設定
	 */
	public void setIsNowRateShow(boolean flag){
		this.values.setIsNowRateShow(flag);
	}


	/**
	 * テクニカル表示設定を設定
	 */
	public void setTechnicalDisplay(Boolean flg){
		this.values.setTechnicalDisplay(flg);
	}




	/**
	 * ChartDataListListenerクラスを格納
	 */
	public void setChartDataListListener(ChartDataListListener l){
		this.values.setChartDataListListener(l);
	}




	/**
	 * トレンドライン表示クラスを取得
	 * @return トレンドライン表示クラス
	 */
	public ChartTrendLineViewport getTrendLineView() {
		return this.trendLineView;
	}


	/**
	 * トレンドライン表示クラスをセット
	 * @param trendLineView - トレンドライン表示クラス
	 */
	public void setTrendLineView(ChartTrendLineViewport trendLineView) {
		this.trendLineView = trendLineView;
	}


	/**
	 * 表示本数を取得
	 * @return 表示本数パネル
	 */
	public TradeEditor<Integer> getViewCount() {
		return this.viewCount;
	}


	/**
	 * 表示本数をセット
	 * @param viewCount - 表示本数パネル
	 */
	public void setViewCount(TradeEditor<Integer> viewCount) {
		this.viewCount = viewCount;
	}


	public AbstractButton getZoomOutBtn() {
		return zoomOutBtn;
	}


	public void setZoomOutBtn(AbstractButton zoomOutBtn) {
		this.zoomOutBtn = zoomOutBtn;
	}


	public boolean isOrderDraggingFlg() {
		return orderDraggingFlg;
	}


	public void setOrderDraggingFlg(boolean orderDraggingFlg) {
		this.orderDraggingFlg = orderDraggingFlg;
	}


	public boolean isOverBox() {
		return this.overBoxFlg;
	}


	public boolean isPositionDraggingFlg() {
		return positionDraggingFlg;
	}


	public void setPositionDraggingFlg(boolean positionDraggingFlg) {
		this.positionDraggingFlg = positionDraggingFlg;
	}


	public boolean isOrderSelected() {
		return orderSelected;
	}


	public void setOrderSelected(boolean orderSelected) {
		this.orderSelected = orderSelected;
	}


	public boolean isPositionSelected() {
		return positionSelected;
	}


	public void setPositionSelected(boolean positionSelected) {
		this.positionSelected = positionSelected;
	}


	public void setOverBoxFlg(boolean flg){
		this.overBoxFlg = flg;
	}


	public JScrollBar getTimeBar() {
		return timeBar;
	}


	public void setTimeBar(JScrollBar timeBar) {
		this.timeBar = timeBar;
	}


	public JScrollBar getRateBar() {
		return rateBar;
	}


	public void setRateBar(JScrollBar rateBar) {
		this.rateBar = rateBar;
	}


	public int getViewFormZoom() {
		return viewFormZoom;
	}


	public void setViewFormZoom(int viewFormZoom) {
		this.viewFormZoom = viewFormZoom;
	}


	public int getViewToZoom() {
		return viewToZoom;
	}


	public void setViewToZoom(int viewToZoom) {
		this.viewToZoom = viewToZoom;
	}


	public int getNowMaxIndex() {
		return nowMaxIndex;
	}


	public void setNowMaxIndex(int nowMaxIndex) {
		this.nowMaxIndex = nowMaxIndex;
	}


	/**
	 * ズームイン実行中切り替えフラグを取得します。
	 * @return ズームイン実行中切り替えフラグ
	 */
	public boolean isDuringExecutionZoomInFlg() {
		return this.duringExecutionZoomInFlg;
	}


	/**
	 * ズームイン実行中切り替えフラグを設定します。
	 * @param duringExecutionZoomInFlg ズームイン実行中切り替えフラグ
	 */
	public void setDuringExecutionZoomInFlg(boolean duringExecutionZoomInFlg) {
		this.duringExecutionZoomInFlg = duringExecutionZoomInFlg;
	}

	/**
	 * ローソク足ボックスのXの値を返します。
	 * @return ボックスのXの値
	 */
	public int getBoxXValue(){
		return this.values.getBoxXValue();
	}


	/**
	 * ローソク足ボックスのYの値を設定します。
	 * @param value Yの値
	 * @param colorKind 設定先の番号
	 */
	public void setBoxYValue(int value, int colorKind){
		this.values.setBoxYValue(value, colorKind);
	}


	/**
	 * 縦軸最大最小値変更イベントを送信します。
	 */
	public void doVerticalPointChange(){
		// Public entry for sending the vertical event without changing any value.
		this.verticalViewPortChangeEventRecieved();
	}

	/**
	 * 注文アイコンの座標Mapをセットします。
	 * @param map
	 */
	public void setOrderIconXPointMaps(ConcurrentHashMap<ZTCommodity,ConcurrentHashMap<String,Double>> map){
		this.values.setOrderIconXPointMaps(map);
	}


	/**
	 * ポジションアイコンの座標Mapをセットします。
	 * @param map
	 */
	public void setPositionIconXPointMaps(ConcurrentHashMap<ZTCommodity,ConcurrentHashMap<String,Double>> map){
		this.values.setPositionIconXPointMaps(map);
	}

	/**
	 *設定値をリセットする
	 */
	public void resetParam() {
		// 縦軸をリセット
		if(this.values.getScaleType().equals(ChartConstants.VerticalScaleType.AUTO)){
			// For the AUTO scale type the percentages return to 100 and 0.
			this.values.setChartShowPercentage(100);
			this.values.setRateBarPercentage(0);
		}else if(this.values.getScaleType().equals(ChartConstants.VerticalScaleType.MANUAL)){
			// MANUAL shows the stored manual bounds again; any other type restores the shown pips
			// from the base values saved by setScalePips.
			this.values.setShowMinMax(this.values.getManualVerticalMinMax());
		}else{
			this.values.setShowAbovePips(this.values.getAbove());
			this.values.setShowBellowPips(this.values.getBellow());
		}
		// rateBar must have been set through setRateBar, since it is used here without a null
		// check. The bar returns to value 0 with a visible amount of 1000. No event fires;
		// doVerticalPointChange sends the vertical event on its own.
		this.rateBar.setValue(0);
		this.rateBar.setVisibleAmount(1000);
	}


}
