/*
 * Computes three Williams R style lines from a price array, then turns the results into legend
 * values and vertical axis ranges. setProperties must run before calculation, because the passes
 * read their periods and price field through the typed properties field that setProperties
 * assigns. calculation locks the price array and runs WillR once per line into a fresh list
 * holding one WilliamsRData per bar. getIndexTechnicalDetailData formats one bar for display, and
 * getMinMaxNumber takes its range either from the ruler settings or from the enabled line values.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.text.DecimalFormat;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalDetailData;
import jp.co.renrinia.zodia.chart.basic.util.ChartMessageManager;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * ウィリアムズR 計算クラス
 *
 */
public class WilliamsRCalculationData extends AbstractChartDataCalculation {
	/** 識別子 */
	public static ChartConstants.Technicals identifier = ChartConstants.Technicals.WILLIAMS_R;

	/** ウィリアムズR 設定情報 */
	private WilliamsRProperties properties;

	/**
	 * Returns false and leaves earlier results in place when the commodity, properties or prices
	 * are missing; a properties object of the wrong type raises ClassCastException. Each period is
	 * truncated to a whole number by intValue.
	 */
	@Override
	public synchronized boolean calculation(ChartConstants.SelectType type,
			ZTCommodity commodity) throws ClassCastException {
		if ( commodity == null
				|| technicalProperties == null
				|| priceDatas == null
				)
			return false;
		if ( !( technicalProperties instanceof WilliamsRProperties) )
			throw new ClassCastException();
		this.commodity = commodity;
		CopyOnWriteArrayList<CalculationTechnicalData> calcTechDatas = new CopyOnWriteArrayList<CalculationTechnicalData>();
		double daysS = properties.getShortWilliamsR().intValue();
		double daysm = properties.getMediumWilliamsR().intValue();
		double daysL = properties.getLongWilliamsR().intValue();

		boolean viewS = properties.isShortWilliamsRVisible();
		boolean viewM = properties.isMediumWilliamsRVisible();
		boolean viewL = properties.isLongWilliamsRVisible();

		// All three passes run while holding the price array's lock, so other code that
		// synchronizes on the same array cannot change it between passes.
		synchronized (priceDatas) {
			//短期
			WillR(0, priceDatas, calcTechDatas, daysS, type);
			//中期
			WillR(1, priceDatas, calcTechDatas, daysm, type);
			//長期
			WillR(2, priceDatas, calcTechDatas, daysL, type);
		}

		this.calcTechDatas = calcTechDatas;
		return true;
	}

