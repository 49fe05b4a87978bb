package jp.co.renrinia.forex1.basic.swing;
import java.awt.Color;
import java.awt.Point;
import java.util.HashMap;

import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.rich.swing.DisplayManager;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;

/**
 * Central holder for the appearance settings shared by panels and components. The String constants
 * below are the lookup keys into colorMap, so a constant's value, not its name, decides which
 * entry is found. Renaming a constant is harmless, but editing its string changes which stored
 * color it resolves to. Two constants given the same string would share one entry.
 */
public class BasicCompoFactory {

    /**
     * The reference is final but the map's contents are not, so entries can still be added or
     * replaced after construction. The map starts empty, and HashMap.get returns null for any key
     * not yet put, so callers reading a color before it is stored get null.
     */
    final protected HashMap<String, Color> colorMap = new HashMap<String, Color>();

    public static final String BORDER_COLOR = "borderColor";

    public static final String DISABLE_BORDER_COLOR = "disableBorderColor";

    //ラベル
    public static final String LABEL_FG = "labelFG";

    /**
     * This key has its own entry, separate from LABEL_FG, so changing one does not recolor labels
     * that read the other.
     */
    public static final String ORDER_LABEL_FG = "orderLabelFG";

    public static final String LABEL_FG_SHADOW = "labelFGShadow";

    public static final String LABEL_FG_DISABLE = "labelFGDisable";

    public static final String LABEL_BD_SELECT = "labelBDSelect";

    public static final String LABEL_BD_SELECT_ORDER = "labelBDSelectOrder";

    //テキストフィールド関連
    public static final String TEXTFIELD_FG = "textFieldFG";

    public static final String TEXTFIELD_FG_DISABLE = "textFieldFGDisable";

    public static final String TEXTFIELD_FG_SELECT = "textFieldFGSelect";

    public static final String TEXTFIELD_BG = "textFieldBG";

    public static final String TEXTFIELD_BG_SELECT = "textFieldBGSelect";

    /** DISABLE時の背景色を設定します。 */
    public static final String TEXTFIELD_BG_DISABLE = "textFieldBGDisable";

    public static final String TEXTFIELD_BD_SELECT = "textFieldBDSelect";

    //ヘッダ部分、レート等
    public static final String MAIN_HEADER_FG = "mainHeaderFG";

    /**
     * The string here is spelled "Ryotatenasi", which differs from the constant name's casing.
     * Lookups must use this exact string.
     */
    public static final String MAIN_HEADER_FG_RYOTATE_NASI = "mainHeaderFGRyotatenasi";

    /** ヘッダのラベルの影の色です。 */
    public static final String MAIN_HEADER_FG_SHADOW = "mainHeaderFGShadow";

    /** ヘッダの境界線の色です。 */
    public static final String MAIN_HEADER_BD = "mainHeaderBD";

    /** 個人設定ダイアログの中のヘッダの影で使用します。 */
    public static final String MAIN_HEADER_NOTIFYDIALOG_SHADOW = "mainHeaderNotifyDialogShadow";

    //ツールバーボタン
    public static final String TOOLBARBUTTON_FG = "toolbarButtonFG";

    public static final String TOOLBARBUTTON_FG_SHADOW = "toolbarButtonFGShadow";

    //パネル見出し//証拠金・建玉・・・
    public static final String WARRENTYMONEY_HEADER_BG = "warrentyMoneyHeaderBGColor";

    public static final String WARRENTYMONEY_HEADER_HL = "warrentyMoneyHeaderHLColor";

    public static final String WARRENTYMONEY_HEADER_FG = "warrentyMoneyHeaderFGColor";

    public static final String WARRENTYMONEY_HEADER_FG_SHADOW = "warrentyMoneyHeaderFGColorShadow";

    //ウィンドウタイトル
    public static final String WINDOWTITLE_FG = "windowTitleFG";

    public static final String WINDOWTITLE_FG_SELECT = "windowTitleFGSelect";

    public static final String WINDOWTITLE_FG_SHADOW = "windowTitleFGShadow";

    /**
     * The stored key omits the "FG" part that the constant name has ("windowTitleShadowSelect").
     * Search by this value, not by the name pattern, when tracing where it is set.
     */
    public static final String WINDOWTITLE_FG_SHADOW_SELECT = "windowTitleShadowSelect";

    public static final String WINDOWTITLE_FG_RYOTATE = "windowTitleFGRyotate";

    //ボタン関連のプロパティ
    public static final String BUTTON_FG = "buttonFG";

    public static final String BUTTON_FG_DISABLE = "buttonFGDisable";

    public static final String BUTTON_FG_SHADOW = "buttonFGShadow";

    public static final String BUTTON_FG_SHADOW_DISABLE = "buttonFGShadowDisable";

    public static final String BUTTON_FG_SHADOW_SELECT = "buttonFGShadowSelect";

