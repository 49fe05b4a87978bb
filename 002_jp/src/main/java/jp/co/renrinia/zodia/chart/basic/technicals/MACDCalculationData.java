/*
 * Computes MACD from the shared price bars: a short and a long exponential moving average, their
 * difference, a signal line that smooths that difference, and an oscillator equal to MACD minus
 * signal. setProperties must be called first, because calculation and the per-point range methods
 * read the cached MACDProperties field that only setProperties assigns. calculation fills
 * calcTechDatas with one MACDData per bar, storing each value multiplied by 100 with flags marking
 * which values are ready. getIndexTechnicalDetailData turns one point into three labelled rows,
 * and getMinMaxNumber gives the vertical range from a fixed ruler or from the points.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.text.DecimalFormat;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalDetailData;
import jp.co.renrinia.zodia.chart.basic.util.ChartMessageManager;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * MACD Calculator
 */
public class MACDCalculationData extends AbstractChartDataCalculation {

	/*
	 * identifier
	 */
	public static ChartConstants.Technicals identifier = ChartConstants.Technicals.MACD;

	/*
	 * properties Pointer
	 */
	private MACDProperties properties;

	/*
	 * set properties
	 */
	public boolean setProperties(TechnicalProperties prop) {
		// super return false
		if (!super.setProperties(prop)) {
			// If the superclass refuses the properties, the cached MACD properties are left
			// unchanged.
			return false;
		}

		// cast properties
		this.properties = (MACDProperties) prop;

		return true;
	}

	/**
	 * MACD calculation
	 */
	public synchronized boolean calculation(ChartConstants.SelectType priceType, ZTCommodity commodity)
			throws ClassCastException {

		// A null commodity also stops the calculation here, and a properties object of another
		// technical throws.
		if (commodity == null || technicalProperties == null || priceDatas == null) {
			return false;
		}

		if (!(technicalProperties instanceof MACDProperties)) {
			throw new ClassCastException();
		}

		this.commodity = commodity;

		/*
		 * array list
		 */
		CopyOnWriteArrayList<CalculationTechnicalData> dataList = new CopyOnWriteArrayList<CalculationTechnicalData>();

		/*
		 * periods
		 */
		double shortEMA = properties.getShortEMA().intValue();
		double signal = properties.getSignal().intValue();
		double longEMA = properties.getLongEMA().intValue();

		/*
		 * selectvalue
		 */
		ChartConstants.SelectValue selectValue = properties.getSelectValue();

		/*
		 * price bar's size
		 */
		int size = priceDatas.length;

		/*
		 * synchronized data
		 */
		synchronized (priceDatas) {

			// temp data
			double ema12 = 0;
			double ema26 = 0;
			double macd = 0;
			double dea = 0;
			double bar = 0;

			/*
			 * flag
			 */
			boolean signalFlag = true;
			boolean macdFlag = true;
			boolean barFlag = true;

			/*
			 * before
			 */
			double[][] beforeData = new double[size][5];

			// beforeData keeps, per bar, the short EMA, long EMA, MACD, signal and oscillator in
			// columns 0 to 4, so each smoothing step can read the previous bar's value. Every
			// value and flag is reset per bar, so anything not computed for a bar is stored as 0.
			for (int i = 0; i < size; i++) {
				ema12 = 0;
				ema26 = 0;
				macd = 0;
				dea = 0;
				bar = 0;
				signalFlag = true;
				macdFlag = true;
				barFlag = true;

				/*
				 * settlement price
				 */
				double closePrice = selectionData(priceDatas[i], priceType, selectValue).doubleValue();

				// The short EMA is 0 until index shortEMA - 1; at exactly that index it is seeded
				// with the simple average of the last shortEMA prices, and after that it is
				// (previous * (n - 1) + 2 * close) / (n + 1). With n = 12, previous 100 and close
				// 113 that gives (1100 + 226) / 13 = 102.
				if (i >= (shortEMA - 1)) {
					if (i <= (shortEMA - 1)) {
						for (int j = 0; j < shortEMA; j++) {
							ema12 += selectionData(priceDatas[i - j], priceType, selectValue).doubleValue();
						}
						ema12 = ema12 / shortEMA;
					} else {
						/*
						 * float EMA
						 */
						ema12 = (beforeData[i - 1][0] * (shortEMA - 1) + (2 * closePrice)) / (shortEMA + 1);
					}
				}

				beforeData[i][0] = ema12;

				// The long EMA follows the same seeding and smoothing rule with the long period,
				// so with 26 it first appears at index 25.
				if (i >= (longEMA - 1)) {
					if (i <= (longEMA - 1)) {
						for (int j = 0; j < longEMA; j++) {
							ema26 += selectionData(priceDatas[i - j], priceType, selectValue).doubleValue();
						}
						ema26 = ema26 / longEMA;
					} else {
						/*
						 * float EMA
						 */
						ema26 = (beforeData[i - 1][1] * (longEMA - 1) + (2 * closePrice)) / (longEMA + 1);
					}
				}

				beforeData[i][1] = ema26;

				// MACD is short minus long EMA from index longEMA - 1 on; an EMA of exactly 0 also
				// marks MACD as not ready and leaves it 0.
				if (ema12 == 0 || ema26 == 0 || (i < (longEMA - 1))) {
					macdFlag = false;
				} else {
					macd = ema12 - ema26;
				}

				beforeData[i][2] = macd;

				/*
				 * signal line
				 */
				if (i < (Math.max(longEMA, shortEMA) - 1 + signal - 1)) {
					// Bars before index max(long, short) - 1 + signal - 1 have no signal; with
					// periods 12, 26 and 9 that index is 33.
					signalFlag = false;
				} else {
					// The first signal averages the last signal MACD values, for 12, 26 and 9
					// those at indexes 25 to 33, the first nine MACD values; later ones apply the
					// EMA rule to MACD with the signal period.
					if (i <= (Math.max(longEMA, shortEMA) - 1 + signal - 1)) {
						for (int j = 0; j < signal; j++) {
							dea += beforeData[i - j][2];
						}
						dea = dea / signal;
					} else {
						dea = (beforeData[i - 1][3] * (signal - 1) + (2 * beforeData[i][2])) / (signal + 1);
					}
				}

				beforeData[i][3] = dea;

				// The oscillator is MACD minus signal, and a MACD or signal of exactly 0 leaves it
				// disabled at 0.
				if (macd == 0 || dea == 0) {
					barFlag = false;
				} else {
					bar = macd - dea;
				}

				beforeData[i][4] = bar;

				// Stored values are scaled by 100, the long EMA included, with flags telling which
				// of signal, MACD and oscillator are ready.
				dataList.add(new MACDData(ema12 * 100, dea * 100, ema26 * 100, macd * 100, bar * 100, signalFlag,
						macdFlag, barFlag));
			}

		}

		/*
		 * set list
		 */
		calcTechDatas = dataList;

		return true;
	}

