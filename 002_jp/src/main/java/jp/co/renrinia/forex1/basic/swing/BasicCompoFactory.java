/*
 * Builds themed Swing components, borders, menus, frames and trade editors from one palette. The
 * constructor copies colors, boolean flags, pixel sizes and shadow offsets out of the property
 * database into colorMap, textBoldMap, shadowPointMap and private fields. Many unset properties
 * take a related color as their fallback. Each create method then looks colors up by key through
 * getColor at the moment it runs. Several borders and menu or tab UIs capture their colors in
 * their constructors, while TiledIconButton2UI and the text field listeners look them up at paint
 * or event time. Title strips, frame icons and tab UIs stretch UIManager images and draw text
 * twice, a shadow color first and the foreground over it.
 */
package jp.co.renrinia.forex1.basic.swing;
import java.awt.Color;
import java.awt.Point;
import java.util.HashMap;

import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.rich.swing.DisplayManager;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import javax.swing.Icon;
import javax.swing.UIManager;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.text.DecimalFormat;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicToolBarUI;
import javax.swing.plaf.metal.MetalButtonUI;
import jp.co.renrinia.forex1.chart.dialog.TechnicalConfigTree;
import jp.co.renrinia.forex1.rich.oshirase.RichOshiraseButton;
import jp.co.renrinia.forex1.rich.swing.RichEconomyIndexButton;
import jp.co.renrinia.forex1.rich.swing.RichGaikaNextBinaryButton;
import jp.co.renrinia.forex1.rich.swing.RichGcomchartButton;
import jp.co.renrinia.forex1.rich.swing.RichMypageButton;
import jp.co.renrinia.forex1.rich.swing.RichOpenAccountButton;
import jp.co.renrinia.forex1.rich.swing.RichPitatecButton;
import jp.co.renrinia.forex1.rich.swing.RichRankButton;
import jp.co.renrinia.forex1.rich.swing.TodayInfoPanel;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.table.ZTableSet;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalConfig;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import jp.co.renrinia.forex1.rich.swing.SpinnerButton;
import jp.co.renrinia.forex1.rich.swing.SpinnerButton2;
import jp.co.renrinia.forex1.rich.swing.ZSplitPane;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.plaf.basic.BasicMenuBarUI;
import javax.swing.plaf.basic.BasicPopupMenuSeparatorUI;
import javax.swing.plaf.basic.BasicPopupMenuUI;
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
import jp.co.renrinia.mdi.MDIDesktopManager;
import jp.co.renrinia.mdi.MDITabbedHeader;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import javax.swing.ButtonModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.border.LineBorder;
import jp.co.renrinia.forex1.rich.history.SearchSheet;
import jp.co.renrinia.forex1.rich.orderform.OrderFormWindow;
import jp.co.renrinia.forex1.rich.report.ReportCalendarBox;
import jp.co.renrinia.forex1.rich.swing.ExpDateEditor;
import jp.co.renrinia.forex1.rich.swing.ExpDateLabel;
import jp.co.renrinia.forex1.rich.swing.LimitPriceEditor;
import jp.co.renrinia.forex1.rich.swing.LimitPriceEditor2;
import jp.co.renrinia.forex1.rich.swing.LotSelectPopupEditor;
import jp.co.renrinia.forex1.rich.swing.OrderAddSignEditor;
import jp.co.renrinia.forex1.rich.swing.OrderDateEditor;
import jp.co.renrinia.forex1.rich.swing.OrderSignEditor;
import jp.co.renrinia.forex1.rich.swing.OrderStreamBoxEditor;
import jp.co.renrinia.forex1.rich.swing.OrderTimeEditor;
import jp.co.renrinia.forex1.rich.swing.OrderTypeTab;
import jp.co.renrinia.forex1.rich.swing.PIPEditor;
import jp.co.renrinia.forex1.rich.swing.PIPEditor2;
import jp.co.renrinia.forex1.rich.swing.PIPEditorEx;
import jp.co.renrinia.forex1.rich.swing.PriceEditor;
import jp.co.renrinia.forex1.rich.swing.ReOrderEditor;
import jp.co.renrinia.forex1.rich.swing.RyotateCheckBoxEditor;
import jp.co.renrinia.forex1.rich.swing.RyotateEditor;
import jp.co.renrinia.forex1.rich.swing.SPLimitEditor;
import jp.co.renrinia.forex1.rich.swing.SearchPeriodSignSelector;
import jp.co.renrinia.forex1.rich.swing.SelectableButton;
import jp.co.renrinia.forex1.rich.swing.SelectableCheckBox;
import jp.co.renrinia.forex1.rich.swing.SelectableIconButton;
import jp.co.renrinia.forex1.rich.swing.SlippageEditor;
import jp.co.renrinia.forex1.rich.swing.SlippageEditor2;
import jp.co.renrinia.forex1.rich.swing.SpreadEditor;
import jp.co.renrinia.forex1.rich.swing.StreamBoxEditor;
import jp.co.renrinia.forex1.rich.swing.TRSelector;
import jp.co.renrinia.forex1.rich.swing.TechnicalParamEditor;
import jp.co.renrinia.forex1.rich.swing.TimeEditor;
import jp.co.renrinia.forex1.rich.swing.TrailEditor;
import jp.co.renrinia.forex1.rich.swing.TrailEditor2;
import jp.co.renrinia.forex1.rich.swing.TrailEditorEx;
import jp.co.renrinia.forex1.rich.swing.ViewCounterShifter;
import jp.co.renrinia.forex1.rich.trade.STExpDate;
import jp.co.renrinia.mdi.FrameContents;
import jp.co.renrinia.mdi.MDITab;
import java.awt.Rectangle;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicDesktopPaneUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicMenuUI;
import javax.swing.plaf.basic.BasicToggleButtonUI;
import javax.swing.text.View;
import jp.co.renrinia.mdi.OriginalInternalFrameUI;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicMenuItemUI;

/**
 * Central holder for the appearance settings shared by panels and components. The String constants
 * below are the lookup keys into colorMap, so a constant's value, not its name, decides which
 * entry is found. Renaming a constant is harmless, but editing its string changes which stored
 * color it resolves to. Two constants given the same string would share one entry.
 *
 * コンポーネントのファクトリー
 *
 * Swing コンポーネントを生成するファクトリ.
 *
 * Builds the menus, menu items, separators and trade editors so they share one look. The colors
 * come from getColor keys. actionFactory must be set before any method that creates a RelayAction,
 * and tm and currencyMaster before the editors that take them.
 *
 * 各種コンポーネントを生成するクラス<br>
 */
@SuppressWarnings("serial")
public class BasicCompoFactory {

    /**
     * Filled only when the constructor receives a non-null property database; with a null one it
     * stays empty and every getColor call returns null until setColor adds entries. Keys are plain
     * strings, so entries such as Chart.EmptyCornerBG exist without any matching constant.
     */
    final protected HashMap<String, Color> colorMap = new HashMap<String, Color>();

    /**
     * Read from Color.Border. It is also the fallback for Calendar.DayBD and for the trend color
     * chooser border, so themes that leave those two unset inherit this color.
     */
    public static final String BORDER_COLOR = "borderColor";

    /**
     * Paired with borderColor in every RichLineBorder the factory builds; the border switches to
     * it whenever its component reports isEnabled false.
     */
    public static final String DISABLE_BORDER_COLOR = "disableBorderColor";

    //ラベル
    public static final String LABEL_FG = "labelFG";

    public static final String ORDER_LABEL_FG = "orderLabelFG";

    /**
     * Read from Color.LabelFG.shadow and used as the default for most other shadow keys: main
     * header, notify dialog, button, toggle, calendar header, toolbar button and deposit header
     * shadows all fall back to it.
     */
    public static final String LABEL_FG_SHADOW = "labelFGShadow";

    /**
     * Default for the disabled text field, disabled button and disabled calendar day text colors
     * when their own properties are missing.
     */
    public static final String LABEL_FG_DISABLE = "labelFGDisable";

    /**
     * Drawn as the focus rectangle of TiledIconButton2UI buttons and as the one-pixel line border
     * around the focused cell of lists from createJList.
     */
    public static final String LABEL_BD_SELECT = "labelBDSelect";

    /**
     * Used instead of labelBDSelect for the focus rectangle of order buttons that are confirmation
     * buttons or are currently selected.
     */
    public static final String LABEL_BD_SELECT_ORDER = "labelBDSelectOrder";

    //テキストフィールド関連
    public static final String TEXTFIELD_FG = "textFieldFG";

    /**
     * Falls back to labelFGDisable; applied as the disabled text color of plain text fields, money
     * fields and ZTNumberField.
     */
    public static final String TEXTFIELD_FG_DISABLE = "textFieldFGDisable";

    public static final String TEXTFIELD_FG_SELECT = "textFieldFGSelect";

    /**
     * Background for text areas, view fields, spinner buttons and scroll panes, and the color a
     * text field returns to when its property listener sees it re-enabled.
     */
    public static final String TEXTFIELD_BG = "textFieldBG";

    /**
     * Also the default for textFieldBDSelect when Color.TextFieldBD.select is unset, so selection
     * border and selection background match unless themed separately.
     */
    public static final String TEXTFIELD_BG_SELECT = "textFieldBGSelect";

    /** DISABLE時の背景色を設定します。 */
    public static final String TEXTFIELD_BG_DISABLE = "textFieldBGDisable";

    public static final String TEXTFIELD_BD_SELECT = "textFieldBDSelect";

    //ヘッダ部分、レート等
    public static final String MAIN_HEADER_FG = "mainHeaderFG";

    public static final String MAIN_HEADER_FG_RYOTATE_NASI = "mainHeaderFGRyotatenasi";

    /** ヘッダのラベルの影の色です。 */
    public static final String MAIN_HEADER_FG_SHADOW = "mainHeaderFGShadow";

    /** ヘッダの境界線の色です。 */
    public static final String MAIN_HEADER_BD = "mainHeaderBD";

    /** 個人設定ダイアログの中のヘッダの影で使用します。 */
    public static final String MAIN_HEADER_NOTIFYDIALOG_SHADOW = "mainHeaderNotifyDialogShadow";

    //ツールバーボタン
    public static final String TOOLBARBUTTON_FG = "toolbarButtonFG";

    /**
     * Falls back to labelFGShadow when Rich.ToolbarButtonFG.shadow is unset.
     */
    public static final String TOOLBARBUTTON_FG_SHADOW = "toolbarButtonFGShadow";

    //パネル見出し//証拠金・建玉・・・
    public static final String WARRENTYMONEY_HEADER_BG = "warrentyMoneyHeaderBGColor";

    /**
     * Top highlight of a panel header label: createIconBGHeaderLabel draws it as a one-pixel top
     * border only when the label has no background icon.
     */
    public static final String WARRENTYMONEY_HEADER_HL = "warrentyMoneyHeaderHLColor";

    /**
     * Falls back to mainHeaderFG when Color.WarrentyMoneyFG.header is unset.
     */
    public static final String WARRENTYMONEY_HEADER_FG = "warrentyMoneyHeaderFGColor";

    /**
     * Shadow color applied to labels from createIconBGHeaderLabel, replacing the labelFGShadow
     * that createIconBackgroundLabel set first.
     */
    public static final String WARRENTYMONEY_HEADER_FG_SHADOW = "warrentyMoneyHeaderFGColorShadow";

    //ウィンドウタイトル
    public static final String WINDOWTITLE_FG = "windowTitleFG";

    public static final String WINDOWTITLE_FG_SELECT = "windowTitleFGSelect";

    public static final String WINDOWTITLE_FG_SHADOW = "windowTitleFGShadow";

    /**
     * The stored key drops the FG part of the naming pattern; it matches the literal the
     * constructor passes to setColor, which is what keeps them linked.
     */
    public static final String WINDOWTITLE_FG_SHADOW_SELECT = "windowTitleShadowSelect";

    public static final String WINDOWTITLE_FG_RYOTATE = "windowTitleFGRyotate";

    //ボタン関連のプロパティ
    public static final String BUTTON_FG = "buttonFG";

    /**
     * Returned by TiledIconButton2UI.getDisabledTextColor, so disabled dialog, toolbar and chooser
     * button text uses this color.
     */
    public static final String BUTTON_FG_DISABLE = "buttonFGDisable";

    /**
     * TiledIconButton2UI paints the text shadow in this color for enabled buttons that are not
     * pressed.
     */
    public static final String BUTTON_FG_SHADOW = "buttonFGShadow";

    /**
     * Shadow color for disabled buttons drawn by TiledIconButton2UI.
     */
    public static final String BUTTON_FG_SHADOW_DISABLE = "buttonFGShadowDisable";

    /**
     * Shadow color while an enabled TiledIconButton2UI button is pressed.
     */
    public static final String BUTTON_FG_SHADOW_SELECT = "buttonFGShadowSelect";

    //トグルボタンのシャドーカラー
    public static final String TOGGLE_BUTTON_FG_SHADOW = "toggleButtonFGShadow";

    /**
     * The plus, minus and zero keys are filled from Color.LabelFG.plus, .minus and .zero, each
     * black when unset.
     */
    public static final String LABEL_FG_PLUS = "plusTextColor";

    public static final String LABEL_FG_MINUS = "minusTextColor";

    public static final String LABEL_FG_ZERO = "zeroTextColor";

    //デスクトップ背景
    public static final String DESKTOP_BG_COLOR = "deskTopBgColor";

    //内部・外部Frameの背景色
    public static final String INNER_BG_COLOR = "innerBGColor";

    /**
     * Background of Trade dividers, the plain Chart divider, purge frame content and internal
     * frame content panels.
     */
    public static final String OUTER_BG_COLOR = "outerBGColor";

    // 注文パネルの背景色
    public static final String ORDER_PANEL_BG_COLOR = "orderPanelBGColor";

    // 売買テーブルの背景色
    public static final String INNER_BG_COLOR_SPEEDORDER = "innerBGColor_SpeedOrder";

    //日付パネル関連
    public static final String CALENDAR_HEADER_BG_YYYYMM_START = "calendarDateHeaderBGstart";

    public static final String CALENDAR_HEADER_BG_YYYYMM_END = "calendarDateHeaderBGend";

    public static final String CALENDAR_HEADER_HL_YYYYMM = "calendarDateHeaderHL";

    public static final String CALENDAR_HEADER_BG_Week = "calendarHeaderBG";

    public static final String CALENDAR_HEADER_FG = "calendarHeaderFG";

    public static final String CALENDAR_HEADER_FG_SHADOW = "calendarHeaderFGshadow";

    public static final String CALENDAR_HEADER_FG_SUN = "calendarSundayTextColor";

    public static final String CALENDAR_HEADER_FG_SAT = "calendarSaturdayTextColor";

    public static final String CALENDAR_TODAY_BG = "calendarTodayBG";

    /**
     * Defaults to the resolved calendarDatBGColor rather than to a border color when
     * Calendar.TodayBD is unset.
     */
    public static final String CALENDAR_TODAY_BD = "calendarTodayBD";

    /**
     * Defaults to the resolved calendar day text color.
     */
    public static final String CALENDAR_TODAY_FG = "calendarTodayFG";

    public static final String CALENDAR_PRESSED_BG = "calendarPressedBG";

    public static final String CALENDAR_PRESSED_FG = "calendarPressedFG";

    /**
     * Defaults to the pressed background color.
     */
    public static final String CALENDAR_PRESSED_BD = "calendarPressedBD";

    public static final String CALENDAR_ROLLOVER_BG = "calendarRollOverBG";

    public static final String CALENDAR_ROLLOVER_FG = "calendarRollOverFG";

    /**
     * Black when Calendar.RollOverBD is unset; unlike the rollover background and text it has no
     * calendar fallback.
     */
    public static final String CALENDAR_ROLLOVER_BD = "calendarRollOverBD";

    /**
     * Read from the property spelled Calendar.TodayBG.rollorver and defaults to today's
     * background.
     */
    public static final String CALENDAR_TODAY_ROLLOVER_BG = "calendarTodayRollOverBG";

    public static final String CALENDAR_NONEDAY_BG = "calendarNoneDayBG";

    /**
     * Read from Calendar.DayBG with calendarDayBG as fallback, but calendarDayBG was read from
     * that same key, so the two values are always the same.
     */
    public static final String CALENDAR_DAY_BG = "calendarDatBGColor";

    public static final String CALENDAR_DAY_FG = "calendarDatFGColor";

    /**
     * Falls back to borderColor when Calendar.DayBD is unset.
     */
    public static final String CALENDAR_DAY_BD = "calendarDatBDColor";

    /**
     * Also falls back to the Calendar.DayBG value, not to a disabled color.
     */
    public static final String CALENDAR_DAY_BG_DISABLE = "calendarDatBGDisableColor";

    public static final String CALENDAR_DAY_FG_DISABLE = "calendarDatFGDisableColor";

    /**
     * Not a colorMap key: the constructor stores a Boolean under this string in textBoldMap, true
     * unless Calendar.HeaderFG.bold says otherwise, and getTextBold reads it back.
     */
    public static final String CALENDAR_HEADERFG_BOLD = "calendarHeaderDateFGBold";

    //セパレータ
    public static final String SEPARATOR_UPPER_COLOR = "separatorUpperColor";

    /**
     * Upper and lower separator colors are the dark and light lines of Rich.TradeSplit dividers
     * and of the plain Chart divider.
     */
    public static final String SEPARATOR_LOWER_COLOR = "separatorLowerColor";

    //チャートの背景と線の色
    public static final String CHART_LINE_ALERT = "chartLineAlert";

    public static final String CHART_LINE_CLOSEORDER = "chartLineCloseOrder";

    public static final String CHART_LINE_NEWORDER = "chartLineNewOrder";

    public static final String CHART_LINE_POSITION = "chartLinePosition";

    /**
     * All five chart line keys default to white when their Chart.Line properties are missing.
     */
    public static final String CHART_LINE_TREND = "chartLineTrend";

    //トレンドカラー選択コンポ―ネント
    public static final String CHART_TRENDCOLORCHOOSER_BORDER = "TrendColorChooserBorderColor";

    //トグルボタンの色
    public static final String CLICK_TOGGLE_BG_COLOR = "clickToggleBG";

    public static final String CLICK_TOGGLE_BORDER_COLOR = "clickToggleBorder";

    public static final String CLICK_TOGGLE_BOTTOM_COLOR = "clickToggleBottom";

    public static final String CLICK_TOGGLE_TOP_COLOR = "clickToggleTop";

    public static final String DISABLE_TOGGLE_BG_COLOR = "disableToggleBG";

    public static final String DISABLE_TOGGLE_BORDER_COLOR = "disableToggleBorder";

    public static final String DISABLE_TOGGLE_BOTTOM_COLOR = "disableToggleBottom";

    public static final String DISABLE_TOGGLE_TOP_COLOR = "disableToggleTop";

    //メニュー
    public static final String MENU_BACKGROUND = "menuBackground";

    /**
     * Foreground of the main menu bar; menu items use menuItemForeground instead.
     */
    public static final String MENU_FOREGROUND = "menuForeground";

    /**
     * The only menu color read with a gray rather than black default.
     */
    public static final String MENU_DISABLE_FOREGROUND = "menuDisableForeground";

    public static final String MENU_MAIN_SELECT_BACKGROUND = "menuMainSelectBackground";

    /**
     * Passed as the selection background to FixedHeightTextMenuUI and to every F1RichMenuItemUI
     * built here.
     */
    public static final String MENU_SELECT_BACKGROUND = "menuSelectBackground";

    public static final String MENU_SELECT_FOREGROUND = "menuSelectForeground";

    /**
     * Background of menus, menu items, check and radio items and popup menus built here.
     */
    public static final String MENU_ITEM_BACKGROUND = "menuItemBackground";

    public static final String MENU_ITEM_FOREGROUND = "menuItemForeground";

    /**
     * Background of JMenu popups and of popup separators; createJPopupMenu uses menuItemBackground
     * for its own background instead.
     */
    public static final String MENU_POPUP_BACKGROUND = "menuPopupBackground";

    /**
     * One-pixel outer line of each popup, inside which two pixels of empty space pad the top and
     * bottom.
     */
    public static final String MENU_POPUP_BORDER = "menuPopupBorder";

    /**
     * Foreground of popup separators, which F1RichPopupMenuSeparatorUI draws as its single line.
     */
    public static final String MENU_POPUP_SEPARATOR = "menuPopupSeparator";

    //オーバートグルボタンの色
    public static final String OVER_TOGGLE_BG_COLOR = "overToggleBG";

    public static final String OVER_TOGGLE_BORDER_COLOR = "overToggleBorder";

    public static final String OVER_TOGGLE_BOTTOM_COLOR = "overToggleBottom";

    public static final String OVER_TOGGLE_TOP_COLOR = "overToggleTop";

    //選択時のトグルボタンの色
    public static final String SELECT_TOGGLE_BG_COLOR = "selectToggleBG";

    public static final String SELECT_TOGGLE_BORDER_COLOR = "selectToggleBorder";

    public static final String SELECT_TOGGLE_BOTTOM_COLOR = "selectToggleBottom";

    public static final String SELECT_TOGGLE_TOP_COLOR = "selectToggleTop";

    /** 選択時のタブの下ラインの内側色(下のカラー) */
    public static final String TAB_BOTTOM_LINE_INNER_BOTTOM_COLOR = "tabBottomLineInnerBottom";

    /** 選択時のタブの下ラインの内側色(上のカラー) */
    public static final String TAB_BOTTOM_LINE_INNER_TOP_COLOR = "tabBottomLineInnerTop";

    /** 選択時のタブの下ラインの外側色 */
    public static final String TAB_BOTTOM_LINE_OUTER_COLOR = "tabBottomLineOuter";

    // タブボタンの色を指定します。
    // タブ上の文字色
    public static final String TABBUTTON_FG = "tabTextColor";

    // タブ上の文字のシャドウカラー
    public static final String TABBUTTON_FG_SHADOW = "tabShadowForeground";

    // タブ選択時の文字色
    public static final String TABBUTTON_FG_SELECT = "tabSelectForeground";

    // 選択時のタブ文字のシャドーカラー
    public static final String TABBUTTON_FG_SHADOW_SELECT = "tabShadowSelectForeground";

