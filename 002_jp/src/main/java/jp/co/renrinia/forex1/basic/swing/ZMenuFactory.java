/*
 * Keeps named action records and parsed menu definitions, and turns them into Swing menus on
 * request. createZMenu looks up a MenuInfo and creates its JMenu through the BasicCompoFactory. It
 * then builds a RelayAction for the menu and each item, overlaying item fields on the named action
 * record, and adds the items that pass the conditionKeyword regex filter. It recurses for
 * submenus, passing the same listener to every level. setCompoFactory must be called before any
 * menu with items or a "menu" type is built, and subclasses can override convertString to
 * translate display text.
 */
package jp.co.renrinia.forex1.basic.swing;

import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import jp.co.renrinia.zodiacore.wax.WAXRecord;

public class ZMenuFactory
{
	protected static final String ITEMTYPE_MENUBUTTON = "item.button";
	protected static final String ITEMTYPE_MENURADIOBTN = "item.radiobtn";
	protected static final String ITEMTYPE_MENUCHECKBOX = "item.checkbox";

	/**
	 * These two arrays are parallel: the record field at index i is copied into the Action key at
	 * the same index, so their order must stay aligned.
	 */
	static final String[] properties = {
		"NAME",
		"SHORT_DESCRIPTION",
		"LONG_DESCRIPTION",
		"ACTION_COMMAND_KEY",
		"SMALL_ICON"
	};
	static final String[] actionProps = {
		Action.NAME,
		Action.SHORT_DESCRIPTION,
		Action.LONG_DESCRIPTION,
		Action.ACTION_COMMAND_KEY,
		Action.SMALL_ICON
	};

	protected final HashMap<String, WAXRecord> actionMap = new HashMap<String, WAXRecord>();
	protected final HashMap<String, MenuInfo> menuInfoMap = new HashMap<String, MenuInfo>();

	private BasicCompoFactory compoFactory;
	/**
	 * When this is null, conditions are ignored and every item is built.
	 */
	private String conditionKeyword;


	static class PrimitiveItemInfo
	{
		String conditionRegx;
	}

	static class SeparatorItemInfo extends PrimitiveItemInfo
	{

	}

	static class ItemInfo extends PrimitiveItemInfo
	{
		String name;
		String menuName;
		String itemType;
		String designType;
		String group;
		String iconName;
		String tips;
		String text;
		String actionCommand;
		String actionName;
	}

	static class MenuInfo extends ItemInfo
	{
		String menuType;
		PrimitiveItemInfo[] items;
	}

	public ZMenuFactory()
	{
	}

	public void setConditionKeyword(String keyword)
	{
		conditionKeyword = keyword;
	}
	/**
	 * Converts a display string. By default the string is returned unchanged.
	 * @param desc the string to convert
	 * @return the converted string
	 */
	protected String convertString(String desc)
	{
		return desc;
	}

	public void setCompoFactory(BasicCompoFactory newComp)
	{
		compoFactory = newComp;
	}

	/**
	 * An unknown name yields an empty RelayAction. For a known name, the command key defaults to
	 * the name, and the loop may then overwrite it with the record's own ACTION_COMMAND_KEY field.
	 * Only the SMALL_ICON field (the one matching "_ICON") is turned into an icon; the other
	 * fields are stored as strings.
	 */
	public RelayAction createAction(String name)
	{
		RelayAction action = new RelayAction();
		WAXRecord wr = actionMap.get(name);
		if(wr != null) {
			action.putValue(Action.ACTION_COMMAND_KEY, name);
			for(int i=0; i<properties.length; i++) {
				String value = wr.getString(properties[i]);
				if(value != null) {
					Object obj = value;
					if(properties[i].matches(".*_ICON"))
						obj = ZButtonIcon.createButtonIcon(value);
					action.putValue(actionProps[i], obj);
				}
			}
		}
		return action;
	}

