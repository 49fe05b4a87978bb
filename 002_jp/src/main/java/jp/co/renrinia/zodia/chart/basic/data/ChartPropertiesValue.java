/*
 * Holds the display state of one chart: the visible data index range, the vertical scale mode with
 * its min/max ranges and price offsets, click and drag state, line styles for grid, current-rate
 * and time lines, on/off display switches, and per-commodity icon X coordinate maps. The
 * constructor fills in every default; setters are mostly protected so package code writes the
 * state, while public getters read it. Many getters hand back the stored mutable object itself, so
 * callers share state rather than receive snapshots. The time-line getters map six display slots
 * through fixed index tables into a seven-slot style array whose slot 0 is null.
 */
package jp.co.renrinia.zodia.chart.basic.data;

import java.awt.Color;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.renrinia.forex1.chart.datalist.ChartDataListListener;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.ColorPattern;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.DrawLineType;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.HorizonInfoPosition;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.VerticalInfoPosition;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.VerticalScaleType;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalConfig.Param;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * The only locking here is the synchronized block in setVierticalTimeLines; every other field is
 * read and written without synchronization.
 */
public class ChartPropertiesValue {
	/**
	 * テクニカル表示Y位置
	 * 0:テクニカル、1:出来高、2:ＭＡＣＤ
	 */
	private ArrayList<Integer> boxLocationArrayY=new ArrayList<>();

	/** テクニカル非表示リスト */
	private ArrayList<ArrayList<String>> technicalHideList = new ArrayList<>() ;

	/*----------------------------------------------------------------------------------------------------*/
	/* 表示さえているデータの一番古いインデックス */
	private int from;
	/* 表示されているデータの新しいインデックス */
	private int to;
	/* 表示件数 */
	private int viewCount;
	/* 時間軸(X軸)を表示しているBOX */
	private int boxLocationX=10;
	/* チャートデータ */
	private ChartDataListListener chartDataListListener;
	/* チャート表示種別 */
	private VerticalScaleType scaleType;
	/* クロスヘア情報ポイント */
	private int crossHairCurrsorPointIndex;
	/* チャートの縦軸の自動時の最大値、最小値保持 */
	private final MinMaxNumber autoVerticalMinMax;
	/* チャートの縦軸の手動時の最大値、最小値保持 */
	private final MinMaxNumber manualVerticalMinMax;
	/* チャートに今表示してある最大値、最小値保持 */
	private final MinMaxNumber showMinMax;
	/* 手動での時の縦軸の最大値と最現在の値段の差 */
	private ZTNumber abovePips;
	/* 手動時の縦軸の最小値と現在の値段の差 */
	private ZTNumber bellowPips;

	/** 現在表示されている値幅 */
	private ZTNumber showAbovePips;
	/**
	 * Like showAbovePips, starts at 500 in the constructor, and its setter ignores null so the
	 * previous value is kept.
	 */
	private ZTNumber showBellowPips;

	/** ドラッグ中かどうかのフラグ */
	private boolean isDragged = false;

	/** クリックしたマウスの縦軸もも換算の位置（クリックした位置のパーセンテージ) */
	private double clickedPercentage;

	/** クリックした位置のレート */
	private ZTNumber clickedRate;

	/** クリックした時の現在値レート */
	private ZTNumber clickedNowRate;

	/** チャートの高さに対して自動で表示する割合 */
	private double chartShowPercentage;

	/** レートを示すマーカーの高さの割合(0％) */
	private double rateBarPercentage;

	/** スピード注文がすでに発動されたかどうか */
	private boolean isSpeedOrderFlag;

	/** 縦軸の最大値、最小値に付ける余白の割合 */
	private float minMaxMargin;

	/** 横軸のインフォPosition */
	private HorizonInfoPosition horizonInfoPosition;

	/** 縦軸のインフォPosition */
	private VerticalInfoPosition verticalInfoPosition;

	/** クロスヘア表示の可否 */
	private boolean crossHairVisible;

	/** 横軸プロパティ*/
	private Param horizonLineMain = new Param();
	/** 縦軸通常プロパティ*/
	private Param verticalNomalLine = new Param();
	/** 横軸サブプロパティ*/
	private Param horizonLineSub = new Param();
	/** 縦軸-現在値プロパティ*/
	private Param nowRateLine = new Param();
	/** 縦軸-買値プロパティ*/
	private Param nowRateBid = new Param();
	/** 縦軸-売値プロパティ*/
	private Param nowRateAsk = new Param();

