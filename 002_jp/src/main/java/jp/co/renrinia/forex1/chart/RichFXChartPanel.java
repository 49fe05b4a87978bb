/*
 * Builds and handles the right-click popup of a trading chart. A right click on the viewport
 * records the clicked commodity, price, time and side, then builds a new menu of order, alert,
 * comment and display-setting entries. Every item's action reports back to this panel's
 * actionPerformed, which reads the recorded fields to open order forms or the alert and comment
 * dialogs, or to flip chart display properties through the property manager. The display check and
 * radio items are created once and reused by every popup, and their selection is re-read from the
 * chart properties each time a submenu is built. viewportClicked must run before any command takes
 * effect; until then actionPerformed returns without acting.
 */
package jp.co.renrinia.forex1.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RelayAction;
import jp.co.renrinia.forex1.basic.swing.ZMenuManager;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.chart.dialog.CommentEditDialog;
import jp.co.renrinia.forex1.chart.swing.FXChartPanel;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.alert.BillingRateName;
import jp.co.renrinia.forex1.rich.dialog.AlertEditDialog;
import jp.co.renrinia.forex1.rich.dialog.MessageDialog;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.zodia.chart.basic.ChartConstants;
import jp.co.renrinia.zodia.chart.basic.data.ChartPrice;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertiesValue;
import jp.co.renrinia.zodia.chart.basic.data.ChartPropertyManager;
import jp.co.renrinia.zodia.chart.basic.event.ChartTradeEvent;
import jp.co.renrinia.zodiacore.trade.ZCAshiType;
import jp.co.renrinia.zodiacore.trade.ZTCommodity;
import jp.co.renrinia.zodiacore.trade.ZTDateTime;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

/**
 * Registers itself on every action it creates, so one actionPerformed dispatches on the command
 * string for all popup and setting items.
 */
public class RichFXChartPanel extends FXChartPanel implements ActionListener {

    private static final long serialVersionUID = 4212396515689109773L;

    /**
     * Commodity of the last right click. actionPerformed returns early while this is null, and its
     * code is looked up in the currency master for orders, alerts and comments.
     */
    private ZTCommodity commodity;
    /**
     * Component under the last right click, taken from the mouse event; here it is only used as a
     * second readiness check in actionPerformed.
     */
    private JComponent parent;

    /**
     * The same chart pane given to the superclass. It receives forwarded Chart commands and the
     * four-value button state, and it repaints after a dialog turns a display on.
     */
    private RichChartPane pane;

    /**
     * Price at the clicked point, stored for the alert dialog.
     */
    private ZTNumber spotNumber;
    /**
     * Date and time of the clicked price, stored for the comment dialog.
     */
    private ZTDateTime dateTime;
    /**
     * Factory for every menu, item and dialog component built here; it must be set before
     * initialized runs.
     */
    private BasicCompoFactory cf;
    /**
     * Creates the named actions; actionPerformed matches its command strings against these same
     * names.
     */
    private ZMenuManager mm;

    /**
     * Limit prices for the buy and sell entries. Both are built from the clicked price on every
     * popup, so the two start equal.
     */
    private ZTNumber askSasiPrice;
    private ZTNumber bidSasiPrice;

    /**
     * Current ask and bid from the click event. They are reset to null on every popup build, so a
     * click without a current price leaves no stale rate for the order-type choice.
     */
    private ZTNumber askNowPrice;
    private ZTNumber bidNowPrice;

    /**
     * Chart side the click selected. Only FX_ASK makes the alert use the ask rate; anything else,
     * null included, gives bid.
     */
    private ChartConstants.SelectType selectType;

    // 線種設定メニュー
    private JCheckBoxMenuItem crosslineItem;
    /**
     * These check items are created once and moved into each new popup. Their checked state is
     * reset from the chart properties when the settings submenu is built, but crossline and
     * trendline are not re-read there.
     */
    private JCheckBoxMenuItem trendlineItem;
    private JCheckBoxMenuItem commentSettingItem;
    private JCheckBoxMenuItem alertItem;
    private JCheckBoxMenuItem positionItem;
    private JCheckBoxMenuItem newOrderItem;
    private JCheckBoxMenuItem closeOrderItem;
    private JCheckBoxMenuItem nowRateLineItem;
    private JCheckBoxMenuItem fourValueBoxItem;
    // 現在レートBID、ASK表示メニュー
    private JRadioButtonMenuItem bidaskShowItem;
    /**
     * Radio items for the now-rate display; initialized places all four in one ButtonGroup.
     */
    private JRadioButtonMenuItem bidShowItem;
    private JRadioButtonMenuItem askShowItem;
    private JRadioButtonMenuItem bidaskUnShowItem;
    // 変わり目表示メニュー
    private JRadioButtonMenuItem changePointCenterItem;
    /**
     * The change-point radio items are not in a ButtonGroup, so createExtenstionMenuChangePoint
     * clears all three before it selects one.
     */
    private JRadioButtonMenuItem changePointRightItem;
    private JRadioButtonMenuItem changePointItem;

