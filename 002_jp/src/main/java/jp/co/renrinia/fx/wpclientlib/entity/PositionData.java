package jp.co.renrinia.fx.wpclientlib.entity;

import java.text.SimpleDateFormat;

/**
 * Position entity for the data type code "930-00" passed to WpclData. Every field is a boxed type,
 * so any of them may be null, and the no-argument constructor leaves all of them null.
 */
public class PositionData extends WpclData{
    /**
     * 通貨ペアコード
     */
    private String pcode;
    /**
     * 通貨コード
     */
    private String comcode;
    /**
     * 取引単位
     */
    private Long tradeunit;
    /**
     * Scale for tradeunit. Each Long amount in this class is paired with an Integer _sc field, and
     * the two are only meaningful together, so any setter change should keep both in step.
     */
    private Integer tradeunit_sc;
    /**
     * 証拠金率ランク
     */
    private String marginrank;
    /**
     * 証拠金率
     */
    private Long marginmoney;
    /**
     * Scale for marginmoney. A rate held as a Long needs its _sc value to be read as a decimal,
     * and neither field is converted or checked here.
     */
    private Integer marginmoney_sc;
    /**
     * 作成サイン
     */
    private String tradesign;
    /**
     * 保有数量サイン
     */
    private String odsign;
    /**
     * 作成ポジション数
     */
    private Long poscount;
    /**
     * 作成ポジション返済数
     */
    private Long posrtncount;
    /**
     * 作成ポジション決済数
     */
    private Long posrspcount;
    /**
     * 保有数量
     */
    private Long omoney;
    /**
     * Scale for omoney. The javadoc on setOmoney_sc calls it the digit count for a decimal data
     * type, so omoney alone is not the quantity.
     */
    private Integer omoney_sc;
    /**
     * 作成ポジション評価損益
     */
    private Long rmoney;
    /**
     * Scale for rmoney. The profit/loss value is stored unscaled, and the sign is carried by the
     * Long itself.
     */
    private Integer rmoney_sc;
    /**
     * 作成ポジション決済ポイント
     */
    private Long feemoney1;
    /**
     * Scale for feemoney1.
     */
    private Integer feemoney1_sc;
    /**
     * 作成ポジション決済損益
     */
    private Long taxmoney1;
    /**
     * Scale for taxmoney1. The field name and the comment on it do not agree, so the comment
     * describes what the value holds.
     */
    private Integer taxmoney1_sc;
    /**
     * 作成ポジション金利調整額
     */
    private Long swapmoney;
    /**
     * Scale for swapmoney.
     */
    private Integer swapmoney_sc;
    /**
     * 作成ポジション前日金利調整額
     */
    private Long alswapmoney;
    /**
     * Scale for alswapmoney.
     */
    private Integer alswapmoney_sc;
    /**
     * 作成ポジションHT作成日時
     */
    private Long htpdate;
    /**
     * 作成ポジション作成日時
     */
    private Long pdate;
    /**
     * 作成ポジション累積金利調整額
     */
    private Long accumurollover;
    /**
     * Scale for accumurollover. The accumulated adjustment is kept as a separate field and is not
     * derived from swapmoney or alswapmoney.
     */
    private Integer accumurollover_sc;
    /**
     * 建日
     */
    private String entrydate;

