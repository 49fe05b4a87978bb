/*
 * Calls OTCKaikeiCalculator with hand-built pairs, positions and leverage ranks, and compares each
 * result as a string, so scale and rounding are checked as well as the value. The pair, position
 * and toolkit proxies answer only the getters they name and return null for every other method.
 * Each test traces a worked number from the inputs to the expected string.
 */
package jp.co.renrinia.otc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;

import org.junit.Test;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.TradeSign;
import jp.co.renrinia.forex1.rich.trade.STLeverageRank;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * The account calculator's profit, exit-rate and margin rules: yen pairs directly, other pairs
 * through the yen rate of their quote currency (bid for a gain, ask for a loss).
 */
public class OTCKaikeiCalculatorTest {

	/**
	 * Built with a null toolkit; the last test, which needs a trade master, makes its own
	 * calculator.
	 */
	private final OTCKaikeiCalculator calc = new OTCKaikeiCalculator(null);

	/**
	 * Each pair has a trade unit of 10000, the given decimals and the code TEST.
	 */
	private static STCurPair pair(int floatLength) {
		return (STCurPair) Proxy.newProxyInstance(STCurPair.class.getClassLoader(),
				new Class<?>[] {STCurPair.class}, (p, m, a) -> {
					switch (m.getName()) {
					case "getTradeUnit": return 10000;
					case "getFloatLength": return floatLength;
					case "getCommodityCode": return "TEST";
					default: return null;
					}
				});
	}

	/**
	 * Gives the same per-lot margin and margin rate for any pair.
	 */
	private static STLeverageRank rank(String perLot, String rate) {
		return new STLeverageRank() {
			public String getCode() { return "1"; }
			public ZNum getACMargin(STCurPair p) { return new ZNum(perLot); }
			public ZNum getACMarginRate(STCurPair p) { return new ZNum(rate); }
			public int compareTo(STLeverageRank o) { return 0; }
		};
	}

	private static STPositionInfo buy(int count, String buildPrice) {
		return (STPositionInfo) Proxy.newProxyInstance(STPositionInfo.class.getClassLoader(),
				new Class<?>[] {STPositionInfo.class}, (p, m, a) -> {
					switch (m.getName()) {
					case "getTradeSign": return TradeSign.BUY;
					case "getCount": return count;
					case "getBuildPrice": return n(buildPrice);
					default: return null;
					}
				});
	}

	/**
	 * Only pipProfit is set, because that is the field CPairProfit.add is checked on here.
	 */
	private static OTCKaikeiCalculator.PositionProfit pips(String pips) {
		OTCKaikeiCalculator.PositionProfit pp = new OTCKaikeiCalculator.PositionProfit();
		pp.pipProfit = n(pips);
		return pp;
	}

	private static ZTNumber n(String s) {
		return new ZTNumber(s);
	}

	@Test
	public void profitAndExitRateAreInverseForBothSides() {
		STCurPair usdjpy = pair(3);
		// (110.500 − 110.000) × 2 lots × 10000 = 10000 yen for the buy; the sell gets the same
		// amount, negative.
		assertEquals("10000", calc.calcRate2Profit(usdjpy, n("110.500"), n("2"), TradeSign.BUY, n("110.000"), null, null).toString());
		assertEquals("-10000", calc.calcRate2Profit(usdjpy, n("110.500"), n("2"), TradeSign.SELL, n("110.000"), null, null).toString());
		// The inverse: 10000 / (2 × 10000) = 0.500, added to the build price for a buy and taken
		// off for a sell.
		assertEquals("110.500", calc.calcProfit2Rate(usdjpy, n("10000"), n("2"), TradeSign.BUY, n("110.000"), null, null).toString());
		assertEquals("109.500", calc.calcProfit2Rate(usdjpy, n("10000"), n("2"), TradeSign.SELL, n("110.000"), null, null).toString());
		// zero lots cannot move the rate: the build price comes back
		assertEquals("110.000", calc.calcProfit2Rate(usdjpy, n("10000"), n("0"), TradeSign.BUY, n("110.000"), null, null).toString());
	}

	@Test
	public void crossPairConvertsGainAtBidAndLossAtAsk() {
		STCurPair eurusd = pair(5);
		// 0.00100 x 10000 = 10 USD
		assertEquals("1500", calc.calcRate2Profit(eurusd, n("1.10100"), n("1"), TradeSign.BUY, n("1.10000"), n("150.00"), n("150.10")).toString());
		// 0.00100 × 10000 = 10 USD. The buy converts its gain at the bid, 10 × 150.00 = 1500; the
		// sell converts its loss at the ask, 10 × 150.10 = 1501, negative.
		assertEquals("-1501", calc.calcRate2Profit(eurusd, n("1.10100"), n("1"), TradeSign.SELL, n("1.10000"), n("150.00"), n("150.10")).toString());
		// Back from 1500 yen at the bid: 1500 / 150.00 = 10 USD, and 10 / 10000 = 0.00100 above
		// 1.10000.
		assertEquals("1.10100", calc.calcProfit2Rate(eurusd, n("1500"), n("1"), TradeSign.BUY, n("1.10000"), n("150.00"), n("150.10")).toString());
	}

	@Test
	public void marginIsFixedPerLotOrRateOfTheTradeAmount() {
		STCurPair usdjpy = pair(3);
		STLeverageRank lev = rank("40000", "0.04");
		// Fixed rule: 40000 per lot × 3 lots = 120000.
		assertEquals("120000", calc.calcGuaranteeMoney(usdjpy, true, null, n("3"), lev, TradeSign.BUY).toString());
		// Rate rule: 110.000 × 1 lot × 10000 × 0.04 = 44000.
		assertEquals("44000", calc.calcGuaranteeMoney(usdjpy, false, n("110.000"), n("1"), lev, TradeSign.BUY).toString());
		// the rate rule needs a price; no leverage, no margin
		assertNull(calc.calcGuaranteeMoney(usdjpy, false, null, n("1"), lev, TradeSign.BUY));
		assertNull(calc.calcGuaranteeMoney(usdjpy, true, null, n("1"), null, TradeSign.BUY));
	}

	@Test
	public void pairPipsWeighEachPositionByItsLots() {
		// getTradeMaster returns an empty F1TradeMaster subclass; initialize runs before
		// CPairProfit is built on this calculator.
		OTCKaikeiCalculator withMaster = new OTCKaikeiCalculator((F1RichToolKit) Proxy.newProxyInstance(
				F1RichToolKit.class.getClassLoader(), new Class<?>[] {F1RichToolKit.class},
				(p, m, a) -> m.getName().equals("getTradeMaster") ? new F1TradeMaster() {} : null));
		withMaster.initialize();
		OTCKaikeiCalculator.CPairProfit cp = withMaster.new CPairProfit(pair(3), true);
		// at bid 152.139: 11 lots built at 152.133 gain 0.6 pips, 2 lots at 152.148 lose 0.9 pips
		cp.add(buy(11, "152.133"), pips("0.6"));
		cp.add(buy(2, "152.148"), pips("-0.9"));
		// (11 × 152.133 + 2 × 152.148) / 13 = 1977.759 / 13 = 152.1353…, shown at the pair's three
		// decimals.
		assertEquals("152.135", cp.getBuyPositionBuildPriceAverage().toString());
		// Pips weighted by lots: (11 × 0.6 + 2 × −0.9) / 13 = 4.8 / 13 = 0.369…, shown as 0.4.
		assertEquals("0.4", cp.getBuyPipProfit().toString());
	}
}
