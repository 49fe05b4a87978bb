/*
 * Swing border drawn from up to eight icons: four edge icons repeated along the sides and four
 * corner icons drawn once. The constructor fixes the insets from the largest icon on each side,
 * and paintBorder tiles each edge strip between those insets, then paints the corners last so they
 * sit on top. A null icon is skipped and adds nothing to the insets. The two static fillIcon
 * helpers do the tiling, one over a rectangle and one as a left, middle and right bar.
 * createIconBorder builds a border from icons looked up under suffixed keys.
 */
package jp.co.renrinia.forex1.basic.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

/**
 * アイコン境界線
 */
public class IconBorder extends AbstractBorder {
	
	/**
	 * Corner icons, painted once at the four corners of the component.
	 */
	private final Icon iconLU, iconLB, iconRU, iconRB;
	/**
	 * Edge icons, repeated along the strips between the corners.
	 */
	private final Icon iconL, iconR, iconU, iconB;
	/**
	 * Computed once in the constructor and returned as is by getBorderInsets.
	 */
	private final Insets minimumInsets;

	/**
	 * The parameter order (up, left, bottom, right, then the four corners) differs from the field
	 * order, so callers must follow this signature.
	 */
	public IconBorder(Icon iconU, Icon iconL, Icon iconB, Icon iconR, 
			Icon iconLU, Icon iconLB, Icon iconRU, Icon iconRB) {
		this.iconLU = iconLU;
		this.iconLB = iconLB;
		this.iconRU = iconRU;
		this.iconRB = iconRB;
		
		this.iconL = iconL;
		this.iconR = iconR;
		this.iconU = iconU;
		this.iconB = iconB;
		
		// Each side takes the largest matching dimension of its corner and edge icons. For
		// example, top-left height 8, top-right height 10 and top edge height 6 give top = 10.
		int t = 0, l = 0, b = 0, r = 0;
		if (this.iconLU != null) {
			t = Math.max(t, this.iconLU.getIconHeight());
		}
		if (this.iconRU != null) {
			t = Math.max(t, this.iconRU.getIconHeight());
		}
		if (this.iconU != null) {
			t = Math.max(t, this.iconU.getIconHeight());
		}
		
		if (this.iconLU != null) {
			l = Math.max(l, this.iconLU.getIconWidth());
		}
		if (this.iconLB != null) {
			l = Math.max(l, this.iconLB.getIconWidth());
		}
		if (this.iconL != null) {
			l = Math.max(l, this.iconL.getIconWidth());
		}
		
		if (this.iconRU != null) {
			r = Math.max(r, this.iconRU.getIconWidth());
		}
		if (this.iconRB != null) {
			r = Math.max(r, this.iconRB.getIconWidth());
		}
		if (this.iconR != null) {
			r = Math.max(r, this.iconR.getIconWidth());
		}
		
		if (this.iconLB != null) {
			b = Math.max(b, this.iconLB.getIconHeight());
		}
		if (this.iconRB != null) {
			b = Math.max(b, this.iconRB.getIconHeight());
		}
		if (this.iconB != null) {
			b = Math.max(b, this.iconB.getIconHeight());
		}
		
        this.minimumInsets = new Insets(t,l,b,r);
	}

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        
    	// The strips run between the inset bands, so an edge never overlaps the corner areas.
    	int L = this.minimumInsets.left;
        int R = this.minimumInsets.right;
        int T = this.minimumInsets.top;
        int B = this.minimumInsets.bottom;
        