	/**
	 * tick用縦軸時間線の配列の要素番号
	 * 0..月表示
	 * 1..日表示
	 * 2..更時間表示
	 * 3..時＋分表示
	 * 4..分＋秒表示
	 * 5..秒表示
	 * */
	private int[] tickVerticalTimeLineNos = { 2, 2, 4, 5, 6, 6 };

	/**
	 * 29秒以下用)縦軸時間線の配列の要素番号
	 * 0..月表示
	 * 1..日表示
	 * 2..更時間表示
	 * 3..時＋分表示
	 * 4..分＋秒表示
	 * 5..秒表示
	 *  */
	private int[] lessThan29VerticalTimeLineNos = { 2, 2, 4, 5, 6, 6 };

	/** 30秒以上用-最小目盛線以外
	 * 0..月表示
	 * 1..日表示
	 * 2..更時間表示
	 * 3..時＋分表示
	 * 4..分＋秒表示
	 * 5..秒表示
	 *  */
	private int[] moreThan30VerticalTimeLineNos = { 0, 1, 2, 4, 5, 6 };

	/** 日足縦軸/1日用
	 * 0..月表示
	 * 1..日表示
	 * 2..更時間表示
	 * 3..時＋分表示
	 * 4..分＋秒表示
	 * 5..秒表示
	 *  */
	private int[] dayVerticalTimeLineNos = { 0, 0, 0, 1, 2, 6 };

	/** 週足縦軸/1日用
	 * 0..月表示
	 * 1..日表示
	 * 2..更時間表示
	 * 3..時＋分表示
	 * 4..分＋秒表示
	 * 5..秒表示
	 *  */
	private int[] weekVerticalTimeLineNos = { 0, 0, 0, 0, 1, 2 };

	/** 月足縦軸/1日用
	 * 0..月表示
	 * 1..日表示
	 * 2..更時間表示
	 * 3..時＋分表示
	 * 4..分＋秒表示
	 * 5..秒表示
	 *  */
	private int[] monthVerticalTimeLineNos = { 0, 0, 0, 0, 0, 2 };

	/**
	 * 縦軸時間線のプロパティを管理しているアレイ
	 * 時間の単位が変わる1番目から配置する（0番目はnull）
	 * ※変更・追加の際は、上記の時間表示要素の変更・追加を行うこと
	 * */
	private Param[] verticalTimeLines;


	/** 横軸-メインプロパティ*/
	protected void setHorizonLineMain(Param horizonLineMain) {
		// Updates the existing horizonLineMain object through Param.set instead of replacing the
		// reference, so code holding the object from getHorizonLineMain keeps the same instance
		// and sees whatever set changes.
		this.horizonLineMain.set(horizonLineMain);
	}

	/** 縦軸-通常プロパティ*/
	protected void setVerticalNomalLine(Param verticalNomalLine) {
		// Same in-place pattern as setHorizonLineMain: the stored Param object is kept and only
		// updated.
		this.verticalNomalLine.set(verticalNomalLine);
	}

	/** 横軸-サブプロパティ*/
	protected void setHorizonLineSub(Param horizonLineSub) {
		this.horizonLineSub.set(horizonLineSub);
	}

	/** 注文のアイコンＸ座標Map */
	private ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> orderIconXPointMaps;

	/** ポジションのアイコンＸ座標Map */
	private ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> positionIconXPointMaps;

	/**
	 * Nothing here or in the constructor creates this map, so it is null until
	 * setOrderIconXPointMaps supplies one; the outer key is the commodity and the inner map pairs
	 * a String key with a Double X coordinate.
	 */
	public ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> getOrderIconXPointMaps() {
		// Returns the stored map itself, so edits by the caller change the shared state.
		return orderIconXPointMaps;
	}

	protected void setOrderIconXPointMaps(ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> orderIconXPointMaps) {
		this.orderIconXPointMaps = orderIconXPointMaps;
	}

	public ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> getPositionIconXPointMaps() {
		return positionIconXPointMaps;
	}

	/**
	 * Public, unlike the protected setOrderIconXPointMaps; it replaces the whole map reference.
	 */
	public void setPositionIconXPointMaps(ConcurrentHashMap<ZTCommodity, ConcurrentHashMap<String, Double>> positionIconXPointMaps) {
		this.positionIconXPointMaps = positionIconXPointMaps;
	}

	/** 横軸-メインプロパティを返す */
	public Param getHorizonLineMain() {
		return horizonLineMain;
	}

	/** 縦軸-通常プロパティを返す */
	public Param getVerticalNomalLine() {
		return verticalNomalLine;
	}

	/** 横軸-サブプロパティを返す */
	public Param getHorizonLineSub() {
		return horizonLineSub;
	}

