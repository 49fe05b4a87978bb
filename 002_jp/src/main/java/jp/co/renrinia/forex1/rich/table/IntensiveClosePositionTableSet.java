/*
 * Shows the close-position table and lets the user edit cells through a CountEditor placed inside
 * a panel. setCellEditorEnabled installs or removes the default editor. The renderer checks for
 * that editor to decide whether editable cells show the editor panel or plain text. The renderer
 * alternates background and border colors by row and draws a separator line on the right of the
 * panel. The cell editor keeps its own renderer instance, so editing does not share the
 * CountEditor used for painting. It returns the edited number, or the cell's previous value when
 * the editor holds none.
 */
package jp.co.renrinia.forex1.rich.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import jp.co.renrinia.forex1.basic.swing.RichTableCellRenderer;
import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.CountEditor;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * 建玉中から強制決済を行うためのテーブルセット
 */
public class IntensiveClosePositionTableSet extends ZTableSet {
    protected IntensiveClosePositionTableSet(TableManager manager,
	    F1RichToolKit toolKit, BasicTableModel model) {
	super(manager, toolKit, model);
    }

    public void setCellEditorEnabled(boolean enabled) {
	// The editor is registered for Object.class, and the renderer also checks the editor
	// registered for Object.class. Passing false therefore turns off both editing and the
	// editor-style look.
	if (enabled) {
	    IntensiveCellEditor editor = new IntensiveCellEditor(
		    tableManager, this);
	    getTable().setDefaultEditor(Object.class, editor);
	} else
	    getTable().setDefaultEditor(Object.class, null);
    }

    /*
     * (非 Javadoc)
     *
     * @see jp.co.renrinia.forex1.rich.table.ZTableSet#getDefaultTableCellRenderer()
     */
    protected RichTableCellRenderer getDefaultTableCellRenderer() {
	return new IntensiveCellRenderer(tableManager, this);
    }

    /*
     * (非 Javadoc)
     *
     * @see jp.co.renrinia.forex1.rich.table.ZTableSet#isListenerEnabled()
     */
    public boolean isListenerEnabled() {
	return false;
    }

    public void dispose() {
	super.dispose();
    }

    public class IntensiveCellRenderer extends RichTableCellRenderer {
	private static final long serialVersionUID = 1L;

	private Color editorColor = null;

	private Color cellOddBorderColor = null;

	private Color cellEvenBorderColor = null;

	private Color oddColor = null;

	private Color evenColor = null;

	/**
	 * closeBorer is chosen per row in getTableCellRendererComponent and read by paintComponent to
	 * color the separator line.
	 */
	Color closeBorer;

	private JPanel editorPanel;

	private JComponent countComp;

	private CountEditor countEditor;

	/**
	 * 決済数量用のセルレンダラ
	 *
	 * @param tableManager
	 * @param tableSet
	 */
	protected IntensiveCellRenderer(TableManager tableManager,
		ZTableSet tableSet) {
	    super(tableManager, tableSet,
		    IntensiveClosePositionTableSet.this.toolKit
			    .getDisplayManager());
	    // クッロズ色
	    cellOddBorderColor = tableManager.getColor("colorCellOddBorder");
	    cellEvenBorderColor = tableManager.getColor("colorCellEvenBorder");

	    // テーブル背景
	    oddColor = tableManager.getColor("colorCellOddBackground");
	    evenColor = tableManager.getColor("colorCellEvenBackground");

	    countEditor = IntensiveClosePositionTableSet.this.cf
		    .createCountEditor("", null);
	    countComp = countEditor.getComponent();

	    editorPanel = new JPanel() {
		/*
		 * (非 Javadoc)
		 *
		 * @see javax.swing.JComponent#doLayout()
		 */
		public void doLayout() {
		    Dimension size = countComp.getPreferredSize();
		    int x = 2;
		    // Centers the component vertically and rounds the top margin up on odd leftovers. For
		    // example, with a height of 20 and a component height of 15, y = 2 + 1 = 3.
		    int y = (getHeight() - size.height) / 2
			    + (getHeight() - size.height) % 2;
		    // Leaves 2 pixels on the left, 2 on the right, and gridGap pixels for the separator
		    // line drawn in paintComponent.
		    int w = getWidth() - gridGap - 2 * 2;
		    int h = size.height;
		    Rectangle r = new Rectangle(x, y, w, h);
		    countComp.setBounds(r);
		}

		/*
		 * (非 Javadoc)
		 *
		 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
		 */
		protected void paintComponent(Graphics g) {
		    super.paintComponent(g);
		    g.setColor(closeBorer);
		    g.drawLine(getWidth() - gridGap, 0,
			    getWidth() - gridGap, getHeight());
		}
	    };
	    editorPanel.add(countComp);
	    // Without a layout manager, the overridden doLayout alone positions the count component.
	    editorPanel.setLayout(null);
	    editorPanel.setOpaque(true);
	}

	public Dimension getPreferredSize() {
	    Dimension size = super.getPreferredSize();
	    // Adds 3 pixels of height so the embedded count component has room.
	    size.height += 3;
	    return size;
	}

	public Component getTableCellRendererComponent(JTable table,
		Object value, boolean isSeleted, boolean hasFocus, int row,
		int col) {
	    // With no default editor installed, every cell renders as plain text.
	    if (table.getDefaultEditor(Object.class) == null) {
		return super.getTableCellRendererComponent(table, value,
			isSeleted, hasFocus, row, col);
	    }
	    if (table.isCellEditable(row, col)) {
		if (value instanceof ZTNumber) {
		    countEditor.setValue((ZTNumber) value);
		} else {
		    countEditor.setValue((ZTNumber) null);
		}
		// Row indexes start at 0, so row 1 is the second row and takes the even colors. Row 0
		// takes the odd colors.
		if (row % 2 == 1) {
		    editorColor = evenColor;
		    closeBorer = cellEvenBorderColor;
		} else {
		    editorColor = oddColor;
		    closeBorer = cellOddBorderColor;
		}
		editorPanel.setBackground(editorColor);
		return editorPanel;
	    }
	    return super.getTableCellRendererComponent(table, value, isSeleted,
		    hasFocus, row, col);
	}
    }

    private class IntensiveCellEditor extends AbstractCellEditor implements
	    TableCellEditor {

	private IntensiveCellRenderer render;

	private Object old = null;

	public IntensiveCellEditor(TableManager tableManager, ZTableSet tabSet) {
	    render = new IntensiveCellRenderer(tableManager, tabSet);
	}

	public Object getCellEditorValue() {
	    // A null from the CountEditor falls back to the value captured when editing began.
	    if (render.countEditor.getValue() != null) {
		return render.countEditor.getValue();
	    }
	    render.countEditor.stopEditing(true);
	    return old;
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
		boolean isSelected, int row, int column) {
	    // Keeps the cell's value at the start of editing so getCellEditorValue can return it.
	    old = value;
	    return render.getTableCellRendererComponent(table, value,
		    isSelected, false, row, column);
	}
    }
}
