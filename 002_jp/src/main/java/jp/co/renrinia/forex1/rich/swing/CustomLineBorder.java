/*
 * Paints a one-colour line border whose four sides each have their own thickness, and reports the
 * same four thicknesses as the insets so content is laid out just inside the painted lines.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * 上・左・下・右の辺ごとに太さを指定できる単色の線ボーダーです。
 * 太さ0の辺は描きません。
 */
public class CustomLineBorder extends AbstractBorder {

	private static final long serialVersionUID = 1L;

	private final int top;
	private final int left;
	private final int bottom;
	private final int right;
	private final Color lineColor;

	/**
	 * Creates
	 *
	 * @param top 上辺の太さ
	 * @param left 左辺の太さ
	 * @param bottom 下辺の太さ
	 * @param right 右辺の太さ
	 * @param lineColor 線の色
	 */
	public CustomLineBorder(int top, int left, int bottom, int right, Color lineColor) {

		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
		this.lineColor = lineColor;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {

		// The Graphics is shared with the rest of the paint pass, so its colour is saved here and
		// restored after the four fills.
		Color old = g.getColor();
		g.setColor(lineColor);
		g.fillRect(x, y, width, top);
		g.fillRect(x, y, left, height);
		// The bottom strip starts its thickness above the lower edge: with height 30 and bottom 2
		// it fills rows y+28 and y+29, and a side of thickness 0 fills nothing.
		g.fillRect(x, y + height - bottom, width, bottom);
		g.fillRect(x + width - right, y, right, height);
		g.setColor(old);
	}

	@Override
	public Insets getBorderInsets(Component c) {

		return new Insets(top, left, bottom, right);
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {

		insets.set(top, left, bottom, right);
		return insets;
	}

	@Override
	public boolean isBorderOpaque() {

		return true;
	}
}
