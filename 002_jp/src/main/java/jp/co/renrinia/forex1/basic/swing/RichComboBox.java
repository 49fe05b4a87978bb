/*
 * A combo box whose colors, popup, arrow button and cell painting come from a BasicCompoFactory.
 * The constructor copies two colors onto the combo and installs a private UI delegate, which reads
 * all its other colors and flags once when it is built. The delegate replaces the popup scroller,
 * the arrow button, the cell renderer, the layout and the painting of the current value. Calling
 * setFocusPainted fires a "focusPainted" property change; a listener in the delegate stores the
 * flag, and the renderer reads it when it draws selection outlines. The display size is measured
 * once and then served from a cache.
 */
package jp.co.renrinia.forex1.basic.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

public class RichComboBox extends JComboBox {

    private static final long serialVersionUID = -1537435878480548116L;

    boolean isLogin = false;
    /**
     * Same as the three-argument constructor with isChart set to false.
     */
    protected RichComboBox(BasicCompoFactory fact, boolean isLogin) {
    	this(fact, isLogin, false);
    }
    
    /**
     * The background must be set before setUI, because installUI and configureArrowButton copy
     * comboBox.getBackground() onto the list and the arrow button.
     */
    protected RichComboBox(BasicCompoFactory fact, boolean isLogin, boolean isChart) {
        setBackground(fact.getColor("textFieldBG"));
        setForeground(fact.getColor("textFieldFG"));
        setUI(new RichComboBoxUI(isLogin, isChart, fact));
    }

    /**
     * Re-installs the current delegate instead of asking the look and feel for a new one, so a
     * look-and-feel change keeps the rich UI.
     */
    public void updateUI() {
        setUI(getUI());
    }

    /**
     * Stores nothing itself. The old value is null, so the event always fires, and the delegate's
     * listener turns the new value into its isFocusPainted flag.
     */
    public void setFocusPainted(boolean b) {
        firePropertyChange("focusPainted", null, Boolean.valueOf(b));
    }

    /**
     * Returns the selected item's text, or null when nothing is selected.
     */
    public String toString() {
		if (this.getSelectedItem() != null) {
			return this.getSelectedItem().toString();
		} else {
			return null;
		}
	}

    private static class RichComboBoxUI extends BasicComboBoxUI {

        private static final long serialVersionUID = -3759124981701941443L;

        private final Color borderColor;

        private final Color focusColor;

        private final Color textColor;

        private final Color disableColor;

        private final Color disableBGColor;

        private final Color selectedTextColor;

        private final Color selectedTextBGColor;

        /**
         * Taken from the factory and passed to RichScrollPane when the popup scroller is built.
         */
        private boolean isScrollBarArrowBorderEnabled;

        private boolean isComboBoxArrowButtonBorderEnabled;

        /**
         * Set only by the "focusPainted" listener; it decides whether the renderer draws the inner
         * focus rectangle.
         */
        private boolean isFocusPainted = false;

        private boolean isLogin = false;
        
        private boolean isChart = false;

        /**
         * Starts true. getDisplaySize clears it after the first measurement and this class never
         * sets it back, so later model or font changes do not change the cached size.
         */
        private boolean isDisplaySizeDirty = true;

        private Dimension cachedDisplaySize = new Dimension(0, 0);

        /**
         * All colors are final and read here once, so changing the factory later does not restyle
         * a combo whose UI is already installed.
         */
        public RichComboBoxUI(boolean isLogin, boolean isChart, BasicCompoFactory fact) {
        	this.isLogin = isLogin;
        	this.isChart = isChart;
        	this.isComboBoxArrowButtonBorderEnabled = fact.isComboBoxArrowBorderEnabled();
        	this.isScrollBarArrowBorderEnabled = fact.isScrollBarArrowBorderEnabled();
        	this.borderColor = fact.getColor("borderColor");
        	this.focusColor = fact.getColor("textFieldBDSelect");
        	this.textColor = fact.getColor("textFieldFG");
        	this.disableColor = fact.getColor("textFieldFGDisable");
        	this.disableBGColor = fact.getColor("textFieldBGDisable");
        	this.selectedTextColor = fact.getColor("textFieldFGSelect");
        	this.selectedTextBGColor = fact.getColor("textFieldBGSelect");
        }

        public void installUI(JComponent c) {
            // super.installUI creates popup, listBox and arrowButton, so they must exist before
            // the styling below. The cast holds because the popup is a BasicComboPopup, which is a
            // JPopupMenu.
            super.installUI(c);

            ((JPopupMenu) popup).setBorder(new LineBorder(borderColor, 1));
            listBox.setBackground(comboBox.getBackground());
            listBox.setForeground(textColor);
            listBox.setSelectionForeground(selectedTextColor);
            listBox.setSelectionBackground(selectedTextBGColor);

            arrowButton.addMouseListener(new MouseAdapter() {
                public void mouseEntered(MouseEvent e) {
                    // Fires false to true, which are unequal values, so listeners are notified on
                    // every mouse entry.
                    comboBox.firePropertyChange("buttonEntered", Boolean.FALSE.booleanValue(), Boolean.TRUE
                            .booleanValue());
                }
            });
        }

