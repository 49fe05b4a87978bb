/*
 * Builds a dialog with a subclass panel in the centre and OK and CANCEL buttons at the bottom
 * right, and records whether it closed with OK. showDialog chooses the owner window; when the
 * static SaizenmeCustomizer asks, it puts an empty undecorated always-on-top frame in as owner,
 * and for the title 全チャネル共通設定 it keeps one modeless instance and brings that to front on later
 * calls. Buttons, Escape and the close box all reach clickedButton through ActionHandler, and
 * closeDialog runs dialogOKClosed on OK, disposes the dialog or its owner frame, and drops it from
 * the static tracking lists.
 */
package jp.co.renrinia.forex1.basic.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;

/**
 * Base class for dialogs with OK and CANCEL buttons.
 */
public abstract class AbstractChooser {

    /**
     * Asked on each showDialog call whether the dialog should get an always-on-top owner frame.
     */
    public interface SaizenmeCustomizer{
        public boolean checkOnTopFlag();
    }

    protected JDialog dialog;
    protected Window parentFrame;
    protected Container ancestorParent = null;
    /**
     * One instance serves as listener of both button actions, as the Escape key action and as the
     * window listener.
     */
    protected final ActionHandler actionHandler = new ActionHandler();
    protected final ParentCloseHandler parentCloseHandler = new ParentCloseHandler();
    /**
     * Only closeDialog(true) sets this; nothing in this class sets it back to false.
     */
    protected boolean resultOk = false;
    private RelayAction okAction;
    private RelayAction cancelAction;
    protected JButton defaultButton = null;
    protected JComponent defaultFocusComponent = null;
    /**
     * Static, so one customizer applies to every chooser.
     */
    protected static SaizenmeCustomizer saizenmeCustomizer = null;
    protected boolean hasGlassFrame = false;
    /**
     * Static list of dialogs shown over a glass frame; closeDialog and disposeSaizenmeCustomizer
     * dispose their owner frames.
     */
    protected static ArrayList<JDialog> dialogs = new ArrayList<JDialog>();
    /**
     * Holds the open notification dialog; while it is non-empty, showNotifyDialog only brings that
     * dialog to front.
     */
    private static ArrayList<JDialog> notifyDialogs = new ArrayList<JDialog>();
    /**
     * Holds the open 全チャネル共通設定 dialog so that a second request reuses it; closeDialog empties it.
     */
    protected static ArrayList<JDialog> AllChannelsSettingDialogs = new ArrayList<JDialog>();
    /**
     * Shown instead of closing when the close box of a 両建確認 dialog is pressed; set through
     * setAlert.
     */
    private MessageDialog alert;

    protected void setDefaultButton(JButton b){
        this.defaultButton = b;
    }

    protected void setDefaultFocusComponent(JComponent c){
        this.defaultFocusComponent = c;
    }

    /**
     * Created once and reused by every dialog this instance builds; the command "OK" is what
     * clickedButton tests to tell OK from every other close.
     */
    protected Action getOKAction(){
        if(this.okAction == null){
            this.okAction = createAction("OK");
            this.okAction.putValue(Action.ACTION_COMMAND_KEY, "OK");
            this.okAction.addActionListener(actionHandler);
        }
        return this.okAction;
    }

    /**
     * Command "CANCEL"; clickedButton treats it like any command that is not "OK".
     */
    protected Action getCancelAction(){
        if(this.cancelAction == null){
            this.cancelAction = createAction("CANCEL");
            this.cancelAction.putValue(Action.ACTION_COMMAND_KEY, "CANCEL");
            this.cancelAction.addActionListener(actionHandler);
        }
        return this.cancelAction;
    }

