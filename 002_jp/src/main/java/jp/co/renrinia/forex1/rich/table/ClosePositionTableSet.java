/*
 * Shows a close-quantity table whose quantity cell can be typed into through a count editor held
 * in `lot`. When editing is switched on, `lot` is wrapped in a ClosePositionCellEditor and
 * installed as the table's default editor for Object columns. ClosePositionCellRenderer checks for
 * that default editor. If it is present, editable cells are drawn as a panel holding a second
 * count editor, and otherwise they get ordinary rendering. When `lot` loses focus, any active cell
 * edit is stopped so the typed value is committed. Editor and renderer both color rows alternately
 * from table-manager colors and draw a vertical border line at the right edge.
 */
package jp.co.renrinia.forex1.rich.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import jp.co.renrinia.forex1.basic.swing.RichTableCellRenderer;
import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.CountEditor;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * { 決済数量ウィンドウのテーブルセット.class }.
 * <p>
 * タイトル: ClosePositionTableSet
 */

public class ClosePositionTableSet extends ZTableSet implements
		FocusListener {
	/**
	 * Records the last value passed to setCellEditorEnabled; the table's actual editing state
	 * comes from the default editor that call installs or removes.
	 */
	private boolean isCellEditorEnabled;
	// エディター
	private CountEditor lot = cf.createCountEditor("", null, "");

	/**
	 * 決済数量テーブルセットクラスのコンストラクタです。
	 * 
	 * @param manager
	 *            TableManager
	 * @param toolKit
	 *            F1RichToolKit
	 * @param model
	 *            BasicTableModel
	 */
	protected ClosePositionTableSet(final TableManager manager,F1RichToolKit toolKit ,BasicTableModel model) {
		super(manager,toolKit ,model);
		// With exactly one row the vertical scroll bar is suppressed, since the pane height is
		// fixed just below.
		if(this.getTable().getRowCount() == 1){
			pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		}
		// Keeps the current preferred width but pins the preferred height to 37 pixels.
		pane.setPreferredSize(new Dimension(
				(int) pane.getPreferredSize().getWidth(), 37));
	}

	/**
	 * 通貨ペアの取引単位をツールチップに設定します。
	 * 
	 * @param curPair
	 *            通貨ペアオブジェクト
	 */
	public void setCurpair(STCurPair curPair) {
		// ツールチップ設定

		String tradeUnit = NumberFormat.getNumberInstance()
				.format(curPair.getTradeUnit()).toString();

		// The number instance of the default locale adds grouping, so a trade unit of 10000 gives
		// "1Lot=10,000通貨です。" in a grouping locale.
		String tooltip = "1Lot=" + tradeUnit + "通貨です。";
		lot.getNumberField().setToolTipText(tooltip);

	}

	/**
	 * Getメソッド 決済数量ウィンドウのエディターがEnabledかを返す
	 * 
	 * @return Boolean 決済数量ウィンドウのエディターがEnabledか否かを返す
	 */
	public boolean isCellEditorEnabled() {
		return isCellEditorEnabled;
	}

	/**
	 * Setメソッド 決済数量エディターをEnabledにする
	 * 
	 * @param isCellEditorEnabled
	 *            決済数量ウィンドウのエディターをEnabledにするか否か
	 */
	public void setCellEditorEnabled(boolean isCellEditorEnabled) {
		this.isCellEditorEnabled = isCellEditorEnabled;
		// Each true call builds a new editor around the same `lot` and registers this table set as
		// a focus listener on `lot`.
		if (isCellEditorEnabled) {
			ClosePositionCellEditor editor = new ClosePositionCellEditor(lot);

			editor.setColor(
					tableManager.getColor("colorCellOddBorder"),
					tableManager.getColor("colorCellEvenBorder"),
					tableManager
							.getColor("colorCellOddBackground"),
					tableManager
							.getColor("colorCellEvenBackground"));
			// Registering for Object.class makes this editor the default for columns whose class
			// resolves to Object.
			getTable().setDefaultEditor(Object.class, editor);
			lot.addFocusListener(this);
		} else {
			// With the default editor removed, the renderer's getDefaultEditor check fails, so
			// cells fall back to ordinary rendering.
			getTable().setDefaultEditor(Object.class, null);
		}
	}

	@Override
	protected RichTableCellRenderer getDefaultTableCellRenderer() {
		// A new renderer is built on every call, and each one creates its own count editor.
		return new ClosePositionCellRenderer(tableManager, this);
	}

	/**
	 * パーツ切替機能の有無を判断する
	 * 
	 * @return boolean 常にfalse
	 */
	@Override
	public boolean isListenerEnabled() {
		// Always false for this table set.
		return false;
	}

	@Override
	public void dispose() {
		// Detaches from `lot` before the base class tears the table set down.
		lot.removeFocusListener(this);
		super.dispose();
	}

	@Override
	public void focusLost(FocusEvent e) {
		// getCellEditor is null when no cell is being edited; otherwise stopping commits the value
		// through getCellEditorValue.
		TableCellEditor ce = getTable().getCellEditor();
		if (ce != null) {
			ce.stopCellEditing();
		}
	}

	/**
	 * No action on focus gain; only focus loss matters here.
	 */
	@Override
	public void focusGained(FocusEvent e) {

	}

	/**
	 * {@link #lot}Getter
	 * 
	 * @return 決済数量エディター
	 */
	public CountEditor getTableEditor() {
		// Returns the shared editor itself, so a caller's changes act on the live cell editor.
		return lot;
	}

	/**
	 * 成行決済ウィンドウ内部セルエディタークラス
	 * 
	 */
	static class ClosePositionCellEditor extends AbstractCellEditor implements TableCellEditor {

		/**
		 * パネル
		 */
		private JPanel editorPanel;
		/**
		 * エディターコンポーネント
		 */
		private JComponent countComp;
		/**
		 * 数量エディター
		 */
		private CountEditor countEditor;

		/**
		 * Value the cell held when editing started; getCellEditorValue returns it when the count
		 * editor has no value.
		 */
		private Object old = null;

		/**
		 * 偶数行境界線色
		 */
		private Color evenBorderColor;
		/**
		 * 奇数行境界線色
		 */
		private Color oddBorderColor;
		/**
		 * 奇数行背景色
		 */
		private Color oddBackgroundColor;
		/**
		 * 偶数行背景色
		 */
		private Color evenBackgroundColor;
		/**
		 * エディター背景色
		 */
		private Color editorBackgroundColor;
		/**
		 * 境界線色
		 */
		Color closeBorer;

		/**
		 * Lays `countComp` out by hand inside a panel, so the panel is what JTable places in the
		 * cell.
		 */
		public ClosePositionCellEditor(CountEditor editor) {

			this.countEditor = editor;
			countComp = editor.getComponent();

			editorPanel = new JPanel() {

				/**
				 * 枠組み、位置合わせ
				 */
				@Override
				public void doLayout() {
					Dimension preferredSize;
					// Only the height (20) of this platform-dependent size is used below; the
					// width comes from the panel.
					if (System.getProperty("os.name").toLowerCase()
							.startsWith("mac")) {
						preferredSize = new Dimension(120, 20);
					} else {
						preferredSize = new Dimension(102, 20);
					}

					// The field starts 2 pixels in and ends 3 pixels before the right edge,
					// leaving room for the border line.
					int x = 2;
					int width = this.getWidth() - 5;
					// Centers vertically and rounds an odd gap downward: a 37-pixel panel gives
					// (37-20)/2 + 17%2 = 8 + 1 = 9.
					int y = (this.getHeight() - preferredSize.height) / 2
							+ (this.getHeight() - preferredSize.height) % 2;
					int height = preferredSize.height;
					Rectangle bound = new Rectangle(x, y, width, height);
					countComp.setBounds(bound);
				};

				/**
				 * セルエディター背景色および、境界線色
				 */
				@Override
				protected void paintComponent(final Graphics g) {
					super.paintComponent(g);
					// Draws the row's border color as a one-pixel line along the right edge.
					g.setColor(closeBorer);
					g.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight());
				}
			};
			editorPanel.add(countComp);
			// Without a layout manager, the only positioning comes from the overridden doLayout.
			editorPanel.setLayout(null);
			// Opaque so the row background set in getTableCellEditorComponent fills the cell.
			editorPanel.setOpaque(true);

		}

		/**
		 * @return エディターに入力された値のオブジェクト
		 */
		@Override
		public Object getCellEditorValue() {
			// A null value, for example from an emptied field, makes the editor call
			// stopEditing(true) and hand back the original cell value instead of null.
			if (countEditor.getValue() != null) {
				return countEditor.getValue();
			} else {
				countEditor.stopEditing(true);
				return old;
			}
		}

		/**
		 * 色を設定する
		 * 
		 * @param oddBorderColor
		 *            奇数行枠組み色
		 * @param evenBorderColor
		 *            偶数行枠組み色
		 * @param oddBackgroundColor
		 *            奇数行背景色
		 * @param evenBackgroundColor
		 *            偶数行背景色
		 */
		private void setColor(Color oddBorderColor, Color evenBorderColor,
				Color oddBackgroundColor, Color evenBackgroundColor) {
			// Only stores the colors; getTableCellEditorComponent picks a pair from them on each
			// call.
			this.oddBorderColor = oddBorderColor;
			this.evenBorderColor = evenBorderColor;
			this.oddBackgroundColor = oddBackgroundColor;
			this.evenBackgroundColor = evenBackgroundColor;
		}

		/**
		 * @param table
		 *            JTable
		 * @param value
		 *            セルの値
		 * @param isSelected
		 *            選択の有無
		 * @param row
		 *            行位置
		 * @param column
		 *            列位置
		 * @return Component編集するパネル
		 */
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {

			// Saved before loading the editor so a later empty entry can revert to it.
			old = value;
			
			// Values that are not ZTNumber leave the editor showing whatever it held before.
			if (value instanceof ZTNumber){
				countEditor.setValue((ZTNumber)value);
			}
			// The same editor is reused across cells, so its state and default are reset for each
			// edit.
			countEditor.stopEditing(false);
			countEditor.setDefaultValue(value);
			

			// Row indexes start at 0, so row 0 (the first, odd row) takes the odd colors, and row
			// 1 takes the even colors.
			if (row % 2 == 1) {
				editorBackgroundColor = evenBackgroundColor;
				closeBorer = evenBorderColor;
			} else {
				editorBackgroundColor = oddBackgroundColor;
				closeBorer = oddBorderColor;
			}
			editorPanel.setBackground(editorBackgroundColor);

			return editorPanel;
		}

	}

	/**
	 * 成行決済ウィンドウ内部セルレンダラークラス
	 * 
	 */
	public class ClosePositionCellRenderer extends RichTableCellRenderer {

		/**
		 * エディター背景色
		 */
		private Color editorBackgroundColor = null;

		/**
		 * 境界線色
		 */
		Color closeBorer;

		/**
		 * エディターコンポーネント
		 */
		private JComponent countComp;
		/**
		 * Separate from `lot`; this editor is used only to draw cells.
		 */
		private CountEditor countEditor;
		private Color cellOddBorderColor = null;
		private Color cellEvenBorderColor = null;
		private Color oddColor = null;
		private Color evenColor = null;

		/**
		 * パネル
		 */
		private JPanel editorPanel;

		/**
		 * セルレンダラーのコンストラクタです。
		 * 
		 * @param tableManager
		 *            テーブルマネージャ
		 * @param tableSet
		 *            テーブルセット
		 */
		protected ClosePositionCellRenderer(TableManager tableManager,
				ZTableSet tableSet) {
			super(tableManager, tableSet, toolKit.getDisplayManager());

			cellOddBorderColor = tableManager
					.getColor("colorCellOddBorder");
			cellEvenBorderColor = tableManager
					.getColor("colorCellEvenBorder");
			oddColor = tableManager
					.getColor("colorCellOddBackground");
			evenColor = tableManager
					.getColor("colorCellEvenBackground");

			// A second count editor used only for painting, so rendering never disturbs the value
			// being typed into `lot`.
			countEditor = cf.createCountEditor("", null, null);
			countComp = countEditor.getComponent();

			// The same platform-dependent size as the editor; doLayout reads back only the height.
			if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
				countComp.setPreferredSize(new Dimension(120, 20));
			} else {
				countComp.setPreferredSize(new Dimension(102, 20));
			}

			/**
			 * パネルのレイアウト 整形
			 */
			editorPanel = new JPanel() {

				/**
				 * 枠組み、位置合わせ
				 */
				@Override
				public void doLayout() {

					Dimension preferredSize = countComp.getPreferredSize();
					int x = 2;
					// Subtracts gridGap as well, so the field stops before the border line drawn
					// at width - gridGap.
					int width = this.getWidth() - gridGap - 4;
					// Same centering as the editor: a 37-pixel cell puts the 20-pixel field at y =
					// 9.
					int y = (this.getHeight() - preferredSize.height) / 2
							+ (this.getHeight() - preferredSize.height) % 2;
					int height = preferredSize.height;
					Rectangle bound = new Rectangle(x, y, width, height);
					countComp.setBounds(bound);
				};

				/**
				 * セルエディター背景色および、境界線色
				 */
				@Override
				protected void paintComponent(final Graphics g) {
					super.paintComponent(g);
					g.setColor(closeBorer);
					// The border sits gridGap pixels from the right edge, unlike the editor's line
					// at width - 1.
					g.drawLine(getWidth() - gridGap, 0, getWidth() - gridGap,
							getHeight());
				}
			};
			editorPanel.add(countComp);
			editorPanel.setLayout(null);
			editorPanel.setOpaque(true);
		}

		/**
		 * 通貨ペアの取引単位をツールチップに設定する
		 * 
		 * @param curpair
		 *            通貨ペア
		 */
		public void settooltip(STCurPair curpair) {
			// ツールチップ設定
			String tradeUnit = NumberFormat.getNumberInstance()
					.format(curpair.getTradeUnit()).toString();

			String tooltip = "1Lot=" + tradeUnit + "通貨です。";
			// Sets the tooltip on the drawing panel, not on `lot`; setCurpair covers the live
			// editor.
			editorPanel.setToolTipText(tooltip);

		}

		/**
		 * 推奨サイズの高さを3増やして返します。
		 * 
		 * @return Dimension 推奨サイズ
		 */
		@Override
		public Dimension getPreferredSize() {
			Dimension prefarred = super.getPreferredSize();
			// Adds 3 pixels to the height the base renderer reports, for example 20 becomes 23.
			prefarred.height += 3;
			return prefarred;
		}

		@Override
		public Component getTableCellRendererComponent(final JTable table,
				final Object value, final boolean isSelected,
				final boolean hasFocus, final int row, final int column) {
			// 編集可能なセルには数量エディターのパネルを返す
			if (column > -1
					&& row > -1
					&& table.getDefaultEditor(Object.class) != null
					&& table.isCellEditable(row, column)) {

				// This editor is shared across every cell drawn, so a non-ZTNumber value keeps the
				// previous cell's number.
				if (value instanceof ZTNumber){
					countEditor.setValue((ZTNumber)value);
				}

				// Same parity rule as the editor: row 0 takes the odd colors.
				if (row % 2 == 1) {
					editorBackgroundColor = evenColor;
					closeBorer = cellEvenBorderColor;
				} else {
					editorBackgroundColor = oddColor;
					closeBorer = cellOddBorderColor;
				}
				editorPanel.setBackground(editorBackgroundColor);

				return editorPanel;
			} else {
				return super.getTableCellRendererComponent(table, value,
						isSelected, hasFocus, row, column);
			}
		}

	}
}