    /**
     * コンストラクタ
     *
     * @param pcode 通貨ペアコード
     * @param comcode 通貨コード
     * @param tradeunit 取引単位
     * @param tradeunit_sc 取引単位桁数
     * @param marginrank 証拠金率ランク
     * @param marginmoney 証拠金率
     * @param marginmoney_sc 証拠金率桁数
     * @param tradesign 作成ポジションサイン
     * @param odsign 保有数量サイン
     * @param poscount 作成ポジション数
     * @param posrtncount 作成ポジション返済数
     * @param posrspcount 作成ポジション決済数
     * @param omoney 保有数量
     * @param omoney_sc 保有数量桁数
     * @param rmoney 作成ポジション評価損益
     * @param rmoney_sc 作成ポジション評価損益桁数
     * @param feemoney1 作成ポジション決済ポイント
     * @param feemoney1_sc 作成ポジション決済ポイント桁数
     * @param taxmoney1 作成ポジション決済損益
     * @param taxmoney1_sc 作成ポジション決済損益桁数
     * @param swapmoney 作成ポジション金利調整額
     * @param swapmoney_sc 作成ポジション金利調整額桁数
     * @param alswapmoney 作成ポジション前日金利調整額
     * @param alswapmoney_sc 作成ポジション前日金利調整額桁数
     * @param htpdate 作成ポジションHT作成日時
     * @param pdate 作成ポジション作成日時
     * @param accumurollover 作成ポジション累積金利調整額
     * @param accumurollover_sc 作成ポジション累積金利調整額桁数
     * @param entrydate 建日
     */
    public PositionData(String pcode, String comcode, Long tradeunit,
            Integer tradeunit_sc, String marginrank, Long marginmoney,
            Integer marginmoney_sc, String tradesign, String odsign,
            Long poscount, Long posrtncount, Long posrspcount, Long omoney,
            Integer omoney_sc, Long rmoney, Integer rmoney_sc, Long feemoney1,
            Integer feemoney1_sc, Long taxmoney1, Integer taxmoney1_sc,
            Long swapmoney, Integer swapmoney_sc, Long alswapmoney,
            Integer alswapmoney_sc, Long htpdate, Long pdate,
            Long accumurollover, Integer accumurollover_sc, String entrydate) {
        // Both constructors pass the same type code, so a position object carries "930-00"
        // whichever way it is built.
        super("930-00");
        this.pcode = pcode;
        this.comcode = comcode;
        this.tradeunit = tradeunit;
        this.tradeunit_sc = tradeunit_sc;
        this.marginrank = marginrank;
        this.marginmoney = marginmoney;
        this.marginmoney_sc = marginmoney_sc;
        this.tradesign = tradesign;
        this.odsign = odsign;
        this.poscount = poscount;
        this.posrtncount = posrtncount;
        this.posrspcount = posrspcount;
        this.omoney = omoney;
        this.omoney_sc = omoney_sc;
        this.rmoney = rmoney;
        this.rmoney_sc = rmoney_sc;
        this.feemoney1 = feemoney1;
        this.feemoney1_sc = feemoney1_sc;
        this.taxmoney1 = taxmoney1;
        this.taxmoney1_sc = taxmoney1_sc;
        this.swapmoney = swapmoney;
        this.swapmoney_sc = swapmoney_sc;
        this.alswapmoney = alswapmoney;
        this.alswapmoney_sc = alswapmoney_sc;
        this.htpdate = htpdate;
        this.pdate = pdate;
        this.accumurollover = accumurollover;
        this.accumurollover_sc = accumurollover_sc;
        this.entrydate = entrydate;
    }
    /**
     * Leaves every field null. toString then prints "null" for htpdate and pdate, as for the
     * other fields, until they are set.
     */
    public PositionData() {
        super("930-00");
    }

