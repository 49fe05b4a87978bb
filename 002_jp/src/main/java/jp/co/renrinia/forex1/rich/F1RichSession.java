/*
 * Sets up and owns the login web session and the component factory used for login dialogs. The
 * constructor reads endpoint URLs, timeout and heartbeat settings from the property database,
 * builds the WebComSession and registers itself as both session and manual-invalidity listener.
 * Those callbacks are then relayed as commands on the given command post. showManualConfirmDialog
 * uses the same factory and session to ask about reissuing the pre-contract document and sends the
 * answer to the server. dispose must come last, as it logs out and drops the session.
 */
package jp.co.renrinia.forex1.rich;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.swing.AbstractButton;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.rich.dialog.ManualConfirmDialog;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.swing.DisplayManager;
import jp.co.renrinia.forex1.rich.webcom.ManualInvalidityListener;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.forex1.rich.webcom.WebComSession;
import jp.co.renrinia.forex1.rich.webcom.WebComSessionListener;
import jp.co.renrinia.zodiacore.ZLogOut;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;
import jp.co.renrinia.zodiacore.cmdpost.CommandPost;
import jp.co.renrinia.zodiacore.cmdpost.CommandTemplateT;
import jp.co.renrinia.zodiacore.wax.WAXErrorRecordException;

/**
 * ログインセッションを管理します
 */
public class F1RichSession implements WebComSessionListener, ManualInvalidityListener {

    /**
     * Posted when the session closes; its payload is a two-element array of the session and the
     * close object it reported.
     */
    public static final CommandTemplateT<Object[]> SESSIONCLOSED =
      new CommandTemplateT<>("Session.closeSession");

    /**
     * Posted with the session whenever it raises a manual invalidity warning.
     */
    public static final CommandTemplateT<WebComSession> MANUALINVALIDITYWARNING =
      new CommandTemplateT<>("Session.manualInvalidityWarning");


    private final ZPropertyDatabase propertyDB;
    private WebComSession session;
    private BasicCompoFactory factory;
    private final CommandPost cmdPost;

    public F1RichSession(final ZPropertyDatabase propertyDB,
                         final CommandPost cmdPost,
                         final ZLogOut errorlog,
                         final DisplayManager displayManager
    ) {
        //設定ファイル、コンポメーカー、セッションを構築します
        this.propertyDB = propertyDB;
        this.cmdPost = cmdPost;
        // The factory is built before the session, and it stays usable even after dispose clears
        // the session.
        factory = createCompoFactory(propertyDB, displayManager);


        final URL login;
        final URL logout;
        final URL heartbeat;
        final int timeout;
        final int heartbeatInterval;
        final int heartbeatRetry;
        // Always passed as false to the session.
        final boolean nlbDebug = false;


        //接続先のURLを設定します
        login = (URL)propertyDB.getProperty("WebCom.Login");
        logout = (URL)propertyDB.getProperty("WebCom.Logout");
        heartbeat = (URL)propertyDB.getProperty("WebCom.Heartbeat");
        //タイムアウトを取得します
        timeout = ((Integer)propertyDB.getProperty("Session.TimeOut.interval",
                                                   Integer.valueOf(5000))).
            intValue();
        //hbtの2つのプロパティを取得します
        heartbeatInterval = ((Integer)propertyDB.getProperty(
            "Heartbeat.interval", Integer.valueOf(1000))).intValue();
        heartbeatRetry = ((Integer)propertyDB.getProperty(
            "Heartbeat.retry", Integer.valueOf(10))).intValue();

        session = new WebComSession(login,logout,heartbeat,timeout,
                                    heartbeatInterval,heartbeatRetry,nlbDebug,errorlog);

        // Registering both listeners routes manual-invalidity warnings and session closing into
        // manualInvalidityWarning and sessionClosed.
        session.addManualInvalidityListener(this);
        session.addSessionListener(this);
    }

    public WebComSession getSession() {
        return session;
    }

