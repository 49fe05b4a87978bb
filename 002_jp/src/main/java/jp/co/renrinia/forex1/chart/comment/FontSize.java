/*
 * Enumerates the selectable comment font sizes from 8 to 16 points, each named by its point value.
 * getBySize maps a stored integer size back to its constant.
 */
package jp.co.renrinia.forex1.chart.comment;

import java.util.HashMap;
import java.util.Map;

/**
 * フォントサイズ
 */
public enum FontSize {
    PT8("8pt", 8),
    PT9("9pt", 9),
    PT10("10pt", 10),
    PT11("11pt", 11),
    PT12("12pt", 12),
    PT13("13pt", 13),
    PT14("14pt", 14),
    PT15("15pt", 15),
    PT16("16pt", 16),;
    private String name;
    private Integer size;

    FontSize(String name, Integer size) {
        this.name = name;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public Integer getSize() {
        return size;
    }

    public String toString() {
        return getName();
    }

    // サイズからmapを作成する
    private static Map<Integer, FontSize> valueMap = mapCreate();
    private static Map<Integer, FontSize> mapCreate() {
        Map<Integer, FontSize> m = new HashMap<>();
        for (FontSize value : FontSize.values()) {
            m.put(value.getSize(), value);
        }
        return m;
    }

    public static FontSize getBySize(Integer size) {
        FontSize fontSize = valueMap.get(size);
        // Sizes outside 8 to 16, and null, fall back to PT13 instead of null. For example,
        // getBySize(20) returns PT13 while getBySize(12) returns PT12.
        if (fontSize == null) {
            return PT13;
        }
        return fontSize;
    }
}