	/** コメント情報表示 **/
	private boolean isCommentDisplay;

	/** アラート表示有無 **/
	private boolean isAlertDisplay;

	/** ポジション表示有無 **/
	private boolean isPositionDisplay;

	/** 新規約定情報表示有無 **/
	private boolean isNewOrderDisplay;

	/** 決済情報表示有無 **/
	private boolean isCloseOrderDisplay;

	/** 転換点情報表示有無 **/
	private boolean isChangePointDisplay;

	/** 現在値表示有無 **/
	private boolean isNowRateLineDisplay;

	/** 値段テクニカル表示有無 **/
	private Boolean isTechnicalDisplay;

	/** 右上に表示されるテクニカル4本値Box **/
	private boolean isFourValueBoxDisplay;

	/** チャートの背景色 **/
	private Color backGroundColor = Color.BLACK;

	/** 配色パターン **/
	private ColorPattern colorPattern;

	/** 現在値表示の種類 **/
	private NowRateShowSetting nowRateShow;

	/**
	 * Kept apart from nowRateShow: the boolean and the NowRateShowSetting value are set through
	 * different setters and nothing ties them together.
	 */
	private boolean isNowRateShow;

	/** 全テクニカル非表示フラグ　**/
	private boolean isAllTechnicalHide;

	/** 転換点表示の種類 **/
	private ChangePointSetting changePointType;

	/**
	 * Each constant carries a Japanese display label, which getOrderTypeFromName uses for a
	 * reverse lookup from text to constant.
	 */
	public enum ChangePointSetting {
		CENTER("転換点価格(中央)表示"),
		RIGHT("転換点価格(右詰め)表示");

		private String name = null;

		private ChangePointSetting(final String name) {
			setName(name);
		}

		/**
		 * Public, and enum constants are single shared instances, so renaming a constant changes
		 * its label everywhere and changes which text getOrderTypeFromName matches.
		 */
		public void setName(final String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		/**
		 * Scans the constants in order and compares labels with equals; a null or unknown name
		 * matches nothing and falls through, e.g. "転換点価格(中央)表示" gives CENTER and "x" gives RIGHT.
		 */
		public static ChangePointSetting getOrderTypeFromName(final String name) {
			for (final ChangePointSetting o : ChangePointSetting.values()) {
				if (o.getName().equals(name)) {
					return o;
				}
			}
			// This fallback is RIGHT, while the constructor starts changePointType at CENTER.
			return RIGHT;
		}
	}

	/**
	 * Same label-lookup pattern as ChangePointSetting, but setName is protected here.
	 */
	public enum NowRateShowSetting {
		BidAsk("現在値(BID/ASK)表示"),
		Bid("現在値(BID)表示"),
		Ask("現在値(ASK)表示");

		private String name;

		private NowRateShowSetting(final String name) {
			setName(name);
		}

		public String getName() {
			return name;
		}

		protected void setName(final String name) {
			this.name = name;
		}

		/**
		 * An unmatched or null name returns BidAsk; nowRateShow itself stays null until
		 * setNowRateShow is called.
		 */
		public static NowRateShowSetting getOrderTypeFromName(final String name) {
			for (final NowRateShowSetting o : NowRateShowSetting.values()) {
				if (o.getName().equals(name)) {
					return o;
				}
			}
			return BidAsk;
		}
	}

	/** 縦軸-現在値プロパティ*/
	protected void setNowRateLine(Param verticalNomalLine) {
		// The parameter is named verticalNomalLine, but it is written into nowRateLine in place.
		nowRateLine.set(verticalNomalLine);
	}

	/**
	 * 縦軸-現在値プロパティを返す
	 * @return Param
	 */
	public Param getNowRateLine() {
		return this.nowRateLine;
	}

	/** 縦軸-現在値(Bid)プロパティ(買値の線に利用)*/
	protected void setNowRateBid(Param verticalNomalLine) {
		// The constructor gives nowRateBid and nowRateAsk no color or line type, unlike
		// nowRateLine, so they keep their Param defaults until set here.
		nowRateBid.set(verticalNomalLine);
	}

	/**
	 * 縦軸-現在値(Bid)プロパティを返す(買値の線に利用)
	 * @return Param
	 */
	public Param getNowRateBid() {
		return nowRateBid;
	}

	/** 縦軸-現在値(Ask)プロパティ(売値の線に利用)*/
	protected void setNowRateAsk(Param verticalNomalLine) {
		nowRateAsk.set(verticalNomalLine);
	}

	/**
	 * 縦軸-現在値(Ask)プロパティを返す(売値の線に利用)
	 * @return Param
	 */
	public Param getNowRateAsk() {
		return nowRateAsk;
	}

