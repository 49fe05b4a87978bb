/*
 * Builds the spread table on ZTableSet and installs a custom cell editor on the spread column. The
 * editor wraps a TradeEditor: it loads the cell value into it when editing starts and reads the
 * value back when editing ends. It also turns the table's surrendersFocusOnKeystroke on for the
 * edit and off afterwards.
 */
package jp.co.renrinia.forex1.rich.table;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.AbstractCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.SpreadEditor;

/**
 * [概要]
 * SpeedOrderTwoConfigのテーブルセット
 * スプレッドセルにスプレッド用エディタをセットしているのみ
 *
 */

public class SpeedOrderTwoConfigTableSet extends ZTableSet
{
    /**
     * [概    要]
     * JTableのEditerセルに配置するコンポーネントCellEditer
     * modelの値を読取・セットさせるためのTradeEditorを保持させておく
     */
    static class TradeEditorCellEditor extends AbstractCellEditor  implements TableCellEditor{
        TradeEditor teditor;
        JTable tmpTable; //一時的に取得する

        public TradeEditorCellEditor(TradeEditor teditor) {
            this.teditor = teditor;
        }

        @Override
        public Object getCellEditorValue() {
            //編集完了時に呼ばれる
            //キーストローク時のフォーカス移譲設定を元に戻す
            if ( tmpTable != null) {
                // Turns off what getTableCellEditorComponent turned on; tmpTable is null only if
                // editing never started.
                if (tmpTable.getSurrendersFocusOnKeystroke() ){
                    tmpTable.setSurrendersFocusOnKeystroke(false);
                }
            }
            return teditor.getValue();
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column) {
            //編集開始の場合に呼ばれるメソッド
            //キーストローク時にエディタへフォーカスを移すよう変更する
            tmpTable = table;
            tmpTable.setSurrendersFocusOnKeystroke(true);

            teditor.setValue(value);
            return teditor.getComponent();
        }
    }

    public SpeedOrderTwoConfigTableSet(TableManager tm, F1RichToolKit kit, BasicTableModel btm)
    {
        super(tm, kit, btm);
        // The cast assumes getComponent returns a JScrollPane; setOpaque(false) on its viewport
        // lets what lies behind it show through.
        JScrollPane scrollPane =(JScrollPane) this.getComponent();
        JViewport viewPort =  scrollPane.getViewport();
        viewPort.setOpaque(false);

        // binarySearch needs getViewColumnIndex() in ascending order; it returns the position of
        // the SPREAD model index, which is then used as the column index in the table's column
        // model.
        int editColumn =Arrays.binarySearch(
                this.getModel().getViewColumnIndex(),SpeedOrderTwoTableModel.SpreadField.SPREAD.ordinal());

        TableColumn spreadColumn = table.getColumnModel().getColumn(editColumn);
        SpreadEditor tpTE= cf.createSpreadEditor(null);
        spreadColumn.setCellEditor(new TradeEditorCellEditor(tpTE));

    }

    @Override
    public boolean isListenerEnabled() {
        return false;
    }
}
