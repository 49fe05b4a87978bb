/*
 * Shows a dialog about trend lines that have gone over a limit. It offers four radio choices
 * labelled from the property database, with a count field beside the second and third choices. The
 * base chooser builds the window from getTitle and createDialogPanel and sends button presses to
 * clickedButton. Callers then read getDeleteType and getDeleteCount, which both read the radio and
 * field state held by the inner panel. That panel listens to its radios and fields, and keeps OK
 * enabled only while the current choice gives a count of zero or more.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.ZTNumberField;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class TrendLineLimitOverDialog extends F1AbstractChooser {

    /**
     * Static, so the centre recorded by setDialogLocation is shared by every instance of this
     * dialog.
     */
    private static Point point;

    private final BasicCompoFactory factory;
    private final ZPropertyDatabase prop;

    protected String dialogTitle;
    protected String message;
    /**
     * Upper bound given to both count fields; left at 0 by the two-argument constructor.
     */
    protected int maxCount;
    
    protected LineDeletePanel lineDeletePanel;
    
    /**
     * Leaves dialogTitle, message and maxCount at their defaults: null, null and 0.
     */
    public TrendLineLimitOverDialog(BasicCompoFactory factory, ZPropertyDatabase prop) {
         super(factory);
         this.factory = factory;
         this.prop = prop;
    }
    
    public TrendLineLimitOverDialog(BasicCompoFactory factory, ZPropertyDatabase prop, String title, String message, int max) {
        super(factory);
        this.factory = factory;
        this.prop = prop;
        this.dialogTitle = title;
        this.message = message;
        this.maxCount = max;
    }

    protected String getTitle() {
        return dialogTitle;
    }

    protected JComponent createDialogPanel() {
        // Kept in a field because getDeleteType and getDeleteCount read it later, so they need
        // this method to have run first.
        lineDeletePanel =  new LineDeletePanel();
        return lineDeletePanel;
    }

    protected void dialogOKClosed() {
    }

    /**
     * Records the dialog centre before any close. OK closes with true only when checkParams
     * passes, so a count that cannot be parsed keeps the dialog open; any other command closes
     * with false.
     */
    protected void clickedButton(AbstractButton button, String cmd) {
        setDialogLocation();
        if(cmd.equals("OK")) {
            if(checkParams()) {
                closeDialog(true);
            } 
        } else {
            closeDialog(false);
        }
    }

    public void setDialogLocation() {
        // getLocation gives the top-left corner and the next two lines shift it by half the size.
        // A dialog at (100, 50) sized 300x200 records (250, 150).
        point = dialog.getLocation();
        point.x = dialog.getLocation().x + dialog.getWidth() / 2;
        point.y = dialog.getLocation().y + dialog.getHeight() / 2;
    }

    public void close() {
        closeDialog(true);
    }

    /**
     * 1, 2, 3 or 0, as mapped by the panel's getCopeType.
     */
    public int getDeleteType() {
        return lineDeletePanel.getCopeType();
    }

    /**
     * Only types 2 and 3 read a field; types 0 and 1 yield 0, which still counts as valid. A
     * selected field whose text cannot be parsed gives -1.
     */
    public int getDeleteCount() {
        int count=0;
        switch(getDeleteType()) {
            case 2:
                count = lineDeletePanel.getFifoCount();
                break;
            case 3:
                count = lineDeletePanel.getOldTimesCount();
                break;
            default:
                break;
        }
        return count;
    }

    /**
     * False when the selected field's text is null, empty or non-numeric.
     */
    public boolean checkParams() {
        // -1 is the parse-failure value from the panel's getters, for example when the selected
        // field is empty.
        if(getDeleteCount() == -1) {
            return false;
        }
        return true;
    }

    /**
     * Holds the radio group and the two count fields. As listener to both, it keeps field
     * enablement and the OK state in step with the input.
     */
    protected class LineDeletePanel extends JPanel implements ActionListener, CaretListener {
        
        // buttons
        protected AbstractButton allClearButton;
        protected AbstractButton fifoButton;
        protected AbstractButton oldTimesButton;
        protected AbstractButton noActionButton;
        /**
         * Only one radio in the group can be selected. noActionButton starts selected, so type 0
         * is the initial state.
         */
        protected ButtonGroup buttonGroup;

        // text fields
        protected ZTNumberField fifoField;
        protected ZTNumberField oldTimesField;
        
        LineDeletePanel() {
            
            setLayout(new BorderLayout());
            
            JPanel titledPanel = new JPanel(new BorderLayout());
            titledPanel.setOpaque(true);
            titledPanel.setBackground(factory.getColor("innerBGColor"));
            // The empty-string default keeps toString from being called on a missing value for
            // these keys.
            TitledBorder tb = BorderFactory.createTitledBorder(prop.getProperty("TrendLineLimitOver.Title", "").toString());
            tb.setBorder(BorderFactory.createLineBorder(factory.getColor("borderColor")));
            tb.setTitleColor(factory.getColor("labelFG"));
            titledPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(8,8,8,8), tb));
            
            // The second argument is the initial selection; only noActionButton passes true.
            allClearButton = factory.createJRadioButton(prop.getProperty("TrendLineLimitOver.AllDelete", "").toString(), false);
            fifoButton = factory.createJRadioButton(prop.getProperty("TrendLineLimitOver.OldLineFirstDelete", "").toString(), false);
            oldTimesButton = factory.createJRadioButton(prop.getProperty("TrendLineLimitOver.PastLineFirstDelete", "").toString(), false);
            noActionButton = factory.createJRadioButton(prop.getProperty("TrendLineLimitOver.DoNothing", "").toString(), true);
            
            buttonGroup = new ButtonGroup();
            buttonGroup.add(allClearButton);
            buttonGroup.add(fifoButton);
            buttonGroup.add(oldTimesButton);
            buttonGroup.add(noActionButton);
            
            allClearButton.addActionListener(this);
            fifoButton.addActionListener(this);
            oldTimesButton.addActionListener(this);
            noActionButton.addActionListener(this);

            // message is null when the two-argument constructor was used.
            JLabel label = factory.createJLabel(message);
            label.setBorder(BorderFactory.createEmptyBorder(10,10,0,10));
            this.add(label, BorderLayout.NORTH);
            add(titledPanel, BorderLayout.CENTER);

            // Both grids have four rows so each field lines up with its radio. Glue fills the rows
            // beside the first and last radios, which take no count.
            JPanel radioPanel = new JPanel(new GridLayout(4,1));
            JPanel fieldPanel = new JPanel(new GridLayout(4,1));
            
            radioPanel.setOpaque(true);
            radioPanel.setBackground(factory.getColor("innerBGColor"));
            fieldPanel.setOpaque(true);
            fieldPanel.setBackground(factory.getColor("innerBGColor"));

            titledPanel.add(radioPanel, BorderLayout.WEST);
            titledPanel.add(fieldPanel, BorderLayout.CENTER);
            
            // Each field starts at "1", with bounds of 1 and maxCount. It starts disabled because
            // noActionButton is the initial selection.
            fifoField = factory.createZTNumberField("1", 3, 0);
            fifoField.setMaxValue(new ZTNumber(maxCount, 0));
            fifoField.setMinValue(new ZTNumber(1, 0));
            fifoField.setEnabled(false);
            
            oldTimesField = factory.createZTNumberField("1", 3, 0);
            oldTimesField.setMaxValue(new ZTNumber(maxCount, 0));
            oldTimesField.setMinValue(new ZTNumber(1, 0));
            oldTimesField.setEnabled(false);
            
            radioPanel.add(allClearButton);
            radioPanel.add(fifoButton);
            radioPanel.add(oldTimesButton);
            radioPanel.add(noActionButton);
            
            fieldPanel.add(Box.createGlue());
            fieldPanel.add(fifoField);
            fieldPanel.add(oldTimesField);
            fieldPanel.add(Box.createGlue());
            
            // Caret events follow text edits, so the OK state is rechecked while the user types in
            // either field.
            fifoField.addCaretListener(this);
            oldTimesField.addCaretListener(this);
        }

        /**
         * Returns -1 for null, empty or non-numeric text.
         */
        protected int getFifoCount() {
            String str = fifoField.getText();
            if(str != null) {
                try {
                    // Integer.parseInt throws on empty text as well as on non-digits, so both end
                    // as -1.
                    return Integer.parseInt(str);
                } catch (NumberFormatException e) {
                    return -1;
                }
            } else {
                return -1;
            }
        }

        /**
         * Same parsing and -1 result as getFifoCount, applied to the other field.
         */
        protected int getOldTimesCount() {
            String str = oldTimesField.getText();
            if(str != null) {
                try {
                    return Integer.parseInt(str);
                } catch (NumberFormatException e) {
                    return -1;
                }
            } else {
                return -1;
            }
        }

        protected int getCopeType() {
            int type = 0;
            // If no radio tests true, the result falls through to 0.
            if(allClearButton.isSelected()) {
                type = 1;
            } else if(fifoButton.isSelected()) {
                type = 2;
            } else if(oldTimesButton.isSelected()) {
                type = 3;
            } else {
                type = 0;
            }
            return type;
        }

        /**
         * Enables only the field that belongs to the chosen radio. It then refreshes OK, because
         * switching choice changes which field getDeleteCount reads.
         */
        public void actionPerformed(ActionEvent evt) {
            if(evt.getSource() == allClearButton) {
                fifoField.setEnabled(false);
                oldTimesField.setEnabled(false);
            } else if(evt.getSource() == fifoButton) {
                fifoField.setEnabled(true);
                oldTimesField.setEnabled(false);
            } else if(evt.getSource() == oldTimesButton) {
                fifoField.setEnabled(false);
                oldTimesField.setEnabled(true);
            } else if(evt.getSource() == noActionButton) {
                fifoField.setEnabled(false);
                oldTimesField.setEnabled(false);
            }

            // For example, moving from a fifo field holding "x" to the first radio turns OK back
            // on, since the count becomes 0.
            setOKEnable(getDeleteCount() >= 0);
        }

        public void caretUpdate(CaretEvent e) {
            setOKEnable(getDeleteCount() >= 0);
        }

    }
    
}
