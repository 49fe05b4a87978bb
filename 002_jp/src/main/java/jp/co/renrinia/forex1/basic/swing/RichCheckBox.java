/*
 * Check box with its own icons and painting. The constructor builds a ButtonIcon from UIManager
 * icons under a key prefix and a second ButtonIcon for the partial state. It then installs a
 * private BasicCheckBoxUI subclass that takes two colors from the factory. The UI lays out icon
 * and text with SwingUtilities.layoutCompoundLabel, swaps in the partial icon while partial
 * selection is on, and draws text and a widened focus box in those colors. updateUI reinstalls the
 * current UI, so a look-and-feel refresh keeps this painting.
 */
package jp.co.renrinia.forex1.basic.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicCheckBoxUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

/**
 * リッチクライアント向けチェックボックス
 */
public class RichCheckBox extends JCheckBox {
	private static final long serialVersionUID = 6110474893419404992L;
	/**
	 * Prefix for every UIManager icon key this box loads. The constructor switches it to the login
	 * variant.
	 */
	private String iconKey =  "Swing.CheckBox";
	private boolean isPartialSelect = false;
	ButtonIcon partialIcon;
	protected RichCheckBox(String text, boolean selected, 
			BasicCompoFactory factory, boolean isLogin) {
		super(text, selected);
		setForeground(factory.getColor("labelFG"));
		setUI(new RichCheckBoxUI(factory.getColor("labelFGDisable"), factory.getColor("labelBDSelect")));
		if (isLogin) {
			iconKey = "Login.CheckBox";
		}
		// Slots 0 to 3 hold unselected images and slots 4 to 7 hold selected images. Each group
		// has base, repeated base, click and disable images in slots 0/4, 1/5, 2/6 and 3/7.
		ButtonIcon icon = new ButtonIcon();
		icon.setIcon(0, UIManager.getIcon(iconKey));
		icon.setIcon(3, UIManager.getIcon(iconKey + ".disable"));
		icon.setIcon(1, UIManager.getIcon(iconKey));
		icon.setIcon(2, UIManager.getIcon(iconKey + ".click"));
		icon.setIcon(4, UIManager.getIcon(iconKey + ".select"));
		icon.setIcon(7, UIManager.getIcon(iconKey + ".select.disable"));
		icon.setIcon(5, UIManager.getIcon(iconKey + ".select"));
		icon.setIcon(6, UIManager.getIcon(iconKey + ".select.click"));
		setIcon(icon);
		
		// Only the selected slots 4 to 7 are filled. While partial selection is on, the box draws
		// this icon in place of its normal one.
		partialIcon = new ButtonIcon();
		partialIcon.setIcon(4, UIManager.getIcon(iconKey + ".partial"));
		partialIcon.setIcon(7, UIManager.getIcon(iconKey + ".partial.disable"));
		partialIcon.setIcon(5, UIManager.getIcon(iconKey + ".partial"));
		partialIcon.setIcon(6, UIManager.getIcon(iconKey + ".partial.click"));
		setRolloverEnabled(true);
		setOpaque(false);
		setFont(getFont().deriveFont(12f));
	}

	/**
	 * Reinstalls the current UI instead of asking UIManager for a new one, so RichCheckBoxUI stays
	 * in place when the look and feel changes.
	 */
	public void updateUI() {
		setUI(getUI());
	}
	
	protected boolean isPartialSelect() {
		return isPartialSelect;
	}
	/**
	 * Repaints at once, because paint reads the flag to choose between the normal and the partial
	 * icon.
	 */
	public void setPartialSelect(boolean isPartialSelect) {
		this.isPartialSelect = isPartialSelect;
		repaint();
	}
	
	/**
	 * State 6 returns the click image, state 7 the disable image, and any other state the base
	 * image. The key always uses the Swing.CheckBox prefix, whatever iconKey holds.
	 */
	protected Icon getPartialSelectIcon(int state) {
		String partialIcon = "Swing.CheckBox.partial.select";
		switch (state) {
			case 6:
				return UIManager.getIcon(partialIcon + ".click");
			case 7:
				return UIManager.getIcon(partialIcon + ".disable");
		}
		return UIManager.getIcon(partialIcon);
	}
	