    /**
     * A non-window parent gives its window ancestor as owner and is itself used to place the
     * dialog; a window parent gets the dialog centred on it.
     */
    public void showDialog(Component parent){
        if (! (parent instanceof Window)){
            Window w = SwingUtilities.getWindowAncestor(parent);

            // Null outside an applet; inside one, the content pane is watched so the dialog closes
            // when the pane is emptied.
            JApplet japplet = (JApplet) SwingUtilities.getAncestorOfClass(
                    javax.swing.JApplet.class, parent);
            if (japplet != null) {
                ancestorParent = japplet.getContentPane();
                ancestorParent.addContainerListener(parentCloseHandler);
            }
            showDialog(w, parent);
        } else {
            showDialog((Window)parent, null);
        }

    }

    public void showNotifyDialog(Component parent) {
        // The cast needs parent to be a Window.
        showNotifyDialog((Window) parent, null);
    }

    protected void showDialog(Window parent, Component locateTarget){
        this.parentFrame = parent;
        // Reset on each call so that the setting of an earlier call does not reach closeDialog.
        hasGlassFrame = false;
        if (saizenmeCustomizer != null) {
            hasGlassFrame = saizenmeCustomizer.checkOnTopFlag();
        }

        if (this.getTitle().equals("全チャネル共通設定")) {
                // An open instance is only brought to front, so a second call makes no new dialog
                // and the dialog field of this call stays as it was.
                if (AllChannelsSettingDialogs.size() > 0) {
                    AllChannelsSettingDialogs.get(0).toFront();
                } else {
                    if (hasGlassFrame) {
                        Window glassFrame = createGlassFrame(parent);
                        dialog = createModelessDialog(glassFrame, locateTarget);
                        if (dialog != null) {
                            // The frame had the parent's size while calcLocation centred the
                            // dialog on it; shrinking it afterwards leaves nothing visible of it.
                            glassFrame.setSize(new Dimension(0, 0));
                            // Tracked so that closeDialog and disposeSaizenmeCustomizer can
                            // dispose the owner frame along with the dialog.
                            dialogs.add(dialog);
                        }
                    } else {
                        // Modeless, so setVisible returns at once and the caller is not blocked.
                        dialog = createModelessDialog(parent, locateTarget);
                    }
                    if (dialog != null) {
                        // closeDialog removes the entry from this list, so a request made after
                        // the dialog closes creates a new dialog.
                        AllChannelsSettingDialogs.add(dialog);
                        dialog.setVisible(true);
                    }
                }
        } else {
            if (hasGlassFrame) {
                Window glassFrame = createGlassFrame(parent);
                // createDialog is application modal, so setVisible(true) below blocks until the
                // dialog is hidden.
                dialog = createDialog(glassFrame, locateTarget);
                if (dialog != null) {
                    glassFrame.setSize(new Dimension(0, 0));
                    dialogs.add(dialog);
                }
            } else {
                dialog = createDialog(parent, locateTarget);
            }
            if (dialog != null) {
                dialog.setVisible(true);
            }
        }
    }

    protected void showNotifyDialog(Window parent, Component locateTarget) {
        this.parentFrame = parent;
        // The notification always gets its own owner frame from createModelessParentFrame, and
        // closeDialog disposes that frame because this flag is true.
        hasGlassFrame = true;
        if (notifyDialogs.size() == 0) {
            if (hasGlassFrame) {
                Window glassFrame = createModelessParentFrame(parent);
                dialog = createModelessDialog(glassFrame, locateTarget);
                if (dialog != null) {
                    glassFrame.setSize(new Dimension(0, 0));
                }
            } else {
                dialog = createModelessDialog(parent, locateTarget);
            }
            // Recorded before showing, so a call made while it is open only brings it to front;
            // closeDialog removes it.
            notifyDialogs.add(dialog);
            if (dialog != null) {
                dialog.setVisible(true);
            }
        } else if (notifyDialogs.size() > 0) {
            notifyDialogs.get(0).toFront();
        }
    }

