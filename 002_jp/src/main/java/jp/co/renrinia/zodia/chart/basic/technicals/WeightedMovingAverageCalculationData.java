/*
 * Computes three weighted moving averages (short, medium, long) over the shared price array and
 * returns them for detail rows and for vertical scaling. calculation must run first. It reads
 * priceDatas under that array's lock and builds one MovingAverageData per price, so list indexes
 * match price indexes. It then publishes the list in calcTechDatas and also stores the commodity
 * and its decimal count, which the other methods and the inner class read later.
 * getIndexTechnicalDetailData turns one entry into three labelled rows, and getMinMaxNumber folds
 * the available values of an index range into formatted bounds.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalDetailData;
import jp.co.renrinia.zodia.chart.basic.util.ChartMessageManager;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class WeightedMovingAverageCalculationData extends AbstractChartDataCalculation {

	/** どのテクニカルのクラスかを判別するための定数 */
	public static ChartConstants.Technicals identifier = ChartConstants.Technicals.WEIGHTED_MOVING_AVERAGE;

	/**
	 * Decimal count of the commodity, captured by calculation; getIndexTechnicalDetailData rounds
	 * displayed values to it, so it stays 0 until a calculation has run.
	 */
	private int floatLength = 0;

	protected WeightedMovingAverageCalculationData(){
	}

	/***********************************************
	 * 算出
	 ***********************************************/
	@Override
	public boolean calculation(ChartConstants.SelectType type, ZTCommodity commodity) throws ClassCastException {
		// Missing input returns false and leaves any earlier calcTechDatas untouched; properties
		// belonging to another technical throw instead.
		if (commodity == null || technicalProperties == null || priceDatas == null) {
			return false;
		}
		if (!(technicalProperties instanceof WeightedMovingAverageProperties)) {
			throw new ClassCastException();
		}

		// Kept because getMinMaxNumber and MovingAverageData's min/max methods read the
		// commodity's decimal count later.
		this.commodity = commodity;
		WeightedMovingAverageProperties properties = (WeightedMovingAverageProperties) technicalProperties;
		// Filled locally and assigned to calcTechDatas in one step after the loop, rather than
		// being built in place in the field.
		CopyOnWriteArrayList<CalculationTechnicalData> calculationData = new CopyOnWriteArrayList<CalculationTechnicalData>();

		// 短期移動平均 中期移動平均 長期移動平均
		int maShortTermIndex = properties.getShortMa().intValue();
		// Each period N is both the window length and the weight given to the newest price in that
		// window.
		int maMiddleTermIndex = properties.getMediumMa().intValue();
		int maLongTermIndex = properties.getLongMa().intValue();

		boolean maShortEnable = properties.isShortMaVisible();
		boolean maMediumEnable = properties.isMediumMaVisible();
		boolean maLongEnable = properties.isLongMaVisible();

		// Always 0 here; it offsets both the loop start and the first index at which each window
		// is full.
		int startIndex = 0;

		// Held for the whole pass so code that locks the same array cannot change it
		// mid-calculation.
		synchronized (priceDatas) {
			int scale = commodity.getFloatLength();
			formatter.setMaximumFractionDigits(scale);
			floatLength = scale;

			int maxsize = priceDatas.length;

			ChartConstants.SelectValue selectValue = properties.getSelectValue();

			// Every price index gets an entry, even where no window is full, so entry i always
			// belongs to price i for the detail and drawing code.
			for (int maxPos = startIndex; maxPos < maxsize; maxPos++) {
				int maShortCount = 0;
				int maMiddleCount = 0;
				int maLongCount = 0;
				double maShort = 0;
				double maMiddle = 0;
				double maLong = 0;

				// 短期移動平均の算出
				if (maxPos >= maShortTermIndex - 1 + startIndex && maShortEnable) {
					for (int maIndex = 0; maIndex < maShortTermIndex; maIndex++) {
						// The newest price (maIndex 0) gets weight N and the oldest gets 1; e.g.
						// N=3 with values 10, 11, 12 (oldest first) sums 12*3 + 11*2 + 10*1 = 68.
						maShort += (this.selectionData(this.priceDatas[maxPos - maIndex], type, selectValue).doubleValue() * (maShortTermIndex - maIndex));
					}
				}

				// 中期移動平均の算出
				if (maxPos >= maMiddleTermIndex - 1 + startIndex && maMediumEnable) {
					for (int maIndex = 0; maIndex < maMiddleTermIndex; maIndex++) {

						// Same weighting as the short line, using the medium period.
						maMiddle += (this.selectionData(this.priceDatas[maxPos - maIndex], type, selectValue).doubleValue() * (maMiddleTermIndex - maIndex));
					}
				}

				// 長期移動平均の算出
				if (maxPos >= maLongTermIndex - 1 + startIndex && maLongEnable) {
					for (int maIndex = 0; maIndex < maLongTermIndex; maIndex++) {
						// Same weighting again, using the long period.
						maLong += (this.selectionData(this.priceDatas[maxPos - maIndex], type, selectValue).doubleValue() * (maLongTermIndex - maIndex));
					}
				}

				// 短期計算
				for (int k = 1; k < maShortTermIndex + 1; k++) {
					// Each divisor is the sum of weights 1..N, i.e. N(N+1)/2; for N=3 it is 6, so
					// the example above gives 68/6 ≈ 11.33.
					maShortCount += k;
				}
				// 中期計算
				for (int k = 1; k < maMiddleTermIndex + 1; k++) {
					maMiddleCount += k;
				}
				//長期計算
				for (int k = 1; k < maLongTermIndex + 1; k++) {
					maLongCount += k;
				}

				// A line is flagged available only when its weighted sum is nonzero, which marks
				// positions before the window fills and hidden lines as unavailable; dividing only
				// then also means a zero divisor (period 0) is never used.
				boolean target1 = false, target2 = false, target3 = false;
				if (maShort != 0) {
					maShort = maShort / (double) maShortCount;
					target1 = true;
				}
				if (maMiddle != 0) {
					maMiddle = maMiddle / (double) maMiddleCount;
					target2 = true;
				}
				if (maLong != 0) {
					maLong = maLong / (double) maLongCount;
					target3 = true;
				}

				// Unavailable lines still carry a value of 0 here, so consumers must check the
				// flags before using a value.
				calculationData.add(new MovingAverageData(new ZTNumber(Double.toString(maShort)),
						new ZTNumber(Double.toString(maMiddle)), new ZTNumber(Double.toString(maLong)),
						target1 & maShortEnable, target2 & maMediumEnable, target3 & maLongEnable));
			}

		}
		// Replaces any previous result wholesale; the caller sees true once the list is in place.
		this.calcTechDatas = calculationData;
		return true;
	}

	/***********************************************
	 * 詳細データの取得 <br>
	 *
	 * @see jp.co.renrinia.zodia.chart.basic.technicals.AbstractChartDataCalculation#getIndexTechnicalDetailData(int)
	 ***********************************************/
	@Override
	public synchronized TechnicalDetailData[] getIndexTechnicalDetailData(int position) {

		// Returns null when nothing has been calculated yet.
		if (this.calcTechDatas == null || this.calcTechDatas.size() < 1) {
			return null;
		}

		int dataSize = this.calcTechDatas.size();
		// Assumes the properties type that calculation already enforced.
		WeightedMovingAverageProperties properties = (WeightedMovingAverageProperties) this.technicalProperties;

		String bracketLeft = ChartMessageManager.getMessage("BRACKET_LEFT");
		String bracketRight = ChartMessageManager.getMessage("BRACKET_RIGHT");
		// Each title is the localized label followed by the period inside the localized bracket
		// strings.
		String shortMaTitle = ChartMessageManager.getMessage("TECHNICAL_SHORT") + bracketLeft
				+ properties.getShortMa() + bracketRight;
		String middleMaTitle = ChartMessageManager.getMessage("TECHNICAL_MIDDLE") + bracketLeft
				+ properties.getMediumMa() + bracketRight;
		String longMaTitle = ChartMessageManager.getMessage("TECHNICAL_LONG") + bracketLeft
				+ properties.getLongMa() + bracketRight;

		// An index outside the data still yields three rows with titles, holding
		// ZTNumber.maxValue() and flagged unavailable, while keeping each line's visibility
		// setting.
		if (position >= dataSize || position < 0) {
			TechnicalDetailData[] unknownData = new TechnicalDetailData[3];
			unknownData[0] = new TechnicalDetailData(shortMaTitle, ZTNumber.maxValue(),
					properties.getShortColor(), false, properties.isShortMaVisible());
			unknownData[1] = new TechnicalDetailData(middleMaTitle, ZTNumber.maxValue(),
					properties.getMediumColor(), false, properties.isMediumMaVisible());
			unknownData[2] = new TechnicalDetailData(longMaTitle, ZTNumber.maxValue(),
					properties.getLongColor(), false, properties.isLongMaVisible());
			return unknownData;
		}

		TechnicalDetailData[] detailData = new TechnicalDetailData[3];

		MovingAverageData data;
		ZTNumber maShortValue;
		ZTNumber maMiddleValue;
		ZTNumber maLongValue;

		try {
			data = (MovingAverageData) this.calcTechDatas.get(position);
			// Values are re-rounded to the decimal count captured by the last calculation.
			maShortValue = new ZTNumber(data.getMaShortValue().toString(floatLength));
			maMiddleValue = new ZTNumber(data.getMaMediumValue().toString(floatLength));
			maLongValue = new ZTNumber(data.getMaLongValue().toString(floatLength));
		} catch (ArrayIndexOutOfBoundsException e) {
			return null;
		}

		// Row order is fixed as short, medium, long; the fourth argument is the entry's
		// availability flag and the fifth the line's visibility setting.
		detailData[0] = new TechnicalDetailData(shortMaTitle, maShortValue,
				properties.getShortColor(), data.isMaShortEnable(), properties.isShortMaVisible());
		detailData[1] = new TechnicalDetailData(middleMaTitle, maMiddleValue,
				properties.getMediumColor(), data.isMaMediumEnable(), properties.isMediumMaVisible());
		detailData[2] = new TechnicalDetailData(longMaTitle, maLongValue,
				properties.getLongColor(), data.isMaLongEnable(), properties.isLongMaVisible());

		return detailData;
	}

	/***********************************************
	 * 最大値最小値の取得 <br>
	 *
	 * @see jp.co.renrinia.zodia.chart.basic.technicals.AbstractChartDataCalculation#getMinMaxNumber(int, int)
	 ***********************************************/
	@Override
	public synchronized MinMaxNumber getMinMaxNumber(int start, int end) {

		// No data, or start greater than end, yields an empty MinMaxNumber rather than null.
		if (this.commodity == null || this.calcTechDatas == null || this.calcTechDatas.size() < 1) {
			return new MinMaxNumber();
		}

		if (start > end) {
			return new MinMaxNumber();
		}

		int scale = this.commodity.getFloatLength();
		// Both fraction-digit limits are set so the formatted bounds show exactly the commodity's
		// decimals; calculation sets only the maximum on the same formatter.
		formatter.setMaximumFractionDigits(scale);
		formatter.setMinimumFractionDigits(scale);

		MinMaxNumber layerMinMax = new MinMaxNumber(ZTNumber.maxValue(), ZTNumber.minValue());

		CalculationTechnicalData nowData = null;

		int dataSize = this.calcTechDatas.size();

		// end is inclusive and clipped to the data size; an index that get rejects is caught below
		// and skipped like a missing entry.
		for (int nowIndex = start; nowIndex <= end && nowIndex < dataSize; nowIndex++) {
			nowData = null;

			try {
				nowData = this.calcTechDatas.get(nowIndex);
			} catch (ArrayIndexOutOfBoundsException e1) {
				nowData = null;
			} catch (IndexOutOfBoundsException e2) {
				nowData = null;
			}

			if (nowData != null) {
				// Each entry contributes only its available lines, through MovingAverageData's
				// getMaxNumber and getMinNumber.
				layerMinMax.replacementMax(nowData.getMaxNumber());
				layerMinMax.replacementMin(nowData.getMinNumber());
			}
		}

		// A flat range is widened by extra on both sides so the scale does not collapse to zero
		// height; extra is built from 1 and the maximum's decimal point.
		if (layerMinMax.getMax().compareTo(layerMinMax.getMin()) == 0) {
			ZTNumber extra = new ZTNumber(1L, layerMinMax.getMax().getFPoint());
			// 参照渡しを避けるため
			ZTNumber min = new ZTNumber(layerMinMax.getMin());
			ZTNumber max = new ZTNumber(layerMinMax.getMax());

			min.sub(extra);
			max.add(extra);

			layerMinMax.replacementMax(max);
			layerMinMax.replacementMin(min);
		}

		// フォーマットしてセット
		maxNumber.set(new ZTNumber(formatter.format(layerMinMax.getMax())));
		minNumber.set(new ZTNumber(formatter.format(layerMinMax.getMin())));

		layerMinMax.setMax(maxNumber);
		layerMinMax.setMin(minNumber);

		return layerMinMax;
	}

	/***********************************************
	 * 識別子の取得 <br>
	 ***********************************************/
	@Override
	public ChartConstants.Technicals getIdentifier() {
		return identifier;
	}

	/***********************************************
	 * 移動平均用データクラス <br>
	 *
	 *
	 ***********************************************/
	protected class MovingAverageData implements CalculationTechnicalData {

		/* 短期移動平均 */
		private final ZTNumber maShortValue = new ZTNumber();
		/* 短期移動平均の表示／非表示 */
		private boolean maShortEnable = false;

		/* 中期移動平均 */
		private final ZTNumber maMediumValue = new ZTNumber();
		/* 中期移動平均の表示／非表示 */
		private boolean maMediumEnable = false;

		/* 長期移動平均 */
		private final ZTNumber maLongValue = new ZTNumber();

		/* 長期移動平均の表示／非表示 */
		private boolean maLongEnable = false;

		/***********************************************
		 * コンストラクタ <br>
		 *
		 ***********************************************/
		public MovingAverageData() {
		}

		/**
		 * Each flag tells whether that line has a value at this position; the values are passed
		 * through set into the final fields.
		 */
		public MovingAverageData (ZTNumber short_value, ZTNumber medium_value, ZTNumber long_value, boolean short_disp, boolean medium_disp, boolean long_disp) {
			maShortValue.set(short_value);
			maMediumValue.set(medium_value);
			maLongValue.set(long_value);

			maShortEnable = short_disp;
			maMediumEnable = medium_disp;
			maLongEnable = long_disp;
		}

		/***********************************************
		 * 3列目の表示有効／無効を取得 <br>
		 *
		 ***********************************************/
		public boolean isMaLongEnable() {
			return maLongEnable;
		}

		/***********************************************
		 * 2列目の表示有効／無効を取得 <br>
		 *
		 ***********************************************/
		public boolean isMaMediumEnable() {
			return maMediumEnable;
		}

		/***********************************************
		 * 1列目の表示有効／無効を取得 <br>
		 *
		 ***********************************************/
		public boolean isMaShortEnable() {
			return maShortEnable;
		}

		/***********************************************
		 * 3列目の表示有効／無効を設定 <br>
		 *
		 ***********************************************/
		protected void setMaLongEnable(boolean b) {
			maLongEnable = b;
		}

		/***********************************************
		 * 3列目用データ数値セッター <br>
		 *
		 ***********************************************/
		protected void setMaLongValue(ZTNumber long_value) {
			maLongValue.set(long_value);
		}

		/***********************************************
		 * 2列目の表示有効／無効を設定 <br>
		 *
		 ***********************************************/
		protected void setMaMediumEnable(boolean b) {
			maMediumEnable = b;
		}

		/***********************************************
		 * 2列目用データ数値セッター <br>
		 *
		 ***********************************************/
		protected void setMaMediumValue(ZTNumber medium_value) {
			maMediumValue.set(medium_value);
		}

		/***********************************************
		 * 1列目の表示有効／無効を設定 <br>
		 *
		 ***********************************************/
		protected void setMaShortEnable(boolean b) {
			maShortEnable = b;
		}

		/***********************************************
		 * 1列目用データ数値セッター <br>
		 *
		 ***********************************************/
		protected void setMaShortValue(ZTNumber short_value) {
			maShortValue.set(short_value);
		}

		/***********************************************
		 * 1列目用数値値ゲッター <br>
		 *
		 ***********************************************/
		public ZTNumber getMaShortValue() {
			return maShortValue;
		}

		/***********************************************
		 * 2列目用数値値ゲッター <br>
		 *
		 ***********************************************/
		public ZTNumber getMaMediumValue() {
			return maMediumValue;
		}

		/***********************************************
		 * 3列目用数値値ゲッター <br>
		 *
		 ***********************************************/
		public ZTNumber getMaLongValue() {
			return maLongValue;
		}

		/***********************************************
		 * 最大数値の取得 <br>
		 *
		 * @see CalculationTechnicalData#getMaxNumber()
		 ***********************************************/
		@Override
		public ZTNumber getMaxNumber() {
			// Considers only lines flagged available, each rounded to the commodity's decimals;
			// reads the outer instance's commodity, so calculation must already have set it.
			MinMaxNumber maxMin = new MinMaxNumber();
			int scale = commodity.getFloatLength();

			if (maShortEnable) {
				maxMin.replacementMax(new ZTNumber(maShortValue.toString(scale)));
			}
			if (maMediumEnable) {
				maxMin.replacementMax(new ZTNumber(maMediumValue.toString(scale)));
			}
			if (maLongEnable) {
				maxMin.replacementMax(new ZTNumber(maLongValue.toString(scale)));
			}
			return maxMin.getMax();
		}

		/***********************************************
		 * 最小数値の取得 <br>
		 *
		 * @see CalculationTechnicalData#getMinNumber()
		 ***********************************************/
		@Override
		public ZTNumber getMinNumber() {
			// Mirror of getMaxNumber for the lower bound, over the same available lines.
			MinMaxNumber minMax = new MinMaxNumber();
			int scale = commodity.getFloatLength();

			if (maShortEnable) {
				minMax.replacementMin(new ZTNumber(maShortValue.toString(scale)));
			}
			if (maMediumEnable) {
				minMax.replacementMin(new ZTNumber(maMediumValue.toString(scale)));
			}
			if (maLongEnable) {
				minMax.replacementMin(new ZTNumber(maLongValue.toString(scale)));
			}

			return minMax.getMin();
		}

		/***********************************************
		 * 数値比較の実装 <br>
		 *
		 * @see CalculationTechnicalData#equals(CalculationTechnicalData)
		 ***********************************************/
		@Override
		public boolean equals(CalculationTechnicalData calc) {
			return false;
		}


		@Override
		public CalculationTechnicalData clone() {
			return null;
		}

	}

}
