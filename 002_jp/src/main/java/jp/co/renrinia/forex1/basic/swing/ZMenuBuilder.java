/*
 * Reads an XML menu definition and registers what it finds in a ZMenuFactory. buildData runs a
 * WAXTableReader with MenuFieldReader, which turns item, component, separator and itemlist
 * elements into ItemInfo and SeparatorItemInfo objects. addData then sorts the resulting records:
 * records of type "menu" become MenuInfo entries in the factory's menuInfoMap, and records of type
 * "action" or with no type go into actionMap. Because the builder writes straight into the
 * factory's maps, the factory can only build a menu after the data has been added here.
 */
package jp.co.renrinia.forex1.basic.swing;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.renrinia.zodiacore.wax.WAXRecord;
import jp.co.renrinia.zodiacore.wax.WAXTableReader;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ZMenuBuilder
{
	/**
	 * Used when an item has no type attribute. It is joined to the tag name, so a plain item tag
	 * gets the type "item.button", which ZMenuFactory knows how to build.
	 */
	static final String ITEMTYPE_DEFAULT = "button";

	private final ZMenuFactory factory;

	/**
	 * Hooks into WAXTableReader to convert menu-related field elements into item objects. It
	 * returns null for any other field name.
	 */
	class MenuFieldReader extends WAXTableReader.FieldReader
	{
		protected Object readValueElement(String name, Element elem)
		{
			if(name.equals("itemlist")) {
				NodeList nl = elem.getChildNodes();
				ArrayList tmpList = new ArrayList();
				for(int i=0; i<nl.getLength(); i++) {
					Node n = nl.item(i);
					// 1 is the DOM element node type, so text, whitespace and comment nodes
					// between child tags are skipped.
					if(n.getNodeType() != 1)
						continue;
					String nodeName = n.getNodeName();
					// Item and component tags share one path, and the tag name becomes the prefix
					// of itemType. Child elements with any other name are dropped, and the
					// document order of the kept children is preserved.
					if(nodeName.equals("item") || nodeName.equals("component"))
						tmpList.add(createMenuItemByTag((Element)n, nodeName));
					if(nodeName.equals("separator"))
						tmpList.add(createSeparatorItemByTag((Element)n));
				}
				// A typed PrimitiveItemInfo[] is returned rather than Object[], because addData
				// casts the "items" field to that array type.
				ZMenuFactory.PrimitiveItemInfo[] items = new ZMenuFactory.PrimitiveItemInfo[tmpList.size()];
				return tmpList.toArray(items);
			}
			else if(name.equals("item") || name.equals("component")) {
				return createMenuItemByTag(elem, name);
			}
			return null;
		}
	}

	ZMenuBuilder(ZMenuFactory factory)
	{
		this.factory = factory;
	}

	/**
	 * Records are registered only after the whole stream has been read, so an IOException from
	 * readXML leaves the factory unchanged.
	 */
	public void buildData(InputStream is) throws IOException
	{
		WAXTableReader reader = new WAXTableReader(is);
		reader.addFieldReader(new MenuFieldReader());
		WAXRecord[] wret = reader.readXML();
		addData(wret);
	}

	/**
	 * Registers menu and action records with the factory.
	 * @param wret records read from the definition data
	 */
	public void addData(WAXRecord[] wret)
	{
		ZMenuFactory.MenuInfo menuInfo;
		// A later record with the same name replaces the earlier one in either map. Types other
		// than "menu" or "action" are ignored.
		for(WAXRecord wr : wret) {
			String type = wr.getType();
			if(type != null && type.equals("menu")) {
				menuInfo = new ZMenuFactory.MenuInfo();
				menuInfo.actionName = wr.getString("action");
				menuInfo.text = wr.getString("text");
				menuInfo.menuType = type;
				menuInfo.designType = wr.getString("design");
				menuInfo.items = (ZMenuFactory.PrimitiveItemInfo[]) wr.get("items");
				factory.menuInfoMap.put(wr.getName(), menuInfo);
			}
			if(type == null || type.equals("action"))
				factory.actionMap.put(wr.getName(), wr);
		}
	}

	/**
	 * DOM getAttribute returns an empty string for a missing attribute, which is why the length
	 * checks below are safe. For example, <item name="open" action="fileOpen"/> gives itemType
	 * "item.button", name "open", actionName "fileOpen", and every other field null.
	 */
	private ZMenuFactory.ItemInfo createMenuItemByTag(Element elem, String tagName)
	{
		String name = elem.getAttribute("name");
		String type = elem.getAttribute("type");
		String design = elem.getAttribute("design");
		String menu = elem.getAttribute("menu");
		String group = elem.getAttribute("group");
		String text = elem.getAttribute("text");
		String icon = elem.getAttribute("icon");
		String action = elem.getAttribute("action");
		String condition = elem.getAttribute("condition");
		if(type == null || type.length() == 0)
			type = ITEMTYPE_DEFAULT;
		String itemType = tagName+"."+type;
		// empty attributes are treated as unset
		name = (name.length() > 0 ? name : null);
		group = (group.length() > 0 ? group : null);
		design = (design.length() > 0 ? design : null);
		text = (text.length() > 0 ? text : null);
		icon = (icon.length() > 0 ? icon : null);
		action = (action.length() > 0 ? action : null);
		menu = (menu.length() > 0 ? menu : null);
		condition = (condition.length() > 0 ? condition : null);
		ZMenuFactory.ItemInfo item = new ZMenuFactory.ItemInfo();
		item.actionName = action;
		item.name = name;
		item.itemType = itemType;
		item.menuName = menu;
		item.group = group;
		item.designType = design;
		item.iconName = icon;
		item.text = text;
		// Tips and the action command come from the text of descendant elements, not from
		// attributes.
		item.tips = getChildTagString(elem, "tips");
		item.actionCommand = getChildTagString(elem, "actcmd");
		item.conditionRegx = condition;
		return item;
	}

	private ZMenuFactory.SeparatorItemInfo createSeparatorItemByTag(Element elem)
	{
		String condition = elem.getAttribute("condition");
		condition = (condition.length() > 0 ? condition : null);
		ZMenuFactory.SeparatorItemInfo sep = new ZMenuFactory.SeparatorItemInfo();
		sep.conditionRegx = condition;
		return sep;
	}

	/**
	 * getElementsByTagName searches all descendants in document order. The method returns the
	 * first non-empty text; if every match is empty it returns the last empty text, and if there
	 * is no match it returns null.
	 */
	private String getChildTagString(Element elem, String tagName)
	{
		String str = null;
		NodeList l = elem.getElementsByTagName(tagName);
		for(int i=0; i<l.getLength(); i++) {
			Node n = l.item(i);
			str = (((Element)n).getTextContent());
			if(str != null && str.length() > 0)
				break;
		}
		return str;
	}
}
