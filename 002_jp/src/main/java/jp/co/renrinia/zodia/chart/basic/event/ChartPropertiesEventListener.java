package jp.co.renrinia.zodia.chart.basic.event;

/**
 *
 * IChartPropertiesの変化を処理するリスナを実現するためのインタフェイス。 <br>
 * <br>
 * [ 解説 ] <br>
 * <br>
 */
public interface ChartPropertiesEventListener {

	//表示の開始場所の変化
	public void horizonViewPortChanged(ChartPropertiesEvent Event);
	//表示の価格帯の変化
	public void verticalViewPortChanged(ChartPropertiesEvent Event);
	//クロスヘアの表示判別
	public void crossHairStatusChanged(ChartPropertiesEvent Event);
	//ボックス表示位置変化
	public void boxXChanged(ChartPropertiesEvent Event);

}
