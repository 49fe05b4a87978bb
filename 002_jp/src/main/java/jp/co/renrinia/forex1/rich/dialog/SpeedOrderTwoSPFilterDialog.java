/*
 * Shows a confirmation dialog for a speed order with an order button and a back button. It is
 * built through the inherited chooser hooks: createAction labels the two actions, createButtons
 * builds the buttons, getTitle supplies the title and createDialogPanel lays out an optional alert
 * icon beside the message. The key given to setDefaultButton(String) decides which button becomes
 * the default and takes initial focus. When canPressOrder is set, a mouse press on the order
 * button is reported at once as the OK choice. showDialogOnOrderForm places the document-modal
 * dialog below a point on the order form and keeps it on the nearest monitor.
 */
package jp.co.renrinia.forex1.rich.dialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import jp.co.renrinia.forex1.basic.dialog.F1AbstractChooser;
import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;

/**
 * <H3>スピード注文の確認ダイアログ</H3>
 *
 *
 */
public class SpeedOrderTwoSPFilterDialog extends F1AbstractChooser implements MouseListener {
    /**
     * ダイアログのボタン
     */
    public static final String BTN_OK = "OK";
    public static final String BTN_CANCEL = "CANCEL";

    /**
     * コンポーネントファクトリ
     */
    private final BasicCompoFactory factory;

    /**
     * メッセージ
     */
    private final String message;

    /**
     * タイトル
     */
    private final String title;

    /**
     * メッセージテキストエリア
     */
    private JTextComponent messageArea;

    /**
     * 注文ボタンのマウス押下で注文できるかどうか
     */
    private boolean canPressOrder;

    /**
     * デフォルトのボタン選択状態は「注文」としている
     */
    private String defaultButton = BTN_OK;

    /**
     * コンストラクタ。
     */
    public SpeedOrderTwoSPFilterDialog(BasicCompoFactory factory, String message, String title, boolean canPressOrder) {
        super(factory);
        this.factory = factory;
        this.message = message;
        this.title = title;
        this.canPressOrder = canPressOrder;
    }

    /**
     * Expects BTN_OK or BTN_CANCEL. createButtons compares this value with both, so any other
     * value leaves neither button as default, and null makes those comparisons throw. It is read
     * only while the buttons are built, so it must be set before the dialog is created.
     */
    public void setDefaultButton(String button) {
        defaultButton = button;
    }

    /**
     * A key that matches neither constant gets an action with no name, and a null key throws on
     * equals.
     */
    protected RelayAction createAction(String key) {
        RelayAction action = new RelayAction();

        if (key.equals(BTN_OK)) {
            action.putValue(Action.NAME, "注文");
        }

        if (key.equals(BTN_CANCEL)) {
            action.putValue(Action.NAME, "戻る");
        }
        return action;
    }

    /**
     * Action によるボタンのリストを作成します。
     */
    protected ArrayList<AbstractButton> createButtons(Action orderAction, Action backAction) {
        ArrayList<AbstractButton> answer = new ArrayList<AbstractButton>();
        // オーダー注文ボタン
        AbstractButton but = createButton();
        but.setAction(orderAction);
        but.setToolTipText("注文します");
        // The press listener goes only on the order button, and only when canPressOrder was true
        // at construction; see mousePressed.
        if (canPressOrder) {
            but.addMouseListener(this);
        }
        answer.add(but);

        // Only a JButton can be the dialog's default button, so any other AbstractButton from
        // createButton gets neither default status nor focus.
        if (defaultButton.equals(BTN_OK) && but instanceof JButton) {
            setDefaultButton((JButton) but);
            setDefaultFocusComponent(but);
        }

        // 戻るボタン
        but = createButton();
        but.setAction(backAction);
        but.setToolTipText("前画面に戻ります");
        answer.add(but);

        if (defaultButton.equals(BTN_CANCEL) && but instanceof JButton) {
            setDefaultButton((JButton) but);
            setDefaultFocusComponent(but);
        }
        return answer;
    }

    /**
     * ダイアログのタイトルを返します。
     */
    protected String getTitle() {
        return title;
    }

