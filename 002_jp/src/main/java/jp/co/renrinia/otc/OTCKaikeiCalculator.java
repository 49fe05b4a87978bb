/*
 * Computes, on each calculate() call, the profit of each open position, per-currency-pair totals,
 * the margin held by pending new orders and an account summary, from the toolkit's position, order
 * and account databases and the current quotes. initialize() must run first, because calculate and
 * the margin helpers read the two masters it fetches. calculate values the positions, then the
 * orders, then folds the position results into AccountInfo. Figures are handled as BigDecimal
 * while computing and truncated back to ZTNumber through num.
 */
package jp.co.renrinia.otc;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.LinkedHashMap;

import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.FXQuotePrice;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.STCommodityProfitInfo;
import jp.co.renrinia.forex1.rich.trade.STCustomerAccountInfo;
import jp.co.renrinia.forex1.rich.trade.STLeverageRank;
import jp.co.renrinia.forex1.rich.trade.STOrderMargin;
import jp.co.renrinia.forex1.rich.trade.STOrderRecord;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;
import jp.co.renrinia.forex1.rich.trade.STPositionProfit;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTNumber;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * 店頭FXの勘定計算。<br>
 * ポジション・注文・口座レコードと現在のレートから、建玉ごとの損益、通貨ペアごとの集計、
 * 注文証拠金、口座の有効証拠金・発注可能額などを計算する。金額は円。
 * 円以外を決済通貨とする通貨ペアは、その通貨の対円レートで換算する。
 */
public class OTCKaikeiCalculator implements BasicKaikeiCenter.KaikeiCalculator {

	/**
	 * Quote type keys passed with NOW to FXQuotePrice.getPrice by currentPrice.
	 */
	private static final String BID = "PTBID";
	private static final String ASK = "PTASK";
	/** 現在値の取得区分 */
	private static final int NOW = 3;

	private final F1RichToolKit toolKit;
	/**
	 * Both masters stay null until initialize(); calling calculate() earlier throws
	 * NullPointerException when it reads the margin mode.
	 */
	private F1CurrencyMaster currencyMaster;
	private F1TradeMaster tradeMaster;

	public OTCKaikeiCalculator(F1RichToolKit toolKit) {
		this.toolKit = toolKit;
	}

	/**
	 * ポジション・注文・口座の初期データが揃った後に一度呼ばれる。計算に使うマスタを取得する。
	 */
	public void initialize() {
		currencyMaster = toolKit.getCurrencyMaster();
		tradeMaster = toolKit.getTradeMaster();
	}

	public BasicKaikeiCenter.KaikeiResult calculate() {
		// The margin mode is read once per run and passed to every margin calculation, so
		// positions, pair totals and orders all use the same mode.
		boolean teigaku = tradeMaster.getShokokinMode() == F1TradeMaster.ShokokinMode.Teigaku;
		Result result = new Result();

		// 建玉ごとの損益と通貨ペアごとの集計
		for (STPositionInfo pos : toolKit.getPositionDB().getPositions()) {
			PositionProfit pp = calcPosition(pos, teigaku);
			result.positions.put(pos.getKey(), pp);
			// Pair totals are keyed by commodity code; the LinkedHashMap keeps the order in which
			// pairs first appear among the positions.
			CPairProfit cp = result.cpairs.get(pos.getCurrencyPair().getCommodityCode());
			if (cp == null) {
				cp = new CPairProfit(pos.getCurrencyPair(), teigaku);
				result.cpairs.put(pos.getCurrencyPair().getCommodityCode(), cp);
			}
			cp.add(pos, pp);
		}

		// 新規注文の証拠金
		BigDecimal orderMargin = BigDecimal.ZERO;
		for (STOrderRecord ord : toolKit.getOrderDB().getOrders()) {
			if (!needsMargin(ord)) {
				continue;
			}
			// A limit price is used when set; otherwise the side the order would fill on is used,
			// Ask for a buy and Bid for a sell. If there is no quote either, price stays null and
			// fixed-rate margin comes back null.
			ZTNumber price = ord.getOrderLimits();
			if (price == null) {
				price = currentPrice(ord.getCurPair(), ord.getTradeSign() == F1TradeMaster.TradeSign.BUY ? ASK : BID);
			}
			ZTNumber margin = calcGuaranteeMoney(ord.getCurPair(), teigaku, price,
					new ZTNumber(ord.getOrderCount(), 0), leverage(ord.getLeverageRank()), ord.getTradeSign());
			// The key is order code followed by sub code, the same string callers must pass to
			// getOrderGuaranteeMoney.
			result.orders.put(ord.getOrderCode() + ord.getOrderCodeSub(),
					new OrderMargin(ord.getOrderCode(), ord.getCurPair(), margin));
			// An order whose margin could not be computed is still listed, but it adds nothing to
			// the total.
			if (margin != null) {
				orderMargin = orderMargin.add(dec(margin));
			}
		}

		// 口座
		BigDecimal positionMargin = BigDecimal.ZERO;
		BigDecimal hyoka = BigDecimal.ZERO;
		BigDecimal swap = BigDecimal.ZERO;
		// dec turns null into zero, so a position with no quote adds 0 profit and 0 margin to the
		// account.
		for (PositionProfit pp : result.positions.values()) {
			positionMargin = positionMargin.add(dec(pp.guaranteeMoney));
			hyoka = hyoka.add(dec(pp.positionProfit));
			swap = swap.add(dec(pp.swap));
		}
		result.account = new AccountInfo(toolKit.getAccountDB().getRecord(),
				orderMargin, positionMargin, hyoka, swap);
		return result;
	}