	/*
	 * get imdex technical data
	 */
	public synchronized TechnicalDetailData[] getIndexTechnicalDetailData(int xPosition) {

		// With no computed points there are no rows at all; otherwise three rows are returned in
		// the order MACD, signal, oscillator.
		if (calcTechDatas == null || calcTechDatas.size() < 1) {
			return null;
		}

		// calculation data size
		int size = calcTechDatas.size();

		// get properties
		MACDProperties macdProperties = (MACDProperties) technicalProperties;

		// Titles join message text with the periods inside bracket messages, the MACD title
		// holding both EMA periods joined by a dash.
		String leftBracket = ChartMessageManager.getMessage("BRACKET_LEFT");
		String rightBracket = ChartMessageManager.getMessage("BRACKET_RIGHT");

		// Macd title
		String macdTitle = ChartMessageManager.getMessage("MACD_MACD") + leftBracket + macdProperties.getShortEMA()
				+ "-" + macdProperties.getLongEMA() + rightBracket;

		// signal title
		String signalTitle = ChartMessageManager.getMessage("MACD_SIGNAL") + leftBracket + macdProperties.getSignal()
				+ rightBracket;

		// osci title
		String osciTitle = ChartMessageManager.getMessage("MACD_OSCI");

		// index is in data range
		if (xPosition < size && xPosition >= 0) {

			// get calculation data
			MACDData macdData = (MACDData) calcTechDatas.get(xPosition);

			// new TechnicalDetailData Array
			TechnicalDetailData[] macddata = new TechnicalDetailData[3];

			// get format
			DecimalFormat macdFormat = getFormatter(macdProperties.getMacdFloatPoint());
			DecimalFormat signalFormat = getFormatter(macdProperties.getSignalFloatPoint());
			DecimalFormat osciFormat = getFormatter(macdProperties.getOsciFloatPoint());

			// Each value is first formatted with the formatter for its own decimal setting and the
			// text parsed into a ZTNumber, so the shown number carries only the digits that
			// formatter keeps.
			ZTNumber macdnum = new ZTNumber(macdFormat.format(macdData.getMacdValue()));
			ZTNumber signalnum = new ZTNumber(signalFormat.format(macdData.getSignalValue()));
			ZTNumber osciNum = new ZTNumber(osciFormat.format(macdData.getOsciValue()));

			// macd data
			macddata[0] = new TechnicalDetailData(macdTitle, macdnum, macdProperties.getMacdColor(), macdData
					.isMacdEnable(), macdProperties.isMacdVisible());

			// signal data
			macddata[1] = new TechnicalDetailData(signalTitle, signalnum, macdProperties.getSignalColor(), macdData
					.isSignalEnable(), macdProperties.isSignalVisible());

			// osci data
			macddata[2] = new TechnicalDetailData(osciTitle, osciNum, macdProperties.getOsciOverFrameColor(), macdData
					.isOsciEnable(), macdProperties.isOsciVisible());

			// In range, each row's enable flag comes from the point and its visibility from the
			// properties.
			return macddata;
		}

		// new TechnicalDetailData Array
		TechnicalDetailData[] macddata = new TechnicalDetailData[3];

		// macd data
		macddata[0] = new TechnicalDetailData(macdTitle, ZTNumber.maxValue(), macdProperties.getMacdColor(), false,
				macdProperties.isMacdVisible());

		// signal data
		macddata[1] = new TechnicalDetailData(signalTitle, ZTNumber.maxValue(), macdProperties.getSignalColor(),
				false, macdProperties.isSignalVisible());

		// osci data
		macddata[2] = new TechnicalDetailData(osciTitle, ZTNumber.maxValue(), macdProperties.getOsciOverFrameColor(),
				false, macdProperties.isOsciVisible());

		// Outside the data the same three rows carry ZTNumber.maxValue() and are marked not
		// enabled.
		return macddata;
	}

