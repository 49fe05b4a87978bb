/*
 * Builds the confirmation dialog for closing several positions at once, showing the positions
 * table above a summary of the close order being confirmed. The constructor takes the table from
 * the shared parts factory, sizes it to show at most five rows and turns off sorting, its table
 * settings and focus. createDialogPanel then picks one of four layouts from the factory's current
 * order tab. Each layout stacks the table, a 5-pixel gap and one or two order sections, all
 * wrapped in a base panel labelled with the currency pair. closeDialog disposes the table before
 * the base class closes the dialog.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import jp.co.renrinia.forex1.rich.F1RichToolKit;

/**
 * 一括決済注文確認ダイアログのクラスです
 */
public class PackageCloseOrderConfirmDialog extends AbstractCloseOrderConfirmDialog
{
    private PackageCloseOrderPartsFactory copf;
    private JComponent table;

    /**
     * インスタンスを生成します
     * @param toolKit
     * @param copf
     */
    public PackageCloseOrderConfirmDialog(F1RichToolKit toolKit, PackageCloseOrderPartsFactory copf)
    {
        super(toolKit);
        this.copf = copf;

        table = copf.L_TABLE.getComponent();
        // The visible height is capped at five rows: with 3 rows the table is sized for 3, and
        // with 12 rows it is sized for 5 and the rest are reached by scrolling.
        if (copf.L_TABLE.getRowCount() <= 5) {
            table.setPreferredSize(new Dimension(copf.L_TABLE.getTableWidth(true),
                                                 copf.L_TABLE.getTableHeight(false, copf.L_TABLE.getRowCount())));
        } else {
            table.setPreferredSize(new Dimension(copf.L_TABLE.getTableWidth(true),
                                                 copf.L_TABLE.getTableHeight(false, 5)));
        }
        // Sorting and table settings are turned off because the dialog only displays the positions
        // being confirmed.
        copf.L_TABLE.setSortable(false);
        copf.L_TABLE.setTableSetEnabled(false);
        copf.L_TABLE.getTable().setEnabled(true);
        copf.L_TABLE.getTable().setFocusable(false);
        // The cast assumes the table's component is a JScrollPane; the scroll bar stays usable but
        // never takes keyboard focus.
        JScrollBar verticalScrollBar =
                ((JScrollPane) copf.L_TABLE.getComponent()).getVerticalScrollBar();
        verticalScrollBar.setEnabled(true);
        verticalScrollBar.setFocusable(false);
    }

    /**
     * ダイアログ内のパネルを生成します
     * @return
     */
    protected JComponent createDialogPanel()
    {
        JPanel jp = null;
        // Any tab value other than the four listed leaves jp null, and null is returned.
        switch (copf.E_ORDERTAB.getValue()) {
        case MARKET:
            jp = createMarketPanel();
            break;
        case STOP:
            jp = createStopPanel();
            break;
        case TIME:
            jp = createTimePanel();
            break;
        case OCO:
            jp = createOcoPanel();
            break;
        }
        return jp;
    }

    /**
     * クローズ時の処理
     * @param isOpaque
     */
    protected void closeDialog(boolean isOpaque)
    {
        // The table is released before the base class closes the dialog.
        copf.L_TABLE.dispose();
        super.closeDialog(isOpaque);
    }

    /**
     * マーケットタブの場合の確認ダイアログ（ロングバージョン）を生成します
     */
    private JPanel createMarketPanel()
    {
        // The market order section passes the factory's price label and null for both trail width
        // and expiry date.
        JPanel p1 = createSettlePanel(copf.L_TRADESIGN, copf.L_NOM_SIKKO, copf.L_STR_PRICE, null, null);
        JPanel p2 = createDetailPanel("決済");
        p2.add(p1);
        JPanel q1 = createDetailBasePanel("決済注文");
        q1.add(p2);
        JPanel r1 = createDetailLinePanel();
        r1.add(createTablePanel(table));
        r1.add(Box.createVerticalStrut(5));
        r1.add(q1);
        JPanel s1 = createBasePanel(copf.L_CURPAIR);
        s1.add(r1);
        return s1;
    }

    /**
     * 指値逆指値タブの場合の確認ダイアログ（ロングバージョン）を生成します
     */
    private JPanel createStopPanel()
    {
        // The stop-order section shows the order price, trail width and expiry date.
        JPanel p1 = createSettlePanel(copf.L_TRADESIGN, copf.L_NOM_SIKKO, copf.L_NOM_PRICE, copf.L_NOM_TRAIL, copf.L_EXPDATE);
        JPanel p2 = createDetailPanel("決済");
        p2.add(p1);
        JPanel q1 = createDetailBasePanel("決済注文");
        q1.add(p2);
        JPanel r1 = createDetailLinePanel();
        r1.add(createTablePanel(table));
        r1.add(Box.createVerticalStrut(5));
        r1.add(q1);
        JPanel s1 = createBasePanel(copf.L_CURPAIR);
        s1.add(r1);
        return s1;
    }

    /**
     * 利益確定損切りタブの場合の確認ダイアログ（ロングバージョン）を生成します
     */
    private JPanel createTimePanel()
    {
        // This calls the five-argument createTimePanel overload, not this method, and passes the
        // same labels as the stop tab.
        JPanel p1 = createTimePanel(copf.L_TRADESIGN, copf.L_NOM_SIKKO, copf.L_NOM_PRICE, copf.L_NOM_TRAIL, copf.L_EXPDATE);
        JPanel p2 = createDetailPanel("決済");
        p2.add(p1);
        JPanel q1 = createDetailBasePanel("決済注文");
        q1.add(p2);
        JPanel r1 = createDetailLinePanel();
        r1.add(createTablePanel(table));
        r1.add(Box.createVerticalStrut(5));
        r1.add(q1);
        JPanel s1 = createBasePanel(copf.L_CURPAIR);
        s1.add(r1);
        return s1;
    }

    /**
     * ＯＣＯタブの場合の確認ダイアログ（ロングバージョン）を生成します
     */
    private JPanel createOcoPanel()
    {
        // The OCO layout builds two sections titled [OCO1] and [OCO2]. They share the trade sign
        // and expiry date, and only the second shows a trail width.
        JPanel p1 = createSettlePanel(copf.L_TRADESIGN, copf.L_OCOA_SIKKO, copf.L_OCOA_PRICE, null, copf.L_EXPDATE);
        JPanel p2 = createDetailPanel("決済");
        p2.add(p1);
        JPanel s1 = createDetailBasePanel("[OCO1]");
        s1.add(p2);
        JPanel p3 = createSettlePanel(copf.L_TRADESIGN, copf.L_OCOB_SIKKO, copf.L_OCOB_PRICE, copf.L_OCOB_TRAIL, copf.L_EXPDATE);
        JPanel p4 = createDetailPanel("決済");
        p4.add(p3);
        JPanel s2 = createDetailBasePanel("[OCO2]");
        s2.add(p4);
        JPanel r1 = createDetailLinePanel();
        r1.add(createTablePanel(table));
        r1.add(Box.createVerticalStrut(5));
        // Both OCO sections follow the table and its 5-pixel gap in the same line panel.
        r1.add(s1);
        r1.add(s2);
        JPanel s3 = createBasePanel(copf.L_CURPAIR);
        s3.add(r1);
        return s3;
    }
}
