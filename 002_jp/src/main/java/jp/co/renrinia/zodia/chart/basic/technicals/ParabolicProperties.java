package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.RulerInfo;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * パラボリックプロパティクラス
 */
public class ParabolicProperties implements TechnicalProperties {
	/** 識別子 */
	public static ChartConstants.Technicals identifier = ChartConstants.Technicals.PARABOLIC;
	/** 小数点以下表示桁数 */
	private int viewDecimalPoint = 0; 
	/** 加速変数(start) */
	private ZTNumber afStart = new ZTNumber(2L, 2);
	/** 加速変数(max) */
	private ZTNumber afMax = new ZTNumber(2L, 1);
	/** 加速変数(increment) */
	private ZTNumber afIncrement = new ZTNumber(5L, 3);
	/** 計算根拠 */
	private Integer negativeFloatPoint = null;
	/**
	 * Both digit counts start null; the getters return null until a setter runs, so callers must
	 * handle an unset value.
	 */
	private Integer positiveFloatPoint = null;
	/** SARリミット値 */
	private boolean sarLimit = true;
	/** リミット値 */
	private int limitValue = 2;
	/** EPSTAT */
	private boolean epStat = true;
	/** 下降トレンド表示・非表示 */
	private boolean negativeVisible = true;
	/** 上昇トレンド表示・非表示 */
	private boolean positiveVisible = true;
	/** 下降トレンド線種 */
	private ChartConstants.DrawLineType negativeLine = ChartConstants.DrawLineType.DRAW_LINE_TYPE_BOLD_SOLID;
	/** 上昇トレンド線種 */
	private ChartConstants.DrawLineType positiveLine = ChartConstants.DrawLineType.DRAW_LINE_TYPE_BOLD_SOLID;
	/** 下降トレンド線色 */
	private Color negativeColor = Color.CYAN;
	/** 上昇トレンド線色 */
	private Color positiveColor = Color.RED;
	/** 移動平均タイプ */
	private ChartConstants.SelectType selectType;
	/** 移動平均項目 */
	private ChartConstants.SelectValue selectValue = ChartConstants.SelectValue.CLOSE;
	/** AntiAlias設定 */
	private boolean antiAlias = true;
	/** 定規情報 */
	private RulerInfo rulerInfo;

	/**
	 * 識別子を取得する
	 */
	public ChartConstants.Technicals getIdentifier() {
		// The identifier is a public static non-final field, so reassigning it changes the result
		// for every instance.
		return identifier;
	}

	/**
	 * プロパティを再読込する
	 */
	public void reloadProperties() {

	}

	/**
	 * 小数点以下表示桁数を取得する
	 * @return 小数点以下表示桁数
	 */
	public int getViewDecimalPoint() {
		return viewDecimalPoint;
	}

	/**
	 * AntiAliasを取得する
	 * @return AntiAlias
	 */
	public boolean isAntiAlias() {
		return antiAlias;
	}

	/**
	 * 加速変数(increment)を指定する
	 * @param afIncrement 加速変数(increment)
	 */
	public void setAfIncrement(ZTNumber afIncrement) {
		this.afIncrement = afIncrement;
	}

	/**
	 * 加速変数(max)を指定する
	 * @param afMax 加速変数(max)
	 */
	public void setAfMax(ZTNumber afMax) {
		// The default maximum is ZTNumber(2L, 1), paired with a start of ZTNumber(2L, 2) and an
		// increment of ZTNumber(5L, 3); callers replacing one should keep the start and increment
		// within the maximum.
		this.afMax = afMax;
	}

	/**
	 * 加速変数(start)を指定する
	 * @param afStart 加速変数(start)
	 */
	public void setAfStart(ZTNumber afStart) {
		this.afStart = afStart;
	}

	/**
	 * AntiAliasを指定する
	 * @param antiAlias AntiAlias
	 */
	public void setAntiAlias(boolean antiAlias) {
		this.antiAlias = antiAlias;
	}

	/**
	 * EPSTATを指定する
	 * @param epStat EPSTAT
	 */
	public void setEpStat(boolean epStat) {
		this.epStat = epStat;
	}

	/**
	 * リミット値を指定する
	 * @param limitValue リミット値
	 */
	public void setLimitValue(int limitValue) {
		// The value is stored as given, with no range check; the default is 2.
		this.limitValue = limitValue;
	}

	/**
	 * 下降トレンド線色を指定する
	 * @param negativeColor 下降トレンド線色
	 */
	public void setNegativeColor(Color negativeColor) {
		this.negativeColor = negativeColor;
	}

	/**
	 * 下降トレンド線種を指定する
	 * @param negativeLine 下降トレンド線種
	 */
	public void setNegativeLine(ChartConstants.DrawLineType negativeLine) {
		this.negativeLine = negativeLine;
	}

	/**
	 * 下降トレンド表示・非表示を指定する
	 * @param negativeVisible 下降トレンド表示・非表示
	 */
	public void setNegativeVisible(boolean negativeVisible) {
		this.negativeVisible = negativeVisible;
	}

	/**
	 * 上昇トレンド線色を指定する
	 * @param positiveColor 上昇トレンド線色
	 */
	public void setPositiveColor(Color positiveColor) {
		this.positiveColor = positiveColor;
	}

