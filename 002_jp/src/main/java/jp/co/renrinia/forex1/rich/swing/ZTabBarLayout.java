/*
 * Lays out a bar with a header at the left, footers packed against the right edge, and a central
 * view filling the space between them. Components register under one of four string names.
 * layoutContainer places the outer footer rightmost, then the inner footers leftward from the last
 * added, then the header, shrinking the remaining width each time by the component's width plus
 * the gap. The view is then sized to what remains. Side components get their minimum size and are
 * aligned by the vertical setting, while the view takes the full inner height.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.SwingConstants;

//タブ・バーのレイアウト、左にタブ群、右にボタン群。タブが複数行になっても右のボタン群は右寄せ表示する
public class ZTabBarLayout implements LayoutManager {

    /**
     * Constraint names recognised by addLayoutComponent; any other name is ignored.
     */
    public static final String CENTER_VIEW = "center";
    public static final String INNER_FOOTER = "inner";
    public static final String OUTER_FOOTER = "outer";
    public static final String HEADER = "header";

    /**
     * Size kinds for calcLayoutSize; both end up reading minimum sizes.
     */
    private static final int MINIMUM = 0;
    private static final int PREFERRED = 1;

    private Component view; //左側コンポを配置する
    private ArrayList innerFooters = new ArrayList();
    // outerFooter,最右
    private Component outerFooter;
    // ヘッダ,最左
    private Component header;
    private final int hGap;
    /**
     * A SwingConstants value: CENTER or BOTTOM aligns side components within the bar height, and
     * any other value puts them at the top.
     */
    private final int vertical;

    public ZTabBarLayout(int hGap, int vertical) {
        this.hGap = hGap;
        this.vertical = vertical;
    }

    /**
     * Clears whichever single slot holds the component and drops its first occurrence from the
     * inner list.
     */
    public void removeLayoutComponent(Component comp) {
        if (comp == view) {
            view = null;
        }
        if (comp == outerFooter) {
            outerFooter = null;
        }
        if (comp == header) {
            header = null;
        }
        innerFooters.remove(comp);
    }

    public void addLayoutComponent(String name, Component comp) {
        // A single-slot name replaces the earlier component, while the inner name appends, so the
        // order of adding sets the right-to-left order. Under Container's handling of a plain
        // LayoutManager, components added without a string constraint never reach this method and
        // are not laid out.
        if (name.equals(CENTER_VIEW)) {
            view = comp;
        }
        if (name.equals(OUTER_FOOTER)) {
            outerFooter = comp;
        }
        if (name.equals(INNER_FOOTER)) {
            innerFooters.add(comp);
        }
        if (name.equals(HEADER)) {
            header = comp;
        }
    }

    public void layoutContainer(Container c) {
        Insets insets = c.getInsets();
        // Starts as the inner area; its width shrinks as each side component claims space.
        Dimension dim = new Dimension(c.getWidth() - (insets.left + insets.right), c.getHeight() - (insets.top + insets.bottom));
        Dimension size;
        //ボタン群の右寄せ配置
        Point pt = new Point();
        int idx = 0;

        // Example: inner width 500 and hGap 4. A 40-wide outer footer lands at x 460 and leaves
        // 456; a 30-wide inner footer lands at 426 and leaves 422. A 50-wide header at x 0 leaves
        // 368 and sets idx to 54, so the view spans x 54 to 422.
        if (outerFooter != null) {
            size = outerFooter.getMinimumSize();
            // Hidden or zero-width footers take no space and no gap.
            if ((outerFooter.isVisible()) && (size.width > 0)) {
                pt = calcRightPosition(dim, size, vertical, pt);
                outerFooter.setSize(size);
                // 右寄せ配置
                outerFooter.setLocation(insets.left + pt.x, insets.top + pt.y);
                dim.width -= size.width + hGap;
            }
        }
	    // 右から順に配置
        for (int j = innerFooters.size() - 1; j >= 0; j--) {
            Component comp = (Component) innerFooters.get(j);
            size = comp.getMinimumSize();
            if ((comp.isVisible()) && (size.width > 0)) {
                pt = calcRightPosition(dim, size, vertical, pt);
                comp.setSize(size);
                comp.setLocation(insets.left + pt.x, insets.top + pt.y);
                dim.width -= size.width + hGap;
            }
        }
        if (header != null) {
            size = header.getMinimumSize();
            // The header is placed whenever it is visible, even at zero width, so its gap is still
            // taken. Only its y comes from calcRightPosition; its x is the left inset.
            if (header.isVisible()) {
                pt = calcRightPosition(dim, size, vertical, pt);
                header.setLocation(insets.left, insets.top + pt.y);
                header.setSize(size);
                dim.width -= size.width + hGap;
                // idx is the view's left offset past the header and its gap.
                idx += size.width + hGap;
            }
        }
        if (view != null) {
            if (view.isVisible()) {
                // The view always starts at the top inset and takes the full inner height,
                // whatever the vertical setting.
                view.setLocation(insets.left + idx, insets.top);
                view.setSize(dim.width, dim.height);
            }
        }
    }

    /**
     * Fills the shared result point in place: x right-aligns the child within the parent, and y
     * aligns it vertically. For a height of 24 and a 16-pixel child, CENTER gives y 4 and BOTTOM
     * gives y 8.
     */
    private static Point calcRightPosition(Dimension parent, Dimension child, int vertical, Point result) {

        result.x = parent.width - child.width;
        result.y = 0;
        if (vertical == SwingConstants.CENTER) {
            result.y = (parent.height - child.height) / 2;
        }
        if (vertical == SwingConstants.BOTTOM) {
            result.y = parent.height - child.height;
        }
        return result;
    }

    public Dimension minimumLayoutSize(Container c) {
        return calcLayoutSize(c, MINIMUM);
    }

    public Dimension preferredLayoutSize(Container c) {
        return calcLayoutSize(c, PREFERRED);
    }

    private Dimension calcLayoutSize(Container c, int kind) {

        // Width is the sum of visible widths plus one gap between each counted pair; height is the
        // tallest one; insets are added to both. A view of 100, a header of 50 and footers of 30
        // and 20 with hGap 4 give 200 + 3 × 4 = 212. The view is counted even at zero width, the
        // others only when wider than zero.
        int width = 0;
        int height = 0;
        int comps = 0;

        Dimension size;
        if (view != null) {
            if (view.isVisible()) {
                size = getComponentSize(view, kind);
                height = Math.max(size.height, height);
                width += size.width;
                comps++;
            }
        }
        if (outerFooter != null) {
            if (outerFooter.isVisible()) {
                size = getComponentSize(outerFooter, kind);
                height = Math.max(size.height, height);
                if (size.width > 0) {
                    width += size.width;
                    comps++;
                }
            }
        }
        if (header != null) {
            if (header.isVisible()) {
                size = getComponentSize(header, kind);
                height = Math.max(size.height, height);
                if (size.width > 0) {
                    width += size.width;
                    comps++;
                }
            }
        }
        for (Iterator i = innerFooters.iterator(); i.hasNext();) {
            Component footer = (Component) i.next();
            if (footer.isVisible()) {
                size = getComponentSize(footer, kind);
                height = Math.max(size.height, height);
                if (size.width > 0) {
                    width += size.width;
                    comps++;
                }
            }
        }
        if (comps > 0) {
            width += (comps - 1) * hGap;
        }
        Insets insets = c.getInsets();
        width += insets.left + insets.right;
        height += insets.top + insets.bottom;
        return new Dimension(width, height);
    }

    /**
     * Both MINIMUM and PREFERRED return the minimum size, so the preferred and minimum layout
     * sizes match; the maximum branch is reached only by other flag values.
     */
    private static Dimension getComponentSize(Component comp, int sizeFlag) {
        if (sizeFlag == MINIMUM) {
            return comp.getMinimumSize();
        } else if (sizeFlag == PREFERRED) {
            return comp.getMinimumSize();
        }
        return comp.getMaximumSize();
    }

}
