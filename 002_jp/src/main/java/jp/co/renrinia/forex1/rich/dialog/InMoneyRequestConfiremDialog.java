/*
 * Confirms a deposit request amount entered earlier and, when OK is pressed, sends it to the
 * server. The panel shows the amount read-only, with its caption and yen unit. clickedButton
 * passes OK through validate and then action, which calls send and closes the dialog with true;
 * any other button closes with false. send builds the request parameters, calls updateData, and
 * shows either the server's message or the error in a separate message dialog. Afterwards callers
 * use isError and getReceptionNumber, which both read the stored result.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.forex1.rich.webcom.WebComResult;
import jp.co.renrinia.forex1.rich.webcom.WebComSendException;

/**
 * 入金依頼確認ダイアログ<br>
 */
public class InMoneyRequestConfiremDialog extends F1AbstractChooser {

    private BasicCompoFactory factory;
    /**
     * Supplies the parameter builder, the endpoint URL and the sending call used by send and
     * updateData.
     */
    private final WebComManager webComManager;
    private String title;
    private JLabel inMoneyInputLabel;
    private final static String IN_MONEY_LABEL = "入金依頼額";
    private final static String IN_MONEY_SCALE = "円";

    /**
     * The amount as a string, passed unchanged both to the display label and as the requestAmount
     * parameter.
     */
    private final String money;

    /**
     * Null until a send completes without an exception. It stays null when sending throws, and
     * that is what isError reports.
     */
    private WebComResult result = null;

    public InMoneyRequestConfiremDialog(BasicCompoFactory compoFactory, WebComManager webComManager,
            String money) {
        super(compoFactory);
        this.factory = compoFactory;
        this.webComManager = webComManager;
        this.money = money;
        title = "入金依頼確認";
    }

    /**
     * 入金依頼を行います。
     */
    protected void action() {
        send();
        // Closes with true even when sending failed, so the close flag alone does not mean the
        // request succeeded; check isError.
        this.closeDialog(true);
    }

    public String getReceptionNumber() {
        // Null when no result exists, either because nothing was sent or because the send threw;
        // otherwise it returns the result's receptionNumber extra value.
        if (result != null) {
            return result.getExtraValue("receptionNumber");
        }
        return null;
    }

    public boolean isError() {
        return result == null;
    }

    /**
     * 入金依頼のためのWebCOMの送信を行う。
     * <br>
     * @param builder パラメータビルダー
     * @return WebCOM結果
     * @throws WebComSendException WebCOM送信例外
     */
    protected WebComResult updateData(WebComManager.ParamBuilder builder) throws WebComSendException, UnLoginException {
        // Posts to the URL registered under the key ImoneyRegist. Being protected, this method can
        // be overridden by a subclass to send elsewhere.
        return webComManager.sendForTohroku(webComManager.getURL("ImoneyRegist"), builder);
    }

    /**
     * WebComを行う。
     */
    private void send() {
        //入力値
        WebComManager.ParamBuilder builder = webComManager.createParamBuilder();

        builder.add("requestAmount", money);

        try {
            //送信開始
            result = updateData(builder);

            //結果メッセージの表示
            messageDialog(result.getMessage(), this.getTitle());
        } catch (WebComSendException wcse) {
            // Error titles append "(エラー)" to the dialog title, giving "入金依頼確認(エラー)". Exceptions of
            // other types are not caught here and propagate out of this method.
            messageDialog(wcse.getMessage(), this.getTitle() + "(エラー)");
        } catch (UnLoginException ue) {
            messageDialog(ue.getMessage(), this.getTitle() + "(エラー)");
        }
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

        //入金依頼額ラベル（日本語）
        JLabel inMoneyLabel = factory.createJLabel(IN_MONEY_LABEL);
        // Widens the caption by 5 pixels over its natural width and caps the maximum at the same
        // size, so the horizontal box does not stretch it.
        inMoneyLabel.setPreferredSize(new Dimension(inMoneyLabel.getPreferredSize().width + 5, inMoneyLabel.getPreferredSize().height));
        inMoneyLabel.setMaximumSize(new Dimension(inMoneyLabel.getPreferredSize().width + 5, inMoneyLabel.getPreferredSize().height));

        //入金依頼額ラベル
        inMoneyInputLabel = factory.createJLabelForMoney(money);
        // Fixed at 130x19 for both preferred and maximum size, the same as the input field in
        // InMoneyRequestDialog.
        inMoneyInputLabel.setPreferredSize(new Dimension(130, 19));
        inMoneyInputLabel.setMaximumSize(new Dimension(130, 19));

        //入金依頼額ラベル（単位）
        JLabel inMoneyScaleLabel = factory.createJLabel(IN_MONEY_SCALE);
        inMoneyScaleLabel.setHorizontalAlignment(JLabel.RIGHT);
        inMoneyScaleLabel.setPreferredSize(new Dimension(inMoneyScaleLabel.getPreferredSize().width + 5, inMoneyScaleLabel.getPreferredSize().height));
        inMoneyScaleLabel.setMaximumSize(new Dimension(inMoneyScaleLabel.getPreferredSize().width + 5, inMoneyScaleLabel.getPreferredSize().height));

        inMoneyBox.add(inMoneyLabel);
        inMoneyBox.add(inMoneyInputLabel);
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
        // Always true, so validate never blocks the send; the amount is not rechecked in this
        // dialog.
        return true;
    }

    /**
     * メッセージダイアログ表示を行う。
     * <br>
     * @param message メッセージ
     * @param title タイトル
     */
    protected void messageDialog(String message, String title) {
        // Uses this chooser's dialog as the parent. Because send runs before closeDialog in
        // action, the message appears while this dialog is still open.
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
                //入金依頼
                action();
            }
        } else {
            //その他ボタン
            this.closeDialog(false);
        }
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
            relayAction.putValue(Action.NAME, "入金依頼");
        }

        //ｷｬﾝｾﾙﾎﾞﾀﾝ
        if (name.equals("CANCEL")) {
            relayAction.putValue(Action.NAME, "キャンセル");
        }
        return relayAction;
    }
}
