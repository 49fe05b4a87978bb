/*
 * Lets the user enter a deposit request amount, pre-filled with a given value, and closes with OK
 * only when the entry passes validation. The panel is a single row holding a caption, a money text
 * field and the yen unit. Pressing OK runs validate, which checks the text length; on failure it
 * shows an input-error message dialog and leaves this dialog open, and on success action closes it
 * with true. Any other button closes with false, and the caller reads the entered text with
 * getInMoneyText after the dialog returns.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;

/**
 * 入金依頼金額入力ダイアログ<br>
 */
public class InMoneyRequestDialog extends F1AbstractChooser {

    private BasicCompoFactory factory;
    private String title;
    private JTextField inMoneyText;
    private final static String IN_MONEY_LABEL = "入金依頼額";
    private final static String IN_MONEY_SCALE = "円";
    /**
     * Passed to the factory when creating the money field, and used as the upper bound checked in
     * inputValid.
     */
    private final static int MAX_LENGTH = 12;
    /**
     * Initial text written into the field when createDialogPanel builds it.
     */
    private String initMoney;

    public InMoneyRequestDialog(BasicCompoFactory compoFactory, String initMoney) {
        super(compoFactory);
        this.factory = compoFactory;
        this.initMoney = initMoney;
        title = "入金依頼入力";
    }

    /**
     * ダイアログを閉じます。
     */
    protected void action() {
        this.closeDialog(true);
    }

    /**
     * ダイアログパネルの作成を行う。
     *
     * @return 作成したコンポーネント群
     */
    @Override
    protected JComponent createDialogPanel() {
        JPanel panel = new JPanel();

        Box verticalBox = Box.createVerticalBox();
        Box inMoneyBox = Box.createHorizontalBox();

        //入金依頼ラベル（日本語）
        JLabel inMoneyLabel = factory.createJLabel(IN_MONEY_LABEL);
        inMoneyLabel.setPreferredSize(new Dimension(inMoneyLabel.getPreferredSize().width + 5, inMoneyLabel.getPreferredSize().height));
        inMoneyLabel.setMaximumSize(new Dimension(inMoneyLabel.getPreferredSize().width + 5, inMoneyLabel.getPreferredSize().height));

        //入金依頼入力欄
        inMoneyText = factory.createJTextFieldForMoney(MAX_LENGTH);
        // Preferred and maximum size are both 130x19, which keeps the field from growing inside
        // the horizontal box.
        inMoneyText.setPreferredSize(new Dimension(130, 19));
        inMoneyText.setMaximumSize(new Dimension(130, 19));
        inMoneyText.setText(initMoney);

        //入金依頼ラベル（単位）
        JLabel inMoneyScaleLabel = factory.createJLabel(IN_MONEY_SCALE);
        inMoneyScaleLabel.setHorizontalAlignment(JLabel.RIGHT);
        inMoneyScaleLabel.setPreferredSize(new Dimension(inMoneyScaleLabel.getPreferredSize().width + 5, inMoneyScaleLabel.getPreferredSize().height));
        inMoneyScaleLabel.setMaximumSize(new Dimension(inMoneyScaleLabel.getPreferredSize().width + 5, inMoneyScaleLabel.getPreferredSize().height));

        inMoneyBox.add(inMoneyLabel);
        inMoneyBox.add(inMoneyText);
        inMoneyBox.add(inMoneyScaleLabel);

        inMoneyBox.setBorder(new EmptyBorder(0, 0, 0, 0));

        verticalBox.add(inMoneyBox);

        panel.add(verticalBox);
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        return panel;
    }

    /**
     * @OverRide ダイアログのOKボタンが閉じた場合に呼ばれます。
     */
    @Override
    protected void dialogOKClosed() {
    // 処理なし
    }

    /**
     * @OverRide ダイアログタイトルを取得します。
     * @return ダイアログタイトル
     */
    @Override
    protected String getTitle() {
        return title;
    }

    /**
     * 入力チェックを行う。
     * <br>
     * @return 入力チェック
     */
    protected boolean inputValid() {
        //入力値が設定されているか
        int length = inMoneyText.getText().length();
        // Empty text shows the prompt and returns false, so clickedButton skips action and the
        // dialog stays open.
        if (length < 1) {
            //エラーメッセージの表示
            messageDialog("入金依頼額を入力してください。", "入力エラー");
            return false;
        }

        //入力値が12文字以内か
        if (length > MAX_LENGTH) {
            //エラーメッセージの表示
            messageDialog("入金依頼額は" + MAX_LENGTH + "文字以内にしてください。", "入力エラー");
            // Reached when the text exceeds MAX_LENGTH; the message reads "入金依頼額は12文字以内にしてください。"
            // and the dialog stays open.
            return false;
        }

        return true;
    }

    /**
     * メッセージダイアログ表示を行う。
     * <br>
     * @param message メッセージ
     * @param title タイトル
     */
    protected void messageDialog(String message, String title) {
        new MessageDialog(factory, message, title).showDialog(dialog);
    }

    /**
     * 入力チェックを行う。
     * <br>
     * @return 入力チェック
     */
    protected boolean validate() {
        //入力ミスがあるかないか
        if (inputValid() == false) {
            return false;
        }
        return true;
    }

    /**
     * @OverRide アクションを実行します。
     * @param abstractButton 表示ボタン
     * @param command コマンド
     */
    @Override
    protected void clickedButton(AbstractButton abstractButton, String command) {
        //OKボタンの場合
        if (command.equals("OK")) {
            //入力チェックを行う
            if (this.validate() == true) {
                // Closes with true only after validation succeeds, so the caller should treat
                // getInMoneyText as checked only in that case.
                action();
            }
        } else {
            //その他ボタン
            this.closeDialog(false);
        }
    }

    public String getInMoneyText() {
        // Reads the field live, so after a cancel it returns whatever was typed, unvalidated. It
        // throws NullPointerException if called before createDialogPanel has built the field.
        return inMoneyText.getText();
    }

    /**
     * ボタンアクションを作成します。
     *
     * @param name ボタン名
     * @return ボタンアクション
     */
    @Override
    protected RelayAction createAction(String name) {
        RelayAction relayAction = new RelayAction();
        //OKボタン
        if (name.equals("OK")) {
            relayAction.putValue(Action.NAME, "確認");
        }

        //ｷｬﾝｾﾙﾎﾞﾀﾝ
        if (name.equals("CANCEL")) {
            relayAction.putValue(Action.NAME, "キャンセル");
        }
        return relayAction;
    }
}
