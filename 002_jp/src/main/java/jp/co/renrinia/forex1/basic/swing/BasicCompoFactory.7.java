package jp.co.renrinia.forex1.basic.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicDesktopPaneUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicMenuUI;
import javax.swing.plaf.basic.BasicToggleButtonUI;
import javax.swing.text.View;
import jp.co.renrinia.forex1.rich.orderform.OrderFormWindow;
import jp.co.renrinia.mdi.FrameContents;
import jp.co.renrinia.mdi.MDITab;
import jp.co.renrinia.mdi.OriginalInternalFrameUI;

@SuppressWarnings("serial")
public class BasicCompoFactory {
	 private int dialogBorderThickness = 5;


	 private int mdiBtnMargin = 0;

	 /**
	  * make ui for a MDIFrame.
	  */
	 public JInternalFrame createJInternalFrame(final FrameContents contents, final MDITab.MDIFrame frame){
		 final AbstractButton button_D = createDesignSettingButton(contents, frame);
		 final AbstractButton button_S = createVolatilityToolButton(contents, frame);
		 final AbstractButton button_O = createOptionButton(contents, frame);
		 final AbstractButton button_H = createHelpButton(contents, frame);
		 final AbstractButton button_F = createIconButton("");
		 button_F.setIcon(createMDIFrameIcon(frame, "Window.Button.PopOut"));
		 // The pop-out button calls purge on the MDI frame instead of changing the internal frame
		 // itself.
		 button_F.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				frame.purge();
			}

		 });

		 JInternalFrame iframe = new JInternalFrame();
		 OriginalInternalFrameUI ifui = new OriginalInternalFrameUI(frame, iframe, this, mdiBtnMargin);
		 // "Speed2" frames get only the option and design buttons; pop-out, help and the
		 // volatility tool are left out of the toolbox.
		 if(frame.type.equals("Speed2")) {
			 // 速報の場合、ボタンを２つにする。
			 ifui.setToolBoxComponents(new JComponent[]{button_O,button_D});
		 }
		 else {
			 ifui.setToolBoxComponents(new JComponent[]{button_F,button_O,button_H,button_D,button_S});
		 }

		 iframe.setFrameIcon(UIManager.getIcon("MDI.Internal_Sub_favicon"));
		 iframe.setResizable(true);
		 iframe.setClosable(true);
		 iframe.setMaximizable(true);
		 iframe.setIconifiable (true);
		 JPanel main = new JPanel();
		 JComponent comp = contents.getComponent();

		 main.setBackground(getColor("outerBGColor"));
		 main.setLayout(new BorderLayout());
		 // The same thickness on all four sides leaves an even band of outerBGColor around the
		 // contents.
		 main.setBorder(BorderFactory.createEmptyBorder(dialogBorderThickness, dialogBorderThickness, dialogBorderThickness, dialogBorderThickness));
		 main.add(comp, BorderLayout.CENTER);
		 iframe.getContentPane().setLayout(new BorderLayout());
		 iframe.getContentPane().add(main, BorderLayout.CENTER);

		return iframe;
	}

	/**
	 * make a frame icon.
	 */
	public Icon createMDIFrameIcon(final MDITab.MDIFrame frame, String key) {
		// Index: 0 normal, 1 rollover, 2 pressed, 3 disabled; +4 when selected.
		ButtonIcon ICON = new ButtonIcon() {
			public void paintIcon(Component c, Graphics g, int x, int y) {
				int i = 0;
				if (c instanceof AbstractButton) {
					ButtonModel model = ((AbstractButton) c).getModel();
					if (model.isRollover())
						i = 1;
					if (model.isPressed())
						i = 2;

					// An inactive frame overrides rollover and pressed, so buttons on a frame
					// without focus always show the disabled image (3, or 7 when selected).
					if (!frame.isActivate())
						i = 3;

					// The maximize button of a "Speed2" frame always paints its disabled image,
					// even when the frame is active; the selected offset below can still raise it
					// to 7.
					if(frame.type.equals("Speed2") && key.equals("Window.Button.Max")) {
						i = 3;
					}

					// Selection is added last, so a selected button keeps its state offset: a
					// selected button under the pointer paints slot 1 + 4 = 5.
					if (model.isSelected())
						i += 4;
				}
				Icon ii = images[i];
				if (ii != null) {
					ii.paintIcon(c, g, x, y);
				}
			}
		};

		Icon unselect     = UIManager.getIcon(key);
		Icon usnselectckd = UIManager.getIcon(key + ".click");
		Icon uselectover  = UIManager.getIcon(key + ".over");
		Icon uselectdis   = UIManager.getIcon(key + ".disable");

		Icon select 	  = UIManager.getIcon(key + ".select");
		Icon selectClick  = UIManager.getIcon(key + ".select.click");
		Icon selectOver   = UIManager.getIcon(key + ".select.over");
		Icon selectDis    = UIManager.getIcon(key + ".select.disable");

		ICON.setIcon(0      , unselect);
		// Slots 1 to 3 fall back to the plain image and slots 5 to 7 to the ".select" image, so a
		// look and feel may define only the base key. Only slots 0 and 4 can stay null, and then
		// nothing is painted for that state.
		ICON.setIcon(2      , usnselectckd != null ? usnselectckd : unselect);
		ICON.setIcon(1      , uselectover  != null ? uselectover  : unselect);
		ICON.setIcon(3      , uselectdis   != null ? uselectdis   : unselect);
		ICON.setIcon(4      , select);
		ICON.setIcon(6      , selectClick != null ? selectClick : select);
		ICON.setIcon(5      , selectOver  != null ? selectOver  : select);
		ICON.setIcon(7      , selectDis   != null ? selectDis   : select);

		return ICON;
	}

	/**
	 * make a Order Form window icon.
	 */
	public Icon createOrderFormWindowIcon(final OrderFormWindow orderForm, String key) {
		// Index: 0 normal, 1 rollover, 2 pressed, 3 disabled; +4 when selected.
		ButtonIcon ICON = new ButtonIcon() {
			public void paintIcon(Component c, Graphics g, int x, int y) {
				int i = 0;
				if (c instanceof AbstractButton) {
					ButtonModel model = ((AbstractButton) c).getModel();
					if (model.isRollover())
						i = 1;
					if (model.isPressed())
						i = 2;

					if (!orderForm.isActivate())
						i = 3;

					if (model.isSelected())
						i += 4;
				}
				Icon ii = images[i];
				if (ii != null) {
					ii.paintIcon(c, g, x, y);
				}
			}
		};

		Icon unselect     = UIManager.getIcon(key);
		Icon usnselectckd = UIManager.getIcon(key + ".click");
		Icon uselectover  = UIManager.getIcon(key + ".over");
		Icon uselectdis   = UIManager.getIcon(key + ".disable");

		Icon select 	  = UIManager.getIcon(key + ".select");
		Icon selectClick  = UIManager.getIcon(key + ".select.click");
		Icon selectOver   = UIManager.getIcon(key + ".select.over");
		Icon selectDis    = UIManager.getIcon(key + ".select.disable");

		ICON.setIcon(0      , unselect);
		ICON.setIcon(2      , usnselectckd != null ? usnselectckd : unselect);
		ICON.setIcon(1      , uselectover  != null ? uselectover  : unselect);
		ICON.setIcon(3      , uselectdis   != null ? uselectdis   : unselect);
		ICON.setIcon(4      , select);
		ICON.setIcon(6      , selectClick != null ? selectClick : select);
		ICON.setIcon(5      , selectOver  != null ? selectOver  : select);
		ICON.setIcon(7      , selectDis   != null ? selectDis   : select);

		return ICON;
	}

	/**
	 * make DesktopPane
	 */
	public JDesktopPane createJDesktopPane(){
		JDesktopPane chartDeskPane = new JDesktopPane() {

			private static final long serialVersionUID = -4924097957737302309L;

			public void updateUI() {
				setUI(new BasicDesktopPaneUI() {
					// Both icons are read when the UI is created, so changing them in UIManager
					// takes effect only after the next updateUI.
					Icon bgIcon   = UIManager.getIcon("DesktopPane.background");
					Icon bgLogo   = UIManager.getIcon("DesktopPane.logo");
					public void paint(Graphics g, JComponent c) {
				        super.paint(g, c);
				        int w = c.getWidth();
				        int h = c.getHeight();
				        if(bgIcon instanceof ImageIcon){
				        	// The background image is stretched to the full pane width but keeps
				        	// its own height, so taller panes show the plain background color
				        	// below it.
				        	g.drawImage(((ImageIcon)bgIcon).getImage(), 0, 0, w, bgIcon.getIconHeight(), c);
				        }
					    if(bgLogo != null) {
					    	// The logo stays anchored 20 px from the right edge and 10 px from the
					    	// bottom; for example, in an 800 x 600 pane a 100 x 40 logo is drawn
					    	// at (680, 550).
					    	int xx = w - bgLogo.getIconWidth() - 20;
					    	int yy = h - bgLogo.getIconHeight() - 10;
							bgLogo.paintIcon(c, g, xx, yy);
					    }

				    }
				});
			}
		};
		chartDeskPane.setBackground(getColor("deskTopBgColor"));

		return chartDeskPane;
	}

	/**
	 * Menu UI with a fixed height in the menu bar.
	 */
	protected static class FixedHeightTextMenuUI extends BasicMenuUI {
		final Icon cIcon = UIManager.getIcon("MenuBar.checkmark");
		final Icon aIcon = UIManager.getIcon("MenuBar.arrow");
		protected int preferredHeight = 0;
		private String acceleratorDelimiter;
		public FixedHeightTextMenuUI (Color selectFBColor, Color selectBBColor, int preferredHeight){
			super();
	        selectionBackground = selectFBColor;
	        selectionForeground = selectBBColor;
	        this.preferredHeight = preferredHeight;
	        acceleratorDelimiter = UIManager.getString("MenuItem.acceleratorDelimiter");
	        if (acceleratorDelimiter == null) {
                acceleratorDelimiter = "+";
	        }
		}

		@Override
		public Dimension getPreferredSize(JComponent c) {
			// Only menus sitting directly on the menu bar get the fixed height; submenus keep the
			// height the base UI computes.
			if (c.getParent() instanceof JMenuBar) {
				final Dimension superDim = super.getPreferredSize(c);
				return new Dimension(superDim.width, preferredHeight);
			} else {
				return super.getPreferredSize(c);
			}
		}

		@Override
		protected Dimension getPreferredMenuItemSize(JComponent c, Icon ch, Icon ac, int accOff) {
			final Dimension retSize = super.getPreferredMenuItemSize(c, ch, ac, accOff);
			if(!(c.getParent() instanceof JMenuBar)){
				final JMenuItem item = (JMenuItem)c;
				final FontMetrics fm = item.getFontMetrics(item.getFont());
				// Popup items are at least twice the font's max ascent tall, and their width is
				// computed as check icon + text + arrow icon, which replaces the base width
				// (accelerator space included).
				retSize.height = Math.max(retSize.height, fm.getMaxAscent() * 2);
				// Requires "MenuBar.checkmark" and "MenuBar.arrow" to be defined, since both icons
				// are used here without a null check.
				retSize.width = cIcon.getIconWidth() + fm.stringWidth(item.getText()) + aIcon.getIconWidth();
			}
			return retSize;
		}

		@Override
		protected void paintMenuItem(Graphics g, JComponent c, Icon checkIcon, Icon arrowIcon, Color background, Color foreground, int defaultTextIconGap) {
			if (c.getParent() instanceof JMenuBar) {
				super.paintMenuItem(g, c, checkIcon, arrowIcon, background, foreground, defaultTextIconGap);
			} else {
				final Font   oldFont = g.getFont();
				final Color  oldColor = g.getColor();
				final JMenuItem item = (JMenuItem)c;
				final Rectangle viewRect = new Rectangle(0, 0, item.getWidth(), item.getHeight());

		        // The custom popup painting draws only background, text and arrow; the check
		        // icon's width is reserved in paintText but no check is drawn.
		        paintBackground(g, item, background);

		        paintText(g, item, viewRect);
		        paintArrowIcon(g, item, viewRect);

		        g.setFont(oldFont);
		        g.setColor(oldColor);
			}
		}

		protected void paintText(Graphics g, JMenuItem menuitem, Rectangle textRect) {
			String text = menuitem.getText();
            // Empty text paints nothing; a null text would throw here.
            if (text.equals("")) {
                return ;
            }
            FontMetrics fm = g.getFontMetrics(menuitem.getFont());
            Rectangle textr = new Rectangle(textRect.x, textRect.y, fm.stringWidth(text), fm.getHeight());
            // The text is shifted right by the check icon width to line up with the width reserved
            // in getPreferredMenuItemSize.
            textr.x += cIcon.getIconWidth();
            if (textr.height < textRect.height) {
                textr.y += (textRect.height - textr.height)/2;
            }
            paintText(g, menuitem, textr, text);
		}

		protected void paintArrowIcon(Graphics g, JMenuItem menuitem, Rectangle arrowIconRect) {
			// The arrow is drawn only for submenus inside a popup, never for top-level menus or
			// plain items.
			if ( (menuItem instanceof JMenu)
			&& !((JMenu)menuItem).isTopLevelMenu() ) {
	            ButtonModel model = menuitem.getModel();
	            if (model.isArmed() || (menuitem instanceof JMenu) && model.isSelected()) {
	                g.setColor(selectionForeground);
	            }
	            Rectangle rr = new Rectangle(arrowIconRect.x, arrowIconRect.y, aIcon.getIconWidth(), aIcon.getIconHeight());
	            // The arrow is right-aligned in the given rectangle and centered vertically when
	            // it is shorter than the rectangle.
	            rr.x += arrowIconRect.width - rr.width;
	            if (rr.height < arrowIconRect.height) {
	            	rr.y += (arrowIconRect.height - rr.height)/2;
	            }
	        	aIcon.paintIcon(menuitem, g, rr.x, rr.y);
			}
		}

		public static boolean useCheckAndArrow(JMenuItem menu) {
			boolean b = true;
			// Top-level menus on the bar use neither check nor arrow; every other item does.
			if (menu instanceof JMenu && ((JMenu) menu).isTopLevelMenu()) {
				b = false;
			}
			return b;
		}
	}

	/**
	 * a sub class of F1TabbedPaneToggleSmallButtonUI
	 *
	 */
	private static class F1TabbedPaneToggleSmallButtonUI2 extends F1TabbedPaneToggleSmallButtonUI {
		  private final int width;
		  private final int height;
	      public F1TabbedPaneToggleSmallButtonUI2(Color shadowColor, Color disabledTextColor, Color FColor, Color SelectFColor, Color SSColor, int width, int height) {
	    	  super(shadowColor, disabledTextColor, FColor, SelectFColor, SSColor);
	    	  this.width = width;
	    	  this.height = height;
	      }


	      public Dimension getPreferredSize(JComponent c) {
			Dimension d = super.getPreferredSize(c);
			d.height = height;
		    d.width = width;
		    return d;
	      }

	      protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
	          FontMetrics fm = g.getFontMetrics();
	          ButtonModel model = b.getModel();

	          // Text may span several lines separated by "\n"; each line is laid out on its own
	          // and placed one font height below the previous.
	          String[] texts = b.getText().split("\n");
	          // The first baseline is a fraction of one line height; for example, with a 15 px
	          // font and two lines it sits 7 px below textRect.y.
	          int offsetY = textRect.y + fm.getHeight() / texts.length;

	          for(String s : texts){
	              if(model.isSelected()){
		              b.setForeground(selected_Foreground);
		              g.setColor(tabBtnSelectShadow);
	              } else {
	            	  b.setForeground(foreground);
	            	  g.setColor(tabBtnShadow);
	              }

	              Rectangle txtRect = new Rectangle();

	              SwingUtilities.layoutCompoundLabel(b, fm, s, b.getIcon(), b.getVerticalAlignment(), b.getHorizontalAlignment(), b
	                          .getVerticalTextPosition(), b.getHorizontalTextPosition(), new Rectangle(b.getSize()),
	                          new Rectangle(), txtRect, b.getIconTextGap());
	              // Each line is drawn twice: first in the shadow color at the baseline, then in
	              // the foreground one pixel higher, which gives an embossed look.
	              RichSwingUtilities.drawString(g, s, txtRect.x, offsetY);
	              g.setColor(b.getForeground());
	              RichSwingUtilities.drawString(g, s, txtRect.x, offsetY - 1);
	              offsetY = offsetY + fm.getHeight();
	          }
	      }

	      /**
	       * icon が select状態の場合、selectC、selectLRを、disableの場合、disableC、disableLRを適応する。
	       */
	      protected void paintIcon(Graphics g, AbstractButton b, Rectangle iconRect) {

	          ButtonModel model = b.getModel();
	          Dimension d = b.getSize();
	          Icon c = null;
	          Icon l = null;
	          Icon r = null;

	          if (model.isSelected()) {
	              c = tabSelectC;
	              l = tabSelectL;
	              r = tabSelectR;
	          } else {
	              c = tabDisableC;
	              l = tabDisableL;
	              r = tabDisableR;
	          }
	          int iconmargin = 0;
	          int avlWidth = d.width;
	          int avlHeight = d.height;

	          if (l != null) {

	              // The left, right and center images are stretched to the full button height.
	              // They must be ImageIcons, because they are cast without a check.
	              g.drawImage(((ImageIcon)l).getImage(), 0, 0, l.getIconWidth(), avlHeight,null);

	              iconmargin = l.getIconWidth();
	              avlWidth -= iconmargin;
	          }
	          if (r != null) {

	              g.drawImage(((ImageIcon)r).getImage(), d.width-r.getIconWidth(), 0,
	            		  r.getIconWidth(), avlHeight,null);

	              avlWidth -= r.getIconWidth();
	          }
	          if (c != null) {

	              // The center image fills the width left between the two caps; for example, with
	              // a 92 px button and 6 px caps it is 80 px wide, starting at x = 6.
	              g.drawImage(((ImageIcon)c).getImage(), iconmargin, 0, avlWidth, avlHeight, null);

	          }

	      }
	}

	 /**
	  * F1タブペーンを作る
	  */
	private static class F1TabbedPaneToggleSmallButtonUI extends BasicToggleButtonUI {
		 protected Icon tabDisableC;
		 protected Icon tabDisableL;
		 protected Icon tabDisableR;
		 protected Icon tabSelectC;
		 protected Icon tabSelectL;
		 protected Icon tabSelectR;
		 protected Color tabBtnShadow;
		 protected Color foreground;
		 protected Color selected_Foreground;
		 protected Color tabBtnSelectShadow;
	      public F1TabbedPaneToggleSmallButtonUI(Color shadowColor, Color disabledTextColor, Color FColor, Color SelectFColor, Color SSColor) {
	    	  tabSelectC = UIManager.getIcon("Rich.Tab.S.select.C");
	    	  tabSelectL = UIManager.getIcon("Rich.Tab.S.select.L");
	    	  tabSelectR = UIManager.getIcon("Rich.Tab.S.select.R");
	    	  tabDisableC = UIManager.getIcon("Rich.Tab.S.disable.C");
	    	  tabDisableL = UIManager.getIcon("Rich.Tab.S.disable.L");
	    	  tabDisableR = UIManager.getIcon("Rich.Tab.S.disable.R");

	    	  tabBtnShadow = shadowColor;
	    	  foreground = FColor;
	    	  selected_Foreground = SelectFColor;
	    	  tabBtnSelectShadow = SSColor;
	      }

	      public Dimension getPreferredSize(JComponent c) {
			((AbstractButton) c).getMargin();
			Dimension d = super.getPreferredSize(c);
			// Every button of this UI has a fixed 23 x 92 preferred size, whatever its text or
			// margin.
			d.height = 23;
		    d.width = 92;
		    return d;
	      }

	      /**
	       * A zero shift keeps the text from moving when the button is pressed; vertical shifts
	       * are applied in paint instead.
	       */
	      protected int getTextShiftOffset() {
	              return 0;
	      }

	      public void paint(Graphics g, JComponent c) {
	          AbstractButton b = (AbstractButton) c;
	          ButtonModel model = b.getModel();

	          Dimension s = b.getSize();
	          FontMetrics fm = g.getFontMetrics();
	          Insets i = c.getInsets();
	          Rectangle viewRect = new Rectangle(s);

	          viewRect.x += i.left;
	          viewRect.y += i.top;
	          // The width is reduced by the left inset through viewRect.x, so the view keeps clear
	          // of both insets.
	          viewRect.width -= (i.right + viewRect.x);
	          viewRect.height -= (i.bottom + viewRect.y);

	          Rectangle iconRect = new Rectangle();
	          Rectangle textRect = new Rectangle();

	          String text = SwingUtilities.layoutCompoundLabel(c, fm, b.getText(), b
	                          .getIcon(), b.getVerticalAlignment(), b
	                          .getHorizontalAlignment(), b.getVerticalTextPosition(), b
	                          .getHorizontalTextPosition(), viewRect, iconRect, textRect,
	                          b.getText() == null ? 0 : b.getIconTextGap());

	          // When opaque, only an outline is drawn in the background color.
	          g.setColor(b.getBackground());
	          if(b.isOpaque()){
	              g.drawRect(0, 0, s.width, s.height);
	          }
	          if ((model.isArmed() && model.isPressed()) || model.isSelected()) {
	                      paintButtonPressed(g, b);
	          }
	          // Paint the Icon
	          paintIcon(g, b, iconRect);

	          // Unselected tabs draw their text one pixel lower in a 20 px tall box, while
	          // selected tabs draw it one pixel higher, so the selected tab appears raised.
	          if(!b.isSelected()){
	              textRect.height = 20;
	              textRect.y++ ;
	          } else {
	        	  textRect.y--;
	          }

	          // If there is text, paint it.
	          if (text != null && !text.equals("")) {
	                  // HTML text is painted by the view Swing stores on the button, and the
	                  // embossed plain-text path is skipped.
	                  View v = (View) c.getClientProperty(BasicHTML.propertyKey);
	                  if (v != null) {
	                          v.paint(g, textRect);
	                  } else {
	                          paintText(g, b, textRect, text);
	                  }
	          }
	      }

	      protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
	          FontMetrics fm = g.getFontMetrics();

	          int offsetY = textRect.y + fm.getHeight();

	          if(b.getModel().isSelected()){
	              // The foreground is set on the button while it paints, so the colors are chosen
	              // by the selection state on every repaint.
	              b.setForeground(selected_Foreground);
	              g.setColor(tabBtnSelectShadow);
	          }
	          else {
	        	  b.setForeground(foreground);
	        	  g.setColor(tabBtnShadow);
	          }

	          RichSwingUtilities.drawString(g, text, textRect.x, offsetY );

	          g.setColor(b.getForeground());
	          RichSwingUtilities.drawString(g, text, textRect.x, offsetY - 1);

	      }

	      /**
	       * icon が select状態の場合、selectC、selectLRを、disableの場合、disableC、disableLRを適応する。
	       */
	      protected void paintIcon(Graphics g, AbstractButton b, Rectangle iconRect) {

	          ButtonModel model = b.getModel();
	          Dimension d = b.getSize();
	          Icon c = null;
	          Icon l = null;
	          Icon r = null;

	          if (model.isSelected()) {
	              c = tabSelectC;
	              l = tabSelectL;
	              r = tabSelectR;
	          } else {
	              c = tabDisableC;
	              l = tabDisableL;
	              r = tabDisableR;
	          }
	          int iconmargin = 0;
	          int avlWidth = d.width;

	          if (l != null) {
	              // The caps here are painted at their own size, and the center is drawn at its
	              // own icon height rather than stretched to the button height as in the subclass.
	              l.paintIcon(b, g, 0, 0);
	              iconmargin = l.getIconWidth();
	              avlWidth -= iconmargin;
	          }
	          if (r != null) {
	              r.paintIcon(b, g, d.width-r.getIconWidth(), 0);
	              avlWidth -= r.getIconWidth();
	          }

	          if (c != null) {

	        	  g.drawImage(
	                              ((ImageIcon) c).getImage(),
	                              iconmargin,
	                              0,
	                              avlWidth,
	                              c.getIconHeight(),null);

	          }

	      }
	}
}
