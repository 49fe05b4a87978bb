/*
 * Draws the three weighted moving average lines from WeightedMovingAverageCalculationData as
 * straight segments between consecutive data points. draw takes the calculation's entry array,
 * clips the requested range, and walks it in step with the ScaleCalculator's per-bar screen
 * positions. Each value is mapped to a screen y and joined to the previous point of the same line
 * when both points are flagged available. One extra point on each side of the range is included,
 * placed with the scale's previous and next positions, so lines run to the edges of the visible
 * area.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.ScaleCalculator;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.technicals.WeightedMovingAverageCalculationData.MovingAverageData;
import jp.co.renrinia.zodia.chart.basic.util.DrawUtilities;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class WeightedMovingAverageDraw implements TechnicalDrawable {

	/**
	 * Also supplies the scale-reverse flag used when mapping values to screen y.
	 */
	public static ChartConstants.Technicals identifier = ChartConstants.Technicals.WEIGHTED_MOVING_AVERAGE;

	/***********************************************
	 * 描画 <br>
	 *
	 * @see jp.co.renrinia.zodia.chart.basic.technicals.TechnicalDrawable#draw
	 *      (Graphics2D, TechnicalProperties, TechnicalDataCalculation, ScaleCalculator, int, int, ColorPattern)
	 ***********************************************/
	@Override
	public boolean draw(Graphics2D g, TechnicalProperties prop, TechnicalDataCalculation calc, ScaleCalculator scale, int start, int end, ChartConstants.ColorPattern colorPattern) {
		// false means nothing was drawn: missing inputs, properties or calculation of another
		// technical, no data, or no bar positions.
		if (prop == null || calc == null || scale == null) {
			return false;
		}

		if (!(prop instanceof WeightedMovingAverageProperties)) {
			return false;
		}
		if (!(calc instanceof WeightedMovingAverageCalculationData)) {
			return false;
		}

		WeightedMovingAverageProperties properties = (WeightedMovingAverageProperties) prop;
		WeightedMovingAverageCalculationData calculation = (WeightedMovingAverageCalculationData) calc;

		if (calculation == null) {
			return false;
		}

		CalculationTechnicalData[] datas = (CalculationTechnicalData[]) calculation.getCalculationTechnicalData();
		if (datas == null) {
			return false;
		}

		int dataSize = datas.length;
		if (dataSize < 1) {
			return false;
		}
		// end and start past the data are pulled back to the last index.
		if (end >= dataSize) {
			end = dataSize - 1;
		}

		if (start >= dataSize) {
			start = dataSize - 1;
		}

		ChartConstants.DrawLineType shortLineWidth = properties.getShortLine();
		ChartConstants.DrawLineType mediumLineWidth = properties.getMediumLine();
		ChartConstants.DrawLineType longLineWidth = properties.getLongLine();

		// Index into positionsList, advanced together with the data index i.
		int posIndex = 0;

		// Previous point of each line; the three move in step but are tested separately per line.
		MovingAverageData d1p = null; // 各移動平均の一つ前の点のデータ
		MovingAverageData d2p = null;
		MovingAverageData d3p = null;

		CopyOnWriteArrayList<DataDetailPosition> positionsList = scale.getDataDetailPositions();
		if (positionsList == null) {
			return false;
		}

		// With start >= 2, start steps back one and posIndex becomes -1, so the loop begins one
		// bar left of the screen at scale.getOnePrevPosition(). The first iteration only records
		// that point because the previous positions are still null. E.g. start=5: the loop starts
		// at i=4 with posIndex -1, and i=5 draws into position 0.
		if (start >= 1) {
			d1p = (MovingAverageData)datas[start-1];
			d2p = (MovingAverageData)datas[start-1];
			d3p = (MovingAverageData)datas[start-1];
		}
		if (start >= 2) {
			// 画面外の一つ前の点から描画する
			start--;
			posIndex = -1;

			d1p = (MovingAverageData)datas[start-1];
			d2p = (MovingAverageData)datas[start-1];
			d3p = (MovingAverageData)datas[start-1];
		}

		DataDetailPosition d1pPos = null;
		DataDetailPosition d2pPos = null;
		DataDetailPosition d3pPos = null;

		// Reused for every segment; set overwrites them each time.
		ZTNumber firstPoint = new ZTNumber();
		ZTNumber secondPoint = new ZTNumber();

		int positionsSize = positionsList.size();
		// Antialiasing is switched on only for these lines and switched off again after the loop.
		if (properties.isAntiAlias()) {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}

		synchronized (positionsList) {
			// Runs to end + 1 so the segment to the first bar right of the range is drawn; a
			// posIndex beyond the known positions falls back to scale.getOneNextPosition().
			for (int i = start; i <= end + 1 && i < dataSize; i++, posIndex++) {
				DataDetailPosition pos;

				if (posIndex >= positionsSize) {
					pos = scale.getOneNextPosition();
				} else if (posIndex < 0) {
					pos = scale.getOnePrevPosition();
				} else {
					pos = (DataDetailPosition) positionsList.get(posIndex);
				}

				MovingAverageData now = (MovingAverageData)datas[i];              // 描画する移動平均データ

				// 一つ前のバーが存在しない
				if (d1p == null) {
					d1p = (MovingAverageData)datas[i];
					d1pPos = pos;
				} else {
					// A segment needs both endpoints available and a recorded previous position;
					// the previous point is updated either way, so an unavailable point breaks the
					// line instead of bridging it.
					if (now.isMaShortEnable() && d1p.isMaShortEnable() && d1pPos != null) {
						firstPoint.set(d1p.getMaShortValue());
						secondPoint.set(now.getMaShortValue());
						// Values become screen y coordinates, flipped when the technical's scale
						// is reversed; x comes from each position's standard position.
						int x1 = scale.getScreenYPosition(firstPoint, identifier.isScaleReverse());
						int x2 = scale.getScreenYPosition(secondPoint, identifier.isScaleReverse());
						DrawUtilities.drawLine(g, d1pPos.getStandardPosition(),
								x1,
								pos.getStandardPosition(),
								x2,
								properties.getShortColor(),
								shortLineWidth);
					}
					d1p = (MovingAverageData)datas[i];
					d1pPos = pos;
				}

				if (d2p == null) {
					d2p = (MovingAverageData)datas[i];
					d2pPos = pos;
				} else {
					// Same segment rule for the medium line.
					if (now.isMaMediumEnable() && d2p.isMaMediumEnable() && d2pPos != null) {
						firstPoint.set(d2p.getMaMediumValue());
						secondPoint.set(now.getMaMediumValue());
						int x1 = scale.getScreenYPosition(firstPoint, identifier.isScaleReverse());
						int x2 = scale.getScreenYPosition(secondPoint, identifier.isScaleReverse());

						DrawUtilities.drawLine(g, d2pPos.getStandardPosition(),
								x1,
								pos.getStandardPosition(),
								x2,
								properties.getMediumColor(),
								mediumLineWidth);
					}
					d2p = (MovingAverageData)datas[i];
					d2pPos = pos;
				}

				if (d3p == null) {
					d3p = (MovingAverageData)datas[i];
					d3pPos = pos;
				} else {
					// Same segment rule for the long line.
					if (now.isMaLongEnable() && d3p.isMaLongEnable() && d3pPos != null) {
						firstPoint.set(d3p.getMaLongValue());
						secondPoint.set(now.getMaLongValue());

						int x1 = scale.getScreenYPosition(firstPoint, identifier.isScaleReverse());
						int x2 = scale.getScreenYPosition(secondPoint, identifier.isScaleReverse());
						DrawUtilities.drawLine(g, d3pPos.getStandardPosition(),
								x1,
								pos.getStandardPosition(),
								x2,
								properties.getLongColor(),
								longLineWidth);
					}
					d3p = (MovingAverageData)datas[i];
					d3pPos = pos;
				}
			}
		}

		// Resets the hint to off, not to whatever the Graphics2D held before draw.
		if (properties.isAntiAlias()) {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		}
		return true;
	}

	/***********************************************
	 * 識別子の取得 <br>
	 *
	 * @see jp.co.renrinia.zodia.chart.basic.technicals.TechnicalDrawable#getIdentifier()
	 ***********************************************/
	@Override
	public ChartConstants.Technicals getIdentifier() {
		return identifier;
	}
}
