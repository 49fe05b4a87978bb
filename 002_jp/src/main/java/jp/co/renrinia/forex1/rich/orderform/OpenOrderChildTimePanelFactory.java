/*
 * Builds the Swing layout of a time-specified new-order form: a head panel, then a three-column
 * GridBagLayout grid of labels, selector buttons and editors from the parts factory, then a
 * bordered wrapper, a spacer and the check panel. initializePanel reads the current state of the
 * parts once. The execution-condition value decides whether the two stop rows exist at all. The
 * selector and checkbox values decide whether editors or read-only labels fill those rows. A date
 * row and a time row, each wrapped in its own horizontal box panel, always follow. A single
 * GridBagConstraints object is reused for every cell, which GridBagLayout permits because
 * setConstraints stores a copy.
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
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.CustomLineBorder;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;

class OpenOrderChildTimePanelFactory extends OpenOrderChildPanelFactory {

  /* Component Default Size */
  private int defaultHeight = 0;
  /**
   * The -5 initializer is always replaced by editorHeight - 5. For example, editorHeight 24 gives
   * 19, so the read-only price labels end up 20 pixels tall.
   */
  private int defaultEditorHeight = -5;
  /* between headcell and endcell cell width */
  private int editorWidth;
  /**
   * Width base for the first-column label. It equals editorWidth, or editorWidth + 20 on macOS,
   * and is assigned in initializePanel.
   */
  private int sikkoEditorWidth = 0;

  /* for mac */
  private int mac_leftcell_offset = 0;
  /**
   * Both offsets stay 0 except on macOS, where the label column is narrowed by 10 and the editor
   * width is raised by 20.
   */
  private int mac_rightcell_offset = 0;

  /**
   * Only stores the sizes. The component tree is built later by initializePanel.
   */
  OpenOrderChildTimePanelFactory(F1RichToolKit toolKit, OpenOrderPartsFactory partsfactory, int viewWidth, int editorHeight, int editorWidth) {
    super(toolKit, partsfactory, viewWidth);
    this.defaultHeight = editorHeight;
    this.defaultEditorHeight = editorHeight - 5;
    this.editorWidth = editorWidth;
  }

  /**
   * The cast warning is suppressed because of the many explicit casts of Box factory results and
   * getComponent() values to Component or JComponent.
   */
  @Override
  @SuppressWarnings("cast")
  public void initializePanel() {
    // With viewWidth 420: (420 - 20) / 4 - 1 = 99. This is the width of the spacer and blank
    // cells.
    int halfWidth = (viewWidth - 20) / 4 - 1;
    GridBagConstraints gbc = new GridBagConstraints();
    // Width of the date and time editors, a third of the usable width. With viewWidth 420: 400 / 3
    // - 1 = 132.
    int t3thirdwidth = (viewWidth - 20) / 3 - 1;
    if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
      /*
       * [0] Mac offset setting
       */
      mac_leftcell_offset = -10;
      mac_rightcell_offset = 20;
      sikkoEditorWidth = editorWidth + mac_rightcell_offset;
      // The editorWidth field itself grows by 20 on macOS, so the read-only price labels sized
      // from it below are wider as well.
      editorWidth = editorWidth + mac_rightcell_offset;
    } else {
      sikkoEditorWidth = editorWidth;
    }
    /** Add creation head **/
    add(createHeadPanel("新規", true));
    JPanel insidePanel = new JPanel();
    GridBagLayout gbl = new GridBagLayout();
    insidePanel.setOpaque(false); // Default Parent is BG Panel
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
    // Fixes the label column width. With editorWidth 80 it is 99 elsewhere, and on macOS it is 100
    // + 19 - 10 = 109.
    labelSH.setPreferredSize(new Dimension(sikkoEditorWidth + 19 + mac_leftcell_offset, defaultHeight));
    gbl.setConstraints(labelSH, gbc);
    insidePanel.add(labelSH);
    gbc.gridx = 1;
    // Reserves halfWidth + 3 pixels in column 1, 102 for viewWidth 420, so column 2 starts where
    // the other rows' editors do.
    Component salesBlank = (Component)Box.createRigidArea(new Dimension((halfWidth + 3), defaultHeight));
    gbl.setConstraints(salesBlank, gbc);
    insidePanel.add(salesBlank);
    gbc.gridx = 2;
    JComponent editorBuysell = (JComponent) opf.E_TRADESIGN.getComponent();
    // Pins the editor's preferred size to its current value, so Swing keeps returning this fixed
    // size afterwards.
    editorBuysell.setPreferredSize(new Dimension(editorBuysell.getPreferredSize().width, editorBuysell.getPreferredSize().height));
    gbl.setConstraints(editorBuysell, gbc);
    insidePanel.add(editorBuysell);
    /* [2] Orderable Amount */
    gbc.gridy++;
    gbc.gridx = 0;
    // The orderable-lot label spans columns 0 and 1. gridwidth is set back to 1 right after, since
    // the same constraints object is reused.
    gbc.gridwidth = 2;
    JLabel labelOrderableAmount = opf.E_ORDERABLE_LOT;
    gbl.setConstraints(labelOrderableAmount, gbc);
    insidePanel.add(labelOrderableAmount);
    gbc.gridx = 2;
    gbc.gridwidth = 1;
    JComponent editorLotStand = (JComponent) opf.E_VOLUME.getComponent();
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
    Component paddingItem = (Component)Box.createHorizontalStrut(1);
    gbl.setConstraints(paddingItem, gbc);
    insidePanel.add(paddingItem);
    gbc.gridx = 2;
    JComponent editorNomSikko = (JComponent) opf.E_TIME_SIKKO.getComponent();
    editorNomSikko.setPreferredSize(new Dimension(editorNomSikko.getPreferredSize().width, editorNomSikko.getPreferredSize().height));
    gbl.setConstraints(editorNomSikko, gbc);
    insidePanel.add(editorNomSikko);
    // Both stop rows are added only when the chosen execution condition is not TNARIYUKI. With
    // TNARIYUKI the grid goes straight from the execution row to the date row.
    if (!F1TradeMaster.ExecSign.TNARIYUKI.equals(opf.E_TIME_SIKKO.getValue())) {
      /* (2-2) STOP */
      gbc.gridy++;
      gbc.gridx = 0;
      /* Adjust right-indent to make default position */
      Component paddingStop = (Component)Box.createHorizontalStrut(1);
      gbl.setConstraints(paddingStop, gbc);
      insidePanel.add(paddingStop);
      gbc.gridx = 1;
      JComponent editorStopBtn = (JComponent) opf.E_PRICE1_SELECTBTN.getComponent();
      gbl.setConstraints(editorStopBtn, gbc);
      insidePanel.add(editorStopBtn);
      gbc.gridx = 2;
      // Either the editable price field or the read-only selected-price label fills column 2,
      // depending on the selector's state at build time.
      if (opf.E_PRICE1_SELECTBTN.getValue() == true) {
        JComponent editorNomUp = (JComponent) opf.E_NOM_PRICE.getComponent();
        gbl.setConstraints(editorNomUp, gbc);
        insidePanel.add(editorNomUp);
      } else {
        JComponent prevStopRate = opf.L_PRICE1_SELECTED.getComponent();
        // Sized like a text field: editorWidth + 37 wide and defaultEditorHeight + 1 tall, for
        // example 117 by 20. It is opaque so the textFieldBG background is painted.
        prevStopRate.setPreferredSize(new Dimension(editorWidth + 37, defaultEditorHeight + 1));
        prevStopRate.setOpaque(true);
        prevStopRate.setBackground(cf.getColor("textFieldBG"));
        ((JLabel) prevStopRate).setHorizontalAlignment(JLabel.CENTER);
        gbl.setConstraints(prevStopRate, gbc);
        insidePanel.add(prevStopRate);
      }
      /* (2-3) STOP2 */
      gbc.gridy++;
      gbc.gridx = 0;
      Component padding2Stop = (Component)Box.createHorizontalStrut(1);
      gbl.setConstraints(padding2Stop, gbc);
      insidePanel.add(padding2Stop);
      gbc.gridx = 1;
      JComponent editorStop2Btn = (JComponent) opf.E_PIPSA1_SELECTBTN.getComponent();
      gbl.setConstraints(editorStop2Btn, gbc);
      insidePanel.add(editorStop2Btn);
      gbc.gridx = 2;
      // Same choice for the pips pair: the editable pips field when selected, otherwise the
      // read-only selected-pips label with matching styling.
      if (opf.E_PIPSA1_SELECTBTN.getValue() == true) {
        JComponent editorNomUp2 = (JComponent) opf.E_NOM_PIPSA.getComponent();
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
    }
    /* [8] Time Specified */
    gbc.gridy++;
    // Resets the constraints before the date row, so nothing set inside the optional stop block
    // carries over.
    setGbcDefault(gbc);
    gbc.gridx = 0;
    /* (0) 日時指定 */
    JLabel labelT3 = createMiddlePointLabel("日時指定");
    gbl.setConstraints(labelT3, gbc);
    insidePanel.add(labelT3);
    setGbcDefault(gbc);
    gbc.gridx = 2;
    // Horizontal fill is set here and not reset before the time row, so both the date and the time
    // box panels stretch across column 2.
    gbc.fill = GridBagConstraints.HORIZONTAL;
    JPanel dateSpecPanel = new JPanel();
    dateSpecPanel.setOpaque(false);
    dateSpecPanel.setLayout(new BoxLayout(dateSpecPanel, BoxLayout.X_AXIS));
    JComponent editorT3DATE = (JComponent) opf.E_TIME_DATE.getComponent();
    editorT3DATE.setPreferredSize(new Dimension(t3thirdwidth, defaultHeight));
    dateSpecPanel.add(editorT3DATE);
    // The panel's preferred width is t3thirdwidth + 36, 168 for viewWidth 420. Its children are
    // the 132-pixel editor and a 5-pixel gap.
    dateSpecPanel.setPreferredSize(new Dimension(t3thirdwidth + 36, defaultHeight));
    dateSpecPanel.add((Component)Box.createRigidArea(new Dimension(5, defaultHeight)));
    gbl.setConstraints(dateSpecPanel, gbc);
    insidePanel.add(dateSpecPanel);
    // The time row sits directly under the date row in column 2. Column 0 has no label, so the
    // 日時指定 label covers both rows.
    gbc.gridy++;
    gbc.gridx = 2;
    gbc.insets = new Insets(0, 0, 0, 0);
    JPanel timeSpecPanel = new JPanel();
    JComponent editorT3TIME = (JComponent) opf.E_TIME_TIME.getComponent();
    editorT3TIME.setPreferredSize(new Dimension(t3thirdwidth, defaultHeight));
    timeSpecPanel.setOpaque(false);
    timeSpecPanel.setLayout(new BoxLayout(timeSpecPanel, BoxLayout.X_AXIS));
    timeSpecPanel.add(editorT3TIME);
    // A 36-pixel rigid gap follows the time editor, matching the 36 pixels added to the box
    // panel's preferred width.
    timeSpecPanel.add((Component)Box.createRigidArea(new Dimension(36, 1)));
    timeSpecPanel.setPreferredSize(new Dimension(t3thirdwidth + 36, defaultHeight));
    gbl.setConstraints(timeSpecPanel, gbc);
    insidePanel.add(timeSpecPanel);
    /* [8] 継続注文 */
    JComponent editorContinue = opf.E_CONTINUE_CHECKBOX.getComponent();
    // The continue-order spacer, checkbox and sub-row are added only when the checkbox component
    // is visible.
    if (editorContinue.isVisible()) {
      /* [7-1] Spacer */
      gbc.gridy++;
      setGbcDefault(gbc);
      JComponent prvSpacer = createSelContent(halfWidth, 2, (JComponent) Box.createRigidArea(new Dimension(2, 3)));
      gbl.setConstraints(prvSpacer, gbc);
      insidePanel.add(prvSpacer);
      /* [7-2] 継続注文 */
      gbc.gridy++;
      setGbcDefault(gbc);
      gbc.gridx = 0;
      // The checkbox spans all three columns. The gridy increment after it puts the extra-position
      // controls on their own row below.
      gbc.gridwidth = 3;
      JComponent editorContinueIndented = createMacComponentAddedIndent(editorContinue, 2, 0);
      gbl.setConstraints(editorContinueIndented, gbc);
      insidePanel.add(editorContinueIndented);
      setGbcDefault(gbc);
      gbc.gridy++;
      if (opf.E_CONTINUE_CHECKBOX.getValue() == true) {
        /* [7-3] 継続注文上乗せ建玉 */
        gbc.gridx = 1;
        JComponent editorContinueNomUp2 = (JComponent) opf.E_CONTINUE_NOM_UP_SELECTBTN.getComponent();
        gbl.setConstraints(editorContinueNomUp2, gbc);
        insidePanel.add(editorContinueNomUp2);
        gbc.gridx = 2;
        JComponent editorContinueNomUp = (JComponent) opf.E_CONTINUE_NOM_PIPS.getComponent();
        gbl.setConstraints(editorContinueNomUp, gbc);
        insidePanel.add(editorContinueNomUp);
      } else {
        gbc.gridx = 1;
        // When continue ordering is unchecked, a 22-pixel-tall spacer stands in for the selector
        // and pips controls in the sub-row.
        JComponent contNomUpIndented = createSelContent(halfWidth, 2, (JComponent) Box.createRigidArea(new Dimension(2, 22)));
        gbl.setConstraints(contNomUpIndented, gbc);
        insidePanel.add(contNomUpIndented);
      }
    }
    /* [9] spacer in bottom of panel */
    gbc.gridy++;
    setGbcDefault(gbc);
    // The bottom spacer always closes the grid, whichever optional rows were added above it.
    JComponent btmSpacer = createSelContent(halfWidth, 2, (JComponent) Box.createRigidArea(new Dimension(2, 1)));
    gbl.setConstraints(btmSpacer, gbc);
    insidePanel.add(btmSpacer);
    /* **************** System Dependent Panel Complete ***************** */
    JPanel borderPanel = new JPanel();
    borderPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    borderPanel.setBackground(cf.getColor("orderPanelBGColor"));
    // Draws a 1-pixel top line in the colour stored under Table.Cell.Sell.Background. The value is
    // cast to Color, so the property must hold one. The empty border adds 2 pixels at the bottom
    // and 10 on the right.
    borderPanel.setBorder(BorderFactory.createCompoundBorder(new CustomLineBorder(1, 0, 0, 0, (Color) (toolKit.getPropertyDB().getProperty("Table.Cell.Sell.Background"))),
        BorderFactory.createEmptyBorder(0, 0, 2, 10)));
    borderPanel.add(insidePanel);
    add(borderPanel);
    /* Spacer */
    add(Box.createRigidArea(new Dimension(viewWidth, 2)));
    add(createCheckPanelComponent());
  }
}