    // メインタブボタンの文字色
    public static final String TABBUTTON_SMALL_FG = "tabSmallForeground";

    // タブ上の文字が無効時の文字色
    public static final String TABBUTTON_SMALL_FG_DISABLE = "tabSmallDisableForeground";

    // タブ上の文字のシャドーカラー
    public static final String TABBUTTON_SMALL_FG_SHADOW = "tabSmallShadowForeground";

    /**
     * The small tab UIs receive this as their second color argument when createButton builds small
     * tab buttons.
     */
    public static final String TABBUTTON_SMALL_FG_SHADOW_DISABLE = "tabSmallShadowDisableForeground";

    // タブ選択時の文字色
    public static final String TABBUTTON_SMALL_FG_SELECT = "tabSmallSelectForeground";

    // 選択時のタブ文字のシャドーカラー
    public static final String TABBUTTON_SMALL_FG_SHADOW_SELECT = "tabSmallShadowSelectForeground";

    // 注文画面タイトルヘッダの色
    public static final String ORDER_TITLE_HEADER = "orderTitleHeader";

    // 注文画面項目背景色
    public static final String ORDER_TITLE_BG = "orderTitleBGColor";

    // 注文画面項目文字色
    public static final String ORDER_TITLE_FG = "orderTitleFGColor";

    // 時間帯別成績ヘッダ、本日損益の背景色
    public static final String HEADER_TODAY_PROFIT_BG = "headerTodayProfitBG";

    // 時間帯別成績ヘッダ、本日損益の文字色
    public static final String HEADER_TODAY_PROFIT_FG = "headerTodayProfitFG";

    //SpeedOrderの色
    public static final String SPEED_ORDER_BG = "SpeedOrderBG";

    public static final String SPEED_ORDER_FG = "SpeedOrderFG";

    /**
     * Gray by default, unlike the other speed order foreground colors.
     */
    public static final String SPEED_ORDER_FG_DISABLE = "SpeedOrderFG_Disable";

    public static final String SPEED_ORDER_SASILABEL_FG = "SpeedOrderSASILabel_FG";

    public static final String SPEED_ORDER_SASI_FG = "SpeedOrderSASI_FG";

    public static final String SPEED_ORDER_SPFILTER_FG = "SpeedOrderSPFILTER_FG";

    /**
     * The speed order keys double as the property names they are read from, each with its own
     * fixed default.
     */
    public static final String SPEED_ORDER_LOT_BG = "SpeedOrderLotBG";
    
    /** ニュースのFG色です。 */
    public static final String URL_FG = "urlFG";

    /** ニュースのBG色です。 */
    public static final String NEWS_BG = "Color.NewsBG";

    /** お知らせBGです。 */
    public static final String OSHIRASE_BG = "Color.Oshirase.BG";

    /** 投資通貨（警告域内）です。 */
    public static final String OSHIRASE_GRID = "Color.Oshirase.Grid";

    /** 投資通貨（警告域）です。 */
    public static final String OSHIRASE_WARN = "Color.Oshirase.Warn";

    /** 投資通貨（情報域）です。 */
    public static final String OSHIRASE_INFO = "Color.Oshirase.Info";
    
    /** ZFractalSpinnerの背景色です。 */
    public static final String SPINNER_BG = "Color.SpinnerBG";
    
    /** ZFractalSpinnerのディセーブル時の背景色です。 */
    public static final String SPINNER_BG_DISABLE = "Color.SpinnerBG.Disable";
    
    /** ZText2重に使用する色。 */
    public static final String REUTERS_ALERT_NEWS = "Color.ReutersNews.AlertNews";

    /**
     * Red when the VolaSkinLabelBorder property is missing.
     */
    public static final String VOLA_SKINLABEL_BORDER = "VolaSkinLabelBorder";
     
    /** ZText2のテキストをボールドで表示する。デフォルトはプレーン。 **/
    protected HashMap<String, Boolean> textBoldMap = new HashMap<String, Boolean>();
    
    // 入力文字が一定の長さを超えたときにスクロールにして表示するText2コンポーネントで使うもの
    public static final int TEXT_FIELD_LIMIT_LENGTH = 10;
    
    /** コンボボックスのボタン上のアロー部分の枠線を表示するか。 <br>
     * デフォルトは出さない */
    private boolean isComboBoxArrowBorderEnabled = false;
    
    /** スクロールバーのボタン上のアロー部分の枠線を表示するか。 <br>
     * デフォルトは出さない */
    private boolean isScrollBarArrowBorderEnabled = false;
    
    /** ダイアログ外枠の幅の太さ。 */
    private int dialogBorderThickness = 5;
    
    /** MainFrameのextension-toolBarのボタン群をズラすスペースの幅定義値 */
    private int mainToolBarStartSpace = 0;

    /** MainFrameのextension-toolBarのボタン間のスペースの幅定義値 */
    private int mainToolBarSpace = 0;
    
    /** タブのSmallボタン間の幅定義値 */
    private int tabSmallButtonGap = 0;
    
    /** ZToolBarのマージン幅定義値 */
    private int ztoolbarMargin = 3;

    /** ZToolBarの高さ制限定義値 */
    private int ztoolbarMaxHeight = 23;

    /** ワンポイントメモの影向き指定決定用 */
    private HashMap<String, Point> shadowPointMap = new HashMap<String, Point>();
    
    /**
     * Stays 0 unless the constructor runs with properties, where MDIWindow.Button.margin defaults
     * to 4. It spaces title-bar buttons in OrderFormToolBar and PurgeFrameTitlePanel and is handed
     * to OriginalInternalFrameUI.
     */
    private int mdiBtnMargin = 0;

    //======================================================================
    /**
     * 各種パネル/コンポーネントが必要とする各種ファクトリクラスインスタンスです。<br>
     */
    protected ZMenuManager actionFactory;

    /**
     * コモディティを管理します。<br/>
     */
    protected F1CurrencyMaster currencyMaster;
    
    /**
     * 各種パネル/コンポーネントが必要とするマスタクラスインスタンスです。
     */
    protected F1TradeMaster tm;

    /**
     * Only stored and returned; no method in this class reads it when looking up colors.
     */
    private String colorSet;
    
    /** クライアントプロパティ用のデータベースインスタンスです。<br> */
    protected final ZPropertyDatabase prop;


    /**
     * TimerEventのdelayMsec指定のデフォルト値です。<br>
     * 
     */
    final protected int TIMEREVENT_DELAY = 100;

    /**
     *  各種パネル/コンポーネントが必要とするDisplayManagerインスタンスです。
     */
    protected DisplayManager displayManager;
    
//======================================================================
    /**
     * @return colorSet を戻します。
     */
    public String getColorSet() {
        return colorSet;
    }

    /**
     * 動的に設定された色セットを設定します。
     * @param colorSet
     *            setする colorSet。
     */
    public void setColorSet(final String colorSet) {
        this.colorSet = colorSet;
    }


	/**
	 * Every color, flag and size below is read only when prop is non-null; otherwise the fields
	 * keep their initial values, colorMap stays empty and only displayManager is stored. Each
	 * getProperty default is either a fixed color or a value resolved earlier in this method, so
	 * reading order matters: labelFGShadow, for example, must exist before the header and button
	 * shadows that fall back to it.
	 */
	public BasicCompoFactory(ZPropertyDatabase prop, DisplayManager displayManager) {
		this.prop = prop;
		if (prop != null) {

			Color foreground;
			Color background;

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

			// Falls back to the disabled label color read just above, so a theme that sets only
			// Color.LabelFG.disable also greys disabled text fields.
			foreground = (Color) prop.getProperty("Color.TextFieldFG.disable", labelFGDisable);
			Color textFieldFGDisable = foreground;

			foreground = (Color) prop.getProperty("Color.TextFieldFG.select", Color.BLACK);
			Color textFieldFGSelect = foreground;

			background = (Color) prop.getProperty("Color.TextFieldBG", Color.BLACK);
			Color textFieldBG = background;
			
			// Read early, ahead of its calendar neighbours, so it can serve as the fallback for
			// both calendar day backgrounds further down.
			Color calendarDayBG = (Color) prop.getProperty("Calendar.DayBG", Color.BLACK);

			background = (Color) prop.getProperty("Color.TextFieldBG.select", Color.BLACK);
			Color textFieldBGSelect = background;

			background = (Color) prop.getProperty("Color.TextFieldBG.disable", Color.BLACK);
			Color textFieldBGDisable = background;

			// A missing selection border takes the selection background, so the two match unless
			// themed separately.
			foreground = (Color) prop.getProperty("Color.TextFieldBD.select", textFieldBGSelect);
			Color textFieldBDSelect = foreground;

			foreground = (Color) prop.getProperty("Color.MainHeaderFG", Color.BLACK);
			Color mainHeaderFG = foreground;

			foreground = (Color) prop.getProperty("Color.MainHeaderFG.ryotate.nasi", Color.BLACK);
			Color mainHeaderFGRyotatenasi = foreground;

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

			// This call passes no default, so the value stored under windowTitleFGShadow can be
			// null when the property is absent.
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

			// The speed order inner background inherits the general inner background unless
			// Color.SpeedOrder.InnerBG overrides it.
			background = (Color) prop.getProperty("Color.SpeedOrder.InnerBG", innerBGColor);
			Color innerBGColorSpeedOrder = background;

			background = (Color) prop.getProperty("Color.DesktopBG", Color.black);
			Color deskTopBgColor = background;

			// The keys passed to setColor are literal strings equal to the class constants, so a
			// constant and its stored entry stay linked only while both spellings agree.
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

			Color calendarDatBGColor = (Color) prop.getProperty("Calendar.DayBG", calendarDayBG);
			Color calendarDatBDColor = (Color) prop.getProperty("Calendar.DayBD", borderColor);
			Color calendarDatFGColor = (Color) prop.getProperty("Calendar.DayFG", textFieldFG);

			Color calendarDatBGDisableColor = (Color) prop.getProperty("Calendar.DayBG.disable", calendarDayBG);

			Color calendarDatFGDisableColor = (Color) prop.getProperty("Calendar.DayFG.disable", labelFGDisable);

			Color calendarTodayBG = (Color) prop.getProperty("Calendar.TodayBG", Color.BLACK);
			// Today's border and text defaults chain through the day values resolved just above,
			// so those day colors must be read first.
			Color calendarTodayBD = (Color) prop.getProperty("Calendar.TodayBD", calendarDatBGColor);
			Color calendarTodayFG = (Color) prop.getProperty("Calendar.TodayFG", calendarDatFGColor);

			Color calendarPressedBG = (Color) prop.getProperty("Calendar.PressedBG", Color.BLACK);
			Color calendarPressedBD = (Color) prop.getProperty("Calendar.PressedBD", calendarPressedBG);
			Color calendarPressedFG = (Color) prop.getProperty("Calendar.PressedFG", calendarDatFGColor);

			Color calendarRollOverBG = (Color) prop.getProperty("Calendar.RollOverBG", calendarDatBGColor);
			Color calendarRollOverBD = (Color) prop.getProperty("Calendar.RollOverBD", Color.BLACK);
			Color calendarRollOverFG = (Color) prop.getProperty("Calendar.RollOverFG", calendarDatFGColor);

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

			// The default true makes the calendar header date bold when the property is unset; a
			// non-Boolean value under this key fails the cast with ClassCastException.
			boolean booleanValue = ((Boolean) prop.getProperty(
					"Calendar.HeaderFG.bold", Boolean.valueOf(true))).booleanValue();

			textBoldMap.put("calendarHeaderDateFGBold", Boolean.valueOf(booleanValue));

			// Sixteen toggle colors share this prefix: for each state over, click, select and
			// disable there is a BG, Top, Bottom and Border entry, all black by default.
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

			// Toolbar button text defaults to the main header text color.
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

			// Stored under Chart.EmptyCornerBG, a key with no constant in this class, read from
			// Table.LowerRight.Corner.Background and defaulting to the inner background.
			setColor("Chart.EmptyCornerBG",
					(Color) prop.getProperty("Table.LowerRight.Corner.Background", innerBGColor));

			setColor("Color.ReutersNews.AlertNews",
					(Color) prop.getProperty("Color.ReutersNews.AlertNews", Color.red));

			setColor("VolaSkinLabelBorder", (Color) prop.getProperty("VolaSkinLabelBorder", Color.red));

			// Both arrow-border flags default to false; the spinner buttons read the combo box
			// flag, and scroll panes and scroll bars read the scroll bar flag.
			isComboBoxArrowBorderEnabled = ((Boolean) prop.getProperty(
					"ComboBox.ArrowButton.Border.enabled", Boolean.valueOf(false))).booleanValue();

			isScrollBarArrowBorderEnabled = ((Boolean) prop.getProperty(
					"ScrollBar.ArrowButton.Border.enabled", Boolean.valueOf(false))).booleanValue();

			// Read into a local first so the start space below can reuse it as its default: with
			// only Main.ToolBar.Button.space set to 6, both fields become 6.
			Integer toolBarSpace = (Integer) prop.getProperty("Main.ToolBar.Button.space", new Integer(0));
			mainToolBarSpace = (toolBarSpace).intValue();

			mainToolBarStartSpace = ((Integer) prop.getProperty(
					"Main.ToolBar.Button.startspace", toolBarSpace)).intValue();

			tabSmallButtonGap = ((Integer) prop.getProperty("Tab.Small.gap", new Integer(0))).intValue();

			// Thickness of the empty border around purge frame and internal frame contents; the
			// field's own initial value is also 5.
			dialogBorderThickness = ((Integer) prop.getProperty("Dialog.Border.thickness", new Integer(5))).intValue();

			mdiBtnMargin = ((Integer) prop.getProperty("MDIWindow.Button.margin", new Integer(4))).intValue();

			// Passes the current field value as its own default, so an unset Toolbar.margin leaves
			// 3.
			ztoolbarMargin = ((Integer) prop.getProperty("Toolbar.margin", new Integer(ztoolbarMargin))).intValue();

			// When the small button arrow icon exists its height replaces the initial 23. That
			// height is the fixed height for Chooser, Order.Chooser, Toggle.Chooser and
			// Login.Chooser buttons and for toolbar-style TiledIconButton2UI buttons.
			Icon icon = UIManager.getIcon("Swing.Button.s.Arrow");
			if (icon != null) {
				ztoolbarMaxHeight = icon.getIconHeight();
			}

			//Shadow
			Integer titleShadowX = (Integer) prop.getProperty("Point.TitleFG.shadow.x", new Integer(0));
			// The title shadow defaults to (0, 1), one pixel down; the main header, toolbar
			// button, tab and label shadow offsets each default to these title values.
			Integer titleShadowY = (Integer) prop.getProperty("Point.TitleFG.shadow.y", new Integer(1));

			Integer mainHeaderShadowX = (Integer)prop.getProperty("Point.MainHeaderFG.shadow.x", titleShadowX);
			Integer mainHeaderShadowY = (Integer)prop.getProperty("Point.MainHeaderFG.shadow.y", titleShadowY);

			Integer toolBarButtonShadowX = (Integer)prop.getProperty("Point.ToolBarButtonFG.shadow.x", titleShadowX);
			Integer toolBarButtonShadowY = (Integer)prop.getProperty("Point.ToolBarButtonFG.shadow.y", titleShadowY);

			Integer tabButtonShadowX = (Integer)prop.getProperty("Point.TabButtonFG.shadow.x", titleShadowX);
			Integer tabButtonShadowY = (Integer)prop.getProperty("Point.TabButtonFG.shadow.y", titleShadowY);

			Integer labelShadowX = (Integer)prop.getProperty("Point.LabelFG.shadow.x", titleShadowX);
			Integer labelShadowY = (Integer)prop.getProperty("Point.LabelFG.shadow.y", titleShadowY);

			// The button shadow offset does not inherit the title values; it has its own (0, 1)
			// default.
			Integer buttonShadowX = (Integer) this.prop.getProperty("Point.ButtonFG.shadow.x", new Integer(0));
			Integer buttonShadowY = (Integer) this.prop.getProperty("Point.ButtonFG.shadow.y", new Integer(1));

			// Stored under keys ending in .shadow.point; TiledIconButton2UI reads
			// ButtonFG.shadow.point and createTabButtonUI reads TabButtonFG.shadow.point.
			setShadowPoint("TitleFG.shadow.point", new Point(titleShadowX.intValue(), titleShadowY.intValue()));
			setShadowPoint("MainHeaderFG.shadow.point", new Point(mainHeaderShadowX.intValue(), mainHeaderShadowY.intValue()));
			setShadowPoint("ToolBarButtonFG.shadow.point", new Point(toolBarButtonShadowX.intValue(), toolBarButtonShadowY.intValue()));
			setShadowPoint("TabButtonFG.shadow.point", new Point(tabButtonShadowX.intValue(), tabButtonShadowY.intValue()));
			setShadowPoint("LabelFG.shadow.point", new Point(labelShadowX.intValue(), labelShadowY.intValue()));
			setShadowPoint("ButtonFG.shadow.point", new Point(buttonShadowX.intValue(), buttonShadowY.intValue()));

		}

		// Set even when prop is null. TiledIconButton2UI treats a null displayManager as a
		// non-Retina display and centres its text.
		this.displayManager = displayManager;
	}

	/**
	 * Return the shadow point.
	 * @param key key of the shadow point
	 * @return {@link Point}
	 * @see #setShadowPoint(String, Point)
	 */
	public Point getShadowPoint(String key) {

		// Returns null for a key never stored, which includes every key when the constructor ran
		// without properties.
		return shadowPointMap.get(key);
	}

	/**
	 * Set the shadow point.
	 * @param key key of the shadow point
	 * @param pt shadow offset
	 * @see #getShadowPoint(String)
	 */
	public void setShadowPoint(String key, Point pt) {

		// Replaces any earlier point for the key; the Point object itself is stored, so later
		// changes to it are seen by every reader.
		shadowPointMap.put(key, pt);
	}

	public int getDialogBorderThickness() {
		return dialogBorderThickness;
	}

	public int getZToolbarMargin() {
		return ztoolbarMargin;
	}

	public int getMdiBtnMargin() {
		return mdiBtnMargin;
	}

	public boolean isComboBoxArrowBorderEnabled() {
		return isComboBoxArrowBorderEnabled;
	}

	public void setComboBoxArrowBorderEnabled(boolean isComboBoxArrowBorderEnabled) {
		this.isComboBoxArrowBorderEnabled = isComboBoxArrowBorderEnabled;
	}

	public boolean isScrollBarArrowBorderEnabled() {
		return isScrollBarArrowBorderEnabled;
	}

	public void setScrollBarArrowBorderEnabled(boolean isScrollBarArrowBorderEnabled) {
		this.isScrollBarArrowBorderEnabled = isScrollBarArrowBorderEnabled;
	}

	public int getMainToolBarSpace() {
		return mainToolBarSpace;
	}

	public int getMainToolBarStartSpace() {
		return mainToolBarStartSpace;
	}

	public int getTabSmallButtonGap() {
		return tabSmallButtonGap;
	}

	public void setMenuManager(ZMenuManager actionFactory) {
		// Also handed unchanged to every ToolBarArrowButton, which receives the manager rather
		// than a single action.
		this.actionFactory = actionFactory;
	}

	public void setCurrencyMaster(F1CurrencyMaster currencyMaster) {
		// Read when selectors and StreamBoxEditor are built, so calling this later does not reach
		// editors already made.
		this.currencyMaster = currencyMaster;
	}

	public void setTradeMaster(F1TradeMaster tm) {
		// Passed to ConfirmSignEditor, ReOrderEditor and LotSelectPopupEditor at the moment each
		// is created.
		this.tm = tm;
	}

	public void setColor(String key, Color color) {
		// Overwrites any earlier color. It affects only components, borders and UIs that call
		// getColor afterwards, since several of them copy colors in their constructors.
		colorMap.put(key, color);
	}

	public Color getColor(String key) {
		// Returns null for an unknown key, and components styled with such a key receive null
		// colors.
		return colorMap.get(key);
	}

	public boolean getTextBold(String key) {
		// Returns the flag stored in textBoldMap; the constructor stores only
		// calendarHeaderDateFGBold.
		Boolean b = textBoldMap.get(key);
		return b;
	}

	private String deleteComma(String str) {
		// Removes every comma; other grouping characters and spaces stay in place.
		return str.replaceAll(",", "");
	}

	private String formatComma(String str) {
		// Null and empty input give an empty string. Otherwise commas are stripped, the text is
		// parsed as a double and regrouped in threes with no decimals where the locale groups with
		// commas: 1234567 becomes 1,234,567, and 1234.5 rounds half-even to 1,234. Text that is
		// not a number makes parseDouble throw NumberFormatException.
		if (str != null && str.length() > 0) {
			return (new DecimalFormat("#,###")).format(Double.parseDouble(deleteComma(str)));
		} else {
			return "";
		}
	}

	public RichTableHeaderRenderer createTableHeaderRenderer(TableManager tm, ZTableSet tableSet) {
		// The header renderer receives this factory, while the cell renderer receives
		// displayManager instead.
		return new RichTableHeaderRenderer(tm, this, tableSet);
	}

	public RichTableCellRenderer createTableCellRenderer(TableManager tm, ZTableSet tableSet) {
		return new RichTableCellRenderer(tm, tableSet, displayManager);
	}

	/**
	 * Chooses a button style from opt2 through a chain of tests taken in order, returning null
	 * when none matches. Tests using matches treat opt2 as a whole-string regular expression, so
	 * Rich\\.SmallTabButton does not match Rich.SmallTabButton2, while the unescaped dots in
	 * Rich.TableColumnChoose and Chart.Color accept any character. opt is read only by the
	 * SmallTabButton2 branch.
	 */
	public AbstractButton createButton(Object opt, String opt2) {
		if (opt2.matches("Rich.TableColumnChoose")) {
			// Overriding updateUI keeps BasicButtonUI even when a look-and-feel change reinstalls
			// UIs.
			AbstractButton button = new JButton() {
				@Override
				public void updateUI() {
					setUI(new BasicButtonUI());
				}
			};
			// Only a one-pixel right inset; border painting, focus and content fill are all
			// switched off, leaving just the text or icon.
			button.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 1));
			button.setBorderPainted(false);
			button.setFocusable(false);
			button.setRequestFocusEnabled(false);
			button.setOpaque(false);
			button.setContentAreaFilled(false);