	private class RichCheckBoxUI extends BasicCheckBoxUI {
		private final Color disableTextColor; 
		private final Color focusColor; 
		/**
		 * Reused on each paint call instead of being reallocated. paint is synchronized because it
		 * writes these shared fields.
		 */
		private Dimension size = new Dimension();
		private Rectangle viewRect = new Rectangle();
		private Rectangle iconRect = new Rectangle();
		private Rectangle textRect = new Rectangle();
		private RichCheckBoxUI(Color disableTextColor, Color focusColor) {
			this.disableTextColor = disableTextColor; 
			this.focusColor = focusColor;
		}
	    public synchronized void paint(Graphics g, JComponent c) {
	        AbstractButton b = (AbstractButton) c;
	        ButtonModel model = b.getModel();
	        Font f = c.getFont();
	        g.setFont(f);
	        FontMetrics fm = c.getFontMetrics(f);
	        Insets i = c.getInsets();
	        // The view area is the component size minus its insets. layoutCompoundLabel then fills
	        // iconRect and textRect in it and returns the text, possibly clipped to fit.
	        size = b.getSize(size);
	        viewRect.x = i.left;
	        viewRect.y = i.top;
	        viewRect.width = size.width - (i.right + viewRect.x);
	        viewRect.height = size.height - (i.bottom + viewRect.y);
	        iconRect.x = iconRect.y = iconRect.width = iconRect.height = 0;
	        textRect.x = textRect.y = textRect.width = textRect.height = 0;
	        Icon altIcon = b.getIcon();
	        String text = SwingUtilities.layoutCompoundLabel(c,
	                fm, b.getText(), altIcon != null ? altIcon : getDefaultIcon(),
	                b.getVerticalAlignment(), b.getHorizontalAlignment(),
	                b.getVerticalTextPosition(), b.getHorizontalTextPosition(),
	                viewRect, iconRect, textRect,
	                b.getText() == null ? 0 : b.getIconTextGap());
	        
	        // fill background
	        if (c.isOpaque()) {
	            g.setColor(b.getBackground());
	            g.fillRect(0, 0, size.width, size.height);
	        }
	        // Paint the check box icon
	        if (altIcon != null) {
	        	Icon icon = altIcon;
	        	// The partial icon replaces the box's own icon only when an icon is set. The
	        	// default icon branch below ignores partial selection.
	        	if (isPartialSelect()) {
	        		icon = partialIcon;
	        	}
	            icon.paintIcon(c, g, iconRect.x, iconRect.y);
	        } else {
	            getDefaultIcon().paintIcon(c, g, iconRect.x, iconRect.y);
	        }
	        // Draw the Text
	        if (text != null) {
	            View v = (View) c.getClientProperty(BasicHTML.propertyKey);
	            if (v != null) {
	                v.paint(g, textRect);
	            } else {
	                paintText(g, b, textRect, text);
	            }
	            // The focus box is drawn only when the box is not pressed, has focus, has focus
	            // painting on, and has a text area of nonzero size.
	            if (!model.isPressed() && b.hasFocus() && b.isFocusPainted() &&
	                    textRect.width > 0 && textRect.height > 0) {
	                paintFocus(g, textRect, size);
	            }
	        }
	    }
	    protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text) {
	        AbstractButton b = (AbstractButton) c;
	        ButtonModel model = b.getModel();
	        FontMetrics fm = c.getFontMetrics(c.getFont());
	        if (model.isEnabled()) {
		        /* 有効テキスト */
	        	 g.setColor(b.getForeground());
	             // Enabled text moves by getTextShiftOffset. Disabled text below is drawn without
	             // that shift.
	             RichSwingUtilities.drawString(g, text, 
	                     textRect.x + getTextShiftOffset(),
	                     textRect.y + fm.getAscent() + getTextShiftOffset());
	        } else {
		        /* 無効なテキスト */
	        	if (disableTextColor != null) {
	        		g.setColor(disableTextColor);	//色指定
	        	} else {
		        	// With no disabled color from the factory, the text color falls back to a
		        	// darker shade of the background.
		        	g.setColor(b.getBackground().darker());	//背景色の暗い色
	        	}
	             RichSwingUtilities.drawString(g, text, textRect.x, textRect.y + fm.getAscent());
	        }
	    }
	    protected void paintFocus(Graphics g, Rectangle t, Dimension size) {
	    	Color focus = Color.BLACK;
	    	if (focusColor != null) {
	    		focus = focusColor;
	    	}
	    	g.setColor(focus);
	        // focusRect refers to the same object as t, so the caller's text rectangle is changed
	        // too.
	        Rectangle focusRect = t;
	        //ちょっと大きめに
	        focusRect.x -= 2;
	        // The text rectangle is widened while staying inside the component. For example, text
	        // (20, 3, 50, 14) in a 100x20 box gives x 18, y 1, width min(52, 81) = 52 and height
	        // min(18, 18) = 18.
	        focusRect.y = Math.max(focusRect.y - 2 , 1);
	        focusRect.width = Math.min(focusRect.width + 2 , size.width - focusRect.x - 1);
	        focusRect.height = Math.min(size.height - 2, focusRect.height + 3);
	        g.drawRect(focusRect.x, focusRect.y, focusRect.width, focusRect.height);
	    }
	}
}
