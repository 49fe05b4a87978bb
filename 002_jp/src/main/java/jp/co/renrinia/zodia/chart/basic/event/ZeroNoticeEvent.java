package jp.co.renrinia.zodia.chart.basic.event;

import java.util.EventObject;

/**
 *
 * インジゲーターパネルで、描画すべきデータがなくなった場合、ViewportからZeroの
 * 連絡がKendamaに入ってくる。その情報を元にKendamaがイベントを作成して、それを送出する
 * これにより、Kendamaはアイコンの表示非表示を切り替える
 * <br>
 * [ 解説 ] <br>
 * <br>
 */
public class ZeroNoticeEvent extends EventObject
{

	/**
	 * The event holds no data; receiving it means the panel has nothing left to draw.
	 */
	public ZeroNoticeEvent(Object source) {
		super(source);
	}


}
