/*
 * Table set for order settings, where the trail, slippage, lot and four PIP columns are edited
 * with trade editor components. The constructor finds each of these columns by binary-searching
 * the model's view column indices for the TrailTableModel.TrailField ordinal, then installs a cell
 * editor on it. Two wrappers adapt TradeEditor and TrailEditor to Swing's TableCellEditor:
 * starting an edit turns on the table's surrendersFocusOnKeystroke and loads the cell value, and
 * reading the value back turns that setting off again.
 */
package jp.co.renrinia.forex1.rich.table;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.AbstractCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.CountEditor;
import jp.co.renrinia.forex1.rich.swing.PIPEditor;
import jp.co.renrinia.forex1.rich.swing.SlippageEditor;
import jp.co.renrinia.forex1.rich.swing.TrailEditor;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class OrderConfigTableSet extends ZTableSet {

    /**
     * Wraps any TradeEditor; being static, it needs no enclosing table set.
     */
    static class TradeEditorCellEditor extends AbstractCellEditor implements TableCellEditor {

        TradeEditor teditor;
        /**
         * Table of the current edit, kept so getCellEditorValue can switch its focus setting back
         * off; null until the first edit starts.
         */
        JTable tmpTable;

        public TradeEditorCellEditor(final TradeEditor teditor) {
            this.teditor = teditor;
        }

        @Override
        public Object getCellEditorValue() {
            if ((tmpTable != null) && (tmpTable.getSurrendersFocusOnKeystroke())) {
                tmpTable.setSurrendersFocusOnKeystroke(false);
            }
            return teditor.getValue();
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            this.tmpTable = table;
            // With this on, the keystroke that starts an edit moves focus into the editor
            // component, so the typed text goes to the TradeEditor.
            this.tmpTable.setSurrendersFocusOnKeystroke(true);
            teditor.setValue(value);
            return teditor.getComponent();
        }
    }

    /**
     * Same focus handling as TradeEditorCellEditor, but it also passes the row's currency pair to
     * the editor before loading the value.
     */
    class TrailCellEditor extends AbstractCellEditor implements TableCellEditor {

        TrailEditor reditor;
        JTable tmpTable;

        public TrailCellEditor(final TrailEditor reditor) {
            this.reditor = reditor;
        }

        @Override
        public Object getCellEditorValue() {
            if ((tmpTable != null) && (tmpTable.getSurrendersFocusOnKeystroke())) {
                tmpTable.setSurrendersFocusOnKeystroke(false);
            }
            return reditor.getValue();
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            this.tmpTable = table;
            this.tmpTable.setSurrendersFocusOnKeystroke(true);
            // the first column of the row holds the currency pair
            final STCurPair curPair = (STCurPair) table.getValueAt(row, 0);
            reditor.setSTCurPair(curPair);
            if (value != null) {
                // The cell value is rebuilt from its string form, so any value whose text parses
                // as a ZTNumber, such as "1.5", can be edited.
                reditor.setValue(new ZTNumber(value.toString()));
            } else {
                // The cast selects the ZTNumber overload of setValue for a null cell.
                reditor.setValue((ZTNumber) null);
            }
            return reditor.getComponent();
        }
    }

    protected OrderConfigTableSet(TableManager manager, F1RichToolKit toolKit, BasicTableModel model) {
        super(manager, toolKit, model);

        ((JScrollPane) this.getComponent()).getViewport().setOpaque(false);

        // binarySearch gives a correct position only if viewIndices is sorted ascending; the
        // position found is then used as the column index. A field that is not displayed gives a
        // negative result, and getColumn then fails.
        final int[] viewIndices = getModel().getViewColumnIndex();
        final int trailIdx = Arrays.binarySearch(viewIndices, TrailTableModel.TrailField.TRAIL.ordinal());
        final int slipIdx = Arrays.binarySearch(viewIndices, TrailTableModel.TrailField.SLIPPAGE.ordinal());
        final int lotIdx = Arrays.binarySearch(viewIndices, TrailTableModel.TrailField.LOT.ordinal());
        final int sasi_pipIdx = Arrays.binarySearch(viewIndices, TrailTableModel.TrailField.SASI_PIP.ordinal());
        final int csasi_pipIdx = Arrays.binarySearch(viewIndices, TrailTableModel.TrailField.CSASI_PIP.ordinal());
        final int psasi_pipIdx = Arrays.binarySearch(viewIndices, TrailTableModel.TrailField.PSASI_PIP.ordinal());
        final int pcsasi_pipIdx = Arrays.binarySearch(viewIndices, TrailTableModel.TrailField.PCSASI_PIP.ordinal());
        final TableColumnModel columnModel = table.getColumnModel();
        final TableColumn trailTc = columnModel.getColumn(trailIdx);
        final TableColumn slipTc = columnModel.getColumn(slipIdx);
        final TableColumn lotTc = columnModel.getColumn(lotIdx);
        final TableColumn sasi_pipTc = columnModel.getColumn(sasi_pipIdx);
        final TableColumn csasi_pipTc = columnModel.getColumn(csasi_pipIdx);
        final TableColumn psasi_pipTc = columnModel.getColumn(psasi_pipIdx);
        final TableColumn pcsasi_pipTc = columnModel.getColumn(pcsasi_pipIdx);

        // Each column gets its own editor instance; the four PIP columns do not share one.
        final TrailEditor trailEditor = cf.createTrailEditor("", null);
        trailTc.setCellEditor(new TrailCellEditor(trailEditor));

        final SlippageEditor slipEditor = cf.createSlippageEditor("", null);
        slipTc.setCellEditor(new TradeEditorCellEditor(slipEditor));

        final CountEditor lotEditor = cf.createCountEditor("", null);
        lotTc.setCellEditor(new TradeEditorCellEditor(lotEditor));

        final PIPEditor sasi_pipEditor = cf.createPIPEditor("", null);
        sasi_pipTc.setCellEditor(new TradeEditorCellEditor(sasi_pipEditor));

        final PIPEditor csasi_pipEditor = cf.createPIPEditor("", null);
        csasi_pipTc.setCellEditor(new TradeEditorCellEditor(csasi_pipEditor));

        final PIPEditor psasi_pipEditor = cf.createPIPEditor("", null);
        psasi_pipTc.setCellEditor(new TradeEditorCellEditor(psasi_pipEditor));

        final PIPEditor pcsasi_pipEditor = cf.createPIPEditor("", null);
        pcsasi_pipTc.setCellEditor(new TradeEditorCellEditor(pcsasi_pipEditor));
    }

    @Override
    public boolean isListenerEnabled() {
        return false;
    }

}
