/*
 * Provides a skinned progress bar drawn from UIManager icons: a stretched background, a tiled fill
 * that can scroll on a Swing Timer, an optional mirrored strip under the fill, and a percentage
 * text line below. The custom UI is installed only when both the background-center and bar-center
 * icons exist; otherwise the default look is used, but the size overrides still apply. The
 * animation starts the first time the value becomes positive and stops when the bar is no longer
 * displayable. The BarAnimator shifts the offSet field, which paintDeterminate reads to move the
 * fill tiles.
 */
package jp.co.renrinia.forex1.basic.swing;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicProgressBarUI;

public class ZProgressBar extends JProgressBar {
	/**
	 * Extra offsets in pixels for the percentage text; set them through
	 * setPercentCompleteStringGap so that layout and painting are refreshed.
	 */
	private int leftGap = 0;
	private int topGap = 0;
	private Icon BG_C;
	private Icon BG_L;
	private Icon BG_R;
	private Icon M_BG_C;
	private Icon M_BG_L;
	private Icon M_BG_R;
	private Icon BAR_C;
	private Icon BAR_L;
	private Icon BAR_R;
	private Icon BAR_CR;
	
	/**
	 * animationInterval is the Timer delay in milliseconds, and a value of 0 or less disables the
	 * scrolling. animationOffset is the number of pixels the fill moves per tick.
	 */
	final int animationInterval;
	final int animationOffset;

	public ZProgressBar(int animationInterval, int animationOffset) {
		BG_C = UIManager.getIcon("Login.ProgressBar.BG.C");
		BG_L = UIManager.getIcon("Login.ProgressBar.BG.L");
		BG_R = UIManager.getIcon("Login.ProgressBar.BG.R");
		M_BG_C = UIManager.getIcon("Login.ProgressBar.Mirror.BG.C");
		M_BG_L = UIManager.getIcon("Login.ProgressBar.Mirror.BG.L");
		M_BG_R = UIManager.getIcon("Login.ProgressBar.Mirror.BG.R");
		BAR_C = UIManager.getIcon("Login.ProgressBar.BAR.C");
		BAR_L = UIManager.getIcon("Login.ProgressBar.BAR.L");
		BAR_R = UIManager.getIcon("Login.ProgressBar.BAR.R");
		BAR_CR = UIManager.getIcon("Login.ProgressBar.BAR.CR");
		this.animationInterval = animationInterval;
		this.animationOffset = animationOffset;
		if(BG_C != null && BAR_C != null)
			setUI(new ZProgressBarUI());
	}

	public void setPercentCompleteStringGap(int x, int y)
	{
		leftGap = x;
		topGap = y;
		revalidate();
		repaint();
	}

	public String getPercentCompleteString()
	{
		// The value is truncated, so 0.999 shows 99 and 100 appears only when the bar is complete.
		int percent = (int) (getPercentComplete() * 100);
		return percent + "\uff05\u5b8c\u4e86";
	}

	/**
	 * The height is the background icon's height plus the taller of (topGap + font height) and the
	 * mirror icon's height, plus the insets. For example, a background of 20, font height 15,
	 * topGap 2 and mirror 10 give 37 plus insets. Without a background icon, the superclass height
	 * is used as the base instead.
	 */
	@Override
	public Dimension getPreferredSize() {
		Insets ins = getInsets();
		Dimension preferredSize = super.getPreferredSize();
		if (BG_C != null) {
			preferredSize.height = BG_C.getIconHeight();
		}
		int h = topGap + getFontMetrics(getFont()).getHeight();
		if(M_BG_C != null) {
			h = Math.max(h, M_BG_C.getIconHeight());
		}
		preferredSize.height += h;
		preferredSize.height += ins.top + ins.bottom;
		return preferredSize;
	}

	/**
	 * paint places the text row at this height, so changing it moves the percentage text.
	 */
	@Override
	public Dimension getMinimumSize() {
		Dimension minimumSize = super.getMinimumSize();
		if (BAR_C != null) {
			minimumSize.height = BAR_C.getIconHeight();
		}
		return minimumSize;
	}

