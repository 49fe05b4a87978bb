/*
 * Holds the chart's display settings in five typed maps, one each for colors, integers, double
 * arrays, strings and booleans, all keyed by the public string constants. build fills them from a
 * ZPropertyDatabase, looking each value up under "Chart.BaseSetting." plus the constant and
 * falling back to a built-in default. The font size is read under its own key instead, and
 * setFontSize then expands it into several dependent heights. The typed setters overwrite whatever
 * a code held before, so values set after build replace the database values. Readers fetch values
 * with the matching typed getter and key; getInteger needs its key to be stored first, so build or
 * setInteger must run before it.
 */
package jp.co.renrinia.forex1.chart;

import java.awt.Color;
import java.util.HashMap;

import jp.co.renrinia.zodiacore.ZPropertyDatabase;

/**
 * チャートの設定プロパティーオブジェクトです
 * 内部に中に初期値を持ちます。
 */
public class ChartSettingProperty {

    /** 色プロパティーを格納します */
    private final HashMap<String, Color> colorMap = new HashMap<String, Color>();

    /** 整数プロパティーを格納します */
    private final HashMap<String, Integer> integerMap = new HashMap<String, Integer>();

    /** double配列プロパティーを格納します */
    private final HashMap<String, double[]> doubleArrayMap = new HashMap<String, double[]>();

    /** 文字列プロパティーを格納します */
    private final HashMap<String, String> stringMap = new HashMap<String, String>();

    /** 真理値を格納します */
    private final HashMap<String, Boolean> booleanMap = new HashMap<String, Boolean>();