    /**
     * @param chartToolKit F1RichToolKit
     * @param chartPane チャートペイン
     * @param tingValue 時間軸
     * @param color チャートカラー
     * @param property チャートプロパティ
     */
    public RichFXChartPanel(F1RichToolKit chartToolKit, RichChartPane chartPane, int tingValue
            , Color color, ChartSettingProperty property) {
        // chartPane goes to the superclass twice, once as the pane and once as the last argument.
        super(chartToolKit, chartPane, tingValue, color, property, chartPane);

        // cf and mm must be assigned before initialized, because every item there is built through
        // them.
        cf = chartToolKit.getCompoFactory();

        mm = chartToolKit.getMenuManager();

        this.pane = chartPane;
        initialized();
    }

    /**
     * Creates each display item once from its named action and registers this panel on that
     * action, so a choice on any of them reaches actionPerformed. Check items flip a property
     * there, and radio items set one.
     */
    private void initialized() {
        RelayAction crossLine = mm.createAction("Chart.Popup.Crossline");
        crossLine.addActionListener(this);
        crosslineItem = cf.createJCheckBoxMenuItem(crossLine);

        RelayAction trendLine = mm.createAction("Chart.Popup.Trendline");
        trendLine.addActionListener(this);
        trendlineItem = cf.createJCheckBoxMenuItem(trendLine);

        // 設定からのみ四本値の表示／非表示は決める
        RelayAction fourValueBox = mm.createAction("Chart.Setting.FourValueBox");
        fourValueBox.addActionListener(this);
        fourValueBoxItem = cf.createJCheckBoxMenuItem(fourValueBox);

        RelayAction comment = mm.createAction("Chart.Setting.Comment");
        comment.addActionListener(this);
        commentSettingItem = cf.createJCheckBoxMenuItem(comment);

        RelayAction alert = mm.createAction("Chart.Setting.Alert");
        alert.addActionListener(this);
        alertItem = cf.createJCheckBoxMenuItem(alert);

        RelayAction position = mm.createAction("Chart.Setting.Position");
        position.addActionListener(this);
        positionItem = cf.createJCheckBoxMenuItem(position);

        RelayAction newOrder = mm.createAction("Chart.Setting.NewPosition");
        newOrder.addActionListener(this);
        newOrderItem = cf.createJCheckBoxMenuItem(newOrder);

        RelayAction closeOrder = mm.createAction("Chart.Setting.ClosePosition");
        closeOrder.addActionListener(this);
        closeOrderItem = cf.createJCheckBoxMenuItem(closeOrder);

        RelayAction nowRateLine = mm.createAction("Chart.Setting.NowRateLine");
        nowRateLine.addActionListener(this);
        nowRateLineItem = cf.createJCheckBoxMenuItem(nowRateLine);

        RelayAction bidask = mm.createAction("Chart.NowRate.BIDASK");
        bidask.addActionListener(this);
        bidaskShowItem = cf.createJRadioButtonMenuItem(bidask);

        RelayAction bid = mm.createAction("Chart.NowRate.BID");
        bid.addActionListener(this);
        bidShowItem = cf.createJRadioButtonMenuItem(bid);

        RelayAction ask = mm.createAction("Chart.NowRate.ASK");
        ask.addActionListener(this);
        askShowItem = cf.createJRadioButtonMenuItem(ask);

        RelayAction unShow = mm.createAction("Chart.NowRate.NonBIDASK");
        unShow.addActionListener(this);
        bidaskUnShowItem = cf.createJRadioButtonMenuItem(unShow);

        // Grouping makes the four now-rate choices exclusive. Selecting one deselects the others,
        // and by Swing's group rules a selected member cannot be cleared with setSelected(false).
        ButtonGroup nowBidAsk = new ButtonGroup();
        nowBidAsk.add(bidaskShowItem);
        nowBidAsk.add(bidShowItem);
        nowBidAsk.add(askShowItem);
        nowBidAsk.add(bidaskUnShowItem);

        // These three change-point items are left ungrouped; see the explicit reset in
        // createExtenstionMenuChangePoint.
        RelayAction hide = mm.createAction("Chart.ChangePoint.Hide");
        hide.addActionListener(this);
        changePointItem = cf.createJRadioButtonMenuItem(hide);

        RelayAction centerCP = mm.createAction("Chart.ChangePoint.Center");
        centerCP.addActionListener(this);
        changePointCenterItem = cf.createJRadioButtonMenuItem(centerCP);

        RelayAction rightCP = mm.createAction("Chart.ChangePoint.Right");
        rightCP.addActionListener(this);
        changePointRightItem = cf.createJRadioButtonMenuItem(rightCP);
    }

