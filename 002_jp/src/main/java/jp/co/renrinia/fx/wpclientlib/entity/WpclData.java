package jp.co.renrinia.fx.wpclientlib.entity;

import jp.co.renrinia.fx.wpclientlib.interfaces.IWpclData;

/**
 * <p>
 * 応答系電文の共通パラメータを定義します。
 */
public class WpclData implements IWpclData {

    /** 応答電文ID（msgid) */
    String msgId;
    /** 結果コード */
    private Short responseId;
    /** サーバー時刻 */
    private Long serverdate;
    /** ハートビート間隔 */
    private Short heartBeatInterval;
    /** プライベートコード */
    private Long gcode;
    /** 接続禁止区分 */
    private Short conProhibitReson;
    /** エラー詳細 */
    private String detailMessage;
    /** 配信種別 : 情報内部制御用 */
    private DeliveryType deliveryType;

    /**
     * コンストラクタ
     */
    public WpclData(
            Short responseId,
            Long serverdate,
            Short heartBeatInterval,
            Long gcode,
            Short conProhibitReson) {
        // This constructor leaves msgId null, so getMsgid returns null until setMsgid is called.
        super();
        this.responseId = responseId;
        this.serverdate = serverdate;
        this.heartBeatInterval = heartBeatInterval;
        this.gcode = gcode;
        this.conProhibitReson = conProhibitReson;
    }

    /**
     * デフォルトコンストラクタ
     */
    public WpclData() {
        // Every field starts as null, including msgId and deliveryType.
        super();
    }
    
    /**
     * 電文IDのみを持つクラスのデフォルトコンストラクタ
     */
    public WpclData(String msgId) {
        // Only msgId is set here. The other common response fields, and deliveryType, stay null.
        super();
        this.msgId = msgId;
    }

    /**
     * 配信種別を返す
     * @return the deliveryType
     */
    public DeliveryType getDeliveryType() {
        // Returns null unless setDeliveryType has been called, since no constructor assigns this
        // field.
        return deliveryType;
    }

    /**
     * 配信種別を設定する
     * @param deliveryType the deliveryType to set
     */
    public void setDeliveryType(DeliveryType deliveryType) {
        this.deliveryType = deliveryType;
    }

    /**
     * <p>
     * 応答電文IDを返す。
     * 
     * @return 応答電文ID
     */
    @Override
    public String getMsgid() {
        return this.msgId;
    }

    /**
     * <p>
     * 応答電文IDをセットする。
     * 
     * @param res
     *            応答電文ID
     */
    public void setMsgid(String res) {
        this.msgId = res;
    }

    /**
     * <p>
     * 結果コードを返す。
     * 
     * @return 結果コード
     */
    @Override
    public Short getResponseId() {
        return this.responseId;
    }

    /**
     * <p>
     * 結果コードをセットする。
     * 
     * @param res
     *            結果コード
     */
    public void setResponseId(Short res) {
        this.responseId = res;
    }

    /**
     * <p>
     * サーバー時刻を返す。
     * 
     * @return サーバー時刻
     */
    public Long getServerdate() {
        return this.serverdate;
    }

    /**
     * <p>
     * サーバー時刻をセットする。
     * 
     * @param res
     *            サーバー時刻
     */
    public void setServerdate(Long res) {
        this.serverdate = res;
    }

    /**
     * <p>
     * ハートビート間隔を返す。
     * 
     * @return ハートビート間隔
     */
    @Override
    public Short getHeartBeatInterval() {
        return this.heartBeatInterval;
    }

    /**
     * <p>
     * ハートビート間隔をセットする。
     * 
     * @param res
     *            ハートビート間隔
     */
    public void setHeartBeatInterval(Short res) {
        this.heartBeatInterval = res;
    }

    /**
     * <p>
     * プライベートコードを返す。
     * 
     * @return プライベートコード
     */
    @Override
    public Long getGcode() {
        return this.gcode;
    }

    /**
     * <p>
     * プライベートコードをセットする。
     * 
     * @param res
     *            プライベートコード
     */
    public void setGcode(Long res) {
        this.gcode = res;
    }

    /**
     * 接続禁止区分を返す
     * 
     * @return the conProhibitReson
     */
    @Override
    public Short getConProhibitReson() {
        return conProhibitReson;
    }

    /**
     * 接続禁止区分を設定する
     * 
     * @param conProhibitReson
     *            the conProhibitReson to set
     */
    public void setConProhibitReson(Short conProhibitReson) {
        this.conProhibitReson = conProhibitReson;
    }

    /**
     * エラー詳細を返す
     * 
     * @return the detailMessage
     */
    @Override
    public String getDetailMessage() {
        return detailMessage;
    }

    /**
     * エラー詳細を設定する
     * 
     * @param detailMessage
     *            the detailMessage to set
     */
    public void setDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
    }

    /**
     * Neither msgId nor deliveryType appears in the output. detailMessage is printed under the
     * label "errorMessage". Null fields print as "null", so this never throws.
     */
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append(" responseId=[");
        buff.append(responseId);
        buff.append("] serverdate=[");
        buff.append(serverdate);
        buff.append("] heartBeatInterval=[");
        buff.append(heartBeatInterval);
        buff.append("] gcode=[");
        buff.append(gcode);
        buff.append("] conProhibitReson=[");
        buff.append(conProhibitReson);
        buff.append("] errorMessage=[");
        buff.append(detailMessage);
        buff.append("]");
        return buff.toString();
    }

    /**
     * Push or Pull. This is kept only for internal control, is never set by a constructor, and is
     * not printed by toString.
     */
    public enum DeliveryType {
        Push, Pull;
    }

}
