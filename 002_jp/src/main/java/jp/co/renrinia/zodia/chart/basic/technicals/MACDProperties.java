/*
 * Holds the settings of one MACD display: the three ZTNumber parameters, per-line visibility, line
 * types, line and oscillator bar colours, decimal places, selection values, antialiasing and ruler
 * info. MACDDraw reads them through the getters on every draw, so a setter's value is used from
 * the next draw on. No setter validates its argument. selectType, rulerInfo and the three
 * decimal-place Integers have no default and stay null until set.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.RulerInfo;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 移動平均・トレンド系♪：MACDプロパティ
 * 
 * ・適用テクニカル指標：MACDのプロパティデータ保持クラス
 * MACDに関するデフォルト値などの各プロパティを保持する
 * 
 */
public class MACDProperties implements TechnicalProperties {

    /**
     * 適用テクニカル指標識別名
     */
    public static ChartConstants.Technicals identifier = ChartConstants.Technicals.MACD;
    /**
     * 表示小数点位置
     */
    private int viewDecimalPoint = 4;
    /**
     * shortEMA
     */
    private ZTNumber shortEMA = new ZTNumber(10L, 0);
    /**
     * longEMA
     */
    private ZTNumber longEMA = new ZTNumber(20L, 0);
    /**
     * シグナル
     */
    private ZTNumber signal = new ZTNumber(9L, 0);
    /**
     * MACDの小数点表示桁
     */
    private Integer macdFloatPoint = null;
    /**
     * シグナルの小数点表示桁
     */
    private Integer signalFloatPoint = null;
    /**
     * オシレータの小数点表示桁
     */
    private Integer osciFloatPoint = null;
    /**
     * MACDの表示・非表示
     */
    private boolean macdVisible = true;
    /**
     * シグナルの表示・非表示
     */
    private boolean signalVisible = true;
    /** 
     * オシレータの表示・非表示
     */
    private boolean osciVisible = true;

    /**
     * MACDの線種
     */
    private ChartConstants.DrawLineType macdLine = ChartConstants.DrawLineType.DRAW_LINE_TYPE_DOT;
    /**
     * シグナルの線種
     */
    private ChartConstants.DrawLineType signalLine = ChartConstants.DrawLineType.DRAW_LINE_TYPE_CHAIN;
    
    /**
     * MACDの描画色
     */
    private Color macdColor = new Color(169,0,255);
    /**
     * シグナルの描画色
     */
    private Color signalColor = new Color(0,153,0);    


    /**
     * オシレータのオーバーの時（正の時）の描画色(カットフィールドのフィルカラー)
     */
    private Color osciOverFillColor = new Color(243,21,213);
    /**
     * オシレータのオーバーの時（正の時）の描画色(カットフィールドの線カラー)
     */
    private Color osciOverFrameColor = Color.PINK.darker();
    
    /**
     * オシレータのアンダーの時（負の時）の描画色(カットフィールドのフィルカラー)
     */
    private Color osciUnderFillColor = new Color(65,121,177);
    /**
     * オシレータのアンダーの時（負の時）の描画色(カットフィールドの線カラー)
     */
    private Color osciUnderFrameColor = Color.PINK.darker().darker();

    /**
     * 選択タイプ
     */
    private ChartConstants.SelectType selectType;
    /**
     * 選択値
     */
	private ChartConstants.SelectValue selectValue = ChartConstants.SelectValue.CLOSE;
    
  
	/**
     * アンチエリアスの使用指標
     */
    private boolean antiAlias = true;
    /**
     * 罫線情報
     */
    private RulerInfo rulerInfo;
    
    /**
     * Returns the static MACD identifier, the same value MACDDraw reports.
     */
    public ChartConstants.Technicals getIdentifier() {
        return identifier;
    }

    public void reloadProperties() {

    }

    /**
     * 表示小数点を取得する
     * @return 表示小数点の桁数
     */
    public int getViewDecimalPoint() {
        // Fixed at 4, since no setter exists for it.
        return this.viewDecimalPoint;
    }

    /**
     * アンチエリアスが設定されているかチェックする。
     * @return アンチエリアスが設定されていればtrue,それ以外はfalse
     */
    public boolean isAntiAlias() {
        // MACDDraw reads this twice per draw: true turns antialiasing on for the MACD and signal
        // lines and off again after them, while oscillator bars are filled before this switch.
        return this.antiAlias;
    }