    /**
     * @return JCheckBoxMenuItem
     */
    public JCheckBoxMenuItem getCrosslineItem() {
        // Returns the shared item; its action still reports to this panel, whatever container
        // holds the item.
        return crosslineItem;
    }

    /**
     * @return JCheckBoxMenuItem
     */
    public JCheckBoxMenuItem getCommentItem() {
        return commentSettingItem;
    }

    /**
     * @return JCheckBoxMenuItem
     */
    public JCheckBoxMenuItem getAlertItem() {
        return alertItem;
    }

    /**
     * @return JCheckBoxMenuItem
     */
    public JCheckBoxMenuItem getPositionItem() {
        return positionItem;
    }

    /**
     * @return JCheckBoxMenuItem
     */
    public JCheckBoxMenuItem getNewOrderItem() {
        return newOrderItem;
    }

    /**
     * @return JCheckBoxMenuItem
     */
    public JCheckBoxMenuItem getCloseOrderItem() {
        return closeOrderItem;
    }

    /**
     * @return JCheckBoxMenuItem
     */
    public JCheckBoxMenuItem getNowRateLineItem() {
        return nowRateLineItem;
    }

    /**
     * @return JCheckBoxMenuItem
     */
    public JCheckBoxMenuItem getFourValueBoxItem() {
        return fourValueBoxItem;
    }

    /**
     * @return JCheckBoxMenuItem
     */
    public JCheckBoxMenuItem getTrendlineItem() {
        return trendlineItem;
    }

    /**
     * Builds a new popup for every right click from the event's prices and the chart's ashi type.
     * It overwrites the four rate fields that the limit-order commands read later, so those
     * commands always use the values from the most recent popup.
     */
    private JPopupMenu createPopupMenu(ChartTradeEvent event) {
        JPopupMenu menu = cf.createJPopupMenu();

        menu.add(this.createMenuItem("TradePage.OpenOrder.Buy"));     // 新規注文
        menu.add(this.createMenuItem("TradePage.OpenOrder.Sell"));
        menu.addSeparator();

        ChartPrice nowPrice = event.getNowPrice();
        // Cleared first, so a click with no current price leaves both null instead of keeping the
        // previous popup's rates.
        askNowPrice = null;
        bidNowPrice = null;
        if (nowPrice != null) {
            askNowPrice = nowPrice.getPrice("PTASK", 3);
            bidNowPrice = nowPrice.getPrice("PTBID", 3);
        }
        ZTNumber clickPrice = event.getSpotNumber();
        // Both limit prices come from the clicked price. For example, a click at 150.50 labels one
        // entry to buy and one to sell at 150.50.
        askSasiPrice = new ZTNumber(clickPrice);
        bidSasiPrice = new ZTNumber(clickPrice);
        JMenuItem askSasi = cf.createJMenuItem(askSasiPrice.toString() + " で買う");
        // The commands AskSasiOrder, BidSasiOrder, Alert and Comment are custom strings handled by
        // actionPerformed's own branches.
        askSasi.setActionCommand("AskSasiOrder");
        askSasi.addActionListener(this);
        JMenuItem bidSasi = cf.createJMenuItem(bidSasiPrice.toString() + " で売る");
        bidSasi.setActionCommand("BidSasiOrder");
        bidSasi.addActionListener(this);
        JMenuItem generalPurposeAlert = cf.createJMenuItem(clickPrice.toString() + " にアラート");
        generalPurposeAlert.setActionCommand("Alert");
        generalPurposeAlert.addActionListener(this);

        menu.add(askSasi);
        menu.add(bidSasi);
        menu.addSeparator();

        menu.add(this.createMenuItem("TradePage.OpenOrder.Speed"));     // 新規注文
        menu.add(this.createMenuItem("TradePage.OpenOrder.Speed2"));    // 新規注文
        menu.addSeparator();
        // 汎用アラートを追加
        menu.add(generalPurposeAlert);
        menu.addSeparator();
        // コメントは足の上がクリックされている場合のみ有効とする
        JMenuItem comment = cf.createJMenuItem("コメントを入力");
        comment.setActionCommand("Comment");
        comment.addActionListener(this);
        // For ashi type 0 or 7, both the alert and the comment entries are disabled. For any other
        // type the alert stays enabled, and the comment is enabled only when the click landed on a
        // bar.
        ZCAshiType type =
                getChartDatabaseKey().getAshiType();
        if (type.getType() == 0
                || type.getType() == 7) {
            generalPurposeAlert.setEnabled(false);
            comment.setEnabled(false);
        } else {
            comment.setEnabled(event.isOnAshi());
        }
        menu.add(comment);
        menu.addSeparator();

        menu.add(this.createMenuItem("Rich.OrderSetting"));     // 約定注文設定
        menu.addSeparator();

        // トレードチャート・ポップアップメニュー先頭部分
        menu.add(this.crosslineItem);
        // Like the crossline item above, the trendline item is shared. Swing removes a component
        // from its old parent when it is added to a new one, so each popup takes these items over
        // from the previous one.
        menu.add(this.trendlineItem);
        menu.add(this.createMenuItem("Chart.Popup.Technical"));
        menu.add(this.createMenuItem("Chart.Popup.Scale"));
        // The settings submenu is rebuilt for each popup, so it reflects the current chart
        // properties.
        menu.add(createExtenstionMenu());
        menu.add(createMenuItem("Chart.Popup.DataList"));
        menu.addSeparator();
        menu.add(createMenuItem("Chart.Popup.SetTemplate"));
        menu.add(createMenuItem("Chart.Popup.SaveTemplate"));
        menu.add(createMenuItem("Chart.Popup.Print"));
        menu.add(createMenuItem("Chart.Popup.Csv"));
        return menu;
    }

