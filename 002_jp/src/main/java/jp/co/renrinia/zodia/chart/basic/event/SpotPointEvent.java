/*
 * Carries the crosshair's data index, counted from the first shown bar, to listeners together with
 * the event source.
 */
package jp.co.renrinia.zodia.chart.basic.event;

import java.util.EventObject;

/**
 *
 * スポットポイント(クロスヘア位置)が移動したことによるイベント
 * <br>
 * [ 解説 ]<br>
 * 表示範囲内のデータ位置(表示開始位置からのインデックス)を通知する。<br>
 */
public class SpotPointEvent extends EventObject
{
	/** 表示範囲内のデータ位置 */
	private final int index;

	public SpotPointEvent(Object source, int index) {
		super(source);
		this.index = index;
	}

	/** 表示範囲内のデータ位置を返す */
	public int getIndex() {
		return index;
	}
}
