/*
 * Shared Java2D helpers for chart drawing: fixed strokes for six line types, a mapper from line
 * type to stroke, and routines that draw vertical time grid lines, vertical scale lines,
 * horizontal value grid lines, plain lines and filled rectangles on a Graphics2D. The vertical
 * routines take x coordinates from the ScaleCalculator's DataDetailPosition list and lock that
 * list while reading it. The horizontal routines search configured step values for a grid spacing
 * and map values to y with CalculationUtilities.convertValueToViewPortY. The four grid routines
 * reset the stroke when they finish, but all routines leave the last color set on the Graphics2D.
 */
package jp.co.renrinia.zodia.chart.basic.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.forex1.chart.ChartSettingProperty;
import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.ScaleCalculator;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertyManager;
import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.data.RulerInfo;
import jp.co.renrinia.zodia.chart.basic.data.RulerSeparator;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalConfig;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;

/**
 * 描画処理に関する共通ユーティリティクラス。
 */
public class DrawUtilities {
	/**
	 * yyyy/MM/ddフォーマット
	 */
	public static final SimpleDateFormat yyMMddFormat = new SimpleDateFormat("yyyy/MM/dd");

	/**
	 * yyyy/MM/dd HH:mmフォーマット
	 */
	public static final SimpleDateFormat yyMMddHHmmFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

	/**
	 * yyyy/MM/dd HH:mm:ssフォーマット
	 */
	public static final SimpleDateFormat yyMMddHHmmssFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	/**
	 * yyyy/MM表示フォーマット
	 */
	public static final SimpleDateFormat yyMMFormat = new SimpleDateFormat("yyyy/MM");

	/**
	 * HH:mm表示フォーマット
	 */
	public static final SimpleDateFormat HHmmFormat = new SimpleDateFormat("HH:mm");

	/**
	 * MM/dd表示フォーマット
	 */
	public static final SimpleDateFormat MMddFormat = new SimpleDateFormat("MM/dd");

	/**
	 * ラインタイプ：実線Stroke定義
	 */
	public static final Stroke SOLID_STROKE = new BasicStroke();

