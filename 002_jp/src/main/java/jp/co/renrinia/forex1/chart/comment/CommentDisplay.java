/*
 * Lists the ways a chart comment can be shown, each with a display name used as its text and a
 * code that CommentDataBase stores. getByCode turns a stored code back into a constant.
 */
package jp.co.renrinia.forex1.chart.comment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

//チャートコメントを表示するときに使用する
public enum CommentDisplay{
    // コメントのみ
    ALL_COMMENT("テキスト" , "0"),
    // スマイル
    SMILE("スマイル" , "1"),
    // 泣き
    CRY("泣き" , "2" ),
    // ハート
    HEART("ハート" , "3" ),
    // 星
    STAR("星" , "4" ),
    // 太陽
    SUN("太陽" , "5" );

    private String name;
    /**
     * The constructor does not set the icon; it is set only through setIcon. Because each constant
     * is a single shared instance, an icon set there is seen by every user of that constant.
     */
    private ImageIcon icon;
    private String code;
    
    CommentDisplay(String name, String code) {
        this.name = name;
        this.code = code;
    }

    // コードからmapを作成する
    private static final Map<String, CommentDisplay> valueMap = mapCreate();
    private static Map<String, CommentDisplay> mapCreate() {
        Map<String, CommentDisplay> m = new HashMap<>();
        for (CommentDisplay value : CommentDisplay.values()) {
            m.put(value.getCode(), value);
        }
        return Collections.unmodifiableMap(m);
    }

    @Override
    public String toString() {
        return getName();
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public void setIcon(ImageIcon icon) {
        this.icon = icon;
    }

    public static CommentDisplay getByCode(String code) {
        CommentDisplay elem = valueMap.get(code);
        // Unknown or null codes give ALL_COMMENT, so callers never receive null.
        if (elem == null) {
            return ALL_COMMENT;
        }
        return elem;
    }
}
