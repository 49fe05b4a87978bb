/*
 * Shows two sub-panels side by side, the lot-operation total and the spot profit, in a
 * left-aligned FlowLayout with no gaps. Their order is read from the Boolean property
 * Rich.TodayInfoReversed (default false, lot total first) at construction and can be rebuilt later
 * by setTodayInfoReversed. Int lot counts given to initTodayLotNum and updateTodayLotNum are
 * passed to the lot-sum panel as ZTNumber values.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.FlowLayout;

import javax.swing.JPanel;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 以下の情報を含むパネル
 *   - 本日の建玉操作合計数
 *   - 本日のスポット約定損益
 */
public class TodayInfoPanel extends JPanel {

    /** 本日のスポット約定損益 */
    private TodaySpotProfitPanel todaySpotProfitPanel;

    /** 本日の建玉操作合計数 */
    private TodayLotSumPanel todayLotSumPanel;

    /** 本日情報パネルを逆にするならTRUE */
    private boolean isTodayInfoReversed;
    /* ================================================================================================ Setup */
    /**
     * コンストラクタ
     */
    public TodayInfoPanel(F1RichToolKit toolKit) {

        todaySpotProfitPanel = new TodaySpotProfitPanel(toolKit);
        todayLotSumPanel  = new TodayLotSumPanel(toolKit);

        this.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        // false puts the lot total to the left of the profit; true puts it on the right.
        isTodayInfoReversed = (Boolean) toolKit.getPropertyDB().getProperty("Rich.TodayInfoReversed", Boolean.FALSE);

        if(!isTodayInfoReversed) {
            this.add(todayLotSumPanel);
            this.add(todaySpotProfitPanel);
        } else {
            this.add(todaySpotProfitPanel);
            this.add(todayLotSumPanel);
        }

        // Transparent so the parent's background shows between and around the sub-panels.
        this.setOpaque(false);
    }
    /* ================================================================================================ Frame */
    /**
     * 本日のスポット約定損益の表示オン・オフを設定する。
     * @param isVisible true 表示オン / false 表示オフ
     */
    public void setSpotProfitVisible(boolean isVisible) {
        todaySpotProfitPanel.setVisible(isVisible);
    }

    /**
     * 本日の建玉操作合計数の表示オン・オフを設定する。
     * @param isVisible true 表示オン / false 表示オフ
     */
    public void setLotSumVisible(boolean isVisible) {
        todayLotSumPanel.setVisible(isVisible);
    }

    /**
     * 本日情報の表示順を設定する。
     * trueは本日スポット約定損益 -> 本日建玉操作合計数。
     * falseは本日建玉操作合計数 -> 本日スポット約定損益。
     * @param isReversed 表示順を逆にするならtrue
     */
    public void setTodayInfoReversed(boolean isReversed) {
        // Both sub-panels are removed and the same two instances are added back in the requested
        // order.
        this.removeAll(); //いったんすべてを Remove To Panel

        if(!isReversed) {
            this.add(todayLotSumPanel);
            this.add(todaySpotProfitPanel);
        } else {
            this.add(todaySpotProfitPanel);
            this.add(todayLotSumPanel);
        }
    }

    /**
     * 本日の建玉操作合計数を設定する
     */
    public void initTodayLotNum(int num) {
        // Replaces the lot-sum panel's running total with the given count.
        todayLotSumPanel.setVal(new ZTNumber(num, 0));
    }

    public void updateTodayLotNum(int newestAddLotNum) {
        // Adds to the running total held by the lot-sum panel; the shown text only changes when
        // that panel next receives an account change.
        todayLotSumPanel.addVal(new ZTNumber(newestAddLotNum, 0));
    }
}