	/**
	 * Fills line n (0 short, 1 medium, 2 long) in two loops. The first loop scans the last days
	 * bars for each bar: hn is the highest high or low, ln is the lowest positive price, and hl is
	 * the current bar's selected price. It stores hn - hl and hn - ln on that bar. The second loop
	 * computes 100 * (hn - hl) / (hn - ln). For example, with days 3, highs 10, 12, 11, lows 8, 9,
	 * 7 and a close of 11, hn is 12 and ln is 7, giving 100 * 1 / 5 = 20.
	 */
	private void WillR(int n, ChartPrice[] src,
			CopyOnWriteArrayList<CalculationTechnicalData> calcTechDatas, double days,
			ChartConstants.SelectType type) {
		double hn = -Integer.MIN_VALUE, ln = Integer.MAX_VALUE, hl = -1;
		ChartConstants.SelectValue selectValue = properties.getSelectValue();
		synchronized (calcTechDatas) {
			int lastIndex = 0;
			int cnt = src.length;
			ChartPrice chartPrice = null;
			for (int i = lastIndex; i < cnt; i++) {
				chartPrice = src[i];
				// Bars before index days-1 have no full window, so hl stays -1 and the reset below
				// clears the extremes for them.
				if (i >= (lastIndex + (int) days - 1)) {
					ChartPrice tmpPrice = null;
					for (int j = i - ((int) days - 1); j <= i; j++) {
						tmpPrice = src[j];
						double high = selectionData(tmpPrice, type,
								ChartConstants.SelectValue.HIGH).doubleValue();
						double low = selectionData(tmpPrice, type,
								ChartConstants.SelectValue.LOW).doubleValue();
						hn = Math.max(Math.max(hn, low), high);
						// Prices of zero or less are left out of ln, so a zero price cannot pull
						// the window low down to 0.
						if (low > 0)
							ln = Math.min(ln, low);
						if (high > 0)
							ln = Math.min(ln, high);
						tmpPrice = null;
					}
					hl = selectionData(chartPrice, type, selectValue)
							.doubleValue();
				}
				if (hl == -1) {
					hl = -1;
					ln = Integer.MAX_VALUE;
					hn = -Integer.MIN_VALUE;
				}
				chartPrice = null;
				// Entries are shared across the three passes: the first pass creates one per bar,
				// and later passes reuse them by index, overwriting the two difference fields with
				// their own window.
				if (i < calcTechDatas.size()) {
					WilliamsRData data = (WilliamsRData) calcTechDatas.get(i);
					data.setHncValue( hn - hl);
					data.setHlnValue( hn - ln);
					switch (n) {
					case 0:
						// Stores 1 as a placeholder; the second loop replaces it for every bar
						// that has a full window.
						data.setShortValue(1);
						break;
					case 1:
						data.setMediumValue(1);
						break;
					case 2:
						data.setLongValue(1);
						break;
					}
					calcTechDatas.set(i, data);
				} else {
					WilliamsRData data = new WilliamsRData();
					data.setHncValue( hn - hl );
					data.setHlnValue( hn - ln);
					switch (n) {
					case 0:
						data.setShortValue(1);
						break;
					case 1:
						data.setMediumValue(1);
						break;
					case 2:
						data.setLongValue(1);
						break;
					}
					calcTechDatas.add(data);
				}
				// Resets the extremes so the next bar's window starts fresh instead of carrying
				// over this bar's values.
				hl = -1;
				ln = Integer.MAX_VALUE;
				hn = -Integer.MIN_VALUE;
			}

			// Must follow the first loop of the same pass, because the next pass overwrites the
			// difference fields this loop reads.
			for (int i = lastIndex + (int) days - 1; i < cnt; i++) {

				WilliamsRData data;
				if (i < calcTechDatas.size()) {
					data = (WilliamsRData) calcTechDatas.get(i);
				} else {
					data = new WilliamsRData();
					data.setHncValue(0);
					data.setHlnValue(0);
				}
				// A flat window makes hn - ln zero. In that case the value is set to 0 and the
				// enable flag is left unset, so the bar is excluded from the legend and range
				// calculations.
				if ( data.getHlnValue() != 0 ) {
					switch(n) {
					case 0:
						data.setShortValue( 100.0d * ( data.getHncValue()/data.getHlnValue()));
						data.setShortEnable(true);
						break;
					case 1:
						data.setMediumValue( 100.0d * ( data.getHncValue() / data.getHlnValue() ) );
						data.setMediumEnable(true);
						break;
					case 2:
						data.setLongValue(100.0d * ( data.getHncValue()/data.getHlnValue()));
						data.setLongEnable(true);
						break;
					}
				} else {
					switch(n) {
					case 0:
						data.setShortValue( 0 );
						break;
					case 1:
						data.setMediumValue( 0 );
						break;
					case 2:
						data.setLongValue( 0 );
						break;
					}
				}
				if (i < calcTechDatas.size())
					calcTechDatas.set(i, data);
				else
					calcTechDatas.add(data);
			}
		}
		// The list is also published after each pass, so the field already holds it after the
		// short pass, while the medium and long entries still hold placeholders.
		this.calcTechDatas = calcTechDatas;
	}

	@Override
	public boolean setProperties(TechnicalProperties properties) {
		if ( !super.setProperties(properties))
			return false;
		this.properties = (WilliamsRProperties) properties;
		return true;
	}

	@Override
	public ChartConstants.Technicals getIdentifier() {
		return identifier;
	}

