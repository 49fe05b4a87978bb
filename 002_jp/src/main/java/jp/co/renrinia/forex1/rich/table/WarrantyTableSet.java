/*
 * Shows the margin table with an optional row header of check boxes for the immediate-settle
 * column. setSokuKessaiBtnVisible stores the flag and calls setRowHeaderVisible, which creates the
 * header pane on first need, installs it in the scroll pane and shows or hides it. getCellHeight
 * grows rows to fit the header while it is shown, and the header's check list is rebuilt, all
 * unchecked, on each table update.
 */
package jp.co.renrinia.forex1.rich.table;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.rich.F1RichToolKit;

/**
 * 保証金情報のテーブル・セットです。<br>
 * <br>
 */
public class WarrantyTableSet extends ZTableSet {

	//横のチェックボックスを生成するための変数
	private F1RichToolKit toolKit;
	/**
	 * 「即結済」列の表示有無。
	 */
	protected boolean isSokuBtnVisible = false;

	/**
	 * コンストラクタ。<br>
	 * @param manager このテーブルセットを所有するテーブルマネージャ
	 * @param toolKit FX1実行環境
	 * @param tableModel テーブル・モデル
	 */
	protected WarrantyTableSet(TableManager manager, F1RichToolKit toolKit,
			BasicTableModel tableModel){

		super(manager, toolKit, tableModel);

		// Kept so setRowHeaderVisible can build the header pane later.
		this.toolKit = toolKit;
	}

	/**
	 * テーブルのセルの高さを返します。<br>
	 * <br>
	 * @see ZTableSet#getCellHeight()
	 */
	protected int getCellHeight() {
		// Measures an empty default cell to get the plain text row height.
		Component c = getTable().getDefaultRenderer(Object.class).getTableCellRendererComponent(getTable(), "", false, false, 0, 0);

		int cellHeight = c.getPreferredSize().height;

		int checkBtnHeight = 0;
		if(isSokuKessaiBtnVisible()){
			checkBtnHeight = rowHedaerPane.minHeight(cellHeight);
		}
		// Rows use the taller of the text height and the header's minimum height.
		cellHeight = Math.max(cellHeight, checkBtnHeight);
		return cellHeight;
	}

	public void setSokuKessaiBtnVisible(boolean b){
		this.isSokuBtnVisible = b;
		setRowHeaderVisible();
	}

	public boolean isSokuKessaiBtnVisible(){
		boolean isVisible = false;
		// Reports true only once a header pane exists and the scroll pane has a row header,
		// whatever the flag says.
		if(rowHedaerPane != null && pane.getRowHeader() != null){
			isVisible = this.isSokuBtnVisible;
		}
		return isVisible;
	}

	@Override
	public void setRowHeaderVisible() {
		// The pane is created once and reused; hiding it later only toggles visibility.
		if(isSokuBtnVisible && rowHedaerPane == null){
			rowHedaerPane = new WarrantyTableRowHeaderPane(this,  toolKit);
		}
		if(rowHedaerPane != null){
			rowHedaerPane.setRowHeaderEvent(isSokuBtnVisible);
			pane.setRowHeaderView(rowHedaerPane.getRowHedader());
			pane.getRowHeader().setVisible(isSokuBtnVisible);
		}
	}

	private class WarrantyTableRowHeaderPane extends SokuKessaiRowHeaderPane{
		@SuppressWarnings("unchecked")
		public WarrantyTableRowHeaderPane(ZTableSet twinTableLeft, F1RichToolKit toolKit){
			super(twinTableLeft, toolKit);
		}

		/**
		 * テーブルの更新が入ったときに呼び出されるTableModelリスナ処理を実装します。<br>
		 * 即決算チェックボックスの状態Listを行数分作り直しています。<br>
		 * <br>
		 * @see TableModelListener#tableChanged(TableModelEvent)
		 */
		public void tableChanged(TableModelEvent e) {
			// Swing's data-changed and rows-updated events are both of type UPDATE, so each model
			// refresh clears every check box; insert and delete events are ignored.
			if(e.getType() == TableModelEvent.UPDATE){
				SwingUtilities.invokeLater(new Runnable(){
					public void run() {
						// Runs later on the event thread and builds one false entry per current
						// row, so it reads the row count after the change.
						rowHeaderModel.checkList = new ArrayList<Boolean>();
						if(tableSet.getRowCount() > 0){
							for(int i = 0; i< tableSet.getRowCount();i++){
								rowHeaderModel.checkList.add(false);
							}
						}
						rowHeaderModel.fireTableDataChanged();
					}
				});
			}
		}
	}
}
