/*
 * Holds the display settings for Heikin-Ashi candles: frame and fill colors for positive and
 * negative candles, a flag per side that turns the fill off, and a color for candles whose open
 * equals close. It also keeps a font color, a ruler and a close-type choice. The constructor sets
 * every color and both flags, and leaves rulerInfo null. HeikinAshiDraw reads the candle colors
 * and both flags on each draw, so a setter call takes effect on the next draw.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.RulerInfo;

/**
 * 平均足プロパティ
 *
 *
 */
public class HeikinAshiProperties implements TechnicalProperties {

	/**
	 * Same value as the draw class's identifier; getIdentifier returns it.
	 */
	public static ChartConstants.Technicals identifier = ChartConstants.Technicals.HEIKIN_ASHI;

	/**
	 * Names three ways of averaging the close; the enum is package-private, so only code in this
	 * package can name a value to pass to setCloseType.
	 */
	enum HeikinAshiCloseType {
		OHLC_AVE,
		OC_AVE,
		HL_AVE
	}

	/**
	 * Defaults to OHLC_AVE; it is only stored and returned here, and HeikinAshiDraw does not read
	 * it.
	 */
	private HeikinAshiCloseType closeType = HeikinAshiCloseType.OHLC_AVE;

	private Color positiveCandleFrameColor;
	private Color positiveCandleFillColor;
	/**
	 * True means the positive body is left unfilled; HeikinAshiDraw turns it into its fill flag by
	 * negation.
	 */
	private boolean positiveCandleFillTrans;

	private Color negativeCandleFrameColor;
	private Color negativeCandleFillColor;
	/**
	 * Same rule for negative bodies, which the GLAYSCALE pattern does not override.
	 */
	private boolean negativeCandleFillTrans;

	/**
	 * Color of the flat line drawn when open equals close, and of that candle's wicks.
	 */
	private Color simultaneousCandleColor;

	/**
	 * HeikinAshiDraw does not read this color.
	 */
	private Color horizonDetailInfoFontColor;
	/**
	 * The constructor leaves this null, so getRulerInfo returns null until setRulerInfo is called.
	 */
	private RulerInfo rulerInfo;

	/*
	 * コンストラクタ
	 */
	public HeikinAshiProperties() {
		// brighter() makes the positive frame lighter than its fill, so the outline shows against
		// the body.
		this.positiveCandleFrameColor 		= new Color(180, 22, 22).brighter();
		this.positiveCandleFillColor 		= new Color(170, 22, 22);
		this.positiveCandleFillTrans 		= false;
		this.negativeCandleFrameColor 			= new Color(62, 62, 180);
		// darker() likewise makes the negative fill darker than its frame.
		this.negativeCandleFillColor 			= new Color(62, 62, 190).darker();
		// Both Trans flags start false, so both bodies are filled by default.
		this.negativeCandleFillTrans 			= false;
		this.simultaneousCandleColor 		= Color.ORANGE.darker();
		this.horizonDetailInfoFontColor 		= new Color(0x33,0x33,0x33);


	}

	/**
	 * @return the negativeCandleFillTrans
	 */
	public boolean isNegativeCandleFillTrans() {
		return negativeCandleFillTrans;
	}
	/**
	 * @return the negativeCandleFrameColor
	 */
	public Color getNegativeCandleFrameColor() {
		return negativeCandleFrameColor;
	}
	/**
	 * @return the positiveCandleFillTrans
	 */
	public boolean isPositiveCandleFillTrans() {
		return positiveCandleFillTrans;
	}
	/**
	 * @return the positiveCandleFrameColor
	 */
	public Color getPositiveCandleFrameColor() {
		return positiveCandleFrameColor;
	}
	/**
	 * @return the simultaneousCandleColor
	 */
	public Color getSimultaneousCandleColor() {
		return simultaneousCandleColor;
	}
	/*
	 * (非 Javadoc)
	 * @see jp.co.renrinia.zodia.chart.basic.technicals.TechnicalProperties#
	 * reloadProperties()
	 */
	public void reloadProperties() {

	}

	/**
	 * @param negativeCandleFillTrans
	 *            the negativeCandleFillTrans to set
	 */
	public void setNegativeCandleFillTrans(boolean negativeCandleFillTrans) {
		this.negativeCandleFillTrans = negativeCandleFillTrans;
	}

	/**
	 * @param positiveCandleFillTrans
	 *            the positiveCandleFillTrans to set
	 */
	public void setPositiveCandleFillTrans(boolean positiveCandleFillTrans) {
		// Passing true stops positive bodies from being filled on the next draw; under GLAYSCALE
		// they are unfilled anyway.
		this.positiveCandleFillTrans = positiveCandleFillTrans;
	}

	/**
	 * @param negativeCandleFrameColor
	 *            the negativeCandleFrameColor to set
	 */
	public void setNegativeCandleFrameColor(Color negativeCandleFrameColor) {
		this.negativeCandleFrameColor = negativeCandleFrameColor;
	}

	/**
	 * @param positiveCandleFrameColor
	 *            the positiveCandleFrameColor to set
	 */
	public void setPositiveCandleFrameColor(Color positiveCandleFrameColor) {
		this.positiveCandleFrameColor = positiveCandleFrameColor;
	}

	/**
	 * @param simultaneousCandleColor
	 *            the simultaneousCandleColor to set
	 */
	public void setSimultaneousCandleColor(Color simultaneousCandleColor) {
		// Also sets the wick color for candles whose open equals close.
		this.simultaneousCandleColor = simultaneousCandleColor;
	}

	/**
	 * @return the positiveCandleFillColor
	 */
	public Color getPositiveCandleFillColor() {
		return positiveCandleFillColor;
	}

	/**
	 * @param positiveCandleFillColor
	 *            the positiveCandleFillColor to set
	 */
	public void setPositiveCandleFillColor(Color positiveCandleFillColor) {
		this.positiveCandleFillColor = positiveCandleFillColor;
	}

	/**
	 * @return the negativeCandleFillColor
	 */
	public Color getNegativeCandleFillColor() {
		return negativeCandleFillColor;
	}

	/**
	 * @param negativeCandleFillColor
	 *            the negativeCandleFillColor to set
	 */
	public void setNegativeCandleFillColor(Color negativeCandleFillColor) {
		this.negativeCandleFillColor = negativeCandleFillColor;
	}

	/**
	 * @return the horizonDetailInfoFontColor
	 */
	public Color getHorizonDetailInfoFontColor() {
		return horizonDetailInfoFontColor;
	}

	/**
	 * @param horizonDetailInfoFontColor the horizonDetailInfoFontColor to set
	 */
	public void setHorizonDetailInfoFontColor(Color horizonDetailInfoFontColor) {
		this.horizonDetailInfoFontColor = horizonDetailInfoFontColor;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * jp.co.renrinia.zodia.chart.basic.technicals.TechnicalProperties#getIdentifier
	 * ()
	 */
	public ChartConstants.Technicals getIdentifier() {
		return identifier;
	}

	public RulerInfo getRulerInfo() {
		return rulerInfo;
	}

	public void setRulerInfo(RulerInfo rulerInfo) {
		this.rulerInfo = rulerInfo;
	}

	/**
	 * Accepts any value, null included, and stores it as given.
	 */
	public void setCloseType(HeikinAshiCloseType closeType) {
		this.closeType = closeType;
	}

	public HeikinAshiCloseType getCloseType() {
		return closeType;
	}

}
