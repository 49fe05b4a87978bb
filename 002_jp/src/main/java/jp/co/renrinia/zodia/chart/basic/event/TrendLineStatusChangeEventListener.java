/*
 * Declares one callback, statusChanged, for receiving TrendLineStatusChangeEvent notifications.
 */
package jp.co.renrinia.zodia.chart.basic.event;

/**
 *
 * ITrendLineStatusの変更を処理受取るリスナーを実現するためのインタフェイス
 * <br>[ 解説 ] <br>
 */
public interface TrendLineStatusChangeEventListener
{
	public void statusChanged(TrendLineStatusChangeEvent event);
}
