package jp.co.renrinia.forex1.basic.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.event.EventListenerList;

import jp.co.renrinia.zodiacore.ZTextConverter;
import jp.co.renrinia.zodiacore.cmdpost.CommandPost;
import jp.co.renrinia.zodiacore.cmdpost.CommandTemplateT;

public class ZMenuManager extends ZMenuFactory implements ActionListener {

	private final HashMap<String, ZMenu> zmenuMap = new HashMap<String, ZMenu>();
	private final EventListenerList listenerList = new EventListenerList();
	private CommandPost cmdPost;
	private ZTextConverter textConverter = null;

	public static final CommandTemplateT<ActionEvent> Clicked = new CommandTemplateT<ActionEvent>("MenuClick");

	
	public ZMenuManager()
	{
	}

	public void setTextConverter(ZTextConverter tc)
	{
		textConverter = tc;
	}
	
	public void setCommandPost(CommandPost post)
	{
		cmdPost = post;
	}

	public void addMenuActionListener(ActionListener l)
	{
		listenerList.add(ActionListener.class, l);
	}

	public void removeMenuActionListener(ActionListener l)
	{
		listenerList.remove(ActionListener.class, l);
	}

	/**
	 * Reads menu definitions from the given stream.
	 * @param is the definition data
	 */
	public void buildData(InputStream is) throws IOException
	{
		ZMenuBuilder builder = new ZMenuBuilder(this);
		builder.buildData(is);
	}


	/**
	 * Returns the JMenu of the shared menu with the given name.
	 * @param name menu name
	 * @return the menu, or null if it is not defined
	 */
	public JMenu getGlobalMenu(String name)
	{
		ZMenu m = getGlobalZMenu(name);
		if(m != null)
			return m.getJMenu();
		return null;
	}

	/**
	 * Returns the shared menu with the given name, creating it on first use.
	 * @param name menu name
	 * @return the menu
	 */
	public ZMenu getGlobalZMenu(String name)
	{
		// Each menu is built once and cached; an undefined name caches null and is looked up again
		// on every call.
		ZMenu m = zmenuMap.get(name);
		if(m == null) {
			m = createZMenu(name, this);
			zmenuMap.put(name, m);
		}
		return m;
	}

	/**
	 * Returns the item with the given name from the shared menus.
	 * @param name item name
	 * @return the item, or null if none is found
	 */
	public AbstractButton getGlobalItem(String name)
	{
		// Menus already built are searched first so that the existing button instance is returned.
		for(ZMenu zm : zmenuMap.values()) {
			AbstractButton ab = zm.getItem(name);
			if(ab != null)
				return ab;
		}
		// not built yet: find the defining menu and build it
		String menuName = searchItem(name);
		if(menuName != null) {
			ZMenu zm = getGlobalZMenu(menuName);
			return zm.getItem(name);
		}
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Registered listeners run first, then a Clicked command is posted when a command post is
		// set.
		ActionListener[] als = listenerList.getListeners(ActionListener.class);
		for(ActionListener l : als) {
			l.actionPerformed(e);
		}
		if(cmdPost != null)
			cmdPost.post(Clicked.create(e));
	}

	/**
	 * Converts a display string with the text converter, if one is set.
	 * @param str the string to convert
	 */
	@Override	
	protected String convertString(String str)
	{
		// A null string is passed to the base method and not to the converter.
		if(textConverter != null && str != null)
			return textConverter.convert(str, null);
		return super.convertString(str);
	}


}