    /** 一度のリクエストでの最大表示数です */
    public static final String REQUEST_COUNT = "requestCount";
    /** 横軸の値情報の幅です 65 pixel */
    public static final String VERTICAL_INFO_WIDTH = "verticalInfoWidth";
    /** 横軸の値情報の高さです 15 pixel */
    public static final String HORIZON_INFO_HEIGHT = "horizonInfoHeight";
    /** グリッドボックスの最小高さです。26pixel */
    public static final String GRIDBOX_MINIMUM_HEIGHT = "gridBoxMinimumHeight";
    /** 一情報量あたりのグリッドの余裕高さ。5pixel*/
    public static final String GRIDBOX_HEIGHT_INCREASE = "gridBoxHeightIncrease";
    /** ライン描画の詳細さ。10。これが増える(減る)と-の情報が増える(減る) */
    public static final String GRID_DETAIL_COUNT = "gridDetailCount";
    /** グリッドの間隔計算ステップ */
    public static final String GRID_CALCULATION_STEP = "gridCalculationStep";
    /** 縦軸の値の文字色 */
    public static final String VERTICAL_INFO_FONTCOLOR = "verticalInfoFontColor";
    /** 線描画の色 */
    public static final String CHART_BORDERCOLOR = "chartBorderColor";
    /** 背景色 黒 */
    public static final String CHART_BACKGROUNDCOLOR_BLACK = "chartBackGroundColorBlack";
    /** 横軸のライン 黒背景*/
    public static final String HORIZON_LINE_MAINBLACK = "horizonLineMainBlack";
    /** サブ横軸のライン 黒背景*/
    public static final String HORIZON_LINE_SUBBLACK = "horizonLineSubBlack";
    /** 縦軸 黒背景*/
    public static final String VERTICAL_NOMAL_LINEBLACK = "verticalNomalLineBlack";
    /** 背景色 白 */
    public static final String CHART_BACKGROUNDCOLOR_WHITE = "chartBackGroundColorWhite";
    /** 横軸のライン 白背景*/
    public static final String HORIZON_LINE_MAINWHITE = "horizonLineMainWhite";
    /** サブ横軸のライン 白背景*/
    public static final String HORIZON_LINE_SUBWHITE = "horizonLineSubWhite";
    /** 縦軸 白背景*/
    public static final String VERTICAL_NOMAL_LINEWHITE = "verticalNomalLineWhite";
    /** ピボットを中央に持ってくる  デフォルト=false*/
    public static final String PIVOT_CENTERPOSITION = "pivotCenterPosition";
    /** 通常モード(クロスヘアー)時の縦移動線 横移動線の色 */
    public static final String CROSSHAIRLINECOLOR = "crossHairLineColor";
    /** 通常モード(クロスヘアー)時の下方横情報バーの幅  61+1 */
    public static final String CROSSHAIRH_BAR_WIDTH = "crossHairHBarWidth";
    /** クロスヘアーの大枠 線 */
    public static final String CROSSHAIR_HBARFRAMECOLOR = "crossHairHBarFrameColor";
    /** クロスヘアーの大枠 内部 */
    public static final String CROSSHAIR_HBAR_FILLCOLOR = "crossHairHBarFillColor";
    /** クロスヘアー大枠の三角色 */
    public static final String CROSSHAIR_HBARTRIANGLE_FILLCOLOR = "crossHairHBarTriangleFillColor";
    /** クロスヘアーの文字色 */
    public static final String CROSSHAIR_HBAR_FONTCOLOR = "crossHairHBarFontColor";
    /** 現在値フレームの文字色　*/
    public static final String VERTICAL_NOWPRICE_FONTCOLOR = "verticalNowPriceFontColor";
    /** 現在値フレームの塗りつぶし色　*/
    public static final String VERTICAL_NOWPRICE_FILLCOLOR = "verticalNowPriceFillColor";
    /** 現在値フレームの縁色　*/
    public static final String VERTICAL_NOWPRICE_FRAMECOLOR = "verticalNowPriceFrameColor";
    /** 現在値フレームの高さ  */
    public static final String VERTICAL_NOWPRICE_HEIGHT = "verticalNowPriceFrameHeight";
    /** スポットポイント(時間軸上にあるカーソルフレームの文字色)  */
    public static final String HORIZON_SPOTPOINT_FONTCOLOR = "horizonSpotPointFontColor";
    /** スポットポイントフレーム縁色  */
    public static final String HORIZON_SPOTPOINT_FRAMECOLOR = "horizonSpotPointFrameColor";
    /** スポットポイントフレーム塗りつぶし  */
    public static final String HORIZON_SPOTPOINT_FILLCOLOR = "horizonSpotPointFillColor";
    /** ペインの上にある横情報フレームをクリックした時に出る情報ダイアログ(文字色) */
    public static final String HORIZON_DETAILINFO_FONTCOLOR = "horizonDetailInfoFontColor";
    /** ペインの上にある横情報フレームをクリックした時に出る情報ダイアログ(高さ) デフォルトは15*/
    public static final String HORIZON_DETAILINFO_HEIGHT = "horizonDetailInfoHeight";
    /** ペインの上にある横情報フレームをクリックした時に出る情報ダイアログ(背景色) デフォルトはwhite*/
    public static final String HORIZON_DETAILINFO_BACKCOLOR = "horizonDetailInfoBackColor";
    /** ペインの上にある横情報フレームをクリックした時に出る情報ダイアログ(縁色) */
    public static final String HORIZON_DETAILINFO_BORDERCOLOR = "horizonDetailInfoBorderColor";
    /** テクニカルのクリックして表示するペインの高さ　*/
    public static final String TECHNICALS_DETAIL_PLOTHEIGHT = "TechnicalsDetailPlotHeight";
    /** テクニカルのクリックして表示するペインの背景色　*/
    public static final String TECHNICALS_DETAILPLOT_BACKCOLOR = "TechnicalsDetailPlotBackColor";
    /** テクニカルのクリックして表示するペインのタイトルカラー  */
    public static final String TECHNICALS_DETAILPLOT_TITLECOLOR = "TechnicalsDetailPlotTitleColor";
    /** テクニカルのクリックして表示するペインのタイトルオフセット  */
    public static final String TECHNICALS_DETAILPLOT_TITLEOFFSET = "TechnicalsDetailPlotTitleOffset";
    /** テクニカルのクリックして表示するペインのタイトル区切り文字  */
    public static final String TECHNICALS_DETAILPLOT_TITLESPLITTER = "TechnicalsDetailPlotTitleSplitter";
    /** バーチカルスケールの日時表示色  */
    public static final String VERTICAL_SCALE_DATETIMECOLOR = "VerticalScaleDateTimeColor";
    /** プログレスパネル色指定 */
    public static final String PROGRESSPANEL_TEXTCOLOR = "ProgressPanelTextColor";
    /** プログレスパネル色指定 */
    public static final String PROGRESSPANEL_BGCOLOR = "ProgressPanelBGColor";
    /** NowRateViewLine色  */
    public static final String NOWRATE_LINECOLOR = "NowRateViewLineColor";
    /** チャートフォントのサイズ */
    public static final String CHART_FONTSIZE = "Chart.FontSize";

