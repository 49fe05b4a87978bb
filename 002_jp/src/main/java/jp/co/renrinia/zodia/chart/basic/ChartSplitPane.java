/*
 * Positions its children itself with a null layout: the top pane first, then each bottom pane
 * below its own divider. Bottom heights come from per-pane ratios of the height left after
 * dividers, and the top pane takes the remainder. Three lists (panes, ratios, dividers) stay
 * index-aligned through setBottomPane and removePane, and a drag handler on each divider rewrites
 * ratios, then revalidates. isValidateRoot returning true keeps each revalidate within this panel.
 */
package jp.co.renrinia.zodia.chart.basic;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * チャート分割ペイン<br>
 * 上段(メインチャート)の下にサブチャートを縦に並べる。
 * サブチャートは追加時に全体の高さの指定比率で配置され、区切りをドラッグして高さを変更できる。
 * 区切りは {@link #createDivider()} で作成する。
 */
@SuppressWarnings("serial")
public class ChartSplitPane extends JPanel {

	/** ペインの最小の高さ */
	private static final int MIN_PANE_HEIGHT = 20;

	/** サブチャート追加時の高さの比率 */
	private final double defaultRatio;

	/** 上段 */
	private JComponent topPane;

	/** 下段(サブチャート) */
	private final List<JComponent> bottomPanes = new ArrayList<JComponent>();

	/** 下段それぞれの高さの比率 */
	private final List<Double> bottomRatios = new ArrayList<Double>();

	/** 下段それぞれの上にある区切り */
	private final List<JComponent> dividers = new ArrayList<JComponent>();

	/** 区切りを描画するか */
	private boolean dividerPaint = true;

	/**
	 * コンストラクタ
	 *
	 * @param ratio サブチャート1つあたりの高さの比率
	 */
	public ChartSplitPane(double ratio) {
		this.defaultRatio = ratio;
		// With no layout manager, only doLayout sets child bounds.
		setLayout(null);
	}

	/**
	 * 区切りを作成する。
	 */
	public JComponent createDivider() {
		JComponent pane = new JPanel();
		pane.setOpaque(false);
		pane.setMinimumSize(new Dimension(2, 2));
		// The preferred height of 2 is the space dividerHeight reserves for a visible divider.
		pane.setPreferredSize(new Dimension(2, 2));
		return pane;
	}

	@Override
	public boolean isValidateRoot() {
		return true;
	}

	/**
	 * 上段を設定する。
	 */
	public void setTopPane(JComponent pane) {
		if (topPane != null) {
			remove(topPane);
		}
		topPane = pane;
		if (pane != null) {
			add(pane);
		}
		revalidate();
		repaint();
	}

	public JComponent getTopPaneComponent() {
		return topPane;
	}

	/**
	 * 下段の最後にサブチャートを追加する。
	 */
	public void addBottomPane(JComponent pane) {
		setBottomPane(bottomPanes.size(), pane);
	}

	/**
	 * 下段の指定位置にサブチャートを挿入する。
	 *
	 * @param index 下段での位置(0から)
	 * @param pane サブチャート
	 */
	public void setBottomPane(int index, JComponent pane) {
		// Null panes and panes already present are ignored, so a pane never appears twice.
		if (pane == null || bottomPanes.contains(pane)) {
			return;
		}
		// The index is clamped: −3 becomes 0, and 10 with two panes becomes 2, which appends.
		index = Math.max(0, Math.min(index, bottomPanes.size()));
		JComponent divider = createDivider();
		divider.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
		divider.setVisible(dividerPaint);
		DividerMouseAdapter handler = new DividerMouseAdapter(divider);
		divider.addMouseListener(handler);
		divider.addMouseMotionListener(handler);

		// The three lists are updated at the same index; doLayout and the drag handler rely on
		// index i naming the same pane, ratio and divider in each.
		bottomPanes.add(index, pane);
		bottomRatios.add(index, defaultRatio);
		dividers.add(index, divider);
		add(divider);
		add(pane);
		revalidate();
		repaint();
	}

	/**
	 * 下段からサブチャートを外す。
	 */
	public void removePane(JComponent pane) {
		// Only bottom panes can be removed; the top pane is replaced through setTopPane.
		int index = bottomPanes.indexOf(pane);
		if (index < 0) {
			return;
		}
		remove(pane);
		remove(dividers.get(index));
		bottomPanes.remove(index);
		bottomRatios.remove(index);
		dividers.remove(index);
		revalidate();
		repaint();
	}

	/**
	 * 下段での位置を返す。下段にない場合は -1。
	 */
	public int getPaneIndex(JComponent pane) {
		return bottomPanes.indexOf(pane);
	}

	/**
	 * 区切りを描画するかを設定する(印刷時は描画しない)。
	 */
	public void setDividerPaint(boolean paint) {
		this.dividerPaint = paint;
		for (JComponent divider : dividers) {
			divider.setVisible(paint);
		}
		revalidate();
		repaint();
	}

	/** 区切りの高さ */
	private int dividerHeight(JComponent divider) {
		// Hidden dividers take no height, so turning painting off hands their space to the panes.
		return divider.isVisible() ? divider.getPreferredSize().height : 0;
	}

	@Override
	public void doLayout() {
		Insets ins = getInsets();
		int x = ins.left;
		int width = getWidth() - (ins.left + ins.right);
		int height = getHeight() - (ins.top + ins.bottom);

		int available = height;
		for (JComponent divider : dividers) {
			available -= dividerHeight(divider);
		}
		available = Math.max(0, available);

		// 下段の高さを比率から求め、合計が上段の最小の高さを残すように縮める
		int[] heights = new int[bottomPanes.size()];
		int bottomTotal = 0;
		for (int i = 0; i < heights.length; i++) {
			// Example: height 400 with two visible dividers leaves 396. Ratios 0.3 and 0.3 give
			// 118 each, 236 in total, below the limit of 376, so the top gets 160.
			heights[i] = (int) (available * bottomRatios.get(i));
			bottomTotal += heights[i];
		}
		int maxBottom = Math.max(0, available - MIN_PANE_HEIGHT);
		// Example: ratios 0.6 and 0.6 give 237 + 237 = 474, over 376, so each is scaled by 376/474
		// to 187 and the top gets 22. Only the laid-out heights shrink; the stored ratios are
		// kept.
		if (bottomTotal > maxBottom && bottomTotal > 0) {
			double scale = (double) maxBottom / bottomTotal;
			bottomTotal = 0;
			for (int i = 0; i < heights.length; i++) {
				heights[i] = (int) (heights[i] * scale);
				bottomTotal += heights[i];
			}
		}

		int y = ins.top;
		// The top pane also absorbs the pixels lost to integer truncation.
		int topHeight = available - bottomTotal;
		if (topPane != null) {
			topPane.setBounds(x, y, width, topHeight);
		}
		y += topHeight;
		for (int i = 0; i < bottomPanes.size(); i++) {
			JComponent divider = dividers.get(i);
			int dh = dividerHeight(divider);
			divider.setBounds(x, y, width, dh);
			y += dh;
			bottomPanes.get(i).setBounds(x, y, width, heights[i]);
			y += heights[i];
		}
	}

	/**
	 * 区切りのドラッグで上下のペインの高さを変更する。
	 */
	private class DividerMouseAdapter extends MouseAdapter {

		private final JComponent divider;

		private int startY;

		DividerMouseAdapter(JComponent divider) {
			this.divider = divider;
		}

		@Override
		public void mousePressed(MouseEvent e) {
			// The press point, relative to the divider's top.
			startY = e.getY();
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			int index = dividers.indexOf(divider);
			if (index < 0) {
				return;
			}
			MouseEvent ne = SwingUtilities.convertMouseEvent(divider, e, ChartSplitPane.this);
			// Converts to panel coordinates, so dy is how far the divider's top should move:
			// positive is downward.
			int dy = ne.getY() - startY - divider.getY();
			if (dy == 0) {
				return;
			}
			int available = getHeight() - getInsets().top - getInsets().bottom;
			for (JComponent d : dividers) {
				available -= dividerHeight(d);
			}
			if (available <= 0) {
				return;
			}
			JComponent below = bottomPanes.get(index);
			// The first divider sits under the top pane; the others sit under the previous bottom
			// pane.
			JComponent above = (index == 0) ? topPane : bottomPanes.get(index - 1);
			int belowHeight = below.getHeight() - dy;
			int aboveHeight = (above == null ? 0 : above.getHeight()) + dy;
			// A move that would leave either side under 20 pixels is ignored, so the sizes stay as
			// they were.
			if (belowHeight < MIN_PANE_HEIGHT || aboveHeight < MIN_PANE_HEIGHT) {
				return;
			}
			// Ratios are rebuilt from pixel heights, e.g. 118 − 20 = 98 of 396 gives 0.247. The
			// top pane has no ratio and takes whatever remains in doLayout.
			bottomRatios.set(index, (double) belowHeight / available);
			if (index > 0) {
				bottomRatios.set(index - 1, (double) aboveHeight / available);
			}
			revalidate();
			repaint();
		}
	}
}