	/*
	 * get min max number
	 */
	public synchronized MinMaxNumber getMinMaxNumber(int startIndex, int endIndex) {

		// No commodity, no points or a reversed range gives an empty MinMaxNumber and leaves the
		// cached bounds unchanged.
		if (commodity == null || calcTechDatas == null || calcTechDatas.size() < 1) {
			return new MinMaxNumber();
		}

		if (startIndex > endIndex) {
			return new MinMaxNumber();
		}

		// Is use Ruler
		if (properties.getRulerInfo() != null && properties.getRulerInfo().getMaxPosition() != null
				&& properties.getRulerInfo().getMinPosition() != null) {

			// A ruler with both a maximum and a minimum fixes the range to those values, cached in
			// maxNumber and minNumber, whatever the data holds.
			maxNumber.set(properties.getRulerInfo().getMaxPosition());

			minNumber.set(properties.getRulerInfo().getMinPosition());

			return new MinMaxNumber(minNumber, maxNumber);
		}

		// Otherwise the range comes from the inherited three-argument overload over the requested
		// indexes.
		return getMinMaxNumber(startIndex, endIndex, 4);
	}

	/*
	 * get identifier
	 */
	public ChartConstants.Technicals getIdentifier() {
		return identifier;
	}

	/**
	 *
	 * Is inner class MACDData
	 *
	 */
	protected class MACDData implements CalculationTechnicalData {

		/*
		 * short EMA
		 */
		private double shortEMAValue;

		/*
		 * signal value
		 */
		private double signalValue;

		/*
		 * long EMA
		 */
		private double longEMAValue;

		/*
		 * macd value
		 */
		private double macdValue;

		/*
		 * osci value
		 */
		private double osciValue;

		/*
		 * signal flag
		 */
		private boolean signalEnable;

		/*
		 * macd flag
		 */
		private boolean macdEnable;

		/*
		 * osci flag
		 */
		private boolean osciEnable;

		/*
		 * constuctor
		 */
		public MACDData() {
			// A default point holds zeros with every flag off.
			shortEMAValue = 0;
			signalValue = 0;
			longEMAValue = 0;
			macdValue = 0;
			osciValue = 0;
			signalEnable = false;
			macdEnable = false;
			osciEnable = false;
		}

