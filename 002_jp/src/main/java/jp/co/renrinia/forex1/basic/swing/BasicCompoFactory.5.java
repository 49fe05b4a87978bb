package jp.co.renrinia.forex1.basic.swing;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicMenuBarUI;
import javax.swing.plaf.basic.BasicPopupMenuSeparatorUI;
import javax.swing.plaf.basic.BasicPopupMenuUI;

import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.chart.swing.ChartOption;
import jp.co.renrinia.forex1.chart.swing.ChartOptionEditor;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.CPExecSign;
import jp.co.renrinia.forex1.rich.swing.CPSelector2;
import jp.co.renrinia.forex1.rich.swing.CPTradeSign;
import jp.co.renrinia.forex1.rich.swing.ConfirmSignEditor;
import jp.co.renrinia.forex1.rich.swing.ConfirmSignEditor2;
import jp.co.renrinia.forex1.rich.swing.CountCellEditor;
import jp.co.renrinia.forex1.rich.swing.CountCellEditor2;
import jp.co.renrinia.forex1.rich.swing.CountEditor;
import jp.co.renrinia.forex1.rich.swing.CountEditor2;
import jp.co.renrinia.forex1.rich.swing.CountEditorEx;
import jp.co.renrinia.forex1.rich.swing.CountEditorEx2;
import jp.co.renrinia.forex1.rich.swing.CustomCountEditor;
import jp.co.renrinia.forex1.rich.swing.ExpectPLEditor;
import jp.co.renrinia.forex1.rich.swing.ExpectPLEditor2;
import jp.co.renrinia.forex1.rich.swing.LimitCountEditor;
import jp.co.renrinia.forex1.rich.swing.OESelector;
import jp.co.renrinia.forex1.rich.swing.OrderType2Tab;
import jp.co.renrinia.forex1.rich.swing.ToolBarArrowButton;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.mdi.MDIDesktopManager;
import jp.co.renrinia.mdi.MDITabbedHeader;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * Builds the menus, menu items, separators and trade editors so they share one look. The colors
 * come from getColor keys. actionFactory must be set before any method that creates a RelayAction,
 * and tm and currencyMaster before the editors that take them.
 */
public class BasicCompoFactory {
	protected ZMenuManager actionFactory;

	protected F1CurrencyMaster currencyMaster;

	protected F1TradeMaster tm;

	public RichCalendarBox createCalendarBox(int mode, RichCalendarBox.DateFontSize fontSize) {
		RichCalendarBox cb = new RichCalendarBox(this, mode, fontSize);
		// This reads the look-and-feel font "TitledBorder.font". If the current look and feel has
		// no such key, getFont returns null and this line throws.
		cb.setFont(UIManager.getFont("TitledBorder.font").deriveFont(12f));
		return cb;
	}

	public Border createLineBorder(Color toolkitColor, Color toolkitColor2, int half) {
		return new RichLineBorder(toolkitColor, toolkitColor2, half);
	}
	
	public JMenuBar createMainMenuBar() {
		final Border innerBorder = BorderFactory.createEmptyBorder();
		JMenuBar mb = new JMenuBar() {
			// Every menu added to the bar gets 3 pixels of padding on the left and right. Menus
			// added some other way do not get it.
			public JMenu add(JMenu c) {
				c.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
				return super.add(c);
			}
		};
		mb.setUI(new BasicMenuBarUI() {
			public void paint(Graphics g, JComponent c) {
				super.paint(g, c);
				// The inner border is painted after the default bar paint, so it sits over the bar
				// content.
				innerBorder.paintBorder(c, g, 0, 0, c.getWidth(), c.getHeight());
			}
		});
		mb.setOpaque(true);
		mb.setBackground(getColor("menuBackground"));
		mb.setForeground(getColor("menuForeground"));
		mb.setBorder(BorderFactory.createEmptyBorder());
		return mb;
	}

