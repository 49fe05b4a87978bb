/*
 * Turns a column code into the display value for one order record. Subclasses pass the account
 * center, the record and the code, and the code picks one of the OrderField constants. Prices and
 * trail widths are formatted with the decimal places of the record's currency pair.
 */
package jp.co.renrinia.forex1.rich.table;

import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.ExecSign;
import jp.co.renrinia.forex1.rich.trade.STOrderMargin;
import jp.co.renrinia.forex1.rich.trade.STOrderRecord;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public abstract class AbstractOrderTableModel extends BasicTableModel {

	enum OrderField {
		ORDERCODE, ORDERSTATE, CURRENCY, DONESIGN, TRADESIGN, ORDERSIGN, STRADDLING, EXECSIGN, EXECPRICE, TRAIL, ORDERCOUNT, ORDERGUARANTEE, ORDERDATE, EXPDATE, EXPTIME, SLIPPAGE;
	};

	protected Object getOrderFieldValue(final BasicKaikeiCenter center, final STOrderRecord bean, final String code) {
		final STCurPair pair = bean.getCurPair();
		// Read before the switch, so each column needs the record to have a currency pair.
		final int floatLength = pair.getFloatLength();
		final int float2 = pair.getTrailFloatLength();
		final ExecSign execSign = bean.getExecSign();

		// valueOf throws IllegalArgumentException for any code that is not an OrderField name.
		final OrderField f = OrderField.valueOf(code);
		switch (f) {
		case ORDERCODE:
			return bean.getOrderCode();
		case ORDERSTATE:
			return bean.getOrderState();
		case DONESIGN:
			return bean.getDoneSign();
		case ORDERDATE:
			return bean.getOrderDate();
		case TRAIL: {
			final ZTNumber trail = bean.getTrail();
			// The trail uses the pair's trail decimal places, while the limit price below uses its
			// price decimal places.
			if (trail != null) return trail.toString(float2);
			return null;
		}
		case EXECPRICE: {
			final ZTNumber limits = bean.getOrderLimits();
			if (limits != null) return limits.toString(floatLength);
			return null;
		}
		case ORDERSIGN:
			return bean.getOrderSign();
		case CURRENCY:
			return pair;
		case TRADESIGN:
			return bean.getTradeSign();
		case STRADDLING:
			return bean.getRyotate();
		case EXECSIGN:
			return execSign;
		case EXPDATE:
			// For TNARIYUKI, TSASI and TCSASI the date column is blank and the time column holds
			// the value; for every other sign it is the reverse.
			if (execSign == ExecSign.TNARIYUKI || execSign == ExecSign.TSASI || execSign == ExecSign.TCSASI)
				return null;
			return bean.getExpDate();
		case EXPTIME:
			if (execSign != ExecSign.TNARIYUKI && execSign != ExecSign.TSASI && execSign != ExecSign.TCSASI)
				return null;
			// A missing time becomes an empty string rather than null.
			return bean.getExpTime() == null ? "" : bean.getExpTime().toString();
		case ORDERCOUNT:
			return bean.getOrderCount();
		case ORDERGUARANTEE: {
			// The margin is looked up with the order code and sub code joined, and it is shown
			// with no decimals.
			final String orderCode = bean.getOrderCode() + bean.getOrderCodeSub();
			final STOrderMargin guaranteeMoney = center.getResult().getOrderGuaranteeMoney(orderCode);
			if (guaranteeMoney != null && guaranteeMoney.getMarginMoney() != null)
				return guaranteeMoney.getMarginMoney().format(0);
			return null;
		}
		case SLIPPAGE:
			return bean.getSlippage();

		}
		return null;
	}

}
