package jp.co.renrinia.zodia.chart.basic.event;

/**
 *
 * ZeroNoticeEventを処理するためのインタフェイス
 * <br>[ 解説 ]<br>
 * <br>
 */
public interface ZeroNoticeEventListener
{
	/** データーがない場合、Viewportから通知を受ける ここからイベントが発信される */
	public void chartDataIsNone(ZeroNoticeEvent zeroZeroNoticeEvent);
}
