/*
 * Manages one tab's desktop pane and the windows in it. Each window is an MDIFrame that wraps a
 * FrameContents in an internal frame and can be detached into its own JFrame (purge) or docked
 * back. addFrame places, shows and starts the contents and then applies any saved layout, while
 * createFukugenParam and restore convert the frame list to and from nested restore parameters. The
 * tab's selected flag is shared by its frames: an unselected tab keeps its frames paused and its
 * detached frames hidden. MDIFrame.close removes a frame from the list and disposes its contents
 * and windows.
 */
package jp.co.renrinia.mdi;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;

/**
 * MDIデスクトップの1タブ分。タブごとに1つのデスクトップペインを持ち、その中の子ウィンドウ(MDIFrame)を管理する。
 */
public class MDITab {

	/** 新しい窓を開くときに前の窓からずらす量 */
	private static final int CASCADE_STEP = 24;

	private final MDIDesktopManager manager;
	private final JDesktopPane desktopPane;
	private final ArrayList<MDIFrame> frames = new ArrayList<MDIFrame>();
	private String name;
	private boolean selected = false;

	MDITab(MDIDesktopManager manager, String name) {
		this.manager = manager;
		this.name = name;
		desktopPane = factory().createJDesktopPane();
		// Each pane gets its own magnet manager, so dragged frames snap against this pane's edges
		// and frames.
		desktopPane.setDesktopManager(new MDITabMagnetManager(desktopPane));
	}

	private BasicCompoFactory factory() {
		return manager.getToolKit().getCompoFactory();
	}

	public String getName() {
		return name;
	}

