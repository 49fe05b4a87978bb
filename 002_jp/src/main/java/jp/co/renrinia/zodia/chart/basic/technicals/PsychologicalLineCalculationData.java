/*
 * Computes a psychological line for chart prices. For each bar it gives the percentage of rising
 * steps among the last pci price-to-price steps. It also builds a percent line that averages that
 * value over percentPci bars, and a slow percent line that averages the percent line over
 * slowPercentPci bars. calculation reads priceDatas under a lock, builds one PciData per bar in a
 * new list and then publishes it as calcTechDatas, which getIndexTechnicalDetailData and
 * getMinMaxNumber read. calculation returns false until setProperties has stored properties, and
 * the readers only see data after a successful calculation.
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
 * PsychologicalLineの計算用データを格納するためのクラス
 */
public class PsychologicalLineCalculationData extends AbstractChartDataCalculation {
	/** 識別子 */
	public static ChartConstants.Technicals identifier = ChartConstants.Technicals.PSYCHOLOGICAL_LINE;
	/** プロパティ */
	private PsychologicalLineProperties properties;

	/**
	 * PsychologicalLineの計算
	 * 
	 * @param type
	 *            選択区分
	 * @param com
	 *            銘柄
	 * @return 計算の成否
	 * @throws ClassCastException
	 *             型のキャストに失敗した時
	 */
	public synchronized boolean calculation(ChartConstants.SelectType type, ZTCommodity com) throws ClassCastException {
		// If the commodity, properties or prices are missing, the method returns false and leaves
		// the previous calcTechDatas untouched.
		if (com != null && properties != null && priceDatas != null) {
			if(!(properties instanceof PsychologicalLineProperties))
				throw new ClassCastException();
			this.commodity = com;
			// The list is built from scratch on each call and published only at the end, so
			// readers keep the old series until the new one is complete.
			CopyOnWriteArrayList<CalculationTechnicalData> pciList = new CopyOnWriteArrayList<CalculationTechnicalData>();
			// Period lengths are held as doubles; loop bounds compare ints against them, and the
			// code casts them back with (int) where they serve as list indexes.
			double pci = properties.getPci().intValue();
			double percentPci = properties.getPercentPci().intValue();
			double slowPercentPci = properties.getSlowPercentPci().intValue();
			// 0以外: 上昇・下降の回数で計算する、0: 値幅で計算する
			int countMode = 1;
			ChartConstants.SelectValue selectValue = properties.getSelectValue();
			int offset = 0;
			int length = priceDatas.length;
			// Holds the array's monitor so that other code locking the same array cannot run while
			// the prices are read.
			synchronized (priceDatas) {
				double pciUC = 0.0;
				double pciDC = 0.0;

				//チャートのデータセットリストの初めからPCIのデータを作る。
				//但し、データ期間分(pci)のデータ基点は描画しない。
				for (int j = offset; j < pci + offset; j++) {
					// Each step compares bar j with bar j+1. The guard stops at the last bar, so
					// with pci+1 bars or fewer only length-1 placeholders are made and no first
					// value is stored.
					if (length > j + 1) {
						// countMode is 1 here, so a strict rise adds 1 to the up count and
						// anything else, including an unchanged price, adds 1 to the down count.
						if (countMode != 0) {
							if (selectionData(priceDatas[j], type, selectValue).doubleValue()
									< selectionData(priceDatas[j + 1], type, selectValue).doubleValue())
								pciUC += 1.0;
							else
								pciDC += 1.0;
						} else if (selectionData(priceDatas[j], type, selectValue).doubleValue()
								< selectionData(priceDatas[j + 1], type, selectValue).doubleValue()) {
							pciUC += selectionData(priceDatas[j + 1], type, selectValue).doubleValue()
									- selectionData(priceDatas[j], type, selectValue).doubleValue();
						} else {
							pciDC += selectionData(priceDatas[j], type, selectValue).doubleValue()
									- selectionData(priceDatas[j + 1], type, selectValue).doubleValue();
						}
						// The first pci bars get a -1 placeholder that is never drawn, because no
						// full window of pci steps ends at those bars.
						if (j < pciList.size()) {
							PciData pciData = (PciData) pciList.get(j);
							pciData.setPciValue(-1.0);
							pciData.setPciEnable(false); // 描画しない
							pciList.set(j, pciData);
						} else {
							PciData pciData = new PciData();
							pciData.setPciValue(-1.0);
							pciData.setPciEnable(false); // 描画しない
							pciList.add(pciData);
						}
					}
				}
				// The first value covers steps 0→1 through pci-1→pci and belongs to bar pci; for
				// example, pci=12 with 9 rises gives 9/12*100 = 75.0.
				double pciData;
				if (countMode != 0) {
					pciData = (pciUC / pci) * 100.0;
				} else {
					if (pciUC + pciDC == 0.0) {
						pciUC = 1.0;
						pciDC = 0.0;
					}
					pciData = (pciUC / (pciUC + pciDC)) * 100.0;
				}
				// PciDataの設定
				if (pci + offset < pciList.size()) {
					// The first value is stored at index pci only if that bar exists.
					PciData pciData2 = (PciData) pciList.get((int) pci + offset);
					pciData2.setPciValue(pciData);
					pciData2.setPciEnable(true); // 描画する
					pciList.set((int) pci + offset, pciData2);
				} else if (length > pci + offset) {
					PciData pciData2 = new PciData();
					pciData2.setPciValue(pciData);
					pciData2.setPciEnable(true); // 描画する
					pciList.add(pciData2);
				}
				// Slides the window one bar at a time. For bar j+1 it recounts the pci steps
				// ending there, (j-k)→(j+1-k) for k = 0..pci-1, so bar pci+1 covers steps 1→2
				// through pci→pci+1.
				for (int j = (int) pci + offset; j < length - 1; j++) {
					pciUC = 0.0;
					pciDC = 0.0;
					for (int k = 0; k < pci; k++) {
						if (length >= k) {
							double prev = selectionData(priceDatas[j - k], type, selectValue).doubleValue();
							double next = selectionData(priceDatas[j + 1 - k], type, selectValue).doubleValue();
							if (countMode != 0) {
								if (prev < next)
									pciUC += 1.0;
								else
									pciDC += 1.0;
							} else if (prev < next) {
								pciUC += next - prev;
							} else {
								pciDC += prev - next;
							}
						}
					}
					// In count mode the result stays within 0..100, so the enable flag set from
					// pciData >= 0.0 is true for each of these bars.
					if (countMode != 0) {
						pciData = (pciUC / pci) * 100.0;
					} else {
						if (pciUC + pciDC == 0.0) {
							pciUC = 1.0;
							pciDC = 1.0;
						}
						pciData = (pciUC / (pciUC + pciDC)) * 100.0;
					}
					// PciDataの設定
					if (j + 1 < pciList.size()) {
						PciData pciData2 = (PciData) pciList.get(j + 1);
						pciData2.setPciValue(pciData);
						pciData2.setPciEnable(pciData >= 0.0);
						pciList.set(j + 1, pciData2);
					} else {
						PciData pciData2 = new PciData();
						pciData2.setPciValue(pciData);
						pciData2.setPciEnable(pciData >= 0.0);
						pciList.add(pciData2);
					}
				}
				// パーセント線の設定
				for (int i = offset; i < length; i++) {
					// data stays 0 and the entry stays disabled until i reaches percentPci-1+pci,
					// the first bar whose whole window holds real values. For example, pci=12 and
					// percentPci=5 start at bar 16 and average bars 12..16, so no -1 placeholder
					// enters the average.
					double data = 0.0;
					// percent1のDataを取得する
					if (i >= percentPci - 1 + pci + offset) {
						for (int j = 0; j < percentPci; j++) {
							PciData poi = (PciData) pciList.get(i - j);
							data += poi.getPciValue();
						}
					}
					if (data != 0.0)
						data /= percentPci;

					// PciDataの設定
					if (i < pciList.size()) {
						PciData pciData2 = (PciData) pciList.get(i);
						pciData2.setPercentPciValue(data);
						pciData2.setPercentPciEnable((data >= 0.0)
								&& (i >= percentPci - 1 + pci + offset));
						pciList.set(i, pciData2);
					} else {
						PciData pciData2 = new PciData();
						pciData2.setPercentPciValue(data);
						pciData2.setPercentPciEnable((data >= 0.0)
								&& (i >= percentPci - 1 + pci + offset));
						pciList.add(pciData2);
					}
				}
				// スロー パーセント線の設定
				for (int i = offset; i < length; i++) {
					// Works the same way on the percent line. The first slow value sits at
					// slowPercentPci-1 + percentPci-1 + pci, so its window covers only enabled
					// percent values. With pci=12, percentPci=5 and slowPercentPci=3 it starts at
					// bar 18 and averages the percent values of bars 16..18.
					double data = 0.0;
					// slowPercent1のDataを取得する
					if (i >= slowPercentPci - 1 + (percentPci - 1) + pci + offset) {
						for (int j = 0; j < slowPercentPci; j++) {
							PciData poi = (PciData) pciList.get(i - j);
							data += poi.getPercentPciValue();
						}
					}
					if (data != 0.0)
						data /= slowPercentPci;

					// PciDataの設定
					if (i < pciList.size()) {
						PciData pciData2 = (PciData) pciList.get(i);
						pciData2.setSlowPercentPciValue(data);
						pciData2.setSlowPercentPciEnable((data >= 0.0)
								&& (i >= slowPercentPci - 1
										+ (percentPci - 1) + pci + offset));
						pciList.set(i, pciData2);
					} else {
						PciData pciData2 = new PciData();
						pciData2.setSlowPercentPciValue(data);
						pciData2
								.setSlowPercentPciEnable((data >= 0.0)
										&& (i >= slowPercentPci - 1
												+ (percentPci - 1) + pci + offset));
						pciList.add(pciData2);
					}
				}
			}

			// Swaps in the whole new series in one assignment; both readers are synchronized on
			// this object, as calculation is.
			calcTechDatas = pciList;
		} else
			return false;
		return true;
	}

