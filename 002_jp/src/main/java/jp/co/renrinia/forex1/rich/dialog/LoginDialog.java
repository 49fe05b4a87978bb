/*
 * Builds a login window with a user ID field, a password field and a remember checkbox, and
 * reports the user's choice to registered listeners. It does not close itself on a button press.
 * showDialog calls createFrame, which calls createDialogPanel to create both LoginTextField
 * fields, so getId, getPw, setId and setPw need that panel to exist first. Caret events from both
 * fields keep OK enabled only while both hold text, and the checkbox updates the save flag read by
 * getSaveStatus. Both buttons end in clickedButton, which sends an ActionEvent with command
 * "login" or "exit" to every listener added through addLoginDialogListener.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.EventListenerList;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.rich.swing.LoginTextField;
import jp.co.renrinia.forex1.rich.webcom.DaikoLoginContext;

public class LoginDialog extends F1AbstractChooser implements CaretListener, ActionListener {
    BasicCompoFactory factory;
    private JFrame frame;
    LoginTextField ltfOne, ltfTwo;
    /**
     * Written into the ID field by createDialogPanel only when save is true at that moment;
     * defaultPw is handled the same way for the password field.
     */
    String defaultId = null;
    String defaultPw = null;
    /**
     * Starts as the checkbox's initial state and the prefill switch, then follows the checkbox
     * through actionPerformed.
     */
    boolean save = false;
    /**
     * Only the second constructor sets this; when it is non-null, showDialog builds the frame but
     * does not show it.
     */
    private final DaikoLoginContext daiko;

    public LoginDialog(BasicCompoFactory factory) {
        super(factory);
        this.factory = factory;
        this.daiko = null;
        // OK starts disabled; createDialogPanel and caretUpdate enable it once both fields contain
        // text.
        setOKEnable(false);
    }

    public LoginDialog(BasicCompoFactory factory, DaikoLoginContext daiko) {
        super(factory);
        this.factory = factory;
        this.daiko = daiko;
        setOKEnable(false);
    }

    public LoginDialog(BasicCompoFactory factory, String defaultId, String defaultPw) {
        // Chains to the one-argument constructor, so daiko stays null and OK starts disabled; this
        // form leaves save false, and the defaults reach the fields only when save is true.
        this(factory);
        this.factory = factory;
        this.defaultId = defaultId;
        this.defaultPw = defaultPw;
    }

    public LoginDialog(BasicCompoFactory factory, String defaultId, String defaultPw, boolean save) {
        this(factory);
        this.factory = factory;
        this.defaultId = defaultId;
        this.defaultPw = defaultPw;
        this.save = save;
    }

    private final EventListenerList listenerList = new EventListenerList();

    /**
     * This method adds an ActionListener to this dialog.
     *
     * @param listener
     *            The listener to add.
     */
    public void addLoginDialogListener(ActionListener listener) {
        listenerList.add(ActionListener.class, listener);
        return;
    }

    /**
     * This method removes an ActionListener from this dialog.
     *
     * @param listener
     *            The listener to remove.
     */
    public void removeLoginDialogListener(ActionListener listener) {
        listenerList.remove(ActionListener.class, listener);
        return;
    }

    /**
     * This method fires the ActionEvent event
     *
     * @param event
     *            The ActionEvent to be passed to the listeners.
     */
    protected void fireActionEvent(ActionEvent event) {
        // getListeners returns a new array, so listeners added or removed while the loop runs do
        // not change this dispatch.
        ActionListener[] listeners = listenerList.getListeners(ActionListener.class);

        for (ActionListener listener : listeners) {
            listener.actionPerformed(event);
        }
    }

    @Override
    protected String getTitle() {
        return "ログイン";
    }

    /**
     * 入力されたユーザーIDを取得
     *
     * @return ユーザーID
     */
    public String getId() {
        // ltfOne is null until createDialogPanel runs, so calling this before showDialog throws
        // NullPointerException; the 0 matches the index the field was built with.
        return ltfOne.getFiledText(0);
    }

    /**
     * ユーザーIDの設定
     *
     * @param id
     */
    public void setId(String id) {
        ltfOne.setText(id);
    }

    public String getPw() {
        return ltfTwo.getFiledText(1);
    }

    public void setPw(String pw) {
        ltfTwo.setText(pw);
    }

    /**
     * defaultIdとdefaultPwの記憶チェックボックスの結果を返す
     *
     * @return true or false
     */
    public boolean getSaveStatus() {
        return save;
    }

    /**
     * dialogのデータをフレームに表示できる形式にして返す
     *
     * @return
     */
    protected JComponent createDialogPanel() {

        JPanel groupPanel = new JPanel(new GridLayout(3, 1));
        JPanel nameInputPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));
        JPanel passwordInputPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 2));
        JPanel saveAreaPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 0));

        groupPanel.setOpaque(true);
        nameInputPanel.setOpaque(false);
        passwordInputPanel.setOpaque(false);
        saveAreaPanel.setOpaque(false);

        // メッセージラベル
        final JLabel lblOne = factory.createJLabel("ユーザーID");
        lblOne.setPreferredSize(new Dimension(67, 13));
        final JLabel lblTwo = factory.createJLabel("パスワード");
        lblTwo.setPreferredSize(new Dimension(67, 13));

        nameInputPanel.add(lblOne);
        // The caret listener is attached before the prefill, so setText triggers caretUpdate while
        // ltfTwo is still null, which is why caretUpdate checks for null.
        nameInputPanel.add(ltfOne = new LoginTextField(factory, 0));
        ltfOne.addCaretListener(this);
        if (save) {
            ltfOne.setText(defaultId);
        }
        setCaretLocation(ltfOne);

        passwordInputPanel.add(lblTwo);
        passwordInputPanel.add(ltfTwo = new LoginTextField(factory, 1));
        ltfTwo.addCaretListener(this);
        if (save) {
            ltfTwo.setText(defaultPw);
        }
        setCaretLocation(ltfTwo);
        // The box starts ticked when save is true; because it is not focusable, keyboard focus
        // moves only between the two text fields.
        final JCheckBox jch = factory.createJCheckBox("ID、パスワードの記憶", save);
        saveAreaPanel.add(jch);
        jch.addActionListener(this);
        jch.setSelected(save);
        jch.setFocusable(false);

        // Caret events from the prefill ran before both fields existed, so the OK state is
        // computed once more here; for example, save true with ID "a" and password "b" enables OK.
        if (ltfOne.getText().length() > 0 && ltfTwo.getText().length() > 0) {
            setOKEnable(true);
        }

        // Each row is fixed at 225 pixels wide and keeps its natural height.
        nameInputPanel.setPreferredSize(new Dimension(225, nameInputPanel.getPreferredSize().height));
        passwordInputPanel.setPreferredSize(new Dimension(225, passwordInputPanel.getPreferredSize().height));
        saveAreaPanel.setPreferredSize(new Dimension(225, saveAreaPanel.getPreferredSize().height));
        groupPanel.add(nameInputPanel);
        groupPanel.add(passwordInputPanel);
        groupPanel.add(saveAreaPanel);
        ((GridLayout) groupPanel.getLayout()).setVgap(4);
        groupPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 2, 0));
        // Pins the panel's preferred size to the value computed with the border and the 4-pixel
        // gap.
        groupPanel.setPreferredSize(groupPanel.getPreferredSize());
        return groupPanel;
    }

    @Override
    protected void dialogOKClosed() {
    }

    /**
     * アクションを作成する
     */
    protected RelayAction createAction(String actionCommand) {
        RelayAction ac = new RelayAction();
        // Commands other than "OK" and "CANCEL" get a RelayAction with no name.
        if (actionCommand.equals("OK")) {
            ac.putValue(Action.NAME, "ログイン");
        }
        if (actionCommand.equals("CANCEL")) {
            ac.putValue(Action.NAME, "終了");
        }
        return ac;
    }

    /**
     * 入力文字列の末尾にカレットを合わせる
     *
     * @param target
     */
    public void setCaretLocation(LoginTextField target) {
        // A dot equal to the length puts the caret after the last character; for empty text the
        // caret is already at 0, so that case is skipped.
        int dot = target.getText().length();
        if (dot > 0) {
            target.getCaret().setDot(dot);
        }
    }

    /**
     * フレームから呼び出された処理
     *
     * @param button
     * @param actionCommand
     */
    protected void clickedButton(AbstractButton button, String actionCommand) {
        ActionEvent event = null;
        // Every command other than "OK", including "CANCEL", is reported as "exit"; closing or
        // continuing is left to the listeners.
        if (actionCommand.equals("OK")) {
            event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "login");
        } else {
            event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "exit");
        }
        fireActionEvent(event);
    }

    /**
     * テキストフィールドに変更があった時に呼び出される
     */
    /*
     * @see javax.swing.event.CaretListener#caretUpdate(javax.swing.event.CaretEvent)
     */
    public void caretUpdate(CaretEvent eve) {
        // For example, ID "user" with an empty password disables OK, and typing one password
        // character enables it.
        if (ltfOne != null && ltfOne.getText() != null && ltfOne.getText().length() > 0
                && ltfTwo != null && ltfTwo.getText() != null && ltfTwo.getText().length() > 0) {
            setOKEnable(true);
        } else {
            setOKEnable(false);
        }
        return;
    }

    public JFrame getFrame() {
        return frame;
    }

    @Override
    public void showDialog(Component c) {
        // Each call builds a new frame; getFrame returns the most recent one.
        frame = createFrame();
        if (frame != null && daiko == null) {
            frame.setLocationRelativeTo(c);
            frame.setVisible(true);
        }
    }

    private JFrame createFrame() {

        final JFrame f = new JFrame(getTitle());
        final Container cp = f.getContentPane();

        cp.setLayout(new BorderLayout());

        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Escape anywhere in the window goes to the superclass's actionHandler, which also
        // receives window events because the close button is set to do nothing.
        f.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "close-it");
        f.getRootPane().getActionMap().put("close-it", actionHandler);

        cp.add(createMainBasePanel(createDialogPanel()), BorderLayout.CENTER);
        cp.add(createButtonBasePanel(createButtons(getOKAction(), getCancelAction())), BorderLayout.SOUTH);

        f.pack();

        // ウィンドウの閉じるボタンでの終了をdisableに
        f.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        f.addWindowListener(actionHandler);
        f.setIconImage(((ImageIcon) UIManager.getIcon("Rich.main_favicon")).getImage());

        f.setResizable(isResizeble());

        // defaultButton and defaultFocusComponent come from the superclass; a default button lets
        // Enter trigger it.
        if (defaultButton != null) {
            f.getRootPane().setDefaultButton(defaultButton);
        }

        if (defaultFocusComponent != null) {
            defaultFocusComponent.requestFocusInWindow();
        }
        return f;
    }

    // 記憶チェックボックスの状態を保持
    public void actionPerformed(ActionEvent eve) {
        // Only checkbox events change save; events from other sources are ignored.
        if (eve.getSource() instanceof JCheckBox) {
            JCheckBox jcb = (JCheckBox) eve.getSource();
            save = jcb.isSelected();
        }
    }
}
