/*
 * Swing table model with one quote row per currency pair, kept current by price events.
 * setCurPairs builds the row array and the pair-to-row map, subscribes to each pair's prices, and
 * subscribes to connection messages. priceReceived moves each update onto the event thread and
 * repaints just that row. The ORDERCOUNT and CURRENCY_UNIT columns appear only in LOTINPUT mode;
 * ORDERCOUNT values live in inputLots, filled from LotMaster or from user edits. setColumnInfo
 * must receive the full column set before setRateMode switches between the saved lot and simple
 * column sets.
 */
package jp.co.renrinia.forex1.rate;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.basic.table.TableColumnInfo;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.trade.LotEvent;
import jp.co.renrinia.forex1.rich.trade.LotMaster;
import jp.co.renrinia.zodiacore.trade.ZEConnectionListener;
import jp.co.renrinia.zodiacore.trade.ZEPriceEvent;
import jp.co.renrinia.zodiacore.trade.ZEPriceListener;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class RateTableModel extends BasicTableModel
implements ZEPriceListener, ZEConnectionListener, LotMaster.LotDataChangedListener {
	private static final long serialVersionUID = -8870094400433740020L;

	protected final F1CurrencyMaster cm;

	/**
	 * Starts as an empty array, but removeAllCurPairs sets it to null, so readers check for null.
	 */
	protected QuoteRowData[] rows = new QuoteRowData[0];
	/**
	 * Null until the first setCurPairs call, which replaces the whole map.
	 */
	protected HashMap<STCurPair, QuoteRowData> rowMap;

	public static final String ORDERCOUNT = "ORDERCOUNT";
	public static final String CURRENCY_UNIT = "CURRENCY_UNIT";

	/**
	 * Per-pair lot values for the ORDERCOUNT column; a null value means no lot, and entries are
	 * not cleared when the pairs change.
	 */
	protected HashMap<STCurPair, ZTNumber> inputLots = new HashMap<STCurPair, ZTNumber>();

	protected BasicRatePage.RateViewMode rateMode;
	protected TableColumnInfo[] lotColumnInfo;
	protected TableColumnInfo[] simpleColumnInfo;

	public RateTableModel(F1CurrencyMaster cm) {
		this.cm = cm;
	}

	/**
	 * In LOTINPUT mode the full columns are shown, lots are reloaded and LotMaster changes are
	 * followed; in any other mode the lot columns are hidden and LotMaster changes are ignored.
	 */
	public void setRateMode(final BasicRatePage.RateViewMode rateMode){
		this.rateMode = rateMode;
		if(this.rateMode==BasicRatePage.RateViewMode.LOTINPUT){
			setColumnInfo(lotColumnInfo);
			setRateLots();
			LotMaster.addLotDataChangedListener(this);
		}else{
			setColumnInfo(simpleColumnInfo);
			LotMaster.removeLotDataChangedListener(this);
		}
		this.fireTableStructureChanged();
	}


	/**
	 * Only the first call captures the full set and derives the simple set, e.g. [BID, ASK,
	 * ORDERCOUNT, CURRENCY_UNIT] gives [BID, ASK]; every call then passes its own argument to the
	 * base class.
	 */
	@Override
	public void setColumnInfo(TableColumnInfo[] lotColumnInfo) {
		if(this.lotColumnInfo==null){
			this.lotColumnInfo = lotColumnInfo;
		}
		if(simpleColumnInfo==null){
			final ArrayList<TableColumnInfo> temp = new ArrayList<TableColumnInfo>();
			for(TableColumnInfo cInfo : lotColumnInfo){
				final String code = cInfo.getCode();
				if(code.equals(ORDERCOUNT)){
					continue;
				}
				if(code.equals(CURRENCY_UNIT)){
					continue;
				}
				temp.add(cInfo);
			}
			simpleColumnInfo = temp.toArray(new TableColumnInfo[0]);
		}
		super.setColumnInfo(lotColumnInfo);
	}

	/**
	 * 全ての行のセルをアニメーションさせる.
	 * アニメーションにより更新が発生した行は更新を通知する
	 */
	public void animation(){
		if(rows != null){
			for(QuoteRowData data: rows){
				// Repaints only rows whose animation step reports a change.
				if(data.animation()){
					// アニメーションにより更新が発生した場合は描画も更新する
					final int row = data.getRowNumber();
					fireTableRowsUpdated(row,row);
				}
			}
		}
	}

	/**
	 * Unsubscribes from prices, connection and lot events, then fires a change so the view shows
	 * zero rows.
	 */
	public void dispose() {
		removeAllCurPairs();
		this.cm.removeConnectionListener(this);
		LotMaster.removeLotDataChangedListener(this);
		fireTableDataChanged();
	}

	/**
	 * Price listeners are removed before the rows are dropped, since each row is the only route to
	 * its pair.
	 */
	protected void removeAllCurPairs() {
		if(this.rows != null) {
			for(QuoteRowData data : this.rows) {
				data.getCurpair().removePriceListener(this);
			}
			this.rows = null;
		}
	}

	/**
	 * STCurPairの配列からテーブルモデルのデータ生成を行う
	 * 行データの生成
	 * 者後指定のCurrencyPairのMapの作成
	 * @param newPairs 表示を行うCurrencyPair群
	 */
	 public void setCurPairs(STCurPair[] newPairs) {
		// Row numbers equal array indexes; a pair listed twice gets two rows, but the map keeps
		// only the later one.
		removeAllCurPairs();
		HashMap<STCurPair,QuoteRowData> newRowMap = new HashMap<STCurPair,QuoteRowData>();
		QuoteRowData[] newRows = new QuoteRowData[newPairs.length];
		for(int rowNum = 0; rowNum < newRows.length; rowNum++) {
			QuoteRowData rowData = createRowData(rowNum, newPairs[rowNum]);
			newRowMap.put(newPairs[rowNum],rowData);
			newRows[rowNum] = rowData;
		}
		this.rows = newRows;
		this.rowMap = newRowMap;

		for(QuoteRowData data : this.rows) {
			data.getCurpair().addPriceListener(this);
		}

		cm.removeConnectionListener(this);
		cm.addConnectionListener(this);

		// Lots are loaded here only in LOTINPUT mode; otherwise setRateMode loads them when that
		// mode is entered.
		if(this.rateMode==BasicRatePage.RateViewMode.LOTINPUT){
			setRateLots();
		}

		fireTableDataChanged();
	}

	/**
	 * Lot columns use the base class's type, and every other column reports AnimatablePriceCell so
	 * the table picks the animated renderer.
	 */
	public Class<?> getColumnClass(int columnIndex) {
		String code = getColumnInfo(columnIndex).getCode();
		if(code.equals(ORDERCOUNT)){
			return super.getColumnClass(columnIndex);
		}
		if(code.equals(CURRENCY_UNIT)){
			return super.getColumnClass(columnIndex);
		}
		return AnimatablePriceCell.class;
	}

	public int getRowCount() {
		if(rows != null) {
			return rows.length;
		} else {
			return 0;
		}
	}

	protected Object getCodeValue(int rowIndex,String code){
		if(rows != null) {
			QuoteRowData row = rows[rowIndex];
			STCurPair pair = row.getCurpair();

			if(code.equals(ORDERCOUNT)){
				return inputLots.get(pair);
			}
			if(code.equals(CURRENCY_UNIT)){
				return pair.getTradeUnit();
			}

			return row.getCellInfo(code);
		}
		return null;
	}

	/**
	 * An edited ORDERCOUNT value is parsed from its text form into a ZTNumber, and a null value
	 * clears the lot.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		TableColumnInfo column = getColumnInfo(columnIndex);
		String code = column.getCode();
		if(code.equals(ORDERCOUNT)){
			ZTNumber value = null;

			if(aValue != null){
				value = new ZTNumber(aValue.toString());
			}

			setLotValueAt(value, rowIndex);
		}else{
			super.setValueAt(aValue, rowIndex, columnIndex);
		}
	}

	public void setLotValueAt(ZTNumber aValue, int rowIndex) {
		QuoteRowData row = rows[rowIndex];
		STCurPair pair = row.getCurpair();
		inputLots.put(pair,aValue);
	}

	/**
	 * ORDERCOUNT is the only column the user can edit.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		TableColumnInfo column = getColumnInfo(columnIndex);
		String code = column.getCode();
		return code.equals(ORDERCOUNT);
	}

	/**
	 * A pair with no row raises a RuntimeException instead of returning null.
	 */
	public QuoteRowData getRowData(STCurPair curpair) {
		final QuoteRowData data = rowMap.get(curpair);
		if(data != null) {
			return data;
		} else {
			throw new RuntimeException("not found");
		}
	}

	/**
	 * Every displayed pair gets an entry; a pair without a reference lot is stored as null, which
	 * replaces any earlier value.
	 */
	public void setRateLots(){

		if(this.rowMap==null)return;

		for(STCurPair pair : rowMap.keySet()){
			final Integer lot = LotMaster.getReferenceLot(pair);
			if(lot!=null){
				inputLots.put(pair, new ZTNumber(lot,0));
			}else{
				inputLots.put(pair, null);
			}
		}
	}
	public ZTNumber getInputLot(STCurPair curpair){
		return inputLots.get(curpair);
	}

	/**
	 * Returns the plain price for animated cells and the raw cell value for anything else.
	 */
	public Object _searchFieldData(STCurPair curpair, String code) {
		Object data = getRowData(curpair).getCellInfo(code);
		if(data instanceof AnimatablePriceCell) {
			data = ((AnimatablePriceCell)data).getPrice();
		}
		return data;
	}

	public void priceReceived(final ZEPriceEvent e) {
		final STCurPair cp = (STCurPair)e.getCommodity();
		// The event may arrive off the event thread, so the row update and repaint run later on
		// the Swing thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run(){
				QuoteRowData row = getRowData(cp);
				row.updatePrice();
				int rowNum = row.getRowNumber();
				fireTableRowsUpdated(rowNum,rowNum);
			}
		});
	}

	protected QuoteRowData createRowData(int rowNumber, STCurPair curpair){
		return new QuoteRowData(rowNumber, curpair);
	}

	public void messageReceived(int message) {
		// Only message 0 triggers a full refresh, and nothing happens once the model has been
		// disposed.
		if(message == 0) {
			if(rows != null) {
				fireTableDataChanged();
			}
		}
	}

	public void changedLotMasterData(final LotEvent lotEvent) {
		// Rows are matched by identity against the event's pair, and the cell is updated only when
		// that row and a visible ORDERCOUNT column both exist, so the simple mode never updates
		// here.
		if(lotEvent.getPoint() != LotMaster.LotChangedPoint.LIST){
			// リストの設定変更以外の場合は取引担当数のみ更新する。

			int row = -1;
			for(int i = 0; i < rows.length; i++){
				if(rows[i].curPair == lotEvent.getCurpair()){
					row = i;
					break;
				}
			}
			int col = -1;

			String [] codes = getViewColumnCodes();
			for(int i = 0; i < codes.length; i++){
				if(codes[i].equals(ORDERCOUNT)){
					col = i;
					break;
				}
			}

			if(row > -1 && col > -1){
				inputLots.put(lotEvent.getCurpair(), lotEvent.getLotValue());
				fireTableCellUpdated(row,col);
			}

		}
	}


}
