/*
 * Computes three relative strength index series (short, medium and long period) over the inherited
 * price array, then serves them to the chart as per-bar detail rows and as value ranges.
 * setProperties must succeed first, because calculation and the range methods read the properties
 * field that it assigns. calculation walks priceDatas once for each period, and all three passes
 * write into one shared list of RsiData entries. That list becomes calcTechDatas only when all
 * three passes finish. The methods that read or replace calcTechDatas are synchronized on the
 * instance, so a reader never sees a calculation half done.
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

public class RelativeStrengthIndexCalculationData extends AbstractChartDataCalculation {
	
	/** 識別子 */
	public static ChartConstants.Technicals identifier = ChartConstants.Technicals.RELATIVE_STRENGTH_INDEX;

	/** RSIプロパティ */
	private RelativeStrengthIndexProperties properties;
	
	/**
	 * Returns false, leaving calcTechDatas as it was, when the commodity, the inherited properties
	 * or priceDatas is null. Throws ClassCastException when the properties belong to another
	 * indicator.
	 */
	@Override
	public synchronized boolean calculation(ChartConstants.SelectType type, ZTCommodity commodity) throws ClassCastException {
		if (commodity != null && technicalProperties != null && priceDatas != null) {
			if (!(technicalProperties instanceof RelativeStrengthIndexProperties)) {
				throw new ClassCastException();
			}
			
			this.commodity = commodity;
			CopyOnWriteArrayList tmpTechDatas = new CopyOnWriteArrayList();
			
			// Periods are held as doubles so that every later division is floating-point: a period
			// of 12 becomes 12.0.
			double short_day = properties.getShortRsi().intValue();
			double middle_day = properties.getMediumRsi().intValue();
			double long_day = properties.getLongRsi().intValue();
			
			double short_avg_buy = 0.0;
			double short_avg_sell = 0.0;
			double middle_avg_buy = 0.0;
			double middle_avg_sell = 0.0;
			double long_avg_buy = 0.0;
			double long_avg_sell = 0.0;
			
			double value;

			double short_tmp = 0.0;
			double middle_tmp = 0.0;
			double long_tmp = 0.0;
			
			ChartPrice prev_data;
			
			/** 計算対象データ */
			ChartConstants.SelectValue selectValue = properties.getSelectValue();
			
			/** 計算開始インデックス */
			int startIndex = 0;
			// endIndex is the number of prices, so the last pair compared is (endIndex-2,
			// endIndex-1).
			int endIndex = priceDatas.length;
			
			// The price array's monitor is held for all three passes, so other code that locks the
			// same array can't interleave with the calculation.
			synchronized (priceDatas) {
				
				// 短期移動平均
				for (int i = startIndex; i < startIndex + short_day; i++) {
					if (endIndex-1 >= i+1) {
						prev_data = priceDatas[i+1];
						
						// A rise from i to i+1 adds to the buy total. Anything else, including an
						// unchanged price, adds the fall, which is 0 when the prices are equal, to
						// the sell total.
						if (selectionData(priceDatas[i], type, selectValue).doubleValue() < selectionData(prev_data, type, selectValue).doubleValue()) {
							// 買
							short_avg_buy += selectionData(prev_data, type, selectValue).doubleValue() - selectionData(priceDatas[i], type, selectValue).doubleValue();
						} else {
							// 売
							short_avg_sell += selectionData(priceDatas[i], type, selectValue).doubleValue() - selectionData(prev_data, type, selectValue).doubleValue();;
						}
						
						// The else branch appends, and the entry lands at index i because each
						// pass visits indices in ascending order and the list has no gaps.
						if (i < tmpTechDatas.size()) {
							RsiData d = (RsiData) tmpTechDatas.get(i);
							d.setUltimateValue(-1);
							d.setShortEnable(false);
							tmpTechDatas.set(i, d);
						} else {
							RsiData d = new RsiData();
							d.setUltimateValue(-1);
							d.setShortEnable(false);
							tmpTechDatas.add(d);
						}
					}
				}
				// The first value exists only when at least short_day+1 prices exist; for a period
				// of 12 that means 13 prices. With fewer, no short entry is ever enabled.
				if (short_day + startIndex <= endIndex -1) {
					short_avg_buy /= short_day;
					short_avg_sell /= short_day;
					// When prices are flat, both averages are 0. Setting both to 1 gives a ratio
					// of 1 and an RSI of 50 instead of 0/0 = NaN. If only sell is 0, buy/0 is
					// Infinity and the value becomes 100; if only buy is 0, the value is 0.
					if (short_avg_sell == 0.0 && short_avg_buy == 0.0) {
						short_avg_sell = 1.0;
						short_avg_buy = 1.0;
					}
					// Worked example: with buy average 2 and sell average 1, the value is 100 -
					// 100/(1+2) ≈ 66.67.
					value = 100 - 100 / (1 + short_avg_buy / short_avg_sell);
					
					// The first value goes at index short_day, the later price of the last seeded
					// pair.
					if (short_day + startIndex < tmpTechDatas.size()) {
						RsiData d = (RsiData) tmpTechDatas.get((int)short_day + startIndex);
						d.setUltimateValue(value);
						d.setShortEnable(true);
						tmpTechDatas.set((int) short_day + startIndex, d);
					} else {
						RsiData d = new RsiData();
						d.setUltimateValue(value);
						d.setShortEnable(true);
						tmpTechDatas.add(d);
					}
				}
				
				short_tmp = 0.0;
				
				// Each step folds in one new change as avg = (avg*(n-1)+change)/n while the other
				// side decays by (n-1)/n. For n=12, a buy average of 2.0 and a rise of 4 give
				// (22+4)/12 ≈ 2.167, and a sell average of 1.2 becomes 1.1. The result is stored
				// at i+1, so enabled values run from short_day to endIndex-1.
				for (int i = (int)short_day + startIndex; i < endIndex-1; i++) {
					prev_data = priceDatas[i+1];
					if (selectionData(priceDatas[i], type, selectValue).doubleValue() < selectionData(prev_data, type, selectValue).doubleValue()) {
						// 買
						short_tmp = selectionData(prev_data, type, selectValue).doubleValue() -selectionData(priceDatas[i], type, selectValue).doubleValue();
						short_avg_buy = (short_avg_buy * (short_day - 1.0) + short_tmp) /short_day;
						short_avg_sell = short_avg_sell * (short_day - 1.0) / short_day;
					} else {
						// 売
						short_avg_buy = short_avg_buy * (short_day - 1.0) / short_day;
						short_avg_sell = (short_avg_sell * (short_day - 1.0) + (selectionData(priceDatas[i], type, selectValue).doubleValue() - selectionData(prev_data, type, selectValue).doubleValue())) / short_day;
					}
					if (short_avg_sell == 0.0 && short_avg_buy == 0.0) {
						short_avg_sell = 1.0;
						short_avg_buy = 1.0;
					}
					value = 100 - 100 / (1 + short_avg_buy / short_avg_sell);
					
					if (i+1 < tmpTechDatas.size()) {
						RsiData d = (RsiData) tmpTechDatas.get(i+1);
						d.setUltimateValue(value);
						d.setShortEnable(true);
						tmpTechDatas.set(i+1, d);
					} else {
						RsiData d = new RsiData();
						d.setUltimateValue(value);
						d.setShortEnable(true);
						tmpTechDatas.add(d);
					}
				}
				
				// The medium pass repeats the same steps from fresh totals. It touches only the
				// medium fields of entries the short pass already created, and appends only where
				// that pass stopped short.
				middle_avg_buy = 0.0;
				middle_avg_sell = 0.0;
				middle_tmp = 0.0;
				
				for (int i = startIndex; i < startIndex + middle_day; i++) {
					if (endIndex-1 >= i+1) {
						prev_data = priceDatas[i+1];
						
						if (selectionData(priceDatas[i], type, selectValue).doubleValue() < selectionData(prev_data, type, selectValue).doubleValue()) {
							// 買
							middle_avg_buy += selectionData(prev_data, type, selectValue).doubleValue() - selectionData(priceDatas[i], type, selectValue).doubleValue();
						} else {
							// 売
							middle_avg_sell += selectionData(priceDatas[i], type, selectValue).doubleValue() - selectionData(prev_data, type, selectValue).doubleValue();
						}
						
						if (i < tmpTechDatas.size()) {
							RsiData d = (RsiData) tmpTechDatas.get(i);
							d.setMediumValue(-1);
							d.setMediumEnable(false);
							tmpTechDatas.set(i, d);
						} else {
							RsiData d = new RsiData();
							d.setMediumValue(-1);
							d.setMediumEnable(false);
							tmpTechDatas.add(d);
						}
					}
				}
				
				if (middle_day + startIndex <= endIndex-1) {
					middle_avg_buy /= middle_day;
					middle_avg_sell /= middle_day;
					if (middle_avg_sell == 0.0 && middle_avg_buy == 0.0) {
						middle_avg_sell = 1.0;
						middle_avg_buy = 1.0;
					}
					value = 100 - 100 / (1 + middle_avg_buy / middle_avg_sell);
					
					if (middle_day + startIndex < tmpTechDatas.size()) {
						RsiData d = (RsiData) tmpTechDatas.get((int)middle_day + startIndex);
						d.setMediumValue(value);
						d.setMediumEnable(true);
						tmpTechDatas.set((int) middle_day + startIndex, d);
					}else {
						RsiData d = new RsiData();
						d.setMediumValue(value);
						d.setMediumEnable(true);
						tmpTechDatas.add(d);
					}
				}
				
				for (int i = (int)middle_day + startIndex; i < endIndex-1; i++) {
					prev_data = priceDatas[i+1];
					if (selectionData(priceDatas[i], type, selectValue).doubleValue() < selectionData(prev_data, type, selectValue).doubleValue()) {
						// 買
						middle_tmp = selectionData(prev_data, type, selectValue).doubleValue() - selectionData(priceDatas[i], type, selectValue).doubleValue();
						middle_avg_buy = (middle_avg_buy * (middle_day- 1.0) + middle_tmp) / middle_day;
						// Adding 0.0 makes this the same decay as the short pass: no fall this
						// step means the sell average shrinks by (n-1)/n.
						middle_avg_sell = (middle_avg_sell * (middle_day- 1.0) + 0.0) / middle_day;
					} else {
						// 売
						middle_avg_buy = (middle_avg_buy * (middle_day -1.0) + 0.0) / middle_day;
						middle_avg_sell = (middle_avg_sell * (middle_day - 1.0) + (selectionData(priceDatas[i], type, selectValue).doubleValue() - selectionData(prev_data, type, selectValue).doubleValue())) / middle_day;
					}
					if (middle_avg_sell == 0.0 && middle_avg_buy == 0.0) {
						middle_avg_sell = 1.0;
						middle_avg_buy = 1.0;
					}
					value = 100 - 100 / (1 + middle_avg_buy / middle_avg_sell);
					
					if (i+1 < tmpTechDatas.size()) {
						RsiData d = (RsiData) tmpTechDatas.get(i+1);
						d.setMediumValue(value);
						d.setMediumEnable(true);
						tmpTechDatas.set(i+1, d);
					} else {
						RsiData d = new RsiData();
						d.setMediumValue(value);
						d.setMediumEnable(true);
						tmpTechDatas.add(d);
					}
				}
				
				// The long pass works like the medium one. It runs last, so it is the long fields
				// that finish the entries shared by all three series.
				long_avg_buy = 0.0;
				long_avg_sell = 0.0;
				long_tmp = 0.0;
				
				for (int i = startIndex; i < startIndex+long_day; i++) {
					if (endIndex-1 >= i+1) {
						prev_data = priceDatas[i+1];
						
						if (selectionData(priceDatas[i], type, selectValue).doubleValue() < selectionData(prev_data, type, selectValue).doubleValue()) {
							// 買
							long_avg_buy += selectionData(prev_data, type, selectValue).doubleValue() - selectionData(priceDatas[i], type, selectValue).doubleValue();
						} else {
							// 売
							long_avg_sell += selectionData(priceDatas[i], type, selectValue).doubleValue() - selectionData(prev_data, type, selectValue).doubleValue();
						}
						
						if (i < tmpTechDatas.size()) {
							RsiData d = (RsiData) tmpTechDatas.get(i);
							d.setLongValue(-1);
							d.setLongEnable(false);
							tmpTechDatas.set(i, d);
						} else {
							RsiData d = new RsiData();
							d.setLongValue(-1);
							d.setLongEnable(false);
							tmpTechDatas.add(d);
						}
					}
				}
				
				if (long_day + startIndex <= endIndex-1) {
					long_avg_buy /= long_day;
					long_avg_sell /= long_day;
					if (long_avg_sell == 0.0 && long_avg_buy == 0.0) {
						long_avg_sell = 1.0;
						long_avg_buy = 1.0;
					}
					
					value = 100 - 100 / (1 + long_avg_buy / long_avg_sell);
					
					if (long_day + startIndex < tmpTechDatas.size()) {
						RsiData d = (RsiData) tmpTechDatas.get((int)long_day + startIndex);
						d.setLongValue(value);
						d.setLongEnable(true);
						tmpTechDatas.set((int) long_day + startIndex, d);
					} else {
						RsiData d = new RsiData();
						d.setLongValue(value);
						d.setLongEnable(true);
						tmpTechDatas.add(d);
					}
				}
				
				for (int i = (int)long_day + startIndex; i < endIndex-1; i++) {
					if (endIndex-1 >= i+1) {
						prev_data = priceDatas[i+1];
						
						if (selectionData(priceDatas[i], type, selectValue).doubleValue() < selectionData(prev_data, type, selectValue).doubleValue()) {
							// 買
							long_tmp = selectionData(prev_data, type, selectValue).doubleValue() - selectionData(priceDatas[i], type, selectValue).doubleValue();
							long_avg_buy = (long_avg_buy * (long_day - 1.0) + long_tmp) / long_day;
							long_avg_sell = (long_avg_sell * (long_day - 1.0) + 0.0) / long_day;
						} else {
							// 売
							long_avg_buy = (long_avg_buy * (long_day - 1.0) + 0.0) / long_day;
							long_avg_sell = (long_avg_sell * (long_day - 1.0) + (selectionData(priceDatas[i], type, selectValue).doubleValue() - selectionData(prev_data, type, selectValue).doubleValue())) / long_day;
						}
						if (long_avg_sell == 0.0 && long_avg_buy == 0.0) {
							long_avg_sell = 1.0;
							long_avg_buy = 1.0;
						}
						value = 100 - 100 / (1 + long_avg_buy / long_avg_sell);
						
						if (i+1 < tmpTechDatas.size()) {
							RsiData d = (RsiData) tmpTechDatas.get(i+1);
							d.setLongValue(value);
							d.setLongEnable(true);
							tmpTechDatas.set(i+1, d);
						} else {
							RsiData d = new RsiData();
							d.setLongValue(value);
							d.setLongEnable(true);
							tmpTechDatas.add(d);
						}
					}
				}
			}
			
			// Assigned only after all passes, so readers keep the previous list until a complete
			// new one replaces it.
			calcTechDatas = tmpTechDatas;
			return true;
		}
		return false;
	}

	
	/**
	 * Keeps the typed reference only when the superclass accepts the properties. On false, the
	 * earlier reference and results stay as they were.
	 */
	@Override
	public boolean setProperties(TechnicalProperties properties) {
		if (super.setProperties(properties)) {
			this.properties = (RelativeStrengthIndexProperties) properties;
			return true;
		}
		return false;
	}

	@Override
	public ChartConstants.Technicals getIdentifier() {
		return identifier;
	}

	@Override
	public synchronized TechnicalDetailData[] getIndexTechnicalDetailData(int index) {
		// Returns null before any calculation has produced entries.
		if (calcTechDatas == null || calcTechDatas.size() < 1) {
			return null;
		}
		
		int dataSize = calcTechDatas.size();
		
		RelativeStrengthIndexProperties rsiProperties = (RelativeStrengthIndexProperties) technicalProperties;
		
		String leftBracket = ChartMessageManager.getMessage("BRACKET_LEFT");
		String rightBracket = ChartMessageManager.getMessage("BRACKET_RIGHT");
		// Each row label is the period message followed by the period inside the bracket messages,
		// built from the current properties rather than those used for the last calculation.
		String shortName = ChartMessageManager.getMessage("TECHNICAL_SHORT") + leftBracket + rsiProperties.getShortRsi() + rightBracket;
		String mediumName = ChartMessageManager.getMessage("TECHNICAL_MIDDLE") + leftBracket + rsiProperties.getMediumRsi() + rightBracket;
		String longName = ChartMessageManager.getMessage("TECHNICAL_LONG") + leftBracket + rsiProperties.getLongRsi() + rightBracket;
		
		// For an index in range, each value is formatted with its line's decimal setting through
		// getFormatter and parsed back into a ZTNumber. Warm-up entries carry -1 with their flag
		// false, and the flag goes along, so the caller can hide them.
		if (index< dataSize && index >= 0) {
			RsiData data = (RsiData) calcTechDatas.get(index);
			TechnicalDetailData[] strings = new TechnicalDetailData[3];
			
			DecimalFormat deciformat1 = getFormatter(rsiProperties.getShortRsiFloatPoint());
			DecimalFormat deciformat2 = getFormatter(rsiProperties.getMediumRsiFloatPoint());
			DecimalFormat deciformat3 = getFormatter(rsiProperties.getLongRsiFloatPoint());
			
			ZTNumber shortData = new ZTNumber(deciformat1.format(data.getUltimateValue()));
			ZTNumber mediumData = new ZTNumber(deciformat2.format(data.getMediumValue()));
			ZTNumber longData = new ZTNumber(deciformat3.format(data.getLongValue()));
			
			strings[0] = new TechnicalDetailData(shortName, shortData, rsiProperties.getShortColor(),data.isShortEnable(), rsiProperties.isShortRsiVisible());
			strings[1] = new TechnicalDetailData(mediumName, mediumData, rsiProperties.getMediumColor(),data.isMediumEnable(), rsiProperties.isMediumRsiVisible());
			strings[2] = new TechnicalDetailData(longName, longData, rsiProperties.getLongColor(), data.isLongEnable(), rsiProperties.isLongRsiVisible());
			
			return strings;
		} else {
			// For an index out of range, each row keeps its name, colour and visibility but gets
			// ZTNumber.maxValue() and a false flag, so no value is shown.
			TechnicalDetailData[] strings = new TechnicalDetailData[3];
			
			ZTNumber shortData = ZTNumber.maxValue();
			ZTNumber mediumData = ZTNumber.maxValue();
			ZTNumber longData = ZTNumber.maxValue();
			
			strings[0] = new TechnicalDetailData(shortName, shortData, rsiProperties.getShortColor(), false, rsiProperties.isShortRsiVisible());
			strings[1] = new TechnicalDetailData(mediumName, mediumData, rsiProperties.getMediumColor(), false, rsiProperties.isMediumRsiVisible());
			strings[2] = new TechnicalDetailData(longName, longData, rsiProperties.getLongColor(), false, rsiProperties.isLongRsiVisible());
			
			return strings;
		}
	}
	
	@Override
	public synchronized MinMaxNumber getMinMaxNumber(int startIndex, int endIndex) {
		// An empty MinMaxNumber is returned when nothing has been calculated or when the range is
		// reversed.
		if (commodity == null || calcTechDatas == null || calcTechDatas.size() < 1) {
			return new MinMaxNumber();
		}
		
		if (startIndex > endIndex) {
			return new MinMaxNumber();
		}
		
		// A ruler with both a max and a min position fixes the axis to those bounds whatever the
		// data holds. The bounds are written into the inherited maxNumber and minNumber fields
		// before they are wrapped.
		if (properties.getRulerInfo() != null && properties.getRulerInfo().getMaxPosition() != null && properties.getRulerInfo().getMinPosition() != null) {
			maxNumber.set(properties.getRulerInfo().getMaxPosition());
			minNumber.set(properties.getRulerInfo().getMinPosition());
			return new MinMaxNumber(minNumber,maxNumber);
		}
		
		// Otherwise the work is passed to the inherited three-argument overload.
		return getMinMaxNumber(startIndex,endIndex,0);
		
	}
	