	/**
	 * ラインタイプ：点線Stroke定義
	 */
	public static final Stroke DOTTED_STROKE = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
		new float[] { 3, 2 }, 0);

	/**
	 * ラインタイプ：一点鎖線Stroke定義
	 */
	public static final Stroke CHAIN_STROKE = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
		new float[] { 4, 2, 1, 2 }, 0);

	/**
	 * ラインタイプ：実線(太字）Stroke定義
	 */
	public static final Stroke BOLD_STROKE = new BasicStroke(2);

	/**
	 * ラインタイプ：点線(太字）Stroke定義
	 */
	public static final Stroke BOLD_DOTTED_STROKE = new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
		new float[] { 3, 2 }, 0);

	/**
	 * ラインタイプ：一点鎖線(太字）Stroke定義
	 */
	public static final Stroke BOLD_CHAIN_STROKE = new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10,
		new float[] { 4, 2, 1, 2 }, 0);

	/**
	 * 指定情報からストロークを生成するユーティリティメソッド
	 * @param width
	 * @param dash
	 * @return
	 */
	public static final Stroke createStroke(float width, float[] dash) {
		// Uses butt caps, miter joins, miter limit 10 and dash phase 0. The dash array alternates
		// drawn and skipped pixel lengths: width 1 with {3, 2} draws 3 pixels, skips 2, and
		// matches DOTTED_STROKE.
		return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dash, 0);
	}

	/**
	 * 縦線描画処理。
	 * @param g
	 * @param gc
	 * @param mgr
	 * @param width :幅
	 * @param height :高さ
	 * @param type :チャートタイプ
	 * @param selectType :対象価格
	 * @param prices :データ解析結果
	 * @param calc :スケール計算情報
	 * @param startDataNum :描画開始データ件数
	 * @param endDataNum :描画終了データ件数
	 */
	public static final void drawVerticalScaleDateTimeLine(Graphics2D g, ChartSettingProperty gc,
		ChartPropertyManager mgr, int width, int height, ZCAshiType type, ChartConstants.SelectType selectType,
		ChartPrice[] prices, ScaleCalculator calc, int startDataNum, int endDataNum) {

		// Null graphics, prices or calculator, or a start after the end, draws nothing. gc and mgr
		// are not checked and must be non-null.
		if (g == null || prices == null || calc == null) {
			return;
		} else if (startDataNum > endDataNum) {
			return;
		}

		// スケール詳細位置情報のリストを取得する
		CopyOnWriteArrayList<DataDetailPosition> list = calc.getDataDetailPositions();
		// Without detail positions there is no x coordinate for any bar.
		if (list == null || list.size() < 1) {
			return;
		}

		TechnicalConfig.Param[] params;

		boolean isClose = false;
		// Holding the list's monitor for the whole loop blocks other code that synchronizes on the
		// same list while positions are read by dataPos.
		synchronized (list) {
			int size = prices.length;

			// Three calendars are reused on every pass, for the current, previous and following
			// bar, so no Calendar is allocated per bar.
			Calendar dtTemp = Calendar.getInstance();

			Calendar nextDateTempCalendar = Calendar.getInstance();

			Calendar befDateTempCalendar = Calendar.getInstance();

			// The bar type code picks the set of six boundary parameters. Codes 0 and 7 also
			// switch the bar time to the close price's timestamp. Code 5 splits on getN(): N = 15
			// uses the under-29 set, N = 60 the 30-and-over set. Any other code uses the month
			// set.
			switch (type.getType()) {
				case 0:
				case 7:
					isClose = true;
					params = mgr.getValues().getTickVerticalTimeLines();
					break;

				case 1:
					params = mgr.getValues().getDayVerticalTimeLines();
					break;

				case 2:
					params = mgr.getValues().getWeekVerticalTimeLines();
					break;

				case 5:
					if (type.getN() < 30) {
						params = mgr.getValues().getLessThan29VerticalTimeLines();
					} else {
						params = mgr.getValues().getMoreThan30VerticalTimeLines();
					}
					break;

				default:
					params = mgr.getValues().getMonthVerticalTimeLines();
			}

			// dataPos starts at 0 while i starts at startDataNum, so list entry 0 belongs to the
			// first drawn bar. The list needs at least min(endDataNum, size) - startDataNum
			// entries, or list.get throws.
			int dataPos = 0;

			for (int i = startDataNum; i < endDataNum && i < size; i++, dataPos++) {
				ZTDateTime dt;
				if (isClose) {
					dt = prices[i].getPriceDateTime(selectType, ChartConstants.SelectValue.CLOSE);

				} else {
					dt = prices[i].getDateTime();
				}
				// Calendar months are zero-based, hence the minus one. The year always comes from
				// getDateTime(), even when the other fields come from the close timestamp.
				dtTemp.set(prices[i].getDateTime().getData(0),
					dt.getData(1) - 1,
					dt.getData(2),
					dt.getData(3),
					dt.getData(4),
					dt.getData(5));
				// Bar 0 has no predecessor, so its previous time copies its own. Every field then
				// compares equal and the final else skips the bar.
				if (i > 0) {
					if (isClose) {
						dt = prices[i - 1].getPriceDateTime(selectType, ChartConstants.SelectValue.CLOSE);
					} else {
						dt = prices[i - 1].getDateTime();
					}
					befDateTempCalendar.set(prices[i - 1].getDateTime().getData(0), dt.getData(1) - 1,
						dt.getData(2), dt.getData(3), dt.getData(4), dt.getData(5));
				} else {
					befDateTempCalendar.set(dtTemp.get(Calendar.YEAR), dtTemp.get(Calendar.MONTH),
						dtTemp.get(Calendar.DAY_OF_MONTH), dtTemp.get(Calendar.HOUR_OF_DAY),
						dtTemp.get(Calendar.MINUTE), dtTemp.get(Calendar.SECOND));
				}
				// The last bar has no follower, so it copies its own time.
				if (i + 1 < size) {
					if (isClose) {
						dt = prices[i + 1].getPriceDateTime(selectType, ChartConstants.SelectValue.CLOSE);

					} else {
						dt = prices[i + 1].getDateTime();
					}
					nextDateTempCalendar.set(prices[i + 1].getDateTime().getData(0),
						dt.getData(1) - 1,
						dt.getData(2),
						dt.getData(3),
						dt.getData(4),
						dt.getData(5));
				} else {
					nextDateTempCalendar.set(dtTemp.get(Calendar.YEAR), dtTemp.get(Calendar.MONTH),
						dtTemp.get(Calendar.DAY_OF_MONTH), dtTemp.get(Calendar.HOUR_OF_DAY),
						dtTemp.get(Calendar.MINUTE), dtTemp.get(Calendar.SECOND));
				}

				// Each bef/next pair compares the previous bar with the current bar (dtTemp).
				int befWeekOfYear = befDateTempCalendar.get(Calendar.WEEK_OF_YEAR);
				int nextWeekOfYear = dtTemp.get(Calendar.WEEK_OF_YEAR);

				int befMonth = befDateTempCalendar.get(Calendar.MONTH);
				int nextMonth = dtTemp.get(Calendar.MONTH);

				int befYear = befDateTempCalendar.get(Calendar.YEAR);
				int nextYear = dtTemp.get(Calendar.YEAR);

				int befDayOfMonth = befDateTempCalendar.get(Calendar.DAY_OF_MONTH);
				int nextDayOfMonth = dtTemp.get(Calendar.DAY_OF_MONTH);

				int befHour = befDateTempCalendar.get(Calendar.HOUR_OF_DAY);
				int nextHour = dtTemp.get(Calendar.HOUR_OF_DAY);

				int befAMPM = befDateTempCalendar.get(Calendar.AM_PM);
				int nextAMPM = dtTemp.get(Calendar.AM_PM);

				DataDetailPosition position = list.get(dataPos);

				int x1;
				// Without pivotCenterPosition, x is right - space/2 - width + space - 1 with
				// integer division. For example, right 100, space 4 and width 10 give 100 - 2 - 10
				// + 4 - 1 = 91.
				if (gc.getBoolean("pivotCenterPosition")) {
					x1 = position.getStandardPosition();
				} else {
					x1 = position.getRight() - position.getSpace() / 2 - position.getWidth() + position.getSpace() - 1;
				}

				int y1 = 0;

				Color lineColor = null;

				boolean check = true;
				ChartConstants.DrawLineType type1 = ChartConstants.DrawLineType.DRAW_LINE_TYPE_SOLOD;

				// Checks run from the coarsest boundary to the finest, so a bar gets only the
				// coarsest boundary it crosses: params[5] year, [4] month, [3] week, [2] day, [1]
				// AM/PM, [0] hour. A bar moving from Dec 31 23:00 to Jan 1 00:00 uses params[5]
				// alone. If that entry is null or has no color, nothing is drawn, even when a
				// finer entry is configured. params must have at least six slots.
				if (befYear != nextYear) {
					if (params[5] != null && params[5].hasColor()) {
						lineColor = params[5].getColor();
						// check stays true and the line type stays solid unless the parameter
						// supplies its own values.
						if (params[5].hasCheck()) {
							check = params[5].getCheck();
						}
						if (params[5].hasLineType()) {
							type1 = params[5].getLineType();
						}
					} else {
						continue;
					}
				} else if (befMonth != nextMonth) {
					if (params[4] != null && params[4].hasColor()) {
						lineColor = params[4].getColor();
						if (params[4].hasCheck()) {
							check = params[4].getCheck();
						}
						if (params[4].hasLineType()) {
							type1 = params[4].getLineType();
						}
					} else {
						continue;
					}
				} else if (befWeekOfYear != nextWeekOfYear) {
					if (params[3] != null && params[3].hasColor()) {
						lineColor = params[3].getColor();
						if (params[3].hasCheck()) {
							check = params[3].getCheck();
						}
						if (params[3].hasLineType()) {
							type1 = params[3].getLineType();
						}
					} else {
						continue;
					}
				} else if (befDayOfMonth != nextDayOfMonth) {
					if (params[2] != null && params[2].hasColor()) {
						lineColor = params[2].getColor();
						if (params[2].hasCheck()) {
							check = params[2].getCheck();
						}
						if (params[2].hasLineType()) {
							type1 = params[2].getLineType();
						}
					} else {
						continue;
					}
				} else if (befAMPM != nextAMPM) {
					if (params[1] != null && params[1].hasColor()) {
						lineColor = params[1].getColor();
						if (params[1].hasCheck()) {
							check = params[1].getCheck();
						}
						if (params[1].hasLineType()) {
							type1 = params[1].getLineType();
						}
					} else {
						continue;
					}
				} else if (befHour != nextHour) {
					if (params[0] != null && params[0].hasColor()) {
						lineColor = params[0].getColor();
						if (params[0].hasCheck()) {
							check = params[0].getCheck();
						}
						if (params[0].hasLineType()) {
							type1 = params[0].getLineType();
						}
					} else {
						continue;
					}
				} else {
					continue;
				}

				// A line is drawn only when a color was found and the parameter's check flag is
				// on. It spans from y = 0 to height.
				if (lineColor != null && check) {
					g.setColor(lineColor);
					g.setStroke(getLineTypeToStroke(type1));
					g.drawLine(x1, y1, x1, height);
				}
			}
		}

		// Restores the solid stroke for later drawing; the last color stays set.
		g.setStroke(getLineTypeToStroke(null));
	}

	/**
	 * 縦線描画処理。
	 * @param g Graphics2Dインスタンス
	 * @param gc 設定情報
	 * @param width 幅
	 * @param height 高さ
	 * @param calc スケール計算情報
	 * @param startDataNum 開始索引
	 * @param endDataNum 終了索引
	 * @param color 色
	 * @param type 線種
	 */
	public static final void drawVerticalScaleLine(Graphics2D g, ChartSettingProperty gc, int width, int height,
		ScaleCalculator calc, int startDataNum, int endDataNum, Color color, ChartConstants.DrawLineType type) {
		// gc is not checked and must be non-null.
		if (g == null || calc == null) {
			return;
		} else if (startDataNum > endDataNum) {
			return;
		}

		// スケール詳細位置情報のリストを取得する
		CopyOnWriteArrayList<DataDetailPosition> list = calc.getDataDetailPositions();
		if (list == null || list.size() < 1) {
			return;
		}

		// 描画色をセットする
		g.setColor(color);

		// 描画線種をセットする
		g.setStroke(getLineTypeToStroke(type));

		// Draws one line at every position in the list. startDataNum and endDataNum serve only the
		// range check above, and width is not used.
		synchronized (list) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				DataDetailPosition position = list.get(i);

				int x1;
				if (gc.getBoolean("pivotCenterPosition")) {
					x1 = position.getStandardPosition();
				} else {
					// x sits at the middle of the gap right of the bar, for example right 100 and
					// space 5 give 100 + 2 = 102.
					x1 = position.getRight() + position.getSpace() / 2;
				}

				int y1 = 0;
				g.drawLine(x1, y1, x1, height);
			}
		}

		g.setStroke(getLineTypeToStroke(null));
	}

	/**
	 * 横線の描画
	 * @param g
	 * @param gc
	 * @param width
	 * @param height
	 * @param gNum
	 * @param topColorYValueColor
	 * @param lowColorYValueColor
	 */
	public static final void drawHorizonScaleLine(Graphics2D g, ChartSettingProperty gc, int width, int height,
		MinMaxNumber gNum, Color topColorYValueColor, Color lowColorYValueColor, boolean isTimeLine, boolean isTimeLine2,
		ChartConstants.DrawLineType timeLineLineType, ChartConstants.DrawLineType timeLineLineType2, boolean isMinusData) {

		// A null graphics is reported on standard error. gNum is not checked and must be non-null.
		if (g == null) {
			System.err.println("DrawUtilities#drawHorizonScaleLine:指定グラフィックスがnullであり、描画不可");
			return;
		}

		// Both range ends use unscaled values. When min equals max there is no value range to
		// divide into rows, so the method returns.
		double min = gNum.getMin().getUnscale();
		double max = gNum.getMax().getUnscale();
		// 最大値と最小値が同じ場合は、描画を行わない
		if (min == max) {
			return;
		}

		//処理中の各値の描画座標
		double y = CalculationUtilities.convertValueToViewPortY(height, min, max, min, isMinusData);

		// Y値目盛計算ステップ実数配列
		double[] gridCalculationStep = gc.getDoubleArray("gridCalculationStep");
		// ２つの枡の間の分割数
		int midDetailCount = gc.getInteger("gridDetailCount");
		// 縦軸の枡の最小高さ
		double minBoxHeight = gc.getInteger("gridBoxMinimumHeight");
		// 縦軸の枡の高さの増加率
		double struct = gc.getInteger("gridBoxHeightIncrease");

		//枡のステップの検索結果と枡の計算の結果のステップの配列インデックス
		int gridCalculationStepIndex = 0;
		// 枡のステップの検索結果と枡の計算の結果のべき乗所数
		int gridCalculationStepPow = 0;

		// The search tries steps gridCalculationStep[j] × 10^i, with i below the larger digit
		// count of (int) max and (int) min. It keeps the first step whose pixel height, rounded,
		// lies in [minBoxHeight, minBoxHeight + struct × midDetailCount). With steps {1, 2, 5},
		// minimum 20, increase 10 and count 4, the window is 20–59 px. If 1 spans 8 px, 2 spans 16
		// and 5 spans 40, then 5 is chosen with power 0. With no match, index and power stay 0,
		// giving step[0].
		int stepSize = gridCalculationStep.length;
		//桁数は最大値と最小値の桁数の大きい方を使って計算する
		int maxfigureCount = Math.max(CalculationUtilities.getFigureCount((int) max),
			CalculationUtilities.getFigureCount((int) min));
		double ybase = 0;
		boolean breakFlag = false;
		for (int i = 0; i < maxfigureCount && !breakFlag; i++) {
			for (int j = 0; j < stepSize && !breakFlag; j++) {
				ybase = min + gridCalculationStep[j] * Math.pow(10, i);
				double yp = CalculationUtilities.convertValueToViewPortY(height, min, max, ybase, isMinusData);
				yp = Math.rint(Math.abs(yp - y));
				for (int k = 0; k < midDetailCount; k++) {
					if (yp >= minBoxHeight + struct * k && yp < minBoxHeight + struct * (k + 1)) {
						gridCalculationStepIndex = j;
						gridCalculationStepPow = i;
						breakFlag = true;
						break;
					}
				}
			}
		}

		// Truncates min down to a multiple of the step and subtracts one step, so the first line
		// starts at or below the bottom. For example, min 123 and step 5 give 24 × 5 - 5 = 115.
		// Truncation goes toward zero: min -7 gives -1 × 5 - 5 = -10.
		double yStep = (int) (min / (double) (gridCalculationStep[gridCalculationStepIndex] * Math
			.pow(10, gridCalculationStepPow)))
			* (double) (gridCalculationStep[gridCalculationStepIndex] * Math.pow(10, gridCalculationStepPow))
			- (double) (gridCalculationStep[gridCalculationStepIndex] * Math.pow(10, gridCalculationStepPow));

		// Returns without drawing when there would be more than twice height steps between yStep
		// and max, which keeps the loop bounded. For height 300, that means more than 600 steps.
		if (Math
			.abs(max - yStep)
			/ (double) (gridCalculationStep[gridCalculationStepIndex] * Math.pow(10, gridCalculationStepPow)) > 2 * height) {
			return;
		}

		for (double z = yStep; z < max; z += (double) (gridCalculationStep[gridCalculationStepIndex] * Math.pow(10,
			gridCalculationStepPow))) {
			// Each grid value is truncated toward zero before mapping, so z = 117.5 is drawn at
			// 117.
			double intZ = (int) z;
			y = CalculationUtilities.convertValueToViewPortY(height, min, max, intZ, isMinusData);

			// 描画色をセットする
			g.setColor(topColorYValueColor);

			// The color is set on every pass, but a main line is drawn only when isTimeLine is
			// set.
			if (isTimeLine) {
				// 描画線種をセットする
				g.setStroke(getLineTypeToStroke(timeLineLineType));
				g.drawLine(0, (int) y, width, (int) y);
			}

			// Adds midDetailCount - 1 minor lines between main lines at intZ + step × j /
			// midDetailCount. For example, step 5 and count 5 place them at +1, +2, +3 and +4.
			for (int j = 1; j < midDetailCount; j++) {
				double mid = CalculationUtilities.convertValueToViewPortY(height, min, max, intZ
					+ (double) (gridCalculationStep[gridCalculationStepIndex] * Math.pow(10, gridCalculationStepPow))
					/ (double) midDetailCount * (double) j, isMinusData);
				// 描画色をセットする
				g.setColor(lowColorYValueColor);
				if (isTimeLine2) {
					// 描画線種をセットする
					g.setStroke(getLineTypeToStroke(timeLineLineType2));
					g.drawLine(0, (int) mid, width, (int) mid);
				}
			}
		}

		// Restores the solid stroke; the low color stays set.
		g.setStroke(getLineTypeToStroke(null));
	}

	/**
	 * 横線の描画
	 * @param g
	 * @param gc
	 * @param width
	 * @param height
	 * @param gNum
	 * @param topColorYValueColor
	 * @param lowColorYValueColor
	 * @param isTimeLine
	 * @param isTimeLine2
	 * @param timeLineLineType
	 * @param timeLineLineType2
	 * @param isMinusData
	 * @param rulerInfo
	 */
	public static final void drawHorizonScaleLine(Graphics2D g, ChartSettingProperty gc, int width, int height,
		MinMaxNumber gNum, Color topColorYValueColor, Color lowColorYValueColor, boolean isTimeLine, boolean isTimeLine2,
		ChartConstants.DrawLineType timeLineLineType, ChartConstants.DrawLineType timeLineLineType2, boolean isMinusData,
		RulerInfo rulerInfo) {

		// A null rulerInfo returns before the graphics check, so nothing is logged in that case.
		if (rulerInfo == null) {
			return;
		}

		if (g == null) {
			System.err.println("DrawUtilities#drawHorizonScaleLine:指定グラフィックスがnullであり、描画不可");
			return;
		}

		// The range check, step search, start value and line limit below work the same way as in
		// the overload without rulerInfo.
		double min = gNum.getMin().getUnscale();
		double max = gNum.getMax().getUnscale();
		// 最大値と最小値が同じ場合は、描画を行わない
		if (min == max) {
			return;
		}

		//処理中の各値の描画座標
		double y = CalculationUtilities.convertValueToViewPortY(height, min, max, min, isMinusData);

		// Y値目盛計算ステップ実数配列
		double[] gridCalculationStep = gc.getDoubleArray("gridCalculationStep");
		// ２つの枡の間の分割数
		int midDetailCount = gc.getInteger("gridDetailCount");
		// 縦軸の枡の最小高さ
		double minBoxHeight = gc.getInteger("gridBoxMinimumHeight");
		// 縦軸の枡の高さの増加率
		double struct = gc.getInteger("gridBoxHeightIncrease");

		//枡のステップの検索結果と枡の計算の結果のステップの配列インデックス
		int gridCalculationStepIndex = 0;
		// 枡のステップの検索結果と枡の計算の結果のべき乗所数
		int gridCalculationStepPow = 0;

		int stepSize = gridCalculationStep.length;
		//桁数は最大値と最小値の桁数の大きい方を使って計算する
		int maxfigureCount = Math.max(CalculationUtilities.getFigureCount((int) max),
			CalculationUtilities.getFigureCount((int) min));
		double ybase = 0;
		boolean breakFlag = false;
		for (int i = 0; i < maxfigureCount && !breakFlag; i++) {
			for (int j = 0; j < stepSize && !breakFlag; j++) {
				ybase = min + gridCalculationStep[j] * Math.pow(10, i);
				double yp = CalculationUtilities.convertValueToViewPortY(height, min, max, ybase, isMinusData);
				yp = Math.rint(Math.abs(yp - y));
				for (int k = 0; k < midDetailCount; k++) {
					if (yp >= minBoxHeight + struct * k && yp < minBoxHeight + struct * (k + 1)) {
						gridCalculationStepIndex = j;
						gridCalculationStepPow = i;
						breakFlag = true;
						break;
					}
				}
			}
		}

		double yStep = (int) (min / (double) (gridCalculationStep[gridCalculationStepIndex] * Math
			.pow(10, gridCalculationStepPow)))
			* (double) (gridCalculationStep[gridCalculationStepIndex] * Math.pow(10, gridCalculationStepPow))
			- (double) (gridCalculationStep[gridCalculationStepIndex] * Math.pow(10, gridCalculationStepPow));

		if (Math
			.abs(max - yStep)
			/ (double) (gridCalculationStep[gridCalculationStepIndex] * Math.pow(10, gridCalculationStepPow)) > 2 * height) {
			return;
		}

		for (double z = yStep; z < max; z += (double) (gridCalculationStep[gridCalculationStepIndex] * Math.pow(10,
			gridCalculationStepPow))) {
			double intZ = (int) z;
			y = CalculationUtilities.convertValueToViewPortY(height, min, max, intZ, isMinusData);

			// Here the main and minor grid lines are drawn only when isTimeLine2 is set, both with
			// the low color and the second line type. Lines at the top color come only from
			// separators.
			if (isTimeLine2) {
				// 描画色をセットする
				g.setColor(lowColorYValueColor);

				// 描画線種をセットする
				g.setStroke(getLineTypeToStroke(timeLineLineType2));
				g.drawLine(0, (int) y, width, (int) y);
				for (int j = 1; j < midDetailCount; j++) {
					double mid = CalculationUtilities.convertValueToViewPortY(height, min, max, intZ
						+ (double) (gridCalculationStep[gridCalculationStepIndex] * Math.pow(10, gridCalculationStepPow))
						/ (double) midDetailCount * (double) j, isMinusData);

					// 描画線種をセットする
					g.setStroke(getLineTypeToStroke(timeLineLineType2));
					g.drawLine(0, (int) mid, width, (int) mid);
				}
			}
		}

		// The stroke is captured after the grid loop, so what gets restored is the last grid
		// stroke, or the caller's stroke when no grid line was drawn.
		Stroke orgStroke = g.getStroke();

		// セパレータ描画
		for (RulerSeparator separator : rulerInfo.getSeparators()) {
			if (separator != null) {
				double yPos = CalculationUtilities.convertValueToViewPortY(height, min, max,
					separator.getPosition().doubleValue(), isMinusData);
				if (separator.getLineColor() == null) {
					g.setColor(topColorYValueColor);
				} else {
					g.setColor(separator.getLineColor());
				}

				if (isTimeLine) {
					// 描画線種をセットする
					g.setStroke(getLineTypeToStroke(separator.getLineType()));
					g.drawLine(0, (int) yPos, width, (int) yPos);
				}
			}
		}

		g.setStroke(orgStroke);
	}

	/**
	 * Leaves the color and stroke set on g for the caller. g must be non-null.
	 */
	public static void drawLine(Graphics2D g, int startX, int startY, int endX, int endY, Color c,
		ChartConstants.DrawLineType lineType) {
		g.setColor(c);
		g.setStroke(getLineTypeToStroke(lineType));
		g.drawLine(startX, startY, endX, endY);
	}

	/**
	 * 線種のStrokeを取得するユーティリティメソッド
	 * @param lineType
	 * @return
	 */
	public static Stroke getLineTypeToStroke(ChartConstants.DrawLineType lineType) {
		// Null, like any type not listed below, maps to the solid stroke.
		if (lineType == null) {
			return SOLID_STROKE;
		}
		Stroke stroke = SOLID_STROKE;

		switch (lineType) {
			case DRAW_LINE_TYPE_SOLOD:
				stroke = SOLID_STROKE;
				break;
			case DRAW_LINE_TYPE_DOT:
				stroke = DOTTED_STROKE;
				break;
			case DRAW_LINE_TYPE_CHAIN:
				stroke = CHAIN_STROKE;
				break;
			case DRAW_LINE_TYPE_BOLD_SOLID:
				stroke = BOLD_STROKE;
				break;
			case DRAW_LINE_TYPE_BOLD_DOT:
				stroke = BOLD_DOTTED_STROKE;
				break;
			case DRAW_LINE_TYPE_BOLD_CHAIN:
				stroke = BOLD_CHAIN_STROKE;
				break;
			default:
				stroke = SOLID_STROKE;
				break;
		}
		return stroke;
	}

	/**
	 * 矩形を描画するユーティリティメソッド。<br>
	 * 枠線と内部塗りつぶしの色を指定できる。
	 * @param g その描画に使用する「Graphics2D」のインスタンス
	 * @param x 矩形の左上のX軸座標
	 * @param width 矩形の幅
	 * @param initPrice 基準値
	 * @param newPrice 対象値
	 * @param borderColor 矩形の枠線色
	 * @param fillColor 矩形の内側を塗りつぶす色
	 */
	public static void drawFillRect(Graphics2D g, int x, int width, int initPrice, int newPrice, Color borderColor,
		Color fillColor) {
		// initPrice and newPrice are used directly as y pixel coordinates. The rectangle runs from
		// the smaller to the larger: 50 and 40 give startY 40 and height 10.
		int startY = 0;
		int height = 0;
		if (initPrice < newPrice) {
			startY = initPrice;
			height = Math.abs(newPrice - initPrice);
		} else {
			startY = newPrice;
			height = Math.abs(initPrice - newPrice);
		}

		// A zero height is raised to 1, so equal values still show a one-pixel bar.
		if (height <= 0) {
			height = 1;
		}

		// 内側の塗り潰し
		g.setColor(fillColor);
		g.fillRect(x, startY, width, height);

		// 枠線
		g.setColor(borderColor);
		// The outline uses width - 1 and height - 1, so it covers the same pixels as the fill.
		// With height 1 it becomes a single row.
		g.drawRect(x, startY, width - 1, height - 1);

	}

}
