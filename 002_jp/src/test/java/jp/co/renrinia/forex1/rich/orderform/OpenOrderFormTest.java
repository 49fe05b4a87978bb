/*
 * Builds one OTCRichToolKit from the shipped configuration with a single USD/JPY pair, then opens
 * the new-order page and feeds it one quote. Each test checks the prices the control center
 * derives, the request strings SendOrderParamFactory builds, or the volume check. Every test goes
 * through open(), which does its form work inside SwingUtilities.invokeAndWait and then waits once
 * more for work queued meanwhile. The kit is a public static field that RateListColumnsTest also
 * builds through buildToolKit, so a test that changes trade master defaults puts them back in
 * finally.
 */
package jp.co.renrinia.forex1.rich.orderform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.URL;
import java.util.Calendar;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

import org.junit.BeforeClass;
import org.junit.Test;

import gcom.GNeoCompoFactory;
import gcom.GNextNeo;
import jp.co.renrinia.forex1.basic.ConfigLoader;
import jp.co.renrinia.forex1.basic.trade.AbstractQuoteDatabase;
import jp.co.renrinia.forex1.basic.trade.FXQuotePrice;
import jp.co.renrinia.forex1.rich.swing.ToggleButtonSelector;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.ExecSign;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.OrderType2;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.TradeSign;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.forex1.rich.webcom.WebComSession;
import jp.co.renrinia.fx.wpclientlib.entity.RateRecordData;
import jp.co.renrinia.otc.OTCRichApp;
import jp.co.renrinia.otc.OTCRichToolKit;
import jp.co.renrinia.zafc.core.ViewWindowManager;
import jp.co.renrinia.zodiacore.ZBasicLogOut;
import jp.co.renrinia.zodiacore.ZEventPump;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.cmdpost.CommandPostOffice;
import jp.co.renrinia.zodiacore.trade.ZEPriceEvent;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * The new-order form: its control center turns a pip distance into a limit price on the right side
 * of the live rate, the request carries that price, a stop chosen after a limit takes its own
 * default distance, an OCO's second leg takes its execution sign from the two trade sides, and an
 * empty or zero amount is refused.
 */
public class OpenOrderFormTest {
	/**
	 * Set by buildToolKit and shared by every test here and by other test classes, so state
	 * changed on it outlives a single test.
	 */
	public static OTCRichToolKit kit;
	/**
	 * Captured once at class load, so the login time, the business days and every quote time refer
	 * to the same instant.
	 */
	private static final Calendar TODAY = Calendar.getInstance();

