/*
 * Builds the Swing layout of the general order form as two stacked sections: a new-order block,
 * then a settlement block, followed by a check panel at the bottom. Each block lays out editors
 * taken from the parts factory in a three-column GridBagLayout, then wraps that grid in a
 * left-aligned FlowLayout panel whose top edge is a 1-pixel line coloured from the property DB.
 * Sizes come from the height and editor width passed to the constructor, which initializePanel
 * widens on macOS. Which settlement rows appear depends on the state of the stream button at the
 * moment the panel is built.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;

import jp.co.renrinia.forex1.rich.F1RichToolKit;
import jp.co.renrinia.forex1.rich.swing.CustomLineBorder;
import jp.co.renrinia.forex1.rich.trade.F1TradeMaster;

/**
 * 発注フォーム一般注文のデザイン設定です
 */
class OpenOrderChildMarketPanelFactory extends OpenOrderChildPanelFactory {

    // 各種コンポーネントの長さを決めるデフォルト値
    private int defaultHeight = 0;
    /**
     * Field initializers run after the superclass constructor and before the constructor body, so
     * this is briefly -5 until the constructor recomputes it from the real height.
     */
    private int defaultEditorHeight = defaultHeight - 5;
    private int editorWidth;

    /**
     * Width used to size the trade-side label and the limit checkbox; it is set only in
     * initializePanel, so it stays 0 until that runs.
     */
    private int sikkoEditorWidth = 0;
    /**
     * macOS adjustment added to the left label widths and to the editor widths; both offsets stay
     * 0 on other systems.
     */
    private int mac_leftcell_offset = 0;
    private int mac_rightcell_offset = 0;

    /*********************************************************************************
     * インスタンスを初期化します
     * @param toolKit 特殊ツールセット
     * @param orderPartsFactory オーダーパーツファクトリ
     * @param viewWidth パネルの幅
     * @param defaultHeight コンポーネントの標準的な高さ
     * @param editorWidth エディタの標準的な幅
     *********************************************************************************/
    OpenOrderChildMarketPanelFactory(F1RichToolKit toolKit, OpenOrderPartsFactory orderPartsFactory, int viewWidth, int defaultHeight, int editorWidth) {
        super(toolKit, orderPartsFactory, viewWidth);
        this.defaultHeight = defaultHeight;
        // Editors are drawn 5 pixels shorter than the labels, for example 25 when defaultHeight is
        // 30.
        this.defaultEditorHeight = defaultHeight - 5;
        this.editorWidth = editorWidth;
    }

    /*********************************************************************************
     * パネルの生成をします
     *********************************************************************************/
    public void initializePanel() {

        // Reserves 20 pixels and splits the rest into four cells minus one pixel; for example,
        // viewWidth 300 gives 280 / 4 - 1 = 69.
        int sellCellWidth = (viewWidth - 20) / 4 - 1;
        // A single constraints object is reused for every cell of both grids, so each row sets
        // gridx, gridy and gridwidth again before the next setConstraints call.
        GridBagConstraints gbc = new GridBagConstraints();

        // Mac用のセル幅オフセット
        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            mac_leftcell_offset = -10;
            mac_rightcell_offset = 20;
            sikkoEditorWidth = editorWidth + mac_rightcell_offset;
            // This changes the field itself, so the expiry date label later in this method also
            // gets the extra 20 pixels on macOS.
            editorWidth += mac_rightcell_offset;
        } else {
            sikkoEditorWidth = editorWidth;
        }

        add(createHeadPanel("新規", true));

        JPanel sellPanel = new JPanel();
        GridBagLayout sellLayout = new GridBagLayout();
        sellPanel.setOpaque(false);
        sellPanel.setLayout(sellLayout);

        // Selパネル
        setGbcDefault(gbc);
        gbc.gridy = gbc.gridy + 1;
        setGbcDefault(gbc);
        JComponent sel = createSelContent(sellCellWidth, 2, (JComponent)Box.createRigidArea(new Dimension(2, 1)));
        sellLayout.setConstraints(sel, gbc);
        sellPanel.add(sel);

