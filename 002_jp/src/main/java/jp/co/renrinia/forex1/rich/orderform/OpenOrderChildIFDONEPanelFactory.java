/*
 * Lays out a two-part order form: an [IF] block and a 決済[done] block, each a three-column
 * GridBagLayout (labels, spacers or radio buttons, editors) filled with parts from the shared
 * OpenOrderPartsFactory, then the check panel. The constructor only records sizes, so
 * initializePanel must be called to build and add the children. Which rows appear depends on the
 * values the parts hold at that moment: the execution conditions, the price/pips radio choices and
 * the continue checkbox. One GridBagConstraints object is reused for every cell, moved with
 * gridx/gridy and reset with setGbcDefault. This works because GridBagLayout keeps its own copy of
 * the constraints on each add.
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

/**
 * Keeps only size numbers of its own; toolKit, opf, viewWidth, cf and orderFontSize are inherited
 * from OpenOrderChildPanelFactory.
 */
class OpenOrderChildIFDONEPanelFactory extends OpenOrderChildPanelFactory {

    /**
     * コンストラクタ
     */
    OpenOrderChildIFDONEPanelFactory(F1RichToolKit toolKit, OpenOrderPartsFactory opf,
                                     int viewWidth, int defaultHeight, int editorWidth) {
        // The width goes to the parent, and the heights and editor width stay here. The editor
        // height is the row height less 5: a defaultHeight of 22 gives 17, and the read-only value
        // labels below use that plus 1, so 18.
        super(toolKit, opf, viewWidth);

        this.defaultHeight = defaultHeight;
        this.defaultEditorHeight = defaultHeight - 5;
        this.editorWidth = editorWidth;
    }

    /**
     * IFD＆ONEパネルコンポーネントのレイアウトを行う
     */
    @Override
    public void initializePanel() {
        // Width of the middle column, from a quarter of viewWidth less 20, minus 1. For viewWidth
        // 420: 400 / 4 - 1 = 99. Integer division truncates, so 423 also gives 99.
        final int sumyokigenWidth = (viewWidth - 20) / 4 - 1;

        GridBagConstraints panelGBC = new GridBagConstraints();

        //Mac用
        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            // On macOS the label column shrinks by 10 and the editor cells widen by 20. Off macOS
            // both offsets stay 0 and the else branch sets sikkoEditorWidth, which starts at 0, to
            // plain editorWidth.
            this.mac_leftcell_offset = -10;
            this.mac_rightcell_offset = 20;

            // sikkoEditorWidth is computed from editorWidth before that is widened, so both end
            // equal. For example, an editorWidth of 100 makes both 120.
            sikkoEditorWidth = editorWidth + mac_rightcell_offset;
            editorWidth += mac_rightcell_offset;
        }else
            sikkoEditorWidth += editorWidth;



        /**
         * if注文 - ここから
         */

        add(createHeadPanel("[IF]", true));

        // if注文全パネル用のパネル
        JPanel ifdonePanel_IF = new JPanel();
        // Transparent, so the wrapper panel's background colour shows through behind the grid.
        final GridBagLayout ifdoneLayout_IF = new GridBagLayout();
        ifdonePanel_IF.setOpaque(false);
        ifdonePanel_IF.setLayout(ifdoneLayout_IF);

        // パネル全体は-----------------------------------------------------------------------------------------------
        // <選択部コンテンツ>
        // 売買：                                    <売買サイン>
        // 発注可能枚数                              <数量>
        // 執行条件：               <執行条件Jcombo>
        //                          <IFD1売買値SelectionJradio> <IFD1売買値入力JTextfield>
        //                          <IFD1ピップスSelectionJradio> <IFD1ピップス入力JTextfield>
        // 有効期限：                                <期限選択ボタン>
        setGbcDefault(panelGBC);
        panelGBC.gridy++;