    /**
     * @return longEMAを取得します。
     */
    public ZTNumber getLongEMA() {
        // Defaults to ZTNumber(20L, 0); the short EMA and signal defaults are built the same way
        // from 10 and 9.
        return longEMA;
    }


    /**
     * @return macdColorを取得します。
     */
    public Color getMacdColor() {
        // Used as the colour of the stroked MACD path; default is RGB 169, 0, 255.
        return macdColor;
    }

    /**
     * @return macdLineを取得します。
     */
    public ChartConstants.DrawLineType getMacdLine() {
        // Turned into a Stroke by DrawUtilities.getLineTypeToStroke; the MACD default is the DOT
        // type and the signal default is CHAIN.
        return macdLine;
    }

    /**
     * @return macdVisibleを取得します。
     */
    public boolean isMacdVisible() {
        // When false, MACDDraw builds no MACD segments and strokes no MACD path.
        return macdVisible;
    }

    /**
     * @return osciVisibleを取得します。
     */
    public boolean isOsciVisible() {
        // When false, no oscillator bars are filled; the two lines are unaffected.
        return osciVisible;
    }

    /**
     * @return selectTypeを取得します。
     */
    public ChartConstants.SelectType getSelectType() {
        // Has no default, so this is null until setSelectType is called.
        return this.selectType;
    }
    
    /**
     * @return selectValueを取得します。
     */
    public ChartConstants.SelectValue getSelectValue() {
        // Defaults to CLOSE.
        return this.selectValue;
    }

    /**
     * @return shortEMAを取得します。
     */
    public ZTNumber getShortEMA() {
        return shortEMA;
    }

    /**
     * @return signalを取得します。
     */
    public ZTNumber getSignal() {
        return signal;
    }

    /**
     * @return signalColorを取得します。
     */
    public Color getSignalColor() {
        // Used as the colour of the stroked signal path; default is RGB 0, 153, 0.
        return signalColor;
    }

    /**
     * @return signalLineを取得します。
     */
    public ChartConstants.DrawLineType getSignalLine() {
        return signalLine;
    }

    /**
     * @return signalVisibleを取得します。
     */
    public boolean isSignalVisible() {
        return signalVisible;
    }

