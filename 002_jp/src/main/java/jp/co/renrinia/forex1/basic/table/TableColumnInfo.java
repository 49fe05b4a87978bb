/*
 * Read-only description of one table column. BasicTableModel uses its code as the lookup key and
 * as the argument to getCodeValue, and its title as the column header.
 */
package jp.co.renrinia.forex1.basic.table;

public interface TableColumnInfo {
	public boolean isUnHide();
	public String getTitle();
	public String getCode();
	public String getDataCode();
	public String getRender();
	public String getStyle();
	public String getPreferredWidthText();
	public int getHorizontalAlignment();
	public boolean isSortable();
	public String getFormatType();
	public boolean isDefHidden();
	public String getLeftTitle();
	public String getRightTitle();
	public String getReplaceWord();
	public boolean isGohsei();
	public boolean isSaveSort();
	
}
