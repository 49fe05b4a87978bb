/*
 * Builds and maintains a one-column checkbox table in the row-header viewport of a ZTableSet's
 * scroll pane. It also puts a select-all checkbox in the upper-left corner and a bordered panel in
 * the lower-left corner. Each header cell's checked state is read straight from the main table's
 * selection model, and ticking a cell or the corner box adds or removes rows there, so that
 * selection model is the state both sides share. While listening is on, model and selection
 * changes are deferred with invokeLater and then rebuild checkList, reset the corner box's
 * selected and partial states and fire a change so the header repaints.
 */
package jp.co.renrinia.forex1.rich.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.basic.BasicViewportUI;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.RichCheckBox;
import jp.co.renrinia.forex1.rate.VolatilityStrengthTableModel;

/**
 * テーブル左端の行ヘッダーのペインのクラスです。
 * <p>
 * {@link ZTableSet}に付属します。
 *
 */
public class RowHeaderPane implements TableModelListener, ListSelectionListener {
	
	/** 自身の親。 */
	protected ZTableSet tableSet;

	/** オリジナルの自身のペイン */
	protected JScrollPane tableSetPane;
	
	/** 自身のテーブルマネージャ */
	protected TableManager tableManager;

	/** 自身の部品ファクトリ */
	protected BasicCompoFactory factory;

	/** サイズ設定用の右端のチェックボックスのサイズ。 */
	protected Dimension bakCellEditorSize;


	/** 自身の行ヘッダー */
	protected RowHeaderTable rowHeaderTable;

	/** 自身の行ヘッダーのモデル。 */
	protected RowHeaderTableModel rowHeaderModel;

	/**
	 * コンストラクタ
	 * 
	 * @param ts 行ヘッダーの持ち主
	 */
	public RowHeaderPane(ZTableSet ts){
		this.tableSet = ts;
		this.tableManager = tableSet.tableManager;
		this.factory = tableSet.cf;
		this.tableSetPane = (JScrollPane) tableSet.getComponent();

		// createRowHeader reads tableSet, tableManager, factory and tableSetPane, so all four must
		// be assigned before this call.
		createRowHeader();
	};

	/**
	 * 追加したリスナーをはずします。
	 */
	public void dispose() {
		tableSet.getTable().getSelectionModel().removeListSelectionListener(this);
		tableSet.getModel().removeTableModelListener(this);
	};

	/** 保持している行ヘッダーを返します。 */
	public JTable getRowHedader() {
		return rowHeaderTable;
	}

	/** 全チェックのチェックボックスの有効状態を設定します。 */
	public void setAllCheakBox(boolean b) {
		allCheckBox.setEnabled(b);
	}

	/** 全チェックのチェックボックス。 */
	private JCheckBox allCheckBox;

	/** リスナを開始しているなら<code>true</code>。 */
	private boolean isStartBak = false;

	/**
	 * ヘッダーの監視を行うかどうかを設定します。
	 * 
	 * @param b <code>false</code>なら監視をOFFにします。（表示に時間がかかる場合停止）
	 * <br><code>true</code>なら監視をONにします。
	 */
	public void setRowHeaderEvent(boolean b) {
		// Returning early when the state is unchanged means repeated calls never register the same
		// listener twice.
		if (isStartBak == b)
			return;
		if (b) {
			tableSet.getModel().addTableModelListener(this);
			tableSet.getTable().getSelectionModel().addListSelectionListener(this);
		} else {
			tableSet.getTable().getSelectionModel().removeListSelectionListener(this);
			tableSet.getModel().removeTableModelListener(this);
		}
		isStartBak = b;
	}

	/**
	 * 最小のセルの高さを返します。
	 * 
	 * @param height 現在の高さ
	 * @return 右端のチェックボックスに最適な高さ
	 */
	protected int minHeight(int height) {
		// bakCellEditorSize is null until a renderer constructor has run. Example: a 20 px tall
		// editor with a 16 px main row gives 21; with a 24 px main row it gives 24.
		int h = height;
		
		if (bakCellEditorSize != null) {
			h = Math.max(bakCellEditorSize.height + 1, height);
		}
		
		return h;
	}