        //選択部のコンポーネント
        setGbcDefault(panelGBC);
        // First row comes from createSelContent, sized with the middle-column width computed
        // above.
        JComponent componentSikko = createSelContent(sumyokigenWidth, 2, (JComponent) Box.createRigidArea(new Dimension(2, 1))); //選択部コンテンツ
        ifdonePanel_IF.add(componentSikko, panelGBC);

        //売買サイン
        panelGBC.gridy++;
        panelGBC.gridx = 0;
        JComponent tradeSignKeyJLable = createMiddlePointLabel("売買");
        // Label width sets column 0: sikkoEditorWidth + 19 + left offset. That is 100 + 19 = 119
        // off macOS, or 120 + 19 - 10 = 129 on macOS; the height is the plain row height.
        tradeSignKeyJLable.setPreferredSize(new Dimension(sikkoEditorWidth + 19 + mac_leftcell_offset, defaultHeight));
        ifdonePanel_IF.add(tradeSignKeyJLable, panelGBC);

        panelGBC.gridx = 1;
        // Fixed filler makes column 1 sumyokigenWidth + 3 wide (102 for the 99 example), so the
        // radio buttons placed in that column later line up under it.
        Component forVolumeMargin = Box.createRigidArea(new Dimension(sumyokigenWidth + 3, defaultHeight));
        ifdonePanel_IF.add(forVolumeMargin, panelGBC);

        panelGBC.gridx = 2;
        JComponent temp = opf.E_TRADESIGN.getComponent();
        // Setting the preferred size to its current value pins it, since Swing then returns this
        // fixed size instead of asking the UI again. The execution combos below are pinned the
        // same way.
        temp.setPreferredSize(new Dimension(
                temp.getPreferredSize().width,
                temp.getPreferredSize().height));
        ifdonePanel_IF.add(temp, panelGBC);

        //発注可能枚数
        panelGBC.gridy += 1;
        panelGBC.gridx = 0;
        // The orderable-lot part spans columns 0 and 1. gridwidth is set back to 1 right after, or
        // the following cells would span two columns too.
        panelGBC.gridwidth = 2;
        ifdonePanel_IF.add(opf.E_ORDERABLE_LOT, panelGBC);

        panelGBC.gridx = 2;
        panelGBC.gridwidth = 1;
        Component volume = opf.E_VOLUME.getComponent();
        ifdonePanel_IF.add(volume, panelGBC);

        panelGBC.gridx = 0;
        panelGBC.gridy += 1;
        Component executionKeyJLable = createMiddlePointLabel("執行条件");

        ifdonePanel_IF.add(executionKeyJLable, panelGBC);

        panelGBC.gridx = 1;
        Component marginSikko = Box.createHorizontalStrut(1);
        ifdonePanel_IF.add(marginSikko, panelGBC);
        panelGBC.gridx = 2;
        JComponent ifdSikko = opf.E_IFD1_SIKKO.getComponent();
        ifdSikko.setPreferredSize(new Dimension(
                ifdSikko.getPreferredSize().width,
                ifdSikko.getPreferredSize().height));
        ifdonePanel_IF.add(ifdSikko, panelGBC);

