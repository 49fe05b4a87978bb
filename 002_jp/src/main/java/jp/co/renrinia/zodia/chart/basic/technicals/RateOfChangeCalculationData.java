/*
 * Computes the rate of change for a price series as three lines (short, medium and long) and
 * supplies the results to the chart. setProperties must run first, because it stores the typed
 * properties that calculation, getMinMaxNumber and RocData read. calculation fills calcTechDatas
 * with one RocData per price, in the same order as the prices. getIndexTechnicalDetailData and
 * getMinMaxNumber then read that list for the detail display and for vertical scaling. Each
 * RocData reports its own minimum and maximum through the shared formatter.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.text.DecimalFormat;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants.SelectType;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.SelectValue;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.Technicals;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalDetailData;
import jp.co.renrinia.zodia.chart.basic.util.ChartMessageManager;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * @note 変化率の計算データ計算クラス
 *   
 ***********************************
 * variables
 ***********************************
 * @var identifier			変化率判別用ID
 * @var properties			計算対象変化率プロパティ
 */
public class RateOfChangeCalculationData extends AbstractChartDataCalculation{
	/** 変化率計算データID */
	public static Technicals identifier = Technicals.RATE_OF_CHANGE;
	
	/** 計算対象変化率プロパティ */
	private RateOfChangeProperties properties;
	
	/**
	 * 渡されたチャート情報から、変化率を計算する。
	 * @param selectType 価格指定(始値～現在値)
	 * @param commodity 計算する際の基準となる銘柄
	 * @return 正誤 (true:新規計算OK,false:新規計算NG)
	 * @throws ClassCastException	引数のプロパティクラスとインスタンスのクラスが違う場合に発生
	 */
	public synchronized boolean calculation(SelectType selectType, ZTCommodity commodity) throws ClassCastException{
		// With no commodity, properties or prices, returns false and leaves calcTechDatas as it
		// was.
		if(commodity == null)return false;
		if(technicalProperties == null) return false;
		if(priceDatas == null) return false;

		// The type check is on technicalProperties, but the values below come from the typed
		// properties field that setProperties assigns.
		if(!(technicalProperties instanceof RateOfChangeProperties))
			throw new ClassCastException();

		this.commodity = commodity;

		// The results are built in a local list, so calcTechDatas is never seen half filled.
		CopyOnWriteArrayList<CalculationTechnicalData> calcDatas = new CopyOnWriteArrayList<CalculationTechnicalData>();
		/** 具体的なプロパティの値を変数に格納 */
		double shortRoc = properties.getShortRoc().intValue();
		double mediumRoc = properties.getMediumRoc().intValue();
		double longRoc = properties.getLongRoc().intValue();
		boolean shortVisible = properties.isShortRocVisible();
		boolean mediumVisible = properties.isMediumRocVisible();
		boolean longVisible = properties.isLongRocVisible();
		SelectValue selectValue = properties.getSelectValue();
		// The loop covers every price, so the list has exactly as many entries as priceDatas.
		int start = 0;
		int end = priceDatas.length;
		// Holds the monitor of priceDatas during the whole scan. end was read before the lock was
		// taken.
		synchronized (priceDatas) {
			for(int i = start;i<end;i++){
				double shortVal = 0.0;
				double mediumVal = 0.0;
				double longVal = 0.0;
				boolean shortEnable = false;
				boolean mediumEnable = false;
				boolean longEnable = false;
				
				if(shortVisible){
					// A line becomes enabled at index period-1. For period 10, index 9 is the
					// first to compare priceDatas[0] with priceDatas[9]; indexes 0 to 8 stay at
					// 0.0 and disabled.
					if(i>=shortRoc-1){
						ChartPrice getPrice1 = priceDatas[i-(int)(shortRoc-1)];
						ChartPrice getPrice2 = priceDatas[i];
						
						double val1 = selectionData(getPrice1,selectType,selectValue).doubleValue();
						double val2 = selectionData(getPrice2,selectType,selectValue).doubleValue();

						// This is the ratio of the newest price in the window to the oldest. The
						// result is scaled by 100 when stored, so 110 against 100 gives 1.1 and is
						// stored as 110.
						shortVal = val2/val1;
						shortEnable = true;
					}else{
						shortVal = 0.0;
						shortEnable = false;
					}
				}
				if(mediumVisible){
					if(i>=mediumRoc-1){
						ChartPrice getPrice1 = priceDatas[i-(int)(mediumRoc-1)];
						ChartPrice getPrice2 = priceDatas[i];
						
						double val1 = selectionData(getPrice1,selectType,selectValue).doubleValue();
						double val2 = selectionData(getPrice2,selectType,selectValue).doubleValue();

						mediumVal = val2/val1;
						mediumEnable = true;
					}else{
						mediumVal = 0.0;
						mediumEnable = false;
					}
				}
				if(longVisible){
					if(i>=longRoc-1){
						ChartPrice getPrice1 = priceDatas[i-(int)(longRoc-1)];
						ChartPrice getPrice2 = priceDatas[i];
						
						double val1 = selectionData(getPrice1,selectType,selectValue).doubleValue();
						double val2 = selectionData(getPrice2,selectType,selectValue).doubleValue();

						longVal = val2/val1;
						longEnable = true;
					}else{
						longVal = 0.0;
						longEnable = false;
					}
				}

				// Lines that are hidden are stored as 0.0 and disabled, the same as a line whose
				// window has not yet filled.
				calcDatas.add(new RocData(shortVal*100,mediumVal*100,longVal*100,shortEnable,mediumEnable,longEnable));
			}//end for
		}//end synchronized
		// The finished list replaces the previous results all at once.
		calcTechDatas = (CopyOnWriteArrayList<CalculationTechnicalData>)calcDatas;
		return true;
	}
	
