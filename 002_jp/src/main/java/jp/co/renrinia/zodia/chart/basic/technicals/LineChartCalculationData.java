/*
 * Turns the shared price bars into one line-chart point per bar, using the price picked by the
 * caller's price type and the properties' select value, and reports the price range of those
 * points for scaling. calculation must run before getMinMaxNumber, since it replaces
 * calcTechDatas, which the range scan reads, and it records the commodity that getMinMaxNumber
 * requires. Both methods are synchronized on this object, and the bar array is locked while it is
 * read. Each point is a LineChartData whose price serves as both its maximum and its minimum.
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

public class LineChartCalculationData extends AbstractChartDataCalculation {

	/*
	 * identifier
	 */
	public static final ChartConstants.Technicals identifier = ChartConstants.Technicals.LINE_CHART;

	/*
	 * get identifier
	 */
	public ChartConstants.Technicals getIdentifier() {
		return identifier;
	}

	/*
	 * calculation line chart data
	 */
	public synchronized boolean calculation(ChartConstants.SelectType priceType, ZTCommodity commodity)
			throws ClassCastException {
		// Without properties or bars nothing is built and the previous calcTechDatas stays in
		// place; a properties object of another technical gets the ClassCastException below
		// instead.
		if (technicalProperties == null || priceDatas == null) {
			return false;
		}

		if (!(technicalProperties instanceof LineChartProperties)) {
			throw new ClassCastException();
		}

		/*
		 * set commodity
		 */
		this.commodity = commodity;

		LineChartProperties properties = (LineChartProperties) technicalProperties;

		/*
		 * array list
		 */
		CopyOnWriteArrayList<CalculationTechnicalData> dataList = new CopyOnWriteArrayList<CalculationTechnicalData>();

		/*
		 * get select value
		 */
		ChartConstants.SelectValue selectValue = properties.getSelectValue();

		/*
		 * synchronized pricebars and technicals
		 */
		synchronized (priceDatas) {

			/*
			 * price bar's length
			 */
			int length = priceDatas.length;

			LineChartData beforeData = null;

			// When ashiType equals 7, a bar whose price equals the last added point is dropped, so
			// runs of equal prices collapse to one point: for prices 10, 10, 11, 11, 10 the list
			// holds 10, 11, 10. Otherwise each bar gives one point, so list indexes match bar
			// indexes.
			if (ashiType.equals(7)) {

				/*
				 * add data only when the price differs from the previous one
				 */
				for (int i = 0; i < length; i++) {

					if (i == 0) {
						/*
						 * add first data
						 */
						beforeData = new LineChartData(priceDatas[i].getPrice(priceType, selectValue), (priceDatas[i])
								.getPriceDateTime(priceType, selectValue), (priceDatas[i]).getPriceAttribute(priceType,
								selectValue), priceDatas[i].getDateTime(), true);
						dataList.add(beforeData);
					} else {
						/*
						 * judge same price
						 */
						if (beforeData == null
								|| !(beforeData.getPrice()).equals(priceDatas[i].getPrice(priceType, selectValue))) {
							beforeData = new LineChartData(priceDatas[i].getPrice(priceType, selectValue),
									priceDatas[i].getPriceDateTime(priceType, selectValue), priceDatas[i]
											.getPriceAttribute(priceType, selectValue), priceDatas[i].getDateTime(),
									true);
							dataList.add(beforeData);
						}

					}

				}

			} else {

				/*
				 * add data
				 */
				for (int i = 0; i < length; i++) {

					dataList.add(new LineChartData(priceDatas[i].getPrice(priceType, selectValue), priceDatas[i]
							.getPriceDateTime(priceType, selectValue), priceDatas[i].getPriceAttribute(priceType,
							selectValue), priceDatas[i].getDateTime(), true));
				}

			}

		}

		/*
		 * set list
		 */
		calcTechDatas = dataList;

		return true;
	}

	/*
	 * get index technicals data
	 */
	public TechnicalDetailData[] getIndexTechnicalDetailData(int xPosition) {

		// No detail rows are given for the line chart; callers get null for any position.
		return null;
	}

	/*
	 * get min max number
	 */
	public synchronized MinMaxNumber getMinMaxNumber(int startIndex, int endIndex) {

		// With no commodity, no points or a reversed range, an empty MinMaxNumber is returned and
		// the cached maxNumber and minNumber stay as they were.
		if (commodity == null || calcTechDatas == null || calcTechDatas.size() < 1) {
			return new MinMaxNumber();
		}

		if (startIndex > endIndex) {
			return new MinMaxNumber();
		}

		/*
		 * float length
		 */
		commodity.getFloatLength();

		/*
		 * make MinMaxNumber
		 */
		MinMaxNumber mmNum = new MinMaxNumber(ZTNumber.maxValue(), ZTNumber.minValue());

		/*
		 * calculation data size
		 */
		int size = calcTechDatas.size();

		// Each point in the range feeds its price to replacementMax and replacementMin; indexes at
		// or past the list size are never read, so an end index beyond the data is clipped.
		for (int i = startIndex; i <= endIndex && i < size; i++) {
			CalculationTechnicalData tmpData = null;
			try {
				// An index error from get leaves tmpData null, and that index is skipped like a
				// missing point.
				tmpData = calcTechDatas.get(i);
			} catch (ArrayIndexOutOfBoundsException e) {
			} catch (IndexOutOfBoundsException e) {
			}
			if (tmpData == null) {
				continue;
			}

			/*
			 * replace mmnum
			 */
			mmNum.replacementMax(tmpData.getMaxNumber());
			mmNum.replacementMin(tmpData.getMinNumber());
		}

		/*
		 * adjust mmnum
		 */
		if ((mmNum.getMax()).compareTo(mmNum.getMin()) == 0) {
			ZTNumber num = new ZTNumber(1L, mmNum.getMax().getFPoint());
			ZTNumber min = new ZTNumber(mmNum.getMin());
			ZTNumber max = new ZTNumber(mmNum.getMax());
			min.sub(num);
			max.add(num);
			mmNum.replacementMax(max);
			mmNum.replacementMin(min);
		}

		// The result is also cached in the inherited maxNumber and minNumber fields.
		maxNumber.set(mmNum.getMax());
		minNumber.set(mmNum.getMin());

		return mmNum;
	}

	/**
	 * Is inner class LineChartData.
	 */
	protected class LineChartData implements CalculationTechnicalData {

		/*
		 * price
		 */
		private ZTNumber price;

		/*
		 * time
		 */
		private ZTDateTime time;

		/*
		 * attribute
		 */
		private char attribute;

		/*
		 * date time
		 */
		private ZTDateTime dataTime;

		/*
		 * flag
		 */
		private boolean enable;

		/**
		 * constructor
		 */
		public LineChartData(ZTNumber price, ZTDateTime time, char attribute, ZTDateTime dataTime, boolean enable) {
			// Keeps its own newly built ZTNumber and ZTDateTime objects rather than the argument
			// references; calculation always passes enable as true.
			this.price = new ZTNumber(price);
			this.time = new ZTDateTime();
			this.time.set(time);
			this.attribute = attribute;
			this.dataTime = new ZTDateTime();
			this.dataTime.set(dataTime);
			this.enable = enable;
		}

		/*
		 * deep copy constructor
		 */
		public LineChartData(LineChartData data) {

			this.price = new ZTNumber(data.price);
			this.dataTime = new ZTDateTime();
			this.dataTime.set(data.dataTime);
			this.time = new ZTDateTime();
			this.time.set(data.time);
			this.attribute = data.attribute;
			this.enable = data.enable;
		}

		public ZTNumber getPrice() {
			return price;
		}

		/*
		 * get max price
		 */
		public ZTNumber getMaxNumber() {

			// A line point has a single value, so its price is both its maximum and its minimum in
			// the range scan.
			return price;
		}

		/*
		 * get min price
		 */
		public ZTNumber getMinNumber() {

			return price;
		}

		/*
		 * get date time
		 */
		public ZTDateTime getDataTime() {
			return dataTime;
		}

		public boolean isEnable() {
			return enable;
		}

		public char getAttribute() {
			return attribute;
		}

		public ZTDateTime getTime() {
			return time;
		}

		/*
		 * equals
		 */
		public boolean equals(CalculationTechnicalData data) {
			return false;
		}

		/*
		 * deep clone
		 */
		public CalculationTechnicalData clone() {
			// Clones through the copy constructor, which builds new field objects the same way as
			// the main constructor.
			return new LineChartData(this);
		}
	}

}