    protected Window createGlassFrame(Window parent) {

       // paint does nothing, so the frame draws no content; it takes the parent's size and place
       // so calcLocation centres the dialog over the parent.
       JFrame j = new JFrame() {
                @Override
                public void paint(Graphics g) {
                }
          };
        j.setSize(parent.getSize());
        j.setLocation(parent.getLocation());
        j.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Always on top so that the dialog it owns, which inherits this state in AWT, stays above
        // other windows.
        j.setAlwaysOnTop(true);
        j.toFront();

        ImageIcon icon = (ImageIcon) UIManager.getIcon("Rich.main_favicon");
        j.setIconImage(icon.getImage());
        // Must come before setVisible, because a frame that is already displayable refuses
        // setUndecorated.
        j.setUndecorated(true);
        j.setVisible(true);

        return j;
    }

    /**
     * ツールバー常時表示でのお知らせ画面生成ためのメソッド
     * @param parent お知らせ画面を表示させたい起点となるWindow
     * @return ツールバーを外して表示させるための、お知らせ画面の親となるWindow
     */
    protected Window createModelessParentFrame(Window parent) {

        // Like createGlassFrame, but not always on top and given a name and title.
        JFrame modelessFrame = new JFrame() {
            @Override
            public void paint(Graphics g) {
            }
        };
        modelessFrame.setSize(parent.getSize());
        modelessFrame.setLocation(parent.getLocation());
        modelessFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        ImageIcon icon = (ImageIcon) UIManager.getIcon("Rich.main_favicon");
        modelessFrame.setIconImage(icon.getImage());
        modelessFrame.setName("お知らせ画面");
        modelessFrame.setTitle("お知らせ画面");
        modelessFrame.setUndecorated(true);
        modelessFrame.setVisible(true);
        return modelessFrame;
    }