    /**
     * Static so the login factory can be built without a session; it applies property colours, the
     * button shadow offset and arrow border flags to a fresh factory.
     */
    public static BasicCompoFactory createCompoFactory(
        final ZPropertyDatabase propertyDB, final DisplayManager displayManager) {
        //ログイン用のコンポメーカーを作成します
        BasicCompoFactory factory = new BasicCompoFactory(null,
            displayManager) {
            @Override
            public AbstractButton createButton(Object obj, String cs) {
                // Button styles are remapped for login: "Chooser" becomes "Login.Chooser" and
                // every other style becomes plain "Login"; a null style would fail at equals.
                if (cs.equals("Chooser")) {
                    return super.createButton(obj, "Login." + cs);
                }
                else {
                    return super.createButton(obj, "Login");
                }

            }
        };
        // コンポーネント取得時のデフォルトカラー
        Color border = (Color) propertyDB.getProperty("Color.Border", Color.BLACK);
        Color labelFG = (Color) propertyDB.getProperty("Color.LabelFG", Color.BLACK);
        Color labelFGD = (Color) propertyDB.getProperty("Color.LabelFG.disable", Color.BLACK);
        Color labelBD = (Color) propertyDB.getProperty("Color.LabelBD.select", Color.BLACK);
        Color txtFieldBG = (Color) propertyDB.getProperty("Color.TextFieldBG", Color.BLACK);
        // The disabled text field and button foregrounds default to the disabled label colour
        // rather than black.
        Color txtFieldFGD = (Color) propertyDB.getProperty("Color.TextFieldFG.disable", labelFGD);
        Color txtFieldFGS = (Color) propertyDB.getProperty("Color.TextFieldFG.select", Color.BLACK);
        Color txtFieldBGD = (Color) propertyDB.getProperty("Color.TextFieldBG.disable", Color.BLACK);
        Color txtFieldBGS = (Color) propertyDB.getProperty("Color.TextFieldBG.select", Color.BLACK);
        Color txtFieldBDS = (Color) propertyDB.getProperty("Color.TextFieldBD.select", Color.BLACK);
        Color buttonFG = (Color) propertyDB.getProperty("Color.ButtonFG", Color.BLACK);
        Color buttonFGD = (Color) propertyDB.getProperty("Color.ButtonFG.disable", labelFGD);
        Color buttonFGS = (Color) propertyDB.getProperty("Color.ButtonFG.shadow");  // nullの許容値あり
        Color buttonFGSD = (Color) propertyDB.getProperty("Color.ButtonFG.shadow.disable");  // nullの許容値あり
        Color buttonFGSS = (Color) propertyDB.getProperty("Color.ButtonFG.shadow.select");  // nullの許容値あり
        Color inner = (Color) propertyDB.getProperty("Color.InnerBG", Color.BLACK);
        Color outer = (Color) propertyDB.getProperty("Color.OuterBG", Color.BLACK);

        factory.setColor("borderColor", border);
        factory.setColor("labelFG", labelFG);
        factory.setColor("labelFGDisable", labelFGD);
        factory.setColor("labelBDSelect", labelBD);
        factory.setColor("textFieldFGSelect", txtFieldFGS);
        // テキストフィールドのフォントカラー
        factory.setColor("textFieldFGDisable", txtFieldFGD);
        factory.setColor("textFieldBG", txtFieldBG);
        factory.setColor("textFieldBGSelect", txtFieldBGS);
        factory.setColor("textFieldBGDisable", txtFieldBGD);
        factory.setColor("textFieldBDSelect", txtFieldBDS);
        factory.setColor("buttonFG", buttonFG);
        factory.setColor("buttonFGDisable", buttonFGD);
        factory.setColor("buttonFGShadow", buttonFGS);
        factory.setColor("buttonFGShadowDisable", buttonFGSD);
        factory.setColor("buttonFGShadowSelect", buttonFGSS);
        factory.setColor("innerBGColor", inner);
        factory.setColor("outerBGColor", outer);

        Integer shadowX = (Integer) propertyDB.getProperty("Point.ButtonFG.shadow.x");
        Integer shadowY = (Integer) propertyDB.getProperty("Point.ButtonFG.shadow.y");
        // The shadow point is set only when both offsets exist; with either one missing, the
        // factory keeps its own setting.
        if (shadowX != null && shadowY != null) {
            factory.setShadowPoint("ButtonFG.shadow.point", new Point(shadowX.intValue(),
                shadowY.intValue()));
        }

        // Both arrow border flags default to false.
        factory.setComboBoxArrowBorderEnabled(((Boolean) propertyDB
                                               .getProperty("ComboBox.ArrowButton.Border.enabled",
                Boolean.valueOf(false))).booleanValue());
        factory.setScrollBarArrowBorderEnabled(((Boolean) propertyDB
                                               .getProperty("ScrollBar.ArrowButton.Border.enabled",
                Boolean.valueOf(false))).booleanValue());

        return factory;
    }