    /**
     * Builds an item from a named action. setAction configures the item from the action, replacing
     * the empty label, and this panel listens on the action, so the choice reaches
     * actionPerformed.
     */
    private JMenuItem createMenuItem(String actionName) {
        RelayAction action = mm.createAction(actionName);
        action.addActionListener(this);
        JMenuItem item = cf.createJMenuItem("");
        item.setAction(action);
        return item;
    }


    /**
     * 各種表示ON/OFF設定
     * @return SubMenu
     */
    @SuppressWarnings("deprecation")
    private javax.swing.JMenu createExtenstionMenu() {

        // Builds the display on/off submenu from the shared check items and two newly built radio
        // submenus, with one-pixel vertical struts between entries.
        javax.swing.JMenu subMenu = cf.createJMenu();
        subMenu.setForeground(cf.getColor("labelFG"));

        subMenu.setText("各種表示ON/OFF設定");

        // メニューのフォントを大きくする(Mac用)
        String osName = System.getProperty("os.name");
        // The font grows to 13 points only when os.name starts with mac in any letter case; the
        // same check is repeated in both radio submenus.
        if (osName.toLowerCase().startsWith("mac")) {
            Font def = subMenu.getFont();
            Font m = def.deriveFont(13f);
            subMenu.setFont(m);
        }
        subMenu.setToolTipText("各種表示のON/OFF設定を行います");

        // Values are read before the items are added and applied after. When the manager returns
        // null, the items keep whatever state they had from the previous popup or toggle.
        ChartPropertiesValue values = getChartPropertyManager().getValues();
        subMenu.add(commentSettingItem);
        subMenu.add(Box.createVerticalStrut(1));

        subMenu.add(alertItem);
        subMenu.add(Box.createVerticalStrut(1));

        subMenu.add(positionItem);
        subMenu.add(Box.createVerticalStrut(1));

        subMenu.add(newOrderItem);
        subMenu.add(Box.createVerticalStrut(1));

        subMenu.add(closeOrderItem);
        subMenu.add(Box.createVerticalStrut(1));

        subMenu.add(createExtenstionMenuChangePoint());
        subMenu.add(Box.createVerticalStrut(1));

        subMenu.add(nowRateLineItem);
        subMenu.add(Box.createVerticalStrut(1));

        subMenu.add(createExtenstionMenuBidAsk());
        subMenu.add(Box.createVerticalStrut(1));

        subMenu.add(fourValueBoxItem);

        // Seven check items are synced here; crossline and trendline are not among them.
        if (values != null) {
            alertItem.setSelected(values.isAlertDisplay());
            commentSettingItem.setSelected(values.isCommentDisplay());
            positionItem.setSelected(values.isPositionDisplay());
            newOrderItem.setSelected(values.isNewOrderDisplay());
            closeOrderItem.setSelected(values.isCloseOrderDisplay());
            nowRateLineItem.setSelected(values.isNowRateLineDisplay());
            fourValueBoxItem.setSelected(values.isFourValueBoxDisplay());
        }

        return subMenu;
    }

