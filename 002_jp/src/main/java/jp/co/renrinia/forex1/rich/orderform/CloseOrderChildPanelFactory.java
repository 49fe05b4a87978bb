/*
 * Shared base for close-order sub-panels: a JPanel that stacks children vertically and offers
 * helpers for headings, middle-dot labels, fixed-width spacer panels, GridBag defaults, Mac-only
 * indents and the confirm component. Callers obtain the finished panel through createPanel. It
 * sets the layout, calls the subclass's initializePanel, then fixes the preferred width to the
 * view width. Label fonts use a size taken from the parts factory once, at construction.
 */
package jp.co.renrinia.forex1.rich.orderform;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.co.renrinia.forex1.basic.swing.BasicCompoFactory;
import jp.co.renrinia.forex1.rich.F1RichToolKit;

/**
 * 返済注文のパネルを生成するクラスの子クラスの抽象クラス
 */
abstract class CloseOrderChildPanelFactory extends JPanel
        implements OrderInterface {

    /** ツールキット */
    protected final F1RichToolKit toolKit;

    /** BasicCompoFactory */
    protected final BasicCompoFactory cf;

    /** CloseOrderPartsFactory */
    protected final CloseOrderPartsFactory copf;

    /** ビューの幅(px) */
    protected int viewWidth;

    /** Box rigid area height */
    protected static final int EMPTY_BOX_HEIGHT = 5;

    /** 孫パネルの空白枠のtop */
    protected static final int GRANDCHILD_PANEL_EMPTY_BORDER_TOP = 0;

    /** 孫パネルの空白枠のbottom */
    protected static final int GRANDCHILD_PANEL_EMPTY_BORDER_BOTTOM = 0;

    /** 孫パネルの空白枠のwidth */
    protected static final int GRANDCHILD_PANEL_EMPTY_BORDER_W = 0;

    /**
     * 注文フォームの各パネル内のFontのサイズ
     * CloseOrderPartsFactoryに保持されているものを直接持っておく
     */
    protected final float orderFontSize;

    /**
     * コンストラクタ
     * 
     * @param toolKit toolKit
     * @param copf CloseOrderPartsFactory
     * @param width ビューの幅
     */
    public CloseOrderChildPanelFactory(F1RichToolKit toolKit,
            CloseOrderPartsFactory copf, int width) {
        super();
        this.toolKit = toolKit;
        // This must follow the toolKit assignment, since the component factory is fetched through
        // that field.
        this.cf = this.toolKit.getCompoFactory();
        this.copf = copf;
        this.viewWidth = width;
        // The size is copied into a final float here, so a later change to the parts factory's
        // value does not reach this panel.
        this.orderFontSize = copf.orderPageFontSize;
    }

    /**
     * Panelにレイアウトを設定し初期化を行う
     * 
     * @return 返済注文用パネル
     */
    public JComponent createPanel() {
        // Panel集合
        this.setOpaque(false);
        // The layout must be set before initializePanel, so that the subclass's add calls stack
        // vertically. The size step reads a preferred height computed from those children, then
        // forces the width to viewWidth whatever they request.
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Panel初期化
        this.initializePanel();
        // Panelのサイズセット
        this.setPreferredSize(new Dimension(
                viewWidth, this.getPreferredSize().height));
        return this;
    }

    /**
     * ヘッダ部を生成する
     * 
     * @param headStr ヘッダ文字列
     * @return ヘッダ部のPanel
     */
    protected JComponent createHeadPanel(String headStr) {
        JPanel headPanel = new JPanel();
        headPanel.setOpaque(false);
        // A 3 px vertical gap puts space above and below the heading text.
        headPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 3));
        JLabel statusLabel = cf.createJLabel(headStr);
        statusLabel.setFont(statusLabel.getFont().deriveFont(orderFontSize));
        headPanel.add(statusLabel);
        return headPanel;
    }

    /**
     * 選択リストのコンテンツを生成する
     * 
     * @param compoWidth 選択リストコンポーネントの横幅
     * @param align 選択リストコンポーネントの位置
     * @param components 表示するコンポーネント
     * @return 選択リストコンポーネント
     */
    protected JComponent createSelContent(int compoWidth, int align,
            JComponent... components) {
        JPanel selContPanel = new JPanel();
        // Components are laid out with no gaps in the given alignment, for example
        // FlowLayout.RIGHT.
        selContPanel.setLayout(new FlowLayout(align, 0, 0));
        for (JComponent compo : components) {
            selContPanel.add(compo);
        }
        // Only the width is forced; the height comes from the content. A single 2x4 rigid area
        // with compoWidth 139 gives a 139 x 4 panel.
        selContPanel.setPreferredSize(new Dimension(compoWidth,
                selContPanel.getPreferredSize().height));
        selContPanel.setOpaque(false);
        selContPanel.setForeground(cf.getColor("labelFG"));
        return selContPanel;
    }

    /**
     * 注文内容確認画面へコンポーネントを生成する
     * 
     * @return 注文内容確認画面へコンポーネント
     */
    protected JComponent createCheckPanelComponent() {
        // Box化
        JComponent checkPanel = Box.createHorizontalBox();
        // checkPanelにCheckボタンコンポーネントを追加
        checkPanel.add(copf.E_CONFIRMSIGN.getComponent());
        return checkPanel;
    }

    /**
     * 子クラスで、コンポーネントを配置するメソッド
     */
    abstract void initializePanel();

    /**
     * GridBagConstraintsにデフォルトの値を設定する
     * 
     * @param gbc GridBagConstraints
     */
    protected void setGbcDefault(GridBagConstraints gbc) {
        // gridx and gridy are left untouched, so callers must set the cell position themselves.
        // Weights of 1 share any extra space evenly among rows and columns.
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1D;
        gbc.weighty = 1D;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
    }

    /**
     * ラベルのテキストの前にポチをつける
     * 
     * @param jc ラベル
     * @return ラベル
     */
    protected JLabel createMiddlePointLabel(JLabel jc) {
        // Only the text of the given label is used. Its font and other settings are not carried
        // over.
        return createMiddlePointLabel(jc.getText());
    }

    /**
     * 文字列の前に　"・"　の記号を挟んだJLabelを生成する
     * 
     * @param fixedText ラベルの文字列
     * @return 生成したラベル
     */
    protected JLabel createMiddlePointLabel(final String fixedText) {
        JLabel jl;
        // When os.name starts with "mac", one space follows the dot; elsewhere two spaces follow
        // it.
        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            // Macとそれ以外で記号の後の空白の数を変える
            jl = cf.createJLabel(" ・ " + fixedText);
        } else {
            jl = cf.createJLabel(" ・  " + fixedText);
        }
        jl.setFont(jl.getFont().deriveFont(orderFontSize));
        return jl;
    }

    /**
     * JComponentに空けたい分だけ、Macの場合左右にインデントを生成して返す
     * 
     * @param comp インデントを作成したいコンポーネント
     * @param leftIndent 左側のインデントの長さ(px)
     * @param rightIndent 右側のインデントの長さ(px)
     * @return 作成されたインデント付きのコンポーネント
     */
    protected JComponent createMacComponentAddedIndent(
            final JComponent comp, int leftIndent, int rightIndent) {
        // On macOS the component is wrapped between rigid areas of the given widths, each 1 px
        // high, in a left-aligned gapless panel. On other systems it is returned unchanged.
        if (System.getProperty("os.name").toLowerCase().startsWith("mac")) {
            JPanel selectBoxIndentAddedPanel = new JPanel();
            selectBoxIndentAddedPanel.setOpaque(false);
            selectBoxIndentAddedPanel.setLayout(new FlowLayout(FlowLayout.LEFT,
                    0, 0));
            // 左に開けるインデントの分
            selectBoxIndentAddedPanel
                    .add(Box.createRigidArea(new Dimension(leftIndent, 1)));
            selectBoxIndentAddedPanel.add(comp);
            // 右に開けるインデントの分
            selectBoxIndentAddedPanel
                    .add(Box.createRigidArea(new Dimension(rightIndent, 1)));
            return selectBoxIndentAddedPanel;
        }
        return comp;
    }
}
