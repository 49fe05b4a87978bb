/*
 * Draws a radio button whose mark comes from UIManager icons chosen by a key prefix, ordinary or
 * login, and whose text, disabled text and focus rectangle use colors taken from the factory. The
 * constructor puts the looked-up icons into one ButtonIcon, sets it as the button's icon and
 * installs a private RichRadioButtonUI, and updateUI keeps that delegate in place. The delegate's
 * paint lays out icon and text, picks the icon for the model's state, then paints the text and,
 * when focused, a rectangle around it. The layout size and rectangles are static fields shared by
 * every delegate and refilled at the start of each paint.
 */
package jp.co.renrinia.forex1.basic.swing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicRadioButtonUI;
import javax.swing.text.View;

/**
 * アイコン画像で描画するラジオボタン.
 * 
 */
public class RichRadioButton extends JRadioButton {

    /**
     * シリアルID.
     */
    private static final long serialVersionUID = 8292989480411244130L;

    /**
     * RadioButtonアイコンキー.
     */
    private String iconKey = "Swing.RadioButton";

    /**
     * RadioButtonアイコンキー格納定数(login用).
     */
    private static final String ICON_LOGIN_KEY = "Login.RadioButton";

    /**
     * RadioButton Disabledキー格納定数.
     */
    private static final String DISABLED_KEY = ".disable";

    /**
     * RadioButton Clickedキー格納定数.
     */
    private static final String CLICKED_KEY = ".click";

    /**
     * RadioButton Selectキー格納定数.
     */
    private static final String SELECT_KEY = ".select";

    /**
     * RadioButton Select Disabledキー格納定数.
     */
    private static final String SELECT_DISABLED_KEY = ".select.disable";

    /**
     * RadioButton Select Clickedキー格納定数.
     */
    private static final String SELECT_CLICKED_KEY = ".select.click";

    /**
     * 明示的にファクトリーを指定してRichRadioButtonを作成する.<br>
     *
     * @param text ボタンに表示するテキスト
     * @param isSelect selected状態かどうか
     * @param compoFac BasicCompoFactory
     * @param isLogin login用真偽値
     */
    protected RichRadioButton(String text, boolean isSelect , BasicCompoFactory compoFac, boolean isLogin) {

        super(text, isSelect);

        /*
         * Loginの場合、Login用のアイコンキーを設定.
         */
        if (isLogin) {
            // The login prefix must be set before the icon lookups below, which all build their
            // keys from iconKey.
            iconKey = ICON_LOGIN_KEY;
        }

        // Colors are fetched by key from the factory; the disabled text color and the focus border
        // color go to the delegate, which falls back to a darker background and to black when they
        // are null.
        setForeground(compoFac.getColor("labelFG"));
        setUI(new RichRadioButtonUI(compoFac.getColor("labelFGDisable"), compoFac.getColor("labelBDSelect")));
        ButtonIcon icon = new ButtonIcon();
        // Each suffix is appended to the prefix, so with the login flag slot 3 reads key
        // Login.RadioButton.disable; slots 0 and 1 share the plain icon and slots 4 and 5 share
        // the select icon.
        icon.setIcon(0, UIManager.getIcon(iconKey));
        icon.setIcon(3, UIManager.getIcon(iconKey + DISABLED_KEY));
        icon.setIcon(1, UIManager.getIcon(iconKey));
        icon.setIcon(2, UIManager.getIcon(iconKey + CLICKED_KEY));
        icon.setIcon(4, UIManager.getIcon(iconKey + SELECT_KEY));
        icon.setIcon(7, UIManager.getIcon(iconKey + SELECT_DISABLED_KEY));
        icon.setIcon(5, UIManager.getIcon(iconKey + SELECT_KEY));
        icon.setIcon(6, UIManager.getIcon(iconKey + SELECT_CLICKED_KEY));
        // The composed icon becomes the default icon, which the delegate paints whenever the model
        // state has no icon of its own.
        this.setIcon(icon);
        // Needed for the rollover branches in the delegate's paint to be taken at all.
        setRolloverEnabled(true);

        // Non-opaque, so paint skips filling the background and the parent shows through.
        setOpaque(false);

        Font font = getFont();
        // Only the size changes: the current font's family and style are kept and the size becomes
        // 12 points.
        setFont(font.deriveFont(12f));
    }

