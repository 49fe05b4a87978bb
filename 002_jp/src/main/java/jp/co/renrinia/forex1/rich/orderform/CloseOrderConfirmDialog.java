/*
 * Builds a read-only confirmation dialog for closing one position. The constructor makes a one-row
 * position table from the given position info and copies the close count from row 0 of the form's
 * table model, copf.TABLEMODEL. createDialogPanel picks one of four layouts from the current value
 * of copf.E_ORDERTAB. Each layout nests the order fields in titled detail panels and places the
 * table above them, all under a currency-pair base panel. closeDialog disposes the table set
 * before the inherited close runs.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.table.ClosePositionTableModel;
import jp.co.renrinia.forex1.rich.table.ClosePositionTableSet;
import jp.co.renrinia.forex1.rich.trade.STPositionInfo;

/**
 * 決済注文確認ダイアログ
 */
public class CloseOrderConfirmDialog extends AbstractCloseOrderConfirmDialog {
    private CloseOrderPartsFactory copf;
    private ClosePositionTableSet positionTableSet;
    private JComponent table;

    /**
     * コンストラクタ
     * 
     * @param toolKit F1ToolKit
     * @param copf 決済注文パーツFactory
     * @param info 注文対象のポジション情報
     */
    public CloseOrderConfirmDialog(F1RichToolKit toolKit, CloseOrderPartsFactory copf, STPositionInfo info) {
        super(toolKit);
        this.copf = copf;

        // テーブル準備
        ClosePositionTableModel tableModel = new ClosePositionTableModel();
        // The model gets exactly one row, built from info, with CLOSECOUNT passed through
        // Integer.valueOf.
        tableModel.setClosePositionData(new STPositionInfo[] {info}, Integer.valueOf(copf.CLOSECOUNT), toolKit, false);
        // Row 0 is the only row on both sides, so the confirmation shows the close count held in
        // the form's model, not the one the model set above.
        tableModel.setCloseCount(0, copf.TABLEMODEL.getCloseCount(0));
        // The cast relies on the table manager returning a ClosePositionTableSet for the
        // "ClosePosition" key.
        positionTableSet = (ClosePositionTableSet) toolKit.getTableManager().createZTableSet("ClosePosition", tableModel);
        // Cell editors are turned off so the close count cannot be changed from the confirmation
        // dialog.
        positionTableSet.setCellEditorEnabled(false);
        positionTableSet.getTable().setFocusable(false); // フォーカスで塗色発生しないようにする
        table = positionTableSet.getComponent();
        // The preferred height comes from getTableHeight for one row, which matches the single
        // position placed in the model.
        table.setPreferredSize(new Dimension(positionTableSet.getTableWidth(false), positionTableSet.getTableHeight(false, 1)));
    }


    @Override
    protected JComponent createDialogPanel() {
        JPanel panel = null;

        // Only the four listed order types produce a panel; any other value returns panel as null.
        switch (copf.E_ORDERTAB.getValue()) {
        case MARKET:
            panel = createMarketPanel();
            break;
        case STOP:
            panel = createStopPanel();
            break;
        case TIME:
            panel = createTimePanel();
            break;
        case OCO:
            panel = createOcoPanel();
            break;
        }

        return panel;
    }


    @Override
    protected void closeDialog(boolean checked) {
        // The table set was created by this dialog's constructor, so it is disposed on every
        // close, whether checked is true or false.
        positionTableSet.dispose();
        super.closeDialog(checked);
    }


    /**
     * 決済注文確認ダイアログの成行注文パネルを生成する.
     * 
     * @return 成行注文パネル
     */
    private JPanel createMarketPanel() {
        // The market layout passes null for the last two parts, where the stop layout passes the
        // trail and expiry labels.
        JPanel panel = createSettlePanel(copf.L_TRADESIGN, copf.L_NOM_SIKKO, copf.L_STR_PRICE, null, null);
        JPanel detailPanel = createDetailPanel("決済");
        detailPanel.add(panel);
        panel = createDetailBasePanel("決済注文");
        panel.add(detailPanel);
        // The line panel stacks the position table, a 5 px gap and then the order block, and the
        // currency-pair base panel wraps all of it.
        JPanel panel2 = createDetailLinePanel();
        panel2.add(createTablePanel(table));
        panel2.add(Box.createVerticalStrut(5));
        panel2.add(panel);
        panel = createBasePanel(copf.L_CURPAIR);
        panel.add(panel2);

        return panel;
    }


