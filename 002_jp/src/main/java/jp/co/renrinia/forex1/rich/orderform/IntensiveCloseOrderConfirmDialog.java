/*
 * Confirmation dialog for closing several positions together. It lists the positions to close in a
 * table, then states that the normal close order runs under the NARIYUKI exec condition. The
 * constructor keeps the component factory and casts the given model to
 * IntensiveClosePositionConfirmTableModel, so any other model type fails with a ClassCastException
 * at construction. createDialogPanel stacks the titles, the table and the exec-condition row in
 * one vertical box.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.table.IntensiveClosePositionConfirmTableModel;
import jp.co.renrinia.forex1.rich.table.ZTableSet;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;

/**
 * 決済注文確認ダイアログ。
 */
public class IntensiveCloseOrderConfirmDialog extends BasicConfirmDialog
        implements OrderInterface {

    protected BasicCompoFactory cf;
    
    private IntensiveClosePositionConfirmTableModel model;

    /**
     * コンストラクタ
     *
     */
    public IntensiveCloseOrderConfirmDialog(F1RichToolKit tk,BasicTableModel model) {
        super(tk);
        cf = tk.getCompoFactory();
        this.model = (IntensiveClosePositionConfirmTableModel)model;
    }

    /**
     * ダイアログパネルを生成する。
     *
     * @return ダイアログパネル
     */
    protected JComponent createDialogPanel() {
        Box outerBox = Box.createVerticalBox();
        outerBox.setOpaque(false);

        //「決済対象ポジション」タイトル
        outerBox.add(cf.createOrderTitle("決済対象ポジション", 23));
        outerBox.add(Box.createVerticalStrut(12));

        //テーブル
        ZTableSet set = toolKit.getTableManager().createZTableSet(
        		"IntensiveClosePositionConfirm", model);
        set.setPreferredRowCount(6);
        outerBox.add(set.getComponent());

        //「決済注文(通常)」タイトル
        outerBox.add(Box.createVerticalStrut(22));
        outerBox.add(cf.createOrderTitle("決済注文(通常)", 23));
        outerBox.add(Box.createVerticalStrut(12));

        //「執行条件」
        JComponent textPane = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
        textPane.setOpaque(false);
        
        JLabel lab = cf.createJLabel("執行条件");
        //ラベルの幅を2倍に設定
        Dimension dim = lab.getPreferredSize();
        // Doubling the preferred width gives the label a wider slot, e.g. a 40-pixel label gets 80
        // pixels, which pushes the value label to the right.
        lab.setPreferredSize(new Dimension(dim.width*2, dim.height));
        textPane.add(lab);
        // The condition shown is fixed to NARIYUKI; it is not read from the model.
        textPane.add(cf.createJLabel(F1TradeMaster.ExecSign.NARIYUKI.toString()));
        textPane.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        outerBox.add(textPane);

        return outerBox;
    }

    protected void closeDialog(boolean isOK) {
        // Only delegates to the base dialog and adds no handling of its own.
        super.closeDialog(isOK);
    }

}
