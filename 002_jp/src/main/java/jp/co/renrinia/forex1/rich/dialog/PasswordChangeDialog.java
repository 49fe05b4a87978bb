/*
 * Collects the current password, a new password and its confirmation, checks them, and sends a
 * change request through the web session. Pressing OK runs clickedButton, validate and inputValid,
 * then action, which calls send. send builds parameters with createParam, posts them via
 * updateData and stores the server's reply in result. The dialog closes with true only when result
 * is non-null, which is what isError checks; a send exception is shown in a message dialog and the
 * dialog stays open. createDialogPanel must run before any field getter or setter, since it
 * creates the text fields and pre-fills the current password.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.Dimension;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.rich.swing.LoginTextField;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.forex1.rich.webcom.WebComSendException;
import jp.co.renrinia.forex1.rich.webcom.WebComSession;

/**
 * パスワード変更ダイアログ.
 * 
 */
public class PasswordChangeDialog extends F1AbstractChooser {
    private BasicCompoFactory factory;
    private final WebComSession webComSession;
    private String cocode;
    private String userID;
    private String nowPassword;
    private URL changeURL;
    private String title;
    private LoginTextField oldPassText;
    private LoginTextField newPassText;
    private LoginTextField newConfPassText;
    private static final String OLD_PASS_LABEL = "現在のパスワード";
    private static final String NEW_PASS_LABEL = "新しいパスワード";
    private static final String NEW_CONF_PASS_LABEL = "新しいパスワード(確認用)";
    private final int PASS_MIN_LENGTH = 8;
    /**
     * Null until a send succeeds; isError treats null as failure.
     */
    private String result = null;

    public PasswordChangeDialog(BasicCompoFactory factory, WebComSession webComSession, URL url, String cocode,
            String nowPassword) {
        super(factory);
        this.factory = factory;
        this.webComSession = webComSession;
        this.cocode = cocode;
        // The user ID is read from the session once, when the dialog is constructed.
        this.userID = webComSession.getLoginID();
        this.nowPassword = nowPassword;
        this.changeURL = url;
        this.title = "パスワード変更";
    }

    /**
     * Closing depends on send having stored a reply; after an exception result is not set and the
     * dialog remains open.
     */
    protected void action() {
        send();
        if (!isError())
            closeDialog(true);
    }

    /**
     * サーバに送信.
     */
    private void send() {
        try {
            // The returned text itself is shown as the completion message, titled with the dialog
            // title plus the completion suffix.
            result = updateData(createParam());
            messageDialog(result, getTitle() + "完了");
        } catch (WebComSendException ex) {
            // The exception message is shown to the user and result is left unchanged.
            messageDialog(ex.getMessage(), getTitle() + "(エラー)");
        }
    }

