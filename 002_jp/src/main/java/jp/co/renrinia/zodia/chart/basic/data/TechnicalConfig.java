/*
 * Models technical indicator settings as a tree and converts it to and from a single save string.
 * Each Top is one chart with its own Params and an array of child TechnicalConfig entries; each
 * child has its own Params and an optional RulerInfo. createTechnicalConfigSaveData walks the Top
 * array and writes codes, enable flags and param fields using nested separators.
 * loadTechnicalConfigSaveData splits that string the same way and merges the values into an
 * existing Top array, matching charts, children and params by code. Copy constructors and set()
 * duplicate params and rulers so that copies can be edited separately.
 */
package jp.co.renrinia.zodia.chart.basic.data;

import java.awt.Color;

import jp.co.renrinia.forex1.chart.ChartTemplateConfig;
import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * テクニカル設定データ
 */
@SuppressWarnings("nls")
public class TechnicalConfig {

    // ------------------------------------------------------------------------
    // インスタンス変数定義
    // ------------------------------------------------------------------------
    private String text;
    /**
     * This is the key the save loader matches against; text is only shown by toString.
     */
    private String code;
    private Param[] params; // 設定
    private RulerInfo vruler; // 縦軸レンジ
    private boolean isEnable; // 有効無効

    // ------------------------------------------------------------------------
    // コンストラクタ
    // ------------------------------------------------------------------------
    public TechnicalConfig() {
    }
    public TechnicalConfig(TechnicalConfig src) {
        set(src);
    }

    /**
     * Rebuilds each param with the Param copy constructor and clones vruler, so the two configs do
     * not share them. When the source has null params or a null vruler, this object keeps its
     * current ones instead of clearing them. A null src throws NullPointerException.
     */
    public void set(TechnicalConfig src) {
        this.text = src.text;
        this.code = src.code;
        this.isEnable = src.isEnable;
        if (src.params != null) {
            this.params = new Param[src.params.length];
            for (int i = 0; i < src.params.length; i++) {
                this.params[i] = new Param(src.params[i]);
            }
        }
        if (src.vruler != null) {
            this.vruler = src.vruler.clone();
        }
    }

    // ------------------------------------------------------------------------
    // JavaBeans アクセサ定義
    // ------------------------------------------------------------------------

    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getText() {
        return text;
    }
    public void setText(String name) {
        this.text = name;
    }
    public boolean isEnable() {
        return isEnable;
    }
    public void setEnable(boolean enable) {
        isEnable = enable;
    }
    /**
     * Returns the stored array itself. loadTechnicalConfigSaveData writes into its elements, so
     * those changes reach this config.
     */
    public Param[] getParams() {
        return params;
    }
    public void setParams(Param[] params) {
        this.params = params;
    }

    // ------------------------------------------------------------------------
    // public インスタンスメソッド定義
    // ------------------------------------------------------------------------
    public void setVRulerInfo(RulerInfo info) {
        vruler = info;
    }
    public RulerInfo getVRulerInfo() {
        return vruler;
    }
    /**
     * Returns null when no ruler is set; otherwise returns whatever the ruler holds, which may
     * also be null.
     */
    public RulerSeparator[] getVRulerSeparators() {
        if (vruler != null) {
            return vruler.getSeparators();
        }
        return null;
    }