	@Override
	public TechnicalDetailData[] getIndexTechnicalDetailData(int index) {
		if ( calcTechDatas == null || calcTechDatas.size() < 1)
			return null;
		int endIndex = calcTechDatas.size();
		WilliamsRProperties properties = (WilliamsRProperties) technicalProperties;
		String left = ChartMessageManager.getMessage("BRACKET_LEFT");
		String right = ChartMessageManager.getMessage("BRACKET_RIGHT");
		// Each label is a message prefix plus the period in brackets, so a short period of 14
		// appears as the short-term message followed by 14 in brackets.
		String shortName = ChartMessageManager
				.getMessage("TECHNICAL_SHORT")
				+ left
				+ properties.getShortWilliamsR()
				+ right;
		String mediumName = ChartMessageManager
				.getMessage("TECHNICAL_MIDDLE")
				+ left + properties.getMediumWilliamsR() + right;
		String longName = ChartMessageManager.getMessage("TECHNICAL_LONG")
				+ left + properties.getLongWilliamsR() + right;

		// For an index outside the results, all three entries carry ZTNumber.maxValue() with the
		// value flag false, so names and colours still show without a number.
		if ( index >= endIndex || index < 0) {
			TechnicalDetailData[] data = new TechnicalDetailData[3];
			data[0] = new TechnicalDetailData(shortName, ZTNumber.maxValue(),
					properties.getShortColor() , false,properties.isShortWilliamsRVisible());
			data[1] = new TechnicalDetailData(mediumName, ZTNumber.maxValue(),
					properties.getMediumColor() , false, properties.isMediumWilliamsRVisible());
			data[2] = new TechnicalDetailData(longName, ZTNumber.maxValue(),
					properties.getLongColor() , false, properties.isLongWilliamsRVisible());
			return data;
		}
		WilliamsRData calc = (WilliamsRData) calcTechDatas.get(index);
		TechnicalDetailData[] data = new TechnicalDetailData[3];

		// Each line is formatted with its own rounding position, and the formatted text is then
		// parsed back into a ZTNumber.
		DecimalFormat shortFormatter = getFormatter(properties
				.getShortWilliamsRFloatPoint());
		DecimalFormat mediumFormatter = getFormatter(properties
				.getMediumWilliamsRFloatPoint());
		DecimalFormat longFormatter = getFormatter(properties
				.getLongWilliamsRFloatPoint());

		ZTNumber shortNumber = new ZTNumber(shortFormatter.format(calc
				.getShortValue()));
		ZTNumber mediumNumber = new ZTNumber(mediumFormatter.format(calc
				.getMediumValue()));
		ZTNumber longNumber = new ZTNumber(longFormatter.format(calc
				.getLongValue()));
		data[0] = new TechnicalDetailData(shortName, shortNumber, properties.getShortColor(),
				calc.isShortEnable(), properties.isShortWilliamsRVisible());
		data[1] = new TechnicalDetailData(mediumName, mediumNumber, properties.getMediumColor(),
				calc.isMediumEnable(), properties.isMediumWilliamsRVisible());
		data[2] = new TechnicalDetailData(longName, longNumber, properties.getLongColor(),
				calc.isLongEnable(), properties.isLongWilliamsRVisible());

		return data;
	}

	@Override
	public synchronized MinMaxNumber getMinMaxNumber(int startIndex,
			int endIndex) {
		// Returns an empty range when nothing has been calculated or when the start index is past
		// the end index.
		if (commodity == null || calcTechDatas == null
				|| calcTechDatas.size() < 1)
			return new MinMaxNumber();
		if (startIndex > endIndex)
			return new MinMaxNumber();
		// When the ruler gives both a maximum and a minimum, that fixed range takes priority over
		// the data; the shared minNumber and maxNumber are overwritten with it.
		if (properties.getRulerInfo() != null
				&& properties.getRulerInfo().getMaxPosition() != null
				&& properties.getRulerInfo().getMinPosition() != null) {

			maxNumber.set(properties.getRulerInfo().getMaxPosition());
			minNumber.set(properties.getRulerInfo().getMinPosition());
			return new MinMaxNumber(minNumber, maxNumber);
		}

		// Otherwise, the three-argument overload works out the range from the calculated data.
		return getMinMaxNumber(startIndex, endIndex, 0);
	}

	/**
	 * ウィリアムズR データ
	 *
	 */
	protected class WilliamsRData implements CalculationTechnicalData {
		/** 短期計算線の値 */
		private double shortValue;

		/** 中期計算線の値 */
		private double mediumValue;