    @SuppressWarnings("deprecation")
    private javax.swing.JMenu createExtenstionMenuBidAsk() {
        javax.swing.JMenu subMenu = cf.createJMenu();
        subMenu.setForeground(cf.getColor("labelFG"));

        // The submenu's label comes from this menu manager action, and its entries are the four
        // grouped radio items.
        subMenu.setAction(toolKit.getMenuManager().createAction("Chart.Menu.NowRate"));

        // メニューのフォントを大きくする(Mac用)
        String osName = System.getProperty("os.name");
        if (osName.toLowerCase().startsWith("mac")) {
            Font def = subMenu.getFont();
            Font m = def.deriveFont(13f);
            subMenu.setFont(m);
        }

        ChartPropertiesValue values = getChartPropertyManager().getValues();
        subMenu.add(bidaskShowItem);
        subMenu.add(Box.createVerticalStrut(1));

        subMenu.add(bidShowItem);
        subMenu.add(Box.createVerticalStrut(1));

        subMenu.add(askShowItem);
        subMenu.add(Box.createVerticalStrut(1));

        subMenu.add(bidaskUnShowItem);

        // The order of these calls matters because of the ButtonGroup: the last true call wins.
        // For example, with the stored side Bid and display off, bidShowItem is selected first,
        // then bidaskUnShowItem is selected and takes over, so "not shown" is what appears.
        if (values != null) {
            bidaskShowItem.setSelected(values.getNowRateShow().equals(ChartPropertiesValue.NowRateShowSetting.BidAsk));
            bidShowItem.setSelected(values.getNowRateShow().equals(ChartPropertiesValue.NowRateShowSetting.Bid));
            askShowItem.setSelected(values.getNowRateShow().equals(ChartPropertiesValue.NowRateShowSetting.Ask));
            bidaskUnShowItem.setSelected(!values.isNowRateShow());
        }
        return subMenu;
    }

    @SuppressWarnings("deprecation")
    private javax.swing.JMenu createExtenstionMenuChangePoint() {
        javax.swing.JMenu subMenu = cf.createJMenu();
        subMenu.setForeground(cf.getColor("labelFG"));

        // The submenu's label comes from this menu manager action.
        subMenu.setAction(toolKit.getMenuManager().createAction("Chart.Menu.ChangePoint"));

        // メニューのフォントを大きくする(Mac用)
        String osName = System.getProperty("os.name");
        if (osName.toLowerCase().startsWith("mac")) {
            Font def = subMenu.getFont();
            Font m = def.deriveFont(13f);
            subMenu.setFont(m);
        }

        ChartPropertiesValue values = getChartPropertyManager().getValues();
        subMenu.add(changePointCenterItem);
        subMenu.add(Box.createVerticalStrut(1));

        subMenu.add(changePointRightItem);
        subMenu.add(Box.createVerticalStrut(1));

        subMenu.add(changePointItem);

        // 一旦、全部OFFに
        changePointItem.setSelected(false);
        changePointCenterItem.setSelected(false);
        changePointRightItem.setSelected(false);

        // With display off, Hide is selected whatever type is stored. Otherwise CENTER selects the
        // center item, and any other type selects the right item. When values is null, all three
        // stay cleared.
        if (values != null) {
            if (!values.isChangePointDisplay()) {
                changePointItem.setSelected(true);
            } else if (values.getChangePointType() == ChartPropertiesValue.ChangePointSetting.CENTER) {
                changePointCenterItem.setSelected(true);
            } else {
                changePointRightItem.setSelected(true);
            }
        }
        return subMenu;
    }