			return button;
		}

		if (opt2.matches("Rich\\.SmallTabButton")) {
			ZButtonIcon icon = null;
			AbstractButton button = new JToggleButton() {
				@Override
				public Color getForeground() {
					if (!isSelected() && !isEnabled()) {
						return getColor("tabSmallDisableForeground");
					} else {
						return super.getForeground();
					}
				}
			};
			// The UI copies these colors now, so later setColor calls do not reach this button.
			button.setUI(new F1TabbedPaneToggleSmallButtonUI(getColor("tabSmallShadowForeground"),
					getColor("tabSmallShadowDisableForeground"), getColor("tabSmallForeground"),
					getColor("tabSmallSelectForeground"), getColor("tabSmallShadowSelectForeground")));
			button.setBorder(null);
			button.setOpaque(false);
			button.setForeground(getColor("tabSmallForeground"));
			button.setFont(button.getFont().deriveFont(12f));
			button.setMargin(new Insets(0, 11, 0, 11));
			return button;
		}

		if (opt2.matches("Rich\\.SmallTabButton2")) {
			ZButtonIcon icon = null;
			AbstractButton button = new JToggleButton() {

				@Override
				public Color getForeground() {
					if (!isSelected() && !isEnabled()) {
						return getColor("tabSmallDisableForeground");
					} else {
						return super.getForeground();
					}
				}

			};
			// Tab width is a fixed total divided by the tab count in opt, which must be an
			// Integer. On macOS the total is 360 plus 34 for six tabs and plus 32 otherwise, so
			// six tabs are 394 / 6 = 65 pixels wide and four are 392 / 4 = 98. Elsewhere it is 350
			// / opt, so six tabs are 58. Height is always 36.
			if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
				int size = 360;
				if ((Integer) opt == 6)
					button.setUI(new F1TabbedPaneToggleSmallButtonUI2(getColor("tabSmallShadowForeground"),
							getColor("tabSmallShadowDisableForeground"), getColor("tabSmallForeground"),
							getColor("tabSmallSelectForeground"), getColor("tabSmallShadowSelectForeground"),
							(size + 34) / (Integer) opt, 36));
				else
					button.setUI(new F1TabbedPaneToggleSmallButtonUI2(getColor("tabSmallShadowForeground"),
							getColor("tabSmallShadowDisableForeground"), getColor("tabSmallForeground"),
							getColor("tabSmallSelectForeground"), getColor("tabSmallShadowSelectForeground"),
							(size + 32) / (Integer) opt, 36));

			} else {
				int size = 318;
				if ((Integer) opt == 6)
					button.setUI(new F1TabbedPaneToggleSmallButtonUI2(getColor("tabSmallShadowForeground"),
							getColor("tabSmallShadowDisableForeground"), getColor("tabSmallForeground"),
							getColor("tabSmallSelectForeground"), getColor("tabSmallShadowSelectForeground"),
							(size + 32) / (Integer) opt, 36));
				else
					button.setUI(new F1TabbedPaneToggleSmallButtonUI2(getColor("tabSmallShadowForeground"),
							getColor("tabSmallShadowDisableForeground"), getColor("tabSmallForeground"),
							getColor("tabSmallSelectForeground"), getColor("tabSmallShadowSelectForeground"),
							(size + 32) / (Integer) opt, 36));
			}

			button.setBorder(null);
			button.setOpaque(false);
			button.setForeground(getColor("tabSmallForeground"));
			button.setFont(button.getFont().deriveFont(12f));
			button.setMargin(new Insets(0, 11, 0, 11));
			return button;
		}
		// DialogButton and the toolbar styles use auto-sized TiledIconButton2UI over a tiled
		// background icon; only the toolbar styles pin their height to ztoolbarMaxHeight.
		if (opt2.equals("DialogButton")) {
			ButtonIcon icon = ButtonIcon.createButtonIcon("Swing.Button");
			AbstractButton button = new JButton();
			button.setUI(new TiledIconButton2UI(icon, true));

			button.setForeground(getColor("buttonFG"));
			button.setBorder(IconBorder.createIconBorder("Swing.Button.border"));
			button.setBorderPainted(true);
			button.setFocusable(true);
			button.setOpaque(true);
			button.setContentAreaFilled(false);
			button.setRolloverEnabled(false);
			button.setMargin(new Insets(0, 5, 0, 5));

			button.setFont(button.getFont().deriveFont(12f));

			return button;

		} else if (opt2.equals("ToolBarButton") || opt2.equals("ToolBarButton2") || opt2.equals("Chart.Search")) {
			// Chart.Search is caught here, before the generic Chart prefix test at the end, so it
			// gets a toolbar button rather than an icon button.
			ButtonIcon icon = ButtonIcon.createButtonIcon("Swing.Button.s");
			AbstractButton button = new JButton();
			button.setUI(new TiledIconButton2UI(icon, true, true));

			button.setForeground(getColor("buttonFG"));
			button.setBorder(IconBorder.createIconBorder("Swing.Button.s.border"));
			button.setBorderPainted(true);
			button.setFocusable(true);
			button.setOpaque(true);
			button.setContentAreaFilled(false);
			button.setRolloverEnabled(false);
			button.setMargin(new Insets(0, 5, 0, 5));
			button.setFont(button.getFont().deriveFont(12f));

			return button;

		} else if (opt2.equals("ToolBarArrowButton")) {
			ButtonIcon icon = ButtonIcon.createButtonIcon("Swing.Button.s");
			AbstractButton button = new JButton();
			button.setUI(new TiledIconButton2UI(icon, true, true));

			button.setForeground(getColor("buttonFG"));

			// The right edge and right corners are passed as null, so no border image is drawn on
			// the right side.
			String borderBase = "Swing.Button.s.border";
			ZButtonIcon north = ZButtonIcon.createButtonIcon(borderBase + ".U");
			ZButtonIcon west = ZButtonIcon.createButtonIcon(borderBase + ".L");
			ZButtonIcon south = ZButtonIcon.createButtonIcon(borderBase + ".B");
			ZButtonIcon west_north = ZButtonIcon.createButtonIcon(borderBase + ".LU");
			ZButtonIcon west_south = ZButtonIcon.createButtonIcon(borderBase + ".LB");

			button.setBorder(new IconBorder(north, west, south, null, west_north, west_south, null, null));
			button.setBorderPainted(true);
			button.setFocusable(false);
			button.setOpaque(true);
			button.setContentAreaFilled(false);
			button.setRolloverEnabled(false);
			button.setMargin(new Insets(0, 5, 0, 5));

			return button;
		} else if (opt2.equals("Chooser")) {
			// Chooser buttons are 90 pixels wide with preferred, minimum and maximum sizes all
			// equal, so layouts cannot stretch them; the height is ztoolbarMaxHeight.
			ButtonIcon icon = ButtonIcon.createButtonIcon("Swing.Button");
			AbstractButton button = new JButton();
			button.setUI(new TiledIconButton2UI(icon, false));

			button.setForeground(getColor("buttonFG"));
			button.setBorder(IconBorder.createIconBorder("Swing.Button.border"));
			button.setBorderPainted(true);
			button.setFocusable(true);
			button.setOpaque(true);
			button.setContentAreaFilled(false);
			button.setRolloverEnabled(false);

			button.setPreferredSize(new Dimension(90, ztoolbarMaxHeight));
			button.setMinimumSize(new Dimension(90, ztoolbarMaxHeight));
			button.setMaximumSize(new Dimension(90, ztoolbarMaxHeight));
			button.setFont(button.getFont().deriveFont(12f));

			return button;

		} else if (opt2.equals("Order.Chooser")) {
			// Order.Chooser passes true as the confirmation flag, so its focus rectangle always
			// uses labelBDSelectOrder; its text is fixed white instead of buttonFG.
			ButtonIcon icon = ButtonIcon.createButtonIcon("Swing.Button.OrderOK");
			AbstractButton button = new JToggleButton();
			button.setUI(new TiledIconButton2UI_Order(icon, false, true));

			button.setForeground(Color.WHITE);
			button.setBorder(IconBorder.createIconBorder("Swing.Button.OrderOK.border"));
			button.setBorderPainted(true);
			button.setFocusable(true);
			button.setOpaque(true);
			button.setContentAreaFilled(false);
			button.setRolloverEnabled(false);

			button.setPreferredSize(new Dimension(90, ztoolbarMaxHeight));
			button.setMinimumSize(new Dimension(90, ztoolbarMaxHeight));
			button.setMaximumSize(new Dimension(90, ztoolbarMaxHeight));
			button.setFont(button.getFont().deriveFont(12f));

			return button;

		} else if (opt2.equals("Toggle.Chooser")) {
			// Keeps the UI's computed preferred width but fixes the height to ztoolbarMaxHeight;
			// the later size calls read back the width stored by setPreferredSize.
			ButtonIcon icon = ButtonIcon.createButtonIcon("Swing.Button.Order");
			AbstractButton button = new JToggleButton();
			button.setUI(new TiledIconButton2UI_Order(icon, false, false));

			button.setForeground(getColor("buttonFG"));
			button.setBorder(IconBorder.createIconBorder("Swing.Button.Order.border"));
			button.setBorderPainted(true);
			button.setFocusable(false);
			button.setOpaque(true);
			button.setContentAreaFilled(false);
			button.setRolloverEnabled(false);

			button.setPreferredSize(new Dimension(button.getPreferredSize().width, ztoolbarMaxHeight));
			button.setMinimumSize(new Dimension(button.getPreferredSize().width, ztoolbarMaxHeight));
			button.setMaximumSize(new Dimension(button.getPreferredSize().width, ztoolbarMaxHeight));
			button.setFont(button.getFont().deriveFont(12f));

			return button;
		} else if (opt2.equals("Login")) {
			// Login buttons use the Login.Button icon and border and are not auto-sized;
			// Login.Chooser adds the fixed 90-pixel chooser size but keeps the default font.
			ButtonIcon icon = ButtonIcon.createButtonIcon("Login.Button");
			AbstractButton button = new JButton();
			button.setUI(new TiledIconButton2UI(icon, false));

			button.setForeground(getColor("buttonFG"));
			button.setBorder(IconBorder.createIconBorder("Login.Button.border"));
			button.setBorderPainted(true);
			button.setFocusable(true);
			button.setOpaque(true);
			button.setContentAreaFilled(false);
			button.setRolloverEnabled(false);

			return button;
		} else if (opt2.equals("Login.Chooser")) {
			ButtonIcon icon = ButtonIcon.createButtonIcon("Login.Button");
			AbstractButton button = new JButton();
			button.setUI(new TiledIconButton2UI(icon, false));

			button.setForeground(getColor("buttonFG"));
			button.setBorder(IconBorder.createIconBorder("Login.Button.border"));
			button.setBorderPainted(true);
			button.setFocusable(true);
			button.setOpaque(true);
			button.setContentAreaFilled(false);
			button.setRolloverEnabled(false);

			button.setPreferredSize(new Dimension(90, ztoolbarMaxHeight));
			button.setMinimumSize(new Dimension(90, ztoolbarMaxHeight));
			button.setMaximumSize(new Dimension(90, ztoolbarMaxHeight));

			return button;

		} else if (opt2.matches("Chart.Color") || opt2.matches("ColorButton")) {
			// Chart.Color must be tested before the Chart prefix branch below, which would
			// otherwise send it to createIconButton.
			return createColorButton();

		} else if (opt2.matches("Chart\\..*")) {
			// Any remaining Chart-prefixed name becomes a toggle or plain button under
			// createIconButton's own rules.
			return createIconButton(opt2);
		}
		return null;
	}

	/**
	 * The button takes its text, icon and enabled state from the Action; it draws no content area
	 * or focus ring and pads three pixels above and below.
	 */
	public AbstractButton createToolBarButton(Action menuAction) {
		JButton button = new JButton(menuAction);
		button.setFocusPainted(false);
		button.setRolloverEnabled(true);
		button.setOpaque(false);
		button.setContentAreaFilled(false);
		button.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
		button.setForeground(getColor("toolbarButtonFG"));

		return button;
	}

	public RichMainHeader createMainHeader(RichOshiraseButton oshiraseButton, RichGcomchartButton gcomButton,
			RichEconomyIndexButton ecoIndexButton, RichGaikaNextBinaryButton binaryButton, RichMypageButton myButton,
			RichOpenAccountButton accountButton, RichPitatecButton pitaButton, RichRankButton rankButton,
			TodayInfoPanel todayInfoPanel) {
		RichMainHeader header = new RichMainHeader(this, 2, prop, oshiraseButton, gcomButton, ecoIndexButton,
				binaryButton, myButton, accountButton, pitaButton, rankButton, todayInfoPanel);
		header.setShadowPainted(true);
		return header;
	}

	public JToolBar createMainToolBar() {
		// Captured once; when present, its height plus the insets sets the toolbar height,
		// otherwise the toolbar is 48 pixels tall.
		final ImageIcon bg_icon = (ImageIcon) UIManager.getIcon("Rich.ToolBar.bg");

		JToolBar toolbar = new JToolBar() {
			@Override
			public void updateUI() {
				// Reinstalls BasicToolBarUI whenever the look and feel is updated.
				setUI(BasicToolBarUI.createUI(this));
			}

			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);

				Insets insets = this.getInsets();

				// 通常背景
				g.setColor(getColor("innerBGColor"));
				// Fills the area inside the insets with innerBGColor first, then stretches the
				// background image across the same width at its own height, so any height beyond
				// the image shows the fill.
				g.fillRect(insets.left, insets.top, getWidth() - insets.left - insets.right,
						getHeight() - insets.top - insets.bottom);
				// ツールバー背景
				g.drawImage(bg_icon.getImage(), insets.left, insets.top, this.getWidth() - insets.left - insets.right,
						bg_icon.getIconHeight(), this);
			}

			@Override
			public Dimension getPreferredSize() {
				Insets insets = this.getInsets();
				Dimension dim = super.getPreferredSize();
				if (bg_icon != null) {
					dim.height = bg_icon.getIconHeight() + insets.top + insets.bottom;
				} else {
					dim.height = 48;
				}
				return dim;
			}

			@Override
			public void addSeparator() {
				// A separator becomes a strut, the separator icon and a second strut, each strut
				// mainToolBarSpace wide; with no icon only one strut is added. With a space of 4
				// and a 2-pixel icon the gap is 10 pixels.
				int space = getMainToolBarSpace();
				Icon separator = UIManager.getIcon("Rich.ToolBar.separator");
				if (separator != null) {
					JLabel line = new JLabel(separator);
					line.setOpaque(false);
					line.setBorder(BorderFactory.createEmptyBorder());
					add(Box.createHorizontalStrut(space));
					add(line);
					add(Box.createHorizontalStrut(space));
				} else {
					add(Box.createHorizontalStrut(space));
				}
			}
		};
		// BoxLayout along the line axis places buttons left to right in the order they are added.
		toolbar.setOpaque(false);
		toolbar.setLayout(new BoxLayout(toolbar, BoxLayout.LINE_AXIS));
		toolbar.setBorderPainted(true);
		toolbar.setRollover(true);
		toolbar.setMargin(new Insets(4, 0, 4, 0));
		toolbar.setBorder(BorderFactory.createEmptyBorder());

		return toolbar;
	}

	/**
	 * Sizes the toggle exactly to its icon when one is set, ignoring text and insets; without an
	 * icon the normal Swing size is used.
	 */
	protected JToggleButton createJToggleButton() {
		return new JToggleButton() {
			@Override
			public Dimension getPreferredSize() {
				if (getIcon() != null) {
					return new Dimension(getIcon().getIconWidth(), getIcon().getIconHeight());
				}
				return super.getPreferredSize();
			}

			@Override
			public Dimension getMinimumSize() {
				if (getIcon() != null) {
					return new Dimension(getIcon().getIconWidth(), getIcon().getIconHeight());
				}
				return super.getMinimumSize();
			}

		};
	}

	/**
	 * Makes a toggle for drawing-tool names and for Toggle, otherwise a plain JButton, then strips
	 * border, margin, focus and content fill from whichever it made.
	 */
	public AbstractButton createIconButton(String opt2) {
		AbstractButton button = null;
		if (opt2.equals("Chart.Crossline")) {
			button = createJToggleButton();
		}
		if (opt2.equals("Chart.Trendline")) {
			button = createJToggleButton();
		}
		if (opt2.equals("Chart.FourValueBox")) {
			button = createJToggleButton();
		}
		// Whole-string regex: Chart, any single character, then one of the listed tool names.
		if (opt2.matches("Chart.(Line|Horizon|Vertical|Circle|Triangle|Square|Pentagon|Measure|PhRetracement|PhArc|PhTimezone|PhExpansion|PhFan|Point|Erase|Magnet)")) {
			button = createJToggleButton();
		}
		// Exactly Toggle; the on-top buttons pass it to get a selectable button.
		if (opt2.matches("Toggle")) {
			button = createJToggleButton();
		}
		if (opt2.equals("Chart.(ThickNess|LineType)")) {
			button = new JButton();
		}

		if (button == null) {
			// Any other name, including the empty string used for title-bar buttons, gets a plain
			// JButton pinned to MetalButtonUI across look-and-feel updates.
			button = new JButton() {
				@Override
				public void updateUI() {
					setUI(MetalButtonUI.createUI(this));
				}
			};
		}

		if (button != null) {
			button.setBorder(BorderFactory.createEmptyBorder());
			button.setMargin(new Insets(0, 0, 0, 0));
			button.setBorderPainted(false);
			button.setFocusable(false);
			button.setOpaque(false);
			button.setContentAreaFilled(false);
		}

		return button;
	}

	public TechnicalConfigTree createTechnicalConfigTree(TechnicalConfig.Top led1, TechnicalConfig.Top led2,
			TechnicalConfig.Top chart, TechnicalConfig.Top chart2, boolean isEnabledSettings) {
		return new TechnicalConfigTree(this, true, led1, led2, chart, chart2, isEnabledSettings);
	}

	public JCheckBox createCheckBox(Object string, String string2) {
		// Both arguments are ignored; the result is always an empty, unselected RichCheckBox.
		return createJCheckBox("", false);
	}
	/**
	 * Split pane whose divider is built by the enclosing factory's createDivider, keyed by the
	 * name given at construction, so its look follows the same suffix rules.
	 */
	class RichSplitPane extends ZSplitPane {
		private final String dividerName;

		public RichSplitPane(int newOrientation, String name) {
			super(newOrientation);

			dividerName = name;
		}

		/**
		 * 区切り要素を作成する.
		 */
		@Override
		protected JComponent createDivider(int orientation) {
			return BasicCompoFactory.this.createDivider(dividerName);
		}
	}

	/**
	 * MatteBorder that paints in one of two colors depending on the component's enabled state.
	 */
	protected class RichMatteBorder extends MatteBorder {
		protected final Color disableColor;

		protected final Color matteColor;

		/**
		 * コンストラクタ.
		 */
		public RichMatteBorder(int top, int left, int bottom, int right, Color color, Color disColor) {
			super(top, left, bottom, right, color);
			this.matteColor = color;
			this.disableColor = disColor;
		}

		/**
		 * 有効・無効に応じた色でボーダーを描く.
		 */
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			// 有効・無効かで表示を変える
			if (c.isEnabled()) {
				// Overwrites the inherited color field before delegating, so one border shared by
				// several components paints each with its own state's color.
				this.color = this.matteColor;

			} else {
				this.color = this.disableColor;
			}

			super.paintBorder(c, g, x, y, width, height);
		}
	}

	/**
	 * Rich-prefixed names are dispatched on their suffix in order. The order matters because
	 * Rich.RateChartSplit also ends with ChartSplit and must be tested first. Unmatched Rich names
	 * fall through to the Chart test below and get null.
	 */
	public JComponent createDivider(String baseName) {
		if (baseName.startsWith("Rich")) {
			if (baseName.endsWith("RateInfoSplit")) {
				// Arguments are orientation, main line, lighter second line, background, minimum
				// size, line position and the two end margins: here a horizontal line at y=0 from
				// x=2 to width minus 3, then the lighter line at y=1.
				return new RichDivider(1, Color.gray, new Color(229, 229, 229), getColor("textFieldBG"), 6, 0, 2, 3);

			} else if (baseName.endsWith("RateChartSplit")) {
				// Orientation 0 draws a vertical line at x=2 from y=0 to height minus 4, then the
				// lighter line at x=3.
				return new RichDivider(0, Color.gray, new Color(229, 229, 229), getColor("textFieldBG"), 6, 2, 0, 4);

			} else if (baseName.endsWith("TradeSplit")) {
				// Lines at y=3 and y=4 across the full width in the theme separator colors, with
				// an 8-pixel minimum size.
				return new RichDivider(1, getColor("separatorUpperColor"), getColor("separatorLowerColor"), getColor("outerBGColor"), 8, 3, 0, 0);

			} else if (baseName.endsWith("ChartSplit")) {
				// Lines at y=4 and y=5 across the full width, with an 11-pixel minimum size.
				return new RichDivider(1, getColor("borderColor"), new Color(155, 186, 211), getColor("outerBGColor"), 11, 4, 0, 0);

			} else if (baseName.endsWith("NewsSplit")) {
				// All three colors have alpha 0, so the news dividers paint nothing visible but
				// still take 5 pixels and show a resize cursor.
				return new RichDivider(1, new Color(0, 0, 0, 0), new Color(0, 0, 0, 0), new Color(0, 0, 0, 0), 5, 0, 0, 0);

			} else if (baseName.endsWith("NewsCategorySplit")) {
				return new RichDivider(0, new Color(0, 0, 0, 0), new Color(0, 0, 0, 0), new Color(0, 0, 0, 0), 5, 0, 0, 0);

			}
		}

		final Color dividerDarkBorderColor = getColor("separatorUpperColor");
		final Color dividerLightBorderColor = getColor("separatorLowerColor");

		Color dividerBGColor = getColor("outerBGColor");

		// Exactly Chart gives an 8-pixel panel with the dark line at y=3 and the light one at y=4
		// in the same colors as the Rich TradeSplit divider; every other name returns null.
		if (baseName.equals("Chart")) {
			JComponent c = new JPanel() {
				public void paintComponent(Graphics g) {
					super.paintComponent(g);

					// 区切りのライン色を上・下フチで描き分けるようにする
					g.setColor(dividerDarkBorderColor);
					g.drawLine(0, 3, getWidth(), 3);

					g.setColor(dividerLightBorderColor);
					g.drawLine(0, 4, getWidth(), 4);
				}
			};

			c.setBackground(dividerBGColor);
			c.setOpaque(true);

			c.setMinimumSize(new Dimension(8, 8));

			// 縦方向のリサイズカーソルとする
			c.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));

			return c;

		} else {
			return null;
		}
	}

	/**
	 * Opaque so a background color set by the caller fills the whole button; with BasicButtonUI,
	 * no border and no margin, nothing else is drawn around it.
	 */
	public AbstractButton createColorButton() {
		AbstractButton button = new JButton();
		button.setOpaque(true);
		button.setUI(new BasicButtonUI());
		button.setFocusable(false);
		button.setRolloverEnabled(false);
		button.setBorder(BorderFactory.createEmptyBorder());
		button.setMargin(new Insets(0, 0, 0, 0));

		return button;
	}

	/**
	 * Login mode is passed to RichComboBox; the border is a one-pixel RichLineBorder that switches
	 * to disableBorderColor while the box is disabled.
	 */
	public RichComboBox createJComboBox(boolean loginMode) {
		RichComboBox comboBox = new RichComboBox(this, loginMode);
		comboBox.setBorder(new RichLineBorder(getColor("borderColor"), getColor("disableBorderColor"), 1));
		comboBox.setFocusPainted(true);

		return comboBox;
	}

	/**
	 * kind is ignored. createExpEditor calls this with null, which resolves to this String
	 * overload because null cannot be a boolean, giving a non-login combo box.
	 */
	public RichComboBox createJComboBox(String kind) {
		return createJComboBox(false);
	}

	public RichComboBox createLoginComboBox() {
		return createJComboBox(true);
	}

	public RichComboBox createJChartComboBox() {
		// The third constructor argument true is the only difference from createJComboBox(false).
		RichComboBox comboBox = new RichComboBox(this, false, true);
		comboBox.setBorder(new RichLineBorder(getColor("borderColor"), getColor("disableBorderColor"), 1));

		comboBox.setFocusPainted(true);

		return comboBox;
	}

	/**
	 * Every setText call on the label is routed through formatComma, so 1234567 shows as 1,234,567
	 * and null or empty shows nothing.
	 */
	public JLabel createJLabelForMoney(String baseName) {
		JLabel moneyLabel = new RichLabel(baseName, this) {
			public void setText(String text) {
				super.setText(formatComma(text));
			}
		};
		moneyLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		return moneyLabel;
	}

	/**
	 * Both arguments are ignored.
	 */
	public JTextArea createJTextArea(Object obj, String kind) {
		JTextArea textArea = new JTextArea();

		textArea.setBackground(getColor("textFieldBG"));
		textArea.setForeground(getColor("textFieldFG"));
		textArea.setSelectedTextColor(getColor("textFieldFGSelect"));
		textArea.setSelectionColor(getColor("textFieldBGSelect"));

		return textArea;
	}

	/**
	 * Unlike createJTextArea it uses labelFG for the text and sets no selection colors.
	 */
	public JTextArea createLoginTextArea() {

		JTextArea textArea = new JTextArea();

		textArea.setBackground(getColor("textFieldBG"));
		textArea.setForeground(getColor("labelFG"));

		return textArea;
	}

	public JTextComponent createMessageTextComponent(String baseName) {
		// Borrows the font of a RichLabel so message text matches label text.
		Font labelFont = createJLabel("").getFont();

		JTextPane panel = new JTextPane() {
			public Dimension getPreferredSize() {
				// Trims 40 percent of one line height from the preferred height; with a 15-pixel
				// font height that is 6 pixels, and a fractional result is truncated by the int
				// compound assignment.
				Dimension dimension = super.getPreferredSize();

				FontMetrics fontMetrics = getFontMetrics(getFont());

				// 高さを調節する
				dimension.height -= fontMetrics.getHeight() * 0.4;

				return dimension;
			}
		};

		panel.setFont(labelFont);
		panel.setEditable(false);
		panel.setOpaque(true);
		panel.setBackground(getColor("innerBGColor"));
		panel.setBorder(BorderFactory.createEmptyBorder());
		// No highlighter is installed, so text cannot be visibly selected.
		panel.setHighlighter(null);

		// 行間を調節する
		SimpleAttributeSet sas = new SimpleAttributeSet();

		StyleConstants.setFontFamily(sas, labelFont.getFamily());
		StyleConstants.setFontSize(sas, 12);
		// Line spacing 0.4 adds 40 percent of a line between lines, applied to every paragraph
		// because the existing attributes are replaced.
		StyleConstants.setLineSpacing(sas, 0.4f);
		StyleConstants.setForeground(sas, getColor("labelFG"));

		panel.setParagraphAttributes(sas, true);

		panel.setText(baseName);

		return panel;
	}

	public JTextField createJTextField(boolean isNumberMode) {
		RichLineBorder loginBorder = new RichLineBorder(getColor("borderColor"), getColor("disableBorderColor"), 1);
		JTextField textField = new JTextField();
		textField.setSelectedTextColor(getColor("textFieldFGSelect"));
		textField.setSelectionColor(getColor("textFieldBGSelect"));
		textField.setBorder(loginBorder);
		textField.setForeground(getColor("textFieldFG"));
		textField.setDisabledTextColor(getColor("textFieldFGDisable"));
		// Keeps the background in step with the enabled property: false switches to
		// textFieldBGDisable, true back to textFieldBG. Before the first change the field keeps
		// the background the look and feel gave it.
		textField.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				JComponent comp = (JComponent) evt.getSource();

				String propName = evt.getPropertyName();

				if (propName.equals("enabled")) {
					if (evt.getNewValue().equals(Boolean.FALSE)) {
						comp.setBackground(getColor("textFieldBGDisable"));

					} else {
						comp.setBackground(getColor("textFieldBG"));
					}
				}
			}
		});

		// 数値専用のテキストフィールドの場合
		if (isNumberMode) {
			// Every edit is applied to a copy of the current text first and allowed only if the
			// whole result is digits, so pasting 12a3 is rejected as a whole rather than filtered.
			textField.setDocument(new PlainDocument() {
				private final String regex = "[0-9]*";

				public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {

					// A null string inserts nothing.
					if (str != null) {
						StringBuffer bf = new StringBuffer(super.getText(0, getLength()));

						bf.insert(offset, str);

						if (bf.toString().matches(regex)) {
							super.insertString(offset, str, a);
						}
					}
				}

				public void remove(int offset, int length) throws BadLocationException {

					StringBuffer bf = new StringBuffer(getText(0, getLength()));

					bf.delete(offset, offset + length);

					// Clearing the field is always allowed.
					if (bf.length() == 0) {
						super.remove(offset, length);

					} else if (bf.toString().matches(regex)) {
						super.remove(offset, length);
					}
				}

				public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {

					// A replace with null text is skipped entirely, including the removal part of
					// the replace.
					if (text != null) {
						StringBuffer bf = new StringBuffer(getText(0, getLength()));

						bf.replace(offset, offset + length, text);

						if (bf.toString().matches(regex)) {
							super.replace(offset, length, text, attrs);
						}
					}
				}
			});
		}

		return textField;
	}

	/**
	 * margin is added to the border's insets: getBorderInsets returns the border's own Insets
	 * object, so these four additions widen that border's insets in place while paintBorder still
	 * draws only the one-pixel line. Margins of 2 on every side give insets of 3.
	 */
	public JTextField createViewTextField(Insets margin) {

		// テキストフィールドの作成
		JTextField textField = new JTextField();

		textField.setSelectedTextColor(getColor("textFieldFGSelect"));
		textField.setSelectionColor(getColor("textFieldBGSelect"));
		textField.setForeground(getColor("textFieldFG"));
		// Unlike createJTextField there is no enabled listener, so the background stays
		// textFieldBG when the field is disabled.
		textField.setBackground(getColor("textFieldBG"));

		// テキストフィールドにボーダーを設定
		// (テキストフィールドと違い、背景色は変更しない)
		RichLineBorder loginBorder = new RichLineBorder(getColor("borderColor"), getColor("disableBorderColor"), 1);

		// マージンを追加
		Insets tmpInsets = loginBorder.getBorderInsets(null);
		tmpInsets.top += margin.top;
		tmpInsets.left += margin.left;
		tmpInsets.bottom += margin.bottom;
		tmpInsets.right += margin.right;

		textField.setBorder(loginBorder);

		return textField;
	}

	/**
	 * Shows grouped digits when unfocused and raw digits while focused, and caps the comma-free
	 * length at limit digits.
	 */
	public JTextField createJTextFieldForMoney(final int limit) {
		JTextField moneyTextField = new JTextField() {
			{
				this.addFocusListener(new FocusListener() {
					public void focusGained(FocusEvent e) {
						// Shows the stored digits without commas while editing; setNaturalText
						// bypasses the formatting setText below.
						setNaturalText(deleteComma(getText()));
					}

					public void focusLost(FocusEvent e) {
						String tmpText = getText();

						// An empty field stays empty; otherwise setText reformats the digits with
						// commas, so 1234567 becomes 1,234,567.
						if (tmpText.length() > 0) {
							setText(tmpText);
						}
					}
				});
			}

			/**
			 * 「,」の外されたテキストを取得する.
			 */
			public String getText() {
				// Callers always receive digits without commas, whatever is displayed.
				return deleteComma(super.getText());
			}

			/**
			 * 「,」が付加されていない状態になるようにテキストを変更する.
			 */
			private void setNaturalText(String text) {
				super.setText(text);
			}

			/**
			 * 「,」を付加した文字列に変換して設定する.
			 */
			public void setText(String baseStr) {
				super.setText(formatComma(baseStr));
			}
		};

		moneyTextField.setDocument(new PlainDocument() {
			private final String regex = "[0-9]*";

			public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
				String resultStr;

				// Builds the text the insertion would produce, strips commas and then checks
				// length and digits. Because commas go first, formatted text from setText such as
				// 12,345 passes a limit of 5, while a sixth digit is refused.
				if (getLength() == 0) {
					resultStr = str;

				} else {
					resultStr = getText(0, getLength());

					StringBuilder originalValue = new StringBuilder(resultStr);

					originalValue.insert(offset, str);

					resultStr = originalValue.toString();
				}

				// 「,」を取った後の文字列を取得する
				resultStr = deleteComma(resultStr);

				if (resultStr.length() <= limit) {
					// 数値しかない場合のみ、文字列を変更する
					if (resultStr.matches(regex)) {
						// 通常の無加工の状態で処理を行う
						super.insertString(offset, str, a);
					}
				}
			}

		});

		// 右詰めにする
		moneyTextField.setHorizontalAlignment(SwingConstants.RIGHT);

		RichLineBorder loginBorder = new RichLineBorder(getColor("borderColor"), getColor("disableBorderColor"), 1);
		moneyTextField.setSelectedTextColor(getColor("textFieldFGSelect"));
		moneyTextField.setSelectionColor(getColor("textFieldBGSelect"));
		moneyTextField.setBorder(loginBorder);
		moneyTextField.setForeground(getColor("textFieldFG"));
		moneyTextField.setDisabledTextColor(getColor("textFieldFGDisable"));

		// Same enabled-state background switching as createJTextField.
		moneyTextField.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				JComponent comp = (JComponent) evt.getSource();

				String propName = evt.getPropertyName();

				if (propName.equals("enabled")) {
					if (evt.getNewValue().equals(Boolean.FALSE)) {
						comp.setBackground(getColor("textFieldBGDisable"));

					} else {
						comp.setBackground(getColor("textFieldBG"));
					}
				}
			}
		});

		return moneyTextField;
	}

	/**
	 * Returns a RichMatteBorder, which picks baseColor or disableColor at paint time from the
	 * component's enabled state.
	 */
	public MatteBorder createMatteBorder(int top, int left, int bottom, int right, Color baseColor, Color disableColor) {
		return new RichMatteBorder(top, left, bottom, right, baseColor, disableColor);
	}

	/**
	 * Both arguments are ignored; the result is an empty, unselected RichRadioButton.
	 */
	public JRadioButton createRadioButton(Object obj, String kind) {
		return createJRadioButton("", false);
	}

	public SpinnerButton createSpinnerButton() {
		SpinnerButton spinnerButton = new SpinnerButton(this);
		// When arrow borders are enabled a one-pixel empty border adds space on each side;
		// otherwise the border has no insets.
		if (isComboBoxArrowBorderEnabled) {
			Border emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
			spinnerButton.setBorder(emptyBorder);

		} else {
			spinnerButton.setBorder(BorderFactory.createEmptyBorder());
		}
		spinnerButton.setOpaque(true);
		spinnerButton.setBackground(getColor("textFieldBG"));

		return spinnerButton;
	}

	public SpinnerButton2 createSpinnerButton2() {
		SpinnerButton2 spinnerButton = new SpinnerButton2(this);
		if (isComboBoxArrowBorderEnabled) {
			Border emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
			spinnerButton.setBorder(emptyBorder);

		} else {
			spinnerButton.setBorder(BorderFactory.createEmptyBorder());
		}
		spinnerButton.setOpaque(true);
		spinnerButton.setBackground(getColor("textFieldBG"));

		return spinnerButton;
	}

	public JComponent createOrderTitle(String baseName, int height) {
		// A 5-pixel bar in orderTitleHeader on the left, then the title label with a one-pixel
		// top, bottom and right line in the same color and 5 pixels of left padding; height only
		// sets the bar's preferred and minimum height.
		JPanel panelHeader = new JPanel(new BorderLayout(0, 0));

		JLabel labelHL = new JLabel();
		labelHL.setPreferredSize(new Dimension(5, height));
		labelHL.setMinimumSize(new Dimension(5, height));
		labelHL.setOpaque(true);
		labelHL.setBackground(getColor("orderTitleHeader"));

		JLabel labelHeader = new JLabel(baseName);
		labelHeader.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, getColor("orderTitleHeader")), BorderFactory.createEmptyBorder(0, 5, 0, 0)));

		labelHeader.setOpaque(true);
		labelHeader.setBackground(getColor("orderTitleBGColor"));
		labelHeader.setForeground(getColor("orderTitleFGColor"));
		labelHeader.setFont(labelHeader.getFont().deriveFont(12f));

		panelHeader.add(labelHL, BorderLayout.WEST);
		panelHeader.add(labelHeader, BorderLayout.CENTER);

		return panelHeader;
	}

	/**
	 * Chooses orientation and icon gap by name: Chart.Top horizontal with gap 5, Chart.Side
	 * vertical with gap 1, Chart.Trendline and Rich.Chart horizontal with 3 and 2, anything else
	 * horizontal with 3.
	 */
	public JToolBar createToolBar(Object obj, String baseName) {
		if (baseName.equals("Chart.Top")) {
			return createToolBar(obj, baseName, JToolBar.HORIZONTAL, 5);

		} else if (baseName.equals("Chart.Side")) {
			return createToolBar(obj, baseName, JToolBar.VERTICAL, 1);

		} else if (baseName.equals("Chart.Trendline")) {
			return createToolBar(obj, baseName, JToolBar.HORIZONTAL, 3);

		} else if (baseName.equals("Rich.Chart")) {
			return createToolBar(obj, baseName, JToolBar.HORIZONTAL, 2);
		}

		return createToolBar(obj, baseName, JToolBar.HORIZONTAL, 3);
	}

	public JToolBar createToolBar(Object obj, String baseName, int orientation, int iconGap) {

		// Always BasicToolBarUI, never floatable, borderless and transparent; ToolBarLayout
		// receives the orientation, the gap and a zero byte flag.
		JToolBar toolBar = new JToolBar(orientation) {
			public void updateUI() {
				setUI(BasicToolBarUI.createUI(this));
			}
		};

		toolBar.setFloatable(false);
		toolBar.setMargin(new Insets(0, 0, 0, 0));

		toolBar.setBorder(BorderFactory.createEmptyBorder());
		toolBar.setBorderPainted(false);
		toolBar.setRollover(true);
		toolBar.setOpaque(false);
		toolBar.setLayout(new ToolBarLayout(orientation, iconGap, (byte) 0));

		return toolBar;
	}

	public ZToolBar createZToolBar() {
		// The margin comes from the Toolbar.margin property, 3 by default; rollover is off here,
		// unlike the other toolbars.
		ZToolBar toolBar = new ZToolBar(ztoolbarMargin);

		toolBar.setFloatable(false);
		toolBar.setBorder(BorderFactory.createEmptyBorder());
		toolBar.setMargin(new Insets(0, 0, 0, 0));

		toolBar.setBorderPainted(false);
		toolBar.setRollover(false);
		toolBar.setOpaque(false);

		return toolBar;
	}

	public ZProgressBar createLoginProgressBar() {
		ZProgressBar progressBar = new ZProgressBar(50, 2);
		progressBar.setPercentCompleteStringGap(2, 6);

		return progressBar;
	}

	/**
	 * kind is matched as a whole-string regular expression, and unknown kinds give null. Every
	 * pane is a RichSplitPane, so its divider comes from createDivider with the same name.
	 */
	public ZSplitPane createZSplitPane(Object obj, String kind) {
		if (kind.matches("Rich.ChartSplit")) {
			return new RichSplitPane(JSplitPane.HORIZONTAL_SPLIT, kind);

		} else if (kind.matches("Rich.RateInfoSplit")) {
			return new RichSplitPane(JSplitPane.HORIZONTAL_SPLIT, kind);

		} else if (kind.matches("Rich.RateChartSplit")) {
			RichSplitPane splitPane = new RichSplitPane(JSplitPane.VERTICAL_SPLIT, kind);

			// Border that paints a shadow image strip above a frame of solid lines; the top inset
			// is the image height plus top.
			class MenuShadowIconBorder implements Border {
				private final int bottom;

				private final int left;

				private final Color lineColor;

				private final int right;

				private final ImageIcon shadow;

				private final int top;

				public MenuShadowIconBorder(ImageIcon shadow, int top, int left, int bottom, int right, Color lineColor) {
					this.shadow = shadow;
					this.top = top;
					this.left = left;
					this.bottom = bottom;
					this.right = right;
					this.lineColor = lineColor;
				}

				/**
				 * A new Insets object each call, so callers cannot change the border by editing
				 * the result.
				 */
				public Insets getBorderInsets(Component c) {
					return new Insets(shadow.getIconHeight() + top, left, bottom, right);
				}

				public boolean isBorderOpaque() {
					return false;
				}

				public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
					// シャドウ用イメージの描画
					Dimension dimension = c.getSize();
					// Ignores the x, y, width and height arguments and draws relative to the
					// component's full size, stretching the shadow image across the whole width.
					g.drawImage(shadow.getImage(), 0, 0, dimension.width, shadow.getIconHeight(), null);

					// ライン部分の描画
					g.setColor(lineColor);
					// The top band is as tall as the shadow image and starts just below it,
					// followed by the left, bottom and right strips. With a 4-pixel shadow and top
					// 3, content starts 7 pixels down.
					g.fillRect(0, shadow.getIconHeight(), dimension.width, shadow.getIconHeight());
					g.fillRect(0, shadow.getIconHeight() + top, left, dimension.height - bottom);
					g.fillRect(0, dimension.height - bottom, dimension.width, bottom);
					g.fillRect(dimension.width - right, shadow.getIconHeight() + top, dimension.width, dimension.height - bottom);
				}
			}

			// シャドウ付きのボーダーを設定する
			splitPane.setBorder(new MenuShadowIconBorder((ImageIcon) UIManager.getIcon("Rich.Menubar.Shadow.bg"), 3, 3, 2, 3, Color.white));

			return splitPane;

		} else if (kind.matches("Rich.TradeSplit")) {
			return new RichSplitPane(JSplitPane.HORIZONTAL_SPLIT, kind);

		} else if (kind.matches("Rich.NewsSplit")) {
			return new RichSplitPane(JSplitPane.HORIZONTAL_SPLIT, kind);

		} else if (kind.matches("Rich.NewsCategorySplit")) {
			return new RichSplitPane(JSplitPane.VERTICAL_SPLIT, kind);

		} else {
			return null;
		}
	}

	public JLabel createJLabel(String kindname) {
		return new RichLabel(kindname, this);
	}

	public JList createJList(DefaultListModel model) {

		JList list = new JList(model);

		// Selection colors match the text fields, and the font is a 12-point copy.
		list.setSelectionBackground(getColor("textFieldBGSelect"));
		list.setSelectionForeground(getColor("textFieldFGSelect"));
		list.setFont(list.getFont().deriveFont(12f));

		list.setCellRenderer(new DefaultListCellRenderer() {

			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				JComponent comp = (JComponent) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

				// Focused cells get a one-pixel line border in labelBDSelect; other cells keep the
				// border DefaultListCellRenderer sets on each call.
				if (cellHasFocus) {
					comp.setBorder(BorderFactory.createLineBorder(getColor("labelBDSelect")));
				}

				return comp;
			}
		});

		return list;
	}

	public RichLabel createIconBackgroundLabel(String kind, String baseName) {
		RichLabel richLabel = new RichLabel(kind, this);
		// Looks up baseName followed by .background as the icon key.
		richLabel.setBackgroundIcon(UIManager.getIcon(baseName + ".background"));

		richLabel.setShadowPainted(true);
		richLabel.setShadowForeground(getColor("labelFGShadow"));

		return richLabel;
	}

	public RichLabel createIconBGHeaderLabel(String argString, String baseName) {
		RichLabel label = createIconBackgroundLabel(argString, baseName);
		label.setShadowForeground(getColor("warrentyMoneyHeaderFGColorShadow"));

		// Without a background icon the label gets a one-pixel top highlight and 6 extra pixels of
		// preferred height instead.
		if (label.getBackgroundIcon() == null) {
			label.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, getColor("warrentyMoneyHeaderHLColor")));

			Dimension newSize = label.getPreferredSize();
			newSize.height += 6;
			label.setPreferredSize(newSize);
		}

		return label;
	}

	public RichLabel createTableHeaderLabel(String headerText, int alignmentGap) {
		RichLabel label = new RichLabel(headerText, this);
		// Every table header label uses the Rich.Table.Header icon and the mainHeaderFGShadow
		// shadow; alignmentGap goes to setLeftAlignmentGap.
		label.setBackgroundIcon(UIManager.getIcon("Rich.Table.Header"));

		label.setShadowPainted(true);
		label.setLeftAlignmentGap(alignmentGap);
		label.setShadowForeground(getColor("mainHeaderFGShadow"));

		return label;
	}

	public JCheckBox createJCheckBox(String kind, boolean flag) {
		// The last argument selects login styling: false here, true in the login variants of the
		// check box and radio button.
		return new RichCheckBox(kind, flag, this, false);
	}

	public JCheckBox createLoginCheckBox(String kind, boolean flag) {
		return new RichCheckBox(kind, flag, this, true);
	}

	public JRadioButton createJRadioButton(String kind, boolean flag) {
		return new RichRadioButton(kind, flag, this, false);
	}

	public JRadioButton createLoginRadioButton(String kind, boolean flag) {
		return new RichRadioButton(kind, flag, this, true);
	}

	/**
	 * スクロールペインを取得する.
	 */
	public JScrollPane createJScrollPane(String baseName, JComponent comp) {
		// baseName is ignored; the last argument is false for normal panes and true for login
		// panes.
		return new RichScrollPane(comp, getColor("borderColor"), getColor("textFieldBG"), isScrollBarArrowBorderEnabled(), false);
	}

	public JScrollPane createLoginScrollPane(String baseName, JComponent comp) {
		return new RichScrollPane(comp, getColor("borderColor"), getColor("textFieldBG"), isScrollBarArrowBorderEnabled(), true);
	}

	/**
	 * スクロールバーを取得する.
	 */
	public JScrollBar createJScrollBar(String baseName, int orientation) {
		return new RichScrollBar(isScrollBarArrowBorderEnabled(), orientation);
	}

	public RichCalendarBox createCalendarBox() {
		// Mode 0 with the default date font size.
		return createCalendarBox(0, RichCalendarBox.DateFontSize.DEFAULT);
	}

	public RichCalendarBox createCalendarBox(int mode, RichCalendarBox.DateFontSize fontSize) {
		RichCalendarBox cb = new RichCalendarBox(this, mode, fontSize);
		// Uses the look and feel's TitledBorder font at 12 points, so that UIManager entry has to
		// exist.
		cb.setFont(UIManager.getFont("TitledBorder.font").deriveFont(12f));
		return cb;
	}

	/**
	 * Parameters go straight to RichLineBorder: enabled color, disabled color and thickness in
	 * pixels.
	 */
	public Border createLineBorder(Color toolkitColor, Color toolkitColor2, int half) {
		return new RichLineBorder(toolkitColor, toolkitColor2, half);
	}
	
	public JMenuBar createMainMenuBar() {
		final Border innerBorder = BorderFactory.createEmptyBorder();
		JMenuBar mb = new JMenuBar() {
			// Every JMenu added through add(JMenu) gets 3 pixels of horizontal padding before
			// insertion.
			public JMenu add(JMenu c) {
				c.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
				return super.add(c);
			}
		};
		mb.setUI(new BasicMenuBarUI() {
			public void paint(Graphics g, JComponent c) {
				super.paint(g, c);
				innerBorder.paintBorder(c, g, 0, 0, c.getWidth(), c.getHeight());
			}
		});
		mb.setOpaque(true);
		mb.setBackground(getColor("menuBackground"));
		mb.setForeground(getColor("menuForeground"));
		mb.setBorder(BorderFactory.createEmptyBorder());
		return mb;
	}

	/**
	 * Builds a menu whose popup uses BasicPopupMenuUI with a one-pixel border and 2 pixels of
	 * vertical padding. Items become opaque as they are added, and addSeparator inserts the themed
	 * separator into the popup.
	 */
	public JMenu createJMenu() {
		JMenu jm = new JMenu() {
			public JMenuItem add(JMenuItem menuItem) {
				menuItem.setOpaque(true);
				return super.add(menuItem);
			}

			public void addSeparator() {
				getPopupMenu().add(createJPopupSeparator());
			}
		};
		// The menu itself is transparent so the menu bar background shows; its UI fixes the height
		// to 24 pixels when it sits directly in a JMenuBar.
		jm.setOpaque(false);
		jm.setBackground(getColor("menuItemBackground"));
		jm.setFont(jm.getFont().deriveFont(12f));
		JPopupMenu pm = jm.getPopupMenu();
		pm.setUI((BasicPopupMenuUI)BasicPopupMenuUI.createUI(pm));
		pm.setBackground(getColor("menuPopupBackground"));
		pm.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createLineBorder(getColor("menuPopupBorder"), 1),
			BorderFactory.createEmptyBorder(2, 0, 2, 0)));
		jm.setUI(new FixedHeightTextMenuUI(
			getColor("menuSelectBackground"),
			getColor("menuSelectForeground"), 24));
		return jm;
	}

	public JMenuItem createJMenuItem(String title) {
		// The item UI copies the selection colors now; later setColor calls do not change this
		// item.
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
			// Returning this prefix makes the UI install its defaults from the look and feel's
			// CheckBoxMenuItem entries.
			protected String getPropertyPrefix() { return "CheckBoxMenuItem"; }
			/**
			 * このメニュー項目だけが選択領域となるようにコントロールする
			 * 内容：カーソルがこの項目領域外かつarmedのとき、この項目の上位項目（親）までを
			 *    選択パスとし、その他の場合はこの項目自身の選択パスとする
			 */
			public void processMouseEvent(JMenuItem mi, MouseEvent e, MenuElement path[], MenuSelectionManager manager) {
				// Inside the item bounds a release clears the menu path and clicks at once,
				// closing the menus; other events keep the path. Leaving an armed item drops the
				// last path element so only its parent stays selected: menu bar, menu, popup and
				// item shrink to the first three.
				Point p = e.getPoint();
				if (p.x >= 0 && p.x < mi.getWidth() && p.y >= 0 && p.y < mi.getHeight()) {
					if (e.getID() == MouseEvent.MOUSE_RELEASED) {
						manager.clearSelectedPath();
						mi.doClick(0);
					} else {
						manager.setSelectedPath(path);
					}
				} else if (mi.getModel().isArmed()) {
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
				// Same path handling as the no-argument check box item.
				Point p = e.getPoint();
				if (p.x >= 0 && p.x < mi.getWidth() && p.y >= 0 && p.y < mi.getHeight()) {
					if (e.getID() == MouseEvent.MOUSE_RELEASED) {
						manager.clearSelectedPath();
						mi.doClick(0);
					} else {
						manager.setSelectedPath(path);
					}
				} else if (mi.getModel().isArmed()) {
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
				// Same path handling as the no-argument check box item.
				Point p = e.getPoint();
				if (p.x >= 0 && p.x < mi.getWidth() && p.y >= 0 && p.y < mi.getHeight()) {
					if (e.getID() == MouseEvent.MOUSE_RELEASED) {
						manager.clearSelectedPath();
						mi.doClick(0);
					} else {
						manager.setSelectedPath(path);
					}
				} else if (mi.getModel().isArmed()) {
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
						// Radio items also disarm after the click, unlike the check box variants.
						mi.setArmed(false);
					} else {
						manager.setSelectedPath(path);
					}
				} else if (mi.getModel().isArmed()) {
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
			protected String getPropertyPrefix() { return "CheckBoxMenuItem"; }
			/**
			 * このメニュー項目だけが選択領域となるようにコントロールする
			 * 内容：カーソルがこの項目領域外かつarmedのとき、この項目の上位項目（親）までを
			 *    選択パスとし、その他の場合はこの項目自身の選択パスとする
			 */
			public void processMouseEvent(JMenuItem mi, MouseEvent e, MenuElement path[], MenuSelectionManager manager) {
				// Same path handling, with disarming, as the no-argument radio item.
				Point p = e.getPoint();
				if (p.x >= 0 && p.x < mi.getWidth() && p.y >= 0 && p.y < mi.getHeight()) {
					if (e.getID() == MouseEvent.MOUSE_RELEASED) {
						manager.clearSelectedPath();
						mi.doClick(0);
						mi.setArmed(false);
					} else {
						manager.setSelectedPath(path);
					}
				} else if (mi.getModel().isArmed()) {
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
			protected String getPropertyPrefix() { return "CheckBoxMenuItem"; }
			/**
			 * このメニュー項目だけが選択領域となるようにコントロールする
			 * 内容：カーソルがこの項目領域外かつarmedのとき、この項目の上位項目（親）までを
			 *    選択パスとし、その他の場合はこの項目自身の選択パスとする
			 */
			public void processMouseEvent(JMenuItem mi, MouseEvent e, MenuElement path[], MenuSelectionManager manager) {
				// Same path handling, with disarming, as the no-argument radio item.
				Point p = e.getPoint();
				if (p.x >= 0 && p.x < mi.getWidth() && p.y >= 0 && p.y < mi.getHeight()) {
					if (e.getID() == MouseEvent.MOUSE_RELEASED) {
						manager.clearSelectedPath();
						mi.doClick(0);
						mi.setArmed(false);
					} else {
						manager.setSelectedPath(path);
					}
				} else if (mi.getModel().isArmed()) {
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
			// Items created from Actions through add(Action) get the themed item UI and colors
			// here; JMenuItems added directly are left as given.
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

			public void addSeparator() {
				// Inserts the themed separator instead of the default JPopupMenu separator.
				this.add(createJPopupSeparator());
			}
		};
		jpm.setUI((BasicPopupMenuUI)BasicPopupMenuUI.createUI(jpm));
		// Unlike createJMenu, the popup background here is menuItemBackground.
		jpm.setBackground(getColor("menuItemBackground"));
		jpm.setForeground(getColor("menuItemForeground"));
		jpm.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createLineBorder(getColor("menuPopupBorder"), 1),
			BorderFactory.createEmptyBorder(2, 0, 2, 0)));
		return jpm;
	}

	/**
	 * Nine pixels tall regardless of width, with a single line at y=4 inset one pixel at each end,
	 * drawn in the separator's foreground.
	 */
	protected class F1RichPopupMenuSeparatorUI extends BasicPopupMenuSeparatorUI {
		public F1RichPopupMenuSeparatorUI() {
		}
		public Dimension getPreferredSize(JComponent c) {
			return new Dimension(0, 9);
		}
		public void paint(Graphics g, JComponent c) {
			Dimension s = c.getSize();
			g.setColor(c.getForeground());
			g.drawLine(1, 4, s.width-2, 4);
		}
	}

	/**
	 * Background and foreground come from the popup and separator colors; only the foreground is
	 * drawn by the UI.
	 */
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
	
	/**
	 * Passes the selected-tab shadow first, then the unselected one, then the offset stored under
	 * TabButtonFG.shadow.point.
	 */
	public F1TabbedPaneToggleButtonUI createTabButtonUI() {
		return new F1TabbedPaneToggleButtonUI(
			getColor("tabShadowSelectForeground"),
			getColor("tabShadowForeground"),
			getShadowPoint("TabButtonFG.shadow.point"));
	}

	public TradeEditor<ChartOption> createChartOptionEditor(ChartOption chartOption) {
		// Two actions are created per call, one under the TradeEditor.AshiSelector key and one
		// under TradeEditor.ChartTypeSelector.
		RelayAction ashiSelectorAction = actionFactory.createAction("TradeEditor.AshiSelector");
		RelayAction chartTypeSelectorAction = actionFactory.createAction("TradeEditor.ChartTypeSelector");
		return new ChartOptionEditor(
			this, ashiSelectorAction, chartTypeSelectorAction, chartOption);
	}

	public TradeEditor<F1TradeMaster.OrderType2> createCloseOrderTypeTab() {
		// Tab order follows this array: market, stop, time, OCO.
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
		// Reads tm at call time, so setTradeMaster must already have run.
		return new ConfirmSignEditor(this, tm, action, type);
	}

	public ConfirmSignEditor2 createConfirmSignEditor2(F1TradeMaster.OrderType type, float size) {
		RelayAction action = actionFactory.createAction("TradeEditor.ConfirmSignEditor");
		ConfirmSignEditor2 ed = new ConfirmSignEditor2(this, tm, action, type);
		// Applies size as the font size of the editor's component after construction.
		ed.getComponent().setFont(ed.getComponent().getFont().deriveFont(size));
		return ed;
	}

	public ConfirmSignEditor createPerfectlySettleConfirmSignEditor() {
		RelayAction action = actionFactory.createAction("TradeEditor.ConfirmSignEditor");
		// Same editor with NORMAL type and an extra true flag passed through.
		return new ConfirmSignEditor(this, tm, action, F1TradeMaster.OrderType.NORMAL, true);
	}

	public CustomCountEditor createCustomCountEditor(ZTNumber label) {
		return new CustomCountEditor(null, this, label, 100);
	}

	public CustomCountEditor createCustomCountEditor(ZTNumber type, ZTNumber minValue, ZTNumber maxValue, ZTNumber steps) {
		return new CustomCountEditor(null, this, type, 100, minValue, maxValue, steps);
	}

	/**
	 * label is not passed on; only type and this factory reach CountEditor.
	 */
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
		// Stores the initial value through setValue before returning.
		TradeLabel<ZTNumber> pl = new TradeLabel<ZTNumber>(this);
		pl.setValue(type);
		return pl;
	}

	public CPTradeSign createCPTradeSign(String actionKey) {
		// actionKey chooses which RelayAction the sign component is given.
		RelayAction action = actionFactory.createAction(actionKey);
		return new CPTradeSign(action, this);
	}

	public CPExecSign createCPExecSign(String actionKey) {
		RelayAction action = actionFactory.createAction(actionKey);
		return new CPExecSign(action, this);
	}

	public ToolBarArrowButton createToolBarArrowButton(String key, String caption, ActionListener act) {
		// Passes actionFactory itself rather than a single created action.
		return new ToolBarArrowButton(this, actionFactory, key, caption, act);
	}

	public TradeLabel<STCurPair> createCurPairLabel(STCurPair type) {
		TradeLabel<STCurPair> pl = new TradeLabel<STCurPair>(this);
		pl.setValue(type);
		return pl;

	}

	public TradeEditor<STCurPair> createCPSelectorWithMyList(String label, STCurPair type) {
		// The my-list selectors use the TradeEditor.CurSelector action; the final flag is false
		// here and true in the FeaturingAllCurrency variants.
		RelayAction action = actionFactory.createAction("TradeEditor.CurSelector");
		return new CPSelectorWithMyList(action, currencyMaster, type, this, false);
	}

	public TradeEditor<STCurPair> createCPSelectorWithMyListFeaturingAllCurrency(String label, STCurPair type) {
		RelayAction action = actionFactory.createAction("TradeEditor.CurSelector");
		return new CPSelectorWithMyList(action, currencyMaster, type, this, true);
	}
	
	public TradeEditor<STCurPair> createCPSelectorWithMyListFeaturingAllCurrencyAndUseUsecase(String key, STCurPair type) {
		RelayAction action = actionFactory.createAction(key);
		// Same as the all-currency selector, but with a caller-chosen action key.
		return new CPSelectorWithMyList(action, currencyMaster, type, this, true);
	}
	
	public CPSelector2 createCurrencyPairEditor2(String label, STCurPair type, String unit) {
		// The unit argument is used as the action key, and label is unused.
		RelayAction action = actionFactory.createAction(unit);
		return new CPSelector2(action, currencyMaster, type, this);
	}

	public TradeEditor<ZTDateTime> createDateEditor(String label, ZTDateTime type, int maxYear) {
		RelayAction action = actionFactory.createAction("TradeEditor.ChartDateEditor");
		// The two overloads differ only in the action key; the default is
		// TradeEditor.ChartDateEditor.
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
  
  public ExpDateEditor createExpEditor(final String s, final STExpDate time) {
    // createJComboBox(null) resolves to the String overload; the action is set on the box, which
    // ExpDateEditor wraps. s and time are unused.
    final JComboBox jComboBox = this.createJComboBox(null);
    jComboBox.setAction(this.actionFactory.createAction("TradeEditor.ExpDateSelector"));
    return new ExpDateEditor(jComboBox);
  }
  
  public LimitPriceEditor createLimitPriceEditor(final String s, final ZTNumber ztNumber, final STCurPair stCurPair) {
    return new LimitPriceEditor(null, this, ztNumber, stCurPair, 100);
  }
  
  public LimitPriceEditor2 createLimitPriceEditor2(final String s, final ZTNumber ztNumber, final STCurPair stCurPair, final float size) {
    return new LimitPriceEditor2(null, this, ztNumber, stCurPair, 100, size);
  }
  
  public LotSelectPopupEditor createLotSelectPopupEditor() {
    // Reads tm at call time.
    return new LotSelectPopupEditor(this, this.tm);
  }
  
  public TradeEditor<F1TradeMaster.OrderType> createOpenOrderTypeTab() {
    // Tab order: normal, stream, IFDONE, IFOCO, OCO.
    return new OrderTypeTab(this, new F1TradeMaster.OrderType[] { F1TradeMaster.OrderType.NORMAL, F1TradeMaster.OrderType.STREAM, F1TradeMaster.OrderType.IFDONE, F1TradeMaster.OrderType.IFOCO, F1TradeMaster.OrderType.OCO });
  }
  
  public OrderAddSignEditor createOrderAddSignEditor(final F1TradeMaster.OrderAddSign orderAddSign) {
    return new OrderAddSignEditor(this.actionFactory.createAction("TradeEditor.OrderAddSignEditor"), this, orderAddSign);
  }
  
  public OrderAddSignEditor createOrderAddSignEditor(final String actionKey) {
    // The action-key overload always starts at OrderAddSign.ALL.
    return new OrderAddSignEditor(this.actionFactory.createAction(actionKey), this, F1TradeMaster.OrderAddSign.ALL);
  }
  
  public TradeEditor<String> createOrderCodeEditor(final String value) {
    // A value holder with no visible part: getComponent returns null and setEditable does nothing,
    // so it cannot be placed in a layout.
    final TradeEditor<String> tradeEditor = new TradeEditor<String>() {
      private String code;
      
      @Override
      public JComponent getComponent() {
        return null;
      }
      
      @Override
      public String getValue() {
        return this.code;
      }
      
      @Override
      public void setEditable(final boolean b) {
      }
      
      @Override
      public void setValue(final String code) {
        this.code = code;
      }
    };
    tradeEditor.setValue(value);
    return tradeEditor;
  }
  
  public TradeLabel<String> createOrderCodeLabel(final String code) {
    return this.createTextTradeLabel(code);
  }
  
  public OrderDateEditor createOrderDateEditor(final F1RichToolKit f1RichToolKit, final F1TradeMaster.TermType termType, final RichCalendarBox.DateFontSize dateFontSize) {
    final OrderDateEditor orderDateEditor = new OrderDateEditor(this, f1RichToolKit, this.actionFactory.createAction("TradeEditor.OrderDateEditor"), termType, dateFontSize);
    // Off macOS the component font is resized to dateFontSize; on macOS the editor keeps the font
    // it built.
    if (!System.getProperty("os.name").toLowerCase().startsWith("mac")) {
      orderDateEditor.getComponent().setFont(orderDateEditor.getComponent().getFont().deriveFont(dateFontSize.getSize()));
    }
    return orderDateEditor;
  }
  
  public OrderSignEditor createOrderSignEditor(final F1TradeMaster.OrderSign orderSign) {
    return new OrderSignEditor(this.actionFactory.createAction("TradeEditor.OrderSignEditor"), this, orderSign);
  }
  
  public OrderStreamBoxEditor createOrderStreamBoxEditor(final F1RichToolKit f1RichToolKit) {
    return new OrderStreamBoxEditor(f1RichToolKit);
  }
  
  public OrderTimeEditor createOrderTimeEditor(final STExpDate stExpDate, final float size) {
    return new OrderTimeEditor(this, this.actionFactory.createAction("TradeEditor.OrderTimeEditor"), stExpDate, size);
  }
  
  public TradeLabel<F1TradeMaster.OrderType> createOrderTypeLabel(final F1TradeMaster.OrderType value) {
    final TradeLabel<F1TradeMaster.OrderType> tradeLabel = new TradeLabel<F1TradeMaster.OrderType>(this);
    tradeLabel.setValue(value);
    return tradeLabel;
  }
  
  public TradeLabel<F1TradeMaster.OrderType2> createOrderTypeLabel(final F1TradeMaster.OrderType2 value) {
    final TradeLabel<F1TradeMaster.OrderType2> tradeLabel = new TradeLabel<F1TradeMaster.OrderType2>(this);
    tradeLabel.setValue(value);
    return tradeLabel;
  }
  
  public PIPEditor createPIPEditor(final String s, final ZTNumber ztNumber) {
    return new PIPEditor(null, this, ztNumber, 100);
  }
  
  public PIPEditorEx createPIPEditorEx(final ZTNumber ztNumber) {
    return new PIPEditorEx(null, this, ztNumber, 100);
  }
  
  public PIPEditor2 createPIPEditor2(final String s, final ZTNumber ztNumber, final float size) {
    return new PIPEditor2(null, this, ztNumber, 100, size);
  }
  
  public TradeEditor<ZTNumber> createPriceEditor(final ZTNumber ztNumber, final STCurPair stCurPair) {
    return new PriceEditor(ztNumber, stCurPair, this);
  }
  
  public ReOrderEditor createReOrderEditor() {
    return new ReOrderEditor(this, this.tm, this.actionFactory.createAction("TradeEditor.ReOrderEditor"));
  }
  
  public RyotateEditor createRyotateEditor(final Object o) {
    return new RyotateEditor(this, this.actionFactory.createAction("TradeEditor.RyotateEditor"));
  }
  
  public RyotateCheckBoxEditor createRyotateCheckBoxEditor(final Object o) {
    return new RyotateCheckBoxEditor(this, this.actionFactory.createAction("TradeEditor.RyotateCheckBoxEditor"));
  }
  
  public TradeLabel<F1TradeMaster.Ryotate> createRyotateLabel(final F1TradeMaster.Ryotate value) {
    final TradeLabel<F1TradeMaster.Ryotate> tradeLabel = new TradeLabel<F1TradeMaster.Ryotate>(this);
    tradeLabel.setValue(value);
    return tradeLabel;
  }
  
  public TradeLabel<F1TradeMaster.ExecSign> createSasiLabel(final float size) {
    final TradeLabel<F1TradeMaster.ExecSign> tradeLabel = new TradeLabel<F1TradeMaster.ExecSign>(this);
    tradeLabel.getComponent().setFont(tradeLabel.getComponent().getFont().deriveFont(size));
    tradeLabel.setValue(F1TradeMaster.ExecSign.SASI);
    return tradeLabel;
  }
  
  public TradeEditor<SearchSheet.SearchPeriodSign> createSearchPeriodSignSelector(final SearchSheet.SearchPeriodSign searchPeriodSign) {
    return new SearchPeriodSignSelector(this.actionFactory.createAction("TradeEditor.SearchPeriodSignSelector"), this, searchPeriodSign);
  }
  
  public SelectableButton createSelectableButton(final String title, final float size) {
    final SelectableButton selectableButton = new SelectableButton(this, title);
    selectableButton.getComponent().setFont(selectableButton.getComponent().getFont().deriveFont(size));
    return selectableButton;
  }
  
  public SelectableCheckBox createSelectableCheckBox(final String title, final float size) {
    final SelectableCheckBox selectableCheckBox = new SelectableCheckBox(this, title);
    selectableCheckBox.getComponent().setFont(selectableCheckBox.getComponent().getFont().deriveFont(size));
    return selectableCheckBox;
  }
  
  public SelectableIconButton createSelectableIconButton(final String name) {
    return new SelectableIconButton(this, name);
  }
  
  public SlippageEditor createSlippageEditor(final String s, final ZTNumber ztNumber) {
    return new SlippageEditor(null, ztNumber, this, 100);
  }
  
  public SlippageEditor2 createSlippageEditor2(final String s, final ZTNumber ztNumber, final float size) {
    return new SlippageEditor2(null, ztNumber, this, 100, size);
  }
  
  public SPLimitEditor createSPLimitEditor(final String s, final STCurPair stCurPair) {
    // The action key is fixed to TradeEditor.SPSelector, and the string parameter is unused.
    return new SPLimitEditor("TradeEditor.SPSelector", this, stCurPair, 100);
  }
  
  public StreamBoxEditor createStreamBoxEditor(final F1RichToolKit f1RichToolKit) {
    // Reads currencyMaster at call time.
    return new StreamBoxEditor(f1RichToolKit, this, this.currencyMaster);
  }
  
  public TradeEditor<TechnicalConfig.Param> createTechnicalParamEditor(final Object o, final TechnicalConfig.Param param) {
    return new TechnicalParamEditor(param, this);
  }
  
  public TradeLabel<String> createTextTradeLabel(final String value) {
    final TradeLabel<String> tradeLabel = new TradeLabel<String>(this);
    tradeLabel.setValue(value);
    return tradeLabel;
  }
  
  public TradeLabel<ZTNumber> createExpectPLLabel(final ZTNumber value) {
    final TradeLabel<ZTNumber> tradeLabel = new TradeLabel<ZTNumber>(this) {
      @Override
      public void setValue(final ZTNumber ztNumber) {
        if (ztNumber == null) {
          final ZTNumber ztNumber2 = new ZTNumber();
          label.setText(ztNumber2.toString() + " \u5186");
        }
        else {
          label.setText(ztNumber.format(0) + " \u5186");
        }
      }
    };
    tradeLabel.setValue(value);
    return tradeLabel;
  }
  
  public TimeEditor createTimeEditor(final boolean b) {
    return new TimeEditor(this, b, 100);
  }
  
  public ExpDateLabel createExpDateLabel(final STExpDate stExpDate) {
    final ExpDateLabel expDateLabel = new ExpDateLabel(this, stExpDate);
    return expDateLabel;
  }
  
  public TradeEditor<F1TradeMaster.TradeSign> createTradeSignEditor(final F1TradeMaster.TradeSign tradeSign) {
    // Buy and sell each get their own action.
    return new TRSelector(this.actionFactory.createAction("TradeEditor.TradeSignSelector.Buy"), this.actionFactory.createAction("TradeEditor.TradeSignSelector.Sell"), tradeSign, this);
  }
  
  public TradeLabel<F1TradeMaster.TradeSign> createTradeSignLabel(final F1TradeMaster.TradeSign value, final float size) {
    final TradeLabel<F1TradeMaster.TradeSign> tradeLabel = new TradeLabel<F1TradeMaster.TradeSign>(this);
    tradeLabel.getComponent().setFont(tradeLabel.getComponent().getFont().deriveFont(size));
    tradeLabel.setValue(value);
    return tradeLabel;
  }
  
  public TrailEditor createTrailEditor(final String s, final STCurPair stCurPair) {
    // TrailEditor, TrailEditor2 and SpreadEditor all use the TradeEditor.TrailSelector key, while
    // TrailEditorEx uses TradeEditorEx.TrailSelector.
    return new TrailEditor("TradeEditor.TrailSelector", this, stCurPair, 100);
  }
  
  public TrailEditor2 createTrailEditor2(final String s, final STCurPair stCurPair, final float size) {
    return new TrailEditor2("TradeEditor.TrailSelector", this, stCurPair, 100, size);
  }
  
  public TrailEditorEx createTrailEditorEx(final STCurPair stCurPair) {
    return new TrailEditorEx("TradeEditorEx.TrailSelector", this, stCurPair, 100);
  }
  
  public SpreadEditor createSpreadEditor(final STCurPair stCurPair) {
    return new SpreadEditor("TradeEditor.TrailSelector", this, stCurPair, 100);
  }
  
  public TradeEditor<Integer> createViewCountEditor(final Integer count, final Integer[] counts) {
    // count goes both to the constructor and through setValue afterwards.
    final ViewCounterShifter shifter = new ViewCounterShifter(this, this.actionFactory.createAction("TradeEditor.ViewCountEditor"), counts, count, false);
    shifter.setValue(count);
    return shifter;
  }
  
  public JLabel createIconLabel(final String key) {
    // A missing key leaves the label without an icon.
    final Icon icon = UIManager.getIcon(key);
    final JLabel label = new JLabel();
    label.setIcon(icon);
    return label;
  }
  
  public TradeLabel<ZTNumber> createPriceLabel(final ZTNumber value) {
    final TradeLabel<ZTNumber> tradeLabel = new TradeLabel<ZTNumber>(this) {
      @Override
      public void setValue(final ZTNumber ztNumber) {
        // Null stores null and shows --; otherwise the number's toString text replaces whatever
        // TradeLabel displayed.
        if (ztNumber == null) {
          super.setValue(ztNumber);
          label.setText("--");
        }
        else {
          super.setValue(ztNumber);
          label.setText(ztNumber.toString());
        }
      }
    };
    tradeLabel.setValue(value);
    return tradeLabel;
  }
  
  public ZTNumberField createZTNumberField(final String text, final int size, final int floatLength) {
    final ZTNumberField ztNumberField = new ZTNumberField(text, size, floatLength);
    ztNumberField.setSelectedTextColor(this.getColor("textFieldFGSelect"));
    ztNumberField.setSelectionColor(this.getColor("textFieldBGSelect"));
    // This LineBorder is replaced by the RichLineBorder set a few lines later, so only the latter
    // is shown.
    ztNumberField.setBorder(new LineBorder(this.getColor("borderColor"), 1));
    ztNumberField.setForeground(this.getColor("textFieldFG"));
    ztNumberField.setDisabledTextColor(this.getColor("textFieldFGDisable"));
    ztNumberField.setFont(ztNumberField.getFont().deriveFont(12.0f));
    // Gets both enabled and disabled backgrounds in one call, where the JTextField-based fields
    // use a property listener.
    ztNumberField.setBackground(this.getColor("textFieldBG"), this.getColor("textFieldBGDisable"));
    ztNumberField.setBorder(new RichLineBorder(this.getColor("borderColor"), this.getColor("disableBorderColor"), 1));
    ztNumberField.setCaretColor(this.getColor("textFieldFG"));
    return ztNumberField;
  }
  
  public ReportCalendarBox createReportCalendarBox(final F1RichToolKit f1RichToolKit) {
    return new ReportCalendarBox(f1RichToolKit);
  }
  
  public JComponent createOrderFormToolBar(final OrderFormWindow orderFormWindow, final String key) {
    // The empty name yields a plain borderless icon button whose image follows the window's
    // activity through createOrderFormIcon.
    final AbstractButton iconButton = this.createIconButton("");
    iconButton.setIcon(this.createOrderFormIcon(orderFormWindow, key));
    iconButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent actionEvent) {
        orderFormWindow.changeState();
      }
    });
    AbstractButton onTopButton = null;
    // Only keys ending in .PopIn get the always-on-top toggle, initialised from the window's
    // current flag.
    if (key.endsWith(".PopIn")) {
      onTopButton = this.createIconButton("Toggle");
      onTopButton.setSelected(orderFormWindow.getOnTopFlag());
      onTopButton.setIcon(this.createOrderFormIcon(orderFormWindow, "Window.Button.OnTop"));
      onTopButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(final ActionEvent actionEvent) {
          orderFormWindow.changeOnTopFlag(((AbstractButton)actionEvent.getSource()).isSelected());
        }
      });
    }
    // Buttons are laid out right to left, so the first added, the state button, sits at the far
    // right.
    final JComponent orderFormToolBar = new OrderFormToolBar(orderFormWindow);
    orderFormToolBar.add(iconButton);
    if (onTopButton != null) {
      orderFormToolBar.add(onTopButton);
    }
    return orderFormToolBar;
  }
  
  public Icon createOrderFormIcon(final OrderFormWindow orderFormWindow, final String key) {
    final ButtonIcon buttonIcon = new ButtonIcon() {
      @Override
      public void paintIcon(final Component component, final Graphics graphics, final int x, final int y) {
        // image index: 0 normal, 1 rollover, 2 pressed, 3 inactive window; +4 when selected
        int state = 0;
        // Only AbstractButton components choose a state; anything else paints image 0. Later
        // checks override earlier ones: a pressed button in an inactive window uses 3, and a
        // selected one 7.
        if (component instanceof AbstractButton) {
          final ButtonModel model = ((AbstractButton)component).getModel();
          if (model.isRollover()) {
            state = 1;
          }
          if (model.isPressed()) {
            state = 2;
          }
          if (!orderFormWindow.isActivate()) {
            state = 3;
          }
          if (model.isSelected()) {
            state += 4;
          }
        }
        final Icon icon = this.images[state];
        if (icon != null) {
          icon.paintIcon(component, graphics, x, y);
        }
      }
    };
    final Icon plainIcon = UIManager.getIcon(key);
    final Icon clickIcon = UIManager.getIcon(key + ".click");
    final Icon overIcon = UIManager.getIcon(key + ".over");
    final Icon disableIcon = UIManager.getIcon(key + ".disable");
    final Icon selectIcon = UIManager.getIcon(key + ".select");
    final Icon selectClickIcon = UIManager.getIcon(key + ".select.click");
    final Icon selectOverIcon = UIManager.getIcon(key + ".select.over");
    final Icon selectDisableIcon = UIManager.getIcon(key + ".select.disable");
    buttonIcon.setIcon(0, plainIcon);
    // Missing unselected variants fall back to the plain icon. Missing selected click, over and
    // disable icons fall back to the raw selected icon, so they paint nothing when that is missing
    // too; only index 4 falls back to plain.
    buttonIcon.setIcon(2, (clickIcon == null) ? plainIcon : clickIcon);
    buttonIcon.setIcon(1, (overIcon == null) ? plainIcon : overIcon);
    buttonIcon.setIcon(3, (disableIcon == null) ? plainIcon : disableIcon);
    buttonIcon.setIcon(4, (selectIcon == null) ? plainIcon : selectIcon);
    buttonIcon.setIcon(6, (selectClickIcon == null) ? selectIcon : selectClickIcon);
    buttonIcon.setIcon(5, (selectOverIcon == null) ? selectIcon : selectOverIcon);
    buttonIcon.setIcon(7, (selectDisableIcon == null) ? selectIcon : selectDisableIcon);
    return buttonIcon;
  }
  
  protected AbstractButton createDesignSettingButton(final FrameContents frameContents, final MDITab.MDIFrame mdiFrame) {
    // Returns null when the contents offer no listener; callers skip null buttons.
    final ActionListener designSettingListener = frameContents.getDesignSettingListener();
    if (designSettingListener == null) {
      return null;
    }
    final AbstractButton iconButton = this.createIconButton("");
    iconButton.setIcon(this.createMDIFrameIcon(mdiFrame, "Window.Button.Design.Setting"));
    iconButton.addActionListener(designSettingListener);
    return iconButton;
  }
  
  protected AbstractButton createVolatilityToolButton(final FrameContents frameContents, final MDITab.MDIFrame mdiFrame) {
    final ActionListener volatilityToolListener = frameContents.getVolatilityToolListener();
    if (volatilityToolListener == null) {
      return null;
    }
    final AbstractButton iconButton = this.createIconButton("");
    iconButton.setIcon(this.createMDIFrameIcon(mdiFrame, "Window.Button.Volatility"));
    iconButton.addActionListener(volatilityToolListener);
    return iconButton;
  }
  
  protected AbstractButton createOptionButton(final FrameContents frameContents, final MDITab.MDIFrame mdiFrame) {
    // Option and help buttons open the contents' menu as a popup just below the button.
    final ZMenu optMenu = frameContents.getOptionMenu();
    if (optMenu != null) {
      final AbstractButton iconButton = this.createIconButton("");
      iconButton.setIcon(this.createMDIFrameIcon(mdiFrame, "Window.Button.Setting"));
      iconButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(final ActionEvent actionEvent) {
          final Component component = (Component)actionEvent.getSource();
          optMenu.getJMenu().getPopupMenu().show(component, 0, component.getHeight());
        }
      });
      return iconButton;
    }
    return null;
  }
  
  protected AbstractButton createHelpButton(final FrameContents frameContents, final MDITab.MDIFrame mdiFrame) {
    final ZMenu optMenu = frameContents.getHelpMenu();
    if (optMenu != null) {
      final AbstractButton iconButton = this.createIconButton("");
      iconButton.setIcon(this.createMDIFrameIcon(mdiFrame, "Chart.Button.Help"));
      iconButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(final ActionEvent actionEvent) {
          final Component component = (Component)actionEvent.getSource();
          optMenu.getJMenu().getPopupMenu().show(component, 0, component.getHeight());
        }
      });
      return iconButton;
    }
    return null;
  }
  
  public JFrame createPurgeFrame(final FrameContents frameContents, final MDITab.MDIFrame mdiFrame) {
    // Buttons come back null when the contents lack the matching feature, and only non-null ones
    // are added.
    final AbstractButton designSettingButton = this.createDesignSettingButton(frameContents, mdiFrame);
    final AbstractButton volatilityToolButton = this.createVolatilityToolButton(frameContents, mdiFrame);
    final AbstractButton optionButton = this.createOptionButton(frameContents, mdiFrame);
    final AbstractButton helpButton = this.createHelpButton(frameContents, mdiFrame);
    final AbstractButton iconButton = this.createIconButton("");
    iconButton.setIcon(this.createMDIFrameIcon(mdiFrame, "Window.Button.PopIn"));
    iconButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent actionEvent) {
        mdiFrame.dock();
      }
    });
    final AbstractButton iconButton2 = this.createIconButton("Toggle");
    iconButton2.setSelected(mdiFrame.isPurgeFrameOnTop());
    iconButton2.setIcon(this.createMDIFrameIcon(mdiFrame, "Window.Button.OnTop"));
    iconButton2.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent actionEvent) {
        mdiFrame.purgeFrameOnTop(((AbstractButton)actionEvent.getSource()).isSelected());
      }
    });
    // Order of adding is pop-in, on-top, option, design, volatility, help; PurgeFrameTitlePanel
    // places them right to left, so pop-in ends up at the right edge.
    final JComponent purgeFrameTitlePanel = new PurgeFrameTitlePanel(mdiFrame);
    purgeFrameTitlePanel.add(iconButton);
    purgeFrameTitlePanel.add(iconButton2);
    if (optionButton != null) {
      purgeFrameTitlePanel.add(optionButton);
    }
    if (designSettingButton != null) {
      purgeFrameTitlePanel.add(designSettingButton);
    }
    if (volatilityToolButton != null) {
      purgeFrameTitlePanel.add(volatilityToolButton);
    }
    if (helpButton != null) {
      purgeFrameTitlePanel.add(helpButton);
    }
    final JPanel panel = new JPanel(new BorderLayout());
    // Contents sit inside an empty border dialogBorderThickness wide, over an outer panel filled
    // with outerBGColor.
    panel.setBorder(BorderFactory.createEmptyBorder(this.dialogBorderThickness, this.dialogBorderThickness, this.dialogBorderThickness, this.dialogBorderThickness));
    panel.setOpaque(false);
    panel.add(frameContents.getComponent(), "Center");
    final JPanel panel2 = new JPanel(new BorderLayout());
    panel2.setBackground(this.getColor("outerBGColor"));
    panel2.add(purgeFrameTitlePanel, "North");
    panel2.add(panel, "Center");
    final JFrame frame = new JFrame();
    // Only on macOS with more than one screen device does a move repaint the contents; the screen
    // list is fetched on every move.
    if (frameContents.needComponentListener()) {
      final boolean isMac = System.getProperty("os.name").toLowerCase().startsWith("mac");
      frame.addComponentListener(new ComponentAdapter() {
        @Override
        public void componentMoved(final ComponentEvent componentEvent) {
          final GraphicsDevice[] screenDevices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
          if (isMac && screenDevices != null && screenDevices.length > 1) {
            frameContents.getComponent().repaint();
          }
        }
      });
    }
    // The favicon must be an ImageIcon for this cast to succeed.
    frame.setIconImage(((ImageIcon)UIManager.getIcon("Rich.main_favicon")).getImage());
    frame.getContentPane().add(panel2);
    return frame;
  }

	 /**
	  * make ui for a MDIFrame.
	  */
	 public JInternalFrame createJInternalFrame(final FrameContents contents, final MDITab.MDIFrame frame){
		 // Builds the same title buttons as createPurgeFrame, but with a pop-out button that calls
		 // purge.
		 final AbstractButton button_D = createDesignSettingButton(contents, frame);
		 final AbstractButton button_S = createVolatilityToolButton(contents, frame);
		 final AbstractButton button_O = createOptionButton(contents, frame);
		 final AbstractButton button_H = createHelpButton(contents, frame);
		 final AbstractButton button_F = createIconButton("");
		 button_F.setIcon(createMDIFrameIcon(frame, "Window.Button.PopOut"));
		 button_F.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				frame.purge();
			}

		 });

		 JInternalFrame iframe = new JInternalFrame();
		 OriginalInternalFrameUI ifui = new OriginalInternalFrameUI(frame, iframe, this, mdiBtnMargin);
		 // Speed2 frames show only the option and design buttons; others get pop-out, option,
		 // help, design and volatility in that order. Entries may be null when the contents lack a
		 // feature.
		 if(frame.type.equals("Speed2")) {
			 // 速報の場合、ボタンを２つにする。
			 ifui.setToolBoxComponents(new JComponent[]{button_O,button_D});
		 }
		 else {
			 ifui.setToolBoxComponents(new JComponent[]{button_F,button_O,button_H,button_D,button_S});
		 }

		 iframe.setFrameIcon(UIManager.getIcon("MDI.Internal_Sub_favicon"));
		 iframe.setResizable(true);
		 iframe.setClosable(true);
		 iframe.setMaximizable(true);
		 iframe.setIconifiable (true);
		 JPanel main = new JPanel();
		 JComponent comp = contents.getComponent();

		 main.setBackground(getColor("outerBGColor"));
		 main.setLayout(new BorderLayout());
		 main.setBorder(BorderFactory.createEmptyBorder(dialogBorderThickness, dialogBorderThickness, dialogBorderThickness, dialogBorderThickness));
		 main.add(comp, BorderLayout.CENTER);
		 iframe.getContentPane().setLayout(new BorderLayout());
		 iframe.getContentPane().add(main, BorderLayout.CENTER);

		return iframe;
	}

	/**
	 * make a frame icon.
	 */
	public Icon createMDIFrameIcon(final MDITab.MDIFrame frame, String key) {
		// Index: 0 normal, 1 rollover, 2 pressed, 3 disabled; +4 when selected.
		ButtonIcon ICON = new ButtonIcon() {
			// Same state rules as createOrderFormIcon plus one: the Window.Button.Max key on a
			// Speed2 frame always uses the inactive image, 3, or 7 when selected.
			public void paintIcon(Component c, Graphics g, int x, int y) {
				int i = 0;
				if (c instanceof AbstractButton) {
					ButtonModel model = ((AbstractButton) c).getModel();
					if (model.isRollover())
						i = 1;
					if (model.isPressed())
						i = 2;

					if (!frame.isActivate())
						i = 3;

					if(frame.type.equals("Speed2") && key.equals("Window.Button.Max")) {
						i = 3;
					}

					if (model.isSelected())
						i += 4;
				}
				Icon ii = images[i];
				if (ii != null) {
					ii.paintIcon(c, g, x, y);
				}
			}
		};

		Icon unselect     = UIManager.getIcon(key);
		Icon usnselectckd = UIManager.getIcon(key + ".click");
		Icon uselectover  = UIManager.getIcon(key + ".over");
		Icon uselectdis   = UIManager.getIcon(key + ".disable");

		Icon select 	  = UIManager.getIcon(key + ".select");
		Icon selectClick  = UIManager.getIcon(key + ".select.click");
		Icon selectOver   = UIManager.getIcon(key + ".select.over");
		Icon selectDis    = UIManager.getIcon(key + ".select.disable");

		ICON.setIcon(0      , unselect);
		ICON.setIcon(2      , usnselectckd != null ? usnselectckd : unselect);
		ICON.setIcon(1      , uselectover  != null ? uselectover  : unselect);
		ICON.setIcon(3      , uselectdis   != null ? uselectdis   : unselect);
		// Unlike createOrderFormIcon, index 4 has no plain fallback, so a missing .select icon
		// leaves selected states blank unless their own variants exist.
		ICON.setIcon(4      , select);
		ICON.setIcon(6      , selectClick != null ? selectClick : select);
		ICON.setIcon(5      , selectOver  != null ? selectOver  : select);
		ICON.setIcon(7      , selectDis   != null ? selectDis   : select);

		return ICON;
	}

	/**
	 * make a Order Form window icon.
	 */
	public Icon createOrderFormWindowIcon(final OrderFormWindow orderForm, String key) {
		// Index: 0 normal, 1 rollover, 2 pressed, 3 disabled; +4 when selected.
		ButtonIcon ICON = new ButtonIcon() {
			// Same state selection as createMDIFrameIcon without the Speed2 rule, driven by the
			// order form's activity.
			public void paintIcon(Component c, Graphics g, int x, int y) {
				int i = 0;
				if (c instanceof AbstractButton) {
					ButtonModel model = ((AbstractButton) c).getModel();
					if (model.isRollover())
						i = 1;
					if (model.isPressed())
						i = 2;

					if (!orderForm.isActivate())
						i = 3;

					if (model.isSelected())
						i += 4;
				}
				Icon ii = images[i];
				if (ii != null) {
					ii.paintIcon(c, g, x, y);
				}
			}
		};

		Icon unselect     = UIManager.getIcon(key);
		Icon usnselectckd = UIManager.getIcon(key + ".click");
		Icon uselectover  = UIManager.getIcon(key + ".over");
		Icon uselectdis   = UIManager.getIcon(key + ".disable");

		Icon select 	  = UIManager.getIcon(key + ".select");
		Icon selectClick  = UIManager.getIcon(key + ".select.click");
		Icon selectOver   = UIManager.getIcon(key + ".select.over");
		Icon selectDis    = UIManager.getIcon(key + ".select.disable");

		ICON.setIcon(0      , unselect);
		ICON.setIcon(2      , usnselectckd != null ? usnselectckd : unselect);
		ICON.setIcon(1      , uselectover  != null ? uselectover  : unselect);
		ICON.setIcon(3      , uselectdis   != null ? uselectdis   : unselect);
		ICON.setIcon(4      , select);
		ICON.setIcon(6      , selectClick != null ? selectClick : select);
		ICON.setIcon(5      , selectOver  != null ? selectOver  : select);
		ICON.setIcon(7      , selectDis   != null ? selectDis   : select);

		return ICON;
	}

	/**
	 * make DesktopPane
	 */
	public JDesktopPane createJDesktopPane(){
		JDesktopPane chartDeskPane = new JDesktopPane() {

			private static final long serialVersionUID = -4924097957737302309L;

			// Installs a fresh BasicDesktopPaneUI subclass on every look-and-feel update; its
			// icons are looked up when that UI is created.
			public void updateUI() {
				setUI(new BasicDesktopPaneUI() {
					Icon bgIcon   = UIManager.getIcon("DesktopPane.background");
					Icon bgLogo   = UIManager.getIcon("DesktopPane.logo");
					public void paint(Graphics g, JComponent c) {
				        super.paint(g, c);
				        int w = c.getWidth();
				        int h = c.getHeight();
				        if(bgIcon instanceof ImageIcon){
				        	// The background image is stretched across the width at its own
				        	// height. The logo sits 20 pixels from the right and 10 from the
				        	// bottom, so on a 1000 by 700 pane a 200 by 50 logo starts at (780,
				        	// 640).
				        	g.drawImage(((ImageIcon)bgIcon).getImage(), 0, 0, w, bgIcon.getIconHeight(), c);
				        }
					    if(bgLogo != null) {
					    	int xx = w - bgLogo.getIconWidth() - 20;
					    	int yy = h - bgLogo.getIconHeight() - 10;
							bgLogo.paintIcon(c, g, xx, yy);
					    }

				    }
				});
			}
		};
		chartDeskPane.setBackground(getColor("deskTopBgColor"));

		return chartDeskPane;
	}

	/**
	 * Menu UI with a fixed height in the menu bar.
	 */
	protected static class FixedHeightTextMenuUI extends BasicMenuUI {
		/**
		 * Both icons are fetched when the UI is made; the width calculations below need them to
		 * exist.
		 */
		final Icon cIcon = UIManager.getIcon("MenuBar.checkmark");
		final Icon aIcon = UIManager.getIcon("MenuBar.arrow");
		protected int preferredHeight = 0;
		private String acceleratorDelimiter;
		public FixedHeightTextMenuUI (Color selectFBColor, Color selectBBColor, int preferredHeight){
			super();
	        // The first color becomes the selection background and the second the selection
	        // foreground.
	        selectionBackground = selectFBColor;
	        selectionForeground = selectBBColor;
	        this.preferredHeight = preferredHeight;
	        acceleratorDelimiter = UIManager.getString("MenuItem.acceleratorDelimiter");
	        if (acceleratorDelimiter == null) {
                acceleratorDelimiter = "+";
	        }
		}

		@Override
		public Dimension getPreferredSize(JComponent c) {
			// Only top-level entries directly in a menu bar get the fixed height; nested menus use
			// the computed size.
			if (c.getParent() instanceof JMenuBar) {
				final Dimension superDim = super.getPreferredSize(c);
				return new Dimension(superDim.width, preferredHeight);
			} else {
				return super.getPreferredSize(c);
			}
		}

		@Override
		protected Dimension getPreferredMenuItemSize(JComponent c, Icon ch, Icon ac, int accOff) {
			final Dimension retSize = super.getPreferredMenuItemSize(c, ch, ac, accOff);
			if(!(c.getParent() instanceof JMenuBar)){
				final JMenuItem item = (JMenuItem)c;
				final FontMetrics fm = item.getFontMetrics(item.getFont());
				// Nested menus are at least twice the font's maximum ascent tall, and exactly as
				// wide as check icon, text and arrow icon together: a 16-pixel check, 60-pixel
				// text and 8-pixel arrow give 84.
				retSize.height = Math.max(retSize.height, fm.getMaxAscent() * 2);
				retSize.width = cIcon.getIconWidth() + fm.stringWidth(item.getText()) + aIcon.getIconWidth();
			}
			return retSize;
		}

		@Override
		protected void paintMenuItem(Graphics g, JComponent c, Icon checkIcon, Icon arrowIcon, Color background, Color foreground, int defaultTextIconGap) {
			// Top-level menus keep the basic painting; nested ones paint background, text and
			// arrow only, then restore the graphics font and color.
			if (c.getParent() instanceof JMenuBar) {
				super.paintMenuItem(g, c, checkIcon, arrowIcon, background, foreground, defaultTextIconGap);
			} else {
				final Font   oldFont = g.getFont();
				final Color  oldColor = g.getColor();
				final JMenuItem item = (JMenuItem)c;
				final Rectangle viewRect = new Rectangle(0, 0, item.getWidth(), item.getHeight());

		        paintBackground(g, item, background);

		        paintText(g, item, viewRect);
		        paintArrowIcon(g, item, viewRect);

		        g.setFont(oldFont);
		        g.setColor(oldColor);
			}
		}

		protected void paintText(Graphics g, JMenuItem menuitem, Rectangle textRect) {
			String text = menuitem.getText();
            // Empty text paints nothing.
            if (text.equals("")) {
                return ;
            }
            FontMetrics fm = g.getFontMetrics(menuitem.getFont());
            Rectangle textr = new Rectangle(textRect.x, textRect.y, fm.stringWidth(text), fm.getHeight());
            // Text starts one check-icon width in and is centred vertically when shorter than the
            // item.
            textr.x += cIcon.getIconWidth();
            if (textr.height < textRect.height) {
                textr.y += (textRect.height - textr.height)/2;
            }
            paintText(g, menuitem, textr, text);
		}

		protected void paintArrowIcon(Graphics g, JMenuItem menuitem, Rectangle arrowIconRect) {
			// Only non-top-level menus draw an arrow, right-aligned and vertically centred in the
			// given rectangle.
			if ( (menuItem instanceof JMenu)
			&& !((JMenu)menuItem).isTopLevelMenu() ) {
	            ButtonModel model = menuitem.getModel();
	            if (model.isArmed() || (menuitem instanceof JMenu) && model.isSelected()) {
	                g.setColor(selectionForeground);
	            }
	            Rectangle rr = new Rectangle(arrowIconRect.x, arrowIconRect.y, aIcon.getIconWidth(), aIcon.getIconHeight());
	            rr.x += arrowIconRect.width - rr.width;
	            if (rr.height < arrowIconRect.height) {
	            	rr.y += (arrowIconRect.height - rr.height)/2;
	            }
	        	aIcon.paintIcon(menuitem, g, rr.x, rr.y);
			}
		}

		/**
		 * Returns false only for top-level JMenus.
		 */
		public static boolean useCheckAndArrow(JMenuItem menu) {
			boolean b = true;
			if (menu instanceof JMenu && ((JMenu) menu).isTopLevelMenu()) {
				b = false;
			}
			return b;
		}
	}

	/**
	 * a sub class of F1TabbedPaneToggleSmallButtonUI
	 *
	 */
	private static class F1TabbedPaneToggleSmallButtonUI2 extends F1TabbedPaneToggleSmallButtonUI {
		  /**
		   * Fixed width and height replace whatever the parent computes, so all tabs built with
		   * the same count share one size.
		   */
		  private final int width;
		  private final int height;
	      public F1TabbedPaneToggleSmallButtonUI2(Color shadowColor, Color disabledTextColor, Color FColor, Color SelectFColor, Color SSColor, int width, int height) {
	    	  super(shadowColor, disabledTextColor, FColor, SelectFColor, SSColor);
	    	  this.width = width;
	    	  this.height = height;
	      }


	      public Dimension getPreferredSize(JComponent c) {
			Dimension d = super.getPreferredSize(c);
			d.height = height;
		    d.width = width;
		    return d;
	      }

	      protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
	          FontMetrics fm = g.getFontMetrics();
	          ButtonModel model = b.getModel();

	          // Text is split on newlines and drawn line by line: the first baseline is textRect.y
	          // plus the font height divided by the line count, each later one a font height
	          // lower. Two lines with a 14-pixel font height start at y+7 and y+21.
	          String[] texts = b.getText().split("\n");
	          int offsetY = textRect.y + fm.getHeight() / texts.length;

	          for(String s : texts){
	              // setForeground changes the button's stored foreground on every paint; for a
	              // disabled, unselected tab the button's getForeground override still returns the
	              // disabled color, which the second drawString uses.
	              if(model.isSelected()){
		              b.setForeground(selected_Foreground);
		              g.setColor(tabBtnSelectShadow);
	              } else {
	            	  b.setForeground(foreground);
	            	  g.setColor(tabBtnShadow);
	              }

	              Rectangle txtRect = new Rectangle();

	              // Each line is laid out against the whole button; only txtRect.x is used, while
	              // the baseline comes from offsetY.
	              SwingUtilities.layoutCompoundLabel(b, fm, s, b.getIcon(), b.getVerticalAlignment(), b.getHorizontalAlignment(), b
	                          .getVerticalTextPosition(), b.getHorizontalTextPosition(), new Rectangle(b.getSize()),
	                          new Rectangle(), txtRect, b.getIconTextGap());
	              // The shadow goes at the baseline, then the foreground one pixel higher.
	              RichSwingUtilities.drawString(g, s, txtRect.x, offsetY);
	              g.setColor(b.getForeground());
	              RichSwingUtilities.drawString(g, s, txtRect.x, offsetY - 1);
	              offsetY = offsetY + fm.getHeight();
	          }
	      }

	      /**
	       * icon が select状態の場合、selectC、selectLRを、disableの場合、disableC、disableLRを適応する。
	       */
	      protected void paintIcon(Graphics g, AbstractButton b, Rectangle iconRect) {

	          ButtonModel model = b.getModel();
	          Dimension d = b.getSize();
	          Icon c = null;
	          Icon l = null;
	          Icon r = null;

	          if (model.isSelected()) {
	              c = tabSelectC;
	              l = tabSelectL;
	              r = tabSelectR;
	          } else {
	              c = tabDisableC;
	              l = tabDisableL;
	              r = tabDisableR;
	          }
	          int iconmargin = 0;
	          int avlWidth = d.width;
	          int avlHeight = d.height;

	          if (l != null) {

	              // Unlike the parent UI, the left and right images are stretched to the full
	              // button height here, as is the centre.
	              g.drawImage(((ImageIcon)l).getImage(), 0, 0, l.getIconWidth(), avlHeight,null);

	              iconmargin = l.getIconWidth();
	              avlWidth -= iconmargin;
	          }
	          if (r != null) {

	              g.drawImage(((ImageIcon)r).getImage(), d.width-r.getIconWidth(), 0,
	            		  r.getIconWidth(), avlHeight,null);

	              avlWidth -= r.getIconWidth();
	          }
	          if (c != null) {

	              g.drawImage(((ImageIcon)c).getImage(), iconmargin, 0, avlWidth, avlHeight, null);

	          }

	      }
	}

	 /**
	  * F1タブペーンを作る
	  */
	private static class F1TabbedPaneToggleSmallButtonUI extends BasicToggleButtonUI {
		 /**
		  * Left, centre and right images for selected and unselected tabs, loaded from Rich.Tab.S
		  * keys when the UI is made.
		  */
		 protected Icon tabDisableC;
		 protected Icon tabDisableL;
		 protected Icon tabDisableR;
		 protected Icon tabSelectC;
		 protected Icon tabSelectL;
		 protected Icon tabSelectR;
		 protected Color tabBtnShadow;
		 protected Color foreground;
		 protected Color selected_Foreground;
		 protected Color tabBtnSelectShadow;
	      public F1TabbedPaneToggleSmallButtonUI(Color shadowColor, Color disabledTextColor, Color FColor, Color SelectFColor, Color SSColor) {
	    	  tabSelectC = UIManager.getIcon("Rich.Tab.S.select.C");
	    	  tabSelectL = UIManager.getIcon("Rich.Tab.S.select.L");
	    	  tabSelectR = UIManager.getIcon("Rich.Tab.S.select.R");
	    	  tabDisableC = UIManager.getIcon("Rich.Tab.S.disable.C");
	    	  tabDisableL = UIManager.getIcon("Rich.Tab.S.disable.L");
	    	  tabDisableR = UIManager.getIcon("Rich.Tab.S.disable.R");

	    	  tabBtnShadow = shadowColor;
	    	  foreground = FColor;
	    	  selected_Foreground = SelectFColor;
	    	  tabBtnSelectShadow = SSColor;
	      }

	      public Dimension getPreferredSize(JComponent c) {
			((AbstractButton) c).getMargin();
			// Always 92 by 23, whatever the text.
			Dimension d = super.getPreferredSize(c);
			d.height = 23;
		    d.width = 92;
		    return d;
	      }

	      /**
	       * Text does not shift when the button is pressed.
	       */
	      protected int getTextShiftOffset() {
	              return 0;
	      }

	      public void paint(Graphics g, JComponent c) {
	          AbstractButton b = (AbstractButton) c;
	          ButtonModel model = b.getModel();

	          Dimension s = b.getSize();
	          FontMetrics fm = g.getFontMetrics();
	          Insets i = c.getInsets();
	          Rectangle viewRect = new Rectangle(s);

	          // viewRect becomes the area inside the insets; x already holds i.left when the width
	          // is reduced, so the width loses left plus right.
	          viewRect.x += i.left;
	          viewRect.y += i.top;
	          viewRect.width -= (i.right + viewRect.x);
	          viewRect.height -= (i.bottom + viewRect.y);

	          Rectangle iconRect = new Rectangle();
	          Rectangle textRect = new Rectangle();

	          String text = SwingUtilities.layoutCompoundLabel(c, fm, b.getText(), b
	                          .getIcon(), b.getVerticalAlignment(), b
	                          .getHorizontalAlignment(), b.getVerticalTextPosition(), b
	                          .getHorizontalTextPosition(), viewRect, iconRect, textRect,
	                          b.getText() == null ? 0 : b.getIconTextGap());

	          // When opaque, only an outline is drawn in the background color.
	          g.setColor(b.getBackground());
	          if(b.isOpaque()){
	              g.drawRect(0, 0, s.width, s.height);
	          }
	          if ((model.isArmed() && model.isPressed()) || model.isSelected()) {
	                      paintButtonPressed(g, b);
	          }
	          // Paint the Icon
	          paintIcon(g, b, iconRect);

	          // Unselected text is laid out in a 20-pixel rectangle one pixel lower and selected
	          // text one pixel higher, so selecting a tab lifts its label.
	          if(!b.isSelected()){
	              textRect.height = 20;
	              textRect.y++ ;
	          } else {
	        	  textRect.y--;
	          }

	          // If there is text, paint it.
	          if (text != null && !text.equals("")) {
	                  // HTML text is rendered by its View, plain text by paintText.
	                  View v = (View) c.getClientProperty(BasicHTML.propertyKey);
	                  if (v != null) {
	                          v.paint(g, textRect);
	                  } else {
	                          paintText(g, b, textRect, text);
	                  }
	          }
	      }

	      protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
	          FontMetrics fm = g.getFontMetrics();

	          // The baseline is textRect.y plus the full font height rather than the ascent; the
	          // shadow is drawn there and the foreground one pixel above.
	          int offsetY = textRect.y + fm.getHeight();

	          if(b.getModel().isSelected()){
	              // Stores the selected or normal foreground on the button before drawing; the
	              // disabled override in createButton still applies to disabled, unselected tabs.
	              b.setForeground(selected_Foreground);
	              g.setColor(tabBtnSelectShadow);
	          }
	          else {
	        	  b.setForeground(foreground);
	        	  g.setColor(tabBtnShadow);
	          }

	          RichSwingUtilities.drawString(g, text, textRect.x, offsetY );

	          g.setColor(b.getForeground());
	          RichSwingUtilities.drawString(g, text, textRect.x, offsetY - 1);

	      }

	      /**
	       * icon が select状態の場合、selectC、selectLRを、disableの場合、disableC、disableLRを適応する。
	       */
	      protected void paintIcon(Graphics g, AbstractButton b, Rectangle iconRect) {

	          ButtonModel model = b.getModel();
	          Dimension d = b.getSize();
	          Icon c = null;
	          Icon l = null;
	          Icon r = null;

	          if (model.isSelected()) {
	              c = tabSelectC;
	              l = tabSelectL;
	              r = tabSelectR;
	          } else {
	              c = tabDisableC;
	              l = tabDisableL;
	              r = tabDisableR;
	          }
	          int iconmargin = 0;
	          int avlWidth = d.width;

	          // End images are painted at their own size at the button's edges, and the centre is
	          // stretched between them at its own height: a 92-pixel button with 4-pixel ends gets
	          // a centre from x=4, 84 wide.
	          if (l != null) {
	              l.paintIcon(b, g, 0, 0);
	              iconmargin = l.getIconWidth();
	              avlWidth -= iconmargin;
	          }
	          if (r != null) {
	              r.paintIcon(b, g, d.width-r.getIconWidth(), 0);
	              avlWidth -= r.getIconWidth();
	          }

	          if (c != null) {

	        	  g.drawImage(
	                              ((ImageIcon) c).getImage(),
	                              iconmargin,
	                              0,
	                              avlWidth,
	                              c.getIconHeight(),null);

	          }

	      }
	}
	
	
	/**
	 * TabedPaneのTabに貼るボタンです。
	 */
	private static class F1TabbedPaneToggleButtonUI extends BasicToggleButtonUI {
		/**
		 * The same property prefix as a standard toggle button, so defaults install from
		 * ToggleButton entries.
		 */
		private static final String propertyPrefix = "ToggleButton" + "."; //$NON-NLS-1$ //$NON-NLS-2$

		private Icon tabSelectC;
		private Icon tabSelectL;
		private Icon tabSelectR;
		private Icon tabDisableC;
		private Icon tabDisableL;
		private Icon tabDisableR;

		// 文字の影の色（選択時・非選択時）
		private Color toolbarBtnSelectShadow;
		private Color toolbarBtnShadow;
		
		// 影の描画位置のずれ
		private Point shadowP;
		
		public F1TabbedPaneToggleButtonUI(Color toolbarBtnSelectShadow,
				Color toolbarBtnShadow, Point shadowP) {
			super();
			this.tabSelectC = UIManager.getIcon("Rich.Tab.select.C"); //$NON-NLS-1$
			this.tabSelectL = UIManager.getIcon("Rich.Tab.select.L"); //$NON-NLS-1$
			this.tabSelectR = UIManager.getIcon("Rich.Tab.select.R"); //$NON-NLS-1$
			this.tabDisableC = UIManager.getIcon("Rich.Tab.disable.C"); //$NON-NLS-1$
			this.tabDisableL = UIManager.getIcon("Rich.Tab.disable.L"); //$NON-NLS-1$
			this.tabDisableR = UIManager.getIcon("Rich.Tab.disable.R"); //$NON-NLS-1$

			this.toolbarBtnSelectShadow = toolbarBtnSelectShadow;
			this.toolbarBtnShadow = toolbarBtnShadow;
			this.shadowP = shadowP;
		}

		protected void installDefaults(AbstractButton b) {
			super.installDefaults(b);
		}

		public Dimension getPreferredSize(JComponent c) {
			Dimension d = super.getPreferredSize(c);
			// Height follows the selected centre image and width is fixed at 118, so that image
			// has to exist.
			d.height = this.tabSelectC.getIconHeight();
			d.width = 118;
			return d;
		}

		protected String getPropertyPrefix() {
			return propertyPrefix;
		}

		protected int getTextShiftOffset() {
			return 0;
		}

		public void paint( Graphics g, JComponent c ) {
			AbstractButton b = (AbstractButton)c;
			ButtonModel model = b.getModel();
			// Works from the preferred size rather than the current size, so text is centred
			// within 118 pixels even if the layout sized the tab differently.
			Dimension size = b.getPreferredSize();

			g.setColor( b.getBackground() );
			if(b.isOpaque()) {
	            g.drawRect(0,0,size.width, size.height);
			}
			
			// 押下
			if( model.isArmed() && model.isPressed() ) {
				paintButtonPressed( g, b );
			}
			// 選択
			else if( model.isSelected() ) {
				paintButtonPressed( g, b );
			}

			paintIcon(g, b, null);

			Rectangle viewRect = new Rectangle( size );

			String text = b.getText();
			if( ( text != null ) && !( text.equals( "" ) ) ){ //$NON-NLS-1$
				this.paintText( g, b, viewRect, text );
			}
		}

		
		protected void paintText( Graphics g, AbstractButton b, Rectangle textRect, String text ) {
			FontMetrics fm = g.getFontMetrics();
			int width = fm.stringWidth( text );
			// Centres the string in the rectangle: a 40-pixel string in 118 pixels starts at x=39,
			// and with height 24, font height 16 and ascent 12 the baseline is 4 + 12 - 1 = 15.
			int textX = (textRect.width - width) / 2;
			int textY = (textRect.height - fm.getHeight()) / 2
						+ fm.getAscent() - 1;

			// 影を先に描き、その上に前景色で文字を描く
			if(b.isSelected()){
				g.setColor(  toolbarBtnSelectShadow );
			} else {
				g.setColor(  toolbarBtnShadow);
			}
			// The shadow is offset by shadowP, so a (0, 1) offset draws it one pixel below the
			// foreground.
			RichSwingUtilities.drawString( g, text, textX + this.shadowP.x, textY + this.shadowP.y);
			
			g.setColor( b.getForeground() );
			RichSwingUtilities.drawString( g, text, textX, textY);

		}
		
		
		protected void paintIcon( Graphics g, AbstractButton b, Rectangle iconRect) {
			ButtonModel model = b.getModel();
			Dimension btnSize = b.getSize();

			Icon tabL = null;
			Icon tabR = null;
			Icon tabC = null;
			if( model.isSelected() ){
				// タブが選択されている場合
				tabL = this.tabSelectL;
				tabR = this.tabSelectR;
				tabC = this.tabSelectC;
			} else {
				// タブが選択されていない場合
				tabL = this.tabDisableL;
				tabR = this.tabDisableR;
				tabC = this.tabDisableC;
			}

			int sx = 0;//スタートポイント
			int ex = btnSize.width;//ボタン幅
			if (tabL != null) {
				tabL.paintIcon(b, g, 0, 0);
				sx = tabL.getIconWidth();
				ex = ex - sx ;
			}

			if (tabR != null) {
				tabR.paintIcon(b, g, btnSize.width - tabR.getIconWidth(), 0);
				ex = ex - tabR.getIconWidth();
			}
			// The centre is stretched between the end images at its own height: with 5-pixel ends
			// on a 118-pixel tab it covers x=5 to 113.
			if (tabC != null) {
				Image img = ((ImageIcon)tabC).getImage();
				g.drawImage(img, sx, 0, ex, tabC.getIconHeight(), null);
			}
		}
	}
	
	
	
	
	/**
	 * アイコンを背景に持つボタンUIです。
	 */
	protected class TiledIconButton2UI extends MetalButtonUI {

		// 背景アイコン
		private final Icon bg;
		/**
		 * When false, getPreferredSize returns the Metal size unchanged.
		 */
		private final boolean isAutoSized;
		
		// 影の描画位置のずれ
		private final Point shadowP;

		/**
		 * Toolbar buttons force their height to ztoolbarMaxHeight instead of the icon-derived
		 * height.
		 */
		private final boolean isToolbarBtn;
		
		public TiledIconButton2UI(Icon icon, boolean isAutoSized) {
			this(icon, isAutoSized, false);
		}
		public TiledIconButton2UI(Icon icon, boolean isAutoSized
				, boolean isToolbarBtn) {
			this.bg = icon;
			this.isAutoSized = isAutoSized;
			// Read from shadowPointMap when the UI is made; a null point means no shadow is
			// painted.
			this.shadowP = getShadowPoint("ButtonFG.shadow.point");
			this.isToolbarBtn = isToolbarBtn;
		}
	    protected Color getDisabledTextColor() {
	    	// Disabled text uses buttonFGDisable rather than the look and feel's color.
	    	return getColor("buttonFGDisable");
	    }

		public Dimension getPreferredSize(JComponent c) {
			Dimension d = super.getPreferredSize(c);
			if(this.isAutoSized) 
			{
				AbstractButton b = (AbstractButton) c;
				Insets i = b.getInsets();
				Insets margin = b.getMargin();
				FontMetrics metrics = c.getFontMetrics(c.getFont());
				// Auto-sized height is the icon height plus insets and margins: a 20-pixel icon
				// with 2-pixel insets top and bottom and zero margins gives 24, while toolbar
				// buttons take ztoolbarMaxHeight whatever that sum is. Width gains the left and
				// right margins.
				int height = bg.getIconHeight() + i.top + i.bottom + margin.top + margin.bottom;
				d.height = Math.max(i.top + i.bottom + margin.top + margin.bottom + metrics.getHeight(), height);
				d.height = isToolbarBtn ? ztoolbarMaxHeight : height;
				d.width += margin.left + margin.right;
			}

			return d;
		}

		protected void paintFocus(Graphics g, AbstractButton b,
				Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
			// The focus rectangle lies just inside the border insets and is hidden while the
			// button is pressed.
			Insets i = b.getInsets();
			int x = i.left;
			int y = i.top ;
			int w = b.getWidth() - (i.left + i.right);
			int h = b.getHeight() - (i.top + i.bottom );
			
			g.setColor( BasicCompoFactory.this.getColor("labelBDSelect") );
			
			if (!b.getModel().isPressed() )
	            g.drawRect( x, y, w-1, h-1);
		}

		public void paintText(final Graphics g, final  JComponent c
				, final Rectangle textRect, final String text) {
			int fillW = c.getWidth();
			int fillH = c.getHeight();
			
			// ボタンアイコンの描画
			Insets i = c.getInsets();
			// Paints the background icon first across the area inside the insets, so shadow and
			// text go on top; the fill extends at least as tall as the text rectangle.
			IconBorder.fillIcon(g, c, this.bg, i.left, i.top, fillW - i.right, Math.max(fillH, textRect.height) - i.bottom);
			FontMetrics fm = g.getFontMetrics();
			
			// テキスト幅はコンポーネントのフォントのグリフ外形から算出する
			Graphics2D g2 = (Graphics2D)g;
			FontRenderContext renderContext = g2.getFontRenderContext();
			Font f = c.getFont();
			GlyphVector v = f.createGlyphVector(renderContext, text);
			// Width comes from the glyph vector's pixel bounds, which cover only inked pixels and
			// can be narrower than the advance width FontMetrics reports.
			Rectangle b = v.getPixelBounds(renderContext, 0, 0);
			int tw = b.width;
			
			// Centring is skipped only when a displayManager reports the window as Retina; then
			// the x laid out by the basic UI stays. The odd-difference term adds one pixel: width
			// 90 and text 31 give 29 + 1 = 30.
			if(BasicCompoFactory.this.displayManager==null || !BasicCompoFactory.this.displayManager.isRetina(SwingUtilities.getWindowAncestor(c))) {
				// Retina表示でない場合のみテキストをセンタリング
				textRect.x = (fillW - tw) / 2 + (c.getWidth()-tw) % 2;
			}
			
			// Vertical position also adds one pixel when the difference is odd: height 23 and font
			// height 16 give 3 + 1 = 4.
			textRect.y = (fillH - fm.getHeight()) /2;
			textRect.y += (c.getHeight()-fm.getHeight()) %2;

			if (c instanceof AbstractButton){
	            ButtonModel model = ((AbstractButton)c).getModel();
	            

				if (shadowP!=null){
					// The shadow baseline matches where the basic UI will draw the text, offset by
					// shadowP.
					int offs = textRect.y + g.getFontMetrics().getAscent() + getTextShiftOffset();
					
					// ボタンの状態ごとに影の色を変える
					if (model.isEnabled()) {
						if(model.isPressed()) {
							g.setColor(BasicCompoFactory.this.getColor("buttonFGShadowSelect"));
						} else {
							g.setColor(BasicCompoFactory.this.getColor("buttonFGShadow"));
						}
					} else {
						g.setColor(BasicCompoFactory.this.getColor("buttonFGShadowDisable"));
					}

					// Toggle buttons always use toggleButtonFGShadow, overriding the state colors
					// chosen above.
					if(c instanceof JToggleButton) {
						g.setColor(BasicCompoFactory.this.getColor("toggleButtonFGShadow"));
					}

					int shadowX = textRect.x+this.shadowP.x;
					int shadowY = offs+this.shadowP.y;
					RichSwingUtilities.drawString(g, text, shadowX, shadowY);
				}
	        }

	        // The basic UI draws the real text last, over the shadow.
	        super.paintText(g, c, textRect, text);

		}
	}
	

	/**
	 * TiledIconButton2UIを継承したボタンUIです。
	 * 選択されている場合フォーカス枠の色を変える機能がついています。
	 *
	 */
	protected class TiledIconButton2UI_Order extends TiledIconButton2UI {

		/**
		 * When true the focus rectangle always uses the order color; otherwise only while the
		 * button is selected.
		 */
		boolean kakuninBtnflg = false;
		
		public TiledIconButton2UI_Order(Icon icon , boolean isAutoSized,boolean kakuninBtnflg) {
			// Goes through the two-argument constructor, so order buttons are never sized as
			// toolbar buttons.
			super(icon ,isAutoSized);
			this.kakuninBtnflg = kakuninBtnflg;
		}

		protected void paintFocus(Graphics g, AbstractButton b,
				Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
			Insets i = b.getInsets();
			int x = i.left ;
			int y = i.top ;
			int w = b.getWidth() - (i.left + i.right);
			int h = b.getHeight() - (i.top + i.bottom);
			
			if(kakuninBtnflg){
				g.setColor( BasicCompoFactory.this.getColor("labelBDSelectOrder") );
			} else if ( b.isSelected() ) {
				g.setColor( BasicCompoFactory.this.getColor("labelBDSelectOrder") );
			} else {
				g.setColor( BasicCompoFactory.this.getColor("labelBDSelect") );
			}

			
			if (!b.getModel().isPressed() )
	            g.drawRect( x, y, w-1,h-1 );
		}

		
	}

	// 無効時に色を切り替えるラインボーダー
	protected class RichLineBorder implements Border {

		private final Color enable;
		private final Color disable;
		/**
		 * Returned as-is by getBorderInsets, so a caller that edits the result changes this
		 * border's insets; createViewTextField adds its margins this way.
		 */
		private final Insets i = new Insets(0, 0, 0, 0);
		private int thickness = 0;

		public RichLineBorder(Color clr, Color clrFrame, int thickness) {
			this.enable = clr;
			this.disable = clrFrame;
			this.thickness = thickness;
			// All four insets equal thickness.
			i.top = i.right = i.bottom = i.left = this.thickness;
		}

		public Insets getBorderInsets(Component c) {
			return i;
		}

		public boolean isBorderOpaque() {
			return false;
		}

		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			if (c.isEnabled()) {
				g.setColor(enable);
			} else {
				g.setColor(disable);
			}
			for (int i = 0; i < this.thickness; i++) {
				// Draws thickness nested one-pixel rectangles inward: thickness 2 on a 100 by 20
				// component draws (0,0,99,19) and (1,1,97,17).
				g.drawRect(x + i, y + i, width - i - i - 1, height - i - i - 1);
			}
		}

	}

	/**
	 * ペインの分割線を作り出すクラスです。
	 * orientが1の場合は横線、0の場合は縦線を引きます。
	 *
	 */
	protected class RichDivider extends JPanel {
		// -------------------------------------------------------------------------
		// メンバ定義
		// -------------------------------------------------------------------------

		private Color line;
		private Color subLine;
		private Color background;
		private int orient;

		/**
		 * Offset of the main line across the divider; the lighter line is drawn one pixel further
		 * along.
		 */
		private int lineLocation;
		// 線の始点(左・上)のマージン
		private int headMargin;
		// 線の終点(右・下)のマージン
		private int tailMargin;
		
		// -------------------------------------------------------------------------
		// コンストラクタ
		// Panelの差込み角度, 実際に引く(濃い)線の色, 一つ下の明るめの線の色, 背景色
		// -------------------------------------------------------------------------
		public RichDivider(int anOrientation, Color lineColor, Color subLineColor, Color bgColor, int size, int lLocation, int hMargin, int tMargin) {
			// メンバ変数に代入
			orient = anOrientation;
			line = lineColor;
			subLine = subLineColor;
			background = bgColor;
			lineLocation = lLocation;
			headMargin = hMargin;
			tailMargin = tMargin;

			// 変数をセット
			this.setBackground(background);
			// The minimum size is size in both directions.
			setMinimumSize(new Dimension(size, size));

			// Orientation 0 shows an east-west resize cursor, any other value north-south.
			if (anOrientation == 0) {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
			} else {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
			}
		}

		// -------------------------------------------------------------------------
		// 描画
		// -------------------------------------------------------------------------
		public void paintComponent(Graphics g) {
			int sx = 0, sy=0, ex=0, ey=0;
			// Orientation 1 draws a horizontal line at y=lineLocation from headMargin to width
			// minus tailMargin; 0 draws a vertical line at x=lineLocation from headMargin to
			// height minus tailMargin; other values draw a single point at the origin.
			if (orient == 1) {
				sx = headMargin;
				ex = this.getWidth() - tailMargin;
				sy = ey = lineLocation;
			} else if (orient == 0) {
				sx = ex = lineLocation;
				sy = headMargin;
				ey = this.getHeight() - tailMargin;
			}
			
			
			// The background is painted after the coordinates are computed and before the lines,
			// so the lines sit on top.
			super.paintComponent(g);
			
			g.setColor(line);
			g.drawLine(sx, sy, ex, ey);
			
			g.setColor(subLine);
			if (orient == 1) {
				sy = ey = sy + 1; 
			} else if (orient == 0) {
				sx = ex = sx + 1;
			}
			
			g.drawLine(sx, sy, ex, ey);

		}
	}
	

	/**
	 * Richスタイルでのカスタムメニュー処理
	 */
	protected static class F1RichMenuItemUI extends BasicMenuItemUI {
		
		/**
		 * Loaded at construction; its width sets both the text indent and part of the width
		 * reserve.
		 */
		final Icon cIcon;
		private String acceleratorDelimiter;
		// メニューのフォントサイズ
		private static final int MENU_FONT_SIZE = 12;

		public F1RichMenuItemUI(Color bc, Color fc) {
			super();
			this.selectionBackground = bc;
			this.selectionForeground = fc;
			this.cIcon = UIManager.getIcon("MenuBar.checkmark");
			acceleratorDelimiter = UIManager.getString("MenuItem.acceleratorDelimiter");
	        if (acceleratorDelimiter == null) {
	            acceleratorDelimiter = "+";
	        }
		}

		// メニューのサイズ取得。幅はチェックアイコン2つ分とテキスト幅
	    protected Dimension getPreferredMenuItemSize(
	    		 JComponent c 
	    		, Icon checkIcon 
	    		, Icon arrowIcon
	    		, int defaultTextIconGap) {
	    	
	        Dimension dim = super.getPreferredMenuItemSize(c, checkIcon, arrowIcon, defaultTextIconGap);
	        JMenuItem l = (JMenuItem)c;
	        FontMetrics metrics = l.getFontMetrics(l.getFont());
	        dim.height = Math.max(dim.height, metrics.getMaxAscent() * 2);
	        // Width is two check-icon widths plus the text width, with no room for accelerators or
	        // arrows: a 16-pixel check and 60-pixel text give 92.
	        dim.width = cIcon.getIconWidth() * 2 + metrics.stringWidth(l.getText());
	        return dim;
	    }

	    protected void paintMenuItem(Graphics g, JComponent c,
            Icon checkIcon, Icon arrowIcon, Color background,Color foreground, 
                                    int defaultTextIconGap)
	    {
	        // Save original graphics font and color
	        Font holdf = g.getFont();
	        Color holdc = g.getColor();

	        JMenuItem mi = (JMenuItem) c;
	    	Rectangle tmpRect = new Rectangle(0, 0, mi.getWidth(), mi.getHeight());

	    	// Only background, check mark and text are painted; arrow and accelerator text are
	    	// not.
	    	paintBackground(g, mi, background);
	    	
	    	this.paintCheckIcon(g, mi, tmpRect);
	    	this.paintText(g, mi, tmpRect);
	    	
	        // Restore original graphics font and color
	        g.setFont(holdf);
	        g.setColor(holdc);

	    }
	    
	    // カスタムテキスト
	    protected void paintText(Graphics g, JMenuItem menuItem, Rectangle r)
		{
	      String text = menuItem.getText();
	      
	      if ( !(text.equals("")) ) 
	      {
	        FontMetrics fm = g.getFontMetrics(menuItem.getFont());
	        Rectangle rTextItem = new Rectangle(r.x, r.y, 
	        		fm.stringWidth(text), fm.getHeight());

	        // テキストの位置は、アイコンの幅分空けた位置に表示。
	        rTextItem.x += cIcon.getIconWidth();

	        if (rTextItem.height < r.height) 
	        {
	            rTextItem.y += (r.height - rTextItem.height) / 2;
	        }
			// Text is drawn in a 12-point version of the graphics font.
			g.setFont(g.getFont().deriveFont(
					(float) (MENU_FONT_SIZE)));

	        paintText(g, menuItem, rTextItem, text);
	      }
		}
	    
	    // 選択時のチェックアイコンを描画する
	    protected void paintCheckIcon(Graphics g
	    		, JMenuItem menuItem, Rectangle r)
	    {
	        ButtonModel model = menuItem.getModel();

	        if (model.isArmed() || (menuItem instanceof JMenu
                    && model.isSelected()))
	        {
	            g.setColor(selectionForeground);
	        } 
	        else 
	        {
	            g.setColor(this.menuItem.getForeground());
	        }

	        // A check mark appears only when the item is selected, at the left edge and centred
	        // vertically.
	        if(!model.isSelected()) return; //選択されていない場合は描画しない
	        
	        // Draw check mark.
	        Rectangle rIcon = new Rectangle(r.x, r.y, cIcon.getIconWidth(), cIcon.getIconHeight());
	        if (rIcon.height < r.height) 
	        {
	            rIcon.y += (r.height - rIcon.height) / 2;
	        }

	        cIcon.paintIcon(menuItem, g, rIcon.x, rIcon.y);
		}
	}
	
	
	/**
	 * 注文フォーム用のトップペインを作成します。
	 * 
	 *
	 */
	private class OrderFormToolBar extends JPanel {
		private final OrderFormWindow window;
		
		public OrderFormToolBar(OrderFormWindow window) {
			super();
			this.window = window;
			Icon icon = UIManager.getIcon("Window.Border.Outer.Top.left");
			// Height follows the top-left title border image, and the preferred width starts at
			// that image's width.
			setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
			
			EmptyBorder temp = new EmptyBorder(4, 6,
					4, 6);
			setBorder(temp);			
		}

		protected void paintComponent(Graphics g) {
			// Active windows get the normal left, centre and right title images across the full
			// width, inactive ones the .disable set.
			if(window.isActivate()){
				IconBorder.fillIcon(g, this
						, UIManager.getIcon("Window.Border.Outer.Top.left")
						, UIManager.getIcon("Window.Border.Outer.Top.center")
						, UIManager.getIcon("Window.Border.Outer.Top.right")
						, 0, 0, getWidth());
			} else {
				IconBorder.fillIcon(g, this
						, UIManager.getIcon(
								"Window.Border.Outer.Top.left.disable")
						, UIManager.getIcon(
								"Window.Border.Outer.Top.center.disable")
						, UIManager.getIcon(
								"Window.Border.Outer.Top.right.disable")
						, 0, 0, getWidth());
			}
		}

		/**
		 * Places children from the right edge leftwards in child order, each at its preferred
		 * size, centred vertically, with mdiBtnMargin between. With width 300, right inset 6,
		 * 20-pixel buttons and margin 4, the first starts at x=274 and the second at 250. Every
		 * child must be a JComponent.
		 */
		public void doLayout() {
			
			// 右から配置
			Insets i = getInsets();
			int h = getHeight()-(i.top+i.bottom);
			int w = getWidth()-i.right;
			int y = i.top + h/2;

			int cc=getComponentCount();
			for(int c = 0; c<cc ;c++) {
				JComponent comp = (JComponent)getComponent(c);
				Dimension s = comp.getPreferredSize();
				
				w = w - s.width;
				comp.setBounds(w, y -s.height/2, s.width, s.height);
				w -= mdiBtnMargin;
			}
		}
	
	}
	
	/**
	 * Title strip for a purged frame, with the same painting and right-to-left layout as
	 * OrderFormToolBar but driven by the MDI frame's activity.
	 */
	class PurgeFrameTitlePanel extends JPanel {
		private final MDITab.MDIFrame frame;
		public PurgeFrameTitlePanel(MDITab.MDIFrame frame) {
			super();
			this.frame = frame;
			Icon icon = UIManager.getIcon("Window.Border.Outer.Top.left");
			setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
			
			EmptyBorder temp = new EmptyBorder(4, 6,
					4, 6);
			setBorder(temp);			
		}

		protected void paintComponent(Graphics g) {
			if(frame.isActivate()){
				IconBorder.fillIcon(g, this
						, UIManager.getIcon("Window.Border.Outer.Top.left")
						, UIManager.getIcon("Window.Border.Outer.Top.center")
						, UIManager.getIcon("Window.Border.Outer.Top.right")
						, 0, 0, getWidth());
			} else {
				IconBorder.fillIcon(g, this
						, UIManager.getIcon(
								"Window.Border.Outer.Top.left.disable")
						, UIManager.getIcon(
								"Window.Border.Outer.Top.center.disable")
						, UIManager.getIcon(
								"Window.Border.Outer.Top.right.disable")
						, 0, 0, getWidth());
			}
		}

		/**
		 * Same right-to-left placement as OrderFormToolBar.doLayout, using mdiBtnMargin between
		 * buttons.
		 */
		public void doLayout() {
			
			// 右から配置
			Insets i = getInsets();
			int h = getHeight()-(i.top+i.bottom);
			int w = getWidth()-i.right;
			int y = i.top + h/2;

			int cc=getComponentCount();
			for(int c = 0; c<cc ;c++) {
				JComponent comp = (JComponent)getComponent(c);
				Dimension s = comp.getPreferredSize();
				
				w = w - s.width;
				comp.setBounds(w, y -s.height/2, s.width, s.height);
				w -= mdiBtnMargin;
			}
		}
	
	}
}