	/**
	 * 証拠金を拘束する注文か。新規注文で、OCOとIFOの2つ目やIFDの決済側を除く。
	 */
	private boolean needsMargin(STOrderRecord ord) {
		// Only new orders qualify; an order with no done sign is a plain single order.
		if (ord.getOrderSign() != F1TradeMaster.OrderSign.OO) {
			return false;
		}
		if (ord.getDoneSign() == null) {
			return true;
		}
		switch (ord.getDoneSign()) {
		case NOM:
		case OCOa:
		case IFD1:
		case IFO1:
			return true;
		default:
			return false;
		}
	}

	/**
	 * An order or position without its own rank falls back to the customer's leverage.
	 */
	private STLeverageRank leverage(STLeverageRank rank) {
		return (rank != null) ? rank : tradeMaster.getCustomerLeverage();
	}

	/**
	 * Values one position at the price it would be closed at: profit in pips and in yen, converted
	 * through the cross rate when needed, plus its margin at the current rate.
	 */
	private PositionProfit calcPosition(STPositionInfo pos, boolean teigaku) {
		STCurPair pair = pos.getCurrencyPair();
		boolean buy = pos.getTradeSign() == F1TradeMaster.TradeSign.BUY;
		PositionProfit pp = new PositionProfit();
		// 買いはBidで、売りはAskで決済する
		pp.rate = currentPrice(pair, buy ? BID : ASK);
		pp.swap = pos.getUnRealizedSwapPoint();
		ZTNumber[] cross = crossPrices(pair);
		// For margin a sell uses the cross Bid and a buy the cross Ask; yen pairs get 1.
		pp.exRateForLeverage = crossFor(cross, !buy, true);
		if (pp.rate != null && pos.getBuildPrice() != null) {
			// Example: a buy of 3 lots built at 110.00, Bid 110.25, two decimal places, trade unit
			// 10000 gives diff 0.25, pips 2.5 (moved one place right) and profit 0.25 × 30000 =
			// 7500.
			BigDecimal diff = dec(pp.rate).subtract(dec(pos.getBuildPrice()));
			if (!buy) {
				diff = diff.negate();
			}
			pp.pipProfit = num(diff.movePointRight(pair.getFloatLength() - 1), 1);
			// A gain is converted at the cross Bid and a loss at the cross Ask.
			ZTNumber ex = crossFor(cross, diff.signum() >= 0, false);
			pp.exRate = ex;
			// cross null means a yen pair, so the amount is used unconverted; if the cross pair
			// has no quote, ex is null and the profit fields stay null.
			if (cross == null || ex != null) {
				// The long cast makes trade unit × count a long product, so it cannot overflow
				// int.
				BigDecimal profit = diff.multiply(BigDecimal.valueOf((long) pair.getTradeUnit() * pos.getCount()));
				if (ex != null) {
					profit = profit.multiply(dec(ex));
				}
				// Swap is added before truncation; num cuts toward zero, so both gains and losses
				// lose their fraction toward zero.
				pp.positionProfit = num(profit, 0);
				pp.profit = num(profit.add(dec(pp.swap)), 0);
			}
		}
		pp.guaranteeMoney = calcGuaranteeMoney(pair, teigaku, pp.rate,
				new ZTNumber(pos.getCount(), 0), leverage(pos.getLeverageRank()), pos.getTradeSign());
		return pp;
	}

