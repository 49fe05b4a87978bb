/*
 * Shows a speed order confirmation with a single checkbox option below the inherited message.
 * createButtons returns only the OK button, made the default when the inherited defaultButton is
 * "OK". Callers read the checkbox through getCheckOption. The inherited addSelectOption is sealed
 * off as a no-op.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;

/**
 *取引画面でレートを押下したときにスピード注文を確認するダイアログ。
 */
public class SpeedOrderDialog extends OptionOKCancelDialog {

    private JCheckBox checkOption;


    /**
     * スピード注文確認ﾀﾞｲｱﾛｸﾞを作成
     *
     * @param factory        Factory
     * @param message        ﾒｯｾｰｼﾞ
     * @param title          ﾀｲﾄﾙ
     * @param optionLabelKey ﾁｪｯｸﾎﾞｯｸｽ
     */
    public SpeedOrderDialog(BasicCompoFactory factory, String message,
            String title, String optionLabelKey) {
        super(factory, message, title, "OK", "CANCEL");

        // ﾒｯｾｰｼﾞ用ﾊﾟﾈﾙ作成
        optionPanel = javax.swing.Box.createVerticalBox();

        // ﾁｪｯｸﾎﾞｯｸｽ
        checkOption = factory.createJCheckBox(optionLabelKey, false);
        checkOption.setBorderPainted(true);
        checkOption.setContentAreaFilled(false);
        checkOption.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
        checkOption.setMargin(new Insets(0, 0, 0, 0));
        checkOption.setVerticalAlignment(JCheckBox.CENTER);
        checkOption.setHorizontalAlignment(JCheckBox.CENTER);
        optionPanel.add(checkOption);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ArrayList<AbstractButton> createButtons(Action okAction,
            Action cancelAction) {
        ArrayList<AbstractButton> ret = new ArrayList<AbstractButton>();

        // 決定
        AbstractButton button = createButton();
        button.setAction(okAction);
        ret.add(button);

        // OKがﾃﾞﾌｫﾙﾄﾎﾞﾀﾝの場合

        if (defaultButton.equals("OK") && button instanceof JButton) {

            // cancelAction is not used, so the list holds only this button, which also becomes the
            // default button and the initial focus.
            setDefaultButton((JButton) button);
            setDefaultFocusComponent(button);
        }
        return ret;
    }

    /**
     * チェックボックスが選択されているか
     *
     * @return チェックボックスの真偽
     */
    public boolean getCheckOption() {
        return checkOption.isSelected();
    }

    /**
     * {@inheritDoc}
     *
     * @deprecated 使用しない
     */
    @Override
    @Deprecated
    public final void addSelectOption(String message, String title,
            boolean nanpinOptionShow) {
        // 無処理
    }

    /**
     * スピード注文のダイアログクラス生成
     *
     * @param factory BasicCompoFactory
     * @param message メッセージ
     * @param title   ダイアログタイトル
     * @param option  チェックボックスオプション
     *
     * @return SpeedOrderDialog
     */
    public static SpeedOrderDialog createMessage(BasicCompoFactory factory,
            String message, String title, String option) {

        SpeedOrderDialog ret = null;

        // Always builds a new dialog; unlike the 両建 factory, this never returns null.
        ret = new SpeedOrderDialog(factory, message, title, option);

        return ret;
    }

}