/**
 * Holds one entry per price index, with three RSI values and a flag for each telling whether it
 * has been computed. Being an inner class, it reads the enclosing properties and formatter in its
 * min and max methods.
 */
protected class RsiData implements CalculationTechnicalData {

		/** RSI short */
		private double shortValue = 0.0;
		
		/** RSI middle */
		private double mediumValue = 0.0;
		
		/** RSI long */
		private double longValue = 0.0;
		
		/** RSI short Enable */
		private boolean shortEnable = false;
		
		/** RSI middle Enable */
		private boolean mediumEnable = false;
		
		/** RSI long Enable */
		private boolean longEnable = false;
		
		/** ==========Constructors========== */
		public RsiData() {}
		
		/**
		 * Arguments are the short, medium and long values, then their enable flags in the same
		 * order.
		 */
		public RsiData(double short1, double middle, double long1, boolean set1, boolean set2, boolean set3) {
			this.shortValue = short1;
			this.mediumValue = middle;
			this.longValue = long1;
			
			this.shortEnable = set1;
			this.mediumEnable = set2;
			this.longEnable = set3;
		}
		
		/** ==========Getter========== */
		public boolean isMediumEnable() {
			return mediumEnable;
		}
		public double getMediumValue() {
			return mediumValue;
		}
		public boolean isShortEnable() {
			return shortEnable;
		}
		/**
		 * Returns the short value; setUltimateValue is the matching setter.
		 */
		public double getUltimateValue() {
			return shortValue;
		}
		public boolean isLongEnable() {
			return longEnable;
		}
		public double getLongValue() {
			return longValue;
		}
		
