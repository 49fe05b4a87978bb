/*
 * Swing table model whose columns are addressed by code strings rather than fixed positions.
 * setColumnInfo registers every column and indexes it by code, and setViewColumnCodes then picks
 * which registered columns are shown and in what order. Each view index is turned into a code
 * before the cell value is fetched. Subclasses supply the cell values through getCodeValue and
 * release their resources in dispose.
 */
package jp.co.renrinia.forex1.basic.table;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.table.AbstractTableModel;

/**
 * コード名でコラムを表現するベースのTableModel
 */
public abstract class BasicTableModel extends AbstractTableModel {
	public static final int DESCENDING = -1;
	public static final int NOT_SORTED = 0;
	public static final int ASCENDING = 1;

	private TableColumnInfo[] columnInfos = null;
	/**
	 * Holds the lookup from code to column. Entries are only added, never removed, so codes
	 * registered by an earlier setColumnInfo call still resolve, and a later column with the same
	 * code replaces the earlier one.
	 */
	private HashMap<String, TableColumnInfo> codeIndexedInfoMap = new HashMap<String, TableColumnInfo>();
	/**
	 * Holds the columns currently shown, in view order. It starts empty, so getColumnCount returns
	 * 0 until setColumnInfo has run.
	 */
	private TableColumnInfo[] tableColumnInfoIndex = new TableColumnInfo[0];

	/**
	 * コラム情報を取得します
	 * @return コラム情報
	 */
	public TableColumnInfo[] getAllColumnInfos(){
		return columnInfos;
	}

	@Override
	/**
	 * コラム数を取得します
	 */
	public int getColumnCount() {
		// Counts only the displayed columns, not all of the registered ones.
		return tableColumnInfoIndex.length;
	}

	/**
	 * コラム情報を取得します
	 * @param index コラムインデックス
	 * @return コラム情報
	 */
	public TableColumnInfo getColumnInfo(int index){
		// The index is a view index, so the result changes whenever setViewColumnCodes reorders or
		// drops columns.
		return tableColumnInfoIndex[index];
	}

	/**
	 * コラム情報を取得します
	 * @param code コラムコード名
	 * @return コラム情報
	 */
	public TableColumnInfo getColumnInfo(String code){
		// Returns null for a code that was never registered.
		return codeIndexedInfoMap.get(code);
	}

	@Override
	/**
	 * コラムタイトルを返します
	 */
	public String getColumnName(int column) {
		return getColumnInfo(column).getTitle();
	}

	/**
	 * セルの値をコード名とロー番号を使って取得します。<br>
	 * ローがヘッダや特殊なセルの場合、特別に実装することが出来ます。
	 * @param row ロー番号
	 * @param code コラムコード名
	 * @return 表示する値
	 */
	abstract protected Object getCodeValue(int row, String code);

	@Override
	/**
	 * セルの値を取得します。
	 */
	public Object getValueAt(int row, int column) {
		// Turns the view column into its code and lets the subclass resolve the cell by row and
		// code.
		return getCodeValue(row, getColumnInfo(column).getCode());
	}

	/**
	 * コラム情報を登録します。
	 * @param columnInfos
	 */
	public void setColumnInfo(TableColumnInfo[] columnInfos) {
		this.columnInfos = columnInfos;
		// Until setViewColumnCodes is called, every registered column is shown in registration
		// order. The caller's array is used directly.
		tableColumnInfoIndex = columnInfos;// 初期値を入れておく
		for (TableColumnInfo info : this.columnInfos) {
			codeIndexedInfoMap.put(info.getCode(), info);
		}
	}

	/**
	 * 登録されているコラムコードを、指定のコラムコードの順に並び替えて、かつ抽出します。
	 * @param codes コラムコードの配列。順序と内容の記述のみを利用。
	 */
	public void setViewColumnCodes(String[] codes) {
		ArrayList<TableColumnInfo> list = new ArrayList<TableColumnInfo>();
		// Unknown codes are skipped silently and repeated codes show the column twice. For
		// example, with A, B and C registered, the codes {C, X, A} give the view C, A.
		for (String code : codes) {
			TableColumnInfo info = codeIndexedInfoMap.get(code);
			if(info != null){
				list.add(info);
			}
		}
		tableColumnInfoIndex = list.toArray(new TableColumnInfo[0]);
		// Tells listeners that the column set changed so that a JTable rebuilds its columns.
		fireTableStructureChanged();
	}

	/**
	 * 現在表示されているコラムのコードの配列を返します。
	 * @return コラムコードの配列
	 */
	public String[] getViewColumnCodes() {
		ArrayList<String> list = new ArrayList<String>();
		for(TableColumnInfo info : tableColumnInfoIndex){
			list.add(info.getCode());
		}
		return list.toArray(new String[0]);
	}

	/**
	 * 表示されているコラムのもとになっているコラムインデックスを返します
	 * @return コラムインデックスの配列
	 * @deprecated 非推奨
	 */
	@Deprecated
	public int[] getViewColumnIndex(){
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		// Maps each code to its registration position. With A, B and C registered and the view C,
		// A, the result is {2, 0}.
		for(int i=0;i<columnInfos.length;i++){
			map.put(columnInfos[i].getCode(), i);
		}
		int[] result = new int[tableColumnInfoIndex.length];
		for(int i=0;i<tableColumnInfoIndex.length;i++){
			result[i] = map.get(tableColumnInfoIndex[i].getCode());
		}
		return result;
	}

	/**
	 * ソートプロパティを設定します。
	 * @param columnIndex ソートに利用するコラムのインデックス
	 * @param order 順序（NOT_SORTED, ASCENDING, DESCENDINGのいずれか）
	 */
	public void setSort(int columnIndex, int order) {
	}

	/**
	 * ソート情報を返します。
	 * @return ソート情報
	 */
	public TableSortInfo getSortInfo() {
		return null;
	}

	/**
	 * 指定列のソート状況を返します
	 * @param columnIndex 列のインデックス
	 * @return ソート状況(NOT_SORTED, ASCENDING, DESCENDINGのいずれか)
	 */
	public int getSortingStatus(int columnIndex) {
		return NOT_SORTED;
	}
	
	/**
	 * このモデルの保持するリソースをすべて開放します。今後このModelはもう使いません。
	 */
	public abstract void dispose();
}
