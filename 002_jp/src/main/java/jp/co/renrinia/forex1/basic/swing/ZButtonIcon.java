/*
 * An Icon holding one image per button state. At paint time it picks the image that matches the
 * host button's model. Its size is the largest width and height of any image set. createButtonIcon
 * loads the images from UIManager by suffixed keys and fills missing states from the normal or
 * selected image.
 */
package jp.co.renrinia.forex1.basic.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.UIManager;

public class ZButtonIcon implements Icon {
	/**
	 * Each selected state equals its base state plus SELECTED (4), which paintIcon relies on.
	 */
	public static final int NORMAL = 0;
	public static final int ROLLOVER = 1;
	public static final int CLICK = 2;
	public static final int DISABLE = 3;
	public static final int SELECTED = 4;
	public static final int SELECTED_ROLLOVER = 5;
	public static final int SELECTED_CLICK = 6;
	public static final int SELECTED_DISABLE = 7;
	private static final int FIELD_COUNT = 8;
	
	Icon[] images = new Icon[FIELD_COUNT];
	private int width = 0;
	private int height = 0;

	/**
	 * Width and height only grow, so replacing an image with a smaller one does not shrink the
	 * icon. A type outside 0..7 throws ArrayIndexOutOfBoundsException.
	 */
	public void setIcon(int type, Icon icon) {
		images[type] = icon;
		if (icon != null) {
			width = Math.max(width, icon.getIconWidth());
			height = Math.max(height, icon.getIconHeight());
		}
	}
	
	public Icon getIcon(int type) {
		return images[type];
	}
	
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		int type = NORMAL;
		// Components that are not buttons always get the NORMAL image.
		if (c instanceof AbstractButton) {
			ButtonModel m = ((AbstractButton) c).getModel();
			// Later checks override earlier ones, so disabled beats pressed, which beats rollover.
			// Selection then adds 4: pressed and selected gives 2 + 4 = SELECTED_CLICK.
			if (m.isRollover()) {
				type = ROLLOVER;
			}
			if (m.isPressed()) {
				type = CLICK;
			}
			if (!m.isEnabled()) {
				type = DISABLE;
			}
			if (m.isSelected()) {
				type += SELECTED;
			}
		}
		Icon icon = images[type];
		// An empty slot paints nothing.
		if (icon != null) {
			icon.paintIcon(c, g, x, y);
		}
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public int getIconHeight() {
		return height;
	}

	public static ZButtonIcon createButtonIcon(String iconID) {
		ZButtonIcon zbutton = new ZButtonIcon();
		Icon normal = UIManager.getIcon(iconID);
		Icon click = UIManager.getIcon(iconID + ".click");
		Icon rollover = UIManager.getIcon(iconID + ".over");
		Icon disable = UIManager.getIcon(iconID + ".disable");
		Icon selected = UIManager.getIcon(iconID + ".select");
		Icon selected_click = UIManager.getIcon(iconID + ".select.click");
		Icon selected_rollover = UIManager.getIcon(iconID + ".select.over");
		Icon selected_disable = UIManager.getIcon(iconID + ".select.disable");
		
		// 存在しないアイコンを補正する
		if (click == null) click = normal;
		if (rollover == null) rollover = normal;
		if (disable == null) disable = normal;
		if (selected == null) selected = normal;
		// Selected variants fall back to the selected image, which may itself already be the
		// normal one. If the normal image is also missing, those slots stay null.
		if (selected_click == null) selected_click = selected;
		if (selected_rollover == null) selected_rollover = selected;
		if (selected_disable == null) selected_disable = selected;
		
		zbutton.setIcon(NORMAL, normal);
		zbutton.setIcon(CLICK, click);
		zbutton.setIcon(ROLLOVER, rollover);
		zbutton.setIcon(DISABLE, disable);
		zbutton.setIcon(SELECTED, selected);
		zbutton.setIcon(SELECTED_CLICK, selected_click);
		zbutton.setIcon(SELECTED_ROLLOVER, selected_rollover);
		zbutton.setIcon(SELECTED_DISABLE, selected_disable);
		
		return zbutton;
	}
}
