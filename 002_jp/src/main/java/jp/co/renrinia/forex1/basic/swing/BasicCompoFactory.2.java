package jp.co.renrinia.forex1.basic.swing;
import java.awt.Color;
import java.awt.Point;
import java.util.HashMap;
import javax.swing.Icon;
import javax.swing.UIManager;
import jp.co.renrinia.forex1.rich.swing.DisplayManager;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;

/**
 * コンポーネントのファクトリー
 */
public class BasicCompoFactory {

	/**
	 * テキストの太字設定を保持するマップ
	 */
	protected HashMap<String, Boolean> textBoldMap = new HashMap<String, Boolean>();

	private boolean isComboBoxArrowBorderEnabled = false;
	private boolean isScrollBarArrowBorderEnabled = false;

	/**
	 * ダイアログ枠の太さ
	 */
	private int dialogBorderThickness = 5;

	private int mainToolBarStartSpace = 0;

	private int mainToolBarSpace = 0;

	private int tabSmallButtonGap = 0;

	private int ztoolbarMargin = 3;

	private int ztoolbarMaxHeight = 23;

	private HashMap<String, Point> shadowPointMap = new HashMap<String, Point>();

	/**
	 * MDIウィンドウのボタンの余白
	 */
	private int mdiBtnMargin = 0;

	protected final ZPropertyDatabase prop;

	protected DisplayManager displayManager;

