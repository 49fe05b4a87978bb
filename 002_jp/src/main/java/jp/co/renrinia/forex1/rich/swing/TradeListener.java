package jp.co.renrinia.forex1.rich.swing;

import java.util.EventListener;

/**
 * 注文枚数などの編集値の変化を受け取るリスナです。
 *
 */
public interface TradeListener extends EventListener {

	/**
	 * 編集値が変わった時、または編集を終えた時に呼ばれます。
	 *
	 * @param e TradeEvent
	 */
	public void tradeValueChanged(TradeEvent e);

}