    /**
     * UIを更新.<br>
     *
     * 現在のUIを再設定する.<br>
     *
     */
    @Override
    public void updateUI() {
        // Reinstalls the delegate already on the button instead of asking the look and feel for a
        // new one, so a look-and-feel change does not replace RichRadioButtonUI with the standard
        // radio button UI.
        setUI(getUI());
    }

    /**
     * カラーラジオボタンUI.<br>
     * 
     */
    private static class RichRadioButtonUI extends BasicRadioButtonUI {

        /**
         * 無効時の文字の色.
         */
        private final Color disableTextColor;

        /**
         * フォーカス時の枠線の色.
         */
        private final Color focusColor;

        /**
         * 領域のサイズ.
         */
        private static Dimension size = new Dimension();

        // 各種領域の変数.
        /**
         * Viewport.
         */
        private static Rectangle viewRect = new Rectangle();

        /**
         * アイコン.
         */
        private static Rectangle iconRect = new Rectangle();

        /**
         * テキスト領域.
         */
        private static Rectangle textRect = new Rectangle();

        /**
         * ラジオボタンUI.<br>
         * 
         */
        private static final RichRadioButtonUI radioButtonUI = new RichRadioButtonUI(UIManager.getColor(
                "CheckBox.foreground").brighter(), UIManager.getColor("CheckBox.foreground"));

        /**
         * RichRadioButtonUIコンストラクタ.<br>
         * 
         * @param disableTextColor 無効時の文字の色
         * @param focusColor フォーカス時の枠線
         */
        private RichRadioButtonUI(Color disableTextColor, Color focusColor) {
            // Either color may be null; paintText and paintFocus check for that and use their own
            // defaults.
            this.disableTextColor = disableTextColor;
            this.focusColor = focusColor;
        }

        /**
         * 描画処理.
         *
         * {@inheritDoc}<br>
         *
         * (非 Javadoc)
         *
         * @see javax.swing.plaf.basic.BasicRadioButtonUI#paint(java.awt.Graphics,
         *      javax.swing.JComponent)
         * 
         * @param g 基本グラフィクスコンテキスト.
         * @param c レンダリングコンポーネント.
         */
        public synchronized void paint(Graphics g, JComponent c) {

            AbstractButton b = (AbstractButton)c;
            ButtonModel model = b.getModel();

            Font f = c.getFont();
            g.setFont(f);
            FontMetrics fm = c.getFontMetrics(f);

            Insets i = c.getInsets();

            // getSize fills the shared Dimension instead of allocating a new one on every paint.
            size = b.getSize(size);

            // The view area is the component minus its insets; for a 100x20 button with insets of
            // 2 on every side it is (2,2,96,16).
            viewRect.x = i.left;
            viewRect.y = i.top;
            viewRect.width = size.width - (i.right + viewRect.x);
            viewRect.height = size.height - (i.bottom + viewRect.y);

            // Icon and text rectangles are zeroed because they still hold values from the last
            // paint of any button using this class.
            iconRect.x = iconRect.y = iconRect.width = iconRect.height = 0;
            textRect.x = textRect.y = textRect.width = textRect.height = 0;

            Icon altIcon = b.getIcon();

            Icon selectedIcon = null;
            Icon disabledIcon = null;

            // layoutCompoundLabel places icon and text inside viewRect according to the button's
            // alignments, writes the results into iconRect and textRect, and returns the text
            // clipped to fit; the icon-text gap is zero when there is no text, and without a
            // button icon the UI's default radio icon is used for layout.
            String text = SwingUtilities.layoutCompoundLabel(c, fm, b.getText(), altIcon != null ? altIcon
                    : getDefaultIcon(), b.getVerticalAlignment(), b.getHorizontalAlignment(), b.getVerticalTextPosition(),
                    b.getHorizontalTextPosition(), viewRect, iconRect, textRect, b.getText() == null ? 0 : b.getIconTextGap());

            /* Draw the background */
            if (c.isOpaque()) {
                g.setColor(b.getBackground());
                g.fillRect(0, 0, size.width, size.height);
            }

            // ラジオボタン描画処理.
            if (altIcon != null) {

                // Icon choice by state, first match wins: disabled, then pressed while armed, then
                // selected (with a rollover variant), then rollover alone.
                if (!model.isEnabled()) {
                    if (model.isSelected()) {
                        altIcon = b.getDisabledSelectedIcon();
                    } else {
                        altIcon = b.getDisabledIcon();
                    }
                } else if (model.isPressed() && model.isArmed()) {
                    altIcon = b.getPressedIcon();
                    if (altIcon == null) {
                        // A press with no pressed icon shows the selected icon.
                        altIcon = b.getSelectedIcon();
                    }
                } else if (model.isSelected()) {
                    if (b.isRolloverEnabled() && model.isRollover()) {
                        altIcon = b.getRolloverSelectedIcon();
                        if (altIcon == null) {
                            altIcon = b.getSelectedIcon();
                        }
                    } else {
                        altIcon = b.getSelectedIcon();
                    }
                } else if (b.isRolloverEnabled() && model.isRollover()) {
                    altIcon = b.getRolloverIcon();
                }

                // Any state whose lookup returned null falls back to the button's own icon, which
                // is the ButtonIcon from the constructor unless it has been replaced.
                if (altIcon == null) {
                    altIcon = b.getIcon();
                }

                altIcon.paintIcon(c, g, iconRect.x, iconRect.y);

            } else {
                // With no icon set, the look and feel's default radio icon is painted at the
                // laid-out position.
                getDefaultIcon().paintIcon(c, g, iconRect.x, iconRect.y);
            }

            if (text != null) {
                // HTML text is rendered through the View that BasicHTML stores under its client
                // property; plain text goes through paintText.
                View v = (View)c.getClientProperty(BasicHTML.propertyKey);
                if (v != null) {
                    v.paint(g, textRect);
                } else {
                    paintText(g, b, textRect, text);
                }

                // The focus frame is skipped while pressed and when layout gave the text no area.
                if (!model.isPressed() && b.hasFocus() && b.isFocusPainted() && textRect.width > 0
                        && textRect.height > 0) {
                    paintFocus(g, textRect, size);
                }
            }

        }

