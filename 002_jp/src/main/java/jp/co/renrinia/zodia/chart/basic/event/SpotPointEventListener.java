package jp.co.renrinia.zodia.chart.basic.event;

/**
 *
 * 注文ポイントの移動、追加、削除、線種変更、表示/非表示変更を処理するEventを処理するためのリスナを実現する
 * ためのインタフェイス
 * <br>
 * <br>
 *
 */
public interface SpotPointEventListener
{
	/** 注文ポイントが再配置されたことによる通知 */
	public void spotPointMoved(SpotPointEvent spotPointMovedEvent);

}