	public JMenu createJMenu() {
		JMenu jm = new JMenu() {
			// Items must be opaque, or their menuItemBackground would not paint over the popup
			// background.
			public JMenuItem add(JMenuItem menuItem) {
				menuItem.setOpaque(true);
				return super.add(menuItem);
			}

			// Routed to the custom separator so separators in menus match those in
			// createJPopupMenu.
			public void addSeparator() {
				getPopupMenu().add(createJPopupSeparator());
			}
		};
		// The menu title is not opaque, so the menu bar background shows behind it.
		jm.setOpaque(false);
		jm.setBackground(getColor("menuItemBackground"));
		jm.setFont(jm.getFont().deriveFont(12f));
		JPopupMenu pm = jm.getPopupMenu();
		// The basic popup UI is installed explicitly so the look-and-feel popup does not override
		// the colors and border set below.
		pm.setUI((BasicPopupMenuUI)BasicPopupMenuUI.createUI(pm));
		pm.setBackground(getColor("menuPopupBackground"));
		// A 1-pixel line plus 2 pixels of top and bottom padding puts the first item 3 pixels
		// below the outer edge.
		pm.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createLineBorder(getColor("menuPopupBorder"), 1),
			BorderFactory.createEmptyBorder(2, 0, 2, 0)));
		// The menu UI is given the select colors and the fixed value 24.
		jm.setUI(new FixedHeightTextMenuUI(
			getColor("menuSelectBackground"),
			getColor("menuSelectForeground"), 24));
		return jm;
	}

	public JMenuItem createJMenuItem(String title) {
		JMenuItem jmi = new JMenuItem(title);
		jmi.setUI(new F1RichMenuItemUI(
			getColor("menuSelectBackground"),
			getColor("menuSelectForeground")));
		jmi.setOpaque(true);
		jmi.setBackground(getColor("menuItemBackground"));
		jmi.setForeground(getColor("menuItemForeground"));
		return jmi;
	}

	public JCheckBoxMenuItem createJCheckBoxMenuItem() {
		JCheckBoxMenuItem jcb = new JCheckBoxMenuItem();
		jcb.setUI(new F1RichMenuItemUI(
			getColor("menuSelectBackground"),
			getColor("menuSelectForeground")) {
			// The prefix picks which UIManager keys this UI reads its defaults from.
			protected String getPropertyPrefix() { return "CheckBoxMenuItem"; }
			/**
			 * このメニュー項目だけが選択領域となるようにコントロールする
			 * 内容：カーソルがこの項目領域外かつarmedのとき、この項目の上位項目（親）までを
			 *    選択パスとし、その他の場合はこの項目自身の選択パスとする
			 */
			public void processMouseEvent(JMenuItem mi, MouseEvent e, MenuElement path[], MenuSelectionManager manager) {
				Point p = e.getPoint();
				// The bounds are tested in the item's own coordinates. The right and bottom edges
				// are exclusive, so a point exactly at the width or height counts as outside.
				if (p.x >= 0 && p.x < mi.getWidth() && p.y >= 0 && p.y < mi.getHeight()) {
					if (e.getID() == MouseEvent.MOUSE_RELEASED) {
						// The path is cleared before doClick so the menu closes before the action
						// runs. doClick(0) fires at once, with no visible pressed delay.
						manager.clearSelectedPath();
						mi.doClick(0);
					} else {
						manager.setSelectedPath(path);
					}
				} else if (mi.getModel().isArmed()) {
					// The item is armed but the pointer has left it. Dropping the last path
					// element disarms this item and keeps its parent menu selected, so a submenu
					// stays open while the pointer moves away. An empty path would make this a
					// negative array size, so the path must hold at least this item.
					MenuElement newPath[] = new MenuElement[path.length - 1];
					for (int i = 0, c = path.length - 1; i < c; i++) {
						newPath[i] = path[i];
					}
					manager.setSelectedPath(newPath);
				}
			}
		});
		jcb.setOpaque(true);
		jcb.setBackground(getColor("menuItemBackground"));
		jcb.setForeground(getColor("menuItemForeground"));
		return jcb;
	}

	public JCheckBoxMenuItem createJCheckBoxMenuItem(Action action) {
		JCheckBoxMenuItem jcb = new JCheckBoxMenuItem(action);
		jcb.setUI(new F1RichMenuItemUI(
			getColor("menuSelectBackground"),
			getColor("menuSelectForeground")) {
			protected String getPropertyPrefix() { return "CheckBoxMenuItem"; }
			/**
			 * このメニュー項目だけが選択領域となるようにコントロールする
			 * 内容：カーソルがこの項目領域外かつarmedのとき、この項目の上位項目（親）までを
			 *    選択パスとし、その他の場合はこの項目自身の選択パスとする
			 */
			public void processMouseEvent(JMenuItem mi, MouseEvent e, MenuElement path[], MenuSelectionManager manager) {
				Point p = e.getPoint();
				if (p.x >= 0 && p.x < mi.getWidth() && p.y >= 0 && p.y < mi.getHeight()) {
					if (e.getID() == MouseEvent.MOUSE_RELEASED) {
						manager.clearSelectedPath();
						mi.doClick(0);
					} else {
						manager.setSelectedPath(path);
					}
				} else if (mi.getModel().isArmed()) {
					// Same rule as the other check box items: keep the parent selected and drop
					// only this item.
					MenuElement newPath[] = new MenuElement[path.length - 1];
					for (int i = 0, c = path.length - 1; i < c; i++) {
						newPath[i] = path[i];
					}
					manager.setSelectedPath(newPath);
				}
			}
		});
		jcb.setOpaque(true);
		jcb.setBackground(getColor("menuItemBackground"));
		jcb.setForeground(getColor("menuItemForeground"));
		return jcb;
	}

	public JCheckBoxMenuItem createJCheckBoxMenuItem(String text) {
		JCheckBoxMenuItem jcb = new JCheckBoxMenuItem(text);
		jcb.setUI(new F1RichMenuItemUI(
			getColor("menuSelectBackground"),
			getColor("menuSelectForeground")) {
			protected String getPropertyPrefix() { return "CheckBoxMenuItem"; }
			/**
			 * このメニュー項目だけが選択領域となるようにコントロールする
			 * 内容：カーソルがこの項目領域外かつarmedのとき、この項目の上位項目（親）までを
			 *    選択パスとし、その他の場合はこの項目自身の選択パスとする
			 */
			public void processMouseEvent(JMenuItem mi, MouseEvent e, MenuElement path[], MenuSelectionManager manager) {
				Point p = e.getPoint();
				if (p.x >= 0 && p.x < mi.getWidth() && p.y >= 0 && p.y < mi.getHeight()) {
					if (e.getID() == MouseEvent.MOUSE_RELEASED) {
						manager.clearSelectedPath();
						mi.doClick(0);
					} else {
						manager.setSelectedPath(path);
					}
				} else if (mi.getModel().isArmed()) {
					// Same rule: the trimmed path ends at the parent, so only this item loses its
					// selection.
					MenuElement newPath[] = new MenuElement[path.length - 1];
					for (int i = 0, c = path.length - 1; i < c; i++) {
						newPath[i] = path[i];
					}
					manager.setSelectedPath(newPath);
				}
			}
		});
		jcb.setOpaque(true);
		jcb.setBackground(getColor("menuItemBackground"));
		jcb.setForeground(getColor("menuItemForeground"));
		return jcb;
	}


	public JRadioButtonMenuItem createJRadioButtonMenuItem() {
		JRadioButtonMenuItem jrb = new JRadioButtonMenuItem();
		jrb.setUI(new F1RichMenuItemUI(
			getColor("menuSelectBackground"),
			getColor("menuSelectForeground")) {
			// Radio items deliberately use the CheckBoxMenuItem prefix. UI defaults such as the
			// check icon are then looked up under CheckBoxMenuItem keys, so radio and check items
			// draw alike.
			protected String getPropertyPrefix() { return "CheckBoxMenuItem"; }
			/**
			 * このメニュー項目だけが選択領域となるようにコントロールする
			 * 内容：カーソルがこの項目領域外かつarmedのとき、この項目の上位項目（親）までを
			 *    選択パスとし、その他の場合はこの項目自身の選択パスとする
			 */
			public void processMouseEvent(JMenuItem mi, MouseEvent e, MenuElement path[], MenuSelectionManager manager) {
				Point p = e.getPoint();
				if (p.x >= 0 && p.x < mi.getWidth() && p.y >= 0 && p.y < mi.getHeight()) {
					if (e.getID() == MouseEvent.MOUSE_RELEASED) {
						manager.clearSelectedPath();
						mi.doClick(0);
						// Radio items are also disarmed after the click. Without this the item
						// could keep its armed look when the menu is opened again.
						mi.setArmed(false);
					} else {
						manager.setSelectedPath(path);
					}
				} else if (mi.getModel().isArmed()) {
					// Same trimming as the check box items: path length minus one, with the parent
					// kept selected.
					MenuElement newPath[] = new MenuElement[path.length - 1];
					for (int i = 0, c = path.length - 1; i < c; i++) {
						newPath[i] = path[i];
					}
					manager.setSelectedPath(newPath);
				}
			}
		});
		jrb.setOpaque(true);
		jrb.setBackground(getColor("menuItemBackground"));
		jrb.setForeground(getColor("menuItemForeground"));
		return jrb;
	}

	public JRadioButtonMenuItem createJRadioButtonMenuItem(Action action) {
		JRadioButtonMenuItem jrb = new JRadioButtonMenuItem(action);
		jrb.setUI(new F1RichMenuItemUI(
			getColor("menuSelectBackground"),
			getColor("menuSelectForeground")) {
			// Uses the CheckBoxMenuItem prefix for defaults, as the other radio items do.
			protected String getPropertyPrefix() { return "CheckBoxMenuItem"; }
			/**
			 * このメニュー項目だけが選択領域となるようにコントロールする
			 * 内容：カーソルがこの項目領域外かつarmedのとき、この項目の上位項目（親）までを
			 *    選択パスとし、その他の場合はこの項目自身の選択パスとする
			 */
			public void processMouseEvent(JMenuItem mi, MouseEvent e, MenuElement path[], MenuSelectionManager manager) {
				Point p = e.getPoint();
				if (p.x >= 0 && p.x < mi.getWidth() && p.y >= 0 && p.y < mi.getHeight()) {
					if (e.getID() == MouseEvent.MOUSE_RELEASED) {
						manager.clearSelectedPath();
						mi.doClick(0);
						// The item is disarmed after the click, as in the other radio items.
						mi.setArmed(false);
					} else {
						manager.setSelectedPath(path);
					}
				} else if (mi.getModel().isArmed()) {
					// Drops the last path element only, so the parent stays selected.
					MenuElement newPath[] = new MenuElement[path.length - 1];
					for (int i = 0, c = path.length - 1; i < c; i++) {
						newPath[i] = path[i];
					}
					manager.setSelectedPath(newPath);
				}
			}
		});
		jrb.setOpaque(true);
		jrb.setBackground(getColor("menuItemBackground"));
		jrb.setForeground(getColor("menuItemForeground"));
		return jrb;
	}

	public JRadioButtonMenuItem createJRadioButtonMenuItem(String text) {
		JRadioButtonMenuItem jrb = new JRadioButtonMenuItem(text);
		jrb.setUI(new F1RichMenuItemUI(
			getColor("menuSelectBackground"),
			getColor("menuSelectForeground")) {
			// Uses the CheckBoxMenuItem prefix for defaults, as the other radio items do.
			protected String getPropertyPrefix() { return "CheckBoxMenuItem"; }
			/**
			 * このメニュー項目だけが選択領域となるようにコントロールする
			 * 内容：カーソルがこの項目領域外かつarmedのとき、この項目の上位項目（親）までを
			 *    選択パスとし、その他の場合はこの項目自身の選択パスとする
			 */
			public void processMouseEvent(JMenuItem mi, MouseEvent e, MenuElement path[], MenuSelectionManager manager) {
				Point p = e.getPoint();
				if (p.x >= 0 && p.x < mi.getWidth() && p.y >= 0 && p.y < mi.getHeight()) {
					if (e.getID() == MouseEvent.MOUSE_RELEASED) {
						manager.clearSelectedPath();
						mi.doClick(0);
						// The item is disarmed after the click, as in the other radio items.
						mi.setArmed(false);
					} else {
						manager.setSelectedPath(path);
					}
				} else if (mi.getModel().isArmed()) {
					// Same trimming: a path of n elements becomes the first n-1.
					MenuElement newPath[] = new MenuElement[path.length - 1];
					for (int i = 0, c = path.length - 1; i < c; i++) {
						newPath[i] = path[i];
					}
					manager.setSelectedPath(newPath);
				}
			}
		});
		jrb.setOpaque(true);
		jrb.setBackground(getColor("menuItemBackground"));
		jrb.setForeground(getColor("menuItemForeground"));
		return jrb;
	}

	public JPopupMenu createJPopupMenu() {
		JPopupMenu jpm = new JPopupMenu(){
			// Covers items created through add(Action). Without this they would keep the default
			// UI and colors instead of the rich styling.
			protected JMenuItem createActionComponent(Action a) {
				JMenuItem mi = super.createActionComponent(a);
				mi.setUI(new F1RichMenuItemUI(
					getColor("menuSelectBackground"),
					getColor("menuSelectForeground")));
				mi.setOpaque(true);
				mi.setForeground(getColor("menuItemForeground"));
				mi.setBackground(getColor("menuItemBackground"));
				return mi;
			}

			// Uses the custom separator so popup menus match JMenu popups.
			public void addSeparator() {
				this.add(createJPopupSeparator());
			}
		};
		// The basic popup UI is installed explicitly, as in createJMenu.
		jpm.setUI((BasicPopupMenuUI)BasicPopupMenuUI.createUI(jpm));
		jpm.setBackground(getColor("menuItemBackground"));
		jpm.setForeground(getColor("menuItemForeground"));
		jpm.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createLineBorder(getColor("menuPopupBorder"), 1),
			BorderFactory.createEmptyBorder(2, 0, 2, 0)));
		return jpm;
	}

	protected class F1RichPopupMenuSeparatorUI extends BasicPopupMenuSeparatorUI {
		public F1RichPopupMenuSeparatorUI() {
		}
		/**
		 * A width of 0 lets the popup layout stretch the separator to the menu width. The fixed
		 * height of 9 leaves room for the line drawn at y=4.
		 */
		public Dimension getPreferredSize(JComponent c) {
			return new Dimension(0, 9);
		}
		public void paint(Graphics g, JComponent c) {
			Dimension s = c.getSize();
			g.setColor(c.getForeground());
			// The line is drawn at y=4, the middle of the 9-pixel height. It runs from x=1 to
			// width-2, keeping one pixel clear at each side.
			g.drawLine(1, 4, s.width-2, 4);
		}
	}

	private JSeparator createJPopupSeparator() {
		JSeparator js = new JPopupMenu.Separator();
		js.setBackground(getColor("menuPopupBackground"));
		js.setForeground(getColor("menuPopupSeparator"));
		js.setUI(new F1RichPopupMenuSeparatorUI());
		return js;
	}
	
	public MDITabbedHeader createMDITabbedHeader(F1RichToolKit toolkit, MDIDesktopManager mgr) {
		return new MDITabbedHeader(toolkit, mgr);
	}
	
	public F1TabbedPaneToggleButtonUI createTabButtonUI() {
		// The shadow point is read under the key "TabButtonFG.shadow.point".
		return new F1TabbedPaneToggleButtonUI(
			getColor("tabShadowSelectForeground"),
			getColor("tabShadowForeground"),
			getShadowPoint("TabButtonFG.shadow.point"));
	}

	public TradeEditor<ChartOption> createChartOptionEditor(ChartOption chartOption) {
		RelayAction ashiSelectorAction = actionFactory.createAction("TradeEditor.AshiSelector");
		RelayAction chartTypeSelectorAction = actionFactory.createAction("TradeEditor.ChartTypeSelector");
		return new ChartOptionEditor(
			this, ashiSelectorAction, chartTypeSelectorAction, chartOption);
	}

	public TradeEditor<F1TradeMaster.OrderType2> createCloseOrderTypeTab() {
		// The array order is the order the tabs are given to OrderType2Tab.
		F1TradeMaster.OrderType2[] types = {
			F1TradeMaster.OrderType2.MARKET,
			F1TradeMaster.OrderType2.STOP,
			F1TradeMaster.OrderType2.TIME,
			F1TradeMaster.OrderType2.OCO
		};
		return new OrderType2Tab(this, types);
	}

	public ConfirmSignEditor createConfirmSignEditor(F1TradeMaster.OrderType type) {
		RelayAction action = actionFactory.createAction("TradeEditor.ConfirmSignEditor");
		return new ConfirmSignEditor(this, tm, action, type);
	}

	public ConfirmSignEditor2 createConfirmSignEditor2(F1TradeMaster.OrderType type, float size) {
		RelayAction action = actionFactory.createAction("TradeEditor.ConfirmSignEditor");
		ConfirmSignEditor2 ed = new ConfirmSignEditor2(this, tm, action, type);
		// The font size is applied after construction, so it replaces whatever font the editor set
		// for itself.
		ed.getComponent().setFont(ed.getComponent().getFont().deriveFont(size));
		return ed;
	}

	public ConfirmSignEditor createPerfectlySettleConfirmSignEditor() {
		RelayAction action = actionFactory.createAction("TradeEditor.ConfirmSignEditor");
		// The trailing true is the only difference from createConfirmSignEditor with the NORMAL
		// type.
		return new ConfirmSignEditor(this, tm, action, F1TradeMaster.OrderType.NORMAL, true);
	}

	public CustomCountEditor createCustomCountEditor(ZTNumber label) {
		return new CustomCountEditor(null, this, label, 100);
	}

	public CustomCountEditor createCustomCountEditor(ZTNumber type, ZTNumber minValue, ZTNumber maxValue, ZTNumber steps) {
		return new CustomCountEditor(null, this, type, 100, minValue, maxValue, steps);
	}

	public CountEditor createCountEditor(String label, ZTNumber type) {
		return new CountEditor(null, this, type, 100);
	}

	public CountEditor createCountEditor(String label, ZTNumber type, String unit) {
		return new CountEditor(null, this, type, 100, unit);
	}

	public CountEditor2 createCountEditor2(String label, ZTNumber type, String unit) {
		return new CountEditor2(null, this, type, 100, unit);
	}

	public CountEditorEx createCountEditorEx(String label, ZTNumber type, F1RichToolKit toolkit, STCurPair conf) {
		return new CountEditorEx(null, this, type, 100, toolkit, conf);
	}

	public CountEditorEx2 createCountEditorEx2(String label, ZTNumber type, F1RichToolKit toolkit, STCurPair conf, String unit, float fontSize) {
		return new CountEditorEx2(null, this, type, 100, toolkit, conf, unit, fontSize);
	}

	public CountCellEditor createCountCellEditor(String label, ZTNumber type) {
		return new CountCellEditor(null, this, type, 100);
	}

	public CountCellEditor createCountCellEditor(String label, ZTNumber type, String unit) {
		return new CountCellEditor(null, this, type, 100, unit);
	}

	public CountCellEditor2 createCountCellEditor2(String label, ZTNumber type, String unit) {
		return new CountCellEditor2(null, this, type, 100, unit);
	}

	public LimitCountEditor createLimitCountEditor(String label, ZTNumber type, int maxLen) {
		return new LimitCountEditor(null, this, type, 100, maxLen);
	}

	public TradeLabel<ZTNumber> createZTNumberLabel(ZTNumber type) {
		TradeLabel<ZTNumber> pl = new TradeLabel<ZTNumber>(this);
		pl.setValue(type);
		return pl;
	}

	public CPTradeSign createCPTradeSign(String actionKey) {
		RelayAction action = actionFactory.createAction(actionKey);
		return new CPTradeSign(action, this);
	}

	public CPExecSign createCPExecSign(String actionKey) {
		RelayAction action = actionFactory.createAction(actionKey);
		return new CPExecSign(action, this);
	}

	public ToolBarArrowButton createToolBarArrowButton(String key, String caption, ActionListener act) {
		return new ToolBarArrowButton(this, actionFactory, key, caption, act);
	}

	public TradeLabel<STCurPair> createCurPairLabel(STCurPair type) {
		TradeLabel<STCurPair> pl = new TradeLabel<STCurPair>(this);
		pl.setValue(type);
		return pl;

	}

	public TradeEditor<STCurPair> createCPSelectorWithMyList(String label, STCurPair type) {
		RelayAction action = actionFactory.createAction("TradeEditor.CurSelector");
		// false here and true in the next method is the only difference between these two
		// selectors.
		return new CPSelectorWithMyList(action, currencyMaster, type, this, false);
	}

	public TradeEditor<STCurPair> createCPSelectorWithMyListFeaturingAllCurrency(String label, STCurPair type) {
		RelayAction action = actionFactory.createAction("TradeEditor.CurSelector");
		return new CPSelectorWithMyList(action, currencyMaster, type, this, true);
	}
	
	public TradeEditor<STCurPair> createCPSelectorWithMyListFeaturingAllCurrencyAndUseUsecase(String key, STCurPair type) {
		// The caller supplies the action key instead of "TradeEditor.CurSelector".
		RelayAction action = actionFactory.createAction(key);
		return new CPSelectorWithMyList(action, currencyMaster, type, this, true);
	}
	
	public CPSelector2 createCurrencyPairEditor2(String label, STCurPair type, String unit) {
		RelayAction action = actionFactory.createAction(unit);
		return new CPSelector2(action, currencyMaster, type, this);
	}

	public TradeEditor<ZTDateTime> createDateEditor(String label, ZTDateTime type, int maxYear) {
		RelayAction action = actionFactory.createAction("TradeEditor.ChartDateEditor");
		return new DateEditor(this, action, type, maxYear);
	}

	public TradeEditor<ZTDateTime> createDateEditor(String label, ZTDateTime type, int maxYear, String actionKey) {
		RelayAction action = actionFactory.createAction(actionKey);
		return new DateEditor(this, action, type, maxYear);
	}

	public OESelector createExecSignEditor(F1TradeMaster.ExecSign signs, F1TradeMaster.DoneSign dones, boolean abled) {
		RelayAction action = actionFactory.createAction("TradeEditor.ExecSignSelector");
		return new OESelector(action, this, signs, dones, abled);
	}

	public TradeLabel<F1TradeMaster.ExecSign> createExecSignLabel(F1TradeMaster.ExecSign sign) {
		TradeLabel<F1TradeMaster.ExecSign> pl = new TradeLabel<F1TradeMaster.ExecSign>(this);
		pl.setValue(sign);
		return pl;
	}

	public ExpectPLEditor createExpectPLEditor(String label, ZTNumber type) {
		return new ExpectPLEditor(null, this, type, 100);
	}

	public ExpectPLEditor2 createExpectPLEditor2(String label, ZTNumber type, float fontSize) {
		return new ExpectPLEditor2(null, this, type, 100, fontSize);
	}

}
