/*
 * Renders a Bollinger band onto a Graphics2D. draw walks the calculated band values across the
 * visible bar range and turns each pair of neighbouring bars into screen segments for the basic
 * line and for the upper and lower first and second deviation lines. X coordinates come from the
 * ScaleCalculator's per-bar positions, or from its one-previous and one-next positions for bars
 * outside that list. Y coordinates come from its value-to-screen mapping. Segments collect in
 * GeneralPaths, and the deviation segments also collect in point lists that become translucent
 * fill polygons, painted before the lines using the settings in BollingerBandProperties.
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

import jp.co.renrinia.zodia.chart.basic.ChartConstants.ColorPattern;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.Technicals;
import jp.co.renrinia.zodia.chart.basic.ScaleCalculator;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.technicals.BollingerBandCalculationData.BollingerBandData;
import jp.co.renrinia.zodia.chart.basic.util.DrawUtilities;

public class BollingerBandDraw implements TechnicalDrawable{
	/** ボリンジャー描画用識別子 */
	public static Technicals identifier = Technicals.BOLLINGERBAND;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean draw(Graphics2D graphics2D,
			TechnicalProperties technicalProperties, TechnicalDataCalculation data,
			ScaleCalculator scaleCalculator, int computeStart, int computeEnd, ColorPattern colorPattern) {

		// Returns false without drawing when an input is null, is not a Bollinger type, or has no
		// calculated data. Returning true means the drawing code ran.
		if((technicalProperties != null) && (data != null) && scaleCalculator != null) {
			if(!(technicalProperties instanceof BollingerBandProperties)) {
				return false;
			}
			if(!(data instanceof BollingerBandCalculationData)) {
				return false;
			}

			final BollingerBandProperties properties = ((BollingerBandProperties)technicalProperties);
			final BollingerBandCalculationData technicalData = ((BollingerBandCalculationData)data);
			if(technicalData == null) {
				return false;
			}

			// データをセット
			final CalculationTechnicalData [] technicalDatas = technicalData.getCalculationTechnicalData();
			if(technicalDatas == null) {
				return false;
			}
			final int size = technicalDatas.length;
			if(size < 1) {
				return false;
			}

			// インデックスの設定
			int startIndex = computeStart;
			int endIndex = computeEnd;
			// Both indices are clamped only at the top, to size - 1, so a start past the data
			// begins at the last bar. A negative start is not adjusted here.
			if(endIndex >= size) {
				endIndex = size - 1;
			}
			if(startIndex >= size) {
				startIndex = size - 1;
			}

			// Position in dataDetailPositions that matches bar ii. It advances in step with ii.
			int index = 0;

			BollingerBandData baseTechnicalData = null;
			BollingerBandData preTechnicalData = null;
			BollingerBandData prePreTechnicalData = null;

			// データ詳細座標リストを取得
			final CopyOnWriteArrayList<DataDetailPosition> dataDetailPositions = scaleCalculator.getDataDetailPositions();

			if(dataDetailPositions == null) {
				return false;
			}

			// 開始位置より前のデータを前回データとして設定
			if(startIndex >= 1) {
				// Seeds the previous-bar holders with the bar before the start. With startIndex 1
				// the positions stay null, so the first pass only records bar 1 and draws nothing.
				baseTechnicalData = (BollingerBandData)technicalDatas[startIndex - 1];
				preTechnicalData = (BollingerBandData)technicalDatas[startIndex - 1];
				prePreTechnicalData = (BollingerBandData)technicalDatas[startIndex - 1];
			}
			if(startIndex >= 2) {
				// With two or more earlier bars, the loop starts one bar sooner at index -1 so a
				// segment can enter from off screen. Example: computeStart 5 becomes startIndex 4
				// and seeds from bar 3. The pass for bar 4 uses getOnePrevPosition and only
				// records it, and the pass for bar 5 draws the first segment, 4 to 5.
				startIndex--;
				index = -1;
				baseTechnicalData = (BollingerBandData)technicalDatas[startIndex - 1];
				preTechnicalData = (BollingerBandData)technicalDatas[startIndex - 1];
				prePreTechnicalData = (BollingerBandData)technicalDatas[startIndex - 1];
			}

			DataDetailPosition basePosition = null;
			DataDetailPosition prePosition = null;
			DataDetailPosition prePrePosition = null;

			// 塗りつぶし用の座標リスト
			final CopyOnWriteArrayList<Point> upperFirstPoints = new CopyOnWriteArrayList<>();
			final CopyOnWriteArrayList<Point> lowerFirstPoints = new CopyOnWriteArrayList<>();
			final CopyOnWriteArrayList<Point> upperSecondPoints = new CopyOnWriteArrayList<>();
			final CopyOnWriteArrayList<Point> lowerSecondPoints = new CopyOnWriteArrayList<>();

			// Read before the lock is taken; the loop compares index against this snapshot.
			final int dataDetailPositionsSize = dataDetailPositions.size();
			// Reused for every segment; append copies its coordinates into the path, so resetting
			// it leaves earlier segments unchanged.
			final Line2D line = new Line2D.Double();

			// 各線のパス
			final GeneralPath basePath = new GeneralPath();
			final GeneralPath upperFirstPath = new GeneralPath();
			final GeneralPath lowerFirstPath = new GeneralPath();
			final GeneralPath upperSecondPath = new GeneralPath();
			final GeneralPath lowerSecondPath = new GeneralPath();

			// Listをスレッドセーフに
			synchronized (dataDetailPositions) {
				// Runs to endIndex + 1 so the segment into the bar after the range is built too.
				// The break stops at the last bar of data.
				for(int ii = startIndex ; ii <= endIndex + 1 ; ii++) {
					if(ii >= size) {
						break;
					}

					DataDetailPosition position;
					// An index at or past the list end takes the one-next position, and -1 takes
					// the one-previous position, so bars just outside the list still get an x
					// coordinate.
					if(index >= dataDetailPositionsSize){
						// 1本先の表示座標を取得
						position = scaleCalculator.getOneNextPosition();
					} else if(index < 0) {
						// 1本前の表示座標を取得
						position = scaleCalculator.getOnePrevPosition();
					} else {
						// データ詳細座標から表示座標を取得
						position = dataDetailPositions.get(index);
					}

					final BollingerBandData nowBandData = (BollingerBandData)technicalDatas[ii];

					// 第一偏差
					if(prePreTechnicalData == null) {
						// Null only when the loop starts at bar 0; that first pass just records
						// the bar.
						prePreTechnicalData = (BollingerBandData)technicalDatas[ii];
						prePrePosition = position;
					}else {
						// The lower first-deviation flag of both bars gates the upper line too, so
						// both lines and both point lists stay the same length.
						if(nowBandData.isLowerFirstDeviationEnable() && prePreTechnicalData.isLowerFirstDeviationEnable() && prePrePosition != null) {
							final int lowerYFirst = scaleCalculator.getScreenYPosition(prePreTechnicalData.getLowerFirstDeviationValue(), identifier.isScaleReverse());
							final int lowerYSecond = scaleCalculator.getScreenYPosition(nowBandData.getLowerFirstDeviationValue(), identifier.isScaleReverse());

							if(lowerFirstPoints.isEmpty()) {
								lowerFirstPoints.add(new Point(prePrePosition.getStandardPosition(), lowerYFirst));
							}
							lowerFirstPoints.add(new Point(position.getStandardPosition(), lowerYSecond));

							line.setLine(prePrePosition.getStandardPosition(), lowerYFirst, position.getStandardPosition(), lowerYSecond);
							// With connect true, append turns the segment's opening move into a
							// line from the path's last point, so the segments join into one
							// polyline.
							lowerFirstPath.append(line,true);

							final int upperYFirst = scaleCalculator.getScreenYPosition(prePreTechnicalData.getUpperFirstDeviationValue(), identifier.isScaleReverse());
							final int upperYSecond = scaleCalculator.getScreenYPosition(nowBandData.getUpperFirstDeviationValue(), identifier.isScaleReverse());

							if(upperFirstPoints.isEmpty()) {
								upperFirstPoints.add(new Point(prePrePosition.getStandardPosition(), upperYFirst));
							}
							upperFirstPoints.add(new Point(position.getStandardPosition(), upperYSecond));

							line.setLine(prePrePosition.getStandardPosition(), upperYFirst, position.getStandardPosition(), upperYSecond);
							upperFirstPath.append(line,true);
						}
						// Advances even when nothing was drawn, so a segment appears only between
						// two adjacent bars that are both enabled.
						prePreTechnicalData = (BollingerBandData)technicalDatas[ii];
						prePrePosition = position;
					}

					// 第二偏差
					if(preTechnicalData == null) {
						preTechnicalData = (BollingerBandData)technicalDatas[ii];
						prePosition = position;
					}else {
						// Same scheme as the first deviation, gated by the lower second-deviation
						// flag.
						if(nowBandData.isLowerSecondDeviationEnable() && preTechnicalData.isLowerSecondDeviationEnable() && prePosition != null) {
							final int lowerYFirst = scaleCalculator.getScreenYPosition(preTechnicalData.getLowerSecondDeviationValue(), identifier.isScaleReverse());
							final int lowerYSecond = scaleCalculator.getScreenYPosition(nowBandData.getLowerSecondDeviationValue(), identifier.isScaleReverse());

							if(lowerSecondPoints.isEmpty()) {
								lowerSecondPoints.add(new Point(prePosition.getStandardPosition(), lowerYFirst));
							}
							lowerSecondPoints.add(new Point(position.getStandardPosition(), lowerYSecond));

							line.setLine(prePosition.getStandardPosition(), lowerYFirst, position.getStandardPosition(), lowerYSecond);
							lowerSecondPath.append(line,true);

							final int upperYFirst = scaleCalculator.getScreenYPosition(preTechnicalData.getUpperSecondDeviationValue(), identifier.isScaleReverse());
							final int upperYSecond = scaleCalculator.getScreenYPosition(nowBandData.getUpperSecondDeviationValue(), identifier.isScaleReverse());

							if(upperSecondPoints.isEmpty()) {
								upperSecondPoints.add(new Point(prePosition.getStandardPosition(), upperYFirst));
							}
							upperSecondPoints.add(new Point(position.getStandardPosition(), upperYSecond));

							line.setLine(prePosition.getStandardPosition(), upperYFirst, position.getStandardPosition(), upperYSecond);
							upperSecondPath.append(line,true);
						}
						preTechnicalData = (BollingerBandData)technicalDatas[ii];
						prePosition = position;
					}

					// 基準線
					if(baseTechnicalData == null) {
						baseTechnicalData = (BollingerBandData)technicalDatas[ii];
						basePosition = position;
					}else {
						// The basic line has its own enable flag and no point list, because it is
						// never filled.
						if(nowBandData.isBasicEnable() && baseTechnicalData.isBasicEnable() && basePosition != null) {
							final int firstY1 = scaleCalculator.getScreenYPosition(baseTechnicalData.getBasicValue(), identifier.isScaleReverse());
							final int firstY2 = scaleCalculator.getScreenYPosition(nowBandData.getBasicValue(), identifier.isScaleReverse());

							line.setLine(basePosition.getStandardPosition(), firstY1, position.getStandardPosition(), firstY2);
							basePath.append(line,true);
						}
						baseTechnicalData = (BollingerBandData)technicalDatas[ii];
						basePosition = position;
					}

					index++;
				}
			}

			// Anti-aliasing is switched on here and set to off at the end, not restored to any
			// earlier setting.
			if(properties.isAntiAlias()) {
				graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			}

			// 塗りつぶしの描画は線より先に行う
			if(properties.isFirstFill()) {
				// Upper vertices go in left to right and lower ones right to left, so the outline
				// encloses the area between the bands. With no segments the polygon is empty and
				// fills nothing.
				Polygon p = new Polygon();

				// 上にひいている線(ポリゴンを拾い)
				for(Point point : upperFirstPoints) {
					p.addPoint(point.x, point.y);
				}

				// 下にひいている線(ポリゴンを拾い)
				for(int ii = lowerFirstPoints.size() - 1; ii >= 0; ii--) {
					p.addPoint(lowerFirstPoints.get(ii).x, lowerFirstPoints.get(ii).y);
				}

				// Uses the deviation line colour at alpha 75 of 255 so what lies beneath still
				// shows. The colour must be non-null while fill is on.
				graphics2D.setColor(new Color(properties.getFirstDeviationColor().getRed(),properties.getFirstDeviationColor().getGreen(),properties.getFirstDeviationColor().getBlue(), 75));
				graphics2D.fill(p);
			}

			if(properties.isSecondFill()) {
				Polygon p = new Polygon();

				// 上にひいている線(ポリゴンを拾い)
				for(Point point : upperSecondPoints) {
					p.addPoint(point.x, point.y);
				}

				// 下にひいている線(ポリゴンを拾い)
				for(int ii = lowerSecondPoints.size() - 1; ii >= 0; ii--) {
					p.addPoint(lowerSecondPoints.get(ii).x, lowerSecondPoints.get(ii).y);
				}

				graphics2D.setColor(new Color(properties.getSecondDeviationColor().getRed(),properties.getSecondDeviationColor().getGreen(),properties.getSecondDeviationColor().getBlue(), 75));
				graphics2D.fill(p);
			}

			// 基準値描画
			if(properties.isBasicVisible()) {
				// Each line group sets its own stroke and colour. The block order therefore
				// decides only which lines end up on top.
				graphics2D.setStroke(DrawUtilities.getLineTypeToStroke(properties.getBasicLine()));
				graphics2D.setColor(properties.getBasicColor());
				graphics2D.draw(basePath);
			}

			// 上下線の描画は線と指定したもののみ
			if(properties.isFirstDeviationVisible()) {
				graphics2D.setStroke(DrawUtilities.getLineTypeToStroke(properties.getFirstDeviationLine()));
				graphics2D.setColor(properties.getFirstDeviationColor());

				graphics2D.draw(lowerFirstPath);
				graphics2D.draw(upperFirstPath);
			}

			if(properties.isSecondDeviationVisible()) {
				graphics2D.setStroke(DrawUtilities.getLineTypeToStroke(properties.getSecondDeviationLine()));
				graphics2D.setColor(properties.getSecondDeviationColor());

				graphics2D.draw(lowerSecondPath);
				graphics2D.draw(upperSecondPath);
			}

			if(properties.isAntiAlias()) {
				graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
			}
			// Returns true even if no segment could be drawn, as long as the input checks passed.
			return true;
		}

		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Technicals getIdentifier() {
		return identifier;
	}
}
