package jp.co.renrinia.forex1.basic.swing;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.plaf.basic.BasicMenuItemUI;
import javax.swing.plaf.basic.BasicPopupMenuSeparatorUI;
import javax.swing.plaf.basic.BasicToggleButtonUI;
import javax.swing.plaf.metal.MetalButtonUI;
import jp.co.renrinia.forex1.rich.orderform.OrderFormWindow;
import jp.co.renrinia.forex1.rich.swing.DisplayManager;
import jp.co.renrinia.forex1.rich.swing.ZSplitPane;
import jp.co.renrinia.mdi.MDITab;

/**
 * 各種コンポーネントを生成するクラス<br>
 */
public class BasicCompoFactory {

	//ツールバーのボタンの高さ
	private int ztoolbarMaxHeight = 23;
	
	//MDIボタンのMARGINノ幅
	private int mdiBtnMargin = 0;	
	
	
	//ディスプレイ制御
	protected DisplayManager displayManager;
	
	
	/**
	 * TabedPaneのTabに貼るボタンです。
	 */
	private static class F1TabbedPaneToggleButtonUI extends BasicToggleButtonUI {
		private static final String propertyPrefix = "ToggleButton" + "."; //$NON-NLS-1$ //$NON-NLS-2$

		private Icon tabSelectC;
		private Icon tabSelectL;
		private Icon tabSelectR;
		private Icon tabDisableC;
		private Icon tabDisableL;
		private Icon tabDisableR;

		// 文字の影の色（選択時・非選択時）
		private Color toolbarBtnSelectShadow;
		private Color toolbarBtnShadow;
		
		// 影の描画位置のずれ
		private Point shadowP;
		
		public F1TabbedPaneToggleButtonUI(Color toolbarBtnSelectShadow,
				Color toolbarBtnShadow, Point shadowP) {
			super();
			this.tabSelectC = UIManager.getIcon("Rich.Tab.select.C"); //$NON-NLS-1$
			this.tabSelectL = UIManager.getIcon("Rich.Tab.select.L"); //$NON-NLS-1$
			this.tabSelectR = UIManager.getIcon("Rich.Tab.select.R"); //$NON-NLS-1$
			this.tabDisableC = UIManager.getIcon("Rich.Tab.disable.C"); //$NON-NLS-1$
			this.tabDisableL = UIManager.getIcon("Rich.Tab.disable.L"); //$NON-NLS-1$
			this.tabDisableR = UIManager.getIcon("Rich.Tab.disable.R"); //$NON-NLS-1$

			this.toolbarBtnSelectShadow = toolbarBtnSelectShadow;
			this.toolbarBtnShadow = toolbarBtnShadow;
			this.shadowP = shadowP;
		}

		protected void installDefaults(AbstractButton b) {
			super.installDefaults(b);
		}

		public Dimension getPreferredSize(JComponent c) {
			Dimension d = super.getPreferredSize(c);
			// Height always follows the selected centre icon and width is fixed at 118, so every
			// tab is the same size whatever its text; the centre icon must be present or this
			// throws.
			d.height = this.tabSelectC.getIconHeight();
			d.width = 118;
			return d;
		}

		protected String getPropertyPrefix() {
			return propertyPrefix;
		}

		protected int getTextShiftOffset() {
			return 0;
		}

