/*
 * Lets the user add or edit one registered e-mail address and sends it to the URL found under
 * "WebCom.MaRegist". createDialogPanel builds a single text field capped at 128 characters and
 * fills it with the address passed in; a non-empty address makes the title read as editing,
 * otherwise as adding. Pressing OK runs validate and then action, which sends mailIndex and the
 * entered text and shows the reply or the error in a MessageDialog. The dialog closes only when a
 * result came back, and cancel closes it without sending.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.Dimension;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.ZMenuManager;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.forex1.rich.webcom.WebComResult;
import jp.co.renrinia.forex1.rich.webcom.WebComSendException;

/**
 * <p>
 * クラス名: MailDialog<br>
 * クラス概要: メールアドレス変更ダイアログ<br>
 * 備考:<br>
 * </p>
 */
@Deprecated
public class MailDialog extends F1AbstractChooser {

    /** 部品ファクトリ */
    private BasicCompoFactory factory;

    /** 通信マネージャ */
    private final WebComManager webComManager;

    /** アクションマネージャ */
    private final ZMenuManager actionFactory;

    /** 編集メールインデックス */
    private int mailIndex = 0;
    /** メールアドレス */
    private String mailAddress = "";
    /** メール用入力 */
    private JTextField mailText;
    /** メールアドレスラベル */
    private static final String MAIL_LABEL = "メールアドレス";
    /** 最大文字数 */
    private static final int MAX_LENGTH = 128;

    /**
     * 結果
     */
    private WebComResult result = null;

    /**
     * コンストラクタ : メール編集
     *
     * @param compoFactory
     * @param webComManager
     * @param actionFactory
     * @param mailIndex
     * @param mailAddress
     */
    @Deprecated
    public MailDialog(BasicCompoFactory compoFactory, WebComManager webComManager, ZMenuManager actionFactory, int mailIndex,
            String mailAddress) {
        // Delegates to the add constructor and then stores the address, so isUpdate becomes true
        // when the address is non-empty.
        this(compoFactory, webComManager, actionFactory, mailIndex);
        this.mailAddress = mailAddress;
    }

    /**
     * コンストラクタ : メール追加
     *
     * @param compoFactory
     * @param webComManager
     * @param actionFactory
     * @param mailIndex
     */
    @Deprecated
    public MailDialog(BasicCompoFactory compoFactory, WebComManager webComManager, ZMenuManager actionFactory, int mailIndex) {
        super(compoFactory);
        this.factory = compoFactory;
        this.webComManager = webComManager;
        this.actionFactory = actionFactory;
        this.mailIndex = mailIndex;
    }

    /**
     * アクション
     */
    @Deprecated
    protected void action() {

        send();

        // closeDialog(true) runs only when send stored a result; after an error the dialog stays
        // open for another try.
        if (!isError()) {
            // 正常終了時のみでclosing dialog
            closeDialog(true);
        }
    }

    /**
     * 通信エラー有無を返す
     *
     * @return
     */
    @Deprecated
    public boolean isError() {
        // Also true before any send; only the presence of a result is checked, not its message.
        return result == null;
    }

    /**
     * データを送信し結果を取得し返す
     *
     * @param paramBuilder
     * @return resultData
     * @throws WebComSendException
     * @throws UnLoginException
     */
    @Deprecated
    protected WebComResult sendData(WebComManager.ParamBuilder paramBuilder) throws UnLoginException, WebComSendException {
        return this.webComManager.sendForTohroku(this.getURL(), paramBuilder);
    }

    /**
     * メール設定値送信
     *
     */
    @Deprecated
    private void send() {

        WebComManager.ParamBuilder builder = this.webComManager.createParamBuilder();
        builder.add("mailIndex", String.valueOf(mailIndex));
        builder.add("newMailAddr", this.mailText.getText());

        // Cleared first so that a failed attempt after a successful one still counts as an error.
        result = null;
        try {
            result = sendData(builder);

            try {
                // Pauses the calling thread for 2000 ms after the reply arrives; an interruption
                // just ends the pause early.
                Thread.sleep(2000);
            } catch (InterruptedException ex) {
            }

            messageDialog(result.getMessage(), getTitle() + "完了");

        } catch (WebComSendException ex) {
            // Both exception types show their message under a "(エラー)" title, and result stays
            // null.
            messageDialog(ex.getMessage(), getTitle() + "(エラー)");
        } catch (UnLoginException ex) {
            messageDialog(ex.getMessage(), getTitle() + "(エラー)");
        }
    }

    /**
     * 更新か否かを返す
     *
     * @return
     */
    @Deprecated
    public boolean isUpdate() {
        // A null or empty address means adding.
        return this.mailAddress != null && mailAddress.length() > 0;
    }

    /**
     * URLを返す
     *
     * @return
     */
    @Deprecated
    protected URL getURL() {
        return this.webComManager.getURL("WebCom.MaRegist");
    }

