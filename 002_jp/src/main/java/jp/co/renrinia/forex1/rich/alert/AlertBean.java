/*
 * Holds one price alert: the currency pair, the Bid or Ask side, the target rate, whether it is
 * effective, and how it notifies. AlertDataBase stores it as an array row and indexes it, and
 * AlertWatcher compares incoming ticks with its rate.
 */
package jp.co.renrinia.forex1.rich.alert;

import java.io.Serializable;

import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * アラート情報を保持するJava Bean.
 */
public class AlertBean implements Serializable {

	private STCurPair currencyPair;
	private BillingRateName billingRateName;
	private ZTNumber rate;
	private AlertStatus status;
	private AlertType method;

	public STCurPair getCurrencyPair() {
		return currencyPair;
	}

	public void setCurrencyPair(STCurPair currencyPair) {
		this.currencyPair = currencyPair;
	}

	public ZTNumber getRate() {
		return rate;
	}

	public void setRate(ZTNumber rate) {
		this.rate = rate;
	}

	public AlertStatus getStatus() {
		return status;
	}

	public void setStatus(AlertStatus status) {
		this.status = status;
	}

	public AlertType getMethod() {
		return method;
	}

	public void setMethod(AlertType method) {
		this.method = method;
	}

	/**
	 * 自身を渡されたアラート情報で更新する.
	 * @param alert 更新元
	 */
	protected void update(AlertBean alert) {
		// Copies every field except the currency pair, so an updated alert keeps the pair it was
		// created with.
		setRate(alert.getRate());
		setBillingRateName(alert.getBillingRateName());
		setStatus(alert.getStatus());
		setMethod(alert.getMethod());
	}

	public BillingRateName getBillingRateName() {
		return billingRateName;
	}

	public void setBillingRateName(BillingRateName billingRateName) {
		this.billingRateName = billingRateName;
	}
}