		public void paint( Graphics g, JComponent c ) {
			AbstractButton b = (AbstractButton)c;
			ButtonModel model = b.getModel();
			// Uses the preferred size rather than getSize, so text placement and the opaque
			// outline follow the fixed 118-wide tab.
			Dimension size = b.getPreferredSize();

			g.setColor( b.getBackground() );
			if(b.isOpaque()) {
	            g.drawRect(0,0,size.width, size.height);
			}
			
			// 押下
			if( model.isArmed() && model.isPressed() ) {
				paintButtonPressed( g, b );
			}
			// 選択
			else if( model.isSelected() ) {
				paintButtonPressed( g, b );
			}

			// iconRect is ignored; paintIcon always draws at the origin using the button's real
			// size.
			paintIcon(g, b, null);

			Rectangle viewRect = new Rectangle( size );

			String text = b.getText();
			if( ( text != null ) && !( text.equals( "" ) ) ){ //$NON-NLS-1$
				this.paintText( g, b, viewRect, text );
			}
		}

		
		protected void paintText( Graphics g, AbstractButton b, Rectangle textRect, String text ) {
			FontMetrics fm = g.getFontMetrics();
			int width = fm.stringWidth( text );
			// Centres on the whole preferred size, not the actual bounds, because paint passes a
			// rectangle built from getPreferredSize.
			int textX = (textRect.width - width) / 2;
			int textY = (textRect.height - fm.getHeight()) / 2
						+ fm.getAscent() - 1;

			// 影を先に描き、その上に前景色で文字を描く
			if(b.isSelected()){
				g.setColor(  toolbarBtnSelectShadow );
			} else {
				g.setColor(  toolbarBtnShadow);
			}
			// The shadow is drawn first at the shadowP offset so the foreground text drawn next
			// covers it.
			RichSwingUtilities.drawString( g, text, textX + this.shadowP.x, textY + this.shadowP.y);
			
			g.setColor( b.getForeground() );
			RichSwingUtilities.drawString( g, text, textX, textY);

		}
		
		
		protected void paintIcon( Graphics g, AbstractButton b, Rectangle iconRect) {
			ButtonModel model = b.getModel();
			Dimension btnSize = b.getSize();

			Icon tabL = null;
			Icon tabR = null;
			Icon tabC = null;
			if( model.isSelected() ){
				// タブが選択されている場合
				tabL = this.tabSelectL;
				tabR = this.tabSelectR;
				tabC = this.tabSelectC;
			} else {
				// タブが選択されていない場合
				tabL = this.tabDisableL;
				tabR = this.tabDisableR;
				tabC = this.tabDisableC;
			}

			int sx = 0;//スタートポイント
			int ex = btnSize.width;//ボタン幅
			if (tabL != null) {
				tabL.paintIcon(b, g, 0, 0);
				sx = tabL.getIconWidth();
				// ex starts as the full width and loses the left and right cap widths, leaving the
				// stretch width for the centre. Example: width 118 with 6-pixel caps leaves 106
				// from x = 6.
				ex = ex - sx ;
			}

			if (tabR != null) {
				tabR.paintIcon(b, g, btnSize.width - tabR.getIconWidth(), 0);
				ex = ex - tabR.getIconWidth();
			}
			if (tabC != null) {
				// The centre icon must be an ImageIcon so its image can be stretched; any other
				// Icon type throws ClassCastException.
				Image img = ((ImageIcon)tabC).getImage();
				g.drawImage(img, sx, 0, ex, tabC.getIconHeight(), null);
			}
		}
	}
	
	
	
	
	/**
	 * アイコンを背景に持つボタンUIです。
	 */
	protected class TiledIconButton2UI extends MetalButtonUI {

		// 背景アイコン
		private final Icon bg;
		private final boolean isAutoSized;
		
		// 影の描画位置のずれ
		private final Point shadowP;

		private final boolean isToolbarBtn;
		
		public TiledIconButton2UI(Icon icon, boolean isAutoSized) {
			this(icon, isAutoSized, false);
		}
		public TiledIconButton2UI(Icon icon, boolean isAutoSized
				, boolean isToolbarBtn) {
			this.bg = icon;
			this.isAutoSized = isAutoSized;
			// Reads the shadow offset from the outer factory, so this UI can only be created
			// through a BasicCompoFactory instance; a null result turns shadow drawing off.
			this.shadowP = getShadowPoint("ButtonFG.shadow.point");
			this.isToolbarBtn = isToolbarBtn;
		}
	    protected Color getDisabledTextColor() {
	    	return getColor("buttonFGDisable");
	    }

