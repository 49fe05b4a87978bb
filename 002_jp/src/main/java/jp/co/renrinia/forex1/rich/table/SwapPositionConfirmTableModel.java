/*
 * Shows the positions moved by an immediate transfer as a read-only table. setSwapTransferData
 * replaces the whole array and fires a full refresh. getCodeValue maps each column code to one
 * field of that row's position. dispose resets to an empty array.
 */
package jp.co.renrinia.forex1.rich.table;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 「即移管」で移管したポジションを表すテーブルモデル
 * 
 */
public class SwapPositionConfirmTableModel extends BasicTableModel {

	/** スクロールペイン用のポジションデータ */
	protected STPositionInfo[] positions;

	/**
	 * コンストラクタ
	 * 
	 */
	public SwapPositionConfirmTableModel() {
		super();
		positions = new STPositionInfo[0];// データが付くまでは空
	}

	/**
	 * 移管するデータのセット
	 * 
	 * スクロールペインに表示するデータのセット
	 * 
	 * @param ps スクロールペインに表示するデータ
	 */
	public void setSwapTransferData(STPositionInfo[] ps) {
		this.positions = ps;
		fireTableDataChanged();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getRowCount() {
		// A null array passed to setSwapTransferData gives zero rows.
		if (positions != null) {
			return positions.length;
		}
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Object getCodeValue(int row, String columnCode) {
		STPositionInfo p = positions[row];
		PositionTableModel.PositionField f =
				PositionTableModel.PositionField.valueOf(columnCode);
		switch (f) {
		case CODE:
			return p.getPositionCode();
		case CURRENCY:
			return p.getCurrencyPair();
		case TRADESIGN:
			return p.getTradeSign();
		case BUILDDATE:
			return p.getDate();
		case POSITIONCOUNT:
			return p.getCount();
		case BLAPLSWAP:
			ZTNumber blApl = p.getUnRealizedSwapPoint();
			if (blApl != null) {
				return blApl.format(0);
			} else {
				return null;
			}
		default:
			return null;
		}
	}

	@Override
	public void dispose() {
		positions = new STPositionInfo[0];
		fireTableDataChanged();
	}

}
