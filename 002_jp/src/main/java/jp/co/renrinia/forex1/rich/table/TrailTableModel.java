/*
 * Backs an editable table of per-currency-pair trail settings. setTrailTableData keeps the
 * caller's maps and takes the rows from trailMap's keys in sorted order. It copies each map's
 * value for a pair into parallel lists at that row's index. getCodeValue reads those lists,
 * turning integers into zero-decimal ZTNumbers and the trail into text with the pair's decimal
 * length. setValueAt writes an edit into both the list and the caller's map, so the maps passed in
 * receive user edits.
 */
package jp.co.renrinia.forex1.rich.table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * トレイル設定テーブルモデル
 */
public class TrailTableModel extends BasicTableModel{

	/**
	 * Constant names must equal the column codes, since both getCodeValue and setValueAt resolve
	 * codes with valueOf.
	 */
	public enum TrailField {
		CURRENCY,
		LOT,
		TRAIL,
		SLIPPAGE,
		SASI_PIP,
		CSASI_PIP,
		PSASI_PIP,
		PCSASI_PIP
	}
	
	private HashMap<STCurPair, ZTNumber> trailMap;
	private HashMap<STCurPair, Integer> slipMap;
	private HashMap<STCurPair, Integer> lotMap;
	private HashMap<STCurPair, Integer> sasiPipMap;
	private HashMap<STCurPair, Integer> csasiPipMap;
	private HashMap<STCurPair, Integer> psasiPipMap;
	private HashMap<STCurPair, Integer> pcsasiPipMap;
	/**
	 * Rows follow this list's order, and each value list holds the entry for the same pair at the
	 * same index.
	 */
	private ArrayList<STCurPair> keyList = new ArrayList<STCurPair>();
	private ArrayList<ZTNumber> trailValueList = new ArrayList<ZTNumber>();
	private ArrayList<Integer> slipValueList = new ArrayList<Integer>();
	private ArrayList<Integer> lotValueList = new ArrayList<Integer>();
	private ArrayList<Integer> sasiValueList = new ArrayList<Integer>();
	private ArrayList<Integer> csasiValueList = new ArrayList<Integer>();
	private ArrayList<Integer> psasiValueList = new ArrayList<Integer>();
	private ArrayList<Integer> pcsasiValueList = new ArrayList<Integer>();
	
	/**
	 * テーブルデータ設定
	 * 
	 * @param trailMap
	 * @param slipMap
	 * @param lotMap
	 */
	public void setTrailTableData(HashMap<STCurPair, ZTNumber> trailMap,
			HashMap<STCurPair, Integer> slipMap,
			HashMap<STCurPair, Integer> lotMap,
			HashMap<STCurPair, Integer> sasiPipMap,
			HashMap<STCurPair, Integer> csasiPipMap,
			HashMap<STCurPair, Integer> psasiPipMap,
			HashMap<STCurPair, Integer> pcsasiPipMap) {
		this.trailMap = trailMap;
		this.slipMap = slipMap;
		this.lotMap = lotMap;
		this.sasiPipMap = sasiPipMap;
		this.csasiPipMap = csasiPipMap;
		this.psasiPipMap = psasiPipMap;
		this.pcsasiPipMap = pcsasiPipMap;
		
		// The TreeSet orders pairs by STCurPair's natural ordering. Only trailMap's keys become
		// rows, and a pair missing from another map gets null in that map's list.
		TreeSet<STCurPair> keys = new TreeSet<STCurPair>();
		for(STCurPair pair : trailMap.keySet()) {
			keys.add(pair);
		}
		
		keyList.clear();
		trailValueList.clear();
		slipValueList.clear();
		lotValueList.clear();
		sasiValueList.clear();
		csasiValueList.clear();
		psasiValueList.clear();
		pcsasiValueList.clear();
		for(STCurPair pair : keys) {
			// The lists are cleared before this loop, so each call replaces the old rows.
			keyList.add(pair);
			trailValueList.add(trailMap.get(pair));
			slipValueList.add(slipMap.get(pair));
			lotValueList.add(lotMap.get(pair));
			sasiValueList.add(sasiPipMap.get(pair));
			csasiValueList.add(csasiPipMap.get(pair));
			psasiValueList.add(psasiPipMap.get(pair));
			pcsasiValueList.add(pcsasiPipMap.get(pair));
		}
		
		// Tells listeners that every row may have changed, since the row count and order can
		// differ from the previous data.
		fireTableDataChanged();
	}

