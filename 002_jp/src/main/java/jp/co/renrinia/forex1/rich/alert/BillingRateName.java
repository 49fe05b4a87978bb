/*
 * The two quote sides an alert can watch, Bid and Ask, each with a display name and a stored code.
 * getByCode maps a stored code through an unmodifiable map built once at class load, returning
 * null for an unknown code.
 */
package jp.co.renrinia.forex1.rich.alert;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum BillingRateName {
	BID("Bid", "0"),
	ASK("Ask", "1");

	private String name;
	private String code;
	BillingRateName(String name, String code) {
		this.name = name;
		this.code = code;
	}

	private static final Map<String, BillingRateName> valueMap = mapCreate();

	private static Map<String, BillingRateName> mapCreate() {
		Map<String,BillingRateName> statusMap = new HashMap<String, BillingRateName>();
		// Keys are the stored codes "0" and "1", which match the side codes written into each
		// alert row.
		for(BillingRateName st:BillingRateName.values()) statusMap.put(st.getCode(), st);
		return Collections.unmodifiableMap(statusMap);
	}

	public String getCode() {
		return code;
	}

	@Override
	public String toString() {
		return this.getName();
	}

	public String getName() {
		return name;
	}

	public static BillingRateName getByCode(String code) {
		return valueMap.get(code);
	}
}