        // Rows depend on the IF execution condition at this moment. ExecSign.NARIYUKI gives only a
        // slippage row and no expiry row, while any other value gives price, pips and expiry rows.
        if (F1TradeMaster.ExecSign.NARIYUKI.equals(opf.E_IFD1_SIKKO.getValue())) {
            panelGBC.gridy += 1;

            //空のマージン
            panelGBC.fill = GridBagConstraints.NONE;
            // The fill of NONE set just above is not reset inside this branch, so the slippage
            // checkbox and field keep their natural sizes.
            panelGBC.gridx = 0;
            Component marginForBuyer = Box.createVerticalStrut(1);
            ifdonePanel_IF.add(marginForBuyer, panelGBC);

            panelGBC.gridx = 1;
            JComponent slippage_checkBox = opf.E_SLIPPAGE_CHECKBOX.getComponent();
            ifdonePanel_IF.add(slippage_checkBox, panelGBC);
            //スリッページチェックボックスと初期連動
            opf.E_SLIPPAGE.setEditable(opf.E_SLIPPAGE_CHECKBOX.getValue());
            opf.E_CONFIRMSIGN.setEditable(!opf.E_SLIPPAGE_CHECKBOX.getValue());

            panelGBC.gridx = 2;
            JComponent slippage = opf.E_SLIPPAGE.getComponent();
            ifdonePanel_IF.add(slippage, panelGBC);
            //スリッページチェックボックス連動
            opf.E_SLIPPAGE.setEditable(opf.E_SLIPPAGE_CHECKBOX.getValue());
            opf.E_CONFIRMSIGN.setEditable(!opf.E_SLIPPAGE_CHECKBOX.getValue());
        } else {
            panelGBC.gridy += 1;
            panelGBC.gridx = 0;
            Component marginForBuyer = Box.createHorizontalStrut(1);
            ifdonePanel_IF.add(marginForBuyer, panelGBC);

            panelGBC.gridx = 1;
            JComponent price_selectbutton = opf.E_PRICE1_SELECTBTN.getComponent();
            ifdonePanel_IF.add(price_selectbutton, panelGBC);

            // 執行条件 売買値
            panelGBC.gridx = 2;

            // With the price radio selected, the editable price field takes column 2. Otherwise a
            // read-only label is shown in the same cell.
            if (opf.E_PRICE1_SELECTBTN.getValue()) {
                JComponent price_tf = opf.E_IFD1_PRICE.getComponent();

                ifdonePanel_IF.add(price_tf, panelGBC);
            } else {
                /****************
                 * 未選択なら
                 * ラベルとして
                 * 表示する
                 ****************/
                JComponent price_label = opf.L_PRICE1_SELECTED.getComponent();
                // Every read-only value label in both blocks gets this size, editorWidth + 37 by
                // defaultEditorHeight + 1 (137 x 18 for editorWidth 100 and defaultHeight 22).
                // setOpaque is needed, because a JLabel paints its background colour only when
                // opaque.
                price_label.setPreferredSize(new Dimension(editorWidth + 37, defaultEditorHeight + 1));
                price_label.setOpaque(true);
                price_label.setBackground(cf.getColor("textFieldBG"));
                ((JLabel) price_label).setHorizontalAlignment(JLabel.CENTER);

                ifdonePanel_IF.add(price_label, panelGBC);
            }

            // 執行条件 pipsの数値 & ラジオボタン
            panelGBC.gridy += 1;
            panelGBC.gridx = 0;
            marginForBuyer = Box.createHorizontalStrut(1);
            ifdonePanel_IF.add(marginForBuyer, panelGBC);

            panelGBC.gridx = 1;
            price_selectbutton = opf.E_PIPSA1_SELECTBTN.getComponent();
            ifdonePanel_IF.add(price_selectbutton, panelGBC);

            // 執行条件 pipsa
            panelGBC.gridx = 2;
            // Same field-or-label choice as the price row, driven by the pips radio instead.
            if (opf.E_PIPSA1_SELECTBTN.getValue()) {
                JComponent ifdPipsa = opf.E_IFD1_PIPSA.getComponent();
                ifdonePanel_IF.add(ifdPipsa, panelGBC);
            } else {
                JComponent pipsa_label = opf.L_PIPSA1_SELECTED.getComponent();
                pipsa_label.setPreferredSize(new Dimension(editorWidth + 37, defaultEditorHeight + 1));
                pipsa_label.setOpaque(true);
                pipsa_label.setBackground(cf.getColor("textFieldBG"));
                ((JLabel) pipsa_label).setHorizontalAlignment(JLabel.CENTER);
                ifdonePanel_IF.add(pipsa_label, panelGBC);
            }

            // 有効期限
            panelGBC.gridy += 1;
            panelGBC.gridx = 0;
            // The expiry caption is anchored top-left with a 5 px top inset, so it sits at the top
            // of the row rather than centred beside the tall button cell. The setGbcDefault call
            // after adding clears both for the next cell.
            panelGBC.anchor = GridBagConstraints.NORTHWEST;
            panelGBC.insets = new Insets(5, 0, 0, 0);
            Component expirationKeyJLable = createMiddlePointLabel("有効期限");
            ifdonePanel_IF.add(expirationKeyJLable, panelGBC);
            setGbcDefault(panelGBC);
            panelGBC.gridx = 1;
            Component marginExpiration = Box.createHorizontalStrut(1);
            ifdonePanel_IF.add(marginExpiration, panelGBC);
            panelGBC.gridx = 2;
            // The expiry button cell spans 50 rows. Those rows hold nothing else in this block, so
            // they add no height of their own.
            panelGBC.gridheight = 50;
            JComponent term_selectbutton = opf.E_EXPDATE_BTN.getComponent();
            ifdonePanel_IF.add(term_selectbutton, panelGBC);

            // The date field is enabled only when the expiry choice is TermType.DATEAPPOINT; the
            // test uses ==, so it matches only that very constant.
            if (opf.E_EXPDATE_BTN.getValue() == F1TradeMaster.TermType.DATEAPPOINT) {
                opf.E_DATEAPPOINT.getComponent().setEnabled(true);
            } else {
                opf.E_DATEAPPOINT.getComponent().setEnabled(false);
            }
        }

