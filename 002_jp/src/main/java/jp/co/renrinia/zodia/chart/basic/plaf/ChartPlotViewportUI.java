/*
 * Paints a ChartPlotViewport by drawing its prepared normal-screen image at the origin. When the
 * viewport reports a cross-hair point, it also draws a vertical line of full component height and
 * a horizontal line of full width through that point. The cross-hair colour is read once from the
 * settings. createUI hands the same instance to every component.
 */
package jp.co.renrinia.zodia.chart.basic.plaf;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

import jp.co.renrinia.forex1.chart.ChartSettingProperty;
import jp.co.renrinia.zodia.chart.basic.ChartPlotViewport;

/**
 *
 * ChartPlotViewportを描画するUIクラス。
 * <br>
 * [ 解説 ] <br>
 * <br>
 */
public class ChartPlotViewportUI extends ComponentUI {

	//クロスヘア用の線の色
	private final Color crossHairLineColor;
	
	/**
	 * Shared by every createUI call, so settings passed on later calls are ignored and the
	 * cross-hair colour always comes from the first caller.
	 */
	private static ChartPlotViewportUI chartPlotViewportUI;

	//全コンポーネントで共有するインスタンスを返す
	public static ComponentUI createUI(JComponent jComponent,
			ChartSettingProperty chartSettingProperty) {
		if (chartPlotViewportUI == null) {
			chartPlotViewportUI = new ChartPlotViewportUI(chartSettingProperty);
		}
		return chartPlotViewportUI;
	}

	//コンストラクタ
	public ChartPlotViewportUI(ChartSettingProperty chartSettingProperty) {
		crossHairLineColor = chartSettingProperty.getColor("crossHairLineColor");
	}
	
	//ChartPlotViewportを描画する
	public void paint(Graphics g, JComponent c) {
		
		ChartPlotViewport viewport = (ChartPlotViewport)c;
		
		paintChartPlotViewport(g, viewport);
		
		g.dispose();
	}
	
	//ChartPlotViewportを描画
	protected void paintChartPlotViewport(Graphics g, ChartPlotViewport c){
		
		//通常画面の表示
		paintNomalScreen((Graphics2D)g, c, c.getNomalScreenImage());
		
		//クロスヘア表示
		Point point = c.getCrossHairPoint();
		// A null point means no cross-hair, so only the image is painted.
		if (point != null) {
			g.setColor(crossHairLineColor);	
			int x = point.x;
			int y = point.y;
			
			int width = c.getWidth();

			g.drawLine(x, 0, x, c.getHeight());
			g.drawLine(0, y, width, y);
		}
	}
	
	//通常画面表示
	private void paintNomalScreen(Graphics2D g2, ChartPlotViewport c, Image nomalScreenImage){
		if (nomalScreenImage == null) {
			return;
		}
		g2.drawImage(nomalScreenImage, 0, 0, nomalScreenImage.getWidth(null),
				nomalScreenImage.getHeight(null), null);
	}
	
}
