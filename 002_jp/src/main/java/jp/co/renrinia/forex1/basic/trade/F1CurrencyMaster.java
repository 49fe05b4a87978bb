/*
 * Builds an in-memory catalogue of currencies and currency pairs from WAX records, then routes
 * quote updates and disconnection notices to listeners. buildCurrency must run before
 * buildCurrencyPair, because each pair looks up its two currencies in the map that buildCurrency
 * fills. A pair built before that gets null currencies. The pair step keeps three lookups in step:
 * the sorted pairs array, pairMap keyed by commodity code, and zodiaToCom from the numeric zcode
 * to that code, so getCommodity(int) goes from zcode to code to pair. Quote updates arrive through
 * quoteUpdated, and the matching CPair passes them on to its own price listeners.
 */
package jp.co.renrinia.forex1.basic.trade;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeSet;

import javax.swing.event.EventListenerList;

import jp.co.renrinia.zodiacore.trade.ZEConnectionListener;
import jp.co.renrinia.zodiacore.trade.ZEPriceEvent;
import jp.co.renrinia.zodiacore.trade.ZEPriceListener;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTNumber;
import jp.co.renrinia.zodiacore.wax.WAXErrorRecordException;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/** 通貨マスター */
public class F1CurrencyMaster extends AbstractQuoteDatabase
{
	private STCurrency[]	currencies;
	private CPair[]			pairs;
	/** ローカル取引 */
	private STCurPair[]		localPairs;
	private final HashMap<String, STCurrency>	currencyMap		= new HashMap<>();
	private final HashMap<String, STCurPair>	pairMap			= new HashMap<>();
	/**
	 * Maps each accepted pair's zcode to its commodity code. getCommodity(int) reads this map
	 * first and then looks the code up in pairMap.
	 */
	private final HashMap<Integer, String>		zodiaToCom		= new HashMap<>();

	private final EventListenerList				listenerList	= new EventListenerList();

	@Override
	public void dispose()
	{
		super.dispose();
		if (log != null) {
			log.log("終了しました");
		}
	}

	public void buildCurrency(WAXRecord[] records)
	{
		if (log != null) {
			log.log(" ///// 通貨データ構築開始 /////");
		}
		try {
			// The set orders entries by STCurrency's own comparison. A record that compares equal
			// to one already added is discarded.
			TreeSet<STCurrency> cset = new TreeSet<>();

			for (int i = 0; i < records.length; i++) {
				if (log != null) {
					log.log(records[i]);
				}
				STCurrency cur = createCurrency(records[i]);
				cset.add(cur);
			}

			// The fields change only after every record has converted, so an exception inside the
			// loop leaves currencies and currencyMap as they were. currencyMap is never cleared,
			// so a rebuild replaces the codes it sees and keeps any others.
			currencies = cset.toArray(new STCurrency[cset.size()]);
			for (STCurrency cur : currencies) {
				currencyMap.put(cur.getCurrencyCode(), cur);
			}

			if (log != null) {
				log.log(" //////////// 完了 ///////////////");
			}
		} catch (WAXErrorRecordException e) {
			throw new RuntimeException("通貨データが取得できません(" + e.getErrorCode() + ")\n" + e.getMessage());
		}
	}

	/**
	 * When selected is null, every pair record is accepted. Otherwise only pairs whose commodity
	 * code appears in selected are kept.
	 */
	public void buildCurrencyPair(WAXRecord[] records, String[] selected)
	{
		if (log != null) {
			log.log(" ///// 通貨ペアデータ構築開始 /////");
		}
		try {
			HashSet<String> validPair = null;
			if (selected != null) {
				validPair = new HashSet<String>(Arrays.asList(selected));
			}
			// CPair.compareTo looks at sortID only, so two pairs with the same sortID count as
			// one, and the later record is not added.
			TreeSet<CPair> pset = new TreeSet<>();
			for (int i = 0; i < records.length; i++) {
				if (log != null) {
					log.log(records[i]);
				}
				CPair cpair = createCurpair(records[i]);
				// zodiaToCom is written before the set insertion. A pair that the set rejects
				// therefore keeps a zcode entry but gets no pairMap entry, and getCommodity
				// returns null for its zcode.
				if (validPair == null || validPair.contains(cpair.code)) {
					zodiaToCom.put(new Integer(cpair.zcode), cpair.code);
					pset.add(cpair);
				}
			}
			pairs = pset.toArray(new CPair[pset.size()]);
			for (CPair cp : pairs) {
				pairMap.put(cp.getCommodityCode(), cp);
			}

			if (log != null) {
				log.log(" //////////// 完了 ///////////////");
			}
		} catch (WAXErrorRecordException e) {
			throw new RuntimeException("通貨ペアデータが取得できません(" + e.getErrorCode() + ")\n" + e.getMessage());
		}
	}