	JDesktopPane getDesktopPane() {
		return desktopPane;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * タブの表示・非表示に合わせて、窓の内容を再開・停止する。切り離した窓も隠す。
	 */
	void setSelected(boolean selected) {
		this.selected = selected;
		for (MDIFrame f : getFrames()) {
			if (f.purgeFrame != null) {
				f.purgeFrame.setVisible(selected);
			}
			// A frame is paused when the tab is hidden, or when it is docked and iconified; a
			// detached frame ignores the icon state of its hidden internal frame. E.g. selected
			// tab, docked and iconified: paused; selected tab, detached: running.
			f.setPaused(!selected || (f.purgeFrame == null && f.iframe.isIcon()));
		}
	}

	MDIFrame[] getFrames() {
		return frames.toArray(new MDIFrame[frames.size()]);
	}

	/**
	 * 指定種別の窓を、開いた順に返す。
	 */
	public MDIFrame[] searchFramesByType(String type) {
		ArrayList<MDIFrame> list = new ArrayList<MDIFrame>();
		for (MDIFrame f : frames) {
			if (f.type.equals(type)) {
				list.add(f);
			}
		}
		return list.toArray(new MDIFrame[list.size()]);
	}

	/**
	 * 最前面に固定した切り離し窓がこのタブにあればtrue。
	 */
	public boolean checkOnTopFlag() {
		for (MDIFrame f : frames) {
			if (f.purgeFrame != null && f.purgeFrameOnTop) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 全ての窓の内容を再描画する。
	 */
	public void repaintFrameContents() {
		for (MDIFrame f : frames) {
			f.contents.getComponent().repaint();
		}
	}

	/**
	 * ドッキングしている窓を、開いた順に左上から少しずつずらして重ねる。
	 */
	public void autoStackingFrame() {
		int offset = 0;
		// Detached frames are skipped and take no cascade step, so the docked frames land at 0,
		// 24, 48 and so on, in opening order.
		for (MDIFrame f : getFrames()) {
			if (f.purgeFrame != null) {
				continue;
			}
			// If a state change is vetoed, the frame still gets moved and brought to front.
			try {
				f.iframe.setIcon(false);
				f.iframe.setMaximum(false);
			} catch (PropertyVetoException e) {
			}
			f.iframe.setLocation(offset, offset);
			f.iframe.toFront();
			offset += CASCADE_STEP;
		}
	}

	/**
	 * このタブのボラティリティツール窓を閉じる。
	 */
	public void disposeVolaFrame() {
		for (MDIFrame f : searchFramesByType("rich.volatility")) {
			f.close();
		}
	}

	/**
	 * 窓を開いて内容を表示する。
	 *
	 * @param type 窓の種別
	 * @param contents 内容
	 * @param layout 保存されていた配置(無い場合はnull)
	 * @return 開いた窓
	 */
	MDIFrame addFrame(String type, FrameContents contents, FukugenParam layout) {
		MDIFrame f = new MDIFrame(type, contents);
		f.iframe = factory().createJInternalFrame(contents, f);
		f.iframe.setTitle(contents.getTitle());
		// The close button does nothing by itself; closing runs through internalFrameClosing,
		// which calls close.
		f.iframe.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		f.iframe.addInternalFrameListener(f);
		// Records the parent that the contents component has once the internal frame is built;
		// dock adds the component back to this parent at BorderLayout.CENTER.
		f.holder = contents.getComponent().getParent();
		desktopPane.add(f.iframe);

		Rectangle bounds = (layout != null) ? (Rectangle) layout.get("bounds") : null;
		boolean purged = (layout != null) && Boolean.TRUE.equals(layout.get("purged"));
		// Saved bounds go to the internal frame only for a window that was docked. New and
		// detached windows are packed and cascaded over 10 positions; e.g. with 12 frames open the
		// offset is (12 % 10) * 24 = 48.
		if (bounds != null && !purged) {
			f.iframe.setBounds(bounds);
		} else {
			f.iframe.pack();
			int offset = (frames.size() % 10) * CASCADE_STEP;
			f.iframe.setLocation(offset, offset);
		}
		frames.add(f);
		f.iframe.setVisible(true);

		// Contents are notified and started only after the frame is in the list and visible.
		contents.frameOpend(f);
		contents.start();

		if (layout != null) {
			// onTop is read before purge, so the new detached frame picks up the saved
			// always-on-top setting.
			f.purgeFrameOnTop = Boolean.TRUE.equals(layout.get("onTop"));
			if (purged) {
				f.purge();
				if (bounds != null) {
					// For a detached window the saved bounds are the JFrame's screen bounds, and
					// they replace the location that purge derived.
					f.purgeFrame.setBounds(bounds);
				}
			} else {
				try {
					f.iframe.setMaximum(Boolean.TRUE.equals(layout.get("maximum")));
					f.iframe.setIcon(Boolean.TRUE.equals(layout.get("icon")));
				} catch (PropertyVetoException e) {
				}
			}
		}
		// A frame opened into the selected tab is brought to front. In a hidden tab it starts
		// paused and any detached frame stays hidden, matching setSelected.
		if (selected) {
			f.activate();
		} else {
			f.setPaused(true);
			if (f.purgeFrame != null) {
				f.purgeFrame.setVisible(false);
			}
		}
		return f;
	}

	/**
	 * 窓の配置と内容の復元パラメータを返す。
	 */
	FukugenParam createFukugenParam() {
		FukugenParam param = new FukugenParam();
		param.put("name", name);
		ArrayList<FukugenParam> packs = new ArrayList<FukugenParam>();
		for (MDIFrame f : frames) {
			FukugenParam pack = new FukugenParam();
			pack.put("type", f.type);
			// Detached frames save their JFrame's screen bounds. Docked frames save the icon and
			// maximum flags and, while iconified or maximized, the normal bounds, so the size from
			// before that state comes back.
			pack.put("purged", f.purgeFrame != null);
			pack.put("onTop", f.purgeFrameOnTop);
			if (f.purgeFrame != null) {
				pack.put("bounds", f.purgeFrame.getBounds());
			} else {
				pack.put("icon", f.iframe.isIcon());
				pack.put("maximum", f.iframe.isMaximum());
				Rectangle normal = f.iframe.getNormalBounds();
				pack.put("bounds", (f.iframe.isIcon() || f.iframe.isMaximum()) && normal != null
						? normal : f.iframe.getBounds());
			}
			// When contents return null, no contents pack is stored, and restore later creates the
			// contents with a null parameter.
			FukugenParam contentsParam = f.contents.createFukugenParam();
			if (contentsParam != null) {
				pack.putPack("contents", contentsParam);
			}
			packs.add(pack);
		}
		param.putPacks("frames", packs.toArray(new FukugenParam[packs.size()]));
		return param;
	}

	/**
	 * createFukugenParamで作った復元パラメータから窓を開き直す。
	 */
	void restore(FukugenParam param) {
		// Only the frames entry is read here. Types that no factory accepts are dropped without
		// notice.
		FukugenParam[] packs = param.getPacks("frames");
		if (packs == null) {
			return;
		}
		for (FukugenParam pack : packs) {
			String type = (String) pack.get("type");
			FrameContents contents = manager.createContents(type, pack.getPack("contents"));
			if (contents != null) {
				addFrame(type, contents, pack);
			}
		}
	}

	/**
	 * 全ての窓を閉じる。
	 */
	void dispose() {
		// Walks a copy, because close removes each frame from the list.
		for (MDIFrame f : getFrames()) {
			f.close();
		}
	}

	/**
	 * MDIタブ内の子ウィンドウ。デスクトップ内の内部フレームとして表示し、
	 * 切り離す(purge)と独立したウィンドウになる。
	 */
	public class MDIFrame implements WindowHandle, InternalFrameListener, WindowListener {

		/** 窓の種別 */
		public final String type;
		private final FrameContents contents;
		private JInternalFrame iframe;
		/** 内容コンポーネントを内部フレームで表示するときの親 */
		private Container holder;
		private JFrame purgeFrame;
		private boolean purgeFrameOnTop;
		private boolean paused = false;
		private boolean closed = false;

		MDIFrame(String type, FrameContents contents) {
			this.type = type;
			this.contents = contents;
			// Starts from the trade master's default always-on-top setting; addFrame replaces it
			// when a saved layout is given.
			this.purgeFrameOnTop = manager.getToolKit().getTradeMaster().getDefaultMDIOnTop();
		}

		public FrameContents getContents() {
			return contents;
		}

		/**
		 * @return 内部フレーム。切り離している間はnull
		 */
		public JInternalFrame getInternalFrame() {
			return (purgeFrame == null) ? iframe : null;
		}

		public void setTitle(String title) {
			iframe.setTitle(title);
			if (purgeFrame != null) {
				purgeFrame.setTitle(title);
				purgeFrame.repaint();
			}
		}

		/**
		 * @return 窓が選択(アクティブ)されていればtrue
		 */
		public boolean isActivate() {
			if (purgeFrame != null) {
				return purgeFrame.isActive();
			}
			return iframe.isSelected();
		}

		/**
		 * 窓を前面に出して選択する。
		 */
		public void activate() {
			if (purgeFrame != null) {
				purgeFrame.toFront();
				return;
			}
			try {
				if (iframe.isIcon()) {
					iframe.setIcon(false);
				}
				iframe.toFront();
				iframe.setSelected(true);
			} catch (PropertyVetoException e) {
			}
		}

		/**
		 * デスクトップから切り離し、独立したウィンドウにする。
		 */
		public void purge() {
			if (purgeFrame != null || closed) {
				return;
			}
			// A maximized frame detaches with its normal size. The location is converted to screen
			// coordinates only while the pane is showing; otherwise the desktop-relative point is
			// used as it is.
			Rectangle bounds = iframe.isMaximum() && iframe.getNormalBounds() != null
					? new Rectangle(iframe.getNormalBounds()) : iframe.getBounds();
			Point p = bounds.getLocation();
			if (desktopPane.isShowing()) {
				SwingUtilities.convertPointToScreen(p, desktopPane);
			}
			purgeFrame = factory().createPurgeFrame(contents, this);
			purgeFrame.setTitle(iframe.getTitle());
			purgeFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			purgeFrame.addWindowListener(this);
			purgeFrame.pack();
			purgeFrame.setLocation(p);
			purgeFrame.setAlwaysOnTop(purgeFrameOnTop);
			iframe.setVisible(false);
			// The detached frame is shown only when the tab is selected, so detaching in a hidden
			// tab, as a restore does, keeps it hidden.
			purgeFrame.setVisible(selected);
		}

		/**
		 * 切り離した窓をデスクトップに戻す。
		 */
		public void dock() {
			if (purgeFrame == null || closed) {
				return;
			}
			Point p = purgeFrame.getLocation();
			if (desktopPane.isShowing()) {
				SwingUtilities.convertPointFromScreen(p, desktopPane);
				// The docked position is clamped to the pane; e.g. x = -50 becomes 0, and x = 900
				// on an 800-pixel pane becomes 800 - 24 = 776.
				p.x = Math.max(0, Math.min(p.x, desktopPane.getWidth() - CASCADE_STEP));
				p.y = Math.max(0, Math.min(p.y, desktopPane.getHeight() - CASCADE_STEP));
			}
			JComponent comp = contents.getComponent();
			holder.add(comp, BorderLayout.CENTER);
			// The listener is removed first, so window events from the disposed JFrame no longer
			// reach this frame.
			purgeFrame.removeWindowListener(this);
			purgeFrame.dispose();
			purgeFrame = null;
			iframe.setLocation(p);
			iframe.setVisible(true);
			iframe.revalidate();
			activate();
		}

		public boolean isPurgeFrameOnTop() {
			return purgeFrameOnTop;
		}

		/**
		 * 切り離した窓を常に最前面に表示するかを設定する。
		 */
		public void purgeFrameOnTop(boolean onTop) {
			purgeFrameOnTop = onTop;
			if (purgeFrame != null) {
				purgeFrame.setAlwaysOnTop(onTop);
			}
		}

		void setPaused(boolean pause) {
			// Only real state changes reach contents.pause, so repeated values and calls made
			// after close are ignored.
			if (paused != pause && !closed) {
				paused = pause;
				contents.pause(pause);
			}
		}

		/**
		 * 窓を閉じ、内容を破棄してタブから外す。二度目以降の呼び出しは何もしない。
		 */
		void close() {
			if (closed) {
				return;
			}
			// The flag is set first, so nested calls that come back through listeners, such as the
			// manager's internalFrameClosed hook, return at once.
			closed = true;
			frames.remove(this);
			contents.dispose();
			iframe.removeInternalFrameListener(this);
			iframe.dispose();
			if (purgeFrame != null) {
				purgeFrame.removeWindowListener(this);
				purgeFrame.dispose();
			}
		}

		public void internalFrameClosing(InternalFrameEvent e) {
			close();
		}

		public void windowClosing(WindowEvent e) {
			close();
		}

		public void internalFrameIconified(InternalFrameEvent e) {
			setPaused(true);
		}

		public void internalFrameDeiconified(InternalFrameEvent e) {
			// Deiconifying resumes the contents only when the tab is selected.
			setPaused(!selected);
		}

		public void internalFrameActivated(InternalFrameEvent e) {
			iframe.repaint();
		}

		public void internalFrameDeactivated(InternalFrameEvent e) {
			iframe.repaint();
		}

		public void windowActivated(WindowEvent e) {
			purgeFrame.repaint();
		}

		public void windowDeactivated(WindowEvent e) {
			if (purgeFrame != null) {
				purgeFrame.repaint();
			}
		}

		public void internalFrameOpened(InternalFrameEvent e) {
		}

		public void internalFrameClosed(InternalFrameEvent e) {
		}

		public void windowOpened(WindowEvent e) {
		}

		public void windowClosed(WindowEvent e) {
		}

		public void windowIconified(WindowEvent e) {
		}

		public void windowDeiconified(WindowEvent e) {
		}
	}
}
