package jp.co.renrinia.forex1.rich.trade;

import jp.co.renrinia.zodiacore.trade.ZTDateTime;

/**
 * インフォメーション情報
 */
public interface STInfomationInfo {
    /**
     * @return インフォメーションコード
     */
    public String getInfomationCode();

    /**
     * @return 件名
     */
    public String getSubject();

    /**
     * @return 種別
     */
    public F1InfomationDatabase.InfomationSign getSign();

    /**
     * @return 表示開始時刻
     */
    public ZTDateTime getStartDateTime();

    /**
     * @return 表示終了時刻
     */
    public ZTDateTime getEndDateTime();

    /**
     * @return 本文
     */
    public String getBody();

    /**
     * @return 状態
     */
    public F1InfomationDatabase.InformationStatus getInformationStatus();
}
