/*
 * Draws up to six moving-average lines over the visible range of a chart. draw checks that it was
 * given moving-average properties and data, then walks the computed entries from one before the
 * visible start to one after the visible end. For each entry it takes an x position from
 * ScaleCalculator and converts each line's value to a screen y. From these it builds one
 * GeneralPath per line. It then strokes each path whose visibility flag in MovingAverageProperties
 * is set, using that line's stroke type and colour, with optional antialiasing.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.ScaleCalculator;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.util.DrawUtilities;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 移動平均クラスのクラス<BR>
 *
 */
public class MovingAverageDraw implements TechnicalDrawable
{
	/**
	 * 機能を識別するものです。
	 */
	public static ChartConstants.Technicals
		identifier = ChartConstants.Technicals.MOVING_AVERAGE;

	/**
	 * 独自に描画するメソッドです<BR>
	 * 一括線を引く場合は描画範囲の先頭から1つ手前のデータから描画する必要があります<BR>
	 * <BR>
	 * @param g2d 対象となるグラフィックス
	 * @param prop 各種プロパティ
	 * @param data 計算済みテクニカルデータ
	 * @param calculator 表示領域の計算など行うクラス
	 * @param startIndex 描画領域の先頭
	 * @param endIndex 描画領域の最後
	 * @param mode 色のパターン
	 * @return 正常終了：true 異常終了：false
	 */
	@Override
	public boolean draw(
		Graphics2D g2d,
		TechnicalProperties prop,
		TechnicalDataCalculation data,
		ScaleCalculator calculator,
		int startIndex,
		int endIndex,
		ChartConstants.ColorPattern mode)
	{
		// NullCheck
		if(prop == null || data == null || calculator == null)
		{
			// Any missing input makes the method report failure without touching the graphics
			// context.
			return false;
		}

		// The two type checks let the casts below succeed; properties or data for another
		// technical make draw return false.
		if(!(prop instanceof MovingAverageProperties))
		{
			return false;
		}

		if(!(data instanceof MovingAverageCalculationData))
		{
			return false;
		}

		MovingAverageProperties maProperties
											= (MovingAverageProperties)prop;

		MovingAverageCalculationData calcData
										= (MovingAverageCalculationData)data;

		if(calcData == null)
		{
			return false;
		}

		// The array holds one MovingAverageData per bar, indexed the same way as startIndex and
		// endIndex; each entry is cast to that type in the loop.
		CalculationTechnicalData []	calcTechData =
								calcData.getCalculationTechnicalData();
		if(calcTechData == null)
		{
			return false;
		}

		// 全データサイズの取得
		int dataSize = calcTechData.length;

		// An empty array draws nothing and returns false.
		if(dataSize < 1)
		{
			return false;	// サイズが1未満
		}

		// 範囲外対策
		if(endIndex >= dataSize)
		{
			// Clamping keeps both indices inside the array; for example with 20 entries and
			// endIndex 25, endIndex becomes 19.
			endIndex = (dataSize - 1);
		}

		if(startIndex >= dataSize)
		{
			startIndex = (dataSize - 1);
		}

		// One previous-point holder per line; while a holder is null the line has no starting
		// point yet, so the loop only records one.
		MovingAverageCalculationData.MovingAverageData prevShortMa = null;
		MovingAverageCalculationData.MovingAverageData prevMedMa = null;
		MovingAverageCalculationData.MovingAverageData prevLongMa = null;

		MovingAverageCalculationData.MovingAverageData prevSma4Ma = null;
		MovingAverageCalculationData.MovingAverageData prevSma5Ma = null;
		MovingAverageCalculationData.MovingAverageData prevSma6Ma = null;

		// Screen x positions for the visible bars; position 0 in this list belongs to the
		// startIndex the caller passed in.
		CopyOnWriteArrayList dataDetailPositions =
									calculator.getDataDetailPositions();

		if(dataDetailPositions == null)
		{
			return false;	// データ詳細位置情報が取得できない
		}

		// dataIndex walks the position list in step with i, so the first visible bar uses list
		// position 0.
		int dataIndex = 0;

		// 先頭から1つ手前のデータから描画する必要がある。
		// 1件以上の場合は一つ手前から描画
		if(startIndex >= 1)
		{
			// With startIndex 1, every holder points at entry 0, but the matching positions stay
			// null, so no segment comes from entry 0 and each line begins at entry 1.
			prevShortMa = (MovingAverageCalculationData.MovingAverageData)
								calcTechData[startIndex - 1];

			prevMedMa = (MovingAverageCalculationData.MovingAverageData)
								calcTechData[startIndex - 1];

			prevLongMa = (MovingAverageCalculationData.MovingAverageData)
								calcTechData[startIndex - 1];
			
			prevSma4Ma = (MovingAverageCalculationData.MovingAverageData)
								calcTechData[startIndex - 1];
			
			prevSma5Ma = (MovingAverageCalculationData.MovingAverageData)
								calcTechData[startIndex - 1];
			
			prevSma6Ma = (MovingAverageCalculationData.MovingAverageData)
								calcTechData[startIndex - 1];
		}

		// 2件以上の場合は描画開始位置を一つ前に戻す
		if(startIndex >= 2)
		{
			// Stepping back one entry lets the lines enter from the left edge. For startIndex 5,
			// the loop starts at i 4 with dataIndex -1, whose x comes from getOnePrevPosition. The
			// holders set here are non-null, so that first iteration only stores entry 4 and its
			// position. The first segment then runs from entry 4 to entry 5 at list position 0.
			--startIndex;	// 一つ前から描画
			dataIndex = -1;
			prevShortMa = (MovingAverageCalculationData.MovingAverageData)
								calcTechData[startIndex - 1];

			prevMedMa = (MovingAverageCalculationData.MovingAverageData)
								calcTechData[startIndex - 1];

			prevLongMa = (MovingAverageCalculationData.MovingAverageData)
								calcTechData[startIndex - 1];
			
			prevSma4Ma = (MovingAverageCalculationData.MovingAverageData)
								calcTechData[startIndex - 1];
			
			prevSma5Ma = (MovingAverageCalculationData.MovingAverageData)
								calcTechData[startIndex - 1];
			
			prevSma6Ma = (MovingAverageCalculationData.MovingAverageData)
								calcTechData[startIndex - 1];
		}

		// x positions of the previous points, one per line; a segment is added only when both the
		// holder and this position are set.
		DataDetailPosition prevShortMaPos = null;
		DataDetailPosition prevMedMaPos = null;
		DataDetailPosition prevLongMaPos = null;

		DataDetailPosition prevSma4Ma_ = null;
		DataDetailPosition prevSma5Ma_ = null;
		DataDetailPosition prevSma6Ma_ = null;
		
		// Reused for every y conversion, so the loop creates no new numbers per point.
		ZTNumber prevTickValue = new ZTNumber();
		ZTNumber currentTickValue = new ZTNumber();

		// Positions at or past this size come from getOneNextPosition in the loop.
		int detailSize = dataDetailPositions.size();

		// 短期再利用用のFlat2D
		Line2D flat2D = new Line2D.Double();

		// 描画用
		GeneralPath shortMaGp = new GeneralPath();
		// Each line gets its own path, so it can be stroked with its own stroke and colour after
		// the loop. Appending with connect true turns each new segment's start into a line from
		// the path's current end, which joins the segments into one polyline.
		GeneralPath medMaGp = new GeneralPath();
		GeneralPath longMaGp = new GeneralPath();
		GeneralPath sma4MaGp = new GeneralPath();
		GeneralPath sma5MaGp = new GeneralPath();
		GeneralPath sma6MaGp = new GeneralPath();

		// Exclusive
		synchronized(dataDetailPositions)
		{
			// The loop runs one entry past endIndex so the last segment reaches the right edge,
			// but it stops at the array's last entry. With endIndex 9 and 20 entries, i ends at
			// 10; with endIndex 19 it ends at 19. Synchronizing on the list above makes other code
			// that locks the same list wait until the walk ends.
			for(int i = startIndex;
					i <= (endIndex + 1) && i < dataSize;
					    ++i, ++dataIndex)
			{
				// The source of the x position depends on dataIndex. At -1 the calculator's
				// previous position is used, from 0 to detailSize-1 the list entry, and beyond
				// that the calculator's next position.
				DataDetailPosition currentPos = null;

				// データ数を超えた
				if(dataIndex >= detailSize)
				{
					// 次の詳細位置情報を取得
					currentPos = calculator.getOneNextPosition();
				}
				else if(dataIndex < 0)
				{
					// 前の詳細位置情報を取得
					currentPos = calculator.getOnePrevPosition();
				}
				else
				{
					// 詳細位置情報を取得
					currentPos = (DataDetailPosition)
							dataDetailPositions.get(dataIndex);
				}

				// The current entry supplies the values for all six lines.
				MovingAverageCalculationData.MovingAverageData maData =
					(MovingAverageCalculationData.MovingAverageData)
												calcTechData[i];

				// 短期
				if(prevShortMa == null)
				{
					// Reached only when startIndex is 0, on the first iteration; it records the
					// first point without drawing.
					prevShortMa = (MovingAverageCalculationData.MovingAverageData)
									calcTechData[i];

					prevShortMaPos = currentPos;
				}
				else
				{
					// A segment needs the value enabled at both ends and a known previous x;
					// otherwise nothing is appended for this step, yet the previous point still
					// moves forward below.
					if(maData.isMaShortEnable()
						&& prevShortMa.isMaShortEnable()
						&& prevShortMaPos != null)
					{
						// Both values are mapped to screen y using the scale direction of the
						// moving-average identifier.
						prevTickValue.set(prevShortMa.getMaShortValue());
						currentTickValue.set(maData.getMaShortValue());

						// Y座標計算
						int startPos =
							calculator.getScreenYPosition(
								prevTickValue, identifier.isScaleReverse());
						int endPos =
							calculator.getScreenYPosition(
								currentTickValue, identifier.isScaleReverse());

						// 線分の設定
						flat2D.setLine(
								prevShortMaPos.getStandardPosition(),
								startPos,
								currentPos.getStandardPosition(),
								endPos);

						// パスを繋げる
						shortMaGp.append(flat2D, true);
					}

					// Advancing the previous point on every step means each segment spans only
					// adjacent entries.
					prevShortMa = (MovingAverageCalculationData.MovingAverageData)
					                        		calcTechData[i];
					prevShortMaPos = currentPos;
				}

				// 中期
				if(prevMedMa == null)
				{
					prevMedMa = (MovingAverageCalculationData.MovingAverageData)
					                        		calcTechData[i];

					prevMedMaPos = currentPos;
				}
				else
				{
					// The medium, long and three further lines repeat the short-line steps, each
					// with its own enable flags, values, previous holders and path.
					if(maData.isMaMediumEnable()
							&& prevMedMa.isMaMediumEnable()
							&& prevMedMaPos != null)
					{
						prevTickValue.set(prevMedMa.getMaMediumValue());
						currentTickValue.set(maData.getMaMediumValue());

						// Y座標計算
						int startPos =
							calculator.getScreenYPosition(
								prevTickValue, identifier.isScaleReverse());
						int endPos =
							calculator.getScreenYPosition(
								currentTickValue, identifier.isScaleReverse());

						// 線分の設定
						flat2D.setLine(
								prevMedMaPos.getStandardPosition(),
								startPos,
								currentPos.getStandardPosition(),
								endPos);

						// パスを繋げる
						medMaGp.append(flat2D, true);
					}

					prevMedMa = (MovingAverageCalculationData.MovingAverageData)
					                        		calcTechData[i];
					prevMedMaPos = currentPos;
				}

				// 長期
				if(prevLongMa == null)
				{
					prevLongMa = (MovingAverageCalculationData.MovingAverageData)
					                        		calcTechData[i];

					prevLongMaPos = currentPos;
				}
				else
				{
					if(maData.isMaLongEnable()
							&& prevLongMa.isMaLongEnable()
							&& prevLongMaPos != null)
					{
						prevTickValue.set(prevLongMa.getMaLongValue());
						currentTickValue.set(maData.getMaLongValue());

						// Y座標計算
						int startPos =
							calculator.getScreenYPosition(
								prevTickValue, identifier.isScaleReverse());
						int endPos =
							calculator.getScreenYPosition(
								currentTickValue, identifier.isScaleReverse());

						// 線分の設定
						flat2D.setLine(
								prevLongMaPos.getStandardPosition(),
								startPos,
								currentPos.getStandardPosition(),
								endPos);

						// パスを繋げる
						longMaGp.append(flat2D, true);
					
					}

					prevLongMa = (MovingAverageCalculationData.MovingAverageData)
					                        		calcTechData[i];
					prevLongMaPos = currentPos;
				}
				

				// 移動平均線4
				if(prevSma4Ma == null)
				{
					prevSma4Ma = (MovingAverageCalculationData.MovingAverageData)
					                        		calcTechData[i];

					prevSma4Ma_ = currentPos;
				}
				else
				{
					if(maData.isMaSma4Enable()
							&& prevSma4Ma.isMaSma4Enable()
							&& prevSma4Ma_ != null)
					{
						prevTickValue.set(prevSma4Ma.getMaSma4Value());
						currentTickValue.set(maData.getMaSma4Value());

						// Y座標計算
						int startPos =
							calculator.getScreenYPosition(
								prevTickValue, identifier.isScaleReverse());
						int endPos =
							calculator.getScreenYPosition(
								currentTickValue, identifier.isScaleReverse());

						// 線分の設定
						flat2D.setLine(
								prevSma4Ma_.getStandardPosition(),
								startPos,
								currentPos.getStandardPosition(),
								endPos);

						// パスを繋げる
						sma4MaGp.append(flat2D, true);
					
					}

					prevSma4Ma = (MovingAverageCalculationData.MovingAverageData)
					                        		calcTechData[i];
					prevSma4Ma_ = currentPos;
				}
				
				
				// 移動平均線5
				if(prevSma5Ma == null)
				{
					prevSma5Ma = (MovingAverageCalculationData.MovingAverageData)
					                        		calcTechData[i];

					prevSma5Ma_ = currentPos;
				}
				else
				{
					if(maData.isMaSma5Enable()
							&& prevSma5Ma.isMaSma5Enable()
							&& prevSma5Ma_ != null)
					{
						prevTickValue.set(prevSma5Ma.getMaSma5Value());
						currentTickValue.set(maData.getMaSma5Value());

						// Y座標計算
						int startPos =
							calculator.getScreenYPosition(
								prevTickValue, identifier.isScaleReverse());
						int endPos =
							calculator.getScreenYPosition(
								currentTickValue, identifier.isScaleReverse());

						// 線分の設定
						flat2D.setLine(
								prevSma5Ma_.getStandardPosition(),
								startPos,
								currentPos.getStandardPosition(),
								endPos);

						// パスを繋げる
						sma5MaGp.append(flat2D, true);
					
					}

					prevSma5Ma = (MovingAverageCalculationData.MovingAverageData)
					                        		calcTechData[i];
					prevSma5Ma_ = currentPos;
				}
				
				
				// 移動平均線6
				if(prevSma6Ma == null)
				{
					prevSma6Ma = (MovingAverageCalculationData.MovingAverageData)
					                        		calcTechData[i];

					prevSma6Ma_ = currentPos;
				}
				else
				{
					if(maData.isMaSma6Enable()
							&& prevSma6Ma.isMaSma6Enable()
							&& prevSma6Ma_ != null)
					{
						prevTickValue.set(prevSma6Ma.getMaSma6Value());
						currentTickValue.set(maData.getMaSma6Value());

						// Y座標計算
						int startPos =
							calculator.getScreenYPosition(
								prevTickValue, identifier.isScaleReverse());
						int endPos =
							calculator.getScreenYPosition(
								currentTickValue, identifier.isScaleReverse());

						// 線分の設定
						flat2D.setLine(
								prevSma6Ma_.getStandardPosition(),
								startPos,
								currentPos.getStandardPosition(),
								endPos);

						// パスを繋げる
						sma6MaGp.append(flat2D, true);
					
					}

					prevSma6Ma = (MovingAverageCalculationData.MovingAverageData)
					                        		calcTechData[i];
					prevSma6Ma_ = currentPos;

				}
				
			}
		}

		// Antialiasing is switched on only around the stroke calls below and is set to off
		// afterwards.
		if(maProperties.isAntiAlias())
		{
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
								 RenderingHints.VALUE_ANTIALIAS_ON);
		}