	/** Builds the tool kit from the shipped config, with one pair USD/JPY and 60 business days. */
	@BeforeClass
	public static void buildToolKit() throws Exception {
		// The config and the colour set are loaded into one property database, and the component
		// factory is built on it afterwards.
		ConfigLoader cl = new ConfigLoader(GNextNeo.class.getResource("config.xml"));
		cl.setResourceClass(GNextNeo.class);
		cl.setURICodeBase(new URI("http://127.0.0.1:18080/"));
		ZPropertyDatabase prop = new ZPropertyDatabase();
		cl.loadRootConfig(prop);
		cl.loadConfig(GNextNeo.class.getResource("colorset1.xml"), prop);
		GNeoCompoFactory cf = new GNeoCompoFactory(prop, null);
		cf.setColorSet("ColorSetList.set1");
		// The kit has to exist before the stream box properties, menus and tables are built, since
		// each of those steps takes the kit.
		kit = new OTCRichToolKit(cf, prop, new ZBasicLogOut(), new ViewWindowManager(),
				new CommandPostOffice(), new CommandPostOffice(), "test", false, null);
		cf.buildGNeoStreamBoxProp(kit);
		kit.getMenuManager().buildData(OTCRichApp.class.getResource("actionProperty.xml").openStream());
		kit.getMenuManager().buildData(OTCRichApp.class.getResource("menuProperty.xml").openStream());
		kit.getTableManager().build(OTCRichApp.class.getResource("columnInfo.xml").openStream());
		kit.getTableManager().buildProperty(kit, prop);
		// Numeric fields are passed as Integer so that record() turns them into ZTNumber.
		kit.getCurrencyMaster().buildCurrency(new WAXRecord[] {
				record("CURCODE", "USD", "CURNAME1", "USD", "FLOATLENGTH", 2, "SORTID", 1),
				record("CURCODE", "JPY", "CURNAME1", "JPY", "FLOATLENGTH", 0, "SORTID", 2) });
		// The single pair has three customer decimals, matching the scale-3 quote that open()
		// feeds, which is why expected prices print as, for example, 110.255.
		kit.getCurrencyMaster().buildCurrencyPair(new WAXRecord[] {
				record("COMCODE", "USDJPY", "COMNAME2", "USD/JPY", "STDCUR", "USD", "CORCUR", "JPY",
						"CUSTOMERFLOATLENGTH", 3, "TRAILFLOATLENGTH", 3, "TRAILINTNUM", 2, "VALIDSPREAD", 1,
						"SORTID", 1, "ORDMAXCOUNT", 100, "TRADEUNIT", 10000, "ITOTRADESTATE", "1",
						"ASTROCOMCODE", 1) }, null);
		// With one pair, getCurrencyPairs()[0] in the tests below is always USD/JPY.
		kit.getCurrencyMaster().setLocalCurrencyPair(kit.getCurrencyMaster().getCurrencyPairs());
		// Master tables come from the server's session; this one answers every table with business days.
		kit.getWebComManager().setSession(new WebComSession(null, null, null, 0, 0, false, null) {
			@Override
			public WAXRecord[] readTable(URL url, WebComManager.ParamBuilder b, String agent) {
				// Each call gets a fresh array of 60 REPDATE records, starting at TODAY and one
				// calendar day apart, so weekends are counted as days here.
				WAXRecord[] days = new WAXRecord[60];
				for (int i = 0; i < days.length; i++) {
					// Cloned because Calendar.add mutates; adding to TODAY itself would shift
					// every later day and the login time.
					Calendar c = (Calendar) TODAY.clone();
					c.add(Calendar.DATE, i);
					days[i] = record("REPDATE", new ZTDateTime(c));
				}
				return days;
			}
			@Override
			public ZTDateTime getLoginDateTime() {
				return new ZTDateTime(TODAY);
			}
		});
		// These three builds use the session and currency master set up above, so they must come
		// last.
		kit.getTradeMaster().buildCustomerRank(kit.getWebComManager(), null, 0, true);
		kit.getTradeMaster().buildExpDate(kit.getWebComManager(), null, 5, true);
		kit.getTradeMaster().buildOrderConfig(prop, kit.getCurrencyMaster());
	}

