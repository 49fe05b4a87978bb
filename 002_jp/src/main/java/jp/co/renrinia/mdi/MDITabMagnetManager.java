/*
 * Snaps a dragged internal frame to the pane's edges, and to the edges of other visible internal
 * frames, when they come within MAGNET_DISTANCE pixels, then lets the default manager move it. The
 * magnet switch is static, so it applies to every pane at once.
 */
package jp.co.renrinia.mdi;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * MDIタブのデスクトップマネージャ。<br>
 * マグネットモードの間、ドラッグ中の子ウィンドウをデスクトップの端や他の子ウィンドウの辺に吸着させる。
 */
public class MDITabMagnetManager extends DefaultDesktopManager {

	private static final long serialVersionUID = -2254870961003370414L;

	/** 吸着する距離(ピクセル) */
	static final int MAGNET_DISTANCE = 10;

	/** マグネットモード(全タブ共通) */
	private static boolean magnetMode = true;

	private final JDesktopPane desktopPane;

	public MDITabMagnetManager(JDesktopPane desktopPane) {
		this.desktopPane = desktopPane;
	}

	public static void setMagnetMode(boolean enable) {
		magnetMode = enable;
	}

	public static boolean isMagnetMode() {
		return magnetMode;
	}

	@Override
	public void dragFrame(JComponent f, int newX, int newY) {
		if (magnetMode) {
			Rectangle r = new Rectangle(newX, newY, f.getWidth(), f.getHeight());
			int[] xs = {0, desktopPane.getWidth()};
			int[] ys = {0, desktopPane.getHeight()};
			// Pane edges are tried first. Each overlapping frame can then move the position again,
			// so the last matching frame wins.
			newX = snap(newX, r.width, xs);
			newY = snap(newY, r.height, ys);
			for (Component c : desktopPane.getComponents()) {
				if (c == f || !(c instanceof JInternalFrame) || !c.isVisible()) {
					continue;
				}
				Rectangle o = c.getBounds();
				// 縦に重なる範囲にある窓の左右の辺、横に重なる範囲にある窓の上下の辺に吸着する
				if (newY < o.y + o.height && o.y < newY + r.height) {
					newX = snap(newX, r.width, new int[]{o.x, o.x + o.width});
				}
				if (newX < o.x + o.width && o.x < newX + r.width) {
					newY = snap(newY, r.height, new int[]{o.y, o.y + o.height});
				}
			}
		}
		super.dragFrame(f, newX, newY);
	}

	/**
	 * 始点または終点(pos+size)がlinesのいずれかに近ければ、そこに合わせた始点を返す。
	 */
	static int snap(int pos, int size, int[] lines) {
		for (int line : lines) {
			// Lines are tried in order, and the first line within reach of either edge wins; e.g.
			// pos 95, size 200, lines {0, 300}: 295 is within 10 of 300, so the result is 300 -
			// 200 = 100.
			if (Math.abs(pos - line) <= MAGNET_DISTANCE) {
				return line;
			}
			if (Math.abs(pos + size - line) <= MAGNET_DISTANCE) {
				return line - size;
			}
		}
		return pos;
	}
}
