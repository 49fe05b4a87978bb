/*
 * Draws the zigzag computed by ZigzagCalculationData. Each pivot bar becomes a point at its zigzag
 * value and can be labeled with that value. Consecutive points are joined into one path when line
 * drawing is enabled. A failed precondition returns false before anything is drawn.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.ScaleCalculator;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertiesValue;
import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.util.DrawUtilities;

/**
 * Draw Zigzag.<br>
 * 
 */
public class ZigzagDraw implements TechnicalDrawable {
	/** テクニカルを識別するキー. */
	public static final ChartConstants.Technicals identifier = ChartConstants.Technicals.ZIGZAG;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean draw(Graphics2D graphics, TechnicalProperties techProperties,
			TechnicalDataCalculation techCalculation, ScaleCalculator scaleCalculator, int gFrom,
			int gTo, ChartConstants.ColorPattern colorPattern) {
		if (techProperties == null)
			return false;
		if (techCalculation == null)
			return false;
		if (scaleCalculator == null)
			return false;

		if ((techProperties instanceof ZigzagProperties) == false) {
			return false;
		}
		if ((techCalculation instanceof ZigzagCalculationData) == false) {
			return false;
		}

		ZigzagProperties properties = (ZigzagProperties) techProperties;
		ZigzagCalculationData calc = (ZigzagCalculationData) techCalculation;

		if (calc == null)
			return false;

		CalculationTechnicalData[] datas = (CalculationTechnicalData[]) calc
				.getCalculationTechnicalData();
		if (datas == null)
			return false;

		int length = datas.length;
		if (length < 1)
			return false;

		// Both indices are clamped to the last entry; only gFrom is used below, as the base for
		// screen x positions.
		if (gTo >= length) {
			gTo = length - 1;
		}

		if (gFrom >= length) {
			gFrom = length - 1;
		}

		CopyOnWriteArrayList<DataDetailPosition> dataDetailPositions = scaleCalculator
				.getDataDetailPositions();
		if (dataDetailPositions == null)
			return false;

		int standardIndex = gFrom;

		Line2D line = new Line2D.Double();
		GeneralPath owPath = new GeneralPath();
		ArrayList<Point2D> points = new ArrayList<Point2D>();

		Color bullFontColor = properties.getBullFontColor();
		Color bearFontColor = properties.getBearFontColor();

		// Scale positions are read while holding the lock of the shared position list.
		synchronized (dataDetailPositions) {
			// Every entry is scanned, not just gFrom..gTo, so the path also keeps pivots outside
			// the view; x comes from the offset index - gFrom.
			for(int index = 0; index < length; index++) {
				ZigzagCalculationData.ZigzagData data = (ZigzagCalculationData.ZigzagData) datas[index];
				if (data.isReverse() && data.getValue() != null) {
					// Position calculation
					int posy = scaleCalculator.getScreenYPosition(data.getValue(), identifier
							.isScaleReverse());
					DataDetailPosition detailPos = scaleCalculator.getDataDetailPosition(index - standardIndex);

					points.add(new Point2D.Double(detailPos.getStandardPosition(), posy));

					String value = data.getValue().toString();
					FontMetrics metrics = graphics.getFontMetrics();
					int valueLength = metrics.stringWidth(value);
					int valueHeight = metrics.getHeight();
					int posx = 0;
					// RIGHT makes the label end at the point's x; any other setting centres it on
					// the point.
					if (properties.getType() == ChartPropertiesValue.ChangePointSetting.RIGHT) {
						posx = detailPos.getStandardPosition() - valueLength;
					} else {
						posx = detailPos.getStandardPosition() - (valueLength / 2);
					}
					// Low pivots (BullMarket) are labeled below the point in the bear colour when
					// isBearLabel is set. High pivots (BearMarket) are labeled above it, with the
					// baseline at the point, in the bull colour when isBullLabel is set.
					if (ZigzagProperties.MarketStat.BullMarket.equals(data.getMarketStat())
							&& properties.isBearLabel()) {
						graphics.setColor(bearFontColor);
						graphics.drawString(value, posx, posy + valueHeight);
					} else if (ZigzagProperties.MarketStat.BearMarket.equals(data.getMarketStat())
							&& properties.isBullLabel()) {
						graphics.setColor(bullFontColor);
						graphics.drawString(value, posx, posy);
					}
				}
			}
		}

		if(properties.isLine()) {
			// Joins pivots in bar order; with fewer than two points the path stays empty.
			for(int index = 0; index < points.size() - 1; index++) {
				Point2D p1 = points.get(index);
				Point2D p2 = points.get(index + 1);
				line.setLine(p1.getX(), p1.getY(), p2.getX(), p2.getY());
				owPath.append(line, true);
			}

			// For anti-aliasing: Start
			if (properties.isAntiAlias() == true) {
				// Anti-aliasing is switched on only around the path and set back to off
				// afterwards; stroke and colour are left as set.
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);
			}

			// Object drawing
			graphics.setStroke(DrawUtilities.getLineTypeToStroke(properties.getLine()));
			graphics.setColor(properties.getLineColor());
			graphics.draw(owPath);

			// For anti-aliasing: End
			if (properties.isAntiAlias() == true) {
				graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_OFF);
			}
		}

		datas = null;
		line = null;
		owPath = null;

		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ChartConstants.Technicals getIdentifier() {
		return identifier;
	}
}
