/*
 * A label that takes its colors, font size and shadow offset from a BasicCompoFactory. It can also
 * draw a stretched background image, a drop shadow under enabled text, and an extra indent for
 * left-aligned text. The label only stores these settings, and its private UI delegate reads them
 * back while sizing and painting. That is why most setters only repaint, while setting the
 * background icon also revalidates.
 */
package jp.co.renrinia.forex1.basic.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicLabelUI;

public class RichLabel extends JLabel {

    private static final long serialVersionUID = 413829626173880162L;

    private Icon bgIcon;

    private boolean isShadowPainted = false;

    private Color shadowForeground = Color.black;

    /**
     * Shadow offset added to the text position; it is read only while shadow painting is on.
     */
    private Point shadowP;

    /**
     * Extra pixels added to the text x position, applied only when the horizontal alignment is
     * LEFT.
     */
    private int hGap = 0;

    protected RichLabel(String text, BasicCompoFactory fact) {
        super(text);
        setForeground(fact.getColor("labelFG"));
        setUI(new RichLabelUI(fact.getColor("labelFGDisable")));
        // Font is the inherited font resized to 12 points.
        setFont(getFont().deriveFont(12f));
        this.shadowP = fact.getShadowPoint("LabelFG.shadow.point");
    }

    /**
     * Keeps the installed rich delegate instead of the look-and-feel default.
     */
    public void updateUI() {
        setUI(getUI());
    }

    public void setBackgroundIcon(Icon bgIcon) {
        this.bgIcon = bgIcon;
        // Revalidates as well as repaints because the preferred height follows the icon's height.
        revalidate();
        repaint();
    }

    public Icon getBackgroundIcon() {
        return bgIcon;
    }

    public void setShadowForeground(Color shadowForeground) {
        this.shadowForeground = shadowForeground;
        repaint();
    }

    public Color getShadowForeground() {
        return shadowForeground;
    }

    public void setShadowPainted(boolean flg) {
        isShadowPainted = flg;
        repaint();
    }

    public boolean isShadowPainted() {
        return isShadowPainted;
    }

    public Point getShadowPoint(){
        return shadowP;
    }
    
    public void setLeftAlignmentGap(int leftAlignmentGap) {
        this.hGap = leftAlignmentGap;
        repaint();
    }

    public int getLeftAlignmentGap() {
        return hGap;
    }

    private static class RichLabelUI extends BasicLabelUI {

        protected static RichLabelUI labelUI = new RichLabelUI(UIManager.getColor("Label.disabledForeground"));

        private static final RichLabelUI SAFE_BASIC_LABEL_UI = new RichLabelUI(UIManager
                .getColor("Label.disabledForeground"));

        private final Color disabledColor;

        private RichLabelUI(Color c) {
            disabledColor = c;
        }

        /**
         * Keeps the text-based width but sets the height to the icon's height plus the vertical
         * insets. For example, insets of 2 and 2 with a 24-pixel icon give 28.
         */
        public Dimension getPreferredSize(JComponent c) {
            Dimension d = super.getPreferredSize(c);
            RichLabel l = (RichLabel) c;
            if (l.getBackgroundIcon() != null) {
                Insets i = c.getInsets();
                d.height = i.top + i.bottom + l.getBackgroundIcon().getIconHeight();
            }
            return d;
        }

        public void paint(Graphics g, JComponent c) {
            Icon bgIcon = ((RichLabel) c).getBackgroundIcon();
            // Only ImageIcon backgrounds are drawn, stretched to fill the inner area; other Icon
            // types add height but are not painted. It is drawn before super.paint so the text
            // lies on top.
            if (bgIcon instanceof ImageIcon) {
                Insets i = c.getInsets();
                g.drawImage(((ImageIcon) bgIcon).getImage(), i.left, i.top, c.getWidth() - i.left - i.right, c
                        .getHeight()
                        - i.top - i.bottom, c);
            }

            super.paint(g, c);
        }

        protected void paintEnabledText(JLabel l, Graphics g, String s, int textX, int textY) {
            RichLabel label = (RichLabel) l;
            if (label.getHorizontalAlignment() == SwingConstants.LEFT) {
                // The gap is added before the shadow is drawn, so the shadow moves with the text.
                // For example, textX 4, gap 6 and offset (1,1) draw the shadow at x 11 and the
                // text at x 10.
                textX += label.getLeftAlignmentGap();
            }

            if (label.isShadowPainted()) {
                Point shadowP = label.getShadowPoint();
                g.setColor(label.getShadowForeground());
                RichSwingUtilities.drawString(g, s, textX + shadowP.x, textY + shadowP.y);
            }
            super.paintEnabledText(l, g, s, textX, textY);
        }

        /**
         * Disabled text gets no shadow. It uses disabledColor, or a darker background when that is
         * null, and is drawn here instead of by super so the left gap still applies.
         */
        protected void paintDisabledText(JLabel l, Graphics g, String s, int textX, int textY) {
            Color background = l.getBackground();

            if (null != disabledColor) {
                g.setColor(disabledColor);
            } else {
                g.setColor(background.darker());
            }

            RichLabel label = (RichLabel) l;
            if (label.getHorizontalAlignment() == SwingConstants.LEFT) {
                textX += label.getLeftAlignmentGap();
            }

            RichSwingUtilities.drawString(g, s, textX, textY);
        }
    }
}
