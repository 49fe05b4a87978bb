/*
 * Lays two child components side by side or one above the other in a null-layout panel. doLayout
 * sizes them from a ratio between 0 and 1 and places a thin divider between them. Dragging the
 * divider recomputes the ratio and lays the panel out again. minimizeChildPane squeezes one pane
 * to 33 pixels and blocks dragging until clearMinimize is called. The divider is created on the
 * first setPane call.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

// 上下、左右分割用のパネル
public class ZSplitPane extends JPanel {

	/**
	 * HORIZON divides the width, placing the panes left and right with an east-west resize cursor;
	 * VERTICAL divides the height.
	 */
	public static final int SPLIT_HORIZON = 0; // 垂直分割
	public static final int SPLIT_VERTICAL = 1; // 水平分割

	private int orient; // 分割方向
	private double divideRatio; // 分割位置

	private JComponent[] childPanes = new JComponent[2]; // 分割する子コンポーネント
	private JComponent divider; // 分割境界표시
	private Dimension dividerSize; // 分割境界サイズ
	/**
	 * -1 means nothing is minimized; 0 or 1 is the index of the pane held at 33 pixels.
	 */
	private int minimize = -1; // 最小化しているか

	private final DividerMouseAdapter dividerMouseHandler = new DividerMouseAdapter();

	class DividerMouseAdapter extends MouseAdapter implements MouseMotionListener {

		/**
		 * Press point inside the divider; it is subtracted while dragging so the divider edge
		 * keeps its offset under the pointer.
		 */
		int sx, sy;

		@Override
		public void mousePressed(MouseEvent e) {
			sx = e.getX();
			sy = e.getY();
		}

		@Override
		public void mouseMoved(MouseEvent e) {
		};

		@Override
		public void mouseDragged(MouseEvent e) {

			if (isMinimize()) {
				return;
			}
			MouseEvent ne = SwingUtilities.convertMouseEvent((JComponent) e.getSource(), e, ZSplitPane.this);
			int mx = ne.getX();
			int my = ne.getY();
			mx -= sx;
			my -= sy;
			if (orient == SPLIT_HORIZON) {
				// The ratio is the divider's leading edge over the space left once the divider's
				// own size is removed. In a 402-pixel-wide pane with a 2-pixel divider, an edge at
				// 100 gives 100 / 400 = 0.25.
				divideRatio = (double) mx / (getWidth() - dividerSize.width);
			} else {
				divideRatio = (double) my / (getHeight() - dividerSize.height);
			}
			// Clamped so that dragging past either end pins the divider to that end.
			divideRatio = Math.min(1.0, divideRatio);
			divideRatio = Math.max(0, divideRatio);
			revalidate();
			repaint();
		}
	}

	// 分割境界コンポーネント作成
	protected JComponent createDivider(int orient) {

		JComponent pane = new JPanel();
		pane.setOpaque(false);
		// This minimum size is the divider thickness, 2 pixels, which doLayout and dragging read
		// back.
		pane.setMinimumSize(new Dimension(2, 2));
		int cursor = Cursor.E_RESIZE_CURSOR;
		if (orient == SPLIT_VERTICAL) {
			cursor = Cursor.S_RESIZE_CURSOR;
		}
		pane.setCursor(Cursor.getPredefinedCursor(cursor));
		return pane;

	}

	@Override
	public boolean isValidateRoot() {
		return true;
	}

	public ZSplitPane(int orient) {
		this.orient = orient;
		setLayout(null);
	}

	public double getDivideRatio() {
		return divideRatio;
	}

	/**
	 * Only stores the ratio; the panes move on the next doLayout, so callers must revalidate
	 * themselves.
	 */
	public void setDivideRatio(double divideRatio) {
		this.divideRatio = divideRatio;
	}

	public int getOrient() {
		return orient;
	}

	public JComponent getPane(int i) {
		return childPanes[i];
	}

	public boolean isSplit() {

		if (childPanes[0] != null && childPanes[1] != null && childPanes[0].isVisible() && childPanes[1].isVisible()) {
			return true;
		}
		return false;
	}

	public void setPane(int i, JComponent pane) {

		// An existing pane at this index is removed from the panel first, so replacing a slot
		// leaves no stale child.
		if (childPanes[i] != null) {
			remove(childPanes[i]);
			childPanes[i] = null;
		}
		childPanes[i] = pane;
		add(pane);

		// Created once and shared by both slots; its minimum size is cached as the drag thickness.
		if (divider == null) {
			// 分割境界
			divider = createDivider(orient);
			dividerSize = divider.getMinimumSize();
			add(divider);
			divider.addMouseListener(dividerMouseHandler);
			divider.addMouseMotionListener(dividerMouseHandler);
		}
	}

	/**
	 * Clears every slot holding this pane. The divider stays, and doLayout falls back to the
	 * single-pane case.
	 */
	public void removeChildPane(JComponent pane) {

		for (int i = 0; i < childPanes.length; i++) {
			if (childPanes[i] == pane) {
				remove(childPanes[i]);
				childPanes[i] = null;
			}
		}
	}

	/** 子コンポーネントの最小化 */
	public void minimizeChildPane(int minimize) {
		this.minimize = minimize;
	}

	/** 子コンポーネントの最小化クリア */
	public void clearMinimize() {
		this.minimize = -1;
	}

	public int getMinimizeChildPaneIndex() {
		return this.minimize;
	}

	public boolean isMinimize() {
		return (this.minimize >= 0);
	}

	@Override
	public void doLayout() {

		super.doLayout();
		Insets ins = getInsets();
		int width = getWidth() - (ins.left + ins.right);
		int height = getHeight() - (ins.top + ins.bottom);

		// 最小化時の子コンポーネントのサイズ
		int minSize = 0;
		if (isMinimize()) {
			minSize = 33;
		}

		// With one pane missing or hidden, the first visible pane fills the inner area and the
		// divider is not repositioned.
		if (!isSplit()) {
			// 分割していない場合
			JComponent pane = null;
			for (int i = 0; i < childPanes.length; i++) {
				if (childPanes[i] != null && childPanes[i].isVisible()) {
					pane = childPanes[i];
					break;
				}
			}
			if (pane != null) {
				pane.setBounds(ins.left, ins.top, width, height);
			}
			return;
		}

		if (orient == SPLIT_HORIZON) {

			int dw = divider.getMinimumSize().width;
			int sx = ins.left;
			int sy = ins.top;
			// Example: inner width 402, divider 2 and ratio 0.25 give a 100-pixel first pane, the
			// divider at x 100, and a second pane at x 102 that is 300 wide. Minimize 0 gives the
			// first pane 33 pixels; minimize 1 gives it 367, so the second pane gets 33.
			int sw = (int) ((width - dw) * divideRatio);
			int sh = height;

			if (minimize == 0) {
				sw = minSize;
			}
			if (minimize == 1) {
				sw = width - dw - minSize;
			}

			int dx = ins.left + sw + dw;
			int dy = ins.top;
			int dtw = width - (sw + dw);
			int dth = height;

			// ペイン配置
			childPanes[0].setBounds(sx, sy, sw, sh);
			childPanes[1].setBounds(dx, dy, dtw, dth);
			// 境界配置
			divider.setBounds(sx + sw, sy, dw, height);
		}

		if (orient == SPLIT_VERTICAL) {

			int dh = divider.getMinimumSize().height;
			int sx = ins.left;
			int sy = ins.top;
			int sw = width;
			// The same scheme on heights: the top pane gets the ratio of the height minus the
			// divider, and the bottom pane gets the rest.
			int sh = (int) ((height - dh) * divideRatio);

			if (minimize == 0) {
				sh = minSize;
			}
			if (minimize == 1) {
				sh = height - dh - minSize;
			}

			int dx = ins.left;
			int dy = ins.top + sh + dh;
			int dtw = width;
			int dth = height - (sh + dh);

			// ペイン配置
			childPanes[0].setBounds(sx, sy, sw, sh);
			childPanes[1].setBounds(dx, dy, dtw, dth);
			// 境界配置
			divider.setBounds(sx, sy + sh, width, dh);
		}
	}
}
