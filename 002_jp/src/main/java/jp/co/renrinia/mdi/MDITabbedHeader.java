/*
 * Builds the toggle buttons that ZTabbedHeader shows for each tab. Clicks and popup requests go to
 * the desktop manager, with the tab for a button looked up through getKeyAt. Adding, copying and
 * removing tabs is left to the manager, which in turn updates this header.
 */
package jp.co.renrinia.mdi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.ZTabbedHeader;

/**
 * MDIデスクトップのタブヘッダ。タブを押すとそのタブのデスクトップを表示する。
 * 右クリックでタブの追加・複製・削除を行う。
 */
public class MDITabbedHeader extends ZTabbedHeader {

	private static final long serialVersionUID = 6412093360214218513L;

	private final F1RichToolKit toolkit;
	private final MDIDesktopManager manager;

	public MDITabbedHeader(F1RichToolKit toolkit, MDIDesktopManager manager) {
		super();
		this.toolkit = toolkit;
		this.manager = manager;
	}

	@Override
	protected AbstractButton createTabButton(final String label) {
		BasicCompoFactory factory = toolkit.getCompoFactory();
		final JToggleButton tab = new JToggleButton(label);
		tab.setUI(factory.createTabButtonUI());
		tab.setOpaque(false);
		tab.setBorderPainted(false);
		tab.setContentAreaFilled(false);
		tab.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// When getKeyAt returns null for the button, the click does nothing.
				MDITab target = (MDITab) getKeyAt(tab);
				if (target != null) {
					manager.selectTab(target);
				}
			}
		});
		tab.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// The popup trigger is checked on both press and release because platforms differ
				// in which mouse event carries it.
				if (e.isPopupTrigger()) {
					showTabMenu(tab, e);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showTabMenu(tab, e);
				}
			}
		});
		return tab;
	}

	/**
	 * タブの操作メニューを表示する。
	 */
	private void showTabMenu(final JComponent tabButton, MouseEvent e) {
		final MDITab tab = (MDITab) getKeyAt(tabButton);
		if (tab == null) {
			return;
		}
		BasicCompoFactory factory = toolkit.getCompoFactory();
		JPopupMenu popup = new JPopupMenu();
		JMenuItem add = factory.createJMenuItem("新しいタブ");
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// The new tab is inserted right after the clicked one and selected at once.
				manager.selectTab(manager.addTab(null, getIndexOf(tab) + 1));
			}
		});
		JMenuItem copy = factory.createJMenuItem("タブを複製");
		copy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				manager.copyTab(tab);
			}
		});
		JMenuItem remove = factory.createJMenuItem("タブを閉じる");
		// Disabled when only one tab exists, matching removeTab, which keeps the last tab.
		remove.setEnabled(getTabCount() > 1);
		remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				manager.removeTab(tab);
			}
		});
		popup.add(add);
		popup.add(copy);
		popup.add(remove);
		popup.show(tabButton, e.getX(), e.getY());
	}
}