	/**
	 * プロパティを設定する
	 * 
	 * @param properties
	 *            プロパティ
	 * @return 成否
	 */
	public boolean setProperties(TechnicalProperties properties) {
		// The superclass decides whether the properties are accepted; only then is the narrower
		// reference kept for the getters this class uses.
		if (super.setProperties(properties)) {
			// プロパティを設定する
			this.properties = (PsychologicalLineProperties) properties;
			return true;
		} else
			return false;
	}

	/**
	 * 識別子を取得する
	 * 
	 * @return 識別子
	 */
	public ChartConstants.Technicals getIdentifier() {
		return identifier;
	}

	/**
	 * 指定した場所のテクニカルデータを取得する
	 * 
	 * @param index
	 *            取得箇所
	 * @return テクニカルデータ
	 */
	public synchronized TechnicalDetailData[] getIndexTechnicalDetailData(int index) {

		// Returns null, not an empty array, when there is no calculated series yet.
		if (calcTechDatas == null || calcTechDatas.size() < 1)
			return null;

		int length = calcTechDatas.size();

		// TechnicalDetailDataを作成する
		String open = ChartMessageManager.getMessage("BRACKET_LEFT"); //$NON-NLS-1$
		String close = ChartMessageManager.getMessage("BRACKET_RIGHT"); //$NON-NLS-1$
		// Each label joins a message text with the period value in brackets. Both return paths
		// keep the fixed order PCI, percent, slow percent.
		String pciStr = ChartMessageManager.getMessage("PSYCHOLOGICAL_PCI") + open + properties.getPci() + close; //$NON-NLS-1$
		String percentPciStr = ChartMessageManager.getMessage("PSYCHOLOGICAL_PER_PCI") + open + properties.getPercentPci() + close; //$NON-NLS-1$
		String slowPercentPciStr = ChartMessageManager.getMessage("PSYCHOLOGICAL_SLOW_PER_PCI") + open
				+ properties.getSlowPercentPci() + close; //$NON-NLS-1$

		// 値が存在しない場合
		if (index >= length || index < 0) {
			// An out-of-range index yields entries carrying ZTNumber.maxValue() and marked
			// disabled, while still passing each line's color and visibility.
			TechnicalDetailData[] datas = new TechnicalDetailData[3];
			datas[0] = new TechnicalDetailData(pciStr, ZTNumber.maxValue(), properties.getPciColor(), false, properties.isPciVisible());
			datas[1] = new TechnicalDetailData(percentPciStr, ZTNumber.maxValue(), properties.getPercentPciColor(), false, properties.isPercentPciVisible());
			datas[2] = new TechnicalDetailData(slowPercentPciStr, ZTNumber.maxValue(),
					properties.getSlowPercentPciColor(), false, properties.isSlowPercentPciVisible());
			return datas;
		}
		PciData poi = (PciData) calcTechDatas.get(index);

		TechnicalDetailData[] datas = new TechnicalDetailData[3];

		// Each value is rounded with its own line's decimal setting through getFormatter, then
		// parsed back into a ZTNumber.
		DecimalFormat fm1 = getFormatter(properties.getPciFloatPoint());
		DecimalFormat fm2 = getFormatter(properties.getPercentPciFloatPoint());
		DecimalFormat fm3 = getFormatter(properties.getSlowPercentPciFloatPoint());

		ZTNumber pciNumber = new ZTNumber(fm1.format(poi.getPciValue()));
		ZTNumber percentPciNumber = new ZTNumber(fm2.format(poi.getPercentPciValue()));
		ZTNumber slowPercentPciNumber = new ZTNumber(fm3.format(poi.getSlowPercentPciValue()));

		// The calculated enable flag, which is false for warm-up bars, is passed next to the
		// user's visibility setting.
		datas[0] = new TechnicalDetailData(pciStr, pciNumber, properties.getPciColor(), poi
				.isPciEnable(), properties.isPciVisible());
		datas[1] = new TechnicalDetailData(percentPciStr, percentPciNumber, properties
				.getPercentPciColor(), poi.isPercentPciEnable(), properties.isPercentPciVisible());
		datas[2] = new TechnicalDetailData(slowPercentPciStr, slowPercentPciNumber,
				properties.getSlowPercentPciColor(), poi.isSlowPercentPciEnable(), properties
						.isSlowPercentPciVisible());
		return datas;
	}