	/**
	 * Fields set on the item override those copied from the named action.
	 */
	protected RelayAction createAction(ItemInfo item)
	{
		RelayAction action;
		if(item.actionName != null)
			action = createAction(item.actionName);
		else
			action = new RelayAction();

		if(item.text != null)
			action.putValue(Action.NAME, convertString(item.text));
		if(item.tips != null)
			action.putValue(Action.SHORT_DESCRIPTION, convertString(item.tips));
		if(item.iconName != null)
			action.putValue(Action.SMALL_ICON, ZButtonIcon.createButtonIcon(item.iconName));
		// Precedence for the command key is: actcmd text first, then, only when no action name is
		// given, the item name. For example, an item named "save" with action "fileSave" keeps
		// whatever command the record lookup set.
		if(item.actionCommand != null)
			action.putValue(Action.ACTION_COMMAND_KEY, item.actionCommand);
		else {
			if(item.name != null && item.actionName == null)
				action.putValue(Action.ACTION_COMMAND_KEY, item.name);
		}
		return action;
	}

	/**
	 * Scans every menu's direct item list, skipping separators, and returns the first menu
	 * containing an item with that name. Because HashMap order is unspecified, if the same item
	 * name appears in several menus, which one is returned is not fixed.
	 */
	public String searchItem(String item)
	{
		Iterator<String> it = menuInfoMap.keySet().iterator();
		while(it.hasNext()) {
			String name = it.next();
			PrimitiveItemInfo[] items = menuInfoMap.get(name).items;
			if(items == null)
				continue;
			for(PrimitiveItemInfo p : items) {
				if((p instanceof ItemInfo) && item.equals(((ItemInfo)p).name))
					return name;
			}
		}
		return null;
	}

	public ZMenu createZMenu(String name, ActionListener l)
	{
		MenuInfo menu = menuInfoMap.get(name);
		if(menu != null)
			return createZMenu(menu, l);
		return null;
	}

	/**
	 * A menuType other than "menu" produces a ZMenu with no JMenu.
	 */
	protected ZMenu createZMenu(MenuInfo menuInfo, ActionListener l)
	{
		JMenu jmenu = null;
		if(menuInfo.menuType.equals("menu"))
			jmenu = createJMenu();
		ZMenu zmenu = new ZMenu(jmenu);
		RelayAction action = createAction(menuInfo);
		if(action != null) {
			action.addActionListener(l);
			zmenu.setAction(action, menuInfo.name);
		}
		if(menuInfo.items != null) {
			for(PrimitiveItemInfo pitem : menuInfo.items) {
				// String.matches must match the whole keyword. With keyword "ja", the condition
				// "ja|en" keeps the item, but the condition "j" drops it.
				if((pitem.conditionRegx == null) || (conditionKeyword == null) ||
						conditionKeyword.matches(pitem.conditionRegx)) {
					if(pitem instanceof ItemInfo) {
						ItemInfo item = (ItemInfo)pitem;
						if(item.menuName != null) {
							// A submenu is built fresh from its own definition, with the same
							// listener, and is colored using the component factory.
							ZMenu m = createZMenu(menuInfoMap.get(item.menuName), l);
							m.getJMenu().setBackground(compoFactory.getColor("menuItemBackground"));
							m.getJMenu().setForeground(compoFactory.getColor("menuItemForeground"));
							zmenu.addItem(m, item.name);
						}
						else {
							AbstractButton b = createItemComponent(item.itemType, item.designType);
							if(b == null) {
								throw new RuntimeException("MenuManager:item\u30b3\u30f3\u30dd\u30fc\u30cd\u30f3\u30c8\u3092\u4f5c\u6210\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f:"+item);
							}
							b.setAction(createAction(item));
							if(item.group != null)
								zmenu.addButtonGroup(item.group, b);
							b.addActionListener(l);
							zmenu.addItem(b, item.name);
						}
					}
					else {
						zmenu.addSeparator();
					}
				}
			}
		}
		return zmenu;
	}

	/**
	 * Types are compared case-insensitively against the three "item." types only. Any other type,
	 * including ones from component tags, returns null, which createZMenu turns into a
	 * RuntimeException.
	 */
	protected AbstractButton createItemComponent(String type, String design)
	{
		JMenuItem comp = null;
		if(ITEMTYPE_MENUCHECKBOX.equalsIgnoreCase(type))
			comp = compoFactory.createJCheckBoxMenuItem();
		if(ITEMTYPE_MENURADIOBTN.equalsIgnoreCase(type))
			comp = compoFactory.createJRadioButtonMenuItem();
		if(ITEMTYPE_MENUBUTTON.equalsIgnoreCase(type))
			comp = compoFactory.createJMenuItem((String) null);
		return comp;
	}

	protected JMenu createJMenu() {
		return compoFactory.createJMenu();
	}

}
