/*
 * Places child components in a grid of gridH columns by gridV rows with fixed gaps, filling row by
 * row in the order they were added. With the layout set to null, doLayout sets every bound itself.
 * setGridSize must be called with positive values before layout, because doLayout divides by both.
 * Children beyond gridH times gridV get no bounds.
 */
package jp.co.renrinia.forex1.rate;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JPanel;

public class GridPane extends JPanel {
	private int gridH, gridV;

	private final int gapH, gapV;

	public GridPane(int gapH, int gapV) {
		setLayout(null);

		this.gapH = gapH;
		this.gapV = gapV;
	}

	public int getGapH() {
		return gapH;
	}

	public int getGapV() {
		return gapV;
	}

	public void setGridSize(int gridH, int gridV) {
		this.gridH = gridH;
		this.gridV = gridV;
	}

	public void doLayout() {
		int count = getComponentCount();
		int index = 0, index1 = 0;

		Insets insets = getInsets();
		int w = getWidth() - (insets.left + insets.right);
		int h = getHeight() - (insets.top + insets.bottom);

		// Gaps fall only between cells, so n columns have n - 1 gaps.
		int gW = gridH > 1 ? (gridH - 1) * gapH : 0;
		int gH = gridV > 1 ? (gridV - 1) * gapV : 0;

		int columnW = (w - gW) / gridH;
		int rowH = (h - gH) / gridV;

		int _y = insets.top;
		int sum_rowH = h - (rowH * gridV + gH);

		for (int y = 0; y < gridV; y++) {
			int rH = rowH;
			if (sum_rowH > 0) {
				rH++;
				sum_rowH--;
			}

			int _x = insets.left;
			// Leftover pixels go one each to the first columns: for a width of 102 with 3 columns
			// and a gap of 5, columnW is 30, the leftover is 2, and the widths are 31, 31 and 30.
			int sum_columnW = w - (columnW * gridH + gW);

			for (int x = 0; x < gridH && index1 < count; x++, index1++) {
				Component panel = getComponent(index1);
				int cW = columnW;
				if (sum_columnW > 0) {
					cW++;
					sum_columnW--;
				}

				panel.setBounds(_x, _y, cW, rH);
				_x += cW + gapH;
			}

			_y += rH + gapV;
		}
	}
}