	/**
	 * 行ヘッダ－を作ります。
	 */
	public void createRowHeader(){
		// The corner box must exist before the model is built, because the model's constructor
		// calls setCheckListDate, which reads and sets it.
		allCheckBox = factory.createCheckBox(null, null);

		// ﾃﾞｰﾀﾓﾃﾞﾙ作成
		rowHeaderModel = new RowHeaderTableModel();
		// 行ﾍｯﾀﾞﾃｰﾌﾞﾙ作成
		rowHeaderTable = new RowHeaderTable();
		// By this point the table's renderer constructor has filled bakCellEditorSize, so
		// minHeight can raise the row height to fit the cell component.
		rowHeaderTable.setRowHeight(minHeight(tableSet.getTable().getRowHeight()));
		// 行ﾍｯﾀﾞを設定する
		tableSetPane.setRowHeaderView(rowHeaderTable);
		tableSetPane.getRowHeader().setOpaque(true);
		tableSetPane.getRowHeader().setBackground(tableManager.getColor("colorEmptyBackground"));
		tableSetPane.getRowHeader().setPreferredSize(rowHeaderTable.getPreferredSize());

		// Paints over the default viewport: a line under the last header row when there are rows,
		// and a right-edge line as tall as the vertical scrollbar.
		tableSetPane.getRowHeader().setUI(new BasicViewportUI() {
			public void paint(Graphics g, JComponent cp) {
				super.paint(g, cp);
				
				JViewport vp = tableSetPane.getRowHeader();
				Dimension d = vp.getViewSize();
				
				g.setColor(factory.getColor("borderColor"));

				if(tableSet.getModel().getRowCount() > 0) {
					Insets ins = tableSetPane.getRowHeader().getInsets();
					// The line sits just below the last row. Example: a top inset of 0 and 5 rows
					// of 21 px put it at y=105.
					int h = ins.top + d.height;
					g.drawLine(0, h, ins.left + ins.right + d.width, h);
				}
				g.drawLine(d.width - 1, 0, d.width - 1, tableSetPane.getVerticalScrollBar().getHeight());
			}
		});

		tableSetPane.getRowHeader().setVisible(false);

		// 左上の隅の設定
		createUpperLeftCorner();

		// 左下の隅の設定
		JPanel leftCornerPane = new JPanel();
		leftCornerPane.setOpaque(true);
		leftCornerPane.setBackground(tableManager.getColor("lowerRightCornerBackground"));
		// The top and right matte lines continue the borderColor edges drawn around the header.
		leftCornerPane.setBorder(new MatteBorder(1, 0, 0, 1, factory.getColor("borderColor")));

		tableSetPane.setCorner(ScrollPaneConstants.LOWER_LEFT_CORNER, leftCornerPane);
	}

