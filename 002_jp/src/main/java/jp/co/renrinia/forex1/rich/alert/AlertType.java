/*
 * Two alert notification methods, sound with a dialog or sound only, each with a display name and
 * a stored code. getByCode looks up a fixed map built at class load and returns null for codes it
 * does not know.
 */
package jp.co.renrinia.forex1.rich.alert;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum AlertType {
	SOUNDDIALOG("音＋ダイアログ", "0"),
	SOUNDONLY("音のみ", "1");

	private String name;
	private String code;
	AlertType(String name, String code) {
		this.name = name;
		this.code = code;
	}

	private static final Map<String, AlertType> valueMap = mapCreate();

	private static Map<String, AlertType> mapCreate() {
		Map<String,AlertType> statusMap = new HashMap<String, AlertType>();
		for(AlertType st:AlertType.values()) statusMap.put(st.getCode(), st);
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

	public static AlertType getByCode(String code) {
		return valueMap.get(code);
	}
}
