/*
 * Builds a rate table whose editable cells show an embedded count editor both when drawn and when
 * edited. Mouse feedback and selection are suppressed for rows that RateTableOrderTimer currently
 * holds. The constructor installs RateCellEditor as the default editor and swaps the inherited
 * orderable mouse handler for RateTableOrderableHandler. RateCellRenderer supplies the editor
 * panel and row colours, and RateCellEditor drives the shared lotEditor and tracks editingRow.
 * getCellHeight sizes rows from bakCellEditorH so the embedded editor fits.
 */
package jp.co.renrinia.forex1.rate;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import jp.co.renrinia.forex1.basic.swing.RichTableCellRenderer;
import jp.co.renrinia.forex1.basic.swing.TradeEditor;
import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.CountCellEditor;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.forex1.rich.table.ZTableSet;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class RateTableSet extends ZTableSet {

  /**
   * Preferred height of a renderer's embedded count component plus one pixel, written each time a
   * RateCellRenderer is constructed and read by getCellHeight; zero until then.
   */
  protected int bakCellEditorH = 0;
  /**
   * Row being edited, or -1 when none: set by getTableCellEditorComponent, cleared by
   * getCellEditorValue and compared by the focus listener on lotEditor.
   */
  private int editingRow = -1;

  /**
   * Created inside RateCellEditor's constructor and shared with that editor's renderer, so
   * getCountEditor returns null until the RateTableSet constructor has built the editor.
   */
  private CountCellEditor lotEditor;

  public RateTableSet(TableManager tableManager, F1RichToolKit toolKit, BasicTableModel model, String type) {
    super(tableManager, toolKit, model, type);
    RateCellEditor rateCellEditor = new RateCellEditor(this.tableManager, this, type);
    getTable().setDefaultEditor(Object.class, rateCellEditor);
    listenerChange();
  }

  protected void listenerChange() {
    getTable().removeMouseListener(getOrderableHandler());
    getTable().removeMouseMotionListener(getOrderableHandler());
    getTable().addMouseListener(new RateTableOrderableHandler());
    getTable().addMouseMotionListener(new RateTableOrderableHandler());
  }

  @Override
  protected RichTableCellRenderer getDefaultTableCellRenderer(String type) {
    return new RateTableSet.RateCellRenderer(tableManager, this, type);
  }

  @Override
  protected int getCellHeight() {
    // Measures the default renderer with an empty value at cell 0,0, then takes the larger of that
    // height and bakCellEditorH, e.g. 16 and 21 give 21.
    int defualtHeight = getTable().getDefaultRenderer(Object.class).getTableCellRendererComponent(getTable(), "", false, false, 0, 0).getPreferredSize().height;
    return Math.max(defualtHeight, Math.max(bakCellEditorH, defualtHeight));
  }

  public int getEditingRow() {
    return this.editingRow;
  }

  public CountCellEditor getCountEditor() {
    return lotEditor;
  }

  public class RateCellRenderer extends RichTableCellRenderer {

    private static final long serialVersionUID = 1L;

    protected RateCellRenderer(TableManager tableManager, ZTableSet tableSet, String type) {
      this(tableManager, tableSet, cf.createCountEditor("", null), type);
    }

    protected RateCellRenderer(TableManager tableManager, ZTableSet tableSet, TradeEditor<ZTNumber> editor, String type) {

      super(tableManager, tableSet, toolKit.getDisplayManager());

      this.oddBDC = tableManager.getColor("colorCellOddBorder");
      this.evenBDC = tableManager.getColor("colorCellEvenBorder");

      // Only the types "Rate2" and "Rate" pick a colour set: Rate2 adds plus/minus rate
      // foregrounds, Rate adds upper/lower backgrounds and foregrounds, and other types keep the
      // inherited colours.
      if (type.equals("Rate2")) {
        this.setOddColor(tableManager.getColor("colorCellOddBackground3"));
        this.setEvenColor(tableManager.getColor("colorCellEvenBackground3"));
        this.setForeground(tableManager.getColor("colorCellForeground3"));
        this.setCurrencyForeground(tableManager.getColor("colorCurrencyForeground3"));
        this.setPlusRateForeground(tableManager.getColor("colorplusrateforeground"));
        this.setMinusRateForeground(tableManager.getColor("colorminusrateforeground"));
        this.setRollOverBorder(tableManager.getColor("colorCellRolloverBorder3"));
      } else if (type.equals("Rate")) {
        this.setOddColor(tableManager.getColor("colorCellOddBackground2"));
        this.setEvenColor(tableManager.getColor("colorCellEvenBackground2"));
        this.setForeground(tableManager.getColor("colorCellForeground2"));
        this.setCurrencyForeground(tableManager.getColor("colorCurrencyForeground2"));
        this.setUpperRateBackGround(tableManager.getColor("colorCellUpperBackground2"));
        this.setLowerRateBackGround(tableManager.getColor("colorCellLowerBackground2"));
        this.setUpperRateForeground(tableManager.getColor("colorCellUpperForeground2"));
        this.setLowerRateForeground(tableManager.getColor("colorCellLowerForeground2"));
        this.setRollOverBorder(tableManager.getColor("colorCellRolloverBorder2"));
      }

      // Panel backgrounds come from unsuffixed keys, so both types share them; they and the border
      // colours are chosen per row in getTableCellRendererComponent.
      this.oddBGC = tableManager.getColor("colorCellOddBackground");
      this.evenBGC = tableManager.getColor("colorCellEvenBackground");

      this.countEditor = editor;

      this.countComp = this.countEditor.getComponent();
      bakCellEditorH = countComp.getPreferredSize().height + 1;
      this.editorPanel = new JPanel() {

        @Override
        public void doLayout() {
          Dimension cDim = countComp.getPreferredSize();
          // Centres the component vertically with the odd leftover pixel above: a 20-pixel panel
          // and a 15-pixel component give y = 2 + 1 = 3. The width stops gridGap short of the edge
          // to leave room for the divider.
          countComp.setBounds(new Rectangle(0, (getHeight() - cDim.height) / 2 + (getHeight() - cDim.height) % 2, getWidth() - gridGap, cDim.height));
        }

        @Override
        protected void paintComponent(Graphics g) {
          super.paintComponent(g);
          g.setColor(rightBDC);
          // Right-hand divider drawn in rightBDC, which the renderer sets to the row's border
          // colour before returning the panel.
          g.drawLine(getWidth() - gridGap, 0, getWidth() - gridGap, getHeight());
        }
      };
      this.editorPanel.add(countComp);
      this.editorPanel.setLayout(null);
      this.editorPanel.setOpaque(true);
    }

    private Color rightBDC;

    private JPanel editorPanel;
    private JComponent countComp;

    private TradeEditor<ZTNumber> countEditor;

    private Color editorBGC;
    private Color oddBGC, evenBGC;
    private Color oddBDC, evenBDC;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      if (column > -1 && row > -1) {
        // An editable cell is drawn with the same panel the editor uses, its count editor loaded
        // with the ZTNumber value or cleared for any other value, so drawn and edited cells look
        // alike.
        if (table.getDefaultEditor(Object.class) != null && table.isCellEditable(row, column)) {
          if (value instanceof ZTNumber) {
            this.countEditor.setValue((ZTNumber) value);
          } else {
            this.countEditor.setValue(null);
          }
          // Odd indices take the even colours: row 0 uses oddBGC and oddBDC, row 1 uses evenBGC
          // and evenBDC.
          if (row % 2 == 1) {
            this.editorBGC = this.evenBGC;
            this.rightBDC = this.evenBDC;
          } else {
            this.editorBGC = this.oddBGC;
            this.rightBDC = this.oddBDC;
          }
          this.editorPanel.setBackground(this.editorBGC);
          // One panel instance serves every editable cell, so its value and colours must be reset
          // before each return, as above.
          return this.editorPanel;
        }
      }
      return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
  }

  private class RateCellEditor extends AbstractCellEditor implements TableCellEditor {

    private RateCellRenderer render;

    public RateCellEditor(TableManager tableManager, ZTableSet tableSet, String type) {
      lotEditor = cf.createCountCellEditor("", null);
      // On focus gain the listener notes editingRow. On focus loss, if editing is still on that
      // row, it stops the table's active cell edit so the typed value is committed, and forgets
      // the row only when an editor was active.
      lotEditor.getTextField().addFocusListener(new FocusAdapter() {

        int tmp = -1;

        @Override
        public void focusLost(FocusEvent e) {
          if (tmp == editingRow) {
            TableCellEditor cellEditor = getTable().getCellEditor();
            if (cellEditor != null) {
              cellEditor.stopCellEditing();
              tmp = -1;
            }
          }
        }

        @Override
        public void focusGained(FocusEvent e) {
          tmp = editingRow;
        }
      });
      // The editor's renderer wraps lotEditor itself, so the editing panel shows the same text
      // field the focus listener watches.
      render = new RateCellRenderer(tableManager, tableSet, lotEditor, type);
    }

    @Override
    public Object getCellEditorValue() {
      // Reading the value ends editing, so the row marker is cleared first.
      editingRow = -1;
      //値が無い場合は編集を確定させてから取得する
      if (render.countEditor.getValue() == null) {
        ((CountCellEditor) (render.countEditor)).stopEditing(true);
      }
      return render.countEditor.getValue();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

      if (column > -1 && row > -1) {
        if (table.getDefaultEditor(Object.class) != null && table.isCellEditable(row, column)) {
          // The row is recorded for the focus listener, any pending edit is stopped with false
          // (the opposite flag from getCellEditorValue), and the cell's value is loaded as the
          // editor's default.
          editingRow = row;
          ((CountCellEditor) (render.countEditor)).stopEditing(false);
          ((CountCellEditor) (render.countEditor)).setDefaultValue(value);
        }
      }

      return render.getTableCellRendererComponent(table, value, isSelected, false, row, column);
    }
  }

  /**
   * Each handler checks RateTableOrderTimer.containRowNum for the row under the pointer, so rows
   * still held after an order get no press or drag highlight and fire no selection until their
   * entry is removed.
   */
  private class RateTableOrderableHandler extends MouseAdapter implements MouseMotionListener {

    @Override
    public void mouseMoved(MouseEvent e) {
      int selectedRow = getTable().rowAtPoint(e.getPoint());
      int selectedColumn = getTable().columnAtPoint(e.getPoint());
      // Only mouseMoved also acts on held rows, clearing the rollover and repainting on every
      // move.
      if (RateTableOrderTimer.containRowNum(getTable().rowAtPoint(e.getPoint()))) {
        getDefaultCellRenderer().setRolloveredCell(selectedRow, selectedColumn);
      } else {
        getDefaultCellRenderer().setRolloveredCell(-1, -1);
      }
      getTable().repaint();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
      if (RateTableOrderTimer.containRowNum(getTable().rowAtPoint(e.getPoint()))) {
        int selectedRow = getTable().rowAtPoint(e.getPoint());
        int selectedColumn = getTable().columnAtPoint(e.getPoint());
        getDefaultCellRenderer().setRolloveredCell(selectedRow, selectedColumn);
        getDefaultCellRenderer().setPressedCell(selectedRow, selectedColumn);
        getTable().repaint();
      }
    }

    @Override
    public void mouseExited(MouseEvent e) {
      // Highlights are cleared on exit only when the row under the exit point is not held.
      if (RateTableOrderTimer.containRowNum(getTable().rowAtPoint(e.getPoint()))) {
        getDefaultCellRenderer().setRolloveredCell(-1, -1);
        getDefaultCellRenderer().setPressedCell(-1, -1);
        getTable().repaint();
      }
    }

    @Override
    public void mousePressed(MouseEvent e) {

      if (RateTableOrderTimer.containRowNum(getTable().rowAtPoint(e.getPoint()))) {
        int selectedRow = getTable().rowAtPoint(e.getPoint());
        int selectedColumn = getTable().columnAtPoint(e.getPoint());
        getDefaultCellRenderer().setPressedCell(selectedRow, selectedColumn);
        getDefaultCellRenderer().setRolloveredCell(selectedRow, selectedColumn);
        getTable().repaint();
      }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      if (RateTableOrderTimer.containRowNum(getTable().rowAtPoint(e.getPoint()))) {
        getDefaultCellRenderer().setRolloveredCell(-1, -1);
        getDefaultCellRenderer().setPressedCell(-1, -1);

        // Only the release stores the clicked row and column and fires the selection event with
        // the mouse button number; pressing alone just highlights.
        setSelectedRow(getTable().rowAtPoint(e.getPoint()));
        setSelectedNum(getTable().columnAtPoint(e.getPoint()));

        fireTableSelectionEvent(e.getButton());
      }

    }
  }
}
