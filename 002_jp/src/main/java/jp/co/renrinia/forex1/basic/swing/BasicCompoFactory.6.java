package jp.co.renrinia.forex1.basic.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

import jp.co.renrinia.forex1.basic.trade.F1CurrencyMaster;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.history.SearchSheet;
import jp.co.renrinia.forex1.rich.orderform.OrderFormWindow;
import jp.co.renrinia.forex1.rich.report.ReportCalendarBox;
import jp.co.renrinia.forex1.rich.swing.ExpDateEditor;
import jp.co.renrinia.forex1.rich.swing.ExpDateLabel;
import jp.co.renrinia.forex1.rich.swing.LimitPriceEditor;
import jp.co.renrinia.forex1.rich.swing.LimitPriceEditor2;
import jp.co.renrinia.forex1.rich.swing.LotSelectPopupEditor;
import jp.co.renrinia.forex1.rich.swing.OrderAddSignEditor;
import jp.co.renrinia.forex1.rich.swing.OrderDateEditor;
import jp.co.renrinia.forex1.rich.swing.OrderSignEditor;
import jp.co.renrinia.forex1.rich.swing.OrderStreamBoxEditor;
import jp.co.renrinia.forex1.rich.swing.OrderTimeEditor;
import jp.co.renrinia.forex1.rich.swing.OrderTypeTab;
import jp.co.renrinia.forex1.rich.swing.PIPEditor;
import jp.co.renrinia.forex1.rich.swing.PIPEditor2;
import jp.co.renrinia.forex1.rich.swing.PIPEditorEx;
import jp.co.renrinia.forex1.rich.swing.PriceEditor;
import jp.co.renrinia.forex1.rich.swing.ReOrderEditor;
import jp.co.renrinia.forex1.rich.swing.RyotateCheckBoxEditor;
import jp.co.renrinia.forex1.rich.swing.RyotateEditor;
import jp.co.renrinia.forex1.rich.swing.SPLimitEditor;
import jp.co.renrinia.forex1.rich.swing.SearchPeriodSignSelector;
import jp.co.renrinia.forex1.rich.swing.SelectableButton;
import jp.co.renrinia.forex1.rich.swing.SelectableCheckBox;
import jp.co.renrinia.forex1.rich.swing.SelectableIconButton;
import jp.co.renrinia.forex1.rich.swing.SlippageEditor;
import jp.co.renrinia.forex1.rich.swing.SlippageEditor2;
import jp.co.renrinia.forex1.rich.swing.SpreadEditor;
import jp.co.renrinia.forex1.rich.swing.StreamBoxEditor;
import jp.co.renrinia.forex1.rich.swing.TRSelector;
import jp.co.renrinia.forex1.rich.swing.TechnicalParamEditor;
import jp.co.renrinia.forex1.rich.swing.TimeEditor;
import jp.co.renrinia.forex1.rich.swing.TrailEditor;
import jp.co.renrinia.forex1.rich.swing.TrailEditor2;
import jp.co.renrinia.forex1.rich.swing.TrailEditorEx;
import jp.co.renrinia.forex1.rich.swing.ViewCounterShifter;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.STExpDate;
import jp.co.renrinia.mdi.FrameContents;
import jp.co.renrinia.mdi.MDITab;
import jp.co.renrinia.zodia.chart.basic.data.TechnicalConfig;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public class BasicCompoFactory {
  private int dialogBorderThickness = 5;
  protected ZMenuManager actionFactory;
  protected F1CurrencyMaster currencyMaster;
  protected F1TradeMaster tm;
  
  public ExpDateEditor createExpEditor(final String s, final STExpDate time) {
    // The combo box is built without a model argument and gets its action before being wrapped.
    // The string and expiry arguments are not used here.
    final JComboBox jComboBox = this.createJComboBox(null);
    jComboBox.setAction(this.actionFactory.createAction("TradeEditor.ExpDateSelector"));
    return new ExpDateEditor(jComboBox);
  }
  
  public LimitPriceEditor createLimitPriceEditor(final String s, final ZTNumber ztNumber, final STCurPair stCurPair) {
    return new LimitPriceEditor(null, this, ztNumber, stCurPair, 100);
  }
  
  public LimitPriceEditor2 createLimitPriceEditor2(final String s, final ZTNumber ztNumber, final STCurPair stCurPair, final float size) {
    return new LimitPriceEditor2(null, this, ztNumber, stCurPair, 100, size);
  }
  
  public LotSelectPopupEditor createLotSelectPopupEditor() {
    return new LotSelectPopupEditor(this, this.tm);
  }
  
  public TradeEditor<F1TradeMaster.OrderType> createOpenOrderTypeTab() {
    // The tab shows exactly these order types, in this order: NORMAL, STREAM, IFDONE, IFOCO, OCO.
    return new OrderTypeTab(this, new F1TradeMaster.OrderType[] { F1TradeMaster.OrderType.NORMAL, F1TradeMaster.OrderType.STREAM, F1TradeMaster.OrderType.IFDONE, F1TradeMaster.OrderType.IFOCO, F1TradeMaster.OrderType.OCO });
  }
  
  public OrderAddSignEditor createOrderAddSignEditor(final F1TradeMaster.OrderAddSign orderAddSign) {
    return new OrderAddSignEditor(this.actionFactory.createAction("TradeEditor.OrderAddSignEditor"), this, orderAddSign);
  }
  
  public OrderAddSignEditor createOrderAddSignEditor(final String s) {
    // This overload takes the action key from the caller and always starts at OrderAddSign.ALL.
    // The other overload uses a fixed key and the given sign.
    return new OrderAddSignEditor(this.actionFactory.createAction(s), this, F1TradeMaster.OrderAddSign.ALL);
  }
  
  public TradeEditor<String> createOrderCodeEditor(final String value) {
    // This editor has no component (getComponent returns null) and setEditable does nothing. It
    // only holds the code string, so callers must not add it to a layout.
    final TradeEditor<String> tradeEditor = new TradeEditor<String>() {
      private String code;
      
      @Override
      public JComponent getComponent() {
        return null;
      }
      
      @Override
      public String getValue() {
        return this.code;
      }
      
      @Override
      public void setEditable(final boolean b) {
      }
      
      @Override
      public void setValue(final String code) {
        this.code = code;
      }
    };
    tradeEditor.setValue(value);
    return tradeEditor;
  }
  
  public TradeLabel<String> createOrderCodeLabel(final String s) {
    return this.createTextTradeLabel(s);
  }
  
  public OrderDateEditor createOrderDateEditor(final F1RichToolKit f1RichToolKit, final F1TradeMaster.TermType termType, final RichCalendarBox.DateFontSize dateFontSize) {
    final OrderDateEditor orderDateEditor = new OrderDateEditor(this, f1RichToolKit, this.actionFactory.createAction("TradeEditor.OrderDateEditor"), termType, dateFontSize);
    // The font is resized from the requested date size everywhere except macOS. There the
    // component keeps the font set by its constructor.
    if (!System.getProperty("os.name").toLowerCase().startsWith("mac")) {
      orderDateEditor.getComponent().setFont(orderDateEditor.getComponent().getFont().deriveFont(dateFontSize.getSize()));
    }
    return orderDateEditor;
  }
  
  public OrderSignEditor createOrderSignEditor(final F1TradeMaster.OrderSign orderSign) {
    return new OrderSignEditor(this.actionFactory.createAction("TradeEditor.OrderSignEditor"), this, orderSign);
  }
  
  public OrderStreamBoxEditor createOrderStreamBoxEditor(final F1RichToolKit f1RichToolKit) {
    return new OrderStreamBoxEditor(f1RichToolKit);
  }
  
  public OrderTimeEditor createOrderTimeEditor(final STExpDate stExpDate, final float size) {
    return new OrderTimeEditor(this, this.actionFactory.createAction("TradeEditor.OrderTimeEditor"), stExpDate, size);
  }
  
  public TradeLabel<F1TradeMaster.OrderType> createOrderTypeLabel(final F1TradeMaster.OrderType value) {
    final TradeLabel<F1TradeMaster.OrderType> tradeLabel = new TradeLabel<F1TradeMaster.OrderType>(this);
    tradeLabel.setValue(value);
    return tradeLabel;
  }
  
  public TradeLabel<F1TradeMaster.OrderType2> createOrderTypeLabel(final F1TradeMaster.OrderType2 value) {
    final TradeLabel<F1TradeMaster.OrderType2> tradeLabel = new TradeLabel<F1TradeMaster.OrderType2>(this);
    tradeLabel.setValue(value);
    return tradeLabel;
  }
  
  public PIPEditor createPIPEditor(final String s, final ZTNumber ztNumber) {
    return new PIPEditor(null, this, ztNumber, 100);
  }
  
  public PIPEditorEx createPIPEditorEx(final ZTNumber ztNumber) {
    return new PIPEditorEx(null, this, ztNumber, 100);
  }
  
  public PIPEditor2 createPIPEditor2(final String s, final ZTNumber ztNumber, final float size) {
    return new PIPEditor2(null, this, ztNumber, 100, size);
  }
  
  public TradeEditor<ZTNumber> createPriceEditor(final ZTNumber ztNumber, final STCurPair stCurPair) {
    return new PriceEditor(ztNumber, stCurPair, this);
  }
  
  public ReOrderEditor createReOrderEditor() {
    return new ReOrderEditor(this, this.tm, this.actionFactory.createAction("TradeEditor.ReOrderEditor"));
  }
  
  public RyotateEditor createRyotateEditor(final Object o) {
    return new RyotateEditor(this, this.actionFactory.createAction("TradeEditor.RyotateEditor"));
  }
  
  public RyotateCheckBoxEditor createRyotateCheckBoxEditor(final Object o) {
    return new RyotateCheckBoxEditor(this, this.actionFactory.createAction("TradeEditor.RyotateCheckBoxEditor"));
  }
  
  public TradeLabel<F1TradeMaster.Ryotate> createRyotateLabel(final F1TradeMaster.Ryotate value) {
    final TradeLabel<F1TradeMaster.Ryotate> tradeLabel = new TradeLabel<F1TradeMaster.Ryotate>(this);
    tradeLabel.setValue(value);
    return tradeLabel;
  }
  
  public TradeLabel<F1TradeMaster.ExecSign> createSasiLabel(final float size) {
    final TradeLabel<F1TradeMaster.ExecSign> tradeLabel = new TradeLabel<F1TradeMaster.ExecSign>(this);
    // The font is derived to the given size before the value is set, so the first text shown
    // already uses the new size. The value is always SASI.
    tradeLabel.getComponent().setFont(tradeLabel.getComponent().getFont().deriveFont(size));
    tradeLabel.setValue(F1TradeMaster.ExecSign.SASI);
    return tradeLabel;
  }
  
  public TradeEditor<SearchSheet.SearchPeriodSign> createSearchPeriodSignSelector(final SearchSheet.SearchPeriodSign searchPeriodSign) {
    return new SearchPeriodSignSelector(this.actionFactory.createAction("TradeEditor.SearchPeriodSignSelector"), this, searchPeriodSign);
  }
  
  public SelectableButton createSelectableButton(final String s, final float size) {
    final SelectableButton selectableButton = new SelectableButton(this, s);
    selectableButton.getComponent().setFont(selectableButton.getComponent().getFont().deriveFont(size));
    return selectableButton;
  }
  
  public SelectableCheckBox createSelectableCheckBox(final String s, final float size) {
    final SelectableCheckBox selectableCheckBox = new SelectableCheckBox(this, s);
    selectableCheckBox.getComponent().setFont(selectableCheckBox.getComponent().getFont().deriveFont(size));
    return selectableCheckBox;
  }
  
  public SelectableIconButton createSelectableIconButton(final String s) {
    return new SelectableIconButton(this, s);
  }
  
  public SlippageEditor createSlippageEditor(final String s, final ZTNumber ztNumber) {
    return new SlippageEditor(null, ztNumber, this, 100);
  }
  
  public SlippageEditor2 createSlippageEditor2(final String s, final ZTNumber ztNumber, final float size) {
    return new SlippageEditor2(null, ztNumber, this, 100, size);
  }
  
  public SPLimitEditor createSPLimitEditor(final String s, final STCurPair stCurPair) {
    return new SPLimitEditor("TradeEditor.SPSelector", this, stCurPair, 100);
  }
  
  public StreamBoxEditor createStreamBoxEditor(final F1RichToolKit f1RichToolKit) {
    return new StreamBoxEditor(f1RichToolKit, this, this.currencyMaster);
  }
  
  public TradeEditor<TechnicalConfig.Param> createTechnicalParamEditor(final Object o, final TechnicalConfig.Param param) {
    return new TechnicalParamEditor(param, this);
  }
  
  public TradeLabel<String> createTextTradeLabel(final String value) {
    final TradeLabel<String> tradeLabel = new TradeLabel<String>(this);
    tradeLabel.setValue(value);
    return tradeLabel;
  }
  
  public TradeLabel<ZTNumber> createExpectPLLabel(final ZTNumber value) {
    final TradeLabel<ZTNumber> tradeLabel = new TradeLabel<ZTNumber>(this) {
      @Override
      public void setValue(final ZTNumber ztNumber) {
        // For a null value, the text comes from a newly constructed ZTNumber rather than from
        // format(0), so empty and non-empty values may be formatted differently. The yen suffix is
        // kept in both branches.
        if (ztNumber == null) {
          final ZTNumber ztNumber2 = new ZTNumber();
          // This override never calls super.setValue, so whatever the base class stores as the
          // value is not updated by this label.
          label.setText(ztNumber2.toString() + " \u5186");
        }
        else {
          label.setText(ztNumber.format(0) + " \u5186");
        }
      }
    };
    tradeLabel.setValue(value);
    return tradeLabel;
  }
  
  public TimeEditor createTimeEditor(final boolean b) {
    return new TimeEditor(this, b, 100);
  }
  
  public ExpDateLabel createExpDateLabel(final STExpDate stExpDate) {
    final ExpDateLabel expDateLabel = new ExpDateLabel(this, stExpDate);
    return expDateLabel;
  }
  
  public TradeEditor<F1TradeMaster.TradeSign> createTradeSignEditor(final F1TradeMaster.TradeSign tradeSign) {
    return new TRSelector(this.actionFactory.createAction("TradeEditor.TradeSignSelector.Buy"), this.actionFactory.createAction("TradeEditor.TradeSignSelector.Sell"), tradeSign, this);
  }
  
  public TradeLabel<F1TradeMaster.TradeSign> createTradeSignLabel(final F1TradeMaster.TradeSign value, final float size) {
    final TradeLabel<F1TradeMaster.TradeSign> tradeLabel = new TradeLabel<F1TradeMaster.TradeSign>(this);
    tradeLabel.getComponent().setFont(tradeLabel.getComponent().getFont().deriveFont(size));
    tradeLabel.setValue(value);
    return tradeLabel;
  }
  
  public TrailEditor createTrailEditor(final String s, final STCurPair stCurPair) {
    return new TrailEditor("TradeEditor.TrailSelector", this, stCurPair, 100);
  }
  
  public TrailEditor2 createTrailEditor2(final String s, final STCurPair stCurPair, final float size) {
    return new TrailEditor2("TradeEditor.TrailSelector", this, stCurPair, 100, size);
  }
  
  public TrailEditorEx createTrailEditorEx(final STCurPair stCurPair) {
    return new TrailEditorEx("TradeEditorEx.TrailSelector", this, stCurPair, 100);
  }
  
  public SpreadEditor createSpreadEditor(final STCurPair stCurPair) {
    // The spread editor reuses the trail selector's action key, "TradeEditor.TrailSelector",
    // rather than a key of its own.
    return new SpreadEditor("TradeEditor.TrailSelector", this, stCurPair, 100);
  }
  
  public TradeEditor<Integer> createViewCountEditor(final Integer count, final Integer[] counts) {
    final ViewCounterShifter shifter = new ViewCounterShifter(this, this.actionFactory.createAction("TradeEditor.ViewCountEditor"), counts, count, false);
    // The count is passed to the constructor and then set again explicitly, so the shown value is
    // the initial count even if the constructor does not select it.
    shifter.setValue(count);
    return shifter;
  }
  
  public JLabel createIconLabel(final String s) {
    // A missing key gives a JLabel with no icon; no exception is raised here.
    final Icon icon = UIManager.getIcon(s);
    final JLabel label = new JLabel();
    label.setIcon(icon);
    return label;
  }
  
  public TradeLabel<ZTNumber> createPriceLabel(final ZTNumber value) {
    final TradeLabel<ZTNumber> tradeLabel = new TradeLabel<ZTNumber>(this) {
      @Override
      public void setValue(final ZTNumber ztNumber) {
        if (ztNumber == null) {
          // Unlike the expected-PL label, this override stores the value through super first. It
          // then replaces the text with "--" for null, or with the number's toString otherwise.
          super.setValue(ztNumber);
          label.setText("--");
        }
        else {
          super.setValue(ztNumber);
          label.setText(ztNumber.toString());
        }
      }
    };
    tradeLabel.setValue(value);
    return tradeLabel;
  }
  
  public ZTNumberField createZTNumberField(final String s, final int size, final int horizontalAlignment) {
    final ZTNumberField ztNumberField = new ZTNumberField(s, size, horizontalAlignment);
    ztNumberField.setSelectedTextColor(this.getColor("textFieldFGSelect"));
    ztNumberField.setSelectionColor(this.getColor("textFieldBGSelect"));
    ztNumberField.setBorder(new LineBorder(this.getColor("borderColor"), 1));
    ztNumberField.setForeground(this.getColor("textFieldFG"));
    ztNumberField.setDisabledTextColor(this.getColor("textFieldFGDisable"));
    // The font is fixed at 12 points regardless of the size argument. That argument goes to the
    // field's constructor instead.
    ztNumberField.setFont(ztNumberField.getFont().deriveFont(12.0f));
    // Two colors are passed: one for the enabled background and one for the disabled background.
    ztNumberField.setBackground(this.getColor("textFieldBG"), this.getColor("textFieldBGDisable"));
    // This second setBorder replaces the LineBorder set a few lines above. The RichLineBorder
    // carries separate enabled and disabled border colors, which the earlier one did not.
    ztNumberField.setBorder(new RichLineBorder(this.getColor("borderColor"), this.getColor("disableBorderColor"), 1));
    ztNumberField.setCaretColor(this.getColor("textFieldFG"));
    return ztNumberField;
  }
  
  public ReportCalendarBox createReportCalendarBox(final F1RichToolKit f1RichToolKit) {
    return new ReportCalendarBox(f1RichToolKit);
  }
  
  public JComponent createOrderFormToolBar(final OrderFormWindow orderFormWindow, final String s) {
    // An empty key is passed here, unlike the "Toggle" key used for the on-top button below. This
    // is what separates a plain button from a toggle in createIconButton.
    final AbstractButton iconButton = this.createIconButton("");
    iconButton.setIcon(this.createOrderFormIcon(orderFormWindow, s));
    iconButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent actionEvent) {
        orderFormWindow.changeState();
      }
    });
    AbstractButton abstractButton = null;
    // Only a key ending in ".PopIn" gets the on-top toggle. Any other key produces a toolbar with
    // just the first button.
    if (s.endsWith(".PopIn")) {
      abstractButton = this.createIconButton("Toggle");
      // The toggle is seeded from the window's current flag, so its first paint matches the real
      // state. Its listener then passes the new selection back to the window.
      abstractButton.setSelected(orderFormWindow.getOnTopFlag());
      abstractButton.setIcon(this.createOrderFormIcon(orderFormWindow, "Window.Button.OnTop"));
      abstractButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(final ActionEvent actionEvent) {
          // The source is cast to AbstractButton. This holds because the listener is attached only
          // to the toggle created above.
          orderFormWindow.changeOnTopFlag(((AbstractButton)actionEvent.getSource()).isSelected());
        }
      });
    }
    final JComponent orderFormToolBar = new OrderFormToolBar(orderFormWindow);
    orderFormToolBar.add(iconButton);
    if (abstractButton != null) {
      orderFormToolBar.add(abstractButton);
    }
    return orderFormToolBar;
  }
  
  public Icon createOrderFormIcon(final OrderFormWindow orderFormWindow, final String s) {
    final ButtonIcon buttonIcon = new ButtonIcon() {
      @Override
      public void paintIcon(final Component component, final Graphics graphics, final int x, final int y) {
        // image index: 0 normal, 1 rollover, 2 pressed, 3 inactive window; +4 when selected
        int state = 0;
        if (component instanceof AbstractButton) {
          final ButtonModel model = ((AbstractButton)component).getModel();
          if (model.isRollover()) {
            state = 1;
          }
          if (model.isPressed()) {
            state = 2;
          }
          if (!orderFormWindow.isActivate()) {
            state = 3;
          }
          if (model.isSelected()) {
            state += 4;
          }
        }
        // Index 0 is plain, 1 rollover, 2 pressed and 3 inactive window, with 4 added when
        // selected, so a selected button pressed in an active window draws image 6. The order of
        // the checks sets priority: an inactive window overrides rollover and pressed, but
        // selection still shifts the index into the upper half.
        final Icon icon = this.images[state];
        // A slot can stay null when neither the keyed icon nor its fallback is defined in
        // UIManager, and then nothing is painted for that state.
        if (icon != null) {
          icon.paintIcon(component, graphics, x, y);
        }
      }
    };
    final Icon icon = UIManager.getIcon(s);
    final Icon icon2 = UIManager.getIcon(s + ".click");
    final Icon icon3 = UIManager.getIcon(s + ".over");
    final Icon icon4 = UIManager.getIcon(s + ".disable");
    final Icon icon5 = UIManager.getIcon(s + ".select");
    final Icon icon6 = UIManager.getIcon(s + ".select.click");
    final Icon icon7 = UIManager.getIcon(s + ".select.over");
    final Icon icon8 = UIManager.getIcon(s + ".select.disable");
    // Slots 0 to 3 fall back to the plain icon when a variant key is missing. Slots 5 to 7 fall
    // back to the ".select" icon, not the plain one, so that selected states keep looking
    // selected. If ".select" is also missing, the selected slots stay null.
    buttonIcon.setIcon(0, icon);
    // The slot indices are not in key order: ".click" goes to slot 2 (pressed) and ".over" goes to
    // slot 1 (rollover), which matches the index rules in paintIcon.
    buttonIcon.setIcon(2, (icon2 == null) ? icon : icon2);
    buttonIcon.setIcon(1, (icon3 == null) ? icon : icon3);
    buttonIcon.setIcon(3, (icon4 == null) ? icon : icon4);
    buttonIcon.setIcon(4, (icon5 == null) ? icon : icon5);
    // The same mapping is used for the selected half: ".select.click" goes to 6 and ".select.over"
    // goes to 5.
    buttonIcon.setIcon(6, (icon6 == null) ? icon5 : icon6);
    buttonIcon.setIcon(5, (icon7 == null) ? icon5 : icon7);
    buttonIcon.setIcon(7, (icon8 == null) ? icon5 : icon8);
    return buttonIcon;
  }
  
  protected AbstractButton createDesignSettingButton(final FrameContents frameContents, final MDITab.MDIFrame mdiFrame) {
    final ActionListener designSettingListener = frameContents.getDesignSettingListener();
    // Returning null means no button. createPurgeFrame checks for this before adding.
    if (designSettingListener == null) {
      return null;
    }
    final AbstractButton iconButton = this.createIconButton("");
    iconButton.setIcon(this.createMDIFrameIcon(mdiFrame, "Window.Button.Design.Setting"));
    iconButton.addActionListener(designSettingListener);
    return iconButton;
  }
  
  protected AbstractButton createVolatilityToolButton(final FrameContents frameContents, final MDITab.MDIFrame mdiFrame) {
    final ActionListener volatilityToolListener = frameContents.getVolatilityToolListener();
    if (volatilityToolListener == null) {
      return null;
    }
    final AbstractButton iconButton = this.createIconButton("");
    iconButton.setIcon(this.createMDIFrameIcon(mdiFrame, "Window.Button.Volatility"));
    iconButton.addActionListener(volatilityToolListener);
    return iconButton;
  }
  
  protected AbstractButton createOptionButton(final FrameContents frameContents, final MDITab.MDIFrame mdiFrame) {
    final ZMenu optMenu = frameContents.getOptionMenu();
    if (optMenu != null) {
      final AbstractButton iconButton = this.createIconButton("");
      iconButton.setIcon(this.createMDIFrameIcon(mdiFrame, "Window.Button.Setting"));
      iconButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(final ActionEvent actionEvent) {
          final Component component = (Component)actionEvent.getSource();
          // The popup opens directly below the clicked button, at its left edge, using the
          // button's height as the offset.
          optMenu.getJMenu().getPopupMenu().show(component, 0, component.getHeight());
        }
      });
      return iconButton;
    }
    return null;
  }
  
  protected AbstractButton createHelpButton(final FrameContents frameContents, final MDITab.MDIFrame mdiFrame) {
    final ZMenu optMenu = frameContents.getHelpMenu();
    if (optMenu != null) {
      final AbstractButton iconButton = this.createIconButton("");
      iconButton.setIcon(this.createMDIFrameIcon(mdiFrame, "Chart.Button.Help"));
      iconButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(final ActionEvent actionEvent) {
          final Component component = (Component)actionEvent.getSource();
          optMenu.getJMenu().getPopupMenu().show(component, 0, component.getHeight());
        }
      });
      return iconButton;
    }
    return null;
  }
  
  public JFrame createPurgeFrame(final FrameContents frameContents, final MDITab.MDIFrame mdiFrame) {
    // Each optional button below returns null when the frame contents do not supply its listener
    // or menu. Only the non-null ones are added, so the title panel order is PopIn, OnTop, option,
    // design setting, volatility, then help.
    final AbstractButton designSettingButton = this.createDesignSettingButton(frameContents, mdiFrame);
    final AbstractButton volatilityToolButton = this.createVolatilityToolButton(frameContents, mdiFrame);
    final AbstractButton optionButton = this.createOptionButton(frameContents, mdiFrame);
    final AbstractButton helpButton = this.createHelpButton(frameContents, mdiFrame);
    final AbstractButton iconButton = this.createIconButton("");
    iconButton.setIcon(this.createMDIFrameIcon(mdiFrame, "Window.Button.PopIn"));
    iconButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent actionEvent) {
        mdiFrame.dock();
      }
    });
    final AbstractButton iconButton2 = this.createIconButton("Toggle");
    // The toggle starts from the frame's current on-top state, and each click passes the new
    // selection to mdiFrame.
    iconButton2.setSelected(mdiFrame.isPurgeFrameOnTop());
    iconButton2.setIcon(this.createMDIFrameIcon(mdiFrame, "Window.Button.OnTop"));
    iconButton2.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent actionEvent) {
        mdiFrame.purgeFrameOnTop(((AbstractButton)actionEvent.getSource()).isSelected());
      }
    });
    final JComponent purgeFrameTitlePanel = new PurgeFrameTitlePanel(mdiFrame);
    purgeFrameTitlePanel.add(iconButton);
    purgeFrameTitlePanel.add(iconButton2);
    if (optionButton != null) {
      purgeFrameTitlePanel.add(optionButton);
    }
    if (designSettingButton != null) {
      purgeFrameTitlePanel.add(designSettingButton);
    }
    if (volatilityToolButton != null) {
      purgeFrameTitlePanel.add(volatilityToolButton);
    }
    if (helpButton != null) {
      purgeFrameTitlePanel.add(helpButton);
    }
    final JPanel panel = new JPanel(new BorderLayout());
    // The empty border is dialogBorderThickness on every side, 5 pixels by default, so the
    // contents sit inset from the outer background. The panel is non-opaque so that outerBGColor
    // shows through that margin.
    panel.setBorder(BorderFactory.createEmptyBorder(this.dialogBorderThickness, this.dialogBorderThickness, this.dialogBorderThickness, this.dialogBorderThickness));
    panel.setOpaque(false);
    panel.add(frameContents.getComponent(), "Center");
    final JPanel panel2 = new JPanel(new BorderLayout());
    panel2.setBackground(this.getColor("outerBGColor"));
    panel2.add(purgeFrameTitlePanel, "North");
    panel2.add(panel, "Center");
    final JFrame frame = new JFrame();
    if (frameContents.needComponentListener()) {
      // The OS check runs once, when the frame is built, and the listener captures the result. The
      // listener is added only when the contents ask for one.
      final boolean isMac = System.getProperty("os.name").toLowerCase().startsWith("mac");
      frame.addComponentListener(new ComponentAdapter() {
        @Override
        public void componentMoved(final ComponentEvent componentEvent) {
          final GraphicsDevice[] screenDevices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
          // A move triggers a repaint only on macOS, and only when more than one screen device
          // exists. The device list is queried on every move, so a monitor attached after the
          // frame was built is still taken into account.
          if (isMac && screenDevices != null && screenDevices.length > 1) {
            frameContents.getComponent().repaint();
          }
        }
      });
    }
    // The cast assumes the "Rich.main_favicon" key holds an ImageIcon. A missing key or a
    // different Icon type throws here, and then no frame is returned.
    frame.setIconImage(((ImageIcon)UIManager.getIcon("Rich.main_favicon")).getImage());
    frame.getContentPane().add(panel2);
    return frame;
  }
}