	/** 縦軸時間の設定値のリストの一括セット用（引数の0番目を縦軸時間線の1番目にセットする）*/
	protected void setVierticalTimeLines(Param[] timeLines) {
		// A null array leaves every time-line style unchanged.
		if (timeLines == null) {
			// 何もせず返却
			return;
		}
		// Locks on the array object; the getters that read verticalTimeLines do not take this
		// lock.
		synchronized (verticalTimeLines) {
			// i runs 0..5 (length 7 minus 1) and writes slot i+1, because slot 0 stays null and
			// the time levels start at 1.
			for (int i = 0; i < verticalTimeLines.length - 1; i++) {

				// A shorter input updates only a prefix: with length 3, slots 1 to 3 change and
				// slots 4 to 6 keep their styles; input entries past index 5 are ignored.
				if (timeLines.length > i) {
					// Updates the existing Param in place, so arrays built earlier by the
					// time-line getters, which hold these same objects, follow the change.
					verticalTimeLines[i + 1].set(timeLines[i]);
				}
			}
		}
	}

	/** 縦軸時間線のセットした設定値のリストを返す 配列のスタート位置は縦線の時間レベルに合わせる。(nullは0番）*/
	public Param[] getVerticalTimeLines() {
		// Returns the internal array itself, with element 0 null.
		return verticalTimeLines;
	}

	/** getVerticalTimeLinesのtick用縦軸時間線の配列の要素番号を使用して縦軸時間線を配列にして返す */
	public Param[] getTickVerticalTimeLines() {
		// Each entry of tickVerticalTimeLineNos picks a slot: 2,2,4,5,6,6 gives slots 2, 2, 4, 5,
		// 6, 6, so one Param object appears twice. A new array is built on each call, but its
		// elements are shared.
		Param[] tickVerticals = { verticalTimeLines[tickVerticalTimeLineNos[0]],
				verticalTimeLines[tickVerticalTimeLineNos[1]], verticalTimeLines[tickVerticalTimeLineNos[2]],
				verticalTimeLines[tickVerticalTimeLineNos[3]], verticalTimeLines[tickVerticalTimeLineNos[4]],
				verticalTimeLines[tickVerticalTimeLineNos[5]] };
		return tickVerticals;
	}

	/** getVerticalTimeLinesの29秒以下用の縦軸時間線の配列の要素番号を使用して縦軸時間線を配列にして返す */
	public Param[] getLessThan29VerticalTimeLines() {
		// Uses the same index table values as the tick case, so the result holds the same slots.
		Param[] lessThan29Verticals = { verticalTimeLines[lessThan29VerticalTimeLineNos[0]],
				verticalTimeLines[lessThan29VerticalTimeLineNos[1]],
				verticalTimeLines[lessThan29VerticalTimeLineNos[2]],
				verticalTimeLines[lessThan29VerticalTimeLineNos[3]],
				verticalTimeLines[lessThan29VerticalTimeLineNos[4]],
				verticalTimeLines[lessThan29VerticalTimeLineNos[5]] };

		return lessThan29Verticals;
	}

	/** getVerticalTimeLinesの30秒以上用の縦軸時間線の配列の要素番号を使用して縦軸時間線を配列にして返す */
	public Param[] getMoreThan30VerticalTimeLines() {
		// The table 0,1,2,4,5,6 puts slot 0 first, so element 0 of the result is null and callers
		// must skip it; slot 3 is not used.
		Param[] moreThan30Verticals = { verticalTimeLines[moreThan30VerticalTimeLineNos[0]],
				verticalTimeLines[moreThan30VerticalTimeLineNos[1]],
				verticalTimeLines[moreThan30VerticalTimeLineNos[2]],
				verticalTimeLines[moreThan30VerticalTimeLineNos[3]],
				verticalTimeLines[moreThan30VerticalTimeLineNos[4]],
				verticalTimeLines[moreThan30VerticalTimeLineNos[5]] };

		// Any table value outside 0..6 would throw ArrayIndexOutOfBoundsException when building
		// these arrays.
		return moreThan30Verticals;
	}

	/** getVerticalTimeLinesの日足縦軸/1日用の縦軸時間線の配列の要素番号を使用して縦軸時間線を配列にして返す */
	public Param[] getDayVerticalTimeLines() {
		// The table 0,0,0,1,2,6 gives three nulls followed by slots 1, 2 and 6.
		Param[] dayVerticals = { verticalTimeLines[dayVerticalTimeLineNos[0]],
				verticalTimeLines[dayVerticalTimeLineNos[1]], verticalTimeLines[dayVerticalTimeLineNos[2]],
				verticalTimeLines[dayVerticalTimeLineNos[3]], verticalTimeLines[dayVerticalTimeLineNos[4]],
				verticalTimeLines[dayVerticalTimeLineNos[5]] };
		return dayVerticals;
	}

