package jp.co.renrinia.zodia.chart.basic.data;

import java.awt.Color;

import jp.co.renrinia.zodia.chart.basic.util.ChartMessageManager;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * テクニカル詳細データ
 */
@SuppressWarnings("nls")
public class TechnicalDetailData {
    // ------------------------------------------------------------------------
    // インスタンス変数定義
    // ------------------------------------------------------------------------

    // チャート名
    private final String title;
    // 値
    private final ZTNumber value = new ZTNumber();
    // 色
    private final Color color;
    // 有効チェック
    private final boolean enable;
    //表示フラグ
    private final boolean visible;

    /**
     * Unused private constructor giving an empty title with no color.
     */
    private TechnicalDetailData() {
        this.title = "";
        this.color = null;
        this.enable = false;
        this.visible = false;
    }
    /**
     * コンストラクタ
     *
     * @param title チャート名
     * @param value 値
     * @param color 色
     * @param enable 有効フラグ
     * @param visible 表示フラグ
     */
    public TechnicalDetailData(String title, ZTNumber value, Color color, boolean enable, boolean visible) {
        this.title = title;
        this.color = color;
        this.enable = enable;
        // Copies into a private instance, so later changes to the caller's value do not show here.
        this.value.set(value);
        this.visible = visible;
    }

    /**
     * 色を返す。
     *
     * @return 色
     */
    public Color getColor() {
        return color;
    }
    /**
     * チャート名を返す。
     *
     * @return チャート名
     */
    public String getTitle() {
        return title;
    }
    /**
     * 値を返す。
     *
     * @return 値
     */
    public ZTNumber getValue() {
        // Returns the internal instance, so a caller that modifies it changes this data.
        return value;
    }
    /**
     * 表示フラグを返す。
     *
     * @return 表示フラグ
     */
    public boolean isVisible() {
        return visible;
    }
    /**
     * 有効チェックを返す。
     *
     * @return 有効チェック
     */
    public boolean isEnable() {
        return enable;
    }
    /**
     * 値の文字列を返す。
     *
     * @return 値の文字列
     */
    public String getValueString() {
        // value is final and always set, so this branch never runs.
        if (value == null) {
            return ("");
        } else if (value.equals(ZTNumber.maxValue()) || value.equals(ZTNumber.minValue()) || !enable) {
            return ChartMessageManager.getMessage("NO_DATA_TEXT1");
        }
        return value.toString();
    }

}
