/*
 * Shows a dialog asking the user to choose 両建「あり」 or 「なし」. It shows a message chosen from the
 * current default setting, two radio buttons and an extra checkbox. createMessage builds it from
 * the property database unless told not to, and the constructor reads the default setting and
 * messages, then fills the inherited option panel. The single decision button made in
 * createButtons starts disabled and is enabled by stateChanged once a radio button is selected.
 * Hovering swaps its icon, and when os.name starts with "mac" Enter closes the dialog through
 * keyPressed. Callers read the outcome with getRyotateOption ("1" or "0") and getCheckOption.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;

/**
 * 両建「あり」「なし」を選択するための ﾀﾞｲｱﾛｸﾞ。
 */
public class RyotateSelectDialog extends OptionOKCancelDialog implements
		MouseListener, ChangeListener, KeyListener {

    /** 両建ﾒｯｾｰｼﾞﾗﾍﾞﾙ */
    private JLabel ryotateMessageLabel;
    /** ﾁｪｯｸﾎﾞｯｸｽｵﾌﾟｼｮﾝ */
    private JCheckBox checkOption;
    /** ﾗｼﾞｵｵﾌﾟｼｮﾝ1 */
    private JRadioButton selectOption1;
    /** ﾗｼﾞｵｵﾌﾟｼｮﾝ2 */
    private JRadioButton selectOption2;

    /** 両建 設定 */
    private String ryotate = "";

    /** ﾒｯｾｰｼﾞ */
    private String ryotateMessage = "";

    /** 決定ボタン */
    private AbstractButton btn = new JButton();

    /**
     * 両建選択ﾀﾞｲｱﾛｸﾞを作成
     *
     * @param factory
     *            Factory
     * @param pMessage
     *            ﾒｯｾｰｼﾞ
     * @param pTitle
     *            ﾀｲﾄﾙ
     * @param pOption
     *            ﾁｪｯｸﾎﾞｯｸｽｵﾌﾟｼｮﾝ
     * @param pt
     *            ﾏｽﾀ情報
     */
	public RyotateSelectDialog(BasicCompoFactory factory, String pMessage,
			String pTitle, String pOption, ZPropertyDatabase pt) {
		super(factory, pMessage, pTitle, "決定");

        // optionPanel is inherited; a vertical box is created only if the superclass has not
        // already supplied one, so the label, radio buttons and checkbox below always have a
        // container to stack into.
        if (optionPanel == null) {
			optionPanel = Box.createVerticalBox();
        }
        // ﾃﾞﾌｫﾙﾄ両建取得
        if (pt.getProperty("TradeMaster.defaultRyotate") != null) {
			// ryotate keeps its initial "" when the TradeMaster.defaultRyotate property is absent,
			// and the next check treats that like any value other than "1".
			ryotate = (String) pt.getProperty("TradeMaster.defaultRyotate");
        }
        // 現在の両建設定に応じたﾒｯｾｰｼﾞ
        if (ryotate.equals("1")) {
            ryotateMessage = (String) pt
					.getProperty("Ryotate.SelectMessage.ARI");
        } else {
            ryotateMessage = (String) pt
					.getProperty("Ryotate.SelectMessage.NASHI");
        }
        // ｱﾗｰﾄﾀﾞｲｱﾛｸﾞ作成
        String msg = (String) pt.getProperty("Ryotate.AlertMessage");
		setAlert(new MessageDialog(factory, msg, "情報"));

        // ﾒｯｾｰｼﾞ表示ﾗﾍﾞﾙ
		ryotateMessageLabel = factory.createJLabel(ryotateMessage);
		ryotateMessageLabel.setFont(ryotateMessageLabel.getFont().deriveFont(
				12f));
        optionPanel.add(ryotateMessageLabel);
		addVerticalStrut(10);

        // ﾗｼﾞｵﾎﾞﾀﾝ(両建あり)
		selectOption1 = factory.createLoginRadioButton("両建「あり」にする",
				false);
		selectOption1.setFont(selectOption1.getFont().deriveFont(12f));
        // Both radio buttons report to stateChanged, which enables the decision button; neither
        // starts selected, so the button stays disabled until the user picks one.
        selectOption1.addChangeListener(this);
        selectOption1.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
		selectOption1.setMargin(new Insets(0, 0, 0, 0));
		optionGroup.add(selectOption1);
		optionPanel.add(selectOption1);
        // ﾗｼﾞｵﾎﾞﾀﾝ(両建なし)
		selectOption2 = factory.createLoginRadioButton("両建「なし」にする",
				false);
		selectOption2.setFont(selectOption2.getFont().deriveFont(12f));
        selectOption2.addChangeListener(this);
        selectOption2.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
		selectOption2.setMargin(new Insets(0, 0, 0, 0));
		optionGroup.add(selectOption2);
		optionPanel.add(selectOption2);

        addVerticalStrut(10);

        // ﾁｪｯｸﾎﾞｯｸｽ
		checkOption = factory.createLoginCheckBox(pOption, false);
		checkOption.setFont(checkOption.getFont().deriveFont(12f));
		checkOption.setBorderPainted(true);
		checkOption.setContentAreaFilled(false);
        checkOption.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
		checkOption.setMargin(new Insets(0, 0, 0, 0));
		checkOption.setVerticalAlignment(SwingConstants.CENTER);
		checkOption.setHorizontalAlignment(SwingConstants.CENTER);
        optionPanel.add(checkOption);
    }

    @Override
    protected RelayAction createAction(String aActionCommand) {
        return new RelayAction();
    }

    @Override
    protected ArrayList<AbstractButton> createButtons(Action pOkAction,
            Action pCancelAction) {

		ArrayList<AbstractButton> btnList = new ArrayList<AbstractButton>();

        // 決定
        btn.setAction(pOkAction);
        // 無効化
        btn.setEnabled(false);
        btn.setDisabledIcon((ImageIcon) UIManager
                .getIcon("Ryotate.Decision.disable"));
		btn.setIcon((ImageIcon) UIManager.getIcon("Ryotate.Decision"));
        // Registers this dialog for hover events; mouseEntered and mouseExited swap between the
        // over icon and the normal icon.
        btn.addMouseListener(this);
        // Mac対応
        String os = System.getProperty("os.name").toLowerCase();
        // os.name is lowercased first, so "Mac OS X" becomes "mac os x" and matches; only in that
        // case does Enter on the button reach keyPressed.
        if (os.startsWith("mac")) {
			btn.addKeyListener(this);
        }
        // ﾎﾞﾀﾝ表示
        btn.setBorder(BorderFactory.createEmptyBorder());
		btn.setMargin(new Insets(0, 0, 0, 0));
		// The button must be focusable to receive the key events that keyPressed handles.
		btn.setFocusable(true);
		btnList.add(btn);

        return btnList;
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
     * 両建の選択を取得（あり:"1"、なし:"0"）
     */
    public String getRyotateOption() {
        // Returns "1" only when the あり button is selected; if neither button is selected the
        // result is "0", the same as なし.
        String option = "0";
        if (selectOption1.isSelected()) {
          option = "1";
        } else {
          option = "0";
        }
         return option;
    }

    /**
     * 両建確認ダイアログクラス生成（bがfalseの場合はnull）
     */
	public static RyotateSelectDialog createMessage(BasicCompoFactory factory,
            ZPropertyDatabase pPropInfo, Boolean b) {
        RyotateSelectDialog ret = null;

        boolean isShowNanpin;
        // Only an explicit FALSE suppresses the dialog; null and TRUE both build it, so a null
        // return happens only for FALSE.
        if (b != null && b == false) {
          isShowNanpin = false;
        } else {
          isShowNanpin = true;
        }
        // -------------------------------------
        // メッセージの表示_bがfalseでない場合のみ
        // -------------------------------------
        if (isShowNanpin) {
			String message = (String) pPropInfo
					.getProperty("Ryotate.SelectMessage");
			String checkMessage = (String) pPropInfo
					.getProperty("Ryotate.SelectMessage.checkbox");
			// ﾒｯｾｰｼﾞ表示ﾀﾞｲｱﾛｸﾞ作成
			ret = new RyotateSelectDialog(factory, message, "両建確認",
					checkMessage, pPropInfo);
        }

        return ret;
    }

    // ----------------------------------------
    // イベント処理
    // ----------------------------------------
    @Override
	public void mouseClicked(MouseEvent e) {
		// 無処理
    }

    /**
     * マウスボタン押下時の処理。
     */
    @Override
	public void mousePressed(MouseEvent e) {
		// 無処理
    }

    /**
     * マウスボタン解放時の処理。
     */
    @Override
	public void mouseReleased(MouseEvent e) {
		// 無処理
    }

    /**
     * マウス進入時の処理。
     */
    @Override
	public void mouseEntered(MouseEvent e) {
		btn.setIcon((ImageIcon) UIManager.getIcon("Ryotate.Decision.over"));
    }

    /**
     * マウス離脱時の処理。
     */
    @Override
	public void mouseExited(MouseEvent e) {
		btn.setIcon((ImageIcon) UIManager.getIcon("Ryotate.Decision"));
    }

    /**
     * ﾗｼﾞｵﾎﾞﾀﾝ選択時の処理。
     */
    @Override
	public void stateChanged(ChangeEvent e) {
		// Fires on any state change of either radio button, including rollover or press, but
		// enables only when one is actually selected; nothing here disables the button again.
		if ((e.getSource() instanceof JRadioButton)
                && (selectOption1.isSelected() || selectOption2.isSelected())) {
            // ﾗｼﾞｵﾎﾞﾀﾝ選択時のみ決定ﾎﾞﾀﾝ有効化
			btn.setEnabled(true);
		}
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    /**
     * Enter キー押下時にダイアログを閉じる
     */
    @Override
    public void keyPressed(KeyEvent e) {
        // Enter is handled like closing, passing a null button and the CLOSE command to the
        // inherited clickedButton.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          String pActionCommand = "CLOSE";
          clickedButton(null, pActionCommand);
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

}
