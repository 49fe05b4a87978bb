/*
 * Reads chart template definitions from an XML input through WAXTableReader and turns each
 * accepted record into a ChartTemplateConfig holding an id, a text and a map from group id to an
 * array of Param entries. read registers ParamMapFieldReader, which turns a "parammap" element
 * into such a map, and copies each record's "settings" value into the new instance. It keeps only
 * records whose "condition" regular expression matches the requested group, or all records when
 * either side is null. Callers then look up settings per group with getGroup, findParam or
 * createParamMap, and read each Param through its getters.
 */
package jp.co.renrinia.forex1.chart;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.renrinia.zodia.chart.basic.ChartConstants.DrawLineType;
import jp.co.renrinia.zodiacore.trade.ZTNumber;
import jp.co.renrinia.zodiacore.wax.WAXRecord;
import jp.co.renrinia.zodiacore.wax.WAXTableReader;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * チャートテンプレートの設定を読み込みます.
 */
public class ChartTemplateConfig {

    /** グループ別のParamを格納します. */
    final HashMap<String,Param[]> map = new HashMap<String,Param[]>();
    /** IDです. */
    private String id;
    /** 文字列です. */
    private String text;


    /**
     * IDを取得します.
     * @return ID
     */
    public String getID() {
        return id;
    }

    /**
     * 文字列を取得します.
     * @return 文字列
     */
    public String getText() {
        return text;
    }

    /**
     * チャートの設定を取得します.
     * @return チャート設定
     */
    public HashMap<String,Param[]> getChartSetting() {
        // Returns the live map, not a copy, so changes made by the caller alter this template.
        return map;
    }

    /**
     * グループを取得します.
     * @param group グループです
     * @return 配列
     */
    public Param[] getGroup(final String group) {
        return map.get(group);
    }

    /**
     * Param項目を取得します.
     * @param group グループです
     * @param code コードです
     * @return Param項目
     */
    public Param findParam(final String group, final String code) {
        // The group must exist: for an unknown group map.get returns null and the loop throws
        // NullPointerException. When several params share a code, the first one in XML order wins.
        for (Param p : map.get(group)) {
            if (code.equals(p.code)) {
                return p;
            }
        }

        // Null here means the group exists but has no param with this code.
        return null;
    }

    /**
     * Paramから操作できるHashMapを作成します.
     * @param group グループ
     * @return Param
     */
    public HashMap<String,Param> createParamMap(final String group) {
        HashMap<String,Param> map2 = new HashMap<String,Param>();
        // Unlike findParam, an unknown group gives an empty map, and when codes repeat the last
        // param in the array replaces the earlier ones.
        Param[] params = map.get(group);
        if (params != null) {
            for (Param value : params) {
                map2.put(value.getCode(), value);
            }
        }

        return map2;
    }

    /**
     * ファイルを読み込みます.
     * @param input inputです
     * @param group グループです
     * @return ChartTemplateConfig配列
     * @throws IOException 例外
     */
    public static ChartTemplateConfig[] read(final InputStream input, final String group)
        throws IOException {
        List<ChartTemplateConfig> list = new ArrayList<ChartTemplateConfig>();
        WAXTableReader reader = new WAXTableReader(input);

        reader.addFieldReader(new ParamMapFieldReader());

        for (WAXRecord field : reader.readXML()) {
            String condition = field.getString("condition");
            // A record is kept when it has no condition, when no group was asked for, or when the
            // whole group string matches the condition as a regular expression. For example,
            // condition "FX.*" keeps group "FXUSD", but condition "FX" does not, because matches
            // needs the full string to match.
            if (condition == null
                || group == null
                || group.matches(condition)) {

                ChartTemplateConfig instance = new ChartTemplateConfig();
                instance.id = field.getString("id");
                instance.text = field.getString("text");
                // putAll copies the entries, but the Param arrays stay shared with the record's
                // map.
                instance.map.putAll((HashMap<String,Param[]>) field
                    .get("settings"));

                list.add(instance);
            }
        }

        // An empty array, never null, is returned when no record passes the condition check.
        return list.toArray(new ChartTemplateConfig[0]);
    }