    /**
     * Searches linearly and returns the first param whose code equals the argument. Returns null
     * when none matches or params is null. The argument must not be null.
     */
    public Param searchParam(String code) {
        if (params != null) {
            for (Param p : params) {
                if (code.equals(p.code)){
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Prints the text and enable flag, then one line per param. It prints a null params array
     * differently from an empty one.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(text).append(" enable=").append(isEnable).append('\n');
        if (params != null) {
            if (params.length > 0) {
                for (Param param : params) {
                    sb.append(" param=[" + param).append("]\n");
                }
            } else {
                sb.append(" param=[なし]\n");
            }
        } else {
            sb.append(" param=[null]\n");
        }

        if (vruler != null) {
            sb.append(" vruler=" + vruler).append('\n');
        } else {
            sb.append(" vruler=[null]").append('\n');
        }
        return sb.toString();
    }

    // ========================================================================
    /**
     * インナークラス
     * テクニカル設定データ
     */
    public static class Top extends TechnicalConfig {

        // インスタンス変数定義
        private TechnicalConfig[] children;

        // ------------------------------------------------------------------------
        // コンストラクタ
        // ------------------------------------------------------------------------
        public Top() {
        }
        /**
         * super(src) copies this Top's own params and ruler. Each child is then rebuilt with the
         * TechnicalConfig copy constructor, so the copy shares no child object. A null children
         * array leaves children null.
         */
        public Top(Top src) {
            super(src);
            if (src.children != null) {
                this.children = new TechnicalConfig[src.children.length];
                for (int i = 0; i < this.children.length; i++) {
                    this.children[i] = new TechnicalConfig(src.children[i]);
                }
            }
        }

        /**
         * 子要素を設定する。
         *
         * @param children 子要素
         */
        public void setChildTechnicals(TechnicalConfig[] children) {
            // Stores the array as given, without copying it.
            this.children = children;
        }
        /**
         * 子要素を取得する。
         *
         * @return 子要素(存在しない場合はnull)
         */
        public TechnicalConfig[] getChildTechnicals() {
            return children;
        }

    }

    // ========================================================================
    /**
     * インナークラス
     * テクニカルパラメータ
     */
    public static class Param {

        // ------------------------------------------------------------------------
        // クラス 定数・変数定義
        // ------------------------------------------------------------------------
        String code;
        /**
         * Label shown by toString; unlike code, it is never written to the save string.
         */
        String text;
        //編集フロートレングス
        int editFloatLength;
        //結果フロートレングス
        Integer resultFloatLength;
        // 最大値
        ZTNumber maxValue;
        // 最小値
        ZTNumber minValue;

        /**
         * Together with code and editFloatLength, these four fields are what the save string
         * writes and reads. Each may be null, and the has* methods report that.
         */
        private ZTNumber value;
        private Color color;
        private ChartConstants.DrawLineType lineType;
        private Boolean check;

        // ------------------------------------------------------------------------
        // コンストラクタ
        // ------------------------------------------------------------------------
        public Param() {
        }
        /**
         * Copies every field. Strings, color, check and line type are shared by reference, while
         * the ZTNumbers and the result float length become new objects.
         */
        public Param(Param src) {
            // 初期化
            this.code = src.code;
            this.text = src.text;
            this.editFloatLength = src.editFloatLength;
            this.color = src.color;
            this.check = src.check;
            this.lineType = src.lineType;
            if (src.maxValue != null) {
                this.maxValue = new ZTNumber(src.maxValue);
            }
            if (src.minValue != null) {
                this.minValue = new ZTNumber(src.minValue);
            }
            if (src.value != null) {
                this.value = new ZTNumber(src.value);
            }
            if (src.resultFloatLength != null) {
                this.resultFloatLength = new Integer(src.resultFloatLength.intValue());
            }
        }
        /**
         * Copies the same way as the copy constructor. However, a null maxValue, minValue, value
         * or resultFloatLength in src leaves this param's current value in place.
         */
        public void set(Param src) {
            // 初期化
            this.code = src.code;
            this.text = src.text;
            this.editFloatLength = src.editFloatLength;
            this.color = src.color;
            this.check = src.check;
            this.lineType = src.lineType;
            if (src.maxValue != null) {
                this.maxValue = new ZTNumber(src.maxValue);
            }
            if (src.minValue != null) {
                this.minValue = new ZTNumber(src.minValue);
            }
            if (src.value != null) {
                this.value = new ZTNumber(src.value);
            }
            if (src.resultFloatLength != null) {
                this.resultFloatLength = new Integer(src.resultFloatLength.intValue());
            }
        }
        /**
         * Takes only check, color, value and line type from a template param; code, text, float
         * lengths and bounds stay as they are. value is stored as the same reference the template
         * returns.
         */
        public void set(ChartTemplateConfig.Param src) {
            this.check = src.getCheck();
            this.color = src.getColor();
            this.value = src.getValue();
            this.lineType = src.getDrawLineType();
        }

        // ------------------------------------------------------------------------
        // JavaBeans アクセサ定義
        // ------------------------------------------------------------------------
        public String getText() {
            return text;
        }
        public void setText(String name) {
            this.text = name;
        }
        public void setCode(String code){
            this.code = code;
        }
        public String getCode(){
            return code;
        }
        /**
         * Same value as getEditFloatLength; this is the float length the save string writes and
         * reads.
         */
        public int getFloatLength() {
            return editFloatLength;
        }
        public void setFloatLength(int editFloatLength) {
            this.editFloatLength = editFloatLength;
        }
        public int getEditFloatLength() {
            return editFloatLength;
        }
        public Integer getResultFloatLength() {
            return resultFloatLength;
        }
        public void setEditFloatLength(int editFloatLength) {
            this.editFloatLength = editFloatLength;
        }
        public void setResultFloatLength(Integer resultFloatLength) {
            this.resultFloatLength = resultFloatLength;
        }
        public ZTNumber getMaxValue() {
            return maxValue;
        }
        public void setMaxValue(ZTNumber maxValue) {
            this.maxValue = maxValue;
        }
        public ZTNumber getMinValue() {
            return minValue;
        }
        public void setMinValue(ZTNumber minValue) {
            this.minValue = minValue;
        }

        /**
         * Returns true when a value is present; the other has* methods likewise treat a null field
         * as absent.
         */
        public boolean hasValue() {
            return (value != null);
        }
        public ZTNumber getValue() {
            return value;
        }
        public void setValue(ZTNumber value) {
            this.value = value;
        }

        public boolean hasColor() {
            return color != null;
        }
        public Color getColor() {
            return color;
        }
        public void setColor(Color color) {
            this.color = color;
        }

        public boolean hasLineType() {
            return lineType != null;
        }
        public ChartConstants.DrawLineType getLineType() {
            return lineType;
        }
        public void setLineType(ChartConstants.DrawLineType type) {
            this.lineType = type;
        }

        public boolean hasCheck() {
            return check != null;
        }
        public Boolean getCheck() {
            return check;
        }
        public void setCheck(Boolean check) {
            this.check = check;
        }

        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append(text).append(": ");
            sb.append("check=" + check).append(", ");
            sb.append("value=" + value + "(fp:" + editFloatLength + ") min=" + minValue + " max=" + maxValue).append(", ");
            sb.append("color=" + color).append(", ");
            sb.append("line=" + lineType);
            return sb.toString();
        }
        
    }
    
    // セーブデータ用セパレータ・チャートコード
    private static final String SEPARATOR = "@";            //パラメータ・チャート設定セパレータ
    /**
     * Save-string grammar: @ splits top-level sections, ! ends each chart, # separates a chart
     * code from each child technical, : separates a technical header and each param, and ,
     * separates fields inside a header or param. None of these characters is special in a regular
     * expression, so String.split matches each one literally.
     */
    private static final String SEPARATOR_PERAM_CHART = "#";        //チャート設定セパレータ
    private static final String SEPARATOR_CHART = "!";              //チャートセパレータ
    private static final String SEPARATOR_PERAM = ":";              //パラメータ設定セパレータ
    private static final String SEPARATOR_PERAM_1 = ",";            //パラメータインナーセパレータ
    /**
     * Chart codes with special handling. UpperChart's look-and-feel params are stored ahead of the
     * charts. TotalChart is saved only as such params and never as a chart.
     */
    private static final String UPPER = "UpperChart";               //ロウソクchart
    private static final String TOTAL = "TotalChart";               //トータルchart
    
    /**
     * セーブデータからTechnicalConfigをロードする。
     * 
     * テクニカルはコードで検索して設定する。
     * 
     * @param saveDataString データを読込後の文字列
     * @param tops parent
     * @return childs
     */
    public static Top[] loadTechnicalConfigSaveData(String saveDataString, Top[]tops) {
        // If either argument is null, tops is returned untouched.
        if ((tops == null) || (saveDataString == null)) {
            return tops;
        }
        // The saved string starts with @, so split gives an empty first section. When an
        // UpperChart was saved, a second @ closes the settings section. For example,
        // "@t,...:a,...:@UpperChart#X,true:b,...:#!" splits into "", "t,...:a,...:" and
        // "UpperChart#X,true:b,...:#!".
        String[] techDatas = saveDataString.split(SEPARATOR);
        String upperChartDataString = null;
        String descartesDataString = null;
        // Two sections mean no second @ was written, so section 1 is read as the chart list and no
        // settings are applied.
        if (techDatas.length < 3) {
            // トータル設定がない形式
            descartesDataString = techDatas[1];
        } else {
            // トータル設定がある形式
            upperChartDataString = techDatas[1];
            // The settings section holds both total and upper params. loadBasicSettings matches by
            // code, so it is applied to the last Top here and again to UpperChart below, and each
            // takes only the entries whose codes it has.
            descartesDataString = techDatas[2];
            // 末尾のチャートの設定読み込み
            loadBasicSettings(upperChartDataString, tops[tops.length-1].getParams());
        }
        // デカルトを読み込み
        String[] descartesData = descartesDataString.split(SEPARATOR_CHART);
        // Each chart reads as Code#child#child#; String.split drops the empty entry after the last
        // !.
        for (String dec : descartesData) {
            // チャートのデコード
            String[] decData = dec.split(SEPARATOR_PERAM_CHART);
            // ヘッダー（保持キー）と一致するテクニカルを捜す
            String header = decData[0];
            // The first non-null Top with the same code is used; a chart code with no match is
            // skipped.
            Top searchTop = null;
            for (Top top : tops) {
                if (top == null) continue;
                if (top.getCode().equals(header)) {
                    searchTop = top;
                    break;
                }
            }
            if (searchTop != null) {
                // アッパーテクニカルの場合
                if (searchTop.getCode().equals(UPPER) && (upperChartDataString != null)) {
                    // アッパーチャートのみの操作
                    loadBasicSettings(upperChartDataString, searchTop.getParams());
                }
                // Index 0 is the chart code, so children start at index 1.
                for (int i = 1; i < decData.length; i++) {
                    String curtDec = decData[i];
                    if (curtDec == null) continue;

                    String dec2 = curtDec;
                    // Each child entry starts with code,enable, followed by one
                    // code,check,value,float,color,line entry per param.
                    String[] decData2 = dec2.split(SEPARATOR_PERAM);
                    // テクニカル名、有効無効フラグ
                    String[] header2 = decData2[0].split(SEPARATOR_PERAM_1);

                    // 保持されたテクニカルの名前で検索をかける
                    String params2Code = header2[0];
                    // parseBoolean returns true only for "true", ignoring case; anything else
                    // disables the child.
                    boolean isEnable = Boolean.parseBoolean(header2[1]);
                    TechnicalConfig params2 = null;
                    // Children are matched by code and the first match is used; unknown child
                    // codes are skipped.
                    for (TechnicalConfig curt : searchTop.getChildTechnicals()) {
                        if (curt == null) continue;
                        if (curt.getCode().equals(params2Code)) {
                            params2 = curt;
                            break;
                        }
                    }
                    // 有効無効フラグをセット
                    if (params2 != null) {
                        params2.setEnable(isEnable);
                        Param[] parameters = params2.getParams();
                        // Params are matched by position: the j-th param reads entry j+1 and is
                        // updated only when its code equals that entry's code. A missing entry
                        // throws ArrayIndexOutOfBoundsException, which the outer catch absorbs, so
                        // params beyond those saved keep their current values.
                        for (int j = 0; j < parameters.length; j++) {
                            try {
                                // 同じ位置のパラメータとコードが一致する場合のみ格納
                                String[] perameData = decData2[j+1].split(SEPARATOR_PERAM_1);
                                if ((parameters[j] != null) && parameters[j].getCode().equals(perameData[0])) {
                                    // マージ
                                    try {
                                        // Each field is parsed on its own, so a bad field leaves
                                        // only that setting unchanged. An empty check field, which
                                        // the encoder writes for a null check, restores null.
                                        if ((perameData[1] == null) || "".equals(perameData[1])) {
                                            // nullもしくは空文字が保存されている場合はnullを設定
                                            parameters[j].setCheck(null);
                                        } else {
                                            parameters[j].setCheck(Boolean.parseBoolean(perameData[1]));
                                        }
                                    } catch (Exception e) {
                                    }
                                    try {
                                        // An unparsable value keeps the current one.
                                        ZTNumber value = new ZTNumber(perameData[2]);
                                        parameters[j].setValue(value);
                                    } catch (Exception e) {
                                    }
                                    try {
                                        int fLength = Integer.valueOf(perameData[3]);
                                        parameters[j].setFloatLength(fLength);
                                    } catch (NumberFormatException e) {
                                    }
                                    try {
                                        // new Color(int) uses only the low 24 bits, so the alpha
                                        // in the saved getRGB value is dropped and the color comes
                                        // back opaque.
                                        int colorValue = Integer.valueOf(perameData[4]);
                                        Color color = new Color(colorValue);
                                        parameters[j].setColor(color);
                                    } catch (NumberFormatException e) {
                                    }
                                    try {
                                        // valueOf needs the exact enum name written by name(). An
                                        // unknown or absent name throws and leaves the line type
                                        // as it is.
                                        ChartConstants.DrawLineType lineType = ChartConstants.DrawLineType.valueOf(perameData[5]);
                                        parameters[j].setLineType(lineType);
                                    } catch (Exception e) {
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                }
            }
        }
        // Returns the same array, with its objects updated in place.
        return tops;
    }
    /**
     * ロウソクのlookAndfeel読み込み
     * 
     * @param upperChartDataString
     * @param params
     */
    private static void loadBasicSettings(String upperChartDataString, Param[] params) {
        // Each :-separated entry is one param in code,check,value,float,color,line form. Entries
        // are matched by code rather than position, and entries with no matching param are
        // ignored.
        String[] upperChartData = upperChartDataString.split(SEPARATOR_PERAM);
        for (String chartSetting : upperChartData) {
            try {
                String[] d = chartSetting.split(SEPARATOR_PERAM_1);
                Param setting = null;
                for (Param p : params) {
                    if (p == null) continue;
                    if (p.getCode().equals(d[0])) {
                        setting = p;
                        break;
                    }
                }
                if (setting != null) {
                    // Each field has its own try, so one bad field skips only that setting.
                    // Boolean.valueOf, like parseBoolean in the chart loader, returns true only
                    // for "true", ignoring case.
                    try {
                        // As in the chart loader, an empty field gives null.
                        setting.setCheck("".equals(d[1]) ? null : Boolean.valueOf(d[1]));
                    } catch (Exception e) {
                    }
                    try {
                        setting.setValue(new ZTNumber(d[2]));
                    } catch (Exception e) {
                    }
                    try {
                        int fLength = Integer.valueOf(d[3]);
                        setting.setFloatLength(fLength);
                    } catch (NumberFormatException e) {
                    }
                    try {
                        // When split has dropped trailing empty fields, d[4] is missing. The
                        // ArrayIndexOutOfBoundsException then skips this catch and reaches the
                        // outer one, so the line type is skipped too.
                        int colorValue = Integer.valueOf(d[4]);
                        Color color = new Color(colorValue);
                        setting.setColor(color);
                    } catch (NumberFormatException e) {
                    }
                    try {
                        ChartConstants.DrawLineType lineType = ChartConstants.DrawLineType.valueOf(d[5]);
                        setting.setLineType(lineType);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }
        }
    }
    /**
     * テクニカル設定データから文字列を作成する。
     * 
     * @param childs
     *            テクニカル設定データ
     * @return 文字列
     */
    public static String createTechnicalConfigSaveData(Top[] childs) {
        // Writes the leading @ that the loader expects before the settings section; childs must
        // not be null.
        StringBuffer sb = new StringBuffer();
        // 全体設定保存用
        sb.append(SEPARATOR);

        // 末尾がTotalチャートの場合のみ
        if ((childs.length > 1) && childs[childs.length-1].getCode().equals(TOTAL)) {
            // Totalチャートの設定を保存
            Param[] params = childs[childs.length-1].getParams();
            // Only when there are at least two Tops and the last is TotalChart are its params
            // written here, each followed by a colon.
            for (Param param : params) {
                sb.append(technicalConfigParamEncoder(param, SEPARATOR_PERAM_1));
                sb.append(SEPARATOR_PERAM);
            }
        }

        // TotalChart is skipped wherever it sits, because its params were either written above or
        // are not saved at all.
        for (Top chart : childs) {
            String chartName = chart.getCode();            //変数名保存
            if (chartName.equals(TOTAL)) {
                continue;
            }
            // アッパーの場合、チャート名の前に設定を入れる
            if (chartName.equals(UPPER)) {
                // upperchartのみ個別に保存
                Param[] params = chart.getParams();
                // UpperChart params join the settings section, and the @ written after them closes
                // it. With no UpperChart, only the leading @ exists and the loader reads section 1
                // as the chart list.
                for (Param param : params) {
                    sb.append(technicalConfigParamEncoder(param, SEPARATOR_PERAM_1));
                    sb.append(SEPARATOR_PERAM);
                }
                sb.append(SEPARATOR);
            }
            // Writes the chart code, then #. Each child follows as code,enable: plus its encoded
            // params, each ending in a colon, and is closed by #.
            sb.append(chartName);                       //アッパー、チャート種類書き込み
            sb.append(SEPARATOR_PERAM_CHART);                   //アッパー解析用セパレータ
            for (TechnicalConfig curt : chart.getChildTechnicals()) {
                String curtName = curt.getCode();
                sb.append(curtName + SEPARATOR_PERAM_1 + curt.isEnable()); //テクニカルチャート名と有効フラグ(asString)書き込み
                sb.append(SEPARATOR_PERAM);                 //デカルト解析用セパレータ
                Param[] params = curt.getParams();
                for (Param param : params) {
                    sb.append(technicalConfigParamEncoder(param, SEPARATOR_PERAM_1));
                    sb.append(SEPARATOR_PERAM);
                }
                sb.append(SEPARATOR_PERAM_CHART);
            }
            // Every chart, including the last, ends with !.
            sb.append(SEPARATOR_CHART);
        }

        return sb.toString();
    }

    /**
     * Joins six fields with SEP: code, check, value, float length, color RGB and line type name. A
     * null check, value, color or line type leaves an empty field, while the float length is
     * always written. For code p, check true, no value, float 2, Color.RED and no line type, the
     * result is "p,true,,2,-65536,".
     */
    private static String technicalConfigParamEncoder(Param param, String SEP) {
        StringBuffer sb = new StringBuffer();
        sb.append(param.getCode());
        sb.append(SEP);
        if (param.getCheck() != null) {
            sb.append(param.getCheck());
        }
        sb.append(SEP);
        if (param.getValue() != null) {
            sb.append(param.getValue().toString(param.getValue().getFPoint()));
        }
        sb.append(SEP);
        sb.append(param.getFloatLength());
        sb.append(SEP);
        if (param.getColor() != null) {
            sb.append(param.getColor().getRGB());
        }
        sb.append(SEP);
        if (param.getLineType() != null) {
            sb.append(param.getLineType().name()); 
        }
        return sb.toString();
    }

}
