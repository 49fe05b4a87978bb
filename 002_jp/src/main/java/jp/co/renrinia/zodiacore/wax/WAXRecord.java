/*
 * Holds one parsed record as an optional name and type plus a HashMap from field name to an
 * untyped value. WAXTableReader.readRecord fills it through setName, setType and put. Callers then
 * pick the getter that matches the field's value type, and each getter casts or converts the
 * stored object when it is read. The getters handle a missing or mismatched field differently:
 * some return null and others throw.
 */
package jp.co.renrinia.zodiacore.wax;

import java.awt.Color;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * WAXRecordクラス
 *
 * WAXRecord (REST版)
 */

public class WAXRecord {
    /**
     * Keys are field names and values are whatever the field reader produced; HashMap order is
     * unspecified, so getAllFieldNames and toString list fields in no fixed order.
     */
    private java.util.HashMap<String, Object> map = new java.util.HashMap<String, Object>();
    private String name;
    private String type;


    /**
     * すべてのフィールド名を配列で返す
     *
     * @return フィールド名の配列
     */
    public String[] getAllFieldNames() {
        Set<String> set = map.keySet();
        return set.toArray(new String[set.size()]);
    }


    /**
     * レコード名を設定します
     *
     * @param name レコード名を表すStringインスタンス。
     */
    public void setName(String name) {
        this.name = name;
    }


    /**
     * レコード名を取得します
     *
     * @return レコード名を表すStringインスタンス。存在しない場合はnullを返す。
     */
    public String getName() {
        return name;
    }


    /**
     * レコードタイプを設定します
     *
     * @param type レコードタイプを表すStringインスタンス。
     */
    public void setType(String type) {
        this.type = type;
    }


    /**
     * レコードタイプを取得します
     *
     * @return レコードタイプを表すStringインスタンス。存在しない場合はnullを返す。
     */
    public String getType() {
        return type;
    }


    /**
     * フィールド値を設定します。
     *
     * @param name  フィールド名です
     * @param value 値を入れます(Objectで格納。カラムにより異なります)
     */
    public void put(String name, Object value) {
        // A repeated name replaces the earlier value, so the last put wins.
        map.put(name, value);
    }


    /**
     * 登録されたフィールドの値を取得します。
     *
     * @param name フィールド名です
     * @return 合致する値をObjectとして返します（カラムにより異なります)
     */
    public Object get(String name) {
        return (Object) map.get(name);
    }


    /**
     * フィールド名を指定して、そのフィールドに入っている値をZTDataTimeとして返します。
     *
     * @param name フィールド名
     * @return ZTDateTime(合致する値がない時はnull)
     */
    public ZTDateTime getDateTime(String name) {
        // A stored ZTDateTime is returned as the same instance and a ZDate is wrapped in a new
        // ZTDateTime; any other type, including a date string, yields null rather than an error.
        Object data = map.get(name);
        if (data instanceof ZTDateTime) {
            // ZTDateTime
            return (ZTDateTime) data;
        } else if (data instanceof ZDate) {
            // ZDate
            return new ZTDateTime((ZDate) data);
        } else {
            return null;
        }
    }


    /**
     * フィールド名を指定して、そのフィールドに入っている値を１文字のcharとして返します。
     *
     * @param name フィールド名
     * @return フィールドに入っているデータのcharデータ
     */
    public char getChar(String name) {
        // Throws NullPointerException when the field is absent, ClassCastException when it is not
        // a String, and StringIndexOutOfBoundsException when the string is empty.
        return ((String) map.get(name)).charAt(0); // String
    }


    /**
     * フィールド名を指定して、そのフィールドに入っている値をＳｔｒｉｎｇとして返します。
     * なお、int,ZNum, ZDate, ZTDate, ZTDateTime等はString化されるので注意！
     * NULLの場合はnullを返します。
     *
     * @param name フィールド名
     * @return フィールドに入っているデータのString
     */
    public String getString(String name) {
        Object pt = map.get(name);
        return (pt != null) ? pt.toString() : null;
    }


