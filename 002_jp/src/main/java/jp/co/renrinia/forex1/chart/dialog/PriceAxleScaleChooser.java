/*
 * Dialog for choosing how a chart's vertical price axis is scaled. The choices are automatic
 * scaling, fixed upper and lower prices, or spans above and below the current rate. The
 * constructor turns the scale type into mode 0, 1 or 2. createDialogPanel builds a
 * PriceAxleScaleContentsPanel seeded with the stored values and registers this object as its
 * change and action listener. createDialogPanel and both listeners enable OK only when the
 * selected mode's values are usable. dialogOKClosed reads the panel, applies the chosen mode to
 * the FXChartPanel, clears the X zoom and refreshes the chart.
 */
package jp.co.renrinia.forex1.chart.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.chart.F1ChartConst;
import jp.co.renrinia.forex1.chart.swing.FXChartPanel;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.PIPEditor;
import jp.co.renrinia.forex1.rich.swing.PriceEditor;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * チャート画面のチャート詳細　価格帯指定　値幅指定枠<br>
 * パネルクラスをメンバにもつ<br>
 *  -- 価格自動レンジ指定部<br>
 *  -- 固定的なレンジ指定部<br>
 *  -- 中心からの差分値幅レンジ指定部<br>
 *
 *
 */
public class PriceAxleScaleChooser extends F1AbstractChooser implements
        ActionListener, ChangeListener {

    private String title;
    /** 上部限界値フィールド */
    private ZTNumber maxValue;
    /** 下部限界値フィールド */
    private ZTNumber minValue;
    /** 上下値幅制限 上部限界値フィールド */
    private ZTNumber abovePips;
    /** 上下値幅制限 下部限界値フィールド */
    private ZTNumber bellowPips;
    /** ベースとする通貨ペア */
    private final STCurPair curpair;
    /** ＧＵＩ部品ファクトリ */
    private final BasicCompoFactory factory;
    private final F1RichToolKit toolKit;
    /** パネル */
    PriceAxleScaleContentsPanel pscp;
    /** 表示方法 */
    private int scale = 0;

    /** 表示チャートパネル */
    protected final FXChartPanel chartPanel;

    /**
     * コンストラクタ
     * チャート表示方法とチャート表示の上部限界値、下部限界値のセット
     *
     * @param title タイトル
     * @param curpair 通貨ペア
     * @param scaleType 価格表示
     * @param maxValue 上部限界値
     * @param minValue 下部限界値
     * @param abovePips 上下値幅制限 上部限界値
     * @param bellowPips 上下値幅制限 下部限界値
     * @param toolKit ツールキット
     * @param chartPanel チャートパネル
     */
    public PriceAxleScaleChooser(String title,
                                 STCurPair curpair,
                                 F1ChartConst.VerticalScaleType scaleType,
                                 ZTNumber maxValue,
                                 ZTNumber minValue,
                                 ZTNumber abovePips,
                                 ZTNumber bellowPips,
                                 F1RichToolKit toolKit,
                                 FXChartPanel chartPanel){
        super(toolKit);
        this.title = title;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.abovePips = abovePips;
        this.bellowPips = bellowPips;
        this.factory = toolKit.getCompoFactory();
        this.toolKit = toolKit;
        this.curpair = curpair;
        this.chartPanel = chartPanel;

        // Mode 0 is auto, 1 is fixed and 2 is pips. These are the same numbers that the panel's
        // getSelectedMode returns and that the switches below test.
        switch(scaleType){
        case AUTO: this.scale = 0; break;
        case FIXED: this.scale = 1; break;
        case PIPS: this.scale = 2; break;
        }
    }

    public void setTitle(String title){
        this.title = title;
    }

    /**
     * Does nothing until createDialogPanel has created the panel.
     */
    public void setPriceAxleScaleMode(int scale){
        if(pscp != null)
            pscp.setSelectionMode(scale);
    }
    /**
     * The stored values are read only when createDialogPanel builds the panel. A change made here
     * therefore affects the next build, not a panel already on screen.
     */
    public void setPriceAxleScaleValue(ZTNumber maxValue, ZTNumber minValue){
        this.maxValue = maxValue;
        this.minValue = minValue;
    }

    @Override
    protected String getTitle(){
        return title;
    }

    /**
     * ダイアログの中に出して、見やすいようにパネルを作る。
     */
    @Override
    protected JComponent createDialogPanel() {

        pscp = new PriceAxleScaleContentsPanel(
                "値段軸スケール", "自動", "固定", "レート差(現在レート基準)",
                "上限", "下限", "レート差 上",
                "レート差 下",
                "現在の状態を取得",
                this.maxValue, this.minValue,
                this.abovePips, this.bellowPips,
                this.curpair, this.toolKit,
                this.chartPanel);

        // リスナーの登録
        pscp.addPriceAxleScaleValueChangedListener(this);
        // Both kinds of event come back to this object: spinner edits go to stateChanged, and
        // radio button clicks go to actionPerformed.
        pscp.addPriceAxleScaleValueActionListener(this);

        // パネルの適切な設定
        setPriceAxleScaleMode(scale);
        // Sets the initial OK state. Fixed mode needs both bounds with max at least min. Any other
        // non-auto mode needs both spans non-null and non-zero.
        if(scale == 0){ //自動表示の場合、OKボタンはEnable
             setOKEnable(true);
        } else if (scale == 1) {
            if (minValue != null && maxValue != null && maxValue.compareTo(minValue) >= 0) {
                setOKEnable(true);
            } else {
                setOKEnable(false);
            }
        } else {
            if (abovePips != null && bellowPips != null && !abovePips.isZero() && !bellowPips.isZero()) {
                setOKEnable(true);
            } else {
                setOKEnable(false);
            }
        }

        return pscp;
    }

    @Override
    protected void dialogOKClosed() {

        // チャートに設定変更内容を適用する
        chartPanel.getChartPropertyManager().resetParam();

        // The panel's current mode decides what is applied, not the scale chosen at construction.
        // resetParam has already run, and any unexpected mode falls back to AUTO.
        switch (pscp.getSelectedMode()) {
            case 0:
                // 自動調整 拡縮率:100% 中心からの補正値:0 で表示
                chartPanel.setScaleType(F1ChartConst.VerticalScaleType.AUTO);
                chartPanel.setAutoShowScale(100.0, 0.0);
                break;
            case 1:
                // 固定値表示
                // 価格表示
                chartPanel.setScaleType(F1ChartConst.VerticalScaleType.FIXED, pscp.getMinEditorValue(), pscp.getMaxEditorValue());
                // setScaleType takes min and then max, while setFixedShowScale takes max and then
                // min. Keep each order when changing these calls.
                chartPanel.setFixedShowScale(pscp.getMaxEditorValue(),
                        pscp.getMinEditorValue());
                break;
            case 2:
                // 固定pips表示
                // 設定値を取得
                chartPanel.setScaleType(F1ChartConst.VerticalScaleType.PIPS);
                ZTNumber aboveValue = pscp.getAbobeEditorValue();
                ZTNumber bellowValue = pscp.getBellowEditorValue();
                // The current rate is read when OK is pressed. setScalePips receives it together
                // with the upper and lower spans.
                ZTNumber nowRateValue = chartPanel.getNowRate();

                chartPanel.setScalePips(aboveValue, bellowValue, nowRateValue);
                break;
            default:
                chartPanel.setScaleType(F1ChartConst.VerticalScaleType.AUTO);
                break;
        }

        // 表示範囲の初期化
        chartPanel.getChartComponent()[0].getTrendLineViewport().clearZoom("X");

        // 表示のリフレッシュ
        chartPanel.getChartPropertyManager().doVerticalPointChange();
        // Vertical points are recomputed before repaint and revalidate, so the redraw uses the new
        // scale.
        chartPanel.repaint();
        chartPanel.revalidate();

    }

    /**
     * リスナーのStateChange処理です。<br>
     * 上下限値が変更される度に、自動的に呼び出されます。<br>
     *
     * 判定処理 <br>
     * ・固定値表示：上限値が下限値より大きいか判定<br>
     * ・レート差表示：上下の値幅が入力され、0でないか判定<br>
     *
     */
    public void stateChanged(ChangeEvent e) {
        // 変更が上下限値フィールドの場合
        if (e.getSource().getClass() == PriceEditor.class) {
            // getSourceでeventを発生させた元のインスタンスを取ってくる
            // PriceEditor型で無ければ反応しない（上下限値フィールドのスピナーが PriceEditor型）
            ZTNumber max = pscp.getMaxEditorValue();
            // The source check above compares classes exactly. Only PriceEditor instances
            // themselves, not subclasses, count as the bound fields.
            ZTNumber min = pscp.getMinEditorValue();
            if(max != null && min != null){
                // Here max must be strictly greater than min. For example, 110.00 and 110.00
                // disable OK, while the check in actionPerformed accepts equal bounds.
                if(0 < max.compareTo(min))
                    setOKEnable(true);
                else
                    setOKEnable(false);
            }else{
                setOKEnable(false);
            }

        } else if (e.getSource().getClass() == PIPEditor.class) {
            // getSourceでeventを発生させた元のインスタンスを取ってくる
            // PIPEditor型で無ければ反応しない（上下値幅フィールドのスピナーが PIPEditor型）

            // スピナーから値の取得
            ZTNumber hvalue = pscp.getAbobeEditorValue();
            ZTNumber lvalue = pscp.getBellowEditorValue();

            // An empty field or a zero span on either side disables OK.
            if(hvalue != null && lvalue != null && !hvalue.isZero() && !lvalue.isZero()){
                setOKEnable(true);
            } else {
                // ＯＫボタンを使用不可にする
                setOKEnable(false);
            }
        }
    }

    /**
     *  radio ボタンのアクションリスナー<br>
     *  選択された表示モードと入力値に応じて、ＯＫボタンの有効/無効を切り替えます。<br>
     */
    public void actionPerformed(ActionEvent e) {
        // 自動表示モードの場合
        if(pscp.getSelectedMode() == 0){
            // ＯＫボタンを有効にする
            setOKEnable(true);
        } else if (pscp.getSelectedMode() == 1) {
                // Fixed mode uses the same rule as createDialogPanel, so equal bounds keep OK
                // enabled.
                ZTNumber max = pscp.getMaxEditorValue();
                ZTNumber min = pscp.getMinEditorValue();
                if (min != null && max != null && max.compareTo(min) >= 0) {
                    setOKEnable(true);
                } else {
                    setOKEnable(false);
                }
        } else {
            // スピナーから値の取得
            ZTNumber hvalue = pscp.getAbobeEditorValue();
            // Any mode other than 0 or 1 is checked as pips mode.
            ZTNumber lvalue = pscp.getBellowEditorValue();

            if(hvalue != null && lvalue != null && !hvalue.isZero() && !lvalue.isZero()){
                setOKEnable(true);
            } else {
                // ＯＫボタンを使用不可にする
                setOKEnable(false);
            }
        }
    }
}
