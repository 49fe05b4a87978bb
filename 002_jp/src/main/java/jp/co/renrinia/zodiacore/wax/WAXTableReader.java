/*
 * Turns an XML response into an array of WAXRecord objects. The constructor parses the whole
 * stream into a DOM and registers a default FieldReader; setFieldNameUpperCase and addFieldReader
 * then configure reading, and readXML walks the tree. readXML throws WAXErrorRecordException if an
 * error element exists. Otherwise each record element becomes a WAXRecord, and each of its field
 * elements is decoded by asking the FieldReader chain in order until one returns non-null.
 */
package jp.co.renrinia.zodiacore.wax;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * テーブルのファイルを読み込み、WAXRecordのArrayとして結果を返します
 *
 * WAXTableReader(REST版)
 */

public class WAXTableReader {
    private Document document;
    private DocumentBuilder documentBuilder;
    /**
     * This is applied only while readRecord runs, so it must be set before readXML to have any
     * effect.
     */
    private boolean isFieldNameUpperCase = false;
    /**
     * Readers are consulted in list order, and the constructor puts the default reader first.
     * Readers added later therefore only see value elements it returns null for, such as unknown
     * tags, a number with no value, or a date with neither value nor time.
     */
    private final ArrayList<FieldReader> fieldReaderList = new ArrayList<FieldReader>();

    /**
     * コンストラクタ
     * レスポンスデータをまとめたInputStreamを引数に設定してください
     * レコードの読み込みはreadXML()を実行してください
     */
    public WAXTableReader(InputStream is) throws IOException  {
        DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
        try {
            // 外部エンティティを読み込まない
            dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            documentBuilder = dbfactory.newDocumentBuilder();

            try {
                // An IOException from parse reaches the caller unchanged, while SAX and parser
                // configuration errors are rewrapped as RuntimeException carrying only the
                // message.
                this.document = documentBuilder.parse(is);
                fieldReaderList.add(new FieldReader());
            } catch (SAXException se) {
                throw new RuntimeException("WAXTableReader:" + se.getMessage());
            }

        } catch (ParserConfigurationException e) {
            throw new RuntimeException("WAXTableReader:" + e.getMessage());
        }
    }


    /**
     * フィールド名を大文字に変換するかを設定します
     */
    public void setFieldNameUpperCase(boolean f) {
        isFieldNameUpperCase = f;
    }

    /**
     * フィールドリーダ―を追加します。
     * FieldReaderはvalue要素からstringやnumberを取得する処理クラスです。
     */
    public void addFieldReader(FieldReader reader) {
        fieldReaderList.add(reader);
    }


    /**
     * Xmlファイルを読み込んでWAXRecordインスタンスの配列を返します
     */
    public WAXRecord[] readXML() {
        WAXRecord[] Wrecord;

        // XMLドキュメントからトップレベル要素を取得する
        Element elem = document.getDocumentElement();

        // getElementsByTagName searches all descendants, so an error element at any depth stops
        // reading; only the first one supplies the code attribute and the text.
        NodeList errNodeList = elem.getElementsByTagName("error");
        if (errNodeList.getLength() == 0) {
            Wrecord = readTable(elem);
        } else {
            Element errRecEl = (Element) errNodeList.item(0);
            String code = errRecEl.getAttribute("code");
            throw new WAXErrorRecordException(code, errRecEl.getTextContent());
        }
        return Wrecord;
    }


    /**
     * recordの要素を読み込み、WAXRecordインスタンスの配列を返す。
     */
    protected WAXRecord[] readTable(Element top) {
        // Records are collected from any depth in document order; with no record elements the
        // result is an empty array, not null.
        NodeList recs = top.getElementsByTagName("record"); //recordタグを検出
        ArrayList<WAXRecord> al = new ArrayList<WAXRecord>();
        for (int i = 0; i < recs.getLength(); i++) {
            WAXRecord record = readRecord((Element) recs.item(i)); //recordの処理
            al.add(record);
        }
        return al.toArray(new WAXRecord[0]);
    }


    /**
     * 1つのrecord要素を読み込みWAXRecordインスタンスを返す。
     */
    protected WAXRecord readRecord(Element elem) {
        //新しいWAXRecordを生成
        WAXRecord record = new WAXRecord();

        //name属性
        String name = elem.getAttribute("name");
        // DOM getAttribute returns an empty string for a missing attribute, so name and type stay
        // null unless the attribute is present and non-empty.
        if (name.length() > 0) {
            record.setName(name);
        }

        //type属性
        String type = elem.getAttribute("type");
        if (type.length() > 0) {
            record.setType(type);
        }

        // The descendant search also picks up fields inside nested elements; when a field name
        // appears twice the later value is kept, and toUpperCase uses the default locale.
        NodeList fields = elem.getElementsByTagName("field");
        for (int i = 0; i < fields.getLength(); i++) {
            Element el = (Element) fields.item(i);
            String elemName = el.getAttribute("name");
            if (isFieldNameUpperCase) {
                elemName = elemName.toUpperCase();
            }
            record.put(elemName, readField(el));
        }
        return record;
    }

