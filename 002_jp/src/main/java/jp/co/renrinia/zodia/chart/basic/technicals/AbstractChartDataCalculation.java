/*
 * Holds the shared state and helpers for technical-indicator calculations. setData, setAshiType
 * and setProperties load the input candles, candle type and properties, and calcTechDatas holds
 * the computed results. getMinMaxNumber scans a range of those results to find the vertical scale
 * and writes its rounded bounds into the maxNumber and minNumber fields, so getMaxNumber and
 * getMinNumber reflect the latest scan. The static helpers pull a number, an attribute character
 * or a date-time out of a ChartPrice for a given select type and value.
 */
package jp.co.renrinia.zodia.chart.basic.technicals;

import java.text.DecimalFormat;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.CalculationTechnicalData;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.MinMaxNumber;
import jp.co.renrinia.zodia.chart.basic.util.CalculationUtilities;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 *
 * チャートデータ計算を行うクラスの抽象クラス
 * <br>[ 解説 ]<br>
 * <br>
 */
public abstract class AbstractChartDataCalculation implements TechnicalDataCalculation
{

	ChartPrice[] priceDatas;
	//実際に求められたテクニカルデータ 毎回リフレッシュすること
	CopyOnWriteArrayList<CalculationTechnicalData> calcTechDatas;
	//プロパティにあわせて変更すること。
	TechnicalProperties technicalProperties;
	//データを求めたローソク足（または折線）のタイプ
	ZCAshiType ashiType;
	//通貨ペア
	ZTCommodity commodity;
	
	//*** 内部データ  各Calculationにおいて処理を変更すること！
	//データ上の Max位置データ
	protected final ZTNumber maxNumber = new ZTNumber();
	//データ上の Min位置データ
	protected final ZTNumber minNumber = new ZTNumber();
	
	//MaxMinの微調整分 0.1
	protected final double minMaxMargin = 0.1;
	
	protected DecimalFormat formatter = new DecimalFormat("########.000000");
	
	/** 計算に使うためのチャートデータをセットする */
	public boolean setData(ChartPrice[] chartDatas){
		
		// Rejects null or empty arrays by returning false and leaves any earlier data in place; an
		// accepted array is kept by reference, not copied.
		if(chartDatas == null || chartDatas.length < 1){
			return false;
		}
		
		this.priceDatas = chartDatas;
		return true;
	}
	
	/** 計算すべきチャートデータの種類を設定 */
	public void setAshiType(ZCAshiType ashiType){
		this.ashiType = ashiType;
	}
	
	/** プロパティをセットする */
	public boolean setProperties(TechnicalProperties properties){
		if (properties == null) {
			return false;
		}
		
		this.technicalProperties = properties;
		
		return true;
	}
	
	/** 　現在保持している計算結果を返す */
	public CalculationTechnicalData [] getCalculationTechnicalData() {
		
		// Returns null before any results exist; otherwise it returns a snapshot array, so later
		// changes to the list do not show in it.
		if(this.calcTechDatas == null){
			return null;
		}
		
		return this.calcTechDatas.toArray(new CalculationTechnicalData[0]);
	}
	
	public ZTNumber getMaxNumber(){
		return this.maxNumber;
	}
	
