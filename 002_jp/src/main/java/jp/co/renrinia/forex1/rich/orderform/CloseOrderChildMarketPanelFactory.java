/*
 * Builds the market-order form of a close-order child panel as a three-column GridBagLayout grid,
 * filled with components taken from the parts factory and colours taken from the toolkit. A first
 * row of horizontal struts fixes the column widths. The rows that follow hold the trade side, then
 * the market checkbox with the slippage label and editor, with spacer rows in between. The grid is
 * wrapped in a background-coloured inner panel, followed by a 5-pixel gap and the order
 * confirmation panel.
 */
package jp.co.renrinia.forex1.rich.orderform;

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

class CloseOrderChildMarketPanelFactory extends CloseOrderChildPanelFactory implements OrderInterface {

    /**
     * Height used for the market checkbox cell; editor heights are derived from it below.
     */
    private int defaultHeight = 0;
    private int defaultEditorHeight = -6;
    private int editorWidth;

    CloseOrderChildMarketPanelFactory(F1RichToolKit cf, CloseOrderPartsFactory copf,
            int viewWidth, int height, int editorWidth) {

        super(cf, copf, viewWidth);
        this.defaultHeight = height;
        // Editors sit 6 pixels below the row height; with height 26 this gives 20, so the side
        // label becomes 23 and the slippage editor 22 pixels tall.
        this.defaultEditorHeight = height - 6;
        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            // Widens every editor in the third column by 37 pixels beyond the width passed in.
            this.editorWidth = editorWidth + 37;
        } else {
            this.editorWidth = editorWidth + 37;
        }
    }

    @Override
    public void initializePanel() {

        /* 余白 */
        int blankWidth = (viewWidth - 20) / 2 - 1;

        GridBagConstraints gbc = new GridBagConstraints();

        Component c;
        JComponent jc;
        JPanel jp = new JPanel();
        GridBagLayout gbl = new GridBagLayout();
        jp.setOpaque(false);
        jp.setLayout(gbl);
        this.setGbcDefault(gbc);
        gbc.gridy = 0;
        gbc.gridx = 0;

        /* 余白スペース１ */
        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            // These struts in row 0 set the minimum widths of columns 0 and 1, so later rows line
            // up under them.
            c = Box.createHorizontalStrut(142);
        } else {
            c = Box.createHorizontalStrut(117);
        }
        gbl.setConstraints(c, gbc);
        jp.add(c);
        gbc.gridx = 1;

        /* 余白スペース２ */
        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            c = Box.createHorizontalStrut(85);
        } else {
            c = Box.createHorizontalStrut(82);
        }
        gbl.setConstraints(c, gbc);
        jp.add(c);
        gbc.gridx = 2;

        /* パネル右の余白 */
        c = Box.createHorizontalStrut(1);
        gbl.setConstraints(c, gbc);
        jp.add(c);
        gbc.gridy++;

        /* 注文方法部分 */
        setGbcDefault(gbc);
        // Spacer row between the width row and the trade side row.
        jc = createSelContent(blankWidth, 2, (JComponent) Box.createRigidArea(new Dimension(2, 4)));
        gbl.setConstraints(jc, gbc);
        jp.add(jc);
        gbc.gridy++;

        /* 売・買（左端） */
        gbc.gridx = 0;
        // The side caption spans columns 0 and 1; the setGbcDefault call after it resets the span
        // before the next cell is placed.
        gbc.gridwidth = 2;
        jc = createMiddlePointLabel("売買");
        gbl.setConstraints(jc, gbc);
        jp.add(jc);
        setGbcDefault(gbc);
        gbc.gridx = 2;

        /* 売・買 （右端３分の２）*/
        jc = copf.L_TRADESIGN.getComponent();

        //side editbox setting
        jc.setOpaque(true);
        // Made opaque first, because otherwise the label would not paint the text-field background
        // colour.
        jc.setBackground(cf.getColor("textFieldBG"));
        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            jc.setPreferredSize(new Dimension(editorWidth, defaultEditorHeight + 3));
        } else {
            jc.setPreferredSize(new Dimension(editorWidth, defaultEditorHeight + 3));
        }
        ((JLabel) jc).setHorizontalAlignment(JLabel.CENTER);

        gbl.setConstraints(jc, gbc);
        jp.add(jc);
        gbc.gridy++;

        /* 注文方法部分 */
        setGbcDefault(gbc);
        jc = createSelContent(blankWidth, 2, (JComponent) Box.createRigidArea(new Dimension(2, 2)));
        gbl.setConstraints(jc, gbc);
        jp.add(jc);
        setGbcDefault(gbc);

        /* 成行 */
        gbc.gridy++;

        gbc.gridx = 0;

        // nariyukiPanel: 左を2つ空けたチェックボックス
        JComponent chkNariyuki = createMacComponentAddedIndent(copf.E_NARIYUKI_CHECKBOX.getComponent(), 2, 0);
        chkNariyuki.setPreferredSize(new Dimension(60, defaultHeight));
        gbl.setConstraints(chkNariyuki, gbc);
        jp.add(chkNariyuki);

        // Sets the starting editable state from the checkbox at build time: slippage can be edited
        // only while market is unchecked, and the confirm sign only while it is checked.
        copf.E_STR_SLIPPAGE.setEditable(!copf.E_NARIYUKI_CHECKBOX.getValue());
        copf.E_CONFIRMSIGN.setEditable(copf.E_NARIYUKI_CHECKBOX.getValue());

        /* スリッページ */
        setGbcDefault(gbc);
        gbc.gridx = 1;
        // The 21-pixel left inset moves the slippage caption away from the checkbox in column 0.
        gbc.insets = new Insets(0, 21, 0, 0);

        // create panel for slippage
        JPanel jpSlippage = new JPanel();
        jpSlippage.setOpaque(false);
        jpSlippage.setLayout(new BoxLayout(jpSlippage, BoxLayout.X_AXIS));
        jc = cf.createJLabel("ｽﾘｯﾍﾟｰｼﾞ");
        jc.setFont(jc.getFont().deriveFont(orderFontSize));
        jpSlippage.add(jc);

        // The rigid area adds a 5-pixel gap after the caption and keeps this cell at least as tall
        // as an editor.
        jpSlippage.add(Box.createRigidArea(new Dimension(5, defaultEditorHeight)));

        gbl.setConstraints(jpSlippage, gbc);
        jp.add(jpSlippage);
        setGbcDefault(gbc);
        gbc.gridx = 2;

        /* 成行/スリッページ */
        jc = copf.E_STR_SLIPPAGE.getComponent();
        jc.setPreferredSize(new Dimension(editorWidth, defaultEditorHeight + 2));
        gbl.setConstraints(jc, gbc);
        jp.add(jc);

        gbc.gridy++;

        /* marginのために空けたスペース */
        setGbcDefault(gbc);
        jc = createSelContent(blankWidth, 2, (JComponent) Box.createRigidArea(new Dimension(2, 2)));
        gbl.setConstraints(jc, gbc);
        jp.add(jc);

        /* 描写インナーパネル */
        JPanel jp2 = new JPanel();
        // A left-aligned FlowLayout with no gaps keeps the grid at its preferred size instead of
        // stretching it across the panel.
        jp2.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        jp2.setBackground(cf.getColor("orderPanelBGColor"));
        jp2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        jp2.add(jp);
        this.add(jp2);

        /* 余白 */
        this.add(Box.createRigidArea(new Dimension(viewWidth, 5)));

        /* 注文確認部分 */
        this.add(createCheckPanelComponent());
    }
}