    /**
     * フィールド名を指定して、そのフィールドに入っている値をZTNumberとして返します。
     *
     * @param name フィールド名
     * @return フィールドに入っているデータのZTNumberデータ
     */
    public ZTNumber getNumber(String name) {
        Object pt = map.get(name);
        // A stored ZTNumber is returned as the same object, and ZTNumber add, sub and mul modify
        // their receiver, so arithmetic on the result changes the value held in this record; a
        // ZNum is copied instead, and any other value is parsed from its toString.
        if (pt instanceof ZTNumber) {
            // ZTNumber
            return (ZTNumber) pt;
        } else if (pt instanceof ZNum) {
            // ZNum
            return new ZTNumber((ZNum) pt);
        } else {
            if (pt != null) {
                // その他は文字列からZTNumberに変換
                String s = pt.toString();
                return new ZTNumber(s);
            } else {
                return null;
            }
        }
    }


    /**
     * フィールド名を指定して、そのフィールドに入っている値をLongとして返します。
     * ZNumの場合は小数点なしの値のみ取得できます。
     *
     * @param name フィールド名
     * @return フィールドに入っているデータのLongデータ
     */
    public long getLong(String name) {
        Object pt = map.get(name); // getObject
        // A missing field is neither a ZNum nor a Number, so it ends in the Long Parse Error
        // exception and never returns zero.
        if (pt instanceof ZNum) {
            // ZNum
            ZNum zn = (ZNum) pt;
            if (!zn.isFloat()) {
                return zn.getUnscale();
            } else {
                // 小数点付きのnumberフィールドの場合は例外送出
                throw new RuntimeException("小数点付きなのにLongとして取得しようとしました");
            }
        } else if (pt instanceof Number) {
            return ((Number) pt).longValue(); // Number の場合はlong
        } else {
            // その他の型は例外にする
            throw new RuntimeException("Long Parse Error");
        }
    }


    /**
     * フィールド名を指定して、そのフィールドに入っている値をColorとして返します。
     *
     * @param name フィールド名
     * @return フィールドに入っているデータのColor
     */
    public Color getColor(String name) {
        // Plain cast: it returns null when the field is absent and throws ClassCastException when
        // the field holds another type; getURI behaves the same way.
        return (Color) map.get(name);
    }


    /**
     * フィールド名を指定して、そのフィールドに入っている値をBooleanとして返します。
     *
     * @param name フィールド名
     * @return フィールドのBoolean
     */
    public Boolean getBoolean(String name) {
        try {
            // A null value casts to null. A non-Boolean value falls into the catch, where a String
            // becomes true only for "true" in any case, and any other type throws
            // ClassCastException from the second cast.
            return (Boolean) map.get(name);
        } catch (ClassCastException e) {
            // Booleanでない場合はStringとして変換
            String s = (String) map.get(name);
            return new Boolean(s);
        }
    }


    /**
     * フィールド名を指定して、そのフィールドに入っている値をIntegerとして返します。
     *
     * @param name フィールド名
     * @return フィールドのInteger
     */
    public Integer getInteger(String name) {
        Object pt = map.get(name);
        if (pt instanceof Number) {
            // Number.intValue drops any fraction and keeps only the low 32 bits of a larger long.
            return ((Number) pt).intValue();
        } else if (pt != null) {
            String s = pt.toString();
            // Integer.decode also accepts hex and octal prefixes, so "0x10" and "020" both give
            // 16; a non-numeric string throws NumberFormatException.
            return Integer.decode(s);
        } else {
            return null;
        }
    }


    /**
     * フィールド名を指定して、そのフィールドに入れたURIデータを取得します
     *
     * @param name フィールド名
     * @return フィールドのURIデータ
     */
    public URI getURI(String name) {
        return (URI) map.get(name);
    }


    /**
     * レコードの情報をまとめて返す
     */
    public String toString() {
        // The output looks like WAXRecord: "a"=[1] "b"=[x], and a null value shows as [null].
        StringBuffer sb = new StringBuffer();
        sb.append("WAXRecord:");
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            Object val = map.get(key);
            sb.append(" \"").append(key).append("\"=");
            sb.append("[").append(val).append("]");
        }
        return sb.toString();
    }


    /**
     * 改行、タブ、スペースを取り除いた後StringをsplitしてString配列を取得する。
     */
    public static String[] split(String str, String regex) {
        // Every newline, tab and space is removed before splitting, including those inside values;
        // for example, split("a, b\n,c", ",") gives a, b and c, and a null str gives null.
        return (str != null) ? str.replaceAll("(\\n|\\t| )", "").split(regex) : null;
    }

}
