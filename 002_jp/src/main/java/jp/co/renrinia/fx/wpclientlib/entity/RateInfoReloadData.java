package jp.co.renrinia.fx.wpclientlib.entity;

/**
 * The rate reload message "17-00"; both constructors give this type code.
 */
public class RateInfoReloadData extends WpclData {

    /**
     * Holds the caller's array reference as it is, so later changes to that array show up here.
     */
    private String[] comCodes;

    /**
     * コンストラクタ
     *
     * @param comCodes 通貨コード
     */
    public RateInfoReloadData(String[] comCodes) {
        super("17-00");
        this.comCodes = comCodes;
    }

    /**
     * デフォルトコンストラクタ
     */
    public RateInfoReloadData(){
        // comCodes stays null, so toString will throw until setComCodes is called.
        super("17-00");
    }

    /**
     * 通貨コードの取得
     * @return 通貨コード
     */
    public String[] getComCodes() {
        return comCodes;
    }

    /**
     * 通貨コードの設定
     * @param comCodes 通貨コード
     */
    public void setComCodes(String[] comCodes) {
    	// Replaces the reference only, with no check for null or empty.
    	this.comCodes = comCodes;
    }
    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" comCodes=[");
        // A null array throws here. An empty array gives " comCodes=[]", and any other array
        // leaves a trailing comma, for example "A,B,".
        for (String comCode : comCodes) {
            sb.append(comCode);
            sb.append(",");
        }
        sb.append("]");
        return sb.toString();
    }
}
