/*
 * Draws a string with LCD sub-pixel text antialiasing switched on for just this call. Afterwards
 * text antialiasing is left off on the same Graphics, whatever it was before.
 */
package jp.co.renrinia.forex1.basic.swing;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class RichSwingUtilities {
	
	public static void drawString(Graphics g, String str, int x, int y) {
		// The Graphics passed in must be a Graphics2D, or this cast throws ClassCastException.
		Graphics2D g2d = (Graphics2D)g; 
		/** 描画のアンチエイリアスON */
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		g2d.drawString(str, x, y);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	}

}