	/**
	 * Reads every theme value from prop into the colour table, the bold map, the shadow-point map
	 * and the size fields, then stores displayManager. When prop is null only displayManager is
	 * set, so the size fields keep their initial values (border 5, toolbar margin 3, toolbar
	 * height 23, the rest 0 or false), no colours are stored, and getShadowPoint returns null for
	 * every key. A property stored under a key with another type makes its cast throw
	 * ClassCastException and stops construction.
	 */
	public BasicCompoFactory(ZPropertyDatabase prop, DisplayManager displayManager) {
		this.prop = prop;
		// setColor and setShadowPoint are called throughout this block before displayManager is
		// assigned below, so anything they reach during construction sees displayManager still
		// unassigned.
		if (prop != null) {

			Color foreground;
			Color background;

			// Several later lookups use colours read here as their defaults, so a read must stay
			// above every lookup that falls back to it. labelFGShadow, labelFGDisable,
			// borderColor, textFieldFG, mainHeaderFG and innerBGColor are reused this way.
			foreground = (Color) prop.getProperty("Color.Border", Color.BLACK);
			background = (Color) prop.getProperty("Color.Border.disable", Color.BLACK);
			Color borderColor = foreground;
			Color disableBorderColor = background;

			foreground = (Color) prop.getProperty("Color.LabelFG", Color.BLACK);
			Color labelFG = foreground;

			foreground = (Color) prop.getProperty("Color.OrderLabelFG", Color.BLACK);
			Color orderLabelFG = foreground;

			foreground = (Color) prop.getProperty("Color.LabelFG.shadow", Color.BLACK);
			Color labelFGShadow = foreground;

			foreground = (Color) prop.getProperty("Color.LabelFG.disable", Color.BLACK);
			Color labelFGDisable = foreground;

			background = (Color) prop.getProperty("Color.LabelBD.select", Color.BLACK);
			Color labelBDSelect = background;

			background = (Color) prop.getProperty("Color.LabelBD_Order.select", Color.BLACK);
			Color labelBDSelectOrder = background;

			foreground = (Color) prop.getProperty("Color.TextFieldFG", Color.BLACK);
			Color textFieldFG = foreground;

			// Falls back to the label's disabled colour rather than black, so a theme that sets
			// only Color.LabelFG.disable also greys disabled text fields.
			foreground = (Color) prop.getProperty("Color.TextFieldFG.disable", labelFGDisable);
			Color textFieldFGDisable = foreground;

			foreground = (Color) prop.getProperty("Color.TextFieldFG.select", Color.BLACK);
			Color textFieldFGSelect = foreground;

			background = (Color) prop.getProperty("Color.TextFieldBG", Color.BLACK);
			Color textFieldBG = background;
			
			// Read apart from the other calendar colours because it is the default for three
			// calendar lookups below.
			Color calendarDayBG = (Color) prop.getProperty("Calendar.DayBG", Color.BLACK);

			background = (Color) prop.getProperty("Color.TextFieldBG.select", Color.BLACK);
			Color textFieldBGSelect = background;

			background = (Color) prop.getProperty("Color.TextFieldBG.disable", Color.BLACK);
			Color textFieldBGDisable = background;

			// A border colour that defaults to the selected text-field background, so when the key
			// is absent the selection shows no separate border.
			foreground = (Color) prop.getProperty("Color.TextFieldBD.select", textFieldBGSelect);
			Color textFieldBDSelect = foreground;

			foreground = (Color) prop.getProperty("Color.MainHeaderFG", Color.BLACK);
			Color mainHeaderFG = foreground;

			foreground = (Color) prop.getProperty("Color.MainHeaderFG.ryotate.nasi", Color.BLACK);
			Color mainHeaderFGRyotatenasi = foreground;

			// The shadow colours here and below default to labelFGShadow, so one
			// Color.LabelFG.shadow entry sets every shadow the theme leaves out.
			foreground = (Color) prop.getProperty("Color.MainHeaderFG.shadow", labelFGShadow);
			Color mainHeaderFGShadow = foreground;

			foreground = (Color) prop.getProperty("Color.MainHeaderBD", Color.BLACK);
			Color mainHeaderBD = foreground;

			foreground = (Color) prop.getProperty("Color.MainHeaderFG.NotifyDialog.shadow", labelFGShadow);
			Color mainHeaderNotifyDialogShadow = foreground;

			foreground = (Color) prop.getProperty("Color.WindowTitleFG", Color.black);
			Color windowTitleFG = foreground;

			foreground = (Color) prop.getProperty("Color.WindowTitleFG.select", Color.white);
			Color windowTitleFGSelect = foreground;

			// The only lookup in this block with no default argument, so the stored value is
			// whatever the one-argument getProperty returns for a missing key.
			foreground = (Color) prop.getProperty("Color.WindowTitleFG.shadow");
			Color windowTitleFGShadow = foreground;

			foreground = (Color) prop.getProperty("Color.WindowTitleFG.shadow.select", Color.black);
			Color windowTitleShadowSelect = foreground;

			foreground = (Color) prop.getProperty("Color.WindowTitleFG.ryotate", Color.black);
			Color windowTitleFGRyotate = foreground;

			foreground = (Color) prop.getProperty("Color.ButtonFG", Color.BLACK);
			Color buttonFG = foreground;

			foreground = (Color) prop.getProperty("Color.ButtonFG.disable", labelFGDisable);
			Color buttonFGDisable = foreground;

			foreground = (Color) prop.getProperty("Color.ButtonFG.shadow", labelFGShadow);
			Color buttonFGShadow = foreground;

			foreground = (Color) prop.getProperty("Color.ButtonFG.shadow.disable", labelFGShadow);
			Color buttonFGShadowDisable = foreground;

			foreground = (Color) prop.getProperty("Color.ButtonFG.shadow.select", labelFGShadow);
			Color buttonFGShadowSelect = foreground;

			foreground = (Color) prop.getProperty("Color.ToggleButtonFG.shadow", labelFGShadow);
			Color toggleButtonFGShadow = foreground;

			background = (Color) prop.getProperty("Color.InnerBG", Color.BLACK);
			Color innerBGColor = background;

			background = (Color) prop.getProperty("Color.OuterBG", Color.BLACK);
			Color outerBGColor = background;

			background = (Color) prop.getProperty("Color.Order.Panel.BG", Color.BLACK);
			Color orderPanelBGColor = background;

			background = (Color) prop.getProperty("Color.SpeedOrder.InnerBG", innerBGColor);
			Color innerBGColorSpeedOrder = background;

			background = (Color) prop.getProperty("Color.DesktopBG", Color.black);
			Color deskTopBgColor = background;

			// The string keys are the names the colours are read back by, so renaming one here
			// means renaming it wherever it is read.
			setColor("borderColor", borderColor);
			setColor("disableBorderColor", disableBorderColor);
			setColor("mainHeaderFG", mainHeaderFG);
			setColor("mainHeaderFGRyotatenasi", mainHeaderFGRyotatenasi);
			setColor("mainHeaderFGShadow", mainHeaderFGShadow);
			setColor("mainHeaderBD", mainHeaderBD);
			setColor("mainHeaderNotifyDialogShadow", mainHeaderNotifyDialogShadow);
			setColor("labelFG", labelFG);
			setColor("orderLabelFG", orderLabelFG);
			setColor("labelFGShadow", labelFGShadow);
			setColor("labelFGDisable", labelFGDisable);
			setColor("labelBDSelect", labelBDSelect);
			setColor("labelBDSelectOrder", labelBDSelectOrder);
			setColor("textFieldFG", textFieldFG);
			setColor("textFieldFGDisable", textFieldFGDisable);
			setColor("textFieldFGSelect", textFieldFGSelect);
			setColor("textFieldBG", textFieldBG);

			setColor("textFieldBGSelect", textFieldBGSelect);
			setColor("textFieldBGDisable", textFieldBGDisable);
			setColor("textFieldBDSelect", textFieldBDSelect);

			setColor("windowTitleFG", windowTitleFG);
			setColor("windowTitleFGSelect", windowTitleFGSelect);
			setColor("windowTitleFGShadow", windowTitleFGShadow);
			setColor("windowTitleShadowSelect", windowTitleShadowSelect);
			setColor("windowTitleFGRyotate", windowTitleFGRyotate);

			setColor("buttonFG", buttonFG);
			setColor("buttonFGDisable", buttonFGDisable);
			setColor("buttonFGShadow", buttonFGShadow);
			setColor("buttonFGShadowDisable", buttonFGShadowDisable);
			setColor("buttonFGShadowSelect", buttonFGShadowSelect);

			setColor("toggleButtonFGShadow", toggleButtonFGShadow);

			setColor("innerBGColor", innerBGColor);
			setColor("outerBGColor", outerBGColor);
			setColor("orderPanelBGColor", orderPanelBGColor);
			setColor("innerBGColor_SpeedOrder", innerBGColorSpeedOrder);
			setColor("deskTopBgColor", deskTopBgColor);

			// カレンダー
			Color calendarDateHeaderBGstart = (Color) prop.getProperty("Calendar.HeaderBG.YYYYMM.start", Color.GRAY);
			Color calendarDateHeaderBGend = (Color) prop.getProperty("Calendar.HeaderBG.YYYYMM.end", Color.DARK_GRAY);

			Color calendarDateHeaderHL = (Color) prop.getProperty("Calendar.HeaderHL.YYYYMM", Color.LIGHT_GRAY);

			Color calendarHeaderBG = (Color) prop.getProperty("Calendar.HeaderBG.week", Color.BLACK);
			Color calendarHeaderFG = (Color) prop.getProperty("Calendar.HeaderFG", Color.BLACK);
			Color calendarHeaderFGshadow = (Color) prop.getProperty("Calendar.HeaderFG.shadow", labelFGShadow);
			Color calendarSundayTextColor = (Color) prop.getProperty("Calendar.HeaderFG.sunday", Color.BLACK);
			Color calendarSaturdayTextColor = (Color) prop.getProperty("Calendar.HeaderFG.saturday", Color.BLACK);

			// Same key as calendarDayBG above, with that value as its default, so both always hold
			// the same colour.
			Color calendarDatBGColor = (Color) prop.getProperty("Calendar.DayBG", calendarDayBG);
			Color calendarDatBDColor = (Color) prop.getProperty("Calendar.DayBD", borderColor);
			Color calendarDatFGColor = (Color) prop.getProperty("Calendar.DayFG", textFieldFG);

			Color calendarDatBGDisableColor = (Color) prop.getProperty("Calendar.DayBG.disable", calendarDayBG);

			Color calendarDatFGDisableColor = (Color) prop.getProperty("Calendar.DayFG.disable", labelFGDisable);

			Color calendarTodayBG = (Color) prop.getProperty("Calendar.TodayBG", Color.BLACK);
			// The calendar defaults chain: today's border falls back to the day background, which
			// falls back to Calendar.DayBG. If only Calendar.DayBG is set, the day and
			// today-border colours both take it.
			Color calendarTodayBD = (Color) prop.getProperty("Calendar.TodayBD", calendarDatBGColor);
			Color calendarTodayFG = (Color) prop.getProperty("Calendar.TodayFG", calendarDatFGColor);

			Color calendarPressedBG = (Color) prop.getProperty("Calendar.PressedBG", Color.BLACK);
			// With no Calendar.PressedBD the pressed border matches the pressed background and
			// does not show.
			Color calendarPressedBD = (Color) prop.getProperty("Calendar.PressedBD", calendarPressedBG);
			Color calendarPressedFG = (Color) prop.getProperty("Calendar.PressedFG", calendarDatFGColor);

			Color calendarRollOverBG = (Color) prop.getProperty("Calendar.RollOverBG", calendarDatBGColor);
			Color calendarRollOverBD = (Color) prop.getProperty("Calendar.RollOverBD", Color.BLACK);
			Color calendarRollOverFG = (Color) prop.getProperty("Calendar.RollOverFG", calendarDatFGColor);

			// The key is spelled "rollorver"; a theme file must use that exact spelling for this
			// lookup to find it.
			Color calendarTodayRollOverBG = (Color) prop.getProperty("Calendar.TodayBG.rollorver", calendarTodayBG);
			Color calendarNoneDayBG = (Color) prop.getProperty("Calendar.NoneDayBG", Color.BLACK);

			setColor("calendarDateHeaderBGstart", calendarDateHeaderBGstart);
			setColor("calendarDateHeaderBGend", calendarDateHeaderBGend);
			setColor("calendarDateHeaderHL", calendarDateHeaderHL);
			setColor("calendarHeaderBG", calendarHeaderBG);
			setColor("calendarHeaderFG", calendarHeaderFG);
			setColor("calendarHeaderFGshadow", calendarHeaderFGshadow);
			setColor("calendarSundayTextColor", calendarSundayTextColor);
			setColor("calendarSaturdayTextColor", calendarSaturdayTextColor);
			setColor("calendarDatBGColor", calendarDatBGColor);
			setColor("calendarDatBDColor", calendarDatBDColor);
			setColor("calendarDatFGColor", calendarDatFGColor);
			setColor("calendarDatBGDisableColor", calendarDatBGDisableColor);
			setColor("calendarDatFGDisableColor", calendarDatFGDisableColor);
			setColor("calendarTodayBG", calendarTodayBG);
			setColor("calendarTodayBD", calendarTodayBD);
			setColor("calendarTodayFG", calendarTodayFG);

			setColor("calendarPressedBG", calendarPressedBG);
			setColor("calendarPressedBD", calendarPressedBD);
			setColor("calendarPressedFG", calendarPressedFG);
			setColor("calendarRollOverBG", calendarRollOverBG);
			setColor("calendarRollOverBD", calendarRollOverBD);
			setColor("calendarRollOverFG", calendarRollOverFG);
			setColor("calendarTodayRollOverBG", calendarTodayRollOverBG);

			setColor("calendarNoneDayBG", calendarNoneDayBG);

			// Bold defaults to true, so the calendar date header is bold unless the theme sets
			// this key to false.
			boolean booleanValue = ((Boolean) prop.getProperty(
					"Calendar.HeaderFG.bold", Boolean.valueOf(true))).booleanValue();

			textBoldMap.put("calendarHeaderDateFGBold", Boolean.valueOf(booleanValue));

			// Each toggle-button colour key is built as this prefix plus part and state, for
			// example "Rich.ToggleButton." + "BG.over" gives "Rich.ToggleButton.BG.over".
			String toggleKeyPrefix = "Rich.ToggleButton.";
			setColor("overToggleBG", (Color) prop.getProperty(
					toggleKeyPrefix + "BG.over", Color.BLACK));

			setColor("clickToggleBG", (Color) prop.getProperty(
					toggleKeyPrefix + "BG.click", Color.BLACK));

			setColor("selectToggleBG", (Color) prop.getProperty(
					toggleKeyPrefix + "BG.select", Color.BLACK));

			setColor("disableToggleBG", (Color) prop.getProperty(
					toggleKeyPrefix + "BG.disable", Color.BLACK));

			setColor("overToggleTop", (Color) prop.getProperty(
					toggleKeyPrefix + "Top.over", Color.BLACK));

			setColor("clickToggleTop", (Color) prop.getProperty(
					toggleKeyPrefix + "Top.click", Color.BLACK));

			setColor("selectToggleTop", (Color) prop.getProperty(
					toggleKeyPrefix + "Top.select", Color.BLACK));

			setColor("disableToggleTop", (Color) prop.getProperty(
					toggleKeyPrefix + "Top.disable", Color.BLACK));

			setColor("overToggleBottom", (Color) prop.getProperty(
					toggleKeyPrefix + "Bottom.over", Color.BLACK));

			setColor("clickToggleBottom", (Color) prop.getProperty(
					toggleKeyPrefix + "Bottom.click", Color.BLACK));

			setColor("selectToggleBottom", (Color) prop.getProperty(
					toggleKeyPrefix + "Bottom.select", Color.BLACK));

			setColor("disableToggleBottom", (Color) prop.getProperty(
					toggleKeyPrefix + "Bottom.disable", Color.BLACK));

			setColor("overToggleBorder", (Color) prop.getProperty(
					toggleKeyPrefix + "Border.over", Color.BLACK));

			setColor("clickToggleBorder", (Color) prop.getProperty(
					toggleKeyPrefix + "Border.click", Color.BLACK));

			setColor("selectToggleBorder", (Color) prop.getProperty(
					toggleKeyPrefix + "Border.select", Color.BLACK));

			setColor("disableToggleBorder", (Color) prop.getProperty(
					toggleKeyPrefix + "Border.disable", Color.BLACK));

			setColor("separatorUpperColor", (Color) prop.getProperty(
					"Rich.Separator.Upper", Color.BLACK));

			setColor("separatorLowerColor", (Color) prop.getProperty(
					"Rich.Separator.Lower", Color.BLACK));

			setColor("tabBottomLineOuter", (Color) prop.getProperty(
					"Rich.Tab.BottomLine.outer", Color.BLACK));

			setColor("tabBottomLineInnerTop", (Color) prop.getProperty(
					"Rich.Tab.BottomLine.inner.top", Color.BLACK));

			setColor("tabBottomLineInnerBottom", (Color) prop.getProperty(
					"Rich.Tab.BottomLine.inner.bottom", Color.BLACK));

			setColor("tabTextColor", (Color) prop.getProperty(
					"Rich.TabButtonFG", Color.BLACK));

			setColor("tabShadowForeground", (Color) prop.getProperty(
					"Rich.TabButtonFG.shadow", Color.BLACK));

			setColor("tabSelectForeground", (Color) prop.getProperty(
					"Rich.TabButtonFG.select", Color.BLACK));

			setColor("tabShadowSelectForeground", (Color) prop.getProperty(
					"Rich.TabButtonFG.shadow.select", Color.BLACK));

			setColor("tabSmallForeground", (Color) prop.getProperty(
					"Rich.Small.TabButtonFG", Color.BLACK));

			setColor("tabSmallDisableForeground", (Color) prop.getProperty(
					"Rich.Small.TabButtonFG.disable", Color.BLACK));

			setColor("tabSmallShadowForeground", (Color) prop.getProperty(
					"Rich.Small.TabButtonFG.shadow", Color.BLACK));

			setColor("tabSmallShadowDisableForeground", (Color) prop.getProperty(
					"Rich.Small.TabButtonFG.shadow.disable", Color.BLACK));

			setColor("tabSmallSelectForeground", (Color) prop.getProperty(
					"Rich.Small.TabButtonFG.select", Color.BLACK));

			setColor("tabSmallShadowSelectForeground", (Color) prop.getProperty(
					"Rich.Small.TabButtonFG.shadow.select", Color.BLACK));

			setColor("plusTextColor", (Color) prop.getProperty(
					"Color.LabelFG.plus", Color.BLACK));

			setColor("minusTextColor", (Color) prop.getProperty(
					"Color.LabelFG.minus", Color.BLACK));

			setColor("zeroTextColor", (Color) prop.getProperty(
					"Color.LabelFG.zero", Color.BLACK));

			setColor("menuPopupBorder", (Color) prop.getProperty(
					"Rich.Menu.Popup.border", Color.BLACK));

			setColor("menuPopupSeparator", (Color) prop.getProperty(
					"Rich.Menu.Popup.separator", Color.BLACK));

			setColor("menuMainSelectBackground", (Color) prop.getProperty(
					"Rich.Menu.Main.BG.select", Color.BLACK));

			setColor("menuSelectBackground", (Color) prop.getProperty(
					"Rich.Menu.BG.select", Color.BLACK));

			setColor("menuSelectForeground", (Color) prop.getProperty(
					"Rich.Menu.Text.select", Color.BLACK));

			setColor("menuForeground", (Color) prop.getProperty(
					"Rich.Menu.Text", Color.BLACK));

			setColor("menuBackground", (Color) prop.getProperty(
					"Rich.Menu.BG", Color.BLACK));

			setColor("menuDisableForeground", (Color) prop.getProperty(
					"Rich.Menu.Text.disable", Color.GRAY));

			setColor("menuItemBackground", (Color) prop.getProperty(
					"Rich.Menu.Item.BG", Color.BLACK));

			setColor("menuItemForeground", (Color) prop.getProperty(
					"Rich.Menu.Item.FG", Color.BLACK));

			setColor("menuPopupBackground", (Color) prop.getProperty(
					"Rich.Menu.Popup.BG", Color.BLACK));

			// The toolbar button and deposit-header text colours fall back to the main header
			// colours, so they follow the header when the theme leaves them out.
			setColor("toolbarButtonFG", (Color) prop.getProperty(
					"Rich.ToolbarButtonFG", mainHeaderFG));

			setColor("toolbarButtonFGShadow", (Color) prop.getProperty(
					"Rich.ToolbarButtonFG.shadow", labelFGShadow));

			setColor("warrentyMoneyHeaderBGColor",
					(Color) prop.getProperty("Color.WarrentyMoneyBG.header", Color.BLACK));

			setColor("warrentyMoneyHeaderFGColor",
					(Color) prop.getProperty("Color.WarrentyMoneyFG.header", mainHeaderFG));

			setColor("warrentyMoneyHeaderFGColorShadow",
					(Color) prop.getProperty("Color.WarrentyMoneyFG.header.shadow", labelFGShadow));

			setColor("warrentyMoneyHeaderHLColor",
					(Color) prop.getProperty("Color.WarrentyMoneyHL.header", Color.BLACK));

			setColor("chartLineAlert", (Color) prop.getProperty("Chart.Line.alert", Color.white));

			setColor("chartLinePosition", (Color) prop.getProperty("Chart.Line.position", Color.white));

			setColor("chartLineCloseOrder", (Color) prop.getProperty("Chart.Line.closeorder", Color.white));

			setColor("chartLineNewOrder", (Color) prop.getProperty("Chart.Line.neworder", Color.white));

			setColor("chartLineTrend", (Color) prop.getProperty("Chart.Line.trend", Color.white));

			setColor("TrendColorChooserBorderColor", (Color) prop.getProperty(
					"Chart.TrendColorChooserBorderColor", borderColor));

			setColor("orderTitleHeader", (Color) prop.getProperty("Order.TitleHeader", Color.white));

			setColor("orderTitleBGColor", (Color) prop.getProperty("Order.TitleBG", Color.white));

			setColor("orderTitleFGColor", (Color) prop.getProperty("Order.TitleFG", Color.black));

			setColor("headerTodayProfitBG", (Color) prop.getProperty("Header.Today.ProfitBG", new Color(5,60,100)));
			setColor("headerTodayProfitFG", (Color) prop.getProperty("Header.Today.ProfitFG", Color.white));

			setColor("SpeedOrderFG", (Color) prop.getProperty("SpeedOrderFG", Color.white));
			setColor("SpeedOrderFG_Disable", (Color) prop.getProperty("SpeedOrderFG_Disable", Color.GRAY));
			setColor("SpeedOrderBG", (Color) prop.getProperty("SpeedOrderBG", Color.BLACK));
			setColor("SpeedOrderSASILabel_FG", (Color) prop.getProperty("SpeedOrderSASILabel_FG", Color.GREEN));
			setColor("SpeedOrderSASI_FG", (Color) prop.getProperty("SpeedOrderSASI_FG", new Color(0, 255, 0)));
			setColor("SpeedOrderSPFILTER_FG", (Color) prop.getProperty("SpeedOrderSPFILTER_FG", new Color(255, 100, 100)));
			setColor("SpeedOrderLotBG", (Color) prop.getProperty("SpeedOrderLotBG", new Color(100, 100, 100)));

			setColor("urlFG", (Color) prop.getProperty("Color.UrlFG", Color.blue));

			// From here the colour-table key equals the property key, unlike the renamed keys
			// above.
			setColor("Color.NewsBG", (Color) prop.getProperty("Color.NewsBG", Color.white));

			setColor("Color.Oshirase.BG", (Color) prop.getProperty("Color.Oshirase.BG", Color.white));
			setColor("Color.Oshirase.Grid", (Color) prop.getProperty("Color.Oshirase.Grid", Color.lightGray));
			setColor("Color.Oshirase.Info", (Color) prop.getProperty("Color.Oshirase.Info", Color.blue));
			setColor("Color.Oshirase.Warn", (Color) prop.getProperty("Color.Oshirase.Warn", Color.red));

			// スピナーバックグラウンド
			setColor("Color.SpinnerBG",
					(Color) prop.getProperty("Color.SpinnerBG", Color.white));

			// スピナーバックグラウンド(Disable)
			setColor("Color.SpinnerBG.Disable",
					(Color) prop.getProperty("Color.SpinnerBG.Disable", Color.white));

			// The stored key differs from the property key it reads; the corner falls back to the
			// inner background.
			setColor("Chart.EmptyCornerBG",
					(Color) prop.getProperty("Table.LowerRight.Corner.Background", innerBGColor));

			setColor("Color.ReutersNews.AlertNews",
					(Color) prop.getProperty("Color.ReutersNews.AlertNews", Color.red));

			setColor("VolaSkinLabelBorder", (Color) prop.getProperty("VolaSkinLabelBorder", Color.red));

			// Both arrow borders stay off unless the theme sets these keys to true.
			isComboBoxArrowBorderEnabled = ((Boolean) prop.getProperty(
					"ComboBox.ArrowButton.Border.enabled", Boolean.valueOf(false))).booleanValue();

			isScrollBarArrowBorderEnabled = ((Boolean) prop.getProperty(
					"ScrollBar.ArrowButton.Border.enabled", Boolean.valueOf(false))).booleanValue();

			// Kept as an Integer because it is also the default for the start space below.
			Integer toolBarSpace = (Integer) prop.getProperty("Main.ToolBar.Button.space", new Integer(0));
			mainToolBarSpace = (toolBarSpace).intValue();

			// With no start-space key the first gap equals the spacing between buttons. For
			// example, space 4 and no start space gives start 4, then 4 between each button.
			mainToolBarStartSpace = ((Integer) prop.getProperty(
					"Main.ToolBar.Button.startspace", toolBarSpace)).intValue();

			tabSmallButtonGap = ((Integer) prop.getProperty("Tab.Small.gap", new Integer(0))).intValue();

			// Default 5 here matches the field's initial value, so a missing key gives the same
			// thickness as a null prop.
			dialogBorderThickness = ((Integer) prop.getProperty("Dialog.Border.thickness", new Integer(5))).intValue();

			// The default here is 4, while the field starts at 0. A missing key gives 4, but a
			// null prop leaves 0.
			mdiBtnMargin = ((Integer) prop.getProperty("MDIWindow.Button.margin", new Integer(4))).intValue();

			// Uses the field's current value, 3, as the default, so the initial value and the
			// fallback cannot drift apart.
			ztoolbarMargin = ((Integer) prop.getProperty("Toolbar.margin", new Integer(ztoolbarMargin))).intValue();

			// The toolbar height comes from this look-and-feel icon's height. When no icon is
			// registered under the key, it keeps 23.
			Icon icon = UIManager.getIcon("Swing.Button.s.Arrow");
			if (icon != null) {
				ztoolbarMaxHeight = icon.getIconHeight();
			}

			//Shadow
			Integer titleShadowX = (Integer) prop.getProperty("Point.TitleFG.shadow.x", new Integer(0));
			// Title shadow offsets default to x 0, y 1, so text gets a one-pixel shadow below it
			// when no offset keys are set.
			Integer titleShadowY = (Integer) prop.getProperty("Point.TitleFG.shadow.y", new Integer(1));

			// Main header, toolbar button, tab button and label offsets fall back to the title
			// values, not to fixed numbers. Setting only Point.TitleFG.shadow.x to 2 moves all
			// five shadows to x 2.
			Integer mainHeaderShadowX = (Integer)prop.getProperty("Point.MainHeaderFG.shadow.x", titleShadowX);
			Integer mainHeaderShadowY = (Integer)prop.getProperty("Point.MainHeaderFG.shadow.y", titleShadowY);

			Integer toolBarButtonShadowX = (Integer)prop.getProperty("Point.ToolBarButtonFG.shadow.x", titleShadowX);
			Integer toolBarButtonShadowY = (Integer)prop.getProperty("Point.ToolBarButtonFG.shadow.y", titleShadowY);

			Integer tabButtonShadowX = (Integer)prop.getProperty("Point.TabButtonFG.shadow.x", titleShadowX);
			Integer tabButtonShadowY = (Integer)prop.getProperty("Point.TabButtonFG.shadow.y", titleShadowY);

			Integer labelShadowX = (Integer)prop.getProperty("Point.LabelFG.shadow.x", titleShadowX);
			Integer labelShadowY = (Integer)prop.getProperty("Point.LabelFG.shadow.y", titleShadowY);

			// Button offsets do not follow the title. Their own defaults are 0 and 1, so a changed
			// title offset leaves button shadows at (0, 1).
			Integer buttonShadowX = (Integer) this.prop.getProperty("Point.ButtonFG.shadow.x", new Integer(0));
			Integer buttonShadowY = (Integer) this.prop.getProperty("Point.ButtonFG.shadow.y", new Integer(1));

			// Each offset is stored under its property-style key plus ".point"; callers must use
			// these exact keys with getShadowPoint.
			setShadowPoint("TitleFG.shadow.point", new Point(titleShadowX.intValue(), titleShadowY.intValue()));
			setShadowPoint("MainHeaderFG.shadow.point", new Point(mainHeaderShadowX.intValue(), mainHeaderShadowY.intValue()));
			setShadowPoint("ToolBarButtonFG.shadow.point", new Point(toolBarButtonShadowX.intValue(), toolBarButtonShadowY.intValue()));
			setShadowPoint("TabButtonFG.shadow.point", new Point(tabButtonShadowX.intValue(), tabButtonShadowY.intValue()));
			setShadowPoint("LabelFG.shadow.point", new Point(labelShadowX.intValue(), labelShadowY.intValue()));
			setShadowPoint("ButtonFG.shadow.point", new Point(buttonShadowX.intValue(), buttonShadowY.intValue()));

		}

		this.displayManager = displayManager;
	}

	/**
	 * Return the shadow point.
	 * @param key key of the shadow point
	 * @return {@link Point}
	 * @see #setShadowPoint(String, Point)
	 */
	public Point getShadowPoint(String key) {

		// Returns the stored Point itself, so changing the returned object changes the offset for
		// every later caller. Returns null for a key never set, and for every key when the factory
		// was built with a null prop.
		return shadowPointMap.get(key);
	}

	/**
	 * Set the shadow point.
	 * @param key key of the shadow point
	 * @param pt shadow offset
	 * @see #getShadowPoint(String)
	 */
	public void setShadowPoint(String key, Point pt) {

		// Replaces any offset already stored under the key. The Point is kept as given, so later
		// changes to pt show through getShadowPoint.
		shadowPointMap.put(key, pt);
	}
}