    /**
     * Lower bound in pixels for the two info heights that setFontSize derives, so a small font
     * never shrinks those frames below 15.
     */
    private final int defaultHeight = 15;

    /**
     * プロパティーをビルドします。
     * @param database データーベース
     */
    public void build(final ZPropertyDatabase database) {
        // Prefix for every database lookup in this method except the font size; for example
        // REQUEST_COUNT is looked up as "Chart.BaseSetting.requestCount", but the result is stored
        // under the bare "requestCount".
        String key = "Chart.BaseSetting.";

        // Each call passes a default of the type it then casts to, so the code relies on the
        // database returning that same type for the key; a stored value of another type fails here
        // with a ClassCastException.
        setInteger(REQUEST_COUNT, (Integer) database.getProperty(key
            + REQUEST_COUNT, 1000/*int*/));
        setInteger(VERTICAL_INFO_WIDTH, (Integer) database.getProperty(key
            + VERTICAL_INFO_WIDTH, 65/*int*/));
        setInteger(GRIDBOX_MINIMUM_HEIGHT, (Integer) database.getProperty(key
            + GRIDBOX_MINIMUM_HEIGHT, 26/*int*/));
        setInteger(GRIDBOX_HEIGHT_INCREASE, (Integer) database.getProperty(key
            + GRIDBOX_HEIGHT_INCREASE, 5/*int*/));
        setInteger(GRID_DETAIL_COUNT, (Integer) database.getProperty(key
            + GRID_DETAIL_COUNT, 10/*int*/));
        // The grid steps are kept in the database as one comma-separated string and only become a
        // double array after parsing below.
        String calculationStep = (String) database.getProperty(key
            + GRID_CALCULATION_STEP, "1,2,5,10");

        // A null or unparsable string yields null here, e.g. "1,x,5" fails on "x", and the whole
        // list then falls back to 1, 2, 5, 10 rather than keeping the part that parsed.
        double[] array = splitString2Double(calculationStep);
        if (array == null) {
            array = new double[] {1.0, 2.0, 5.0, 10.0};
        }
        setDoubleArray(GRID_CALCULATION_STEP, array);

        setColor(VERTICAL_INFO_FONTCOLOR, (Color) database.getProperty(key
            + VERTICAL_INFO_FONTCOLOR,
            /*Color*/new Color(51, 51, 51)));
        setColor(CHART_BORDERCOLOR, (Color) database.getProperty(key
            + CHART_BORDERCOLOR,
            /*Color*/new Color(128, 128, 128)));
        // The BLACK keys and the WHITE keys below form two parallel sets of background, main
        // horizontal line, sub horizontal line and vertical line colors.
        setColor(CHART_BACKGROUNDCOLOR_BLACK, (Color) database
            .getProperty(key + CHART_BACKGROUNDCOLOR_BLACK,/*Color*/new Color(
                0x000000)));
        setColor(HORIZON_LINE_MAINBLACK, (Color) database.getProperty(key
            + HORIZON_LINE_MAINBLACK,/*Color*/new Color(0x383838)));
        setColor(HORIZON_LINE_SUBBLACK, (Color) database.getProperty(key
            + HORIZON_LINE_SUBBLACK,/*Color*/new Color(0x202020)));
        setColor(VERTICAL_NOMAL_LINEBLACK, (Color) database.getProperty(key
            + VERTICAL_NOMAL_LINEBLACK,/*Color*/new Color(0x232323)));

        setColor(CHART_BACKGROUNDCOLOR_WHITE, (Color) database.getProperty(key
            + CHART_BACKGROUNDCOLOR_WHITE,/*Color*/Color.WHITE));
        setColor(HORIZON_LINE_MAINWHITE, (Color) database.getProperty(key
            + HORIZON_LINE_MAINWHITE,/*Color*/Color.GRAY.brighter()));
        setColor(HORIZON_LINE_SUBWHITE, (Color) database.getProperty(key
            + HORIZON_LINE_SUBWHITE,/*Color*/new Color(230, 230, 230)));
        setColor(VERTICAL_NOMAL_LINEWHITE, (Color) database.getProperty(key
            + VERTICAL_NOMAL_LINEWHITE,/*Color*/new Color(230, 230, 230)));
        // The only boolean that build stores, so getBoolean returns null for any other code unless
        // setBoolean was called for it.
        setBoolean(PIVOT_CENTERPOSITION, (Boolean) database.getProperty(key
            + PIVOT_CENTERPOSITION,/*boolean*/false));
        setColor(CROSSHAIRLINECOLOR, (Color) database.getProperty(key
            + CROSSHAIRLINECOLOR,
            /*Color*/new Color(120, 120, 120)));
        setInteger(CROSSHAIRH_BAR_WIDTH, (Integer) database.getProperty(key
            + CROSSHAIRH_BAR_WIDTH,
            62/*int*/));
        setColor(CROSSHAIR_HBARFRAMECOLOR, (Color) database.getProperty(key
            + CROSSHAIR_HBARFRAMECOLOR,
            /*Color*/new Color(64, 128, 255)));
        // Colors built with four arguments carry an alpha value in the fourth one, so these
        // default fills are drawn partly transparent.
        setColor(CROSSHAIR_HBAR_FILLCOLOR, (Color) database.getProperty(key
            + CROSSHAIR_HBAR_FILLCOLOR,
            /*Color*/new Color(0xD9, 0xE6, 0xFF, 190)));
        setColor(CROSSHAIR_HBARTRIANGLE_FILLCOLOR, (Color) database.getProperty(
            key + CROSSHAIR_HBARTRIANGLE_FILLCOLOR,
            /*Color*/new Color(0xD9, 0xE6, 0xFF, 190)));
        setColor(CROSSHAIR_HBAR_FONTCOLOR, (Color) database.getProperty(key
            + CROSSHAIR_HBAR_FONTCOLOR,
            /*Color*/new Color(51, 51, 51)));
        setColor(VERTICAL_NOWPRICE_FONTCOLOR, (Color) database.getProperty(key
            + VERTICAL_NOWPRICE_FONTCOLOR,
            /*Color*/new Color(255, 255, 255)));
        setColor(VERTICAL_NOWPRICE_FILLCOLOR, (Color) database.getProperty(key
            + VERTICAL_NOWPRICE_FILLCOLOR,
            /*Color*/new Color(0x79, 0xA6, 0xFF, 210)));
        setColor(VERTICAL_NOWPRICE_FRAMECOLOR, (Color) database.getProperty(key
            + VERTICAL_NOWPRICE_FRAMECOLOR,
            /*Color*/new Color(64, 128, 255)));
        setInteger(VERTICAL_NOWPRICE_HEIGHT, (Integer) database.getProperty(key
            + VERTICAL_NOWPRICE_HEIGHT,
            18/*int*/));
        setColor(HORIZON_SPOTPOINT_FONTCOLOR, (Color) database.getProperty(key
            + HORIZON_SPOTPOINT_FONTCOLOR,
            /*Color*/new Color(51, 51, 51)));
        setColor(HORIZON_SPOTPOINT_FRAMECOLOR,
            (Color) database.getProperty(key + HORIZON_SPOTPOINT_FRAMECOLOR,
                /*Color*/new Color(64, 128, 255)));
        setColor(HORIZON_SPOTPOINT_FILLCOLOR, (Color) database.getProperty(key
            + HORIZON_SPOTPOINT_FILLCOLOR,
            /*Color*/new Color(0xE3, 0xED, 0xF4, 220)));
        setColor(HORIZON_DETAILINFO_FONTCOLOR,
            (Color) database.getProperty(key + HORIZON_DETAILINFO_FONTCOLOR,
                /*Color*/new Color(51, 51, 51)));
        setColor(HORIZON_DETAILINFO_BACKCOLOR,
            (Color) database.getProperty(key + HORIZON_DETAILINFO_BACKCOLOR,
                /*Color*/Color.WHITE));
        setColor(HORIZON_DETAILINFO_BORDERCOLOR, (Color) database
            .getProperty(key + HORIZON_DETAILINFO_BORDERCOLOR,/*Color*/new Color(
                17, 25, 124)));
        setColor(TECHNICALS_DETAILPLOT_BACKCOLOR, (Color) database
            .getProperty(key + TECHNICALS_DETAILPLOT_BACKCOLOR,/*Color*/Color.WHITE));
        setColor(TECHNICALS_DETAILPLOT_TITLECOLOR, (Color) database
            .getProperty(key + TECHNICALS_DETAILPLOT_TITLECOLOR,/*Color*/new Color(
                51, 51, 51)));
        setInteger(TECHNICALS_DETAILPLOT_TITLEOFFSET, (Integer) database
            .getProperty(key + TECHNICALS_DETAILPLOT_TITLEOFFSET,/*int*/5));
        // The only string that build stores, so getString returns null for any other code unless
        // setString was called for it.
        setString(TECHNICALS_DETAILPLOT_TITLESPLITTER, (String) database
            .getProperty(key + TECHNICALS_DETAILPLOT_TITLESPLITTER,/*String*/"： "));
        setColor(VERTICAL_SCALE_DATETIMECOLOR, (Color) database
            .getProperty(key + VERTICAL_SCALE_DATETIMECOLOR,/*Color*/Color.BLACK));
        setColor(PROGRESSPANEL_TEXTCOLOR, (Color) database
            .getProperty(key + PROGRESSPANEL_TEXTCOLOR,/*Color*/Color.BLUE));
        setColor(PROGRESSPANEL_BGCOLOR, (Color) database
            .getProperty(key + PROGRESSPANEL_BGCOLOR,/*Color*/Color.white));
        setColor(NOWRATE_LINECOLOR, (Color) database
            .getProperty(key + NOWRATE_LINECOLOR,/*Color*/Color.ORANGE));

        // フォントサイズの設定
        int fontSize = (Integer) database.getProperty(
            CHART_FONTSIZE, (Integer) database.getProperty(
                CHART_FONTSIZE + ".default",/*int*/12));
        // The font size comes from "Chart.FontSize" without the prefix. If that key is missing,
        // the value under "Chart.FontSize.default" is used, and 12 applies only when both are
        // missing. The inner lookup runs on every call because it is evaluated as an argument.
        // setFontSize then stores the size and the heights derived from it, which build sets
        // nowhere else.
        setFontSize(fontSize);
    }