	/**
	 * 円以外の決済通貨の対円レート{Bid, Ask}。円建ての通貨ペアはnull。
	 */
	private ZTNumber[] crossPrices(STCurPair pair) {
		// Returns null when the pair settles in yen. Either element can be null when the cross
		// pair has no quote on that side.
		STCurPair cross = F1CurrencyMaster.serchCrossForeignPair(currencyMaster, pair);
		if (cross == null) {
			return null;
		}
		return new ZTNumber[] {currentPrice(cross, BID), currentPrice(cross, ASK)};
	}

	/**
	 * 換算レートを選ぶ。決済通貨を売って円にする(利益・売建て証拠金)ときはBid、買うときはAsk。
	 */
	private static ZTNumber crossFor(ZTNumber[] cross, boolean sellForeign, boolean forMargin) {
		if (cross == null) {
			// For margin a yen pair converts at 1; for profit null means no conversion.
			return forMargin ? new ZTNumber(1L, 0) : null;
		}
		// Index 0 is Bid and 1 is Ask, in the order crossPrices builds them.
		return sellForeign ? cross[0] : cross[1];
	}

	private static ZTNumber currentPrice(STCurPair pair, String type) {
		FXQuotePrice price = pair.getPrice();
		return (price != null) ? price.getPrice(type, NOW) : null;
	}

	/**
	 * 決済レートから損益(円)を計算する。
	 *
	 * @param amount 決済レート
	 * @param lot 数量
	 * @param sign 建玉の売買
	 * @param posRate 建値
	 * @param bid 決済通貨の対円Bid(円建てはnull)
	 * @param ask 決済通貨の対円Ask(円建てはnull)
	 */
	public ZNum calcRate2Profit(STCurPair cPair, ZNum amount, ZNum lot, F1TradeMaster.TradeSign sign,
			ZNum posRate, ZNum bid, ZNum ask) {
		// Example: SELL built at 1.1000 closing at 1.0950, unit 10000, lot 2: diff −0.0050 is
		// negated to 0.0050, giving 100. With bid 150 this is 15000 yen. A null argument counts as
		// zero through dec.
		BigDecimal diff = dec(amount).subtract(dec(posRate));
		if (sign == F1TradeMaster.TradeSign.SELL) {
			diff = diff.negate();
		}
		BigDecimal profit = diff.multiply(BigDecimal.valueOf(cPair.getTradeUnit())).multiply(dec(lot));
		ZNum ex = (profit.signum() >= 0) ? bid : ask;
		if (ex != null) {
			profit = profit.multiply(dec(ex));
		}
		return num(profit, 0);
	}

	/**
	 * 損益(円)から、その損益になる決済レートを計算する。calcRate2Profitの逆算。
	 */
	public ZNum calcProfit2Rate(STCurPair cPair, ZNum amount, ZNum lot, F1TradeMaster.TradeSign sign,
			ZNum posRate, ZNum bid, ZNum ask) {
		// Inverts calcRate2Profit, choosing bid or ask by the sign of the target profit exactly as
		// the forward calculation does. Example: 15000 yen, unit 10000, lot 2, bid 150 gives units
		// 3,000,000 and diff 0.0050; for SELL this is negated, so 1.1000 − 0.0050 = 1.0950.
		BigDecimal units = BigDecimal.valueOf(cPair.getTradeUnit()).multiply(dec(lot));
		ZNum ex = (dec(amount).signum() >= 0) ? bid : ask;
		if (ex != null) {
			units = units.multiply(dec(ex));
		}
		// Zero units (zero lot or zero rate) cannot be divided, so the build price is returned.
		if (units.signum() == 0) {
			return new ZTNumber(posRate);
		}
		BigDecimal diff = dec(amount).divide(units, cPair.getFloatLength(), RoundingMode.HALF_UP);
		if (sign == F1TradeMaster.TradeSign.SELL) {
			diff = diff.negate();
		}
		return num(dec(posRate).add(diff), cPair.getFloatLength());
	}

