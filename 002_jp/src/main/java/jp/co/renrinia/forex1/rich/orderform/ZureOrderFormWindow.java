/*
 * Places each new order dialog centred on its parent window and shifted diagonally by an offset
 * shared among all instances, so that successive dialogs cascade rather than stack.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JDialog;

import jp.co.renrinia.forex1.basic.dialog.AbstractChooser;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.zafc.core.WindowOption;
import jp.co.renrinia.zodiacore.ZEventPump;

/**
 * ずれ機能
 *
 */
class ZureOrderFormWindow extends OrderFormWindow {
	/**
	 * Static, so the offset carries from one window to the next: after 0, 28, 56, 84 and 112 it
	 * reaches 140 and flips to -140, then climbs again by 28 each time.
	 */
	public static int zurePoint = 0;
	int zureStep = 28;

	public ZureOrderFormWindow(F1RichToolKit toolKit, OrderForm form, ZEventPump pump, boolean displayPopup, int defaultLocationType) {
		super(toolKit, form, pump, displayPopup,defaultLocationType);
	}
	
	protected JDialog createWindow(WindowOption op){
		JDialog ret = super.createWindow(op);
		//初期位置固定の場合は、既にフレーム位置が記憶されているので、ずれないよ。
		if (frameLocation != null) {
			return ret;
		}
		Window win = op.getParentWindow();
		Point cashPoint = win.getLocationOnScreen();
		int x = (cashPoint.x + win.getWidth()/2 - ret.getWidth()/2)+zurePoint;
		int y = (cashPoint.y + win.getHeight()/2 - ret.getHeight()/2)+zurePoint;
		//画面外判定
		Point indo = AbstractChooser.onScreenLocation(new Rectangle(x, y, ret.getWidth(), ret.getHeight()));
		if (indo!= null) {
			x = x + indo.x;
			y = y + indo.y;
		}
		ret.setLocation(x,y);
		zurePoint = zurePoint + zureStep;
		if (zurePoint == zureStep * 5) {
			zurePoint = zurePoint * -1;
		}

		return ret;
	}
}