        //画像を並べてbox型を表示
        //T,L,B,Rには、それぞれの境界画像の幅/高さが入っています
        if (this.iconU != null) {
        	IconBorder.fillIcon(g, c, this.iconU, L, 0, width - R, T);
        }
        if (this.iconB != null) {
        	IconBorder.fillIcon(g, c, this.iconB, L, height - B, width - R, height);
        }
        if (this.iconL != null) {
        	IconBorder.fillIcon(g, c, this.iconL, 0, T, L, height - B);
        }
        if (this.iconR != null) {
        	IconBorder.fillIcon(g, c, this.iconR, width - R, T, width, height - B);
        }
        // Corners are drawn after the edges so they cover any edge tile that reaches into a
        // corner.
        if (this.iconLU != null) {
        	this.iconLU.paintIcon(c, g, 0, 0);
        }
        if (this.iconLB != null) {
        	// The lower and right corners are placed by their own size, not by the inset, so a
        	// smaller corner icon sits flush against the outer edge.
        	this.iconLB.paintIcon(c, g, 0, height - this.iconLB.getIconHeight());
        }
        if (this.iconRU != null) {
        	this.iconRU.paintIcon(c, g, width - this.iconRU.getIconWidth(), 0);
        }
        if (this.iconRB != null) {
        	this.iconRB.paintIcon(c, g, width - this.iconRB.getIconWidth(), height - this.iconRB.getIconHeight());
        }
    }
    
    /**
     * バラタイルボードのように広い範囲にアイコンを敷き詰める。
     * 端数が出た場合はそのアイコンをそのままの大きさで表示する
     */
    public static void fillIcon(Graphics toGraph, Component comp, Icon icon, int x1, int y1, int x2, int y2) {
    	// The created Graphics moves the origin to (x1, y1) and clips to the area, so the last
    	// tile in each row or column is cut at the edge. For example, width 25 with a 10-pixel
    	// icon paints at x 0, 10 and 20, and the third tile shows only 5 pixels.
    	int width = (x2 - x1);
    	int height = (y2 - y1);
    	Graphics g = toGraph.create(x1, y1, width, height);
    	// The icon's width and height must be above zero for these loops to advance.
    	for (int y = 0; y < height; y += icon.getIconHeight()) {
        	for (int x = 0; x < width; x += icon.getIconWidth()) {
        		icon.paintIcon(comp, g, x, y);
        	}
    	}
        // The Graphics is a copy made by create, so it is released here.
        g.dispose();
    }
    
    /**
     * 左アイコン・中間アイコン・右アイコンを合わせて
     * バーのような表現でアイコンを表示する。
     */
    public static void fillIcon(Graphics g, Component comp, 
            Icon left, Icon center, Icon right, int posX, int posY, int width) {
        // The left icon is drawn at posX and the right icon ends at posX + width, and the middle
        // is tiled between them. For example, posX 5, width 100 and 10-pixel ends put the left at
        // 5 and the right at 95, and the middle fills x 15 to 95.
        int nowX = posX;
        int fillWidth = width;
        int wwidth = posX + width;
        if (left != null) {
            left.paintIcon(comp, g, posX, posY);
            nowX += left.getIconWidth();
            fillWidth -= left.getIconWidth();
        }
        if (right != null) {
            wwidth -= right.getIconWidth();
            right.paintIcon(comp, g, wwidth, posY);
            fillWidth -= right.getIconWidth();
        }
        if (center != null) {
            // The middle is clipped to the gap between the ends so its last tile cannot paint over
            // the right icon. The old clip is restored afterwards for the caller.
            Rectangle back = g.getClipBounds();        //クリップ領域を保存
            Rectangle newClip = new Rectangle(g.getClipBounds());
            newClip.x = nowX;
            newClip.width = fillWidth;
            g.clipRect(newClip.x, newClip.y, newClip.width, newClip.height);
            
            while (nowX < wwidth) {
                center.paintIcon(comp, g, nowX, posY);
                nowX += center.getIconWidth();
            }
            g.setClip(back.x, back.y, back.width, back.height);
        }
    }
    
    public Insets getBorderInsets(Component c) {
        return this.minimumInsets;
    }

    /**
     * Looks up one icon for each of the suffixes .U, .L, .R, .B, .LU, .RU, .LB and .RB, appended
     * to key.
     */
    public static Border createIconBorder(String key) {
    	ZButtonIcon
    		up = ZButtonIcon.createButtonIcon(key + ".U"), 
    		left = ZButtonIcon.createButtonIcon(key + ".L"), 
    		right = ZButtonIcon.createButtonIcon(key + ".R"), 
    		bottom = ZButtonIcon.createButtonIcon(key + ".B"), 
    		leftup = ZButtonIcon.createButtonIcon(key + ".LU"),
    		rightup = ZButtonIcon.createButtonIcon(key + ".RU"),
    		leftbottom = ZButtonIcon.createButtonIcon(key + ".LB"),
    		rightbottom = ZButtonIcon.createButtonIcon(key + ".RB");
    	IconBorder border = new IconBorder(up, left, bottom, right, 
    			leftup, leftbottom, rightup, rightbottom);
    	return border;
    }
}
