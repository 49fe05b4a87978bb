/*
 * Groups the chart's display enums. Each constant pairs a Japanese label, returned by toString,
 * with a value from the chart library's ChartConstants or with a ZCAshiType bar type. ChartType
 * can narrow its choices to a given bar type, and AshiValue can map a ZCAshiType back to its
 * constant, so UI selections and library settings convert in both directions.
 */
package jp.co.renrinia.forex1.chart;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;

/**
 * チャートテクニカル用Constクラス
 */
public class F1ChartConst {

	/** 縦軸タイプEnum */
	public static enum VerticalScaleType {
		/**
		 * FIXED maps to the library's MANUAL scale, so the names on the two sides differ.
		 */
		AUTO("自動", ChartConstants.VerticalScaleType.AUTO)
		, FIXED("固定", ChartConstants.VerticalScaleType.MANUAL)
		, PIPS("レート差", ChartConstants.VerticalScaleType.PIPS);

		private String text;
		private ChartConstants.VerticalScaleType type;

		VerticalScaleType(String text, ChartConstants.VerticalScaleType type) {
			this.text = text;
			this.type = type;
		}

		/**
		 * Enum constants are single shared instances, so a new label here changes what toString
		 * returns for every holder of this constant for the rest of the run.
		 */
		public void setText(String text) {
			this.text = text;
		}

		public String toString() {
			return text;
		}

		public ChartConstants.VerticalScaleType getType() {
			return type;
		}
	}

	/** トレンドラインタイプEnum */
	public static enum TrendLineType {
		/**
		 * Each mode maps one-to-one to the library constant of the same name, and toString gives
		 * the label shown to the user.
		 */
		MAGNET("マグネットモード", ChartConstants.TrendLineType.MAGNET)
		, STRAIGHT("直線モード", ChartConstants.TrendLineType.STRAIGHT)
		, HORIZON("水平モード", ChartConstants.TrendLineType.HORIZON)
		, VERTICAL("水直モード", ChartConstants.TrendLineType.VERTICAL)
		, CIRCLE("丸モード", ChartConstants.TrendLineType.CIRCLE)
		, TRIANGLE("三角形モード", ChartConstants.TrendLineType.TRIANGLE)
		, SQUARE("四角形モード", ChartConstants.TrendLineType.SQUARE)
		, PENTAGON("五角形モード", ChartConstants.TrendLineType.PENTAGON)
		, MEASURE("計測ツール", ChartConstants.TrendLineType.MEASURE)
		, FIBONACCI_RETRACEMENT("フィボナッチリトレースメント", ChartConstants.TrendLineType.FIBONACCI_RETRACEMENT)
		, FIBONACCI_ARC("フィボナッチアーク", ChartConstants.TrendLineType.FIBONACCI_ARC)
		, FIBONACCI_TIMEZONE("フィボナッチタイムゾーン", ChartConstants.TrendLineType.FIBONACCI_TIMEZONE)		
		, FIBONACCI_EXPANSION("フィボナッチエクスパンション", ChartConstants.TrendLineType.FIBONACCI_EXPANSION)
		, FIBONACCI_FAN("フィボナッチファン", ChartConstants.TrendLineType.FIBONACCI_FAN)
		, LINE_SELECT("選択モード", ChartConstants.TrendLineType.LINE_SELECT)
		, ERASER("消しゴム", ChartConstants.TrendLineType.ERASER);

		private String text;
		private ChartConstants.TrendLineType type;

		TrendLineType(String text, ChartConstants.TrendLineType type) {
			this.text = text;
			this.type = type;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String toString() {
			return text;
		}

		public ChartConstants.TrendLineType getType() {
			return type;
		}
	}