    /**
     * 通貨ペアコードを取得します。
     *
     * @return 通貨ペアコード
     */
    public String getPcode() {
        return pcode;
    }
    /**
     * 通貨ペアコードを設定します。
     *
     * @param pcode 通貨ペアコード
     */
    public void setPcode(String pcode) {
        this.pcode = pcode;
    }
    /**
     * 通貨コードを取得します。
     *
     * @return 通貨コード
     */
    public String getComcode() {
        return comcode;
    }
    /**
     * 通貨コードを設定します。
     *
     * @param comcode 通貨コード
     */
    public void setComcode(String comcode) {
        this.comcode = comcode;
    }
    /**
     * 取引単位を取得します。
     *
     * @return 取引単位
     */
    public Long getTradeunit() {
        return tradeunit;
    }
    /**
     * 取引単位を設定します。
     *
     * @param tradeunit 取引単位
     */
    public void setTradeunit(Long tradeunit) {
        this.tradeunit = tradeunit;
    }
    /**
     * 取引単位桁数を取得します。
     *
     * @return 取引単位桁数
     */
    public Integer getTradeunit_sc() {
        return tradeunit_sc;
    }
    /**
     * 取引単位桁数を設定します。
     *
     * @param tradeunit_sc 取引単位桁数
     */
    public void setTradeunit_sc(Integer tradeunit_sc) {
        this.tradeunit_sc = tradeunit_sc;
    }
    /**
     * 証拠金率ランクを取得します。
     *
     * @return 証拠金率ランク
     */
    public String getMarginrank() {
        return marginrank;
    }
    /**
     * 証拠金率ランクを設定します
     *
     * @param marginrank 証拠金率ランク
     */
    public void setMarginrank(String marginrank) {
        this.marginrank = marginrank;
    }
    /**
     * 証拠金率を取得します。
     *
     * @return 証拠金率
     */
    public Long getMarginmoney() {
        return marginmoney;
    }
    /**
     * 証拠金率を設定します。
     *
     * @param marginmoney 証拠金率
     */
    public void setMarginmoney(Long marginmoney) {
        this.marginmoney = marginmoney;
    }
    /**
     * 証拠金率桁数を取得します。
     *
     * @return 証拠金率桁数
     */
    public Integer getMarginmoney_sc() {
        return marginmoney_sc;
    }
    /**
     * 証拠金率桁数を設定します。
     *
     * @param marginmoney_sc デシマルデータ種別の桁数
     */
    public void setMarginmoney_sc(Integer marginmoney_sc) {
        this.marginmoney_sc = marginmoney_sc;
    }
    /**
     * 作成ポジションサインを取得します。
     *
     * @return 作成ポジションサイン
     */
    public String getTradesign() {
        return tradesign;
    }
    /**
     * 作成ポジションサインを設定します。
     *
     * @param tradesign 作成ポジションサイン
     */
    public void setTradesign(String tradesign) {
        this.tradesign = tradesign;
    }
    /**
     * 保有数量サインを取得します。
     *
     * @return 保有数量サイン
     */
    public String getOdsign() {
        return odsign;
    }
    /**
     * 保有数量サインを設定します。
     *
     * @param odsign 保有数量サイン
     */
    public void setOdsign(String odsign) {
        this.odsign = odsign;
    }
    /**
     * 作成ポジション数を取得します。
     *
     * @return 作成ポジション数
     */
    public Long getPoscount() {
        return poscount;
    }
    /**
     * 作成ポジション数を設定します。
     *
     * @param poscount 作成ポジション数
     */
    public void setPoscount(Long poscount) {
        this.poscount = poscount;
    }
    /**
     * 作成ポジション返済数を取得します。
     *
     * @return 作成ポジション返済数
     */
    public Long getPosrtncount() {
        return posrtncount;
    }
    /**
     * 作成ポジション返済数を設定します。
     *
     * @param posrtncount 作成ポジション返済数
     */
    public void setPosrtncount(Long posrtncount) {
        this.posrtncount = posrtncount;
    }
    /**
     * 作成ポジション決済数を取得します。
     *
     * @return 作成ポジション決済数
     */
    public Long getPosrspcount() {
        return posrspcount;
    }
    /**
     * 作成ポジション決済数を設定します。
     *
     * @param posrspcount 作成ポジション決済数
     */
    public void setPosrspcount(Long posrspcount) {
        this.posrspcount = posrspcount;
    }
    /**
     * 保有数量を取得します。
     *
     * @return 保有数量
     */
    public Long getOmoney() {
        return omoney;
    }
    /**
     * 保有数量を設定します。
     *
     * @param omoney 保有数量
     */
    public void setOmoney(Long omoney) {
        this.omoney = omoney;
    }
    /**
     * 保有数量桁数を取得します。
     *
     * @return 保有数量桁数
     */
    public Integer getOmoney_sc() {
        return omoney_sc;
    }
    /**
     * 保有数量桁数を設定します。
     *
     * @param omoney_sc デシマルデータ種別の桁数
     */
    public void setOmoney_sc(Integer omoney_sc) {
        this.omoney_sc = omoney_sc;
    }
    /**
     * 作成ポジション評価損益を取得します。
     *
     * @return 作成ポジション評価損益
     */
    public Long getRmoney() {
        return rmoney;
    }
    /**
     * 作成ポジション評価損益を設定します。
     *
     * @param rmoney 作成ポジション評価損益
     */
    public void setRmoney(Long rmoney) {
        this.rmoney = rmoney;
    }
    /**
     * 作成ポジション評価損益桁数を取得します。
     *
     * @return 作成ポジション評価損益桁数
     */
    public Integer getRmoney_sc() {
        return rmoney_sc;
    }
    /**
     * 作成ポジション評価損益桁数を設定します。
     *
     * @param rmoney_sc 作成ポジション評価損益桁数
     */
    public void setRmoney_sc(Integer rmoney_sc) {
        this.rmoney_sc = rmoney_sc;
    }
    /**
     * 作成ポジション決済ポイントを取得します。
     *
     * @return 作成ポジション決済ポイント
     */
    public Long getFeemoney1() {
        return feemoney1;
    }
    /**
     * 作成ポジション決済ポイントを設定します。
     *
     * @param feemoney1 作成ポジション決済ポイント
     */
    public void setFeemoney1(Long feemoney1) {
        this.feemoney1 = feemoney1;
    }
    /**
     * 作成ポジション決済ポイント桁数を取得します。
     *
     * @return 作成ポジション決済ポイント桁数
     */
    public Integer getFeemoney1_sc() {
        return feemoney1_sc;
    }
    /**
     * 作成ポジション決済ポイント桁数を設定します。
     *
     * @param feemoney1_sc 作成ポジション決済ポイント桁数
     */
    public void setFeemoney1_sc(Integer feemoney1_sc) {
        this.feemoney1_sc = feemoney1_sc;
    }
    /**
     * 作成ポジション決済損益を取得します。
     *
     * @return 作成ポジション決済損益
     */
    public Long getTaxmoney1() {
        return taxmoney1;
    }
    /**
     * 作成ポジション決済損益を設定します。
     *
     * @param taxmoney1 作成ポジション決済損益
     */
    public void setTaxmoney1(Long taxmoney1) {
        this.taxmoney1 = taxmoney1;
    }
    /**
     * 作成ポジション決済損益桁数を取得します。
     *
     * @return  作成ポジション決済損益桁数
     */
    public Integer getTaxmoney1_sc() {
        return taxmoney1_sc;
    }
    /**
     * 作成ポジション決済損益桁数を設定します。
     *
     * @param taxmoney1_sc 作成ポジション決済損益桁数
     */
    public void setTaxmoney1_sc(Integer taxmoney1_sc) {
        this.taxmoney1_sc = taxmoney1_sc;
    }
    /**
     * 作成ポジション金利調整額を取得します。
     *
     * @return 作成ポジション金利調整額
     */
    public Long getSwapmoney() {
        return swapmoney;
    }
    /**
     * 作成ポジション金利調整額を設定します。
     *
     * @param swapmoney 作成ポジション金利調整額
     */
    public void setSwapmoney(Long swapmoney) {
        this.swapmoney = swapmoney;
    }
    /**
     * 作成ポジション金利調整額桁数を取得します。
     *
     * @return 作成ポジション金利調整額桁数
     */
    public Integer getSwapmoney_sc() {
        return swapmoney_sc;
    }
    /**
     * 作成ポジション金利調整額桁数を設定します。
     *
     * @param swapmoney_sc 作成ポジション金利調整額桁数
     */
    public void setSwapmoney_sc(Integer swapmoney_sc) {
        this.swapmoney_sc = swapmoney_sc;
    }
    /**
     * 作成ポジション前日金利調整額を取得します。
     *
     * @return 作成ポジション前日金利調整額
     */
    public Long getAlswapmoney() {
        return alswapmoney;
    }
    /**
     * 作成ポジション前日金利調整額を設定します。
     *
     * @param alswapmoney 作成ポジション前日金利調整額
     */
    public void setAlswapmoney(Long alswapmoney) {
        this.alswapmoney = alswapmoney;
    }
    /**
     * 作成ポジション前日金利調整額桁数を取得します。
     *
     * @return 作成ポジション前日金利調整額桁数
     */
    public Integer getAlswapmoney_sc() {
        return alswapmoney_sc;
    }
    /**
     * 作成ポジション前日金利調整額桁数を設定します。
     *
     * @param alswapmoney_sc 作成ポジション前日金利調整額桁数
     */
    public void setAlswapmoney_sc(Integer alswapmoney_sc) {
        this.alswapmoney_sc = alswapmoney_sc;
    }
    /**
     * 作成ポジションHT作成日時を取得します
     *
     * @return 作成ポジションHT作成日時
     */
    public Long getHtpdate() {
        return htpdate;
    }
    /**
     * 作成ポジションHT作成日時を設定します。
     *
     * @param htpdate 作成ポジションHT作成日時
     */
    public void setHtpdate(Long htpdate) {
        this.htpdate = htpdate;
    }
    /**
     * 作成ポジション作成日時を取得します。
     *
     * @return 作成ポジション作成日時
     */
    public Long getPdate() {
        return pdate;
    }
    /**
     * 作成ポジション作成日時を設定します。
     *
     * @param pdate 作成ポジション作成日時
     */
    public void setPdate(Long pdate) {
        this.pdate = pdate;
    }
    /**
     * 作成ポジション累積金利調整額を取得します。
     *
     * @return 作成ポジション累積金利調整額
     */
    public Long getAccumurollover() {
        return accumurollover;
    }
    /**
     * 作成ポジション累積金利調整額を設定します。
     *
     * @param accumurollover 作成ポジション累積金利調整額
     */
    public void setAccumurollover(Long accumurollover) {
        this.accumurollover = accumurollover;
    }
    /**
     * 作成ポジション累積金利調整額桁数を取得します。
     *
     * @return 作成ポジション累積金利調整額桁数
     */
    public Integer getAccumurollover_sc() {
        return accumurollover_sc;
    }
    /**
     * 作成ポジション累積金利調整額桁数を設定します。
     *
     * @param accumurollover_sc 作成ポジション累積金利調整額桁数
     */
    public void setAccumurollover_sc(Integer accumurollover_sc) {
        this.accumurollover_sc = accumurollover_sc;
    }
    /**
     * 建日を取得します。
     *
     * @return 建日
     */
    public String getEntrydate() {
        return entrydate;
    }
    /**
     * 建日を設定します。
     *
     * @param entrydate 建日
     */
    public void setEntrydate(String entrydate) {
        this.entrydate = entrydate;
    }
    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // pattern gives 17 digits down to milliseconds in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // A missing value appends as the text "null", including the two date fields below.
        StringBuffer sb = new StringBuffer();
        sb.append(" pcode=[");
        sb.append(pcode);
        sb.append("] comcode=[");
        sb.append(comcode);
        sb.append("] tradeunit=[");
        sb.append(tradeunit);
        sb.append("] tradeunit_sc=[");
        sb.append(tradeunit_sc);
        sb.append("] marginrank=[");
        sb.append(marginrank);
        sb.append("] marginmoney=[");
        sb.append(marginmoney);
        sb.append("] marginmoney_sc=[");
        sb.append(marginmoney_sc);
        sb.append("] tradesign=[");
        sb.append(tradesign);
        sb.append("] odsign=[");
        sb.append(odsign);
        sb.append("] poscount=[");
        sb.append(poscount);
        sb.append("] posrtncount=[");
        sb.append(posrtncount);
        sb.append("] posrspcount=[");
        sb.append(posrspcount);
        sb.append("] omoney=[");
        sb.append(omoney);
        sb.append("] omoney_sc=[");
        sb.append(omoney_sc);
        sb.append("] rmoney=[");
        sb.append(rmoney);
        sb.append("] rmoney_sc=[");
        sb.append(rmoney_sc);
        sb.append("] feemoney1=[");
        sb.append(feemoney1);
        sb.append("] feemoney1_sc=[");
        sb.append(feemoney1_sc);
        sb.append("] taxmoney1=[");
        sb.append(taxmoney1);
        sb.append("] taxmoney1_sc=[");
        sb.append(taxmoney1_sc);
        sb.append("] swapmoney=[");
        sb.append(swapmoney);
        sb.append("] swapmoney_sc=[");
        sb.append(swapmoney_sc);
        sb.append("] alswapmoney=[");
        sb.append(alswapmoney);
        sb.append("] alswapmoney_sc=[");
        sb.append(alswapmoney_sc);
        sb.append("] htpdate=[");
        // htpdate is formatted as epoch milliseconds through format(Object), which cannot take a
        // null, so a null is printed as "null" without formatting.
        sb.append(htpdate == null ? null : sdf.format(htpdate));
        sb.append("] pdate=[");
        // pdate is formatted the same way as htpdate.
        sb.append(pdate == null ? null : sdf.format(pdate));
        sb.append("] accumurollover=[");
        sb.append(accumurollover);
        sb.append("] accumurollover_sc=[");
        sb.append(accumurollover_sc);
        sb.append("] entrydate=[");
        sb.append(entrydate);
        sb.append("]");
        return sb.toString();
    }
}