	/**
	 * 必要証拠金(円)を計算する。
	 *
	 * @param ordersign trueなら定額(1枚あたりの証拠金×数量)、falseなら定率(取引金額×証拠金率)
	 * @param price レート(定率のとき必要。nullならnull)
	 * @param amount 数量
	 * @param lrank レバレッジ
	 * @param tsign 売買(円換算のBid/Askの選択に使う)
	 */
	public ZTNumber calcGuaranteeMoney(STCurPair cPair, boolean ordersign, ZTNumber price, ZTNumber amount,
			STLeverageRank lrank, F1TradeMaster.TradeSign tsign) {
		// Fixed mode ignores price, so it works without a quote. Rate mode example: 110.25 × 10000
		// × 1 lot × 0.04 = 44100, then multiplied by the cross rate (1 for yen pairs).
		if (lrank == null || amount == null) {
			return null;
		}
		if (ordersign) {
			ZNum perLot = lrank.getACMargin(cPair);
			return (perLot != null) ? num(dec(perLot).multiply(dec(amount)), 0) : null;
		}
		ZNum rate = lrank.getACMarginRate(cPair);
		if (price == null || rate == null) {
			return null;
		}
		BigDecimal money = dec(price).multiply(BigDecimal.valueOf(cPair.getTradeUnit()))
				.multiply(dec(amount)).multiply(dec(rate));
		ZTNumber ex = crossFor(crossPrices(cPair), tsign == F1TradeMaster.TradeSign.SELL, true);
		// Null when the cross pair has no quote on the side needed.
		if (ex == null) {
			return null;
		}
		// Fractions of a yen are rounded up, so the margin is never understated; the scale-0
		// truncation in num then changes nothing.
		return num(money.multiply(dec(ex)).setScale(0, RoundingMode.CEILING), 0);
	}

	/**
	 * Null becomes zero, which is why missing values drop out of every sum here.
	 */
	static BigDecimal dec(ZNum n) {
		return (n == null) ? BigDecimal.ZERO : BigDecimal.valueOf(n.getUnscale(), n.getFPoint());
	}

	/**
	 * Cuts toward zero at the given scale: 7500.9 at scale 0 gives 7500, and −2.57 at scale 1
	 * gives −2.5.
	 */
	static ZTNumber num(BigDecimal d, int scale) {
		BigDecimal s = d.setScale(scale, RoundingMode.DOWN);
		return new ZTNumber(s.unscaledValue().longValue(), scale);
	}

	/**
	 * A null b counts as zero, so a missing profit or swap leaves the running total unchanged.
	 */
	private static ZTNumber sum(ZTNumber a, ZTNumber b) {
		return new ZTNumber(a).add(b == null ? new ZTNumber() : b);
	}

	/**
	 * 建玉ごとの損益。
	 */
	static class PositionProfit implements OTCSTPositionProfit {
		/**
		 * Close-side rate; null when the pair has no quote.
		 */
		ZTNumber rate;
		/**
		 * profit, positionProfit and pipProfit stay null when the rate or build price is missing,
		 * or when the cross quote is missing.
		 */
		ZTNumber profit;
		ZTNumber positionProfit;
		ZTNumber pipProfit;
		/**
		 * Null for yen pairs.
		 */
		ZTNumber exRate;
		ZTNumber exRateForLeverage;
		ZTNumber guaranteeMoney;
		/**
		 * Unrealised swap as held by the position record; profit includes it and positionProfit
		 * does not.
		 */
		ZTNumber swap;

