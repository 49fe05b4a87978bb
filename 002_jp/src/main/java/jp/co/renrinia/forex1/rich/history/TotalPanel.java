/*
 * Shows one row of totals for the columns given at construction, with a header label beside a
 * value label for each column. The labels live in two maps keyed by column code and are placed by
 * hand in doLayout, because the panel has no layout manager. setInfomationRecord reads a record's
 * numbers into a map and hands it to setMoneys on the event thread. setMoneys writes the label
 * texts and raises the recorded value width, which getPreferredSize and doLayout then use. clear
 * and dispose blank every value through the same setMoneys path.
 */
package jp.co.renrinia.forex1.rich.history;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.basic.swing.RichLabel;
import jp.co.renrinia.forex1.basic.table.TableColumnInfo;
import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.table.TableManager;
import jp.co.renrinia.zodiacore.trade.ZNum;
import jp.co.renrinia.zodiacore.trade.ZTNumber;
import jp.co.renrinia.zodiacore.wax.WAXRecord;

/**
 * 約定履歴(含み損益一覧）の新約定情報によって更新する合計値表示のクラスです。
 */
public class TotalPanel extends JPanel {

  /**
   * Smallest width in pixels that doLayout gives a label when the panel is too narrow for the
   * measured header and value widths.
   */
  private static final int minOneCharWidth = 20;
  private final BasicCompoFactory cf;
  private final TableManager tableManager;
  /**
   * Header labels keyed by column code, filled in the constructor and only read after that.
   */
  private HashMap<String, JComponent> headerMap = new HashMap<String, JComponent>();
  /**
   * Value labels keyed by column code; setMoneys looks each one up by the same code.
   */
  private HashMap<String, JLabel> valueMap = new HashMap<String, JLabel>();

  private JComponent emptyPanel = null;

  /**
   * Widest header preferred width, recomputed from zero on each getPreferredSize call.
   */
  private int maxHeaderWidth;

  /**
   * Widest value preferred width seen so far; updateMoneyLabelSize only raises it, so it does not
   * shrink when the values get shorter.
   */
  private int maxValueWidth;
  private int rowHeight = 20;
  /**
   * One-pixel gaps let the border-coloured panel background show between the opaque labels as thin
   * grid lines.
   */
  private final int hgap;
  private final int vgap;

  private final TableColumnInfo[] columnInfos;
  private final int columnCount;