        // if注文パネルを枠線付きのパネルに載せる
        final JPanel ifd_leftside_panel = new JPanel();
        // A left FlowLayout with zero gaps gives the grid its preferred size instead of stretching
        // it to the wrapper's width.
        ifd_leftside_panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        ifd_leftside_panel.setBackground(cf.getColor("orderPanelBGColor"));
        // Wraps the block in a CustomLineBorder built with (1, 0, 0, 0) and the colour of property
        // Table.Cell.Sell.Background, around padding of 2 px bottom and 10 px right. The cast
        // throws if that property does not hold a Color.
        ifd_leftside_panel.setBorder(
                BorderFactory.createCompoundBorder(
                        new CustomLineBorder(1, 0, 0, 0, (Color) toolKit.getPropertyDB().getProperty("Table.Cell.Sell.Background")),
                        BorderFactory.createEmptyBorder(0, 0, 2, 10)));
        ifd_leftside_panel.add(ifdonePanel_IF);
        //if注文 - ここまで
        add(ifd_leftside_panel);
        // A strip viewWidth wide and 2 px high separates the IF block from the done block.
        add(Box.createRigidArea(new Dimension(viewWidth, 2)));


        /**
         * Done（決済）注文
         */
        //決済注文のヘッド表示
        add(createHeadPanel("決済[done]", false));

        //done注文全パネル用のパネル
        JPanel ifdonePanel_Done = new JPanel();
        // Same three-column grid as the IF block, built from a fresh panel and layout. panelGBC is
        // reused, but it is reset first.
        final GridBagLayout ifdoneLayout_Done = new GridBagLayout();
        ifdonePanel_Done.setOpaque(false);
        ifdonePanel_Done.setLayout(ifdoneLayout_Done);

        setGbcDefault(panelGBC);
        panelGBC.gridy++;
        panelGBC.gridx = 0;
        JComponent componentSikko2 = createMiddlePointLabel("売買");
        // Uses the same label and filler sizes as the IF block, so the columns of the two blocks
        // line up vertically.
        componentSikko2.setPreferredSize(new Dimension(sikkoEditorWidth + 19 + mac_leftcell_offset, defaultHeight));
        ifdonePanel_Done.add(componentSikko2, panelGBC);
        panelGBC.gridx = 1;
        Component forVolumeMargin2 = Box.createRigidArea(new Dimension(sumyokigenWidth + 3, defaultHeight));
        ifdonePanel_Done.add(forVolumeMargin2, panelGBC);
        panelGBC.gridx = 2;
        // The done trade sign is shown read-only, as a label styled like the other value labels.
        // The JLabel cast below needs this part to be a JLabel.
        JComponent temp2 = opf.L_IFD2_TRADESIGN.getComponent();