	/** getVerticalTimeLinesの週足縦軸/1日用の縦軸時間線の配列の要素番号を使用して縦軸時間線を配列にして返す */
	public Param[] getWeekVerticalTimeLines() {
		// The table 0,0,0,0,1,2 gives four nulls followed by slots 1 and 2.
		Param[] weekVerticals = { verticalTimeLines[weekVerticalTimeLineNos[0]],
				verticalTimeLines[weekVerticalTimeLineNos[1]], verticalTimeLines[weekVerticalTimeLineNos[2]],
				verticalTimeLines[weekVerticalTimeLineNos[3]], verticalTimeLines[weekVerticalTimeLineNos[4]],
				verticalTimeLines[weekVerticalTimeLineNos[5]] };
		return weekVerticals;
	}

	/** getVerticalTimeLinesの月足縦軸/1日用の縦軸時間線の配列の要素番号を使用して縦軸時間線を配列にして返す */
	public Param[] getMonthVerticalTimeLines() {
		// The table 0,0,0,0,0,2 gives five nulls, and only the last element, slot 2, is a real
		// style.
		Param[] monthVerticals = { verticalTimeLines[monthVerticalTimeLineNos[0]],
				verticalTimeLines[monthVerticalTimeLineNos[1]], verticalTimeLines[monthVerticalTimeLineNos[2]],
				verticalTimeLines[monthVerticalTimeLineNos[3]], verticalTimeLines[monthVerticalTimeLineNos[4]],
				verticalTimeLines[monthVerticalTimeLineNos[5]] };
		return monthVerticals;
	}

	/** テクニカル表示X位置を返す */
	public int getBoxXValue() {
		return boxLocationX;
	}

	/** テクニカル表示Y位置リストを返す */
	public ArrayList<Integer> getBoxYValues() {
		// Returns the stored list, so the caller's edits change the Y positions directly.
		return boxLocationArrayY;
	}

	/**
	 * テクニカル表示Y位置を返す
	 * @param num 0:テクニカル、1:出来高、2:ＭＡＣＤ
	 */
	public int getBoxYValue(int num) {
		// num must be 0, 1 or 2, the three entries created by the constructor, or get throws
		// IndexOutOfBoundsException; the Integer is unboxed.
		return boxLocationArrayY.get(num);
	}

	public String getTechnicalHideListString() {
		// ArrayList.toString renders the nested lists, e.g. "[[], [], []]" for the three empty
		// lists the constructor creates.
		return technicalHideList.toString();
	}

