/*
 * Builds the Swing layout of a stop-type new-order form: a head panel, then a three-column
 * GridBagLayout grid of labels, selector buttons and editors taken from the parts factory, then a
 * bordered wrapper, a spacer and the check panel. initializePanel reads the current values of the
 * selector and checkbox parts once while building, so whether a row shows an editor or a read-only
 * label is fixed by the state at that moment. A single GridBagConstraints object is reused for
 * every cell and moved row by row through gridy and gridx. This works because
 * GridBagLayout.setConstraints stores a copy of the constraints. The width fields set in the
 * constructor size the cells, and they are widened on macOS before any row is laid out.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.CustomLineBorder;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;

class OpenOrderChildStopPanelFactory extends OpenOrderChildPanelFactory {

  /* Component Default Size */
  private int defaultHeight = 0;
  /**
   * The -5 initializer is always overwritten by the constructor as editorHeight - 5. For example,
   * editorHeight 24 gives 19, and the read-only price labels are then 20 pixels tall.
   */
  private int defaultEditorHeight = -5;
  /* between headcell and endcell cell width */
  private int editorWidth;
  /**
   * Width base for the first-column label. It starts equal to editorWidth and is 20 wider on
   * macOS; it is set in initializePanel, not in the constructor.
   */
  private int sikkoEditorWidth = 0;
  /* for mac */
  private int mac_leftcell_offset = 0;
  /**
   * Both offsets stay 0 unless initializePanel detects macOS. The left offset shrinks the label
   * column and the right offset widens the editors.
   */
  private int mac_rightcell_offset = 0;

  /**
   * Only stores sizes. No component is created until initializePanel runs, so callers must invoke
   * it before showing the panel.
   */
  OpenOrderChildStopPanelFactory(F1RichToolKit toolKit, OpenOrderPartsFactory partsfactory, int viewWidth, int editorHeight, int editorWidth) {
    super(toolKit, partsfactory, viewWidth);
    this.defaultHeight = editorHeight;
    this.defaultEditorHeight = editorHeight - 5;
    this.editorWidth = editorWidth;
  }

  @Override
  public void initializePanel() {
    // Quarter of the usable width, after 20 pixels of margin, used for spacer and blank cells.
    // With viewWidth 420: (420 - 20) / 4 - 1 = 99.
    int halfWidth = (viewWidth - 20) / 4 - 1;
    GridBagConstraints gbc = new GridBagConstraints();
    // The check is a case-insensitive prefix match on the os.name system property. Every other
    // platform keeps both offsets at 0.
    if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
      /*
       * [0] Mac offset setting
       */
      mac_leftcell_offset = -10;
      mac_rightcell_offset = 20;
      sikkoEditorWidth = editorWidth + mac_rightcell_offset;
      // The field itself is widened, so the later read-only price labels (editorWidth + 37) pick
      // up the extra 20 pixels as well.
      editorWidth = editorWidth + mac_rightcell_offset;
    } else {
      sikkoEditorWidth = editorWidth;
    }
    /** Add creation head **/
    add(createHeadPanel("新規", true));
    JPanel insidePanel = new JPanel();
    GridBagLayout gbl = new GridBagLayout();
    insidePanel.setOpaque(false);
    insidePanel.setLayout(gbl);
    /* ([0][0]) */
    setGbcDefault(gbc);
    gbc.gridy++;
    /* [1] top spacer */
    setGbcDefault(gbc);
    JComponent topSpacer = createSelContent(halfWidth, 2, (JComponent) Box.createRigidArea(new Dimension(2, 1)));
    gbl.setConstraints(topSpacer, gbc);
    insidePanel.add(topSpacer);
    /* [2] Buy/Sell */
    gbc.gridy++;
    gbc.gridx = 0;
    /* (0) 売買 */
    JComponent labelSH = createMiddlePointLabel("売買");
    // The label width sets the first column. With editorWidth 80 it is 80 + 19 = 99 elsewhere, and
    // on macOS it is (80 + 20) + 19 - 10 = 109.
    labelSH.setPreferredSize(new Dimension(sikkoEditorWidth + 19 + mac_leftcell_offset, defaultHeight));
    gbl.setConstraints(labelSH, gbc);
    insidePanel.add(labelSH);
    gbc.gridx = 1;
    // A fixed blank in column 1 that reserves halfWidth + 3 pixels, 102 for viewWidth 420, so the
    // buy/sell editor lines up in column 2 with the editors below it.
    Component salesBlank = Box.createRigidArea(new Dimension((halfWidth + 3), defaultHeight));
    gbl.setConstraints(salesBlank, gbc);
    insidePanel.add(salesBlank);
    gbc.gridx = 2;
    JComponent editorBuysell = opf.E_TRADESIGN.getComponent();
    // Setting the preferred size to its current value pins it. Swing then returns this fixed size
    // even if the component's contents change later.
    editorBuysell.setPreferredSize(new Dimension(editorBuysell.getPreferredSize().width, editorBuysell.getPreferredSize().height));
    gbl.setConstraints(editorBuysell, gbc);
    insidePanel.add(editorBuysell);
    /* [2] Orderable Amount */
    gbc.gridy++;
    gbc.gridx = 0;
    // The orderable-lot label spans the label and selector columns, because this row has no
    // selector button.
    gbc.gridwidth = 2;
    JLabel labelOrderableAmount = opf.E_ORDERABLE_LOT;
    gbl.setConstraints(labelOrderableAmount, gbc);
    insidePanel.add(labelOrderableAmount);
    gbc.gridx = 2;
    // gridwidth must go back to 1 before the volume editor, since the same constraints object
    // carries over to every later cell.
    gbc.gridwidth = 1;
    JComponent editorLotStand = opf.E_VOLUME.getComponent();
    gbl.setConstraints(editorLotStand, gbc);
    insidePanel.add(editorLotStand);
    /* [6] Execution Condition */
    gbc.gridy++;
    gbc.gridx = 0;
    /* (0) 執行条件 */
    JLabel labelNomSikko = createMiddlePointLabel("執行条件");
    gbl.setConstraints(labelNomSikko, gbc);
    insidePanel.add(labelNomSikko);
    gbc.gridx = 1;
    /* Adjust right-indent to make default position */
    Component paddingItem = Box.createHorizontalStrut(1);
    gbl.setConstraints(paddingItem, gbc);
    insidePanel.add(paddingItem);
    gbc.gridx = 2;
    JComponent editorNomSikko = opf.E_NOM_SIKKO.getComponent();
    editorNomSikko.setPreferredSize(new Dimension(editorNomSikko.getPreferredSize().width, editorNomSikko.getPreferredSize().height));
    gbl.setConstraints(editorNomSikko, gbc);
    insidePanel.add(editorNomSikko);
    /* (1) STOP */
    gbc.gridy++;
    gbc.gridx = 0;
    /* Adjust right-indent to make default position */
    Component paddingStop = Box.createHorizontalStrut(1);
    gbl.setConstraints(paddingStop, gbc);
    insidePanel.add(paddingStop);
    gbc.gridx = 1;
    JComponent editorStopBtn = opf.E_PRICE1_SELECTBTN.getComponent();
    gbl.setConstraints(editorStopBtn, gbc);
    insidePanel.add(editorStopBtn);
    gbc.gridx = 2;
    // Only one of the two components goes into column 2. When the price selector is on, the
    // editable price field is added; otherwise the read-only selected-price label is added.
    if (opf.E_PRICE1_SELECTBTN.getValue() == true) {
      JComponent editorNomUp = opf.E_NOM_PRICE.getComponent();
      gbl.setConstraints(editorNomUp, gbc);
      insidePanel.add(editorNomUp);
    } else {
      JComponent prevStopRate = opf.L_PRICE1_SELECTED.getComponent();
      // The label is sized like a text field, editorWidth + 37 by defaultEditorHeight + 1. For
      // example, 80 and 24 give 117 by 20. It is made opaque so the textFieldBG colour actually
      // paints.
      prevStopRate.setPreferredSize(new Dimension(editorWidth + 37, defaultEditorHeight + 1));
      prevStopRate.setOpaque(true);
      prevStopRate.setBackground(cf.getColor("textFieldBG"));
      ((JLabel) prevStopRate).setHorizontalAlignment(JLabel.CENTER);
      gbl.setConstraints(prevStopRate, gbc);
      insidePanel.add(prevStopRate);
    }
    /* (2) STOP2 */
    gbc.gridy++;
    gbc.gridx = 0;
    Component padding2Stop = Box.createHorizontalStrut(1);
    gbl.setConstraints(padding2Stop, gbc);
    insidePanel.add(padding2Stop);
    gbc.gridx = 1;
    JComponent editorStop2Btn = opf.E_PIPSA1_SELECTBTN.getComponent();
    gbl.setConstraints(editorStop2Btn, gbc);
    insidePanel.add(editorStop2Btn);
    gbc.gridx = 2;
    // Same rule as the price row, but for the pips pair: the editable pips field when the selector
    // is on, otherwise the read-only selected-pips label styled the same way.
    if (opf.E_PIPSA1_SELECTBTN.getValue() == true) {
      JComponent editorNomUp2 = opf.E_NOM_PIPSA.getComponent();
      gbl.setConstraints(editorNomUp2, gbc);
      insidePanel.add(editorNomUp2);
    } else {
      JComponent prevStop2Rate = opf.L_PIPSA1_SELECTED.getComponent();
      prevStop2Rate.setPreferredSize(new Dimension(editorWidth + 37, defaultEditorHeight + 1));
      prevStop2Rate.setOpaque(true);
      prevStop2Rate.setBackground(cf.getColor("textFieldBG"));
      ((JLabel) prevStop2Rate).setHorizontalAlignment(JLabel.CENTER);
      gbl.setConstraints(prevStop2Rate, gbc);
      insidePanel.add(prevStop2Rate);
    }
    /* [7] Expiration */
    gbc.gridy++;
    gbc.gridx = 0;
    // Only the expiration label gets the top-left anchor and the 5-pixel top inset. setGbcDefault
    // runs before the next cell in this row is placed.
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = new Insets(5, 0, 0, 0);
    /* (0) 有効期限 */
    JLabel labelOnoff = createMiddlePointLabel("有効期限");
    gbl.setConstraints(labelOnoff, gbc);
    insidePanel.add(labelOnoff);
    setGbcDefault(gbc);
    gbc.gridx = 1;
    /* Adjust right-indent to make default position */
    Component paddingExpirationDate = Box.createHorizontalStrut(1);
    gbl.setConstraints(paddingExpirationDate, gbc);
    insidePanel.add(paddingExpirationDate);
    gbc.gridx = 2;
    JComponent editorExpirationBtn = opf.E_EXPDATE_BTN.getComponent();
    gbl.setConstraints(editorExpirationBtn, gbc);
    insidePanel.add(editorExpirationBtn);
    // The date-appoint field is not added here; only its enabled state is synced. It is enabled
    // only when the expiration button currently holds DATEAPPOINT, and any other value disables
    // it.
    if (F1TradeMaster.TermType.DATEAPPOINT.equals(opf.E_EXPDATE_BTN.getValue())) {
      opf.E_DATEAPPOINT.getComponent().setEnabled(true); // selected
    } else {
      opf.E_DATEAPPOINT.getComponent().setEnabled(false);
    }
    /* [8] 継続注文 */
    JComponent editorContinue = opf.E_CONTINUE_CHECKBOX.getComponent();
    // The whole continue-order block, including its spacer, is left out when the checkbox
    // component is hidden, so the grid then has fewer rows.
    if (editorContinue.isVisible()) {
      /* [7-1] Spacer */
      gbc.gridy++;
      setGbcDefault(gbc);
      JComponent prvSpacer = createSelContent(halfWidth, 2, (JComponent) Box.createRigidArea(new Dimension(2, 1)));
      gbl.setConstraints(prvSpacer, gbc);
      insidePanel.add(prvSpacer);
      /* [7-2] 継続注文 */
      gbc.gridy++;
      gbc.gridx = 0;
      setGbcDefault(gbc);
      JComponent editorContinueIndented = createMacComponentAddedIndent(editorContinue, 2, 0);
      gbl.setConstraints(editorContinueIndented, gbc);
      insidePanel.add(editorContinueIndented);
      setGbcDefault(gbc);
      // No gridy increment separates this from the checkbox, so the extra-position controls are
      // placed on the checkbox's row in columns 1 and 2.
      if (opf.E_CONTINUE_CHECKBOX.getValue() == true) {
        /* [7-3] 継続注文上乗せ建玉 */
        gbc.gridx = 1;
        JComponent editorContinueNomUp2 = opf.E_CONTINUE_NOM_UP_SELECTBTN.getComponent();
        gbl.setConstraints(editorContinueNomUp2, gbc);
        insidePanel.add(editorContinueNomUp2);
        gbc.gridx = 2;
        JComponent editorContinueNomUp = opf.E_CONTINUE_NOM_PIPS.getComponent();
        gbl.setConstraints(editorContinueNomUp, gbc);
        insidePanel.add(editorContinueNomUp);
      } else {
        gbc.gridx = 1;
        // When continue ordering is off, a spacer 22 pixels tall fills column 1. This keeps that
        // row roughly the height it has when the controls are shown.
        JComponent contNomUpIndented = createSelContent(halfWidth, 2, (JComponent) Box.createRigidArea(new Dimension(2, 22)));
        gbl.setConstraints(contNomUpIndented, gbc);
        insidePanel.add(contNomUpIndented);
      }
    }
    /* [12] spacer in bottom of panel */
    gbc.gridy++;
    setGbcDefault(gbc);
    JComponent btmSpacer = createSelContent(halfWidth, 2, (JComponent) Box.createRigidArea(new Dimension(2, 1)));
    gbl.setConstraints(btmSpacer, gbc);
    insidePanel.add(btmSpacer);
    /* **************** System Dependent Panel Complete ***************** */
    JPanel borderPanel = new JPanel();
    borderPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    borderPanel.setBackground(cf.getColor("orderPanelBGColor"));
    // Draws a 1-pixel top line in the colour stored under the Table.Cell.Sell.Background property.
    // That value is cast to Color, so the property must hold one. The empty border adds 2 pixels
    // below and 10 to the right.
    borderPanel.setBorder(BorderFactory.createCompoundBorder(new CustomLineBorder(1, 0, 0, 0, (Color) (toolKit.getPropertyDB().getProperty("Table.Cell.Sell.Background"))),
        BorderFactory.createEmptyBorder(0, 0, 2, 10)));
    borderPanel.add(insidePanel);
    add(borderPanel);
    /* Spacer */
    add(Box.createRigidArea(new Dimension(viewWidth, 2)));
    add(createCheckPanelComponent());
  }
}
