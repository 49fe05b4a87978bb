/*
 * Splits the width into equal slots, one per bar shown, and maps values to y linearly through
 * CalculationUtilities. calcScale stores the bounds, count and range and rebuilds the visible slot
 * list; every other method reads that stored state, and most are synchronized with calcScale so
 * they never see a half-updated scale.
 */
package jp.co.renrinia.zodia.chart.basic;

import java.awt.Rectangle;
import java.math.BigDecimal;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.data.DataDetailPosition;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.util.CalculationUtilities;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 目盛計算(通常、等間隔)<br>
 * 描画領域の幅を表示本数で等分し、各データに同じ幅の枠を割り当てる。
 * 縦方向は最大値を上端(0)、最小値を下端(高さ)として線形に対応させる。
 * 目盛反転時は上下を入れ替える。
 */
public class ScaleCalculatorNomalImpl implements ScaleCalculator {

	/** 描画領域の幅 */
	private int screenWidth = 0;
	/** 描画領域の高さ */
	private int screenHeight = 0;
	/** 表示本数 */
	private int viewCount = 0;
	/** 1本あたりの幅 */
	private double slotWidth = 0;
	/** 最大最小値 */
	private final MinMaxNumber minMaxNumber = new MinMaxNumber();
	/** 表示範囲内の位置 */
	private CopyOnWriteArrayList<DataDetailPosition> dataDetailPositions
		= new CopyOnWriteArrayList<DataDetailPosition>();

	public ScaleCalculatorNomalImpl() {
	}

	@Override
	public synchronized void calcScale(Rectangle bounds, int viewCount, MinMaxNumber minMax) {
		// A null bounds or negative sizes become 0, which later turns off the vertical mapping in
		// hasRange.
		this.screenWidth = bounds == null ? 0 : Math.max(0, bounds.width);
		this.screenHeight = bounds == null ? 0 : Math.max(0, bounds.height);
		this.viewCount = Math.max(0, viewCount);
		// A null range keeps the previous one, so only the width and count change.
		if (minMax != null) {
			this.minMaxNumber.set(minMax);
		}
		// A fractional width is kept; 800 pixels over 100 bars gives 8.0, and a zero count gives
		// 0.
		this.slotWidth = this.viewCount > 0 ? (double) screenWidth / this.viewCount : 0;

		// A new list is built and then swapped in, so readers of getDataDetailPositions get either
		// the old list or the new one, never a partly filled one.
		CopyOnWriteArrayList<DataDetailPosition> positions = new CopyOnWriteArrayList<DataDetailPosition>();
		for (int i = 0; i < this.viewCount; i++) {
			positions.add(createPosition(i));
		}
		this.dataDetailPositions = positions;
	}

	/** インデックスの枠を求める */
	private DataDetailPosition createPosition(int index) {
		// Worked through with slotWidth 8.0 and index 3: width 8, left 24, right 31, space 2,
		// standard 24 + 3 = 27; a width of at least 1 keeps very narrow slots drawable.
		int width = Math.max(1, (int) slotWidth);
		// floor keeps negative indexes to the left of zero: index -1 with slotWidth 8.0 gives left
		// -8.
		int left = (int) Math.floor(index * slotWidth);
		int right = left + width - 1;
		// 隣接する足との間隔は幅の1/4(幅が狭いときは0)
		int space = width / 4;
		int standard = left + (width - space) / 2;
		return new DataDetailPosition(standard, width, space, left, right);
	}

	@Override
	public CopyOnWriteArrayList<DataDetailPosition> getDataDetailPositions() {
		return dataDetailPositions;
	}

	@Override
	public synchronized DataDetailPosition getDataDetailPosition(int index) {
		return createPosition(index);
	}

	@Override
	public synchronized DataDetailPosition getOneNextPosition() {
		// Index viewCount is the slot just past the right edge.
		return createPosition(viewCount);
	}

	@Override
	public synchronized DataDetailPosition getOnePrevPosition() {
		return createPosition(-1);
	}

	@Override
	public MinMaxNumber getMinMaxNumber() {
		return minMaxNumber;
	}

	@Override
	public int getScreenWidth() {
		return screenWidth;
	}

	@Override
	public int getScreenHeight() {
		return screenHeight;
	}

	@Override
	public synchronized int getScreenXToDataDetailPositionIndex(int x) {
		// With no bars shown, 0 is the only answer.
		if (viewCount < 1) {
			return 0;
		}
		int index = getScreenXToDataDetailPositionIndexAdvanced(x);
		// Clamped into 0 to viewCount-1, so a click past either edge picks the first or last bar.
		return Math.max(0, Math.min(viewCount - 1, index));
	}

	@Override
	public synchronized int getScreenXToDataDetailPositionIndexAdvanced(int x) {
		if (slotWidth <= 0) {
			return 0;
		}
		// floor keeps negative x negative: x = -1 with slotWidth 8.0 gives -1, not 0.
		return (int) Math.floor(x / slotWidth);
	}

	@Override
	public int getScreenYPosition(ZTNumber value, boolean scaleReverse) {
		if (value == null) {
			return 0;
		}
		return getScreenYPosition(value.doubleValue(), scaleReverse);
	}

	@Override
	public synchronized int getScreenYPosition(double value, boolean scaleReverse) {
		// Without a usable range, every value maps to y = 0.
		if (!hasRange()) {
			return 0;
		}
		return (int) Math.round(CalculationUtilities.convertValueToScreenY(screenHeight, minMaxNumber, value, scaleReverse));
	}

	@Override
	public ZTNumber getScreenYToDataDetailValue(int y, boolean scaleReverse) {
		return new ZTNumber(BigDecimal.valueOf(getScreenYToDataDetailDoubleValue(y, scaleReverse)).toPlainString());
	}

	@Override
	public synchronized double getScreenYToDataDetailDoubleValue(int y, boolean scaleReverse) {
		// Without a usable range, every y maps back to the stored maximum.
		if (!hasRange()) {
			return minMaxNumber.getMax().doubleValue();
		}
		return CalculationUtilities.convertScreenYToDoubleValue(screenHeight, minMaxNumber, y, scaleReverse);
	}

	/** 縦方向の対応が計算できるか(高さがあり、最大値が最小値より大きい) */
	private boolean hasRange() {
		// A zero height or an empty range would make the linear mapping divide by zero.
		return screenHeight > 0 && minMaxNumber.getMax().compareTo(minMaxNumber.getMin()) > 0;
	}
}
