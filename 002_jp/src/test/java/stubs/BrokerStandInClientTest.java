// Tests of the stand-in for the broker's servers, driven through the client's own WebComSession and WpclManager.
package stubs;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import jp.co.renrinia.forex1.rich.webcom.DefaultLoginContext;
import jp.co.renrinia.forex1.rich.webcom.LoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.forex1.rich.webcom.WebComSession;
import jp.co.renrinia.fx.wpclientlib.entity.CustomerAccountData;
import jp.co.renrinia.fx.wpclientlib.entity.OrderData;
import jp.co.renrinia.fx.wpclientlib.entity.OrderSuccessData;
import jp.co.renrinia.fx.wpclientlib.entity.PositionData;
import jp.co.renrinia.fx.wpclientlib.entity.TickRecordData;
import jp.co.renrinia.fx.wpclientlib.interfaces.IWpclData;
import jp.co.renrinia.fx.wpclientlib.manager.WpclManager;
import jp.co.renrinia.fx.wpclientlib.recorder.RateRecorder;
import jp.co.renrinia.zodiacore.ZLogOut;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

public class BrokerStandInClientTest {
	private static final ZLogOut LOG = new ZLogOut() {
		public void log(Object ms) {}
		public void err(Object ms) {}
		public void trace(Object ms) {}
	};
	// Started by name: the stand-in is a test-scope dependency, not on every test compile path.
	private static Object standIn;
	private static String base;

	@BeforeClass
	public static void startStandIn() throws Exception {
		standIn = Class.forName("stubs.BrokerStandIn").getMethod("start", int.class).invoke(null, 0);
		base = "http://127.0.0.1:" + standIn.getClass().getMethod("getPort").invoke(standIn);
	}

	@AfterClass
	public static void stopStandIn() throws Exception {
		standIn.getClass().getMethod("stop").invoke(standIn);
	}

	private static URL wc(String name) throws Exception {
		return new URL(base + "/wc/" + name);
	}

	private static WebComSession login(String id, String pw) throws Exception {
		WebComSession s = new WebComSession(wc("Login"), wc("Logout"), null, 5000, 30, 0, false, LOG);
		s.login(new DefaultLoginContext(id, pw, "jp", "1", "GN", "1.0", ""));
		return s;
	}

	private static WAXRecord[] table(WebComManager m, String name, WebComManager.ParamBuilder p) throws Exception {
		return m.requestDataTable(wc(name), p).getRecords();
	}

	@Test
	public void loginWithRightPasswordAndRefusalWithWrongOne() throws Exception {
		WebComSession s = login("demo01", "pass01");
		assertTrue(s.isLogin());
		assertEquals("C000000001", s.getLoginRecord().getString("CUSTOMERCODE"));
		assertTrue(s.logout("test"));
		for (String pw : new String[] { "wrong", "" }) {
			try {
				login("demo01", pw);
				fail("login with password '" + pw + "' succeeded");
			} catch (LoginException e) {
				assertEquals(3, e.getErrorType());
				assertEquals("ERR010001", e.getServerErrorCode());
			}
		}
	}

	@Test
	public void marketOrderBecomesPositionAndStreamEventsAndSettleBooksProfit() throws Exception {
		WebComSession s = login("demo02", "pass02");
		WebComManager m = new WebComManager();
		m.setSession(s);
		List<IWpclData> events = new CopyOnWriteArrayList<>();
		List<TickRecordData> ticks = new CopyOnWriteArrayList<>();
		WpclManager wp = new WpclManager(LOG);
		wp.addClientListener(events::add);
		wp.addSystemListener(d -> {});
		wp.addTickListener(ticks::add);
		try {
			assertEquals(0, wp.login("VestureRiverHRSFX", s.getLoginRecord().getString("CUSTOMERCODE"), 5000, base));
			BigDecimal deposit = num(table(m, "Account", null)[0].getNumber("ACMARGIN"));

			String orderNo = m.sendForOrder(wc("OrderRequest"), row("NOM", "OO", "B", null)).getExtraValue("ORDERNO");
			WAXRecord[] positions = table(m, "Position", null);
			assertEquals(1, positions.length);
			assertEquals("USDJPY", positions[0].getString("COMCODE"));
			assertEquals("B", positions[0].getString("TRADESIGN"));
			String posNo = positions[0].getString("POSITIONNO");
			waitFor(() -> find(events, PositionData.class) != null && ticks.size() > 0);
			assertEquals(orderNo, find(events, OrderData.class).getOcode());
			OrderSuccessData filled = find(events, OrderSuccessData.class);
			assertEquals(orderNo, filled.getOcode());
			assertEquals("OR10", filled.getOrderstate());
			assertEquals(posNo, find(events, PositionData.class).getPcode());
			waitFor(() -> find(events, CustomerAccountData.class) != null);
			CustomerAccountData account = find(events, CustomerAccountData.class);
			assertEquals(deposit, BigDecimal.valueOf(account.getAcmargin(), account.getAcmargin_sc()));

			m.sendForOrder(wc("SettleRequest"), row("NOM", "OP", "S", posNo));
			assertEquals(0, table(m, "Position", null).length);
			WebComManager.ParamBuilder today = new WebComManager.ParamBuilder();
			today.add("period", "1");
			today.add("adSign", "OC");
			BigDecimal result = num(table(m, "AgreementHistory", today)[0].getNumber("PROFITLOSS"));
			assertEquals(0, deposit.add(result).compareTo(num(table(m, "Account", null)[0].getNumber("ACMARGIN"))));
		} finally {
			wp.dispose();
			s.logout("test");
		}
	}