	public ChartPropertiesValue() {

		/* 変数の初期化 */
		crossHairCurrsorPointIndex = -1;
		// The visible range starts as indices 0 to 99 inclusive.
		from = 0;
		to = 99;
		// 99 - 0 + 1 = 100 items. Later calls to setFrom and setTo do not recompute this, so
		// setViewCount must be called on its own to keep the three values consistent.
		viewCount = to - from + 1;
		colorPattern = ColorPattern.NOMAL;
		scaleType = VerticalScaleType.AUTO;
		autoVerticalMinMax = new MinMaxNumber();
		// A margin ratio of 0.1 for the vertical max and min.
		minMaxMargin = 0.1f;
		manualVerticalMinMax = new MinMaxNumber();
		showMinMax = new MinMaxNumber();
		horizonInfoPosition = HorizonInfoPosition.UPPER;
		verticalInfoPosition = VerticalInfoPosition.RIGHT;
		crossHairVisible = false;

		/* テクニカル表示Ｙ座標の設定*/
		boxLocationArrayY.add(0, 5);//0番目　テクニカル
		// add(0, ...) inserts at the front and shifts earlier entries, but all three values are 5,
		// so the list ends as [5, 5, 5]. Three entries are needed because setBoxYValue and
		// getBoxYValue use set and get, which cannot grow the list.
		boxLocationArrayY.add(0, 5);//1番目　出来高
		boxLocationArrayY.add(0, 5);//2番目　MACD

		/* 各実数チャートで表示されているテクニカル情報を管理するリストの生成と格納 */
		ArrayList<String> technicalHide = new ArrayList<>();
		ArrayList<String> volumeHide = new ArrayList<>();
		ArrayList<String> macdHide = new ArrayList<>();
		// Explicit indices 0, 1, 2 on an empty list work like appending; setTechnicalHideList
		// depends on these three slots existing, since List.set does not add.
		technicalHideList.add(0,technicalHide);//0番目　テクニカル
		technicalHideList.add(1,volumeHide);//1番目　出来高
		technicalHideList.add(2,macdHide);//2番目　MACD

		/* 転換点表示種別　初期配置は　中央 */
		changePointType = ChangePointSetting.CENTER;

		/* 横軸プロパティ*/
		horizonLineMain.setColor(new Color(0x383838));
		horizonLineMain.setLineType(DrawLineType.DRAW_LINE_TYPE_SOLOD);

		/* 縦軸プロパティ*/
		verticalNomalLine.setColor(new Color(0x232323));
		verticalNomalLine.setLineType(DrawLineType.DRAW_LINE_TYPE_SOLOD);

		/* 横軸プロパティ*/
		horizonLineSub.setColor(new Color(0x202020));
		horizonLineSub.setLineType(DrawLineType.DRAW_LINE_TYPE_SOLOD);

		/* 縦軸-現在値プロパティ*/
		nowRateLine.setColor(new Color(0xff9900));
		nowRateLine.setLineType(DrawLineType.DRAW_LINE_TYPE_SOLOD);

		/* 縦軸時間線の初期化 */
		verticalTimeLines = new Param[7];
		// The index tables rely on slot 0 being null to yield a null entry in the arrays they
		// return.
		verticalTimeLines[0] = null;
		verticalTimeLines[1] = new Param();
		verticalTimeLines[2] = new Param();
		verticalTimeLines[3] = new Param();
		verticalTimeLines[4] = new Param();
		verticalTimeLines[5] = new Param();
		verticalTimeLines[6] = new Param();

		verticalTimeLines[1].setColor(new Color(0x383838));
		verticalTimeLines[1].setLineType(DrawLineType.DRAW_LINE_TYPE_SOLOD);
		verticalTimeLines[2].setColor(new Color(0x656565));
		verticalTimeLines[2].setLineType(DrawLineType.DRAW_LINE_TYPE_SOLOD);
		verticalTimeLines[3].setColor(new Color(0x1A8E00));
		verticalTimeLines[3].setLineType(DrawLineType.DRAW_LINE_TYPE_SOLOD);
		verticalTimeLines[4].setColor(new Color(0xA3A000));
		verticalTimeLines[4].setLineType(DrawLineType.DRAW_LINE_TYPE_SOLOD);
		verticalTimeLines[5].setColor(new Color(0x09BF00));
		verticalTimeLines[5].setLineType(DrawLineType.DRAW_LINE_TYPE_SOLOD);
		verticalTimeLines[6].setColor(new Color(0xD30000));
		verticalTimeLines[6].setLineType(DrawLineType.DRAW_LINE_TYPE_SOLOD);

		// abovePips, bellowPips and their show counterparts all start from the decimal text "500".
		abovePips=new ZTNumber("500");
		bellowPips=new ZTNumber("500");
		showAbovePips=new ZTNumber("500");
		showBellowPips=new ZTNumber("500");
		clickedPercentage= 0;
		// clickedNowRate is not assigned here, so getClickedNowRate returns null until it is set.
		clickedRate= new ZTNumber("0");
		// 100 is also what setChartShowPercentage substitutes for 0.
		chartShowPercentage=100.0;


		rateBarPercentage=0.0;
		isSpeedOrderFlag=false;

	}

	/**
	 * A null argument is ignored and the current scale type is kept.
	 */
	protected void setScaleType(VerticalScaleType scaleType) {
		if (scaleType == null)
			return;
		this.scaleType = scaleType;
	}

	/**
	 * Stores the given reference as is, unlike the MinMaxNumber setters, which update their fixed
	 * objects through set.
	 */
	protected void setAbove(ZTNumber abovePips) {
		if (abovePips == null)
			return;
		this.abovePips = abovePips;
	}

	protected void setBellow(ZTNumber bellowPips) {
		if (bellowPips == null)
			return;
		this.bellowPips = bellowPips;
	}

	public ZTNumber getAbove() {
		return this.abovePips;
	}

	public ZTNumber getBellow() {
		return this.bellowPips;
	}

	/**
	 * No range check, and viewCount is left as it was.
	 */
	protected void setFrom(int from) {
		this.from = from;
	}

	protected void setTo(int to) {
		this.to = to;
	}

	/**
	 * A null argument is ignored; otherwise the values go into the final autoVerticalMinMax
	 * object, whose reference never changes.
	 */
	protected void setAutoVerticalMinMax(MinMaxNumber autoVerticalMinMax) {
		if (autoVerticalMinMax == null)
			return;
		this.autoVerticalMinMax.set(autoVerticalMinMax);
	}