    @Override
    public void viewportClicked(ChartTradeEvent event) {

        // Only the third (right) button opens the popup. The fields stored here are what
        // actionPerformed reads when a popup item is chosen later.
        if (event.getMouseEvent().getButton() == MouseEvent.BUTTON3) {
            MouseEvent e = event.getMouseEvent();
            this.commodity = event.getCommodity();
            // The cast requires the event's source component to be a JComponent.
            this.parent = (JComponent) event.getMouseEvent().getComponent();
            this.spotNumber = event.getSpotNumber();
            // The time comes from event.getPrice(), which is separate from the now-price that
            // createPopupMenu uses for the order rates.
            this.dateTime = event.getPrice().getDateTime();
            this.selectType = event.getSelectType();

            JPopupMenu popupMenu = createPopupMenu(event);
            // Shown at the click position inside the clicked component.
            popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The order, order-setting and display-setting branches form one if-else chain. The
        // now-rate, change-point, pane-forwarding, limit-order, alert and comment blocks are
        // separate tests, so one command can pass through more than one block. For example,
        // Chart.Setting.Alert flips the property and is then forwarded to the pane.
        String actionCommand = e.getActionCommand();

        // Nothing acts until viewportClicked has recorded a commodity and a component at least
        // once.
        if (this.commodity == null || parent == null) {
            return;
        }

        // The pair for the clicked commodity's code is looked up once and used by the limit-order,
        // alert and comment branches.
        STCurPair curPair = toolKit.getCurrencyMaster().getCommodity(
                this.commodity.getZodiaCode());

        F1RichToolKit chartToolKit = null;
        // toolKit is assigned here without a cast, so its declared type is already F1RichToolKit
        // and this test rejects only a null toolKit.
        if (toolKit instanceof F1RichToolKit) {
            chartToolKit = toolKit;
        }
        if (chartToolKit == null) {
            return;
        }

        // 注文フォームの表示
        if (actionCommand.startsWith("TradePage.OpenOrder")) {             // 新規注文
            // The order branch looks the pair up again with the same code.
            STCurPair curPair4Order = toolKit.getCurrencyMaster().getCommodity(this.commodity.getZodiaCode());
             if (e.getActionCommand().equals("TradePage.OpenOrder.Speed")) {

                // 「スピードオーダー」をクリックした場合
                // スピードオーダーのフォームを表示
                orderFormList.addOrderForm(
                        chartToolKit.getOrderFormService()
                        .openSpeedOrderForm(
                                toolKit.getMainWindowComponent(),
                                curPair4Order));

            } else if (e.getActionCommand().equals("TradePage.OpenOrder.Speed2")) {
                // 「スピードオーダー２」をクリックした場合

                // スピードオーダー2一番手設定が”統合表示”以外の場合
                if (chartToolKit.getTradeMaster().getSpeedOrderTwoForemostSettingType()
                        != F1TradeMaster.SpeedOrderTwoForemostSettingType.UNISORATED) {
                    // スピードオーダーのフォームを表示
                    orderFormList.addOrderForm(
                            chartToolKit.getOrderFormService()
                            .openHiSpeedOrderForm(
                                    toolKit.getMainWindowComponent(),
                                    curPair4Order));
                }
                // 統合表示の場合
                else {
                    // With the integrated setting, the pair goes to the MDI desktop manager with
                    // two null arguments and nothing is added to orderFormList.
                    chartToolKit.getMDIDesktopManager().addOrderForm(curPair4Order, null, null);
                }

            } else {

                // 「スピードオーダー」以外

                // 通常注文のフォームを表示
                F1TradeMaster.TradeSign tradeSign = F1TradeMaster.TradeSign.SELL;
                // Any other OpenOrder command, which from this popup means Buy or Sell, opens a
                // normal form. Only Buy gives BUY, so every other command falls back to SELL.
                if (e.getActionCommand().equals("TradePage.OpenOrder.Buy")) {
                    tradeSign = F1TradeMaster.TradeSign.BUY;
                }
                orderFormList.addOrderForm(
                        chartToolKit.getOrderFormService().openOrderForm(
                                toolKit.getMainWindowComponent(), 1,
                                curPair4Order, tradeSign));
            }
        } else
        // 約定注文設定画面の表示
        if (actionCommand.equals("Rich.OrderSetting")) {
            if (chartToolKit != null) {
                // The event is re-created with this panel as its source and the same id, command,
                // time and modifiers, then handed to the toolkit's menu manager.
                ActionEvent newEvent = new ActionEvent(
                        this,
                        e.getID(),
                        e.getActionCommand(),
                        e.getWhen(),
                        e.getModifiers());
                chartToolKit.getMenuManager().actionPerformed(newEvent);
            }
        } else
        // 各種表示設定
        if (actionCommand.startsWith("Chart.Setting")) {
            // Each setting command flips the stored property, so the new state is the opposite of
            // the property, not necessarily of the check item's own state.
            ChartPropertyManager manager = getChartPropertyManager();
            ChartPropertiesValue values = manager.getValues();
            if (actionCommand.equals("Chart.Setting.Comment")) {
                manager.setCommentDisplay(!values.isCommentDisplay()); // コメント表示・非表示
            }
            if (actionCommand.equals("Chart.Setting.Alert")) {
                manager.setAlertDisplay(!values.isAlertDisplay()); // アラート表示・非表示
            }
            if (actionCommand.equals("Chart.Setting.Position")) {
                manager.setPositionDisplay(!values.isPositionDisplay()); // ポジション表示・非表示
            }
            if (actionCommand.equals("Chart.Setting.NewPosition")) {
                manager.setNewOrderDisplay(!values.isNewOrderDisplay()); //  新規注文表示・非表示
            }
            if (actionCommand.equals("Chart.Setting.ClosePosition")) {
                manager.setCloseOrderDisplay(!values.isCloseOrderDisplay()); // 決済注文表示・非表示
            }
            if (actionCommand.equals("Chart.Setting.NowRateLine")) {
                manager.setNowRateLineDisplay(!values.isNowRateLineDisplay()); // 現在値表示・非表示
            }
            if (actionCommand.equals("Chart.Setting.FourValueBox")) {
                boolean b = !values.isFourValueBoxDisplay();
                // 四本値表示・非表示
                manager.setFourValueBoxDisplay(b);
                // The pane's four-value button is set to the same new value, so the two stay in
                // step.
                pane.setFourValueBoxButton(b);
            }
        }

        /* BID・ASK価格表示 */
        if (actionCommand.startsWith("Chart.NowRate")) {
            // The first three choices store the side and switch display on. Not-shown only
            // switches display off and keeps the stored side, so reopening the submenu selects
            // not-shown.
            ChartPropertyManager manager = getChartPropertyManager();

            if (actionCommand.equals("Chart.NowRate.BIDASK")) {
                manager.setNowRateShow(ChartPropertiesValue.NowRateShowSetting.BidAsk); // 「BIDASK」チェック
                manager.setIsNowRateShow(true);
            } else if (actionCommand.equals("Chart.NowRate.BID")) {
                manager.setNowRateShow(ChartPropertiesValue.NowRateShowSetting.Bid); // 「BID」チェック
                manager.setIsNowRateShow(true);
            } else if (actionCommand.equals("Chart.NowRate.ASK")) {
                manager.setNowRateShow(ChartPropertiesValue.NowRateShowSetting.Ask); // 「ASK」チェック
                manager.setIsNowRateShow(true);
            } else if (actionCommand.equals("Chart.NowRate.NonBIDASK")) {
                manager.setIsNowRateShow(false);                // 「表示しない」選択
            }
        }

        /* 変わり目表示 */
        if (actionCommand.startsWith("Chart.ChangePoint")) {
            ChartPropertyManager manager = getChartPropertyManager();

            // Center and Right switch display on and store the type. Hide only switches display
            // off, so the last type is kept for the next time display is turned on. The zigzag is
            // then recomputed with the new setting.
            if (actionCommand.equals("Chart.ChangePoint.Center")) {
                manager.setChangePointDisplay(true);
                manager.setChangePointType(ChartPropertiesValue.ChangePointSetting.CENTER);
            } else if (actionCommand.equals("Chart.ChangePoint.Right")) {
                manager.setChangePointDisplay(true);
                manager.setChangePointType(ChartPropertiesValue.ChangePointSetting.RIGHT);
            } else if (actionCommand.equals("Chart.ChangePoint.Hide")) {
                manager.setChangePointDisplay(false);
            }

            // ZigZag更新
            zigzagUpdate();
        }

        // Every command starting with Chart is passed to the pane after the local handling above.
        // Chart.Popup commands such as Technical or Print have no branch of their own here, so the
        // pane is their only handler in this method.
        if (actionCommand.startsWith("Chart") && pane != null) {
            pane.actionPerformed(e);
        }

        // チャートからの指値注文の売買判断
        if (actionCommand.equals("AskSasiOrder") || actionCommand.equals("BidSasiOrder")) {
            // Defaults to the buy side with the ask prices; BidSasiOrder switches the sign and
            // both prices to the sell side.
            F1TradeMaster.TradeSign tradeSign = F1TradeMaster.TradeSign.BUY;
            ZTNumber orderNowPrice = askNowPrice;
            ZTNumber orderSasiPrice = askSasiPrice;
            if (actionCommand.equals("BidSasiOrder")) {
                tradeSign = F1TradeMaster.TradeSign.SELL;
                orderNowPrice = bidNowPrice;
                orderSasiPrice = bidSasiPrice;
            }
            F1TradeMaster.ExecSign execSign = F1TradeMaster.ExecSign.SASI;
            // The comparison decides the order type from where the current rate sits against the
            // clicked price. A buy whose current rate is below the clicked price, or a sell whose
            // current rate is at or above it, becomes CSASI; otherwise it stays SASI. For example,
            // with an ask of 150.20 and a click at 150.50, the comparison gives a negative value,
            // so the buy becomes CSASI. orderNowPrice is null when the click event carried no
            // current price, because createPopupMenu clears the stored rates first; the order then
            // stays SASI.
            if (orderNowPrice != null) {
                int compValue = orderNowPrice.compareTo(orderSasiPrice);
                // 買いで現在値が指定価格より低い場合、または売りで現在値が指定価格以上の場合は逆指値とする
                if ((tradeSign == F1TradeMaster.TradeSign.BUY && compValue < 0) ||
                    (tradeSign == F1TradeMaster.TradeSign.SELL && compValue >= 0)) {
                    execSign = F1TradeMaster.ExecSign.CSASI;
                }
            }
            // チャート注文のフォームを表示
            orderFormList.addOrderForm(
                    chartToolKit.getOrderFormService()
                    .openChartOrderForm(
                            chartToolKit.getMainWindowComponent(),
                            curPair, tradeSign, execSign, orderSasiPrice));
        }

        if (actionCommand.equals("Alert")) {
            // The alert count is checked against AlertDataLimit, which is 50 when the property is
            // unset. For example, with 50 stored alerts and no property, 50 >= 50, so the limit
            // message appears instead of the editor.
            int alertDataCount = chartToolKit.getAlertDataBase().getCount();
            Integer alertMaximum = (Integer) chartToolKit.getPropertyDB().
                    getProperty("AlertDataLimit", 50);
            if (alertDataCount >= alertMaximum) {
                StringBuffer buf = new StringBuffer();

                // The message is built as head, limit and tail only when the head text is
                // non-blank; otherwise the dialog shows an empty message.
                String message = chartToolKit.getPropertyDB().getProperty("Chart.alert.COUNT_LIMIT_ERROR_HEAD", "").toString();
                if (message.trim().length() > 0) {
                    buf.append(message);
                    buf.append(alertMaximum);
                    buf.append(chartToolKit.getPropertyDB().getProperty("Chart.alert.COUNT_LIMIT_ERROR_TAIL", "").toString());
                }

                MessageDialog dialog = new MessageDialog(chartToolKit.getCompoFactory(), buf.toString(), "コメント登録エラー");
                dialog.showDialog(SwingUtilities.getWindowAncestor(this));
            } else {
                // アラート入力ダイアログ
                // 　アラート発行時に、ASK・BIDのどちらからクリック成されたかを判断し、その種類の価格発行基準でアラートを発行する
                BillingRateName nowRateName = BillingRateName.BID;
                // Only an ask-side click issues the alert on the ask rate.
                if (ChartConstants.SelectType.FX_ASK == selectType) {
                    nowRateName = BillingRateName.ASK;
                }
                // The editor starts from the clicked spot price captured in viewportClicked and
                // the pair looked up above.
                AlertEditDialog dialog = new AlertEditDialog(
                        chartToolKit.getCompoFactory(),
                        chartToolKit.getAlertDataBase(),
                        curPair,
                        spotNumber,
                        (Integer) toolKit.getPropertyDB().getProperty(
                                "AlertDataLimit", null),
                        nowRateName);
                dialog.showDialog(SwingUtilities.getWindowAncestor(this));

                // After a confirmed alert, alert display is switched on if it was off and the pane
                // is repainted, so the new alert is visible.
                if (dialog.isOK()) {
                    ChartPropertyManager manager = getChartPropertyManager();
                    ChartPropertiesValue value = manager.getValues();
                    if (!value.isAlertDisplay()) {
                        manager.setAlertDisplay(true);
                        pane.repaint();
                    }
                }
            }
        }

        if (actionCommand.equals("Comment")) {
            // Same limit check as for alerts, using Chart.CommentDataLimit with a default of 50.
            int commentDataCount = chartToolKit.getCommentDataBase().getCount();
            Integer commentMaximum = (Integer) chartToolKit.getPropertyDB().
                    getProperty("Chart.CommentDataLimit", 50);
            if (commentDataCount >= commentMaximum) {
                StringBuffer buf = new StringBuffer();

                String message = chartToolKit.getPropertyDB().getProperty("Chart.comment.COUNT_LIMIT_ERROR_HEAD", "").toString();
                if (message.trim().length() > 0) {
                    buf.append(message);
                    buf.append(commentMaximum);
                    buf.append(chartToolKit.getPropertyDB().getProperty("Chart.comment.COUNT_LIMIT_ERROR_TAIL", "").toString());
                }

                MessageDialog dialog = new MessageDialog(chartToolKit.getCompoFactory(), buf.toString(), "コメント登録エラー");
                dialog.showDialog(SwingUtilities.getWindowAncestor(this));
            } else {
                // コメント入力ダイアログ
                CommentEditDialog dialog = new CommentEditDialog(
                        chartToolKit.getCompoFactory(),
                        chartToolKit.getCommentDataBase(),
                        curPair,
                        dateTime,
                        (Integer) toolKit.getPropertyDB().getProperty(
                                "Chart.CommentDataLimit", null));
                // The comment is tied to the clicked price's date and time captured in
                // viewportClicked.
                dialog.showDialog(SwingUtilities.getWindowAncestor(this));

                if (dialog.isOK()) {
                    ChartPropertyManager manager = getChartPropertyManager();
                    ChartPropertiesValue value = manager.getValues();

                    // As with alerts, a confirmed comment turns comment display on if it was off
                    // and repaints the pane.
                    if (!value.isCommentDisplay()) {
                        manager.setCommentDisplay(true);
                        pane.repaint();
                    }
                }
            }
        }
    }
}
