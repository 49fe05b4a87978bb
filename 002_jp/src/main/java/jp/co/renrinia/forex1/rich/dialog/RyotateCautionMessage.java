/*
 * Caution dialog showing a message with a single OK button and a checkbox beneath it; the static
 * createMessage decides from a stored date whether the dialog should be built at all.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.trade.ZDate;

/**
 * オプション付きのOKCALCELメッセージダイアログ
 *
 */
public class RyotateCautionMessage extends OptionOKCancelDialog {

    /**
     * The checkbox starts unchecked; getCheckOption reports whether the user ticked it.
     */
    private JCheckBox checkOption;

    /**
     * [OK] [Cancel] ボタンを持つメッセージダイアログのコンストラクタ
     *
     * @param factory
     *            ZCompFactory
     * @param title
     *            ダイアログのタイトル
     * @param theme
     *            ダイアログのテーマ
     * @param comment
     *            チェックボックスの文言
     */
    public RyotateCautionMessage(BasicCompoFactory factory, String title, String theme,
        String comment) {
        // The superclass receives both "OK" and "CANCEL" labels, but createButtons below builds
        // only the OK button. optionPanel is replaced by a vertical box that holds just the
        // checkbox.
        super(factory, title, theme, "OK", "CANCEL");

        optionPanel = Box.createVerticalBox();

        checkOption = factory.createLoginCheckBox(comment, false);
        checkOption.setFont(  checkOption.getFont().deriveFont( 12f ) );
        checkOption.setBorderPainted(true);
        checkOption.setContentAreaFilled(false);
        checkOption.setBorder(  BorderFactory.createEmptyBorder(1, 0, 0, 0) );
        checkOption.setMargin(  new Insets( 0, 0, 0, 0) );
        checkOption.setVerticalAlignment(SwingConstants.CENTER);
        checkOption.setHorizontalAlignment(SwingConstants.CENTER);
        optionPanel.add(checkOption);
    }

    /**
     * closeAction is ignored, so the returned list holds one button bound to okAction. That button
     * becomes the default button and takes initial focus when defaultButton is "OK".
     */
    @Override
    protected ArrayList<AbstractButton> createButtons(Action okAction,
        Action closeAction) {

        ArrayList<AbstractButton> buttonList = new ArrayList<AbstractButton>();
        AbstractButton button;

        button = createButton();
        button.setAction(okAction);
        buttonList.add(button);

        if (defaultButton.equals("OK") && button instanceof JButton) {
            setDefaultButton((JButton) button);
            setDefaultFocusComponent(button);
        }

        return buttonList;
    }

    public boolean getCheckOption() {
        return checkOption.isSelected();
    }

    /**
     * Intentionally empty and final, so neither this dialog nor a subclass can add select options.
     */
    @Deprecated
    @Override
    final public void addSelectOption(String filter, String extension, boolean isDefault) {
        // このダイアログでは選択オプションを追加しない
    }

    public static RyotateCautionMessage createMessage(BasicCompoFactory factory, ZPropertyDatabase database,ZDate endDate){
        RyotateCautionMessage message = null;
        boolean isVisible = true;
        // With no stored date, or an empty one, isVisible stays true and the message is built.
        // Otherwise the message shows only if the stored date plus 30 days is on or before
        // endDate. Example: a stored date ten days before endDate gives a date twenty days after
        // endDate, so the method returns null.
        String hiddenDateString  = (String)database.getProperty("Hidden.Ryotate.CautionMessage.checkdate");
        if( hiddenDateString !=null && !hiddenDateString.isEmpty()){
            ZDate hiddenDate = new ZDate(hiddenDateString);
            Calendar cal = hiddenDate.toCalendar();
            cal.add(Calendar.DAY_OF_MONTH, 30);
            isVisible =   (new ZDate(cal).compareTo(endDate)<=0);
        }

        if( isVisible ){
            String comment = (String)database.getProperty("Ryotate.CautionMessage");
            String checkText = (String)database.getProperty("Ryotate.CautionMessage.checkbox");
            message = new RyotateCautionMessage(factory,comment,"注意",checkText);
        }
        return message;
    }
}