	/**
	 * 指定された線の値段の上限・下限を返す
	 * 
	 * @param leftIndex
	 *            左側のindex
	 * @param rightIndex
	 *            右側のindex
	 * @return 最大最小値
	 */
	public synchronized MinMaxNumber getMinMaxNumber(int leftIndex, int rightIndex) {

		// Returns an empty MinMaxNumber when nothing is calculated or the index range is reversed.
		if (commodity == null || calcTechDatas == null || calcTechDatas.size() < 1)
			return new MinMaxNumber();

		if (leftIndex > rightIndex)
			return new MinMaxNumber();

		// When ruler info has both a max and a min position, that fixed range replaces the data
		// range and is written into the inherited maxNumber and minNumber fields. Otherwise the
		// inherited three-argument overload handles the scan with 0.
		if (properties.getRulerInfo() != null &&
			 properties.getRulerInfo().getMaxPosition() != null && properties.getRulerInfo().getMinPosition() != null) {
			maxNumber.set(properties.getRulerInfo().getMaxPosition());
			minNumber.set(properties.getRulerInfo().getMinPosition());
			return new MinMaxNumber(minNumber, maxNumber);
		} else
			return getMinMaxNumber(leftIndex, rightIndex, 0);
	}

	// /////////////////////////////
	// 計算情報
	// /////////////////////////////

