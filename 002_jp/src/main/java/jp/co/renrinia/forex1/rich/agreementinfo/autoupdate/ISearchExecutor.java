/*
 * Contract for the action run once position changes settle.
 */
package jp.co.renrinia.forex1.rich.agreementinfo.autoupdate;

public interface ISearchExecutor {

	public void search();
	
}
