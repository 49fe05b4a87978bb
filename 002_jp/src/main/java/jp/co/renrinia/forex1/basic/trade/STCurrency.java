/*
 * Currency value holding a display name, code, floatLength and sort order; because the constructor
 * is protected, instances come from subclasses or this package.
 */
package jp.co.renrinia.forex1.basic.trade;

/**
 * 外為用の通貨情報クラス。
 */
public class STCurrency implements Comparable {
	protected String text; // 表示名
	protected String code; // 表示コード
	protected int floatLength;
	protected int sortID; // ソートID

	protected STCurrency() {
	}

	/**
	 * 通貨表示コードを返します。表示名は別に存在します。
	 * システムで使う名称を返します。
	 * "JPY","USD","EUR"などの頭3文字。
	 */
	public String getCurrencyCode() {
		return this.code;
	}
	

    public int getFloatLength(){
        return floatLength;
    }

	public int getSortID() {
		return sortID;
	}

	/**
	 * 通貨情報が等しいかどうかを調べます。オブジェクトがSTCurrencyのインスタンスでない場合は親のクラスでのチェックが適用されます。
	 * @param anObject 比較するオブジェクト
	 * @return falseまたはtrue
	 */
	public boolean equals(Object anObject) {
		// Two currencies are equal when their codes match, whatever their text, floatLength or
		// sortID; any other object falls back to identity comparison.
		if (anObject instanceof STCurrency) {
			return this.code.equals(((STCurrency)anObject).code);
		}

		return super.equals(anObject);
	}

	/** 
	 * 通貨情報の状態を文字列に変換します。
	 * @return 文字列に変換された格納データ
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("STCurrency:");
		sb.append(" text=").append(this.text);
		sb.append(" code=").append(this.code);
		sb.append(" floatLength=").append(this.floatLength);
		sb.append(" sortID=").append(this.sortID);
		return sb.toString();
	}


	/**
	 * ソートIDを比較します。<CODE>Collections</CODE>を利用してリストをソートする場合に利用すれば、「<CODE>sortID</CODE>」で昇順ソートされます。
	 * オブジェクトがSTCurrencyのインスタンスではない場合は'<CODE>0</CODE>'で評価されます。
	 * @param anObject 比較するオブジェクト
	 * @return ソートIDの差
	 */
	public int compareTo(Object anObject) {
		if (anObject instanceof STCurrency) {
			// The result is the sortID difference, e.g. 3 against 1 gives 2, so Collections.sort
			// orders ascending; a non-currency argument compares as equal.
			return this.sortID - ((STCurrency)anObject).sortID;
		}
		return 0;
	}
}
