package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.DrawLineType;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 *【拡張クラス】<br>
 * ﾃｸﾆｶﾙ必要性拡張用ｸﾗｽ。<br>
 * 同じﾃｸﾆｶﾙﾃﾞｰﾀ計算ｸﾗｽを使いまわすために、<br>
 * 色や数値の違うﾃｸﾆｶﾙでも共通して使用できるように<br>
 * 拡張用線種を定義できるようにするｸﾗｽ<br>
 */
public class TechnicalExtensionScaleLine {
	
	private final ZTNumber value;	// 表示値
	private final Color color;	// 表示色
	/**
	 * Package-private and not final, unlike value and color, so classes in the same package can
	 * change the line type after construction.
	 */
	DrawLineType lineType;		// 線種

	/**
	 * Exists only to satisfy the final fields; it leaves lineType null.
	 */
	@SuppressWarnings("unused")
	private TechnicalExtensionScaleLine() {
		this.value = new ZTNumber();
		this.color = Color.WHITE;
	}
	
	/**
	 * デフォルトのDOTで設定
	 * @param value
	 * @param color
	 */
	public TechnicalExtensionScaleLine(ZTNumber value, Color color) {
		// Copies the value so later changes to the caller's ZTNumber do not affect this line.
		this.value = new ZTNumber(value);
		this.color = color;
		lineType = ChartConstants.DrawLineType.DRAW_LINE_TYPE_DOT;
	}
	
	/**
	 * 線種を設定します。
	 * @param value
	 * @param color
	 * @param lineType
	 */
	public TechnicalExtensionScaleLine(ZTNumber value, Color color, DrawLineType lineType) {
		this.value = new ZTNumber(value);
		this.color = color;
		this.lineType = lineType;
	}

	/**
	 * colorを取得します。
	 * @return color 戻します。
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * valueを取得します。
	 * @return value を戻します。
	 */
	public ZTNumber getValue() {
		return value;
	}

	/**
	 * 線種を取得します
	 * @return 線種
	 */
	public DrawLineType getLineType() {
		return lineType;
	}

}