	/**
	 * 変化率計算用プロパティクラスを設定する。
	 * @param technicalProperties 変化率用プロパティ
	 * @return 正誤(true:プロパティを変動させた false:変更せず)
	 */
	public boolean setProperties(TechnicalProperties technicalProperties){
		// The typed field is assigned only when the superclass accepts the change. On a false
		// return it keeps its earlier value.
		if(super.setProperties(technicalProperties)){
			properties = (RateOfChangeProperties)technicalProperties;
			return true;
		}
		return false;
	}
	
	/**
	 * 指定インデックスのテクニカル詳細データを配列で取得
	 * @param index  詳細データを取得するインデックス 
	 * @return 詳細データの配列
	 */
	public synchronized TechnicalDetailData[] getIndexTechnicalDetailData(int index) {
		// Returns null when there are no results at all. This differs from an index out of range,
		// which still returns three entries.
		if(calcTechDatas==null || calcTechDatas.size()<1) return null;
		int count = calcTechDatas.size();

		RateOfChangeProperties ropProp = (RateOfChangeProperties)technicalProperties;

		final String branketLeft = ChartMessageManager.getMessage("BRACKET_LEFT");
		final String branketRight = ChartMessageManager.getMessage("BRACKET_RIGHT");
		
		// Each title is a message label, then the line's period in brackets, for example the short
		// label followed by the period inside the two bracket messages.
		String title1 = ChartMessageManager.getMessage("TECHNICAL_SHORT") + branketLeft
						+ ropProp.getShortRoc() + branketRight;
		String title2 = ChartMessageManager.getMessage("TECHNICAL_MIDDLE") + branketLeft
		+ ropProp.getMediumRoc() + branketRight;
		String title3 = ChartMessageManager.getMessage("TECHNICAL_LONG") + branketLeft
		+ ropProp.getLongRoc() + branketRight;

		// For an index outside the results, each line gets ZTNumber.maxValue() and is marked
		// disabled. Its color and visibility still come from the properties.
		if(index >= count || index < 0){
			TechnicalDetailData temp1 = new TechnicalDetailData(title1,ZTNumber.maxValue(),ropProp.getShortColor(),false,ropProp.isShortRocVisible());
			TechnicalDetailData temp2 = new TechnicalDetailData(title2,ZTNumber.maxValue(),ropProp.getMediumColor(),false,ropProp.isMediumRocVisible());
			TechnicalDetailData temp3 = new TechnicalDetailData(title3,ZTNumber.maxValue(),ropProp.getLongColor(),false,ropProp.isLongRocVisible());
			
			return new TechnicalDetailData[] {temp1, temp2, temp3};
			
		}else{
			// The entry at the index is the RocData that calculation stored. Each value is
			// formatted with its line's own decimal setting before it becomes a ZTNumber.
			final RocData rocData = (RocData)calcTechDatas.get(index);
			DecimalFormat shortFormatter = getFormatter(ropProp.getShortRocFloatPoint());
			DecimalFormat mediumFormatter = getFormatter(ropProp.getMediumRocFloatPoint());
			DecimalFormat longFormatter = getFormatter(ropProp.getLongRocFloatPoint());
			ZTNumber v1 = new ZTNumber(shortFormatter.format(rocData.getShortValue()));
			ZTNumber v2 = new ZTNumber(mediumFormatter.format(rocData.getMediumValue()));
			ZTNumber v3 = new ZTNumber(longFormatter.format(rocData.getLongValue()));
			TechnicalDetailData temp1 = new TechnicalDetailData(title1,v1,ropProp.getShortColor(),rocData.isShortEnable(),ropProp.isShortRocVisible());
			TechnicalDetailData temp2 = new TechnicalDetailData(title2,v2,ropProp.getMediumColor(),rocData.isMediumEnable(),ropProp.isMediumRocVisible());
			TechnicalDetailData temp3 = new TechnicalDetailData(title3,v3,ropProp.getLongColor(),rocData.isLongEnable(),ropProp.isLongRocVisible());
			return new TechnicalDetailData[] {temp1, temp2, temp3};
		}
	}	
	
