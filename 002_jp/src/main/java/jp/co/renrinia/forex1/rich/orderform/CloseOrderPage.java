/*
 * Builds and drives a Swing order page that either settles open positions (screenMode 1) or
 * changes an existing order (screenMode 2), working on the shared widget set held in a
 * CloseOrderPartsFactory. The constructor wires the order-type tab and the confirm-sign editor to
 * this page, creates the panel factory and the control center, and starts the order-rate feed.
 * createMainPanel then lays out the order panel and the OK/Cancel row. The OK button, the Enter
 * key on it and clicks on the stream price all lead to clickedConfirm. validationCheck returns the
 * first failing rule's message or null, and sendOrder picks the request URL and parameter builder
 * from the mode and the selected tab. Tab changes rebuild the tab-specific layout and the Tab-key
 * order, and close undoes the registrations made at startup.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.co.renrinia.forex1.basic.swing.RichCalendarBox;
import jp.co.renrinia.forex1.basic.swing.ZTNumberField;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rate.StreamEvent;
import jp.co.renrinia.forex1.rate.StreamEventListener;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.ConfirmSignEditor;
import jp.co.renrinia.forex1.rich.swing.OrderType2Tab;
import jp.co.renrinia.forex1.rich.swing.SelectableCheckBox;
import jp.co.renrinia.forex1.rich.swing.ToggleButtonSelector;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.ExecSign;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.OrderType2;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster.TermType;
import jp.co.renrinia.forex1.rich.trade.STExpDate;
import jp.co.renrinia.forex1.rich.webcom.UnLoginException;
import jp.co.renrinia.forex1.rich.webcom.WebComManager;
import jp.co.renrinia.forex1.rich.webcom.WebComResult;
import jp.co.renrinia.forex1.rich.webcom.WebComSendException;
import jp.co.renrinia.zodiacore.ZEventPump;
import jp.co.renrinia.zodiacore.trade.ZDate;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class CloseOrderPage extends AbstractOrderPage implements ChangeListener, StreamEventListener, KeyListener {

    /**
     * Shared widget set with the editors, labels and position table model; the control center, the
     * panel factory and this page read and write the same instances, so a value set through one is
     * seen by the others.
     */
    private CloseOrderPartsFactory copf;
    private CloseOrderPanelFactory panelFactory;
    private CloseOrderControlCenter controlCenter;
    /**
     * A value of 2 selects order-change behaviour (the change title, the WebCom.OrderChange URL
     * and the edit-order builders), and 1 selects the settle request; the constructor overwrites
     * this default.
     */
    protected int screenMode = 1;
    /**
     * Order panel returned by the panel factory, kept so close can hide it and drop the reference.
     */
    protected JComponent dialogComp;
    protected TradeLabelOnClickListener tradeLabelOnClickListener = new TradeLabelOnClickListener();
    
    /**
     * Set by sendOrder when the server result carries ISPARTIALSETTLEOCCURRED equal to "true";
     * nothing in this class clears it again.
     */
    private boolean isPartialSettleOccured = false;

    @Override
    public boolean isPartialSettleOccured() {
        return isPartialSettleOccured;
    }

    /* <----- Constructor routines -----> */
    public CloseOrderPage(F1RichToolKit kit, SendOrderParamFactory sendFactory, CloseOrderPartsFactory copf,
            int screenMode, ZEventPump pump) {
        super(kit, pump, sendFactory);
        // The fields are assigned before initialized() runs, because that method reads both copf
        // and screenMode.
        this.screenMode = screenMode;
        this.copf = copf;
        initialized();
    }

    /**
     * 初期化のための処理を行ないます。
     */
    @Override
    protected void initialized() {

        // Registering here sends tab switches and confirm-sign toggles to stateChanged; close
        // removes both listeners.
        copf.E_ORDERTAB.addChangeListener(this);
        copf.E_CONFIRMSIGN.addChangeListener(this);

        // The panel factory must exist before the control center is initialized, since its table
        // editor is handed to the control center just below.
        panelFactory = new CloseOrderPanelFactory(toolKit);

        {
            controlCenter = new CloseOrderControlCenter(toolKit, copf);
            controlCenter.registEvent(this);
            controlCenter.registMouseEvent(tradeLabelOnClickListener);
            controlCenter.initialized(screenMode, panelFactory.getTableEditor());
            // Starts the rate feed of the order-rate widget, which runs until close stops it.
            copf.E_ORDERRATE.start();
        }

    }

    @Override
    public String getTitle() {
        // Mode 2 returns the order-change title; every other mode, 1 included, gets the settlement
        // title.
        if (screenMode == 2) {
            return "\u6ce8\u6587\u5909\u66f4";
        } else {
            return "\u6c7a\u6e08\u6ce8\u6587";
        }
    }

    /*
     * メインパネル作成
     */
    @Override
    protected JComponent createMainPanel() {

        // The override ignores the requested color and always applies outerBGColor, so neither a
        // look-and-feel nor a parent call can change this panel's background.
        JPanel panel = new JPanel() {
            @Override
            public void setBackground(Color c) {
                super.setBackground(factory.getColor("outerBGColor"));
            }
        };
        panel.setLayout(new BorderLayout(0, 0));

        dialogComp = panelFactory.getOrderPanel(screenMode, copf, borderGap);
        panel.add(dialogComp, BorderLayout.CENTER);

        // getSouthPanel is what creates okButton, so it has to run before writeOkButtonText below
        // uses the button.
        panel.add(getSouthPanel(), BorderLayout.SOUTH);
        panel.setBorder(BorderFactory.createEmptyBorder(borderGap, borderGap, borderGap, borderGap));
        // 不透明パネルにするために.
        panel.setOpaque(true);

        // The OK label follows the confirm sign only while that editor is both checked and
        // enabled.
        writeOkButtonText(copf.E_CONFIRMSIGN.getValue() && copf.E_CONFIRMSIGN.getComponent().isEnabled());
        // Called after every child is added, because the focus list is built from the live
        // components.
        resetFocusOrder(panel);
        // Paired with ungrabTableEditor in close.
        controlCenter.grabTableEditor(panelFactory.getTableEditor());
        return panel;
    }

    @Override
    protected JComponent getCheckPanel() {
        JPanel result = new JPanel();
        result.setOpaque(false);

        result.setLayout(new BoxLayout(result, BoxLayout.LINE_AXIS));
        result.add(panelFactory.createCheckPanelComponent());
        result.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 10));
        return result;
    }

    @Override
    protected JComponent getSouthPanel() {

        JPanel innePanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        innePanel.setOpaque(false);

        // OKボタン
        okButton = factory.createButton(this, "Order.Chooser");
        // setAction replaces the button's action, and actionPerformed dispatches on the command
        // names OrderRequest and OrderCancel.
        okButton.setAction(createAction("OK"));

        // enterキーイベント発行用リスナ追加.
        okButton.addKeyListener(this);

        // キャンセルボタン
        cancelButton = factory.createButton(this, "Chooser");
        cancelButton.setAction(createAction("CANCEL"));

        innePanel.add(okButton);
        innePanel.add(cancelButton);
        innePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setOpaque(false);
        panel.add(innePanel, BorderLayout.SOUTH);
        return panel;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Only okButton gets this listener, so pressing Enter clicks OK just while OK has focus
        // and is focusable; other keys do nothing.
        int keyCode = e.getKeyCode();

        // ＯＫボタンが押せる状態の場合はEnterイベントをマップ.
        if (okButton.isFocusable() && keyCode == KeyEvent.VK_ENTER) {
            okButton.doClick();
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    // [Tab]キーにフォーカスを移動する順番入力ジェネレイタを返します。ここに指定した内容をもとに
    // {@link #resetFocusOrder(Component)}で再設定するので、ここの内容は動的に呼び出されることになります。
    @Override
    protected java.util.List<? extends Component> getFocusOrderList() {
        // Starts from the children of the tab strip, leaving out Box.Filler spacers, which only
        // pad the layout.
        List<Component> cl = new ArrayList<>();
        Component[] clist = copf.E_ORDERTAB.getComponent().getComponents();
        for (Component component : clist) {
            if (!(component instanceof Box.Filler)) {
                cl.add(component);
            }
        }

        // ここに各タブに依存した内容を順序に加えます。
        switch (copf.E_ORDERTAB.getValue()) {
            case MARKET:
                cl.addAll(Arrays.asList(new JComponent[] { copf.E_NARIYUKI_CHECKBOX.getComponent(),
                        copf.E_STR_SLIPPAGE.getNumberField() }));
                break;
            case STOP:
                // STOP order: execution-sign buttons, trail field, the three price/P&L/pips
                // choices, the expiry buttons, then the date picker.
                AbstractButton[] abtns = ((ToggleButtonSelector) copf.E_STOP_SIKKO).getButtons();
                for (int i = 0, size = abtns.length; i < size; ++i) {
                    abtns[i].setFocusable(true);
                    cl.add(abtns[i]);
                }
                cl.add(copf.E_NOM_TRAIL.getNumberField());
                cl.addAll(Arrays.asList(new JComponent[] { copf.E_PRICE1_SELECTBTN.getComponent(),
                        copf.E_NOM_PRICE.getNumberField(), copf.E_EXPECTPL1_SELECTBTN.getComponent(),
                        copf.E_NOM_EXPECTPL.getNumberField(), copf.E_PIPSA1_SELECTBTN.getComponent(),
                        copf.E_NOM_PIPSA.getNumberField() }));
                abtns = ((ToggleButtonSelector) copf.E_EXPDATE_BTN).getButtons();
                for (int i = 0, size = abtns.length; i < size; ++i) {
                    abtns[i].setFocusable(true);
                    cl.add(abtns[i]);
                }
                cl.add(copf.E_DATEAPPOINT.getComponent());
                break;
            case TIME:
                // TIME order: execution-sign buttons, the price/P&L/pips choices, the date and
                // then the time fields.
                abtns = ((ToggleButtonSelector) copf.E_TIME_SIKKO).getButtons();
                for (int i = 0, size = abtns.length; i < size; ++i) {
                    abtns[i].setFocusable(true);
                    cl.add(abtns[i]);
                }
                cl.addAll(Arrays.asList(new JComponent[] { copf.E_PRICE1_SELECTBTN.getComponent(),
                        copf.E_NOM_PRICE.getNumberField(), copf.E_EXPECTPL1_SELECTBTN.getComponent(),
                        copf.E_NOM_EXPECTPL.getNumberField(), copf.E_PIPSA1_SELECTBTN.getComponent(),
                        copf.E_NOM_PIPSA.getNumberField() }));
                cl.add(copf.E_TIME_DATE.getComponent());
                // Only ZTNumberField children of the time editor are added and made focusable, so
                // other parts of that composite stay out of the Tab cycle.
                clist = copf.E_TIME_TIME.getComponent().getComponents();
                for (Component component : clist) {
                    if (component instanceof ZTNumberField) {
                        component.setFocusable(true);
                        cl.add(component);
                    }
                }
                break;
            case OCO:
                // OCO order: the first leg's price choices and expiry come first, then the second
                // leg's sign buttons, trail and price choices.
                cl.addAll(Arrays.asList(new JComponent[] { copf.E_PRICE1_SELECTBTN.getComponent(),
                        copf.E_OCOA_PRICE.getNumberField(), copf.E_EXPECTPL1_SELECTBTN.getComponent(),
                        copf.E_OCOA_EXPECTPL.getNumberField(), copf.E_PIPSA1_SELECTBTN.getComponent(),
                        copf.E_OCOA_PIPSA.getNumberField() }));
                abtns = ((ToggleButtonSelector) copf.E_EXPDATE_BTN).getButtons();
                for (int i = 0, size = abtns.length; i < size; ++i) {
                    abtns[i].setFocusable(true);
                    cl.add(abtns[i]);
                }
                cl.add(copf.E_DATEAPPOINT.getComponent());
                abtns = ((ToggleButtonSelector) copf.E_OCOB_SIKKO).getButtons();
                for (int i = 0, size = abtns.length; i < size; ++i) {
                    abtns[i].setFocusable(true);
                    cl.add(abtns[i]);
                }
                cl.add(copf.E_OCOB_TRAIL.getNumberField());
                cl.addAll(Arrays.asList(new JComponent[] { copf.E_PRICE2_SELECTBTN.getComponent(),
                        copf.E_OCOB_PRICE.getNumberField(), copf.E_EXPECTPL2_SELECTBTN.getComponent(),
                        copf.E_OCOB_EXPECTPL.getNumberField(), copf.E_PIPSA2_SELECTBTN.getComponent(),
                        copf.E_OCOB_PIPSA.getNumberField() }));
                break;
            // Any other tab value adds nothing between the tab strip and the trailing confirm
            // sign, OK and Cancel controls.
            default:
                break;
        }
        // OKボタンも追加します。
        cl.addAll(Arrays.asList(new JComponent[] { copf.E_CONFIRMSIGN.getComponent(), okButton, cancelButton }));
        return cl;
    }

    @Override
    public void close() {
        // Stops the rate feed and removes every listener added in initialized and createMainPanel
        // before the panels are released.
        copf.E_ORDERRATE.stop();
        copf.E_ORDERTAB.removeChangeListener(this);
        copf.E_CONFIRMSIGN.removeChangeListener(this);
        controlCenter.deleteEvent(this);
        controlCenter.deleteCurrentPriceEvent();
        controlCenter.deleteMouseEvent(tradeLabelOnClickListener);
        controlCenter.ungrabTableEditor(panelFactory.getTableEditor());

        // The order panel is hidden and its reference dropped so it is no longer shown or held by
        // this page.
        if (dialogComp != null) {
            dialogComp.setVisible(false);
            dialogComp = null;
        }

        if (panelFactory != null) {
            panelFactory.close();
            panelFactory = null;
        }
    }

    /* Validation Check Routine */
    @Override
    protected String validationCheck() {

        // 決済数量のチェック
        for (int i = 0; i < copf.TABLEMODEL.getRowCount(); i++) {
            int nMaxCloseCount = copf.TABLEMODEL.getMaxCloseCount(i);
            int nCloseCount = copf.TABLEMODEL.getCloseCount(i);
            // A row with nothing left to close is rejected before its own close count is looked
            // at.
            if (nMaxCloseCount < 1) {
                return messageDb.getProperty("Order.validation.MIN_CLOSE_COUNT_ERROR").toString();
            } else if (nCloseCount < 1)
                return messageDb.getProperty("Order.validation.CLOSE_COUNT_ZERO_ERROR").toString();
            else if (nCloseCount > nMaxCloseCount)
                return messageDb.getProperty("Order.validation.MAX_CLOSE_COUNT_ERROR").toString();
        }

        // The blocks below are chosen by the selected tab, and each returns at its first failure.
        OrderType2 ot = copf.E_ORDERTAB.getValue();

        if (ot == OrderType2.MARKET) {
            ExecSign es = copf.E_NOM_SIKKO.getValue();
            // For a market close the NARIYUKI case needs a slippage value only when the market
            // checkbox is unchecked; TRAIL needs a trail width, and any other sign needs a price.
            switch (es) {
                case NARIYUKI:
                    if (!copf.E_NARIYUKI_CHECKBOX.getValue()) {
                        ZTNumber slippage = copf.E_STR_SLIPPAGE.getValue();
                        if (slippage == null) {
                            return messageDb.getProperty("Order.validation.SLIPPAGE_ERROR").toString();
                        } else if (slippage.compareTo(new ZTNumber("999")) > 0) {
                            return messageDb.getProperty("Order.validation.SLIPPAGE_MAX_ERROR")
                                    .toString().replaceAll("_M1", "999");
                        }
                    }
                    break;
                case TRAIL:
                    // A missing or zero trail is rejected first, and only a nonzero trail goes on
                    // to the digit-count check.
                    ZTNumber trail = copf.E_NOM_TRAIL.getValue();
                    if (trail == null || (trail != null && trail.equals(new ZTNumber("0")))) {
                        return messageDb.getProperty("Order.validation.EXECSIGN_TRAIL_ERROR").toString();
                    }
                    else {
                        String errorMessage = trailIntLengthCheck(trail);
                        if (errorMessage != null)
                            return errorMessage;
                    }
                    break;
                default:
                    ZTNumber price = copf.E_NOM_PRICE.getValue();
                    if (price == null || (price != null && price.equals(new ZTNumber("0"))))
                        return messageDb.getProperty("Order.validation.NORMAL_EXEC_SIGN_ERROR").toString();
                    break;
            }
        }

        // STOP orders use the STOP execution sign: TRAIL needs a trail width and every other sign
        // a nonzero price.
        if (ot == OrderType2.STOP) {
            ExecSign es = copf.E_STOP_SIKKO.getValue();
            switch (es) {
                case TRAIL:
                    ZTNumber trail = copf.E_NOM_TRAIL.getValue();
                    if (trail == null || (trail != null && trail.equals(new ZTNumber("0")))) {
                        return messageDb.getProperty("Order.validation.EXECSIGN_TRAIL_ERROR").toString();
                    }
                    else {
                        String errorMessage = trailIntLengthCheck(trail);
                        if (errorMessage != null)
                            return errorMessage;
                    }
                    break;
                default:
                    ZTNumber price = copf.E_NOM_PRICE.getValue();
                    if (price == null || (price != null && price.equals(new ZTNumber("0")))) {
                        return messageDb.getProperty("Order.validation.NORMAL_EXEC_SIGN_ERROR").toString();
                    }
                    break;
            }
            // For TRAIL, SASI and CSASI with a chosen expiry date, the date picker must hold a
            // date.
            switch (es) {
                case TRAIL:
                case SASI:
                case CSASI:
                    if (copf.E_EXPDATE_BTN.getValue() == TermType.DATEAPPOINT
                            && copf.E_DATEAPPOINT.getValue().getDate() == null) {
                        return messageDb.getProperty("Order.validation.NON_DATEAPPOINT_ERROR").toString();
                    }
                default:
                    break;
            }
        }
        if (ot == OrderType2.TIME) {
            ExecSign es = copf.E_TIME_SIKKO.getValue();
            switch (es) {
                // TSASI and TCSASI need a nonzero price; TNARIYUKI needs no price.
                case TSASI:
                case TCSASI:
                    ZTNumber price = copf.E_NOM_PRICE.getValue();
                    if (price == null || (price != null && price.equals(new ZTNumber("0"))))
                        return messageDb.getProperty("Order.validation.NORMAL_EXEC_SIGN_ERROR").toString();
            }
            // All three time-based signs need both a date and a time of day.
            switch (es) {
                case TNARIYUKI:
                case TSASI:
                case TCSASI:
                    if (copf.E_TIME_DATE.getValue().getDate() == null) {
                        return messageDb.getProperty("Order.validation.NON_DATEAPPOINT_ERROR").toString();
                    }
                    if (copf.E_TIME_TIME.getValue() == null) {
                        return messageDb.getProperty("Order.validation.NON_TIMEAPPOINT_ERROR").toString();
                    }
                default:
                    break;
            }
        }

        // For STOP and OCO with the weekend term, the weekend date is looked up and written into
        // the date editor, so validation itself changes the form value that later processing can
        // read.
        if (ot == OrderType2.STOP || ot == OrderType2.OCO) {
            // 期限の選択値が「週末」で処理サーバ時間の週末日が取得できなかった場合
            // ダイアログへエラーメッセージを表示して注文ダイアログを閉じずに何もしない。
            if (copf.E_EXPDATE_BTN.getValue() == TermType.WEEK) {
                String weekend = new WeekendDate((RichCalendarBox) copf.E_DATEAPPOINT.getComponent(), toolKit)
                        .seachWeekendDate();
                // If no weekend date can be found the error is returned and the dialog stays open.
                if (weekend == null) {
                    return messageDb.getProperty("Order.validation.NOT_EXIST_WEEKENDDAY_ERROR").toString();
                }
                copf.E_DATEAPPOINT.setValue(STExpDate.createDateAppoint(new ZDate(weekend)));
            }

            if (copf.E_EXPDATE_BTN.getValue() == TermType.DATEAPPOINT
                    && copf.E_DATEAPPOINT.getValue().getDate() == null) {
                return messageDb.getProperty("Order.validation.NON_DATEAPPOINT_ERROR").toString();
            }

        }

        // OCO needs a nonzero first-leg price, then a trail width or a nonzero price for the
        // second leg, depending on that leg's sign.
        if (ot == OrderType2.OCO) {

            ZTNumber pricea = copf.E_OCOA_PRICE.getValue();
            if (pricea == null || (pricea != null && pricea.equals(new ZTNumber("0"))))
                return messageDb.getProperty("Order.validation.SASI_EXECSIGN_ERROR").toString();

            ExecSign execSignb = copf.E_OCOB_SIKKO.getValue();

            if (execSignb == ExecSign.TRAIL) {
                ZTNumber trail = copf.E_OCOB_TRAIL.getValue();
                if (trail == null || (trail != null && trail.equals(new ZTNumber("0"))))
                    return messageDb.getProperty("Order.validation.EXECSIGN_TRAIL_ERROR").toString();
                else {
                    String errorMessage = trailIntLengthCheck(trail);
                    if (errorMessage != null)
                        return errorMessage;
                }
            } else {
                ZTNumber priceb = copf.E_OCOB_PRICE.getValue();
                if (priceb == null || (priceb != null && priceb.equals(new ZTNumber("0"))))
                    return messageDb.getProperty("Order.validation.CSASI_EXECSIGN_ERROR").toString();
            }

            // A chosen expiry date must be filled in for OCO as well.
            if (copf.E_EXPDATE_BTN.getValue() == TermType.DATEAPPOINT
                    && copf.E_DATEAPPOINT.getValue().getDate() == null) {
                return messageDb.getProperty("Order.validation.NON_DATEAPPOINT_ERROR").toString();
            }

        }
        // Null means every rule passed.
        return null;

    }

    /**
     * Compares the integer digits of a trail width with the currency pair's limit; the fraction
     * length only fills the message. With a limit of 3, "123.45" passes, "1234.5" fails because
     * the point is at index 4, and "1234" without a point fails because its length 4 exceeds 3.
     */
    private String trailIntLengthCheck(ZTNumber trail) {

        STCurPair pair = copf.L_CURPAIR.getValue();

        String val = trail.toString();

        int pointIndex = val.indexOf(".");
        int intLength = pair.getTrailIntLength();
        int fractLength = pair.getTrailFloatLength();

        final String errorMessage = messageDb.getProperty("Order.validation.EXECSIGN_TRAIL_INTLENGTH_ERROR")
                .toString();

        // 小数点の箇所文字でチェックします。
        if (intLength < pointIndex || (pointIndex == -1 && intLength < val.length())) {
            // _M1 and _M2 in the message become the pair's integer and fraction digit limits.
            return errorMessage.replaceAll("_M1", String.valueOf(intLength)).replaceAll("_M2", String.valueOf(fractLength));
        }
        return null;
    }

    /* End Validation */

    @Override
    public JComponent getComponent() {
        // The main panel is built only on the first call and reused after that.
        if (mainPanel == null)
            mainPanel = createMainPanel();
        // OK is enabled again on every call, so a page shown again starts with a usable button.
        okButton.setEnabled(true);
        return mainPanel;
    }

    @Override
    protected String sendOrder() throws WebComSendException, UnLoginException, OrderException {
        WebComManager.ParamBuilder param = null;
        URL url = null;
        boolean yakujyou = false;

        copf.E_ORDERTAB.getValue().getOrderType();
        OrderType2 orderType2 = copf.E_ORDERTAB.getValue();

        // Mode 1 sends a settle request, and its parameter builder depends on the tab.
        if (screenMode == 1) {
            ExecSign execSign = null;
            url = webComManager.getURL("WebCom.SettleRequest");
            if (orderType2 == OrderType2.MARKET) {
                // Checked means a NARIYUKI standard close and unchecked means a stream close; both
                // set yakujyou so the send below waits for execution.
                if (copf.E_NARIYUKI_CHECKBOX.getValue()) {
                    execSign = ExecSign.NARIYUKI;
                    param = sendFactory.createStandardPositionOrder(copf, execSign);
                    yakujyou = true;
                } else {
                    execSign = ExecSign.STREAM;
                    param = sendFactory.createStreamPositionOrder(copf);
                    yakujyou = true;
                }
            } else if (orderType2 == OrderType2.STOP) {
                // SASI, CSASI and TRAIL map to the same sign; any other STOP sign leaves execSign
                // null for the builder.
                if (copf.E_STOP_SIKKO.getValue().equals(ExecSign.SASI)) {
                    execSign = ExecSign.SASI;
                } else if (copf.E_STOP_SIKKO.getValue().equals(ExecSign.CSASI)) {
                    execSign = ExecSign.CSASI;
                } else if (copf.E_STOP_SIKKO.getValue().equals(ExecSign.TRAIL)) {
                    execSign = ExecSign.TRAIL;
                }
                param = sendFactory.createStandardPositionOrder(copf, execSign);
            } else if (orderType2 == OrderType2.TIME) {
                // The TIME sign is passed through only when it is TSASI, TCSASI or TNARIYUKI.
                if (copf.E_TIME_SIKKO.getValue().equals(ExecSign.TSASI)
                        || copf.E_TIME_SIKKO.getValue().equals(ExecSign.TCSASI)
                        || copf.E_TIME_SIKKO.getValue().equals(ExecSign.TNARIYUKI)) {
                    execSign = copf.E_TIME_SIKKO.getValue();
                }
                param = sendFactory.createStandardPositionOrder(copf, execSign);
            } else if (orderType2 == OrderType2.OCO) {
                // OCO has its own builder, which takes no execution sign.
                param = sendFactory.createOcoPositionOrder(copf);
            }
        } else if (screenMode == 2) {
            // Mode 2 sends an order change with the edit-order builders for STOP, TIME and OCO.
            url = webComManager.getURL("WebCom.OrderChange");
            ExecSign execSign = null;
            if (orderType2 == OrderType2.STOP) {
                if (copf.E_STOP_SIKKO.getValue().equals(ExecSign.SASI)) {
                    execSign = ExecSign.SASI;
                } else if (copf.E_STOP_SIKKO.getValue().equals(ExecSign.CSASI)) {
                    execSign = ExecSign.CSASI;
                } else if (copf.E_STOP_SIKKO.getValue().equals(ExecSign.TRAIL)) {
                    execSign = ExecSign.TRAIL;
                }
                param = sendFactory.createStandardPositionEditOrder(copf, execSign);
            } else if (orderType2 == OrderType2.TIME) {
                if (copf.E_TIME_SIKKO.getValue().equals(ExecSign.TSASI)
                        || copf.E_TIME_SIKKO.getValue().equals(ExecSign.TCSASI)
                        || copf.E_TIME_SIKKO.getValue().equals(ExecSign.TNARIYUKI)) {
                    execSign = copf.E_TIME_SIKKO.getValue();
                }
                param = sendFactory.createStandardPositionEditOrder(copf, execSign);
            } else if (orderType2 == OrderType2.OCO) {
                param = sendFactory.createOcoPositionEditOrder(copf);
            }
            // Called after the edit parameters are built; when it reports no change, an
            // OrderException with the NO_CHANGE message is thrown and nothing is sent.
            if (!sendFactory.checkChangeItem()) {
                throw new OrderException(messageDb.getProperty("Order.validation.NO_CHANGE").toString());
            }
        }

        // Market closes wait for execution through sendOrderAndWaitYakujyo; the other requests are
        // sent once and return the server message.
        if (yakujyou == true) {
            return SendOrderParamFactory.sendOrderAndWaitYakujyo(toolKit, url, param, null);
        } else {
            
            WebComResult res = webComManager.sendForOrder(url, param);
            
            // The extra value is compared with the exact string "true", so a missing value or any
            // other text leaves the flag as it is.
            String wce = res.getExtraValue("ISPARTIALSETTLEOCCURRED");
            if (wce != null && wce.equals("true")) {
                isPartialSettleOccured = true;
            }
            return res.getMessage();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // ZTNumberFieldのフォーカスを抜く
        panelFactory.stopCellEditing();

        // Cell editing was stopped above so no number field is still in edit mode when the confirm
        // path reads the form.
        if (e.getActionCommand().equals("OrderRequest")) {
            // The control center sets the stream price before confirmation begins.
            controlCenter.setStreamPriceValue();
            clickedConfirm();
        }
        if (e.getActionCommand().equals("OrderCancel")) {
            clickedCancel();
        }
    }

    @Override
    public void clickEventOccurred(StreamEvent e) {
        // A click in the stream box copies the event's price into the stream price label, then
        // confirms the same way as the OK button.
        copf.L_STR_PRICE.setValue(e.getEventOccerredStatusPrice());
        // ZTNumberFieldのフォーカスを抜く
        panelFactory.stopCellEditing();
        clickedConfirm();
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        
        // A tab switch recomputes the stream markup, resets both helpers to the new order type,
        // re-enables OK and rebuilds the Tab order, since the visible controls have changed.
        if (e.getSource() instanceof OrderType2Tab) {
            if (copf.isMarkupTarget()) {
                // The markup is computed from the close count of the first table row only.
                copf.E_STREAMBOX.setMarkup(copf.getMarkup(copf.TABLEMODEL.getCloseCount(0),
                        panelFactory.getTableEditor()));
            } else {
                copf.E_STREAMBOX.setMarkup(null);
            }

            controlCenter.resetOrderType(panelFactory.getTableEditor());
            panelFactory.resetOrderType();
            okButton.setEnabled(true);

            resetFocusOrder(mainPanel);
        } else {
            // Every other source is forwarded to the control center and the panel factory, which
            // handle their own widgets.
            controlCenter.stateChanged(e);
            panelFactory.stateChanged(e);
        }

        if (e.getSource() instanceof ConfirmSignEditor) {
            // The listeners are registered in the constructor, before getSouthPanel creates
            // okButton, so events can arrive while the button is still null.
            if (okButton == null)
                return;
            writeOkButtonText(copf.E_CONFIRMSIGN.getValue() && copf.E_CONFIRMSIGN.getComponent().isEnabled());
        }
        if (e.getSource() instanceof SelectableCheckBox) {
            if (okButton == null)
                return;
            // With the confirm sign on, the OK label follows the market checkbox.
            if (copf.E_CONFIRMSIGN.getValue())
                writeOkButtonText(copf.E_NARIYUKI_CHECKBOX.getValue());
        }

    }

    @Override
    public void start() {
        // Registers again what stop removed, and initializes the control center with 3 instead of
        // the page's screenMode.
        controlCenter.registEvent(this);
        controlCenter.registMouseEvent(tradeLabelOnClickListener);
        controlCenter.initialized(3, panelFactory.getTableEditor());
    }

    @Override
    public void stop() {
        // Removes only the control-center listener and the mouse listener; the rate feed and the
        // change listeners stay active, unlike in close.
        controlCenter.deleteEvent(this);
        controlCenter.deleteMouseEvent(tradeLabelOnClickListener);
    }

    // 価格ラベルのクリックで対応する選択ボタンを選択状態にする
    private class TradeLabelOnClickListener extends MouseAdapter {
        @Override
        public void mouseReleased(MouseEvent e) {
            // A release on one of the six price, pips or P&L labels selects the matching button
            // and then fires its actionPerformed with a null event, so the button reacts as if it
            // had been clicked; releases on other sources are ignored.
            if (e.getSource().equals(copf.L_PRICE1_SELECTED.getComponent())) {
                copf.E_PRICE1_SELECTBTN.setValue(true);
                copf.E_PRICE1_SELECTBTN.actionPerformed(null);
            } else if (e.getSource().equals(copf.L_PIPSA1_SELECTED.getComponent())) {
                copf.E_PIPSA1_SELECTBTN.setValue(true);
                copf.E_PIPSA1_SELECTBTN.actionPerformed(null);
            } else if (e.getSource().equals(copf.L_EXPECTPL1_SELECTED.getComponent())) {
                copf.E_EXPECTPL1_SELECTBTN.setValue(true);
                copf.E_EXPECTPL1_SELECTBTN.actionPerformed(null);
            } else if (e.getSource().equals(copf.L_PRICE2_SELECTED.getComponent())) {
                copf.E_PRICE2_SELECTBTN.setValue(true);
                copf.E_PRICE2_SELECTBTN.actionPerformed(null);
            } else if (e.getSource().equals(copf.L_PIPSA2_SELECTED.getComponent())) {
                copf.E_PIPSA2_SELECTBTN.setValue(true);
                copf.E_PIPSA2_SELECTBTN.actionPerformed(null);
            } else if (e.getSource().equals(copf.L_EXPECTPL2_SELECTED.getComponent())) {
                copf.E_EXPECTPL2_SELECTBTN.setValue(true);
                copf.E_EXPECTPL2_SELECTBTN.actionPerformed(null);
            }
        }
    }
}
