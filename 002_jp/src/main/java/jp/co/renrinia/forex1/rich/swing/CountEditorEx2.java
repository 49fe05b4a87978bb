/*
 * Provides an integer lot-count editor with spinner buttons that reports edits to registered
 * TradeListeners and shows a popup for picking the count. Caret changes in the text field fire a
 * trade event only after an editing key (digit, numpad digit, Ctrl+V, Delete, Backspace) has
 * cleared caretLocked. Focus, spinner and stopEditing calls reset that flag. Clicking the field
 * opens CountEditorPopupMenu, whose inner editor mirrors its text back into numberField.
 * setCurPair and updatePopup rebuild the popup so it picks up the current pair and lot list.
 */
package jp.co.renrinia.forex1.rich.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.EventListenerList;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.ZTNumberField;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.trade.LotMaster;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class CountEditorEx2 extends SpinnerEditor2 {

    private F1RichToolKit toolKit;

    private STCurPair curpair;

    EventListenerList listenerList = new EventListenerList();

    /**
     * Set true when focus leaves and false when focus arrives; passed in every TradeEvent so
     * listeners can tell a committed value from one still being typed.
     */
    boolean isStopEditing = false;

    /**
     * When true, caret updates on numberField are ignored; only keyPressed clears it, for keys
     * that edit the text.
     */
    boolean caretLocked = true;

    private CountEditorPopupMenu popup;

    /**
     * Default value forwarded in every TradeEvent; set through setDefaultValue.
     */
    private ZTNumber closeTableDefValue;

    private BasicCompoFactory cf;

    public CountEditorEx2(String name, BasicCompoFactory cf, ZTNumber count, int objID, F1RichToolKit toolKit,
            STCurPair curpair, String tip, float fontSize) {
        super(name, cf, objID);
        this.toolKit = toolKit;
        this.curpair = curpair;
        this.cf = cf;

        // Step of 1 and a maximum of nine 9s match the 9-character limit on the field, so the
        // spinner can never produce a value the field cannot hold.
        tmpCount = new ZTNumber("1"); // spinner step
        maxValue = new ZTNumber("999999999");
        numberField.setLimitLength(9);

        if (count != null) {
            numberField.setText(count.toString());
        } else {
            numberField.setText(null);
        }

        // font size and panel height
        numberField.setFont(numberField.getFont().deriveFont(fontSize));
        // Keeps the preferred width and adds 2 px of height to the panel.
        mainPanel.setPreferredSize(new Dimension(mainPanel.getPreferredSize().width, mainPanel.getPreferredSize().height+2));

        numberField.addCaretListener(new CaretListener() {

            public void caretUpdate(CaretEvent e) {
                if (!caretLocked) {
                    fireTradeEvent();
                }
            }

        });

        numberField.addMouseListener(new CountEditorMouseListener());
        // The spinner buttons report focus to this editor so focusLost can see when focus moves
        // between the field and the buttons.
        spinner.getUpperBtn().addFocusListener(this);
        spinner.getLowerBtn().addFocusListener(this);
        // Must run after toolKit and cf are assigned, because the popup's constructor reads the
        // lot list from toolKit and colours from cf.
        popup = new CountEditorPopupMenu(cf.createCountEditor("", null));
        numberField.setToolTipText(tip);
        spinner.getUpperBtn().setToolTipText(tip);
        spinner.getLowerBtn().setToolTipText(tip);
    }

    /**
     * Builds one event carrying the object ID, the stop-editing flag, the current value and the
     * close-table default, then hands it to every TradeListener. Listeners are walked from last to
     * first, so the most recently added one is called first.
     */
    protected void fireTradeEvent() {
        TradeListener[] listeners = listenerList.getListeners(TradeListener.class);
        TradeEvent tEvent = new TradeEvent(this, getObjectID(), isStopEditing, getValue(), closeTableDefValue);
        for (int i = listeners.length - 1; i >= 0; i--) {
            listeners[i].tradeValueChanged(tEvent);
        }
    }

    /**
     * Anything that is not a ZTNumber, null included, clears the default.
     */
    public void setDefaultValue(Object value) {
        if (value instanceof ZTNumber) {
            closeTableDefValue = (ZTNumber) value;
        } else {
            closeTableDefValue = null;
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Key codes 48-57 and 96-105 are the top-row and numpad digits, 86 with Control is Ctrl+V,
        // 127 is Delete and 8 is Backspace. Only these unlock the caret listener; arrow keys and
        // other navigation leave it locked, so moving the cursor never fires a trade event.
        caretLocked = true;

        if ((e.getKeyCode() >= 48 && e.getKeyCode() <= 57) || (e.getKeyCode() >= 96 && e.getKeyCode() <= 105)
                || (e.isControlDown() && e.getKeyCode() == 86) || e.getKeyCode() == 127 || e.getKeyCode() == 8) {
            caretLocked = false;
        }

        super.keyPressed(e);
    }

    public void addTradeListener(TradeListener listener) {
        listenerList.add(TradeListener.class, listener);
    }

    public void removeTradeListener(TradeListener listener) {
        listenerList.remove(TradeListener.class, listener);
    }

    /**
     * These focus listeners are kept in listenerList rather than on a component; fireFocusLost
     * calls them only when focus leaves the whole editor.
     */
    public void addFocusListener(FocusListener listener) {
        listenerList.add(FocusListener.class, listener);
    }

    public void removeFocusListener(FocusListener listener) {
        listenerList.remove(FocusListener.class, listener);
    }

    @Override
    public void focusGained(FocusEvent e) {
        isStopEditing = false;
        super.focusGained(e);
        caretLocked = true;
    }

    @Override
    public void focusLost(FocusEvent e) {
        isStopEditing = true;
        super.focusLost(e);
        caretLocked = true;

        Component c = e.getOppositeComponent();
        // Moving focus between the field and the two spinner buttons stays inside the editor, so
        // outside focus listeners hear only when focus goes elsewhere.
        if (c != numberField && c != spinner.getUpperBtn() && c != spinner.getLowerBtn()) {
        	fireFocusLost();
        }
    }

    /**
     * Each listener receives a new FOCUS_LOST event whose source is the editor's component, not
     * the inner field.
     */
    protected void fireFocusLost() {
    	FocusListener[] listeners = listenerList.getListeners(FocusListener.class);
        for (FocusListener l : listeners) {
        	l.focusLost(new FocusEvent(getComponent(), FocusEvent.FOCUS_LOST));
        }
    }

    /**
     * An empty field becomes the step value of 1. Otherwise the step is added and the result is
     * capped at maxValue: for example 999999999 plus 1 is set back to 999999999. Nothing happens
     * while the field is disabled, and both trade and change listeners are told afterwards.
     */
    @Override
    public final void upProcess() {
        caretLocked = true;

        if (!numberField.isEnabled()) {
            return;
        }

        numberField.requestFocusInWindow();
        ZTNumber v = getValue();
        if (v == null) {
            setValue(tmpCount);
        } else {
            v.add(tmpCount);
            if (maxValue.compareTo(v) < 0) {
                setValue(maxValue);
            } else {
                setValue(v);
            }
        }

        fireTradeEvent();
        fireChangeEvent();
    }

    /**
     * An empty field becomes minValue. Otherwise the step is subtracted and a result below
     * minValue is raised to minValue.
     */
    @Override
    public final void downProcess() {
        caretLocked = true;
        if (!numberField.isEnabled()) {
            return;
        }

        numberField.requestFocusInWindow();
        ZTNumber v = getValue();
        if (v == null) {
            setValue(minValue);
        } else {
            v.sub(tmpCount);
            if (minValue.compareTo(v) > 0) {
                setValue(minValue);
            } else {
                setValue(v);
            }
        }
        fireTradeEvent();
        fireChangeEvent();
    }

    /**
     * A trade event fires only when the flag goes from false to true. Repeated true calls, or any
     * false call, just store the flag.
     */
    public void stopEditing(boolean b) {
        if (!isStopEditing && b) {
            isStopEditing = b;
            fireTradeEvent();
        } else {
            isStopEditing = b;
        }

    }

    public ZTNumberField getTextField() {
        return numberField;
    }

    /**
     * Opens the popup 19 px left of the clicked field's location and copies the current text into
     * the popup's editor.
     */
    private class CountEditorMouseListener extends MouseAdapter {
        @Override
        public void mouseClicked(MouseEvent e) {
            JComponent c = (JComponent)e.getSource();
            popup.show(e.getComponent(), c.getLocation().x-19, c.getLocation().y);
            popup.setLotCount(numberField.getText());
        }
    }

    /**
     * Rebuilding the popup rereads the lot list from the trade master; the old popup is dropped.
     */
    public void updatePopup() {
        popup = new CountEditorPopupMenu(cf.createCountEditor("", null));
    }

    public boolean isPopupVisible() {
        return popup.isVisible();
    }

    /**
     * The pair is read by the popup's RESET command, and the popup is rebuilt along with the
     * tooltips.
     */
    public void setCurPair(STCurPair pair, String tip) {
        this.curpair = pair;

        popup = new CountEditorPopupMenu(cf.createCountEditor("", null));
        numberField.setToolTipText(tip);
        spinner.getUpperBtn().setToolTipText(tip);
        spinner.getLowerBtn().setToolTipText(tip);
    }

    /**
     * Lot picker with a null layout on a 300x100 panel. The first row holds the inner editor, the
     * label, the reset button and the close button. The second row holds one 50 px preset button
     * per lot list entry, and rows three and four hold the plus and minus steps. Its buttons use
     * action commands in the form KIND:amount.
     */
    private class CountEditorPopupMenu extends JPopupMenu implements ActionListener, CaretListener, KeyListener {
		private static final long serialVersionUID = 3293158992963209500L;

        JPanel panel = new JPanel();

        /** editor shown inside the popup */
        CountEditor countEditor;

        JLabel lotNum = new JLabel("Lot");

        JButton resetBtn = new JButton();

        JButton closeBtn = new JButton();

        JButton plus1000Btn = new JButton();

        JButton plus100Btn = new JButton();

        JButton plus10Btn = new JButton();

        JButton plus1Btn = new JButton();

        JButton minus1000Btn = new JButton();

        JButton minus100Btn = new JButton();

        JButton minus10Btn = new JButton();

        JButton minus1Btn = new JButton();

        public CountEditorPopupMenu(CountEditor countEditor) {
            this.countEditor = countEditor;

            panel.setBackground(cf.getColor("innerBGColor"));
            panel.setPreferredSize(new Dimension(300, 100));
            // With a null layout every child must be given explicit bounds, which each block below
            // does.
            panel.setLayout(null);
            panel.setBorder(null);

            // Entry
            this.countEditor.getComponent().setBounds(0, 0, 100, 25);
            panel.add(this.countEditor.getComponent());

            this.countEditor.getNumberField().addCaretListener(this);
            this.countEditor.getNumberField().addKeyListener(this);

            this.countEditor.getTextField().setDragEnabled(false);

            setBorder(new LineBorder(cf.getColor("menuPopupBorder"), 1));
            lotNum.setBounds(105, 0, 45, 25);
            lotNum.setForeground(cf.getColor("buttonFG"));
            panel.add(lotNum);

            resetBtn.setBounds(150, 0, 100, 25);
            resetBtn.setActionCommand("RESET");
            resetBtn.addActionListener(this);
            resetBtn.setIcon((ImageIcon)UIManager.getIcon("LotInput.LotPopup.Clear"));
            resetBtn.setFocusPainted(false);
            resetBtn.setFocusable(false);
            resetBtn.setBorder(null);
            resetBtn.setOpaque(false);

            closeBtn.setBounds(250, 0, 50, 25);
            closeBtn.setActionCommand("OK");
            closeBtn.addActionListener(this);
            closeBtn.setIcon((ImageIcon)UIManager.getIcon("LotInput.LotPopup.Close"));
            closeBtn.setFocusable(false);
            closeBtn.setBorder(null);
            closeBtn.setOpaque(false);

            // one preset lot button per lot list entry
            int i=0;
            // Each entry gets a 50 px slot at x = 50*i on the second row. The 300 px panel shows
            // six of them; any further ones fall outside it.
            for (String s : toolKit.getTradeMaster().getLotListData()) {
                final JLayeredPane pane = new JLayeredPane();

                JButton btn = new JButton();
                pane.setLayer(btn, JLayeredPane.DEFAULT_LAYER, 0);
                btn.setPreferredSize(new Dimension(50, 25));
                btn.setSize(btn.getPreferredSize());
                btn.setBounds(0, 0, 50, 25);
                btn.setFocusable(false);
                btn.setIcon(UIManager.getIcon("LotInput.LotPopup.Default"));
                btn.setBorder(null);
                btn.setOpaque(false);
                pane.add(btn);

                final JLabel disp = new JLabel(s);
                disp.setPreferredSize(new Dimension(50, 25));
                disp.setSize(disp.getPreferredSize());
                disp.setBounds(0, 0, 50, 25);
                disp.setFocusable(false);
                disp.setHorizontalAlignment(SwingConstants.CENTER);
                pane.add(disp);

                // The label sits on the palette layer above the button. It receives the clicks, so
                // the click listener is attached to the label rather than the button.
                pane.setLayer(disp, JLayeredPane.PALETTE_LAYER, 100);
                disp.addMouseListener(new MouseClickListener());

                pane.setBounds(50*i, 25, 50, 25);
                panel.add(pane);
                i++;
            }

            plus1000Btn.setBounds(0, 50, 75, 25);
            plus1000Btn.setActionCommand("PLUS:1000");
            plus1000Btn.addActionListener(this);
            plus1000Btn.setIcon((ImageIcon)UIManager.getIcon("LotInput.LotPopup.Plus1000"));
            plus1000Btn.setFocusPainted(false);
            plus1000Btn.setFocusable(false);
            plus1000Btn.setBorder(null);
            plus1000Btn.setOpaque(false);

            plus100Btn.setBounds(75, 50, 75, 25);
            plus100Btn.setActionCommand("PLUS:100");
            plus100Btn.addActionListener(this);
            plus100Btn.setIcon((ImageIcon)UIManager.getIcon("LotInput.LotPopup.Plus100"));
            plus100Btn.setFocusPainted(false);
            plus100Btn.setFocusable(false);
            plus100Btn.setBorder(null);
            plus100Btn.setOpaque(false);

            plus10Btn.setBounds(150, 50, 75, 25);
            plus10Btn.setActionCommand("PLUS:10");
            plus10Btn.addActionListener(this);
            plus10Btn.setIcon((ImageIcon)UIManager.getIcon("LotInput.LotPopup.Plus10"));
            plus10Btn.setFocusPainted(false);
            plus10Btn.setFocusable(false);
            plus10Btn.setBorder(null);
            plus10Btn.setOpaque(false);

            plus1Btn.setBounds(225, 50, 75, 25);
            plus1Btn.setActionCommand("PLUS:1");
            plus1Btn.addActionListener(this);
            plus1Btn.setIcon((ImageIcon)UIManager.getIcon("LotInput.LotPopup.Plus1"));
            plus1Btn.setFocusPainted(false);
            plus1Btn.setFocusable(false);
            plus1Btn.setBorder(null);
            plus1Btn.setOpaque(false);

            minus1000Btn.setBounds(0, 75, 75, 25);
            minus1000Btn.setActionCommand("MINUS:1000");
            minus1000Btn.addActionListener(this);
            minus1000Btn.setIcon((ImageIcon)UIManager.getIcon("LotInput.LotPopup.Minus1000"));
            minus1000Btn.setFocusPainted(false);
            minus1000Btn.setFocusable(false);
            minus1000Btn.setBorder(null);
            minus1000Btn.setOpaque(false);

            minus100Btn.setBounds(75, 75, 75, 25);
            minus100Btn.setActionCommand("MINUS:100");
            minus100Btn.addActionListener(this);
            minus100Btn.setIcon((ImageIcon)UIManager.getIcon("LotInput.LotPopup.Minus100"));
            minus100Btn.setFocusPainted(false);
            minus100Btn.setFocusable(false);
            minus100Btn.setBorder(null);
            minus100Btn.setOpaque(false);

            minus10Btn.setBounds(150, 75, 75, 25);
            minus10Btn.setActionCommand("MINUS:10");
            minus10Btn.addActionListener(this);
            minus10Btn.setIcon((ImageIcon)UIManager.getIcon("LotInput.LotPopup.Minus10"));
            minus10Btn.setFocusPainted(false);
            minus10Btn.setFocusable(false);
            minus10Btn.setBorder(null);
            minus10Btn.setOpaque(false);

            minus1Btn.setBounds(225, 75, 75, 25);
            minus1Btn.setActionCommand("MINUS:1");
            minus1Btn.addActionListener(this);
            minus1Btn.setIcon((ImageIcon)UIManager.getIcon("LotInput.LotPopup.Minus1"));
            minus1Btn.setFocusPainted(false);
            minus1Btn.setFocusable(false);
            minus1Btn.setBorder(null);
            minus1Btn.setOpaque(false);

            panel.add(closeBtn);
            panel.add(resetBtn);
            panel.add(plus1000Btn);
            panel.add(plus100Btn);
            panel.add(plus10Btn);
            panel.add(plus1Btn);
            panel.add(minus1000Btn);
            panel.add(minus100Btn);
            panel.add(minus10Btn);
            panel.add(minus1Btn);

            add(panel);
        }

        public void setLotCount(String n) {
        	countEditor.getNumberField().setText(n);
        }

        private class MouseClickListener extends MouseAdapter {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The label text is parsed with Integer.parseInt, so every lot list entry must be
                // a plain integer string; anything else throws NumberFormatException.
                JLabel c = (JLabel) e.getComponent();
                String s = c.getText();
                countEditor.setValue(new ZTNumber(Integer.parseInt(s), 0));
                popup.setVisible(false);
            }
        }

        /**
         * Adds the given amount, clamped to 0 .. maxValue.
         */
        private void addValue(int addValue) {
        	// An empty editor counts as zero. For example 999999950 plus 1000 is capped at
        	// maxValue 999999999, and 50 minus 100 is raised to zero.
        	ZTNumber zt = countEditor.getValue();

            if (zt == null) {
                zt = new ZTNumber();
            }
            ZTNumber nextValue = zt.add(new ZTNumber(addValue, 0));

            if (nextValue.compareTo(new ZTNumber()) < 0) {
                nextValue = new ZTNumber();
            }

            if (nextValue.compareTo(maxValue) > 0) {
                nextValue = maxValue;
            }

            countEditor.setValue(nextValue);
        }

        /**
         * Rounds the value down to a multiple of the unit.
         * @param unitValue
         */
        private void fillValue(int unitValue) {
            // unitValue must not be zero, or the modulo throws ArithmeticException. For example n
            // = 1234 and unitValue 100 gives 1234 - 34 = 1200.
            if (countEditor.getValue() != null) {
                int n = countEditor.getValue().intValue();
                countEditor.setValue(new ZTNumber(n - (n % unitValue), 0));
            } else {
                countEditor.setValue(new ZTNumber());
            }
        }

        public void actionPerformed(ActionEvent ev) {
            String command = ev.getActionCommand();

            // OK copies the inner text to the outer field and closes the popup. Every other branch
            // updates the inner editor and copies its text outward but leaves the popup open.
            if (command == "OK") {
                numberField.setText(countEditor.getNumberField().getText());
                popup.setVisible(false);

            } else if (command == "RESET") {
                // Resets to the reference lot for the currently set pair, as a whole number.
                countEditor.setValue(new ZTNumber(LotMaster.getReferenceLot(curpair).longValue(), 0));
                numberField.setText(countEditor.getNumberField().getText());

            } else if (command.startsWith("SET")) { // SET
                // Commands are split on ":" and the second part is parsed as an int, so a command
                // without a numeric suffix throws.
                int n = Integer.parseInt(command.split(":")[1]);
                countEditor.setValue(new ZTNumber(n, 0));
                numberField.setText(countEditor.getNumberField().getText());

            } else if (command.startsWith("PLUS")) {
                int n = Integer.parseInt(command.split(":")[1]);
                addValue(n);
                numberField.setText(countEditor.getNumberField().getText());

            } else if (command.startsWith("MINUS")) {
                int n = Integer.parseInt(command.split(":")[1]);
                addValue(-n);
                numberField.setText(countEditor.getNumberField().getText());

            } else if (command.startsWith("FILL")) {
                int n = Integer.parseInt(command.split(":")[1]);
                fillValue(n);
                numberField.setText(countEditor.getNumberField().getText());

            }
        }

        @Override
        public void show(Component a, int b, int c) {
            super.show(a, b, c);
            // Moves focus into the inner field once the popup is visible, so typing goes to the
            // popup editor.
            countEditor.getNumberField().requestFocus();
        }

        /**
         * Always copies the inner text to the outer field. The trade event fires only when the
         * text actually changed, with null compared against non-null.
         */
        public void caretUpdate(CaretEvent e) {
            String txt = numberField.getText();
            String txt2 = countEditor.getNumberField().getText();
            numberField.setText(txt2);
            if ((txt != null && !txt.equals(txt2)) || (txt == null && txt2 != null)) {
                fireTradeEvent();
            }
        }

        public void keyReleased(KeyEvent e) {
        }

        public void keyTyped(KeyEvent e) {
        }

        public void keyPressed(KeyEvent e) {
            // Enter and Escape both commit the inner text before closing; neither discards the
            // edit.
            if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                numberField.setText(countEditor.getNumberField().getText());
                popup.setVisible(false);
            }
        }
    }

}