	protected STCurrency createCurrency(WAXRecord r) {
		STCurrency cur = new STCurrency();
		cur.code = r.getString("CURCODE");
		cur.text = r.getString("CURNAME1");
		cur.floatLength = (int) r.getLong("FLOATLENGTH");
		cur.sortID = (int) r.getLong("SORTID");
		return cur;
	}

	protected CPair createCurpair(WAXRecord r) {
		CPair cpair = new CPair();
		cpair.code = r.getString("COMCODE");
		cpair.name = r.getString("COMNAME2");
		// Both currencies are looked up in currencyMap, so a currency code that is unknown, or not
		// built yet, leaves left or right null.
		cpair.left = getCurrency(r.getString("STDCUR"));
		cpair.right = getCurrency(r.getString("CORCUR"));
		cpair.floatLength = (int) r.getLong("CUSTOMERFLOATLENGTH");
		cpair.trailFloatLength = (int) r.getLong("TRAILFLOATLENGTH");
		cpair.trailIntLength = (int) r.getLong("TRAILINTNUM");
		cpair.validSpread = r.getNumber("VALIDSPREAD");
		cpair.sortID = (int) r.getLong("SORTID");
		cpair.maxOrderCount = (int) r.getLong("ORDMAXCOUNT");
		cpair.tradeUnit = (int) r.getLong("TRADEUNIT");
		String tradeSt = r.getString("ITOTRADESTATE");
		// The pair is tradable only when the state column is exactly "1". A missing value or any
		// other string means not tradable.
		cpair.isTradable = (tradeSt != null) ? tradeSt.equals("1") : false;
		// zcode is the unscaled integer form of ASTROCOMCODE, narrowed to int.
		cpair.zcode = (int) r.getNumber("ASTROCOMCODE").getUnscale();
		return cpair;
	}

	public STCurrency getCurrency(String curcode)
	{
		return currencyMap.get(curcode);
	}

	public STCurPair getCurrencyPair(String comcode)
	{
		return pairMap.get(comcode);
	}

	public void setLocalCurrencyPair(STCurPair[] pair) {
		this.localPairs = pair;
	}

	//-------------------------------------------------------
	public STCurrency[] getCurrencies()
	{
		return currencies;
	}

	public STCurPair[] getCurrencyPairs()
	{
		return pairs;
	}

	public STCurPair[] getLocalCurrencyPairs() {
		return localPairs;
	}

	/**
	 * Throws NullPointerException until buildCurrency has run, because currencies starts as null.
	 * getCurrencyPairCount behaves the same way with pairs.
	 */
	public int getCurrencyCount()
	{
		return currencies.length;
	}

	public int getCurrencyPairCount()
	{
		return pairs.length;
	}

	public int getCommodityCount() {
		return getCurrencyPairCount();
	}

	public STCurPair[] getCommodities() {
		return getCurrencyPairs();
	}

	public STCurPair getCommodity(int zcode)
	{
		Integer key = new Integer(zcode);
		// An unknown zcode gives a null code, and pairMap.get(null) returns null, so the result is
		// null rather than an exception.
		return getCurrencyPair(zodiaToCom.get(key));
	}

	public boolean isTradable(STCurPair curpair)
	{
		// Only pairs built by this master carry a tradable flag. Any other STCurPair is reported
		// as not tradable.
		if (curpair instanceof CPair) {
			return ((CPair) curpair).isTradable;
		} else {
			return false;
		}
	}

