/*
 * Replaces the internal frame's default look with a title bar drawn from UIManager images, with
 * buttons laid out from the right edge. The constructor installs this UI on the frame and repaints
 * the title bar when the selection or the title changes, since colours and text depend on both.
 * Active state is taken from the MDIFrame, and a ryotate flag switches the title colour.
 */
package jp.co.renrinia.mdi;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.IconBorder;
import jp.co.renrinia.forex1.basic.swing.RichSwingUtilities;

/**
 * MDI子ウィンドウの見た目。タイトルバーを画像で描き、右端に最小化・最大化・閉じるボタンと
 * 内容ごとのツールボタン(切り離し・設定など)を並べる。
 */
public class OriginalInternalFrameUI extends BasicInternalFrameUI {

	private final MDITab.MDIFrame mdiFrame;
	private final BasicCompoFactory factory;
	private final int btnMargin;
	private final TitlePane titlePane;
	private boolean ryotate = false;

	public OriginalInternalFrameUI(MDITab.MDIFrame mdiFrame, JInternalFrame iframe,
			BasicCompoFactory factory, int btnMargin) {
		super(iframe);
		this.mdiFrame = mdiFrame;
		this.factory = factory;
		this.btnMargin = btnMargin;
		this.titlePane = new TitlePane();
		// titlePane must already exist here, because installing the UI calls createNorthPane,
		// which returns it.
		iframe.setUI(this);
		iframe.addPropertyChangeListener(JInternalFrame.IS_SELECTED_PROPERTY, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				titlePane.repaint();
			}
		});
		iframe.addPropertyChangeListener(JInternalFrame.TITLE_PROPERTY, evt -> titlePane.repaint());
	}

	@Override
	protected JComponent createNorthPane(JInternalFrame w) {
		return titlePane;
	}

	/**
	 * タイトルバーに並べるツールボタンを設定する。nullの要素は無視する。
	 */
	public void setToolBoxComponents(JComponent[] components) {
		// Clearing also removes the standard buttons, so they are added back first. Because
		// doLayout places children from the right, the standard buttons stay at the right edge and
		// the tool components follow to their left in array order.
		titlePane.removeAll();
		titlePane.addButtons();
		for (JComponent c : components) {
			if (c != null) {
				titlePane.add(c);
			}
		}
		titlePane.revalidate();
		titlePane.repaint();
	}

	/**
	 * 両建て中かどうか。両建て中はタイトルを両建て用の色で描く。
	 */
	public void setRyotate(boolean ryotate) {
		this.ryotate = ryotate;
		titlePane.repaint();
	}

	/**
	 * タイトルバー。子コンポーネント(ボタン)を右から順に並べる。
	 */
	class TitlePane extends JComponent {

		private static final long serialVersionUID = -5328316451806739017L;

		TitlePane() {
			setBorder(new EmptyBorder(4, 6, 4, 6));
			Font font = UIManager.getFont("InternalFrame.titleFont");
			if (font != null) {
				setFont(font);
			}
			addButtons();
		}

		/**
		 * 閉じる・最大化・最小化ボタンを追加する。
		 */
		void addButtons() {
			// Added as close, maximize, minimize, which doLayout shows left to right as minimize,
			// maximize, close.
			add(createButton("Window.Button.Close", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// doDefaultCloseAction follows the frame's close operation. MDITab sets that
					// to do nothing and does the closing in internalFrameClosing.
					frame.doDefaultCloseAction();
				}
			}));
			AbstractButton max = createButton("Window.Button.Max", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						frame.setMaximum(!frame.isMaximum());
					} catch (PropertyVetoException ex) {
					}
				}
			});
			// スピード注文の窓は最大化しない
			max.setEnabled(!mdiFrame.type.equals("Speed2"));
			add(max);
			add(createButton("Window.Button.Min", new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						frame.setIcon(true);
					} catch (PropertyVetoException ex) {
					}
				}
			}));
		}

		private AbstractButton createButton(String key, ActionListener l) {
			AbstractButton b = factory.createIconButton("");
			b.setIcon(factory.createMDIFrameIcon(mdiFrame, key));
			b.addActionListener(l);
			return b;
		}

		@Override
		public Dimension getPreferredSize() {
			Icon icon = UIManager.getIcon("Window.Border.Outer.Top.left");
			Insets i = getInsets();
			// The height is the largest of the image height, each child's height plus the vertical
			// insets, and the font height plus the insets; e.g. a 22-pixel image, 16-pixel buttons
			// and insets of 4 + 4 give 24.
			int h = (icon != null) ? icon.getIconHeight() : 0;
			for (int c = 0; c < getComponentCount(); c++) {
				h = Math.max(h, getComponent(c).getPreferredSize().height + i.top + i.bottom);
			}
			if (getFont() != null) {
				h = Math.max(h, getFontMetrics(getFont()).getHeight() + i.top + i.bottom);
			}
			return new Dimension(100, h);
		}

		@Override
		protected void paintComponent(Graphics g) {
			// Inactive frames use the image keys with the .disable suffix. Without a centre image
			// the bar is filled with a plain colour.
			String suffix = mdiFrame.isActivate() ? "" : ".disable";
			Icon left = UIManager.getIcon("Window.Border.Outer.Top.left" + suffix);
			Icon center = UIManager.getIcon("Window.Border.Outer.Top.center" + suffix);
			Icon right = UIManager.getIcon("Window.Border.Outer.Top.right" + suffix);
			if (center != null) {
				IconBorder.fillIcon(g, this, left, center, right, 0, 0, getWidth());
			} else {
				g.setColor(factory.getColor("outerBGColor"));
				g.fillRect(0, 0, getWidth(), getHeight());
			}

			Insets i = getInsets();
			int x = i.left;
			Icon frameIcon = frame.getFrameIcon();
			if (frameIcon != null) {
				// The frame icon is centred vertically, and the title starts 4 pixels after it.
				frameIcon.paintIcon(this, g, x, (getHeight() - frameIcon.getIconHeight()) / 2);
				x += frameIcon.getIconWidth() + 4;
			}
			String title = frame.getTitle();
			if (title == null) {
				return;
			}
			g.setFont(getFont());
			FontMetrics fm = g.getFontMetrics();
			// Centres the line height vertically; e.g. height 24, font height 16 and ascent 12
			// give a baseline of 4 + 12 = 16.
			int y = (getHeight() - fm.getHeight()) / 2 + fm.getAscent();
			boolean active = mdiFrame.isActivate();
			Color shadow = factory.getColor(active ? "windowTitleShadowSelect" : "windowTitleFGShadow");
			if (shadow != null) {
				g.setColor(shadow);
				// The shadow is drawn one pixel right and down, before the title is drawn over it.
				RichSwingUtilities.drawString(g, title, x + 1, y + 1);
			}
			// The ryotate colour overrides both the active and inactive colours. A missing colour
			// falls back to black.
			Color fg = ryotate ? factory.getColor("windowTitleFGRyotate")
					: factory.getColor(active ? "windowTitleFGSelect" : "windowTitleFG");
			g.setColor(fg != null ? fg : Color.BLACK);
			RichSwingUtilities.drawString(g, title, x, y);
		}

		@Override
		public void doLayout() {
			// 右から配置
			Insets i = getInsets();
			// Each child is centred on the mid-line and placed left of the previous one, with
			// btnMargin between them; e.g. width 300, right inset 6, two 16-pixel buttons and a
			// margin of 2 give x = 278 and then 260.
			int h = getHeight() - (i.top + i.bottom);
			int w = getWidth() - i.right;
			int y = i.top + h / 2;
			for (int c = 0; c < getComponentCount(); c++) {
				Dimension s = getComponent(c).getPreferredSize();
				w = w - s.width;
				getComponent(c).setBounds(w, y - s.height / 2, s.width, s.height);
				w -= btnMargin;
			}
		}
	}
}
