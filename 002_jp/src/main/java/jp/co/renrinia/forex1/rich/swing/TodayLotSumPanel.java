/*
 * Displays a running count as a right-aligned, thousands-separated number next to an icon, inside
 * a padded box of fixed height. The count is held in val: setVal replaces it and addVal adds into
 * it, and both switch the label to the plus-text color. The label text itself is rewritten only in
 * accountChanged. That method runs on account changes because the constructor registers the panel
 * as a listener on the tool kit's accounting center.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.trade.BasicKaikeiCenter;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 本日の建玉操作合計数を表示するパネル
 */
public class TodayLotSumPanel extends JPanel implements BasicKaikeiCenter.AccountListener {

    private JLabel todaySpotProfitLabel;

    private final F1RichToolKit toolKit;
    private final BasicCompoFactory cf;

    private ZTNumber val = new ZTNumber(0L, 0);

    /**
     * コンストラクタ
     * @param toolKit ツールキット
     */
    public TodayLotSumPanel(F1RichToolKit toolKit) {
        this.toolKit = toolKit;
        cf = toolKit.getCompoFactory();
        // Registering here means accountChanged can run as soon as the panel exists, using the
        // initial val of zero.
        toolKit.getKaikeiCenter().addAccountListener(this);

        Color pfbg = cf.getColor("headerTodayProfitBG");

        // 本日の建玉操作合計数アイコン用ラベル作成 ---------------------
        JLabel profitIcon = new JLabel();
        profitIcon.setIcon(UIManager.getIcon("Rich.TodayLotSum"));
        profitIcon.setPreferredSize(profitIcon.getPreferredSize());

        // 本日の建玉操作合計数用ラベル作成 -----------------------------
        todaySpotProfitLabel = new JLabel();
        this.fixedFontSize(todaySpotProfitLabel);

        // ラベルPreferredSize算出 ----------------------
        todaySpotProfitLabel.setForeground(cf.getColor("textFieldBG"));
        // Measuring with " 10,000,000 " fixes the label's preferred width at that text's width, so
        // counts up to that width fit without the layout changing; the text is cleared straight
        // after.
        todaySpotProfitLabel.setText(" 10,000,000 ");
        todaySpotProfitLabel.setPreferredSize(todaySpotProfitLabel.getPreferredSize());

        // 値クリアして待機
        todaySpotProfitLabel.setText("");
        todaySpotProfitLabel.setBackground(cf.getColor("textFieldBG"));
        todaySpotProfitLabel.setOpaque(true);
        todaySpotProfitLabel.setHorizontalAlignment(JLabel.RIGHT);

        // ラベルをPanelに置く
        JPanel profitPanel1 = new JPanel();
        profitPanel1.setBackground(pfbg);
        profitPanel1.setLayout(new BorderLayout());
        profitPanel1.add(profitIcon, BorderLayout.WEST);
        profitPanel1.add(todaySpotProfitLabel, BorderLayout.EAST);

        // 更にもう一つ置く（周りを2pxあける）
        JPanel profitPanel2 = new JPanel();
        profitPanel2.setBackground(pfbg);
        profitPanel2.setLayout(new BorderLayout());

        // The struts leave a 2 px band of the header color on all four sides of the inner panel.
        profitPanel2.add(Box.createVerticalStrut(2), BorderLayout.NORTH);
        profitPanel2.add(Box.createVerticalStrut(2), BorderLayout.SOUTH);

        profitPanel2.add(Box.createHorizontalStrut(2), BorderLayout.WEST);
        profitPanel2.add(Box.createHorizontalStrut(2), BorderLayout.EAST);

        profitPanel2.add(profitPanel1, BorderLayout.CENTER);

        profitPanel2.setOpaque(true);

        // The width gets 3 extra pixels and the height is fixed at 21 regardless of content.
        profitPanel2.setPreferredSize(
                new Dimension(profitPanel2.getPreferredSize().width + 3, 21));

        this.add(profitPanel2);

        this.setOpaque(false);
    }

    /* ============= Getter =============== */

    public ZTNumber getVal() {
        return val;
    }

    /* ============= Setter ============== */

    public void setVal(ZTNumber todayProfit) {
        // Keeps the given object itself as the new total.
        this.val = todayProfit;
        todaySpotProfitLabel.setForeground(cf.getColor("plusTextColor"));
    }

    public void addVal(ZTNumber t) {
        // Adds into the current ZTNumber in place rather than replacing it, so an object passed to
        // setVal earlier changes as well.
        val.add(t);
        todaySpotProfitLabel.setForeground(cf.getColor("plusTextColor"));
    }

    /* ============= AccountListener Impl =============== */

    /**
     * 口座情報が変更された場合に呼ばれる。
     * 対象：本日の建玉操作合計数
     */
    public void accountChanged(BasicKaikeiCenter.KaikeiResult result) {
        // The result argument is not read. val is shown as a long with grouping separators and a
        // minimum width of 3, so 1234567 shows as "1,234,567" and 5 as "  5".
        this.todaySpotProfitLabel.setText(String.format("%1$,3d", Long.valueOf(val.longValue())));
    }

    /* ============= 共通処理群 =============== */

    /**
     * JComponentのフォントサイズを12ptにする。
     * 各JLabelのフォントサイズを揃えるための調整。
     * @param component 対象のJComponent
     */
    private void fixedFontSize(JComponent component) {
        component.setFont(component.getFont().deriveFont(12.0f));
    }
}