	/**
	 * Returning the preferred size stops layouts from stretching the bar beyond its skin.
	 */
	@Override
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}


	private class ZProgressBarUI extends BasicProgressBarUI {

		/**
		 * offSetWidth is the width of one fill tile; offSet is the current scroll shift that
		 * paintDeterminate subtracts from x.
		 */
		int offSetWidth = 0;
		int offSet = 0;
		private BarAnimator barAnimator;
		private boolean isAnimationStarted = false;

		public ZProgressBarUI() {
			if (BAR_C != null) {
				offSetWidth = BAR_C.getIconWidth();
			}
		}
		
		@Override
		protected void installDefaults() {
			super.installDefaults();
			// Not opaque, so the transparent parts of the icons show the parent. Indeterminate
			// mode is forced off because only determinate painting is handled.
			progressBar.setOpaque(false);
			progressBar.setIndeterminate(false);
			progressBar.setBorder(BorderFactory.createEmptyBorder());
			progressBar.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// Change events fire on every model change; the flag ensures the timer is
					// started only once until stopAnimationTimer resets it.
					if ((progressBar.getValue() > 0) && !isAnimationStarted) {
						// first time started.
						startAnimationTimer();
					}
				}
			});
			// stop the animation once the bar is no longer displayable
			progressBar.addHierarchyListener(new HierarchyListener() {
				public void hierarchyChanged(HierarchyEvent e) {
					if((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0){
						if(!progressBar.isDisplayable()) {
							stopAnimationTimer();
						}
					}
				}
			});
		}
		
		@Override
		protected void startAnimationTimer() {
			// With a non-positive interval no timer exists, offSet stays 0 and the fill is static.
			if(animationInterval > 0) {
				isAnimationStarted = true;
				if(this.barAnimator == null)
					this.barAnimator = new BarAnimator();
				this.barAnimator.start(animationInterval, animationOffset);
			}
		}

		@Override
		protected void stopAnimationTimer() {
			if(animationInterval > 0) {
				isAnimationStarted = false;
				if (this.barAnimator != null) {
					this.barAnimator.stop();
				}
			}
		}

		/**
		 * Paint order matters: the background first, then the fill, then the end caps on top. The
		 * left bar cap appears once any progress exists, the right cap only at exactly 100%, and
		 * the text last, below the bar.
		 */
		@Override
		public void paint(Graphics g, JComponent c) {
			Insets ins = c.getInsets();
			if(BG_C instanceof ImageIcon) {
				ImageIcon img = (ImageIcon)BG_C;
				// The background image is stretched to the full component width at its own height.
				g.drawImage(img.getImage(), ins.left, ins.top, getWidth(), img.getIconHeight(), c);
			}
			paintDeterminate(g, c);
			if (BG_L != null) {
				BG_L.paintIcon(c, g, ins.left, ins.top);
			}
			if (BG_R != null) {
				BG_R.paintIcon(c, g, ZProgressBar.this.getWidth() - BG_R.getIconWidth() - ins.right, ins.top);
			}
			double percentComplete = progressBar.getPercentComplete();
			if (BAR_L != null && percentComplete > 0) {
				BAR_L.paintIcon(c, g, ins.left, ins.top);
			}
			if (BAR_R != null && percentComplete == 1) {
				BAR_R.paintIcon(c, g, ZProgressBar.this.getWidth() - BG_R.getIconWidth() - ins.right, ins.top);
			}
			paintPercentage(c, g, ins.left, ins.top + c.getMinimumSize().height);
		}

		protected void paintPercentage(JComponent c, Graphics g, int x, int y) {
			ZProgressBar prog = (ZProgressBar) progressBar;
			String percentCompleteStr = prog.getPercentCompleteString();
			FontMetrics metrics = g.getFontMetrics();
			int l = x + prog.leftGap;
			// The baseline is one font height below the text row's top, plus topGap.
			int t = y + prog.topGap + metrics.getHeight() - 1;
			g.setColor(progressBar.getForeground());
			Font f = g.getFont();
			g.setFont(f.deriveFont((float)12));
			RichSwingUtilities.drawString(g, percentCompleteStr, l, t);
		}

		@Override
		protected void paintDeterminate(Graphics g, JComponent c) {
			if (BAR_C == null) {
				super.paintDeterminate(g, c);
			} else {
				Insets ins = progressBar.getInsets();
				int barRectWidth = progressBar.getWidth()
						- (ins.right + ins.left);
				int barRectHeight = progressBar.getHeight()
						- (ins.top + ins.bottom);
				// amountFull is the pixel width of the filled part of the bar area.
				int amountFull = getAmountFull(ins, barRectWidth, barRectHeight);
				if (progressBar.getOrientation() == SwingConstants.HORIZONTAL) {
					// clipping area
					Graphics g2d = g.create();
					// The clip hides any tile drawn past the filled width.
					g2d.setClip(0, 0, amountFull, c.getHeight());
					// fill
					int x = 0 - this.offSet;
					int w = BAR_C.getIconWidth();
					int endx = amountFull;
					if(BAR_CR != null)
						endx -= BAR_CR.getIconWidth();
					while (x < endx) {
						BAR_C.paintIcon(c, g2d, x, 0);
						x += w;
					}
					if(BAR_CR != null)
						BAR_CR.paintIcon(c, g2d, endx, 0);
					// Shading
					if(M_BG_C != null) {
						// The mirror row is drawn directly under the fill with the same shift, so
						// it scrolls along with the bar.
						int y = BAR_C.getIconHeight();
						w = BAR_C.getIconWidth();
						x = 0 - this.offSet;
						while (x < endx) {
							M_BG_C.paintIcon(c, g2d, x, y);
							x += w;
						}
						double percentComplete = progressBar.getPercentComplete();
						if (M_BG_L != null && percentComplete > 0) {
							M_BG_L.paintIcon(c, g2d, ins.left, y);
						}
						if (M_BG_R != null && percentComplete == 1) {
							M_BG_R.paintIcon(c, g2d, ZProgressBar.this.getWidth() - BG_R.getIconWidth() - ins.right, y);
						}
					}
				}
			}
		}

		/**
		 * Each tick sets offSet to the tile width minus the accumulated gap, then adds the step,
		 * wrapping once the gap passes the tile width. With width 10 and step 3, offSet goes 10,
		 * 7, 4, 1, 8, 5, and so on, so the tiles move right.
		 */
		private class BarAnimator implements ActionListener {

			private Timer timer;
			private int offSetGap = 0;
			private int offset = 1;

			/**
			 * Reuses one Timer and only updates its delay, so stopping and restarting does not
			 * create extra timers.
			 */
			private void start(int interval, int offset) {
				this.offset = offset;
				if (this.timer == null) {
					this.timer = new Timer(interval, this);
				} else {
					this.timer.setDelay(interval);
				}
				this.timer.start();
			}

			private void stop() {
				if (this.timer != null) {
					this.timer.stop();
				}
			}

			public void actionPerformed(ActionEvent e) {
				offSet = offSetWidth - offSetGap;
				offSetGap += this.offset;
				if (offSetGap > offSetWidth) {
					offSetGap -= offSetWidth;
				}
				// Swing Timer events arrive on the event dispatch thread, so repainting here is
				// done in the Swing thread.
				progressBar.repaint();
			}
		}
	}

}
