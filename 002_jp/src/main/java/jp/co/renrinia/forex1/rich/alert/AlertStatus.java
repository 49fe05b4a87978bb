/*
 * Two alert states, each with a display name and a stored code. getByCode maps a stored code back
 * through an unmodifiable map built once when the class loads, and returns null for an unknown
 * code.
 */
package jp.co.renrinia.forex1.rich.alert;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum AlertStatus {
	EFFECTIVE("有効", "0"),
	INEFFECTIVE("無効", "1");

	private String name;
	private String code;
	AlertStatus(String name, String code) {
		this.name = name;
		this.code = code;
	}

	/**
	 * Initialized after the constants exist, so values() inside mapCreate sees both of them.
	 */
	private static final Map<String, AlertStatus> valueMap = mapCreate();

	private static Map<String, AlertStatus> mapCreate() {
		Map<String,AlertStatus> statusMap = new HashMap<String, AlertStatus>();
		for(AlertStatus st:AlertStatus.values()) statusMap.put(st.getCode(), st);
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

	public static AlertStatus getByCode(String code) {
		return valueMap.get(code);
	}
}