		public Dimension getPreferredSize(JComponent c) {
			Dimension d = super.getPreferredSize(c);
			if(this.isAutoSized) 
			{
				AbstractButton b = (AbstractButton) c;
				Insets i = b.getInsets();
				Insets margin = b.getMargin();
				FontMetrics metrics = c.getFontMetrics(c.getFont());
				int height = bg.getIconHeight() + i.top + i.bottom + margin.top + margin.bottom;
				d.height = Math.max(i.top + i.bottom + margin.top + margin.bottom + metrics.getHeight(), height);
				// The Math.max result from the previous line is overwritten here, so auto-sized
				// height is the icon height plus insets and margins, or ztoolbarMaxHeight (23) for
				// toolbar buttons, and font height does not raise it.
				d.height = isToolbarBtn ? ztoolbarMaxHeight : height;
				d.width += margin.left + margin.right;
			}

			return d;
		}

		protected void paintFocus(Graphics g, AbstractButton b,
				Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
			Insets i = b.getInsets();
			int x = i.left;
			int y = i.top ;
			int w = b.getWidth() - (i.left + i.right);
			int h = b.getHeight() - (i.top + i.bottom );
			
			g.setColor( BasicCompoFactory.this.getColor("labelBDSelect") );
			
			// The focus rectangle is hidden while pressed; w-1 and h-1 keep it inside the insets.
			if (!b.getModel().isPressed() )
	            g.drawRect( x, y, w-1, h-1);
		}

		public void paintText(final Graphics g, final  JComponent c
				, final Rectangle textRect, final String text) {
			int fillW = c.getWidth();
			int fillH = c.getHeight();
			
			// ボタンアイコンの描画
			Insets i = c.getInsets();
			// The background icon is filled before any text so the shadow and text are drawn over
			// it; the bottom edge uses the larger of the component and text heights.
			IconBorder.fillIcon(g, c, this.bg, i.left, i.top, fillW - i.right, Math.max(fillH, textRect.height) - i.bottom);
			FontMetrics fm = g.getFontMetrics();
			
			// テキスト幅はコンポーネントのフォントのグリフ外形から算出する
			Graphics2D g2 = (Graphics2D)g;
			FontRenderContext renderContext = g2.getFontRenderContext();
			Font f = c.getFont();
			GlyphVector v = f.createGlyphVector(renderContext, text);
			Rectangle b = v.getPixelBounds(renderContext, 0, 0);
			int tw = b.width;
			
			if(BasicCompoFactory.this.displayManager==null || !BasicCompoFactory.this.displayManager.isRetina(SwingUtilities.getWindowAncestor(c))) {
				// Retina表示でない場合のみテキストをセンタリング
				textRect.x = (fillW - tw) / 2 + (c.getWidth()-tw) % 2;
			}
			
			textRect.y = (fillH - fm.getHeight()) /2;
			// Adds the leftover pixel when the height and font height differ by an odd amount, so
			// vertical rounding matches the horizontal centring.
			textRect.y += (c.getHeight()-fm.getHeight()) %2;

			if (c instanceof AbstractButton){
	            ButtonModel model = ((AbstractButton)c).getModel();
	            

				if (shadowP!=null){
					int offs = textRect.y + g.getFontMetrics().getAscent() + getTextShiftOffset();
					
					// ボタンの状態ごとに影の色を変える
					if (model.isEnabled()) {
						if(model.isPressed()) {
							g.setColor(BasicCompoFactory.this.getColor("buttonFGShadowSelect"));
						} else {
							g.setColor(BasicCompoFactory.this.getColor("buttonFGShadow"));
						}
					} else {
						g.setColor(BasicCompoFactory.this.getColor("buttonFGShadowDisable"));
					}

					// A toggle button always ends up with the toggle shadow colour, whatever
					// enabled or pressed colour was chosen above.
					if(c instanceof JToggleButton) {
						g.setColor(BasicCompoFactory.this.getColor("toggleButtonFGShadow"));
					}

					int shadowX = textRect.x+this.shadowP.x;
					int shadowY = offs+this.shadowP.y;
					RichSwingUtilities.drawString(g, text, shadowX, shadowY);
				}
	        }

	        // The superclass draws the real text after the shadow, at the textRect position
	        // adjusted above, so the shadow stays underneath.
	        super.paintText(g, c, textRect, text);

		}
	}
	

