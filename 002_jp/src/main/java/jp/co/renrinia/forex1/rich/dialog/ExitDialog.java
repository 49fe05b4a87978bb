/*
 * Confirms application exit with three buttons: save and exit, exit without saving, and cancel.
 * Button captions are the given message prefixed with "保存して" or "保存せず", so a message of "終了" gives
 * "保存して終了" and "保存せず終了". The OK and cancel buttons use the actions YesNoDialog supplies, renamed
 * in createAction. The extra without-save button routes its own command through clickedButton,
 * which sets a flag before closing. isSave combines the parent's OK result with that flag.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;

/**
 * 終了確認ダイアログ<br>
 */
public class ExitDialog extends YesNoDialog {

    private BasicCompoFactory factory;
    /**
     * Set only when the without-save button is clicked; it is how isSave tells that button apart
     * from the plain OK button.
     */
    private boolean isClickOKWithoutSave = false;
    private StringBuffer saveStr = new StringBuffer("保存して");
    private StringBuffer withoutSaveStr = new StringBuffer("保存せず");

    public ExitDialog(BasicCompoFactory compoFactory, String title, String message) {
        super(compoFactory, title, message);
        factory = compoFactory;
        saveStr.append(message);
        withoutSaveStr.append(message);
    }

    @Override
    protected String getTitle() {
        // Appends "確認" to the parent's title, so a parent title of "終了" becomes "終了確認".
        StringBuffer buf = new StringBuffer(super.getTitle());
        buf.append("確認");
        return buf.toString();
    }

    /**
     * ボタンの作成を行う。
     *
     * @param okAction OKアクション
     * @param cancelAction Cancelアクション
     * @return 作成したボタン
     */
    @Override
    protected ArrayList<AbstractButton> createButtons(Action okAction, Action cancelAction) {
        ArrayList<AbstractButton> buttonList = new ArrayList<AbstractButton>();

        //OKボタン
        AbstractButton okBtn = this.createExitButton();
        okBtn.setAction(okAction);
        buttonList.add(okBtn);
        if (okBtn instanceof JButton) {
            setDefaultButton((JButton) okBtn);
            setDefaultFocusComponent(okBtn);
        }

        //保存せずOKボタン
        AbstractButton okWithoutSaveBtn = this.createExitButton();
        okWithoutSaveBtn.setText(withoutSaveStr.toString());
        okWithoutSaveBtn.setActionCommand("OK_WITHOUT_SAVE");
        okWithoutSaveBtn.addActionListener(this.actionHandler);
        buttonList.add(okWithoutSaveBtn);

        //cancelボタン
        AbstractButton cancelBtn = createExitButton();
        cancelBtn.setAction(cancelAction);
        buttonList.add(cancelBtn);

        return buttonList;
    }

    /**
     * 終了用ボタンの作成を行う。
     * <br>
     * @return 作成したボタン
     */
    private AbstractButton createExitButton() {
        //ボタン
        AbstractButton button = factory.createButton(this, "DialogButton");
        // Setting preferred, minimum and maximum to the same 102x21 fixes every exit button at
        // that size whatever its text.
        Dimension dim = new Dimension(102, 21);
        button.setPreferredSize(dim);
        button.setMinimumSize(dim);
        button.setMaximumSize(dim);
        return button;
    }

    /**
     * @OverRide
     * 各ボタンアクションの名称を設定します。
     * @param name ボタン名
     */
    @Override
    protected RelayAction createAction(final String name) {
        // Names other than OK and CANCEL get an action with no NAME value.
        final RelayAction action = new RelayAction();
        // OKボタン
        if (name.equals("OK")) {
            action.putValue(Action.NAME, saveStr.toString());
        }
        // Cancelボタン
        if (name.equals("CANCEL")) {
            action.putValue(Action.NAME, "キャンセル");
        }
        return action;
    }

    /**
     * @OverRide
     * ボタンがクリックされた場合に呼ばれます。
     * @param abstractButton クリックされたボタン
     */
    @Override
    protected void clickedButton(AbstractButton abstractButton, String command) {
        //保存せずOKボタン
        if (command.equals("OK_WITHOUT_SAVE")) {
            isClickOKWithoutSave = true;
            // Closes with true, the same flag the OK path uses, so only isClickOKWithoutSave marks
            // the save as skipped.
            this.closeDialog(true);
        } else {
            //その他ボタン
            super.clickedButton(abstractButton, command);
        }
    }

    public boolean isSave() {
        // True only after save-and-exit; the without-save path also closes as accepted, so the
        // flag is what excludes it.
        if (isOK() && !isClickOKWithoutSave) {
            return true;
        }
        return false;
    }
}
