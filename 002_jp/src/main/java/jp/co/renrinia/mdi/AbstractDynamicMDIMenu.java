/*
 * Rebuilds a ZMenu each time its underlying JMenu is selected, just before it opens, by calling
 * the subclass's updateMenu. A subclass can pair clearMenu with addMenuOfFrameActivate. The base
 * class records every item added through addMenuOfFrameActivate, so clearMenu removes only those
 * items and leaves other items of the menu in place.
 */
package jp.co.renrinia.mdi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import jp.co.renrinia.forex1.basic.swing.ZMenu;

/**
 * 開くたびに内容を作り直すメニュー。メニューが選択されるとupdateMenuが呼ばれる。
 */
public abstract class AbstractDynamicMDIMenu {

	/** 対象のメニュー */
	protected final ZMenu menu;

	/** addMenuOfFrameActivateで追加した項目 */
	private final ArrayList<AbstractButton> addedItems = new ArrayList<AbstractButton>();

	public AbstractDynamicMDIMenu(ZMenu menu) {
		this.menu = menu;
		// Without an underlying JMenu no listener is registered, so updateMenu is never called for
		// this menu.
		if (menu.getJMenu() != null) {
			menu.getJMenu().addMenuListener(new MenuListener() {
				public void menuSelected(MenuEvent e) {
					updateMenu(AbstractDynamicMDIMenu.this.menu);
				}

				public void menuDeselected(MenuEvent e) {
				}

				public void menuCanceled(MenuEvent e) {
				}
			});
		}
	}

	/**
	 * メニューが開かれる直前に呼ばれる。
	 * @param model 対象のメニュー
	 */
	protected abstract void updateMenu(ZMenu model);

	/**
	 * addMenuOfFrameActivateで追加した項目を全て取り除く。
	 */
	protected void clearMenu() {
		for (AbstractButton item : addedItems) {
			menu.removeItem(item);
		}
		addedItems.clear();
	}

	/**
	 * 選ぶと窓を前面に出す項目を追加する。
	 */
	protected void addMenuOfFrameActivate(JMenuItem item, final MDITab.MDIFrame frame) {
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frame.activate();
			}
		});
		menu.addItem(item, null);
		addedItems.add(item);
	}
}