    /**
     * ダイアログの中で、ボタンパネル以外の部分を返します。
     */
    protected JComponent createDialogPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new SingleChildLayout(232, 60));
        panel.setBackground(factory.getColor("innerBGColor"));
        messageArea = factory.createMessageTextComponent(this.message);
        messageArea.setAlignmentY(JLabel.CENTER_ALIGNMENT);

        JPanel messagePanel = new JPanel(new MessageDialog.MessageLayout(10));

        messagePanel.setOpaque(false);

        // If the look and feel has no icon under this key, the message is shown without an icon.
        Icon icon = UIManager.getIcon("Rich.MessageDialog.alert");

        if (icon != null) {
            JLabel iconLabel = new JLabel();
            iconLabel.setOpaque(false);
            iconLabel.setIcon(icon);
            iconLabel.setAlignmentY(JLabel.CENTER_ALIGNMENT);
            messagePanel.add(iconLabel, MessageDialog.MessageLayout.ICON);
        }

        messagePanel.add(messageArea, MessageDialog.MessageLayout.MESSAGE);
        messagePanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        messagePanel.setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 10));

        panel.add(messagePanel, "CENTER");

        return panel;
    }

    @Override
    protected void dialogOKClosed() {

    }

    @Override
    public void showDialog(Component parent) {
        Window toplevel;
        Component sourceComponent;

        if (parent instanceof Window) {
            toplevel = (Window) parent;
            sourceComponent = null;

            parentFrame = toplevel;

            dialog = createDialog(toplevel, sourceComponent);

            if (dialog != null) {
                // DOCUMENT_MODAL blocks input to the other windows of the same document. On a
                // modal dialog, setVisible(true) returns only after the dialog is closed.
                dialog.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
                dialog.setVisible(true);
            }

        } else {
            toplevel = SwingUtilities.getWindowAncestor(parent);
            JApplet applet = (JApplet) SwingUtilities.getAncestorOfClass(JApplet.class, parent);

            if (applet != null) {
                ancestorParent = applet.getContentPane();
                ancestorParent.addContainerListener(parentCloseHandler);
            }

            sourceComponent = parent;
        }
    }

    /**
     * Returns the inherited dialog field that the show methods assign from createDialog. It is
     * null if no dialog has been created.
     */
    public JDialog getDialog() {
        return dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {

    }

    /*
     * マウス押下で注文処理。
     */
    @Override
    public void mousePressed(MouseEvent e) {
        // Acts on mouse-down rather than waiting for a click. A source that is not an
        // AbstractButton is passed on as null.
        Object src = e.getSource();
        AbstractButton button = null;
        if (src instanceof AbstractButton) {
            button = (AbstractButton) src;
        }
        clickedButton(button, BTN_OK);
    }

    @Override
    public void mouseReleased(MouseEvent e) {


    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    /**
     * 注文フォーム上にダイアログを表示させる
     *
     * 指定位置の下にダイアログを表示します。
     *
     * ただし、画面の外に出ないように位置を調整します。
     */
    public void showDialogOnOrderForm(Window parent, Point popupPoint) {
        Window toplevel;
        Component sourceComponent;
        if (parent instanceof Window) {
            toplevel = (Window) parent;
            sourceComponent = null;

        } else {
            toplevel = SwingUtilities.getWindowAncestor(parent);
            JApplet applet = (JApplet) SwingUtilities.getAncestorOfClass(JApplet.class, parent);
            if (applet != null) {
                ancestorParent = applet.getContentPane();
                ancestorParent.addContainerListener(parentCloseHandler);
            }

            sourceComponent = parent;
            return;
        }

        // The dialog is created before it is positioned because its width and height feed the
        // centring and the clamping below.
        parentFrame = toplevel;
        dialog = this.createDialog(toplevel, sourceComponent);
        if (dialog != null) {
            dialog.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);

            int transY = parent.getLocation().y;
            int transX = parent.getLocation().x;
            int transWidth = parent.getWidth();
            int transHeight = parent.getHeight();

            // Centre of the parent window, used to pick a monitor. For example, x 100 and width
            // 400 give (200 + 400) / 2 = 300.
            Point centerOfFrame = new Point((transX * 2 + transWidth) / 2,
                (transY * 2 + transHeight) / 2);

            //
            // 複数のモニタの座標大きさを計測。
            //
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            // Gathers the bounds of every configuration of every screen device, so one monitor can
            // add more than one rectangle.
            GraphicsDevice[] gds = ge.getScreenDevices();
            List<Rectangle> gcList = new ArrayList<Rectangle>();
            for (GraphicsDevice gd : gds) {
                for (GraphicsConfiguration gc : gd.getConfigurations()) {
                    gcList.add(gc.getBounds());
                }
            }

            // 画面の中央から近いものを判定。
            Rectangle nearGc = null;

            // モニタの中に存在するかどうか。
            for (Rectangle gc : gcList) {
                // There is no break, so when rectangles overlap, the last one in the list that
                // contains the centre wins.
                if (gc.contains(centerOfFrame)) {
                    nearGc = gc;
                }
            }

            // モニタの中に存在しない場合 距離を元に決定。
            if (nearGc == null) {
                // When the centre lies on no monitor, this picks the rectangle whose centre is
                // nearest in straight-line distance; on a tie the first one found is kept.
                double dist = Double.MAX_VALUE;
                for (Rectangle gc : gcList) {
                    Point centerOfScreen = new Point((gc.x * 2 + gc.width) / 2, (gc.y * 2 + gc.height) / 2);
                    double distOfBtw = Math.sqrt((centerOfFrame.x - centerOfScreen.x)
                        * (centerOfFrame.x - centerOfScreen.x) + (centerOfFrame.y - centerOfScreen.y)
                        * (centerOfFrame.y - centerOfScreen.y));

                    if (distOfBtw < dist) {
                        nearGc = gc;
                        dist = distOfBtw;
                    }
                }
            }

            // ダイアログの場所を決めます。
            // 指定位置の下に、横方向は中央揃えで表示します。
            int dlgTransY = transY + (popupPoint.y + 25);
            // The dialog top sits 25 pixels below popupPoint, and its horizontal middle sits at
            // popupPoint.x, both offset by the parent's origin. For example, a parent at
            // (100,200), popupPoint (50,80) and dialog width 200 give x = 100 + 50 - 100 = 50 and
            // y = 200 + 80 + 25 = 305.
            int dlgTransX = transX + (popupPoint.x - dialog.getWidth() / 2);

            // ディスプレイ範囲外に行かないためのガード。
            int guardedDlgTransY = Math.max(nearGc.y, dlgTransY);
            // Clamping first pushes the dialog to at least the monitor's top or left edge, then to
            // no further than its bottom or right edge minus the dialog size. On a 1920x1080
            // screen at 0,0, a dialog 100 high asked for y 1050 ends at 980. If the dialog is
            // bigger than the monitor, the second step wins.
            guardedDlgTransY = Math.min(nearGc.y + nearGc.height - dialog.getHeight(), guardedDlgTransY);
            int guardedDlgTransX = Math.max(nearGc.x, dlgTransX);
            guardedDlgTransX = Math.min(nearGc.x + nearGc.width - dialog.getWidth(), guardedDlgTransX);

            dialog.setLocation(guardedDlgTransX, guardedDlgTransY);
            dialog.setVisible(true);
        }
    }

}