    @SuppressWarnings("deprecation")
    public JDialog createDialog(Window parent, Component locateTarget){
        JDialog dialog = null;
        // A parent that is neither Frame nor Dialog leaves dialog null, and callers check for
        // that.
        if (parent instanceof java.awt.Frame) {
            dialog = new javax.swing.JDialog((Frame) parent, getTitle(), Dialog.ModalityType.APPLICATION_MODAL);
        }
        if (parent instanceof java.awt.Dialog) {
            dialog = new javax.swing.JDialog((Dialog) parent, getTitle(), Dialog.ModalityType.APPLICATION_MODAL);
        }
        if(dialog!= null){
            Container cp = dialog.getContentPane();
            cp.setLayout(new BorderLayout());
            // 両建確認 gets the application icon and no Escape binding, so Escape does not close it.
            if ((dialog.getTitle()).equals("両建確認")) {
                dialog.setIconImage(((ImageIcon) UIManager.getIcon("Rich.main_favicon")).getImage());
            } else {
                // Escape in any focused component of the dialog runs actionHandler, and since its
                // command is not "OK" the dialog closes without OK.
                dialog.getRootPane().getInputMap(JRootPane.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0, false), "close-it");
                dialog.getRootPane().getActionMap().put("close-it", actionHandler);
            }
            cp.add(createMainBasePanel(createDialogPanel()), BorderLayout.CENTER);
            cp.add(createButtonBasePanel(createButtons(getOKAction(), getCancelAction())), BorderLayout.SOUTH);

            // pack runs after the content is added, so the size fits the panels.
            dialog.setResizable(this.isResizeble());
            dialog.pack();
            // The close box does nothing by itself; windowClosing in ActionHandler decides what
            // happens.
            dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            dialog.addWindowListener(this.actionHandler);
            // Placed after pack, because calcLocation needs the final width and height.
            calcLocation(dialog, parent, locateTarget);
            // createButtons has already set defaultButton to the OK button when it is a JButton,
            // so Enter presses OK.
            if(this.defaultButton!=null)
                dialog.getRootPane().setDefaultButton(this.defaultButton);
            if(this.defaultFocusComponent!=null)
                this.defaultFocusComponent.requestFocusInWindow();
        }
        return dialog;
    }

    @SuppressWarnings("deprecation")
    public JDialog createModelessDialog(Window parent, Component locateTarget) {
        JDialog dialog = null;
        if (parent instanceof java.awt.Frame) {
            dialog = new JDialog((Frame) parent, getTitle(), Dialog.ModalityType.MODELESS);
        }
        if (parent instanceof java.awt.Dialog) {
            dialog = new JDialog((Dialog) parent, getTitle(), Dialog.ModalityType.MODELESS);
        }
        if (dialog != null) {
            Container cp = dialog.getContentPane();
            cp.setLayout(new BorderLayout());
            // Unlike createDialog, Escape is bound for every title here.
            dialog.getRootPane().getInputMap(JRootPane.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), "close-it");
            dialog.getRootPane().getActionMap().put("close-it", actionHandler);
            cp.add(createMainBasePanel(createDialogPanel()), BorderLayout.CENTER);
            cp.add(createButtonBasePanel(createButtons(getOKAction(), getCancelAction())), BorderLayout.SOUTH);

            dialog.setResizable(this.isResizeble());
            dialog.pack();
            dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            dialog.addWindowListener(this.actionHandler);
            // Only 全チャネル共通設定 gets the application icon here.
            if(this.getTitle().equals("全チャネル共通設定")){
                dialog.setIconImage(((ImageIcon) UIManager.getIcon("Rich.main_favicon")).getImage());
            }
            calcLocation(dialog, parent, locateTarget);
            if (this.defaultButton != null) {
                dialog.getRootPane().setDefaultButton(this.defaultButton);
            }
            if (this.defaultFocusComponent != null) {
                this.defaultFocusComponent.requestFocusInWindow();
            }
        }
        return dialog;
    }

    protected void calcLocation(JDialog dialog, Window parent, Component target) {
        // Centres on parent and then shifts onto a screen: parent at (100,100) sized 800x600 and
        // dialog 200x100 give rx = 100 + 400 - 100 = 400 and ry = 100 + 300 - 50 = 350.
        if (target == null) {
            Point centralp = parent.getLocation();
            int rx = centralp.x + (parent.getWidth() / 2) - (dialog.getWidth() / 2);
            int ry = centralp.y + (parent.getHeight() / 2) - (dialog.getHeight() / 2);
            Point dxy = onScreenLocation(new Rectangle(rx, ry, dialog.getWidth(), dialog.getHeight()));
            if (dxy != null) {
                rx += dxy.x;
                ry += dxy.y;
            }

            dialog.setLocation(rx, ry);
        } else {
            // With a target, Swing places the dialog relative to that component instead.
            dialog.setLocationRelativeTo(target);
        }
    }

    /**
     * Returns the smallest shift that moves the rectangle onto a screen,
     * or null if it already lies fully on one.
     */
    public static final Point onScreenLocation(Rectangle r) {
        // One candidate shift per screen; the loop returns null at once if any screen holds the
        // whole rectangle.
        ArrayList<Point> pl = new ArrayList<Point>();
        GraphicsDevice gs[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        for (GraphicsDevice gd : gs) {
            GraphicsConfiguration gc = gd.getDefaultConfiguration();
            Rectangle screenRect = gc.getBounds();

            if (screenRect.contains(r)) {
                return null;
            }

            int xgap = 0;
            int ygap = 0;

            // For screen (0,0,1920,1080) and rectangle (1850,500,200,100), the right edge 2050
            // exceeds 1920, so xgap = 1920 - 2050 = -130 and the shift is (-130, 0).
            if (r.x < screenRect.x) {
                xgap = screenRect.x - r.x;
            }

            // When the rectangle sticks out on both sides, this later check wins and the shift
            // lines up its right edge.
            if ((screenRect.x + screenRect.width) < (r.x + r.width)) {
                xgap = (screenRect.x + screenRect.width) - (r.x + r.width);
            }

            if (r.y < screenRect.y) {
                ygap = screenRect.y - r.y;
            }
            if ((screenRect.y + screenRect.height) < (r.y + r.height)) {
                ygap = (screenRect.y + screenRect.height) - (r.y + r.height);
            }
            Point p = new Point(xgap, ygap);
            pl.add(p);
        }

        // The shift with the smallest length wins; on a tie the strict comparison keeps the
        // earlier screen, and with no screen devices the result is null.
        double min = Double.MAX_VALUE;
        Point rp = null;

        for (Point p : pl) {
            double ds = p.distance(0.0, 0.0);
            double m = Math.abs(ds);
            if (m < min) {
                min = ds;
                rp = p;
            }
        }
        return rp;
    }

    /**
     * Only "OK" and "CANCEL" get a display name; any other title gives an unnamed action.
     */
    protected RelayAction createAction(String title){
        RelayAction action = new RelayAction();
        if(title.equals("OK")){
            action.putValue(Action.NAME, "OK");
        }
        if(title.equals("CANCEL")){
            action.putValue(Action.NAME, "CANCEL");
        }
        return action;
    }

    protected JComponent createMainBasePanel(JComponent mainComponent){
        JPanel jp = new JPanel();
        jp.setLayout(new BorderLayout());
        jp.add(mainComponent, BorderLayout.CENTER);
        return jp;
    }

    protected JComponent createButtonBasePanel(ArrayList<AbstractButton> bl){
        JPanel jp = new JPanel();
        jp.setOpaque(false);
        // The buttons sit in one row on the east side, with 4 px above and below and 8 px at the
        // sides.
        jp.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
        jp.setLayout(new BorderLayout());
        JPanel jpx = new JPanel();
        jpx.setOpaque(false);
        jpx.setLayout(new BoxLayout(jpx, BoxLayout.X_AXIS));
        for(AbstractButton b:bl){
            jpx.add(b);
        }
        jp.add(jpx, BorderLayout.EAST);
        return jp;
    }

    protected ArrayList<AbstractButton> createButtons(Action okAction, Action cancelAction){
        ArrayList<AbstractButton> bl = new ArrayList<AbstractButton>();
        AbstractButton ok = createButton();
        ok.setAction(okAction);
        bl.add(ok);
        // A subclass whose createButton returns something other than JButton gets no default
        // button, so Enter does not press OK.
        if(ok instanceof JButton){
            setDefaultButton((JButton)ok);
        }
        AbstractButton cancel = createButton();
        cancel.setAction(cancelAction);
        bl.add(cancel);
        return bl;
    }

    protected AbstractButton createButton(){
        return new JButton();
    }

    protected boolean isResizeble(){
        // Dialogs are fixed in size unless a subclass returns true.
        return false;
    }

    protected void clickedButton(AbstractButton source, String actionCommand){
        // Every command but "OK", such as CANCEL, the close box's "CLOSE" or Escape, closes
        // without OK.
        if(actionCommand.equals("OK")){
            this.closeDialog(true);
        } else {
            this.closeDialog(false);
        }
    }

    protected void closeDialog(boolean isOK){
        // Detached first so that an applet pane emptied later does not call back into this
        // chooser.
        if(ancestorParent!=null){
            ancestorParent.removeContainerListener(this.parentCloseHandler);
            ancestorParent = null;
        }
        if(isOK){
            // dialogOKClosed runs before the dialog is disposed, so it can still read the panel's
            // fields.
            this.dialogOKClosed();
            resultOk = true;
        }
        if(dialog != null){
            if (hasGlassFrame) {
                // The owner here is the glass or notification frame, and disposing it also
                // disposes the dialog it owns.
                Window w = SwingUtilities.getWindowAncestor(dialog);
                w.setVisible(false);
                w.dispose();
                // A dialog sits in at most one of these two lists.
                if (dialogs.contains(dialog)) {
                    dialogs.remove(dialog);
                } else if (notifyDialogs.contains(dialog)) {
                    notifyDialogs.remove(dialog);
                }
            } else {
                dialog.setVisible(false);
                dialog.dispose();
            }
            AllChannelsSettingDialogs.remove(dialog);
            // Cleared so that a later close does not hide or dispose the same dialog again.
            dialog = null;
        }
    }

    protected Window getParentFrame(){
        return this.parentFrame;
    }

    protected abstract String getTitle();

    protected abstract JComponent createDialogPanel();

    protected abstract void dialogOKClosed();



    class ParentCloseHandler implements ContainerListener{


        /* (非 Javadoc)
         * @see java.awt.event.ContainerListener#componentAdded(java.awt.event.ContainerEvent)
         */
        @Override
        public void componentAdded(ContainerEvent e) {
        }
        /* (非 Javadoc)
         * @see java.awt.event.ContainerListener#componentRemoved(java.awt.event.ContainerEvent)
         */
        @Override
        public void componentRemoved(ContainerEvent e) {
            // Fires on each removal, but closes only once the applet pane has no components left,
            // and as a cancel.
            if(e.getContainer().getComponentCount()==0){
                closeDialog(false);
            }
        }

    }

    class ActionHandler extends AbstractAction implements WindowListener{


        /* (非 Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            Object s = e.getSource();
            AbstractButton button = null;
            if(s instanceof AbstractButton){
                // The Escape binding is not fired by a button, so button stays null there.
                button = (AbstractButton)s;
            }
            clickedButton(button,e.getActionCommand());
        }
        /* (非 Javadoc)
         * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
         */
        @Override
        public void windowActivated(WindowEvent e) {
        }
        /* (非 Javadoc)
         * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
         */
        @Override
        public void windowClosed(WindowEvent e) {
        }
        /* (非 Javadoc)
         * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
         */
        @Override
        public void windowClosing(WindowEvent e) {
            if (e.getSource() instanceof JDialog) {
                JDialog d = ((JDialog) e.getSource());
                // For 両建確認 the close box only shows the alert and leaves the dialog open.
                if ((d.getTitle()).equals("両建確認")) {
                    alert.showDialog(d);
                    return;
                }
            }
            // "CLOSE" is not "OK", so the close box ends the dialog as a cancel.
            clickedButton(null, "CLOSE");
        }
        /* (非 Javadoc)
         * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
         */
        @Override
        public void windowDeactivated(WindowEvent e) {
        }
        /* (非 Javadoc)
         * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
         */
        @Override
        public void windowDeiconified(WindowEvent e) {
        }
        /* (非 Javadoc)
         * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
         */
        @Override
        public void windowIconified(WindowEvent e) {
        }
        /* (非 Javadoc)
         * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
         */
        @Override
        public void windowOpened(WindowEvent e) {
        }

    }

    public boolean isOK(){
        // After a modal showDialog returns, this tells whether the dialog closed through OK.
        return this.resultOk;
    }

    public static void setSaizenmeCustomizer(SaizenmeCustomizer saizenmeCustomizer) {
        AbstractChooser.saizenmeCustomizer = saizenmeCustomizer;
    }

    public static void disposeSaizenmeCustomizer() {
        saizenmeCustomizer = null;
        // Disposes the owner frame of every glass-framed dialog still tracked, which also disposes
        // those dialogs, then starts an empty list.
        for (JDialog jd : dialogs) {
            Window w = SwingUtilities.getWindowAncestor(jd);
            w.setVisible(false);
            w.dispose();
        }
        dialogs = new ArrayList<JDialog>();
    }

    protected void setOKEnable(boolean resultOk) {
    	// Enables or disables the OK action, and with it the OK button and the Enter default; the
    	// resultOk field is not touched.
    	getOKAction().setEnabled(resultOk);
    }

    protected void setAlert(MessageDialog alert) {
        this.alert = alert;
    }

    protected void fixedFontSize(javax.swing.JComponent jComponent) {
        Font ft = jComponent.getFont();
        // deriveFont(float) keeps family and style and sets only the size, to 12 points.
        Font newFont = ft.deriveFont(12.0f);
        jComponent.setFont(newFont);
    }
}
