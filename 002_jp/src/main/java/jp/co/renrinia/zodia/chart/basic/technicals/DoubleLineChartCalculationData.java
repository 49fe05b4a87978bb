/*
 * Turns the chart's price entries into a list of two-price points, one price for line A and one
 * for line B, which the double-line drawer reads back and which also supplies the value range for
 * the vertical scale. calculation must run first: it stores the commodity and fills calcTechDatas,
 * and getMinMaxNumber returns an empty MinMaxNumber until both are set. getMinMaxNumber folds the
 * A/B extremes of each point in a position range into one MinMaxNumber and stores it in the
 * inherited maxNumber and minNumber fields. Both methods lock on the instance.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalDetailData;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class DoubleLineChartCalculationData extends AbstractChartDataCalculation {

	@Override
	public ChartConstants.Technicals getIdentifier() {
		return identifier;
	}
	public static final ChartConstants.Technicals identifier = ChartConstants.Technicals.DOUBLE_LINE_CHART;
	/**
	 * Returns false when properties or price entries are absent and throws ClassCastException when
	 * the properties are not DoubleLineChartProperties. Otherwise it builds one point per price
	 * entry, in entry order, and replaces the whole result list.
	 */
	public synchronized boolean calculation(ChartConstants.SelectType selectValue, ZTCommodity commodity) throws ClassCastException {
		if(technicalProperties == null || priceDatas == null) {
			return false;
		}
		if(!(technicalProperties instanceof DoubleLineChartProperties)) {
			throw new ClassCastException();
		}
		this.commodity = commodity;
		DoubleLineChartProperties properties = (DoubleLineChartProperties)technicalProperties;
		CopyOnWriteArrayList<CalculationTechnicalData> datas = 
			        	new CopyOnWriteArrayList<CalculationTechnicalData>();
		// Outside the two modes handled below, both lines read the same select type and differ
		// only by the A and B SelectValue taken from the properties.
		ChartConstants.SelectType aSelectValue = selectValue;
		ChartConstants.SelectType bSelectValue = selectValue;
		// BID/ASK and average modes draw line A from BID and line B from ASK
    	if (aSelectValue.equals(ChartConstants.SelectType.FX_BID_ASK) ||
            aSelectValue.equals(ChartConstants.SelectType.FX_AVG)){
    		aSelectValue = ChartConstants.SelectType.FX_BID;
    		bSelectValue = ChartConstants.SelectType.FX_ASK;
    	}
    	ChartConstants.SelectValue aValue = properties.getSelectAValue();
	    ChartConstants.SelectValue bValue = properties.getSelectBValue();
	    // Holding the lock on the price array keeps its length and entries fixed while the loop
	    // reads them.
	    synchronized (priceDatas){
	    	int size = priceDatas.length;
	        for (int i = 0; i < size; i++){
	        	ZTNumber aPrice = priceDatas[i].getPrice(aSelectValue, aValue);
	        	ZTDateTime aDateTime = priceDatas[i].getPriceDateTime(aSelectValue, aValue);
	        	char aAttribute = priceDatas[i].getPriceAttribute(aSelectValue, aValue);
	        	ZTNumber bPrice = priceDatas[i].getPrice(bSelectValue, bValue);
	        	ZTDateTime bDateTime = priceDatas[i].getPriceDateTime(bSelectValue, bValue);
	        	char bAttribute = priceDatas[i].getPriceAttribute(bSelectValue, bValue);
	        	// Every point is created enabled, so the drawer never skips a segment for points
	        	// built here.
	        	DLineChartData data = new DLineChartData(
	        			aPrice,
	        			aDateTime,
	        			aAttribute,
	        			bPrice,
	        			bDateTime,
	        			bAttribute,
	        			priceDatas[i].getDateTime(),
	        			true
	        			);
	        	datas.add(data);
	        }
		}
		// The new list is assigned only once it is complete, so readers see either the previous
		// list or the full new one.
		this.calcTechDatas = datas;
		return true;
	}
	/**
	 * No per-index detail data is offered for this chart, so the result is always null.
	 */
	public TechnicalDetailData[] getIndexTechnicalDetailData(int index){return null;}
	/**
	 * The range startPos to endPos is inclusive and cut off at the list size. A null commodity, an
	 * empty list or startPos greater than endPos gives a new empty MinMaxNumber and leaves
	 * maxNumber and minNumber unchanged.
	 */
	public synchronized MinMaxNumber getMinMaxNumber(int startPos, int endPos){
		if(commodity == null){return new MinMaxNumber();}
		if(calcTechDatas == null || calcTechDatas.size() < 1){return new MinMaxNumber();}
		if(startPos > endPos){return new MinMaxNumber();}
		commodity.getFloatLength();
		MinMaxNumber ret = new MinMaxNumber(ZTNumber.maxValue(), ZTNumber.minValue());
		int size = calcTechDatas.size();

		for(int i = startPos; i <= endPos && i < size; i++){
			CalculationTechnicalData data = null;
			try{
				// An index that fails the lookup is skipped and the scan goes on.
				data = calcTechDatas.get(i);
			}catch(IndexOutOfBoundsException e){
				continue;
			}
			if(data != null){
				// Each point gives the larger and the smaller of its A and B prices.
				ret.replacementMax(data.getMaxNumber());
				ret.replacementMin(data.getMinNumber());
			}
		}
		// widen a flat range by one unit on each side
		if(ret.getMax().compareTo(ret.getMin()) == 0){
			// aux is 1 at the scale of the max value. The local named max receives min minus aux
			// and the local named min receives max plus aux, so they are passed to the opposite
			// replacement calls.
			ZTNumber aux = new ZTNumber(1L, ret.getMax().getFPoint()) ;
			ZTNumber max = new ZTNumber(ret.getMin());
			ZTNumber min = new ZTNumber(ret.getMax());
			max.sub(aux);
			min.add(aux);
			
			ret.replacementMax(min);
			ret.replacementMin(max);
		}
		// The result is also written to the shared fields, so the last range asked for stays
		// stored on the object.
		maxNumber.set(ret.getMax());
		minNumber.set(ret.getMin());
		return ret;
	}
	/**
	 * 計算済みのダブルラインデータを定義するクラス
	 *
	 */
	protected class DLineChartData implements CalculationTechnicalData {

	    /**
	     * The constructor copies every price and time into new objects, so later changes to the
	     * source entries do not reach a stored point.
	     */
	    private ZTNumber priceA;// A点の価格
	    private ZTDateTime timeA;// A点の時間
	    private char attributeA;//　価格の属性
	    /**
	     * 属性を取得する。
	     */
		public char getAttributeA() {
			return attributeA;
		}

	    private ZTNumber priceB;// B点の価格
	    private ZTDateTime timeB;// B点の時間
	    private char attributeB;//　価格の属性
	    
	    /**
		 * 属性を取得する。
		 */
		public char getAttributeB() {
			return attributeB;
		}
	    private ZTDateTime dataTime;


	    /**
	     * Read by the drawer: a segment is drawn only when both of its end points are enabled.
	     */
	    private boolean enable;
	    /**
	     * 比較が可能かどうかを返す。
	     *
	     * CalculationTechnicalData#equals(jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData)
	     * @param cmpTarget
	     * @return 常にfalse
	     */
	    public boolean equals(CalculationTechnicalData cmpTarget){
	    	return false;
	    }

	    /**
	     * コンストラクタ
	     * @param aprice  A点の価格
	     * @param atime A点の時間
	     * @param apriceAttribute 価格の属性
	     * @param bprice  B点の価格
	     * @param btime B点の時間
	     * @param bpriceAttribute 価格の属性
	     * @param dataTime データの時間
	     * @param isEnable 有効かどうか
	     */
		public DLineChartData(ZTNumber aprice,
				ZTDateTime atime,
				char apriceAttribute,
				ZTNumber bprice,
				ZTDateTime btime,
				char bpriceAttribute,
				ZTDateTime dataTime,
				boolean isEnable
				) {
			this.priceA = new ZTNumber(aprice);
			this.timeA = new ZTDateTime();
			this.timeA.set(atime);
			this.attributeA = apriceAttribute;
			this.priceB = new ZTNumber(bprice);
			this.timeB = new ZTDateTime();
			this.timeB.set(btime);
			this.attributeB = bpriceAttribute;
			this.dataTime = new ZTDateTime();
			this.dataTime.set(dataTime);
			this.enable = isEnable;
		}
		/**
		 * Copy constructor used by clone. It copies every field into new objects in the same way
		 * as the main constructor.
		 */
		public DLineChartData(DLineChartData other){
			this.priceA = new ZTNumber(other.priceA);
			
			this.priceB = new ZTNumber(other.priceB);
			this.dataTime = new ZTDateTime();
			this.dataTime.set(other.dataTime);
			this.timeA = new ZTDateTime();
			this.timeA.set(other.timeA);
			this.timeB = new ZTDateTime();
			this.timeB.set(other.timeB);
			this.attributeA = other.attributeA;
			this.attributeB = other.attributeB;
			this.enable = other.enable;
		}
		/**
		 * A点の価格を取得する。
		 * @return A点の価格 {@link ZTNumber}
		 */
		public ZTNumber getPriceA(){
			return (priceA);
		}
		public ZTDateTime getTimeA(){
			return (timeA);
		}
		public ZTNumber getPriceB(){
			return (priceB);
		}
		public ZTDateTime getTimeB(){
			return (timeB);
		}
		public CalculationTechnicalData clone(){
	    	return new DLineChartData(this);
	    }
		/**
		 * この価格変動データの最大値を取得する。
		 * @return {@link ZTNumber}
		 * @see jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData#getMaxNumber()
		 */
		public ZTNumber getMaxNumber(){
			// The stored price object itself is returned, not a copy. When the two prices are
			// equal, B is returned, for example A = 1.5 and B = 1.5 gives B.
			ZTNumber ret = null;
			if(priceA.compareTo(priceB) > 0){
				ret = priceA;
			}else{
				ret = priceB;
			}
			return (ret);
		}

		/**
		 * この価格変動データの最小値を取得する。
		 * @return {@link ZTNumber}
		 * @see jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData#getMinNumber()
		 */
		public ZTNumber getMinNumber(){
			// Equal prices again give B. The returned object is the stored field.
			ZTNumber ret = null;
			if(priceA.compareTo(priceB) < 0){
				ret = priceA;
			}else{
				ret = priceB;
			}
			return (ret);
		}

		/**
		 * この価格変動データのデータ上の時間を取得する。
		 * @return {@link ZTDateTime}
		 */
		public ZTDateTime getDataTime(){
			return (dataTime);
		}

	    /**
	     * 有効かどうかを返す
	     * @return 有効ならばtrue、無効ならばfalse
	     */
	    public boolean isEnable(){
	    	return enable;
	    }
	}
}
