/*
 * PIPEditor variant whose key handler also counts Ctrl+X as an editing key and steps the value
 * with the Up and Down arrow keys.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.event.KeyEvent;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * ＰＩＰコネクタ
 * 
 * カーソルキーで値の上げ下げができ、Ｃｔｒｌ＋Ｖ、Ｃｔｒｌ＋Ｘでも変更を通知する。
 *
 */
public class PIPEditorEx extends PIPEditor {

	public PIPEditorEx( String pip, BasicCompoFactory factory, ZTNumber value, int point){
		super(pip,factory,value,point);
	}
	
	
	@Override
	public void keyPressed(KeyEvent e) {
		setHasMinus(false);//マイナス無効
		caretLocked = true;
		// 数字、貼り付け、切り取り、削除キーのときのみキャレット変更で通知する
		if(	(e.getKeyCode() >= KeyEvent.VK_0 && e.getKeyCode() <= KeyEvent.VK_9) ||
			(e.getKeyCode() >= KeyEvent.VK_NUMPAD0 && e.getKeyCode() <= KeyEvent.VK_NUMPAD9) ||
			(e.isControlDown() && e.getKeyCode() == KeyEvent.VK_V) ||
			(e.isControlDown() && e.getKeyCode() == KeyEvent.VK_X) ||
			(e.getKeyCode() == KeyEvent.VK_DELETE) || (e.getKeyCode() == KeyEvent.VK_BACK_SPACE))
		{
			caretLocked = false;
		}
		
		//単位上げる、下げる
		if(e.getKeyCode() == KeyEvent.VK_UP)
			upProcess();
		if(e.getKeyCode()  == KeyEvent.VK_DOWN)
			downProcess();
	}

}