	protected void setManualVerticalMinMax(MinMaxNumber manualVerticalMinMax) {
		if (manualVerticalMinMax == null)
			return;
		this.manualVerticalMinMax.set(manualVerticalMinMax);
	}

	public MinMaxNumber getManualVerticalMinMax() {
		return this.manualVerticalMinMax;
	}

	/**
	 * No check against from and to; the caller keeps the three values consistent.
	 */
	protected void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}


	protected void setChartDataListListener(ChartDataListListener chartDataListListener) {
		this.chartDataListListener = chartDataListListener;
	}

	public int getFrom() {
		return from;
	}

	public int getTo() {
		return to;
	}

	public int getViewCount() {
		return viewCount;
	}

	public VerticalScaleType getScaleType() {
		return scaleType;
	}

	protected void setCrossHairCurrsorPointIndex(int crossHairCurrsorPointIndex) {
		this.crossHairCurrsorPointIndex = crossHairCurrsorPointIndex;
	}

	/**
	 * Starts at -1 from the constructor, below the initial from of 0.
	 */
	public int getCrossHairCurrsorPointIndex() {
		return crossHairCurrsorPointIndex;
	}

	public float getMinMaxMargin() {
		return minMaxMargin;
	}

	protected void setMinMaxMargin(float minMaxMargin) {
		this.minMaxMargin = minMaxMargin;
	}

	public HorizonInfoPosition getHorizonInfoPosition() {
		return horizonInfoPosition;
	}

	public VerticalInfoPosition getVerticalInfoPosition() {
		return verticalInfoPosition;
	}

	public boolean isCrossHairVisible() {
		return crossHairVisible;
	}

	protected void setCrossHairVisible(boolean crossHairVisible) {
		this.crossHairVisible = crossHairVisible;
	}

	protected void setBoxXValue(int x){
		boxLocationX=x;
	}

	/**
	 * which must be 0, 1 or 2, or List.set throws; the slot takes the caller's list reference.
	 */
	protected void setTechnicalHideList(int which, ArrayList<String> technicalHideListValue) {
		technicalHideList.set(which, technicalHideListValue);
	}

	/**
	 * Returns the stored list, so edits by the caller change the hide state.
	 */
	protected ArrayList<String> getTechnicalHideList(int which) {
		return technicalHideList.get(which);
	}


	/** 第1引数が値、第2引数が要素番号 */
	protected void setBoxYValue(int y,int num){
		// The arguments are (value, index), while List.set takes (index, value), so the order is
		// swapped here.
		boxLocationArrayY.set(num, y);
	}

	public ColorPattern getColorPattern() {
		return colorPattern;
	}

	protected void setColorPattern(ColorPattern colorPatternValue) {
		colorPattern = colorPatternValue;
	}

	protected void setBackGroundColor(Color backGround) {
		this.backGroundColor = backGround;
	}

	public Color getBackGroundColor() {
		return backGroundColor;
	}

	public  ChartDataListListener getChartDataListListener(){
		return chartDataListListener;
	}

	public boolean isCommentDisplay(){
		return this.isCommentDisplay;
	}

	public boolean isAlertDisplay(){
		return this.isAlertDisplay;
	}

	public boolean isPositionDisplay(){
		return this.isPositionDisplay;
	}

	public boolean isNewOrderDisplay(){
		return this.isNewOrderDisplay;
	}

	public boolean isCloseOrderDisplay(){
		return this.isCloseOrderDisplay;
	}

	public boolean isChangePointDisplay(){
		return this.isChangePointDisplay;
	}

	public boolean isNowRateLineDisplay(){
		return this.isNowRateLineDisplay;
	}

	public boolean isFourValueBoxDisplay(){
		return this.isFourValueBoxDisplay;
	}

	/**
	 * Boxed Boolean that no code here initializes, so it returns null until setTechnicalDisplay is
	 * called; callers that unbox it must handle null.
	 */
	public Boolean isTechnicalDisplay(){
		return this.isTechnicalDisplay;
	}

	public boolean isAllTechnicalHide(){
		return this.isAllTechnicalHide;
	}

	public ChangePointSetting getChangePointType(){
		return this.changePointType;
	}

	public NowRateShowSetting getNowRateShow(){
		return this.nowRateShow;
	}

	public boolean isNowRateShow(){
		return this.isNowRateShow;
	}

	protected void setCommentDisplay(boolean displaySetting){
		this.isCommentDisplay=displaySetting;
	}

