package jp.co.renrinia.fx.wpclientlib.entity;

/**
 * <p>トレール情報更新JSONデータオブジェクトクラス</p>
 */
public class TrailUpdateData extends WpclData {

    /** 注文コード1 */
    private String ocode;
    /** 注文コード2 */
    private String ocodesub;
    /** 利益レートトレール幅 */
    private Long orderlimits;
    /** 1ポイントあたりの数値 */
    private Integer orderlimits_sc;
    /** 受注日時(yyMMddHHmm) */
    private String entrydate;

    /**
     * コンストラクタ
     * 
     * @param ocode
     *            注文コード1
     * @param ocodesub
     *            注文コード2
     * @param orderlimits
     *            利益レートトレール幅
     * @param orderlimits_sc
     *            1ポイントあたりの数値
     * @param entrydate
     *            受注日時(yyMMddHHmm)
     */
    public TrailUpdateData(
            String ocode,
            String ocodesub,
            Long orderlimits,
            Integer orderlimits_sc,
            String entrydate) {
        // Both constructors fix the message ID to "924-00", so every instance carries the same
        // msgid unless setMsgid changes it later.
        super("924-00");
        this.ocode = ocode;
        this.ocodesub = ocodesub;
        this.orderlimits = orderlimits;
        this.orderlimits_sc = orderlimits_sc;
        this.entrydate = entrydate;
    }

    /**
     * デフォルトコンストラクタ
     */
    public TrailUpdateData() {
        // Only msgid is set. The order fields stay null until their setters are called, and
        // toString prints them as "null".
        super("924-00");
    }

    /**
     * 注文コード1を返す
     * 
     * @return the ocode
     */
    public String getOcode() {
        return ocode;
    }

    /**
     * 注文コード1を設定する
     * 
     * @param ocode
     *            the ocode to set
     */
    public void setOcode(String ocode) {
        this.ocode = ocode;
    }
    
    /**
     * 注文コード2を返す
     * 
     * @return the ocodesub
     */
    public String getOcodesub() {
        return ocodesub;
    }

    /**
     * 注文コード2を設定する
     * 
     * @param ocodesub
     *            the ocodesub to set
     */
    public void setOcodesub(String ocodesub) {
        this.ocodesub = ocodesub;
    }
    

    /**
     * 利益レートトレール幅を返す
     * 
     * @return orderlimits
     */
    public Long getOrderlimits() {
        return orderlimits;
    }

    /**
     * 利益レートトレール幅を設定する
     * 
     * @param orderlimits
     *            the orderlimits to set
     */
    public void setOrderlimits(Long orderlimits) {
        this.orderlimits = orderlimits;
    }

    /**
     * 1ポイントあたりの数値を返す
     * 
     * @return orderlimits_sc
     */
    public Integer getOrderlimits_sc() {
        return orderlimits_sc;
    }

    /**
     * 1ポイントあたりの数値を設定する
     * 
     * @param orderlimits_sc
     *            the orderlimits_sc to set
     */
    public void setOrderlimits_sc(Integer orderlimits_sc) {
        this.orderlimits_sc = orderlimits_sc;
    }

    /**
     * 受注日時を返す
     * 
     * @return the entrydate
     */
    public String getEntrydate() {
        return entrydate;
    }

    /**
     * 受注日時を設定する
     * 
     * @param entrydate
     *            the entrydate to set
     */
    public void setEntrydate(String entrydate) {
        this.entrydate = entrydate;
    }
    
    /**
     * オブジェクトをStringに変換する。
     */
    public String toString() {
        // Each field is appended as-is inside brackets. Null values print as "null", so this never
        // throws.
        StringBuffer buff = new StringBuffer();
        buff.append(" ocode=[");
        buff.append(ocode);
        buff.append("] ocodesub=[");
        buff.append(ocodesub);
        buff.append("] orderlimits=[");
        // orderlimits is printed as a raw number. It is not scaled by orderlimits_sc.
        buff.append(orderlimits);
        buff.append("] orderlimits_sc=[");
        buff.append(orderlimits_sc);
        buff.append("] entrydate=[");
        buff.append(entrydate);
        buff.append("]");
        return buff.toString();
    }
}