        temp2.setPreferredSize(new Dimension(editorWidth + 37, defaultEditorHeight + 1));
        temp2.setOpaque(true);
        temp2.setBackground(cf.getColor("textFieldBG"));
        ((JLabel) temp2).setHorizontalAlignment(JLabel.CENTER);
        ifdonePanel_Done.add(temp2, panelGBC);

        panelGBC.gridy++;
        setGbcDefault(panelGBC);
        panelGBC.gridx = 0;
        Component executionKeyJLableDONE = createMiddlePointLabel("執行条件");
        ifdonePanel_Done.add(executionKeyJLableDONE, panelGBC);

        panelGBC.gridx = 1;
        Component marginExecution = Box.createHorizontalStrut(1);
        ifdonePanel_Done.add(marginExecution, panelGBC);

        panelGBC.gridx = 2;
        JComponent ifdSikko2 = opf.E_IFD2_SIKKO.getComponent();
        ifdSikko2.setPreferredSize(new Dimension(
                ifdSikko2.getPreferredSize().width,
                ifdSikko2.getPreferredSize().height));
        ifdonePanel_Done.add(ifdSikko2, panelGBC);

        // ExecSign.TRAIL gives a trail-width caption and editor, and any other condition gives
        // price and pips rows as in the IF block. The done expiry row after the branch is added in
        // every case.
        if (F1TradeMaster.ExecSign.TRAIL.equals(opf.E_IFD2_SIKKO.getValue())) {

            panelGBC.gridy += 1;
            setGbcDefault(panelGBC);

            //空のマージン
            panelGBC.gridx = 0;
            Component marginTrail = Box.createVerticalStrut(1);
            ifdonePanel_Done.add(marginTrail, panelGBC);

            // 執行条件 トレ－ル
            panelGBC.gridx = 1;
            // The caption is indented 20 px with 1 px above and below and uses orderFontSize. The
            // defaults are restored after adding, so the editor cell gets no indent.
            panelGBC.insets = new Insets(1, 20, 1, 0);
            JComponent trailLabel = cf.createJLabel("トレ－ル幅");
            trailLabel.setFont(trailLabel.getFont().deriveFont(orderFontSize));
            ifdonePanel_Done.add(trailLabel, panelGBC);
            setGbcDefault(panelGBC);

            panelGBC.gridx = 2;
            JComponent trailw = opf.E_IFD2_TRAIL.getComponent();
            ifdonePanel_Done.add(trailw, panelGBC);

        } else {
            // 執行条件 売買値
            panelGBC.gridy += 1;
            setGbcDefault(panelGBC);
            panelGBC.gridx = 0;
            Component marginForSeller = Box.createHorizontalStrut(1);
            ifdonePanel_Done.add(marginForSeller, panelGBC);

            panelGBC.gridx = 1;
            JComponent price_selectbutton_done = opf.E_PRICE2_SELECTBTN.getComponent();
            ifdonePanel_Done.add(price_selectbutton_done, panelGBC);

            panelGBC.gridx = 2;

            // Price radio chooses between the editable done price field and its read-only label,
            // as in the IF block.
            if (opf.E_PRICE2_SELECTBTN.getValue()) {
                JComponent ifdPrice = opf.E_IFD2_PRICE.getComponent();
                ifdonePanel_Done.add(ifdPrice, panelGBC);
            } else {
                JComponent price_tf_done_label = opf.L_PRICE2_SELECTED.getComponent();
                price_tf_done_label.setPreferredSize(new Dimension(editorWidth + 37, defaultEditorHeight + 1));
                price_tf_done_label.setOpaque(true);
                price_tf_done_label.setBackground(cf.getColor("textFieldBG"));
                ((JLabel) price_tf_done_label).setHorizontalAlignment(JLabel.CENTER);
                ifdonePanel_Done.add(price_tf_done_label, panelGBC);
            }

            // 執行条件 pipsの数値 & ラジオボタン
            panelGBC.gridy += 1;
            setGbcDefault(panelGBC);
            panelGBC.gridx = 0;
            Component marginForEachInterval = Box.createHorizontalStrut(1);
            ifdonePanel_Done.add(marginForEachInterval, panelGBC);

            panelGBC.gridx = 1;
            JComponent price_selectbutton_pipsa = opf.E_PIPSA2_SELECTBTN.getComponent();
            ifdonePanel_Done.add(price_selectbutton_pipsa, panelGBC);

            panelGBC.gridx = 2;

            // Pips radio chooses between the editable done pips field and its read-only label.
            if (opf.E_PIPSA2_SELECTBTN.getValue()) {
                JComponent ifdPipsa = opf.E_IFD2_PIPSA.getComponent();
                ifdonePanel_Done.add(ifdPipsa, panelGBC);
            } else {
                JComponent pipsa_tf_done_label = opf.L_PIPSA2_SELECTED.getComponent();
                pipsa_tf_done_label.setPreferredSize(new Dimension(editorWidth + 37, defaultEditorHeight + 1));
                pipsa_tf_done_label.setOpaque(true);
                pipsa_tf_done_label.setBackground(cf.getColor("textFieldBG"));
                ((JLabel) pipsa_tf_done_label).setHorizontalAlignment(JLabel.CENTER);
                ifdonePanel_Done.add(pipsa_tf_done_label, panelGBC);
            }
        }

