/*
 * Wraps one account row as a KeyRecord whose key is always "1".
 */
package jp.co.renrinia.forex1.rich.trade;

import jp.co.renrinia.zodiacore.wax.WAXRecord;

class AccountRecord implements KeyRecord{
	public final WAXRecord record;
	AccountRecord(WAXRecord rec){
		this.record=rec;
	}
	public String getKey(){
		return "1";
	}
}
