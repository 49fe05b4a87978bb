/*
 * Builds an OK/Cancel chooser whose body shows a message, an optional alert icon and an optional
 * vertical column of radio buttons, a checkbox, labels and struts. Callers add options through the
 * add methods before the dialog panel is built, because createDialogPanel places optionPanel only
 * if it already exists. After the dialog closes, callers read the choices through getSelectOption
 * and isJCheckBox. The button captions come from the constructor through createAction, and
 * defaultButton picks which button gets default and focus status. The nested OptionMessageLayout
 * puts the icon at the left, the message to its right and the options below the message.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;

public class OptionOKCancelDialog extends F1AbstractChooser {
    /**
     * Action keys passed to createAction and compared with defaultButton; they are keys, not the
     * captions shown on the buttons.
     */
    public static final String BTN_OK = "OK";
    public static final String BTN_CANCEL = "CANCEL";
    protected final BasicCompoFactory factory;
    private final String message;
    private final String title;
    private final String okBtnStr;
    private final String cancelBtnStr;
    private JTextComponent messageArea;
    /**
     * Created lazily by the first call to any add method; stays null when no option was added, and
     * then no option area is laid out.
     */
    protected JComponent optionPanel;
    /**
     * Compared with BTN_OK and BTN_CANCEL in createButtons; any other value leaves both buttons
     * without default or focus.
     */
    protected String defaultButton = "OK";
    /**
     * Holds every added radio button, so at most one can be selected at a time; its selection
     * supplies getSelectOption.
     */
    protected ButtonGroup optionGroup = new ButtonGroup();
    /**
     * Only the checkbox from the most recent addJCheckBox call is kept here.
     */
    protected JCheckBox checkbox;

    public OptionOKCancelDialog(BasicCompoFactory factory, String message, String title, String okBtnStr,
            String cancelBtnStr) {
        super(factory);
        this.factory = factory;
        this.message = message;
        this.title = title;
        this.okBtnStr = okBtnStr;
        this.cancelBtnStr = cancelBtnStr;
    }

    public OptionOKCancelDialog(BasicCompoFactory factory, String message, String title, String okBtnStr) {
        // The cancel caption defaults to the same text as the CANCEL key.
        this(factory, message, title, okBtnStr, "CANCEL");
    }

    /**
     * Takes a key (BTN_OK or BTN_CANCEL), not a caption; it is read in createButtons, so it must
     * be set before that runs.
     */
    public void setDefaultButton(String defaultButton) {
        this.defaultButton = defaultButton;
    }

    @Override
    protected RelayAction createAction(String key) {
        // Captions come from the constructor; a key other than OK or CANCEL returns an action with
        // no name set.
        RelayAction action = new RelayAction();
        if (key.equals(BTN_OK))
            action.putValue(Action.NAME, okBtnStr);
        if (key.equals(BTN_CANCEL))
            action.putValue(Action.NAME, cancelBtnStr);
        return action;
    }

    @Override
    protected ArrayList<AbstractButton> createButtons(Action okAction, Action cancelAction) {
        ArrayList<AbstractButton> result = new ArrayList<AbstractButton>();
        // OK is added first, so the list order is OK then Cancel. The instanceof check is needed
        // because createButton yields an AbstractButton while the default-button setter takes a
        // JButton; a non-JButton gets neither default nor focus.
        AbstractButton okButton = createButton();
        okButton.setAction(okAction);
        result.add(okButton);
        if (defaultButton.equals(BTN_OK) && okButton instanceof JButton) {
            setDefaultButton((JButton) okButton);
            setDefaultFocusComponent(okButton);
        }
        AbstractButton cancelButton = createButton();
        cancelButton.setAction(cancelAction);
        result.add(cancelButton);
        if (defaultButton.equals(BTN_CANCEL) && cancelButton instanceof JButton) {
            setDefaultButton((JButton) cancelButton);
            setDefaultFocusComponent(cancelButton);
        }
        return result;
    }

    @Override
    protected String getTitle() {
        return title;
    }

    /**
     * ButtonGroup.getSelection returns null when nothing is selected, so call this only after an
     * option was added with selected true or was picked by the user.
     */
    public String getSelectOption() {
        return optionGroup.getSelection().getActionCommand();
    }

    /**
     * actionCommand is what getSelectOption returns for this button; if several are added with
     * selected true, ButtonGroup keeps the first and clears the later ones.
     */
    public void addSelectOption(String label, String actionCommand, boolean selected) {
        if (optionPanel == null)
            optionPanel = Box.createVerticalBox();

        JRadioButton radioButton = factory.createJRadioButton(label, selected);
        radioButton.setActionCommand(actionCommand);
        optionGroup.add(radioButton);
        optionPanel.add(radioButton);
    }

    public void addVerticalStrut(int height) {
        if (optionPanel == null)
            optionPanel = Box.createVerticalBox();
        optionPanel.add(Box.createVerticalStrut(height));
    }

    /**
     * Requires addJCheckBox to have been called first; reads only the most recently added
     * checkbox.
     */
    public boolean isJCheckBox() {
        return checkbox.isSelected();
    }

    public void addJCheckBox(String label, boolean selected) {
        if (optionPanel == null)
            optionPanel = Box.createVerticalBox();
        checkbox = factory.createJCheckBox(label, selected);
        optionPanel.add(checkbox);
    }

    public void addJLabel(String label) {
        if (optionPanel == null)
            optionPanel = Box.createVerticalBox();
        JLabel jlabel = factory.createJLabel(label);
        optionPanel.add(jlabel);

    }

    @Override
    protected JComponent createDialogPanel() {
        JPanel dialogPanel = new JPanel();
        dialogPanel.setLayout(new SingleChildLayout(232, 60));
        dialogPanel.setBackground(factory.getColor("innerBGColor"));
        messageArea = factory.createMessageTextComponent(message);
        fixedFontSize(messageArea);
        messageArea.setAlignmentY(0.5f);
        JPanel messagePanel = new JPanel(new OptionMessageLayout(10));
        messagePanel.setOpaque(false);
        // The alert icon comes from the look-and-feel defaults; it is skipped when that key is
        // absent or when the title equals the confirmation title checked here, leaving the message
        // at the left inset.
        Icon icon = UIManager.getIcon("Rich.MessageDialog.alert");
        if ((icon != null) && !title.equals("両建確認")) {
            JLabel iconLabel = new JLabel();
            iconLabel.setOpaque(false);
            iconLabel.setIcon(icon);
            iconLabel.setAlignmentY(0.5f);
            messagePanel.add(iconLabel, OptionMessageLayout.ICON);
        }
        messagePanel.add(messageArea, OptionMessageLayout.MESSAGE);
        // Options appear only if an add method ran before this panel was built.
        if(optionPanel != null)
            messagePanel.add(optionPanel,OptionMessageLayout.OPTION);
        messagePanel.setAlignmentX(0.0f);
        // These insets (top 10, left 15, bottom 10, right 10) are counted in OptionMessageLayout's
        // offsets and size.
        messagePanel.setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 10));
        dialogPanel.add(messagePanel, "CENTER");
        return dialogPanel;
    }

    @Override
    protected void dialogOKClosed() {
    }

    /**
     * Positions up to three named components: the icon at the left, the message to its right, and
     * the option area below the message at the same x. Preferred size equals minimum size.
     */
    public static class OptionMessageLayout implements LayoutManager {
        public static String ICON = "icon";
        public static String MESSAGE = "message";
        public static String OPTION = "option";
        /**
         * Used both as the horizontal gap after the icon and as the vertical gap between the
         * message row and the options; this dialog passes 10.
         */
        private int iconMessageGap;
        private Component iconComponent;
        private Component messageComponent;
        private Component optionComponet;

        public OptionMessageLayout(int iconMessageGap) {
            this.iconMessageGap = iconMessageGap;
        }

        @Override
        public void addLayoutComponent(String name, Component comp) {
            if (name.equals(ICON)) {
                iconComponent = comp;
            }
            if (name.equals(MESSAGE)) {
                messageComponent = comp;
            }
            if (name.equals(OPTION)) {
                optionComponet = comp;
            }
        }

        @Override
        public void layoutContainer(Container parent) {
            Insets insets = parent.getInsets();
            Dimension size = parent.getSize();
            size.width -= (insets.left + insets.right);
            size.height -= (insets.top + insets.bottom);
            int curX = insets.left;
            int curY = insets.top;
            int baseHeight = 0;

            if (iconComponent != null) {
                Dimension iconDim = iconComponent.getPreferredSize();
                int iconX = insets.left;
                if (messageComponent != null) {
                    baseHeight = messageComponent.getPreferredSize().height;
                } else if (optionComponet != null) {
                    baseHeight = optionComponet.getPreferredSize().height;
                }
                baseHeight = Math.max(baseHeight, iconDim.height);
                int iconY = (int) ((baseHeight - iconDim.height) * iconComponent.getAlignmentY()) + insets.top;

                iconComponent.setBounds(iconX, iconY, iconDim.width, iconDim.height);

                curX = iconX + iconDim.width + iconMessageGap;
                curY = iconY;
            }

            if (messageComponent != null) {
                Dimension messageDim = messageComponent.getPreferredSize();
                int messageX = curX;
                if (iconComponent != null) {
                    baseHeight = iconComponent.getPreferredSize().height;
                }
                baseHeight = Math.max(baseHeight, messageDim.height);
                int messageY = (int) ((baseHeight - messageDim.height) * messageComponent.getAlignmentY())
                        + insets.top;

                messageComponent.setBounds(messageX, messageY, messageDim.width, messageDim.height);
                // The options go below the taller of icon and message, not just below the message.
                curY = insets.top + baseHeight + iconMessageGap;
            }

            if (optionComponet != null) {
                Dimension optionDim = optionComponet.getPreferredSize();
                int optionX = curX;
                int optionY = 0;
                if (messageComponent != null) {
                    optionY = curY;
                } else {
                    if (iconComponent != null) {
                        baseHeight = iconComponent.getPreferredSize().height;
                    }
                    optionY = (int) ((Math.max(baseHeight, optionDim.height) - optionDim.height) * optionComponet
                            .getAlignmentY()) + insets.top;
                }
                optionComponet.setBounds(optionX, optionY, optionDim.width, optionDim.height);
            }
        }

        @Override
        public Dimension minimumLayoutSize(Container parent) {
            Insets insets = parent.getInsets();
            int xOffset = 0;
            int iconXOffset = 0;
            int yOffset = 0;
            if (iconComponent != null) {
                Dimension dim = iconComponent.getPreferredSize();
                xOffset = dim.width;
                yOffset = dim.height;
                iconXOffset = xOffset;
            }
            if (messageComponent != null) {
                Dimension dim = messageComponent.getPreferredSize();
                if (iconComponent != null) {
                    xOffset += iconMessageGap;
                }
                xOffset += dim.width;
                yOffset = Math.max(yOffset, dim.height);
            }
            if (optionComponet != null) {
                Dimension dim = optionComponet.getPreferredSize();
                int newXOffset = dim.width;
                if (iconComponent != null) {
                    newXOffset += iconXOffset + iconMessageGap;
                }
                xOffset = Math.max(xOffset, newXOffset);
                if (messageComponent != null) {
                    yOffset += dim.height + iconMessageGap;
                } else {
                    yOffset = Math.max(yOffset, dim.height);
                }
            }

            xOffset += (insets.left + insets.right);
            yOffset += (insets.top + insets.bottom);
            return new Dimension(xOffset, yOffset);
        }

        @Override
        public Dimension preferredLayoutSize(Container parent) {
            return minimumLayoutSize(parent);
        }

        @Override
        public void removeLayoutComponent(Component comp) {
            if (comp == iconComponent) {
                iconComponent = null;
            }
            if (comp == messageComponent) {
                messageComponent = null;
            }
            if (comp == optionComponet) {
                optionComponet = null;
            }
        }
    }
}
