/*
 * Draws the envelope indicator onto a Graphics2D: a basic line plus upper and lower bands for a
 * first and second divergence, all taken from precomputed EnvelopeCalculationData entries. draw
 * checks its inputs and clamps the bar range. It then walks the bars once while holding the lock
 * on the scale calculator's position list. Each pair of neighbouring enabled values becomes a
 * segment in a GeneralPath, and band points are collected for optional fills. Screen X comes from
 * DataDetailPosition and screen Y from ScaleCalculator. Fills are painted before lines, so the
 * lines sit on top of the translucent bands.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.ScaleCalculator;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.util.DrawUtilities;

public class EnvelopeDraw implements TechnicalDrawable {

	/**
	 * Public, static and not final, so assigning it changes what every instance returns; its
	 * isScaleReverse flag is passed to every Y conversion in draw.
	 */
	public static ChartConstants.Technicals identifier = ChartConstants.Technicals.ENVELOPE;

	/**
	 * Returns false without drawing when any argument check fails or the data array or position
	 * list is missing or empty, and true once drawing has run. start and end index the calculation
	 * array. Elements are cast to EnvelopeData, so any other element type throws
	 * ClassCastException.
	 */
	@Override
	public boolean draw(Graphics2D g, TechnicalProperties tp,TechnicalDataCalculation tdc, ScaleCalculator scrCalc,
			int start, int end, ChartConstants.ColorPattern colorPattern) {

		// Check for null
		if (null == tp || null == tdc || null == scrCalc) {
			return false;
		}

		// Cast check
		if (!(tp instanceof EnvelopeProperties)) {
			return false;
		}
		if (!(tdc instanceof EnvelopeCalculationData)) {
			return false;
		}
		EnvelopeProperties prop = (EnvelopeProperties) tp;
		EnvelopeCalculationData calcData = (EnvelopeCalculationData) tdc;

		// Check calculation data
		if (calcData == null) {
			return false;
		}
		CalculationTechnicalData[] arry = calcData.getCalculationTechnicalData();
		if (arry == null) {
			return false;
		}
		int length = arry.length;
		if (length < 1) {
			return false;
		}

		// Check start/end
		if (end >= length) {
			end = length - 1;
		}
		if (start >= length) {
			start = length - 1;
		}

		// Index into the visible position list, trailing idx by start. A value of -1 is served by
		// getOnePrevPosition, and values at or past the list size by getOneNextPosition.
		int positionIndex = 0;
		// Previous-bar data for each line, kept separately because each one only advances while
		// its own line is visible.
		EnvelopeCalculationData.EnvelopeData tmpBasic = null;
		EnvelopeCalculationData.EnvelopeData tmpFirst = null;
		EnvelopeCalculationData.EnvelopeData tmpSecond = null;

		// Get Position
		CopyOnWriteArrayList<DataDetailPosition> positions = scrCalc
				.getDataDetailPositions();
		if (positions == null) {
			return false;
		}

		// Seed the previous values from the bar before start; when start is at least 2 the loop
		// also begins one bar earlier with positionIndex -1. Example: start 5, end 9, length 20
		// gives seeds from arry[3], start 4, and idx running 4 to 10. At idx 4 the previous
		// position is still null, so only bar 4's data and position are recorded. At idx 5 the
		// first segment runs from bar 4 to bar 5.
		if (start >= 1) {
			tmpBasic = (EnvelopeCalculationData.EnvelopeData) arry[start - 1];
			tmpFirst = (EnvelopeCalculationData.EnvelopeData) arry[start - 1];
			tmpSecond = (EnvelopeCalculationData.EnvelopeData) arry[start - 1];
		}
		if (start >= 2) {
			tmpBasic = (EnvelopeCalculationData.EnvelopeData) arry[start - 2];
			tmpFirst = (EnvelopeCalculationData.EnvelopeData) arry[start - 2];
			tmpSecond = (EnvelopeCalculationData.EnvelopeData) arry[start - 2];
			// 1本前の位置から描画を開始する
			start--;
			positionIndex--;
		}

		DataDetailPosition currentBasicDD = null;
		DataDetailPosition currentFirstDD = null;
		DataDetailPosition currentSecondDD = null;

		// Band outlines in screen coordinates, used only for the fill polygons; they fill only
		// while the matching divergence line is visible.
		CopyOnWriteArrayList<Point> upperFirstPointsList = new CopyOnWriteArrayList<Point>();
		CopyOnWriteArrayList<Point> lowerFirstPointsList = new CopyOnWriteArrayList<Point>();
		CopyOnWriteArrayList<Point> upperSecondPointsList = new CopyOnWriteArrayList<Point>();
		CopyOnWriteArrayList<Point> lowerSecondPointsList = new CopyOnWriteArrayList<Point>();

		int positionsSize = positions.size();
		// One Line2D is reused for every segment because append copies its geometry. With connect
		// true each segment joins the end of its path, so each path stays one continuous polyline.
		Line2D line = new Line2D.Double();
		GeneralPath basicLine = new GeneralPath();
		GeneralPath upperFirstLine = new GeneralPath();
		GeneralPath lowerFirstLine = new GeneralPath();
		GeneralPath upperSecondLine = new GeneralPath();
		GeneralPath lowerSecondLine = new GeneralPath();

		// Holds the list's monitor while reading it by index; positionsSize was read before the
		// lock was taken.
		synchronized (positions) {
			// Runs one bar past end, bounded by length, so the last visible bar gets a segment to
			// its right-hand neighbour. Once positionIndex reaches positionsSize, that neighbour's
			// position comes from getOneNextPosition.
			for (int idx = start; idx <= (end + 1) && idx < length; idx++) {

				DataDetailPosition currentDD = null;
				if (positionIndex >= positionsSize) {
					// 1本進めた現在のDataDetailPositionを取得
					currentDD = scrCalc.getOneNextPosition();
				}
				else if (positionIndex < 0) {
					// 1本戻った現在のDataDetailPositionを取得
					currentDD = scrCalc.getOnePrevPosition();
				}
				else {
					currentDD = positions.get(positionIndex);
				}

				EnvelopeCalculationData.EnvelopeData currentTmp = (EnvelopeCalculationData.EnvelopeData) arry[idx];
				// 基準線
				if (prop.isBasicVisible()) {
					if (tmpBasic == null) {
						tmpBasic = (EnvelopeCalculationData.EnvelopeData) arry[idx];
						currentBasicDD = currentDD;
					} else {
						// A segment is built only when both bars have an enabled basic value and a
						// previous position exists. The previous data and position advance either
						// way, so no segment is built into or out of a disabled bar.
						if (currentTmp.isBasicEnable()
								&& tmpBasic.isBasicEnable()
								&& currentBasicDD != null) {
							// 1つ前の基準線のスクリーンY座標取得
							int y = scrCalc.getScreenYPosition(tmpBasic
									.getBasicValue(), identifier
									.isScaleReverse());
							// 現在の基準線のスクリーンY座標取得
							int yNow = scrCalc.getScreenYPosition(currentTmp
									.getBasicValue(), identifier
									.isScaleReverse());
							// ラインセット
							line.setLine(currentBasicDD.getStandardPosition(),
									y,
									currentDD.getStandardPosition(), yNow);

							basicLine.append(line, true);
						}
						tmpBasic = (EnvelopeCalculationData.EnvelopeData) arry[idx];
						currentBasicDD = currentDD;
					}
				}
				// 第一乖離
				if (prop.isFirstDivergenceVisible()) {
					if (tmpFirst == null) {
						tmpFirst = (EnvelopeCalculationData.EnvelopeData) arry[idx];
						currentFirstDD = currentDD;
					} else {
						// The lower enable flags gate both the lower and the upper band segments;
						// the upper flags are not checked.
						if (currentTmp.isLowerFirstDivergenceEnable()
								&& tmpFirst.isLowerFirstDivergenceEnable()
								&& currentFirstDD != null) {
							// 下ライン
							int y = scrCalc.getScreenYPosition(tmpFirst
									.getLowerFirstDivergenceValue(), identifier
									.isScaleReverse());
							int yNow = scrCalc.getScreenYPosition(currentTmp
									.getLowerFirstDivergenceValue(), identifier
									.isScaleReverse());

							// The first stored point is the left end of the first segment; after
							// that only right ends are added, so consecutive segments share points
							// without duplicates. Points keep accumulating across disabled bars.
							if (lowerFirstPointsList.isEmpty()) {
								lowerFirstPointsList.add(new Point(
										currentFirstDD.getStandardPosition(), y));
							}
							lowerFirstPointsList.add(new Point(currentDD
									.getStandardPosition(), yNow));

							line.setLine(currentFirstDD.getStandardPosition(),
									y, currentDD.getStandardPosition(), yNow);
							lowerFirstLine.append(line, true);

							// 上ライン
							y = scrCalc.getScreenYPosition(tmpFirst
									.getUpperFirstDivergenceValue(), identifier
									.isScaleReverse());
							yNow = scrCalc.getScreenYPosition(currentTmp
									.getUpperFirstDivergenceValue(), identifier
									.isScaleReverse());

							if (upperFirstPointsList.isEmpty()) {
								upperFirstPointsList.add(new Point(
										currentFirstDD.getStandardPosition(), y));
							}
							upperFirstPointsList.add(new Point(currentDD
									.getStandardPosition(), yNow));

							line.setLine(currentFirstDD.getStandardPosition(),
									y, currentDD.getStandardPosition(), yNow);
							upperFirstLine.append(line, true);
						}
						tmpFirst = (EnvelopeCalculationData.EnvelopeData) arry[idx];
						currentFirstDD = currentDD;
					}
				}
				// 第二乖離
				if (prop.isSecondDivergenceVisible()) {
					if (tmpSecond == null) {
						tmpSecond = (EnvelopeCalculationData.EnvelopeData) arry[idx];
						currentSecondDD = currentDD;
					} else {
						// Same steps as the first divergence, using the second divergence values,
						// flags and lists.
						if (currentTmp.isLowerSecondDivergenceEnable()
								&& tmpSecond.isLowerSecondDivergenceEnable()
								&& 
								currentSecondDD != null) {
							// 下ライン
							int y = scrCalc.getScreenYPosition(tmpSecond
									.getLowerSecondDivergenceValue(),
									identifier.isScaleReverse());
							int yNow = scrCalc.getScreenYPosition(currentTmp
									.getLowerSecondDivergenceValue(),
									identifier.isScaleReverse());

							if (lowerSecondPointsList.isEmpty()) {
								lowerSecondPointsList.add(new Point(
										currentSecondDD.getStandardPosition(),
										y));
							}
							lowerSecondPointsList.add(new Point(currentDD
									.getStandardPosition(), yNow));

							line.setLine(currentSecondDD.getStandardPosition(),
									y, currentDD.getStandardPosition(), yNow);
							lowerSecondLine.append(line, true);

							// 上ライン
							y = scrCalc.getScreenYPosition(tmpSecond
									.getUpperSecondDivergenceValue(),
									identifier.isScaleReverse());
							yNow = scrCalc.getScreenYPosition(currentTmp
									.getUpperSecondDivergenceValue(),
									identifier.isScaleReverse());

							if (upperSecondPointsList.isEmpty()) {
								upperSecondPointsList.add(new Point(
										currentSecondDD.getStandardPosition(),
										y));
							}
							upperSecondPointsList.add(new Point(currentDD
									.getStandardPosition(), yNow));

							line.setLine(currentSecondDD.getStandardPosition(),
									y, currentDD.getStandardPosition(), yNow);
							upperSecondLine.append(line, true);
						}
						tmpSecond = (EnvelopeCalculationData.EnvelopeData) arry[idx];
						currentSecondDD = currentDD;
					}
				}
				positionIndex++;
			}
		}

		if (prop.isAntiAlias()) {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
		}

		// 乖離の塗りつぶし
		if (prop.isFirstFill()) {
			// Upper points left to right, then lower points right to left, trace a closed outline
			// around the band. With both lists empty the polygon has no points and the fill paints
			// nothing.
			Polygon fdiv = new Polygon();
			for (Point w : upperFirstPointsList) {
				fdiv.addPoint(w.x, w.y);
			}
			for (int i = lowerFirstPointsList.size() - 1; i >= 0; i--) {
				fdiv.addPoint(lowerFirstPointsList.get(i).x, lowerFirstPointsList
						.get(i).y);
			}
			// Alpha 55 out of 255 makes the band translucent; the colour's components are read
			// here, so a null first-divergence colour throws.
			g.setColor(new Color(prop.getFirstDivergenceColor().getRed(), prop
					.getFirstDivergenceColor().getGreen(), prop
					.getFirstDivergenceColor().getBlue(), 55));
			g.fill(fdiv);
		}
		if (prop.isSecondFill()) {
			Polygon sdiv = new Polygon();
			for (Point w : upperSecondPointsList) {
				sdiv.addPoint(w.x, w.y);
			}
			for (int i = lowerSecondPointsList.size() - 1; i >= 0; i--) {
				sdiv.addPoint(lowerSecondPointsList.get(i).x, lowerSecondPointsList
						.get(i).y);
			}
			g.setColor(new Color(prop.getSecondDivergenceColor().getRed(), prop
					.getSecondDivergenceColor().getGreen(), prop
					.getSecondDivergenceColor().getBlue(), 55));
			g.fill(sdiv);
		}
		// 基準線
		if (prop.isBasicVisible()) {
			// DrawUtilities maps the configured line type to a stroke; the stroke and colour stay
			// set on g after return.
			g.setStroke(DrawUtilities.getLineTypeToStroke(prop.getBasicLine()));
			g.setColor(prop.getBasicColor());
			g.draw(basicLine);
		}
		// 第一乖離
		if (prop.isFirstDivergenceVisible()) {
			g
					.setStroke(DrawUtilities.getLineTypeToStroke(prop
							.getFirstDivergenceLine()));
			g.setColor(prop.getFirstDivergenceColor());

			g.draw(lowerFirstLine);
			g.draw(upperFirstLine);
		}
		// 第二乖離
		if (prop.isSecondDivergenceVisible()) {
			g
					.setStroke(DrawUtilities.getLineTypeToStroke(prop
							.getSecondDivergenceLine()));
			g.setColor(prop.getSecondDivergenceColor());

			g.draw(lowerSecondLine);
			g.draw(upperSecondLine);
		}

		tmpBasic = null;
		tmpFirst = null;
		tmpSecond = null;

		// Sets the hint to off rather than restoring whatever value g had before.
		if (prop.isAntiAlias()) {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_OFF);
		}
		return true;
	}

	/**
	 * テクニカルの識別子を取得します。
	 *
	 * @return テクニカルの識別子
	 */
	@Override
	public ChartConstants.Technicals getIdentifier() {
		return identifier;
	}
}
