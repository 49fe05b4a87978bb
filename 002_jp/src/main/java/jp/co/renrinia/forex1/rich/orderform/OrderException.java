/*
 * Checked exception carrying only a message.
 */
package jp.co.renrinia.forex1.rich.orderform;

public class OrderException extends Exception {
	
	public OrderException(String message) {
		super(message);
	}
}
