/*
 * Computes short, medium and long exponential moving averages over the held price data and serves
 * them to the chart display. calculation() walks priceDatas once. For each line it seeds a simple
 * average once enough bars exist, then applies the exponential smoothing step from the previous
 * result, and stores one MovingAverageData per bar in calcTechDatas. getIndexTechnicalDetailData()
 * turns one stored bar into three labelled detail entries, and getMinMaxNumber() scans a bar range
 * for the axis limits. Both read calcTechDatas and floatLength, which only calculation() sets, so
 * it must run first.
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

/**
 * テクニカル計算を行う為のデータクラスです。<br>
 * 各パラメータから計算を行い計算結果を保持しています。 <br>
 * 計算後は各データの詳細データ取得に使用します。<br>
 * 指数平滑移動平均(短期・中期・長期)の計算データとなるクラスです。
 * 
 */
public class ExponentialMovingAverageCalculationData
		extends AbstractChartDataCalculation {

	/**
	 * テクニカル指标ID
	 */
	public static ChartConstants.Technicals identifier = ChartConstants.Technicals.EXPONENTIAL_MOVING_AVERAGE;

	/**
	 * 小数点以下の桁数.<br>
	 */
	private int floatLength = 0;


	/**
	 * 生成されないことを保証する為、デフォルトコンストラクタを必ずprotectedにします。
	 * 
	 */
	protected ExponentialMovingAverageCalculationData() {

		super();
	}


	/**
	 * Returns false without touching results when commodity, properties or price data are missing,
	 * and throws ClassCastException when the properties are not
	 * ExponentialMovingAverageProperties. The new list is built locally and assigned to
	 * calcTechDatas only at the end, so readers see either the old result or the complete new one.
	 */
	@Override
	public boolean calculation(final ChartConstants.SelectType type, final ZTCommodity commodity)
			throws ClassCastException {

		if ( (commodity == null) || (technicalProperties == null) || (priceDatas == null) ) {
			return false;
		}

		if (!(technicalProperties instanceof ExponentialMovingAverageProperties)) {
			throw new ClassCastException();
		}

		this.commodity = commodity;

		ExponentialMovingAverageProperties emaProperties = (ExponentialMovingAverageProperties) technicalProperties;

		CopyOnWriteArrayList<CalculationTechnicalData> resultTech = new CopyOnWriteArrayList<CalculationTechnicalData>();

		int intShortOrder = emaProperties.getShortMa().intValue();
		int intMediumOrder = emaProperties.getMediumMa().intValue();
		int intLongOrder = emaProperties.getLongMa().intValue();
		boolean isShortEnable = emaProperties.isShortMaVisible();
		boolean isMediumEnable = emaProperties.isMediumMaVisible();
		boolean isLongEnable = emaProperties.isLongMaVisible();

		// precedingPeriod stays 0; the loop start, the seeding thresholds and the
		// resultTech.get(i) read below all assume that result index equals price index.
		int precedingPeriod = 0;

		MovingAverageData beforeData = null;

		// Holds the priceDatas monitor for the whole pass, so other code synchronizing on it
		// cannot change it meanwhile.
		synchronized (priceDatas) {
			int length = priceDatas.length;

			// floatLength is kept for getIndexTechnicalDetailData, which rounds stored values to
			// this many digits.
			floatLength = commodity.getFloatLength();
			formatter.setMaximumFractionDigits(floatLength);

			/*
			 * 保存されているデータ分計算
			 */
			ChartConstants.SelectValue selValue = emaProperties.getSelectValue();

			for (int i = precedingPeriod; i < length; i++) {
				double price0 = 0;
				double price1 = 0;
				double price2 = 0;

				boolean isEnableShort = false;
				boolean isEnableMedium = false;
				boolean isEnableLong = false;

				// 期間分揃った時点の単純移動平均を EMA の初期値とする
				if ( (i >= intShortOrder - 1 + precedingPeriod) && (isShortEnable) ) {
					// Sums the last N selected prices ending at bar i; with N = 3 at i = 2 this
					// adds bars 2, 1 and 0. A hidden line, or a bar before the period fills, keeps
					// its sum at 0.
					for (int k = 0; k < intShortOrder; k++) {
						price0 += selectionData(priceDatas[i - k], type, selValue).doubleValue();
					}
				}

				if ( (i >= intMediumOrder - 1 + precedingPeriod) && (isMediumEnable) ) {
					for (int k = 0; k < intMediumOrder; k++) {
						price1 += selectionData(priceDatas[i - k], type, selValue).doubleValue();
					}
				}

				if ( (i >= intLongOrder - 1 + precedingPeriod) && (isLongEnable) ) {
					for (int k = 0; k < intLongOrder; k++) {
						price2 += selectionData(priceDatas[i - k], type, selValue).doubleValue();
					}
				}

				// A zero sum marks the line as not available for this bar. Otherwise the sum
				// becomes the simple average, which serves as the seed when no earlier EMA value
				// exists.
				if (price0 != 0) {
					isEnableShort = true;
					price0 = price0 / (double) intShortOrder;
				} else {
					isEnableShort = false;
				}

				if (price1 != 0) {
					isEnableMedium = true;
					price1 = price1 / (double) intMediumOrder;
				} else {
					isEnableMedium = false;
				}

				if (price2 != 0) {
					isEnableLong = true;
					price2 = price2 / (double) intLongOrder;
				} else {
					isEnableLong = false;
				}


				// From the second bar on, a line whose previous value is nonzero replaces the
				// simple average with the EMA step. Example with N = 3: weight 2/(3+1) = 0.5,
				// previous 10 and price 12 give 0.5 × (12 − 10) + 10 = 11. A previous value of 0
				// means the line was not yet seeded, so the simple average found above, or 0,
				// stays.
				if (beforeData != null) {

					/*------ EMA計算を行う ------*/
					double temp = 2.0 / (intShortOrder + 1);
					if (beforeData.getMaShortValue().doubleValue() != 0) {
						price0 = temp * (selectionData(priceDatas[i], type, selValue).doubleValue() -
								beforeData.getMaShortValue().doubleValue()) +
								beforeData.getMaShortValue().doubleValue();
					}

					temp = 2.0 / (intMediumOrder + 1);

					if (beforeData.getMaMediumValue().doubleValue() != 0) {
						price1 = temp * (selectionData(priceDatas[i], type, selValue).doubleValue() -
								beforeData.getMaMediumValue().doubleValue()) +
								beforeData.getMaMediumValue().doubleValue();
					}

					temp = 2.0 / (intLongOrder + 1);

					if (beforeData.getMaLongValue().doubleValue() != 0) {
						price2 = temp * (selectionData(priceDatas[i], type, selValue).doubleValue() -
								beforeData.getMaLongValue().doubleValue()) +
								beforeData.getMaLongValue().doubleValue();
					}
				}


				// Each average goes through Double.toString into a ZTNumber. The enabled flags
				// combine the seed check with the visibility setting, so a hidden line is never
				// enabled.
				MovingAverageData d = new MovingAverageData(new ZTNumber(Double.toString(price0)), new ZTNumber(
						Double.toString(price1)), new ZTNumber(Double.toString(price2)), isEnableShort & isShortEnable,
						isEnableMedium & isMediumEnable, isEnableLong & isLongEnable);

				resultTech.add(d);

				// Reads back the element just added; this is d only because exactly one element is
				// added per bar, starting at index 0.
				beforeData = (MovingAverageData) resultTech.get(i);
			}
		}

		calcTechDatas = resultTech;

		return true;
	}

	/**
	 * Returns null when nothing has been calculated. Each label is the period name followed by the
	 * period in brackets. An index outside the results yields three entries carrying
	 * ZTNumber.maxValue() and a false enabled flag instead of values.
	 */
	@Override
	public synchronized  TechnicalDetailData[] getIndexTechnicalDetailData(int index) {

		if ( (calcTechDatas == null) || (calcTechDatas.size() < 1) ) {
			return null;
		}

		int size = calcTechDatas.size();

		ExponentialMovingAverageProperties emaProperties = (ExponentialMovingAverageProperties) technicalProperties;

		String leftBracket = ChartMessageManager.getMessage("BRACKET_LEFT");
		String rightBracket = ChartMessageManager.getMessage("BRACKET_RIGHT");

		String shortTxt = ChartMessageManager.getMessage("TECHNICAL_SHORT") + leftBracket +
				emaProperties.getShortMa() + rightBracket;
		String mediumTxt = ChartMessageManager.getMessage("TECHNICAL_MIDDLE") + leftBracket +
				emaProperties.getMediumMa() + rightBracket;
		String longTxt = ChartMessageManager.getMessage("TECHNICAL_LONG") + leftBracket +
				emaProperties.getLongMa() + rightBracket;

		if ( (index >= size) || (index < 0) ) {
			TechnicalDetailData[] rDetailDatas = new TechnicalDetailData[3];
			rDetailDatas[0] = new TechnicalDetailData(shortTxt, ZTNumber.maxValue(), emaProperties.getShortColor(),
					false, emaProperties.isShortMaVisible());
			rDetailDatas[1] = new TechnicalDetailData(mediumTxt, ZTNumber.maxValue(), emaProperties.getMediumColor(),
					false, emaProperties.isMediumMaVisible());
			rDetailDatas[2] = new TechnicalDetailData(longTxt, ZTNumber.maxValue(), emaProperties.getLongColor(),
					false, emaProperties.isLongMaVisible());

			return rDetailDatas;
		}

		ZTNumber emaShortValue = new ZTNumber(0L, 0);
		ZTNumber emaMediumValue = new ZTNumber(0L, 0);
		ZTNumber emaLongValue = new ZTNumber(0L, 0);
		MovingAverageData data = null;

		try {
			data = (MovingAverageData) calcTechDatas.get(index);
			// Values are rounded to the floatLength recorded by the last calculation().
			emaShortValue = new ZTNumber(data.getMaShortValue().toString(floatLength));
			emaMediumValue = new ZTNumber(data.getMaMediumValue().toString(floatLength));
			emaLongValue = new ZTNumber(data.getMaLongValue().toString(floatLength));
		} catch (ArrayIndexOutOfBoundsException e) {
			return null;
		}

		TechnicalDetailData[] rDetailDatas = new TechnicalDetailData[3];
		rDetailDatas[0] = new TechnicalDetailData(shortTxt, emaShortValue, emaProperties.getShortColor(),
				data.isMaShortEnable(), emaProperties.isShortMaVisible());
		rDetailDatas[1] = new TechnicalDetailData(mediumTxt, emaMediumValue, emaProperties.getMediumColor(),
				data.isMaMediumEnable(), emaProperties.isMediumMaVisible());
		rDetailDatas[2] = new TechnicalDetailData(longTxt, emaLongValue, emaProperties.getLongColor(),
				data.isMaLongEnable(), emaProperties.isLongMaVisible());

		return rDetailDatas;
	}


	/**
	 * Returns an empty MinMaxNumber when nothing is calculated or when indexStart > indexEnd. The
	 * loop also stops at the list size, so an end beyond the data is clamped, and each bar
	 * contributes only the extremes of its enabled lines.
	 */
	@Override
	public synchronized MinMaxNumber getMinMaxNumber(final int indexStart, final int indexEnd) {

		// 計算なしでは最小値/最大値は取得出来ない
		if ( (commodity == null) || (calcTechDatas == null) || (calcTechDatas.size() < 1) ) {
			return new MinMaxNumber();
		}

		// 範囲不正の場合何もしない
		if (indexStart > indexEnd) {
			return new MinMaxNumber();
		}

		final int fractionDigits = commodity.getFloatLength();
		formatter.setMaximumFractionDigits(fractionDigits);
		formatter.setMinimumFractionDigits(fractionDigits);

		final MinMaxNumber minmax = new MinMaxNumber(ZTNumber.maxValue(), ZTNumber.minValue());

		final int size = calcTechDatas.size();

		for (int i = indexStart; i <= indexEnd && i < size; i++) {

			CalculationTechnicalData temp = null;
			try {
				temp = calcTechDatas.get(i);
			} catch (final ArrayIndexOutOfBoundsException e) {
				temp = null;
			} catch (final IndexOutOfBoundsException e) {
				temp = null;
			}
			final CalculationTechnicalData data = temp;
			if (data != null) {
				minmax.replacementMax(data.getMaxNumber());
				minmax.replacementMin(data.getMinNumber());
			}
		}

		// Equal limits would give a flat range, so both are moved apart by a step of 1 built at
		// the max value's getFPoint() scale.
		if (minmax.getMax().compareTo(minmax.getMin()) == 0) {
			ZTNumber rate = new ZTNumber(1L, minmax.getMax().getFPoint());
			ZTNumber min = new ZTNumber(minmax.getMin());
			ZTNumber max = new ZTNumber(minmax.getMax());
			min.sub(rate);
			max.add(rate);
			minmax.replacementMax(max);
			minmax.replacementMin(min);
		}

		// The limits are reformatted to the commodity's digit count and written into the inherited
		// maxNumber and minNumber fields, which are then set on the returned object, so each call
		// writes into the same fields.
		maxNumber.set(new ZTNumber(formatter.format(minmax.getMax())));
		minNumber.set(new ZTNumber(formatter.format(minmax.getMin())));
		minmax.setMax(maxNumber);
		minmax.setMin(minNumber);

		return minmax;
	}

	@Override
	public ChartConstants.Technicals getIdentifier() {

		return identifier;
	}

	/**
	 * テクニカル指標(移動平均) 用 CalculationTechnicalData の実装クラスです。 <br>
	 * ZTNumberを内部に平均値を保持します。 <br>
	 * 
	 */
	protected class MovingAverageData implements CalculationTechnicalData {

		// ------------------------------ Field ------------------------------

		/**
		 * 平均データ
		 */
		private final ZTNumber maShortValue = new ZTNumber();

		/**
		 * Each value lives in its own final ZTNumber; the constructor and setters copy into it
		 * with set() rather than replacing the reference.
		 */
		private final ZTNumber maMediumValue = new ZTNumber();

		private final ZTNumber maLongValue = new ZTNumber();

		/**
		 * 有効フラグ
		 */
		private boolean maShortEnable = false;

		/**
		 * The enabled flags tell getMaxNumber, getMinNumber and the drawing code which of the
		 * three values hold a real average.
		 */
		private boolean maMediumEnable = false;

		private boolean maLongEnable = false;


		// ------------------------------ Constructor ------------------------------

		public MovingAverageData() {

			super();
		}

		public MovingAverageData(final ZTNumber maShortValue, final ZTNumber maMediumValue,
				final ZTNumber maLongValue, final boolean maShortEnable, final boolean maMediumEnable,
				final boolean maLongEnable) {

			super();
			this.maShortValue.set(maShortValue);
			this.maMediumValue.set(maMediumValue);
			this.maLongValue.set(maLongValue);
			this.maShortEnable = maShortEnable;
			this.maMediumEnable = maMediumEnable;
			this.maLongEnable = maLongEnable;
		}


		// ------------------------------ Logic ------------------------------

		/**
		 * 常にfalseを返します。 <br>
		 */
		@Override
		public boolean equals(final CalculationTechnicalData other) {

			return false;
		}

		@Override
		public CalculationTechnicalData clone() {

			return null;
		}


		// ------------------------------ Getter / Setter ------------------------------

		public boolean isMaLongEnable() {

			return maLongEnable;
		}

		public boolean isMaMediumEnable() {

			return maMediumEnable;
		}

		public boolean isMaShortEnable() {

			return maShortEnable;
		}

		protected void setMaLongEnable(final boolean maEmaEnable) {

			this.maLongEnable = maEmaEnable;
		}

		protected void setMaLongValue(final ZTNumber emaLongValue) {

			this.maLongValue.set(emaLongValue);
		}

		protected void setMaMediumEnable(final boolean maEmaEnable) {

			this.maMediumEnable = maEmaEnable;
		}

		protected void setMaMediumValue(final ZTNumber emaMediumValue) {

			this.maMediumValue.set(emaMediumValue);
		}

		protected void setMaShortEnable(final boolean maEmaEnable) {

			this.maShortEnable = maEmaEnable;
		}

		protected void setMaShortValue(final ZTNumber emaShortValue) {

			this.maShortValue.set(emaShortValue);
		}

		public ZTNumber getMaShortValue() {

			return maShortValue;
		}

		public ZTNumber getMaMediumValue() {

			return maMediumValue;
		}

		public ZTNumber getMaLongValue() {

			return maLongValue;
		}

		/**
		 * Only enabled lines take part, each rounded to the digit count of the enclosing
		 * instance's commodity, which calculation() sets. With no line enabled, the result is
		 * whatever a fresh MinMaxNumber holds as its max.
		 */
		@Override
		public ZTNumber getMaxNumber() {

			final MinMaxNumber minMax = new MinMaxNumber();
			int intTmp = commodity.getFloatLength();

			if (maShortEnable) {
				minMax.replacementMax(new ZTNumber(maShortValue.toString(intTmp)));
			}

			if (maMediumEnable) {
				minMax.replacementMax(new ZTNumber(maMediumValue.toString(intTmp)));
			}

			if (maLongEnable) {
				minMax.replacementMax(new ZTNumber(maLongValue.toString(intTmp)));
			}

			return minMax.getMax();
		}

		/**
		 * Mirrors getMaxNumber for the lower limit, with the same enabled-only rule and rounding.
		 */
		@Override
		public ZTNumber getMinNumber() {

			final MinMaxNumber minMax = new MinMaxNumber();
			int intTmp = commodity.getFloatLength();

			if (maShortEnable) {
				minMax.replacementMin(new ZTNumber(maShortValue.toString(intTmp)));
			}

			if (maMediumEnable) {
				minMax.replacementMin(new ZTNumber(maMediumValue.toString(intTmp)));
			}

			if (maLongEnable) {
				minMax.replacementMin(new ZTNumber(maLongValue.toString(intTmp)));
			}

			return minMax.getMin();
		}

	}

}
