/*
 * Shows a message under a caller-supplied title in a non-editable JTextArea, with one OK button.
 * createButtons makes that button the default and gives it initial focus whenever the factory
 * makes a JButton.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;

public class ZeroNoticeDialog extends F1AbstractChooser {

    private final BasicCompoFactory factory;
    private final String message;
    private final String title;
    private JTextArea textArea;
    
    public ZeroNoticeDialog(BasicCompoFactory factory, String message, String title) {
        super(factory);
        this.factory = factory;
        this.message = message;
        this.title = title;
    }
    
    /**
     * Only the OK command gets a label; other commands get an unnamed action.
     */
    protected RelayAction createAction(String cmd) {
        // buttons
        RelayAction action = new RelayAction();
        if(cmd.equals("OK")) {
            action.putValue(Action.NAME, "OK");
        }
        return action;
    }
    
    protected ArrayList<AbstractButton> createButtons(Action ok, Action cancel) {
        ArrayList<AbstractButton> list = new ArrayList<AbstractButton>();

        AbstractButton okButton = createButton();
        okButton.setAction(ok);
        list.add(okButton);
        // No condition besides the JButton type, unlike the two-button dialog where the caller
        // picks the default.
        if((okButton instanceof JButton)){
            setDefaultButton((JButton)okButton);
            setDefaultFocusComponent(okButton);
        }
        
        return list;
    }

    protected String getTitle() {
        return title;
    }

    protected JComponent createDialogPanel() {
        JPanel p = new JPanel();
        p.setLayout(new SingleChildLayout(320, 80));
        p.setBackground(factory.getColor("innerBGColor"));
        
        // A plain JTextArea rather than the factory's message component, so its background and
        // border are set here to match the panel.
        textArea = new JTextArea(message);
        textArea.setBackground(factory.getColor("innerBGColor"));
        textArea.setEditable(false);
        textArea.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        textArea.setAlignmentX(0.5f);
        textArea.setAlignmentY(0.5f);
        
        p.add(textArea, "CENTER");

        return p;
    }

    protected void dialogOKClosed() {
    }
}