	/** 左上の隅を生成します。 */
	public void createUpperLeftCorner() {
		RelayAction ra_US = tableSet.af.createAction("Rich.AllSelect.CheckBox");
		// The relay action may fire from other sources, so only clicks on allCheckBox are handled,
		// and the work is queued to run after the current event finishes.
		ra_US.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){
			if(e.getSource() == allCheckBox)
				SwingUtilities.invokeLater(new Runnable(){public void run(){
					int rowCount = rowHeaderModel.getRowCount();
					// With no rows, the box is forced back to unchecked and not partial, so an
					// empty table never shows a checked corner.
					if (rowCount < 1) {
						allCheckBox.setSelected(false);
						((RichCheckBox) allCheckBox).setPartialSelect(false);
						return;
					}

					// Checked selects rows 0 to rowCount-1 in the main table; unchecked clears
					// that range. The resulting selection events reach valueChanged when listening
					// is on. Partial is cleared because the result is all or none.
					if (allCheckBox.isSelected())
						tableSet.getTable().getSelectionModel().setSelectionInterval(0, rowCount - 1);
					else
						tableSet.getTable().getSelectionModel().removeSelectionInterval(0, rowCount - 1);

					((RichCheckBox) allCheckBox).setPartialSelect(false);
				}});
		}});
		allCheckBox.setMargin(new Insets(0, 0, 0, 0));
		allCheckBox.setAction(ra_US);
		// Uses a null layout and places the box by hand in doLayout.
		JPanel upLeftPane = new JPanel() {
			public void doLayout() {
				Dimension d = allCheckBox.getPreferredSize();
				int w = d.width;
				// Centres the box vertically, with any odd leftover pixel going above it, and
				// centres it horizontally by plain halving. Example: a 25x30 corner with an 18x18
				// box gives y=3+1=4 and x=6. Visibility follows isCheckMode on every layout.
				int s = (getHeight() - d.height) / 2 + (getHeight() - d.height) % 2;
				int e = (getWidth() - d.width)/2;
				int h = d.height;
				Rectangle r = new Rectangle(e, s, w, h);
				allCheckBox.setBounds(r);
				allCheckBox.setVisible(tableSet.isCheckMode());
			}
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				// The gradient runs from colorHeaderBGstart at y=1 to colorHeaderBGend at the
				// bottom, with a highlight line at y=0. It is drawn only when the UI defines the
				// Rich.Table.Header icon; otherwise the plain background from setBackground shows.
				if (UIManager.getIcon("Rich.Table.Header") != null) {
					// A copy of the Graphics is used so the gradient paint does not carry over to
					// g.
					Graphics2D g2d = (Graphics2D) g.create();
					g2d.setPaint(new GradientPaint(0, 1, tableManager.getColor("colorHeaderBGstart"), 0, getHeight() -1, tableManager.getColor("colorHeaderBGend"), false));
					g2d.fillRect(0, 1, getWidth(), getHeight() - 1);
					g2d.dispose();
					g.setColor(tableManager.getColor("colorHeaderHL"));
					g.drawLine(0, 0, getWidth(), 0);
				}
			}
		};
		upLeftPane.setLayout(null);
		upLeftPane.add(allCheckBox);
		upLeftPane.setOpaque(true);
		upLeftPane.setBackground(tableManager.getColor("colorHeaderBGstart"));
		upLeftPane.setBorder(new MatteBorder(0, 0, 1, 1, factory.getColor("borderColor")));

		tableSetPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, upLeftPane);

	}


	/**
	 * 自身の行ヘッダーのオーナーとなるテーブルです。
	 *
	 */
	protected class RowHeaderTable extends JTable {

		/** コンストラクタ */
		public RowHeaderTable(){
			setModel(rowHeaderModel);
			// Has no header of its own, because the corner panel sits above it. Row selection is
			// off because a row's checked state mirrors the main table's selection. The single
			// column of Booleans uses the Object renderer and editor.
			setTableHeader(null);
			setOpaque(true);
			setRowSelectionAllowed(false);
			setIntercellSpacing(new Dimension(0,0));
			setDefaultRenderer(Object.class, createRowHeaderRenderer());
			setDefaultEditor(Object.class, new RowHeaderCellEditor());
		}

		/**
		 * 指定した<tt>Rectangle</tt>の縦方向の範囲が見えるように、
		 * 本体のテーブルをスクロールします。
		 *
		 * @param aRect 可視化する領域
		 */
		public void scrollRectToVisible(Rectangle aRect) {
			// Keeps the main table's horizontal visible range and replaces only y and height, then
			// scrolls the main table; the row-header viewport follows the main viewport
			// vertically.
			Rectangle visRect = tableSet.getTable().getVisibleRect();
			visRect.y = aRect.y;
			visRect.height = aRect.height;
			tableSet.getTable().scrollRectToVisible(visRect);
		}

		
		/**
		 * @see javax.swing.JTable#getRowHeight()
		 */
		public int getRowHeight() {
			// Derived from the main table on every call and raised to fit the cell component, so
			// header rows line up with the data rows.
			return minHeight(tableSet.getTable().getRowHeight());
		}
		
		/**
		 * @see java.awt.Component#getPreferredSize()
		 */
		public Dimension getPreferredSize() {
			Dimension d = super.getPreferredSize();
			// Caps the width at the cell component width plus 1 px for the right border. Example:
			// a checkbox 18 px wide gives bakCellEditorSize width 22, so the default 75 px column
			// width shrinks to 23.
			if (bakCellEditorSize != null && bakCellEditorSize.width > 0) {
				d.width = Math.min(d.width, bakCellEditorSize.width + 1);
			}
			return d;
		}
	}


	/**
	 * 自身の行ヘッダーのオーナーとなるテーブルのモデルです。
	 *
	 */
	protected class RowHeaderTableModel extends AbstractTableModel {

		/** チェックボックスの状態を保持します。 */
		protected ArrayList<Boolean> checkList = new ArrayList<Boolean>();

		/** コンストラクタ */
		public RowHeaderTableModel(){
			setCheckListDate();
		}

		/**
		 * @see javax.swing.table.AbstractTableModel#getColumnCount()
		 */
		public int getColumnCount(){
			return 1;
		}

		/**
		 * @see javax.swing.table.AbstractTableModel#getRowCount()
		 */
		public int getRowCount(){
			// Taken from tableSet, so the header always has as many rows as the main table.
			return tableSet.getRowCount();
		}

		/**
		 * @see javax.swing.table.AbstractTableModel#getValueAt(int,int)
		 */
		public Object getValueAt(int row, int col) {
			// A cell's value is the selection state of the same main-table row, and null when
			// there are no rows.
			if (getRowCount() > 0)
				return tableSet.getTable().getSelectionModel().isSelectedIndex(row);
			else
				return null;
		}

		/**
		 * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if(aValue instanceof Boolean)
				checkList.set(rowIndex, (Boolean) aValue);
			// AbstractTableModel's setValueAt does nothing; the actual selection change comes from
			// the renderer's actionPerformed.
			super.setValueAt(aValue, rowIndex, columnIndex);
		}

		/**
		 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
		 */
		public boolean isCellEditable(int row, int col){
			// Every cell is editable so a click starts the editor, whose checkbox is what the
			// click toggles.
			return true;
		}

		/** 行チェックの判定をセットします。 */
		public void setCheckListDate() {
			// Appends without clearing, so callers invoke it on an empty list. It only ever sets
			// the corner box checked (when any row is selected) and never unchecks it.
			for (int i = 0; i < getRowCount(); i++) {
				boolean b = tableSet.getTable().getSelectionModel().isSelectedIndex(i);
				checkList.add(Boolean.valueOf(b));
				if (!allCheckBox.isSelected() && b)
					allCheckBox.setSelected(b);
			}
			// Partial means checked but not all rows selected. Example: 3 of 5 rows selected gives
			// checked and partial; 5 of 5 gives checked and not partial.
			int selectedRowCount = tableSet.getTable().getSelectedRows().length;
			((RichCheckBox) allCheckBox).setPartialSelect(allCheckBox.isSelected() && selectedRowCount != getRowCount());
		}
	}


	/**
	 * {@link RowHeaderTable}に使用されるテーブルセルレンダラーを生成します。
	 *
	 */
	protected TableCellRenderer createRowHeaderRenderer() {
		// Called both for the table's default renderer and inside the editor, so an override
		// changes both.
		return new RowHeaderCellRenderer();
	}
	
	/**
	 * {@link RowHeaderTable}に使用されるテーブルセルレンダラーのクラスです。
	 *
	 */
	protected class RowHeaderCellRenderer extends JComponent implements TableCellRenderer, ActionListener{


		/** チェックボックス */
		protected JCheckBox checkbox;

		/** 右寄せ・中央寄せなどを行うためにこのパネルに貼り付けます。 */
		protected JComponent cellCom;

		/** 値のバックアップ。 */
		protected Object bakValue = null;

		/** 座標のバックアップ。 */
		protected int bakRow = -1;

		/** 奇数背景色。 */
		protected Color oddBG, oddBGselect;

		/** 偶数背景色。 */
		protected Color evenBG, evenBGselect;

		/** コンストラクタ。 */
		protected RowHeaderCellRenderer(){

			// Colours are read once here, so later colour changes in tableManager do not reach an
			// existing renderer.
			oddBG = tableManager.getColor("colorCellOddBackground");
			evenBG = tableManager.getColor("colorCellEvenBackground");
			oddBGselect = tableManager.getColor("colorCellSelectOddBG");
			evenBGselect = tableManager.getColor("colorCellSelectEvenBG");

			createCheckBox();
			// Each renderer constructed overwrites this shared size; the extra 4 px of width
			// leaves room beside the checkbox.
			bakCellEditorSize = checkbox.getPreferredSize();
			// 余裕を持っとく
			bakCellEditorSize.width = checkbox.getPreferredSize().width + 4;

			cellCom = new JPanel() {
				public void doLayout() {
					Dimension d = checkbox.getPreferredSize();
					int w = d.width;
					// Places the checkbox 2 px from the left and centres it vertically with the
					// same odd-pixel rounding as the corner.
					int s = (getHeight() - d.height) / 2 + (getHeight() - d.height) % 2;
					int h = d.height;
					Rectangle r = new Rectangle(2, s, w, h);
					checkbox.setBounds(r);
				}
			};

			cellCom.setLayout(null);
			cellCom.setOpaque(true);
			cellCom.add(checkbox);
		}

		/** チェックボックスを生成します。 */
		protected void createCheckBox() {
			checkbox = factory.createCheckBox(null, null);
			checkbox.setMargin(new Insets(0,0,0,0));
			checkbox.addActionListener(this);
			// フォーカス枠を表示しない。
			checkbox.setFocusable(false);
		}


		/**
		 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(
			JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column
		) {
			// bakRow records the last row this instance drew; for the editor's instance that is
			// the row being edited, which is the row actionPerformed acts on.
			this.bakValue = value;
			this.bakRow = row;
			// A non-Boolean value (null when there are no rows) leaves the checkbox in its
			// previous state.
			if (value instanceof Boolean) {
				checkbox.setSelected(((Boolean) value).booleanValue());
			}

			// チェックされている行は選択時背景色に設定
			Color bg = evenBG;
			Color selectBg = evenBGselect;
			// Even indices use the odd colours, so row 0 gets oddBG and row 1 gets evenBG.
			if (row % 2 != 1) {
				bg = oddBG;
				selectBg = oddBGselect;
			}
			// Checked rows get the selected colour unless the model is a
			// VolatilityStrengthTableModel or the table set reports no need for a selected
			// background.
			if (!(tableSet.getModel() instanceof VolatilityStrengthTableModel) && tableSet.isNeedSelectedBackground()){
				bg = (checkbox.isSelected()) ? selectBg : bg;
			}
			
			cellCom.setBorder(new MatteBorder(0, 0, 0, 1, factory.getColor("borderColor")));
			cellCom.setBackground(bg);
			return cellCom;
		}


		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent ae){
			// Adds or removes only bakRow, leaving other selected rows alone; the selection event
			// then rebuilds checkList and the corner box through valueChanged.
			if (ae.getSource() == checkbox) {
				if (checkbox.isSelected())
					tableSet.getTable().getSelectionModel().addSelectionInterval(bakRow, bakRow);
				else
					tableSet.getTable().getSelectionModel().removeSelectionInterval(bakRow, bakRow);
			}
		}
	}


	/**
	 * {@link RowHeaderTable}に使用されるテーブルセルエディタのクラスです。
	 * 実際の内容は{@link RowHeaderCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)}に任せます。
	 *
	 */
	protected class RowHeaderCellEditor extends AbstractCellEditor implements TableCellEditor{

		/** 描画クラス */
		protected final RowHeaderCellRenderer render;

		/**
		 * コンストラクタ
		 */
		protected RowHeaderCellEditor() {
			// The editor owns a separate renderer instance, so its checkbox receives clicks while
			// it is shown as the editor.
			render = (RowHeaderCellRenderer) createRowHeaderRenderer();
		}
		
		/**
		 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column){
			return render.getTableCellRendererComponent(table, value, isSelected, true, row, column);
		}
		
		/**
		 * @see javax.swing.CellEditor#getCellEditorValue()
		 */
		public Object getCellEditorValue(){
			// For Boolean cells it returns the checkbox's state after the click, which JTable
			// passes to setValueAt.
			if(render.bakValue instanceof Boolean)
				return render.checkbox.isSelected();
			else
				return render.bakValue;
		}
	}

	/**
	 *
	 * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
	 */
	public void tableChanged(TableModelEvent e) {
		// If the row count no longer matches checkList, the list is discarded and refilled from
		// the current selection. The viewport repaint redraws the lines painted by the custom UI.
		SwingUtilities.invokeLater(new Runnable(){public void run(){
			int rowCount = tableSet.getRowCount();
			if (rowHeaderModel.checkList.size() != rowCount)
				rowHeaderModel.checkList = new ArrayList<Boolean>();
			if (rowHeaderModel.checkList.size() == 0 && rowCount > 0)
				rowHeaderModel.setCheckListDate();
			rowHeaderModel.fireTableDataChanged();
			tableSetPane.getRowHeader().repaint();
		}});
	}

	/*
	 *
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent e) {

			SwingUtilities.invokeLater(new Runnable(){public void run(){
				// チェック状態の再構築
	
				int[] indexIndices = tableSet.getTable().getSelectedRows();
	
				// Resizes checkList to the row count, sets every entry false, then sets true for
				// each selected main row. Example: 5 rows with {1,3} selected give [F,T,F,T,F],
				// and the corner box becomes checked and partial because 2 differs from 5.
				if (rowHeaderModel.checkList.size() != tableSet.getRowCount())
					rowHeaderModel.checkList = new ArrayList<Boolean>();
				while (rowHeaderModel.checkList.size() < tableSet.getRowCount())
					rowHeaderModel.checkList.add(false);
	
				for(int i = 0; i < rowHeaderModel.checkList.size(); i++){
					rowHeaderModel.checkList.set(i, false);
				}
	
				boolean selectState = false;
				if(indexIndices.length > 0) {
					// 選択されている行を再選択
					for(int i = 0; i < indexIndices.length; i++){
						// チェック状態の設定
						rowHeaderModel.checkList.set(indexIndices[i], true);
					}
					selectState = true;
				}
				allCheckBox.setSelected(selectState);
				((RichCheckBox) allCheckBox).setPartialSelect(selectState && indexIndices.length != rowHeaderModel.getRowCount());
	
				// A structure change makes the header rebuild its column from the model and
				// repaint every cell.
				rowHeaderModel.fireTableStructureChanged();
			}});
	}	
	
}
