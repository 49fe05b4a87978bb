/*
 * Adds position-specific selection and row-header handling to the shared table set. Selection
 * queries filter position rows by their count and record whether any zero-count row was chosen.
 * The quick-settle button flag and check mode decide which row header pane is built and how tall
 * cells must be. hasZeroClosePositionInfo reflects only the latest selection query, so call
 * getSelectedPositionInfos first.
 */
package jp.co.renrinia.forex1.rich.table;

import java.awt.Component;
import java.util.ArrayList;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;

/**
 * ポジション関連テーブル共通
 *
 */
public class PositionTableSet extends ZTableSet {

	/**  約定数が0のポジションが選択に含まれるかどうか*/
	private boolean hasZeroClosePositionInfo = false;

	private F1RichToolKit toolKit = null;

	/** 速決済ボタン表示有無*/
	protected  boolean isSokuBtnVisible = false;

	/**
	 * コンストラクタ
	 * @param tableManager テーブルマネージャ
	 * @param toolKit
	 * @param model
	 */
	protected PositionTableSet(TableManager tableManager, F1RichToolKit toolKit, BasicTableModel model) {
		super(tableManager, toolKit, model);
		this.toolKit = toolKit;
	}

	/**
	 * 選択されたポジションテーブルリストを取得する。
	 * テーブル未選択時はnullを返す
	 * @return STPositionInfo[]
	 */
	public STPositionInfo[] getSelectedPositionInfos() {
		return getSelectedPositionInfos(true);
	}


	/**
	 * 選択されたポジションテーブルリストを取得する。
	 * テーブル未選択時はnullを返す
	 * @param isZeroPositionReturn 約定数が0のものを返すかを指定
	 * @return STPositionInfo[]
	 */
	public STPositionInfo[] getSelectedPositionInfos(boolean isZeroPositionReturn) {
		PositionTableModel model = (PositionTableModel) getTable().getModel();
		ArrayList<STPositionInfo> list = new ArrayList<STPositionInfo>();

		int[] selectedRows = getTable().getSelectedRows();
		// The flag is reset on every call, so it describes only this selection; with nothing
		// selected it stays false.
		hasZeroClosePositionInfo = false;

		if (selectedRows.length > 0) {

			for (int i = 0; i < selectedRows.length; i++) {
				// A row is kept if zero-count rows are wanted or its count is positive; e.g.
				// counts 3 and 0 with false give a one-element array.
				if (isZeroPositionReturn || model.getPositionInfo(selectedRows[i]).getCount() > 0) {
					list.add(model.getPositionInfo(selectedRows[i]));
				}
				// The flag is set whether or not the row was kept, so the example above still
				// reports true.
				if ((model.getPositionInfo(selectedRows[i]).getCount() == 0) && (!hasZeroClosePositionInfo)) {
					hasZeroClosePositionInfo = true;
				}
			}
			// This can be an empty array when every selected row was filtered out, unlike the null
			// returned for an empty selection.
			return list.toArray(new STPositionInfo[list.size()]);
		} else {

			return null;
		}
	}

	/**
	 * 0約定が存在するかどうかを返す
	 * @return boolean trueは約定数が0のものがある
	 */
	public boolean hasZeroClosePositionInfo() {
		return hasZeroClosePositionInfo;
	}

	/**
	 * セルの高さを取得する
	 * @return int
	 */
	@Override
	protected int getCellHeight() {
		Component c = getTable().getDefaultRenderer(Object.class).
				getTableCellRendererComponent(getTable(), "", false, false, 0, 0);
		int cellHeight = (c.getPreferredSize()).height;
		int rowHeaderHeight = 0;
		// 速決済ボタン表示時も行ヘッダの高さを考慮する
		if ((this.isCheckMode() || isSokuBtnVisible) && rowHedaerPane != null && pane.getRowHeader() != null) {
			// The header's minimum height counts only when check mode or quick-settle buttons are
			// on and a row header exists.
			rowHeaderHeight =rowHedaerPane.minHeight(cellHeight);
		}
		// The taller height wins, so header buttons or check marks fit within each row.
		return Math.max(cellHeight, rowHeaderHeight);
	}

	/**
	 * 速決済ボタンの表示/非表示を設定する.
	 * @param isVisible true 表示
	 */
	public void setSokuKessaiBtnVisible(boolean isVisible){
		isSokuBtnVisible = isVisible;
		// Rebuilds the row header so the new flag takes effect at once.
		setRowHeaderVisible();
	}

	/**
	 * 速決済ボタンが表示されているかを返す
	 * @return true:表示
	 */
	public boolean isSokuKessaiBtnVisible(){
		// Reports false while no row header exists, even if the flag is set.
		if (rowHedaerPane != null && pane.getRowHeader() != null) {
			return isSokuBtnVisible;
		} else {
			return false;
		}
	}

	@Override
	public void setRowHeaderVisible() {

		// Quick-settle buttons take precedence over check mode; when neither applies, the pane
		// built earlier is kept and hidden below.
		if (isSokuBtnVisible) {
			rowHedaerPane = new SokuKessaiRowHeaderPane(this, toolKit);
		} else if (this.isCheckMode()) {
			rowHedaerPane = new RowHeaderPane(this);
		}

		if (rowHedaerPane != null) {
			// チェックマークもしくは表示フラグが立っていれば表示
			boolean isVisible = this.isCheckMode() || isSokuBtnVisible;

			// RowHeaderの表示とイベントの設定
			rowHedaerPane.setRowHeaderEvent(isVisible);
			pane.setRowHeaderView(rowHedaerPane.getRowHedader());
			pane.getRowHeader().setVisible(isVisible);
		}
	}
}
