/*
 * Shows a modal prompt saying that design settings have changed and that a restart is needed to
 * apply them all, then records which of three buttons was pressed. createDialogPanel places an
 * alert icon, when the look and feel supplies one, beside a two-line message. createButtons builds
 * "restart now", "restart later" and "cancel" buttons whose action commands are
 * DesignConfig.StateType constant names. clickedButton turns the clicked command back into that
 * enum, stores it in state and closes the dialog, so callers read the choice through getState
 * after the dialog returns.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.Component;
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

/**
 * 再起動確認ダイアログ<br>
 */
public class ConfirmDialog extends F1AbstractChooser {

    /**
     * Stays null until a button is clicked, and is null again if the command matches no StateType
     * constant; callers must treat null as no decision.
     */
    private DesignConfig.StateType state = null;
    private BasicCompoFactory compoFactory;

    public ConfirmDialog(BasicCompoFactory compoFactory) {
        super(compoFactory);
        this.compoFactory = compoFactory;
    }

    @Override
    protected String getTitle() {
        return "確認";
    }

    @Override
    protected JComponent createDialogPanel() {

        final JPanel panel = new JPanel();
        panel.setLayout(new SingleChildLayout(232, 60));
        panel.setBackground(compoFactory.getColor("innerBGColor"));

        //メッセージ
        StringBuilder mBuilder = new StringBuilder();
        mBuilder.append("デザイン設定が変更されています。");
        // The platform line separator splits the text into two lines: the change notice and the
        // restart requirement.
        mBuilder.append(System.lineSeparator());
        mBuilder.append("設定を全て反映するためにはアプリケーションの再起動が必要です。");
        JTextComponent message = compoFactory.createMessageTextComponent(mBuilder.toString());

        message.setAlignmentY(Component.CENTER_ALIGNMENT);

        final JPanel msgPane = new JPanel(new MessageDialog.MessageLayout(10));
        msgPane.setOpaque(false);

        //アイコン
        Icon icon = UIManager.getIcon("Rich.MessageDialog.alert");
        // UIManager returns null when the look and feel defines no icon under this key, and the
        // message row is then laid out without an icon.
        if (icon != null) {
            JLabel iconLabel = new JLabel();
            iconLabel.setOpaque(false);
            iconLabel.setIcon(icon);
            iconLabel.setAlignmentY(Component.CENTER_ALIGNMENT);
            msgPane.add(iconLabel, MessageDialog.MessageLayout.ICON);
        }

        msgPane.add(message, MessageDialog.MessageLayout.MESSAGE);
        msgPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        msgPane.setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 10));

        panel.add(msgPane, "CENTER");

        return panel;
    }

    @Override
    protected void dialogOKClosed() {
    }

    /**
     * ボタンの作成を行う。
     * <br>
     * @return 作成したボタン
     */
    @Override
    protected ArrayList<AbstractButton> createButtons(Action action, Action action1) {
        // The two Action parameters are not used. Each button gets its own RelayAction whose
        // ACTION_COMMAND_KEY is an enum name, which clickedButton later passes to
        // StateType.valueOf.
        ArrayList<AbstractButton> buttonList = new ArrayList<AbstractButton>();

        RelayAction rightNowAction = new RelayAction();
        rightNowAction.putValue(Action.NAME, "今すぐ再起動");
        rightNowAction.putValue(Action.ACTION_COMMAND_KEY, DesignConfig.StateType.RIGHT_NOW.name());
        rightNowAction.addActionListener(actionHandler);
        AbstractButton rightNowBtn = createButton();
        rightNowBtn.setAction(rightNowAction);
        buttonList.add(rightNowBtn);

        // Restart-now is both the default button and the initial focus, so pressing Enter chooses
        // an immediate restart.
        setDefaultButton((JButton) rightNowBtn);
        setDefaultFocusComponent(rightNowBtn);

        RelayAction laterAction = new RelayAction();
        laterAction.putValue(Action.NAME, "後で再起動");
        laterAction.putValue(Action.ACTION_COMMAND_KEY, DesignConfig.StateType.LATER.name());
        laterAction.addActionListener(actionHandler);
        AbstractButton laterBtn = createButton();
        laterBtn.setAction(laterAction);
        buttonList.add(laterBtn);

        RelayAction cancelAction = new RelayAction();
        cancelAction.putValue(Action.NAME, "キャンセル");
        cancelAction.putValue(Action.ACTION_COMMAND_KEY, DesignConfig.StateType.CANCEL.name());
        cancelAction.addActionListener(actionHandler);
        AbstractButton cancelBtn = createButton();
        cancelBtn.setAction(cancelAction);
        buttonList.add(cancelBtn);

        return buttonList;
    }

    /**
     * ボタンがクリックされた場合に呼ばれます。
     *
     * @param button クリックされたボタン
     */
    @Override
    protected void clickedButton(AbstractButton button, String command) {
        try {
            // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
            // for null; both are caught here and leave state null.
            state = DesignConfig.StateType.valueOf(command);
        } catch (Exception e) {
            state = null;
        }
        // Closes with false for every button, including restart-now, so the chosen action is
        // carried only by state and not by the close flag.
        this.closeDialog(false);
    }

    public DesignConfig.StateType getState() {
        return state;
    }

}