	/**
	 * TiledIconButton2UIを継承したボタンUIです。
	 * 選択されている場合フォーカス枠の色を変える機能がついています。
	 *
	 */
	protected class TiledIconButton2UI_Order extends TiledIconButton2UI {

		boolean kakuninBtnflg = false;
		
		public TiledIconButton2UI_Order(Icon icon , boolean isAutoSized,boolean kakuninBtnflg) {
			super(icon ,isAutoSized);
			this.kakuninBtnflg = kakuninBtnflg;
		}

		protected void paintFocus(Graphics g, AbstractButton b,
				Rectangle viewRect, Rectangle textRect, Rectangle iconRect) {
			Insets i = b.getInsets();
			int x = i.left ;
			int y = i.top ;
			int w = b.getWidth() - (i.left + i.right);
			int h = b.getHeight() - (i.top + i.bottom);
			
			// The confirm-button flag forces the order highlight colour even when the button is
			// not selected.
			if(kakuninBtnflg){
				g.setColor( BasicCompoFactory.this.getColor("labelBDSelectOrder") );
			} else if ( b.isSelected() ) {
				g.setColor( BasicCompoFactory.this.getColor("labelBDSelectOrder") );
			} else {
				g.setColor( BasicCompoFactory.this.getColor("labelBDSelect") );
			}

			
			if (!b.getModel().isPressed() )
	            g.drawRect( x, y, w-1,h-1 );
		}

		
	}
	

	/**
	 * 分割線をcreateDividerで生成するスプリットペインです。
	 *
	 */
	class RichSplitPane extends ZSplitPane {

		private final String dividerName;
		public RichSplitPane( int newOrientation, final String dividerName) {
			super(newOrientation);
			this.dividerName = dividerName;
		}
		
		protected JComponent createDivider(int dir) {
			// The orientation argument is ignored; every divider of this pane comes from the name
			// given at construction.
			return BasicCompoFactory.this.createDivider(this.dividerName);
		}
	}

	
	// 無効時に色を切り替えるMatteBorder
	protected class RichMatteBorder extends MatteBorder {
		protected final Color disableColor;
		protected final Color matteColor;

