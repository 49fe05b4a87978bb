package jp.co.renrinia.forex1.rich.orderform.bean;

/**
 * Holds one flag for the order form; it starts false, so a fresh bean means no partial settlement.
 */
public class PartialSettleCheckBean {
	private boolean isPartialSettle = false;

	/**
	 * isPartialSettleを取得します。
	 *
	 * @return isPartialSettle
	 * @uml.property name="isPartialSettle"
	 */
	public boolean isPartialSettle() {
		return isPartialSettle;
	}

	/**
	 * isPartialSettleを設定します。
	 *
	 * @param isPartialSettle
	 * @uml.property name="isPartialSettle"
	 */
	public void setPartialSettle(boolean isPartialSettle) {
		this.isPartialSettle = isPartialSettle;
	}

}