		/*
		 * constructor
		 */
		public MACDData(double shortEMAValue, double signalValue, double longEMAValue, double macdValue,
				double osciValue, boolean signalEnable, boolean macdEnable, boolean osciEnable) {
			this.shortEMAValue = shortEMAValue;
			this.signalValue = signalValue;
			this.longEMAValue = longEMAValue;
			this.macdValue = macdValue;
			this.osciValue = osciValue;
			this.signalEnable = signalEnable;
			this.macdEnable = macdEnable;
			this.osciEnable = osciEnable;
		}

		/*
		 * set long EMA value
		 */
		protected void setLongEMAValue(double longEMAValue) {
			this.longEMAValue = longEMAValue;
		}

		/*
		 * set macd enable
		 */
		protected void setMacdEnable(boolean macdEnable) {
			this.macdEnable = macdEnable;
		}

		/*
		 * set macd value
		 */
		protected void setMacdValue(double macdValue) {
			this.macdValue = macdValue;
		}

		/*
		 * set osci value
		 */
		protected void setOsciValue(double osciValue) {
			this.osciValue = osciValue;
		}

		/*
		 * set osci enable
		 */
		protected void setOsciEnable(boolean osciEnable) {
			this.osciEnable = osciEnable;
		}

		/*
		 * set short EMA value
		 */
		protected void setShortEMAValue(double shortEMAValue) {
			this.shortEMAValue = shortEMAValue;
		}

		/*
		 * set signal enable
		 */
		protected void setSignalEnable(boolean signalEnable) {
			this.signalEnable = signalEnable;
		}

		/*
		 * set signal value
		 */
		protected void setSignalValue(double signalValue) {
			this.signalValue = signalValue;
		}

		/*
		 * get long EMA value
		 */
		public double getLongEMAValue() {
			return longEMAValue;
		}

		/*
		 * get macd enable
		 */
		public boolean isMacdEnable() {
			return macdEnable;
		}

		/*
		 * get macd value
		 */
		public double getMacdValue() {
			return macdValue;
		}

		/*
		 * get osci value
		 */
		public double getOsciValue() {
			return osciValue;
		}

		/*
		 * get osci enable
		 */
		public boolean isOsciEnable() {
			return osciEnable;
		}

		/*
		 * get short EMA value
		 */
		public double getShortEMAValue() {
			return shortEMAValue;
		}

		/*
		 * get signal enable
		 */
		public boolean isSignalEnable() {
			return signalEnable;
		}

		/*
		 * get signal value
		 */
		public double getSignalValue() {
			return signalValue;
		}

		/*
		 * get max ZTNumber
		 */
		public ZTNumber getMaxNumber() {
			// Starts at Integer.MIN_VALUE and keeps the largest enabled value, so a point with no
			// ready values reports that floor as its maximum.
			double num = Integer.MIN_VALUE;

			/*
			 * general process if Enable
			 */
			if (macdEnable) {
				num = Math.max(num, macdValue);
			}

			if (signalEnable) {
				num = Math.max(num, signalValue);
			}

			if (osciEnable) {
				num = Math.max(num, osciValue);
			}

			// The outer formatter is set to exactly viewDecimalPoint fraction digits before
			// formatting, so with 2 the text always has two fraction digits; the formatter is a
			// shared field, so these settings stay on it after the call.
			int fnum = properties.getViewDecimalPoint();
			formatter.setMaximumFractionDigits(fnum);
			formatter.setMinimumFractionDigits(fnum);

			return new ZTNumber(formatter.format(num));
		}

		/*
		 * get min ZTNumber
		 */
		public ZTNumber getMinNumber() {
			// Mirrors getMaxNumber: starts at Integer.MAX_VALUE, keeps the smallest enabled value
			// and formats it the same way.
			double num = Integer.MAX_VALUE;

			/*
			 * general process
			 */
			if (macdEnable) {
				num = Math.min(num, macdValue);
			}

			if (signalEnable) {
				num = Math.min(num, signalValue);
			}

			if (osciEnable) {
				num = Math.min(num, osciValue);
			}

			int fnum = properties.getViewDecimalPoint();
			formatter.setMaximumFractionDigits(fnum);
			formatter.setMinimumFractionDigits(fnum);

			return new ZTNumber(formatter.format(num));
		}

		/*
		 * non implement
		 *
		 * @see jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData#equals(jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData)
		 */
		public boolean equals(CalculationTechnicalData data) {

			return false;
		}

		/*
		 * non implement
		 */
		public CalculationTechnicalData clone() {

			return null;
		}

	}

}
