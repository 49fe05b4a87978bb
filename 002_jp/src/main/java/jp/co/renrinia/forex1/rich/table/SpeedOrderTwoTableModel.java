/*
 * Holds spread values per currency pair and shows them as rows sorted by STCurPair's natural
 * order. setSpreadTableData copies the given map into parallel key and value lists indexed by row.
 * getCodeValue reads those lists, and setValueAt writes an edited spread into the value list and
 * back into the same map object the caller passed.
 */
package jp.co.renrinia.forex1.rich.table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * [概要]
 * SpeedOrderTwoのスプレッドテーブル用のTableModel。
 */
public class SpeedOrderTwoTableModel extends BasicTableModel
{
    /** SpreadTableに表示される通貨ペア別スプレッド情報 */
    private HashMap<STCurPair, ZTNumber> spreadMap;
    /** キーリスト */
    private ArrayList<STCurPair> keyList = new ArrayList<STCurPair>();
    /** 値リスト */
    private ArrayList<ZTNumber> spreadValueList = new ArrayList<ZTNumber>();

    /**
     * [概    要] テーブルセルに表示する情報を管理するcolumn
     */

    public static enum SpreadField
    {
        /**
         * getCodeValue and setValueAt resolve column codes with valueOf, so the codes must match
         * these names.
         */
        CURRENCY, SPREAD
    }


    /**
     * [機 能] コンストラクタ
     */
    public SpeedOrderTwoTableModel()
    {
    }



    public void setSpreadTableData(HashMap<STCurPair, ZTNumber> spreadMap)
    {
        this.spreadMap = spreadMap;
        /* スプレッドマップをキーリスト・値リストにソート付きで変換 */
        TreeSet<STCurPair> keyTS = new TreeSet<STCurPair>();
        // A TreeSet with no comparator orders the pairs by their natural order, so STCurPair must
        // be Comparable.
        for (STCurPair keyCur : spreadMap.keySet())
        {
            keyTS.add(keyCur);
        }

        keyList.clear();
        spreadValueList.clear();
        Iterator<STCurPair> ite = keyTS.iterator();
        while (ite.hasNext())
        {
            STCurPair stcp = ite.next();
            // The lists are cleared above, so each call rebuilds the rows from the given map.
            keyList.add(stcp);
            spreadValueList.add(spreadMap.get(stcp));
        }
        // Listeners redraw all rows, since the row count may differ.
        this.fireTableDataChanged();
    }


    /**
     * [機 能] テーブルセルに表示する情報を取得する。 [返 値] テーブルセルに表示する情報
     * 
     * @param pRow
     *            行
     * @param pColumn
     *            カラムコード
     * @return テーブルセルに表示する情報
     */
    @Override
    protected Object getCodeValue(int pRow, String pColumn)
    {
        SpreadField field = SpreadField.valueOf(pColumn);

        // pRow must be below getRowCount(), or ArrayList.get throws.
        STCurPair rowCurPair = keyList.get(pRow);

        switch (field)
        {
            case CURRENCY:
                return rowCurPair; // キーリスト内の通貨ペア
            case SPREAD:
                ZTNumber value = spreadValueList.get(pRow);

                if (value != null)
                {
                    return value;
                }
                break;
        }
        return null;
    }


    @Override
    /**
     * [機能] 行数を取得する。
     * @return 行数
     */
    public int getRowCount()
    {
        return keyList.size();
    }


    /**
     * [機 能] 指定された行("row")、列("column")のセルに  取引価格・スプレッドをセットする
     * 
     * @param value
     *            セル配置オブジェクト("value")
     * @param row
     *            行("row")
     * @param column
     *            列("column")
     * 
     */
    @Override
    public void setValueAt(Object value, int row, int column)
    {
        // getColumnInfo(column).getCode() supplies the code, which valueOf turns into a
        // SpreadField.
        SpreadField field = SpreadField.valueOf(getColumnInfo(column).getCode());
        // Edits to other columns, or to rows outside the list, are ignored.
        if ((field == SpreadField.SPREAD) && (row >= 0)
                && (spreadValueList.size() > row))
        {
            ZTNumber tpValPrice = null;
            if (value != null)
            {
                String tpStr = value.toString();
                // A value without a decimal point gets ".0" added before parsing: "3" becomes
                // "3.0", while "1.5" is passed as is. A null value stores null.
                if (tpStr.contains("."))
                {
                    tpValPrice = new ZTNumber(tpStr);
                }
                else
                {
                    tpValPrice = new ZTNumber(tpStr + ".0");
                }
            }

            // Removing and then adding at the same index replaces the element, and the map entry
            // for that row's pair is set to the same object.
            spreadValueList.remove(row);
            spreadValueList.add(row, tpValPrice);
            spreadMap.put(keyList.get(row), spreadValueList.get(row));
        }
    }


    @Override
    /**
     * [機 能] 指定された行("row")、列("col")のセルが編集可能かどうかの判定を行う
     * 
     * @param row
     *            行("row")
     * @param col
     *            列("col")
     * @return true：セル編集可能 false:セル編集不能
     */
    public boolean isCellEditable(int row, int column)
    {

        // Only model column 0 is read-only; every other column, the spread included, can be
        // edited.
        if (column == 0)
        {
            return false;
        }
        else
        {
            return true;
        }

    }


    @Override
    /**
     * [機 能]リソース開放を行う。 ※現在処理未実装
     */
    public void dispose()
    {
    }
}
