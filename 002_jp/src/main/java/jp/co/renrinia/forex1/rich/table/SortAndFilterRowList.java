/*
 * Keeps every entry in a map keyed by K and, beside it, a list of only the keys that pass the
 * subclass filter, ordered by the subclass comparator; a key's index in that list is its table
 * row. insert and delete update both collections one entry at a time, while sortRow, refilter and
 * clearFilter rebuild the list.
 */
package jp.co.renrinia.forex1.rich.table;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

/**
 * テーブルのソート／フィルタを行うクラス。
 */
public abstract class SortAndFilterRowList<K, T>
{

    /** データ行のキーリスト */
    private ArrayList<K> rowList = new ArrayList<K>();
    /** データ取得用キーをKeyとしたデータ値のマップ */
    private final HashMap<K, T> orderMap = new HashMap<K, T>();
    /** 昇順ソートかどうか */
    private boolean isAscend = true;
    /** ソートを行うメインカラムコード */
    private String sortFieldIndex = null;
    /** デフォルト(ソートカラムなし、昇順)のコンパレータ */
    private final Comparator<K> defaultComparator = createSortComparator(sortFieldIndex, isAscend);
    /** ソートを行うコンパレータ */
    private Comparator<K> comparator = defaultComparator;


    /**
     * 引数の値を追加します。
     * filterにより表示すべきでない値である場合は、Mapに追加されるが、Tableへの追加されません。
     * @return
     * 引数のキーが表示位置。filter表示対象外の場合は-1
     */
    public int insert(K key, T value)
    {
        int index = -1;

        // 総件数登録
        orderMap.put(key, value);

        // The value is stored before the filter check, so a rejected entry is kept and can become
        // a row after refilter or clearFilter; index then stays -1.
        if (canPassFilter(key, value))
        {
            // Finds the first row that sorts after the key, so a key equal to existing rows goes
            // after them; with rows [A, C] and key B, compare(B, C) < 0 is the first hit and gives
            // index 1. If no row sorts after the key, it is appended.
            for (int i = 0; i < rowList.size(); i++)
            {
                if (comparator.compare(key, rowList.get(i)) < 0)
                {
                    index = i;
                    break;
                }
            }
            if (index < 0)
            {
                index = rowList.size();
            }

            rowList.add(index, key);
        }

        return index;
    }


    /**
     * 引数の値を削除します。
     * @return
     * 引数のキーが表示位置
     */
    public int delete(K key)
    {
        // 総件数を削除
        orderMap.remove(key);
        // -1 when the key has no row, because it was filtered out or never inserted; the map entry
        // is removed either way.
        int index = rowList.indexOf(key);
        if (index >= 0)
        {
            rowList.remove(index);
        }
        return index;
    }


    /**
     * 引数の値を更新します。
     * 引数のキーの値が存在しない場合は処理されません。
     * @return
     * 引数のキーが表示位置
     */
    public int update(K key, T value)
    {
        if (orderMap.containsKey(key))
        {
            // The row is neither moved nor re-filtered; a changed sort value or filter result
            // applies at the next sortRow or refilter.
            orderMap.put(key, value);
            int index = rowList.indexOf(key);

            return index;
        }
        return -1;
    }


    /**
     * 引数のフィールドコードの値にて昇順または降順ソートを行います。
     */
    public void sortRow(String sortFieldIndex, boolean isAscend)
    {
        // Kept so refilter and clearFilter re-apply the same sort.
        this.sortFieldIndex = sortFieldIndex;
        this.isAscend = isAscend;

        comparator = createSortComparator(sortFieldIndex, isAscend);

        // キーリストのキーでソートを行う
        TreeSet<K> tree = new TreeSet<K>(comparator);
        // Only the keys currently shown are re-sorted.
        tree.addAll(rowList);

        rowList = new ArrayList<K>(tree);

    }


    /**
     * ソートおよびフィルタのクリアを行います。
     */
    public void clearFilter()
    {
        // キーリストのキーでソートを行う
        TreeSet<K> tree = new TreeSet<K>(defaultComparator);

        // Takes every stored key without calling canPassFilter, so all entries become rows.
        tree.addAll(orderMap.keySet());
        rowList = new ArrayList<K>(tree);
        sortRow(this.sortFieldIndex, this.isAscend);
    }


    /**
     * フィルタ条件を再適用します。
     */
    public void refilter()
    {
        // キーリストのキーでソートを行う
        TreeSet<K> tree = new TreeSet<K>(defaultComparator);

        // フィルタ適用したリスト作成(元データとなるOrderMapは変更されない)
        for (K k : orderMap.keySet())
        {
            // Rows are rebuilt from the map, so entries rejected earlier can return.
            if (canPassFilter(k, orderMap.get(k)))
            {
                tree.add(k);
            }
        }
        rowList = new ArrayList<K>(tree);

        // 新しく作成したリストにてソートを行う
        sortRow(this.sortFieldIndex, this.isAscend);
    }


    /**
     * 引数のキーに対応する値を返します。
     */
    public T get(K key)
    {
        return orderMap.get(key);
    }


    /**
     * 行数を返します。
     */
    public int getRowCount()
    {
        return rowList.size();
    }


    /**
     * 引数のrowに対応する値を返します。
     */
    public T getRowData(int row)
    {
        // row must be 0 to getRowCount()-1, or ArrayList.get throws.
        K key = rowList.get(row);

        return orderMap.get(key);
    }


    /**
     * 全ての値をクリアします。
     */
    public void clear()
    {
        rowList.clear();
        orderMap.clear();
        sortFieldIndex = null;
        isAscend = true;
    }


    /**
     * ソートカラム取得
     */
    public String getSortField()
    {
        return sortFieldIndex;
    }


    /**
     * ソートの昇順か降順かを取得します
     */
    public boolean isAscendingSort()
    {
        return isAscend;
    }


    /**
     * ソート時のコンパレータを作成します。
     */
    protected abstract Comparator<K> createSortComparator(String fieldCode, boolean isAscend);


    /**
     * フィルタ判定を行い、表示すべきである場合trueを返します。
     */
    protected abstract boolean canPassFilter(K key, T data);


    /**
     * フィルタ前の全件数を返します。
     */
    public int getAllDataCount()
    {
        return orderMap.size();
    }


    /**
     * 登録されているキーのSetを返します。
     */
    public Set<K> keySet()
    {
        return orderMap.keySet();
    }


    /**
     * 引数のKeyに対応する表示行を返します。
     */
    public int getRow(K key)
    {
        return rowList.indexOf(key);
    }


    protected HashMap<K, T> getOrderMap()
    {
        // Returns the map itself; changes made through it reach the rows only after refilter or
        // clearFilter.
        return orderMap;
    }
}
