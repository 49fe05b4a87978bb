/*
 * Sets up the account table that shows speed margin, with both scroll bars off and the columns
 * stretched to the pane width. Each row is matched by index to a
 * SpeedWarrantyTableModel.SpeedRowInfo constant. The header renderer suppresses grid gaps. The
 * cell renderer checks the row's format and either leaves drawing to the superclass or draws the
 * value itself, coloured by its sign. getTableCellRendererComponent sets a flag that the following
 * paint call reads, so each cell must be prepared before it is painted, which is the order in
 * which Swing stamps renderers. isListenerEnabled reports false.
 */
package jp.co.renrinia.forex1.rich.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RichSwingUtilities;
import jp.co.renrinia.forex1.basic.swing.RichTableCellRenderer;
import jp.co.renrinia.forex1.basic.swing.RichTableHeaderRenderer;
import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * [短業務用]スピード保証金テーブルセット
 * 
 * スピード保証金（口座情報 の一部）を表示するテーブルセット
 * 
 */
public class SpeedWarrantyTableSet extends ZTableSet {


	/**
	 * コンストラクタ
	 * 
	 * @param manager
	 * @param toolkit
	 * @param model
	 */
	protected SpeedWarrantyTableSet(TableManager manager,
			F1RichToolKit toolkit, BasicTableModel model) {
		super(manager, toolkit, model);
		// With both scroll bars disabled and AUTO_RESIZE_ALL_COLUMNS, the columns always shrink or
		// grow to the visible width, and rows below the visible height are clipped rather than
		// scrolled to.
		pane.setVerticalScrollBarPolicy(
				ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		pane.setHorizontalScrollBarPolicy(
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	}

	@Override
	protected RichTableHeaderRenderer getHeaderRenderer() {
		return new SpeedHeaderRenderer(tableManager, cf, this);
	}

	@Override
	protected RichTableCellRenderer getDefaultTableCellRenderer() {
		return new SpeedCellRenderer(tableManager, this);
	}

	/**
	 * シグナル受信しない
	 */
	@Override
	public boolean isListenerEnabled() {
		return false;
	}

	/**
	 * JTableヘッダ
	 */
	public class SpeedHeaderRenderer extends RichTableHeaderRenderer {

		public SpeedHeaderRenderer(TableManager tableManager,
				BasicCompoFactory cf, ZTableSet tableSet) {
			super(tableManager, cf, tableSet);
		}

		@Override public Component getTableCellRendererComponent(
				JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			// isLastColumn is set after the superclass call, so the value set here is the one in
			// force when the header is painted.
			Component c = super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);

			// 常にオートリサイズさせるのでグリッド幅はいらない
			isLastColumn = true;
			return c;
		}
	}

	/**
	 * スピード保証金用のセルレンダラ
	 */
	public class SpeedCellRenderer extends RichTableCellRenderer {

		/** SYEN形式で描画するかどうか */
		private boolean isSYen = false;

		public SpeedCellRenderer(TableManager tableManager,
				ZTableSet tableSet) {
			super(tableManager, tableSet,
					SpeedWarrantyTableSet.this.toolKit.getDisplayManager());
		}

		@Override
		public void paint(Graphics g) {
			Rectangle r = getBounds();
			int w = r.width;
			int h = r.height;

			if (!isSYen) {
				super.paint(g);
			} else {
				// 背景描画
				paintBackground(g, w, h);

				// With no column info or no value, only the background is painted, but the divider
				// further down is still drawn.
				if (info != null && value != null) {
					String str = value.toString().trim();						
					FontMetrics fm = g.getFontMetrics();
					int strW = fm.stringWidth(str);
					// fontH is used for vertical centring. With h 20 and fontH 15, baseY = 5/2 +
					// ascent + 5%2 = 3 + ascent, so the odd leftover pixel goes above the text.
					int fontH = fm.getHeight();

					// 要素の表示X座標
					int startX = defaultHMargin;
					// 要素の表示Y座標
					int baseY = (h-fontH)/2
							+fm.getAscent()+((h - fontH) % 2);
					Color color = SpeedWarrantyTableSet.this.tableManager
							.getColor("colorZeroForeground");
					
					// Whole numbers are shown as yen, pips with their decimal, coloured by sign; any
					// other value keeps the zero colour and its trimmed toString text.
					if (value instanceof ZTNumber) {
						str = ((ZNum) value).isFloat() ? str : ((ZNum) value).format(0).toString();
						strW = fm.stringWidth(str);
						// The sign is found by comparing with a new zero; a value of exactly zero
						// keeps colorZeroForeground.
						int compare = ((ZTNumber) value).compareTo(
								new ZTNumber("0"));

						if (compare > 0)
							color = SpeedWarrantyTableSet.this.tableManager
									.getColor("colorPlusForeground");
						if (compare < 0)
							color = SpeedWarrantyTableSet.this.tableManager
									.getColor("colorMinusForeground");
					}
					switch (info.horizontalAlignment) {
					case SwingConstants.RIGHT:
						// Right alignment leaves defaultHMargin plus gridGap free at the right
						// edge, so the text stays clear of the divider line.
						startX = w - strW - defaultHMargin - gridGap;
						break;
					// Example: w 100 and strW 31 give 69/2 + 69%2 = 35. The clamp that follows
					// stops a string wider than the cell from starting left of defaultHMargin.
					case SwingConstants.CENTER:
						// センタリング
						startX = (w - strW) / 2
								+ (((w - strW) % 2));
						// 何らかの事情で狭すぎる時用
						startX = (startX < defaultHMargin) ? defaultHMargin
								: startX;
						break;
					// Left alignment, or any other value, keeps startX at defaultHMargin.
					default:
						break;
					}
					// 描画カラー
					g.setColor(color);
					// 文字描画
					RichSwingUtilities.drawString(g, str, startX, baseY);
				}
			}
			// 区切り線描画
			if (!isLastColumn) {
				g.setColor(SpeedWarrantyTableSet.this.border);
				// The line is drawn at w - 1 so that it lies inside the cell's own bounds.
				g.drawLine(w - 1, 0, w - 1, h);
			}

		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value,boolean isSelected, boolean hasFocus,
				int row, int column) {
			
			// 行の書式がSYENかどうかを判定
			if (column > -1 && row > -1) {
				// The row is used directly as an index into the SpeedRowInfo constants, so the
				// model must not have more rows than the enum has constants. A negative row or
				// column skips this block and leaves isSYen as the previous cell set it.
				String format = 
					SpeedWarrantyTableModel.SpeedRowInfo.values()[row].
					getFormat();
				// The flag is reset before the check, so a row with a null format counts as not
				// SYEN.
				isSYen = false;
				if (format != null){ 
					isSYen = format.equals("SYEN");
				}
			}

			// The flag is set before delegating, so it is already in place when this component is
			// painted.
			return super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);
		}
	}

}
