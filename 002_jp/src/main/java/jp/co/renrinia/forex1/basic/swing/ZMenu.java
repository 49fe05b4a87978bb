/*
 * Wraps an optional JMenu and indexes its items and submenus by id for later lookup. Built from a
 * component that is not a JMenu, all menu calls do nothing but ids are still recorded. Adding a
 * submenu copies its current id-to-item entries into this menu, so items added to the submenu
 * afterwards cannot be found here.
 */
package jp.co.renrinia.forex1.basic.swing;

import java.awt.Component;
import java.awt.Point;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ZMenu {
	private final HashMap<String, AbstractButton> childMap = new HashMap<String, AbstractButton>();
	private final HashMap<String, ZMenu> subMenuMap = new HashMap<String, ZMenu>();
	private final HashMap<String, ButtonGroup> btnGroupMap = new HashMap<String, ButtonGroup>();
	
	private JMenu menu;
	
	protected ZMenu(JComponent menu) {
		if (menu instanceof JMenu) {
			this.menu = (JMenu)menu;
		}
	}
	
	protected void setAction(Action action, String acName) {
		if (menu != null) {
			menu.setAction(action);
		}
	}
	
	public void addSeparator() {
		if (menu != null) {
			menu.addSeparator();
		}
	}
	
	/**
	 * A repeated id replaces the earlier mapping; a null id adds the button to the menu without
	 * indexing it.
	 */
	public void addItem(AbstractButton button, String id) {
		if (menu != null) {
			if (button instanceof JMenuItem) {
				menu.add((JMenuItem)button);
			} else {
				menu.add(button);
			}
		}
		if (id != null) {
			childMap.put(id, button);
		}
	}
	
	/**
	 * Removes every id that maps to this exact button instance.
	 */
	public void removeItem(AbstractButton button) {
		if (menu != null) {
			if (button instanceof JMenuItem) {
				menu.remove((JMenuItem)button);
			} else {
				menu.remove(button);
			}
		}
		if (childMap.containsValue(button)) {
			for (Iterator<String> i = childMap.keySet().iterator(); i.hasNext();) {
				String m = i.next();
				if (button == childMap.get(m)) {
					i.remove();
				}
			}
		}
	}
	
	/**
	 * Only the submenu's id map is copied; its own submenu map is not, so nested submenus are
	 * reachable only through getSubMenu on the submenu.
	 */
	public void addItem(ZMenu submenu, String id) {
		if (menu != null) {
			menu.add(submenu.getJMenu());
		}
		childMap.putAll(submenu.childMap);
		if (id != null) {
			subMenuMap.put(id, submenu);
		}
	}
	
	/**
	 * Groups are created lazily, one per id, so buttons sharing an id become mutually exclusive.
	 */
	protected void addButtonGroup(String id, AbstractButton button) {
		ButtonGroup bg = btnGroupMap.get(id);
		if (bg == null) {
			bg = new ButtonGroup();
			btnGroupMap.put(id, bg);
		}
		bg.add(button);
	}
	
	public JMenu getJMenu() {
		return menu;
	}
	
	public JPopupMenu getJPopupMenu() {
		if (menu != null) {
			return menu.getPopupMenu();
		}
		return null;
	}
	
	/**
	 * With no point given, the mouse position over the invoker is used; if the pointer is outside
	 * it, no popup appears.
	 */
	public void showPopup(Component invoker, Point p) {
		if (menu != null) {
			if (p == null) {
				p = invoker.getMousePosition();
			}
			if (p != null) {
				menu.getPopupMenu().show(invoker, p.x, p.y);
			}
		}
	}
	
	public AbstractButton getItem(String id) {
		return childMap.get(id);
	}
	
	public ZMenu getSubMenu(String id) {
		return subMenuMap.get(id);
	}
}