	public ZTNumber getMinNumber(){
		return this.minNumber;
	}
	
	
	/** 
	 * 計算してある結果(CalculatinTechnicalData)を元に
	 * MaxNumberMinNumberを求める。これは、表示を倍率に合わせるために使うものである。
	 */
	public MinMaxNumber getMinMaxNumber(int startIdx, int endIdx,int fractionDigits){
		
		// Requires commodity to be set and at least one result to exist; otherwise, or when
		// startIdx exceeds endIdx, it returns a fresh MinMaxNumber.
		if (!(commodity != null && calcTechDatas != null && calcTechDatas.size() >= 1)) {
			return new MinMaxNumber();
		}
		
		if (startIdx > endIdx) {
			return new MinMaxNumber();
		}
		
		DecimalFormat format = new DecimalFormat("########.000000");
		// The final bounds are rounded to fractionDigits decimals and always padded to exactly
		// that many.
		format.setMaximumFractionDigits(fractionDigits);
		format.setMinimumFractionDigits(fractionDigits);

		// Starting min at the largest and max at the smallest value means the first real data
		// point replaces both.
		MinMaxNumber minMaxNumber = new MinMaxNumber(ZTNumber.maxValue(), ZTNumber.minValue());

		CalculationTechnicalData calcData = null;
		//チャート上限下限を超えないように制限する
		int max = calcTechDatas.size();
		// Indices past the end of the list stop the loop; for example, startIdx 5 and endIdx 20
		// with 10 results scans 5 to 9. A negative index makes get throw, and the exception is
		// caught and that index is skipped.
		for (int i = startIdx; i <= endIdx && i < max; i++) {
			calcData = null;
			try {
				calcData = calcTechDatas.get(i);
			} 
			catch (ArrayIndexOutOfBoundsException e) {
				calcData = null;
			}
			catch (IndexOutOfBoundsException e) {
				calcData = null;
			}
			

			// Null entries are skipped, and if all are skipped, min and max keep their extreme
			// starting values.
			if (calcData == null) {
				continue;
			}

			//ToDo 入れ替えMax Min出すときにchartPriceの Maxや Minに出すか データのほうに出すか
			//ToDo CalculationTechnicalDataのMaxMin用のZTNumberを実装する
			minMaxNumber.replacementMax(calcData.getMaxNumber());
			minMaxNumber.replacementMin(calcData.getMinNumber());
		}

		//Max == Minになってしまう場合があるのでそれを判定し、
		//そのときは、Max Min ともにマージンを付加する
		//ToDo このときのマージン幅を何pにするのか考える
		if (minMaxNumber.getMax().compareTo(minMaxNumber.getMin()) == 0) {
			// Equal bounds would give a zero-height range, so min is lowered and max raised by the
			// same margin, built from 1 and the fraction point of max.
			ZTNumber margin = new ZTNumber(1l, minMaxNumber.getMax().getFPoint());
			ZTNumber min = new ZTNumber(minMaxNumber.getMin());
			ZTNumber max_ = new ZTNumber(minMaxNumber.getMax());
			
			min.sub(margin);
			max_.add(margin);
			
			minMaxNumber.replacementMax(max_);
			minMaxNumber.replacementMin(min);
		}

		// Each bound is formatted to text and parsed back, which rounds it to fractionDigits. The
		// rounded values are stored in the maxNumber and minNumber fields and then set on the
		// returned MinMaxNumber.
		maxNumber.set(new ZTNumber(format.format(minMaxNumber.getMax())));
		minNumber.set(new ZTNumber(format.format(minMaxNumber.getMin())));

		minMaxNumber.setMax(maxNumber);
		minMaxNumber.setMin(minNumber);

		return minMaxNumber;
	}

	
	/** 
	 * 指定した情報をもとにフォーマットをつくる
	 */
	protected DecimalFormat getFormatter(Integer fraction) {

		int fractionDigits = 0;
		// A null fraction falls back to the commodity's getFloatLength, which needs commodity to
		// be set.
		if(fraction == null){
			fractionDigits = commodity.getFloatLength();
		} else {
			fractionDigits = fraction;
		}
		
		DecimalFormat decimalFormat = new DecimalFormat("########.000000");
		decimalFormat.setMaximumFractionDigits(fractionDigits);
		decimalFormat.setMinimumFractionDigits(fractionDigits);
		
		return decimalFormat;
	}

	////////////////Calclation用の便利メソッド(Chart選択時)//////////////
	/** 選択されたデータを実際の数値へ変換 */
	public static ZTNumber selectionData(ChartPrice price, ChartConstants.SelectType selectType, ChartConstants.SelectValue selectValue){
		return CalculationUtilities.selectionData(price, selectType, selectValue);
	}
	
	/**
	 * Returns char 0 for a null price instead of calling into it.
	 */
	public static char selectionAttribute(ChartPrice price, ChartConstants.SelectType selectType, ChartConstants.SelectValue selectValue){
		if(price == null){
			return 0;
		}
		return price.getPriceAttribute(selectType, selectValue);
	}
	
	public static ZTDateTime selectionDateTime(ChartPrice price, ChartConstants.SelectType selectType, ChartConstants.SelectValue selectValue){
		ZTDateTime dateTime = new ZTDateTime();
		
		// A null price yields a freshly constructed ZTDateTime rather than null.
		if (price == null) {
			return dateTime;
		}
		
		dateTime.set(price.getPriceDateTime(selectType, selectValue));
		return dateTime;
	}
}
