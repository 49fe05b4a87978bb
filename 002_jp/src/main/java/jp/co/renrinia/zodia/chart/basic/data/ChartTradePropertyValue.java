/*
 * Holds the flag that says whether clicks on the trade view are acted on, false unless set.
 */
package jp.co.renrinia.zodia.chart.basic.data;

public class ChartTradePropertyValue {
	/** 取引がクリック可能かどうか */
	private boolean tradeClickable = false;

	/**
	 * コンストラクタです。<br>
	 */
	public ChartTradePropertyValue(){
	}


	/**
	 * コンストラクタです。<br>
	 *
	 * @param viewportclickable - クリック可能かどうか
	 *
	 */
	public ChartTradePropertyValue(boolean viewportclickable){
		this.tradeClickable=viewportclickable;
	}


	/**
	 * トレード画面がクリックされた時の処理を制御するのに使う。
	 * @return
	 */
	public boolean isTradeClickable() {
		return tradeClickable;
	}


	/**
	 * Protected, so after construction only same-package code can change it.
	 */
	protected void setTradeClickable(boolean tradeClickable) {
		this.tradeClickable = tradeClickable;
	}
}