	@Override
	protected Object getCodeValue(int row, String code) {
		// valueOf throws IllegalArgumentException for a code that is not a TrailField name.
		TrailField field = TrailField.valueOf(code);
		
		STCurPair pair = keyList.get(row);
		
		switch(field){
		case CURRENCY:
			return pair;
			
		case SLIPPAGE:
		{
			Integer val = slipValueList.get(row);
			if(val!=null){
				return new ZTNumber(val.intValue(), 0);
			}else{
				return null;
			}
		}
		
		case LOT:
		{
			Integer val = lotValueList.get(row);
			if(val != null){
				return new ZTNumber(val.intValue(), 0);
			}else{
				return null;
			}
		}
		
		case TRAIL:
		{
			ZTNumber val = trailValueList.get(row);
			if(val!=null){
				// The trail is returned as a String formatted to the pair's trail decimal length,
				// while the integer columns return ZTNumber.
				return val.toString(pair.getTrailFloatLength());
			}else{
				return null;
			}
		}
		
		case SASI_PIP:
		{
			Integer val = sasiValueList.get(row);
			if(val!=null){
				return new ZTNumber(val.intValue(), 0);
			}else{
				return null;
			}
		}
		
		case CSASI_PIP:
		{
			Integer val = csasiValueList.get(row);
			if(val!=null){
				return new ZTNumber(val.intValue(), 0);
			}else{
				return null;
			}
		}
		
		case PSASI_PIP:
		{
			Integer val = psasiValueList.get(row);
			if(val!=null){
				return new ZTNumber(val.intValue(), 0);
			}else{
				return null;
			}
		}
		
		case PCSASI_PIP:
		{
			Integer val = pcsasiValueList.get(row);
			if(val!=null){
				return new ZTNumber(val.intValue(), 0);
			}else{
				return null;
			}
		}
		}
		
		return null;
	}

	public int getRowCount() {
		return keyList.size();
	}

	public void setValueAt(Object val, int row, int col) {
		TrailField field = TrailField.valueOf(getColumnInfo(col).getCode());
		if(field==TrailField.TRAIL){
			// Edits to rows outside the current list are ignored.
			if(row >= 0 && trailValueList.size()>row){ 
				ZTNumber newVal = null;
				if(val!=null){
					String valStr = val.toString();
					int floatLength = keyList.get(row).getTrailFloatLength();
					
					if(valStr.contains(".")==false){
						valStr += '.';
					}
					
					// Pads the fraction with zeros up to the pair's trail decimal length. With
					// length 2, "3" becomes "3." and the part from the dot has length 1, so
					// count=2 and the result is "3.00"; "2.5" gets one zero and becomes "2.50". A
					// longer fraction gives a negative count and is kept as typed.
					int count = floatLength + 1 - valStr.substring(valStr.indexOf('.')).length();
					for(int i = 0; i < count; i++){
						valStr += "0";
					}
					
					newVal = new ZTNumber(valStr);
				} 
				// Removing and then adding at the same index replaces the value in place. The put
				// writes the edit through to the map given to setTrailTableData.
				trailValueList.remove(row);
				trailValueList.add(row,newVal);
				trailMap.put(keyList.get(row), trailValueList.get(row));
			}
		}else if(field==TrailField.SLIPPAGE){
			if(row >= 0 && slipValueList.size()>row){ 
				// An empty cell (null) stores 0, and values above 999 are capped to 999. Text that
				// is not an integer makes parseInt throw NumberFormatException.
				int newVal = 0;
				if(val!=null){
					newVal = Integer.parseInt(val.toString());
					if(newVal > 999) newVal = 999;
				}
				slipValueList.remove(row);
				slipValueList.add(row,newVal);
				slipMap.put(keyList.get(row), slipValueList.get(row));
			}
		}else if (field == TrailField.LOT){
			if(row >= 0 && lotValueList.size()>row){
				// Unlike the other integer columns, LOT stores null for an empty cell instead of
				// 0.
				Integer newVal = null;
				if(val != null){
					newVal = Integer.parseInt(val.toString());
				}
				lotValueList.remove(row);
				lotValueList.add(row, newVal);
				lotMap.put(keyList.get(row), lotValueList.get(row));
			}
		}else if (field == TrailField.SASI_PIP){
			if(row >= 0 && sasiValueList.size()>row){
				// The pip columns follow the same rule as each other: null becomes 0, and there is
				// no upper limit.
				int newVal = 0;
				if(val != null){
					newVal = Integer.parseInt(val.toString());
				}
				sasiValueList.remove(row);
				sasiValueList.add(row, newVal);
				sasiPipMap.put(keyList.get(row), sasiValueList.get(row));
			}
		}else if (field == TrailField.CSASI_PIP){
			if(row >= 0 && csasiValueList.size()>row){
				int newVal = 0;
				if(val != null){
					newVal = Integer.parseInt(val.toString());
				}
				csasiValueList.remove(row);
				csasiValueList.add(row, newVal);
				csasiPipMap.put(keyList.get(row), csasiValueList.get(row));
			}
		}else if (field == TrailField.PSASI_PIP){
			if(row >= 0 && psasiValueList.size()>row){
				int newVal = 0;
				if(val != null){
					newVal = Integer.parseInt(val.toString());
				}
				psasiValueList.remove(row);
				psasiValueList.add(row, newVal);
				psasiPipMap.put(keyList.get(row), psasiValueList.get(row));
			}
		}else if (field == TrailField.PCSASI_PIP){
			if(row >= 0 && pcsasiValueList.size()>row){
				int newVal = 0;
				if(val != null){
					newVal = Integer.parseInt(val.toString());
				}
				pcsasiValueList.remove(row);
				pcsasiValueList.add(row, newVal);
				pcsasiPipMap.put(keyList.get(row), pcsasiValueList.get(row));
			}
		}
	}
	
	@Override
	public boolean isCellEditable(int row, int column) {
		// Column 0 is read-only, and every other column accepts edits through setValueAt.
		if(column == 0){
			return false;
		}else{
			return true;
		}
	}

	@Override
	public void dispose() {
		// 何もしない
	}

}