	protected void setAlertDisplay(boolean displaySetting){
		this.isAlertDisplay=displaySetting;
	}

	protected void setPositionDisplay(boolean displaySetting){
		this.isPositionDisplay=displaySetting;
	}

	protected void setNewOrderDisplay(boolean displaySetting){
		this.isNewOrderDisplay=displaySetting;
	}
	protected void setCloseOrderDisplay(boolean displaySetting){
		this.isCloseOrderDisplay=displaySetting;
	}
	protected void setChangePointDisplay(boolean displaySetting){
		this.isChangePointDisplay=displaySetting;
	}
	protected void setNowRateLineDisplay(boolean displaySetting){
		this.isNowRateLineDisplay=displaySetting;
	}

	protected void setTechnicalDisplay(Boolean displaySetting){
		this.isTechnicalDisplay=displaySetting;
	}

	protected void setFourValueBoxDisplay(boolean displaySetting){
		this.isFourValueBoxDisplay=displaySetting;
	}

	protected void setIsAllTechnicalHide(boolean viewSwitch){
		this.isAllTechnicalHide=viewSwitch;
	}

	protected void setChangePointType(ChangePointSetting changePointTypeSetting){
		this.changePointType=changePointTypeSetting;
	}

	protected void setNowRateShow(NowRateShowSetting nowRateShow){
		this.nowRateShow=nowRateShow;
	}
	protected void setIsNowRateShow(boolean viewSwitch){
		this.isNowRateShow=viewSwitch;
	}

	public MinMaxNumber getShowMinMax() {
		return showMinMax;
	}

	/**
	 * A null argument is ignored; otherwise the values are copied into the final showMinMax object
	 * through set.
	 */
	public void setShowMinMax(MinMaxNumber showMinMax) {
		if (showMinMax == null)
			return;
		this.showMinMax.set(showMinMax);
	}

	public ZTNumber getShowAbovePips() {
		return showAbovePips;
	}

	public void setShowAbovePips(ZTNumber showAbovePips) {
		if (showAbovePips == null)
			return;
		this.showAbovePips= showAbovePips;
	}

	public ZTNumber getShowBellowPips() {
		return showBellowPips;
	}

	public void setShowBellowPips(ZTNumber showBellowPips) {
		if (showBellowPips == null)
			return;
		this.showBellowPips= showBellowPips;
	}

	/**
	 * The accessor names say IsRateDragged, but they read and write the isDragged field.
	 */
	public boolean getIsRateDragged() {
		return isDragged;
	}

	public void setIsRateDragged(boolean isDragged) {
		this.isDragged = isDragged;
	}

	public double getClickedPercentage() {
		return clickedPercentage;
	}
	public void setClickedPercentage(double percentage) {

		this.clickedPercentage=percentage;
	}
	public ZTNumber getClickedRate() {
		return clickedRate;
	}
	public void setClickedRate(ZTNumber clickedRate) {
		if (clickedRate == null)
			return;
		this.clickedRate=clickedRate;
	}

	public double getChartShowPercentage() {
		return chartShowPercentage;
	}
	/**
	 * Clamps to the range 50 to 100, with 0 handled as a special case.
	 */
	public void setChartShowPercentage(double chartShowPercentage) {
		// 0 is checked first, so it becomes 100 rather than 50. Other values: 30 becomes 50, -5
		// becomes 50, 75 stays 75, and 120 becomes 100.
		if(chartShowPercentage ==0){
			chartShowPercentage =100.0;
		}else if(chartShowPercentage <50.0){
			chartShowPercentage=50.0;
		}else if(100.0 < chartShowPercentage){
			chartShowPercentage =100.0;
		}
		// Stores the value after it has been clamped.
		this.chartShowPercentage=chartShowPercentage;
	}

	public double getRateBarPercentage() {
		return rateBarPercentage;
	}
	/**
	 * Stored without any range check, unlike setChartShowPercentage.
	 */
	public void setRateBarPercentage(double rateBarPercentage) {
		this.rateBarPercentage=rateBarPercentage;
	}
	public boolean isSpeedOrderFlag() {
		return isSpeedOrderFlag;
	}
	public void setSpeedOrderFlag(boolean isSpeedOrderFlag) {
		this.isSpeedOrderFlag = isSpeedOrderFlag;
	}
	public ZTNumber getClickedNowRate() {
		return clickedNowRate;
	}
	/**
	 * Has no null guard, unlike setClickedRate, so a null argument replaces the current value.
	 */
	public void setClickedNowRate(ZTNumber clickedNowRate) {
		this.clickedNowRate = clickedNowRate;
	}

}