		/** 長期計算線の値 */
		private double longValue;

		/**
		 * Window high minus the bar's selected price; each pass overwrites it, so only the most
		 * recent pass's value remains.
		 */
		private double hncValue;
		
		/**
		 * Window high minus window low, used as the divisor for the line value; a value of 0 marks
		 * a flat window.
		 */
		private double hlnValue;

		/** 短期計算線の値の表示可/不可 */
		private boolean shortEnable;

		/** 中期計算線の値の表示可/不可 */
		private boolean mediumEnable;

		/** 長期計算線の値の表示可/不可 */
		private boolean longEnable;

		/**
		 * デフォルトコンストラクタ<br>
		 * 各項目初期化
		 */
		public WilliamsRData() {
			shortValue = 0;
			mediumValue = 0;
			longValue = 0;
			shortEnable = false;
			mediumEnable = false;
			longEnable = false;
		}

		/**
		 * The two difference fields are not set here and keep their default of 0.
		 */
		public WilliamsRData(double shortValue, double mediumValue,
				double longValue, boolean shortEnable, boolean mediumEnable,
				boolean longEnable) {
			this.shortValue = shortValue;
			this.mediumValue = mediumValue;
			this.longValue = longValue;
			this.shortEnable = shortEnable;
			this.mediumEnable = mediumEnable;
			this.longEnable = longEnable;
		}

		public boolean isMediumEnable() {
			return mediumEnable;
		}

		public double getMediumValue() {
			return mediumValue;
		}

		public boolean isShortEnable() {
			return shortEnable;
		}

		public double getShortValue() {
			return shortValue;
		}

		public boolean isLongEnable() {
			return longEnable;
		}

		public double getLongValue() {
			return longValue;
		}

		protected void setMediumEnable(boolean mediumEnable) {
			this.mediumEnable = mediumEnable;
		}

		protected void setMediumValue(double mediumValue) {
			this.mediumValue = mediumValue;
		}

		protected void setShortEnable(boolean shortEnable) {
			this.shortEnable = shortEnable;
		}

		protected void setShortValue(double shortValue) {
			this.shortValue = shortValue;
		}

		protected void setLongEnable(boolean longEnable) {
			this.longEnable = longEnable;
		}

		protected void setLongValue(double longValue) {
			this.longValue = longValue;
		}

		@Override
		public CalculationTechnicalData clone() {
			return null;
		}

		@Override
		public boolean equals(CalculationTechnicalData calclationTechnicalData) {
			return false;
		}

		public double getHlnValue() {
			return hlnValue;
		}

		public double getHncValue() {
			return hncValue;
		}

		protected void setHlnValue(double hlnValue) {
			this.hlnValue = hlnValue;
		}

		protected void setHncValue(double hncValue) {
			this.hncValue = hncValue;
		}

		@Override
		public ZTNumber getMaxNumber() {
			// Takes the largest value among the enabled lines only; when no line is enabled, the
			// starting value is returned. The shared formatter is set to exactly
			// getViewDecimalPoint fraction digits, so with 2 digits a value of 20 becomes 20.00.
			double max = -Integer.MIN_VALUE;
			if ( shortEnable )
				max = Math.max(max, shortValue);
			if ( mediumEnable )
				max = Math.max(max, mediumValue);
			if ( longEnable )
				max = Math.max(max, longValue);
			int point = properties.getViewDecimalPoint();
			formatter.setMaximumFractionDigits(point);
			formatter.setMinimumFractionDigits(point);
			return new ZTNumber(formatter.format(max));
		}

		@Override
		public ZTNumber getMinNumber() {
			// Works like getMaxNumber but finds the smallest enabled value, returning
			// Integer.MAX_VALUE, formatted, when no line is enabled.
			double min = Integer.MAX_VALUE;
			if ( shortEnable )
				min = Math.min(min, shortValue);
			if ( mediumEnable )
				min = Math.min(min, mediumValue);
			if ( longEnable )
				min = Math.min(min, longValue);
			int point = properties.getViewDecimalPoint();
			formatter.setMaximumFractionDigits(point);
			formatter.setMinimumFractionDigits(point);
			return new ZTNumber(formatter.format(min));
		}
	}
}