	/** 通貨の組み合わせから通貨ペアを求める */
	public STCurPair getCurrencyPair(STCurrency base, STCurrency counter)
	{
		// Scans the pairs in sortID order and returns the first pair whose base and counter match
		// in that order. Swapped currencies do not match, and a null base throws
		// NullPointerException.
		for (CPair cp : pairs) {
			if (base.equals(cp.getCurrency(0)) && counter.equals(cp.getCurrency(1))) {
				return cp;
			}
		}
		return null;
	}

	public void addConnectionListener(ZEConnectionListener l) {
		listenerList.add(ZEConnectionListener.class, l);
	}

	public void removeConnectionListener(ZEConnectionListener l) {
		listenerList.remove(ZEConnectionListener.class, l);
	}

	public void disconnected() {
		if (log != null) {
			log.log(">>>> disconnectionReceived");
		}
		fireDisconnectionEvent();
	}

	@Override
	protected void quoteUpdated(String comcode, FXQuotePrice price)
	{
		STCurPair comm = this.getCurrencyPair(comcode);
		if (comm != null) {
			// Codes with no built pair are ignored. Live updates use event type 1, while the first
			// callback in addPriceListener uses 0.
			ZEPriceEventFX pe = new ZEPriceEventFX(1, comm, price);
			((CPair) comm).firePriceEvent(pe);
		}
	}

	/** 切断をリスナーに通知する */
	public void fireDisconnectionEvent()
	{
		// getListeners returns a snapshot array, so listeners added or removed during notification
		// do not affect this pass. An exception thrown by one listener stops the rest, unlike in
		// CPair.firePriceEvent.
		ZEConnectionListener[] listeners = listenerList.getListeners(ZEConnectionListener.class);
		for (ZEConnectionListener l : listeners) {
			l.messageReceived(0);
		}
	}

	//--------------------------------------------------------

	public String debugString()
	{
		// Iterates pairs and currencies directly, so it throws if either build method has not run.
		StringBuffer buf = new StringBuffer();
		buf.append("////// F1CurrencyMaster ///////\n");
		buf.append("== 通貨ペア一覧 ==\n");

		for (CPair cp : pairs) {
			buf.append(" " + cp).append('\n');
		}
		buf.append("== 通貨一覧 ==\n");
		for (STCurrency cur : currencies) {
			buf.append(" " + cur).append('\n');
		}

		buf.append("////////////////////////////////\n");
		return buf.toString();
	}

	/** 通貨の組み合わせから通貨ペアを求める */
	public static STCurPair serchCurPair(F1CurrencyMaster master, STCurrency base, STCurrency counter)
	{
		// Null-tolerant counterpart of the instance getCurrencyPair(base, counter). It scans
		// master.getCommodities() instead of the field.
		if (base == null || counter == null || master == null) {
			return null;
		}
		for (STCurPair cp : master.getCommodities()) {
			if (base.equals(cp.getCurrency(0)) && counter.equals(cp.getCurrency(1))) {
				return cp;
			}
		}
		return null;
	}

	/** 決済通貨と円の通貨ペアを求める */
	public static STCurPair serchCrossForeignPair(F1CurrencyMaster master, STCurPair curpair)
	{
		if (master == null) {
			return null;
		}
		// If no JPY currency was built, jpy is null and serchCurPair returns null. curpair itself
		// must not be null. For a pair whose counter currency is USD, this searches for USD/JPY.
		STCurrency jpy = master.getCurrency("JPY");
		return serchCurPair(master, curpair.getCurrency(1), jpy);
	}

	//-----------------------------------
	protected class CPair implements STCurPair
	{
		/**
		 * left is the base currency (index 0) and right the counter currency (index 1), as
		 * getCurrency exposes them.
		 */
		protected STCurrency	left;
		protected STCurrency	right;
		protected String		code;
		protected String		name;

		protected ZTNumber		validSpread;

