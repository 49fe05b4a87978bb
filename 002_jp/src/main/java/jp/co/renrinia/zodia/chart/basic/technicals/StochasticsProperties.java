package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.DrawLineType;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.SelectValue;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.Technicals;
import jp.co.renrinia.zodia.chart.basic.data.RulerInfo;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * ｽﾄｷｬｽﾃｨｸｽ設定クラス
 */
public class StochasticsProperties implements TechnicalProperties {
	
	/**
	 * Must match the identifier used by StochasticsDraw and the calculation so TechnicalsManager
	 * pairs the right classes.
	 */
	public static ChartConstants.Technicals identifier = ChartConstants.Technicals.STOCHASTICS;
	
	/**
	 * Number of decimal places shown; the per-line FloatPoint fields below are null until set.
	 */
	private int viewDecimalPoint = 4;					// 表示小数点位置
	/**
	 * Period settings are ZTNumber with scale 0, so they hold whole counts; the defaults are K=9,
	 * D=3, Slow%D=3.
	 */
	private ZTNumber percentK = new ZTNumber(9L,0);	// パラメータK(デフォルト9)
	private ZTNumber percentD = new ZTNumber(3L,0);	// パラメータD(デフォルト3)
	private ZTNumber slowPercentD= new ZTNumber(3L,0);// パラメータSlow%D(デフォルト3)
	// 表示小数点桁数
	private Integer percentKFloatPoint = null;
	private Integer percentDFloatPoint = null;
	private Integer slowPercentDFloatPoint = null;
	// 表示有無
	private boolean percentKVisible = true;
	private boolean percentDVisible = true;
	private boolean slowPercentDVisible = true;
	// 線種
	private DrawLineType percentKLine = DrawLineType.DRAW_LINE_TYPE_SOLOD;
	private DrawLineType percentDLine = DrawLineType.DRAW_LINE_TYPE_DOT;
	private DrawLineType slowPercentDLine = DrawLineType.DRAW_LINE_TYPE_CHAIN;
	// 色
	private Color percentKColor = new Color(169,   0, 255);
	private Color percentDColor = new Color(  0, 153,   0);
	private Color slowPercentDColor = new Color(204, 102, 0);
	// その他
	private SelectValue selectValue = SelectValue.CLOSE;	// 選択値
	/**
	 * When true, StochasticsDraw turns antialiasing on for its own drawing and off again
	 * afterwards.
	 */
	private boolean antiAlias = true;						// アンチエイリアスの使用可否
	
	// ルーラーの設定情報
	private RulerInfo rulerInfo;
	
	/**
	 * ＜ｽﾄｷｬｽﾃｨｸｽ設定＞<br>
	 * コンストラクタ<br>
	 *
	 */
	public StochasticsProperties() {
		// Do Nothing.
	}

	/**
	 * antiAliasを取得します。
	 * @return antiAliasを戻します。
	 */
	public boolean isAntiAlias() {
		return antiAlias;
	}

	/**
	 * percentDを取得します。
	 * @return percentDを戻します。
	 */
	public ZTNumber getPercentD() {
		// Returns the stored instance itself, not a copy.
		return percentD;
	}

	/**
	 * percentDColorを取得します。
	 * @return percentDColorを戻します。
	 */
	public Color getPercentDColor() {
		return percentDColor;
	}

	/**
	 * percentDLineを取得します。
	 * @return percentDLineを戻します。
	 */
	public DrawLineType getPercentDLine() {
		return percentDLine;
	}

	/**
	 * percentDVisibleを取得します。
	 * @return percentDVisibleを戻します。
	 */
	public boolean isPercentDVisible() {
		return percentDVisible;
	}

	/**
	 * percentKを取得します。
	 * @return percentKを戻します。
	 */
	public ZTNumber getPercentK() {
		return percentK;
	}

	/**
	 * percentKColorを取得します。
	 * @return percentKColorを戻します。
	 */
	public Color getPercentKColor() {
		return percentKColor;
	}

	/**
	 * percentKLineを取得します。
	 * @return percentKLineを戻します。
	 */
	public DrawLineType getPercentKLine() {
		return percentKLine;
	}

	/**
	 * percentKVisibleを取得します。
	 * @return percentKVisibleを戻します。
	 */
	public boolean isPercentKVisible() {
		return percentKVisible;
	}

	/**
	 * selectValueを取得します。
	 * @return selectValueを戻します。
	 */
	public SelectValue getSelectValue() {
		return selectValue;
	}

	/**
	 * slowPercentDを取得します。
	 * @return slowPercentDを戻します。
	 */
	public ZTNumber getSlowPercentD() {
		return slowPercentD;
	}

	/**
	 * slowPercentDColorを取得します。
	 * @return slowPercentDColorを戻します。
	 */
	public Color getSlowPercentDColor() {
		return slowPercentDColor;
	}

	/**
	 * slowPercentDLineを取得します。
	 * @return slowPercentDLineを戻します。
	 */
	public DrawLineType getSlowPercentDLine() {
		return slowPercentDLine;
	}

	/**
	 * slowPercentDVisibleを取得します。
	 * @return slowPercentDVisibleを戻します。
	 */
	public boolean isSlowPercentDVisible() {
		return slowPercentDVisible;
	}
	
	/**
	 * identifierを取得します。
	 * @return identifierを戻します。
	 */
	@Override
	public Technicals getIdentifier() {
		return identifier;
	}

