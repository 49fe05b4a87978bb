/*
 * Computes a three-window ultimate oscillator for every bar in priceDatas and serves the results
 * to the chart as detail values and scale ranges. setProperties must run first, because
 * calculation, getMinMaxNumber and the nested UltimateData getters all read the typed properties
 * field it fills: the periods, the price kind and the display digits. calculation rebuilds the
 * whole result list in one pass and then swaps it into calcTechDatas, leaving one UltimateData per
 * bar at the same index. getIndexTechnicalDetailData and getMinMaxNumber only read that list, and
 * they return placeholders while it is empty.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.text.DecimalFormat;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants.SelectType;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.SelectValue;
import jp.co.renrinia.zodia.chart.basic.ChartConstants.Technicals;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalDetailData;
import jp.co.renrinia.zodia.chart.basic.util.ChartMessageManager;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * ULTIMATE OSIの算出計算クラス<br>
 */
public class UltimateOscillatorCalculationData extends AbstractChartDataCalculation {

	/** テクニカル擬似定数<br> */
	public static Technicals identifier = Technicals.ULTIMATE_OSCILLATOR;

	/** テクニカルプロパティ<br> */
	private UltimateOscillatorProperties properties;

	/**
	 * コンストラクターです。<br>
	 */
	public UltimateOscillatorCalculationData() {
		super();
	}

	@Override
	public synchronized boolean calculation(SelectType selType, ZTCommodity com) throws ClassCastException {
		double bp = 0.0;
		double tr = 0.0;

		double a1 = 0.0;
		double a2 = 0.0;
		double a3 = 0.0;

		double uoi1 = 0;
		double uoi2 = 0;
		double uoi3 = 0;
		double u = 0;

		if(com == null || technicalProperties == null || priceDatas == null)return false;
		if(!(technicalProperties instanceof UltimateOscillatorProperties)) throw new ClassCastException();

		commodity = com;

		CopyOnWriteArrayList<CalculationTechnicalData> _calTechDatas = new CopyOnWriteArrayList<CalculationTechnicalData>();

		// The periods come from the typed field set by setProperties. With the default periods 7,
		// 14 and 28, the long window first applies at index 27, so earlier entries stay disabled.
		double period_s = this.properties.getShortUltimateOSI().intValue();
		double period_m = this.properties.getMediumUltimateOSI().intValue();
		double period_l = this.properties.getLongUltimateOSI().intValue();

		// ULTIMATE_OSI算出に使う価格の種類(高値/安値/終値)
		SelectValue closeValue = this.properties.getSelectValue();

		int startIndex = 0;
		int maxIndex = priceDatas.length;

		// Locking priceDatas keeps the array stable while every window reads bars i-j and i-j-1.
		synchronized(priceDatas){
			for(int i=startIndex;i<maxIndex;i++){
				boolean uoi1e = false;

				// All accumulators are reset for each bar, so a window that does not yet apply at
				// this index leaves its average at 0.
				bp = 0.0;
				tr = 0.0;

				a1 = 0.0;
				a2 = 0.0;
				a3 = 0.0;

				uoi1 = 0;
				uoi2 = 0;
				uoi3 = 0;
				u = 0;

				if(i >= (startIndex + period_s -1)){
					for(int j=0;j<period_s;j++){
						// Bar 0 has no previous close, so it is skipped. As a result, at i =
						// period-1 the window sums period-1 bars rather than period bars.
						if(i-j == 0)continue;

						double low = selectionData(this.priceDatas[i-j], selType, SelectValue.LOW).doubleValue();
						double high = selectionData(this.priceDatas[i-j], selType, SelectValue.HIGH).doubleValue();

						double closePrev = selectionData(this.priceDatas[(i-j)-1], selType, closeValue).doubleValue();
						double closeExec = selectionData(this.priceDatas[i-j], selType, closeValue).doubleValue();

						bp += closeExec - Math.min(low, closePrev);
						tr += Math.max(high, closePrev) - Math.min(low, closePrev);
					}
					// If the true-range sum is zero, for example when all prices in the window are
					// equal, the average stays 0 instead of dividing by zero.
					if(tr != 0){
						a1 = bp/tr;
						uoi1 = 1;
					}
				}

				if(i >= (startIndex + period_m -1)){
					// The reset is required because the short-window loop has already accumulated
					// into bp and tr.
					bp = 0.0;
					tr = 0.0;
					for(int j=0;j<period_m;j++){
						if(i-j == 0)continue;

						double low = selectionData(this.priceDatas[i-j], selType, SelectValue.LOW).doubleValue();
						double high = selectionData(this.priceDatas[i-j], selType, SelectValue.HIGH).doubleValue();

						double closePrev = selectionData(this.priceDatas[(i-j)-1], selType, closeValue).doubleValue();
						double closeExec = selectionData(this.priceDatas[i-j], selType, closeValue).doubleValue();

						bp += closeExec - Math.min(low, closePrev);
						tr += Math.max(high, closePrev) - Math.min(low, closePrev);
					}
					if(tr != 0){
						a2 = bp/tr;
						uoi2 = 1;
					}
				}

				if(i >= (startIndex + period_l -1)){
					bp = 0.0;
					tr = 0.0;
					for(int j=0;j<period_l;j++){
						if(i-j == 0)continue;

						double low = selectionData(this.priceDatas[i-j], selType, SelectValue.LOW).doubleValue();
						double high = selectionData(this.priceDatas[i-j], selType, SelectValue.HIGH).doubleValue();

						double closePrev = selectionData(this.priceDatas[(i-j)-1], selType, closeValue).doubleValue();
						double closeExec = selectionData(this.priceDatas[i-j], selType, closeValue).doubleValue();

						bp += closeExec - Math.min(low, closePrev);
						tr += Math.max(high, closePrev) - Math.min(low, closePrev);
					}
					if(tr != 0){
						a3 = bp/tr;
						uoi3 = 1;
					}
				}

				// If any window's average is exactly 0, whether because it is not yet reached, its
				// range is zero or its buying pressure is zero, u stays 0 and the entry is
				// disabled.
				if(a3 != 0 && a2 != 0 && a1 != 0){
					u = ((4 * a1) + (2 * a2) + a3) / 7;
					u = u * 100;
					uoi1e = true;
				}

				// One entry is added for every bar, enabled or not, so list indexes line up with
				// priceDatas indexes for drawing and detail lookup.
				_calTechDatas.add(new UltimateData(u, uoi1e));
			}
		}

		// The list is published only after it is fully built, so readers see either the old result
		// or the complete new one.
		calcTechDatas = _calTechDatas;

		return true;
	}