		public ZTNumber getRate() { return rate; }
		public ZTNumber getProfit() { return profit; }
		public ZTNumber getPositionProfit() { return positionProfit; }
		public ZTNumber getPipProfit() { return pipProfit; }
		public ZTNumber getExRate() { return exRate; }
		public ZTNumber getExRateForLeverage() { return exRateForLeverage; }
		public ZTNumber getGuaranteeMoney() { return guaranteeMoney; }
	}

	/**
	 * 通貨ペアごとの集計。
	 */
	class CPairProfit implements STCommodityProfitInfo {
		/**
		 * Non-static because it calls calcGuaranteeMoney and reads tradeMaster, so it can only be
		 * built after initialize().
		 */
		private final STCurPair pair;
		/**
		 * Margin for one lot at customer leverage and the current Ask, fixed when the pair is
		 * first met in a run.
		 */
		private final ZTNumber leveragePartUnit;
		private int buyCount, sellCount, buyItems, sellItems;
		private ZTNumber buyBuild = new ZTNumber(), sellBuild = new ZTNumber();
		private ZTNumber buyProfit = new ZTNumber(), sellProfit = new ZTNumber();
		private ZTNumber buySwap = new ZTNumber(), sellSwap = new ZTNumber();
		private ZTNumber buyPip = new ZTNumber(), sellPip = new ZTNumber();
		private ZTNumber fee = new ZTNumber(), margin = new ZTNumber();

		CPairProfit(STCurPair pair, boolean teigaku) {
			this.pair = pair;
			this.leveragePartUnit = calcGuaranteeMoney(pair, teigaku, currentPrice(pair, ASK),
					new ZTNumber(1L, 0), tradeMaster.getCustomerLeverage(), F1TradeMaster.TradeSign.BUY);
		}

		void add(STPositionInfo pos, PositionProfit pp) {
			// Build price times count is summed so that dividing by the lot count gives a
			// quantity-weighted average. Example: 2 lots at 110.00 and 1 at 111.00 give 331.00 / 3
			// = 110.33; pips of 2.5 and 1.0 give (5.0 + 1.0) / 3 = 2.0.
			ZTNumber build = num(dec(pos.getBuildPrice()).multiply(BigDecimal.valueOf(pos.getCount())),
					pair.getFloatLength());
			// pipsは数量で重み付けして足し、読むときに数量で割る(平均レートと現在値の差になる)
			ZTNumber pip = num(dec(pp.pipProfit).multiply(BigDecimal.valueOf(pos.getCount())), 1);
			// 建て数は数量で数える(通貨ペア別照会の売買数量、ドテンの数量上限の判定が読む)
			if (pos.getTradeSign() == F1TradeMaster.TradeSign.BUY) {
				buyCount += pos.getCount();
				buyItems += pos.getCount();
				buyBuild = sum(buyBuild, build);
				buyProfit = sum(buyProfit, pp.positionProfit);
				buySwap = sum(buySwap, pp.swap);
				buyPip = sum(buyPip, pip);
			} else {
				sellCount += pos.getCount();
				sellItems += pos.getCount();
				sellBuild = sum(sellBuild, build);
				sellProfit = sum(sellProfit, pp.positionProfit);
				sellSwap = sum(sellSwap, pp.swap);
				sellPip = sum(sellPip, pip);
			}
			fee = sum(fee, pos.getFee());
			margin = sum(margin, pp.guaranteeMoney);
		}

		private ZTNumber average(ZTNumber summary, int items) {
			// Null when that side holds nothing, rather than dividing by zero.
			if (items == 0) {
				return null;
			}
			return num(dec(summary).divide(BigDecimal.valueOf(items), pair.getFloatLength(), RoundingMode.HALF_UP),
					pair.getFloatLength());
		}

		private ZTNumber pips(ZTNumber weighted, int items) {
			// With no lots the weighted sum is returned as is, which is still its starting value.
			return (items == 0) ? weighted : num(dec(weighted).divide(BigDecimal.valueOf(items), 1, RoundingMode.HALF_UP), 1);
		}

