package jp.co.renrinia.forex1.rich.swing;

import java.util.EventObject;

/**
 * 編集値の変化をTradeListenerへ伝えるイベントです。
 *
 */
public class TradeEvent extends EventObject {

	/** 発生元エディタのオブジェクトID */
	private final String objectID;
	/** 編集を終えた時にtrue */
	private final boolean stopEditing;
	/** 編集値 */
	private final Object value;
	/** 編集前の値(デフォルト値) */
	private final Object oldValue;

	/**
	 * Creates
	 *
	 * @param source 発生元
	 * @param objectID 発生元のオブジェクトID
	 * @param stopEditing 編集を終えた時にtrue
	 * @param value 編集値
	 * @param oldValue 編集前の値
	 */
	public TradeEvent(Object source, String objectID, boolean stopEditing, Object value, Object oldValue) {

		// Fields are set once and never change. value and oldValue are kept as given, so either
		// may be null.
		super(source);
		this.objectID = objectID;
		this.stopEditing = stopEditing;
		this.value = value;
		this.oldValue = oldValue;
	}

	public String getObjectID() {

		return objectID;
	}

	/**
	 * 編集を終えたかどうか.
	 *
	 * @return 編集を終えた時にtrue
	 */
	public boolean isStopEditing() {

		return stopEditing;
	}

	/**
	 * 編集値.
	 *
	 * @return 編集値
	 */
	public Object getValue() {

		return value;
	}

	/**
	 * 編集前の値.
	 *
	 * @return 編集前の値
	 */
	public Object getOldValue() {

		return oldValue;
	}
}
