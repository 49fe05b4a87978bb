/*
 * Read-only table model listing positions chosen for a bulk close, with a requested close quantity
 * for each row. setClosePositionData replaces the positions and quantities together, as two
 * parallel arrays indexed by row. The profit cell is looked up in the account center's latest
 * result by position key, and every row is refreshed whenever the account changes. dispose empties
 * the rows and removes the account listener that the constructor added.
 */
package jp.co.renrinia.forex1.rich.table;

import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;
import jp.co.renrinia.forex1.rich.trade.STPositionProfit;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * パッケージ決済確認テーブルモデル
 */
public class PackageClosePositionConfirmTableModel extends BasicTableModel implements BasicKaikeiCenter.AccountListener {
	// 選択された建一覧
	protected STPositionInfo[] positions = new STPositionInfo[0];
	// 数量指定決済の数量
	protected int[] closeCounts = new int[0];

	private final BasicKaikeiCenter accountCenter;

	public PackageClosePositionConfirmTableModel(BasicKaikeiCenter accountCenter) {
		this.accountCenter = accountCenter;
		accountCenter.addAccountListener(this);
	}

	/**
	 * 決済するポジション情報を設定する
	 *
	 * @param positions 表示するポジション情報
	 * @param closeCounts 数量指定決済の数量
	 */
	public void setClosePositionData(STPositionInfo[] positions, int[] closeCounts) {
		this.positions = positions;
		// closeCounts is indexed with the same row index as positions, so it must be at least as
		// long as positions.
		this.closeCounts = closeCounts;
		fireTableDataChanged();
	}

	/**
	 * 全ポジション情報を返す
	 *
	 * @return ポジション情報の配列
	 */
	public STPositionInfo[] getAllPositionInfo() {
		return this.positions;
	}

	/**
	 * 指定した行のポジション決済数量を取得する
	 *
	 * @param rowIndex 行位置
	 * @return 決済数量
	 */
	public int getCloseCount(int rowIndex) {
		return this.closeCounts[rowIndex];
	}

	@Override
	public int getRowCount() {
		if (positions != null) {
			return positions.length;
		}
		return 0;
	}

	@Override
	protected Object getCodeValue(int rowIndex, String fieldCode) {
		if (positions != null) {
			STPositionInfo position = positions[rowIndex];
			STPositionProfit pp = null;
			if (accountCenter.getResult() != null) {
				// The profit entry exists only when the account center already has a result and
				// that result holds this position's key.
				pp = accountCenter.getResult().getPositionProfit(position.getKey());
			}
			// Column codes must match PackageClosePositionConfirmField names; valueOf throws for
			// any other code.
			PackageClosePositionConfirmField columnField = PackageClosePositionConfirmField.valueOf(fieldCode);
			switch (columnField) {
			case CODE:
				return position.getPositionCode();
			case TRADESIGN:
				return position.getTradeSign();
			case POSITIONCOUNT:
				// The count is formatted with grouping separators, e.g. 12000 becomes "12,000" in
				// locales that use commas.
				return String.format("%,d", position.getCount());
			case CLOSECOUNT:
				return new ZTNumber(new Integer(closeCounts[rowIndex]).intValue(), 0).format(0);
			case BUILDPRICE:
				// The price is rendered with the currency pair's getFloatLength() value as the
				// argument.
				return position.getBuildPrice().toString(position.getCurrencyPair().getFloatLength());
			case PROFIT: {
				if (pp != null) {
					ZTNumber profitZT = pp.getProfit();
					if (profitZT != null) {
						return profitZT.format(0);
					}
				}
				// This text is shown both when the position has no profit entry and when its
				// profit is null.
				return "決済済み";
			}
			default:
				break;
			}
		}
		return null;
	}

	/**
	 * セルは編集不可
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int colIndex) {
		return false;
	}

	@Override
	public void dispose() {
		this.positions = new STPositionInfo[0];
		accountCenter.removeAccountListener(this);
		fireTableDataChanged();
	}

	@Override
	public void accountChanged(BasicKaikeiCenter.KaikeiResult result) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// All rows are refreshed so the profit column picks up the new account result.
				fireTableRowsUpdated(0,getRowCount());
			}
		});
	}

	/**
	 * Class for String expression of comparative code of columns
	 */
	enum PackageClosePositionConfirmField {
		CODE,			// 建コード
		TRADESIGN,		// 売買区分
		POSITIONCOUNT,	// 建玉数量
		CLOSECOUNT,		// 決済数量
		BUILDPRICE,		// 建値
		PROFIT			// 決済損益
	}

}