  /**
   * 含み損益一覧の現在値と新約定情報による更新する口座サマリのコンストラクタです。
   * 
   * @param toolKit
   *          rich toolkit
   * 
   * @param columnInfos
   *          テーブルカラム情報
   */
  public TotalPanel(F1RichToolKit toolKit, TableColumnInfo[] columnInfos) {
    cf = toolKit.getCompoFactory();
    tableManager = toolKit.getTableManager();
    this.columnInfos = columnInfos;

    hgap = 1;
    vgap = hgap;
    // With no layout manager, doLayout sets every child's bounds itself.
    setLayout(null);
    setBackground(cf.getColor("borderColor"));
    setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, cf.getColor("borderColor")));

    columnCount = this.columnInfos.length;

    for (int i = 0; i < columnCount; i++) {
      String code = this.columnInfos[i].getCode();

      headerMap.put(code, createHeader(this.columnInfos[i].getTitle()));
      valueMap.put(code, createValueLabel());
    }

    // Labels are added as header then value for each column, so the child order follows the column
    // order.
    for (int i = 0; i < columnCount; i++) {
      String code = columnInfos[i].getCode();

      add(headerMap.get(code));
      add(valueMap.get(code));
    }

    // An empty map gives every value label null text, so the panel starts blank.
    setMoneys(new HashMap<String, ZNum>());
  }

  private JComponent createHeader(String title) {
    RichLabel l = cf.createTableHeaderLabel(title, SwingConstants.CENTER);
    l.setOpaque(true);
    l.setHorizontalAlignment(SwingConstants.CENTER);
    l.setBackgroundIcon(UIManager.getIcon("Rich.Account.Header.background"));
    l.setShadowForeground(tableManager.getColor("colorHeaderForegroundWarrantyShadow"));
    l.setBackground(tableManager.getColor("colorHeaderBGstart"));
    l.setForeground(tableManager.getColor("colorHeaderForegroundWarranty"));
    return l;
  }

  private JLabel createValueLabel() {
    JLabel l = cf.createJLabel((String) null);
    l.setOpaque(true);
    l.setHorizontalAlignment(SwingConstants.CENTER);
    l.setBackground(cf.getColor("innerBGColor"));
    l.setForeground(cf.getColor("textFieldFG"));
    return l;
  }

  /**
   * 余白部分に表示するコンポーネントを設定します。
   * 
   * @param c
   *          JComponent
   */
  public void setEmptyComponent(JComponent c) {
    // Removes any earlier filler before adding the new one, so they do not pile up as children.
    if (emptyPanel != null) {
      remove(emptyPanel);
    }
    emptyPanel = c;
    add(emptyPanel);
  }

  /**
   * Blanks all values on the calling thread, whereas setInfomationRecord defers its update to the
   * event thread.
   */
  public void clear() {

    // 全ての合計値を消去する
    HashMap<String, ZNum> moneyMap = new HashMap<String, ZNum>();
    setMoneys(moneyMap);
    revalidate();
    repaint();
  }

  /**
   * Packs all headers and values into one row; nw is the inner width less the gaps between labels.
   * Example: two columns, a 300-pixel panel and 1-pixel borders give innerWidth 298, three gaps
   * and nw 295.
   */
  public void doLayout() {
    super.doLayout();

    int nlabel = columnCount * 2;

    int w = hgap * (nlabel - 1);
    Insets is = getInsets();
    int x, cw, mw;
    int innerWidth = getWidth() - (is.left + is.right);
    int nw = innerWidth - w;
    int totalHeaderWidth = columnCount * maxHeaderWidth;
    int totalFormWidth = columnCount * maxValueWidth;

    // ヘッダーラベルとマネーフォームの幅の合計が全体の幅よりも小さい場合（余裕がある場合）
    if (nw > totalHeaderWidth + totalFormWidth) {
      int fw = nw - (totalHeaderWidth + totalFormWidth); // 空き(余裕がある)サイズ
      int width = totalHeaderWidth - totalFormWidth - nlabel; // 空き数
      if (width > 0) {
        fw -= Math.min(fw, width); // 空き数と空き数(余裕サイズ分)が多い方の小さい値を空きサイズから除外
      }
      cw = maxHeaderWidth + (fw / nlabel); // 余裕サイズでラベルを広げる
    }
    // マネーフォームと数字4桁マネーラベルの幅の合計が全体の幅よりも小さい場合（余裕がある場合）
    //   すなわちヘッダーラベルがテーブルカラムの幅を超える場合
    //      マネーフォームの幅の合計 + (数字4桁用の1行のサイズ（20） * マネーフォーム数) < 全体の幅
    //      最低でもマネーラベルが同じ幅になるようにする。ただし、ヘッダーラベルは広くなる
    else if (nw > totalFormWidth + (minOneCharWidth * columnCount)) {
      mw = (nw - totalFormWidth) / columnCount;
      cw = mw; // ヘッダが非表示に成らぬように
    }
    // 全体の幅にヘッダーラベルと数字4桁マネーラベルをおさめる場合
    // マネーラベルはどれも同じサイズとする
    else if (nw > minOneCharWidth * nlabel) {
      mw = minOneCharWidth;
      cw = mw;
    }
    // 更にフォントサイズが小さい場合
    else {
      // Case 4: there is not even room for the minimum, so the width is split evenly over all
      // labels.
      cw = nw / nlabel;
    }
    // Values share what the headers leave; in the case 1 example mw = (295 - 148) / 2 = 73.
    mw = (nw - (cw * columnCount)) / columnCount; // マネーラベルの幅

    int y = is.top;
    boolean emptyPanelVisibled = false; // 表示がされたか
    int rw = cw; // Header
    int rm = mw; // Value

    for (int i = 0; i < columnCount; i++) {
      x = is.left;
      int rnw = innerWidth;
      // yu holds the pixels lost to integer division, handed out one each to the leading value
      // labels. In the example 295 % 294 = 1, so the first value is 74 wide and the row fills all
      // 298 pixels.
      int yu = nw % (columnCount * (cw + mw));
      // i is advanced here as each column is placed, so the first outer pass lays out every column
      // along one row and the outer loop then ends.
      for (int j = 0; j < columnCount; j++) {
        if (i < columnCount) {
          String code = columnInfos[i].getCode();

          if (headerMap.get(code) != null) {
            headerMap.get(code).setBounds(x, y, rw, rowHeight);

            x += cw + hgap;
            rnw -= cw + hgap;
          }
          int value = rm;
          if (yu > 0) {
            value++;
            yu--;
          }
          if (valueMap.get(code) != null) {
            valueMap.get(code).setBounds(x, y, value, rowHeight);

            x += value + hgap;
            rnw -= value + hgap;
          }

          i += 1;
        }
        else {
          // 残りの幅を余白表示用コンポーネントで埋める
          if (rnw > 0 && emptyPanel != null) {
            emptyPanel.setVisible(true); // 表示状態に設定
            emptyPanel.setBounds(x, y, rnw, rowHeight);
            emptyPanelVisibled = true;
          }
          break;
        }
      }

      y += rowHeight + vgap;
    }

    // 余白表示用コンポーネントを配置しなかった場合
    if (emptyPanelVisibled == false && emptyPanel != null) {
      emptyPanel.setVisible(false); // 非表示状態を設定
    }
  }

  /**
   * Takes the widest preferred width over all value labels but keeps the old maximum when that is
   * larger.
   */
  private void updateMoneyLabelSize() {
    int w = 0;
    for (String s : valueMap.keySet()) {
      if (valueMap.get(s) != null) {
        Dimension d = valueMap.get(s).getPreferredSize();
        if (d.width > w) {
          w = d.width;
        }
      }
    }
    if (maxValueWidth < w) {
      maxValueWidth = w;
    }
  }

  private void updateHeaderLabelSize() {
    maxHeaderWidth = 0;

    for (String s : headerMap.keySet()) {
      if (headerMap.get(s) != null) {
        int w = headerMap.get(s).getPreferredSize().width;
        if (w > maxHeaderWidth) {
          maxHeaderWidth = w;
        }
      }
    }

  }

  /**
   * Width is the gaps plus one header slot and one value slot per column at their widest; height
   * is one row plus the top and bottom insets.
   */
  public Dimension getPreferredSize() {
    Insets i = getInsets();
    updateMoneyLabelSize();
    updateHeaderLabelSize();
    int w = hgap * (columnCount * 2 - 1);
    w += columnCount * (maxHeaderWidth + maxValueWidth);
    int h = rowHeight + i.top + i.bottom;
    return new Dimension(w, h);
  }

  /**
   * レコードの値で合計値表示を更新する。
   */
  public void setInfomationRecord(WAXRecord r) {

    // Read by the data code and keyed by the column code, which is what setMoneys looks up.
    final HashMap<String, ZNum> valueMap = new HashMap<String, ZNum>();
    for (int j = 0; j < columnInfos.length; j++) {
      TableColumnInfo info = columnInfos[j];
      ZTNumber value = r.getNumber(info.getDataCode());
      valueMap.put(info.getCode(), value);
    }

    // The map is built on the calling thread and the labels are written later on the Swing event
    // thread. Inside run, valueMap means this local map, which hides the field of the same name.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        setMoneys(valueMap);
        revalidate();
        repaint();
      }
    });
  }

  protected void setMoneys(HashMap<String, ZNum> valueMap) {
    for (int i = 0; i < columnCount; i++) {
      TableColumnInfo info = columnInfos[i];
      // Only the format type "SYEN" turns on sign-based colouring; a null or any other type leaves
      // the colour alone.
      boolean isYen = false;
      String type = info.getFormatType();
      String code = info.getCode();
      if (type != null) {
        if ("SYEN".equals(type)) {
          isYen = true;
        }
      }
      // A code with no entry in the map yields null, which blanks that label.
      setNumberToJLabel(this.valueMap.get(code), valueMap.get(code), isYen);
    }
    // Values may now be wider, so the recorded maximum is refreshed before the next layout.
    updateMoneyLabelSize();
  }

  /**
   * Sets the text from num formatted with argument 0; a null num sets null text and keeps the
   * current colour.
   */
  private void setNumberToJLabel(JLabel label, ZNum num, boolean isYen) {
    if (label != null) {
      String str = null;

      if (num != null) {
        str = num.format(0).toString();

        if (isYen) {
          // Yen colouring needs num to be a ZTNumber, or this cast throws ClassCastException.
          ZTNumber yen = (ZTNumber)num;
          Color color = cf.getColor("zeroTextColor");

          // The sign picks the colour: above zero uses the plus colour, below zero the minus
          // colour, and equal the zero colour. A colour the factory returns as null keeps the
          // current foreground.
          int a = yen.compareTo(new ZTNumber("0"));

          if (a > 0) {
            color = cf.getColor("plusTextColor");
          }

          if (a < 0) {
            color = cf.getColor("minusTextColor");
          }

          if (color != null) {
            label.setForeground(color);
          }
        }
      }

      label.setText(str);
    }
  }

  public void dispose() {
    clear();
  }

}