    /**
     * parammap要素を読み込むフィールドリーダーです.
     */
    static class ParamMapFieldReader
        extends WAXTableReader.FieldReader {

        @Override
        protected Object readValueElement(
            final String name, final Element element) {
            // Only the "parammap" element is handled here; for any other name this method returns
            // null.
            if (name.equals("parammap")) {
                HashMap<String,Param[]> map = new HashMap<String,Param[]>();
                // getElementsByTagName searches all descendants in document order, so nested group
                // elements are found too. A repeated group id replaces the earlier array in the
                // map.
                NodeList nodes = ((Element) element)
                    .getElementsByTagName("group");

                for (int i = 0; i < nodes.getLength(); i++) {
                    Node node = nodes.item(i);
                    String key = ((Element) node).getAttribute("id");

                    NodeList nodes2 = ((Element) node)
                        .getElementsByTagName("param");

                    // The array is sized to this group's param count, so a group with no params
                    // maps to an empty array rather than being skipped.
                    Param[] array = new Param[nodes2.getLength()];
                    for (int j = 0; j < nodes2.getLength(); j++) {
                        array[j] = readParamTag((Element) nodes2.item(j));
                    }
                    map.put(key, array);
                }

                return map;
            }

            return null;
        }

        private Param readParamTag(final Element element) {
            String code = element.getAttribute("code");
            String check = element.getAttribute("check");
            String color = element.getAttribute("color");
            String value = element.getAttribute("value");
            String line = element.getAttribute("line");
            String text = element.getTextContent();

            Param param = new Param();
            param.code = code;
            // DOM getAttribute returns an empty string for a missing attribute, so the length
            // checks turn missing attributes into null fields. A color is read as hexadecimal RGB,
            // e.g. "FF8000" gives new Color(0xFF8000), and a non-hex value throws
            // NumberFormatException.
            param.color = (color.length() > 0) ? new Color(
                Integer.parseInt(color, 16)) : null;
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other
            // non-empty value gives false.
            param.check = (check.length() > 0) ? Boolean.parseBoolean(check)
                : null;
            param.value = (value.length() > 0) ? new ZTNumber(value) : null;
            // Line names are matched exactly and case-sensitively, so a value such as "solid" is
            // not recognised and falls to the default.
            param.lineType = (line.length() > 0) ? parseDrawType(line) : null;

            // text is the element's full text content, which is an empty string when the param has
            // no text.
            param.text = text;

            return param;
        }

        private DrawLineType parseDrawType(final String s) {
            if (s.equals("SOLID")) {
                return DrawLineType.DRAW_LINE_TYPE_SOLOD;
            }
            if (s.equals("DOT")) {
                return DrawLineType.DRAW_LINE_TYPE_DOT;
            }
            if (s.equals("CHAIN")) {
                return DrawLineType.DRAW_LINE_TYPE_CHAIN;
            }
            if (s.equals("BOLDSOLID")) {
                return DrawLineType.DRAW_LINE_TYPE_BOLD_SOLID;
            }
            if (s.equals("BOLDDOT")) {
                return DrawLineType.DRAW_LINE_TYPE_BOLD_DOT;
            }
            if (s.equals("BOLDCHAIN")) {
                return DrawLineType.DRAW_LINE_TYPE_BOLD_CHAIN;
            }
            // Default for unrecognised names, the same value that "SOLID" gives.
            return DrawLineType.DRAW_LINE_TYPE_SOLOD;
        }
    }

    /**
     * パラメータです.
     */
    public static class Param {

        /**
         * Fields are package-private and filled only by readParamTag. value, color, lineType and
         * check stay null when their attribute is absent, while code and text become empty
         * strings.
         */
        String code;
        ZTNumber value;
        Color color;
        DrawLineType lineType;
        Boolean check;
        String text;

        /**
         * コードを取得します.
         * @return コード
         */
        public String getCode() {
            return code;
        }

        /**
         * 値を取得します.
         * @return 値
         */
        public ZTNumber getValue() {
            return value;
        }

        /**
         * 色を取得します.
         * @return 色
         */
        public Color getColor() {
            return color;
        }

        /**
         * 描画タイプを取得します.
         * @return 描画タイプ
         */
        public DrawLineType getDrawLineType() {
            return lineType;
        }

        /**
         * チェックを取得します.
         * @return チェック
         */
        public Boolean getCheck() {
            return check;
        }

        /**
         * 文字列を取得します.
         * @return 文字列
         */
        public String getText() {
            return text;
        }
    }
}