		/** ==========Setter========== */
		protected void setMediumEnable(boolean mediumEnable) {
			this.mediumEnable = mediumEnable;
		}
		protected void setMediumValue(double mediumValue) {
			this.mediumValue = mediumValue;
		}
		protected void setShortEnable(boolean shortEnable) {
			this.shortEnable = shortEnable;
		}
		protected void setUltimateValue(double shortValue) {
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
		public boolean equals(CalculationTechnicalData technicalData) {
			return false;
		}
		
		/**
		 * 最大値取得
		 * 
		 * @return ZTNumber
		 */
		@Override
		public ZTNumber getMaxNumber() {
			// Only enabled values compete, so an entry with no flag set yields Integer.MIN_VALUE.
			// The result is formatted with exactly viewDecimalPoint fraction digits, then parsed
			// into a ZTNumber. This reconfigures the shared inherited formatter on every call.
			double max = Integer.MIN_VALUE;
			if (shortEnable) max = Math.max(max, shortValue);
			if (mediumEnable) max = Math.max(max, mediumValue);
			if (longEnable) max = Math.max(max, longValue);
			
			int viewDecimalPoint = properties.getViewDecimalPoint();
			formatter.setMaximumFractionDigits(viewDecimalPoint);
			formatter.setMinimumFractionDigits(viewDecimalPoint);
			
			return new ZTNumber(formatter.format(max));
		}
		
		/**
		 * 最小値取得
		 * 
		 * @return ZTNumber
		 */
		@Override
		public ZTNumber getMinNumber() {
			// This mirrors getMaxNumber: an entry with no enabled value yields Integer.MAX_VALUE.
			double min = Integer.MAX_VALUE;
			if (shortEnable) min = Math.min(min, shortValue);
			if (mediumEnable) min = Math.min(min, mediumValue);
			if (longEnable) min = Math.min(min, longValue);
			
			int viewDecimalPoint = properties.getViewDecimalPoint();
			formatter.setMaximumFractionDigits(viewDecimalPoint);
			formatter.setMinimumFractionDigits(viewDecimalPoint);
			
			return new ZTNumber(
					formatter.format(min));
		}
	}

}