	/**
	 * Takes alternating keys and values; an Integer value becomes a ZTNumber via its decimal
	 * string and anything else is stored as given. An odd-length list throws
	 * ArrayIndexOutOfBoundsException on its last key.
	 */
	private static WAXRecord record(Object... kv) {
		WAXRecord r = new WAXRecord();
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1] instanceof Integer ? new ZTNumber(kv[i + 1].toString()) : kv[i + 1]);
		}
		return r;
	}

	/** Opens the form as SinkiFormScenario does, with 2 lots, and feeds bid 110.250 / ask 110.280. */
	private static OpenOrderPage open(TradeSign sign, OrderType2 tab) throws Exception {
		// A one-element array lets the lambda pass the page out of invokeAndWait.
		final OpenOrderPage[] page = new OpenOrderPage[1];
		SwingUtilities.invokeAndWait(() -> {
			OpenOrderPartsFactory opf = new OpenOrderPartsFactory(kit, ExecSign.SASI, new ZEventPump());
			opf.E_TRADESIGN.setValue(sign);
			// The second OCO leg starts on the side opposite the first.
			opf.E_OCOB_TRADESIGN.setValue(sign.getOthervalue());
			opf.E_ORDERTAB.setValue(tab);
			page[0] = new OpenOrderPage(kit, new SendOrderParamFactory(kit), opf, 1, new ZEventPump());
			// Builds the page's component before the volume is set and the quote arrives.
			page[0].getComponent();
			opf.E_VOLUME.setValue(new ZTNumber("2"));
			RateRecordData d = new RateRecordData();
			long t = TODAY.getTimeInMillis();
			d.setComcode("USDJPY");
			// With scale 3 the integer prices are thousandths: bid 110250 is 110.250 and ask
			// 110280 is 110.280.
			d.setScale((byte) 3);
			d.setBidpreviousclose(110000); d.setBidopen(110000); d.setBidhigh(110300); d.setBidlow(109900);
			d.setBidclose(110250); d.setBidchange(250);
			d.setOfferpreviousclose(110000); d.setOfferopen(110000); d.setOfferhigh(110330);
			d.setOfferlow(109930); d.setOfferclose(110280); d.setOfferchange(280);
			d.setBidpreviousclosetime(t); d.setBidopentime(t); d.setBidhightime(t); d.setBidlowtime(t);
			d.setBidclosetime(t); d.setOfferpreviousclosetime(t); d.setOfferopentime(t); d.setOfferhightime(t);
			d.setOfferlowtime(t); d.setOfferclosetime(t);
			// An anonymous subclass exposes createQuotePrice, so the record becomes an
			// FXQuotePrice without any live feed.
			FXQuotePrice q = new AbstractQuoteDatabase() {
				FXQuotePrice quote(RateRecordData r) {
					return createQuotePrice(r);
				}
			}.quote(d);
			// Handed straight to the control center for the form's current pair, just as a rate
			// event would arrive.
			page[0].controlCenter.priceReceived(new ZEPriceEvent(0, opf.E_CURPAIR.getValue(), q));
		});
		SwingUtilities.invokeAndWait(() -> { }); // the rate is applied on the event thread
		return page[0];
	}

	/** The user picks "rate distance" for the first leg and types the pips. */
	private static void typePips(OpenOrderPage page, String pips) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Selecting the pips button and firing its action switches the first leg to distance
			// entry before the pips are typed. Both the normal and the OCO first-leg fields get
			// the value, and the explicit stateChanged call makes the page recompute the price
			// from it.
			page.opf.E_PIPSA1_SELECTBTN.setValue(true);
			page.opf.E_PIPSA1_SELECTBTN.actionPerformed(null);
			page.opf.E_NOM_PIPSA.setValue(new ZTNumber(pips));
			page.opf.E_OCOA_PIPSA.setValue(new ZTNumber(pips));
			page.stateChanged(new ChangeEvent(page.opf.E_NOM_PIPSA));
		});
	}

	@Test
	public void limitPriceFollowsPipsBelowTheAskAndIsSent() throws Exception {
		OpenOrderPage page = open(TradeSign.BUY, OrderType2.STOP);
		typePips(page, "25");
		// a buy limit lies below the ask: 110.280 - 0.025
		assertEquals("110.255", page.opf.E_NOM_PRICE.getValue().toString());
		page.opf.setTradeLabel();
		String req = page.sendFactory.createStandardOrder(page.opf, ExecSign.SASI).toString();
		// orderCount=2 comes from the two lots, tradeSign B from the buy, oexcCode 01 from the
		// limit exec sign, and orderLimits is the derived 110.255.
		assertTrue(req, req.contains("orderCount=2&tradeSign=B&oexcCode=01&orderLimits=110.255&oreffSign="));
	}

	@Test
	public void stopAfterLimitTakesItsOwnDefaultDistanceAboveTheAsk() throws Exception {
		// Sets default distances for this pair: 20 pips for SASI and 30 for CSASI. They are reset
		// to 0 in finally because the kit is shared.
		kit.getTradeMaster().setDefaultPSasiPIP(kit.getCurrencyMaster().getCurrencyPairs()[0], 20);
		kit.getTradeMaster().setDefaultPCSasiPIP(kit.getCurrencyMaster().getCurrencyPairs()[0], 30);
		try {
			OpenOrderPage page = open(TradeSign.BUY, OrderType2.STOP);
			// With no pips typed, the opening price takes the SASI default: 110.280 - 0.020 =
			// 110.260.
			assertEquals("110.260", page.opf.E_NOM_PRICE.getValue().toString());
			SwingUtilities.invokeAndWait(() -> {
				// Switching the exec sign and sending the change makes the page recompute the
				// price with the CSASI default.
				page.opf.E_NOM_SIKKO.setValue(ExecSign.CSASI);
				page.stateChanged(new ChangeEvent(page.opf.E_NOM_SIKKO));
			});
			// a buy stop lies above the ask: 110.280 + 0.030
			assertEquals("110.310", page.opf.E_NOM_PRICE.getValue().toString());
		} finally {
			kit.getTradeMaster().setDefaultPSasiPIP(kit.getCurrencyMaster().getCurrencyPairs()[0], 0);
			kit.getTradeMaster().setDefaultPCSasiPIP(kit.getCurrencyMaster().getCurrencyPairs()[0], 0);
		}
	}

	@Test
	public void marketOrderSendsNoPrice() throws Exception {
		OpenOrderPage page = open(TradeSign.SELL, OrderType2.MARKET);
		page.opf.setTradeLabel();
		// The whole string is compared, so field order matters; a market order uses oexcCode 00
		// and leaves orderLimits and every later price, date and trail field empty.
		assertEquals("orderType=NOM&orderSign=OO&comCode=USDJPY&orderGroup=1&orderSeq=1&orderCount=2"
				+ "&tradeSign=S&oexcCode=00&orderLimits=&oreffSign=&oreffDate=&limitTime=&straddling=0"
				+ "&trailHeight=&slippage=",
				page.sendFactory.createStandardOrder(page.opf, ExecSign.NARIYUKI).toString());
	}

	@Test
	public void ocoSecondLegTakesItsSignFromTheTradeSides() throws Exception {
		OpenOrderPage page = open(TradeSign.SELL, OrderType2.OCO);
		typePips(page, "20");
		// sell limit above the bid; the buy leg opposite it is a buy limit below the ask
		assertEquals("110.270", page.opf.E_OCOA_PRICE.getValue().toString());
		// A buy leg opposite a sell limit gets SASI.
		assertEquals(ExecSign.SASI, page.opf.L_OCOB_SIKKO.getValue());
		page.opf.setTradeLabel();
		String req = page.sendFactory.createOcoOrder(page.opf).toString();
		assertTrue(req, req.contains("tradeSign=S&oexcCode=01&orderLimits=110.270"));
		// The second leg's price is read back from the form, so only its side and exec code are
		// fixed here.
		assertTrue(req, req.contains("tradeSign=B&oexcCode=01&orderLimits=" + page.opf.E_OCOB_PRICE.getValue()));
		// the user turns the second leg to sell too: it becomes a sell stop below the bid
		SwingUtilities.invokeAndWait(() -> ((ToggleButtonSelector<?>) page.opf.E_OCOB_TRADESIGN).getButtons()[0].doClick());
		assertEquals(ExecSign.CSASI, page.opf.L_OCOB_SIKKO.getValue());
	}

	@Test
	public void emptyOrZeroAmountIsRefused() throws Exception {
		OpenOrderPage page = open(TradeSign.BUY, OrderType2.MARKET);
		// The expected message is read from the property database, so the test does not depend on
		// its wording.
		String refused = kit.getPropertyDB().getProperty("Order.validation.VOLUME_ERROR").toString();
		// The 2 lots set in open() pass the check.
		assertNull(page.validationCheck());
		page.opf.E_VOLUME.setValue(new ZTNumber("0"));
		assertEquals(refused, page.validationCheck());
		page.opf.E_VOLUME.setValue(null);
		// A null amount is refused with the same message as zero.
		assertEquals(refused, page.validationCheck());
	}
}