	/** チャートタイプEnum */
	public static enum ChartType {
		CANDLE_BID("ローソク(BID)", ChartConstants.SelectType.FX_BID, (byte) 0)
		, CANDLE_ASK("ローソク(ASK)", ChartConstants.SelectType.FX_ASK, (byte) 1)
		, LINE_BID("ライン(BID)", ChartConstants.SelectType.FX_BID, (byte) 0)
		, LINE_ASK("ライン(ASK)", ChartConstants.SelectType.FX_ASK, (byte) 1)
		, BID_ASK("BID&ASK", ChartConstants.SelectType.FX_AVG, (byte) 2)
		, AVE_KOMA_CANDLE_BID("平均足(BID)", ChartConstants.SelectType.FX_BID, (byte) 0)
		, AVE_KOMA_CANDLE_ASK("平均足(ASK)", ChartConstants.SelectType.FX_ASK, (byte) 1);

		private String text;
		private ChartConstants.SelectType type;
		private ChartConstants.CandleType candleType;
		/**
		 * BID-based types pass 0, ASK-based types pass 1, and BID_ASK passes 2, so candle, line
		 * and average-bar variants of one side share a value.
		 */
		private byte priceRatePanelMode;

		ChartType(String text, ChartConstants.SelectType type, byte priceRatePanelMode) {
			this.text = text;
			this.type = type;
			this.priceRatePanelMode = priceRatePanelMode;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String toString() {
			return text;
		}

		public ChartConstants.SelectType getType() {
			return type;
		}
		
		public byte getPriceRatePanelMode() {
			return priceRatePanelMode;
		}		
		
		/**
		 * For ASHI_TICK or ASHI_TICK2 this returns a new three-element array of LINE_BID, LINE_ASK
		 * and BID_ASK. A null type or any other bar type gets the full declaration-order list.
		 */
		public static ChartType[] values(ZCAshiType type){
			if(type != null){
				if(type.equals(ZCAshiType.ASHI_TICK) || type.equals(ZCAshiType.ASHI_TICK2)){
					return new ChartType[]{LINE_BID, LINE_ASK, BID_ASK};
				}else{
					return values();
				}				
			}else{
				return values();
			}
		}

	}

	/** 足種(列挙型) */
	public static enum AshiValue { 
		/**
		 * Each constant builds its own ZCAshiType, and valueOf below matches callers' instances
		 * against these by equals, not by identity.
		 */
		TICK("TICK", new ZCAshiType(0))
		, TICK2("TICK2", new ZCAshiType(7))
		, N1("1分足", new ZCAshiType(5, 1))
		, N5("5分足", new ZCAshiType(5, 5))
		, N10("10分足", new ZCAshiType(5, 10))
		, N15("15分足", new ZCAshiType(5, 15))
		, N30("30分足", new ZCAshiType(5, 30))
		, N60("60分足", new ZCAshiType(5, 60))
		, N120("2時間足", new ZCAshiType(5, 120))
		, N240("4時間足", new ZCAshiType(5, 240))
		, N480("8時間足", new ZCAshiType(5, 480)) 
		, DAY("日足", new ZCAshiType(1, 1440))
		, WEEK("週足", new ZCAshiType(2, 10080))
		, MONTH("月足", new ZCAshiType(3, 43200));

		private final ZCAshiType ashi;
		private final String text;

		private AshiValue(String s, ZCAshiType ashi) {
			this.text = s;
			this.ashi = ashi;
		}

		public ZCAshiType toZCAshiType() {
			return ashi;
		}

		public String toString() {
			return text;
		}

		/**
		 * This overloads the generated valueOf(String). It scans the constants in declaration
		 * order and returns the first whose bar type equals the argument, so a type equal to N15's
		 * instance yields N15. It returns null for a null argument or when nothing matches, rather
		 * than throwing.
		 */
		public static AshiValue valueOf(ZCAshiType type) {
			if (type != null) {
				for (AshiValue e : AshiValue.values()) {
					if (e.ashi.equals(type)) {
						return e;
					}
				}
			}

			return null;
		}

	};
	
}