    /**
     * value要素の値を処理し、Object型のValueとして返します。
     */
    public Object readField(Element el) {
        // Only the first element child of the field is read; text and comment nodes before it are
        // skipped.
        NodeList nl = el.getChildNodes(); // get Child Nodes

        // 子ノードからvalue要素を検索し値を取得する
        for (int n = 0; n < nl.getLength(); n++) {
            Node getNode = (Node) nl.item(n);
            if (getNode.getNodeType() == Node.ELEMENT_NODE) {
                String valueType = getNode.getNodeName();
                Element valueElement = (Element) getNode;

                // FieldReader Element値からデータを読み取ります
                try {
                    Iterator<FieldReader> fieldIterator = fieldReaderList.iterator();
                    while (fieldIterator.hasNext()) {
                        Object fieldValue = fieldIterator.next().readValueElement(valueType, valueElement);
                        // The first non-null result is returned at once; if no reader claims the
                        // element, the field is stored as null.
                        if (fieldValue != null) {
                            return fieldValue;
                        }
                    }
                    // どのFieldReaderでも読み取れない場合はnull
                    return null;
                } catch (RuntimeException re) {
                    // Prefixing the field name gives messages such as "price > For input string:
                    // ..."; the original exception is not chained as the cause.
                    throw new RuntimeException(el.getAttribute("name") + " > " + re.getMessage());
                }

            }
        }
        // This is reached only when the field has no element child at all.
        throw new RuntimeException("Fieldエレメントに何も入っていない:" + el.getAttribute("name"));
    }


    /**
     * Field要素(Value値)から読み込み処理を行うReaderクラス
     * string,number,date,color,boolean,int,uriのタグを読み取れる
     */
    public static class FieldReader {

        /**
         * Returns null for tags it does not handle, so later readers in the chain can try them; a
         * subclass can override this method to support further tags.
         */
        protected Object readValueElement(String nodeName, Element valueElm) {
            try {
                if (nodeName.equals("string")) {
                    // String
                    return valueElm.getTextContent();
                } else if (nodeName.equals("number")) {
                    // ZTNumber
                    String value = valueElm.getAttribute("value");
                    // An empty value attribute returns null, not zero.
                    if (value.length() > 0) {
                        return new ZTNumber(value);
                    }
                } else if (nodeName.equals("date")) {
                    // ZTDate or ZTDateTime
                    String vdate = valueElm.getAttribute("value");
                    String vtime = valueElm.getAttribute("time");
                    // Either attribute alone is enough; if only one is present, the other part
                    // keeps whatever the ZTDateTime constructor set.
                    if (vdate.length() > 0 || vtime.length() > 0) {
                        ZTDateTime zd = new ZTDateTime();
                        if (vdate.length() > 0) {
                            zd.setDate(vdate);
                        }
                        if (vtime.length() > 0) {
                            zd.setTime(vtime);
                        }
                        return zd;
                    }
                } else if (nodeName.equals("color")) {
                    // Color
                    String value = valueElm.getAttribute("value"); //value
                    // The value is six hex digits in RRGGBB order, so "FF8000" gives red 255,
                    // green 128 and blue 0; a shorter value throws
                    // StringIndexOutOfBoundsException, which the NumberFormatException catch does
                    // not cover.
                    int cR = Integer.parseInt(value.substring(0, 2), 16);
                    int cG = Integer.parseInt(value.substring(2, 4), 16);
                    int cB = Integer.parseInt(value.substring(4, 6), 16);
                    String alpha = valueElm.getAttribute("alpha"); //alpha
                    if (alpha != null && alpha.length() > 0) {
                        // alpha is also hex, and a value above ff makes the Color constructor
                        // throw IllegalArgumentException.
                        int cA = Integer.parseInt(alpha, 16);
                        return new Color(cR, cG, cB, cA); // alpha有り
                    } else {
                        return new Color(cR, cG, cB); // alpha無し
                    }
                } else if (nodeName.equals("boolean")) {
                    // Boolean
                    String value = valueElm.getAttribute("value");
                    // boolean
                    return Boolean.parseBoolean(value);
                } else if (nodeName.equals("int")) {
                    // Integer
                    String value = valueElm.getAttribute("value");
                    // integer
                    return Integer.valueOf(value);
                } else if (nodeName.equals("uri")) {
                    // URI
                    URI value = null;
                    try {
                        // A value with invalid URI syntax becomes a RuntimeException here.
                        value = new URI(valueElm.getAttribute("value"));

                        // uri
                        return value;

                    } catch (URISyntaxException s) {
                        throw new RuntimeException("uriが正しくない:" + value);
                    }
                }
            } catch (NumberFormatException ne) {
                // Parse failures from color, alpha and int are rewrapped with just the parser's
                // message; int accepts decimal only, unlike WAXRecord.getInteger, and boolean
                // never fails because parseBoolean maps anything but "true" in any case to false.
                throw new RuntimeException(ne.getMessage());
            }

            // Unknown tag names, and number or date elements with empty attributes, fall through
            // to here.
            return null;
        }
    }

}
