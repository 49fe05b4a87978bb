/*
 * Draws the divider bar of a split view and carries two one-touch buttons that collapse or restore
 * the parent's split. Orientation 0 gives an east-west cursor, left/right icons and a vertical
 * line, while 1 gives a north-south cursor, up/down icons and a horizontal line. With a null
 * layout, doLayout places the buttons by hand. actionPerformed acts only when the parent is a
 * ZSplitPane, and it keeps the last ratio so the opposite button can restore it.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalButtonUI;

/**
 * スプリットビューの分割線をあらわすコンポーネントです。
 *
 */
@SuppressWarnings("serial")
public class RichSplitDivider extends JPanel implements ActionListener {

	private static final long serialVersionUID = -2134758122003822564L;

	private int orient;
	private Color line;
	private Color subLine;
	private Color background;
	/**
	 * Offset of the drawn line across the bar: an x position for orientation 0, a y position for
	 * 1.
	 */
	private int lineLocation;

	private int headMargin;
	private int tailMargin;

	private final AbstractButton upBtn;
	private final AbstractButton downBtn;

	/**
	 * Ratio saved before collapsing and restored when the opposite button is pressed; it starts at
	 * 0.0.
	 */
	double ratio = 0.0; // 比率

	public RichSplitDivider(int orientation, Color lineColor, Color subLineColor, Color bgColor, int minSize, int lineLocation, int headMargin, int tailMargin) {

		this.orient = orientation;
		this.line = lineColor;
		this.subLine = subLineColor;
		this.background = bgColor;
		this.lineLocation = lineLocation;
		this.headMargin = headMargin;
		this.tailMargin = tailMargin;
		this.setBackground(this.background);
		this.setMinimumSize(new Dimension(minSize, minSize));

		int cursor = Cursor.N_RESIZE_CURSOR;
		if (orientation == 0) {
			cursor = Cursor.E_RESIZE_CURSOR;
		}

		this.setCursor(Cursor.getPredefinedCursor(cursor));

		Icon upIcon = null;
		Icon downIcon = null;
		if (orientation == 0) {
			upIcon = UIManager.getIcon("Rich.Split.OneTouch.Left");
			downIcon = UIManager.getIcon("Rich.Split.OneTouch.Right");
		} else {
			upIcon = UIManager.getIcon("Rich.Split.OneTouch.Up");
			downIcon = UIManager.getIcon("Rich.Split.OneTouch.Down");
		}
		// updateUI is overridden so the Metal button UI is kept even when the look and feel
		// changes.
		upBtn = new JButton(upIcon) {
			public void updateUI() {
				setUI(MetalButtonUI.createUI(this));
			}
		};
		upBtn.addActionListener(this);
		upBtn.setBorder(null);
		upBtn.setBorderPainted(false);
		upBtn.setContentAreaFilled(false);
		upBtn.setOpaque(false);
		upBtn.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		downBtn = new JButton(downIcon) {
			public void updateUI() {
				setUI(MetalButtonUI.createUI(this));
			}
		};
		downBtn.addActionListener(this);
		downBtn.setBorder(null);
		downBtn.setBorderPainted(false);
		downBtn.setContentAreaFilled(false);
		downBtn.setOpaque(false);
		downBtn.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		this.setLayout(null);
		this.add(upBtn);
		this.add(downBtn);
	}

	/* レイアウト */
	@Override
	public void doLayout() {
		Dimension upSize = upBtn.getPreferredSize();
		Dimension downSize = downBtn.getPreferredSize();
		Insets insets = getInsets();
		int leftX = insets.left;
		int leftY = insets.top;
		// For orientation 0 the buttons stack downward from 4 px below the top inset; for 1 they
		// run rightward from 6 px past the left inset, the second starting where the first ends.
		if (orient == 0) {
			leftY += 4;
		}
		if (orient == 1) {
			leftX += 6;
		}
		upBtn.setBounds(leftX, leftY, upSize.width, upSize.height);

		int rightX = leftX;
		int rightY = leftY;
		if (orient == 0) {
			rightY += upSize.height;
		}
		if (orient == 1) {
			rightX += upSize.width;
		}
		downBtn.setBounds(rightX, rightY, downSize.width, downSize.height);
	}

	/**
	 * 描画
	 */
	@Override
	public void paintComponent(Graphics g) {
		int x1 = 0;
		int y1 = 0;
		int x2 = 0;
		int y2 = 0;
		// Example: orientation 1, lineLocation 3, margins 2 and 2, width 100 gives a line from
		// (2,3) to (98,3), and the second line then runs at y 4.
		if (orient == 1) {
			x1 = headMargin;
			y1 = lineLocation;
			x2 = getWidth() - tailMargin;
			y2 = lineLocation;
		} else if (orient == 0) {
			x1 = lineLocation;
			y1 = headMargin;
			x2 = lineLocation;
			y2 = getHeight() - tailMargin;
		}

		super.paintComponent(g);
		g.setColor(line);
		g.drawLine(x1, y1, x2, y2);

		g.setColor(subLine);

		if (orient == 1) {
			y1 = y1 + 1;
			y2 = y2 + 1;
		} else if (orient == 0) {
			x1 = x1 + 1;
			x2 = x2 + 1;
		}

		// 2重線を描く
		g.drawLine(x1, y1, x2, y2);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Container c = getParent();
		if (c instanceof ZSplitPane) {
			ZSplitPane pane = (ZSplitPane)c;
			Object src = e.getSource();
			// Example: at ratio 0.4 the up button saves 0.4 and sets 0.0; the down button then
			// sees 0.0 and restores 0.4. Up restores only from 1.0, down only from 0.0.
			if (src == upBtn) {
				if (pane.getDivideRatio() >= 1.0) {
					pane.setDivideRatio(ratio);
				} else {
					ratio = pane.getDivideRatio();
					pane.setDivideRatio(0.0);
				}
			}
			if (src == downBtn) {
				if (pane.getDivideRatio() <= 0.0) {
					pane.setDivideRatio(ratio);
				} else {
					ratio = pane.getDivideRatio();
					pane.setDivideRatio(1.0);
				}
			}
			pane.revalidate();
			pane.repaint();
		}
	}
}