	/**
	 * 上昇トレンド線種を指定する
	 * @param positiveLine 上昇トレンド線種
	 */
	public void setPositiveLine(ChartConstants.DrawLineType positiveLine) {
		this.positiveLine = positiveLine;
	}

	/**
	 * 上昇トレンド表示・非表示を指定する
	 * @param positiveVisible 上昇トレンド表示・非表示
	 */
	public void setPositiveVisible(boolean positiveVisible) {
		this.positiveVisible = positiveVisible;
	}

	/**
	 * SARLimitを指定する
	 * @param sarLimit SARLimit
	 */
	public void setSarLimit(boolean sarLimit) {
		this.sarLimit = sarLimit;
	}

	/**
	 * 小数点以下表示桁数を指定する
	 * @param viewDecimalPoint 小数点以下表示桁数
	 */
	public void setViewDecimalPoint(int viewDecimalPoint) {
		// No range check is made here, so a negative count is kept as given.
		this.viewDecimalPoint = viewDecimalPoint;
	}

	/**
	 * 加速変数(increment)を取得する
	 * @return 加速変数(increment)
	 */
	public ZTNumber getAfIncrement() {
		return afIncrement;
	}

	/**
	 * 加速変数(max)を取得する
	 * @return 加速変数(max)
	 */
	public ZTNumber getAfMax() {
		return afMax;
	}

	/**
	 * 加速変数(start)を取得する
	 * @return 加速変数(start)
	 */
	public ZTNumber getAfStart() {
		return afStart;
	}

	/**
	 * EPSTATを取得する
	 * @return EPSTAT
	 */
	public boolean isEpStat() {
		return epStat;
	}

	/**
	 * リミット値を取得する
	 * @return リミット値
	 */
	public int getLimitValue() {
		return limitValue;
	}

	/**
	 * 下降トレンド線色を取得する
	 * @return 下降トレンド線色
	 */
	public Color getNegativeColor() {
		return negativeColor;
	}

	/**
	 * 下降トレンド線種を取得する
	 * @return 下降トレンド線種
	 */
	public ChartConstants.DrawLineType getNegativeLine() {
		return negativeLine;
	}

	/**
	 * 下降トレンド表示・非表示を取得する
	 * @return 下降トレンド表示・非表示
	 */
	public boolean isNegativeVisible() {
		return negativeVisible;
	}

	/**
	 * 上昇トレンド線色を取得する
	 * @return 上昇トレンド線色
	 */
	public Color getPositiveColor() {
		return positiveColor;
	}

	/**
	 * 上昇トレンド線種を取得する
	 * @return 上昇トレンド線種
	 */
	public ChartConstants.DrawLineType getPositiveLine() {
		return positiveLine;
	}

	/**
	 * 上昇トレンド表示・非表示を取得する
	 * @return 上昇トレンド表示・非表示
	 */
	public boolean isPositiveVisible() {
		return positiveVisible;
	}
	
	/**
	 * SARLimitを取得する
	 * @return SARLimit
	 */
	public boolean isSarLimit() {
		return sarLimit;
	}

	/**
	 * 移動平均のタイプを取得する
	 * @return 移動平均のタイプ
	 */
	public ChartConstants.SelectType getSelectType() {
		// No default is assigned, so this returns null until setSelectType is called.
		return selectType;
	}

	/**
	 * 移動平均の項目を取得する
	 * @return 移動平均の項目
	 */
	public ChartConstants.SelectValue getSelectValue() {
		return selectValue;
	}

	/**
	 * 移動平均のタイプを指定する
	 * @param selectType 移動平均のタイプ
	 */
	public void setSelectType(ChartConstants.SelectType selectType) {
		this.selectType = selectType;
	}

	/**
	 * 移動平均の項目を指定する
	 * @param selectValue 移動平均の項目
	 */
	public void setSelectValue(ChartConstants.SelectValue selectValue) {
		this.selectValue = selectValue;
	}

	/**
	 * 下 SAR計算根拠小数点以下桁数を取得する
	 * @return 下 SAR計算根拠小数点以下桁数
	 */
	public Integer getNegativeFloatPoint() {
		return negativeFloatPoint;
	}

	/**
	 * 下 SAR計算根拠小数点以下桁数を設定する
	 * @param negativeFloatPoint 下 SAR計算根拠小数点以下桁数
	 */
	public void setNegativeFloatPoint(Integer negativeFloatPoint) {
		this.negativeFloatPoint = negativeFloatPoint;
	}

	/**
	 * 上 SAR計算根拠小数点以下桁数を取得する
	 * @return 上 SAR計算根拠小数点以下桁数
	 */
	public Integer getPositiveFloatPoint() {
		return positiveFloatPoint;
	}

	/**
	 * 上 SAR計算根拠小数点以下桁数を設定する
	 * @param positiveFloatPoint 上 SAR計算根拠小数点以下桁数
	 */
	public void setPositiveFloatPoint(Integer positiveFloatPoint) {
		this.positiveFloatPoint = positiveFloatPoint;
	}
	
	/**
	 * 定規情報を取得する
	 * @return 定規情報
	 */
	public RulerInfo getRulerInfo() {
		return rulerInfo;
	}
	
	/**
	 * 定規情報を設定する
	 * @param rulerInfo 定規情報
	 */
	public void setRulerInfo(RulerInfo rulerInfo) {
		// Passing null is allowed; a caller reading the ruler info must check for null.
		this.rulerInfo = rulerInfo;
	}
}