	/**
	 * viewDecimalPointを取得します。
	 * @return viewDecimalPointを戻します。
	 */
	public int getViewDecimalPoint() {
		return viewDecimalPoint;
	}

	/**
	 * Empty, so a reload leaves all current settings unchanged.
	 */
	@Override
	public void reloadProperties() {
		
	}
	
	/**
	 * antiAliasを設定します。
	 * @param antiAlias antiAliasを設定します。
	 */
	public void setAntiAlias(boolean antiAlias) {
		this.antiAlias = antiAlias;
	}

	/**
	 * percentDを設定します。
	 * @param percentD percentDを設定します。
	 */
	public void setPercentD(ZTNumber percentD) {
		// Stored as given with no null check; a null period is kept.
		this.percentD = percentD;
	}

	/**
	 * percentDColorを設定します。
	 * @param percentDColor percentDColorを設定します。
	 */
	public void setPercentDColor(Color percentDColor) {
		// Stored as given; StochasticsDraw passes it straight to setColor.
		this.percentDColor = percentDColor;
	}

	/**
	 * percentDLineを設定します。
	 * @param percentDLine percentDLineを設定します。
	 */
	public void setPercentDLine(DrawLineType percentDLine) {
		this.percentDLine = percentDLine;
	}

	/**
	 * percentDVisibleを設定します。
	 * @param percentDVisible percentDVisibleを設定します。
	 */
	public void setPercentDVisible(boolean percentDVisible) {
		this.percentDVisible = percentDVisible;
	}

	/**
	 * percentKを設定します。
	 * @param percentK percentKを設定します。
	 */
	public void setPercentK(ZTNumber percentK) {
		this.percentK = percentK;
	}

	/**
	 * percentKColorを設定します。
	 * @param percentKColor percentKColorを設定します。
	 */
	public void setPercentKColor(Color percentKColor) {
		this.percentKColor = percentKColor;
	}

	/**
	 * percentKLineを設定します。
	 * @param percentKLine percentKLineを設定します。
	 */
	public void setPercentKLine(DrawLineType percentKLine) {
		this.percentKLine = percentKLine;
	}

	/**
	 * percentKVisibleを設定します。
	 * @param percentKVisible percentKVisibleを設定します。
	 */
	public void setPercentKVisible(boolean percentKVisible) {
		this.percentKVisible = percentKVisible;
	}

	/**
	 * selectValueを設定します。
	 * @param selectValue selectValueを設定します。
	 */
	public void setSelectValue(SelectValue selectValue) {
		this.selectValue = selectValue;
	}

	/**
	 * slowPercentDを設定します。
	 * @param slowPercentD slowPercentDを設定します。
	 */
	public void setSlowPercentD(ZTNumber slowPercentD) {
		this.slowPercentD = slowPercentD;
	}

	/**
	 * slowPercentDColorを設定します。
	 * @param slowPercentDColor slowPercentDColorを設定します。
	 */
	public void setSlowPercentDColor(Color slowPercentDColor) {
		this.slowPercentDColor = slowPercentDColor;
	}

	/**
	 * slowPercentDLineを設定します。
	 * @param slowPercentDLine slowPercentDLineを設定します。
	 */
	public void setSlowPercentDLine(DrawLineType slowPercentDLine) {
		this.slowPercentDLine = slowPercentDLine;
	}

	/**
	 * slowPercentDVisibleを設定します。
	 * @param slowPercentDVisible slowPercentDVisibleを設定します。
	 */
	public void setSlowPercentDVisible(boolean slowPercentDVisible) {
		this.slowPercentDVisible = slowPercentDVisible;
	}

	/**
	 * percentDFloatPointを取得します。
	 * @return percentDFloatPointを戻します。
	 */
	public Integer getPercentDFloatPoint() {
		return percentDFloatPoint;
	}

	/**
	 * percentDFloatPointを設定します。
	 * @param percentDFloatPoint percentDFloatPointを設定します。
	 */
	public void setPercentDFloatPoint(Integer percentDFloatPoint) {
		this.percentDFloatPoint = percentDFloatPoint;
	}

	/**
	 * percentKFloatPointを取得します。
	 * @return percentKFloatPointを戻します。
	 */
	public Integer getPercentKFloatPoint() {
		return percentKFloatPoint;
	}

	/**
	 * percentKFloatPointを設定します。
	 * @param percentKFloatPoint percentKFloatPointを設定します。
	 */
	public void setPercentKFloatPoint(Integer percentKFloatPoint) {
		this.percentKFloatPoint = percentKFloatPoint;
	}

	/**
	 * slowPercentDFloatPointを取得します。
	 * @return slowPercentDFloatPointを戻します。
	 */
	public Integer getSlowPercentDFloatPoint() {
		return slowPercentDFloatPoint;
	}

	/**
	 * slowPercentDFloatPointを設定します。
	 * @param slowPercentDFloatPoint slowPercentDFloatPointを設定します。
	 */
	public void setSlowPercentDFloatPoint(Integer slowPercentDFloatPoint) {
		this.slowPercentDFloatPoint = slowPercentDFloatPoint;
	}

	@Override
	public RulerInfo getRulerInfo() {
		return rulerInfo;
	}

	@Override
	public void setRulerInfo(RulerInfo ruler) {
		// Any value is accepted, including null.
		rulerInfo = ruler;
		
	}
	
}
