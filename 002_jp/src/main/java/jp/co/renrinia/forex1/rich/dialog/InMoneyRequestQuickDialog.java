/*
 * Shows the account holder name and deposit amount from a QuickParameter, and asks the user to
 * pick a financial institution before a quick deposit. createDialogPanel lays out three captioned
 * rows in a vertical box: the name, the amount with its yen unit, and a bank combo box filled from
 * the parameter's bank list. Only one button is created. Clicking OK runs validate, which rejects
 * the first list entry and an empty selection; on success action closes the dialog with true. The
 * caller then reads the chosen bank with getBankCode.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;

public class InMoneyRequestQuickDialog extends F1AbstractChooser {

    private BasicCompoFactory factory;
    private String title;
    private final static String USER_NAME = "お振込名義";
    private final static String IN_MONEY_LABEL = "入金依頼額";
    private final static String USER_BANK = "金融機関名";
    private final static String IN_MONEY_SCALE = "円";

    /**
     * Supplies the displayed name, the amount and the BankInfo entries for the combo box; it is
     * read only in createDialogPanel.
     */
    private final InMoneyRequestWizard.QuickParameter quickParameter;
    /**
     * Holds BankInfo items in the order of the parameter's bank list; inputValid and getBankCode
     * read its selection.
     */
    private JComboBox bankComb;

    public InMoneyRequestQuickDialog(BasicCompoFactory compoFactory, InMoneyRequestWizard.QuickParameter quickParam) {
        super(compoFactory);
        this.factory = compoFactory;
        this.quickParameter = quickParam;
        title = "クイック入金";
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
        Box userNameBox = Box.createHorizontalBox();
        Box inMoneyBox = Box.createHorizontalBox();
        Box userBankBox = Box.createHorizontalBox();

        //入金依頼ラベル（日本語）
        JLabel inMoneyLabel = factory.createJLabel(IN_MONEY_LABEL);
        // All three captions reuse this width, taken from the 入金依頼額 label plus 5 pixels, so the
        // value column starts at the same x in every row.
        int inMoneyW = inMoneyLabel.getPreferredSize().width + 5;
        int inMoneyH = inMoneyLabel.getPreferredSize().height;

        inMoneyLabel.setPreferredSize(new Dimension(inMoneyW, inMoneyH));
        inMoneyLabel.setMaximumSize(new Dimension(inMoneyW, inMoneyH));

        JLabel userNameLabel = factory.createJLabel(USER_NAME);
        userNameLabel.setPreferredSize(new Dimension(inMoneyW, inMoneyH));
        userNameLabel.setMaximumSize(new Dimension(inMoneyW, inMoneyH));

        JLabel userBankLabel = factory.createJLabel(USER_BANK);
        userBankLabel.setPreferredSize(new Dimension(inMoneyW, inMoneyH));
        userBankLabel.setMaximumSize(new Dimension(inMoneyW, inMoneyH));

        JLabel inMoneyScaleLabel = factory.createJLabel(IN_MONEY_SCALE);
        // The unit label's width plus 5 is added to the value width for rows that have no unit, so
        // the name and bank rows end where the amount row's unit ends. With a 12-pixel unit label,
        // scW is 17 and those rows are 147 pixels wide.
        int scW = inMoneyScaleLabel.getPreferredSize().width + 5;
        int scH = inMoneyScaleLabel.getPreferredSize().height;
        inMoneyScaleLabel.setHorizontalAlignment(JLabel.RIGHT);
        inMoneyScaleLabel.setPreferredSize(new Dimension(scW, scH));
        inMoneyScaleLabel.setMaximumSize(new Dimension(scW, scH));

        //表示欄
        int textW = 130;
        int textH = 19;
        JLabel userNameText = factory.createJLabel(quickParameter.getUserName());
        userNameText.setPreferredSize(new Dimension(textW + scW, textH));
        userNameText.setMaximumSize(new Dimension(textW + scW, textH));

        JLabel inMoneyText = factory.createJLabelForMoney(quickParameter.getMoney());
        inMoneyText.setPreferredSize(new Dimension(textW, textH));
        inMoneyText.setMaximumSize(new Dimension(textW, textH));
        // Right alignment places the amount against the yen unit that follows it.
        inMoneyText.setHorizontalAlignment(JLabel.RIGHT);

        //金融機関選択リスト
        bankComb = factory.createJComboBox(null);
        bankComb.setPreferredSize(new Dimension(textW + scW, textH));
        bankComb.setMaximumSize(new Dimension(textW + scW, textH));

        // Items are added one by one from the bank list; with an empty list there is nothing to
        // select, and validation always fails.
        for (final InMoneyRequestWizard.BankInfo info : quickParameter.getBankList()) {
            bankComb.addItem(info);
        }

        userNameBox.add(userNameLabel);
        userNameBox.add(userNameText);
        // Each row gets a 5-pixel bottom gap, and the panel adds a 10-pixel margin all round.
        userNameBox.setBorder(new EmptyBorder(0, 0, 5, 0));

        inMoneyBox.add(inMoneyLabel);
        inMoneyBox.add(inMoneyText);
        inMoneyBox.add(inMoneyScaleLabel);
        inMoneyBox.setBorder(new EmptyBorder(0, 0, 5, 0));

        userBankBox.add(userBankLabel);
        userBankBox.add(bankComb);
        userBankBox.setBorder(new EmptyBorder(0, 0, 5, 0));

        verticalBox.add(userNameBox);
        verticalBox.add(inMoneyBox);
        verticalBox.add(userBankBox);

        panel.add(verticalBox);
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        return panel;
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
     * 入力チェックを行う。
     * <br>
     * @return 入力チェック
     */
    protected boolean inputValid() {
        // Index -1 (nothing selected or an empty list) and index 0 (the first entry of the bank
        // list) both fail, so an accepted bank is always at index 1 or later.
        if (bankComb.getSelectedIndex() < 1) {
            //エラーメッセージの表示
            messageDialog("金融機関名を選択してください。", "入力エラー");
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
                action();
            }
        } else {
            //その他ボタン
            this.closeDialog(false);
        }
    }

    public String getBankCode() {
        // The cast assumes BankInfo items. After a successful OK the index is at least 1, so an
        // item is selected; with no selection, getSelectedItem returns null and this line throws
        // NullPointerException.
        return ((InMoneyRequestWizard.BankInfo) bankComb.getSelectedItem()).getBankCode();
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
            // Names only the OK action; any other action keeps no NAME, which does not matter here
            // because createButtons adds no cancel button.
            relayAction.putValue(Action.NAME, "クイック入金");
        }
        return relayAction;
    }

    /**
     * ボタンの作成を行う。
     * <br>
     * @param okAction
     * @param cancelAction
     * @return 作成したボタン
     */
    @Override
    protected ArrayList<AbstractButton> createButtons(Action okAction, Action cancelAction) {
        // Ignores cancelAction and returns a one-element list, so the dialog shows a single
        // button.
        ArrayList<AbstractButton> buttonList = new ArrayList<AbstractButton>();
        AbstractButton button = createButton();
        button.setAction(okAction);
        buttonList.add(button);
        if (button instanceof JButton) {
            // The single button becomes the default, so Enter triggers it; no default focus
            // component is set here.
            setDefaultButton((JButton) button);
        }

        return buttonList;
    }
}