	/**
	 * Psychological Lineの計算結果を保持するクラス
	 */
	protected class PciData implements CalculationTechnicalData {
		/** Psychological Line */
		private double pciValue = 0;
		/**
		 * Holds the percent and slow percent averages. Each of the three values has a matching
		 * enable flag, which stays false until calculation marks the bar as having a full window.
		 */
		private double percentPciValue = 0;
		private double slowPercentPciValue = 0;
		private boolean pciEnable = false;
		private boolean percentPciEnable = false;
		private boolean slowPercentPciEnable = false;

		/**
		 * コンストラクタ
		 */
		public PciData() {
		}

		/**
		 * コンストラクタ(計算値設定)
		 * 
		 * @param pci
		 *            Psychological Line
		 * @param percentPci
		 *            パーセント
		 * @param slowPercentPci
		 *            スローパーセント
		 * @param pciEnable
		 *            Psychological Lineの表示・非表示
		 * @param percentPciEnable
		 *            パーセントの表示・非表示
		 * @param slowPercentPciEnable
		 *            スローパーセントの表示・非表示
		 */
		public PciData(double pci, double percentPci, double slowPercentPci, boolean pciEnable,
				boolean percentPciEnable, boolean slowPercentPciEnable) {
			this.pciValue = pci;
			this.percentPciValue = percentPci;
			this.slowPercentPciValue = slowPercentPci;
			this.pciEnable = pciEnable;
			this.percentPciEnable = percentPciEnable;
			this.slowPercentPciEnable = slowPercentPciEnable;
		}

		/**
		 * パーセントの表示・非表示を取得する
		 * 
		 * @return パーセントの表示・非表示
		 */
		public boolean isPercentPciEnable() {
			return percentPciEnable;
		}