		public RichMatteBorder(int top, int left, int bottom, int right,
				Color matteColor, Color insideColor) {
			super(top, left, bottom, right, matteColor);
			this.matteColor = matteColor;
			this.disableColor = insideColor;
		}

		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			if (c.isEnabled()) {
				// Sets the inherited colour field before each paint, so one border switches colour
				// with the component's enabled state.
				color = matteColor;
			} else {
				color = disableColor;
			}
			super.paintBorder(c, g, x, y, width, height);
		}
	}

	// 無効時に色を切り替えるラインボーダー
	protected class RichLineBorder implements Border {

		private final Color enable;
		private final Color disable;
		private final Insets i = new Insets(0, 0, 0, 0);
		private int thickness = 0;

		public RichLineBorder(Color clr, Color clrFrame, int thickness) {
			this.enable = clr;
			this.disable = clrFrame;
			this.thickness = thickness;
			// All four insets equal the thickness, and the same Insets object is returned to every
			// caller, so callers must not change it.
			i.top = i.right = i.bottom = i.left = this.thickness;
		}

		public Insets getBorderInsets(Component c) {
			return i;
		}

		public boolean isBorderOpaque() {
			return false;
		}

		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			if (c.isEnabled()) {
				g.setColor(enable);
			} else {
				g.setColor(disable);
			}
			for (int i = 0; i < this.thickness; i++) {
				// Draws thickness nested one-pixel rectangles, each shrunk by one pixel on every
				// side, to make a solid frame.
				g.drawRect(x + i, y + i, width - i - i - 1, height - i - i - 1);
			}
		}

	}

	/**
	 * ペインの分割線を作り出すクラスです。
	 * orientが1の場合は横線、0の場合は縦線を引きます。
	 *
	 */
	protected class RichDivider extends JPanel {
		// -------------------------------------------------------------------------
		// メンバ定義
		// -------------------------------------------------------------------------

		private Color line;
		private Color subLine;
		private Color background;
		private int orient;

		private int lineLocation;
		// 線の始点(左・上)のマージン
		private int headMargin;
		// 線の終点(右・下)のマージン
		private int tailMargin;
		
		// -------------------------------------------------------------------------
		// コンストラクタ
		// Panelの差込み角度, 実際に引く(濃い)線の色, 一つ下の明るめの線の色, 背景色
		// -------------------------------------------------------------------------
		public RichDivider(int anOrientation, Color lineColor, Color subLineColor, Color bgColor, int size, int lLocation, int hMargin, int tMargin) {
			// メンバ変数に代入
			orient = anOrientation;
			line = lineColor;
			subLine = subLineColor;
			background = bgColor;
			lineLocation = lLocation;
			headMargin = hMargin;
			tailMargin = tMargin;

			// 変数をセット
			this.setBackground(background);
			setMinimumSize(new Dimension(size, size));

			// Orientation 0 is the vertical line with a horizontal resize cursor; any value other
			// than 0 gets the vertical resize cursor, but paintComponent draws only for 0 and 1.
			if (anOrientation == 0) {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
			} else {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
			}
		}

		// -------------------------------------------------------------------------
		// 描画
		// -------------------------------------------------------------------------
		public void paintComponent(Graphics g) {
			int sx = 0, sy=0, ex=0, ey=0;
			if (orient == 1) {
				sx = headMargin;
				ex = this.getWidth() - tailMargin;
				sy = ey = lineLocation;
			} else if (orient == 0) {
				sx = ex = lineLocation;
				sy = headMargin;
				ey = this.getHeight() - tailMargin;
			}
			
			
			// Background is painted after the coordinates are worked out but before the lines, so
			// the lines stay on top.
			super.paintComponent(g);
			
			g.setColor(line);
			g.drawLine(sx, sy, ex, ey);
			
			g.setColor(subLine);
			if (orient == 1) {
				// The lighter sub-line sits one pixel below or right of the main line, making a
				// two-pixel divider.
				sy = ey = sy + 1; 
			} else if (orient == 0) {
				sx = ex = sx + 1;
			}
			
			g.drawLine(sx, sy, ex, ey);

		}
	}
	
	
	
	/**
	 * ポップアップメニュー用のセパレータです。
	 *
	 */
	protected class F1RichPopupMenuSeparatorUI extends BasicPopupMenuSeparatorUI {

		public F1RichPopupMenuSeparatorUI(){
			super();
		}
		
		public Dimension getPreferredSize( JComponent c ) {
			// Width 0 lets the menu decide the width; the height of 9 matches the line drawn at y
			// = 4, the middle row.
			Dimension d = new Dimension( 0, 9 );
			return d;
		}

		public void paint( Graphics g, JComponent c ) {
			Dimension s = c.getSize();

			//ノーマル
			g.setColor( c.getForeground() );
			g.drawLine( 1, 4, s.width - 2, 4 );
		}
	}
	

	/**
	 * Richスタイルでのカスタムメニュー処理
	 */
	protected static class F1RichMenuItemUI extends BasicMenuItemUI {
		
		final Icon cIcon;
		private String acceleratorDelimiter;
		// メニューのフォントサイズ
		private static final int MENU_FONT_SIZE = 12;

		public F1RichMenuItemUI(Color bc, Color fc) {
			super();
			this.selectionBackground = bc;
			this.selectionForeground = fc;
			this.cIcon = UIManager.getIcon("MenuBar.checkmark");
			acceleratorDelimiter = UIManager.getString("MenuItem.acceleratorDelimiter");
	        if (acceleratorDelimiter == null) {
	            acceleratorDelimiter = "+";
	        }
		}

		// メニューのサイズ取得。幅はチェックアイコン2つ分とテキスト幅
	    protected Dimension getPreferredMenuItemSize(
	    		 JComponent c 
	    		, Icon checkIcon 
	    		, Icon arrowIcon
	    		, int defaultTextIconGap) {
	    	
	        Dimension dim = super.getPreferredMenuItemSize(c, checkIcon, arrowIcon, defaultTextIconGap);
	        JMenuItem l = (JMenuItem)c;
	        FontMetrics metrics = l.getFontMetrics(l.getFont());
	        // Height is at least twice the maximum ascent; width is two checkmark widths plus the
	        // text width, ignoring accelerators and the arrow icon.
	        dim.height = Math.max(dim.height, metrics.getMaxAscent() * 2);
	        // Assumes the MenuBar.checkmark icon is installed; without it cIcon is null and sizing
	        // throws.
	        dim.width = cIcon.getIconWidth() * 2 + metrics.stringWidth(l.getText());
	        return dim;
	    }

	    protected void paintMenuItem(Graphics g, JComponent c,
            Icon checkIcon, Icon arrowIcon, Color background,Color foreground, 
                                    int defaultTextIconGap)
	    {
	        // Save original graphics font and color
	        Font holdf = g.getFont();
	        Color holdc = g.getColor();

	        JMenuItem mi = (JMenuItem) c;
	    	Rectangle tmpRect = new Rectangle(0, 0, mi.getWidth(), mi.getHeight());

	    	paintBackground(g, mi, background);
	    	
	    	this.paintCheckIcon(g, mi, tmpRect);
	    	this.paintText(g, mi, tmpRect);
	    	
	        // Restore original graphics font and color
	        g.setFont(holdf);
	        g.setColor(holdc);

	    }
	    
	    // カスタムテキスト
	    protected void paintText(Graphics g, JMenuItem menuItem, Rectangle r)
		{
	      String text = menuItem.getText();
	      
	      // Throws on a null text; only the empty string is skipped.
	      if ( !(text.equals("")) ) 
	      {
	        FontMetrics fm = g.getFontMetrics(menuItem.getFont());
	        Rectangle rTextItem = new Rectangle(r.x, r.y, 
	        		fm.stringWidth(text), fm.getHeight());

	        // テキストの位置は、アイコンの幅分空けた位置に表示。
	        rTextItem.x += cIcon.getIconWidth();

	        if (rTextItem.height < r.height) 
	        {
	            rTextItem.y += (r.height - rTextItem.height) / 2;
	        }
			// The font is set to 12 points after metrics were measured with the item font, so the
			// centring uses the item font's size.
			g.setFont(g.getFont().deriveFont(
					(float) (MENU_FONT_SIZE)));

	        paintText(g, menuItem, rTextItem, text);
	      }
		}
	    
	    // 選択時のチェックアイコンを描画する
	    protected void paintCheckIcon(Graphics g
	    		, JMenuItem menuItem, Rectangle r)
	    {
	        ButtonModel model = menuItem.getModel();

	        if (model.isArmed() || (menuItem instanceof JMenu
                    && model.isSelected()))
	        {
	            g.setColor(selectionForeground);
	        } 
	        else 
	        {
	            // Uses the installed menuItem field rather than the parameter; this colour is set
	            // even when no check mark is drawn.
	            g.setColor(this.menuItem.getForeground());
	        }

	        if(!model.isSelected()) return; //選択されていない場合は描画しない
	        
	        // Draw check mark.
	        Rectangle rIcon = new Rectangle(r.x, r.y, cIcon.getIconWidth(), cIcon.getIconHeight());
	        if (rIcon.height < r.height) 
	        {
	            rIcon.y += (r.height - rIcon.height) / 2;
	        }

	        cIcon.paintIcon(menuItem, g, rIcon.x, rIcon.y);
		}
	}
	
	
	/**
	 * 注文フォーム用のトップペインを作成します。
	 * 
	 *
	 */
	private class OrderFormToolBar extends JPanel {
		private final OrderFormWindow window;
		
		public OrderFormToolBar(OrderFormWindow window) {
			super();
			this.window = window;
			Icon icon = UIManager.getIcon("Window.Border.Outer.Top.left");
			// Preferred size follows the top-left border icon, so the bar is exactly as tall as
			// that image.
			setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
			
			EmptyBorder temp = new EmptyBorder(4, 6,
					4, 6);
			setBorder(temp);			
		}

		protected void paintComponent(Graphics g) {
			if(window.isActivate()){
				// The activation state of the window picks between the normal and the disabled set
				// of border images.
				IconBorder.fillIcon(g, this
						, UIManager.getIcon("Window.Border.Outer.Top.left")
						, UIManager.getIcon("Window.Border.Outer.Top.center")
						, UIManager.getIcon("Window.Border.Outer.Top.right")
						, 0, 0, getWidth());
			} else {
				IconBorder.fillIcon(g, this
						, UIManager.getIcon(
								"Window.Border.Outer.Top.left.disable")
						, UIManager.getIcon(
								"Window.Border.Outer.Top.center.disable")
						, UIManager.getIcon(
								"Window.Border.Outer.Top.right.disable")
						, 0, 0, getWidth());
			}
		}

		public void doLayout() {
			
			// 右から配置
			Insets i = getInsets();
			int h = getHeight()-(i.top+i.bottom);
			int w = getWidth()-i.right;
			// y is the vertical centre of the area inside the insets; each child is centred on it.
			int y = i.top + h/2;

			int cc=getComponentCount();
			for(int c = 0; c<cc ;c++) {
				// Children are laid out right to left in add order, so the first added sits at the
				// far right; any child that is not a JComponent throws.
				JComponent comp = (JComponent)getComponent(c);
				Dimension s = comp.getPreferredSize();
				
				w = w - s.width;
				comp.setBounds(w, y -s.height/2, s.width, s.height);
				// mdiBtnMargin is 0 here, so buttons touch each other.
				w -= mdiBtnMargin;
			}
		}
	
	}
	
	/**
	 * Same title bar drawing and right-to-left layout as OrderFormToolBar, but its activation
	 * state comes from an MDI frame.
	 */
	class PurgeFrameTitlePanel extends JPanel {
		private final MDITab.MDIFrame frame;
		public PurgeFrameTitlePanel(MDITab.MDIFrame frame) {
			super();
			this.frame = frame;
			Icon icon = UIManager.getIcon("Window.Border.Outer.Top.left");
			setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
			
			EmptyBorder temp = new EmptyBorder(4, 6,
					4, 6);
			setBorder(temp);			
		}

		protected void paintComponent(Graphics g) {
			if(frame.isActivate()){
				IconBorder.fillIcon(g, this
						, UIManager.getIcon("Window.Border.Outer.Top.left")
						, UIManager.getIcon("Window.Border.Outer.Top.center")
						, UIManager.getIcon("Window.Border.Outer.Top.right")
						, 0, 0, getWidth());
			} else {
				IconBorder.fillIcon(g, this
						, UIManager.getIcon(
								"Window.Border.Outer.Top.left.disable")
						, UIManager.getIcon(
								"Window.Border.Outer.Top.center.disable")
						, UIManager.getIcon(
								"Window.Border.Outer.Top.right.disable")
						, 0, 0, getWidth());
			}
		}

		public void doLayout() {
			
			// 右から配置
			Insets i = getInsets();
			int h = getHeight()-(i.top+i.bottom);
			int w = getWidth()-i.right;
			int y = i.top + h/2;

			int cc=getComponentCount();
			for(int c = 0; c<cc ;c++) {
				JComponent comp = (JComponent)getComponent(c);
				Dimension s = comp.getPreferredSize();
				
				w = w - s.width;
				comp.setBounds(w, y -s.height/2, s.width, s.height);
				w -= mdiBtnMargin;
			}
		}
	
	}

}