        // 有効期限
        panelGBC.gridy += 1;
        // The done expiry is always a read-only label, whatever the execution condition. Its
        // caption spans columns 0 and 1, and gridwidth goes back to 1 for the value cell.
        setGbcDefault(panelGBC);
        panelGBC.gridx = 0;
        panelGBC.gridwidth = 2;
        Component expirationKeyJLableDONE = createMiddlePointLabel("有効期限");
        ifdonePanel_Done.add(expirationKeyJLableDONE, panelGBC);
        panelGBC.gridwidth = 1;
        panelGBC.gridx = 2;

        JComponent ifdExpDateline = opf.L_IFD2_EXPDATE.getComponent();
        ifdExpDateline.setOpaque(true);
        ifdExpDateline.setBackground(cf.getColor("textFieldBG"));
        ifdExpDateline.setPreferredSize(new Dimension(editorWidth + 37, defaultEditorHeight + 1));
        ((JLabel) ifdExpDateline).setHorizontalAlignment(JLabel.CENTER);

        ifdonePanel_Done.add(ifdExpDateline, panelGBC);

        /**
         * 再建コンポーネントを置くかどうか、条件に応じ分岐
         */
        if (opf.E_CONTINUE_CHECKBOX.getComponent().isVisible()) {
            //再建チェックボックスを加える
            panelGBC.gridy += 1;
            // The continue checkbox row is added only while that component is visible, and it
            // spans all three columns. The [IF] and [done] pips rows under it are added only while
            // the checkbox is checked.
            setGbcDefault(panelGBC);
            panelGBC.gridx = 0;

            panelGBC.gridwidth = 3;

            JComponent continue_checkbox = createMacComponentAddedIndent(opf.E_CONTINUE_CHECKBOX.getComponent(), 2, 0);
            ifdonePanel_Done.add(continue_checkbox, panelGBC);

            if (opf.E_CONTINUE_CHECKBOX.getValue()) {
                // 再建 IFラベル
                panelGBC.gridy += 1;
                setGbcDefault(panelGBC);

                panelGBC.gridx = 0;
                // Each continue row has a caption, an up/down selector in column 1 and a pips
                // editor in column 2: first for the IF leg, then for the done leg.
                JLabel ifdonePanel_IFText1 = createMiddlePointLabel("[IF]");
                ifdonePanel_Done.add(ifdonePanel_IFText1, panelGBC);
                // 再建 ifd1選択ボタン
                panelGBC.gridx = 1;
                JComponent continue_selectbutton_ifd1 = opf.E_CONTINUE_IFD1_UP_SELECTBTN.getComponent();
                ifdonePanel_Done.add(continue_selectbutton_ifd1, panelGBC);

                // 再建 ifd1 pips
                panelGBC.gridx = 2;
                JComponent continue_tf_ifd1 = opf.E_CONTINUE_IFD1_PIPS.getComponent();
                ifdonePanel_Done.add(continue_tf_ifd1, panelGBC);

                // 再建 DONEラベル
                panelGBC.gridy += 1;
                setGbcDefault(panelGBC);

                panelGBC.gridx = 0;
                JLabel ifdonePanel_IFText2 = createMiddlePointLabel("[done]");
                ifdonePanel_Done.add(ifdonePanel_IFText2, panelGBC);

                // 再建 ifd2選択ボタン
                panelGBC.gridx = 1;
                JComponent continue_selectbutton_ifd2 = opf.E_CONTINUE_IFD2_UP_SELECTBTN.getComponent();
                ifdonePanel_Done.add(continue_selectbutton_ifd2, panelGBC);

                // 再建 ifd2 pips
                panelGBC.gridx = 2;
                JComponent continue_tf_ifd2 = opf.E_CONTINUE_IFD2_PIPS.getComponent();
                ifdonePanel_Done.add(continue_tf_ifd2, panelGBC);
            }
        }

//下部スペーサー
        panelGBC.gridy += 1;
        setGbcDefault(panelGBC);
        JComponent componentSikko3 = createSelContent(sumyokigenWidth, 2, (JComponent) Box.createRigidArea(new Dimension(2, 1)));
        // The constraints are stored on the layout first, and the component is added without any.
        // GridBagLayout then uses the stored copy, which gives the same result as adding it with
        // panelGBC.
        ifdoneLayout_Done.setConstraints(componentSikko3, panelGBC);
        ifdonePanel_Done.add(componentSikko3);


