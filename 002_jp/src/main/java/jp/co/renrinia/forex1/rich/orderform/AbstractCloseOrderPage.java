/*
 * Gives close-order pages their button row and click handling; subclasses build the main and check
 * panels, close the page and send the order. Each OK and Cancel button is driven by a menu relay
 * action that has this page added as a listener. actionPerformed turns the resulting action
 * commands into "clicked-confirm" or "clicked-cancel" events on the event pump given at
 * construction.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.forex1.rich.webcom.WebComSendException;
import jp.co.renrinia.zodiacore.ZEventPump;
import jp.co.renrinia.zodiacore.ZPropertyDatabase;

/**
 * [注文画面]利食い損切新規・訂正新規画面のベースとなるクラス。 利食い損切の画面構成と、その挙動を実装します。
 */
abstract class AbstractCloseOrderPage implements OrderFormWindow.OrderForm, OrderInterface, ActionListener {

  protected F1RichToolKit toolKit;
  protected BasicCompoFactory factory;
  protected JComponent mainPanel;
  protected AbstractButton okButton;
  protected AbstractButton cancelButton;
  protected SendOrderParamFactory sendFactory;
  protected WebComManager webComManager;
  protected ZPropertyDatabase messageDb;

  protected ZEventPump eventPump;

  /**
   * factory, webComManager and messageDb are read from the toolkit once here. eventPump may be
   * null, in which case clicks push no event.
   */
  public AbstractCloseOrderPage(F1RichToolKit toolKit, ZEventPump eventPump, SendOrderParamFactory sendFactory) {
    this.toolKit = toolKit;
    this.eventPump = eventPump;
    this.sendFactory = sendFactory;
    factory = this.toolKit.getCompoFactory();
    webComManager = this.toolKit.getWebComManager();
    messageDb = this.toolKit.getPropertyDB();
  }

  protected abstract void initialized();

  public abstract String getTitle();

  public abstract JComponent getComponent();

  protected abstract JComponent createMainPanel();

  /**
   * Also assigns okButton and cancelButton, so those fields stay null until this method runs and
   * are replaced on each call. The check panel sits above the centred button row.
   */
  protected JComponent getSouthPanel() {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
    panel.setOpaque(false);
    okButton = factory.createButton(this, "Chooser");
    // setAction reconfigures the button from the relay action after createButton has built it.
    okButton.setAction(createAction("OK"));

    cancelButton = factory.createButton(this, "Chooser");
    cancelButton.setAction(createAction("CANCEL"));

    panel.add(okButton);
    panel.add(cancelButton);
    panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

    JPanel base = new JPanel(new BorderLayout(0, 0));
    base.setOpaque(false);
    base.add(getCheckPanel(), BorderLayout.NORTH);
    base.add(panel, BorderLayout.SOUTH);

    return base;
  }

  protected abstract JComponent getCheckPanel();

  /**
   * Performs no checks here and returns null.
   */
  protected String validationCheck() {
    return null;
  }

  protected abstract String sendOrder()
      throws WebComSendException, UnLoginException, OrderException;

  /**
   * "OK" maps to the "OpenOrder.Request" menu action and "CANCEL" to "OpenOrder.Cancle", each with
   * this page added as a listener; any other command gives null.
   */
  protected RelayAction createAction(String command) {
    if (command.equals("OK")) {
      RelayAction action = toolKit.getMenuManager().createAction("OpenOrder.Request");
      action.addActionListener(this);
      return action;
    }
    else if (command.equals("CANCEL")) {
      RelayAction action = toolKit.getMenuManager().createAction("OpenOrder.Cancle");
      action.addActionListener(this);
      return action;
    }
    return null;
  }

  public void clickedConfirm() {
    if (eventPump != null) {
      eventPump.push(new ZEventPump.Event("clicked-confirm"));
    }
  }

  public void clickedCancel() {
    if (eventPump != null) {
      eventPump.push(new ZEventPump.Event("clicked-cancel"));
    }
  }

  /**
   * Matches the commands "OrderRequest" and "OrderCancle"; any other command is ignored.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals("OrderRequest")) {
      clickedConfirm();
    }
    if (e.getActionCommand().equals("OrderCancle")) {
      clickedCancel();
    }
  }

  public abstract void close();

  /**
   * start and stop do nothing here.
   */
  public void start() {
    ;
  }

  public void stop() {
    ;
  }
}