		public ZTCommodity getCommodity() { return pair; }
		public int getBuyPositionCount() { return buyCount; }
		public int getSellPositionCount() { return sellCount; }
		public int getBuyPositionItemCount() { return buyItems; }
		public int getSellPositionItemCount() { return sellItems; }
		public ZTNumber getBuyPositionBuildPriceSummary() { return buyBuild; }
		public ZTNumber getSellPositionBuildPriceSummary() { return sellBuild; }
		public ZTNumber getBuyPositionProfit() { return buyProfit; }
		public ZTNumber getSellPositionProfit() { return sellProfit; }
		public ZTNumber getBuyPositionSwap() { return buySwap; }
		public ZTNumber getSellPositionSwap() { return sellSwap; }
		public ZTNumber getBuyPositionUnsettled() { return sum(buyProfit, buySwap); }
		public ZTNumber getSellPositionUnsettled() { return sum(sellProfit, sellSwap); }
		public ZTNumber getTotalPositionSwap() { return sum(buySwap, sellSwap); }
		/**
		 * Unlike the per-side position profits, this total includes swap on both sides.
		 */
		public ZTNumber getTotalPositionProfit() { return sum(getBuyPositionUnsettled(), getSellPositionUnsettled()); }
		public ZTNumber getTotalPositionFee() { return fee; }
		public ZTNumber getEssentialGuaranteeMoney() { return margin; }
		public ZTNumber getLeveragePartUnit() { return leveragePartUnit; }
		public ZTNumber getBuyPositionBuildPriceAverage() { return average(buyBuild, buyItems); }
		public ZTNumber getSellPositionBuildPriceAverage() { return average(sellBuild, sellItems); }
		public ZTNumber getBuyPipProfit() { return pips(buyPip, buyItems); }
		public ZTNumber getSellPipProfit() { return pips(sellPip, sellItems); }
	}

	/**
	 * 注文ごとの証拠金。
	 */
	static class OrderMargin implements STOrderMargin {
		private final String code;
		private final STCurPair pair;
		/**
		 * Null when the margin could not be computed.
		 */
		private final ZTNumber margin;

		OrderMargin(String code, STCurPair pair, ZTNumber margin) {
			this.code = code;
			this.pair = pair;
			this.margin = margin;
		}

		public String getCode() { return code; }
		public STCurPair getCurPair() { return pair; }
		public ZTNumber getMarginMoney() { return margin; }
	}

	/**
	 * 口座情報。口座レコードの数値項目と、計算した値を項目名で引ける。
	 * 計算値の項目名: ORDERMARGIN, POSITIONMARGIN(レコードの値を置き換える), ACTIVEMARGIN,
	 * ORDERPOSSIBLEPRICE, POSSIBLEPAYMENTPRICE, MARGINRATE, BLAPLSWAP, HYOKASONEKI
	 */
	static class AccountInfo implements STCustomerAccountInfo {
		private final HashMap<String, ZNum> values = new HashMap<String, ZNum>();

		AccountInfo(WAXRecord record, BigDecimal orderMargin, BigDecimal positionMargin,
				BigDecimal hyoka, BigDecimal swap) {
			// Every field that parses as a number is copied, so get(key) can also return account
			// fields the class does not compute.
			for (String name : record.getAllFieldNames()) {
				try {
					ZTNumber v = record.getNumber(name);
					if (v != null) {
						values.put(name, new ZTNumber(v));
					}
				} catch (NumberFormatException e) {
					// 数値でない項目(日時など)は載せない
				}
			}
			BigDecimal deposit = dec(values.get("ACMARGIN"));
			// Example: deposit 1,000,000, valuation −50,000, swap 2,000 give active 952,000. With
			// position margin 40,000 and order margin 10,000, possible is 902,000.
			BigDecimal active = deposit.add(hyoka).add(swap);
			BigDecimal possible = active.subtract(positionMargin).subtract(orderMargin);
			// Taking the smaller of deposit and active lets unrealised losses lower the payable
			// amount while gains never raise it. The result is floored at zero, and a missing
			// PAYMENTEXIT counts as 0.
			BigDecimal payment = deposit.min(active).subtract(positionMargin).subtract(orderMargin).subtract(dec(values.get("PAYMENTEXIT"))).max(BigDecimal.ZERO);
			// Rewritten as whole yen, or 0 when the record has no ACMARGIN.
			values.put("ACMARGIN", num(deposit, 0));
			values.put("ORDERMARGIN", num(orderMargin, 0));
			values.put("POSITIONMARGIN", num(positionMargin, 0));
			values.put("ACTIVEMARGIN", num(active, 0));
			values.put("ORDERPOSSIBLEPRICE", num(possible, 0));
			values.put("POSSIBLEPAYMENTPRICE", num(payment, 0));
			values.put("BLAPLSWAP", num(swap, 0));
			values.put("HYOKASONEKI", num(hyoka, 0));
			// 証拠金維持率(%)。建玉が無いときは無し
			if (positionMargin.signum() > 0) {
				values.put("MARGINRATE", num(active.multiply(BigDecimal.valueOf(100))
						.divide(positionMargin, 2, RoundingMode.DOWN), 2));
			}
		}

