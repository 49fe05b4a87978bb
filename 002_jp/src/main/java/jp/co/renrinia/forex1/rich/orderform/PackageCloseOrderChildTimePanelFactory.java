/*
 * Builds the time-specified child panel of the package close order form: the constructor stores
 * editor sizes, and initializePanel lays the order fields held by copf into a three-column
 * GridBagLayout grid. The rows are trade sign and execution condition, then price, expected
 * profit/loss and pips unless the condition is TNARIYUKI, then a date row and a time row. Each of
 * the three condition rows puts either an editor or a read-only label in its third column, chosen
 * from its selection button's value when the method runs. The grid is wrapped in a left-aligned
 * panel and followed by a 5-pixel spacer and the panel from createCheckPanelComponent.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;

/**
 * 時間指定 パネル
 */
class PackageCloseOrderChildTimePanelFactory
    extends PackageCloseOrderChildPanelFactory
    implements OrderInterface {

    // default height of combobox.
    private int defaultHeight = 0;

    /**
     * Height for the trade sign and condition editors, 6 pixels less than the passed editor
     * height; the initial value is replaced in the constructor.
     */
    private int defaultEditorHeight = 0 - 6;

    // width of edit box.
    private int editorWidth;

    /**
     *
     * @param rtk F1RichToolKit
     * @param copf PackageCloseOrderPartsFactory
     */
    PackageCloseOrderChildTimePanelFactory(
        F1RichToolKit rtk,
        PackageCloseOrderPartsFactory copf,
        int viewWidth,
        int editorHeight,
        int editorWidth) {

        // viewWidth is handed to the superclass and read back in initializePanel for separator,
        // combo and spacer sizes.
        super(rtk, copf, viewWidth);
        // The date and time combo boxes use the passed height unchanged, while the other editors
        // use the reduced height: with 24, the combos get 24, the trade sign 21 and the price
        // fields 20.
        defaultHeight = editorHeight;
        defaultEditorHeight = editorHeight - 6;
        // The stored width is 37 pixels more than passed, so 80 gives 117.
        this.editorWidth = editorWidth + 37;
    }

    @Override
    public void initializePanel() {
        // With viewWidth 400, the separator width is (380 / 2) - 1 = 189, and the combo width
        // buyWidth below is (380 / 3) - 1 = 125, since integer division drops the remainder.
        int gridPanelWidth = ((viewWidth - 20) / 2) - 1;
        GridBagConstraints gbc = new GridBagConstraints();
        JComponent jc;

        // 日時入力コンボボックスの幅
        int buyWidth = ((viewWidth - 20) / 3) - 1;

        JPanel sellPanel = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        sellPanel.setLayout(gbl);
        sellPanel.setOpaque(false);

        // gbc is reused for every cell, and setConstraints copies its current values, so each cell
        // sets gridx, gridwidth and insets again. Row 0 holds only struts: 123 pixels in column 0
        // when os.name starts with "mac", 95 otherwise, then 104 and 1.
        setGbcDefault(gbc);
        gbc.gridy = 0;
        gbc.gridx = 0;
        // 列幅を決める支柱
        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            jc = (JComponent) Box.createHorizontalStrut(123);
        } else {
            jc = (JComponent) Box.createHorizontalStrut(95);
        }
        gbl.setConstraints(jc, gbc);
        sellPanel.add(jc);
        gbc.gridx = 1;
        jc = (JComponent) Box.createHorizontalStrut(104);
        gbl.setConstraints(jc, gbc);
        sellPanel.add(jc);
        gbc.gridx = 2;
        jc = (JComponent) Box.createHorizontalStrut(1);
        gbl.setConstraints(jc, gbc);
        sellPanel.add(jc);

        setGbcDefault(gbc);
        gbc.gridy++;
        setGbcDefault(gbc);
        // The top separator uses a 2x4 rigid area; the separators between rows use 2x2.
        jc = createSelContent(gridPanelWidth, 2, (JComponent) Box.createRigidArea(new Dimension(2, 4)));
        gbl.setConstraints(jc, gbc);
        sellPanel.add(jc);

        //売買
        gbc.gridy++;
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        jc = createMiddlePointLabel("売買");
        gbl.setConstraints(jc, gbc);
        sellPanel.add(jc);

        gbc.gridx = 2;
        // The trade sign is an opaque, centred label in the text-field colour; the cast requires a
        // JLabel.
        jc = copf.L_TRADESIGN.getComponent();
        jc.setOpaque(true);
        jc.setBackground(cf.getColor("textFieldBG"));
        jc.setPreferredSize(new Dimension(this.editorWidth, this.defaultEditorHeight + 3));
        ((JLabel) jc).setHorizontalAlignment(SwingConstants.CENTER);
        gbl.setConstraints(jc, gbc);
        sellPanel.add(jc);

        // 売買ライン
        gbc.gridy++;
        setGbcDefault(gbc);
        jc = createSelContent(gridPanelWidth, 2, (JComponent) Box.createRigidArea(new Dimension(2, 2)));
        gbl.setConstraints(jc, gbc);
        sellPanel.add(jc);

        // 執行条件
        gbc.gridy++;
        setGbcDefault(gbc);

        gbc.gridx = 0;
        gbc.gridwidth = 2;
        jc = createMiddlePointLabel("執行条件");
        gbl.setConstraints(jc, gbc);
        sellPanel.add(jc);

        gbc.gridx = 2;
        gbc.gridwidth = 1;
        // The time execution condition selector takes the common width and keeps its own height;
        // its current value decides whether the price rows are built.
        jc = copf.E_TIME_SIKKO.getComponent();
        jc.setPreferredSize(new Dimension(this.editorWidth, jc.getPreferredSize().height));
        gbl.setConstraints(jc, gbc);
        sellPanel.add(jc);

        // 執行条件ライン
        gbc.gridy++;
        setGbcDefault(gbc);
        jc = createSelContent(gridPanelWidth, 2, (JComponent) Box.createRigidArea(new Dimension(2, 2)));
        gbl.setConstraints(jc, gbc);
        sellPanel.add(jc);

        // 執行条件＝成行の時は　価格条件は表示しない
        if (!F1TradeMaster.ExecSign.TNARIYUKI.equals(copf.E_TIME_SIKKO.getValue())) {

            // 価格１
            gbc.gridy++;
            // Skipped when the condition equals TNARIYUKI. Because equals is called on the
            // constant, a null value still builds these rows.
            setGbcDefault(gbc);

            // Column 0 gets a 1-pixel strut, column 1 the selection button, and column 2 the
            // value.
            gbc.gridx = 0;
            jc = (JComponent) Box.createHorizontalStrut(1);
            gbl.setConstraints(jc, gbc);
            sellPanel.add(jc);

            gbc.gridx = 1;
            jc = copf.E_PRICE1_SELECTBTN.getComponent();
            gbl.setConstraints(jc, gbc);
            sellPanel.add(jc);

            gbc.gridx = 2;
            // When the button's value is true, the editable price field is placed, one pixel wider
            // than editorWidth. When it is false, the read-only selected-value label is placed,
            // one pixel narrower, opaque and centred.
            if (copf.E_PRICE1_SELECTBTN.getValue()) {
                jc = copf.E_NOM_PRICE.getComponent();
                jc.setPreferredSize(new Dimension(this.editorWidth + 1, this.defaultEditorHeight + 2));
                gbl.setConstraints(jc, gbc);
                sellPanel.add(jc);
            } else {
                jc = copf.L_PRICE1_SELECTED.getComponent();
                jc.setPreferredSize(new Dimension(this.editorWidth - 1, this.defaultEditorHeight + 2));
                jc.setOpaque(true);
                jc.setBackground(
                    cf.getColor("textFieldBG")
                );
                ((JLabel) jc).setHorizontalAlignment(SwingConstants.CENTER);
                gbl.setConstraints(jc, gbc);
                sellPanel.add(jc);
            }

            // 期待損益１
            gbc.gridy++;
            setGbcDefault(gbc);

            gbc.gridx = 0;
            jc = (JComponent) Box.createHorizontalStrut(1);
            gbl.setConstraints(jc, gbc);
            sellPanel.add(jc);

            gbc.gridx = 1;
            jc = copf.E_EXPECTPL1_SELECTBTN.getComponent();
            gbl.setConstraints(jc, gbc);
            sellPanel.add(jc);

            gbc.gridx = 2;
            // Same editor-or-label choice for expected profit/loss, from its own selection button.
            if (copf.E_EXPECTPL1_SELECTBTN.getValue()) {
                jc = copf.E_NOM_EXPECTPL.getComponent();
                jc.setPreferredSize(new Dimension(this.editorWidth + 1, this.defaultEditorHeight + 2));
                gbl.setConstraints(jc, gbc);
                sellPanel.add(jc);
            } else {
                jc = copf.L_EXPECTPL1_SELECTED.getComponent();
                jc.setPreferredSize(new Dimension(this.editorWidth - 1, this.defaultEditorHeight + 2));
                jc.setOpaque(true);
                jc.setBackground(cf.getColor("textFieldBG"));
                ((JLabel) jc).setHorizontalAlignment(SwingConstants.CENTER);
                gbl.setConstraints(jc, gbc);
                sellPanel.add(jc);
            }

            // ＰＩＰＳアップダウン１
            gbc.gridy++;
            setGbcDefault(gbc);

            gbc.gridx = 0;
            jc = (JComponent) Box.createHorizontalStrut(1);
            gbl.setConstraints(jc, gbc);
            sellPanel.add(jc);

            gbc.gridx = 1;
            jc = copf.E_PIPSA1_SELECTBTN.getComponent();
            gbl.setConstraints(jc, gbc);
            sellPanel.add(jc);

            gbc.gridx = 2;
            // Same editor-or-label choice for pips up/down.
            if (copf.E_PIPSA1_SELECTBTN.getValue()) {
                jc = copf.E_NOM_PIPSA.getComponent();
                jc.setPreferredSize(new Dimension(this.editorWidth + 1, this.defaultEditorHeight + 2));
                gbl.setConstraints(jc, gbc);
                sellPanel.add(jc);
            } else {
                jc = copf.L_PIPSA1_SELECTED.getComponent();
                jc.setPreferredSize(new Dimension(this.editorWidth - 1, this.defaultEditorHeight + 2));
                jc.setOpaque(true);
                jc.setBackground(cf.getColor("textFieldBG"));
                ((JLabel) jc).setHorizontalAlignment(SwingConstants.CENTER);
                gbl.setConstraints(jc, gbc);
                sellPanel.add(jc);
            }

            // 最終ライン
            gbc.gridy++;
            setGbcDefault(gbc);
            // This separator is only added together with the price rows, so with TNARIYUKI the
            // execution condition separator leads straight into the date row.
            jc = createSelContent(gridPanelWidth, 2, (JComponent) Box.createRigidArea(new Dimension(2, 2)));
            gbl.setConstraints(jc, gbc);
            sellPanel.add(jc);
        }

        // 日時指定
        gbc.gridy++;
        setGbcDefault(gbc);
        gbc.gridx = 0;
        gbc.gridwidth = 2;

        jc = createMiddlePointLabel("日時指定");
        gbl.setConstraints(jc, gbc);
        sellPanel.add(jc);

        gbc.gridx = 2;
        // パネルを定義
        JPanel jp = new JPanel();
        // The date combo sits in a horizontal BoxLayout panel at buyWidth and the full
        // defaultHeight, followed by a 5-pixel gap. The panel itself asks for buyWidth + 36, which
        // is 161 for viewWidth 400.
        jp.setOpaque(false);
        jp.setLayout(new BoxLayout(jp, BoxLayout.X_AXIS));
        // 取得日時入力コンボボックスを配置
        jc = copf.E_TIME_DATE.getComponent();
        jc.setPreferredSize(new Dimension(buyWidth, defaultHeight));
        jp.add(jc);
        jp.setPreferredSize(new Dimension(buyWidth + 36, defaultHeight));
        // 右に余白をつける
        jp.add(Box.createRigidArea(new Dimension(5, defaultHeight)));

        gbl.setConstraints(jp, gbc);
        sellPanel.add(jp);
        // 日時から時間ラインへ
        gbc.gridy++;
        setGbcDefault(gbc);
        gbc.gridwidth = 3;
        jc = createSelContent(gridPanelWidth, 2, (JComponent) Box.createRigidArea(new Dimension(2, 2)));
        gbl.setConstraints(jc, gbc);
        sellPanel.add(jc);

        // 時間指定
        gbc.gridy++;
        // The time row has no label: a 1-pixel strut spanning columns 0 and 1 keeps the time combo
        // in column 2 under the date combo.
        gbc.gridx = 0;
        gbc.gridwidth = 2;
        jc = (JComponent) Box.createHorizontalStrut(1);
        gbl.setConstraints(jc, gbc);
        sellPanel.add(jc);

        gbc.gridx = 2;
        // パネルを定義
        jp = new JPanel();
        // 取得日時入力コンボボックスを配置
        jc = copf.E_TIME_TIME.getComponent();
        // The time combo panel matches the date panel's size but pads with a 36x1 rigid area,
        // equal to the extra 36 pixels in its preferred width.
        jc.setPreferredSize(new Dimension(buyWidth, defaultHeight));
        jp.setOpaque(false);
        jp.setLayout(new BoxLayout(jp, BoxLayout.X_AXIS));
        jp.add(jc);
        // 右に余白をつける
        jp.add(Box.createRigidArea(new Dimension(36, 1)));
        jp.setPreferredSize(new Dimension(buyWidth + 36, defaultHeight));

        gbl.setConstraints(jp, gbc);
        sellPanel.add(jp);

        gbc.gridy++;
        setGbcDefault(gbc);
        // The closing separator spans all three columns.
        gbc.gridwidth = 3;
        jc = createSelContent(gridPanelWidth, 2, (JComponent) Box.createRigidArea(new Dimension(2, 4)));
        gbl.setConstraints(jc, gbc);
        sellPanel.add(jc);

        // The grid is wrapped in a zero-gap, left-aligned FlowLayout with the order panel
        // background, then the spacer and check panel are added below it.
        JPanel orderPanel = new JPanel();
        orderPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        orderPanel.setBackground(cf.getColor("orderPanelBGColor"));
        orderPanel.add(sellPanel);

        // 注文パネルを追加
        add(orderPanel);
        // 空間を追加
        add(Box.createRigidArea(new Dimension(viewWidth, 5)));
        // 注文内容確認パネルを追加
        add(createCheckPanelComponent());

    }

}