    /**
     * 決済注文確認ダイアログの逆指値注文パネルを生成する.
     * 
     * @return 逆指値注文パネル
     */
    private JPanel createStopPanel() {
        // This is the same nesting as the market layout, with a different price label and the
        // trail and expiry labels added.
        JPanel panel = createSettlePanel(copf.L_TRADESIGN, copf.L_NOM_SIKKO, copf.L_NOM_PRICE, copf.L_NOM_TRAIL, copf.L_EXPDATE);
        JPanel detailPanel = createDetailPanel("決済");

        detailPanel.add(panel);
        panel = createDetailBasePanel("決済注文");

        panel.add(detailPanel);
        JPanel panel2 = createDetailLinePanel();
        panel2.add(createTablePanel(table));
        panel2.add(Box.createVerticalStrut(5));
        panel2.add(panel);
        panel = createBasePanel(copf.L_CURPAIR);
        panel.add(panel2);

        return panel;
    }


    /**
     * 決済注文確認ダイアログの時間指定注文パネル(Stop発注)を生成する.
     * 
     * @return 時間指定注文パネル(Stop発注)
     */
    private JPanel createTimePanel() {
        // This calls the five-argument createTimePanel overload, not this method, so it does not
        // recurse.
        JPanel panel = createTimePanel(copf.L_TRADESIGN, copf.L_NOM_SIKKO, copf.L_NOM_PRICE, copf.L_NOM_TRAIL, copf.L_EXPDATE);
        JPanel detailPanel = createDetailPanel("決済");
        detailPanel.add(panel);
        panel = createDetailBasePanel("決済注文");
        panel.add(detailPanel);
        JPanel panel2 = createDetailLinePanel();
        panel2.add(createTablePanel(table));
        panel2.add(Box.createVerticalStrut(5));
        panel2.add(panel);
        panel = createBasePanel(copf.L_CURPAIR);
        panel.add(panel2);

        return panel;
    }


    /**
     * 決済注文確認ダイアログのOCO注文パネルを生成する.
     * 
     * @return OCO注文パネル
     */
    private JPanel createOcoPanel() {
        // The first OCO block passes no trail label and the second passes L_OCOB_TRAIL. Both
        // blocks share the trade sign and expiry labels, and both are stacked under the table.
        JPanel ocoAPanel = createSettlePanel(copf.L_TRADESIGN, copf.L_OCOA_SIKKO, copf.L_OCOA_PRICE, null, copf.L_EXPDATE);
        JPanel ocoADetailPanel = createDetailPanel("決済");
        ocoADetailPanel.add(ocoAPanel);
        ocoAPanel = createDetailBasePanel("[OCO1]");
        ocoAPanel.add(ocoADetailPanel);
        JPanel ocoBPanel = createSettlePanel(copf.L_TRADESIGN, copf.L_OCOB_SIKKO, copf.L_OCOB_PRICE, copf.L_OCOB_TRAIL, copf.L_EXPDATE);
        JPanel ocoBDetailPanel = createDetailPanel("決済");
        ocoBDetailPanel.add(ocoBPanel);
        ocoBPanel = createDetailBasePanel("[OCO2]");
        ocoBPanel.add(ocoBDetailPanel);
        JPanel panel = createDetailLinePanel();
        panel.add(createTablePanel(table));
        panel.add(Box.createVerticalStrut(5));
        panel.add(ocoAPanel);
        panel.add(ocoBPanel);
        JPanel basePanel = createBasePanel(copf.L_CURPAIR);
        basePanel.add(panel);

        return basePanel;
    }
}