    //トグルボタンのシャドーカラー
    public static final String TOGGLE_BUTTON_FG_SHADOW = "toggleButtonFGShadow";

    /**
     * The plus, minus and zero text keys do not follow the LABEL_ naming in their string values
     * ("plusTextColor" and so on). Any code that builds keys from the constant-name pattern will
     * not find them.
     */
    public static final String LABEL_FG_PLUS = "plusTextColor";

    public static final String LABEL_FG_MINUS = "minusTextColor";

    public static final String LABEL_FG_ZERO = "zeroTextColor";

    //デスクトップ背景
    public static final String DESKTOP_BG_COLOR = "deskTopBgColor";

    //内部・外部Frameの背景色
    public static final String INNER_BG_COLOR = "innerBGColor";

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

    public static final String CALENDAR_TODAY_BD = "calendarTodayBD";

    public static final String CALENDAR_TODAY_FG = "calendarTodayFG";

    public static final String CALENDAR_PRESSED_BG = "calendarPressedBG";

    public static final String CALENDAR_PRESSED_FG = "calendarPressedFG";

    public static final String CALENDAR_PRESSED_BD = "calendarPressedBD";

    public static final String CALENDAR_ROLLOVER_BG = "calendarRollOverBG";

    public static final String CALENDAR_ROLLOVER_FG = "calendarRollOverFG";

    public static final String CALENDAR_ROLLOVER_BD = "calendarRollOverBD";

    public static final String CALENDAR_TODAY_ROLLOVER_BG = "calendarTodayRollOverBG";

    public static final String CALENDAR_NONEDAY_BG = "calendarNoneDayBG";

    /**
     * These three keys are spelled "calendarDat…" in their string values. The exact spelling must
     * be kept for lookups to match.
     */
    public static final String CALENDAR_DAY_BG = "calendarDatBGColor";

    public static final String CALENDAR_DAY_FG = "calendarDatFGColor";

    public static final String CALENDAR_DAY_BD = "calendarDatBDColor";

    public static final String CALENDAR_DAY_BG_DISABLE = "calendarDatBGDisableColor";

    public static final String CALENDAR_DAY_FG_DISABLE = "calendarDatFGDisableColor";

    public static final String CALENDAR_HEADERFG_BOLD = "calendarHeaderDateFGBold";

    //セパレータ
    public static final String SEPARATOR_UPPER_COLOR = "separatorUpperColor";

    public static final String SEPARATOR_LOWER_COLOR = "separatorLowerColor";

    //チャートの背景と線の色
    public static final String CHART_LINE_ALERT = "chartLineAlert";

    public static final String CHART_LINE_CLOSEORDER = "chartLineCloseOrder";

    public static final String CHART_LINE_NEWORDER = "chartLineNewOrder";

    public static final String CHART_LINE_POSITION = "chartLinePosition";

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

    public static final String MENU_FOREGROUND = "menuForeground";

    public static final String MENU_DISABLE_FOREGROUND = "menuDisableForeground";

    public static final String MENU_MAIN_SELECT_BACKGROUND = "menuMainSelectBackground";

    public static final String MENU_SELECT_BACKGROUND = "menuSelectBackground";

    public static final String MENU_SELECT_FOREGROUND = "menuSelectForeground";

    public static final String MENU_ITEM_BACKGROUND = "menuItemBackground";

    public static final String MENU_ITEM_FOREGROUND = "menuItemForeground";

    public static final String MENU_POPUP_BACKGROUND = "menuPopupBackground";

    public static final String MENU_POPUP_BORDER = "menuPopupBorder";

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

    /**
     * The SpeedOrder keys start with an upper-case "S" and some use underscores. They must be
     * matched exactly as written.
     */
    public static final String SPEED_ORDER_FG = "SpeedOrderFG";

    public static final String SPEED_ORDER_FG_DISABLE = "SpeedOrderFG_Disable";

    public static final String SPEED_ORDER_SASILABEL_FG = "SpeedOrderSASILabel_FG";

    public static final String SPEED_ORDER_SASI_FG = "SpeedOrderSASI_FG";

    public static final String SPEED_ORDER_SPFILTER_FG = "SpeedOrderSPFILTER_FG";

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
     * Named like the other border keys, but its value has no "Color." prefix and starts
     * upper-case.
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
     * Defaults to 0 like the other spacing values above, while ztoolbarMargin and
     * dialogBorderThickness start non-zero.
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
     * Stays null until setColorSet is called, so getColorSet returns null before then.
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
        // Returns exactly what was last passed to setColorSet, including null.
        return colorSet;
    }

    /**
     * 動的に設定された色セットを設定します。
     * @param colorSet
     *            setする colorSet。
     */
    public void setColorSet(final String colorSet) {
        // Stores the argument without checking it, so null or an empty string is kept as given.
        this.colorSet = colorSet;
    }

}
