/*
 * Contract through which the framework drives drawing: an implementation names its technical and
 * draws a bar range from settings, results and scale.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Graphics2D;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.ScaleCalculator;

/**
 * テクニカル描画インターフェース。
 * フレームワークから描画をコントロールするためのインターフェース
 */
public interface TechnicalDrawable {
	public ChartConstants.Technicals getIdentifier();

	public boolean draw(Graphics2D g2d, TechnicalProperties properties, TechnicalDataCalculation calc,
			ScaleCalculator sCalc, int drawStartIndex, int drawEndIndex,
			ChartConstants.ColorPattern pattern);
}
