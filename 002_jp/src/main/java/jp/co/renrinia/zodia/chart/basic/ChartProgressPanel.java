/*
 * Paints a translucent colored layer with a loading message over other content and fades it with a
 * 50 ms Swing timer. mode tells which way the panel is heading: fadeOut sets it true and the timer
 * raises alpha toward 10, while fadeIn sets it false and the timer lowers alpha to 0 and then
 * hides the panel. paintComponent scales alpha by 0.1 into an AlphaComposite, so the range 0 to 10
 * runs from fully transparent to fully opaque.
 */
package jp.co.renrinia.zodia.chart.basic;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.Timer;

import jp.co.renrinia.forex1.basic.swing.RichSwingUtilities;

public class ChartProgressPanel extends JPanel implements ActionListener {

    private boolean fade = true;

    private boolean fadeIn = false;

    private boolean fadeOut = false;

    /*
     * true: fade-out
     * false: fade-in
     */
    private boolean mode = false;

    /**
     * Kept between 0 and 10, because after the 0.1 scaling AlphaComposite.getInstance rejects
     * values outside 0 to 1.
     */
    private float alpha = 10.0f;

    private final Color textColor;

    private final Timer timer;

    private String text = "Now Loading...........................";

    private String helpText = "読み込み時間が長い場合には、チャートの枚数を減らしてください。";

    private Color fadeColor = Color.red;

    public ChartProgressPanel(boolean fadeIn, boolean fadeOut, boolean mode, String text,
            Color textColor, Color fadeColor) {
        super();
        setOpaque(false);
        timer = new Timer(50, this);
        this.fadeIn = fadeIn;
        this.fadeOut = fadeOut;
        this.mode = mode;
        this.text = text;
        this.textColor = textColor;
        this.fadeColor = fadeColor;
    }

    @Override
    public void paintComponent(Graphics graphics) {
        final Graphics2D graphics2d = (Graphics2D) graphics;
        graphics2d.setColor(fadeColor);
        graphics2d.setFont(graphics2d.getFont().deriveFont(12.0f));
        // The composite also applies to the text drawn below, so the message fades with the layer.
        // Without fading, the layer is filled only when mode is true.
        if (fade) {
            ((Graphics2D) graphics).setComposite(makeAlphaComposite(alpha * 0.1f));
            graphics2d.fill(getBounds());
        } else {
            if (mode) {
                graphics2d.fill(getBounds());
            }
        }

        if (mode) {
            graphics2d.setColor(textColor);
            RichSwingUtilities.drawString(graphics2d, text, 20, 24);
            RichSwingUtilities.drawString(graphics2d, helpText, 20, 38);
        }
    }

    /**
     *
     * @param text
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     *
     * @param text1
     */
    public void setText1(final String text1) {
        helpText = text1;
    }

    public void start() {
        timer.start();
    }

    public void fadeIn() {
        // Does nothing unless the panel is in the state fadeOut sets, so repeated calls do not
        // restart the fade.
        if (!mode) {
            return;
        }

        setEnabled(true);
        setVisible(true);
        mode = false;
        alpha = 10.0f;
        if (fadeIn) {
            fade = true;
            timer.start();
        } else {
            fade = false;
            repaint();
        }
    }

    public void fadeOut() {
        // Starts from alpha 0, so with fading on, the layer appears gradually as the timer raises
        // alpha.
        if (mode) {
            return;
        }

        setEnabled(true);
        setVisible(true);
        mode = true;
        alpha = 0.0f;
        if (fadeOut) {
            fade = true;
            timer.start();
        } else {
            fade = false;
            repaint();
        }
    }

    private AlphaComposite makeAlphaComposite(float alpha) {
        final int type = AlphaComposite.SRC_OVER;
        return (AlphaComposite.getInstance(type, alpha));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Raising goes in steps of 4, so from 0 it takes three ticks (4, 8, then 12 clamped to
        // 10), about 150 ms. Lowering goes in steps of 2.5 and reaches 0 after four ticks, about
        // 200 ms, and then the panel is hidden and disabled.
        if (alpha < 10.0f && mode) {
            alpha += 4.0f;
            if (alpha > 10.0f) {
                alpha = 10.0f;
                timer.stop();
            }
        } else if (alpha > 0.0f && !mode) {
            alpha -= 2.5f;
            if (alpha < 0.01) {
                alpha = 0.0f;
                timer.stop();
                setEnabled(false);
                setVisible(false);
            }
        }
        repaint();
    }
}