    /**
     * @param antiAlias antiAliasを設定します。
     */
    public void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }

    /**
     * @param longEMA longEMAを設定します。
     */
    public void setLongEMA(ZTNumber longEMA) {
        this.longEMA = longEMA;
    }

    /**
     * @param macdColor macdColorを設定します。
     */
    public void setMacdColor(Color macdColor) {
        this.macdColor = macdColor;
    }

    /**
     * @param macdLine macdLineを設定します。
     */
    public void setMacdLine(ChartConstants.DrawLineType macdLine) {
        this.macdLine = macdLine;
    }

    /**
     * @param macdVisible macdVisibleを設定します。
     */
    public void setMacdVisible(boolean macdVisible) {
        // MACDDraw reads the visibility flags once at the start of each draw, so a change shows
        // from the next draw on.
        this.macdVisible = macdVisible;
    }

    /**
     * @return osciOverFillColorを取得します。
     */
    public Color getOsciOverFillColor() {
        // MACDDraw keeps only the RGB of this colour and sets alpha 80, so any alpha given here is
        // ignored. The default RGB 243, 21, 213 fills bars on the over side of zero.
        return osciOverFillColor;
    }

    /**
     * @return osciOverFrameColorを取得します。
     */
    public Color getOsciOverFrameColor() {
        // Default is Color.PINK darkened once; MACDDraw rebuilds it as an opaque colour for the
        // bar outlines.
        return osciOverFrameColor;
    }

    /**
     * @return osciUnderFillColorを取得します。
     */
    public Color getOsciUnderFillColor() {
        // Fills bars at or below the zero line, with alpha replaced by 80 in MACDDraw; default is
        // RGB 65, 121, 177.
        return osciUnderFillColor;
    }

    /**
     * @return osciUnderFrameColorを取得します。
     */
    public Color getOsciUnderFrameColor() {
        // Default is Color.PINK darkened twice, so it is darker than the over frame by default.
        return osciUnderFrameColor;
    }
    /**
     * @param osciOverFillColor osciOverFillColorを設定します。
     */
    public void setOsciOverFillColor(Color osciOverFillColor) {
        // MACDDraw calls getRed, getGreen and getBlue on all four oscillator colours, so each must
        // be non-null when the chart is drawn.
        this.osciOverFillColor = osciOverFillColor;
    }
    
    /**
     * @param osciOverFrameColor osciOverFrameColorを設定します。
     */
    public void setOsciOverFrameColor(Color osciOverFrameColor) {
        this.osciOverFrameColor = osciOverFrameColor;
    }

    /**
     * @param osciUnderFillColor osciUnderFillColorを設定します。
     */
    public void setOsciUnderFillColor(Color osciUnderFillColor) {
        this.osciUnderFillColor = osciUnderFillColor;
    }
    /**
     * @param osciUnderFrameColor osciUnderFrameColorを設定します。
     */
    public void setOsciUnderFrameColor(Color osciUnderFrameColor) {
        this.osciUnderFrameColor = osciUnderFrameColor;
    }

    /**
     * @param osciVisible osciVisibleを設定します。
     */
    public void setOsciVisible(boolean osciVisible) {
        this.osciVisible = osciVisible;
    }

    /**
     * @param selectType selectTypeを設定します。
     */
    public void setSelectType(ChartConstants.SelectType selectType) {
        this.selectType = selectType;
    }
    
    /**
     * @param selectValue selectValueを設定します。
     */
    public void setSelectValue(ChartConstants.SelectValue selectValue) {
        this.selectValue = selectValue;
    }

    /**
     * @param shortEMA shortEMAを設定します。
     */
    public void setShortEMA(ZTNumber shortEMA) {
        // Stored as given, with no range check.
        this.shortEMA = shortEMA;
    }

    /**
     * @param signal signalを設定します。
     */
    public void setSignal(ZTNumber signal) {
        this.signal = signal;
    }

    /**
     * @param signalColor signalColorを設定します。
     */
    public void setSignalColor(Color signalColor) {
        this.signalColor = signalColor;
    }

    /**
     * @param signalLine signalLineを設定します。
     */
    public void setSignalLine(ChartConstants.DrawLineType signalLine) {
        this.signalLine = signalLine;
    }

    /**
     * @param signalVisible signalVisibleを設定します。
     */
    public void setSignalVisible(boolean signalVisible) {
        this.signalVisible = signalVisible;
    }

    /**
     * @return macdFloatPoint を戻します。
     */
    public Integer getMacdFloatPoint() {
        // Null means no digit count has been set; this class gives no fallback here, and the
        // separate viewDecimalPoint stays at 4.
        return macdFloatPoint;
    }
    /**
     * @param macdFloatPoint macdFloatPoint（MACDの小数点表示桁）を設定します。
     */
    public void setMacdFloatPoint(Integer macdFloatPoint) {
    	this.macdFloatPoint = macdFloatPoint;
    }
    
    /**
     * @return osciFloatPoint を戻します。
     */
    public Integer getOsciFloatPoint() {
        // Null until set, like the MACD and signal digit counts.
        return osciFloatPoint;
    }
   /**
    * @param osciFloatPoint osciFloatPoint（MACD Oscillatorの小数点表示桁）を設定します。
    */ 
    public void setOsciFloatPoint(Integer osciFloatPoint) {
        this.osciFloatPoint = osciFloatPoint;
    }
    
    /**
     * @return signalFloatPoint を戻します。
     */
    public Integer getSignalFloatPoint() {
        return signalFloatPoint;
    }
   /**
    * @param signalFloatPoint signalFloatPoint（SIGNALの小数点表示桁）を設定します。
    */ 
    public void setSignalFloatPoint(Integer signalFloatPoint) {
        this.signalFloatPoint = signalFloatPoint;
    }
    /**
     * Null until setRulerInfo is called; no default RulerInfo is created.
     */
    @Override
    public RulerInfo getRulerInfo() {
        return rulerInfo;
    }
    @Override
    public void setRulerInfo(RulerInfo rulerInfo) {
        this.rulerInfo = rulerInfo;
    }
        
}
