/*
 * Shows today's spot profit total in a right-aligned label beside an icon. The label is refreshed
 * whenever the account center reports a change. The constructor registers the panel as an account
 * listener and builds the label with a fixed size. accountChanged recomputes the total from the
 * account info's PROFIT and LOSS entries, keeps it in val, and writes it with digit grouping and a
 * sign-dependent color.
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
import jp.co.renrinia.forex1.rich.trade.STCustomerAccountInfo;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 本日のスポット約定損益を表示するパネル
 */
public class TodaySpotProfitPanel extends JPanel implements BasicKaikeiCenter.AccountListener {

    private final JLabel todaySpotProfitLabel;

    /**
     * Kept so the label colors can be looked up on each update.
     */
    private final BasicCompoFactory cf;

    /**
     * 本日の約定損益の累計。ラベルには口座情報の更新時に表示する。
     */
    private ZTNumber val = new ZTNumber(0L, 0);

    /**
     * コンストラクタ
     * @param toolKit ツールキット
     */
    public TodaySpotProfitPanel(F1RichToolKit toolKit) {
        cf = toolKit.getCompoFactory();
        toolKit.getKaikeiCenter().addAccountListener(this);

        Color pfbg = cf.getColor("headerTodayProfitBG");

        // 本日のスポット約定損益アイコン用ラベル作成
        JLabel profitIcon = new JLabel();
        profitIcon.setIcon(UIManager.getIcon("Rich.TodaySpotProfit"));
        // Freezes the icon label at its current preferred size.
        profitIcon.setPreferredSize(profitIcon.getPreferredSize());

        // 本日のスポット約定損益用ラベル作成(見本の値で幅を決める)
        todaySpotProfitLabel = new JLabel();
        this.fixedFontSize(todaySpotProfitLabel);
        // Setting a sample text, taking the preferred size and then clearing the text makes the
        // label wide enough for that sample, so later values do not make the layout shift.
        todaySpotProfitLabel.setText(" -10,000,000 ");
        todaySpotProfitLabel.setPreferredSize(todaySpotProfitLabel.getPreferredSize());
        todaySpotProfitLabel.setText("");
        todaySpotProfitLabel.setBackground(cf.getColor("textFieldBG"));
        todaySpotProfitLabel.setOpaque(true);
        todaySpotProfitLabel.setHorizontalAlignment(JLabel.RIGHT);

        JPanel profitPanel1 = new JPanel(new BorderLayout());
        profitPanel1.setBackground(pfbg);
        profitPanel1.add(profitIcon, BorderLayout.WEST);
        profitPanel1.add(todaySpotProfitLabel, BorderLayout.EAST);

        // 周りを2pxあける
        JPanel profitPanel2 = new JPanel(new BorderLayout());
        profitPanel2.setBackground(pfbg);
        profitPanel2.add(Box.createVerticalStrut(2), BorderLayout.NORTH);
        profitPanel2.add(Box.createVerticalStrut(2), BorderLayout.SOUTH);
        profitPanel2.add(Box.createHorizontalStrut(2), BorderLayout.WEST);
        profitPanel2.add(Box.createHorizontalStrut(2), BorderLayout.EAST);
        profitPanel2.add(profitPanel1, BorderLayout.CENTER);
        profitPanel2.setOpaque(true);
        // Adds 3 pixels to the width and fixes the height at 21.
        profitPanel2.setPreferredSize(new Dimension(profitPanel2.getPreferredSize().width + 3, 21));

        this.add(profitPanel2);
        this.setOpaque(false);
    }

    /**
     * 口座情報が変更された場合に呼ばれる。累計を3桁区切りで、符号の色で表示する。
     */
    public void accountChanged(BasicKaikeiCenter.KaikeiResult result) {
        // 本日の約定損益は口座情報の本日の利益(PROFIT)と損失(LOSS)の合計
        STCustomerAccountInfo info = result.getAccountInfo();
        // When the info or either entry is missing, the previous total is kept and shown again.
        // Before the first complete report that total is 0.
        if (info != null && info.get("PROFIT") != null && info.get("LOSS") != null) {
            val = new ZTNumber(info.get("PROFIT")).add(info.get("LOSS"));
        }
        long v = val.longValue();
        // Example: PROFIT 1500 and LOSS -2300 give -800, shown as -800. A total of 1234567 shows
        // as 1,234,567, using the default locale's grouping separator. A total of 0 is padded to
        // width 3.
        todaySpotProfitLabel.setText(String.format("%1$,3d", Long.valueOf(v)));
        // Positive, negative and zero totals each pick their own color key.
        todaySpotProfitLabel.setForeground(cf.getColor(v > 0 ? BasicCompoFactory.LABEL_FG_PLUS
                : v < 0 ? BasicCompoFactory.LABEL_FG_MINUS : BasicCompoFactory.LABEL_FG_ZERO));
    }

    /**
     * JComponentのフォントサイズを12ptにする。
     */
    private void fixedFontSize(JComponent component) {
        // deriveFont with a float changes only the size, keeping the family and style.
        component.setFont(component.getFont().deriveFont(12.0f));
    }
}
