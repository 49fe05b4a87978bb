/*
 * Builds the body panels of close-order confirmation dialogs from the trade labels of the order
 * being confirmed. createBasePanel and createTablePanel wrap the currency-pair component and a
 * table component. createSettlePanel and createTimePanel lay out the order conditions on a
 * four-column GridBagLayout: side, execution condition with its rate or trail width, then expiry
 * or date and time. Each value is shown by copying the text of a trade label's component into a
 * new label from the inherited factory cf. Fixed preferred widths are chosen by the inherited
 * macMode flag.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.co.renrinia.forex1.basic.swing.TradeLabel;
import jp.co.renrinia.forex1.basic.trade.STCurPair;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.ExpDateLabel;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;
import jp.co.renrinia.forex1.rich.trade.STExpDate;
import jp.co.renrinia.zodiacore.trade.ZTNumber;

public abstract class AbstractCloseOrderConfirmDialog extends BasicConfirmDialog {

  protected AbstractCloseOrderConfirmDialog(F1RichToolKit toolKit) {
    super(toolKit);
  }

  /**
   * Puts the pair component in a transparent left-aligned row, then stacks that row over a 5-pixel
   * strut in the opaque vertical box that is returned.
   */
  protected JPanel createBasePanel(TradeLabel<STCurPair> curPair) {
    JPanel p = new JPanel();
    p.setLayout(new FlowLayout(FlowLayout.LEFT));
    p.add(curPair.getComponent());
    p.setOpaque(false);

    JPanel p2 = new JPanel();
    p2.setLayout(new BoxLayout(p2, BoxLayout.Y_AXIS));
    p2.add(p);
    p2.add(Box.createVerticalStrut(5));
    p2.setOpaque(true);

    return p2;
  }

  /**
   * Wraps the table in a transparent left-aligned flow panel.
   */
  protected JPanel createTablePanel(JComponent table) {
    JPanel p = new JPanel();
    p.setLayout(new FlowLayout(FlowLayout.LEFT));
    p.add(table);
    p.setOpaque(false);
    return p;
  }

  /**
   * 決済注文確認画面の、注文条件パネルを生成します。
   */
  protected JPanel createSettlePanel(TradeLabel<F1TradeMaster.TradeSign> tradeSign, TradeLabel<F1TradeMaster.ExecSign> Exec,
      TradeLabel<ZTNumber> limitRate, TradeLabel<ZTNumber> trailWidth, TradeLabel<STExpDate> expdate) {

    // Column 0 holds the titles and columns 1 to 3 hold the values; the rows are side, execution
    // condition and expiry.
    JPanel panel = new JPanel();
    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();

    panel.setOpaque(false);
    panel.setLayout(layout); /* ここに注文条件用パネルの設定をする */
    // One constraints object is reused. setConstraints stores a copy, so every value set here
    // stays in force for later components until it is changed, which is why gridwidth and insets
    // are reset row by row.
    c.fill = GridBagConstraints.BOTH;

    /***********************************************************
     * 注文条件
     ***********************************************************/
    /***********************************************************
     * 注文条件 - 売買
     ***********************************************************/
    c.gridy = 0;
    c.gridx = 0;
    JLabel tradeSignTitleLabel = cf.createJLabel("売買");
    layout.setConstraints((JComponent)tradeSignTitleLabel, c);
    panel.add((JComponent)tradeSignTitleLabel);

    c.gridx = 1;
    // The side value spans columns 1 to 3 because row 0 has no second title.
    c.gridwidth = 3;
    JLabel tradeSignLabel = createTradeSign(tradeSign.getValue());
    layout.setConstraints((JComponent)tradeSignLabel, c);
    panel.add((JComponent)tradeSignLabel);

    /***********************************************************
     * 注文条件 - 執行条件
     ***********************************************************/
    c.gridy = 1;
    c.gridx = 0;
    c.gridwidth = 1;
    // From row 1 on, each cell gets a 10-pixel top inset, which spaces the rows apart.
    c.insets = new Insets(10, 0, 0, 26);
    JLabel execsignTitleLabel = cf.createJLabel("執行条件");
    layout.setConstraints((JComponent)execsignTitleLabel, c);
    panel.add((JComponent)execsignTitleLabel);

    c.gridx = 1;
    // Only the text is copied, so the original component stays in its own container, since a Swing
    // component has at most one parent. The cast needs Exec's component to be a JLabel.
    JLabel execsignvalue =
        cf.createJLabel(((JLabel)Exec.getComponent()).getText());
    // MACの場合
    if (macMode) {
      c.insets = new Insets(10, 0, 0, 5);
      execsignvalue.setPreferredSize(new Dimension(60, execsignvalue.getPreferredSize().height));
    }
    // Windowsの場合
    else {
      c.insets = new Insets(10, 0, 0, 27);
      execsignvalue.setPreferredSize(new Dimension(35, execsignvalue.getPreferredSize().height));
    }

    layout.setConstraints((JComponent)execsignvalue, c);
    panel.add((JComponent)execsignvalue);
    // Columns 2 and 3 depend on the execution sign. NARIYUKI gets one empty label spanning both
    // columns, TRAIL gets the trail width, and any other sign gets the limit rate.
    if (Exec.getValue() == F1TradeMaster.ExecSign.NARIYUKI) {
      // 執行条件が成行のときは空欄
      c.gridwidth = 2;
      c.gridx = 2;
      c.insets = new Insets(10, 0, 0, 14);
      JLabel limitTitleLabel = cf.createJLabel("");
      layout.setConstraints((JComponent)limitTitleLabel, c);
      panel.add((JComponent)limitTitleLabel);
    }
    else if (Exec.getValue() == F1TradeMaster.ExecSign.TRAIL) {
      c.gridx = 2;
      c.insets = new Insets(10, 0, 0, 14);
      JLabel trailTitleLabel = cf.createJLabel("トレ\uff0dル幅");
      layout.setConstraints((JComponent)trailTitleLabel, c);
      panel.add((JComponent)trailTitleLabel);

      c.gridx = 3;
      c.insets = new Insets(10, 0, 0, 5);
      JLabel trailValueLabel =
          cf.createJLabel(((JLabel)trailWidth.getComponent()).getText());
      // MACの場合
      if (macMode) {
        trailValueLabel.setPreferredSize(new Dimension(85, trailValueLabel.getPreferredSize().height));
      }
      // Windowsの場合
      else {
        trailValueLabel.setPreferredSize(new Dimension(65, trailValueLabel.getPreferredSize().height));
      }
      layout.setConstraints((JComponent)trailValueLabel, c);
      panel.add((JComponent)trailValueLabel);
    }
    else {
      c.gridx = 2;
      c.insets = new Insets(10, 0, 0, 14);
      JLabel limitTitleLabel = cf.createJLabel("指定レート");
      layout.setConstraints((JComponent)limitTitleLabel, c);
      panel.add((JComponent)limitTitleLabel);

      c.gridx = 3;
      c.insets = new Insets(10, 0, 0, 5);
      JLabel limitValueLabel =
          cf.createJLabel(((JLabel)limitRate.getComponent()).getText());
      // MACの場合
      if (macMode) {
        limitValueLabel.setPreferredSize(new Dimension(85, limitValueLabel.getPreferredSize().height));
      }
      // Windowsの場合
      else {
        limitValueLabel.setPreferredSize(new Dimension(65, limitValueLabel.getPreferredSize().height));
      }
      layout.setConstraints((JComponent)limitValueLabel, c);
      panel.add((JComponent)limitValueLabel);
    }

    /***********************************************************
     * 注文条件 - 有効期限
     ***********************************************************/
    if (expdate != null) {
      c.gridy = 2;
      c.gridx = 0;
      c.insets = new Insets(10, 0, 5, 0);
      JLabel expTitleLabel = cf.createJLabel("有効期限");
      layout.setConstraints((JComponent)expTitleLabel, c);
      panel.add((JComponent)expTitleLabel);
      c.gridx = 1;
      c.gridwidth = 3;
      c.insets = new Insets(10, 0, 5, 0);
      // The component from createExpdate spans columns 1 to 3, next to its title.
      JComponent expDateComponent = createExpdate(expdate);
      layout.setConstraints(expDateComponent, c);
      panel.add(expDateComponent);
    }
    else {
      c.gridy = 2;
      c.gridx = 0;
      c.gridwidth = 4;
      c.insets = new Insets(10, 0, 5, 0);
      JLabel expTitleLabel = cf.createJLabel("");
      layout.setConstraints((JComponent)expTitleLabel, c);
      panel.add((JComponent)expTitleLabel);
    }
    return panel;
  }

  /**
   * 日時指定決済の確認画面の、注文条件パネルを生成します。
   * <p>
   * パネルの中に指定日時、指定レートを表示します。
   * </p>
   */
  protected JPanel createTimePanel(
      TradeLabel<F1TradeMaster.TradeSign> sidelabel,
      TradeLabel<F1TradeMaster.ExecSign> execsignlabel,
      TradeLabel<ZTNumber> ratelabel,
      TradeLabel<ZTNumber> nullnumberlabel,
      TradeLabel<STExpDate> datetimelabel) {
    // Uses the same four-column grid as createSettlePanel, with rows for side, execution condition
    // with the rate, and date and time.
    JPanel panel = new JPanel();
    panel.setOpaque(false);
    GridBagLayout layout = new GridBagLayout();
    panel.setLayout(layout); // 注文条件用パネルの設定
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;

    // 注文条件 - 売買
    c.gridy = 0;
    c.gridx = 0;
    JLabel sideTitleLabel = cf.createJLabel("売買");
    layout.setConstraints((JComponent)sideTitleLabel, c);
    panel.add((JComponent)sideTitleLabel);
    c.gridx = 1;
    c.gridwidth = 3;
    JLabel sideLabel = createTradeSign(sidelabel.getValue());
    layout.setConstraints(sideLabel, c);
    panel.add(sideLabel);

    // 注文条件 - 執行条件
    c.gridy = 1;
    c.gridx = 0;
    c.gridwidth = 1;
    c.insets = new Insets(10, 0, 0, 26);
    JLabel execsignTitleLabel = cf.createJLabel("執行条件");
    layout.setConstraints((JComponent)execsignTitleLabel, c);
    panel.add((JComponent)execsignTitleLabel);

    // Both value texts are copied before the switch, so the labels exist whichever branch adds
    // them.
    JLabel execsignlabel_label = (JLabel)execsignlabel.getComponent();
    JLabel execsignvalue = cf.createJLabel(execsignlabel_label.getText());

    JLabel restrictionLabel = cf.createJLabel("指定レート");
    JLabel restrictionvalue = cf.createJLabel(((JLabel)ratelabel.getComponent()).getText());

    // Fixed preferred widths: in mac mode 105 for the condition and 85 for the rate, otherwise 90
    // and 65.
    if (macMode) {
      execsignvalue.setPreferredSize(new Dimension(105, execsignvalue.getPreferredSize().height));
      restrictionvalue.setPreferredSize(new Dimension(85, restrictionvalue.getPreferredSize().height));
    }
    // Windowsの場合
    else {
      execsignvalue.setPreferredSize(new Dimension(90, execsignvalue.getPreferredSize().height));
      restrictionvalue.setPreferredSize(new Dimension(65, restrictionvalue.getPreferredSize().height));
    }

    // TNARIYUKI shows only the condition, spanning columns 1 to 3. TSASI, TCSASI and TRAIL add the
    // "指定レート" title and the rate from ratelabel. Any other sign leaves row 1 with just its title.
    switch (execsignlabel.getValue()) {
    case TNARIYUKI: {
      c.gridx = 1;
      c.gridwidth = 3;
      // MACの場合
      if (macMode) {
        c.insets = new Insets(10, 0, 0, 5);
      }
      // Windowsの場合
      else {
        // Outside mac mode, the lone condition value gets a 48-pixel right inset.
        c.insets = new Insets(10, 0, 0, 48);
      }
      layout.setConstraints((JComponent)execsignvalue, c);
      panel.add((JComponent)execsignvalue);
      break;
    }
    case TSASI:
    case TCSASI:
    case TRAIL: {
      c.gridx = 1;
      c.insets = new Insets(10, 0, 0, 5);
      layout.setConstraints((JComponent)execsignvalue, c);
      panel.add((JComponent)execsignvalue);

      c.gridx = 2;
      c.insets = new Insets(10, 0, 0, 14);
      layout.setConstraints((JComponent)restrictionLabel, c);
      panel.add((JComponent)restrictionLabel);

      c.gridx = 3;
      c.insets = new Insets(10, 0, 0, 0);
      layout.setConstraints(restrictionvalue, c);
      panel.add(restrictionvalue);

      break;
    }
    }

    // 注文条件 - 日時指定
    c.gridwidth = 1;
    c.gridy = 2;
    c.gridx = 0;
    JLabel timeTitleLabel = cf.createJLabel("日時指定");
    layout.setConstraints((JComponent)timeTitleLabel, c);
    panel.add((JComponent)timeTitleLabel);
    c.gridx = 1;
    c.gridwidth = 3;
    // datetimelabel must be an ExpDateLabel, or the cast throws; its date and time texts are
    // joined with a single space.
    ExpDateLabel edrl = (ExpDateLabel)datetimelabel;
    String text = edrl.getLabel().getText() + " " + edrl.getTimeLable().getText();
    JLabel datetime = cf.createJLabel(text);
    layout.setConstraints(datetime, c);
    panel.add(datetime);

    return panel;
  }
}