        // 売買
        gbc.gridy = gbc.gridy + 1;
        gbc.gridx = 0;
        JComponent sikkoLabel = createMiddlePointLabel("売買");
        // Label width is sikkoEditorWidth + 19 + mac_leftcell_offset; with editorWidth 80 this is
        // 99 elsewhere and 80 + 20 + 19 - 10 = 109 on macOS.
        sikkoLabel.setPreferredSize(new Dimension(sikkoEditorWidth + 19 + mac_leftcell_offset, defaultHeight));
        sellLayout.setConstraints(sikkoLabel, gbc);
        sellPanel.add(sikkoLabel);
        gbc.gridx = 1;

        // The spacer fills the middle column so the trade-sign editor lands in column 2; with
        // sellCellWidth 69 it is 72 pixels wide.
        Component strutComponent = Box.createRigidArea(new Dimension(sellCellWidth + 3, defaultHeight));

        sellLayout.setConstraints(strutComponent, gbc);
        sellPanel.add(strutComponent);
        gbc.gridx = 2;

        // 売買区分
        JComponent execSign = opf.E_TRADESIGN.getComponent();
        // Storing the current preferred size pins it, so later content changes in the editor no
        // longer resize its grid cell.
        execSign.setPreferredSize(new Dimension(execSign.getPreferredSize().width, execSign.getPreferredSize().height));
        sellLayout.setConstraints(execSign, gbc);
        sellPanel.add(execSign);

        // 発注可能ロット/数量
        gbc.gridy = gbc.gridy + 1;
        gbc.gridx = 0;
        // The orderable-lot label spans columns 0 and 1, and the volume editor sits in column 2.
        gbc.gridwidth = 2;
        JLabel ordLot = opf.E_ORDERABLE_LOT;
        sellLayout.setConstraints(ordLot, gbc);
        sellPanel.add(ordLot);

        gbc.gridx = 2;
        gbc.gridwidth = 1;
        JComponent clvolume = opf.E_VOLUME.getComponent();
        sellLayout.setConstraints(clvolume, gbc);
        sellPanel.add(clvolume);

        // 成行チェックボックス/スリッページ
        setGbcDefault(gbc);
        gbc.gridy = gbc.gridy + 1;
        gbc.gridx = 0;

        JComponent scb = createMacComponentAddedIndent(opf.E_NARIYUKI_CHECKBOX.getComponent(), 2, 0);
        sellLayout.setConstraints(scb, gbc);
        sellPanel.add(scb);

        // Brings the editors in line with the market-order checkbox at build time: slippage can be
        // edited only when it is unchecked, and the confirm sign only when it is checked.
        opf.E_SLIPPAGE.setEditable(!opf.E_NARIYUKI_CHECKBOX.getValue());
        opf.E_CONFIRMSIGN.setEditable((opf.E_NARIYUKI_CHECKBOX.getValue()));

        gbc.gridx = 1;
        // Right-aligns the slippage caption so it sits next to the slippage editor in column 2.
        gbc.anchor = GridBagConstraints.EAST;

        JComponent lotpanel = new JPanel();
        lotpanel.setOpaque(false);
        lotpanel.setLayout(new BoxLayout(lotpanel, BoxLayout.X_AXIS));

        // スリッページLabel
        JLabel lotUnit = cf.createJLabel("ｽﾘｯﾍﾟｰｼﾞ");
        lotUnit.setFont(lotUnit.getFont().deriveFont(orderFontSize));

        lotpanel.add(lotUnit);