		public ZNum getACMargin() { return values.get("ACMARGIN"); }
		public ZNum getOrderMargin() { return values.get("ORDERMARGIN"); }
		public ZNum getPositionMargin() { return values.get("POSITIONMARGIN"); }
		public ZNum getActiveMargin() { return values.get("ACTIVEMARGIN"); }
		public ZNum getOrderPossiblePrice() { return values.get("ORDERPOSSIBLEPRICE"); }
		public ZNum getPossiblePaymentPrice() { return values.get("POSSIBLEPAYMENTPRICE"); }
		public ZNum getMarginRate() { return values.get("MARGINRATE"); }
		public ZNum getBlaplSwap() { return values.get("BLAPLSWAP"); }
		public ZNum getHyokaSoneki() { return values.get("HYOKASONEKI"); }
		public ZNum get(String key) { return values.get(key); }
	}

	/**
	 * 計算結果。
	 */
	class Result extends BasicKaikeiCenter.KaikeiResult {
		/**
		 * Keyed by position key, in position-database order.
		 */
		final LinkedHashMap<String, PositionProfit> positions = new LinkedHashMap<String, PositionProfit>();
		final LinkedHashMap<String, CPairProfit> cpairs = new LinkedHashMap<String, CPairProfit>();
		final HashMap<String, OrderMargin> orders = new HashMap<String, OrderMargin>();
		AccountInfo account;

		public STCustomerAccountInfo getAccountInfo() { return account; }

		public STCommodityProfitInfo[] getCPairProfits() {
			return cpairs.values().toArray(new STCommodityProfitInfo[cpairs.size()]);
		}

		public STCommodityProfitInfo getCPairProfit(STCurPair p) {
			// Null when no position in that pair existed at calculation time.
			return cpairs.get(p.getCommodityCode());
		}

		public STPositionProfit getPositionProfit(String posId) { return positions.get(posId); }

		public STOrderMargin getOrderGuaranteeMoney(String ordId) { return orders.get(ordId); }

		/**
		 * 建玉ごとの損益をCSVにする。
		 */
		public String getPositionProfitCSVString() {
			StringBuilder sb = new StringBuilder("建玉番号,通貨ペア,売買,数量,建値,時価,ポジション損益,未実現スワップ,評価損益,pip損益\n");
			// Walks the current position database and skips positions that have no computed
			// result, so positions added after calculate() are left out; null values print as
			// empty fields.
			for (STPositionInfo pos : toolKit.getPositionDB().getPositions()) {
				PositionProfit pp = positions.get(pos.getKey());
				if (pp == null) {
					continue;
				}
				sb.append(pos.getPositionCode()).append(',')
					.append(pos.getCurrencyPair().getCommodityCode()).append(',')
					.append(pos.getTradeSign().name()).append(',')
					.append(pos.getCount()).append(',')
					.append(text(pos.getBuildPrice())).append(',')
					.append(text(pp.rate)).append(',')
					.append(text(pp.positionProfit)).append(',')
					.append(text(pp.swap)).append(',')
					.append(text(pp.profit)).append(',')
					.append(text(pp.pipProfit)).append('\n');
			}
			return sb.toString();
		}

		private String text(ZNum n) {
			return (n == null) ? "" : n.toString();
		}
	}
}
