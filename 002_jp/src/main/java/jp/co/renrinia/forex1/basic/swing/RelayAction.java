/*
 * Swing action that forwards each actionPerformed call it receives to the ActionListeners
 * registered on it, in registration order, passing the same event on; its command string is kept
 * as the action's ACTION_COMMAND_KEY value.
 */
package jp.co.renrinia.forex1.basic.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.event.EventListenerList;

/**
 * メニュー・ボタンの押下を登録されたActionListenerへ中継するアクションです。
 * 表示名やアイコンなどはputValueで設定します。
 */
public class RelayAction extends AbstractAction {

	/** 中継先のリスナ */
	protected EventListenerList relayListeners = new EventListenerList();

	/**
	 * ActionListenerを追加する.
	 *
	 * @param listener ActionListener
	 */
	public void addActionListener(ActionListener listener) {
		relayListeners.add(ActionListener.class, listener);
	}

	/**
	 * ActionListenerを削除する.
	 *
	 * @param listener ActionListener
	 */
	public void removeActionListener(ActionListener listener) {
		relayListeners.remove(ActionListener.class, listener);
	}

	/**
	 * アクションコマンドをセットする.
	 *
	 * @param command アクションコマンド
	 */
	public void setActionCommand(String command) {
		putValue(ACTION_COMMAND_KEY, command);
	}

	/**
	 * 登録順にリスナへイベントを中継する.
	 */
	public void actionPerformed(ActionEvent e) {
		// getListeners returns a new array, so listeners added or removed during dispatch take
		// effect only from the next event.
		ActionListener[] listeners = relayListeners.getListeners(ActionListener.class);
		for (ActionListener l : listeners) {
			l.actionPerformed(e);
		}
	}
}