	@Override
	public boolean setProperties(TechnicalProperties properties) {
		// The typed reference is stored only when the base class accepts the properties; on
		// rejection the earlier value stays.
		if(super.setProperties(properties)){
			this.properties = (UltimateOscillatorProperties)properties;
			return true;
		}

		return false;
	}

	@Override
	public Technicals getIdentifier() {
		return UltimateOscillatorCalculationData.identifier;
	}

	@Override
	public synchronized TechnicalDetailData[] getIndexTechnicalDetailData(int index) {
		if(calcTechDatas == null || calcTechDatas.size() < 1)return null;
		int maxIndex = calcTechDatas.size();

		final UltimateOscillatorProperties properties = (UltimateOscillatorProperties)technicalProperties;

		// 表示文字
		String opn = ChartMessageManager.getMessage("BRACKET_LEFT");
		String cls = ChartMessageManager.getMessage("BRACKET_RIGHT");
		String coma = ChartMessageManager.getMessage("SEPARATOR2");
		String uoiLabel = ChartMessageManager.getMessage("ULTIMATE_OSI") + opn + properties.getShortUltimateOSI() + coma + properties.getMediumUltimateOSI() + coma + properties.getLongUltimateOSI()  + cls;

		if(index >= maxIndex || index < 0){
			TechnicalDetailData[] ddInfo = new TechnicalDetailData[1];
			ddInfo[0] = new TechnicalDetailData(uoiLabel, ZTNumber.maxValue(), properties.getColor(), false, properties.isUltimateOSIVisible());
			return ddInfo;
		}

		final UltimateData calcTechData = (UltimateData)calcTechDatas.get(index);

		TechnicalDetailData[] ddInfo = new TechnicalDetailData[1];

		DecimalFormat formatter = this.getFormatter(properties.getUltimateOSIFloatPoint());

		ZTNumber ultimateIndex = new ZTNumber(formatter.format(calcTechData.getUltimateValue()));

		ZTNumber dispUltimateIndex = ultimateIndex;

		ddInfo[0] = new TechnicalDetailData(uoiLabel, dispUltimateIndex, properties.getColor(), calcTechData.isUltimateEnable(), properties.isUltimateOSIVisible());

		return ddInfo;
	}