	/**
	 * 引数で渡された範囲のテクニカル計算データ内から最大値と最小値を返す
	 * @param start 探索開始位置
	 * @param end 探索終了位置
	 * @return MinMaxNumberオブジェクト
	 */
	public synchronized MinMaxNumber getMinMaxNumber(int start, int end){
		// With no commodity or results, or with start after end, returns a new MinMaxNumber built
		// with no arguments.
		if(commodity==null || calcTechDatas==null || calcTechDatas.size()<1) return new MinMaxNumber();
		if(start>end) return new MinMaxNumber();

		// When the ruler info gives both a maximum and a minimum position, those set the range and
		// the data is not scanned.
		if(properties.getRulerInfo() != null && properties.getRulerInfo().getMaxPosition() != null  && properties.getRulerInfo().getMinPosition() != null){
			maxNumber.set(properties.getRulerInfo().getMaxPosition());
			minNumber.set(properties.getRulerInfo().getMinPosition());
			return new MinMaxNumber(minNumber,maxNumber);
		}else{
			// Without a fixed ruler range, the inherited overload computes the range over start to
			// end.
			return getMinMaxNumber(start, end, 4);
		}
	}

	public Technicals getIdentifier() {
		return identifier;
	}
	
	/**
	 * 変化率計算データclass
	 */
	protected class RocData implements CalculationTechnicalData{
		/**
		 * The values are percentages from calculation. The enable flags tell whether each value is
		 * real or only 0.0 filler.
		 */
		private double shortValue = 0.0;
		private double mediumValue = 0.0;
		private double longValue = 0.0;
		private boolean shortEnable = false;
		private boolean mediumEnable = false;
		private boolean longEnable = false;
		
		/**
		 * The constructor with no arguments leaves every line at 0.0 and disabled.
		 */
		public RocData(){}
		
		public RocData(double shortValue,double mediumValue,double longValue,
				boolean shortEnable,boolean mediumEnable,boolean longEnable){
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
		
		public CalculationTechnicalData clone(){
			return null;
		}
		
		public boolean equals(CalculationTechnicalData calculationData){
			return false;
		}

		/**
		 * Only enabled lines take part. If none is enabled, the result is Integer.MIN_VALUE
		 * formatted as a number.
		 */
		public ZTNumber getMaxNumber() {
			double max = Integer.MIN_VALUE;
			if(shortEnable) max = Math.max(max, shortValue);
			if(mediumEnable) max = Math.max(max, mediumValue);
			if(longEnable) max = Math.max(max, longValue);
			
			// This changes the digit settings of the shared formatter before formatting, so the
			// output always uses the view decimal point (4 by default).
			int decimalPoint = ((RateOfChangeProperties)(properties)).getViewDecimalPoint();
			formatter.setMaximumFractionDigits(decimalPoint);
			formatter.setMinimumFractionDigits(decimalPoint);
			return new ZTNumber(formatter.format(max));
		}

		public ZTNumber getMinNumber() {
			// This mirrors getMaxNumber: if no line is enabled, the result is Integer.MAX_VALUE.
			double min = Integer.MAX_VALUE;
			if(shortEnable) min = Math.min(min, shortValue);
			if(mediumEnable) min = Math.min(min, mediumValue);
			if(longEnable) min = Math.min(min, longValue);

			int decimalPoint = ((RateOfChangeProperties)(properties)).getViewDecimalPoint();
			formatter.setMaximumFractionDigits(decimalPoint);
			formatter.setMinimumFractionDigits(decimalPoint);			
			return new ZTNumber(formatter.format(min));
		}
	}
}