        // done注文パネルを枠線付きのパネルに載せる
        final JPanel ifd_rightside_panel = new JPanel();
        ifd_rightside_panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        ifd_rightside_panel.setBackground(cf.getColor("orderPanelBGColor"));
        // Same wrapper as the IF block, but the line colour comes from Table.Cell.Buy.Background
        // and the padding is 2 px top, 2 px bottom and 5 px right.
        ifd_rightside_panel.setBorder(
                BorderFactory.createCompoundBorder(
                        new CustomLineBorder(1, 0, 0, 0, (Color) toolKit.getPropertyDB().getProperty("Table.Cell.Buy.Background")),
                        BorderFactory.createEmptyBorder(2, 0, 2, 5)));
        ifd_rightside_panel.add(ifdonePanel_Done);

        add(ifd_rightside_panel);
        // A second 2 px strip, viewWidth wide, separates the done block from the check panel added
        // next.
        add(Box.createRigidArea(new Dimension(viewWidth, 2)));

        // The check panel from createCheckPanelComponent is the last child added by this method.
        this.add(createCheckPanelComponent());
    }



    /**
     * Both offsets stay 0 off macOS, so the width formulas in initializePanel reduce to their
     * plain values there.
     */
    private int mac_leftcell_offset = 0;
    private int mac_rightcell_offset = 0;
    private int defaultHeight = 0;
    /**
     * The constructor always overwrites this starting value with defaultHeight - 5.
     */
    private int defaultEditorHeight = -5;
    /**
     * Set by the constructor and widened by 20 in initializePanel on macOS. It is read in every
     * editorWidth + 37 label width.
     */
    private int editorWidth;
    /**
     * Starts at 0; initializePanel sets it from editorWidth, adding 20 on macOS, before the label
     * widths use it.
     */
    private int sikkoEditorWidth = 0;
}