	/**
	 * 表示領域に含まれるuoi関連最大最小値
	 * @return 開始から終了時間の最大最小値
	 */
	@Override
	public synchronized MinMaxNumber getMinMaxNumber(int startPosition,int endPosition){
		// An empty MinMaxNumber is returned when there is no commodity, no result, or start is
		// after end. When the ruler sets both a max and a min position, that fixed range
		// overwrites maxNumber and minNumber and takes precedence over the data.
		if(commodity == null)return new MinMaxNumber();
		if(calcTechDatas == null || calcTechDatas.size() < 1)return new MinMaxNumber();
		if(startPosition > endPosition)return new MinMaxNumber();

		if(this.properties.getRulerInfo() != null && this.properties.getRulerInfo().getMaxPosition() != null && this.properties.getRulerInfo().getMinPosition() != null){
			this.maxNumber.set(this.properties.getRulerInfo().getMaxPosition());
			this.minNumber.set(this.properties.getRulerInfo().getMinPosition());
			return new MinMaxNumber(this.minNumber, this.maxNumber);
		}

		return this.getMinMaxNumber(startPosition, endPosition, 0);
	}

	/**
	 * ULTIMATE OSIデータクラス<br>
	 */
	protected class UltimateData implements CalculationTechnicalData {

		/** ウルトマーンオシレータ<br> */
		private double ultimateValue;

		/** ウルトマーンオシレータ表示可能フラグ<br> */
		private boolean ultimateEnable;

		/**
		 * コンストラクター<br>
		 */
		public UltimateData() {
			ultimateValue = 0;
			ultimateEnable = false;
		}

		/**
		 * コンストラクター<br>
		 * @param ultimateValue ULTIMATEオシレータ
		 * @param ultimateEnable UltimateOSIの有効フラグ
		 */
		public UltimateData(double ultimateValue,boolean ultimateEnable) {
			this.ultimateValue = ultimateValue;
			this.ultimateEnable = ultimateEnable;
		}

		/**
		 * ULTIMATEオシレータ表示可能フラグ取得<br>
		 * @return ULTIMATEオシレータ表示可能フラグ
		 */
		public boolean isUltimateEnable() {
			return ultimateEnable;
		}

		/**
		 * ULTIMATEオシレータ値取得<br>
		 * @return ULTIMATEオシレータ値
		 */
		public double getUltimateValue() {
			return ultimateValue;
		}

		/**
		 * ULTIMATEオシレータ表示可能フラグ設定<br>
		 * @param ultimateEnable ULTIMATEオシレータ表示可能フラグ
		 */
		protected void setUltimateEnable(boolean ultimateEnable) {
			this.ultimateEnable = ultimateEnable;
		}

		/**
		 * ULTIMATEオシレータ値設定<br>
		 * @param ultimateValue ULTIMATEオシレータ値
		 */
		protected void setUltimateValue(double ultimateValue) {
			this.ultimateValue = ultimateValue;
		}

		/**
		 * このオブジェクトの比較を行う<br>
		 * @param o 計算テクニカルデータ(データ情報)
		 * @return trueの場合は、同じ
		 */
		@Override
		public boolean equals(CalculationTechnicalData o) {
			return false;
		}

		/**
		 * このオブジェクトをコピーし、新しく作られたコピーを返す<br>
		 * @return このオブジェクトのコピー
		 */
		@Override
		public CalculationTechnicalData clone() {
			return null;
		}

		/**
		 * 表示期間の最大値を取得(ULTIMATE OSI)<br>
		 * @return 表示期間の最大値(ULTIMATE OSI)
		 */
		@Override
		public ZTNumber getMaxNumber() {
			// A disabled entry returns the int-minimum sentinel itself, so it cannot exceed any
			// real oscillator value when maxima are compared.
			double jj = -2147483648.0;

			if(ultimateEnable)jj = Math.max(jj, this.ultimateValue);

			// formatter and properties here belong to the enclosing object. Setting both limits
			// fixes the output at exactly viewDecimalPoint places (54.2857 with the default 4),
			// and the shared formatter keeps these settings afterwards.
			formatter.setMaximumFractionDigits(properties.getViewDecimalPoint());
			formatter.setMinimumFractionDigits(properties.getViewDecimalPoint());

			return new ZTNumber(formatter.format(jj));
		}

		/**
		 * 表示期間の最小値(ULTIMATE OSI)<br>
		 * @return 表示期間の最小値(ULTIMATE OSI)
		 */
		@Override
		public ZTNumber getMinNumber() {
			// This mirrors getMaxNumber: a disabled entry reports the int-maximum sentinel, so it
			// cannot fall below any real value.
			double jj = 2147483647.0;

			if(ultimateEnable)jj = Math.min(jj, this.ultimateValue);

			formatter.setMaximumFractionDigits(properties.getViewDecimalPoint());
			formatter.setMinimumFractionDigits(properties.getViewDecimalPoint());

			return new ZTNumber(formatter.format(jj));
		}
	}
}