		/**
		 * パーセントを取得する
		 * 
		 * @return パーセント
		 */
		public double getPercentPciValue() {
			return percentPciValue;
		}

		/**
		 * Psychological Lineの表示・非表示を取得する
		 * 
		 * @return Psychological Lineの表示・非表示
		 */
		public boolean isPciEnable() {
			return pciEnable;
		}

		/**
		 * Psychological Lineを取得する
		 * 
		 * @return Psychological Line
		 */
		public double getPciValue() {
			return pciValue;
		}

		/**
		 * スローパーセントの表示・非表示を取得する
		 * 
		 * @return スローパーセントの表示・非表示
		 */
		public boolean isSlowPercentPciEnable() {
			return slowPercentPciEnable;
		}

		/**
		 * スローパーセントを取得する
		 * 
		 * @return スローパーセント
		 */
		public double getSlowPercentPciValue() {
			return slowPercentPciValue;
		}

		/**
		 * パーセントの表示・非表示を指定する
		 * 
		 * @param percentPciEnable
		 *            パーセントの表示・非表示
		 */
		protected void setPercentPciEnable(boolean percentPciEnable) {
			this.percentPciEnable = percentPciEnable;
		}

		/**
		 * パーセントを指定する
		 * 
		 * @param percentPciValue
		 *            パーセント
		 */
		protected void setPercentPciValue(double percentPciValue) {
			this.percentPciValue = percentPciValue;
		}

		/**
		 * Psychological Lineの表示・非表示を指定する
		 * 
		 * @param pciEnable
		 *            Psychological Lineの表示・非表示
		 */
		protected void setPciEnable(boolean pciEnable) {
			this.pciEnable = pciEnable;
		}

		/**
		 * Psychological Lineを指定する
		 * 
		 * @param pciValue
		 *            Psychological Line
		 */
		protected void setPciValue(double pciValue) {
			this.pciValue = pciValue;
		}

		/**
		 * スローパーセントの表示・非表示を指定する
		 * 
		 * @param slowPercentPciEnable
		 *            スローパーセントの表示・非表示
		 */
		protected void setSlowPercentPciEnable(boolean slowPercentPciEnable) {
			this.slowPercentPciEnable = slowPercentPciEnable;
		}

		/**
		 * スローパーセントを指定する
		 * 
		 * @param slowPercentPciValue
		 *            スローパーセント
		 */
		protected void setSlowPercentPciValue(double slowPercentPciValue) {
			this.slowPercentPciValue = slowPercentPciValue;
		}

		/**
		 * この情報での最大値を取得する
		 */
		public ZTNumber getMaxNumber() {
			// Starts at Integer.MIN_VALUE and considers only enabled lines, so disabled warm-up
			// values such as the -1 placeholders never widen the scale. If no line is enabled,
			// that starting value is what gets returned.
			double max = Integer.MIN_VALUE;
			if (pciEnable) {
				max = Math.max(max, pciValue);
			}
			if (percentPciEnable) {
				max = Math.max(max, percentPciValue);
			}
			if (slowPercentPciEnable) {
				max = Math.max(max, slowPercentPciValue);
			}

			// Sets the inherited formatter's fraction digits to the display digit count before
			// each format; for example, with one digit 66.666 becomes "66.7".
			int dec = properties.getViewDecimalPoint();
			formatter.setMaximumFractionDigits(dec);
			formatter.setMinimumFractionDigits(dec);							
			return new ZTNumber(formatter.format(max));
		}

		/**
		 * この情報での最小値を取得する
		 */
		public ZTNumber getMinNumber() {
			// Mirrors getMaxNumber, starting from Integer.MAX_VALUE and taking the minimum over
			// the enabled lines only.
			double min = Integer.MAX_VALUE;
			if (pciEnable) {
				min = Math.min(min, pciValue);
			}
			if (percentPciEnable) {
				min = Math.min(min, percentPciValue);
			}
			if (slowPercentPciEnable) {
				min = Math.min(min, slowPercentPciValue);
			}
			int dec = properties.getViewDecimalPoint();
			formatter.setMaximumFractionDigits(dec);
			formatter.setMinimumFractionDigits(dec);							
			return new ZTNumber(formatter.format(min));
		}
		
		/**
		 * 同じオブジェクトかをチェックする
		 */
		public boolean equals(CalculationTechnicalData obj) {
			return false;
		}

		/**
		 * オブジェクトをクローンする
		 */
		public CalculationTechnicalData clone() {
			return null;
		}
	}
}
