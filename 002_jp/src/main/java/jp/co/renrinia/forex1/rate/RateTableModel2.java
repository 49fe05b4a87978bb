/*
 * Rate table model that works like the first model but builds QuoteRowData2 rows, passing each one
 * the toolkit and a shared map of chart maximum and minimum strings. It also reports the RANGE
 * column as an IImageCell so that an image renderer draws it. setCurPairs rebuilds the rows and
 * subscribes to their prices, and priceReceived refreshes single rows on the event thread. Lot
 * columns, lot values and LotMaster events behave the same as in the first model. Because each row
 * receives the map when it is created, set must be called before setCurPairs for new rows to see a
 * replacement map.
 */
package jp.co.renrinia.forex1.rate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.swing.IImageCell;
import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.basic.table.TableColumnInfo;
import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.trade.LotEvent;
import jp.co.renrinia.forex1.rich.trade.LotMaster;
import jp.co.renrinia.zodiacore.trade.ZEConnectionListener;
import jp.co.renrinia.zodiacore.trade.ZEPriceEvent;
import jp.co.renrinia.zodiacore.trade.ZEPriceListener;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class RateTableModel2 extends BasicTableModel
implements ZEPriceListener, ZEConnectionListener, LotMaster.LotDataChangedListener {
	private static final long serialVersionUID = -8870094400433740020L;

	protected final F1CurrencyMaster cm;

	/**
	 * Starts as an empty array but becomes null after removeAllCurPairs, which is why readers test
	 * for null.
	 */
	protected QuoteRowData2[] rows = new QuoteRowData2[0];
	protected HashMap<STCurPair, QuoteRowData2> rowMap;

	public static final String ORDERCOUNT = "ORDERCOUNT";
	public static final String CURRENCY_UNIT = "CURRENCY_UNIT";
	public static final String RANGE = "RANGE"; // チャートの範囲

	/**
	 * Holds per-pair lot values for ORDERCOUNT; null values mean no lot, and they persist across
	 * setCurPairs.
	 */
	protected HashMap<STCurPair, ZTNumber> inputLots = new HashMap<STCurPair, ZTNumber>();

	protected BasicRatePage.RateViewMode rateMode;
	protected TableColumnInfo[] lotColumnInfo;
	protected TableColumnInfo[] simpleColumnInfo;
	
	protected F1RichToolKit toolKit;
	
	/**
	 * Keyed by string, each entry holds the maximum and minimum the chart should display; the
	 * reference is handed to every row created afterwards.
	 */
	private Map<String, String[]> map = new HashMap<String, String[]>(); // 前面に設定するチャートの最大値、最小値

	public RateTableModel2(F1RichToolKit toolKit) {
		// The currency master comes from the toolkit, and the toolkit itself is kept for row
		// creation.
		this.cm = toolKit.getCurrencyMaster();
		this.toolKit = toolKit;
	}

	/**
	 * setRateMode uses the column sets captured by an earlier setColumnInfo, and subscribes to
	 * LotMaster only in LOTINPUT mode.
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
	 * The first call records the full columns and builds the simple set without ORDERCOUNT and
	 * CURRENCY_UNIT; later calls only forward their argument to the base class.
	 */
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
	 * Drops rows and subscriptions, then refreshes the view so it shows zero rows.
	 */
	public void dispose() {
		removeAllCurPairs();
		this.cm.removeConnectionListener(this);
		LotMaster.removeLotDataChangedListener(this);
		fireTableDataChanged();
	}

	protected void removeAllCurPairs() {
		if(this.rows != null) {
			for(QuoteRowData2 data : this.rows) {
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
		// Old price subscriptions end first; a pair listed twice yields two rows but a single map
		// entry, the later one.
		removeAllCurPairs();
		HashMap<STCurPair,QuoteRowData2> newRowMap = new HashMap<STCurPair,QuoteRowData2>();
		QuoteRowData2[] newRows = new QuoteRowData2[newPairs.length];
		for(int rowNum = 0; rowNum < newRows.length; rowNum++) {
			QuoteRowData2 rowData = createRowData(rowNum, newPairs[rowNum]);
			newRowMap.put(newPairs[rowNum],rowData);
			newRows[rowNum] = rowData;
		}
		this.rows = newRows;
		this.rowMap = newRowMap;

		for(QuoteRowData2 data : this.rows) {
			data.getCurpair().addPriceListener(this);
		}

		cm.removeConnectionListener(this);
		cm.addConnectionListener(this);

		// Lots are refreshed here only when the table is already in LOTINPUT mode.
		if(this.rateMode==BasicRatePage.RateViewMode.LOTINPUT){
			setRateLots();
		}

		fireTableDataChanged();
	}

	public Class<?> getColumnClass(int columnIndex) {
		String code = getColumnInfo(columnIndex).getCode();
		if(code.equals(ORDERCOUNT)){
			return super.getColumnClass(columnIndex);
		}
		if(code.equals(CURRENCY_UNIT)){
			return super.getColumnClass(columnIndex);
		}
		// RANGE cells report the image-cell type, while all other non-lot columns use the animated
		// price cell.
		if(code.equals(RANGE)) {
			return IImageCell.class;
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

	/**
	 * Lot columns are answered by the model itself, and every other code is delegated to the row.
	 */
	protected Object getCodeValue(int rowIndex,String code){
		if(rows != null) {
			QuoteRowData2 row = rows[rowIndex];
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

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		TableColumnInfo column = getColumnInfo(columnIndex);
		String code = column.getCode();
		// ORDERCOUNT edits are parsed from their string form, and null clears the lot.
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
		QuoteRowData2 row = rows[rowIndex];
		STCurPair pair = row.getCurpair();
		inputLots.put(pair,aValue);
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		TableColumnInfo column = getColumnInfo(columnIndex);
		String code = column.getCode();
		return code.equals(ORDERCOUNT);
	}

	/**
	 * An unknown pair throws instead of returning null, including for events handled on the event
	 * thread.
	 */
	public QuoteRowData2 getRowData(STCurPair curpair) {
		final QuoteRowData2 data = rowMap.get(curpair);
		if(data != null) {
			return data;
		} else {
			throw new RuntimeException("not found");
		}
	}

	/**
	 * For each mapped pair, stores the LotMaster reference lot, or null if there is none.
	 */
	public void setRateLots(){

		if(this.rowMap==null) return;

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
	 * Unwraps animated price cells to their price; other values are returned unchanged.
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
		// The row update and repaint are deferred to the Swing thread because price events may
		// arrive on any thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run(){
				QuoteRowData2 row = getRowData(cp);
				row.updatePrice();
				int rowNum = row.getRowNumber();
				fireTableRowsUpdated(rowNum,rowNum);
			}
		});
	}
	
	/**
	 * mapをセット
	 * @param map チャートの表示最大値、最小値
	 */
	public void set(ConcurrentHashMap<String, String[]> map) {
		// Only replaces the reference; rows built earlier were handed the previous map.
		this.map = map;
	}
	/** 
	 * 行作成処理
	 * @param rowNumber 行番号
	 * @param curpair 通貨ペア
	 */
	protected QuoteRowData2 createRowData(int rowNumber, STCurPair curpair){
		// Every row receives the same toolkit and the map that is current when the row is built.
		return new QuoteRowData2(rowNumber, curpair, toolKit, map);
	}

	public void messageReceived(int message) {
		// Message 0 refreshes the whole table, and only while rows exist.
		if(message == 0) {
			if(rows != null) {
				fireTableDataChanged();
			}
		}
	}

	public void changedLotMasterData(final LotEvent lotEvent) {
		// LIST-level changes are skipped; otherwise the row is found by identity on the pair, and
		// the cell updates only when ORDERCOUNT is a visible column.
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
