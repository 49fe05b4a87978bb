/*
 * Holds one table row of currency strength: a fixed row number and currency, plus a strength value
 * that stays null until updatePrice truncates a double to one decimal and wraps it in a ZNum
 * subclass. getCellInfo maps a VolaStrengthField name to either the currency code or that strength
 * cell.
 */
package jp.co.renrinia.forex1.rate;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import jp.co.renrinia.forex1.basic.trade.FXQuotePrice;
import jp.co.renrinia.forex1.basic.trade.STCurrency;
import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZNum;

public class VolatilityStrengthRowData {

	protected final int rowNumber;
	protected final STCurrency currency;

	private VolaStrongCell strengthCell;

	protected FXQuotePrice nowPrice;

	public VolatilityStrengthRowData(int rowNumber, STCurrency currency) {
		this.rowNumber = rowNumber;
		this.currency = currency;
		strengthCell = null;
	}

	public int getRowNumber() {
		return rowNumber;
	}

	public STCurrency getCurrency() {
		return currency;
	}

	/**
	 * Returns null before the first updatePrice call, so callers and comparators must allow for a
	 * missing value.
	 */
	public ZNum getStrongValue() {
		return strengthCell;
	}

	public void updatePrice(double cp) {

		String strongString = create1Decimal(cp);
		strengthCell = new VolaStrongCell(strongString);
	}

	/**
	 * RoundingMode.DOWN truncates toward zero instead of rounding: 12.37 gives "12.3" and -1.49
	 * gives "-1.4". Because the integer part is optional, 0.46 gives ".4".
	 */
	private String create1Decimal(double cp){
		DecimalFormat formatter = new DecimalFormat("#.0");
		formatter.setRoundingMode(RoundingMode.DOWN);
		return formatter.format(cp);
	}

	public class VolaStrongCell extends ZNum {
		private static final long serialVersionUID = 6212282540576409350L;

		private VolaStrongCell(String power){
			super(power);
		}

	}

	/**
	 * Enum.valueOf throws IllegalArgumentException for any name other than exactly CURRENCY or
	 * STRENGTH.
	 */
	public Object getCellInfo(String fieldName) {

		VolaStrengthField field = VolaStrengthField.valueOf(fieldName);
		Object returnObj = null;
		switch (field) {
		case CURRENCY:
			returnObj = currency.getCurrencyCode();
			break;
		case STRENGTH:
			returnObj = strengthCell;
			break;

		default:
			break;
		}

		return returnObj;
	}

	/**
	 * Gives an empty string when number is null. The time, in parentheses after three spaces, is
	 * appended only when the number is present and the time string is non-empty.
	 */
	protected String createPriceAndTimeString(ZNum number, ZDate time) {

		StringBuffer buffer = new StringBuffer();
		if (number != null) {
			buffer.append(number.toString(currency.getFloatLength()));
			if (time != null) {
				String timeS = time.getTimeString();
				if (timeS.length() > 0) {
					buffer.append("   (").append(timeS).append(')');
				}
			}
		}
		return buffer.toString();
	}

	public enum VolaStrengthField{


		CURRENCY,
		STRENGTH
	}



}
