/*
 * Builds the shared Swing pieces of a chooser dialog: OK/CANCEL actions with Japanese labels, a
 * main panel that wraps an editor, a centred row of buttons, and a button made by the factory. The
 * constructor reads the colours and the border inset from the factory once, and both panel
 * builders use those fields. The dialog type decides whether the main panel gets an outer inset
 * and a one-pixel line border, with the editor drawn on the inner colour. SingleChildLayout stands
 * on its own: it places one CENTER child at its preferred size, offset by its alignment, and never
 * reports a size below a set minimum.
 */
package jp.co.renrinia.forex1.basic.dialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.rich.F1RichToolKit;

public abstract class F1AbstractChooser extends AbstractChooser {
    /**
     * Type keys for the three-argument constructor; the two-argument constructor passes
     * NORMAL_TYPE.
     */
    public static String NORMAL_TYPE = "normal";
    public static String NO_BORDER_TYPE = "noBorderType";
    private final BasicCompoFactory factory;
    private final String dialogType;
    Color innerBackground;
    Color outerBackground;
    /**
     * Every constructor chains to the three-argument one, which replaces this 5 with the factory's
     * dialog border thickness.
     */
    int borderInset = 5;
    
    protected F1AbstractChooser(F1RichToolKit toolkit) {
        this(toolkit.getCompoFactory());
    }
    protected F1AbstractChooser(BasicCompoFactory factory) {
        this(factory, NORMAL_TYPE);
    }
    protected F1AbstractChooser(BasicCompoFactory factory, String dialogType) {
        super();        
        this.factory = factory;
        this.dialogType = dialogType;
        
        innerBackground = factory.getColor("innerBGColor");
        outerBackground = factory.getColor("outerBGColor");
        borderInset = factory.getDialogBorderThickness();
    }
    
    /**
     * Sets a NAME only for the exact descriptions "OK" and "CANCEL". Any other description gives
     * an action with no name, and a null description throws NullPointerException at equals.
     */
    protected RelayAction createAction(String description) {
        RelayAction a = new RelayAction();
        if(description.equals("OK")) {
            a.putValue(Action.NAME, "決定");
        }
        if(description.equals("CANCEL")) {
            a.putValue(Action.NAME, "キャンセル");
        }
        return a;
    }
    
    /**
     * The editor gets the outer colour and an empty border of the inset, then sits in the CENTER
     * of a BorderLayout panel. In the normal type the editor switches to the inner colour and the
     * panel gets an empty inset around a 1-px line. With inset 5, the editor's content therefore
     * sits 5 px inside its own edge, and a further 1 + 5 px from the panel's edge.
     */
    final protected JComponent createMainBasePanel(JComponent editor) {
        
        editor.setOpaque(true);
        editor.setBackground(outerBackground);
        editor.setBorder(BorderFactory.createEmptyBorder(borderInset, borderInset, borderInset, borderInset));


        JPanel main = new JPanel();
        main.setLayout(new java.awt.BorderLayout());
        main.setBackground(outerBackground);
 
        if(dialogType == NORMAL_TYPE) {
            editor.setBackground(innerBackground);
            main.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createEmptyBorder(borderInset, borderInset, borderInset, borderInset),
                    BorderFactory.createLineBorder(factory.getColor("borderColor"), 1)));
        }
        main.add(editor, java.awt.BorderLayout.CENTER);

        return main;
    }

    /**
     * Glue on both ends centres the row, and 5-px struts go only between neighbours, so three
     * buttons get two struts. The top border is zero, while the other sides use the inset. An
     * empty list gives a panel that holds only glue.
     */
    final protected JComponent createButtonBasePanel(ArrayList<AbstractButton> buttons) {

        JPanel buttonPanel = new JPanel();
        buttonPanel.setOpaque(true);
        buttonPanel.setBackground(outerBackground);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, borderInset, borderInset, borderInset));
        buttonPanel.setLayout(new java.awt.BorderLayout());
        Box box = Box.createHorizontalBox();
        box.setOpaque(false);
        box.add(Box.createHorizontalGlue());
        for (int i = 0; i < buttons.size(); i++) {
            AbstractButton button = buttons.get(i);

            fixedFontSize(button);
            button.setAlignmentX(Component.CENTER_ALIGNMENT);
            box.add(buttons.get(i));
            if (i < buttons.size() - 1) {
                box.add(Box.createHorizontalStrut(5));
            }
        }
        box.add(Box.createHorizontalGlue());
        buttonPanel.add(box, java.awt.BorderLayout.CENTER);
        return buttonPanel;
    }
    @Override
    final protected AbstractButton createButton() {
        return factory.createButton(this, "Chooser");
    }
    
    /**
     * Tracks only a component added with the CENTER constraint; components added under any other
     * string are not laid out by this manager.
     */
    public static class SingleChildLayout implements java.awt.LayoutManager {

        Component child;
        private final int minWidth;
        private final int minHeight;
        public static final String CENTER = "CENTER";

        public SingleChildLayout(int minWidth, int minHeight) {
            this.minWidth = minWidth;
            this.minHeight = minHeight;
        }

        /**
         * A second CENTER add replaces the tracked child. A null place throws
         * NullPointerException.
         */
        public void addLayoutComponent(String place, Component comp) {
            if (place.equals(CENTER)) {
                child = comp;
            }
        }

        public void removeLayoutComponent(Component comp) {
            if (child == comp) {
                child = null;
            }
        }

        /**
         * Each dimension is the larger of the minimum and the child's preferred size, plus the
         * parent's insets; for example, minimum 100x50, child 80x60 and insets of 2 on each side
         * give 104x64.
         */
        public java.awt.Dimension preferredLayoutSize(java.awt.Container parent) {

            Dimension pref = new Dimension(minWidth, minHeight);

            if (child != null) {
                Dimension dim;
                dim = child.getPreferredSize();
                pref.width = Math.max(pref.width, dim.width);
                pref.height = Math.max(pref.height, dim.height);
            }
            Insets k = parent.getInsets();
            pref.width += k.left + k.right;
            pref.height += k.top + k.bottom;
            return pref;
        }

        public java.awt.Dimension minimumLayoutSize(java.awt.Container parent) {
            Dimension min = new Dimension(minWidth, minHeight);

            if (child != null) {
                Dimension dim;
                dim = child.getMinimumSize();
                min.width = Math.max(min.width, dim.width);
                min.height = Math.max(min.height, dim.height);
            }
            Insets k = parent.getInsets();
            min.width += k.left + k.right;
            min.height += k.top + k.bottom;
            return min;
        }

        /**
         * The child keeps its preferred size and is never stretched. Its offset is the free space
         * times its alignment: a width of 200, a child width of 100 and alignmentX 0.5 give tx =
         * 50 + the left inset. A child larger than the space gets a negative offset.
         */
        public void layoutContainer(java.awt.Container parent) {
            if (child != null) {
                Insets k = parent.getInsets();
                int pw = parent.getWidth() - (k.left + k.right);
                int ph = parent.getHeight() - (k.top + k.bottom);

                Dimension d = child.getPreferredSize();
                int tx = (int) (((float) pw - d.width) * child.getAlignmentX());
                int ty = (int) (((float) ph - d.height) * child.getAlignmentY());
                tx += k.left;
                ty += k.top;

                child.setBounds(tx, ty, d.width, d.height);
            }
        }
    }
    
}
