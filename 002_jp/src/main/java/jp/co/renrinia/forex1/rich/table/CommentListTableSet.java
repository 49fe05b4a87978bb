/*
 * Builds the comment-list table set, whose only addition is a cell renderer. The renderer turns
 * ZTDateTime values into zero-padded year/month/day strings before normal rendering. It also
 * paints CommentDisplay values other than ALL_COMMENT as a centered icon in place of the standard
 * cell content.
 */
package jp.co.renrinia.forex1.rich.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JTable;

import jp.co.renrinia.forex1.basic.swing.RichTableCellRenderer;
import jp.co.renrinia.forex1.basic.table.BasicTableModel;
import jp.co.renrinia.forex1.chart.comment.CommentDisplay;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;

/**
 * { コメント一覧のTableSetクラス }.
 * <p>
 * タイトル: CommentListTableSet
 * <p>
 * 説明: { コメント一覧のTableSetクラス }
 */
public class CommentListTableSet extends ZTableSet {
	/**
	 * テーブルセットクラスのコンストラクター
	 * 
	 * @param tableManager
	 *            TableManager
	 * @param toolKit
	 *            F1RichToolKit
	 * @param tableModel
	 *            BasicTableModel : テーブルモデル
	 */
	protected CommentListTableSet(final TableManager tableManager,
			final F1RichToolKit toolKit, final BasicTableModel tableModel) {
		super(tableManager, toolKit, tableModel);
	}

	@Override
	protected RichTableCellRenderer getDefaultTableCellRenderer() {
		return new RichTableCellRenderer(this.tableManager, this, toolKit
				.getDisplayManager()) {
			@Override
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus, int row, int column) {

				// 日付は yyyy/MM/dd 形式の文字列で表示する
				if (value instanceof ZTDateTime) {
					ZTDateTime date = (ZTDateTime) value;
					StringBuffer sb = new StringBuffer();
					// Index 0 is taken as the year; the month and day that follow are padded to
					// two digits, so month 3 is written as 03.
					sb.append(date.getData(0));
					sb.append("/");
					int month = date.getData(1);
					if (month < 10) {
						sb.append("0");
						sb.append(month);
					} else {
						sb.append(month);
					}
					sb.append("/");
					int day = date.getData(2);
					if (day < 10) {
						sb.append("0");
						sb.append(day);
					} else {
						sb.append(day);
					}
					value = sb.toString();
				}
				// The date has been swapped for its string, so the base renderer handles it like
				// any text.
				return super.getTableCellRendererComponent(table, value, isSelected,
						hasFocus, row, column);
			}

			@Override
			public void paintCommonCell(Graphics g, Color cellBackground,
					int width, int height) {
				// `value` here is the renderer's field rather than a parameter of this method.
				if (value instanceof CommentDisplay) {
					CommentDisplay disp = (CommentDisplay) value;
					switch (disp) {
					case ALL_COMMENT:
						// ALL_COMMENT keeps the ordinary cell painting; every other constant is
						// drawn as its icon.
						super.paintCommonCell(g, cellBackground, width, height);
						break;
					default:
						ImageIcon icon = disp.getIcon();
						// Centers the icon: a 40-pixel-wide cell and a 16-pixel icon give x =
						// (40-16)/2 = 12.
						icon.paintIcon(this, g, (int) ((width - icon
								.getIconWidth()) / 2.0), (int) ((height - icon
								.getIconHeight()) / 2.0));
						break;
					}
				} else {
					super.paintCommonCell(g, cellBackground, width, height);
				}
			}
		};
	}
}