        /**
         * テキストを描画.<br>
         * 
         * @param g 描画using graphicsコンテキスト
         * @param c レンダリングコンポーネント
         * @param textRect 矩形テキスト
         * @param text 描画テキスト
         */
        protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text) {
            AbstractButton b = (AbstractButton)c;
            ButtonModel model = b.getModel();
            FontMetrics fm = c.getFontMetrics(c.getFont());

            if (model.isEnabled()) {
                /* paint the text normally */
                g.setColor(b.getForeground());
                // Enabled text uses the foreground color with its baseline at the top of textRect
                // plus the font ascent, and both axes are shifted by the look and feel's text
                // shift offset.
                RichSwingUtilities.drawString(g, text, textRect.x + getTextShiftOffset(), textRect.y + fm.getAscent()
                        + getTextShiftOffset());
            } else {
                /* draw disabled button text */
                if (disableTextColor != null) {
                    g.setColor(disableTextColor);
                } else {
                    // With no disabled color, the text is drawn one shade darker than the
                    // background, and without the shift offset.
                    g.setColor(b.getBackground().darker());
                }
                RichSwingUtilities.drawString(g, text, textRect.x, textRect.y + fm.getAscent());
            }
        }

        /**
         * フォーカスを描画.<br>
         * 
         * @param g graphicsコンテキスト
         * @param textRect テキストサイズ矩形.
         * @param size ビューの全体サイズ
         */
        protected void paintFocus(Graphics g, Rectangle textRect, Dimension size) {

            // Black is used only when no focus color was given.
            Color old = Color.BLACK;
            if (focusColor != null) {
                old = focusColor;
            }
            g.setColor(old);

            // テキスト領域の周囲に枠線を描画
            Rectangle rr = textRect;
            // textRect is adjusted in place, and paint zeroes it again on its next call. Example:
            // text at (20,3,40,14) in a 70x20 button gives x 18, y max(1,1)=1, width
            // min(42,51)=42, height min(18,17)=17.
            rr.x -= 2;
            rr.y = Math.max(rr.y - 2, 1);
            rr.width = Math.min(rr.width + 2, size.width - rr.x - 1);
            rr.height = Math.min(size.height - 2, rr.height + 3);

            g.drawRect(rr.x, rr.y, rr.width, rr.height);
        }
    }

}
