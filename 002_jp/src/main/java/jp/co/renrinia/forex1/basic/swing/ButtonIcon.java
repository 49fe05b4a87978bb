/*
 * An Icon with eight slots, one per button state. When painting for an AbstractButton it picks a
 * slot from the button model: rollover, then pressed, then disabled override each other in that
 * order, and selected adds four. The reported size is the largest width and height of all icons
 * set so far. createButtonIcon fills every slot from UIManager keys, falling back to other slots
 * for missing keys.
 */
package jp.co.renrinia.forex1.basic.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.UIManager;

public class ButtonIcon implements Icon {

    static public final int NORMAL = 0;
    static public final int ROLLOVER = 1;
    static public final int CLICK = 2;
    static public final int DISABLE = 3;
    
    static public final int SELECTED = 4;
    static public final int SELECTED_ROLLOVER = 5;
    static public final int SELECTED_CLICK= 6;
    static public final int SELECTED_DISABLE = 7;
    
    /**
     * Slots 4 to 7 repeat slots 0 to 3 in the same order, which is why adding SELECTED to a base
     * state gives its selected variant.
     */
    static private final int FIELD_COUNT = SELECTED_DISABLE +1;
    protected Icon[] images = new Icon[FIELD_COUNT];
    
    /**
     * Stay -1 until a non-null icon is set, so an empty ButtonIcon reports a size of -1.
     */
    private int width = -1;
    private int height = -1;
    
    public ButtonIcon() {
    }
    
    /**
     * The index must be 0 to 7, or an ArrayIndexOutOfBoundsException is thrown. The size only
     * grows, so replacing a large icon with a smaller one or with null does not shrink it.
     */
    public void setIcon(int i, Icon icon) {
        images[i] = icon;
        if(icon != null) {
            width = Math.max(width, icon.getIconWidth());
            height = Math.max(height, icon.getIconHeight());
        }
    }
    public Icon getIcon(int i) {
        return images[i];
    }

    
    public void paintIcon(Component comp, Graphics g, int x, int y) {

        // Components that are not AbstractButtons always use slot 0. For a button that is
        // selected, hovered and pressed, CLICK overrides ROLLOVER and then four is added, giving
        // slot 6.
        int iconId = 0;
        if (comp instanceof AbstractButton) {
            ButtonModel m = ((AbstractButton)comp).getModel();
            if (m.isRollover()) {
                iconId = ROLLOVER;
            }
            if (m.isPressed()) {
                iconId = CLICK;
            }
            if (!m.isEnabled()) {
                iconId = DISABLE;
            }
            if (m.isSelected()) {
                iconId += SELECTED;
            }
        }
        
        Icon icon = images[iconId];
        // An empty slot paints nothing.
        if (icon != null) {
            icon.paintIcon(comp, g, x, y);
        }
    }


    public int getIconWidth() {
        return width;
    }


    public int getIconHeight() {
        return height;
    }


    /**
     * Missing unselected variants, and the base selected icon, fall back to the normal icon.
     * Missing selected variants fall back to the selected icon, which may itself be the normal
     * one. If the base key is missing as well, every slot is null and nothing is painted.
     */
    static public ButtonIcon createButtonIcon(String name) {
        ButtonIcon b = new ButtonIcon();
        Icon normal = UIManager.getIcon(name);
        Icon click = UIManager.getIcon(name + ".click");
        Icon over = UIManager.getIcon(name + ".over");
        Icon disable = UIManager.getIcon(name + ".disable");
        Icon select = UIManager.getIcon(name + ".select");
        Icon selectClick = UIManager.getIcon(name + ".select.click");
        Icon selectOver = UIManager.getIcon(name + ".select.over");
        Icon selectDisable = UIManager.getIcon(name + ".select.disable");

        click = (click == null) ? normal : click;
        over = (over == null) ? normal : over;
        disable = (disable == null) ? normal : disable;
        select = (select == null) ? normal : select;
        selectClick = (selectClick == null) ? select : selectClick;
        selectOver = (selectOver == null) ? select : selectOver;
        selectDisable = (selectDisable == null) ? select : selectDisable;

        b.setIcon(NORMAL, normal);
        b.setIcon(CLICK, click);
        b.setIcon(ROLLOVER, over);
        b.setIcon(DISABLE, disable);
        b.setIcon(SELECTED, select);
        b.setIcon(SELECTED_CLICK, selectClick);
        b.setIcon(SELECTED_ROLLOVER, selectOver);
        b.setIcon(SELECTED_DISABLE, selectDisable);

        return b;
    }
}
