/*
 * Kinds of position change that the listener puts on the update queue.
 */
package jp.co.renrinia.forex1.rich.agreementinfo.autoupdate;

public enum TodayAgreementEventType {
	
	INSERT,
	
	UPDATE,
	
	DELETE
	
}
