package jp.co.renrinia.forex1.basic.swing;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * 注文画面などで値を編集するエディタの基底クラスです。
 * 値の変化はChangeListenerへ通知します。
 *
 * @param <T> 編集する値の型
 */
public abstract class TradeEditor<T> {

	/** ChangeListenerのリスト */
	private final EventListenerList changeListeners = new EventListenerList();

	/** エディタを識別するID */
	private String objectID;

	/** 次の変更がsetValue(プログラム)からのものである時にtrue。変更の通知後に戻る */
	private boolean callSetValue;

	/**
	 * 編集中の値を返します。
	 *
	 * @return 値
	 */
	public abstract T getValue();

	/**
	 * 値をセットします。
	 *
	 * @param value 値
	 */
	public abstract void setValue(T value);

	/**
	 * 画面に置くコンポーネントを返します。
	 *
	 * @return コンポーネント
	 */
	public abstract JComponent getComponent();

	/**
	 * 編集可否をセットします。
	 *
	 * @param canEdit 編集できる時にtrue
	 */
	public abstract void setEditable(boolean canEdit);

	/**
	 * ChangeListenerを追加する.
	 *
	 * @param l ChangeListener
	 */
	public void addChangeListener(ChangeListener l) {
		changeListeners.add(ChangeListener.class, l);
	}

	/**
	 * ChangeListenerを削除する.
	 *
	 * @param l ChangeListener
	 */
	public void removeChangeListener(ChangeListener l) {
		changeListeners.remove(ChangeListener.class, l);
	}

	/**
	 * 値の変化を登録済みのChangeListenerへ通知する.
	 */
	protected void fireChangeEvent() {
		// This is a fresh array, so a listener may add or remove listeners while being notified.
		ChangeListener[] listeners = changeListeners.getListeners(ChangeListener.class);
		ChangeEvent e = new ChangeEvent(this);
		for (ChangeListener l : listeners) {
			l.stateChanged(e);
		}
		// The flag is reset only after every listener has run, so all listeners of this event see
		// the same value.
		callSetValue = false;
	}

	/**
	 * 次の変更がsetValue(プログラム)からのものかどうかをセットします。
	 *
	 * @param callSetValue setValueからの変更の時にtrue
	 */
	public void setCallSetValue(boolean callSetValue) {
		// Set this to true before a programmatic change. It stays true until the next
		// fireChangeEvent finishes.
		this.callSetValue = callSetValue;
	}

	/**
	 * 通知中の変更がsetValue(プログラム)からのものかどうか.
	 *
	 * @return setValueからの変更の時にtrue
	 */
	public boolean isCallSetValue() {
		return callSetValue;
	}

	/**
	 * コンポーネントのフォントサイズを固定(12pt)にする
	 *
	 * @param c コンポーネント
	 */
	protected void fixedFontSize(JComponent c) {
		// This needs the component to have a font already. Only the size changes, while family and
		// style stay.
		c.setFont(c.getFont().deriveFont(12.0f));
	}

	public String getObjectID() {
		return objectID;
	}

	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}
}
