/*
 * Turns the price series into a list of rising and falling blocks that ignore time, adding a block
 * only when a price breaks out of the last block's range. calculation seeds the list from the
 * first two prices, then handles each later price by extending in the same direction, reversing,
 * or skipping it. A block that continues the same direction takes a range widened over the last
 * nStep blocks, and that range decides when a reversal happens. getMinMaxNumber then scans the
 * finished list for the chart's value range. setProperties must have stored the properties first,
 * because calculation reads nStep and the select value from them.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalDetailData;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class ShinneNonTimeSeriesCalculationData extends AbstractChartDataCalculation {
	public static ChartConstants.Technicals identifier = ChartConstants.Technicals.SHINNE_NON_TIMESERIES;
	/**
	 * Set by setProperties and read by calculation for nStep and the select value.
	 */
	private ShinneNonTimeSeriesProperties properties;

	@Override
	public synchronized boolean calculation(ChartConstants.SelectType selectType, ZTCommodity commodity) throws ClassCastException{
		if(commodity == null)
			return false;
		if(technicalProperties == null)
			return false;
		if(priceDatas == null)
			return false;
		this.commodity = commodity;
		CopyOnWriteArrayList<CalculationTechnicalData> shinneDatas = new CopyOnWriteArrayList<CalculationTechnicalData>();
		int nstep = properties.getNStep().intValue();
		ChartConstants.SelectValue selectValue = properties.getSelectValue();
		int endIndex = 0;
		ZTNumber firstValue = null;
		ZTNumber secondValue = null;
		synchronized(priceDatas){
			endIndex = priceDatas.length;
			// the first two prices are needed to seed the first block; fewer give an empty result
			if(endIndex < 2){
				this.calcTechDatas = shinneDatas;
				return true;
			}
			// Index 0 is an empty placeholder block. The loop below stops at j > 0, so it never
			// looks at index 0.
			shinneDatas.add(new ShinneData());
			firstValue = selectionData(priceDatas[0], selectType, selectValue);
			secondValue = selectionData(priceDatas[1], selectType, selectValue);
			// Equal first prices give a falling block. The constructor takes open, close, min and
			// max in that order, so a rise from 100 to 105 gives open 100, close 105, min 100, max
			// 105.
			if(firstValue.compareTo(secondValue) < 0){
				shinneDatas.add(new ShinneData(ShinneData.POSI, true, 1, firstValue, secondValue, firstValue, secondValue));
			}else{
				shinneDatas.add(new ShinneData(ShinneData.NEGA, true, 1, firstValue, secondValue, secondValue, firstValue));
			}
			int baseCount = 1;
			ShinneData data = null;
			ShinneData work = null;
			ZTNumber baseValue = null;
			boolean before = false;
			if(endIndex < 2)
				return true;
			// Each price is compared with the last block's min and max. Above max adds a rising
			// block, below min adds a falling one, and a price inside the range (ends included) is
			// skipped.
			for(int i = 2; i < endIndex; i++){
				before = false;
				work = (ShinneData)shinneDatas.get(shinneDatas.size() - 1);
				baseValue = selectionData(priceDatas[i], selectType, selectValue);
				if(work.getDirection() == ShinneData.POSI){
					if(work.getMax().compareTo(baseValue) < 0){
						baseCount++;
						// A continuing rise starts at the last block's close, so the blocks join
						// end to end.
						data = new ShinneData(ShinneData.POSI, true, baseCount, work.getClose(), baseValue, work.getClose(), baseValue);
					}else if(work.getMin().compareTo(baseValue) <= 0){
						continue;
					}else{
						baseCount++;
						before = true;
						// A reversal starts at the last block's open, not its close, and before is
						// set so its range is not widened.
						data = new ShinneData(ShinneData.NEGA, true, baseCount, work.getOpen(), baseValue, baseValue, work.getOpen());
					}
				}else{
					if(work.getMax().compareTo(baseValue) < 0){
						baseCount++;
						before = true;
						data = new ShinneData(ShinneData.POSI, true, baseCount, work.getOpen(), baseValue, work.getOpen(), baseValue);
					}else if(work.getMin().compareTo(baseValue) <= 0){
						continue;
					}else{
						baseCount++;
						data = new ShinneData(ShinneData.NEGA, true, baseCount, work.getClose(), baseValue, baseValue, work.getClose());
					}
				}
				// Only continuing blocks are widened. With nStep 3, rising blocks 100→105 (count
				// 1) and 105→110 (count 2), then price 115, give block 3 from 110 to 115 with its
				// range grown to min 100, max 115. A later 104 is then skipped, and 98 reverses
				// from open 110 to close 98.
				if(before == false){
					ZTNumber min = null;
					ZTNumber max = null;
					int steper = nstep - 1;
					ShinneData preShinneData = null;
					max = ZTNumber.minValue();
					min = ZTNumber.maxValue();
					max.set(data.getMax());
					min.set(data.getMin());
					// Walks back from the previous block while it has the same direction and a
					// count no more than nStep - 1 below the new one. The j > 0 bound keeps the
					// placeholder out, and with nStep 1 the walk stops at once.
					for(int j = shinneDatas.size() - 1; j > 0; j--){
						preShinneData = (ShinneData)shinneDatas.get(j);
						if(preShinneData.getDirection() == data.getDirection()
						&& preShinneData.getCount() >= data.getCount() - steper){
							// A rising block's open is its low and its close is its high; a
							// falling block's are the other way round.
							if(preShinneData.getDirection() == ShinneData.POSI){
								if(min.compareTo(preShinneData.getOpen()) > 0){
									min.set(preShinneData.getOpen());
								}
								if(max.compareTo(preShinneData.getClose()) < 0){
									max.set(preShinneData.getClose());
								}
							}else{
								if(min.compareTo(preShinneData.getClose()) > 0){
									min.set(preShinneData.getClose());
								}
								if(max.compareTo(preShinneData.getOpen()) < 0){
									max.set(preShinneData.getOpen());
								}
							}
						}else{
							break;
						}
					}
					// Copies the widened values into the new block's own min and max objects
					// through the getters.
					data.getMin().set(min);
					data.getMax().set(max);
				}
				shinneDatas.add(data);
			}
		}
		this.calcTechDatas = shinneDatas;
		return true;
	}

	@Override
	public boolean setProperties(TechnicalProperties tProperties){
		// If super refuses, the stored properties are left as they were. If super accepts an
		// object of another type, the cast throws ClassCastException.
		boolean result = super.setProperties(tProperties);
		if(result == false)
			return false;
		properties = (ShinneNonTimeSeriesProperties)tProperties;
		return true;
	}

	@Override
	public ChartConstants.Technicals getIdentifier() {
		return identifier;
	}


	@Override
	public synchronized TechnicalDetailData[] getIndexTechnicalDetailData(int index) {
		return new TechnicalDetailData[0];
	}

	@Override
	public synchronized MinMaxNumber getMinMaxNumber(int startIndex, int endIndex) {
		if(commodity == null)
			return new MinMaxNumber();
		if(calcTechDatas == null)
			return new MinMaxNumber();
		if(calcTechDatas.size() < 1)
			return new MinMaxNumber();
		if(startIndex > endIndex)
			return new MinMaxNumber();
		int fractionDigits = 0;
		formatter.setMaximumFractionDigits(fractionDigits);
		formatter.setMinimumFractionDigits(fractionDigits);
		CalculationTechnicalData calculationData = null;
		// Starts inverted so the first enabled block sets both ends; the disabled placeholder
		// offers those same extremes.
		MinMaxNumber minMaxNumber = new MinMaxNumber(ZTNumber.maxValue(), ZTNumber.minValue());
		for(int i = 0, length = calcTechDatas.size(); i < length; i++){
			calculationData = null;
			try{
				calculationData = (CalculationTechnicalData)calcTechDatas.get(i);
			}catch (ArrayIndexOutOfBoundsException e) {
				calculationData = null;
			}catch (IndexOutOfBoundsException e) {
				calculationData =  null;
			}
			if(calculationData != null){
				minMaxNumber.replacementMax(calculationData.getMaxNumber());
				minMaxNumber.replacementMin(calculationData.getMinNumber());
			}
		}
		// A flat range is widened by one unit at the max's fraction point on each side. For
		// example, a single level of 100 at fraction point 0 offers 101 as max and 99 as min.
		if(minMaxNumber.getMax().compareTo(minMaxNumber.getMin()) == 0){
			ZTNumber add = new ZTNumber(1L, minMaxNumber.getMax().getFPoint());
			ZTNumber max = new ZTNumber(minMaxNumber.getMin());
			ZTNumber min = new ZTNumber(minMaxNumber.getMax());
			max.sub(add);
			min.add(add);
			minMaxNumber.replacementMax(min);
			minMaxNumber.replacementMin(max);
		}
		// The inherited maxNumber and minNumber get the range formatted with no fraction digits,
		// while the returned object keeps the unformatted values.
		maxNumber.set(new ZTNumber(formatter.format(minMaxNumber.getMax())));
		minNumber.set(new ZTNumber(formatter.format(minMaxNumber.getMin())));
		return minMaxNumber;
	}


	/**
	 * One block: direction POSI or NEGA (0 in the placeholder), a running count, open and close
	 * prices, and a min and max that may span earlier blocks.
	 */
	protected class ShinneData implements CalculationTechnicalData {
		public static final int NEGA = -1;
		public static final int POSI = 1;
		private int direction = 0;
		private int count = 0;
		/**
		 * Final holders. Constructors and setters copy values in with set, but the getters return
		 * these objects, so callers such as calculation can change them in place.
		 */
		private final ZTNumber open = new ZTNumber();
		private final ZTNumber close = new ZTNumber();
		private final ZTNumber max = new ZTNumber();
		private final ZTNumber min = new ZTNumber();
		private boolean enable = false;

		public ShinneData() {
			super();
		}

		public ShinneData(int _direction, boolean _enable, int _count, ZTNumber _open, ZTNumber _close, ZTNumber _min, ZTNumber _max){
			super();
			direction = _direction;
			enable = _enable;
			count = _count;
			max.set(_max);
			min.set(_min);
			open.set(_open);
			close.set(_close);
		}
		@Override
		public ZTNumber getMaxNumber() {
			ZTNumber max = ZTNumber.minValue();
			if(enable){
				if(max.compareTo(open) < 0)
					max.set(open);
				if(max.compareTo(close) < 0)
					max.set(close);
			}
			return max;
		}
		@Override
		public ZTNumber getMinNumber() {
			ZTNumber min = ZTNumber.maxValue();
			if(enable){
				if(min.compareTo(open) > 0)
					min.set(open);
				if(min.compareTo(close) > 0)
					min.set(close);
			}
			return min;
		}

		protected void setDirection(int direction) {
			this.direction = direction;
		}
		protected void setEnable(boolean enable) {
			this.enable = enable;
		}
		protected void setMax(ZTNumber max) {
			this.max.set(max);
		}
		protected void setMin(ZTNumber min) {
			this.min.set(min);
		}


		public ZTNumber getClose() {
			return close;
		}
		public ZTNumber getOpen() {
			return open;
		}
		protected void setClose(ZTNumber ztNumber) {
			this.close.set(ztNumber);
		}
		protected void setOpen(ZTNumber ztNumber) {
			this.open.set(ztNumber);
		}


		public int getDirection() {
			return direction;
		}
		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
		public boolean isEnable() {
			return enable;
		}
		public ZTNumber getMax() {
			return max;
		}
		public ZTNumber getMin() {
			return min;
		}

		@Override
		public boolean equals(CalculationTechnicalData calculationTechnicalData) {
			return false;
		}
		@Override
		public CalculationTechnicalData clone() {
			return null;
		}
	}
}
