package jp.co.renrinia.forex1.basic.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import jp.co.renrinia.fx.wpclientlib.entity.RateRecordData;
import jp.co.renrinia.zodiacore.trade.ZNum;

/**
 * The quote database turns a rate record into a quote through RCQuote's price caches and
 * corrects open, high, low and the change from the current rate.
 */
public class QuoteDatabaseTest {
	/**
	 * One fixed time for every price. The closes at T + 1000 are the latest ones.
	 */
	private static final long T = 1700000000000L;

	/** A rate record with scale 3: bid open/high/low/close, NY close, ask high/low/close. */
	private static RateRecordData rate(int bidOpen, int bidHigh, int bidLow, int bidClose, int nycl,
			int askHigh, int askLow, int askClose) {
		RateRecordData d = new RateRecordData();
		d.setComcode("USDJPY");
		d.setScale((byte) 3);
		d.setBidpreviousclose(nycl);
		d.setBidpreviousclosetime(T);
		d.setBidopen(bidOpen);
		d.setBidopentime(T);
		d.setBidhigh(bidHigh);
		d.setBidhightime(T);
		d.setBidlow(bidLow);
		d.setBidlowtime(T);
		d.setBidclose(bidClose);
		d.setBidclosetime(T + 1000);
		d.setBidchange(0);
		d.setOfferpreviousclose(nycl);
		d.setOfferpreviousclosetime(T);
		d.setOfferopen(-1);
		d.setOfferopentime(T);
		d.setOfferhigh(askHigh);
		d.setOfferhightime(T);
		d.setOfferlow(askLow);
		d.setOfferlowtime(T);
		d.setOfferclose(askClose);
		d.setOfferclosetime(T + 1000);
		d.setOfferchange(0);
		return d;
	}

	@Test
	public void currentRateCorrectsHighLowOpenAndChange() {
		// delivered bid high 110.100 is below the current 110.250; the bid open is missing
		FXQuotePrice q = new AbstractQuoteDatabase().createQuotePrice(
				rate(-1, 110100, 109900, 110250, 110000, 110400, 110300, 110280));

		assertEquals(new ZNum(110250, 3), q.getQuotePrice(FXQuotePrice.QPBID));
		assertEquals(new ZNum(110250, 3), q.getQuotePrice(FXQuotePrice.QPHIGH));
		// The missing open takes the current bid of 110.250.
		assertEquals(new ZNum(110250, 3), q.getQuotePrice(FXQuotePrice.QPOPEN));
		// The delivered bid low of 109.900 comes back unchanged.
		assertEquals(new ZNum(109900, 3), q.getPrice("PTBID", 2));
		// change = current bid - NY close
		assertEquals(new ZNum(250, 3), q.getQuotePrice(FXQuotePrice.QPDIFF));
		// the ask low 110.300 is above the current ask 110.280, so the low follows it
		assertEquals(new ZNum(110280, 3), q.getQuotePrice(FXQuotePrice.QPLOW));
		// spread = ask - bid in pips with one decimal: 0.030 gives 3.0
		assertEquals(new ZNum(30, 1), q.getQuotePrice(FXQuotePrice.QPSPREAD));
	}

	@Test
	public void aQuoteWithoutItsAskKeepsItsBidAndHasNoSpread() {
		// A -1 ask close, together with the -1 ask NY close set below, leaves the quote with no
		// ask.
		RateRecordData d = rate(110000, 110100, 109900, 110250, 110000, 110400, 110300, -1);
		d.setOfferpreviousclose(-1);
		FXQuotePrice q = new AbstractQuoteDatabase().createQuotePrice(d);

		assertEquals(new ZNum(110250, 3), q.getQuotePrice(FXQuotePrice.QPBID));
		assertNull(q.getQuotePrice(FXQuotePrice.QPASK));
		assertNull(q.getQuotePrice(FXQuotePrice.QPSPREAD));
	}
}