        // The gap between the caption and the editor is 15 pixels on macOS and 8 elsewhere, and
        // takes the editor height.
        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            lotpanel.add(Box.createRigidArea(new Dimension(15, defaultEditorHeight)));
        } else {
            lotpanel.add(Box.createRigidArea(new Dimension(8, defaultEditorHeight)));
        }

        sellLayout.setConstraints(lotpanel, gbc);
        sellPanel.add(lotpanel);
        // Resets the constraints so the EAST anchor used for the caption does not carry over to
        // the slippage editor.
        setGbcDefault(gbc);

        gbc.gridx = 2;

        // スリッページ
        JComponent slpg = opf.E_SLIPPAGE.getComponent();
        sellLayout.setConstraints(slpg, gbc);
        sellPanel.add(slpg);

        // wrapper panel を用意します
        JPanel physicallySellPanel = new JPanel();
        physicallySellPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        physicallySellPanel.setBackground(cf.getColor("orderPanelBGColor"));
        // Draws only a 1-pixel top line in the sell-side table colour, with 2 pixels of padding
        // below and 10 to the right; the cast requires that property to be a Color.
        CompoundBorder wrappedBorder = BorderFactory.createCompoundBorder(new CustomLineBorder(1, 0, 0, 0, (Color) (toolKit.getPropertyDB().getProperty("Table.Cell.Sell.Background"))), BorderFactory.createEmptyBorder(0, 0, 2, 10));
        physicallySellPanel.setBorder(wrappedBorder);
        physicallySellPanel.add(sellPanel);
        // Wrapper and spacer are added in this order so the 2-pixel strut that follows separates
        // the new-order block from the settlement heading.
        add(physicallySellPanel);
        // 最後に下辺のクッションをビルド
        add(Box.createRigidArea(new Dimension(viewWidth, 2)));

        // 決済・・・
        add(createHeadPanel("決済", false));

        // Closeパネル
        JPanel closePanel = new JPanel();
        GridBagLayout closeLayout = new GridBagLayout();
        closePanel.setOpaque(false);
        closePanel.setLayout(closeLayout);

        // セル幅の定義
        int closeCellWidth = (viewWidth - 20) / 4 - 1;

        // 注文・解消LABEL
        setGbcDefault(gbc);
        // The settlement grid starts again at row 0, because the row counter still holds the last
        // row of the new-order grid.
        gbc.gridy = 0;
        gbc.gridx = 0;
        // The continue checkbox and the open-close button share one box panel spanning all three
        // columns.
        gbc.gridwidth = 3;

        //orderopen check 及び 解消ボタン・・複合体
        JPanel openPanel = new JPanel();
        openPanel.setOpaque(false);
        openPanel.setLayout(new BoxLayout(openPanel, BoxLayout.X_AXIS));

        JComponent openOrderCB = createMacComponentAddedIndent(opf.E_CONTINUE_CHECKBOX_STREAM.getComponent(), 2, 0);
        openPanel.add(openOrderCB);
        openPanel.add(Box.createRigidArea(new Dimension(3, defaultHeight)));
        openPanel.add(opf.E_CONTINUE_BTN_OPENCLOSE_STREAM.getComponent());
        closeLayout.setConstraints(openPanel, gbc);
        closePanel.add(openPanel);

        gbc.gridwidth = 1;

        // The limit, stop/trail and expiry rows are built only if the stream button is selected at
        // this point; otherwise the settlement grid holds just the checkbox row and the price
        // display.
        if (opf.E_CONTINUE_BTN_OPENCLOSE_STREAM.isSelected()) {

            gbc.gridy = gbc.gridy + 1;
            gbc.gridx = 0;

            JComponent sasicb = createMacComponentAddedIndent(opf.E_SASI_CHECKBOX.getComponent(), 2, 0);

            // Uses the same width formula as the trade-side label, so the limit checkbox lines up
            // with the new-order column above it.
            sasicb.setPreferredSize(new Dimension(sikkoEditorWidth + 19 + mac_leftcell_offset, defaultHeight));
            closeLayout.setConstraints(sasicb, gbc);
            closePanel.add(sasicb);
            // 注文・解消Panel
            setGbcDefault(gbc);
            gbc.gridx = 1;
            Component strutComponentClose = Box.createRigidArea(new Dimension(closeCellWidth + 3, defaultHeight));

            closeLayout.setConstraints(strutComponentClose, gbc);
            closePanel.add(strutComponentClose);
            gbc.gridx = 2;

            // 指値・サシネ
            JComponent marPipsaSashi = opf.E_MAR_PIPSA_SASI.getComponent();

            marPipsaSashi.setPreferredSize(new Dimension(marPipsaSashi.getPreferredSize().width, marPipsaSashi.getPreferredSize().height));
            closeLayout.setConstraints(marPipsaSashi, gbc);
            closePanel.add(marPipsaSashi);

            // チャサシ・サシネ
            gbc.gridy = gbc.gridy + 1;
            gbc.gridx = 0;
            // The checkbox and the execution-type editor sit in one BorderLayout wrapper spanning
            // columns 0 and 1, with a 3-pixel gap between them.
            gbc.gridwidth = 2;

            // wrapperを用意
            JComponent csasiPipsaNePane = new JPanel();
            csasiPipsaNePane.setLayout(new BorderLayout());
            csasiPipsaNePane.setOpaque(false);

            // チャサシ解消
            csasiPipsaNePane.add(createMacComponentAddedIndent(opf.E_CSASI_CHECKBOX.getComponent(), 2, 0), BorderLayout.WEST);

            Component compon = Box.createRigidArea(new Dimension(3, defaultHeight));
            csasiPipsaNePane.add(compon, BorderLayout.CENTER);

            // サシネ逆指値・トレール
            JComponent csasiSikko = opf.E_CSASI_SIKKO.getComponent();

            csasiSikko.setPreferredSize(new Dimension(csasiSikko.getPreferredSize().width, csasiSikko.getPreferredSize().height));
            csasiPipsaNePane.add(csasiSikko, BorderLayout.EAST);

            closeLayout.setConstraints(csasiPipsaNePane, gbc);
            closePanel.add(csasiPipsaNePane);
            setGbcDefault(gbc);
            gbc.gridx = 2;
            gbc.gridwidth = 1;

            // 逆指値・トレール
            JComponent marTrailInfant =
                    (opf.E_CSASI_SIKKO.getValue() == F1TradeMaster.ExecSign.CSASI)?
                            opf.E_MAR_PIPSA_STOP.getComponent():
                            opf.E_MAR_TRAIL.getComponent();
            // Column 2 holds the stop-price editor when the execution type is CSASI and the trail
            // editor for any other value; the choice is fixed at build time.
            closeLayout.setConstraints(marTrailInfant, gbc);
            closePanel.add(marTrailInfant);

            gbc.gridy = gbc.gridy + 1;
            setGbcDefault(gbc);
            gbc.gridx = 0;

            // 有効期限LABEL
            JComponent limitLabelContent_expdate = createMiddlePointLabel(cf.createJLabel("有効期限"));

            limitLabelContent_expdate.setFont(limitLabelContent_expdate.getFont().deriveFont(orderFontSize));
            closeLayout.setConstraints(limitLabelContent_expdate, gbc);
            closePanel.add(limitLabelContent_expdate);
            gbc.gridx = 1;

            // A 1-pixel strut occupies column 1 so the expiry date stays in column 2.
            Component buyDateStrut = Box.createHorizontalStrut(1);

            closeLayout.setConstraints(buyDateStrut, gbc);
            closePanel.add(buyDateStrut);
            gbc.gridx = 2;

            // 日付ラベル
            JComponent dateLabelContent_expdate = opf.L_SETTLE_EXPDATE.getComponent();

            // Width is editorWidth + 37, which includes the macOS widening, and height is one
            // pixel more than the editors, for example 25 + 1 = 26.
            dateLabelContent_expdate.setPreferredSize(new Dimension(editorWidth + 37, defaultEditorHeight + 1));
            dateLabelContent_expdate.setOpaque(true);

            // Setting it opaque earlier is what lets this text-field background show; the
            // component must be a JLabel, because the next line casts it.
            dateLabelContent_expdate.setBackground(cf.getColor("textFieldBG"));
            ((JLabel)dateLabelContent_expdate).setHorizontalAlignment(JLabel.CENTER);
            closeLayout.setConstraints(dateLabelContent_expdate, gbc);
            closePanel.add(dateLabelContent_expdate);

        }
        // 売買価格表示
        gbc.gridy = gbc.gridy + 1;
        setGbcDefault(gbc);
        // The price display is added after the optional rows, so it is always the last row of the
        // settlement grid.
        JComponent clSel = createSelContent(closeCellWidth, 2, (JComponent)Box.createRigidArea(new Dimension(2, 1)));
        closeLayout.setConstraints(clSel, gbc);
        closePanel.add(clSel);

        // wrapper panel を用意します
        JPanel physicallyBuyPanel = new JPanel();
        physicallyBuyPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        physicallyBuyPanel.setBackground(cf.getColor("orderPanelBGColor"));
        // Mirrors the new-order wrapper but takes its line colour from the buy-side table
        // property.
        CompoundBorder wrappedBuyBorder = BorderFactory.createCompoundBorder(new CustomLineBorder(1, 0, 0, 0, (Color) (toolKit.getPropertyDB().getProperty("Table.Cell.Buy.Background"))), BorderFactory.createEmptyBorder(0, 0, 2, 10));
        physicallyBuyPanel.setBorder(wrappedBuyBorder);
        physicallyBuyPanel.add(closePanel);
        add(physicallyBuyPanel);

        // 最後の下辺クッションをビルド
        add(Box.createRigidArea(new Dimension(viewWidth, 2)));

        // 新規・決済表示
        add(createCheckPanelComponent());
    }

}