		protected int			maxOrderCount;
		/**
		 * createCurpair never assigns this field, so it stays 0 for pairs built there.
		 */
		protected int			positionLimit;
		protected int			tradeUnit;
		/** 基本小数点桁数 */
		protected int			floatLength;
		/** 基準点からみて小数点桁数 */
		protected int			trailFloatLength;
		protected int			trailIntLength;
		protected int			zcode;
		protected int			sortID;

		protected boolean		isTradable;

		/**
		 * Each pair keeps its own price listeners, separate from the master's connection
		 * listeners.
		 */
		private EventListenerList	listenerList	= new EventListenerList();
		@Override
		public String getCommodityCode()
		{
			return code;
		}

		@Override
		public ZTNumber getValidSpread()
		{
			return validSpread;
		}

		@Override
		public int getMaxOrderCount()
		{
			return maxOrderCount;
		}

		@Override
		public int getPositionLimit()
		{
			return positionLimit;
		}

		@Override
		public int getTradeUnit()
		{
			return tradeUnit;
		}

		@Override
		public int getZodiaCode()
		{
			return zcode;
		}

		@Override
		public STCurPair getYenTenCurpair() {
			// Throws NullPointerException if no JPY currency was built. Returns null for a pair
			// already quoted in JPY. Otherwise it searches for counter/JPY, for example EUR/USD
			// gives USD/JPY, and returns null if that pair was not built.
			STCurrency jpy = F1CurrencyMaster.this.getCurrency("JPY");

			if (!jpy.equals(this.right)) {
				return F1CurrencyMaster.this.getCurrencyPair(right, jpy);
			}
			return null;
		}

		@Override
		public STCurrency getCurrency(int index)
		{
			if (index == 0) {
				return left;
			} else if (index == 1) {
				return right;
			} else {
				return null;
			}
		}

		@Override
		public boolean equals(Object obj)
		{
			// Identity is the commodity code alone, which matches hashCode. Pairs with different
			// names or sortIDs but the same code are equal.
			if (obj instanceof CPair) {
				CPair cp = (CPair) obj;
				return this.code.equals(cp.code);
			} else {
				return false;
			}
		}

		@Override
		public boolean equals(ZTCommodity cp)
		{
			return this.equals((Object) cp);
		}

		@Override
		public String toString()
		{
			return getName();
		}

		@Override
		public int hashCode()
		{
			return this.code.hashCode();
		}

		/** デバッグ表示用 */
		public String debugString()
		{
			return name + "(zc:" + zcode + ")";
		}

		@Override
		public int compareTo(ZTCommodity o)
		{
			// Casts the argument, so a commodity that is not a CPair throws ClassCastException.
			// The ascending sortID order decides the order of the pairs array.
			CPair p = (CPair) o;
			return this.sortID - p.sortID;
		}

		@Override
		public String getName()
		{
			return name;
		}

		@Override
		public Object getProperty(String name) {
			return null;
		}

		@Override
		public int getFloatLength()
		{
			return this.floatLength;
		}

		@Override
		public int getTrailFloatLength()
		{
			return this.trailFloatLength;
		}

		@Override
		public int getTrailIntLength()
		{
			return this.trailIntLength;
		}

		//---------------------------------------------------------

		@Override
		public FXQuotePrice getPrice()
		{
			return F1CurrencyMaster.this.getQuote(code);
		}

		@Override
		public void addPriceListener(ZEPriceListener l) {
			listenerList.add(ZEPriceListener.class, l);

			//コールバックする
			FXQuotePrice price = getPrice();
			if (price != null) {
				ZEPriceEvent pe = new ZEPriceEvent(0, this, price, price);
				l.priceReceived(pe);
			}
		}

		@Override
		public void removePriceListener(ZEPriceListener l) {
			listenerList.remove(ZEPriceListener.class, l);
		}

		/** 価格イベントをリスナーに通知する */
		public void firePriceEvent(ZEPriceEvent pe) {
			ZEPriceListener[] listeners = listenerList.getListeners(ZEPriceListener.class);
			for (ZEPriceListener l : listeners) {
				try {
					// An exception from a listener is printed and skipped, so the remaining
					// listeners still receive the event.
					l.priceReceived(pe);
				} catch (Exception e ){
					e.printStackTrace();
				}
			}
		}
	}
}