    /**
     * 色を登録します
     * @param code コード
     * @param color 色
     */
    public void setColor(final String code, final Color color) {
        // Replaces any color already stored for the code; a null color is stored as given and
        // later comes back as null from getColor.
        this.colorMap.put(code, color);
    }

    /**
     * 色を取得します
     * @param code コード
     * @return 色
     */
    public Color getColor(final String code) {
        // Returns null for a code that was never set, so callers must handle a missing color
        // themselves.
        Color res = this.colorMap.get(code);
        return res;
    }

    /**
     * 整数を登録します
     * @param code コード
     * @param value 値
     */
    public void setInteger(final String code, final Integer value) {
        this.integerMap.put(code, value);
    }

    /**
     * 整数を取得します
     * @param code コード
     * @return 値
     */
    public int getInteger(final String code) {
        // Unboxes the stored Integer, so asking for a code that was never set, or was set to null,
        // throws NullPointerException instead of returning a default. The keys filled by build and
        // setFontSize are present once build has run.
        return this.integerMap.get(code);
    }

    /**
     * 小数を登録します。
     * @param code コード
     * @param value 値
     */
    public void setDoubleArray(final String code, final double[] value) {
        // Stores the array reference itself, so later changes to the caller's array show up
        // through getDoubleArray.
        this.doubleArrayMap.put(code, value);
    }