        protected void installListeners() {
            super.installListeners();

            comboBox.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    // Checking instanceof skips events whose new value is null or not a Boolean.
                    // Revalidate and repaint make the new outline show at once.
                    if (e.getPropertyName().equals("focusPainted") && (e.getNewValue() instanceof Boolean)) {
                        isFocusPainted = ((Boolean) e.getNewValue()).booleanValue();
                        comboBox.revalidate();
                        comboBox.repaint();
                    }
                }
            });
        }

        protected ComboPopup createPopup() {
            return new RichComboPopup(comboBox) {
                private static final long serialVersionUID = 2794232956047288988L;

                protected JScrollPane createScroller() {

                    // The list is wrapped in a RichScrollPane that shares the delegate's focus
                    // color and arrow-border flag. The horizontal bar is removed, so long items
                    // are clipped instead of scrolled.
                    JScrollPane scrollPane = new RichScrollPane(list, focusColor, null, isScrollBarArrowBorderEnabled, isLogin);

                    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
                    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                    // A one-pixel line on the left of the vertical bar separates it from the list.
                    scrollPane.getVerticalScrollBar().setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, borderColor));
                    scrollPane.setHorizontalScrollBar(null);

                    return scrollPane;
                }

                public void show() {
                    // the event is fired only here; the overridden method below is a no-op
                    super.firePopupMenuWillBecomeVisible();
                    // The event goes out before super.show works out the popup bounds and shows
                    // it, so listeners can change the list before it is sized.
                    super.show();
                }

                protected void firePopupMenuWillBecomeVisible() {
                }
            };
        }

        protected JButton createArrowButton() {
            // The key prefix picks the icon set. isChart is tested last, so a combo with both
            // flags uses the "Chart.ComboBox.Arrow" keys.
            String base = "ComboBox.Arrow";
            if (isLogin) {
                base = "Login.ComboBox.Arrow";
            }
            if(isChart) {
            	base = "Chart.ComboBox.Arrow";
            }
            Icon normal = UIManager.getIcon(base);
            ButtonIcon icon = new ButtonIcon();
            // Slots 0, 1 and 4 share the base icon; slot 2 uses the ".click" variant and slot 3
            // the ".disable" variant.
            icon.setIcon(0, normal);
            icon.setIcon(2, UIManager.getIcon(base + ".click"));
            icon.setIcon(4, normal);
            icon.setIcon(1, normal);
            icon.setIcon(3, UIManager.getIcon(base + ".disable"));

            JButton button = new JButton(icon);
            button.setUI(new RichComboBoxArrowButtonUI());

            // Slot 0 holds the base icon. When UIManager has nothing under the base key, the stock
            // arrow button is used instead of an empty custom one.
            if (icon.getIcon(0) != null) {
                return button;
            } else {
                return super.createArrowButton();
            }
        }

        public void configureArrowButton() {
            super.configureArrowButton();

            // Not focusable, so keyboard focus stays on the combo itself. Only the icon is
            // painted, with no button fill or border.
            arrowButton.setFocusable(false);
            arrowButton.setContentAreaFilled(false);
            arrowButton.setBorderPainted(false);
            arrowButton.setOpaque(true);
            arrowButton.setRolloverEnabled(true);
            arrowButton.setMargin(new Insets(0, 0, 0, 0));

            if (isComboBoxArrowButtonBorderEnabled) {
                // One pixel at the top, bottom and right, and none on the left, where the arrow
                // meets the text area.
                arrowButton.setBorder(BorderFactory.createEmptyBorder(1, 0, 1, 1));
            } else {
                arrowButton.setBorder(BorderFactory.createEmptyBorder());
            }
            arrowButton.setBackground(comboBox.getBackground());
        }

        protected ListCellRenderer createRenderer() {
            return new RichComboBoxCellRenderer();
        }

        /**
         * Measures the widest and tallest rendered value. For example, items of 40x16 and 60x14
         * give 60x16, and an editable combo whose editor minimum is 50x20 then gets 60x20.
         */
        protected Dimension getDisplaySize() {

            if (!isDisplaySizeDirty) {
                // Returns a copy because getMinimumSize changes the Dimension it receives, which
                // would otherwise corrupt the cache.
                return new Dimension(cachedDisplaySize);
            }

            Dimension result = new Dimension();
            ListCellRenderer renderer = comboBox.getRenderer();

            if (renderer == null) {
                renderer = new DefaultListCellRenderer();
            }

            Object prototypeValue = comboBox.getPrototypeDisplayValue();
            if (prototypeValue != null) {
                // A prototype value, when set, replaces measuring every model element. Index -1
                // makes the renderer treat it as the combo face, not as a list row.
                result = getRichSizeForComponent(renderer.getListCellRendererComponent(listBox, prototypeValue,
                        -1, false, false));
            } else {
                ComboBoxModel model = comboBox.getModel();
                int modelSize = model.getSize();

                if (modelSize > 0) {
                    for (int i = 0; i < modelSize; i++) {
                        Object value = model.getElementAt(i);
                        Component cell = renderer.getListCellRendererComponent(listBox, value, -1, false, false);
                        Dimension cellDimension = getRichSizeForComponent(cell);
                        result.width = Math.max(result.width, cellDimension.width);
                        result.height = Math.max(result.height, cellDimension.height);
                    }
                } else {
                    // An empty model falls back to the base class default size.
                    result = getDefaultSize();
                }
            }

            if (comboBox.isEditable()) {
                Dimension d = editor.getMinimumSize();
                result.width = Math.max(result.width, d.width);
                result.height = Math.max(result.height, d.height);
            }

            // The cache gets its own copy through setSize, so the returned result can be changed
            // freely.
            cachedDisplaySize.setSize(result.width, result.height);
            isDisplaySizeDirty = false;

            return result;
        }

        private Dimension getRichSizeForComponent(Component comp) {
            // The renderer component is placed in currentValuePane and given the combo's font, so
            // it is measured as it will be painted. It is then removed so the pane does not keep
            // it.
            currentValuePane.add(comp);
            comp.setFont(comboBox.getFont());
            Dimension size = comp.getPreferredSize();
            currentValuePane.remove(comp);
            return size;
        }

        /**
         * The height ignores the text height and is the arrow's minimum height plus the vertical
         * insets. For example, display 60x20, insets of 2 and arrow minimum 18x16 give width
         * 60+4+18=82 and height 16+4=20.
         */
        public Dimension getMinimumSize(JComponent c) {
            Dimension d = getDisplaySize();
            Insets insets = c.getInsets();
            int buttonHeight = arrowButton.getMinimumSize().height;
            int buttonWidth = arrowButton.getMinimumSize().width;
            d.height = buttonHeight + insets.top + insets.bottom;
            d.width += insets.left + insets.right + buttonWidth;
            return new Dimension(d);
        }

        protected LayoutManager createLayoutManager() {
            // Runs the stock layout first, then resizes the arrow to its preferred width and the
            // full inner height.
            return new BasicComboBoxUI.ComboBoxLayoutManager() {
                public void layoutContainer(Container parent) {
                    super.layoutContainer(parent);
                    if (arrowButton != null) {
                        Dimension d = parent.getSize();
                        // These are the combo's insets, reached through the delegate.
                        Insets insets = getInsets();
                        int buttonWidth = arrowButton.getPreferredSize().width;


                        boolean isLeftToRight = ((JComboBox) parent).getComponentOrientation().isLeftToRight();

                        // Left-to-right places the arrow against the right inset, otherwise
                        // against the left. For example, width 100, insets of 1 and button width
                        // 18 give x=81 and height 98 when the combo is 100 high.
                        arrowButton.setBounds(isLeftToRight ? d.width - insets.right - buttonWidth : insets.left,
                                insets.top, buttonWidth, d.height - insets.top - insets.bottom);

                    }
                }
            };
        }

        public void paintCurrentValue(Graphics g, Rectangle bounds, boolean hasFocus) {
            ListCellRenderer renderer = comboBox.getRenderer();
            Component comp;

            // The value is drawn as selected only while the combo has focus and the popup is
            // closed; with the popup open, the highlight is shown in the list instead.
            if (hasFocus && !isPopupVisible(comboBox)) {
                comp = renderer.getListCellRendererComponent(listBox, comboBox.getSelectedItem(), -1, true, false);
            } else {
                comp = renderer.getListCellRendererComponent(listBox, comboBox.getSelectedItem(), -1, false, false);
            }
            comp.setFont(comboBox.getFont());
            // Replaces any selection foreground the renderer set, so the face text stays in the
            // normal text color unless disabled.
            comp.setForeground(textColor);
            // The focus test comes first, so the disabled colors apply only when the combo is not
            // both focused with the popup closed.
            if (hasFocus && !isPopupVisible(comboBox)) {
                comp.setBackground(selectedTextBGColor);
            } else {
                if (comboBox.isEnabled()) {
                    comp.setBackground(comboBox.getBackground());
                } else {
                    comp.setForeground(disableColor);
                    comp.setBackground(disableBGColor);
                }
            }
            boolean shouldValidate = false;

            // Only panel renderers are validated, because their child components need a layout
            // pass before they can be painted.
            if (comp instanceof JPanel) {
                shouldValidate = true;
            }

            currentValuePane.paintComponent(g, comp, comboBox, bounds.x, bounds.y, bounds.width, bounds.height,
                    shouldValidate);
        }

        private class RichComboPopup extends BasicComboPopup {

            public RichComboPopup(JComboBox comboBox) {
                super(comboBox);
            }

            /**
             * Makes the protected scroller readable from outside the popup.
             */
            public JScrollPane getScroller() {
                return scroller;
            }
        }

        private class RichComboBoxCellRenderer extends BasicComboBoxRenderer {

            private static final long serialVersionUID = -5246685860791463332L;

            /**
             * The 2-pixel empty border leaves room for the outlines that paint draws on the outer
             * two pixels.
             */
            private Border border = BorderFactory.createEmptyBorder(2, 2, 2, 2);

            /**
             * Kept from the last getListCellRendererComponent call. This renderer instance is
             * shared, so paint relies on running right after the component is configured for the
             * same cell.
             */
            boolean isSelected = false;
            boolean isListCell = false;
            public RichComboBoxCellRenderer() {
                super();
                setBorder(border);
            }

            /**
             * For a 100x20 cell, the outer rectangle covers 0,0 to 99,19 in the combo background,
             * and the focus rectangle covers 1,1 to 98,18.
             */
            public void paint(Graphics g) {
                super.paint(g);
                if (isSelected) {
                    if (isListCell) {
                        // A selected list row without focus painting gets only top and bottom
                        // lines in the background color, which separate it from the rows next to
                        // it.
                        if (RichComboBoxUI.this.isFocusPainted) {
                            g.setColor(comboBox.getBackground());
                            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
                            g.setColor(focusColor);
                            g.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
                        } else {
                            g.setColor(comboBox.getBackground());
                            g.drawLine(0, 0, getWidth(), 0);
                            g.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
                        }
                    } else {
                        // This is the combo face (index -1). Its outer edge is always blanked, and
                        // the focus rectangle is drawn only when focus painting is on.
                        g.setColor(comboBox.getBackground());
                        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
                        if (isFocusPainted) {
                            g.setColor(focusColor);
                            g.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
                        }
                    }
                }
            }

            public java.awt.Component getListCellRendererComponent(javax.swing.JList list, java.lang.Object value,
                    int index, boolean isSelected, boolean cellHasFocus) {
                this.isSelected = isSelected;
                // A negative index means the call is for the combo face or for size measurement,
                // not for a list row.
                this.isListCell = (index >= 0);
                if (isSelected) {
                    // The selection background comes from the factory color, while the foreground
                    // comes from the list's selection foreground set in installUI.
                    setBackground(selectedTextBGColor);
                    setForeground(list.getSelectionForeground());
                } else {
                    setBackground(list.getBackground());
                    setForeground(list.getForeground());
                }
                setFont(list.getFont());

                if (value instanceof Icon) {
                    setIcon((Icon) value);
                } else {
                    // A null value renders as empty text.
                    setText((value == null) ? "" : value.toString());
                }
                return this;
            }
        }

        class RichComboBoxArrowButtonUI extends BasicButtonUI {

            private Rectangle viewRect = new Rectangle();
            private Rectangle iconRect = new Rectangle();

            /**
             * Replaces the stock button painting. The button is filled only when disabled, and
             * then the icon is centered. For example, an 18x20 button with an 8x4 icon draws the
             * icon at (5, 8).
             */
            public void paint(Graphics g, JComponent c) {
                if (!(c.isEnabled())) {
                    g.setColor(disableBGColor);
                    g.fillRect(0, 0, c.getWidth(), c.getHeight());
                }
                AbstractButton b = (AbstractButton) c;
                Insets i = b.getInsets();
                viewRect.x = 0;
                viewRect.y = 0;
                viewRect.width = b.getWidth();
                viewRect.height = b.getHeight();
                // The cast holds only for buttons built by createArrowButton, the only place this
                // UI is installed.
                ButtonIcon icon = (ButtonIcon) ((JButton) c).getIcon();
                iconRect.x = i.left;
                iconRect.y = i.top;
                iconRect.width = icon.getIconWidth();
                iconRect.height = icon.getIconHeight();

                icon.paintIcon(c, g, (int) (viewRect.getWidth() / 2.0 - iconRect.getWidth() / 2.0), (int) (viewRect
                        .getHeight() / 2.0 - iconRect.getHeight() / 2.0));
            }
        }
    }
}
