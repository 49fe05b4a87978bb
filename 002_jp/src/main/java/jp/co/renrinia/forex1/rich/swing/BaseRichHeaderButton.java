/*
 * A JButton base whose header hooks are all defaults: it reports itself displayed with an
 * adjustment of zero, has no normal or rollover icon, and its icon-change methods do nothing.
 */
package jp.co.renrinia.forex1.rich.swing;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class BaseRichHeaderButton extends JButton {
    public boolean isDisplay() {
        return true;
    }

    public int getAdjustedValue() {
        return 0;
    }

    public ImageIcon getNomalIcon() {
        return null;
    }

    public ImageIcon getRolloverIcon() {
        return null;
    }

    public void changeNomalIcon() {
        return;
    }

    public void changeRolloverIcon() {
        return;
    }
}
