/*
 * Wraps a component in a scroll pane framed by a one-pixel line in the given color, with matching
 * separator lines on both bars and filler panels in the right-hand corners. Both bars get
 * RichScrollBarUI with the arrow and login flags passed through, and setEnabled forwards the
 * enabled state to the pane's direct children.
 */
package jp.co.renrinia.forex1.basic.swing;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.MatteBorder;

/**
 * 境界線とスクロールバーUIを設定したスクロールペイン.
 * 
 */
public class RichScrollPane extends JScrollPane {

    /**
     * シリアルID.
     */
    private static final long serialVersionUID = -7968984153200402172L;

    /**
     * 境界線の色.
     */
    private final Color borderColor;


    /**
     * RichScrollPaneを作成する.<br>
     * 
     * @param compo コンポーネント
     * @param borderColor 境界線色
     * @param color ビューポートの背景色
     * @param isArrowBorderEnabled 矢印ボタン境界線線
     * @param isLogin isLogin
     */
    protected RichScrollPane(JComponent compo, Color borderColor, Color color, boolean isArrowBorderEnabled, boolean isLogin) {
        super(compo);

        // 境界線色.
        this.borderColor = borderColor;

        // 境界線.
        setBorder(new MatteBorder(1, 1, 1, 1, borderColor));

        // ビューポートの背景色
        if (color != null) {
            getViewport().setBackground(color);
        }

        // 垂直スクロールバーの境界線 -->
        JScrollBar scrollBar = getVerticalScrollBar();
        // A left edge line separates the vertical bar from the view; the horizontal bar gets a top
        // line instead.
        scrollBar.setBorder(new MatteBorder(0, 1, 0, 0, borderColor));

        // 水平スクロールバーの境界線 -->
        scrollBar = getHorizontalScrollBar();
        scrollBar.setBorder(new MatteBorder(1, 0, 0, 0, borderColor));

        // 境界線(右上)小窓
        JPanel borderUpperRight = new JPanel();
        borderUpperRight.setBackground(getBackground());
        if (compo instanceof JTable) {
            // For a table, the upper corner takes the header's background so it blends into the
            // column header row.
            borderUpperRight.setBackground(((JTable)compo).getTableHeader().getBackground());
        }
        borderUpperRight.setBorder(new MatteBorder(0, 1, 1, 0, borderColor));

        // 境界線(右下)小窓
        JPanel borderLowerRight = new JPanel();
        borderLowerRight.setBackground(getBackground());
        borderLowerRight.setBorder(new MatteBorder(1, 1, 0, 0, borderColor));

        // 角
        setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, borderUpperRight);
        // 角
        setCorner(ScrollPaneConstants.LOWER_RIGHT_CORNER, borderLowerRight);

        // RichScrollBarUIの設定
        getHorizontalScrollBar().setUI(new RichScrollBar.RichScrollBarUI(isArrowBorderEnabled, isLogin));
        // Replaces the UI of the bars the pane created itself, so that the login prefix reaches
        // them.
        getVerticalScrollBar().setUI(new RichScrollBar.RichScrollBarUI(isArrowBorderEnabled, isLogin));
    }

    /**
     * コンポーネントの使用をセット.<br>
     *
     * {@inheritDoc}<br>
     *
     *
     * @see javax.swing.JComponent#setEnabled(boolean)
     * @param enabled 使用不可,使用可
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // 子コンポーネントの使用をセットする
        int cnt = getComponentCount();
        // Direct children include the viewport, bars, headers and corners; the view inside the
        // viewport is not reached, because JComponent.setEnabled does not recurse.
        for (int i = 0; i < cnt; i++) {
            // Children follow the enabled state of the pane.
            getComponent(i).setEnabled(enabled);
        }
    }
}
