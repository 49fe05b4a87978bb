/*
 * Builds and drives a Swing order page that closes several positions selected in one table with a
 * single request. The constructor hooks the page to the parts factory's order-type tab and
 * confirm-sign editors, lets the control center register its listeners and load the table, and
 * starts the order rate feed. start and stop attach and detach listeners around each showing, and
 * close releases everything. validationCheck returns the first error message for the current order
 * type, or null. sendOrder picks a request builder by order type and records whether the server
 * reported a partial settlement, which the next start uses to refill the close counts.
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
import jp.co.renrinia.forex1.rich.orderform.bean.PartialSettleCheckBean;
import jp.co.renrinia.forex1.rich.swing.ConfirmSignEditor;
import jp.co.renrinia.forex1.rich.swing.OrderType2Tab;
import jp.co.renrinia.forex1.rich.swing.SelectableCheckBox;
import jp.co.renrinia.forex1.rich.swing.ToggleButtonSelector;
import jp.co.renrinia.forex1.rich.table.PackageClosePositionTableModel;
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

public class PackageCloseOrderPage extends AbstractOrderPage implements ChangeListener,
        StreamEventListener, KeyListener {
    private PackageCloseOrderPartsFactory copf;

    private PackageCloseOrderPanelFactory panelFactory;

    private PackageCloseOrderControlCenter controlCenter;

    /**
     * Default screen mode, replaced by the constructor argument before initialized() reads it.
     */
    protected int screenMode = 6;

    /**
     * Order panel built by createMainPanel; close hides it and drops the reference.
     */
    protected JComponent dialogComp;

    /**
     * Created during field initialization, so it already exists when the constructor's
     * initialized() call registers it with the control center.
     */
    protected TradeLabelOnClickListener tradeLabelOnClickListener = new TradeLabelOnClickListener();

    @Override
    public boolean isPartialSettleOccured() {
        return isPartialSettleOccured;
    }

    /**
     * Set to true by sendOrder when the server reports a partial settlement; start consumes it and
     * clears it again.
     */
    private boolean isPartialSettleOccured = false;

    public PackageCloseOrderPage(F1RichToolKit kit, SendOrderParamFactory sendFactory,
            PackageCloseOrderPartsFactory parts, int screenMode, ZEventPump pump) {
        // The super call comes first, and screenMode and copf must be assigned before
        // initialized() runs, because it reads both.
        super(kit, pump, sendFactory);
        this.screenMode = screenMode;
        copf = parts;
        initialized();
    }

    @Override
    protected void initialized() {
        // Tab and confirm-sign changes both arrive in stateChanged, which tells them apart by
        // event source.
        copf.E_ORDERTAB.addChangeListener(this);
        copf.E_CONFIRMSIGN.addChangeListener(this);
        this.panelFactory = new PackageCloseOrderPanelFactory(toolKit);
        this.controlCenter = new PackageCloseOrderControlCenter(toolKit, copf);
        controlCenter.registEvent(this);
        controlCenter.registMouseEvent(tradeLabelOnClickListener);
        // The control center is set up for this page's screen mode before setTableInfo fills the
        // position table.
        controlCenter.initialized(screenMode);
        controlCenter.setTableInfo();
        // The rate feed runs for the life of the page and is stopped only in close.
        copf.E_ORDERRATE.start();
    }

    @Override
    public String getTitle() {
        return "一括決済注文";
    }

    @Override
    protected JComponent createMainPanel() {
        // The override ignores the colour it is given and always applies the factory's
        // "outerBGColor", so later setBackground calls, including look-and-feel updates, cannot
        // change the panel's colour.
        JPanel mainPanel = new JPanel() {
            @Override
            public void setBackground(Color bg) {
                super.setBackground(factory.getColor("outerBGColor"));
            }
        };

        mainPanel.setLayout(new BorderLayout(0, 0));

        // The order panel layout depends on screenMode; borderGap is passed so inner spacing
        // matches the outer empty border.
        dialogComp = panelFactory.getOrderPanel(screenMode, copf, borderGap);

        mainPanel.add(dialogComp, BorderLayout.CENTER);
        mainPanel.add(getSouthPanel(), BorderLayout.SOUTH);

        mainPanel.setBorder(BorderFactory.createEmptyBorder(borderGap, borderGap, borderGap,
                borderGap));

        mainPanel.setOpaque(true);

        // The OK text reflects the confirm sign only when it is both checked and enabled.
        writeOkButtonText(copf.E_CONFIRMSIGN.getValue()
                && copf.E_CONFIRMSIGN.getComponent().isEnabled());

        // The table editor exists only after the panel factory has built the order panel, so this
        // must follow getOrderPanel.
        controlCenter.grabTableEditor(panelFactory.getTableEditor());

        // Focus order is rebuilt last, once every field and both buttons have been created.
        resetFocusOrder(mainPanel);

        return mainPanel;
    }

    @Override
    protected JComponent getCheckPanel() {
        JPanel checkPanel = new JPanel();
        checkPanel.setOpaque(false);
        checkPanel.setLayout(new BoxLayout(checkPanel, BoxLayout.LINE_AXIS));
        checkPanel.add(panelFactory.createCheckPanelComponent());
        checkPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 10));
        return checkPanel;
    }

    @Override
    protected JComponent getSouthPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        buttonPanel.setOpaque(false);

        // The button creation calls assign the inherited okButton and cancelButton fields, which
        // other methods here read. The key listener lets Enter trigger OK.
        okButton = factory.createButton(this, "Order.Chooser");
        okButton.setAction(createAction("OK"));
        okButton.addKeyListener(this);
        cancelButton = factory.createButton(this, "Chooser");
        cancelButton.setAction(createAction("CANCEL"));

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        JPanel southPanel = new JPanel(new BorderLayout(0, 0));
        southPanel.setOpaque(false);
        southPanel.add(buttonPanel, BorderLayout.SOUTH);

        return southPanel;
    }

    @Override
    public void keyPressed(KeyEvent ke) {
        int key = ke.getKeyCode();
        // While OK is not focusable, Enter does nothing. Otherwise Enter clicks OK through
        // doClick, which fires the button's action like a mouse click.
        if (!okButton.isFocusable()) {
            return;
        }

        if (key == KeyEvent.VK_ENTER) {
            okButton.doClick();
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    /**
     * Builds the tab order: the order-type tab's children except Box.Filler spacers, then the
     * fields of the selected order type, then confirm sign, OK and cancel. For MARKET this gives
     * tab buttons, the checkbox, the slippage field, confirm sign, OK, cancel. Toggle buttons and
     * time fields are made focusable as they are added, a side effect of building the list.
     */
    @Override
    protected List<? extends Component> getFocusOrderList() {
        List<Component> comps = new ArrayList<Component>();

        for (Component component : copf.E_ORDERTAB.getComponent().getComponents()) {
            if (!(component instanceof Box.Filler)) {
                comps.add(component);
            }
        }

        // An order type without a case here adds no fields between the tab and the closing three
        // components.
        switch (copf.E_ORDERTAB.getValue()) {
        case MARKET:
            comps.addAll(Arrays.asList(new JComponent[] {
                    copf.E_NARIYUKI_CHECKBOX.getComponent(), copf.E_STR_SLIPPAGE.getNumberField() }));
            break;

        case TIME:
            for (Component component : ((ToggleButtonSelector) copf.E_TIME_SIKKO).getButtons()) {
                component.setFocusable(true);
                comps.add(component);
            }

            comps.addAll(Arrays.asList(new JComponent[] { copf.E_PRICE1_SELECTBTN.getComponent(),
                    copf.E_NOM_PRICE.getNumberField(), copf.E_EXPECTPL1_SELECTBTN.getComponent(),
                    copf.E_NOM_EXPECTPL.getNumberField(), copf.E_PIPSA1_SELECTBTN.getComponent(),
                    copf.E_NOM_PIPSA.getNumberField() }));

            comps.add(copf.E_TIME_DATE.getComponent());

            // Only the ZTNumberField parts of the time editor join the order; its other children
            // are skipped.
            for (Component component : copf.E_TIME_TIME.getComponent().getComponents()) {
                if (component instanceof ZTNumberField) {
                    component.setFocusable(true);
                    comps.add(component);
                }
            }

            break;
        case STOP:
            for (Component component : ((ToggleButtonSelector) copf.E_STOP_SIKKO).getButtons()) {
                component.setFocusable(true);
                comps.add(component);
            }

            comps.add(copf.E_NOM_TRAIL.getNumberField());

            comps.addAll(Arrays.asList(new JComponent[] { copf.E_PRICE1_SELECTBTN.getComponent(),
                    copf.E_NOM_PRICE.getNumberField(), copf.E_EXPECTPL1_SELECTBTN.getComponent(),
                    copf.E_NOM_EXPECTPL.getNumberField(), copf.E_PIPSA1_SELECTBTN.getComponent(),
                    copf.E_NOM_PIPSA.getNumberField() }));

            // STOP and OCO share the expiry-term buttons and date field. OCO lists leg A's fields
            // before them and leg B's execution sign, trail and price fields after.
            for (Component component : ((ToggleButtonSelector) copf.E_EXPDATE_BTN).getButtons()) {
                component.setFocusable(true);
                comps.add(component);
            }

            comps.add(copf.E_DATEAPPOINT.getComponent());
            break;
        case OCO:
            comps.addAll(Arrays.asList(new JComponent[] { copf.E_PRICE1_SELECTBTN.getComponent(),
                    copf.E_OCOA_PRICE.getNumberField(), copf.E_EXPECTPL1_SELECTBTN.getComponent(),
                    copf.E_OCOA_EXPECTPL.getNumberField(), copf.E_PIPSA1_SELECTBTN.getComponent(),
                    copf.E_OCOA_PIPSA.getNumberField() }));

            for (Component component : ((ToggleButtonSelector) copf.E_EXPDATE_BTN).getButtons()) {
                component.setFocusable(true);
                comps.add(component);
            }

            comps.add(copf.E_DATEAPPOINT.getComponent());

            for (Component component : ((ToggleButtonSelector) copf.E_OCOB_SIKKO).getButtons()) {
                component.setFocusable(true);
                comps.add(component);
            }

            comps.add(copf.E_OCOB_TRAIL.getNumberField());

            comps.addAll(Arrays.asList(new JComponent[] { copf.E_PRICE2_SELECTBTN.getComponent(),
                    copf.E_OCOB_PRICE.getNumberField(), copf.E_EXPECTPL2_SELECTBTN.getComponent(),
                    copf.E_OCOB_EXPECTPL.getNumberField(), copf.E_PIPSA2_SELECTBTN.getComponent(),
                    copf.E_OCOB_PIPSA.getNumberField() }));
            break;
        }

        comps.addAll(Arrays.asList(new JComponent[] { copf.E_CONFIRMSIGN.getComponent(), okButton,
                cancelButton }));

        return comps;
    }

    @Override
    public void close() {
        // Undoes initialized and start: stops the rate feed, removes both change listeners, and
        // has the control center drop every listener it registered.
        copf.E_ORDERRATE.stop();
        copf.E_ORDERTAB.removeChangeListener(this);
        copf.E_CONFIRMSIGN.removeChangeListener(this);
        controlCenter.deleteEvent(this);
        controlCenter.deleteTableModelEvent();
        controlCenter.deleteCurrentPriceEvent();
        controlCenter.deleteMouseEvent(tradeLabelOnClickListener);

        // Nulling dialogComp and panelFactory makes a second close skip these branches.
        if (dialogComp != null) {
            dialogComp.setVisible(false);
            dialogComp = null;
        }

        if (panelFactory != null) {
            panelFactory.close();
            panelFactory = null;
        }
    }

    /**
     * Checks run in a fixed order and the first failure's message is returned, so only one error
     * is shown at a time. Table checks come first. Each selected row needs a maximum of at least 1
     * and a close count between 1 and that maximum: max 5 and count 7 gives MAX_CLOSE_COUNT_ERROR,
     * while max 0 reports MIN_CLOSE_COUNT_ERROR before the count is looked at.
     */
    @Override
    protected String validationCheck() {

        if (copf.E_TABLEMODEL.getRowCount() < 1) {
            return messageDb.getProperty("Order.validation.NON_POSITION_ERROR").toString();
        }

        if (copf.E_TABLE.getTable().getSelectedRowCount() < 1) {
            return messageDb.getProperty("Order.validation.NON_SELECTED_POSITION_ERROR")
                    .toString();
        }

        for (int row : copf.E_TABLE.getTable().getSelectedRows()) {
            int maxCloseCount = copf.E_TABLEMODEL.getMaxCloseCount(row);
            int closeCount = copf.E_TABLEMODEL.getCloseCount(row);
            if (maxCloseCount < 1) {
                return messageDb.getProperty("Order.validation.MIN_CLOSE_COUNT_ERROR").toString();
            }

            if (closeCount < 1) {
                return messageDb.getProperty("Order.validation.CLOSE_COUNT_ZERO_ERROR").toString();
            }

            if (closeCount > maxCloseCount) {
                return messageDb.getProperty("Order.validation.MAX_CLOSE_COUNT_ERROR").toString();
            }
        }

        OrderType2 type = copf.E_ORDERTAB.getValue();

        // For MARKET the sign comes from E_NOM_SIKKO, not from the STOP or TIME selectors.
        if (type == OrderType2.MARKET) {
            ExecSign execMarkedSign = copf.E_NOM_SIKKO.getValue();

            switch (execMarkedSign) {
            case NARIYUKI:
                // Slippage is checked only when the checkbox is cleared. It must be present and
                // not above 999: 999 passes because compareTo must be strictly positive, and 1000
                // fails with _M1 in the message replaced by 999.
                if (!copf.E_NARIYUKI_CHECKBOX.getValue()) {
                    ZTNumber slippage = copf.E_STR_SLIPPAGE.getValue();
                    if (slippage == null) {
                        return messageDb.getProperty("Order.validation.SLIPPAGE_ERROR").toString();
                    }
                    if (slippage.compareTo(new ZTNumber("999")) > 0) {
                        return messageDb.getProperty("Order.validation.SLIPPAGE_MAX_ERROR")
                                .toString().replaceAll("_M1", "999");
                    }
                    break;
                }
                break;

            case TRAIL:
                ZTNumber trailValue = copf.E_NOM_TRAIL.getValue();
                // A trail must be non-null and not equal to ZTNumber "0", and its integer part
                // must then pass trailIntLengthCheck.
                if (trailValue == null || trailValue != null && trailValue.equals(new ZTNumber("0"))) {
                    return messageDb.getProperty("Order.validation.EXECSIGN_TRAIL_ERROR")
                            .toString();
                }
                String res = trailIntLengthCheck(trailValue);
                if (res != null) {
                    return res;
                }
                break;

            default:
                // Any other MARKET sign needs a non-zero price in E_NOM_PRICE.
                ZTNumber price = copf.E_NOM_PRICE.getValue();
                if (price == null || price != null && price.equals(new ZTNumber("0"))) {
                    return messageDb.getProperty("Order.validation.NORMAL_EXEC_SIGN_ERROR")
                            .toString();
                }
                break;
            }
        }

        if (type == OrderType2.TIME) {
            ExecSign execTimedSign = copf.E_TIME_SIKKO.getValue();
            // TNARIYUKI needs no price, and TSASI and TCSASI need a non-zero price. All three then
            // need both a date and a time. Any other sign skips the date and time checks.
            switch (execTimedSign) {
            case TNARIYUKI:
                break;
            case TSASI:
            case TCSASI:
                ZTNumber price = copf.E_NOM_PRICE.getValue();
                if (price == null || price != null && price.equals(new ZTNumber("0"))) {
                    return messageDb.getProperty("Order.validation.NORMAL_EXEC_SIGN_ERROR")
                            .toString();
                }
                break;
            }
            if (execTimedSign == ExecSign.TNARIYUKI || execTimedSign == ExecSign.TSASI
                    || execTimedSign == ExecSign.TCSASI) {
                if (copf.E_TIME_DATE.getValue().getDate() == null) {
                    return messageDb.getProperty("Order.validation.NON_DATEAPPOINT_ERROR")
                            .toString();
                }
                if (copf.E_TIME_TIME.getValue() == null) {
                    return messageDb.getProperty("Order.validation.NON_TIMEAPPOINT_ERROR")
                            .toString();
                }
            }
        }

        // STOP validates the same trail or price pair as MARKET, using E_STOP_SIKKO's sign.
        if (type == OrderType2.STOP) {
            ExecSign execMarkedSign = copf.E_STOP_SIKKO.getValue();

            switch (execMarkedSign) {
            case TRAIL:
                ZTNumber trailValue = copf.E_NOM_TRAIL.getValue();
                if (trailValue == null || trailValue != null && trailValue.equals(new ZTNumber("0"))) {
                    return messageDb.getProperty("Order.validation.EXECSIGN_TRAIL_ERROR")
                            .toString();
                }
                String res = trailIntLengthCheck(trailValue);
                if (res != null) {
                    return res;
                }
                break;

            default:
                ZTNumber price = copf.E_NOM_PRICE.getValue();
                if (price == null || price != null && price.equals(new ZTNumber("0"))) {
                    return messageDb.getProperty("Order.validation.NORMAL_EXEC_SIGN_ERROR")
                            .toString();
                }
            }
        }

        // This block reads E_STOP_SIKKO's sign for OCO as well as STOP, and checks the expiry term
        // only for TRAIL, SASI and CSASI.
        if (type == OrderType2.STOP || type == OrderType2.OCO) {
            ExecSign execMarkedSign = copf.E_STOP_SIKKO.getValue();

            switch (execMarkedSign) {
            case TRAIL:
            case SASI:
            case CSASI:
                // With a WEEK term, the date to use is looked up through WeekendDate and written
                // back into E_DATEAPPOINT, so validation also changes the order's expiry value. If
                // no date is found, validation fails.
                if (copf.E_EXPDATE_BTN.getValue() == TermType.WEEK) {
                    WeekendDate weekendDate = new WeekendDate(
                            (RichCalendarBox) copf.E_DATEAPPOINT.getComponent(), toolKit);
                    String dateAppoint = weekendDate.seachWeekendDate();
                    if (dateAppoint == null) {
                        return messageDb.getProperty("Order.validation.NOT_EXIST_WEEKENDDAY_ERROR")
                                .toString();
                    }
                    copf.E_DATEAPPOINT.setValue(STExpDate.createDateAppoint(new ZDate(dateAppoint)));
                }

                // A DATEAPPOINT term must have a date chosen.
                if (copf.E_EXPDATE_BTN.getValue() == TermType.DATEAPPOINT
                        && copf.E_DATEAPPOINT.getValue().getDate() == null) {
                    return messageDb.getProperty("Order.validation.NON_DATEAPPOINT_ERROR")
                            .toString();
                }
                break;
            }
        }

        // OCO leg A needs a non-zero price. Leg B needs a valid trail when its sign is TRAIL and a
        // non-zero price otherwise, each with its own error message.
        if (type == OrderType2.OCO) {
            ZTNumber price = copf.E_OCOA_PRICE.getValue();
            if (price == null || price != null && price.equals(new ZTNumber("0"))) {
                return messageDb.getProperty("Order.validation.SASI_EXECSIGN_ERROR").toString();
            }
            ExecSign sign = copf.E_OCOB_SIKKO.getValue();
            if (sign == ExecSign.TRAIL) {
                ZTNumber trailValue = copf.E_OCOB_TRAIL.getValue();
                if (trailValue == null || trailValue != null && trailValue.equals(new ZTNumber("0"))) {
                    return messageDb.getProperty("Order.validation.EXECSIGN_TRAIL_ERROR")
                            .toString();
                }
                String res = trailIntLengthCheck(trailValue);
                if (res != null) {
                    return res;
                }
            } else {
                ZTNumber b_price = copf.E_OCOB_PRICE.getValue();
                if (b_price == null || b_price != null && b_price.equals(new ZTNumber("0"))) {
                    return messageDb.getProperty("Order.validation.CSASI_EXECSIGN_ERROR")
                            .toString();
                }
            }

            // For OCO the WEEK lookup can run a second time here after the STOP/OCO block above,
            // writing the same kind of value again.
            if (copf.E_EXPDATE_BTN.getValue() == TermType.WEEK) {
                WeekendDate weekendDate = new WeekendDate(
                        (RichCalendarBox) copf.E_DATEAPPOINT.getComponent(), toolKit);
                String dateAppoint = weekendDate.seachWeekendDate();
                if (dateAppoint == null) {
                    return messageDb.getProperty("Order.validation.NOT_EXIST_WEEKENDDAY_ERROR")
                            .toString();
                }
                copf.E_DATEAPPOINT.setValue(STExpDate.createDateAppoint(new ZDate(dateAppoint)));
            }
        }
        // Null means every check passed.
        return null;
    }

    /**
     * Checks only how many digits come before the decimal point. With trailIntLength 3: "12.5" has
     * the point at index 2, so 3 >= 2 passes. "1234.5" has it at 4 and fails. "123" has no point
     * (index -1), so its length 3 must not exceed 3 and passes, while "1234" fails. The
     * fractional-digit count is used only to fill _M2 in the message.
     */
    private String trailIntLengthCheck(ZTNumber trailValue) {
        STCurPair curpair = copf.L_CURPAIR.getValue();

        String trailStr = trailValue.toString();
        int periodIdx = trailStr.indexOf(".");
        int trailIntLength = curpair.getTrailIntLength();
        int trailFloatLength = curpair.getTrailFloatLength();

        String errStr = messageDb.getProperty("Order.validation.EXECSIGN_TRAIL_INTLENGTH_ERROR")
                .toString();

        // With periodIdx -1, the first test always holds, so the whole string's length decides.
        if (trailIntLength >= periodIdx && (periodIdx != -1 || trailIntLength >= trailStr.length())) {
            return null;
        } else {
            return errStr.replaceAll("_M1", String.valueOf(trailIntLength)).replaceAll("_M2",
                    String.valueOf(trailFloatLength));
        }
    }

    @Override
    public JComponent getComponent() {
        // The panel is built once on first request. Every call re-enables OK, including repeat
        // calls.
        if (mainPanel == null) {

            mainPanel = createMainPanel();
        }

        okButton.setEnabled(true);

        return mainPanel;
    }

    @Override
    protected String sendOrder() throws WebComSendException, UnLoginException, OrderException {
        // The URL is the same for every order type; only the parameter builder differs.
        WebComManager.ParamBuilder param = null;
        URL url = webComManager.getURL("WebCom.IkkatsuSettleRequest");

        boolean isRTO = false;

        OrderType2 type = copf.E_ORDERTAB.getValue();
        // MARKET with the checkbox checked uses the plain position builder; unchecked uses the
        // stream builder. Both go through the wait path below.
        if (type == OrderType2.MARKET) {
            if (copf.E_NARIYUKI_CHECKBOX.getValue()) {
                param = sendFactory.createPackagePositionOrder(copf);
            } else {
                param = sendFactory.createPackageStreamPositionOrder(copf);
            }
            isRTO = true;
        }

        else if (type == OrderType2.OCO) {
            param = sendFactory.createPackageOcoPositionOrder(copf);
        }

        else if (type == OrderType2.STOP || type == OrderType2.TIME) {
            param = sendFactory.createPackagePositionOrder(copf);
        }

        // The wait path gets the partial-settle result through the bean. The other path reads it
        // from the result's ISPARTIALSETTLEOCCURRED extra value, set only when it equals "true".
        // Neither path sets the flag back to false; start does that.
        if (isRTO) {
            PartialSettleCheckBean partialSettleCheckBean = new PartialSettleCheckBean();
            String res = SendOrderParamFactory.sendOrderAndWaitYakujyo(toolKit, url, param,
                    partialSettleCheckBean);
            isPartialSettleOccured = partialSettleCheckBean.isPartialSettle();
            return res;
        } else {
            WebComResult result = webComManager.sendForOrder(url, param);

            String partialSettleOccuredStr = result
                    .getExtraValue("ISPARTIALSETTLEOCCURRED");
            if (partialSettleOccuredStr != null
                    && partialSettleOccuredStr.equals(Boolean.TRUE.toString())) {
                isPartialSettleOccured = true;
            }
            return result.getMessage();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Ends any open table cell edit and sets the stream price before the base class handles
        // the button action.
        controlCenter.stopCellEditing();
        controlCenter.setStreamPriceValue();
        super.actionPerformed(e);
    }

    @Override
    public void clickEventOccurred(StreamEvent e) {
        // A stream click stores the clicked status price, ends table editing, and goes straight to
        // clickedConfirm.
        copf.L_STR_PRICE.setValue(e.getEventOccerredStatusPrice());
        controlCenter.stopCellEditing();
        clickedConfirm();
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // A tab switch changes which fields exist. The control center and panel factory reset for
        // the new type, the focus order is rebuilt, and OK is re-enabled. Other sources are passed
        // to both helpers.
        if (e.getSource() instanceof OrderType2Tab) {
            controlCenter.setMarkupRateTargetOrderType();
            controlCenter.resetOrderType();
            panelFactory.resetOrderType();

            resetFocusOrder(mainPanel);

            okButton.setEnabled(true);
        } else {
            controlCenter.stateChanged(e);
            panelFactory.stateChanged(e);
        }

        if (e.getSource() instanceof ConfirmSignEditor) {
            // Events can arrive before getSouthPanel has created the OK button, so its text is
            // updated only once the button exists.
            if (okButton == null) {
                return;
            }
            writeOkButtonText(copf.E_CONFIRMSIGN.getValue()
                    && copf.E_CONFIRMSIGN.getComponent().isEnabled());
        }

        // From a checkbox, the OK text is updated only while the confirm sign is on, and then
        // follows the checkbox value instead of the confirm sign.
        if (e.getSource() instanceof SelectableCheckBox) {
            if (okButton == null) {
                return;
            }
            if (copf.E_CONFIRMSIGN.getValue()) {
                writeOkButtonText(copf.E_NARIYUKI_CHECKBOX.getValue());
            }
        }
    }

    @Override
    public void start() {
        controlCenter.registEvent(this);
        controlCenter.registMouseEvent(tradeLabelOnClickListener);
        controlCenter.initialized(3);

        PackageClosePositionTableModel tableEditor = controlCenter.getTableModel();
        // After a partial settlement, each row's close count is reset to that row's maximum while
        // holding the model's lock. The flag is then cleared, so only the first start after such
        // an order does this.
        if (isPartialSettleOccured) {
            synchronized (tableEditor) {
                for (int i = 0; i < tableEditor.getRowCount(); i++) {
                    tableEditor.setCloseCountAt(tableEditor.getMaxCloseCount(i), i);
                }
            }
            isPartialSettleOccured = false;
        }
        controlCenter.setTableInfo();
    }

    @Override
    public void stop() {
        controlCenter.deleteEvent(this);
        controlCenter.deleteMouseEvent(tradeLabelOnClickListener);
    }

    /**
     * Lets a click on one of six labels act like a click on its matching select button. The button
     * is set to selected and its action runs with a null event. Sources are compared with equals,
     * and clicks on any other component are ignored.
     */
    private class TradeLabelOnClickListener extends MouseAdapter {

        @Override
        public void mouseReleased(MouseEvent me) {
            if (me.getSource().equals(copf.L_PRICE1_SELECTED.getComponent())) {
                copf.E_PRICE1_SELECTBTN.setValue(true);
                copf.E_PRICE1_SELECTBTN.actionPerformed(null);
            } else if (me.getSource().equals(copf.L_PIPSA1_SELECTED.getComponent())) {
                copf.E_PIPSA1_SELECTBTN.setValue(true);
                copf.E_PIPSA1_SELECTBTN.actionPerformed(null);
            } else if (me.getSource().equals(copf.L_EXPECTPL1_SELECTED.getComponent())) {
                copf.E_EXPECTPL1_SELECTBTN.setValue(true);
                copf.E_EXPECTPL1_SELECTBTN.actionPerformed(null);
            } else if (me.getSource().equals(copf.L_PRICE2_SELECTED.getComponent())) {
                copf.E_PRICE2_SELECTBTN.setValue(true);
                copf.E_PRICE2_SELECTBTN.actionPerformed(null);
            } else if (me.getSource().equals(copf.L_PIPSA2_SELECTED.getComponent())) {
                copf.E_PIPSA2_SELECTBTN.setValue(true);
                copf.E_PIPSA2_SELECTBTN.actionPerformed(null);
            } else if (me.getSource().equals(copf.L_EXPECTPL2_SELECTED.getComponent())) {
                copf.E_EXPECTPL2_SELECTBTN.setValue(true);
                copf.E_EXPECTPL2_SELECTBTN.actionPerformed(null);
            }
        }
    }
}
