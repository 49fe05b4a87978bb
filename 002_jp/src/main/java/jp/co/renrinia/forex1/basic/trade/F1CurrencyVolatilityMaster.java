/*
 * Holds the currency pairs shown in a volatility table, built from table column definitions rather
 * than WAX records, and passes quote updates to each pair's price listeners. The bar period (ashi)
 * is read from a property database in the constructor and written back by
 * writeToolDesignUpdateProperty under the same key. setCurrencyPair creates one AllCPair per
 * column, registers each one in pairMap and pairs, and keeps the non-hidden ones as defaultPairs.
 * quoteUpdated finds pairs by commodity code, so setCurrencyPair must have covered every code that
 * quotes arrive for, or the update throws.
 */
package jp.co.renrinia.forex1.basic.trade;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.event.EventListenerList;

import jp.co.renrinia.forex1.basic.table.TableColumnInfo;
import jp.co.renrinia.forex1.chart.F1ChartConst;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZEConnectionListener;
import jp.co.renrinia.zodiacore.trade.ZEPriceEvent;
import jp.co.renrinia.zodiacore.trade.ZEPriceListener;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class F1CurrencyVolatilityMaster extends AbstractQuoteDatabase
{
	private STCurrency[]	currencies;
	private AllCPair[]			pairs;
	private AllCPair[]			defaultPairs;
	/** ボラティリティの「足」 */
	private F1ChartConst.AshiValue		ashi;
	private final HashMap<String, STCurrency>	currencyMap		= new HashMap<>();
	private final HashMap<String, AllCPair>			pairMap			= new HashMap<>();

	private final EventListenerList				listenerList	= new EventListenerList();

	/**
	 * プロパティデータベースを渡す
	 * @param database
	 */
	public F1CurrencyVolatilityMaster(ZPropertyDatabase database)
	{
		// Falls back to N1 when the database holds no value under this key. The cast assumes that
		// any stored value is an AshiValue.
		this.ashi = (F1ChartConst.AshiValue) database.getProperty("CurrencyVolatilityMaster.AshiValue", F1ChartConst.AshiValue.N1);
	}

	/**
	 * プロパティデータベースにプロパティを書き込む.
	 * @param database プロパティを書き込むプロパティデータベース
	 */
	public void writeToolDesignUpdateProperty(ZPropertyDatabase database)
	{
		database.putSavableProperty("CurrencyVolatilityMaster.AshiValue", ashi);
	}

	/**
	 * ボラリティの「足」を設定する
	 */
	public void setVolaAshi(F1ChartConst.AshiValue the_ashi) {
		ashi = the_ashi;
	}

	/**
	 * ボラリティの「足」を取得する
	 */
	public F1ChartConst.AshiValue getVolaAshi() {return ashi;}

	//--------------------------------------

	public STCurrency getCurrency(String curcode)
	{
		return currencyMap.get(curcode);
	}

	public AllCPair getCurrencyPair(String comcode)
	{
		return pairMap.get(comcode);
	}

	/**
	 * pairMap is never cleared, so a later call replaces entries for the same codes and keeps
	 * those of earlier columns, while pairs and defaultPairs are replaced outright. Column order
	 * is kept, and the returned array is the visible subset.
	 */
	public AllCPair[] setCurrencyPair(TableColumnInfo[] columninfo) {
		ArrayList<AllCPair> list = new ArrayList<>();
		ArrayList<AllCPair> alllist = new ArrayList<>();
		for (TableColumnInfo inf : columninfo) {
			AllCPair allcpair = new AllCPair(inf);
			pairMap.put(inf.getCode(),allcpair);
			alllist.add(allcpair);
			if (!allcpair.isHide) {
				list.add(allcpair);
			}
		}
		pairs = alllist.toArray(new AllCPair[0]);
		defaultPairs =  list.toArray(new AllCPair[0]);
		return defaultPairs;
	}

	/**
	 * Returns copies and changes neither the inputs nor the currencies field. The eight listed
	 * codes get fixed sortIDs 0 to 7 in the order shown, and any other code keeps the sortID that
	 * a new STCurrency starts with. A null code throws NullPointerException at the switch.
	 */
	public STCurrency[] createCurrency(STCurrency[] currencies) {
		ArrayList<STCurrency> list = new ArrayList<>();
		for (STCurrency cur : currencies) {
			STCurrency thisCurrency = new STCurrency();
			thisCurrency.code = cur.code;
			thisCurrency.text =cur.text;
			thisCurrency.floatLength = cur.floatLength;
			switch (cur.code) {
				case "USD":
					thisCurrency.sortID = 0;
					break;
				case "EUR":
					thisCurrency.sortID = 1;
					break;
				case "GBP":
					thisCurrency.sortID = 2;
					break;
				case "AUD":
					thisCurrency.sortID = 3;
					break;
				case "NZD":
					thisCurrency.sortID = 4;
					break;
				case "CAD":
					thisCurrency.sortID = 5;
					break;
				case "CHF":
					thisCurrency.sortID = 6;
					break;
				case "JPY":
					thisCurrency.sortID = 7;
					break;
			}
			list.add(thisCurrency);
		}
		return list.toArray(new STCurrency[list.size()]);
	}

	/**
	 * Replaces only the visible list. pairs and pairMap are left as they are.
	 */
	public void setDefaultCurrencyPair(AllCPair[] pair) {
		this.defaultPairs = pair;
	}

	//-------------------------------------------------------
	public STCurrency[] getCurrencies()
	{
		return currencies;
	}

	public AllCPair[] getCurrencyPairs()
	{
		return pairs;
	}

	public AllCPair[] getDefaultCurrencyPairs() {
		return defaultPairs;
	}

	/** 通貨の組み合わせから通貨ペアを求める */
	public AllCPair getCurrencyPair(STCurrency base, STCurrency counter)
	{
		// Matching relies on STCurrency.equals, because each AllCPair holds fresh STCurrency
		// objects that carry only a code, not the ones in currencyMap. pairs is null until
		// setCurrencyPair has run.
		for (AllCPair cp : pairs) {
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
		AllCPair comm = this.getCurrencyPair(comcode);
		if (comm != null) {
			ZEPriceEventFX pe = new ZEPriceEventFX(1, comm, price);
			// イベントの発生
			(comm).firePriceEvent(pe);
		} else {
			// Unlike F1CurrencyMaster, which ignores unknown codes, this class treats a quote for
			// an unknown code as an error.
			throw new RuntimeException("指定された通貨ペアが見つかりません" + comcode);
		}

	}

	/** 切断をリスナーに通知する */
	public void fireDisconnectionEvent()
	{
		ZEConnectionListener[] listeners = listenerList.getListeners(ZEConnectionListener.class);
		for (ZEConnectionListener l : listeners) {
			l.messageReceived(0);
		}
	}

	/**
	 * AllCPair 通貨ペア.
	 *
	 */
	public class AllCPair implements STCurPair
	{
		private AllCPair(TableColumnInfo inf) {
			String tablecode = inf.getTitle();
			// Splits the column title on "/", so a title such as EUR/USD gives base EUR and
			// counter USD. A title without a slash throws ArrayIndexOutOfBoundsException.
			String[] codearr = tablecode.split("/");

			// The currencies are new objects with only code set. Their text and floatLength are
			// not filled from any master.
			left = new STCurrency();
			left.code = codearr[0];
			right = new STCurrency();
			right.code = codearr[1];
			code = inf.getCode();
			name = inf.getTitle();
			isHide = inf.isDefHidden();
			isGohsei = inf.isGohsei();
		}

		protected STCurrency	left;
		protected STCurrency	right;
		protected String		code;
		protected String		name;
		protected boolean isHide;
		protected boolean isGohsei;
		/** 並び順 */
		protected int			sortID;
		protected int			zcode;

		private EventListenerList	listenerList	= new EventListenerList();

		@Override
		public String getCommodityCode()
		{
			return code;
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
			if (obj instanceof AllCPair) {
				AllCPair cp = (AllCPair) obj;
				// Equality depends on the commodity code alone, which is consistent with hashCode.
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

		@Override
		public String getName()
		{
			return name;
		}

		public boolean isHide() {
			return isHide;
		}

		public boolean isGohsei() {
			return isGohsei;
		}

		@Override
		public Object getProperty(String name) {
			return null;
		}

		//---------------------------------------------------------

		@Override
		public FXQuotePrice getPrice()
		{
			return F1CurrencyVolatilityMaster.this.getQuote(code);
		}

		@Override
		public void addPriceListener(ZEPriceListener l) {
			listenerList.add(ZEPriceListener.class, l);

			//コールバックする
			FXQuotePrice price = getPrice();
			// A new listener receives the current quote at once as a type 0 event, when one
			// exists.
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
					// A listener's exception is printed so the remaining listeners are still
					// notified.
					l.priceReceived(pe);
				} catch (Exception e ){
					e.printStackTrace();
				}
			}
		}

		/**
		 * Column info carries no trading attributes, so this override and the ones below return
		 * fixed null or 0 values.
		 */
		@Override
		public ZTNumber getValidSpread() {
			return null;
		}

		@Override
		public int getMaxOrderCount() {
			return 0;
		}

		@Override
		public int getPositionLimit() {
			return 0;
		}

		@Override
		public int getTradeUnit() {
			return 0;
		}

		@Override
		public int getFloatLength() {
			return 0;
		}

		@Override
		public int getTrailFloatLength() {
			return 0;
		}

		@Override
		public int getTrailIntLength() {
			return 0;
		}

		@Override
		public int compareTo(ZTCommodity o) {
			// Every pair compares equal to every other, so ordering by compareTo cannot tell them
			// apart.
			return 0;
		}

		@Override
		public int getZodiaCode() {
			return zcode;
		}

		@Override
		public STCurPair getYenTenCurpair() {
			return null;
		}
	}
}
