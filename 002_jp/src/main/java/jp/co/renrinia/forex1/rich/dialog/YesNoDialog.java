/*
 * Asks a question with a message, an alert icon when one is available, and two buttons labelled
 * for yes and no. The caller can choose which button is the default and gets initial focus.
 * setDefaultButton must be called before createButtons runs, because defaultButton is read there.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;

public class YesNoDialog extends F1AbstractChooser {

    public static final String BTN_OK = "OK";
    public static final String BTN_CANCEL = "CANCEL";

    private final BasicCompoFactory factory;
    private final String message;
    private final String title;
    private JTextComponent messageArea;
    /**
     * BTN_OK or BTN_CANCEL; any other value leaves neither button marked as default.
     */
    private String defaultButton = BTN_OK;
    
    public YesNoDialog(BasicCompoFactory factory, String message, String title) {
        super(factory);
        this.factory = factory;
        this.message = message;
        this.title = title;
    }
    
    public void setDefaultButton(String cmd) {
        defaultButton = cmd;
    }
    
    /**
     * Gives the OK and CANCEL actions their yes and no labels; other commands get an unnamed
     * action.
     */
    protected RelayAction createAction(String cmd) {
        // buttons
        RelayAction action = new RelayAction();
        if(cmd.equals(BTN_OK)) {
            action.putValue(Action.NAME, "はい");
        }
        if(cmd.equals(BTN_CANCEL)) {
            action.putValue(Action.NAME, "いいえ");
        }
        return action;
    }
    
    protected ArrayList<AbstractButton> createButtons(Action ok, Action cancel) {
        ArrayList<AbstractButton> list = new ArrayList<AbstractButton>();

        AbstractButton okButton = createButton();
        okButton.setAction(ok);
        list.add(okButton);
        // At most one of the two checks can match, so at most one button becomes the default and
        // focus owner.
        if(defaultButton.equals(BTN_OK) && (okButton instanceof JButton)){
            setDefaultButton((JButton)okButton);
            setDefaultFocusComponent(okButton);
        }
        
        AbstractButton cancelButton = createButton();
        cancelButton.setAction(cancel);
        list.add(cancelButton);
        if(defaultButton.equals(BTN_CANCEL) && (cancelButton instanceof JButton)){
            setDefaultButton((JButton)cancelButton);
            setDefaultFocusComponent(cancelButton);
        }
        
        
        return list;
    }

    protected String getTitle() {
        return title;
    }

    protected JComponent createDialogPanel() {
        JPanel p = new JPanel();
        p.setLayout(new SingleChildLayout(232, 60));
        p.setBackground(factory.getColor("innerBGColor"));
        
        // Stored in the field. The local panel declared below reuses the name, so this.messageArea
        // is used when adding the text.
        messageArea = factory.createMessageTextComponent(message);
    
        messageArea.setAlignmentY(0.5f);
        
        // 質問アイコンを追加
        JPanel messageArea = new JPanel(new MessageDialog.MessageLayout(10));
        messageArea.setOpaque(false);
        // Taken from the look-and-feel defaults. When no icon is set for this key, the message is
        // laid out alone.
        Icon alert = UIManager.getIcon("Rich.MessageDialog.alert");
        if (alert != null) {
            JLabel icon = new JLabel();
            icon.setOpaque(false);
            icon.setIcon(alert);
            icon.setAlignmentY(0.5f);
            messageArea.add(icon, MessageDialog.MessageLayout.ICON);
        }
        messageArea.add(this.messageArea, MessageDialog.MessageLayout.MESSAGE);
        
        // フチ線
        messageArea.setAlignmentX(0.0f);
        messageArea.setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 10));
        
        p.add(messageArea, "CENTER");

        return p;
    }

    protected void dialogOKClosed() {
    }
}
