/*
 * Extends the trail editor's key handling to treat Ctrl+X as an edit and to step the value with
 * the up and down arrow keys.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.event.KeyEvent;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.trade.STCurPair;

/**
 * スピード注文2用のトレール幅エディター
 *
 * カーソルキーで値の上げ下げができ、Ｃｔｒｌ＋Ｖ、Ｃｔｒｌ＋Ｘでも変更を通知する。
 */
public class TrailEditorEx extends TrailEditor {

	/**
	 * create object
	 *
	 * @param title エディタ名
	 * @param factory
	 * @param pair 通貨ペア(null可)
	 * @param win
	 */
	public TrailEditorEx(String title, BasicCompoFactory factory, STCurPair pair, int win) {

		super(title, factory, pair, win);
	}

	@Override
	public void keyPressed(KeyEvent e) {

		// super.keyPressed is not called here, so Enter does not rewrite the text the way the
		// parent's handler does.
		caretLocked = true;
		if ((e.getKeyCode() >= KeyEvent.VK_0 && e.getKeyCode() <= KeyEvent.VK_9)
				|| (e.getKeyCode() >= KeyEvent.VK_NUMPAD0 && e.getKeyCode() <= KeyEvent.VK_NUMPAD9)
				|| (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_V)
				|| (e.isControlDown() && e.getKeyCode() == KeyEvent.VK_X)
				|| e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
			caretLocked = false;
		}
		// Arrow keys step through upProcess and downProcess, which lock the caret and fire one
		// event each. Every key-press event, repeats included, makes one step.
		if (e.getKeyCode() == KeyEvent.VK_UP) {
			upProcess();
		}
		if (e.getKeyCode() == KeyEvent.VK_DOWN) {
			downProcess();
		}
	}
}