    @Override
    public void sessionConnected(WebComSession wcs) {}

    @Override
    public void sessionClosed(WebComSession wcs, Object object) {
        // Relays the close as a command instead of handling it here.
        cmdPost.post(SESSIONCLOSED.create(new Object[]{wcs, object}));
    }

    @Override
    public void manualInvalidityWarning(WebComSession wcs) {
        cmdPost.post(MANUALINVALIDITYWARNING.create(wcs));
    }

    /**
     * セッションを破棄します
     */
    public void dispose() {
        // The session listener is removed first, so close events raised after this point no longer
        // post SESSIONCLOSED. The session is then logged out and dropped, and later calls to
        // getSession return null.
        session.removeSessionListener(this);
        session.logout(null);
        session = null;
    }


    /**
     * 契約締結前交付書面の再交付かどうかを確認し、結果を送信する
     * @param remindable boolean
     * @param manualPath String
     * @param relativeComponent Component
     * @return boolean
     */
    public boolean showManualConfirmDialog(boolean remindable, String manualPath, Component relativeComponent) {
        // The manual button is given an empty handler, so clicking it runs no action of this
        // class.
        ManualConfirmDialog dialog = new ManualConfirmDialog("契約締結前交付書面の再交付", factory, remindable) {
            @Override
            protected void manualButtonClicked() {
            }
        };
        dialog.setMessage(manualPath);
        dialog.setButtonNames("契約締結前交付書面", "後で確認", "同意する");
        dialog.showDialog(relativeComponent);

        try {
            // Accept sends "1" and remind-later sends "-1", together with the login ID, to the
            // ManualAgree URL; if neither was chosen, nothing is sent and false is returned.
            if(dialog.isAccept() || dialog.isRemindLater()) {
                String isAgreed = dialog.isAccept() ? "1" : "-1";
                URL url = (URL)propertyDB.getProperty("WebCom.ManualAgree");
                WebComManager.ParamBuilder pb = new WebComManager.ParamBuilder();
                pb.add("isAgreed", isAgreed);
                pb.add("id", session.getLoginID());
                // The table read back is not used; reaching the next line without an exception is
                // what yields true.
                session.readTable(url, pb);

                return true;

            } else {
                return false;
            }

        } catch (WAXErrorRecordException ex) {
            new MessageDialog(factory, ex.getMessage(), "送信失敗").showDialog(relativeComponent);
            return false;
        } catch (SocketTimeoutException ex) {
            new MessageDialog(factory, "通信タイムアウト", "送信失敗").showDialog(relativeComponent);
            return false;
        } catch (IOException ex) {
            new MessageDialog(factory, "通信エラー", "送信失敗").showDialog(relativeComponent);
            return false;
        }
    }

    public ZPropertyDatabase getPropertyDB() {
        return propertyDB;
    }

    public BasicCompoFactory getFactory() {
        return factory;
    }

    public CommandPost getCmdPost() {
        return cmdPost;
    }
}