		// Each visible line is stroked with the stroke built from its line type and with its
		// colour; a hidden line's path is built but never drawn.
		if(maProperties.isShortMaVisible())
		{
			g2d.setStroke(
				DrawUtilities.getLineTypeToStroke(maProperties.getShortLine()));

			g2d.setColor(maProperties.getShortColor());
			g2d.draw(shortMaGp);
		}

		if(maProperties.isMediumMaVisible())
		{
			g2d.setStroke(
				DrawUtilities.getLineTypeToStroke(maProperties.getMediumLine()));

			g2d.setColor(maProperties.getMediumColor());
			g2d.draw(medMaGp);
		}

		if(maProperties.isLongMaVisible())
		{
			g2d.setStroke(DrawUtilities.getLineTypeToStroke(maProperties.getLongLine()));

			g2d.setColor(maProperties.getLongColor());
			g2d.draw(longMaGp);
		}
		
		// sma4の描画
		if(maProperties.isSma4MaVisible())
		{
			g2d.setStroke(DrawUtilities.getLineTypeToStroke(maProperties.getSma4Line()));

			g2d.setColor(maProperties.getSma4Color());
			g2d.draw(sma4MaGp);
		}
		
		// sma5の描画
		if(maProperties.isSma5MaVisible())
		{
			g2d.setStroke(DrawUtilities.getLineTypeToStroke(maProperties.getSma5Line()));

			g2d.setColor(maProperties.getSma5Color());
			g2d.draw(sma5MaGp);
		}
		
		
		// sma6の描画
		if(maProperties.isSma6MaVisible())
		{
			g2d.setStroke(DrawUtilities.getLineTypeToStroke(maProperties.getSma6Line()));

			g2d.setColor(maProperties.getSma6Color());
			g2d.draw(sma6MaGp);
		}

		if(maProperties.isAntiAlias())
		{
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
									RenderingHints.VALUE_ANTIALIAS_OFF);
		}

		prevShortMa = null;
		prevMedMa = null;
		prevLongMa = null;
		
		prevSma4Ma = null;
		prevSma5Ma = null;
		prevSma6Ma = null;
		
		// true is returned even when no segment was added, for example when every value is
		// disabled.
		return true;
	}

	/**
	 * 識別子を返します<BR>
	 * @return 識別子
	 */
	@Override
	public ChartConstants.Technicals getIdentifier()
	{
		// Returns the shared static identifier, the same one whose scale direction is used for the
		// y positions.
		return identifier;
	}

}
