/*
 * Order kinds, each pairing a display label with a code equal to its constant name.
 */
package jp.co.renrinia.forex1.rich.agreementinfo.page;

public enum TodayAgreementADSign {

	OO("新規", "OO"),

	OC("決済", 	"OC"),

	LC("ロスカット", 	"LC");

	private String text;

	private String code;

	private TodayAgreementADSign(String text, String code){
		setText(text);
		setCode(code);
	}

	protected void setText(String text) {
		this.text = text;
	}

	protected void setCode(String code) {
		this.code = code;
	}

	/**
	 * String conversion yields the display label; callers that need the code use getCode.
	 */
	public String toString(){
		return text;
	}

	public String getCode(){
		return code;
	}

}