	@Test
	public void withoutHedgingAnOppositeOrderSettlesTheOldestPositionInstead() throws Exception {
		WebComSession s = login("demo02", "pass02");
		WebComManager m = new WebComManager();
		m.setSession(s);
		try {
			m.sendForOrder(wc("OrderRequest"), row("NOM", "OO", "B", null));
			m.sendForOrder(wc("OrderRequest"), row("NOM", "OO", "B", null));
			WAXRecord[] bought = table(m, "Position", null);
			// straddling "0" is what the order forms send for 両建なし (TradeMaster.defaultRyotate NASI)
			WebComManager.ParamBuilder sell = row("NOM", "OO", "S", null);
			sell.add("straddling", "0");
			m.sendForOrder(wc("OrderRequest"), sell);
			WAXRecord[] left = table(m, "Position", null);
			assertEquals(1, left.length);
			assertEquals(bought[1].getString("POSITIONNO"), left[0].getString("POSITIONNO"));
			WebComManager.ParamBuilder today = new WebComManager.ParamBuilder();
			today.add("period", "1");
			today.add("adSign", "OC");
			assertEquals(bought[0].getString("POSITIONNO"), num(table(m, "AgreementHistory", today)[0].getNumber("POSITIONNO")).toPlainString());
			m.sendForOrder(wc("OrderRequest"), sell);
			assertEquals(0, table(m, "Position", null).length);
		} finally {
			s.logout("test");
		}
	}

	@Test
	public void rateRequestsAnswerQuotesAndBarsFromTheHistory() throws Exception {
		WebComSession s = login("demo01", "pass01");
		WpclManager wp = new WpclManager(LOG);
		wp.addSystemListener(d -> {});
		try {
			assertEquals(0, wp.login("VestureRiverHRSFX", s.getLoginRecord().getString("CUSTOMERCODE"), 5000, base));
			wp.rateManager.sendInitRequest();
			RateRecorder hours = wp.getRateRecorder("EURUSD", 60);
			waitFor(() -> wp.rateManager.getQuoteRecorderMap().size() == 19 && hours.isIntialized());
			assertTrue(wp.rateManager.getQuoteRecorderMap().get("USDJPY").getQuoteData().getBidclose() > 0);
			assertTrue(hours.getAshiFrom(0L).length > 24);
		} finally {
			wp.dispose();
			s.logout("test");
		}
	}

	@Test
	public void ifDoneLimitFillsOnTheBeatAndItsDoneLegWaitsOnThePositionUntilCancelled() throws Exception {
		WebComSession s = login("demo01", "pass01");
		WebComManager m = new WebComManager();
		m.setSession(s);
		try {
			// A buy limit above any rate is reached on the next beat; the sell limit of the Done leg never is.
			WebComManager.ParamBuilder p = row("IFD1", "OO", "B", null, "01", "100000");
			String[] legs = { "orderType", "IFD2", "orderSign", "OC", "comCode", "", "orderGroup", "1", "orderSeq", "2", "orderCount", "1",
					"tradeSign", "S", "oexcCode", "01", "orderLimits", "100000", "oreffSign", "01", "oreffDate", "", "limitTime", "" };
			for (int i = 0; i < legs.length; i += 2) p.add(legs[i], legs[i + 1]);
			String[] nos = m.sendForOrder(wc("OrderRequest"), p).getExtraValue("ORDERNO").split(",");
			assertEquals("IF00", table(m, "Order", null)[1].getString("ORDERSTATE"));
			waitFor(() -> {
				try {
					return table(m, "Position", null).length == 1;
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			WAXRecord[] orders = table(m, "Order", null);
			assertEquals(1, orders.length);
			assertEquals(nos[1], orders[0].getString("ORDERNO"));
			assertEquals("OR00", orders[0].getString("ORDERSTATE"));
			assertEquals(table(m, "Position", null)[0].getString("POSITIONNO"), orders[0].getString("POSITIONNO"));
			WebComManager.ParamBuilder cancel = new WebComManager.ParamBuilder();
			cancel.add("ocode", nos[1]);
			cancel.add("ocodeSub", "0000");
			m.sendForOrder(wc("OrderCancel"), cancel);
			assertEquals(0, table(m, "Order", null).length);
		} finally {
			s.logout("test");
		}
	}

	private static WebComManager.ParamBuilder row(String type, String sign, String side, String posNo) {
		return row(type, sign, side, posNo, "00", "");
	}

	private static WebComManager.ParamBuilder row(String type, String sign, String side, String posNo, String exec, String limit) {
		WebComManager.ParamBuilder p = new WebComManager.ParamBuilder();
		String[] kv = { "orderType", type, "orderSign", sign, "comCode", "USDJPY", "orderGroup", "1", "orderSeq", "1", "orderCount", "1",
				"tradeSign", side, "oexcCode", exec, "orderLimits", limit, "oreffSign", limit.isEmpty() ? "" : "01", "oreffDate", "", "limitTime", "" };
		for (int i = 0; i < kv.length; i += 2) p.add(kv[i], kv[i + 1]);
		if (posNo != null) {
			p.add("posNo", posNo);
			p.add("posSubNo", "0000");
		}
		return p;
	}

	private static BigDecimal num(jp.co.renrinia.zodiacore.trade.ZNum n) {
		return BigDecimal.valueOf(n.getUnscale(), n.getFPoint());
	}

	private static <T> T find(List<IWpclData> events, Class<T> type) {
		for (IWpclData d : events) if (type.isInstance(d)) return type.cast(d);
		return null;
	}

	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(100);
		assertTrue(done.getAsBoolean());
	}
}