    /**
     * Only the two passwords are URL-encoded as UTF-8; cocode and userID are added as they are.
     */
    protected WebComManager.ParamBuilder createParam() {
        WebComManager.ParamBuilder build = new WebComManager.ParamBuilder();
        build.add("cocode", cocode);
        build.add("userID", userID);
        try {
            build.add("oldPassword", URLEncoder.encode(getOldPassword(), "UTF-8"));
            build.add("newPassword", URLEncoder.encode(getNewPassword(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return build;
    }

    public boolean isError() {
        return (result == null) ? true : false;
    }

    protected String updateData(WebComManager.ParamBuilder param) throws WebComSendException {
        return webComSession.passWordChange(changeURL, param);

    }

    @Override
    protected JComponent createDialogPanel() {
        JPanel dialogPanel = new JPanel();
        Box boxPanel = Box.createVerticalBox();
        Box oldPassBox = Box.createHorizontalBox();
        Box newPassBox = Box.createHorizontalBox();
        Box newConfPassBox = Box.createHorizontalBox();

        // 新しいパスワード確認用

        JLabel newConfPassLabel = factory.createJLabel(NEW_CONF_PASS_LABEL);
        // The confirmation label's width plus 5 px is applied to all three labels, so the three
        // fields start at the same x.
        int labelSizeW = newConfPassLabel.getPreferredSize().width + 5;
        int labelSizeH = newConfPassLabel.getPreferredSize().height;

        newConfPassText = new LoginTextField(factory, 2);
        // Fields get a fixed 170 px width and their natural height, set as both preferred and
        // maximum so the horizontal boxes do not stretch them.
        int filedSizeW = 170;
        int filedSizeH = newConfPassText.getPreferredSize().height;

        newConfPassLabel.setPreferredSize(new Dimension(labelSizeW, labelSizeH));
        newConfPassLabel.setMaximumSize(new Dimension(labelSizeW, labelSizeH));
        newConfPassText.setPreferredSize(new Dimension(filedSizeW, filedSizeH));
        newConfPassText.setMaximumSize(new Dimension(filedSizeW, filedSizeH));

        // 現在のパスワード
        JLabel oldPassLabel = factory.createJLabel(OLD_PASS_LABEL);
        oldPassText = new LoginTextField(factory, 1);
        oldPassLabel.setPreferredSize(new Dimension(labelSizeW, labelSizeH));
        oldPassLabel.setMaximumSize(new Dimension(labelSizeW, labelSizeH));
        oldPassText.setPreferredSize(new Dimension(filedSizeW, filedSizeH));
        oldPassText.setMaximumSize(new Dimension(filedSizeW, filedSizeH));

        // 新しいパスワード
        JLabel newPassLabel = factory.createJLabel(NEW_PASS_LABEL);
        newPassText = new LoginTextField(factory, 2);
        newPassLabel.setPreferredSize(new Dimension(labelSizeW, labelSizeH));
        newPassLabel.setMaximumSize(new Dimension(labelSizeW, labelSizeH));
        newPassText.setPreferredSize(new Dimension(filedSizeW, filedSizeH));
        newPassText.setMaximumSize(new Dimension(filedSizeW, filedSizeH));

        // パスワード注意書き
        String message = "パスワードの管理にはご注意ください。\n"
                + "新しいパスワードは半角英数字かつ半角英字・半角数字を1文字以上で使用し、8文字以上、13文字以下で入力してください。";
        JTextComponent messageArea = factory.createMessageTextComponent(message);
        // The notice spans the label plus field width with a fixed height of 83 px.
        messageArea.setPreferredSize(new Dimension(labelSizeW + filedSizeW, 83));

        oldPassBox.add(oldPassLabel);
        oldPassBox.add(oldPassText);

        newPassBox.add(newPassLabel);
        newPassBox.add(newPassText);

        newConfPassBox.add(newConfPassLabel);
        newConfPassBox.add(newConfPassText);

        boxPanel.add(oldPassBox);
        boxPanel.add(Box.createVerticalStrut(5));
        boxPanel.add(newPassBox);
        boxPanel.add(Box.createVerticalStrut(5));
        boxPanel.add(newConfPassBox);
        boxPanel.add(Box.createVerticalStrut(15));
        boxPanel.add(messageArea);
        boxPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

        dialogPanel.add(boxPanel);
        // Must come after oldPassText is created above, because it writes the starting password
        // into that field.
        initPrm();
        return dialogPanel;
    }

    // 初期化データ設定
    protected void initPrm() {
        setOldPassword(nowPassword);
    }

    // 現在のパスワード取得
    protected String getOldPassword() {
        // Reads the field created in createDialogPanel, so it works only after the panel is built.
        return oldPassText.getFiledText(1);
    }

    // 現在のパスワード設定
    public void setOldPassword(String pass) {
        oldPassText.setText(pass);
    }

    // 新しいパスワード取得
    public String getNewPassword() {
        return newPassText.getFiledText(2);
    }

    // 新しいパスワード(確認用)取得
    protected String getNewConfPassword() {
        return newConfPassText.getFiledText(2);
    }

    @Override
    protected void dialogOKClosed() {
    }

    @Override
    protected String getTitle() {
        return this.title;
    }

    // 入力チェック
    protected boolean inputValid() {
        // Stops at the first failing rule and shows a single error. The rules are an empty current
        // password, then a new password shorter than 8 characters ("abc1234" fails, "abc12345"
        // passes), then a mismatch with the confirmation. Only these three rules are checked here.
        String oldPass = getOldPassword();
        String newPass = getNewPassword();
        String confPass = getNewConfPassword();
        if (oldPass.length() < 1) {
            messageDialog("現在のパスワードを入力してください。", "入力エラー");
            return false;
        } else if (newPass.length() < 8) {
            messageDialog("新しいパスワードは半角8文字以上入力してください。", "入力エラー");
            return false;
        } else if (!confPass.equals(newPass)) {
            messageDialog("新しいパスワードと新しいパスワード(確認用)が一致していません。", "入力エラー");
            return false;
        }
        return true;
    }

    protected void messageDialog(final String message, final String title) {
        // Passes the inherited dialog field to showDialog.
        new MessageDialog(factory, message, title).showDialog(dialog);
    }

    protected boolean validate() {
        if (!inputValid())
            return false;
        return true;
    }

    @Override
    protected void clickedButton(AbstractButton button, String actionCommand) {
        // Any command other than OK closes the dialog with false; OK closes it only through
        // action, after validation passes and the send succeeds.
        if (actionCommand.equals("OK")) {
            if (validate())
                action();
        } else { // Cancel
            closeDialog(false);
        }
    }

    @Override
    protected RelayAction createAction(String actionCommand) {
        RelayAction action = new RelayAction();
        // The OK action gets the change caption and CANCEL gets the cancel caption; any other
        // command gets no caption.
        if (actionCommand.equals("OK"))
            action.putValue(Action.NAME, "変更");
        if (actionCommand.equals("CANCEL"))
            action.putValue(Action.NAME, "キャンセル");
        return action;
    }
}
