/*
 * Abstract base for an order form scenario that runs on its own thread and drives one
 * OrderFormWindow. It also tells registered listeners when the form closes or changes parent.
 * Concrete subclasses supply run(): start() launches it on a thread named "OrderScenario", and
 * isAlive reports on that thread. createFukugenParam flattens the window's on-top flag, state and
 * bounds into a FukugenParam key map, plus the panel settings of the speed-order subclasses. A
 * form closes either through closeWindow, which notifies listeners first, or by pushing a
 * "window-closing" event onto the window's event pump, as dispose and the master-error dialog do.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Component;
import java.awt.Window;
import java.util.EventListener;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.STOrderRecord;
import jp.co.renrinia.mdi.FukugenParam;
import jp.co.renrinia.zafc.core.WindowOption;
import jp.co.renrinia.zodiacore.ZEventPump;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public abstract class OrderFormScenario implements Runnable {

  /**
   * Owner candidate for the form. getWindowOption uses it only when it is a Window, and
   * notFoundParentComponent checks whether it has been hidden.
   */
  public Component parent;

  protected int orderMode;

  /**
   * Null until a subclass assigns it. Most methods here return early or do nothing while it is
   * null.
   */
  protected OrderFormWindow window = null;

  /**
   * Null until start() runs, so isAlive reports false before the scenario has been started.
   */
  private Thread thread = null;

  protected final F1RichToolKit toolKit;

  protected final Component mainWindowComponent;
  
  protected int useManualButtonNum;
  
  /**
   * Holds OrderFormStateChangeListener entries. The same listeners receive both close and
   * change-parent notifications.
   */
  private final EventListenerList listnersList = new EventListenerList();

  // マスタ取得エラーダイアログを表示済みかどうか
  private volatile boolean showMarkupErrDialog = false;
  protected boolean isChartModify = false;

  protected F1TradeMaster.OrderType2 orderType;

  protected F1TradeMaster.TradeSign tradeSign;

  protected F1TradeMaster.ExecSign execSign;

  protected ZTNumber price;

  protected STOrderRecord select;
  
  protected FukugenParam fukugen;
  
  public String orderKey;

  /**
   * コンストラクタです。
   */
  public OrderFormScenario(F1RichToolKit toolKit, int orderMode) {
    this.toolKit = toolKit;
    this.orderMode = orderMode;
    // The main window component is read once here. It serves as the fallback owner window and as
    // the value parent is compared against.
    this.mainWindowComponent = this.toolKit.getMainWindowComponent();
  }

  protected boolean getDefaultOnTopFlag() {
    // The initial on-top setting comes from the trade master rather than from this scenario.
    return toolKit.getTradeMaster().getDefaultOrderOnTop();
  }

  public void start() {
    // Each call creates a new thread running this object's run(). Calling start twice therefore
    // runs the scenario twice, and isAlive only tracks the most recent thread.
    thread = new Thread(this, "OrderScenario");
    thread.start();
  }

  public boolean isAlive() {
    if (thread != null) {
      return thread.isAlive();
    } else {
      return false;
    }
  }

  /**
   * 起動しているOrderFormWindowをアクティベートする
   */
  public void beActivate() {
    // Both the wrapper and its underlying window must exist; otherwise the call does nothing.
    if (window != null && window.getWindow() != null) {
      window.getWindow().setVisible(true);
    }
  }

  protected WindowOption getWindowOption() {
    WindowOption option = new WindowOption();
    // A parent that is not a Window, such as a panel or null, falls back to the main window
    // component as owner.
    if (parent instanceof Window) {
      option.setParentWindow((Window) parent);
    } else {
      option.setParentWindow((Window) this.mainWindowComponent);
    }
    return option;
  }

  /**
   * 独立ウィンドウで最前面表示が有効かどうかを判定する
   * 
   * @return 独立ウィンドウかつ最前面表示ならtrue
   */
  public boolean checkOnTopFlag() {
    // Returns true only when all three hold: a window exists, its state is IND (independent), and
    // its on-top flag is set. A window in NOM state always gives false here.
    if (window != null && window.getWindowState() == OrderFormWindow.WindowState.IND
        && window.getOnTopFlag()) {
      return true;
    }
    return false;
  }

  /**
   * Closing is requested by pushing an event onto the window's pump rather than closing directly,
   * and no listener is notified from this method.
   */
  public void dispose() {

    if (window == null) {
      return;
    }

    // 子ウィンドウを閉じる
    if (window.eventPump != null) {
      window.eventPump.push(new ZEventPump.Event("window-closing"));
    }

  }

  /**
   * 保持しているOrderFormWindowを閉じる。
   */
  public void closeWindow() {

    if (window == null) {
      return;
    }

    // Listeners are notified before window.closeWindow(), so they run while the window is still
    // open.
    closeEventOccurred(this);
    window.closeWindow();
  }

  protected boolean notFoundParentComponent() {
    // True only when parent is set, is not the main window, and is not visible. For example, a
    // null parent, or the main window itself even when hidden, gives false.
    if (!mainWindowComponent.equals(parent) && (parent != null)
        && !parent.isVisible()) {
      return true;
    } else {
      return false;
    }
  }

  protected FukugenParam createFukugenParam() {

    FukugenParam result = new FukugenParam();

    // With no window, the map is returned empty and not even ordermode is stored.
    if (window == null || window.getWindow() == null) {
      return result;
    }
    result.put("ordermode", this.orderMode);

    result.put("ontop", window.getOnTopFlag());
    result.put("state", window.getWindowState());
    // Bounds are the window's current position and size at the time of saving.
    result.put("bounds", window.getWindow().getBounds());
    
    // 画面復元処理
    if (this instanceof SpeedFormScenario) {
      // The SpeedFormScenario and SpeedTwoFormScenario checks are independent, so a class matching
      // both would write both key sets into the same map.
      SpeedFormScenario ssc = (SpeedFormScenario) this;

      SpeedOrderPanelSaveItems items = ssc.getSpeedOrderPanelSaveItems();
      // Key strings are stored exactly as written, spelling included, so renaming one changes the
      // key under which that value is saved.
      result.put("speedPisitionPanelAshiTypeA", items.getSpeedPisitionPanelAshiTypeA());
      result.put("speedPisitionPanelAshiTypeFunashiA", items.getSpeedPisitionPanelAshiTypeFunashiA());
      result.put("speedPisitionPanelChartTypeA", items.getSpeedPisitionPanelChartTypeA());
      result.put("speedPisitionPanelAshiTypeCountA", items.getChartCountA());
      result.put("ChartTypeA", items.getChartTypeA());
      result.put("speedPisitionPanelAshiTypeB", items.getSpeedPisitionPanelAshiTypeB());
      result.put("speedPisitionPanelAshiTypeFunashiB", items.getSpeedPisitionPanelAshiTypeFunashiB());
      result.put("speedPisitionPanelChartTypeB", items.getSpeedPisitionPanelChartTypeB());
      result.put("speedPisitionPanelAshiTypeCountB", items.getChartCountB());
      result.put("ChartTypeB", items.getChartTypeB());
      
      result.put("defaultSpeedExecLockSetting.default", items.getSpeedOerderLockSetting());
      // The screen type is saved as its key rather than as the object itself.
      result.put("defaultSpeedScreenMode.default", items.getSpScreenType().getKey());

      // The currency pair is saved as its commodity code only.
      result.put("defaultSpeedCurrencyPair.default",
          items.getStcp().getCommodityCode());
      // Numeric values are split into separate unscale and FPoint entries. When the value is null,
      // both keys are left out of the map entirely.
      if (items.getLotNum() != null) {
        result.put("defaultSpeedVolume.defaultUnscale", items
            .getLotNum().getUnscale());
        result.put("defaultSpeedVolume.defaultFPoint",
            items.getLotNum().getFPoint());
      }

      // ■執行条件
      result.put("defaultSpeedCSASI", items.getNariyuki());
      result.put("defaultSpeedSASI", items.getMarket());
      result.put("defaultSpeedRyotate", items.getRyotate());
      if (items.getSlippage() != null) {
        result.put("defaultSpeedSlippage.defaltUnscsale", items
            .getSlippage().getUnscale());
        result.put("defaultSpeedSlippage.defaultFPoint",
            items.getSlippage().getFPoint());
      }
      result.put("defaultSpeedKessai", items.getKessaiOpenClose());

      // ■ＩＦＤ条件
      result.put("defaultOpenClose", items.getOpenCloseBotton());
      result.put("defaultPipsSashine", items.getPipsSashine());
      result.put("defaultSashineCheckBox", items.getPipsSave());
      if (items.getSashine() != null) {
        result.put("defaultSpeedSashine.defaltUnscsale", items
            .getSashine().getUnscale());
        result.put("defaultSpeedSashine.defaultFPoint", items
            .getSashine().getFPoint());
      }

      // ■未約定条件
      result.put("defaultSpeedStopPips", items.getStopPips());
      result.put("defaultSpeedTrail", items.getTrail());
      if (items.getStopValue() != null) {
        result.put("defaultSpeedStopValue.defaltUnscsale", items
            .getStopValue().getUnscale());
        result.put("defaultSpeedStopValue.defaultFPoint",
            items.getStopValue().getFPoint());
      }
      if (items.getTrailValue() != null) {
        result.put("defaultSpeedTrailValue.defaltUnscsale", items
            .getTrailValue().getUnscale());
        result.put("defaultSpeedTrailValue.defaultFPoint",
            items.getTrailValue().getFPoint());          
      }
      // 表示方法固定機能 レートチャートの表示/非表示
      result.put("SpeedOrderMenuRatePanelAnime.defaultHozon",items.getUpdateratedisp().toString());

      //現在値線ハイライトの表示/非表示	
      result.put("SpeedOrderMenuHighlowPanel.defaultHighlowPanel",items.getHighlowpanel().toString());

      //売値・買値ラインか現在値か表示の選択
      result.put("SpeedOrderMenuHighlowPanel.defaultAskBid",items.getAskbidrangeconf().toString());
    }
    
    // 画面復元処理（2段）
    if (this instanceof SpeedTwoFormScenario) {
      SpeedTwoFormScenario sts = (SpeedTwoFormScenario) this;

      // The two-row form keeps its own key set, prefixed defaultSpeedOrderTwo, so it does not
      // collide with the single-form keys above.
      SpeedOrderTwoPanelSaveItems itemsTwo = sts.getSpeedOrderTwoPanelSaveItems();
      
      result.put("defaultSpeedOrderTwoCurrencyPair.default",
          itemsTwo.getStcp().getCommodityCode());
        // ■執行条件
      result.put("defaultSpeedOrderTwoCSASI", itemsTwo.getNariyuki());
      result.put("defaultSpeedOrderTwoSASI", itemsTwo.getMarket());
      result.put("defaultSpeedOrderTwoRyotate", itemsTwo.getRyotate());
      if (itemsTwo.getSlippage() != null) {
        result.put("defaultSpeedOrderTwoSlippage.defaltUnscsale", itemsTwo
            .getSlippage().getUnscale());
        result.put("defaultSpeedOrderTwoSlippage.defaultFPoint",
                       itemsTwo.getSlippage().getFPoint());
      }
      result.put("defaultSpeedOrderTwoSpreadFilter",itemsTwo.getSpreadFilter());
      if (itemsTwo.getSpreadValue() != null) {
        result.put("defaultSpeedOrderTwoSpreadLimit.defaltUnscsale", 
            itemsTwo.getSpreadValue().getUnscale());
        result.put("defaultSpeedOrderTwoSpreadLimit.defaultFPoint", 
            itemsTwo.getSpreadValue().getFPoint());
      }
      
      result.put("defaultSpeedOrderTwoKessai", itemsTwo.getKessaiOpenClose());

      // ■ＩＦＤ条件
      result.put("defaultSpeedOrderTwoOpenClose", itemsTwo.getOpenCloseBotton());
      result.put("defaultSpeedOrderTwoSashineCheckBox", itemsTwo.getPipsSave());
      if (itemsTwo.getSashine() != null) {
        result.put("defaultSpeedOrderTwoSashine.defaltUnscsale",
            itemsTwo.getSashine().getUnscale());
        result.put("defaultSpeedOrderTwoSashine.defaultFPoint",
            itemsTwo.getSashine().getFPoint());
      }
      result.put("defaultSpeedOrderTwoPipsSashine", itemsTwo.getPipsSashine());

      // ■未約定条件
      result.put("defaultSpeedOrderTwoStopPips", itemsTwo.getStopPips());
      result.put("defaultSpeedOrderTwoTrail", itemsTwo.getTrail());
      if (itemsTwo.getStopValue() != null) {
        result.put("defaultSpeedOrderTwoStopValue.defaltUnscsale", itemsTwo
            .getStopValue().getUnscale());
        result.put("defaultSpeedOrderTwoStopValue.defaultFPoint",
            itemsTwo.getStopValue().getFPoint());
      }
      if (itemsTwo.getTrailValue() != null) {
        result.put("defaultSpeedOrderTwoTrailValue.defaltUnscsale", itemsTwo
            .getTrailValue().getUnscale());
        result.put("defaultSpeedOrderTwoTrailValue.defaultFPoint",
            itemsTwo.getTrailValue().getFPoint());          

      }

      if (itemsTwo.getLotNum() != null) {
        result.put("defaultSpeedOrderTwoVolume.defaultUnscale", itemsTwo
            .getLotNum().getUnscale());
        result.put("defaultSpeedOrderTwoVolume.defaultFPoint",
            itemsTwo.getLotNum().getFPoint());
      }
      result.put("defaultSpeedOrderTwoToggleBtn",itemsTwo.getToggleBtnSelected());
      result.put("defaultSpeedOrderTwoMiniBtn",itemsTwo.getMiniBtnSelected());
      
      result.put("defaultSpeedOrderTwoExecLockSetting.default", itemsTwo.getSpeedOerderLockSetting());
      
      result.put("defaultSpeedOrderTwoLotCheckBox",        itemsTwo.getLotCheckBox());
      result.put("defaultSpeedOrderTwoPipsCheckBox",       itemsTwo.getPipsCheckBox());
      result.put("defaultSpeedOrderTwoAverageCheckBox",    itemsTwo.getAverageCheckBox());
      result.put("defaultSpeedOrderTwoEvaluateCheckBox",   itemsTwo.getEvaluateCheckBox());
      result.put("defaultSpeedOrderTwoDepositShowCheckBox",itemsTwo.getDepositShowCheckBox());
    }
    
    return result;
  }

  public void addOrderFormCloseListener(OrderFormStateChangeListener listener) {
    listnersList.add(OrderFormStateChangeListener.class, listener);
  }

  public void removeOrderFormCloseListener(OrderFormStateChangeListener listener) {
    listnersList.remove(OrderFormStateChangeListener.class, listener);
  }

  /**
   * getListeners returns a fresh array. A listener that removes itself during closeOrderForm
   * therefore does not disturb this loop.
   */
  public void closeEventOccurred(OrderFormScenario osc) {
    OrderFormStateChangeListener[] listenerList = listnersList
        .getListeners(OrderFormStateChangeListener.class);

    for (OrderFormStateChangeListener listener : listenerList) {
      listener.closeOrderForm(osc);
    }
  }

  /**
   * Same snapshot iteration as closeEventOccurred, but calls changeParent on each listener.
   */
  public void changeParentEventOccurred(OrderFormScenario osc) {
    OrderFormStateChangeListener[] listenerList = listnersList
        .getListeners(OrderFormStateChangeListener.class);

    for (OrderFormStateChangeListener listener : listenerList) {
      listener.changeParent(osc);
    }
  }

  /**
   * マスタ取得エラーダイアログを表示する。
   */
  protected void showMarkupGetError(final OrderFormWindow.OrderForm of) {
    // The flag is set before the dialog is queued and never reset here, so at most one error
    // dialog is shown per scenario.
    if (showMarkupErrDialog) {
      return;
    }

    showMarkupErrDialog = true;
    // The dialog is built and shown later on the Swing event thread, so this method returns
    // immediately.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        OrderMessageDialog msg = new OrderMessageDialog(
            toolKit.getCompoFactory(), toolKit.getPropertyDB().getProperty(
                "Order.message.COMMUNICATION_ERROR").toString(), "マスタ取得エラー");
        // In NOM state the dialog is owned by the window above the form's top-level ancestor. In
        // IND state it is positioned using the independent window's bounds. Any other state shows
        // no dialog, but the window-closing event is still pushed afterwards.
        switch (window.getWindowState()) {
        case NOM:
          msg.showDialog(SwingUtilities.getWindowAncestor(of
              .getComponent().getTopLevelAncestor()));
          break;
        case IND:
          msg
              .setParentBounds(window.getWindow().getBounds());
          msg.showDialog(SwingUtilities
              .getWindowAncestor(of.getComponent()));
          break;
        default:
          break;
        }
        // 画面を閉じる
        window.eventPump.push(new ZEventPump.Event("window-closing"));
      }
    });
  }

  /**
   * Callback contract for the events fired by closeEventOccurred and changeParentEventOccurred.
   */
  public interface OrderFormStateChangeListener extends EventListener {
    public void closeOrderForm(OrderFormScenario osc);
    public void changeParent(OrderFormScenario osc);
  }
}