    /**
     * 配列を取得します
     * @param code コード
     * @return 配列
     */
    public double[] getDoubleArray(final String code) {
        // Returns the stored array itself, not a copy; changing its elements changes the setting
        // for every later reader.
        return this.doubleArrayMap.get(code);
    }

    /**
     * 文字列を登録します
     * @param code コード
     * @param value 値
     */
    public void setString(final String code, final String value) {
        this.stringMap.put(code, value);
    }

    /**
     * 文字列を取得します
     * @param code コード
     * @return 値
     */
    public String getString(final String code) {
        return this.stringMap.get(code);
    }

    /**
     * 真理値を設定します
     * @param code コード
     * @param value 値
     */
    public void setBoolean(final String code, final Boolean value) {
        this.booleanMap.put(code, value);
    }

    /**
     * 真理値を取得します
     * @param code コード
     * @return 値
     */
    public Boolean getBoolean(final String code) {
        // Unlike getInteger, this returns the wrapper, so an unset code gives null rather than an
        // exception.
        return this.booleanMap.get(code);
    }

    /**
     * フォントサイズを変更します
     * @param size サイズ
     */
    public void setFontSize(final int size) {
        // 各種フォントサイズのセット
        setInteger(TECHNICALS_DETAIL_PLOTHEIGHT, size + 2);

        // Both info heights grow with the font but never drop below defaultHeight: size 10 gives
        // max(15, 13) = 15, size 12 gives 15, and size 16 gives 19. The detail plot height set
        // just above is size + 2 with no floor, so size 12 gives 14.
        int oldHeight = Math.max(this.defaultHeight, size + 3);
        setInteger(HORIZON_INFO_HEIGHT, oldHeight);
        setInteger(HORIZON_DETAILINFO_HEIGHT, oldHeight);

        // Stores the raw size under "Chart.FontSize", the same string used as the database key, so
        // getInteger(CHART_FONTSIZE) returns the size last passed here.
        setInteger(CHART_FONTSIZE, size);
    }

    /* *****************************************************************/
    // ユーティリティ
    /* *****************************************************************/
    /**
     * カンマ付きの文字列を親パラメーターの文字列から取得します。
     * @param str 親文字列
     * @return 分割した後の配列
     */
    private static double[] splitString2Double(final String str) {

        // Null makes build use its default steps 1, 2, 5, 10.
        if (str == null) {
            return null;
        }

        // split drops trailing empty pieces, so "1,2,5," parses as three values, but an empty
        // string gives one empty piece that fails to parse.
        String[] strs = str.split(",");
        int length = strs.length;
        double[] array = new double[length];

        try {
            for (int i = 0; i < length; i++) {
                // Double.valueOf throws NumberFormatException on any piece that is not a number,
                // such as the empty piece in "1,,2".
                array[i] = Double.valueOf(strs[i]);
            }
        } catch (Exception e) {
            // One bad piece discards the whole array; no partial result is returned.
            return null;
        }
        return array;
    }
}
