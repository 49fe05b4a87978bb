/*
 * Computes a stochastics oscillator for every price bar: a %K line, a %D line and a slow %D line,
 * stored per bar in STCData entries. calculation builds a new list in four passes over the price
 * data, each pass reading what the one before wrote, and replaces calcTechDatas only at the end.
 * getIndexTechnicalDetailData and getMinMaxNumber hold the same object lock, so they see either
 * the old list or the complete new one. Window lengths, colors, decimal digits and ruler bounds
 * come from the StochasticsProperties kept by setProperties, which must succeed before calculation
 * or the lookups run.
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

public class StochasticsCalculationData extends AbstractChartDataCalculation{
	/** 識別子 */
	public static ChartConstants.Technicals identifier = ChartConstants.Technicals.STOCHASTICS;
	/**
	 * Typed view of the properties set through setProperties; calculation reads its window lengths
	 * from here, not from technicalProperties.
	 */
	private StochasticsProperties properties;

	public StochasticsCalculationData() {
	}

	/**
	 * Returns false when commodity, properties or price data is null, and throws
	 * ClassCastException when the properties are not stochastics settings; with no price bars it
	 * stores an empty list and returns true.
	 */
	public synchronized boolean calculation(ChartConstants.SelectType selectType, ZTCommodity commodity) throws ClassCastException{
		if(commodity == null || technicalProperties == null || priceDatas == null){
			return false;
		}

		if(!(technicalProperties instanceof StochasticsProperties)){
			throw new ClassCastException();
		}

		this.commodity = commodity;

		CopyOnWriteArrayList<CalculationTechnicalData> tmpTechDatas = new CopyOnWriteArrayList<CalculationTechnicalData>();

		// Window lengths are taken as whole numbers. With K = 5, D = 3 and slow D = 3, %K is
		// enabled from index 4, %D from index 6 and slow %D from index 8.
		double percentKBase = properties.getPercentK().intValue();
		double percentDBase = properties.getPercentD().intValue();
		double slowPercentDBase = properties.getSlowPercentD().intValue();
		ChartConstants.SelectValue selectValue = properties.getSelectValue();

		// -1 marks that no full %K window has been reached yet; curHigh starts at
		// ZTNumber.minValue() and curLow at maxValue(), and each comparison keeps the larger high
		// and the smaller low.
		ZTNumber selData = new ZTNumber(-1L,0);
		ZTNumber curHigh = ZTNumber.minValue();
		ZTNumber curLow = ZTNumber.maxValue();

		// 排他処理
		synchronized(priceDatas){
			//	1回目
			int delayZero = 0;
			int delayPercentK = delayZero + (int)(percentKBase - 1);
			int size = priceDatas.length;
			for(int i = delayZero; i < size; i++){
				// Scans the K bars ending at i for the highest high and lowest low of the selected
				// price type. Example: highs peaking at 110, lows bottoming at 100 and a selected
				// close of 104 store cln 4 and hnln 10.
				if(i >= (percentKBase - 1) + delayZero){
					for(int j = i - (int)(percentKBase - 1); j <= i; j++){
						ZTNumber data = selectionData(priceDatas[j], selectType, ChartConstants.SelectValue.HIGH);
						if(curHigh.compareTo(data) < 0){
							curHigh.set(data);
						}
						data = selectionData(priceDatas[j], selectType, ChartConstants.SelectValue.LOW);
						if(curLow.compareTo(data) > 0){
							curLow.set(data);
						}
					}
					selData = selectionData(priceDatas[i], selectType, selectValue);
				}

				// Before the first full window the entry gets high -1 and low 0, so cln and hnln
				// are both -1; the later passes start at index K-1 or after and never read these
				// entries.
				if (selData.equals(new ZTNumber(-1L,0))){
					curHigh.set(-1L,0);
					curLow.set(0L,0);
				}

				STCData t = null;
				if(i < tmpTechDatas.size()){
					t = (STCData)tmpTechDatas.get(i);
					t.setClnValue(selData.sub(curLow).doubleValue());
					t.setHnlnValue(curHigh.sub(curLow).doubleValue());
					tmpTechDatas.set(i, t);
				}else{
					t = new STCData();
					t.setClnValue(selData.sub(curLow).doubleValue());
					t.setHnlnValue(curHigh.sub(curLow).doubleValue());
					tmpTechDatas.add(t);
				}

				// Reset so the next window is scanned from scratch instead of carrying this bar's
				// extremes forward.
				curHigh = ZTNumber.minValue();
				curLow = ZTNumber.maxValue();
			}	// end of for(i...
			//	2回目
			int delayPercentD = (int)(percentDBase - 1) + delayPercentK;
			// %K = 100 * cln / hnln, or 0 when the window's high equals its low; the example above
			// gives 40.
			for(int i = delayPercentK; i < size; i++){
				STCData t = null;
				if(i < tmpTechDatas.size()){
					t = (STCData)tmpTechDatas.get(i);
				}else{
					t = new STCData();
					t.setClnValue(0);
					t.setHnlnValue(0);
				}

				if(t.getHnlnValue() != 0){
					t.setPercentKValue(100*(t.getClnValue() / t.getHnlnValue()));
				}else{
					t.setPercentKValue(0);
				}
				t.setPercentKEnable(true);
				if(i < tmpTechDatas.size()){
					tmpTechDatas.set(i, t);
				}else{
					tmpTechDatas.add(t);
				}
			}	// end of for(i...
			//	3回目
			double clnTotal = 0;
			double hnlnTotal = 0;
			double percentKValue = 0;
			int delaySlowPercentD = (int)(slowPercentDBase - 1) + delayPercentD;
			for(int i = delayPercentD; i < size; i++){
				clnTotal = hnlnTotal = 0;
				for(int j = i - (int)(percentDBase - 1); j <= i; j++){
					STCData t = null;
					if(i < tmpTechDatas.size()){
						t = (STCData)tmpTechDatas.get(j);
					}else{
						t = new STCData();
						t.setClnValue(0);
						t.setHnlnValue(0);
					}

					clnTotal += t.getClnValue();
					hnlnTotal += t.getHnlnValue();
				}

				if(hnlnTotal != 0){
					percentKValue = 100*(clnTotal / hnlnTotal);
				}else{
					percentKValue = 0;
				}
				if(i < tmpTechDatas.size()){
					STCData t = (STCData)tmpTechDatas.get(i);
					t.setPercentDEnable(true);
					t.setPercentDValue(percentKValue);
					tmpTechDatas.set(i, t);
				}else{
					STCData t = new STCData();
					t.setPercentDValue(percentKValue);
					t.setPercentDEnable(true);
					tmpTechDatas.add(t);
				}
			}	// end of for(i....
			//	4回目
			percentKValue = 0;
			double slowPercentDValue = 0;
			double slowPercentDTotal = 0;
			// Slow %D is the plain mean of the last slow-D %D values; %D of 60, 70 and 80 with
			// slow D = 3 gives 70, and a zero sum leaves it 0. The earliest %D read here is at
			// index K+D-2, the first one the third pass wrote.
			for(int i = delaySlowPercentD; i < size; i++){
				slowPercentDValue = 0;
				if(i < (int)(slowPercentDBase - 1) + delayZero){
					slowPercentDTotal = 0;
				}else{
					slowPercentDTotal = 0;
					for(int j = 0; j < slowPercentDBase; j++){
						STCData t = (STCData)tmpTechDatas.get((i - j));
						slowPercentDTotal += t.getPercentDValue();
					}
				}

				if(slowPercentDTotal != 0){
					slowPercentDValue = slowPercentDTotal / slowPercentDBase;
				}
				if(i < tmpTechDatas.size()){
					STCData t = (STCData)tmpTechDatas.get(i);
					t.setSlowPercentDValue(slowPercentDValue);
					t.setSlowPercentDEnable(true);
					tmpTechDatas.set(i, t);
				}else{
					STCData t = new STCData();
					t.setSlowPercentDValue(slowPercentDValue);
					t.setSlowPercentDEnable(true);
					tmpTechDatas.add(t);
				}
			}	// end of for(i...
		}
		//-------------------------------------------------------------------------------------------
		//--------	データを入れ換える	-------------------------------------------------------------
		//-------------------------------------------------------------------------------------------
		calcTechDatas = tmpTechDatas;
		return true;
	}

	/**
	 * Keeps the typed copy only when the superclass accepts the properties; the cast assumes
	 * accepted properties are StochasticsProperties.
	 */
	public boolean setProperties(TechnicalProperties properties) {
		if(super.setProperties(properties)){
			this.properties = (StochasticsProperties)properties;
			return true;
		}
		return false;
	}

	public ChartConstants.Technicals getIdentifier(){
		return StochasticsCalculationData.identifier;
	}

	/**
	 *指定位置のテクニカルデータ情報を配列で返す　要素 0:%K 1:%D 2:slow %D
	 */
	public synchronized TechnicalDetailData[] getIndexTechnicalDetailData(int index){
		// Labels read as the message plus the bracketed window length. An in-range index formats
		// each value to its line's decimal digits and parses it back into a ZTNumber; any other
		// index gets ZTNumber.maxValue() with enable false. Null comes back only when nothing has
		// been calculated.
		if(calcTechDatas == null || calcTechDatas.size() < 1){
			return null;
		}

		int maxIndex = calcTechDatas.size();
		TechnicalDetailData data[] = new TechnicalDetailData[3];

		String tech1Name;
		String tech2Name;
		String tech3Name;
		String blankLeft = ChartMessageManager.getMessage("BRACKET_LEFT");
		String blankRight = ChartMessageManager.getMessage("BRACKET_RIGHT");

		tech1Name = ChartMessageManager.getMessage("STOCHASTICS_PERCENT_K") + blankLeft + properties.getPercentK() + blankRight;
		tech2Name = ChartMessageManager.getMessage("STOCHASTICS_PERCENT_D") + blankLeft + properties.getPercentD() + blankRight;
		tech3Name = ChartMessageManager.getMessage("STOCHASTICS_SLOW_PERCENT_D") + blankLeft + properties.getSlowPercentD() + blankRight;

		if(index < maxIndex && index >= 0){
			STCData stcData = (STCData)calcTechDatas.get(index);
			DecimalFormat pcK = StochasticsCalculationData.this.getFormatter(properties.getPercentKFloatPoint());
			DecimalFormat pcD = StochasticsCalculationData.this.getFormatter(properties.getPercentDFloatPoint());
			DecimalFormat spc = StochasticsCalculationData.this.getFormatter(properties.getSlowPercentDFloatPoint());
			data[0] = new TechnicalDetailData(tech1Name, new ZTNumber(pcK.format(stcData.getPercentKValue())), properties.getPercentKColor(), stcData.isPercentKEnable(), properties.isPercentKVisible());
			data[1] = new TechnicalDetailData(tech2Name, new ZTNumber(pcD.format(stcData.getPercentDValue())), properties.getPercentDColor(), stcData.isPercentDEnable(), properties.isPercentDVisible());
			data[2] = new TechnicalDetailData(tech3Name, new ZTNumber(spc.format(stcData.getSlowPercentDValue())), properties.getSlowPercentDColor(), stcData.isSlowPercentDEnable(), properties.isSlowPercentDVisible());
		}else {
			data[0] = new TechnicalDetailData(tech1Name, ZTNumber.maxValue(), properties.getPercentKColor(), false, properties.isPercentKVisible());
			data[1] = new TechnicalDetailData(tech2Name, ZTNumber.maxValue(), properties.getPercentDColor(), false, properties.isPercentDVisible());
			data[2] = new TechnicalDetailData(tech3Name, ZTNumber.maxValue(), properties.getSlowPercentDColor(), false, properties.isSlowPercentDVisible());
		}

		return data;
	}

	/**
	 *指定区間の最大値最小値を返します。<br>
	 * 目盛情報に最大値最小値があればその値を返します。
	 *
	 * @see #getMinMaxNumber(int, int, int)
	 */
	public  synchronized MinMaxNumber getMinMaxNumber(int startIndex, int endIndex){
		// An empty result comes back when there is no commodity, no data or startIndex exceeds
		// endIndex. Ruler bounds are copied into the inherited maxNumber and minNumber fields
		// before being wrapped.
		if(commodity == null || calcTechDatas == null || calcTechDatas.size() < 1){
			return new MinMaxNumber();
		}

		if(startIndex > endIndex){
			return new MinMaxNumber();
		}

		if(properties.getRulerInfo() != null && properties.getRulerInfo().getMaxPosition() != null && properties.getRulerInfo().getMinPosition() != null){
			maxNumber.set(properties.getRulerInfo().getMaxPosition());
			minNumber.set(properties.getRulerInfo().getMinPosition());
			return new MinMaxNumber(minNumber, maxNumber);
		}

		return getMinMaxNumber(startIndex, endIndex, 0);
	}

	/**
	 * Per-bar result: cln is the selected price minus the window low and hnln the window high
	 * minus the low, both from the first pass, and each line's enable flag is set only once the
	 * calculation has computed that line for the bar. As an inner class it reads the enclosing
	 * properties and formatter.
	 */
	protected class STCData implements CalculationTechnicalData {
		private double percentKValue;
		private double percentDValue;
		private double slowPercentDValue;
		private boolean percentKEnable;
		private boolean percentDEnable;
		private boolean slowPercentDEnable;
		private double clnValue;
		private double hnlnValue;
		private boolean clnEnable;
		private boolean hnlnEnable;

		public STCData(){
			percentKValue = 0;
			percentDValue = 0;
			slowPercentDValue = 0;
			percentKEnable = false;
			percentDEnable = false;
			slowPercentDEnable = false;
			clnValue = 0;
			hnlnValue = 0;
			clnEnable = false;
			hnlnEnable = false;
		}

		public STCData(double pcK, double pcD, double sPcD, boolean pcKEnable, boolean pcDEnable, boolean sPcDEnable, double cln, double hnln, boolean clnEn, boolean hnlnEn){
			percentKValue = pcK;
			percentDValue = pcD;
			slowPercentDValue = sPcD;
			percentKEnable = pcKEnable;
			percentDEnable = pcDEnable;
			slowPercentDEnable = sPcDEnable;
			clnValue = cln;
			hnlnValue = hnln;
			clnEnable = clnEn;
			hnlnEnable = hnlnEn;
		}

		public boolean isPercentDEnable() {
			return percentDEnable;
		}

		public double getPercentDValue() {
			return percentDValue;
		}

		public boolean isPercentKEnable() {
			return percentKEnable;
		}

		public double getPercentKValue() {
			return percentKValue;
		}

		public boolean isSlowPercentDEnable() {
			return slowPercentDEnable;
		}

		public double getSlowPercentDValue() {
			return slowPercentDValue;
		}

		public boolean isClnEnable() {
			return clnEnable;
		}

		public double getClnValue() {
			return clnValue;
		}

		public boolean isHnlnEnable() {
			return hnlnEnable;
		}

		public double getHnlnValue() {
			return hnlnValue;
		}

		protected void setClnEnable(boolean clnEnable) {
			this.clnEnable = clnEnable;
		}

		protected void setClnValue(double clnValue) {
			this.clnValue = clnValue;
		}

		protected void setHnlnEnable(boolean hnlnEnable) {
			this.hnlnEnable = hnlnEnable;
		}

		protected void setHnlnValue(double hnlnValue) {
			this.hnlnValue = hnlnValue;
		}

		protected void setPercentDEnable(boolean percentDEnable) {
			this.percentDEnable = percentDEnable;
		}

		protected void setPercentDValue(double percentDValue) {
			this.percentDValue = percentDValue;
		}

		protected void setPercentKEnable(boolean percentKEnable) {
			this.percentKEnable = percentKEnable;
		}

		protected void setPercentKValue(double percentKValue) {
			this.percentKValue = percentKValue;
		}

		protected void setSlowPercentDEnable(boolean slowPercentDEnable) {
			this.slowPercentDEnable = slowPercentDEnable;
		}

		protected void setSlowPercentDValue(double slowPercentDValue) {
			this.slowPercentDValue = slowPercentDValue;
		}
		/**
		 *最大値を返す
		 *@return %K, %D, slow %Dの有効な最大値
		*/
		public ZTNumber getMaxNumber(){
			// Starts from Integer.MIN_VALUE, so a bar with no enabled line returns that value
			// formatted. The shared formatter is set to the view decimal digits on each call,
			// rounding the result to that many digits.
			double max = Integer.MIN_VALUE;
			if(percentKEnable){
				max = Math.max(max, percentKValue);
			}
			if(percentDEnable){
				max = Math.max(max, percentDValue);
			}
			if(slowPercentDEnable){
				max = Math.max(max, slowPercentDValue);
			}
			int decimalPoint = properties.getViewDecimalPoint();
			formatter.setMaximumFractionDigits(decimalPoint);
			formatter.setMinimumFractionDigits(decimalPoint);

			return new ZTNumber(formatter.format(max));
		}

		/**
		 *最小値を返す
		 *@return %K, %D, slow %Dの有効な最小値
		*/
		public ZTNumber getMinNumber(){
			// Mirrors getMaxNumber, falling back to Integer.MAX_VALUE when no line is enabled.
			double min = Integer.MAX_VALUE;
			if(percentKEnable){
				min = Math.min(min, percentKValue);
			}
			if(percentDEnable){
				min = Math.min(min, percentDValue);
			}
			if(slowPercentDEnable){
				min = Math.min(min, slowPercentDValue);
			}

			int decimalPoint = properties.getViewDecimalPoint();
			formatter.setMaximumFractionDigits(decimalPoint);
			formatter.setMinimumFractionDigits(decimalPoint);

			return new ZTNumber(formatter.format(min));
			}
		/**
		 *常にfalseを返す。
		 *@param calculationData 比較対象
		 *@return false
		*/
		public boolean equals(CalculationTechnicalData calculationData){
			return false;
		}

		/**
		 *常にnullを返す。
		 *@return null
		*/
		public CalculationTechnicalData clone(){
			return null;
		}
	}
}