    @Override
    @Deprecated
    protected JComponent createDialogPanel() {

        JPanel dataPanel = new JPanel();
        Box box = Box.createVerticalBox();
        Box rowBox = Box.createHorizontalBox();

        JLabel mailLabel = factory.createJLabel(MAIL_LABEL);
        this.mailText = factory.createJTextField(false);
        // The document is replaced before init runs setText, so the initial address also goes
        // through the limit; an address longer than 128 characters is dropped whole and the field
        // stays empty.
        this.mailText.setDocument(new InputCharLengthLimitsDocument(MAX_LENGTH));
        mailLabel.setPreferredSize(new Dimension(mailLabel.getPreferredSize().width + 5, mailLabel.getPreferredSize().height));
        mailLabel.setMaximumSize(new Dimension(mailLabel.getPreferredSize().width + 5, mailLabel.getPreferredSize().height));
        mailText.setPreferredSize(new Dimension(200, 19));
        mailText.setMaximumSize(new Dimension(200, 19));

        rowBox.add(mailLabel);
        rowBox.add(this.mailText);
        rowBox.setBorder(new EmptyBorder(0, 0, 0, 0));
        box.add(rowBox);
        dataPanel.add(box);
        dataPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

        // Must run after mailText is created, since init writes into it.
        init();

        return dataPanel;
    }

    /**
     * 画面初期化
     */
    @Deprecated
    protected void init() {
        mailText.setText(this.mailAddress);
    }

    /**
     * ダイアログクローズ
     */
    @Override
    protected void dialogOKClosed() {
    }

    @Override
    @Deprecated
    protected String getTitle() {

        if (this.isUpdate()) {
            return "メールアドレス編集";
        }

        return "メールアドレス追加";
    }

    /**
     * 入力チェック
     *
     * @return true=正常, false=異常
     */
    @Deprecated
    protected boolean inputValid() {

        int len = 0;

        // 未入力系
        if (mailText.getText().length() < 1) {
            this.messageDialog("メールアドレスを入力してください。", "入力エラー");
            return false;
        }

        // 文字数チェック系
        len = MAX_LENGTH;
        // For example, 129 characters fails with the 128-character message.
        if (mailText.getText().length() > len) {
            this.messageDialog("メールアドレスは" + len + "文字以内にしてください。", "入力エラー");
            return false;
        }

        return true;
    }

    /**
     * エラーメッセージの表示
     *
     * @param mesage
     * @param title
     */
    @Deprecated
    protected void messageDialog(String mesage, String title) {
        MessageDialog dialog = new MessageDialog(factory, mesage, title);
        // super.dialog is the superclass's dialog, used as the position reference for the message.
        dialog.showDialog(super.dialog);
    }

    /**
     * 入力の正当性を検証し、正当であるかを返す
     *
     * @return true : 正当, false : 正当ではない
     */
    @Deprecated
    protected boolean validate() {

        // 入力チェック
        if (!inputValid()) {
            return false;
        }
        return true;
    }

    @Override
    @Deprecated
    protected void clickedButton(AbstractButton button, String actionCommand) {

        // Invalid input leaves the dialog open after validate shows its message; any command other
        // than "OK" closes it without sending.
        if (actionCommand.equals("OK")) {
            if (validate()) {
                this.action();
            }
        } else {
            this.closeDialog(false);
        }
    }

    @Override
    @Deprecated
    protected RelayAction createAction(String actionCommand) {

        if (actionCommand.equals("OK")) {
            return actionFactory.createAction("MailSetting.Ok");
        } else if (actionCommand.equals("CANCEL")) {
            return actionFactory.createAction("MailSetting.Cancel");
        }
        // Commands other than "OK" and "CANCEL" get no action.
        return null;
    }

    /**
     * 入力文字数制限ドキュメント
     */
    @Deprecated
    class InputCharLengthLimitsDocument extends PlainDocument {

        /** 入力文字数の制限値 */
        private int limit;

        /**
         * コンストラクタ
         *
         * @param limit
         */
        InputCharLengthLimitsDocument(int limit) {
            this.limit = limit;
        }

        /**
         * 文字入力可能チェック
         * @see javax.swing.text.PlainDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
         * @param offset
         * @param str
         * @param attr
         * @throws BadLocationException
         */
        @Override
        @Deprecated
        public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
            // Builds the text as it would be after the insert and rejects the whole insert if it
            // is too long; for example, with limit 128, pasting 3 characters into 126 gives 129,
            // so nothing is inserted, not a truncated part.
            int docLength = getLength();
            String newText;
            if (docLength == 0) {
                newText = str;
            } else {
                String tmpText = getText(0, docLength);
                StringBuilder buf = new StringBuilder(tmpText);
                buf.insert(offset, str);
                newText = buf.toString();
            }
            if (newText.length() > limit) {
                return;
            }
            super.insertString(offset, str, attr);
        }
    }
}
